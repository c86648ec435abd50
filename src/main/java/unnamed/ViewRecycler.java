package unnamed;

import android.os.Build;
import android.util.SparseArray;
import android.view.View;

/**
 * Keeps scrap views, per view type, so that they can be reused by an adapter view.
 */
public class ViewRecycler {

	/**
	 * One scrap map per view type, keyed by position. setViewTypeCount must run before any other
	 * method.
	 */
	@SuppressWarnings("unchecked")
	private SparseArray<View>[] scrapViews;
	private int viewTypeCount;

	private SparseArray<View> currentScrapViews;
	private View[] activeViews = new View[0];
	private int[] activeViewPositions = new int[0];

	/**
	 * Sets up the ViewRecycler for use. This is where we initialize our arrays of ScrapViews.
	 * 
	 * @param viewTypeCount
	 *            The number of types of Views represented by the adapter
	 */
	@SuppressWarnings("unchecked")
	public void setViewTypeCount(int viewTypeCount) {
		if (viewTypeCount < 1) {
			throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
		}
		SparseArray<View>[] scrapViews = new SparseArray[viewTypeCount];
		for (int i = 0; i < viewTypeCount; i++) {
			scrapViews[i] = new SparseArray<View>();
		}
		this.viewTypeCount = viewTypeCount;
		// With a single view type, every call uses this type-0 map and ignores viewTypeIndex.
		currentScrapViews = scrapViews[0];
		this.scrapViews = scrapViews;
	}

	protected boolean shouldRecycleViewType(int viewType) {
		return viewType >= 0;
	}

	/**
	 * Gets a View from the recycler for the specified location.
	 *
	 * @param position
	 *            The position of the data in the adapter
	 * @return A View from the recycler for reuse, or null.
	 */
	public View getScrapView(int position, int viewTypeIndex) {
		// With several types, an out-of-range viewTypeIndex returns null instead of throwing.
		return viewTypeCount == 1 ? retrieveFromScrap(currentScrapViews, position)
				: (viewTypeIndex < 0 || viewTypeIndex >= scrapViews.length) ? null
						: retrieveFromScrap(scrapViews[viewTypeIndex], position);
	}

	/**
	 * Adds a view to the recycler.
	 *
	 * @param v
	 *            A View from one of the current set of layouts
	 * @param position
	 *            The position of the data in the Adapter that the view represents
	 */
	public void addScrapView(View v, int position, int viewTypeIndex) {
		if (viewTypeCount == 1) {
			currentScrapViews.put(position, v);
		} else {
			// viewTypeIndex is not range-checked here, unlike in getScrapView.
			scrapViews[viewTypeIndex].put(position, v);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			v.setAccessibilityDelegate(null);
		}
	}

	public void scrapActiveViews() {
		final View[] activeViews = this.activeViews;
		final int[] activeViewPositions = this.activeViewPositions;
		final boolean multipleScraps = viewTypeCount > 1;

		SparseArray<View> scrapViews = currentScrapViews;
		final int count = activeViews.length;
		for (int i = count - 1; i >= 0; i--) {
			final View victim = activeViews[i];
			if (victim != null) {
				// The value stored per slot is used as the view type. Negative types are dropped
				// rather than recycled. The scrap key is the slot index i.
				final int whichScrap = activeViewPositions[i];

				activeViews[i] = null;
				activeViewPositions[i] = -1;

				if (shouldRecycleViewType(whichScrap)) {
					if (multipleScraps) {
						scrapViews = this.scrapViews[whichScrap];
					}
					scrapViews.put(i, victim);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
						// Clear accessibility delegate to avoid recycling
						// delegates.
						victim.setAccessibilityDelegate(null);
					}
				}
			}
		}
		pruneScrapViews();
	}

	/**
	 * Makes sure that the size of scrapViews does not exceed the capacity of
	 * activeViews.
	 */
	private void pruneScrapViews() {
		// Each type keeps at most activeViews.length views. For example, 5 scraps with a capacity
		// of 3 loses the two highest keys.
		final int maxViews = activeViews.length;
		final int viewTypeCount = this.viewTypeCount;
		final SparseArray<View>[] scrapViews = this.scrapViews;
		for (int i = 0; i < viewTypeCount; ++i) {
			final SparseArray<View> scrap = scrapViews[i];
			final int size = scrap.size();
			final int extras = size - maxViews;
			int index = size - 1;
			for (int j = 0; j < extras; j++) {
				scrap.remove(scrap.keyAt(index--));
			}
		}
	}

	/**
	 * An exact position match wins. Otherwise the view with the highest key is taken, and an empty
	 * map gives null.
	 */
	static View retrieveFromScrap(SparseArray<View> scrapViews, int position) {
		int size = scrapViews.size();
		if (size > 0) {
			// See if we still have a view for this position.
			for (int i = 0; i < size; i++) {
				int fromPosition = scrapViews.keyAt(i);
				View view = scrapViews.get(fromPosition);
				if (fromPosition == position) {
					scrapViews.remove(fromPosition);
					return view;
				}
			}
			int index = size - 1;
			View r = scrapViews.valueAt(index);
			scrapViews.remove(scrapViews.keyAt(index));
			return r;
		} else {
			return null;
		}
	}
}
