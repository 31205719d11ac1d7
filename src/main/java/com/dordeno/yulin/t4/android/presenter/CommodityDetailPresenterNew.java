/*
 * Handles the mall API calls for a product detail screen: loading the detail, adding to the cart
 * and setting a flash-sale reminder. It also has two methods that only pass events on to the
 * listener. Each request gets a MyJsonHttpResponseHandler that parses the body to a JSONObject,
 * asks JsonUtil whether it succeeded, and reports to OnCommodityDetailListener with status 1 for
 * success, 0 for a server or parse failure, and -1 for a network failure. Adding to the cart also
 * saves the cart count and posts it on EventBus. An ApiException thrown while building a request
 * is only printed, and the listener is not told.
 */
package com.dordeno.yulin.t4.android.presenter;

import android.content.Context;

import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.model.EventBeanType;
import com.dordeno.yulin.model.ModelCommodityDetailNew;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.utils.JsonUtil;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：商品详情对象
 */
public class CommodityDetailPresenterNew {

    /**
     * May be null. Every callback checks it first.
     */
    private OnCommodityDetailListener onCommodityDetailListener;

    Context mContext;
    public CommodityDetailPresenterNew(Context context,OnCommodityDetailListener onCommodityDetailListener){
        this.mContext=context;
        this.onCommodityDetailListener=onCommodityDetailListener;
    }

    /**
     * 获取商品详情
     * @param goodsID 商品id
     * @param activity_id 活动id
     * @param activity_type 活动类型
     */
    public void loadCommodityDetail(String goodsID,String activity_id,String activity_type) {
        try {
            // The goods id goes in the first position with the activity id and type, and the
            // second position is null. loadCommodityDetailByGoodsId fills the second position
            // instead.
            new Api.MallApi().getGoodsDetail(goodsID, null, activity_id, activity_type,new MyJsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, String content) {
                    try{
                        JSONObject jsonObject=new JSONObject(content);
                        if (JsonUtil.getInstance().isSuccess(jsonObject)){
                            // The "data" field of the reply is mapped to ModelCommodityDetailNew
                            // and passed on with status 1.
                            ModelCommodityDetailNew mcdn = JsonUtil.getInstance().parseJsonFromResponse(jsonObject,"data",ModelCommodityDetailNew.class);
                            if (onCommodityDetailListener!=null ){
                                onCommodityDetailListener.onLoadCommodityDetail(1,mcdn,"成功");
                            }
                        }
                        else {
                            // Uses the server's message if it has one, otherwise "加载错误".
                            String msg=JsonUtil.getInstance().getMsgFromResponse(jsonObject,"加载错误");
                            if (onCommodityDetailListener!=null ){
                                onCommodityDetailListener.onLoadCommodityDetail(0,null,msg);
                            }
                        }
                    }catch (Exception e){
                        // Parse errors are logged and reported to the listener with status 0.
                        e.printStackTrace();
                        // This catch covers any Exception in the try block. An exception thrown by
                        // the status 1 callback itself therefore leads to a second call here with
                        // status 0.
                        if (onCommodityDetailListener!=null ){
                            onCommodityDetailListener.onLoadCommodityDetail(0,null,"加载错误");
                        }
                    }
                }
                @Override
                public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
                    if (onCommodityDetailListener!=null ){
                        onCommodityDetailListener.onLoadCommodityDetail(-1,null,"网络异常，请检查网络配置");
                    }
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }


    /**
     * Same flow as loadCommodityDetail, but the id goes in the second position with no activity
     * fields, and results arrive through onloadCommodityDetailByGoodsId.
     */
    public void loadCommodityDetailByGoodsId(String goodsID ){
        try {
            new Api.MallApi().getGoodsDetail(null, goodsID, null, null,new MyJsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, String content) {
                    try{
                        JSONObject jsonObject=new JSONObject(content);
                        if (JsonUtil.getInstance().isSuccess(jsonObject)){
                            ModelCommodityDetailNew mcdn = JsonUtil.getInstance().parseJsonFromResponse(jsonObject,"data",ModelCommodityDetailNew.class);
                            if (onCommodityDetailListener!=null ){
                                onCommodityDetailListener.onloadCommodityDetailByGoodsId(1,mcdn,"成功");
                            }
                        }
                        else {
                            String msg=JsonUtil.getInstance().getMsgFromResponse(jsonObject,"加载错误");
                            if (onCommodityDetailListener!=null ){
                                onCommodityDetailListener.onloadCommodityDetailByGoodsId(0,null,msg);
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        if (onCommodityDetailListener!=null ){
                            onCommodityDetailListener.onloadCommodityDetailByGoodsId(0,null,"加载错误");
                        }
                    }
                }
                @Override
                public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
                    if (onCommodityDetailListener!=null ){
                        onCommodityDetailListener.onloadCommodityDetailByGoodsId(-1,null,"网络异常，请检查网络配置");
                    }


                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
        }

    }

    /**
     * 添加或更新购物车
     * @param product_id  产品id
     * @param goods_num  商品数量
     * @param spec_id   spec_id 规格id
     */
    public void addToShoppingCart(String product_id,final int  goods_num,int spec_id){
        try {
            // goods_num is final because every callback sends it back unchanged as the quantity
            // added this time.
            new Api.MallApi().addUpdateCart(product_id, goods_num, spec_id, new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String content) {
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        if (JsonUtil.getInstance().isSuccess(jsonObject)) {

                            if (onCommodityDetailListener != null) {
                                // Stock defaults to 0 when the reply has no "storage" field.
                                int storage = 0;
                                if (jsonObject.has("storage")) {
                                    storage = jsonObject.getInt("storage");
                                }
                                int cart_goods_num;
                                // When the reply has cart_goods_num, the count is saved under
                                // "shopping_cart_num" and posted as EventBeanType 4 with the count
                                // as a string. This runs only inside the listener check, so with a
                                // null listener the count is neither saved nor posted.
                                if (jsonObject.has("cart_goods_num")) {
                                    cart_goods_num = jsonObject.getInt("cart_goods_num");
                                    //保存购物车数量
                                    PreferenceUtils.putInt("shopping_cart_num", cart_goods_num);
                                    EventBus.getDefault().post(new EventBeanType(4, cart_goods_num + ""));
                                }
                                onCommodityDetailListener.onAddToShoppingCart(1, JsonUtil.getInstance().getMsgFromResponse(jsonObject, "加入购物车成功"), goods_num, storage);
                            }
                        } else {
                            if (onCommodityDetailListener != null) {
                                // On failure the status is the reply's own "status" field, or 0 if
                                // it is missing, so the listener can get server error codes other
                                // than 0 and -1.
                                int status = 0;
                                if (jsonObject.has("status")) {
                                    status = jsonObject.getInt("status");
                                }
                                int storage = 0;
                                if (jsonObject.has("storage")) {
                                    storage = jsonObject.getInt("storage");
                                }
                                onCommodityDetailListener.onAddToShoppingCart(status, JsonUtil.getInstance().getMsgFromResponse(jsonObject, "加入购物车失败"), goods_num, storage);
                            }
                        }
                    } catch (JSONException e) {
                        // Malformed JSON is logged and reported to the listener with status 0.
                        e.printStackTrace();
                        if (onCommodityDetailListener != null) {
                            // A parse failure reports stock as 0.
                            onCommodityDetailListener.onAddToShoppingCart(0, "加入购物车失败", goods_num, 0);
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
                    if (onCommodityDetailListener != null) {
                        // Every transport failure reports status -1 and stock 0.
                        onCommodityDetailListener.onAddToShoppingCart(-1, "网络异常，请检查网络配置", goods_num, 0);
                    }
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }


    /**
     * 取消商品id
     */
    public void CancelGoodsId(){
        // Only passes the event to the listener, if there is one.
        if( onCommodityDetailListener!=null){
            onCommodityDetailListener.onCancelGoodsId();
        }
    }
    /**
     * 通知外部商品种类数量发生变化
     * @param shopCount
     */
    public void changeNum(int shopCount){
        // Passes the new count straight to the listener, if there is one.
        if (onCommodityDetailListener!=null){
            onCommodityDetailListener.onNumChange(shopCount);
        }
    }


    /**
     *  秒杀开始提醒
     */
    public void beginSeckillNotice(int seckillId){
        Api.MallApi mallApi=new Api.MallApi();
        try {
            // The reminder is tied to seckillId. Success or failure arrives through
            // onSeckillbeginRemind with the same 1, 0 or -1 statuses.
            mallApi.beginSecKillReminder(seckillId, new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String content) {
                    try {
                        JSONObject jsonObject=new JSONObject(content);
                        if (JsonUtil.getInstance().isSuccess(jsonObject)){
                            if (onCommodityDetailListener!=null){
                                onCommodityDetailListener.onSeckillbeginRemind(1,JsonUtil.getInstance().getMsgFromResponse(jsonObject,"提醒成功"));
                            }
                        }else {
                            if (onCommodityDetailListener!=null){
                                onCommodityDetailListener.onSeckillbeginRemind(0,JsonUtil.getInstance().getMsgFromResponse(jsonObject,"请求失败"));
                            }
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                        if (onCommodityDetailListener!=null){
                            onCommodityDetailListener.onSeckillbeginRemind(0,"请求失败");
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
                    if (onCommodityDetailListener!=null){
                        onCommodityDetailListener.onSeckillbeginRemind(-1,"网络异常，请检查网络配置");
                    }
                }
            });
        }catch (ApiException e){
            e.printStackTrace();
        }

    }

    public interface OnCommodityDetailListener{
        /**
         * 加载商品详情返回
         * @param status 0失败 -1网络异常 1加载成功
         * @param result 详情对象
         * @param msg 提示语
         */
        void onLoadCommodityDetail(int status, ModelCommodityDetailNew result, String msg);

        /**
         * Uses the same status codes as onLoadCommodityDetail: 1 success, 0 server or parse
         * failure, -1 network failure.
         */
        void onloadCommodityDetailByGoodsId(int status, ModelCommodityDetailNew result,String msg);
        /**
         * 加入购物车
         * @param status -1网络异常 1成功 其他错误状态码
         * @param msg 提示语
         * @param goodsNum 本次加入数量
         * @param stock 商品库存
         */
        void onAddToShoppingCart(int status,String msg,int goodsNum,int stock);

        /**
         * 取消商品id
         */
        void onCancelGoodsId();

        /**
         * 通知外部商品种类数量变化
         * @param goodsNum 商品种类数量
         */
        void onNumChange(int goodsNum);






        /**
         * 秒杀提醒返回
         * @param status 0失败 -1网络异常 1成功
         * @param msg 提示语
         */
        void onSeckillbeginRemind(int status,String msg);

    }

}
