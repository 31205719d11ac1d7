package com.dordeno.yulin.standin.modules;

import com.dordeno.yulin.standin.ApiError;
import com.dordeno.yulin.standin.Call;
import com.dordeno.yulin.standin.Module;
import com.dordeno.yulin.standin.Reply;
import com.dordeno.yulin.standin.StandInServer;
import com.dordeno.yulin.standin.Store;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * The home feed (tab 首页 of ActivityHome): following (WeiboIndex/friendsTimeline, with the
 * "loadnew" check behind the red dot), latest (WeiboIndex/newTimeline), discover, the recommended
 * home (Index/index with its icon grid, banners, headlines, brand wall and column tabs, whose urls point at
 * WeiboIndex/recommendTimeline and WeiboIndex/digestTimeline), the image and video swipe lists,
 * in-feed ads (Advert/getOtherAdvert, Weibo/getAdPost), shielding an author (User/addShieldUser),
 * the moderators' recommend pool and bad posts. The circles chosen as home tabs are served by
 * CirclesModule (Weiba/getNewUserSubscribe, setUserSubscribe, intoWeiba).
 * Reads the shared posts, users, follows and weibas; owns shields, home_icons, home_slides,
 * home_columns.
 */
public class FeedModule implements Module {

    /** Advert positions of the feeds: 2 the home lists, 3 a circle's lists. */
    static final int POSITION_HOME = 2;

    @Override
    public void register(StandInServer server) {
        server.on("WeiboIndex/friendsTimeline", this::friendsTimeline);
        server.on("WeiboIndex/newTimeline", this::newTimeline);
        server.on("WeiboIndex/recommendTimeline", call -> list(call, ranked(call, p -> true), "page"));
        server.on("WeiboIndex/digestTimeline", call -> list(call,
                PostRows.visible(call.store(), call.uid()).stream().filter(p -> Store.asLong(p.get("is_digest")) == 1)
                        .collect(java.util.stream.Collectors.toList()), "page"));
        server.on("WeiboIndex/discover", call -> discover(call, p -> true));
        server.on("WeiboIndex/discoverImageTimeLine", call -> list(call, ranked(call, FeedModule::hasImages), "max_id"));
        server.on("WeiboIndex/videoDiscoverTimeLine", call -> list(call, ranked(call, FeedModule::hasVideo), "max_id"));
        server.on("WeibaIndex/recommendImageTimeLine", call -> list(call, ranked(call, FeedModule::hasImages), "max_id"));
        server.on("WeibaIndex/videoTimeLine", call -> list(call, ranked(call, FeedModule::hasVideo), "max_id"));
        server.on("Index/index", this::index);
        server.on("Index/getRecommendBrandWeiba", call -> brands(call.store()));
        server.on("Advert/getOtherAdvert", this::otherAdvert);
        server.on("Weibo/getAdPost", this::adPost);
        server.on("User/addShieldUser", this::addShieldUser);
        server.on("Weibo/addRecommendPool", call -> moderate(call, "is_recommend_pool", "已加入推荐池"));
        server.on("Weibo/addBadPost", call -> moderate(call, "is_bad_post", "已标记为违规"));
    }

    @Override
    public void seed(StandInServer server, Store store) {
        String api = server.baseUrl() + "index.php?app=api&api_version=7";
        store.insert("home_columns", Store.row("title", "推荐", "type", "recommend_list", "sort", 1, "is_default", 1,
                "url", api + "&mod=WeiboIndex&act=recommendTimeline"));
        store.insert("home_columns", Store.row("title", "精华", "type", "post_list", "sort", 2, "is_default", 0,
                "url", api + "&mod=WeiboIndex&act=digestTimeline"));
        String icons = server.baseUrl() + "files/icons/";
        store.insert("home_icons", Store.row("title", "找圈子", "image", icons + "weiba.png", "type", "weiba", "data", "1", "sort", 1));
        store.insert("home_icons", Store.row("title", "品牌馆", "image", icons + "brand.png", "type", "brand", "data", "4", "sort", 2));
        store.insert("home_icons", Store.row("title", "直播", "image", icons + "live.png", "type", "select_live", "data", "", "sort", 3));
        store.insert("home_icons", Store.row("title", "商城", "image", icons + "mall.png", "type", "select_neighbor", "data", "", "sort", 4));
        store.insert("home_slides", Store.row("title", "水族节", "image", server.baseUrl() + "files/slides/1.png", "type", "url",
                "data", server.baseUrl() + "files/slides/1.html", "sort", 1));
        long now = StandInServer.now();
        long plan = store.insert("advert_plans", Store.row("plan_title", "鱼粮上新", "rule_type", 2,
                "position_type", POSITION_HOME, "refresh_type", 0, "weight_num", 10, "attach_type", 1,
                "start_time", now - 86400, "end_time", now + 30L * 86400, "city_name", "全国",
                "target_type", "url", "target_param", server.baseUrl() + "files/ads/feed.html", "is_show_once", 0,
                "is_suspend", 0, "status", 1, "plan_uid", 1));
        String image = server.baseUrl() + "files/ads/feed-" + plan + ".png";
        store.insert("advert_ideas", Store.row("plan_id", plan, "idea_title", "新款鱼粮八折", "attach_type", 1,
                "attach_id", 0, "video_id", 0, "is_ad_tips", 1, "status", 1, "is_del", 0, "display_total", 0,
                "click_total", 0, "play_complete_total", 0, "ctime", now,
                "attach_info", Store.row("attach_id", 0, "attach_url", image, "attach_middle", image,
                        "attach_small", image, "width", 750, "height", 436)));
    }

    // ------------------------------------------------------------------ lists

    static boolean hasImages(Map<String, Object> post) {
        Object images = post.get("images");
        return images instanceof List ? !((List<?>) images).isEmpty() : images != null && !"".equals(images);
    }

    static boolean hasVideo(Map<String, Object> post) {
        return post.get("video") != null && !"".equals(post.get("video"));
    }

    private static int count(Call call) throws ApiError {
        return (int) Math.max(1, Math.min(50, call.number("count", 20)));
    }

    /** The visible posts of the filter, hottest first. */
    private static List<Map<String, Object>> ranked(Call call, Predicate<Map<String, Object>> filter) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : PostRows.visible(call.store(), call.uid())) {
            if (filter.test(p)) {
                out.add(p);
            }
        }
        out.sort(Comparator.comparingLong(PostRows::hotIndex).reversed());
        return out;
    }

    /** A page of sorted posts as a plain array: by page number ("page") or after the post max_id. */
    private static Object list(Call call, List<Map<String, Object>> sorted, String paging) throws ApiError {
        List<Map<String, Object>> page = "page".equals(paging)
                ? PostRows.page(sorted, call.number("page", 1), count(call))
                : PostRows.pageAfter(sorted, call.number("max_id", 0), count(call));
        return PostRows.cards(call.store(), page, call.uid());
    }

    /** Discover: hottest first, paged by the hot index of the last post shown. */
    private Object discover(Call call, Predicate<Map<String, Object>> filter) throws ApiError {
        long maxHot = call.number("max_hot_index", 0);
        List<Map<String, Object>> page = new ArrayList<>();
        for (Map<String, Object> p : ranked(call, filter)) {
            if ((maxHot == 0 || PostRows.hotIndex(p) < maxHot) && page.size() < count(call)) {
                page.add(p);
            }
        }
        return PostRows.cards(call.store(), page, call.uid());
    }

    /** Posts of the users I follow, newest first; "loadnew" only asks whether any is newer than max_id. */
    private Object friendsTimeline(Call call) throws ApiError {
        long me = call.uid();
        if (me == 0) {
            return new ArrayList<>();
        }
        Set<Long> followed = PostRows.followed(call.store(), me);
        List<Map<String, Object>> posts = new ArrayList<>();
        for (Map<String, Object> p : PostRows.visible(call.store(), me)) {
            if (followed.contains(Store.asLong(p.get("uid"))) && typeFits(call, p)) {
                posts.add(p);
            }
        }
        long maxId = call.number("max_id", 0);
        if ("loadnew".equals(call.param("type"))) {
            int fresh = 0;
            for (Map<String, Object> p : posts) {
                if (PostRows.id(p) > maxId) {
                    fresh++;
                }
            }
            if (fresh == 0) {
                throw new ApiError("暂无新动态");
            }
            return Store.row("new_count", fresh);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("feed_list", PostRows.cards(call.store(), PostRows.pageAfter(posts, maxId, count(call)), me));
        data.put("user_list", maxId == 0 && followed.isEmpty() ? suggestedUsers(call.store(), me) : new ArrayList<>());
        return data;
    }

    /** A user who follows nobody yet is shown the most active authors to follow. */
    private static List<Map<String, Object>> suggestedUsers(Store store, long me) {
        Map<Long, Integer> postsBy = new LinkedHashMap<>();
        for (Map<String, Object> p : PostRows.visible(store, me)) {
            long uid = Store.asLong(p.get("uid"));
            if (uid != me) {
                postsBy.merge(uid, 1, Integer::sum);
            }
        }
        List<Long> uids = new ArrayList<>(postsBy.keySet());
        uids.sort(Comparator.comparing((Long u) -> postsBy.get(u)).reversed());
        List<Map<String, Object>> out = new ArrayList<>();
        for (Long uid : uids.subList(0, Math.min(5, uids.size()))) {
            out.add(PostRows.user(store, uid, me));
        }
        return out;
    }

    /** is_image / is_video ask for the posts with pictures / a video only. */
    private static boolean typeFits(Call call, Map<String, Object> p) {
        return (!"1".equals(call.param("is_image")) || hasImages(p)) && (!"1".equals(call.param("is_video")) || hasVideo(p));
    }

    /** Every visible post, newest first (data.feed_list). */
    private Object newTimeline(Call call) throws ApiError {
        List<Map<String, Object>> posts = new ArrayList<>();
        for (Map<String, Object> p : PostRows.visible(call.store(), call.uid())) {
            if (typeFits(call, p)) {
                posts.add(p);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("feed_list", PostRows.cards(call.store(), PostRows.pageAfter(posts, call.number("max_id", 0), count(call)), call.uid()));
        return data;
    }

    // ------------------------------------------------------------------ recommended home

    private static List<Map<String, Object>> sorted(Store store, String table) {
        List<Map<String, Object>> rows = store.all(table);
        rows.sort(Comparator.comparingLong(r -> Store.asLong(r.get("sort"))));
        return rows;
    }

    private static Map<String, Object> ads(Map<String, Object> row) {
        return Store.row("id", PostRows.id(row), "title", row.get("title"), "image", row.get("image"),
                "type", row.get("type"), "data", row.get("data"));
    }

    private static List<Map<String, Object>> brands(Store store) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> w : store.where("weibas", r -> Store.asLong(r.get("cid")) == 3)) {
            out.add(PostRows.weiba(store, PostRows.id(w)));
        }
        return out;
    }

    /** The home page: icons, banners, brand wall, the column tabs and the first page of the chosen column. */
    private Object index(Call call) throws ApiError {
        Store store = call.store();
        Map<String, Object> data = new LinkedHashMap<>();
        List<Map<String, Object>> icons = new ArrayList<>();
        for (Map<String, Object> icon : sorted(store, "home_icons")) {
            icons.add(ads(icon));
        }
        List<Map<String, Object>> slides = new ArrayList<>();
        for (Map<String, Object> slide : sorted(store, "home_slides")) {
            slides.add(ads(slide));
        }
        data.put("icon_info", icons);
        data.put("slide_info", slides);
        data.put("recommend_slide_info", slides);
        List<Map<String, Object>> brands = brands(store);
        data.put("recommend_brand_weiba", brands.isEmpty() ? brands : new ArrayList<>(brands.subList(0, 1)));
        List<Map<String, Object>> columns = new ArrayList<>();
        Map<String, Object> on = null;
        long asked = Math.max(0, call.number("column_id", 0));
        for (Map<String, Object> c : sorted(store, "home_columns")) {
            // The default column is column 0: the one a first request (column_id 0) asks for.
            long columnId = Store.asLong(c.get("is_default")) == 1 ? 0 : PostRows.id(c);
            Map<String, Object> column = Store.row("id", columnId, "title", c.get("title"), "desc", "",
                    "icon", "", "type", c.get("type"), "url", c.get("url"));
            columns.add(column);
            if (asked == columnId) {
                on = column;
            }
        }
        if (on == null && !columns.isEmpty()) {
            on = columns.get(0);
        }
        data.put("column_info", columns);
        data.put("column_on", on);
        Map<String, Object> columnData = new LinkedHashMap<>();
        if (on != null) {
            boolean digest = "post_list".equals(on.get("type"));
            List<Map<String, Object>> first = ranked(call, p -> !digest || Store.asLong(p.get("is_digest")) == 1);
            List<Map<String, Object>> cards = PostRows.cards(store, PostRows.page(first, 1, 20), call.uid());
            columnData.put(digest ? "post_list" : "recommend_list", cards);
        }
        data.put("column_data", columnData);
        // 鱼林头条: the newest of the headlines (the official circle's posts).
        data.put("toutiao_info", CirclesModule.headlines(call, CirclesModule.APP_HEADLINE_WEIBA, 0, 5));
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", 1);
        body.put("msg", "");
        body.put("data", data);
        // Whether the app shows live (its entries on the my page, circles and wallet): while the
        // home offers it among its icons. The app reads it beside data.
        body.put("is_show", icons.stream().anyMatch(i -> "select_live".equals(i.get("type"))) ? 1 : 0);
        return Reply.raw(body);
    }

    // ------------------------------------------------------------------ ads

    /** A running ad plan of the position (2 home lists, 3 a circle) for the city, with its live ideas. */
    private Object otherAdvert(Call call) throws ApiError {
        long position = call.number("position", POSITION_HOME);
        String city = call.param("city_name", "全国");
        long now = StandInServer.now();
        Store store = call.store();
        for (Map<String, Object> plan : store.where("advert_plans", p -> Store.asLong(p.get("position_type")) == position
                && Store.asLong(p.get("status")) == 1 && Store.asLong(p.get("is_suspend")) == 0
                && Store.asLong(p.get("start_time")) <= now && Store.asLong(p.get("end_time")) > now
                && ("全国".equals(p.get("city_name")) || city.equals(p.get("city_name"))))) {
            long planId = PostRows.id(plan);
            List<Map<String, Object>> ideas = new ArrayList<>();
            for (Map<String, Object> idea : store.where("advert_ideas", i -> Store.asLong(i.get("plan_id")) == planId
                    && Store.asLong(i.get("status")) == 1 && Store.asLong(i.get("is_del")) == 0)) {
                Map<String, Object> o = new LinkedHashMap<>(idea);
                o.put("idea_id", o.remove("id"));
                o.put("position_type", position);
                ideas.add(o);
            }
            if (ideas.isEmpty()) {
                continue;
            }
            Map<String, Object> out = new LinkedHashMap<>(plan);
            out.remove("id");
            out.put("plan_id", planId);
            out.put("idea_num", ideas.size());
            out.put("plan_ideas", ideas);
            return out;
        }
        throw new ApiError("暂无广告");
    }

    /** The next ad post (is_ad) after the ad post max_id, newest first. */
    private Object adPost(Call call) throws ApiError {
        List<Map<String, Object>> ads = new ArrayList<>();
        long weibaId = call.number("weiba_id", 0);
        for (Map<String, Object> p : PostRows.visible(call.store(), call.uid())) {
            if (Store.asLong(p.get("is_ad")) == 1 && (weibaId == 0 || Store.asLong(p.get("weiba_id")) == weibaId)) {
                ads.add(p);
            }
        }
        List<Map<String, Object>> next = PostRows.pageAfter(ads, call.number("max_id", 0), 1);
        if (next.isEmpty()) {
            throw new ApiError("暂无广告帖");
        }
        return PostRows.card(call.store(), next.get(0), call.uid());
    }

    // ------------------------------------------------------------------ card actions

    /** Stops showing the posts of user fid to me. */
    private Object addShieldUser(Call call) throws ApiError {
        long me = call.requireUid();
        long fid = call.number("fid", 0);
        if (call.store().find("users", "uid", fid) == null) {
            throw new ApiError("用户不存在");
        }
        if (fid == me) {
            throw new ApiError("不能屏蔽自己");
        }
        if (call.store().count("shields", r -> Store.asLong(r.get("uid")) == me && Store.asLong(r.get("shield_uid")) == fid) == 0) {
            call.store().insert("shields", Store.row("uid", me, "shield_uid", fid, "ctime", StandInServer.now()));
        }
        return Reply.ok(Store.row("shield_uid", fid), "屏蔽成功");
    }

    /** A moderator puts a post in the recommend pool or marks it bad (hidden from everyone but its author). */
    private Object moderate(Call call, String flag, String done) throws ApiError {
        long me = call.requireUid();
        if (!PostRows.isModerator(call.store(), me)) {
            throw new ApiError("没有权限");
        }
        Map<String, Object> post = PostRows.livePost(call.store(), call.number("feed_id", 0));
        long id = PostRows.id(post);
        if ("is_recommend_pool".equals(flag)) {
            call.store().increment("posts", id, "recommend_num", 1);
        }
        call.store().update("posts", id, Store.row(flag, 1));
        return Reply.ok(Store.row("feed_id", id), done);
    }
}
