/*
 * Top tier of the channel tree, with children under "firstCateList".
 */
package com.nordavel.yuenr.home.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class ChannelLevelOne extends Channel {

    @JSONField(name = "firstCateList")
    public List<ChannelLevelTwo> firstCateList;
}
