/*
 * Lists the user's own requirements, with row actions from the adapter: take offline, bring
 * online, edit and re-edit. Online and offline go through confirm dialogs whose listeners send the
 * request, and a successful setOnOrOff response reloads the first page. Edit and re-edit open
 * EditRequirementActivity with request code 1 and remember the row. A returned delete then removes
 * that row locally, while an update reloads the list.
 */
package com.nordavel.yuenr.account.ui.requirement;

import android.app.Activity;
import android.content.Intent;
import android.widget.BaseAdapter;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.Requirement;

import unnamed.DialogHelper;
import unnamed.MyRequirementAdapter;
import unnamed.OnEditClickListener;
import unnamed.OnOffLineClickListener;
import unnamed.OnOnLineClickListener;
import unnamed.OnReEditClickListener;
import unnamed.BaseResponse;
import unnamed.RequirementApi;
import unnamed.RequirementOffLineDialogListener;
import unnamed.RequirementOnLineDialogListener;
import unnamed.ResponseData;

public class MyRequirementFragment extends BaseRequirementFragment implements OnEditClickListener, OnOffLineClickListener, OnOnLineClickListener, OnReEditClickListener {

    /**
     * Row last sent to the edit screen; read when its result arrives, to remove it after a delete.
     */
    private Requirement editingRequirement;

    @Override
    protected ResponseData buildRequest() {
        return RequirementApi.getRequirements(offset, 20);
    }

    @Override
    protected BaseAdapter createAdapter() {
        // A local adapter is built so the listener setters can be called before the base class
        // stores it.
        MyRequirementAdapter adapter = new MyRequirementAdapter(getActivity(), requirements);
        adapter.setOnEditClickListener(this);
        adapter.setOnOnLineClickListener(this);
        adapter.setOnOffLineClickListener(this);
        adapter.setOnReEditClickListener(this);
        return adapter;
    }

    @Override
    protected int getEmptyTextResId() {
        return R.string.my_requirement_empty;
    }

    @Override
    public void OnOffLineClick(final Requirement item) {
        // The dialog listener sends the request. On success, onDataReceived reloads the first page.
        DialogHelper.showDoubleButtonDialog(getActivity(), getString(R.string.requirement_off_line), getString(R.string.cancel), getString(R.string.requirement_set_offline), new RequirementOffLineDialogListener(this, item));
    }

    @Override
    public void OnOnLineClick(final Requirement item) {
        DialogHelper.showDoubleButtonDialog(getActivity(), getString(R.string.requirement_on_line), getString(R.string.cancel), getString(R.string.requirement_set_online), new RequirementOnLineDialogListener(this, item));
    }

    @Override
    public void OnEditCLick(Requirement item) {
        editingRequirement = item;
        Intent intent = new Intent(getActivity(), EditRequirementActivity.class);
        intent.putExtra("requirement", item);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // 1: deleted, 2: updated
            int type = data.getIntExtra("operate_type", 0);
            if (type == 1) {
                MyRequirementAdapter adapter = (MyRequirementAdapter) this.adapter;
                adapter.removeDataAndNotify(editingRequirement);
            } else if (type == 2) {
                // onRefresh resets the offset and reloads without a progress dialog.
                onRefresh();
            }
        }
    }

    @Override
    protected void onDataReceived(String actionName, Object result) {
        super.onDataReceived(actionName, result);
        if (actionName.equals("http://203.0.113.10/yuenr/requirement/setOnOrOff")) {
            if (((BaseResponse) result).isSuccess()) {
                // A failed toggle leaves the list untouched.
                onRefresh();
            }
        }
    }

    @Override
    public void OnReEditClick(Requirement item) {
        editingRequirement = item;
        Intent intent = new Intent(getActivity(), EditRequirementActivity.class);
        intent.putExtra("requirement", item);
        startActivityForResult(intent, 1);
    }

    /**
     * Both helpers send through loadPage, so their responses reach onDataReceived here.
     */
    public static void sendRequest(MyRequirementFragment fragment, ResponseData responseData, int tips) {
        fragment.loadPage(responseData, tips);
    }

    public static void sendBiddingRequest(MyRequirementFragment fragment, ResponseData responseData, int tips) {
        fragment.loadPage(responseData, tips);
    }
}
