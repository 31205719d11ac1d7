/*
 * Declares a set of operations that all return void and hand their outcome to a callback instead
 * of a return value. Nearly every method ends with a loopj AsyncHttpResponseHandler; the two
 * upload methods instead take an ApiHttpClient.HttpResponseListener. Most methods list
 * ApiException in their throws clause. The second half is a long block of String constants that
 * implementations and callers can share instead of repeating literals. Several of these hold the
 * same text as each other or as constants in the sibling interfaces.
 */
package com.dordeno.yulin.api;

import com.dordeno.yulin.model.GoodsListBean;
import com.dordeno.yulin.t4.android.commoditynew.active.ActivityAddSeckillSetting;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.network.ApiHttpClient;
import com.dordeno.yulin.thinksnsbase.utils.FormFile;
import com.dordeno.yulin.unit.FormPost;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

public interface ApiMall {

    void getSlide(AsyncHttpResponseHandler responseHandler) throws ApiException;

    void getShopInfo(AsyncHttpResponseHandler responseHandler) throws ApiException;

    /**
     * store_id is an int here, while ShopDiscountGoodsList below takes its store_id as a String,
     * so a caller holding one form must convert it before using the other call.
     */
    void getShopInfoDetail(int store_id, AsyncHttpResponseHandler responseHandler) throws ApiException;

    void ShopDiscountGoodsList(String store_id,int page, AsyncHttpResponseHandler responseHandler) throws ApiException;

    /**
     * The final modifiers on page and pageSize do not bind implementations, because Java does not
     * carry parameter finality from an interface declaration into the implementing method.
     */
    void CouponsList(final int page, final int pageSize, AsyncHttpResponseHandler responseHandler) throws ApiException;

    void getKeyWord(AsyncHttpResponseHandler responseHandler) throws ApiException;

    void getLiveInfo(AsyncHttpResponseHandler responseHandler) throws ApiException;

    /**
     * latitude and longitude are passed as Strings, so the implementation receives the coordinates
     * in whatever text form the caller produced; page is the only int.
     */
    void searchStore(String content, String latitude, String longitude, int page, AsyncHttpResponseHandler responseHandler) throws ApiException;

    /**
     * All four goods inputs, including cartnum, are Strings, so a numeric quantity has to be
     * turned into text by the caller first.
     */
    void getGoodsDetail(String goodsId, String specid, String cartnum, String source, AsyncHttpResponseHandler responseHandler) throws ApiException;

    /**
     * Overloaded with the three-int getGoodsList further down. Java picks between them by argument
     * count, so adding or dropping one int at a call site silently switches to the other method.
     */
    void getGoodsList(int store_id, int page, AsyncHttpResponseHandler responseHandler) throws ApiException;

    void postGoodsList(int status, int page, String keyword, AsyncHttpResponseHandler responseHandler) throws ApiException;

    /**
     * This method, deleteGoods and editGoodsGetDetail are the only ones here with no ApiException
     * in their throws clause, so callers are not asked to handle it for these three.
     */
    void changeGoodsState(int goods_id, String goodsstate, AsyncHttpResponseHandler responseHandler);

    void getAfterSaleLists(int page, int is_back, AsyncHttpResponseHandler responseHandler) throws ApiException;

    void commitAttestation(String real_name, String birthday, String gender, String id_card, AsyncHttpResponseHandler responseHandler) throws ApiException;

    void deleteGoods(int goods_id, AsyncHttpResponseHandler responseHandler);

    void editGoodsGetDetail(int goods_id, AsyncHttpResponseHandler responseHandler);

    void getGetAfterSale(int rec_id, int order_id, AsyncHttpResponseHandler responseHandler) throws ApiException;

    /**
     * goods_id is a String while quantity and spec_id are ints, so the goods id travels as text
     * even though the other two inputs are numeric.
     */
    void addUpdateCart(String goods_id, int quantity, int spec_id, AsyncHttpResponseHandler responseHandler) throws ApiException;

    /**
     * Unlike the other methods, this upload takes the target api string explicitly. It reports
     * through two separate objects, a FormPost.UploadListener and an
     * ApiHttpClient.HttpResponseListener, rather than an AsyncHttpResponseHandler; uploadPicShop
     * has exactly the same shape.
     */
    void uploadPicAuthen(String api, String file_name, FormFile formFile, FormPost.UploadListener uploadListener, ApiHttpClient.HttpResponseListener responseHandler) throws ApiException;

    void mallCart(AsyncHttpResponseHandler responseHandler) throws ApiException;

    /**
     * cart_ids is a single String, so several ids have to be packed into it in whatever form the
     * implementation expects.
     */
    void mallCartRemove(String cart_ids, AsyncHttpResponseHandler responseHandler) throws ApiException;

    /**
     * The caller supplies a fully built RequestParams, so choosing field names and values is left
     * to the caller rather than fixed by this signature.
     */
    void addAfterSale(RequestParams requestParams, AsyncHttpResponseHandler responseHandler) throws ApiException;

    /**
     * order_id is a String here but an int in sellerAgree, so the same order has to be handed over
     * in two different types depending on which call is made.
     */
    void sellerRefuse(String order_id, int refuse_id, AsyncHttpResponseHandler responseHandler) throws ApiException;

    void sellerAgree(int order_id, AsyncHttpResponseHandler responseHandler) throws ApiException;

    void registerShopOne(AsyncHttpResponseHandler responseHandler) throws ApiException;

    void uploadPicShop(String api, String file_name, FormFile formFile, FormPost.UploadListener uploadListener, ApiHttpClient.HttpResponseListener responseHandler) throws ApiException;

    /**
     * Ten positional parameters of mixed types precede the handler. Because several adjacent ones
     * are Strings, swapping two of them at a call site still compiles, so argument order must be
     * checked by hand.
     */
    void registerShopTwo(String store_member_name, String store_presales, int province_id, int store_phone, int area_id, String store_address,
                         String store_banner, String store_zip, String store_free_price, String store_company_desc, AsyncHttpResponseHandler responseHandler) throws ApiException;

    void postGoodsDetail(int goods_id, int page, AsyncHttpResponseHandler responseHandler) throws ApiException;

    /**
     * Besides the goods id and stock count, this takes goods rows as GoodsListBean entries and
     * activity prices as ActivityAddSeckillSetting.KeyValue entries. That makes this interface
     * depend on a type nested inside that class.
     */
    void postGoodsDetailSubmit(int goods_id, int goods_storage, List<GoodsListBean> list, List<ActivityAddSeckillSetting.KeyValue> activity_price, AsyncHttpResponseHandler responseHandler) throws ApiException;

    void removeGoods(int goods_id, int button, AsyncHttpResponseHandler responseHandler) throws ApiException;

    /**
     * This second getGoodsList overload takes three ints (pid, cid1, page) before the handler,
     * whereas the first takes only store_id and page.
     */
    void getGoodsList(int pid, int cid1, int page, AsyncHttpResponseHandler responseHandler) throws ApiException;

    /**
     * Selects by goods_id and store_id as Strings, while couponGetListShoppingCart below selects
     * by a single cart_id String; both are paged by an int.
     */
    void couponGetList(String goods_id, String store_id, int page, AsyncHttpResponseHandler responseHandler) throws ApiException;

    void couponGetListShoppingCart(String cart_id, int page, AsyncHttpResponseHandler responseHandler) throws ApiException;

    void sellerCouponDetail(int sc_id, int coupon_id, AsyncHttpResponseHandler responseHandler) throws ApiException;

    /**
     * Eleven String fields come before the handler, including start and end times, a price and
     * limits. Any number or date formatting is therefore the caller's job, and mixing up two of
     * them still compiles.
     */
    void sellerCouponSend(String get_coupon_member, String coupon_kind, String coupon_start_time, String coupon_end_time, String coupon_price

            , String goods_choose_type, String coupon_limit, String uc_receive_type

            , String limit_goods, String coupon_title, String coupon_explain, AsyncHttpResponseHandler responseHandler) throws ApiException;

    /**
     * The paging parameter here is named pager rather than page, and its final modifier does not
     * bind implementations.
     */
    void couponGetCouponList(final int pager, AsyncHttpResponseHandler responseHandler) throws ApiException;

    void beginSecKillReminder(int goods_id, AsyncHttpResponseHandler responseHandler) throws ApiException;

    /**
     * Durations, sizes, status and width are ints, so each of them can only carry values up to
     * 2,147,483,647. The ids, paths and keys are Strings.
     */
    void ossVideoCallBack(int store_id, String live_dir, int live_duration, int live_file_size, String live_video,
                          String live_video_id, int live_video_status, int live_video_width, String obj_key,
                          int obj_key_size, AsyncHttpResponseHandler responseHandler) throws ApiException;

    /**
     * Mirrors ossVideoCallBack for images: userId, width, height and deploy are ints, and the key,
     * etag, bucket, hash and mime_type are Strings.
     */
    void ossImgCallBack(int userId, String key, String etag, int width, int height, String bucket, String hash,
                        String mime_type, int deploy, AsyncHttpResponseHandler responseHandler) throws ApiException;

    /**
     * From here on every field is an interface constant and is therefore implicitly public, static
     * and final, so the explicit static final adds nothing. Each constant is a plain String whose
     * exact text, case included, is what any user of the name gets.
     */
    static final String PAY_STEP1                   	= "pay_step1";
    static final String YULIN_PAY                 	    = "yulin_pay";
    static final String MALL_PAYMENT                    = "MallPayment";
    static final String MOD_INDEX                   	= "MallIndex";
    static final String MOD_NAME_MALLTOURDIY         	= "MallTourdiy";
    static final String MOD_NAME_MALLSECKILL            = "MallSeckill";
    static final String GET_SECKILL_LIST                = "get_seckill_list";
    static final String GET_SECKILL_DETAIL              = "get_seckill_detail";
    static final String MALL_AUCTION_LIVE_LIST          = "mall_auction_live_list";
    static final String NAV2                        	= "nav2";
    static final String NAV3                        	= "nav3";
    static final String NAVINDEX                    	= "navIndex";
    static final String GETNAVMOREGOODS             	= "getNavMoreGoods";
    static final String GET_KEYWORD                 	= "getKeyword";
    static final String GET_SLIDE                   	= "getSlide";
    static final String GET_CATEGORY                	= "getCategory";
    static final String GOODS                       	= "goods";
    static final String BUYER_EXTENDED              	= "buyerExtended";
    static final String ORDER_CANCEL               		= "orderCancel";
    static final String EDIT_ORDER                 		= "editOrder";
    static final String GET_LIST4_GOODS             	= "getList4Goods";
    static final String GET_LIST4_STORE             	= "getList4Store";
    static final String GUESSLIKEGOODS              	= "guessLikeGoods";
    static final String ORDER_INFO                  	= "orderInfo";
    static final String GET_SHIPPING_TYPE            	= "getShippingType";
    static final String INDEX                        	= "index";
    static final String SEARCH                       	= "search";
    /**
     * The name is spelled ROMOVE_GOODS while the value is remove_goods; references have to use the
     * name exactly as spelled.
     */
    static final String ROMOVE_GOODS                 	= "remove_goods";
    static final String EDIT_GOODS                 		= "editGoods";
    static final String GET_MORE_GOODS                  = "getMoreGoods";
    static final String DENOUNCE_GOODS                  = "denounceGoods";
    static final String FOLLOWSTORE                 	= "followStore";
    static final String GETUSERFOLLOWSTORELIST      	= "getUserFollowStoreList";
    static final String MALL_STORE                  	= "MallStore";
    static final String MALL_NAME_FREIGHT            	= "MallFreight";
    /**
     * ApiMallCommission declares a GET_STORE_INFO with the same value. A class implementing both
     * interfaces must qualify the name, since an unqualified reference to a field inherited from
     * two interfaces does not compile.
     */
    static final String GET_STORE_INFO                  = "getStoreInfo";
    static final String STOREGOODSLIST                  = "storeGoodsList";
    static final String STEP1                           = "step1";
    static final String STEP2                           = "step2";
    static final String FAVORITE                        = "favorite";
    static final String UNFAVORITE                      = "unfavorite";

    static final String MALL_SMALL_STORE            	= "MallSmallStore";
    /**
     * Holds the same text as ApiMallCoupon.MOD_NAME.
     */
    static final String MOD_NAME_MALLCOUPON             = "MallCoupon";
    static final String COUPON_POST_GOODS               = "coupon_post_goods";
    static final String COUPON_POST                     = "coupon_post";
    static final String COUPON_GET                      = "coupon_get";
    static final String COUPON_4GOODS                   = "coupon_4goods";
    static final String COUPON_LIST                     = "coupon_list";
    static final String COUPONMULTIGET                  = "couponMultiGet";
    static final String COUPON_STOPISSUE                = "coupon_stopissue";
    /**
     * The name ends in the letter L while the value ends in the digit 1.
     */
    static final String COUPON4SCENEL                   = "coupon4Scene1";
    static final String COUPON_DETAIL                   = "coupon_detail";
    static final String GOODS_LIST                      = "goodsList";
    static final String POST_GOODS_LIST                 = "post_goods_list";
    static final String GOODS_STATE                     = "goodsState";
    static final String GET_AFTER_SALELISTS             = "getAfterSaleLists";
    static final String ATTESTATION                     = "attestation";
    static final String DEL_GOODS                       = "delGoods";
    static final String EDIT_INFO                       = "editInfo";
    static final String GET_GOODS_LIST                  = "get_goods_list";
    static final String GET_GOODS_GROUP_LIST            = "get_goods_group_list";
    static final String GET_GOODS_GROUP_DETAIL          = "get_goods_group_detail";
    static final String POST_GOODS_DETAIL               = "post_goods_detail";
    static final String REPLACE_CART_GOODS              = "replaceCartGoods";
    static final String UPLOAD                          = "upload";
    static final String ADD_GOODS                       = "addGoods";
    /**
     * ADD_FREIGHT, GET_EDIT_FREIGHT, EDIT_FREIGHT and DEL_FREIGHT hold addSubmit, postForm,
     * editSubmit and del, values that do not mention freight themselves.
     */
    static final String ADD_FREIGHT                     = "addSubmit";
    static final String GET_EDIT_FREIGHT                 = "postForm";
    static final String EDIT_FREIGHT                    = "editSubmit";
    static final String DEL_FREIGHT                    = "del";
    static final String GET_AFTER_SALE                  = "getAfterSale";
    static final String ADDUPDATECART                   = "addUpdateCart";
    static final String SETANONYMOUS                    = "setAnonymous";
    static final String CANCELANONYMOUS                 = "cancelAnonymous";
    static final String POST_GOODS_DETAIL_SUBMIT        = "post_goods_detail_submit";
    static final String CART                            = "cart";
    static final String CHECK_CATEGORY_BOND             = "checkCategoryBond";
    static final String CHOOSE_AUCTION_END             = "chooseAuctionEnd";
    static final String OSS_IMG_CALL_BACK              = "oss_img_call_back";
    static final String OSS_VIDEO_CALL_BACK            = "oss_video_call_back";

    static final String ADD_AUCTION_GOODS             = "addAuctionGoods";
    /**
     * Shares the value edit with ApiMallDiscount.EDIT.
     */
    static final String EDIT                          = "edit";


    static final String REMOVE                       = "remove";
    static final String UPDATE_WANT_NUM              = "updateWantnum";
    /**
     * MALLGOODSRANK and MOD_MALL_GOODS_RANK hold identical text, so either name yields the same
     * string. Changing one of them leaves the other as it was.
     */
    static final String MALLGOODSRANK                = "MallGoodsRank";
    static final String MOD_MALL_GOODS_RANK          = "MallGoodsRank";
    static final String MOD_NAME_MALLGOODS           = "MallGoods";
    static final String MOD_NAME_MALLCART            = "MallCart";
    static final String MOD_NAME_AUCTION             = "Auction";
    static final String MOD_NAME_MALLAFTERSALE       = "MallAfterSale";
    static final String MOD_ORDER                    = "MallOrder";
    static final String RANKINFO                     = "rankInfo";
    static final String RANK_LIST                    = "rankList";
    static final String ALLOW_GOODS                    = "allow_goods";
    static final String GOODS_DETAIL                    = "goodsDetail";
    static final String CART_LIST                    = "cartList";
    static final String ORDER_LIST                   = "orderList";
    /**
     * The name says search list but the value is orderSearchSeller.
     */
    static final String ORDER_SEARCH_LIST            = "orderSearchSeller";
    static final String RANK_CAT_LIST                = "catList";
    static final String WAIT_SHIPPING                = "waitShipping";
    static final String SELLER_EDIT_SHIPPING         = "sellerEditShipping";
    static final String SELLER_SHIPPING              = "sellerShipping";
    static final String SELLER_BANK_PAY              = "sellerBankPay";
    static final String GET_AUCTION_GOODSLIST        = "getAuctionGoodsList";
    static final String EDIT_AUCTION_GOODS           = "editAuctionGoods";
    static final String DEL_AUCTION_GOODS            = "delAuctionGoods";
    static final String AUCTION_LOG                  = "auctionLog";
    /**
     * The name says refund while the value is sellerCancel.
     */
    static final String CANCEL_REFUND                = "sellerCancel";
    static final String EDIT_CERTIFICATE             = "editCertificate";
    static final String USER_POST_AUCTION_PRICE      = "userPostAuctionPrice";
    /**
     * ApiMallEvaluate declares SELLER_REMIND with the same value, so implementing both interfaces
     * requires a qualified reference.
     */
    static final String SELLER_REMIND                = "sellerRemind";
    static final String POST_REMINDER                = "post_reminder";
    static final String CONFIRM_ORDER               = "confirmOrder";
    static final String ORDER_FINISH                = "orderFinish";
    static final String BANKPAY                     = "bankPay";
    static final String ORDER_DEL                   = "orderDel";
    static final String BUYER_REMIND                = "buyerRemind";
    static final String SUB_SCRIPTION_GOODS                 = "subscriptionGoods";
    static final String USER_SUBSCRIPTION_LIST              = "userSubscriptionList";
    static final String GET_BANK_CARD                       = "getBankCard";
    static final String BOND_TO_BALANCE                     = "bondToBalance";
    static final String BOND_LIST                           = "bondList";
    static final String BOND_USER_GOODS_LIST                = "bondUserGoodsList";
    static final String BIND_BANK_CARD                       = "bindBankCard";
    static final String BUYERBANKPAY                         = "buyerBankPay";
    /**
     * AUCTION_INVITE holds inviteList.
     */
    static final String AUCTION_INVITE                         = "inviteList";
    static final String MALL_WINDOW_GOODS                       = "MallWindowGoods";
    static final String SETWINDOWGOODS                          = "setWindowGoods";
    static final String GETUSERFAVORITE                         = "getUserFavorite";
    static final String GET_WINDOW_GOODS                        = "getWindowGoods";
    static final String DELWINDOWGOODS                          = "delWindowGoods";
    /**
     * Holds the same text as ApiMallCommission.MALLFULLPACKAGE.
     */
    static final String MALL_FULL_PACKAGE_MOD                   = "MallFullPackage";
    static final String PACKAGE_LIST                            = "packageList";
    static final String PACKAGE_INFO                            = "packageInfo";
    static final String FULL_PACKAGE_LIST                       = "fullPackageList";
    static final String DISCOUNTLIST                            = "discountList";
    /**
     * The name is spelled CLOST while the value is closeFullPackage.
     */
    static final String CLOST_FULL_PACKAGE                            = "closeFullPackage";
    static final String COUPON_SOLUTION                         = "getCouponSolution";
    static final String PAY_SENCERITY                           = "paySencerity";
    static final String PAY_BOND                                = "payBond";
    static final String STORE_BOND                              = "storeBond";
    static final String PAY_STORE_BOND                          = "payStoreBond";
    static final String SUBMIT_STORE_BOND                       = "submitStoreBond";
    static final String STORE_COMMISSION                        = "storeCommission";
    static final String STORE_COMMISSION_EXTRACT                = "storeCommissionExtract";
    static final String PAY_STORE_COMMISSION                    = "payStoreCommission";
    static final String SUBMIT_STORE_COMMISSION                 = "submitStoreCommission";
    static final String SUBMIT_BOND                             = "submitBond";
    static final String MALL_AUCTION_GOODS                      = "MallAuctionGoods";
    static final String ADD_AFTER_SALE                          = "addAfterSale";
    static final String SUBMIT_ORDER                          = "submitOrder";
    static final String GET_PAY_STATUS                        = "getPayStatus";

    /**
     * The name says BY_ID but the value is getStoreByUid.
     */
    static final String GET_STORE_BY_ID                         = "getStoreByUid";
    static final String  SELLER_AGREE                            = "sellerAgree";
    static final String  SELLER_REFUSE                           = "sellerRefuse";

    static final String REG = "reg";
    static final String VIEW_INFO = "viewInfo";
    static final String GET_GOODS_COMMON_TAG = "getGoodsCommonTag";
    static final String GET_STORE_INDEX = "getStoreIndex";
    /**
     * REFUND_UPLOAD_IMAGE and REFUND_UPLOAD_VIDEO hold uploadImage and uploadVideo, without any
     * refund prefix in the values.
     */
    static final String REFUND_UPLOAD_IMAGE = "uploadImage";
    static final String REFUND_UPLOAD_VIDEO = "uploadVideo";
    static final String MALL_AUCTION_ORDER = "MallAuctionOrder";

}
