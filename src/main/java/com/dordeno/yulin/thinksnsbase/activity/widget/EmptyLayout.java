/*
 * A LinearLayout that builds its children in code (spinner, image, message text and an optional
 * button) and shows or hides them per state in setErrorType. The current state is kept in
 * errorState. Later setters use it to update the visible children only when their own state is
 * showing, and onClick uses it to decide whether a tap retries. The constructor ends in the hidden
 * state, so nothing shows until a caller picks a state.
 */
package com.dordeno.yulin.thinksnsbase.activity.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Placeholder shown over (or instead of) a list: loading, network error, no data, or hidden,
 * chosen with {@link #setErrorType(int)}. In the error and no-data states a tap runs the
 * listener set with {@link #setOnLayoutClickListener}, which callers use to retry.
 */
public class EmptyLayout extends LinearLayout implements View.OnClickListener {
    /**
     * BaseListFragment passes its adapter's state straight into setErrorType, so these numbers are
     * also read as that adapter's states.
     */
    public static final int NETWORK_ERROR = 1;
    public static final int NETWORK_LOADING = 2;
    public static final int NODATA = 3;
    public static final int HIDE_LAYOUT = 4;

    private final ProgressBar progress;
    private final ImageView img;
    private final TextView tv;
    private final TextView btn;
    private int errorState = HIDE_LAYOUT;
    /**
     * Zero means no image was set; showImage then keeps the image gone even in the error and
     * no-data states.
     */
    private int imageRes;
    private String noDataContent = "暂无数据~";
    /**
     * Set by setBtnStyle and never cleared, so once a button is styled, every later no-data state
     * shows it.
     */
    private boolean btnEnabled;
    private OnClickListener listener;

    public EmptyLayout(Context context) {
        this(context, null);
    }

    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.parseColor("#F5F5F5"));
        // Converts the dp sizes below to pixels, truncated by the int casts; at density 2.0 the
        // 40dp spinner is 80px and the 12dp margin is 24px.
        float density = context.getResources().getDisplayMetrics().density;

        progress = new ProgressBar(context);
        addView(progress, new LayoutParams((int) (40 * density), (int) (40 * density)));

        img = new ImageView(context);
        img.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(img, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        tv = new TextView(context);
        tv.setTextColor(Color.parseColor("#999999"));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = (int) (12 * density);
        addView(tv, lp);

        btn = new TextView(context);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        btn.setGravity(Gravity.CENTER);
        btn.setPadding((int) (24 * density), (int) (8 * density), (int) (24 * density), (int) (8 * density));
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = (int) (16 * density);
        addView(btn, lp);

        // The whole layout is the tap target; setErrorType then switches clickable per state.
        setOnClickListener(this);
        // Hidden until a state is set.
        setErrorType(HIDE_LAYOUT);
    }

    public void setErrorType(int type) {
        errorState = type;
        // Made visible first so that each shown state needs no visibility call of its own; the
        // hide case below turns it back to gone.
        setVisibility(View.VISIBLE);
        switch (type) {
            case NETWORK_ERROR:
                progress.setVisibility(View.GONE);
                showImage();
                tv.setText("网络出错了，点击屏幕重新加载");
                tv.setVisibility(View.VISIBLE);
                btn.setVisibility(View.GONE);
                setClickable(true);
                break;
            case NETWORK_LOADING:
                progress.setVisibility(View.VISIBLE);
                img.setVisibility(View.GONE);
                tv.setText("加载中...");
                tv.setVisibility(View.VISIBLE);
                btn.setVisibility(View.GONE);
                // Not clickable while loading, so a tap on the spinner is not taken as a retry.
                setClickable(false);
                break;
            case NODATA:
                progress.setVisibility(View.GONE);
                showImage();
                tv.setText(noDataContent);
                tv.setVisibility(View.VISIBLE);
                // Shows the button only after setBtnStyle has styled it.
                btn.setVisibility(btnEnabled ? View.VISIBLE : View.GONE);
                setClickable(true);
                break;
            case HIDE_LAYOUT:
            // Any value other than the three shown states also hides the layout.
            default:
                setVisibility(View.GONE);
                break;
        }
    }

    /** Image of the error / no-data states. */
    public void setErrorImag(int resId) {
        imageRes = resId;
        img.setImageResource(resId);
        // Only updates the image when a state that shows it is current; while loading the image
        // stays gone until the next error or no-data state.
        if (errorState == NETWORK_ERROR || errorState == NODATA) showImage();
    }

    /** Text of the no-data state. */
    public void setNoDataContent(String content) {
        noDataContent = content;
        // Outside the no-data state the text is only stored; the next setErrorType(NODATA) shows
        // it.
        if (errorState == NODATA) tv.setText(content);
    }

    /** Sets the no-data text and shows it at once. */
    public void showTvNoData(String content) {
        noDataContent = content;
        // Unlike setNoDataContent, this writes the message in any state but loading, including the
        // error state, without changing errorState; the next setErrorType call replaces the text
        // again.
        if (errorState != NETWORK_LOADING) {
            tv.setText(content);
            tv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds a button under the no-data text.
     *
     * @param bgRes        background drawable
     * @param textColorRes colour resource of its text
     */
    public void setBtnStyle(int bgRes, String text, int textColorRes, OnClickListener onClickListener) {
        btnEnabled = true;
        btn.setBackgroundResource(bgRes);
        btn.setText(text);
        // textColorRes must be a colour resource id, since it is resolved through getColor and is
        // not a colour value.
        btn.setTextColor(getResources().getColor(textColorRes));
        btn.setOnClickListener(onClickListener);
        if (errorState == NODATA) btn.setVisibility(View.VISIBLE);
    }

    /** @param colorRes a colour resource id */
    public void setBackGroundColor(int colorRes) {
        setBackgroundColor(getResources().getColor(colorRes));
    }

    public void setOnLayoutClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Taps while loading or hidden do nothing; a tap in the no-data state calls the listener
        // without changing the shown state.
        if ((errorState == NETWORK_ERROR || errorState == NODATA) && listener != null) {
            // A retry after an error shows loading until the caller sets the next state.
            if (errorState == NETWORK_ERROR) setErrorType(NETWORK_LOADING);
            listener.onClick(v);
        }
    }

    private void showImage() {
        img.setVisibility(imageRes != 0 ? View.VISIBLE : View.GONE);
    }
}
