/*
 * Serves the seller app's marketing routes by registering one handler per route on the server.
 * Each handler checks the caller or their shop, validates the request parameters, and reads or
 * rewrites rows in the Store's tables: coupons, discounts, full_packages, seckills, seckill_goods
 * and window_goods, plus the commission fields of stores and goods. seed inserts the two seckill
 * campaigns and the marketing banner that the seckill list and getSlide later return. The coupon,
 * discount, seckill-price and commission rules are also static helpers, so code outside these
 * handlers applies the same checks and prices.
 */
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
 * A shop's marketing: the marketing page's banners (MallIndex/getSlide, table
 * "mall_slides"), shop coupons (MallCoupon/*), limited-time discounts (MallDiscount/*, table
 * "discounts": store_id, title, live_starttime, live_endtime, goods [{goods_commonid, specs
 * [{spec_id, price}]}], deleted), free shipping over an amount (MallFullPackage/*, table
 * "full_packages": store_id, title, price_limit, area_ids, goods_commonids, state 1 open / 0
 * closed), sign-ups for the platform's seckill campaigns (MallSeckill/*, tables "seckills" and
 * "seckill_goods": seckill_id, goods_commonid, store_id, specs [{spec_id, price}], status 0
 * passed / 1 under review / 2 refused), distribution commission (MallCommission/*: the stores'
 * commis_used and commis_rate, the goods' commis_rate; promoted orders are the buyer side's
 * orders carrying promotion_uid and commission_proportion), the showcase (MallWindowGoods/*, table
 * "window_goods": uid, goods_id; the showcase list itself,
 * MallWindowGoods/getWindowGoods, is served by PostingModule), and the goods a seller picks for a campaign.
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
        server.on("MallCoupon/coupon_stopissue", this::couponStop);
        server.on("MallCoupon/coupon_4goods", call -> chooseGoods(call, "coupon"));
        server.on("MallIndex/getSlide", this::slides);
        server.on("MallDiscount/index", this::discountList);
        server.on("MallDiscount/add", this::discountAdd);
        server.on("MallDiscount/edit", this::discountEdit);
        server.on("MallDiscount/setPage", this::discountSetPage);
        server.on("MallDiscount/detail", this::discountDetail);
        server.on("MallDiscount/goodsDel", this::discountGoodsDel);
        server.on("MallDiscount/del", this::discountDel);
        server.on("MallDiscount/goodsCommonList", this::discountGoods);
        server.on("MallFullPackage/fullPackageList", this::fullList);
        server.on("MallFullPackage/setFullPackage", this::fullSet);
        server.on("MallFullPackage/editInfo", call -> fullInfo(call, true));
        server.on("MallFullPackage/viewInfo", call -> fullInfo(call, false));
        server.on("MallFullPackage/goodsList", this::fullGoods);
        server.on("MallFullPackage/addGoods", this::fullAddGoods);
        server.on("MallFullPackage/removeGoods", this::fullRemoveGoods);
        server.on("MallFullPackage/closeFullPackage", this::fullClose);
        server.on("MallFullPackage/search", call -> chooseGoods(call, "full"));
        server.on("MallSeckill/get_seckill_list", this::seckillList);
        server.on("MallSeckill/get_seckill_detail", this::seckillDetail);
        server.on("MallSeckill/post_goods_list", this::seckillCandidates);
        server.on("MallSeckill/post_goods_detail", this::seckillGoodsForm);
        server.on("MallSeckill/post_goods_detail_submit", this::seckillSignUp);
        server.on("MallSeckill/get_goods_list", this::seckillSignUps);
        server.on("MallSeckill/remove_goods", this::seckillRemove);
        server.on("MallCommission/getStoreInfo", this::commissionStore);
        server.on("MallCommission/setStoreUsed", this::commissionUsed);
        server.on("MallCommission/setStoreProportion", this::commissionRate);
        server.on("MallCommission/setStoreGoodsProportion", this::commissionGoodsRate);
        server.on("MallCommission/delStoreGoods", this::commissionGoodsDel);
        server.on("MallCommission/getStoreGoodsCommonList", call -> chooseGoods(call, "commission"));
        server.on("MallCommission/getStoreOrderList", call -> commissionOrders(call, true));
        server.on("MallCommission/getPromotionerOrderList", call -> commissionOrders(call, false));
        server.on("MallCommission/getPromotionerInfo", this::promoterInfo);
        server.on("MallCommission/getPromotionerGoodsList", this::promoterGoods);
        server.on("MallWindowGoods/setWindowGoods", this::windowAdd);
        server.on("MallWindowGoods/delWindowGoods", this::windowDel);
    }

    @Override
    public void seed(StandInServer server, Store store) {
        long now = StandInServer.now();
        long day = 24 * 3600;
        store.insert("seckills", Store.row("title", "周末水草秒杀", "content", "水草、造景材料限时秒杀，报名商品须低于日常售价",
                "pic", server.baseUrl() + "files/seckill/1.png", "apply_starttime", now - day,
                "apply_endtime", now + 5 * day, "live_starttime", now + 6 * day, "live_endtime", now + 7 * day));
        store.insert("seckills", Store.row("title", "开学季观赏鱼秒杀", "content", "热带鱼专场", "pic",
                server.baseUrl() + "files/seckill/2.png", "apply_starttime", now - 10 * day, "apply_endtime", now - 2 * day,
                "live_starttime", now - day, "live_endtime", now + day));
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
        List<Long> ids = MallBuy.ids(MallBuy.text(c, "goods_commonids"));
        d.put("is_scope_goods", ids.isEmpty() ? 0 : 1);
        d.put("goods_commonids_format", ids);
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

    static long time(String text, String what) throws ApiError {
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
     * param_md5 is the app's signature of the amounts and the end (a goods coupon is signed with the
     * salt of the shop's form or of the live room's coupon dialog).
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
        String liveSign = md5(priceText + endText + amountText + goodsText + "YOUR_COUPON_SIGN_SALT");
        if (type == 1 ? !sign.equalsIgnoreCase(full) : !sign.equalsIgnoreCase(goodsSign) && !sign.equalsIgnoreCase(liveSign)) {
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
                "full_price", fullPrice, "goods_commonids", MallBuy.join(goods), "amount", amount, "limit_amount", limit,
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

    /** Whether a goods is in a running campaign of the kind already (a discount or free shipping not ended). */
    static boolean busy(Store store, String kind, long goodsId) {
        if ("discount".equals(kind)) {
            return !store.where("discounts", d -> Store.asLong(d.get("deleted")) == 0
                    && Store.asLong(d.get("live_endtime")) > StandInServer.now() && discountGoodsIds(d).contains(goodsId)).isEmpty();
        }
        if ("full".equals(kind)) {
            return !store.where("full_packages", f -> Store.asLong(f.get("state")) == 1
                    && longs(f.get("goods_commonids")).contains(goodsId)).isEmpty();
        }
        return false;
    }

    static List<Long> longs(Object list) {
        List<Long> ids = new ArrayList<>();
        for (Object o : ShopData.list(list)) {
            ids.add(Store.asLong(o));
        }
        return ids;
    }

    // ---- limited-time discounts ----

    @SuppressWarnings("unchecked")
    static List<Long> discountGoodsIds(Map<String, Object> d) {
        List<Long> ids = new ArrayList<>();
        for (Object g : ShopData.list(d.get("goods"))) {
            ids.add(Store.asLong(((Map<String, Object>) g).get("goods_commonid")));
        }
        return ids;
    }

    private static Map<String, Object> ownDiscount(Call call, Map<String, Object> shop, long discountId) throws ApiError {
        Map<String, Object> d = call.store().get("discounts", discountId);
        if (d == null || Store.asLong(d.get("store_id")) != id(shop) || Store.asLong(d.get("deleted")) == 1) {
            throw new ApiError("活动不存在");
        }
        return d;
    }

    private static Map<String, Object> discountBean(Map<String, Object> d) {
        long now = StandInServer.now();
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("discount_id", id(d));
        b.put("title", text(d.get("title")));
        b.put("live_starttime", Store.asLong(d.get("live_starttime")));
        b.put("live_endtime", Store.asLong(d.get("live_endtime")));
        b.put("store_id", Store.asLong(d.get("store_id")));
        List<String> ids = new ArrayList<>();
        for (long g : discountGoodsIds(d)) {
            ids.add(String.valueOf(g));
        }
        b.put("goods_commonids", String.join(",", ids));
        b.put("state", Store.asLong(d.get("live_endtime")) > now ? 1 : 0);
        b.put("is_start", Store.asLong(d.get("live_starttime")) <= now ? 1 : 0);
        return b;
    }

    /** MallDiscount/index: the shop's discounts, state 1 not ended (newest first), 0 ended; 20 a page. */
    private Object discountList(Call call) throws ApiError {
        Map<String, Object> shop = ShopData.requireStore(call);
        long state = call.number("state", 1);
        long now = StandInServer.now();
        List<Map<String, Object>> rows = ShopData.newestFirst(call.store().where("discounts",
                d -> Store.asLong(d.get("store_id")) == id(shop) && Store.asLong(d.get("deleted")) == 0
                        && (state == 1) == (Store.asLong(d.get("live_endtime")) > now)));
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> d : ShopData.page(rows, call.number("page", 1), 20)) {
            list.add(discountBean(d));
        }
        return list;
    }

    /**
     * The goods of a discount form (goods_common: a JSON array of the app's goods, or one goods):
     * each goods of the shop on sale with the discount price of its chosen specs (tag_arr with
     * is_check 1, or goods_data for a goods of one spec): above 0, below the price, at least a
     * tenth of it (1折).
     */
    private static List<Object> discountGoodsOf(Call call, Map<String, Object> shop, String json) throws ApiError {
        com.google.gson.JsonArray array;
        try {
            com.google.gson.JsonElement parsed = com.google.gson.JsonParser.parseString(json);
            if (parsed.isJsonObject()) {
                array = new com.google.gson.JsonArray();
                array.add(parsed);
            } else {
                array = parsed.getAsJsonArray();
            }
        } catch (RuntimeException e) {
            throw new ApiError("请选择商品");
        }
        if (array.size() == 0) {
            throw new ApiError("请选择商品");
        }
        List<Object> goods = new ArrayList<>();
        for (com.google.gson.JsonElement e : array) {
            com.google.gson.JsonObject o = e.getAsJsonObject();
            long goodsId = Store.asLong(field(o, "goods_commonid"));
            Map<String, Object> g = ShopData.ownGoods(call, shop, goodsId);
            if (!ShopData.onSale(call.store(), g)) {
                throw new ApiError("商品未在出售中：" + text(g.get("title")));
            }
            List<Object> specs = new ArrayList<>();
            List<Map<String, Object>> own = ShopData.specs(g);
            // A goods with specs (have_tag) sets its prices in tag_arr; one without, in goods_data.
            boolean tagged = o.has("have_tag") ? o.get("have_tag").getAsBoolean() : own.size() > 1;
            if (tagged && o.has("tag_arr") && o.get("tag_arr").isJsonArray() && o.getAsJsonArray("tag_arr").size() > 0) {
                for (com.google.gson.JsonElement t : o.getAsJsonArray("tag_arr")) {
                    com.google.gson.JsonObject tag = t.getAsJsonObject();
                    if (Store.asLong(field(tag, "is_check")) == 1) {
                        specs.add(discountSpec(own, Store.asLong(field(tag, "goods_id")), field(tag, "discount_goods_price")));
                    }
                }
            } else if (o.has("goods_data") && o.get("goods_data").isJsonObject()) {
                com.google.gson.JsonObject data = o.getAsJsonObject("goods_data");
                long specId = Store.asLong(field(data, "goods_id"));
                if (specId == 0 && own.size() == 1) {
                    specId = Store.asLong(own.get(0).get("spec_id"));
                }
                specs.add(discountSpec(own, specId, field(data, "discount_goods_price")));
            }
            if (specs.isEmpty()) {
                throw new ApiError("请补全商品折扣信息");
            }
            goods.add(Store.row("goods_commonid", goodsId, "specs", specs));
        }
        return goods;
    }

    private static String field(com.google.gson.JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    private static Map<String, Object> discountSpec(List<Map<String, Object>> own, long specId, String price) throws ApiError {
        for (Map<String, Object> s : own) {
            if (Store.asLong(s.get("spec_id")) == specId) {
                double p = ShopData.price(price.isEmpty() ? "-1" : price, "折扣价");
                double full = num(s.get("price"));
                if (p <= 0 || p >= full) {
                    throw new ApiError("折扣价须大于0且低于原价");
                }
                if (p < full / 10) {
                    throw new ApiError("最小折扣为1折");
                }
                return Store.row("spec_id", specId, "price", p);
            }
        }
        throw new ApiError("商品规格不存在");
    }

    private long[] discountTimes(Call call) throws ApiError {
        long start = time(call.param("live_starttime"), "开始时间");
        long end = time(call.param("live_endtime"), "结束时间");
        if (end <= StandInServer.now()) {
            throw new ApiError("结束时间不能小于当前时间");
        }
        if (start >= end) {
            throw new ApiError("开始时间不能大于结束时间");
        }
        return new long[]{start, end};
    }

    /** MallDiscount/add: a new discount (title, times, goods). A goods is in one running discount at most. */
    private Object discountAdd(Call call) throws ApiError {
        Map<String, Object> shop = ShopData.requireStore(call);
        Store store = call.store();
        String title = call.param("title").trim();
        if (title.isEmpty()) {
            throw new ApiError("请输入活动名称");
        }
        long[] times = discountTimes(call);
        List<Object> goods = discountGoodsOf(call, shop, call.param("goods_common"));
        for (Object g : goods) {
            if (busy(store, "discount", Store.asLong(((Map<?, ?>) g).get("goods_commonid")))) {
                throw new ApiError("商品已在其他限时折扣中");
            }
        }
        long discountId = store.insert("discounts", Store.row("store_id", id(shop), "title", title,
                "live_starttime", times[0], "live_endtime", times[1], "goods", goods, "deleted", 0,
                "ctime", StandInServer.now()));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("discount_id", discountId);
        return Reply.ok(data, "发布成功");
    }

    /** MallDiscount/edit: new times and the discount prices of one goods of a discount. */
    @SuppressWarnings("unchecked")
    private Object discountEdit(Call call) throws ApiError {
        Map<String, Object> shop = ShopData.requireStore(call);
        Map<String, Object> d = ownDiscount(call, shop, call.number("discount_id", 0));
        long[] times = discountTimes(call);
        List<Object> edited = discountGoodsOf(call, shop, call.param("goods_common"));
        List<Object> goods = ShopData.list(d.get("goods"));
        for (Object e : edited) {
            long goodsId = Store.asLong(((Map<String, Object>) e).get("goods_commonid"));
            goods.removeIf(g -> Store.asLong(((Map<String, Object>) g).get("goods_commonid")) == goodsId);
            goods.add(e);
        }
        call.store().update("discounts", id(d), Store.row("live_starttime", times[0], "live_endtime", times[1], "goods", goods));
        return Reply.ok(null, "保存成功");
    }

    /** A goods' price of a spec in a discount, or -1. */
    @SuppressWarnings("unchecked")
    static double discountPrice(Map<String, Object> d, long goodsId, long specId) {
        if (d == null) {
            return -1;
        }
        for (Object g : ShopData.list(d.get("goods"))) {
            Map<String, Object> goods = (Map<String, Object>) g;
            if (Store.asLong(goods.get("goods_commonid")) == goodsId) {
                for (Object s : ShopData.list(goods.get("specs"))) {
                    if (Store.asLong(((Map<String, Object>) s).get("spec_id")) == specId) {
                        return num(((Map<String, Object>) s).get("price"));
                    }
                }
            }
        }
        return -1;
    }

    /** MallDiscount/setPage: a goods with its specs (and their prices in discount_id) for setting discounts. */
    private Object discountSetPage(Call call) throws ApiError {
        Map<String, Object> shop = ShopData.requireStore(call);
        Store store = call.store();
        Map<String, Object> g = ShopData.ownGoods(call, shop, call.number("goods_commonid", 0));
        Map<String, Object> d = call.number("discount_id", 0) > 0 ? ownDiscount(call, shop, call.number("discount_id", 0)) : null;
        Map<String, Object> bean = ShopData.goodsItem(store, g);
        List<Object> tags = new ArrayList<>();
        for (Map<String, Object> spec : ShopData.specs(g)) {
            long specId = Store.asLong(spec.get("spec_id"));
            double dp = discountPrice(d, id(g), specId);
            Map<String, Object> t = new LinkedHashMap<>();
            t.put("goods_id", text(specId));
            t.put("goods_commonid", id(g));
            t.put("goods_tag", text(spec.get("name")));
            t.put("tag_name", text(spec.get("name")));
            t.put("goods_price", Math.round(num(spec.get("price")) * 100));
            t.put("goods_price_format", money(spec.get("price")));
            t.put("storage", Store.asLong(spec.get("stock")));
            t.put("is_check", dp > 0 ? 1 : 0);
            if (dp > 0) {
                t.put("discount_goods_price", money(dp));
                t.put("discount", String.format(java.util.Locale.ROOT, "%.2f", dp * 10 / num(spec.get("price"))));
            }
            tags.add(t);
        }
        bean.put("tag_arr", tags);
        if (!tags.isEmpty()) {
            Map<String, Object> first = new LinkedHashMap<>((Map<String, Object>) tags.get(0));
            first.put("goods_id", Store.asLong(first.get("goods_id")));
            bean.put("goods_data", first);
        }
        return bean;
    }

    /** MallDiscount/detail: a discount with one page (20) of its goods and their discount price ranges. */
    @SuppressWarnings("unchecked")
    private Object discountDetail(Call call) throws ApiError {
        Map<String, Object> shop = ShopData.requireStore(call);
        Store store = call.store();
        Map<String, Object> d = ownDiscount(call, shop, call.number("discount_id", 0));
        List<Object> goods = new ArrayList<>();
        for (Object o : ShopData.page(ShopData.list(d.get("goods")), call.number("page", 1), 20)) {
            Map<String, Object> dg = (Map<String, Object>) o;
            Map<String, Object> g = store.get("goods", Store.asLong(dg.get("goods_commonid")));
            if (g == null) {
                continue;
            }
            Map<String, Object> item = ShopData.goodsItem(store, g);
            double min = Double.MAX_VALUE;
            double max = 0;
            double rateMin = Double.MAX_VALUE;
            double rateMax = 0;
            for (Object so : ShopData.list(dg.get("specs"))) {
                Map<String, Object> s = (Map<String, Object>) so;
                double p = num(s.get("price"));
                min = Math.min(min, p);
                max = Math.max(max, p);
                for (Map<String, Object> own : ShopData.specs(g)) {
                    if (Store.asLong(own.get("spec_id")) == Store.asLong(s.get("spec_id"))) {
                        double rate = Math.round(p * 100 / num(own.get("price"))) / 10.0;
                        rateMin = Math.min(rateMin, rate);
                        rateMax = Math.max(rateMax, rate);
                    }
                }
            }
            item.put("discount_id", id(d));
            item.put("discount_goods_common_id", id(d) * 100000 + id(g));
            item.put("goods_commonid", id(g));
            item.put("live_starttime", Store.asLong(d.get("live_starttime")));
            item.put("live_endtime", Store.asLong(d.get("live_endtime")));
            item.put("discount_goods_price_min", min);
            item.put("discount_goods_price_max", max);
            item.put("discount_goods_price_min_format", money(min));
            item.put("discount_goods_price_max_format", money(max));
            item.put("discount_min", rateMin);
            item.put("discount_max", rateMax);
            item.put("discount_min_format", rateMin);
            item.put("discount_max_format", rateMax);
            item.put("state", discountBean(d).get("state"));
            goods.add(item);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("discount", discountBean(d));
        data.put("goods_common", goods);
        return data;
    }

    /** MallDiscount/goodsDel: takes a goods out of a discount (the last one can't go: end the discount). */
    @SuppressWarnings("unchecked")
    private Object discountGoodsDel(Call call) throws ApiError {
        Map<String, Object> shop = ShopData.requireStore(call);
        Map<String, Object> d = ownDiscount(call, shop, call.number("discount_id", 0));
        long goodsId = call.number("goods_commonid", 0);
        List<Object> goods = ShopData.list(d.get("goods"));
        if (!goods.removeIf(g -> Store.asLong(((Map<String, Object>) g).get("goods_commonid")) == goodsId)) {
            throw new ApiError("商品不在该活动中");
        }
        if (goods.isEmpty()) {
            throw new ApiError("活动至少保留一件商品");
        }
        call.store().update("discounts", id(d), Store.row("goods", goods));
        return Reply.ok(null, "删除成功");
    }

    /** MallDiscount/del: ends and removes a discount. */
    private Object discountDel(Call call) throws ApiError {
        Map<String, Object> shop = ShopData.requireStore(call);
        Map<String, Object> d = ownDiscount(call, shop, call.number("discount_id", 0));
        call.store().update("discounts", id(d), Store.row("deleted", 1, "live_endtime", Math.min(
                Store.asLong(d.get("live_endtime")), StandInServer.now())));
        return Reply.ok(null, "删除成功");
    }

    /**
     * MallDiscount/goodsCommonList: with store_id the goods a shop sells at a running discount now
     * (its discount page: {goods_list}, activity_price the lowest discount price); without, the
     * seller's goods to pick.
     */
    @SuppressWarnings("unchecked")
    private Object discountGoods(Call call) throws ApiError {
        if (call.param("store_id").isEmpty()) {
            return chooseGoods(call, "discount");
        }
        Store store = call.store();
        long storeId = call.number("store_id", 0);
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> d : runningDiscounts(store, storeId)) {
            for (Object o : ShopData.list(d.get("goods"))) {
                Map<String, Object> dg = (Map<String, Object>) o;
                Map<String, Object> g = store.get("goods", Store.asLong(dg.get("goods_commonid")));
                if (g == null || !ShopData.onSale(store, g)) {
                    continue;
                }
                double min = Double.MAX_VALUE;
                for (Object s : ShopData.list(dg.get("specs"))) {
                    min = Math.min(min, num(((Map<String, Object>) s).get("price")));
                }
                Map<String, Object> item = ShopData.goodsItem(store, g);
                item.put("activity_type", 3);
                item.put("activity_id", id(d));
                item.put("activity_price", min);
                item.put("activity_price_format", money(min));
                item.put("activity_coupon_after_price_format", "0");
                list.add(item);
            }
        }
        return Store.row("goods_list", ShopData.page(list, call.number("page", 1), 20));
    }

    /** A shop's discounts running now, newest first. */
    private static List<Map<String, Object>> runningDiscounts(Store store, long storeId) {
        long now = StandInServer.now();
        return ShopData.newestFirst(store.where("discounts", d -> Store.asLong(d.get("store_id")) == storeId
                && Store.asLong(d.get("deleted")) == 0 && Store.asLong(d.get("live_starttime")) <= now
                && Store.asLong(d.get("live_endtime")) > now));
    }

    /**
     * A shop's home's discount_rank: the goods it sells at a running discount now, deepest discount
     * (of their specs) first, at most size; activity_price_format the lowest discount price and
     * activity_ext_format.desc the discount ("8.5折").
     */
    @SuppressWarnings("unchecked")
    static List<Object> discountRank(Store store, long storeId, int size) {
        List<Map.Entry<Double, Object>> ranked = new ArrayList<>();
        for (Map<String, Object> d : runningDiscounts(store, storeId)) {
            for (Object o : ShopData.list(d.get("goods"))) {
                Map<String, Object> dg = (Map<String, Object>) o;
                Map<String, Object> g = store.get("goods", Store.asLong(dg.get("goods_commonid")));
                if (g == null || !ShopData.onSale(store, g)) {
                    continue;
                }
                double min = Double.MAX_VALUE;
                double rate = Double.MAX_VALUE;
                for (Object so : ShopData.list(dg.get("specs"))) {
                    Map<String, Object> s = (Map<String, Object>) so;
                    min = Math.min(min, num(s.get("price")));
                    for (Map<String, Object> own : ShopData.specs(g)) {
                        if (Store.asLong(own.get("spec_id")) == Store.asLong(s.get("spec_id")) && num(own.get("price")) > 0) {
                            rate = Math.min(rate, Math.round(num(s.get("price")) * 100 / num(own.get("price"))) / 10.0);
                        }
                    }
                }
                if (rate == Double.MAX_VALUE) {
                    continue;
                }
                Map<String, Object> item = ShopData.goodsItem(store, g);
                item.put("activity_price_format", money(min));
                item.put("activity_ext_format", Store.row("desc", (rate % 1 == 0 ? String.valueOf((long) rate) : String.valueOf(rate)) + "折"));
                ranked.add(new java.util.AbstractMap.SimpleEntry<>(rate, item));
            }
        }
        ranked.sort(Map.Entry.comparingByKey());
        List<Object> list = new ArrayList<>();
        for (Map.Entry<Double, Object> e : ranked.subList(0, Math.min(size, ranked.size()))) {
            list.add(e.getValue());
        }
        return list;
    }

    // ---- free shipping over an amount ----

    private static Map<String, Object> ownFull(Call call, Map<String, Object> shop, long fullId) throws ApiError {
        Map<String, Object> f = call.store().get("full_packages", fullId);
        if (f == null || Store.asLong(f.get("store_id")) != id(shop) || Store.asLong(f.get("state")) != 1) {
            throw new ApiError("活动不存在");
        }
        return f;
    }

    private static Map<String, Object> fullBean(Store store, Map<String, Object> f) {
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("full_id", id(f));
        b.put("title", text(f.get("title")));
        b.put("price_limit_format", money(f.get("price_limit")));
        b.put("ctime_format", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(Store.asLong(f.get("ctime")) * 1000)));
        b.put("goods_commonids_count", ShopData.list(f.get("goods_commonids")).size());
        List<Object> areas = new ArrayList<>();
        for (long area : ShopData.ids(text(f.get("area_ids")))) {
            areas.add(Store.row("title", ShopData.areaName(store, area)));
        }
        b.put("area_list", areas);
        return b;
    }

    /** MallFullPackage/fullPackageList: the shop's open free-shipping campaigns, newest first. */
    private Object fullList(Call call) throws ApiError {
        Map<String, Object> shop = ShopData.requireStore(call);
        Store store = call.store();
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> f : ShopData.newestFirst(store.where("full_packages",
                f -> Store.asLong(f.get("store_id")) == id(shop) && Store.asLong(f.get("state")) == 1))) {
            list.add(fullBean(store, f));
        }
        return list;
    }

    /** The goods of a free-shipping form: the shop's, on sale, in no other open campaign. */
    private static List<Object> fullGoodsOf(Call call, Map<String, Object> shop, String ids, long exceptFull) throws ApiError {
        List<Object> goods = new ArrayList<>();
        for (long goodsId : ShopData.ids(ids)) {
            Map<String, Object> g = ShopData.ownGoods(call, shop, goodsId);
            if (!ShopData.onSale(call.store(), g)) {
                throw new ApiError("商品未在出售中：" + text(g.get("title")));
            }
            if (!call.store().where("full_packages", f -> Store.asLong(f.get("state")) == 1 && id(f) != exceptFull
                    && longs(f.get("goods_commonids")).contains(goodsId)).isEmpty()) {
                throw new ApiError("商品已在其他包邮活动中：" + text(g.get("title")));
            }
            goods.add(goodsId);
        }
        return goods;
    }

    /** MallFullPackage/setFullPackage: a campaign: free shipping to area_ids for orders of its goods from price_limit. */
    private Object fullSet(Call call) throws ApiError {
        Map<String, Object> shop = ShopData.requireStore(call);
        Store store = call.store();
        String title = call.param("title").trim();
        if (title.isEmpty()) {
            throw new ApiError("请填写活动名称");
        }
        List<Long> areas = ShopData.ids(call.param("area_ids"));
        if (areas.isEmpty()) {
            throw new ApiError("请选择地区");
        }
        for (long area : areas) {
            if (ShopData.areaName(store, area).isEmpty()) {
                throw new ApiError("地区不存在");
            }
        }
        double limit = ShopData.price(call.param("price_limit"), "包邮金额");
        if (limit <= 0) {
            throw new ApiError("请填写包邮金额");
        }
        List<Object> goods = fullGoodsOf(call, shop, call.param("goods_commonids"), 0);
        if (goods.isEmpty()) {
            throw new ApiError("请选择包邮商品");
        }
        long fullId = store.insert("full_packages", Store.row("store_id", id(shop), "title", title, "price_limit", limit,
                "area_ids", call.param("area_ids"), "goods_commonids", goods, "state", 1, "ctime", StandInServer.now()));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("full_id", fullId);
        return Reply.ok(data, "创建成功");
    }

    /** editInfo (the shop's own) / viewInfo (anyone's open one): {full_info, goods_list (first page)}. */
    private Object fullInfo(Call call, boolean own) throws ApiError {
        Store store = call.store();
        Map<String, Object> f;
        if (own) {
            f = ownFull(call, ShopData.requireStore(call), call.number("full_id", 0));
        } else {
            f = store.get("full_packages", call.number("full_id", 0));
            if (f == null || Store.asLong(f.get("state")) != 1) {
                throw new ApiError("活动已结束");
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("full_info", fullBean(store, f));
        data.put("goods_list", fullGoodsPage(store, f, 1, ""));
        return data;
    }

    private static List<Object> fullGoodsPage(Store store, Map<String, Object> f, long page, String sort) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (long goodsId : longs(f.get("goods_commonids"))) {
            Map<String, Object> g = store.get("goods", goodsId);
            if (g != null && ShopData.onSale(store, g)) {
                rows.add(g);
            }
        }
        if ("salenum_max".equals(sort)) {
            rows.sort((a, b) -> Long.compare(Store.asLong(b.get("salenum")), Store.asLong(a.get("salenum"))));
        } else if ("price_min".equals(sort)) {
            rows.sort((a, b) -> Double.compare(num(a.get("price")), num(b.get("price"))));
        } else if ("price_max".equals(sort)) {
            rows.sort((a, b) -> Double.compare(num(b.get("price")), num(a.get("price"))));
        }
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> g : ShopData.page(rows, page, 10)) {
            list.add(ShopData.goodsItem(store, g));
        }
        return list;
    }

    /** MallFullPackage/goodsList: a page (10) of an open campaign's goods on sale, sorted as asked. */
    private Object fullGoods(Call call) throws ApiError {
        Store store = call.store();
        Map<String, Object> f = store.get("full_packages", call.number("full_id", 0));
        if (f == null || Store.asLong(f.get("state")) != 1) {
            throw new ApiError("活动已结束");
        }
        return fullGoodsPage(store, f, call.number("page", 1), call.param("sort"));
    }

    private Object fullAddGoods(Call call) throws ApiError {
        Map<String, Object> shop = ShopData.requireStore(call);
        Map<String, Object> f = ownFull(call, shop, call.number("full_id", 0));
        List<Object> goods = ShopData.list(f.get("goods_commonids"));
        for (Object g : fullGoodsOf(call, shop, call.param("goods_commonids"), id(f))) {
            if (!longs(goods).contains(Store.asLong(g))) {
                goods.add(g);
            }
        }
        call.store().update("full_packages", id(f), Store.row("goods_commonids", goods));
        return Reply.ok(null, "添加成功");
    }

    private Object fullRemoveGoods(Call call) throws ApiError {
        Map<String, Object> shop = ShopData.requireStore(call);
        Map<String, Object> f = ownFull(call, shop, call.number("full_id", 0));
        long goodsId = call.number("goods_commonid", 0);
        List<Object> goods = ShopData.list(f.get("goods_commonids"));
        if (!goods.removeIf(g -> Store.asLong(g) == goodsId)) {
            throw new ApiError("商品不在该活动中");
        }
        call.store().update("full_packages", id(f), Store.row("goods_commonids", goods));
        return Reply.ok(null, "移除成功");
    }

    private Object fullClose(Call call) throws ApiError {
        Map<String, Object> shop = ShopData.requireStore(call);
        Map<String, Object> f = ownFull(call, shop, call.number("full_id", 0));
        call.store().update("full_packages", id(f), Store.row("state", 0, "close_time", StandInServer.now()));
        return Reply.ok(null, "活动已关闭");
    }

    // ---- seckill campaigns of the platform ----

    private static Map<String, Object> seckillBean(Store store, Map<String, Object> k) {
        long now = StandInServer.now();
        long seckillId = id(k);
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("seckill_id", seckillId);
        b.put("title", text(k.get("title")));
        b.put("content", text(k.get("content")));
        b.put("pic", text(k.get("pic")));
        b.put("pic_format", text(k.get("pic")));
        b.put("apply_starttime", Store.asLong(k.get("apply_starttime")));
        b.put("apply_endtime", Store.asLong(k.get("apply_endtime")));
        b.put("live_starttime", Store.asLong(k.get("live_starttime")));
        b.put("live_endtime", Store.asLong(k.get("live_endtime")));
        long toBegin = Store.asLong(k.get("live_starttime")) - now;
        b.put("to_begin", Math.max(0, toBegin / 86400));
        b.put("to_begin_unit", "天");
        b.put("started", toBegin <= 0);
        List<Long> stores = new ArrayList<>();
        for (Map<String, Object> s : store.where("seckill_goods", s -> Store.asLong(s.get("seckill_id")) == seckillId)) {
            if (!stores.contains(Store.asLong(s.get("store_id")))) {
                stores.add(Store.asLong(s.get("store_id")));
            }
        }
        b.put("store_count", stores.size());
        return b;
    }

    /** MallSeckill/get_seckill_list: the campaigns not ended: {seckill_unbegin, seckill_begin}. */
    private Object seckillList(Call call) throws ApiError {
        call.requireUid();
        Store store = call.store();
        long now = StandInServer.now();
        List<Object> unbegin = new ArrayList<>();
        List<Object> begin = new ArrayList<>();
        for (Map<String, Object> k : store.all("seckills")) {
            if (Store.asLong(k.get("live_endtime")) <= now) {
                continue;
            }
            (Store.asLong(k.get("live_starttime")) > now ? unbegin : begin).add(seckillBean(store, k));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("seckill_unbegin", call.number("page", 1) == 1 ? unbegin : new ArrayList<>());
        data.put("seckill_begin", call.number("page", 1) == 1 ? begin : new ArrayList<>());
        return data;
    }

    private static Map<String, Object> seckill(Call call) throws ApiError {
        Map<String, Object> k = call.store().get("seckills", call.number("seckill_id", 0));
        if (k == null) {
            throw new ApiError("活动不存在");
        }
        return k;
    }

    private Object seckillDetail(Call call) throws ApiError {
        call.requireUid();
        return seckillBean(call.store(), seckill(call));
    }

    private static Map<String, Object> signUp(Store store, long seckillId, long goodsId) {
        List<Map<String, Object>> rows = store.where("seckill_goods", s -> Store.asLong(s.get("seckill_id")) == seckillId
                && Store.asLong(s.get("goods_commonid")) == goodsId);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** MallSeckill/post_goods_list: the shop's goods on sale not signed up yet, 10 a page. */
    private Object seckillCandidates(Call call) throws ApiError {
        Map<String, Object> shop = ShopData.requireStore(call);
        Store store = call.store();
        long seckillId = id(seckill(call));
        String keyword = call.param("keyword").trim();
        List<Map<String, Object>> rows = ShopData.newestFirst(store.where("goods", g -> Store.asLong(g.get("store_id")) == id(shop)
                && ShopData.onSale(store, g) && signUp(store, seckillId, id(g)) == null
                && (keyword.isEmpty() || text(g.get("title")).contains(keyword))));
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> g : ShopData.page(rows, call.number("page", 1), 10)) {
            list.add(ShopData.goodsItem(store, g));
        }
        return list;
    }

    /** MallSeckill/post_goods_detail: a goods of the shop with its specs (GoodsListBean) for the sign-up form. */
    private Object seckillGoodsForm(Call call) throws ApiError {
        Map<String, Object> shop = ShopData.requireStore(call);
        Store store = call.store();
        long seckillId = id(seckill(call));
        Map<String, Object> g = ShopData.ownGoods(call, shop, call.number("goods_commonid", 0));
        Map<String, Object> item = ShopData.goodsItem(store, g);
        Map<String, Object> signed = signUp(store, seckillId, id(g));
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("seckill_id", seckillId);
        d.put("store_id", id(shop));
        d.put("goods_commonid", text(id(g)));
        d.put("goods_name", item.get("goods_name"));
        d.put("attach_url", item.get("goods_image"));
        d.put("storage", item.get("storage"));
        d.put("goods_price_min", item.get("goods_price_min"));
        d.put("goods_price_max", item.get("goods_price_max"));
        d.put("goods_price_min_format", item.get("goods_price_min_format"));
        d.put("goods_price_max_format", item.get("goods_price_max_format"));
        List<Object> specs = new ArrayList<>();
        for (Map<String, Object> s : ShopData.specs(g)) {
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("goods_id", Store.asLong(s.get("spec_id")));
            b.put("goods_commonid", id(g));
            b.put("goods_name", text(g.get("title")));
            b.put("goods_tag", text(s.get("name")));
            b.put("spec_name", text(s.get("name")));
            b.put("goods_price", money(s.get("price")));
            b.put("goods_price_format", money(s.get("price")));
            b.put("storage", Store.asLong(s.get("stock")));
            double price = signed == null ? -1 : seckillPrice(signed, Store.asLong(s.get("spec_id")));
            b.put("is_checked", price > 0 ? 1 : 0);
            if (price > 0) {
                b.put("seckill_goods_price", money(price));
            }
            specs.add(b);
        }
        d.put("goods", specs);
        d.put("is_edit", signed == null ? 0 : 1);
        return d;
    }

    @SuppressWarnings("unchecked")
    static double seckillPrice(Map<String, Object> signed, long specId) {
        for (Object o : ShopData.list(signed.get("specs"))) {
            Map<String, Object> s = (Map<String, Object>) o;
            if (Store.asLong(s.get("spec_id")) == specId) {
                return num(s.get("price"));
            }
        }
        return -1;
    }

    /**
     * MallSeckill/post_goods_detail_submit: signs a goods up (or changes its sign-up) while the
     * campaign takes sign-ups: spec_list (the form's specs) and activity_price ([{key: chosen,
     * value: price}] by the same index); a chosen spec's price above 0 and below its price. The
     * stand-in reviews at once: a sign-up that keeps the rules passes.
     */
    private Object seckillSignUp(Call call) throws ApiError {
        Map<String, Object> shop = ShopData.requireStore(call);
        Store store = call.store();
        Map<String, Object> k = seckill(call);
        long now = StandInServer.now();
        if (now < Store.asLong(k.get("apply_starttime")) || now > Store.asLong(k.get("apply_endtime"))) {
            throw new ApiError("不在活动报名时间内");
        }
        Map<String, Object> g = ShopData.ownGoods(call, shop, call.number("goods_commonid", 0));
        if (!ShopData.onSale(store, g)) {
            throw new ApiError("商品未在出售中");
        }
        com.google.gson.JsonArray specList;
        com.google.gson.JsonArray prices;
        try {
            specList = com.google.gson.JsonParser.parseString(call.required("spec_list")).getAsJsonArray();
            prices = com.google.gson.JsonParser.parseString(call.required("activity_price")).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new ApiError("报名数据不正确");
        }
        List<Map<String, Object>> own = ShopData.specs(g);
        List<Object> chosen = new ArrayList<>();
        for (int i = 0; i < specList.size() && i < prices.size(); i++) {
            com.google.gson.JsonObject price = prices.get(i).getAsJsonObject();
            if (!price.has("key") || !price.get("key").getAsBoolean()) {
                continue;
            }
            long specId = Store.asLong(field(specList.get(i).getAsJsonObject(), "goods_id"));
            double value = price.has("value") ? price.get("value").getAsDouble() : 0;
            Map<String, Object> spec = null;
            for (Map<String, Object> s : own) {
                if (Store.asLong(s.get("spec_id")) == specId) {
                    spec = s;
                }
            }
            if (spec == null) {
                throw new ApiError("商品规格不存在");
            }
            if (value <= 0 || value >= num(spec.get("price"))) {
                throw new ApiError("秒杀价须大于0且低于原价");
            }
            chosen.add(Store.row("spec_id", specId, "price", ShopData.cents(value)));
        }
        if (chosen.isEmpty()) {
            throw new ApiError("您还未选择任何规格");
        }
        Map<String, Object> old = signUp(store, id(k), id(g));
        Map<String, Object> values = Store.row("seckill_id", id(k), "goods_commonid", id(g), "store_id", id(shop),
                "specs", chosen, "status", 0, "post_time", now);
        if (old == null) {
            store.insert("seckill_goods", values);
        } else {
            store.update("seckill_goods", id(old), values);
        }
        return Reply.ok(null, "报名成功，等待审核");
    }

    /**
     * MallSeckill/get_goods_list: the shop's sign-ups of a campaign whose status is type (the app's
     * tabs ask 1 已通过, 0 审核中, -1 未通过; a sign-up is left at 0). Each row is the goods' item with its
     * sign-up as "seckill" (ModelSeckillBean): the lowest and highest seckill price of the signed-up
     * specs, and is_edit 1 while the campaign takes sign-ups.
     */
    private Object seckillSignUps(Call call) throws ApiError {
        Map<String, Object> shop = ShopData.requireStore(call);
        Store store = call.store();
        Map<String, Object> k = seckill(call);
        long seckillId = id(k);
        long now = StandInServer.now();
        boolean open = now >= Store.asLong(k.get("apply_starttime")) && now <= Store.asLong(k.get("apply_endtime"));
        long type = call.number("type", 0);
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> s : ShopData.newestFirst(store.where("seckill_goods", s -> Store.asLong(s.get("seckill_id")) == seckillId
                && Store.asLong(s.get("store_id")) == id(shop) && Store.asLong(s.get("status")) == type))) {
            Map<String, Object> g = store.get("goods", Store.asLong(s.get("goods_commonid")));
            if (g == null) {
                continue;
            }
            Map<String, Object> item = ShopData.goodsItem(store, g);
            double min = Double.MAX_VALUE;
            double max = 0;
            for (Object o : ShopData.list(s.get("specs"))) {
                min = Math.min(min, num(((Map<?, ?>) o).get("price")));
                max = Math.max(max, num(((Map<?, ?>) o).get("price")));
            }
            item.put("seckill_price_min_format", money(min));
            item.put("activity_price", min);
            item.put("activity_price_format", money(min));
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("id", id(s));
            b.put("seckill_id", seckillId);
            b.put("store_id", id(shop));
            b.put("goods_commonid", text(id(g)));
            b.put("goods_name", item.get("goods_name"));
            b.put("seckill_price_min", min);
            b.put("seckill_price_max", max);
            b.put("seckill_price_min_format", money(min));
            b.put("seckill_price_max_format", money(max));
            b.put("post_time", Store.asLong(s.get("post_time")));
            b.put("is_edit", open ? 1 : 0);
            item.put("seckill", b);
            list.add(item);
        }
        return ShopData.page(list, call.number("page", 1), 10);
    }

    /** MallSeckill/remove_goods: withdraws a sign-up before the campaign starts. */
    private Object seckillRemove(Call call) throws ApiError {
        Map<String, Object> shop = ShopData.requireStore(call);
        Store store = call.store();
        Map<String, Object> k = seckill(call);
        if (Store.asLong(k.get("live_starttime")) <= StandInServer.now()) {
            throw new ApiError("活动已开始，不能撤回报名");
        }
        Map<String, Object> s = signUp(store, id(k), call.number("goods_commonid", 0));
        if (s == null || Store.asLong(s.get("store_id")) != id(shop)) {
            throw new ApiError("商品未报名该活动");
        }
        store.delete("seckill_goods", r -> id(r) == id(s));
        return Reply.ok(null, "已撤回报名");
    }

    // ---- distribution commission ----

    /** A shop's commission rate for a goods in %: the goods' own, else the shop's; 0 when not promoted. */
    static double commissionRate(Map<String, Object> shop, Map<String, Object> goods) {
        if (Store.asLong(shop.get("commis_used")) != 1) {
            return 0;
        }
        double own = num(goods.get("commis_rate"));
        return own > 0 ? own : num(shop.get("commis_rate"));
    }

    private static Map<String, Object> commissionItem(Store store, Map<String, Object> shop, Map<String, Object> g) {
        return withCommission(ShopData.goodsItem(store, g), shop, g);
    }

    /** A goods item of g with the commission a promoter earns on g (rate in percent; none without a shop). */
    static Map<String, Object> withCommission(Map<String, Object> item, Map<String, Object> shop, Map<String, Object> g) {
        double rate = shop == null ? 0 : commissionRate(shop, g);
        item.put("commission_proportion", trim(String.valueOf(rate)));
        item.put("commission_price", money(num(g.get("price")) * rate / 100));
        return item;
    }

    /** The orders of a shop (or promoter) made through promoters: orders carrying a promotion_uid. */
    private static List<Map<String, Object>> promotedOrders(Store store, long storeId, long promoter) {
        return ShopData.newestFirst(store.where("orders", o -> Store.asLong(o.get("promotion_uid")) > 0
                && (storeId > 0 ? Store.asLong(o.get("store_id")) == storeId : Store.asLong(o.get("promotion_uid")) == promoter)));
    }

    private static double orderCommission(Store store, Map<String, Object> order) {
        double rate = num(order.get("commission_proportion"));
        return ShopData.cents(num(order.get("total")) * rate / 100);
    }

    /** MallCommission/getStoreInfo: {store: settings and totals, goods: a page (10) of the goods with their own rate}. */
    private Object commissionStore(Call call) throws ApiError {
        Map<String, Object> shop = ShopData.requireStore(call);
        Store store = call.store();
        List<Map<String, Object>> orders = promotedOrders(store, id(shop), 0);
        double total = 0;
        double commission = 0;
        for (Map<String, Object> o : orders) {
            total += num(o.get("total"));
            commission += orderCommission(store, o);
        }
        Map<String, Object> totals = new LinkedHashMap<>();
        totals.put("is_used", Store.asLong(shop.get("commis_used")));
        totals.put("order_num", String.valueOf(orders.size()));
        totals.put("price_order", money(total));
        totals.put("price_order_format", money(total));
        totals.put("price_commission", money(commission));
        totals.put("price_commission_format", money(commission));
        totals.put("proportion", trim(String.valueOf(num(shop.get("commis_rate")))));
        List<Object> goods = new ArrayList<>();
        for (Map<String, Object> g : ShopData.page(ShopData.newestFirst(store.where("goods", g -> Store.asLong(g.get("store_id")) == id(shop)
                && Store.asLong(g.get("deleted")) == 0 && num(g.get("commis_rate")) > 0)), call.number("page", 1), 10)) {
            goods.add(commissionItem(store, shop, g));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("store", totals);
        data.put("goods", goods);
        return data;
    }

    private Object commissionUsed(Call call) throws ApiError {
        Map<String, Object> shop = ShopData.requireStore(call);
        long used = call.number("is_used", 0) == 1 ? 1 : 0;
        if (used == 1 && num(shop.get("commis_rate")) <= 0) {
            throw new ApiError("请先设置店铺佣金比例");
        }
        call.store().update("stores", id(shop), Store.row("commis_used", used));
        return Reply.ok(null, used == 1 ? "已开启分销推广" : "已关闭分销推广");
    }

    private static double rate(String value) throws ApiError {
        double rate = ShopData.price(value.isEmpty() ? "-1" : value, "佣金比例");
        if (rate < 1 || rate > 50) {
            throw new ApiError("佣金比例须在1%-50%之间");
        }
        return rate;
    }

    private Object commissionRate(Call call) throws ApiError {
        Map<String, Object> shop = ShopData.requireStore(call);
        call.store().update("stores", id(shop), Store.row("commis_rate", rate(call.param("commis_rate"))));
        return Reply.ok(null, "设置成功");
    }

    /** setStoreGoodsProportion: a goods' own rate; {price_commission} the commission of its lowest price. */
    private Object commissionGoodsRate(Call call) throws ApiError {
        Map<String, Object> shop = ShopData.requireStore(call);
        Map<String, Object> g = ShopData.ownGoods(call, shop, call.number("goods_id", 0));
        double rate = rate(call.param("commis_rate"));
        call.store().update("goods", id(g), Store.row("commis_rate", rate));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("price_commission", money(num(g.get("price")) * rate / 100));
        return Reply.ok(data, "设置成功");
    }

    private Object commissionGoodsDel(Call call) throws ApiError {
        Map<String, Object> shop = ShopData.requireStore(call);
        Map<String, Object> g = ShopData.ownGoods(call, shop, call.number("goods_id", 0));
        call.store().update("goods", id(g), Store.row("commis_rate", 0.0));
        return Reply.ok(null, "已移除");
    }

    /** getStoreOrderList / getPromotionerOrderList: promoted orders (10 below max_id) with their commission. */
    private Object commissionOrders(Call call, boolean ofStore) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        long storeId = ofStore ? id(ShopData.requireStore(call)) : 0;
        long maxId = call.number("max_id", 0);
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> o : promotedOrders(store, storeId, uid)) {
            if (maxId > 0 && id(o) >= maxId) {
                continue;
            }
            Map<String, Object> d = new LinkedHashMap<>();
            Map<String, Object> bean = ShopOrderModule.orderBean(store, o);
            double commission = orderCommission(store, o);
            d.put("order_id", text(id(o)));
            d.put("order_sn", bean.get("order_sn"));
            d.put("store_id", text(o.get("store_id")));
            d.put("seller_uid", text(o.get("seller_uid")));
            d.put("buyer_uid", text(o.get("buyer_uid")));
            d.put("promotion_uid", text(o.get("promotion_uid")));
            long state = ShopOrderModule.status(o);
            d.put("status", state == 40 ? 1 : state == 0 ? 2 : 0);
            d.put("proportion", trim(String.valueOf(num(o.get("commission_proportion")))));
            d.put("price_actual", money(o.get("total")));
            d.put("price_actual_format", money(o.get("total")));
            d.put("price_commission", money(commission));
            d.put("price_commission_format", money(commission));
            d.put("dateline", text(Store.asLong(o.get("ctime"))));
            d.put("order", bean);
            d.put("goods", bean.get("goods_list"));
            list.add(d);
            if (list.size() == 10) {
                break;
            }
        }
        return list;
    }

    /** MallCommission/getPromotionerInfo: the caller's promotion totals. */
    private Object promoterInfo(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        double total = 0;
        double commission = 0;
        List<Map<String, Object>> orders = promotedOrders(store, 0, uid);
        for (Map<String, Object> o : orders) {
            total += num(o.get("total"));
            commission += orderCommission(store, o);
        }
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("order_num", String.valueOf(orders.size()));
        user.put("price_order", money(total));
        user.put("price_order_format", money(total));
        user.put("price_commission", money(commission));
        user.put("price_commission_format", money(commission));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("user", user);
        data.put("slide", new ArrayList<>());
        return data;
    }

    /**
     * MallCommission/getPromotionerGoodsList: goods on sale that promoters earn commission on
     * (shops with promotion on), 10 a page, by commission or price (sort asc / desc), type "all".
     */
    private Object promoterGoods(Call call) throws ApiError {
        call.requireUid();
        Store store = call.store();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> g : store.where("goods", g -> ShopData.onSale(store, g))) {
            Map<String, Object> shop = store.get("stores", Store.asLong(g.get("store_id")));
            if (shop != null && commissionRate(shop, g) > 0) {
                rows.add(commissionItem(store, shop, g));
            }
        }
        String sort = call.param("sort");
        java.util.Comparator<Map<String, Object>> byCommission = (a, b) -> Double.compare(num(a.get("commission_price")),
                num(b.get("commission_price")));
        rows.sort("asc".equals(sort) ? byCommission : byCommission.reversed());
        List<Object> goods = new ArrayList<>(ShopData.page(rows, call.number("page", 1), 10));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("goods", goods);
        data.put("slide", new ArrayList<>());
        return data;
    }

    // ---- the showcase ----

    public static final int WINDOW_SIZE = 10;

    /** MallWindowGoods/setWindowGoods: puts a promoted goods into the caller's showcase (10 at most). */
    private Object windowAdd(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        long goodsId = call.number("goods_commonid", 0);
        Map<String, Object> g = store.get("goods", goodsId);
        Map<String, Object> shop = g == null ? null : store.get("stores", Store.asLong(g.get("store_id")));
        if (g == null || shop == null || !ShopData.onSale(store, g) || commissionRate(shop, g) <= 0) {
            throw new ApiError("该商品不能加入橱窗");
        }
        if (store.count("window_goods", w -> Store.asLong(w.get("uid")) == uid && Store.asLong(w.get("goods_id")) == goodsId) > 0) {
            throw new ApiError("商品已在橱窗中");
        }
        if (store.count("window_goods", w -> Store.asLong(w.get("uid")) == uid) >= WINDOW_SIZE) {
            throw new ApiError("橱窗最多放" + WINDOW_SIZE + "件商品");
        }
        store.insert("window_goods", Store.row("uid", uid, "goods_id", goodsId, "ctime", StandInServer.now()));
        return Reply.ok(null, "已加入橱窗");
    }

    /** MallWindowGoods/delWindowGoods: takes the goods id out of the caller's showcase. */
    private Object windowDel(Call call) throws ApiError {
        long uid = call.requireUid();
        long goodsId = call.number("id", 0);
        if (call.store().delete("window_goods", w -> Store.asLong(w.get("uid")) == uid
                && Store.asLong(w.get("goods_id")) == goodsId) == 0) {
            throw new ApiError("商品不在橱窗中");
        }
        return Reply.ok(null, "已移出橱窗");
    }
}
