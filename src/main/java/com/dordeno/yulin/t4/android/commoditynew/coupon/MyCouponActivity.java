/*
 * Shows the user's coupons in three tabs whose titles carry counts fetched from the server, with
 * links to a history screen and a coupon center, and a rules popup on the title bar's right text.
 * onCreate only finds views and wires listeners. The pager gets its adapter inside the network
 * callback of initData, so no page exists until a response succeeds. The first success creates
 * three CouponListFragments, later successes rewrite the tab titles, and each success rebinds the
 * pager and highlights tab 0. Returning from the coupon center with RESULT_OK reruns initData so
 * the counts refresh.
 */
package com.dordeno.yulin.t4.android.commoditynew.coupon;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.t4.adapter.AdapterTabsPageSpecial;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.interfaces.NoDoubleClickListener;
import com.dordeno.yulin.t4.android.tencentchatim.utils.ScreenUtil;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.PagerSlidingTabStrip;
import com.dordeno.yulin.t4.model.ModelCouponBag;
import com.dordeno.yulin.t4.unit.AnimationUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import razerdp.basepopup.QuickPopupBuilder;
import razerdp.basepopup.QuickPopupConfig;

/**
 * 我的优惠券
 */
public class MyCouponActivity extends ThinksnsAbscractActivity {


    private LinearLayout ll_goto_history;
    private LinearLayout ll_goto_coupon_center;
    private PagerSlidingTabStrip tabs;
    private LinearLayout tabsContainer;
    private ViewPager vp_refund_list;
    private AdapterTabsPageSpecial adapter;
    /**
     * Empty until the first successful load. Whether it is empty decides if initData creates tabs
     * or only retitles them, and its order must match tab positions for onPageSelected.
     */
    private List<CouponListFragment> mFragments = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initListener needs the views found in initView, and initData needs the adapter created
        // there, so the order matters.
        super.onCreateNoTitle(savedInstanceState);
        initView();
        initListener();
        initData();
    }

    private void initView() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();
        ll_goto_history = (LinearLayout) findViewById(R.id.ll_goto_history);
        ll_goto_coupon_center = (LinearLayout) findViewById(R.id.ll_goto_coupon_center);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabs.setTypeface(null, Typeface.NORMAL);
        vp_refund_list = (ViewPager) findViewById(R.id.viewpager);
        vp_refund_list.setOffscreenPageLimit(1);
        // Captured before any tabs exist. switchTabColor reads its child count on each call rather
        // than caching it.
        tabsContainer = (LinearLayout) tabs.getChildAt(0);
         // Created here but attached to the pager only after data arrives.
         adapter = new AdapterTabsPageSpecial(getSupportFragmentManager());
    }

    private void initListener() {

        ll_goto_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyCouponActivity.this, HistoryCouponActivity.class);
                startActivity(intent);
            }
        });

        ll_goto_coupon_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyCouponActivity.this, CouponCenterActivity.class);
                // Request code 66 must match the check in onActivityResult, which reloads the
                // counts when the coupon center returns RESULT_OK.
                startActivityForResult(intent, 66);
            }
        });

        getTitleBar().setRightTextOnClickListener(
                new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View view) {
                        QuickPopupBuilder.with(MyCouponActivity.this)
                                .contentView(R.layout.dialog_coupon_rule)
                                .width(ScreenUtil.getScreenWidth(MyCouponActivity.this))
                                .config(new QuickPopupConfig()
                                        .offsetY(0)
                                        .offsetX(0)
                                        .gravity(Gravity.BOTTOM)
                                        .withShowAnimation(AnimationUtils.getShowAnimation())
                                        .withDismissAnimation(AnimationUtils.getDismissAnimation())
                                        .withClick(R.id.close, new View.OnClickListener() {
                                            // The body is empty, so tapping R.id.close does
                                            // nothing beyond what the true flag passed to
                                            // withClick makes the popup do.
                                            @Override
                                            public void onClick(View v) {
                                            }
                                        }, true))
                                .show();
                    }
                });

        // Registered before the strip is bound to a pager. initData binds it later and calls this
        // listener directly.
        tabs.setOnPageChangeListener(onPageChangeListener);
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int index) {

            switchTabColor(index);
            // Index 0 is skipped, so the first tab's fragment never gets onTabSelected from here.
            // For example, index 2 notifies the fragment built with 3.
            if (index > 0) {
                CouponListFragment fragment = mFragments.get(index);
                fragment.onTabSelected();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a result other than RESULT_OK, leaves the counts as they
        // were.
        if (requestCode == 66 && resultCode == RESULT_OK) {
            initData();
        }
    }

    private void initData() {

        // The only request inputs are the two strings MallCoupon and card and this empty map.
        HashMap<String, String> maps = new HashMap<String, String>();
        OKhttpUtils.getInstance().doPost(MyCouponActivity.this, new String[]{"MallCoupon", "card"}, maps, new JsonResponseHandler() {
            @Override
            public void onSuccess(int code, JSONObject result) {
                BaseResponse response = JsonUtil.getInstance().getDataObject(result, ModelCouponBag.class);
                // Only status 1 is treated as success. Any other status shows the server's message
                // and changes nothing.
                if (response.getStatus() == 1) {
                    ModelCouponBag data = (ModelCouponBag) response.getData();
                    // The first success builds fragments 1, 2 and 3 alongside their tabs. For
                    // example, counts 5, 3 and 2 give the titles 全部(5), 满减券(3) and 无门槛(2).
                    if (mFragments.size() == 0) {
                        CouponListFragment fragment = CouponListFragment.newInstance(1);
                        mFragments.add(fragment);
                        CouponListFragment fragment2 = CouponListFragment.newInstance(2);
                        mFragments.add(fragment2);
                        CouponListFragment fragment3 = CouponListFragment.newInstance(3);
                        mFragments.add(fragment3);
                        adapter.addTab("全部(" + data.getCount_1() + ")", fragment);
                        adapter.addTab("满减券(" + data.getCount_2() + ")", fragment2);
                        adapter.addTab("无门槛(" + data.getCount_3() + ")", fragment3);
                    } else {
                        // Later successes keep the same fragments and only rewrite the titles at
                        // positions 0 to 2. They then notify the adapter so the new counts can be
                        // shown.
                        adapter.setTabTitle("全部(" + data.getCount_1() + ")", 0);
                        adapter.setTabTitle("满减券(" + data.getCount_2() + ")", 1);
                        adapter.setTabTitle("无门槛(" + data.getCount_3() + ")", 2);
                        adapter.notifyDataSetChanged();
                    }

                    // Rebinding runs on every success so the pager and strip reflect the current
                    // titles. The listener is then called for page 0 so the first label is colored
                    // as selected.
                    vp_refund_list.setAdapter(adapter);
                    tabs.setViewPager(vp_refund_list);
                    onPageChangeListener.onPageSelected(0);
                } else {
                    ToastUtils.showToastWithImg(MyCouponActivity.this, response.getMsg(), 30);
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                // A network failure only shows a toast. On the first load this leaves the pager
                // with no adapter and no tabs.
                ToastUtils.showToastWithImg(MyCouponActivity.this, "网络出错了~", 30);
            }
        });
    }

    private void switchTabColor(int index) {
        for (int i = 0, j = tabsContainer.getChildCount(); i < j; i++) {
            TextView textView = (TextView) tabsContainer.getChildAt(i);
            // The selected label gets bg_text_blue and the rest get text_666. For example, index 1
            // of three tabs colors tab 1 with bg_text_blue and tabs 0 and 2 with text_666.
            textView.setTextColor(getResources().getColor(index == i ? com.dordeno.tschat.R.color.bg_text_blue : com.dordeno.tschat.R.color.text_666));
        }
    }

    @Override
    protected int getLayoutId() {
        // Supplies the content layout whose views initView looks up, including ll_goto_history and
        // ll_goto_coupon_center.
        return R.layout.activity_my_coupon;
    }

    @Override
    public String getTitleCenter() {
        return "";
    }


    @Override
    protected int getTitleRes() {
        return com.dordeno.tschat.R.id.title_bar;
    }
}
