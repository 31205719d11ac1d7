/*
 * Declares the order, address, logistics and evaluation operations along with their string
 * constants: MOD_NAME and one action string per operation. Methods that take an
 * ApiHttpClient.HttpResponseListener or an AsyncHttpResponseHandler return void and hand their
 * outcome to that callback. getOrderDetail, cancelOrder, the three remind methods and
 * makeSureReceiveCommodity instead return an untyped Object. getEvaluateInfo and the two
 * evaluation list methods return typed data. Every method may throw ApiException, so callers must
 * catch or declare it.
 */
package com.dordeno.yulin.api;

import com.dordeno.yulin.model.ModelEvaluation;
import com.dordeno.yulin.thinksnsbase.bean.ListData;
import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.network.ApiHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public interface ApiOrder {

    String MOD_NAME = "Order";
    String GET_ORDER_LIST = "order_list";
    String CANCEL_ORDER = "order_cancel";
    String GET_ORDER_DETAIL = "order_info";

    String ADD_ORDER_BEFORE = "add_order_before";
    String ADD_ORDER = "add_order";
    String EDIT_ORDER = "edit_order";
    String ORDER_PAY = "order_pay";
    String CHECK_HAVE_PAY_PASSWORD = "check_user_pay_password";
    //卖家备注修改物流
    String EDIT_SEND_GOODS = "edit_order_logistical";
    //卖家发货物流
    String SEND_GOODS = "order_logistical";
    String GET_LOGISTICS = "get_logistics";
    String MAKESURE_RECEIVE_COMMODITY = "order_finish";
    String REMIND_SEND_COMMODITY = "buyer_remind";
    String REMIND_RECEIVE_COMMODITY = "seller_remind";
    String REMIND_EVALUATE_ORDER = "seller_remind_evaluate";
    // 获取地址
    String GET_ADDRESS = "get_address";
    //添加地址
    String ADD_ADDRESS = "add_address";
    String EDIT_ADDRESS = "update_address";
    //删除地址
    String DEL_ADDRESS = "del_address";
    //设置默认地址
    String SET_DEFAULT_ADDRESS = "def_address";

    /**
     * Address creation and editing take a prebuilt RequestParams, so the caller assembles the
     * fields; delete, fetch and set-default identify the address only by its int id.
     */
    void addAddress(RequestParams requestParams, ApiHttpClient.HttpResponseListener httpResponseListener) throws ApiException;

    void editAddress(RequestParams requestParams, ApiHttpClient.HttpResponseListener httpResponseListener) throws ApiException;

    void delAddress(int address_id, ApiHttpClient.HttpResponseListener httpResponseListener) throws ApiException;

    void getAddress(int address_id, ApiHttpClient.HttpResponseListener httpResponseListener) throws ApiException;

    void setDefaultAddress(int address_id, ApiHttpClient.HttpResponseListener httpResponseListener) throws ApiException;

    /**
     * Goods id, quantity and address id arrive as separate ints rather than bundled in a
     * RequestParams.
     */
    void addOrder(int goods_id, int number, int address_id, ApiHttpClient.HttpResponseListener httpResponseListener) throws ApiException;

    Object getOrderDetail(String orderId) throws ApiException;

    /**
     * Unlike most methods here, it reports through a loopj AsyncHttpResponseHandler rather than an
     * ApiHttpClient.HttpResponseListener.
     */
    void getOrderList(int page, int count, String signPost, int is_complete, final AsyncHttpResponseHandler handler) throws ApiException;

    /**
     * The reason is an int code and reason_text is free text; both are supplied together with the
     * order id.
     */
    Object cancelOrder(String orderId, int reason, String reason_text) throws ApiException;

    Object remindSendCommodity(String orderId) throws ApiException;

    Object remindReceiveCommodity(String orderId) throws ApiException;

    Object remindEvaluateOrder(String orderId) throws ApiException;
    void checkHavePayPassword(final AsyncHttpResponseHandler handler) throws ApiException;
    void editOrder(RequestParams params, ApiHttpClient.HttpResponseListener httpResponseListener) throws ApiException;
    void getLogistics(final RequestParams params, final ApiHttpClient.HttpResponseListener httpResponseListener) throws ApiException;

    /**
     * The return type is a plain Object, so callers must cast or inspect the result; logistics is
     * passed as a String beside the order id.
     */
    Object makeSureReceiveCommodity(String orderId, String logistics) throws ApiException;
    //获取评价列表
    String GET_EVALUATE_LIST = "get_evaluate_list";
    /**
     * Declares both a ListData return and a listener parameter; which of them carries the data is
     * left to the implementation. The method name is spelled getEvalutateList and must be called
     * that way.
     */
    ListData<SociaxItem> getEvalutateList(int seller_id, int status, final ApiHttpClient.HttpResponseListener handler) throws ApiException;
    //发布评价相关
    String GET_EVALUATE_INFO = "get_evaluate_info";
    /**
     * type is an int selector passed with the order id, and the result is a typed ModelEvaluation
     * rather than an Object.
     */
    ModelEvaluation getEvaluateInfo(String orderId, int type) throws ApiException;

    ListData<SociaxItem> getEvaluateOfAdded(RequestParams params, final ApiHttpClient.HttpResponseListener handler) throws ApiException;
    void sellerEditGoods(RequestParams params, ApiHttpClient.HttpResponseListener httpResponseListener) throws ApiException;
    void sellerSendGoods(RequestParams params, ApiHttpClient.HttpResponseListener httpResponseListener) throws ApiException;

    String GET_EXPRESS = "get_express";
}
