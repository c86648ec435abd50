/*
 * Base class for the home tabs. onCreateView inflates a shared title-bar layout, sets the title
 * from the first entry of titles, and exposes the content area as tabContentLayout. On each
 * resume, a logged-in user's latest system message is requested, and onDataReceived shows the red
 * point when that result has unread messages. The message button goes through checkLoginThen with
 * action 1001, which onLoginSuccess turns into opening the message list.
 */
package com.nordavel.yuenr.home.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.YYApplication;
import com.nordavel.yuenr.message.model.LatestSystemMessage;
import com.nordavel.yuenr.message.ui.MessageListActivity;
import com.nordavel.yuenr.search.ui.SearchActivity;
import com.nordavel.yuenr.ui.base.BaseLoginFragment;

import java.util.ArrayList;
import java.util.List;

import unnamed.SystemMessageApi;

/**
 * 首页各标签页的基类：标题栏（搜索框、标题、消息按钮），子类把内容加载到tabContentLayout
 */
public abstract class MainTabFragment extends BaseLoginFragment implements View.OnClickListener {
    // 页面类型，由子类在构造方法中设置
    protected int pageType;
    /**
     * Subclasses fill this before the view is created; only the first entry is shown.
     */
    protected List<String> titles = new ArrayList<String>();
    protected ViewGroup tabContentLayout;
    protected Context context;
    private View messageRedPoint;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept from onAttach for subclasses to use.
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = addContentView(inflater, R.layout.fragment_main_tab);
        tabContentLayout = (ViewGroup) view.findViewById(R.id.main_tab_content);
        // With no titles, the title text from the layout stays.
        if (!titles.isEmpty()) {
            ((TextView) view.findViewById(R.id.title_text)).setText(titles.get(0));
        }
        view.findViewById(R.id.title_search).setOnClickListener(this);
        view.findViewById(R.id.title_message_layout).setOnClickListener(this);
        messageRedPoint = view.findViewById(R.id.title_message_red_point);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (YYApplication.getInstance().isLogin()) {
            // Skipped when logged out, so the red point keeps whatever state it had.
            execute(SystemMessageApi.getLatestSystemMessage(), false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_search:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
            case R.id.title_message_layout:
                checkLoginThen(1001);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onLoginSuccess(int action) {
        if (action == 1001) {
            startActivity(new Intent(getActivity(), MessageListActivity.class));
        }
    }

    @Override
    protected void onDataReceived(String url, Object data) {
        super.onDataReceived(url, data);
        // The result is matched by its request URL and its type. INVISIBLE rather than GONE keeps
        // the point's space in the title bar.
        if (url.equals("http://api.liveapp.example/app/notification/getNotificationsSnapshot")
                && data instanceof LatestSystemMessage) {
            messageRedPoint.setVisibility(((LatestSystemMessage) data).unreadNumber > 0 ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
