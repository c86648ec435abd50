package unnamed;

import android.view.View;

import com.nordavel.yuenr.account.ui.skill.BasePublishActivity;

/**
 * The add tile of the publish screen: asks for a photo from the camera or the album.
 */
public class AddImageClickListener implements View.OnClickListener {

    private final BasePublishActivity activity;

    public AddImageClickListener(BasePublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showPictureDialog();
    }
}
