package com.dordeno.yulin.t4.android.weibo;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.InterfaceUrl;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.CommonBean;
import com.dordeno.yulin.model.ModelCommentInfo;
import com.dordeno.yulin.model.ModelStartAds;
import com.dordeno.yulin.model.PlanIdeasBean;
import com.dordeno.yulin.model.WeiboBean;
import com.dordeno.yulin.t4.adapter.AdapterPostDetailNew;
import com.dordeno.yulin.t4.adapter.AdapterRecommendWeibo;
import com.dordeno.yulin.t4.adapter.PicSelectGridAdapter;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivityV7;
import com.dordeno.yulin.t4.android.commoditynew.ActivityCommodityDetailNew;
import com.dordeno.yulin.t4.android.interfaces.OnItemClickListener;
import com.dordeno.yulin.t4.android.interfaces.OnPostCommentListener;
import com.dordeno.yulin.t4.android.interfaces.OnPostDetailListener;
import com.dordeno.yulin.t4.android.popupwindow.PopupWindowCloseAds;
import com.dordeno.yulin.t4.android.presenter.PostDetailHandlePresenter;
import com.dordeno.yulin.t4.android.widget.jzvideo.JzvdWeiboAds;
import com.dordeno.yulin.t4.android.widget.recyclerview.RecyclerViewBaseAdapter;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.android.widget.recyclerview.YfListInterface;
import com.dordeno.yulin.t4.model.ModelAds;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.PrefUtils;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Post detail screen with the post body, comments, recommended posts, recommended goods and an
 * inserted image or video ad. It acts as the listener for its lists, adapters and presenter.
 */
public class ActivityPostDetailVideo extends ThinksnsAbscractActivityV7 implements View.OnClickListener,
        OnPostDetailListener, OnPostCommentListener, PullToRefreshBase.OnRefreshListener2<ListView>,
        AdapterPostDetailNew.onItemViewClickListener, PicSelectGridAdapter.OnItemChangeListener,
        PostDetailHandlePresenter.IPostDetailHandle,
        RecyclerViewBaseAdapter.OnRefreshListener, RefreshLoadMoreRecyclerView.LoadMoreListener,
        YfListInterface.OnItemClickListener {

    private AdapterPostDetailNew adapterPostDetailNew;
    private AdapterRecommendWeibo adapterRecommendWeibo;
    /**
     * Script matching the last HTML built by getHtmlContent; stale until that method runs.
     */
    private String js;
    private LinearLayout ll_recommend_weibo;

    private TextView tv_comment_count_red;
    private PullToRefreshListView pull_refresh_ListView;
    private LinearLayout ll_recommend_goods_container;
    private ListView my_lv_recommend_weibo;
    private LinearLayout ll_goods;


    /**
     * Hot comments followed by regular comments, cleared and refilled on each inflateComment call.
     */
    private List<ModelCommentInfo> datas_comment = new ArrayList<>();

    private LinearLayout ll_insert_ads, ll_ads;
    private SimpleDraweeView iv_ads_img;
    private TextView tv_ads_tip, tv_ads_title;
    private ImageView iv_close_ads;

    private RelativeLayout rl_insert_video_ads;
    private CardView cv_video_ads;
    private JzvdWeiboAds jzvd_ads;
    private TextView tv_video_ads_tip, tv_video_ads_title;
    private ImageView iv_close_video_ads;

    private WeiboBean weiboBean;

    private int id;

    /**
     * 是否显示视频广告
     */
    private boolean hasVideoAds;

    /**
     * Shows the recommended-post list only when the bean has recommendations; otherwise the whole
     * section is hidden.
     */
    private void inflateRecommandWeiBo() {

        if (!NullUtil.isListEmpty(weiboBean.getRecommend_content_info())) {
            ll_recommend_weibo.setVisibility(View.VISIBLE);
            adapterRecommendWeibo = new AdapterRecommendWeibo(this, weiboBean.getRecommend_content_info());
            my_lv_recommend_weibo.setAdapter(adapterRecommendWeibo);
        } else {
            ll_recommend_weibo.setVisibility(View.GONE);
        }
    }

    /**
     * 动态加载推荐商品
     */
    private void inflateRecommandGoods() {
        if (weiboBean.getRecommend_goods_info() != null && weiboBean.getRecommend_goods_info().size() > 0) {
            ll_recommend_goods_container.setVisibility(View.VISIBLE);
            List<CommonBean> goodsList = weiboBean.getRecommend_goods_info();
            // Old cards are removed first so that repeated calls do not stack duplicate goods.
            ll_goods.removeAllViews();
            for (int i = 0; i < goodsList.size(); i++) {
                View view = LayoutInflater.from(this).inflate(R.layout.layout_seckill_goods, null);
                SimpleDraweeView iv_seckill_goods_modleview = view.findViewById(R.id.iv_seckill_goods);
                RelativeLayout rl_goods_img = view.findViewById(R.id.rl_goods_img);
                // Both the image and its wrapper are forced to a 90dp square, whatever the layout
                // file says.
                iv_seckill_goods_modleview.setLayoutParams(new RelativeLayout.LayoutParams(UnitSociax.dip2px(this, 90), UnitSociax.dip2px(this, 90)));
                rl_goods_img.setLayoutParams(new LinearLayout.LayoutParams(UnitSociax.dip2px(this, 90), UnitSociax.dip2px(this, 90)));
                ImageView iv_vip = view.findViewById(R.id.iv_vip_tag);
                TextView tv_seckill_price = view.findViewById(R.id.tv_seckill_price);
                TextView tv_original_price = view.findViewById(R.id.tv_original_price);
                TextView tv_activity_goods_name = view.findViewById(R.id.tv_goods_name);
                ImageView iv_quanhou = view.findViewById(R.id.iv_quanhou);
                // Final so the click listener below can capture this item's goods_commonid.
                final CommonBean commonBean = goodsList.get(i);

                // A failed image load is only logged, and the card is still built and added.
                try {
                    FrescoUtils.getInstance().setImageUri(iv_seckill_goods_modleview, commonBean.getGoods_image(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The after-coupon marker is shown whenever the item has a no-threshold coupon.
                if (commonBean.getNo_threshold_coupon() != null) {
                    iv_quanhou.setVisibility(View.VISIBLE);
                } else {
                    iv_quanhou.setVisibility(View.GONE);
                }

                // Items with an activity type above 0 show activity prices; others show the lowest
                // goods price. In both cases the after-coupon price is preferred unless its
                // formatted text is exactly "0".
                if (commonBean.getActivity_type() > 0) {
                    if (!commonBean.getActivity_coupon_after_price_format().equals("0")) {
                        tv_seckill_price.setText("¥" + commonBean.getActivity_coupon_after_price_format());
                    } else {
                        tv_seckill_price.setText("¥" + commonBean.getActivity_price_format());
                    }
                } else {
                    if (!commonBean.getGoods_coupon_after_price_min_format().equals("0")) {
                        tv_seckill_price.setText("¥" + commonBean.getGoods_coupon_after_price_min_format());
                    } else {
                        tv_seckill_price.setText("¥" + commonBean.getGoods_price_min_format());
                    }
                }

                if (commonBean.getIs_vip() == 1) {
                    iv_vip.setVisibility(View.VISIBLE);
                } else {
                    iv_vip.setVisibility(View.GONE);
                }

                tv_activity_goods_name.setVisibility(View.VISIBLE);
                tv_activity_goods_name.setText("" + commonBean.getGoods_name());
                tv_original_price.setVisibility(View.GONE);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // A 6dp right margin spaces the cards in the horizontal row.
                params.rightMargin = UnitSociax.dip2px(this, 6);
                view.setLayoutParams(params);
                ll_goods.addView(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Records the tap as an analytics event before opening the goods detail.
                        SDKUtil.UMengSingleProperty(ActivityPostDetailVideo.this, "mall_goods_x", "长帖详情");
                        Intent intent = new Intent(ActivityPostDetailVideo.this, ActivityCommodityDetailNew.class);
                        intent.putExtra("goods_commonid", commonBean.getGoods_commonid());
                        startActivity(intent);
                    }
                });
            }


        } else {
            ll_recommend_goods_container.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds datas_comment from scratch, with hot comments first and then regular ones. The
     * first item of each group is flagged is_first, and hot items are flagged is_hot; these flags
     * are set on the bean's own objects.
     */
    private void inflateComment(WeiboBean weiboBean, boolean isAnonymouse) {
        List<ModelCommentInfo> hotList = weiboBean.getHot_comment_info();
        datas_comment.clear();
        if (hotList != null && hotList.size() > 0) {
            for (int i = 0; i < hotList.size(); i++) {
                hotList.get(i).setIs_hot(true);
                if (i == 0) {
                    hotList.get(i).setIs_first(true);
                }
            }
            datas_comment.addAll(hotList);

        }

        // For anonymous posts only hot comments are kept. The pull mode, the adapter's comment
        // count and the red badge are left as they were, and the adapter is not notified here.
        if (isAnonymouse) {
            return;
        }
        List<ModelCommentInfo> comentList = weiboBean.getComment_info();
        if (comentList != null && comentList.size() > 0) {
            comentList.get(0).setIs_first(true);
            datas_comment.addAll(comentList);
        }
        // Pulling from the end to load more is enabled only when the post has regular comments.
        if (NullUtil.isListEmpty(comentList)) {
            pull_refresh_ListView.setMode(PullToRefreshBase.Mode.DISABLED);
        } else {
            pull_refresh_ListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        }

        if (adapterPostDetailNew != null) {
            adapterPostDetailNew.setComment_count(weiboBean.getComment_count());
            adapterPostDetailNew.notifyDataSetChanged();
        }
        if (weiboBean.getComment_count() > 0) {
            tv_comment_count_red.setVisibility(View.VISIBLE);
            tv_comment_count_red.setText("" + weiboBean.getComment_count());
        } else {
            tv_comment_count_red.setVisibility(View.GONE);
        }

    }

    /**
     * Rewrites the post HTML and, as a side effect, sets js to the matching click-handler script.
     * The caller must read js after this call and inject it along with the returned HTML. When the
     * content holds no div, the content is returned unchanged and only image taps are wired.
     */
    private String getHtmlContent(WeiboBean weiboBean) {
        Document doc_original = Jsoup.parse(weiboBean.getContent());
        Document doc = Jsoup.parse(doc_original.toString());
        if (doc.select("div").size() > 0) {
            for (Element ele : doc_original.getAllElements()) {
                // getAllElements() includes the div itself, so a size of 3 means the div plus
                // exactly two descendant elements. Only such divs that also contain a video are
                // converted into a tappable cover.
                if (ele.tagName().equals("div") && ele.getAllElements().size() == 3 && Jsoup.parse(ele.html()).getElementsByTag("video").size() > 0) {
                    String video_url = Jsoup.parse(ele.html()).getElementsByTag("video").attr("src");
                    String img_url = Jsoup.parse(ele.html()).getElementsByTag("video").attr("poster");
                    // The first child is dropped and the cover div is appended last. The videoUrl
                    // and videoCover attributes it carries are what the injected script reads on
                    // tap.
                    ele.child(0).remove();
                    Element videoCoverDiv = ele.appendElement("div");
                    videoCoverDiv.attr("videoUrl", video_url);
                    videoCoverDiv.attr("videoCover", img_url);
                    // The poster URL sits inside a single-quoted CSS url(), so it is escaped
                    // first. A quote in the URL would otherwise end the string, so a'b is written
                    // as a\'b.
                    videoCoverDiv.attr("style", "position:absolute;width: 100%;height: 100%; background: url('" + escapeCssString(img_url) + "') no-repeat center; background-size: contain");
                    videoCoverDiv.appendElement("img")
                            .attr("src", "file:///android_res/drawable/bofang.png")
                            .attr("style", "width:16vw;position: absolute;top:calc(50% - 8vw);left: calc(50% - 8vw)");
                }
            }
            // Every div gets a click handler, but it calls playVideo only when both videoUrl and
            // videoCover are present, so ordinary divs do nothing. Images get openImage only if
            // they have no onclick function yet.
            js = "<script type=\"text/javascript\">" +
                    "javascript:(function(){" +
                    "var objs = document.getElementsByTagName(\"div\"); " +
                    "for(var i=0;i<objs.length;i++) {objs[i]." +
                    "onclick=function() " +
                    " {window.event? window.event.cancelBubble = true : e.stopPropagation();" +
                    "var videoUrl,videoCover;videoUrl=this.getAttribute('videoUrl');videoCover=this.getAttribute('videoCover');" +
                    "if(videoUrl&& videoCover) {" +
                    "window.yulinjs.playVideo(videoUrl,videoCover); " +
                    " }" +
                    "}" +
                    "}" +
                    "var objs = document.getElementsByTagName(\"img\"); " +
                    "for(var i=0;i<objs.length;i++) { " +
                    "if (typeof (objs[i].onclick) != \"function\") {" +
                    "objs[i].onclick=function() { " +
                    "window.yulinjs.openImage(this.src); " +
                    " } " +
                    "} " +
                    "}" +
                    "})()" +
                    "</script>";
            return doc_original.body().html().toString();
        } else {
            js = "<script type=\"text/javascript\">" +
                    "javascript:(function(){" +
                    "var objs = document.getElementsByTagName(\"img\"); " +
                    "for(var i=0;i<objs.length;i++) " +
                    " {" +
                    "if (typeof (objs[i].onclick) != \"function\") { " +
                    "   objs[i].onclick=function() " +
                    "     {  " +
                    "window.yulinjs.openImage(this.src);  " +
                    "    } " +
                    " } " +
                    "}" +
                    "})()" +
                    "</script>";
            return weiboBean.getContent();
        }
    }

    /**
     * Null becomes an empty string. Backslashes are doubled first so the backslashes added by the
     * later replacements are not doubled again. Line breaks become CSS hex escapes, and the
     * trailing space ends each escape, so "a\nb" turns into "a\A b".
     */
    private static String escapeCssString(String value) {
        if (value == null) {
            return "";
        }
        return value.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\"", "\\\"")
                .replace("\n", "\\A ")
                .replace("\r", "\\D ");
    }

    /**
     * 获取插入广告
     */
    private void getInsertAds() {
        // Posts whose weiba has cid 3 get no inserted ad and no request is sent.
        if (weiboBean.getWeiba_info() != null) {
            if (weiboBean.getWeiba_info().getCid() == 3) {
                return;
            }
        }
        Map<String, String> map = new HashMap<>();
        map.put("position", "4");
        // When no current city is stored, the request falls back to the nationwide value.
        if (!NullUtil.isStringEmpty(PrefUtils.getCurrentCity())) {
            map.put("city_name", PrefUtils.getCurrentCity());
        } else {
            map.put("city_name", "全国");
        }
        // Carries the current epoch milliseconds, so each request sends a different value.
        map.put("app_startup_num", String.valueOf(System.currentTimeMillis()));

        map.put("weiba_id", String.valueOf(weiboBean.getWeiba_id()));

        OKhttpUtils.getInstance().doPost(this, InterfaceUrl.getOtherAdvert, map, new JsonResponseHandler() {
            @Override
            public void onFailure(int code, String msg) {

            }

            @Override
            public void onSuccess(int code, JSONObject response) {
                if (ActivityPostDetailVideo.this.isFinishing() && ActivityPostDetailVideo.this.isDestroyed()) {
                    return;
                }
                BaseResponse baseResponse = JsonUtil.getInstance().getDataObject(response, ModelStartAds.class);
                if (baseResponse.getData() != null) {
                    ModelStartAds ads = (ModelStartAds) baseResponse.getData();
                    if (!NullUtil.isListEmpty(ads.getPlan_ideas())) {
                        // The outer container is made visible before the attach type is checked.
                        // Type 1 then shows the image ad and type 2 shows the video ad, each
                        // hiding the other.
                        ll_ads.setVisibility(View.VISIBLE);
                        // Only the first plan idea is shown.
                        final PlanIdeasBean planIdeasBean = ads.getPlan_ideas().get(0);
                        if (ads.getAttach_type() == 1) {
                            tv_ads_tip.setVisibility(planIdeasBean.getIs_ad_tips() == 1 ? View.VISIBLE : View.GONE);
                            tv_ads_title.setText(planIdeasBean.getIdea_title());
                            ll_insert_ads.setVisibility(View.VISIBLE);
                            rl_insert_video_ads.setVisibility(View.GONE);
                            iv_close_ads.setOnClickListener(view -> {
                                final PopupWindowCloseAds popupWindowCloseAds = new PopupWindowCloseAds(ActivityPostDetailVideo.this);
                                popupWindowCloseAds.backgroundAlpha(0.4f);
                                popupWindowCloseAds.showAsDropDown(iv_close_ads, 0, -10);
                                // Confirming in the popup hides the whole ad container, not only
                                // the image ad.
                                popupWindowCloseAds.setOnCloseAdsClickListener(() -> ll_ads.setVisibility(View.GONE));
                            });

                            FrescoUtils.getInstance().setImageUri(iv_ads_img, planIdeasBean.getAttach_info().getAttach_middle(), R.drawable.default_yulin_slide);

                            ll_ads.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    UnitSociax.adsAndNotificationJump(new ModelAds(ads.getTarget_type(), ads.getTarget_param()), null, ActivityPostDetailVideo.this);

                                }
                            });

                        }
                        //是视频广告的
                        else if (ads.getAttach_type() == 2) {
                            // Set once a video ad is bound and never reset in this class.
                            hasVideoAds = true;
                            rl_insert_video_ads.setVisibility(View.VISIBLE);
                            ll_insert_ads.setVisibility(View.GONE);
                            tv_video_ads_title.setText(planIdeasBean.getIdea_title());
                            tv_video_ads_tip.setVisibility(planIdeasBean.getIs_ad_tips() == 1 ? View.VISIBLE : View.GONE);
                            // Sizes the video card to 16:9 of the window width using integer
                            // division, so 1080 px wide gives 1080 * 9 / 16 = 607 px high.
                            cv_video_ads.getLayoutParams().height = UnitSociax.getWindowWidth(ActivityPostDetailVideo.this) * 9 / 16;

                            // The ad video is muted, and its thumbnail is stretched to fill the
                            // 16:9 card.
                            jzvd_ads.setMute(true);
                            JzvdWeiboAds.setVideoImageDisplayType(0);
                            jzvd_ads.thumbImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            jzvd_ads.setUp(planIdeasBean.getVideo_info().getFlashvar(), "", 0);

                            Glide.with(ActivityPostDetailVideo.this).load(planIdeasBean.getVideo_info().getFlashimg()).into(jzvd_ads.thumbImageView);

                            iv_close_video_ads.setOnClickListener(view -> {
                                final PopupWindowCloseAds popupWindowCloseAds = new PopupWindowCloseAds(ActivityPostDetailVideo.this);
                                popupWindowCloseAds.backgroundAlpha(0.4f);
                                popupWindowCloseAds.showAsDropDown(iv_close_video_ads, 0, -10);
                                // As with the image ad, closing hides the outer container.
                                popupWindowCloseAds.setOnCloseAdsClickListener(() -> ll_ads.setVisibility(View.GONE));
                            });

                            // Tapping anywhere on the video card opens the ad target.
                            rl_insert_video_ads.setOnClickListener(view -> {
                                UnitSociax.adsAndNotificationJump(new ModelAds(ads.getTarget_type(), ads.getTarget_param()), null, ActivityPostDetailVideo.this);
                            });

                        }

                    }
                }
            }
        });
    }


}
