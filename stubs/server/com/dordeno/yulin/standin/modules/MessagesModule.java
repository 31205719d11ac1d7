package com.dordeno.yulin.standin.modules;

import com.dordeno.yulin.standin.ApiError;
import com.dordeno.yulin.standin.Call;
import com.dordeno.yulin.standin.Module;
import com.dordeno.yulin.standin.Reply;
import com.dordeno.yulin.standin.StandInServer;
import com.dordeno.yulin.standin.Store;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Messages and notifications (besides the chat itself, which is ImModule's): the
 * unread counts of the home screen's badges, whether I may write to a user, the posts and comments
 * that @mention me, the system notices, the daily report and the notification settings.
 * <p>
 * Tables: "atmes" (uid = who is mentioned, table weibo / comment, source_id = the post or comment,
 * author_uid, ctime): filled from the at_uids of the rows of "posts" and "comments" (a list or a
 * comma text of uids) whenever mentions are asked for, so a mention stored by any area shows;
 * "message_reads" (uid, kind atme / follower, read_id: what was seen, see {@link #markRead});
 * "notices" (uid, body, type, data = where tapping leads as an ad jump, is_read, ctime; other areas
 * send one with {@link #notify}); "dailies" (mtime, items = list of {cover_id, title, cover, type,
 * data}); "user_notice_settings" (uid, follow, comment, night_notice, live_notice). Reads "users",
 * "follows" (uid follows fid), "blacklist" (uid blocks fid) and the IM tables (ImModule).
 */
public class MessagesModule implements Module {

    /** Notices per page (the app's list pages by 20). */
    static final int NOTICE_PAGE = 20;
    /** Daily reports per page (AdapterDaily.PAGE_COUNT). */
    static final int DAILY_PAGE = 5;

    static final String[] NOTICE_KEYS = {"follow", "comment", "night_notice", "live_notice"};

    @Override
    public void register(StandInServer server) {
        server.on("Message/unreadcount", this::unreadCount);
        server.on("Message/can_send_message", this::canSendMessage);
        server.on("Message/getUserDailies", this::dailies);
        server.on("Atme/getAtmeList", this::atmeList);
        server.on("Weibo/user_notice_to_me", this::notices);
        server.on("User/user_notice", this::noticeSettings);
        server.on("User/save_user_notice", this::saveNoticeSettings);
    }

    @Override
    public void seed(StandInServer server, Store store) {
        long day = 24 * 3600;
        long today = StandInServer.now() / day * day;
        String files = server.baseUrl() + "files/daily/";
        addDaily(store, today - 2 * day, Arrays.asList(
                item(store, "新手开缸：硝化系统怎么建", files + "1.png", "url", server.baseUrl() + "files/daily/1.html"),
                item(store, "鱼林小编的水草缸", files + "2.png", "user", "1")));
        addDaily(store, today - day, Arrays.asList(
                item(store, "七彩神仙的换水节奏", files + "3.png", "user", "3"),
                item(store, "二十年水草缸的秘密", files + "4.png", "user", "2")));
        addDaily(store, today, Arrays.asList(
                item(store, "冬季加热棒选购", files + "5.png", "url", server.baseUrl() + "files/daily/5.html")));
        for (long uid = 1; uid <= 3; uid++) {
            notify(store, uid, "欢迎来到鱼林，完善资料后可以发帖和开店啦", "user", String.valueOf(uid));
        }
    }

    // ---- for other modules and tests ----

    /** Sends user uid a system notice; type/data (may be empty) say where tapping it leads. Its id. */
    public static long notify(Store store, long uid, String body, String type, String data) {
        return store.insert("notices", Store.row("uid", uid, "body", body, "type", type == null ? "" : type,
                "data", data == null ? "" : data, "is_read", 0, "ctime", StandInServer.now()));
    }

    /** Adds a daily report of the day mtime (s) with its items (see {@link #item}); its id. */
    public static long addDaily(Store store, long mtime, List<Map<String, Object>> items) {
        return store.insert("dailies", Store.row("mtime", mtime, "items", new ArrayList<>(items)));
    }

    /** An item of a daily report, with an id of its own (cover_id). */
    public static Map<String, Object> item(Store store, String title, String cover, String type, String data) {
        long id = store.insert("daily_items", Store.row("title", title));
        return Store.row("cover_id", id, "title", title, "cover", cover, "type", type, "data", data);
    }

    /**
     * Marks what user uid has seen of kind ("atme": mentions, "follower": new followers) up to the
     * id upTo (of "atmes" or "follows"); the unread count leaves those out.
     */
    public static void markRead(Store store, long uid, String kind, long upTo) {
        synchronized (MessagesModule.class) {
            List<Map<String, Object>> rows = store.where("message_reads",
                    r -> Store.asLong(r.get("uid")) == uid && kind.equals(r.get("kind")));
            if (rows.isEmpty()) {
                store.insert("message_reads", Store.row("uid", uid, "kind", kind, "read_id", upTo));
            } else if (Store.asLong(rows.get(0).get("read_id")) < upTo) {
                store.update("message_reads", Store.asLong(rows.get(0).get("id")), Store.row("read_id", upTo));
            }
        }
    }

    static long readId(Store store, long uid, String kind) {
        List<Map<String, Object>> rows = store.where("message_reads",
                r -> Store.asLong(r.get("uid")) == uid && kind.equals(r.get("kind")));
        return rows.isEmpty() ? 0 : Store.asLong(rows.get(0).get("read_id"));
    }

    // ---- unread counts ----

    /**
     * Message/unreadcount: message (unread chat messages), atme (mentions not seen), notice (unread
     * notices), follower (new followers not seen).
     */
    private Object unreadCount(Call call) throws ApiError {
        long me = call.requireUid();
        Store store = call.store();
        syncAtmes(store);
        long atmeRead = readId(store, me, "atme");
        long followerRead = readId(store, me, "follower");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("message", ImModule.unreadCount(store, String.valueOf(me)));
        data.put("atme", store.count("atmes", r -> Store.asLong(r.get("uid")) == me && Store.asLong(r.get("id")) > atmeRead));
        data.put("notice", store.count("notices", r -> Store.asLong(r.get("uid")) == me && Store.asLong(r.get("is_read")) == 0));
        data.put("follower", store.count("follows", r -> Store.asLong(r.get("fid")) == me && Store.asLong(r.get("id")) > followerRead));
        return data;
    }

    /** Message/can_send_message: whether I may write to user uid (he exists, is not me, no block between us). */
    private Object canSendMessage(Call call) throws ApiError {
        long me = call.requireUid();
        long to = call.number("uid", 0);
        if (to <= 0 || call.store().find("users", "uid", to) == null) {
            throw new ApiError("用户不存在");
        }
        if (to == me) {
            throw new ApiError("不能给自己发私信");
        }
        if (blocks(call.store(), to, me)) {
            throw new ApiError("对方已将你拉黑，无法发送私信");
        }
        if (blocks(call.store(), me, to)) {
            throw new ApiError("你已将对方拉黑，请先将其移出黑名单");
        }
        return Reply.ok(null, "可以发送私信");
    }

    private static boolean blocks(Store store, long uid, long other) {
        return store.count("blacklist", r -> Store.asLong(r.get("uid")) == uid
                && Store.asLong(r.get("fid")) == other) > 0;
    }

    // ---- @me ----

    /** Files a row of "atmes" for every uid in the at_uids of posts and comments that has none yet. */
    static void syncAtmes(Store store) {
        synchronized (MessagesModule.class) {
            List<Map<String, Object>> sources = new ArrayList<>();
            for (Map<String, Object> p : store.where("posts", r -> r.get("at_uids") != null)) {
                p.put("#table", "weibo");
                sources.add(p);
            }
            for (Map<String, Object> c : store.where("comments", r -> r.get("at_uids") != null)) {
                c.put("#table", "comment");
                sources.add(c);
            }
            sources.sort(Comparator.comparingLong((Map<String, Object> r) -> Store.asLong(r.get("ctime")))
                    .thenComparingLong(r -> Store.asLong(r.get("id"))));
            for (Map<String, Object> source : sources) {
                String table = String.valueOf(source.get("#table"));
                long sourceId = Store.asLong(source.get("id"));
                long author = Store.asLong(source.get("uid"));
                for (long uid : uids(source.get("at_uids"))) {
                    if (uid == author || store.count("atmes", r -> Store.asLong(r.get("uid")) == uid
                            && table.equals(r.get("table")) && Store.asLong(r.get("source_id")) == sourceId) > 0) {
                        continue;
                    }
                    store.insert("atmes", Store.row("uid", uid, "table", table, "source_id", sourceId,
                            "author_uid", author, "ctime", Store.asLong(source.get("ctime"))));
                }
            }
        }
    }

    /** The uids of a list, a JSON-like or comma text ("[3, 5]", "3,5"). */
    static List<Long> uids(Object value) {
        List<Long> uids = new ArrayList<>();
        Collection<?> parts = value instanceof Collection ? (Collection<?>) value
                : Arrays.asList(String.valueOf(value).replaceAll("[\\[\\]\" ]", "").split(","));
        for (Object part : parts) {
            String text = String.valueOf(part).trim();
            if (text.matches("\\d+(\\.0+)?")) {
                long uid = Store.asLong(text);
                if (uid > 0 && !uids.contains(uid)) {
                    uids.add(uid);
                }
            }
        }
        return uids;
    }

    /**
     * Atme/getAtmeList: the mentions of me, newest first, count of them below max_id (0: from the
     * newest, which marks all of them seen). Each: atme_id, table (weibo / comment), ctime, content
     * (the comment's text or the post's), user_info (who mentioned me) and feed_info (the post;
     * null when it is gone).
     */
    private Object atmeList(Call call) throws ApiError {
        long me = call.requireUid();
        long maxId = call.number("max_id", 0);
        long count = Math.max(1, call.number("count", 20));
        Store store = call.store();
        syncAtmes(store);
        List<Map<String, Object>> rows = store.where("atmes", r -> Store.asLong(r.get("uid")) == me
                && (maxId <= 0 || Store.asLong(r.get("id")) < maxId));
        rows.sort(Comparator.comparingLong((Map<String, Object> r) -> Store.asLong(r.get("id"))).reversed());
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> row : rows.subList(0, (int) Math.min(count, rows.size()))) {
            boolean comment = "comment".equals(row.get("table"));
            Map<String, Object> source = store.get(comment ? "comments" : "posts", Store.asLong(row.get("source_id")));
            Map<String, Object> post = comment && source != null ? store.get("posts", Store.asLong(source.get("post_id"))) : source;
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("atme_id", Store.asLong(row.get("id")));
            item.put("table", comment ? "comment" : "weibo");
            item.put("ctime", Store.asLong(row.get("ctime")));
            item.put("content", source == null ? "" : text(source.get("content")));
            item.put("user_info", userInfo(call.server(), Store.asLong(row.get("author_uid"))));
            Map<String, Object> feed = post == null ? null : postJson(call.server(), post);
            item.put("feed_info", feed);
            if (feed != null) {
                item.put("feed_id", feed.get("feed_id"));
                item.put("type", feed.get("type"));
            }
            list.add(item);
        }
        if (maxId <= 0 && !rows.isEmpty()) {
            markRead(store, me, "atme", Store.asLong(rows.get(0).get("id")));
        }
        return list;
    }

    /** A user as the app's lists read him (UserInfoBean): uid, uname, intro, avatar sizes, user_group. */
    static Map<String, Object> userInfo(StandInServer server, long uid) {
        Map<String, Object> user = server.store().find("users", "uid", uid);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("uid", uid);
        info.put("uname", user == null ? "" : text(user.get("uname")));
        info.put("intro", user == null ? "" : text(user.get("intro")));
        String avatar = user == null ? "" : text(user.get("avatar"));
        info.put("avatar", Store.row("avatar_big", avatar, "avatar_middle", avatar, "avatar_small", avatar,
                "avatar_original", avatar));
        info.put("user_group", new ArrayList<>());
        return info;
    }

    /** A row of "posts" as the app reads a post (WeiboBean): ids, type, texts, counts, pictures, video, author. */
    static Map<String, Object> postJson(StandInServer server, Map<String, Object> post) {
        long id = Store.asLong(post.get("id"));
        String content = text(post.get("content"));
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("feed_id", id);
        json.put("post_id", id);
        json.put("uid", Store.asLong(post.get("uid")));
        json.put("weiba_id", Store.asLong(post.get("weiba_id")));
        json.put("type", post.get("type") == null ? "post" : text(post.get("type")));
        json.put("title", text(post.get("title")));
        json.put("content", content);
        json.put("short_content", content.length() > 100 ? content.substring(0, 100) : content);
        json.put("ctime", Store.asLong(post.get("ctime")));
        json.put("publish_time", Store.asLong(post.get("ctime")));
        json.put("digg_count", Store.asLong(post.get("digg_count")));
        json.put("comment_count", Store.asLong(post.get("comment_count")));
        json.put("read_count", Store.asLong(post.get("read_count")));
        List<Object> attach = new ArrayList<>();
        List<Object> img = new ArrayList<>();
        Object images = post.get("images");
        if (images instanceof Collection) {
            for (Object url : (Collection<?>) images) {
                String u = String.valueOf(url);
                attach.add(Store.row("attach_small", u, "attach_middle", u, "attach_big", u, "attach_origin", u));
                img.add(Store.row("small", u, "big", u));
            }
        }
        json.put("attach_info", attach);
        json.put("img", img);
        if (post.get("video") != null && !text(post.get("video")).isEmpty()) {
            json.put("video_info", Store.row("flashvar", text(post.get("video")),
                    "flashimg", img.isEmpty() ? "" : ((Map<?, ?>) img.get(0)).get("small")));
        }
        json.put("user_info", userInfo(server, Store.asLong(post.get("uid"))));
        return json;
    }

    static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    // ---- notices ----

    /**
     * Weibo/user_notice_to_me: my notices, newest first, a page of them below max_id (0: from the
     * newest). Each as it was (is_read 0: new); those listed are read from now on.
     */
    private Object notices(Call call) throws ApiError {
        long me = call.requireUid();
        long maxId = call.number("max_id", 0);
        Store store = call.store();
        List<Map<String, Object>> rows = store.where("notices", r -> Store.asLong(r.get("uid")) == me
                && (maxId <= 0 || Store.asLong(r.get("id")) < maxId));
        rows.sort(Comparator.comparingLong((Map<String, Object> r) -> Store.asLong(r.get("id"))).reversed());
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> row : rows.subList(0, Math.min(NOTICE_PAGE, rows.size()))) {
            long id = Store.asLong(row.get("id"));
            list.add(Store.row("id", id, "body", text(row.get("body")), "is_read", Store.asLong(row.get("is_read")),
                    "ctime", Store.asLong(row.get("ctime")), "type", text(row.get("type")), "data", text(row.get("data"))));
            store.update("notices", id, Store.row("is_read", 1));
        }
        return list;
    }

    // ---- daily report ----

    /** Message/getUserDailies: the daily reports, newest first, page by page (page 1 first). */
    private Object dailies(Call call) throws ApiError {
        call.requireUid();
        long page = Math.max(1, call.number("page", 1));
        List<Map<String, Object>> rows = call.store().all("dailies");
        rows.sort(Comparator.comparingLong((Map<String, Object> r) -> Store.asLong(r.get("mtime")))
                .thenComparingLong(r -> Store.asLong(r.get("id"))).reversed());
        List<Object> list = new ArrayList<>();
        int from = (int) Math.min(rows.size(), (page - 1) * DAILY_PAGE);
        for (Map<String, Object> row : rows.subList(from, Math.min(rows.size(), from + DAILY_PAGE))) {
            list.add(Store.row("mtime", Store.asLong(row.get("mtime")), "daily", row.get("items")));
        }
        return list;
    }

    // ---- notification settings ----

    /** User/user_notice: my switches (1 on, 0 off) at the top of the reply (and in data). */
    private Object noticeSettings(Call call) throws ApiError {
        long me = call.requireUid();
        Map<String, Object> row = call.store().find("user_notice_settings", "uid", me);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", 1);
        body.put("msg", "");
        Map<String, Object> data = new LinkedHashMap<>();
        for (String key : NOTICE_KEYS) {
            // Until set: all on but the night quiet hours.
            long value = row != null ? Store.asLong(row.get(key)) : "night_notice".equals(key) ? 0 : 1;
            body.put(key, value);
            data.put(key, value);
        }
        body.put("data", data);
        return Reply.raw(body);
    }

    /** User/save_user_notice: all four switches, each 1 or 0. */
    private Object saveNoticeSettings(Call call) throws ApiError {
        long me = call.requireUid();
        Map<String, Object> values = new LinkedHashMap<>();
        for (String key : NOTICE_KEYS) {
            String value = call.required(key);
            if (!"0".equals(value) && !"1".equals(value)) {
                throw new ApiError("参数错误: " + key);
            }
            values.put(key, Long.parseLong(value));
        }
        Store store = call.store();
        synchronized (MessagesModule.class) {
            Map<String, Object> row = store.find("user_notice_settings", "uid", me);
            if (row == null) {
                values.put("uid", me);
                store.insert("user_notice_settings", values);
            } else {
                store.update("user_notice_settings", Store.asLong(row.get("id")), values);
            }
        }
        return Reply.ok(null, "设置成功");
    }
}
