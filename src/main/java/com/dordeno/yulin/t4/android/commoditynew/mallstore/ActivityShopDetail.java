/*
 * Shows one mall store's detail page: it reads the store id from the launching intent, asks the
 * mall API for that store, and fills the header, rating bars, badges and owner info from the
 * returned StoreDataBean. The fetched bean is kept in a field so that the click handlers set up
 * earlier can use it once the response arrives. The chat button either follows a server-supplied
 * jump, starts a one-to-one chat, or creates an instant-messaging group made up of the store's
 * service accounts, the owner and the current user. Views must be bound before listeners and data
 * are attached, which onCreate enforces by its call order.
 */
package com.dordeno.yulin.t4.android.commoditynew.mallstore;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dordeno.tschat.unit.TDevice;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.StoreDataBean;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.commoditynew.search.ActivitySearchGoodsResult;
import com.dordeno.yulin.t4.android.interfaces.NoLoginClickListener;
import com.dordeno.yulin.t4.android.js.WebViewActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.StarBar;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gyf.barlibrary.ImmersionBar;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityShopDetail extends ThinksnsAbscractActivity {

    /**
     * Read from the "store_id" intent extra in initView, falling back to 0 when absent; used for
     * the API request and passed on to the goods search screen.
     */
    private int store_id;
    private ScrollView sc;
    private RelativeLayout rl_top_background;
    private View view_top_bar;
    private SimpleDraweeView shop_logo;//店铺logo
    private TextView shop_name;//店铺名称
    private TextView tv_dell_num;//累计销量
    private ImageView iv_is_good;//是否是好店
    private TextView tv_store_user_name;//商家名称
    private TextView tv_chat;
    private TextView tv_store_location;//商家位置
    private TextView tv_store_time;//入驻时间
    private TextView tv_look;

    private ImageView img_back;
    private LinearLayout lin_bao;
    private LinearLayout lin_lao;
    private LinearLayout lin_shi;
    private LinearLayout lin_cheng;
    private LinearLayout ll_certi;

    private ImageView is_bao;
    private ImageView is_lao;
    private ImageView is_shi;
    private ImageView is_cheng;
    private RelativeLayout rel_layout;
    private StarBar starBar;
    private ProgressBar pb_1;
    private ProgressBar pb_2;
    private ProgressBar pb_3;
    private TextView tv_score1;
    private TextView tv_score2;
    private TextView tv_score3;
    private TextView tv_sale_num;

    private ImageView iv_tips;
    private ImageView tv_tips_content;

    private RelativeLayout rl_score;
    private LinearLayout lin_ge;
    private LinearLayout lin_qi;
    /**
     * Null until the detail request succeeds; the chat listener checks it before use, so taps made
     * while loading are ignored.
     */
    private StoreDataBean storeBean;
    /**
     * Built in groupchat and read again inside the group-creation callback, so it must be set
     * before createGroup is called.
     */
    private String group_name;

    @Override
    protected CustomTitle setCustomTitle() {
        // Uses the chat module's back drawable for the left side of the title bar.
        return new LeftAndRightTitle(com.dordeno.tschat.R.drawable.img_back, ActivityShopDetail.this);
    }

    @Override
    public String getTitleCenter() {
        return "店铺详情";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shop_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Calls the no-title variant of the base creation, so the page draws its own top area,
        // whose bar height is set to the status bar height in initView.
        super.onCreateNoTitle(savedInstanceState);
        ImmersionBar.with(this).
                statusBarDarkFont(true, 0.2f).
                init();
        // initView must run first: it reads store_id and binds every view that initEvent and
        // initData then touch.
        initView();
        initEvent();
        initData();
        // Makes the star bar display-only, so users cannot change the rating by touching it.
        starBar.setTouch(false);
    }

    /**
     * Sends the request asynchronously and fills the page in the success callback; ApiException
     * from building the request is only logged.
     */
    private void initData() {
        try {
            Api.MallApi mallApi = new Api.MallApi();
            mallApi.getShopInfoDetail(store_id, new MyJsonHttpResponseHandler() {

                @Override
                public void onSuccess(int i, Header[] headers, String result) {
                    try {
                        JSONObject response = new JSONObject(result);
                        // Only a response that JsonUtil judges successful is parsed into the bean;
                        // otherwise the page keeps its layout defaults.
                        if (JsonUtil.getInstance().isSuccess(response)) {
                            BaseResponse<StoreDataBean> baseResponse =
                                    JsonUtil.getInstance().getDataObject(result, StoreDataBean.class);
                            storeBean = baseResponse.getData();
                            if (storeBean != null) {
                                FrescoUtils.getInstance().setImageUri(shop_logo, storeBean.getLogo_url(), 0);
                                if (!NullUtil.isStringEmpty(storeBean.getBanner_url())) {
                                    // The banner is loaded as a bitmap at a 750 by 300 target size
                                    // and set as the background of rel_layout; an empty URL skips
                                    // the load and leaves the layout's background.
                                    Glide.with(getApplicationContext()).asBitmap()
                                            .load(storeBean.getBanner_url())
                                            .into(new SimpleTarget<Bitmap>(750, 300) {
                                                @Override
                                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                                    BitmapDrawable bd = new BitmapDrawable(resource);
                                                    // setBackground needs API 16, so on older devices
                                                    // the banner is loaded but never shown.
                                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                                        rel_layout.setBackground(bd);
                                                    }
                                                }
                                            });
                                }
                                // The rating block is hidden for stores scoring below 1, for
                                // example a store with score 0, and shown otherwise.
                                rl_score.setVisibility(storeBean.getStore_scores() < 1 ? View.GONE : View.VISIBLE);
                                starBar.setStarMark(storeBean.getStore_scores());

                                try {
                                    // Each sub-score is scaled by 100 and cast, which truncates
                                    // toward zero: a score of 4.8 sets progress 480 and the label
                                    // reads "4.8分".
                                    pb_1.setProgress((int) (storeBean.getDesc_scores() * 100));
                                    tv_score1.setText(storeBean.getDesc_scores() + "分");
                                    pb_2.setProgress((int) (storeBean.getService_scores() * 100));
                                    tv_score2.setText(storeBean.getService_scores() + "分");
                                    pb_3.setProgress((int) (storeBean.getLogistics_scores() * 100));
                                    tv_score3.setText(storeBean.getLogistics_scores() + "分");


                                } catch (Exception e) {

                                }
                                // These badges are only ever switched on here; if a flag is off,
                                // the visibility from the layout stays as it is.
                                if (storeBean.getIs_store() == 1) {
                                    is_shi.setVisibility(View.VISIBLE);
                                    lin_shi.setVisibility(View.VISIBLE);
                                }
                                if (storeBean.isOld_store()) {
                                    is_lao.setVisibility(View.VISIBLE);
                                    lin_lao.setVisibility(View.VISIBLE);
                                }
                                if (storeBean.getIs_sencerity() == 1) {
                                    is_cheng.setVisibility(View.VISIBLE);
                                    lin_cheng.setVisibility(View.VISIBLE);
                                }
                                if (storeBean.getCertificate_state() == 1) {
                                    ll_certi.setVisibility(View.VISIBLE);
                                    // The certificate row opens the licence page in a web view
                                    // with the "token_url" type; if the licence URL is empty, the
                                    // tap does nothing.
                                    ll_certi.setOnClickListener(new NoLoginClickListener() {
                                        @Override
                                        public void onNoLoginClick(View view) {
                                            if (!NullUtil.isStringEmpty(storeBean.getLicence_url())) {
                                                Intent intent = new Intent(ActivityShopDetail.this, WebViewActivity.class);
                                                intent.putExtra("title", "商城网店经营营业执照信息");
                                                intent.putExtra("url", storeBean.getLicence_url());
                                                intent.putExtra("type", "token_url");
                                                startActivity(intent);
                                            }
                                        }
                                    });
                                } else {
                                    ll_certi.setVisibility(View.GONE);
                                }

                                // Store type 2 shows lin_qi and hides lin_ge; every other type
                                // value shows lin_ge instead.
                                if (storeBean.getStore_type() == 2) {
                                    lin_qi.setVisibility(View.VISIBLE);
                                    lin_ge.setVisibility(View.GONE);
                                } else {
                                    lin_qi.setVisibility(View.GONE);
                                    lin_ge.setVisibility(View.VISIBLE);
                                }

                                shop_name.setText(storeBean.getStore_name());

                                iv_is_good.setVisibility(storeBean.getIs_good() == 1 ? View.VISIBLE : View.GONE);

                                tv_sale_num.setText("在售商品" + storeBean.getGoods_total());
                                tv_dell_num.setText("累计销量" + storeBean.getSalenum());
                                // ctime is formatted by TimeHelper into the date shown as the
                                // store's join time.
                                String time = TimeHelper.getDateTime(storeBean.getCtime());
                                tv_store_time.setText(time);
                                // Owner name and location are written only when user_info is
                                // present, since the name is read from it.
                                if (storeBean.getUser_info() != null) {
                                    tv_store_user_name.setText(storeBean.getUser_info().getUname());
                                    // Province, city and area names are joined with no separator.
                                    tv_store_location.setText(storeBean.getProvince_name() + storeBean.getCity_name() + storeBean.getArea_name());
                                }
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Failures are ignored, so the page stays in its layout state with no message to
                // the user.
                @Override
                public void onFailure(int i, Header[] headers, String result, Throwable throwable) {
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    private void initEvent() {

        // The scroll listener API needs Android 6.0 (API 23); on older devices the top bar keeps
        // its initial alpha.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            sc.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // The top bar fades in linearly over the first 200 pixels of scrolling:
                    // scrollY 100 gives alpha 0.5, and anything from 200 up stays fully opaque.
                    if (scrollY < 200) {
                        float alpha = (float) scrollY / 200f;
                        view_top_bar.setAlpha(alpha);
                        rl_top_background.setAlpha(alpha);
                    } else {
                        view_top_bar.setAlpha(1);
                        rl_top_background.setAlpha(1);
                    }
                }
            });
        }

        tv_chat.setOnClickListener(new NoLoginClickListener() {
            @Override
            public void onNoLoginClick(View view) {
                // Nothing happens until the store has loaded and a current user exists, because
                // both uids are compared below.
                if (storeBean == null || Thinksns.getMy() == null) {
                    return;
                }
                // A store owner tapping chat on their own store gets a toast instead of a
                // conversation.
                if (storeBean.getUid() == (Thinksns.getMy().getUid())) {
                    ToastUtils.showToastWithImg(ActivityShopDetail.this, "不能和自己聊天", 20);
                } else {
                    // A server-supplied jump takes priority; otherwise a store with owner info
                    // goes to group creation, and one without goes to a direct chat with an empty
                    // display name.
                    if (storeBean.getJump_info() != null) {
                        UnitSociax.adsAndNotificationJump(storeBean.getJump_info(), null, ActivityShopDetail.this);
                    } else if (storeBean.getUser_info() != null) {
                        groupchat();
                    } else {
                        UnitSociax.chatToIMC2C(ActivityShopDetail.this, storeBean.getUid(), "");
                    }
                }
            }
        });


        tv_look.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the search results for this store's goods with an empty keyword.
                Intent intent = new Intent(ActivityShopDetail.this, ActivitySearchGoodsResult.class);
                intent.putExtra("store_id", store_id);
                intent.putExtra("keyword", "");
                startActivity(intent);
            }
        });

        iv_tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tips image reveals the tips content, and tapping that content hides it
                // again.
                tv_tips_content.setVisibility(View.VISIBLE);
            }
        });

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityShopDetail.this.finish();
            }
        });

        tv_tips_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_tips_content.setVisibility(View.GONE);
            }
        });

    }

    /**
     * 创建群聊
     */
    private void groupchat() {

        // Collects member ids as strings: each service account, then the store owner, then the
        // current user; none of these are checked against each other, so an id may appear twice.
        List<String> uids = new ArrayList<>();

        if (!TextUtils.isEmpty(storeBean.getService_uids())) {
            // With a comma, the list is split and each id is checked in turn; if any id equals the
            // current user's uid, the method toasts and stops before creating anything.
            if (storeBean.getService_uids().contains(",")) {


                String[] ids = storeBean.getService_uids().split(",");
                for (int i = 0; i < ids.length; i++) {
                    if (ids[i].equals(String.valueOf(Thinksns.getMy().getUid()))) {
                        ToastUtils.showToastWithImg(this, "不能在本店聊天", 20);
                        return;
                    }
                    uids.add(ids[i]);
                }
            } else {
                if (storeBean.getService_uids().equals(String.valueOf(Thinksns.getMy().getUid()))) {
                    ToastUtils.showToastWithImg(this, "不能在本店聊天", 20);
                    return;
                }
                uids.add(storeBean.getService_uids());
            }
            uids.add("" + storeBean.getUid());
            uids.add("" + Thinksns.getMy().getUid());

            String my_name = Thinksns.getMy().getUserName();
            // Names longer than five characters are cut to their first four plus "...", so
            // "abcdefg" becomes "abcd...".
            if (my_name.length() > 5) {
                my_name = my_name.substring(0, 4) + "...";
            }
            // The store part starts with "/" before the same cut, so "/Shop" stays whole while
            // "/Shoes" becomes "/Sho...".
            String store_name = "/" + storeBean.getStore_name();
            if (store_name.length() > 5) {
                store_name = store_name.substring(0, 4) + "...";
            }
            group_name = my_name + store_name;

            // Creates a group of type "Public" named after the current user and store, with the
            // store logo as its picture.
            TIMGroupManager.CreateGroupParam param = new TIMGroupManager.CreateGroupParam("Public", group_name);
            List<TIMGroupMemberInfo> members = new ArrayList<>();
            for (int i = 0; i < uids.size(); i++) {
                members.add(new TIMGroupMemberInfo(uids.get(i)));
            }
            param.setMembers(members);
            param.setFaceUrl(storeBean.getLogo_url());
            // The group id is fixed per user and store, for example uid 12 and store 34 give
            // "12_34", so the error branch below can rebuild the same id.
            param.setGroupId(Thinksns.getMy().getUid() + "_" + storeBean.getStore_id());
            TIMGroupManager.getInstance().createGroup(param, new TIMValueCallBack<String>() {
                @Override
                public void onError(int code, String desc) {
                    Log.d("create group", "create group failed. code: " + code + " errmsg: " +
                            desc);
                    // Error 80001 falls back to a one-to-one chat with the owner, and 10025 opens
                    // group chat with the same user_store id built above; any other error toasts
                    // and then opens a one-to-one chat.
                    if (code == 80001) {
                        UnitSociax.chatToIMC2C(ActivityShopDetail.this, storeBean.getUid(), storeBean.getUser_info().getUname());
                    } else if (code == 10025) {
                        UnitSociax.chatToIMGroup(ActivityShopDetail.this, Thinksns.getMy().getUid() + "_" + storeBean.getStore_id(), group_name);
                    } else {
                        ToastUtils.showToastWithImg(ActivityShopDetail.this, "接入客服失败,走单聊", 20);
                        UnitSociax.chatToIMC2C(ActivityShopDetail.this, storeBean.getUid(), storeBean.getUser_info().getUname());
                    }
                }

                @Override
                public void onSuccess(String groupId) {
                    Log.d("create group", "create group succ, groupId:" + groupId);
                    // On success, the chat opens with the id the server returned and the name
                    // built above.
                    UnitSociax.chatToIMGroup(ActivityShopDetail.this, groupId, group_name);
                }

            });

        } else {
            // With no service accounts listed, the user goes straight to a one-to-one chat with
            // the store owner; user_info is non-null here because the chat listener only calls
            // groupchat when it is.
            UnitSociax.chatToIMC2C(this, storeBean.getUid(), storeBean.getUser_info().getUname());
        }
    }

    private void initView() {
        // Default 0 is what the API request receives when the launching intent carries no store
        // id.
        store_id = getIntent().getIntExtra("store_id", 0);
        sc = (ScrollView) findViewById(R.id.sc);
        rl_top_background = findViewById(R.id.rl_top_background);
        view_top_bar = findViewById(R.id.view_top_bar);
        // The top bar is given the status bar's height so the fading bar fills the space behind
        // the system status area.
        view_top_bar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, TDevice.getStatuBarHeight(this)));
        shop_logo = findViewById(R.id.shop_logo);
        shop_name = findViewById(R.id.shop_name);
        tv_dell_num = findViewById(R.id.tv_dell_num);
        tv_store_user_name = findViewById(R.id.tv_store_user_name);
        tv_chat = findViewById(R.id.tv_chat);
        tv_store_location = findViewById(R.id.tv_store_location);
        tv_store_time = findViewById(R.id.tv_store_time);
        tv_look = findViewById(R.id.tv_look);
        lin_bao = (LinearLayout) findViewById(R.id.lin_bao);
        lin_lao = (LinearLayout) findViewById(R.id.lin_lao);
        lin_shi = (LinearLayout) findViewById(R.id.lin_shi);
        lin_cheng = (LinearLayout) findViewById(R.id.lin_cheng);
        ll_certi = findViewById(R.id.ll_certi);
        lin_ge = (LinearLayout) findViewById(R.id.lin_ge);
        lin_qi = (LinearLayout) findViewById(R.id.lin_qi);
        rel_layout = findViewById(R.id.rel_layout);
        is_bao = findViewById(R.id.is_bao);
        is_lao = findViewById(R.id.is_lao);
        is_shi = findViewById(R.id.is_shi);
        is_cheng = findViewById(R.id.is_cheng);
        iv_is_good = findViewById(R.id.iv_is_good);
        starBar = findViewById(R.id.starBar);
        iv_tips = findViewById(R.id.iv_tips);
        img_back = findViewById(R.id.img_back);
        tv_tips_content = findViewById(R.id.tv_tips_content);
        pb_1 = findViewById(R.id.pb_1);
        pb_2 = findViewById(R.id.pb_2);
        pb_3 = findViewById(R.id.pb_3);
        tv_score1 = findViewById(R.id.tv_score1);
        tv_score2 = findViewById(R.id.tv_score2);
        tv_score3 = findViewById(R.id.tv_score3);
        tv_sale_num = findViewById(R.id.tv_sale_num);
        rl_score = findViewById(R.id.rl_score);
    }
}
