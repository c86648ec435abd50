/*
 * Holds one home-page banner as parsed by fastjson from the JSON keys in the annotations.
 * redirectType is meant to match one of the REDIRECT_TYPE constants, and redirectAddr holds the
 * target for that type. buildCategory turns a banner whose address is a numeric id into a
 * Category.
 */
package com.nordavel.yuenr.home.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.nordavel.yuenr.common.model.Category;

import java.io.Serializable;

public class Banner implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Codes for the redirectType field; the values run from 0 to 10.
     */
    public static final int REDIRECT_TYPE_NONE = 0;
    public static final int REDIRECT_TYPE_WEBVIEW = 1;
    public static final int REDIRECT_TYPE_USER_DETAIL_ACTIVITY = 2;
    public static final int REDIRECT_TYPE_SKILL_DETAIL_ACTIVITY = 3;
    public static final int REDIRECT_TYPE_REQUIREMENT_DETAIL_ACTIVITY = 4;
    public static final int REDIRECT_TYPE_USER_LIST = 5;
    public static final int REDIRECT_TYPE_SKILL_LIST = 6;
    public static final int REDIRECT_TYPE_REQUIREMENT_LIST = 7;
    public static final int REDIRECT_TYPE_MARKET_ACTIVITY = 8;
    public static final int REDIRECT_TYPE_LIVE = 9;
    public static final int REDIRECT_TYPE_MICRO_DETAIL_ACTIVITY = 10;

    @JSONField(name = "id")
    public int id;

    @JSONField(name = "description")
    public String description;

    @JSONField(name = "picUrl")
    public String picUrl;

    @JSONField(name = "redirectType")
    public int redirectType;

    /**
     * Read as text, but buildCategory parses it as a long.
     */
    @JSONField(name = "redirectAddr")
    public String redirectAddr;


    /**
     * Sets the category id from redirectAddr and the name from description, so "42" gives id 42;
     * an address that is not a decimal number makes Long.valueOf throw NumberFormatException.
     */
    public Category buildCategory(){
        Category category = new Category();
        category.id = Long.valueOf(redirectAddr);
        category.name = description;
        return category;
    }
}
