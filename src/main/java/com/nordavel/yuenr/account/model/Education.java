/*
 * Education entry parsed from JSON or built field by field, compared by value so lists can detect
 * duplicates or changes.
 */
package com.nordavel.yuenr.account.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

import unnamed.StringUtils;

/**
 * 教育经历
 */
public class Education implements Serializable {

	private static final long serialVersionUID = 1L;

	@JSONField(name = "id")
	public long id;

	@JSONField(name = "schoolType")
	public int schoolType;

	@JSONField(name = "schoolName")
	public String schoolName;

	@JSONField(name = "entryYear")
	public String entryYear;

	@JSONField(name = "department")
	public String department;

	@JSONField(name = "endYear")
	public String endYear;

	public Education(long id, int schoolType, String schoolName,
			String entryYear, String department, String endYear) {
		this.id = id;
		this.schoolType = schoolType;
		this.schoolName = schoolName;
		this.entryYear = entryYear;
		this.department = department;
		this.endYear = endYear;
	}

	public Education() {
		// The no-argument constructor starts schoolType at -1 rather than 0.
		this.schoolType = -1;
	}

	@Override
	public boolean equals(Object o) {
		// Equal only when id, schoolType and all four strings match via StringUtils.isEqual. For
		// any other type, including null, Object.equals runs and returns false.
		if (o instanceof Education) {
			Education oe = (Education) o;
			return (this.id == oe.id)
					&& (this.schoolType == oe.schoolType)
					&& (StringUtils.isEqual(this.schoolName, oe.schoolName)
							&& (StringUtils.isEqual(this.entryYear,
									oe.entryYear))
							&& (StringUtils.isEqual(this.department,
									oe.department))
							&& (StringUtils.isEqual(this.endYear, oe.endYear)));
		}
		return super.equals(o);
	}

}
