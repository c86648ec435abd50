/*
 * Reports a wheel's value change with both old and new values.
 */
package unnamed;

import com.nordavel.lib.view.wheel.WheelView;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
