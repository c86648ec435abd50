/*
 * Passes a click on the retry view to the user moment fragment, which reloads through its own
 * onClickRefresh.
 */
package unnamed;

import android.view.View;

import com.nordavel.yuenr.moment.ui.UserMomentFragment;

/**
 * 用户动态页：点击重试
 */
public class RetryClickListener implements View.OnClickListener {
    private final UserMomentFragment fragment;

    public RetryClickListener(UserMomentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.onClickRefresh();
    }
}
