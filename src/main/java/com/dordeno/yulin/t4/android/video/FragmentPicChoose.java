/*
 * Shows the device's pictures in a four-column grid for multiple selection, grouped into albums
 * the user can switch between. Loading runs on a background HandlerThread, which builds an
 * all-pictures album plus one album per directory and hands the list to a main-thread handler that
 * fills the grid and preselects paths passed in the "photoList" intent extra. The album list and
 * the grid take turns on screen, and back closes the list before it closes the activity. The next
 * button returns the chosen paths in selection order as the activity result, and a RefreshPic
 * event can select a grid position from outside.
 */
package com.dordeno.yulin.t4.android.video;

import android.app.Activity;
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

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.Ablum;
import com.dordeno.yulin.model.RefreshPic;
import com.dordeno.yulin.t4.adapter.AdapterAblum;
import com.dordeno.yulin.t4.adapter.TCPicEditerListAdapter;
import com.dordeno.yulin.utils.NullUtil;
import com.tencent.qcloud.ugckit.module.picker.data.PickerManagerKit;
import com.tencent.qcloud.ugckit.module.picker.data.TCVideoFileInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentPicChoose extends Fragment implements View.OnClickListener {


    private RecyclerView mRecyclerView;
    private TCPicEditerListAdapter mAdapter;

    private HandlerThread mHandlerThread;
    private Handler mHandler;
    private ListView lv_ablum;
    private LinearLayout ll_select_ablum;
    private ImageView album_arrow;
    private List<Ablum> ablumList;
    private TextView mTvTitle;
    /**
     * Index into ablumList of the album shown in the grid; 0 is the all-pictures album.
     */
    private int currentItem = 0;

    private ImageView iv_back;
    private Button btn_next;
    /**
     * Read from the intent; it only changes the next button's label.
     */
    private boolean isSmart;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /**
     * Constructed without a looper, so it is bound to the looper of the thread that creates the
     * fragment. Each message fills the grid and then selects every index whose path is in list;
     * e.g. list ["a"] with files [x, a] selects index 1.
     */
    private Handler mMainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            List<TCVideoFileInfo> fileInfoList = (List<TCVideoFileInfo>) msg.obj;
            mAdapter.addAll(fileInfoList);
            // list is null when the intent has no "photoList" extra.
            if (list != null) {
                for (String s : list) {
                    for (int i = 0; i < fileInfoList.size(); i++) {
                        if (s.equals(fileInfoList.get(i).getFilePath())) {
                            mAdapter.selectPic(i);
                        }
                    }
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_ugc_video_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        iv_back = (ImageView) view.findViewById(R.id.iv_back);
        isSmart = getActivity().getIntent().getBooleanExtra("isSmart", false);
        // Replaces the initial empty list with the caller's preselected paths.
        list = getActivity().getIntent().getStringArrayListExtra("photoList");
        // The thread must be started before getLooper, otherwise the looper is not yet available
        // for the loading handler.
        mHandlerThread = new HandlerThread("LoadList");
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
        iv_back.setOnClickListener(this);
        btn_next = ((Button) view.findViewById(R.id.btn_local_next));
        btn_next.setOnClickListener(this);
        if (isSmart) {
            btn_next.setText("完成");
        }
        mTvTitle = (TextView) view.findViewById(R.id.title_tv);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        mAdapter = new TCPicEditerListAdapter(getActivity(), 9, true);
        mRecyclerView.setAdapter(mAdapter);
        lv_ablum = (ListView) view.findViewById(R.id.lv_ablum);
        ll_select_ablum = ((LinearLayout) view.findViewById(R.id.ll_select_ablum));
        ll_select_ablum.setOnClickListener(this);
        album_arrow = ((ImageView) view.findViewById(R.id.album_arrow));
        mAdapter.setMultiplePick(true);
        // Called last, because the results handed back use mAdapter, which must already exist.
        loadPicList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshAblumPic(RefreshPic refreshPic) {
        if (mAdapter != null) {
            mAdapter.selectPic(refreshPic.getPic_position());
        }
    }

    @Override
    public void onDestroy() {
        // Pending loading tasks are dropped before the thread quits, and mHandler is then cleared.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        mHandlerThread.quit();
        mHandlerThread = null;
        iv_back.setOnClickListener(null);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void loadPicList() {
        // Runs on the LoadList thread. Album 0, "最近项目", holds every picture and takes the first
        // path as its cover, or "" when there are none; each directory key then adds an album
        // whose cover is its first file, in the map's iteration order.
        mHandler.post(() -> {
            List<TCVideoFileInfo> fileInfoList = PickerManagerKit.getInstance(getActivity()).getAllPictrue();
            Map<String, List<TCVideoFileInfo>> map = PickerManagerKit.getInstance(getActivity()).getMapByDirName(fileInfoList);
            List<Ablum> albums = new ArrayList<>();
            Ablum ablum = new Ablum("最近项目", fileInfoList.size() == 0 ? "" : fileInfoList.get(0).getFilePath(), fileInfoList.size(), fileInfoList);
            albums.add(ablum);
            for (String key : map.keySet()) {
                Ablum ablum1 = new Ablum(key, map.get(key).get(0).getFilePath(), map.get(key).size(), map.get(key));
                albums.add(ablum1);
            }
            // Both are posted from this thread to the same main handler, so ablumList is assigned
            // before the message that fills the grid is handled.
            mMainHandler.post(() -> ablumList = albums);
            Message message = new Message();
            message.obj = fileInfoList;
            mMainHandler.sendMessage(message);
        });
    }

    /**
     * Must run on the main thread after loadPicList has filled ablumList. The new picture goes
     * second in album 0, or first when album 0 is empty.
     */
    public void refreshPicList(String path) {
        // The full picture list is queried again, and each entry matching path is inserted into
        // album 0 at index min(1, size): 0 for an empty album, 1 otherwise, e.g. 1 when the album
        // has 5 items. A path that appears twice is inserted twice.
        List<TCVideoFileInfo> fileInfoList = PickerManagerKit.getInstance(getActivity()).getAllPictrue();
        for (int i = 0; i < fileInfoList.size(); i++) {
            if (path.equals(fileInfoList.get(i).getFilePath())) {
                ablumList.get(0).getPhoto_list().add(Math.min(1, ablumList.get(0).getPhoto_list().size()), fileInfoList.get(i));
            }
        }
        Map<String, List<TCVideoFileInfo>> map = PickerManagerKit.getInstance(getActivity()).getMapByDirName(fileInfoList);
        // Starts at 1 to skip the all-pictures album and matches each directory album to the new
        // map by its name.
        for (int i = 1; i < ablumList.size(); i++) {
            // Directory albums that no longer exist as a key in the new map are skipped.
            List<TCVideoFileInfo> dirList = map.get(ablumList.get(i).getAblum_name());
            if (dirList == null) continue;
            for (TCVideoFileInfo info : dirList) {
                if (path.equals(info.getFilePath())) {
                    ablumList.get(i).getPhoto_list().add(info);
                }
            }
        }
        // Redisplays the current album and selects every position whose path matches the new
        // picture.
        Ablum ablum = ablumList.get(currentItem);
        mTvTitle.setText(ablum.getAblum_name());
        mAdapter.addAll(ablum.getPhoto_list());
        for (int i = 0; i < ablum.getPhoto_list().size(); i++) {
            if (path.equals(ablum.getPhoto_list().get(i).getFilePath())) {
                mAdapter.selectPic(i);
            }
        }
    }

    /**
     * Paths to preselect when the grid is first filled.
     */
    private List<String> list = new ArrayList<>();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Back first closes an open album list and restores the grid and button; only when
                // the list is hidden does it finish the activity.
                if (lv_ablum.getVisibility() == View.VISIBLE) {
                    lv_ablum.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    btn_next.setVisibility(View.VISIBLE);
                    album_arrow.setImageResource(com.dordeno.tschat.R.drawable.arrow_down);
                } else {
                    getActivity().finish();
                }
                break;
            case R.id.btn_local_next:
                doSelect();
                break;
            case R.id.ll_select_ablum:
                // Does nothing until the background load has assigned the albums.
                if (NullUtil.isListEmpty(ablumList)) return;
                btn_next.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.GONE);
                lv_ablum.setVisibility(View.VISIBLE);
                album_arrow.setImageResource(com.dordeno.tschat.R.drawable.arrow_up);
                // A new adapter is built on each opening, so it reflects any albums changed by
                // refreshPicList.
                AdapterAblum ablum = new AdapterAblum(getActivity(), ablumList);
                lv_ablum.setAdapter(ablum);
                lv_ablum.setOnItemClickListener((parent, view, position, id) -> {
                    // The row id is used as the index into ablumList, so it depends on
                    // AdapterAblum returning ids that equal positions.
                    currentItem = (int) id;
                    album_arrow.setImageResource(com.dordeno.tschat.R.drawable.arrow_down);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    btn_next.setVisibility(View.VISIBLE);
                    lv_ablum.setVisibility(View.GONE);
                    Ablum ablum1 = ablumList.get((int) id);
                    mTvTitle.setText(ablum1.getAblum_name());
                    mAdapter.addAll(ablum1.getPhoto_list());
                });
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Image loads are paused while the fragment is not in the foreground and resumed in
        // onResume.
        Glide.with(getActivity()).pauseRequests();
    }

    @Override
    public void onResume() {
        super.onResume();
        Glide.with(getActivity()).resumeRequests();
    }

    private void doSelect() {
        // Paths keep the order in which pictures were selected; a null or empty selection shows a
        // toast and leaves the activity open.
        List<TCVideoFileInfo> inOrderMultiSelected = mAdapter.getInOrderMultiSelected();
        if (inOrderMultiSelected != null && inOrderMultiSelected.size() != 0) {
            ArrayList<String> filePathList = new ArrayList<>();
            for (TCVideoFileInfo fileInfo : inOrderMultiSelected) {
                filePathList.add(fileInfo.getFilePath());
            }
            Intent intent = new Intent();
            intent.putStringArrayListExtra("select_result", filePathList);
            // Selection type 0 is sent alongside the paths in the result intent.
            intent.putExtra("selectType", 0);

            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        } else {
            Toast.makeText(getActivity(), "请选择图片", Toast.LENGTH_SHORT).show();
        }
    }
}
