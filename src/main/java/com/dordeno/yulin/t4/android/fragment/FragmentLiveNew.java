/*
 * Loads live categories and banner ads from the "Live"/"newIndex" endpoint. It builds a horizontal
 * tab strip and a pager with one FragmentLiveList per category, under a scrollable header that
 * holds the ad banner. getLiveCategoryData is the central call, made on view creation, on an
 * empty-layout tap, on refresh of the first page and after a login event. On success it hides the
 * empty layout, reports isUserHasLive to the listener, and rebuilds the tabs and pages only when
 * the category ids changed. firstCategoryPetList backs both the tab adapter and the pages. The
 * EventBus subscription is registered in onViewCreated and removed in onDestroy.
 */
package com.dordeno.yulin.t4.android.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.CategoryPet;
import com.dordeno.yulin.model.EventBean;
import com.dordeno.yulin.model.EventQuan;
import com.dordeno.yulin.model.ModelLiveList;
import com.dordeno.yulin.t4.adapter.AdapterTabWords;
import com.dordeno.yulin.t4.adapter.AdapterTabsPage;
import com.dordeno.yulin.t4.android.function.FunctionAdvertise;
import com.dordeno.yulin.t4.android.live.FragmentLiveList;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.android.widget.HeaderScrollHelper;
import com.dordeno.yulin.t4.android.widget.HeaderViewPager;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.android.widget.recyclerview.YfListInterface;
import com.dordeno.yulin.t4.model.ModelAds;
import com.dordeno.yulin.t4.model.ModelUser;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.bean.ListData;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 直播界面（新）
 */
public class FragmentLiveNew extends FragmentSociax implements SwipeRefreshLayout.OnRefreshListener {
    private RefreshLoadMoreRecyclerView rv_first_tab;
    private AdapterTabWords adapterTabWords;
    private ViewPager mViewPager;//导航
    private AdapterTabsPage liveAdapter;
    private FunctionAdvertise fa_live;
    private EmptyLayout empty_layout;
    private HeaderViewPager scrollableLayout;
    /**
     * Last selected pager position; onRefresh reloads categories and ads only when it is 0.
     */
    private int mIndex;
    /**
     * 一级分类数组
     */
    private List<CategoryPet> firstCategoryPetList = new ArrayList<>();

    /**
     * The previously selected page, compared with the new one in onPageSelected to pick the tab
     * strip's scroll direction.
     */
    final int[] lastPosition = new int[1];//记录列表滑动的位置
    private boolean isUserHasLive;
    private OnCallBackDataLisener onCallBackDataLisener;

    public static FragmentLiveNew newInstance() {
        Bundle bundle = new Bundle();
        FragmentLiveNew fragmentLiveNew = new FragmentLiveNew();
        fragmentLiveNew.setArguments(bundle);
        return fragmentLiveNew;
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_live_new;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getLiveCategoryData();//获取直播主分类请求
        // The check prevents a second registration, which EventBus rejects with an exception, if
        // onViewCreated runs again on the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void initIntentData() {

    }

    @Override
    public void initView() {
        empty_layout = (EmptyLayout) findViewById(R.id.empty_layoutlive);
        // Shows the loading state until the first response replaces it.
        empty_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
        empty_layout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getLiveCategoryData();
            }
        });
        fa_live = (FunctionAdvertise) findViewById(R.id.fa_live);
        // The banner height is 0.373 of the window width, truncated by the int cast; for example,
        // 1080 px gives 402 px.
        int imgHight = (int) (UnitSociax.getWindowWidth(mActivity) * 0.373);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, imgHight);
        fa_live.setLayoutParams(layoutParams);//根据图片比例设置广告图高度
        scrollableLayout = (HeaderViewPager) findViewById(R.id.scrollableLayout);
        mViewPager = (ViewPager) findViewById(R.id.vp_live_course);
        rv_first_tab = (RefreshLoadMoreRecyclerView) findViewById(R.id.rv_first_tab);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Makes the header's scrolling follow the newly shown page's list. The cast
                // requires every page to be a HeaderViewPagerFragment.
                scrollableLayout.setCurrentScrollableContainer((HeaderViewPagerFragment) liveAdapter.getFragmentAtPosition(position));
                mIndex = position;
                if (adapterTabWords != null) {
                    adapterTabWords.setCheckedPosition(position);
                    if (!NullUtil.isListEmpty(firstCategoryPetList) && firstCategoryPetList.size() > position) {
                        SDKUtil.UMengSingleProperty(mActivity, "live_tab_one_n", firstCategoryPetList.get(position).getTitle());
                    }
                    //列表中总显示第一个和最后一个在屏幕中间
                    if (position >= 1 && position <= adapterTabWords.getItemCount() - 1) {
                        if (lastPosition[0] < position) {
                            rv_first_tab.smoothScrollToPosition(position + 1);
                        } else {
                            rv_first_tab.smoothScrollToPosition(position - 1);
                        }
                    }
                    // Updated only once the tab adapter exists, so swipes before the first
                    // successful build leave it at 0.
                    lastPosition[0] = position;
                }
            }
        });
        scrollableLayout.setOnScrollListener(new HeaderViewPager.OnScrollListener() {
            @Override
            public void onScroll(int currentY, int maxY) {

            }
        });

    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
    }

    /**
     * 获取直播主分类数据
     */
    public void getLiveCategoryData() {
        Map<String, String> params = new HashMap<>();
        params.put("content_category_id", "0");//视频内容分类ID
        params.put("live_category_id", "0");//视频内容子分类ID
        String subscribeWeibaIds = PreferenceUtils.getString("subscribeWeibaIds", "");
        // Drops one trailing comma from the saved ids, so "12,34," is sent as "12,34"; an empty
        // value is sent unchanged.
        params.put("subscribe_weiba_ids", !NullUtil.isStringEmpty(subscribeWeibaIds) && subscribeWeibaIds.endsWith(",") ?
                subscribeWeibaIds.substring(0, subscribeWeibaIds.length() - 1) : subscribeWeibaIds);
        OKhttpUtils.getInstance().doPost(mActivity, new String[]{"Live", "newIndex"}, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int code, JSONObject response) {
                // The update is skipped when the fragment is not added or the activity is finishing or destroyed.
                if (!isAdded() || (mActivity != null && (mActivity.isFinishing() || mActivity.isDestroyed()))) {
                    return;
                }
                if (JsonUtil.getInstance().isSuccess(response)) {
                    ModelLiveList modelLiveList = JsonUtil.getInstance().getDataObject(response, ModelLiveList.class).getData();
                    // Posted before the null check, so listeners hear about a successful response
                    // even when its data is null.
                    EventBus.getDefault().post(new EventBean());
                    if (modelLiveList == null) {
                        return;
                    }
                    empty_layout.setErrorType(EmptyLayout.HIDE_LAYOUT);//隐藏遮罩
                    // Only the value 1 means the user has a live; any other value means not.
                    isUserHasLive = modelLiveList.getIsUserHasLive() == 1 ? true : false;
                    if (onCallBackDataLisener != null) {
                        onCallBackDataLisener.dataCallBack(isUserHasLive);
                    }
                    // isTabsChange returns true when the lists match, so this block runs when they
                    // differ. That includes the first load, when the old list is empty. Identical
                    // ids in the same order keep the existing pages.
                    if (!isTabsChange(firstCategoryPetList, modelLiveList.getLive_category())) {
                        // The adapter receives the same list instance that is then cleared and
                        // refilled, so it shows the new categories.
                        adapterTabWords = new AdapterTabWords(mActivity, firstCategoryPetList, rv_first_tab);
                        firstCategoryPetList.clear();
                        firstCategoryPetList.addAll(modelLiveList.getLive_category());
                        WrapContentLinearLayoutManager mLayoutManager = new WrapContentLinearLayoutManager(mActivity);
                        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                        rv_first_tab.setLayoutManager(mLayoutManager);
                        adapterTabWords.setOnItemClickListener(new YfListInterface.OnItemClickListener() {//列表点击事件
                            @Override
                            public void onItemClick(View view, Object ob) {
                                CategoryPet categoryPet = (CategoryPet) ob;
                                // Maps the clicked category to a page by its index in the response
                                // list, which has the same order as the pages.
                                mViewPager.setCurrentItem(modelLiveList.getLive_category().indexOf(categoryPet));
                            }
                        });
                        rv_first_tab.setHasFixedSize(true);
                        rv_first_tab.setAdapter(adapterTabWords);
                        liveAdapter = new AdapterTabsPage(getChildFragmentManager());
                        FragmentLiveList fragmentLiveList;
                        // Creates one page per category in list order, so page i matches tab i.
                        // Each page receives isUserHasLive only here, so a later change reaches it
                        // only when the pages are rebuilt.
                        for (CategoryPet categoryPet : firstCategoryPetList) {
                            fragmentLiveList = FragmentLiveList.newInstance(categoryPet.getContent_category_id(), categoryPet.getLive_category_id(), isUserHasLive);
                            liveAdapter.addTab("", fragmentLiveList);
                            // A page's refresh posts an EventBean whether or not it succeeded.
                            fragmentLiveList.setOnCallBackRefreshOkLisener(new FragmentLiveList.OnCallBackRefreshOkLisener() {
                                @Override
                                public void CallBackRefreshOk(boolean isSuccess) {
                                    EventBus.getDefault().post(new EventBean());
                                }
                            });
                        }
                        mViewPager.setAdapter(liveAdapter);
                        // Setting the adapter does not fire onPageSelected for page 0, so the
                        // header's scroll container is set here.
                        scrollableLayout.setCurrentScrollableContainer((HeaderScrollHelper.ScrollableContainer) liveAdapter.getFragmentAtPosition(0));
                    }
                    if (!NullUtil.isListEmpty(modelLiveList.getAd())) {
                        fa_live.setVisibility(View.VISIBLE);
                        for (ModelAds modelAds : modelLiveList.getAd()) {
                            // Every ad is tagged with from = 6 before the banner receives it.
                            modelAds.setFrom(6);
                        }
                        ListData<ModelAds> data = new ListData<>();
                        data.addAll(modelLiveList.getAd());
                        fa_live.initAds(data); //轮播图隐藏添加
                    } else {
                        fa_live.setVisibility(View.GONE);
                    }
                } else {
                    // A reply that is not a success shows the no-data state with the no-live
                    // image; tapping the layout retries through the listener set in initView.
                    empty_layout.showTvNoData("暂无数据〜");
                    empty_layout.setErrorImag(R.drawable.img_no_live);
                    empty_layout.setErrorType(EmptyLayout.NODATA);

                    EventBus.getDefault().post(new EventBean());
                }

            }

            @Override
            public void onFailure(int statusCode, String content) {
                // A network failure shows the error state and a toast; tapping the empty layout
                // retries the request.
                empty_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
                empty_layout.setErrorImag(R.drawable.img_no_network);
                Toast.makeText(mActivity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();

                EventBus.getDefault().post(new EventBean());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the banner cycle on resume if it is not running, and onPause stops it; both
        // rely on fa_live having been bound in initView.
        if (!fa_live.isCycling()) {
            fa_live.startCycle();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        fa_live.stopAutoCycle();
    }

    @Override
    public void onRefresh() {
        // Categories and ads are reloaded only on the first page. The currently shown page is
        // always scrolled to the top and reloaded, and the cast requires it to be a
        // FragmentLiveList.
        if (mIndex == 0) {
            getLiveCategoryData();
        }
        if (mViewPager != null && liveAdapter != null && liveAdapter.getFragmentAtPosition(mViewPager.getCurrentItem()) != null) {
            ((FragmentLiveList) liveAdapter.getFragmentAtPosition(mViewPager.getCurrentItem())).scrollToTopAndRefresh();
        }
    }

    /**
     * Resets the header to the top before refreshing; FragmentLiveAndCourse.Refresh calls this
     * when the live page is showing.
     */
    public void scrollToTopAndRefresh() {
        if (scrollableLayout != null) {
            scrollableLayout.scrollTo(0, 0);
        }
        onRefresh();
    }

    /**
     * Called from getLiveCategoryData after each successful response whose data is non-null.
     */
    public interface OnCallBackDataLisener {
        void dataCallBack(boolean isUserHasLive);
    }

    public void setOnCallBackDataLisener(OnCallBackDataLisener callBackDataLisener) {
        this.onCallBackDataLisener = callBackDataLisener;

    }

    /**
     * 判断列表是否有变化
     */
    public boolean isTabsChange(List<CategoryPet> oldList, List<CategoryPet> newList) {
        // Returns false if the old list is empty or the sizes differ, and true only if every
        // content_category_id matches at the same index. For example, old [3,5] and new [3,5] give
        // true; new [3,7] gives false.
        if (NullUtil.isListEmpty(oldList) || oldList.size() != newList.size()) {
            return false;
        }
        for (int i = 0; i < oldList.size(); i++) {
            if (oldList.get(i).getContent_category_id() != newList.get(i).getContent_category_id()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 登录成功刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginSuccess(ModelUser modelUser) {
        // Clearing the list makes the next isTabsChange return false, so the following load
        // rebuilds the tabs and pages. The isAdded check skips the request while the fragment is
        // detached.
        firstCategoryPetList.clear();
        if (isAdded()) {
            getLiveCategoryData();
        }
    }

    /**
     * 刷新圈子数据回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshYuQuanIndex(EventQuan eventBean) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onViewCreated; events are still delivered after the view
        // is gone until this runs.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 获取顶部View
     */
    public View getHeadViewPager() {
        // Returns the scrollable header layout, which is null until initView has run.
        return scrollableLayout;
    }
}
