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
 * Live trailers and the auction market's rooms: a host announces a live
 * (Live/add_live_trailer: title, introduction, start time within three days, tags, covers through
 * the object store, Oss/live_image_call_back / live_video_call_back; auction trailers name the
 * host's own lots), lists his trailers (my_trailer_list: one upcoming at a time, post_status),
 * a trailer's page (trailer_info, with the host's goods on shelf: getHostMallGoods, or its lots),
 * viewers follow it for a reminder (do_follow_trailer, un_follow_trailer), the trailer lists
 * (new_trailer_list, live_trailer_list) and the market's auction lives and trailers
 * (MallIndex/mall_auction_live_list).
 * <p>
 * Tables: "live_trailers" (uid, title, introduction, stime, category_ids, is_auction,
 * auction_goods_ids, attach_ids, video_id, ctime); the stand-in has no reviewers, so a trailer that
 * keeps the rules is approved when it is submitted. "live_trailer_follows" (trailer_id, uid).
 * Pictures and videos are posting's "attaches" rows; lots are the auctions' "auction_goods".
 */
public class LiveTrailerModule implements Module {

    private static final int TITLE_MAX = 20;
    private static final long HOUR = 3600;
    private static final long DAYS_AHEAD = 3;
    private static final int PAGE = 20;

    @Override
    public void register(StandInServer server) {
        server.on("Live/add_live_trailer", this::save);
        server.on("Live/my_trailer_list", this::mine);
        server.on("Live/trailer_info", this::info);
        server.on("Live/do_follow_trailer", call -> follow(call, true));
        server.on("Live/un_follow_trailer", call -> follow(call, false));
        server.on("Live/new_trailer_list", this::newList);
        server.on("Live/live_trailer_list", this::allList);
        server.on("Live/getHostMallGoods", this::hostGoods);
        server.on("Oss/live_image_call_back", PostingModule::imageCallback);
        server.on("Oss/live_video_call_back", this::videoUploaded);
        server.on("MallIndex/mall_auction_live_list", this::auctionMarket);
    }

    @Override
    public void seed(StandInServer server, Store store) {
    }

    // ------------------------------------------------------------------ rows

    /**
     * Where a trailer stands: 4 upcoming, 3 the host went live from an hour before its time on,
     * 1 its time passed without a live.
     */
    static long liveStatus(Store store, Map<String, Object> t) {
        long stime = Store.asLong(t.get("stime"));
        long host = Store.asLong(t.get("uid"));
        boolean aired = store.count("lives", l -> Store.asLong(l.get("uid")) == host
                && Store.asLong(l.get("ctime")) >= stime - HOUR) > 0;
        if (aired) {
            return 3;
        }
        return stime > StandInServer.now() ? 4 : 1;
    }

    private static List<Long> ids(Object list) {
        List<Long> out = new ArrayList<>();
        for (String s : String.valueOf(list == null ? "" : list).split(",")) {
            if (s.trim().matches("\\d+")) {
                out.add(Long.parseLong(s.trim()));
            }
        }
        return out;
    }

    private static List<Object> lots(Store store, Object auctionIds) {
        List<Object> list = new ArrayList<>();
        for (long id : ids(auctionIds)) {
            Map<String, Object> lot = store.get("auction_goods", id);
            if (lot == null || Store.asLong(lot.get("deleted")) == 1) {
                continue;
            }
            list.add(Store.row("auction_goods_id", id, "goods_id", id, "title", lot.get("goods_name"),
                    "content_display", lot.get("goods_name"), "cover", AuctionRows.coverUrl(store, lot),
                    "start_price", Store.asLong(lot.get("start_price")), "add_price", Store.asLong(lot.get("add_price")),
                    "auction_price", Store.asLong(lot.get("auction_price")), "freight", 0));
        }
        return list;
    }

    /** A trailer as TrailerBean reads it, seen by viewer. */
    static Map<String, Object> trailerJson(Call call, Map<String, Object> t) {
        Store store = call.store();
        long id = Store.asLong(t.get("id"));
        long host = Store.asLong(t.get("uid"));
        List<Object> attaches = new ArrayList<>();
        String cover = "";
        for (long a : ids(t.get("attach_ids"))) {
            Map<String, Object> row = store.get("attaches", a);
            if (row != null) {
                String url = String.valueOf(row.get("url"));
                cover = cover.isEmpty() ? url : cover;
                attaches.add(Store.row("attach_id", a, "attach_origin", url, "attach_big", url, "attach_middle", url,
                        "attach_small", url, "big", url, "small", url));
            }
        }
        Map<String, Object> video = store.get("attaches", Store.asLong(t.get("video_id")));
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("trailer_id", String.valueOf(id));
        json.put("live_uid", host);
        json.put("title", t.get("title"));
        json.put("introduction", t.get("introduction"));
        json.put("cover", cover);
        json.put("stime", Store.asLong(t.get("stime")));
        json.put("status", 1);
        json.put("live_status", liveStatus(store, t));
        json.put("is_auction", Store.asLong(t.get("is_auction")));
        json.put("auction_goods_ids", t.get("auction_goods_ids"));
        json.put("goods_list", lots(store, t.get("auction_goods_ids")));
        json.put("attach_info", attaches);
        json.put("video_info", video == null ? null : Store.row("video_id", Store.asLong(video.get("id")),
                "video_path", video.get("url"), "image_path", video.get("cover")));
        json.put("user_info", PostingModule.userInfo(call.server(), store, host));
        long viewer = call.uid();
        json.put("follow", viewer > 0 && store.count("live_trailer_follows", f -> Store.asLong(f.get("trailer_id")) == id
                && Store.asLong(f.get("uid")) == viewer) > 0 ? 1 : 0);
        return json;
    }

    private static Map<String, Object> trailerOf(Call call) throws ApiError {
        Map<String, Object> t = call.store().get("live_trailers", call.number("trailer_id", 0));
        if (t == null) {
            throw new ApiError("预告不存在");
        }
        return t;
    }

    private static boolean upcoming(Store store, Map<String, Object> t) {
        return liveStatus(store, t) == 4;
    }

    private static List<Object> page(Call call, List<Map<String, Object>> rows, long page, int size) {
        List<Object> list = new ArrayList<>();
        for (int i = (int) Math.max(0, (page - 1) * size); i < rows.size() && list.size() < size; i++) {
            list.add(trailerJson(call, rows.get(i)));
        }
        return list;
    }

    /** Upcoming trailers, soonest first. */
    private static List<Map<String, Object>> upcomingRows(Store store, boolean auctionOnly) {
        List<Map<String, Object>> rows = store.where("live_trailers", t -> upcoming(store, t)
                && (!auctionOnly || Store.asLong(t.get("is_auction")) == 1));
        rows.sort((a, b) -> Long.compare(Store.asLong(a.get("stime")), Store.asLong(b.get("stime"))));
        return rows;
    }

    /** The first page of the upcoming trailers with the tag (0: all), soonest first. */
    static List<Object> upcomingPage(Call call, long tag) {
        List<Map<String, Object>> rows = upcomingRows(call.store(), false);
        rows.removeIf(t -> tag > 0 && !ids(t.get("category_ids")).contains(tag));
        return page(call, rows, 1, PAGE);
    }

    // ------------------------------------------------------------------ acts

    /**
     * A new trailer or an edit of one's own (trailer_id): a host with a room, a title of up to 20
     * characters, an introduction, a start time in the next three days, tags, at least one cover;
     * one upcoming trailer at a time; an auction trailer names lots of the host's own.
     */
    private Object save(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        if (LiveModule.roomOf(store, uid) == null) {
            throw new ApiError("您还没有直播权限，请先申请开通直播");
        }
        long editing = call.number("trailer_id", 0);
        Map<String, Object> old = editing > 0 ? store.get("live_trailers", editing) : null;
        if (editing > 0 && (old == null || Store.asLong(old.get("uid")) != uid)) {
            throw new ApiError("预告不存在");
        }
        String title = call.param("title", "").trim();
        if (title.isEmpty() || title.codePointCount(0, title.length()) > TITLE_MAX) {
            throw new ApiError("请输入20字以内的预告标题");
        }
        String intro = call.param("introduction", "").trim();
        if (intro.isEmpty()) {
            throw new ApiError("请输入直播简介");
        }
        long stime = call.number("stime", 0);
        if (stime <= StandInServer.now() || stime > StandInServer.now() + DAYS_AHEAD * 24 * HOUR) {
            throw new ApiError("开播时间须在当前时间之后的3天内");
        }
        if (ids(call.param("live_category_ids", "")).isEmpty()) {
            throw new ApiError("请选择直播分类");
        }
        List<Long> covers = ids(call.param("attach_ids", ""));
        if (covers.isEmpty()) {
            throw new ApiError("请设置直播预告封面");
        }
        for (long a : covers) {
            Map<String, Object> row = store.get("attaches", a);
            if (row == null || Store.asLong(row.get("uid")) != uid) {
                throw new ApiError("封面图片不存在");
            }
        }
        long auction = call.number("is_auction", 0) == 1 ? 1 : 0;
        String lotIds = call.param("auction_goods_ids", "");
        if (auction == 1) {
            if (ids(lotIds).isEmpty()) {
                throw new ApiError("拍卖预告需添加拍品");
            }
            for (long lot : ids(lotIds)) {
                Map<String, Object> row = store.get("auction_goods", lot);
                if (row == null || Store.asLong(row.get("seller_uid")) != uid || Store.asLong(row.get("deleted")) == 1) {
                    throw new ApiError("只能选择自己的拍品");
                }
            }
        }
        if (store.count("live_trailers", t -> Store.asLong(t.get("uid")) == uid
                && Store.asLong(t.get("id")) != editing && upcoming(store, t)) > 0) {
            throw new ApiError("您已有一个待开播的直播预告");
        }
        Map<String, Object> values = Store.row("uid", uid, "title", title, "introduction", intro, "stime", stime,
                "category_ids", call.param("live_category_ids"), "is_auction", auction,
                "auction_goods_ids", auction == 1 ? lotIds : "", "attach_ids", call.param("attach_ids"),
                "video_id", call.number("video_id", 0));
        if (old != null) {
            store.update("live_trailers", editing, values);
            return Reply.ok(Store.row("trailer_id", String.valueOf(editing)), "修改成功");
        }
        values.put("ctime", StandInServer.now());
        long id = store.insert("live_trailers", values);
        return Reply.ok(Store.row("trailer_id", String.valueOf(id)), "提交成功");
    }

    /** The caller's trailers newest first; post_status 1 while none of them is upcoming. */
    private Object mine(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        List<Map<String, Object>> rows = store.where("live_trailers", t -> Store.asLong(t.get("uid")) == uid);
        rows.sort((a, b) -> Long.compare(Store.asLong(b.get("id")), Store.asLong(a.get("id"))));
        boolean canPost = LiveModule.roomOf(store, uid) != null && rows.stream().noneMatch(t -> upcoming(store, t));
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", 1);
        body.put("msg", "");
        body.put("post_status", canPost ? 1 : 0);
        body.put("data", page(call, rows, Math.max(1, call.number("page", 1)), (int) Math.max(1, call.number("count", 10))));
        return Reply.raw(body);
    }

    /** A trailer's page (top level): the trailer, its lots, what sharing it shows. */
    private Object info(Call call) throws ApiError {
        Map<String, Object> t = trailerOf(call);
        Map<String, Object> json = trailerJson(call, t);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", 1);
        body.put("msg", "");
        body.put("trailer", json);
        body.put("auction_goods", json.get("goods_list"));
        body.put("sharetitle", t.get("title"));
        body.put("sharedescription", "直播预告：" + t.get("title"));
        body.put("shareurl", call.server().baseUrl() + "live/trailer/" + Store.asLong(t.get("id")));
        body.put("shareimg", json.get("cover"));
        return Reply.raw(body);
    }

    /** Follows (a reminder when it starts) or unfollows an upcoming trailer of another host. */
    private Object follow(Call call, boolean on) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        Map<String, Object> t = trailerOf(call);
        long id = Store.asLong(t.get("id"));
        List<Map<String, Object>> mine = store.where("live_trailer_follows", f -> Store.asLong(f.get("trailer_id")) == id
                && Store.asLong(f.get("uid")) == uid);
        if (on) {
            if (Store.asLong(t.get("uid")) == uid) {
                throw new ApiError("不能关注自己的预告");
            }
            if (!upcoming(store, t)) {
                throw new ApiError("预告已过期");
            }
            if (!mine.isEmpty()) {
                throw new ApiError("已关注");
            }
            store.insert("live_trailer_follows", Store.row("trailer_id", id, "uid", uid, "ctime", StandInServer.now()));
            return Reply.ok(null, "关注成功，开播前将提醒您");
        }
        if (mine.isEmpty()) {
            throw new ApiError("未关注");
        }
        store.delete("live_trailer_follows", f -> Store.asLong(f.get("trailer_id")) == id && Store.asLong(f.get("uid")) == uid);
        return Reply.ok(null, "已取消关注");
    }

    /** The upcoming trailers: those the caller follows, and all of them (page). */
    private Object newList(Call call) throws ApiError {
        Store store = call.store();
        long uid = call.uid();
        List<Map<String, Object>> all = upcomingRows(store, false);
        List<Map<String, Object>> followed = new ArrayList<>();
        for (Map<String, Object> t : all) {
            long id = Store.asLong(t.get("id"));
            if (uid > 0 && store.count("live_trailer_follows", f -> Store.asLong(f.get("trailer_id")) == id
                    && Store.asLong(f.get("uid")) == uid) > 0) {
                followed.add(t);
            }
        }
        long page = Math.max(1, call.number("page", 1));
        return Reply.ok(Store.row("follow_trailer", page == 1 ? page(call, followed, 1, PAGE) : new ArrayList<>(),
                "all", page(call, all, page, PAGE)));
    }

    private Object allList(Call call) throws ApiError {
        return Reply.ok(page(call, upcomingRows(call.store(), false), Math.max(1, call.number("page", 1)),
                (int) Math.max(1, call.number("count", PAGE))));
    }

    /** The goods on shelf of the host's stores (uid), newest first. */
    private Object hostGoods(Call call) throws ApiError {
        long host = call.number("uid", 0);
        Store store = call.store();
        List<Map<String, Object>> rows = store.where("goods", g -> PeopleViews.onShelf(g) && (Store.asLong(g.get("uid")) == host
                || store.count("stores", s -> Store.asLong(s.get("id")) == Store.asLong(g.get("store_id"))
                && Store.asLong(s.get("uid")) == host) > 0));
        rows.sort((a, b) -> Long.compare(Store.asLong(b.get("id")), Store.asLong(a.get("id"))));
        long page = Math.max(1, call.number("page", 1));
        int size = (int) Math.max(1, call.number("count", PAGE));
        List<Object> list = new ArrayList<>();
        for (int i = (int) ((page - 1) * size); i < rows.size() && list.size() < size; i++) {
            list.add(BaikeModule.goods(rows.get(i)));
        }
        return Reply.ok(list);
    }

    /** A trailer's video put in the object store (video_path, image_path): {status, video_id}. */
    private Object videoUploaded(Call call) throws ApiError {
        long uid = call.requireUid();
        String url = PostingModule.storedUrl(call, call.required("video_path"));
        String cover = PostingModule.storedUrl(call, call.required("image_path"));
        long id = call.store().insert("attaches", Store.row("uid", uid, "kind", "video", "key", call.param("video_path"),
                "url", url, "cover", cover, "duration", call.number("duration", 0), "ctime", StandInServer.now()));
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", 1);
        body.put("msg", "上传成功");
        body.put("video_id", String.valueOf(id));
        body.put("video_url", url);
        return Reply.raw(body);
    }

    /** The market's auction rooms: auction lives on air (newest first, with their lots), then upcoming auction trailers. */
    private Object auctionMarket(Call call) throws ApiError {
        Store store = call.store();
        List<Map<String, Object>> lives = store.where("lives", l -> Store.asLong(l.get("status")) == 1
                && Store.asLong(l.get("is_auction")) == 1);
        lives.sort((a, b) -> Long.compare(Store.asLong(b.get("id")), Store.asLong(a.get("id"))));
        List<Object> liveList = new ArrayList<>();
        for (Map<String, Object> l : lives) {
            Map<String, Object> json = LiveModule.liveJson(call, l);
            json.put("goods_list", lots(store, l.get("auction_goods_ids")));
            liveList.add(json);
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", 1);
        body.put("msg", "");
        body.put("live_list", liveList);
        body.put("all_trailer", page(call, upcomingRows(store, true), 1, PAGE));
        return Reply.raw(body);
    }
}
