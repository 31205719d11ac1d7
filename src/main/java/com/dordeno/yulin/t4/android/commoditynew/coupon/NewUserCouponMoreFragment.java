/*
 * Shows goods from the MallWelfare/couponZone endpoint in a two-column staggered grid, filtered by
 * the nav_id argument and an optional keyword and ordered by three sort tabs. The sort tabs,
 * pull-to-refresh and keyword reloads all reset page to 1 and call getData(), while the adapter's
 * load-more calls getData() with whatever page is current. page is shared mutable state: it
 * advances only after a non-empty reply, so a failed or empty fetch is retried at the same page.
 * requestGeneration tags each page-1 request so that replies from superseded searches or sorts are
 * discarded. Tapping an item opens the commodity detail screen for its goods_commonid.
 */
package com.dordeno.yulin.t4.android.commoditynew.coupon;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.CommonBean;
import com.dordeno.yulin.t4.adapter.AdapterGoodsRecycle;
import com.dordeno.yulin.t4.android.commoditynew.ActivityCommodityDetailNew;
import com.dordeno.yulin.t4.android.fragment.FragmentSociax;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.model.NewUserMoreModel;
import com.dordeno.yulin.t4.unit.PrefUtils;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.LogUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NewUserCouponMoreFragment extends FragmentSociax {

    /**
     * Handed to the adapter at construction; later changes go through the adapter's own methods
     * rather than this field.
     */
    private List<CommonBean> data = new ArrayList<>();
    private SmartRefreshLayout smartRefreshLayout;
    private AdapterGoodsRecycle adapterGoodsRecycle;
    private RecyclerView recyclerView;
    private TextView tv_zonghe;
    private TextView tv_xiaoliang;
    private TextView tv_jiage;
    private ImageView iv_jiage;
    private LinearLayout ll_jiage;
    /**
     * Always the next page to request, so after page 1 loads successfully it holds 2.
     */
    private int page=1;//当前页码
    /** Bumped whenever a page-1 request starts, so replies to older requests are ignored. */
    private int requestGeneration=0;
    private int softType=0;// 1升序；2降序；
    private int selectType=0;//综合0；销量1；价格2；
    /**
     * Read from the arguments and sent as nav_id on every request.
     */
    private int nav_id;
    /**
     * newInstance never stores "keyword", so Bundle.getString in initIntentData leaves this null
     * unless getData(String) later sets it.
     */
    private String keyword="";
    /**
     * Only nav_id goes into the arguments; initIntentData reads them back, so use this factory
     * rather than the bare constructor.
     */
    public static NewUserCouponMoreFragment newInstance(int navId) {
        NewUserCouponMoreFragment fragment=new  NewUserCouponMoreFragment();
        Bundle bundle=new Bundle();
        bundle.putInt("nav_id",navId);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public int getLayoutId() {
        return R.layout.fragment_new_user_coupon_more;
    }

    @Override
    public void initView() {
        tv_zonghe=(TextView)findViewById(R.id.tv_zonghe);
        tv_xiaoliang=(TextView)findViewById(R.id.tv_xiaoliang);
        tv_jiage=(TextView)findViewById(R.id.tv_jiage);
        iv_jiage=(ImageView)findViewById(R.id.iv_jiage);
        ll_jiage=(LinearLayout)findViewById(R.id.ll_jiage);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);

        // Paging is driven by the adapter's load-more listener instead, so the refresh layout only
        // handles pull-down.
        smartRefreshLayout.setEnableLoadMore(false);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        adapterGoodsRecycle = new AdapterGoodsRecycle(getActivity(), data);
        adapterGoodsRecycle.setHasStableIds(true);
        // With no item animator, setNewData and notifyDataSetChanged redraw the grid without
        // change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        //设置适配器
        recyclerView.setAdapter(adapterGoodsRecycle);
    }

    @Override
    public void initIntentData() {
        // getArguments() must be non-null here, which newInstance guarantees.
        nav_id=getArguments().getInt("nav_id");
        keyword=getArguments().getString("keyword");
        LogUtil.print("nav_id:"+nav_id);
    }

    @Override
    public void initListener() {
        tv_zonghe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchButton(view.getId());
            }
        });
        tv_xiaoliang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchButton(view.getId());
            }
        });

        ll_jiage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchButton(view.getId());
            }
        });

        // page is not reset here, so this fetches the page left by the last successful reply, and
        // it does not bump requestGeneration.
        adapterGoodsRecycle.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getData();
            }
        }, recyclerView);

        // position indexes the adapter's current list, which is the list shown on screen.
        adapterGoodsRecycle.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.ll_all) {
                SDKUtil.UMengSingleProperty(getActivity(),"mall_goods_x", "优惠券专区更多商品详情");
                Intent intent = new Intent(getContext(), ActivityCommodityDetailNew.class);
                intent.putExtra("goods_commonid", adapterGoodsRecycle.getData().get(position).getGoods_commonid());
                getContext().startActivity(intent);
            }
        });

        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting page first makes getData bump requestGeneration, so any reply still in
                // flight is ignored.
                page = 1;
                getData();
            }
        });
    }
    /**
     * Highlights the tapped tab, records the sort in selectType and softType, then reloads from
     * page 1. Repeated taps on price alternate ascending (1) and descending (2). Any other tab
     * sets softType to 0, so returning to price always starts ascending. Example: price, price,
     * sales, price gives softType 1, 2, 0, 1.
     */
    public void switchButton(int resId) {
        switch (resId) {
            case R.id.tv_zonghe:
                //综合
                SDKUtil.UMengSingleProperty(getActivity(),"coupon_select", "综合");
                tv_zonghe.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.bg_text_blue));
                tv_xiaoliang.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_333));
                tv_jiage.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_333));

                tv_zonghe.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tv_xiaoliang.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tv_jiage.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                iv_jiage.setImageResource(R.drawable.icon_sort_nor);
                softType = 0;
                selectType = 0;
                break;

            case R.id.tv_xiaoliang:
                //销量
                SDKUtil.UMengSingleProperty(getActivity(),"coupon_select", "销量");
                tv_zonghe.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_333));
                tv_xiaoliang.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.bg_text_blue));
                tv_jiage.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_333));

                tv_zonghe.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tv_xiaoliang.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tv_jiage.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                iv_jiage.setImageResource(R.drawable.icon_sort_nor);
                softType = 0;
                selectType = 1;
                break;

            case R.id.ll_jiage:
                //价格
                SDKUtil.UMengSingleProperty(getActivity(),"coupon_select", "价格");
                tv_zonghe.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_333));
                tv_xiaoliang.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_333));
                tv_jiage.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.bg_text_blue));

                tv_zonghe.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tv_xiaoliang.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tv_jiage.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));


                // selectType is set before the softType toggle, and the toggle never leaves
                // softType at 0, so a price sort always sends a sort value.
                selectType = 2;
                switch (softType) {
                    case 0:
                        //升序
                        iv_jiage.setImageResource(R.drawable.icon_sort_up);
                        softType = 1;
                        break;

                    case 1:
                        //降序
                        iv_jiage.setImageResource(R.drawable.icon_sort_down);
                        softType = 2;
                        break;
                    case 2:
                        //升序
                        iv_jiage.setImageResource(R.drawable.icon_sort_up);
                        softType = 1;
                        break;

                }
                break;

        }
        // Every branch ends here, so each tap triggers a fresh page-1 load, even a tap on the tab
        // that is already selected.
        page = 1;
        getData();
    }

    @Override
    public void initData() {
        getData();
    }

    /**
     * 按关键词从第一页重新加载
     */
    public void getData(String keyword) {
        // The keyword is kept in the field, so later load-more pages keep the same filter.
        this.keyword=keyword;
        page = 1;
        getData();
    }

    /**
     * Builds the request from page, nav_id, keyword and the sort state, posts it, and applies the
     * reply to the adapter. Only page-1 calls start a new generation, so a load-more reply that
     * comes back after a refresh or sort has begun no longer matches and is dropped.
     */
    public void getData() {
        if (page == 1) {
            requestGeneration++;
        }
        // The generation is captured now because the callbacks run later, after the field may have
        // changed.
        final int generation = requestGeneration;
        Map<String, String> map = new HashMap<>();
        map.put("area_name", PrefUtils.getCurrentProvince() + "");
        map.put("page", page + "");
        map.put("nav_id", nav_id + "");
        if(!NullUtil.isStringEmpty(keyword)){
            map.put("keyword", keyword + "");
        }
        // selectType 0 sends no sort, 1 sends salenum_max, and 2 sends price_min or price_max
        // according to softType 1 or 2.
        if (selectType == 1) {
            map.put("sort", "salenum_max");
        } else if (selectType == 2) {
            if (softType == 1) {
                map.put("sort", "price_min");
            } else if (softType == 2) {
                map.put("sort", "price_max");
            }
        }
        OKhttpUtils.getInstance().doPost(getActivity(), new String[]{"MallWelfare", "couponZone"}, map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int code, JSONObject jsonObject) {
                // Example: tap sales, giving generation 1, then price, giving generation 2; when
                // the sales reply arrives, 1 != 2, so it returns without touching the list or
                // stopping the refresh.
                if (generation != requestGeneration) {
                    return;
                }
                // The refresh spinner is stopped for every current reply, whatever its outcome.
                smartRefreshLayout.finishRefresh();
                if (JsonUtil.getInstance().isSuccess(jsonObject)) {
                    NewUserMoreModel newUserMoreModel = JsonUtil.getInstance().getDataObject(jsonObject, NewUserMoreModel.class).getData();
                    List<CommonBean> goods_lists = newUserMoreModel.getGoods_lists();
                    if (!NullUtil.isListEmpty(goods_lists)) {

                        adapterGoodsRecycle.loadMoreComplete();

                        // Page 1 replaces the list so an earlier sort or keyword leaves nothing
                        // behind; later pages append.
                        if (page == 1) {
                            adapterGoodsRecycle.setNewData(goods_lists);
                        } else {
                            adapterGoodsRecycle.addData(goods_lists);
                        }
                        // The page advances only after non-empty data, so an empty or failed reply
                        // leaves it unchanged and a retry requests the same page.
                        page++;
                    } else {
                        if (page == 1) {
                            // An empty first page clears what an earlier query showed, so the grid
                            // does not keep stale goods.
                            adapterGoodsRecycle.getData().clear();
                            adapterGoodsRecycle.notifyDataSetChanged();
                        }
                        // This marks the end of the list, so the adapter stops requesting more
                        // pages until a new page-1 load.
                        adapterGoodsRecycle.loadMoreEnd();
                    }
                } else {
                    // A reply marked unsuccessful keeps page unchanged, so the adapter can request
                    // the same page again.
                    adapterGoodsRecycle.loadMoreFail();
                }
            }

            @Override
            public void onFailure(int code, String error) {
                if (generation != requestGeneration) {
                    return;
                }
                // A network failure is handled like an unsuccessful reply, except that it also
                // shows a toast.
                adapterGoodsRecycle.loadMoreFail();
                smartRefreshLayout.finishRefresh();
                ToastUtils.showToastWithImg(getActivity(),"网络出错了~",30);
            }
        });
    }
}
