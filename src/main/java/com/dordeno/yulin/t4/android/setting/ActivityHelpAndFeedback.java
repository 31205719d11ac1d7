/*
 * Shows a help screen that combines a server-loaded list of help articles with a header of
 * account-setting shortcuts and two title actions for online consultation and feedback. onCreate
 * wires the views first and then starts two independent POST requests. "Public/ruleCenter" fills
 * the shared list and an optional jump target, and "Purse/index" decides whether a payment
 * password exists. Click handling reads the state those responses leave behind, so a tap made
 * before a response arrives sees the defaults: no jump target and no payment password.
 */
package com.dordeno.yulin.t4.android.setting;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.ModelHelp;
import com.dordeno.yulin.model.WalletData;
import com.dordeno.yulin.t4.adapter.AdapterHelpAndFeedback;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.js.WebViewActivity;
import com.dordeno.yulin.t4.android.user.ActivityChangeName;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.wallet.ActivitySetPayPassword;
import com.dordeno.yulin.t4.model.ModelAds;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ActivityHelpAndFeedback extends ThinksnsAbscractActivity implements View.OnClickListener {
    private TextView tv_fist_title;
    private TextView tv_sencond_title;
    private ListView lv;
    private View headerView;
    private LinearLayout ll1,ll2,ll3,ll4;
    private TextView tv3;
    /**
     * Backing data shared with the adapter; it is only appended to, so the adapter must be
     * notified after each change.
     */
    private List<ModelHelp> list=new ArrayList<>();
    private int max_id=0;
    private AdapterHelpAndFeedback adapterHelpAndFeedback;
    /**
     * Jump target from the rule-center response; stays null until that response succeeds, and
     * while null onClick uses the fallback chat.
     */
    private ModelAds modelAds;
    private String mRoomId;
    /**
     * Filled from the wallet response; false until then, which is the value ll3 passes on if
     * tapped early.
     */
    private boolean havePassword = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Uses the base class's no-title setup instead of super.onCreate.
        super.onCreateNoTitle(savedInstanceState);
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        initIntent();
        // initView must run before initData, because the response callbacks touch the adapter and
        // tv3 that initView creates.
        initView();
        initData();
    }

    private void initIntent() {
        // Null when the launching intent carries no room_id extra.
        mRoomId = getIntent().getStringExtra("room_id");
    }

    private void initView() {
        tv_fist_title= (TextView) findViewById(R.id.tv_fist_title);
        tv_sencond_title= (TextView) findViewById(R.id.tv_sencond_title);
        lv= (ListView) findViewById(R.id.lv);

        headerView= LayoutInflater.from(this).inflate(R.layout.activity_helpandfeedback_head,null);
        ll1= (LinearLayout) headerView.findViewById(R.id.ll1);
        ll2= (LinearLayout) headerView.findViewById(R.id.ll2);
        ll3= (LinearLayout) headerView.findViewById(R.id.ll3);
        ll4= (LinearLayout) headerView.findViewById(R.id.ll4);
        tv3= (TextView) headerView.findViewById(R.id.tv3);
        // Adding the header with isSelectable false keeps it from firing the item listener, but it
        // still shifts every item's position by one.
        lv.addHeaderView(headerView, null, false);
        adapterHelpAndFeedback=new AdapterHelpAndFeedback(this,list);
        lv.setAdapter(adapterHelpAndFeedback);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The empty check guards against taps before the help list has loaded.
                if(!NullUtil.isListEmpty(list)){
                    Intent intent=new Intent(ActivityHelpAndFeedback.this,WebViewActivity.class);
                    // The list is indexed by id rather than position, because position counts the
                    // header row; the first article sits at position 1.
                    intent.putExtra("title",list.get((int) id).getTitle());
                    intent.putExtra("url",list.get((int) id).getWeb_url());
                    startActivity(intent);
                }
            }
        });

        ll1.setOnClickListener(this);
        ll2.setOnClickListener(this);
        ll3.setOnClickListener(this);
        ll4.setOnClickListener(this);
        tv_fist_title.setOnClickListener(this);
        tv_sencond_title.setOnClickListener(this);
    }

    private void initData() {
        OKhttpUtils.getInstance().doPost(this, new String[]{"Public", "ruleCenter"}, null, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (JsonUtil.getInstance().isSuccess(response)) {
                    // 获取列表数据
                    com.dordeno.yulin.model.BaseResponse<List<ModelHelp>> jsonUtil = JsonUtil.getInstance().getDataArray(response, ModelHelp.class);
                    List<ModelHelp> rel = jsonUtil.getData();
                    // jump_info is parsed even when the article array is empty, so the
                    // consultation action can use it without any articles.
                    modelAds = JsonUtil.getInstance().parseJsonFromResponse(response, "jump_info", ModelAds.class);
                    // An empty or missing array leaves the list untouched rather than clearing it.
                    if(rel != null && rel.size() > 0){
                        list.addAll(rel);
                        adapterHelpAndFeedback.notifyDataSetChanged();
                    }
                } else {
                    ToastUtils.showToastWithImg(ActivityHelpAndFeedback.this, JsonUtil.getInstance().getMsgFromResponse(response, "请求失败"), 20);
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                ToastUtils.showToastWithImg(ActivityHelpAndFeedback.this, "请求失败", 30);
            }
        });

        // Runs alongside the rule-center request; either response may arrive first.
        OKhttpUtils.getInstance().doPost(this, new String[]{"Purse", "index"}, null, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (JsonUtil.getInstance().isSuccess(response)) {
                    WalletData data = JsonUtil.getInstance().parseJsonFromResponse(response, "data", WalletData.class);
                    havePassword = data.isPay_password(); //支付密码
                    // The label switches between change and set to match the same flag later sent
                    // to ActivitySetPayPassword.
                    tv3.setText(havePassword ? "修改支付密码" : "设置支付密码");
                } else
                    ToastUtils.showToastWithImg(ActivityHelpAndFeedback.this, JsonUtil.getInstance().getMsgFromResponse(response, "请求失败"), 20);
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                ToastUtils.showToastWithImg(ActivityHelpAndFeedback.this, "请求失败", 30);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_help_and_feedback;
    }

    @Override
    public String getTitleCenter() {
        return "";
    }

    @SuppressLint("ResourceType")
    @Override
    protected int getTitleRes() {
        // The title bar id comes from a different R class, hence the ResourceType suppression.
        return com.dordeno.tschat.R.id.title_bar;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_fist_title://在线咨询
                // With a jump target the server decides where consultation goes; only the fallback
                // chat is counted with an analytics click event.
                if(modelAds!=null){
                    UnitSociax.adsAndNotificationJump(modelAds, null, this);
                }else {
                    UnitSociax.chatToIMC2C(this, 2601190, "在线客服");
                    SDKUtil.UMengClick(this,"help_online_consultation");
                }
                break;
            case R.id.tv_sencond_title://意见反馈
                startActivity(new Intent(ActivityHelpAndFeedback.this,ActivityFeedBack.class));
                SDKUtil.UMengClick(this,"help_feedback");
                break;
            case R.id.ll1://修改名称
                startActivity(new Intent(ActivityHelpAndFeedback.this,ActivityChangeName.class));
                SDKUtil.UMengClick(this,"help_modify_name");
                break;
            case R.id.ll2://修改登录密码
                startActivity(new Intent(ActivityHelpAndFeedback.this,ActivityChangePassword.class));
                SDKUtil.UMengClick(this,"help_change_password");
                break;
            case R.id.ll3://设置支付密码
                Intent intent = new Intent(ActivityHelpAndFeedback.this, ActivitySetPayPassword.class);
                // Tells the next screen whether a payment password already exists; it reflects the
                // last wallet response, or false if none arrived.
                intent.putExtra("havePassword", havePassword);
                startActivity(intent);
                SDKUtil.UMengClick(this,"help_set_payment_password");
                break;
            case R.id.ll4://修改绑定手机号
                startActivity(new Intent(ActivityHelpAndFeedback.this,ActivityVerifyOldPhone.class));
                SDKUtil.UMengClick(this,"help_change_phone_number");
                break;
        }
    }

}
