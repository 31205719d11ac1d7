// Stand-in for Android-PickerView (com.bigkoo.pickerview, not served): a dialog with year, month and day wheels.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

/** Year / month / day wheels starting at today; confirm reports the date at midnight. */
public class TimePickerView extends BasePickerView {

    /**
     * The year range is fixed at these library defaults, and the wheels always start at today. The
     * library's builder also offers setDate and setRangDate; this stub's builder has neither.
     */
    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;

    private NumberPicker wvYear, wvMonth, wvDay;

    public TimePickerView(PickerOptions pickerOptions) {
        super(pickerOptions);
    }

    @Override
    protected void onCreateWheels(LinearLayout wheelsLayout) {
        Calendar today = Calendar.getInstance();
        wvYear = newWheel(false);
        wvMonth = newWheel(true);
        wvDay = newWheel(true);
        wvYear.setMinValue(START_YEAR);
        wvYear.setMaxValue(END_YEAR);
        wvYear.setValue(today.get(Calendar.YEAR));
        wvMonth.setMinValue(1);
        wvMonth.setMaxValue(12);
        wvMonth.setValue(today.get(Calendar.MONTH) + 1);
        wvDay.setMinValue(1);
        updateDays();
        wvDay.setValue(today.get(Calendar.DAY_OF_MONTH));
        NumberPicker.Formatter yearFormatter = new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return value + "年";
            }
        };
        wvYear.setFormatter(yearFormatter);
        wvMonth.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return value + "月";
            }
        });
        wvDay.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return value + "日";
            }
        });
        NumberPicker.OnValueChangeListener monthChanged = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDays();
            }
        };
        wvYear.setOnValueChangedListener(monthChanged);
        wvMonth.setOnValueChangedListener(monthChanged);
        wheelsLayout.addView(wvYear);
        wheelsLayout.addView(wvMonth);
        wheelsLayout.addView(wvDay);
    }

    /** The day wheel ends at the length of the chosen month. */
    private void updateDays() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(wvYear.getValue(), wvMonth.getValue() - 1, 1);
        int max = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        int day = Math.min(wvDay.getValue(), max);
        wvDay.setMaxValue(max);
        wvDay.setValue(Math.max(1, day));
    }

    @Override
    protected void returnData(View v) {
        if (mPickerOptions.timeSelectListener != null) {
            Calendar c = Calendar.getInstance();
            c.clear();
            c.set(wvYear.getValue(), wvMonth.getValue() - 1, wvDay.getValue());
            mPickerOptions.timeSelectListener.onTimeSelect(c.getTime(), v);
        }
    }
}
