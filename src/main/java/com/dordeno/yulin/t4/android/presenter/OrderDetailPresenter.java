/*
 * Runs order actions on a new plain Thread per call, using the blocking order API, and reports
 * results to an OnOrderListener. The actions are loading details, cancelling, three kinds of
 * reminder, and confirming receipt. The callbacks run on that worker thread, so the listener must
 * move to the main thread before touching views. The single Api.OrderApi made in the constructor
 * is shared by every thread, and nothing here orders or limits concurrent calls. Outcomes are read
 * from the JSON status and msg fields, with a fixed fallback text for each action.
 */
package com.dordeno.yulin.t4.android.presenter;

import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.t4.android.interfaces.OnOrderListener;
import com.dordeno.yulin.t4.model.ModelOrder;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.utils.NullUtil;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情模块
 */

public class OrderDetailPresenter {
    private OnOrderListener onOrderListener;
    /**
     * Created once and used concurrently by every worker thread started below.
     */
    private Api.OrderApi orderApi;


    public OrderDetailPresenter(OnOrderListener onOrderListener) {
        this.onOrderListener = onOrderListener;
        orderApi = new Api.OrderApi();
    }

    public void getOrderDetail(final String orderId) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // The result's toString() is mapped by Gson to ModelOrder; a null result or a
                    // mapping error falls into the catch and reports "获取订单信息失败" through
                    // handleNoData.
                    Object object = orderApi.getOrderDetail(orderId);
                    ModelOrder modelOrder = new Gson().fromJson(object.toString(), ModelOrder.class);
                    onOrderListener.onLoadOrderDetail(modelOrder);
                } catch (Exception e) {
                    e.printStackTrace();
                    onOrderListener.handleNoData("获取订单信息失败");
                }
            }
        }.start();
    }

    /**
     * 取消订单
     */
    public void cancelOrder(final String order_id, final int group, final String note) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                // Starts as the failure text, so every error branch can report it unchanged.
                String info = "取消订单失败";
                try {
                    // An ApiException from the request itself is logged and reported with the failure text.
                    Object object = orderApi.cancelOrder(order_id, group, note);
                    try {
                        JSONObject jsonObject = new JSONObject(object.toString());
                        // Status 1 is the only success; cancelling and confirming receipt are the
                        // only actions that pass true as the second argument on success.
                        if (jsonObject.has("status") && jsonObject.getInt("status") == 1) {
                            info = "取消订单成功";
                            onOrderListener.handleSimpleMsg(info, true);
                        } else if (jsonObject.has("msg") && !NullUtil.isStringEmpty(jsonObject.getString("msg"))) {
                            info = jsonObject.getString("msg");
                            onOrderListener.handleSimpleMsg(info, false);
                        } else {
                            onOrderListener.handleSimpleMsg(info, false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onOrderListener.handleSimpleMsg(info, false);
                    }
                } catch (ApiException e) {
                    e.printStackTrace();
                    onOrderListener.handleSimpleMsg(info, false);
                }
            }
        }.start();
    }

    public void remindSendCommodity(final String order_id) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                String info = "提醒失败";
                try {
                    Object object = orderApi.remindSendCommodity(order_id);
                    JSONObject jsonObject = new JSONObject(object.toString());
                    // A successful reminder still passes false as the flag, the same as a failure,
                    // so only the text tells the two apart.
                    if (jsonObject.has("status") && jsonObject.getInt("status") == 1) {
                        info = "提醒成功";
                        onOrderListener.handleSimpleMsg(info, false);
                    } else if (jsonObject.has("msg") && !NullUtil.isStringEmpty(jsonObject.getString("msg"))) {
                        info = jsonObject.getString("msg");
                        onOrderListener.handleSimpleMsg(info, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onOrderListener.handleSimpleMsg(info, false);
                }
            }
        }.start();
    }


    /**
     * Same flow and reporting rules as remindSendCommodity, using remindEvaluateOrder.
     */
    public void remindEvaluate(final String order_id) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                String info = "提醒失败";
                try {
                    Object object = orderApi.remindEvaluateOrder(order_id);
                    JSONObject jsonObject = new JSONObject(object.toString());
                    if (jsonObject.has("status") && jsonObject.getInt("status") == 1) {
                        info = "提醒成功";
                        onOrderListener.handleSimpleMsg(info, false);
                    } else if (jsonObject.has("msg") && !NullUtil.isStringEmpty(jsonObject.getString("msg"))) {
                        info = jsonObject.getString("msg");
                        onOrderListener.handleSimpleMsg(info, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onOrderListener.handleSimpleMsg(info, false);
                }
            }
        }.start();
    }


    /**
     * Same flow and reporting rules as remindSendCommodity, using remindReceiveCommodity.
     */
    public void remindReceiveCommodity(final String order_id) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                String info = "提醒失败";
                try {
                    Object object = orderApi.remindReceiveCommodity(order_id);
                    JSONObject jsonObject = new JSONObject(object.toString());
                    if (jsonObject.has("status") && jsonObject.getInt("status") == 1) {
                        info = "提醒成功";
                        onOrderListener.handleSimpleMsg(info, false);
                    } else if (jsonObject.has("msg") && !NullUtil.isStringEmpty(jsonObject.getString("msg"))) {
                        info = jsonObject.getString("msg");
                        onOrderListener.handleSimpleMsg(info, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onOrderListener.handleSimpleMsg(info, false);
                }
            }
        }.start();
    }


    /**
     * payWord is passed to the API together with the order id without any checks here.
     */
    public void makesureReceiveCommodity(final String order_id, final String payWord) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                String info = "收货失败";
                try {
                    Object object = orderApi.makeSureReceiveCommodity(order_id, payWord);
                    JSONObject jsonObject = new JSONObject(object.toString());
                    if (jsonObject.has("status") && jsonObject.getInt("status") == 1) {
                        info = "收货成功";
                        onOrderListener.handleSimpleMsg(info, true);
                    } else {
                        // Any status other than 1 goes to handleMsg with the server's code, so
                        // {"status":0,"msg":""} reports ("收货失败", 0). A reply with no status makes
                        // getInt throw, and the catch reports handleSimpleMsg("收货失败", false)
                        // instead.
                        if (jsonObject.has("msg") && !NullUtil.isStringEmpty(jsonObject.getString("msg"))) {
                            info = jsonObject.getString("msg");
                        }
                        onOrderListener.handleMsg(info, jsonObject.getInt("status"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onOrderListener.handleSimpleMsg(info, false);
                }
            }
        }.start();
    }

}
