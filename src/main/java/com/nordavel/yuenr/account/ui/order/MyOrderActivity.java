/*
 * Shows the user's own orders as three ViewPager tabs, all, waiting for payment and waiting for
 * comment, linked to a tab strip. The fragments report counts after each list load, and the
 * activity uses them to show or hide red points on the pay and review tabs. No starting tab is
 * read here; MyOrderAllFragment loads when its view is created and the other tabs load when they
 * become visible.
 */
package com.nordavel.yuenr.account.ui.order;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.common.adapter.FragmentTabAdapter;
import com.nordavel.yuenr.ui.base.BaseHttpActivity;
import com.nordavel.yuenr.view.PagerSlidingTabStrip;

public class MyOrderActivity extends BaseHttpActivity {
	private View waitPayPoint;
	private View waitReviewPoint;

	private PagerSlidingTabStrip tabStrip;
	private ViewPager viewPager;
	private FragmentTabAdapter tabAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		showPlainTitle(getString(R.string.my_order_title));
		inflateContent(R.layout.activity_my_order);

		initTabs();
	}

	@Override
	protected boolean isNetworkRequired() {
		return false;
	}

	private void initTabs() {
		waitPayPoint = findViewById(R.id.wait_pay_point);
		waitReviewPoint = findViewById(R.id.wait_review_point);
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		Class[] pagerClasses = { MyOrderAllFragment.class,
				MyOrderWaitPayFragment.class,
				MyOrderWaitCommentFragment.class };

		String[] titles = { getString(R.string.my_order_tab_all),
				getString(R.string.my_order_tab_not_pay),
				getString(R.string.my_order_tab_not_comment) };

		tabAdapter = new FragmentTabAdapter(this, pagerClasses, titles);
		viewPager.setAdapter(tabAdapter);
		// A limit of 2 keeps all three pages alive, so their lists survive tab switches.
		viewPager.setOffscreenPageLimit(titles.length - 1);
		tabStrip.setViewPager(viewPager);

	}

	public void setRedPointVisibility(int waitPay, int waitDeal,
			int waitCommentNum) {
		// Each point is shown when its count is above zero. INVISIBLE keeps its layout space, so
		// the tabs do not shift.
		waitPayPoint.setVisibility(waitPay > 0 ? View.VISIBLE : View.INVISIBLE);
		waitReviewPoint.setVisibility(waitCommentNum > 0 ? View.VISIBLE
				: View.INVISIBLE);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
