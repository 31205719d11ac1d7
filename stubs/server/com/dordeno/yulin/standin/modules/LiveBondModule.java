package com.dordeno.yulin.standin.modules;

import com.dordeno.yulin.standin.ApiError;
import com.dordeno.yulin.standin.Call;
import com.dordeno.yulin.standin.Module;
import com.dordeno.yulin.standin.Reply;
import com.dordeno.yulin.standin.StandInServer;
import com.dordeno.yulin.standin.Store;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The live-auction deposits (and the deposit a live-room bid asks for): a user's
 * deposit ("common", bond_type 1: needed to bid in a live room) and a seller's ("business",
 * bond_type 2). Rows of "live_auction_bonds" (uid, bond_type, amount, status 1 paid / 3 back in
 * the balance, pay_way, pay_time, back_time).
 * <p>
 * Auction/get_user_bond_info: what is paid of each (bond) and what is still to pay (payable_bond).
 * Auction/payBond (bond_type 1|2, paycode, input_password): the wallet balance pays with the pay
 * password (money moves for real); wx / alipay file a charge that stays unpaid. Auction/bond_to_balance
 * (to_balance_type 1, password): the user's deposit goes back into his balance, unless he leads a
 * lot under the hammer. The wallet rules (pay password tries, balance) are the auctions' ({@link AuctionRows}).
 */
public class LiveBondModule implements Module {

    /** What each deposit is: the user's to bid, the seller's to sell in live auctions. */
    static final BigDecimal USER_BOND = new BigDecimal(200);
    static final BigDecimal SELLER_BOND = new BigDecimal(2000);

    @Override
    public void register(StandInServer server) {
        server.on("Auction/get_user_bond_info", this::info);
        server.on("Auction/payBond", this::pay);
        server.on("Auction/bond_to_balance", this::toBalance);
    }

    @Override
    public void seed(StandInServer server, Store store) {
        store.insert("live_auction_bonds", Store.row("uid", 2, "bond_type", 1, "amount", USER_BOND.doubleValue(), "status", 1,
                "pay_way", "yulin_pay", "pay_time", StandInServer.now()));
    }

    private static List<Map<String, Object>> paid(Store store, long uid, long type) {
        return store.where("live_auction_bonds", b -> Store.asLong(b.get("uid")) == uid && Store.asLong(b.get("status")) == 1
                && Math.max(1, Store.asLong(b.get("bond_type"))) == type);
    }

    private static BigDecimal sum(List<Map<String, Object>> rows) {
        BigDecimal total = BigDecimal.ZERO;
        for (Map<String, Object> b : rows) {
            total = total.add(AuctionRows.money(b.get("amount")));
        }
        return total;
    }

    private static BigDecimal payable(Store store, long uid, long type) {
        BigDecimal left = (type == 2 ? SELLER_BOND : USER_BOND).subtract(sum(paid(store, uid, type)));
        return left.signum() > 0 ? left : BigDecimal.ZERO;
    }

    private static Map<String, Object> bondBean(Store store, long uid, long type) {
        return Store.row("bond", sum(paid(store, uid, type)).doubleValue(), "payable_bond", payable(store, uid, type).doubleValue());
    }

    private Object info(Call call) throws ApiError {
        long uid = call.requireUid();
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", 1);
        body.put("msg", "");
        body.put("common", bondBean(call.store(), uid, 1));
        body.put("business", bondBean(call.store(), uid, 2));
        return Reply.raw(body);
    }

    /** Pays what is still to pay of the deposit bond_type (1 user, 2 seller). */
    private Object pay(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        long type = call.number("bond_type", 0);
        if (type != 1 && type != 2) {
            throw new ApiError("保证金类型错误");
        }
        String paycode = call.param("paycode", "");
        synchronized (AuctionRows.class) {
            BigDecimal amount = payable(store, uid, type);
            if (amount.signum() == 0) {
                throw new ApiError("保证金已缴纳");
            }
            String note = type == 2 ? "直播拍卖商家保证金" : "直播拍卖保证金";
            if ("yulin_pay".equals(paycode)) {
                AuctionRows.checkPayPassword(store, uid, call.param("input_password", ""));
                AuctionRows.addBalance(store, uid, amount.negate(), note);
                store.insert("live_auction_bonds", Store.row("uid", uid, "bond_type", type, "amount", amount.doubleValue(),
                        "status", 1, "pay_way", paycode, "pay_time", StandInServer.now()));
                return Reply.ok(null, "支付成功");
            }
            if (!"wx".equals(paycode) && !"alipay".equals(paycode)) {
                throw new ApiError("请选择支付方式");
            }
            long id = store.insert("live_auction_bonds", Store.row("uid", uid, "bond_type", type, "amount", amount.doubleValue(),
                    "status", 0, "pay_way", paycode, "ctime", StandInServer.now()));
            return Reply.ok(WalletModule.charge(call, String.format("LB%010d", id), amount, paycode, note));
        }
    }

    /** The user's deposit back into his balance (the seller's goes back through the helper only). */
    private Object toBalance(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        if (call.number("to_balance_type", 0) != 1) {
            throw new ApiError(-4, "错误的提现类型");
        }
        AuctionRows.checkPayPassword(store, uid, call.param("password", ""));
        synchronized (AuctionRows.class) {
            List<Map<String, Object>> rows = paid(store, uid, 1);
            if (rows.isEmpty()) {
                throw new ApiError("暂无可提现的保证金");
            }
            if (store.count("auction_goods", g -> Store.asLong(g.get("live")) == 1 && Store.asLong(g.get("status")) == 2
                    && Store.asLong(g.get("last_auction_uid")) == uid) > 0) {
                throw new ApiError(205, "您有正在竞拍的拍品，暂不能提现");
            }
            for (Map<String, Object> b : rows) {
                store.update("live_auction_bonds", Store.asLong(b.get("id")), Store.row("status", 3, "back_time", StandInServer.now()));
            }
            AuctionRows.addBalance(store, uid, sum(rows), "直播拍卖保证金转入余额");
        }
        return Reply.ok(null, "提现成功");
    }
}
