package unnamed;

import com.nordavel.yuenr.account.ui.info.UserHomePageNewActivity;

/**
 * The user home page that opened last.
 */
public class UserHomeRegistry {
    public static UserHomePageNewActivity current;
}
