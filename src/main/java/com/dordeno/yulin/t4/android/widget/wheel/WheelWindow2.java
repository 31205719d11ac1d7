/*
 * Two-wheel picker popup that shows two string lists and reports the pair of selected indices.
 * Both wheels send change events to this one object, which tells them apart by view id and stores
 * each index in its own field. setData builds an ArrayWheelAdapter per array and resets both
 * wheels to 0, so setDefaultSelected must come after it to preselect another pair. OK dismisses
 * and reports both indices; cancel or the top container only dismisses.
 */
package com.dordeno.yulin.t4.android.widget.wheel;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.widget.wheel.adapters.ArrayWheelAdapter;

public class WheelWindow2 implements View.OnClickListener, OnWheelChangedListener {
    private PopupWindow popupWindow;
    private TextView tv_popup_cancel, tv_popup_ok, tv_select_name;
    private WheelView wheelview1, wheelview2;
    private View popContentView;
    /**
     * Indices last reported by wheelview1 and wheelview2; both start at 0.
     */
    private int firstPosition, secondPosition;
    private Context context;
    private String title;

    public WheelWindow2(Context context) {
        this.context = context;
        popContentView = LayoutInflater.from(context).inflate(R.layout.popup_window_two_select, null);
        // Focusable popup sized to fill the whole window, as in the single-wheel picker.
        popupWindow = new PopupWindow(popContentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        // 设置PopupWindow是否能响应点击事件
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.AnimBottom);
        popContentView.setFocusable(true); // 这个很重要
        popContentView.setFocusableInTouchMode(true);
        // Lets the popup window extend past the screen edges instead of being clipped to them.
        popupWindow.setClippingEnabled(false);

        popContentView.findViewById(R.id.popup_slide_des_top_container).setOnClickListener(this);

        wheelview1 = (WheelView) popContentView.findViewById(R.id.wheelview1);
        wheelview2 = (WheelView) popContentView.findViewById(R.id.wheelview2);
        tv_popup_cancel = (TextView) popContentView.findViewById(R.id.tv_popup_cancel);
        tv_popup_ok = (TextView) popContentView.findViewById(R.id.tv_popup_ok);
        tv_select_name = (TextView) popContentView.findViewById(R.id.tv_select_name);
        tv_select_name.setText(title);
        tv_popup_ok.setOnClickListener(this);
        tv_popup_cancel.setOnClickListener(this);

        // Both wheels share this listener; onChanged separates them by id.
        wheelview1.addChangingListener(this);
        wheelview1.setVisibleItems(5);

        wheelview2.addChangingListener(this);
        wheelview2.setVisibleItems(5);
    }

    public void showAsDropDown(View v) {
        popupWindow.showAsDropDown(v);
    }

    public void showAsDropDown(View v, int x, int y) {
        popupWindow.showAsDropDown(v, x, y);
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    public void setData(String selectName, String[] data1, String[] data2) {
        tv_select_name.setText(selectName);
        // Each call builds a fresh adapter over the given array, so a later setData replaces the
        // lists entirely.
        wheelview1.setViewAdapter(new ArrayWheelAdapter<String>(context, data1));
        wheelview1.setCurrentItem(0);
        wheelview2.setViewAdapter(new ArrayWheelAdapter<String>(context, data2));
        wheelview2.setCurrentItem(0);
    }

    public void setOnSelectedListener(OnSelectedListener2 listener) {
        this.onSelectedListener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_popup_cancel:
            case R.id.popup_slide_des_top_container:

                popupWindow.dismiss();

                break;
            case R.id.tv_popup_ok:
                popupWindow.dismiss();
                // The listener is optional; without one, OK just closes the popup.
                if (onSelectedListener != null) {
                    onSelectedListener.onSelected(firstPosition, secondPosition);
                }
                break;
        }
    }

    private OnSelectedListener2 onSelectedListener;

    public interface OnSelectedListener2 {
        void onSelected(int firstIndex, int secondIndex);
    }

    @Override
    public void onChanged(WheelView wheelView, int oldValue, int newValue) {

        // Any wheel other than wheelview1 is treated as the second one, so only these two wheels
        // should be registered.
        if (wheelView.getId() == R.id.wheelview1) {
            firstPosition = newValue;
        } else {
            secondPosition = newValue;
        }
    }

    public void setDefaultSelected(int firstIndex, int secondIndex) {

        // The indices go straight to the wheels; firstPosition and secondPosition follow only
        // through the change events the wheels fire.
        wheelview1.setCurrentItem(firstIndex);
        wheelview2.setCurrentItem(secondIndex);
    }
}
