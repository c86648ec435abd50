/*
 * Serializable district record with a parent id pid, a sort order and a businessList of Business
 * entries.
 */
package com.nordavel.yuenr.common.model;

import java.io.Serializable;
import java.util.List;

public class District implements Serializable
{
	private static final long serialVersionUID = 1L;

	public int id;
	public String name;
	public String shortName;
	public String pinyin;
	public int pid;
	public int sort;

	/** district下面的businessArea列表 */
	public List<Business> businessList;
}
