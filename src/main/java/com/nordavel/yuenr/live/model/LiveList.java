/*
 * Generic response whose JSON list key fills a List<T>. Because of type erasure, fastjson can only
 * build T elements when the parse call supplies the full generic type.
 */
package com.nordavel.yuenr.live.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

import unnamed.BaseResponse;

/**
 *
 * @ClassName: LiveList 
 * @Description: 直播列表的接受
 *
 */
public class LiveList<T> extends BaseResponse implements Serializable{

    @JSONField(name = "list")
    public List<T> list;
}
