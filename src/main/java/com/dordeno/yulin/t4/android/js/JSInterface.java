/*
 * Exposes native actions to JavaScript running in a WebView, so a web page can open app screens,
 * start login, payment and sharing flows, and view images. Most methods take strings or ints from
 * the page, put them on an Intent as extras under the key the target screen reads, and start that
 * screen from the held activity. Methods that show dialogs or popups post that work through
 * runOnUiThread, because WebView calls bridge methods on a thread other than the main one. Which
 * constructor built the instance decides which fields are set: openImage needs the photo list, and
 * the first constructor sets only the share listener.
 */
package com.dordeno.yulin.t4.android.js;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.os.Parcelable;
import android.provider.Settings;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.dordeno.tschat.R;
import com.dordeno.yulin.model.ModelGoodsGroup;
import com.dordeno.yulin.model.ModelShare;
import com.dordeno.yulin.model.ModelThirdLogin;
import com.dordeno.yulin.t4.android.ActivityHome;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.baike.ActivityBaiKeDetail2022;
import com.dordeno.yulin.t4.android.baike.ActivityBaiKeHome;
import com.dordeno.yulin.t4.android.baike.ActivitySpecialDetail;
import com.dordeno.yulin.t4.android.commodity.ActivityCommodityDetail;
import com.dordeno.yulin.t4.android.commodity.order.SelectPayWayActivity;
import com.dordeno.yulin.t4.android.commodity.refund.ActivityRefundDetails;
import com.dordeno.yulin.t4.android.commodity.show.ActivityNeighbourStreet;
import com.dordeno.yulin.t4.android.commoditynew.ActivityCommodityDetailNew;
import com.dordeno.yulin.t4.android.commoditynew.groupbuy.GoodsGroupDetailDialog;
import com.dordeno.yulin.t4.android.commoditynew.mallstore.ActivityShopIndex;
import com.dordeno.yulin.t4.android.commoditynew.order.ActivityOrderConfirmNew;
import com.dordeno.yulin.t4.android.commoditynew.refund.ActivityRefundDetail;
import com.dordeno.yulin.t4.android.commoditynew.zhuliren.ActivityZhuLiRenTuiGuang;
import com.dordeno.yulin.t4.android.img.ActivityViewPager;
import com.dordeno.yulin.t4.android.integral.ActivityTaskCenter;
import com.dordeno.yulin.t4.android.live.TCAuctionLivePlayerActivity;
import com.dordeno.yulin.t4.android.live.TCLivePlayerActivity;
import com.dordeno.yulin.t4.android.live.course.ActivityCourseDetail;
import com.dordeno.yulin.t4.android.live.mylive.ActivityTrailerDetail;
import com.dordeno.yulin.t4.android.login.ActivityLogin;
import com.dordeno.yulin.t4.android.mallauction.ActivityAucGoodsSearchResult;
import com.dordeno.yulin.t4.android.mallauction.ActivityAuctionDetailNew;
import com.dordeno.yulin.t4.android.mallauction.ActivityAuctionHome;
import com.dordeno.yulin.t4.android.physicalstore.ActivityNearShopList;
import com.dordeno.yulin.t4.android.physicalstore.ActivityStoreDetail;
import com.dordeno.yulin.t4.android.popupwindow.PopupWindowShare;
import com.dordeno.yulin.t4.android.setting.ActivityManageCount;
import com.dordeno.yulin.t4.android.topic.ActivityQuanTopicList;
import com.dordeno.yulin.t4.android.topic.ActivityTopic;
import com.dordeno.yulin.t4.android.user.ActivityInviteFriends;
import com.dordeno.yulin.t4.android.user.ActivityUserInfo;
import com.dordeno.yulin.t4.android.video.ActivityByTXVodPlayer;
import com.dordeno.yulin.t4.android.weibo.ActivityPostDetailVideo;
import com.dordeno.yulin.t4.android.yuquan.ActivityBrandQuanDetail;
import com.dordeno.yulin.t4.android.yuquan.ActivityInterestQuanDetail;
import com.dordeno.yulin.t4.model.ModelAds;
import com.dordeno.yulin.t4.model.ModelPhoto;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.google.gson.Gson;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定义给网页调用的本地方法
 */
public class JSInterface {
    /**
     * Host activity used as the Context for every Intent and as the caller of startActivity,
     * startActivityForResult and runOnUiThread.
     */
    Activity activity;

    /**
     * Set only by the first constructor; stays null when the photo-list constructor is used.
     */
    OnGetShareParamsListener listener;

    /**
     * Set only by the second constructor; openImage reads and may append to it, so it must not be
     * null when that method is called.
     */
    private List<ModelPhoto> photoList;

    /**
     * Builds a bridge that can report share parameters; photoList is left null, so openImage
     * cannot be used on this instance.
     */
    public JSInterface(Activity activity, OnGetShareParamsListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public JSInterface(Context context, List<ModelPhoto> photoList) {
        // The cast requires an Activity; any other Context throws ClassCastException here. The
        // list is kept by reference, so entries openImage adds are visible to the caller.
        this.activity = (Activity) context;
        this.photoList = photoList;
    }

    /**
     * Callback for a page's share data: title, description, link, image and a type, all as
     * strings.
     */
    public interface OnGetShareParamsListener {
        void onGetShareParams(String title, String des, String url, String img, String type);
    }

    @JavascriptInterface
    public void show(String mss) {
        // Third-party login callback: the JSON is logged, the host activity is finished, and only
        // a payload with a "status" key is mapped by Gson and passed on; a null argument throws
        // here before anything else runs.
        Log.e("QQLogin", "data:" + mss.toString());
        try {
            // Finishing comes before parsing, so the host activity closes even when the JSON is
            // malformed or lacks "status"; a JSONException is only printed.
            activity.finish();
            JSONObject jsonObject = new JSONObject(mss);
            if (jsonObject.has("status")) {
                ModelThirdLogin data = new Gson().fromJson(mss, ModelThirdLogin.class);
                ActivityLogin.onThirdLoginSuccess(activity, data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void onBind(String json) {
        // Same flow as show, but a payload with "status" is forwarded as a Message instead of
        // being mapped to a model.
        Log.e("QQLogin", "data:" + json.toString());
        try {
            activity.finish();
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("status")) {
                // The Message carries what code 145 and the parsed JSONObject as obj; it is sent
                // to the static handler on ActivityManageCount, so that handler must exist when
                // the page calls this.
                Message message = new Message();
                message.what = 145;
                message.obj = jsonObject;
                ActivityManageCount.handler.sendMessage(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 邀请好友
     */
    @JavascriptInterface
    public void jumpInviteUser() {
        Intent weixin = new Intent(activity, ActivityInviteFriends.class);
        activity.startActivity(weixin);
    }

    /**
     * 跳转到个人首页
     */
    @JavascriptInterface
    public void jumpUserHome(String uid) {
        Intent intent = new Intent(activity, ActivityUserInfo.class);
        // The uid arrives from the page as a string and is converted with
        // UnitSociax.stringParseInt before being sent as an int extra.
        intent.putExtra("uid", UnitSociax.stringParseInt(uid));
        activity.startActivity(intent);
    }

    /**
     * 跳转带登录的链接
     */
    @JavascriptInterface
    public void jumpUrl(String url) {

        Intent intent = new Intent(activity, WebViewActivity.class);
        // The url is forwarded unchanged together with the "token_url" type marker;
        // jumpCouponDetail starts the same screen with the same marker.
        intent.putExtra("url", url);
        intent.putExtra("type", "token_url");
        activity.startActivity(intent);
    }

    /**
     * 跳转到拍卖首页
     */
    @JavascriptInterface
    public void jumpMallAuctionIndex() {
        Intent intent = new Intent(activity, ActivityAuctionHome.class);
        activity.startActivity(intent);
    }

    /**
     * 跳转到分类
     */
    @JavascriptInterface
    public void jumpMallAuctionCatContent(String category_id) {
        Intent intent = new Intent(activity, ActivityAucGoodsSearchResult.class);
        // The four category jumps below start the same search-result screen and differ only in the
        // extra they set: "content_category_id", "cat_id_1", "cat_id_2" or "no_reserve".
        intent.putExtra("content_category_id", category_id);
        activity.startActivity(intent);
    }

    /**
     * 跳转到分类
     */
    @JavascriptInterface
    public void jumpMallAuctionCatFirst(String cat_id) {
        Intent intent = new Intent(activity, ActivityAucGoodsSearchResult.class);
        intent.putExtra("cat_id_1", cat_id);
        activity.startActivity(intent);
    }

    /**
     * 跳转到分类
     */
    @JavascriptInterface
    public void jumpMallAuctionCatSecond(String cat_id_2) {
        Intent intent = new Intent(activity, ActivityAucGoodsSearchResult.class);
        intent.putExtra("cat_id_2", cat_id_2);
        activity.startActivity(intent);
    }

    /**
     * 跳转到分类
     */
    @JavascriptInterface
    public void jumpMallAuctionNoReserve() {
        Intent intent = new Intent(activity, ActivityAucGoodsSearchResult.class);
        // Unlike the category ids, which are strings, this extra is the int 1.
        intent.putExtra("no_reserve", 1);
        activity.startActivity(intent);
    }

    /**
     * 跳转到拍卖详情
     */
    @JavascriptInterface
    public void jumpMallAuctionGoods(String goodsId) {
        Intent intent = new Intent(activity, ActivityAuctionDetailNew.class);
        // The goods id is forwarded as the page's string, not parsed to an int.
        intent.putExtra("auction_goods_id", goodsId);
        activity.startActivity(intent);
    }

    /**
     * 跳转到IM
     */
    @JavascriptInterface
    public void jumpIM(String uid, String uname) {
        // When the user is not logged in, the call does nothing and the page gets no signal.
        if (Thinksns.isLogin(activity)) {
            UnitSociax.chatToIMC2C(activity, UnitSociax.stringParseInt(uid), uname);
        }
    }

    /**
     * 跳转到话题
     */
    @JavascriptInterface
    public void jumpTopic(String uid, String topicName) {
        Intent intent = new Intent(activity, ActivityTopic.class);
        // Only the topic name is put on the Intent.
        intent.putExtra("topic_name", topicName);
        activity.startActivity(intent);
    }

    /**
     * 跳转到话题列表
     */
    @JavascriptInterface
    public void jumpTopicList(String weibaId) {
        Intent intent = new Intent(activity, ActivityQuanTopicList.class);
        intent.putExtra("weiba_id", UnitSociax.stringParseInt(weibaId));
        activity.startActivity(intent);
    }

    /**
     * 跳转到直播列表
     */
    @JavascriptInterface
    public void jumpLiveList() {
        Intent intent = new Intent(activity, ActivityHome.class);
        // Reuses the home screen with a tab selector; jumpMallIndex does the same with
        // "select_neighbor".
        intent.putExtra("select_tab", "select_live");
        activity.startActivity(intent);
    }

    /**
     * 跳转到预告详情
     */
    @JavascriptInterface
    public void jumpLiveTrailer(String trailerId) {
        Intent intent = new Intent(activity, ActivityTrailerDetail.class);
        intent.putExtra("trailer_id", trailerId);
        activity.startActivity(intent);
    }

    /**
     * 跳转到品牌
     */
    @JavascriptInterface
    public void jumpBrandList() {
        // If location services are on, fine-location permission is requested and the nearby-shop
        // list opens only when the subscriber receives true. If they are off, a two-button dialog
        // is shown instead.
        if (UnitSociax.GPSIsOpen(activity)) {
            new RxPermissions(activity).request(Manifest.permission.ACCESS_FINE_LOCATION
            ).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) throws Exception {
                    if (aBoolean) {
                        activity.startActivity(new Intent(activity, ActivityNearShopList.class));
                    }
                }
            });
        } else {
            // The dialog is built on the UI thread because this bridge method runs elsewhere; the
            // confirm button opens the system location-source settings, and the cancel button only
            // dismisses.
            activity.runOnUiThread(() -> UnitSociax.createTwoBtnDialog(activity, "功能受限，请开启定位服务~", 16, "确定", "取消", true, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    activity.startActivity(intent);
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }));
        }
    }

    /**
     * 跳转到门店详情
     */
    @JavascriptInterface
    public void jumpBrandStoreInfo(int storeId) {
        Intent intent = new Intent(activity, ActivityStoreDetail.class);
        // The store id comes in as an int; jumpstore also sends "store_id", but as an int parsed
        // from a string and to a different screen.
        intent.putExtra("store_id", storeId);
        activity.startActivity(intent);
    }

    /**
     * 跳转到圈子管理员
     */
    @JavascriptInterface
    public void jumpToYuQuanAdmin(String id) {
        Intent intent = new Intent(activity, ActivityUserInfo.class);
        // Opens the same user-info screen as jumpUserHome, with the id parsed to an int uid.
        intent.putExtra("uid", UnitSociax.stringParseInt(id));
        activity.startActivity(intent);
    }

    /**
     * 跳转到商城退款
     */
    @JavascriptInterface
    public void jumpToLinJieRefund(String id) {
        Intent intent = new Intent(activity, ActivityRefundDetails.class);
        // The id is passed as a string under "order_id".
        intent.putExtra("order_id", id);
        activity.startActivity(intent);
    }

    /**
     * 跳转到林圃退款
     */
    @JavascriptInterface
    public void jumpToLinPuRefund(String refund_id) {
        Intent intent = new Intent(activity, ActivityRefundDetail.class);
        // The refund id is also sent under the "order_id" key, here to the newer refund-detail
        // screen.
        intent.putExtra("order_id", refund_id);
        activity.startActivity(intent);
    }

    /**
     * 跳转到登录页面
     */
    @JavascriptInterface
    public void jumplogin() {
        Intent intent = new Intent(activity, ActivityLogin.class);
        activity.startActivity(intent);
    }

    /**
     * 微博帖子
     */
    @JavascriptInterface
    public void jumpWeiboPostText(String feedId) {
        Intent intent = new Intent(activity, ActivityPostDetailVideo.class);
        // The four post jumps share one detail screen and choose content with "type": "post",
        // "postimage" and "postvideo" send an int "feed_id", while "postrichtext" sends an int
        // "post_id".
        intent.putExtra("type", "post");
        intent.putExtra("feed_id", UnitSociax.stringParseInt(feedId));
        activity.startActivity(intent);
    }

    /**
     * 微博图片
     */
    @JavascriptInterface
    public void jumpWeiboPostimage(String feedId) {
        Intent intent = new Intent(activity, ActivityPostDetailVideo.class);
        intent.putExtra("type", "postimage");
        intent.putExtra("feed_id", UnitSociax.stringParseInt(feedId));
        activity.startActivity(intent);
    }

    /**
     * 微博视频
     */
    @JavascriptInterface
    public void jumpWeiboPostvideo(String feedId) {
        Intent intent = new Intent(activity, ActivityPostDetailVideo.class);
        intent.putExtra("type", "postvideo");
        intent.putExtra("feed_id", UnitSociax.stringParseInt(feedId));
        activity.startActivity(intent);
    }

    /**
     * 微博长文
     */
    @JavascriptInterface
    public void jumpWeiboPostrichtext(String postId) {
        Intent intent = new Intent(activity, ActivityPostDetailVideo.class);
        intent.putExtra("type", "postrichtext");
        intent.putExtra("post_id", UnitSociax.stringParseInt(postId));
        activity.startActivity(intent);
    }

    /**
     * 跳转到商城
     */
    @JavascriptInterface
    public void jumpMallIndex() {
        Intent intent = new Intent(activity, ActivityHome.class);
        intent.putExtra("select_tab", "select_neighbor");
        activity.startActivity(intent);
    }

    /**
     * 跳转到助理人推广
     */
    @JavascriptInterface
    public void jumpMallCommissionGoods() {
        Intent intent = new Intent(activity, ActivityZhuLiRenTuiGuang.class);
        activity.startActivity(intent);
    }

    /**
     * 跳转董事
     */
    @JavascriptInterface
    public void jumpDirectorInfo() {
        // Navigation is delegated to the shared ad and notification router, with a ModelAds of
        // kind "director_info", an empty second value and a null second argument.
        UnitSociax.adsAndNotificationJump(new ModelAds("director_info", ""), null, activity);
    }

    /**
     * 跳转到街坊列表
     */
    @JavascriptInterface
    public void jumpShopIndex() {
        activity.startActivity(new Intent(activity, ActivityNeighbourStreet.class));
    }

    /**
     * 拼团跳转到下单
     */
    @JavascriptInterface
    public void jumpGroupOrder(String json) {
        // The group-buy JSON is mapped with Gson, and its goods id, group ids and a fixed quantity
        // of 1 with buynow 1 go to the order-confirm screen.
        ModelGoodsGroup data = new Gson().fromJson(json, ModelGoodsGroup.class);
        Intent intent = new Intent(activity, ActivityOrderConfirmNew.class);
        // The goods id is turned into a string by concatenation, so an id of 88 is sent as "88".
        intent.putExtra("goods_id", data.getGoods_id() + "");
        intent.putExtra("goods_num", 1);
        intent.putExtra("buynow", 1);
        intent.putExtra("tourdiy_id", data.getTourdiy_id());
        intent.putExtra("tourdiy_group_id", data.getTourdiy_group_id());
        activity.startActivity(intent);
    }

    /**
     * 跳转到到分享
     */
    @JavascriptInterface
    public void jumpShare(String type) {
        // The share JSON is parsed on the bridge thread; the popup is then created and anchored to
        // the window's decor view on the UI thread, with 71 as its last constructor argument.
        ModelShare data = new Gson().fromJson(type, ModelShare.class);
        activity.runOnUiThread(() -> {
            PopupWindowShare popupWindowShare = new PopupWindowShare(activity, data.getSharetitle(), data.getSharedesc(),
                    data.getShareurl(), data.getShareicon(), 71);
            popupWindowShare.showBottom(activity.getWindow().getDecorView());
        });
    }

    /**
     * 跳转到拼团
     */
    @JavascriptInterface
    public void jumpGroupInfo(String json) {
        activity.runOnUiThread(() -> {
            // The raw JSON string is handed to the dialog unparsed, with null as its second
            // argument.
            GoodsGroupDetailDialog goodsGroupDetailDialog = new GoodsGroupDetailDialog(activity, null, json);
            goodsGroupDetailDialog.show();
        });
    }

    /**
     * @param goodsId             商品的ID
     * @param type                秒杀(seckill)还是专题(topic)
     * @param scene               场景
     * @param promotionuid        推广者uid
     * @param is_tuan_fen_hong_id 带货类型
     */
    @JavascriptInterface
    public void jumpGoodsDetail(String goodsId, String type, int scene, int promotionuid, int is_tuan_fen_hong_id) {

        if ("seckill".equals(type)) {
        } else if ("topic".equals(type)) {
        }
        // The goods id is passed as a string under "goods_commonid", and scene, promotion uid and
        // the is_tuan_fen_hong_id value go as int extras.
        Intent intent = new Intent(activity, ActivityCommodityDetailNew.class);
        intent.putExtra("goods_commonid", goodsId);
        intent.putExtra("type_daihuo", is_tuan_fen_hong_id);
        intent.putExtra("promotion_uid", promotionuid);
        intent.putExtra("scene", scene);
        activity.startActivity(intent);
    }

    /**
     * @param id   圈子的id
     * @param type 社群还是品牌
     */
    @JavascriptInterface
    public void jumpYuQuanDetail(String id, String type) {
        Intent intent = null;
        // Type "1" selects the interest-circle screen and "3" the brand-circle screen. The literal
        // comes first, so a null type is allowed and, like any other value, returns without
        // navigating.
        if ("1".equals(type)) {
            intent = new Intent(activity, ActivityInterestQuanDetail.class);
        } else if ("3".equals(type)) {
            intent = new Intent(activity, ActivityBrandQuanDetail.class);
        }
        if (intent == null) {
            return;
        }
        intent.putExtra("weiba_id", UnitSociax.stringParseInt(id));
        activity.startActivity(intent);
    }

    @JavascriptInterface
    public void jumpCommdityDetail(int goods_id) {

        Intent intent = new Intent(activity, ActivityCommodityDetail.class);
        // The int id is sent as a string extra, so 42 becomes "42".
        intent.putExtra("goods_id", goods_id + "");
        activity.startActivity(intent);
    }

    @JavascriptInterface
    public void jumpstore(String storeId) {

        Intent intent = new Intent(activity, ActivityShopIndex.class);
        // The string store id is parsed to an int before it is sent.
        intent.putExtra("store_id", UnitSociax.stringParseInt(storeId));
        activity.startActivity(intent);
    }

    @JavascriptInterface
    public void jumpToLiveDetail(String json) {
        try {
            // The JSON must hold int fields "type", "id" and "is_auction"; if any is missing or
            // not an int, a JSONException is printed and nothing opens.
            JSONObject jsonObject = new JSONObject(json);
            int type = jsonObject.getInt("type");
            int id = jsonObject.getInt("id");
            int is_auction = jsonObject.getInt("is_auction");
            // Only is_auction equal to 1 picks the auction player; any other value uses the normal
            // player. For example, {"type":0,"id":12,"is_auction":1} opens the auction player with
            // live_id "12".
            if (is_auction == 1) {
                Intent intent = new Intent(activity, TCAuctionLivePlayerActivity.class);
                intent.putExtra("live_id", id + "");
                activity.startActivity(intent);
            } else {
                Intent intent = new Intent(activity, TCLivePlayerActivity.class);
                intent.putExtra("live_id", id + "");
                activity.startActivity(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @JavascriptInterface
    public void jumpCouponDetail(int couponId) {
        // The host comes from the first entry of the site_url string array, so the array must not
        // be empty. For couponId 5 the URL ends in "&coupon_id=5".
        String[] array = activity.getResources().getStringArray(R.array.site_url);
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("url", "http://" + array[0] + "/index.php?app=wap&mod=Coupon&act=detail&coupon_id=" + couponId);
        intent.putExtra("type", "token_url");
        intent.putExtra("title", "优惠券详情");
        intent.putExtra("isNeedBack", true);
        activity.startActivity(intent);
    }

    @JavascriptInterface
    public void jumpCourseInfo(String course_id) {
        Intent intent = new Intent(activity, ActivityCourseDetail.class);
        // String concatenation turns a null course_id into the string "null" rather than failing.
        intent.putExtra("course_id", "" + course_id);
        activity.startActivity(intent);
    }

    @JavascriptInterface
    public void jumpFingerlingInfo(int weiba_id) {
        Intent intent = new Intent(activity, ActivityBaiKeHome.class);
        intent.putExtra("weiba_id", weiba_id);
        activity.startActivity(intent);
    }

    @JavascriptInterface
    public void jumpBaikeTopicInfo(int baike_topic_id) {
        Intent intent = new Intent(activity, ActivitySpecialDetail.class);
        // The int id is sent as a string, matching jumpEntryInfo below.
        intent.putExtra("baike_topic_id", "" + baike_topic_id);
        activity.startActivity(intent);
    }

    @JavascriptInterface
    public void jumpEntryInfo(int entry_id) {
        Intent intent = new Intent(activity, ActivityBaiKeDetail2022.class);
        intent.putExtra("entry_id", "" + entry_id);
        activity.startActivity(intent);
    }

    @JavascriptInterface
    public void jumpAppPay(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // Only JSON with an "amount" key starts payment; the amount goes as a string via
            // optString, together with the whole JSON.
            if (jsonObject.has("amount")) {
                Intent intent = new Intent(activity, SelectPayWayActivity.class);
                intent.putExtra("pay_price", jsonObject.optString("amount"));
                intent.putExtra("pay_json", json);
                intent.putExtra("pay_type", 715);
                // Started for a result with request code 715, the same value as pay_type, so the
                // outcome returns to the host activity's onActivityResult.
                activity.startActivityForResult(intent, 715);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void playVideo(String url, String vodId) {
        Intent intent = new Intent(activity, ActivityByTXVodPlayer.class);
        // The second argument is forwarded under the "image_url" key.
        intent.putExtra("video_url", url);
        intent.putExtra("image_url", vodId);
        activity.startActivity(intent);
    }

    @JavascriptInterface
    public int isApp() {
        // Always returns 1, which lets a page tell it is running inside the app.
        return 1;
    }

    @JavascriptInterface
    public int isAppLogin() {
        // Returns the constant 1 without calling Thinksns.isLogin.
        return 1;
    }

    @JavascriptInterface
    public void jumpTaskIndex() {
        Intent intent = new Intent(activity, ActivityTaskCenter.class);
        activity.startActivity(intent);
    }

    @JavascriptInterface
    public void openImage(String url) {
        // Local file URLs are ignored, so only remote images open the viewer.
        if (url.startsWith("file:///")) {
            return;
        } else {
            int index = 0;
            // With an empty list, the clicked URL becomes the only photo, used for all three
            // sizes; this changes the caller's list, so later calls find that entry.
            if (photoList.size() == 0) {
                ModelPhoto modelPhoto = new ModelPhoto();
                modelPhoto.setUrl(url);
                modelPhoto.setMiddleUrl(url);
                modelPhoto.setOriUrl(url);
                photoList.add(modelPhoto);
            }
            for (int i = 0; i < photoList.size(); i++) {
                if (photoList.get(i).getUrl().contains(url)) {
                    index = i;
                    break;
                }
            }
            Intent intent = new Intent(activity, ActivityViewPager.class);
            intent.putExtra("index", index);
            // The cast requires photoList to be an ArrayList of Parcelable photos; the whole list
            // goes to the pager along with the chosen start index.
            intent.putParcelableArrayListExtra("photolist", (ArrayList<? extends Parcelable>) photoList);
            activity.startActivity(intent);
        }
    }

}
