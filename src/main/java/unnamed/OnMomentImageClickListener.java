/*
 * Receives a moment's image list and the index of the tapped image.
 */
package unnamed;

import com.nordavel.yuenr.account.model.Image;

import java.util.List;

public interface OnMomentImageClickListener {
    void onMomentImageClick(List<Image> images, int position);
}
