/*
 * Lets the user pick a day and a half-hour slot, and returns them as "selecttime" ("yyyy-MM-dd
 * HH:mm") together with the day and slot indices. The select_time_type extra chooses the title and
 * label; type 3 also widens the range from 30 to 90 days and shows a right button that returns
 * RESULT_OK with no data. A background thread builds the day lists and the 48 slots, keeping for
 * today only the slots later than now. Once the scroller is measured, the UI thread adds the day
 * views and restores an earlier choice. Tapping a day swaps the grid between today's remaining
 * slots and all slots, and tapping a slot finishes. The arrows page the scroller four days at a
 * time, and onScrollChanged keeps the indicator and arrow states in step with the scroll position.
 */
package com.nordavel.yuenr.order.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.ui.base.BaseViewActivity;
import com.nordavel.yuenr.view.DateHorizonalScrollView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import unnamed.HourAdapter;
import unnamed.SelectableName;

@SuppressLint("NewApi")
public class SelectTimeActivity extends BaseViewActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		DateHorizonalScrollView.OnScrollChangedListener {

	/**
	 * Number of days offered, counting from today; onCreate raises it to 90 for type 3.
	 */
	private int dayCount = 30;

	private int selectTimeType;

	private List<String> dayLabels = new ArrayList<String>();
	private List<String> dayDates = new ArrayList<String>();

	/**
	 * visibleTimes is the list the grid adapter holds, and it is refilled in place rather than
	 * replaced. It takes its contents from availableTimes (today's remaining slots) or from
	 * allTimes (every slot, used for later days).
	 */
	private List<SelectableName> visibleTimes = new ArrayList<SelectableName>();
	private List<SelectableName> availableTimes = new ArrayList<SelectableName>();
	private List<SelectableName> allTimes = new ArrayList<SelectableName>();

	private View monthArrowLeft, monthArrowRight;
	private ImageView leftArrowImage, rightArrowImage;
	private Drawable arrowRightOn, arrowRightOff, arrowLeftOn, arrowLeftOff,
			leftArrowBackground, rightArrowBackground;

	private DateHorizonalScrollView dayScrollView;
	private LinearLayout dayLayout;
	private GridView timeGridView;
	private HourAdapter timeAdapter;

	private ImageView indicatorImage;

	private int[] scrollOffsets;

	/**
	 * -1 means nothing is selected yet. In selectDay, -1 behaves like today, because the grid
	 * starts out holding today's slots.
	 */
	private int selectedDayIndex = -1, selectedTimeIndex = -1;
	private int orderDateIndex = -1, orderTimeIndex = -1;
	/**
	 * Pixel metrics are filled in only after the scroller has been laid out. visibleDayCount is
	 * the page size the arrows scroll by.
	 */
	private int horizontalMargin = 0, dayViewWidth = 0,
			dayItemWidth = 0, scrollRange = 0, scrollViewWidth = 0,
			visibleDayCount = 4, scrollX = 0;
	private float indicatorOffset = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		boolean showRightButton = false;
		selectTimeType = getIntent()
				.getIntExtra("select_time_type", 0);

		String title = "";
		if (selectTimeType == 1) {
			title = getString(R.string.select_time_service_start);
		} else if (selectTimeType == 2) {
			title = getString(R.string.select_time_requirement_end);
		} else if (selectTimeType == 3) {
			showRightButton = true;
			title = getString(R.string.select_time_requirement_end);
			dayCount = 90;
		}

		// The right button closes with RESULT_OK and no intent data, unlike picking a slot; the
		// button is shown only for type 3.
		showTitleWithButton(title, getString(R.string.deadline_forever), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		});
		setRightButtonVisibility(showRightButton ? View.VISIBLE : View.GONE);

		inflateContent(R.layout.activity_select_order_time);

		findViews();

		buildDayAndTimeLists();
	}

	private void findViews() {

		monthArrowLeft = findViewById(R.id.month_arrow_left);
		monthArrowRight = findViewById(R.id.month_arrow_right);
		leftArrowImage = (ImageView) findViewById(R.id.iv_left_arrow);
		rightArrowImage = (ImageView) findViewById(R.id.iv_right_arrow);

		dayScrollView = (DateHorizonalScrollView) findViewById(R.id.sv_day);
		dayLayout = (LinearLayout) findViewById(R.id.layout_day);
		timeGridView = (GridView) findViewById(R.id.gv_time);

		indicatorImage = (ImageView) findViewById(R.id.iv_indicator);

		monthArrowLeft.setOnClickListener(this);
		monthArrowRight.setOnClickListener(this);
		arrowRightOn = getResources().getDrawable(
				R.drawable.time_manager_arrow_right_has);
		arrowRightOff = getResources().getDrawable(
				R.drawable.time_manager_arrow_right_no);
		arrowLeftOn = getResources().getDrawable(
				R.drawable.time_manager_arrow_left_has);
		arrowLeftOff = getResources().getDrawable(
				R.drawable.time_manager_arrow_left_no);

		// Each arrow gets its own instance, because onScrollChanged works out an arrow's state by
		// comparing its background with these references.
		leftArrowBackground = getResources().getDrawable(R.drawable.item_white_to_grey_selector);
		rightArrowBackground = getResources().getDrawable(R.drawable.item_white_to_grey_selector);

		// The starting state assumes scroll position 0: the left arrow is off with no background,
		// and the right arrow is on.
		monthArrowLeft.setBackground(null);
		monthArrowRight.setBackground(rightArrowBackground);
		leftArrowImage.setImageDrawable(arrowLeftOff);
		rightArrowImage.setImageDrawable(arrowRightOn);

		TextView textView = (TextView) findViewById(R.id.top_label);
		if (selectTimeType == 1) {
			textView.setText(R.string.select_time_service_label);
		} else if (selectTimeType == 3) {
			textView.setText(R.string.select_time_skill_label);
		} else if (selectTimeType == 2) {
			textView.setText(R.string.select_time_requirement_label);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.month_arrow_left:
			// Pages left only when the scroller is not already at the start.
			if (scrollX > 0) {
				scrollToNearby(0);
			}
			break;
		case R.id.month_arrow_right:
			// A position within 2 pixels of scrollRange counts as the end, so the right arrow then
			// does nothing.
			if (Math.abs(scrollX - scrollRange) > 2) {
				scrollToNearby(1);
			}
			break;
		default:
			break;
		}
	}

	private void buildDayAndTimeLists() {
		// The lists are built off the UI thread, and views are created only afterwards through
		// runOnUiThread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Calendar calendar = Calendar.getInstance();
				SimpleDateFormat simpleDateFormat = (SimpleDateFormat) SimpleDateFormat
						.getDateInstance();
				simpleDateFormat.applyPattern("yyyy-MM-dd");

				String date = null;
				for (int i = 0; i < dayCount; i++) {
					date = simpleDateFormat.format(calendar.getTime());
					if (i == 0) {
						dayLabels.add(getString(R.string.today));
					} else if (i == 1) {
						dayLabels.add(getString(R.string.tommorow));
					} else {
						// From the third day on, the label is the month-day part of "yyyy-MM-dd"
						// (characters 5 to 9).
						dayLabels.add(date.substring(5, 10));
					}
					dayDates.add(date);
					calendar.add(Calendar.DAY_OF_YEAR, 1);
				}

				// Two slots per hour over 24 hours give 48 zero-padded names such as "09:00" and
				// "09:30".
				for (int i = 0; i <= 23; i++) {
					if (i < 10) {
						allTimes.add(new SelectableName("0" + i + ":00"));
						allTimes.add(new SelectableName("0" + i + ":30"));
					} else {
						allTimes.add(new SelectableName(i + ":00"));
						allTimes.add(new SelectableName(i + ":30"));
					}
				}

				simpleDateFormat.applyPattern("yyyy-MM-dd HH:mm:ss");
				Date now = new Date();
				String nowDate = simpleDateFormat.format(now);

				// only times later than now can be chosen for today
				try {
					for (int i = 0; i < allTimes.size(); i++) {
						// substring(0, 11) keeps "yyyy-MM-dd " including the space, so adding the
						// slot name and ":00" gives today at that slot. For example, at 14:10 the
						// first slot kept is 14:30.
						nowDate = nowDate.substring(0, 11) + allTimes.get(i).name + ":00";
						if (simpleDateFormat.parse(nowDate).after(now)) {
							availableTimes.add(allTimes.get(i));
						}
					}
				} catch (Exception e) {
					// A parse failure ends the scan, leaving availableTimes with only the slots
					// accepted so far.
					e.printStackTrace();
				}

				// Today is the first day selected, so the grid starts with today's remaining
				// slots.
				visibleTimes.addAll(availableTimes);

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						addDayViews();
						setupTimeGrid();
					}
				});

			}
		}).start();
	}

	private void addDayViews() {

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		dayViewWidth = getResources().getDimensionPixelSize(R.dimen.date_view_width);
		// Deferred until the scroller has a measured width, which all the metrics below depend on.
		dayScrollView.post(new Runnable() {
			@Override
			public void run() {
				scrollViewWidth = dayScrollView.getWidth();
				// Four day views share the width, with equal margins on both sides of each. For
				// example, width 720 and view width 120 give a margin of (720-480)/8=30 and an
				// item width of 180. With 30 days, scrollRange is then 180*26=4680, the position
				// at which the last four days are visible.
				horizontalMargin = (scrollViewWidth - dayViewWidth * 4) / 8;
				dayItemWidth = dayViewWidth + horizontalMargin * 2;
				scrollRange = dayItemWidth * (dayCount - 4);
				computeScrollOffsets();
				params.leftMargin = horizontalMargin;
				params.rightMargin = horizontalMargin;

				for (int i = 0; i < dayLabels.size(); i++) {
					TextView textView = (TextView) LayoutInflater.from(SelectTimeActivity.this)
							.inflate(R.layout.view_item_select_time_day, null);
					textView.setText(dayLabels.get(i));
					final int index = i;
					textView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							selectDay(index);
						}
					});
					dayLayout.addView(textView, params);
				}

				// initIndicator needs horizontalMargin, and restoreSelection needs the day views added,
				// so both run last.
				initIndicator();

				restoreSelection();
			}
		});
	}

	private void initIndicator() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) timeGridView.getLayoutParams();
			layoutParams.topMargin = getResources().getDimensionPixelSize(
					R.dimen.time_gridview_top_margin);
			timeGridView.setLayoutParams(layoutParams);

			// Origin that selectDay and onScrollChanged add a day view's x and half its width to,
			// after subtracting the scroll, to centre the indicator under that day.
			indicatorOffset = dayScrollView.getX() - horizontalMargin;
		}

		dayScrollView.setOnScrollChangedListener(this);

	}

	private void restoreSelection() {
		// These are the indices this screen returned from an earlier selectTime, passed back in by
		// the caller.
		orderDateIndex = getIntent().getIntExtra("order_date_index", -1);
		orderTimeIndex = getIntent().getIntExtra("order_time_index", -1);

		dayLayout.post(new Runnable() {

			@Override
			public void run() {
				if (orderDateIndex == -1) {
					selectDay(0);
				} else {
					selectDay(orderDateIndex);
					// Scrolls so that the restored day sits one item in from the left edge; for
					// index 1 this is position 0.
					dayScrollView.scrollTo(dayItemWidth
							* (orderDateIndex - 1), 0);
					// orderTimeIndex indexes visibleTimes as chosen by selectDay above. It must
					// come paired with the order_date_index returned earlier. Today's list is
					// rebuilt from the slots still remaining, so a saved index for today is not
					// restored.
					if (orderDateIndex > 0) {
						visibleTimes.get(orderTimeIndex).checked = true;
						timeAdapter.notifyDataSetChanged();
					}
				}
			}
		});
	}

	private void setupTimeGrid() {
		timeAdapter = new HourAdapter(
				this, visibleTimes);
		timeGridView.setAdapter(timeAdapter);
		timeGridView.setOnItemClickListener(this);

		// Hidden when no slots remain today.
		if (visibleTimes.size() == 0) {
			timeGridView.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Today's slots are checked again at tap time, because time may have passed since the list
		// was built; a tap on a slot now in the past is ignored.
		if (selectedDayIndex == 0) {
			SimpleDateFormat simpleDateFormat = (SimpleDateFormat) SimpleDateFormat.getDateInstance();
			simpleDateFormat.applyPattern("yyyy-MM-dd HH:mm:ss");
			Date now = new Date();
			String nowDate = simpleDateFormat.format(now).substring(0, 11)
					+ visibleTimes.get(position).name + ":00";
			try {
				if (simpleDateFormat.parse(nowDate).after(now)) {
					selectTime(position);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			selectTime(position);
		}

	}

	private void selectDay(int i) {
		// Resets the look of the previously highlighted day.
		if (selectedDayIndex != -1) {
			TextView dayView = (TextView) dayLayout.getChildAt(selectedDayIndex);
			dayView.setBackgroundResource(R.drawable.date_background);
			dayView.setTextColor(getResources().getColor(R.color.text_color_grey));
		}
		TextView dayView = (TextView) dayLayout.getChildAt(i);
		dayView.setBackgroundResource(R.drawable.date_background_select);
		dayView.setTextColor(getResources().getColor(R.color.white));

		// The grid contents change only when moving between today and a later day; moving between
		// two later days keeps allTimes.
		if (selectedDayIndex > 0 && i == 0) {
			visibleTimes.clear();
			visibleTimes.addAll(availableTimes);
			if (visibleTimes.size() == 0) {
				timeGridView.setVisibility(View.INVISIBLE);
			}
		} else if (selectedDayIndex <= 0 && i > 0) {
			visibleTimes.clear();
			visibleTimes.addAll(allTimes);
			if (timeGridView.getVisibility() != View.VISIBLE) {
				timeGridView.setVisibility(View.VISIBLE);
			}
		}
		selectedDayIndex = i;
		// Any change of day drops the chosen slot.
		clearTimeSelection();
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			// Places the indicator at indicatorOffset plus the day view's x plus half its width,
			// minus the current scroll position.
			float x = indicatorOffset + dayLayout.getChildAt(selectedDayIndex).getX()
					+ dayViewWidth / 2F - scrollX;
			indicatorImage.setX(x);
			if (indicatorImage.getVisibility() == View.INVISIBLE) {
				indicatorImage.setVisibility(View.VISIBLE);
			}
		}
	}

	private void selectTime(int i) {
		for (int j = 0; j < visibleTimes.size(); j++) {
			visibleTimes.get(j).checked = (i == j);
		}
		timeAdapter.notifyDataSetChanged();

		selectedTimeIndex = i;
		// The result is, for example, the selected day's "yyyy-MM-dd", a space, then the slot name
		// "14:30"; setting it finishes the screen.
		if (selectedDayIndex >= 0 && selectedTimeIndex >= 0) {

			String selectDate = dayDates.get(selectedDayIndex) + " "
					+ visibleTimes.get(selectedTimeIndex).name;
			Intent intent = new Intent();
			intent.putExtra("selecttime", selectDate);
			intent.putExtra("order_date_index", selectedDayIndex);
			intent.putExtra("order_time_index", selectedTimeIndex);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * Unchecks every slot and resets the index, so no earlier tick carries over to a different
	 * day.
	 */
	private void clearTimeSelection() {
		for (int i = 0; i < visibleTimes.size(); i++) {
			visibleTimes.get(i).checked = false;
		}
		timeAdapter.notifyDataSetChanged();
		selectedTimeIndex = -1;
	}

	// scroll positions at which each page of visible days starts
	private void computeScrollOffsets() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Page starts, one page of four days apart. For 30 days, (30-4)/4+2 gives 8
				// offsets: 0, 4w, … up to 28w, where w is dayItemWidth. This runs on its own
				// thread after dayItemWidth has been set.
				int len = (dayCount - visibleDayCount) / visibleDayCount + 2;
				scrollOffsets = new int[len];
				for (int i = 0; i < scrollOffsets.length; i++) {
					if (i == 0) {
						scrollOffsets[i] = 0;
					} else {
						scrollOffsets[i] = scrollOffsets[i - 1]
								+ visibleDayCount * dayItemWidth;
					}
				}
			}
		}).start();
	}

	private void scrollToNearby(int direction) {
		if (direction == 0) {
			// Paging left jumps to the largest offset strictly below the current position; for
			// example, with w=180 it goes from 900 to 720.
			for (int i = scrollOffsets.length - 1; i >= 0; i--) {
				if (scrollX > scrollOffsets[i]) {
					dayScrollView.scrollTo(scrollOffsets[i], 0);
					break;
				}
			}
		} else {
			// Paging right jumps to the smallest offset strictly above the current position.
			for (int i = 0; i < scrollOffsets.length; i++) {
				if (scrollX < scrollOffsets[i]) {
					dayScrollView.scrollTo(scrollOffsets[i], 0);
					break;
				}
			}
		}
	}


	@Override
	public void onScrollChanged(int l, int t) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			float x = indicatorOffset + dayLayout.getChildAt(selectedDayIndex).getX()
					+ dayViewWidth / 2F - l;
			// The indicator is shown only while the selected day's centre lies inside the
			// scroller's visible span.
			if (x > indicatorOffset && x < indicatorOffset + scrollViewWidth) {
				indicatorImage.setX(x);
				if (indicatorImage.getVisibility() == View.INVISIBLE) {
					indicatorImage.setVisibility(View.VISIBLE);
				}
			} else {
				if (indicatorImage.getVisibility() == View.VISIBLE) {
					indicatorImage.setVisibility(View.INVISIBLE);
				}
			}
		}

		// Stored for the arrow clicks and for the indicator placement in selectDay.
		scrollX = l;

		// Within 2 pixels of scrollRange the right arrow switches off and loses its background;
		// otherwise both are restored.
		if (Math.abs(l - scrollRange) <= 2) {
			if (rightArrowImage.getDrawable() == arrowRightOn) {
				rightArrowImage.setImageDrawable(arrowRightOff);
			}
			if (monthArrowRight.getBackground() == rightArrowBackground) {
				monthArrowRight.setBackground(null);
			}
		} else {
			if (rightArrowImage.getDrawable() == arrowRightOff) {
				rightArrowImage.setImageDrawable(arrowRightOn);
			}
			if (monthArrowRight.getBackground() == null) {
				monthArrowRight.setBackground(rightArrowBackground);
			}
		}
		// At position 0 or less the left arrow switches off; anywhere else it is on.
		if (l <= 0) {
			if (leftArrowImage.getDrawable() == arrowLeftOn) {
				leftArrowImage.setImageDrawable(arrowLeftOff);
			}
			if (monthArrowLeft.getBackground() == leftArrowBackground) {
				monthArrowLeft.setBackground(null);
			}
		} else {
			if (leftArrowImage.getDrawable() == arrowLeftOff) {
				leftArrowImage.setImageDrawable(arrowLeftOn);
			}
			if (monthArrowLeft.getBackground() == null) {
				monthArrowLeft.setBackground(leftArrowBackground);
			}
		}
	}
}
