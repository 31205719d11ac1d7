/*
 * Shows a paged list of stores in a refresh/load-more recycler view and sends taps on the list and
 * on a release button to the matching store screens. The mode is fixed in onAttach: with an
 * ActivityQuanStoreList host, the fragment loads the circle's brand store list itself, page by
 * page. Each response also stores the user's relation state, refusal remark and circle object, and
 * both click paths branch on them. With any other host, load-more is passed to the host
 * ActivityNearShopList, and getMAdapter and setNoMoreData let outside code fill the list and mark
 * its end.
 */
package com.dordeno.yulin.t4.android.physicalstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.PhysicalStoreBean;
import com.dordeno.yulin.t4.adapter.AdapterNearStoreList;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.fragment.HeaderViewPagerFragment;
import com.dordeno.yulin.t4.android.interfaces.NoLoginClickListener;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.android.widget.recyclerview.YfListInterface;
import com.dordeno.yulin.t4.android.yuquan.ActivityQuanStoreList;
import com.dordeno.yulin.t4.model.ModelBrandStoreList;
import com.dordeno.yulin.t4.model.ModelWeiba;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.t4.unit.PrefUtils;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class FragmentNearShopList extends HeaderViewPagerFragment implements RefreshLoadMoreRecyclerView.LoadMoreListener, YfListInterface.OnItemClickListener {
    private RefreshLoadMoreRecyclerView recyclerView;
    private AdapterNearStoreList mAdapter;
    private PhysicalStoreBean topBean;
    /**
     * Once true, onLoadMore returns at once. In circle mode only setNoMoreData can set it back to
     * false.
     */
    private boolean mNoMoreData = false;
    /**
     * The 1-based page sent with the next circle request. It goes up by one after each response
     * that has data, even if that page's list is empty.
     */
    private int mPage = 1;
    //是否是 获取圈里的品牌列表
    private boolean isYuQuan;
    private int weiba_id;
    private ModelWeiba weiba;
    /**
     * Stays 0 until a response carries a relation. Because 0 leads to the store entry request
     * screen, clicks made before that response take the user there.
     */
    private int user_brand_state;
    private String verifyremark;
    private ImageView iv_release;


    /**
     * The host reads weiba_id in onAttach only when the host is ActivityQuanStoreList, so other
     * hosts ignore the argument.
     */
    public static FragmentNearShopList newInstance(int weiba_id) {
        Bundle arguments = new Bundle();
        arguments.putInt("weiba_id", weiba_id);
        FragmentNearShopList fragment = new FragmentNearShopList();
        fragment.setArguments(arguments);
        return fragment;
    }


    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // Runs before initView in the fragment lifecycle. That order matters because the adapter
        // constructor needs isYuQuan.
        if (context instanceof ActivityQuanStoreList) {
            isYuQuan = true;
            if (getArguments() != null) {
                weiba_id = getArguments().getInt("weiba_id");
            }
        }
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initView() {

        iv_release = (ImageView) findViewById(R.id.iv_release);
        recyclerView = (RefreshLoadMoreRecyclerView) findViewById(R.id.rlm_recycler_view);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(mActivity));
        recyclerView.setHasFixedSize(true);
        recyclerView.setLoadMoreListener(this);
        // The adapter starts empty and is created once. Later pages append to it, and page 1
        // clears it.
        mAdapter = new AdapterNearStoreList(mActivity, isYuQuan, recyclerView, new ArrayList<>());
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        iv_release.setOnClickListener(new NoLoginClickListener() {
            @Override
            public void onNoLoginClick(View v) {
                // Taps do nothing until a circle response has set weiba. Outside circle mode no
                // response sets it, so the button never acts there.
                if (weiba != null) {
                    SDKUtil.UMengSingleProperty(mActivity, "store_admission_x", "品牌圈详情页");

                    // Unknown states fall through to default with 3 and 2, so any value not listed
                    // opens the store detail screen without a store id.
                    switch (user_brand_state) {
                        case 3:
                        case 2:
                        default:
                            startActivity(new Intent(mActivity, ActivityStoreDetail.class));
                            break;
                        case 1:
                            Intent intent = new Intent(mActivity, ActivityAgentBrandApply.class);
                            intent.putExtra("selectWeiba", weiba);
                            startActivity(intent);
                            break;
                        case -1:
                        case -2:
                            //店铺审核失败
                            Intent intent1 = new Intent(mActivity, ActivityStoreEnterStatus.class);
                            // Maps the two rejection states to status strings: -1 sends "0" and -2
                            // sends "2". The refusal remark goes along with either.
                            intent1.putExtra("status", user_brand_state == -1 ? "0" : "2");
                            intent1.putExtra("refuse_reason", verifyremark);
                            startActivity(intent1);
                            break;
                        case 0:
                            //店铺入驻申请页
                            startActivity(new Intent(mActivity, ActivityStoreEnterRequired.class));
                            break;
                    }
                }
            }
        });

    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_common_recyclerview;
    }


    @Override
    public void initIntentData() {
    }

    @Override
    public void initData() {
        // Outside circle mode nothing is loaded or shown here, and the list waits for the host to
        // fill it.
        if (isYuQuan) {
            iv_release.setVisibility(View.VISIBLE);
            getYuQuanStoreData(); //圈子的品牌入驻列表
        }
    }


    private void getYuQuanStoreData() {
        new Api.BrandStoreApi().getBrandStoreList(weiba_id, PrefUtils.getCurrentLatitude(), PrefUtils.getCurrentLongitude(), mPage,
                new MyJsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        // Called before parsing, so the refresh state and the loading footer are
                        // cleared even when the response is empty or unreadable.
                        loadFinish();
                        BaseResponse<ModelBrandStoreList> response = JsonUtil.getInstance().getDataObject(responseString, ModelBrandStoreList.class);
                        if (response != null && response.getData() != null) {

                            ModelBrandStoreList mBrandStoreList = response.getData();
                            if (mBrandStoreList.getRelation() != null) {
                                // If the response has no relation, the earlier state and remark
                                // are kept.
                                user_brand_state = mBrandStoreList.getRelation().getUser_brand_state();
                                verifyremark = mBrandStoreList.getRelation().getVerifyremark();
                            }
                            weiba = mBrandStoreList.getWeiba();
                            topBean = mBrandStoreList.getTop();
                            List<PhysicalStoreBean> mList = mBrandStoreList.getList();

                            // On the first page, old rows are dropped and the pinned top store is
                            // flagged and inserted before the regular list. This keeps it at index
                            // 0.
                            if (mPage == 1) {
                                mAdapter.clear();
                                if (topBean != null) {
                                    topBean.setTop(true);
                                    mAdapter.getData().add(topBean);
                                }
                            }
                            mPage++;
                            mAdapter.addData(mList); // 数据集变化后,通知adapter

                            // Any page shorter than 20 rows, or a missing list, ends paging: the
                            // end footer (type 7) is added and further load-more calls stop.
                            // Example: 20 rows means another request; if that request returns 3
                            // rows, the footer appears and mNoMoreData becomes true.
                            if (mList == null || mList != null && mList.size() < 20) { //==20item 有可能没其他数据了
                                mAdapter.addFooter(7);
                                // 设置为true  隔离刷新显示  再加载变加载
                                mNoMoreData = true;
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        loadFinish();
                    }
                }
        );

    }

    public AdapterNearStoreList getMAdapter() {
        return mAdapter;
    }

    //停止刷新和加载更多
    public void loadFinish() {
        if (mAdapter != null) {
            mAdapter.onRefreshFinished();
            mAdapter.removeFooter(5);
        }
        recyclerView.notifyMoreFinish(true);
    }


    @Override
    public void onLoadMore() {
        if (mNoMoreData) return;
        // Shows the loading footer before the request starts. loadFinish removes it when the
        // request ends.
        if (mAdapter != null) mAdapter.addFooter(5);
        if (isYuQuan) {
            getYuQuanStoreData();
        } else {
            // Outside circle mode the host must be an ActivityNearShopList, or this cast throws.
            ActivityNearShopList activity = (ActivityNearShopList) mActivity;
            activity.getData();
        }
    }

    @Override
    public void onItemClick(View view, Object data) {
        // Every row passed here is treated as a PhysicalStoreBean, including the flagged top
        // store.
        PhysicalStoreBean bean = (PhysicalStoreBean) data;
        if (bean == null) {
            return;
        }
        SDKUtil.UMengSingleProperty(mActivity, "store_list_x", "门店列表");
        int store_id;
        if (!isYuQuan) { //跳转店铺详情
            store_id = bean.getSid();
            Intent intent = new Intent(mActivity, ActivityStoreDetail.class);
            intent.putExtra("store_id", store_id);
            startActivity(intent);
        } else {
            // A row counts as the user's own store when its uid equals the logged-in user's uid.
            // The same state switch as the release button then applies. Unlike the button, this
            // switch has no default, so states that are not listed do nothing.
            if (Thinksns.getMy() != null && Thinksns.getMy().getUid() == bean.getUid()) { //自己的店铺
                switch (user_brand_state) {
                    case 3:
                    case 2:
                        startActivity(new Intent(mActivity, ActivityStoreDetail.class));
                        break;
                    case 1:
                        Intent intent = new Intent(mActivity, ActivityAgentBrandApply.class);
                        intent.putExtra("selectWeiba", weiba);
                        startActivity(intent);
                        break;
                    case -1:
                    case -2:
                        //店铺审核失败
                        Intent intent1 = new Intent(mActivity, ActivityStoreEnterStatus.class);
                        intent1.putExtra("status", user_brand_state == -1 ? "0" : "2");
                        intent1.putExtra("refuse_reason", verifyremark);
                        startActivity(intent1);
                        break;
                    case 0:
                        //店铺入驻申请页
                        startActivity(new Intent(mActivity, ActivityStoreEnterRequired.class));
                        break;
                }
            } else { //别人的店铺，只有超管可查看详情
                // For someone else's store, the detail screen opens only when is_super_admin is
                // not -1. It receives the store id, that admin type and the circle id. In all
                // other cases the tap is ignored.
                if (weiba != null && weiba.getIs_super_admin() != -1) {
                    //超管
                    Intent intent = new Intent(mActivity, ActivityStoreDetail.class);
                    intent.putExtra("store_id", bean.getSid());
                    intent.putExtra("isSuperAdmin", weiba.getIs_super_admin()); //超管类型
                    intent.putExtra("weiba_id", weiba_id);
                    startActivity(intent);
                }
            }
        }
    }


    /**
     * Lets outside code mark the end of the list, or reopen paging, when it supplies the data
     * itself.
     */
    public void setNoMoreData(boolean mNoMoreData) {
        this.mNoMoreData = mNoMoreData;
    }

    @Override
    public View getScrollableView() {
        return recyclerView;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

}
