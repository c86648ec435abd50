/*
 * Serializable record of a business entry with id, pid, names, pinyin and sort order; one
 * constructor fills every field, another only the name.
 */
package com.nordavel.yuenr.model;

import java.io.Serializable;

public class Business implements Serializable
{
    private static final long serialVersionUID = 1L;
    public int id;
    public int pid;
    public String name;
    public String shortName;
    public String pinyin;
    public int sort;

    public Business()
    {
    }

    public Business(int id, int pid, String name, String shortName, String pinyin, int sort)
    {
        super();
        this.id = id;
        this.pid = pid;
        this.name = name;
        this.shortName = shortName;
        this.pinyin = pinyin;
        this.sort = sort;
    }

    /**
     * Fills only the name, so the int fields stay 0 and the other strings stay null.
     */
    public Business(String name)
    {
        super();
        this.name = name;
    }
}
