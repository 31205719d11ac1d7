/*
 * Hosts two coupon-plan forms as ViewPager tabs and sends the title bar's save button to whichever
 * form is showing. Both fragments are created once in initFragments. Each receives an "mStatus"
 * argument, 0 for the first tab and 1 for the second, and the tab strip recolours its labels on
 * page change. An activity result with request code 1 and RESULT_OK is forwarded to the first
 * tab's fragment, but only while that tab is current.
 */
package com.dordeno.yulin.t4.android.commoditynew.coupon;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dordeno.tschat.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.t4.adapter.AdapterTabsPage;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.widget.PagerSlidingTabStrip;

/*
 * @Description: 优惠券发放计划设置
 */
public class ActivityCouponSetUp extends ThinksnsAbscractActivity {

    /**
     * Holds the index of the last selected page, set in onPageSelected.
     */
    private int state;
    private ViewPager vp_coupon;
    private LinearLayout tabsContainer;
    private PagerSlidingTabStrip tabs;
    private AdapterTabsPage tabsAdapter;
    private FragmentCouponGoodsSetUp fGoods;
    private FragmentCouponFullSetUp fFull;

    @Override
    protected CustomTitle setCustomTitle() {
        //标题栏
        return new LeftAndRightTitle(ActivityCouponSetUp.this, R.drawable.img_back, "保存");
    }

    @Override
    public View.OnClickListener getRightListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //保存当前页的优惠券
                if(vp_coupon.getCurrentItem()==0){
                    fGoods.commitData();
                }else{
                    fFull.commitData();
                }
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initFragments();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes, or results that are not RESULT_OK, are only passed to
        // super.
        if(requestCode==1&&resultCode==RESULT_OK){
            if(vp_coupon.getCurrentItem()==0){
                fGoods.backget(data);
            }
        }
    }

    private void initView() {
        vp_coupon = (ViewPager) findViewById(com.dordeno.yulin.android.R.id.viewpager);
        tabs = (PagerSlidingTabStrip) findViewById(com.dordeno.yulin.android.R.id.tabs);
        tabs.setTypeface(null, Typeface.NORMAL);
        tabs.setTabBackground(0);
    }

    private void initFragments() {
        tabsAdapter = new AdapterTabsPage(getSupportFragmentManager());

        //无门槛券
        fGoods = new FragmentCouponGoodsSetUp();
        Bundle bundle=new  Bundle();
        bundle.putInt("mStatus", 0);
        fGoods.setArguments(bundle);


        //满减券
        fFull = new FragmentCouponFullSetUp();
        Bundle succeedBundle=new  Bundle();
        succeedBundle.putInt("mStatus", 1);
        fFull.setArguments(succeedBundle);



        tabsAdapter.addTab("无门槛券", fGoods)
                .addTab("满减券", fFull)
        ;

        // With two pages, a limit of 2 keeps both fragments attached, so either one can receive
        // commitData or backget when the other tab is showing.
        vp_coupon.setOffscreenPageLimit(2);
        vp_coupon.setAdapter(tabsAdapter);
        tabs.setViewPager(vp_coupon);
        // Read after setViewPager, because the strip's tab views are the children of this first
        // child.
        tabsContainer = (LinearLayout) tabs.getChildAt(0);

        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int index) {
                switchTabColor(index);
                state = index;
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    private void switchTabColor(int index) {
        int childCount = tabsContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            TextView child = (TextView) tabsContainer.getChildAt(i);
            // Each child is cast to TextView. The selected index gets the blue colour and every
            // other tab gets the grey one.
            child.setTextColor(getResources().getColor(index == i ? R.color.bg_text_blue : R.color.text_666));
        }
    }


    @Override
    protected int getLayoutId() {
        return com.dordeno.yulin.android.R.layout.common_tab_viewpager;
    }

    @Override
    public String getTitleCenter() {
        return "新建发放计划";
    }
}
