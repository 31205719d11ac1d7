/*
 * Names the server's "Goods" module and its actions, and declares the goods calls. They come in
 * three styles: some return parsed results directly, some report through an
 * AsyncHttpResponseHandler, and some take an ApiHttpClient.HttpResponseListener, with a few
 * returning a value and taking a listener at once. Each call declares ApiException, and
 * denounceCommodity declares Exception.
 */
package com.dordeno.yulin.api;

import com.dordeno.yulin.model.ModelCommodityDetail;
import com.dordeno.yulin.t4.model.ModelBackMessage;
import com.dordeno.yulin.t4.model.ModelComment;
import com.dordeno.yulin.thinksnsbase.bean.ListData;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.network.ApiHttpClient;
import com.dordeno.yulin.thinksnsbase.utils.FormFile;
import com.dordeno.yulin.unit.FormPost;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONObject;

/**
 * 名称：商品模块的 接口
 */

public interface ApiGoods {

    /**
     * 所属模块
     */
    String MOD_NAME = "Goods";

    //发布商品
    String RELEASE_COMMODITY = "post_goods";

    //获取商品分类信息
    String GET_GOODS_TYPE = "get_goods_category";

    //获取当前正在出售的商品
    String GET_SALE_COMMODITY = "get_out_goods";

    //编辑当前的商品信息
    String EDIT_COMMODITY = "edit_goods";

    //刷新当前的商品信息
    String REFRESH_COMMODITY = "x_edit_goods";

    //删除当前的商品信息
    String DELETE_COMMODITY = "del_goods";

    //获取双11商品
    String GET_1111_GOODS = "get_1111_goods";

    //获取当前商品的详细信息
    String GET_COMMODITY_DETAIL = "get_goods_info";

    //商品详情页面评论接口
    String COMMENT = "add_comments";

    //获取社区街道的商品
    String NEIGHBOR_STREET = "index";

    //获取商品的赞列表
    String GET_DIGG_LIST = "get_digg_list";

    //商品赞接口
    String ADD_DIGG = "digg_goods";

    //商品取消赞接口
    String DEL_DIGG = "undigg_goods";

    //商品删除评论列表
    String DEL_COMMENT = "del_comments";

    //上传图片接口
    String UPLOAD_PIC = "upload_photo";

    //商品搜索接口
    String Goods_Search = "search";

    //商品列表中附近的店铺详情接口
    String AROUND_GOODS = "around_goods";

    //获取用户管理信息
    String GET_USER_MANAGE_INFO = "getUserManageInfo";

    //收藏商品接口
    String FAVORITE_GOODS = "favorite";

    //取消收藏商品接口
    String UN_FAVORITE_GOODS = "unfavorite";

    //获取该用户的默认联系方式
    String GET_PHONE = "get_user_phone";

    //获取当前用户的权限发布情况
    String GET_PERMISSION = "add_goods_perm";

    //点击发布商品获取权限信息
    String SHOW_PERMISSION = "show_goods_perm";

    //商品直播页面中获取商品列表信息
    String GET_USER_GOODS = "get_user_goods";

    //搜索中的搜索卖家的接口
    String GOODS_SEARCH_SELLER = "search_goods_user";

    //获取用户收藏的商品
    String GET_USER_FAVORITE = "getUserFavorite";
    //举报商品接口
    String DENOUNCE_GOODS = "denounce_goods";
    //文件上传接口
    String UPLOAD_VIDEO = "upload_video";

    /**
     * This is the NEIGHBOR_STREET "index" action, paged by page and placed by latitude and
     * longitude.
     */
    void getNeighborStreetData(String latitude, String longitude, int page, AsyncHttpResponseHandler handler) throws ApiException;

    //获取商品的详细信息
    ModelCommodityDetail getCommodityDetail(String goods_id, int page) throws ApiException;

    //获取商品的详细信息
    ListData<ModelComment> getCommodityDetail(String goods_id, int page, ApiHttpClient.HttpResponseListener responseHandler) throws ApiException;

    //商品赞接口
    ModelBackMessage addDigg(String goods_id) throws ApiException;

    //商品取消赞接口
    ModelBackMessage delDigg(String goods_id) throws ApiException;

    //商品评论
    Object commentCommodity(String to_goods_id, String content_with_pic, int to_reply_id) throws ApiException;

    //获取商品的赞列表
    Object getDiggList(int comment_id, int page) throws ApiException;

    //商品删除评论
    Object deleteComment(String delete_comment_id, int goods_id) throws ApiException;

    /**
     * Two callbacks: the FormPost listener follows the upload and the response listener gets the
     * server reply.
     */
    void uploadPic(FormFile file, FormPost.UploadListener listener, ApiHttpClient.HttpResponseListener responseHandler) throws ApiException;

    /**
     * Takes an int goods id together with the position, unlike the String ids used by the detail
     * and delete calls.
     */
    void getNeighborStreetAroundData(String latitude, String longitude, int good_id, AsyncHttpResponseHandler handler) throws ApiException;

    /**
     * Filters the seller's goods by an int status code and pages by page.
     */
    void getSaleCommodity(int good_status, int page, AsyncHttpResponseHandler handler) throws ApiException;

    /**
     * The async form of the permission check; getShowPermission returns a JSONObject directly.
     */
    void getPermission(AsyncHttpResponseHandler handler) throws ApiException;

    /**
     * @throws ApiException
     * @discription 删除商品的接口
     */
    void deleteCommodity(String goods_id, ApiHttpClient.HttpResponseListener responseHandler) throws ApiException;

    /**
     * @throws ApiException
     * @discription 刷新商品接口
     */
    void refreshCommodity(String goods_id, ApiHttpClient.HttpResponseListener responseHandler) throws ApiException;

    /**
     * 举报商品
     *
     * @param goods_id
     * @param reason
     * @return
     * @throws ApiException
     */
    ModelBackMessage denounceCommodity(String goods_id, String reason) throws Exception;

    /**
     * 获取用户收藏的商品
     *
     * @param page
     * @param asyncHandler
     * @throws ApiException
     */
    void getUserFavoriteList(int page, int num, AsyncHttpResponseHandler asyncHandler) throws ApiException;

    /**
     * 获取当前用户的默认联系方式
     *
     * @return
     * @throws ApiException
     */
    String getDefaultPhone() throws ApiException;

    /**
     * 获取当前用户的发布权限
     *
     * @return
     * @throws ApiException
     */
    JSONObject getShowPermission() throws ApiException;

    /**
     * Uses the same "getUserManageInfo" action as ApiAuction, but under this module.
     */
    void getUserManageInfo(AsyncHttpResponseHandler asyncHandler) throws ApiException;

    /**
     * Returns a ListData and also reports through the listener, paged and filtered by
     * search_value.
     */
    ListData getDouble11Goods(int page, String search_value, ApiHttpClient.HttpResponseListener handler) throws ApiException;


    /**
     * 获取商品或则信息的分类
     * @param handler
     * @throws ApiException
     */
    void getGoodsType(ApiHttpClient.HttpResponseListener handler) throws ApiException;
}
