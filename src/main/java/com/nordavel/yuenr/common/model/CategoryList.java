/*
 * Fastjson response model: resultList is read from the JSON array of that name, and each
 * ResultListBean takes its id and, from the categoryName key, its name.
 */
package com.nordavel.yuenr.common.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

import unnamed.BaseResponse;

/**
 * 发布技能可选的类目
 */
public class CategoryList extends BaseResponse {

    @JSONField(name = "resultList")
    public List<ResultListBean> resultList;

    public List<ResultListBean> getResultList() {
        return resultList;
    }

    public static class ResultListBean implements Serializable {

        @JSONField(name = "id")
        public long id;

        /**
         * The Java field is named name, but it is bound to the categoryName key and read through
         * getCategoryName.
         */
        @JSONField(name = "categoryName")
        public String name;

        public String getCategoryName() {
            return name;
        }
    }
}
