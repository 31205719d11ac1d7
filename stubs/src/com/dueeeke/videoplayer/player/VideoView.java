// Stand-in for DKVideoPlayer (com.dueeeke.videoplayer, not served): a video player view on android.media.MediaPlayer.
package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.controller.MediaPlayerControl;
import com.dueeeke.videoplayer.render.IRenderView;
import com.dueeeke.videoplayer.render.RenderViewFactory;
import com.dueeeke.videoplayer.render.TextureRenderViewFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the URL set with {@link #setUrl(String)}: {@link #start()} prepares it and plays once
 * prepared. The frames go to a render view made by the {@link RenderViewFactory}; the controller
 * lies on top. Every play state change (STATE_*) goes to the controller and to the
 * {@link OnStateChangeListener}s.
 */
public class VideoView<P extends AbstractPlayer> extends FrameLayout implements MediaPlayerControl, AbstractPlayer.PlayerEventListener {

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;
    public static final int STATE_BUFFERING = 6;
    public static final int STATE_BUFFERED = 7;
    /** start() stopped because the controller warned about the mobile network. */
    public static final int STATE_START_ABORT = 8;

    /**
     * Nothing in this stub switches the view away from PLAYER_NORMAL, so no listener or controller
     * is ever told a player state; in DKVideoPlayer, full-screen and tiny-screen modes move the
     * view to the other two values.
     */
    public static final int PLAYER_NORMAL = 10;
    public static final int PLAYER_FULL_SCREEN = 11;
    public static final int PLAYER_TINY_SCREEN = 12;

    public static final int SCREEN_SCALE_DEFAULT = 0;
    public static final int SCREEN_SCALE_16_9 = 1;
    public static final int SCREEN_SCALE_4_3 = 2;
    public static final int SCREEN_SCALE_MATCH_PARENT = 3;
    public static final int SCREEN_SCALE_ORIGINAL = 4;
    public static final int SCREEN_SCALE_CENTER_CROP = 5;

    /**
     * Told each play state (STATE_*) change, and player state (PLAYER_*) changes; this view
     * always stays at PLAYER_NORMAL.
     */
    public interface OnStateChangeListener {
        void onPlayerStateChanged(int playerState);

        void onPlayStateChanged(int playState);
    }

    /** An {@link OnStateChangeListener} to override only the callbacks needed. */
    public static class SimpleOnStateChangeListener implements OnStateChangeListener {
        @Override
        public void onPlayerStateChanged(int playerState) {
            // Nothing by default.
        }

        @Override
        public void onPlayStateChanged(int playState) {
            // Nothing by default.
        }
    }

    protected P mMediaPlayer;
    protected BaseVideoController mVideoController;
    protected IRenderView mRenderView;
    protected RenderViewFactory mRenderViewFactory = TextureRenderViewFactory.create();
    private final FrameLayout mPlayerContainer;

    protected String mUrl;
    protected int[] mVideoSize = {0, 0};
    protected long mCurrentPosition;
    protected int mCurrentPlayState = STATE_IDLE;
    protected int mCurrentScreenScaleType = SCREEN_SCALE_DEFAULT;
    protected boolean mIsLooping;
    private final List<OnStateChangeListener> mOnStateChangeListeners = new ArrayList<>();

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPlayerContainer = new FrameLayout(context);
        mPlayerContainer.setBackgroundColor(Color.BLACK);
        addView(mPlayerContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setVideoController(BaseVideoController controller) {
        if (mVideoController != null) {
            mPlayerContainer.removeView(mVideoController);
        }
        mVideoController = controller;
        if (controller != null) {
            controller.setMediaPlayer(this);
            mPlayerContainer.addView(controller, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void setRenderViewFactory(RenderViewFactory renderViewFactory) {
        if (renderViewFactory == null) {
            throw new IllegalArgumentException("RenderViewFactory can not be null!");
        }
        mRenderViewFactory = renderViewFactory;
    }

    public void setLooping(boolean looping) {
        mIsLooping = looping;
        if (mMediaPlayer != null) {
            mMediaPlayer.setLooping(looping);
        }
    }

    public void addOnStateChangeListener(OnStateChangeListener listener) {
        mOnStateChangeListeners.add(listener);
    }

    // ------------------------------------------------------------------ playback

    /** Prepares and plays the URL, or continues a paused/finished video. */
    @Override
    public void start() {
        if (mCurrentPlayState == STATE_IDLE || mCurrentPlayState == STATE_START_ABORT || mCurrentPlayState == STATE_ERROR) {
            if (mVideoController != null && mVideoController.showNetWarning()) {
                setPlayState(STATE_START_ABORT);
                return;
            }
            startPrepare();
        } else if (isInPlaybackState()) {
            mMediaPlayer.start();
            setPlayState(STATE_PLAYING);
            setKeepScreenOn(true);
        }
    }

    private boolean isInPlaybackState() {
        return mMediaPlayer != null
                && mCurrentPlayState != STATE_ERROR
                && mCurrentPlayState != STATE_IDLE
                && mCurrentPlayState != STATE_PREPARING
                && mCurrentPlayState != STATE_START_ABORT;
    }

    @SuppressWarnings("unchecked")
    private void startPrepare() {
        if (mUrl == null || mUrl.isEmpty()) {
            setPlayState(STATE_ERROR);
            return;
        }
        if (mMediaPlayer == null) {
            // The decoder is always an AndroidMediaPlayer here, whatever P is, and the cast is
            // unchecked; DKVideoPlayer's VideoView gets its player from a PlayerFactory instead.
            mMediaPlayer = (P) new AndroidMediaPlayer(getContext());
            mMediaPlayer.setPlayerEventListener(this);
            mMediaPlayer.initPlayer();
        } else {
            mMediaPlayer.reset();
        }
        mMediaPlayer.setLooping(mIsLooping);
        addDisplay();
        mMediaPlayer.setDataSource(mUrl);
        if (mCurrentPlayState == STATE_ERROR) {
            return;
        }
        mMediaPlayer.prepareAsync();
        setPlayState(STATE_PREPARING);
    }

    /** A new render view for each preparation, at the back of the container. */
    private void addDisplay() {
        if (mRenderView != null) {
            mPlayerContainer.removeView(mRenderView.getView());
            mRenderView.release();
        }
        mRenderView = mRenderViewFactory.createRenderView(getContext());
        mRenderView.attachToPlayer(mMediaPlayer);
        mRenderView.setScaleType(mCurrentScreenScaleType);
        if (mVideoSize[0] > 0 && mVideoSize[1] > 0) {
            mRenderView.setVideoSize(mVideoSize[0], mVideoSize[1]);
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, android.view.Gravity.CENTER);
        mPlayerContainer.addView(mRenderView.getView(), 0, params);
    }

    @Override
    public void pause() {
        if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            setPlayState(STATE_PAUSED);
            setKeepScreenOn(false);
        }
    }

    /** Continues a paused video. */
    public void resume() {
        if (isInPlaybackState() && !mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
            setPlayState(STATE_PLAYING);
            setKeepScreenOn(true);
        }
    }

    /** Stops and frees the player and its render view; private controller components go. */
    public void release() {
        if (mCurrentPlayState == STATE_IDLE) {
            return;
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (mRenderView != null) {
            mPlayerContainer.removeView(mRenderView.getView());
            mRenderView.release();
            mRenderView = null;
        }
        setKeepScreenOn(false);
        mCurrentPosition = 0;
        mVideoSize = new int[]{0, 0};
        setPlayState(STATE_IDLE);
        if (mVideoController != null) {
            mVideoController.removeAllPrivateComponents();
        }
    }

    /** Prepares the URL again and plays it, from the start when resetPosition. */
    @Override
    public void replay(boolean resetPosition) {
        if (resetPosition) {
            mCurrentPosition = 0;
        } else if (mMediaPlayer != null) {
            mCurrentPosition = mMediaPlayer.getCurrentPosition();
        }
        startPrepare();
    }

    @Override
    public long getDuration() {
        return isInPlaybackState() ? mMediaPlayer.getDuration() : 0;
    }

    @Override
    public long getCurrentPosition() {
        if (isInPlaybackState()) {
            mCurrentPosition = mMediaPlayer.getCurrentPosition();
            return mCurrentPosition;
        }
        return 0;
    }

    @Override
    public void seekTo(long pos) {
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo(pos);
        }
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    @Override
    public int getBufferedPercentage() {
        return mMediaPlayer != null ? mMediaPlayer.getBufferedPercentage() : 0;
    }

    @Override
    public int[] getVideoSize() {
        return mVideoSize;
    }

    // ------------------------------------------------------------------ player events

    @Override
    public void onPrepared() {
        setPlayState(STATE_PREPARED);
        if (mCurrentPosition > 0) {
            mMediaPlayer.seekTo(mCurrentPosition);
        }
        mMediaPlayer.start();
        setPlayState(STATE_PLAYING);
        setKeepScreenOn(true);
    }

    @Override
    public void onInfo(int what, int extra) {
        switch (what) {
            case AbstractPlayer.MEDIA_INFO_BUFFERING_START:
                setPlayState(STATE_BUFFERING);
                break;
            case AbstractPlayer.MEDIA_INFO_BUFFERING_END:
                setPlayState(STATE_BUFFERED);
                break;
            case AbstractPlayer.MEDIA_INFO_RENDERING_START:
                if (mCurrentPlayState != STATE_PLAYING && mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    setPlayState(STATE_PLAYING);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCompletion() {
        setKeepScreenOn(false);
        mCurrentPosition = 0;
        setPlayState(STATE_PLAYBACK_COMPLETED);
    }

    @Override
    public void onError() {
        setKeepScreenOn(false);
        setPlayState(STATE_ERROR);
    }

    @Override
    public void onVideoSizeChanged(int videoWidth, int videoHeight) {
        mVideoSize[0] = videoWidth;
        mVideoSize[1] = videoHeight;
        if (mRenderView != null) {
            mRenderView.setScaleType(mCurrentScreenScaleType);
            mRenderView.setVideoSize(videoWidth, videoHeight);
        }
    }

    protected void setPlayState(int playState) {
        mCurrentPlayState = playState;
        if (mVideoController != null) {
            mVideoController.setPlayState(playState);
        }
        for (OnStateChangeListener listener : new ArrayList<>(mOnStateChangeListeners)) {
            listener.onPlayStateChanged(playState);
        }
    }
}
