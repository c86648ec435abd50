/*
 * One redemption record parsed from JSON, whose numeric status is turned into a localised display
 * string.
 */
package com.nordavel.yuenr.account.model;

import android.content.Context;

import com.alibaba.fastjson.annotation.JSONField;
import com.nordavel.yuenr.R;

import java.io.Serializable;

/**
 * 兑换记录
 */
public class AwardRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    @JSONField(name = "commodityId")
    public long commodityId;

    @JSONField(name = "title")
    public String title;

    @JSONField(name = "operTime")
    public String operTime;

    @JSONField(name = "mobile")
    public String mobile;

    @JSONField(name = "content")
    public String content;

    @JSONField(name = "status")
    public int status;

    public static final int WAIT_SEND = 1;

    public static final int HAS_GET = 2;

    /**
     * 获取状态信息
     */
    public String getStatusStr(Context context) {
        // Only status 1 gives the wait_send text; 2 and any other value, including unknown codes,
        // give the has_got text.
        return (status == WAIT_SEND ? context.getString(R.string.wait_send) : context.getString(R.string.has_got));
    }
}
