/*
 * A popup that lets the user pick a year, month, day, hour and minute on five wheels, and reports
 * the choice through OnSelectedListener. The constructor inflates the layout and wires up the
 * wheels, then initData fills each wheel and places it at the current time. Each wheel's change
 * listener keeps two parallel strings per field: a bare number used for day-count math, and a
 * suffixed label that is passed on when OK is tapped. Changing the year or month recomputes the
 * month's length with calDays and rebuilds the day list through initDays. setYears can later
 * replace the year range and reset the date wheels to given defaults.
 */
package com.dordeno.yulin.t4.android.widget.wheel;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.widget.wheel.adapters.ListWheelAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WheelWindowDateAndTimeAndMinutePicker implements View.OnClickListener {
    private PopupWindow popupWindow;
    private View popContentView;
    private Context context;
    /**
     * wheelview1 through wheelview5 show year, month, day, hour and minute in that order, and only
     * the year wheel is non-cyclic.
     */
    private WheelView wheelview1, wheelview2, wheelview3, wheelview4, wheelview5;
    /**
     * Number of years the year wheel offers. initYears adds them from the current year on.
     */
    private static final int YEAR = 100;
    /**
     * Bare numeric strings with no unit, such as "7". calDays and initData parse them with
     * Integer.parseInt, so they must stay digits only.
     */
    private String currentYear;
    private String currentMonth;
    private String currentDay;
    private String currentHour;
    private String currentMinute;
    private TextView tv_popup_cancel, tv_popup_ok, tv_select_name;
    /**
     * The same choices as the current fields but with the unit character appended, such as "7月".
     * These exact strings are what onClick hands to the listener.
     */
    private String selectYear;
    private String selectMonth;
    private String selectDay;
    private String selectHour;
    private String selectMinute;
    /**
     * Backing lists for the five adapters. arry_days is cleared and refilled in place whenever the
     * month length changes.
     */
    private ArrayList<String> arry_years = new ArrayList<String>();
    private ArrayList<String> arry_months = new ArrayList<String>();
    private ArrayList<String> arry_days = new ArrayList<String>();
    private ArrayList<String> arry_hours = new ArrayList<String>();
    private ArrayList<String> arry_minute = new ArrayList<String>();
    /**
     * The change listeners read item text through these fields, so each must be assigned before
     * its wheel's current item is set.
     */
    private ListWheelAdapter<String> mYearAdapter;
    private ListWheelAdapter<String> mMonthAdapter;
    private ListWheelAdapter<String> mDaydapter;
    private ListWheelAdapter<String> mHourdapter;
    private ListWheelAdapter<String> mMinutedapter;
    private OnSelectedListener onSelectedListener;

    public WheelWindowDateAndTimeAndMinutePicker(Context context) {
        currentYear = getYear();
        currentMonth = getMonth();
        currentDay = getDay();
        currentHour = getHour();
        currentMinute = getMinute();
        // Until a wheel moves, OK reports these suffixed values of the current time.
        selectYear = getYear() + "年";
        selectMonth = getMonth() + "月";
        selectDay = getDay() + "日";
        selectHour = getHour() + "时";
        selectMinute = getMinute() + "分";
        this.context = context;
        popContentView = LayoutInflater.from(context).inflate(
                R.layout.popup_window_five_select, null);
        // The window fills the screen and takes focus. Taps on the top container view are routed
        // to onClick, which dismisses it.
        popupWindow = new PopupWindow(popContentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);
        // Returning false consumes nothing, so every touch reaches the popup's normal handling.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // An empty background drawable is set alongside setOutsideTouchable, which PopupWindow
        // relies on to dismiss on outside touches.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.AnimBottom);
        popContentView.setFocusable(true);
        popContentView.setFocusableInTouchMode(true);
        popContentView.findViewById(R.id.popup_slide_des_top_container).setOnClickListener(this);
        wheelview1 = (WheelView) popContentView.findViewById(R.id.wheelview1);
        wheelview1.setCyclic(false);
        wheelview2 = (WheelView) popContentView.findViewById(R.id.wheelview2);
        wheelview2.setCyclic(true);
        wheelview3 = (WheelView) popContentView.findViewById(R.id.wheelview3);
        wheelview3.setCyclic(true);
        wheelview4 = (WheelView) popContentView.findViewById(R.id.wheelview4);
        wheelview4.setCyclic(true);
        wheelview5 = (WheelView) popContentView.findViewById(R.id.wheelview5);
        wheelview5.setCyclic(true);

        tv_popup_cancel = (TextView) popContentView.findViewById(R.id.tv_popup_cancel);
        tv_popup_ok = (TextView) popContentView.findViewById(R.id.tv_popup_ok);
        tv_select_name = (TextView) popContentView.findViewById(R.id.tv_select_name);
        tv_select_name.setText(null);
        tv_popup_ok.setOnClickListener(this);
        tv_popup_cancel.setOnClickListener(this);

        wheelview1.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Item text is the suffixed label, for example "2030年", and dropping its last
                // character gives "2030" for calDays. The day list is then rebuilt, which changes
                // its length only for February (28 or 29 days).
                String target = (String) mYearAdapter.getItemText(wheel.getCurrentItem());
                selectYear = target;
                target = target.substring(0, target.length() - 1).toString();
                currentYear = target;
                int days = calDays(currentYear, currentMonth);
                initDays(days);
                // A new adapter is created over the refilled arry_days so the day wheel picks up
                // the new item count.
                mDaydapter = new ListWheelAdapter<String>(WheelWindowDateAndTimeAndMinutePicker.this.context, arry_days);
                wheelview3.setViewAdapter(mDaydapter);
                wheelview3.setVisibleItems(5);
            }
        });
        wheelview2.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // As with the year, "12月" becomes "12". Moving from month 1 to month 4 shrinks the
                // day count from 31 to 30, and initDays then resets the day wheel to its first
                // entry.
                String target = (String) mMonthAdapter.getItemText(wheel.getCurrentItem());
                selectMonth = target;
                target = target.substring(0, target.length() - 1).toString();
                currentMonth = target;
                int days = calDays(currentYear, currentMonth);
                initDays(days);
                mDaydapter = new ListWheelAdapter<String>(WheelWindowDateAndTimeAndMinutePicker.this.context, arry_days);
                wheelview3.setViewAdapter(mDaydapter);
                wheelview3.setVisibleItems(5);
            }
        });
        wheelview2.setVisibleItems(5);
        wheelview3.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Day, hour and minute changes update only their own pair of strings, and no other
                // wheel depends on them.
                String target = (String) mDaydapter.getItemText(wheel.getCurrentItem());
                selectDay = target;
                target = target.substring(0, target.length() - 1).toString();
                currentDay = target;
            }
        });
        wheelview3.setVisibleItems(5);
        wheelview4.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String target = (String) mHourdapter.getItemText(wheel.getCurrentItem());
                selectHour = target;
                target = target.substring(0, target.length() - 1).toString();
                currentHour = target;
            }
        });
        wheelview4.setVisibleItems(5);
        wheelview5.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String target = (String) mMinutedapter.getItemText(wheel.getCurrentItem());
                selectMinute = target;
                target = target.substring(0, target.length() - 1).toString();
                currentMinute = target;
            }
        });
        wheelview5.setVisibleItems(5);
        initData();
    }

    /**
     * Wheels are filled in the order year, month, day, hour, minute; days must come after the
     * month because their count depends on currentYear and currentMonth. Year index 0 is the
     * current year because initYears starts there. The day index is the day minus one, and hour
     * and minute indices equal their values because those lists start at 0.
     */
    private void initData() {
        // 初始化年
        initYears();
        mYearAdapter = new ListWheelAdapter<String>(context, arry_years);
        wheelview1.setViewAdapter(mYearAdapter);
        wheelview1.setVisibleItems(5);
        wheelview1.setCurrentItem(0);
        // 初始化月
        initMonths();
        mMonthAdapter = new ListWheelAdapter<String>(context, arry_months);
        wheelview2.setViewAdapter(mMonthAdapter);
        wheelview2.setVisibleItems(5);
        wheelview2.setCurrentItem(caculateMonthIndex(currentMonth));
        // 初始化天
        int days = calDays(currentYear, currentMonth);
        initDays(days);
        mDaydapter = new ListWheelAdapter<String>(context, arry_days);
        wheelview3.setViewAdapter(mDaydapter);
        wheelview3.setVisibleItems(5);
        // For example, day "15" gives index 14, whose label is "15日".
        wheelview3.setCurrentItem(Integer.parseInt(currentDay) - 1);

        // 初始化时
        initHours();
        mHourdapter = new ListWheelAdapter<String>(context, arry_hours);
        wheelview4.setViewAdapter(mHourdapter);
        wheelview4.setVisibleItems(5);
        wheelview4.setCurrentItem(Integer.parseInt(currentHour));
        // 初始化分
        initMinute();
        mMinutedapter = new ListWheelAdapter<String>(context, arry_minute);
        wheelview5.setViewAdapter(mMinutedapter);
        wheelview5.setVisibleItems(5);
        wheelview5.setCurrentItem(Integer.parseInt(currentMinute));
    }

    /**
     * Counts up from 1 until num equals the month, so "3" gives 2. The loop stops at 11, so "12"
     * and any value outside 1 to 11 give 11, and a non-numeric string throws
     * NumberFormatException.
     */
    private int caculateMonthIndex(String month) {
        int index = 0;
        for (int num = 1; num < 12; ++num) {
            if (Integer.parseInt(month) == num) {
                break;
            }
            index++;
        }
        return index;
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    public void showAsDropDown(View view) {
        popupWindow.showAsDropDown(view);
    }

    public void showAsDropDown(View anchor, int xoff, int yoff) {
        popupWindow.showAsDropDown(anchor, xoff, yoff);
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    /**
     * The background container and Cancel only dismiss. OK dismisses first, then passes the five
     * suffixed labels, which hold the last wheel changes or the defaults set by the constructor or
     * setYears.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.popup_slide_des_top_container:
                popupWindow.dismiss();
                break;
            case R.id.tv_popup_cancel:
                popupWindow.dismiss();
                break;

            case R.id.tv_popup_ok:
                popupWindow.dismiss();
                // A listener is optional, and without one OK only closes the popup.
                if (onSelectedListener != null)
                    onSelectedListener.onSelected(selectYear, selectMonth, selectDay, selectHour, selectMinute);
                break;
            default:
                break;
        }
    }

    public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
        this.onSelectedListener = onSelectedListener;
    }

    /**
     * 得到当前年
     */
    public String getYear() {
        return Calendar.getInstance().get(Calendar.YEAR) + "";
    }

    /**
     * 得到当前月
     */
    public String getMonth() {
        // Calendar.MONTH counts from 0, so adding 1 gives 1 to 12 as used by the month wheel and
        // calDays.
        return ((Calendar.getInstance().get(Calendar.MONTH)) + 1) + "";
    }

    /**
     * 得到当前日
     */
    public String getDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH) + "";
    }

    /**
     * 得到当前小时
     */
    public String getHour() {
        // HOUR_OF_DAY gives 0 to 23, which matches the index of the hour list.
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + "";
    }

    /**
     * 得到当前分
     */
    public String getMinute() {
        return Calendar.getInstance().get(Calendar.MINUTE) + "";
    }

    /**
     * Appends YEAR labels from the current year upward, the last one 99 years ahead. The list is
     * not cleared first, so each call adds another YEAR entries.
     */
    public void initYears() {
        int initYear = Integer.parseInt(getYear());
        for (int i = initYear; i < initYear + YEAR; i++) {
            arry_years.add(i + "年");
        }
    }

    public void initMonths() {
        arry_months.clear();
        for (int i = 1; i <= 12; i++) {
            arry_months.add(i + "月");
        }
    }

    /**
     * The reset check uses calDays(currentYear, currentMonth) rather than days, and every caller
     * here passes that same value. When the new length is shorter than the current list, for
     * example 31 days down to 28, the wheel is moved to the first entry and selectDay becomes "1日"
     * before the list shrinks; currentDay is left as it was. On the first call the list is empty,
     * so no reset happens.
     */
    public void initDays(int days) {
        if (calDays(currentYear, currentMonth) < arry_days.size()) {
            wheelview3.setCurrentItem(0);
            selectDay = "1日";
        }
        // Refilled in place, so the labels run from "1日" to days followed by "日".
        arry_days.clear();
        for (int i = 1; i <= days; i++) {
            arry_days.add(i + "日");
        }

    }

    /**
     * Hours run 0 to 23, so each hour's index equals its value.
     */
    public void initHours() {
        arry_hours.clear();
        for (int i = 0; i < 24; i++) {
            arry_hours.add(i + "时");
        }
    }

    /**
     * Minutes run 0 to 59, so each minute's index equals its value.
     */
    public void initMinute() {
        arry_minute.clear();
        for (int i = 0; i < 60; i++) {
            arry_minute.add(i + "分");
        }
    }

    /**
     * Replaces the year entries with the caller's labels and resets the year, month and day wheels
     * to the defaults. The hour and minute wheels are not rebuilt: selectHour is rebuilt from
     * currentHour and selectMinute keeps its value. Each data entry should end in one unit
     * character, because the year listener strips the last character and calDays parses the rest.
     * defMonth and defDay must be numeric.
     */
    public void setYears(List<String> data, String defYear, String defMonth, String defDay) {
        arry_years.clear();
        for (String itemData : data) {
            arry_years.add(itemData);
        }
        currentYear = defYear;
        currentMonth = defMonth;
        currentDay = defDay;

        selectYear = defYear + "年";
        selectMonth = defMonth + "月";
        selectDay = defDay + "日";
        selectHour = currentHour + "时";

        mYearAdapter = new ListWheelAdapter<String>(context, arry_years);
        wheelview1.setViewAdapter(mYearAdapter);
        wheelview1.setVisibleItems(5);
        // The wheel is placed at the entry that equals defYear followed by its unit suffix.
        wheelview1.setCurrentItem(arry_years.indexOf(currentYear + "年"));
        // 初始化月
        initMonths();
        mMonthAdapter = new ListWheelAdapter<String>(context, arry_months);
        wheelview2.setViewAdapter(mMonthAdapter);
        wheelview2.setVisibleItems(5);
        wheelview2.setCurrentItem(caculateMonthIndex(currentMonth));
        // 初始化天
        int days = calDays(currentYear, currentMonth);
        initDays(days);
        mDaydapter = new ListWheelAdapter<String>(context, arry_days);
        wheelview3.setViewAdapter(mDaydapter);
        wheelview3.setVisibleItems(5);
        wheelview3.setCurrentItem(Integer.parseInt(currentDay) - 1);
    }

    /**
     * Applies the Gregorian leap rule: divisible by 4 but not by 100, or divisible by 400. So 1900
     * gives February 28 days and 2000 gives 29. A month outside 1 to 12 falls to default and
     * returns 0, which leaves the day list empty, and non-numeric input throws
     * NumberFormatException.
     */
    public int calDays(String year, String month) {
        int days = 0;
        boolean isLeap = (Integer.parseInt(year) % 4 == 0 && Integer.parseInt(year) % 100 != 0)
                || Integer.parseInt(year) % 400 == 0;
        switch (Integer.parseInt(month)) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                days = 31;
                break;
            case 2:
                days = isLeap ? 29 : 28;
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                days = 30;
                break;
            default:
                break;
        }
        return days;
    }

    /**
     * Called from onClick after dismissal. Each argument keeps its unit suffix, so a receiver that
     * wants numbers must strip the last character.
     */
    public interface OnSelectedListener {
        public void onSelected(String selectYear, String selectMonth, String selectDay, String selectHour, String selectMinute);
    }

}
