/*
 * Shows search results as a ViewPager of seven child fragments with a tab strip bound to it; six
 * of the pages get the search string in their arguments. When a page is selected, the current text
 * of the search activity's edit box replaces the stored string, is saved to history, and is passed
 * to that page's doSearch, and then the tab colors are updated. toSearch and backTotop forward to
 * whichever page is current, and both do nothing until initView has built the pager. A "type"
 * argument of 5 opens the pager on the topic page.
 */
package com.dordeno.yulin.t4.android.search;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.adapter.AdapterTabsPageSpecial;
import com.dordeno.yulin.t4.android.interfaces.OnWeiboListScrollListener;
import com.dordeno.yulin.t4.android.widget.PagerSlidingTabStrip;
import com.dordeno.yulin.t4.unit.UnitSociax;

/**
 * 搜索结果
 */
public class FragmentSearchResult extends Fragment implements OnWeiboListScrollListener {
    /**
     * Cached across onCreateView calls so the pager, adapter and tabs are built only once per
     * fragment instance.
     */
    private View view;
    private PagerSlidingTabStrip tabs;
    private ViewPager vp_search_result;
    private AdapterTabsPageSpecial tabsAdapter;
    /**
     * Overwritten in onCreate when arguments exist; Bundle.getString gives null if the
     * "search_str" key is absent, so this can become null.
     */
    private String search_str = "";
    /**
     * Read from arguments; 5 selects page index 4 during initView, and the value is also handed on
     * to the user page.
     */
    private int type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();

        if (bundle != null) {
            search_str = bundle.getString("search_str");
            type = bundle.getInt("type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // On a later call the cached view is reused, but it must first be detached from its old
        // parent, because Android throws if a view that already has a parent is added to a new
        // one.
        if (view == null) {
            view = inflater.inflate(R.layout.common_tab_viewpager, null);
            initView();
        } else {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }

        return view;
    }

    /**
     * 初始化页面
     */
    private void initView() {
        tabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
        vp_search_result = (ViewPager) view.findViewById(R.id.viewpager);
        // Keeps up to three pages on each side of the current one alive instead of destroying
        // them.
        vp_search_result.setOffscreenPageLimit(3);

        tabsAdapter = new AdapterTabsPageSpecial(getChildFragmentManager());

        FragmentSearchZongheNew fragmentSearchZonghe = new FragmentSearchZongheNew();
        fragmentSearchZonghe.setViewPager(vp_search_result);
        Bundle zonghebundle = new Bundle();
        zonghebundle.putString("search_str", search_str);
        fragmentSearchZonghe.setArguments(zonghebundle);

        FragmentSearchGoods fragmentSearchGoods = new FragmentSearchGoods(); //商品
        Bundle goodsBundle = new Bundle();
        goodsBundle.putString("search_str", search_str);
        fragmentSearchGoods.setArguments(goodsBundle);
        FragmentSearchBaiKe fragmentSearchBaiKe = new FragmentSearchBaiKe(); //百科
        Bundle baiKeBundle = new Bundle();
        baiKeBundle.putString("search_str", search_str);
        fragmentSearchBaiKe.setArguments(baiKeBundle);
        FragmentSearchWeibo fragmentSearchWeibo = new FragmentSearchWeibo(); //微博
        Bundle weiboBundle = new Bundle();
        weiboBundle.putString("search_str", search_str);
        fragmentSearchWeibo.setArguments(weiboBundle);

        FragmentSearchTopic fragmentSearchTopic = new FragmentSearchTopic();
        //用户
        FragmentSearchFriends fragmentSearchUser = new FragmentSearchFriends();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("search_str", search_str);
        fragmentSearchUser.setArguments(bundle);

        //圈子
        FragmentSearchQuanZi fragmentSearchQuanZi = new FragmentSearchQuanZi();
        Bundle quanZiBundle = new Bundle();
        quanZiBundle.putString("search_str", search_str);
        fragmentSearchQuanZi.setArguments(quanZiBundle);

        // Insertion order fixes the page indices: 0 综合, 1 百科, 2 圈子, 3 帖子, 4 话题, 5 用户, 6 商品. The
        // type 5 check below depends on the topic page staying at index 4.
        tabsAdapter.addTab("综合", fragmentSearchZonghe)
                .addTab("百科", fragmentSearchBaiKe)
                .addTab("圈子", fragmentSearchQuanZi)
                .addTab("帖子", fragmentSearchWeibo)
                .addTab("话题", fragmentSearchTopic)
                .addTab("用户", fragmentSearchUser)
                .addTab("商品", fragmentSearchGoods);


        vp_search_result.setAdapter(tabsAdapter);

        tabs.setTypeface(null, Typeface.NORMAL);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabs.getLayoutParams();
        // Sets a 12dp margin, converted to pixels, on the left and right of the strip.
        params.setMargins(UnitSociax.dip2px(getActivity(),12), 0, UnitSociax.dip2px(getActivity(),12), 0);
        tabs.setLayoutParams(params);
        tabs.setViewPager(vp_search_result);
        // With type 5, the pager starts on the topic page, so the manual selection below searches
        // that page first.
        if (type == 5) {
            vp_search_result.setCurrentItem(4);
        }
        // Assumes the strip's first child is the row holding the tab TextViews. It must be
        // assigned before the manual onPageSelected call below, because switchTabColor reads it.
        tabsContainer = (LinearLayout) tabs.getChildAt(0);
        ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // The search box's text, trimmed, takes priority over the stored search_str. If
                // the activity has no edit box, the stored string is searched unchanged.
                EditText editText = ActivitySearch.getInstance().getEditText();
                if (null != editText) {
                    search_str = editText.getText().toString().trim();
                    UnitSociax.hideSoftKeyboard(getActivity(), editText);
                    UnitSociax.saveHistory(search_str, "lei_search", 5);
                }
                // Casts without a check, so every page added above must implement
                // OnFragmentSearchListener, or selecting it throws ClassCastException.
                OnFragmentSearchListener fragment = (OnFragmentSearchListener) tabsAdapter.getItem(arg0);
                fragment.doSearch(search_str);

                switchTabColor(arg0);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        };
        // 手动触发第一页的选中逻辑
        pageChangeListener.onPageSelected(vp_search_result.getCurrentItem());
        tabs.setOnPageChangeListener(pageChangeListener);
    }

    /**
     * Null until initView runs; switchTabColor would throw if called before then.
     */
    private LinearLayout tabsContainer;

    /**
     * Gives the tab at position the blue color and every other tab the gray one. Each child must
     * be a TextView for the cast to succeed.
     */
    private void switchTabColor(int position) {
        int tabCount = tabsContainer.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            TextView ll = (TextView) tabsContainer.getChildAt(i);
            ll.setTextColor(getResources().getColor((position == i) ? com.dordeno.tschat.R.color.bg_text_blue : com.dordeno.tschat.R.color.text_666));
        }
    }

    // 刷新搜索结果页面
    public void toSearch(String key) {
        // Stored before the guards, so a call made before the view exists still takes effect:
        // initView later puts this key into the pages' arguments.
        search_str = key;

        if (null == tabs) {
            return;
        }

        if (null == tabsAdapter) {
            return;
        }

        if (null == vp_search_result) {
            return;
        }

        int position = vp_search_result.getCurrentItem();

        if (position < 0) {
            return;
        }

        // Unlike onPageSelected, this forwards only when the page actually implements the
        // listener, so other pages are skipped silently.
        Fragment fragment = tabsAdapter.getItem(position);
        if (fragment instanceof OnFragmentSearchListener) {
            OnFragmentSearchListener listener = (OnFragmentSearchListener) fragment;
            listener.doSearch(key);
        }
    }


    @Override
    public int getTitleHeight() {
        return ActivitySearch.getInstance().getTitleHeight();
    }

    @Override
    public int getTabHeight() {
        // Returns the activity's title height, the same value as getTitleHeight.
        return ActivitySearch.getInstance().getTitleHeight();
    }

    @Override
    public void onTitleHide() {

    }

    @Override
    public void onTitleShow() {

    }

    /**
     * Scrolls the current page back to the top when that page implements ToTopListener; otherwise
     * it does nothing.
     */
    public void backTotop() {
        if (null == tabs) {
            return;
        }

        if (null == tabsAdapter) {
            return;
        }

        if (null == vp_search_result) {
            return;
        }

        int position = vp_search_result.getCurrentItem();
        if (position < 0) {
            return;
        }

        Fragment fragment = tabsAdapter.getItem(position);
        if (fragment instanceof ToTopListener) {
            ToTopListener listener = (ToTopListener) fragment;
            listener.backToTop();
        }
    }

    /**
     * Implemented by pages that can return to the top of their list when backTotop targets them.
     */
    public interface ToTopListener {
        void backToTop();
    }

}
