// Stand-in for Tencent LiteAV's TXCloudVideoView (native media SDK that can't run here); a plain stand-in.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The view players and the pusher draw into. Nothing is drawn here (no native renderer); the view
 * keeps a black background and, while its log is enabled (disableLog(false)), shows the last
 * event it was given with setLogText.
 */
public class TXCloudVideoView extends FrameLayout {
    private TextView logView;
    private boolean logDisabled = true;
    private boolean paused;
    private boolean destroyed;

    public TXCloudVideoView(Context context) {
        super(context);
        init();
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setBackgroundColor(Color.BLACK);
        logView = new TextView(getContext());
        logView.setTextColor(Color.WHITE);
        logView.setTextSize(10);
        logView.setVisibility(GONE);
        addView(logView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    /** false shows the event log over the picture, true hides it. */
    public void disableLog(boolean disable) {
        logDisabled = disable;
        logView.setVisibility(disable ? GONE : VISIBLE);
    }

    /** Shows an event (and its parameters) in the log; status may be null. */
    public void setLogText(Bundle status, Bundle event, int eventId) {
        if (destroyed) {
            return;
        }
        StringBuilder text = new StringBuilder("event ").append(eventId);
        if (event != null && event.getString("EVT_MSG") != null) {
            text.append(": ").append(event.getString("EVT_MSG"));
        }
        if (status != null) {
            text.append('\n').append(status);
        }
        logView.setText(text);
    }

    public void onResume() {
        paused = false;
    }

    public void onPause() {
        paused = true;
    }

    public void onDestroy() {
        destroyed = true;
        logView.setText(null);
    }
}
