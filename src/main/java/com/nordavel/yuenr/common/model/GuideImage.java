/*
 * Serializable holder of an updateTime string and the Image entries in appGuideList.
 */
package com.nordavel.yuenr.common.model;

import java.io.Serializable;
import java.util.List;

public class GuideImage implements Serializable {

	private static final long serialVersionUID = 1L;

	public String updateTime;

	public List<Image> appGuideList;
}
