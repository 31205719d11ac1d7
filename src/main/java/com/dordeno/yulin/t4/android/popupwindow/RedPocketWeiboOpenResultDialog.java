/*
 * Shows the result of opening a red pocket. When reward_money is non-empty it shows a reward
 * background and the amount; otherwise it shows a no-reward background and hides the amount row.
 * Its buttons close the dialog, open the wallet activity, or open the red-pocket record page in
 * WebViewActivity. A private startShare routine shares the pocket's bonus link via ShareSDK. On a
 * successful share it asks the server, through Api.BusinessApi.doubleWinning, to double the
 * winning and then shows the added amount in tv_double. The constructor only stores the three
 * strings; views are looked up and filled in onCreate, which Dialog runs on the first show().
 */
package com.dordeno.yulin.t4.android.popupwindow;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.dordeno.tschat.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.model.WeiboBean;
import com.dordeno.yulin.t4.android.function.FunctionThirdPlatForm;
import com.dordeno.yulin.t4.android.js.WebViewActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.wallet.ActivityMyWallet;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 红包弹窗
 */

public class RedPocketWeiboOpenResultDialog extends Dialog implements View.OnClickListener {
    private View btn_close;
    private LinearLayout lin_lookto_wallet;
    private LinearLayout lin_my_red_record;
    private RelativeLayout rl_result_bg;
    private LinearLayout ll_grab_result;
    private TextView tv_yupiao_num;
    private TextView tv_double;
    /**
     * The comment covers reward_money only; winning_id and winning_code identify the winning for
     * the doubling request in startShare.
     */
    private String reward_money, winning_id, winning_code;//红包金额
    private Context context;

    public RedPocketWeiboOpenResultDialog(Context context, String reward_money, String winning_id, String winning_code) {
        super(context, R.style.my_dialog);
        this.reward_money = reward_money;
        this.context = context;
        this.winning_id = winning_id;
        this.winning_code = winning_code;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.dordeno.yulin.android.R.layout.dialog_red_pocket_weibo_open_result);
        initView();
        initListener();
        //设置窗口大小
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }

    private void initView() {
        ll_grab_result = (LinearLayout) findViewById(com.dordeno.yulin.android.R.id.ll_grab_result);
        lin_lookto_wallet = (LinearLayout) findViewById(com.dordeno.yulin.android.R.id.lin_lookto_wallet);
        lin_my_red_record = (LinearLayout) findViewById(com.dordeno.yulin.android.R.id.lin_my_red_record);
        rl_result_bg = (RelativeLayout) findViewById(com.dordeno.yulin.android.R.id.rl_result_bg);
        tv_yupiao_num = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_yupiao_num);
        tv_double = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_double);

        // An empty reward_money selects the no-reward state, so the amount text is only set when
        // there is an amount to show.
        if (!NullUtil.isStringEmpty(reward_money)) {
            rl_result_bg.setBackgroundResource(com.dordeno.yulin.android.R.drawable.img_red_pocket_open_result_weibo);
            ll_grab_result.setVisibility(View.VISIBLE);
            // Appending an empty string only yields a String; reward_money already is one.
            tv_yupiao_num.setText(reward_money + "");
        } else {
            rl_result_bg.setBackgroundResource(com.dordeno.yulin.android.R.drawable.bg_redpocket_no);
            ll_grab_result.setVisibility(View.GONE);
        }


        btn_close = findViewById(com.dordeno.yulin.android.R.id.btn_close);
    }

    private void initListener() {
        btn_close.setOnClickListener(this);
        lin_lookto_wallet.setOnClickListener(this);
        lin_my_red_record.setOnClickListener(this);
    }

    /**
     * 分享数据
     */
    private void startShare(String ShareSDK_name, WeiboBean weiboBean) {
        // Without share data there is nothing to share, so the call returns without doing
        // anything.
        if (weiboBean == null) return;//没有获取到数据时，分享无效
        // The installed-client check applies only to the two WeChat platforms; any other platform
        // name goes straight to sharing.
        if (Wechat.NAME.equals(ShareSDK_name) || WechatMoments.NAME.equals(ShareSDK_name)) {//微信分享需要有微信客户端
            // The app id comes from the wx_app_id string resource; if no client is installed the
            // user gets a toast and nothing is shared.
            IWXAPI msgApi = WXAPIFactory.createWXAPI(context, context.getResources().getString(com.dordeno.yulin.android.R.string.wx_app_id), false);
            boolean isWXAppInstalled = msgApi.isWXAppInstalled();
            if (!isWXAppInstalled) {
                ToastUtils.showToastWithImg(context, "您没有安装微信客户端~", 20);
                return;
            }
        }
        //如果获取到的分享地址为空，就分享到应用下载页面
        if (NullUtil.isStringEmpty(weiboBean.getBonus_shareurl())) {
            Platform platform = ShareSDK.getPlatform(ShareSDK_name);
            FunctionThirdPlatForm functionThirdPlatForm = new FunctionThirdPlatForm(context, platform);
            functionThirdPlatForm.setShareParams(context.getString(com.dordeno.yulin.android.R.string.shareSDK_download_title), context.getString(com.dordeno.yulin.android.R.string.shareSDK_download_content), context.getString(com.dordeno.yulin.android.R.string.w3g_address_of_shareSDK_download), "http://cdn.example/data/avatar/avatar_big.jpg");
        } else {
            Platform platform = ShareSDK.getPlatform(ShareSDK_name);
            FunctionThirdPlatForm functionThirdPlatForm = new FunctionThirdPlatForm(context, platform);
            // Title, description, URL and image all come from the WeiboBean; the listener below
            // reacts to the share outcome.
            functionThirdPlatForm.doShareWeb(weiboBean.getBonus_sharetitle(), weiboBean.getBonus_sharedescription(), weiboBean.getBonus_shareurl(), weiboBean.getBonus_shareimg());
            functionThirdPlatForm.setOnShareFinishedListener(new FunctionThirdPlatForm.OnShareFinishedListener() {
                @Override
                public void shareSuccess() {
                    // The request is skipped only when both id and code are empty; if just one is
                    // present it is still sent.
                    if (NullUtil.isStringEmpty(winning_id) && NullUtil.isStringEmpty(winning_code)) {
                        ToastUtils.showToastWithImg(context, "获取数据失败", 30);
                    } else {
                        try {
                            new Api.BusinessApi().doubleWinning(winning_id, winning_code, new MyJsonHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(responseString);
                                        // Success is decided by JsonUtil from the response body,
                                        // not the HTTP status. Only then is the extra amount
                                        // shown, as a plus sign, reward_money and a currency
                                        // suffix.
                                        if (JsonUtil.getInstance().isSuccess(jsonObject)) {
                                            tv_double.setText("+ " + reward_money + "元");
                                            tv_double.setVisibility(View.VISIBLE);
                                        } else {
                                            ToastUtils.showToastWithImg(context, "获取数据失败", 30);
                                        }
                                    } catch (JSONException e) {
                                        // A malformed response body is only logged, so the user
                                        // sees no message in that case.
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                    ToastUtils.showToastWithImg(context, "网络错误", 30);
                                }
                            });
                        } catch (ApiException e) {
                            // If building the request throws ApiException it is only logged, and
                            // the user gets no feedback.
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void shareError() {
                    ToastUtils.showToastWithImg(context, "分享失败", 30);
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.dordeno.yulin.android.R.id.btn_close://关闭页面
                dismiss();
                break;
            case com.dordeno.yulin.android.R.id.lin_lookto_wallet://前往钱包
                //前往个人钱包
                context.startActivity(new Intent(context, ActivityMyWallet.class));
                break;
            case com.dordeno.yulin.android.R.id.lin_my_red_record://红包记录
                //前往我的红币记录
                String[] siteUrlArray = context.getResources().getStringArray(R.array.site_url);
                String siteUrl = siteUrlArray[0];
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url", "http://" + siteUrl + "/index.php?app=wap&mod=Purse&act=purseLog");
                intent.putExtra("type", "token_url");
                context.startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void show() {
        super.show();
        // Here the window animation is set after super.show(), whereas the opening dialog sets it
        // before.
        getWindow().setWindowAnimations(com.dordeno.yulin.android.R.style.red_pocket_open_animation);
    }
}
