/*
 * Builds a fixed month grid as strings and renders it in a grid view. setCalendarData stores the
 * date and calls fillDays. fillDays fills the cells in order from the previous month's tail, then
 * the current month, then the next month, and records which cell holds dayOfMonth. getView greys
 * cells outside the current-month range and paints that recorded cell white on black.
 * getStartPositon and getEndPosition give callers the current month's index range.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordavel.yuenr.R;

import java.util.Arrays;
import java.util.Calendar;

// 日历表格适配器
public class CalendarGridAdapter extends DataListAdapter<String> {
	/**
	 * Cell labels, rebuilt on every fillDays call and also handed to setData.
	 */
	private String[] days; // 数据
	private int daysInMonth = 0;
	/**
	 * Cells before day 1 of the month; 0 when the month starts on Sunday.
	 */
	private int leadingBlanks = 0;

	private int year;
	private int month;
	private int dayOfMonth;
	private int previousMonthDays = 0; // 上个月的天数
	/**
	 * Index of the cell whose day equals dayOfMonth, or -1 if no cell matched.
	 */
	private int todayPosition = -1;

	public CalendarGridAdapter(Context context, int year, int month, int dayOfMonth) {
		super(context);
		setCalendarData(year, month, dayOfMonth);
	}

	public void setCalendarData(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.dayOfMonth = day;
		fillDays(year, month);
	}

	private void fillDays(int year, int month) {
		this.daysInMonth = getDaysInMonth(year, month);
		this.leadingBlanks = getFirstDayOffset(year, month);
		// 1月的上个月是前一年的12月
		this.previousMonthDays = month == 1 ? getDaysInMonth(year - 1, 12) : getDaysInMonth(year, month - 1);

		// 6星期
		this.days = new String[42];
		todayPosition = -1;
		int nextMonthDay = 1;
		for (int i = 0; i < this.days.length; ++i) {
			// 上个月
			if (i < leadingBlanks) {
				// Counts backwards so the last blank holds the previous month's last day: 3 blanks
				// after a 30-day month give 28, 29, 30.
				this.days[i] = "" + (previousMonthDays - leadingBlanks + 1 + i);
			} else if (i < (daysInMonth + leadingBlanks)) { // 当前月
				int currentMonthDay = i - leadingBlanks + 1;
				this.days[i] = "" + currentMonthDay;
				if (this.year == year && this.month == month && this.dayOfMonth == currentMonthDay) {
					todayPosition = i;
				}
			} else {
				// Trailing cells restart at 1 and run until the 42 cells are filled.
				this.days[i] = "" + nextMonthDay;
				nextMonthDay++;
			}
		}
		// getCount and getItem below read the days array directly.
		setData(Arrays.asList(days));
	}

	@Override
	public int getCount() {
		return this.days.length;
	}

	@Override
	public String getItem(int position) {
		return this.days[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.griditem_time_manager_calendar, null);
			viewHolder = new ViewHolder();
			viewHolder.dayText = (TextView) convertView.findViewById(R.id.text);
			viewHolder.numberText = (TextView) convertView.findViewById(R.id.number);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.dayText.setText(days[position]);
		// Only indexes from leadingBlanks up to leadingBlanks + daysInMonth - 1 belong to the
		// current month; the rest are grey.
		if (position < (daysInMonth + leadingBlanks) && position >= leadingBlanks) {
			viewHolder.dayText.setTextColor(Color.BLACK);
			viewHolder.numberText.setText(position + "");
			viewHolder.numberText.setVisibility(position % 2 == 0 ? View.VISIBLE : View.GONE);
		} else {
			viewHolder.dayText.setTextColor(Color.GRAY);
			viewHolder.numberText.setVisibility(View.GONE);
		}
		// Runs after the colour choice above so the matched cell always ends up white on black.
		if (todayPosition == position) {
			convertView.setBackgroundColor(Color.BLACK);
			viewHolder.dayText.setTextColor(Color.WHITE);
		} else {
			convertView.setBackgroundColor(Color.TRANSPARENT);
		}
		return convertView;
	}

	public int getStartPositon() {
		return leadingBlanks;
	}

	/**
	 * Last current-month cell: with 3 blanks and 31 days this is 3 + 31 - 1 = 33.
	 */
	public int getEndPosition() {
		return (leadingBlanks + daysInMonth - 1);
	}

	// month 取值 1-12
	private int getDaysInMonth(int year, int month) {
		boolean isLeapYear;
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			return 31;
		case 4:
		case 6:
		case 9:
		case 11:
			return 30;
		default:
			// Gregorian rule: 2000 is leap, 1900 is not, 2024 is.
			isLeapYear = ((year % 100 == 0 && year % 400 == 0) || (year % 100 != 0 && year % 4 == 0));
			return (isLeapYear ? 29 : 28);
		}
	}

	private int getFirstDayOffset(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		// Calendar months are zero-based, hence month - 1. DAY_OF_WEEK runs from Sunday = 1 to
		// Saturday = 7, so subtracting 1 gives 0 to 6 blanks.
		calendar.set(year, month - 1, 1);
		return (calendar.get(Calendar.DAY_OF_WEEK) - 1);
	}

	class ViewHolder {
		public TextView dayText;
		public TextView numberText;

		private ViewHolder() {}
	}

}
