/*
 * ORMLite entity for the search_history table, with one row per stored search term and the time it
 * was stored.
 */
package com.nordavel.yuenr.search.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 搜索历史数据库表对应的java类
 */

@DatabaseTable(tableName = "search_history")
public class SearchHistory {
	
	/**
	 * Filled in by the database on insert, so new objects leave it unset.
	 */
	@DatabaseField(generatedId = true)
	private long id;
	
	@DatabaseField(columnName = "name")
	public String name;

	@DatabaseField(columnName = "update_time")
	public long updateTime;

	/**
	 * ORMLite needs the no-argument constructor to build objects from query rows.
	 */
	public SearchHistory() {
	}	
	
	public SearchHistory(String name) {
		this.name = name;
		// Uses epoch milliseconds taken when the object is created, not when it is saved.
		updateTime = System.currentTimeMillis();
	}
}
