/*
 * Shows one encyclopedia entry, identified by the "entry_id" intent extra. It posts that id to the
 * Baike/entryInfo endpoint and fills the header (title, breadcrumb, contributor avatars) from the
 * returned BaiKeTopicBean. On the first successful load it builds a ViewPager of tab fragments,
 * chosen by the entry's post, goods and course counts, with a horizontal tab strip kept in step
 * with the pager. A HeaderViewPager coordinates header scrolling with whichever page is current,
 * and pull-to-refresh runs only while the header is fully expanded. Refresh goes to the current
 * page's own reload, and an EventBus event of type 5 stops the spinner.
 */
package com.dordeno.yulin.t4.android.baike;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.BaiKeTopicBean;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.CategoryPet;
import com.dordeno.yulin.model.EventBeanType;
import com.dordeno.yulin.model.NeighborBean;
import com.dordeno.yulin.t4.adapter.AdapterTabBlue;
import com.dordeno.yulin.t4.adapter.AdapterTabsPage;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.fragment.HeaderViewPagerFragment;
import com.dordeno.yulin.t4.android.interfaces.NoDoubleClickListener;
import com.dordeno.yulin.t4.android.live.course.FragmentCourseList;
import com.dordeno.yulin.t4.android.user.FragmentUserWeibo;
import com.dordeno.yulin.t4.android.widget.HeaderViewPager;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.android.widget.recyclerview.YfListInterface;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.PublicMethodUtil;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.LogUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 百科详情
 */
public class ActivityBaiKeDetail2022 extends ThinksnsAbscractActivity implements View.OnClickListener{
    /**
     * Header container that scrolls together with the current page; each selected page fragment is
     * registered with it as the scrollable container.
     */
    private HeaderViewPager scrollableLayout;
    private LinearLayout ll_gongxianzhe,ll_gongxianzhe_all,ll_tab;
    private TextView tv_zhuanti_name;
    private ViewPager mViewPager;
    /**
     * Tab titles in pager order, so list index equals page position; being non-empty is what marks
     * the pager as already built.
     */
    private List<CategoryPet> firstCategoryPetList = new ArrayList<>();
    private AdapterTabBlue adapterTabBlue;
    private AdapterTabsPage pagerAdapter;
    private RefreshLoadMoreRecyclerView rv_first_tab;
    private TextView tv_right_desc,tv_baike_name;
    private SmartRefreshLayout smartRefreshLayout;
    private LinearLayout ll_topview;
    private NeighborBean neighbors;

    /**
     * Kept so that later loads can push a fresh bean into the existing encyclopedia page instead
     * of rebuilding the pager.
     */
    private FragmentBaiKeHome fragmentBaiKeHome;

    /**
     * Set only when the response has a non-empty breadcrumb; otherwise it stays at its previous
     * value (0 at first) and the breadcrumb view that uses it is hidden.
     */
    private int topic_id;//所需要话题id
    private BaiKeTopicBean baikeBean;
    private ImageView iv_left_desc;
    private EmptyLayout mEmptyLayout;
    /**
     * Read once in onCreate; sent in the request and passed on to the goods, posts and course
     * pages and to the contributors screen.
     */
    private String entry_id;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_baike_detail2022;
    }

    @Override
    protected int getTitleRes() {
        return com.dordeno.tschat.R.id.title_bar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);

        // 状态栏深色字体
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();

        // Registered before any loading starts, so refresh-finish events posted by page fragments
        // reach refreshFinish; unregistered in onDestroy.
        EventBus.getDefault().register(this);

        entry_id = getIntent().getStringExtra("entry_id");
        // Order matters: initEvent attaches listeners to views found in initView, and initData's
        // callbacks write into those same views.
        initView();
        initEvent();
        initData();
    }

    private void initEvent() {
        ll_gongxianzhe_all.setOnClickListener(this);
        tv_zhuanti_name.setOnClickListener(this);
        // The share screen receives whatever bean the latest successful load stored in baikeBean.
        getTitleBar().setRightIconOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                SDKUtil.UMengSingleProperty(ActivityBaiKeDetail2022.this, "share_button_x", "百科详情");
                Intent intent=new Intent(ActivityBaiKeDetail2022.this, ActivityBaikeShareAndSavePic.class);
                intent.putExtra("baikeBean",baikeBean);
                startActivity(intent);
            }
        });

        //刷新
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                myRefresh();
            }
        });
        // currentY runs from 0 to maxY as the header collapses.
        scrollableLayout.setOnScrollListener(new HeaderViewPager.OnScrollListener() {
            @Override
            public void onScroll(int currentY, int maxY) { //currentY  0~maxY
                LogUtil.d("onScroll:",currentY+"-----"+maxY);
                // Refresh is allowed only at the very top (currentY 0), so a pull while the header
                // is partly collapsed scrolls instead of refreshing.
                smartRefreshLayout.setEnableRefresh(currentY > 0 ? false : true);
                // The header view moves at half the scroll speed and fades out linearly. For
                // example, with maxY 400 and currentY 200 it is shifted 100px with alpha 0.5. The
                // division is integer division, so currentY 5 gives a shift of 2.
                ll_topview.setTranslationY(currentY/2);
                ll_topview.setAlpha(1 - currentY * 1f / maxY);
            }
        });
    }

    private void initView() {
        smartRefreshLayout = findViewById(R.id.smartRefreshLayout);
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadMore(false);

        scrollableLayout = findViewById(R.id.scrollableLayout);
        ll_tab = findViewById(R.id.ll_tab);
        ll_topview = findViewById(R.id.ll_topview);
        ll_gongxianzhe = findViewById(R.id.ll_gongxianzhe);
        ll_gongxianzhe_all = findViewById(R.id.ll_gongxianzhe_all);
        tv_baike_name = findViewById(R.id.tv_baike_name);
        tv_zhuanti_name = findViewById(R.id.tv_zhuanti_name);
        tv_right_desc = findViewById(R.id.tv_right_desc);
        iv_left_desc = findViewById(R.id.iv_left_desc);
        mEmptyLayout = findViewById(com.dordeno.tschat.R.id.error_layout);
        // Shows the loading state until the first response arrives; tapping the layout retries the
        // whole load.
        mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initData();
            }
        });
        rv_first_tab = findViewById(R.id.rv_first_tab);
        mViewPager = findViewById(R.id.vp_mall_fragment);
    }

    /**
     * Fetches the entry and renders it. The first success builds the tabs, and later successes
     * only update the header and the encyclopedia page. Pull-to-refresh, the empty layout's retry
     * and myRefresh all come back here.
     */
    private void initData(){
        Map<String, String> map= new HashMap<>();
        map.put("entry_id",entry_id);

        OKhttpUtils.getInstance().doPost(this, new String[]{"Baike", "entryInfo"}, map, new JsonResponseHandler() {
            @Override
            public void onFailure(int code, String msg) {
                // The spinner is finished on failure too. The error layout appears only if the
                // pager was never built, so a failed refresh leaves existing content visible.
                smartRefreshLayout.finishRefresh();
                if (pagerAdapter == null) {
                    mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                }
            }

            @Override
            public void onSuccess(int code, JSONObject response) {
                // The empty layout is hidden on any HTTP success, even if isSuccess then rejects
                // the payload.
                mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                smartRefreshLayout.finishRefresh();
                if (JsonUtil.getInstance().isSuccess(response)) {
                    BaseResponse<BaiKeTopicBean> entity = JsonUtil.getInstance().getDataObject(response, BaiKeTopicBean.class);
                    baikeBean = entity.getData();
                    PublicMethodUtil.setStringContent(tv_baike_name,baikeBean.getEntry_title());
                    // With no breadcrumb the topic link is hidden, so its click handler cannot
                    // fire with a stale topic_id.
                    if(NullUtil.isStringEmpty(baikeBean.getBreadcrumb())){
                        tv_zhuanti_name.setVisibility(View.GONE);
                    }else{
                        tv_zhuanti_name.setVisibility(View.VISIBLE);
                        PublicMethodUtil.setStringContent(tv_zhuanti_name,baikeBean.getBreadcrumb());
                        topic_id = baikeBean.getTopic_id();
                    }

                    tv_right_desc.setText("经海蓝编审委员会评审通过");
                    iv_left_desc.setImageResource(R.drawable.ic_ld_quanzhu_bianji);
                    tv_right_desc.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.color_39A1FB));

                    tv_right_desc.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.color_D48806));
                    if (NullUtil.isListEmpty(baikeBean.getUser_list())){
                        ll_gongxianzhe_all.setVisibility(View.GONE);
                    }else{
                        ll_gongxianzhe_all.setVisibility(View.VISIBLE);
                        // Clears earlier avatars so that a reload does not append duplicates.
                        ll_gongxianzhe.removeAllViews();
                        for (int i = 0; i < baikeBean.getUser_list().size(); i++) {
                            View view3 = View.inflate(ActivityBaiKeDetail2022.this, R.layout.item_baike_gongxianzhe_simpledraweeview, null);
                            SimpleDraweeView iv_img = view3.findViewById(R.id.iv_img);
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_img.getLayoutParams();
                            // Each avatar gets a 4dp right margin to space the row.
                            layoutParams.rightMargin = UnitSociax.dip2px(ActivityBaiKeDetail2022.this,4);
                            iv_img.setLayoutParams(layoutParams);
                            FrescoUtils.getInstance().setImageUri(iv_img, baikeBean.getUser_list().get(i).getUser_info().getAvatar().getAvatar_middle(),R.drawable.default_yulin_filleted_corner);
                            ll_gongxianzhe.addView(view3);
                        }
                    }

                    // The tabs are built only once. Page 0 is always the encyclopedia page,
                    // followed by posts, goods and courses, each added only when its count is
                    // above 0.
                    if (NullUtil.isListEmpty(firstCategoryPetList)) {
                        pagerAdapter = new AdapterTabsPage(getSupportFragmentManager());
                        firstCategoryPetList.clear();
                        CategoryPet categoryPet0 = new CategoryPet();
                        categoryPet0.setTitle("百科");
                        firstCategoryPetList.add(categoryPet0);

                        if(baikeBean.getPost_count()>0){
                            CategoryPet categoryPet1 = new CategoryPet();
                            categoryPet1.setTitle("经验帖");
                            firstCategoryPetList.add(categoryPet1);
                        }

                        if(baikeBean.getGoods_count()>0){
                            CategoryPet categoryPet1 = new CategoryPet();
                            categoryPet1.setTitle("相关商品");
                            firstCategoryPetList.add(categoryPet1);
                        }

                        if(baikeBean.getCourse_count()>0){
                            CategoryPet categoryPet1 = new CategoryPet();
                            categoryPet1.setTitle("相关课程");
                            firstCategoryPetList.add(categoryPet1);
                        }

                        // With just the encyclopedia tab there is nothing to switch between, so
                        // the tab strip is hidden.
                        if(firstCategoryPetList.size()==1){
                            ll_tab.setVisibility(View.GONE);
                        }

                        // Fragments are created by matching titles, so the titles here must equal
                        // those added above. For example, post_count 3, goods_count 0 and
                        // course_count 1 give pages 百科, 经验帖 and 相关课程 at positions 0, 1 and 2.
                        for (int i = 0; i < firstCategoryPetList.size(); i++) {
                            if(firstCategoryPetList.get(i).getTitle().equals("百科")){
                                fragmentBaiKeHome = FragmentBaiKeHome.newInstance(baikeBean);
                                fragmentBaiKeHome.setHeaderViewPagerView(scrollableLayout);
                                pagerAdapter.addTab("", fragmentBaiKeHome);
                            }else if(firstCategoryPetList.get(i).getTitle().equals("相关商品")){
                                //相关商品
                                FragmentBaiKeGoodsCommon fragmentGoods3 = FragmentBaiKeGoodsCommon.newInstance(entry_id);
                                fragmentGoods3.setHeaderViewPagerView(scrollableLayout);
                                pagerAdapter.addTab("", fragmentGoods3);
                            }else if(firstCategoryPetList.get(i).getTitle().equals("经验帖")){
                                //经验帖
                                FragmentUserWeibo fragmentUserWeibo = FragmentUserWeibo.newInstance(0,null,FragmentUserWeibo.BAIKE_WEIBO_WEIBO);
                                fragmentUserWeibo.setRowId(entry_id);
                                fragmentUserWeibo.setPAGE_SIZE(10);
                                pagerAdapter.addTab("", fragmentUserWeibo);
                            }else if(firstCategoryPetList.get(i).getTitle().equals("相关课程")){
                                FragmentCourseList fragmentCourseList = FragmentCourseList.newInstance(entry_id);
                                pagerAdapter.addTab("", fragmentCourseList);
                            }
                        }

                        // The limit is set to the page count so that every page stays retained,
                        // which lets getFragmentAtPosition return the same instances later.
                        mViewPager.setOffscreenPageLimit(firstCategoryPetList.size());
                        mViewPager.setAdapter(pagerAdapter);
                        // Page 0 becomes the initial scroll container; the cast expects the page
                        // fragment to be a HeaderViewPagerFragment.
                        scrollableLayout.setCurrentScrollableContainer((HeaderViewPagerFragment) pagerAdapter.getFragmentAtPosition(0));

                        adapterTabBlue = new AdapterTabBlue(ActivityBaiKeDetail2022.this, firstCategoryPetList, rv_first_tab);
                        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(ActivityBaiKeDetail2022.this);
                        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                        rv_first_tab.setLayoutManager(linearLayoutManager);
                        adapterTabBlue.setOnItemClickListener(new YfListInterface.OnItemClickListener() {
                            @Override
                            public void onItemClick(View v, Object item) {
                                CategoryPet categoryPet = (CategoryPet) item;
                                // indexOf finds the page by object identity or equals, which works
                                // because the adapter holds the same CategoryPet objects as
                                // firstCategoryPetList.
                                mViewPager.setCurrentItem(firstCategoryPetList.indexOf(categoryPet));
                            }
                        });
                        rv_first_tab.setHasFixedSize(true);
                        rv_first_tab.setAdapter(adapterTabBlue);
                        // A one-element array, so the anonymous listener can update the previously
                        // selected position.
                        final int[] lastPosition = new int[1];
                        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                            @Override
                            public void onPageSelected(final int position) {
                                // Switching pages moves header-scroll coordination to the newly
                                // selected fragment.
                                scrollableLayout.setCurrentScrollableContainer((HeaderViewPagerFragment) pagerAdapter.getFragmentAtPosition(position));
                                // The analytics value is the position followed by the tab title,
                                // e.g. "1经验帖".
                                SDKUtil.UMengSingleProperty(ActivityBaiKeDetail2022.this, "mall_navi_n", position+adapterTabBlue.getData().get(position).getTitle());
                                adapterTabBlue.setCheckedPosition(position);
                                // For any page after the first, the strip scrolls one tab past the
                                // selection in the direction of travel. Moving from 1 to 2 scrolls
                                // to tab 3, and moving from 2 to 1 scrolls to tab 0, so the
                                // neighbouring tab stays in view.
                                if(position>=1&&position<=adapterTabBlue.getItemCount()-1){
                                    if (lastPosition[0] < position) {
                                        rv_first_tab.smoothScrollToPosition(position + 1);
                                    } else {
                                        rv_first_tab.smoothScrollToPosition(position - 1);
                                    }
                                }
                                // Remembered so the next selection can tell whether the user moved
                                // right or left.
                                lastPosition[0] = position;
                            }
                        });
                    }else{
                        //重新刷新
                        fragmentBaiKeHome.doAutoRefresh(baikeBean);
                    }
                }
            }
        });
    }

    /**
     * 下拉刷新
     */
    public void myRefresh() {
        // Until the first successful load there is no adapter, so pull-to-refresh reloads the
        // entry here.
        if (pagerAdapter == null || pagerAdapter.getFragmentAtPosition(mViewPager.getCurrentItem()) == null) {
            initData();
            return;
        }
        // The refresh is sent to the current page by its type. For the goods, posts and course
        // pages the spinner is not finished here; it is left to refreshFinish or to another
        // refresh path.
        Fragment fragment = pagerAdapter.getFragmentAtPosition(mViewPager.getCurrentItem());
        if (fragment instanceof FragmentBaiKeHome) {
            FragmentBaiKeHome fragmentNeighborDetailLocatin = (FragmentBaiKeHome) fragment;
            // The encyclopedia page refreshes by reloading the whole entry, whose callbacks finish
            // the spinner.
            initData();
        }else if(fragment instanceof FragmentBaiKeGoodsCommon){
            FragmentBaiKeGoodsCommon fragmentUserWeibo = (FragmentBaiKeGoodsCommon) fragment;
            fragmentUserWeibo.doAutoRefresh();
        }
        else if(fragment instanceof FragmentUserWeibo){
            FragmentUserWeibo fragmentUserWeibo = (FragmentUserWeibo) fragment;
            fragmentUserWeibo.refeshBaikeWeiBo();
        }else if(fragment instanceof FragmentCourseList){
            FragmentCourseList fragmentCourseList = (FragmentCourseList) fragment;
            fragmentCourseList.toRefresh();
        }
    }

    @Override
    protected CustomTitle setCustomTitle() {
        // Fixed title with a back icon; the share action is wired to this title bar's right icon
        // in initEvent.
        String title = "百科详情";
        return new LeftAndRightTitle(this, com.dordeno.tschat.R.drawable.img_back, title);
    }

    @Override
    public String getTitleCenter() {
        // The centre title is left empty.
        return "";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_gongxianzhe_all:
                // Opens the contributors list for this entry, keyed as "row_id".
                Intent intent18 = new Intent(this, ActivityBaiKeCiTiaoGongXianZhe.class);
                intent18.putExtra("row_id", entry_id);
                startActivity(intent18);
                break;
            case R.id.tv_zhuanti_name:
                Intent intent = new Intent(this, ActivitySpecialDetail.class);
                // The topic id is passed as a string, e.g. 12 becomes "12".
                intent.putExtra("baike_topic_id", topic_id+"");
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the subscription made in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshFinish(EventBeanType eventBean) {
        // Only event type 5 is handled; it ends the pull-to-refresh spinner, and all other types
        // are ignored.
        if (eventBean == null) return;
        switch(eventBean.getType()){
            case 5:
                smartRefreshLayout.finishRefresh();
                break;
        }
    }

}
