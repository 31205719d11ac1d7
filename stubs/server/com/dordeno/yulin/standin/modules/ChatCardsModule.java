package com.dordeno.yulin.standin.modules;

import com.dordeno.yulin.standin.ApiError;
import com.dordeno.yulin.standin.Call;
import com.dordeno.yulin.standin.Module;
import com.dordeno.yulin.standin.Reply;
import com.dordeno.yulin.standin.StandInServer;
import com.dordeno.yulin.standin.Store;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The lists a chat's cards are chosen from (J068: goods of my shop, my shop's coupons, my posts and
 * favourites, the users I follow). These acts belong to other areas (shop, posting, profiles), so
 * they are fallbacks: the owner's module answers them once it registers them.
 * <p>
 * Reads "goods" (store_id, title, price in yuan, stock, images, status: 0 / "off" = off the shelf),
 * "stores" (uid = owner, name), "coupons" (store_id, kind 1 full-reduction / 2 goods, price and
 * full_price in fen, starttime, endtime, amount, get_amount, limit_amount, scene, is_stopissue),
 * "posts", "post_collects" (post_id, uid), "follows" (uid follows fid), "users".
 */
public class ChatCardsModule implements Module {

    static final int GOODS_PAGE = 10;
    static final int PAGE = 20;

    @Override
    public void register(StandInServer server) {
        server.fallback("MallGoods/search", this::goodsSearch);
        server.fallback("MallCoupon/coupon_list", this::couponList);
        server.fallback("Weibo/user_timeline", this::userTimeline);
        server.fallback("Weiba/getUserFavorite", this::favourites);
        server.fallback("Atme/userFollowing", this::following);
    }

    /**
     * MallGoods/search: goods on the shelf (of store_id unless 0) whose title holds keyword,
     * newest first, page by page (10).
     */
    private Object goodsSearch(Call call) throws ApiError {
        long storeId = call.number("store_id", 0);
        String keyword = call.param("keyword").trim();
        long page = Math.max(1, call.number("page", 1));
        List<Map<String, Object>> rows = call.store().where("goods", g -> (storeId == 0 || Store.asLong(g.get("store_id")) == storeId)
                && onShelf(g) && MessagesModule.text(g.get("title")).contains(keyword));
        rows.sort(Comparator.comparingLong((Map<String, Object> g) -> Store.asLong(g.get("id"))).reversed());
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> g : page(rows, page, GOODS_PAGE)) {
            double price = Double.parseDouble(MessagesModule.text(g.get("price")).isEmpty() ? "0" : MessagesModule.text(g.get("price")));
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("goods_commonid", String.valueOf(Store.asLong(g.get("id"))));
            item.put("goods_name", MessagesModule.text(g.get("title")));
            item.put("store_id", Store.asLong(g.get("store_id")));
            item.put("goods_image", firstImage(g.get("images")));
            item.put("goods_price_min", price);
            item.put("goods_price_min_format", String.format("%.2f", price));
            item.put("storage", Store.asLong(g.get("stock")));
            list.add(item);
        }
        return list;
    }

    private static boolean onShelf(Map<String, Object> goods) {
        String status = MessagesModule.text(goods.get("status"));
        return !("off".equals(status) || status.matches("0(\\.0+)?"));
    }

    private static String firstImage(Object images) {
        if (images instanceof Collection && !((Collection<?>) images).isEmpty()) {
            return String.valueOf(((Collection<?>) images).iterator().next());
        }
        return images instanceof String ? (String) images : "";
    }

    /**
     * MallCoupon/coupon_list: the coupons of my shop, type 1 those still issued (not stopped, not
     * over), else the others; newest first, page by page (20).
     */
    private Object couponList(Call call) throws ApiError {
        long me = call.requireUid();
        Store store = call.store();
        Map<Long, String> shops = new LinkedHashMap<>();
        for (Map<String, Object> s : store.where("stores", r -> Store.asLong(r.get("uid")) == me)) {
            shops.put(Store.asLong(s.get("id")), MessagesModule.text(s.get("name")));
        }
        if (shops.isEmpty()) {
            throw new ApiError("您还没有店铺");
        }
        boolean issuing = call.number("type", 1) == 1;
        long now = StandInServer.now();
        long page = Math.max(1, call.number("page", 1));
        List<Map<String, Object>> rows = store.where("coupons", c -> shops.containsKey(Store.asLong(c.get("store_id")))
                && issuing == (Store.asLong(c.get("is_stopissue")) == 0 && Store.asLong(c.get("endtime")) >= now));
        rows.sort(Comparator.comparingLong((Map<String, Object> c) -> Store.asLong(c.get("id"))).reversed());
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> c : page(rows, page, PAGE)) {
            long price = Store.asLong(c.get("price"));
            long full = Store.asLong(c.get("full_price"));
            long amount = Store.asLong(c.get("amount"));
            long got = Store.asLong(c.get("get_amount"));
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("coupon_id", Store.asLong(c.get("id")));
            item.put("type", Store.asLong(c.get("kind")));
            item.put("store_name", shops.get(Store.asLong(c.get("store_id"))));
            item.put("price", String.valueOf(price));
            item.put("price_format", yuan(price));
            item.put("full_price", String.valueOf(full));
            item.put("full_price_format", yuan(full));
            item.put("starttime", Store.asLong(c.get("starttime")));
            item.put("endtime", Store.asLong(c.get("endtime")));
            item.put("amount", amount);
            item.put("get_amount", got);
            item.put("unget_amount", Math.max(0, amount - got));
            item.put("limit_amount", Store.asLong(c.get("limit_amount")));
            item.put("scene", Store.asLong(c.get("scene")));
            item.put("is_stopissue", Store.asLong(c.get("is_stopissue")));
            list.add(item);
        }
        return list;
    }

    /** Fen as yuan text: 1050 -> "10.5", 1000 -> "10". */
    private static String yuan(long fen) {
        return fen % 100 == 0 ? String.valueOf(fen / 100) : String.valueOf(fen / 100.0);
    }

    /** Weibo/user_timeline: the posts of user_id, newest first, 20 below max_id (0: from the newest). */
    private Object userTimeline(Call call) throws ApiError {
        long uid = call.number("user_id", call.requireUid());
        long maxId = call.number("max_id", 0);
        List<Map<String, Object>> rows = call.store().where("posts", p -> Store.asLong(p.get("uid")) == uid
                && (maxId <= 0 || Store.asLong(p.get("id")) < maxId));
        rows.sort(Comparator.comparingLong((Map<String, Object> p) -> Store.asLong(p.get("id"))).reversed());
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> p : page(rows, 1, PAGE)) {
            list.add(MessagesModule.postJson(call.server(), p));
        }
        return list;
    }

    /**
     * Weiba/getUserFavorite: the posts I collected, the latest collected first, 20 below max_id (an
     * id of post_collects; 0: from the latest); the reply's max_id is where the next page starts.
     */
    private Object favourites(Call call) throws ApiError {
        long me = call.requireUid();
        long maxId = call.number("max_id", 0);
        Store store = call.store();
        List<Map<String, Object>> rows = store.where("post_collects", c -> Store.asLong(c.get("uid")) == me
                && (maxId <= 0 || Store.asLong(c.get("id")) < maxId));
        rows.sort(Comparator.comparingLong((Map<String, Object> c) -> Store.asLong(c.get("id"))).reversed());
        List<Object> list = new ArrayList<>();
        long last = 0;
        for (Map<String, Object> c : page(rows, 1, PAGE)) {
            last = Store.asLong(c.get("id"));
            Map<String, Object> post = store.get("posts", Store.asLong(c.get("post_id")));
            if (post != null) {
                list.add(MessagesModule.postJson(call.server(), post));
            }
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", 1);
        body.put("msg", "");
        body.put("data", list);
        body.put("max_id", last);
        return Reply.raw(body);
    }

    /**
     * Atme/userFollowing: the users user_id follows whose name holds key, the latest followed first,
     * 20 below max_id (an id of follows; 0: from the latest). Each: id (of the follow), uid, uname,
     * intro, avatar.
     */
    private Object following(Call call) throws ApiError {
        long uid = call.number("user_id", 0) > 0 ? call.number("user_id", 0) : call.requireUid();
        long maxId = call.number("max_id", 0);
        String key = call.param("key").trim();
        Store store = call.store();
        List<Map<String, Object>> rows = store.where("follows", f -> Store.asLong(f.get("uid")) == uid
                && (maxId <= 0 || Store.asLong(f.get("id")) < maxId));
        rows.sort(Comparator.comparingLong((Map<String, Object> f) -> Store.asLong(f.get("id"))).reversed());
        List<Object> list = new ArrayList<>();
        Set<Long> seen = new HashSet<>();
        for (Map<String, Object> f : rows) {
            long fid = Store.asLong(f.get("fid"));
            Map<String, Object> user = store.find("users", "uid", fid);
            if (user == null || !seen.add(fid) || !MessagesModule.text(user.get("uname")).contains(key)) {
                continue;
            }
            Map<String, Object> item = MessagesModule.userInfo(call.server(), fid);
            item.put("id", Store.asLong(f.get("id")));
            item.put("follow_id", Store.asLong(f.get("id")));
            list.add(item);
            if (list.size() == PAGE) {
                break;
            }
        }
        return list;
    }

    private static List<Map<String, Object>> page(List<Map<String, Object>> rows, long page, int size) {
        int from = (int) Math.min(rows.size(), (page - 1) * size);
        return rows.subList(from, Math.min(rows.size(), from + size));
    }
}
