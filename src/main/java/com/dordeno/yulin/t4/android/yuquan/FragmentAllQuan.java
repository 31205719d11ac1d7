/*
 * Hosts the circle pages by category: a horizontal tab strip (rv_tab) above a ViewPager of
 * FragmentQuanListNew pages. On the first initView the pager holds one default page built with (0,
 * 0). A CategoryOut event from EventBus rebuilds the tabs and one page per content category, and
 * stores the user's subscriptions in list_top for getList_top. Tab clicks move the pager, and page
 * changes scroll to and check the matching tab. A ModelUser event, or scrollToTopAndRefresh(true),
 * puts back the single default page.
 */
package com.dordeno.yulin.t4.android.yuquan;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.CategoryOut;
import com.dordeno.yulin.model.CategoryPet;
import com.dordeno.yulin.t4.adapter.AdapterTabWords;
import com.dordeno.yulin.t4.adapter.AdapterTabsPage;
import com.dordeno.yulin.t4.android.fragment.FragmentSociax;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.android.widget.recyclerview.YfListInterface;
import com.dordeno.yulin.t4.model.ModelUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentAllQuan extends FragmentSociax {
    private ViewPager vp_yuquan;
    private AdapterTabsPage pagerAdapter;
    private RefreshLoadMoreRecyclerView rv_tab;
    private AdapterTabWords adapterTab;
    /**
     * Each entry holds the keys "weiba_id", "name" and "img"; the list is rebuilt on every
     * CategoryOut event.
     */
    private ArrayList<Map<String, Object>> list_top = new ArrayList<>();  //我的订阅
    /**
     * Makes sure the default single-page adapter is built only on the first initView call.
     */
    private boolean isFirstView = true;

    static public FragmentAllQuan newInstance() {
        return new FragmentAllQuan();
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        // Registered here and unregistered in onDestroy. The view is made again when the circles
        // tab rebuilds its pages, and EventBus throws if the same instance registers twice.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        vp_yuquan = (ViewPager) findViewById(R.id.vp_yuquan);
        rv_tab = (RefreshLoadMoreRecyclerView) findViewById(R.id.rv_tab);
        LinearLayoutManager manager = new WrapContentLinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_tab.setLayoutManager(manager);

        rv_tab.setHasFixedSize(true);
        if (isFirstView) {
            pagerAdapter = new AdapterTabsPage(getChildFragmentManager());
            FragmentQuanListNew fqln = FragmentQuanListNew.newInstance(0, 0);
            pagerAdapter.addTab("", fqln);
            vp_yuquan.setAdapter(pagerAdapter);
            isFirstView = false;
        }

        // Keeps the tab strip in step with swipes by scrolling to the new position and checking
        // that tab; adapterTab is set in initTabAndFragments.
        vp_yuquan.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                vp_yuquan.setCurrentItem(position);
                rv_tab.smoothScrollToPosition(position);
                adapterTab.setCheckedPosition(position);

            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_yuquan_all;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void initTabAndFragments(CategoryOut categoryOut) {
        // Cleared first so that each event replaces the subscription list instead of adding to it.
        list_top.clear();
        for (int i = 0; i < categoryOut.getMy_subscribe().size(); i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("weiba_id", categoryOut.getMy_subscribe().get(i).getWeiba_id());
            map.put("name", categoryOut.getMy_subscribe().get(i).getWeiba_name_short());
            map.put("img", categoryOut.getMy_subscribe().get(i).getAvatar_middle());

            list_top.add(map);
        }
        // The tab strip lists the content categories, not the subscriptions gathered above.
        adapterTab = new AdapterTabWords(getActivity(), categoryOut.getContent_category(), rv_tab, true);
        rv_tab.setAdapter(adapterTab);
        adapterTab.setOnItemClickListener(new YfListInterface.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object o) {
                CategoryPet model = (CategoryPet) o;
                // Maps the clicked category back to its index in the category list, which is also
                // its page index, because the pages below are created in the same order.
                vp_yuquan.setCurrentItem(categoryOut.getContent_category().indexOf(model));
            }
        });

        // Built as a new adapter; each page gets its category id and its position.
        pagerAdapter = new AdapterTabsPage(getChildFragmentManager());
        for (int i = 0; i < categoryOut.getContent_category().size(); i++) {
            FragmentQuanListNew fqln = FragmentQuanListNew.newInstance(categoryOut.getContent_category().get(i).getId(), i);
            pagerAdapter.addTab("", fqln);
        }
        // The offscreen limit equals the number of categories, so every page stays alive: with 5
        // categories the limit is 5.
        vp_yuquan.setOffscreenPageLimit(categoryOut.getContent_category().size());
        vp_yuquan.setAdapter(pagerAdapter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshYuQuanIndex(ModelUser modelUser) {
        // Puts back the single default page, the same way scrollToTopAndRefresh(true) does.
        pagerAdapter = new AdapterTabsPage(getChildFragmentManager());
        FragmentQuanListNew fqln = FragmentQuanListNew.newInstance(0, 0);
        pagerAdapter.addTab("", fqln);
        vp_yuquan.setAdapter(pagerAdapter);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initIntentData() {

    }

    public void clear() {
        // Detaches the pager's adapter; the page adapter field itself is left in place.
        vp_yuquan.setAdapter(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView.
        EventBus.getDefault().unregister(this);
    }

    public ArrayList<Map<String, Object>> getList_top() {
        return list_top;
    }

    public void scrollToTopAndRefresh(boolean refresh) {
        // Does nothing when refresh is false; when it is true, the pager goes back to the single
        // default page.
        if (refresh) {
            pagerAdapter = new AdapterTabsPage(getChildFragmentManager());
            FragmentQuanListNew fqln = FragmentQuanListNew.newInstance(0, 0);
            pagerAdapter.addTab("", fqln);
            vp_yuquan.setAdapter(pagerAdapter);
        }
    }
}
