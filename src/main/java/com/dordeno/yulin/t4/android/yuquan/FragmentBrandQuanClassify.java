/*
 * Shows a two-pane brand browser: a left list of categories and a right pull-to-refresh list of
 * brand entries, topped by an ad carousel header. A single GET request with cat_id, weiba_id and
 * page feeds all three panes. The left list is filled only while it is still empty. The carousel
 * is rebuilt on every response. The right list is replaced on page 1 and appended on later pages.
 * Picking a category or pulling down reloads page 1, pulling up asks for the next page, and page
 * advances only after a non-empty brand batch arrives.
 */
package com.dordeno.yulin.t4.android.yuquan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.YuQuanBean;
import com.dordeno.yulin.t4.adapter.AdapterYuQuanBrandClassify1;
import com.dordeno.yulin.t4.adapter.AdapterYuQuanBrandClassify2;
import com.dordeno.yulin.t4.android.fragment.FragmentSociax;
import com.dordeno.yulin.t4.android.function.FunctionAdvertise;
import com.dordeno.yulin.t4.model.ModelAds;
import com.dordeno.yulin.t4.model.ModelWeiba;
import com.dordeno.yulin.t4.model.ModleYuQuanCat;
import com.dordeno.yulin.t4.unit.CircularCoverView;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.bean.ListData;
import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements OnRefreshListener2 so the pull-down and pull-up gestures of pull_refresh_list call
 * back into this fragment.
 */
public class FragmentBrandQuanClassify extends FragmentSociax implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshListView pull_refresh_list;
    private ListView lv_left_brand;
    private ListView lv_right_brand;
    private FunctionAdvertise fc_ads;
    private CircularCoverView ccv_ads;
    private View headerView;

    private AdapterYuQuanBrandClassify1 adapterYuQuanBrandClassify1;//左边adapter
    private AdapterYuQuanBrandClassify2 adapterYuQuanBrandClassify2;//右边adapter

    /**
     * Reused across responses; it is cleared before each refill so old slides never mix with new
     * ones.
     */
    private ListData<SociaxItem> adData = new ListData<>();
    private List<ModleYuQuanCat> left_data = new ArrayList<>();
    private List<ModelWeiba> right_data = new ArrayList<>();

    /**
     * Next page to request; reset to 1 by a category click or a pull-down, and incremented only
     * after a non-empty brand batch.
     */
    private int page = 1;
    /**
     * Stays 0 until a category is clicked, so the first request sends cat_id 0.
     */
    private int cat_id = 0;
    private int weiba_id = 0;
    /**
     * Title of the selected category, copied into every ad as its type.
     */
    private String cat_name = "";

    /**
     * weiba_id travels in the arguments Bundle and is read back by initIntentData.
     */
    public static FragmentBrandQuanClassify newInstance(int weiba_id) {
        FragmentBrandQuanClassify fragment = new FragmentBrandQuanClassify();
        Bundle args = new Bundle();
        args.putInt("weiba_id", weiba_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initView() {
        isInit = true;
        isCanLoadData();
        lv_left_brand = (ListView) findViewById(R.id.lv_left_brand);
        pull_refresh_list = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // The inner ListView of the pull-to-refresh widget holds the header and the right adapter.
        lv_right_brand = pull_refresh_list.getRefreshableView();
        lv_right_brand.setDivider(null);
        headerView = getLayoutInflater().inflate(R.layout.header_yuquan_brand_classify, null, false);
        fc_ads = (FunctionAdvertise) headerView.findViewById(R.id.fc_ads);
        ccv_ads = (CircularCoverView) headerView.findViewById(R.id.ccv_ads);
        // The header is not selectable and takes position 0, so a click position is one past the
        // data index; the right click handler reads id instead.
        lv_right_brand.addHeaderView(headerView, null, false);

        //初始化左边adapter
        adapterYuQuanBrandClassify1 = new AdapterYuQuanBrandClassify1(getContext(), left_data);
        lv_left_brand.setAdapter(adapterYuQuanBrandClassify1);

        //初始化右边adapter
        adapterYuQuanBrandClassify2 = new AdapterYuQuanBrandClassify2(getContext(), right_data, 0);
        lv_right_brand.setAdapter(adapterYuQuanBrandClassify2);

        initAds();
    }

    private void initAds() {
        //计算广告的宽高
        int ads_width = UnitSociax.getWindowWidth(getContext()) / 4 * 3 - UnitSociax.dip2px(getContext(), 30);
        // Fixed aspect ratio: 720px wide gives (int) 268.56 = 268px high.
        int ads_height = (int) (ads_width * 0.373);

        //初始化广告宽高比
        RelativeLayout.LayoutParams paramsAds = new RelativeLayout.LayoutParams(ads_width, ads_height);
        paramsAds.addRule(RelativeLayout.CENTER_HORIZONTAL);

        // Both views get the same params instance, so the cover view sits exactly over the
        // carousel.
        fc_ads.setLayoutParams(paramsAds);
        ccv_ads.setLayoutParams(paramsAds);

    }

    @Override
    public void initIntentData() {
        if (getArguments() != null) {
            weiba_id = getArguments().getInt("weiba_id", 0);
        }
    }

    @Override
    public void initListener() {
        pull_refresh_list.setOnRefreshListener(this);

        lv_left_brand.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Set back to true in both onSuccess and onFailure, once the category request
                // ends.
                lv_left_brand.setClickable(false);
                ModleYuQuanCat item = left_data.get((int) id);

                // Every category whose cat_id equals the clicked one is checked and all others are
                // unchecked, so duplicated ids stay checked together.
                for (int i = 0; i < left_data.size(); i++) {
                    if (item.getCat_id() == left_data.get(i).getCat_id()) {
                        left_data.get(i).setChecked(true);
                    } else {
                        left_data.get(i).setChecked(false);

                    }
                }

                adapterYuQuanBrandClassify1.notifyDataSetChanged();

                // Resetting to page 1 makes the response replace the right list instead of
                // appending to it.
                page = 1;
                cat_id = item.getCat_id();
                cat_name = item.getTitle();
                loadData();
            }
        });

        lv_right_brand.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(getContext(), ActivityBrandQuanDetail.class);
                // Indexed by id, not position, because position includes the header row.
                intent.putExtra("weiba_id", right_data.get((int) id).getWeiba_id());
                startActivity(intent);

                SDKUtil.UMengSingleProperty(getContext(), "brand_list_n", right_data.get((int) id).getWeiba_name());
                SDKUtil.UMengSingleProperty(getContext(), "brand_tuandui_slide_n", "品牌列表");
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    protected void loadData() {
        Map<String, String> map = new HashMap<>();
        map.put("cat_id", cat_id + "");
        map.put("weiba_id", weiba_id + "");
        map.put("page", page + "");

        // Requests Weiba/newBrandWeiba; the same call serves the first load, category switches,
        // refreshes and paging.
        OKhttpUtils.getInstance().doGet(getContext(), new String[]{"Weiba", "newBrandWeiba"}, map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {

                lv_left_brand.setClickable(true);
                mHasLoadedOnce = true;
                if (pull_refresh_list != null) {
                    pull_refresh_list.onRefreshComplete();
                }

                // One response carries categories, slides and the brand list together.
                YuQuanBean data = JsonUtil.getInstance().getDataObject(response, YuQuanBean.class).getData();

                //设置左边数据
                List<ModleYuQuanCat> cat_list = data.getCat_list();
                // Only the first response that has categories fills the left list, so later pages
                // and category switches never duplicate it. With categories [A, B], A is checked
                // and cat_name becomes A's title.
                if (left_data.size() < 1 && !NullUtil.isListEmpty(cat_list)) {
                    cat_list.get(0).setChecked(true);
                    left_data.addAll(cat_list);
                    adapterYuQuanBrandClassify1.notifyDataSetChanged();
                    cat_name = cat_list.get(0).getTitle();
                }

                //设置广告
                List<ModelAds> slide_info = data.getSlide_info();
                // Each slide is tagged with the current category title and its index, so three
                // slides get positions 0, 1 and 2.
                if (!NullUtil.isListEmpty(slide_info)) {
                    adData.clear();
                    for (int i = 0; i < slide_info.size(); i++) {
                        slide_info.get(i).setAds_type(cat_name);
                        slide_info.get(i).setAd_position(i);
                    }
                    adData.addAll(slide_info);
                    // fc_ads receives the refreshed adData list.
                    fc_ads.initAds(adData);
                    fc_ads.setVisibility(View.VISIBLE);
                    ccv_ads.setVisibility(View.VISIBLE);
                } else {
                    fc_ads.setVisibility(View.GONE);
                    ccv_ads.setVisibility(View.GONE);
                }

                //设置右边数据
                List<ModelWeiba> weiba_list = data.getWeiba_list();
                if (!NullUtil.isListEmpty(weiba_list)) {

                    // Page 1 replaces the list and later pages append to it.
                    if (page == 1) {
                        right_data.clear();
                    }
                    right_data.addAll(weiba_list);
                    adapterYuQuanBrandClassify2.notifyDataSetChanged();
                    // Advancing here means a failed or empty load repeats the same page on the
                    // next pull-up.
                    page += 1;
                    //上拉加载事件是否显示
                    pull_refresh_list.setMode(weiba_list.size() < 20 ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);
                } else {

                    // An empty first page empties the right list. An empty later page keeps the
                    // rows already shown and only turns off pull-up.
                    if (page == 1) {
                        right_data.clear();
                        adapterYuQuanBrandClassify2.notifyDataSetChanged();
                    }
                    //上拉加载事件是否显示
                    pull_refresh_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }

            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // A failure leaves page, the lists and the carousel unchanged and just ends the
                // refresh animation.
                if (pull_refresh_list != null) {
                    pull_refresh_list.onRefreshComplete();
                }
                lv_left_brand.setClickable(true);
            }
        });
    }


    @Override
    protected boolean isPrestrain() {
        return false;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down starts over from page 1, while pull-up reuses the page already advanced by the
        // last success.
        page = 1;
        loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_brand_quan_classify;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cycling check keeps onResume from starting the carousel a second time.
        if (!fc_ads.isCycling()) {
            fc_ads.startCycle();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Auto-cycling stops while the fragment is paused and restarts in onResume.
        fc_ads.stopAutoCycle();
    }
}
