/*
 * Receives the moment plus its like button and icon to update.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

public interface OnMomentRecommendClickListener {
    void onMomentRecommendClick(Moment moment, View recommendView, ImageView recommendImage);
}
