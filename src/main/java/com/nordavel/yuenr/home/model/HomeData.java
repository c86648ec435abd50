/*
 * Top-level home response parsed by fastjson, holding banners, channels, guess sections and
 * headlines. The banner list is read from the JSON key "advertisemenList" and headlines from
 * "titleList".
 */
package com.nordavel.yuenr.home.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

import unnamed.BaseResponse;

public class HomeData extends BaseResponse implements Serializable {

    @JSONField(name = "advertisemenList")
    public List<Banner> bannerList;

    @JSONField(name = "nrChannel")
    public List<Channel> nrChannel;

    @JSONField(name = "guess")
    public List<Guess> guess;

    @JSONField(name = "titleList")
    public List<Headline> headlines;
}
