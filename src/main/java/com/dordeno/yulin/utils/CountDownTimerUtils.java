package com.dordeno.yulin.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * The "get verification code" button countdown. While it runs the button is disabled and reads
 * "已发送（Ns）" in the grey text colour; when it ends the button is enabled again, reads "重新获取"
 * and takes the colour given as {@code finishColorRes}.
 * Construct it once per screen and call {@link #start()} each time a code was sent.
 */
public class CountDownTimerUtils extends CountDownTimer {

    private final TextView mTextView;
    private final int mFinishColorRes;

    /**
     * @param textView          the button or text view that asks for a code
     * @param millisInFuture    total time, e.g. 60000
     * @param countDownInterval tick, e.g. 1000
     * @param finishColorRes    colour resource of the text once the button can be used again
     */
    public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval, int finishColorRes) {
        super(millisInFuture, countDownInterval);
        this.mTextView = textView;
        this.mFinishColorRes = finishColorRes;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mTextView.setEnabled(false);
        mTextView.setClickable(false);
        mTextView.setText("已发送（" + (millisUntilFinished / 1000) + "s）");
        mTextView.setTextColor(mTextView.getResources().getColor(com.dordeno.tschat.R.color.text_333));
    }

    @Override
    public void onFinish() {
        mTextView.setText("重新获取");
        mTextView.setTextColor(mTextView.getResources().getColor(mFinishColorRes));
        mTextView.setClickable(true);
        mTextView.setEnabled(true);
    }
}
