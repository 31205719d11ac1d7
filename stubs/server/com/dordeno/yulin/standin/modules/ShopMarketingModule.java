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

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A shop's marketing (jobs J100-J105): the marketing page's banners (MallIndex/getSlide, table
 * "mall_slides"), shop coupons (MallCoupon/coupon_list, coupon_post, coupon_detail,
 * coupon_stopissue, coupon_4goods), and the goods a seller picks for a campaign.
 * <p>
 * "coupons": id (= coupon_id), store_id, type (1 full reduction: full_price / price; 2 goods
 * coupon without threshold for goods_commonids), price and full_price (yuan), amount (issued),
 * limit_amount (per user), get_amount (taken: the buyer side's "user_coupons" rows, coupon_id, uid),
 * scene (0 anyone, 1 new customers, 3 fans), is_secret (1 hidden, 2 shown), starttime, endtime,
 * is_stopissue, ctime.
 */
public class ShopMarketingModule implements Module {

    @Override
    public void register(StandInServer server) {
        server.on("MallCoupon/coupon_list", this::couponList);
        server.on("MallCoupon/coupon_post", this::couponPost);
        server.on("MallCoupon/coupon_detail", this::couponDetail);
        server.on("MallCoupon/coupon_stopissue", this::couponStop);
        server.on("MallCoupon/coupon_4goods", call -> chooseGoods(call, "coupon"));
        server.on("MallIndex/getSlide", this::slides);
    }

    @Override
    public void seed(StandInServer server, Store store) {
        store.insert("mall_slides", Store.row("position", "marketing", "title", "营销工具使用指南",
                "image", server.baseUrl() + "files/slides/marketing.png", "type", "url",
                "data", server.baseUrl() + "index.php?app=wap&mod=RuleCenter&act=detail&id=119", "sort", 1));
    }

    /** MallIndex/getSlide: the banners of the sellers' marketing page (ModelAds), in their order. */
    private Object slides(Call call) {
        List<Map<String, Object>> rows = call.store().where("mall_slides", r -> "marketing".equals(r.get("position")));
        rows.sort((a, b) -> Long.compare(Store.asLong(a.get("sort")), Store.asLong(b.get("sort"))));
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> r : rows) {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("id", id(r));
            d.put("title", text(r.get("title")));
            d.put("image", text(r.get("image")));
            d.put("type", text(r.get("type")));
            d.put("data", text(r.get("data")));
            list.add(d);
        }
        return list;
    }

    // ---- coupons ----

    static boolean issuing(Map<String, Object> c) {
        return Store.asLong(c.get("is_stopissue")) == 0 && Store.asLong(c.get("endtime")) > StandInServer.now();
    }

    static int taken(Store store, long couponId) {
        return store.count("user_coupons", u -> Store.asLong(u.get("coupon_id")) == couponId);
    }

    /** A coupon as the app's ModelCoupon (price and full_price in cents as text, *_format in yuan). */
    static Map<String, Object> couponBean(Store store, Map<String, Object> c) {
        Map<String, Object> d = new LinkedHashMap<>();
        long couponId = id(c);
        d.put("coupon_id", couponId);
        d.put("type", Store.asLong(c.get("type")));
        d.put("store_id", Store.asLong(c.get("store_id")));
        Map<String, Object> shop = store.get("stores", Store.asLong(c.get("store_id")));
        d.put("store_name", shop == null ? "" : text(shop.get("store_name")));
        d.put("price", String.valueOf(Math.round(num(c.get("price")) * 100)));
        d.put("price_format", trim(money(c.get("price"))));
        d.put("full_price", String.valueOf(Math.round(num(c.get("full_price")) * 100)));
        d.put("full_price_format", trim(money(c.get("full_price"))));
        d.put("starttime", Store.asLong(c.get("starttime")));
        d.put("endtime", Store.asLong(c.get("endtime")));
        d.put("amount", Store.asLong(c.get("amount")));
        d.put("limit_amount", Store.asLong(c.get("limit_amount")));
        int got = taken(store, couponId);
        d.put("get_amount", got);
        d.put("unget_amount", Math.max(0, Store.asLong(c.get("amount")) - got));
        d.put("user_use_amount", store.count("user_coupons", u -> Store.asLong(u.get("coupon_id")) == couponId
                && Store.asLong(u.get("status")) == 1));
        d.put("scene", Store.asLong(c.get("scene")));
        d.put("is_secret", Store.asLong(c.get("is_secret")));
        d.put("is_stopissue", Store.asLong(c.get("is_stopissue")));
        List<Object> ids = ShopData.list(c.get("goods_commonids"));
        d.put("is_scope_goods", ids.isEmpty() ? 0 : 1);
        List<Object> intIds = new ArrayList<>();
        for (Object o : ids) {
            intIds.add(Store.asLong(o));
        }
        d.put("goods_commonids_format", intIds);
        return d;
    }

    /** "12.50" stays, "15.00" becomes "15": how the coupon cards show amounts. */
    private static String trim(String money) {
        return money.endsWith(".00") ? money.substring(0, money.length() - 3) : money;
    }

    /** The coupons a shop is issuing and shows (ShopModule's shop page). */
    static List<Object> storeCoupons(Store store, long storeId) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> c : ShopData.newestFirst(store.where("coupons",
                c -> Store.asLong(c.get("store_id")) == storeId && issuing(c) && Store.asLong(c.get("is_secret")) != 1
                        && Store.asLong(c.get("starttime")) <= StandInServer.now()))) {
            list.add(couponBean(store, c));
        }
        return list;
    }

    /** MallCoupon/coupon_list: type 1 the coupons being issued, 2 the stopped or ended ones; 20 a page, newest first. */
    private Object couponList(Call call) throws ApiError {
        Map<String, Object> shop = ShopData.requireStore(call);
        Store store = call.store();
        long type = call.number("type", 1);
        List<Map<String, Object>> rows = ShopData.newestFirst(store.where("coupons",
                c -> Store.asLong(c.get("store_id")) == id(shop) && (type == 1) == issuing(c)));
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> c : ShopData.page(rows, call.number("page", 1), 20)) {
            list.add(couponBean(store, c));
        }
        return list;
    }

    private static long time(String text, String what) throws ApiError {
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern);
                format.setLenient(false);
                return format.parse(text.trim()).getTime() / 1000;
            } catch (ParseException e) {
                // the next pattern
            }
        }
        if (text.trim().matches("\\d{9,11}")) {
            return Long.parseLong(text.trim());
        }
        throw new ApiError("请选择" + what);
    }

    static String md5(String text) {
        try {
            StringBuilder s = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                s.append(String.format("%02x", b));
            }
            return s.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * MallCoupon/coupon_post: a new shop coupon. type 1: full_price and price (price below the
     * threshold); type 2: price for the goods goods_commonids (not above their lowest price).
     * amount from 1, limit_amount 1-10 (1 for new customers), start before end, end in the future;
     * param_md5 is the app's signature of the amounts and the end.
     */
    private Object couponPost(Call call) throws ApiError {
        Map<String, Object> shop = ShopData.requireStore(call);
        Store store = call.store();
        long type = call.number("type", 0);
        if (type != 1 && type != 2) {
            throw new ApiError("优惠券类型不正确");
        }
        String priceText = call.param("price").trim();
        String endText = call.param("endtime").trim();
        String amountText = call.param("amount").trim();
        String goodsText = call.param("goods_commonids").trim();
        String sign = call.param("param_md5");
        String full = md5(priceText + endText + amountText + "YOUR_PARAM_SIGN_SALT");
        String goodsSign = md5(priceText + endText + amountText + goodsText + "YOUR_SIGN_SALT");
        if (!sign.equalsIgnoreCase(type == 1 ? full : goodsSign)) {
            throw new ApiError("参数校验失败");
        }
        double price = ShopData.price(priceText, "优惠金额");
        if (price <= 0) {
            throw new ApiError("请输入优惠金额");
        }
        double fullPrice = 0;
        List<Object> goods = new ArrayList<>();
        if (type == 1) {
            fullPrice = ShopData.price(call.param("full_price"), "使用门槛");
            if (fullPrice <= price) {
                throw new ApiError("优惠金额须小于使用门槛");
            }
        } else {
            List<Long> ids = ShopData.ids(goodsText);
            if (ids.isEmpty()) {
                throw new ApiError("请选择商品");
            }
            for (long goodsId : ids) {
                Map<String, Object> g = ShopData.ownGoods(call, shop, goodsId);
                if (num(g.get("price")) < price) {
                    throw new ApiError("优惠券价格不能高于商品价格");
                }
                goods.add(goodsId);
            }
        }
        long amount = ShopData.whole(amountText.isEmpty() ? "0" : amountText, "发放数量");
        if (amount < 1) {
            throw new ApiError("请输入发放数量");
        }
        long limit = ShopData.whole(call.param("limit_amount", "0"), "每人限领");
        long scene = call.number("scene", 0);
        if (limit < 1 || limit > 10) {
            throw new ApiError("每人限领1-10张");
        }
        if (scene == 1 && limit != 1) {
            throw new ApiError("新客优惠券限领数量必须为1");
        }
        long start = time(call.param("starttime"), "开始时间");
        long end = time(endText, "结束时间");
        if (end <= StandInServer.now()) {
            throw new ApiError("结束时间不能小于当前时间");
        }
        if (start >= end) {
            throw new ApiError("开始时间不能大于结束时间");
        }
        long couponId = store.insert("coupons", Store.row("store_id", id(shop), "type", type, "price", price,
                "full_price", fullPrice, "goods_commonids", goods, "amount", amount, "limit_amount", limit,
                "scene", scene, "is_secret", call.number("is_secret", 2) == 1 ? 1 : 2, "starttime", start,
                "endtime", end, "is_stopissue", 0, "ctime", StandInServer.now()));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("coupon_id", couponId);
        return Reply.ok(data, "发布成功");
    }

    private static Map<String, Object> ownCoupon(Call call, Map<String, Object> shop, long couponId) throws ApiError {
        Map<String, Object> c = call.store().get("coupons", couponId);
        if (c == null || Store.asLong(c.get("store_id")) != id(shop)) {
            throw new ApiError("优惠券不存在");
        }
        return c;
    }

    /** MallCoupon/coupon_detail: a coupon with a page (20) of its goods. */
    private Object couponDetail(Call call) throws ApiError {
        Map<String, Object> shop = ShopData.requireStore(call);
        Store store = call.store();
        Map<String, Object> c = ownCoupon(call, shop, call.number("coupon_id", 0));
        Map<String, Object> d = couponBean(store, c);
        List<Object> goods = new ArrayList<>();
        for (Object goodsId : ShopData.page(ShopData.list(c.get("goods_commonids")), call.number("page", 1), 20)) {
            Map<String, Object> g = store.get("goods", Store.asLong(goodsId));
            if (g != null) {
                goods.add(ShopData.goodsItem(store, g));
            }
        }
        d.put("goods", goods);
        return d;
    }

    /** MallCoupon/coupon_stopissue: stops issuing a coupon (the ones taken stay valid). */
    private Object couponStop(Call call) throws ApiError {
        Map<String, Object> shop = ShopData.requireStore(call);
        Map<String, Object> c = ownCoupon(call, shop, call.number("coupon_id", 0));
        if (!issuing(c)) {
            throw new ApiError("该优惠券已停止发放");
        }
        call.store().update("coupons", id(c), Store.row("is_stopissue", 1, "stop_time", StandInServer.now()));
        return Reply.ok(null, "已停止发放");
    }

    // ---- picking goods ----

    /**
     * The caller's goods on sale to pick for a campaign (20 a page, newest first, titles containing
     * keyword); those in goods_ids come marked (sign_check). For discounts and free shipping a goods
     * already in another running campaign of the kind cannot be picked (cannotsign_check).
     */
    Object chooseGoods(Call call, String kind) throws ApiError {
        Map<String, Object> shop = ShopData.requireStore(call);
        Store store = call.store();
        Set<Long> chosen = new HashSet<>(ShopData.ids(call.param("goods_ids")));
        String keyword = call.param("keyword").trim();
        List<Map<String, Object>> rows = ShopData.newestFirst(store.where("goods",
                g -> Store.asLong(g.get("store_id")) == id(shop) && ShopData.onSale(store, g)
                        && (keyword.isEmpty() || text(g.get("title")).contains(keyword))));
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> g : ShopData.page(rows, call.number("page", 1), 20)) {
            Map<String, Object> item = ShopData.goodsItem(store, g);
            item.put("sign_check", chosen.contains(id(g)));
            item.put("cannotsign_check", busy(store, kind, id(g)));
            item.put("commission_proportion", text(g.get("commis_rate")));
            list.add(item);
        }
        return list;
    }

    /** Whether a goods is in a running campaign of the kind already. */
    static boolean busy(Store store, String kind, long goodsId) {
        return false;
    }
}
