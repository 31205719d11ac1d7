/*
 * Shows a two-pane brand list: the left pane holds categories, and the right pane is a
 * pull-to-refresh list of weiba entries under an ad carousel header. One GET request in loadData
 * fills all three parts. The left list is filled only from the first response. Picking a category
 * resets page, cat_id and cat_name, then reloads. The pull gestures either restart at page 1 or
 * fetch the next page. The page field is advanced only after a non-empty batch, and the list's
 * pull mode is what turns further paging on or off.
 */
package com.dordeno.yulin.t4.android.yuquan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.CategoryOut;
import com.dordeno.yulin.model.CategoryPet;
import com.dordeno.yulin.t4.adapter.AdapterYuQuanBrandClassify2;
import com.dordeno.yulin.t4.adapter.AdapterYuQuanBrandClassifyAll1;
import com.dordeno.yulin.t4.android.fragment.FragmentSociax;
import com.dordeno.yulin.t4.android.function.FunctionAdvertise;
import com.dordeno.yulin.t4.android.js.WebViewActivity;
import com.dordeno.yulin.t4.model.ModelAds;
import com.dordeno.yulin.t4.model.ModelWeiba;
import com.dordeno.yulin.t4.unit.CircularCoverView;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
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
 * 品牌圈—全部
 */

public class FragmentBrandQuanClassifyAll extends FragmentSociax implements PullToRefreshBase.OnRefreshListener2<ListView> {


    private ListView lv_left_brand;
    private ListView lv_right_brand;
    private PullToRefreshListView pull_refresh_list;
    private FunctionAdvertise fc_ads;
    private CircularCoverView ccv_ads;
    /**
     * Ad items kept for the carousel; cleared and refilled on each response that carries slides.
     */
    private ListData<SociaxItem> adData = new ListData<>();
    private EmptyLayout mEmptyLayout;
    private View headerView;
    private AdapterYuQuanBrandClassifyAll1 adapterYuQuanBrandClassifyAll1;
    private List<CategoryPet> left_data = new ArrayList<CategoryPet>();
    private List<ModelWeiba> right_data = new ArrayList<ModelWeiba>();
    private AdapterYuQuanBrandClassify2 adapterYuQuanBrandClassify2;
    /**
     * Next page to request, starting at 1; it goes up by one after each non-empty batch.
     */
    private int page = 1;
    /**
     * Sent as cat_id; 0 until a category is tapped, so the first request never names a category.
     */
    private int cat_id = 0;
    private int id = 0;
    /**
     * Title of the selected category, copied into each slide's ads_type.
     */
    private String cat_name = "";

    /**
     * The id stored here is read back by initIntentData under the same "id" key and sent with
     * every request.
     */
    public static FragmentBrandQuanClassifyAll newInstance(int id) {
        Bundle args = new Bundle();
        args.putInt("id", id);
        FragmentBrandQuanClassifyAll fragment = new FragmentBrandQuanClassifyAll();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_brand_quan_classify;
    }

    @Override
    public void initView() {
        // The inherited isInit flag is set before isCanLoadData runs, so that check sees the view
        // as initialised.
        isInit = true;
        isCanLoadData();

        lv_left_brand = (ListView) findViewById(R.id.lv_left_brand);
        pull_refresh_list = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // The right list is the refreshable view inside the pull-to-refresh wrapper, so the header
        // and adapter go on it.
        lv_right_brand = pull_refresh_list.getRefreshableView();
        lv_right_brand.setDivider(null);

        headerView = getLayoutInflater().inflate(R.layout.header_yuquan_brand_classify, null, false);
        fc_ads = (FunctionAdvertise) headerView.findViewById(R.id.fc_ads);
        ccv_ads = (CircularCoverView) headerView.findViewById(R.id.ccv_ads);
        // The header is added as non-selectable, before the adapter is set on the list.
        lv_right_brand.addHeaderView(headerView, null, false);

        // Both adapters are bound to the same list objects that loadData later mutates, so
        // notifyDataSetChanged is enough to redraw.
        adapterYuQuanBrandClassifyAll1 = new AdapterYuQuanBrandClassifyAll1(getContext(), left_data);
        lv_left_brand.setAdapter(adapterYuQuanBrandClassifyAll1);

        adapterYuQuanBrandClassify2 = new AdapterYuQuanBrandClassify2(getContext(), right_data, 1);
        lv_right_brand.setAdapter(adapterYuQuanBrandClassify2);

        initAds();

        // The empty layout starts hidden and is shown only when page 1 comes back with no weiba.
        mEmptyLayout = (EmptyLayout) findViewById(com.dordeno.tschat.R.id.error_layout);
        mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        mEmptyLayout.setErrorImag(R.drawable.img_no_vip);
        mEmptyLayout.setNoDataContent("暂无品牌入驻");
        mEmptyLayout.setBackGroundColor(com.dordeno.tschat.R.color.white);
        mEmptyLayout.setBtnStyle(com.dordeno.tschat.R.drawable.bg_gradient_round_blue, "入驻品牌", com.dordeno.tschat.R.color.white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("url", "http://cn.mikecrm.com/T2CerAt");
                startActivity(intent);
            }
        });
    }

    private void initAds() {
        // Example: a 1080 px window and 30 dp at density 3 give 1080/4*3 - 90 = 720 px wide and
        // (int)(720*0.373) = 268 px high. The integer division by 4 happens before the multiply.
        int pagerWidth = UnitSociax.getWindowWidth(getContext()) / 4 * 3 - UnitSociax.dip2px(getContext(), 30.0F);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(pagerWidth, (int) (pagerWidth * 0.373));
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        fc_ads.setLayoutParams(params);
        // The carousel and its cover view share one params object, so they overlap exactly.
        ccv_ads.setLayoutParams(params);
    }

    @Override
    public void initIntentData() {
        if (getArguments() != null) {
            id = getArguments().getInt("id", 0);
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        pull_refresh_list.setOnRefreshListener(this);
        lv_left_brand.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Clickability is cleared here and restored in both onSuccess and onFailure of
                // loadData.
                lv_left_brand.setClickable(false);
                // This uses the id argument as an index, so the left adapter's item ids must equal
                // positions in left_data.
                CategoryPet info = left_data.get((int) id);
                // Only entries with the tapped cat_id stay checked, so exactly one category is
                // highlighted when cat_ids are unique.
                for (int i = 0; i < left_data.size(); i++) {
                    if (info.getCat_id() == left_data.get(i).getCat_id()) {
                        left_data.get(i).setChecked(true);
                    } else {
                        left_data.get(i).setChecked(false);
                    }
                }
                adapterYuQuanBrandClassifyAll1.notifyDataSetChanged();
                page = 1;
                cat_id = info.getCat_id();
                cat_name = info.getTitle();

                loadData();
            }
        });

        lv_right_brand.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(getContext(), ActivityBrandQuanDetail.class);
                // The right list has a header, so position counts the header row. The id comes
                // from the wrapped adapter instead, and it must match the index in right_data.
                intent.putExtra("weiba_id", right_data.get((int) (id)).getWeiba_id());
                startActivity(intent);
                // Records two single-property analytics events through SDKUtil: the tapped weiba's
                // name and a fixed list label.
                SDKUtil.UMengSingleProperty(getContext(), "brand_list_n", right_data.get((int) (id)).getWeiba_name());
                SDKUtil.UMengSingleProperty(getContext(), "brand_tuandui_slide_n", "品牌列表");
            }
        });

    }

    @Override
    protected void loadData() {
        Map<String, String> map = new HashMap<>();
        map.put("cat_id", "" + cat_id);
        map.put("id", "" + id);
        map.put("page", "" + page);
        // The page size of 20 must match the 20 used below to decide whether more pages exist.
        map.put("count", "20");
        //获取二级分类、幻灯片和该分类下的微吧列表
        OKhttpUtils.getInstance().doGet(getContext(), new String[]{"Weiba", "recommendBrandWeiba"}, map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int code, JSONObject data) {
                lv_left_brand.setClickable(true);

                mHasLoadedOnce = true;
                if (pull_refresh_list != null) {
                    pull_refresh_list.onRefreshComplete();
                }

                CategoryOut result = JsonUtil.getInstance().getDataObject(data, CategoryOut.class).getData();

                List<CategoryPet> sub_category = result.getSub_category();
                //首次加载时填充左侧分类列表
                if (left_data.size() < 1 && !NullUtil.isListEmpty(sub_category)) {
                    sub_category.get(0).setChecked(true);
                    left_data.addAll(sub_category);
                    adapterYuQuanBrandClassifyAll1.notifyDataSetChanged();
                    cat_name = sub_category.get(0).getTitle();
                }

                //顶部广告轮播
                List<ModelAds> slide_info = result.getSlide_info();
                if (!NullUtil.isListEmpty(slide_info)) {
                    // A response without slides hides the carousel and cover instead of keeping
                    // old ads.
                    adData.clear();
                    for (int i = 0; i < slide_info.size(); i++) {
                        // Each slide is tagged with the current category title and its index, e.g.
                        // three slides get ad_position 0, 1 and 2.
                        slide_info.get(i).setAds_type(cat_name);
                        slide_info.get(i).setAd_position(i);
                    }
                    adData.addAll(slide_info);
                    fc_ads.initAds(adData);
                    fc_ads.setVisibility(View.VISIBLE);
                    ccv_ads.setVisibility(View.VISIBLE);
                } else {
                    fc_ads.setVisibility(View.GONE);
                    ccv_ads.setVisibility(View.GONE);
                }

                List<ModelWeiba> weiba = result.getWeiba();
                if (!NullUtil.isListEmpty(weiba)) {
                    // Page 1 replaces the list, as after a pull-down or category change; later
                    // pages append to it.
                    if (page == 1) {
                        right_data.clear();
                    }
                    right_data.addAll(weiba);
                    adapterYuQuanBrandClassify2.notifyDataSetChanged();
                    page++;
                    // A short batch (fewer than 20) means the last page, so pull-up is disabled. A
                    // full batch keeps both directions on.
                    pull_refresh_list.setMode(weiba.size() < 20 ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);
                    mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                } else {
                    // An empty later page keeps the rows already shown and only turns off pull-up.
                    // An empty page 1 clears the list and shows the no-data layout.
                    if (page == 1) {
                        right_data.clear();
                        adapterYuQuanBrandClassify2.notifyDataSetChanged();
                        mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                    }
                    pull_refresh_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }

            @Override
            public void onFailure(int code, String error) {
                if (pull_refresh_list != null) {
                    pull_refresh_list.onRefreshComplete();
                }
                lv_left_brand.setClickable(true);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The carousel is restarted on resume only if it is not already cycling, and it is stopped
        // again in onPause.
        if (!fc_ads.isCycling()) {
            fc_ads.startCycle();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        fc_ads.stopAutoCycle();
    }

    @Override
    protected boolean isPrestrain() {
        return false;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull-down restarts at page 1, so the response replaces right_data instead of
        // appending.
        page = 1;
        loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull-up reuses the current page, which already points past the last loaded batch.
        loadData();
    }

}
