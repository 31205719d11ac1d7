/*
 * Lets the user pick one goods item from either a showcase tab (mStatus 0) or a shop tab (mStatus
 * 1) and returns it to the caller through setResult. Both tabs are FragmentDaRenChooseGoods
 * instances; the shop one can call back to set isShowTips. The page listener tracks currentPage,
 * recolours the tab titles, and on the shop tab may show a tip dialog, which is suppressed once
 * the user taps its button. The right title button takes the chosen data of the current tab, picks
 * the checked item, and finishes with type 2 for showcase or 1 for shop, or shows a toast if
 * nothing is checked.
 */
package com.dordeno.yulin.t4.android.commoditynew.commissionpromotion;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.CommonBean;
import com.dordeno.yulin.t4.adapter.AdapterTabsPage;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.commoditynew.goodsmanager.FragmentDaRenChooseGoods;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.PagerSlidingTabStrip;
import com.dordeno.yulin.utils.NullUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivityDaRenChooseGoods extends ThinksnsAbscractActivity {

    private ViewPager viewPager;
    private PagerSlidingTabStrip pagerSlidingTabStrip;
    private AdapterTabsPage adapter;
    private FragmentDaRenChooseGoods showcaseFragment,shopFragment;
    /**
     * Written only by onPageSelected and read by the confirm button to decide which fragment's
     * selection to return.
     */
    private int currentPage = 0;//当前的页
    /**
     * Turned on only by the shop fragment's callback, and the shop-tab tip needs it to be true.
     */
    private boolean isShowTips = false;//是否展示开通提示

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        initView();
    }

    private void initView() {
        pagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        pagerSlidingTabStrip.setTabBackground(0);
        pagerSlidingTabStrip.setTypeface(null, Typeface.NORMAL);
        showcaseFragment = new FragmentDaRenChooseGoods();
        Bundle bundle0 = new Bundle();
        bundle0.putInt("mStatus", 0);
        showcaseFragment.setArguments(bundle0);
        shopFragment = new FragmentDaRenChooseGoods();
        Bundle bundle1 = new Bundle();
        bundle1.putInt("mStatus", 1);
        shopFragment.setArguments(bundle1);
        // The callback is registered before the fragment goes into the pager, so it is in place
        // before the shop fragment can report anything.
        shopFragment.setOnCallDataLisener(new FragmentDaRenChooseGoods.OnCallDataLisener() {
            @Override
            public void showTipsCallBack() {
                isShowTips = true;
            }
        });
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        adapter = new AdapterTabsPage(getSupportFragmentManager());
        adapter.addTab("橱窗商品", showcaseFragment).addTab("店铺商品", shopFragment);

        viewPager.setAdapter(adapter);
        pagerSlidingTabStrip.setViewPager(viewPager);
        // The strip's first child holds one TextView per tab; the listener below recolours these.
        LinearLayout tabsContainer = (LinearLayout) pagerSlidingTabStrip.getChildAt(0);
        ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int p, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int p) {
                currentPage = p;
                int count = tabsContainer.getChildCount();
                for (int i = 0; i < count; i++) {
                    TextView tv = (TextView) tabsContainer.getChildAt(i);
                    tv.setTextColor(getResources().getColor(
                            (p == i) ? com.dordeno.tschat.R.color.color_of_cursor : com.dordeno.tschat.R.color.text_666));
                }
                // The tip needs all three conditions: the shop fragment asked for it, the shop tab
                // is selected, and the stored flag is still false. Tapping "我知道了" sets that flag,
                // so the tip is not shown again.
                if (isShowTips&&p==1&&!PreferenceUtils.getBoolean("isShowXiaoDianTips",false)){
                    PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(ActivityDaRenChooseGoods.this);
                    builder.setMessage("开通星河小店，才能开启店铺带货功能哦~（请前往“我的-创作中心”页面进行开通）",16);
                    builder.setNegativeButton("我知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            PreferenceUtils.put("isShowXiaoDianTips",true);
                        }
                    });
                    builder.create();
                }
            }

        };
        // Called before the listener is registered, so currentPage starts at 0 and the first tab
        // is coloured; with p equal to 0 no tip can appear here.
        onPageChangeListener.onPageSelected(0);
        pagerSlidingTabStrip.setOnPageChangeListener(onPageChangeListener);
    }

    @Override
    public String getTitleCenter() {
        return "选择商品";
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(this, com.dordeno.tschat.R.drawable.img_back, "确定");
    }

    @Override
    public View.OnClickListener getRightListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<CommonBean> commonBeans = new ArrayList<>();
                if (currentPage == 0) {
                    commonBeans.addAll(showcaseFragment.getChooseData());
                } else {
                    commonBeans.addAll(shopFragment.getChooseData());
                }
                CommonBean commonBean = null;
                if (!NullUtil.isListEmpty(commonBeans)) {
                    // The loop has no break, so if several items are checked the last checked one
                    // is returned.
                    for (int i = 0; i < commonBeans.size(); i++) {
                        if (commonBeans.get(i).isSign_check()) {
                            commonBean = commonBeans.get(i);
                        }
                    }
                }
                if (commonBean != null) {
                    Intent intent = new Intent();
                    intent.putExtra("CommonBean", commonBean);
                    // The result type is the reverse of the tab's mStatus: the showcase tab
                    // (mStatus 0) returns 2 and the shop tab (mStatus 1) returns 1.
                    if (currentPage == 0) {
                        intent.putExtra("type", 2);
                    } else {
                        intent.putExtra("type", 1);
                    }
                    ActivityDaRenChooseGoods.this.setResult(RESULT_OK, intent);
                    ActivityDaRenChooseGoods.this.finish();
                } else {
                    // With no checked item the screen stays open and no result is set.
                    ToastUtils.showToastWithImg(ActivityDaRenChooseGoods.this, "请选择商品", 20);
                }
            }
        };
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_tab_viewpager;
    }
}
