/*
 * Serves the second-hand trade's order and refund calls from a Store by registering one handler
 * per route on the StandInServer. An order moves from 10 unpaid to 20 paid to 30 shipped to 40
 * received to 50 rated, or to 0 closed. Ordering takes its pieces from the goods' stock, and
 * cancelling or refunding puts them back; paying debits the buyer's wallet, and confirming credits
 * the seller with price plus freight. A refund application sets is_lock on the order, which blocks
 * cancelling, shipping, confirming and reminders until the buyer withdraws it or payBack settles
 * and closes the order. The handlers that change stock or wallets run inside a lock on the class
 * object.
 */
package com.dordeno.yulin.standin.modules;

import static com.dordeno.yulin.standin.modules.SecondHand.goodsView;
import static com.dordeno.yulin.standin.modules.SecondHand.lng;
import static com.dordeno.yulin.standin.modules.SecondHand.money;
import static com.dordeno.yulin.standin.modules.SecondHand.num;
import static com.dordeno.yulin.standin.modules.SecondHand.text;

import com.dordeno.yulin.standin.ApiError;
import com.dordeno.yulin.standin.Call;
import com.dordeno.yulin.standin.Module;
import com.dordeno.yulin.standin.Reply;
import com.dordeno.yulin.standin.StandInServer;
import com.dordeno.yulin.standin.Store;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Buying and selling second-hand goods (the "Order" mod of the old trade): ordering a
 * goods to one of the buyer's addresses, paying it from the wallet with the pay password, the
 * seller's price change and shipping (express, air, road or face to face), the tracking, the
 * reminders, the buyer's confirmation with the pay password (the money goes to the seller then),
 * cancelling, the order lists and counts, and the buyer's evaluation.
 * <p>
 * Table sh_orders {order_sn, pay_sn, goods_id, buyer_uid, seller_uid, goods_num, order_price (the
 * goods, yuan), order_freight, order_state (10 unpaid, 20 paid, 30 shipped, 40 received, 50 rated,
 * 0 closed), is_lock (1 while a refund is under way), evaluate_state, add_time, pay_time,
 * shipping_time, receiving_time, finish_time, buyer_remind_time, seller_remind_time,
 * seller_remind_evaluate_time, payment_code, note (why it closed), address {add_id, name, mobile,
 * info}, shipping_type (1 express, 2 air, 3 face to face, 4 road), shipping_express_id,
 * shipping_code, flight_num, phone}; sh_order_logs {order_id, text, ctime} (the tracking); sh_evaluations {order_id,
 * goods_id, eval_uid, to_eval_uid, seller_uid, score, content, attach_ids, is_main, ctime}.
 * The addresses are the mall's (table addresses, the row id is the app's add_id), the express
 * companies the shop side's (expresses {e_name, e_code, e_order}), the wallet the wallet area's
 * (see SecondHand).
 */
public class SecondHandOrderModule implements Module {

    static final int STATE_CLOSED = 0;
    static final int STATE_UNPAID = 10;
    static final int STATE_PAID = 20;
    static final int STATE_SHIPPED = 30;
    static final int STATE_RECEIVED = 40;
    static final int STATE_RATED = 50;
    /** Seconds an unpaid order waits before it may no longer be paid. */
    static final long PAY_WINDOW = 24 * 3600;
    /** Seconds between two reminders of the same kind. */
    static final long REMIND_GAP = 24 * 3600;
    static final int PAGE = 10;

    @Override
    public void register(StandInServer server) {
        server.on("Order/add_order_before", this::beforeOrder);
        server.on("Order/add_order", this::order);
        server.on("Order/order_pay", this::pay);
        server.on("Order/order_list", this::list);
        server.on("Order/order_info", this::info);
        server.on("Order/order_cancel", this::cancel);
        server.on("Order/edit_order", this::changePrice);
        server.on("Order/order_logistical", call -> ship(call, false));
        server.on("Order/edit_order_logistical", call -> ship(call, true));
        server.on("Order/get_logistics", this::tracking);
        server.on("Order/buyer_remind", call -> remind(call, "buyer_remind_time"));
        server.on("Order/seller_remind", call -> remind(call, "seller_remind_time"));
        server.on("Order/seller_remind_evaluate", call -> remind(call, "seller_remind_evaluate_time"));
        server.on("Order/order_finish", this::confirm);
        server.on("Order/order_evaluate", this::evaluate);
        server.on("Order/add_evaluate", this::addEvaluation);
        server.on("Order/get_evaluate_info", this::evaluation);
        // The same act asks customer service in on a refused refund (refund_id, no order_id; MallExtrasModule).
        server.on("OrderRefund/buyer_apply_add", call -> MallExtrasModule.isIntervention(call) ? MallExtrasModule.intervene(call) : applyRefund(call));
        server.on("OrderRefund/upload_photo", call -> SecondHandGoodsModule.uploadPhoto(call, "refund"));
        server.on("OrderRefund/get_refund_log", this::refundLog);
        server.on("OrderRefund/seller_agree", this::agreeRefund);
        server.on("OrderRefund/seller_unagree", this::refuseRefund);
        server.on("OrderRefund/buyer_repeal", this::withdrawRefund);
        server.on("OrderRefund/buyer_shipments", this::sendBack);
        server.on("OrderRefund/seller_take", this::takeBack);
        server.on("OrderRefund/buyer_apply_edit", call -> changeRefund(call, REFUND_ASKED, "买家修改退款申请", "退款申请已修改"));
        server.on("OrderRefund/buyer_apply_plusadd", call -> changeRefund(call, REFUND_REFUSED, "买家再次申请退款", "退款申请已重新提交"));
    }

    // ---- shared with the goods module ----

    /** An order that is neither closed nor finished (it still binds the goods or the money). */
    static boolean underWay(Map<String, Object> order) {
        long state = lng(order, "order_state");
        return state == STATE_UNPAID || state == STATE_PAID || state == STATE_SHIPPED;
    }

    /** The counts of uid's orders as buyer or seller (column) in each stage. */
    static Map<String, Object> counts(Store store, String column, long uid) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("wait_pay_count", count(store, column, uid, STATE_UNPAID));
        c.put("wait_send_count", count(store, column, uid, STATE_PAID));
        c.put("wait_confirm_count", count(store, column, uid, STATE_SHIPPED));
        c.put("wait_rate_count", count(store, column, uid, STATE_RECEIVED));
        c.put("wait_send_confirm_count", count(store, column, uid, STATE_SHIPPED));
        return c;
    }

    private static int count(Store store, String column, long uid, int state) {
        return store.count("sh_orders", r -> lng(r, column) == uid && lng(r, "order_state") == state && lng(r, "is_lock") == 0);
    }

    // ---- ordering ----

    private static Map<String, Object> addressView(Map<String, Object> row) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("add_id", lng(row, "id"));
        a.put("uid", lng(row, "uid"));
        a.put("real_name", text(row.get("real_name")));
        for (int i = 0; i < 4; i++) {
            a.put("area_id_" + i, lng(row, "area_id_" + i));
            a.put("area_title_" + i, text(row.get("area_title_" + i)));
        }
        a.put("address", text(row.get("address")));
        a.put("mobile", text(row.get("mobile")));
        a.put("phone", text(row.get("phone")));
        a.put("postcode", text(row.get("postcode")));
        a.put("is_default", lng(row, "is_default"));
        return a;
    }

    private static Map<String, Object> goodsToBuy(Store store, long uid, long goodsId) throws ApiError {
        Map<String, Object> goods = SecondHand.goods(store, goodsId);
        if (goods == null) {
            throw new ApiError("商品不存在或已删除");
        }
        if (lng(goods, "uid") == uid) {
            throw new ApiError("不能购买自己发布的商品");
        }
        if (lng(goods, "stock_count") <= 0) {
            throw new ApiError("商品已售完");
        }
        if (!SecondHand.onSale(goods)) {
            throw new ApiError("商品已下架");
        }
        return goods;
    }

    /** Order/add_order_before: the goods, the buyer's default address and how many he has (top level). */
    private Object beforeOrder(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        Map<String, Object> goods = goodsToBuy(store, uid, call.number("goods_id", 0));
        List<Map<String, Object>> addresses = store.where("addresses", r -> lng(r, "uid") == uid);
        Map<String, Object> def = null;
        for (Map<String, Object> a : addresses) {
            if (lng(a, "is_default") == 1) {
                def = a;
            }
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", 1);
        body.put("msg", "");
        body.put("goods_info", goodsView(store, goods, uid));
        body.put("default_address", def == null ? null : addressView(def));
        body.put("user_address_count", addresses.size());
        return Reply.raw(body);
    }

    /**
     * Order/add_order: number pieces of the goods to the buyer's address add_id. The pieces are
     * taken from the stock (given back when the order closes); the reply has order_id and pay_sn.
     */
    private Object order(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        long number = call.number("number", 1);
        synchronized (SecondHandOrderModule.class) {
            Map<String, Object> goods = goodsToBuy(store, uid, call.number("goods_id", 0));
            if (number < 1) {
                throw new ApiError("购买数量不正确");
            }
            if (number > lng(goods, "stock_count")) {
                throw new ApiError("库存不足，仅剩" + lng(goods, "stock_count") + "件");
            }
            Map<String, Object> address = store.get("addresses", call.number("add_id", 0));
            if (address == null || lng(address, "uid") != uid) {
                throw new ApiError("请选择收货地址");
            }
            store.update("sh_goods", lng(goods, "id"), Store.row("stock_count", lng(goods, "stock_count") - number));
            long now = StandInServer.now();
            BigDecimal price = money(goods.get("price")).multiply(BigDecimal.valueOf(number));
            String info = text(address.get("area_title_0")) + text(address.get("area_title_1"))
                    + text(address.get("area_title_2")) + text(address.get("address"));
            Map<String, Object> snapshot = Store.row("add_id", lng(address, "id"), "name", text(address.get("real_name")),
                    "mobile", text(address.get("mobile")), "info", info.replace(" ", ""));
            long id = store.insert("sh_orders", Store.row("goods_id", lng(goods, "id"), "buyer_uid", uid,
                    "seller_uid", lng(goods, "uid"), "goods_num", number, "order_price", num(price),
                    "order_freight", num(money(goods.get("freight"))), "order_state", STATE_UNPAID, "is_lock", 0,
                    "evaluate_state", 0, "add_time", now, "address", snapshot, "shipping_type", 0));
            long orderSn = Long.parseLong(String.format("%d%06d", now, id % 1000000));
            store.update("sh_orders", id, Store.row("order_sn", orderSn, "pay_sn", orderSn + 1));
            log(store, id, "买家已下单");
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("status", 1);
            body.put("msg", "下单成功");
            body.put("order_id", String.valueOf(id));
            body.put("pay_sn", String.valueOf(orderSn + 1));
            return Reply.raw(body);
        }
    }

    private static Map<String, Object> order(Store store, long orderId, long uid) throws ApiError {
        Map<String, Object> order = store.get("sh_orders", orderId);
        if (order == null || (lng(order, "buyer_uid") != uid && lng(order, "seller_uid") != uid)) {
            throw new ApiError("订单不存在");
        }
        return order;
    }

    private static BigDecimal total(Map<String, Object> order) {
        return money(order.get("order_price")).add(money(order.get("order_freight")));
    }

    private static void log(Store store, long orderId, String text) {
        store.insert("sh_order_logs", Store.row("order_id", orderId, "text", text, "ctime", StandInServer.now()));
    }

    /**
     * Order/order_pay: the buyer pays the unpaid order from his wallet (paycode yulin_pay) with his
     * pay password; the amount is the order's price and freight.
     */
    private Object pay(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        synchronized (SecondHandOrderModule.class) {
            Map<String, Object> order = order(store, call.number("order_id", 0), uid);
            if (lng(order, "buyer_uid") != uid) {
                throw new ApiError("只有买家可以支付订单");
            }
            if (lng(order, "order_state") != STATE_UNPAID) {
                throw new ApiError(lng(order, "order_state") == STATE_CLOSED ? "订单已关闭" : "订单已支付");
            }
            if (StandInServer.now() - lng(order, "add_time") > PAY_WINDOW) {
                throw new ApiError("订单已超过支付时间");
            }
            if (!"yulin_pay".equals(call.param("paycode"))) {
                throw new ApiError("该支付方式暂不可用，请使用余额支付");
            }
            SecondHand.checkPayPassword(store, uid, call.param("input_password"));
            BigDecimal amount = total(order);
            SecondHand.debit(store, uid, amount, "二手交易订单" + lng(order, "order_sn"));
            store.update("sh_orders", lng(order, "id"), Store.row("order_state", STATE_PAID,
                    "pay_time", StandInServer.now(), "payment_code", "yulin_pay"));
            log(store, lng(order, "id"), "买家已付款");
            return Reply.ok(null, "支付成功");
        }
    }

    // ---- reading orders ----

    private static Map<String, Object> orderView(Store store, Map<String, Object> order, long me) {
        Map<String, Object> o = new LinkedHashMap<>();
        long id = lng(order, "id");
        for (String key : new String[]{"order_sn", "pay_sn", "buyer_uid", "seller_uid", "goods_num", "order_state",
                "is_lock", "evaluate_state", "add_time", "pay_time", "receiving_time", "finish_time", "buyer_remind_time",
                "seller_remind_time", "seller_remind_evaluate_time", "shipping_type"}) {
            o.put(key, lng(order, key));
        }
        o.put("order_id", id);
        o.put("expire_time", lng(order, "add_time") + PAY_WINDOW);
        o.put("now_time", StandInServer.now());
        o.put("order_price", num(money(order.get("order_price"))));
        o.put("order_freight", num(money(order.get("order_freight"))));
        o.put("order_all_price", num(total(order)));
        o.put("payment_code", text(order.get("payment_code")));
        o.put("note", text(order.get("note")));
        o.put("is_auction", 0);
        o.put("group", lng(order, "buyer_uid") == me ? 1 : 2);
        o.put("buyer_info", SecondHand.userInfo(store, lng(order, "buyer_uid")));
        o.put("seller_info", SecondHand.userInfo(store, lng(order, "seller_uid")));
        Map<String, Object> goods = store.get("sh_goods", lng(order, "goods_id"));
        o.put("goods_info", goods == null ? null : goodsView(store, goods, me));
        o.put("logistical_info", logistics(store, order));
        return o;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> logistics(Store store, Map<String, Object> order) {
        Map<String, Object> address = order.get("address") instanceof Map ? (Map<String, Object>) order.get("address") : Store.row();
        Map<String, Object> l = new LinkedHashMap<>();
        l.put("order_id", String.valueOf(lng(order, "id")));
        l.put("buyer_adress_id", lng(address, "add_id"));
        l.put("reciver_name", text(address.get("name")));
        l.put("reciver_mobile", text(address.get("mobile")));
        l.put("reciver_info", text(address.get("info")));
        l.put("shipping_type", lng(order, "shipping_type"));
        l.put("shipping_time", lng(order, "shipping_time"));
        l.put("shipping_code", text(order.get("shipping_code")));
        l.put("flight_num", text(order.get("flight_num")));
        l.put("phone", text(order.get("phone")));
        l.put("shipping_express_id", lng(order, "shipping_express_id"));
        Map<String, Object> express = store.get("expresses", lng(order, "shipping_express_id"));
        if (express != null) {
            Map<String, Object> e = new LinkedHashMap<>(express);
            e.put("id", lng(express, "id"));
            e.put("e_order", text(express.get("e_order")));
            e.put("f_code", text(express.get("e_code")));
            l.put("shipping_express_info", e);
            l.put("express_name", text(express.get("e_name")));
        }
        List<Map<String, Object>> logs = store.where("sh_order_logs", r -> lng(r, "order_id") == lng(order, "id"));
        l.put("last_logistical_info", lng(order, "shipping_time") > 0 && !logs.isEmpty() ? text(logs.get(logs.size() - 1).get("text")) : "");
        return l;
    }

    /** Order/order_info: the order as ModelOrder reads it, at the top level of the reply. */
    private Object info(Call call) throws ApiError {
        long uid = call.requireUid();
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", 1);
        body.put("msg", "");
        body.putAll(orderView(call.store(), order(call.store(), call.number("order_id", 0), uid), uid));
        return Reply.raw(body);
    }

    private static boolean inStage(Map<String, Object> order, String stage) {
        long state = lng(order, "order_state");
        boolean open = lng(order, "is_lock") == 0;
        switch (stage) {
            case "waitPay":
                return open && state == STATE_UNPAID;
            case "waitSend":
                return open && state == STATE_PAID;
            case "waitConfirm":
                return open && state == STATE_SHIPPED;
            case "waitRate":
                return open && state == STATE_RECEIVED;
            default:
                return true;
        }
    }

    /** Order/order_list: the caller's orders as buyer (type 1) or seller (2) in a stage, newest first below max_id. */
    private Object list(Call call) throws ApiError {
        long uid = call.requireUid();
        String column = call.number("type", 1) == 2 ? "seller_uid" : "buyer_uid";
        String stage = call.param("order_status", "all");
        long maxId = call.number("max_id", 0);
        List<Map<String, Object>> rows = SecondHand.newestFirst(call.store().where("sh_orders", r -> lng(r, column) == uid
                && inStage(r, stage) && (maxId <= 0 || lng(r, "id") < maxId)));
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> row : SecondHand.page(rows, 1, PAGE)) {
            list.add(orderView(call.store(), row, uid));
        }
        return list;
    }

    // ---- changing orders ----

    /**
     * Order/order_cancel: the buyer or the seller closes an unpaid order; the seller may also close
     * a paid one (the buyer gets his money back). The pieces go back to the stock.
     */
    private Object cancel(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        synchronized (SecondHandOrderModule.class) {
            Map<String, Object> order = order(store, call.number("order_id", 0), uid);
            long state = lng(order, "order_state");
            boolean seller = lng(order, "seller_uid") == uid;
            if (lng(order, "is_lock") == 1) {
                throw new ApiError("订单退款处理中，不能取消");
            }
            if (state != STATE_UNPAID && !(seller && state == STATE_PAID)) {
                throw new ApiError(state == STATE_PAID ? "买家已付款，请申请退款" : "当前订单状态不能取消");
            }
            if (state == STATE_PAID) {
                SecondHand.credit(store, lng(order, "buyer_uid"), total(order), "卖家取消订单退款" + lng(order, "order_sn"));
            }
            Map<String, Object> goods = store.get("sh_goods", lng(order, "goods_id"));
            if (goods != null) {
                store.update("sh_goods", lng(goods, "id"), Store.row("stock_count", lng(goods, "stock_count") + lng(order, "goods_num")));
            }
            String reason = call.param("reason_text").trim();
            store.update("sh_orders", lng(order, "id"), Store.row("order_state", STATE_CLOSED,
                    "note", (seller ? "卖家取消：" : "买家取消：") + (reason.isEmpty() ? "其他原因" : reason),
                    "finish_time", StandInServer.now()));
            log(store, lng(order, "id"), seller ? "卖家已取消订单" : "买家已取消订单");
            return Reply.ok(null, "取消订单成功");
        }
    }

    /** Order/edit_order: the seller changes the price and freight of an unpaid order. */
    private Object changePrice(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        Map<String, Object> order = order(store, call.number("order_id", 0), uid);
        if (lng(order, "seller_uid") != uid) {
            throw new ApiError("只有卖家可以修改价格");
        }
        if (lng(order, "order_state") != STATE_UNPAID) {
            throw new ApiError("买家已付款，不能修改价格");
        }
        BigDecimal price = SecondHand.amount(call.required("order_price"), "价格");
        if (price.signum() <= 0) {
            throw new ApiError("商品价格必须大于0");
        }
        BigDecimal freight = SecondHand.amount(call.param("order_freight", "0"), "运费");
        store.update("sh_orders", lng(order, "id"), Store.row("order_price", num(price), "order_freight", num(freight)));
        log(store, lng(order, "id"), "卖家修改价格为" + price.add(freight).toPlainString() + "元");
        return Reply.ok(null, "修改成功");
    }

    /**
     * Order/order_logistical (ship) and edit_order_logistical (change the shipping of a shipped
     * order): the seller's shipping type with its numbers.
     */
    private Object ship(Call call, boolean edit) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        Map<String, Object> order = order(store, call.number("order_id", 0), uid);
        if (lng(order, "seller_uid") != uid) {
            throw new ApiError("只有卖家可以发货");
        }
        if (lng(order, "is_lock") == 1) {
            throw new ApiError("订单退款处理中，不能发货");
        }
        long state = lng(order, "order_state");
        if (edit ? state != STATE_SHIPPED : state != STATE_PAID) {
            throw new ApiError(edit ? "当前订单状态不能修改物流" : state == STATE_UNPAID ? "买家还未付款" : "订单已发货");
        }
        long type = call.number("shipping_type", 0);
        Map<String, Object> values = Store.row("shipping_type", type, "shipping_express_id", 0, "shipping_code", "",
                "flight_num", "", "phone", "");
        String what;
        switch ((int) type) {
            case 1:
                Map<String, Object> express = store.get("expresses", call.number("shipping_express_id", 0));
                if (express == null) {
                    throw new ApiError("请选择物流公司");
                }
                values.put("shipping_express_id", lng(express, "id"));
                values.put("shipping_code", call.required("shipping_code").trim());
                what = text(express.get("e_name")) + " " + call.param("shipping_code").trim();
                break;
            case 2:
                values.put("flight_num", call.required("flight_num").trim());
                values.put("shipping_code", call.required("shipping_code").trim());
                what = "空运 航班" + call.param("flight_num").trim();
                break;
            case 3:
                what = "当面交易";
                break;
            case 4:
                values.put("phone", call.required("phone").trim());
                values.put("flight_num", call.param("flight_num").trim());
                values.put("shipping_code", call.param("shipping_code").trim());
                what = "汽运 联系电话" + call.param("phone").trim();
                break;
            default:
                throw new ApiError("请选择发货方式");
        }
        if (!edit) {
            values.put("order_state", STATE_SHIPPED);
            values.put("shipping_time", StandInServer.now());
        }
        store.update("sh_orders", lng(order, "id"), values);
        log(store, lng(order, "id"), (edit ? "卖家修改物流：" : "卖家已发货：") + what);
        return Reply.ok(null, edit ? "修改成功" : "发货成功");
    }

    /**
     * Order/get_logistics: the tracking of an order by its order_sn (orderCode), in the courier
     * query's form (State, Traces of AcceptTime / AcceptStation), from the order's own events.
     */
    private Object tracking(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        Map<String, Object> order = store.find("sh_orders", "order_sn", call.required("orderCode"));
        if (order == null || (lng(order, "buyer_uid") != uid && lng(order, "seller_uid") != uid)) {
            throw new ApiError("订单不存在");
        }
        if (lng(order, "shipping_time") == 0) {
            throw new ApiError("卖家还未发货");
        }
        List<Object> traces = new ArrayList<>();
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (Map<String, Object> logRow : store.where("sh_order_logs", r -> lng(r, "order_id") == lng(order, "id"))) {
            if (lng(logRow, "ctime") >= lng(order, "shipping_time")) {
                traces.add(Store.row("AcceptTime", format.format(new java.util.Date(lng(logRow, "ctime") * 1000)),
                        "AcceptStation", text(logRow.get("text"))));
            }
        }
        long state = lng(order, "order_state");
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", 1);
        body.put("LogisticCode", text(order.get("shipping_code")));
        body.put("State", state >= STATE_RECEIVED ? "3" : "2");
        body.put("Reason", "");
        body.put("Traces", traces);
        return Reply.raw(body);
    }

    /** The reminders: once a day each, by the buyer (to ship) or by the seller (to confirm / to evaluate). */
    private Object remind(Call call, String column) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        Map<String, Object> order = order(store, call.number("order_id", 0), uid);
        boolean byBuyer = "buyer_remind_time".equals(column);
        if ((byBuyer ? lng(order, "buyer_uid") : lng(order, "seller_uid")) != uid) {
            throw new ApiError("无权操作该订单");
        }
        long expected = byBuyer ? STATE_PAID : "seller_remind_time".equals(column) ? STATE_SHIPPED : STATE_RECEIVED;
        if (lng(order, "order_state") != expected || lng(order, "is_lock") == 1) {
            throw new ApiError("当前订单状态不能提醒");
        }
        if (StandInServer.now() - lng(order, column) < REMIND_GAP) {
            throw new ApiError("今天已经提醒过了，请明天再来");
        }
        store.update("sh_orders", lng(order, "id"), Store.row(column, StandInServer.now()));
        long to = byBuyer ? lng(order, "seller_uid") : lng(order, "buyer_uid");
        store.insert("sh_reminders", Store.row("order_id", lng(order, "id"), "from_uid", uid, "to_uid", to,
                "kind", column, "ctime", StandInServer.now()));
        return Reply.ok(null, "提醒成功");
    }

    /**
     * Order/order_finish: the buyer confirms he received the goods, with his pay password
     * (input_password); the money goes to the seller's wallet.
     */
    private Object confirm(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        synchronized (SecondHandOrderModule.class) {
            Map<String, Object> order = order(store, call.number("order_id", 0), uid);
            if (lng(order, "buyer_uid") != uid) {
                throw new ApiError("只有买家可以确认收货");
            }
            if (lng(order, "is_lock") == 1) {
                throw new ApiError("订单退款处理中，不能确认收货");
            }
            if (lng(order, "order_state") != STATE_SHIPPED) {
                throw new ApiError("当前订单状态不能确认收货");
            }
            SecondHand.checkPayPassword(store, uid, call.param("input_password"));
            SecondHand.credit(store, lng(order, "seller_uid"), total(order), "二手交易收入" + lng(order, "order_sn"));
            store.update("sh_orders", lng(order, "id"), Store.row("order_state", STATE_RECEIVED,
                    "receiving_time", StandInServer.now()));
            log(store, lng(order, "id"), "买家已确认收货");
            return Reply.ok(null, "收货成功");
        }
    }

    // ---- evaluations ----

    /**
     * Order/order_evaluate: the buyer rates a received order (eval_scores 1-5, eval_content, the
     * pictures' attach_ids); the order is then finished.
     */
    private Object evaluate(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        Map<String, Object> order = order(store, call.number("order_id", 0), uid);
        if (lng(order, "buyer_uid") != uid) {
            throw new ApiError("只有买家可以评价");
        }
        if (lng(order, "order_state") != STATE_RECEIVED) {
            throw new ApiError(lng(order, "order_state") == STATE_RATED ? "您已经评价过了" : "确认收货后才能评价");
        }
        long score = call.number("eval_scores", 0);
        if (score < 1 || score > 5) {
            throw new ApiError("请选择评分");
        }
        String content = call.param("eval_content").trim();
        if (content.isEmpty()) {
            throw new ApiError("请输入评价内容");
        }
        store.insert("sh_evaluations", Store.row("order_id", lng(order, "id"), "goods_id", lng(order, "goods_id"),
                "eval_uid", uid, "to_eval_uid", lng(order, "seller_uid"), "seller_uid", lng(order, "seller_uid"),
                "score", score, "content", content, "attach_ids", call.param("attach_ids"), "is_main", 1,
                "ctime", StandInServer.now()));
        store.update("sh_orders", lng(order, "id"), Store.row("order_state", STATE_RATED, "evaluate_state", 1,
                "finish_time", StandInServer.now()));
        return Reply.ok(null, "评价成功");
    }

    /** Order/add_evaluate: the buyer adds to his evaluation of a finished order. */
    private Object addEvaluation(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        Map<String, Object> order = order(store, call.number("order_id", 0), uid);
        List<Map<String, Object>> main = store.where("sh_evaluations", r -> lng(r, "order_id") == lng(order, "id")
                && lng(r, "eval_uid") == uid && lng(r, "is_main") == 1);
        if (main.isEmpty()) {
            throw new ApiError("请先评价订单");
        }
        if (store.count("sh_evaluations", r -> lng(r, "order_id") == lng(order, "id") && lng(r, "is_main") == 0) > 0) {
            throw new ApiError("您已经追加过评价了");
        }
        String content = call.param("eval_content").trim();
        if (content.isEmpty()) {
            throw new ApiError("请输入追评内容");
        }
        store.insert("sh_evaluations", Store.row("order_id", lng(order, "id"), "goods_id", lng(order, "goods_id"),
                "eval_uid", uid, "to_eval_uid", lng(order, "seller_uid"), "seller_uid", lng(order, "seller_uid"),
                "score", lng(main.get(0), "score"), "content", content, "attach_ids", call.param("attach_ids"),
                "is_main", 0, "ctime", StandInServer.now()));
        return Reply.ok(null, "追评成功");
    }

    private static Map<String, Object> evaluationView(Store store, Map<String, Object> e, Map<String, Object> order, long me) {
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("id", lng(e, "id"));
        v.put("order_id", lng(order, "id"));
        v.put("order_sn", String.valueOf(lng(order, "order_sn")));
        v.put("goods_id", lng(order, "goods_id"));
        v.put("is_main", lng(e, "is_main"));
        v.put("eval_scores", lng(e, "score"));
        v.put("eval_content", text(e.get("content")));
        v.put("eval_uid", lng(e, "eval_uid"));
        v.put("to_eval_uid", lng(e, "to_eval_uid"));
        Map<String, Object> user = SecondHand.userInfo(store, lng(e, "eval_uid"));
        v.put("eval_uname", user.get("uname"));
        v.put("is_buyer", lng(e, "eval_uid") == lng(order, "buyer_uid") ? 1 : 0);
        v.put("eval_time", lng(e, "ctime"));
        v.put("user_info", user);
        List<Object> attaches = new ArrayList<>();
        for (String id : text(e.get("attach_ids")).split(",")) {
            Map<String, Object> a = id.trim().isEmpty() ? null : store.get("sh_attachments", Store.asLong(id.trim()));
            if (a != null) {
                attaches.add(SecondHand.attachView(a));
            }
        }
        v.put("attach_info", attaches);
        v.put("order_info", orderView(store, order, me));
        return v;
    }

    /** Order/get_evaluate_info: the buyer's evaluation of the order with what he added to it. */
    private Object evaluation(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        Map<String, Object> order = order(store, call.number("order_id", 0), uid);
        List<Map<String, Object>> rows = store.where("sh_evaluations", r -> lng(r, "order_id") == lng(order, "id"));
        Map<String, Object> main = null;
        List<Object> added = new ArrayList<>();
        for (Map<String, Object> e : rows) {
            if (lng(e, "is_main") == 1) {
                main = e;
            } else {
                added.add(evaluationView(store, e, order, uid));
            }
        }
        if (main == null) {
            throw new ApiError("买家还未评价");
        }
        Map<String, Object> data = evaluationView(store, main, order, uid);
        data.put("evaluate_comments", added);
        return data;
    }

    // ---- refunds (sh_refunds {order_id, buyer_uid, seller_uid, goods_id, goods_num, refund_sn,
    // refund_amount, return_type (1 money only, 2 goods back), buyer_note, attach_ids (sh_attachments ids), status (10 asked,
    // 20 goods sent back, 40 agreed, 50 refused, 60 goods back and paid back, 0 withdrawn), seller_note,
    // return_address, shipping {shipping_type, shipping_express_id, shipping_code, shipping_mobile}, ctime}; sh_refund_logs {refund_id, uid, status, return_type, msg,
    // content (map; an application's pictures as attachInfo, the key LogBean reads), ctime}) ----

    static final int REFUND_WITHDRAWN = 0, REFUND_ASKED = 10, REFUND_SENT_BACK = 20, REFUND_AGREED = 40,
            REFUND_REFUSED = 50, REFUND_TAKEN_BACK = 60;

    /**
     * OrderRefund/buyer_apply_add: the buyer of a paid or shipped order asks for refund_amount (at
     * most what he paid) back, with a reason and the pictures he uploaded (attach_ids[i]); the order
     * is locked until the refund is settled.
     */
    private Object applyRefund(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        synchronized (SecondHandOrderModule.class) {
            Map<String, Object> order = order(store, call.number("order_id", 0), uid);
            if (lng(order, "buyer_uid") != uid) {
                throw new ApiError("只有买家可以申请退款");
            }
            if (lng(order, "order_state") != STATE_PAID && lng(order, "order_state") != STATE_SHIPPED) {
                throw new ApiError("当前订单状态不能申请退款");
            }
            if (lng(order, "is_lock") == 1) {
                throw new ApiError("该订单已有退款申请");
            }
            BigDecimal amount = refundAmount(call, order);
            long returnType = returnType(call);
            String note = buyerNote(call);
            List<Object> pictures = pictures(store, call, uid);
            long now = StandInServer.now();
            long id = store.insert("sh_refunds", Store.row("order_id", lng(order, "id"), "buyer_uid", uid,
                    "seller_uid", lng(order, "seller_uid"), "goods_id", lng(order, "goods_id"), "goods_num", lng(order, "goods_num"),
                    "refund_amount", num(amount), "return_type", returnType, "buyer_note", note, "attach_ids", pictures, "status", REFUND_ASKED, "ctime", now));
            store.update("sh_refunds", id, Store.row("refund_sn", String.format("%d%06d", now, id % 1000000)));
            refundLog(store, id, uid, REFUND_ASKED, returnType, "买家申请" + (returnType == 1 ? "仅退款" : "退货退款"),
                    Store.row("refund_amount", num(amount), "buyer_note", note, "attachInfo", attachInfo(store, pictures)));
            store.update("sh_orders", lng(order, "id"), Store.row("is_lock", 1));
            log(store, lng(order, "id"), "买家申请退款");
            return Reply.ok(null, "退款申请已提交");
        }
    }

    private static void refundLog(Store store, long refundId, long uid, int status, long returnType, String msg, Map<String, Object> content) {
        store.insert("sh_refund_logs", Store.row("refund_id", refundId, "uid", uid, "status", status,
                "return_type", returnType, "msg", msg, "content", content, "ctime", StandInServer.now()));
    }

    /** The ids of the pictures the request sends (attach_ids[i]): photos the user uploaded, or an error. */
    static List<Object> pictures(Store store, Call call, long uid) throws ApiError {
        List<Object> ids = new ArrayList<>();
        for (String id : call.array("attach_ids")) {
            Map<String, Object> attach = id.matches("\\d{1,18}") ? store.get("sh_attachments", Long.parseLong(id)) : null;
            if (attach == null || lng(attach, "uid") != uid || !"photo".equals(attach.get("kind"))) {
                throw new ApiError("图片不存在，请重新上传");
            }
            ids.add(lng(attach, "id"));
        }
        return ids;
    }

    /** The pictures of the ids as the app's AttachInfoBean reads them. */
    static List<Object> attachInfo(Store store, List<Object> ids) {
        List<Object> views = new ArrayList<>();
        for (Object id : ids) {
            views.add(SecondHand.attachView(store.get("sh_attachments", Store.asLong(id))));
        }
        return views;
    }

    private static BigDecimal refundAmount(Call call, Map<String, Object> order) throws ApiError {
        BigDecimal amount = SecondHand.amount(call.param("refund_amount"), "退款金额");
        if (amount.signum() == 0 || amount.compareTo(total(order)) > 0) {
            throw new ApiError("退款金额不能超过实付金额");
        }
        return amount;
    }

    private static long returnType(Call call) throws ApiError {
        long returnType = call.number("return_type", 0);
        if (returnType != 1 && returnType != 2) {
            throw new ApiError("请选择退款类型");
        }
        return returnType;
    }

    private static String buyerNote(Call call) throws ApiError {
        String note = call.param("buyer_note").trim();
        if (note.isEmpty()) {
            throw new ApiError("退款理由不能为空");
        }
        return note;
    }

    private static Map<String, Object> logView(Map<String, Object> l, Map<String, Object> refund, boolean first) {
        Map<String, Object> note = new LinkedHashMap<>();
        note.put("msg", text(l.get("msg")));
        note.put("content", l.get("content"));
        return Store.row("refund_log_id", lng(l, "id"), "refund_id", lng(refund, "id"), "is_first", first ? 1 : 0,
                "uid", lng(l, "uid"), "status", lng(l, "status"), "return_type", lng(l, "return_type"),
                "time", String.valueOf(lng(l, "ctime")), "group", lng(l, "uid") == lng(refund, "buyer_uid") ? "buyer" : "seller",
                "note", note);
    }

    /** The refund refund_id of the user (buyer_uid or seller_uid as column) in the given status, or an error. */
    private static Map<String, Object> refundIn(Store store, Call call, String column, long uid, int status) throws ApiError {
        Map<String, Object> refund = store.get("sh_refunds", call.number("refund_id", 0));
        if (refund == null || lng(refund, column) != uid) {
            throw new ApiError("退款不存在");
        }
        if (lng(refund, "status") != status) {
            throw new ApiError("当前退款状态不能进行该操作");
        }
        return refund;
    }

    /** The latest refund of the order, or an error. */
    private static Map<String, Object> refundOf(Store store, long orderId) throws ApiError {
        List<Map<String, Object>> rows = SecondHand.newestFirst(store.where("sh_refunds", r -> lng(r, "order_id") == orderId));
        if (rows.isEmpty()) {
            throw new ApiError("退款不存在");
        }
        return rows.get(0);
    }

    /** OrderRefund/get_refund_log: the order's refund and its steps (in "content"), for its buyer or seller. */
    private Object refundLog(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        Map<String, Object> byId = store.get("sh_refunds", call.number("refund_id", 0));
        Map<String, Object> order = order(store, byId != null ? lng(byId, "order_id") : call.number("order_id", 0), uid);
        Map<String, Object> refund = byId != null ? byId : refundOf(store, lng(order, "id"));
        Map<String, Object> r = new LinkedHashMap<>();
        long id = lng(refund, "id");
        r.put("refund_id", id);
        r.put("refund_sn", text(refund.get("refund_sn")));
        r.put("order_id", lng(order, "id"));
        r.put("order_sn", String.valueOf(lng(order, "order_sn")));
        for (String key : new String[]{"buyer_uid", "seller_uid", "goods_id", "goods_num", "return_type", "status"}) {
            r.put(key, lng(refund, key));
        }
        r.put("refund_amount", num(money(refund.get("refund_amount"))));
        List<Map<String, Object>> logs = store.where("sh_refund_logs", l -> lng(l, "refund_id") == id);
        r.put("refund_log_id", logs.isEmpty() ? 0 : lng(logs.get(logs.size() - 1), "id"));
        List<Object> list = new ArrayList<>();
        Map<String, Object> asked = null;
        for (Map<String, Object> l : logs) {
            Map<String, Object> view = logView(l, refund, list.isEmpty());
            list.add(view);
            if (lng(l, "id") == call.number("refund_log_id", 0)) {
                asked = view;
            }
        }
        Map<String, Object> content = new LinkedHashMap<>();
        if (asked != null) {
            content.put("refund_log", asked);
        }
        content.put("refund", r);
        content.put("log_list", list);
        content.put("buyer", SecondHand.userInfo(store, lng(refund, "buyer_uid")));
        content.put("seller", SecondHand.userInfo(store, lng(refund, "seller_uid")));
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", 1);
        body.put("msg", "");
        body.put("content", content);
        return Reply.raw(body);
    }

    /**
     * OrderRefund/seller_agree: the seller agrees to the asked refund. Money only: the buyer gets the
     * refund back from what he paid, the seller the rest, and the order closes (its pieces back in
     * stock). Goods back: the return address (address_id, the seller's) is kept for the buyer.
     */
    private Object agreeRefund(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        synchronized (SecondHandOrderModule.class) {
            Map<String, Object> refund = store.get("sh_refunds", call.number("refund_id", 0));
            if (refund == null || lng(refund, "seller_uid") != uid) {
                throw new ApiError("退款不存在");
            }
            if (lng(refund, "status") != REFUND_ASKED) {
                throw new ApiError("该退款已处理");
            }
            Map<String, Object> order = store.get("sh_orders", lng(refund, "order_id"));
            long id = lng(refund, "id");
            if (lng(refund, "return_type") == 2) {
                Map<String, Object> address = store.get("addresses", call.number("address_id", 0));
                if (address == null || lng(address, "uid") != uid) {
                    throw new ApiError("请选择退货地址");
                }
                store.update("sh_refunds", id, Store.row("status", REFUND_AGREED, "return_address", addressView(address)));
                refundLog(store, id, uid, REFUND_AGREED, 2, "卖家同意退货退款", Store.row("real_name", text(address.get("real_name")),
                        "mobile", text(address.get("mobile")), "note", addressView(address), "message", "请将商品退回卖家提供的地址"));
                return Reply.ok(null, "已同意退货退款");
            }
            payBack(store, refund, order, REFUND_AGREED);
            refundLog(store, id, uid, REFUND_AGREED, 1, "卖家同意退款", Store.row("message", "退款已退回买家余额"));
            log(store, lng(order, "id"), "卖家同意退款，订单关闭");
            return Reply.ok(null, "已同意退款，款项已退回买家");
        }
    }

    /**
     * OrderRefund/seller_unagree: the seller refuses the asked refund with a reason (seller_note). The
     * order stays locked: the buyer may apply again, call in customer service or withdraw.
     */
    private Object refuseRefund(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        synchronized (SecondHandOrderModule.class) {
            Map<String, Object> refund = refundIn(store, call, "seller_uid", uid, REFUND_ASKED);
            String reason = call.param("seller_note").trim();
            if (reason.isEmpty()) {
                throw new ApiError("拒绝理由不能为空");
            }
            long id = lng(refund, "id");
            store.update("sh_refunds", id, Store.row("status", REFUND_REFUSED, "seller_note", reason));
            refundLog(store, id, uid, REFUND_REFUSED, lng(refund, "return_type"), "卖家拒绝退款申请", Store.row("seller_note", reason));
            log(store, lng(refund, "order_id"), "卖家拒绝退款申请");
            return Reply.ok(null, "已拒绝退款申请");
        }
    }

    /**
     * OrderRefund/buyer_repeal: the buyer withdraws his asked refund; the order is unlocked and goes
     * on where it stood.
     */
    private Object withdrawRefund(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        synchronized (SecondHandOrderModule.class) {
            Map<String, Object> refund = store.get("sh_refunds", call.number("refund_id", 0));
            if (refund == null || lng(refund, "buyer_uid") != uid) {
                throw new ApiError("退款不存在");
            }
            long status = lng(refund, "status");
            if (status != REFUND_ASKED && status != REFUND_REFUSED) {
                throw new ApiError("当前退款状态不能撤销");
            }
            long id = lng(refund, "id");
            store.update("sh_refunds", id, Store.row("status", REFUND_WITHDRAWN));
            refundLog(store, id, uid, REFUND_WITHDRAWN, lng(refund, "return_type"), "买家撤销退款申请", Store.row());
            store.update("sh_orders", lng(refund, "order_id"), Store.row("is_lock", 0));
            log(store, lng(refund, "order_id"), "买家撤销退款申请");
            return Reply.ok(null, "退款申请已撤销");
        }
    }

    /**
     * OrderRefund/buyer_apply_edit (an asked refund) and buyer_apply_plusadd (a refused one): the buyer
     * sends the refund again with a new amount, type, reason and pictures; it waits for the seller again.
     */
    private Object changeRefund(Call call, int from, String msg, String reply) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        synchronized (SecondHandOrderModule.class) {
            Map<String, Object> refund = refundIn(store, call, "buyer_uid", uid, from);
            Map<String, Object> order = store.get("sh_orders", lng(refund, "order_id"));
            BigDecimal amount = refundAmount(call, order);
            long returnType = returnType(call);
            String note = buyerNote(call);
            List<Object> pictures = pictures(store, call, uid);
            long id = lng(refund, "id");
            store.update("sh_refunds", id, Store.row("refund_amount", num(amount), "return_type", returnType,
                    "buyer_note", note, "attach_ids", pictures, "status", REFUND_ASKED));
            refundLog(store, id, uid, REFUND_ASKED, returnType, msg, Store.row("refund_amount", num(amount), "buyer_note", note,
                    "attachInfo", attachInfo(store, pictures)));
            log(store, lng(order, "id"), msg);
            return Reply.ok(null, reply);
        }
    }

    /**
     * Settles a refund: the buyer gets the refund back from what he paid, the seller the rest, and the
     * order closes with its pieces back in stock; the refund takes the given status.
     */
    private static void payBack(Store store, Map<String, Object> refund, Map<String, Object> order, int status) {
        BigDecimal amount = money(refund.get("refund_amount"));
        SecondHand.credit(store, lng(refund, "buyer_uid"), amount, "二手交易退款" + lng(order, "order_sn"));
        BigDecimal rest = total(order).subtract(amount);
        if (rest.signum() > 0) {
            SecondHand.credit(store, lng(order, "seller_uid"), rest, "二手交易收入" + lng(order, "order_sn"));
        }
        Map<String, Object> goods = store.get("sh_goods", lng(order, "goods_id"));
        if (goods != null) {
            store.update("sh_goods", lng(goods, "id"), Store.row("stock_count", lng(goods, "stock_count") + lng(order, "goods_num")));
        }
        store.update("sh_refunds", lng(refund, "id"), Store.row("status", status));
        store.update("sh_orders", lng(order, "id"), Store.row("order_state", STATE_CLOSED, "is_lock", 0,
                "note", "退款成功", "finish_time", StandInServer.now()));
    }

    /**
     * OrderRefund/buyer_shipments: after the seller agreed to take the goods back, the buyer sends
     * them: shipping_type 1 express (shipping_express_id, shipping_code), 2 air (the flight in
     * shipping_express_id, shipping_code), 3 face to face, 4 road (shipping_mobile).
     */
    private Object sendBack(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        synchronized (SecondHandOrderModule.class) {
            Map<String, Object> refund = refundIn(store, call, "buyer_uid", uid, REFUND_AGREED);
            if (lng(refund, "return_type") != 2) {
                throw new ApiError("该退款无需退货");
            }
            long type = call.number("shipping_type", 0);
            Map<String, Object> shipping = Store.row("shipping_type", type, "shipping_express_id", call.param("shipping_express_id").trim(),
                    "shipping_code", call.param("shipping_code").trim(), "shipping_mobile", call.param("shipping_mobile").trim());
            String what;
            switch ((int) type) {
                case 1:
                    Map<String, Object> express = store.get("expresses", call.number("shipping_express_id", 0));
                    if (express == null) {
                        throw new ApiError("请选择物流公司");
                    }
                    what = text(express.get("e_name")) + " " + call.required("shipping_code").trim();
                    break;
                case 2:
                    what = "空运 航班" + call.required("shipping_express_id").trim() + " " + call.required("shipping_code").trim();
                    break;
                case 3:
                    what = "当面交还";
                    break;
                case 4:
                    what = "汽运 联系电话" + call.required("shipping_mobile").trim();
                    break;
                default:
                    throw new ApiError("请选择发货方式");
            }
            long id = lng(refund, "id");
            store.update("sh_refunds", id, Store.row("status", REFUND_SENT_BACK, "shipping", shipping));
            refundLog(store, id, uid, REFUND_SENT_BACK, 2, "买家已退货（" + what + "）", shipping);
            log(store, lng(refund, "order_id"), "买家已退货：" + what);
            return Reply.ok(null, "退货信息已提交");
        }
    }

    /** OrderRefund/seller_take: the seller has the goods back; the refund is paid as on agreeing to a money-only one. */
    private Object takeBack(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        synchronized (SecondHandOrderModule.class) {
            Map<String, Object> refund = refundIn(store, call, "seller_uid", uid, REFUND_SENT_BACK);
            Map<String, Object> order = store.get("sh_orders", lng(refund, "order_id"));
            payBack(store, refund, order, REFUND_TAKEN_BACK);
            refundLog(store, lng(refund, "id"), uid, REFUND_TAKEN_BACK, 2, "卖家已收到退货，退款成功", Store.row("message", "退款已退回买家余额"));
            log(store, lng(order, "id"), "卖家收到退货，订单关闭");
            return Reply.ok(null, "已确认收货，款项已退回买家");
        }
    }
}
