package com.dordeno.yulin.standin.modules;

import com.dordeno.yulin.standin.ApiError;
import com.dordeno.yulin.standin.Call;
import com.dordeno.yulin.standin.Module;
import com.dordeno.yulin.standin.Reply;
import com.dordeno.yulin.standin.StandInServer;
import com.dordeno.yulin.standin.Store;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Dressing up for live: the fans-club nameplates the user holds (LiveRoom/getFansLevelAll)
 * and which one is worn (wearFansNameplate: one at a time), and the entry effect shown when the
 * user enters a room (getUserEntryShow / setUserEntryShow: 1 plain, 2 with the worn nameplate,
 * 3 a member's, which needs a valid membership).
 * <p>
 * Tables: "live_fans" (room_id, live_uid, uid: a member of the host's fans club, exp: intimacy,
 * nameplate_status 1 worn, etime: when the membership ends); the room's nameplate name is
 * live_rooms.nameplate; "live_entry_shows" (uid, show_id).
 */
public class LiveDressModule implements Module {

    private static final int EXP_PER_LEVEL = 100;
    private static final int MAX_LEVEL = 60;

    @Override
    public void register(StandInServer server) {
        server.on("LiveRoom/getFansLevelAll", this::nameplates);
        server.on("LiveRoom/wearFansNameplate", this::wear);
        server.on("LiveRoom/getUserEntryShow", this::entryShow);
        server.on("LiveRoom/setUserEntryShow", this::setEntryShow);
    }

    @Override
    public void seed(StandInServer server, Store store) {
    }

    /** The fans-club level of an intimacy: one level each 100, 1 to 60. */
    static long level(long exp) {
        return Math.max(1, Math.min(MAX_LEVEL, 1 + exp / EXP_PER_LEVEL));
    }

    private static List<Map<String, Object>> clubsOf(Store store, long uid) {
        return store.where("live_fans", f -> Store.asLong(f.get("uid")) == uid
                && (Store.asLong(f.get("etime")) == 0 || Store.asLong(f.get("etime")) > StandInServer.now()));
    }

    /** The clubs the caller is a fan of, closest first (ModelNameplate rows). */
    private Object nameplates(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        List<Map<String, Object>> rows = clubsOf(store, uid);
        rows.sort((a, b) -> Long.compare(Store.asLong(b.get("exp")), Store.asLong(a.get("exp"))));
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> f : rows) {
            long host = Store.asLong(f.get("live_uid"));
            Map<String, Object> room = LiveModule.roomOf(store, host);
            Map<String, Object> user = store.get("users", host);
            list.add(Store.row("id", Store.asLong(f.get("id")), "uid", uid, "room_id", Store.asLong(f.get("room_id")),
                    "exp", Store.asLong(f.get("exp")), "level", Store.row("level", level(Store.asLong(f.get("exp")))),
                    "nameplate", room == null || room.get("nameplate") == null ? "" : room.get("nameplate"),
                    "live_uname", user == null ? "" : user.get("uname"),
                    "nameplate_status", Store.asLong(f.get("nameplate_status")), "etime", Store.asLong(f.get("etime"))));
        }
        return Reply.ok(list);
    }

    /** Wears (status 1) one of the caller's nameplates, taking off the others, or takes it off (0). */
    private Object wear(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        Map<String, Object> club = store.get("live_fans", call.number("id", 0));
        if (club == null || Store.asLong(club.get("uid")) != uid) {
            throw new ApiError("铭牌不存在");
        }
        long status = call.number("status", 0);
        if (status == 1) {
            for (Map<String, Object> f : clubsOf(store, uid)) {
                store.update("live_fans", Store.asLong(f.get("id")), Store.row("nameplate_status", 0));
            }
        }
        store.update("live_fans", Store.asLong(club.get("id")), Store.row("nameplate_status", status == 1 ? 1 : 0));
        return Reply.ok(null, status == 1 ? "佩戴成功" : "已卸下");
    }

    private static long showOf(Store store, long uid) {
        Map<String, Object> row = store.find("live_entry_shows", "uid", uid);
        return row == null ? 1 : Store.asLong(row.get("show_id"));
    }

    private Object entryShow(Call call) throws ApiError {
        return Reply.ok(Store.row("show_id", showOf(call.store(), call.requireUid())));
    }

    /** Sets the entry effect: 2 needs a worn nameplate, 3 a valid membership. */
    private Object setEntryShow(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        long show = call.number("show_id", 0);
        if (show < 1 || show > 3) {
            throw new ApiError("请选择进场特效");
        }
        if (show == 2 && clubsOf(store, uid).stream().noneMatch(f -> Store.asLong(f.get("nameplate_status")) == 1)) {
            throw new ApiError("请先佩戴粉丝铭牌");
        }
        if (show == 3 && PeopleViews.validVip(store, uid) == null) {
            throw new ApiError("开通会员后才能使用会员进场特效");
        }
        Map<String, Object> row = store.find("live_entry_shows", "uid", uid);
        if (row == null) {
            store.insert("live_entry_shows", Store.row("uid", uid, "show_id", show));
        } else {
            store.update("live_entry_shows", Store.asLong(row.get("id")), Store.row("show_id", show));
        }
        return Reply.ok(Store.row("show_id", show), "设置成功");
    }
}
