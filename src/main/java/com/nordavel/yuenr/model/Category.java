/*
 * Serializable category tree node that fastjson fills from JSON, taking name from the key
 * categoryName and nesting child nodes from childCategories.
 */
package com.nordavel.yuenr.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class Category implements Serializable
{
    private static final long serialVersionUID = 1L;
    @JSONField(name = "id")
    public long id;
    @JSONField(name = "categoryName")
    public String name;
    @JSONField(name = "imageUrl")
    public String imageUrl;
    @JSONField(name = "isLeaf")
    public int isLeaf;
    @JSONField(name = "childCategories")
    public List<Category> subCategoryList;
    
    /**
     * True only when isLeaf is exactly 1; the default 0 or any other value gives false.
     */
    public boolean isSubCategory()
    {
        return isLeaf == 1;
    }
    
}
