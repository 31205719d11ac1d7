/*
 * Shows a list of live broadcasts for a content category and a live category, fetched from the
 * Live/newIndex endpoint. initIntentData reads the two ids and a flag from the fragment arguments.
 * initView wires the list, its header row and the empty layout, and registers a broadcast
 * receiver; initData then loads page 1. Each response either replaces or extends liveList, which
 * is handed to the adapter. Tapping a row opens one of two player activities, and their result
 * updates watch and like counts in place. The receiver removes lives by id, and onDestroy
 * unregisters it.
 */
package com.dordeno.yulin.t4.android.live;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.constant.AppConstant;
import com.dordeno.yulin.model.CategoryPet;
import com.dordeno.yulin.model.LiveBean;
import com.dordeno.yulin.model.ModelLiveList;
import com.dordeno.yulin.t4.adapter.AdapterLiveSecondTab;
import com.dordeno.yulin.t4.adapter.AdapterLiveWithReplay;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.fragment.HeaderViewPagerFragment;
import com.dordeno.yulin.t4.android.login.ActivityLogin;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.LogUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 直播列表Fragment
 */
public class FragmentLiveList extends HeaderViewPagerFragment implements PullToRefreshBase.OnRefreshListener2<ListView>{
    private PullToRefreshListView pullRefresh;
    private ListView mListView;

    /** 数据 */
    private AdapterLiveWithReplay mAdapter;
    /**
     * Backing list passed to the adapter at construction; a page-1 response clears it and later
     * pages append to it.
     */
    private List<LiveBean> liveList = new ArrayList<>();

    /**
     * Next page to request on pull-up; it only advances when a response carries a non-empty
     * live_list, so an empty page is requested again next time.
     */
    private int mPage = 1;
    private EmptyLayout mEmptyLayout;

    private View headerView;

    private LinearLayout ll_nodata;
    private TextView tv_tuijian_live;
    private TextView tv_to_start_live;

    private AdapterLiveSecondTab adapterLiveSecondTab;
    private RefreshLoadMoreRecyclerView rv_second_tab;
    /**
     * Both ids default to 0 when the fragment is built without them, including through the
     * ModelLiveList factory, and are sent to the server as-is.
     */
    private int content_category_id = 0;
    private int live_category_id = 0;

    private List<CategoryPet> secondCategoryPetList = new ArrayList<>();
    private BroadcastReceiver updateLive;
    /**
     * Chooses between the real-name check and the apply-info flow when the start-live link is
     * tapped; false unless the first factory set it.
     */
    private boolean isUserHasLive;

    /**
     * Packs the ids and flag into arguments so initIntentData can restore them after the fragment
     * is recreated.
     */
    public static FragmentLiveList newInstance(int content_category_id, int live_category_id, boolean isUserHasLive) {
        Bundle bundle = new Bundle();
        bundle.putInt("content_category_id", content_category_id);
        bundle.putInt("live_category_id", live_category_id);
        bundle.putBoolean("isUserHasLive", isUserHasLive);
        FragmentLiveList fragment = new FragmentLiveList();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Stores the model under "modelLive", a key initIntentData never reads, so instances from this
     * factory keep ids of 0 and a false flag.
     */
    public static FragmentLiveList newInstance(ModelLiveList modelLive) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("modelLive", modelLive);
        FragmentLiveList fragment = new FragmentLiveList();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_livelist;
    }

    @Override
    public void initIntentData() {
        // Without arguments the fields keep their defaults of 0 and false.
        if (getArguments() != null) {
            content_category_id = getArguments().getInt("content_category_id");
            live_category_id = getArguments().getInt("live_category_id");
            isUserHasLive = getArguments().getBoolean("isUserHasLive");
        }
    }

    @Override
    public void initView() {
        pullRefresh = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        pullRefresh.setOnRefreshListener(this);
        // Pulling is turned off, so neither refresh callback is triggered by a gesture; loads come
        // from initData and scrollToTopAndRefresh.
        pullRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
        mListView = pullRefresh.getRefreshableView();
        mListView.setDivider(null);
        mAdapter = new AdapterLiveWithReplay(mActivity, liveList);
        mListView.setAdapter(mAdapter);
        //二级分类
        rv_second_tab = (RefreshLoadMoreRecyclerView) findViewById(R.id.rv_second_tab);
        //为空布局
        mEmptyLayout = (EmptyLayout) this.findViewById(com.dordeno.tschat.R.id.error_layout);
        // Kept hidden until the first successful response decides between the no-data view and the
        // list.
        mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        mEmptyLayout.setErrorImag(R.drawable.img_no_live);
        mEmptyLayout.setNoDataContent("暂无数据~");

        //头布局
        headerView = getLayoutInflater().inflate(R.layout.header_live_nodata, null, false);
        ll_nodata = headerView.findViewById(R.id.ll_nodata);
        tv_tuijian_live = headerView.findViewById(R.id.tv_tuijian_live);
        tv_to_start_live = headerView.findViewById(R.id.tv_to_start_live);
        // The header takes position 0, so the click handler below works from the row id rather
        // than the position.
        mListView.addHeaderView(headerView);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                LogUtil.print("直播列表id====" + l);
                // ListView's header wrapper reports id -1 for the header row, so tapping the
                // header is ignored, as is any id beyond the current list size.
                if (l != -1 && l < mAdapter.getLiveList().size()) {
                    SDKUtil.UMengSingleProperty(mActivity, "live_room_x", "直播列表");
                    LiveBean liveBean = mAdapter.getLiveList().get((int) l);
                    // Rows with id 0 have no room to open, so taps on them do nothing.
                    if (liveBean.getId() == 0) {
                        return;
                    }
                    putLiveDetailData(liveBean);
                }
            }
        });
        initReceiver();
    }

    @Override
    public void initListener() {
        tv_to_start_live.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logged-out users are sent to login instead of starting the live flow.
                if (Thinksns.isLogin()) {
                    if (isUserHasLive) {
                        UnitSociax.checkLiveRealNameAuth(mActivity);//查询是否完成直播实名认证
                    } else {
                        UnitSociax.getLiveApplyInfo(mActivity, smallDialog);//获取直播申请信息
                    }
                } else {
                    startActivity(new Intent(mActivity, ActivityLogin.class));
                }
            }
        });
    }

    @Override
    public void initData() {
        getLiveListData(1);
    }

    /**
     * 获取直播列表数据
     *
     * @param page
     */
    public void getLiveListData(final int page) {
        //直播首页分类直播列表接口 Live/newIndex
        Map<String, String> params = new HashMap<>();
        // Ids go over the wire as decimal strings, for example 0 becomes "0".
        params.put("content_category_id", "" + content_category_id);
        params.put("live_category_id", "" + live_category_id);
        String subscribeWeibaIds = PreferenceUtils.getString("subscribeWeibaIds", "");
        // Drops one trailing comma from the stored list, so "12,34," is sent as "12,34"; an empty
        // value is sent unchanged.
        if (!NullUtil.isStringEmpty(subscribeWeibaIds) && subscribeWeibaIds.endsWith(",")) {
            subscribeWeibaIds = subscribeWeibaIds.substring(0, subscribeWeibaIds.length() - 1);
        }
        params.put("subscribe_weiba_ids", subscribeWeibaIds);

        OKhttpUtils.getInstance().doPost(this.mActivity, new String[]{"Live", "newIndex"},
                params, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        // Completion and the callback run before the success check, so the
                        // listener receives true even when the server reports a failure.
                        pullRefresh.onRefreshComplete();
                        if (onCallBackRefreshOkLisener != null) {
                            onCallBackRefreshOkLisener.CallBackRefreshOk(true);
                        }
                        if (JsonUtil.getInstance().isSuccess(response)) {
                            ModelLiveList modelLiveList = JsonUtil.getInstance().getDataObject(response,
                                    ModelLiveList.class).getData();

                            // Page 1 replaces the list, so a reload never duplicates rows.
                            if (page == 1) {
                                liveList.clear();
                            }
                            if (modelLiveList != null && !NullUtil.isListEmpty(modelLiveList.getLive_list())) {
                                liveList.addAll(modelLiveList.getLive_list());
                                mPage++;
                            }
                            // Both branches hide ll_nodata. The recommend label appears only when
                            // the list has rows and the server's is_subscribe_list is 0.
                            if (NullUtil.isListEmpty(liveList)) {
                                ll_nodata.setVisibility(View.GONE);
                                tv_tuijian_live.setVisibility(View.GONE);
                            } else {
                                ll_nodata.setVisibility(View.GONE);
                                tv_tuijian_live.setVisibility(modelLiveList != null && modelLiveList.getIs_subscribe_list() == 0 ? View.VISIBLE : View.GONE);
                            }


                            // Trailers and courses are replaced on every successful page, not
                            // accumulated like the live rows.
                            if (modelLiveList != null) {
                                mAdapter.setTrailerList(modelLiveList.getAll_trailer());
                                mAdapter.setCourseList(modelLiveList.getCourse_list());
                            }
                            // && binds tighter than ||, so no-data shows when the model is null or
                            // when all three lists are empty. With no live rows but one trailer,
                            // the layout stays hidden.
                            if (modelLiveList == null || NullUtil.isListEmpty(modelLiveList.getLive_list())
                                    && NullUtil.isListEmpty(modelLiveList.getAll_trailer())
                                    && NullUtil.isListEmpty(modelLiveList.getCourse_list())) {
                                mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                            } else {
                                mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                            }
                            pullRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        if (onCallBackRefreshOkLisener != null) {
                            onCallBackRefreshOkLisener.CallBackRefreshOk(false);
                        }
                        Toast.makeText(mActivity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 进入直播间
     */
    private void putLiveDetailData(LiveBean liveBean) {
        // is_auction of 1 selects the auction player; any other value opens the normal player. The
        // id is passed as a string extra.
        if (liveBean.getIs_auction() == 1) {
            Intent intent = new Intent(mActivity, TCAuctionLivePlayerActivity.class);
            intent.putExtra("live_id", "" + liveBean.getId());
            // Both player activities use REQUEST_PLAYER_DATA, so onActivityResult handles their
            // results in the same way.
            startActivityForResult(intent, TCConstants.REQUEST_PLAYER_DATA);
        } else {
            Intent intent = new Intent(mActivity, TCLivePlayerActivity.class);
            intent.putExtra("live_id", "" + liveBean.getId());
            startActivityForResult(intent, TCConstants.REQUEST_PLAYER_DATA);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == TCConstants.REQUEST_PLAYER_DATA) {
            // Missing extras read as 0. A pusher id of 0 skips the row update, but the adapter is
            // still refreshed.
            long mMemberCount = data.getLongExtra("member_count", 0);
            long heartNumber = data.getLongExtra("heart_count", 0);
            int pusherId = data.getIntExtra("pusher_id", 0);
            if (pusherId != 0) {
                for (int i = 0; i < mAdapter.getLiveList().size(); i++) {
                    // Every row whose streamer uid matches gets the returned watcher and like
                    // counts, not just the tapped row.
                    if (mAdapter.getLiveList().get(i).getUser_info().getUid() == pusherId) {
                        mAdapter.getLiveList().get(i).setWatch_count(mMemberCount);//人数
                        mAdapter.getLiveList().get(i).setAdmire_count(heartNumber);//点赞
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 初始化播放观看广播
     */
    private void initReceiver() {
        updateLive = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                //移除对应live_id的直播
                int liveId = intent.getIntExtra("live_id", 0);
                // A broadcast without a live_id reads as 0 and changes nothing.
                if (liveId != 0) {
                    Iterator<LiveBean> iterator = mAdapter.getLiveList().iterator();
                    while (iterator.hasNext()) {
                        LiveBean liveBean = iterator.next();
                        if (liveBean.getId() == liveId) {
                            // Removing through the iterator lets every row with a matching id be
                            // dropped in one pass without a ConcurrentModificationException.
                            iterator.remove();
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(AppConstant.UPDATE_LIVE_LIST);
        // Registered on the host activity rather than the fragment, so onDestroy must unregister
        // it or the activity keeps a reference to this fragment.
        mActivity.registerReceiver(updateLive, filter);
    }

    @Override
    public PullToRefreshListView getPullRefreshView() {
        return pullRefresh;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Requests whatever page mPage has reached; a page-1 reload does not reset it.
        getLiveListData(mPage);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (updateLive != null) {
            mActivity.unregisterReceiver(updateLive);
        }
    }

    @Override
    public View getScrollableView() {
        return mListView;
    }

    public void scrollToTopAndRefresh() {
        // Reloads page 1, replacing the list, and jumps to position 0, which is the header row.
        getLiveListData(1);
        mListView.setSelection(0);
    }

    /**
     * Optional. When null, load results are reported to no one.
     */
    private OnCallBackRefreshOkLisener onCallBackRefreshOkLisener;

    public interface OnCallBackRefreshOkLisener {
        /**
         * Receives true after any HTTP success, whatever the server status, and false on network
         * failure.
         */
        void CallBackRefreshOk(boolean isRefreshOk);
    }

    public void setOnCallBackRefreshOkLisener(OnCallBackRefreshOkLisener onCallBackRefreshOkLisener) {
        this.onCallBackRefreshOkLisener = onCallBackRefreshOkLisener;
    }

}
