/*
 * Shows a twelve-month strip from five months before to six months after the current month above a
 * calendar grid, and lets the user switch the grid's month or open order time management from a
 * day cell. onCreate reads today's date, then binds the views and builds the adapter from that
 * date, then waits for the first layout. Once the strip's width is known, the month items are
 * sized to fit four per screen, added, and scrolled so the current month is in view. Each month
 * item's click handler re-targets the shared adapter to its own year and month.
 */
package com.nordavel.yuenr.account.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.ui.base.BaseHttpActivity;

import java.util.Calendar;

import unnamed.CalendarGridAdapter;

public class TimeManagerActivity extends BaseHttpActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private View scrollView;
	private LinearLayout monthLayout;

	private GridView gridView;

	private CalendarGridAdapter calendarAdapter;

	/** 月份条目的宽度，一屏显示4个 */
	private int itemWidth;
	/**
	 * Gap in pixels between month items, read in initDate before any item is laid out.
	 */
	private int itemSpacing;

	/**
	 * Today's date, with month counted 1 to 12; set once in initDate and reused when a month item
	 * re-targets the grid.
	 */
	private int year = 0;
	private int month = 0;
	private int day = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showTitle(getString(R.string.time_manager));
		inflateContent(R.layout.activity_time_manager);

		// Must run before findViews, because the adapter is built from year, month and day.
		initDate();
		findViews();

		setupLayoutListener();
	}

	/**
	 * Shifts a 1-to-12 month by offset and returns {year, month}; for example month 11 with offset
	 * 3 gives mod 14, so {year+1, 2}, and month 3 with offset -3 gives mod 0, so {year-1, 12}.
	 */
	private int[] computeYearMonth(int year, int month, int offset) {
		int y = 0, m = 0;

		int mod = month + offset;
		if (mod > 0) {
			// A positive exact multiple of 12 is December, so the year step is one less than mod /
			// 12.
			if (mod % 12 == 0) {
				y = (year - 1) + mod / 12;
				m = 12;
			} else {
				y = year + mod / 12;
				m = mod % 12;
			}
		} else {
			// For mod of 0 or below, integer division rounds toward zero, so one year is taken off
			// first and 12 is added back to the remainder.
			y = (year - 1) + mod / 12;
			m = (mod % 12) + 12;
		}
		return new int[] { y, m };
	}

	private void initDate() {
		itemSpacing = getResources().getDimensionPixelSize(R.dimen.spacing_five);
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH) + 1;
		day = c.get(Calendar.DAY_OF_MONTH);
	}

	private void populateMonths() {
		// Offsets -5 to 6 give twelve consecutive months, so each month number appears once and
		// only offset 0 matches the current month for the red highlight.
		for (int offset = -5; offset < 7; offset++) {
			final int[] yearMonth = computeYearMonth(year, month, offset);
			View view = getLayoutInflater().inflate(R.layout.view_time_manager_month_item, null);
			TextView monthText = (TextView) view.findViewById(R.id.text);
			monthText.setText(yearMonth[1] + "");
			if (yearMonth[1] == month) {
				monthText.setTextColor(Color.RED);
			}

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemWidth, itemWidth);
			// Only items after the first get a left margin, so three gaps sit between four visible
			// items.
			if (monthLayout.getChildCount() > 0) {
				lp.leftMargin = itemSpacing;
			}
			monthLayout.addView(view, lp);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					calendarAdapter.setCalendarData(yearMonth[0], yearMonth[1], day);
					calendarAdapter.notifyDataSetChanged();
				}
			});
		}
		// Child 5 is offset 0, the current month.
		scrollToPosition(5);
	}

	private void scrollToPosition(final int position) {
		// Posting defers the scroll until the newly added children have been laid out and have a
		// left position.
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				scrollView.scrollTo(monthLayout.getChildAt(position).getLeft(), 0);
			}
		});
	}

	private void setupLayoutListener() {
		scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				// Four items plus three gaps fill the width; for example width 1080 and spacing 10
				// give (1080 - 30) / 4 = 262 pixels.
				itemWidth = (scrollView.getWidth() - itemSpacing * 3) / 4;
				populateMonths();
				// Removing the listener after the first pass keeps later layouts from adding the
				// months again.
				monthLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
	}

	private void findViews() {
		scrollView = findViewById(R.id.month_scrollview);
		monthLayout = (LinearLayout) findViewById(R.id.month_layout);

		gridView = (GridView) findViewById(R.id.gridview);

		findViewById(R.id.month_arrow_left).setOnClickListener(this);
		findViewById(R.id.month_arrow_right).setOnClickListener(this);

		calendarAdapter = new CalendarGridAdapter(this, year, month, day);
		gridView.setAdapter(calendarAdapter);
		gridView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.month_arrow_left:

			break;
		case R.id.month_arrow_right:

			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int start = calendarAdapter.getStartPositon();
		int end = calendarAdapter.getEndPosition();
		// Only cells between the adapter's start and end positions, inclusive, open the order time
		// screen.
		if (position >= start && position <= end) {
			startActivity(new Intent(this, OrderTimeManagerActivity.class));
		}
	}
}
