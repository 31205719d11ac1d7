/*
 * Hosts a picture tab and a local-video tab in one screen, swapping a picture chooser, a local
 * video chooser and a video recorder inside one container and returning a finished video to the
 * caller. Fragments report back through EventBus. A SelectPicOrVideoEvent blocks the other tab
 * once something is picked. A TakePicOrVideoEvent asks for the camera or for a switch between
 * recorder and local chooser. A UGCKitResult ends the screen with the video paths. Camera photos
 * go to a temporary file whose path survives recreation and is passed to the picture chooser after
 * a media scan.
 */
package com.dordeno.yulin.t4.android.video;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.FinishUGCRecord;
import com.dordeno.yulin.model.SelectPicOrVideoEvent;
import com.dordeno.yulin.model.TakePicOrVideoEvent;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.tencentchatim.utils.FileUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.tencent.qcloud.ugckit.basic.UGCKitResult;
import com.tencent.qcloud.ugckit.module.effect.VideoEditerSDK;

import java.io.File;
import java.io.IOException;
import java.util.List;

import me.nereo.multi_image_selector.utils.FileUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityVideoAndPicSelect extends ThinksnsAbscractActivity {
    /**
     * Public; takePicOrVideo shows it when the event's isBack flag is set and hides it otherwise.
     */
    public LinearLayout ll_record_bottom;
    private LinearLayout ll_record_video, ll_local_video;
    private Fragment fragmentRecordVideo, fragmentPicChoose, fragmentLocalVideo, currentFragment;
    private TextView tv_record_video, tv_local_video;
    private View v_record_video, v_local_video;
    /**
     * isClicked stays false until the first switch to the recorder, so that switch posts no
     * FinishUGCRecord(1). selectPic and selectVideo change only in selectItem and each blocks the
     * opposite tab.
     */
    private boolean isClicked, selectPic = false, selectVideo = false;
    /**
     * Written by showCameraAction, read in onActivityResult, and saved and restored under the
     * "tmp_file_path" key.
     */
    private File mTmpFile;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_pic_select;
    }

    @Override
    public String getTitleCenter() {
        return null;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        // Restoring the path lets a camera result that arrives after the activity was recreated
        // still find its file.
        if (savedInstanceState != null && savedInstanceState.getString("tmp_file_path") != null) {
            mTmpFile = new File(savedInstanceState.getString("tmp_file_path"));
        }
        EventBus.getDefault().register(this);
        // Clears any cover bitmap left in the application-wide holder from an earlier session.
        if (Thinksns.getVideoCoverBitmap() != null) {
            Thinksns.setVideoCoverBitmap(null);
        }
        // The shared editor singleton is released, cleared and initialised in that order, so this
        // screen starts from a fresh editor state.
        VideoEditerSDK.getInstance().releaseSDK();
        VideoEditerSDK.getInstance().clear();
        VideoEditerSDK.getInstance().initSDK();
        findViewById();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromHome", true);
        // Each fragment is first looked up by its class-name tag, the same tag
        // switchFragmentNoBack adds it under. After recreation the restored instance is reused
        // instead of a second copy being added.
        fragmentRecordVideo = getSupportFragmentManager().findFragmentByTag(FragmentVideoRecord.class.getName());
        if (fragmentRecordVideo == null) {
            // Only the recorder gets the bundle with isFromHome set to true.
            fragmentRecordVideo = Fragment.instantiate(ActivityVideoAndPicSelect.this, FragmentVideoRecord.class.getName(), bundle);
        }
        fragmentPicChoose = getSupportFragmentManager().findFragmentByTag(FragmentPicChoose.class.getName());
        if (fragmentPicChoose == null) {
            fragmentPicChoose = Fragment.instantiate(ActivityVideoAndPicSelect.this, FragmentPicChoose.class.getName(), new Bundle());
        }
        fragmentLocalVideo = getSupportFragmentManager().findFragmentByTag(FragmentVideoChoose.class.getName());
        if (fragmentLocalVideo == null) {
            fragmentLocalVideo = Fragment.instantiate(ActivityVideoAndPicSelect.this, FragmentVideoChoose.class.getName(), new Bundle());
        }
        // Despite its name, this tab shows the picture chooser, not the recorder. While a video is
        // selected, a toast refuses the switch.
        ll_record_video.setOnClickListener(v -> {
            if (selectVideo) {
                ToastUtils.showToastWithImg(ActivityVideoAndPicSelect.this, "不能同时选择图片或视频", 20);
            } else {
                tv_record_video.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.white));
                tv_local_video.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_999));
                v_record_video.setVisibility(View.VISIBLE);
                v_local_video.setVisibility(View.INVISIBLE);
                if (currentFragment != fragmentPicChoose) {
                    switchFragmentNoBack(fragmentPicChoose);
                }
            }
        });
        // Opens the picture tab at start. selectVideo is still false and currentFragment is still
        // null, so the switch always runs.
        ll_record_video.performClick();
        // While a picture is selected, the local tab is refused with the same toast.
        ll_local_video.setOnClickListener(v -> {
            if (selectPic) {
                ToastUtils.showToastWithImg(ActivityVideoAndPicSelect.this, "不能同时选择图片或视频", 20);
            } else {
                // The tip dialog is built only while the "first_select_pic_video" preference is
                // false. Only its positive button sets the flag and opens the local tab.
                Boolean isFirst = PreferenceUtils.getBoolean("first_select_pic_video", false);
                if (!isFirst) {
                    PopUpWindowAlertDialog.Builder mBuilder = new PopUpWindowAlertDialog.Builder(ActivityVideoAndPicSelect.this);
                    mBuilder.setMessage("本地上传视频如遇卡顿、剪辑问题，请反馈示例客服", 14);
                    mBuilder.setTitle("温馨提示", 18);
                    mBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PreferenceUtils.putBoolean("first_select_pic_video", true);
                            toSelectLocalVideo();
                        }
                    });
                    mBuilder.create();
                } else {
                    toSelectLocalVideo();
                }

            }
        });
    }

    /**
     * Highlights the local tab. Only when the local chooser is not already current does it post
     * FinishUGCRecord(2) and switch, so a repeated call posts nothing.
     */
    protected void toSelectLocalVideo() {
        tv_local_video.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.white));
        tv_record_video.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_999));
        v_local_video.setVisibility(View.VISIBLE);
        v_record_video.setVisibility(View.INVISIBLE);
        if (currentFragment != fragmentLocalVideo) {
            EventBus.getDefault().post(new FinishUGCRecord(2));
            switchFragmentNoBack(fragmentLocalVideo);
        }
    }

    /**
     * Switches only when the recorder is not current. From the second such switch on, it also
     * posts FinishUGCRecord(1).
     */
    protected void toRecordVideo() {
        if (currentFragment != fragmentRecordVideo) {
            switchFragmentNoBack(fragmentRecordVideo);
            if (isClicked) {
                EventBus.getDefault().post(new FinishUGCRecord(1));
            }
            isClicked = true;
        }
    }

    /**
     * Item 0 sets selectPic and item 1 sets selectVideo, each true exactly when getSelectNum() is
     * 1, so a count of 0 clears it. Other item values are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void selectItem(SelectPicOrVideoEvent event) {
        if (event.getSelectItem() == 0) {
            selectPic = event.getSelectNum() == 1;
        } else if (event.getSelectItem() == 1) {
            selectVideo = event.getSelectNum() == 1;
        }
    }

    /**
     * Ends the screen with RESULT_OK, passing the kit's output path, cover path and duration, with
     * selectType set to 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishThis(UGCKitResult event) {
        Intent intent = new Intent();
        intent.putExtra("video_path", event.outputPath);
        intent.putExtra("cover_path", event.coverPath);
        intent.putExtra("duration", event.duration);
        intent.putExtra("selectType", 1);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Runs 200 ms later on the main looper. Type 0 opens the camera. Type 1 with isBack goes to
     * the local chooser and shows the bottom bar. Type 1 without isBack goes to the recorder and
     * hides the bar. Any other type does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void takePicOrVideo(TakePicOrVideoEvent event) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (event.getType() == 0) {
                    showCameraAction();
                } else if (event.getType() == 1) {
                    ll_record_bottom.setVisibility(event.isBack() ? View.VISIBLE : View.GONE);
                    if (event.isBack()) {
                        toSelectLocalVideo();
                    } else {
                        toRecordVideo();
                    }
                }
            }
        }, 200);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 is the request code showCameraAction uses. The media-scanner broadcast
        // registers the new photo, and the picture list gets its path 500 ms later.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            //广播通知相册更新界面
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(mTmpFile);
            mediaScanIntent.setData(contentUri);
            sendBroadcast(mediaScanIntent);
            new Handler().postDelayed(() -> {
                ((FragmentPicChoose) fragmentPicChoose).refreshPicList(mTmpFile.getAbsolutePath());
            }, 500);

        }
    }

    /**
     * If creating the temp file throws or leaves no existing file, a toast appears and the camera
     * is not started. Otherwise the file's URI goes into EXTRA_OUTPUT, so the camera writes the
     * image there.
     */
    private void showCameraAction() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) != null) {
            try {
                mTmpFile = FileUtils.createTmpFile(this);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (mTmpFile != null && mTmpFile.exists()) {
                Uri photoURI = FileUtil.getUriFromPath(mTmpFile.getAbsolutePath());
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(intent, 100);
            } else {
                Toast.makeText(ActivityVideoAndPicSelect.this, "图片错误", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(ActivityVideoAndPicSelect.this, com.dordeno.tschat.R.string.msg_no_camera, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Records the target as current, shows it and hides every other added fragment in one
     * transaction, adding the target first if needed.
     */
    protected void switchFragmentNoBack(Fragment target) {
        currentFragment = target;
        String tagName = target.getClass().getName();
        //显示目标Fragment，隐藏其他已添加的Fragment
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (!NullUtil.isListEmpty(fragments)) {
            for (int i = 0; i < fragments.size(); i++) {
                // Fragments are matched by class-name tag. Any added fragment whose class differs
                // from the target's is hidden, even one not held in this activity's fields.
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragments.get(i).getClass().getName());
                if (fragment != null && fragment.getClass() != null) {
                    if (fragment.getClass().getName().equals(target.getClass().getName())) {
                        transaction.show(fragment);
                    } else {
                        transaction.hide(fragment);
                    }
                }
            }
        }
        Fragment targetTag = getSupportFragmentManager().findFragmentByTag(tagName);
        // The target is added only when no fragment holds its tag and the instance is not
        // attached, so repeated switches do not add it twice.
        if (targetTag == null && !target.isAdded()) {
            transaction.add(R.id.rl_fragment_container, target, target.getClass().getName());
        }
        // Committing with state loss allowed lets switches made from delayed callbacks go through
        // after state is saved. Executing pending transactions at once makes the next tag lookup
        // and isAdded check see this change.
        transaction.commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();
    }


    private void findViewById() {
        ll_record_bottom = (LinearLayout) findViewById(R.id.ll_record_bottom);
        ll_record_video = (LinearLayout) findViewById(R.id.ll_record_video);
        ll_local_video = (LinearLayout) findViewById(R.id.ll_local_video);
        tv_record_video = (TextView) findViewById(R.id.tv_record_video);
        tv_local_video = (TextView) findViewById(R.id.tv_local_video);
        v_record_video = findViewById(R.id.v_record_video);
        v_local_video = findViewById(R.id.v_local_video);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mTmpFile != null) {
            outState.putString("tmp_file_path", mTmpFile.getAbsolutePath());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Posts FinishUGCRecord(3) on every finish, including the one triggered from finishThis.
     */
    @Override
    public void finish() {
        super.finish();
        EventBus.getDefault().post(new FinishUGCRecord(3));
    }


    @Override
    public void onBackPressed() {
        // While the recorder is current and its getVideoRecord() is non-null, the fragment handles
        // back. Otherwise the default behaviour closes the screen.
        if ((currentFragment == fragmentRecordVideo) && (((FragmentVideoRecord) fragmentRecordVideo).getVideoRecord() != null)) {
            ((FragmentVideoRecord) fragmentRecordVideo).onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

}
