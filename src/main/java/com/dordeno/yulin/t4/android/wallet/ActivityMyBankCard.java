/*
 * Lists the user's bound bank cards in a pull-to-refresh list and lets the user unbind a card
 * through the title's right button. initData fetches Purse/my_card and fills AdapterBankCard. The
 * right label shows 解绑 only while cards exist. Unbinding runs in order: the right button opens a
 * confirm dialog, the password window collects the password, then untyingBankCard posts
 * Purse/unBindCard. On success it resets mPage to 1, reloads the list and broadcasts
 * update_wallet. mPage is the paging state shared by the load, pull-down and unbind paths.
 */
package com.dordeno.yulin.t4.android.wallet;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.ModelBankCard;
import com.dordeno.yulin.t4.adapter.AdapterBankCard;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.InputPasswordWindow;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ActivityMyBankCard extends ThinksnsAbscractActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * Starts at 0, so the first load from onCreate sends page 0 and skips the adapter clear. After
     * each non-empty result the value is incremented.
     */
    private int mPage;
    private PullToRefreshListView pull_refresh_list;
    private AdapterBankCard adapterBankCard;
    private EmptyLayout error_layout;
    private InputPasswordWindow passwordWindow;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pull_refresh_list = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        pull_refresh_list.setOnRefreshListener(this);
        // Only pull-down is enabled, so onPullUpToRefresh stays empty and every refresh restarts
        // from page 1.
        pull_refresh_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pull_refresh_list.getRefreshableView().setDivider(null);
        error_layout = (EmptyLayout) findViewById(com.dordeno.tschat.R.id.error_layout);
        adapterBankCard = new AdapterBankCard(this);
        pull_refresh_list.setAdapter(adapterBankCard);
        passwordWindow = new InputPasswordWindow(this);
        // The unbind request is sent only from here, once the password window reports a complete
        // password.
        passwordWindow.setOnPassCompletedListener(new InputPasswordWindow.OnPassCompletedListener() {
            @Override
            public void onPassCompleted(String pass) {
                untyingBankCard(pass);
            }
        });
        initData();
    }

    /**
     * 获取银行卡列表
     */
    private void initData() {
        Map<String, String> data = new HashMap<>();
        data.put("page", "" + mPage);
        OKhttpUtils.getInstance().doGet(ActivityMyBankCard.this, new String[]{"Purse", "my_card"}, data, new JsonResponseHandler() {
            @Override
            public void onSuccess(int code, JSONObject response) {
                // The refresh indicator is stopped before any branch, so it ends even when the
                // response is empty or fails to parse.
                pull_refresh_list.onRefreshComplete();
                // A missing or null data field shows the empty state and clears the right label.
                // Unlike the empty-list branch below, it leaves the adapter's old rows in place.
                if (!response.has("data") || response.isNull("data")) {
                    ((TextView)getRightView()).setText("");
                    error_layout.setErrorType(EmptyLayout.NODATA);
                    return;
                }
                try {
                    JSONObject data = response.getJSONObject("data");
                    // The cards are read from the bank_info array inside data.
                    List<ModelBankCard> datas = JsonUtil.getInstance().getDataArrayByName(data, "bank_info", ModelBankCard.class);
                    if (NullUtil.isListEmpty(datas)) {
                        adapterBankCard.clear();
                        ((TextView)getRightView()).setText("");
                        error_layout.setErrorType(EmptyLayout.NODATA);
                        return;
                    }
                    ((TextView)getRightView()).setText("解绑");
                    error_layout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                    // Only page 1 replaces the list. For example, a pull-down sets mPage to 1, the
                    // adapter is cleared and refilled, and mPage becomes 2.
                    if (mPage == 1) {
                        adapterBankCard.clear();
                    }
                    adapterBankCard.addData(datas);
                    mPage++;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                // A failed request only ends the refresh; the list and empty layout are left
                // unchanged.
                pull_refresh_list.onRefreshComplete();
            }
        });
    }

    /**
     * 解绑银行卡
     */
    public void untyingBankCard(String input_password) {
        Map<String, String> data = new HashMap<>();
        data.put("input_password", input_password);
        OKhttpUtils.getInstance().doPost(ActivityMyBankCard.this, new String[]{"Purse", "unBindCard"}, data, new JsonResponseHandler() {
            @Override
            public void onSuccess(int code, JSONObject response) {
                // Success is judged from the response body by JsonUtil, not from the HTTP code.
                if (JsonUtil.getInstance().isSuccess(response)) {
                    // mPage is reset to 1 so initData reloads the first page and clears the
                    // adapter. The "update_wallet" broadcast tells receivers that the wallet
                    // state changed.
                    mPage = 1;
                    initData();
                    sendBroadcast(new Intent("update_wallet"));
                    ToastUtils.showToastWithImg(ActivityMyBankCard.this, "解绑银行卡成功", 10);
                } else {
                    // A rejected unbind goes to the password window with the screen title, the
                    // server response and a fallback message.
                    passwordWindow.afterPayFailure(ActivityMyBankCard.this, getCustomTitle().getCenter(), response, "解绑银行卡失败", "");
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {

            }
        });
    }

    @Override
    protected CustomTitle setCustomTitle() {
        // The right label starts as 解绑; initData clears it when no cards come back.
        return new LeftAndRightTitle(ActivityMyBankCard.this, com.dordeno.tschat.R.drawable.img_back, "解绑");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_list;
    }

    @Override
    public String getTitleCenter() {
        return "我的银行卡";
    }

    @Override
    public View.OnClickListener getRightListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UnitSociax.createTwoBtnDialog(ActivityMyBankCard.this, "解绑后，提现至银行卡功能\n将不可用", 16, "确定", "取消", true, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming does not unbind directly. It asks passwordWindow to check for
                        // a password, using the base class's smallDialog, and the request follows
                        // from the onPassCompleted callback.
                        passwordWindow.checkHavePassword(ActivityMyBankCard.this, getCustomTitle().getCenter(), smallDialog, "");
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
        };
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Setting mPage to 1 makes initData clear the adapter before adding the fresh first page.
        mPage = 1;
        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

}
