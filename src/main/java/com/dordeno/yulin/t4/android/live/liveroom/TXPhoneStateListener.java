/*
 * Listens for phone call state changes and pauses the live room when a call rings or is answered,
 * then resumes it when the line goes idle again.
 */
package com.dordeno.yulin.t4.android.live.liveroom;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.lang.ref.WeakReference;

/**
 * Module:   TXPhoneStateListener
 * <p>
 * Function: 手机状态监听器，直播或播放中有电话过来时，暂停推流或播放，接完电话恢复直播或播放
 */
public class TXPhoneStateListener extends PhoneStateListener {
    /**
     * Weak reference, so this listener does not keep the room alive; get() returns null once the
     * room has been collected, and every branch checks for that.
     */
    WeakReference<MLVBLiveRoom> mPusher;

    public TXPhoneStateListener(MLVBLiveRoom pusher) {
        mPusher = new WeakReference<>(pusher);
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);
        MLVBLiveRoom livePusher = mPusher.get();
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                if (livePusher != null)
                    livePusher.switchToForeground();

                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                if (livePusher != null)
                    livePusher.switchToBackground();//通话中
                break;
            case TelephonyManager.CALL_STATE_RINGING: //来电
                if (livePusher != null)
                    livePusher.switchToBackground();
                break;
        }
    }
}
