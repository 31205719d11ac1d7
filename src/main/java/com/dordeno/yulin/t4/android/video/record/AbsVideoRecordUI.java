/*
 * Builds the control layer of the recording screen. It inflates one layout, wires the click
 * handlers for the torch, camera switch, delete, beauty, filter, sound-effect and speed controls,
 * and passes camera actions to the recorder held by the VideoRecordSDK singleton. Hosts drive it
 * through startRecord, pauseRecord, updateProgress and initDuration, which show or hide controls
 * and the elapsed-seconds label, and they reach the inner views through the getters. switchCamera,
 * toggleTorch and closeTorch share the camera and torch flags so that the torch icon follows the
 * camera facing. Deleting uses a two-tap flag checked against the recorder's part list and reports
 * back through OnDeleteLastPartListener, which must be set before the second tap.
 */
package com.dordeno.yulin.t4.android.video.record;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.video.ActivityVideoAndPicSelect;
import com.dordeno.yulin.t4.android.video.ActivityVideoRecordAndSelect;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.tencent.liteav.demo.beauty.BeautyPanel;
import com.tencent.qcloud.ugckit.module.effect.bgm.view.SoundEffectsPannel;
import com.tencent.qcloud.ugckit.module.record.ImageSnapShotView;
import com.tencent.qcloud.ugckit.module.record.RecordButton;
import com.tencent.qcloud.ugckit.module.record.RecordProgressView;
import com.tencent.qcloud.ugckit.module.record.RecordSpeedLayout;
import com.tencent.qcloud.ugckit.module.record.interfaces.IRecordButton;
import com.tencent.qcloud.ugckit.module.record.interfaces.IRecordRightLayout;
import com.tencent.qcloud.ugckit.module.record.interfaces.IRecordSpeedLayout;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugc.TXUGCRecord;

import java.util.Locale;

public abstract class AbsVideoRecordUI extends RelativeLayout
        implements IVideoRecordKit, View.OnClickListener, IRecordRightLayout
{

    /**
     * Receives the sound-effect tap. onClick calls it directly, so it must be set before
     * iv_sound_effect can be clicked.
     */
    private OnItemClickListener mOnItemClickListener;

    private LinearLayout ll_record_right,ll_record_bottom;
    private LinearLayout ll_filter,ll_record_speed,ll_beauty;

    private ImageView mIvTorch, mIvCameraSwitch, iv_close_record;
    private Button btn_record_next;

    private RecordButton mRecordButton;

    private RelativeLayout rl_delete_record;
    private RecordProgressView mRecordProgressView;
    private RecordSpeedLayout mRecordSpeedLayout;


    private TextView mTvProgressTime;

    private TXCloudVideoView mVideoView;
    private ScrollFilterView mScrollFilterView;
    private ImageSnapShotView mImageSnapShotView;

    private BeautyPanel mBeautyPanel;
    private SoundEffectsPannel mSoundEffectsPannel;

    private ImageView mIvBeauty;
    private TextView mTvBeauty;

    private RelativeLayout mLayoutSoundEffect;
    private ImageView mIvSoundEffect;
    private TextView mTvSoundEffect;
    private ImageView mIvSoundEffectMask;

    /**
     * False means the rear camera. The torch button is enabled only while this is false.
     */
    private boolean mFrontCameraFlag = false;
    /**
     * True only after toggleTorch has turned the light on. It is cleared by a camera switch and by
     * closeTorch.
     */
    private boolean mIsTorchOpenFlag;
    /**
     * Set by the first delete tap, so the next tap deletes instead of selecting.
     */
    private boolean isSelectDeleteLastPartFlag;
    private OnDeleteLastPartListener mOnDeleteLastPartListener;

    public AbsVideoRecordUI(Context context) {
        super(context);
        initViews();
    }

    public AbsVideoRecordUI(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initViews();
    }

    public AbsVideoRecordUI(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflates into this view itself, so every findViewById below searches that layout and
        // must run after this line.
        inflate(getContext(), R.layout.video_rec_layout, this);
        ll_filter = (LinearLayout) findViewById(R.id.ll_filter);
        ll_filter.setOnClickListener(this);

        ll_record_speed = (LinearLayout) findViewById(R.id.ll_record_speed);
        ll_record_speed.setOnClickListener(this);

        ll_record_bottom = (LinearLayout) findViewById(R.id.ll_record_bottom);

        ll_record_right = (LinearLayout) findViewById(R.id.ll_record_right);

        iv_close_record = (ImageView) findViewById(R.id.iv_close_record);
        btn_record_next = (Button) findViewById(R.id.btn_record_next);

        mVideoView = (TXCloudVideoView) findViewById(R.id.record_video_view);
        // The beauty panel lives in the hosting activity's layout, not in this view
        if(getContext() instanceof ActivityVideoRecordAndSelect){
            mBeautyPanel = ((ActivityVideoRecordAndSelect) getContext()).findViewById(R.id.beauty_pannel);
        }else if(getContext() instanceof ActivityVideoAndPicSelect){
            mBeautyPanel = ((ActivityVideoAndPicSelect) getContext()).findViewById(R.id.beauty_pannel);
        }
        mScrollFilterView = (ScrollFilterView) findViewById(R.id.scrollFilterView);
        // The filter view gets whichever panel the branches above found.
        mScrollFilterView.setBeautyPannel(mBeautyPanel);

        mSoundEffectsPannel = (SoundEffectsPannel) findViewById(R.id.sound_effect_pannel);
        mImageSnapShotView = (ImageSnapShotView) findViewById(R.id.image_snapshot_view);

        mTvProgressTime = (TextView) findViewById(R.id.record_progress_time);
        // Float concatenation gives "0.0" followed by the unit string. The label stays hidden
        // until startRecord.
        mTvProgressTime.setText(0.0f + getResources().getString(R.string.unit_second));
        mTvProgressTime.setVisibility(View.INVISIBLE);

        rl_delete_record = (RelativeLayout) findViewById(R.id.rl_delete_record);
        rl_delete_record.setOnClickListener(this);

        mIvTorch = (ImageView) findViewById(R.id.iv_torch);
        mIvTorch.setOnClickListener(this);
        mIvCameraSwitch = (ImageView) findViewById(R.id.iv_switch_camera);
        mIvCameraSwitch.setOnClickListener(this);

        mRecordProgressView = (RecordProgressView) findViewById(R.id.record_progress_view);
        mRecordSpeedLayout = (RecordSpeedLayout) findViewById(R.id.record_speed_layout);
        // Each speed pick is stored in the shared config and pushed to the recorder at once, so
        // the two agree.
        mRecordSpeedLayout.setOnRecordSpeedListener(new IRecordSpeedLayout.OnRecordSpeedListener() {
            @Override
            public void onSpeedSelect(int recordSpeed) {
                UGCKitRecordConfig.getInstance().mRecordSpeed = recordSpeed;
                VideoRecordSDK.getInstance().setRecordSpeed(recordSpeed);
            }
        });

        mRecordButton = (RecordButton) findViewById(R.id.record_button);
        mRecordButton.setCurrentRecordMode(2);

        // The field initializer has already run, so the flag is false here. This always takes the
        // rear-camera branch with the torch enabled, and switchCamera and closeTorch repeat the
        // same icon rules.
        if (mFrontCameraFlag) {
            mIvTorch.setImageResource(R.drawable.icon_light_off);
            mIvTorch.setEnabled(false);
        } else {
            mIvTorch.setImageResource(R.drawable.icon_light_on);
            mIvTorch.setEnabled(true);
        }

        ll_beauty = (LinearLayout) findViewById(R.id.ll_beauty);

        mIvBeauty = (ImageView) findViewById(R.id.iv_beauty);
        mTvBeauty = findViewById(R.id.tv_beauty);
        mIvBeauty.setOnClickListener(this);

        mLayoutSoundEffect = findViewById(R.id.layout_sound_effect);
        mIvSoundEffect = findViewById(R.id.iv_sound_effect);
        mTvSoundEffect = findViewById(R.id.tv_sound_effect);
        mIvSoundEffect.setOnClickListener(this);
        mIvSoundEffectMask = findViewById(R.id.iv_sound_effect_mask);
    }

    @Override
    public void setSoundEffectIconEnable(boolean enable) {
        // The mask lies over the icon: visible when disabled, and INVISIBLE (still taking space)
        // when enabled.
        if (enable) {
            mIvSoundEffectMask.setVisibility(View.INVISIBLE);
        } else {
            mIvSoundEffectMask.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public void setBeautyIconResource(int resId) {
        mIvBeauty.setImageResource(resId);
    }

    @Override
    public void setBeautyTextSize(int textSize) {
        mTvBeauty.setTextSize(textSize);
    }

    @Override
    public void setBeautyTextColor(int colorId) {
        // colorId is a color resource id that is resolved here, not a color value.
        mTvBeauty.setTextColor(getResources().getColor(colorId));
    }

    @Override
    public void setSoundEffectIconResource(int resId) {
        mIvSoundEffect.setImageResource(resId);
    }

    @Override
    public void setSoundEffectTextSize(int textSize) {
        mTvSoundEffect.setTextSize(textSize);
    }

    @Override
    public void setSoundEffectTextColor(int colorId) {
        mTvSoundEffect.setTextColor(getResources().getColor(colorId));
    }

    private void switchCamera() {
        // Clearing the torch flag makes the next torch tap turn the light on again, whichever
        // camera is now active.
        mFrontCameraFlag = !mFrontCameraFlag;
        mIsTorchOpenFlag = false;
        if (mFrontCameraFlag) {
            mIvTorch.setImageResource(R.drawable.icon_light_off);
            mIvTorch.setEnabled(false);
        } else {
            mIvTorch.setImageResource(R.drawable.icon_light_on);
            mIvTorch.setEnabled(true);
        }
        // When no recorder exists yet, only the flags and icons change.
        TXUGCRecord record = VideoRecordSDK.getInstance().getRecorder();
        if (record != null) {
            record.switchCamera(mFrontCameraFlag);
        }
    }

    private void toggleTorch() {
        // The flag flips first. The icon changes only when a recorder is present: icon_light_off
        // while lit, icon_light_on while dark.
        mIsTorchOpenFlag = !mIsTorchOpenFlag;
        if (mIsTorchOpenFlag) {
            TXUGCRecord record = VideoRecordSDK.getInstance().getRecorder();
            if (record != null) {
                record.toggleTorch(true);
                mIvTorch.setImageResource(R.drawable.icon_light_off);
            }
        } else {
            TXUGCRecord record = VideoRecordSDK.getInstance().getRecorder();
            if (record != null) {
                record.toggleTorch(false);
                mIvTorch.setImageResource(R.drawable.icon_light_on);
            }
        }
    }

    /**
     * Resets only the flag and the icon, and only if the torch was on. It makes no recorder call.
     */
    public void closeTorch() {
        if (mIsTorchOpenFlag) {
            mIsTorchOpenFlag = false;
            if (mFrontCameraFlag) {
                mIvTorch.setImageResource(R.drawable.icon_light_off);
                mIvTorch.setEnabled(false);
            } else {
                mIvTorch.setImageResource(R.drawable.icon_light_on);
                mIvTorch.setEnabled(true);
            }
        }
    }

    // First tap selects the last part, second tap deletes it
    private void deleteLastPart() {
        // With no recorded parts the tap does nothing, and the selection flag keeps its value.
        if (VideoRecordSDK.getInstance().getPartManager().getPartsPathList().size() == 0) {
            return;
        }
        if (!isSelectDeleteLastPartFlag) {
            isSelectDeleteLastPartFlag = true;
            // Highlights the last segment in the progress bar without deleting anything.
            mRecordProgressView.selectLast();
        } else {
            isSelectDeleteLastPartFlag = false;
            // The bar and the recorder both drop their last part, so the drawn segments stay in
            // step with the part list.
            mRecordProgressView.deleteLast();

            VideoRecordSDK.getInstance().deleteLastPart();

            // The division is in float arithmetic, so the fraction is kept: 2500 becomes 2.5,
            // shown as "2.5".
            float duration = VideoRecordSDK.getInstance().getPartManager().getDuration() / 1000.0f;
            mTvProgressTime.setText(String.format(Locale.CHINA, "%.1f", duration) + getResources().getString(R.string.unit_second));
            // Reports whether the remaining time still reaches the minimum, compared in seconds.
            // For example, a 3000 ms minimum with 2.5 s left gives false.
            mOnDeleteLastPartListener.onUpdateTitle(duration >= UGCKitRecordConfig.getInstance().mMinDuration / 1000.0f);

            // Once the final part is gone, the host is told to start over.
            if (VideoRecordSDK.getInstance().getPartManager().getPartsPathList().size() == 0) {
                mOnDeleteLastPartListener.onReRecord();
            }

        }
    }

    public void setOnRecordButtonListener(IRecordButton.OnRecordButtonListener onRecordButtonListener) {
        mRecordButton.setOnRecordButtonListener(onRecordButtonListener);
    }

    public void setOnDeleteLastPartListener(OnDeleteLastPartListener onDeleteLastPartListener) {
        mOnDeleteLastPartListener = onDeleteLastPartListener;
    }

    /**
     * Shows the delete button that startRecord hides and hides the timer it shows. The torch
     * button is shown here but never hidden in this class.
     */
    public void pauseRecord() {
        rl_delete_record.setVisibility(VISIBLE);
        mIvTorch.setVisibility(VISIBLE);
        mTvProgressTime.setVisibility(INVISIBLE);
    }

    /**
     * Copies the limits from the shared config once, so later config changes take effect only when
     * this is called again.
     */
    public void initDuration(){
        mRecordProgressView.setMaxDuration(UGCKitRecordConfig.getInstance().mMaxDuration);
        mRecordProgressView.setMinDuration(UGCKitRecordConfig.getInstance().mMinDuration);
    }

    /**
     * duration is in milliseconds. The bar gets the raw value cast to int and the label gets one
     * decimal: 12345 becomes "12.3", and Locale.CHINA keeps the dot as separator.
     */
    public void updateProgress(long duration) {
        mRecordProgressView.setProgress((int) duration);
        mTvProgressTime.setText(String.format(Locale.CHINA, "%.1f", duration / 1000.0f) + getResources().getString(R.string.unit_second));
    }

    public void startRecord() {
        rl_delete_record.setVisibility(INVISIBLE);
        mTvProgressTime.setVisibility(VISIBLE);
    }

    /**
     * These getters return the same view instances found in initViews, so hosts can wire and style
     * them.
     */
    public RecordButton getRecordButton() {
        return mRecordButton;
    }

    public RecordProgressView getRecordProgressView() {
        return mRecordProgressView;
    }

    public RecordSpeedLayout getRecordSpeedLayout() {
        return mRecordSpeedLayout;
    }

    public Button getBtnNext() {
        return btn_record_next;
    }
    public ImageView getCloseIv(){
        return iv_close_record;
    }

    public TXCloudVideoView getRecordVideoView() {
        return mVideoView;
    }

    public ScrollFilterView getScrollFilterView() {
        return mScrollFilterView;
    }

    public ImageSnapShotView getSnapshotView() {
        return mImageSnapShotView;
    }

    public LinearLayout getRecordRightLayout() {
        return ll_record_right;
    }
    public LinearLayout getRecordBottomLayout() {
        return ll_record_bottom;
    }
    public LinearLayout getSpeedSwitch() {
        return ll_record_speed;
    }
    public LinearLayout getFilterSwitch() {
        return ll_filter;
    }
    public LinearLayout getBeautySwitch() {
        return ll_beauty;
    }

    public BeautyPanel getBeautyPanel() {
        return mBeautyPanel;
    }

    public SoundEffectsPannel getSoundEffectPannel() {
        return mSoundEffectsPannel;
    }

    @Override
    public void disableRecordSoundEffect() {
        // GONE removes the whole sound-effect layout, icon, text and mask together, from layout
        // space.
        mLayoutSoundEffect.setVisibility(GONE);
    }

    @Override
    public void disableBeauty() {
        ll_beauty.setVisibility(View.GONE);
    }

    /**
     * Callbacks from deleteLastPart: onUpdateTitle after every delete, and onReRecord only when no
     * parts remain.
     */
    public interface OnDeleteLastPartListener {
        void onReRecord();

        void onUpdateTitle(boolean isEnable);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Clicks from ids without a branch are ignored.
        int viewId = v.getId();
        if (viewId == R.id.rl_delete_record) {
            deleteLastPart();

        } else if (viewId == R.id.iv_torch) {
            toggleTorch();

        } else if (viewId == R.id.iv_switch_camera) {
            switchCamera();
        } else if (viewId == R.id.iv_beauty) {
            SDKUtil.UMengClick(getContext(),"video_beauty");
            // Both bars hide while the panel is open. This class never makes them visible again.
            ll_record_bottom.setVisibility(GONE);
            ll_record_right.setVisibility(GONE);
            mBeautyPanel.setVisibility(VISIBLE);
            // Beauty opens the shared panel with picker type 0 and filter with type 1.
            mBeautyPanel.setFirstPickerType(0);
        } else if (viewId == R.id.ll_filter) {
            SDKUtil.UMengSingleProperty(getContext(), "video_filter_x", "短视频录制");
            ll_record_bottom.setVisibility(GONE);
            ll_record_right.setVisibility(GONE);
            mBeautyPanel.setVisibility(VISIBLE);
            mBeautyPanel.setFirstPickerType(1);
        } else if (viewId == R.id.iv_sound_effect) {
            // Unlike beauty and filter, showing the sound-effect panel is left entirely to the
            // listener.
            mOnItemClickListener.onShowSoundEffectPanel();

        } else if (viewId == R.id.ll_record_speed) {
            SDKUtil.UMengClick(getContext(),"video_speed");

            // Toggles the speed row. INVISIBLE keeps its space in the layout.
            if (mRecordSpeedLayout.getVisibility() == VISIBLE) {
                mRecordSpeedLayout.setVisibility(INVISIBLE);
            } else {
                mRecordSpeedLayout.setVisibility(VISIBLE);
            }
        }
    }

}
