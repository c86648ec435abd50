/*
 * Category tree node read from JSON, where childCategories nests further Category objects to any
 * depth.
 */
package com.nordavel.yuenr.common.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class Category implements Serializable {
	private static final long serialVersionUID = 1L;

	@JSONField(name = "id")
	public long id;

	@JSONField(name = "categoryName")
	public String name;

	@JSONField(name = "imageUrl")
	public String imageUrl;

	@JSONField(name = "isLeaf")
	public int isLeaf;

	/** 子分类 */
	@JSONField(name = "childCategories")
	public List<Category> subCategoryList;

	/**
	 * Returns true only when isLeaf is 1; the default 0 returns false.
	 */
	public boolean isSubCategory() {
		return isLeaf == 1;
	}
}
