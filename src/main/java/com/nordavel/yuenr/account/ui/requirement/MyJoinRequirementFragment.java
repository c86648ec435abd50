/*
 * Lists the requirements the user has bid on, 20 per page from the current offset, with its own
 * adapter and empty text.
 */
package com.nordavel.yuenr.account.ui.requirement;

import android.widget.BaseAdapter;

import com.nordavel.yuenr.R;

import unnamed.JoinedRequirementAdapter;
import unnamed.RequirementApi;
import unnamed.ResponseData;

public class MyJoinRequirementFragment extends BaseRequirementFragment {

    @Override
    protected ResponseData buildRequest() {
        return RequirementApi.getBiddingRequirements(offset, 20);
    }

    @Override
    protected BaseAdapter createAdapter() {
        // Also sets the field; the base class stores the returned adapter again.
        adapter = new JoinedRequirementAdapter(getActivity(), requirements);
        return adapter;
    }

    @Override
    protected int getEmptyTextResId() {
        return R.string.my_bid_empty;
    }
}
