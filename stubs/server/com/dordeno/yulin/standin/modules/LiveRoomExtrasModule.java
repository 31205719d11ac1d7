package com.dordeno.yulin.standin.modules;

import com.dordeno.yulin.standin.ApiError;
import com.dordeno.yulin.standin.Call;
import com.dordeno.yulin.standin.Module;
import com.dordeno.yulin.standin.Reply;
import com.dordeno.yulin.standin.StandInServer;
import com.dordeno.yulin.standin.Store;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * What a live room holds besides chat and gifts: the goods the host puts in the
 * room (LiveTalentGoods/*: his own store's goods, type 1, or goods of his window, type 2; put on
 * top, the one being explained) and the viewers opening the goods list (LiveCallBack/liveOpenGoods);
 * the fans club's level and daily tasks (LiveRoom/getRoomTaskList); a viewer muted by the host
 * (Live/addDisable; his group messages are refused, ImModule), the user box the host opens on a
 * viewer (Live/getLiveUserBox: muted, admin, his club level and the nameplate he wears) and the robot
 * viewers that fill a new room (Live/getLiveRobot).
 * <p>
 * Tables: "live_talent_goods" (room_id, uid: host, goods_id, type, sort: higher on top,
 * is_explain, ctime); "live_goods_opens" (room_id, uid, ctime); "live_disables" (room_id, uid,
 * by_uid, until); "live_robots" (uid, uname, avatar: viewers shown in new rooms); admins are
 * read through MyLiveModule.isAdmin; fans clubs are LiveDressModule's "live_fans"
 * (room_id, live_uid, uid, exp, nameplate_status, etime): one gives a room's host coins and is in
 * his club, one intimacy a coin.
 */
public class LiveRoomExtrasModule implements Module {

    static final long EXP_PER_LEVEL = 100;

    @Override
    public void register(StandInServer server) {
        server.on("LiveTalentGoods/getLiveTalentGoods", this::goods);
        server.on("LiveTalentGoods/setLiveTalentGoods", this::addGoods);
        server.on("LiveTalentGoods/delLiveTalentGoods", this::delGoods);
        server.on("LiveTalentGoods/topictLiveTalentGoods", this::topGoods);
        server.on("LiveTalentGoods/setExplain", this::explain);
        server.on("LiveCallBack/liveOpenGoods", this::openGoods);
        server.on("LiveRoom/getRoomTaskList", this::tasks);
        server.on("Live/addDisable", this::mute);
        server.on("Live/getLiveUserBox", this::userBox);
        server.on("Live/getLiveRobot", this::robots);
    }

    @Override
    public void seed(StandInServer server, Store store) {
        String[] names = {"鱼友小蓝", "水草阿绿", "龙鱼迷"};
        for (int i = 0; i < names.length; i++) {
            store.insert("live_robots", Store.row("uid", 900001 + i, "uname", names[i],
                    "avatar", server.baseUrl() + "files/avatar/robot" + (i + 1) + ".png"));
        }
    }

    // ------------------------------------------------------------------ rows

    private static Map<String, Object> room(Call call) throws ApiError {
        Map<String, Object> room = call.store().get("live_rooms", call.number("room_id", 0));
        if (room == null) {
            throw new ApiError("直播间不存在");
        }
        return room;
    }

    /** The caller's own room, given as room_id. */
    private static Map<String, Object> myRoom(Call call) throws ApiError {
        long uid = call.requireUid();
        Map<String, Object> room = room(call);
        if (Store.asLong(room.get("uid")) != uid) {
            throw new ApiError("无权操作");
        }
        return room;
    }

    /** A goods of the caller's room (talent_goods_id). */
    private static Map<String, Object> myRoomGoods(Call call) throws ApiError {
        long uid = call.requireUid();
        Map<String, Object> row = call.store().get("live_talent_goods", call.number("talent_goods_id", 0));
        if (row == null) {
            throw new ApiError("商品不存在");
        }
        if (Store.asLong(row.get("uid")) != uid) {
            throw new ApiError("无权操作");
        }
        return row;
    }

    static long startOfToday() {
        java.time.ZoneId zone = java.time.ZoneId.systemDefault();
        return java.time.LocalDate.now(zone).atStartOfDay(zone).toEpochSecond();
    }

    /** The chat groups of a room's lives. */
    private static Set<String> groupsOf(Store store, long roomId) {
        Set<String> groups = new LinkedHashSet<>();
        for (Map<String, Object> l : store.where("lives", l -> Store.asLong(l.get("room_id")) == roomId)) {
            groups.add(String.valueOf(l.get("chat_room_id")));
        }
        return groups;
    }

    /**
     * uid's membership of the fans club of a room, or null: a row of live_fans, made on the first
     * ask once uid has given the host coins in the room (intimacy: the coins given).
     */
    static Map<String, Object> club(Store store, long roomId, long uid) {
        Map<String, Object> room = store.get("live_rooms", roomId);
        if (room == null || uid <= 0) {
            return null;
        }
        for (Map<String, Object> f : store.where("live_fans", f -> Store.asLong(f.get("room_id")) == roomId
                && Store.asLong(f.get("uid")) == uid)) {
            return f;
        }
        long coins = 0;
        for (Map<String, Object> g : store.where("live_gift_logs", g -> Store.asLong(g.get("room_id")) == roomId
                && Store.asLong(g.get("uid")) == uid)) {
            coins += Store.asLong(g.get("coins"));
        }
        if (coins <= 0) {
            return null;
        }
        long id = store.insert("live_fans", Store.row("room_id", roomId, "live_uid", Store.asLong(room.get("uid")),
                "uid", uid, "exp", coins, "nameplate_status", 0, "etime", 0));
        return store.get("live_fans", id);
    }

    /**
     * uid gave coins in a room (logged in live_gift_logs): a member's intimacy grows by them, one
     * who was not (wasFan false) joins the club; the new member's level (fans_init), else null.
     */
    static Map<String, Object> gaveCoins(Store store, long roomId, long uid, long coins, boolean wasFan) {
        Map<String, Object> club = club(store, roomId, uid);
        if (club == null) {
            return null;
        }
        if (wasFan) {
            store.increment("live_fans", Store.asLong(club.get("id")), "exp", coins);
            return null;
        }
        return level(store, club);
    }

    /** A club membership as the app's RoomLevelBean / ModelNameplate. */
    static Map<String, Object> level(Store store, Map<String, Object> club) {
        long exp = Store.asLong(club.get("exp"));
        long level = LiveDressModule.level(exp);
        Map<String, Object> room = store.get("live_rooms", Store.asLong(club.get("room_id")));
        Object nameplate = room == null || room.get("nameplate") == null ? "" : room.get("nameplate");
        return Store.row("nameplate", nameplate, "level", Store.row("level", level,
                "show_now_exp", exp - (level - 1) * EXP_PER_LEVEL, "show_end_exp", EXP_PER_LEVEL,
                "next_need", level * EXP_PER_LEVEL - exp));
    }

    /** Whether uid may not speak in the room now. */
    static boolean muted(Store store, long roomId, long uid) {
        return uid > 0 && store.count("live_disables", d -> Store.asLong(d.get("room_id")) == roomId
                && Store.asLong(d.get("uid")) == uid && Store.asLong(d.get("until")) > StandInServer.now()) > 0;
    }

    /** Whether identifier (a uid) may not speak in a live's chat group now. */
    static boolean mutedInGroup(Store store, String group, String identifier) {
        if (!identifier.matches("\\d+")) {
            return false;
        }
        for (Map<String, Object> l : store.where("lives", l -> group.equals(String.valueOf(l.get("chat_room_id"))))) {
            if (muted(store, Store.asLong(l.get("room_id")), Long.parseLong(identifier))) {
                return true;
            }
        }
        return false;
    }

    // ------------------------------------------------------------------ goods

    /**
     * The room's goods, the one put on top first, then the newest: for the host (is_anchor 1) all
     * of them, for viewers those on sale.
     */
    private Object goods(Call call) throws ApiError {
        Map<String, Object> room = "1".equals(call.param("is_anchor", "0")) ? myRoom(call) : room(call);
        return goodsOf(call, Store.asLong(room.get("id")), Store.asLong(room.get("uid")));
    }

    /** The goods of a room (its host: host), numbered from 1 (o_num), as the caller sees them. */
    static List<Map<String, Object>> goodsOf(Call call, long roomId, long host) {
        Store store = call.store();
        List<Map<String, Object>> rows = store.where("live_talent_goods", r -> Store.asLong(r.get("room_id")) == roomId);
        rows.sort((a, b) -> {
            int top = Long.compare(Store.asLong(b.get("sort")), Store.asLong(a.get("sort")));
            return top != 0 ? top : Long.compare(Store.asLong(b.get("id")), Store.asLong(a.get("id")));
        });
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> r : rows) {
            Map<String, Object> g = store.get("goods", Store.asLong(r.get("goods_id")));
            if (g == null || (host != call.uid() && !MallBuy.onShelf(g))) {
                continue;
            }
            Map<String, Object> bean = MallBuy.commonBean(store, g, call.uid());
            bean.put("talent_goods_id", String.valueOf(Store.asLong(r.get("id"))));
            bean.put("type", Store.asLong(r.get("type")));
            bean.put("is_top", Store.asLong(r.get("sort")) > 0 ? 1 : 0);
            bean.put("is_explain", Store.asLong(r.get("is_explain")));
            bean.put("is_status", MallBuy.onShelf(g) ? 0 : 1);
            bean.put("o_num", list.size() + 1);
            // The goods' newest running live coupon (scene 4, filed by the room's coupon dialog).
            for (Map<String, Object> c : ShopData.newestFirst(store.where("coupons", k -> Store.asLong(k.get("scene")) == 4
                    && ShopMarketingModule.issuing(k) && Store.asLong(k.get("starttime")) <= StandInServer.now()
                    && MallBuy.ids(MallBuy.text(k, "goods_commonids")).contains(Store.asLong(g.get("id")))))) {
                bean.put("coupon", ShopMarketingModule.couponBean(store, c));
                bean.put("is_coupon_rid", MallBuy.claimed(store, Store.asLong(c.get("id")), call.uid()) > 0 ? 1 : 0);
                break;
            }
            list.add(bean);
        }
        return list;
    }

    /** The host's talent level: ten goods a level, ten at level 0. */
    private static long goodsLimit(Store store, long uid) {
        Map<String, Object> user = store.find("users", "uid", uid);
        long level = user == null ? 0 : Store.asLong(user.get("is_talent"));
        return level > 0 ? level * 10 : 10;
    }

    /**
     * Adds goods (params_json: [{goods_commonid, type}]) to the host's room: type 1 his own store's,
     * type 2 those in his window; ones already in the room are refused, the room's limit kept.
     */
    private Object addGoods(Call call) throws ApiError {
        long uid = call.requireUid();
        Map<String, Object> room = myRoom(call);
        long roomId = Store.asLong(room.get("id"));
        Store store = call.store();
        JsonArray picked;
        try {
            picked = JsonParser.parseString(call.required("params_json")).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new ApiError("请选择商品");
        }
        if (picked.size() == 0) {
            throw new ApiError("请选择商品");
        }
        List<long[]> adds = new ArrayList<>();
        for (JsonElement e : picked) {
            JsonObject o = e.getAsJsonObject();
            long goodsId = o.has("goods_commonid") ? o.get("goods_commonid").getAsLong() : 0;
            long type = o.has("type") ? o.get("type").getAsLong() : 0;
            Map<String, Object> g = store.get("goods", goodsId);
            if (g == null || !MallBuy.onShelf(g)) {
                throw new ApiError("商品不存在或已下架");
            }
            if (type == 1) {
                Map<String, Object> shop = store.get("stores", Store.asLong(g.get("store_id")));
                if (shop == null || Store.asLong(shop.get("uid")) != uid) {
                    throw new ApiError("只能添加自己店铺的商品");
                }
            } else if (type == 2) {
                if (store.count("window_goods", w -> Store.asLong(w.get("uid")) == uid
                        && Store.asLong(w.get("goods_id")) == goodsId) == 0) {
                    throw new ApiError("商品不在您的橱窗中");
                }
            } else {
                throw new ApiError("商品类型不正确");
            }
            if (store.count("live_talent_goods", r -> Store.asLong(r.get("room_id")) == roomId
                    && Store.asLong(r.get("goods_id")) == goodsId) > 0) {
                throw new ApiError("商品已在直播间中");
            }
            adds.add(new long[]{goodsId, type});
        }
        long have = store.count("live_talent_goods", r -> Store.asLong(r.get("room_id")) == roomId);
        if (have + adds.size() > goodsLimit(store, uid)) {
            throw new ApiError("已超出商品数量限制");
        }
        for (long[] a : adds) {
            store.insert("live_talent_goods", Store.row("room_id", roomId, "uid", uid, "goods_id", a[0], "type", a[1],
                    "sort", 0, "is_explain", 0, "ctime", StandInServer.now()));
        }
        return Reply.ok(null, "添加成功");
    }

    private Object delGoods(Call call) throws ApiError {
        long id = Store.asLong(myRoomGoods(call).get("id"));
        call.store().delete("live_talent_goods", r -> Store.asLong(r.get("id")) == id);
        return Reply.ok(null, "删除成功");
    }

    private Object topGoods(Call call) throws ApiError {
        Map<String, Object> row = myRoomGoods(call);
        long roomId = Store.asLong(row.get("room_id"));
        long top = 0;
        for (Map<String, Object> r : call.store().where("live_talent_goods", r -> Store.asLong(r.get("room_id")) == roomId)) {
            top = Math.max(top, Store.asLong(r.get("sort")));
        }
        call.store().update("live_talent_goods", Store.asLong(row.get("id")), Store.row("sort", top + 1));
        return Reply.ok(null, "置顶成功");
    }

    /** Marks the goods being explained (is_explain 1; one at a time) or ends it (0). */
    private Object explain(Call call) throws ApiError {
        Map<String, Object> row = myRoomGoods(call);
        long roomId = Store.asLong(row.get("room_id"));
        long on = call.number("is_explain", 0) == 1 ? 1 : 0;
        for (Map<String, Object> r : call.store().where("live_talent_goods", r -> Store.asLong(r.get("room_id")) == roomId
                && Store.asLong(r.get("is_explain")) == 1)) {
            call.store().update("live_talent_goods", Store.asLong(r.get("id")), Store.row("is_explain", 0));
        }
        call.store().update("live_talent_goods", Store.asLong(row.get("id")), Store.row("is_explain", on));
        return Reply.ok(null, on == 1 ? "开始讲解" : "已结束讲解");
    }

    /** A viewer opened the room's goods list (signed room_id and t, seconds, within five minutes). */
    private Object openGoods(Call call) throws ApiError {
        Map<String, Object> room = room(call);
        long t = call.number("t", 0);
        if (Math.abs(StandInServer.now() - t) > 300 || !call.param("sign", "").matches("[0-9a-fA-F]{32}")) {
            throw new ApiError("签名无效");
        }
        call.store().insert("live_goods_opens", Store.row("room_id", Store.asLong(room.get("id")), "uid", call.uid(),
                "ctime", StandInServer.now()));
        return Reply.ok(null, "");
    }

    // ------------------------------------------------------------------ fans club

    private static Map<String, Object> task(String name, long complete, long limit, long value) {
        return Store.row("name", name, "complete_value", Math.min(complete, limit), "limit_value", limit, "value", value);
    }

    /**
     * The caller's fans club level in the room (fans_room_level; none when not a member), today's
     * tasks with what is done of them, and the host's store coupons for fans.
     */
    private Object tasks(Call call) throws ApiError {
        long uid = call.requireUid();
        Map<String, Object> room = room(call);
        long roomId = Store.asLong(room.get("id"));
        long host = Store.asLong(room.get("uid"));
        Store store = call.store();
        long today = startOfToday();
        Set<String> groups = groupsOf(store, roomId);
        String me = String.valueOf(uid);
        long watched = store.count("im_members", m -> groups.contains(String.valueOf(m.get("group_id")))
                && me.equals(String.valueOf(m.get("identifier"))) && Store.asLong(m.get("join_time")) >= today);
        long comments = store.count("im_messages", m -> groups.contains(String.valueOf(m.get("receiver")))
                && me.equals(String.valueOf(m.get("sender"))) && Store.asLong(m.get("time")) >= today
                && String.valueOf(m.get("elems")).contains("\"text\""));
        long coins = 0;
        for (Map<String, Object> g : store.where("live_gift_logs", g -> Store.asLong(g.get("room_id")) == roomId
                && Store.asLong(g.get("uid")) == uid && Store.asLong(g.get("ctime")) >= today)) {
            coins += Store.asLong(g.get("coins"));
        }
        long opens = store.count("live_goods_opens", o -> Store.asLong(o.get("room_id")) == roomId
                && Store.asLong(o.get("uid")) == uid && Store.asLong(o.get("ctime")) >= today);
        List<Object> list = new ArrayList<>();
        list.add(task("观看直播", watched, 1, 0));
        list.add(task("观看15分钟", 0, 1, 5));
        list.add(task("分享直播", 0, 1, 10));
        list.add(task("发表评论", comments * 2, 10, 2));
        list.add(task("送鲜花", 0, 20, 1));
        list.add(task("送龙币", coins, 100, 1));
        list.add(task("浏览商品", opens * 5, 15, 5));
        Map<String, Object> data = new LinkedHashMap<>();
        Map<String, Object> club = club(store, roomId, uid);
        if (club != null) {
            data.put("fans_room_level", level(store, club));
        }
        data.put("live_task_list", list);
        List<Object> coupons = new ArrayList<>();
        Set<Long> shops = new LinkedHashSet<>();
        for (Map<String, Object> s : store.where("stores", s -> Store.asLong(s.get("uid")) == host)) {
            shops.add(Store.asLong(s.get("id")));
        }
        for (Map<String, Object> c : store.where("coupons", c -> shops.contains(Store.asLong(c.get("store_id")))
                && Store.asLong(c.get("is_fans")) == 1 && Store.asLong(c.get("endtime")) > StandInServer.now())) {
            coupons.add(Store.row("coupon_id", Store.asLong(c.get("id")), "type", 1, "price", c.get("price"),
                    "price_format", c.get("price"), "full_price", c.get("full_price"), "full_price_format", c.get("full_price"),
                    "starttime", Store.asLong(c.get("starttime")), "endtime", Store.asLong(c.get("endtime")),
                    "amount", Store.asLong(c.get("amount"))));
        }
        data.put("fans_coupons_list", coupons);
        return Reply.ok(data, club == null ? "您还不是粉丝团成员" : "");
    }

    // ------------------------------------------------------------------ host's tools

    /** The host mutes a viewer of his room for duration seconds. */
    private Object mute(Call call) throws ApiError {
        long me = call.requireUid();
        Map<String, Object> room = myRoom(call);
        long roomId = Store.asLong(room.get("id"));
        long uid = call.number("uid", 0);
        if (uid == me) {
            throw new ApiError("不能禁言自己");
        }
        if (call.store().find("users", "uid", uid) == null) {
            throw new ApiError("用户不存在");
        }
        long duration = call.number("duration", 0);
        if (duration < 1) {
            throw new ApiError("请选择禁言时长");
        }
        if (muted(call.store(), roomId, uid)) {
            throw new ApiError("该用户已被禁言");
        }
        call.store().insert("live_disables", Store.row("room_id", roomId, "uid", uid, "by_uid", me,
                "until", StandInServer.now() + duration));
        return Reply.ok(null, "禁言成功");
    }

    /**
     * The box of a user (uid) in a live (live_id), as the app reads it at the top level
     * (LiveUserBean): whether the caller hosts it, whether the user is muted there, his club level.
     */
    private Object userBox(Call call) throws ApiError {
        Store store = call.store();
        long uid = call.number("uid", 0);
        Map<String, Object> info = PostingModule.userInfo(call.server(), store, uid);
        if (info == null) {
            throw new ApiError("用户不存在");
        }
        Map<String, Object> live = store.get("lives", call.number("live_id", 0));
        if (live == null) {
            throw new ApiError("直播不存在");
        }
        long roomId = Store.asLong(live.get("room_id"));
        long viewer = call.uid();
        boolean following = viewer > 0 && store.count("follows", f -> Store.asLong(f.get("uid")) == viewer
                && Store.asLong(f.get("fid")) == uid) > 0;
        info.put("follow_state", Store.row("following", following ? 1 : 0, "follower", 0));
        info.put("user_credit", Store.row("level", Growth.levelInfo(store, call.server().baseUrl(), Growth.experience(store, uid))));
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", 1);
        body.put("msg", "");
        body.put("is_host_user", viewer > 0 && viewer == Store.asLong(live.get("uid")) ? 1 : 0);
        body.put("is_room_admin", MyLiveModule.isAdmin(store, roomId, uid) ? 1 : 0);
        body.put("is_mid_room_admin", 0);
        body.put("is_disable", muted(store, roomId, uid) ? 1 : 0);
        body.put("user_info", info);
        Map<String, Object> club = club(store, roomId, uid);
        if (club != null) {
            body.put("room_level", level(store, club));
        }
        for (Map<String, Object> worn : store.where("live_fans", f -> Store.asLong(f.get("uid")) == uid
                && Store.asLong(f.get("nameplate_status")) == 1)) {
            body.put("fans_wear_room_level", level(store, worn));
        }
        return Reply.raw(body);
    }

    /** Robot viewers after uid live_id (the last one shown), count of them. */
    private Object robots(Call call) throws ApiError {
        long after = call.number("live_id", 0);
        long count = Math.max(1, call.number("count", 10));
        List<Map<String, Object>> rows = call.store().where("live_robots", u -> Store.asLong(u.get("uid")) > after);
        rows.sort((a, b) -> Long.compare(Store.asLong(a.get("uid")), Store.asLong(b.get("uid"))));
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> u : rows) {
            if (list.size() >= count) {
                break;
            }
            Object avatar = u.get("avatar");
            list.add(Store.row("uid", Store.asLong(u.get("uid")), "uname", u.get("uname"), "avatar",
                    Store.row("avatar_big", avatar, "avatar_middle", avatar, "avatar_small", avatar)));
        }
        return list;
    }
}
