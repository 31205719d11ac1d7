package com.dordeno.yulin.standin.modules;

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

import static com.dordeno.yulin.standin.modules.Wallets.lng;
import static com.dordeno.yulin.standin.modules.Wallets.text;

/**
 * Acts of the pay screen and a few others no area served: a wallet recharge order
 * (Purse/recharge) and the charge a third-party payment takes (Pay/do_pay: type 701 a recharge by
 * its action_sn, 702 a second-hand order by its pay_sn; the charge stays unpaid, as every payment
 * stand-in answers unpaid), the seller's reminder to confirm receipt of a shipped mall order
 * (MallOrder/sellerRemind: once a day, a notice to the buyer), the pictures and videos of a
 * comment uploaded to the object store (Oss/attach_img_callback, attach_video_callback: filed as
 * attaches like a post's), and the circles by kind for a store picking its brands
 * (WeibaIndex/weibaIndex).
 * <p>
 * Table "recharges" (uid, action_sn, amount, paycode, status 0 unpaid / 1 paid, ctime). Reads
 * "sh_orders" (SecondHandOrderModule), "orders" (mall), "weibas" (CirclesModule), "attaches"
 * (PostingModule); sends "notices" (MessagesModule).
 */
public class PayExtrasModule implements Module {

    static final int PAY_RECHARGE = 701;
    static final int PAY_SECOND_HAND = 702;
    /** Seconds between two reminders of the same order. */
    static final long REMIND_GAP = 24 * 3600;

    @Override
    public void register(StandInServer server) {
        server.on("Purse/recharge", this::recharge);
        server.on("Pay/do_pay", this::doPay);
        server.on("MallOrder/sellerRemind", this::sellerRemind);
        server.on("Oss/attach_img_callback", PostingModule::imageCallback);
        server.on("Oss/attach_video_callback", PostingModule::videoCallback);
        server.on("WeibaIndex/weibaIndex", this::weibaIndex);
    }

    /** Purse/recharge (amount, paycode): files an unpaid recharge of the wallet; data.action_sn names it. */
    private Object recharge(Call call) throws ApiError {
        long uid = call.requireUid();
        BigDecimal amount = Wallets.amount(call.param("amount"));
        String paycode = call.param("paycode");
        if (!"wx".equals(paycode) && !"alipay".equals(paycode)) {
            throw new ApiError("不支持的充值方式");
        }
        String sn = "RC" + StandInServer.now() + call.server().hex(6);
        call.store().insert("recharges", Store.row("uid", uid, "action_sn", sn, "amount", Wallets.num(amount),
                "paycode", paycode, "status", 0, "ctime", StandInServer.now()));
        return Reply.ok(Store.row("action_sn", sn, "amount", Wallets.fmt(amount)), "充值订单已生成");
    }

    /**
     * Pay/do_pay (type, order_sn, paycode, add_id): the charge (data, the Ping++ object) that pays a
     * recharge (701, order_sn = its action_sn) or an unpaid second-hand order (702, order_sn = its
     * pay_sn) by WeChat or Alipay. The row stays unpaid: only the payment channel's notice would
     * settle it, and no channel runs here.
     */
    private Object doPay(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        String sn = call.param("order_sn");
        String paycode = call.param("paycode");
        if (!"wx".equals(paycode) && !"alipay".equals(paycode)) {
            throw new ApiError("不支持的支付方式");
        }
        long type = call.number("type", 0);
        if (type == PAY_RECHARGE) {
            Map<String, Object> r = sn.isEmpty() ? null : store.find("recharges", "action_sn", sn);
            if (r == null || lng(r, "uid") != uid) {
                throw new ApiError("充值订单不存在");
            }
            if (lng(r, "status") != 0) {
                throw new ApiError("充值订单已支付");
            }
            store.update("recharges", lng(r, "id"), Store.row("paycode", paycode));
            return Reply.ok(WalletModule.charge(call, sn, Wallets.money(r.get("amount")), paycode, "余额充值"));
        }
        if (type != PAY_SECOND_HAND) {
            throw new ApiError("订单类型不正确");
        }
        Map<String, Object> order = sn.isEmpty() ? null : store.find("sh_orders", "pay_sn", sn);
        if (order == null || lng(order, "buyer_uid") != uid) {
            throw new ApiError("订单不存在");
        }
        if (lng(order, "order_state") != SecondHandOrderModule.STATE_UNPAID) {
            throw new ApiError(lng(order, "order_state") == SecondHandOrderModule.STATE_CLOSED ? "订单已关闭" : "订单已支付");
        }
        BigDecimal total = SecondHand.money(order.get("order_price")).add(SecondHand.money(order.get("order_freight")));
        return Reply.ok(WalletModule.charge(call, sn, total, paycode, "二手交易订单" + text(order, "order_sn")));
    }

    /** MallOrder/sellerRemind (order_id): the seller of a shipped order reminds its buyer to confirm receipt. */
    private Object sellerRemind(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        Map<String, Object> order = store.get("orders", call.number("order_id", 0));
        if (order == null || lng(order, "seller_uid") != uid) {
            throw new ApiError("订单不存在");
        }
        if (ShopOrderModule.status(order) != 30) {
            throw new ApiError("订单不是待收货状态");
        }
        if (StandInServer.now() - lng(order, "seller_remind_time") < REMIND_GAP) {
            throw new ApiError("今天已经提醒过买家了");
        }
        store.update("orders", lng(order, "id"), Store.row("seller_remind_time", StandInServer.now()));
        MessagesModule.notify(store, lng(order, "buyer_uid"),
                "卖家提醒您确认收货，订单号：" + text(order, "order_sn"), "", "");
        return Reply.ok(null, "已提醒买家收货");
    }

    /** WeibaIndex/weibaIndex: the circles by kind (cid: 1 hobby, 3 brand), each kind {id, title, list}. */
    private Object weibaIndex(Call call) throws ApiError {
        long viewer = call.uid();
        Map<Long, List<Object>> kinds = new java.util.TreeMap<>();
        for (Map<String, Object> w : call.store().all("weibas")) {
            kinds.computeIfAbsent(lng(w, "cid"), k -> new ArrayList<>()).add(CirclesModule.weibaJson(call.store(), w, viewer));
        }
        List<Object> list = new ArrayList<>();
        for (Map.Entry<Long, List<Object>> kind : kinds.entrySet()) {
            String title = kind.getKey() == 3 ? "品牌圈" : "兴趣圈";
            list.add(Store.row("id", kind.getKey(), "title", title, "name", title, "list", kind.getValue()));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("weiba_list", list);
        return Reply.ok(data);
    }
    /**
     * The pictures a comment references by its attach_ids (a comma text or a list of ids of
     * "attaches"), as the app reads them (ModelImageAttach); ids of no picture are left out.
     */
    static List<Object> commentAttaches(Store store, Object attachIds) {
        List<Object> out = new ArrayList<>();
        Iterable<?> ids = attachIds instanceof Iterable ? (Iterable<?>) attachIds
                : java.util.Arrays.asList(String.valueOf(attachIds == null ? "" : attachIds).split(","));
        for (Object id : ids) {
            String key = String.valueOf(id).trim();
            Map<String, Object> a = key.matches("\\d+") ? store.get("attaches", Long.parseLong(key)) : null;
            if (a == null || !"image".equals(text(a, "kind"))) {
                continue;
            }
            String url = text(a, "url");
            out.add(Store.row("attach_id", lng(a, "id"), "attach_small", url, "attach_middle", url, "attach_big", url,
                    "attach_origin", url, "attach_origin_width", lng(a, "width"), "attach_origin_height", lng(a, "height")));
        }
        return out;
    }
}
