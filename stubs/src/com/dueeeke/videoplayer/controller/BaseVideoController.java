// Stand-in for DKVideoPlayer (com.dueeeke.videoplayer, not served): the controller layer of a VideoView.
package com.dueeeke.videoplayer.controller;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.player.VideoView;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Lies over the video. It passes the player's state, the progress and the show/hide of the
 * controls to its {@link IControlComponent}s. Shown controls hide themselves after
 * {@link #DEFAULT_TIMEOUT_MS}. Components added as private are not placed in this view (they live
 * elsewhere, e.g. in a list row) and are dropped when the player is released.
 */
public abstract class BaseVideoController extends FrameLayout implements IVideoController {

    static final int DEFAULT_TIMEOUT_MS = 4000;
    private static final int PROGRESS_INTERVAL_MS = 1000;

    protected ControlWrapper mControlWrapper;
    private MediaPlayerControl mPlayerControl;
    /** Component -> private. */
    private final LinkedHashMap<IControlComponent, Boolean> mControlComponents = new LinkedHashMap<>();
    private boolean mShowing;
    private boolean mIsStartProgress;
    private int mCurrentPlayState = VideoView.STATE_IDLE;

    private final Runnable mFadeOut = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    private final Runnable mShowProgress = new Runnable() {
        @Override
        public void run() {
            if (mPlayerControl == null) {
                return;
            }
            int duration = (int) mPlayerControl.getDuration();
            int position = (int) mPlayerControl.getCurrentPosition();
            for (IControlComponent component : mControlComponents.keySet()) {
                component.setProgress(duration, position);
            }
            if (mPlayerControl.isPlaying()) {
                postDelayed(this, PROGRESS_INTERVAL_MS);
            } else {
                mIsStartProgress = false;
            }
        }
    };

    public BaseVideoController(Context context) {
        this(context, null);
    }

    public BaseVideoController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    protected void initView() {
        if (getLayoutId() != 0) {
            LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
        }
    }

    /** The controller's own layout, or 0 for none (its components bring the views). */
    protected abstract int getLayoutId();

    /** Called by the VideoView this controller is set on. */
    public void setMediaPlayer(MediaPlayerControl mediaPlayer) {
        mPlayerControl = mediaPlayer;
        mControlWrapper = new ControlWrapper(mediaPlayer, this);
        for (IControlComponent component : mControlComponents.keySet()) {
            component.attach(mControlWrapper);
        }
    }

    public void addControlComponent(IControlComponent... components) {
        for (IControlComponent component : components) {
            addControlComponent(component, false);
        }
    }

    /** A private component is told the state but its view is not added to this controller. */
    public void addControlComponent(IControlComponent component, boolean isPrivate) {
        mControlComponents.put(component, isPrivate);
        if (mControlWrapper != null) {
            component.attach(mControlWrapper);
        }
        View view = component.getView();
        if (view != null && !isPrivate) {
            addView(view, 0);
        }
        component.onPlayStateChanged(mCurrentPlayState);
        component.onPlayerStateChanged(VideoView.PLAYER_NORMAL);
    }

    /** Drops the private components (their rows no longer hold the player). */
    public void removeAllPrivateComponents() {
        Iterator<Map.Entry<IControlComponent, Boolean>> it = mControlComponents.entrySet().iterator();
        while (it.hasNext()) {
            if (it.next().getValue()) {
                it.remove();
            }
        }
    }

    /**
     * Whether to stop and warn instead of playing because the device is on a mobile network.
     * True on a cellular network without Wi-Fi or Ethernet.
     */
    public boolean showNetWarning() {
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null || cm.getActiveNetwork() == null) {
            return false;
        }
        NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                && !caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                && !caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);
    }

    /** Called by the VideoView on each play state change. */
    public void setPlayState(int playState) {
        mCurrentPlayState = playState;
        for (IControlComponent component : mControlComponents.keySet()) {
            component.onPlayStateChanged(playState);
        }
        switch (playState) {
            case VideoView.STATE_IDLE:
                removeCallbacks(mFadeOut);
                stopProgress();
                mShowing = false;
                break;
            case VideoView.STATE_PLAYING:
                startProgress();
                break;
            case VideoView.STATE_PLAYBACK_COMPLETED:
            case VideoView.STATE_ERROR:
                removeCallbacks(mFadeOut);
                stopProgress();
                mShowing = false;
                break;
            default:
                break;
        }
    }

    @Override
    public void show() {
        removeCallbacks(mFadeOut);
        if (!mShowing) {
            mShowing = true;
            AlphaAnimation showAnim = new AlphaAnimation(0f, 1f);
            showAnim.setDuration(300);
            for (IControlComponent component : mControlComponents.keySet()) {
                component.onVisibilityChanged(true, showAnim);
            }
        }
        postDelayed(mFadeOut, DEFAULT_TIMEOUT_MS);
    }

    @Override
    public void hide() {
        removeCallbacks(mFadeOut);
        if (mShowing) {
            mShowing = false;
            AlphaAnimation hideAnim = new AlphaAnimation(1f, 0f);
            hideAnim.setDuration(300);
            for (IControlComponent component : mControlComponents.keySet()) {
                component.onVisibilityChanged(false, hideAnim);
            }
        }
    }

    @Override
    public boolean isShowing() {
        return mShowing;
    }

    @Override
    public void startProgress() {
        if (mIsStartProgress) {
            return;
        }
        mIsStartProgress = true;
        post(mShowProgress);
    }

    @Override
    public void stopProgress() {
        if (!mIsStartProgress) {
            return;
        }
        removeCallbacks(mShowProgress);
        mIsStartProgress = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mFadeOut);
        stopProgress();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mCurrentPlayState == VideoView.STATE_PLAYING) {
            startProgress();
        }
    }
}
