/*
 * Runs a screen with two tabs, recording a video and picking a local one, and swaps between the
 * two fragments inside rl_fragment_container. On creation it clears the shared cover bitmap,
 * resets the editor SDK, and opens the record tab with a simulated click. Tab changes and
 * finishing post FinishUGCRecord events with codes 1, 2 and 3 so other subscribers can react. When
 * a UGCKitResult arrives over EventBus, the output path, cover path and duration go back to the
 * caller as the activity result and the screen closes.
 */
package com.dordeno.yulin.t4.android.video;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.FinishUGCRecord;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.utils.NullUtil;
import com.tencent.qcloud.ugckit.basic.UGCKitResult;
import com.tencent.qcloud.ugckit.module.effect.VideoEditerSDK;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityVideoRecordAndSelect extends ThinksnsAbscractActivity {

    private LinearLayout ll_record_video;
    private LinearLayout ll_local_video;
    private Fragment fragmentRecordVideo;
    private Fragment fragmentLocalVideo;
    private TextView tv_record_video;
    private TextView tv_local_video;
    private View v_record_video;
    private View v_local_video;
    private Fragment currentFragment;
    /**
     * Stays false until the record tab has been shown once, so the automatic first click posts no
     * FinishUGCRecord(1) before the record fragment is in the layout.
     */
    private boolean isClicked;
    public LinearLayout ll_record_bottom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        // Registration must precede the first click so finishThis can receive results; it is
        // paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
        if (Thinksns.getVideoCoverBitmap() != null) {
            Thinksns.setVideoCoverBitmap(null);
        }
        // Release, clear and then init, in that order, so each visit to this screen starts from a
        // freshly initialised editor rather than state left by an earlier session.
        VideoEditerSDK.getInstance().releaseSDK();
        VideoEditerSDK.getInstance().clear();
        VideoEditerSDK.getInstance().initSDK();
        ll_record_bottom = (LinearLayout) findViewById(R.id.ll_record_bottom);
        ll_record_video = ((LinearLayout) findViewById(R.id.ll_record_video));
        ll_local_video = ((LinearLayout) findViewById(R.id.ll_local_video));

        tv_record_video = ((TextView) findViewById(R.id.tv_record_video));
        tv_local_video = ((TextView) findViewById(R.id.tv_local_video));
        v_record_video = findViewById(R.id.v_record_video);
        v_local_video = findViewById(R.id.v_local_video);
        ll_record_video.setOnClickListener(v -> {
            tv_record_video.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.white));
            tv_local_video.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_999));
            v_record_video.setVisibility(View.VISIBLE);
            v_local_video.setVisibility(View.INVISIBLE);
            // The fragment already added under its class-name tag is reused, and a new instance is
            // made only when none exists yet.
            fragmentRecordVideo = getSupportFragmentManager().findFragmentByTag(FragmentVideoRecord.class.getName());
            if (fragmentRecordVideo == null) {
                fragmentRecordVideo = Fragment.instantiate(this,
                        FragmentVideoRecord.class.getName(), new Bundle());
            }
            // Tapping the tab that is already showing does nothing, so events are posted only on a
            // real change of tab.
            if (currentFragment != fragmentRecordVideo) {
                switchFragmentNoBack(fragmentRecordVideo);
                if (isClicked) {//第一次点击时  fragmentRecord还没添加到布局中
                    EventBus.getDefault().post(new FinishUGCRecord(1));
                }
                isClicked = true;
            }
        });
        // Selects the record tab at start-up; isClicked is still false here, so no event is
        // posted, and it becomes true afterwards.
        ll_record_video.performClick();
        ll_local_video.setOnClickListener(v -> {
            // On the first local-tab tap a notice dialog is shown, and the flag is written only in
            // its positive-button handler, so the notice appears again until that button is
            // pressed.
            if (!PreferenceUtils.getBoolean("first_select_local_video",false)){
                PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(this);
                builder.setMessage("本地上传视频如遇卡顿、剪辑问题，请反馈示例小助手",14);
                builder.setTitle("温馨提示",18);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PreferenceUtils.putBoolean("first_select_local_video",true);
                        toSelectLocalVideo();
                    }
                });
                builder.create();
            }else {
                toSelectLocalVideo();
            }
        });
    }

    @Override
    public String getTitleCenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_record_select;
    }

    /**
     * Mirrors the record-tab handler: it highlights the local tab, reuses the tagged fragment or
     * creates one, and posts FinishUGCRecord(2) before switching, only when the local fragment is
     * not already current.
     */
    protected void toSelectLocalVideo() {
        tv_local_video.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.white));
        tv_record_video.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_999));
        v_local_video.setVisibility(View.VISIBLE);
        v_record_video.setVisibility(View.INVISIBLE);
        fragmentLocalVideo = getSupportFragmentManager().findFragmentByTag(FragmentVideoJoinChoose.class.getName());
        if (fragmentLocalVideo == null) {
            fragmentLocalVideo = Fragment.instantiate(this,
                    FragmentVideoJoinChoose.class.getName(), new Bundle());
        }
        if (currentFragment != fragmentLocalVideo) { //多次点击
            EventBus.getDefault().post(new FinishUGCRecord(2));//完成录制 释放记录
            switchFragmentNoBack(fragmentLocalVideo);
        }
    }

    /**
     * 切换fragment
     *
     * @param currentFragment
     */
    protected void switchFragmentNoBack(Fragment currentFragment) {
        // All attached fragments are handled in one transaction: each is looked up by its
        // class-name tag and shown if it has the same class as the target, hidden otherwise. The
        // target is then added under its class-name tag if it is not yet present.
        this.currentFragment = currentFragment;
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (!NullUtil.isListEmpty(fragments)) {
            for (int i = 0; i < fragments.size(); i++) {
                Fragment fragmentByTag = getSupportFragmentManager().findFragmentByTag(fragments.get(i).getClass().getName());
                if (fragmentByTag != null && fragmentByTag.getClass() != null) {
                    if (fragmentByTag.getClass().getName().equals(currentFragment.getClass().getName())) {
                        fragmentTransaction.show(fragmentByTag);
                    } else {
                        fragmentTransaction.hide(fragmentByTag);
                    }
                }
            }
        }

        // Both the tag check and isAdded guard against adding the same fragment twice.
        if (getSupportFragmentManager().findFragmentByTag(currentFragment.getClass().getName()) == null) {
            if (!currentFragment.isAdded()) {
                fragmentTransaction.add(R.id.rl_fragment_container, currentFragment, currentFragment.getClass().getName());
            }
        }
        fragmentTransaction.commitAllowingStateLoss();
        // Running the transaction immediately makes the next tap's findFragmentByTag find the
        // fragment instead of instantiating another copy; commitAllowingStateLoss lets the commit
        // go through even after state has been saved.
        getSupportFragmentManager().executePendingTransactions();
    }

    @Override
    public void onBackPressed() {
        // Back is handed to the record fragment only while it is the active tab and its
        // getVideoRecord is non-null; otherwise the default back behaviour finishes the activity.
        if (currentFragment == fragmentRecordVideo && ((FragmentVideoRecord) fragmentRecordVideo).getVideoRecord()!=null){
            ((FragmentVideoRecord)fragmentRecordVideo).onBackPressed();
        }else {
            super.onBackPressed();
        }
    }


    /**
     * Delivered on the main thread, because setResult and finish touch the activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishThis(UGCKitResult ugcKitResult) {
        Intent intent = new Intent();
        intent.putExtra("video_path", ugcKitResult.outputPath);
        intent.putExtra("cover_path", ugcKitResult.coverPath);
        intent.putExtra("duration", ugcKitResult.duration);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Posted after every finish, whether from a result or from back, so subscribers learn the
        // whole flow has ended.
        EventBus.getDefault().post(new FinishUGCRecord(3));//完成所有的 结束所有
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
