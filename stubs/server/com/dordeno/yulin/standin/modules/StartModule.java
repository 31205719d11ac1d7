package com.dordeno.yulin.standin.modules;

import com.dordeno.yulin.standin.ApiError;
import com.dordeno.yulin.standin.Call;
import com.dordeno.yulin.standin.Module;
import com.dordeno.yulin.standin.Reply;
import com.dordeno.yulin.standin.StandInServer;
import com.dordeno.yulin.standin.Store;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The start of the app: the circles offered to a new user
 * (Weiba/getNewRegisterStep3_5; CirclesModule keeps the choice, Weiba/setUserSubscribe), the version check
 * (Oauth/upgrade) and what the my page shows of the user (User/myHome).
 * <p>
 * Tables: "content_categories" (title, sort: the kinds of fish-keeping the circles are grouped
 * by; a circle names its kind in content_category_id); "app_versions" (platform, version = the
 * version code, version_name, content = what is new, url = the package, is_forced_update, ctime).
 * Reads "weibas" (circles: name, intro, logo, cid, content_category_id, admin_uid; cid 3 = a
 * brand circle).
 * <p>
 * The my page reads the user's rows of the other areas: "users" (profile; user_group_ids), the
 * membership (VipModule), "posts" (status 1 or absent = shown), "follows" (uid follows fid),
 * "checkins" (uid, ctime), "archives" (uid, title, pic, ctime, is_default, is_del), "stores" (uid,
 * state: an open one runs distribution commission), "carts" (uid), "weibas" managed by the user
 * (admin_uid), "talents" (uid, weiba_name: the circle's name, level), the live room and the last
 * live application (LiveModule, LiveApplyModule) and the physical store (PhysicalStoreModule).
 */
public class StartModule implements Module {

    static final int BRAND_CID = 3;

    @Override
    public void register(StandInServer server) {
        server.on("Weiba/getNewRegisterStep3_5", this::registerCircles);
        server.on("Oauth/upgrade", this::upgrade);
        server.on("User/myHome", this::myHome);
    }

    @Override
    public void seed(StandInServer server, Store store) {
        String[] kinds = {"淡水鱼", "海水鱼", "水草造景", "龙鱼", "锦鲤金鱼", "爬宠两栖"};
        for (int i = 0; i < kinds.length; i++) {
            store.insert("content_categories", Store.row("title", kinds[i], "sort", i + 1));
        }
        String url;
        try {
            url = server.saveFile("apk/yulin-7.0.16.apk", "YuLin 7.0.16 package of the stand-in server".getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        store.insert("app_versions", Store.row("platform", "android", "version", 111, "version_name", "7.0.16",
                "content", "1. 首页推荐更懂你\n2. 圈子发帖更流畅\n3. 修复已知问题", "url", url, "is_forced_update", 0,
                "ctime", StandInServer.now()));
    }

    /**
     * The interest circles (not brand circles) grouped by their kind, in the kinds' order: a list of
     * {title, weiba: [circles]}; circles of no known kind come last under 其他. Groups without
     * circles are left out.
     */
    private Object registerCircles(Call call) {
        Store store = call.store();
        List<Map<String, Object>> kinds = store.all("content_categories");
        kinds.sort(Comparator.comparingLong(k -> Store.asLong(k.get("sort"))));
        Map<Long, List<Map<String, Object>>> byKind = new LinkedHashMap<>();
        for (Map<String, Object> kind : kinds) {
            byKind.put(Store.asLong(kind.get("id")), new ArrayList<>());
        }
        List<Map<String, Object>> other = new ArrayList<>();
        for (Map<String, Object> weiba : store.where("weibas", w -> Store.asLong(w.get("cid")) != BRAND_CID
                && Store.asLong(w.get("is_del")) == 0)) {
            List<Map<String, Object>> group = byKind.get(Store.asLong(weiba.get("content_category_id")));
            (group == null ? other : group).add(circle(weiba));
        }
        List<Map<String, Object>> groups = new ArrayList<>();
        for (Map<String, Object> kind : kinds) {
            List<Map<String, Object>> circles = byKind.get(Store.asLong(kind.get("id")));
            if (!circles.isEmpty()) {
                groups.add(Store.row("title", kind.get("title"), "weiba", circles));
            }
        }
        if (!other.isEmpty()) {
            groups.add(Store.row("title", "其他", "weiba", other));
        }
        return groups;
    }

    /** A circle as the app's ModelWeiba reads it. */
    static Map<String, Object> circle(Map<String, Object> weiba) {
        Object logo = weiba.get("logo") == null ? "" : weiba.get("logo");
        return Store.row("weiba_id", Store.asLong(weiba.get("id")), "weiba_name", weiba.get("name"),
                "intro", weiba.get("intro") == null ? "" : weiba.get("intro"), "cid", Store.asLong(weiba.get("cid")),
                "content_category_id", Store.asLong(weiba.get("content_category_id")),
                "logo_url", logo, "avatar_big", logo, "avatar_middle", logo);
    }

    /**
     * The newest version of the app, under the key "android" of the reply (the about page reads
     * version, version_name, content, url and is_forced_update there).
     */
    private Object upgrade(Call call) throws ApiError {
        Map<String, Object> newest = null;
        for (Map<String, Object> v : call.store().where("app_versions", r -> "android".equals(r.get("platform")))) {
            if (newest == null || Store.asLong(v.get("version")) > Store.asLong(newest.get("version"))) {
                newest = v;
            }
        }
        if (newest == null) {
            throw new ApiError("暂无版本信息");
        }
        Map<String, Object> android = Store.row("version", String.valueOf(Store.asLong(newest.get("version"))),
                "version_name", newest.get("version_name"), "content", newest.get("content"), "url", newest.get("url"),
                "is_forced_update", Store.asLong(newest.get("is_forced_update")));
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", 1);
        body.put("msg", "");
        body.put("android", android);
        return Reply.raw(body);
    }

    /** The logged-in user's my page: profile and counts, membership, archive, shop, circles, live. */
    private Object myHome(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        Map<String, Object> user = store.find("users", "uid", uid);
        if (user == null) {
            throw new ApiError("用户不存在");
        }
        Map<String, Object> counts = UsersModule.counts(store, uid);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("uid", uid);
        data.put("uname", user.get("uname"));
        data.put("intro", user.get("intro") == null ? "" : user.get("intro"));
        data.put("avatar", user.get("avatar"));
        data.put("weibo_count", String.valueOf(counts.get("weibo_count")));
        data.put("follower_count", String.valueOf(counts.get("follower_count")));
        data.put("following_count", String.valueOf(counts.get("following_count")));
        List<String> groups = new ArrayList<>();
        for (String g : String.valueOf(user.get("user_group_ids") == null ? "" : user.get("user_group_ids")).split(",")) {
            if (!g.trim().isEmpty()) {
                groups.add(g.trim());
            }
        }
        data.put("user_group_id", groups);
        long now = StandInServer.now();
        long dayStart = java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond();
        data.put("ischeck", store.count("checkins", c -> Store.asLong(c.get("uid")) == uid
                && Store.asLong(c.get("ctime")) >= dayStart) > 0);
        data.put("vip_info", VipModule.vipInfo(store, call.server().baseUrl(), uid, false));
        data.put("archive", archive(store, uid, now));
        Map<String, Object> shop = store.find("stores", "uid", uid);
        data.put("is_has_store", shop == null ? 0 : 1);
        if (shop != null) {
            Map<String, Object> info = new LinkedHashMap<>(shop);
            info.put("store_id", Store.asLong(shop.get("id")));
            data.put("store_info", info);
        }
        data.put("is_open_commission", ShopData.isOpen(shop) ? 1 : 0);
        data.put("have_brand_store", PhysicalStoreModule.entering(store, uid));
        Map<String, Object> talent = store.find("talents", "uid", uid);
        if (talent != null) {
            Map<String, Object> weiba = store.find("weibas", "name", talent.get("weiba_name"));
            data.put("talent", Store.row("id", Store.asLong(talent.get("id")),
                    "weiba_id", weiba == null ? 0 : Store.asLong(weiba.get("id")), "level", Store.asLong(talent.get("level"))));
        }
        data.put("cart_goods_num", store.count("carts", c -> Store.asLong(c.get("uid")) == uid));
        List<Map<String, Object>> hobby = new ArrayList<>();
        Map<String, Object> brand = null;
        for (Map<String, Object> weiba : store.where("weibas", w -> Store.asLong(w.get("admin_uid")) == uid
                && Store.asLong(w.get("is_del")) == 0)) {
            if (Store.asLong(weiba.get("cid")) == BRAND_CID) {
                brand = brand == null ? circle(weiba) : brand;
            } else {
                hobby.add(Store.row("weiba_id", Store.asLong(weiba.get("id")), "admin_uid", uid, "weiba_info", circle(weiba)));
            }
        }
        data.put("hobby_weiba_list", hobby);
        data.put("brand_weiba_info", brand);
        // Live: status 1 for a host (a live room); is_business as the host applied (a seller).
        boolean host = LiveModule.roomOf(store, uid) != null;
        Map<String, Object> application = LiveApplyModule.lastApply(store, uid);
        data.put("live_info", Store.row("live_uid", uid, "status", host ? 1 : 0,
                "is_business", host && application != null ? Store.asLong(application.get("is_business")) : 0));
        return data;
    }

    /** The user's default archive (else the newest), with the days since it began; null for none. */
    private static Map<String, Object> archive(Store store, long uid, long now) {
        Map<String, Object> chosen = null;
        for (Map<String, Object> a : store.where("archives", r -> Store.asLong(r.get("uid")) == uid
                && Store.asLong(r.get("is_del")) == 0)) {
            if (chosen == null || Store.asLong(a.get("is_default")) > Store.asLong(chosen.get("is_default"))
                    || Store.asLong(a.get("is_default")) == Store.asLong(chosen.get("is_default"))
                    && Store.asLong(a.get("ctime")) > Store.asLong(chosen.get("ctime"))) {
                chosen = a;
            }
        }
        if (chosen == null) {
            return null;
        }
        return Store.row("archive_id", Store.asLong(chosen.get("id")), "uid", uid, "title", chosen.get("title"),
                "pic_id_format", chosen.get("pic") == null ? "" : chosen.get("pic"),
                "is_default", Store.asLong(chosen.get("is_default")),
                "entry_time_format", Math.max(0, (now - Store.asLong(chosen.get("ctime"))) / 86400),
                "content_category_id", Store.asLong(chosen.get("content_category_id")));
    }
}
