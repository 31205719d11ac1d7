/*
 * Shows deposit information in two tabs, user and merchant, through AdapterBondView in a
 * ViewPager. getBondInfo fetches the whole BondData, and setViewPagerData passes its common or
 * business part to the adapter according to the selected tab. Withdrawing a deposit to the balance
 * is a two-step callback chain: the adapter's listener stores to_balance_type and opens the
 * password window, and the entered password triggers bondToBalanceThread. A successful withdrawal
 * reloads the deposit data and broadcasts "update_wallet". The right title button opens the
 * deposit rules page in WebViewActivity.
 */
package com.dordeno.yulin.t4.android.wallet;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.BondData;
import com.dordeno.yulin.t4.adapter.AdapterBondView;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.interfaces.BondToBalanceListener;
import com.dordeno.yulin.t4.android.js.WebViewActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.android.widget.InputPasswordWindow;
import com.dordeno.yulin.t4.android.widget.PagerSlidingTabStrip;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.LogUtil;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public class ActivityLiveBond extends ThinksnsAbscractActivity {
    private PagerSlidingTabStrip tabs;
    private ViewPager vp_bond;
    private AdapterBondView adapterBond;
    /**
     * Index of the selected tab: 0 for user deposit, 1 for merchant deposit. getBondInfo reads it
     * so that reloaded data is shown for the tab that is on screen.
     */
    private int currentPosition = 0;
    private LinearLayout tabsContainer;
    private BondData bondData;
    private InputPasswordWindow passwordWindow;
    /**
     * Holds the type chosen in the adapter until the password arrives in a separate callback,
     * which then passes it to bondToBalanceThread.
     */
    private int to_balance_type;
    private ViewPager.OnPageChangeListener tabListener;
    @Override protected CustomTitle setCustomTitle() {
        // Back icon on the left and a help icon on the right; the right icon's click is handled by
        // getRightListener.
        return new LeftAndRightTitle(this, com.dordeno.tschat.R.drawable.img_back, R.drawable.ic_mylive_help);
    }

    private boolean isHasAuctionPermission;
    private String liveAuctionSp;

    @Override protected int getLayoutId() {
        return R.layout.common_tab_viewpager;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preference key is the user's uid followed by a fixed suffix, so uid 42 reads
        // "42liveAuctionPermissionSp". It is read once here, before initView, because the adapter
        // receives the flag only when it is constructed.
        liveAuctionSp = Thinksns.getMy().getUid() + "liveAuctionPermissionSp";
        isHasAuctionPermission = PreferenceUtils.getBoolean(liveAuctionSp, false);
        initView();
        getBondInfo();
    }

    @Override public String getTitleCenter() {
        return "诚信保证金";
    }

    private void initView() {
        passwordWindow = new InputPasswordWindow(this);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabs.setTabBackground(0);
        tabs.setTypeface(null, Typeface.NORMAL);
        vp_bond = (ViewPager) findViewById(R.id.viewpager);
        adapterBond = new AdapterBondView(this, isHasAuctionPermission);
        adapterBond.addTab("用户保证金");
        adapterBond.addTab("商家保证金");
        vp_bond.setAdapter(adapterBond);
        tabs.setViewPager(vp_bond);
        // The strip's first child holds one TextView per tab. onPageSelected casts each child to
        // TextView to recolour it.
        tabsContainer = (LinearLayout) tabs.getChildAt(0);
        tabListener = new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int i, float v, int i1) {

            }

            @Override public void onPageSelected(int i) {
                currentPosition = i;
                // The selected tab gets the cursor colour and every other tab gets text_666. It
                // then shows the matching part of bondData, which is still null until the first
                // reply arrives.
                int size = tabsContainer.getChildCount();
                for (int j = 0; j < size; j++) {
                    TextView tv = (TextView) tabsContainer.getChildAt(j);
                    tv.setTextColor(
                            getResources().getColor(i == j ? com.dordeno.tschat.R.color.color_of_cursor : com.dordeno.tschat.R.color.text_666));
                }
                setViewPagerData(bondData, i);
            }

            @Override public void onPageScrollStateChanged(int i) {

            }
        };
        tabs.setOnPageChangeListener(tabListener);
        // Called directly so the first tab is coloured when the screen opens, since selecting page
        // 0 at start does not go through the listener.
        tabListener.onPageSelected(0);
        adapterBond.setBondToBalanceListener(new BondToBalanceListener() {
            @Override public void bandToBalance(int to_balance_type) {
                ActivityLiveBond.this.to_balance_type = to_balance_type;
                // Asks for the payment password using the title's centre view and the shared
                // progress dialog. The withdrawal continues only through onPassCompleted below.
                passwordWindow.checkHavePassword(ActivityLiveBond.this, getCustomTitle().getCenter(),
                        smallDialog, "");
            }
        });
        passwordWindow.setOnPassCompletedListener(new InputPasswordWindow.OnPassCompletedListener() {
            @Override public void onPassCompleted(String password) {
                bondToBalanceThread(to_balance_type, password);
            }
        });
    }

    private void bondToBalanceThread(int to_balance_type, String pwd) {
        // The dialog is hidden on success, on every failure and when ApiException is thrown.
        showDialog(smallDialog);
        try {
            new Api.Auction().bondToBalance(to_balance_type, pwd, new JsonHttpResponseHandler() {
                @Override public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    hideDialog(smallDialog);
                    if (JsonUtil.getInstance().isSuccess(response)) {
                        // 刷新保证金信息并通知钱包更新
                        getBondInfo();
                        sendBroadcast(new Intent("update_wallet"));
                    } else {
                        // A rejected withdrawal is handed to the password window together with the
                        // server reply, the failure title and a hint to check the amount.
                        passwordWindow.afterPayFailure(ActivityLiveBond.this, getCustomTitle().getCenter(),
                                response, "提现失败", "请仔细确认您提现的金额。");
                    }
                }

                @Override public void onFailure(int statusCode, Header[] headers, String responseString,
                                                Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    hideDialog(smallDialog);
                    ToastUtils.showToastWithImg(ActivityLiveBond.this, "提现失败", 30);
                }

                @Override public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                                JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    hideDialog(smallDialog);
                    ToastUtils.showToastWithImg(ActivityLiveBond.this, "提现失败", 30);
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
            hideDialog(smallDialog);
        }
    }

    private void getBondInfo() {
        // The dialog is also shown by bondToBalanceThread, which calls this method after a
        // successful withdrawal; each call hides it again when its reply or failure arrives.
        showDialog(smallDialog);
        try {
            new Api.Auction().getAuctionBondInfo(new JsonHttpResponseHandler() {
                @Override public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    hideDialog(smallDialog);
                    // The whole reply is parsed by Gson into BondData, then the tab recorded in
                    // currentPosition is refreshed. On failure the previous bondData and view stay
                    // as they were.
                    bondData = new Gson().fromJson(response.toString(), BondData.class);
                    LogUtil.print(bondData.toString());
                    setViewPagerData(bondData, currentPosition);
                }

                @Override public void onFailure(int statusCode, Header[] headers, String responseString,
                                                Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    hideDialog(smallDialog);
                }

                @Override public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                                JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    hideDialog(smallDialog);
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
            hideDialog(smallDialog);
        }
    }

    /**
     * Does nothing while bondData is null. Only positions 0 and 1 map to data (common and
     * business); any other index is ignored.
     */
    private void setViewPagerData(BondData bondData, int currentPosition) {
        if (bondData != null) {
            if (currentPosition == 0) {
                adapterBond.setBondBean(bondData.getCommon());
            } else if (currentPosition == 1) {
                adapterBond.setBondBean(bondData.getBusiness());
            }
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Deposit data is reloaded only when a result returns for request 703 with result code
        // 700; every other combination is ignored.
        if (requestCode == 703) {
            if (resultCode == 700) {
                getBondInfo();
            }
        }
    }

    /**
     * Opens the deposit rules page in WebViewActivity, passing its page address and the title
     * "诚信保证金规范" as extras.
     */
    @Override public View.OnClickListener getRightListener() {
        return new View.OnClickListener() {
            @Override public void onClick(View v) {
                // 打开保证金规则页面
                Intent intent = new Intent(ActivityLiveBond.this, WebViewActivity.class);
                String url = getResources().getStringArray(com.dordeno.tschat.R.array.site_url)[0];
                intent.putExtra("url", "http://app.example/index.php?app=wap&mod=RuleCenter&act=detail&id=53");
                intent.putExtra("title", "诚信保证金规范");
                ActivityLiveBond.this.startActivity(intent);
            }
        };
    }
}
