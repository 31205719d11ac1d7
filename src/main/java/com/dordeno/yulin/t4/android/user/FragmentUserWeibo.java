/*
 * Shows a user's posts, digest posts, keyword search results or posts tied to an encyclopedia
 * entry in a two-column staggered grid that loads more pages as the user scrolls. The weiboType
 * argument picks the request that loadData sends. The all-posts and digest modes page with a maxId
 * cursor taken from the last item received, while the search and encyclopedia modes page with a
 * page counter. The first all-posts request also returns user profile data, which is handed to
 * userInfoListener. A WeiboBean EventBus subscription, live between onCreate and onDestroy, edits
 * or removes grid items when posts change elsewhere.
 */
package com.dordeno.yulin.t4.android.user;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.BaikeWeiboAndUser;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.EventBeanType;
import com.dordeno.yulin.model.WeiboBean;
import com.dordeno.yulin.t4.adapter.AdapterCommonWeiBoBaseQuickByGrid;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.fragment.HeaderViewPagerFragment;
import com.dordeno.yulin.t4.android.interfaces.ToggleTopBtnInterface;
import com.dordeno.yulin.t4.android.interfaces.UserHomeDataListener;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.model.UserHomeBean;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.LogUtil;
import com.dordeno.yulin.utils.NullUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class FragmentUserWeibo extends HeaderViewPagerFragment {
    /**
     * Values for weiboType. loadData's switch has cases for only these four and no default, so any
     * other value sends no request.
     */
    public static final int WEIBO_ALL = 0; // 全部微博
    public static final int WEIBO_DIGGEST = 1; // 精华微博
    public static final int SEARCH_WEIBO = 5; // 微吧搜索
    public static final int BAIKE_WEIBO_WEIBO = 6; // 百科微博列表
    /**
     * Filled from the "uid" argument in onAttach; a value of 0 falls back to the logged-in user's
     * uid when one exists.
     */
    private int uid; // 用户ID
    private int weiboType = 0; // 微博类型
    /**
     * Sent as row_id only in BAIKE_WEIBO_WEIBO mode, so setRowId must be called before the first
     * load in that mode; if it is never set, the string concatenation sends the text "null".
     */
    private String row_id;
    private String uname;
    private AdapterCommonWeiBoBaseQuickByGrid mAdapter;
    private EmptyLayout empty_layout;
    private RecyclerView recyclerView;
    private List<WeiboBean> weiboData = new ArrayList<>();
    /**
     * Paging cursor for WEIBO_ALL and WEIBO_DIGGEST. A value of 0 means the next response is a
     * first page and replaces the grid; after each non-empty page it holds the id of the last item
     * received.
     */
    private int maxId = 0;// 最大ID
    /**
     * Page number for SEARCH_WEIBO and BAIKE_WEIBO_WEIBO. It starts at 1 and is advanced only by a
     * successful response.
     */
    private int mPage = 1;// 当前页
    /**
     * Sum of all vertical scroll deltas since creation or since the last setTotalDy call; it
     * decides whether the hosting activity shows its back-to-top button.
     */
    private int totalDy = 0;
    /**
     * While this is empty, search mode sends no request.
     */
    private String keyWords = "";
    private UserHomeDataListener userInfoListener;
    /**
     * Shared by the WEIBO_ALL and WEIBO_DIGGEST requests; the search and encyclopedia requests use
     * their own handlers.
     */
    private JsonResponseHandler mResponseHandler = new JsonResponseHandler() {
        @Override
        public void onSuccess(int code, JSONObject object) {
            LogUtil.print("userWeiboSuccess:onComplete=" + object.toString());
            try {
                // Set before any parsing, so it stays true even when parsing below throws.
                mHasLoadedOnce = true;
                empty_layout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                if (JsonUtil.getInstance().isSuccess(object)) {
                    UserHomeBean info = null;
                    List<WeiboBean> list = new ArrayList<>();
                    // Only the first all-posts page comes from User/homepage, whose data is one
                    // object carrying both profile fields and a share_info post list. Every other
                    // request returns a plain array of posts.
                    if (weiboType == WEIBO_ALL && maxId == 0) {
                        BaseResponse<UserHomeBean> basedata = JsonUtil.getInstance()
                                .getDataObject(object, UserHomeBean.class);
                        info = basedata.getData();
                        if (info != null && !NullUtil.isListEmpty(info.getShare_info())) {
                            list.addAll(info.getShare_info());
                        }
                    } else {
                        BaseResponse<List<WeiboBean>> baseWeiboWeiBos = JsonUtil.getInstance()
                                .getDataArray(object, WeiboBean.class);
                        list.addAll(baseWeiboWeiBos.getData());
                    }
                    // The listener fires only after a first all-posts page, because info stays
                    // null on every other path.
                    if (userInfoListener != null && info != null) {
                        userInfoListener.userInfoCallBack(info);
                    }
                    if (!NullUtil.isListEmpty(list)) {
                        mAdapter.loadMoreComplete();
                        // A zero cursor means a first page or a reset, so the grid is replaced;
                        // otherwise the page is appended.
                        if (maxId == 0) {
                            mAdapter.setNewData(list);
                        } else {
                            mAdapter.addData(list);
                        }
                        // Digest pages are keyed by post_id and the others by feed_id. For
                        // example, if the last item has feed_id 812, the next all-posts request
                        // sends max_id=812.
                        if (weiboType == WEIBO_DIGGEST) {
                            maxId = list.get(list.size() - 1).getPost_id();
                        } else {
                            maxId = list.get(list.size() - 1).getFeed_id();
                        }
                    } else {
                        // An empty page stops further load-more calls for this list. An empty
                        // first page clears the posts shown.
                        if (maxId == 0) {
                            mAdapter.setNewData(list);
                        }
                        mAdapter.loadMoreEnd();
                    }
                } else {
                    // When the server reports failure on a first page, there is nothing to show,
                    // and the hosting activity is closed.
                    mAdapter.loadMoreFail();
                    if (maxId == 0) {
                        mActivity.finish();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                mAdapter.loadMoreFail();
            }
        }


        @Override
        public void onFailure(int code, String error) {
            mAdapter.loadMoreFail();
            ToastUtils.showToastWithImg(mActivity, "网络异常，请检查网络设置", 30);
            mActivity.finish();
        }
    };

    /**
     * Stores uid, uname and weibo_type as arguments, which onAttach reads back.
     */
    public static FragmentUserWeibo newInstance(int uid, String uname, int weiboType) {
        Bundle args = new Bundle();
        args.putInt("uid", uid);
        args.putString("uname", uname);
        args.putInt("weibo_type", weiboType);
        FragmentUserWeibo fragment = new FragmentUserWeibo();
        fragment.setArguments(args);
        return fragment;
    }

    public void setRowId(String row_id) {
        this.row_id = row_id;
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        if (getArguments() != null) {
            weiboType = getArguments().getInt("weibo_type", WEIBO_ALL);
            uid = getArguments().getInt("uid", 0);
            uname = getArguments().getString("uname");
        }
        if (uid == 0 && Thinksns.getMy() != null) {
            uid = Thinksns.getMy().getUid();
        }
    }

    public void setUserInfoListener(UserHomeDataListener userInfoListener) {
        this.userInfoListener = userInfoListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister call in onDestroy; while registered, updateWeibo receives
        // posted WeiboBean events on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initView() {
        empty_layout = view.findViewById(R.id.empty_layout);
        recyclerView = view.findViewById(R.id.rlm_recycler_view);
        empty_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        mAdapter = new AdapterCommonWeiBoBaseQuickByGrid(mActivity, weiboData);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                onLoadMore();
            }
        }, recyclerView);
        // Set only after mAdapter exists, because loadData calls methods on mAdapter.
        isInit = true;
        /**初始化完成尝试去加载数据*/
        isCanLoadData();
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // For example, with a window 1920 px high, scrolling 2000 px down in total shows
                // the top button, and scrolling back under 1920 px hides it.
                totalDy = totalDy + dy;
                if (mActivity instanceof ToggleTopBtnInterface) {
                    ((ToggleTopBtnInterface) mActivity).onToggleTopBtn
                            (totalDy > UnitSociax.getWindowHeight(mActivity));
                }
            }
        });
    }


    /**
     * Overwrites the running scroll sum; the next onScrolled adds its delta to this value.
     */
    public void setTotalDy(int totalDy) {
        this.totalDy = totalDy;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    protected boolean isPrestrain() {
        return false;
    }

    @Override
    protected void loadData() {
        switch (weiboType) {
            case WEIBO_ALL:
                mAdapter.setAppendWeibo("" + uid, 1);
                // A zero cursor sends a POST to User/homepage for the profile and first page;
                // later pages send a GET to Weibo/user_timeline with count and max_id.
                if (maxId == 0) {
                    Map<String, String> map = new HashMap<String, String>();
                    // When uname is set, it is sent instead of user_id; only one of the two
                    // identifies the user.
                    if (!NullUtil.isStringEmpty(uname)) {
                        map.put("uname", uname);
                    } else {
                        map.put("user_id", "" + uid);
                    }
                    OKhttpUtils.getInstance().doPost(mActivity,
                            new String[]{"User", "homepage"}, map, mResponseHandler);
                } else {
                    Map<String, String> map = new HashMap<String, String>();
                    if (!NullUtil.isStringEmpty(uname)) {
                        map.put("uname", uname);
                    } else {
                        map.put("user_id", "" + uid);
                    }
                    map.put("count", "" + PAGE_SIZE);
                    map.put("max_id", "" + maxId);
                    OKhttpUtils.getInstance().doGet(mActivity,
                            new String[]{"Weibo", "user_timeline"}, map, mResponseHandler);
                }
                break;
            case WEIBO_DIGGEST:
                mAdapter.setAppendWeibo("" + uid, 0);
                Map<String, String> map = new HashMap<String, String>();
                if (!NullUtil.isStringEmpty(uname)) {
                    map.put("uname", uname);
                } else {
                    map.put("user_id", "" + uid);
                }
                map.put("count", "" + PAGE_SIZE);
                // On the first digest page max_id is sent as 0.
                map.put("max_id", "" + maxId);
                // 查看用户精华帖子
                OKhttpUtils.getInstance().doGet(mActivity,
                        new String[]{"Weiba", "userChoiceTimeline"}, map, mResponseHandler);
                break;
            case SEARCH_WEIBO:
                // With no keyword, the loading layout is hidden and the current data is redrawn
                // without a request.
                if (NullUtil.isStringEmpty(keyWords)) {
                    mAdapter.notifyDataSetChanged();
                    empty_layout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                    return;
                }
                Map<String, String> map8 = new HashMap<>();
                // Search pages by number and sends the searching user's uid along with the
                // keyword.
                map8.put("page", "" + mPage);
                map8.put("keyword", keyWords);
                map8.put("search_uid", "" + uid);
                map8.put("datatype", "search");
                OKhttpUtils.getInstance().doPost(getContext(),
                        new String[]{"Search", "getWeibaPostList"}, map8, new JsonResponseHandler() {
                            @Override
                            public void onFailure(int code, String error) {
                                ToastUtils.showToastWithImg(mActivity, "网络异常，请检查网络设置", 30);
                                mAdapter.loadMoreFail();
                            }

                            @Override
                            public void onSuccess(int code, JSONObject obj) {
                                try {
                                    mHasLoadedOnce = true;
                                    empty_layout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                                    if (JsonUtil.getInstance().isSuccess(obj)) {
                                        List<WeiboBean> list = new ArrayList<>();
                                        BaseResponse<List<WeiboBean>> baseWeiboWeiBos = JsonUtil.getInstance()
                                                .getDataArray(obj, WeiboBean.class);
                                        list.addAll(baseWeiboWeiBos.getData());
                                        // A non-empty page is either the first page, which
                                        // replaces the grid, or a later page, which is appended;
                                        // an empty page ends load-more and, on page 1, clears the
                                        // grid.
                                        if (!NullUtil.isListEmpty(list)) {
                                            /**加载数据*/
                                            mAdapter.loadMoreComplete();
                                            if (mPage == 1) {
                                                mAdapter.setNewData(list);
                                            } else {
                                                mAdapter.addData(list);
                                            }
                                            // Advanced only after a non-empty page, so an empty,
                                            // failed or thrown page leaves the number unchanged
                                            // for the next call.
                                            mPage++;
                                        } else {
                                            if (mPage == 1) {
                                                mAdapter.setNewData(list);
                                            }
                                            mAdapter.loadMoreEnd();
                                        }
                                    } else {
                                        mAdapter.loadMoreFail();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    mAdapter.loadMoreFail();
                                }
                            }
                        });

                break;
            case BAIKE_WEIBO_WEIBO:

                mAdapter.setAppendWeibo("", BAIKE_WEIBO_WEIBO);
                Map<String, String> map2 = new HashMap<>();
                map2.put("row_id", "" + row_id);
                map2.put("type", "2");
                map2.put("page", "" + mPage);
                OKhttpUtils.getInstance().doPost(mActivity,
                        new String[]{"Baike", "getProvidePostList"}, map2, new JsonResponseHandler() {
                            @Override
                            public void onFailure(int code, String error) {
                                mAdapter.loadMoreFail();
                                // An EventBeanType(5) event is posted after every encyclopedia
                                // response, whether it succeeds or fails.
                                EventBus.getDefault().post(new EventBeanType(5));
                            }

                            @Override
                            public void onSuccess(int code, JSONObject obj) {
                                EventBus.getDefault().post(new EventBeanType(5));
                                empty_layout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                                if (JsonUtil.getInstance().isSuccess(obj)) {
                                    BaseResponse<List<BaikeWeiboAndUser>> baseResponse = JsonUtil.getInstance()
                                            .getDataArray(obj, BaikeWeiboAndUser.class);
                                    List<WeiboBean> list = new ArrayList<>();
                                    // Each BaikeWeiboAndUser item contributes only its post_info
                                    // to the grid.
                                    for (int i = 0; i < baseResponse.getData().size(); i++) {
                                        list.add(baseResponse.getData().get(i).getPost_info());
                                    }
                                    /**加载数据*/
                                    mAdapter.loadMoreComplete();
                                    if (mPage == 1) {
                                        // On page 1, the adapter's own list is emptied in place,
                                        // so the following addData replaces the grid instead of
                                        // extending it.
                                        mAdapter.getData().clear();
                                    }
                                    mAdapter.addData(list);
                                    mAdapter.notifyDataSetChanged();
                                    mPage++;
                                    // A short page ends load-more. For example, if PAGE_SIZE were
                                    // 20, a page of 7 posts would be the last one requested.
                                    if (baseResponse.getData() == null || (baseResponse.getData() != null && baseResponse.getData().size() < PAGE_SIZE)) {
                                        mAdapter.loadMoreEnd();
                                    }
                                } else {
                                    mAdapter.loadMoreFail();
                                }
                            }
                        });
                break;
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void initIntentData() {

    }

    @Override
    public void initListener() {

    }


    /**
     * Reuses loadData with the cursors left by the previous response, so it asks for the next
     * page.
     */
    public void onLoadMore() {
        loadData();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateWeibo(final WeiboBean bean) {
        List<WeiboBean> weiboData = mAdapter != null ? mAdapter.getData() : this.weiboData;

        if (bean.getEventBusType() == 46) {
            // 更新微博数据
            for (WeiboBean mbean : weiboData) {
                if (bean.getPost_id() == 0) {
                    if (bean.getSid() == mbean.getSid()) {
                        // The item's index is found in the list and the adapter slot at that index
                        // is replaced with the event's bean.
                        int position = UnitSociax.getItemForPosition(mbean, weiboData);
                        mAdapter.setData(position, bean);
                    }
                } else {
                    if (bean.getPost_id() == mbean.getPost_id()) {
                        int position = UnitSociax.getItemForPosition(mbean, weiboData);
                        mAdapter.setData(position, bean);
                    }
                }
            }
        }
        if (bean.getEventBusType() == 20) {
            // 删除微博数据
            Iterator<WeiboBean> iterator = weiboData.iterator();
            while (iterator.hasNext()) {
                WeiboBean mbean = iterator.next();
                if (bean.getPost_id() == 0) {
                    if (bean.getSid() == mbean.getSid()) {
                        iterator.remove();
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    if (bean.getPost_id() == mbean.getPost_id()) {
                        iterator.remove();
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user_weibo;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    @Override
    public View getScrollableView() {
        return recyclerView;
    }

    public void toSearch(String keyWords) {
        // Resets both cursors, so the response replaces the grid; in SEARCH_WEIBO mode the new
        // keyword is sent with page 1.
        this.keyWords = keyWords;
        maxId = 0;
        mPage = 1;
        loadData();
    }

    /**
     * 百科微博页面刷新
     */
    public void refeshBaikeWeiBo() {
        // Resetting both cursors makes the next encyclopedia response clear the grid before adding
        // page 1.
        maxId = 0;
        mPage = 1;
        loadData();
    }

    public void refeshUserInfo() {
        // Resets only maxId; in WEIBO_ALL mode this reloads User/homepage, which sends fresh
        // profile data to userInfoListener again.
        maxId = 0;
        loadData();
    }
}
