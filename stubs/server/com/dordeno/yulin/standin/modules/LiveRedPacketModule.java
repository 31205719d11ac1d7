package com.dordeno.yulin.standin.modules;

import com.dordeno.yulin.standin.ApiError;
import com.dordeno.yulin.standin.Call;
import com.dordeno.yulin.standin.Module;
import com.dordeno.yulin.standin.Reply;
import com.dordeno.yulin.standin.StandInServer;
import com.dordeno.yulin.standin.Store;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Red packets in a live room and reporting a user from his card in a room.
 * <p>
 * The host sends fish coins (龙币, the wallets' fish_coin) in num shares that can be grabbed
 * once the countdown of minutes is over (Live/sendRedPackage); the shares are cut at sending, each
 * at least one coin. A logged-in viewer grabs one share once (Live/grabRedPackage) and gets it as
 * 鱼票 (fish_ticket); none after all are taken or once the packet expired (a day after it opened),
 * and then what no one took goes back to the host. The host's packets of a live
 * (Live/redPackageList, newest first) and one packet with who grabbed what (Live/redPackageInfo).
 * A live's running packet is shown to its viewers in the live's info ({@link #running}).
 * Live/denounce: a user reported in a room, once per reporter, user and live, from his card
 * (Live/getLiveUserBox, served by the room-extras module).
 * <p>
 * The host's room settings (ActivityLiveSetting: LiveRoom/getBusinessRoomInfo, updateBusinessRoom):
 * the room's introduction, up to four pictures (uploaded with Live/upload_room_photo) and up to
 * four of his goods on shelf recommended.
 * <p>
 * Tables: "live_room_settings" (room_id, introduction, rec_goodsids, shoprealattach_ids);
 * "live_red_packets" (live_id, room_id, uid: host, fish_money, num, stime: when grabbing
 * opens, etime: when it ends, refunded, ctime); "live_red_packet_shares" (packet_id, amount, uid:
 * who took it, 0 while free, gtime); "live_denounces" (uid, touid, room_id, live_id, reason,
 * category, ctime).
 */
public class LiveRedPacketModule implements Module {

    static final long LIFETIME = 24 * 3600;
    private static final int PAGE = 20;
    private static final int MAX_SHARES = 30;

    @Override
    public void register(StandInServer server) {
        server.on("Live/sendRedPackage", this::send);
        server.on("Live/grabRedPackage", this::grab);
        server.on("Live/redPackageList", this::list);
        server.on("Live/redPackageInfo", this::info);
        server.on("Live/denounce", this::denounce);
        // The card the report is made from; LiveRoomExtrasModule's own on() serves it where present.
        server.on("LiveRoom/getBusinessRoomInfo", this::roomSetting);
        server.on("LiveRoom/updateBusinessRoom", this::updateRoomSetting);
    }

    @Override
    public void seed(StandInServer server, Store store) {
    }

    private static long lng(Map<String, Object> row, String key) {
        return Wallets.lng(row, key);
    }

    private static List<Map<String, Object>> shares(Store store, long packetId) {
        return store.where("live_red_packet_shares", s -> lng(s, "packet_id") == packetId);
    }

    /** Gives the host back what no one took of an expired packet, once. */
    private static void settle(Store store, Map<String, Object> packet) throws ApiError {
        synchronized (LiveRedPacketModule.class) {
            long id = lng(packet, "id");
            Map<String, Object> now = store.get("live_red_packets", id);
            if (lng(now, "refunded") == 1 || lng(now, "etime") > StandInServer.now()) {
                return;
            }
            long left = 0;
            for (Map<String, Object> s : shares(store, id)) {
                if (lng(s, "uid") == 0) {
                    left += lng(s, "amount");
                }
            }
            store.update("live_red_packets", id, Store.row("refunded", 1));
            if (left > 0) {
                Wallets.add(store, lng(packet, "uid"), "fish_coin", left);
            }
        }
    }

    /** The packet of the live that a viewer may grab (LiveBean.LiveRedpackage), or null. */
    static Map<String, Object> running(Store store, long liveId, long viewer) {
        long now = StandInServer.now();
        Map<String, Object> found = null;
        for (Map<String, Object> p : store.where("live_red_packets", p -> lng(p, "live_id") == liveId && lng(p, "etime") > now)) {
            long id = lng(p, "id");
            boolean open = store.count("live_red_packet_shares", s -> lng(s, "packet_id") == id && lng(s, "uid") == 0) > 0
                    && store.count("live_red_packet_shares", s -> lng(s, "packet_id") == id && lng(s, "uid") == viewer) == 0;
            if (open && (found == null || id > lng(found, "id"))) {
                found = p;
            }
        }
        if (found == null) {
            return null;
        }
        return Store.row("redpackage_id", lng(found, "id"), "status", 1, "timing", Math.max(0, lng(found, "stime") - now));
    }

    /** Cuts coins into num random shares of at least one coin each. */
    private static long[] cut(long coins, int num) {
        long[] shares = new long[num];
        long left = coins;
        for (int i = 0; i < num - 1; i++) {
            long most = left - (num - 1 - i);
            long fair = Math.max(1, 2 * left / (num - i));
            shares[i] = 1 + ThreadLocalRandom.current().nextLong(Math.min(most, fair));
            left -= shares[i];
        }
        shares[num - 1] = left;
        return shares;
    }

    private Object send(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        Map<String, Object> live = store.get("lives", call.number("live_id", 0));
        if (live == null || lng(live, "uid") != uid) {
            throw new ApiError("只有主播可以在直播间发红包");
        }
        if (lng(live, "status") != 1) {
            throw new ApiError("直播已结束");
        }
        long coins = call.number("fish_money", 0);
        long num = call.number("num", 0);
        long minutes = call.number("minutes", 0);
        if (num < 1 || num > MAX_SHARES) {
            throw new ApiError("红包个数为1到" + MAX_SHARES + "个");
        }
        if (coins < num) {
            throw new ApiError("每个红包至少1龙币");
        }
        if (minutes < 0) {
            throw new ApiError("请选择开抢时间");
        }
        long now = StandInServer.now();
        long liveId = lng(live, "id");
        if (store.count("live_red_packets", p -> lng(p, "live_id") == liveId && lng(p, "stime") > now) > 0) {
            throw new ApiError("当前有一个红包未生效");
        }
        LiveMoney.spendCoins(store, uid, coins);
        long stime = now + minutes * 60;
        long id = store.insert("live_red_packets", Store.row("live_id", liveId, "room_id", lng(live, "room_id"), "uid", uid,
                "fish_money", coins, "num", num, "stime", stime, "etime", stime + LIFETIME, "refunded", 0, "ctime", now));
        for (long amount : cut(coins, (int) num)) {
            store.insert("live_red_packet_shares", Store.row("packet_id", id, "amount", amount, "uid", 0, "gtime", 0));
        }
        return Reply.raw(Store.row("status", 1, "msg", "红包发送成功", "redpackage_id", id));
    }

    private Object grab(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        Map<String, Object> packet = store.get("live_red_packets", call.number("redpackage_id", 0));
        if (packet == null || lng(packet, "live_id") != call.number("live_record_id", 0)) {
            throw new ApiError("红包不存在");
        }
        long id = lng(packet, "id");
        long now = StandInServer.now();
        if (lng(packet, "stime") > now) {
            throw new ApiError("倒计时结束后开抢");
        }
        if (lng(packet, "etime") <= now) {
            settle(store, packet);
            throw new ApiError("红包已过期");
        }
        long amount;
        synchronized (LiveRedPacketModule.class) {
            List<Map<String, Object>> all = shares(store, id);
            List<Map<String, Object>> free = new ArrayList<>();
            for (Map<String, Object> s : all) {
                if (lng(s, "uid") == uid) {
                    throw new ApiError("您已经抢过这个红包了");
                }
                if (lng(s, "uid") == 0) {
                    free.add(s);
                }
            }
            if (free.isEmpty()) {
                throw new ApiError("红包已被抢完");
            }
            Map<String, Object> share = free.get(ThreadLocalRandom.current().nextInt(free.size()));
            amount = lng(share, "amount");
            store.update("live_red_packet_shares", lng(share, "id"), Store.row("uid", uid, "gtime", now));
        }
        Wallets.add(store, uid, "fish_ticket", amount);
        return Reply.raw(Store.row("status", 1, "msg", "领取成功", "fish_pmoney", amount));
    }

    /** A packet as the records read it (RedPacketTotalBean). */
    private static Map<String, Object> packetJson(Call call, Map<String, Object> p) {
        long id = lng(p, "id");
        int taken = call.store().count("live_red_packet_shares", s -> lng(s, "packet_id") == id && lng(s, "uid") != 0);
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("redpackage_id", id);
        json.put("live_uid", lng(p, "uid"));
        json.put("live_record_id", lng(p, "live_id"));
        json.put("fish_money", lng(p, "fish_money"));
        json.put("num", lng(p, "num"));
        json.put("last_num", lng(p, "refunded") == 1 ? 0 : lng(p, "num") - taken);
        json.put("stime", lng(p, "stime"));
        json.put("grab_num", taken);
        json.put("user_info", PostingModule.userInfo(call.server(), call.store(), lng(p, "uid")));
        return json;
    }

    /** The packets of a live, newest first, PAGE a page after the cursor max_id (0: the first). */
    private Object list(Call call) throws ApiError {
        call.requireUid();
        Store store = call.store();
        long liveId = call.number("live_record_id", 0);
        long maxId = call.number("max_id", 0);
        List<Map<String, Object>> rows = store.where("live_red_packets", p -> lng(p, "live_id") == liveId
                && (maxId <= 0 || lng(p, "id") < maxId));
        rows.sort((a, b) -> Long.compare(lng(b, "id"), lng(a, "id")));
        long now = StandInServer.now();
        List<Object> data = new ArrayList<>();
        for (Map<String, Object> p : rows.subList(0, Math.min(PAGE, rows.size()))) {
            settle(store, p);
            data.add(packetJson(call, store.get("live_red_packets", lng(p, "id"))));
        }
        int unpublished = store.count("live_red_packets", p -> lng(p, "live_id") == liveId && lng(p, "stime") > now);
        return Reply.raw(Store.row("status", 1, "msg", "", "unpublished", unpublished, "data", data));
    }

    /** One packet and its grabs in the order taken, PAGE a page (page, 1-based); best marks the largest share. */
    private Object info(Call call) throws ApiError {
        call.requireUid();
        Store store = call.store();
        Map<String, Object> packet = store.get("live_red_packets", call.number("redpackage_id", 0));
        if (packet == null || lng(packet, "live_id") != call.number("live_record_id", 0)) {
            throw new ApiError("红包不存在");
        }
        settle(store, packet);
        List<Map<String, Object>> taken = store.where("live_red_packet_shares", s -> lng(s, "packet_id") == lng(packet, "id")
                && lng(s, "uid") != 0);
        taken.sort((a, b) -> Long.compare(lng(a, "gtime"), lng(b, "gtime")));
        long best = 0;
        for (Map<String, Object> s : taken) {
            best = Math.max(best, lng(s, "amount"));
        }
        List<Object> grabs = new ArrayList<>();
        boolean marked = false;
        for (Map<String, Object> s : taken) {
            boolean isBest = !marked && lng(s, "amount") == best;
            marked |= isBest;
            grabs.add(Store.row("user_info", PostingModule.userInfo(call.server(), store, lng(s, "uid")),
                    "fish_pmoney", lng(s, "amount"), "best", isBest ? 1 : 0, "etime", lng(s, "gtime")));
        }
        return Reply.raw(Store.row("status", 1, "msg", "", "red_package_info",
                packetJson(call, store.get("live_red_packets", lng(packet, "id"))), "grab_list", PostRows.page(grabs, call.number("page", 1), PAGE)));
    }

    /** A user reported from his card in a live room, with one of the app's reasons. */
    private Object denounce(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        long touid = call.number("touid", 0);
        if (store.find("users", "uid", touid) == null) {
            throw new ApiError("用户不存在");
        }
        if (touid == uid) {
            throw new ApiError("不能举报自己");
        }
        String reason = call.required("reason");
        long liveId = call.number("live_id", 0);
        if (store.count("live_denounces", d -> lng(d, "uid") == uid && lng(d, "touid") == touid && lng(d, "live_id") == liveId) > 0) {
            throw new ApiError("您已经举报过了，请等待处理");
        }
        store.insert("live_denounces", Store.row("uid", uid, "touid", touid, "room_id", call.number("room_id", 0),
                "live_id", liveId, "reason", reason, "category", call.number("category", 0), "ctime", StandInServer.now()));
        return Reply.ok(null, "举报成功");
    }

    /** The room of room_id, or (0) the caller's own room. */
    private static Map<String, Object> settingRoom(Call call) throws ApiError {
        long roomId = call.number("room_id", 0);
        Map<String, Object> room = roomId > 0 ? call.store().get("live_rooms", roomId) : LiveModule.roomOf(call.store(), call.requireUid());
        if (room == null) {
            throw new ApiError("您还没有直播间");
        }
        return room;
    }

    private static List<String> ids(String csv) {
        List<String> out = new ArrayList<>();
        for (String id : (csv == null ? "" : csv).split(",")) {
            if (!id.trim().isEmpty()) {
                out.add(id.trim());
            }
        }
        return out;
    }

    /** The room's settings as ModelLiveSetting reads them (in data). */
    private Object roomSetting(Call call) throws ApiError {
        Store store = call.store();
        Map<String, Object> set = store.find("live_room_settings", "room_id", lng(settingRoom(call), "id"));
        String goodsIds = set == null ? "" : String.valueOf(set.get("rec_goodsids"));
        String attachIds = set == null ? "" : String.valueOf(set.get("shoprealattach_ids"));
        List<Object> goods = new ArrayList<>();
        for (String id : ids(goodsIds)) {
            Map<String, Object> g = store.get("goods", Store.asLong(id));
            if (g != null && PeopleViews.onShelf(g)) {
                goods.add(BaikeModule.goods(g));
            }
        }
        List<Object> pictures = new ArrayList<>();
        for (String id : ids(attachIds)) {
            Map<String, Object> a = store.get("live_attachments", Store.asLong(id));
            pictures.add(a == null ? "" : a.get("url"));
        }
        return Reply.ok(Store.row("introduction", set == null ? "" : set.get("introduction"), "rec_goodsids", goodsIds,
                "rec_goods", goods, "shoprealattach_ids", attachIds, "shopreal", pictures));
    }

    /** The host sets his room's introduction, pictures (his uploads) and goods (his, on shelf). */
    private Object updateRoomSetting(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        Map<String, Object> room = LiveModule.roomOf(store, uid);
        if (room == null) {
            throw new ApiError("您还没有直播间");
        }
        String text = call.param("introduction", "").trim();
        if (text.isEmpty()) {
            throw new ApiError("请输入描述内容");
        }
        List<String> pictures = ids(call.param("shoprealattach_ids"));
        List<String> goods = ids(call.param("rec_goodsids"));
        if (pictures.isEmpty()) {
            throw new ApiError("请选择图片");
        }
        if (pictures.size() > 4 || goods.size() > 4) {
            throw new ApiError("最多添加四张图片和四种商品");
        }
        for (String id : pictures) {
            if (lng(store.get("live_attachments", Store.asLong(id)), "uid") != uid) {
                throw new ApiError("图片不存在");
            }
        }
        for (String id : goods) {
            Map<String, Object> g = store.get("goods", Store.asLong(id));
            boolean mine = g != null && (lng(g, "uid") == uid || store.count("stores", st -> lng(st, "id") == lng(g, "store_id")
                    && lng(st, "uid") == uid) > 0);
            if (!mine || !PeopleViews.onShelf(g)) {
                throw new ApiError("只能推荐自己在售的商品");
            }
        }
        Map<String, Object> values = Store.row("room_id", lng(room, "id"), "introduction", text,
                "rec_goodsids", String.join(",", goods), "shoprealattach_ids", String.join(",", pictures));
        Map<String, Object> set = store.find("live_room_settings", "room_id", lng(room, "id"));
        if (set == null) {
            store.insert("live_room_settings", values);
        } else {
            store.update("live_room_settings", lng(set, "id"), values);
        }
        return Reply.ok(null, "设置成功");
    }
}
