package com.dordeno.yulin.standin.modules;

import static com.dordeno.yulin.standin.modules.MallBuy.fmt;
import static com.dordeno.yulin.standin.modules.MallBuy.lng;
import static com.dordeno.yulin.standin.modules.MallBuy.text;

import com.dordeno.yulin.standin.ApiError;
import com.dordeno.yulin.standin.Call;
import com.dordeno.yulin.standin.Module;
import com.dordeno.yulin.standin.Reply;
import com.dordeno.yulin.standin.StandInServer;
import com.dordeno.yulin.standin.Store;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Coupons as a buyer: the coupons of a store or goods to claim (MallCoupon/couponMultiGet),
 * claiming (coupon_get), the user's coupon bag (card), the coupon centre (index), a coupon's
 * goods (coupon_detail), and the new users' coupon zone (MallWelfare/welfareIndex, couponZone).
 *
 * <p>The coupons are the shop side's (table coupons, see MallBuy); a claim is a row of
 * user_coupons (this module's) carrying the coupon's terms, used by one order.
 */
public class MallCouponModule implements Module {

    private static final int PAGE = 10;

    @Override
    public void register(StandInServer server) {
        server.on("MallCoupon/couponMultiGet", this::storeCoupons);
        server.on("MallCoupon/coupon_get", this::claim);
        server.on("MallCoupon/card", this::bag);
        server.on("MallCoupon/index", this::centre);
        server.on("MallCoupon/coupon_detail", this::detail);
        server.on("MallWelfare/welfareIndex", this::welfare);
        server.on("MallWelfare/couponZone", this::zone);
    }

    private static <T> List<T> page(List<T> all, long page) {
        int from = (int) ((Math.max(1, page) - 1) * PAGE);
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE)));
    }

    /** The open coupons of store_id; with goods_commonids only those the goods can use. */
    private Object storeCoupons(Call call) throws ApiError {
        Store store = call.store();
        long uid = call.uid();
        long storeId = call.number("store_id", 0);
        List<Long> goods = MallBuy.ids(call.param("goods_commonids"));
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> c : store.where("coupons", r -> lng(r, "store_id") == storeId)) {
            List<Long> only = MallBuy.ids(text(c, "goods_commonids"));
            boolean fits = goods.isEmpty() || only.isEmpty() || only.stream().anyMatch(goods::contains);
            if (fits && (MallBuy.open(store, c) || MallBuy.claimed(store, lng(c, "id"), uid) > 0)) {
                list.add(MallBuy.couponView(store, c, uid));
            }
        }
        return page(list, call.number("page", 1));
    }

    private Object claim(Call call) throws ApiError {
        long uid = call.requireUid();
        MallBuy.claim(call.store(), uid, call.number("coupon_id", 0));
        return Reply.ok(null, "领取成功");
    }

    /** A claimed coupon as the bag shows it: its terms and how the user got it. */
    private static Map<String, Object> held(Store store, Map<String, Object> rid) {
        Map<String, Object> v = MallBuy.ridView(store, rid);
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("coupon_id", lng(rid, "coupon_id"));
        user.put("uid", lng(rid, "uid"));
        user.put("get_amount", 1);
        user.put("starttime", MallBuy.couponStart(rid));
        user.put("endtime", lng(rid, "endtime"));
        user.put("use_amount", lng(rid, "status") == 1 ? 1 : 0);
        user.put("unuse_amount", lng(rid, "status") == 1 ? 0 : 1);
        user.put("get_dateline", lng(rid, "get_time"));
        user.put("use_dateline", lng(rid, "use_time"));
        v.put("coupon_user", user);
        v.put("get_dateline", lng(rid, "get_time"));
        v.put("use_dateline", lng(rid, "use_time"));
        return v;
    }

    /**
     * The user's coupons, newest first: data_type 1 all usable, 2 usable with a threshold, 3
     * usable without one, 4 used, 5 expired; with the counts of 1, 2 and 3.
     */
    private Object bag(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        long now = StandInServer.now();
        List<Map<String, Object>> mine = store.where("user_coupons", r -> lng(r, "uid") == uid);
        Collections.reverse(mine);
        List<Object> usable = new ArrayList<>();
        List<Object> full = new ArrayList<>();
        List<Object> free = new ArrayList<>();
        List<Object> used = new ArrayList<>();
        List<Object> expired = new ArrayList<>();
        for (Map<String, Object> rid : mine) {
            Map<String, Object> v = held(store, rid);
            if (lng(rid, "status") == 1) {
                used.add(v);
            } else if (MallBuy.couponEnd(rid) < now) {
                expired.add(v);
            } else {
                usable.add(v);
                (MallBuy.couponFull(rid).signum() > 0 ? full : free).add(v);
            }
        }
        long type = call.number("data_type", 1);
        List<Object> chosen = type == 2 ? full : type == 3 ? free : type == 4 ? used : type == 5 ? expired : usable;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("count_1", usable.size());
        data.put("count_2", full.size());
        data.put("count_3", free.size());
        data.put("data", page(chosen, call.number("page", 1)));
        return data;
    }

    /** Every open coupon (the platform's first), with the user's claim where there is one. */
    private Object centre(Call call) throws ApiError {
        Store store = call.store();
        long uid = call.uid();
        List<Map<String, Object>> open = store.where("coupons", r -> MallBuy.open(store, r)
                || uid > 0 && MallBuy.claimed(store, lng(r, "id"), uid) > 0 && MallBuy.couponEnd(r) >= StandInServer.now());
        Collections.reverse(open);
        open.sort(Comparator.comparingLong(r -> lng(r, "store_id") == 0 ? 0 : 1));
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> c : open) {
            list.add(MallBuy.couponView(store, c, uid));
        }
        return page(list, call.number("page", 1));
    }

    /** The goods on sale that a coupon can be used for. */
    private static List<Map<String, Object>> couponGoods(Store store, Map<String, Object> coupon) {
        List<Long> only = MallBuy.ids(text(coupon, "goods_commonids"));
        long storeId = lng(coupon, "store_id");
        return store.where("goods", g -> MallBuy.onSale(store, g)
                && (storeId == 0 || lng(g, "store_id") == storeId)
                && (only.isEmpty() || only.contains(lng(g, "id"))));
    }

    /** Goods sorted as the app asks: salenum_max, price_min, price_max; else newest first. */
    static void sort(List<Map<String, Object>> goods, String sort) {
        if ("salenum_max".equals(sort)) {
            goods.sort((a, b) -> Long.compare(lng(b, "salenum"), lng(a, "salenum")));
        } else if ("price_min".equals(sort) || "price_max".equals(sort)) {
            Comparator<Map<String, Object>> byPrice = Comparator.comparing(MallCouponModule::lowestPrice);
            goods.sort("price_min".equals(sort) ? byPrice : byPrice.reversed());
        } else {
            goods.sort((a, b) -> Long.compare(lng(b, "id"), lng(a, "id")));
        }
    }

    static BigDecimal lowestPrice(Map<String, Object> goods) {
        BigDecimal min = null;
        for (MallBuy.Sku s : MallBuy.skus(goods)) {
            min = min == null || s.price.compareTo(min) < 0 ? s.price : min;
        }
        return min;
    }

    /** A coupon with the goods it is good for (page, sort, keyword), and how to share it. */
    private Object detail(Call call) throws ApiError {
        Store store = call.store();
        long uid = call.uid();
        Map<String, Object> coupon = store.get("coupons", call.number("coupon_id", 0));
        if (coupon == null) {
            throw new ApiError("优惠券不存在");
        }
        Map<String, Object> d = MallBuy.couponView(store, coupon, uid);
        String keyword = call.param("keyword").trim();
        List<Map<String, Object>> goods = couponGoods(store, coupon);
        goods.removeIf(g -> !keyword.isEmpty() && !text(g, "title", "goods_name").contains(keyword));
        sort(goods, call.param("sort"));
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> g : page(goods, call.number("page", 1))) {
            items.add(MallBuy.commonBean(store, g, uid));
        }
        d.put("goods", items);
        d.put("goods_commonids_format", MallBuy.ids(text(coupon, "goods_commonids")));
        Map<String, Object> share = new LinkedHashMap<>();
        share.put("sharetitle", "送你一张" + text(coupon, "title", "coupon_title"));
        share.put("sharedescription", "满" + fmt(MallBuy.couponFull(coupon)) + "减" + fmt(MallBuy.couponPrice(coupon)));
        share.put("shareurl", call.server().baseUrl() + "index.php?app=wap&mod=Coupon&act=detail&coupon_id=" + lng(coupon, "id"));
        share.put("shareimg", "");
        d.put("share", share);
        return d;
    }

    /**
     * The new users' zone: a user without orders gets the new-user coupons (scene 1) once; shown
     * with the time until the first of them runs out, and the goods they can be used for.
     */
    private Object welfare(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        boolean newUser = store.count("orders", r -> lng(r, "buyer_uid") == uid) == 0;
        List<Map<String, Object>> newUserCoupons = store.where("coupons", r -> lng(r, "scene") == 1);
        if (newUser) {
            for (Map<String, Object> c : newUserCoupons) {
                if (MallBuy.open(store, c) && MallBuy.claimed(store, lng(c, "id"), uid) == 0) {
                    MallBuy.claim(store, uid, lng(c, "id"));
                }
            }
        }
        long now = StandInServer.now();
        List<Object> pack = new ArrayList<>();
        BigDecimal sum = BigDecimal.ZERO;
        long ends = 0;
        List<Map<String, Object>> goods = new ArrayList<>();
        for (Map<String, Object> rid : store.where("user_coupons", r -> lng(r, "uid") == uid && lng(r, "scene") == 1
                && lng(r, "status") == 0 && MallBuy.couponEnd(r) >= now)) {
            pack.add(MallBuy.ridView(store, rid));
            sum = sum.add(MallBuy.couponPrice(rid));
            ends = ends == 0 ? MallBuy.couponEnd(rid) : Math.min(ends, MallBuy.couponEnd(rid));
            Map<String, Object> coupon = store.get("coupons", lng(rid, "coupon_id"));
            for (Map<String, Object> g : couponGoods(store, coupon == null ? rid : coupon)) {
                if (goods.stream().noneMatch(x -> lng(x, "id") == lng(g, "id"))) {
                    goods.add(g);
                }
            }
        }
        sort(goods, "");
        Map<String, Object> data = new LinkedHashMap<>();
        if (!pack.isEmpty()) {
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("surplus_time", Math.max(0, ends - now));
            info.put("welfare_coupon_list", pack);
            info.put("coupon_sum_price_format", sum.stripTrailingZeros().toPlainString());
            data.put("welfare_coupon_info", info);
        } else {
            data.put("welfare_coupon_info", null);
        }
        List<Object> welfareGoods = new ArrayList<>();
        for (Map<String, Object> g : store.where("goods", g -> lng(g, "is_welfare") == 1 && MallBuy.onSale(store, g))) {
            welfareGoods.add(MallBuy.commonBean(store, g, uid));
        }
        data.put("welfare_goods", welfareGoods);
        List<Object> couponGoods = new ArrayList<>();
        for (Map<String, Object> g : goods.subList(0, Math.min(goods.size(), PAGE))) {
            couponGoods.add(MallBuy.commonBean(store, g, uid));
        }
        data.put("welfare_coupon_goods", couponGoods);
        return data;
    }

    /** The goods of the new-user coupons by category (nav_id: a first-level category, 0 all), keyword, sort, page. */
    private Object zone(Call call) throws ApiError {
        Store store = call.store();
        long uid = call.uid();
        long nav = call.number("nav_id", 0);
        String keyword = call.param("keyword").trim();
        List<Map<String, Object>> goods = new ArrayList<>();
        for (Map<String, Object> c : store.where("coupons", r -> lng(r, "scene") == 1 && MallBuy.couponEnd(r) >= StandInServer.now())) {
            for (Map<String, Object> g : couponGoods(store, c)) {
                if (goods.stream().noneMatch(x -> lng(x, "id") == lng(g, "id"))) {
                    goods.add(g);
                }
            }
        }
        List<Object> navs = new ArrayList<>();
        navs.add(Store.row("id", 0, "title", "全部", "image", "", "select", nav == 0));
        List<Long> cats = new ArrayList<>();
        for (Map<String, Object> g : goods) {
            long cat = lng(g, "cat_id_1");
            if (cat > 0 && !cats.contains(cat)) {
                cats.add(cat);
                Map<String, Object> row = store.get("goods_categories", cat);
                navs.add(Store.row("id", cat, "title", text(row, "title"), "image", text(row, "image"), "select", nav == cat));
            }
        }
        goods.removeIf(g -> nav > 0 && lng(g, "cat_id_1") != nav
                || !keyword.isEmpty() && !text(g, "title", "goods_name").contains(keyword));
        sort(goods, call.param("sort"));
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> g : page(goods, call.number("page", 1))) {
            items.add(MallBuy.commonBean(store, g, uid));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("on_nav_info", navs.get(0));
        for (Object n : navs) {
            if (Boolean.TRUE.equals(((Map<?, ?>) n).get("select"))) {
                data.put("on_nav_info", n);
            }
        }
        data.put("nav_list", navs);
        data.put("goods_lists", items);
        return data;
    }
}
