package com.dordeno.yulin.standin.modules;

import com.dordeno.yulin.standin.Store;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * How the people and search acts (PeopleModule, SearchModule, ProfileModule) show the shared rows
 * to the app: users as UserInfoBean / ModelUser / ModelUserOld read them, posts as WeiboBean,
 * goods as CommonBean, topics as ModelTopic, circles as ModelQuanZi; plus the follow relation
 * (table "follows": uid follows fid) and paging.
 */
final class PeopleViews {

    /** Items per page of the lists. */
    static final int PAGE = 20;

    private PeopleViews() {
    }

    // ---- values ----

    static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    /** A number kept as a number or text; 0 when absent or no number. */
    static long num(Object value) {
        try {
            return Store.asLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean contains(Object value, String word) {
        return !word.isEmpty() && text(value).toLowerCase().contains(word.toLowerCase());
    }

    /** The values of a list column (a list, or text "a,b,c"). */
    static List<String> list(Object value) {
        List<String> out = new ArrayList<>();
        if (value instanceof Collection) {
            for (Object o : (Collection<?>) value) {
                if (o != null && !text(o).isEmpty()) {
                    out.add(text(o));
                }
            }
        } else if (value != null) {
            for (String s : text(value).split(",")) {
                if (!s.trim().isEmpty()) {
                    out.add(s.trim());
                }
            }
        }
        return out;
    }

    /** Rows page (1-based) of PAGE. */
    static <T> List<T> page(List<T> rows, long page) {
        int from = (int) Math.max(0, (Math.max(page, 1) - 1) * PAGE);
        return from >= rows.size() ? new ArrayList<>() : new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + PAGE)));
    }

    /** The rows after the cursor maxId in newest-first order (by the key column), at most count. */
    static List<Map<String, Object>> after(List<Map<String, Object>> newestFirst, String key, long maxId, long count) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : newestFirst) {
            if ((maxId <= 0 || num(row.get(key)) < maxId) && out.size() < Math.max(1, count)) {
                out.add(row);
            }
        }
        return out;
    }

    static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows) {
        List<Map<String, Object>> out = new ArrayList<>(rows);
        out.sort((a, b) -> Long.compare(num(b.get("id")), num(a.get("id"))));
        return out;
    }

    // ---- users and the follow relation ----

    static Map<String, Object> user(Store store, long uid) {
        return uid <= 0 ? null : store.find("users", "uid", uid);
    }

    static boolean follows(Store store, long uid, long fid) {
        return uid > 0 && store.count("follows", r -> num(r.get("uid")) == uid && num(r.get("fid")) == fid) > 0;
    }

    static int followingCount(Store store, long uid) {
        return store.count("follows", r -> num(r.get("uid")) == uid);
    }

    static int followerCount(Store store, long uid) {
        return store.count("follows", r -> num(r.get("fid")) == uid);
    }

    /** Whether uid put other on the blacklist (AccountModule's table: uid blocks fid). */
    static boolean blocked(Store store, long uid, long other) {
        return uid > 0 && store.count("blacklist", r -> num(r.get("uid")) == uid
                && num(r.get("fid")) == other) > 0;
    }

    /** A post is shown while its status is 1 (a missing status counts as 1). */
    static boolean visiblePost(Map<String, Object> post) {
        return post.get("status") == null || num(post.get("status")) == 1;
    }

    /** The visible posts of uid, newest first. */
    static List<Map<String, Object>> postsOf(Store store, long uid) {
        return newestFirst(store.where("posts", r -> num(r.get("uid")) == uid && visiblePost(r)));
    }

    static Map<String, Object> avatar(Map<String, Object> user) {
        String face = text(user.get("avatar"));
        Map<String, Object> avatar = new LinkedHashMap<>();
        avatar.put("avatar_big", face);
        avatar.put("avatar_middle", face);
        avatar.put("avatar_small", face);
        avatar.put("avatar_original", face);
        return avatar;
    }

    /** The head wear or card background the user wears (table head_wears: id, kind, name, img, ...), or null. */
    static Map<String, Object> worn(Store store, Map<String, Object> user, String column) {
        long id = num(user.get(column));
        if (id <= 0) {
            return null;
        }
        Map<String, Object> wear = store.get("head_wears", id);
        return wear == null ? null : wearView(wear);
    }

    static Map<String, Object> wearView(Map<String, Object> wear) {
        Map<String, Object> item = new LinkedHashMap<>();
        for (String key : new String[]{"id", "name", "img", "is_vip", "vip_type", "vip_level_limit", "is_talent"}) {
            item.put(key, key.equals("name") || key.equals("img") ? text(wear.get(key)) : num(wear.get(key)));
        }
        return item;
    }

    /**
     * The user's running membership (VipModule's vip_members) as {type 1 diamond / 2 supreme, level,
     * expire}, or null.
     */
    static Map<String, Object> validVip(Store store, long uid) {
        Map<String, Object> m = store.find("vip_members", "uid", uid);
        return m == null || VipModule.status(m) != 1 ? null : Store.row("type", num(m.get("vip_type")),
                "level", (long) VipModule.level(num(m.get("growth_value"))), "expire", num(m.get("expire_time")));
    }

    /** The user's membership as VipBean reads it (status 1 while valid, 0 for everyone else). */
    static Map<String, Object> vipInfo(Store store, long uid) {
        Map<String, Object> row = validVip(store, uid);
        Map<String, Object> vip = new LinkedHashMap<>();
        vip.put("uid", uid);
        vip.put("current_vip_status", row == null ? 0 : 1);
        vip.put("current_vip_type", row == null ? 0 : num(row.get("type")));
        vip.put("level", row == null ? 0 : num(row.get("level")));
        vip.put("is_valid", row != null);
        vip.put("current_expiration_time", row == null ? 0 : num(row.get("expire")));
        return vip;
    }

    /** The verifications of a user that were passed (table verifications: uid, type, info, phone, status 1). */
    private static void verifications(Store store, long uid, Map<String, Object> item) {
        for (Map<String, Object> v : store.where("verifications", r -> num(r.get("uid")) == uid && num(r.get("status")) == 1)) {
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("info", text(v.get("info")));
            info.put("phone", text(v.get("phone")));
            String type = text(v.get("type"));
            item.putIfAbsent("certInfo", text(v.get("info")));
            item.put("enterprise".equals(type) ? "enterprise_v" : "interest".equals(type) ? "interest_v" : "identity_v", info);
        }
    }

    /**
     * A user as UserInfoBean (and ModelUser) read it, seen by viewer: profile, avatar sizes, level,
     * counts, follow state both ways, blacklist state, head wear, membership, verifications.
     */
    static Map<String, Object> userInfo(Store store, Map<String, Object> user, long viewer) {
        long uid = num(user.get("uid"));
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("uid", uid);
        item.put("uname", text(user.get("uname")));
        item.put("intro", text(user.get("intro")));
        item.put("location", text(user.get("location")));
        item.put("sex", num(user.get("sex")));
        item.put("avatar", avatar(user));
        item.put("avatar_big", text(user.get("avatar")));
        item.put("userface", text(user.get("avatar")));
        item.put("user_group", list(user.get("user_group")));
        item.put("user_group_ids", text(user.get("user_group_ids")));
        int following = followingCount(store, uid);
        int followers = followerCount(store, uid);
        List<Map<String, Object>> posts = postsOf(store, uid);
        long digg = 0;
        for (Map<String, Object> post : posts) {
            digg += num(post.get("digg_count"));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("following_count", following);
        data.put("follower_count", followers);
        data.put("weibo_count", posts.size());
        item.put("user_data", data);
        item.put("following_count", following);
        item.put("follower_count", followers);
        item.put("digg", digg);
        Map<String, Object> state = new LinkedHashMap<>();
        state.put("following", follows(store, viewer, uid) ? 1 : 0);
        state.put("follower", follows(store, uid, viewer) ? 1 : 0);
        item.put("follow_status", state);
        item.put("follow_state", state);
        item.put("is_in_blacklist", blocked(store, viewer, uid) ? "1" : "0");
        item.put("identityID", uid);
        item.put("ctime", num(user.get("ctime")));
        item.put("weiba_customize_ids", text(user.get("weiba_customize_ids")));
        item.putAll(extras(store, user));
        return item;
    }

    /**
     * What User/show adds to a user for the app's current user (ModelUser): level, the head wear
     * and card background worn, the membership, the passed certifications.
     */
    static Map<String, Object> extras(Store store, Map<String, Object> user) {
        long uid = num(user.get("uid"));
        Map<String, Object> item = new LinkedHashMap<>();
        Map<String, Object> level = new LinkedHashMap<>();
        level.put("level", Math.max(1, num(user.get("level"))));
        item.put("level", level);
        Map<String, Object> headwear = worn(store, user, "headwear_id");
        if (headwear != null) {
            item.put("headwear", headwear);
        }
        Map<String, Object> background = worn(store, user, "background_id");
        if (background != null) {
            item.put("background", background);
        }
        item.put("vip_info", vipInfo(store, uid));
        verifications(store, uid, item);
        return item;
    }

    /** A user as the plain user lists read it (ModelUserOld: avatar as one url). */
    static Map<String, Object> listUser(Store store, Map<String, Object> user, long viewer) {
        Map<String, Object> item = userInfo(store, user, viewer);
        item.put("avatar", text(user.get("avatar")));
        return item;
    }

    // ---- posts, goods, topics, circles ----

    /** The text of a post without its markup. */
    static String plain(Object content) {
        return text(content).replaceAll("<[^>]*>", "").trim();
    }

    /** A post row as WeiboBean reads it, seen by viewer. */
    static Map<String, Object> postInfo(Store store, Map<String, Object> post, long viewer) {
        long id = num(post.get("id"));
        long uid = num(post.get("uid"));
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("feed_id", id);
        item.put("post_id", id);
        item.put("sid", id);
        item.put("uid", uid);
        item.put("post_uid", uid);
        item.put("weiba_id", num(post.get("weiba_id")));
        item.put("type", text(post.get("type")).isEmpty() ? "post" : text(post.get("type")));
        item.put("title", text(post.get("title")));
        item.put("content", text(post.get("content")));
        String plain = plain(post.get("content"));
        item.put("short_content", plain.length() > 140 ? plain.substring(0, 140) : plain);
        item.put("ctime", num(post.get("ctime")));
        item.put("publish_time", num(post.get("ctime")));
        item.put("post_time", num(post.get("ctime")));
        item.put("digg_count", num(post.get("digg_count")));
        item.put("comment_count", num(post.get("comment_count")));
        item.put("reply_count", num(post.get("comment_count")));
        item.put("read_count", num(post.get("read_count")));
        item.put("digest", num(post.get("is_digest")));
        item.put("top", num(post.get("is_top")));
        item.put("is_audit", "1");
        item.put("is_digg", store.count("post_diggs", r -> num(r.get("post_id")) == id && num(r.get("uid")) == viewer) > 0 ? 1 : 0);
        item.put("is_favorite", store.count("post_collects", r -> num(r.get("post_id")) == id && num(r.get("uid")) == viewer) > 0 ? 1 : 0);
        item.put("can_comment", 1);
        List<Object> images = new ArrayList<>();
        for (String url : list(post.get("images"))) {
            Map<String, Object> image = new LinkedHashMap<>();
            image.put("attach_id", images.size() + 1);
            for (String size : new String[]{"attach_small", "attach_middle", "attach_big", "attach_origin", "small", "big"}) {
                image.put(size, url);
            }
            Map<String, Object> attach = PostRows.attach(store, post, images.size());
            image.put("attach_origin_width", attach == null ? 0 : num(attach.get("width")));
            image.put("attach_origin_height", attach == null ? 0 : num(attach.get("height")));
            images.add(image);
        }
        item.put("img", images);
        item.put("attach_info", images);
        if (!text(post.get("video")).isEmpty()) {
            Map<String, Object> video = new LinkedHashMap<>();
            video.put("video_id", id);
            video.put("flashvar", text(post.get("video")));
            video.put("flashimg", images.isEmpty() ? "" : list(post.get("images")).get(0));
            item.put("video_info", video);
        }
        Map<String, Object> weiba = num(post.get("weiba_id")) > 0 ? store.get("weibas", num(post.get("weiba_id"))) : null;
        if (weiba != null) {
            item.put("weiba_info", weibaInfo(store, weiba, viewer));
            item.put("from", "来自" + text(weiba.get("name")));
        }
        List<Object> topics = new ArrayList<>();
        for (String topicId : list(post.get("topic_ids"))) {
            Map<String, Object> topic = store.get("topics", num(topicId));
            if (topic != null) {
                topics.add(topicInfo(store, topic, viewer));
            }
        }
        item.put("topic_info", topics);
        Map<String, Object> author = user(store, uid);
        if (author != null) {
            item.put("user_info", userInfo(store, author, viewer));
        }
        return item;
    }

    static boolean onShelf(Map<String, Object> goods) {
        String status = text(goods.get("status"));
        return status.isEmpty() || "on".equals(status) || "1".equals(status);
    }

    /** A goods row as CommonBean reads it. */
    static Map<String, Object> goodsInfo(Store store, Map<String, Object> goods) {
        Map<String, Object> item = new LinkedHashMap<>();
        List<String> images = list(goods.get("images"));
        String price = text(goods.get("price")).isEmpty() ? "0" : text(goods.get("price"));
        item.put("goods_commonid", text(goods.get("id")));
        item.put("goods_id", num(goods.get("id")));
        item.put("goods_name", text(goods.get("title")));
        item.put("store_id", num(goods.get("store_id")));
        item.put("seller_uid", num(goods.get("uid")));
        item.put("cat_id_2", num(goods.get("cat_id")));
        item.put("goods_image", images.isEmpty() ? "" : images.get(0));
        item.put("goods_price_min_format", price);
        item.put("goods_price_max_format", price);
        item.put("goods_coupon_after_price_min_format", MallBuy.couponAfterPrice(store, goods, MallBuy.money(price)));
        item.put("activity_coupon_after_price_format", "0");
        item.put("activity_type", 0);
        item.put("storage", num(goods.get("stock")));
        item.put("goods_state", 1);
        item.put("salenum", num(goods.get("sales")));
        item.put("ctime", num(goods.get("ctime")));
        return item;
    }

    /** A topic row as ModelTopic reads it. */
    static Map<String, Object> topicInfo(Store store, Map<String, Object> topic, long viewer) {
        long id = num(topic.get("id"));
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("topic_id", id);
        item.put("topic_name", text(topic.get("name")));
        item.put("des", text(topic.get("des")).isEmpty() ? text(topic.get("intro")) : text(topic.get("des")));
        item.put("pic_120", text(topic.get("cover")));
        item.put("count", num(topic.get("post_count")));
        item.put("user_count", num(topic.get("follow_count")));
        item.put("view_count", num(topic.get("view_count")));
        item.put("follow", store.count("topic_follows", r -> num(r.get("topic_id")) == id && num(r.get("uid")) == viewer) > 0 ? 1 : 0);
        return item;
    }

    /** A circle row as ModelQuanZi reads it. */
    static Map<String, Object> weibaInfo(Store store, Map<String, Object> weiba, long viewer) {
        long id = num(weiba.get("id"));
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("weiba_id", id);
        item.put("cid", num(weiba.get("cid")));
        item.put("weiba_name", text(weiba.get("name")));
        item.put("weiba_name_short", text(weiba.get("name")));
        item.put("intro", text(weiba.get("intro")));
        item.put("logo_url", text(weiba.get("logo")));
        item.put("logo", text(weiba.get("logo")));
        item.put("follower_count", num(weiba.get("follower_count")));
        item.put("is_follow", store.count("weiba_follows", r -> num(r.get("weiba_id")) == id && num(r.get("uid")) == viewer) > 0 ? 1 : 0);
        return item;
    }
}
