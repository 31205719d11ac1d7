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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The buyer side of the mall, shared by its modules (MallBrowseModule, MallOrderModule,
 * MallCouponModule): reading the shop side's rows, money, stock, wallets and the pay password.
 *
 * <h3>Rows of the shop side (tables stores, goods, coupons; written by the seller's acts)</h3>
 * Read with the column names the seller screens send or the short ones of PHASE3: goods {id,
 * store_id, uid, title|goods_name, body|goods_body, price|goods_price, stock|storage, limitation,
 * images (list) | image, specs (list of {name|tag_name|tag, price|goods_price, stock|storage,
 * limitation}), status (1/"on": on shelf), freight (yuan), cat_id|cat_id_1, cat_id_2, salenum,
 * wantnum}; stores {id, uid, name|store_name, logo|logo_url, city_name}; coupons {id, store_id (0:
 * the platform's), title, price (yuan off), full_price (threshold), amount (how many), starttime,
 * endtime, limit_amount (per user), goods_commonids ("" all goods), scene (1: new users)}.
 *
 * <h3>Specs (the app's "goods_id")</h3>
 * The app buys one spec of a goods by its own id ("goods_id"; the goods is "goods_commonid"). A
 * spec carrying "goods_id" or "sku_id" keeps it; otherwise spec i of goods g is g * 1000 + i + 1,
 * and a goods without specs is g * 1000.
 *
 * <h3>Wallets (table wallets {uid, balance (yuan), pay_password (as the app sends it),
 * pay_errors, pay_locked_until}, wallet_logs {uid, amount (+/- yuan), balance, note, order_ids,
 * ctime})</h3>
 * A pay password wrong 5 times in a row locks paying for 24 hours (status -1); a wrong one is
 * status -2, too small a balance -3 (the app's wallet statuses).
 */
final class MallBuy {

    static final int SKU_FACTOR = 1000;
    static final int PAY_TRIES = 5;
    static final long LOCK_SECONDS = 24 * 3600;

    private MallBuy() {
    }

    // ---- values ----

    /** The first non-empty value of the keys. */
    static Object first(Map<String, Object> row, String... keys) {
        if (row == null) {
            return null;
        }
        for (String key : keys) {
            Object v = row.get(key);
            if (v != null && !String.valueOf(v).isEmpty()) {
                return v;
            }
        }
        return null;
    }

    static String text(Map<String, Object> row, String... keys) {
        Object v = first(row, keys);
        return v == null ? "" : String.valueOf(v);
    }

    static long lng(Map<String, Object> row, String... keys) {
        Object v = first(row, keys);
        try {
            return Store.asLong(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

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

    /** "12.50" */
    static String fmt(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** A money value as kept in rows: a double of 2 decimals. */
    static double num(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /** An amount in fen, as the app's int money fields (coupons' price, full_price ...) take it. */
    static long cents(BigDecimal v) {
        return v.movePointRight(2).setScale(0, RoundingMode.HALF_UP).longValue();
    }

    static List<Long> ids(String commaList) {
        List<Long> ids = new ArrayList<>();
        for (String part : String.valueOf(commaList).split(",")) {
            part = part.trim();
            if (!part.isEmpty()) {
                try {
                    ids.add((long) Double.parseDouble(part));
                } catch (NumberFormatException ignored) {
                    // not an id
                }
            }
        }
        return ids;
    }

    static String join(Collection<?> values) {
        StringBuilder s = new StringBuilder();
        for (Object v : values) {
            if (s.length() > 0) {
                s.append(',');
            }
            s.append(v);
        }
        return s.toString();
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(Object value) {
        if (value instanceof List) {
            return (List<Object>) value;
        }
        if (value instanceof String && ((String) value).trim().startsWith("[")) {
            List<Object> parsed = new Gson().fromJson((String) value, new TypeToken<List<Object>>() {
            }.getType());
            return parsed == null ? new ArrayList<>() : parsed;
        }
        return new ArrayList<>();
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object value) {
        return value instanceof Map ? (Map<String, Object>) value : new LinkedHashMap<>();
    }

    // ---- users ----

    static Map<String, Object> userInfo(Store store, long uid) {
        Map<String, Object> user = store.find("users", "uid", uid);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("uid", uid);
        info.put("uname", user == null ? "" : text(user, "uname"));
        String avatar = text(user, "avatar");
        Map<String, Object> face = new LinkedHashMap<>();
        face.put("avatar_big", avatar);
        face.put("avatar_middle", avatar);
        face.put("avatar_small", avatar);
        face.put("avatar_original", avatar);
        info.put("avatar", face);
        return info;
    }

    // ---- stores and goods ----

    static Map<String, Object> store(Store store, long storeId) {
        return store.get("stores", storeId);
    }

    static String storeName(Map<String, Object> shop) {
        return text(shop, "name", "store_name");
    }

    static Map<String, Object> goods(Store store, long commonId) {
        return store.get("goods", commonId);
    }

    /** On sale: on the shelf (status 1), passed review (verify 1 where kept), not deleted. */
    static boolean onShelf(Map<String, Object> goods) {
        if (goods == null || lng(goods, "deleted") == 1) {
            return false;
        }
        if (goods.containsKey("verify") && lng(goods, "verify") != 1) {
            return false;
        }
        Object status = first(goods, "status", "goods_state");
        if (status == null) {
            return true;
        }
        String s = String.valueOf(status);
        return s.equals("1") || s.equals("1.0") || s.equalsIgnoreCase("on") || s.equalsIgnoreCase("true");
    }

    /** On sale in an open store (state 1 where kept). */
    static boolean onSale(Store store, Map<String, Object> goods) {
        if (!onShelf(goods)) {
            return false;
        }
        Map<String, Object> shop = store(store, lng(goods, "store_id"));
        return shop == null || !shop.containsKey("state") || lng(shop, "state") == 1;
    }

    static long sellerUid(Store store, Map<String, Object> goods) {
        long uid = lng(goods, "uid", "seller_uid");
        if (uid == 0) {
            uid = lng(store(store, lng(goods, "store_id")), "uid");
        }
        return uid;
    }

    static List<String> images(Map<String, Object> goods) {
        List<String> urls = new ArrayList<>();
        for (Object o : list(first(goods, "images", "goods_images"))) {
            if (o instanceof Map) {
                String url = text(map(o), "url", "attach_url");
                if (!url.isEmpty()) {
                    urls.add(url);
                }
            } else if (o != null && !String.valueOf(o).isEmpty()) {
                urls.add(String.valueOf(o));
            }
        }
        String image = text(goods, "image", "goods_image");
        if (urls.isEmpty() && !image.isEmpty()) {
            urls.add(image);
        }
        return urls;
    }

    /** One buyable spec of a goods. */
    static final class Sku {
        final Map<String, Object> goods;
        final long id;
        final int index;   // -1: the goods has no specs
        final String name;
        final BigDecimal price;
        final long stock;
        final long limitation;

        Sku(Map<String, Object> goods, long id, int index, String name, BigDecimal price, long stock, long limitation) {
            this.goods = goods;
            this.id = id;
            this.index = index;
            this.name = name;
            this.price = price;
            this.stock = stock;
            this.limitation = limitation;
        }

        long commonId() {
            return lng(goods, "id");
        }
    }

    static List<Sku> skus(Map<String, Object> goods) {
        List<Sku> skus = new ArrayList<>();
        long gid = lng(goods, "id");
        List<Object> specs = list(goods.get("specs"));
        for (int i = 0; i < specs.size(); i++) {
            Map<String, Object> spec = map(specs.get(i));
            long id = lng(spec, "spec_id", "goods_id", "sku_id");
            if (id == 0) {
                id = gid * SKU_FACTOR + i + 1;
            }
            Object price = first(spec, "price", "goods_price");
            skus.add(new Sku(goods, id, i, text(spec, "name", "tag_name", "tag"),
                    money(price == null ? first(goods, "price", "goods_price") : price),
                    lng(spec, "stock", "storage"), lng(spec, "limitation")));
        }
        if (skus.isEmpty()) {
            skus.add(new Sku(goods, gid * SKU_FACTOR, -1, "", money(first(goods, "price", "goods_price")),
                    lng(goods, "stock", "storage"), lng(goods, "limitation")));
        }
        return skus;
    }

    /** Whether the goods is sold in named specs (the app's have_tag). */
    static boolean hasTags(Map<String, Object> goods) {
        List<Sku> skus = skus(goods);
        return skus.size() > 1 || (skus.get(0).index >= 0 && !skus.get(0).name.isEmpty());
    }

    /** The spec with the app's goods_id, or null. */
    static Sku sku(Store store, long skuId) {
        if (skuId <= 0) {
            return null;
        }
        Map<String, Object> goods = goods(store, skuId / SKU_FACTOR);
        if (goods != null) {
            for (Sku s : skus(goods)) {
                if (s.id == skuId) {
                    return s;
                }
            }
        }
        for (Map<String, Object> g : store.where("goods", r -> r.get("specs") != null)) {
            for (Sku s : skus(g)) {
                if (s.id == skuId) {
                    return s;
                }
            }
        }
        return null;
    }

    /** Stock of a spec changed by delta (negative: sold); an error when too little is left. */
    static void changeStock(Store store, long skuId, long delta) throws ApiError {
        synchronized (MallBuy.class) {
            Sku sku = sku(store, skuId);
            if (sku == null) {
                throw new ApiError("商品不存在");
            }
            if (sku.stock + delta < 0) {
                throw new ApiError("商品“" + text(sku.goods, "title", "goods_name") + "”库存不足");
            }
            Map<String, Object> goods = goods(store, sku.commonId());
            String stockKey = goods.containsKey("storage") && !goods.containsKey("stock") ? "storage" : "stock";
            if (sku.index < 0) {
                store.update("goods", sku.commonId(), Store.row(stockKey, sku.stock + delta));
            } else {
                List<Object> specs = new ArrayList<>();
                for (Object o : list(goods.get("specs"))) {
                    specs.add(new LinkedHashMap<>(map(o)));
                }
                Map<String, Object> spec = map(specs.get(sku.index));
                String key = spec.containsKey("storage") && !spec.containsKey("stock") ? "storage" : "stock";
                spec.put(key, sku.stock + delta);
                store.update("goods", sku.commonId(), Store.row("specs", specs));
            }
            store.update("goods", sku.commonId(), Store.row("salenum", Math.max(0, lng(goods, "salenum") - delta)));
        }
    }

    /** Freight of one goods in yuan (0: free): its own "freight", else its template's default rule for 1 piece. */
    static BigDecimal freight(Map<String, Object> goods) {
        return freight(null, goods, 1);
    }

    /**
     * Freight of num pieces of a goods: its own "freight" in yuan, else its freight template's
     * default rule (freight_templates {num, price, add_num, add_price}: price for the first num
     * pieces, add_price for each add_num more).
     */
    static BigDecimal freight(Store store, Map<String, Object> goods, long num) {
        Object own = first(goods, "freight", "freight_price");
        if (own != null || store == null || lng(goods, "freight_id") == 0) {
            return money(own);
        }
        Map<String, Object> t = store.get("freight_templates", lng(goods, "freight_id"));
        if (t == null) {
            return money(null);
        }
        BigDecimal fee = money(t.get("price"));
        long first = Math.max(1, lng(t, "num"));
        long step = Math.max(1, lng(t, "add_num"));
        if (num > first) {
            fee = fee.add(money(t.get("add_price")).multiply(BigDecimal.valueOf((num - first + step - 1) / step)));
        }
        return fee;
    }

    // ---- wallets ----

    /** The wallet row of uid, made empty when there is none. */
    static Map<String, Object> wallet(Store store, long uid) {
        return Wallets.wallet(store, uid);
    }

    static boolean hasPayPassword(Store store, long uid) {
        Map<String, Object> w = store.find("wallets", "uid", uid);
        return w != null && !text(w, "pay_password").isEmpty();
    }

    /**
     * Checks the pay password of uid: status -1 while locked (5 wrong in a row lock it for 24 h),
     * -2 when wrong (with the tries left).
     */
    static void checkPayPassword(Store store, long uid, String password) throws ApiError {
        synchronized (MallBuy.class) {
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

    /** Takes amount from uid's balance (status -3 when too little) and logs it. */
    static void debit(Store store, long uid, BigDecimal amount, String note, String orderIds) throws ApiError {
        synchronized (MallBuy.class) {
            Map<String, Object> w = wallet(store, uid);
            BigDecimal balance = money(w.get("balance"));
            if (balance.compareTo(amount) < 0) {
                throw new ApiError(-3, "您的余额不足，请选择其他支付方式");
            }
            BigDecimal left = balance.subtract(amount);
            store.update("wallets", lng(w, "id"), Store.row("balance", num(left)));
            store.insert("wallet_logs", Store.row("uid", uid, "amount", num(amount.negate()), "balance", num(left),
                    "type", "mall", "title", note, "note", note, "order_ids", orderIds, "ctime", StandInServer.now()));
        }
    }

    /** Adds amount to uid's balance and logs it. */
    static void credit(Store store, long uid, BigDecimal amount, String note, String orderIds) {
        synchronized (MallBuy.class) {
            Map<String, Object> w = wallet(store, uid);
            BigDecimal left = money(w.get("balance")).add(amount);
            store.update("wallets", lng(w, "id"), Store.row("balance", num(left)));
            store.insert("wallet_logs", Store.row("uid", uid, "amount", num(amount), "balance", num(left),
                    "type", "mall", "title", note, "note", note, "order_ids", orderIds, "ctime", StandInServer.now()));
        }
    }

    // ---- views of goods (the app's CommonBean, TagArrBean, GoodsListBean) ----

    static Map<String, Object> attach(String url, long id) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("attach_id", id);
        a.put("attach_url", url);
        a.put("attach_middle", url);
        a.put("attach_big", url);
        a.put("width", 0);
        a.put("height", 0);
        return a;
    }

    static List<Object> attachInfo(Map<String, Object> goods) {
        List<Object> list = new ArrayList<>();
        List<String> urls = images(goods);
        for (int i = 0; i < urls.size(); i++) {
            list.add(attach(urls.get(i), lng(goods, "id") * 100 + i));
        }
        return list;
    }

    static String image(Map<String, Object> goods) {
        List<String> urls = images(goods);
        return urls.isEmpty() ? "" : urls.get(0);
    }

    /** A spec as the app's TagArrBean. */
    static Map<String, Object> tagBean(Sku sku) {
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("goods_id", String.valueOf(sku.id));
        t.put("goods_commonid", sku.commonId());
        t.put("tag_name", sku.name);
        t.put("goods_tag", sku.name);
        t.put("goods_price", num(sku.price));
        t.put("goods_price_format", fmt(sku.price));
        t.put("storage", sku.stock);
        t.put("limitation", sku.limitation);
        t.put("activity_type", 0);
        t.put("is_vip", 0);
        t.put("goods_vip_price_format", "");
        t.put("is_check", 0);
        return t;
    }

    /** A goods as the app's CommonBean (lists and the common part of the detail). */
    static Map<String, Object> commonBean(Store store, Map<String, Object> goods, long uid) {
        List<Sku> skus = skus(goods);
        BigDecimal min = null;
        BigDecimal max = null;
        long storage = 0;
        List<Object> tags = new ArrayList<>();
        for (Sku s : skus) {
            min = min == null || s.price.compareTo(min) < 0 ? s.price : min;
            max = max == null || s.price.compareTo(max) > 0 ? s.price : max;
            storage += s.stock;
            tags.add(tagBean(s));
        }
        long gid = lng(goods, "id");
        Map<String, Object> shop = store(store, lng(goods, "store_id"));
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("id", gid);
        c.put("goods_commonid", String.valueOf(gid));
        c.put("goods_name", text(goods, "title", "goods_name"));
        c.put("store_id", lng(goods, "store_id"));
        c.put("store_name", storeName(shop));
        c.put("seller_uid", sellerUid(store, goods));
        c.put("cat_id_1", lng(goods, "cat_id_1"));
        c.put("cat_id_2", lng(goods, "cat_id_2", "cat_id"));
        c.put("goods_body", text(goods, "body", "goods_body", "intro"));
        c.put("goods_image", image(goods));
        c.put("goods_price_min", num(min));
        c.put("goods_price_max", num(max));
        c.put("goods_price_min_format", fmt(min));
        c.put("goods_price_max_format", fmt(max));
        c.put("price_format", fmt(min));
        c.put("goods_coupon_after_price_min_format", couponAfterPrice(store, goods, min));
        c.put("goods_coupon_after_price_max_format", couponAfterPrice(store, goods, max));
        c.put("goods_vip_price_min_format", "");
        c.put("goods_vip_price_max_format", "");
        c.put("goods_vip_coupon_after_price_min_format", "");
        c.put("goods_vip_coupon_after_price_max_format", "");
        BigDecimal freight = freight(store, goods, 1);
        c.put("freight_result", freight.signum() == 0 ? "0" : fmt(freight));
        c.put("storage", storage);
        c.put("goods_verify", 2);
        c.put("goods_state", onSale(store, goods) ? 1 : 0);
        c.put("goods_status", 1);
        c.put("activity_type", 0);
        c.put("activity_id", 0);
        c.put("click", lng(goods, "click"));
        c.put("salenum", lng(goods, "salenum"));
        c.put("paynum", lng(goods, "salenum"));
        c.put("wantnum", lng(goods, "wantnum"));
        c.put("ctime", lng(goods, "ctime"));
        c.put("etime", lng(goods, "etime", "ctime"));
        c.put("city_name", text(shop, "city_name"));
        c.put("province_name", text(shop, "province_name"));
        c.put("is_favorite", uid > 0 && store.count("goods_favorites",
                r -> lng(r, "uid") == uid && lng(r, "goods_commonid") == gid) > 0 ? 1 : 0);
        c.put("is_vip", 0);
        c.put("is_negotiate_price", lng(goods, "is_negotiate_price"));
        BigDecimal rate = commissionRate(store, goods);
        c.put("commission_proportion", rate.stripTrailingZeros().toPlainString());
        c.put("commission_price", rate.signum() == 0 ? "0" : fmt(min.multiply(rate).movePointLeft(2)));
        c.put("have_tag", hasTags(goods));
        c.put("tag_arr", tags);
        c.put("attachInfo", attachInfo(goods));
        c.put("bodyAttach", new ArrayList<>());
        return c;
    }

    /**
     * The share (percent) of a goods' price paid to whoever sells it by sharing: the goods' own
     * commis_rate, else its store's while the store runs commissions (commis_used 1); 0 none.
     */
    static BigDecimal commissionRate(Store store, Map<String, Object> goods) {
        BigDecimal own = money(goods.get("commis_rate"));
        if (own.signum() > 0) {
            return own;
        }
        Map<String, Object> shop = store(store, lng(goods, "store_id"));
        return lng(shop, "commis_used") == 1 ? money(shop.get("commis_rate")) : BigDecimal.ZERO.setScale(2);
    }

    /** Whether uid promotes goods for commission (a row of mall_promoters with status 1). */
    static boolean promoter(Store store, long uid) {
        return uid > 0 && store.count("mall_promoters", r -> lng(r, "uid") == uid && lng(r, "status") == 1) > 0;
    }

    /** One line (a cart line or an ordered goods) as the app's GoodsListBean. */
    static Map<String, Object> goodsLine(Store store, Sku sku, long num, long uid) {
        Map<String, Object> goods = sku.goods;
        Map<String, Object> shop = store(store, lng(goods, "store_id"));
        Map<String, Object> g = new LinkedHashMap<>();
        g.put("goods_id", sku.id);
        g.put("goods_commonid", sku.commonId());
        g.put("store_id", lng(goods, "store_id"));
        g.put("store_name", storeName(shop));
        g.put("seller_uid", sellerUid(store, goods));
        g.put("buyer_uid", uid);
        g.put("goods_name", text(goods, "title", "goods_name"));
        g.put("goods_tag", sku.name);
        g.put("spec_name", sku.name);
        g.put("goods_price", fmt(sku.price));
        g.put("goods_price_format", fmt(sku.price));
        g.put("goods_image", image(goods));
        g.put("goods_image_url", image(goods));
        g.put("goods_num", num);
        g.put("storage", sku.stock);
        g.put("limitation", sku.limitation);
        BigDecimal subtotal = sku.price.multiply(BigDecimal.valueOf(num));
        g.put("cart_goods_price", num(subtotal));
        g.put("cart_goods_price_format", fmt(subtotal));
        g.put("sub_total", fmt(subtotal));
        g.put("sub_total_format", fmt(subtotal));
        g.put("coupon_after_price_total", 0.0);
        g.put("coupon_after_price_format", fmt(subtotal));
        BigDecimal freight = freight(store, goods, num);
        g.put("goods_freight", fmt(freight));
        g.put("goods_freight_format", freight.signum() == 0 ? "包邮" : "运费" + fmt(freight) + "元");
        // freight_result: 0 free, -1 paid on delivery, 1 a fee (delivery_fee_format)
        g.put("freight_result", freight.signum() == 0 ? "0" : "1");
        g.put("delivery_fee", fmt(freight));
        g.put("delivery_fee_format", fmt(freight));
        g.put("activity_type", "0");
        g.put("is_vip", 0);
        g.put("is_vip_user", 0);
        g.put("goods_state", onSale(store, goods) ? 1 : 0);
        g.put("goods_verify", 2);
        g.put("status", onSale(store, goods) ? 0 : 1);
        return g;
    }

    // ---- coupons (the shop side's coupons; a user's claimed ones in user_coupons) ----

    /** A store's coupon: 1 with a threshold, 2 without; the platform's: 3 with, 4 without. */
    static int couponType(Map<String, Object> coupon) {
        boolean noThreshold = money(first(coupon, "full_price", "coupon_limit")).signum() == 0;
        if (lng(coupon, "store_id") == 0) {
            return noThreshold ? 4 : 3;
        }
        return noThreshold ? 2 : 1;
    }

    static BigDecimal couponPrice(Map<String, Object> coupon) {
        return money(first(coupon, "price", "coupon_price"));
    }

    static BigDecimal couponFull(Map<String, Object> coupon) {
        return money(first(coupon, "full_price", "coupon_limit"));
    }

    static long couponStart(Map<String, Object> coupon) {
        return lng(coupon, "starttime", "coupon_start_time");
    }

    static long couponEnd(Map<String, Object> coupon) {
        long end = lng(coupon, "endtime", "coupon_end_time");
        return end == 0 ? Long.MAX_VALUE / 2 : end;
    }

    /**
     * A price of a goods after coupons (goods_coupon_after_price_min_format and the like): one
     * piece at that price less the coupons anyone (scene 0) can claim for it now (open, started,
     * its goods_commonids if any naming the goods, its threshold reached), the store's best and
     * then the platform's best on what is left, as an order takes them; "0", the mark the goods
     * rows read as no coupon price, when none applies.
     */
    static String couponAfterPrice(Store store, Map<String, Object> goods, BigDecimal price) {
        if (price == null || price.signum() <= 0) {
            return "0";
        }
        long gid = lng(goods, "id");
        long now = StandInServer.now();
        BigDecimal left = price.setScale(2, RoundingMode.HALF_UP);
        boolean taken = false;
        for (long storeId : new long[] {lng(goods, "store_id"), 0}) {
            BigDecimal reached = left;
            BigDecimal best = BigDecimal.ZERO;
            for (Map<String, Object> c : store.where("coupons", r -> lng(r, "store_id") == storeId && lng(r, "scene") == 0
                    && open(store, r) && couponStart(r) <= now && couponFull(r).compareTo(reached) <= 0
                    && (ids(text(r, "goods_commonids")).isEmpty() || ids(text(r, "goods_commonids")).contains(gid)))) {
                best = best.max(couponPrice(c).min(left));
            }
            if (best.signum() > 0) {
                left = left.subtract(best);
                taken = true;
            }
            if (storeId == 0) {
                break;
            }
        }
        return taken ? fmt(left) : "0";
    }

    /** Whether a claimed coupon (a user_coupons row) can take an amount of the goods commonIds now. */
    static boolean usable(Map<String, Object> rid, BigDecimal amount, Collection<Long> commonIds) {
        long now = StandInServer.now();
        if (lng(rid, "status") != 0 || couponStart(rid) > now || couponEnd(rid) < now) {
            return false;
        }
        if (amount.signum() <= 0 || amount.compareTo(couponFull(rid)) < 0) {
            return false;
        }
        List<Long> only = ids(text(rid, "goods_commonids"));
        if (!only.isEmpty()) {
            for (Long id : commonIds) {
                if (only.contains(id)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /** A claimed coupon as the app's ModelCouponNew. */
    static Map<String, Object> ridView(Store store, Map<String, Object> rid) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("coupon_rid", lng(rid, "id"));
        c.put("coupon_id", lng(rid, "coupon_id"));
        c.put("uid", lng(rid, "uid"));
        c.put("store_id", lng(rid, "store_id"));
        c.put("store_name", storeName(store(store, lng(rid, "store_id"))));
        c.put("title", text(rid, "title"));
        c.put("type", couponType(rid));
        c.put("price", cents(couponPrice(rid)));
        c.put("full_price", cents(couponFull(rid)));
        c.put("price_format", couponPrice(rid).stripTrailingZeros().toPlainString());
        c.put("full_price_format", couponFull(rid).stripTrailingZeros().toPlainString());
        c.put("starttime", couponStart(rid));
        c.put("endtime", lng(rid, "endtime", "coupon_end_time"));
        c.put("goods_commonids", text(rid, "goods_commonids"));
        c.put("is_scope_goods", text(rid, "goods_commonids").isEmpty() ? 1 : 0);
        c.put("status", lng(rid, "status"));
        c.put("scene", lng(rid, "scene"));
        return c;
    }

    /** The unused coupons uid holds for a store (0: the platform's). */
    static List<Map<String, Object>> heldCoupons(Store store, long uid, long storeId) {
        return store.where("user_coupons", r -> lng(r, "uid") == uid && lng(r, "store_id") == storeId
                && lng(r, "status") == 0);
    }

    /** The best usable coupon uid holds for an amount of a store's goods, or null. */
    static Map<String, Object> bestCoupon(Store store, long uid, long storeId, BigDecimal amount, Collection<Long> commonIds) {
        Map<String, Object> best = null;
        for (Map<String, Object> rid : heldCoupons(store, uid, storeId)) {
            if (usable(rid, amount, commonIds) && (best == null || couponPrice(rid).compareTo(couponPrice(best)) > 0)) {
                best = rid;
            }
        }
        return best;
    }

    /** How many of a coupon have been claimed (by anyone, or by uid). */
    static long claimed(Store store, long couponId, long uid) {
        return store.count("user_coupons", r -> lng(r, "coupon_id") == couponId && (uid == 0 || lng(r, "uid") == uid));
    }

    /** Whether a coupon is claimable now: running, not stopped, shown (is_secret 1 hides it), some left. */
    static boolean open(Store store, Map<String, Object> coupon) {
        long now = StandInServer.now();
        return lng(coupon, "is_stopissue", "stopped") == 0 && couponEnd(coupon) >= now && lng(coupon, "is_secret") != 1
                && lng(coupon, "amount") > claimed(store, lng(coupon, "id"), 0);
    }

    /** A coupon of the shop side as the app's ModelCoupon, with uid's claims. */
    static Map<String, Object> couponView(Store store, Map<String, Object> coupon, long uid) {
        long id = lng(coupon, "id");
        long got = claimed(store, id, 0);
        long mine = uid == 0 ? 0 : claimed(store, id, uid);
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("coupon_id", id);
        c.put("type", couponType(coupon));
        c.put("title", text(coupon, "title", "coupon_title"));
        c.put("store_id", lng(coupon, "store_id"));
        c.put("store_name", storeName(store(store, lng(coupon, "store_id"))));
        c.put("price", cents(couponPrice(coupon)));
        c.put("full_price", cents(couponFull(coupon)));
        c.put("price_format", couponPrice(coupon).stripTrailingZeros().toPlainString());
        c.put("full_price_format", couponFull(coupon).stripTrailingZeros().toPlainString());
        c.put("starttime", couponStart(coupon));
        c.put("endtime", lng(coupon, "endtime", "coupon_end_time"));
        c.put("amount", lng(coupon, "amount"));
        c.put("limit_amount", Math.max(1, lng(coupon, "limit_amount")));
        c.put("get_amount", got);
        c.put("unget_amount", Math.max(0, lng(coupon, "amount") - got));
        c.put("user_get_amount", mine);
        c.put("scene", lng(coupon, "scene"));
        c.put("is_scope_goods", text(coupon, "goods_commonids").isEmpty() ? 1 : 0);
        c.put("goods_commonids", text(coupon, "goods_commonids"));
        c.put("is_stopissue", lng(coupon, "is_stopissue", "stopped"));
        if (mine > 0) {
            Map<String, Object> user = new LinkedHashMap<>();
            user.put("coupon_id", id);
            user.put("uid", uid);
            user.put("get_amount", mine);
            user.put("starttime", couponStart(coupon));
            user.put("endtime", lng(coupon, "endtime", "coupon_end_time"));
            c.put("coupon_user", user);
        } else {
            c.put("coupon_user", null);
        }
        return c;
    }

    /**
     * uid claims a coupon: while it runs, some are left and uid holds fewer than its per-user
     * limit (1 unless set); a new-user coupon (scene 1) only for a user without orders. The claim
     * copies the coupon's terms into user_coupons.
     */
    static long claim(Store store, long uid, long couponId) throws ApiError {
        synchronized (MallBuy.class) {
            Map<String, Object> coupon = store.get("coupons", couponId);
            if (coupon == null) {
                throw new ApiError("优惠券不存在");
            }
            long now = StandInServer.now();
            if (lng(coupon, "is_stopissue", "stopped") == 1 || couponEnd(coupon) < now) {
                throw new ApiError("优惠券已过期");
            }
            if (lng(coupon, "amount") <= claimed(store, couponId, 0)) {
                throw new ApiError("优惠券已抢光");
            }
            if (claimed(store, couponId, uid) >= Math.max(1, lng(coupon, "limit_amount"))) {
                throw new ApiError("您已领取过该优惠券");
            }
            if (lng(coupon, "scene") == 1 && store.count("orders", r -> lng(r, "buyer_uid") == uid) > 0) {
                throw new ApiError("该优惠券仅限新用户领取");
            }
            return store.insert("user_coupons", Store.row("uid", uid, "coupon_id", couponId,
                    "store_id", lng(coupon, "store_id"), "title", text(coupon, "title", "coupon_title"),
                    "price", num(couponPrice(coupon)), "full_price", num(couponFull(coupon)),
                    "starttime", couponStart(coupon), "endtime", lng(coupon, "endtime", "coupon_end_time"),
                    "goods_commonids", text(coupon, "goods_commonids"), "scene", lng(coupon, "scene"),
                    "status", 0, "order_id", 0, "get_time", now, "use_time", 0));
        }
    }

    // ---- the protocol's payload encoding ----

    /**
     * The parameters of a pay request: the plain ones, and those of parameter_data (JSON hidden by
     * the app's AesUtils.aesEncrypt: Base64 of IV + AES-128/CBC, key = SHA-256 of its AES_KEY).
     */
    static Map<String, String> payParams(Call call) throws ApiError {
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

    static String aesDecrypt(String text) throws ApiError {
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
