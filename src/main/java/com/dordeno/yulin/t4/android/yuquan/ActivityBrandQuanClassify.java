/*
 * Shows circle listings as pager tabs. When the intent carries a non-zero weiba_id, it hides the
 * tab strip and shows one untitled FragmentBrandQuanClassify for that id. Otherwise it requests
 * categories from the server and adds one FragmentBrandQuanClassifyAll tab per category, titled
 * with the category name. A page-change listener recolors the tab titles, giving the selected one
 * the cursor color and the rest text_666. It reaches the titles through tabsContainer, the strip's
 * first child, which is only stored once tabs are attached.
 */
package com.dordeno.yulin.t4.android.yuquan;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.CategoryOut;
import com.dordeno.yulin.model.CategoryPet;
import com.dordeno.yulin.t4.adapter.AdapterTabsPage;
import com.dordeno.yulin.t4.adapter.AdapterYuQuanBrandClassify1;
import com.dordeno.yulin.t4.adapter.AdapterYuQuanBrandClassify2;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.function.FunctionAdvertise;
import com.dordeno.yulin.t4.android.widget.PagerSlidingTabStrip;
import com.dordeno.yulin.t4.model.ModelWeiba;
import com.dordeno.yulin.t4.model.ModleYuQuanCat;
import com.dordeno.yulin.t4.unit.CircularCoverView;
import com.dordeno.yulin.thinksnsbase.bean.ListData;
import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 品牌分类
 */
public class ActivityBrandQuanClassify extends ThinksnsAbscractActivity {
    private ListView lv_left_brand, lv_right_brand;
    private AdapterYuQuanBrandClassify1 adapterYuQuanBrandClassify1;
    private AdapterYuQuanBrandClassify2 adapterYuQuanBrandClassify2;
    private PullToRefreshListView pull_refresh_list;
    private ListData<SociaxItem> adData = new ListData<>();
    private FunctionAdvertise fc_ads;
    private CircularCoverView ccv_ads;
    private View headerView;
    private List<ModleYuQuanCat> left_data = new ArrayList<>();
    private List<ModelWeiba> right_data = new ArrayList<>();
    private int page = 1;
    private int cat_id = 0;
    /**
     * Picks the mode: 0, which is also the default when the extra is missing, means category tabs
     * from the server; any other value means a single fragment for that id.
     */
    private int weiba_id = 0;
    private String cat_name = "";
    private ViewPager vp_quan;
    private PagerSlidingTabStrip tabs;
    /**
     * Tabs are collected in tabsAdapter before it is set on vp_quan, and tabsContainer stays null
     * until one of the tab-building paths stores it.
     */
    private AdapterTabsPage tabsAdapter;
    private LinearLayout tabsContainer;


    @Override
    protected int getLayoutId() {
        return R.layout.common_tab_viewpager;
    }

    @Override
    public String getTitleCenter() {
        return "品牌";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        weiba_id=getIntent().getIntExtra("weiba_id",0);
        vp_quan = (ViewPager) findViewById(R.id.viewpager);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabs.setTypeface(null, Typeface.NORMAL);
        tabs.setTabBackground(0);
        initFragments();

    }


    /**
     * 初始化fragment
     */
    private void initFragments() {

        tabsAdapter = new AdapterTabsPage(getSupportFragmentManager());
        if (weiba_id!=0){
            tabs.setVisibility(View.GONE);
            FragmentBrandQuanClassify fragmentBrandQuanClassify=FragmentBrandQuanClassify.newInstance(weiba_id);
            tabsAdapter.addTab("", fragmentBrandQuanClassify);
            vp_quan.setAdapter(tabsAdapter);

            // tabsContainer is stored so onPageSelected can recolor each tab; every child is cast
            // to TextView.
            tabsContainer = (LinearLayout) tabs.getChildAt(0);
            tabs.setViewPager(vp_quan);
        }else {
            // The request is asynchronous, so on this path tabsContainer is still null when
            // onPageSelected(0) runs below, and that first coloring is skipped.
            initData();
        }
        ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The null guard skips recoloring while no tabs have been attached yet.
                if (tabsContainer != null) {
                    int childCount = tabsContainer.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        ((TextView) tabsContainer.getChildAt(i)).setTextColor(getResources().getColor(position == i ? com.dordeno.tschat.R.color.color_of_cursor : com.dordeno.tschat.R.color.text_666));
                    }
                }
            }
        };

        // Colors the first tab at once, because no page-selected event arrives for the page shown
        // at start.
        listener.onPageSelected(0/*default set*/);
        tabs.setOnPageChangeListener(listener);
    }

    /**
     * 请求分类
     */
    private void initData() {
        // Sends empty cat_id and id values. The content_category list in the response becomes the
        // tabs, one per category, in response order.
        Map<String, String> params = new HashMap<>();
        params.put("cat_id", "");
        params.put("id", "");
        OKhttpUtils.getInstance().doGet(ActivityBrandQuanClassify.this, new String[]{"Weiba", "recommendBrandWeiba"}, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                CategoryOut data = JsonUtil.getInstance().getDataObject(response, CategoryOut.class).getData();
                List<CategoryPet> content_category = data.getContent_category();
                // An empty or missing category list leaves the pager without an adapter, so no
                // tabs appear.
                if (!NullUtil.isListEmpty(content_category)) {
                    for (int i = 0; i < content_category.size(); i++) {
                        FragmentBrandQuanClassifyAll fragmentBrandQuanClassify = FragmentBrandQuanClassifyAll.newInstance(content_category.get(i).getId());
                        tabsAdapter.addTab(content_category.get(i).getTitle(),
                                fragmentBrandQuanClassify);

                    }
                    // The adapter is set only after every category tab has been added, so the
                    // pager sees the full set at once.
                    vp_quan.setAdapter(tabsAdapter);

                    tabsContainer = (LinearLayout) tabs.getChildAt(0);
                    tabs.setViewPager(vp_quan);
                }

            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                if (pull_refresh_list != null) {
                    pull_refresh_list.onRefreshComplete();
                }
                // On failure the server's error message is shown as a short toast, and no tabs are
                // built.
                Toast.makeText(ActivityBrandQuanClassify.this, error_msg, Toast.LENGTH_SHORT).show();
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
    protected CustomTitle setCustomTitle() {
        // Title with only a back icon.
        return new LeftAndRightTitle(com.dordeno.tschat.R.drawable.img_back, this);
    }
}
