/*
 * Clears the badge by setting UnreadMessageHelper's unread count to zero.
 */
package unnamed;

/**
 * 清除桌面图标角标
 */
public class BadgeHelper {

    public static void clearIconNumber() {
        UnreadMessageHelper.setUnreadMsgNumber(0);
    }
}
