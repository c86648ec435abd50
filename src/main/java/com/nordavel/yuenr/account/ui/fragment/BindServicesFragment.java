/*
 * Bind list for services that uses BaseBindFragment's layout and adds no behaviour of its own.
 */
package com.nordavel.yuenr.account.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * 关联约吧列表
 */

public class BindServicesFragment extends BaseBindFragment {
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

}
