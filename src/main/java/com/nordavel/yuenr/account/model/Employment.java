/*
 * Work-history entry parsed from JSON or built through the full constructor, compared field by
 * field so edited entries can be told apart from the originals.
 */
package com.nordavel.yuenr.account.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

import unnamed.StringUtils;

/**
 * 工作经历
 */
public class Employment implements Serializable {


    private static final long serialVersionUID = 1L;

    @JSONField(name = "id")
    public long id;

    @JSONField(name = "companyName")
    public String companyName;

    @JSONField(name = "department")
    public String department;

    @JSONField(name = "startYear")
    public String startYear;

    @JSONField(name = "endYear")
    public String endYear;

    @JSONField(name = "city")
    public String city;

    @JSONField(name = "province")
    public String province;

    public Employment(long id, String companyName, String department, String startYear, String endYear, String city, String province) {
        this.id = id;
        this.companyName = companyName;
        this.department = department;
        this.startYear = startYear;
        this.endYear = endYear;
        this.city = city;
        this.province = province;
    }

    /**
     * Leaves every field at its default: id 0 and all strings null.
     */
    public Employment() {
    }

    @Override
    public boolean equals(Object o) {
        // Equal only when id and all six strings (company, department, start and end years, city,
        // province) match via StringUtils.isEqual. For any other object, including null,
        // Object.equals gives false.
        if (o instanceof Employment) {
            Employment oe = (Employment) o;
            return (this.id == oe.id)
                    && (StringUtils.isEqual(this.companyName, oe.companyName)
                    && (StringUtils.isEqual(this.department, oe.department))
                    && (StringUtils.isEqual(this.startYear, oe.startYear))
                    && (StringUtils.isEqual(this.endYear, oe.endYear))
                    && (StringUtils.isEqual(this.city, oe.city))
                    && StringUtils.isEqual(this.province, oe.province)
            );
        }
        return super.equals(o);
    }
}
