/*
 * Middle tier of the channel tree, whose leaves are plain Channels.
 */
package com.nordavel.yuenr.home.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class ChannelLevelTwo extends Channel{

    @JSONField(name = "secondList")
    public List<Channel> secondList;
}
