package com.dordeno.yulin.standin.modules;

import com.dordeno.yulin.standin.ApiError;
import com.dordeno.yulin.standin.StandInServer;
import com.dordeno.yulin.standin.Store;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What the second-hand trade's modules share (SecondHandGoodsModule: the goods of the old "Goods"
 * mod; SecondHandOrderModule: their orders, refunds and evaluations): the rows of a goods, users
 * as the trade's screens show them, money and the buyer's wallet.
 *
 * <h3>Tables</h3>
 * sh_goods {uid, content, price, freight (yuan), stock_count, cat_id_0, cat_id_1, content_category_id,
 * area_title_0..2, address, last_latitude, last_longitude, attach_ids (list of sh_attachments ids),
 * video, video_id, video_image_path, digg_count, comment_count, view_count, is_del, ctime, xtime (last
 * published or polished; the goods is on sale {@link #LIFETIME} seconds after it)};
 * sh_attachments {uid, url, width, height, kind (photo / video)}; sh_cats {cat_id, parent_id,
 * cat_title, hasvideo, level, sort, recommend}. The wallet rows are the wallet area's
 * (wallets {uid, balance (yuan), pay_password (as the app sends it)}, wallet_logs).
 */
final class SecondHand {

    /** Seconds a published (or polished) goods stays on sale. */
    static final long LIFETIME = 30L * 24 * 3600;

    private SecondHand() {
    }

    static long lng(Map<String, Object> row, String key) {
        return row == null ? 0 : Store.asLong(row.get(key));
    }

    static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    static BigDecimal money(Object value) {
        String s = text(value).trim();
        if (s.isEmpty()) {
            return BigDecimal.ZERO;
        }
        try {
            return new BigDecimal(s).setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    /** A money amount of a parameter; an error when it is no amount or below zero. */
    static BigDecimal amount(String value, String what) throws ApiError {
        try {
            BigDecimal v = new BigDecimal(value.trim()).setScale(2, RoundingMode.HALF_UP);
            if (v.signum() < 0) {
                throw new ApiError(what + "不能小于0");
            }
            return v;
        } catch (NumberFormatException e) {
            throw new ApiError("请输入正确的" + what);
        }
    }

    static double num(BigDecimal value) {
        return value.doubleValue();
    }

    // ---- goods ----

    static Map<String, Object> goods(Store store, long goodsId) {
        Map<String, Object> row = store.get("sh_goods", goodsId);
        return row == null || lng(row, "is_del") == 1 ? null : row;
    }

    /** Seconds the goods stays on sale (0 when it has expired). */
    static long restTime(Map<String, Object> goods) {
        return Math.max(0, lng(goods, "xtime") + LIFETIME - StandInServer.now());
    }

    static boolean onSale(Map<String, Object> goods) {
        return goods != null && lng(goods, "stock_count") > 0 && restTime(goods) > 0;
    }

    @SuppressWarnings("unchecked")
    static List<Object> attachIds(Map<String, Object> goods) {
        Object ids = goods.get("attach_ids");
        return ids instanceof List ? (List<Object>) ids : new ArrayList<>();
    }

    static Map<String, Object> attachView(Map<String, Object> attach) {
        Map<String, Object> a = new LinkedHashMap<>();
        String url = text(attach.get("url"));
        a.put("attach_id", lng(attach, "id"));
        a.put("attach_url", url);
        a.put("attach_big", url);
        a.put("attach_middle", url);
        a.put("attach_medium", url);
        a.put("width", lng(attach, "width"));
        a.put("height", lng(attach, "height"));
        return a;
    }

    /** A goods as the app's GoodsBean reads it, for the viewer me (0: a guest). */
    static Map<String, Object> goodsView(Store store, Map<String, Object> goods, long me) {
        long id = lng(goods, "id");
        Map<String, Object> g = new LinkedHashMap<>();
        g.put("goods_id", id);
        g.put("uid", lng(goods, "uid"));
        g.put("content", text(goods.get("content")));
        g.put("content_display", text(goods.get("content")));
        g.put("price", num(money(goods.get("price"))));
        g.put("freight", num(money(goods.get("freight"))));
        g.put("stock_count", lng(goods, "stock_count"));
        g.put("stock_surplus", lng(goods, "stock_count"));
        List<Object> attaches = new ArrayList<>();
        for (Object attachId : attachIds(goods)) {
            Map<String, Object> attach = store.get("sh_attachments", Store.asLong(attachId));
            if (attach != null) {
                attaches.add(attachView(attach));
            }
        }
        g.put("attach_info", attaches);
        g.put("cover", attaches.isEmpty() ? "" : ((Map<?, ?>) attaches.get(0)).get("attach_url"));
        g.put("cover_id", attaches.isEmpty() ? 0 : ((Map<?, ?>) attaches.get(0)).get("attach_id"));
        for (int i = 0; i < 2; i++) {
            long catId = lng(goods, "cat_id_" + i);
            Map<String, Object> cat = store.find("sh_cats", "cat_id", catId);
            g.put("cat_id_" + i, catId);
            g.put("cat_title_" + i, cat == null ? "" : text(cat.get("cat_title")));
        }
        for (int i = 0; i < 3; i++) {
            g.put("area_title_" + i, text(goods.get("area_title_" + i)));
        }
        g.put("address", text(goods.get("address")));
        g.put("last_latitude", text(goods.get("last_latitude")));
        g.put("last_longitude", text(goods.get("last_longitude")));
        g.put("video", text(goods.get("video")));
        g.put("video_id", lng(goods, "video_id"));
        g.put("video_image_path", text(goods.get("video_image_path")));
        g.put("digg_count", store.count("sh_diggs", r -> lng(r, "goods_id") == id));
        g.put("comment_count", store.count("sh_comments", r -> lng(r, "goods_id") == id));
        g.put("view_count", lng(goods, "view_count"));
        g.put("evaluate_count", store.count("sh_evaluations", r -> lng(r, "seller_uid") == lng(goods, "uid")
                && lng(r, "score") >= 4));
        g.put("evaluate_count_1", store.count("sh_evaluations", r -> lng(r, "seller_uid") == lng(goods, "uid")
                && lng(r, "score") < 4));
        g.put("is_del", lng(goods, "is_del"));
        g.put("is_digg", me > 0 && store.count("sh_diggs", r -> lng(r, "goods_id") == id && lng(r, "uid") == me) > 0 ? 1 : 0);
        g.put("is_favorite", me > 0 && store.count("sh_favorites", r -> lng(r, "goods_id") == id && lng(r, "uid") == me) > 0 ? 1 : 0);
        g.put("rest_time", restTime(goods));
        g.put("ctime", lng(goods, "ctime"));
        g.put("xtime", lng(goods, "xtime"));
        g.put("from", "2");
        g.put("user_info", userInfo(store, lng(goods, "uid")));
        return g;
    }

    /** A user as the trade's screens read UserInfoBean (avatar object and avatar_big, level). */
    static Map<String, Object> userInfo(Store store, long uid) {
        Map<String, Object> user = store.find("users", "uid", uid);
        Map<String, Object> u = new LinkedHashMap<>();
        String face = user == null ? "" : text(user.get("avatar"));
        u.put("uid", uid);
        u.put("uname", user == null ? "" : text(user.get("uname")));
        u.put("intro", user == null ? "" : text(user.get("intro")));
        Map<String, Object> avatar = new LinkedHashMap<>();
        avatar.put("avatar_big", face);
        avatar.put("avatar_middle", face);
        u.put("avatar", avatar);
        u.put("avatar_big", face);
        Map<String, Object> level = new LinkedHashMap<>();
        level.put("level", Math.max(1, lng(user, "level")));
        u.put("level", level);
        u.put("user_group", new ArrayList<>());
        return u;
    }

    // ---- wallet ----

    /** The wallet row of uid (an empty one is made when there is none). */
    static Map<String, Object> wallet(Store store, long uid) {
        return Wallets.wallet(store, uid);
    }

    /** Checks uid's pay password: status -2 (the app's "wrong password") when it does not match. */
    static void checkPayPassword(Store store, long uid, String password) throws ApiError {
        Map<String, Object> w = wallet(store, uid);
        if (text(w.get("pay_password")).isEmpty()) {
            throw new ApiError("请先设置支付密码");
        }
        if (!text(w.get("pay_password")).equals(password)) {
            throw new ApiError(-2, "支付密码错误，请重新输入");
        }
    }

    /** Takes amount from uid's balance (status -3 when it is too small) and logs it. */
    static void debit(Store store, long uid, BigDecimal amount, String note) throws ApiError {
        synchronized (SecondHand.class) {
            Map<String, Object> w = wallet(store, uid);
            BigDecimal balance = money(w.get("balance"));
            if (balance.compareTo(amount) < 0) {
                throw new ApiError(-3, "您的余额不足，请选择其他支付方式");
            }
            BigDecimal left = balance.subtract(amount);
            store.update("wallets", lng(w, "id"), Store.row("balance", num(left)));
            store.insert("wallet_logs", Store.row("uid", uid, "amount", num(amount.negate()), "balance", num(left),
                    "note", note, "ctime", StandInServer.now()));
        }
    }

    /** Adds amount to uid's balance and logs it. */
    static void credit(Store store, long uid, BigDecimal amount, String note) {
        synchronized (SecondHand.class) {
            Map<String, Object> w = wallet(store, uid);
            BigDecimal left = money(w.get("balance")).add(amount);
            store.update("wallets", lng(w, "id"), Store.row("balance", num(left)));
            store.insert("wallet_logs", Store.row("uid", uid, "amount", num(amount), "balance", num(left),
                    "note", note, "ctime", StandInServer.now()));
        }
    }

    /** Rows newest first (by id). */
    static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows) {
        rows.sort((a, b) -> Long.compare(lng(b, "id"), lng(a, "id")));
        return rows;
    }

    /** The page (1-based) of rows, count per page. */
    static <T> List<T> page(List<T> rows, long page, int count) {
        int from = (int) Math.max(0, (Math.max(page, 1) - 1) * count);
        return from >= rows.size() ? new ArrayList<>() : new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + count)));
    }
}
