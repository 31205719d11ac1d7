/*
 * Shows combined search results for one query: a header with users, topics, goods, baike entries,
 * quanzi and a brand_store list, above a two-column staggered grid of posts that loads more pages
 * as the user scrolls. The query comes from the fragment arguments and later from doSearch, which
 * resets page to 1 and calls requestdata. requestdata posts page, key and the stored coordinates;
 * its success callback fills each header section and then replaces or appends the post grid before
 * advancing page. Header titles switch an outer ViewPager given through setViewPager. Scroll
 * distance toggles the host ActivitySearch's create button, and EventBus events either re-request
 * or swap an edited post into the grid.
 */
package com.dordeno.yulin.t4.android.search;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.BaikeEntryBean;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.CommonBean;
import com.dordeno.yulin.model.EventQuan;
import com.dordeno.yulin.model.ModelQuanZi;
import com.dordeno.yulin.model.PhysicalStoreBean;
import com.dordeno.yulin.model.WeiboBean;
import com.dordeno.yulin.t4.adapter.AdapterBaiKeSearch;
import com.dordeno.yulin.t4.adapter.AdapterCommonWeiBoBaseQuickByGrid;
import com.dordeno.yulin.t4.adapter.AdapterMenDianCircle;
import com.dordeno.yulin.t4.adapter.AdapterMenDianView;
import com.dordeno.yulin.t4.adapter.AdapterQuanZiSearch;
import com.dordeno.yulin.t4.adapter.AdapterUserHead;
import com.dordeno.yulin.t4.android.baike.ActivityBaiKeDetail2022;
import com.dordeno.yulin.t4.android.commoditynew.ActivityCommodityDetailNew;
import com.dordeno.yulin.t4.android.fragment.FragmentSociax;
import com.dordeno.yulin.t4.android.interfaces.NoDoubleClickListener;
import com.dordeno.yulin.t4.android.physicalstore.ActivityNearShopList;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.topic.ActivityTopic;
import com.dordeno.yulin.t4.android.user.ActivityUserInfo;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.MyListView;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.android.yuquan.ActivityBrandQuanDetail;
import com.dordeno.yulin.t4.android.yuquan.ActivityInterestQuanDetail;
import com.dordeno.yulin.t4.model.ModelAllSearch;
import com.dordeno.yulin.t4.model.ModelTopic;
import com.dordeno.yulin.t4.model.UserInfoBean;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.PrefUtils;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.LogUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class FragmentSearchZongheNew extends FragmentSociax implements OnFragmentSearchListener, FragmentSearchResult.ToTopListener {
    /**
     * Both lists sit inside headerView and get a new adapter on each response whose matching list
     * is non-empty.
     */
    private MyListView baike_listview,quanzi_listview;
    private RecyclerView recyclerView;
    private SmartRefreshLayout smartRefreshLayout;
    private  EmptyLayout mEmptyLayout;
    /**
     * Starts as "" and is never set to null here. It is sent as the "key" parameter, and doSearch
     * compares new queries against it, so submitting the same text again sends no request.
     */
    private String       search_word             = "";
    /**
     * Next page to request. It advances only after a response that carries posts. While it is 1,
     * the response replaces the grid, scrolls to the top and may hide empty header sections.
     * Example: 1, then a response with posts makes it 2, a load-more makes it 3, and an empty
     * later page leaves it at 3.
     */
    private int page = 1;
    /**
     * Inflated once in initView and added as the grid adapter's header, so the whole header
     * scrolls together with the posts.
     */
    private View headerView;
    /**
     * Running sum of vertical scroll in pixels, compared against the window height in onScrolled.
     */
    private int overallYScroll;
    private GridView gv_search_friends;
    private ModelAllSearch modelAllSearch;
    /**
     * The initial empty lists only last until the first successful response. After that, users,
     * topics and goods are replaced by the response's lists on every page.
     */
    private List<UserInfoBean> index_user = new ArrayList<>();
    private List<ModelTopic> index_topic = new ArrayList<>();
    private List<WeiboBean> index_weiba_post = new ArrayList<>();
    private List<CommonBean> mall_goods = new ArrayList<>();
    /**
     * The baike and quanzi item click listeners read these two fields at click time, so the fields
     * must match what the adapters show. That is why they are only replaced on page 1.
     */
    private List<BaikeEntryBean> baikeEntryBeans = new ArrayList<>();
    private List<ModelQuanZi> quanziEntryBeans = new ArrayList<>();
    private AdapterUserHead adapterFriend;
    private AdapterCommonWeiBoBaseQuickByGrid adapterCommonWeiBoBaseQuickByGrid;
    private LinearLayout lin_topic,lin_topic_bottom,lin_finsher,lin_baike,lin_quanzi,ll_title1,ll_title2,ll_title3,ll_title4,ll_title5,lin_goods1,lin_goods2,lin_goods3,lin_goods4
            ,lin_goods_all;
    private TextView tv_search_default_topic1, tv_search_default_topic2,tv_search_default_topic3,tv_search_default_topic4,tv_goods1,tv_goods2,tv_goods3,tv_goods4,tv_price1,tv_price2,tv_price3,tv_price4;

    private SimpleDraweeView iv_search_default_topic1, iv_search_default_topic2,iv_search_default_topic3,iv_search_default_topic4,iv_goods1,iv_goods2,iv_goods3,iv_goods4;

    /**
     * Parallel arrays of four header slots. Index i in each topic array belongs to the same topic,
     * and index i in each goods array belongs to the same product; the fill loops never go past
     * four slots.
     */
    private TextView[] topicContainer;
    private SimpleDraweeView[] topicIvContainer;
    private TextView[] goodsContainer;
    private TextView[] goodsContainerPrice;
    private SimpleDraweeView[] goodsIvContainer;
    private LinearLayout[] goodsAll;

    private AdapterQuanZiSearch adapterQuanZiSearch;

    /**
     * Outer pager supplied through setViewPager. The title clicks do nothing while it is still
     * null.
     */
    private ViewPager viewPager;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The arguments bundle must be present when the fragment attaches. A missing "search_str"
        // becomes "", so doSearch and the request map always get a string.
        search_word = getArguments().getString("search_str");
        if (search_word == null){
            search_word = "";
        }

    }

    @Override
    public void initView() {
        // Inflated without a parent, so its layout params have to be set by hand further down,
        // before it becomes the adapter header.
        headerView =  mActivity.getLayoutInflater().inflate(R.layout.fragment_search_zonghe_top,null,false);
        gv_search_friends = headerView.findViewById(R.id.gv_search_friends);
        adapterFriend = new AdapterUserHead(mActivity);
        gv_search_friends.setAdapter(adapterFriend);
        gv_search_friends.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores clicks on positions the adapter data no longer covers, so get(position)
                // cannot go out of range.
                if (adapterFriend.getData().size()>position){
                    SDKUtil.UMengSingleProperty(mActivity, "user_space_x", "主页_综合搜索");
                    UserInfoBean userInfoBean =  adapterFriend.getData().get(position);
                    Intent intent = new Intent(mActivity, ActivityUserInfo.class);
                    intent.putExtra("uid", userInfoBean.getUid());
                    startActivity(intent);
                }

            }
        });



        lin_topic = headerView.findViewById(R.id.lin_topic);
        lin_finsher = headerView.findViewById(R.id.lin_finsher);

        lin_baike = headerView.findViewById(R.id.lin_baike);
        lin_quanzi = headerView.findViewById(R.id.lin_quanzi);

        // 标题
        ll_title1 = headerView.findViewById(R.id.ll_title1);
        ll_title2 = headerView.findViewById(R.id.ll_title2);
        ll_title3 = headerView.findViewById(R.id.ll_title3);
        ll_title4 = headerView.findViewById(R.id.ll_title4);
        ll_title5 = headerView.findViewById(R.id.ll_title5);

        lin_topic_bottom = headerView.findViewById(R.id.lin_topic_bottom);

        tv_search_default_topic1 = headerView.findViewById(R.id.tv_search_default_topic1);
        tv_search_default_topic2 = headerView.findViewById(R.id.tv_search_default_topic2);
        tv_search_default_topic3 = headerView.findViewById(R.id.tv_search_default_topic3);
        tv_search_default_topic4 = headerView.findViewById(R.id.tv_search_default_topic4);

        iv_search_default_topic1 = headerView.findViewById(R.id.iv_search_default_topic1);
        iv_search_default_topic2 = headerView.findViewById(R.id.iv_search_default_topic2);
        iv_search_default_topic3 = headerView.findViewById(R.id.iv_search_default_topic3);
        iv_search_default_topic4 = headerView.findViewById(R.id.iv_search_default_topic4);

        iv_goods1 = headerView.findViewById(R.id.iv_goods1);
        iv_goods2 = headerView.findViewById(R.id.iv_goods2);
        iv_goods3 = headerView.findViewById(R.id.iv_goods3);
        iv_goods4 = headerView.findViewById(R.id.iv_goods4);

        lin_goods1 = headerView.findViewById(R.id.lin_goods1);
        lin_goods2 = headerView.findViewById(R.id.lin_goods2);
        lin_goods3 = headerView.findViewById(R.id.lin_goods3);
        lin_goods4 = headerView.findViewById(R.id.lin_goods4);

        lin_goods_all = headerView.findViewById(R.id.lin_goods_all);

        tv_goods1 = headerView.findViewById(R.id.tv_goods1);
        tv_goods2 = headerView.findViewById(R.id.tv_goods2);
        tv_goods3 = headerView.findViewById(R.id.tv_goods3);
        tv_goods4 = headerView.findViewById(R.id.tv_goods4);
        tv_price1 = headerView.findViewById(R.id.tv_price1);
        tv_price2 = headerView.findViewById(R.id.tv_price2);
        tv_price3 = headerView.findViewById(R.id.tv_price3);
        tv_price4 = headerView.findViewById(R.id.tv_price4);

        baike_listview = headerView.findViewById(R.id.baike_listview);
        quanzi_listview = headerView.findViewById(R.id.quanzi_listview);


        // 线下门店
        ll_xianxia_mendian = headerView.findViewById(R.id.ll_xianxia_mendian);
        ll_more_fuwu_dian = headerView.findViewById(R.id.ll_more_fuwu_dian);
        vp_category = headerView.findViewById(R.id.vp_category);
        rv_xianxia_mendian_line = headerView.findViewById(R.id.rv_xianxia_mendian_line);

        // These arrays are built only after every findViewById above, so each slot holds the found
        // view. The 1 to 4 order of the views sets the slot index used by the fill loops.
        topicContainer = new TextView[]{tv_search_default_topic1, tv_search_default_topic2, tv_search_default_topic3, tv_search_default_topic4};

        topicIvContainer = new SimpleDraweeView[]{iv_search_default_topic1, iv_search_default_topic2, iv_search_default_topic3, iv_search_default_topic4};


        goodsIvContainer = new SimpleDraweeView[]{iv_goods1, iv_goods2, iv_goods3, iv_goods4};

        goodsContainer = new TextView[]{tv_goods1, tv_goods2, tv_goods3, tv_goods4};
        goodsContainerPrice = new TextView[]{tv_price1, tv_price2, tv_price3, tv_price4};

        goodsAll = new LinearLayout[]{lin_goods1, lin_goods2, lin_goods3, lin_goods4};

        // Match-parent width and wrap-content height give the parentless header a full-width row.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        headerView.setLayoutParams(layoutParams);

        mEmptyLayout = (EmptyLayout) findViewById(com.dordeno.tschat.R.id.error_layout);
        // The image and no-data text are set first. The layout then stays in NETWORK_LOADING until
        // onSuccess switches it to HIDE_LAYOUT.
        mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        mEmptyLayout.setErrorImag(R.drawable.img_no_zonghe);
        mEmptyLayout.setNoDataContent("暂无任何内容~");
        mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);



        recyclerView = (RecyclerView) findViewById(R.id.rlm_recycler_view);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);
        // Pull-to-refresh and the refresh layout's own load-more are both off. Paging runs through
        // the adapter's load-more listener registered in initListener.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setEnableOverScrollDrag(true);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resets to page 1 and clears the post list before requesting, so the response
                // takes the page-1 path that replaces the grid and scrolls back to the top.
                page = 1;
                index_weiba_post.clear();
                requestdata();
            }
        });

        // Two columns, vertical; posts are placed in whichever column is shorter.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        adapterCommonWeiBoBaseQuickByGrid = new AdapterCommonWeiBoBaseQuickByGrid(mActivity, index_weiba_post);
        recyclerView.setAdapter(adapterCommonWeiBoBaseQuickByGrid);
        // Added as a header, so adapter position 0 is the header block and scrollToPosition(0) in
        // backToTop brings it back into view.
        adapterCommonWeiBoBaseQuickByGrid.addHeaderView(headerView);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (recyclerView != null && recyclerView.getChildCount() != 0) {
                    int top = recyclerView.getChildAt(0).getTop();
                }
                // This adds up vertical scroll. It goes back to 0 only in
                // backToTop, so it stays in step only while every jump to the top goes through
                // that method.
                overallYScroll += dy;
                LogUtil.d("ov|erallXScroll", "overallXScroll：" + dx + "===：" + overallYScroll);
                // Example: with a window height of 2000 px, the button stays off until the summed
                // dy passes 2000, for instance after scrolling down by 2100 px, and turns off
                // again once the user scrolls back below 2000.
                if (overallYScroll < UnitSociax.getWindowHeight(mActivity)) {
                    ((ActivitySearch) mActivity).toggleCreateBtn(false);
                } else {
                    ((ActivitySearch) mActivity).toggleCreateBtn(true);
                }

            }
        });

    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        // requestdata reads the current page. After a successful page it has already moved on, so
        // this asks for the next one. After a failure page is unchanged, so the next trigger
        // retries the same page.
        adapterCommonWeiBoBaseQuickByGrid.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                requestdata();
            }
        }, recyclerView);

        ll_title1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each title jumps the outer pager to a fixed tab index: topics 4, users 5, goods
                // 6, baike 1, quanzi 2. These indexes must match the tab order of whatever pager
                // setViewPager received.
                if (viewPager != null) {
                    SDKUtil.UMengClick(mActivity,"search_topic");
                    viewPager.setCurrentItem(4, true);
                }
            }
        });

        ll_title2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewPager != null) {
                    SDKUtil.UMengClick(mActivity,"search_user");
                    viewPager.setCurrentItem(5, true);
                }
            }
        });

        ll_title3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewPager != null) {
                    SDKUtil.UMengClick(mActivity,"search_goods");
                    viewPager.setCurrentItem(6, true);
                }
            }
        });

        ll_title4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewPager != null) {
                    SDKUtil.UMengClick(mActivity,"search_baike");
                    viewPager.setCurrentItem(1, true);
                }
            }
        });

        ll_title5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewPager != null) {
                    SDKUtil.UMengClick(mActivity,"search_quanzi");
                    viewPager.setCurrentItem(2, true);
                }
            }
        });
        // 附近门店点击,申请定位权限，跳转门店页面
        ll_more_fuwu_dian.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Three outcomes: location service off shows a dialog leading to system settings;
                // location on but permission missing shows an explanation dialog first; location
                // on and permission held opens ActivityNearShopList directly.
                if (UnitSociax.GPSIsOpen(mActivity)) {
                    if(!UnitSociax.checkPermissionGranted(mActivity, Manifest.permission.ACCESS_FINE_LOCATION)){
                        PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(mActivity);
                        builder.setMessage("需要您授权定位权限来访问附近门店功能", 16);
                        builder.setTitle("温馨提示", 18);
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The runtime permission request only runs after the user confirms
                                // the explanation dialog. A grant opens the store list, and a
                                // denial shows a toast telling the user to enable the permission
                                // in settings.
                                new RxPermissions(mActivity)
                                        .request(Manifest.permission.ACCESS_FINE_LOCATION)
                                        .subscribe(new Consumer<Boolean>() {
                                            @Override
                                            public void accept(Boolean granted) throws Exception {
                                                if (granted) {
                                                    Intent intent = new Intent(mActivity, ActivityNearShopList.class);
                                                    mActivity.startActivity(intent);
                                                } else {
                                                    ToastUtils.showToast("请到设置中开启" + mActivity.getResources().getString(com.mobile.auth.R.string.app_name) + "的定位权限~");
                                                }
                                            }
                                        });

                            }
                        });

                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        builder.create();
                    }else{

                        Intent intent = new Intent(mActivity, ActivityNearShopList.class);
                        mActivity.startActivity(intent);

                    }


                } else {
                    // Location service is off, so the permission is not checked at all. The
                    // positive button closes the dialog and opens the system location source
                    // settings screen.
                    PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(mActivity);
                    builder.setMessage("功能受限，请开启定位服务~", 16);
                    builder.setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Starting the settings screen goes through mActivity, so it is only
                            // attempted when mActivity is an Activity.
                            if (mActivity instanceof Activity) {
                                // 跳转到设置打开gps界面
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                mActivity.startActivity(intent);
                            }
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create();
                }
            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_search_zonghe;
    }


    /**
     * Posts page, key and the last stored latitude and longitude to the Search/index endpoint. The
     * callback updates every header section and the post grid from one ModelAllSearch response.
     * Callers choose the page by setting the page field before calling, as doSearch and the
     * refresh listener do.
     */
    public  void requestdata(){

        Map map = new HashMap<>();
        map.put("page",""+page);
        map.put("key",search_word);
        map.put("latitude", PrefUtils.getCurrentLatitude());
        map.put("longitude", PrefUtils.getCurrentLongitude());
        OKhttpUtils.getInstance().doPost(mActivity, new String[]{"Search", "index"}, map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // These run on every HTTP success, even when the body reports a business failure,
                // so the loading view and any refresh spinner always end.
                mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                smartRefreshLayout.finishRefresh();
                if (JsonUtil.getInstance().isSuccess(response)) {
                    // The data part of the body is parsed into ModelAllSearch. The sections below
                    // read only from this object and the fields it refreshes.
                    BaseResponse model = JsonUtil.getInstance().getDataObject(response, ModelAllSearch.class);
                    modelAllSearch = (ModelAllSearch) model.getData();

                    // Users, topics and goods are replaced on every page, so a later page that
                    // carries them will redraw those header sections too.
                    index_user = modelAllSearch.getIndex_user();
                    index_topic = modelAllSearch.getIndex_topic();
                    mall_goods = modelAllSearch.getMall_goods();
                    // Entries and circles come with page 1 only; later pages must not empty the lists their clicks read.
                    if (page == 1) baikeEntryBeans = modelAllSearch.getIndex_entry();
                    if (page == 1) quanziEntryBeans = modelAllSearch.getIndex_weiba();
                    // The store list is replaced on every response. An empty or null list on a
                    // later page leaves the store section as it was.
                    mendianList = modelAllSearch.getBrand_store();
                    List<WeiboBean> tempList = modelAllSearch.getIndex_weiba_post();
                    // 门店
                    if (!NullUtil.isListEmpty(mendianList)) {
                        if (ll_xianxia_mendian != null)
                            ll_xianxia_mendian.setVisibility(View.VISIBLE);
                        // With exactly one store the horizontal line list is hidden and only the
                        // pager shows; two or more stores show both.
                        if (mendianList.size() == 1) {
                            rv_xianxia_mendian_line.setVisibility(View.GONE);
                        } else {
                            rv_xianxia_mendian_line.setVisibility(View.VISIBLE);
                        }
                        // New adapters are built on each response with stores. The circle adapter
                        // also receives the line RecyclerView it is shown in.
                        adapterMenDianCircle = new AdapterMenDianCircle(mActivity, mendianList, rv_xianxia_mendian_line);
                        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(mActivity);
                        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                        rv_xianxia_mendian_line.setLayoutManager(linearLayoutManager);
                        rv_xianxia_mendian_line.setAdapter(adapterMenDianCircle);

                        vpAdapter = new AdapterMenDianView(mActivity, mendianList, 1);
                        vp_category.setAdapter(vpAdapter);

                        // The previous listener is removed first, so only one listener keeps the
                        // tab in sync. Otherwise listeners from earlier responses would stack up,
                        // each calling an older circle adapter.
                        if (mendianPageListener != null) vp_category.removeOnPageChangeListener(mendianPageListener);
                        mendianPageListener = new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                            }

                            @Override
                            public void onPageSelected(int position) {
                                // Keeps the highlighted tab in the line list in step with the
                                // pager page the user swiped to.
                                adapterMenDianCircle.setCheckedTab(position);
                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {

                            }
                        };
                        vp_category.addOnPageChangeListener(mendianPageListener);
                    } else {
                        // An empty store list hides the section only on page 1, so loading more
                        // posts never removes a section shown earlier.
                        if (page == 1 && ll_xianxia_mendian != null) {
                            ll_xianxia_mendian.setVisibility(View.GONE);
                        }
                    }


                    // 圈子
                    if (!NullUtil.isListEmpty(quanziEntryBeans)){
                        if (lin_quanzi != null)
                            lin_quanzi.setVisibility(View.VISIBLE);

                        // Marks quanzi the user already subscribes to, using the comma-separated
                        // id string stored under "subscribeWeibaIds". Each piece goes through
                        // Integer.parseInt, so the stored string must hold only integers.
                        String subscribeWeibaIds = PreferenceUtils.getString("subscribeWeibaIds", "");
                        if (!NullUtil.isStringEmpty(subscribeWeibaIds)) {
                            String[] weixinIdArr = subscribeWeibaIds.split(",");
                            for (int i = 0; i < quanziEntryBeans.size(); i++) {
                                for (int j = 0; j < weixinIdArr.length; j++) {
                                    // Example: with "12,40" stored, any entry whose weiba_id is 12
                                    // or 40 gets is_follow set to 1. Entries not in the string
                                    // keep whatever flag the server sent, because nothing here
                                    // sets it back to 0.
                                    if (quanziEntryBeans.get(i).getWeiba_id() == Integer.parseInt(weixinIdArr[j])) {
                                        quanziEntryBeans.get(i).setIs_follow(1);
                                    }
                                }
                            }
                        }


                        // The adapter is rebuilt on each response with quanzi. On later pages this
                        // reuses the page-1 list, which still matches what the click lambda reads.
                        adapterQuanZiSearch = new AdapterQuanZiSearch(mActivity, quanziEntryBeans);
                        quanzi_listview.setAdapter(adapterQuanZiSearch);
                        quanzi_listview.setOnItemClickListener((parent, view, position, id) -> {
                            SDKUtil.UMengSingleProperty(mActivity, "baike_details_x", "主页_圈子合搜索");
                            Intent intent;
                            // The lambda reads the field on each click, so it indexes the list
                            // from the latest page-1 response. cid 3 opens the brand circle page, and
                            // anything else opens the interest circle page.
                            if (quanziEntryBeans.size() > 0 && quanziEntryBeans.get(position).getCid() == 3) {
                                intent = new Intent(getContext(), ActivityBrandQuanDetail.class);
                            } else {
                                intent = new Intent(getContext(), ActivityInterestQuanDetail.class);
                            }
                            intent.putExtra("weiba_id", quanziEntryBeans.get(position).getWeiba_id());
                            getContext().startActivity(intent);


                        });
                        adapterQuanZiSearch.notifyDataSetChanged();
                    }else{
                        if (page == 1) {
                            lin_quanzi.setVisibility(View.GONE);
                        }
                    }

                    // 百科
                    if (!NullUtil.isListEmpty(baikeEntryBeans)){
                        if (lin_baike != null)
                            lin_baike.setVisibility(View.VISIBLE);
                        // A fresh adapter over baikeEntryBeans. The click lambda below reads the
                        // same field, so positions line up with the rows shown.
                        AdapterBaiKeSearch adapterBaiKeSearch = new AdapterBaiKeSearch(mActivity,baikeEntryBeans,true);
                        baike_listview.setAdapter(adapterBaiKeSearch);
                        baike_listview.setOnItemClickListener((parent, view, position, id) -> {
                            SDKUtil.UMengSingleProperty(mActivity, "baike_details_x", "主页_综合搜索");
                            // Ignores positions beyond the list size before reading the entry id,
                            // which is sent as a string extra.
                            if (baikeEntryBeans.size() > position){
                                Intent intent = new Intent(mActivity, ActivityBaiKeDetail2022.class);
                                intent.putExtra("entry_id", baikeEntryBeans.get(position).getEntry_id() + "");
                                mActivity.startActivity(intent);
                            }
                        });

                    }else {
                        if (page == 1) {
                            lin_baike.setVisibility(View.GONE);
                        }
                    }

                    // topic
                    if (index_topic != null && index_topic.size()>0) {
                        lin_topic.setVisibility(View.VISIBLE);
                        // Fewer than three topics hide the bottom row. Example: two topics show
                        // slots 0 and 1 and hide lin_topic_bottom; three or four show both rows.
                        if (index_topic.size() < 3) {
                            lin_topic_bottom.setVisibility(View.GONE);
                        } else {
                            lin_topic_bottom.setVisibility(View.VISIBLE);
                        }

                        // Fills at most four slots even when the response has more topics. Each
                        // slot gets "#name#" text and either the pic_120 image or the default
                        // topic drawable.
                        for (int i = 0; i <index_topic.size() && i < 4; i++) {
                            topicContainer[i].setVisibility(View.VISIBLE);
                            topicIvContainer[i].setVisibility(View.VISIBLE);
                            ModelTopic modelTopic = index_topic.get(i);
                            topicContainer[i].setText("#" + modelTopic.getTopic_name() + "#");

                            if (!NullUtil.isStringEmpty(modelTopic.getPic_120())) {
                                FrescoUtils.getInstance().setImageUri(topicIvContainer[i], modelTopic.getPic_120(), R.drawable.default_topic);
                            } else {
                                topicIvContainer[i].setActualImageResource(R.drawable.default_topic);
                            }

                            // modelTopic is a fresh local on each pass, so each slot's click opens
                            // its own topic by name.
                            topicContainer[i].setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    SDKUtil.UMengSingleProperty(mActivity, "topic_x", "主页_综合搜索");
                                    Intent intent = new Intent(mActivity, ActivityTopic.class);
                                    intent.putExtra("topic_name", modelTopic.getTopic_name());
                                    startActivity(intent);
                                }
                            });
                        }
                        // Hides the slots left over when there are fewer than four topics.
                        // Example: three topics hide slot 3 only; five or more topics skip this
                        // loop entirely.
                        for (int i = index_topic.size(); i < 4; i++) {
                            topicContainer[i].setVisibility(View.GONE);
                            topicIvContainer[i].setVisibility(View.GONE);
                        }
                    }else {
                        if (page == 1) {
                            lin_topic.setVisibility(View.GONE);
                        }
                    }
                    // 好友
                    if (!NullUtil.isListEmpty(index_user)) {
                        lin_finsher.setVisibility(View.VISIBLE);
                        // The adapter's current data is cleared before adding, so the grid always
                        // shows only this response's users.
                        adapterFriend.getData().clear();
                        adapterFriend.addData(index_user);
                    } else {
                        if (page == 1) {
                            lin_finsher.setVisibility(View.GONE);
                        }
                    }
                    // 商城
                    if (mall_goods != null && mall_goods.size()>0) {
                        lin_goods_all.setVisibility(View.VISIBLE);

                        // Fills one goods slot per product, capped by the four-slot array. The
                        // price text is the min-price format with a currency sign in front.
                        for (int i = 0; i < mall_goods.size() && i < goodsAll.length; i++) {
                            goodsAll[i].setVisibility(View.VISIBLE);
                            CommonBean commonBean = mall_goods.get(i);
                            goodsContainer[i].setText(commonBean.getGoods_name());
                            goodsContainerPrice[i].setText("¥" + commonBean.getGoods_price_min_format());
                            // If the goods image fails to load, the default_user drawable from the
                            // other R package is shown as the placeholder.
                            FrescoUtils.getInstance().setImageUri(goodsIvContainer[i], commonBean.getGoods_image(), com.dordeno.tschat.R.drawable.default_user);
                            goodsAll[i].setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    SDKUtil.UMengSingleProperty(mActivity, "mall_goods_x", "主页_综合搜索");
                                    Intent intent = new Intent(mActivity, ActivityCommodityDetailNew.class);
                                    intent.putExtra("goods_commonid", commonBean.getGoods_commonid());
                                    mActivity.startActivity(intent);
                                }
                            });
                        }
                        // Hides unused goods slots. Example: two products show slots 0 and 1 and
                        // hide slots 2 and 3.
                        for (int i = mall_goods.size(); i < goodsAll.length; i++) {
                            goodsAll[i].setVisibility(View.GONE);
                        }
                    }else{
                        if (page == 1) {
                            lin_goods_all.setVisibility(View.GONE);
                        }
                    }
                    // Posts decide paging. A non-empty page ends the current load-more, fills the
                    // grid and advances page. An empty page ends load-more for good and, on page
                    // 1, empties the grid.
                    if (!NullUtil.isListEmpty(tempList)){
                        adapterCommonWeiBoBaseQuickByGrid.loadMoreComplete();
                        if (page == 1) {
                            // A page-1 result replaces the grid data and resets the scroll total
                            // through backToTop, so a new query starts at the top with the create
                            // button off.
                            adapterCommonWeiBoBaseQuickByGrid.setNewData(tempList);
                            backToTop();
                        } else {
                            adapterCommonWeiBoBaseQuickByGrid.addData(tempList);
                        }
                        // Incremented only here, so an empty or failed response leaves page
                        // pointing at the same page for the next request.
                        page++;
                        mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                    }else{
                        if (page == 1) {
                            // Empty page 1 clears any posts left from the previous query before
                            // load-more is ended.
                            adapterCommonWeiBoBaseQuickByGrid.setNewData(new ArrayList<>());
                            backToTop();
                        }
                        // Tells the adapter there is no more data, so scrolling to the end stops
                        // triggering requestdata.
                        adapterCommonWeiBoBaseQuickByGrid.loadMoreEnd();
                    }
                    // Runs after every successful response and hands the adapter the current
                    // search word.
                    adapterCommonWeiBoBaseQuickByGrid.setAppendWeibo(search_word,11);
                } else {
                    // The server said no: shows the server's message, or the fallback text when it
                    // has none. loadMoreFail lets the user retry the same page.
                    ToastUtils.showToastWithImg(mActivity, JsonUtil.getInstance().getMsgFromResponse(response, "请求失败"), 30);
                    adapterCommonWeiBoBaseQuickByGrid.loadMoreFail();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // Network-level failure: page and lists stay as they were, and the refresh spinner
                // and load-more state are closed so the user can retry.
                ToastUtils.showToastWithImg(mActivity, "请求失败", 30);
                smartRefreshLayout.finishRefresh();
                adapterCommonWeiBoBaseQuickByGrid.loadMoreFail();
            }
        });
    }

    @Override
    public void initIntentData() {

    }


    /**
     * 综合
     * @param searchStr
     */
    @Override
    public void doSearch(String searchStr) {
        SDKUtil.UMengClick(mActivity,"search_all");
        // searchStr must not be null. Only a changed query resets page, clears the posts and
        // requests, so repeating the query already shown, including the one from the arguments,
        // sends nothing.
        if (!searchStr.equals(search_word)){
            search_word = searchStr;
            page = 1;
            index_weiba_post.clear();
            requestdata();
        }
    }


    /**
     * Must be called with the outer pager before the header title clicks can switch tabs.
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager  = viewPager;
    }

    @Override
    public void backToTop() {
        // Scrolls to adapter position 0, the header, and resets the running scroll total to match.
        // It also turns the create button off, just as onScrolled does below one window height.
        recyclerView.scrollToPosition(0);
        overallYScroll = 0;
        ((ActivitySearch) mActivity).toggleCreateBtn(false);
    }
    /**
     * 线下门店
     */
    private ViewPager vp_category;
    /**
     * The store section is reached through these fields, which are all set in initView. The
     * adapters and mendianList are then replaced on each response that carries stores.
     */
    private LinearLayout ll_xianxia_mendian,ll_more_fuwu_dian;
    private RefreshLoadMoreRecyclerView rv_xianxia_mendian_line;
    private AdapterMenDianCircle adapterMenDianCircle;
    private AdapterMenDianView vpAdapter;
    private List<PhysicalStoreBean> mendianList = new ArrayList<>();
    /**
     * Kept so the next response can remove this listener before adding its own.
     */
    private ViewPager.OnPageChangeListener mendianPageListener;
    /**
     * 收到圈子事件时重新请求
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshYuQuanIndex(EventQuan quan) {
        // Re-requests with the current page value, so after a page-1 load with posts this fetches
        // the next page rather than starting again at 1.
        requestdata();
    }


    /**
     * 修改帖子
     * @param updateWeibo
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateWeibo(WeiboBean updateWeibo) {
        // Only events of type 46 are handled; any other WeiboBean posted on the bus is ignored.
        if (updateWeibo.getEventBusType() == 46) {//修改帖子
            for (WeiboBean weibo : adapterCommonWeiBoBaseQuickByGrid.getData()) {
                // A post_id of 0 means the incoming post is matched by sid; otherwise it is
                // matched by post_id. Every grid item that matches is replaced.
                if (updateWeibo.getPost_id() == 0) {
                    if (updateWeibo.getSid() == weibo.getSid()) {
                        // indexOf finds the matched item's position, and set swaps in the incoming
                        // object without changing the list size, so the for-each loop keeps
                        // running.
                        int index = adapterCommonWeiBoBaseQuickByGrid.getData().indexOf(weibo);
                        adapterCommonWeiBoBaseQuickByGrid.getData().set(index, updateWeibo);
                        adapterCommonWeiBoBaseQuickByGrid.notifyDataSetChanged();
                    }
                } else {
                    if (updateWeibo.getPost_id() == weibo.getPost_id()) {
                        int index = adapterCommonWeiBoBaseQuickByGrid.getData().indexOf(weibo);
                        adapterCommonWeiBoBaseQuickByGrid.getData().set(index, updateWeibo);
                        adapterCommonWeiBoBaseQuickByGrid.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment lifetime, from onCreate to onDestroy, so both
        // @Subscribe handlers also run while the fragment's view is gone.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the registration in onCreate, so the bus no longer
        // delivers events to this fragment after it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
