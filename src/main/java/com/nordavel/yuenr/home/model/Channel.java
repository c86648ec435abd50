/*
 * Holds one channel parsed by fastjson, mapping JSON "name" to title and "description" to desc.
 * The redirect codes reuse the matching values of Banner's constants (1, 9 and 10).
 */
package com.nordavel.yuenr.home.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class Channel implements Serializable {

    public static final int REDIRECT_TYPE_WEBVIEW = 1;
    public static final int REDIRECT_TYPE_LIVE = 9;
    public static final int REDIRECT_TYPE_MICRO_DETAIL_ACTIVITY = 10;


    @JSONField(name = "id")
    public long id;//频道id

    @JSONField(name = "name")
    public String title;// 频道标题

    @JSONField(name = "description")
    public String desc;

    @JSONField(name = "picUrl")
    public String picUrl;

    @JSONField(name = "detailPicUrl")
    public String detailPicUrl;

    @JSONField(name = "redirectType")
    public int redirectType;

    @JSONField(name = "redirectAddr")
    public String redirectAddr;
}
