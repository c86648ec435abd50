/*
 * Builds and shows pop-up pickers and lists, each as a new Dialog whose content is inflated on
 * every call and wired through anonymous listeners that hold the dialog, its widgets and the
 * caller's callback. Each show method follows the same path: inflate a layout, fill WheelViews or
 * an adapter, preselect from the caller's current value, attach cancel and confirm handlers, then
 * size the content, pin the window to the bottom with a slide animation, and show it. Wheel
 * pickers report the label at each wheel's index on confirm. The date and time pickers share
 * helpers that build day, hour and minute labels and turn a wheel index back into a date. Apart
 * from the constant weekday label table, no state is kept between calls.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nordavel.lib.view.wheel.WheelView;
import com.nordavel.yuenr.R;
import com.nordavel.yuenr.YYApplication;
import com.nordavel.yuenr.account.model.SetMealEntity;
import com.nordavel.yuenr.account.model.SkillBasicInfo;
import com.nordavel.yuenr.ui.base.BaseViewActivity;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 选择器Dialog帮助类
 */
public class SelectDialogHelper {
    /**
     * 显示单个选项的选择Dialog
     * @param context 
     * @param items
     * @param selectedItem
     * @param listener
     */
    public static void showSingleSelectDialog(Context context, final String[] items, String selectedItem,
            final SingleSelectListener listener) {
        // The dialog is declared final so the click handlers below can dismiss it once the user
        // confirms or cancels.
        final Dialog dialog = new Dialog(context, R.style.no_title_dialog);

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.select_dialog_single_wheel_view, null);
        final WheelView wheel = (WheelView) view.findViewById(R.id.wheel);
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(context, items);
        wheel.setViewAdapter(adapter);
        // Preselection does a linear search by equality. If the item is not found, or no item is
        // given, the wheel starts at index 0. For example, items {"A","B","C"} with "C" selects
        // index 2, and "D" selects index 0.
        if (!StringUtils.isEmpty(selectedItem)) {
            int position = 0;
            for (int i = 0; i < items.length; i++) {
                if (selectedItem.equals(items[i])) {
                    position = i;
                    break;
                }
            }
            wheel.setCurrentItem(position);
        } else {
            wheel.setCurrentItem(0);
        }

        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The reported value is the label at the wheel's current index, so items must
                    // not be empty when OK is pressed.
                    listener.onSingleSelected(items[wheel.getCurrentItem()]);
                }
                dialog.dismiss();
            }
        });

        // Width comes from the application's short screen side rather than the current screen
        // width, so in landscape the sheet does not stretch to the full width.
        dialog.setContentView(view, new ViewGroup.LayoutParams(YYApplication.getInstance().screenShortSide,
              ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        // The window sits at the bottom edge, dims what is behind it and uses the slide animation.
        // The other dialogs in this class repeat this block.
        Window win = dialog.getWindow();
        win.setGravity(Gravity.BOTTOM);
        win.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        win.setWindowAnimations(R.style.window_anim);

        dialog.show();
    }

    /**
     * 显示两个选项的选择Dialog
     * @param context
     * @param items1
     * @param items2
     * @param selectedItem1
     * @param selectedItem2
     * @param listener
     */
    public static void showDoubleSelectDialog(Context context, final String[] items1, final String[] items2,
            String selectedItem1, String selectedItem2, final DoubleSelectListener listener) {
        final Dialog dialog = new Dialog(context, R.style.no_title_dialog);

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.select_dialog_double_wheel_view, null);
        final WheelView wheel1 = (WheelView) view.findViewById(R.id.wheel1);
        final WheelView wheel2 = (WheelView) view.findViewById(R.id.wheel2);
        wheel1.setViewAdapter(new ArrayWheelAdapter<String>(context, items1));
        wheel2.setViewAdapter(new ArrayWheelAdapter<String>(context, items2));
        
        // The two wheels are preselected independently, with the same fall-back to index 0 as the
        // single picker.
        if (!StringUtils.isEmpty(selectedItem1)) {
            int position = 0;
            for (int i = 0; i < items1.length; i++) {
                if (selectedItem1.equals(items1[i])) {
                    position = i;
                    break;
                }
            }
            wheel1.setCurrentItem(position);
        } else {
            wheel1.setCurrentItem(0);
        }
        
        if (!StringUtils.isEmpty(selectedItem2)) {
            int position = 0;
            for (int i = 0; i < items2.length; i++) {
                if (selectedItem2.equals(items2[i])) {
                    position = i;
                    break;
                }
            }
            wheel2.setCurrentItem(position);
        } else {
            wheel2.setCurrentItem(0);
        }
        
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Both labels are read at confirm time, so the user can scroll either wheel
                    // freely before pressing OK.
                    listener.onDoubleSelected(items1[wheel1.getCurrentItem()], items2[wheel2.getCurrentItem()]);
                }
                dialog.dismiss();
            }
        });

        dialog.setContentView(view, new ViewGroup.LayoutParams(DeviceUtils.getScreenWidth(context),
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        Window win = dialog.getWindow();
        win.setGravity(Gravity.BOTTOM);
        win.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        win.setWindowAnimations(R.style.window_anim);

        dialog.show();
    }

    /**
     * 省市选择
     * @param context
     * @param cityMap
     * @param provinces
     * @param selectedProvince
     * @param selectedCity
     * @param listener
     */
    public static void showProvinceCitySelectDialog(final Context context, final Map<String, List<String>> cityMap,
            final String[] provinces, String selectedProvince, String selectedCity, final ProvinceCityListener listener) {
        final Dialog dialog = new Dialog(context, R.style.no_title_dialog);

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.select_dialog_double_wheel_view, null);
        final WheelView wheel1 = (WheelView) view.findViewById(R.id.wheel1);
        final WheelView wheel2 = (WheelView) view.findViewById(R.id.wheel2);
        
        wheel1.setViewAdapter(new ArrayWheelAdapter<String>(context, provinces));
        
        // The search runs when either value is given, so a city with no province still selects the
        // first province and then looks for the city in that province's list.
        if (!StringUtils.isEmpty(selectedProvince) || !StringUtils.isEmpty(selectedCity)) {
            int provincePosition = 0;
            for (int i = 0; i < provinces.length; i++) {
                // The comparison is written as provinces[i].equals(selected), so a null selection
                // simply fails to match and falls back to index 0.
                if (provinces[i].equals(selectedProvince)) {
                    provincePosition = i;
                    break;
                }
            }
            wheel1.setCurrentItem(provincePosition);
            
            // cityMap must have a non-null list for every province key, because the result is
            // dereferenced at once here, in the change listener and on OK.
            String[] items2 = cityMap.get(provinces[provincePosition]).toArray(new String[0]);
            wheel2.setViewAdapter(new ArrayWheelAdapter<String>(context, items2));
            
            int cityPosition = 0;
            for (int i = 0; i < items2.length; i++) {
                if (items2[i].equals(selectedCity)) {
                    cityPosition = i;
                    break;
                }
            }
            wheel2.setCurrentItem(cityPosition);
        } else {
            wheel1.setCurrentItem(0);
            List<String> cities = cityMap.get(provinces[0]);
            wheel2.setViewAdapter(new ArrayWheelAdapter<String>(context, cities.toArray(new String[0])));
            wheel2.setCurrentItem(0);
        }
        
        // Changing the province rebuilds the city wheel from that province's list and resets it to
        // the first city, so the city index stays valid for the new list.
        wheel1.addChangingListener(new OnWheelChangedListener() {
            
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                List<String> items2 = cityMap.get(provinces[newValue]);
                wheel2.setViewAdapter(new ArrayWheelAdapter<String>(context, items2.toArray(new String[0])));
                wheel2.setCurrentItem(0);
            }
        });
        
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The city is read again from cityMap by the current province index, not from
                    // the adapter, so the map and the province array must stay consistent while
                    // the dialog is open.
                    listener.onProvinceCitySelected(provinces[wheel1.getCurrentItem()], cityMap
                        .get(provinces[wheel1.getCurrentItem()]).get(wheel2.getCurrentItem()));
                }
                dialog.dismiss();
            }
        });

        dialog.setContentView(view, new ViewGroup.LayoutParams(DeviceUtils.getScreenWidth(context),
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        Window win = dialog.getWindow();
        win.setGravity(Gravity.BOTTOM);
        win.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        win.setWindowAnimations(R.style.window_anim);

        dialog.show();
    }

    /**
     * Shows a year/month/day picker. It preselects from a "year-month-day" string when one is
     * given and reports the choice back in the same dash-separated, zero-padded form.
     */
    public static void showSelectBirthdayDialog(final Context context, String birthday, final BirthdayListener listener) {
        final Dialog dialog = new Dialog(context, R.style.no_title_dialog);

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.select_dialog_triple_wheel_view, null);
        final WheelView yearWheel = (WheelView) view.findViewById(R.id.year_wheel);
        final WheelView monthWheel = (WheelView) view.findViewById(R.id.month_wheel);
        final WheelView dayWheel = (WheelView) view.findViewById(R.id.day_wheel);

        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH);
        // Calendar.DATE is 1-based, so subtracting 1 turns it into a day-wheel index.
        // Calendar.MONTH is already 0-based.
        int currentDay = calendar.get(Calendar.DATE) - 1;

        // Without a birthday, birthYear stays 0, which the year preselection below treats as
        // "none". Month and day then default to today's indices.
        int birthYear = 0;
        int birthMonth = currentMonth;
        int birthDay = currentDay;
        if (!StringUtils.isEmpty(birthday)) {
            // The string must have at least three dash-separated numeric parts, otherwise split
            // indexing or Integer.valueOf throws.
            String[] birth = birthday.split("-");
            birthYear = Integer.valueOf(birth[0]);
            birthMonth = Integer.valueOf(birth[1]) - 1;
            birthDay = Integer.valueOf(birth[2]) - 1;
        } 
        // A single listener serves both the year and month wheels, because changing either one can
        // change the number of days in the month.
        final OnWheelChangedListener wheelListener = new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays(yearWheel, monthWheel, dayWheel, context);
            }
        };

        // Year labels run from 1900 to the current year, so the wheel index is the year minus
        // 1900.
        int year = birthYear - 1900;
        String[] yearItems = new String[(currentYear - 1900 + 1)];
        String yearTip = context.getString(R.string.year);
        for (int i = 0; i < yearItems.length; i++) {
            yearItems[i] = (i + 1900) + yearTip;
        }
        yearWheel.setViewAdapter(new ArrayWheelAdapter<String>(context, yearItems));
        // Only a positive index is used. An empty birthday gives 0 - 1900 = -1900 and falls back
        // to index 94, which the labels map to 1994. A birthday in 1900 gives index 0 and also
        // falls back to 94.
        yearWheel.setCurrentItem(year > 0 ? year : 94);
        // The listener is attached only after the initial setCurrentItem, so the day wheel is
        // built once explicitly below instead of by the listener.
        yearWheel.addChangingListener(wheelListener);

        String[] monthItems = context.getResources().getStringArray(R.array.month_array);
        monthWheel.setViewAdapter(new ArrayWheelAdapter<String>(context, monthItems));
        monthWheel.setCurrentItem(birthMonth <= 0 ? 0 : birthMonth);
        monthWheel.addChangingListener(wheelListener);

        // The day wheel must be rebuilt for the preselected year and month before its index is
        // set, because updateDays replaces its adapter and resets it to 0.
        updateDays(yearWheel, monthWheel, dayWheel, context);
        dayWheel.setCurrentItem(birthDay <= 0 ? 0 : birthDay);

        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (listener != null) {
                        // Wheel indices are turned back into calendar values: year index 94
                        // becomes 1994, month index 2 becomes 3 and is padded to "03", and day
                        // index 11 becomes 12, which needs no padding.
                        int year = yearWheel.getCurrentItem() + 1900;
                        int month = monthWheel.getCurrentItem() + 1;
                        int day = dayWheel.getCurrentItem() + 1;
                        String m = month < 10 ? "0" + month : month + "";
                        String d = day < 10 ? "0" + day : day + "";
                        listener.onSelectBirthday(year + "-" + m + "-" + d);
                    }
                }
                dialog.dismiss();
            }
        });

        dialog.setContentView(view, new ViewGroup.LayoutParams(DeviceUtils.getScreenWidth(context),
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        Window win = dialog.getWindow();
        win.setGravity(Gravity.BOTTOM);
        win.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        win.setWindowAnimations(R.style.window_anim);

        dialog.show();
    }

    /**
     * Labels are indexed by Calendar.DAY_OF_WEEK minus 1, so index 0 is Sunday, matching that
     * field's Sunday-first numbering.
     */
    private static final String[] weekNamesSundayFirst = new String[] { "周日", "周一", "周二", "周三", "周四", "周五", "周六", };

    /**
     * Updates day wheel. Sets max days according to selected month and year
     */
    public static void updateDays(WheelView yearWheel, WheelView monthWheel, WheelView dayWheel, Context context) {
        // Rebuilds the day wheel with exactly as many labels as the selected month has, then
        // resets it to the first day. Both the birthday dialog and its year/month listener call
        // it.
        Calendar calendar = Calendar.getInstance();
        // The day is set to 1 before the year and month. Otherwise today's day, such as 31, would
        // roll a lenient Calendar into the following month when a shorter month is set.
        calendar.set(Calendar.DATE, 1);
        calendar.set(Calendar.YEAR, 1900 + yearWheel.getCurrentItem());
        calendar.set(Calendar.MONTH, monthWheel.getCurrentItem());

        // For example, year index 100 (2000) with month index 1 yields 29 days, and month index 3
        // yields 30.
        int maxDays = calendar.getActualMaximum(Calendar.DATE);
        String[] dayItems = new String[maxDays];
        String dayTip = context.getString(R.string.day);
        for (int i = 0; i < dayItems.length; i++) {
            dayItems[i] = (i + 1) + dayTip;
        }
        dayWheel.setViewAdapter(new ArrayWheelAdapter<String>(context, dayItems));
        dayWheel.setCurrentItem(0);
    }

    /**
     * Shows a day/hour/minute picker for a start time within the next 366 days. It accepts a
     * choice only if it is in the future and lies strictly between the optional previous and next
     * times; the "now" button reports a fixed resource string instead of a time.
     */
    public static void showSelectLiveTimeDialog(final Context context, String startTime, final String previousTime,
            final String nextTime, final LiveTimeListener listener) {
        final Dialog dialog = new Dialog(context, R.style.no_title_dialog);

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.select_dialog_live_time_wheel_view, null);

        final WheelView dayWheel = (WheelView) view.findViewById(R.id.day_wheel);
        final WheelView hourWheel = (WheelView) view.findViewById(R.id.hour_wheel);
        final WheelView minuteWheel = (WheelView) view.findViewById(R.id.minute_wheel);

        // The day offset that TimeUtils reports between now and startTime is used directly as the
        // day-wheel index. This matches getNextDayLabels, where index 0 is today.
        int day = (int) TimeUtils.getIntervalDays(TimeUtils.getNow(), startTime);
        int hour = TimeUtils.getHour(startTime);
        int minute = TimeUtils.getMinute(startTime);

        // 分钟向上取整到10分钟
        int minuteSlot = 0;
        double tenMinutes = minute * 1.0 / 10;
        // Rounds up to a 10-minute slot. For example, minute 37 gives 3.7 and slot 4 (40 minutes),
        // minute 30 gives exactly 3.0 and slot 3, and minute 0 gives slot 0.
        if (tenMinutes > (int) tenMinutes) {
            minuteSlot = (int) tenMinutes + 1;
        } else {
            minuteSlot = (int) tenMinutes;
        }

        dayWheel.setViewAdapter(new ArrayWheelAdapter<String>(context, getNextDayLabels(366)));
        dayWheel.setCurrentItem(day);

        String[] hourStr = getHourOptions();
        hourWheel.setViewAdapter(new ArrayWheelAdapter<String>(context, hourStr));
        // Slot 6 means the minutes rounded up to the next hour (for example minute 55 gives 5.5,
        // which becomes 6), so the hour wheel is moved forward by one.
        if (minuteSlot == 6) {
            hourWheel.setCurrentItem(hour + 1);
        } else {
            hourWheel.setCurrentItem(hour);
        }

        String[] minuteStr = getMinuteOptions();
        minuteWheel.setViewAdapter(new ArrayWheelAdapter<String>(context, minuteStr));
        minuteWheel.setCurrentItem(minuteSlot);

        view.findViewById(R.id.now).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSelectLiveTime(context.getString(R.string.live_immediately));
                }
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int day = dayWheel.getCurrentItem();
                int hour = hourWheel.getCurrentItem();
                int minute = minuteWheel.getCurrentItem();
                // The date comes from the day offset, the hour is the wheel index, and the minute
                // is the slot times 10, with seconds fixed at 0. The result is then parsed back
                // for comparison.
                String time = TimeUtils.formatYMDHMS(getDateAfterDays(day), hour, minute * 10, 0);
                Date selectDate = TimeUtils.parseDate(time);
                // The choice must be later than the current moment. Each failed check shows a
                // toast and leaves the dialog open so the user can adjust the wheels.
                if (selectDate.after(new Date())) {
                    // 如果传过来“”值，则不会比较
                    if (!StringUtils.isEmpty(previousTime) && selectDate.compareTo(TimeUtils.parseDate(previousTime)) <= 0) {
                        ToastHelper.showToast(context.getString(R.string.tips_live_time_before_previous));
                    } else if (!StringUtils.isEmpty(nextTime)
                            && selectDate.compareTo(TimeUtils.parseDate(nextTime)) >= 0) {
                        ToastHelper.showToast(context.getString(R.string.tips_live_time_after_next));
                    } else {
                        if (listener != null) {
                            listener.onSelectLiveTime(time);
                        }
                        dialog.dismiss();
                    }
                } else {
                    ToastHelper.showToast(context.getString(R.string.tips_live_time_before_now));
                }
            }
        });

        dialog.setContentView(view, new ViewGroup.LayoutParams(DeviceUtils.getScreenWidth(context),
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        Window win = dialog.getWindow();
        win.setGravity(Gravity.BOTTOM);
        win.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        win.setWindowAnimations(R.style.window_anim);

        dialog.show();
    }

    /**
     * Receives either a formatted start time or the live-immediately label string, so
     * implementations must tell the two apart by value.
     */
    public static interface LiveTimeListener {
        void onSelectLiveTime(String time);
    }

    /**
     * Uses the same wheels and preselection as the live-time picker, but offers 365 days and does
     * no range checks on confirm.
     */
    public static void showSelectTimeDialog(final Context context, String startTime, String endTime,
            final TimeSelectListener listener) {
        final Dialog dialog = new Dialog(context, R.style.no_title_dialog);

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.select_dialog_live_time_wheel_view, null);

        final WheelView dayWheel = (WheelView) view.findViewById(R.id.day_wheel);
        final WheelView hourWheel = (WheelView) view.findViewById(R.id.hour_wheel);
        final WheelView minuteWheel = (WheelView) view.findViewById(R.id.minute_wheel);

        int day = (int) TimeUtils.getIntervalDays(TimeUtils.getNow(), startTime);
        int hour = TimeUtils.getHour(startTime);
        int minute = TimeUtils.getMinute(startTime);

        // 分钟向上取整到10分钟
        int minuteSlot = 0;
        double tenMinutes = minute * 1.0 / 10;
        if (tenMinutes > (int) tenMinutes) {
            minuteSlot = (int) tenMinutes + 1;
        } else {
            minuteSlot = (int) tenMinutes;
        }

        dayWheel.setViewAdapter(new ArrayWheelAdapter<String>(context, getNextDayLabels(365)));
        dayWheel.setCurrentItem(day);

        String[] hourStr = getHourOptions();
        hourWheel.setViewAdapter(new ArrayWheelAdapter<String>(context, hourStr));
        if (minuteSlot == 6) {
            hourWheel.setCurrentItem(hour + 1);
        } else {
            hourWheel.setCurrentItem(hour);
        }

        String[] minuteStr = getMinuteOptions();
        minuteWheel.setViewAdapter(new ArrayWheelAdapter<String>(context, minuteStr));
        minuteWheel.setCurrentItem(minuteSlot);

        // Only when endTime is non-empty does the extra button appear, showing endTime as its
        // text. Tapping it reports an empty string instead of a time.
        if (!StringUtils.isEmpty(endTime)) {
            TextView tv_now = (TextView) view.findViewById(R.id.now);
            tv_now.setText(endTime);
            tv_now.setVisibility(View.VISIBLE);
            tv_now.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSelectTime("");
                    }
                    dialog.dismiss();
                }
            });
        }

        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int day = dayWheel.getCurrentItem();
                int hour = hourWheel.getCurrentItem();
                int minute = minuteWheel.getCurrentItem();
                String time = TimeUtils.formatYMDHMS(getDateAfterDays(day), hour, minute * 10, 0);
                if (listener != null) {
                    listener.onSelectTime(time);
                }
                dialog.dismiss();
            }
        });

        dialog.setContentView(view, new ViewGroup.LayoutParams(DeviceUtils.getScreenWidth(context),
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        Window win = dialog.getWindow();
        win.setGravity(Gravity.BOTTOM);
        win.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        win.setWindowAnimations(R.style.window_anim);

        dialog.show();
    }

    /**
     * Builds size labels starting from today. Index 0 is the fixed "today" label, and each later
     * index i is today plus i days, shown as month, day and weekday.
     */
    private static String[] getNextDayLabels(int size) {
        String[] dayLabels = new String[size];

        Date startDate = new Date();

        Calendar calendar = Calendar.getInstance();

        // 将Calendar类的时间设置为现在  
        calendar.setTime(startDate);

        // 第一项为今天，之后从明天开始  
        dayLabels[0] = "今天";
        // The calendar is moved past today before the loop, so label i and getDateAfterDays(i)
        // refer to the same day.
        calendar.add(Calendar.DATE, 1);

        for (int i = 1; i < size; i++) {
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int month1 = calendar.get(Calendar.MONTH) + 1;
            int day1 = calendar.get(Calendar.DAY_OF_MONTH);
            // DAY_OF_WEEK总是从周日(1)开始，与一周的第一天设置无关
            int weekIndex = calendar.get(Calendar.DAY_OF_WEEK) - 1;
            dayLabels[i] = month1 + "月" + day1 + "日 " + weekNamesSundayFirst[weekIndex];

            calendar.add(Calendar.DATE, 1);
        }

        return dayLabels;
    }

    /**
     * Returns the labels "0" through "23", so an hour-wheel index equals the hour of the day.
     */
    private static String[] getHourOptions() {
        String[] hourLabels = new String[24];
        for (int i = 0; i < 24; i++) {
            hourLabels[i] = String.valueOf(i);
        }

        return hourLabels;
    }

    /**
     * 分钟
     * @return
     */
    private static String[] getMinuteOptions() {
        // Returns six labels, "00", "10", ..., "50". A minute-wheel index times 10 gives the
        // minute, and index 0 is padded for display.
        String[] minuteLabels = new String[6];

        minuteLabels[0] = "00";
        for (int i = 1; i < 6; i++) {
            minuteLabels[i] = String.valueOf(i * 10);
        }
        return minuteLabels;
    }

    /**
     * Converts a day-wheel index back into a date string: today plus day days, with Calendar
     * handling month and year rollover, formatted by TimeUtils.formatYMD.
     */
    private static String getDateAfterDays(int day) {
        Date startDate = new Date();

        Calendar calendar = Calendar.getInstance();

        // 将Calendar类的时间设置为现在  
        calendar.setTime(startDate);
        // 往后推day天  
        calendar.add(Calendar.DATE, day);

        int year = calendar.get(Calendar.YEAR);
        int month1 = calendar.get(Calendar.MONTH) + 1;
        int day1 = calendar.get(Calendar.DAY_OF_MONTH);

        return TimeUtils.formatYMD(year, month1, day1);
    }
    /**
     * 显示技能有效期Dialog
     * @param context
     * @param adapter
     * @param listener
     */
    public static void showSkillPeriodValidity(final Context context, SkillPeriodAdapter adapter,
            final SkillPeriodListener listener) {
        // Shows a bottom grid of options. A tap reports the position and the adapter item, then
        // closes the dialog.
        final Dialog dialog = new Dialog(context, R.style.no_title_dialog);

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.select_dialog_period_validity_view, null);
        GridView gridView = (GridView) view.findViewById(R.id.gridview);
        // A transparent selector removes the grid's default press highlight, leaving any highlight
        // to the item views.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (listener != null) {
                    // The item is cast to String, so the adapter passed in must return String
                    // items from getItem.
                    listener.onSelectSkillPeriodValidity(position, (String) adapterView.getAdapter().getItem(position));
                }
                dialog.dismiss();
            }

        });

        dialog.setContentView(view, new ViewGroup.LayoutParams(DeviceUtils.getScreenWidth(context),
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        Window win = dialog.getWindow();
        win.setGravity(Gravity.BOTTOM);
        win.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        win.setWindowAnimations(R.style.window_anim);

        dialog.show();
    }

    /**
     * 显示列表
     * @param context
     * @param adapter
     * @param listener
     */
    public  static  void showList(final Context context,ListAdapter adapter,final ItemClickListener listener){
    	 // Shows any ListAdapter in a bottom sheet. A tap reports the position and the adapter
    	 // item, then closes the sheet.
    	 final Dialog dialog = new Dialog(context, R.style.no_title_dialog);

         LayoutInflater inflater = LayoutInflater.from(context);
        
         // The layout's root view must itself be the ListView, because the inflated view is cast
         // and used directly as the content.
         ListView lv=(ListView) inflater.inflate(R.layout.select_dialog_list, null);
         lv.setAdapter(adapter);
         lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

 			@Override
 			public void onItemClick(AdapterView<?> parent, View itemView, int position,
 					long id) {
 				 if (listener != null) {
 					 listener.onItemClick(position,parent.getAdapter().getItem(position));
                  }
                  dialog.dismiss();
 			}
 		});

         int width=DeviceUtils.getScreenWidth(context);
         // The list is fixed at half the screen height, whatever the number of items, so long
         // lists scroll inside it.
         int height=DeviceUtils.getScreenHeight(context)/2;
         dialog.setContentView(lv, new ViewGroup.LayoutParams(width, height));
         dialog.setCancelable(true);
         dialog.setCanceledOnTouchOutside(true);

         Window win = dialog.getWindow();
         win.setGravity(Gravity.BOTTOM);
         win.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
         win.setWindowAnimations(R.style.window_anim);

         dialog.show();
    }

    /**
     * 颜色选择器dialog
     * @param context
     * @param listener
     */
    public static void showSelectColorDialog(final Context context, final ColorSelectListener listener) {
        final Dialog dialog = new Dialog(context, R.style.no_title_dialog);

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.select_color_dialog_view, null);

        // The three value TextViews are the shared state of this picker. Each seek bar writes its
        // own channel into its TextView and reads the other two back from the others.
        final View colorView = view.findViewById(R.id.color_view);
        final TextView redValue = (TextView) view.findViewById(R.id.red_value);
        final TextView greenValue = (TextView) view.findViewById(R.id.green_value);
        final TextView blueValue = (TextView) view.findViewById(R.id.blue_value);

        SeekBar redSeekBar = (SeekBar) view.findViewById(R.id.red_bar);
        SeekBar greenSeekBar = (SeekBar) view.findViewById(R.id.green_bar);
        SeekBar blueSeekBar = (SeekBar) view.findViewById(R.id.blue_bar);

        redSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                redValue.setText(String.valueOf(progress));
                // Integer.parseInt is applied to the other channels' TextViews, so the layout must
                // start them with integer text, or the first drag throws.
                colorView.setBackgroundColor(Color.rgb(progress, Integer.parseInt(greenValue.getText().toString()),
                        Integer.parseInt(blueValue.getText().toString())));
            }
        });

        greenSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                greenValue.setText(String.valueOf(progress));
                colorView.setBackgroundColor(Color.rgb(Integer.parseInt(redValue.getText().toString()), progress,
                        Integer.parseInt(blueValue.getText().toString())));
            }
        });

        blueSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                blueValue.setText(String.valueOf(progress));
                colorView.setBackgroundColor(Color.rgb(Integer.parseInt(redValue.getText().toString()),
                        Integer.parseInt(greenValue.getText().toString()), progress));
            }
        });

        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The OK handler reports the values shown in the TextViews and does not close
                    // the dialog. Back or an outside touch closes it.
                    int red = Integer.parseInt(redValue.getText().toString());
                    int green = Integer.parseInt(greenValue.getText().toString());
                    int blue = Integer.parseInt(blueValue.getText().toString());
                    listener.onSelectColor(red, green, blue);
                }
            }
        });

        dialog.setContentView(view, new ViewGroup.LayoutParams(DeviceUtils.getScreenWidth(context),
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        Window win = dialog.getWindow();
        win.setGravity(Gravity.BOTTOM);
        win.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        win.setWindowAnimations(R.style.window_anim);

        dialog.show();
    }

    /**
     * 显示套餐选择Dialog
     * @param context
     * @param list
     * @param selectedPosition
     * @param enabled
     * @param type
     * @param joined
     * @param itemClickListener
     * @param applyClickListener
     */
    public static void showSelectSetMealDialog(final Context context, final List<SetMealEntity> list,
            int selectedPosition, boolean enabled, final int type, boolean joined,
            final ItemClickListener itemClickListener, final ApplyClickListener applyClickListener) {
        // Shows a list of set meals. With type 0, it is a plain chooser that closes on a valid
        // tap; with type 1, an apply button's text and enabled state depend on price and whether
        // the user has joined.
        final Dialog dialog = new Dialog(context, R.style.no_title_dialog);

        View view = LayoutInflater.from(context).inflate(R.layout.select_dialog_set_meal_view, null);
        TextView tv_cancel = (TextView) view.findViewById(R.id.cancel);
        ListView listView = (ListView) view.findViewById(R.id.lv);

        final SetMealListAdapter adapter = new SetMealListAdapter(context, type);
        adapter.addDataAndNotify(list);
        // The initial selection is applied before the adapter is attached, so the first draw
        // already shows it. The apply handler reads adapter.selectedPosition.
        adapter.select(selectedPosition);
        listView.setAdapter(adapter);

        TextView tv_apply = (TextView) view.findViewById(R.id.tv_apply);
        if (type == 0) {
            tv_apply.setVisibility(View.GONE);
        } else if (type == 1) {
            tv_apply.setVisibility(View.VISIBLE);
            // Four labels are possible: free and joined (disabled), free and not joined, paid and
            // joined (disabled), and paid and not joined.
            if (StringUtils.isPriceFree(TextFormatUtils2.getServicePrice(list))) {
                if (joined) {
                    tv_apply.setText(context.getString(R.string.btn_had_participate));
                    ViewHelper.disableView(tv_apply);
                } else {
                    tv_apply.setText(context.getString(R.string.btn_need_participate));
                }
            } else if (joined) {
                tv_apply.setText(context.getString(R.string.btn_bought));
                ViewHelper.disableView(tv_apply);
            } else {
                tv_apply.setText(context.getString(R.string.btn_buy));
            }
        }
        // A false enabled disables the button after the labels above are chosen, so it overrides
        // every case, including the ones left enabled.
        if (!enabled) {
            ViewHelper.disableView(tv_apply);
        }

        tv_apply.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (applyClickListener != null) {
                    // A selectedPosition of -1 means nothing is selected: a toast asks for a
                    // choice and the dialog stays open.
                    if (adapter.selectedPosition == -1) {
                        ToastHelper.showToast(context.getString(R.string.select_service_type_label));
                    } else {
                        applyClickListener.onApplyClick(adapter.selectedPosition,
                                adapter.getItem(adapter.selectedPosition));
                        dialog.cancel();
                    }
                }
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // type为0时，只能选择还有剩余名额的套餐
                if (type != 0 || list.get(position).maxNum != 0
                        && list.get(position).maxNum - list.get(position).nowNum != 0) {
                    adapter.select(position);
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position, adapter.getItem(position));
                    }
                    // With type 0, the dialog closes on selection. With other types it stays open
                    // so the user can press apply.
                    if (type == 0) {
                        dialog.cancel();
                    }
                }
            }
        });

        dialog.setContentView(view, new ViewGroup.LayoutParams(DeviceUtils.getScreenWidth(context),
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        Window win = dialog.getWindow();
        win.setGravity(Gravity.BOTTOM);
        win.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        win.setWindowAnimations(R.style.window_anim);

        dialog.show();

        // The layout params exist only after setContentView attached them. The height is then
        // replaced with half the screen's long side instead of WRAP_CONTENT.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = YYApplication.getInstance().screenLongSide / 2;
        view.setLayoutParams(lp);
    }

    public static interface SkillPeriodListener {
        void onSelectSkillPeriodValidity(int position, String validityStr);
    }

    public static interface ColorSelectListener {
        void onSelectColor(int r, int g, int b);
    }

    public static interface TimeSelectListener {
        void onSelectTime(String time);
    }

    public static interface BirthdayListener {
        void onSelectBirthday(String birthday);
    }

    public static interface ProvinceCityListener {
        void onProvinceCitySelected(String province, String city);
    }

    public static interface DoubleSelectListener {
        void onDoubleSelected(String item1, String item2);
    }

    public static interface ApplyClickListener {
        void onApplyClick(int position, Object obj);
    }
    /**
     * 
    * @ClassName: ItemClickListener 
    * @Description:点击某项按钮
     */
    public static interface ItemClickListener{
    	/**
    	 * 
    	* @Title: onItemClick 
    	* @Description: 返回点击位置以及点击对象
    	* @param position 点击位置
    	* @param obj 点击对象
     */
    public void onItemClick(int position,Object obj);
    }
    public static interface SingleSelectListener {
        void onSingleSelected(String item);
    }
    /**
     * 显示“线下支付”Dialog
     * @param context
     */
    public static void showPayOffline(final Context context) {
        // Shows a full-screen offline payment page. Its phone number opens a confirmation dialog,
        // and that dialog's right button opens the dialer.
        final Dialog dialog = new Dialog(context, R.style.no_title_dialog);

        View view = LayoutInflater.from(context).inflate(R.layout.view_pay_offline, null);
        ImageView backBtn = (ImageView) view.findViewById(R.id.title_back);
        TextView servicePhoneTv = (TextView) view.findViewById(R.id.tv_phone);
        
        servicePhoneTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DialogHelper.showDoubleButtonDialog(context, context.getString(R.string.settings_service_phone), context.getString(R.string.cancel),
                        context.getString(R.string.dial), new DialogHelper.DoubleButtonListener() {
                    
                    @Override
                    public void onRightButtonClick() {
                        // ACTION_DIAL only opens the dialer with the number filled in. The user
                        // still places the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                                + context.getString(R.string.settings_service_real_phone)));
                        context.startActivity(intent);
                    }
                    
                    @Override
                    public void onLeftButtonClick() {
                    }
                });
            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The content is sized to the full screen and the window adds no dim flag, because the
        // page covers everything behind it.
        dialog.setContentView(view, new ViewGroup.LayoutParams(DeviceUtils.getScreenWidth(context),
                DeviceUtils.getScreenHeight(context)));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        
        Window win = dialog.getWindow();
        win.setGravity(Gravity.BOTTOM);
        win.setWindowAnimations(R.style.window_anim);
        
        dialog.show();
    }
    /**
     * 显示相关技能Dialog
     * @param context
     * @param list
     * @param previewMode
     */
    public static void showRelatedSkillDialog(final Context context, final List<SkillBasicInfo> list, final boolean previewMode) {
        // Shows a list of related skills. A tap either shows a preview-mode toast or opens the
        // skill's detail page, and the dialog closes in both cases.
        final Dialog dialog = new Dialog(context, R.style.no_title_dialog);

        View contentView = LayoutInflater.from(context).inflate(R.layout.select_dialog_related_skill_view, null);
        TextView tv_close = (TextView) contentView.findViewById(R.id.close);
        ListView listView = (ListView) contentView.findViewById(R.id.lv);

        final LiveRelatedSkillAdapter adapter = new LiveRelatedSkillAdapter(context);
        adapter.setData(list);
        listView.setAdapter(adapter);

        tv_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

          @Override
          public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
              if (previewMode) {
                  ToastHelper.showToast(R.string.disabled_in_preview);
                  dialog.cancel();
              } else {
                  ((BaseViewActivity) context).startUserSkillDetailActivity(list.get(position).id, 0);
                  dialog.cancel();
              }
          }
        });
        dialog.setContentView(contentView, new ViewGroup.LayoutParams(DeviceUtils.getScreenWidth(context),
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        Window win = dialog.getWindow();
        win.setGravity(Gravity.BOTTOM);
        win.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        win.setWindowAnimations(R.style.window_anim);

        dialog.show();

        int count = list.size();
        float height = 93.5f * count + 21;
        int actionHeight = DensityUtils.dp2px(context, height);
        ViewGroup.LayoutParams lp = contentView.getLayoutParams();
        // The height is fixed at half the screen's long side, whatever the number of items, and is
        // set after setContentView has attached the layout params.
        lp.height = YYApplication.getInstance().screenLongSide / 2;
        contentView.setLayoutParams(lp);

    }
}
