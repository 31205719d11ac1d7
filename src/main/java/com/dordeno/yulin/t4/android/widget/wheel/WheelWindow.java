/*
 * Shows a full-window popup with one wheel, a title and cancel/OK buttons, and reports the chosen
 * index to an OnSelectedListener. The constructor inflates the layout and routes button clicks and
 * wheel changes to this object. Callers then call setData with an adapter, register a listener,
 * and open the popup with one of the show methods. onChanged keeps curPosition in step with the
 * wheel, and onClick reads it when OK is pressed.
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
import com.dordeno.yulin.t4.android.widget.wheel.adapters.WheelViewAdapter;

public class WheelWindow implements View.OnClickListener , OnWheelChangedListener{
	private PopupWindow popupWindow;
	private TextView tv_popup_cancel , tv_popup_ok , tv_select_name , tv_cancel_tips;
	private WheelView wheelview;
	private View popContentView;
	/**
	 * Last index the wheel reported through onChanged; it starts at 0 and is the value OK passes
	 * on.
	 */
	private int curPosition;
	private Context context;
	private String title;
	public WheelWindow(Context context){
		this.context = context;
		popContentView = LayoutInflater.from(context).inflate(R.layout.popup_windows_single_select, null);
		// The final true makes the popup focusable, and MATCH_PARENT on both sides lets it cover
		// the whole window.
		popupWindow = new PopupWindow(popContentView,
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
		// 设置PopupWindow是否能响应点击事件
		popupWindow.setTouchable(true);
		// Returning false lets every touch reach the popup's own handling, so taps outside it can
		// still dismiss it.
		popupWindow.setTouchInterceptor(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// 这里如果返回true的话，touch事件将被拦截
				// 拦截后 PopupWindow的onTouchEvent不被调用
				return false;
			}
		});
		// 如果不设置PopupWindow的背景，无论是点击外部区域还是Back键都无法关闭PopupWindow;一般设置为透明背景即可
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 点击外部时PopupWindow消失（需设置背景才有效）
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.AnimBottom);
		popContentView.setFocusable(true); // 这个很重要
		popContentView.setFocusableInTouchMode(true);

		// Clicks on this container take the same path as cancel and close the popup.
		popContentView.findViewById(R.id.popup_slide_des_top_container).setOnClickListener(this);

		wheelview = (WheelView) popContentView.findViewById(R.id.wheelview);
		tv_popup_cancel = (TextView) popContentView.findViewById(R.id.tv_popup_cancel);
		tv_popup_ok = (TextView) popContentView.findViewById(R.id.tv_popup_ok);
		tv_select_name = (TextView) popContentView.findViewById(R.id.tv_select_name);
		tv_cancel_tips = (TextView) popContentView.findViewById(R.id.tv_cancel_tips);
		tv_select_name.setText(title);
		tv_popup_ok.setOnClickListener(this);
		tv_popup_cancel.setOnClickListener(this);

		// Registering this object is what keeps curPosition current as the wheel moves.
		wheelview.addChangingListener(this);
		wheelview.setVisibleItems(5);
	}
	public void setTipVisible(){
		tv_cancel_tips.setVisibility(View.VISIBLE);
	}

	public void showAsDropDown(View v){
		popupWindow.showAsDropDown(v);
	}
	public void showAsDropDown(View v, int x, int y){
		popupWindow.showAsDropDown(v, x, y);
	}
	public void showAtLocation(View parent, int gravity, int x, int y){
		popupWindow.showAtLocation(parent, gravity, x, y);
	}
	public void setData(String selectName , WheelViewAdapter adapter){
		tv_select_name.setText(selectName);
		wheelview.setViewAdapter(adapter);
		// Moves the wheel back to the first item of the new adapter.
		wheelview.setCurrentItem(0);
	}
	private OnSelectedListener onSelectedListener;

	public void setOnSelectedListener(OnSelectedListener listener){
		this.onSelectedListener = listener;
	}
	@Override
	public void onClick(View v) {
		// Cancel and the top container only dismiss; OK dismisses first and then hands curPosition
		// to the listener if one is set.
		switch (v.getId()) {
			case R.id.tv_popup_cancel:
			case R.id.popup_slide_des_top_container:

				popupWindow.dismiss();

				break;
			case R.id.tv_popup_ok:
				popupWindow.dismiss();
				if (onSelectedListener != null)
					onSelectedListener.onSelected(curPosition);
				
				break;
		}
	}
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		this.curPosition = newValue;
	}
	
	
	public interface OnSelectedListener{
		public void onSelected(int curPosition);
	}
}
