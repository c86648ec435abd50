package unnamed;

import android.app.Activity;
import android.view.View;

/**
 * The title bar's "cancel" button: closes its screen without a result.
 */
public class TitleBarClickListener implements View.OnClickListener {
    private final Activity activity;

    public TitleBarClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
