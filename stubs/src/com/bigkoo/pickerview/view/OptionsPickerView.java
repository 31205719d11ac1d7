// Stand-in for Android-PickerView (com.bigkoo.pickerview, not served): a dialog with 1-3 linked option wheels.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Wheels for a list, optionally linked to a list per first-level entry and a list per
 * second-level entry (e.g. province / city / district). An entry shows its getPickerViewText()
 * when it has one, else its toString().
 */
public class OptionsPickerView<T> extends BasePickerView {

    private List<T> mOptions1Items;
    private List<? extends List<T>> mOptions2Items;
    private List<? extends List<? extends List<T>>> mOptions3Items;

    private NumberPicker wv1, wv2, wv3;

    public OptionsPickerView(PickerOptions pickerOptions) {
        super(pickerOptions);
    }

    public void setPicker(List<T> optionsItems) {
        setPicker(optionsItems, null, null);
    }

    public void setPicker(List<T> options1Items, List<? extends List<T>> options2Items) {
        setPicker(options1Items, options2Items, null);
    }

    public void setPicker(List<T> options1Items, List<? extends List<T>> options2Items,
                          List<? extends List<? extends List<T>>> options3Items) {
        mOptions1Items = options1Items;
        mOptions2Items = options2Items;
        mOptions3Items = options3Items;
        if (wv1 != null) {
            refreshWheels(0, 0, 0);
        }
    }

    @Override
    protected void onCreateWheels(LinearLayout wheelsLayout) {
        wv1 = newWheel(mPickerOptions.cyclic1);
        wv2 = newWheel(mPickerOptions.cyclic2);
        wv3 = newWheel(mPickerOptions.cyclic3);
        wheelsLayout.addView(wv1);
        wheelsLayout.addView(wv2);
        wheelsLayout.addView(wv3);
        wv1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                int o2 = mPickerOptions.isRestoreItem ? 0 : wv2.getValue();
                int o3 = mPickerOptions.isRestoreItem ? 0 : wv3.getValue();
                refreshWheels(newVal, o2, o3);
            }
        });
        wv2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                int o3 = mPickerOptions.isRestoreItem ? 0 : wv3.getValue();
                refreshWheels(wv1.getValue(), newVal, o3);
            }
        });
        refreshWheels(0, 0, 0);
    }

    /** Fills each wheel from the entries linked to the wheels before it. */
    private void refreshWheels(int o1, int o2, int o3) {
        List<T> level1 = mOptions1Items;
        setWheelValues(wv1, texts(level1), o1);
        o1 = wv1.getValue();

        List<T> level2 = null;
        if (mOptions2Items != null && o1 < mOptions2Items.size()) {
            level2 = mOptions2Items.get(o1);
        }
        setWheelValues(wv2, texts(level2), o2);
        o2 = wv2.getValue();

        List<? extends T> level3 = null;
        if (mOptions3Items != null && o1 < mOptions3Items.size()) {
            List<? extends List<T>> forO1 = mOptions3Items.get(o1);
            if (forO1 != null && o2 < forO1.size()) {
                level3 = forO1.get(o2);
            }
        }
        setWheelValues(wv3, texts(level3), o3);
    }

    private static String[] texts(List<?> items) {
        if (items == null) {
            return new String[0];
        }
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = pickerText(items.get(i));
        }
        return texts;
    }

    private static String pickerText(Object item) {
        if (item == null) {
            return "";
        }
        try {
            // Any item class with a public no-argument getPickerViewText() is shown by that
            // method's result, found by reflection, and a null result shows as an empty string.
            // The library uses that text only for items implementing its IPickerViewData interface
            // and otherwise uses toString().
            Method method = item.getClass().getMethod("getPickerViewText");
            Object text = method.invoke(item);
            return text == null ? "" : String.valueOf(text);
        } catch (ReflectiveOperationException e) {
            return String.valueOf(item);
        }
    }

    @Override
    protected void returnData(View v) {
        if (mPickerOptions.optionsSelectListener != null) {
            int o1 = wv1.getVisibility() == View.VISIBLE ? wv1.getValue() : 0;
            int o2 = wv2.getVisibility() == View.VISIBLE ? wv2.getValue() : 0;
            int o3 = wv3.getVisibility() == View.VISIBLE ? wv3.getValue() : 0;
            mPickerOptions.optionsSelectListener.onOptionsSelect(o1, o2, o3, v);
        }
    }
}
