/*
 * Bind list for lives that takes its layout from BaseBindFragment; newInstance stores the given id
 * array under arg_ids, and onViewCreated just defers to the base.
 */
package com.nordavel.yuenr.account.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * 关联直播列表
 */

public class BindLivesFragment extends BaseBindFragment {


    public static BindLivesFragment newInstance(long[] ids) {
        BindLivesFragment fragment = new BindLivesFragment();
        Bundle args = new Bundle();
        args.putLongArray("arg_ids", ids);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
