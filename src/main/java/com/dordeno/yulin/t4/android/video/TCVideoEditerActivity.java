package com.dordeno.yulin.t4.android.video;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
import com.tencent.qcloud.ugckit.basic.UGCKitResult;
import com.tencent.qcloud.ugckit.module.PlayerManagerKit;
import com.tencent.qcloud.ugckit.module.editer.VideoPlayLayout;
import com.tencent.qcloud.ugckit.module.effect.VideoEditerSDK;
import com.tencent.qcloud.ugckit.utils.BackgroundTasks;
import com.tencent.ugc.TXVideoEditer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 视频编辑: the recorded, picked or joined video ("key_video_editer_path", or the content uri under
 * "key_video_editer_uri_path" when there is no path) is opened in the kit's editor, shown in its
 * preview with its length and a strip of frames, and goes on ("下一步") to the cover picker with
 * a UGCKitResult. When the cover is chosen the result travels on EventBus to the record screen,
 * and this screen closes with it.
 */
public class TCVideoEditerActivity extends ThinksnsAbscractActivity implements View.OnClickListener {

    /** Frames shown in the strip. */
    private static final int THUMBNAIL_COUNT = 10;

    private VideoPlayLayout mVideoPlayLayout;
    private LinearLayout ll_editer_thumbnails;
    private TextView tv_editer_duration;
    private String mVideoPath;
    private long mDuration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        EventBus.getDefault().register(this);
        mVideoPath = getIntent().getStringExtra("key_video_editer_path");
        if (TextUtils.isEmpty(mVideoPath)) {
            mVideoPath = getIntent().getStringExtra("key_video_editer_uri_path");
        }
        ImageView iv_back = (ImageView) findViewById(R.id.iv_editer_back);
        TextView tv_next = (TextView) findViewById(R.id.tv_editer_next);
        mVideoPlayLayout = (VideoPlayLayout) findViewById(R.id.editer_play_layout);
        ll_editer_thumbnails = (LinearLayout) findViewById(R.id.ll_editer_thumbnails);
        tv_editer_duration = (TextView) findViewById(R.id.tv_editer_duration);
        iv_back.setOnClickListener(this);
        tv_next.setOnClickListener(this);

        if (TextUtils.isEmpty(mVideoPath)) {
            ToastUtils.showToastWithImg(this, "视频不存在", 20);
            finish();
            return;
        }
        VideoEditerSDK.getInstance().initSDK();
        VideoEditerSDK.getInstance().setVideoPath(mVideoPath);
        mVideoPlayLayout.initPlayerLayout();
        mDuration = VideoEditerSDK.getInstance().getTXVideoInfo().duration;
        tv_editer_duration.setText("时长 " + TimeHelper.getTimems(mDuration));
        loadThumbnails();
    }

    /**
     * Frames spread over the video, each shown as it arrives (they come on a worker thread).
     */
    private void loadThumbnails() {
        final int height = UnitSociax.dip2px(this, 56);
        final int width = UnitSociax.dip2px(this, 40);
        VideoEditerSDK.getInstance().getAllThumbnailList(new TXVideoEditer.TXThumbnailListener() {
            @Override
            public void onThumbnail(int index, long timeMs, final Bitmap bitmap) {
                BackgroundTasks.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        ImageView frame = new ImageView(TCVideoEditerActivity.this);
                        frame.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        frame.setImageBitmap(bitmap);
                        ll_editer_thumbnails.addView(frame, new LinearLayout.LayoutParams(width, height));
                    }
                });
            }
        }, THUMBNAIL_COUNT);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_editer_back) {
            onBackPressed();
        } else if (id == R.id.tv_editer_next) {
            if (mDuration <= 0) {
                ToastUtils.showToastWithImg(this, "无法读取该视频", 20);
                return;
            }
            PlayerManagerKit.getInstance().stopPlay();
            UGCKitResult result = new UGCKitResult();
            result.outputPath = mVideoPath;
            result.duration = mDuration;
            Intent intent = new Intent(this, ActivitySelectVideoCover.class);
            intent.putExtra("ugcKitResult", result);
            startActivity(intent);
        }
    }

    /**
     * The cover was chosen and the result is on its way to the record screen; this step is done.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoReady(UGCKitResult result) {
        finish();
    }

    /**
     * Leaving without going on drops the editor's video.
     */
    @Override
    public void onBackPressed() {
        PlayerManagerKit.getInstance().stopPlay();
        VideoEditerSDK.getInstance().releaseSDK();
        VideoEditerSDK.getInstance().clear();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tc_video_editer;
    }

    @Override
    public String getTitleCenter() {
        return null;
    }
}
