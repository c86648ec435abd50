/*
 * Paged distribution response: a total count, one page of items of type T, and the overall amount
 * as a string.
 */
package com.nordavel.yuenr.account.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

import unnamed.BaseResponse;

public class DistributeResult<T> extends BaseResponse implements Serializable {

@JSONField(name = "totalSize")
public int totalSize;

@JSONField(name = "resultList")
public List<T> resultList;

@JSONField(name = "distributeTotalMoney")
public String distributeTotalMoney;

}
