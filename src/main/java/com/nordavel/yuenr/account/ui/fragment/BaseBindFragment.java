/*
 * Base for the bind-list pages; it only supplies the fragment_base_bind layout through
 * BaseHttpFragment's addContentView, and subclasses add their own behaviour.
 */
package com.nordavel.yuenr.account.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.ui.base.BaseHttpFragment;

/**
 * 关联列表的基础页面
 */

public class BaseBindFragment extends BaseHttpFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return addContentView(inflater, R.layout.fragment_base_bind);
    }
}
