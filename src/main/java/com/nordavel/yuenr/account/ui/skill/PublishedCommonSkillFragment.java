/*
 * Lists the user's published skills of category 0, passing 0 both to the list request and as the
 * category reported to the base fragment.
 */
package com.nordavel.yuenr.account.ui.skill;

import unnamed.ApiRequest;
import unnamed.SkillApi;

/**
 * 我发布的一般技能
 *
 */
public class PublishedCommonSkillFragment extends BasePublishedSkillFragment {

    @Override
    protected ApiRequest getListApi() {
        return SkillApi.getMySkills(0);
    }

    @Override
    protected int getSkillCategory() {
        return 0;
    }

}
