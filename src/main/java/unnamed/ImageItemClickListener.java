package unnamed;

import android.view.View;

import com.nordavel.yuenr.account.ui.EditMultiImageActivity;
import com.nordavel.yuenr.account.ui.skill.BasePublishActivity;
import com.nordavel.yuenr.common.model.ViewImage;

import java.util.Collections;

/**
 * An image tile of the publish screen: shows its picture full screen. The tile's tag holds the
 * picture's uri (a local path or a url).
 */
public class ImageItemClickListener implements View.OnClickListener {

    private final BasePublishActivity activity;
    private final View item;

    public ImageItemClickListener(BasePublishActivity activity, View item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        String uri = (String) item.getTag();
        if (!uri.startsWith("http")) {
            uri = "file://" + uri;
        }
        EditMultiImageActivity.showImages(activity, Collections.singletonList(new ViewImage(uri)), 0);
    }
}
