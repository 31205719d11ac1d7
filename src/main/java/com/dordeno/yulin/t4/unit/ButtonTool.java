package com.dordeno.yulin.t4.unit;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.Button;

/**
 * The 60-second wait of a "send verification code" button. The caller disables and greys the
 * button, then calls {@link #toSendMsg(Activity, Button)}: the button counts down "Ns后重新获取"
 * once a second; after 60 s it is enabled again, reads "重新获取" and gets the accent colour.
 * If the caller enables the button before that (the server refused to send, so the user may
 * retry at once), the countdown stops and leaves the button as the caller set it.
 */
public class ButtonTool {

    private static final long WAIT_MILLIS = 60 * 1000;
    private static final long TICK_MILLIS = 1000;

    public void toSendMsg(final Activity activity, final Button button) {
        new CountDownTimer(WAIT_MILLIS, TICK_MILLIS) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (activity.isFinishing()) {
                    cancel();
                    return;
                }
                if (button.isEnabled()) {
                    cancel();
                    return;
                }
                button.setText((millisUntilFinished / 1000) + "s后重新获取");
            }

            @Override
            public void onFinish() {
                if (activity.isFinishing()) {
                    return;
                }
                button.setEnabled(true);
                button.setText("重新获取");
                button.setTextColor(activity.getResources().getColor(com.dordeno.tschat.R.color.color_of_cursor));
            }
        }.start();
    }
}
