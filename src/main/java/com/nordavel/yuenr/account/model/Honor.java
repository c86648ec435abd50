/*
 * Honor entry parsed from JSON or built from its four fields, compared by value.
 */
package com.nordavel.yuenr.account.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

import unnamed.StringUtils;

/**
 * 荣誉
 */
public class Honor implements Serializable {


    private static final long serialVersionUID = 1L;

    @JSONField(name = "id")
    public long id;

    @JSONField(name = "honorName")
    public String honorName;

    @JSONField(name = "honorYear")
    public String honorYear;

    @JSONField(name = "honorDegree")
    public String honorDegree;


    public Honor() {
    }

    public Honor(long id, String honorName, String honorYear, String honorDegree) {
        this.id = id;
        this.honorName = honorName;
        this.honorYear = honorYear;
        this.honorDegree = honorDegree;
    }

    @Override
    public boolean equals(Object o) {
        // Equal only when id, name, year and degree all match via StringUtils.isEqual. For any
        // non-Honor object, including null, Object.equals returns false.
        if (o instanceof Honor) {
            Honor oe = (Honor) o;
            return (this.id == oe.id)
                    && StringUtils.isEqual(this.honorName, oe.honorName)
                    && StringUtils.isEqual(this.honorYear, oe.honorYear)
                    && StringUtils.isEqual(this.honorDegree, oe.honorDegree);

        }
        return super.equals(o);
    }
}
