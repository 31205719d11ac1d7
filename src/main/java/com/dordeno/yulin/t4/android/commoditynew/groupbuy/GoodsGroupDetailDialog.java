/*
 * Shows one group-buy group in a centered dialog with its sponsor, the number of places left, a
 * countdown to its end and a row of member avatars. Every call to show starts a detail request for
 * the group id. On success the parsed model is kept in a field and rendered. The flags taken from
 * it, whether the goods have more than one spec and whether the current user is already a member,
 * decide what the confirm button does. The shared loading dialog, which may be null, is shown for
 * the request and hidden on every outcome, and dismiss cancels the countdown held in a field.
 */
package com.dordeno.yulin.t4.android.commoditynew.groupbuy;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dordeno.tschat.R;
import com.dordeno.tschat.widget.SmallDialog;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.model.ModelGoodsGroup;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.commoditynew.ActivityCommodityDetailNew;
import com.dordeno.yulin.t4.android.commoditynew.order.ActivityOrderConfirmNew;
import com.dordeno.yulin.t4.android.interfaces.NoLoginClickListener;
import com.dordeno.yulin.t4.android.js.WebViewActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.model.UserInfoBean;
import com.dordeno.yulin.t4.unit.CountDownTimer;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.activity.widget.GlideCircleTransform;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
import com.dordeno.yulin.utils.JsonUtil;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsGroupDetailDialog extends Dialog {

    private Context mContext;
    private TextView tv_group_username,tv_nums_time,tv_time;
    private LinearLayout ll_head_container;

    private SmallDialog smallDialog;
    /**
     * Only the latest timer is kept here. dismiss cancels the one this field points to.
     */
    private CountDownTimer countDownTimer;
    private String tourdiy_group_id;
    private ModelGoodsGroup modelGoodsGroup;
    private boolean isSelf;//当前用户是否已在团中
    /**
     * Set to true when the loaded group reports more than one spec. A non-member tap then opens
     * the spec chooser instead of going straight to the order.
     */
    private boolean haveTag;
    /**
     * When true, a tap by a non-member only closes the dialog.
     */
    private boolean isFromH5;

    public GoodsGroupDetailDialog(Context context, SmallDialog smallDialog, String tourdiy_group_id) {
        super(context, R.style.my_dialog);
        this.mContext = context;
        this.smallDialog = smallDialog;
        this.tourdiy_group_id = tourdiy_group_id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before initView looks up its views. The window size is applied
        // after that.
        setContentView(com.dordeno.yulin.android.R.layout.dialog_goods_group_detail);
        initView();
        Window window = this.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.CENTER;
        // The width is the window width less twice the dip2px value for 25. For example, a width
        // of 1080 and a value of 75 give 930. The height is the dip2px value for 290.
        wl.width = UnitSociax.getWindowWidth(mContext) - UnitSociax.dip2px(mContext,25f) * 2;
        wl.height = UnitSociax.dip2px(mContext, 290);
        window.setAttributes(wl);
    }

    private void initView(){
        findViewById(com.dordeno.yulin.android.R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tv_group_username = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_group_username);
        tv_nums_time = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_nums_time);
        tv_time = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_time);
        ll_head_container = (LinearLayout) findViewById(com.dordeno.yulin.android.R.id.ll_head_container);

        findViewById(com.dordeno.yulin.android.R.id.tv_group_confirm).setOnClickListener(new NoLoginClickListener() {
            @Override
            public void onNoLoginClick(View v) {
                // Taps before the detail data has arrived do nothing.
                if (modelGoodsGroup != null){
                    dismiss();
                    // A member is sent to a web page for this group. The page address is built
                    // from the first site_url entry and the group id, and the page opens with the
                    // token_url type.
                    if (isSelf){
                        String[] siteUrl = mContext.getResources().getStringArray(R.array.site_url);
                        Intent intent = new Intent(mContext, WebViewActivity.class);
                        intent.putExtra("url","http://" + siteUrl[0] + "/index.php?app=wap&mod=MallTourdiy&act=group&group_id=" + tourdiy_group_id);
                        intent.putExtra("type","token_url");
                        mContext.startActivity(intent);
                        SDKUtil.UMengClick(mContext,"pintuan_fenxiangyaoqing");
                    }else {
                        if (isFromH5){
                            return;
                        }
                        // With several specs, the spec dialog opens in mode 3 with the group id,
                        // but only when this dialog's context is ActivityCommodityDetailNew. Any
                        // other host gets just the dismiss above.
                        if (haveTag){
                            if (mContext instanceof ActivityCommodityDetailNew){
                                ((ActivityCommodityDetailNew) mContext).showSpecDialog(3, UnitSociax.stringParseInt(tourdiy_group_id));
                            }
                        }else {
                            // With a single spec, the user goes straight to order confirmation.
                            jumpConfirmOrderGroupBuy();
                        }
                    }
                }
            }
        });
    }

    /**
     * Orders one unit as a buy-now. The goods id is sent as a string, and both tourdiy ids come
     * from the loaded model rather than from the constructor's id string, which the local variable
     * here shadows.
     */
    private void jumpConfirmOrderGroupBuy(){
        Intent intent = new Intent(getContext(), ActivityOrderConfirmNew.class);
        intent.putExtra("goods_id","" + modelGoodsGroup.getGoods_id());
        intent.putExtra("goods_num",1);
        intent.putExtra("buynow",1);
        int tourdiy_id = modelGoodsGroup.getTourdiy_id();
        int tourdiy_group_id = modelGoodsGroup.getTourdiy_group_id();
        intent.putExtra("tourdiy_id",tourdiy_id);
        intent.putExtra("tourdiy_group_id",tourdiy_group_id);
        getContext().startActivity(intent);
        dismiss();
    }

    /**
     * Runs on every show. The loading dialog is shown only if it is not already showing, so
     * several dialogs can share it.
     */
    private void initData(){
        if (smallDialog != null && !smallDialog.isShowing())
            smallDialog.show();

        try {
            new Api.MallApi().getGroupDetail(tourdiy_group_id,new MyJsonHttpResponseHandler(){

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    if (smallDialog != null && smallDialog.isShowing())
                        smallDialog.dismiss();
                    try {
                        JSONObject object = new JSONObject(responseString);
                        // The model is rendered only when the response is flagged as successful.
                        // Otherwise the server message, or a default text, is shown in a toast.
                        if (JsonUtil.getInstance().isSuccess(object)){
                            modelGoodsGroup = JsonUtil.getInstance().parseJsonFromResponse(object,ModelGoodsGroup.class);
                            inflateContent(modelGoodsGroup);
                        }else {
                            ToastUtils.showToastWithImg(mContext,"" + JsonUtil.getInstance().getMsgFromResponse(object,"数据异常"), 30);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    if (smallDialog != null && smallDialog.isShowing())
                        smallDialog.dismiss();
                    ToastUtils.showToastWithImg(mContext,"网络异常，请检查网络设置", 30);
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
            if (smallDialog != null && smallDialog.isShowing())
                smallDialog.dismiss();
        }
    }

    @Override
    public void show() {
        // super.show runs first so that isShowing is true by the time the response reaches
        // showCountDownTimer, which returns early otherwise.
        super.show();
        initData();
    }

    /*--------拼团详情展示----*/
    private void inflateContent(ModelGoodsGroup modelGoodsGroup){
        if (modelGoodsGroup != null){
            haveTag = modelGoodsGroup.getSpec_num() > 1;
            tv_group_username.setText("参加" + modelGoodsGroup.getSponsor_user().getUname() + "的拼单");
            // For example, 5 members with 3 joined gives "仅剩2个名额". Searching for the count
            // followed by "个" finds index 2, and the span covers the two characters "2个".
            String num_time = "仅剩" + (modelGoodsGroup.getMember_num() - modelGoodsGroup.getMember_num_real()) + "个名额";
            int left_num = modelGoodsGroup.getMember_num() - modelGoodsGroup.getMember_num_real();
            showCountDownTimer(modelGoodsGroup);
            SpannableString spannableString = new SpannableString(num_time);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#EF908A")),num_time.indexOf(left_num + "个"),num_time.indexOf(left_num + "个") + (left_num + "个").length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tv_nums_time.setText(spannableString);

            List<UserInfoBean> member_list = modelGoodsGroup.getMembers();
            // Avatars and the membership check run only while the container is empty, so showing
            // the same dialog again does not add a second row of heads.
            if (ll_head_container.getChildCount() == 0) {
                //最多显示5个头像
                for (int i = 0; i < modelGoodsGroup.getMember_num() && i < 5; i++) {
                    ImageView iv = new ImageView(mContext);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(UnitSociax.dip2px(mContext, 40), UnitSociax.dip2px(mContext, 40));
                    lp.rightMargin = UnitSociax.dip2px(mContext, 4);
                    iv.setLayoutParams(lp);
                    // When there are more than five places, the fifth slot always shows the "more"
                    // icon. For example, 8 places with 2 members give two avatars, two question
                    // marks and the "more" icon.
                    if (modelGoodsGroup.getMember_num() > 5) {
                        if (i == 4) {
                            //直接展示more
                            iv.setImageResource(com.dordeno.yulin.android.R.drawable.ic_circle_more);
                        }else if (i > member_list.size()-1){
                            iv.setImageResource(com.dordeno.yulin.android.R.drawable.ic_wenhao);
                        }else if (member_list.get(i).getAvatar() != null) {
                            Glide.with(mContext.getApplicationContext()).load(member_list.get(i).getAvatar().getAvatar_middle()).placeholder(R.drawable.default_user).transform(new GlideCircleTransform(mContext)).into(iv);
                        }
                    } else {
                        if (i > member_list.size()-1){
                            iv.setImageResource(com.dordeno.yulin.android.R.drawable.ic_wenhao);
                        }else if (member_list.get(i).getAvatar() != null) {
                            Glide.with(mContext.getApplicationContext()).load(member_list.get(i).getAvatar().getAvatar_middle()).placeholder(R.drawable.default_user).transform(new GlideCircleTransform(mContext)).into(iv);
                        }
                    }
                    ll_head_container.addView(iv);
                }

                /*----如果已参团，按钮改为邀请好友拼单----*/
                for (int i = 0;i < member_list.size(); i++){
                    if (Thinksns.getMy() != null && member_list.get(i).getUid() == Thinksns.getMy().getUid()){
                        isSelf = true;
                        ((TextView)findViewById(com.dordeno.yulin.android.R.id.tv_group_confirm)).setText("邀请好友拼单");
                    }
                }
            }
        }

    }

    private void showCountDownTimer(final ModelGoodsGroup modelGoodsGroup){
        // Returns early when the dialog has been closed before the response arrives.
        if (!isShowing())
            return;
        // The duration is the remaining seconds times 1000. For example, an end time of 5000 and a
        // current time of 1400 give 3600000 with a step of 1000.
        countDownTimer = new CountDownTimer(((modelGoodsGroup.getEnd_time() - modelGoodsGroup.getCurrent_time()) * 1000),1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                String[] parseData = TimeHelper.formatSecKillTime(millisUntilFinished);
                tv_time.setText("剩余"+ parseData[0] + ":" + parseData[1] + ":" + parseData[2]);
            }

            @Override
            public void onFinish(String str) {
                tv_time.setText("已结束");
            }
        }.start();
    }

    @Override
    public void dismiss() {
        // Stops the countdown so it no longer updates the label after the dialog has closed.
        super.dismiss();
        if (countDownTimer != null)
            countDownTimer.cancel();

    }
}
