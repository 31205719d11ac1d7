/*
 * Three-wheel picker popup that shows three string arrays and reports the three selected indices.
 * All three wheels report changes to this object, which maps each event to a field by view id.
 * setData installs an ArrayWheelAdapter per array and resets each wheel to 0, so
 * setDefaultSelected must follow it to preselect other items. Unlike the other pickers, OK here
 * does not close the popup; getPopupWindow exposes it so a listener or caller can dismiss it.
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

public class WheelWindow3 implements View.OnClickListener, OnWheelChangedListener {
    private PopupWindow popupWindow;
    private TextView tv_popup_cancel, tv_popup_ok, tv_select_name;
    private WheelView wheelview1, wheelview2, wheelview3;
    private View popContentView;
    /**
     * Last index reported by each of the three wheels; all start at 0.
     */
    private int firstPosition, secondPosition, thirdPosition;
    private Context context;
    private String title;

    public WheelWindow3(Context context) {
        this.context = context;
        popContentView = LayoutInflater.from(context).inflate(R.layout.popup_window_three_select, null);
        popupWindow = new PopupWindow(popContentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        // 设置PopupWindow是否能响应点击事件
        popupWindow.setTouchable(true);
        // Passes every touch on to the popup's normal handling.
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

        // Tapping this container dismisses the popup, the same as cancel.
        popContentView.findViewById(R.id.popup_slide_des_top_container).setOnClickListener(this);

        wheelview1 = (WheelView) popContentView.findViewById(R.id.wheelview1);
        wheelview2 = (WheelView) popContentView.findViewById(R.id.wheelview2);
        wheelview3 = (WheelView) popContentView.findViewById(R.id.wheelview3);
        tv_popup_cancel = (TextView) popContentView.findViewById(R.id.tv_popup_cancel);
        tv_popup_ok = (TextView) popContentView.findViewById(R.id.tv_popup_ok);
        tv_select_name = (TextView) popContentView.findViewById(R.id.tv_select_name);
        tv_select_name.setText(title);
        tv_popup_ok.setOnClickListener(this);
        tv_popup_cancel.setOnClickListener(this);

        // The three wheels share one change listener, distinguished by id in onChanged.
        wheelview1.addChangingListener(this);
        wheelview1.setVisibleItems(5);

        wheelview2.addChangingListener(this);
        wheelview2.setVisibleItems(5);

        wheelview3.addChangingListener(this);
        wheelview3.setVisibleItems(5);
    }

    /**
     * Gives callers the underlying PopupWindow, for instance to dismiss it after OK, which onClick
     * does not do itself.
     */
    public PopupWindow getPopupWindow() {
        return popupWindow;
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

    public void setData(String selectName, String[] data1, String[] data2, String[] data3) {
        tv_select_name.setText(selectName);

        // Each array gets a new adapter, and the wheel is then moved back to its first item.
        wheelview1.setViewAdapter(new ArrayWheelAdapter<String>(context, data1));
        wheelview1.setCurrentItem(0);

        wheelview2.setViewAdapter(new ArrayWheelAdapter<String>(context, data2));
        wheelview2.setCurrentItem(0);

        wheelview3.setViewAdapter(new ArrayWheelAdapter<String>(context, data3));
        wheelview3.setCurrentItem(0);
    }

    public void setOnSelectedListener(OnSelectedListener3 listener) {
        this.onSelectedListener = listener;
    }

    /**
     * Call after setData, since setData moves every wheel back to index 0. The position fields
     * update only through the change events these calls cause.
     */
    public void setDefaultSelected(int firstIndex, int secondIndex, int thirdIndex) {

        wheelview1.setCurrentItem(firstIndex);
        wheelview2.setCurrentItem(secondIndex);
        wheelview3.setCurrentItem(thirdIndex);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_popup_cancel:
            case R.id.popup_slide_des_top_container:

                popupWindow.dismiss();

                break;
            // OK only notifies the listener; the popup stays open.
            case R.id.tv_popup_ok:
                if (onSelectedListener != null)
                    onSelectedListener.onSelected(firstPosition, secondPosition, thirdPosition);
                break;
            default:
        }
    }


    private OnSelectedListener3 onSelectedListener;

    public interface OnSelectedListener3 {
        void onSelected(int first, int second, int third);
    }

    @Override
    public void onChanged(WheelView wheelView, int oldValue, int newValue) {

        // Any wheel matching neither wheelview1 nor wheelview2 updates thirdPosition.
        if (wheelView.getId() == R.id.wheelview1) {
            firstPosition = newValue;
        } else if (wheelView.getId() == R.id.wheelview2) {
            secondPosition = newValue;
        } else {
            thirdPosition = newValue;
        }
    }
}
