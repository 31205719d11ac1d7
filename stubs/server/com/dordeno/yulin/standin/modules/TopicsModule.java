package com.dordeno.yulin.standin.modules;

import com.dordeno.yulin.standin.ApiError;
import com.dordeno.yulin.standin.Call;
import com.dordeno.yulin.standin.Module;
import com.dordeno.yulin.standin.Reply;
import com.dordeno.yulin.standin.StandInServer;
import com.dordeno.yulin.standin.Store;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Topics (and the # of a post): a topic's page and its posts
 * (Topic/getTopicInfo, topicTimeline), following (doFollowTopic, unFollowTopic), the PK vote
 * (viewpointExpress), browsing and searching (screeningTopicList, getFoundTopicList,
 * weibaTopicList, Search/getTopicList) and creating one with a cover (addTopic after
 * Oss/topic_image_call_back).
 * <p>
 * Tables: "topics" (id = topic_id, name, des, cover, uid, weiba_id (the circle it belongs to),
 * type 1 plain / 2 PK, positive_describe, negative_describe, is_recommend, follow_count,
 * post_count, view_count, ctime); "topic_follows" (topic_id, uid); "topic_votes" (topic_id, uid,
 * side 1 / 2). A post is in a topic when its topic_ids name it (PostingModule).
 */
public class TopicsModule implements Module {

    private static final Pattern TOPIC = Pattern.compile("#([^#\\s][^#]*)#");

    @Override
    public void register(StandInServer server) {
        server.on("Topic/getTopicInfo", this::topicInfo);
        server.on("Topic/topicTimeline", call -> timeline(call, "hot".equals(call.param("sort"))));
        server.on("Topic/doFollowTopic", call -> follow(call, true));
        server.on("Topic/unFollowTopic", call -> follow(call, false));
        server.on("Topic/viewpointExpress", this::vote);
        server.on("Topic/screeningTopicList", this::screening);
        server.on("Topic/getFoundTopicList", this::found);
        server.on("Topic/weibaTopicList", this::ofCircle);
        server.on("Topic/addTopic", this::addTopic);
        server.on("Search/getTopicList", this::search);
        server.on("Oss/topic_image_call_back", PostingModule::imageCallback);
    }

    @Override
    public void seed(StandInServer server, Store store) {
        topic(server, store, "晒晒我的鱼缸", "把你的鱼缸拍给大家看看", 4, 1);
        topic(server, store, "新手养鱼", "新手入门问题都可以在这里问", 1, 1);
        long pk = topic(server, store, "生物过滤还是物理过滤", "你更看重哪一种？", 4, 2);
        store.update("topics", pk, Store.row("positive_describe", "生物过滤", "negative_describe", "物理过滤"));
    }

    private static long topic(StandInServer server, Store store, String name, String des, long weibaId, int type) {
        long id = store.insert("topics", Store.row("name", name, "des", des, "uid", 1, "weiba_id", weibaId,
                "type", type, "positive_describe", "", "negative_describe", "", "is_recommend", 1,
                "follow_count", 0, "post_count", 0, "view_count", 0, "ctime", StandInServer.now()));
        store.update("topics", id, Store.row("cover", server.baseUrl() + "files/topic/" + id + ".png"));
        return id;
    }

    // ------------------------------------------------------------------ rows

    /** A topic as the app reads it (ModelTopic). */
    static Map<String, Object> topicJson(Store store, Map<String, Object> t, long viewer) {
        long id = Store.asLong(t.get("id"));
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("topic_id", id);
        json.put("topic_name", t.get("name"));
        json.put("des", t.get("des"));
        json.put("note", t.get("des"));
        json.put("pic_120", t.get("cover"));
        json.put("pic_375_blur", t.get("cover"));
        json.put("count", postsOf(store, id).size());
        json.put("view_count", Store.asLong(t.get("view_count")));
        json.put("user_count", followers(store, id));
        json.put("follow", viewer > 0 && isFollowing(store, id, viewer) ? 1 : 0);
        json.put("weiba_id", Store.asLong(t.get("weiba_id")));
        return json;
    }

    static int followers(Store store, long topicId) {
        return store.count("topic_follows", f -> Store.asLong(f.get("topic_id")) == topicId);
    }

    static boolean isFollowing(Store store, long topicId, long uid) {
        return store.count("topic_follows", f -> Store.asLong(f.get("topic_id")) == topicId
                && Store.asLong(f.get("uid")) == uid) > 0;
    }

    static List<Map<String, Object>> postsOf(Store store, long topicId) {
        return PostingModule.newest(store, p -> PostingModule.ids(p.get("topic_ids")).contains(topicId));
    }

    /**
     * The topics a post names as "#name#" in its text (topic_content or content): the existing
     * topic of each name, or a new topic of the poster.
     */
    static List<Long> topicsOf(Store store, long uid, String text) {
        List<Long> ids = new ArrayList<>();
        Matcher m = TOPIC.matcher(text == null ? "" : text);
        while (m.find()) {
            String name = m.group(1).trim();
            if (name.isEmpty() || name.length() > 30) {
                continue;
            }
            Map<String, Object> t = store.find("topics", "name", name);
            long id = t != null ? Store.asLong(t.get("id")) : store.insert("topics", Store.row("name", name, "des", "",
                    "cover", "", "uid", uid, "weiba_id", 0, "type", 1, "positive_describe", "", "negative_describe", "",
                    "is_recommend", 0, "follow_count", 0, "post_count", 0, "view_count", 0, "ctime", StandInServer.now()));
            if (!ids.contains(id)) {
                ids.add(id);
            }
        }
        return ids;
    }

    /** The topics of a circle, most posts first. */
    static List<Object> topicsOfCircle(Store store, long weibaId, long viewer, int limit) {
        List<Map<String, Object>> rows = store.where("topics", t -> Store.asLong(t.get("weiba_id")) == weibaId);
        rows.sort((a, b) -> Integer.compare(postsOf(store, Store.asLong(b.get("id"))).size(),
                postsOf(store, Store.asLong(a.get("id"))).size()));
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> t : rows) {
            if (list.size() < limit) {
                list.add(topicJson(store, t, viewer));
            }
        }
        return list;
    }

    /** The topic named by topic_id: its id, or its name (the topic page asks by name). */
    private static Map<String, Object> topicOf(Call call) throws ApiError {
        String key = call.required("topic_id").trim();
        if (key.startsWith("#") && key.endsWith("#") && key.length() > 2) {
            key = key.substring(1, key.length() - 1);
        }
        Map<String, Object> t = key.matches("\\d+") ? call.store().get("topics", Long.parseLong(key)) : null;
        if (t == null) {
            t = call.store().find("topics", "name", key);
        }
        if (t == null) {
            throw new ApiError("话题不存在");
        }
        return t;
    }

    // ------------------------------------------------------------------ a topic

    /**
     * Topic/getTopicInfo: the topic (topic_info), its PK (topic_theme_info), the first page of its
     * hot posts (topic_timeline) and share texts; counts a view.
     */
    private Object topicInfo(Call call) throws ApiError {
        Store store = call.store();
        Map<String, Object> t = topicOf(call);
        long id = Store.asLong(t.get("id"));
        store.increment("topics", id, "view_count", 1);
        t = store.get("topics", id);
        long viewer = call.uid();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("topic_info", topicJson(store, t, viewer));
        if (Store.asLong(t.get("type")) == 2) {
            int side = 0;
            for (Map<String, Object> v : store.where("topic_votes", v -> Store.asLong(v.get("topic_id")) == id
                    && Store.asLong(v.get("uid")) == viewer && viewer > 0)) {
                side = (int) Store.asLong(v.get("side"));
            }
            data.put("topic_theme_info", Store.row("topic_theme_id", id, "positive_describe", t.get("positive_describe"),
                    "negative_describe", t.get("negative_describe"), "positive_count", votes(store, id, 1),
                    "negative_count", votes(store, id, 2), "is_express", side));
        }
        data.put("topic_timeline", timeline(call, true));
        data.put("sharetitle", "#" + t.get("name") + "#");
        data.put("sharedescription", t.get("des"));
        data.put("shareimg", t.get("cover"));
        data.put("shareurl", call.server().baseUrl() + "index.php?app=wap&mod=Topic&act=detail&topic_id=" + id);
        return data;
    }

    private static int votes(Store store, long topicId, int side) {
        return store.count("topic_votes", v -> Store.asLong(v.get("topic_id")) == topicId && Store.asLong(v.get("side")) == side);
    }

    /** Topic/topicTimeline (sort time / hot, type 1 = digest only, count, page): the topic's posts. */
    private Object timeline(Call call, boolean hot) throws ApiError {
        Store store = call.store();
        long id = Store.asLong(topicOf(call).get("id"));
        boolean digest = call.number("type", 0) == 1;
        List<Map<String, Object>> posts = new ArrayList<>();
        for (Map<String, Object> p : postsOf(store, id)) {
            if (!digest || Store.asLong(p.get("is_digest")) == 1) {
                posts.add(p);
            }
        }
        if (hot) {
            posts.sort((a, b) -> Long.compare(Store.asLong(b.get("digg_count")) * 3 + Store.asLong(b.get("comment_count")) * 5,
                    Store.asLong(a.get("digg_count")) * 3 + Store.asLong(a.get("comment_count")) * 5));
        }
        long count = Math.max(1, call.number("count", 20));
        long skip = (Math.max(1, call.number("page", 1)) - 1) * count;
        List<Map<String, Object>> page = new ArrayList<>();
        for (int i = (int) skip; i < posts.size() && page.size() < count; i++) {
            page.add(posts.get(i));
        }
        return PostingModule.postsJson(call.server(), store, page, call.uid());
    }

    /** Topic/doFollowTopic and unFollowTopic (topic_id). */
    private Object follow(Call call, boolean follow) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        long id = Store.asLong(topicOf(call).get("id"));
        boolean following = isFollowing(store, id, uid);
        if (follow) {
            if (following) {
                throw new ApiError("你已经关注了该话题");
            }
            store.insert("topic_follows", Store.row("topic_id", id, "uid", uid, "ctime", StandInServer.now()));
        } else {
            if (!following) {
                throw new ApiError("你还没有关注该话题");
            }
            store.delete("topic_follows", f -> Store.asLong(f.get("topic_id")) == id && Store.asLong(f.get("uid")) == uid);
        }
        store.update("topics", id, Store.row("follow_count", followers(store, id)));
        return Reply.ok(null, follow ? "关注成功" : "取消成功");
    }

    /** Topic/viewpointExpress (topic_id, viewpoint_id, type 1 positive / 2 negative): one vote per user. */
    private Object vote(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        Map<String, Object> t = topicOf(call);
        long id = Store.asLong(t.get("id"));
        if (Store.asLong(t.get("type")) != 2) {
            throw new ApiError("该话题没有投票");
        }
        long side = call.number("type", 0);
        if (side != 1 && side != 2) {
            throw new ApiError("请选择观点");
        }
        if (store.count("topic_votes", v -> Store.asLong(v.get("topic_id")) == id && Store.asLong(v.get("uid")) == uid) > 0) {
            throw new ApiError("你已经投过票了");
        }
        store.insert("topic_votes", Store.row("topic_id", id, "uid", uid, "side", side, "ctime", StandInServer.now()));
        return Reply.ok(null, "投票成功");
    }

    // ------------------------------------------------------------------ lists

    /**
     * Topic/screeningTopicList (recommend 1: the recommended; weiba_id: a circle's; user_id: the
     * ones that user follows; page, count).
     */
    private Object screening(Call call) throws ApiError {
        Store store = call.store();
        long viewer = call.uid();
        long weibaId = call.number("weiba_id", 0);
        long userId = call.number("user_id", 0);
        boolean recommend = call.number("recommend", 0) == 1;
        List<Map<String, Object>> rows = store.where("topics", t ->
                (!recommend || Store.asLong(t.get("is_recommend")) == 1)
                        && (weibaId <= 0 || Store.asLong(t.get("weiba_id")) == weibaId)
                        && (userId <= 0 || isFollowing(store, Store.asLong(t.get("id")), userId)));
        Collections.reverse(rows);
        return page(call, store, rows, viewer);
    }

    private static List<Object> page(Call call, Store store, List<Map<String, Object>> rows, long viewer) throws ApiError {
        long count = Math.max(1, call.number("count", 20));
        long skip = (Math.max(1, call.number("page", 1)) - 1) * count;
        List<Object> list = new ArrayList<>();
        for (int i = (int) skip; i < rows.size() && list.size() < count; i++) {
            list.add(topicJson(store, rows.get(i), viewer));
        }
        return list;
    }

    /** Topic/getFoundTopicList: the recommended topics and the circles topics are grouped by (CatBean). */
    private Object found(Call call) throws ApiError {
        Store store = call.store();
        long viewer = call.uid();
        List<Object> recommend = new ArrayList<>();
        List<Map<String, Object>> rows = store.where("topics", t -> Store.asLong(t.get("is_recommend")) == 1);
        Collections.reverse(rows);
        for (Map<String, Object> t : rows) {
            recommend.add(topicJson(store, t, viewer));
        }
        List<Object> circles = new ArrayList<>();
        for (Map<String, Object> w : store.all("weibas")) {
            long id = Store.asLong(w.get("id"));
            if (store.count("topics", t -> Store.asLong(t.get("weiba_id")) == id) > 0) {
                circles.add(Store.row("weiba_id", id, "weiba_name", w.get("name"), "cat_title", w.get("name"),
                        "logo_middle", w.get("logo"), "content_category_id", w.get("content_category_id")));
            }
        }
        return Store.row("recommend_list", recommend, "weiba_list", circles);
    }

    /** Topic/weibaTopicList (weiba_id, keyword, page): a circle's topics. */
    private Object ofCircle(Call call) throws ApiError {
        Store store = call.store();
        long weibaId = Store.asLong(CirclesModule.weiba(store, call.number("weiba_id", 0)).get("id"));
        String keyword = call.param("keyword").trim();
        List<Map<String, Object>> rows = store.where("topics", t -> Store.asLong(t.get("weiba_id")) == weibaId
                && (keyword.isEmpty() || String.valueOf(t.get("name")).contains(keyword)));
        Collections.reverse(rows);
        return page(call, store, rows, call.uid());
    }

    /** Search/getTopicList (key, page = the last topic_id shown, 0 first): top-level "search". */
    private Object search(Call call) throws ApiError {
        Store store = call.store();
        String key = call.param("key").trim();
        if (key.isEmpty()) {
            key = call.param("keyword").trim();
        }
        if (key.isEmpty()) {
            throw new ApiError("请输入关键词");
        }
        String k = key;
        long after = call.number("page", 0);
        List<Map<String, Object>> rows = store.where("topics", t -> String.valueOf(t.get("name")).contains(k)
                && (after <= 1 || Store.asLong(t.get("id")) > after));
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> t : rows) {
            if (list.size() < 20) {
                list.add(topicJson(store, t, call.uid()));
            }
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", 1);
        body.put("msg", "");
        body.put("search", list);
        return Reply.raw(body);
    }

    // ------------------------------------------------------------------ creating one

    /**
     * Topic/addTopic (weiba_id, attach_id = the uploaded cover, type 1 / 2, topic_name, des,
     * positive_describe, negative_describe for a PK).
     */
    private Object addTopic(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        Map<String, Object> w = CirclesModule.weiba(store, call.number("weiba_id", 0));
        long type = call.number("type", 0);
        if (type != 1 && type != 2) {
            throw new ApiError("请选择话题类型");
        }
        String name = call.param("topic_name").trim();
        if (name.startsWith("#") && name.endsWith("#") && name.length() > 2) {
            name = name.substring(1, name.length() - 1).trim();
        }
        if (name.isEmpty()) {
            throw new ApiError("请填写话题名称");
        }
        if (name.length() > 30 || name.contains("#")) {
            throw new ApiError("话题名称不能超过30个字，且不能含有#");
        }
        if (store.find("topics", "name", name) != null) {
            throw new ApiError("该话题已存在");
        }
        String des = call.required("des").trim();
        String positive = call.param("positive_describe").trim();
        String negative = call.param("negative_describe").trim();
        if (type == 2 && (positive.isEmpty() || negative.isEmpty())) {
            throw new ApiError("请填写观点");
        }
        String cover = "";
        if (!call.param("attach_id").isEmpty()) {
            Map<String, Object> attach = store.get("attaches", call.number("attach_id", 0));
            if (attach == null || Store.asLong(attach.get("uid")) != uid || !"image".equals(attach.get("kind"))) {
                throw new ApiError("封面图片不存在，请重新上传");
            }
            cover = String.valueOf(attach.get("url"));
        }
        long id = store.insert("topics", Store.row("name", name, "des", des, "cover", cover, "uid", uid,
                "weiba_id", w.get("id"), "type", type, "positive_describe", positive, "negative_describe", negative,
                "is_recommend", 0, "follow_count", 0, "post_count", 0, "view_count", 0, "ctime", StandInServer.now()));
        return Reply.ok(Store.row("topic_id", id), "创建成功");
    }
}
