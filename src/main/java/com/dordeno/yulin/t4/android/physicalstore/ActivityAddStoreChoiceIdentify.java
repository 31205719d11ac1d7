/*
 * Lets the user pick a role, helper ("0") or merchant ("1"), before adding a physical store, then
 * routes to the next screen. onCreate reads an optional ModelNearStore from the intent, binds the
 * views and makes this activity the click listener for both role rows and the next button. A role
 * tap stores is_business and calls setIsBusinessStatus, which restyles both rows and rebuilds the
 * detail text list. The next button then reads is_business, and for a merchant also the store's
 * have_brand_store value, to choose the target activity. Layouts, ids and most drawables come from
 * com.dordeno.yulin.android.R, while the title icon, one color and the button background come from
 * the imported R.
 */
package com.dordeno.yulin.t4.android.physicalstore;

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
import com.dordeno.yulin.t4.model.ModelNearStore;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.utils.NullUtil;

public class ActivityAddStoreChoiceIdentify extends ThinksnsAbscractActivity implements View.OnClickListener {
    private RelativeLayout rlFishFriend;
    private ImageView iv_fish_friend_head;
    private TextView tv_fish_friend;
    private TextView tv_arrow_fish_friend;
    private RelativeLayout rlSeller;
    private ImageView iv_seller_head;
    private TextView tv_seller;
    private TextView tv_arrow_seller;
    private LinearLayout ll_detail;
    private TextView tvRequestLive;

    /**
     * Each entry becomes one row in ll_detail when the helper role is chosen; the seller array
     * below gives two rows.
     */
    private String[] fishDetailArr = {"您可以添加附近或常去光顾的线下门店;"};
    private String[] sellerDetailArr = {"您可以提供认证资料进行门店入驻，并成为该门店的拥有者；", "可以对门店进行修改信息、添加相应的所属品牌、关联云帆店铺等操作。"};
    /**
     * This stays null until a role row is tapped, and the next button checks it with
     * NullUtil.isStringEmpty before routing.
     */
    private String is_business;
    /**
     * This is null when the intent has no "modelNearStore" extra, and then the merchant route
     * starts nothing.
     */
    private ModelNearStore modelNearStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initIntent();
        // initView must run before initListener, which calls setOnClickListener on the fields
        // initView fills.
        initView();
        initListener();
    }

    @Override
    protected int getLayoutId() {
        return com.dordeno.yulin.android.R.layout.request_live_identify1;
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(R.drawable.img_back, this);
    }

    @Override
    public String getTitleCenter() {
        return "选择身份";
    }

    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // getSerializableExtra returns null when the extra is absent, so the field may stay
            // null.
            modelNearStore = (ModelNearStore) intent.getSerializableExtra("modelNearStore");
        }
    }

    private void initView() {
        rlFishFriend = (RelativeLayout) findViewById(com.dordeno.yulin.android.R.id.rl_fish_friend);
        iv_fish_friend_head = (ImageView) findViewById(com.dordeno.yulin.android.R.id.iv_fish_friend_head);
        // Both head images start with the unselected drawable, and setIsBusinessStatus swaps them
        // after a tap.
        iv_fish_friend_head.setBackgroundResource(com.dordeno.yulin.android.R.drawable.add_store_fish_friend_no_select);
        tv_fish_friend = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_fish_friend);
        tv_fish_friend.setText("热心用户");
        tv_arrow_fish_friend = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_arrow_fish_friend);

        rlSeller = (RelativeLayout) findViewById(com.dordeno.yulin.android.R.id.rl_seller);
        iv_seller_head = (ImageView) findViewById(com.dordeno.yulin.android.R.id.iv_seller_head);
        iv_seller_head.setBackgroundResource(com.dordeno.yulin.android.R.drawable.add_store_seller_no_select);
        tv_seller = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_seller);
        tv_arrow_seller = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_arrow_seller);
        ll_detail = (LinearLayout) findViewById(com.dordeno.yulin.android.R.id.ll_detail);
        tvRequestLive = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_request_live);
    }

    private void initListener() {
        rlFishFriend.setOnClickListener(this);
        rlSeller.setOnClickListener(this);
        tvRequestLive.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // A role tap only records the choice and restyles the rows; nothing is started until the
        // next button is pressed.
        if (id == com.dordeno.yulin.android.R.id.rl_fish_friend) {//选择热心用户
            is_business = "0";
            setIsBusinessStatus(is_business);
        } else if (id == com.dordeno.yulin.android.R.id.rl_seller) {//选择商家
            is_business = "1";
            setIsBusinessStatus(is_business);
        } else if (id == com.dordeno.yulin.android.R.id.tv_request_live) {//下一步
            // With no role chosen the method returns here, before the finish call below, so the
            // screen stays open.
            if (NullUtil.isStringEmpty(is_business)) {
                ToastUtils.showToastWithImg(this, "请先选择身份", 20);
                return;
            } else {
                if ("0".equals(is_business))//热心用户
                {
                    //去入驻申请页（热心用户申请）
                    Intent intent = new Intent(this, ActivityStoreEnterApply.class);
                    // Only the helper route passes the role on as an is_business extra; the
                    // merchant routes pass no role.
                    intent.putExtra("is_business", is_business);
                    startActivity(intent);
                } else if ("1".equals(is_business)) {//商家
                    if (modelNearStore != null) {
                        // Routing by have_brand_store works like this: 1 opens the store detail
                        // editor, 0 and 10 open the status page, and -1 opens the application
                        // form. Any other value, or a null modelNearStore, starts nothing.
                        if (modelNearStore.getHave_brand_store() == 1) {
                            //去编辑门店详情（商家入驻）
                            startActivity(new Intent(this, ActivityStoreDetail.class));
                        } else if (modelNearStore.getHave_brand_store() == 0
                                || modelNearStore.getHave_brand_store() == 10) {
                            //去入驻认证页（商家入驻）
                            Intent intent = new Intent(this, ActivityStoreEnterStatus.class);
                            // The status page gets "0" for have_brand_store 10 and "2" for 0,
                            // together with the store's verify remark as refuse_reason.
                            intent.putExtra("status",modelNearStore.getHave_brand_store()==10?"0":"2");
                            intent.putExtra("refuse_reason",modelNearStore.getBrand_store_verifyremark());
                            startActivity(intent);
                        } else if (modelNearStore.getHave_brand_store() == -1) {
                            //去入驻申请页（商家入驻）
                            startActivity(new Intent(this, ActivityStoreEnterRequired.class));
                        }
                    }
                }
            }
            // This runs after either role is chosen, even when no next screen was started, but not
            // when the role check returned early.
            Thinksns.finishActivity(this);
        }
    }

    private void setIsBusinessStatus(String is_business) {
        // Values other than "0" and "1" skip both branches but still run the common tail at the
        // end.
        if ("0".equals(is_business)) {
            tv_fish_friend.setTextColor(getResources().getColor(R.color.color_of_cursor));
            iv_fish_friend_head.setBackgroundResource(com.dordeno.yulin.android.R.drawable.add_store_fish_friend_select);
            tv_arrow_fish_friend.setVisibility(View.VISIBLE);

            iv_seller_head.setBackgroundResource(com.dordeno.yulin.android.R.drawable.add_store_seller_no_select);
            tv_seller.setTextColor(getResources().getColor(com.dordeno.yulin.android.R.color.smallFont));
            tv_arrow_seller.setVisibility(View.GONE);

            //展示热心用户详情
            ll_detail.removeAllViews();
            for (int i = 0; i < fishDetailArr.length; i++) {
                View view = getLayoutInflater().inflate(com.dordeno.yulin.android.R.layout.item_choice_identify_detail, null);
                TextView tv = view.findViewById(com.dordeno.yulin.android.R.id.tv_detail);
                tv.setText(fishDetailArr[i]);
                // Every row after the first gets 3dp of top padding, turned into pixels by
                // UnitSociax.dip2px. The single helper entry gets none, and of the two seller
                // entries only the second is padded.
                if (i != 0) {
                    view.setPadding(0, UnitSociax.dip2px(this, 3), 0, 0);
                }
                ll_detail.addView(view);
            }
        } else if ("1".equals(is_business)) {
            tv_fish_friend.setTextColor(getResources().getColor(com.dordeno.yulin.android.R.color.smallFont));
            iv_fish_friend_head.setBackgroundResource(com.dordeno.yulin.android.R.drawable.add_store_fish_friend_no_select);
            tv_arrow_fish_friend.setVisibility(View.GONE);

            iv_seller_head.setBackgroundResource(com.dordeno.yulin.android.R.drawable.add_store_seller_select);
            tv_seller.setTextColor(getResources().getColor(R.color.color_of_cursor));
            tv_arrow_seller.setVisibility(View.VISIBLE);

            //展示商家用户详情
            ll_detail.removeAllViews();
            for (int i = 0; i < sellerDetailArr.length; i++) {
                View view = getLayoutInflater().inflate(com.dordeno.yulin.android.R.layout.item_choice_identify_detail, null);
                TextView tv = view.findViewById(com.dordeno.yulin.android.R.id.tv_detail);
                tv.setText(sellerDetailArr[i]);
                if (i != 0) {
                    view.setPadding(0, UnitSociax.dip2px(this, 3), 0, 0);
                }
                ll_detail.addView(view);
            }
        }

        // The detail list is shown and the next button restyled and enabled only here, once a role
        // has been chosen.
        ll_detail.setVisibility(View.VISIBLE);
        tvRequestLive.setBackgroundResource(R.drawable.bg_gradient_round_blue);
        tvRequestLive.setEnabled(true);
    }
}
