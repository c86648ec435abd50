package com.nordavel.yuenr.account.ui.skill;

import unnamed.ApiRequest;
import unnamed.ApiRequests;

/**
 * Desc: 大牛课程
 * 
 */
public class BigStarCourseFragment extends BaseSkillListFragment {

	@Override
	protected ApiRequest getRequest() {
		// Fetches 20 items per page at the inherited pageIndex.
		return ApiRequests.getBigStarCourseSkill(pageIndex,
				20);
	}

	@Override
	protected int getAdapterStyle() {
		return 3;
	}
}
