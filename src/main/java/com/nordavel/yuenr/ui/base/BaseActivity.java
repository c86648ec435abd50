/*
 * Base for app screens. Each activity is registered with the application on create and removed on
 * destroy. Slide transitions are applied on open and close except for a fixed set of screens, and
 * left-edge swipe-back is enabled. Page start and end are reported to analytics on resume and
 * pause. When recreated from saved state, it schedules the launcher intent to start again and
 * calls the application's finishActivity before continuing.
 */
package com.nordavel.yuenr.ui.base;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.ViewDragHelper;

import com.nordavel.lib.view.swipeback.SwipeBackActivity;
import com.nordavel.yuenr.R;
import com.nordavel.yuenr.YYApplication;

import unnamed.AnalyticsHelper;
import unnamed.AppContext;
import unnamed.HttpLogger;

public abstract class BaseActivity extends SwipeBackActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// restart the app when the activity is recreated from a saved state
		if (savedInstanceState != null) {
			Intent intent = getPackageManager().getLaunchIntentForPackage(
					getPackageName());
			PendingIntent restartIntent = PendingIntent.getActivity(
					getApplicationContext(), 0, intent,
					Intent.FLAG_ACTIVITY_NEW_TASK);
			AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			// The RTC alarm fires 500 ms from now by wall-clock time and does not wake a sleeping
			// device.
			manager.set(AlarmManager.RTC,
					System.currentTimeMillis() + 500, restartIntent);

			YYApplication.getInstance().finishActivity();
		}

		// super.onCreate still runs after the restart branch, so creation completes even when a
		// restart is scheduled.
		super.onCreate(savedInstanceState);

		// overridePendingTransition takes effect only right after the activity starts, which is
		// why it is called here during onCreate.
		if (needsPageTransition()) {
			overridePendingTransition(R.anim.page_in_from_right,
					R.anim.page_out_to_left);
		}

		// 加入管理器
		getYYApplication().addActivity(this);

		// Only a drag from the left edge starts swipe-back.
		getSwipeBackLayout().setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
	}

	@Override
	protected void onResume() {
		super.onResume();

		HttpLogger.i(getClass().getName());

		AnalyticsHelper.onPageStart(this);
		AnalyticsHelper.onResume(this);

		// clear notification message
		AppContext.getInstance().getNotifier().reset();
	}

	@Override
	protected void onPause() {
		super.onPause();

		AnalyticsHelper.onPageEnd(this);
		AnalyticsHelper.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		getYYApplication().removeActivity(this);
	}

	@Override
	public void finish() {
		super.finish();

		if (needsPageTransition()) {
			overridePendingTransition(R.anim.page_in_from_left,
					R.anim.page_out_to_right);
		}
	}

	@Override
	public void onBackPressed() {
		// Back goes through finish so that the closing transition applied there also runs on back
		// presses.
		finish();
	}

	public YYApplication getYYApplication() {
		return YYApplication.getInstance();
	}

	private boolean needsPageTransition() {
		String thisActivityName = getClass().getSimpleName();
		// Compares simple class names only, so a class with one of these names in any package
		// skips the transitions.
		return !thisActivityName.equals("SplashActivity")
				&& !thisActivityName.equals("GuideActivity")
				&& !thisActivityName.equals("MainActivity")
				&& !thisActivityName.equals("PublishActivity")
				&& !thisActivityName.equals("SelectCategoryActivity");
	}

}
