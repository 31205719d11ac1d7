/*
 * Builds a stamp browser: a horizontal chip list of stamps above a ViewPager holding one
 * FragmentWeiboHome page per stamp. loadData first installs a single 全部 page with stamp id 0. The
 * first JSONObject posted on EventBus, or a later updateData call, swaps in one page per stamp.
 * The pager and the chip list stay in step in both directions: swiping updates the highlighted
 * chip, and tapping a chip moves the pager. curPosition tracks the visible page, so
 * getScrollableView and autoRefresh act on that page.
 */
package com.dordeno.yulin.t4.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dordeno.tschat.widget.SmallDialog;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.ModelStamp;
import com.dordeno.yulin.t4.adapter.AdapterTabsPage;
import com.dordeno.yulin.t4.android.interfaces.OnHomeScrollListener;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.android.widget.recyclerview.RecyclerViewBaseAdapter;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.android.widget.recyclerview.YfListInterface;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Description:图章微吧界面
 */
public class FragmentStampWeibo extends HeaderViewPagerFragment {

    private RefreshLoadMoreRecyclerView rv_stamp_tab;
    private ViewPager mViewPager;

    /**
     * Replaced wholesale whenever the stamp set changes, so pages are always looked up here rather
     * than in a saved reference.
     */
    private AdapterTabsPage secondTabAdapter;//图章分类对应的列表适配器
    private AdapterStampTab adapterStampTab;
    private OnHomeScrollListener onScrollListener;
    private String stampUrl;
    /**
     * Index of the visible page, written by onPageSelected and reset to 0 by updateData; it is
     * used to find the current FragmentWeiboHome.
     */
    private int curPosition;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_stamp_weibo;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so onMessageEvent can receive
        // events for the fragment's whole life, even before its views exist.
        EventBus.getDefault().register(this);
    }

    public static FragmentStampWeibo newInstance(String apiUrl) {
        Bundle bundle = new Bundle();
        bundle.putString("apiUrl", apiUrl);
        FragmentStampWeibo fragment = new FragmentStampWeibo();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initIntentData() {
        // Without arguments stampUrl stays null and every page is created with a null url.
        if (getArguments() == null) {
            return;
        }
        if (getArguments() == null) {
            return;
        }

        stampUrl = getArguments().getString("apiUrl");
    }

    @Override
    public void initView() {
        smallDialog = new SmallDialog(mActivity);
        rv_stamp_tab = (RefreshLoadMoreRecyclerView) findViewById(R.id.rv_stamp_tab);
        mViewPager = (ViewPager) findViewById(R.id.vp_stamp_weibo);
        secondTabAdapter = new AdapterTabsPage(getChildFragmentManager());
        // isInit is set only once the pager, chip list and adapter exist, and isCanLoadData comes
        // after it, because loadData dereferences mViewPager and secondTabAdapter.
        isInit = true;
        isCanLoadData();
    }

    @Override
    protected void loadData() {
        // Stamp id 0 gives a single default page before any stamp list arrives.
        FragmentWeiboHome homeFragment = FragmentWeiboHome.newInstance("stamp_list", stampUrl, 0);
        // The scroll listener must be attached before the page is handed to the adapter;
        // setOnScrollListener after this point affects only pages built later.
        if (onScrollListener != null) homeFragment.setOnScrollListener(onScrollListener);
        secondTabAdapter.addTab("全部", homeFragment);
        mViewPager.setAdapter(secondTabAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeping curPosition current lets getScrollableView and autoRefresh act on the
                // visible page.
                curPosition = position;
                if (adapterStampTab != null) adapterStampTab.setCheckedPosition(position);
                // Scrolls the chip strip so the chip for the newly shown page comes into view.
                rv_stamp_tab.smoothScrollToPosition(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Runs on the main thread because it rebuilds views. It accepts any posted JSONObject, but
     * only the first one is acted on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(JSONObject json) {
        if (!mHasLoadedOnce) {
            final List<ModelStamp> stampList = JsonUtil.getInstance().getDataArrayByName(json, "stamp_list", ModelStamp.class);
            if (!NullUtil.isListEmpty(stampList)) {
                // A new adapter replaces the default single-page one instead of appending to it,
                // so the 全部 page disappears.
                secondTabAdapter = new AdapterTabsPage(getChildFragmentManager());
                for (ModelStamp stamp : stampList) {
                    FragmentWeiboHome homeFragment = FragmentWeiboHome.newInstance("stamp_list", stampUrl, stamp.getStamp_id());
                    secondTabAdapter.addTab(stamp.getStamp_title(), homeFragment);
                    if (onScrollListener != null) homeFragment.setOnScrollListener(onScrollListener);
                }

                mViewPager.setAdapter(secondTabAdapter);
                // An offscreen limit equal to the stamp count keeps every page alive; with 5
                // stamps, all 5 FragmentWeiboHome pages stay loaded while swiping.
                mViewPager.setOffscreenPageLimit(stampList.size());

                adapterStampTab = new AdapterStampTab(mActivity, stampList, rv_stamp_tab);
                WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(mActivity);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                rv_stamp_tab.setLayoutManager(linearLayoutManager);
                adapterStampTab.setOnItemClickListener(new YfListInterface.OnItemClickListener() {
                    @Override
                    public void onItemClick(View itemView, Object itemBean) {
                        ModelStamp modelStamp = (ModelStamp) itemBean;
                        // indexOf maps the tapped model back to its page. Tapping the third chip
                        // gives 2, and onPageSelected then highlights that chip.
                        mViewPager.setCurrentItem(stampList.indexOf(modelStamp));
                        SDKUtil.UMengSingleProperty(mActivity, "home_tab_two_n", modelStamp.getStamp_title());
                    }
                });
                rv_stamp_tab.setHasFixedSize(true);
                rv_stamp_tab.setAdapter(adapterStampTab);
            }
            // Set even when the list is empty or missing, so an empty first event also blocks
            // every later one.
            mHasLoadedOnce = true;
        }
    }

    /**
     * Performs the same rebuild as onMessageEvent but ignores mHasLoadedOnce, so it can repeat. It
     * does nothing before initView has found the views, or when the list is null or empty.
     */
    public void updateData(final List<ModelStamp> stampList) {
        if (mViewPager != null && rv_stamp_tab != null) {
            if (!NullUtil.isListEmpty(stampList)) {
                secondTabAdapter = new AdapterTabsPage(getChildFragmentManager());
                for (ModelStamp stamp : stampList) {
                    FragmentWeiboHome homeFragment = FragmentWeiboHome.newInstance("stamp_list", stampUrl, stamp.getStamp_id());
                    secondTabAdapter.addTab(stamp.getStamp_title(), homeFragment);
                    if (onScrollListener != null) homeFragment.setOnScrollListener(onScrollListener);
                }

                mViewPager.setAdapter(secondTabAdapter);
                // The new adapter starts on its first page, so curPosition is reset to match it.
                curPosition = 0;
                mViewPager.setOffscreenPageLimit(stampList.size());

                adapterStampTab = new AdapterStampTab(mActivity, stampList, rv_stamp_tab);
                WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(mActivity);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                rv_stamp_tab.setLayoutManager(linearLayoutManager);
                adapterStampTab.setOnItemClickListener(new YfListInterface.OnItemClickListener() {
                    @Override
                    public void onItemClick(View itemView, Object itemBean) {
                        ModelStamp modelStamp = (ModelStamp) itemBean;
                        mViewPager.setCurrentItem(stampList.indexOf(modelStamp));
                    }
                });
                rv_stamp_tab.setHasFixedSize(true);
                rv_stamp_tab.setAdapter(adapterStampTab);
            }
        }
    }

    @Override
    protected boolean isPrestrain() {
        return false;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }

    public void setOnScrollListener(OnHomeScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    public View getScrollableView() {
        // Yields null when there are no pages yet, letting the header-scroll logic treat the
        // fragment as having no scrollable content. The cast assumes every page is a
        // FragmentWeiboHome, which holds for every page this class creates.
        if (secondTabAdapter != null && secondTabAdapter.getFragmentAtPosition(curPosition) != null) {
            return ((FragmentWeiboHome) secondTabAdapter.getFragmentAtPosition(curPosition)).getScrollableView();
        }
        return null;
    }

    public void autoRefresh() {
        // Refreshes only the page at curPosition; other loaded pages keep their data.
        if (secondTabAdapter != null && secondTabAdapter.getFragmentAtPosition(curPosition) != null) {
            ((FragmentWeiboHome) secondTabAdapter.getFragmentAtPosition(curPosition)).doAutoRefresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the registration in onCreate, so EventBus does not keep
        // delivering to a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    // 图章标签列表适配器
    class AdapterStampTab extends RecyclerViewBaseAdapter<ModelStamp> {

        /**
         * Defaults to 0, so the first chip is highlighted until the pager reports another page.
         */
        int checkedPosition;

        public AdapterStampTab(Context mContext, List<ModelStamp> mData,
                               RefreshLoadMoreRecyclerView mBaseRecylerView) {
            super(mContext, mData, mBaseRecylerView);
        }

        public void setCheckedPosition(int checkedPosition) {
            this.checkedPosition = checkedPosition;
            // Rebinds every chip, because both the old and the new highlighted chip must change
            // colour.
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stamp_tab, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (NullUtil.isListEmpty(mData)) return;
            ModelStamp model = mData.get(position);
            // Only the chip at checkedPosition is drawn blue; every other chip is gray.
            if (checkedPosition == position) {
                ((ViewHolder) holder).tv_title.setTextColor(FragmentStampWeibo.this.getResources().getColor(com.dordeno.tschat.R.color.bg_text_blue));
            } else {
                ((ViewHolder) holder).tv_title.setTextColor(FragmentStampWeibo.this.getResources().getColor(com.dordeno.tschat.R.color.gray));
            }
            ((ViewHolder) holder).tv_title.setText(model.getStamp_title());
            // The bound model is stored on the item view as its tag.
            holder.itemView.setTag(model);
        }

        private class ViewHolder extends RecyclerView.ViewHolder {
            private TextView tv_title;

            public ViewHolder(View itemView) {
                super(itemView);
                tv_title = (TextView) itemView.findViewById(com.dordeno.tschat.R.id.tv_title);
            }
        }
    }
}
