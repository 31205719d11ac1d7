/*
 * Builds a full-screen popup from a five-wheel layout, fills the year, month and hour lists once
 * and the day list from the chosen year and month, and refills the day list whenever the year or
 * month wheel turns. Each wheel index maps straight onto a Calendar field: the month index is
 * Calendar.MONTH, the hour index is HOUR_OF_DAY, and the day index is the day of month minus one.
 * Callers construct it, optionally set a listener, then show it. Any click dismisses it, but only
 * OK reports a choice.
 */
package com.dordeno.yulin.t4.android.widget.wheel;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.widget.wheel.adapters.ListWheelAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Bottom popup with four wheels: year (this year and the next ten), month, day and hour, starting
 * at the current hour. OK reports the choice with its unit suffixes, e.g. "2024年", "3月", "15日",
 * "9时". It uses the five-wheel popup layout with the minute wheel hidden.
 */
public class WheelWindowDateAndTimePicker implements View.OnClickListener {
    /**
     * Years run from the current year Y to Y + YEAR_SPAN inclusive, so the year wheel holds eleven
     * entries.
     */
    private static final int YEAR_SPAN = 10;

    public interface OnSelectedListener {
        /**
         * Gets the four selected entries exactly as stored, unit suffix included; no minute value
         * is passed.
         */
        void onSelected(String year, String month, String day, String time);
    }

    private final PopupWindow popupWindow;
    private final Context context;
    private final WheelView yearWheel, monthWheel, dayWheel, hourWheel;
    /**
     * Backing lists of the wheels. fillDays clears and refills days in place, while the other
     * three are filled once in the constructor.
     */
    private final List<String> years = new ArrayList<>();
    private final List<String> months = new ArrayList<>();
    private final List<String> days = new ArrayList<>();
    private final List<String> hours = new ArrayList<>();
    private OnSelectedListener onSelectedListener;

    public WheelWindowDateAndTimePicker(Context context) {
        this.context = context;
        View popContentView = LayoutInflater.from(context).inflate(R.layout.popup_window_five_select, null);
        // The last argument makes the window focusable.
        popupWindow = new PopupWindow(popContentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // Colour 0 gives a fully transparent background, so the full-screen content view shows
        // through it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.AnimBottom);
        // A tap on the area above the wheels lands in onClick's non-OK branch, which dismisses the
        // popup just as cancel does.
        popContentView.findViewById(R.id.popup_slide_des_top_container).setOnClickListener(this);
        popContentView.findViewById(R.id.tv_popup_cancel).setOnClickListener(this);
        popContentView.findViewById(R.id.tv_popup_ok).setOnClickListener(this);
        ((TextView) popContentView.findViewById(R.id.tv_select_name)).setText(null);

        yearWheel = (WheelView) popContentView.findViewById(R.id.wheelview1);
        monthWheel = (WheelView) popContentView.findViewById(R.id.wheelview2);
        dayWheel = (WheelView) popContentView.findViewById(R.id.wheelview3);
        hourWheel = (WheelView) popContentView.findViewById(R.id.wheelview4);
        // The layout has five wheels; the fifth is hidden because this picker stops at the hour.
        popContentView.findViewById(R.id.wheelview5).setVisibility(View.GONE);
        // The year wheel is left non-cyclic, so it stops at its first and last year; the other
        // three wrap around.
        monthWheel.setCyclic(true);
        dayWheel.setCyclic(true);
        hourWheel.setCyclic(true);

        Calendar now = Calendar.getInstance();
        int thisYear = now.get(Calendar.YEAR);
        for (int y = thisYear; y <= thisYear + YEAR_SPAN; y++) years.add(y + "年");
        for (int m = 1; m <= 12; m++) months.add(m + "月");
        for (int h = 0; h < 24; h++) hours.add(h + "时");

        // Order matters: the year and month wheels must hold their indexes before fillDays reads
        // them, and the day wheel is set up only after fillDays, because the day list is empty
        // until then.
        setUp(yearWheel, years, 0);
        setUp(monthWheel, months, now.get(Calendar.MONTH));
        fillDays();
        setUp(dayWheel, days, now.get(Calendar.DAY_OF_MONTH) - 1);
        // Hours start at 0, so HOUR_OF_DAY is already the index; for example, 9 selects "9时".
        setUp(hourWheel, hours, now.get(Calendar.HOUR_OF_DAY));

        OnWheelChangedListener monthOrYear = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // The day list follows the month's length (and February's in leap years).
                int day = dayWheel.getCurrentItem();
                fillDays();
                dayWheel.setViewAdapter(new ListWheelAdapter<>(WheelWindowDateAndTimePicker.this.context, days));
                // The old index is clamped to the new last day. For example, with 31日 (index 30)
                // selected, a switch to February of a leap year gives 29 days, so the wheel moves
                // to min(30, 28) = 28, which is "29日".
                dayWheel.setCurrentItem(Math.min(day, days.size() - 1));
            }
        };
        // The year wheel also triggers the refill, because February's length depends on the year.
        yearWheel.addChangingListener(monthOrYear);
        monthWheel.addChangingListener(monthOrYear);
    }

    private void setUp(WheelView wheel, List<String> items, int current) {
        wheel.setViewAdapter(new ListWheelAdapter<>(context, items));
        wheel.setVisibleItems(5);
        wheel.setCurrentItem(current);
    }

    /**
     * Counts the days of the selected month and rebuilds the day list as "1日" up to that count.
     */
    private void fillDays() {
        Calendar c = Calendar.getInstance();
        // Clearing drops today's day of month. Without it, a day such as 31 combined with February
        // would roll over into March and give March's length.
        c.clear();
        c.set(Calendar.YEAR, Integer.parseInt(strip(years.get(yearWheel.getCurrentItem()))));
        c.set(Calendar.MONTH, monthWheel.getCurrentItem());
        // Example: year 2024 and month index 1 (February) give 29; month index 3 (April) gives 30.
        int count = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        days.clear();
        for (int d = 1; d <= count; d++) days.add(d + "日");
    }

    /**
     * Drops the last character, which is the one-character unit suffix, so "2024年" becomes "2024".
     * An empty string would throw.
     */
    private static String strip(String withUnit) {
        return withUnit.substring(0, withUnit.length() - 1);
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        this.onSelectedListener = listener;
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_popup_ok) {
            // The popup is dismissed before the listener runs.
            popupWindow.dismiss();
            if (onSelectedListener != null) {
                // The day is read from the current day list, which fillDays keeps matching the
                // chosen year and month.
                onSelectedListener.onSelected(years.get(yearWheel.getCurrentItem()), months.get(monthWheel.getCurrentItem()),
                        days.get(dayWheel.getCurrentItem()), hours.get(hourWheel.getCurrentItem()));
            }
        } else {
            popupWindow.dismiss();
        }
    }
}
