/*
 * Serializable business-area record with an id, a parent id pid, names and a sort order;
 * District.businessList holds these.
 */
package com.nordavel.yuenr.common.model;

import java.io.Serializable;

public class Business implements Serializable {
	private static final long serialVersionUID = 1L;
	public int id;
	public int pid;
	public String name;
	public String shortName;
	public String pinyin;
	public int sort;

	public Business() {

	}

	/**
	 * Sets only the name; the numeric fields stay 0 and the other strings stay null.
	 */
	public Business(String name) {
		this.name = name;
	}

	public Business(int id, int pid, String name, String shortName,
			String pinyin, int sort) {
		this.id = id;
		this.pid = pid;
		this.name = name;
		this.shortName = shortName;
		this.pinyin = pinyin;
		this.sort = sort;
	}
}
