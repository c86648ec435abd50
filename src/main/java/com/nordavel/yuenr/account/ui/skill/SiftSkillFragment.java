/*
 * Supplies a paged skill list to BaseSkillListFragment, choosing the request from a category id
 * passed as an argument.
 */
package com.nordavel.yuenr.account.ui.skill;

import android.os.Bundle;
import android.support.annotation.Nullable;

import unnamed.ApiRequest;
import unnamed.SkillApi;

/**
 * 推荐技能列表
 */
public class SiftSkillFragment extends BaseSkillListFragment {


    private long categoryId;

    public static SiftSkillFragment newInstance(long categoryId, int placeType) {
        SiftSkillFragment siftSkillFragment = new SiftSkillFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("category_id", categoryId);
        bundle.putInt("placeType",placeType);
        siftSkillFragment.setArguments(bundle);
        return siftSkillFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Arguments are read before super.onCreate, so categoryId and listType are already set
        // while the base class's onCreate runs. Without arguments, categoryId stays 0 and the
        // category request is used.
        if(getArguments() != null){
            categoryId = getArguments().getLong("category_id",-1);
            listType = getArguments().getInt("placeType");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getListType() {
        // Returns 2 regardless of the placeType argument, which is kept separately in listType.
        return 2;
    }

    @Override
    protected ApiRequest getListApi() {

        // A negative id, including the -1 default for a missing category_id, requests the sift
        // list, and any other id requests that category. Both requests use the current pageOffset,
        // a page size of 20 and listType.
        if(categoryId < 0) {

            return SkillApi.getSiftSkill(pageOffset, 20,listType);
        }
        return SkillApi.getSkillByCategoryID(categoryId,pageOffset, 20,listType);
    }


}
