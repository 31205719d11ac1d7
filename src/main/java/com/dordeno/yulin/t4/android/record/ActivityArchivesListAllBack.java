/*
 * Shows the user's archive records in a horizontal strip above category tabs, with one pager page
 * per category. After the views are bound, a POST for page 1 of the recommended archive list fills
 * the record strip on every successful response, but builds the tab list and pager fragments only
 * the first time. Tapping a tab moves the pager. Changing the pager page highlights and scrolls
 * the tab list and points the header layout at that page's fragment. Pull-to-refresh reloads the
 * header data and asks the visible fragment to refresh, and a successful return from the
 * add-record screen also reloads.
 */
package com.dordeno.yulin.t4.android.record;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.dordeno.tschat.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.ArchivesListHomeBean;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.CategoryPet;
import com.dordeno.yulin.t4.adapter.AdapterContentCategoryTab;
import com.dordeno.yulin.t4.adapter.AdapterTabsPage;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.fragment.HeaderViewPagerFragment;
import com.dordeno.yulin.t4.android.widget.HeaderViewPager;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.android.widget.recyclerview.YfListInterface;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ActivityArchivesListAllBack extends ThinksnsAbscractActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {


    private RefreshLoadMoreRecyclerView rv_first_tab;
    private EmptyLayout empty_layout;
    private ViewPager mViewPager;
    private HeaderViewPager scrollableLayout;
    private AdapterContentCategoryTab adapterContentCategoryTab;
    private AdapterTabsPage courseAdapter;
    private SwipeRefreshLayout swipe_layout;
    private List<CategoryPet> firstCategoryPetList = new ArrayList<>();
    /**
     * A one-element array holding the previously selected pager index, starting at 0;
     * onPageSelected compares it with the new index to pick the direction for scrolling the tab
     * list.
     */
    final int[] lastPosition = new int[1];
    private TextView tv_add_archives, tv_white_record;
    private HorizontalScrollView hs_record;
    private LinearLayout ll_record, ll_noarchives;
    /**
     * When false and the tab adapter already has data, initDataAll only stops the refresh spinner
     * and sends no request.
     */
    private boolean canRefresh = true;

    @Override
    protected CustomTitle setCustomTitle() {
        // Back icon on the left and empty text on the right.
        return new LeftAndRightTitle(this, R.drawable.img_back, "");
    }

    @Override
    public View.OnClickListener getRightListener() {
        // The right-hand title button gets a listener that does nothing when clicked.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the request code that onClick passes when it opens ActivityAddRecord, so saving
        // a record there reloads this screen.
        if (resultCode == Activity.RESULT_OK && requestCode == 0x26E) {
            initDataAll();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initDataAll, because the response callback touches views that
        // initView looks up.
        initIntent();
        initView();
        initDataAll();
    }

    private void initDataAll() {
        // Skips the request only when tabs are already built, have items and refreshing is turned
        // off; it still clears a running spinner so the pull gesture does not hang.
        if (adapterContentCategoryTab != null && !NullUtil.isListEmpty(adapterContentCategoryTab.getData()) && !canRefresh) {
            if (swipe_layout != null && swipe_layout.isRefreshing()) {
                swipe_layout.setRefreshing(false);
            }
            return;
        }
        final Map<String, String> params = new HashMap<String, String>();
        // Only the first page is ever requested here; paging within each category is left to the
        // fragments.
        params.put("page", "1");
        OKhttpUtils.getInstance().doPost(this, new String[]{
                "Archive", "getRecommendArchiveList",
        }, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int code, JSONObject json) {
                // The header layout is made visible on any HTTP success, even when the JSON
                // reports failure and the empty layout then shows no-data.
                scrollableLayout.setVisibility(View.VISIBLE);
                if (JsonUtil.getInstance().isSuccess(json)) {
                    BaseResponse response = JsonUtil.getInstance().getDataObject(json, ArchivesListHomeBean.class);

                    if (response.getStatus() == 1) {
                        ArchivesListHomeBean archivesListHomeBean = (ArchivesListHomeBean) response.getData();
                        if (swipe_layout != null && swipe_layout.isRefreshing()) {
                            swipe_layout.setRefreshing(false);
                        }
                        empty_layout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                        // A non-empty record list shows the scroll strip and hides the no-archives
                        // prompt; an empty or null list does the reverse.
                        if (!NullUtil.isListEmpty(archivesListHomeBean.getUser_archives())) {
                            hs_record.setVisibility(View.VISIBLE);
                            ll_noarchives.setVisibility(View.GONE);
                            UnitSociax.inflateArchivesRecordItem(ll_record, ActivityArchivesListAllBack.this, archivesListHomeBean.getUser_archives());
                        } else {
                            hs_record.setVisibility(View.GONE);
                            ll_noarchives.setVisibility(View.VISIBLE);
                        }
                        // Tabs and pages are built once; later responses leave them as they are
                        // and only rebuild the record strip, which also keeps fragments from being
                        // added to courseAdapter twice.
                        if (adapterContentCategoryTab == null) {
                            if (!NullUtil.isListEmpty(archivesListHomeBean.getContent_category())) {
                                firstCategoryPetList.clear();
                                firstCategoryPetList.addAll(archivesListHomeBean.getContent_category());
                                adapterContentCategoryTab = new AdapterContentCategoryTab(ActivityArchivesListAllBack.this, firstCategoryPetList, rv_first_tab);
                                WrapContentLinearLayoutManager wrapContentLinearLayoutManager=new WrapContentLinearLayoutManager(ActivityArchivesListAllBack.this);
                                wrapContentLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                                rv_first_tab.setLayoutManager(wrapContentLinearLayoutManager);
                                adapterContentCategoryTab.setOnItemClickListener(new YfListInterface.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(View view, Object data) {
                                        CategoryPet content_category = (CategoryPet) data;
                                        SDKUtil.UMengSingleProperty(ActivityArchivesListAllBack.this, "file_list_tab", content_category.getTitle());
                                        // firstCategoryPetList holds the same elements in the same
                                        // order as the response list, so the index matches the
                                        // pager page; tapping the third tab gives 2 and shows page
                                        // 2.
                                        int indexOf = archivesListHomeBean.getContent_category().indexOf(content_category);
                                        mViewPager.setCurrentItem(indexOf);
                                    }
                                });
                                rv_first_tab.setHasFixedSize(true);
                                rv_first_tab.setAdapter(adapterContentCategoryTab);

                                if (!NullUtil.isListEmpty(firstCategoryPetList)) {
                                    // Setting the offscreen limit to the category count keeps
                                    // every page's fragment alive, so switching tabs does not
                                    // recreate them or lose their scroll position.
                                    mViewPager.setOffscreenPageLimit(firstCategoryPetList.size());
                                    for (CategoryPet log : firstCategoryPetList) {
                                        FragmentArchivesListAll courseFragment = FragmentArchivesListAll.newInstance(log.getId());
                                        courseAdapter.addTab(log.getTitle(), courseFragment);
                                    }
                                }
                                mViewPager.setAdapter(courseAdapter);
                                // Page 0 becomes the initial scroll container; it exists because
                                // the category list was checked as non-empty above.
                                scrollableLayout.setCurrentScrollableContainer((HeaderViewPagerFragment) courseAdapter.getFragmentAtPosition(0));
                            }
                        }

                    }
                } else {
                    // The server reported failure, so the no-data view replaces the content.
                    empty_layout.setErrorType(EmptyLayout.NODATA);
                    if (swipe_layout != null && swipe_layout.isRefreshing()) {
                        swipe_layout.setRefreshing(false);
                    }
                }
            }

            @Override
            public void onFailure(int state, String msg) {
                // Any request failure shows the network-error state with its no-network image;
                // tapping that layout retries through initDataAll.
                empty_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
                empty_layout.setErrorImag(com.dordeno.yulin.android.R.drawable.img_no_network);
                if (swipe_layout != null && swipe_layout.isRefreshing()) {
                    swipe_layout.setRefreshing(false);
                }
            }
        });

    }

    private void initIntent() {
        getIntent();

    }

    public void initView() {
        empty_layout = (EmptyLayout) findViewById(com.dordeno.yulin.android.R.id.empty_layoutcourse);
        // Shows the loading state until the first response arrives.
        empty_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
        empty_layout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDataAll();
            }
        });
        swipe_layout = (SwipeRefreshLayout) findViewById(com.dordeno.yulin.android.R.id.swipe_layout);
        // Places the spinner from -20 to 80 pixels, with scaling on, so it appears below the
        // header rather than behind it.
        swipe_layout.setProgressViewOffset(true, -20, 80);
        swipe_layout.setColorSchemeResources(com.dordeno.yulin.android.R.color.swiperefresh_color1, com.dordeno.yulin.android.R.color.swiperefresh_color2, com.dordeno.yulin.android.R.color.swiperefresh_color3, com.dordeno.yulin.android.R.color.swiperefresh_color4);
        swipe_layout.setOnRefreshListener(this);
        scrollableLayout = (HeaderViewPager) findViewById(com.dordeno.yulin.android.R.id.scrollableLayout);
        mViewPager = (ViewPager) findViewById(com.dordeno.yulin.android.R.id.vp_course);
        rv_first_tab = (RefreshLoadMoreRecyclerView) findViewById(com.dordeno.yulin.android.R.id.rv_first_tab);
        // Created empty; pages are added only when the first successful response builds the tabs.
        courseAdapter = new AdapterTabsPage(getSupportFragmentManager());
        tv_add_archives = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_add_archives);
        tv_white_record = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_white_record);
        tv_add_archives.setOnClickListener(this);
        tv_white_record.setOnClickListener(this);
        hs_record = (HorizontalScrollView) findViewById(com.dordeno.yulin.android.R.id.hs_record);
        ll_noarchives = (LinearLayout) findViewById(com.dordeno.yulin.android.R.id.ll_noarchives);
        ll_record = (LinearLayout) findViewById(com.dordeno.yulin.android.R.id.ll_record);

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The header layout scrolls with the selected fragment's content, so every page
                // fragment must be a HeaderViewPagerFragment.
                scrollableLayout.setCurrentScrollableContainer((HeaderViewPagerFragment) courseAdapter.getFragmentAtPosition(position));
                if (adapterContentCategoryTab != null) {
                    adapterContentCategoryTab.setCheckedPosition(position);
                    if (!NullUtil.isListEmpty(firstCategoryPetList) && firstCategoryPetList.size() > position) {
                        SDKUtil.UMengSingleProperty(ActivityArchivesListAllBack.this, "file_list_tab", firstCategoryPetList.get(position).getTitle());

                    }
                    // Keeps a neighbouring tab visible. Moving from page 1 to 2 scrolls the tab
                    // list to item 3, and moving back from 3 to 2 scrolls to item 1. Page 0 is
                    // left out.
                    if (position >= 1 && position <= adapterContentCategoryTab.getItemCount() - 1) {
                        if (lastPosition[0] < position) {
                            rv_first_tab.smoothScrollToPosition(position + 1);
                        } else {
                            rv_first_tab.smoothScrollToPosition(position - 1);
                        }
                    }
                    // Stored after the comparison so the next page change knows which way the user
                    // moved.
                    lastPosition[0] = position;
                }

            }
        });

        scrollableLayout.setOnScrollListener(new HeaderViewPager.OnScrollListener() {
            @Override
            public void onScroll(int currentY, int maxY) {
                //下拉刷新：列表顶部才可以下拉刷新
                swipe_layout.setEnabled((currentY <= 0) ? true : false);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    public void onRefresh() {
        // Refresh does two things: it reloads the record strip through initDataAll, and it tells
        // the fragment on the current page to scroll to top and reload its own list.
        initDataAll();
        if (mViewPager != null) {
            if (courseAdapter != null && courseAdapter.getFragmentAtPosition(mViewPager.getCurrentItem()) != null) {
                ((FragmentArchivesListAll) courseAdapter.getFragmentAtPosition(mViewPager.getCurrentItem())).scrollToTopAndRefresh();
            }

        }
    }

    @Override
    public void onClick(View v) {
        // Both the add-archive and write-record buttons open the same screen with the request code
        // that onActivityResult checks.
        switch (v.getId()) {
            case com.dordeno.yulin.android.R.id.tv_add_archives:
            case com.dordeno.yulin.android.R.id.tv_white_record:
                startActivityForResult(new Intent(this, ActivityAddRecord.class), 0x26E);
                // Sends an analytics event with a fixed label for the add action.
                SDKUtil.UMengSingleProperty(ActivityArchivesListAllBack.this, "file_add_x", "档案列表_添加档案");
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        // The layout must contain every view ID that initView looks up.
        return com.dordeno.yulin.android.R.layout.activity_archivers_list_all;
    }

    @Override
    public String getTitleCenter() {
        // Fixed center title text.
        return "记录档案";
    }
}
