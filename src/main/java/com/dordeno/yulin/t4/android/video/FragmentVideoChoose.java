/*
 * Lets the user pick local videos from a grid, filter them by folder-based albums, and hand the
 * choice either to an editor screen or back to the caller as an event. Video listing runs on a
 * private background HandlerThread. That thread builds the album list and posts both it and the
 * full video list to a main-thread handler, which fills the grid adapter. Album browsing swaps the
 * grid for a list view and back, reading the ablumList the loader delivered. The next button
 * checks that the selection is non-empty, undamaged, and has a total duration between 3 seconds
 * and a user-dependent limit; it then passes a single clip on directly or joins several clips into
 * one file behind a progress dialog. When the activity was started with the isSmart extra, results
 * go out through EventBus and the activity finishes instead of opening the editor.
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
 * Acts as its own click listener for the back arrow, the next button and the album selector;
 * onClick dispatches on the clicked view's id.
 */
public class FragmentVideoChoose extends Fragment implements View.OnClickListener{

    //多选
    public static final int TYPE_MULTI_CHOOSE = 1;
    //单选之后进如发布界面
    public static final int TYPE_PUBLISH_CHOOSE = 2;
    /**
     * Read in onViewCreated to pick single or multiple selection; nothing shown changes it from
     * the multi-choose default, so the adapter is set to multiple pick.
     */
    private int mType = TYPE_MULTI_CHOOSE;
    private TCVideoEditerListAdapter mAdapter;
    private Button btn_next;
    private TXVideoJoiner mTXVideoJoiner;
    private VideoWorkProgressFragment mWorkLoadingProgress;
    private UGCKitVideoJoin mUGCKitVideoJoin;


    private HandlerThread mHandlerThread;
    private Handler mHandler;
    /**
     * Built with the no-argument constructor, so it handles messages on the looper of the thread
     * that constructs the fragment. Each message from the loader carries the full video list as
     * its obj, which is added to the grid.
     */
    private Handler mMainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ArrayList<TCVideoFileInfo> tcVideoFileInfos = (ArrayList<TCVideoFileInfo>) msg.obj;
            mAdapter.addAll(tcVideoFileInfos);
        }
    };

    /**
     * Taken from the hosting activity's intent in onViewCreated; when true the next button reads
     * 完成 and results are posted as a UGCKitResult event instead of opening the editor.
     */
    private boolean isSmart = false;
    private RecyclerView mRecyclerView;
    private TextView mTvTitle;
    private ImageView iv_back;
    private LinearLayout ll_select_ablum;
    private ListView lv_ablum;
    private List<Ablum> ablumList; //专辑的集合
    private ImageView album_arrow;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so refreshAblumVideo can receive
        // RefreshVideo events for the whole fragment lifetime, including before the view exists.
        EventBus.getDefault().register(this);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_ugc_video_list,container,false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        isSmart = getActivity().getIntent().getBooleanExtra("isSmart", false);

        // The thread must be started before its looper is taken for mHandler, and both must exist
        // before loadVideoList posts to mHandler at the end of this method.
        mHandlerThread = new HandlerThread("LoadList");
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
        iv_back = (ImageView)view.findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        btn_next = (Button) view.findViewById(R.id.btn_local_next);
        btn_next.setOnClickListener(this);

        if (isSmart) {
            btn_next.setText("完成");
        }

        mTvTitle = (TextView) view.findViewById(R.id.title_tv);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mAdapter = new TCVideoEditerListAdapter(getActivity(), true);
        mRecyclerView.setAdapter(mAdapter);
        lv_ablum = (ListView)view.findViewById(R.id.lv_ablum);
        ll_select_ablum = (LinearLayout) view.findViewById(R.id.ll_select_ablum);
        ll_select_ablum.setOnClickListener(this);
        album_arrow = (ImageView)view.findViewById(R.id.album_arrow);


        if (mType == TYPE_PUBLISH_CHOOSE) {
            // 单选
            mAdapter.setMultiplePick(false);
        } else {
            mAdapter.setMultiplePick(true);
        }

        loadVideoList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshAblumVideo(RefreshVideo refreshVideo){
        // The adapter is built in onViewCreated, but registration happens in onCreate, so an event
        // can arrive before the adapter exists and is then dropped.
        if (mAdapter != null){
            mAdapter.selectVideo(refreshVideo.getVideo_position());
        }
    }

    @Override
    public void onDestroy() {
        // Pending load work is removed before the thread quits, so a queued runnable does not
        // start after destruction.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        mHandlerThread.quit();
        mHandlerThread = null;
        iv_back.setOnClickListener(null);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void loadVideoList() {
        //异步加载视频列表
        mHandler.post(() -> {
            // Runs on the LoadList thread, so the media query does not block the UI.
            List<TCVideoFileInfo> tcVideoFileInfos = PickerManagerKit.getInstance(getActivity()).getAllVideo();

            //存储专辑名称的键值对
            Map<String,List<TCVideoFileInfo>> map = PickerManagerKit.getInstance(getActivity()).getMapByDirName(tcVideoFileInfos);
            //专辑的对象列表
            List<Ablum> albums = new ArrayList<Ablum>();
            // The first album, 最近项目, holds every video. The size check avoids calling get(0) on an
            // empty list; in that case the album has a zero count and a blank cover path.
            Ablum ablum_0 = new Ablum("最近项目",tcVideoFileInfos.size() == 0 ? "" : tcVideoFileInfos.get(0).getThumbPath(),tcVideoFileInfos.size(),tcVideoFileInfos);
            albums.add(ablum_0);
            for (String key : map.keySet()){
                String ablum_name = key;
                // Uses the first video of each folder group as the album cover, so each group from
                // getMapByDirName must hold at least one video.
                String ablum_cover = map.get(key).get(0).getThumbPath();
                int ablum_photo_count = map.get(key).size();
                Ablum ablum = new Ablum(ablum_name,ablum_cover,ablum_photo_count,map.get(key));
                albums.add(ablum);
            }

            // Both results are handed to the main looper. The runnable is queued before the
            // message, so ablumList is set by the time the grid is filled. Until then, the album
            // selector does nothing because of the empty check in onClick.
            mMainHandler.post(() -> ablumList = albums);
            Message message = new Message();
            message.obj = tcVideoFileInfos;
            mMainHandler.sendMessage(message);
        });
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_back) {
            // Back first closes an open album list and restores the grid and next button; only
            // when the list is hidden does it finish the activity.
            if (lv_ablum.getVisibility() == View.VISIBLE){
                lv_ablum.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                btn_next.setVisibility(View.VISIBLE);
                album_arrow.setImageResource(com.dordeno.tschat.R.drawable.arrow_down);
            }else {
                getActivity().finish();
            }

        } else if (i == R.id.btn_local_next) {
            doSelect();

        } else if (i == R.id.ll_select_ablum) {
            // Ignored until the loader has delivered ablumList.
            if (NullUtil.isListEmpty(ablumList))return;
            //显示专辑列表
            btn_next.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            lv_ablum.setVisibility(View.VISIBLE);
            album_arrow.setImageResource(com.dordeno.tschat.R.drawable.arrow_up);
            AdapterAblum adapterAblum = new AdapterAblum(getActivity(), ablumList);
            lv_ablum.setAdapter(adapterAblum);

            // Picking an album restores the grid, sets the title and adds that album's videos to
            // the adapter through addAll; the item id selects the album by index.
            lv_ablum.setOnItemClickListener((adapterView, view, i1, l) -> {
                album_arrow.setImageResource(com.dordeno.tschat.R.drawable.arrow_down);
                mRecyclerView.setVisibility(View.VISIBLE);
                btn_next.setVisibility(View.VISIBLE);
                lv_ablum.setVisibility(View.GONE);

                //获得对应专辑
                Ablum ablum = ablumList.get((int) l);
                mTvTitle.setText(ablum.getAblum_name());
                mAdapter.addAll(ablum.getPhoto_list());
            });
        }
    }


    //暂停图片加载
    @Override
    public void onPause() {
        super.onPause();
        // Pauses Glide thumbnail requests while the fragment is not in the foreground; onResume
        // resumes them.
        Glide.with(getActivity()).pauseRequests();
    }
    //重新开启图片加载
    @Override
    public void onResume() {
        super.onResume();
        Glide.with(getActivity()).resumeRequests();
    }

    private void doSelect() {
        ArrayList<TCVideoFileInfo> videoList = mAdapter.getMultiSelected();
        if (videoList == null || videoList.size() == 0) {
            Toast.makeText(getActivity(), "请选择视频", Toast.LENGTH_SHORT).show();
            return;
        }

        // 选择的文件包含错误视频，则不允许选择
        if (VideoChecker.isVideoDamaged(getActivity(), videoList)) {
            VideoChecker.showErrorDialog(getActivity(), "包含已经损坏的视频文件");
            return;
        }

        // The limit uses the same units as getDuration and the 3000 check below, which the
        // 3-second message shows to be milliseconds: 3 * 60 * 1000 = 180000 by default.
        int videoLengthLimitSeconds = 3 * 60 * 1000; // 3分钟
        // Users whose group ids contain "21" get 900000 (15 minutes). Otherwise, a stored level of
        // at least 7 or non-empty cert info raises the limit to 360000 (6 minutes).
        if (Thinksns.getMy() != null && Thinksns.getMy().getUser_group_ids().contains("21")){
            videoLengthLimitSeconds = 15 * 60 * 1000;
        }else {
            int level = PreferenceUtils.getInt("level",0);
            if (level >= 7 || (Thinksns.getMy() != null && !NullUtil.isStringEmpty(Thinksns.getMy().getCertInfo()))){
                videoLengthLimitSeconds = 6 * 60 * 1000; // 6分钟
            }
        }

        // For several clips the durations are summed; for example, 1500 + 1000 = 2500, which is
        // under 3000 and is rejected as too short.
        long totalDuration = 0;
        if (videoList.size() == 1){
            // 单个视频作的特殊处理
            totalDuration = videoList.get(0).getDuration();
        }else {
            for (TCVideoFileInfo fileInfo : videoList){
                totalDuration += fileInfo.getDuration();
            }
        }

        if (totalDuration < 3000){
            ToastUtils.showToastWithImg(getActivity(), "视频过短，请选择3秒以上的视频", 20);
        } else if(totalDuration > videoLengthLimitSeconds){
            // The message converts the limit back to minutes, for example 360000 / 60000 = 6.
            ToastUtils.showToastWithImg(getActivity(), "视频过长，请选择小于" + videoLengthLimitSeconds / (60 * 1000) + "分钟的视频", 20);
        }else {
            // A single clip skips joining. In isSmart mode its own path and duration are posted as
            // a UGCKitResult; otherwise the editor opens on its path and uri.
            if (videoList.size() == 1) {
                // 单个视频作的特殊处理，该单个视频不需要走合成流程

                if (isSmart) {
                    UGCKitResult result = new UGCKitResult();
                    result.duration = videoList.get(0).getDuration();
                    result.outputPath = videoList.get(0).getFilePath();
                    EventBus.getDefault().post(result);
                    getActivity().finish();
                }else {
                    Intent intent = new Intent(getActivity(), TCVideoEditerActivity.class);
                    intent.putExtra("key_video_editer_path", videoList.get(0).getFilePath());
                    intent.putExtra("key_video_editer_uri_path", videoList.get(0).getFileUri().toString());
                    startActivity(intent);
                }
                return;
            }

            // The output path is taken from the join result. On completion it is stored under
            // "ugc_video_path" and passed as both the path and the uri extra.
            String mVideoOutputPath = VideoPathUtil.generateVideoPath();

            // A new joiner is created on each press. The progress dialog is made non-cancelable,
            // so it closes only through its stop button or on completion.
            mUGCKitVideoJoin = new UGCKitVideoJoin(getActivity());
            mUGCKitVideoJoin.setVideoJoinList(videoList);
            initWorkLoadingProgress();
            mWorkLoadingProgress.setCancelable(false);
            mWorkLoadingProgress.show(getActivity().getSupportFragmentManager(), "progress_dialog");
            mUGCKitVideoJoin.setVideoJoinListener(new IVideoJoinKit.OnVideoJoinListener() {
                @Override
                public void onJoinCompleted(UGCKitResult result) {
                    mWorkLoadingProgress.dismiss();
                    // The joined file path is saved under ugc_video_path before either hand-off.
                    PreferenceUtils.put("ugc_video_path", result.outputPath);

                    if (isSmart) {
                        EventBus.getDefault().post(result);
                        getActivity().finish();
                    }else {
                        Intent intent = new Intent(getActivity(), TCVideoEditerActivity.class);
                        intent.putExtra("key_video_editer_path", result.outputPath);
                        intent.putExtra("key_video_editer_uri_path", result.outputPath);
                        startActivity(intent);
                    }
                }

                @Override
                public void onJoinCanceled() {

                }
            });
        }
    }

    /**
     * 初始化生成进度条
     */
    private void initWorkLoadingProgress() {
        // The dialog is created once and reused across joins, with its stop button wired to
        // stopGenerate; progress is reset to 0 on every call.
        if (mWorkLoadingProgress == null) {
            mWorkLoadingProgress = new VideoWorkProgressFragment();
            mWorkLoadingProgress.setOnClickStopListener(view -> stopGenerate());
        }
        mWorkLoadingProgress.setProgress(0);
    }

    /**
     * 停止视频合成
     */
    private void stopGenerate() {
        // The null checks let this run even if no join has been started yet.
        if (mWorkLoadingProgress != null) {
            mWorkLoadingProgress.setProgress(0);
            mWorkLoadingProgress.dismiss();
        }

        if (mUGCKitVideoJoin != null) {
            mUGCKitVideoJoin.setVideoJoinListener(null);
            mUGCKitVideoJoin.setVideoJoinList(null);
        }
    }

}
