package com.nordavel.yuenr.user.model;

import android.content.Context;

import com.alibaba.fastjson.annotation.JSONField;
import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.Skill;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A recommendation between users. type says which side it is listed from.
 */
public class Recommend implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Values for type.
	 */
	public static final int TYPE_GET = 0;
	public static final int TYPE_SEND = 1;

	public static final int TYPE_USER_GET = 2;// 别人获取的，相对于userId

	/**
	 * Values for relation. getRelationList uses the same order, so list index + 1 gives the code;
	 * for example, index 0 maps to FRIEND, which is 1.
	 */
	public static final int FRIEND = 1;// 朋友
	public static final int COLLEAGUE = 2;// 同事
	public static final int CLASS_MATE = 3;// 同学
	public static final int TEACHER = 4;// 老师
	public static final int CLIENT = 5;// 客户
	public static final int RELATIVE = 6;// 亲戚
	public static final int OTHER = 7;// 其他

	public int type;

	/**
	 * 收到或推荐的Id
	 */
	@JSONField(name = "userId")
	public int userId;

	/**
	 * 推荐者姓名
	 */
	@JSONField(name = "nickName")
	public String name;

	/**
	 * 推荐关系
	 */
	@JSONField(name = "relationship")
	public int relation;

	/**
	 * 推荐者头像
	 */
	@JSONField(name = "profileImageUrl")
	public String profileImageUrl;

	/**
	 * 推荐技能列表
	 */
	@JSONField(name = "recommendSkillVoList")
	public List<Skill> skillList;

	/**
	 * 推荐内容
	 */
	@JSONField(name = "recommendContent")
	public String content;

	/**
	 * 推荐日期
	 */
	@JSONField(name = "updateTime")
	public String time;

	/**
	 * An unknown relation code gives an empty string, never null.
	 */
	public String getRelationStr(Context context) {
		String str = "";
		switch (relation) {
		case FRIEND:
			str = context.getString(R.string.friend);
			break;
		case COLLEAGUE:
			str = context.getString(R.string.colleague);
			break;
		case CLASS_MATE:
			str = context.getString(R.string.class_mate);
			break;
		case TEACHER:
			str = context.getString(R.string.teacher);
			break;
		case CLIENT:
			str = context.getString(R.string.client);
			break;
		case RELATIVE:
			str = context.getString(R.string.relative);
			break;
		case OTHER:
			str = context.getString(R.string.other);
			break;
		default:
			break;
		}
		return str;
	}

	/**
	 * Returns null, not an empty list, when there are no skills. Names keep the order of
	 * skillList.
	 */
	public List<String> getSkillList() {
		if (skillList != null && skillList.size() > 0) {
			List<String> list = new ArrayList<>();

			for (int i = 0; i < skillList.size(); i++) {
				list.add(skillList.get(i).name);
			}
			return list;
		} else {
			return null;
		}
	}

	/**
	 * This order must stay in step with the codes FRIEND through OTHER.
	 */
	public static List<String> getRelationList(Context context) {
		List<String> relationList = new ArrayList<String>();
		relationList.add(context.getString(R.string.friend));
		relationList.add(context.getString(R.string.colleague));
		relationList.add(context.getString(R.string.class_mate));
		relationList.add(context.getString(R.string.teacher));
		relationList.add(context.getString(R.string.client));
		relationList.add(context.getString(R.string.relative));
		relationList.add(context.getString(R.string.other));

		return relationList;
	}
}
