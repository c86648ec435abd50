/*
 * Supplies skill category 1 and the getMySkills(1) list request to the base published-skill
 * fragment.
 */
package com.nordavel.yuenr.account.ui.skill;

import unnamed.ApiRequest;
import unnamed.SkillApi;

public class PublishedMicroSkillFragment extends BasePublishedSkillFragment {
    @Override
    protected int getSkillCategory() {
        return 1;
    }

    @Override
    protected ApiRequest getListApi() {
        return SkillApi.getMySkills(1);
    }
}
