/*
 * Lets the user pick one or more local videos from a grid grouped into albums, then sends the
 * choice either back to the caller or on to the video editor. onViewCreated starts a background
 * HandlerThread that queries all videos and groups them by directory. It then hands the album list
 * and the full video list to mMainHandler, which fills the grid adapter. Tapping the album bar
 * swaps the grid for an album list whose rows reload the grid. The next button runs doSelect,
 * which checks for damage and checks total duration against a per-user cap, then forwards a single
 * clip directly or joins several clips behind a progress dialog first; the isSmart intent extra
 * decides whether results are posted on EventBus with the activity finishing, or passed to
 * TCVideoEditerActivity.
 */
package com.dordeno.yulin.t4.android.video;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.Ablum;
import com.dordeno.yulin.model.RefreshVideo;
import com.dordeno.yulin.t4.adapter.AdapterAblum;
import com.dordeno.yulin.t4.adapter.TCVideoEditerListAdapter;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.utils.NullUtil;
import com.dordeno.yulin.utils.PreferenceUtils;
import com.dordeno.yulin.utils.ToastUtils;
import com.tencent.qcloud.ugckit.UGCKitVideoJoin;
import com.tencent.qcloud.ugckit.basic.UGCKitResult;
import com.tencent.qcloud.ugckit.component.dialogfragment.VideoWorkProgressFragment;
import com.tencent.qcloud.ugckit.module.join.IVideoJoinKit;
import com.tencent.qcloud.ugckit.module.picker.data.PickerManagerKit;
import com.tencent.qcloud.ugckit.module.picker.data.TCVideoFileInfo;
import com.tencent.qcloud.ugckit.utils.VideoChecker;
import com.tencent.qcloud.ugckit.utils.VideoPathUtil;
import com.tencent.ugc.TXVideoJoiner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registers on EventBus in onCreate and unregisters in onDestroy, so RefreshVideo events arrive
 * for the fragment's whole lifetime, not only while it is visible.
 */
public class FragmentVideoJoinChoose extends Fragment implements View.OnClickListener{
    public static final int TYPE_MULTI_CHOOSE = 1;
    public static final int TYPE_PUBLISH_CHOOSE = 2;

    private ImageView iv_back;
    private ImageView album_arrow;
    private TextView mTvTitle;
    private LinearLayout ll_select_ablum;
    private Button btn_next;
    private RecyclerView mRecyclerView;
    private TCVideoEditerListAdapter mAdapter;
    /**
     * Starts at TYPE_MULTI_CHOOSE; onViewCreated turns multiple picking off only when this equals
     * TYPE_PUBLISH_CHOOSE.
     */
    private int mType = 1;
    private ListView lv_ablum;
    /**
     * Set by loadVideoList on the main thread; stays null until the background load finishes, and
     * also when no videos are found, in which case tapping the album bar does nothing.
     */
    private List<Ablum> ablumList;
    /**
     * Bound to mHandlerThread's looper and used only to run the video query off the main thread.
     */
    private Handler mHandler;
    private HandlerThread mHandlerThread;
    private boolean isSmart;
    private UGCKitVideoJoin mUGCKitVideoJoin;
    private VideoWorkProgressFragment mWorkLoadingProgress;
    private TXVideoJoiner mTXVideoJoiner;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_ugc_video_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isSmart = getActivity().getIntent().getBooleanExtra("isSmart", false);
        // The view can be rebuilt within the same fragment instance, so any earlier loader thread
        // is quit before a new one replaces it.
        if (mHandlerThread != null) {
            mHandlerThread.quit();
        }
        mHandlerThread = new HandlerThread("LoadList");
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
        iv_back = (ImageView) view.findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        btn_next = (Button) view.findViewById(R.id.btn_local_next);
        btn_next.setOnClickListener(this);
        if (isSmart) {
            btn_next.setText("完成");
        }
        mTvTitle = view.findViewById(R.id.title_tv);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        mAdapter = new TCVideoEditerListAdapter(getActivity());
        mRecyclerView.setAdapter(mAdapter);
        lv_ablum = (ListView) view.findViewById(R.id.lv_ablum);
        ll_select_ablum = (LinearLayout) view.findViewById(R.id.ll_select_ablum);
        ll_select_ablum.setOnClickListener(this);
        album_arrow = (ImageView) view.findViewById(R.id.album_arrow);
        if (mType == TYPE_PUBLISH_CHOOSE) {
            mAdapter.setMultiplePick(false);
        }else{
            mAdapter.setMultiplePick(true);
        }
        // The load must start after mAdapter exists, because the result handler writes straight
        // into it.
        this.loadVideoList();
    }

    /**
     * Delivered on the main thread; marks the video at the event's position as selected in the
     * grid, and is ignored if the view has not been built yet.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshAblumVideo(RefreshVideo refreshVideo){
        if(mAdapter != null){
            mAdapter.selectVideo(refreshVideo.getVideo_position());
        }
    }

    @Override
    public void onDestroy() {
        // Pending load tasks are dropped before the looper quits, so none of them runs against a
        // destroyed fragment.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        mHandlerThread.quit();
        mHandlerThread = null;
        iv_back.setOnClickListener(null);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Runs on the loader thread. The first album is the fixed recent-items entry holding every
     * video, with the first video's thumbnail; one album per directory key follows, e.g. 5 videos
     * in two folders of 3 and 2 give three albums of sizes 5, 3 and 2.
     */
    private void loadVideoList() {
        mHandler.post(() -> {
            List<TCVideoFileInfo> list = PickerManagerKit.getInstance(getActivity()).getAllVideo();
            // With no videos nothing is posted, so the grid stays empty and ablumList stays null.
            if (NullUtil.isListEmpty(list)){
                return;
            }
            Map<String, List<TCVideoFileInfo>> map = PickerManagerKit.getInstance(getActivity()).getMapByDirName(list);
            Ablum ablum;
            final List<Ablum> albums = new ArrayList<>();
            ablum = new Ablum("最近项目", list.get(0).getThumbPath(), list.size(), list);
            albums.add(ablum);
            for (String key : map.keySet()) {
                ablum = new Ablum(key, map.get(key).get(0).getThumbPath(), map.get(key).size(), map.get(key));
                albums.add(ablum);
            }
            // The runnable and the message go to the same main-thread queue, so ablumList is
            // assigned before handleMessage fills the grid with the full list.
            mMainHandler.post(() -> ablumList = albums);
            Message message = new Message();
            message.obj = list;
            mMainHandler.sendMessage(message);
        });
    }


    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_back) {
            // Back first closes the album list if it is showing, restoring the grid and next
            // button; only a back press with the list hidden finishes the activity.
            if (lv_ablum.getVisibility() == View.VISIBLE) {
                lv_ablum.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                btn_next.setVisibility(View.VISIBLE);
                album_arrow.setImageResource(com.dordeno.tschat.R.drawable.arrow_down);
            }else{
                getActivity().finish();
            }
        } else if (viewId == R.id.btn_local_next) {
            doSelect();
        } else if (viewId == R.id.ll_select_ablum) {
            // Ignored until loadVideoList has delivered albums.
            if (NullUtil.isListEmpty(ablumList)){
                return;
            }
            btn_next.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            lv_ablum.setVisibility(View.VISIBLE);
            album_arrow.setImageResource(com.dordeno.tschat.R.drawable.arrow_up);
            // A new AdapterAblum and click listener are attached each time the bar is tapped.
            AdapterAblum adapterAblum = new AdapterAblum(getActivity(), ablumList);
            lv_ablum.setAdapter(adapterAblum);
            lv_ablum.setOnItemClickListener((parent, view, position, id) -> {
                album_arrow.setImageResource(com.dordeno.tschat.R.drawable.arrow_down);
                mRecyclerView.setVisibility(View.VISIBLE);
                btn_next.setVisibility(View.VISIBLE);
                lv_ablum.setVisibility(View.GONE);
                // The row id is used as the index into ablumList; the grid is refilled with that
                // album's videos and the title shows its name.
                Ablum ablum = ablumList.get((int) id);
                mTvTitle.setText(ablum.getAblum_name());
                mAdapter.addAll(ablum.getPhoto_list());
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Glide image loading is paused while the fragment is not resumed and restarted in
        // onResume.
        Glide.with(getActivity()).pauseRequests();
    }

    @Override
    public void onResume() {
        super.onResume();
        Glide.with(getActivity()).resumeRequests();
    }

    /**
     * Validates the adapter's current multi-selection before forwarding it; each failed check
     * shows a message and returns without changing any state.
     */
    private void doSelect() {
        ArrayList<TCVideoFileInfo> videoSelected = mAdapter.getMultiSelected();
        if (videoSelected == null || videoSelected.size() == 0) {
            Toast.makeText(getActivity(), "请选择视频", Toast.LENGTH_SHORT).show();
            return;
        }

        if(VideoChecker.isVideoDamaged(getActivity(), videoSelected)){
            VideoChecker.showErrorDialog(getActivity(), "包含已经损坏的视频文件");
            return;
        }

        //检测时长
        int MAX_DURATION;
        // Cap in milliseconds, chosen in this order: group ids containing "21" get 15 minutes
        // (900000); otherwise a stored level below 7 (default 0) with no user or empty cert info
        // gets 3 minutes (180000); everyone else gets 6 minutes (360000).
        if (Thinksns.getMy() != null && Thinksns.getMy().getUser_group_ids().contains("21")) {
            MAX_DURATION = 60000 * 15;
        } else if (PreferenceUtils.getInt("level", 0) < 7 && (Thinksns.getMy() == null || NullUtil.isStringEmpty(Thinksns.getMy().getCertInfo()))) {
            MAX_DURATION = 60000 * 3;
        }else{
            MAX_DURATION = 60000 * 6;
        }

        // Durations are summed across all selected clips, so the limits apply to the combined
        // length, e.g. clips of 2000 and 1500 ms total 3500 and pass the 3000 ms minimum.
        long selectedDuration = 0;
        if (videoSelected.size() == 1) {
            selectedDuration = videoSelected.get(0).getDuration();
        } else {
            for (TCVideoFileInfo fileInfo : videoSelected) {
                selectedDuration = selectedDuration + fileInfo.getDuration();
            }
        }
        if (selectedDuration < 3000) {
            ToastUtils.showToastWithImg(getActivity(), "视频过短，请选择3秒以上的视频", 20);
        } else if (selectedDuration > MAX_DURATION) {
            // Integer division turns the cap back into whole minutes for the message, e.g. 360000
            // / 60000 = 6.
            int max_min = MAX_DURATION / 60000;
            ToastUtils.showToastWithImg(getActivity(), "视频过长，请选择小于"+max_min+"分钟的视频", 20);
        } else {
            //如果是单段就直接裁剪， 多段先合成再进裁剪
            if (videoSelected.size() == 1) {
                // In isSmart mode the clip is returned unchanged: a UGCKitResult carrying its
                // duration and file path is posted on EventBus and the activity finishes.
                if (isSmart) {
                    UGCKitResult ugcKitResult = new UGCKitResult();
                    ugcKitResult.duration = videoSelected.get(0).getDuration();
                    ugcKitResult.outputPath = videoSelected.get(0).getFilePath();
                    EventBus.getDefault().post(ugcKitResult);
                    getActivity().finish();
                }else {
                    // Otherwise the editor receives both the clip's file path and its content uri
                    // string.
                    Intent intent = new Intent(getActivity(), TCVideoEditerActivity.class);
                    intent.putExtra("key_video_editer_path", videoSelected.get(0).getFilePath());
                    intent.putExtra("key_video_editer_uri_path", videoSelected.get(0).getFileUri().toString());
                    startActivity(intent);
                }
            } else {
                // Once the join completes, the joined output path from the result is saved in
                // preferences and handed to the editor.
                final String mVideoOutputPath = VideoPathUtil.generateVideoPath();
                mUGCKitVideoJoin = new UGCKitVideoJoin(getActivity());
                mUGCKitVideoJoin.setVideoJoinList(videoSelected);
                // initWorkLoadingProgress resets the reused dialog to 0. Made non-cancelable, it
                // closes only through its stop button or on completion.
                initWorkLoadingProgress();
                mWorkLoadingProgress.setCancelable(false);
                mWorkLoadingProgress.show(getActivity().getSupportFragmentManager(), "progress_dialog");

                mUGCKitVideoJoin.setVideoJoinListener(new IVideoJoinKit.OnVideoJoinListener() {
                    @Override
                    public void onJoinCompleted(UGCKitResult result) {
                        // Unlike the single-clip path, the editor gets the joined output path for
                        // both its path and its uri extras.
                        mWorkLoadingProgress.dismiss();
                        PreferenceUtils.put("ugc_video_path", result.outputPath);//记录临时编辑文件路径
                        if (isSmart) {
                            EventBus.getDefault().post(result);
                            getActivity().finish();
                        } else {
                            Intent intent = new Intent(getActivity(), TCVideoEditerActivity.class);
                            intent.putExtra("key_video_editer_path", result.outputPath);
                            intent.putExtra("key_video_editer_uri_path", result.outputPath);
                            startActivity(intent);
                        }
                    }

                    // Nothing happens here; the dialog is closed through stopGenerate instead.
                    @Override
                    public void onJoinCanceled() {

                    }
                });
            }
        }
    }

    /**
     * Creates the dialog only once and wires its stop button to stopGenerate; every call resets
     * its progress to zero.
     */
    private void initWorkLoadingProgress() {
        if (mWorkLoadingProgress == null) {
            mWorkLoadingProgress = new VideoWorkProgressFragment();
            mWorkLoadingProgress.setOnClickStopListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stopGenerate();
                }
            });
        }
        mWorkLoadingProgress.setProgress(0);
    }

    /**
     * Dismisses the dialog and detaches both the listener and the clip list from the joiner, so
     * the onJoinCompleted handler above is no longer registered.
     */
    private void stopGenerate(){
        if (mWorkLoadingProgress != null) {
            mWorkLoadingProgress.setProgress(0);
            mWorkLoadingProgress.dismiss();
        }
        if (mUGCKitVideoJoin != null) {
            mUGCKitVideoJoin.setVideoJoinListener(null);
            mUGCKitVideoJoin.setVideoJoinList(null);
        }
    }

    /**
     * Created without an explicit looper, so it binds to the thread that constructs the fragment.
     * It receives the full video list as msg.obj from loadVideoList; runnables posted to it run
     * directly instead of passing through handleMessage.
     */
    private Handler mMainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ArrayList<TCVideoFileInfo> videoList = (ArrayList<TCVideoFileInfo>) msg.obj;
            mAdapter.addAll(videoList);
        }
    };
}
