package unnamed;

import android.view.View;

import com.nordavel.yuenr.account.ui.skill.BasePublishActivity;
import com.nordavel.yuenr.common.model.ViewImage;

import java.util.ArrayList;
import java.util.List;

/**
 * An image tile of the publish screen: opens the form's pictures full screen in edit mode, on
 * this one. Each tile's tag holds its picture's uri (a local path or a url); a picture's id is its
 * tile's index, which the form reads back from the deleted ids of request 16385.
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
        // The last child is the add button.
        List<ViewImage> images = new ArrayList<ViewImage>();
        for (int i = 0; i < activity.imageFlowLayout.getChildCount() - 1; i++) {
            images.add(new ViewImage(i, (String) activity.imageFlowLayout.getChildAt(i).getTag()));
        }
        activity.openMultiImageEditor(images, activity.imageFlowLayout.indexOfChild(item), true, 16385);
    }
}
