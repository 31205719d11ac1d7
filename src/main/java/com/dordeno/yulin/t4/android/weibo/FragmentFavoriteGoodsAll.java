/*
 * Hosts two favorite-goods lists in a ViewPager. The "商城" list is at page 0 and the "二手交易" list at
 * page 1. The tv_1 and tv_2 labels act as tab headers: tapping one moves the pager to its page,
 * and selecting a page swaps the two labels' background and text color. initView must run before
 * initListener because the listeners attach to the views and pager that initView creates.
 */
package com.dordeno.yulin.t4.android.weibo;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.adapter.AdapterTabsPage;
import com.dordeno.yulin.t4.android.fragment.FragmentSociax;

/**
 * 我喜欢的商品-全部
 */
public class FragmentFavoriteGoodsAll extends FragmentSociax {

    private ViewPager vp_goods;
    private AdapterTabsPage adapter;
    private TextView tv_1,tv_2;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_favorite_goods_all;
    }

    @Override
    public void initView() {
        tv_1 = (TextView) findViewById(R.id.tv_1);
        tv_2 = (TextView) findViewById(R.id.tv_2);
        vp_goods = (ViewPager) findViewById(R.id.vp_goods);
        // With only two pages, a limit of 1 keeps both child fragments alive, so switching tabs
        // does not reload either list.
        vp_goods.setOffscreenPageLimit(1);
        adapter = new AdapterTabsPage(getChildFragmentManager());
        FragmentFavoriteGoodsNew fragmentFavoriteGoodsNew = new FragmentFavoriteGoodsNew();
        FragmentFavoriteMallGoodsNew fragmentFavoriteMallGoodsNew = new FragmentFavoriteMallGoodsNew();
        // Only the mall list is given a "tab_id" argument of 1; the second-hand list is created
        // with no arguments.
        Bundle bundle = new Bundle();
        bundle.putInt("tab_id", 1);
        fragmentFavoriteMallGoodsNew.setArguments(bundle);
        // The order of addTab sets the page index, so the mall list is page 0 to match tv_1 and
        // the second-hand list is page 1 to match tv_2.
        adapter.addTab("商城", fragmentFavoriteMallGoodsNew);
        adapter.addTab("二手交易", fragmentFavoriteGoodsNew);
        vp_goods.setAdapter(adapter);



    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        vp_goods.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                // Exactly one label gets the highlighted stroke background and blue text while the
                // other is reset. The colors come from the com.dordeno.tschat resource class, not
                // from the imported R.
                if (position==0){
                    tv_1.setBackgroundResource(R.drawable.stroke_bg_light_blue);
                    tv_2.setBackgroundResource(R.drawable.transparent);
                    tv_1.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.bg_text_blue));
                    tv_2.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_666));
                } else if (position == 1){
                    tv_2.setBackgroundResource(R.drawable.stroke_bg_light_blue);
                    tv_1.setBackgroundResource(R.drawable.transparent);
                    tv_2.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.bg_text_blue));
                    tv_1.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_666));
                }
            }
        });
        tv_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter is set at the same time the pager is built, so this check only
                // guards against a click arriving before initView has run.
                if (adapter != null) {
                    vp_goods.setCurrentItem(0);
                }
            }
        });
        tv_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null) {
                    vp_goods.setCurrentItem(1);
                }
            }
        });
    }

    @Override
    public void initIntentData() {

    }


}
