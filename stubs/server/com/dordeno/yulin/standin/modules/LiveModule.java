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
 * Live rooms: the IM signature of a host, viewer or guest (Live/getGenSig,
 * getTouristGenSig: the IM stand-in's user sig), starting a live (beforeCreateLiveRecord,
 * upload_room_photo, LiveRoom/getliveCategory, createLiveRecord), watching it (getLiveRecordInfo),
 * gifts paid with fish coins (getGift, giveGift) and the room's contribution list
 * (getLiveRoomContributeRank), barrage counts (LiveRoom/sendRoomTextMsg), the room's counts while
 * live (upLiveDate) and its end (liveEnd: the stream's recording becomes the replay, video_url); a gift
 * makes the giver a fan of the room's club (live_fans, intimacy exp).
 * <p>
 * Tables: "live_rooms" (id = room_id, uid: a host whose live permission was granted, one room
 * each); "live_categories" (id = live_category_id, title, content_category_id) with
 * "live_content_categories" (id, title); "lives" (id = live_id, room_id, uid, title, cover,
 * cover_id, type 0 portrait / 1 landscape, chat_room_id (the IM group), category_ids, status 1
 * live / 2 ended, watch_count, admire_count, danmu_count, fish_pmoney (coins received), duration,
 * hot_index (the heat the host reports), auction_time_span (an auction lot's bidding time in seconds),
 * ctime, etime, video_url (the recording, once ended)); "live_gifts" (id = gift_id, gift_name, fish_money, exp, sort, image);
 * "live_gift_logs" (live_id, room_id, uid (giver), live_uid, gift_id, num, coins, ctime);
 * "live_attachments" (uid, url). Coins are the wallets' fish_coin (LiveMoney).
 */
public class LiveModule implements Module {

    private static final int RANK_PAGE = 20;

    /** A new live's auction_time_span: the app's own bidding time for a lot, ten minutes. */
    private static final long AUCTION_TIME_SPAN = 600;

    @Override
    public void register(StandInServer server) {
        server.on("Live/getGenSig", call -> Reply.ok(ImModule.userSig(call.server(), String.valueOf(call.requireUid()))));
        server.on("Live/getTouristGenSig", this::touristSig);
        server.on("Live/beforeCreateLiveRecord", this::beforeCreate);
        server.on("Live/upload_room_photo", this::uploadCover);
        server.on("LiveRoom/getliveCategory", this::categories);
        server.on("Live/createLiveRecord", this::create);
        server.on("Live/getLiveRecordInfo", this::info);
        server.on("Live/getGift", this::gifts);
        server.on("Live/giveGift", this::giveGift);
        server.on("Live/getLiveRoomContributeRank", call -> contributeRank(call, 0, "all"));
        server.on("Live/getLiveRoomContributeDayRank", call -> contributeRank(call, startOfToday(), "day"));
        server.on("LiveRoom/sendRoomTextMsg", this::barrage);
        server.on("Live/upLiveDate", this::counts);
        server.on("Live/liveEnd", this::end);
        server.on("Live/newIndex", this::index);
        server.on("Live/my_live", this::myLive);
        server.on("Live/classify_live_list", call -> livesOn(call, call.number("type", 0), call.number("page", 1)));
    }

    @Override
    public void seed(StandInServer server, Store store) {
        long fish = store.insert("live_content_categories", Store.row("title", "观赏鱼"));
        long plants = store.insert("live_content_categories", Store.row("title", "水草"));
        store.insert("live_categories", Store.row("title", "孔雀鱼", "content_category_id", fish));
        store.insert("live_categories", Store.row("title", "锦鲤", "content_category_id", fish));
        store.insert("live_categories", Store.row("title", "草缸", "content_category_id", plants));
        gift(server, store, "小鱼干", 1, 1);
        gift(server, store, "水草", 10, 2);
        gift(server, store, "鱼缸", 100, 3);
    }

    private static void gift(StandInServer server, Store store, String name, int coins, int sort) {
        long id = store.insert("live_gifts", Store.row("gift_name", name, "fish_money", coins, "exp", coins, "sort", sort));
        store.update("live_gifts", id, Store.row("image", server.baseUrl() + "files/gift/" + id + ".png"));
    }

    // ------------------------------------------------------------------ rows

    static Map<String, Object> roomOf(Store store, long uid) {
        return store.find("live_rooms", "uid", uid);
    }

    private static Map<String, Object> liveOf(Call call, String key) throws ApiError {
        Map<String, Object> live = call.store().get("lives", call.number(key, 0));
        if (live == null) {
            throw new ApiError("直播不存在");
        }
        return live;
    }

    private static long coinsOf(Store store, long liveId) {
        long sum = 0;
        for (Map<String, Object> g : store.where("live_gift_logs", g -> Store.asLong(g.get("live_id")) == liveId)) {
            sum += Store.asLong(g.get("coins"));
        }
        return sum;
    }

    /** A live as the app reads it (LiveBean) with its room's goods, seen by viewer. */
    static Map<String, Object> liveJson(Call call, Map<String, Object> live) {
        Store store = call.store();
        long id = Store.asLong(live.get("id"));
        long host = Store.asLong(live.get("uid"));
        long viewer = call.uid();
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", id);
        json.put("room_id", Store.asLong(live.get("room_id")));
        json.put("live_uid", host);
        json.put("title", live.get("title"));
        json.put("cover", live.get("cover"));
        json.put("type", Store.asLong(live.get("type")));
        json.put("status", Store.asLong(live.get("status")));
        json.put("chat_room_id", live.get("chat_room_id"));
        String stream = "rtmp://" + java.net.URI.create(call.server().baseUrl()).getHost() + "/live/" + id;
        json.put("play_url", stream);
        json.put("push_url", viewer == host ? stream + "?uid=" + host : "");
        json.put("watch_count", Store.asLong(live.get("watch_count")));
        json.put("admire_count", Store.asLong(live.get("admire_count")));
        json.put("fish_pmoney", coinsOf(store, id));
        json.put("hot_index", Math.max(Store.asLong(live.get("hot_index")), Store.asLong(live.get("watch_count")) + coinsOf(store, id)));
        json.put("ctime", Store.asLong(live.get("ctime")));
        json.put("is_host_user", viewer == host ? 1 : 0);
        json.put("is_room_admin", MyLiveModule.isAdmin(store, Store.asLong(live.get("room_id")), viewer) ? 1 : 0);
        Map<String, Object> club = LiveRoomExtrasModule.club(store, Store.asLong(live.get("room_id")), viewer);
        json.put("fans_room_level", club == null ? null : LiveRoomExtrasModule.level(store, club));
        json.put("is_disable", LiveRoomExtrasModule.muted(store, Store.asLong(live.get("room_id")), viewer) ? 1 : 0);
        json.put("event_info", LiveLotteryModule.runningJson(call, Store.asLong(live.get("room_id"))));
        List<Object> goods = new ArrayList<>();
        for (Map<String, Object> g : LiveRoomExtrasModule.goodsOf(call, Store.asLong(live.get("room_id")), host)) {
            goods.add(Store.row("type", g.get("type"), "goods_info", g, "o_num", g.get("o_num"), "is_explain", g.get("is_explain")));
        }
        json.put("live_goods_num", goods.size());
        json.put("live_goods_commons_list", goods);
        json.put("is_business", 0);
        json.put("is_auction", Store.asLong(live.get("is_auction")));
        json.put("auction_time_span", Store.asLong(live.get("auction_time_span")));
        json.put("province", "");
        json.put("city", "");
        json.put("user_info", PostingModule.userInfo(call.server(), store, host));
        json.put("live_redpackage", LiveRedPacketModule.running(store, id, viewer));
        boolean following = viewer > 0 && store.count("follows", f -> Store.asLong(f.get("uid")) == viewer
                && Store.asLong(f.get("fid")) == host) > 0;
        json.put("follow_state", Store.row("following", following ? 1 : 0, "follower", 0));
        json.put("sharetitle", live.get("title"));
        json.put("sharedescription", "正在直播：" + live.get("title"));
        json.put("shareurl", call.server().baseUrl() + "live/" + id);
        json.put("shareimg", live.get("cover"));
        return json;
    }

    /** One page of the lives on air with the tag (0: all), newest first. */
    private static List<Object> livesOn(Call call, long tag, long page) {
        List<Map<String, Object>> rows = call.store().where("lives", l -> Store.asLong(l.get("status")) == 1
                && (tag <= 0 || java.util.Arrays.asList(String.valueOf(l.get("category_ids")).split(",")).contains(String.valueOf(tag))));
        rows.sort((a, b) -> Long.compare(Store.asLong(b.get("id")), Store.asLong(a.get("id"))));
        List<Object> list = new ArrayList<>();
        for (int i = (int) Math.max(0, (page - 1) * RANK_PAGE); i < rows.size() && list.size() < RANK_PAGE; i++) {
            list.add(liveJson(call, rows.get(i)));
        }
        return list;
    }

    // ------------------------------------------------------------------ acts

    /**
     * The live home: its tabs (推荐, then every tag), whether the user has a room, the lives on air
     * and the upcoming trailers of the tab asked for (live_category_id; 0 all), and the newest courses.
     */
    private Object index(Call call) throws ApiError {
        Store store = call.store();
        List<Object> tabs = new ArrayList<>();
        tabs.add(Store.row("title", "推荐", "content_category_id", 0, "live_category_id", 0));
        for (Map<String, Object> c : store.all("live_categories")) {
            tabs.add(Store.row("title", c.get("title"), "content_category_id", Store.asLong(c.get("content_category_id")),
                    "live_category_id", Store.asLong(c.get("id"))));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("isUserHasLive", call.uid() > 0 && roomOf(store, call.uid()) != null ? 1 : 0);
        data.put("is_subscribe_list", 1);
        data.put("live_category", tabs);
        data.put("ad", new ArrayList<>());
        data.put("live_list", livesOn(call, call.number("live_category_id", 0), 1));
        data.put("all_trailer", LiveTrailerModule.upcomingPage(call, call.number("live_category_id", 0)));
        data.put("course_list", CourseModule.coursesOf(call, 0, 0, 1));
        return data;
    }

    private Object touristSig(Call call) throws ApiError {
        String guest = call.required("tourist_identify").trim();
        if (guest.isEmpty() || guest.matches("\\d+")) {
            throw new ApiError("游客标识无效");
        }
        return Reply.ok(ImModule.userSig(call.server(), guest));
    }

    /** What the start screen shows first: the cover of the host's last live, the room's ids. */
    private Object beforeCreate(Call call) throws ApiError {
        long uid = call.requireUid();
        Map<String, Object> room = roomOf(call.store(), uid);
        List<Map<String, Object>> mine = call.store().where("lives", l -> Store.asLong(l.get("uid")) == uid);
        Map<String, Object> last = mine.isEmpty() ? null : mine.get(mine.size() - 1);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("cover", last == null ? "" : last.get("cover"));
        Map<String, Object> application = LiveApplyModule.lastApply(call.store(), uid);
        data.put("has_auction", room != null && application != null && Store.asLong(application.get("is_business")) == 1
                && Store.asLong(application.get("status")) == 1 ? 1 : 0);
        data.put("room_id", room == null ? null : String.valueOf(Store.asLong(room.get("id"))));
        data.put("real_room_id", room == null ? null : String.valueOf(Store.asLong(room.get("id"))));
        List<Object> before = new ArrayList<>();
        if (last != null) {
            for (String c : String.valueOf(last.get("category_ids")).split(",")) {
                Map<String, Object> cat = c.matches("\\d+") ? call.store().get("live_categories", Long.parseLong(c)) : null;
                if (cat != null) {
                    before.add(Store.row("live_category_id", Store.asLong(cat.get("id")), "title", cat.get("title")));
                }
            }
        }
        data.put("before_live_category_list", before);
        return data;
    }

    /** The cover picture (form field "pic"): {status, fullpicurl, attach_id} at the top level. */
    private Object uploadCover(Call call) throws ApiError {
        long uid = call.requireUid();
        Call.Upload pic = call.upload("pic");
        if (pic == null || pic.bytes.length == 0) {
            throw new ApiError("请选择图片");
        }
        String url;
        try {
            url = call.server().saveFile("live/cover/" + uid + "-" + call.server().hex(6) + ".jpg", pic.bytes);
        } catch (java.io.IOException e) {
            throw new ApiError("上传失败");
        }
        long id = call.store().insert("live_attachments", Store.row("uid", uid, "url", url));
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", 1);
        body.put("msg", "上传成功");
        body.put("fullpicurl", url);
        body.put("attach_id", String.valueOf(id));
        return Reply.raw(body);
    }

    /** The kinds of content (content_category) and the tags of one of them (id; else the first). */
    private Object categories(Call call) throws ApiError {
        Store store = call.store();
        List<Object> kinds = new ArrayList<>();
        for (Map<String, Object> k : store.all("live_content_categories")) {
            kinds.add(Store.row("id", Store.asLong(k.get("id")), "title", k.get("title")));
        }
        long kind = call.number("id", kinds.isEmpty() ? 0 : Store.asLong(store.all("live_content_categories").get(0).get("id")));
        List<Object> tags = new ArrayList<>();
        for (Map<String, Object> c : store.where("live_categories", c -> Store.asLong(c.get("content_category_id")) == kind)) {
            tags.add(Store.row("live_category_id", Store.asLong(c.get("id")), "id", Store.asLong(c.get("id")),
                    "content_category_id", kind, "title", c.get("title")));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("content_category", kinds);
        data.put("live_category", tags);
        return data;
    }

    /**
     * Starts a live in the host's room with its chat group (msg): only a host with a room (live
     * permission granted), with a title, a cover and tags; a live still on in the room ends first.
     */
    private Object create(Call call) throws ApiError {
        long uid = call.requireUid();
        Map<String, Object> room = roomOf(call.store(), uid);
        if (room == null) {
            throw new ApiError("您还没有直播权限，请先申请开通直播");
        }
        String title = call.param("title", "").trim();
        if (title.isEmpty()) {
            throw new ApiError("请输入直播标题");
        }
        if (call.param("cover_url", "").trim().isEmpty()) {
            throw new ApiError("请上传直播封面");
        }
        if (call.param("live_category_ids", "").trim().isEmpty()) {
            throw new ApiError("请选择直播分类");
        }
        String group = call.required("msg");
        long roomId = Store.asLong(room.get("id"));
        for (Map<String, Object> on : call.store().where("lives", l -> Store.asLong(l.get("room_id")) == roomId
                && Store.asLong(l.get("status")) == 1)) {
            call.store().update("lives", Store.asLong(on.get("id")), Store.row("status", 2, "etime", StandInServer.now(),
                    "video_url", replayUrl(call, Store.asLong(on.get("id")))));
        }
        long id = call.store().insert("lives", Store.row("room_id", roomId, "uid", uid, "title", title,
                "cover", call.param("cover_url"), "cover_id", call.param("cover_id", ""), "type", call.number("type", 0),
                "chat_room_id", group, "category_ids", call.param("live_category_ids"), "status", 1,
                "is_auction", call.number("is_auction", 0), "auction_goods_ids", call.param("auction_goods_ids", ""),
                "auction_time_span", AUCTION_TIME_SPAN,
                "watch_count", 0, "admire_count", 0, "danmu_count", 0, "duration", 0,
                "ctime", StandInServer.now(), "etime", 0));
        return Reply.ok(liveJson(call, call.store().get("lives", id)), "开播成功");
    }

    /** A live to watch; one that has ended is refused. Counts the viewer. */
    private Object info(Call call) throws ApiError {
        Map<String, Object> live = liveOf(call, "live_id");
        if (Store.asLong(live.get("status")) != 1) {
            throw new ApiError("直播已结束");
        }
        if (call.uid() != Store.asLong(live.get("uid"))) {
            call.store().increment("lives", Store.asLong(live.get("id")), "watch_count", 1);
        }
        return liveJson(call, call.store().get("lives", Store.asLong(live.get("id"))));
    }

    /** The gifts, cheapest first, with the viewer's fish coins: {status, user_fish_money, content}. */
    private Object gifts(Call call) throws ApiError {
        List<Map<String, Object>> rows = call.store().all("live_gifts");
        rows.sort((a, b) -> Long.compare(Store.asLong(a.get("sort")), Store.asLong(b.get("sort"))));
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> g : rows) {
            list.add(Store.row("gift_id", Store.asLong(g.get("id")), "gift_name", g.get("gift_name"),
                    "fish_money", Store.asLong(g.get("fish_money")), "exp", Store.asLong(g.get("exp")),
                    "sort", Store.asLong(g.get("sort")), "image_url", g.get("image"), "image_show_url", g.get("image")));
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", 1);
        body.put("msg", "");
        body.put("user_fish_money", call.uid() > 0 ? LiveMoney.fishCoins(call.store(), call.uid()) : 0);
        body.put("flowers_money", 0);
        body.put("content", list);
        return Reply.raw(body);
    }

    /**
     * num of a gift to the host of a live that is on: its price in fish coins comes off the giver's
     * coins ("龙币不够" when they don't cover it) and counts for the giver in the room's list.
     */
    private Object giveGift(Call call) throws ApiError {
        long uid = call.requireUid();
        Map<String, Object> live = liveOf(call, "live_id");
        if (Store.asLong(live.get("status")) != 1) {
            throw new ApiError("直播已结束");
        }
        if (Store.asLong(live.get("uid")) == uid) {
            throw new ApiError("不能给自己送礼物");
        }
        Map<String, Object> gift = call.store().get("live_gifts", call.number("gift_id", 0));
        if (gift == null) {
            throw new ApiError("礼物不存在");
        }
        long num = call.number("num", 1);
        if (num < 1) {
            throw new ApiError("请选择礼物数量");
        }
        long coins = Store.asLong(gift.get("fish_money")) * num;
        boolean fan = LiveRoomExtrasModule.club(call.store(), Store.asLong(live.get("room_id")), uid) != null;
        long left;
        try {
            left = LiveMoney.spendCoins(call.store(), uid, coins);
        } catch (ApiError e) {
            throw new ApiError("龙币不够");
        }
        call.store().insert("live_gift_logs", Store.row("live_id", Store.asLong(live.get("id")),
                "room_id", Store.asLong(live.get("room_id")), "uid", uid, "live_uid", Store.asLong(live.get("uid")),
                "gift_id", Store.asLong(gift.get("id")), "num", num, "coins", coins, "ctime", StandInServer.now()));
        joinFansClub(call.store(), live, uid, Store.asLong(gift.get("exp")) * num);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", 1);
        body.put("msg", "赠送成功");
        body.put("user_fish_money", left);
        if (!fan) {
            body.put("fans_init", LiveRoomExtrasModule.level(call.store(),
                    LiveRoomExtrasModule.club(call.store(), Store.asLong(live.get("room_id")), uid)));
        }
        return Reply.raw(body);
    }

    /**
     * A gift in a room makes the giver a fan of its club (a "live_fans" row), or adds to a fan's
     * intimacy (exp) with the room.
     */
    private static void joinFansClub(Store store, Map<String, Object> live, long uid, long exp) {
        long roomId = Store.asLong(live.get("room_id"));
        List<Map<String, Object>> mine = store.where("live_fans", f -> Store.asLong(f.get("room_id")) == roomId
                && Store.asLong(f.get("uid")) == uid);
        if (mine.isEmpty()) {
            store.insert("live_fans", Store.row("room_id", roomId, "live_uid", Store.asLong(live.get("uid")), "uid", uid,
                    "exp", exp, "nameplate_status", 0, "etime", 0, "ctime", StandInServer.now()));
        } else {
            store.increment("live_fans", Store.asLong(mine.get(0).get("id")), "exp", exp);
        }
    }

    /** Where the recording of the live's stream is kept once it ends (its replay). */
    private static String replayUrl(Call call, long liveId) {
        return call.server().baseUrl() + "files/live/replay/" + liveId + ".mp4";
    }

    /** When today began on this machine's clock (unix s). */
    static long startOfToday() {
        return java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond();
    }

    /**
     * Who gave the room (room_id) most coins since since (0: ever), most first:
     * {status, type (all / day), fish_pmoney, data: [rank]}.
     */
    private Object contributeRank(Call call, long since, String type) throws ApiError {
        long roomId = call.number("room_id", 0);
        Map<Long, Long> sums = new LinkedHashMap<>();
        long total = 0;
        for (Map<String, Object> g : call.store().where("live_gift_logs", g -> Store.asLong(g.get("room_id")) == roomId
                && Store.asLong(g.get("ctime")) >= since)) {
            sums.merge(Store.asLong(g.get("uid")), Store.asLong(g.get("coins")), Long::sum);
            total += Store.asLong(g.get("coins"));
        }
        List<Map.Entry<Long, Long>> ranked = new ArrayList<>(sums.entrySet());
        ranked.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        long page = Math.max(1, call.number("page", 1));
        List<Object> list = new ArrayList<>();
        for (int i = (int) ((page - 1) * RANK_PAGE); i < ranked.size() && list.size() < RANK_PAGE; i++) {
            long uid = ranked.get(i).getKey();
            list.add(Store.row("uid", uid, "fish_sum", ranked.get(i).getValue(),
                    "rank_user_info", PostingModule.userInfo(call.server(), call.store(), uid)));
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", 1);
        body.put("msg", "");
        body.put("type", type);
        body.put("fish_pmoney", total);
        body.put("data", list);
        return Reply.raw(body);
    }

    /** num barrage lines sent in the live (id); the sender's coins as they stand. */
    private Object barrage(Call call) throws ApiError {
        long uid = call.requireUid();
        Map<String, Object> live = liveOf(call, "id");
        long num = call.number("num", 0);
        if (num < 1) {
            throw new ApiError("没有弹幕");
        }
        call.store().increment("lives", Store.asLong(live.get("id")), "danmu_count", num);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", 1);
        body.put("msg", "");
        body.put("user_fish_money", LiveMoney.fishCoins(call.store(), uid));
        return Reply.raw(body);
    }

    /** The host's counts of a live that is on (likes, viewers, seconds live, heat). */
    private Object counts(Call call) throws ApiError {
        long uid = call.requireUid();
        Map<String, Object> live = liveOf(call, "live_id");
        if (Store.asLong(live.get("uid")) != uid) {
            throw new ApiError("无权操作");
        }
        call.store().update("lives", Store.asLong(live.get("id")), Store.row(
                "admire_count", Math.max(Store.asLong(live.get("admire_count")), call.number("admire_count", 0)),
                "watch_count", Math.max(Store.asLong(live.get("watch_count")), call.number("watch_count", 0)),
                "duration", call.number("duration", 0), "hot_index", call.number("hot_index", 0)));
        return Reply.ok(null, "");
    }

    /** Totals of the host's lives begun in [from, to): seconds live, coins received, viewers, hot. */
    private static Map<String, Object> month(Store store, long uid, long from, long to) {
        long seconds = 0;
        long coins = 0;
        long watchers = 0;
        for (Map<String, Object> l : store.where("lives", l -> Store.asLong(l.get("uid")) == uid
                && Store.asLong(l.get("ctime")) >= from && Store.asLong(l.get("ctime")) < to)) {
            long end = Store.asLong(l.get("status")) == 1 ? StandInServer.now() : Store.asLong(l.get("etime"));
            seconds += Math.max(0, end - Store.asLong(l.get("ctime")));
            coins += coinsOf(store, Store.asLong(l.get("id")));
            watchers += Store.asLong(l.get("watch_count"));
        }
        return Store.row("live_uid", uid, "sum_time_span", seconds, "sum_fish_count", String.valueOf(coins),
                "sum_watch_count", String.valueOf(watchers), "sum_hot_index", String.valueOf(watchers + coins));
    }

    /** My live room: its id, this and last month's totals, the top 3 givers (all top level). */
    private Object myLive(Call call) throws ApiError {
        long uid = call.requireUid();
        Map<String, Object> room = roomOf(call.store(), uid);
        if (room == null) {
            throw new ApiError("您还没有直播间");
        }
        java.time.ZoneId zone = java.time.ZoneId.systemDefault();
        java.time.LocalDate first = java.time.LocalDate.now(zone).withDayOfMonth(1);
        long thisMonth = first.atStartOfDay(zone).toEpochSecond();
        long lastMonth = first.minusMonths(1).atStartOfDay(zone).toEpochSecond();
        long next = first.plusMonths(1).atStartOfDay(zone).toEpochSecond();
        long roomId = Store.asLong(room.get("id"));
        Map<Long, Long> sums = new LinkedHashMap<>();
        for (Map<String, Object> g : call.store().where("live_gift_logs", g -> Store.asLong(g.get("room_id")) == roomId)) {
            sums.merge(Store.asLong(g.get("uid")), Store.asLong(g.get("coins")), Long::sum);
        }
        List<Map.Entry<Long, Long>> ranked = new ArrayList<>(sums.entrySet());
        ranked.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        List<Object> top = new ArrayList<>();
        for (int i = 0; i < ranked.size() && i < 3; i++) {
            top.add(Store.row("uid", ranked.get(i).getKey(), "fish_sum", ranked.get(i).getValue(),
                    "rank_user_info", PostingModule.userInfo(call.server(), call.store(), ranked.get(i).getKey())));
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", 1);
        body.put("msg", "");
        body.put("live_uid", String.valueOf(uid));
        body.put("room_id", String.valueOf(roomId));
        body.put("has_nameplate", MyLiveModule.hasFansClub(call.store(), roomId) ? 1 : 0);
        body.put("this_month", month(call.store(), uid, thisMonth, next));
        body.put("last_month", month(call.store(), uid, lastMonth, thisMonth));
        body.put("top3", top);
        return Reply.raw(body);
    }

    /** The host ends the live: its summary (viewers, coins received, seconds). */
    private Object end(Call call) throws ApiError {
        long uid = call.requireUid();
        Map<String, Object> live = liveOf(call, "live_id");
        if (Store.asLong(live.get("uid")) != uid) {
            throw new ApiError("无权操作");
        }
        long id = Store.asLong(live.get("id"));
        if (Store.asLong(live.get("status")) == 1) {
            // The stream's recording is kept as the live's replay.
            call.store().update("lives", id, Store.row("status", 2, "etime", StandInServer.now(),
                    "video_url", replayUrl(call, id)));
        }
        Map<String, Object> ended = call.store().get("lives", id);
        return Reply.ok(Store.row("watch_count", Store.asLong(ended.get("watch_count")),
                "fish_count", coinsOf(call.store(), id),
                "time_span", Store.asLong(ended.get("etime")) - Store.asLong(ended.get("ctime"))), "直播已结束");
    }
}
