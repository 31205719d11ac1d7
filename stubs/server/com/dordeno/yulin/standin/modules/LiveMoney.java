package com.dordeno.yulin.standin.modules;

import com.dordeno.yulin.standin.ApiError;
import com.dordeno.yulin.standin.Call;
import com.dordeno.yulin.standin.Reply;
import com.dordeno.yulin.standin.StandInServer;
import com.dordeno.yulin.standin.Store;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The wallet rows as the live and course modules use them (the wallet area owns the table):
 * wallets {uid, balance (yuan, a double), fish_coin (whole coins), pay_password (as the app sends
 * it)}; wallet_logs {uid, amount, balance, note, status, ctime}. Not a module.
 */
final class LiveMoney {

    private LiveMoney() {
    }

    static BigDecimal money(Object v) {
        if (v == null || String.valueOf(v).trim().isEmpty()) {
            return BigDecimal.ZERO.setScale(2);
        }
        return new BigDecimal(String.valueOf(v).trim()).setScale(2, RoundingMode.HALF_UP);
    }

    static String fmt(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** uid's wallet row, made empty on first use. */
    static Map<String, Object> wallet(Store store, long uid) {
        synchronized (LiveMoney.class) {
            Map<String, Object> w = store.find("wallets", "uid", uid);
            if (w == null) {
                store.insert("wallets", Store.row("uid", uid, "balance", 0.0, "fish_coin", 0, "pay_password", ""));
                w = store.find("wallets", "uid", uid);
            }
            return w;
        }
    }

    static long fishCoins(Store store, long uid) {
        Object v = wallet(store, uid).get("fish_coin");
        return v == null ? 0 : Store.asLong(v);
    }

    /** Takes coins from uid's fish coins; refused (status -3) when they don't cover it. What is left. */
    static long spendCoins(Store store, long uid, long coins) throws ApiError {
        synchronized (LiveMoney.class) {
            Map<String, Object> w = wallet(store, uid);
            long have = fishCoins(store, uid);
            if (have < coins) {
                throw new ApiError(-3, "龙币余额不足，请先充值");
            }
            store.update("wallets", Store.asLong(w.get("id")), Store.row("fish_coin", have - coins));
            return have - coins;
        }
    }

    /**
     * Pays amount from uid's balance: the pay password must be set and match, the balance cover it.
     * Logs the payment; the balance left.
     */
    static BigDecimal pay(Store store, long uid, BigDecimal amount, String password, String note) throws ApiError {
        synchronized (LiveMoney.class) {
            Map<String, Object> w = wallet(store, uid);
            String set = w.get("pay_password") == null ? "" : String.valueOf(w.get("pay_password"));
            if (set.isEmpty()) {
                throw new ApiError("请先设置支付密码");
            }
            if (!set.equals(password)) {
                throw new ApiError(-2, "支付密码错误");
            }
            BigDecimal balance = money(w.get("balance"));
            if (balance.compareTo(amount) < 0) {
                throw new ApiError(-3, "您的余额不足");
            }
            BigDecimal left = balance.subtract(amount);
            store.update("wallets", Store.asLong(w.get("id")), Store.row("balance", left.doubleValue()));
            store.insert("wallet_logs", Store.row("uid", uid, "amount", amount.negate().doubleValue(),
                    "balance", left.doubleValue(), "note", note, "status", "", "ctime", StandInServer.now()));
            return left;
        }
    }

    /** Pay/get_pay_code: the balance (with what is in it) and the outside ways. */
    static Object payWays(Call call) throws ApiError {
        long uid = call.requireUid();
        List<Object> list = new ArrayList<>();
        list.add(Store.row("paycode", "yulin_pay", "pay_name", "余额支付", "pay_icon", "",
                "pay_desc", "可用余额¥" + fmt(money(wallet(call.store(), uid).get("balance")))));
        list.add(Store.row("paycode", "wx", "pay_name", "微信支付", "pay_icon", "", "pay_desc", "微信安全支付"));
        list.add(Store.row("paycode", "alipay", "pay_name", "支付宝支付", "pay_icon", "", "pay_desc", "支付宝安全支付"));
        return list;
    }

    /** Order/check_user_pay_password: refused until the user has set a pay password. */
    static Object checkPayPassword(Call call) throws ApiError {
        Object set = wallet(call.store(), call.requireUid()).get("pay_password");
        if (set == null || String.valueOf(set).isEmpty()) {
            throw new ApiError("请先设置支付密码");
        }
        return Reply.ok(null, "已设置支付密码");
    }
}
