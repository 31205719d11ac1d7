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

/**
 * My live room and replays: the host's finished lives (Live/my_live_list), a
 * finished live played back (Live/getPlayBackInfo: its recording), the room's fans club ranked by
 * intimacy, ever or gained today (LiveRoom/getLiveRoomFansRank, getLiveRoomFansDayRank), the fans club's name the host asks for and its review
 * (getLiveRoomNameplate, addLiveRoomNameplate) and the room's admins (getRoomAdminList,
 * addRoomAdmin, delRoomAdmin; at most 3).
 * <p>
 * Tables: "lives" (LiveModule; a finished live has status 2, etime and video_url, its recording);
 * "live_fans" (LiveDressModule's: room_id, live_uid, uid, exp; a gift in the room joins its club
 * or adds intimacy, see LiveModule); "live_nameplates" (room_id, uid, nameplate, status 0 in review,
 * 1 passed (then live_rooms.nameplate holds it), 2 refused, ctime); "live_room_admins" (room_id,
 * uid, ctime).
 */
public class MyLiveModule implements Module {

    private static final int PAGE = 20;
    private static final int MAX_ADMINS = 3;
    private static final int NAMEPLATE_MAX = 6;

    @Override
    public void register(StandInServer server) {
        server.on("Live/my_live_list", this::records);
        server.on("Live/getPlayBackInfo", this::playBack);
        server.on("LiveRoom/getLiveRoomFansRank", call -> fansRank(call, false));
        server.on("LiveRoom/getLiveRoomFansDayRank", call -> fansRank(call, true));
        server.on("LiveRoom/getLiveRoomNameplate", this::nameplate);
        server.on("LiveRoom/addLiveRoomNameplate", this::askNameplate);
        server.on("LiveRoom/getRoomAdminList", this::admins);
        server.on("LiveRoom/addRoomAdmin", this::addAdmin);
        server.on("LiveRoom/delRoomAdmin", this::delAdmin);
    }

    @Override
    public void seed(StandInServer server, Store store) {
    }

    // ------------------------------------------------------------------ rows

    private static Map<String, Object> myRoom(Call call) throws ApiError {
        Map<String, Object> room = LiveModule.roomOf(call.store(), call.requireUid());
        if (room == null) {
            throw new ApiError("您还没有直播间");
        }
        return room;
    }

    static boolean isAdmin(Store store, long roomId, long uid) {
        return uid > 0 && store.count("live_room_admins", a -> Store.asLong(a.get("room_id")) == roomId
                && Store.asLong(a.get("uid")) == uid) > 0;
    }

    private static List<Map<String, Object>> fansOf(Store store, long roomId) {
        return store.where("live_fans", f -> Store.asLong(f.get("room_id")) == roomId
                && (Store.asLong(f.get("etime")) == 0 || Store.asLong(f.get("etime")) > StandInServer.now()));
    }

    /** The newest name the room's host asked for, or null. */
    private static Map<String, Object> lastNameplate(Store store, long roomId) {
        List<Map<String, Object>> asked = ArchiveRows.newestFirst(store.where("live_nameplates",
                n -> Store.asLong(n.get("room_id")) == roomId));
        return asked.isEmpty() ? null : asked.get(0);
    }

    /** Whether the room has a fans club to show: fans in it, or a name asked for it. */
    static boolean hasFansClub(Store store, long roomId) {
        Map<String, Object> room = store.get("live_rooms", roomId);
        return !fansOf(store, roomId).isEmpty() || lastNameplate(store, roomId) != null
                || (room != null && room.get("nameplate") != null && !String.valueOf(room.get("nameplate")).isEmpty());
    }

    // ------------------------------------------------------------------ acts

    /** The caller's finished lives, newest first, 20 below max_id: cover, title, time, length, heat, coins. */
    private Object records(Call call) throws ApiError {
        long uid = call.requireUid();
        List<Map<String, Object>> ended = ArchiveRows.newestFirst(call.store().where("lives",
                l -> Store.asLong(l.get("uid")) == uid && Store.asLong(l.get("status")) == 2));
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> l : ArchiveRows.below(ended, call.number("max_id", 0), PAGE)) {
            Map<String, Object> json = LiveModule.liveJson(call, l);
            json.put("time_span", Math.max(0, Store.asLong(l.get("etime")) - Store.asLong(l.get("ctime"))));
            json.put("fish_count", json.get("fish_pmoney"));
            json.put("video_url", l.get("video_url"));
            list.add(json);
        }
        return Reply.ok(list);
    }

    /** A finished live (id) to play back: the room, its host and the recording's address. */
    private Object playBack(Call call) throws ApiError {
        Map<String, Object> live = call.store().get("lives", call.number("id", 0));
        if (live == null) {
            throw new ApiError("直播不存在");
        }
        if (Store.asLong(live.get("status")) != 2) {
            throw new ApiError("直播尚未结束，暂无回放");
        }
        if (live.get("video_url") == null || String.valueOf(live.get("video_url")).isEmpty()) {
            throw new ApiError("该直播没有回放");
        }
        Map<String, Object> json = LiveModule.liveJson(call, live);
        json.put("video_url", live.get("video_url"));
        json.put("time_span", Math.max(0, Store.asLong(live.get("etime")) - Store.asLong(live.get("ctime"))));
        return Reply.ok(json);
    }

    /** Intimacy each giver gained with the room today: the gifts' exp times their number. */
    private static Map<Long, Long> expToday(Store store, long roomId) {
        long since = LiveModule.startOfToday();
        Map<Long, Long> sums = new LinkedHashMap<>();
        for (Map<String, Object> g : store.where("live_gift_logs", g -> Store.asLong(g.get("room_id")) == roomId
                && Store.asLong(g.get("ctime")) >= since)) {
            Map<String, Object> gift = store.get("live_gifts", Store.asLong(g.get("gift_id")));
            sums.merge(Store.asLong(g.get("uid")), (gift == null ? 0 : Store.asLong(gift.get("exp"))) * Store.asLong(g.get("num")), Long::sum);
        }
        return sums;
    }

    /**
     * The room's fans club, closest (most intimacy) first, 20 a page, with the count of fans; by
     * day: the fans who gained intimacy today, most gained first.
     */
    private Object fansRank(Call call, boolean byDay) throws ApiError {
        Store store = call.store();
        long roomId = call.number("room_id", 0);
        if (store.get("live_rooms", roomId) == null) {
            throw new ApiError("直播间不存在");
        }
        Map<Long, Long> today = expToday(store, roomId);
        List<Map<String, Object>> fans = fansOf(store, roomId);
        int members = fans.size();
        if (byDay) {
            fans.removeIf(f -> today.getOrDefault(Store.asLong(f.get("uid")), 0L) <= 0);
            fans.sort((a, b) -> Long.compare(today.get(Store.asLong(b.get("uid"))), today.get(Store.asLong(a.get("uid")))));
        } else {
            fans.sort((a, b) -> Long.compare(Store.asLong(b.get("exp")), Store.asLong(a.get("exp"))));
        }
        long page = Math.max(1, call.number("page", 1));
        List<Object> list = new ArrayList<>();
        int rank = (int) ((page - 1) * PAGE);
        for (Map<String, Object> f : ArchiveRows.page(fans, page, PAGE)) {
            long uid = Store.asLong(f.get("uid"));
            long exp = Store.asLong(f.get("exp"));
            list.add(Store.row("uid", uid, "rank", ++rank, "exp", exp, "day_exp", today.getOrDefault(uid, 0L), "is_live_fans", 1,
                    "level", Store.row("level", LiveDressModule.level(exp)),
                    "rank_user_info", PostingModule.userInfo(call.server(), store, uid)));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("is_day", byDay ? 1 : 0);
        data.put("fans_count", members);
        data.put("rankList", list);
        return Reply.ok(data);
    }

    /** The name of the caller's fans club with its review state; no data while none was asked for. */
    private Object nameplate(Call call) throws ApiError {
        Store store = call.store();
        Map<String, Object> room = myRoom(call);
        Map<String, Object> asked = lastNameplate(store, Store.asLong(room.get("id")));
        if (asked != null) {
            return Reply.ok(Store.row("nameplate", asked.get("nameplate"), "status", Store.asLong(asked.get("status"))));
        }
        Object given = room.get("nameplate");
        return Reply.ok(given == null || String.valueOf(given).isEmpty() ? null : Store.row("nameplate", given, "status", 1));
    }

    /** The host asks for a name for the fans club: it waits for review; none while one is in review or in use. */
    private Object askNameplate(Call call) throws ApiError {
        Store store = call.store();
        Map<String, Object> room = myRoom(call);
        long roomId = Store.asLong(room.get("id"));
        String name = call.param("nameplate", "").trim();
        if (name.isEmpty()) {
            throw new ApiError("请输入粉丝铭牌昵称~");
        }
        if (name.codePointCount(0, name.length()) > NAMEPLATE_MAX) {
            throw new ApiError("铭牌昵称不能超过" + NAMEPLATE_MAX + "个字");
        }
        Map<String, Object> asked = lastNameplate(store, roomId);
        if (asked != null && Store.asLong(asked.get("status")) == 0) {
            throw new ApiError("审核中，不可进行任何修改");
        }
        if ((asked != null && Store.asLong(asked.get("status")) == 1)
                || (asked == null && room.get("nameplate") != null && !String.valueOf(room.get("nameplate")).isEmpty())) {
            throw new ApiError("铭牌已审核通过，不可修改");
        }
        store.insert("live_nameplates", Store.row("room_id", roomId, "uid", call.uid(), "nameplate", name,
                "status", 0, "ctime", StandInServer.now()));
        return Reply.ok(null, "提交成功，请等待审核");
    }

    /** The admins of the caller's room, appointed last first. */
    private Object admins(Call call) throws ApiError {
        Store store = call.store();
        long roomId = Store.asLong(myRoom(call).get("id"));
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> a : ArchiveRows.newestFirst(store.where("live_room_admins",
                a -> Store.asLong(a.get("room_id")) == roomId))) {
            long uid = Store.asLong(a.get("uid"));
            list.add(Store.row("uid", uid, "ctime", Store.asLong(a.get("ctime")),
                    "user_info", PostingModule.userInfo(call.server(), store, uid)));
        }
        return Reply.ok(list);
    }

    private Object addAdmin(Call call) throws ApiError {
        Store store = call.store();
        long roomId = Store.asLong(myRoom(call).get("id"));
        long uid = call.number("uid", 0);
        if (uid == call.uid()) {
            throw new ApiError("不能任命自己为房间管理员");
        }
        if (store.find("users", "uid", uid) == null) {
            throw new ApiError("用户不存在");
        }
        if (isAdmin(store, roomId, uid)) {
            throw new ApiError("该用户已是房间管理员");
        }
        if (store.count("live_room_admins", a -> Store.asLong(a.get("room_id")) == roomId) >= MAX_ADMINS) {
            throw new ApiError("最多设置" + MAX_ADMINS + "个房间管理员");
        }
        store.insert("live_room_admins", Store.row("room_id", roomId, "uid", uid, "ctime", StandInServer.now()));
        return Reply.ok(null, "任命成功");
    }

    private Object delAdmin(Call call) throws ApiError {
        Store store = call.store();
        long roomId = Store.asLong(myRoom(call).get("id"));
        long uid = call.number("uid", 0);
        if (store.delete("live_room_admins", a -> Store.asLong(a.get("room_id")) == roomId
                && Store.asLong(a.get("uid")) == uid) == 0) {
            throw new ApiError("该用户不是房间管理员");
        }
        return Reply.ok(null, "撤销成功");
    }
}
