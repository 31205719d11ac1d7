/*
 * Shows a popup with three wheels for picking a year, month and day, and reports the choice when
 * it is confirmed. The constructor inflates the layout, wires the wheels and then runs initData.
 * initData fills the years from 1970 up to the current year, the twelve months and the days of the
 * current month, then moves the wheels to today or to a preset hyphen-joined date. Year and month
 * changes rebuild the day list through calDays and initDays, so the day wheel follows the length
 * of the chosen month. Two sets of state are kept in step: bare numbers in the current fields for
 * calculation, and suffixed labels in the select fields for the listener.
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
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.utils.NullUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Holds the popup, its wheels and the picked date, and handles clicks on its own buttons.
 */
public class WheelWindowDate implements View.OnClickListener {
    private WheelView wheelview1, wheelview2, wheelview3;
    private ListWheelAdapter mYearAdapter, mMonthAdapter, mDaydapter;

    private TextView tv_popup_cancel, tv_popup_ok;
    private OnSelectedListener onSelectedListener;
    private Context context;
    private View popContentView;
    private PopupWindow popupWindow;
    private TextView tv_select_name;
    /**
     * Bare numeric strings of the picked date, used by calDays and for index lookups. They start
     * at today because initData reads them before any wheel moves.
     */
    private String currentYear = getYear();
    private String currentMonth = getMonth();
    private String currentDay = getDay();
    /**
     * Labels with the 年/月/日 suffix, exactly as the wheels show them; these are what onSelected
     * receives.
     */
    private String selectYear = getYear() + "年";
    private String selectMonth = getMonth() + "月";
    private String selectDay = getDay() + "日";
    /**
     * Backing lists for the three adapters; arry_days is cleared and refilled whenever the month
     * length may change.
     */
    private List<String> arry_years = new ArrayList<String>();
    private List<String> arry_months = new ArrayList<String>();
    private List<String> arry_days = new ArrayList<String>();

    public WheelWindowDate(Context context, String date) {
        this.context = context;
        popContentView = LayoutInflater.from(context)
                .inflate(R.layout.wheel_window_three_select, null);
        popupWindow = new PopupWindow(popContentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                return false;
            }
        });
        popupWindow.setBackgroundDrawable(new BitmapDrawable());// 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.AnimBottom);
        popContentView.setFocusable(true);
        popContentView.setFocusableInTouchMode(true);
        popContentView.findViewById(R.id.popup_slide_des_top_container).setOnClickListener(this);
        wheelview1 = (WheelView) popContentView.findViewById(R.id.wheelview1);
        // The year wheel does not wrap, so scrolling stops at the first and last years in the
        // list; the month and day wheels wrap around.
        wheelview1.setCyclic(false);
        wheelview2 = (WheelView) popContentView.findViewById(R.id.wheelview2);
        wheelview2.setCyclic(true);
        wheelview3 = (WheelView) popContentView.findViewById(R.id.wheelview3);
        wheelview3.setCyclic(true);
        tv_popup_cancel = (TextView) popContentView.findViewById(R.id.tv_popup_cancel);
        tv_popup_ok = (TextView) popContentView.findViewById(R.id.tv_popup_ok);
        tv_select_name = (TextView) popContentView.findViewById(R.id.tv_select_name);
        tv_select_name.setText(null);
        tv_popup_ok.setOnClickListener(this);
        tv_popup_cancel.setOnClickListener(this);

        wheelview1.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Reads the label at the wheel's current position and drops its one-character
                // suffix, e.g. "2020年" becomes "2020".
                String currentText = (String) mYearAdapter.getItemText(wheel.getCurrentItem());
                selectYear = currentText;
                currentYear = currentText.substring(0, currentText.length() - 1).toString();

                // A new year can change the length of February, so the day list is rebuilt for the
                // current month and a fresh adapter is set on the day wheel.
                initDays(calDays(currentYear, currentMonth));
                mDaydapter = new ListWheelAdapter(WheelWindowDate.this.context, arry_days);
                wheelview3.setViewAdapter(mDaydapter);
                wheelview3.setVisibleItems(5);

            }
        });

        wheelview2.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String currentText = (String) mMonthAdapter.getItemText(wheel.getCurrentItem());
                selectMonth = currentText;
                currentMonth = currentText.substring(0, currentText.length() - 1).toString();

                // Same rebuild as for the year wheel: going from a 31-day month to a 30-day one
                // shrinks the list, and initDays then moves the day wheel back to the first day.
                initDays(calDays(currentYear, currentMonth));
                mDaydapter = new ListWheelAdapter(WheelWindowDate.this.context, arry_days);
                wheelview3.setViewAdapter(mDaydapter);
                wheelview3.setVisibleItems(5);
            }
        });
        wheelview2.setVisibleItems(5);

        wheelview3.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Only records the day, since the number of days does not depend on it.
                String currentText = (String) mDaydapter.getItemText(wheel.getCurrentItem());
                selectDay = currentText;
                currentDay = currentText.substring(0, currentText.length() - 1).toString();
            }
        });
        wheelview3.setVisibleItems(5);

        // Runs last, after all views and listeners exist, because it sets adapters and current
        // items on every wheel.
        initData(date);

    }

    /**
     * 初始化年月日
     *
     * @param date 时间
     */
    private void initData(String date) {
        initYears();
        mYearAdapter = new ListWheelAdapter(context, arry_years);
        wheelview1.setViewAdapter(mYearAdapter);
        wheelview1.setVisibleItems(5);

        initMonths();
        mMonthAdapter = new ListWheelAdapter(context, arry_months);
        wheelview2.setViewAdapter(mMonthAdapter);
        wheelview2.setVisibleItems(5);

        initDays(calDays(currentYear, currentMonth));
        mDaydapter = new ListWheelAdapter(context, arry_days);
        wheelview3.setViewAdapter(mDaydapter);
        wheelview3.setVisibleItems(5);

        // Defaults are the last year in the list, which initYears makes the current year, today's
        // month, and today's day as a zero-based index.
        int yearItem = mYearAdapter.getItemsCount() - 1;
        int monthItem = caculateMonthIndex(currentMonth);
        int dayItem = Integer.parseInt(currentDay) - 1;
        // A non-empty date is split on hyphens and needs at least three parts, year first, e.g.
        // "2015-2-9".
        if (!NullUtil.isStringEmpty(date)) {
            String[] split = date.split("-");
            String year = split[0];
            String month = split[1];
            String day = split[2];
            // Each part is compared as a number with the label minus its suffix, so "03" matches
            // "3月"; a value that is not in the list leaves the default index.
            for (String year1 : arry_years) {
                String substring = year1.substring(0, year1.length() - 1);
                int i = UnitSociax.stringParseInt(substring);
                int i1 = UnitSociax.stringParseInt(year);
                if (i == i1) {
                    yearItem = arry_years.indexOf(year1);
                }
            }
            for (String month1 : arry_months) {
                String substring = month1.substring(0, month1.length() - 1);
                int i = UnitSociax.stringParseInt(substring);
                int i1 = UnitSociax.stringParseInt(month);
                if (i == i1) {
                    monthItem = arry_months.indexOf(month1);
                }
            }
            // The current fields are set from the matched indexes before the day list is rebuilt,
            // so that the day search runs over the preset month and not over today's.
            String yearText = arry_years.get(yearItem);
            currentYear = yearText.substring(0, yearText.length() - 1);
            currentMonth = String.valueOf(monthItem + 1);
            initDays(calDays(currentYear, currentMonth));
            // arry_days now holds the days of the preset month here, so a day beyond that count
            // keeps the default.
            for (String day1 : arry_days) {
                String substring = day1.substring(0, day1.length() - 1);
                int i = UnitSociax.stringParseInt(substring);
                int i1 = UnitSociax.stringParseInt(day);
                if (i == i1) {
                    dayItem = arry_days.indexOf(day1);
                }
            }
        }
        wheelview1.setCurrentItem(yearItem);
        wheelview2.setCurrentItem(monthItem);
        wheelview3.setCurrentItem(dayItem);
        // Reads the labels back from the adapters, so the select fields and currentDay match what
        // the wheels actually show.
        selectYear = (String) mYearAdapter.getItemText(wheelview1.getCurrentItem());
        selectMonth = (String) mMonthAdapter.getItemText(wheelview2.getCurrentItem());
        selectDay = (String) mDaydapter.getItemText(wheelview3.getCurrentItem());
        currentDay = selectDay.substring(0, selectDay.length() - 1);
    }

    /**
     * Maps a month number to its zero-based wheel index by counting up from 1: "3" returns 2. The
     * loop ends at 11, so "12" falls through and returns 11, as does any value outside 1 to 11.
     */
    private int caculateMonthIndex(String currentMonth) {
        int monthIndex = 0;
        for (int i = 1; i < 12; i++) {
            if (Integer.parseInt(currentMonth) == i) {
                return monthIndex;
            }
            monthIndex++;
        }
        return monthIndex;
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    /**
     * The popup is built in the constructor at full-screen size; these methods only forward to
     * PopupWindow.
     */
    public void showAsDropDown(View anchor) {
        popupWindow.showAsDropDown(anchor);
    }

    public void showAsDropDown(View anchor, int xoff, int yoff) {
        popupWindow.showAsDropDown(anchor, xoff, yoff);
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Dismisses first, then passes the suffixed labels, e.g. "2020年", "2月", "29日".
            case R.id.tv_popup_ok:
                popupWindow.dismiss();
                if (onSelectedListener != null) {
                    onSelectedListener.onSelected(selectYear, selectMonth, selectDay);
                }
                break;
            case R.id.tv_popup_cancel:
                popupWindow.dismiss();
                break;
            // Tapping the top container closes the popup without reporting a selection.
            case R.id.popup_slide_des_top_container:
                popupWindow.dismiss();
                break;
            default:
                break;

        }
    }

    public interface OnSelectedListener {
        public void onSelected(String year, String month, String day);
    }

    public void setOnSelectedListener(OnSelectedListener _listener) {
        this.onSelectedListener = _listener;
    }

    /**
     * 得到当前年
     *
     * @return
     */
    public String getYear() {
        return "" + Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * 得到当前月
     *
     * @return
     */
    public String getMonth() {
        // Calendar.MONTH counts from 0, so 1 is added to give 1 to 12.
        return "" + (Calendar.getInstance().get(Calendar.MONTH) + 1);
    }

    /**
     * 得到当前日
     *
     * @return
     */
    public String getDay() {
        return "" + Calendar.getInstance().get(Calendar.DATE);
    }

    /**
     * 加载年
     */
    public void initYears() {
        // Appends without clearing; initData calls it once, and the range ends at the year held in
        // currentYear.
        for (int i = 1970; i <= Integer.parseInt(currentYear); i++) {
            arry_years.add(i + "年");
        }
    }

    /**
     * 加载月
     */
    public void initMonths() {
        arry_months.clear();
        for (int i = 1; i <= 12; i++) {
            arry_months.add(i + "月");
        }
    }

    /**
     * 加载日
     *
     * @param day
     */
    public void initDays(int day) {
        // Compares the new month length with the list before it is cleared. The parameter is not
        // used here, but each caller in this class passes calDays for these same fields. When the
        // list shrinks, e.g. from 31 to 28 days, the wheel and selectDay go back to day one. On
        // the first call the list is empty, so nothing is reset.
        if (calDays(currentYear, currentMonth) < arry_days.size()) {
            wheelview3.setCurrentItem(0);
            selectDay = 1 + "日";
        }
        arry_days.clear();
        for (int i = 1; i <= day; i++) {
            arry_days.add(i + "日");
        }
    }

    /**
     * @param years
     */
    public void setYears(List<String> years, final String year, final String month,
                         final String day) {
        // Replaces the year list with the caller's strings. They need the 年 suffix, because the
        // wheel is positioned with indexOf on year + "年".
        arry_years.clear();
        for (String s : years) {
            arry_years.add(s);
        }
        // year, month and day are bare numbers, like the current fields; day is used directly as a
        // one-based index into the day wheel.
        currentYear = year;
        currentMonth = month;
        currentDay = day;

        selectYear = year + "年";
        selectMonth = month + "月";
        selectDay = day + "日";

        mYearAdapter = new ListWheelAdapter(context, arry_years);
        wheelview1.setViewAdapter(mYearAdapter);
        wheelview1.setVisibleItems(5);
        wheelview1.setCurrentItem(arry_years.indexOf(selectYear));
        initMonths();
        mMonthAdapter = new ListWheelAdapter(context, arry_months);
        wheelview2.setViewAdapter(mMonthAdapter);
        wheelview2.setVisibleItems(5);
        wheelview2.setCurrentItem(caculateMonthIndex(currentMonth));
        initDays(calDays(currentYear, currentMonth));
        mDaydapter = new ListWheelAdapter(context, arry_days);
        wheelview3.setViewAdapter(mDaydapter);
        wheelview3.setVisibleItems(5);
        wheelview3.setCurrentItem(Integer.parseInt(currentDay) - 1);
    }

    /**
     * @param Year  年
     * @param Month 月
     * @return 该月多少天
     */
    public int calDays(String Year, String Month) {
        int days = 0;// 该月多少天
        boolean isLeapyear = false; // 是否为闰年
        // 判断是否为闰年
        if ((Integer.parseInt(Year) % 4 == 0 && Integer.parseInt(Year) % 100 != 0)
                || Integer.parseInt(Year) % 400 == 0) {
            isLeapyear = true;
        } else {
            isLeapyear = false;
        }
        // 计算多少天
        switch (Integer.parseInt(Month)) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                days = 31;
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                days = 30;
                break;
            case 2:
                if (isLeapyear) {
                    days = 29;
                } else {
                    days = 28;
                }
                break;
        }
        return days;
    }
}
