/*
 * Sets the launcher icon's unread badge by broadcasting a badge-count intent. The intent carries
 * the count, this package's name and, when it is known, the launch activity's class. The
 * no-argument form takes the count saved in preferences.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Intent;

import com.nordavel.yuenr.YYApplication;

/**
 * 桌面图标上的未读消息数角标
 */
public class UnreadMessageHelper {

    /**
     * 角标显示已保存的系统消息未读数
     */
    public static void setUnreadMsgNumber() {
        setUnreadMsgNumber(YYApplication.getInstance().preferences.getKeyUnreadMsgNumber());
    }

    public static void setUnreadMsgNumber(int number) {
        YYApplication app = YYApplication.getInstance();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ComponentName launcher = launch == null ? null : launch.getComponent();
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        // Negative counts are sent as 0.
        intent.putExtra("badge_count", Math.max(number, 0));
        intent.putExtra("badge_count_package_name", app.getPackageName());
        // The class name is left out when the package has no launch intent or that intent names no
        // component.
        if (launcher != null)
            intent.putExtra("badge_count_class_name", launcher.getClassName());
        app.sendBroadcast(intent);
    }
}
