/*
 * Login response parsed from JSON: the user, the access token, and flags for new users and further
 * steps.
 */
package com.nordavel.yuenr.account.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class LoginSuccessData implements Serializable {



    @JSONField(name = "user")
    public User user;

    @JSONField(name = "isNewUser")
    public int isNewUser;

    @JSONField(name = "accessToken")
    // 用来进行验证的accessToken
    public String accessToken;

    @JSONField(name = "loginStatus")
    public String loginStatus;

    public boolean isNewUser() {
        // The int value 1 means new user; 0 or any other value does not.
        return isNewUser == 1;
    }

    /**
     * 是否需要继续下一步
     */
    public boolean isNeedNext(){

        // True only when loginStatus is exactly "next"; a null status gives false without
        // throwing.
        return null !=loginStatus && loginStatus.equals("next");
    }
}
