/*
 * Lets the user choose whether to apply for live streaming as an angler host or as a seller, then
 * passes that choice on to ActivityApplyLive. Tapping either identity row stores "0" or "1" in
 * is_business. It then restyles both rows through setIsBusinessStatus, which also turns on the
 * request button. The request button will not proceed until is_business is set; once it is, the
 * button sends the choice as an int extra and closes this screen.
 */
package com.dordeno.yulin.t4.android.live.mylive;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordeno.tschat.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.utils.NullUtil;

/**
 * 申请开通直播时的身份选择
 */
public class ActivityRequestLiveIdentify extends ThinksnsAbscractActivity implements View.OnClickListener{
    /**
     * Parts of the two identity rows. Each row has a head image, a label and an arrow, and
     * setIsBusinessStatus switches each of these between a selected and an unselected look.
     */
    private RelativeLayout rlFishFriend;
    private ImageView iv_fish_friend_head;
    private TextView tv_fish_friend;
    private TextView tv_arrow_fish_friend;
    private RelativeLayout rlSeller;
    private ImageView iv_seller_head;
    private TextView tv_seller;
    private TextView tv_arrow_seller;
    /**
     * Extra panels shown under the chosen identity: ll_store appears only for the seller choice
     * and ll_fisher only for the angler choice.
     */
    private LinearLayout ll_store;
    private LinearLayout ll_fisher;
    private TextView tvRequestLive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initListener attaches listeners to the views that initView looks up, so initView must
        // run before initListener.
        super.onCreate(savedInstanceState);
        initIntent();
        initView();
        initListener();
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(R.drawable.img_back,this);
    }

    @Override
    protected int getLayoutId() {
        return com.dordeno.yulin.android.R.layout.request_live_identify;
    }

    @Override
    public String getTitleCenter() {
        return "选择身份";
    }

    private void initView() {
        rlFishFriend = (RelativeLayout) findViewById(com.dordeno.yulin.android.R.id.rl_fish_friend);
        iv_fish_friend_head = (ImageView) findViewById(com.dordeno.yulin.android.R.id.iv_fish_friend_head);
        tv_fish_friend = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_fish_friend);
        tv_arrow_fish_friend = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_arrow_fish_friend);
        rlSeller = (RelativeLayout) findViewById(com.dordeno.yulin.android.R.id.rl_seller);
        iv_seller_head = (ImageView) findViewById(com.dordeno.yulin.android.R.id.iv_seller_head);
        tv_seller = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_seller);
        tv_arrow_seller = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_arrow_seller);
        ll_store = (LinearLayout) findViewById(com.dordeno.yulin.android.R.id.ll_store);
        ll_fisher = (LinearLayout) findViewById(com.dordeno.yulin.android.R.id.ll_fisher);
        tvRequestLive = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_request_live);
    }

    private void initListener() {
        rlFishFriend.setOnClickListener(this);
        rlSeller.setOnClickListener(this);
        tvRequestLive.setOnClickListener(this);
    }
    /**
     * The chosen identity as it will be sent on. It is null until a row is tapped, then "0" for
     * the angler host or "1" for the seller. The request button reads it to decide whether it may
     * go ahead.
     */
    private String is_business;

    /**
     * Each branch sets every styled view of both rows, so switching from one identity to the other
     * fully overwrites the previous look. A value other than "0" or "1" leaves the rows unchanged
     * but still enables the request button below.
     */
    private void setIsBusinessStatus(String is_business) {
        if ("0".equals(is_business)) {//鱼友主播
            tv_fish_friend.setTextColor(getResources().getColor(R.color.color_of_cursor));
            iv_fish_friend_head.setBackgroundResource(com.dordeno.yulin.android.R.drawable.fish_friend_select);
            tv_arrow_fish_friend.setVisibility(View.VISIBLE);
            iv_seller_head.setBackgroundResource(com.dordeno.yulin.android.R.drawable.seller_no_select);
            tv_seller.setTextColor(getResources().getColor(com.dordeno.yulin.android.R.color.smallFont));
            tv_arrow_seller.setVisibility(View.GONE);
            ll_store.setVisibility(View.GONE);
            ll_fisher.setVisibility(View.VISIBLE);
        } else if ("1".equals(is_business)) {//卖家
            tv_fish_friend.setTextColor(getResources().getColor(com.dordeno.yulin.android.R.color.smallFont));
            iv_fish_friend_head.setBackgroundResource(com.dordeno.yulin.android.R.drawable.fish_friend_no_select);
            tv_arrow_fish_friend.setVisibility(View.GONE);
            iv_seller_head.setBackgroundResource(com.dordeno.yulin.android.R.drawable.seller_select);
            tv_seller.setTextColor(getResources().getColor(R.color.color_of_cursor));
            tv_arrow_seller.setVisibility(View.VISIBLE);
            ll_store.setVisibility(View.VISIBLE);
            ll_fisher.setVisibility(View.GONE);
        }
        //设置按钮可用
        tvRequestLive.setBackgroundResource(R.drawable.bg_gradient_round_blue);
        tvRequestLive.setEnabled(true);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.dordeno.yulin.android.R.id.rl_fish_friend:
                // The field is set before restyling, so the value shown on screen is the same one
                // the request button later sends.
                is_business = "0";
                setIsBusinessStatus(is_business);
                break;
            case com.dordeno.yulin.android.R.id.rl_seller:
                is_business = "1";
                setIsBusinessStatus(is_business);
                break;
            case com.dordeno.yulin.android.R.id.tv_request_live:
                // Handles the case where no row has been tapped yet. is_business is still null, so
                // a toast asks for a choice and no screen is started.
                if(NullUtil.isStringEmpty(is_business)){
                    ToastUtils.showToastWithImg(ActivityRequestLiveIdentify.this, "请先选择身份", 20);
                    return;
                }
                Intent intent = new Intent(this, ActivityApplyLive.class);
                // The extra is sent as an int, not the string: "0" becomes 0 and "1" becomes 1
                // through UnitSociax.stringParseInt.
                intent.putExtra("is_business", UnitSociax.stringParseInt(is_business));
                startActivity(intent);
                // Once the apply screen has been launched, this screen is closed through the
                // Thinksns helper.
                Thinksns.finishActivity(this);
                break;

        }
    }

    private void initIntent() {

    }
}
