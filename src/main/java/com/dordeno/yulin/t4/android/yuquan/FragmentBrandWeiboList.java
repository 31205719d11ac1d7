/*
 * Shows the posts of one weiba_id in a two-column staggered grid and pages through them with a
 * max_id cursor. loadData posts to one of two endpoints chosen by type, and the shared
 * responseHandler parses the reply and hands the post lists to addAllWeibo. addAllWeibo either
 * replaces or extends the adapter's list, depending on whether maxId is still zero. EventBus
 * events from elsewhere replace or delete single posts, or trigger a full reload. The fragment
 * registers with EventBus in onCreate and unregisters in onDestroy.
 */
package com.dordeno.yulin.t4.android.yuquan;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.EventBean;
import com.dordeno.yulin.model.EventRefreshQuanBean;
import com.dordeno.yulin.model.WeiboBean;
import com.dordeno.yulin.model.YuQuanBean;
import com.dordeno.yulin.t4.adapter.AdapterHomeWeiBoBaseQuickByGrid;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.fragment.HeaderViewPagerFragment;
import com.dordeno.yulin.t4.android.interfaces.ToggleTopBtnInterface;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.model.ModelDraft;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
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

public class FragmentBrandWeiboList extends HeaderViewPagerFragment{

    private EmptyLayout empty_layout_weibo;
    private RecyclerView recyclerView;
    private AdapterHomeWeiBoBaseQuickByGrid mAdapter;
    /**
     * This is the list handed to the adapter in initView; addAllWeibo and refreshes change it and
     * then call notifyDataSetChanged on the adapter.
     */
    private List<WeiboBean> weiboList=new ArrayList<>();
    private OnDataCallBackListener onDataCallBackListener;

    /**
     * Paging cursor sent as max_id. Zero means the first page or a refresh; after each non-empty
     * page it holds the post_id of that page's last post.
     */
    private int maxId = 0;
    /**
     * Running total of vertical scroll, compared against 1.2 window heights to toggle the host's
     * top button; setTotalDy lets the host reset it.
     */
    private int totalDy;  //滑动的距离

    /**
     * Selects the endpoint and the adapter's append marker. Values 1 and 2 use brandDetail; any
     * other value uses new_detail_digest.
     */
    private int type=1;
    private int weiba_id=0;

    /**
     * Arguments stored here are read back in initIntentData under the same keys.
     */
    public static FragmentBrandWeiboList newInstance(int weiba_id,int type) {
        Bundle args = new Bundle();
        args.putInt("type",type);
        args.putInt("weiba_id",weiba_id);
        FragmentBrandWeiboList fragment = new FragmentBrandWeiboList();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected boolean isPrestrain() {
        return false;
    }

    @Override
    public void initIntentData() {
        if(getArguments()!=null){
            // A missing argument yields 0, not the field's default of 1, so such a fragment takes
            // the digest branch of loadData.
            type=getArguments().getInt("type",0);
            weiba_id=getArguments().getInt("weiba_id",0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration must precede any posted WeiboBean or ModelDraft event for updateWeibo and
        // refreshWeibo to receive it.
        EventBus.getDefault().register(this);
    }

    public void setOnDataCallBackListener(OnDataCallBackListener onDataCallBackListener) {
        this.onDataCallBackListener = onDataCallBackListener;
    }

    @Override
    public void initView() {
        empty_layout_weibo = (EmptyLayout) findViewById(R.id.empty_layout);
        // The loading state stays until the first response, whether success or failure, sets
        // HIDE_LAYOUT.
        empty_layout_weibo.setErrorType(EmptyLayout.NETWORK_LOADING);

        recyclerView = (RecyclerView) findViewById(R.id.rlm_recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);

        mAdapter = new AdapterHomeWeiBoBaseQuickByGrid(mActivity, weiboList);
        recyclerView.setAdapter(mAdapter);
        isInit = true;
        isCanLoadData();
    }

    @Override
    public void initListener() {
        // Each load-more request calls loadData with the current maxId, so the server returns the
        // page after the last post shown.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                onLoadMore();
            }
        }, recyclerView);


        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                try {
                    // For example, with a window height of 1920 the threshold is 2304, so a
                    // totalDy of 2400 shows the top button. If the host activity does not
                    // implement ToggleTopBtnInterface, the cast throws and the catch prints the
                    // exception.
                    totalDy += dy;
                    if (totalDy > UnitSociax.getWindowHeight(mActivity) * 1.2) {
                        ((ToggleTopBtnInterface) mActivity).onToggleTopBtn(true);
                    } else {
                        ((ToggleTopBtnInterface) mActivity).onToggleTopBtn(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    protected void loadData() {

        // Types 1 and 2 send the type and, when a user is logged in, the user id; the digest
        // request sends only weiba_id, max_id and count.
        if (type == 1 || type == 2) {
            Map<String, String> maps = new HashMap<>();
            maps.put("weiba_id", weiba_id + "");
            maps.put("type", type + "");
            maps.put("max_id", maxId + "");
            maps.put("count", PAGE_SIZE + "");
            if(Thinksns.getMy() != null) {
                maps.put("user_id", Thinksns.getMy().getUid() + "");
            }
            // Both branches report to the same responseHandler, which reads type again to know how
            // to parse the reply.
            OKhttpUtils.getInstance().doPost(mActivity, new String[]{"Weiba", "brandDetail"}, maps, responseHandler);

        } else {
            //获取帖子列表数据
            Map<String, String> maps = new HashMap<>();
            maps.put("weiba_id", weiba_id + "");
            maps.put("max_id", maxId + "");
            maps.put("count", PAGE_SIZE + "");
            OKhttpUtils.getInstance().doPost(mActivity,new String[]{"Weiba",  "new_detail_digest"}, maps, responseHandler);

        }
    }

    JsonResponseHandler responseHandler = new JsonResponseHandler() {
        @Override
        public void onSuccess(int statusCode, JSONObject response) {
            try {
                // Every success first tells listeners a refresh finished. A brand-detail host has
                // its refresh indicator stopped directly; any other host gets a generic EventBean.
                EventBus.getDefault().post(new EventRefreshQuanBean());
                if(mActivity!=null && mActivity instanceof ActivityBrandQuanDetail){
                    ((ActivityBrandQuanDetail)mActivity).setRefreshingFalse();
                }else{
                    EventBus.getDefault().post(new EventBean());
                }
                List<WeiboBean> list=null,list1=null;

                // Each type sets its own append marker on the adapter before the list is filled.
                if(type==1){
                    mAdapter.setAppendWeibo("1", 7);
                }else if(type==2) {
                    mAdapter.setAppendWeibo("2", 8);
                }else {
                    mAdapter.setAppendWeibo("3", 9);
                }
               // On a non-success reply only a toast is shown; list stays null, so addAllWeibo
               // reports a load-more failure.
               if(JsonUtil.getInstance().isSuccess(response)){
                   if(type==1 || type==2){
                       YuQuanBean data=JsonUtil.getInstance().getDataObjectByName(response,"data",YuQuanBean.class);
                       list=data.getWeiba_post();   //普通话题
                       list1=data.getWeiba_top();   //置顶话题
                       // Header data goes to the listener only for type 1 and only on the first
                       // page, so paging does not rebuild the header.
                       if (onDataCallBackListener != null && type == 1 && maxId==0) {
                           onDataCallBackListener.onHeadDataCallBack(data);
                       }
                   }else{
                       list=JsonUtil.getInstance().getDataArrayByName(response,"digest_post",WeiboBean.class);
                   }
                   // A successful reply without posts becomes an empty list, which addAllWeibo
                   // treats as the end of paging rather than a failure.
                   if(list==null){
                       list=new ArrayList<>();
                   }
               }else{
                   ToastUtils.showToastWithImg(mActivity,JsonUtil.getInstance().getMsgFromResponse(response,""),30);
               }
                // Exceptions here, such as a null data object, are printed and reported as a
                // load-more failure.
                addAllWeibo(list,list1);
            } catch (Exception e) {
                e.printStackTrace();
                mAdapter.loadMoreFail();
                empty_layout_weibo.setErrorType(EmptyLayout.HIDE_LAYOUT);
            }
        }

        @Override
        public void onFailure(int statusCode, String error_msg) {
            mAdapter.loadMoreFail();
            EventBus.getDefault().post(new EventRefreshQuanBean());
            empty_layout_weibo.setErrorType(EmptyLayout.HIDE_LAYOUT);
            ToastUtils.showToastWithImg(mActivity,"网络异常，请检查网络设置",30);
        }
    };

    /**
     * For example, with maxId at 0 and a first page of 3 posts whose last post_id is 512, the list
     * is cleared, the 3 posts are added and maxId becomes 512. Because 3 is below PAGE_SIZE,
     * load-more ends; otherwise the next request sends max_id=512.
     */
    private void addAllWeibo(List<WeiboBean> list,List<WeiboBean> list1) {
        mHasLoadedOnce=true;
        empty_layout_weibo.setErrorType(EmptyLayout.HIDE_LAYOUT);
        // An empty page ends paging and, on a refresh, clears the list; a null list reports a
        // load-more failure.
        if (!NullUtil.isListEmpty(list)) {
            if (maxId == 0) {
                weiboList.clear();
            }
            weiboList.addAll(list);
            maxId=list.get(list.size() - 1).getPost_id();

            if (list.size() < PAGE_SIZE) {
                mAdapter.loadMoreEnd();
            } else {
                mAdapter.loadMoreComplete();
            }
            if(!NullUtil.isListEmpty(list1)){
                // The pinned posts are passed only when non-empty, so an empty pinned list leaves
                // whatever the adapter already holds.
                mAdapter.setTopWeiboList(list1,mActivity);
            }
            mAdapter.notifyDataSetChanged();
        } else if (list == null) {
            mAdapter.loadMoreFail();
        } else {
            if (maxId == 0) {
                weiboList.clear();
                mAdapter.notifyDataSetChanged();
            }
            mAdapter.loadMoreEnd();
        }
    }

    public void onLoadMore() {
        loadData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_brand_weibo_list;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateWeibo(WeiboBean bean) {
        if (mAdapter != null) {
            // Event type 46 replaces a post in place. When the event's post_id is 0 it is matched
            // by sid, otherwise by post_id, and every matching entry is replaced.
            if (bean.getEventBusType() == 46) {
                for (WeiboBean weibobean : weiboList) {
                    if (bean.getPost_id() == 0) {
                        if (bean.getSid() == weibobean.getSid()) {
                            int pos = UnitSociax.getItemForPosition(weibobean, weiboList);
                            mAdapter.setData(pos, bean);
                        }
                    } else {
                        if (bean.getPost_id() == weibobean.getPost_id()) {
                            int pos = UnitSociax.getItemForPosition(weibobean, weiboList);
                            mAdapter.setData(pos, bean);
                        }
                    }
                }
            }

            // Event type 20 removes the matching post from the grid.
            if (bean.getEventBusType() == 20) {
                deleteFromView(bean);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshWeibo(ModelDraft bean) {
        refreshData();
    }

    private void deleteFromView(WeiboBean bean) {
        // The explicit iterator allows removal while traversing the adapter's data. Every match is
        // removed, and the adapter is notified after each removal.
        for (Iterator<WeiboBean> it = mAdapter.getData().iterator(); it.hasNext(); ) {
            WeiboBean weibobean = it.next();
            if (bean.getPost_id() == 0) {
                if (bean.getSid() == weibobean.getSid()) {
                    it.remove();
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                if (bean.getPost_id() == weibobean.getPost_id()) {
                    it.remove();
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering here pairs with the register call in onCreate, so the bus stops delivering
        // to a destroyed fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Resetting the cursor makes the next response clear the list in addAllWeibo before adding
     * posts.
     */
    public void refreshData(){
        maxId=0;
        loadData();
    }

    public interface OnDataCallBackListener {
        void onHeadDataCallBack(YuQuanBean data);
    }

    public void setTotalDy(int totalDy){
        this.totalDy=totalDy;
    }

    /**
     * Setting the cursor to 0 before the next load gives the same replace-not-append behaviour as
     * refreshData.
     */
    public void setMaxId(int maxId) {
        this.maxId = maxId;
    }

    @Override
    public View getScrollableView() {
        return recyclerView;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }
}
