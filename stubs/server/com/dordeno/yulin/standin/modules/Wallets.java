package com.dordeno.yulin.standin.modules;

import com.dordeno.yulin.standin.ApiError;
import com.dordeno.yulin.standin.Call;
import com.dordeno.yulin.standin.StandInServer;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.unit.AesUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The wallet rows shared by the wallet, VIP, check-in and growth modules (and read by the mall's
 * payment): money, the pay password and the protocol's hidden payload.
 *
 * <h3>Tables</h3>
 * wallets {uid, balance (yuan), fish_coin (龙币), fish_ticket (鱼票, gifts received), pay_password
 * (as the app sends it), pay_errors, pay_locked_until, pay_reset_until (an identity check lets the
 * password be set anew until then), wx_openid, wx_nickname}; wallet_logs {uid, amount (+/- yuan),
 * balance, note, status ("" = done), ctime}: the balance detail list.
 * <p>
 * A pay password wrong 5 times in a row locks paying for 24 hours (status -1); a wrong one is
 * status -2 with the tries left; too small a balance is status -3 (the app's wallet statuses).
 */
final class Wallets {

    static final int PAY_TRIES = 5;
    static final long LOCK_SECONDS = 24 * 3600;

    private Wallets() {
    }

    // ---- values ----

    static long lng(Map<String, Object> row, String key) {
        if (row == null) {
            return 0;
        }
        try {
            return Store.asLong(row.get(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String text(Map<String, Object> row, String key) {
        Object v = row == null ? null : row.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    /** A money value (yuan) of a row or a parameter; 0 when empty or no number. */
    static BigDecimal money(Object v) {
        if (v == null || String.valueOf(v).trim().isEmpty()) {
            return BigDecimal.ZERO.setScale(2);
        }
        try {
            return new BigDecimal(String.valueOf(v).trim()).setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO.setScale(2);
        }
    }

    /** An amount the user typed: a positive number of yuan with at most 2 decimals, or an error. */
    static BigDecimal amount(String v) throws ApiError {
        try {
            BigDecimal a = new BigDecimal(v.trim());
            if (a.signum() <= 0 || a.scale() > 2) {
                throw new ApiError("请输入正确的金额");
            }
            return a.setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            throw new ApiError("请输入正确的金额");
        }
    }

    static String fmt(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** A money value as kept in rows: a double of 2 decimals. */
    static double num(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    // ---- wallets ----

    /** The wallet row of uid, made empty when there is none. */
    static Map<String, Object> wallet(Store store, long uid) {
        synchronized (Wallets.class) {
            Map<String, Object> w = store.find("wallets", "uid", uid);
            if (w == null) {
                store.insert("wallets", Store.row("uid", uid, "balance", 0.0, "fish_coin", 0, "fish_ticket", 0,
                        "pay_password", "", "pay_errors", 0, "pay_locked_until", 0L));
                w = store.find("wallets", "uid", uid);
            }
            return w;
        }
    }

    static void update(Store store, long uid, Map<String, Object> values) {
        store.update("wallets", lng(wallet(store, uid), "id"), values);
    }

    static BigDecimal balance(Store store, long uid) {
        return money(wallet(store, uid).get("balance"));
    }

    static boolean hasPayPassword(Store store, long uid) {
        return !text(wallet(store, uid), "pay_password").isEmpty();
    }

    /**
     * Checks the pay password of uid: status -1 while locked (5 wrong in a row lock it for 24 h),
     * -2 when wrong (with the tries left).
     */
    static void checkPayPassword(Store store, long uid, String password) throws ApiError {
        synchronized (Wallets.class) {
            Map<String, Object> w = wallet(store, uid);
            long id = lng(w, "id");
            if (text(w, "pay_password").isEmpty()) {
                throw new ApiError("请先设置支付密码");
            }
            if (lng(w, "pay_locked_until") > StandInServer.now()) {
                throw new ApiError(-1, "密码错误超限，请24小时后再试或联系客服人员");
            }
            if (!text(w, "pay_password").equals(password)) {
                long errors = lng(w, "pay_errors") + 1;
                if (errors >= PAY_TRIES) {
                    store.update("wallets", id, Store.row("pay_errors", 0, "pay_locked_until", StandInServer.now() + LOCK_SECONDS));
                    throw new ApiError(-1, "密码错误超限，请24小时后再试或联系客服人员");
                }
                store.update("wallets", id, Store.row("pay_errors", errors));
                throw new ApiError(-2, "支付密码错误，您还可以输入" + (PAY_TRIES - errors) + "次");
            }
            store.update("wallets", id, Store.row("pay_errors", 0));
        }
    }

    /** Takes amount from uid's balance (status -3 when too little) and logs it under note. */
    static BigDecimal debit(Store store, long uid, BigDecimal amount, String note, String status) throws ApiError {
        synchronized (Wallets.class) {
            Map<String, Object> w = wallet(store, uid);
            BigDecimal balance = money(w.get("balance"));
            if (balance.compareTo(amount) < 0) {
                throw new ApiError(-3, "您的余额不足");
            }
            BigDecimal left = balance.subtract(amount);
            store.update("wallets", lng(w, "id"), Store.row("balance", num(left)));
            log(store, uid, amount.negate(), left, note, status);
            return left;
        }
    }

    /** Adds amount to uid's balance and logs it under note. */
    static BigDecimal credit(Store store, long uid, BigDecimal amount, String note) {
        synchronized (Wallets.class) {
            Map<String, Object> w = wallet(store, uid);
            BigDecimal left = money(w.get("balance")).add(amount);
            store.update("wallets", lng(w, "id"), Store.row("balance", num(left)));
            log(store, uid, amount, left, note, "");
            return left;
        }
    }

    private static void log(Store store, long uid, BigDecimal amount, BigDecimal balance, String note, String status) {
        store.insert("wallet_logs", Store.row("uid", uid, "amount", num(amount), "balance", num(balance),
                "note", note, "status", status, "ctime", StandInServer.now()));
    }

    /** Adds delta (may be negative) to a whole-number column of uid's wallet; the new value. */
    static long add(Store store, long uid, String column, long delta) throws ApiError {
        synchronized (Wallets.class) {
            Map<String, Object> w = wallet(store, uid);
            long value = lng(w, column) + delta;
            if (value < 0) {
                throw new ApiError("余额不足");
            }
            store.update("wallets", lng(w, "id"), Store.row(column, value));
            return value;
        }
    }

    // ---- paging ----

    /** Rows of page (1-based; 0 counts as 1) of count rows each. */
    static <T> List<T> page(List<T> rows, long page, long count) {
        int from = (int) Math.min(rows.size(), (Math.max(page, 1) - 1) * count);
        return rows.subList(from, (int) Math.min(rows.size(), from + count));
    }

    /** Rows whose id is below maxId (all when maxId is 0), at most count of them. */
    static List<Map<String, Object>> before(List<Map<String, Object>> newestFirst, long maxId, long count) {
        List<Map<String, Object>> out = new java.util.ArrayList<>();
        for (Map<String, Object> r : newestFirst) {
            if ((maxId <= 0 || lng(r, "id") < maxId) && out.size() < count) {
                out.add(r);
            }
        }
        return out;
    }

    // ---- the protocol's payload encoding ----

    /**
     * The parameters of a request that hides some as parameter_data (JSON hidden by the app's
     * AesUtils.aesEncrypt: Base64 of IV + AES-128/CBC, key = SHA-256 of its AES_KEY), with the
     * plain ones.
     */
    static Map<String, String> hiddenParams(Call call) throws ApiError {
        Map<String, String> params = new LinkedHashMap<>(call.params());
        String hidden = call.param("parameter_data");
        if (!hidden.isEmpty()) {
            Map<String, Object> data = new Gson().fromJson(aesDecrypt(hidden), new TypeToken<Map<String, Object>>() {
            }.getType());
            if (data != null) {
                for (Map.Entry<String, Object> e : data.entrySet()) {
                    params.put(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
                }
            }
        }
        return params;
    }

    private static String aesDecrypt(String text) throws ApiError {
        try {
            byte[] all = Base64.getDecoder().decode(text.trim());
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(AesUtils.AES_KEY.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(hash, 16), "AES"),
                    new IvParameterSpec(Arrays.copyOf(all, 16)));
            return new String(cipher.doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new ApiError("参数错误");
        }
    }
}
