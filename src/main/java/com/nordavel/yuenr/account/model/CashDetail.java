/*
 * Response for one balance entry: a type code plus a nested Detail holding buyer, payment,
 * distribution and platform figures. Every amount and the rate are kept as strings rather than
 * numbers.
 */
package com.nordavel.yuenr.account.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

import unnamed.BaseResponse;

public class CashDetail extends BaseResponse implements Serializable {

    @JSONField(name = "balanceDetailBiz")
    public Detail balanceDetailBiz;

    @JSONField(name = "type")
    public int type;

    /**
     * A non-static inner class, so each Detail instance is tied to an enclosing CashDetail
     * instance.
     */
    public class Detail implements Serializable {

      @JSONField(name = "title")
       public String title;

      @JSONField(name = "description")
       public String description;

      @JSONField(name = "buyer")
       public String buyer;

      @JSONField(name = "money")
       public String money;

      @JSONField(name = "payMoney")
       public String payMoney;

      @JSONField(name = "distributionRate")
       public String distributionRate;

      @JSONField(name = "distributionMoney")
       public String distributionMoney;

      @JSONField(name = "distributionUser")
       public String distributionUser;

      @JSONField(name = "platformMoney")
       public String platformMoney;

      @JSONField(name = "creTime")
       public String creTime;
    }

}
