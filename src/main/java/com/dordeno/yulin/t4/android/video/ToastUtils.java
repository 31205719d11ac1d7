/*
 * Shows toasts through two cached static Toast objects: one reused for plain text messages and one
 * reused for custom inflated layouts. Each layout method creates the view toast lazily, inflates a
 * new layout, fills in its text and icon, swaps it in with setView and shows it. A later call
 * therefore changes the one cached toast instead of adding another. When the caller passes an
 * Activity, the toast is built on the application context.
 */
package com.dordeno.yulin.t4.android.video;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.Thinksns;

/**
 * @Function: 显示Toast的工具类
 */
public class ToastUtils {

    /**
     * Shared by all three layout methods; its view and gravity are set again on every call, so the
     * last caller's layout wins.
     */
    private static Toast mViewToast = null;
    /**
     * Used only by showToastOnce, so repeated text messages update this one toast rather than
     * queueing several.
     */
    private static Toast mTextToast = null;

    //==============================================================================================
    //Public Methods
    //==============================================================================================
    /**
     ** 显示最常见的Toast样式(文本)
     ** @param msg 要显示的文本内容
     */
    public static void showToast(String msg) {
        // Takes the app-wide context from Thinksns, so callers need no context of their own; it
        // goes through the same cached text toast.
        showToastOnce(Thinksns.getContext(), msg);
    }

    /**
     * 显示带图片的Toast
     ** @param leftMsg 要显示的左侧文本内容
     * @param rightMsg 要显示的右侧文本内容
     */
    public static void showToastWithImage(Context context, String leftMsg, String rightMsg) {
        if (context == null) {
            return ;
        }
        // 当前屏幕第一次显示Toast
        if (mViewToast == null) {
            if (context instanceof Activity) {
                // Using the application context keeps the static field from referencing the
                // Activity after it is destroyed.
                mViewToast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
            }else{
                mViewToast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
            }
        }
        // A fresh view is inflated with the caller's context on each call and replaces whatever
        // view the cached toast held before.
        View toastView = RelativeLayout.inflate(context, R.layout.toast_layout_with_img, null);
        TextView leftView = (TextView) toastView.findViewById(R.id.toast_text_left);
        TextView rightView = (TextView) toastView.findViewById(R.id.toast_text_right);
        leftView.setText(leftMsg);
        rightView.setText(rightMsg);
        mViewToast.setView(toastView);
        mViewToast.setGravity(Gravity.CENTER, 0, 0);
        mViewToast.show();

    }
    /**
     *显示带图片不同类型的Toast
     */
    public static void showToastWithImg(Context context,String msg,int type){
        if (context == null) {
            return ;
        }
        // 当前屏幕第一次显示Toast
        if (mViewToast == null) {
            if (context instanceof Activity) {
                mViewToast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
            }else{
                mViewToast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
            }
        }
        View toastView = RelativeLayout.inflate(context, R.layout.toast_layout_by_img, null);
        ImageView imageView=toastView.findViewById(R.id.img_toast_img);
        TextView toast_text=toastView.findViewById(R.id.tv_toast_text);
        // Type codes pick the icon: 10 is success, 20 is info and 30 is failure. Any other value
        // leaves the layout's own image unchanged.
        switch (type){
            case 10:
                imageView.setImageResource(R.drawable.img_toast_success);
                break;
            case 20:
                imageView.setImageResource(R.drawable.img_toast_info);
                break;
            case 30:
                imageView.setImageResource(R.drawable.img_toast_failure);
                break;
        }
        toast_text.setText(msg);
        mViewToast.setView(toastView);
        mViewToast.setGravity(Gravity.CENTER, 0, 0);
        mViewToast.show();
    }
    /**
     *显示带图片不同类型的Toast
     */
    public static void showToastWithImgTop(Context context,String msg,int type){
        if (context == null) {
            return ;
        }
        // 当前屏幕第一次显示Toast
        if (mViewToast == null) {
            if (context instanceof Activity) {
                mViewToast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
            }else{
                mViewToast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
            }
        }
        View toastView = View.inflate(context, R.layout.toast_layout_by_img_top, null);
        LinearLayout lin = (LinearLayout) toastView.findViewById(R.id.lin);
        // Makes the row match its parent's width; together with the FILL_HORIZONTAL gravity below,
        // the toast spans the full screen width.
        lin.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView imageView=toastView.findViewById(R.id.img_toast_img);
        TextView toast_text=toastView.findViewById(R.id.tv_toast_text);
        switch (type){
            case 10:
                imageView.setImageResource(R.drawable.img_toast_success);
                break;
            case 20:
                imageView.setImageResource(R.drawable.img_toast_info);
                break;
            case 30:
                imageView.setImageResource(R.drawable.img_toast_failure);
                break;
        }
        toast_text.setText(msg);
        mViewToast.setView(toastView);

        // Pins the toast to the top edge and stretches it horizontally, with no x or y offset.
        mViewToast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
        mViewToast.show();
    }

    public static void showToastOnUiThread(final Activity ctx, final String msg) {
        if (ctx != null) {
            // Posts the work to the UI thread, so background threads can call this method. Since
            // ctx is an Activity, showToastOnce builds on the application context.
            ctx.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToastOnce(ctx, msg);
                }
            });
        }
    }


    /**
     ** 显示最常见的Toast样式(文本)
     ** @param context 上下文环境
     * @param msg 文本内容
     */
    public static void showToastOnce(Context context, String msg) {
        if (context == null) {
            return ;
        }
        // The first call creates the toast with msg. Later calls only replace its text and
        // duration, so a toast that is still visible updates in place.
        if (mTextToast == null) {
            if (context instanceof Activity) {
                mTextToast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
            }else{
                mTextToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
            }
        }else {
            mTextToast.setText(msg);
            mTextToast.setDuration(Toast.LENGTH_SHORT);
        }
        mTextToast.show();
    }

    /**
     * 重置Toast缓存数据
     */
    public static void reset() {
        // Only drops the references, so the next call of any method builds new toasts. Toasts
        // already showing are not cancelled here.
        mViewToast = null;
        mTextToast = null;
    }

}
