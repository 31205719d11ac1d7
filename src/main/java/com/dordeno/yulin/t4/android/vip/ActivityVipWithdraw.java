/*
 * Shows the member's commission balance above two swipeable tabs: earnings detail and withdrawal
 * records. onCreate finds the views, requests the balance and then builds the tabs. onResume
 * requests the balance again, so it is refetched on first display and whenever the screen comes
 * back into view. A pull-to-refresh asks the visible tab's fragment to reload, and that fragment's
 * callback stops the spinner. The withdraw button checks the displayed balance and the fetched VIP
 * status before it opens the withdraw screen.
 */
package com.dordeno.yulin.t4.android.vip;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dordeno.tschat.R;
import com.dordeno.yulin.api.InterfaceUrl;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.t4.adapter.AdapterTabsPage;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.fragment.HeaderViewPagerFragment;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.popupwindow.PopupWindowMyWalletDialog;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.HeaderViewPager;
import com.dordeno.yulin.t4.android.widget.MyCustomizeSwipeRefreshLayout;
import com.dordeno.yulin.t4.android.widget.PagerSlidingTabStrip;
import com.dordeno.yulin.t4.model.UserInfoBean;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员提现
 */

public class ActivityVipWithdraw extends ThinksnsAbscractActivity {
    private MyCustomizeSwipeRefreshLayout refreshLayout;
    private ViewPager vp_viewpager;
    private AdapterTabsPage tabsAdapter;
    private PagerSlidingTabStrip tabs;
    private LinearLayout tabsContainer;
    private HeaderViewPager scrollableLayout;
    private TextView tv_tips;
    private TextView tv_money;
    private TextView tv_to_withdraw;
    /**
     * Built in initFragments as type 1 for the earnings tab; fragment2 is type 2 for the records
     * tab.
     */
    private FragmentVipWithdraw fragment1;
    private FragmentVipWithdraw fragment2;
    /**
     * Stays null until the first successful balance request, and the withdraw button does nothing
     * after its amount check while it is null.
     */
    private UserInfoBean userInfoBean;

    @Override
    protected int getLayoutId() {
        return com.dordeno.yulin.android.R.layout.activity_vip_withdraw;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        // Must run after initView because it uses the pager, tab strip, header layout and refresh
        // layout found there.
        initFragments();
    }

    public void initData() {
        Map<String, String> params = new HashMap<>();
        // Posts with no parameters and reads data.user_info from the reply; if "data" is missing,
        // the JSONException is logged and the balance text keeps its previous value.
        OKhttpUtils.getInstance().doPost(this, InterfaceUrl.getMyCommissIndex, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int i, JSONObject jsonObject) {
                try {
                    JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                    userInfoBean = JsonUtil.getInstance().getDataObjectByName(jsonObject1, "user_info", UserInfoBean.class);
                    if (userInfoBean != null) {
                        // The withdraw button later parses this text as a number, so the shown
                        // value is also the value that is checked.
                        tv_money.setText(userInfoBean.getVip_info().getCommission_format());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, String s) {
                ToastUtils.showToastWithImg(ActivityVipWithdraw.this, "网络异常，请检查网络设置", 30);
            }
        });
    }

    private void initFragments() {
        tabsAdapter = new AdapterTabsPage(getSupportFragmentManager());
        fragment1 = FragmentVipWithdraw.newInstance(1);
        // Each tab's fragment calls back when its data has loaded, which ends the spinner started
        // by the pull-to-refresh in initView.
        fragment1.setOnCallBackDataLisener(new FragmentVipWithdraw.OnCallBackDataOkLisener() {
            @Override
            public void dataCallBackOk() {
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
        fragment2 = FragmentVipWithdraw.newInstance(2);
        fragment2.setOnCallBackDataLisener(new FragmentVipWithdraw.OnCallBackDataOkLisener() {
            @Override
            public void dataCallBackOk() {
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
        tabsAdapter
                .addTab("收益明细", fragment1)
                .addTab("提现记录", fragment2);
        vp_viewpager.setAdapter(tabsAdapter);
        // The strip's first child holds one view per tab, and onPageSelected casts each of them to
        // TextView to recolour it.
        tabsContainer = (LinearLayout) tabs.getChildAt(0);
        tabs.setViewPager(vp_viewpager);
        ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Highlights the selected tab with the cursor colour and greys out the rest.
                int tabCount = tabsContainer.getChildCount();
                for (int i = 0; i < tabCount; i++) {
                    ((TextView) tabsContainer.getChildAt(i)).setTextColor(getResources().getColor(position == i ? R.color.color_of_cursor : R.color.text_666));
                }
                // Points the collapsing header at the selected fragment's list, so header
                // scrolling follows the visible tab.
                scrollableLayout.setCurrentScrollableContainer((HeaderViewPagerFragment) tabsAdapter.getFragmentAtPosition(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        // Called by hand for page 0 so the first tab is highlighted before any swipe happens.
        pageChangeListener.onPageSelected(0);
        tabs.setOnPageChangeListener(pageChangeListener);
        scrollableLayout.setCurrentScrollableContainer((HeaderViewPagerFragment) tabsAdapter.getFragmentAtPosition(0));
        scrollableLayout.setOnScrollListener(new HeaderViewPager.OnScrollListener() {
            @Override
            public void onScroll(int currentY, int maxY) {
                // Pull-to-refresh is enabled only while the header is scrolled fully to the top
                // (currentY <= 0), so dragging down first scrolls the header back.
                refreshLayout.setEnabled((currentY <= 0));
            }
        });
    }

    @Override
    public String getTitleCenter() {
        return "收益提现";
    }

    @Override
    public boolean titleShowLine() {
        return false;
    }

    public void initView() {
        refreshLayout = (MyCustomizeSwipeRefreshLayout) findViewById(com.dordeno.yulin.android.R.id.refreshLayout);
        refreshLayout.setHeaderView(UnitSociax.createHeadView(this));// 添加下拉刷新头部
        refreshLayout.setTargetScrollWithLayout(true);
        refreshLayout.setOnPullRefreshListener(new MyCustomizeSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // The null checks cover a pull that arrives before initFragments has built the
                // adapter, and the cast assumes every tab holds a FragmentVipWithdraw.
                if (vp_viewpager != null && tabsAdapter != null && tabsAdapter.getFragmentAtPosition(vp_viewpager.getCurrentItem()) != null) {
                    ((FragmentVipWithdraw) tabsAdapter.getFragmentAtPosition(vp_viewpager.getCurrentItem())).scrollToTopAndRefresh();
                    if (refreshLayout != null) {
                        refreshLayout.setRefreshing(true);
                    }
                }
            }

            @Override
            public void onPullDistance(int distance) {

            }

            @Override
            public void onPullEnable(boolean enable) {

            }
        });

        vp_viewpager = (ViewPager) findViewById(com.dordeno.yulin.android.R.id.viewpager);
        tabs = (PagerSlidingTabStrip) findViewById(com.dordeno.yulin.android.R.id.tabs);
        tabs.setTypeface(null, Typeface.NORMAL);
        tabs.setTabBackground(0);
        scrollableLayout = (HeaderViewPager) findViewById(com.dordeno.yulin.android.R.id.scrollableLayout);
        tv_tips = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_tips);
        tv_money = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_money);
        tv_to_withdraw = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_to_withdraw);
        tv_tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PopupWindowMyWalletDialog(ActivityVipWithdraw.this, 4).show();
            }
        });
        tv_to_withdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The balance shown on screen is the value checked: "0.50" parses to 0.5, which is
                // below 1, so a toast appears and nothing opens.
                if (Double.parseDouble(tv_money.getText().toString()) < 1) {
                    ToastUtils.showToastWithImg(ActivityVipWithdraw.this, "提现金额需大于1元", 20);
                    return;
                }
                // Without fetched user info, no screen, dialog or toast follows the click.
                if (userInfoBean != null && userInfoBean.getVip_info() != null) {
                    // Only a valid VIP reaches the withdraw screen, and the formatted commission
                    // is passed to it as the "money" extra.
                    if (userInfoBean.getVip_info().isIs_valid()) {
                        Intent intent = new Intent(ActivityVipWithdraw.this, ActivityVipGoToWithdraw.class);
                        intent.putExtra("money", userInfoBean.getVip_info().getCommission_format());
                        startActivity(intent);
                    } else {
                        // Status 0 offers the VIP purchase screen and status 2 shows an expired
                        // toast; any other status produces no response.
                        if (userInfoBean.getVip_info().getCurrent_vip_status() == 0) {
                            PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(ActivityVipWithdraw.this);
                            builder.setMessage("你目前还不是会员哦～\n开通会员即可提现", 15);
                            builder.setTitle("温馨提示", 18);
                            builder.setPositiveButton("立即开通", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    startActivity(new Intent(ActivityVipWithdraw.this, ActivityBuyVip.class));
                                }
                            });
                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.create();
                        } else if (userInfoBean.getVip_info().getCurrent_vip_status() == 2) {
                            ToastUtils.showToastWithImg(ActivityVipWithdraw.this, "会员已过期，不能提现", 20);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(R.drawable.img_back, ActivityVipWithdraw.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching again on each resume updates the balance after returning from the withdraw or
        // purchase screens.
        initData();
    }
}
