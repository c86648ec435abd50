/*
 * Lists the user's published skills of category 50, passing 50 both to the list request and as the
 * category reported to the base fragment.
 */
package com.nordavel.yuenr.account.ui.skill;

import unnamed.ApiRequest;
import unnamed.SkillApi;

/**
 * 我发布的活动
 *
 */
public class PublishedActivityFragment extends BasePublishedSkillFragment {

    @Override
    protected ApiRequest getListApi() {
        return SkillApi.getMySkills(50);
    }

    @Override
    protected int getSkillCategory() {
        return 50;
    }

}
