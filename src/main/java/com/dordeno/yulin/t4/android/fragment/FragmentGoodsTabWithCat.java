/*
 * Shows a horizontal strip of category tabs above a ViewPager that holds one goods page per
 * category. initIntentData reads the endpoint from the arguments, and initData posts to it. The
 * first successful reply fills the strip, builds one FragmentSearchGoods per category and starts
 * loading the first one. Swiping pages and tapping tabs both keep the checked flag and cat_id_2 on
 * the same category. The scroll, refresh and jump calls are passed on to the page now shown.
 */
package com.dordeno.yulin.t4.android.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.CommonBean;
import com.dordeno.yulin.model.WeibaCatGoodsBean;
import com.dordeno.yulin.t4.adapter.AdapterTabsPage;
import com.dordeno.yulin.t4.adapter.AdapterWeibaCatGoods;
import com.dordeno.yulin.t4.android.search.FragmentSearchGoods;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.model.ModleYuQuanCat;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FragmentGoodsTabWithCat extends HeaderViewPagerFragment {
    @BindView(R.id.rv_tab)
    RecyclerView rv_tab;
    @BindView(R.id.empty_layout)
    EmptyLayout empty_layout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    /**
     * Sent as the request's page parameter; nothing here changes it from 1, so initData always
     * asks for the first page.
     */
    private int page = 1;
    private List<CommonBean> datas = new ArrayList<CommonBean>();
    /**
     * Id of the selected category; it is 0 until the first successful reply, and the success
     * handler builds the tabs only while it is still 0.
     */
    private int cat_id_2 = 0;
    private List<ModleYuQuanCat> tabList = new ArrayList<>();
    private AdapterTabsPage adapterTabsPage;
    private int type = 0;
    /**
     * Endpoint given through newInstance; it is both posted to here and handed on to every child
     * page.
     */
    private String apiUrl;
    private AdapterWeibaCatGoods adapterWeibaCatGoods;


    /**
     * Stores the endpoint under the key "apiUrl", which initIntentData reads back; a fragment made
     * with the plain constructor keeps apiUrl null.
     */
    public static FragmentGoodsTabWithCat  newInstance(String apiUrl){
        Bundle bundle = new Bundle();
        bundle.putString("apiUrl", apiUrl);
        FragmentGoodsTabWithCat fragmentSearch = new FragmentGoodsTabWithCat();
        fragmentSearch.setArguments(bundle);
        return fragmentSearch;
    }

    @Override
    public void initView() {
        LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_tab.setLayoutManager(layoutManager);
        adapterWeibaCatGoods = new AdapterWeibaCatGoods(getActivity(), tabList, false);
        adapterWeibaCatGoods.setHasStableIds(true);
        // With no item animator, redrawing the strip after each selection change shows no change
        // animation.
        rv_tab.setItemAnimator(null);
        rv_tab.setAdapter(adapterWeibaCatGoods);
        // Uses the child fragment manager, so the goods pages are tied to this fragment rather
        // than to the activity.
        adapterTabsPage = new AdapterTabsPage(getChildFragmentManager());
        viewPager.setAdapter(adapterTabsPage);
    }

    @Override
    public void initIntentData() {
        if (getArguments() != null){
            Bundle bundle = getArguments();
            apiUrl = bundle.getString("apiUrl");
        }
    }

    @Override
    public void initListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                List<ModleYuQuanCat> tabList = adapterWeibaCatGoods.getData();
                if (cat_id_2 != tabList.get(position).getCat_id()){
                    cat_id_2 = tabList.get(position).getCat_id();
                }
                for (ModleYuQuanCat bean: tabList) {
                    bean.setChecked(false);
                }
                tabList.get(position).setChecked(true);
                adapterWeibaCatGoods.setNewData(tabList);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        adapterWeibaCatGoods.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<ModleYuQuanCat> tabList = adapter.getData();
                if (cat_id_2 != tabList.get(position).getCat_id()){
                    cat_id_2 = tabList.get(position).getCat_id();
                }
                for (ModleYuQuanCat bean: tabList) {
                    bean.setChecked(false);
                }
                tabList.get(position).setChecked(true);
                adapterWeibaCatGoods.setNewData(tabList);
                viewPager.setCurrentItem(position);
            }
        });

    }

    @Override
    public void initData() {
        Map<String, String> params = new HashMap<String, String>();
        // Values are sent as strings, so page 1 goes out as "1".
        params.put("page", page+"");
        // The reply is handled by responseHandlerWithCat below.
        OKhttpUtils.getInstance().doPost(mActivity, apiUrl, params,responseHandlerWithCat);
    }


    JsonResponseHandler responseHandlerWithCat = new JsonResponseHandler() {
        @Override
        public void onSuccess(int statusCode, JSONObject response) {
            empty_layout.setErrorType(EmptyLayout.HIDE_LAYOUT);
            UnitSociax.hideDialog(smallDialog);

            // A reply that fails the success check only hides the loading views, and
            // mHasLoadedOnce is left as it was.
            if (JsonUtil.getInstance().isSuccess(response)) {
                mHasLoadedOnce = true;
                BaseResponse<WeibaCatGoodsBean> baseResponse = JsonUtil.getInstance().getDataObject(response, WeibaCatGoodsBean.class);
                baseResponse.getData().getGoods_list();

                // Only the first load builds tabs: the category list becomes the strip, its first
                // entry is checked and selected, and one FragmentSearchGoods per category is added
                // in list order, so page i shows category i. Example: categories with ids 5 and 9
                // give two pages, cat_id_2 becomes 5 and page 0 starts loading.
                if (cat_id_2 == 0){
                    tabList = baseResponse.getData().getCat_list();
                    tabList.get(0).setChecked(true);
                    adapterWeibaCatGoods.setNewData(tabList);
                    cat_id_2 = tabList.get(0).getCat_id();

                    FragmentSearchGoods mFragment;
                    for (ModleYuQuanCat t:tabList) {
                        mFragment = FragmentSearchGoods.newInstance(apiUrl, t.getCat_id());
                        adapterTabsPage.addTab("", mFragment);
                    }
                    adapterTabsPage.notifyDataSetChanged();
                    viewPager.setCurrentItem(0);
                    // The page is looked up through the adapter after notifyDataSetChanged, so
                    // loadData is called on the page now at index 0.
                    FragmentSearchGoods fragment = (FragmentSearchGoods) adapterTabsPage.getFragmentAtPosition(viewPager.getCurrentItem());
                    fragment.loadData();
                }
            }
        }

        @Override
        public void onFailure(int statusCode, String error_msg) {
            empty_layout.setErrorType(EmptyLayout.HIDE_LAYOUT);
            UnitSociax.hideDialog(smallDialog);
            // A failed request leaves any existing tabs as they were and shows the network failure
            // message.
            ToastUtils.showToastWithImg(mActivity, mActivity.getResources().getString(R.string.net_fail), 30);
        }
    };

    @Override
    public View getScrollableView() {
        // Returns null until the adapter exists and holds a page at the current index, for example
        // before the first reply arrives.
        if(adapterTabsPage != null && adapterTabsPage.getFragmentAtPosition(viewPager.getCurrentItem()) != null) {
            return ((FragmentSearchGoods)
                    adapterTabsPage.getFragmentAtPosition(viewPager.getCurrentItem())).getScrollableView();
        }
        return null;
    }

    /**
     * Passes a refresh on to the page now shown; the tabs must already be built, since the page is
     * looked up by the current index.
     */
    public void catRefresh() {
        FragmentSearchGoods fragment = (FragmentSearchGoods)
                adapterTabsPage.getFragmentAtPosition(viewPager.getCurrentItem());
        fragment.catRefresh();
    }

    /**
     * Scrolls the list of the page now shown to the given item position.
     */
    public void scrollToPosition(int position){
        FragmentSearchGoods fragment = ((FragmentSearchGoods)
                adapterTabsPage.getFragmentAtPosition(viewPager.getCurrentItem()));
        fragment.getRecyclerView().scrollToPosition(position);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_goods_tab_with_cat;
    }
}
