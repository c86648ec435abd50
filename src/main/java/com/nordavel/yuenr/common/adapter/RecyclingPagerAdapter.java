/*
 * Pager adapter that reuses page views. Pages removed by destroyItem go into a ViewRecycler, filed
 * by view type, and instantiateItem asks it for a scrap view to pass to the subclass's getView as
 * convertView. Subclasses supply getView and may override getViewTypeCount and getItemViewType.
 * notifyDataSetChanged calls the recycler's scrapActiveViews before the pager refreshes.
 */
package com.nordavel.yuenr.common.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import unnamed.ViewRecycler;

public abstract class RecyclingPagerAdapter extends PagerAdapter {
	private final ViewRecycler recycler;

	public RecyclingPagerAdapter() {
		this(new ViewRecycler());
	}

	RecyclingPagerAdapter(ViewRecycler recycler) {
		this.recycler = recycler;

		// getViewTypeCount runs from this constructor, before any subclass fields are set, so an
		// override must not depend on instance state.
		recycler.setViewTypeCount(getViewTypeCount());
	}

	public void notifyDataSetChanged() {
		recycler.scrapActiveViews();
		super.notifyDataSetChanged();
	}

	public final Object instantiateItem(ViewGroup container, int position) {
		final int itemViewType = getItemViewType(position);
		final View convertView;
		// A type of ITEM_VIEW_TYPE_IGNORE skips recycling both here and in destroyItem, so getView
		// receives null as convertView for such pages.
		if (itemViewType != AdapterView.ITEM_VIEW_TYPE_IGNORE) {
			convertView = recycler.getScrapView(position, itemViewType);
		} else {
			convertView = null;
		}

		View view = getView(position, convertView, container);
		container.addView(view);

		return view;
	}

	public final void destroyItem(ViewGroup container, int position,
			Object object) {
		View view = (View) object;
		container.removeView(view);

		// The view type is looked up again at destroy time, so getItemViewType must return the
		// same type it gave when the page was created, or the view is filed under the wrong type.
		final int itemViewType = getItemViewType(position);
		if (itemViewType != AdapterView.ITEM_VIEW_TYPE_IGNORE) {
			recycler.addScrapView(view, position, itemViewType);
		}
	}

	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	public abstract View getView(int position, View convertView,
			ViewGroup container);

	public int getViewTypeCount() {
		return 1;
	}

	public int getItemViewType(int position) {
		return 0;
	}
}
