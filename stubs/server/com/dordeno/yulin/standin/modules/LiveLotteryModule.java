/*
 * Runs lotteries in a live room on top of the shared Store: post checks that the host has a room
 * with a live on air and no lottery still running, then inserts a "live_events" row with status 0.
 * messageJoin and giftJoin go through openEvent and join, which add a "live_event_joins" row only
 * on a user's first join and add num to other_count on every join; giftJoin also charges fish
 * coins and logs the gift. draw shuffles the joiners with SecureRandom, records the first
 * prize_num of them as winners and sets status 1. The list endpoints return 20 events per page,
 * highest id first, below max_id.
 */
package com.dordeno.yulin.standin.modules;

import com.dordeno.yulin.standin.ApiError;
import com.dordeno.yulin.standin.Call;
import com.dordeno.yulin.standin.Module;
import com.dordeno.yulin.standin.Reply;
import com.dordeno.yulin.standin.StandInServer;
import com.dordeno.yulin.standin.Store;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Lotteries in a live room: the host starts one in the room on air
 * (LiveEvent/eventPost): 1 gift (join by giving live_gift_num of the gift before the time is up),
 * 2 message (join by saying the password in the chat), 3 gift target (join by giving the gift;
 * drawn once end_gift_num gifts are given); join_type 1 everyone, 2 who follow the host (joining
 * follows him), 3 his fans club, 4 both. Viewers join (messageJoin, giveGiftJoin: the gift is paid
 * with fish coins and counts as any gift); the draw (luckyTime) picks prize_num winners among those
 * who joined. Lists: the lotteries running (eventlists), a room's ended ones (eventRoomlists) and
 * their winners (eventWinners).
 * <p>
 * Tables: "live_events" (id = event_id, room_id, live_id, live_uid, event_type, prize_name,
 * prize_num, live_gift_id, live_gift_num, join_password, end_gift_num, join_type, time_step
 * (minutes), add_time, expire_time, end_time, other_count (gifts / messages), status 0 running /
 * 1 drawn, is_early, add_follower_count); "live_event_joins" (event_id, uid, ctime);
 * "live_event_winners" (event_id, uid).
 */
public class LiveLotteryModule implements Module {

    private static final int PAGE = 20;
    private static final SecureRandom RANDOM = new SecureRandom();

    @Override
    public void register(StandInServer server) {
        server.on("LiveEvent/eventPost", this::post);
        server.on("LiveEvent/messageJoin", this::messageJoin);
        server.on("LiveEvent/giveGiftJoin", this::giftJoin);
        server.on("LiveEvent/luckyTime", this::draw);
        server.on("LiveEvent/eventlists", this::running);
        server.on("LiveEvent/eventRoomlists", this::roomEvents);
        server.on("LiveEvent/eventWinners", this::winners);
    }

    @Override
    public void seed(StandInServer server, Store store) {
    }

    // ------------------------------------------------------------------ rows

    /** The lottery running in a room, or null. */
    static Map<String, Object> runningIn(Store store, long roomId) {
        for (Map<String, Object> e : store.where("live_events", e -> Store.asLong(e.get("room_id")) == roomId
                && Store.asLong(e.get("status")) == 0)) {
            return e;
        }
        return null;
    }

    /** The lottery running in a room as viewer sees it (ModleEventInfo), or null. */
    static Map<String, Object> runningJson(Call call, long roomId) {
        Map<String, Object> e = runningIn(call.store(), roomId);
        return e == null ? null : eventJson(call, e);
    }

    private static boolean joined(Store store, long eventId, long uid) {
        return store.count("live_event_joins", j -> Store.asLong(j.get("event_id")) == eventId
                && Store.asLong(j.get("uid")) == uid) > 0;
    }

    private static Map<String, Object> giftJson(StandInServer server, Map<String, Object> g) {
        if (g == null) {
            return null;
        }
        return Store.row("gift_id", Store.asLong(g.get("id")), "gift_name", g.get("gift_name"),
                "fish_money", Store.asLong(g.get("fish_money")), "exp", Store.asLong(g.get("exp")),
                "image_url", g.get("image"), "image_show_url", g.get("image"), "num", 1);
    }

    static Map<String, Object> eventJson(Call call, Map<String, Object> e) {
        Store store = call.store();
        long id = Store.asLong(e.get("id"));
        long host = Store.asLong(e.get("live_uid"));
        Map<String, Object> gift = store.get("live_gifts", Store.asLong(e.get("live_gift_id")));
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("event_id", id);
        json.put("room_id", Store.asLong(e.get("room_id")));
        json.put("live_uid", host);
        json.put("event_type", Store.asLong(e.get("event_type")));
        json.put("prize_name", e.get("prize_name"));
        json.put("prize_num", Store.asLong(e.get("prize_num")));
        json.put("live_gift_id", Store.asLong(e.get("live_gift_id")));
        json.put("live_gift_name", gift == null ? "" : gift.get("gift_name"));
        json.put("live_gift_num", Store.asLong(e.get("live_gift_num")));
        json.put("join_password", e.get("join_password"));
        json.put("end_gift_num", Store.asLong(e.get("end_gift_num")));
        json.put("add_time", Store.asLong(e.get("add_time")));
        json.put("end_time", Store.asLong(e.get("end_time")));
        json.put("early_time", Store.asLong(e.get("is_early")) == 1 ? Store.asLong(e.get("end_time")) : 0);
        json.put("expire_time", Store.asLong(e.get("expire_time")));
        json.put("now_time", StandInServer.now());
        json.put("join_type", Store.asLong(e.get("join_type")));
        json.put("join_count", store.count("live_event_joins", j -> Store.asLong(j.get("event_id")) == id));
        json.put("other_count", Store.asLong(e.get("other_count")));
        json.put("status", Store.asLong(e.get("status")));
        json.put("is_server", 1);
        json.put("is_early", Store.asLong(e.get("is_early")));
        json.put("time_step", Store.asLong(e.get("time_step")));
        json.put("join_state", call.uid() > 0 && joined(store, id, call.uid()) ? 1 : 0);
        json.put("user_info", PostingModule.userInfo(call.server(), store, host));
        json.put("gift_info", giftJson(call.server(), gift));
        json.put("follower_count", store.count("follows", f -> Store.asLong(f.get("fid")) == host));
        json.put("add_follower_count", Store.asLong(e.get("add_follower_count")));
        return json;
    }

    private static Map<String, Object> event(Call call) throws ApiError {
        Map<String, Object> e = call.store().get("live_events", call.number("event_id", 0));
        if (e == null) {
            throw new ApiError("抽奖不存在");
        }
        return e;
    }

    /** A running lottery that one may still join. */
    private static Map<String, Object> openEvent(Call call) throws ApiError {
        Map<String, Object> e = event(call);
        boolean timeUp = Store.asLong(e.get("event_type")) != 3 && StandInServer.now() > Store.asLong(e.get("expire_time"));
        if (Store.asLong(e.get("status")) != 0 || timeUp) {
            throw new ApiError("抽奖已结束");
        }
        return e;
    }

    /**
     * Whether uid meets the lottery's condition; joining one for followers follows the host.
     * The join's reply: {join_data: {is_success_join, num, join_count}}.
     */
    private static Map<String, Object> join(Call call, Map<String, Object> e, long uid, long num) throws ApiError {
        Store store = call.store();
        long id = Store.asLong(e.get("id"));
        long host = Store.asLong(e.get("live_uid"));
        long type = Store.asLong(e.get("join_type"));
        if ((type == 3 || type == 4) && LiveRoomExtrasModule.club(store, Store.asLong(e.get("room_id")), uid) == null) {
            throw new ApiError("请先加入主播的粉丝团");
        }
        boolean first = !joined(store, id, uid);
        if (first) {
            if ((type == 2 || type == 4) && store.count("follows", f -> Store.asLong(f.get("uid")) == uid
                    && Store.asLong(f.get("fid")) == host) == 0) {
                store.insert("follows", Store.row("uid", uid, "fid", host, "ctime", StandInServer.now()));
                store.increment("live_events", id, "add_follower_count", 1);
            }
            store.insert("live_event_joins", Store.row("event_id", id, "uid", uid, "ctime", StandInServer.now()));
        }
        store.increment("live_events", id, "other_count", num);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("join_data", Store.row("event_id", id, "is_success_join", first ? 1 : 0, "num", num,
                "join_count", store.count("live_event_joins", j -> Store.asLong(j.get("event_id")) == id)));
        return data;
    }

    // ------------------------------------------------------------------ acts

    /** The host starts a lottery in his room on air (one at a time). */
    private Object post(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        Map<String, Object> room = LiveModule.roomOf(store, uid);
        if (room == null) {
            throw new ApiError("您还没有直播间");
        }
        long roomId = Store.asLong(room.get("id"));
        Map<String, Object> live = null;
        for (Map<String, Object> l : store.where("lives", l -> Store.asLong(l.get("room_id")) == roomId
                && Store.asLong(l.get("status")) == 1)) {
            live = l;
        }
        if (live == null) {
            throw new ApiError("开播后才能发起抽奖");
        }
        if (runningIn(store, roomId) != null) {
            throw new ApiError("当前还有抽奖未开奖");
        }
        long type = call.number("event_type", 0);
        if (type < 1 || type > 3) {
            throw new ApiError("请选择抽奖类型");
        }
        String prize = call.param("prize_name", "").trim();
        if (prize.isEmpty()) {
            throw new ApiError("请输入奖品名称");
        }
        long winners = call.number("prize_num", 0);
        if (winners < 1) {
            throw new ApiError("中奖人数至少为1人");
        }
        long joinType = call.number("join_type", 0);
        if (joinType < 1 || joinType > 4) {
            throw new ApiError("请选择参与条件");
        }
        long minutes = call.number("time_step", 0);
        if (type != 3 && minutes < 1) {
            throw new ApiError("请选择开奖时间");
        }
        long giftId = call.number("live_gift_id", 0);
        if (type != 2 && store.get("live_gifts", giftId) == null) {
            throw new ApiError("请选择礼物");
        }
        long giftNum = call.number("live_gift_num", 0);
        long target = call.number("end_gift_num", 0);
        if ((type == 1 && (giftNum < 1 || giftNum > 1314)) || (type == 3 && target < 1)) {
            throw new ApiError("请检查礼物数量");
        }
        String password = call.param("join_password", "").trim();
        if (type == 2 && password.isEmpty()) {
            throw new ApiError("请输入口令");
        }
        long now = StandInServer.now();
        long id = store.insert("live_events", Store.row("room_id", roomId, "live_id", Store.asLong(live.get("id")),
                "live_uid", uid, "event_type", type, "prize_name", prize, "prize_num", winners,
                "live_gift_id", type == 2 ? 0 : giftId, "live_gift_num", type == 1 ? giftNum : 0,
                "join_password", type == 2 ? password : "", "end_gift_num", type == 3 ? target : 0,
                "join_type", joinType, "time_step", type == 3 ? 0 : minutes, "add_time", now,
                "expire_time", type == 3 ? 0 : now + minutes * 60, "end_time", 0, "other_count", 0,
                "status", 0, "is_early", 0, "add_follower_count", 0));
        return Reply.ok(eventJson(call, store.get("live_events", id)), "抽奖已发起");
    }

    /** A viewer says the password of a message lottery. */
    private Object messageJoin(Call call) throws ApiError {
        long uid = call.requireUid();
        Map<String, Object> e = openEvent(call);
        if (Store.asLong(e.get("event_type")) != 2) {
            throw new ApiError("该抽奖需送礼参与");
        }
        if (Store.asLong(e.get("live_uid")) == uid) {
            throw new ApiError("主播不能参与自己的抽奖");
        }
        if (!String.valueOf(e.get("join_password")).equals(call.param("join_password", "").trim())) {
            throw new ApiError("口令不正确");
        }
        if (LiveRoomExtrasModule.muted(call.store(), Store.asLong(e.get("room_id")), uid)) {
            throw new ApiError("您已被禁言");
        }
        return Reply.ok(join(call, e, uid, 1), "参与成功");
    }

    /**
     * A viewer gives gifts to join a gift lottery (gift_json: [{gift_id, num}]): the lottery's gift,
     * at least live_gift_num of it for a gift lottery; paid with fish coins like any gift.
     */
    private Object giftJoin(Call call) throws ApiError {
        long uid = call.requireUid();
        Map<String, Object> e = openEvent(call);
        long type = Store.asLong(e.get("event_type"));
        if (type == 2) {
            throw new ApiError("该抽奖需发送口令参与");
        }
        if (Store.asLong(e.get("live_uid")) == uid) {
            throw new ApiError("主播不能参与自己的抽奖");
        }
        long num = 0;
        try {
            for (JsonElement el : JsonParser.parseString(call.required("gift_json")).getAsJsonArray()) {
                JsonObject o = el.getAsJsonObject();
                if (o.get("gift_id").getAsLong() != Store.asLong(e.get("live_gift_id"))) {
                    throw new ApiError("请赠送指定的礼物");
                }
                num += o.has("num") ? o.get("num").getAsLong() : 1;
            }
        } catch (RuntimeException ex) {
            throw new ApiError("礼物信息有误");
        }
        if (num < 1 || (type == 1 && num < Store.asLong(e.get("live_gift_num")))) {
            throw new ApiError("礼物数量不足");
        }
        Store store = call.store();
        Map<String, Object> gift = store.get("live_gifts", Store.asLong(e.get("live_gift_id")));
        long coins = Store.asLong(gift.get("fish_money")) * num;
        long roomId = Store.asLong(e.get("room_id"));
        if ((Store.asLong(e.get("join_type")) == 3 || Store.asLong(e.get("join_type")) == 4)
                && LiveRoomExtrasModule.club(store, roomId, uid) == null) {
            throw new ApiError("请先加入主播的粉丝团");
        }
        boolean wasFan = LiveRoomExtrasModule.club(store, roomId, uid) != null;
        long left;
        try {
            left = LiveMoney.spendCoins(store, uid, coins);
        } catch (ApiError ex) {
            throw new ApiError("龙币不够");
        }
        store.insert("live_gift_logs", Store.row("live_id", Store.asLong(e.get("live_id")), "room_id", roomId,
                "uid", uid, "live_uid", Store.asLong(e.get("live_uid")), "gift_id", Store.asLong(gift.get("id")),
                "num", num, "coins", coins, "ctime", StandInServer.now()));
        Map<String, Object> fansInit = LiveRoomExtrasModule.gaveCoins(store, roomId, uid, coins, wasFan);
        Map<String, Object> data = join(call, e, uid, num);
        data.put("user_fish_money", left);
        if (fansInit != null) {
            data.put("fans_init", fansInit);
        }
        return Reply.ok(data, "赠送成功");
    }

    /**
     * The host draws the lottery: when its time is up, its gift target reached, or early
     * (is_early 1). prize_num winners among who joined; the result {event_info, winners_info}.
     */
    private Object draw(Call call) throws ApiError {
        long uid = call.requireUid();
        Map<String, Object> e = event(call);
        if (Store.asLong(e.get("live_uid")) != uid) {
            throw new ApiError("无权操作");
        }
        if (Store.asLong(e.get("status")) != 0) {
            throw new ApiError("抽奖已开奖");
        }
        boolean early = call.number("is_early", 0) == 1;
        long type = Store.asLong(e.get("event_type"));
        if (!early && type != 3 && StandInServer.now() < Store.asLong(e.get("expire_time"))) {
            throw new ApiError("还未到开奖时间");
        }
        if (!early && type == 3 && Store.asLong(e.get("other_count")) < Store.asLong(e.get("end_gift_num"))) {
            throw new ApiError("礼物数量未达到开奖条件");
        }
        Store store = call.store();
        long id = Store.asLong(e.get("id"));
        List<Long> joined = new ArrayList<>();
        for (Map<String, Object> j : store.where("live_event_joins", j -> Store.asLong(j.get("event_id")) == id)) {
            joined.add(Store.asLong(j.get("uid")));
        }
        Collections.shuffle(joined, RANDOM);
        List<Object> winners = new ArrayList<>();
        for (long w : joined.subList(0, (int) Math.min(joined.size(), Store.asLong(e.get("prize_num"))))) {
            store.insert("live_event_winners", Store.row("event_id", id, "uid", w));
            winners.add(PostingModule.userInfo(call.server(), store, w));
        }
        store.update("live_events", id, Store.row("status", 1, "is_early", early ? 1 : 0, "end_time", StandInServer.now()));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("event_info", eventJson(call, store.get("live_events", id)));
        data.put("winners_info", winners);
        return Reply.ok(data, winners.isEmpty() ? "已开奖，无人参与" : "已开奖");
    }

    private static List<Object> page(Call call, List<Map<String, Object>> rows) throws ApiError {
        long maxId = call.number("max_id", 0);
        rows.sort((a, b) -> Long.compare(Store.asLong(b.get("id")), Store.asLong(a.get("id"))));
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> e : rows) {
            if ((maxId <= 0 || Store.asLong(e.get("id")) < maxId) && list.size() < PAGE) {
                list.add(eventJson(call, e));
            }
        }
        return list;
    }

    /** The lotteries running in rooms on air, newest first, after max_id. */
    private Object running(Call call) throws ApiError {
        Store store = call.store();
        return page(call, store.where("live_events", e -> Store.asLong(e.get("status")) == 0
                && store.count("lives", l -> Store.asLong(l.get("id")) == Store.asLong(e.get("live_id"))
                && Store.asLong(l.get("status")) == 1) > 0));
    }

    /** The drawn lotteries of a room, newest first, after max_id. */
    private Object roomEvents(Call call) throws ApiError {
        long roomId = call.number("room_id", 0);
        if (call.store().get("live_rooms", roomId) == null) {
            throw new ApiError("直播间不存在");
        }
        return page(call, call.store().where("live_events", e -> Store.asLong(e.get("room_id")) == roomId
                && Store.asLong(e.get("status")) == 1));
    }

    private Object winners(Call call) throws ApiError {
        Map<String, Object> e = event(call);
        long id = Store.asLong(e.get("id"));
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> w : call.store().where("live_event_winners", w -> Store.asLong(w.get("event_id")) == id)) {
            list.add(PostingModule.userInfo(call.server(), call.store(), Store.asLong(w.get("uid"))));
        }
        return list;
    }
}
