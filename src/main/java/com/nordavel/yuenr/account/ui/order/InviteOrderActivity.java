/*
 * Shows received invitations as two ViewPager tabs, all and waiting for comment, linked to a tab
 * strip. An optional extra_which chooses the starting tab and, 500 ms after setup, asks that tab's
 * fragment to reload. The fragments call setRedPointVisibility after each list load to update the
 * review marker.
 */
package com.nordavel.yuenr.account.ui.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.common.adapter.FragmentTabAdapter;
import com.nordavel.yuenr.ui.base.BaseHttpActivity;
import com.nordavel.yuenr.view.PagerSlidingTabStrip;

/**
 * Desc:邀请的约单
 */
public class InviteOrderActivity extends BaseHttpActivity {
	private View waitDealPoint;
	private View waitAcceptPoint;
	private View waitReviewPoint;

	private PagerSlidingTabStrip tabStrip;
	private ViewPager viewPager;

	private FragmentTabAdapter tabAdapter;
	/**
	 * -1 means that no starting tab was requested.
	 */
	private int selectedTab = -1;

	/**
	 * which is a tab index: 0 is all and 1 is waiting for comment.
	 */
	public static void showInvite(Activity activity, int which) {
		Intent intent = new Intent(activity,
				InviteOrderActivity.class);
		intent.putExtra("extra_which",
				which);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		showPlainTitle(getString(R.string.invite_order_title));
		inflateContent(R.layout.activity_invite_order);

		// This reads the requested tab and must run before initTabs, which uses
		// selectedTab.
		readIntentExtras();

		initTabs();
	}

	@Override
	protected boolean isNetworkRequired() {
		return false;
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		if (intent != null) {
			// If the extra is missing, the value stays -1 and the pager opens on its first tab.
			selectedTab = intent.getIntExtra("extra_which", -1);
		}
	}

	private void initTabs() {
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		viewPager = (ViewPager) findViewById(R.id.viewpager);

		waitAcceptPoint = findViewById(R.id.wait_accept_point);
		waitDealPoint = findViewById(R.id.wait_deal_pont);
		waitReviewPoint = findViewById(R.id.wait_review_point);

		Class[] pagerClasses = { InviteOrderAllFragment.class,
				InviteOrderWaitCommentFragment.class };

		String[] titles = {
				getString(R.string.invite_order_tab_all),
				getString(R.string.invite_order_tab_wait_comment) };

		tabAdapter = new FragmentTabAdapter(this, pagerClasses, titles);

		viewPager.setAdapter(tabAdapter);

		// A limit of titles.length - 1, here 1, keeps both pages alive, so switching tabs does not
		// rebuild them.
		viewPager.setOffscreenPageLimit(titles.length - 1);
		tabStrip.setViewPager(viewPager);

		if (selectedTab != -1) {
			viewPager.setCurrentItem(selectedTab);
			// The delayed run calls onRetry on the chosen page. The cast needs every page class to
			// extend BaseInviteOrderFragment, which both listed classes do.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					((BaseInviteOrderFragment) tabAdapter
							.getItem(selectedTab)).onRetry();
				}
			}, 500);

		}

	}

	public void setRedPointVisibility(int waitAccept, int waitDeal,
			int waitCommentNum) {
		// The point is shown when the count is above zero. INVISIBLE rather than GONE keeps the
		// tab layout the same size.
		waitReviewPoint.setVisibility(waitCommentNum > 0 ? View.VISIBLE
				: View.INVISIBLE);
	}

}
