package com.dordeno.yulin.standin.modules;

import com.dordeno.yulin.standin.ApiError;
import com.dordeno.yulin.standin.Call;
import com.dordeno.yulin.standin.StandInServer;
import com.dordeno.yulin.standin.Store;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The shop (seller) tables and how the app reads them; used by the Shop* modules (not a module).
 * <p>
 * Money is kept in yuan (numbers, e.g. 25.9); replies add the app's "*_format" texts ("25.90").
 * <ul>
 * <li>"stores": id (= store_id), uid, name / store_name, tel, province, city, area, address, store_type
 * (1 personal, 2 enterprise), state (1 open, -1 under review, -2 refused), certificate_code,
 * certificate_attach_ids, logo / banner (attach ids) and logo_url / banner_url, store_bond (bond
 * balance), store_commission (commission balance), small_store_time (paid small-shop service ends, unix s),
 * is_sencerity (paid sincerity store), is_negotiate_price, is_init_edit (1 until the profile was
 * edited), commis_rate / commis_used (distribution commission), ctime.</li>
 * <li>"goods": id (= goods_commonid), store_id, uid, title, cat_id (= cat_id_2), cat_id_1,
 * price (lowest spec price), stock (sum of the specs'), specs (list of {spec_id
 * (= the app's goods_id of a spec), name, price, vip_price, stock, limitation}), images (urls, cover
 * first), image_ids, body, body_images, body_image_ids, video ({video_id, url, cover} or null),
 * freight_id, is_vip, is_negotiate_price, status (1 on the shelf, 0 off it), verify (1 passed, 10
 * under review, 0 refused, with verify_remark), salenum, commis_rate, window_uids, ctime, etime.
 * On sale (shown in the mall and the shop) = status 1, verify 1 and the store open.</li>
 * <li>"goods_specs": id (= spec_id), goods_id: the ids of the specs.</li>
 * <li>"goods_categories": id (= cat_id), title, parent_id, content_title (the title of its kind in StartModule's "content_categories"), type (2: enterprise
 * stores only), bond (the store bond a store needs to list goods in it); "content_categories": id, title.</li>
 * <li>"mall_attachments": id (= attach_id), uid, kind (image / video), url, cover, width, height.</li>
 * <li>"freight_templates": id (= freight_id), store_id (0 = the platform's), title, is_2pay, num, price,
 * add_num, add_price (the default rule), sub_list (list of {sub_id, num, price, add_num, add_price,
 * area_ids, area_names}), dateline.</li>
 * <li>"real_name": uid, real_name, id_card, status (1 passed, 0 under review, 2 refused): the real-name
 * check that opening a shop needs (written by the anchor real-name flow).</li>
 * </ul>
 */
public final class ShopData {

    private ShopData() {
    }

    public static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    public static double num(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        String s = text(value).trim();
        if (s.isEmpty()) {
            return 0;
        }
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A price as the app shows it: two decimals. */
    public static String money(Object value) {
        return String.format(Locale.ROOT, "%.2f", num(value));
    }

    /** Rounds to cents. */
    public static double cents(double yuan) {
        return Math.round(yuan * 100) / 100.0;
    }

    /** A text parameter as a price in yuan; an error when it is none (or below zero). */
    public static double price(String value, String what) throws ApiError {
        try {
            double p = Double.parseDouble(value.trim());
            if (p < 0 || Double.isNaN(p) || Double.isInfinite(p)) {
                throw new ApiError(what + "不正确");
            }
            return cents(p);
        } catch (NumberFormatException e) {
            throw new ApiError(what + "不正确");
        }
    }

    /** A whole number parameter; an error when it is none. */
    public static long whole(String value, String what) throws ApiError {
        try {
            long n = Long.parseLong(value.trim());
            if (n < 0) {
                throw new ApiError(what + "不正确");
            }
            return n;
        } catch (NumberFormatException e) {
            throw new ApiError(what + "不正确");
        }
    }

    public static Map<String, Object> storeOfUid(Store store, long uid) {
        return store.find("stores", "uid", uid);
    }

    /** Whether the store row is there and open (state 1), as the seller's acts need it. */
    public static boolean isOpen(Map<String, Object> row) {
        return row != null && Store.asLong(row.get("state")) == 1;
    }

    /** The caller's open store; an error when the caller has none (or it is not open yet). */
    public static Map<String, Object> requireStore(Call call) throws ApiError {
        long uid = call.requireUid();
        Map<String, Object> row = storeOfUid(call.store(), uid);
        if (!isOpen(row)) {
            throw new ApiError("您还没有开通店铺");
        }
        return row;
    }

    public static long id(Map<String, Object> row) {
        return Store.asLong(row.get("id"));
    }

    /** A goods of the caller's store; an error when it is not. */
    public static Map<String, Object> ownGoods(Call call, Map<String, Object> store, long goodsId) throws ApiError {
        Map<String, Object> goods = call.store().get("goods", goodsId);
        if (goods == null || Store.asLong(goods.get("deleted")) == 1) {
            throw new ApiError("商品不存在");
        }
        if (Store.asLong(goods.get("store_id")) != id(store)) {
            throw new ApiError("这不是您店铺的商品");
        }
        return goods;
    }

    /** A goods' shelf state: 1 on the shelf, 0 off it (other areas' rows write it as "on" / "off"). */
    public static long status(Map<String, Object> goods) {
        Object status = goods.get("status");
        if ("on".equals(status) || "off".equals(status)) {
            return "on".equals(status) ? 1 : 0;
        }
        return Store.asLong(status);
    }

    public static boolean onSale(Store store, Map<String, Object> goods) {
        if (Store.asLong(goods.get("deleted")) == 1 || status(goods) != 1
                || Store.asLong(goods.get("verify")) != 1) {
            return false;
        }
        Map<String, Object> shop = store.get("stores", Store.asLong(goods.get("store_id")));
        return shop != null && Store.asLong(shop.get("state")) == 1;
    }

    public static String areaName(Store store, Object areaId) {
        long id = Store.asLong(areaId);
        if (id <= 0) {
            return "";
        }
        Map<String, Object> area = store.find("areas", "area_id", id);
        return area == null ? "" : text(area.get("title"));
    }

    public static String uname(Store store, long uid) {
        Map<String, Object> user = store.find("users", "uid", uid);
        return user == null ? "" : text(user.get("uname"));
    }

    /** A user as the app's UserInfoBean (uid, uname, avatar as {avatar_big, avatar_middle, ...}). */
    public static Map<String, Object> userInfo(Store store, long uid) {
        Map<String, Object> user = store.find("users", "uid", uid);
        String avatar = user == null ? "" : text(user.get("avatar"));
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("uid", uid);
        d.put("uname", user == null ? "" : text(user.get("uname")));
        d.put("avatar", Store.row("avatar_big", avatar, "avatar_middle", avatar, "avatar_small", avatar,
                "avatar_original", avatar));
        d.put("avatar_big", avatar);
        return d;
    }

    /** A store row as the app's StoreDataBean. */
    public static Map<String, Object> storeData(Store store, Map<String, Object> row, long viewer) {
        Map<String, Object> d = new LinkedHashMap<>();
        long storeId = id(row);
        long uid = Store.asLong(row.get("uid"));
        d.put("store_id", storeId);
        d.put("uid", uid);
        d.put("uname", uname(store, uid));
        Map<String, Object> user = store.find("users", "uid", uid);
        d.put("avatar", user == null ? "" : text(user.get("avatar")));
        d.put("store_name", text(row.get("store_name")));
        d.put("shop_name", text(row.get("store_name")));
        d.put("tel", text(row.get("tel")));
        d.put("province", Store.asLong(row.get("province")));
        d.put("city", Store.asLong(row.get("city")));
        d.put("area", Store.asLong(row.get("area")));
        d.put("province_name", areaName(store, row.get("province")));
        d.put("city_name", areaName(store, row.get("city")));
        d.put("area_name", areaName(store, row.get("area")));
        d.put("address", text(row.get("address")));
        d.put("logo", Store.asLong(row.get("logo")));
        d.put("banner", Store.asLong(row.get("banner")));
        d.put("logo_url", text(row.get("logo_url")));
        d.put("banner_url", text(row.get("banner_url")));
        d.put("state", Store.asLong(row.get("state")));
        d.put("store_type", Store.asLong(row.get("store_type")));
        d.put("certificate_code", text(row.get("certificate_code")));
        // 1 under review, 3 passed: an enterprise store's certificate goes with its application.
        d.put("certificate_state", text(row.get("certificate_code")).isEmpty() ? 0
                : Store.asLong(row.get("state")) == 1 ? 3 : 1);
        // 0 none, 10 under review, 1 passed (shown to buyers), -1 refused.
        long state = Store.asLong(row.get("state"));
        d.put("certificate_show_state", text(row.get("certificate_code")).isEmpty() ? 0
                : state == 1 ? 1 : state == -2 ? -1 : 10);
        d.put("is_store", Store.asLong(row.get("store_type")) == 2 && Store.asLong(row.get("state")) == 1 ? 1 : 0);
        d.put("is_sencerity", Store.asLong(row.get("is_sencerity")));
        d.put("small_store_time", Store.asLong(row.get("small_store_time")));
        d.put("is_init_edit", Store.asLong(row.get("is_init_edit")));
        // Bank transfer collection is open to every open shop (the entry to bind its card).
        d.put("is_bank_pay", isOpen(row) ? 1 : 0);
        d.put("is_negotiate_price", Store.asLong(row.get("is_negotiate_price")));
        d.put("ctime", Store.asLong(row.get("ctime")));
        int onSale = 0;
        int sold = 0;
        for (Map<String, Object> g : store.where("goods", g -> Store.asLong(g.get("store_id")) == storeId)) {
            if (onSale(store, g)) {
                onSale++;
            }
            sold += Store.asLong(g.get("salenum"));
        }
        d.put("goods_total", onSale);
        d.put("salenum", sold);
        d.put("is_follow", viewer > 0 && store.count("store_follows",
                f -> Store.asLong(f.get("store_id")) == storeId && Store.asLong(f.get("uid")) == viewer) > 0 ? 1 : 0);
        d.put("store_scores", 0);
        d.put("is_live", 0);
        d.put("old_store", false);
        return d;
    }

    /** The specs of a goods row. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> specs(Map<String, Object> goods) {
        Object specs = goods.get("specs");
        List<Map<String, Object>> list = new ArrayList<>();
        if (specs instanceof List) {
            for (Object s : (List<Object>) specs) {
                list.add(new LinkedHashMap<>((Map<String, Object>) s));
            }
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    public static List<Object> list(Object value) {
        return value instanceof List ? new ArrayList<>((List<Object>) value) : new ArrayList<>();
    }

    /** A goods row as the app's list item (CommonBean). */
    public static Map<String, Object> goodsItem(Store store, Map<String, Object> g) {
        Map<String, Object> d = new LinkedHashMap<>();
        List<Map<String, Object>> specs = specs(g);
        double min = Double.MAX_VALUE;
        double max = 0;
        double vipMin = Double.MAX_VALUE;
        long stock = 0;
        for (Map<String, Object> s : specs) {
            min = Math.min(min, num(s.get("price")));
            max = Math.max(max, num(s.get("price")));
            vipMin = Math.min(vipMin, num(s.get("vip_price")));
            stock += Store.asLong(s.get("stock"));
        }
        if (specs.isEmpty()) {
            min = 0;
            vipMin = 0;
        }
        List<Object> images = list(g.get("images"));
        d.put("goods_commonid", text(g.get("id")));
        d.put("goods_name", text(g.get("title")));
        d.put("store_id", Store.asLong(g.get("store_id")));
        d.put("seller_uid", Store.asLong(g.get("uid")));
        d.put("cat_id_1", Store.asLong(g.get("cat_id_1")));
        d.put("cat_id_2", Store.asLong(g.get("cat_id")));
        d.put("goods_image", images.isEmpty() ? "" : text(images.get(0)));
        d.put("goods_price_min", min);
        d.put("goods_price_max", max);
        d.put("goods_price_min_format", money(min));
        d.put("goods_coupon_after_price_min_format", MallBuy.couponAfterPrice(store, g, BigDecimal.valueOf(min)));
        d.put("goods_price_max_format", money(max));
        d.put("goods_vip_price_min_format", money(vipMin));
        d.put("price_format", money(min));
        d.put("storage", stock);
        d.put("storage_alarm", stock == 0);
        d.put("goods_state", status(g));
        d.put("goods_verify", Store.asLong(g.get("verify")));
        d.put("goods_verifyremark", text(g.get("verify_remark")));
        d.put("is_vip", Store.asLong(g.get("is_vip")));
        d.put("is_negotiate_price", Store.asLong(g.get("is_negotiate_price")));
        d.put("freight_id", Store.asLong(g.get("freight_id")));
        d.put("salenum", Store.asLong(g.get("salenum")));
        d.put("ctime", Store.asLong(g.get("ctime")));
        d.put("etime", Store.asLong(g.get("etime")));
        d.put("have_tag", specs.size() > 1);
        return d;
    }

    /** The rows of a table that match, newest (highest id) first. */
    public static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows) {
        rows.sort((a, b) -> Long.compare(Store.asLong(b.get("id")), Store.asLong(a.get("id"))));
        return rows;
    }

    /** One page (1-based) of a list. */
    public static <T> List<T> page(List<T> all, long page, int size) {
        int from = (int) Math.max(0, (Math.max(page, 1) - 1) * size);
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** An attachment (uploaded picture) as the app's AttachInfoBean. */
    public static Map<String, Object> attach(Store store, long attachId) {
        Map<String, Object> a = store.get("mall_attachments", attachId);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("attach_id", attachId);
        String url = a == null ? "" : text(a.get("url"));
        d.put("attach_url", url);
        d.put("attach_big", url);
        d.put("attach_middle", url);
        d.put("attach_medium", url);
        d.put("width", a == null ? 0 : Store.asLong(a.get("width")));
        d.put("height", a == null ? 0 : Store.asLong(a.get("height")));
        return d;
    }

    /** Ids in a comma list ("3,5,8"); empty entries dropped. */
    public static List<Long> ids(String commaList) {
        List<Long> ids = new ArrayList<>();
        for (String part : commaList.split(",")) {
            part = part.trim();
            if (!part.isEmpty()) {
                try {
                    ids.add(Long.parseLong(part));
                } catch (NumberFormatException e) {
                    // not an id
                }
            }
        }
        return ids;
    }

    public static long now() {
        return StandInServer.now();
    }
}
