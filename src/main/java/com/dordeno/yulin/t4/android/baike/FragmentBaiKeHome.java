/*
 * Shows one encyclopedia entry inside a header view pager: cover image, title, read and like
 * counts, an HTML body in a WebView, recommended goods, related posts and one inserted ad. The
 * entry bean comes from the fragment arguments through initIntentData, or from doAutoRefresh, and
 * setData draws every section from it before initData posts an entryInfo request whose end is
 * signalled over EventBus. The like button flips the digg state on the server and, only after a
 * successful reply, updates the shared baikeBean and redraws through setLikeCount. Other clicks
 * open feedback, a tips dialog, the topic, goods or posts screens, passing entry_id or ids from
 * the bean. setData reads views that initView binds, so initView must have run before initData or
 * doAutoRefresh.
 */
package com.dordeno.yulin.t4.android.baike;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.BaiKeTopicBean;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.CommonBean;
import com.dordeno.yulin.model.EventBeanType;
import com.dordeno.yulin.t4.adapter.AdapterBaiKeWeibo;
import com.dordeno.yulin.t4.adapter.AdapterBaikeThanksUser;
import com.dordeno.yulin.t4.android.Listener.onWebViewLoadListener;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.commoditynew.ActivityCommodityDetailNew;
import com.dordeno.yulin.t4.android.fragment.HeaderViewPagerFragment;
import com.dordeno.yulin.t4.android.js.WebViewActivity;
import com.dordeno.yulin.t4.android.login.ActivityLogin;
import com.dordeno.yulin.t4.android.setting.ActivityFeedBack;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.android.widget.HeaderViewPager;
import com.dordeno.yulin.t4.android.widget.RecycleViewDivider;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.model.InsertAds;
import com.dordeno.yulin.t4.model.ModelAds;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.PrefUtils;
import com.dordeno.yulin.t4.unit.PriceUtils;
import com.dordeno.yulin.t4.unit.PublicMethodUtil;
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

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class FragmentBaiKeHome extends HeaderViewPagerFragment implements View.OnClickListener {
    /**
     * Goes in front of the entry HTML. It sets the paragraph font size, shrinks images to the page
     * width while keeping their ratio, and pins images of class emot to 20x20 px.
     */
    public static final String WEB_STYLE = "<style>p {font-size:15px;}img { max-width: 100% !important; height:auto}img.emot {width:20px; height:20px}</style>";

    /**
     * Kept as a string and sent unchanged to entryInfo, digg, feedback, the tips dialog and the
     * posts screen.
     */
    private String entry_id;
    private BaiKeTopicBean baikeBean;
    private HeaderViewPager scrollableLayout;
    private ScrollView scrollView;
    private LinearLayout ll_baike_thanks;
    private GridView gv_thanks_users;
    private AdapterBaikeThanksUser userAdapter;
    private LinearLayout ll_baike_goods;
    private RelativeLayout rl_baike_goods;
    private RelativeLayout rl_weibo;
    private AdapterBaiKeWeibo weiboAdapter;
    private LinearLayout ll_like_baike;
    private LinearLayout ll_dislike_baike;
    private Button btn_feedback;

    private ImageView dialog_help;
    private LinearLayout ll_ads;
    private TextView tv_ads_title;
    private SimpleDraweeView iv_ads_img;

    private WebView wv_content ;
    /**
     * Built in setData from the entry content. It stays empty when the entry has no content.
     */
    private String h5Content="";

    private SimpleDraweeView iv_baike_logo;
    private LinearLayout ll_baike_content;
    private TextView tv_baike_name;
    private TextView tv_read_count;
    private TextView tv_like_count;

    private TextView to_special_topic;
    private LinearLayout ll_to_special_topic;
    private TextView tv_see_more_goods;
    private TextView tv_see_more_weibo;

    /**
     * Copied from the bean in setData and read by the special-topic click.
     */
    private int topic_id;
    private RefreshLoadMoreRecyclerView rv_weibo;
    private ImageView iv_like_icon;

    /**
     * The bean and its entry id go into the arguments; initIntentData reads both back.
     */
    public static FragmentBaiKeHome newInstance(BaiKeTopicBean baikeBean) {
        Bundle args = new Bundle();
        args.putSerializable("baikeBean",baikeBean);
        // Concatenating with "" stores the id in its string form, which is the form every request
        // map expects.
        args.putString("entry_id", baikeBean.getEntry_id() + "");
        FragmentBaiKeHome fragment = new FragmentBaiKeHome();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initIntentData() {
        // With no arguments both fields stay null. doAutoRefresh is then the only shown path that
        // sets baikeBean.
        if (getArguments() != null) {
            entry_id=getArguments().getString("entry_id");
            baikeBean=(BaiKeTopicBean) getArguments().getSerializable("baikeBean");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        // This id comes from a different package's R class. The view is what getScrollableView
        // returns.
        scrollView= (ScrollView) findViewById(com.mobile.auth.R.id.scrollView);
        ll_baike_content= (LinearLayout) findViewById(R.id.ll_baike_content);
        ll_baike_thanks= (LinearLayout) findViewById(R.id.ll_baike_thanks);
        ll_baike_goods= (LinearLayout) findViewById(R.id.ll_baike_goods);
        rl_baike_goods= (RelativeLayout) findViewById(R.id.rl_baike_goods);
        rl_weibo= (RelativeLayout) findViewById(R.id.rl_weibo);
        ll_like_baike= (LinearLayout) findViewById(R.id.ll_like_baike);
        ll_dislike_baike= (LinearLayout) findViewById(R.id.ll_dislike_baike);
        dialog_help= (ImageView) findViewById(R.id.dialog_help);

        btn_feedback= (Button) findViewById(R.id.btn_feedback);
        ll_ads= (LinearLayout) findViewById(R.id.ll_ads);
        tv_ads_title= (TextView) findViewById(R.id.tv_ads_title);
        iv_ads_img= (SimpleDraweeView) findViewById(R.id.iv_ads_img);

        wv_content=(WebView)findViewById(R.id.wv_content);

        iv_baike_logo= (SimpleDraweeView) findViewById(R.id.iv_baike_logo);
        //设置词条图片大小
        int windowWidth = (int) (UnitSociax.getWindowWidth(getActivity())*0.373);
        // The height is 37.3% of the window width, truncated. For example, a 1080 px window gives
        // 1080*0.373 = 402.84, so the height is 402 px.
        iv_baike_logo.setLayoutParams(new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, windowWidth));
        iv_like_icon= (ImageView) findViewById(R.id.iv_like_icon);
        tv_baike_name= (TextView) findViewById(R.id.tv_baike_name);
        tv_read_count= (TextView) findViewById(R.id.tv_read_count);
        tv_like_count= (TextView) findViewById(R.id.tv_like_count);
        to_special_topic= (TextView) findViewById(R.id.to_special_topic);
        tv_see_more_goods= (TextView) findViewById(R.id.tv_see_more_goods);
        tv_see_more_weibo= (TextView) findViewById(R.id.tv_see_more_weibo);
        ll_to_special_topic= (LinearLayout) findViewById(R.id.ll_to_special_topic);
        gv_thanks_users= (GridView) findViewById(R.id.gv_thanks_users);
        // Starts empty. setData fills it from the bean's user_list.
        userAdapter=new AdapterBaikeThanksUser(mActivity);
        gv_thanks_users.setAdapter(userAdapter);

        rv_weibo= (RefreshLoadMoreRecyclerView) findViewById(R.id.rv_weibo);
        rv_weibo.setLayoutManager(new WrapContentLinearLayoutManager(mActivity));
        // Turning nested scrolling off makes the list move with the outer ScrollView instead of
        // scrolling on its own.
        rv_weibo.setNestedScrollingEnabled(false);
        rv_weibo.setHasFixedSize(true);
        rv_weibo.addItemDecoration(new RecycleViewDivider(mActivity,LinearLayoutManager.HORIZONTAL,1,getResources().getColor(com.dordeno.tschat.R.color.line)));
        // Starts with an empty list. setData replaces its contents with the bean's post_list.
        weiboAdapter=new AdapterBaiKeWeibo(mActivity,new ArrayList<>(),rv_weibo,false);
        rv_weibo.setAdapter(weiboAdapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_baike_detail;
    }

    @Override
    public void initListener() {
        ll_to_special_topic.setOnClickListener(this);
        ll_like_baike.setOnClickListener(this);
        ll_dislike_baike.setOnClickListener(this);
        dialog_help.setOnClickListener(this);
        btn_feedback.setOnClickListener(this);
        tv_see_more_goods.setOnClickListener(this);
        tv_see_more_weibo.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The sections are drawn from the bean already in hand. The entryInfo reply below is only
        // passed to isSuccess and is not rendered here.
        setData();
        Map<String, String> map = new HashMap<>();
        map.put("entry_id",entry_id);
        OKhttpUtils.getInstance().doPost(getActivity(), new String[]{"Baike","entryInfo"}, map,
                new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject rspJson) {
                        // The same EventBeanType(5) is posted on success and on failure, so
                        // subscribers get one event for each call either way.
                        EventBus.getDefault().post(new EventBeanType(5));
                        JsonUtil.getInstance().isSuccess(rspJson);
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        EventBus.getDefault().post(new EventBeanType(5));
                    }
                });
    }

    private void setData(){
        // Like count and icon are drawn first, straight from the bean's digg fields.
        setLikeCount();
        FrescoUtils.getInstance().setImageUri(iv_baike_logo, baikeBean.getEntry_cover_url(), R.drawable.default_image);
        PublicMethodUtil.setStringContent(tv_baike_name,baikeBean.getEntry_title());
        // The raw view count is formatted through getWanString before it is shown.
        tv_read_count.setText(UnitSociax.getWanString(baikeBean.getView_count()));
        // An empty breadcrumb hides the whole topic link row, so the row can't be clicked.
        if(NullUtil.isStringEmpty(baikeBean.getBreadcrumb())){
            ll_to_special_topic.setVisibility(View.GONE);
        }else {
            ll_to_special_topic.setVisibility(View.VISIBLE);
            to_special_topic.setText(baikeBean.getBreadcrumb());
        }

        topic_id=baikeBean.getTopic_id();
        if(NullUtil.isStringEmpty(baikeBean.getEntry_content())){
            ll_baike_content.setVisibility(View.GONE);
        }
        else {
            ll_baike_content.setVisibility(View.VISIBLE);
            String backup = baikeBean.getEntry_content();
            //大图也可点击
            h5Content = WEB_STYLE + backup;
            h5Content=h5Content.replace("webkit.messageHandlers","yulinjs");
            h5Content=h5Content.replace(".postMessage","");

            // Added after the content so that it runs once the img elements exist. It gives every
            // img an onclick that passes its src to window.yulinjs.openImage, which needs a
            // JavaScript interface named yulinjs on this WebView.
            String body ="<script type=\"text/javascript\">javascript:(function(){var objs = document.getElementsByTagName(\"img\"); for(var i=0;i<objs.length;i++)  {    objs[i].onclick=function()      {  window.yulinjs.openImage(this.src);      }  }})()</script>";

            String all = h5Content + body;
            // The load callbacks are empty, so nothing waits on page start or finish.
            UnitSociax.appendWebViewContent(wv_content, all, null, new onWebViewLoadListener() {
                @Override
                public void onPageFinished() {

                }

                @Override
                public void onPageStarted() {

                }
            });
        }

        // Both run on every setData call, so a refresh asks for the ad again and rebuilds the
        // goods row.
        getInsertAds();
        inflateRecommandGoods();

        if(!NullUtil.isListEmpty(baikeBean.getPost_list())){
            // Clearing before adding stops a refresh from showing the posts twice.
            weiboAdapter.clear();
            weiboAdapter.addData(baikeBean.getPost_list());
            rl_weibo.setVisibility(View.VISIBLE);
        }else {
            rl_weibo.setVisibility(View.GONE);
        }

        // Hidden either way: ActivityBaiKeDetail2022's header already shows these contributors.
        if(!NullUtil.isListEmpty(baikeBean.getUser_list())){
            // The adapter is still filled even though the section stays hidden.
            userAdapter.clear();
            userAdapter.addData(baikeBean.getUser_list());
            ll_baike_thanks.setVisibility(View.GONE);
        }
        else {
            ll_baike_thanks.setVisibility(View.GONE);
        }
    }

    private void getInsertAds() {
        // Holds ids of show-once ads saved by earlier responses. The last character is cut before
        // sending, so a stored "12,15," goes out as "12,15".
        String ad_ids = PreferenceUtils.getString("ad_ids", "");
        // Unix time in whole seconds, used both as a parameter and inside the signature.
        String t = "" + System.currentTimeMillis() / 1000;
        Map<String, String> map = new HashMap<>();
        map.put("ad_place", "5");
        map.put("baike_entry_id", baikeBean.getEntry_id() + "");
        map.put("city_name", PrefUtils.getCurrentCity());
        if (!NullUtil.isStringEmpty(ad_ids))
            map.put("no_ad_ids", ad_ids.substring(0, ad_ids.length() - 1));
        map.put("province_name", PrefUtils.getCurrentProvince());
        map.put("t", t);
        try {
            // The signature input joins the same key=value pairs as the map, in alphabetical key
            // order with no separators, and ends with the signing secret. no_ad_ids is included
            // only when the map has it. Any parameter added to or changed in the map must be
            // changed here the same way, or the sign will no longer match.
            String stringBuilder = "ad_place=" + 5 +
                    "baike_entry_id=" + baikeBean.getEntry_id() +
                    "city_name=" + PrefUtils.getCurrentCity() +
                    (!NullUtil.isStringEmpty(ad_ids) ? "no_ad_ids=" + ad_ids.substring(0, ad_ids.length() - 1) : "") +
                    "province_name=" + PrefUtils.getCurrentProvince() +
                    "t=" + t +
                    "YOUR_SIGN_SECRET";
            // The MD5 digest of that string is sent as the sign parameter.
            String encrypt = MD5.encryptMD5(stringBuilder);
            map.put("sign", encrypt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        OKhttpUtils.getInstance().doPost(mActivity, new String[]{"AppAd", "getAdInfo"}, map, new JsonResponseHandler() {
            @Override
            public void onFailure(int statusCode, String error_msg) {

            }

            @Override
            public void onSuccess(int statusCode, JSONObject rspJson) {
                // The ad shows only when the response carries data. On failure or no data, ll_ads
                // keeps its layout visibility.
                BaseResponse<InsertAds> response1 = JsonUtil.getInstance().getDataObject(rspJson, InsertAds.class);
                if (response1.getData() != null) {
                    final InsertAds insertAds = response1.getData();
                    // Saving the id puts it into ad_ids, so the next getInsertAds sends it in
                    // no_ad_ids.
                    if (insertAds.getIs_show_once() == 1) {
                        //该条广告只显示一次
                        UnitSociax.saveAdIds(insertAds.getAd_id() + "", "ad_ids");
                    }
                    ll_ads.setVisibility(View.VISIBLE);
                    FrescoUtils.getInstance().setImageUri(iv_ads_img, insertAds.getAd_image(), R.drawable.default_yulin_slide);
                    tv_ads_title.setText(insertAds.getAd_title());
                    ll_ads.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The click passes the ad's jump type and data on to the shared ad and
                            // notification router.
                            UnitSociax.adsAndNotificationJump(new ModelAds(insertAds.getAd_jump_type(), insertAds.getAd_data()), null, mActivity);
                        }
                    });
                }
            }
        });
    }

    private void inflateRecommandGoods() {
        // A null bean or an empty goods list hides the whole goods block.
        if (baikeBean != null && !NullUtil.isListEmpty(baikeBean.getGoods_list())) {
            rl_baike_goods.setVisibility(View.VISIBLE);
            List<CommonBean> goods_list = baikeBean.getGoods_list();
            // Removing the old cards first stops repeated setData calls from adding duplicates.
            ll_baike_goods.removeAllViews();
            for (int i = 0; i < goods_list.size(); i++) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_seckill_goods, null);
                SimpleDraweeView simpleDraweeView = (SimpleDraweeView) view.findViewById(R.id.iv_seckill_goods);
                // Every goods image is made an 88x88 dp square, whatever the layout file says.
                simpleDraweeView.setLayoutParams(new RelativeLayout.LayoutParams(UnitSociax.dip2px(mActivity, 88), UnitSociax.dip2px(mActivity, 88)));
                TextView tv_seckill_price = (TextView) view.findViewById(R.id.tv_seckill_price);
                TextView tv_original_price = (TextView) view.findViewById(R.id.tv_original_price);
                TextView tv_goods_name = (TextView) view.findViewById(R.id.tv_goods_name);

                // Declared final so that each card's click listener captures its own bean.
                final CommonBean commonBean = goods_list.get(i);
                // A failure while loading one image is caught, so the loop still builds the
                // remaining cards.
                try {
                    FrescoUtils.getInstance().setImageUri(simpleDraweeView, commonBean.getGoods_image(),0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                tv_goods_name.setVisibility(View.VISIBLE);
                tv_goods_name.setText(commonBean.getGoods_name() + "");
                // The minimum price passes through parsePriceSign before it is shown. The
                // original-price view is hidden below.
                tv_seckill_price.setText(PriceUtils.parsePriceSign(commonBean.getGoods_price_min_format() + ""));
                tv_original_price.setVisibility(View.GONE);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // A 6 dp right margin spaces the cards in the row.
                params.rightMargin = UnitSociax.dip2px(mActivity, 6);
                view.setLayoutParams(params);
                ll_baike_goods.addView(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mActivity, ActivityCommodityDetailNew.class);
                        intent.putExtra("goods_commonid", commonBean.getGoods_commonid());
                        startActivity(intent);
                    }
                });
            }
        } else {
            rl_baike_goods.setVisibility(View.GONE);
        }
    }


    public void toTopAndRefresh() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Feedback and dislike share one branch. Both open the feedback screen with entry_id.
            case R.id.btn_feedback:
            case R.id.ll_dislike_baike:
                Intent intent=new Intent(mActivity, ActivityFeedBack.class);
                intent.putExtra("entry_id",entry_id);
                startActivity(intent);
                break;
            case R.id.dialog_help:
                // The tips dialog gets entry_id and its own window animation before it is shown.
                DialogBaikeTips dialog = new DialogBaikeTips(mActivity, R.style.MedalDialog,entry_id);
                dialog.getWindow().setWindowAnimations(R.style.ActivityAnim);
                UnitSociax.showDialog(dialog);
                break;
            case R.id.ll_like_baike:
                // Logged-out users go to the login screen, and neither the animation nor the
                // request runs.
                if(!Thinksns.isLogin()){
                    Intent intentLogin=new Intent(v.getContext(), ActivityLogin.class);
                    startActivity(intentLogin);
                    return;
                }

                // Scales the icon up to 1.5x and back over 400 ms in total. It starts before the
                // request, so it plays even if the like fails.
                ViewAnimator.animate(iv_like_icon)
                        .scale(1f, 1.5f)
                        .duration(200)
                        .thenAnimate(iv_like_icon)
                        .scale(1.5f, 1f)
                        .duration(200)
                        .start();

                likeBaike();
                break;
            case R.id.ll_to_special_topic:
                Intent topicIntent=new Intent(mActivity,ActivitySpecialDetail.class);
                topicIntent.putExtra("baike_topic_id",topic_id+"");
                startActivity(topicIntent);
                break;
            case R.id.tv_see_more_goods:
                if (baikeBean != null) {
                    // The first site_url entry is the host. The page address uses http and the
                    // bean's mall_topic_id, and type token_url tells WebViewActivity how to treat
                    // it.
                    String host = getResources().getStringArray(com.dordeno.tschat.R.array.site_url)[0];
                    Intent intentMore = new Intent(mActivity, WebViewActivity.class);
                    intentMore.putExtra("url", "http://" + host + "/index.php?app=wap&mod=MallTopic&act=index&topic_id=" + baikeBean.getMall_topic_id());
                    intentMore.putExtra("type", "token_url");
                    startActivity(intentMore);
                }
                break;
            case R.id.tv_see_more_weibo:
                Intent intent1=new Intent(mActivity, ActivityFriendWeibo.class);
                intent1.putExtra("row_id",entry_id);
                // type 2 together with row_id = entry_id picks which posts the friend-posts screen
                // lists.
                intent1.putExtra("type",2);
                startActivity(intent1);

                break;
        }
    }

    private void likeBaike(){
        if(baikeBean==null)
            return;

        String[] url;
        // The endpoint follows the current state: is_digg 1 calls entryUnDigg, anything else calls
        // entryDigg.
        if(baikeBean.getIs_digg()==1){
            url=new String[]{"Baike","entryUnDigg"};
        }else {
            url=new String[]{"Baike","entryDigg"};
        }
        Map<String, String> map = new HashMap<>();
        map.put("entry_id",entry_id);
        // Local state changes only after a successful reply. A failed or rejected request leaves
        // the count and icon as they were.
        OKhttpUtils.getInstance().doPost(mActivity,url, map,
                new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject rspJson) {
                        if(JsonUtil.getInstance().isSuccess(rspJson)){
                            // For example, is_digg 0 with count 9 calls entryDigg, and on success
                            // becomes is_digg 1 with count 10. Undigging from there brings it back
                            // to 9.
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
                    }
                });
    }

    private void setLikeCount(){
        // Counts above zero are formatted by getWanString. Zero or below shows a fixed label
        // instead of a number.
        tv_like_count.setText(baikeBean.getDigg_count()>0?UnitSociax.getWanString(baikeBean.getDigg_count()):"点赞");
        // Icon, button background and text color are all chosen by is_digg == 1, so they always
        // change together.
        iv_like_icon.setBackgroundResource(baikeBean.getIs_digg()==1?R.drawable.ic_digg_press:R.drawable.ic_digg);
        ll_like_baike.setBackgroundResource(baikeBean.getIs_digg()==1?com.dordeno.tschat.R.drawable.roundbackground_blue:com.dordeno.tschat.R.drawable.bg_stroke_gray);
        Resources resources = getResources();
        tv_like_count.setTextColor(baikeBean.getIs_digg()==1?resources.getColor(com.dordeno.tschat.R.color.color_of_cursor):resources.getColor(com.dordeno.tschat.R.color.text_999));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public View getScrollableView() {
        // Returns the ScrollView bound in initView. It is null before initView runs.
        return scrollView;
    }

    public void setHeaderViewPagerView(HeaderViewPager scrollableLayout) {
        this.scrollableLayout=scrollableLayout;
    }

    /**
     * Swaps in the new bean and redraws everything through initData. entry_id keeps the value read
     * from the arguments, so requests still use that id.
     */
    public void doAutoRefresh(BaiKeTopicBean baikeBean) {
        this.baikeBean=baikeBean;
        initData();
    }

}
