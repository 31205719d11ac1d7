package com.dordeno.yulin.standin.modules;

import static com.dordeno.yulin.standin.modules.MallBuy.fmt;
import static com.dordeno.yulin.standin.modules.MallBuy.lng;
import static com.dordeno.yulin.standin.modules.MallBuy.money;
import static com.dordeno.yulin.standin.modules.MallBuy.num;
import static com.dordeno.yulin.standin.modules.MallBuy.text;
import static com.dordeno.yulin.standin.modules.MallBuy.cents;

import com.dordeno.yulin.standin.ApiError;
import com.dordeno.yulin.standin.Call;
import com.dordeno.yulin.standin.Module;
import com.dordeno.yulin.standin.Reply;
import com.dordeno.yulin.standin.StandInServer;
import com.dordeno.yulin.standin.Store;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The mall's buyer side from the cart to after-sale: the cart (MallCart/*), delivery addresses
 * (Order/*_address), confirming and submitting orders (MallOrder/confirmOrder, submitOrder),
 * paying them (Pay/get_pay_code, MallPayment/*, Order/check_user_pay_password; a bank transfer to
 * the seller's card, the shop side's store_bank_cards, that the seller confirms: MallOrder/bankPay), the order lists
 * and their actions (MallOrder/*), an order's parcels (MallFullPackage/packageList, packageInfo: the
 * shop side's order_shippings {order_id, item_keys, shipping_type, express_name, shipping_code,
 * flight_num, phone, ctime}), and after-sale (MallAfterSale/*).
 *
 * <p>Tables (this module's): carts {uid, goods_id (a spec, see MallBuy), goods_commonid, store_id,
 * num, checked}; addresses {uid, real_name, mobile, phone, area_id_0..3, area_title_0..3, address,
 * postcode, is_default}; orders {order_sn, out_sn (one submit), buyer_uid, seller_uid, store_id,
 * items [{goods_id, goods_commonid, goods_name, goods_tag, goods_image, price, num, freight}],
 * goods_amount, freight, coupon_rid, coupon_price, plat_coupon_rid, plat_coupon_price, total, memo,
 * address {..}, status (0 closed, 10 unpaid, 11 transferred by bank, waiting for the seller, 20 paid, 30 shipped, 40 done), evaluate_status,
 * return_status (1 in after-sale, 2 refunded), payment_code, add_time, payment_time, shipping_time,
 * finished_time, buyer_del, seller_del}; payments {out_sn, order_ids, paycode, amount, status};
 * refunds {return_sn, order_id, buyer_uid, seller_uid, store_id, return_type (1 money only, 2 the
 * goods sent back too), amount (= return_amount), buyer_note, attach_ids, status (10 waiting for the
 * seller, 30 agreed and waiting for the goods, 40 refunded, 50 closed), add_time, seller_time,
 * finished_time}.
 *
 * <p>Rules: stock is checked when ordering and taken when paid; a claimed coupon serves one order
 * (given back when the order is cancelled); paying with the balance needs the pay password and
 * takes the orders' total from the buyer's wallet; the seller is credited when the buyer confirms
 * receipt, the buyer when a refund is agreed.
 */
public class MallOrderModule implements Module {

    private static final int PAGE = 20;

    @Override
    public void register(StandInServer server) {
        server.on("MallCart/addUpdateCart", this::addUpdateCart);
        server.on("MallCart/cartList", this::cartList);
        server.on("MallCart/remove", this::cartRemove);
        server.on("MallCart/getGoodsCommonTag", this::goodsTags);
        server.on("MallCart/replaceCartGoods", this::replaceCartGoods);
        server.on("MallCart/getCouponSolution", this::couponSolution);

        server.on("Order/get_address", this::addresses);
        server.on("Order/add_address", call -> saveAddress(call, false));
        server.on("Order/update_address", call -> saveAddress(call, true));
        server.on("Order/del_address", this::deleteAddress);
        server.on("Order/def_address", this::defaultAddress);

        server.on("MallOrder/confirmOrder", this::confirmOrder);
        server.on("MallOrder/submitOrder", this::submitOrder);
        server.on("MallOrder/orderList", this::orderList);
        server.on("MallOrder/orderInfo", this::orderInfo);
        server.on("MallOrder/orderCancel", this::orderCancel);
        server.on("MallOrder/orderDel", this::orderDelete);
        server.on("MallOrder/buyerRemind", this::buyerRemind);
        server.on("MallOrder/buyerExtended", this::buyerExtended);
        server.on("MallOrder/orderFinish", this::orderFinish);
        server.on("MallFullPackage/packageList", this::packages);
        server.on("MallFullPackage/packageInfo", this::packageInfo);

        server.on("Pay/get_pay_code", this::payWays);
        server.on("Order/check_user_pay_password", this::checkPayPassword);
        server.on("MallPayment/pay_step1", this::payStep1);
        server.on("MallPayment/payStep1", this::payStep1);
        server.on("MallPayment/yulin_pay", this::payWithBalance);
        server.on("MallPayment/getPayStatus", this::payStatus);
        server.on("MallPayment/bankPay", this::bankTransferInfo);
        server.on("MallPayment/buyerBankPay", this::buyerTransferred);
        server.on("MallOrder/bankPay", this::sellerConfirmsTransfer);

        server.on("MallAfterSale/addAfterSale", this::addAfterSale);
        server.on("MallAfterSale/getAfterSaleLists", this::afterSaleList);
        server.on("MallAfterSale/getAfterSale", this::afterSale);
        server.on("MallAfterSale/sellerCancel", this::cancelAfterSale);
        server.on("MallAfterSale/sellerAgree", this::agreeAfterSale);
    }

    // ---- cart ----

    private static long cartCount(Store store, long uid) {
        return store.count("carts", r -> lng(r, "uid") == uid);
    }

    /**
     * goods_id: a spec; quantity; spec_id 1 adds quantity to the line (the detail page), 2 sets it
     * (the cart's plus and minus).
     */
    private Object addUpdateCart(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        MallBuy.Sku sku = MallBuy.sku(store, call.number("goods_id", 0));
        long quantity = call.number("quantity", 1);
        boolean set = call.number("spec_id", 1) == 2;
        if (sku == null || !MallBuy.onSale(store, sku.goods)) {
            return cartRefusal(10002, "商品已下架", sku);
        }
        if (MallBuy.lng(sku.goods, "uid") == uid || MallBuy.sellerUid(store, sku.goods) == uid) {
            return cartRefusal(0, "不能购买自己店铺的商品", sku);
        }
        if (quantity < 1) {
            throw new ApiError("商品数量不正确");
        }
        Map<String, Object> line = null;
        for (Map<String, Object> r : store.where("carts", r -> lng(r, "uid") == uid && lng(r, "goods_id") == sku.id)) {
            line = r;
        }
        long num = set || line == null ? quantity : lng(line, "num") + quantity;
        if (sku.limitation > 0 && num > sku.limitation) {
            return cartRefusal(10003, "该商品限购" + sku.limitation + "件", sku);
        }
        if (num > sku.stock) {
            return cartRefusal(10008, "库存不足，仅剩" + sku.stock + "件", sku);
        }
        if (line == null) {
            store.insert("carts", Store.row("uid", uid, "goods_id", sku.id, "goods_commonid", sku.commonId(),
                    "store_id", lng(sku.goods, "store_id"), "num", num, "checked", 0, "ctime", StandInServer.now()));
        } else {
            store.update("carts", lng(line, "id"), Store.row("num", num));
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", 1);
        body.put("msg", set ? "修改成功" : "加入购物车成功");
        body.put("cart_goods_num", cartCount(store, uid));
        body.put("storage", sku.stock);
        body.put("data", null);
        return Reply.raw(body);
    }

    private static Reply cartRefusal(int status, String msg, MallBuy.Sku sku) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", status);
        body.put("msg", msg);
        body.put("storage", sku == null ? 0 : sku.stock);
        body.put("data", null);
        return Reply.raw(body);
    }

    /** The cart grouped by store; cart_ids is the selection the app shows (sent with every load). */
    private Object cartList(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        List<Long> selected = MallBuy.ids(call.param("cart_ids"));
        List<Map<String, Object>> rows = store.where("carts", r -> lng(r, "uid") == uid);
        Collections.reverse(rows);
        Map<Long, List<Map<String, Object>>> byStore = new LinkedHashMap<>();
        for (Map<String, Object> row : rows) {
            boolean checked = selected.contains(lng(row, "id"));
            store.update("carts", lng(row, "id"), Store.row("checked", checked ? 1 : 0));
            byStore.computeIfAbsent(lng(row, "store_id"), k -> new ArrayList<>()).add(row);
        }
        BigDecimal sum = BigDecimal.ZERO;
        BigDecimal diff = BigDecimal.ZERO;
        long goodsNum = 0;
        List<Object> cartList = new ArrayList<>();
        for (Map.Entry<Long, List<Map<String, Object>>> e : byStore.entrySet()) {
            long storeId = e.getKey();
            Map<String, Object> shop = MallBuy.store(store, storeId);
            List<Object> goodsList = new ArrayList<>();
            BigDecimal storeSum = BigDecimal.ZERO;
            Set<Long> commonIds = new LinkedHashSet<>();
            for (Map<String, Object> row : e.getValue()) {
                MallBuy.Sku sku = MallBuy.sku(store, lng(row, "goods_id"));
                if (sku == null) {
                    continue;
                }
                Map<String, Object> g = MallBuy.goodsLine(store, sku, lng(row, "num"), uid);
                boolean checked = selected.contains(lng(row, "id"));
                g.put("cart_id", lng(row, "id"));
                g.put("is_checked", checked ? 1 : 0);
                goodsList.add(g);
                if (checked && MallBuy.onSale(store, sku.goods)) {
                    storeSum = storeSum.add(sku.price.multiply(BigDecimal.valueOf(lng(row, "num"))));
                    goodsNum += lng(row, "num");
                    commonIds.add(sku.commonId());
                }
            }
            Map<String, Object> best = MallBuy.bestCoupon(store, uid, storeId, storeSum, commonIds);
            BigDecimal off = best == null ? BigDecimal.ZERO : MallBuy.couponPrice(best).min(storeSum);
            sum = sum.add(storeSum);
            diff = diff.add(off);
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("store_id", storeId);
            c.put("store_name", MallBuy.storeName(shop));
            c.put("seller_uid", lng(shop, "uid"));
            c.put("activity_type", "0");
            c.put("is_coupon", store.count("coupons", r -> lng(r, "store_id") == storeId) > 0 ? 1 : 0);
            c.put("goods_list", goodsList);
            c.put("solution_coupon", best == null ? null : MallBuy.ridView(store, best));
            cartList.add(c);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("sum_amount", num(sum));
        data.put("sum_amount_format", fmt(sum));
        data.put("sum_diff_amount", cents(diff));
        data.put("sum_diff_amount_format", fmt(diff));
        data.put("sum_goods_num", goodsNum);
        data.put("sum_coupon_after_amount", num(sum.subtract(diff)));
        data.put("sum_coupon_after_amount_format", fmt(sum.subtract(diff)));
        data.put("cart_list", cartList);
        return data;
    }

    private Object cartRemove(Call call) throws ApiError {
        long uid = call.requireUid();
        List<Long> ids = MallBuy.ids(call.param("cart_ids"));
        if (ids.isEmpty()) {
            throw new ApiError("请选择要删除的商品");
        }
        int n = call.store().delete("carts", r -> lng(r, "uid") == uid && ids.contains(lng(r, "id")));
        if (n == 0) {
            throw new ApiError("删除失败");
        }
        return Reply.ok(null, "删除成功");
    }

    /** The specs of a goods (to change the spec of a cart line). */
    private Object goodsTags(Call call) throws ApiError {
        call.requireUid();
        Map<String, Object> goods = MallBuy.goods(call.store(), call.number("goods_commonid", 0));
        if (goods == null) {
            throw new ApiError("商品不存在");
        }
        List<Object> tags = new ArrayList<>();
        for (MallBuy.Sku sku : MallBuy.skus(goods)) {
            tags.add(MallBuy.tagBean(sku));
        }
        return tags;
    }

    /** Puts another spec (goods_id, goods_num) in cart line cart_id. */
    private Object replaceCartGoods(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        Map<String, Object> line = store.get("carts", call.number("cart_id", 0));
        if (line == null || lng(line, "uid") != uid) {
            throw new ApiError("购物车中没有该商品");
        }
        MallBuy.Sku sku = MallBuy.sku(store, call.number("goods_id", 0));
        if (sku == null || sku.commonId() != lng(line, "goods_commonid") || !MallBuy.onSale(store, sku.goods)) {
            throw new ApiError("商品规格不存在");
        }
        long num = Math.max(1, call.number("goods_num", lng(line, "num")));
        if (num > sku.stock) {
            throw new ApiError("库存不足，仅剩" + sku.stock + "件");
        }
        Map<String, Object> other = null;
        for (Map<String, Object> r : store.where("carts", r -> lng(r, "uid") == uid && lng(r, "goods_id") == sku.id
                && lng(r, "id") != lng(line, "id"))) {
            other = r;
        }
        if (other != null) {
            store.update("carts", lng(other, "id"), Store.row("num", Math.min(sku.stock, lng(other, "num") + num)));
            store.delete("carts", r -> lng(r, "id") == lng(line, "id"));
        } else {
            store.update("carts", lng(line, "id"), Store.row("goods_id", sku.id, "num", num));
        }
        return new ArrayList<>();
    }

    /** The coupons of the selected lines' stores and how each applies (the cart's "more offers"). */
    private Object couponSolution(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        List<Long> ids = MallBuy.ids(call.param("cart_ids"));
        Map<Long, List<Map<String, Object>>> byStore = new LinkedHashMap<>();
        for (Map<String, Object> row : store.where("carts", r -> lng(r, "uid") == uid && ids.contains(lng(r, "id")))) {
            byStore.computeIfAbsent(lng(row, "store_id"), k -> new ArrayList<>()).add(row);
        }
        List<Object> list = new ArrayList<>();
        for (Map.Entry<Long, List<Map<String, Object>>> e : byStore.entrySet()) {
            for (Map<String, Object> rid : MallBuy.heldCoupons(store, uid, e.getKey())) {
                List<Long> only = MallBuy.ids(text(rid, "goods_commonids"));
                List<Object> goodsList = new ArrayList<>();
                BigDecimal amount = BigDecimal.ZERO;
                for (Map<String, Object> row : e.getValue()) {
                    MallBuy.Sku sku = MallBuy.sku(store, lng(row, "goods_id"));
                    if (sku != null && (only.isEmpty() || only.contains(sku.commonId()))) {
                        Map<String, Object> g = MallBuy.goodsLine(store, sku, lng(row, "num"), uid);
                        g.put("cart_id", lng(row, "id"));
                        goodsList.add(g);
                        amount = amount.add(sku.price.multiply(BigDecimal.valueOf(lng(row, "num"))));
                    }
                }
                if (goodsList.isEmpty()) {
                    continue;
                }
                Map<String, Object> s = MallBuy.ridView(store, rid);
                s.put("available_coupon_goods_list", goodsList);
                BigDecimal lack = MallBuy.couponFull(rid).subtract(amount);
                s.put("diff_price_format", lack.signum() > 0 ? fmt(lack) : "0");
                list.add(s);
            }
        }
        return list;
    }

    // ---- addresses ----

    private static Map<String, Object> addressView(Map<String, Object> row) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("add_id", lng(row, "id"));
        a.put("uid", lng(row, "uid"));
        a.put("real_name", text(row, "real_name"));
        for (int i = 0; i < 4; i++) {
            a.put("area_id_" + i, lng(row, "area_id_" + i));
            a.put("area_title_" + i, text(row, "area_title_" + i));
        }
        a.put("address", text(row, "address"));
        a.put("mobile", text(row, "mobile"));
        a.put("phone", text(row, "phone"));
        a.put("postcode", text(row, "postcode"));
        a.put("is_default", lng(row, "is_default"));
        return a;
    }

    private static List<Map<String, Object>> addressRows(Store store, long uid) {
        List<Map<String, Object>> rows = store.where("addresses", r -> lng(r, "uid") == uid);
        rows.sort((a, b) -> Long.compare(lng(b, "is_default"), lng(a, "is_default")));
        return rows;
    }

    /** add_id 0: the user's addresses (the default first) as a bare list; else that address. */
    private Object addresses(Call call) throws ApiError {
        long uid = call.requireUid();
        long addId = call.number("add_id", 0);
        if (addId > 0) {
            Map<String, Object> row = call.store().get("addresses", addId);
            if (row == null || lng(row, "uid") != uid) {
                throw new ApiError("地址不存在");
            }
            return addressView(row);
        }
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> row : addressRows(call.store(), uid)) {
            list.add(addressView(row));
        }
        return Reply.raw(list);
    }

    private Object saveAddress(Call call, boolean edit) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        String name = call.param("real_name").trim();
        String mobile = call.param("mobile").trim();
        String address = call.param("address").trim();
        if (name.isEmpty()) {
            throw new ApiError("请输入收货人姓名");
        }
        if (!mobile.matches("1\\d{10}")) {
            throw new ApiError("请输入正确的手机号");
        }
        if (address.isEmpty() || call.number("area_id_0", 0) == 0) {
            throw new ApiError("请填写完整的收货地址");
        }
        Map<String, Object> values = Store.row("uid", uid, "real_name", name, "mobile", mobile, "address", address,
                "phone", call.param("phone"), "postcode", call.param("postcode"));
        for (int i = 0; i < 4; i++) {
            values.put("area_id_" + i, call.number("area_id_" + i, 0));
            values.put("area_title_" + i, call.param("area_title_" + i));
        }
        if (edit) {
            Map<String, Object> row = store.get("addresses", call.number("add_id", 0));
            if (row == null || lng(row, "uid") != uid) {
                throw new ApiError("地址不存在");
            }
            store.update("addresses", lng(row, "id"), values);
            return Reply.ok(addressView(store.get("addresses", lng(row, "id"))), "编辑成功");
        }
        values.put("is_default", store.count("addresses", r -> lng(r, "uid") == uid) == 0 ? 1 : 0);
        values.put("ctime", StandInServer.now());
        long id = store.insert("addresses", values);
        return Reply.ok(addressView(store.get("addresses", id)), "添加成功");
    }

    private Object deleteAddress(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        Map<String, Object> row = store.get("addresses", call.number("add_id", 0));
        if (row == null || lng(row, "uid") != uid) {
            throw new ApiError("地址不存在");
        }
        store.delete("addresses", r -> lng(r, "id") == lng(row, "id"));
        if (lng(row, "is_default") == 1) {
            List<Map<String, Object>> rest = store.where("addresses", r -> lng(r, "uid") == uid);
            if (!rest.isEmpty()) {
                store.update("addresses", lng(rest.get(0), "id"), Store.row("is_default", 1));
            }
        }
        return Reply.ok(null, "删除成功");
    }

    private Object defaultAddress(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        Map<String, Object> row = store.get("addresses", call.number("add_id", 0));
        if (row == null || lng(row, "uid") != uid) {
            throw new ApiError("地址不存在");
        }
        for (Map<String, Object> r : store.where("addresses", r -> lng(r, "uid") == uid)) {
            store.update("addresses", lng(r, "id"), Store.row("is_default", lng(r, "id") == lng(row, "id") ? 1 : 0));
        }
        return Reply.ok(null, "设置成功");
    }

    // ---- confirming and submitting orders ----

    private static final class Line {
        final MallBuy.Sku sku;
        final long num;
        final long cartId;

        Line(MallBuy.Sku sku, long num, long cartId) {
            this.sku = sku;
            this.num = num;
            this.cartId = cartId;
        }
    }

    private static final class StoreQuote {
        long storeId;
        final List<Line> lines = new ArrayList<>();
        BigDecimal amount = BigDecimal.ZERO;
        BigDecimal freight = BigDecimal.ZERO;
        Map<String, Object> coupon;
        BigDecimal couponPrice = BigDecimal.ZERO;
        BigDecimal platPrice = BigDecimal.ZERO;
        List<Map<String, Object>> available = new ArrayList<>();
        String memo = "";

        BigDecimal total() {
            BigDecimal goods = amount.subtract(couponPrice).subtract(platPrice).max(BigDecimal.ZERO);
            return goods.add(freight);
        }

        Set<Long> commonIds() {
            Set<Long> ids = new LinkedHashSet<>();
            for (Line l : lines) {
                ids.add(l.sku.commonId());
            }
            return ids;
        }
    }

    private static final class Quote {
        final List<StoreQuote> stores = new ArrayList<>();
        Map<String, Object> platCoupon;
        List<Map<String, Object>> platAvailable = new ArrayList<>();
        List<Map<String, Object>> platNotAvailable = new ArrayList<>();
        long goodsNum;

        BigDecimal sum(java.util.function.Function<StoreQuote, BigDecimal> f) {
            BigDecimal s = BigDecimal.ZERO;
            for (StoreQuote q : stores) {
                s = s.add(f.apply(q));
            }
            return s;
        }
    }

    /** The lines of an order: buynow 1 one spec (goods_id, goods_num), else the user's cart lines cart_ids. */
    private static List<Line> lines(Call call, Map<String, String> p, long uid) throws ApiError {
        Store store = call.store();
        List<Line> lines = new ArrayList<>();
        if ("1".equals(p.get("buynow"))) {
            MallBuy.Sku sku = MallBuy.sku(store, Store.asLong(p.get("goods_id")));
            if (sku == null) {
                throw new ApiError("商品不存在");
            }
            lines.add(new Line(MallExtrasModule.groupSku(store, sku, p, uid), Math.max(1, Store.asLong(p.get("goods_num"))), 0));
        } else {
            List<Long> ids = MallBuy.ids(p.get("cart_ids"));
            for (Map<String, Object> row : store.where("carts", r -> lng(r, "uid") == uid && ids.contains(lng(r, "id")))) {
                MallBuy.Sku sku = MallBuy.sku(store, lng(row, "goods_id"));
                if (sku == null) {
                    throw new ApiError("购物车中有商品已不存在");
                }
                lines.add(new Line(sku, lng(row, "num"), lng(row, "id")));
            }
        }
        if (lines.isEmpty()) {
            throw new ApiError("请选择要购买的商品");
        }
        for (Line l : lines) {
            String name = text(l.sku.goods, "title", "goods_name");
            if (!MallBuy.onSale(store, l.sku.goods)) {
                throw new ApiError("商品“" + name + "”已下架");
            }
            if (MallBuy.sellerUid(store, l.sku.goods) == uid) {
                throw new ApiError("不能购买自己店铺的商品");
            }
            if (l.sku.limitation > 0 && l.num > l.sku.limitation) {
                throw new ApiError("商品“" + name + "”限购" + l.sku.limitation + "件");
            }
            if (l.num > l.sku.stock) {
                throw new ApiError("商品“" + name + "”库存不足");
            }
        }
        return lines;
    }

    /** The store coupons chosen in order_json [{store_id, use_coupon_rid (-1 none), memo}]. */
    private static Map<Long, Map<String, Object>> storeChoices(String json) {
        Map<Long, Map<String, Object>> choices = new LinkedHashMap<>();
        if (json != null && json.trim().startsWith("[")) {
            List<Map<String, Object>> list = new Gson().fromJson(json, new TypeToken<List<Map<String, Object>>>() {
            }.getType());
            for (Map<String, Object> c : list) {
                choices.put(lng(c, "store_id"), c);
            }
        }
        return choices;
    }

    private static Quote quote(Call call, Map<String, String> p, long uid, String orderJson) throws ApiError {
        Store store = call.store();
        Quote quote = new Quote();
        Map<Long, StoreQuote> byStore = new LinkedHashMap<>();
        for (Line l : lines(call, p, uid)) {
            StoreQuote q = byStore.computeIfAbsent(lng(l.sku.goods, "store_id"), k -> new StoreQuote());
            q.storeId = lng(l.sku.goods, "store_id");
            q.lines.add(l);
            q.amount = q.amount.add(l.sku.price.multiply(BigDecimal.valueOf(l.num)));
            quote.goodsNum += l.num;
        }
        Map<Long, Map<String, Object>> choices = storeChoices(orderJson);
        for (StoreQuote q : byStore.values()) {
            Map<Long, Long> pieces = new LinkedHashMap<>();
            Map<Long, Map<String, Object>> goodsOf = new LinkedHashMap<>();
            for (Line l : q.lines) {
                pieces.merge(l.sku.commonId(), l.num, Long::sum);
                goodsOf.put(l.sku.commonId(), l.sku.goods);
            }
            for (Map.Entry<Long, Long> e : pieces.entrySet()) {
                q.freight = q.freight.add(MallBuy.freight(store, goodsOf.get(e.getKey()), e.getValue()));
            }
            for (Map<String, Object> rid : MallBuy.heldCoupons(store, uid, q.storeId)) {
                if (MallBuy.usable(rid, q.amount, q.commonIds())) {
                    q.available.add(rid);
                }
            }
            Map<String, Object> choice = choices.get(q.storeId);
            long chosen = choice == null ? 0 : lng(choice, "use_coupon_rid");
            if (choice != null && choice.get("use_coupon_rid") != null && String.valueOf(choice.get("use_coupon_rid")).startsWith("-")) {
                chosen = -1;
            }
            q.memo = choice == null ? "" : text(choice, "memo");
            if (chosen > 0) {
                Map<String, Object> rid = store.get("user_coupons", chosen);
                if (rid == null || lng(rid, "uid") != uid || lng(rid, "store_id") != q.storeId
                        || !MallBuy.usable(rid, q.amount, q.commonIds())) {
                    throw new ApiError("优惠券不可用");
                }
                q.coupon = rid;
            } else if (chosen == 0) {
                q.coupon = MallBuy.bestCoupon(store, uid, q.storeId, q.amount, q.commonIds());
            }
            q.couponPrice = q.coupon == null ? BigDecimal.ZERO : MallBuy.couponPrice(q.coupon).min(q.amount);
            quote.stores.add(q);
        }
        // The platform's coupons (store 0) take the whole order; the discount is kept on the first store.
        BigDecimal afterStores = quote.sum(q -> q.amount.subtract(q.couponPrice));
        Set<Long> allIds = new LinkedHashSet<>();
        for (StoreQuote q : quote.stores) {
            allIds.addAll(q.commonIds());
        }
        for (Map<String, Object> rid : MallBuy.heldCoupons(store, uid, 0)) {
            (MallBuy.usable(rid, afterStores, allIds) ? quote.platAvailable : quote.platNotAvailable).add(rid);
        }
        long platRid = Store.asLong(p.get("use_plat_coupon_rid"));
        if (platRid > 0) {
            Map<String, Object> rid = store.get("user_coupons", platRid);
            if (rid == null || lng(rid, "uid") != uid || lng(rid, "store_id") != 0 || !MallBuy.usable(rid, afterStores, allIds)) {
                throw new ApiError("平台优惠券不可用");
            }
            quote.platCoupon = rid;
        } else if (platRid == 0) {
            quote.platCoupon = MallBuy.bestCoupon(store, uid, 0, afterStores, allIds);
        }
        if (quote.platCoupon != null) {
            StoreQuote first = quote.stores.get(0);
            first.platPrice = MallBuy.couponPrice(quote.platCoupon).min(first.amount.subtract(first.couponPrice));
        }
        return quote;
    }

    private static Map<String, Object> chosenAddress(Store store, long uid, long selected) {
        if (selected > 0) {
            Map<String, Object> row = store.get("addresses", selected);
            if (row != null && lng(row, "uid") == uid) {
                return row;
            }
        }
        List<Map<String, Object>> rows = addressRows(store, uid);
        return rows.isEmpty() ? null : rows.get(0);
    }

    private Object confirmOrder(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        Quote quote = quote(call, call.params(), uid, call.param("send_ord"));
        List<Object> stores = new ArrayList<>();
        for (StoreQuote q : quote.stores) {
            Map<String, Object> shop = MallBuy.store(store, q.storeId);
            Map<String, Object> s = new LinkedHashMap<>();
            s.put("store_id", q.storeId);
            s.put("store_name", MallBuy.storeName(shop));
            s.put("seller_uid", lng(shop, "uid"));
            s.put("buyer_uid", uid);
            List<Object> goods = new ArrayList<>();
            List<Long> goodsIds = new ArrayList<>();
            for (Line l : q.lines) {
                Map<String, Object> g = MallBuy.goodsLine(store, l.sku, l.num, uid);
                g.put("cart_id", l.cartId);
                goods.add(g);
                goodsIds.add(l.sku.id);
            }
            s.put("goods_ids", MallBuy.join(goodsIds));
            s.put("goods_list", goods);
            s.put("total_price", num(q.amount));
            s.put("total_price_format", fmt(q.amount));
            s.put("total_amount", num(q.total()));
            s.put("total_amount_format", fmt(q.total()));
            s.put("delivery_fee", cents(q.freight));
            s.put("delivery_fee_format", fmt(q.freight));
            s.put("coupon_price", cents(q.couponPrice));
            s.put("coupon_price_format", fmt(q.couponPrice));
            s.put("platform_coupon_price", cents(q.platPrice));
            s.put("platform_coupon_price_format", fmt(q.platPrice));
            s.put("sum_coupon_price", cents(q.couponPrice.add(q.platPrice)));
            s.put("sum_coupon_price_format", fmt(q.couponPrice.add(q.platPrice)));
            s.put("coupon_rids", q.coupon == null ? "" : String.valueOf(lng(q.coupon, "id")));
            s.put("memo", q.memo);
            s.put("freight_status", 0);
            List<Object> available = new ArrayList<>();
            for (Map<String, Object> rid : q.available) {
                available.add(MallBuy.ridView(store, rid));
            }
            s.put("available_coupon", available);
            s.put("solution_coupon", q.coupon == null ? null : MallBuy.ridView(store, q.coupon));
            stores.add(s);
        }
        BigDecimal goodsSum = quote.sum(q -> q.amount);
        BigDecimal freight = quote.sum(q -> q.freight);
        BigDecimal off = quote.sum(q -> q.couponPrice.add(q.platPrice));
        BigDecimal total = quote.sum(StoreQuote::total);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("sum_total_price", num(goodsSum));
        data.put("sum_total_price_format", fmt(goodsSum));
        data.put("sum_total_delivery_fee", cents(freight));
        data.put("sum_total_delivery_fee_format", fmt(freight));
        data.put("sum_total_coupon_price", cents(off));
        data.put("sum_total_coupon_price_format", fmt(off));
        data.put("sum_total_amount", num(total));
        data.put("sum_total_amount_format", fmt(total));
        data.put("sum_goods_num", quote.goodsNum);
        data.put("store_goods_list", stores);
        List<Object> platAvailable = new ArrayList<>();
        for (Map<String, Object> rid : quote.platAvailable) {
            platAvailable.add(MallBuy.ridView(store, rid));
        }
        List<Object> platNot = new ArrayList<>();
        for (Map<String, Object> rid : quote.platNotAvailable) {
            platNot.add(MallBuy.ridView(store, rid));
        }
        data.put("plat_available_coupon", platAvailable);
        data.put("plat_not_available_coupon", platNot);
        data.put("plat_solution_coupon", quote.platCoupon == null ? null : MallBuy.ridView(store, quote.platCoupon));
        Map<String, Object> address = chosenAddress(store, uid, call.number("selected_id", 0));
        data.put("user_address_info", address == null ? null : addressView(address));
        data.put("address_count", store.count("addresses", r -> lng(r, "uid") == uid));
        return data;
    }

    /**
     * One order per store of the lines, at the prices and coupons of the quote; the coupons are
     * taken, the ordered cart lines removed. The orders wait for payment (status 10) under one out_sn.
     */
    private Object submitOrder(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        synchronized (MallBuy.class) {
            Map<String, Object> address = store.get("addresses", call.number("add_id", 0));
            if (address == null || lng(address, "uid") != uid) {
                throw new ApiError("请选择收货地址");
            }
            Quote quote = quote(call, call.params(), uid, call.param("order_json"));
            String outSn = sn("8");
            List<Long> orderIds = new ArrayList<>();
            List<Long> cartIds = new ArrayList<>();
            long groupId = 0;
            for (StoreQuote q : quote.stores) {
                List<Object> items = new ArrayList<>();
                for (Line l : q.lines) {
                    items.add(Store.row("goods_id", l.sku.id, "spec_id", l.sku.id, "goods_commonid", l.sku.commonId(),
                            "goods_name", text(l.sku.goods, "title", "goods_name"), "goods_tag", l.sku.name,
                            "spec_name", l.sku.name, "goods_image", MallBuy.image(l.sku.goods),
                            "price", num(l.sku.price), "goods_price", num(l.sku.price), "num", l.num, "goods_num", l.num,
                            "freight", num(MallBuy.freight(store, l.sku.goods, l.num))));
                    if (l.cartId > 0) {
                        cartIds.add(l.cartId);
                    }
                }
                Map<String, Object> shop = MallBuy.store(store, q.storeId);
                long orderId = store.insert("orders", Store.row("order_sn", sn("6"), "out_sn", outSn, "buyer_uid", uid,
                        "seller_uid", MallBuy.sellerUid(store, q.lines.get(0).sku.goods), "store_id", q.storeId,
                        "store_name", MallBuy.storeName(shop), "items", items, "goods_amount", num(q.amount),
                        "freight", num(q.freight), "coupon_rid", q.coupon == null ? 0 : lng(q.coupon, "id"),
                        "coupon_price", num(q.couponPrice),
                        "plat_coupon_rid", q.platPrice.signum() > 0 ? lng(quote.platCoupon, "id") : 0,
                        "plat_coupon_price", num(q.platPrice), "total", num(q.total()), "memo", q.memo,
                        "address", addressView(address), "status", 10, "evaluate_status", 0, "return_status", 0,
                        "payment_code", "", "add_time", StandInServer.now(), "payment_time", 0, "shipping_time", 0,
                        "finished_time", 0, "buyer_del", 0, "seller_del", 0));
                orderIds.add(orderId);
                groupId = MallExtrasModule.groupOrder(store, call.params(), uid, orderId, q.lines.get(0).sku.id, q.lines.get(0).sku.commonId());
                if (q.coupon != null) {
                    useCoupon(store, lng(q.coupon, "id"), orderId);
                }
                if (q.platPrice.signum() > 0) {
                    useCoupon(store, lng(quote.platCoupon, "id"), orderId);
                }
            }
            store.delete("carts", r -> lng(r, "uid") == uid && cartIds.contains(lng(r, "id")));
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("status", 1);
            body.put("msg", "下单成功");
            body.put("out_sn", outSn);
            body.put("tourdiy_group_id", groupId > 0 ? String.valueOf(groupId) : "");
            body.put("data", Store.row("out_sn", outSn, "order_ids", MallBuy.join(orderIds)));
            return Reply.raw(body);
        }
    }

    private static void useCoupon(Store store, long rid, long orderId) throws ApiError {
        Map<String, Object> row = store.get("user_coupons", rid);
        if (row == null || lng(row, "status") != 0) {
            throw new ApiError("优惠券已使用");
        }
        store.update("user_coupons", rid, Store.row("status", 1, "order_id", orderId, "use_time", StandInServer.now()));
    }

    private static String sn(String prefix) {
        return prefix + System.currentTimeMillis() + String.format("%04d", (int) (Math.random() * 10000));
    }

    // ---- orders ----

    private static Map<String, Object> orderView(Store store, Map<String, Object> order, long viewer) {
        Map<String, Object> o = new LinkedHashMap<>();
        long id = lng(order, "id");
        o.put("order_id", String.valueOf(id));
        o.put("order_sn", text(order, "order_sn"));
        o.put("out_sn", text(order, "out_sn"));
        o.put("store_id", lng(order, "store_id"));
        o.put("store_name", text(order, "store_name"));
        o.put("seller_uid", lng(order, "seller_uid"));
        o.put("buyer_uid", lng(order, "buyer_uid"));
        o.put("order_type", 0);
        o.put("payment_code", text(order, "payment_code"));
        o.put("order_status", lng(order, "status"));
        o.put("evaluate_status", lng(order, "evaluate_status"));
        o.put("return_status", lng(order, "return_status"));
        o.put("total_amount", fmt(money(order.get("total"))));
        o.put("total_price", fmt(money(order.get("goods_amount"))));
        o.put("delivery_fee", fmt(money(order.get("freight"))));
        o.put("coupon_rids", lng(order, "coupon_rid") == 0 ? "" : String.valueOf(lng(order, "coupon_rid")));
        o.put("coupon_price", fmt(money(order.get("coupon_price"))));
        BigDecimal plat = money(order.get("plat_coupon_price"));
        o.put("platform_coupon_price", plat.signum() == 0 ? "" : fmt(plat));
        o.put("has_platform_coupon", plat.signum() == 0 ? 0 : 1);
        o.put("memo", text(order, "memo"));
        for (String t : new String[]{"add_time", "payment_time", "shipping_time", "finished_time"}) {
            o.put(t, lng(order, t));
        }
        o.put("now_time", StandInServer.now());
        o.put("shipping_count", store.count("order_shippings", r -> lng(r, "order_id") == id));
        o.put("group", viewer == lng(order, "seller_uid") && viewer != lng(order, "buyer_uid") ? 2 : 1);
        o.put("buyer_info", MallBuy.userInfo(store, lng(order, "buyer_uid")));
        o.put("seller_info", MallBuy.userInfo(store, lng(order, "seller_uid")));
        Map<String, Object> shop = MallBuy.store(store, lng(order, "store_id"));
        Map<String, Object> storeInfo = new LinkedHashMap<>();
        storeInfo.put("store_id", lng(order, "store_id"));
        storeInfo.put("store_name", text(order, "store_name"));
        storeInfo.put("uid", lng(order, "seller_uid"));
        storeInfo.put("tel", text(shop, "tel", "phone"));
        o.put("store_info", storeInfo);
        Map<String, Object> address = MallBuy.map(order.get("address"));
        Map<String, Object> logistics = new LinkedHashMap<>();
        logistics.put("order_id", String.valueOf(id));
        logistics.put("reciver_name", text(address, "real_name"));
        logistics.put("reciver_mobile", text(address, "mobile"));
        logistics.put("reciver_info", text(address, "area_title_0") + text(address, "area_title_1")
                + text(address, "area_title_2") + text(address, "area_title_3") + text(address, "address"));
        o.put("logistical_info", logistics);
        List<Object> goods = new ArrayList<>();
        List<Long> goodsIds = new ArrayList<>();
        for (Object item : MallBuy.list(order.get("items"))) {
            Map<String, Object> it = MallBuy.map(item);
            goods.add(itemView(order, it));
            goodsIds.add(lng(it, "goods_id"));
        }
        o.put("goods_ids", MallBuy.join(goodsIds));
        o.put("goods_list", goods);
        o.put("pay_tip_txt", "");
        return o;
    }

    /** An item of an order as the app's GoodsListBean. */
    private static Map<String, Object> itemView(Map<String, Object> order, Map<String, Object> it) {
        BigDecimal price = money(it.get("price"));
        long n = lng(it, "num");
        Map<String, Object> g = new LinkedHashMap<>();
        g.put("order_id", lng(order, "id"));
        g.put("goods_id", lng(it, "goods_id"));
        g.put("goods_commonid", lng(it, "goods_commonid"));
        g.put("goods_name", text(it, "goods_name"));
        g.put("goods_tag", text(it, "goods_tag"));
        g.put("goods_price", fmt(price));
        g.put("goods_price_format", fmt(price));
        g.put("goods_num", n);
        g.put("goods_image", text(it, "goods_image"));
        g.put("goods_image_url", text(it, "goods_image"));
        g.put("sub_total", fmt(price.multiply(BigDecimal.valueOf(n))));
        g.put("freight_result", money(it.get("freight")).signum() == 0 ? "0" : "1");
        g.put("delivery_fee_format", fmt(money(it.get("freight"))));
        g.put("store_id", lng(order, "store_id"));
        return g;
    }

    /** The store ids of a user's shop(s). */
    private static List<Long> shopIds(Store store, long uid) {
        List<Long> ids = new ArrayList<>();
        for (Map<String, Object> s : store.where("stores", r -> lng(r, "uid") == uid)) {
            ids.add(lng(s, "id"));
        }
        return ids;
    }

    private static boolean isSeller(Store store, Map<String, Object> order, long uid) {
        return lng(order, "seller_uid") == uid || shopIds(store, uid).contains(lng(order, "store_id"));
    }

    /**
     * person_status 1: the user's orders as buyer, 2: as seller; order_status 0 all, 10, 20, 30 as
     * they are, 50 done but not reviewed; keyword in the goods names or the order number; max_id is
     * how many the app has (newest first).
     */
    private Object orderList(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        boolean seller = call.number("person_status", 1) == 2;
        long status = call.number("order_status", 0);
        String keyword = call.param("keyword").trim();
        List<Long> shops = shopIds(store, uid);
        List<Map<String, Object>> rows = store.where("orders", r -> seller
                ? (lng(r, "seller_uid") == uid || shops.contains(lng(r, "store_id"))) && lng(r, "seller_del") == 0
                : lng(r, "buyer_uid") == uid && lng(r, "buyer_del") == 0);
        Collections.reverse(rows);
        List<Object> page = new ArrayList<>();
        long skip = call.number("max_id", 0);
        int matched = 0;
        for (Map<String, Object> r : rows) {
            long s = lng(r, "status");
            boolean statusOk = status == 0 || (status == 50 ? s == 40 && lng(r, "evaluate_status") == 0 : s == status);
            boolean keywordOk = keyword.isEmpty() || text(r, "order_sn").contains(keyword)
                    || String.valueOf(r.get("items")).contains(keyword);
            if (statusOk && keywordOk) {
                if (matched++ >= skip && page.size() < PAGE) {
                    page.add(orderView(store, r, uid));
                }
            }
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", 1);
        body.put("msg", "");
        body.put("order_list", page);
        body.put("wait_send_count", rows.stream().filter(r -> lng(r, "status") == 20).count());
        body.put("wait_confirm_count", rows.stream().filter(r -> lng(r, "status") == 30).count());
        return Reply.raw(body);
    }

    private static Map<String, Object> ownOrder(Call call, long uid) throws ApiError {
        Map<String, Object> order = call.store().get("orders", call.number("order_id", 0));
        if (order == null || (lng(order, "buyer_uid") != uid && !isSeller(call.store(), order, uid))) {
            throw new ApiError("订单不存在");
        }
        return order;
    }

    private Object orderInfo(Call call) throws ApiError {
        long uid = call.requireUid();
        return orderView(call.store(), ownOrder(call, uid), uid);
    }

    /** Closes an unpaid order (buyer or seller) and gives its coupons back. */
    private Object orderCancel(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        synchronized (MallBuy.class) {
            Map<String, Object> order = ownOrder(call, uid);
            if (lng(order, "status") != 10) {
                throw new ApiError("只能取消未付款的订单");
            }
            store.update("orders", lng(order, "id"), Store.row("status", 0, "cancel_cause", call.param("cause"),
                    "cancel_uid", uid, "cancel_time", StandInServer.now()));
            for (String key : new String[]{"coupon_rid", "plat_coupon_rid"}) {
                long rid = lng(order, key);
                if (rid > 0) {
                    store.update("user_coupons", rid, Store.row("status", 0, "order_id", 0, "use_time", 0));
                }
            }
        }
        return Reply.ok(null, "取消订单成功");
    }

    /** Removes a closed or finished order from the caller's list. */
    private Object orderDelete(Call call) throws ApiError {
        long uid = call.requireUid();
        Map<String, Object> order = ownOrder(call, uid);
        long s = lng(order, "status");
        if (s != 0 && s != 40) {
            throw new ApiError("只能删除已关闭或已完成的订单");
        }
        call.store().update("orders", lng(order, "id"),
                Store.row(lng(order, "buyer_uid") == uid ? "buyer_del" : "seller_del", 1));
        return Reply.ok(null, "删除订单成功");
    }

    private Object buyerRemind(Call call) throws ApiError {
        long uid = call.requireUid();
        Map<String, Object> order = ownOrder(call, uid);
        if (lng(order, "status") != 20) {
            throw new ApiError("订单不是待发货状态");
        }
        if (StandInServer.now() - lng(order, "buyer_remind_time") < 24 * 3600) {
            throw new ApiError("今天已经提醒过卖家了");
        }
        call.store().update("orders", lng(order, "id"), Store.row("buyer_remind_time", StandInServer.now()));
        return Reply.ok(null, "提醒成功");
    }

    private Object buyerExtended(Call call) throws ApiError {
        long uid = call.requireUid();
        Map<String, Object> order = ownOrder(call, uid);
        if (lng(order, "status") != 30 || lng(order, "buyer_uid") != uid) {
            throw new ApiError("只有待收货的订单可以延长收货");
        }
        if (lng(order, "extended_num") > 0) {
            throw new ApiError("每个订单只能延长一次收货");
        }
        call.store().update("orders", lng(order, "id"), Store.row("extended_num", 1, "buyer_extended_time", StandInServer.now()));
        return Reply.ok(null, "延长收货成功");
    }

    /** The buyer confirms receipt with the pay password; the seller is paid the order's total. */
    private Object orderFinish(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        synchronized (MallBuy.class) {
            Map<String, Object> order = ownOrder(call, uid);
            if (lng(order, "buyer_uid") != uid || lng(order, "status") != 30) {
                throw new ApiError("订单不是待收货状态");
            }
            if (lng(order, "return_status") == 1) {
                throw new ApiError("订单正在售后中");
            }
            MallBuy.checkPayPassword(store, uid, call.param("password"));
            store.update("orders", lng(order, "id"), Store.row("status", 40, "finished_time", StandInServer.now()));
            MallBuy.credit(store, lng(order, "seller_uid"), money(order.get("total")), "订单收入",
                    String.valueOf(lng(order, "id")));
        }
        return Reply.ok(null, "确认收货成功");
    }

    // ---- paying ----

    /** The ways to pay: the balance, then WeChat and Alipay (through their payment services). */
    private Object payWays(Call call) throws ApiError {
        long uid = call.requireUid();
        BigDecimal balance = money(MallBuy.wallet(call.store(), uid).get("balance"));
        List<Object> list = new ArrayList<>();
        list.add(Store.row("paycode", "yulin_pay", "pay_name", "余额支付", "pay_icon", "",
                "pay_desc", "可用余额¥" + fmt(balance)));
        list.add(Store.row("paycode", "wx", "pay_name", "微信支付", "pay_icon", "", "pay_desc", "微信安全支付"));
        list.add(Store.row("paycode", "alipay", "pay_name", "支付宝支付", "pay_icon", "", "pay_desc", "支付宝安全支付"));
        long storeId = call.number("store_id", 0);
        if (storeId > 0 && call.store().find("store_bank_cards", "store_id", storeId) != null) {
            list.add(Store.row("paycode", "bank_pay", "pay_name", "银行转账", "pay_icon", "", "pay_desc", "转账至卖家银行账户"));
        }
        return list;
    }

    private Object checkPayPassword(Call call) throws ApiError {
        long uid = call.requireUid();
        if (!MallBuy.hasPayPassword(call.store(), uid)) {
            throw new ApiError("请先设置支付密码");
        }
        return Reply.ok(null, "已设置支付密码");
    }

    /** The unpaid orders a payment is for: one order (order_sn) or all of a submit (out_sn). */
    private static List<Map<String, Object>> ordersToPay(Store store, long uid, String outSn, String orderSn, String orderIds)
            throws ApiError {
        List<Map<String, Object>> orders;
        if (!orderIds.isEmpty()) {
            List<Long> ids = MallBuy.ids(orderIds);
            orders = store.where("orders", r -> ids.contains(lng(r, "id")));
        } else if (!orderSn.isEmpty()) {
            orders = store.where("orders", r -> orderSn.equals(text(r, "order_sn")));
        } else {
            orders = store.where("orders", r -> !outSn.isEmpty() && outSn.equals(text(r, "out_sn")));
        }
        orders.removeIf(r -> lng(r, "buyer_uid") != uid);
        if (orders.isEmpty()) {
            throw new ApiError("订单不存在");
        }
        for (Map<String, Object> o : orders) {
            if (lng(o, "status") != 10) {
                throw new ApiError(lng(o, "status") == 0 ? "订单已关闭" : "订单已支付");
            }
        }
        return orders;
    }

    private static BigDecimal totalOf(List<Map<String, Object>> orders) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Map<String, Object> o : orders) {
            sum = sum.add(money(o.get("total")));
        }
        return sum;
    }

    private static List<Long> idsOf(List<Map<String, Object>> orders) {
        List<Long> ids = new ArrayList<>();
        for (Map<String, Object> o : orders) {
            ids.add(lng(o, "id"));
        }
        return ids;
    }

    /**
     * Starts paying: for the balance the amount and orders to confirm with the pay password; for
     * WeChat a prepay order (payStep1), for other ways a Ping++ charge. These wait for the
     * payment service; nothing is paid here.
     */
    private Object payStep1(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        Map<String, String> p = MallBuy.payParams(call);
        String paycode = String.valueOf(p.getOrDefault("paycode", ""));
        String orderSn = "2".equals(p.get("from")) ? String.valueOf(p.getOrDefault("order_sn", "")) : "";
        List<Map<String, Object>> orders = ordersToPay(store, uid, String.valueOf(p.getOrDefault("out_sn", "")),
                orderSn.equals("null") ? "" : orderSn, "");
        BigDecimal amount = totalOf(orders);
        String orderIds = MallBuy.join(idsOf(orders));
        String payNo = sn("9");
        if (paycode.equals("yulin_pay")) {
            return Store.row("amount", fmt(amount), "order_ids", orderIds, "order_no", payNo);
        }
        if (!paycode.equals("wx") && !paycode.equals("alipay")) {
            throw new ApiError("不支持的支付方式");
        }
        store.insert("payments", Store.row("pay_no", payNo, "uid", uid, "order_ids", orderIds, "paycode", paycode,
                "amount", num(amount), "status", 0, "ctime", StandInServer.now()));
        if (paycode.equals("wx")) {
            String nonce = call.server().hex(16);
            String prepay = "wx" + call.server().hex(12);
            // WeChat Pay signs these fields with the merchant key and issues the prepayid from its
            // own order service. Here no WeChat call is made, and the prepayid, noncestr and sign
            // are only random hex, so the sign is not a signature over the other fields.
            return Store.row("appid", "wx_standin_app", "partnerid", "standin_mch", "prepayid", prepay,
                    "noncestr", nonce, "timestamp", String.valueOf(StandInServer.now()),
                    "sign", call.server().hex(16), "package", "Sign=WXPay", "out_trade_no", payNo);
        }
        // Unlike a charge created by the payment service, this one is built locally without
        // contacting any service. It stays unpaid and carries no channel credential the app could
        // pay with.
        Map<String, Object> charge = new LinkedHashMap<>();
        charge.put("id", "ch_" + call.server().hex(12));
        charge.put("object", "charge");
        charge.put("channel", paycode);
        charge.put("order_no", payNo);
        charge.put("amount", amount.movePointRight(2).longValue());
        charge.put("currency", "cny");
        charge.put("paid", false);
        return charge;
    }

    /**
     * Pays orders (order_id: their ids) with the balance: the pay password, then the balance, then
     * the stock; the buyer's balance falls by the orders' total, the stock by what was bought.
     */
    private Object payWithBalance(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        Map<String, String> p = MallBuy.payParams(call);
        synchronized (MallBuy.class) {
            List<Map<String, Object>> orders = ordersToPay(store, uid, "", "", String.valueOf(p.getOrDefault("order_id", "")));
            BigDecimal amount = totalOf(orders);
            if (p.get("amount") != null && !p.get("amount").isEmpty() && money(p.get("amount")).compareTo(amount) != 0) {
                throw new ApiError("支付金额与订单不符");
            }
            MallBuy.checkPayPassword(store, uid, String.valueOf(p.getOrDefault("input_password", "")));
            if (money(MallBuy.wallet(store, uid).get("balance")).compareTo(amount) < 0) {
                throw new ApiError(-3, "您的余额不足，请选择其他支付方式");
            }
            for (Map<String, Object> o : orders) {
                for (Object item : MallBuy.list(o.get("items"))) {
                    MallBuy.Sku sku = MallBuy.sku(store, lng(MallBuy.map(item), "goods_id"));
                    if (sku == null || sku.stock < lng(MallBuy.map(item), "num")) {
                        throw new ApiError("商品“" + text(MallBuy.map(item), "goods_name") + "”库存不足");
                    }
                }
            }
            List<Long> ids = idsOf(orders);
            MallBuy.debit(store, uid, amount, "商城订单支付", MallBuy.join(ids));
            for (Map<String, Object> o : orders) {
                for (Object item : MallBuy.list(o.get("items"))) {
                    MallBuy.changeStock(store, lng(MallBuy.map(item), "goods_id"), -lng(MallBuy.map(item), "num"));
                }
                store.update("orders", lng(o, "id"), Store.row("status", 20, "payment_code", "yulin_pay",
                        "payment_time", StandInServer.now()));
                MallExtrasModule.groupPaid(store, lng(o, "id"));
            }
            store.insert("payments", Store.row("pay_no", p.getOrDefault("order_no", sn("9")), "uid", uid,
                    "order_ids", MallBuy.join(ids), "paycode", "yulin_pay", "amount", num(amount), "status", 1,
                    "ctime", StandInServer.now()));
        }
        return Reply.ok(null, "支付成功");
    }

    /** Whether every order of out_sn is paid. */
    private Object payStatus(Call call) throws ApiError {
        long uid = call.requireUid();
        String outSn = call.required("out_sn");
        List<Map<String, Object>> orders = call.store().where("orders",
                r -> outSn.equals(text(r, "out_sn")) && lng(r, "buyer_uid") == uid);
        if (orders.isEmpty()) {
            throw new ApiError("订单不存在");
        }
        for (Map<String, Object> o : orders) {
            if (lng(o, "status") == 10 || lng(o, "status") == 0) {
                throw new ApiError("订单未支付");
            }
        }
        return Reply.ok(null, "支付成功");
    }

    // ---- parcels ----

    /** A parcel of an order as the app's LogisticalInfoBean, with the items in it. */
    private static Map<String, Object> parcelView(Map<String, Object> order, Map<String, Object> parcel) {
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("shipping_id", lng(parcel, "id"));
        v.put("order_id", String.valueOf(lng(order, "id")));
        v.put("shipping_type", lng(parcel, "shipping_type"));
        v.put("shipping_express_id", lng(parcel, "shipping_express_id"));
        v.put("express_name", text(parcel, "express_name"));
        v.put("shipping_code", text(parcel, "shipping_code"));
        v.put("flight_num", text(parcel, "flight_num"));
        v.put("phone", text(parcel, "phone"));
        v.put("shipping_time", lng(parcel, "ctime"));
        Map<String, Object> address = MallBuy.map(order.get("address"));
        v.put("reciver_name", text(address, "real_name"));
        v.put("reciver_mobile", text(address, "mobile"));
        v.put("reciver_info", text(address, "area_title_0") + text(address, "area_title_1")
                + text(address, "area_title_2") + text(address, "area_title_3") + text(address, "address"));
        List<String> keys = new ArrayList<>();
        for (Object k : MallBuy.list(parcel.get("item_keys"))) {
            keys.add(String.valueOf(Store.asLong(k)));
        }
        List<Object> goods = new ArrayList<>();
        for (Object item : MallBuy.list(order.get("items"))) {
            Map<String, Object> it = MallBuy.map(item);
            if (keys.contains(String.valueOf(lng(it, "spec_id", "goods_id")))) {
                goods.add(itemView(order, it));
            }
        }
        v.put("goods_list", goods);
        return v;
    }

    private static Map<String, Object> parcelOrder(Call call, long orderId, long uid) throws ApiError {
        Map<String, Object> order = call.store().get("orders", orderId);
        if (order == null || (lng(order, "buyer_uid") != uid && !isSeller(call.store(), order, uid))) {
            throw new ApiError("订单不存在");
        }
        return order;
    }

    /** MallFullPackage/packageList (store_id: the order's id, as the app sends it): its parcels, newest first. */
    private Object packages(Call call) throws ApiError {
        long uid = call.requireUid();
        Map<String, Object> order = parcelOrder(call, call.number("store_id", 0), uid);
        List<Map<String, Object>> parcels = call.store().where("order_shippings", r -> lng(r, "order_id") == lng(order, "id"));
        Collections.reverse(parcels);
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> p : parcels) {
            list.add(parcelView(order, p));
        }
        return list;
    }

    /** MallFullPackage/packageInfo (package_id: a parcel). */
    private Object packageInfo(Call call) throws ApiError {
        long uid = call.requireUid();
        Map<String, Object> parcel = call.store().get("order_shippings", call.number("package_id", 0));
        if (parcel == null) {
            throw new ApiError("包裹不存在");
        }
        return parcelView(parcelOrder(call, lng(parcel, "order_id"), uid), parcel);
    }

    // ---- bank transfer ----

    /** How long after ordering the buyer may say the money was transferred. */
    static final long TRANSFER_SECONDS = 24 * 3600;

    /** The buyer's unpaid order (order_sn) whose shop takes transfers, and the shop's card. */
    private static Map<String, Object> transferOrder(Call call, long uid) throws ApiError {
        String orderSn = call.required("order_sn");
        Map<String, Object> order = call.store().find("orders", "order_sn", orderSn);
        if (order == null || lng(order, "buyer_uid") != uid) {
            throw new ApiError("订单不存在");
        }
        if (lng(order, "status") != 10) {
            throw new ApiError(lng(order, "status") == 0 ? "订单已关闭" : "订单已支付");
        }
        if (call.store().find("store_bank_cards", "store_id", lng(order, "store_id")) == null) {
            throw new ApiError("该店铺未开通银行转账");
        }
        return order;
    }

    private static String areaName(Store store, long areaId) {
        Map<String, Object> area = areaId == 0 ? null : store.find("areas", "area_id", areaId);
        return area == null ? "" : text(area, "title");
    }

    /** MallPayment/bankPay: what to transfer, the time left, and the seller's card (BankInfoDetailBean). */
    private Object bankTransferInfo(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        Map<String, Object> order = transferOrder(call, uid);
        Map<String, Object> card = store.find("store_bank_cards", "store_id", lng(order, "store_id"));
        Map<String, Object> bank = store.find("banks", "bank_id", lng(card, "bank_id"));
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("store_info", MallBrowseModule.storeData(store, lng(order, "store_id"), uid));
        d.put("amount_format", fmt(money(order.get("total"))));
        d.put("time_span", Math.max(0, lng(order, "add_time") + TRANSFER_SECONDS - StandInServer.now()));
        d.put("bank", Store.row("seller_uid", lng(order, "seller_uid"),
                "bank_name", bank == null ? text(card, "bank_name") : text(bank, "bank_name"),
                "bank_card_name", text(card, "bank_card_name"), "bank_card_number", text(card, "bank_card_number"),
                "open_bank_name", text(card, "open_bank_name"), "province_name", areaName(store, lng(card, "province")),
                "city_name", areaName(store, lng(card, "city")), "area_name", areaName(store, lng(card, "area")),
                "phone", text(card, "phone")));
        return d;
    }

    /**
     * MallPayment/buyerBankPay: the buyer says the money went to the seller's card in time; the
     * goods are held (stock taken) and the order waits for the seller's confirmation.
     */
    private Object buyerTransferred(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        synchronized (MallBuy.class) {
            Map<String, Object> order = transferOrder(call, uid);
            if (StandInServer.now() > lng(order, "add_time") + TRANSFER_SECONDS) {
                throw new ApiError("已超过转账时间，请重新下单");
            }
            for (Object item : MallBuy.list(order.get("items"))) {
                MallBuy.Sku sku = MallBuy.sku(store, lng(MallBuy.map(item), "goods_id"));
                if (sku == null || sku.stock < lng(MallBuy.map(item), "num")) {
                    throw new ApiError("商品“" + text(MallBuy.map(item), "goods_name") + "”库存不足");
                }
            }
            for (Object item : MallBuy.list(order.get("items"))) {
                MallBuy.changeStock(store, lng(MallBuy.map(item), "goods_id"), -lng(MallBuy.map(item), "num"));
            }
            store.update("orders", lng(order, "id"), Store.row("status", 11, "payment_code", "bank_pay",
                    "transfer_time", StandInServer.now()));
        }
        return Reply.ok(null, "已通知卖家确认收款");
    }

    /** MallOrder/bankPay (order_id: the order's number, as the app sends it): the seller confirms the transfer arrived. */
    private Object sellerConfirmsTransfer(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        String key = call.required("order_id");
        synchronized (MallBuy.class) {
            Map<String, Object> order = store.find("orders", "order_sn", key);
            if (order == null || !isSeller(store, order, uid)) {
                throw new ApiError("订单不存在");
            }
            if (lng(order, "status") != 11) {
                throw new ApiError("买家还未确认转账");
            }
            store.update("orders", lng(order, "id"), Store.row("status", 20, "payment_time", StandInServer.now()));
            MallExtrasModule.groupPaid(store, lng(order, "id"));
        }
        return Reply.ok(null, "确认收款成功");
    }

    // ---- after-sale ----

    private static Map<String, Object> refundView(Store store, Map<String, Object> r, long viewer) {
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("return_id", lng(r, "id"));
        v.put("order_id", lng(r, "order_id"));
        Map<String, Object> order = store.get("orders", lng(r, "order_id"));
        v.put("order_sn", lng(order, "order_sn"));
        v.put("return_sn", lng(r, "return_sn"));
        v.put("store_id", lng(r, "store_id"));
        v.put("store_name", text(order, "store_name"));
        v.put("buyer_uid", lng(r, "buyer_uid"));
        v.put("seller_uid", lng(r, "seller_uid"));
        v.put("return_amount", fmt(money(r.get("return_amount"))));
        v.put("return_type", lng(r, "return_type"));
        v.put("status", lng(r, "status"));
        v.put("buyer_note", text(r, "buyer_note"));
        v.put("seller_note", text(r, "seller_note"));
        v.put("attach_ids", text(r, "attach_ids"));
        // the time asked, as the detail shows it
        v.put("add_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new java.util.Date(lng(r, "add_time") * 1000)));
        v.put("seller_time", lng(r, "seller_time"));
        v.put("finished_time", lng(r, "finished_time"));
        v.put("order_info", order == null ? null : orderView(store, order, viewer));
        v.put("attachInfo", new ArrayList<>());
        return v;
    }

    /** The buyer asks for a refund (return_type 1 money only, 2 the goods sent back too) of a paid order. */
    private Object addAfterSale(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        synchronized (MallBuy.class) {
            Map<String, Object> order = store.get("orders", call.number("order_id", 0));
            if (order == null || lng(order, "buyer_uid") != uid) {
                throw new ApiError("订单不存在");
            }
            long s = lng(order, "status");
            if (s != 20 && s != 30 && s != 40) {
                throw new ApiError("该订单不能申请售后");
            }
            if (s == 40 && StandInServer.now() - lng(order, "finished_time") > 15 * 24 * 3600) {
                throw new ApiError("已超过售后期限");
            }
            if (lng(order, "return_status") == 1) {
                throw new ApiError("该订单已在售后中");
            }
            BigDecimal amount = money(call.required("return_amount"));
            if (amount.signum() <= 0 || amount.compareTo(money(order.get("total"))) > 0) {
                throw new ApiError("退款金额超出范围");
            }
            String note = call.param("buyer_note").trim();
            if (note.isEmpty()) {
                throw new ApiError("请填写售后原因");
            }
            long type = call.number("return_type", 1) == 2 ? 2 : 1;
            // return_amount and amount: the same, under the names both sides read
            long id = store.insert("refunds", Store.row("return_sn", Long.parseLong(sn("").substring(0, 15)),
                    "order_id", lng(order, "id"), "buyer_uid", uid, "seller_uid", lng(order, "seller_uid"),
                    "store_id", lng(order, "store_id"), "return_type", type, "return_amount", num(amount), "amount", num(amount),
                    "buyer_note", note, "attach_ids", call.param("attach_ids"), "video", call.param("video"),
                    "status", 10, "add_time", StandInServer.now(), "seller_time", 0, "finished_time", 0));
            store.update("orders", lng(order, "id"), Store.row("return_status", 1, "return_id", id));
            return Reply.ok(Store.row("return_id", id), "提交成功，请等待商家处理");
        }
    }

    /**
     * is_back (the tab): buyer 1 in progress, 2 done (refunded or closed); seller 3 waiting for
     * the seller, 4 in progress, 5 done. page of 10, newest first.
     */
    private Object afterSaleList(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        long tab = call.number("is_back", 1);
        List<Long> shops = shopIds(store, uid);
        List<Map<String, Object>> rows = store.where("refunds", r -> {
            long s = lng(r, "status");
            boolean done = s == 40 || s == 50;
            if (tab <= 2) {
                return lng(r, "buyer_uid") == uid && (tab == 1 ? !done : done);
            }
            boolean mine = lng(r, "seller_uid") == uid || shops.contains(lng(r, "store_id"));
            return mine && (tab == 3 ? s == 10 : tab == 4 ? s == 30 : done);
        });
        Collections.reverse(rows);
        long page = Math.max(1, call.number("page", 1));
        List<Object> list = new ArrayList<>();
        for (int i = (int) ((page - 1) * 10); i < rows.size() && i < page * 10; i++) {
            list.add(refundView(store, rows.get(i), uid));
        }
        return list;
    }

    private static Map<String, Object> ownRefund(Call call, long uid) throws ApiError {
        Store store = call.store();
        Map<String, Object> r = store.get("refunds", call.number("rec_id", call.number("return_id", 0)));
        if (r == null && call.number("order_id", 0) > 0) {
            List<Map<String, Object>> rows = store.where("refunds", x -> lng(x, "order_id") == Store.asLong(call.params().get("order_id")));
            r = rows.isEmpty() ? null : rows.get(rows.size() - 1);
        }
        if (r == null || (lng(r, "buyer_uid") != uid && lng(r, "seller_uid") != uid
                && !shopIds(store, uid).contains(lng(r, "store_id")))) {
            throw new ApiError("售后单不存在");
        }
        return r;
    }

    private Object afterSale(Call call) throws ApiError {
        long uid = call.requireUid();
        return refundView(call.store(), ownRefund(call, uid), uid);
    }

    /** The buyer withdraws a refund request the seller has not handled yet. */
    private Object cancelAfterSale(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        Map<String, Object> r = ownRefund(call, uid);
        if (lng(r, "buyer_uid") != uid || lng(r, "status") != 10) {
            throw new ApiError("该售后单不能撤销");
        }
        store.update("refunds", lng(r, "id"), Store.row("status", 50, "finished_time", StandInServer.now()));
        store.update("orders", lng(r, "order_id"), Store.row("return_status", 0));
        return Reply.ok(null, "撤销成功");
    }

    /**
     * The seller agrees (return_id): a money-only request (1), or one whose goods came back (2,
     * agreed before), pays the amount back to the buyer's balance (from the seller's when the
     * order was already settled) and closes the order once all it cost is refunded; a request
     * with goods to send back first waits for them (30).
     */
    private Object agreeAfterSale(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        synchronized (MallBuy.class) {
            Map<String, Object> r = store.get("refunds", call.number("return_id", call.number("order_id", 0)));
            if (r == null || (lng(r, "seller_uid") != uid && !shopIds(store, uid).contains(lng(r, "store_id")))) {
                throw new ApiError("售后单不存在");
            }
            long s = lng(r, "status");
            if (s == 10 && lng(r, "return_type") == 2) {
                store.update("refunds", lng(r, "id"), Store.row("status", 30, "seller_time", StandInServer.now()));
                return Reply.ok(null, "已同意，等待买家退货");
            }
            if (s != 10 && s != 30) {
                throw new ApiError("该售后单已处理");
            }
            Map<String, Object> order = store.get("orders", lng(r, "order_id"));
            BigDecimal amount = money(MallBuy.first(r, "amount", "return_amount"));
            if (lng(order, "status") == 40) {
                MallBuy.debit(store, lng(order, "seller_uid"), amount, "商城订单退款", String.valueOf(lng(order, "id")));
            }
            MallBuy.credit(store, lng(r, "buyer_uid"), amount, "商城订单退款", String.valueOf(lng(order, "id")));
            store.update("refunds", lng(r, "id"), Store.row("status", 40, "seller_time", StandInServer.now(),
                    "finished_time", StandInServer.now()));
            BigDecimal refunded = money(order.get("refund_amount")).add(amount);
            boolean whole = refunded.compareTo(money(order.get("total"))) >= 0;
            store.update("orders", lng(order, "id"), Store.row("return_status", 2, "refund_amount", num(refunded),
                    "status", whole ? 0 : lng(order, "status")));
        }
        return Reply.ok(null, "已同意退款");
    }
}
