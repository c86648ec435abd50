/*
 * Serializable district record with id, pid, names and sort order, holding its Business entries in
 * businessList.
 */
package com.nordavel.yuenr.model;

import java.io.Serializable;
import java.util.List;

public class District implements Serializable
{
    private static final long serialVersionUID = 1L;
    public int id;
    public int pid;
    public String name;
    public String shortName;
    public String pinyin;
    public int sort;
    public List<Business> businessList;
}
