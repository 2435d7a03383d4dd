/*
 * Maps a two-column ORMLite table, test_model, whose key is the id the caller sets rather than a
 * generated one.
 */
package com.fenlario.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The row DbTestActivity stores and reads back.
 */
@DatabaseTable(tableName = "test_model")
public class TestModel {

	/**
	 * With id = true and no generation, creating two rows with the same id fails.
	 */
	@DatabaseField(id = true)
	private int id;
	@DatabaseField
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
