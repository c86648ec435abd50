/*
 * Serializable city record with names, pinyin, letter, hot and sort values, holding its districts
 * in districtList.
 */
package com.nordavel.yuenr.model;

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
    public List<District> districtList;
    
    public City()
    {
    }
    
    /**
     * The short constructors fill only the given fields, leaving ints at 0 and other references
     * null.
     */
    public City(String name)
    {
        this.name = name;
    }
    
    public City(String name, String letter)
    {
        this.name = name;
        this.letter = letter;
    }

    /**
     * No constructor sets districtList, so it stays null until assigned.
     */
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
