/*
 * Wraps a fixed array for a wheel, giving its count and the display text of each slot.
 */
package unnamed;

import android.content.Context;

/**
 * Items of a WheelView, shown through toString() unless getItemText is overridden.
 */
public class ArrayWheelAdapter<T> {

    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        // The array is kept as given, not copied.
        this.items = items;
    }

    public int getItemsCount() {
        return items.length;
    }

    public CharSequence getItemText(int index) {
        // An index out of range returns null instead of throwing. CharSequence items are returned
        // as they are, so styled text keeps its spans.
        if (index >= 0 && index < items.length) {
            T item = items[index];
            return item instanceof CharSequence ? (CharSequence) item : item.toString();
        }
        return null;
    }
}
