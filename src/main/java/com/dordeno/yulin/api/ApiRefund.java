package com.dordeno.yulin.api;

import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.network.ApiHttpClient;
import com.dordeno.yulin.thinksnsbase.utils.FormFile;
import com.dordeno.yulin.unit.FormPost;
import com.loopj.android.http.RequestParams;

public interface ApiRefund {

    /**
     * The module value is "OrderRefund", which is distinct from "Order".
     */
    String  MOD_NAME = "OrderRefund";
    //退款信息
    String GET_REFUND_LOG = "get_refund_log";
    //退款列表
    String GET_REFUND_LIST = "get_refund_list";
    //提交退款申请
    String SUBMIT_REFUND_APPLY = "buyer_apply_add";
    //提交退款申请修改
    String SUBMIT_REFUND_APPLY_MODIFY = "buyer_apply_edit";
    //卖家同意退款
    String SELLER_AGREE = "seller_agree";
    //卖家不同意 审核拒绝
    String SELLER_UNAGREE = "seller_unagree";
    //买家发货
    String BUYER_SHIPMENTS = "buyer_shipments";
    //买家撤销退款
    String BUYER_REPEAL = "buyer_repeal";
    //卖家收货
    String SELLER_TAKE = "seller_take";
    //图片上传接口
    String UPLOAD_PHOTO = "upload_photo";
    //评价POST pic
    String ADD_EVALUATE = "add_evaluate";
    //评价父订单
    String ORDER = "Order";
    //评价子订单
    String ORDER_EVALUATE = "order_evaluate";
    //再次申请退款
    String BUYER_APPLY_PLUSADD = "buyer_apply_plusadd";

    /**
     * 获取退款信息
     *
     * @param params
     * @param responseListener
     * @throws ApiException
     */
    void get_LogInfo(RequestParams params,final ApiHttpClient.HttpResponseListener responseListener) throws ApiException;


    /**
     * 提交退款申请
     *
     * @param params           goods_captcha   商品id
     * @param params           num             商品数量
     * @param params           order_id        订单id
     * @param params           msg             原因
     * @param params           voucher1        上传证据 1
     * @param params           voucher2        上传证据 2
     * @param params           voucher3        上传证据 3
     * @param params           voucher4        上传证据 4
     * @param params           buyer_price     买家出的价钱
     * @param params           kind            退款原因类型(废弃)
     * @param params           order_tpye       订单类型（0默认商品1直播）
     * @param params           reason           退款原因类型(启用)
     * @param params           amount           退款金额
     * @param params           user_phone       用户的手机号码
     * @param responseListener
     * @throws ApiException
     */
    void submitRefundApply(RequestParams params, final ApiHttpClient.HttpResponseListener responseListener) throws ApiException;


    /**
     * 提交退款申请 修改
     *
     * @param params           refundOrder_id  订单编号
     * @param params           goods_captcha   商品id
     * @param params           num             商品数量
     * @param params           order_id        订单id
     * @param params           msg             原因
     * @param params           id              退款记录id
     * @param params           refundType      售货状态 0未发货,1已发货未退货,2已退货未收货
     * @param params           kind            退款原因类型
     * @param params           voucher         上传证据 1
     * @param params           voucher2        上传证据 2
     * @param params           voucher3        上传证据 3
     * @param params           voucher4        上传证据 4
     * @param params           buyer_price     买家出的价钱
     * @param params           file            商品1(此参数如果没有可以不往services里面传)
     * @param params           file2           商品2(此参数如果没有可以不往services里面传)
     * @param responseListener
     * @throws ApiException
     */
    void editRefundApply(RequestParams params, final ApiHttpClient.HttpResponseListener responseListener) throws ApiException;


    /**
     * 再次申请退款
     *
     * @param params
     * @param responseListener
     * @throws ApiException
     */
    void plusAddRefundApply(RequestParams params, final ApiHttpClient.HttpResponseListener responseListener) throws ApiException;


    /**
     * 卖家同意退款申请
     *
     * @param params           order_id        订单id
     * @param params           id              退款记录id
     * @param responseListener
     * @throws ApiException
     */
    void sellerAgreeRefund(RequestParams params, final ApiHttpClient.HttpResponseListener responseListener) throws ApiException;


    /**
     * 卖家拒绝退款申请
     *
     * @param params           order_id        订单id
     * @param params           id              退款记录id
     * @param params           msg             拒绝退款原因
     * @param params           file            图片
     * @param responseListener
     * @throws ApiException
     */
    void submitRefuseRefund(RequestParams params, final ApiHttpClient.HttpResponseListener responseListener) throws ApiException;


    /**
     * 买家填写物流信息 发货
     *
     * @param params           order_id        订单id
     * @param params           id              退款记录id
     * @param params           express_id      物流公司id
     * @param params           track_code      物流单号
     * @param responseListener
     * @throws ApiException
     */
    void buyerSendGoods(RequestParams params, final ApiHttpClient.HttpResponseListener responseListener) throws ApiException;


    /**
     * 买家 取消/撤销 退款
     *
     * @param params           order_id        订单id
     * @param params           id              退款记录id
     * @param responseListener
     * @throws ApiException
     */
    void buyerCancelRefund(RequestParams params, final ApiHttpClient.HttpResponseListener responseListener) throws ApiException;


    /**
     * 买家确认收货或卖家确认收货
     *
     * @param params           order_id        订单id
     * @param params           id              退款记录id
     * @param responseListener  res_type： 1 卖家收货 2 买家收货
     * @throws ApiException
     */
    void buyerReceivedGoods(RequestParams params, final ApiHttpClient.HttpResponseListener responseListener) throws ApiException;


    /**
     * 申请退款 "我要退款"
     *
     * @param params           order_id        订单号
     * @param params           text            备注
     * @param params           refundAmount    退款金额
     * @param params           kind            退款原因类型
     * @param params           refundType      售货状态(0未发货,1已发货未退货,2已退货未收货)
     * @param params           file            图片上传
     * @param params           id              退款记录 id
     * @param responseListener
     * @throws ApiException
     */
    void apply(RequestParams params, final ApiHttpClient.HttpResponseListener responseListener) throws ApiException;



    /**
     * 上传图片
     *
     * @param file
     * @param uploadListener
     * @param responseListener
     * @throws ApiException
     */
    void uploadPic(FormFile file,
                   FormPost.UploadListener uploadListener,
                   final ApiHttpClient.HttpResponseListener responseListener)
            throws ApiException ;



    /**
    * 评论post数据
     * @params order_id order_goods_id filename1 filename2 "use_time"(使用时长) "score"(评分) type(1:商品 0:服务) "desc"(商品描述) "attit"(服务质量) "speed"(商家发货速度)
     * @param params
     * @param responseListener
     * @throws ApiException
     */
    void comment(RequestParams params, final ApiHttpClient.HttpResponseListener responseListener) throws ApiException;



    /**
     * 评论追评
     *
     * @param params           order_id            订单号
     * @param params           commentId           第一次评价id
     * @param params           content             评价内容
     * @param params           type                评价类型 "1"商品 0服务
     * @param params           file                图片1
     * @param params   file2                       图片2
     *@param responseListener
     * @throws ApiException
     */
    void commentAdd(RequestParams params,  final ApiHttpClient.HttpResponseListener responseListener) throws ApiException;



}
