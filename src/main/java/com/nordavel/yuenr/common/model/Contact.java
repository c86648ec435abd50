/*
 * Serializable pair of a contact's name and phone number, both plain strings.
 */
package com.nordavel.yuenr.common.model;

import java.io.Serializable;

public class Contact implements Serializable {
	private static final long serialVersionUID = 1L;
	public String name;
	public String phone;
}
