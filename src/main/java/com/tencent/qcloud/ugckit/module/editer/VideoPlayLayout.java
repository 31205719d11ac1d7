/*
 * Hosts the video editor's preview inside this FrameLayout. Every constructor inflates
 * video_play_layout into itself and looks up the player container. initPlayerLayout then passes
 * that container to the shared editor from VideoEditerSDK as its preview surface, with fill-edge
 * rendering. Call it only after the editor exists; if getEditer returns null, nothing is set up.
 */
package com.tencent.qcloud.ugckit.module.editer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.tencent.qcloud.ugckit.R;
import com.tencent.qcloud.ugckit.module.effect.VideoEditerSDK;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;

public class VideoPlayLayout extends FrameLayout {

    private FragmentActivity mActivity;

    private FrameLayout                     mPlayer;

    public VideoPlayLayout(@NonNull Context context) {
        super(context);
        initViews();
    }

    public VideoPlayLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VideoPlayLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Throws ClassCastException if the view is created with a context that is not a
        // FragmentActivity, such as a wrapped context.
        mActivity = (FragmentActivity) getContext();
        inflate(mActivity, R.layout.video_play_layout, this);

        mPlayer = findViewById(R.id.layout_player);
    }

    public void initPlayerLayout() {
        TXVideoEditConstants.TXPreviewParam param = new TXVideoEditConstants.TXPreviewParam();
        param.videoView = mPlayer;
        param.renderMode = TXVideoEditConstants.PREVIEW_RENDER_MODE_FILL_EDGE;
        // The editor comes from the shared VideoEditerSDK instance, so the preview attaches to
        // whichever editor is current at call time.
        TXVideoEditer txVideoEditer = VideoEditerSDK.getInstance().getEditer();
        if (txVideoEditer != null) {
            txVideoEditer.initWithPreview(param);
        }
    }

}
