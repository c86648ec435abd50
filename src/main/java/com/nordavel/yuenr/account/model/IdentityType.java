package com.nordavel.yuenr.account.model;

import java.io.Serializable;

/**
 * Identity:身份认证
 * 身份类型实体类
 */
public class IdentityType implements Serializable {

	/**
	 * 身份类型
	 */
	public int type;

	/**
	 * 身份名称
	 */
	public String name;
}
