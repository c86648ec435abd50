/*
 * Callback receiving a tab's view, its position and a scrollToChild value.
 */
package unnamed;

import android.view.View;

public interface TabChangeListener {
    void tabChange(View v, int position, int scrollToChild);
}
