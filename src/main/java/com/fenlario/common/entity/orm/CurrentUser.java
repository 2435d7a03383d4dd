package com.fenlario.common.entity.orm;

import com.j256.ormlite.table.DatabaseTable;
import com.fenlario.common.entity.User2;

/**
 * ORMLite reads the column fields inherited from User2 and stores them in the separate table
 * "current_user".
 */
@DatabaseTable(tableName = "current_user")
public class CurrentUser extends User2 {

	private static final long serialVersionUID = 1L;

}
