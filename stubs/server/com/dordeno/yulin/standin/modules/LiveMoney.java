package com.dordeno.yulin.standin.modules;

import com.dordeno.yulin.standin.ApiError;
import com.dordeno.yulin.standin.StandInServer;
import com.dordeno.yulin.standin.Store;

import java.math.BigDecimal;
import java.math.RoundingMode;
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
        return Wallets.wallet(store, uid);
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
}
