/*
 * Lets the user bid on a requirement by choosing one of their skills, passed in the intent, and
 * writing a message. Only one skill is marked selected at a time, the first by default. The
 * confirm button is enabled only while a skill is selected and the message is non-empty. Static
 * accessors expose the requirement id, skills, selection and message, plus a way to send a
 * request. A successful bidding response closes the screen with RESULT_OK.
 */
package com.nordavel.yuenr.account.ui.requirement;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.Skill;
import com.nordavel.yuenr.ui.base.BaseHttpActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.BidConfirmClickListener;
import unnamed.BidSkillAdapter;
import unnamed.TextChangeWatcher.TextChangeListener;
import unnamed.ResponseData;
import unnamed.StringUtils;
import unnamed.TextChangeWatcher;
import unnamed.ToastHelper;

public class BidRequirementActivity extends BaseHttpActivity implements AdapterView.OnItemClickListener, TextChangeListener {

    private long requirementId;
    private List<Skill> skills = new ArrayList<>();
    private ListView listView;
    private BidSkillAdapter adapter;
    private EditText messageEdit;
    private String message;
    private int selectedIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitleWithButton(getString(R.string.bid), getString(R.string.confirm), new BidConfirmClickListener(this));
        inflateContent(R.layout.activity_bid_requirement);
        setRightButtonEnabled(false);
        // -1 stands for a missing id.
        requirementId = getIntent().getLongExtra("requirement_id", -1L);
        skills = (List<Skill>) getIntent().getSerializableExtra("skill_list");

        initViews();
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.lv_skills);
        adapter = new BidSkillAdapter(this, skills);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        messageEdit = (EditText) findViewById(R.id.et_bid_edit);
        messageEdit.addTextChangedListener(new TextChangeWatcher(R.id.et_bid_edit, this));
        // Preselects the first skill and clears any flag already set on the others. selectedIndex
        // therefore starts at 0 when the list has items and stays -1 otherwise.
        if (skills != null && skills.size() > 0) {
            for (int i = 0; i < skills.size(); i++) {
                if (i == 0) {
                    skills.get(i).isSelected = true;
                } else {
                    skills.get(i).isSelected = false;
                }
            }
            selectedIndex = 0;
        }
        updateSubmitButton();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Flags are re-marked only when the tap changes the choice; tapping the selected row again
        // leaves the list as it is.
        if (selectedIndex != position) {
            for (int i = 0; i < skills.size(); i++) {
                if (i != position) {
                    skills.get(i).isSelected = false;
                } else {
                    skills.get(i).isSelected = true;
                }
            }
            selectedIndex = position;
            adapter.notifyDataSetChanged();
        }
        updateSubmitButton();
    }

    @Override
    public void onAfterTextChanged(int viewId, String value) {
        // Only the bid field registers this listener, so viewId is not checked.
        message = value;
        updateSubmitButton();
    }

    private void updateSubmitButton() {
        // Both parts are needed: with a selected skill but an empty message, the button stays
        // disabled.
        boolean canSubmit = !StringUtils.isEmpty(message) && selectedIndex >= 0;
        setRightButtonEnabled(canSubmit);
    }

    @Override
    protected void onDataReceived(String actionName, Object result) {
        super.onDataReceived(actionName, result);
        if (actionName.equals("http://203.0.113.10/yuenr/requirement/bidding")) {
            ToastHelper.showToast(R.string.bid_success_tip);
            // Tells the calling screen that a bid was placed.
            setResult(RESULT_OK);
            finish();
        }
    }

    public static String getMessage(BidRequirementActivity activity) {
        return activity.message;
    }

    public static int getSelectedIndex(BidRequirementActivity activity) {
        return activity.selectedIndex;
    }

    public static List getSkills(BidRequirementActivity activity) {
        return activity.skills;
    }

    public static long getRequirementId(BidRequirementActivity activity) {
        return activity.requirementId;
    }

    public static void sendRequest(BidRequirementActivity activity, ResponseData responseData, int tips) {
        activity.loadPage(responseData, tips);
    }
}
