/*
 * On a click, asks the activity to open the user detail screen for the fragment's userId, which is
 * read at click time, so a later change to it is picked up.
 */
package unnamed;

import android.view.View;

import com.nordavel.yuenr.moment.ui.UserMomentFragment;
import com.nordavel.yuenr.ui.base.BaseViewActivity;

/**
 * 用户动态页标题栏菜单的“个人主页”
 */
public class TitleBarActionListener implements View.OnClickListener {
    private final UserMomentFragment fragment;
    private final BaseViewActivity activity;

    public TitleBarActionListener(UserMomentFragment fragment, BaseViewActivity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startUserDetailActivity(fragment.userId);
    }
}
