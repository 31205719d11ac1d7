/*
 * Sends single-order actions to the mall API and reports each outcome to the one OnOrderListener
 * given at construction. Every public method follows the same path. It calls the API with an
 * anonymous MyJsonHttpResponseHandler, parses the body as JSON and tests it with
 * JsonUtil.isSuccess. It then calls the listener with either a fixed message or the server's
 * message, read by getMsgFromResponse with that same text as fallback. The listener is called
 * without null checks, so it must not be null.
 */
package com.dordeno.yulin.t4.android.presenter;

import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.model.OrderBean;
import com.dordeno.yulin.t4.android.interfaces.OnOrderListener;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.utils.JsonUtil;
import com.google.gson.Gson;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderPresenter {

    /**
     * Receives every result: handleNoData is used only by the detail load, while handleSimpleMsg
     * and handleMsg are used by the actions.
     */
    private OnOrderListener onOrderListener;
    /**
     * Created once in the constructor and shared by every call except remindBuyerEvaluate.
     */
    private Api.MallApi orderApi;

    public OrderPresenter(OnOrderListener onOrderListener) {
        this.onOrderListener = onOrderListener;
        this.orderApi = new Api.MallApi();
    }

    /**
     * 功能描述：根据订单id获取订单详情
     * @param orderId 订单id
     */
    public void getOrderDetail(String orderId) {
        // Failure reaches handleNoData in three ways: the server reports failure, the body fails
        // to parse, or the call itself throws. A network failure gets its own message in
        // onFailure.
        try {
            orderApi.getOrderDetail(orderId, new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        JSONObject obj = new JSONObject(responseString);
                        if (JsonUtil.getInstance().isSuccess(obj)) {
                            // The data value is taken as a string and parsed again by Gson into
                            // one OrderBean. A missing data key throws JSONException, which lands
                            // in the catch below.
                            OrderBean orderDetail = new Gson().fromJson(obj.getString("data"), OrderBean.class);
                            onOrderListener.onLoadOrderDetail(orderDetail);
                        } else {
                            String msg = JsonUtil.getInstance().getMsgFromResponse(obj, "获取订单信息失败");
                            onOrderListener.handleNoData(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Unlike the action methods below, a parse error here still notifies the
                        // listener.
                        onOrderListener.handleNoData("获取订单信息失败");
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String source, Throwable throwable) {
                    onOrderListener.handleNoData("网络错误，请检查网络设置");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            onOrderListener.handleNoData("获取订单信息失败");
        }
    }

    /**
     * 功能描述：根据订单id取消订单
     * @param orderId 订单id
     * @param orderFinish 订单状态
     * @param cause 取消原因
     */
    public void cancelOrder(String orderId, int orderFinish, String cause) {
        try {
            // The boolean given to handleSimpleMsg is true only on success here, as it is in
            // deleteOrder, makesureReceiveCommodity and confirmMoney.
            orderApi.cancelOrder(orderId, orderFinish, cause, new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        JSONObject obj = new JSONObject(responseString);
                        if (JsonUtil.getInstance().isSuccess(obj)) {
                            onOrderListener.handleSimpleMsg("取消订单成功", true);
                        } else {
                            String msg = JsonUtil.getInstance().getMsgFromResponse(obj, "取消订单失败");
                            onOrderListener.handleSimpleMsg(msg, false);
                        }
                    } catch (JSONException e) {
                        // A JSONException is only printed, so the listener hears nothing when the
                        // body is not valid JSON. The same holds in every action method below.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String source, Throwable throwable) {
                    onOrderListener.handleSimpleMsg("取消订单失败", false);
                }
            });
        } catch (ApiException e) {
            // Only ApiException is caught here and in deleteOrder; the other actions catch any
            // Exception.
            e.printStackTrace();
            onOrderListener.handleSimpleMsg("取消订单失败", false);
        }
    }

    /**
     * 功能描述：删除订单/隐藏订单
     * @param orderId 订单id
     */
    public void deleteOrder(String orderId, int orderFinish) {
        try {
            // orderFinish is passed to the API unchanged along with the id, as in cancelOrder.
            orderApi.deleteOrder(orderId, orderFinish, new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        JSONObject obj= new JSONObject(responseString);
                        if (JsonUtil.getInstance().isSuccess(obj)) {
                            onOrderListener.handleSimpleMsg("删除订单成功", true);
                        } else {
                            String msg = JsonUtil.getInstance().getMsgFromResponse(obj, "删除订单失败");
                            onOrderListener.handleSimpleMsg(msg, false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String source, Throwable throwable) {
                    onOrderListener.handleSimpleMsg("删除订单失败", false);
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
            onOrderListener.handleSimpleMsg("删除订单失败", false);
        }
    }

    /**
     * 功能描述：提醒卖家发货
     * @param orderId 订单id
     */
    public void remindSendCommodity(String orderId) {
        try {
            // The reminder methods and buyerExtended pass false with the message on success as
            // well as on failure, so for them the flag alone does not separate success from
            // failure.
            orderApi.buyerRemind(orderId, new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        JSONObject obj = new JSONObject(responseString);
                        if (JsonUtil.getInstance().isSuccess(obj)) {
                            onOrderListener.handleSimpleMsg("提醒成功", false);
                        } else {
                            String msg = JsonUtil.getInstance().getMsgFromResponse(obj, "提醒失败");
                            onOrderListener.handleSimpleMsg(msg, false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String source, Throwable throwable) {
                    onOrderListener.handleSimpleMsg("提醒失败", false);
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
            onOrderListener.handleSimpleMsg("提醒失败", false);
        }
    }

    /**
     * 功能描述：提醒买家收货
     * @param orderId 订单id
     */
    public void remindReceiveCommodity(String orderId) {
        try {
            orderApi.sellerRemind(orderId, new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        JSONObject obj = new JSONObject(responseString);
                        if (JsonUtil.getInstance().isSuccess(obj)) {
                            onOrderListener.handleSimpleMsg("提醒成功", false);
                        } else {
                            String msg = JsonUtil.getInstance().getMsgFromResponse(obj, "提醒失败");
                            onOrderListener.handleSimpleMsg(msg, false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String source, Throwable throwable) {
                    onOrderListener.handleSimpleMsg("提醒失败", false);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            onOrderListener.handleSimpleMsg("提醒失败", false);
        }
    }

    public void remindBuyerEvaluate(String orderId) {
        try {
            // Uses a new MallEvaluateApi rather than the shared orderApi; the response is
            // otherwise handled exactly as in the other reminders.
            new Api.MallEvaluateApi().remindBuyerEvaluate(orderId, new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        JSONObject obj = new JSONObject(responseString);
                        if (JsonUtil.getInstance().isSuccess(obj)) {
                            onOrderListener.handleSimpleMsg("提醒成功", false);
                        } else {
                            String msg = JsonUtil.getInstance().getMsgFromResponse(obj, "提醒失败");
                            onOrderListener.handleSimpleMsg(msg, false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String source, Throwable throwable) {
                    onOrderListener.handleSimpleMsg("提醒失败", false);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            onOrderListener.handleSimpleMsg("提醒失败", false);
        }
    }

    /**
     * 功能描述：延长收货
     * @param orderId 订单id
     */
    public void buyerExtended(String orderId) {
        try {
            // Follows the reminder pattern, differing only in its messages.
            orderApi.buyerExtended(orderId, new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        JSONObject obj = new JSONObject(responseString);
                        if (JsonUtil.getInstance().isSuccess(obj)) {
                            onOrderListener.handleSimpleMsg("延长收货成功", false);
                        } else {
                            String msg = JsonUtil.getInstance().getMsgFromResponse(obj, "延长收货失败");
                            onOrderListener.handleSimpleMsg(msg, false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String source, Throwable throwable) {
                    onOrderListener.handleSimpleMsg("延长收货失败", false);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            onOrderListener.handleSimpleMsg("延长收货失败", false);
        }
    }

    /**
     * 功能描述：确认收货
     * @param orderId 订单id
     * @param orderSN 订单号码
     */
    public void makesureReceiveCommodity(String orderId, String orderSN) {
        try {
            // orderSN goes to the API's orderFinish call together with the id.
            orderApi.orderFinish(orderId, orderSN, new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        JSONObject obj = new JSONObject(responseString);
                        if (JsonUtil.getInstance().isSuccess(obj)) {
                            onOrderListener.handleSimpleMsg("确认收货成功", true);
                        } else {
                            String msg = JsonUtil.getInstance().getMsgFromResponse(obj, "确认收货失败");
                            // On a server-side failure, the body's numeric status is passed along
                            // with the message through handleMsg. If status is missing, getInt
                            // throws and only the printed JSONException follows, so nothing is
                            // reported.
                            onOrderListener.handleMsg(msg, obj.getInt("status"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String source, Throwable throwable) {
                    onOrderListener.handleSimpleMsg("确认收货失败", false);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            onOrderListener.handleSimpleMsg("确认收货失败", false);
        }
    }

    /**
     * 功能描述：确认收款
     * @param orderId 订单id
     */
    public void confirmMoney(String orderId) {
        try {
            // Handles the response like makesureReceiveCommodity: a fixed message on success, and
            // the server message plus status on failure.
            this.orderApi.confirmMoney(orderId, new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        JSONObject obj = new JSONObject(responseString);
                        if (JsonUtil.getInstance().isSuccess(obj)) {
                            onOrderListener.handleSimpleMsg("确认收款成功", true);
                        } else {
                            String msg = JsonUtil.getInstance().getMsgFromResponse(obj, "确认收款失败");
                            // The same status forwarding as in makesureReceiveCommodity; a missing
                            // status ends with the printed exception only.
                            onOrderListener.handleMsg(msg, obj.getInt("status"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String source, Throwable throwable) {
                    onOrderListener.handleSimpleMsg("确认收款失败", false);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            onOrderListener.handleSimpleMsg("确认收款失败", false);
        }
    }
}
