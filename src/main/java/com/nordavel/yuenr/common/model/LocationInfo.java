/*
 * Serializable location holding coordinates and place names.
 */
package com.nordavel.yuenr.common.model;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.YYApplication;

import java.io.Serializable;

public class LocationInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public double longitude, latitude;
	public String country, city, district, business;

	/**
	 * 用户是否在国外
	 */
	public boolean isAbroad() {
		// Compares against the localized R.string.china text, so a null country, or one worded
		// differently, counts as abroad.
		return !YYApplication.getInstance().getString(R.string.china)
				.equals(country);
	}
}
