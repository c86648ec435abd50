/*
 * Singleton that holds one activity and switches it between portrait and landscape, either on
 * request through toggleScreen or by following the device's tilt when started with followSensor
 * and rotateEnabled is set. start calls stop first, so only one activity and one sensor listener
 * are held at a time. stop disables the sensor and drops the activity reference.
 */
package unnamed;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.OrientationEventListener;

/**
 * 播放页横竖屏切换：rotateEnabled 时跟随重力感应旋转
 */
public class ScreenHelper {

    private static ScreenHelper instance;

    /**
     * Checked on every sensor event, so it can be flipped without restarting.
     */
    public boolean rotateEnabled;
    private Activity activity;
    private OrientationEventListener listener;

    private ScreenHelper() {
    }

    public static ScreenHelper getInstance() {
        if (instance == null)
            instance = new ScreenHelper();
        return instance;
    }

    /**
     * @param followSensor 为false时只记录页面，不跟随重力感应
     */
    public void start(Activity activity, boolean followSensor) {
        stop();
        this.activity = activity;
        if (!followSensor)
            return;
        listener = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int degree) {
                if (!rotateEnabled || degree == ORIENTATION_UNKNOWN)
                    return;
                // Readings within 45 degrees of 0 or 180 count as portrait: 30 or 200 is portrait,
                // while 45, 90 and 270 are landscape.
                boolean portrait = degree < 45 || degree > 315 || (degree > 135 && degree < 225);
                // Only a change of mode sends a request, so small tilts within one band do
                // nothing.
                if (portrait != isPortrait())
                    setPortrait(portrait);
            }
        };
        // On devices that can't report orientation the listener is never enabled.
        if (listener.canDetectOrientation())
            listener.enable();
    }

    public void stop() {
        if (listener != null) {
            listener.disable();
            listener = null;
        }
        activity = null;
    }

    public boolean isPortrait() {
        // With no activity held, portrait is assumed.
        return activity == null
                || activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    public void toggleScreen() {
        // Does nothing after stop or before start.
        if (activity != null)
            setPortrait(!isPortrait());
    }

    private void setPortrait(boolean portrait) {
        activity.setRequestedOrientation(portrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
}
