/*
 * Plays one video given by intent extras in a JzvdCommon player, starting it 100 ms after setup
 * and offering a replay button once playback completes. In short-video mode the close button is
 * hidden. A back button and a selection control then add or remove the shown video in the passed
 * list, capped at 30, and post RefreshVideo with the item's position after each change. Landscape
 * counts as fullscreen, where the back key goes to the player instead of closing the screen.
 */
package com.dordeno.yulin.t4.android.video;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jzvd.Jzvd;

import com.bumptech.glide.Glide;
import com.dordeno.tschat.unit.TDevice;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.RefreshVideo;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivityV7;
import com.dordeno.yulin.t4.android.weibo.OnVideoAutoCompleteListener;
import com.dordeno.yulin.t4.android.widget.jzvideo.JzvdCommon;
import com.dordeno.yulin.utils.NullUtil;
import com.gyf.barlibrary.ImmersionBar;
import com.tencent.qcloud.ugckit.module.picker.data.TCVideoFileInfo;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ActivityVideoBiLi extends ThinksnsAbscractActivityV7 {
    private JzvdCommon player_list_video;
    private String video_url;
    private String image_url;
    private ImageView iv_replay_icon, iv_back_video, close;
    /**
     * Set only by onConfigurationChanged and read by onKeyDown.
     */
    private boolean isFullScreen;
    private LinearLayout ll_select_video;
    private TextView tv_select_text, tv_select_num;
    private View view_my_bar;
    private boolean isShortVideo;
    /**
     * Sent back unchanged in every RefreshVideo event.
     */
    private int video_position;
    private List<TCVideoFileInfo> selectedVideoList;
    private TCVideoFileInfo fileInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        ImmersionBar.with(this).statusBarDarkFont(false, 0.2f).init();
        initIntent();
        initView();
        initData();
    }

    private void initIntent() {
        Intent intent = getIntent();
        video_url = intent.getStringExtra("video_url");
        image_url = intent.getStringExtra("image_url");
        isShortVideo = intent.getBooleanExtra("isShortVideo", false);
        // In short-video mode both this list and fileInfo must be present, since the toggle and
        // showSelectNum use them without null checks.
        selectedVideoList = intent.getParcelableArrayListExtra("selectedVideoList");
        fileInfo = intent.getParcelableExtra("fileInfo");
        video_position = intent.getIntExtra("video_position", 0);
    }

    private void initView() {
        view_my_bar = findViewById(R.id.view_my_bar);
        // Sizes the spacer view to the status bar height, so content starts below the bar.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, TDevice.getStatuBarHeight(this));
        view_my_bar.setLayoutParams(layoutParams);
        ll_select_video = (LinearLayout) findViewById(R.id.ll_select_video);
        tv_select_text = (TextView) findViewById(R.id.tv_select_text);
        tv_select_num = (TextView) findViewById(R.id.tv_select_num);
        iv_back_video = (ImageView) findViewById(R.id.iv_back_video);
        player_list_video = (JzvdCommon) findViewById(R.id.player_list_video);
        iv_replay_icon = (ImageView) findViewById(R.id.iv_replay_icon);
        // Hides itself and replays. The auto-complete listener shows it again when playback ends.
        iv_replay_icon.setOnClickListener(v -> {
            iv_replay_icon.setVisibility(View.GONE);
            player_list_video.replay();
        });
        player_list_video.setOnAutoCompleteListener(new OnVideoAutoCompleteListener() {
            @Override
            public void onAutoCompltete() {
                iv_replay_icon.setVisibility(View.VISIBLE);
            }

            @Override
            public void onClickPause(boolean isClickPause) {
            }
        });
        close = (ImageView) findViewById(R.id.grid_left_img);
        close.setOnClickListener(v -> finish());
        // When the player reports a release gesture, the screen finishes.
        player_list_video.setIAnimClose(new JzvdCommon.IAnimClose() {
            @Override
            public void onPictureRelease() {
                finish();
            }

            @Override
            public void onPictureClick() {

            }
        });
        if (isShortVideo) {
            close.setVisibility(View.GONE);
            ll_select_video.setVisibility(View.VISIBLE);
            showSelectNum();
            iv_back_video.setOnClickListener(v -> finish());
            // Toggles the shown video. Deselecting removes the first list entry with the same file
            // path, then refreshes the label and posts the position.
            tv_select_num.setOnClickListener(v -> {
                if (fileInfo.isSelected()) {
                    fileInfo.setSelected(false);
                    for (int i = 0; i < selectedVideoList.size(); i++) {
                        TCVideoFileInfo itemName = selectedVideoList.get(i);
                        if (itemName.getFilePath().equals(fileInfo.getFilePath())) {
                            selectedVideoList.remove(i);
                            break;
                        }
                    }
                } else {
                    // Checks the size before adding. With 30 already chosen, the 31st is refused
                    // and neither the flag nor the list changes.
                    if (selectedVideoList.size() >= 30) {
                        ToastUtils.showToastWithImg(ActivityVideoBiLi.this, "最多选择30个视频素材", 20);
                        return;
                    }
                    fileInfo.setSelected(true);
                    selectedVideoList.add(fileInfo);
                }
                showSelectNum();
                EventBus.getDefault().post(new RefreshVideo(video_position));
            });
        }
    }

    /**
     * Unselected shows "选择" on a grey ring with no number. Selected shows "已选" and the list
     * position plus one, e.g. index 2 shows "3".
     */
    private void showSelectNum() {
        if (!fileInfo.isSelected()) {
            tv_select_text.setText("选择");
            tv_select_num.setBackgroundResource(R.drawable.stroke_circle_gray);
            tv_select_num.setText("");
        } else {
            tv_select_text.setText("已选");
            tv_select_num.setBackgroundResource(com.dordeno.tschat.R.drawable.circle_blue);
            tv_select_num.setText(String.valueOf(selectedVideoList.indexOf(fileInfo) + 1));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        JzvdCommon.goOnPlayOnResume();
        if (!player_list_video.isClickPause()) {
            if (player_list_video.state == 5) {
                player_list_video.startButton.performClick();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only state 4 is paused here. Clearing the click-pause flag lets onResume restart
        // playback that this method stopped.
        if (player_list_video.state == 4) {
            JzvdCommon.goOnPlayOnPause();
            player_list_video.setClickPause(false);
        }
    }

    private void initData() {
        // Loads the URL with an empty title and screen mode 0, then shows the cover image through
        // Glide when one was given.
        player_list_video.setUp(video_url, "", 0);
        if (!NullUtil.isStringEmpty(image_url)) {
            Glide.with(this).load(image_url).into(player_list_video.thumbImageView);
        }
        // FULLSCREEN_ORIENTATION is static, so this landscape-sensor setting applies to every
        // JzvdCommon player from now on.
        JzvdCommon.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        // The start button is clicked 100 ms later to begin playback without user action.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                player_list_video.startButton.performClick();
            }
        }, 100);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases every Jzvd player and then drops the completion listener.
        Jzvd.releaseAllVideos();
        if (player_list_video != null) {
            player_list_video.setOnAutoCompleteListener(null);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In fullscreen the back key is consumed and passed to JzvdCommon.backPress. Otherwise it
        // closes the screen as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isFullScreen) {
                JzvdCommon.backPress();
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape counts as fullscreen. The close button is hidden there and shown again in
        // portrait, except in short-video mode.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            /*横屏视为全屏*/
            isFullScreen = true;
            close.setVisibility(View.GONE);

        } else {
            isFullScreen = false;
            close.setVisibility(isShortVideo ? View.GONE : View.VISIBLE);

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_bibi;
    }

    @Override
    public String getTitleCenter() {
        return null;
    }

}
