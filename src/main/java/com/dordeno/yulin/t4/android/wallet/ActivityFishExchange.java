/*
 * Shows the user's fish_pmoney and the server's balance figure, runs the exchange after a password
 * check, and shows an ad carousel. getFishMoney loads these figures and decides whether the
 * exchange button is enabled and the ads are visible. It runs on create and again after each
 * successful exchange. A completed password calls fishPMoneyToBalance, and a status-1 response
 * leads to paySuccess: a toast, an update_wallet broadcast and a reload. onPause and onResume stop
 * and restart the carousel's cycling, and the title bar's right text opens
 * ActivityFishExchangeList.
 */
package com.dordeno.yulin.t4.android.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.function.FunctionAdvertise;
import com.dordeno.yulin.t4.android.js.WebViewActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.InputPasswordWindow;
import com.dordeno.yulin.t4.model.ModelAds;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.bean.ListData;
import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.network.ApiHttpClient;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.gyf.barlibrary.ImmersionBar;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityFishExchange extends ThinksnsAbscractActivity {
    private Button btn_exchange;
    private TextView tv_in_fish, tv_available_exchange, tv_question;
    /**
     * Holds the last fish_pmoney the server returned. It guards the button click and is refreshed
     * by every getFishMoney call.
     */
    private int fish_pmoney;
    private InputPasswordWindow passwordWindow;
    private FunctionAdvertise fc_ads;
    /**
     * One list for the activity's lifetime, handed to the carousel and refilled in place by
     * getFishMoney.
     */
    private ListData<SociaxItem> adData = new ListData<>();
    private CardView card_v;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        card_v=findViewById(R.id.card_v);
        fc_ads = findViewById(R.id.fc_ads);
        // initAds only sizes the carousel; the ads themselves arrive later in getFishMoney.
        initAds();
        tv_in_fish = findViewById(R.id.tv_in_fish);
        tv_available_exchange = findViewById(R.id.tv_available_exchange);
        tv_question = findViewById(R.id.tv_question);
        btn_exchange = findViewById(R.id.btn_exchange);
        passwordWindow=new InputPasswordWindow(this);
        passwordWindow.setOnPassCompletedListener(new InputPasswordWindow.OnPassCompletedListener(){

            @Override
            public void onPassCompleted(String password) {
                fishPMoneyToBalance(password);
            }
        });
        btn_exchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click checks only fish_pmoney > 0. The stricter rule, at least 22 with a
                // positive balance, is applied through the button's enabled state in getFishMoney.
                if (fish_pmoney > 0) {
                    //通过对话框输入密码
                    passwordWindow.checkHavePassword(ActivityFishExchange.this,getTitleBar(),smallDialog,"");//校验是否需要输入密码
                }
            }
        });
        tv_question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(ActivityFishExchange.this,WebViewActivity.class);
                // Opens the rules page in WebViewActivity, passing both a url and a title extra.
                intent.putExtra("url","https://app.example/index.php?app=wap&mod=RuleCenter&act=detail&id=67");
                intent.putExtra("title","浏览器");
                startActivity(intent);
            }
        });
        getTitleBar().setRightTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(ActivityFishExchange.this,ActivityFishExchangeList.class);
                startActivity(intent);
            }
        });
        // Called last, after every view and listener is bound, since its response writes to the
        // button, the labels and the carousel.
        getFishMoney();
    }

    /**
     * 龙币兑换余额
     */
    private void fishPMoneyToBalance(String password) {
        try {
            showDialog(smallDialog);
            // Only the password is sent; this page passes no amount to pfishMoneyToBalance.
            new Api.Live().pfishMoneyToBalance(password, new ApiHttpClient.HttpResponseListener() {
                @Override
                public void onSuccess(Object o) {
                    hideDialog(smallDialog);
                    try {
                        JSONObject jsonObject = new JSONObject(o.toString());
                        // Success needs a status field equal to 1. Anything else is passed, with
                        // the raw response, to the password window's failure handling.
                        if (jsonObject.has("status") && jsonObject.getInt("status") == 1) {
                            paySuccess();
                        } else {
                            passwordWindow.afterPayFailure(ActivityFishExchange.this,getTitleBar(), o,"兑换失败","");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Object o) {
                    // A network error only hides the dialog, so the figures and the button stay as
                    // they were.
                    hideDialog(smallDialog);
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
            hideDialog(smallDialog);
        }
    }

    //支付成功处理
    private void paySuccess() {
        // The toast reads tv_available_exchange before getFishMoney runs, so it quotes the balance
        // shown before the exchange, e.g. "1.50" if that was on screen.
        ToastUtils.showToastWithImg(this,"兑换成功，"+tv_available_exchange.getText()+"元已入余额",10);
        sendBroadcast(new Intent("update_wallet"));
        // Reloads from the server instead of zeroing locally, so fish_pmoney, the button state and
        // the ads all reflect the result.
        getFishMoney();
    }

    private void getFishMoney() {
        try {
            showDialog(smallDialog);
            new Api.Live().getUserFishpmoney(new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    hideDialog(smallDialog);
                    try {
                        // The response is copied into a new JSONObject, and its data value is read
                        // as text and parsed again into its own object.
                        JSONObject result = new JSONObject(response.toString());
                        if (result.has("status") && result.getInt("status") == 1) {
                            JSONObject data = new JSONObject(result.getString("data"));
                            fish_pmoney = data.getInt("fish_pmoney");
                            // balance_d stays 0.0 when the balance text cannot be parsed. That
                            // keeps the button disabled while the label still shows the raw text.
                            double balance_d = 0.0;
                            String balance_s = data.getString("balance");
                            try {
                                balance_d = Double.parseDouble(balance_s);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Worked cases: fish_pmoney 30 with balance "1.50" enables the button,
                            // while 21 with "1.50", or 30 with "0.00", disables it.
                            btn_exchange.setEnabled(fish_pmoney >= 22 && balance_d > 0);
                            tv_in_fish.setText(fish_pmoney + "");
                            tv_available_exchange.setText(balance_s);
                            List<ModelAds> ads_list = JsonUtil.getInstance().getDataArrayByName(data,"ad_list", ModelAds.class);
                            // When the list is empty, both the carousel and its card are hidden,
                            // so a later reload with no ads also removes ads shown earlier.
                            if (!NullUtil.isListEmpty(ads_list)) {
                                // adData is cleared first, so each call, including the one after
                                // a successful exchange, replaces the ads already held.
                                adData.clear();
                                adData.addAll(ads_list);
                                fc_ads.initAds(adData);
                                fc_ads.setVisibility(View.VISIBLE);
                                card_v.setVisibility(View.VISIBLE);
                            } else {
                                fc_ads.setVisibility(View.GONE);
                                card_v.setVisibility(View.GONE);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    // Both failure overloads hide the dialog, so either form of error response
                    // closes it.
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    hideDialog(smallDialog);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    hideDialog(smallDialog);
                }
            });
        } catch (Exception e) {
            // This catch also hides the dialog when the request throws before it is sent.
            e.printStackTrace();
            hideDialog(smallDialog);
        }
    }

    /**
     * 暂停轮播
     */
    @Override
    public void onPause() {
        super.onPause();
        // Auto cycling stops while the page is paused, and onResume starts it again.
        fc_ads.stopAutoCycle();
    }

    /**
     * 开启轮播
     */
    @Override
    public void onResume() {
        super.onResume();
        // The isCycling check keeps startCycle from being called on a carousel that is already
        // running.
        if (!fc_ads.isCycling()) {
            fc_ads.startCycle();
        }
    }

    private void initAds() {
        // The width is the window width minus 36, and the height is 0.295 of that width,
        // truncated. A window 1080 wide gives 1044 by 307, since 1044 * 0.295 = 307.98.
        int margin = 18 * 2;
        int width = UnitSociax.getWindowWidth(this) - margin;
        int height = (int) (width * 0.295);
        // These FrameLayout params replace whatever size the carousel had before.
        FrameLayout.LayoutParams fl_lp = new FrameLayout.LayoutParams(width, height);
        fc_ads.setLayoutParams(fl_lp);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_fish_exchange;
    }
    @Override
    public String getTitleCenter() {
        return "";
    }

    @Override
    protected int getTitleRes() {
        // The title bar id comes from the com.dordeno.tschat resources rather than this module's
        // R.
        return com.dordeno.tschat.R.id.title_bar;
    }
}
