/*
 * Runs each window.HostApp call from a page against the screen that shows it. InjectedChromeClient
 * finds these methods by reflection, because each is public static with a WebView first, and
 * passes the page's arguments after that WebView. Every wrapper but openImage goes through scope,
 * which resolves the Activity behind the WebView and builds a JSInterface for it. That activity
 * also receives share settings when it implements the listener. openImage builds its JSInterface
 * with an empty photo list instead.
 */
package com.dordeno.yulin.t4.android.js;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.webkit.WebView;

import com.dordeno.yulin.t4.model.ModelPhoto;

import java.util.ArrayList;

/**
 * What the pages of the app's web screens may call on window.HostApp (see InjectedChromeClient,
 * which WebViewActivity and WebViewWithNextActivity set up with this class). Each function is the
 * JSInterface action of the same name, run for the screen that shows the page; the page passes
 * the arguments after the WebView.
 */
public class HostJsScope {

    /** The JSInterface of the screen showing the page (which hears of share settings if it can). */
    private static JSInterface scope(WebView webView) {
        // The activity is resolved on every call, so one class serves whichever screen installed
        // the bridge.
        Activity activity = activityOf(webView.getContext());
        // Only a screen implementing the share listener receives share settings; any other screen
        // gets null.
        JSInterface.OnGetShareParamsListener listener = activity instanceof JSInterface.OnGetShareParamsListener
                ? (JSInterface.OnGetShareParamsListener) activity : null;
        // A new JSInterface is made for each call, so no state carries from one page call to the
        // next.
        return new JSInterface(activity, listener);
    }

    private static Activity activityOf(Context context) {
        // Unwraps ContextWrappers until an Activity is reached, so a WebView built with a wrapped
        // context still resolves to its screen.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        // If the chain ends at a context that is not an Activity, this cast throws; through
        // reflection the page then gets a 500 reply.
        return (Activity) context;
    }

    /**
     * The bridge keys methods by name and argument count, so this must be called with no page
     * arguments; jumpInviteUser(1) would get "no method" with code 500.
     */
    public static void jumpInviteUser(WebView webView) {
        scope(webView).jumpInviteUser();
    }

    /**
     * uid is a String, so a page that sends the number 12 gets "12" here through
     * InjectedChromeClient's conversion.
     */
    public static void jumpUserHome(WebView webView, String uid) {
        scope(webView).jumpUserHome(uid);
    }

    public static void jumpUrl(WebView webView, String url) {
        scope(webView).jumpUrl(url);
    }

    public static void jumpMallAuctionIndex(WebView webView) {
        scope(webView).jumpMallAuctionIndex();
    }

    public static void jumpMallAuctionCatContent(WebView webView, String category_id) {
        scope(webView).jumpMallAuctionCatContent(category_id);
    }

    public static void jumpMallAuctionCatFirst(WebView webView, String cat_id) {
        scope(webView).jumpMallAuctionCatFirst(cat_id);
    }

    public static void jumpMallAuctionCatSecond(WebView webView, String cat_id_2) {
        scope(webView).jumpMallAuctionCatSecond(cat_id_2);
    }

    public static void jumpMallAuctionNoReserve(WebView webView) {
        scope(webView).jumpMallAuctionNoReserve();
    }

    public static void jumpMallAuctionGoods(WebView webView, String goodsId) {
        scope(webView).jumpMallAuctionGoods(goodsId);
    }

    public static void jumpIM(WebView webView, String uid, String uname) {
        scope(webView).jumpIM(uid, uname);
    }

    public static void jumpTopic(WebView webView, String uid, String topicName) {
        scope(webView).jumpTopic(uid, topicName);
    }

    public static void jumpTopicList(WebView webView, String weibaId) {
        scope(webView).jumpTopicList(weibaId);
    }

    public static void jumpLiveList(WebView webView) {
        scope(webView).jumpLiveList();
    }

    public static void jumpLiveTrailer(WebView webView, String trailerId) {
        scope(webView).jumpLiveTrailer(trailerId);
    }

    public static void jumpBrandList(WebView webView) {
        scope(webView).jumpBrandList();
    }

    /**
     * storeId is an int: the page may send 7 or "7", while a non-numeric string fails the call
     * with code 500.
     */
    public static void jumpBrandStoreInfo(WebView webView, int storeId) {
        scope(webView).jumpBrandStoreInfo(storeId);
    }

    public static void jumpToYuQuanAdmin(WebView webView, String id) {
        scope(webView).jumpToYuQuanAdmin(id);
    }

    public static void jumpToLinJieRefund(WebView webView, String id) {
        scope(webView).jumpToLinJieRefund(id);
    }

    public static void jumpToLinPuRefund(WebView webView, String refund_id) {
        scope(webView).jumpToLinPuRefund(refund_id);
    }

    public static void jumplogin(WebView webView) {
        scope(webView).jumplogin();
    }

    public static void jumpWeiboPostText(WebView webView, String feedId) {
        scope(webView).jumpWeiboPostText(feedId);
    }

    public static void jumpWeiboPostimage(WebView webView, String feedId) {
        scope(webView).jumpWeiboPostimage(feedId);
    }

    public static void jumpWeiboPostvideo(WebView webView, String feedId) {
        scope(webView).jumpWeiboPostvideo(feedId);
    }

    public static void jumpWeiboPostrichtext(WebView webView, String postId) {
        scope(webView).jumpWeiboPostrichtext(postId);
    }

    public static void jumpMallIndex(WebView webView) {
        scope(webView).jumpMallIndex();
    }

    public static void jumpMallCommissionGoods(WebView webView) {
        scope(webView).jumpMallCommissionGoods();
    }

    public static void jumpDirectorInfo(WebView webView) {
        scope(webView).jumpDirectorInfo();
    }

    public static void jumpShopIndex(WebView webView) {
        scope(webView).jumpShopIndex();
    }

    /**
     * The parameter is a String, so a JSON object sent by the page arrives as its text, for the
     * JSInterface to parse.
     */
    public static void jumpGroupOrder(WebView webView, String json) {
        scope(webView).jumpGroupOrder(json);
    }

    public static void jumpShare(WebView webView, String type) {
        scope(webView).jumpShare(type);
    }

    public static void jumpGroupInfo(WebView webView, String json) {
        scope(webView).jumpGroupInfo(json);
    }

    /**
     * Five page arguments are needed; each int accepts a number or a numeric string, and one
     * argument fewer finds no method.
     */
    public static void jumpGoodsDetail(WebView webView, String goodsId, String type, int scene, int promotionuid, int is_tuan_fen_hong_id) {
        scope(webView).jumpGoodsDetail(goodsId, type, scene, promotionuid, is_tuan_fen_hong_id);
    }

    public static void jumpYuQuanDetail(WebView webView, String id, String type) {
        scope(webView).jumpYuQuanDetail(id, type);
    }

    public static void jumpCommdityDetail(WebView webView, int goods_id) {
        scope(webView).jumpCommdityDetail(goods_id);
    }

    public static void jumpstore(WebView webView, String storeId) {
        scope(webView).jumpstore(storeId);
    }

    public static void jumpToLiveDetail(WebView webView, String json) {
        scope(webView).jumpToLiveDetail(json);
    }

    public static void jumpCouponDetail(WebView webView, int couponId) {
        scope(webView).jumpCouponDetail(couponId);
    }

    public static void jumpCourseInfo(WebView webView, String course_id) {
        scope(webView).jumpCourseInfo(course_id);
    }

    public static void jumpFingerlingInfo(WebView webView, int weiba_id) {
        scope(webView).jumpFingerlingInfo(weiba_id);
    }

    public static void jumpBaikeTopicInfo(WebView webView, int baike_topic_id) {
        scope(webView).jumpBaikeTopicInfo(baike_topic_id);
    }

    public static void jumpEntryInfo(WebView webView, int entry_id) {
        scope(webView).jumpEntryInfo(entry_id);
    }

    public static void jumpAppPay(WebView webView, String json) {
        scope(webView).jumpAppPay(json);
    }

    /**
     * Takes two page arguments, the address and the vod id, both passed on as text.
     */
    public static void playVideo(WebView webView, String url, String vodId) {
        scope(webView).playVideo(url, vodId);
    }

    /**
     * The returned int becomes the result field of the reply, so window.HostApp.isApp() in the
     * page yields it directly.
     */
    public static int isApp(WebView webView) {
        return scope(webView).isApp();
    }

    public static int isAppLogin(WebView webView) {
        return scope(webView).isAppLogin();
    }

    public static void jumpTaskIndex(WebView webView) {
        scope(webView).jumpTaskIndex();
    }

    /**
     * Skips scope: the JSInterface gets the activity and an empty photo list, and no share
     * listener.
     */
    public static void openImage(WebView webView, String url) {
        new JSInterface(activityOf(webView.getContext()), new ArrayList<ModelPhoto>()).openImage(url);
    }
}
