/*
 * Shows a full-width popup whose close text, when tapped, dismisses it and tells an optional
 * OnCloseAdsClickListener to close the video ad. The constructor inflates the view and wires every
 * handler, so the popup is ready to show once construction returns. However it is dismissed, the
 * dismiss listener calls backgroundAlpha(1.0f) to restore the host window.
 */
package com.dordeno.yulin.t4.android.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dordeno.yulin.android.R;

public class PopupWindowCloseAds extends PopupWindow {

    private Context mContext;
    public PopupWindowCloseAds(Context mContext) {
        super(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        this.mContext = mContext;
        initPopupWindow();
    }

    private void initPopupWindow() {
        LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
        View view = mLayoutInflater.inflate(R.layout.popview_close_ads, null);
        setContentView(view);
        setFocusable(true);
        setTouchable(true);
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PoppWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                return false;
            }
        });
        setOnDismissListener(() -> backgroundAlpha(1.0f));

        // A background drawable is set so that, together with setOutsideTouchable, a tap outside
        // dismisses the popup; the empty BitmapDrawable draws nothing.
        setBackgroundDrawable(new BitmapDrawable());
        this.setOutsideTouchable(true);
        setFocusable(true);
        view.setFocusableInTouchMode(true);
        // Back dismisses the popup, and returning false still lets the key event travel on to
        // other handlers.
        view.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss();
            }
            return false;
        });

        TextView tv_close_video_ads = (TextView) view.findViewById(R.id.tv_close_video_ads);
        // Dismisses first, which also runs the alpha reset, and only then calls the listener if
        // one is set.
        tv_close_video_ads.setOnClickListener(view1 -> {
            dismiss();
            if(onCloseAdsClickListener != null){
                onCloseAdsClickListener.closeVideoAds();
            }
        });

    }

    /**
     * Acts only when the context is an Activity; any other context leaves the window untouched.
     * The alpha is written into the window's layout params and applied on the UI thread.
     */
    public void backgroundAlpha(float bgAlpha) {
        if (mContext instanceof Activity) {
            final Window window = ((Activity) mContext).getWindow();
            final WindowManager.LayoutParams lp = window.getAttributes();
            lp.alpha = bgAlpha; // 0.0-1.0
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Exactly 1 clears the dim flag, so 1.0 fully restores the window; any other
                    // value, such as 0.5, sets the flag and applies that alpha.
                    if (bgAlpha == 1) {
                        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    } else {
                        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    }
                    window.setAttributes(lp);
                }
            });
        }
    }

    public OnCloseAdsClickListener onCloseAdsClickListener;

    public void setOnCloseAdsClickListener(OnCloseAdsClickListener onCloseAdsClickListener) {
        this.onCloseAdsClickListener = onCloseAdsClickListener;
    }

    public interface OnCloseAdsClickListener {
        void closeVideoAds();
    }
}
