/*
 * Serves the circle (weiba) routes of an in-memory server: register binds each route to a handler,
 * and seed fills the content and brand categories, eight circles, two welfare rows and one waiting
 * franchise application. Handlers share the Store reached through Call, resolve a circle with
 * weiba (an unknown id 332 falls back to the row marked is_official) and render it with weibaJson.
 * weibaJson recounts thread_count, follower_count, hot_index and the waiting application and goods
 * counts from other tables on every call instead of reading stored columns. setSubscribe and
 * cancelSubscribe rewrite the caller's weiba_follows rows, then recompute follower_count for every
 * circle. The black-room, WeibaManage and BrandStore handlers, except getAdminWeiba, call adminOf
 * first, which throws unless the caller is the circle's admin_uid.
 */
package com.dordeno.yulin.standin.modules;

import com.dordeno.yulin.standin.ApiError;
import com.dordeno.yulin.standin.Call;
import com.dordeno.yulin.standin.Module;
import com.dordeno.yulin.standin.Reply;
import com.dordeno.yulin.standin.StandInServer;
import com.dordeno.yulin.standin.Store;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Circles (weiba): the circles tab and the circles one follows (Weiba/intoWeiba,
 * setUserSubscribe, cancelUserSubscribe, getNewUserSubscribe, getChoicestUserSubscribe), an interest circle's page and its
 * parts (hobbyDetail, postList, getHotPostList, hobbyInfo, weibaIndex, weibaCountContribution), a
 * brand circle (brandDetail, new_detail_digest, weiba), circle search (Search/getWeibaList), brand
 * circles by category (recommendBrandWeiba, newBrandWeiba), the headlines (weibaPostTimeline),
 * administering a circle (WeibaManage/*: intro, background, black room, auditing the goods and
 * lots posted in it; Weiba/blacklist, blacklist_remove), franchise applications to a brand
 * (BrandStore/adminVerifyList, adminVerify) and circle welfare (Index/welfare, welfareWeiba).
 * <p>
 * Tables: "weibas" (id = weiba_id, name, short_name, intro, logo, cover, cid (3 = brand circle),
 * is_brand, content_category_id, brand_cat_id, admin_uid, store_id, mobile, follower_count,
 * post_count, is_official); "weiba_categories" (id, title: the content categories);
 * "brand_categories" (id, title, pid: 0 for a top category); "weiba_follows" (weiba_id, uid, seq:
 * the order of the user's list, newest first); "weiba_black" (weiba_id, uid, reason, admin_uid,
 * ctime); "weiba_contributions" (weiba_id, uid, value); "weiba_welfare" (weiba_id, 0 = for all,
 * title, image, type, data); "brand_store_applies" (weiba_id, uid, store_name, reason, verify 0
 * waiting / 1 accepted / 2 refused, remark, ctime, province_name, city_name, area_name, address).
 * Goods (goods) and lots (auction_goods) posted into a circle carry weiba_id and weiba_verify
 * (10 waiting, 1 passed, 0 refused).
 */
public class CirclesModule implements Module {

    /** A user follows at most this many circles. */
    static final int MAX_FOLLOWED = 16;
    /** The circle the app's headline screen asks for (its fixed id); the official circle here. */
    static final long APP_HEADLINE_WEIBA = 332;

    @Override
    public void register(StandInServer server) {
        server.on("Weiba/intoWeiba", this::intoWeiba);
        server.on("Weiba/setUserSubscribe", this::setSubscribe);
        server.on("Weiba/cancelUserSubscribe", this::cancelSubscribe);
        server.on("Weiba/getNewUserSubscribe", this::allCircles);
        server.on("Weiba/getChoicestUserSubscribe", this::choicest);
        server.on("Weiba/hobbyDetail", this::hobbyDetail);
        server.on("Weiba/postList", this::postList);
        server.on("Weiba/getHotPostList", this::hotPosts);
        server.on("Weiba/hobbyInfo", this::hobbyInfo);
        server.on("Weiba/weibaIndex", this::weibaIndex);
        server.on("Weiba/weibaCountContribution", this::contributionRank);
        server.on("Weiba/brandDetail", this::brandDetail);
        server.on("Weiba/new_detail_digest", this::digestPosts);
        server.on("Weiba/weiba", this::weibaInfo);
        server.on("Weiba/weibaPostTimeline", call -> headlines(call, call.number("weiba_id", 0), call.number("max_id", 0), 20));
        server.on("Weiba/recommendBrandWeiba", this::brandsByCategory);
        server.on("Weiba/newBrandWeiba", this::brandsOfCategory);
        server.on("Search/getWeibaList", this::searchCircles);
        server.on("Weiba/blacklist", this::blackRoom);
        server.on("Weiba/blacklist_remove", this::blackRoomRemove);
        server.on("WeibaManage/blacklist_add", this::blackRoomAdd);
        server.on("WeibaManage/getAdminWeiba", this::adminCircles);
        server.on("WeibaManage/doIntro", this::setIntro);
        server.on("WeibaManage/upload_photo", this::uploadBackground);
        server.on("WeibaManage/doBg", this::setBackground);
        server.on("WeibaManage/getWeibaGoods", call -> auditList(call, "goods"));
        server.on("WeibaManage/getWeibaAuctionGoods", call -> auditList(call, "auction_goods"));
        server.on("WeibaManage/verifyWeibaGoods", call -> verify(call, "goods", "goods_commonid"));
        server.on("WeibaManage/verifyWeibaAuctionGoods", call -> verify(call, "auction_goods", "auction_goods_id"));
        server.on("BrandStore/adminVerifyList", this::storeApplies);
        server.on("BrandStore/adminVerify", this::verifyStoreApply);
        server.on("Index/welfare", call -> welfare(call, 0));
        server.on("Index/welfareWeiba", call -> welfare(call, call.number("weiba_id", 0)));
    }

    @Override
    public void seed(StandInServer server, Store store) {
        for (String title : new String[]{"热带鱼", "海水", "水草造景"}) {
            store.insert("weiba_categories", Store.row("title", title));
        }
        long tanks = store.insert("brand_categories", Store.row("title", "器材", "pid", 0));
        long food = store.insert("brand_categories", Store.row("title", "饲料药品", "pid", 0));
        long tankSub = store.insert("brand_categories", Store.row("title", "鱼缸", "pid", tanks));
        long filterSub = store.insert("brand_categories", Store.row("title", "过滤", "pid", tanks));
        long foodSub = store.insert("brand_categories", Store.row("title", "饲料", "pid", food));
        circle(server, store, "龙鱼圈", "龙鱼", "龙鱼饲养交流", 1, 1, 0, 1);
        circle(server, store, "七彩神仙圈", "七彩", "七彩神仙鱼的饲养与繁殖", 1, 1, 0, 3);
        circle(server, store, "海水珊瑚圈", "珊瑚", "海水缸与珊瑚", 1, 2, 0, 3);
        circle(server, store, "水草造景圈", "草缸", "水草造景作品与技术", 1, 3, 0, 2);
        long brand1 = circle(server, store, "森海鱼缸", "森海", "森海官方品牌圈", 3, 1, tankSub, 1);
        circle(server, store, "清流过滤", "清流", "清流过滤器品牌圈", 3, 1, filterSub, 2);
        circle(server, store, "鲜活饲料", "鲜活", "鲜活饲料品牌圈", 3, 1, foodSub, 3);
        long official = circle(server, store, "鱼林头条", "头条", "鱼林官方头条", 1, 1, 0, 1);
        store.update("weibas", official, Store.row("is_official", 1));
        store.insert("weiba_welfare", Store.row("weiba_id", 0, "title", "新人养鱼礼包", "image",
                server.baseUrl() + "files/welfare/1.png", "type", "weiba", "data", "1"));
        store.insert("weiba_welfare", Store.row("weiba_id", 4, "title", "草缸造景大赛", "image",
                server.baseUrl() + "files/welfare/2.png", "type", "weiba", "data", "4"));
        store.insert("brand_store_applies", Store.row("weiba_id", brand1, "uid", 3, "store_name", "七彩水族馆",
                "reason", "我们是本地的水族店，想加盟森海", "verify", 0, "remark", "", "ctime", StandInServer.now(),
                "province_name", "广东", "city_name", "广州", "area_name", "天河", "address", "花鸟市场12号"));
    }

    private static long circle(StandInServer server, Store store, String name, String shortName, String intro,
                               int cid, long category, long brandCat, long admin) {
        long id = store.insert("weibas", Store.row("name", name, "short_name", shortName, "intro", intro,
                "cid", cid, "is_brand", cid == 3 ? 1 : 0, "content_category_id", category, "brand_cat_id", brandCat,
                "admin_uid", admin, "store_id", 0, "mobile", "", "follower_count", 0, "post_count", 0,
                "is_official", 0, "ctime", StandInServer.now()));
        store.update("weibas", id, Store.row("logo", server.baseUrl() + "files/weiba/" + id + ".png",
                "cover", server.baseUrl() + "files/weiba/bg" + id + ".png"));
        return id;
    }

    // ------------------------------------------------------------------ rows

    static Map<String, Object> weiba(Store store, long id) throws ApiError {
        Map<String, Object> w = id > 0 ? store.get("weibas", id) : null;
        if (w == null && id == APP_HEADLINE_WEIBA) {
            w = store.find("weibas", "is_official", 1);
        }
        if (w == null) {
            throw new ApiError("圈子不存在");
        }
        return w;
    }

    /** A circle as the app reads it (ModelWeiba / ModelQuanZi / InfoWeibaNew). */
    static Map<String, Object> weibaJson(Store store, Map<String, Object> w, long viewer) {
        long id = Store.asLong(w.get("id"));
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("weiba_id", id);
        json.put("weiba_name", w.get("name"));
        json.put("weiba_name_short", w.get("short_name"));
        json.put("cid", Store.asLong(w.get("cid")));
        json.put("intro", w.get("intro"));
        for (String key : new String[]{"logo", "logo_url", "avatar_big", "avatar_middle"}) {
            json.put(key, w.get("logo"));
        }
        json.put("bg_url", w.get("cover"));
        json.put("mobile", w.get("mobile"));
        json.put("content_category_id", Store.asLong(w.get("content_category_id")));
        json.put("thread_count", String.valueOf(postCount(store, id)));
        json.put("follower_count", followerCount(store, id));
        json.put("hot_index", hotIndex(store, id));
        json.put("status", "1");
        json.put("is_follow", viewer > 0 && follows(store, viewer, id) ? 1 : 0);
        json.put("is_super_admin", viewer > 0 && Store.asLong(w.get("admin_uid")) == viewer ? 1 : 0);
        json.put("audit_store_count", store.count("brand_store_applies", a -> Store.asLong(a.get("weiba_id")) == id
                && Store.asLong(a.get("verify")) == 0));
        json.put("goods_verify_count", store.count("goods", g -> Store.asLong(g.get("weiba_id")) == id
                && Store.asLong(g.get("weiba_verify")) == 10));
        return json;
    }

    static int postCount(Store store, long weibaId) {
        return store.count("posts", p -> Store.asLong(p.get("weiba_id")) == weibaId && Store.asLong(p.get("status")) == 1);
    }

    static int followerCount(Store store, long weibaId) {
        return store.count("weiba_follows", f -> Store.asLong(f.get("weiba_id")) == weibaId);
    }

    static long hotIndex(Store store, long weibaId) {
        long hot = followerCount(store, weibaId) * 10L;
        for (Map<String, Object> p : store.where("posts", p -> Store.asLong(p.get("weiba_id")) == weibaId
                && Store.asLong(p.get("status")) == 1)) {
            hot += 5 + Store.asLong(p.get("digg_count")) * 2 + Store.asLong(p.get("comment_count")) * 3;
        }
        return hot;
    }

    static boolean follows(Store store, long uid, long weibaId) {
        return store.count("weiba_follows", f -> Store.asLong(f.get("uid")) == uid
                && Store.asLong(f.get("weiba_id")) == weibaId) > 0;
    }

    static boolean inBlackRoom(Store store, long weibaId, long uid) {
        return store.count("weiba_black", b -> Store.asLong(b.get("weiba_id")) == weibaId
                && Store.asLong(b.get("uid")) == uid) > 0;
    }

    /**
     * The goods_verify the goods and lot details send: to the admin of the circle the row was posted
     * into, its state there (weiba_verify), which the detail opened from the audit list reviews;
     * to anyone else, own (the shop's or the market's).
     */
    static long goodsVerify(Store store, Map<String, Object> row, long viewer, long own) {
        Map<String, Object> w = store.get("weibas", Store.asLong(row.get("weiba_id")));
        return viewer > 0 && w != null && Store.asLong(w.get("admin_uid")) == viewer ? Store.asLong(row.get("weiba_verify")) : own;
    }

    /** The circles a user follows, in the order of the user's list (the latest added first). */
    public static List<Long> subscribedIds(Store store, long uid) {
        List<Map<String, Object>> rows = store.where("weiba_follows", f -> Store.asLong(f.get("uid")) == uid);
        rows.sort((a, b) -> Long.compare(Store.asLong(a.get("seq")), Store.asLong(b.get("seq"))));
        List<Long> ids = new ArrayList<>();
        for (Map<String, Object> r : rows) {
            ids.add(Store.asLong(r.get("weiba_id")));
        }
        return ids;
    }

    /** The followed circles of the caller: the account's when logged in, else the ids it sends. */
    private static List<Long> followedBy(Call call) {
        long uid = call.uid();
        if (uid > 0) {
            return subscribedIds(call.store(), uid);
        }
        return PostingModule.ids(call.param("customize_ids"));
    }

    public static void addContribution(Store store, long weibaId, long uid, long value) {
        Map<String, Object> row = null;
        for (Map<String, Object> r : store.where("weiba_contributions", r -> Store.asLong(r.get("weiba_id")) == weibaId
                && Store.asLong(r.get("uid")) == uid)) {
            row = r;
        }
        if (row == null) {
            store.insert("weiba_contributions", Store.row("weiba_id", weibaId, "uid", uid, "value", value));
        } else {
            store.increment("weiba_contributions", Store.asLong(row.get("id")), "value", value);
        }
    }

    private static Map<String, Object> adminOf(Call call, long weibaId) throws ApiError {
        long uid = call.requireUid();
        Map<String, Object> w = weiba(call.store(), weibaId);
        if (Store.asLong(w.get("admin_uid")) != uid) {
            throw new ApiError("你不是该圈子的管理员");
        }
        return w;
    }

    // ------------------------------------------------------------------ following

    /** The circles tab: the followed circles in the user's order, then the all-circles page (cid -1). */
    private Object intoWeiba(Call call) {
        List<Object> tabs = new ArrayList<>();
        for (long id : followedBy(call)) {
            Map<String, Object> w = call.store().get("weibas", id);
            if (w != null) {
                tabs.add(Store.row("weiba_id", w.get("id"), "cid", Store.asLong(w.get("cid")), "weiba_name", w.get("name"),
                        "weiba_name_short", w.get("short_name")));
            }
        }
        tabs.add(Store.row("weiba_id", 0, "cid", -1, "weiba_name", "全部", "weiba_name_short", "全部"));
        return tabs;
    }

    /** Weiba/setUserSubscribe (weiba_ids): the user's followed circles (and weiba_customize_ids) become this list. */
    private Object setSubscribe(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        List<Long> ids = new ArrayList<>(new LinkedHashSet<>(PostingModule.ids(call.param("weiba_ids"))));
        if (ids.isEmpty()) {
            throw new ApiError("最少关注一个圈子~");
        }
        if (ids.size() > MAX_FOLLOWED) {
            throw new ApiError("最多只能选择16个");
        }
        for (long id : ids) {
            weiba(store, id);
        }
        store.delete("weiba_follows", f -> Store.asLong(f.get("uid")) == uid);
        for (int i = 0; i < ids.size(); i++) {
            store.insert("weiba_follows", Store.row("weiba_id", ids.get(i), "uid", uid, "seq", i,
                    "ctime", StandInServer.now()));
        }
        syncFollowerCounts(store);
        StringBuilder joined = new StringBuilder();
        for (long id : ids) {
            joined.append(joined.length() == 0 ? "" : ",").append(id);
        }
        store.update("users", Store.asLong(store.find("users", "uid", uid).get("id")), Store.row("weiba_customize_ids", joined.toString()));
        return Reply.ok(new ArrayList<>(), "关注成功");
    }

    /** Weiba/cancelUserSubscribe (weiba_id): leaves the circle; data.weiba_ids = what is left. */
    private Object cancelSubscribe(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        long weibaId = call.number("weiba_id", 0);
        weiba(store, weibaId);
        List<Long> ids = subscribedIds(store, uid);
        if (!ids.contains(weibaId)) {
            throw new ApiError("你还没有关注该圈子");
        }
        if (ids.size() <= 1) {
            throw new ApiError("最少关注一个圈子~");
        }
        store.delete("weiba_follows", f -> Store.asLong(f.get("uid")) == uid && Store.asLong(f.get("weiba_id")) == weibaId);
        ids.remove(weibaId);
        syncFollowerCounts(store);
        return Reply.ok(Store.row("weiba_ids", PostingModule.join(ids)), "已取消关注");
    }

    private static void syncFollowerCounts(Store store) {
        for (Map<String, Object> w : store.all("weibas")) {
            long id = Store.asLong(w.get("id"));
            store.update("weibas", id, Store.row("follower_count", followerCount(store, id)));
        }
    }

    /**
     * Weiba/getNewUserSubscribe (id = content category, 0 all; cat_id = a brand sub category for
     * brand circles): the all-circles page (CategoryOut).
     */
    private Object allCircles(Call call) throws ApiError {
        Store store = call.store();
        long viewer = call.uid();
        long category = call.number("id", 0);
        long catId = call.number("cat_id", 0);
        Map<String, Object> data = new LinkedHashMap<>();
        List<Object> categories = new ArrayList<>();
        for (Map<String, Object> c : store.all("weiba_categories")) {
            categories.add(Store.row("id", c.get("id"), "title", c.get("title"), "content_category_id", c.get("id")));
        }
        data.put("content_category", categories);
        List<Object> subs = new ArrayList<>();
        if (category > 0) {
            subs.add(Store.row("id", 0, "cat_id", 0, "title", "全部"));
            subs.add(Store.row("id", 1, "cat_id", 1, "title", "兴趣圈"));
            subs.add(Store.row("id", 3, "cat_id", 3, "title", "品牌圈"));
        }
        data.put("sub_category", subs);
        List<Object> circles = new ArrayList<>();
        for (Map<String, Object> w : store.all("weibas")) {
            if (Store.asLong(w.get("is_official")) == 1) {
                continue;
            }
            if (category > 0 && Store.asLong(w.get("content_category_id")) != category) {
                continue;
            }
            if (catId > 0 && Store.asLong(w.get("cid")) != catId) {
                continue;
            }
            circles.add(weibaJson(store, w, viewer));
        }
        data.put("weiba", circles);
        List<Object> mine = new ArrayList<>();
        for (long id : followedBy(call)) {
            Map<String, Object> w = store.get("weibas", id);
            if (w != null) {
                mine.add(weibaJson(store, w, viewer));
            }
        }
        data.put("my_subscribe", mine);
        return data;
    }

    /**
     * Weiba/getChoicestUserSubscribe (customize_ids when logged out): the circles one follows,
     * those browsed (none kept here), and every circle with is_customize and its two newest posts
     * (ModelMyQuan).
     */
    private Object choicest(Call call) throws ApiError {
        Store store = call.store();
        long viewer = call.uid();
        List<Long> followed = followedBy(call);
        List<Object> mine = new ArrayList<>();
        for (long id : followed) {
            Map<String, Object> w = store.get("weibas", id);
            if (w != null) {
                mine.add(weibaJson(store, w, viewer));
            }
        }
        List<Object> circles = new ArrayList<>();
        for (Map<String, Object> w : store.all("weibas")) {
            if (Store.asLong(w.get("is_official")) == 1) {
                continue;
            }
            long id = Store.asLong(w.get("id"));
            Map<String, Object> json = weibaJson(store, w, viewer);
            json.put("is_customize", followed.contains(id) ? 1 : 0);
            List<Map<String, Object>> posts = circlePosts(store, id, "new");
            json.put("post_list", PostingModule.postsJson(call.server(), store, posts.subList(0, Math.min(2, posts.size())), viewer));
            circles.add(json);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("my_subscribe", mine);
        data.put("browse", new ArrayList<>());
        data.put("choicest", circles);
        return data;
    }

    // ------------------------------------------------------------------ an interest circle

    /** The tabs of a circle's page; each lists posts from Weiba/postList. */
    private static List<Object> columns(Call call, long weibaId) {
        String base = call.server().baseUrl() + "index.php?app=api&mod=Weiba&act=postList&api_version=2&weiba_id=" + weibaId;
        List<Object> tabs = new ArrayList<>();
        tabs.add(Store.row("id", 1, "title", "最新", "type", "post_list", "url", base + "&order=new"));
        tabs.add(Store.row("id", 2, "title", "最热", "type", "post_list", "url", base + "&order=hot"));
        tabs.add(Store.row("id", 3, "title", "精华", "type", "post_list", "url", base + "&order=digest"));
        tabs.add(Store.row("id", 4, "title", "资料", "type", "hobby_info", "url", ""));
        return tabs;
    }

    private static List<Map<String, Object>> circlePosts(Store store, long weibaId, String order) {
        List<Map<String, Object>> posts = PostingModule.newest(store, p -> Store.asLong(p.get("weiba_id")) == weibaId
                && (!"digest".equals(order) || Store.asLong(p.get("is_digest")) == 1));
        if ("hot".equals(order)) {
            posts.sort((a, b) -> Long.compare(hot(b), hot(a)));
        }
        return posts;
    }

    private static long hot(Map<String, Object> p) {
        return Store.asLong(p.get("digg_count")) * 3 + Store.asLong(p.get("comment_count")) * 5
                + Store.asLong(p.get("read_count"));
    }

    private Object hobbyDetail(Call call) throws ApiError {
        Store store = call.store();
        Map<String, Object> w = weiba(store, call.number("weiba_id", 0));
        long id = Store.asLong(w.get("id"));
        long viewer = call.uid();
        Map<String, Object> data = circleHead(call, w, viewer);
        List<Object> tabs = columns(call, id);
        data.put("column_info", tabs);
        long columnId = call.number("column_id", 0);
        Map<String, Object> on = (Map<String, Object>) tabs.get(0);
        for (Object t : tabs) {
            if (Store.asLong(((Map<?, ?>) t).get("id")) == columnId) {
                on = (Map<String, Object>) t;
            }
        }
        data.put("column_on", on);
        String order = Store.asLong(on.get("id")) == 2 ? "hot" : Store.asLong(on.get("id")) == 3 ? "digest" : "new";
        data.put("column_data", Store.row("post_list", PostingModule.postsJson(call.server(), store,
                PostingModule.page(circlePosts(store, id, order), 0, 20), viewer)));
        List<Map<String, Object>> hot = circlePosts(store, id, "hot");
        data.put("weiba_hot", PostingModule.postsJson(call.server(), store, hot.subList(0, Math.min(3, hot.size())), viewer));
        data.put("recommend_topic_info", TopicsModule.topicsOfCircle(store, id, viewer, 5));
        return data;
    }

    /**
     * What every page of a circle starts with: the circle, its admins, follow state, share, and the
     * admin's lives on air (live_info) and upcoming trailers (trailer_info).
     */
    private static Map<String, Object> circleHead(Call call, Map<String, Object> w, long viewer) {
        Store store = call.store();
        long id = Store.asLong(w.get("id"));
        long admin = Store.asLong(w.get("admin_uid"));
        List<Object> lives = new ArrayList<>();
        for (Map<String, Object> l : store.where("lives", l -> Store.asLong(l.get("uid")) == admin && Store.asLong(l.get("status")) == 1)) {
            lives.add(LiveModule.liveJson(call, l));
        }
        List<Object> trailers = new ArrayList<>();
        for (Map<String, Object> t : store.where("live_trailers", t -> Store.asLong(t.get("uid")) == admin
                && LiveTrailerModule.liveStatus(store, t) == 4)) {
            trailers.add(LiveTrailerModule.trailerJson(call, t));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("weiba", weibaJson(store, w, viewer));
        data.put("is_customize", viewer > 0 ? (follows(store, viewer, id) ? 1 : 0)
                : (PostingModule.ids(call.param("customize_ids")).contains(id) ? 1 : 0));
        data.put("admin_user_info", PostingModule.userInfo(call.server(), store, Store.asLong(w.get("admin_uid"))));
        data.put("admin_user_manage", new ArrayList<>());
        data.put("is_show_index", 1);
        data.put("weiba_count_contribution", rank(call, id, 3));
        data.put("share", Store.row("sharetitle", w.get("name"), "sharedescription", w.get("intro"),
                "shareurl", call.server().baseUrl() + "index.php?app=wap&mod=Weiba&act=detail&weiba_id=" + id,
                "shareimg", w.get("logo")));
        data.put("live_info", lives);
        data.put("trailer_info", trailers);
        return data;
    }

    /** Weiba/postList (weiba_id, order new / hot / digest, max_id, page, count): a tab's posts. */
    private Object postList(Call call) throws ApiError {
        Store store = call.store();
        long id = Store.asLong(weiba(store, call.number("weiba_id", 0)).get("id"));
        String order = call.param("order", "new");
        List<Map<String, Object>> posts = circlePosts(store, id, order);
        long count = Math.max(1, call.number("count", 20));
        List<Map<String, Object>> page;
        if ("hot".equals(order)) {
            long skip = (Math.max(1, call.number("page", 1)) - 1) * count;
            page = new ArrayList<>(posts.subList((int) Math.min(skip, posts.size()), (int) Math.min(skip + count, posts.size())));
        } else {
            page = PostingModule.page(posts, call.number("max_id", 0), count);
        }
        return PostingModule.postsJson(call.server(), store, page, call.uid());
    }

    /** Weiba/getHotPostList: the hottest posts of a circle. */
    private Object hotPosts(Call call) throws ApiError {
        Store store = call.store();
        long id = Store.asLong(weiba(store, call.number("weiba_id", 0)).get("id"));
        List<Map<String, Object>> hot = circlePosts(store, id, "hot");
        return PostingModule.postsJson(call.server(), store, hot.subList(0, Math.min(20, hot.size())), call.uid());
    }

    /** Weiba/hobbyInfo: the circle's own page of facts (YuQuanBean). */
    private Object hobbyInfo(Call call) throws ApiError {
        Map<String, Object> w = weiba(call.store(), call.number("weiba_id", 0));
        return circleHead(call, w, call.uid());
    }

    /** Weiba/weibaIndex: the circle's index, computed from its followers, posts, posters and goods. */
    private Object weibaIndex(Call call) throws ApiError {
        Store store = call.store();
        Map<String, Object> w = weiba(store, call.number("weiba_id", 0));
        long id = Store.asLong(w.get("id"));
        int popularity = score(followerCount(store, id) * 10);
        int content = score(postCount(store, id) * 5);
        Set<Long> posters = new LinkedHashSet<>();
        for (Map<String, Object> p : store.where("posts", p -> Store.asLong(p.get("weiba_id")) == id)) {
            posters.add(Store.asLong(p.get("uid")));
        }
        int talent = score(posters.size() * 10);
        int economic = score(store.count("goods", g -> Store.asLong(g.get("weiba_id")) == id) * 10);
        int resource = score(store.count("topics", t -> Store.asLong(t.get("weiba_id")) == id) * 10);
        int sum = (popularity + content + talent + economic + resource) / 5;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("title", w.get("name"));
        data.put("day", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()));
        data.put("weiba_index", Store.row("popularity_value", popularity, "content_value", content,
                "talent_value", talent, "economic_value", economic, "resource_value", resource, "sum_value", sum));
        data.put("weiba_proposal", Store.row("popularity", proposal(popularity, "人气"), "content", proposal(content, "内容"),
                "talent", proposal(talent, "人才"), "economic", proposal(economic, "经济"),
                "resource", proposal(resource, "资源"), "sum", proposal(sum, "综合")));
        return data;
    }

    private static int score(int raw) {
        return Math.min(100, raw);
    }

    private static Map<String, Object> proposal(int value, String what) {
        String text = value >= 80 ? what + "表现优秀，继续保持" : value >= 40 ? what + "稳步增长，还有提升空间"
                : what + "偏低，多邀请鱼友参与吧";
        return Store.row("proposal", text, "value", value);
    }

    /** Weiba/weibaCountContribution: the contribution ranking (rank) and the caller's place (mine). */
    private Object contributionRank(Call call) throws ApiError {
        long id = Store.asLong(weiba(call.store(), call.number("weiba_id", 0)).get("id"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("rank", rank(call, id, 50));
        long uid = call.uid();
        if (uid > 0) {
            long value = 0;
            for (Map<String, Object> r : call.store().where("weiba_contributions", r -> Store.asLong(r.get("weiba_id")) == id
                    && Store.asLong(r.get("uid")) == uid)) {
                value = Store.asLong(r.get("value"));
            }
            data.put("mine", Store.row("uid", uid, "count_sum", String.valueOf(value),
                    "user_info", PostingModule.userInfo(call.server(), call.store(), uid)));
        }
        return data;
    }

    private static List<Object> rank(Call call, long weibaId, int limit) {
        List<Map<String, Object>> rows = call.store().where("weiba_contributions", r -> Store.asLong(r.get("weiba_id")) == weibaId);
        rows.sort((a, b) -> Long.compare(Store.asLong(b.get("value")), Store.asLong(a.get("value"))));
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> r : rows) {
            Map<String, Object> user = PostingModule.userInfo(call.server(), call.store(), Store.asLong(r.get("uid")));
            if (user != null && list.size() < limit) {
                list.add(Store.row("uid", r.get("uid"), "count_sum", String.valueOf(r.get("value")), "user_info", user));
            }
        }
        return list;
    }

    // ------------------------------------------------------------------ a brand circle

    /**
     * Weiba/brandDetail (type 1: the brand's own posts, 2: the fans' posts; max_id, count): the
     * circle, its posts, the top posts, the brand's goods and its menu.
     */
    private Object brandDetail(Call call) throws ApiError {
        Store store = call.store();
        Map<String, Object> w = weiba(store, call.number("weiba_id", 0));
        long id = Store.asLong(w.get("id"));
        long admin = Store.asLong(w.get("admin_uid"));
        long viewer = call.uid();
        boolean official = call.number("type", 1) == 1;
        Map<String, Object> data = circleHead(call, w, viewer);
        List<Map<String, Object>> posts = PostingModule.newest(store, p -> Store.asLong(p.get("weiba_id")) == id
                && (Store.asLong(p.get("uid")) == admin) == official && Store.asLong(p.get("is_top")) == 0);
        data.put("weiba_post", PostingModule.postsJson(call.server(), store,
                PostingModule.page(posts, call.number("max_id", 0), Math.max(1, call.number("count", 20))), viewer));
        data.put("weiba_top", call.number("max_id", 0) > 0 ? new ArrayList<>() : PostingModule.postsJson(call.server(), store,
                PostingModule.newest(store, p -> Store.asLong(p.get("weiba_id")) == id && Store.asLong(p.get("is_top")) == 1), viewer));
        List<Object> goods = new ArrayList<>();
        long storeId = Store.asLong(w.get("store_id"));
        for (Map<String, Object> g : store.where("goods", g -> storeId > 0 && Store.asLong(g.get("store_id")) == storeId)) {
            if (goods.size() < 6) {
                goods.add(PostingModule.goodsJson(store, g));
            }
        }
        data.put("goods_list", goods);
        List<Object> menu = new ArrayList<>();
        menu.add(Store.row("id", 1, "weiba_id", id, "title", "品牌资料", "type", "brand", "data", String.valueOf(id)));
        data.put("menu_data", menu);
        return data;
    }

    /** Weiba/new_detail_digest: the circle's digest posts (top-level digest_post). */
    private Object digestPosts(Call call) throws ApiError {
        Store store = call.store();
        long id = Store.asLong(weiba(store, call.number("weiba_id", 0)).get("id"));
        List<Map<String, Object>> posts = PostingModule.page(circlePosts(store, id, "digest"), call.number("max_id", 0),
                Math.max(1, call.number("count", 20)));
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", 1);
        body.put("msg", "");
        body.put("digest_post", PostingModule.postsJson(call.server(), store, posts, call.uid()));
        return Reply.raw(body);
    }

    /** Weiba/weiba: one circle (ModelWeiba). */
    private Object weibaInfo(Call call) throws ApiError {
        return weibaJson(call.store(), weiba(call.store(), call.number("weiba_id", 0)), call.uid());
    }

    /**
     * Weiba/weibaPostTimeline (weiba_id, max_id): the headlines, the circle's posts newest first;
     * the home's 鱼林头条 shows the first of them (FeedModule).
     */
    static List<Object> headlines(Call call, long weibaId, long maxId, int count) throws ApiError {
        Store store = call.store();
        long id = Store.asLong(weiba(store, weibaId).get("id"));
        List<Map<String, Object>> posts = PostingModule.page(circlePosts(store, id, "new"), maxId, count);
        return PostingModule.postsJson(call.server(), store, posts, call.uid());
    }

    // ------------------------------------------------------------------ brand circles by category

    /**
     * Weiba/recommendBrandWeiba (id = top category, empty: the list of top categories; cat_id = a
     * sub category, 0 its first; page, count): CategoryOut.
     */
    private Object brandsByCategory(Call call) throws ApiError {
        Store store = call.store();
        long top = call.number("id", 0);
        Map<String, Object> data = new LinkedHashMap<>();
        List<Object> tops = new ArrayList<>();
        for (Map<String, Object> c : store.where("brand_categories", c -> Store.asLong(c.get("pid")) == 0)) {
            tops.add(Store.row("id", c.get("id"), "title", c.get("title")));
        }
        data.put("content_category", tops);
        List<Object> subs = new ArrayList<>();
        List<Long> subIds = new ArrayList<>();
        for (Map<String, Object> c : store.where("brand_categories", c -> top > 0 && Store.asLong(c.get("pid")) == top)) {
            subs.add(Store.row("id", c.get("id"), "cat_id", c.get("id"), "title", c.get("title")));
            subIds.add(Store.asLong(c.get("id")));
        }
        data.put("sub_category", subs);
        long catId = call.number("cat_id", 0) > 0 ? call.number("cat_id", 0) : subIds.isEmpty() ? 0 : subIds.get(0);
        List<Map<String, Object>> brands = store.where("weibas", w -> Store.asLong(w.get("cid")) == 3
                && top > 0 && Store.asLong(w.get("brand_cat_id")) == catId);
        data.put("weiba", pageOfCircles(call, brands));
        data.put("slide_info", new ArrayList<>());
        return data;
    }

    /** Weiba/newBrandWeiba (cat_id, page): the brand circles by sub category (YuQuanBean cat_list / weiba_list). */
    private Object brandsOfCategory(Call call) throws ApiError {
        Store store = call.store();
        Map<String, Object> data = new LinkedHashMap<>();
        List<Object> cats = new ArrayList<>();
        List<Long> ids = new ArrayList<>();
        for (Map<String, Object> c : store.where("brand_categories", c -> Store.asLong(c.get("pid")) > 0)) {
            cats.add(Store.row("cat_id", c.get("id"), "title", c.get("title"), "cat_title", c.get("title")));
            ids.add(Store.asLong(c.get("id")));
        }
        data.put("cat_list", cats);
        long catId = call.number("cat_id", 0) > 0 ? call.number("cat_id", 0) : ids.isEmpty() ? 0 : ids.get(0);
        data.put("weiba_list", pageOfCircles(call, store.where("weibas", w -> Store.asLong(w.get("cid")) == 3
                && Store.asLong(w.get("brand_cat_id")) == catId)));
        data.put("slide_info", new ArrayList<>());
        return data;
    }

    private static List<Object> pageOfCircles(Call call, List<Map<String, Object>> circles) throws ApiError {
        long count = Math.max(1, call.number("count", 20));
        long skip = (Math.max(1, call.number("page", 1)) - 1) * count;
        List<Object> list = new ArrayList<>();
        for (int i = (int) skip; i < circles.size() && list.size() < count; i++) {
            list.add(weibaJson(call.store(), circles.get(i), call.uid()));
        }
        return list;
    }

    /** Search/getWeibaList (keyword, page): circles whose name or intro holds the keyword (ModelQuanZi). */
    private Object searchCircles(Call call) throws ApiError {
        String keyword = call.required("keyword").trim();
        List<Map<String, Object>> found = call.store().where("weibas", w -> Store.asLong(w.get("is_official")) == 0
                && (String.valueOf(w.get("name")).contains(keyword) || String.valueOf(w.get("intro")).contains(keyword)
                || String.valueOf(w.get("short_name")).contains(keyword)));
        return pageOfCircles(call, found);
    }

    // ------------------------------------------------------------------ administering a circle

    /** Weiba/blacklist (weiba_id, uid = the page): who is in the black room; top-level content. */
    private Object blackRoom(Call call) throws ApiError {
        long weibaId = call.number("weiba_id", 0);
        adminOf(call, weibaId);
        Store store = call.store();
        List<Map<String, Object>> rows = store.where("weiba_black", b -> Store.asLong(b.get("weiba_id")) == weibaId);
        Collections.reverse(rows);
        long page = Math.max(1, call.number("page", 1));
        List<Object> list = new ArrayList<>();
        for (int i = (int) ((page - 1) * 20); i < rows.size() && list.size() < 20; i++) {
            Map<String, Object> b = rows.get(i);
            Map<String, Object> user = store.find("users", "uid", b.get("uid"));
            Map<String, Object> admin = store.find("users", "uid", b.get("admin_uid"));
            list.add(Store.row("uid", b.get("uid"), "username", user == null ? "" : user.get("uname"),
                    "avatar", user == null ? "" : user.get("avatar"), "dateline", b.get("ctime"),
                    "admin_log", Store.row("admin_uname", admin == null ? "" : admin.get("uname"), "reason", b.get("reason"))));
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", 1);
        body.put("msg", "");
        body.put("content", list);
        return Reply.raw(body);
    }

    /** WeibaManage/blacklist_add (weiba_id, user_id, reason): puts a member in the black room. */
    private Object blackRoomAdd(Call call) throws ApiError {
        long weibaId = call.number("weiba_id", 0);
        Map<String, Object> w = adminOf(call, weibaId);
        long uid = call.number("user_id", 0);
        if (call.store().find("users", "uid", uid) == null) {
            throw new ApiError("用户不存在");
        }
        if (uid == Store.asLong(w.get("admin_uid"))) {
            throw new ApiError("不能把圈主关进小黑屋");
        }
        String reason = call.required("reason");
        if (inBlackRoom(call.store(), weibaId, uid)) {
            throw new ApiError("该用户已在小黑屋中");
        }
        call.store().insert("weiba_black", Store.row("weiba_id", weibaId, "uid", uid, "reason", reason,
                "admin_uid", call.requireUid(), "ctime", StandInServer.now()));
        return Reply.ok(null, "已移入小黑屋");
    }

    /** Weiba/blacklist_remove (weiba_id, uid): lets a member out of the black room. */
    private Object blackRoomRemove(Call call) throws ApiError {
        long weibaId = call.number("weiba_id", 0);
        adminOf(call, weibaId);
        long uid = call.number("uid", 0);
        if (call.store().delete("weiba_black", b -> Store.asLong(b.get("weiba_id")) == weibaId
                && Store.asLong(b.get("uid")) == uid) == 0) {
            throw new ApiError("该用户不在小黑屋中");
        }
        return Reply.ok(new ArrayList<>(), "移除成功");
    }

    /** WeibaManage/getAdminWeiba: the circles the user runs (top level: hobby_weiba_list, brand_weiba_info). */
    private Object adminCircles(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        List<Object> hobby = new ArrayList<>();
        Object brand = null;
        for (Map<String, Object> w : store.where("weibas", w -> Store.asLong(w.get("admin_uid")) == uid)) {
            Map<String, Object> json = weibaJson(store, w, uid);
            if (Store.asLong(w.get("cid")) == 3) {
                brand = brand == null ? json : brand;
            } else {
                hobby.add(Store.row("id", w.get("id"), "weiba_id", w.get("id"), "admin_uid", uid, "level", 1,
                        "weiba_info", json));
            }
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", 1);
        body.put("msg", "");
        body.put("hobby_weiba_list", hobby);
        body.put("brand_weiba_info", brand);
        return Reply.raw(body);
    }

    /** WeibaManage/doIntro (weiba_id, intro, weiba_name_short). */
    private Object setIntro(Call call) throws ApiError {
        long weibaId = call.number("weiba_id", 0);
        adminOf(call, weibaId);
        String intro = call.required("intro").trim();
        if (intro.length() > 500) {
            throw new ApiError("圈子介绍不能超过500字");
        }
        Map<String, Object> values = Store.row("intro", intro);
        if (!call.param("weiba_name_short").trim().isEmpty()) {
            values.put("short_name", call.param("weiba_name_short").trim());
        }
        call.store().update("weibas", weibaId, values);
        return Reply.ok(null, "修改成功");
    }

    /** WeibaManage/upload_photo (file pic, weiba_id): a background picture; top-level attach_id, fullpicurl. */
    private Object uploadBackground(Call call) throws ApiError {
        long uid = call.requireUid();
        long weibaId = call.number("weiba_id", 0);
        adminOf(call, weibaId);
        Call.Upload pic = call.upload("pic");
        if (pic == null || pic.bytes.length == 0) {
            throw new ApiError("请选择图片");
        }
        String url;
        try {
            url = call.server().saveFile("weiba/bg/" + weibaId + "-" + call.server().hex(6) + ".jpg", pic.bytes);
        } catch (IOException e) {
            throw new ApiError("上传失败");
        }
        long id = call.store().insert("attaches", Store.row("uid", uid, "kind", "image", "key", "", "url", url,
                "cover", "", "width", 0, "height", 0, "size", pic.bytes.length, "duration", 0,
                "origin_name", pic.filename, "ctime", StandInServer.now()));
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", 1);
        body.put("msg", "上传成功");
        body.put("attach_id", String.valueOf(id));
        body.put("fullpicurl", url);
        return Reply.raw(body);
    }

    /** WeibaManage/doBg (weiba_id, photo = attach id): the circle's new background. */
    private Object setBackground(Call call) throws ApiError {
        long uid = call.requireUid();
        long weibaId = call.number("weiba_id", 0);
        adminOf(call, weibaId);
        Map<String, Object> attach = call.store().get("attaches", call.number("photo", 0));
        if (attach == null || Store.asLong(attach.get("uid")) != uid) {
            throw new ApiError("图片不存在，请重新上传");
        }
        call.store().update("weibas", weibaId, Store.row("cover", attach.get("url")));
        return Reply.ok(null, "更换成功");
    }

    /** Goods (table goods) or lots (auction_goods) posted into the circle, by state goods_verify (10 / 1 / 0). */
    private Object auditList(Call call, String table) throws ApiError {
        long weibaId = call.number("weiba_id", 0);
        adminOf(call, weibaId);
        long state = call.number("goods_verify", 10);
        List<Map<String, Object>> rows = call.store().where(table, g -> Store.asLong(g.get("weiba_id")) == weibaId
                && Store.asLong(g.get("weiba_verify")) == state);
        Collections.reverse(rows);
        long page = Math.max(1, call.number("page", 1));
        List<Object> list = new ArrayList<>();
        for (int i = (int) ((page - 1) * 20); i < rows.size() && list.size() < 20; i++) {
            Map<String, Object> g = rows.get(i);
            Map<String, Object> json = "goods".equals(table) ? PostingModule.goodsJson(call.store(), g) : AuctionRows.view(call.store(), g, call.uid());
            json.put("goods_verify", state);
            json.put("auction_goods_id", g.get("id"));
            json.put("goods_verifyremark", g.get("weiba_verifyremark") == null ? "" : g.get("weiba_verifyremark"));
            list.add(json);
        }
        return list;
    }

    /** Passes (verify_type 1) or refuses (2, with goods_verifyremark) goods or a lot posted into the circle. */
    private Object verify(Call call, String table, String idParam) throws ApiError {
        long weibaId = call.number("weiba_id", 0);
        adminOf(call, weibaId);
        long id = call.number(idParam, 0);
        Map<String, Object> g = call.store().get(table, id);
        if (g == null || Store.asLong(g.get("weiba_id")) != weibaId) {
            throw new ApiError("商品不存在");
        }
        long type = call.number("verify_type", 0);
        if (type != 1 && type != 2) {
            throw new ApiError("审核状态不正确");
        }
        if (type == 2 && call.param("goods_verifyremark").trim().isEmpty()) {
            throw new ApiError("请填写不通过的理由");
        }
        call.store().update(table, id, Store.row("weiba_verify", type == 1 ? 1 : 0,
                "weiba_verifyremark", call.param("goods_verifyremark").trim()));
        return Reply.ok(null, type == 1 ? "审核通过" : "已驳回");
    }

    /** BrandStore/adminVerifyList (weiba_id, type 1: waiting, 2: handled; page): data.list. */
    private Object storeApplies(Call call) throws ApiError {
        long weibaId = call.number("weiba_id", 0);
        adminOf(call, weibaId);
        boolean waiting = call.number("type", 1) == 1;
        List<Map<String, Object>> rows = call.store().where("brand_store_applies", a -> Store.asLong(a.get("weiba_id")) == weibaId
                && (Store.asLong(a.get("verify")) == 0) == waiting);
        Collections.reverse(rows);
        long page = Math.max(1, call.number("page", 1));
        List<Object> list = new ArrayList<>();
        for (int i = (int) ((page - 1) * 20); i < rows.size() && list.size() < 20; i++) {
            Map<String, Object> a = new LinkedHashMap<>(rows.get(i));
            a.put("apply_attach", new ArrayList<>());
            list.add(a);
        }
        return Store.row("list", list);
    }

    /** BrandStore/adminVerify (weiba_id, id, verify 1 accept / 0 refuse, remark): the application becomes 1 or 2. */
    private Object verifyStoreApply(Call call) throws ApiError {
        long weibaId = call.number("weiba_id", 0);
        adminOf(call, weibaId);
        Map<String, Object> apply = call.store().get("brand_store_applies", call.number("id", 0));
        if (apply == null || Store.asLong(apply.get("weiba_id")) != weibaId) {
            throw new ApiError("申请不存在");
        }
        if (Store.asLong(apply.get("verify")) != 0) {
            throw new ApiError("该申请已处理");
        }
        long verdict = call.number("verify", -1);
        if (verdict != 1 && verdict != 0) {
            throw new ApiError("审核状态不正确");
        }
        if (verdict == 0 && call.param("remark").trim().isEmpty()) {
            throw new ApiError("请填写拒绝理由");
        }
        call.store().update("brand_store_applies", Store.asLong(apply.get("id")), Store.row("verify", verdict == 1 ? 1 : 2,
                "remark", call.param("remark").trim(), "vtime", StandInServer.now()));
        return Reply.ok(null, verdict == 1 ? "已同意加盟" : "已拒绝");
    }

    /** Index/welfare and Index/welfareWeiba: the welfare activities (for all, or of one circle). */
    private Object welfare(Call call, long weibaId) throws ApiError {
        if (weibaId > 0) {
            weiba(call.store(), weibaId);
        }
        List<Object> events = new ArrayList<>();
        for (Map<String, Object> e : call.store().where("weiba_welfare", e -> Store.asLong(e.get("weiba_id")) == weibaId
                || (weibaId == 0 && Store.asLong(e.get("weiba_id")) >= 0))) {
            events.add(Store.row("id", e.get("id"), "title", e.get("title"), "image", e.get("image"),
                    "type", e.get("type"), "data", e.get("data")));
        }
        Map<String, Object> data = new HashMap<>();
        data.put("welfare_event", events);
        data.put("welfare_ad", new ArrayList<>());
        return data;
    }
}
