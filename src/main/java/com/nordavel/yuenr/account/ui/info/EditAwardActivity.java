/*
 * Adds or edits one honor record for the user and returns it to the calling screen. The "action"
 * extra picks the mode: 1 starts from an empty Honor and hides the delete row, and 2 loads the
 * Honor passed in the intent and fills the form. Text watchers and the year picker write straight
 * into that Honor, so the title's confirm button only has to check the name and send it through
 * loadPage. onDataReceived matches the request URL and finishes with a result. onCreate must
 * inflate the layout before setupTitle looks up views, and setupTitle must set honor before
 * initViews fills the form from it.
 */
package com.nordavel.yuenr.account.ui.info;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.Honor;
import com.nordavel.yuenr.ui.base.BaseHttpActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import unnamed.BaseResponse;
import unnamed.DialogHelper;
import unnamed.IdResult;
import unnamed.SelectDialogHelper;
import unnamed.TextChangeWatcher;
import unnamed.TextFormatUtils;
import unnamed.ToastHelper;
import unnamed.UserApi;
import unnamed.StringUtils;
import unnamed.YearOptions;

/**
 * 添加或编辑荣誉成就的页面。
 */
public class EditAwardActivity extends BaseHttpActivity implements View.OnClickListener, TextChangeWatcher.TextChangeListener {
    private EditText awardInput;
    private TextView timeText;
    private EditText rankInput;
    private Honor honor; // 表示当前操作对象
    private RelativeLayout clearAwardButton; // 清除荣誉内容按钮
    private RelativeLayout clearRankButton; // 清除评价按钮
    private RelativeLayout timeLayout; // 时间选择按钮
    private View deleteLayout; // 删除按钮
    private int action; // 添加或编辑操作
    private Honor originalHonor; // 编辑前的原始荣誉数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        action = getIntent().getIntExtra("action", -1);// 此处activity在添加和编辑的时候分别传递1，2的值
        inflateContent(R.layout.activity_edit_award);
        setupTitle();
        initViews();
    }

    private void setupTitle() {
        String titleText = "";
        // Copied into a final local so the anonymous confirm listener below can read the mode.
        final int mode = action;
        if (mode == 1) {
            titleText = getString(R.string.add_award);
            honor = new Honor();
            hideDeleteButton();
        } else if (mode == 2) {
            titleText = getString(R.string.edit_award);
            honor = (Honor) getIntent().getSerializableExtra("honor");
            originalHonor = new Honor(honor.id, honor.honorName, honor.honorYear, honor.honorDegree);
        }
        showTitleWithButton(titleText, getString(R.string.sure), new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (mode == 1) {
                    addAward();
                } else if (mode == 2) {
                    updateAward();
                }
            }
        });

    }

    private void initViews() {
        awardInput = (EditText) findViewById(R.id.text_award);
        timeText = (TextView) findViewById(R.id.text_time);
        rankInput = (EditText) findViewById(R.id.text_rank);
        clearAwardButton = (RelativeLayout) findViewById(R.id.layout_right_award);
        clearRankButton = (RelativeLayout) findViewById(R.id.layout_right_rank);
        deleteLayout = findViewById(R.id.layout_delete_information);
        timeLayout = (RelativeLayout) findViewById(R.id.layout_time);
        deleteLayout.setOnClickListener(this);
        clearAwardButton.setOnClickListener(this);
        timeLayout.setOnClickListener(this);
        clearRankButton.setOnClickListener(this);
        // Each watcher carries its EditText id, so one onAfterTextChanged serves both fields and
        // tells them apart by that id.
        awardInput.addTextChangedListener(new TextChangeWatcher(R.id.text_award, this));
        rankInput.addTextChangedListener(new TextChangeWatcher(R.id.text_rank, this));
        // Only edit mode has an existing Honor whose values need to be shown; add mode starts with
        // empty fields.
        if (action == 2) {
            fillForm();
        }
    }

    private void hideDeleteButton() {
        findViewById(R.id.layout_delete_information).setVisibility(View.GONE);
    }

    /**
     * 调用接口添加荣誉
     */
    private void addAward() {
        // honorName is kept current by onAfterTextChanged. An empty name shows a toast naming the
        // missing field and sends no request. Year and degree may be empty.
        if (StringUtils.isEmpty(honor.honorName)) {
            ToastHelper.showToast(getString(R.string.toast_for_empty_info, getString(R.string.award_name)));
        } else {
            loadPage(UserApi.addHonor(honor.honorName, honor.honorYear, honor.honorDegree), R.string.processing);
        }
    }

    /**
     * 调用接口更改荣誉
     */
    private void updateAward() {
        if (StringUtils.isEmpty(honor.honorName)) {
            ToastHelper.showToast(getString(R.string.toast_for_empty_info, getString(R.string.award_name)));
        } else {
            // Unlike add, the id is sent as well so the server changes the existing record rather
            // than creating one.
            loadPage(UserApi.updateHonor(honor.honorName, honor.honorYear, honor.honorDegree, honor.id),
                    R.string.processing);
        }
    }

    /**
     * 调用接口删除荣誉
     */
    private void deleteAward() {
        // Only reached from the right button of the delete confirmation dialog in onClick.
        loadPage(UserApi.deleteHonor(honor.id), R.string.processing);
    }

    @Override
    protected void onDataReceived(String url, Object data) {
        // The response is dispatched by the request URL. The add response carries the new record's
        // id, which is stored in honor before it is returned, so the caller gets an id it can use
        // for later edits or deletes. On a failed response the page stays open.
        if (url.equals("http://api.app.example/app/u/addHonor")) {
            IdResult result = (IdResult) data;
            if (result.isSuccess()) {
                Intent intent = new Intent();
                honor.id = result.id;
                intent.putExtra("honor", honor);
                setResult(RESULT_OK, intent);
                finish();
            }
        } else if (url.equals("http://api.app.example/app/u/updateHonor")) {
            BaseResponse response = (BaseResponse) data;
            if (response.isSuccess()) {
                Intent intent = new Intent();
                intent.putExtra("honor", honor);
                setResult(RESULT_OK, intent);
                finish();
            }
        } else if (url.equals("http://api.app.example/app/u/delHonor")) {
            BaseResponse response = (BaseResponse) data;
            if (response.isSuccess()) {
                // Delete finishes with result code 2 and no data, which lets the caller tell a
                // removal apart from the RESULT_OK add and update results.
                setResult(2);
                finish();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.layout_right_award:
            awardInput.setText("");
            awardInput.requestFocus();
            break;
        case R.id.layout_time:
            // When the honor has no year yet, the picker opens on the current calendar year.
            // Otherwise it opens on the stored honorYear. Both branches handle the selection the
            // same way.
            String currentYear = Integer.toString(Calendar.getInstance().get(Calendar.YEAR));
            if (StringUtils.isEmpty(honor.honorYear)) {
                SelectDialogHelper.showSingleSelectDialog(this, YearOptions.getStartYears(), currentYear,
                        new SelectDialogHelper.SingleSelectListener() {
                            @Override
                            public void onSingleSelected(String time) {
                                // A year rejected by isValidYear leaves both honor and the label
                                // unchanged.
                                if (isValidYear(time)) {
                                    honor.honorYear = time;
                                    timeText.setText(time);
                                }
                            }
                        });
            } else {
                SelectDialogHelper.showSingleSelectDialog(this, YearOptions.getStartYears(), honor.honorYear,
                        new SelectDialogHelper.SingleSelectListener() {

                            @Override
                            public void onSingleSelected(String time) {
                                if (isValidYear(time)) {
                                    honor.honorYear = time;
                                    timeText.setText(time);
                                }

                            }
                        });
            }
            break;
        case R.id.layout_right_rank:
            rankInput.setText("");
            rankInput.requestFocus();
            break;
        case R.id.layout_delete_information:
            // Deletion runs only after the right-hand confirm button of this dialog is pressed.
            // The left button just closes the dialog.
            DialogHelper.showDoubleButtonDialog(this, getString(R.string.tip),
                    getString(R.string.confirm_delete_honor), getString(R.string.cancel),
                    getString(R.string.sure_delete), new DialogHelper.DoubleButtonListener() {
                        @Override
                        public void onRightButtonClick() {
                            deleteAward();
                        }

                        @Override
                        public void onLeftButtonClick() {
                        }
                    });
            break;

        default:
            break;
        }
    }

    /**
     * Accepts a year unless its last day falls before the user's birthday. For example, with a
     * birthday of 1995-06-01, choosing 1994 gives 1994-12-31, which is earlier, so a toast is
     * shown and false is returned, while 1995 passes. With no birthday, or if parsing throws, the
     * year is accepted.
     */
    private boolean isValidYear(String time) {
        String birthday = getYYApplication().currentUser.birthday;
        if (!StringUtils.isEmpty(birthday)) {
            try {
                SimpleDateFormat simpleDateFormat = (SimpleDateFormat) SimpleDateFormat.getDateInstance();
                // The same yyyy-MM-dd pattern parses both the stored birthday and the date built
                // from the chosen year.
                simpleDateFormat.applyPattern("yyyy-MM-dd");
                Date date = simpleDateFormat.parse(birthday);
                Date yearDate = simpleDateFormat.parse(time + "-12-31");
                if (yearDate.before(date)) {
                    ToastHelper.showToast(R.string.toast_wrong_honor_date);
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return true;
    }

    private void fillForm() {
        awardInput.setText(honor.honorName);
        // Puts the cursor at the end of the loaded text. honorName must be non-null here, while
        // year and degree are optional and are checked first.
        awardInput.setSelection(honor.honorName.length());
        if (!StringUtils.isEmpty(honor.honorYear)) {
            timeText.setText(honor.honorYear);
        }
        if (!StringUtils.isEmpty(honor.honorDegree)) {
            rankInput.setText(honor.honorDegree);
            rankInput.setSelection(honor.honorDegree.length());
        }
    }

    @Override
    public void onAfterTextChanged(int editTextId, String text) {
        switch (editTextId) {
        case R.id.text_award:
            // Caps each field at 100 units as measured by TextFormatUtils. An over-long edit loses
            // its last character, is written back with the cursor at the end, and the break skips
            // copying it into honor on this pass. For example, 101 units becomes 100.
            if (TextFormatUtils.getFormatedLength(text) > 100) {
                text = text.substring(0, text.length() - 1);
                awardInput.setText(text);
                awardInput.setSelection(awardInput.getText().length());
                break;
            }
            honor.honorName = text;
            // The clear button is hidden while the field is empty.
            clearAwardButton.setVisibility(StringUtils.isEmpty(text) ? View.INVISIBLE : View.VISIBLE);
            break;
        case R.id.text_rank:
            if (TextFormatUtils.getFormatedLength(text) > 100) {
                text = text.substring(0, text.length() - 1);
                rankInput.setText(text);
                rankInput.setSelection(rankInput.getText().length());
                break;
            }
            honor.honorDegree = text;
            clearRankButton.setVisibility(StringUtils.isEmpty(text) ? View.INVISIBLE : View.VISIBLE);
            break;

        default:
            break;
        }
    }

}
