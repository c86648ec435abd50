/*
 * Response wrapper that fastjson fills with a list of channels and the JSON totalSize value; it
 * also carries the ORMLite table name "home_channel".
 */
package com.nordavel.yuenr.home.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

import unnamed.BaseResponse;

@DatabaseTable(tableName = "home_channel")
public class ChannelList extends BaseResponse implements Serializable {

    @JSONField(name = "resultList")
    public List<Channel> resultList;

    @JSONField(name = "totalSize")
    public int totalSize;

}
