/*
 * Generic list result from JSON: totalSize is a separate value sent alongside resultList, and
 * nothing here ties it to resultList.size().
 */
package com.nordavel.yuenr.api.data;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class ResultListData<T> implements Serializable {
	private static final long serialVersionUID = 1L;

	@JSONField(name = "totalSize")
	public int totalSize;

	@JSONField(name = "resultList")
	public List<T> resultList;
}
