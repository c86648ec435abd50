/*
 * Fragment that draws the bottom tab bar (home, message, moment, account) and keeps each tab's
 * icon and label colour in step with the selected index. onCreateView inflates the layout, and
 * initViews binds the views, wires the click listeners, loads the two colours and selects index 0.
 * A click asks the hosting MainActivity to switch content through changeTab, then calls
 * setTabSelected. The message and moment tabs require login; otherwise they open LoginActivity
 * with request code 1 or 2, and onActivityResult finishes the switch when the result is RESULT_OK.
 */
package com.nordavel.yuenr.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.YiyiApplication;
import com.nordavel.yuenr.account.ui.LoginActivity;
import com.nordavel.yuenr.home.ui.MainActivity;

/**
 * 首页Tab
 *
 */
public class TabView extends Fragment implements View.OnClickListener {
    //tab
    private ImageView mTabImgHome;
    private ImageView mTabImgMessage;
    private ImageView mTabImgMoment;
    private ImageView mTabImgAccount;
    private TextView mTabTxtHome;
    private TextView mTabTxtMessage;
    private TextView mTabTxtMoment;
    private TextView mTabTxtAccount;
    private TextView  mTabTxtMessageNumbers;
    private ImageView mTabImgAccountDot;

    /**
     * Both colours stay 0 until initViews reads them from resources, so updateTabColors is only
     * meaningful after onCreateView.
     */
    private int colorNormal;
    private int colorSelected;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.include_bottom_tab, container, false);
        initViews(view);
        return view;
    }


    /**
     * The badge shows only for a positive count: 5 displays "5", while 0 or a negative number
     * hides the badge. This method, and the dot methods below, rely on views bound in initViews,
     * so they must not run before onCreateView.
     */
    public void setTabMessageNumber(int number) {
        if (number > 0) {
            mTabTxtMessageNumbers.setText(number+"");
            mTabTxtMessageNumbers.setVisibility(View.VISIBLE);
        } else {
            mTabTxtMessageNumbers.setVisibility(View.GONE);
        }

    }
    public void showTabAccountDot(){
        mTabImgAccountDot.setVisibility(View.VISIBLE);
    }
    public void hideTabAccountDot(){
        mTabImgAccountDot.setVisibility(View.GONE);
    }

    /**
     * Indexes are 0 home, 1 message, 2 moment, 3 account. Each case resets all four icons and
     * label colours, so the previous selection is cleared without tracking it. Any other value
     * matches no case and leaves the bar unchanged.
     */
    public void setTabSelected(int paramInt) {
        switch (paramInt) {
            case 0:
                updateTabColors(colorSelected, colorNormal, colorNormal, colorNormal);
                mTabImgHome.setImageResource(R.drawable.ic_tab_home_back);
                mTabImgMessage.setImageResource(R.drawable.ic_tab_message);
                mTabImgMoment.setImageResource(R.drawable.ic_tab_find_normal);
                mTabImgAccount.setImageResource(R.drawable.ic_tab_account_default);
                break;

            case 1:
                updateTabColors(colorNormal, colorSelected, colorNormal, colorNormal);
                mTabImgHome.setImageResource(R.drawable.ic_tab_home_front);
                mTabImgMessage.setImageResource(R.drawable.ic_tab_message_back);
                mTabImgMoment.setImageResource(R.drawable.ic_tab_find_normal);
                mTabImgAccount.setImageResource(R.drawable.ic_tab_account_default);
                break;

            case 2:
                updateTabColors(colorNormal, colorNormal, colorSelected, colorNormal);
                mTabImgHome.setImageResource(R.drawable.ic_tab_home_front);
                mTabImgMessage.setImageResource(R.drawable.ic_tab_message);
                mTabImgMoment.setImageResource(R.drawable.ic_tab_find_select);
                mTabImgAccount.setImageResource(R.drawable.ic_tab_account_default);
                break;

            case 3:
                updateTabColors(colorNormal, colorNormal, colorNormal, colorSelected);
                mTabImgHome.setImageResource(R.drawable.ic_tab_home_front);
                mTabImgMessage.setImageResource(R.drawable.ic_tab_message);
                mTabImgMoment.setImageResource(R.drawable.ic_tab_find_normal);
                mTabImgAccount.setImageResource(R.drawable.ic_tab_account_back);
                break;
        }

    }

    /**
     * Arguments follow tab order, and exactly one of them is normally colorSelected.
     */
    private void updateTabColors(int home,int message,int moment ,int account){
        mTabTxtHome.setTextColor(home);
        mTabTxtMessage.setTextColor(message);
        mTabTxtMoment.setTextColor(moment);
        mTabTxtAccount.setTextColor(account);
    }

    private void initViews(View view) {
        //tab
        mTabImgHome = (ImageView) view.findViewById(R.id.img_tab_home);
        mTabImgMessage = (ImageView) view.findViewById(R.id.img_tab_message);
        mTabImgMoment = (ImageView) view.findViewById(R.id.img_tab_moment);
        mTabImgAccount = (ImageView) view.findViewById(R.id.img_tab_account);
        mTabTxtHome = (TextView) view.findViewById(R.id.txt_tab_home);
        mTabTxtMessage = (TextView) view.findViewById(R.id.txt_tab_message);
        mTabTxtMoment = (TextView) view.findViewById(R.id.txt_tab_find);
        mTabTxtAccount = (TextView) view.findViewById(R.id.txt_tab_account);
        mTabTxtMessageNumbers = (TextView) view.findViewById(R.id.txt_tab_message_numbers);
        mTabImgAccountDot = (ImageView) view.findViewById(R.id.img_tab_dot_account);

        // Listeners are set on the whole row layouts, so onClick switches on these row ids rather
        // than on the icon or label ids.
        view.findViewById(R.id.linearlayout_tab_home).setOnClickListener(this);
        view.findViewById(R.id.linearlayout_tab_message).setOnClickListener(this);
        view.findViewById(R.id.linearlayout_tab_moment).setOnClickListener(this);
        view.findViewById(R.id.linearlayout_tab_account).setOnClickListener(this);

        // The colours must be loaded before setTabSelected(0) below, because that call passes them
        // to updateTabColors.
        colorNormal =getResources().getColor(R.color.main_theme_color_font_normal);
        colorSelected = getResources().getColor(R.color.main_theme_color);

        // The bar starts with the home tab highlighted. This only updates the bar and does not
        // call changeTab on the activity.
        setTabSelected(0);

    }

    /**
     * Tells the activity to show message content, then highlights index 1. This is reached either
     * directly from a click when logged in, or from onActivityResult after a successful login.
     */
    private void selectMessageTab(){
        MainActivity activity = (MainActivity) getActivity();
        activity.changeTab("tab_message");
        setTabSelected(1);

    }
    private  void selectMomentTab(){
        MainActivity activity = (MainActivity) getActivity();
        activity.changeTab("tab_moment");
        setTabSelected(2);
    }

    @Override
    public void onClick(View v) {
        // The cast throws ClassCastException if the hosting activity is not a MainActivity.
        MainActivity activity = (MainActivity) getActivity();
        switch (v.getId()) {
            case R.id.linearlayout_tab_home:
                activity.changeTab("tab_home");
                setTabSelected(0);
                break;
            case R.id.linearlayout_tab_message:

                // Home and account switch unconditionally, but message and moment are gated on the
                // application's login state.
                if(YiyiApplication.getInstance().isLogin()) {
                    selectMessageTab();
                }else{
                    Intent intent = new Intent(getContext(),LoginActivity.class);
                    // Request code 1 is matched in onActivityResult to open the message tab once
                    // login succeeds; code 2 below does the same for moment.
                    startActivityForResult(intent,1);
                }
                break;
            case R.id.linearlayout_tab_moment:
                if(YiyiApplication.getInstance().isLogin()) {
                    selectMomentTab();
                }else{
                    Intent intent = new Intent(getContext(),LoginActivity.class);
                    startActivityForResult(intent,2);
                }
                break;
            case R.id.linearlayout_tab_account:
                activity.changeTab("tab_account");
                setTabSelected(3);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as leaving the login screen without logging in,
        // keeps the current tab selected. Request codes other than 1 and 2 are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode){
                case 1:
                    selectMessageTab();
                    break;
                case 2:
                    selectMomentTab();
                    break;
            }
        }
    }


}
