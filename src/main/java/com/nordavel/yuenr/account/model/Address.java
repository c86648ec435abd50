/*
 * Delivery address parsed from JSON, plus local edit state, with helpers that build the display
 * text and test the default flag.
 */
package com.nordavel.yuenr.account.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

import unnamed.StringUtils;

public class Address implements Serializable {


    private static final long serialVersionUID = 1L;

    @JSONField(name = "id")
    public long id;

    @JSONField(name = "contactor")
    public String contactor;

    @JSONField(name = "contactPhone")
    public String contactPhone;

    @JSONField(name = "address")
    public String address;

    @JSONField(name = "gate")
    public String gate;

    @JSONField(name = "isDefault")
    public int isDefault;

    /**
     * isDefault holds 1 for the default address and 0 otherwise.
     */
    public static final int IS_DEFAULT_ADDRESS = 1;

    public static final int ISNT_DEFAULT_ADDRESS = 0;

    /**
     * 是否处于编辑状态
     */
    public boolean isEdit = false;

    public int loadTime = 0;


    /**
     * 获取展现的地址
     */
    public String getShowAddress() {
        // The gate is appended with no separator; a null or empty gate adds nothing.
        return address + (StringUtils.isEmpty(gate) ? "" : gate);
    }

    /**
     * 是否是默认的地址
     */
    public boolean isDefaultAddress() {
        // Only the value 1 counts as default; 0 or any other value gives false.
        return isDefault == IS_DEFAULT_ADDRESS ? true : false;
    }
}
