/*
 * Plays one video, whose address and optional cover image arrive as intent extras, in a Tencent
 * Cloud VOD player. onCreate builds and configures the player and views, wires the listeners, then
 * starts playback. From then on the player's onPlayEvent callbacks drive the UI: progress events
 * fill the seek bar and time label, the first video frame hides the cover and loading overlay, and
 * the end event shows the replay icon. Taps on the video toggle pause through mVideoPlay and
 * mVideoPause, which onPause and onResume also read. The seek listener and progress events share
 * mStartSeek and mTrackingTouchTS so that player updates do not fight a drag.
 */
package com.dordeno.yulin.t4.android.video;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.interfaces.NoDoubleClickListener;
import com.dordeno.yulin.utils.LogUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.gyf.barlibrary.ImmersionBar;
import com.tencent.qcloud.ugckit.utils.LogReport;
import com.tencent.qcloud.ugckit.utils.ToastUtil;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.File;
import java.util.Locale;

/**
 * 类描述：腾讯云 短视频播放<br/>
 */
public class ActivityByTXVodPlayer extends ThinksnsAbscractActivity implements View.OnClickListener, ITXVodPlayListener {

    private RelativeLayout rl_all;
    private ImageView iv_cover;//封面图片视图
    private View v_loading;//加载动画占位
    private LinearLayout ll_loading;//加载动画背景
    private ImageView iv_start_pause;
    private ImageView iv_close;
    private ImageView iv_rePlay;

    /**
     * Created in initView, which must run before startPlay, and set to null in onDestroy after
     * playback is stopped.
     */
    private TXVodPlayer mTXVodPlayer = null;       // 腾讯云视频播放器对象
    private TXVodPlayConfig mTXPlayConfig = null;

    private TXCloudVideoView mTXCloudVideoView;    // 腾讯云视频播放渲染view

    private TextView mProgressTime;
    private SeekBar mSeekBar;

    /**
     * True while a finger is on the seek bar; progress events return early then, so the thumb
     * stays under the finger.
     */
    private boolean mStartSeek = false;             //是否开始seek
    /**
     * Time in ms of the last seek release or of the last accepted progress event; progress events
     * within 500 ms of it are dropped.
     */
    private long mTrackingTouchTS = 0;
    /**
     * Makes the seek bar visible only once, on the first progress event where both position and
     * duration are nonzero.
     */
    private boolean mSeekBarIsDealWith = false;

    /**
     * The two scale animations restart each other from their end callbacks, giving an endless
     * loading pulse on v_loading.
     */
    private Animation loadAnimationTikTok1;
    private Animation loadAnimationTikTok2;

    /**
     * Set true by startPlay and false by stopPlay; while false, taps on the video and onResume
     * leave the player alone.
     */
    boolean mVideoPlay = false;
    /**
     * True after the user paused by tapping the video; onPause skips its own pause while this is
     * set.
     */
    boolean mVideoPause = false;
    /**
     * True only when onPause paused the player, so onResume resumes exactly that case and never a
     * video the user paused.
     */
    boolean mAutoPause = false;
    private String video_url;//视频地址
    private String image_url;//封面图片地址

    @Override
    protected int getLayoutId() {
        return R.layout.activity_by_txvod_player;
    }

    @Override
    public String getTitleCenter() {
        return "视频播放";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        ImmersionBar.with(this).init();
        Intent intent = getIntent();
        video_url = intent.getStringExtra("video_url");
        image_url = intent.getStringExtra("image_url");
        initView();
        initListener();


        // With no cover address nothing is loaded, and iv_cover keeps whatever the layout gives it
        // until the first frame hides it.
        if (!NullUtil.isStringEmpty(image_url)) {
            Glide.with(this)
                    .load(image_url)
                    .into(iv_cover);
        }

        // Must follow initView and initListener, because startPlay uses the player and the loading
        // animations they create.
        startPlay();
    }

    /**
     * <p>
     * 开始播放
     *
     * @return true代表成功
     */
    private boolean startPlay() {
        // Restarts the loading pulse 10 ms later on the main thread; clearAnimation first drops
        // the run started in initListener.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                v_loading.clearAnimation();
                v_loading.startAnimation(loadAnimationTikTok1);
            }
        }, 10);

        mTXVodPlayer.startPlay(video_url); // 开始播放

        mVideoPlay = true;

        // Always returns true; onCreate ignores the result.
        return true;
    }


    private void initListener() {
        // Shown only after PLAY_EVT_PLAY_END. Starting the video again replays it and hides both
        // overlay icons.
        iv_rePlay.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                mTXVodPlayer.startPlay(video_url);
                iv_rePlay.setVisibility(View.GONE);
                iv_start_pause.setVisibility(View.GONE);
            }
        });

        iv_close.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                finish();
            }
        });

        // Tapping the video toggles pause and shows the play icon whenever the player reports it
        // is not playing after the call.
        mTXCloudVideoView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // While the replay icon is visible, only that icon can restart playback.
                if (iv_rePlay.getVisibility() == View.VISIBLE) {
                    return;
                }

                if (mVideoPlay) {
                    if (mVideoPause) {
                        mTXVodPlayer.resume();
                        iv_start_pause.setVisibility(mTXVodPlayer.isPlaying() ? View.GONE : View.VISIBLE);
                        mVideoPause = false;
                    } else {
                        mTXVodPlayer.pause();
                        iv_start_pause.setVisibility(mTXVodPlayer.isPlaying() ? View.GONE : View.VISIBLE);
                        mVideoPause = true;

                    }
                }

            }
        });

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires for drags and for progress events alike; values are whole seconds shown as
                // mm:ss, e.g. progress 125 with max 300 gives 02:05/05:00.
                if (mProgressTime != null) {
                    mProgressTime.setText(String.format(Locale.CHINA, "%02d:%02d/%02d:%02d", progress / 60, progress % 60, seekBar.getMax() / 60, seekBar.getMax() % 60));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mStartSeek = true;
                touchSeekBar(true, seekBar);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mTXVodPlayer != null) {
                    // The bar holds the same seconds that progress events put into it, so the
                    // player jumps to where the thumb was released.
                    mTXVodPlayer.seek(seekBar.getProgress());
                }
                // Stamping the release time drops progress events for the next 500 ms, so a
                // position from before the seek can't pull the thumb back.
                mTrackingTouchTS = System.currentTimeMillis();
                mStartSeek = false;
                touchSeekBar(false, seekBar);
            }
        });

        loadAnimationTikTok1 = AnimationUtils.loadAnimation(this, R.anim.anim_tiktok_loading_scale);
        loadAnimationTikTok2 = AnimationUtils.loadAnimation(this, R.anim.anim_tiktok_loading_scale1);
        v_loading.startAnimation(loadAnimationTikTok1);
        loadAnimationTikTok1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                v_loading.startAnimation(loadAnimationTikTok2);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        loadAnimationTikTok2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                v_loading.startAnimation(loadAnimationTikTok1);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


    }

    private void initView() {
        // The player renders into the TXCloudVideoView, and this activity receives its events
        // through onPlayEvent and onNetStatus.
        mTXVodPlayer = new TXVodPlayer(this);
        mTXPlayConfig = new TXVodPlayConfig();

        mTXCloudVideoView = findViewById(R.id.video_view);
        mTXVodPlayer.setPlayerView(mTXCloudVideoView);
        mTXVodPlayer.setVodListener(this);

        mTXVodPlayer.enableHardwareDecode(false);
        mTXVodPlayer.setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT);
        mTXVodPlayer.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION);

        // 缓存配置
        File sdcardDir = getExternalFilesDir(null);
        // getExternalFilesDir returns null when external storage is unavailable; the config then
        // gets no cache folder.
        if (sdcardDir != null) {
            String path = sdcardDir.getAbsolutePath() + "/txcache";
            mTXPlayConfig.setCacheFolderPath(path);
        }
        mTXPlayConfig.setMaxCacheItems(5);
        mTXVodPlayer.setConfig(mTXPlayConfig);

        rl_all = findViewById(R.id.rl_all);
        iv_cover = findViewById(R.id.iv_cover);
        v_loading = findViewById(R.id.v_loading);
        ll_loading = findViewById(R.id.ll_loading);
        iv_start_pause = findViewById(R.id.iv_start_pause);
        iv_close = findViewById(R.id.iv_close);
        iv_rePlay = findViewById(R.id.iv_rePlay);
        mProgressTime = findViewById(R.id.progress_time);
        mSeekBar = findViewById(R.id.seekbar);
    }




    @Override
    protected CustomTitle setCustomTitle() {
        CustomTitle customTitle = new LeftAndRightTitle(this,
                com.dordeno.tschat.R.drawable.img_back, "");
        return customTitle;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }

    @Override
    public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {

        // The log uses mTXVodPlayer, which is still set here because stopPlay detaches this
        // listener before onDestroy nulls the field.
        LogUtil.d("onPlayEvent", "----:" + event + "+++" + mTXVodPlayer.isPlaying() + "+++" + param);

        if (mTXCloudVideoView != null) {
            mTXCloudVideoView.setLogText(null, param, event);
        }
        if (event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
            if (mStartSeek) {
                return;
            }
            int progress = param.getInt(TXLiveConstants.EVT_PLAY_PROGRESS);
            int duration = param.getInt(TXLiveConstants.EVT_PLAY_DURATION);

            LogUtil.d("myduration", progress + "----:" + duration + "+++" + mTXVodPlayer.isPlaying());

            // A stream reporting zero duration never makes the bar visible.
            if (progress != 0 && duration != 0) {
                if (!mSeekBarIsDealWith) {
                    mSeekBarIsDealWith = true;
                    mSeekBar.setVisibility(View.VISIBLE);
                }
            }

            long curTS = System.currentTimeMillis();
            // 避免滑动进度条松开的瞬间可能出现滑动条瞬间跳到上一个位置
            if (Math.abs(curTS - mTrackingTouchTS) < 500) {
                return;
            }
            // Restamping each accepted event also throttles updates: with events every 250 ms at
            // t=0, 250 and 500, the events at 0 and 500 pass and the one at 250 is dropped.
            mTrackingTouchTS = curTS;

            if (mSeekBar != null) {
                // Progress is set before the max, so on an event where the duration grows the
                // position is clamped to the old max until the next accepted event.
                mSeekBar.setProgress(progress);
            }

            if (mProgressTime != null) {
                mProgressTime.setText(String.format(Locale.CHINA, "%02d:%02d / %02d:%02d", progress / 60, progress % 60, duration / 60, duration % 60));
            }
            if (mSeekBar != null) {
                mSeekBar.setMax(duration);
            }
        } else if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT) {
            // 网络断开不做提示
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {

            // Besides offering a restart, the visible replay icon makes taps on the video do
            // nothing.
            iv_rePlay.setVisibility(View.VISIBLE);

        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {

        } else if (event == TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME) {
            // The first decoded frame hides every overlay, including any replay icon left from the
            // previous run.
            iv_start_pause.setVisibility(View.GONE);
            iv_rePlay.setVisibility(View.GONE);
            iv_cover.setVisibility(View.GONE);
            ll_loading.setVisibility(View.GONE);
        } else if (event == TXLiveConstants.PLAY_EVT_CHANGE_RESOLUTION) {
            int width = param.getInt(TXLiveConstants.EVT_PARAM1);
            int height = param.getInt(TXLiveConstants.EVT_PARAM2);
        } else if (event < 0) {
            // Any negative event code is treated as an error: it is reported through LogReport and
            // shown as a short toast with the raw code.
            LogReport.getInstance().reportVodPlayFail(event);
            ToastUtil.toastShortMessage("event:" + event);
        }
    }

    @Override
    public void onNetStatus(TXVodPlayer player, Bundle status) {
        LogUtil.d("onNetStatus", "----:" + status + "+++" + mTXVodPlayer.isPlaying());
    }


    /**
     * Switches the thumb and progress drawables between a dragging style when isSeek is true and a
     * resting style when false, and shows the time label only while dragging. The new thumb takes
     * the old thumb's bounds so it appears at the same place at once. The transparent background
     * and tiled progress drawable are applied only on API 21 and up, where
     * setProgressDrawableTiled exists.
     */
    public void touchSeekBar(boolean isSeek, SeekBar seekBar) {
        mProgressTime.setVisibility(isSeek ? View.VISIBLE : View.GONE);
        if (isSeek) {
            Rect rect = seekBar.getThumb().getBounds();
            Drawable drawable = getResources().getDrawable(R.drawable.dkplayer_seekbar_thumb_tiktok2);
            drawable.setBounds(rect);
            seekBar.setThumb(drawable);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                seekBar.setBackgroundColor(getResources().getColor(R.color.transparent));
                seekBar.setProgressDrawableTiled(getResources().getDrawable(R.drawable.dkplayer_layer_progress_bar_tiktok2));
            }
        } else {
            Rect rect = seekBar.getThumb().getBounds();
            Drawable drawable = getResources().getDrawable(R.drawable.dkplayer_seekbar_thumb_tiktok1);
            drawable.setBounds(rect);
            seekBar.setThumb(drawable);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                seekBar.setBackgroundColor(getResources().getColor(R.color.transparent));
                seekBar.setProgressDrawableTiled(getResources().getDrawable(R.drawable.dkplayer_layer_progress_bar_tiktok1));
            }
        }
    }
    private void restartPlay() {
        if (mTXVodPlayer != null) {
            // Resumes without changing mVideoPause or the pause icon.
            mTXVodPlayer.resume();
        }
    }

    /**
     * stopPlay: 是否清除最后一帧画面
     */
    protected void stopPlay(boolean clearLastImage) {
        if (mTXVodPlayer != null) {
            // Removing the listener first means no further events reach this activity while or
            // after the player stops.
            mTXVodPlayer.setVodListener(null);
            mTXVodPlayer.stopPlay(clearLastImage);
            mVideoPlay = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        mTXCloudVideoView.onResume();

        // Only undoes a pause that onPause made; a video the user paused stays paused.
        if (mVideoPlay && mAutoPause) {
            mTXVodPlayer.resume();
            mAutoPause = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        mTXCloudVideoView.onPause();

        // Pauses only a video that is playing and not paused by the user, and records that with
        // mAutoPause.
        if (mVideoPlay && !mVideoPause) {
            mTXVodPlayer.pause();
            mAutoPause = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        mTXCloudVideoView.onDestroy();

        // Passing true clears the last frame.
        stopPlay(true);

        mTXVodPlayer = null;
        mTXPlayConfig = null;
        mTXCloudVideoView = null;

        // Detaches the seek listener, which refers to the player field that has just been nulled.
        if (mSeekBar != null) {
            mSeekBar.setOnSeekBarChangeListener(null);
        }
    }
}
