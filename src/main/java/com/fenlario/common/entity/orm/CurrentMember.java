/*
 * Reuses Member's fields, but OrmLite keeps these rows in the separate table current_members.
 */
package com.fenlario.common.entity.orm;

import com.j256.ormlite.table.DatabaseTable;
import com.fenlario.activity.address.model.Member;

@DatabaseTable(tableName = "current_members")
public class CurrentMember extends Member{

	private static final long serialVersionUID = 1L;
	
}
