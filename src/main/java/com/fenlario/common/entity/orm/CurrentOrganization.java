/*
 * Reuses Organization's fields, but OrmLite keeps these rows in the separate table
 * current_organizations.
 */
package com.fenlario.common.entity.orm;

import com.j256.ormlite.table.DatabaseTable;
import com.fenlario.activity.address.model.Organization;

@DatabaseTable(tableName = "current_organizations")
public class CurrentOrganization extends Organization{

	private static final long serialVersionUID = 1L;
	
}
