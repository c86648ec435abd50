package com.nordavel.yuenr.account.ui.skill;

import unnamed.ApiRequest;
import unnamed.ApiRequests;

/**
 * Desc: 大牛课程
 * 
 */
public class BigStarCourseFragment extends BaseSkillListFragment {

	@Override
	protected ApiRequest getListApi() {
		// Fetches 20 items per page at the inherited pageOffset.
		return ApiRequests.getBigStarCourseSkill(pageOffset,
				20);
	}

	@Override
	protected int getListType() {
		return 3;
	}
}
