package com.dordeno.yulin.standin.modules;

import com.dordeno.yulin.standin.ApiError;
import com.dordeno.yulin.standin.Reply;
import com.dordeno.yulin.standin.Store;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The posts of the shared "posts" table as the app reads them (model WeiboBean: one row is both
 * the weibo with feed_id and the circle post with post_id/sid), the users and circles inside them,
 * and what a viewer may see: a post is shown while its status is 1 (a missing status counts as 1),
 * never when its author is shielded by the viewer (shields), hidden by the viewer (post_hides) or
 * on the viewer's blacklist, and a moderator's bad post (is_bad_post) only to its author.
 * Used by FeedModule and PostDetailModule.
 */
public final class PostRows {

    private PostRows() {
    }

    /** Newest first: by ctime, then by id. */
    public static final Comparator<Map<String, Object>> NEWEST = Comparator
            .comparingLong((Map<String, Object> p) -> Store.asLong(p.get("ctime")))
            .thenComparingLong(p -> Store.asLong(p.get("id"))).reversed();

    public static long id(Map<String, Object> row) {
        return Store.asLong(row.get("id"));
    }

    public static boolean isLive(Map<String, Object> post) {
        return post.get("status") == null || Store.asLong(post.get("status")) == 1;
    }

    /** The authors the viewer does not want to see (shielded or blacklisted). */
    public static Set<Long> hiddenAuthors(Store store, long viewer) {
        Set<Long> out = new HashSet<>();
        if (viewer == 0) {
            return out;
        }
        for (Map<String, Object> s : store.where("shields", r -> Store.asLong(r.get("uid")) == viewer)) {
            out.add(Store.asLong(s.get("shield_uid")));
        }
        for (Map<String, Object> b : store.where("blacklist", r -> Store.asLong(r.get("uid")) == viewer)) {
            out.add(Store.asLong(b.get("bid")));
        }
        return out;
    }

    /** The live posts the viewer may see, newest first. */
    public static List<Map<String, Object>> visible(Store store, long viewer) {
        Set<Long> authors = hiddenAuthors(store, viewer);
        Set<Long> hidden = new HashSet<>();
        if (viewer != 0) {
            for (Map<String, Object> h : store.where("post_hides", r -> Store.asLong(r.get("uid")) == viewer)) {
                hidden.add(Store.asLong(h.get("post_id")));
            }
        }
        List<Map<String, Object>> out = store.where("posts", p -> isLive(p)
                && !authors.contains(Store.asLong(p.get("uid"))) && !hidden.contains(id(p))
                && (Store.asLong(p.get("is_bad_post")) == 0 || Store.asLong(p.get("uid")) == viewer));
        out.sort(NEWEST);
        return out;
    }

    /** A live post by id, or the app's message for a missing or deleted one. */
    public static Map<String, Object> livePost(Store store, long id) throws ApiError {
        Map<String, Object> post = id > 0 ? store.get("posts", id) : null;
        if (post == null || !isLive(post)) {
            throw new ApiError("帖子不存在或已被删除");
        }
        return post;
    }

    /** Rows of a page: those after the cursor id max_id (0: from the start), at most count. */
    public static List<Map<String, Object>> pageAfter(List<Map<String, Object>> sorted, long maxId, int count) {
        int from = 0;
        if (maxId > 0) {
            from = sorted.size();
            for (int i = 0; i < sorted.size(); i++) {
                if (id(sorted.get(i)) == maxId) {
                    from = i + 1;
                    break;
                }
            }
        }
        return new ArrayList<>(sorted.subList(Math.min(from, sorted.size()), Math.min(from + count, sorted.size())));
    }

    /** Rows of page number page (1-based) of count rows. */
    public static <T> List<T> page(List<T> sorted, long page, int count) {
        int from = (int) Math.max(0, (page - 1) * count);
        return new ArrayList<>(sorted.subList(Math.min(from, sorted.size()), Math.min(from + count, sorted.size())));
    }

    /** A post's hot index: likes, comments, collections and reads weighted, the id breaking most ties. */
    public static long hotIndex(Map<String, Object> post) {
        long score = Store.asLong(post.get("digg_count")) * 10 + Store.asLong(post.get("comment_count")) * 5
                + Store.asLong(post.get("collect_count")) * 5 + Store.asLong(post.get("read_count"));
        // The app reads it as an int.
        return Math.min(score, 2_000_000L) * 1000 + id(post) % 1000;
    }

    /** The ids a viewer follows (follows: uid follows fid). */
    public static Set<Long> followed(Store store, long uid) {
        Set<Long> out = new HashSet<>();
        for (Map<String, Object> f : store.where("follows", r -> Store.asLong(r.get("uid")) == uid)) {
            out.add(Store.asLong(f.get("fid")));
        }
        return out;
    }

    /** The user as a post, comment or list shows it (UserInfoBean). */
    public static Map<String, Object> user(Store store, long uid, long viewer) {
        Map<String, Object> u = store.find("users", "uid", uid);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("uid", uid);
        out.put("uname", u == null ? "" : u.get("uname"));
        out.put("intro", u == null || u.get("intro") == null ? "" : u.get("intro"));
        String face = u == null || u.get("avatar") == null ? "" : String.valueOf(u.get("avatar"));
        out.put("avatar", Store.row("avatar_big", face, "avatar_middle", face, "avatar_small", face, "avatar_original", face));
        out.put("avatar_big", face);
        boolean following = viewer != 0 && store.count("follows", r -> Store.asLong(r.get("uid")) == viewer
                && Store.asLong(r.get("fid")) == uid) > 0;
        boolean follower = viewer != 0 && store.count("follows", r -> Store.asLong(r.get("uid")) == uid
                && Store.asLong(r.get("fid")) == viewer) > 0;
        Map<String, Object> state = Store.row("following", following ? 1 : 0, "follower", follower ? 1 : 0);
        out.put("follow_status", state);
        out.put("follow_state", state);
        out.put("user_group", new ArrayList<>());
        // Level 1 for a user whose level was never raised.
        out.put("level", Store.row("level", u == null ? 1 : Math.max(1, Store.asLong(u.get("level")))));
        return out;
    }

    /** A circle as a post or list shows it (ModelWeiba); null for none. */
    public static Map<String, Object> weiba(Store store, long weibaId) {
        Map<String, Object> w = weibaId > 0 ? store.get("weibas", weibaId) : null;
        if (w == null) {
            return null;
        }
        Map<String, Object> out = new LinkedHashMap<>();
        String name = String.valueOf(w.get("name"));
        String logo = w.get("logo") == null ? "" : String.valueOf(w.get("logo"));
        out.put("weiba_id", weibaId);
        out.put("weiba_name", name);
        out.put("weiba_name_short", name.length() > 6 ? name.substring(0, 6) : name);
        out.put("cid", Store.asLong(w.get("cid")));
        out.put("intro", w.get("intro") == null ? "" : w.get("intro"));
        out.put("logo", logo);
        out.put("logo_url", logo);
        out.put("avatar_middle", logo);
        out.put("avatar_big", logo);
        out.put("bg_url", w.get("cover") == null ? "" : w.get("cover"));
        out.put("content_category_id", Store.asLong(w.get("cid")));
        out.put("hot_index", Store.asLong(w.get("follower_count")) * 10 + Store.asLong(w.get("post_count")));
        return out;
    }

    /** The upload (attaches row) of a post's index-th picture, as its attach_ids name it (PostingModule); null for none. */
    static Map<String, Object> attach(Store store, Map<String, Object> post, int index) {
        List<Long> ids = PostingModule.ids(post.get("attach_ids"));
        return index < ids.size() ? store.get("attaches", ids.get(index)) : null;
    }

    /** A picture of a post: a url, sized by its upload, or a map with a url under one of the usual keys. */
    private static Map<String, Object> image(Object item, int index, Store store, Map<String, Object> post) {
        String url;
        Map<String, Object> attach = attach(store, post, index);
        long width = attach == null ? 0 : Store.asLong(attach.get("width"));
        long height = attach == null ? 0 : Store.asLong(attach.get("height"));
        if (item instanceof Map) {
            Map<?, ?> m = (Map<?, ?>) item;
            Object u = m.get("url");
            for (String key : new String[]{"attach_origin", "attach_url", "attach_big", "src"}) {
                if (u == null) {
                    u = m.get(key);
                }
            }
            url = u == null ? "" : String.valueOf(u);
            width = Store.asLong(m.get("width"));
            height = Store.asLong(m.get("height"));
        } else {
            url = String.valueOf(item);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("attach_id", index + 1);
        out.put("attach_small", url);
        out.put("attach_middle", url);
        out.put("attach_big", url);
        out.put("attach_origin", url);
        out.put("attach_url", url);
        out.put("attach_origin_width", width);
        out.put("attach_origin_height", height);
        return out;
    }

    private static List<Map<String, Object>> images(Store store, Map<String, Object> post) {
        List<Map<String, Object>> out = new ArrayList<>();
        Object images = post.get("images");
        if (images instanceof Collection) {
            int i = 0;
            for (Object item : (Collection<?>) images) {
                out.add(image(item, i++, store, post));
            }
        } else if (images instanceof String && !((String) images).isEmpty()) {
            int i = 0;
            for (String url : ((String) images).split(",")) {
                out.add(image(url.trim(), i++, store, post));
            }
        }
        return out;
    }

    /** The post's video (ModelVideo), from a url or a map; null for none. */
    private static Map<String, Object> video(Map<String, Object> post) {
        Object video = post.get("video");
        if (video == null || "".equals(video)) {
            return null;
        }
        Map<String, Object> out = new LinkedHashMap<>();
        if (video instanceof Map) {
            Map<?, ?> m = (Map<?, ?>) video;
            Object url = m.get("url") != null ? m.get("url") : m.get("flashvar");
            Object cover = m.get("cover") != null ? m.get("cover") : m.get("flashimg");
            out.put("video_id", Store.asLong(m.get("video_id")));
            out.put("flashvar", url == null ? "" : String.valueOf(url));
            out.put("flashimg", cover == null ? "" : String.valueOf(cover));
            out.put("flash_width", Store.asLong(m.get("width")));
            out.put("flash_height", Store.asLong(m.get("height")));
        } else {
            out.put("video_id", id(post));
            out.put("flashvar", String.valueOf(video));
            out.put("flashimg", post.get("video_cover") == null ? "" : String.valueOf(post.get("video_cover")));
            out.put("flash_width", 0);
            out.put("flash_height", 0);
        }
        out.put("flashurl", out.get("flashvar"));
        return out;
    }

    /** Text without markup, at most 100 characters (the cards' short_content). */
    static String shortText(Object content) {
        String text = content == null ? "" : String.valueOf(content).replaceAll("<[^>]*>", "").trim();
        return text.length() > 100 ? text.substring(0, 100) : text;
    }

    /** A post as the feeds and the detail show it, seen by viewer (0: a guest). */
    public static Map<String, Object> card(Store store, Map<String, Object> post, long viewer) {
        long id = id(post);
        long uid = Store.asLong(post.get("uid"));
        long weibaId = Store.asLong(post.get("weiba_id"));
        String type = post.get("type") == null || "".equals(post.get("type")) ? "post" : String.valueOf(post.get("type"));
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("feed_id", id);
        out.put("post_id", id);
        out.put("sid", id);
        out.put("uid", uid);
        out.put("post_uid", uid);
        out.put("weiba_id", weibaId);
        out.put("type", type);
        out.put("title", post.get("title") == null ? "" : post.get("title"));
        out.put("content", post.get("content") == null ? "" : post.get("content"));
        out.put("short_content", shortText(post.get("content")));
        long ctime = Store.asLong(post.get("ctime"));
        out.put("ctime", ctime);
        out.put("publish_time", ctime);
        out.put("post_time", ctime);
        out.put("digg_count", Store.asLong(post.get("digg_count")));
        out.put("comment_count", Store.asLong(post.get("comment_count")));
        out.put("reply_count", Store.asLong(post.get("comment_count")));
        out.put("read_count", Store.asLong(post.get("read_count")));
        out.put("collect_count", Store.asLong(post.get("collect_count")));
        // 1 a digest, 2 an application for it waiting for the circle's admin, 0 neither.
        long postId = id(post);
        out.put("digest", Store.asLong(post.get("is_digest")) == 1 ? 1 : store.count("digest_applies",
                r -> Store.asLong(r.get("post_id")) == postId && Store.asLong(r.get("status")) == 0) > 0 ? 2 : 0);
        out.put("top", Store.asLong(post.get("is_top")));
        out.put("is_ad", Store.asLong(post.get("is_ad")));
        out.put("is_recommend_pool", Store.asLong(post.get("is_recommend_pool")));
        out.put("recommend_num", Store.asLong(post.get("recommend_num")));
        out.put("is_bad_post", Store.asLong(post.get("is_bad_post")));
        out.put("hot_index", hotIndex(post));
        out.put("can_comment", 1);
        out.put("is_audit", "1");
        out.put("is_digg", viewer != 0 && store.count("post_diggs", r -> Store.asLong(r.get("post_id")) == id
                && Store.asLong(r.get("uid")) == viewer) > 0 ? 1 : 0);
        out.put("is_favorite", viewer != 0 && store.count("post_collects", r -> Store.asLong(r.get("post_id")) == id
                && Store.asLong(r.get("uid")) == viewer) > 0 ? 1 : 0);
        List<Map<String, Object>> images = images(store, post);
        out.put("img", images);
        out.put("attach_info", images);
        Map<String, Object> video = video(post);
        if (video != null) {
            out.put("video_info", video);
        }
        out.put("user_info", user(store, uid, viewer));
        Map<String, Object> weiba = weiba(store, weibaId);
        if (weiba != null) {
            out.put("weiba_info", weiba);
        }
        Map<String, Object> stamp = post.get("stamp_id") == null ? null : store.get("stamps", Store.asLong(post.get("stamp_id")));
        if (stamp != null) {
            out.put("stamp_info", Store.row("stamp_id", id(stamp), "stamp_title", stamp.get("title"),
                    "stamp_color", stamp.get("color")));
        }
        List<Map<String, Object>> topics = new ArrayList<>();
        Object topicIds = post.get("topic_ids");
        if (topicIds != null && !String.valueOf(topicIds).isEmpty()) {
            for (String t : String.valueOf(topicIds).replaceAll("[\\[\\] ]", "").split(",")) {
                Map<String, Object> topic = t.isEmpty() ? null : store.get("topics", Store.asLong(t));
                if (topic != null) {
                    topics.add(Store.row("topic_id", id(topic), "topic_name", topic.get("name"),
                            "pic_120", topic.get("cover") == null ? "" : topic.get("cover")));
                }
            }
        }
        out.put("topic_info", topics);
        return out;
    }

    public static List<Map<String, Object>> cards(Store store, List<Map<String, Object>> posts, long viewer) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> post : posts) {
            out.add(card(store, post, viewer));
        }
        return out;
    }

    /**
     * A reply of the legacy acts whose callers read "info" as well as "msg", and read data as an
     * object even on a refusal: {status, msg, info, data}.
     */
    public static Reply reply(int status, String msg, Object data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", status);
        body.put("msg", msg);
        body.put("info", msg);
        body.put("data", data == null ? new LinkedHashMap<>() : data);
        return Reply.raw(body);
    }

    /** Whether the user is one of the site's moderators (user group 8). */
    public static boolean isModerator(Store store, long uid) {
        Map<String, Object> u = store.find("users", "uid", uid);
        if (u == null || u.get("user_group_ids") == null) {
            return false;
        }
        for (String g : String.valueOf(u.get("user_group_ids")).split(",")) {
            if ("8".equals(g.trim())) {
                return true;
            }
        }
        return false;
    }

    /** Whether the user runs the post's circle (weibas.admin_uid) or is a moderator. */
    public static boolean isAdminOf(Store store, Map<String, Object> post, long uid) {
        if (uid == 0) {
            return false;
        }
        Map<String, Object> weiba = store.get("weibas", Store.asLong(post.get("weiba_id")));
        return isModerator(store, uid) || weiba != null && Store.asLong(weiba.get("admin_uid")) == uid;
    }
}
