/*
 * Serializable version record that fastjson fills from JSON, taking createTime from the key
 * creTime and type from versionType.
 */
package com.nordavel.yuenr.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class Version implements Serializable
{
    private static final long serialVersionUID = 1L;
    /**
     * Named values that type can hold; fastjson does not limit the field to 1, 2 or 3.
     */
    public static final int TYPE_FORCE = 1;
    public static final int TYPE_NORMAL_AND_NOTICE = 2;
    public static final int TYPE_NORMAL = 3;
    @JSONField(name = "versionName")
    public String versionName;
    @JSONField(name = "creTime")
    public String createTime;
    @JSONField(name = "description")
    public String description;
    @JSONField(name = "downloadUrl")
    public String downloadUrl;
    @JSONField(name = "versionType")
    public int type;
}
