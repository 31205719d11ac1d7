package com.dordeno.yulin.standin.modules;

import static com.dordeno.yulin.standin.modules.ShopData.id;
import static com.dordeno.yulin.standin.modules.ShopData.money;
import static com.dordeno.yulin.standin.modules.ShopData.num;
import static com.dordeno.yulin.standin.modules.ShopData.text;

import com.dordeno.yulin.standin.ApiError;
import com.dordeno.yulin.standin.Call;
import com.dordeno.yulin.standin.Module;
import com.dordeno.yulin.standin.Reply;
import com.dordeno.yulin.standin.StandInServer;
import com.dordeno.yulin.standin.Store;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The seller's side of orders, after-sales and reviews: shipping
 * (MallOrder/waitShipping, getShippingType, sellerShipping, sellerEditShipping, Order/get_express),
 * changing an unpaid order's price (MallOrder/editOrder), searching the seller's orders
 * (MallOrder/orderSearchSeller), refusing after-sale requests (MallAfterSale/sellerRefuse; the
 * lists, views, agreeing and cancelling are MallOrderModule's), reviews and replies
 * (evaluate1Info, delEvaluate1, toGoodsEvaluate1, sellerRemind).
 * <p>
 * It reads and updates the buyer side's rows: "orders" (id, buyer_uid, seller_uid, store_id, items,
 * total, status: 0 closed, 10 unpaid, 20 paid, 30 shipped, 40 done; items: goods_id / goods_commonid,
 * spec_id, goods_name, goods_price, goods_num, goods_image, spec_name), "refunds" (id = return_id,
 * order_id, buyer_uid, return_type 1 refund only / 2 with the goods sent back, amount, buyer_note,
 * status 10 waiting for the seller, 30 under way, 40 refunded, 50 closed), "goods_evaluates" (id =
 * evaluate_id, order_id, goods_id, spec_id, store_id, uid, scores, content, images, to_evaluate_id
 * (0 for a buyer's review, else the review a reply answers), group 1 buyer / 2 seller, is_del, ctime)
 * and "wallets". Shipping writes "order_shippings" (id = shipping_id, order_id, item_keys,
 * shipping_type 1 express / 2 air / 3 same city / 4 car, shipping_express_id, express_name,
 * shipping_code, flight_num, phone, ctime) and sets the order's status 30, shipping_code,
 * express_name and shipping_time once every item is shipped. Carriers: "expresses" (id, e_name,
 * e_code, e_order 1 frequent / 2 others).
 */
public class ShopOrderModule implements Module {

    /*
     * The after-sale lists and views and the review list serve the buyer as well: the mall's
     * buyer side (which creates "refunds" and reviews) serves them (MallOrderModule, MallReviewModule).
     */
    @Override
    public void register(StandInServer server) {
        server.on("Order/get_express", this::expresses);
        server.on("MallOrder/waitShipping", this::waitShipping);
        server.on("MallOrder/getShippingType", this::shippingType);
        server.on("MallOrder/sellerShipping", this::ship);
        server.on("MallOrder/sellerEditShipping", this::editShipping);
        server.on("MallOrder/editOrder", this::editOrder);
        server.on("MallOrder/orderSearchSeller", this::searchSeller);
        server.on("MallAfterSale/sellerRefuse", this::refuse);
        server.on("MallEvaluate/evaluate1Info", this::evaluation);
        server.on("MallEvaluate/delEvaluate1", this::deleteEvaluation);
        server.on("MallEvaluate/toGoodsEvaluate1", this::reply);
        server.on("MallEvaluate/sellerRemind", this::remindEvaluate);
    }

    @Override
    public void seed(StandInServer server, Store store) {
        Object[][] expresses = {{"顺丰速运", "shunfeng", 1}, {"中通快递", "zhongtong", 1}, {"圆通速递", "yuantong", 1},
                {"韵达快递", "yunda", 2}, {"申通快递", "shentong", 2}, {"京东物流", "jd", 2}, {"邮政快递包裹", "youzhengguonei", 2},
                {"德邦快递", "debangkuaidi", 2}, {"极兔速递", "jtexpress", 2}};
        for (Object[] e : expresses) {
            store.insert("expresses", Store.row("e_name", e[0], "e_code", e[1], "e_order", e[2]));
        }
    }

    // ---- the order rows of the buyer side ----

    private static Object first(Map<?, ?> row, String... keys) {
        for (String key : keys) {
            Object value = row.get(key);
            if (value != null && !text(value).isEmpty()) {
                return value;
            }
        }
        return null;
    }

    static long status(Map<String, Object> order) {
        return Store.asLong(first(order, "status", "order_status"));
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> items(Map<String, Object> order) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (Object o : ShopData.list(order.get("items"))) {
            if (o instanceof Map) {
                items.add((Map<String, Object>) o);
            }
        }
        return items;
    }

    /** What names an item of an order when it is shipped: its order-goods id, else its spec, else its goods. */
    static String itemKey(Map<String, Object> item) {
        return text(Store.asLong(first(item, "order_goods_id", "rec_id", "spec_id", "goods_id")));
    }

    /** An item as the app's GoodsListBean. */
    static Map<String, Object> itemBean(Map<String, Object> order, Map<String, Object> item) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("goods_id", Store.asLong(itemKey(item)));
        d.put("goods_commonid", Store.asLong(first(item, "goods_commonid", "goods_id")));
        d.put("spec_id", Store.asLong(item.get("spec_id")));
        d.put("goods_name", text(first(item, "goods_name", "title")));
        d.put("goods_tag", text(first(item, "spec_name", "goods_tag")));
        d.put("spec_name", text(first(item, "spec_name", "goods_tag")));
        d.put("goods_price", money(first(item, "goods_price", "price")));
        d.put("goods_price_format", money(first(item, "goods_price", "price")));
        d.put("goods_num", Store.asLong(first(item, "goods_num", "num", "quantity")));
        d.put("goods_image", text(first(item, "goods_image", "image")));
        d.put("goods_image_url", text(first(item, "goods_image", "image")));
        d.put("order_id", id(order));
        d.put("store_id", Store.asLong(order.get("store_id")));
        return d;
    }

    /** An order row as the app's OrderBean (seen by the seller, group 2). */
    static Map<String, Object> orderBean(Store store, Map<String, Object> order) {
        Map<String, Object> d = new LinkedHashMap<>();
        long orderId = id(order);
        d.put("order_id", text(orderId));
        d.put("order_sn", text(first(order, "order_sn") == null ? 1000000000L + orderId : order.get("order_sn")));
        d.put("store_id", Store.asLong(order.get("store_id")));
        Map<String, Object> shop = store.get("stores", Store.asLong(order.get("store_id")));
        d.put("store_name", shop == null ? "" : text(shop.get("store_name")));
        d.put("seller_uid", Store.asLong(order.get("seller_uid")));
        long buyer = Store.asLong(order.get("buyer_uid"));
        d.put("buyer_uid", buyer);
        d.put("order_status", status(order));
        d.put("return_status", Store.asLong(order.get("return_status")));
        d.put("evaluate_status", Store.asLong(order.get("evaluate_status")));
        double goods = 0;
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> item : items(order)) {
            goods += num(first(item, "goods_price", "price")) * Store.asLong(first(item, "goods_num", "num", "quantity"));
            list.add(itemBean(order, item));
        }
        Object totalPrice = first(order, "total_price");
        d.put("total_price", money(totalPrice == null ? goods : totalPrice));
        d.put("delivery_fee", money(first(order, "delivery_fee", "freight")));
        d.put("total_amount", money(first(order, "total", "total_amount")));
        d.put("coupon_price", money(first(order, "coupon_price")));
        d.put("goods_list", list);
        d.put("add_time", Store.asLong(first(order, "ctime", "add_time")));
        d.put("payment_time", Store.asLong(first(order, "payment_time", "pay_time")));
        d.put("shipping_time", Store.asLong(order.get("shipping_time")));
        d.put("shipping_count", store.count("order_shippings", s -> Store.asLong(s.get("order_id")) == orderId));
        d.put("buyer_info", ShopData.userInfo(store, buyer));
        d.put("seller_info", ShopData.userInfo(store, Store.asLong(order.get("seller_uid"))));
        d.put("group", 2);
        d.put("memo", text(first(order, "memo", "remark")));
        return d;
    }

    /** An order of the caller's store; an error when it is none. */
    private static Map<String, Object> sellerOrder(Call call, long orderId) throws ApiError {
        Map<String, Object> shop = ShopData.requireStore(call);
        Map<String, Object> order = call.store().get("orders", orderId);
        if (order == null || (Store.asLong(order.get("store_id")) != id(shop)
                && Store.asLong(order.get("seller_uid")) != Store.asLong(shop.get("uid")))) {
            throw new ApiError("订单不存在");
        }
        return order;
    }

    private static List<String> shipped(Map<String, Object> order) {
        List<String> keys = new ArrayList<>();
        for (Object k : ShopData.list(order.get("shipped_items"))) {
            keys.add(text(k));
        }
        return keys;
    }

    // ---- shipping ----

    /** Order/get_express: the carriers, a bare array of {id, e_name, e_code, e_order}. */
    private Object expresses(Call call) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> e : call.store().all("expresses")) {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("id", id(e));
            d.put("e_name", e.get("e_name"));
            d.put("e_code", e.get("e_code"));
            d.put("e_order", text(e.get("e_order")));
            list.add(d);
        }
        return Reply.raw(list);
    }

    /** MallOrder/waitShipping: {goods_list} of the paid order's items not shipped yet. */
    private Object waitShipping(Call call) throws ApiError {
        Map<String, Object> order = sellerOrder(call, call.number("order_id", 0));
        if (status(order) != 20) {
            throw new ApiError(status(order) == 10 ? "订单未付款" : "订单不是待发货状态");
        }
        List<String> shipped = shipped(order);
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> item : items(order)) {
            if (!shipped.contains(itemKey(item))) {
                list.add(itemBean(order, item));
            }
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", 1);
        body.put("msg", "");
        body.put("goods_list", list);
        return Reply.raw(body);
    }

    /** MallOrder/getShippingType: {shipping_type} at the top level: express for every goods here. */
    private Object shippingType(Call call) throws ApiError {
        ShopData.requireStore(call);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", 1);
        body.put("msg", "");
        body.put("shipping_type", 1);
        return Reply.raw(body);
    }

    /** The carrier and numbers of a shipment by its type; checked as the app's form does. */
    private static Map<String, Object> shipmentFields(Call call, long type) throws ApiError {
        Map<String, Object> values = new LinkedHashMap<>();
        String code = call.param("shipping_code").trim();
        if (type == 1) {
            Map<String, Object> express = call.store().get("expresses", call.number("shipping_express_id", 0));
            if (express == null) {
                throw new ApiError("请选择物流公司");
            }
            if (!code.matches("[A-Za-z0-9-]{5,32}")) {
                throw new ApiError(code.isEmpty() ? "请填写快递单号" : "快递单号不正确");
            }
            values.put("shipping_express_id", id(express));
            values.put("express_name", express.get("e_name"));
            values.put("shipping_code", code);
        } else if (type == 2) {
            if (call.param("flight_num").trim().isEmpty()) {
                throw new ApiError("请填写航班号");
            }
            if (code.isEmpty()) {
                throw new ApiError("请填写提货号");
            }
            values.put("flight_num", call.param("flight_num").trim());
            values.put("shipping_code", code);
        } else if (type == 3) {
            values.put("phone", call.param("phone").trim());
        } else if (type == 4) {
            if (call.param("phone").trim().isEmpty()) {
                throw new ApiError("请填写联系方式");
            }
            values.put("phone", call.param("phone").trim());
            values.put("flight_num", call.param("flight_num").trim());
            values.put("shipping_code", code);
        } else {
            throw new ApiError("请选择运输方式");
        }
        return values;
    }

    /**
     * MallOrder/sellerShipping: ships goods_ids (keys of waitShipping's goods) of a paid order;
     * when nothing is left to ship the order becomes shipped (30) with the tracking number.
     */
    private Object ship(Call call) throws ApiError {
        Store store = call.store();
        Map<String, Object> order = sellerOrder(call, call.number("order_id", 0));
        if (status(order) != 20) {
            throw new ApiError(status(order) == 10 ? "订单未付款" : "订单不是待发货状态");
        }
        if (Store.asLong(order.get("return_status")) == 1) {
            throw new ApiError("订单售后中，请先处理售后");
        }
        long type = call.number("shipping_type", 0);
        List<String> wanted = new ArrayList<>(Arrays.asList(call.required("goods_ids").split(",")));
        wanted.removeIf(String::isEmpty);
        List<String> shipped = shipped(order);
        List<String> all = new ArrayList<>();
        for (Map<String, Object> item : items(order)) {
            all.add(itemKey(item));
        }
        for (String key : wanted) {
            if (!all.contains(key)) {
                throw new ApiError("订单中没有该商品");
            }
            if (shipped.contains(key)) {
                throw new ApiError("该商品已发货");
            }
        }
        Map<String, Object> values = shipmentFields(call, type);
        values.put("order_id", id(order));
        values.put("store_id", order.get("store_id"));
        values.put("item_keys", new ArrayList<Object>(wanted));
        values.put("shipping_type", type);
        values.put("ctime", StandInServer.now());
        long shippingId = store.insert("order_shippings", values);
        shipped.addAll(wanted);
        Map<String, Object> update = Store.row("shipped_items", new ArrayList<Object>(shipped));
        if (shipped.containsAll(all)) {
            update.put("status", 30);
            update.put("shipping_time", StandInServer.now());
            update.put("shipping_id", shippingId);
            update.put("shipping_type", type);
            update.put("shipping_code", text(values.get("shipping_code")));
            update.put("express_name", text(values.get("express_name")));
            long sid = Store.asLong(order.get("store_id"));
            store.insert("store_index_logs", Store.row("store_id", sid, "type", "增加", "kind", "shipping",
                    "desc", "订单按时发货", "value", 1, "ctime", StandInServer.now()));
        }
        store.update("orders", id(order), update);
        return Reply.ok(null, "发货成功");
    }

    /** MallOrder/sellerEditShipping: changes the carrier / numbers of a shipment of the caller's store. */
    private Object editShipping(Call call) throws ApiError {
        Store store = call.store();
        Map<String, Object> shipment = store.get("order_shippings", call.number("shipping_id", 0));
        if (shipment == null) {
            throw new ApiError("发货记录不存在");
        }
        Map<String, Object> order = sellerOrder(call, Store.asLong(shipment.get("order_id")));
        if (status(order) >= 40 || status(order) == 0) {
            throw new ApiError("订单已完成，不能修改物流");
        }
        Map<String, Object> values = shipmentFields(call, Store.asLong(shipment.get("shipping_type")));
        store.update("order_shippings", id(shipment), values);
        if (Store.asLong(order.get("shipping_id")) == id(shipment)) {
            store.update("orders", id(order), Store.row("shipping_code", text(values.get("shipping_code")),
                    "express_name", text(values.get("express_name"))));
        }
        return Reply.ok(null, "修改成功");
    }

    /** MallOrder/editOrder: a new goods price and freight for an unpaid order; the total follows. */
    private Object editOrder(Call call) throws ApiError {
        Map<String, Object> order = sellerOrder(call, call.number("order_id", 0));
        if (status(order) != 10) {
            throw new ApiError("只能修改未付款订单的价格");
        }
        double price = ShopData.price(call.required("total_price"), "商品价格");
        double fee = ShopData.price(call.param("delivery_fee", "0"), "运费");
        if (price <= 0) {
            throw new ApiError("商品价格必须大于0");
        }
        call.store().update("orders", id(order), Store.row("total_price", price, "delivery_fee", fee,
                "total", ShopData.cents(price + fee), "price_edited", 1));
        return Reply.ok(null, "修改成功");
    }

    /**
     * MallOrder/orderSearchSeller: the caller's store orders (newest first, 10 a page below
     * max_id) whose number, goods or buyer contain search_title, in search_order_status (0 all)
     * and search_return_status (0 all); {order_list} at the top level.
     */
    private Object searchSeller(Call call) throws ApiError {
        Map<String, Object> shop = ShopData.requireStore(call);
        Store store = call.store();
        String title = call.param("search_title").trim();
        long state = call.number("search_order_status", 0);
        long returnState = call.number("search_return_status", 0);
        long maxId = call.number("max_id", 0);
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> order : ShopData.newestFirst(store.where("orders",
                o -> Store.asLong(o.get("store_id")) == id(shop) || Store.asLong(o.get("seller_uid")) == Store.asLong(shop.get("uid"))))) {
            if ((maxId > 0 && id(order) >= maxId) || (state > 0 && status(order) != state)
                    || (returnState > 0 && Store.asLong(order.get("return_status")) != returnState)) {
                continue;
            }
            Map<String, Object> bean = orderBean(store, order);
            if (!title.isEmpty() && !matches(bean, title)) {
                continue;
            }
            list.add(bean);
            if (list.size() == 10) {
                break;
            }
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", 1);
        body.put("msg", "");
        body.put("order_list", list);
        return Reply.raw(body);
    }

    @SuppressWarnings("unchecked")
    private static boolean matches(Map<String, Object> bean, String title) {
        if (text(bean.get("order_sn")).contains(title) || text(((Map<String, Object>) bean.get("buyer_info")).get("uname")).contains(title)) {
            return true;
        }
        for (Object item : (List<Object>) bean.get("goods_list")) {
            if (text(((Map<String, Object>) item).get("goods_name")).contains(title)) {
                return true;
            }
        }
        return false;
    }

    // ---- after-sales ----

    static long refundStatus(Map<String, Object> r) {
        return Store.asLong(r.get("status"));
    }

    private Map<String, Object> refundBean(Store store, Map<String, Object> r) {
        Map<String, Object> d = new LinkedHashMap<>();
        long returnId = id(r);
        Map<String, Object> order = store.get("orders", Store.asLong(r.get("order_id")));
        d.put("return_id", returnId);
        d.put("return_sn", 2000000000L + returnId);
        d.put("order_id", Store.asLong(r.get("order_id")));
        d.put("buyer_uid", Store.asLong(first(r, "buyer_uid", "uid")));
        long seller = Store.asLong(first(r, "seller_uid"));
        if (seller == 0 && order != null) {
            seller = Store.asLong(order.get("seller_uid"));
        }
        d.put("seller_uid", seller);
        long storeId = Store.asLong(first(r, "store_id"));
        if (storeId == 0 && order != null) {
            storeId = Store.asLong(order.get("store_id"));
        }
        d.put("store_id", storeId);
        Map<String, Object> shop = store.get("stores", storeId);
        d.put("store_name", shop == null ? "" : text(shop.get("store_name")));
        d.put("return_amount", money(first(r, "amount", "return_amount")));
        d.put("return_type", Store.asLong(first(r, "return_type", "type")) == 2 ? 2 : 1);
        d.put("status", refundStatus(r));
        d.put("buyer_note", text(first(r, "buyer_note", "reason", "content")));
        d.put("seller_note", text(r.get("seller_note")));
        d.put("add_time", text(Store.asLong(first(r, "ctime", "add_time"))));
        d.put("seller_time", Store.asLong(r.get("seller_time")));
        d.put("finished_time", Store.asLong(r.get("finished_time")));
        if (order != null) {
            d.put("order_sn", Store.asLong(orderBean(store, order).get("order_sn")));
            d.put("order_info", orderBean(store, order));
        }
        List<Object> attach = new ArrayList<>();
        for (Object url : ShopData.list(r.get("images"))) {
            attach.add(Store.row("attach_id", 0, "attach_url", url, "attach_middle", url));
        }
        d.put("attachInfo", attach);
        return d;
    }

    private static boolean isSellerOf(Store store, Map<String, Object> r, long uid, Map<String, Object> shop) {
        if (Store.asLong(r.get("seller_uid")) == uid) {
            return true;
        }
        Map<String, Object> order = store.get("orders", Store.asLong(r.get("order_id")));
        return order != null && (Store.asLong(order.get("seller_uid")) == uid
                || (shop != null && Store.asLong(order.get("store_id")) == id(shop)));
    }

    /** A request the caller made or must answer, by its id (return_id), else the newest of order_id. */
    private Map<String, Object> refundOf(Call call, long returnId, long orderId) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        Map<String, Object> r = null;
        if (returnId > 0) {
            r = store.get("refunds", returnId);
        } else if (orderId > 0) {
            List<Map<String, Object>> rows = ShopData.newestFirst(store.where("refunds",
                    x -> Store.asLong(x.get("order_id")) == orderId));
            r = rows.isEmpty() ? null : rows.get(0);
        }
        if (r == null || (Store.asLong(first(r, "buyer_uid", "uid")) != uid
                && !isSellerOf(store, r, uid, ShopData.storeOfUid(store, uid)))) {
            throw new ApiError("售后记录不存在");
        }
        return r;
    }

    private Map<String, Object> sellersRefund(Call call, long returnId) throws ApiError {
        long uid = call.requireUid();
        Map<String, Object> r = refundOf(call, returnId, 0);
        if (!isSellerOf(call.store(), r, uid, ShopData.storeOfUid(call.store(), uid))) {
            throw new ApiError("只有卖家可以处理售后");
        }
        if (refundStatus(r) != 10) {
            throw new ApiError("该售后已处理");
        }
        return r;
    }

    /** MallAfterSale/sellerRefuse: the seller refuses a request with a reason; the order goes on as before. */
    private Object refuse(Call call) throws ApiError {
        Store store = call.store();
        Map<String, Object> r = sellersRefund(call, call.number("return_id", 0));
        String reason = call.param("reason").trim();
        if (reason.isEmpty()) {
            throw new ApiError("请填写拒绝原因");
        }
        store.update("refunds", id(r), Store.row("status", 50, "seller_note", reason, "seller_time", StandInServer.now(),
                "finished_time", StandInServer.now()));
        restoreOrder(store, r);
        return Reply.ok(null, "已拒绝");
    }

    private static void restoreOrder(Store store, Map<String, Object> r) {
        Map<String, Object> order = store.get("orders", Store.asLong(r.get("order_id")));
        if (order != null && Store.asLong(order.get("return_status")) == 1) {
            store.update("orders", id(order), Store.row("return_status", 0));
        }
    }

    // ---- reviews ----

    private Map<String, Object> evaluateBean(Store store, Map<String, Object> e) {
        Map<String, Object> d = new LinkedHashMap<>();
        long evalId = id(e);
        d.put("evaluate_id", evalId);
        d.put("to_evaluate_id", Store.asLong(e.get("to_evaluate_id")));
        d.put("order_id", Store.asLong(e.get("order_id")));
        d.put("goods_commonid", Store.asLong(e.get("goods_id")));
        d.put("goods_id", Store.asLong(e.get("spec_id")));
        d.put("store_id", Store.asLong(e.get("store_id")));
        d.put("is_main", Store.asLong(e.get("to_evaluate_id")) == 0 ? 1 : 0);
        d.put("eval_scores", Store.asLong(first(e, "scores", "score")));
        d.put("eval_content", text(first(e, "content", "comment")));
        long uid = Store.asLong(first(e, "uid", "eval_uid"));
        d.put("eval_uid", uid);
        d.put("group", Store.asLong(e.get("group")) == 2 ? 2 : 1);
        d.put("is_anonymous", Store.asLong(e.get("is_anonymous")));
        d.put("eval_time", Store.asLong(e.get("ctime")));
        List<Object> images = ShopData.list(e.get("images"));
        d.put("has_image", images.isEmpty() ? 0 : 1);
        Object video = e.get("video");
        d.put("has_video", video == null || text(video).isEmpty() ? 0 : 1);
        List<Object> attach = new ArrayList<>();
        for (Object url : images) {
            attach.add(Store.row("attach_id", 0, "attach_url", url, "attach_small", url, "attach_middle", url,
                    "attach_big", url));
        }
        d.put("attach_info", attach);
        boolean replied = store.count("goods_evaluates", x -> Store.asLong(x.get("to_evaluate_id")) == evalId
                && Store.asLong(x.get("group")) == 2 && Store.asLong(x.get("is_del")) == 0) > 0;
        boolean added = store.count("goods_evaluates", x -> Store.asLong(x.get("to_evaluate_id")) == evalId
                && Store.asLong(x.get("group")) != 2 && Store.asLong(x.get("is_del")) == 0) > 0;
        // is_seller_to / is_buyer_to: replied / added to already; seller_to / buyer_to: may still do so.
        d.put("is_seller_to", replied ? 1 : 0);
        d.put("seller_to", replied ? 0 : 1);
        d.put("is_buyer_to", added ? 1 : 0);
        d.put("buyer_to", added ? 0 : 1);
        d.put("user_info", ShopData.userInfo(store, uid));
        Map<String, Object> goods = store.get("goods", Store.asLong(e.get("goods_id")));
        if (goods != null) {
            Map<String, Object> g = new LinkedHashMap<>();
            g.put("goods_commonid", id(goods));
            g.put("goods_id", Store.asLong(e.get("spec_id")));
            g.put("goods_name", text(goods.get("title")));
            List<Object> pics = ShopData.list(goods.get("images"));
            g.put("goods_image", pics.isEmpty() ? "" : text(pics.get(0)));
            g.put("goods_price", money(goods.get("price")));
            d.put("goods_info", g);
            d.put("cat_id_1", Store.asLong(goods.get("cat_id_1")));
            d.put("cat_id_2", Store.asLong(goods.get("cat_id")));
        }
        Map<String, Object> shop = store.get("stores", Store.asLong(e.get("store_id")));
        if (shop != null) {
            d.put("store_info", ShopData.storeData(store, shop, 0));
        }
        return d;
    }

    /** A review with the replies to it: {main_info, to_main_info}. */
    private Map<String, Object> evaluateList(Store store, Map<String, Object> main) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("main_info", evaluateBean(store, main));
        List<Object> replies = new ArrayList<>();
        long mainId = id(main);
        for (Map<String, Object> r : store.where("goods_evaluates", x -> Store.asLong(x.get("to_evaluate_id")) == mainId
                && Store.asLong(x.get("is_del")) == 0)) {
            replies.add(evaluateBean(store, r));
        }
        d.put("to_main_info", replies);
        d.put("share_title", "");
        d.put("share_description", "");
        d.put("share_url", "");
        d.put("share_icon", "");
        return d;
    }

    /** MallEvaluate/evaluate1Info: a review with its replies. */
    private Object evaluation(Call call) throws ApiError {
        Store store = call.store();
        Map<String, Object> e = store.get("goods_evaluates", call.number("evaluate_id", 0));
        if (e == null || Store.asLong(e.get("is_del")) == 1) {
            throw new ApiError("评价不存在");
        }
        if (Store.asLong(e.get("to_evaluate_id")) > 0) {
            e = store.get("goods_evaluates", Store.asLong(e.get("to_evaluate_id")));
        }
        return evaluateList(store, e);
    }

    /** MallEvaluate/delEvaluate1: its writer deletes a review (or a reply). */
    private Object deleteEvaluation(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        Map<String, Object> e = store.get("goods_evaluates", call.number("evaluate_id", 0));
        if (e == null || Store.asLong(e.get("is_del")) == 1) {
            throw new ApiError("评价不存在");
        }
        if (Store.asLong(first(e, "uid", "eval_uid")) != uid) {
            throw new ApiError("只能删除自己的评价");
        }
        store.update("goods_evaluates", id(e), Store.row("is_del", 1, "del_time", StandInServer.now()));
        return Reply.ok(null, "删除成功");
    }

    /**
     * MallEvaluate/toGoodsEvaluate1: the seller's reply to a buyer's review (to_evaluate_id of
     * order_id) with content and pictures (attach_ids); one reply a review.
     */
    private Object reply(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        Map<String, Object> shop = ShopData.requireStore(call);
        Map<String, Object> main = store.get("goods_evaluates", call.number("to_evaluate_id", 0));
        if (main == null || Store.asLong(main.get("is_del")) == 1 || Store.asLong(main.get("to_evaluate_id")) != 0) {
            throw new ApiError("评价不存在");
        }
        if (Store.asLong(main.get("store_id")) != id(shop)) {
            throw new ApiError("只能回复自己店铺的评价");
        }
        long mainId = id(main);
        if (store.count("goods_evaluates", x -> Store.asLong(x.get("to_evaluate_id")) == mainId
                && Store.asLong(x.get("group")) == 2 && Store.asLong(x.get("is_del")) == 0) > 0) {
            throw new ApiError("您已回复过该评价");
        }
        String content = call.param("content").trim();
        if (content.isEmpty()) {
            throw new ApiError("请输入回复内容");
        }
        if (content.length() > 500) {
            throw new ApiError("回复内容不能超过500字");
        }
        List<Object> images = new ArrayList<>();
        for (long attach : ShopData.ids(call.param("attach_ids"))) {
            Object url = first(store.get("mall_attachments", attach) == null ? new LinkedHashMap<>()
                    : store.get("mall_attachments", attach), "url");
            if (url == null) {
                throw new ApiError("图片不存在");
            }
            images.add(url);
        }
        store.insert("goods_evaluates", Store.row("order_id", main.get("order_id"), "goods_id", main.get("goods_id"),
                "spec_id", main.get("spec_id"), "store_id", main.get("store_id"), "uid", uid, "content", content,
                "images", images, "to_evaluate_id", mainId, "group", 2, "is_del", 0, "ctime", StandInServer.now()));
        return Reply.ok(null, "回复成功");
    }

    /** MallEvaluate/sellerRemind: reminds the buyer of a done, unreviewed order of the store (once a day). */
    private Object remindEvaluate(Call call) throws ApiError {
        Store store = call.store();
        Map<String, Object> order = sellerOrder(call, call.number("order_id", 0));
        if (status(order) != 40) {
            throw new ApiError("订单完成后才能提醒评价");
        }
        long orderId = id(order);
        if (store.count("goods_evaluates", x -> Store.asLong(x.get("order_id")) == orderId
                && Store.asLong(x.get("to_evaluate_id")) == 0) > 0 || Store.asLong(order.get("evaluate_status")) == 1) {
            throw new ApiError("买家已评价");
        }
        if (StandInServer.now() - Store.asLong(order.get("evaluate_remind_time")) < 24 * 3600) {
            throw new ApiError("今天已提醒过了");
        }
        store.update("orders", orderId, Store.row("evaluate_remind_time", StandInServer.now()));
        store.insert("notices", Store.row("uid", order.get("buyer_uid"), "type", "evaluate_remind",
                "content", "卖家提醒您评价订单中的商品", "order_id", orderId, "ctime", StandInServer.now()));
        return Reply.ok(null, "已提醒买家评价");
    }
}
