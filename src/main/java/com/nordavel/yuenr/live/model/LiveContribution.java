/*
 * Contribution entry holding a coin count with nick and pic strings, each bound by fastjson from
 * the same-named JSON key.
 */
package com.nordavel.yuenr.live.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class LiveContribution implements Serializable{

    @JSONField(name = "coins")
    public int coins;

    @JSONField(name = "nick")
    public String nick;

    @JSONField(name = "pic")
    public String pic;
}
