/*
 * Shows keyword search results for circles (ModelQuanZi rows) in a paged list, and lets the user
 * open a circle or join or leave it from each row. doSearch resets page to 1 and calls
 * searchGoods. searchGoods posts to Search/getWeibaList and hands the reply to responseHandler
 * only if keyword and page are unchanged. responseHandler replaces or extends datas and marks rows
 * whose id appears in the comma-separated "subscribeWeibaIds" preference. Follow state is shared
 * through that preference and through EventBus: joins and leaves post AllQuanMsg and EventQuan,
 * and refreshYuQuanIndex applies incoming AllQuanMsg events to matching rows.
 */
package com.dordeno.yulin.t4.android.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.dordeno.tschat.widget.SmallDialog;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.AllQuanMsg;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.EventQuan;
import com.dordeno.yulin.model.ModelQuanZi;
import com.dordeno.yulin.model.ModelWeibaids;
import com.dordeno.yulin.t4.adapter.AdapteQuanZiList;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.fragment.HeaderViewPagerFragment;
import com.dordeno.yulin.t4.android.interfaces.OnHomeScrollListener;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.MyCustomizeSwipeRefreshLayout;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.android.yuquan.ActivityBrandQuanDetail;
import com.dordeno.yulin.t4.android.yuquan.ActivityInterestQuanDetail;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.LogUtil;
import com.dordeno.yulin.utils.NullUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class FragmentSearchQuanZi extends HeaderViewPagerFragment implements OnFragmentSearchListener, FragmentSearchResult.ToTopListener {
    /**
     * Id of the row last tapped on iv_join, kept as a string. The offline leave branch compares
     * cached ids against it.
     */
    private String weiba_ids;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    MyCustomizeSwipeRefreshLayout refreshLayout;
    private AdapteQuanZiList adapteQuanZiList;
    /**
     * Backing list handed to the adapter at construction. responseHandler clears or extends it in
     * place, so changes show after notifyDataSetChanged.
     */
    private List<ModelQuanZi> datas = new ArrayList<>();
    /**
     * Starts empty, so a first doSearch("") matches it and sends no request.
     */
    private String keyword = "";
    private OnHomeScrollListener onScrollListener;
    /**
     * Next page to request. It is raised only after a non-empty page arrives, and reset to 1 by
     * doSearch and pull-to-refresh.
     */
    private int page = 1;
    /**
     * Read from the arguments by initIntentData. A value of 1 makes iv_join a local pick instead
     * of a server subscription.
     */
    private int type = 0;
    /**
     * Picks made in type 1 mode. Only incremented, so once it reaches 16 further picks are refused
     * until the fragment is recreated.
     */
    private int chooseTopNum = 0;


    @Override
    public int getLayoutId() {
        return R.layout.activity_or_fragment_common_list;
    }

    @Override
    public void initView() {
        adapteQuanZiList = new AdapteQuanZiList(getActivity(), datas);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapteQuanZiList);
        // doSearch shows this dialog for a new keyword, and responseHandler hides it on success or
        // failure.
        smallDialog = new SmallDialog(mActivity);
        smallDialog.setCanceledOnTouchOutside(false);
        isCanLoadData();
        isInit = true;
    }

    /**
     * Only type goes into the argument bundle, and initIntentData reads it back.
     */
    public static FragmentSearchQuanZi newInstance(int type, ArrayList<Map<String, Object>> maps) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        FragmentSearchQuanZi fragment = new FragmentSearchQuanZi();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected boolean isPrestrain() {
        return false;
    }

    @Override
    public void initIntentData() {
        if(getArguments() != null) {
            type = getArguments().getInt("type", 0);
        }
    }

    @Override
    public void initData() {

    }

    /**
     * Refuses to leave when the cached list has at most one entry. Since "".split(",") yields one
     * empty element, an empty cache is refused too. On success the row at pos is marked unfollowed
     * and both events are posted.
     */
    private void unFollowQuan(int weiba_id, int pos) {
        Map<String, String> mapCancel = new HashMap<>();
        mapCancel.put("weiba_id", weiba_id + "");
        String weibaIds = PreferenceUtils.getString("subscribeWeibaIds", "");
        if (weibaIds.split(",").length <= 1) {
            ToastUtils.showToastWithImg(getActivity(), "最少关注一个圈子~", 30);
            return;
        }
        OKhttpUtils.getInstance().doPost(getActivity(), new String[]{"Weiba", "cancelUserSubscribe"}, mapCancel, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                BaseResponse<ModelWeibaids> baseResponse = JsonUtil.getInstance().getDataObject(response, ModelWeibaids.class);
                if (baseResponse.getStatus() == 1) {
                    // The cache is replaced with the server's list rather than edited locally.
                    PreferenceUtils.put("subscribeWeibaIds", baseResponse.getData().getWeiba_ids() + "");
                    adapteQuanZiList.getData().get(pos).setIs_follow(0);
                    adapteQuanZiList.notifyDataSetChanged();
                    EventBus.getDefault().post(new EventQuan());
                    EventBus.getDefault().post(new AllQuanMsg(weiba_id, false));
                } else {
                    ToastUtils.showToastWithImg(getActivity(), baseResponse.getMsg(), 30);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtils.showToastWithImg(getActivity(), "网络出错了~", 30);
            }
        });
    }

    @Override
    public void initListener() {
        refreshLayout.setHeaderView(UnitSociax.createHeadView(getContext()));
        refreshLayout.setTargetScrollWithLayout(true);
        refreshLayout.setOnPullRefreshListener(new MyCustomizeSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // Restarting at page 1 makes responseHandler clear datas instead of appending.
                page = 1;
                searchGoods();
            }

            @Override
            public void onPullDistance(int distance) {

            }

            @Override
            public void onPullEnable(boolean enable) {

            }
        });
        refreshLayout.setEnabled(false);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int top = 0;
                if (recyclerView != null && recyclerView.getChildCount() != 0) {
                    top = recyclerView.getChildAt(0).getTop();
                }
                refreshLayout.setEnabled(top >= 0);

                refreshLayout.setEnabled(false);

            }

            @Override
            public void onScrollStateChanged( RecyclerView recyclerView,  int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

        });
        // Load-more requests the current page, which responseHandler already advanced after the
        // previous page.
        adapteQuanZiList.setOnLoadMoreListener(() -> searchGoods(), recyclerView);
        adapteQuanZiList.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()) {
                case R.id.ll_all:
                    Intent intent ;
                    // A cid of 3 opens ActivityBrandQuanDetail, and any other cid opens
                    // ActivityInterestQuanDetail. Both receive the row's weiba_id as an extra.
                    if(adapteQuanZiList.getData().get(position).getCid()==3){
                        intent =new Intent(getContext(), ActivityBrandQuanDetail.class);
                        SDKUtil.UMengSingleProperty(mActivity,"circle_detail_brand_x","搜索圈子");
                    }else {
                        intent =new Intent(getContext(), ActivityInterestQuanDetail.class);
                        SDKUtil.UMengSingleProperty(mActivity,"circle_detail_interest_x","搜索圈子");
                    }
                    intent.putExtra("weiba_id", adapteQuanZiList.getData().get(position).getWeiba_id());
                    getContext().startActivity(intent);
                    break;
                case R.id.iv_join:
                    if (type == 1){
                        // Counts 0 to 15 pass, so at most 16 picks are allowed. Each pick posts
                        // the ModelQuanZi itself on EventBus and touches neither the server nor
                        // the preference.
                        if(chooseTopNum < 16) {
                            EventBus.getDefault().post(adapteQuanZiList.getData().get(position));
                            chooseTopNum ++;
                            adapteQuanZiList.getData().get(position).setIs_follow(1);
                            adapteQuanZiList.notifyDataSetChanged();
                        } else {
                            ToastUtils.showToastWithImg(getContext(),  "最多加入16个圈子", 20);
                        }
                    } else {
                        weiba_ids = adapteQuanZiList.getData().get(position).getWeiba_id() + "";
                        String joinId = weiba_ids;
                        String weibaIds = PreferenceUtils.getString("subscribeWeibaIds", "");
                        // Sixteen or more cached ids block joining. A row already followed still
                        // passes so it can be left. For example, a cache of 16 comma-separated ids
                        // splits to length 16 and blocks an unfollowed row.
                        if (weibaIds.split(",").length >= 16 && adapteQuanZiList.getData().get(position).getIs_follow() != 1) {
                            ToastUtils.showToastWithImg(getActivity(), "最多只能选择16个", 20);
                            return;
                        }
                        // Logged-in users change their subscription on the server. Otherwise only
                        // the local preference is edited and events are posted.
                        if (Thinksns.isLogin()) {

                            if (adapteQuanZiList.getData().get(position).getIs_follow() == 1) {
                                unFollowQuan(adapteQuanZiList.getData().get(position).getWeiba_id(), position);
                            } else {
                                Map<String, String> map = new HashMap<>();
                                // Sends the full new list, not just the added id. For example,
                                // cache "3,7" plus 12 gives "3,7,12", and an empty cache gives "12".
                                map.put("weiba_ids", NullUtil.isStringEmpty(weibaIds) ? weiba_ids + "" : weibaIds + "," + weiba_ids + "");
                                // Joining sends the whole new list to Weiba/setUserSubscribe.
                                OKhttpUtils.getInstance().doPost(getContext(), new String[]{"Weiba", "setUserSubscribe"}, map, new JsonResponseHandler() {
                                    @Override
                                    public void onSuccess(int statusCode, JSONObject response) {
                                        BaseResponse baseResponse = JsonUtil.getInstance().getDataArray(response, BaseResponse.class);
                                        if (baseResponse.getStatus() == 1) {
                                            adapteQuanZiList.getData().get(position).setIs_follow(1);
                                            adapteQuanZiList.notifyDataSetChanged();
                                            // The cache is rebuilt from the weibaIds snapshot
                                            // taken before the request plus joinId. Any change
                                            // made to the preference while the request was pending
                                            // is overwritten.
                                            if (!NullUtil.isStringEmpty(weibaIds)) {
                                                PreferenceUtils.put("subscribeWeibaIds", weibaIds + "," + joinId + "");
                                            } else {
                                                PreferenceUtils.put("subscribeWeibaIds", joinId + "");
                                            }
                                            EventBus.getDefault().post(new AllQuanMsg(adapteQuanZiList.getData().get(position).getWeiba_id(), true));
                                            ToastUtils.showToastWithImg(getContext(), "关注成功", 10);
                                            EventBus.getDefault().post(new EventQuan());

                                        } else {
                                            ToastUtils.showToastWithImg(getContext(), baseResponse.getMsg(), 30);
                                        }
                                    }

                                    @Override
                                    public void onFailure(int code, String msg) {
                                        ToastUtils.showToastWithImg(getContext(), "网络出错了~", 30);
                                    }
                                });
                            }
                        } else {
                            // Offline leave rebuilds the cache without entries equal to weiba_ids,
                            // keeping their order. For example, "3,7,12" leaving 7 gives "3,12",
                            // and leaving the only id gives "". With an empty cache nothing is
                            // written or posted.
                            if (adapteQuanZiList.getData().get(position).getIs_follow() == 1) {
                                if (!NullUtil.isStringEmpty(weibaIds)) {
                                    List<String> ids = Arrays.asList(weibaIds.split(","));
                                    String weiba_ids_cancel = "";
                                    for (int i = 0; i < ids.size(); i++) {
                                        if (!ids.get(i).equals(weiba_ids)) {
                                            if (weiba_ids_cancel.equals("")) {
                                                weiba_ids_cancel = ids.get(i);
                                            } else {
                                                weiba_ids_cancel = weiba_ids_cancel + "," + ids.get(i);
                                            }
                                        }
                                    }
                                    PreferenceUtils.put("subscribeWeibaIds", weiba_ids_cancel);
                                    EventBus.getDefault().post(new AllQuanMsg(adapteQuanZiList.getData().get(position).getWeiba_id(), false));
                                }


                            } else {
                                // Offline join appends the id in the same way as the online path:
                                // "3,7" plus 12 gives "3,7,12", and an empty cache gives "12".
                                if (!NullUtil.isStringEmpty(weibaIds)) {
                                    PreferenceUtils.put("subscribeWeibaIds", weibaIds + "," + weiba_ids + "");
                                } else {
                                    PreferenceUtils.put("subscribeWeibaIds", weiba_ids + "");
                                }
                                EventBus.getDefault().post(new AllQuanMsg(adapteQuanZiList.getData().get(position).getWeiba_id(), true));
                            }
                            // Posted after both offline branches, even when the empty-cache leave
                            // changed nothing.
                            EventBus.getDefault().post(new EventQuan());
                        }
                    }
                    break;
            }
        });
        // Sums vertical drag between ACTION_DOWN and ACTION_UP. It returns false, so the
        // RecyclerView still receives and scrolls with every event.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            float lastY = 0;
            float distance = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastY = event.getY();
                        distance = 0;
                        break;
                    case MotionEvent.ACTION_UP:
                        // A net drag of more than 50 pixels downward calls toggleCreateBtn(false),
                        // and more than 50 upward calls toggleCreateBtn(true). Smaller drags leave
                        // the button alone.
                        if (distance > 50) {
                            if (mActivity instanceof ActivitySearch) {
                                ((ActivitySearch) mActivity).toggleCreateBtn(false);
                            }
                        } else if (distance < -50) {
                            if (mActivity instanceof ActivitySearch) {
                                ((ActivitySearch) mActivity).toggleCreateBtn(true);
                            }
                        }
                        // The listener receives the whole gesture's distance, truncated to int.
                        if (onScrollListener != null) {
                            onScrollListener.scrollY((int) distance);
                        }
                        // Both values are reset so the next gesture starts from zero.
                        lastY = 0;
                        distance = 0;

                        break;
                    case MotionEvent.ACTION_MOVE:
                        float currentY = event.getY();
                        LogUtil.print("lastY=" + lastY);
                        LogUtil.print("currentY=" + currentY);
                        // A lastY of 0 means no previous point, so that MOVE only records its
                        // position. A genuine previous y of exactly 0 is also skipped this way.
                        if(lastY != 0){
                            distance += currentY - lastY;
                            LogUtil.print("distance="+distance);
                        }
                        lastY = currentY;
                        break;
                }

                return false;
            }
        });

    }

    public void setOnScrollListener(OnHomeScrollListener listener) {
        onScrollListener = listener;
    }
    /**
     * Snapshots keyword and page so replies to stale requests are dropped. For example, if "a"
     * page 1 is in flight and the user searches "b", the "a" reply no longer matches and is
     * ignored. The same happens if a refresh or load-more changes page first.
     */
    public void searchGoods() {
        adapteQuanZiList.setShowEmptyView(0);
        Map<String, String> map = new HashMap<>();
        map.put("page", page + "");
        map.put("keyword", keyword);
        final String requestKeyword = keyword;
        final int requestPage = page;
        OKhttpUtils.getInstance().doPost(mActivity, new String[]{"Search", "getWeibaList"}, map,
                new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        if (requestKeyword.equals(keyword) && requestPage == page) {
                            responseHandler.onSuccess(statusCode, response);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        if (requestKeyword.equals(keyword) && requestPage == page) {
                            responseHandler.onFailure(code, msg);
                        }
                    }
                }
        );
    }

    /**
     * Shared handler that applies an accepted reply to datas and to the adapter's load-more state.
     */
    JsonResponseHandler responseHandler = new JsonResponseHandler() {
        @Override
        public void onSuccess(int statusCode, JSONObject response) {
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
            UnitSociax.hideDialog(smallDialog);
            // A reply that is not a success marks load-more as failed and leaves the list
            // unchanged.
            if (JsonUtil.getInstance().isSuccess(response)) {
                mHasLoadedOnce = true;
                BaseResponse<List<ModelQuanZi>> listBaseResponse = JsonUtil.getInstance().getDataArray(response, ModelQuanZi.class);
                List<ModelQuanZi> list = listBaseResponse.getData();
                if (list != null && list.size() > 0) {
                    adapteQuanZiList.loadMoreComplete();
                    String weibaIds = PreferenceUtils.getString("subscribeWeibaIds", "");
                    String[] weibaIdsA = weibaIds.split(",");
                    // Page 1 replaces the list, and later pages append to it.
                    if (page == 1) {
                        datas.clear();
                        datas.addAll(list);
                        adapteQuanZiList.setNewData(datas);
                    } else {
                        datas.addAll(list);
                    }
                    // mark circles the user already subscribed to
                    for(int i = 0; i < datas.size(); i ++){
                        for(int j = 0; j < weibaIdsA.length; j ++){
                            // Empty entries are skipped because splitting an empty cache yields
                            // one "" and Integer.parseInt("") throws NumberFormatException. Rows
                            // are only ever set to followed here, never cleared, so earlier follow
                            // flags in datas persist.
                            if (!weibaIdsA[j].isEmpty() && datas.get(i).getWeiba_id() == Integer.parseInt(weibaIdsA[j])){
                                datas.get(i).setIs_follow(1);
                            }
                        }
                    }
                    adapteQuanZiList.notifyDataSetChanged();
                    // The page advances only after a non-empty result, so a failed or empty load
                    // retries the same page.
                    page++;
                } else {
                    // An empty first page clears stale results. An empty later page keeps the
                    // loaded rows and ends load-more.
                    if (page == 1) {
                        datas.clear();
                        adapteQuanZiList.notifyDataSetChanged();
                    }
                    adapteQuanZiList.loadMoreEnd();
                }
            } else {
                adapteQuanZiList.loadMoreFail();
            }
        }

        @Override
        public void onFailure(int code, String msg) {
            UnitSociax.hideDialog(smallDialog);
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
            // Also marks load-more as failed, so the adapter can offer a retry of the same page.
            ToastUtils.showToastWithImg(mActivity, mActivity.getResources().getString(R.string.net_fail), 30);
            adapteQuanZiList.loadMoreFail();
        }
    };

    @Override
    public void doSearch(String keyword) {
        // Searching the same keyword again sends no request, and the dialog is shown only for a
        // new keyword.
        if (!keyword.equals(this.keyword)) {
            if (smallDialog != null) {
                UnitSociax.showDialog(smallDialog);
            }
            page = 1;
            this.keyword = keyword;
            searchGoods();
        }
    }

    @Override
    public void backToTop() {
        recyclerView.scrollToPosition(0);
        ((ActivitySearch) mActivity).toggleCreateBtn(false);
    }

    @Override
    public View getScrollableView() {
        return recyclerView;
    }

    /**
     * Runs on the main thread and sets the flag on every row with the message's weiba_id,
     * duplicates included. It also applies this fragment's own posts, which set the same value
     * again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshYuQuanIndex(AllQuanMsg msg) {
        if(adapteQuanZiList != null){
            for(int i =0; i < adapteQuanZiList.getData().size(); i ++){
                if(adapteQuanZiList.getData().get(i).getWeiba_id() == msg.getWeiba_id()){
                    adapteQuanZiList.getData().get(i).setIs_follow(msg.isCheck() ? 1 : 0);
                }
            }
            adapteQuanZiList.notifyDataSetChanged();
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole lifetime, not its view's, so events still arrive
        // while the view is destroyed and recreated.
        EventBus.getDefault().register(this);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
