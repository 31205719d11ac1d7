/*
 * Shows the course home screen. It posts species_id to Course/index and fills an ad carousel, a
 * "my courses" block, and a tab strip over a ViewPager with one course-list fragment per category.
 * Tabs and fragments are built only on the first successful load. Later reloads, triggered by a
 * ModelPayWay event on EventBus, refresh the slides and learned courses but reuse the existing
 * tabs. HeaderViewPager ties header scrolling to whichever fragment is selected. The tab strip's
 * TextViews stay in the same order as cateList, so switchTab can restyle them by index.
 */
package com.dordeno.yulin.t4.android.live.course;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.CategoryBean;
import com.dordeno.yulin.model.ModelCourseIndex;
import com.dordeno.yulin.model.ModelPayWay;
import com.dordeno.yulin.t4.adapter.AdapterTabsPage;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.fragment.HeaderViewPagerFragment;
import com.dordeno.yulin.t4.android.function.FunctionAdvertise;
import com.dordeno.yulin.t4.android.widget.HeaderViewPager;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.bean.ListData;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 / 功能：课堂首页
 */
public class ActivityClassRoom extends ThinksnsAbscractActivity implements View.OnClickListener{
    private HeaderViewPager scrollableLayout;
    /**
     * Kept in the same order as cateList, the tab views and the tabs in tabsAdapter, so one
     * position index is valid for all four.
     */
    public List<HeaderViewPagerFragment> fragments = new ArrayList<>();
    private ViewPager mViewPager;
    /**
     * Sent to the server and also compared with each category's cat_id to choose the page shown
     * after loading.
     */
    private int species_id;
    private AdapterTabsPage tabsAdapter;
    private FunctionAdvertise fa_course;
    private LinearLayout ll_my_courses;
    private SwipeRefreshLayout swipe_layout;
    private LinearLayout ll_head_container;
    private TextView tv_more_course;
    private RelativeLayout rl_my_courses;
    private LinearLayout ll_course_tab;
    /**
     * Assigned only while fragments is empty, so a reload cannot swap categories under fragments
     * built for the old list.
     */
    private List<CategoryBean> cateList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_class_room;
    }

    @Override
    protected int getTitleRes() {
        return com.dordeno.tschat.R.id.title_bar;
    }

    @Override
    public String getTitleCenter() {
        return "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        ImmersionBar.with(this)
                .statusBarDarkFont(true,0.2f)
                .init();
        // A missing extra yields 0, which is still sent as "0" and matched against cat_id values.
        species_id = getIntent().getIntExtra("species_id",0);
        // Must stay paired with the unregister in onDestroy, or the bus keeps a reference to this
        // destroyed activity.
        EventBus.getDefault().register(this);
        initView();
    }

    private void initView() {
        // The loading dialog is hidden again in both the success and the failure callback.
        showDialog(smallDialog);
        tv_more_course = (TextView) findViewById(R.id.tv_more_course);
        fa_course = (FunctionAdvertise) findViewById(R.id.fa_course);
        // The banner height follows the screen width, e.g. a 1080 px wide window gives (int)(1080
        // * 0.373) = 402 px.
        int height = (int) ((UnitSociax.getWindowWidth(ActivityClassRoom.this)*0.373));
        //设置高度和宽度
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        fa_course.setLayoutParams(linearParams);
        swipe_layout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        scrollableLayout = (HeaderViewPager) findViewById(R.id.scrollableLayout);
        mViewPager = (ViewPager) findViewById(R.id.vp_course);
        tabsAdapter = new AdapterTabsPage(getSupportFragmentManager());
        rl_my_courses = findViewById(R.id.rl_my_courses);
        ll_head_container = (LinearLayout) findViewById(R.id.ll_head_container);
        ll_course_tab = findViewById(R.id.ll_course_tab);
        ll_my_courses = (LinearLayout) findViewById(R.id.ll_my_courses);
        // With pull-to-refresh off, data reloads only through initData, called from initView and
        // refreshCourse.
        swipe_layout.setEnabled(false);
        tv_more_course.setOnClickListener(this);
        initData();
    }

    private void initData() {
        Map<String,String> map=new HashMap<>();
        map.put("species_id",species_id+"");
        OKhttpUtils.getInstance().doPost(ActivityClassRoom.this,new String[]{"Course","index"},map,new JsonResponseHandler(){
            @Override
            public void onSuccess(int code, JSONObject result) {
                // Shown on any successful HTTP reply, even when status is not 1 and nothing below
                // is filled.
                scrollableLayout.setVisibility(View.VISIBLE);
                hideDialog(smallDialog);
                BaseResponse<ModelCourseIndex> response = JsonUtil.getInstance().getDataObject(result,ModelCourseIndex.class);
                if (response.getStatus()==1){
                    ModelCourseIndex index=response.getData();
                    // With no slides, the carousel is removed from layout rather than left as
                    // empty space.
                    if (!NullUtil.isListEmpty(index.getSlide())) {
                        fa_course.setVisibility(View.VISIBLE);
                        ListData slide = new ListData<>();
                        slide.addAll(index.getSlide());
                        fa_course.initAds(slide);
                    }else{
                        fa_course.setVisibility(View.GONE);
                    }
                    // The "my courses" section appears only when the user has learned courses to
                    // show.
                    if (!NullUtil.isListEmpty(index.getLearn())){
                        UnitSociax.inflateCourseData(ActivityClassRoom.this,index.getLearn(),ll_my_courses);
                        rl_my_courses.setVisibility(View.VISIBLE);
                    }else{
                        rl_my_courses.setVisibility(View.GONE);
                    }
                    // On reload, fragments is non-empty, so the category list from the server is
                    // ignored.
                    if (fragments.isEmpty()) {
                        cateList = index.getCategory();
                    }
                    if (!NullUtil.isListEmpty(cateList) && fragments.isEmpty()){
                        // The page limit equals the category count, so every fragment stays
                        // attached while the user swipes.
                        mViewPager.setOffscreenPageLimit(cateList.size());
                        inflateTabView();
                        for (CategoryBean category:cateList){
                            FragmentCourseList fragment = FragmentCourseList.newInstance(""+category.getCat_id(),species_id);
                            fragments.add(fragment);
                            tabsAdapter.addTab(category.getCat_name(),fragment);
                        }
                    }
                }
                // The adapter is set again on every success response, including reloads and non-1
                // statuses.
                mViewPager.setAdapter(tabsAdapter);
                if (!NullUtil.isListEmpty(fragments)) {
                    // The first category's fragment is the initial scroll target, matching
                    // ViewPager's default item 0.
                    scrollableLayout.setCurrentScrollableContainer(fragments.get(0));
                    // Clearing first stops repeated loads from stacking duplicate page listeners.
                    mViewPager.clearOnPageChangeListeners();
                    mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                        @Override
                        public void onPageSelected(int position) {
                            switchTab(position);
                            scrollableLayout.setCurrentScrollableContainer(fragments.get(position));
                        }
                    });
                    scrollableLayout.setOnScrollListener(new HeaderViewPager.OnScrollListener() {
                        @Override
                        public void onScroll(int currentY, int maxY) {
                            // The header moves at half the scroll distance with integer division,
                            // e.g. currentY 101 gives 50.
                            ll_head_container.setTranslationY(currentY / 2);
                            //此行代码可滚动至顶
                            FragmentCourseList currentFragment = (FragmentCourseList) tabsAdapter.getFragmentAtPosition(mViewPager.getCurrentItem());
                            currentFragment.getRecyclerView().scrollToPosition(0);
                        }
                    });
                    // Jumps to the first category whose cat_id equals species_id; if none matches,
                    // the current page is kept.
                    for (int i = 0; i < cateList.size(); i++) {
                        CategoryBean bean = cateList.get(i);
                        if (bean.getCat_id()==species_id){
                            mViewPager.setCurrentItem(i);
                            break;
                        }
                    }
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                // On failure only the dialog is closed and no views change.
                hideDialog(smallDialog);
            }
        });
    }

    private void inflateTabView() {
        // Clearing first keeps tab views from piling up if this runs again.
        ll_course_tab.removeAllViews();
        for (int i=0;i<cateList.size();i++){
            TextView textView = new TextView(ActivityClassRoom.this);
            // Each tab is 26 dp high with 15 dp side padding and a 12 dp gap to its right.
            textView.setPadding(UnitSociax.dip2px(ActivityClassRoom.this,15),0,UnitSociax.dip2px(ActivityClassRoom.this,15),0);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, UnitSociax.dip2px(ActivityClassRoom.this,26));
            layoutParams.setMargins(0,0,UnitSociax.dip2px(ActivityClassRoom.this,12),0);
            textView.setLayoutParams(layoutParams);
            textView.setTextSize(12);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setText(cateList.get(i).getCat_name());
            // The first tab starts in the selected style because the pager starts at item 0.
            if (i==0){
                textView.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.white));
                textView.setBackgroundResource(R.drawable.shape_round_blue);
            }else{
                textView.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.color_of_cursor));
                textView.setBackgroundResource(R.drawable.round_light_blue);
            }
            // A final copy of the index is captured so each tab's listener opens its own page.
            final int finalI = i;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mViewPager.setCurrentItem(finalI);
                }
            });
            ll_course_tab.addView(textView);
        }
    }

    /**
     * Restyles every tab by position, assuming ll_course_tab has one TextView child per entry in
     * cateList.
     */
    private void switchTab(int position){
        if (!NullUtil.isListEmpty(cateList)){
            for (int i = 0; i < cateList.size(); i++) {
                TextView textView = (TextView) ll_course_tab.getChildAt(i);
                if (i==position){
                    textView.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.white));
                    textView.setBackgroundResource(R.drawable.shape_round_blue);
                }else{
                    textView.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.color_of_cursor));
                    textView.setBackgroundResource(R.drawable.round_light_blue);
                }
            }
        }
    }

    /**
     * Any ModelPayWay event, delivered on the main thread, reloads the page; the event's contents
     * are not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshCourse(ModelPayWay pay){
        initData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Auto-cycling stops while the screen is paused and is restarted in onResume.
        fa_course.stopAutoCycle();
    }

    @Override
    public void onResume() {
        super.onResume();
        //开始轮播
        if (!fa_course.isCycling()){
            fa_course.startCycle();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ib_back_gray:
                Thinksns.finishActivity(this);
                break;
            case R.id.tv_more_course:
                startActivity(new Intent(this,ActivityMyCourseList.class));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
