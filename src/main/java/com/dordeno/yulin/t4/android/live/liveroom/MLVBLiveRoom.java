package com.dordeno.yulin.t4.android.live.liveroom;

import android.content.Context;
import android.text.TextUtils;

import com.dordeno.yulin.utils.LogUtil;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.ITXLivePushListener;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Module:   MLVBLiveRoom
 * <p>
 * Function: 直播间的音视频与登录：一个进程只有一个实例 (sharedInstance)。
 * <p>
 * It signs the user (or a guest identity) into the chat service the room messages go through, and
 * holds the one pusher (camera preview and the host's stream) and the one player (a viewer's
 * stream) of the live screens. A phone call moves it to the background: pushing and playing pause
 * (TXPhoneStateListener), and come back when the call ends.
 */
public class MLVBLiveRoom {
    private static final String TAG = "MLVBLiveRoom";

    private static MLVBLiveRoom sInstance;

    private final Context mContext;

    private TXLivePusher mTXLivePusher;
    private TXLivePushConfig mTXPushConfig;
    private boolean mPreviewing;
    private boolean mFrontCamera = true;
    private boolean mPushing;

    private TXLivePlayer mTXLivePlayer;
    private final TXLivePlayConfig mTXPlayConfig = new TXLivePlayConfig();
    private boolean mPlaying;

    /** Set while a phone call has moved the room to the background. */
    private boolean mInBackground;

    /**
     * Result of login.
     */
    public interface LoginCallback {
        void onError(int errCode, String errInfo);

        void onSuccess();
    }

    private MLVBLiveRoom(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized MLVBLiveRoom sharedInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MLVBLiveRoom(context);
        }
        return sInstance;
    }

    /*-------------------------- 登录 --------------------------*/

    /**
     * Signs userId in with its signature. A session of the same user is reused; a session of
     * another user (a guest who has since logged in, say) is closed first.
     */
    public void login(final String userId, final String userSig, final LoginCallback callback) {
        String current = TIMManager.getInstance().getLoginUser();
        if (!TextUtils.isEmpty(current) && current.equals(userId)) {
            LogUtil.d(TAG, "already logged in as " + userId);
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }
        final TIMCallBack loginCallBack = new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                LogUtil.d(TAG, "login failed: " + code + " " + desc);
                if (callback != null) {
                    callback.onError(code, desc);
                }
            }

            @Override
            public void onSuccess() {
                LogUtil.d(TAG, "login succeeded: " + userId);
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        };
        if (TextUtils.isEmpty(current)) {
            TIMManager.getInstance().login(userId, userSig, loginCallBack);
        } else {
            TIMManager.getInstance().logout(new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {
                    loginCallBack.onError(code, desc);
                }

                @Override
                public void onSuccess() {
                    TIMManager.getInstance().login(userId, userSig, loginCallBack);
                }
            });
        }
    }

    /**
     * Closes the chat session.
     */
    public void logout() {
        TIMManager.getInstance().logout(null);
    }

    /*-------------------------- 推流 --------------------------*/

    private TXLivePusher pusher() {
        if (mTXLivePusher == null) {
            mTXLivePusher = new TXLivePusher(mContext);
            if (mTXPushConfig != null) {
                mTXLivePusher.setConfig(mTXPushConfig);
            }
        }
        return mTXLivePusher;
    }

    /**
     * Push settings; applied to the pusher now and kept for one made later.
     */
    public void setPusherConfig(TXLivePushConfig config) {
        mTXPushConfig = config;
        if (mTXLivePusher != null) {
            mTXLivePusher.setConfig(config);
        }
    }

    /**
     * Shows the camera in view, the front one when frontCamera is true. A preview already running
     * moves to the new view.
     */
    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        TXLivePusher pusher = pusher();
        if (mPreviewing) {
            pusher.stopCameraPreview(false);
        }
        if (frontCamera != mFrontCamera) {
            pusher.switchCamera();
            mFrontCamera = frontCamera;
        }
        pusher.startCameraPreview(view);
        mPreviewing = true;
    }

    public void stopLocalPreview() {
        if (mTXLivePusher != null && mPreviewing) {
            mTXLivePusher.stopCameraPreview(false);
        }
        mPreviewing = false;
    }

    /**
     * Starts sending the camera to url; events go to listener. 0 when started, -1 for an empty url.
     */
    public int startPushStream(String url, ITXLivePushListener listener) {
        TXLivePusher pusher = pusher();
        pusher.setPushListener(listener);
        int ret = pusher.startPusher(url);
        mPushing = ret == 0;
        return ret;
    }

    /**
     * Stops the stream; the listener is taken off first, so the stop reports nothing.
     */
    public void stopPushStream() {
        if (mTXLivePusher != null) {
            mTXLivePusher.setPushListener(null);
            mTXLivePusher.stopPusher();
        }
        mPushing = false;
    }

    public void pausePusher() {
        if (mTXLivePusher != null && mPushing) {
            mTXLivePusher.pausePusher();
        }
    }

    public void resumePusher() {
        if (mTXLivePusher != null && mPushing) {
            mTXLivePusher.resumePusher();
        }
    }

    public void setMute(boolean mute) {
        pusher().setMute(mute);
    }

    public void switchCamera() {
        pusher().switchCamera();
        mFrontCamera = !mFrontCamera;
    }

    /**
     * Turns the torch on/off; false when it can't be (front camera, no open camera).
     */
    public boolean enableTorch(boolean enable) {
        return pusher().turnOnFlashLight(enable);
    }

    /**
     * Beauty filter levels (beauty and whitening 0..9, ruddy 0..9); false when the filter can't run.
     */
    public boolean setBeautyStyle(int style, int beautyLevel, int whiteningLevel, int ruddyLevel) {
        return pusher().setBeautyFilter(style, beautyLevel, whiteningLevel, ruddyLevel);
    }

    /*-------------------------- 播放 --------------------------*/

    private TXLivePlayer player() {
        if (mTXLivePlayer == null) {
            mTXLivePlayer = new TXLivePlayer(mContext);
            mTXPlayConfig.setAutoAdjustCacheTime(true);
            mTXLivePlayer.setConfig(mTXPlayConfig);
        }
        return mTXLivePlayer;
    }

    /**
     * Plays url (a TXLivePlayer.PLAY_TYPE_*) into view; events go to listener. 0 when started.
     */
    public int startPlay(String url, int playType, TXCloudVideoView view, ITXLivePlayListener listener) {
        TXLivePlayer player = player();
        player.setPlayerView(view);
        player.setRenderRotation(0);
        player.setRenderMode(0);
        player.setPlayListener(listener);
        int ret = player.startPlay(url, playType);
        mPlaying = ret == 0;
        return ret;
    }

    public void setRenderRotation(int rotation) {
        player().setRenderRotation(rotation);
    }

    /**
     * Stops playing; the listener is taken off first.
     */
    public void stopPlay(boolean clearLastFrame) {
        if (mTXLivePlayer != null) {
            mTXLivePlayer.setPlayListener(null);
            mTXLivePlayer.stopPlay(clearLastFrame);
        }
        mPlaying = false;
    }

    /*-------------------------- 前后台 --------------------------*/

    /**
     * A call came in or is going on: the stream pauses (the pusher sends its pause picture) and
     * the player pauses.
     */
    public void switchToBackground() {
        if (mInBackground) {
            return;
        }
        mInBackground = true;
        pausePusher();
        if (mTXLivePlayer != null && mPlaying) {
            mTXLivePlayer.pause();
        }
    }

    /**
     * The call is over: pushing and playing go on.
     */
    public void switchToForeground() {
        if (!mInBackground) {
            return;
        }
        mInBackground = false;
        resumePusher();
        if (mTXLivePlayer != null && mPlaying) {
            mTXLivePlayer.resume();
        }
    }
}
