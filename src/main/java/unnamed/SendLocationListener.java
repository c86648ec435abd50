/*
 * Handles the map screen's send button: if a location is known, the activity finishes and returns
 * it to the caller; if not, a toast says the location is unavailable.
 */
package unnamed;

import android.view.View;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.message.ui.BaiduMapActivity;

/**
 * 标题栏"发送"按钮: 已定位时把位置交回调用者, 否则提示无法获取位置
 */
public class SendLocationListener implements View.OnClickListener {
    private final BaiduMapActivity activity;

    public SendLocationListener(BaiduMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (BaiduMapActivity.getLocation(activity) == null) {
            ToastHelper.showToast(R.string.unable_to_get_loaction);
        } else {
            BaiduMapActivity.finishWithLocation(activity);
        }
    }
}
