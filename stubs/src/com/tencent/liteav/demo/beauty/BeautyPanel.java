// Stand-in for the Tencent beauty-settings demo module's BeautyPanel (LiteAV UI kit that can't run here); a plain stand-in.
package com.tencent.liteav.demo.beauty;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The beauty / filter panel over the recorder. It shows its two pickers as tabs and opens on the
 * one asked for (setFirstPickerType: 0 beauty, 1 filter); a tab can also be chosen by tapping it.
 * The beauty and filter effects themselves belong to the native camera core, which can't load
 * here, so choosing changes only the panel.
 */
public class BeautyPanel extends LinearLayout {
    private static final int PICKER_BEAUTY = 0;
    private static final int PICKER_FILTER = 1;

    private TextView beautyTab;
    private TextView filterTab;
    private int pickerType = PICKER_BEAUTY;

    public BeautyPanel(Context context) {
        super(context);
        init();
    }

    public BeautyPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setBackgroundColor(0xCC000000);
        beautyTab = tab("美颜", PICKER_BEAUTY);
        filterTab = tab("滤镜", PICKER_FILTER);
        show(PICKER_BEAUTY);
    }

    private TextView tab(String label, final int type) {
        TextView tab = new TextView(getContext());
        tab.setText(label);
        tab.setGravity(Gravity.CENTER);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        tab.setPadding(pad, pad, pad, pad);
        tab.setOnClickListener(v -> show(type));
        addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return tab;
    }

    /** Which picker the panel shows first: 0 beauty, 1 filter. */
    public void setFirstPickerType(int type) {
        show(type == PICKER_FILTER ? PICKER_FILTER : PICKER_BEAUTY);
    }

    private void show(int type) {
        pickerType = type;
        beautyTab.setTextColor(type == PICKER_BEAUTY ? Color.WHITE : Color.GRAY);
        filterTab.setTextColor(type == PICKER_FILTER ? Color.WHITE : Color.GRAY);
    }
}
