/*
 * Deletes the moment shown by the detail activity: a title bar click sends the delete request for
 * the intent's moment_id through the activity's execute call.
 */
package unnamed;

import android.view.View;

import com.nordavel.yuenr.moment.ui.MomentDetailActivity;

/**
 * 动态详情标题栏右侧：删除我的动态
 */
public class RightActionListener implements View.OnClickListener {
    private final MomentDetailActivity activity;

    public RightActionListener(MomentDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.execute(MomentApi.deleteMoment(activity.getIntent().getLongExtra("moment_id", -1L)), true);
    }
}
