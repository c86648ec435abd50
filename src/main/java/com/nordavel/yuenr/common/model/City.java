/*
 * Serializable city record with names, a letter, hot and sort values, plus a districtList of
 * District entries, each of which holds Business entries.
 */
package com.nordavel.yuenr.common.model;

import java.io.Serializable;
import java.util.List;

public class City implements Serializable
{
	private static final long serialVersionUID = 1L;

	public int id;
	public String name;
	public String shortName;
	public String pinyin;
	public String letter;
	public int hot;
	public int sort;

	/** 区域商圈列表 */
	public List<District> districtList;

	public City()
	{

	}

	public City(String name)
	{
		this.name = name;
	}
	
	/**
	 * Sets just name and letter; id, hot and sort remain 0 and districtList stays null.
	 */
	public City(String name, String letter)
	{
		this.name = name;
		this.letter = letter;
	}
	
	public City(int id, String name, String shortName, String pinyin, String letter, int hot, int sort)
	{
		this.id = id;
		this.name = name;
		this.shortName = shortName;
		this.pinyin = pinyin;
		this.letter = letter;
		this.hot = hot;
		this.sort = sort;
	}
}
