/*
 * Response holding a list of type T from the JSON key "list".
 */
package com.nordavel.yuenr.account.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

import unnamed.BaseResponse;

public class MicroTagResult<T>   extends BaseResponse implements Serializable {


    @JSONField(name = "list")
    public List<T> tagList;
}
