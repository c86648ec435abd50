/*
 * Handles location fixes for the map activity through its static helpers. lastLocation is the only
 * state kept between fixes.
 */
package unnamed;

import android.app.ProgressDialog;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.nordavel.yuenr.message.ui.BaiduMapActivity;

/**
 * 定位回调: 关闭"正在定位"对话框, 记下新的位置并在地图上标出; 与上次相同的位置不再重复标出
 */
public class LocationListener implements BDLocationListener {
    private final BaiduMapActivity activity;
    private BDLocation lastLocation;

    public LocationListener(BaiduMapActivity activity, BDLocation lastLocation) {
        this.activity = activity;
        this.lastLocation = lastLocation;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // A null fix is ignored before the dialog is dismissed, so the dialog stays up.
        if (location == null) {
            return;
        }
        ProgressDialog pd = BaiduMapActivity.getProgressDialog(activity);
        if (pd != null) {
            pd.dismiss();
        }
        // Coordinates are compared with exact double equality, so a fix that differs by any amount
        // is drawn again.
        if (lastLocation != null && lastLocation.getLatitude() == location.getLatitude()
                && lastLocation.getLongitude() == location.getLongitude()) {
            return;
        }
        // Keeps whatever setLocation returns rather than the incoming fix itself.
        lastLocation = BaiduMapActivity.setLocation(activity, location);
        BaiduMapActivity.showMarker(activity, location.getLatitude(), location.getLongitude());
    }
}
