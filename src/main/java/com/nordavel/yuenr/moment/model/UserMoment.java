/*
 * Paged list result from ResultListData that also carries one user's profile fields, mapped from
 * JSON by fastjson; the caller picks the item type T.
 */
package com.nordavel.yuenr.moment.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.nordavel.yuenr.api.data.ResultListData;

public class UserMoment<T> extends ResultListData<T> {

	private static final long serialVersionUID = 1L;
	@JSONField(name = "nickname")
	public String nickname;
	@JSONField(name = "userId")
	public long userId;
	@JSONField(name = "profileImageUrl")
	public String profileImage;
	@JSONField(name = "isIDCardValidated")
	public int isIDCardValidated;
	@JSONField(name = "description")
	public String description;
	
}
