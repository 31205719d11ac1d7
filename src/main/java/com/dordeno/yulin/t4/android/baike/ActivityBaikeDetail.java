/*
 * Shows one encyclopedia entry identified by the entry_id intent extra: onCreate binds views once,
 * then initData posts Baike/entryInfo and fills the page from the returned BaiKeTopicBean. That
 * bean is kept in baikeBean and is the state shared by the ad request, the goods strip, the like
 * toggle, the share button and the see-more links. Only after the entry arrives does initData
 * start the signed AppAd/getAdInfo request and build the goods row, so both always have a loaded
 * bean. A new intent reuses the activity and repeats only the data load, which is why each list
 * and container is cleared before it is refilled. Taps are dispatched by view id in one onClick
 * switch.
 */
package com.dordeno.yulin.t4.android.baike;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.BaiKeTopicBean;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.CommonBean;
import com.dordeno.yulin.t4.adapter.AdapterBaiKeWeibo;
import com.dordeno.yulin.t4.adapter.AdapterBaikeThanksUser;
import com.dordeno.yulin.t4.android.Listener.onWebViewLoadListener;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.commoditynew.ActivityCommodityDetailNew;
import com.dordeno.yulin.t4.android.js.WebViewActivity;
import com.dordeno.yulin.t4.android.login.ActivityLogin;
import com.dordeno.yulin.t4.android.setting.ActivityFeedBack;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.android.widget.RecycleViewDivider;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.model.InsertAds;
import com.dordeno.yulin.t4.model.ModelAds;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.PrefUtils;
import com.dordeno.yulin.t4.unit.PriceUtils;
import com.dordeno.yulin.t4.unit.PublicMethodUtil;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.MD5;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.github.florent37.viewanimator.ViewAnimator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 说明    百科
 */

public class ActivityBaikeDetail extends ThinksnsAbscractActivity implements View.OnClickListener {
    private RefreshLoadMoreRecyclerView rv_weibo;
    private SimpleDraweeView iv_baike_logo;
    private TextView tv_baike_name;
    private TextView tv_like_count;
    private TextView tv_read_count;
    private AdapterBaiKeWeibo weiboAdapter;
    private ImageView iv_like_icon;
    private LinearLayout ll_like_baike;
    private LinearLayout ll_ads;
    private GridView gv_thanks_users;
    private AdapterBaikeThanksUser userAdapter;
    private WebView wv_content;
    private LinearLayout ll_baike_content;
    private LinearLayout ll_baike_thanks;
    private LinearLayout ll_baike_goods;
    private RelativeLayout rl_baike_goods;
    private RelativeLayout rl_weibo;
    /**
     * Entry id from the intent, sent as-is to entryInfo, the digg calls, feedback and the
     * related-posts screen; it is null if the extra is absent.
     */
    private String entry_id;
    /**
     * Topic id copied from the loaded bean; it stays 0 until the first successful load and is sent
     * as a string to the special-topic screen.
     */
    private int  topic_id;

    /**
     * CSS put before the entry HTML: paragraphs use 15px text, images shrink to the view width
     * keeping their aspect ratio, and images with class emot render at 20px square.
     */
    public static final String WEB_STYLE = "<style>p {font-size:15px;}img { max-width: 100% !important; height:auto}" +
            "img.emot {width:20px; height:20px}</style>";
    /**
     * Last loaded entry; null until entryInfo succeeds, which is why likeBaike and the
     * see-more-goods case check it before use.
     */
    private BaiKeTopicBean baikeBean;
    private TextView tv_ads_title;
    private SimpleDraweeView iv_ads_img;
    /**
     * Styled and rewritten HTML last handed to the WebView; it starts empty and is rebuilt from
     * scratch on each successful load.
     */
    private String h5Content = "";

    /**
     * Reads the entry id before initData needs it; views are bound once here, while onNewIntent
     * repeats only the load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        entry_id = this.getIntent().getStringExtra("entry_id");
        initView();
        initData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        entry_id = intent.getStringExtra("entry_id");
        initData();
    }

    private TextView to_special_topic;
    private LinearLayout ll_to_special_topic;

    /**
     * Binds all views once and must run before initData, because the response callback writes
     * straight into these fields.
     */
    private void initView() {
        ll_baike_content = (LinearLayout) findViewById(R.id.ll_baike_content);
        ll_baike_thanks = (LinearLayout) findViewById(R.id.ll_baike_thanks);
        ll_baike_goods = (LinearLayout) findViewById(R.id.ll_baike_goods);
        rl_baike_goods = (RelativeLayout) findViewById(R.id.rl_baike_goods);
        rl_weibo = (RelativeLayout) findViewById(R.id.rl_weibo);
        ll_like_baike = findViewById(R.id.ll_like_baike);
        ll_ads = findViewById(R.id.ll_ads);
        tv_ads_title = findViewById(R.id.tv_ads_title);
        iv_ads_img = findViewById(R.id.iv_ads_img);
        wv_content = findViewById(R.id.wv_content);
        iv_baike_logo = findViewById(R.id.iv_baike_logo);
        // Cover height is 37.3% of the window width; a 1080px-wide window gives 1080 * 0.373 =
        // 402.84, truncated to 402px.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (UnitSociax.getWindowWidth(this) * 0.373));
        iv_baike_logo.setLayoutParams(layoutParams);
        iv_like_icon = findViewById(R.id.iv_like_icon);
        tv_baike_name = findViewById(R.id.tv_baike_name);
        tv_read_count = findViewById(R.id.tv_read_count);
        tv_like_count = findViewById(R.id.tv_like_count);
        to_special_topic = findViewById(R.id.to_special_topic);
        ll_to_special_topic = findViewById(R.id.ll_to_special_topic);
        ll_to_special_topic.setOnClickListener(this);
        gv_thanks_users = findViewById(R.id.gv_thanks_users);
        userAdapter = new AdapterBaikeThanksUser(this);
        gv_thanks_users.setAdapter(userAdapter);
        rv_weibo = findViewById(R.id.rv_weibo);
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this);
        rv_weibo.setLayoutManager(layoutManager);
        // Nested scrolling is off so the post list moves with the enclosing page instead of
        // scrolling on its own.
        rv_weibo.setNestedScrollingEnabled(false);
        rv_weibo.setHasFixedSize(true);
        //设置间隔线
        rv_weibo.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, 1, getResources().getColor(com.dordeno.tschat.R.color.line)));
        // Starts with an empty list; initData fills it with clear then addData on each load.
        weiboAdapter = new AdapterBaiKeWeibo(this, new ArrayList<>(), rv_weibo,false);
        rv_weibo.setAdapter(weiboAdapter);
    }

    /**
     * Posts Baike/entryInfo with the entry id and, on a success response, fills the header, like
     * state, HTML body, ad, goods, related posts and thanks list in that order. The loading dialog
     * is hidden on success and on failure; a non-success response leaves the earlier content on
     * screen.
     */
    private void initData() {
        showDialog(smallDialog);

        Map<String, String> params = new HashMap<>();
        params.put("entry_id", entry_id);
        OKhttpUtils.getInstance().doPost(ActivityBaikeDetail.this, new String[]{"Baike", "entryInfo"}, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                hideDialog(smallDialog);
                if (JsonUtil.getInstance().isSuccess(response)) {
                    BaseResponse<BaiKeTopicBean> baikeResponse = JsonUtil.getInstance().getDataObject(response, BaiKeTopicBean.class);
                    baikeBean = baikeResponse.getData();
                   // Like text, icon and button styling come from the bean's digg fields, so they
                   // are drawn as soon as the bean is stored.
                   setLikeCount();
                    FrescoUtils.getInstance().setImageUri(iv_baike_logo, baikeBean.getEntry_cover_url(), R.drawable.default_image);
                    PublicMethodUtil.setStringContent(tv_baike_name, baikeBean.getEntry_title());
                    tv_read_count.setText(UnitSociax.getWanString(baikeBean.getView_count()));
                    // The topic link is shown only when a breadcrumb label exists; tapping it uses
                    // topic_id, set just below.
                    if(NullUtil.isStringEmpty(baikeBean.getBreadcrumb())){
                        ll_to_special_topic.setVisibility(View.GONE);
                    }else {
                        ll_to_special_topic.setVisibility(View.VISIBLE);
                        to_special_topic.setText(baikeBean.getBreadcrumb());
                    }
                    topic_id=baikeBean.getTopic_id();
                    if(!NullUtil.isStringEmpty(baikeBean.getEntry_content())) {
                        ll_baike_content.setVisibility(View.VISIBLE);
                         // The style block goes first so its rules apply to the whole entry body.
                         h5Content = WEB_STYLE + baikeBean.getEntry_content();
                        // Scripts in the body written as webkit.messageHandlers.X.postMessage(...)
                        // become yulinjs.X(...), so they call methods on yulinjs directly, the
                        // same name the image-click script below uses.
                        h5Content = h5Content.replace("webkit.messageHandlers", "yulinjs");
                        h5Content = h5Content.replace(".postMessage", "");
                        // The appended script gives each img a click handler that passes its src
                        // to window.yulinjs.openImage; it sits after the content, so the images
                        // already exist when it runs. The page start and finish callbacks do
                        // nothing.
                        UnitSociax.appendWebViewContent(wv_content, h5Content + "<script type=\"text/javascript\">javascript:(function(){var objs = document.getElementsByTagName(\"img\"); for(var i=0;i<objs.length;i++)  {    objs[i].onclick=function()      {  window.yulinjs.openImage(this.src);      }  }})()</script>", null, new onWebViewLoadListener() {
                            @Override
                            public void onPageStarted() {
                            }

                            @Override
                            public void onPageFinished() {
                            }
                        });
                    }else {
                        ll_baike_content.setVisibility(View.GONE);
                    }

                    // The ad request reads the bean's entry id, so it is started only here, after
                    // baikeBean is set.
                    getInsertAds();
                    //推荐商品
                    inflateRecommandGoods();
                    //相关帖子
                    if(!NullUtil.isListEmpty(baikeBean.getPost_list())){
                        rl_weibo.setVisibility(View.VISIBLE);
                        // Clearing first keeps a reload from onNewIntent from appending new posts
                        // to old ones; an empty list hides the whole section instead.
                        weiboAdapter.clear();
                        weiboAdapter.addData(baikeBean.getPost_list());
                    }else {
                        rl_weibo.setVisibility(View.GONE);
                    }
                    //感谢用户列表
                    if(!NullUtil.isListEmpty(baikeBean.getUser_list())){
                        ll_baike_thanks.setVisibility(View.VISIBLE);
                        // Same clear-then-fill rule as the posts, so reloads replace the thanks
                        // list rather than extending it.
                        userAdapter.clear();
                        userAdapter.addData(baikeBean.getUser_list());
                    }else {
                        ll_baike_thanks.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // On failure only the dialog is hidden, and the page keeps whatever it showed
                // before.
                hideDialog(smallDialog);
            }
        });
    }

    /**
     * 获取插屏广告位
     */
    private void getInsertAds() {

        // Ids of ads already shown once, stored through saveAdIds; when non-empty, the last
        // character is dropped before sending, so a stored value of six characters sends only its
        // first five as no_ad_ids.
        final String ad_ids = PreferenceUtils.getString("ad_ids", "");
        // Request time in whole seconds, e.g. 1700000000123 ms becomes 1700000000; it is both a
        // parameter and part of the signed string.
        String t = System.currentTimeMillis() / 1000 + "";
        final Map<String, String> params = new HashMap<>();
        params.put("ad_place", "5");
        params.put("baike_entry_id", baikeBean.getEntry_id() + "");
        params.put("city_name", PrefUtils.getCurrentCity());
        // no_ad_ids is left out entirely when nothing is stored, and the sign string below makes
        // the same choice.
        if (!NullUtil.isStringEmpty(ad_ids)) {
            params.put("no_ad_ids", ad_ids.substring(0, ad_ids.length() - 1));
        }
        params.put("province_name", PrefUtils.getCurrentProvince());
        params.put("t", t);
        try {
            // The sign is the MD5 of every parameter written as key=value with no separators, in
            // alphabetical key order, then a fixed suffix; entry 7, city A, province B, time 100
            // and no stored ids give ad_place=5baike_entry_id=7city_name=Aprovince_name=Bt=100
            // plus the suffix. Any parameter added or changed above must be added or changed here
            // the same way. If hashing throws, the request still goes out without a sign.
            String signTest = "ad_place=5" + "baike_entry_id=" + baikeBean.getEntry_id() + "city_name=" + PrefUtils.getCurrentCity() + (!NullUtil.isStringEmpty(ad_ids) ? "no_ad_ids=" + ad_ids.substring(0, ad_ids.length() - 1) : "") + "province_name=" + PrefUtils.getCurrentProvince() + "t=" + t + "YOUR_AD_SIGN_SECRET";
            params.put("sign", MD5.encryptMD5(signTest));

        } catch (Exception e) {
            e.printStackTrace();
        }

        // When the response carries data, the ad strip is shown with its image and title, and a
        // tap jumps through adsAndNotificationJump with the ad's jump type and data; with no data
        // the strip is left as it is, and failures are ignored.
        OKhttpUtils.getInstance().doPost(this, new String[]{"AppAd", "getAdInfo"}, params, new JsonResponseHandler() {

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                BaseResponse<InsertAds> insertAds = JsonUtil.getInstance().getDataObject(response, InsertAds.class);
                if (insertAds.getData() != null) {
                    final InsertAds insertAds2 = insertAds.getData();
                    // Ads flagged is_show_once = 1 have their id saved, so later requests exclude
                    // them through no_ad_ids.
                    if(insertAds2.getIs_show_once()==1){
                        UnitSociax.saveAdIds(insertAds2.getAd_id() + "", "ad_ids");
                    }
                    ll_ads.setVisibility(View.VISIBLE);
                    FrescoUtils.getInstance().setImageUri(iv_ads_img, insertAds2.getAd_image(), R.drawable.default_yulin_slide);
                    tv_ads_title.setText(insertAds2.getAd_title());
                    ll_ads.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UnitSociax.adsAndNotificationJump(new ModelAds(insertAds2.getAd_jump_type(), insertAds2.getAd_data()),null, ActivityBaikeDetail.this);
                        }
                    });
                }


            }


            @Override
            public void onFailure(int statusCode, String content) {

            }


        });
    }

    //推荐商品
    private void inflateRecommandGoods() {
        // Builds one card per goods item in ll_baike_goods, or hides the section when the bean is
        // null or its goods list is empty.
        if (baikeBean != null && !NullUtil.isListEmpty(baikeBean.getGoods_list())) {
            rl_baike_goods.setVisibility(View.VISIBLE);

            final List<CommonBean> goods_list = baikeBean.getGoods_list();

            // Old cards are removed first so a reload doesn't duplicate them.
            ll_baike_goods.removeAllViews();
            View good;
            for (int i = 0; i < goods_list.size(); i++) {
                // Inflated without a parent, so the layout params set further down are the ones
                // the row uses.
                good = LayoutInflater.from(ActivityBaikeDetail.this).inflate(R.layout.layout_seckill_goods, null);
                SimpleDraweeView goods_image = good.findViewById(R.id.iv_seckill_goods);
                // Goods image is fixed at 88dp square, converted to pixels for the screen density.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(UnitSociax.dip2px(ActivityBaikeDetail.this, 88), UnitSociax.dip2px(ActivityBaikeDetail.this, 88));
                goods_image.setLayoutParams(layoutParams);
                TextView tv_seckill_price = good.findViewById(R.id.tv_seckill_price);
                TextView tv_original_price = good.findViewById(R.id.tv_original_price);
                TextView tv_goods_name = good.findViewById(R.id.tv_goods_name);
                final CommonBean commonBean = goods_list.get(i);
                try {
                    // An image-loading exception is printed and skipped, so one bad image doesn't
                    // stop the other cards from being built.
                    FrescoUtils.getInstance().setImageUri(goods_image, commonBean.getGoods_image(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                tv_goods_name.setVisibility(View.VISIBLE);
                tv_goods_name.setText(commonBean.getGoods_name() + "");
                // Only the minimum formatted price is shown, passed through parsePriceSign; the
                // original-price view is hidden.
                tv_seckill_price.setText(PriceUtils.parsePriceSign(commonBean.getGoods_price_min_format() + ""));
                tv_original_price.setVisibility(View.GONE);
                LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // A 6dp right margin spaces neighbouring cards in the row.
                layoutParam.rightMargin = UnitSociax.dip2px(ActivityBaikeDetail.this, 6);
                good.setLayoutParams(layoutParam);
                ll_baike_goods.addView(good);
                // Each listener captures its own commonBean, so a tap opens the detail page for
                // that card's goods_commonid.
                good.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ActivityBaikeDetail.this, ActivityCommodityDetailNew.class);
                        intent.putExtra("goods_commonid", commonBean.getGoods_commonid());
                        startActivity(intent);
                    }
                });

            }

        } else {
            rl_baike_goods.setVisibility(View.GONE);
        }
    }





    @Override
    public void onClick(View v) {
        // Dispatches by view id; ids without a case do nothing.
        switch (v.getId()) {
            case R.id.dialog_help:
                DialogBaikeTips tips = new DialogBaikeTips(this, R.style.MedalDialog,entry_id);
                tips.getWindow().setWindowAnimations(R.style.ActivityAnim);
                UnitSociax.showDialog(tips);
                break;
            case R.id.ll_like_baike:
                // Logged-out users are sent to login instead of liking.
                if (!Thinksns.isLogin()) {
                    Intent intent = new Intent(v.getContext(), ActivityLogin.class);
                    startActivity(intent);
                } else {
                    // The icon grows to 1.5x over 200ms and shrinks back over another 200ms while
                    // likeBaike sends the request; the animation doesn't wait for the result.
                    ViewAnimator
                            .animate(iv_like_icon)
                            .scale(1f, 1.5f)
                            .duration(200)
                            .thenAnimate(iv_like_icon)
                            .scale(1.5f, 1f)
                            .duration(200)
                            .start();
                    likeBaike();
                }
              break;
            case R.id.btn_feedback:
            // The feedback button and the dislike view share one path to the feedback screen,
            // carrying the entry id.
            case R.id.ll_dislike_baike:
                Intent intent = new Intent(this, ActivityFeedBack.class);
                intent.putExtra("entry_id",entry_id);
                startActivity(intent);
                break;
            case R.id.ll_to_special_topic:
                Intent intent1 = new Intent(this, ActivitySpecialDetail.class);
                // topic_id is sent as a string and is 0 if no entry has loaded yet.
                intent1.putExtra("baike_topic_id",topic_id+"");
                startActivity(intent1);
                break;
            case R.id.tv_see_more_goods:
                if (baikeBean != null) {
                    String[] strings = getResources().getStringArray(com.dordeno.tschat.R.array.site_url);
                    Intent intent2 = new Intent(this, WebViewActivity.class);
                    intent2.putExtra("url",  "http://"+strings[0]+"/index.php?app=wap&mod=MallTopic&act=index&topic_id=" + baikeBean.getMall_topic_id());
                    intent2.putExtra("type", "token_url");
                    startActivity(intent2);
                }
                break;
            case R.id.tv_see_more_weibo:
                Intent intent3 = new Intent(this, ActivityFriendWeibo.class);
                intent3.putExtra("row_id",entry_id);
                // Row id is the entry id and type is 2 when opening ActivityFriendWeibo from this
                // screen.
                intent3.putExtra("type",2);
                startActivity(intent3);
                break;
        }
    }

    /**
     * Toggles the like: is_digg 1 calls entryUnDigg, anything else calls entryDigg. The local bean
     * changes only after a success response, e.g. is_digg 1 with count 5 becomes 0 and 4, then
     * setLikeCount redraws; on failure nothing changes. Does nothing before an entry has loaded.
     */
    private void likeBaike() {
        if (baikeBean != null) {
            showDialog(smallDialog);
            String apis[];
            if (baikeBean.getIs_digg() == 1) {
                apis = new String[]{"Baike", "entryUnDigg"};
            } else {
                apis = new String[]{"Baike", "entryDigg"};
            }
            Map<String, String> params = new HashMap<>();
            params.put("entry_id", entry_id);

            OKhttpUtils.getInstance().doPost(this, apis, params, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                  hideDialog(smallDialog);
                    if (JsonUtil.getInstance().isSuccess(response)) {
                        if(baikeBean.getIs_digg()==1){
                            baikeBean.setIs_digg(0);
                            baikeBean.setDigg_count(baikeBean.getDigg_count()-1);
                        }else {
                            baikeBean.setIs_digg(1);
                            baikeBean.setDigg_count(baikeBean.getDigg_count()+1);
                        }
                        setLikeCount();
                    }
                }

                @Override
                public void onFailure(int statusCode, String error_msg) {
                    hideDialog(smallDialog);
                }
            });
        }
    }

    /**
     * Redraws the like state from the bean: a positive count is shown through getWanString, and
     * zero or less shows the 点赞 label. Liked state picks the pressed icon, blue background and
     * cursor colour, otherwise the plain icon, gray stroke and 999 gray text. baikeBean must be
     * non-null when this is called.
     */
    private void setLikeCount() {
      tv_like_count.setText(baikeBean.getDigg_count()>0? UnitSociax.getWanString(baikeBean.getDigg_count()):"点赞");
      iv_like_icon.setBackgroundResource(baikeBean.getIs_digg()==1?R.drawable.ic_digg_press:R.drawable.ic_digg);
      ll_like_baike.setBackgroundResource(baikeBean.getIs_digg()==1?com.dordeno.tschat.R.drawable.roundbackground_blue:com.dordeno.tschat.R.drawable.bg_stroke_gray);
      tv_like_count.setTextColor(baikeBean.getIs_digg()==1?getResources().getColor(com.dordeno.tschat.R.color.color_of_cursor):getResources().getColor(com.dordeno.tschat.R.color.text_999));
    }


    /**
     * The right title button logs a share_button_x analytics event and opens the share and
     * save-picture screen with the current bean as an extra.
     */
    @Override
    public View.OnClickListener getRightListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SDKUtil.UMengSingleProperty(ActivityBaikeDetail.this,"share_button_x","百科详情");
                Intent jump = new Intent(ActivityBaikeDetail.this, ActivityBaikeShareAndSavePic.class);
                jump.putExtra("baikeBean", baikeBean);
                startActivity(jump);
            }
        };
    }


    @Override
    protected CustomTitle setCustomTitle() {
        // Title bar with a back arrow on the left and a gray more icon on the right.
        return new LeftAndRightTitle(this, com.dordeno.tschat.R.drawable.img_back, R.drawable.ic_more_gray);
    }

    /**
     * Screen layout; it must contain every id initView looks up, since those views are used
     * without null checks.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_baike_detail;
    }

    /**
     * Fixed center title text for this screen.
     */
    @Override
    public String getTitleCenter() {
        return "百科详情";

    }
}
