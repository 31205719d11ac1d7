/*
 * Builds the course home screen from one Course/index request: an ad carousel, a "my courses"
 * strip, and a horizontal row of category tabs tied to a ViewPager with one
 * FragmentCourseListByTitle page per category. The request starts in onCreate. The empty layout's
 * retry tap, onRefresh, and a ModelUser event from EventBus repeat it. The first successful reply
 * creates the tabs and pages, and later replies refresh only the carousel and the my-courses
 * strip. A page-change listener keeps the tab row, the pager and the HeaderViewPager in step.
 */
package com.dordeno.yulin.t4.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.CategoryPet;
import com.dordeno.yulin.model.EventBean;
import com.dordeno.yulin.model.ModelCourseIndex;
import com.dordeno.yulin.t4.adapter.AdapterTabWords;
import com.dordeno.yulin.t4.adapter.AdapterTabsPage;
import com.dordeno.yulin.t4.android.function.FunctionAdvertise;
import com.dordeno.yulin.t4.android.live.course.ActivityMyCourseList;
import com.dordeno.yulin.t4.android.live.course.FragmentCourseListByTitle;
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
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class FragmentCourseNew extends FragmentSociax implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * initView sets its height to 0.373 of the window width, and onResume and onPause start and
     * stop its cycling.
     */
    private FunctionAdvertise fa_course;  //课堂广告
    private ViewPager mViewPager;
    private HeaderViewPager scrollableLayout;
    private EmptyLayout empty_layout;
    private TextView tv_more_course; //更多课程
    /**
     * Filled from the first successful reply; its order sets both the tab order and the page
     * order.
     */
    private List<CategoryPet> firstCategoryPetList = new ArrayList<>(); //一级分类列表
    /**
     * Holds one FragmentCourseListByTitle per category, added in the same order as
     * firstCategoryPetList.
     */
    private AdapterTabsPage courseAdapter; // 课程分类
    private RefreshLoadMoreRecyclerView rv_first_tab;
    private AdapterTabWords adapterTabWords;
    private RelativeLayout rl_my_courses;  //我的课程
    private LinearLayout ll_my_courses;
    /**
     * Index of the previously selected page, starting at 0. The page listener compares against it
     * to decide which way to scroll the tab row.
     */
    final int[] lastPosition = new int[1];


    public static FragmentCourseNew newInstance() {
        Bundle args = new Bundle();
        FragmentCourseNew fragment = new FragmentCourseNew();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_course_new;
    }

    @Override
    public void initIntentData() {

    }

    @Override
    public void initView() {
        empty_layout = (EmptyLayout) findViewById(R.id.empty_layoutcourse);
        // The loading state stays until a reply arrives, and a tap on the layout reruns the
        // request.
        empty_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
        empty_layout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCourseData();
            }
        });
        fa_course = (FunctionAdvertise) findViewById(R.id.fa_course);
        // The carousel keeps a fixed aspect ratio; on a 1080-pixel-wide window imgH is (int)
        // 402.84 = 402 pixels.
        int imgH = (int) (UnitSociax.getWindowWidth(mActivity) * 0.373);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, imgH);
        fa_course.setLayoutParams(params);
        tv_more_course = (TextView) findViewById(R.id.tv_more_course);
        scrollableLayout = (HeaderViewPager) findViewById(R.id.scrollableLayout);
        mViewPager = (ViewPager) findViewById(R.id.vp_course);
        rv_first_tab = (RefreshLoadMoreRecyclerView) findViewById(R.id.rv_first_tab);
        rl_my_courses = (RelativeLayout) findViewById(R.id.rl_my_courses);
        ll_my_courses = (LinearLayout) findViewById(R.id.ll_my_courses);
        // Uses the child fragment manager, so the category pages are owned by this fragment.
        courseAdapter = new AdapterTabsPage(getChildFragmentManager());
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Making the selected page's fragment the scroll container lets the header scroll
                // with the list that is now visible.
                scrollableLayout.setCurrentScrollableContainer((HeaderViewPagerFragment) courseAdapter.getFragmentAtPosition(position));
                if(adapterTabWords !=null){
                    adapterTabWords.setCheckedPosition(position);

                    // The analytics event fires only when the category list has an entry at this
                    // position.
                    if (!NullUtil.isListEmpty(firstCategoryPetList) && firstCategoryPetList.size() > position) {
                        SDKUtil.UMengSingleProperty(mActivity, "live_tab_one_n", firstCategoryPetList.get(position).getTitle());
                    }
                    // From page 1 up to the last tab, the tab row scrolls one item past the new
                    // tab in the direction of travel. Going from page 2 to 3 scrolls to item 4,
                    // and going from 3 to 2 scrolls to item 1. Page 0 skips the scroll.
                    if(position>=1 && position<=adapterTabWords.getItemCount()-1){
                        if(lastPosition[0]<position){ rv_first_tab.smoothScrollToPosition(position+1); }else { rv_first_tab.smoothScrollToPosition(position - 1);}
                    }
                    // Recorded after the comparison, so the next selection is compared against
                    // this one.
                    lastPosition[0] =position;
                }

            }
        });
        scrollableLayout.setOnScrollListener(new HeaderViewPager.OnScrollListener() {
            @Override
            public void onScroll(int currentY, int maxY) {

            }
        });
        tv_more_course.setOnClickListener(this);

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getCourseData();
        // Registering on the default EventBus is what delivers ModelUser events to loginSuccess.
        EventBus.getDefault().register(this);
    }

    private void getCourseData() {
        OKhttpUtils.getInstance().doPost(mActivity, new String[]{"Course", "index"}, null, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // The pager layout is made visible on any reply, before the status is checked.
                if (scrollableLayout != null) {
                    scrollableLayout.setVisibility(View.VISIBLE);
                }
                BaseResponse<ModelCourseIndex> baseResponse = JsonUtil.getInstance().getDataObject(response, ModelCourseIndex.class);
                // Only status 1 updates the screen. Any other status leaves the empty layout in
                // its current state and posts no EventBean.
                if (baseResponse.getStatus() == 1) {
                    ModelCourseIndex courseIndex = baseResponse.getData();
                    // EventBean is posted after a status-1 reply and after a failure, so
                    // subscribers learn that a load attempt has ended.
                    EventBus.getDefault().post(new EventBean());
                    empty_layout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                    // Tabs and pages are built only while the tab adapter is missing or empty, so
                    // later successful replies add no duplicate tabs or pages.
                    if (adapterTabWords == null || NullUtil.isListEmpty(adapterTabWords.getData())) {
                        firstCategoryPetList.addAll(courseIndex.getContent_category());
                        adapterTabWords = new AdapterTabWords(mActivity, firstCategoryPetList, rv_first_tab);
                        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(mActivity);
                        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                        rv_first_tab.setLayoutManager(layoutManager);

                        adapterTabWords.setOnItemClickListener(new YfListInterface.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, Object data) {
                                CategoryPet categoryPet = (CategoryPet) data;
                                // The page index is the clicked category's position in the first
                                // reply's category list. firstCategoryPetList was filled from that
                                // same list, so tab and page indices line up.
                                mViewPager.setCurrentItem(courseIndex.getContent_category().indexOf(categoryPet));
                            }
                        });
                        rv_first_tab.setHasFixedSize(true);
                        rv_first_tab.setAdapter(adapterTabWords);
                        if (!NullUtil.isListEmpty(firstCategoryPetList)) {
                            // The offscreen limit equals the number of categories, so every
                            // category page stays alive once created instead of being rebuilt on
                            // swipe.
                            mViewPager.setOffscreenPageLimit(firstCategoryPetList.size());
                            for (CategoryPet categoryPet : firstCategoryPetList) {
                                FragmentCourseListByTitle newsViewpagerFragment = FragmentCourseListByTitle.newInstance(categoryPet.getId());
                                courseAdapter.addTab(categoryPet.getTitle(), newsViewpagerFragment);
                            }
                        }
                        mViewPager.setAdapter(courseAdapter);
                        // Points the header at the list on page 0, the page shown once the adapter
                        // is set.
                        scrollableLayout.setCurrentScrollableContainer((HeaderViewPagerFragment) courseAdapter.getFragmentAtPosition(0));
                    }

                    if (!NullUtil.isListEmpty(courseIndex.getSlide())) {
                        fa_course.setVisibility(View.VISIBLE);
                        for (ModelAds modelAds : courseIndex.getSlide()) {
                            // Each carousel ad is tagged with from = 9 and then passed to the
                            // carousel inside a ListData.
                            modelAds.setFrom(9);
                        }
                        ListData<ModelAds> listData = new ListData<>();
                        listData.addAll(courseIndex.getSlide());
                        fa_course.initAds(listData);
                    } else {
                        // A slide list that NullUtil reports as empty hides the carousel.
                        fa_course.setVisibility(View.GONE);
                    }


                    if (!NullUtil.isListEmpty(courseIndex.getLearn())) {
                        // The my-courses strip is rebuilt from the learn list and shown; with no
                        // entries the whole section is hidden.
                        UnitSociax.inflateCourseData(mActivity, courseIndex.getLearn(), ll_my_courses);
                        rl_my_courses.setVisibility(View.VISIBLE);
                    } else {
                        rl_my_courses.setVisibility(View.GONE);
                    }
                }


            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // The error state shows the no-network image, and a tap on the empty layout
                // retries through getCourseData.
                empty_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
                empty_layout.setErrorImag(R.drawable.img_no_network);
                EventBus.getDefault().post(new EventBean());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The more-courses link records an analytics click and opens ActivityMyCourseList.
            case R.id.tv_more_course: {
                SDKUtil.UMengClick(mActivity, "classroom_buy_more");
                Intent intent = new Intent(mActivity, ActivityMyCourseList.class);
                startActivity(intent);
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the carousel only when it is not already cycling, so a repeated resume does not
        // start it twice.
        if (!fa_course.isCycling()) {
            fa_course.startCycle();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cycling stops whenever the fragment pauses and starts again in onResume.
        fa_course.stopAutoCycle();
    }


    public void scrollToTopAndRefresh() {
        if (scrollableLayout != null) {
            // Moves the header layout back to its top before reloading.
            scrollableLayout.scrollTo(0, 0);
        }
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Reloads the index, which refreshes the carousel and the my-courses strip, and also tells
        // the visible category page to scroll to its top and reload its own list. The cast holds
        // because every page was created as a FragmentCourseListByTitle.
        getCourseData();
        if (mViewPager != null && courseAdapter != null && courseAdapter.getFragmentAtPosition(mViewPager.getCurrentItem()) != null) {
            ((FragmentCourseListByTitle) (courseAdapter.getFragmentAtPosition(mViewPager.getCurrentItem()))).scrollToTopAndRefresh();
        }
    }

    public View getHeadViewPager() {
        return scrollableLayout;
    }

    /**
     * Runs on the main thread whenever a ModelUser is posted to the default EventBus, and reloads
     * the whole screen from the top.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginSuccess(ModelUser modelUser) {
        scrollToTopAndRefresh();
    }

}
