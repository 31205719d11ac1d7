package com.dordeno.yulin.standin.modules;

import static com.dordeno.yulin.standin.modules.ArchiveRows.num;
import static com.dordeno.yulin.standin.modules.ArchiveRows.text;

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
 * The encyclopedia (百科, mod Baike): a page per kind of fish (a "fingerling", tied to the circle of
 * its name), its specials (专辑, topics) grouped under headings, the entries (词条) of each special,
 * likes, the posts users contribute to an entry, the contributors, related goods.
 * <p>
 * Tables: baike_fingerlings {title, weiba_name (its circle, the circles area's weibas), cover,
 * logo, content_category_id (a weiba_categories id)}; baike_topics {fingerling_id, heading, title,
 * info, cover}; baike_entries {topic_id, title, info, content (html), cover, digg_count,
 * view_count, ctime} (the search area serves Baike/searchEntry over them); baike_entry_diggs {entry_id, uid};
 * baike_contributions {entry_id, topic_id, weiba_id, feed_id (a posts row), uid, ctime}. Related
 * goods: the mall's goods on shelf whose title holds the entry's title.
 */
public class BaikeModule implements Module {

    static final int PAGE = 10;

    @Override
    public void register(StandInServer server) {
        server.on("Baike/getFingerlingInfo", this::fingerlingInfo);
        server.on("Baike/getFingerlingList", this::fingerlingList);
        server.on("Baike/getTopicInfo", this::topicInfo);
        server.on("Baike/entryInfo", this::entryInfo);
        server.on("Baike/entryDigg", call -> digg(call, true));
        server.on("Baike/entryUnDigg", call -> digg(call, false));
        server.on("Baike/getProvideUserList", this::contributors);
        server.on("Baike/getProvidePostList", this::contributedPosts);
        server.on("Baike/getProvideGoodsList", this::relatedGoods);
        server.on("Baike/getContributeTopicList", this::contributeTopics);
        server.on("Baike/getContributeEntryList", this::contributeEntries);
        server.on("Baike/contributePost", this::contribute);
    }

    @Override
    public void seed(StandInServer server, Store store) {
        String pics = server.baseUrl() + "files/baike/";
        long now = StandInServer.now();
        long arowana = store.insert("baike_fingerlings", Store.row("title", "龙鱼", "weiba_name", "龙鱼圈",
                "cover", pics + "arowana.jpg", "logo", pics + "arowana-logo.png", "content_category_id", 1L));
        long discus = store.insert("baike_fingerlings", Store.row("title", "七彩神仙", "weiba_name", "七彩神仙圈",
                "cover", pics + "discus.jpg", "logo", pics + "discus-logo.png", "content_category_id", 1L));
        long plants = store.insert("baike_fingerlings", Store.row("title", "水草", "weiba_name", "水草造景圈",
                "cover", pics + "plants.jpg", "logo", pics + "plants-logo.png", "content_category_id", 3L));
        Object[][] topics = {
                {arowana, "饲养知识", "金龙鱼饲养", "从选鱼到发色，金龙鱼饲养要点", new String[][]{
                        {"金龙鱼发色", "金龙鱼的发色与灯光、水质和年龄有关", "<p>金龙鱼一般在三到四岁开始发色，稳定的水质与合适的灯光有助于发色。</p>"},
                        {"龙鱼芯片", "正规渔场出品的龙鱼都植入了芯片", "<p>芯片编号可用于查询龙鱼的出身渔场与证书。</p>"}}},
                {arowana, "疾病防治", "龙鱼常见病", "掉眼、烂鳍、白点病的预防和处理", new String[][]{
                        {"龙鱼掉眼", "掉眼多因长期向下看所致", "<p>缸底放置反光物、让龙鱼向上觅食可以预防掉眼。</p>"},
                        {"白点病", "白点病由小瓜虫引起", "<p>逐步升温到30度并加盐，可以有效治疗白点病。</p>"}}},
                {discus, "饲养知识", "七彩神仙入门", "七彩神仙的水质与喂食", new String[][]{
                        {"七彩神仙水质", "七彩神仙喜欢偏酸的软水", "<p>水温保持在28到30度，pH在6.0到6.8之间。</p>"},
                        {"七彩神仙喂食", "以汉堡和冻血虫为主", "<p>每天喂食两到三次，每次在五分钟内吃完为宜。</p>"}}},
                {plants, "造景", "水草造景基础", "开缸、二氧化碳与光照", new String[][]{
                        {"二氧化碳添加", "二氧化碳是水草生长的关键", "<p>每秒一到两泡，开灯前一小时开启。</p>"},
                        {"水草缸开缸", "开缸前要铺好底床并做好硝化", "<p>开缸第一个月多换水，少放鱼。</p>"}}}};
        for (Object[] t : topics) {
            long topic = store.insert("baike_topics", Store.row("fingerling_id", t[0], "heading", t[1], "title", t[2],
                    "info", t[3], "cover", pics + "topic-" + t[2] + ".jpg"));
            for (String[] e : (String[][]) t[4]) {
                store.insert("baike_entries", Store.row("topic_id", topic, "title", e[0], "info", e[1], "content", e[2],
                        "cover", pics + "entry-" + e[0] + ".jpg", "digg_count", 0L, "view_count", 0L, "ctime", now));
            }
        }
    }

    // ------------------------------------------------------------------ rows

    static Map<String, Object> fingerlingOfCircle(Store store, long weibaId) {
        for (Map<String, Object> f : store.all("baike_fingerlings")) {
            long circle = ArchiveModule.circleNamed(store, f.get("weiba_name"), false);
            if (circle > 0 && circle == weibaId) {
                return f;
            }
        }
        return null;
    }

    static Map<String, Object> topic(Store store, Map<String, Object> t) {
        Map<String, Object> f = store.get("baike_fingerlings", num(t.get("fingerling_id")));
        Map<String, Object> json = Store.row("topic_id", num(t.get("id")), "topic_title", t.get("title"),
                "topic_info", text(t.get("info")), "topic_cover_url", text(t.get("cover")), "topic_post_id", 0,
                "mall_topic_id", 0);
        json.put("weiba_id", f == null ? 0 : ArchiveModule.circleNamed(store, f.get("weiba_name"), false));
        json.put("weiba_name", f == null ? "" : text(f.get("title")) + "百科");
        return json;
    }

    static Map<String, Object> entry(Map<String, Object> e) {
        return Store.row("entry_id", num(e.get("id")), "topic_id", num(e.get("topic_id")), "entry_title", e.get("title"),
                "entry_info", text(e.get("info")), "entry_cover_url", text(e.get("cover")),
                "digg_count", num(e.get("digg_count")), "ctime", num(e.get("ctime")), "mtime", num(e.get("ctime")));
    }

    static Map<String, Object> entryOf(Call call, String param) throws ApiError {
        Map<String, Object> e = call.store().get("baike_entries", call.number(param, 0));
        if (e == null) {
            throw new ApiError("词条不存在");
        }
        return e;
    }

    /** The contributions to an entry (type 2) or to the entries of a topic (type 1), newest first. */
    static List<Map<String, Object>> contributions(Store store, long rowId, long type) {
        return ArchiveRows.newestFirst(store.where("baike_contributions", c -> type == 1
                ? num(c.get("topic_id")) == rowId : num(c.get("entry_id")) == rowId));
    }

    /** Contributions whose post is still shown, each as {id, post_info, user_info}. */
    static List<Object> contributedPosts(Store store, List<Map<String, Object>> rows, long viewer) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> c : rows) {
            Map<String, Object> p = store.get("posts", num(c.get("feed_id")));
            if (p != null && ArchiveRows.shown(p)) {
                list.add(Store.row("id", num(c.get("id")), "post_info", ArchiveRows.post(store, p, viewer),
                        "user_info", ArchiveRows.user(store, num(p.get("uid")))));
            }
        }
        return list;
    }

    /** The distinct contributors of rows, the latest first, as {id, user_info}. */
    static List<Object> contributorsOf(Store store, List<Map<String, Object>> rows, long viewer) {
        List<Object> list = new ArrayList<>();
        List<Long> seen = new ArrayList<>();
        for (Map<String, Object> c : rows) {
            long uid = num(c.get("uid"));
            if (!seen.contains(uid)) {
                seen.add(uid);
                list.add(Store.row("id", num(c.get("id")), "user_info", ArchiveRows.user(store, uid, viewer)));
            }
        }
        return list;
    }

    /** The mall's goods on shelf whose title holds the entry's title, as CommonBean. */
    static List<Map<String, Object>> relatedGoodsRows(Store store, Map<String, Object> entry) {
        String title = text(entry.get("title"));
        return ArchiveRows.newestFirst(store.where("goods", g -> PeopleViews.onShelf(g) && !title.isEmpty()
                && text(g.get("title")).contains(title)));
    }

    static Map<String, Object> goods(Map<String, Object> g) {
        double min = 0;
        if (g.get("specs") instanceof List && !((List<?>) g.get("specs")).isEmpty()) {
            min = Double.MAX_VALUE;
            for (Object s : (List<?>) g.get("specs")) {
                min = Math.min(min, Double.parseDouble(text(((Map<?, ?>) s).get("price")).isEmpty() ? "0" : text(((Map<?, ?>) s).get("price"))));
            }
        } else if (!text(g.get("price")).isEmpty()) {
            min = Double.parseDouble(text(g.get("price")));
        }
        Object images = g.get("images");
        String image = images instanceof List && !((List<?>) images).isEmpty() ? text(((List<?>) images).get(0)) : "";
        return Store.row("goods_commonid", text(g.get("id")), "goods_name", text(g.get("title")), "goods_image", image,
                "store_id", num(g.get("store_id")), "goods_price_min", min, "goods_price_min_format", String.format("%.2f", min));
    }

    // ------------------------------------------------------------------ acts

    /**
     * Baike/getFingerlingInfo (weiba_id, latitude, longitude): the fish's page - its specials under
     * their headings and the approved stores of its circle nearest first (the first fish for a
     * circle without a page).
     */
    private Object fingerlingInfo(Call call) throws ApiError {
        Store store = call.store();
        Map<String, Object> f = fingerlingOfCircle(store, call.number("weiba_id", 0));
        if (f == null) {
            List<Map<String, Object>> all = store.all("baike_fingerlings");
            if (all.isEmpty()) {
                throw new ApiError("暂无百科");
            }
            f = all.get(0);
        }
        long fid = num(f.get("id"));
        Map<String, List<Object>> headings = new LinkedHashMap<>();
        for (Map<String, Object> t : store.where("baike_topics", t -> num(t.get("fingerling_id")) == fid)) {
            headings.computeIfAbsent(text(t.get("heading")), k -> new ArrayList<>()).add(topic(store, t));
        }
        List<Object> cats = new ArrayList<>();
        for (Map.Entry<String, List<Object>> h : headings.entrySet()) {
            cats.add(Store.row("title", h.getKey(), "topic_list", h.getValue()));
        }
        long circle = ArchiveModule.circleNamed(store, f.get("weiba_name"), false);
        Map<String, Object> json = fingerling(store, f);
        json.put("baike_cat_list", cats);
        json.put("baike_cat_tag", String.join(",", headings.keySet()));
        json.put("brand_store", PhysicalStoreModule.nearby(call, s -> circle > 0 && PhysicalStoreModule.servesCircle(store, s, circle), 1, 5));
        return json;
    }

    static Map<String, Object> fingerling(Store store, Map<String, Object> f) {
        return Store.row("fl_title", f.get("title"), "fl_cover_url", text(f.get("cover")), "logo_url", text(f.get("logo")),
                "weiba_id", ArchiveModule.circleNamed(store, f.get("weiba_name"), false),
                "content_category_id", num(f.get("content_category_id")), "ctime", 0, "mtime", 0);
    }

    /** Baike/getFingerlingList (content_category_id, 0 = all): the fish kinds and the categories. */
    private Object fingerlingList(Call call) throws ApiError {
        Store store = call.store();
        long category = call.number("content_category_id", 0);
        List<Object> categories = new ArrayList<>();
        for (Map<String, Object> c : store.all("weiba_categories")) {
            categories.add(Store.row("id", num(c.get("id")), "title", c.get("title"), "name", c.get("title")));
        }
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> f : store.where("baike_fingerlings", f -> category == 0
                || num(f.get("content_category_id")) == category)) {
            list.add(fingerling(store, f));
        }
        return Store.row("content_category", categories, "fingerling_list", list);
    }

    /** Baike/getTopicInfo (topic_id): a special, its entries, the posts contributed to them and who wrote them. */
    private Object topicInfo(Call call) throws ApiError {
        Store store = call.store();
        Map<String, Object> t = store.get("baike_topics", call.number("topic_id", 0));
        if (t == null) {
            throw new ApiError("专辑不存在");
        }
        long id = num(t.get("id"));
        Map<String, Object> json = topic(store, t);
        List<Object> entries = new ArrayList<>();
        for (Map<String, Object> e : store.where("baike_entries", e -> num(e.get("topic_id")) == id)) {
            entries.add(entry(e));
        }
        json.put("entry_list", entries);
        List<Map<String, Object>> rows = contributions(store, id, 1);
        json.put("post_list", ArchiveRows.page(contributedPosts(store, rows, call.uid()), 1, 3));
        json.put("user_list", contributorsOf(store, rows, call.uid()));
        return json;
    }

    /** Baike/entryInfo (entry_id): an entry, counted as read once more. */
    private Object entryInfo(Call call) throws ApiError {
        Store store = call.store();
        Map<String, Object> e = entryOf(call, "entry_id");
        long id = num(e.get("id"));
        long viewer = call.uid();
        long views = store.increment("baike_entries", id, "view_count", 1);
        Map<String, Object> json = entry(e);
        json.put("entry_content", text(e.get("content")));
        json.put("view_count", views);
        json.put("is_digg", store.count("baike_entry_diggs", d -> num(d.get("entry_id")) == id && num(d.get("uid")) == viewer) > 0 ? 1 : 0);
        Map<String, Object> t = store.get("baike_topics", num(e.get("topic_id")));
        if (t != null) {
            Map<String, Object> topic = topic(store, t);
            json.put("breadcrumb", t.get("title"));
            json.put("weiba_id", topic.get("weiba_id"));
            json.put("weiba_name", topic.get("weiba_name"));
        }
        List<Map<String, Object>> rows = contributions(store, id, 2);
        List<Object> posts = contributedPosts(store, rows, viewer);
        json.put("post_count", posts.size());
        json.put("post_list", ArchiveRows.page(posts, 1, 3));
        List<Object> users = contributorsOf(store, rows, call.uid());
        json.put("user_count", users.size());
        json.put("user_list", users);
        List<Map<String, Object>> goods = relatedGoodsRows(store, e);
        json.put("goods_count", goods.size());
        List<Object> goodsList = new ArrayList<>();
        for (Map<String, Object> g : ArchiveRows.page(goods, 1, 4)) {
            goodsList.add(goods(g));
        }
        json.put("goods_list", goodsList);
        json.put("course_count", CourseModule.entryCourseRows(store, e).size());
        json.put("mall_topic_id", 0);
        return json;
    }

    /** Baike/entryDigg|entryUnDigg (entry_id): like an entry, or take the like back. */
    private Object digg(Call call, boolean like) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        long id = num(entryOf(call, "entry_id").get("id"));
        boolean liked = store.count("baike_entry_diggs", d -> num(d.get("entry_id")) == id && num(d.get("uid")) == uid) > 0;
        if (like == liked) {
            throw new ApiError(like ? "已经赞过了" : "还没有赞过");
        }
        if (like) {
            store.insert("baike_entry_diggs", Store.row("entry_id", id, "uid", uid, "ctime", StandInServer.now()));
        } else {
            store.delete("baike_entry_diggs", d -> num(d.get("entry_id")) == id && num(d.get("uid")) == uid);
        }
        long count = store.increment("baike_entries", id, "digg_count", like ? 1 : -1);
        return Reply.ok(Store.row("digg_count", count), like ? "点赞成功" : "已取消赞");
    }

    /** Baike/getProvideUserList (row_id, type, max_id): the contributors, 20 a page. */
    private Object contributors(Call call) throws ApiError {
        List<Map<String, Object>> rows = ArchiveRows.below(contributions(call.store(), call.number("row_id", 0),
                call.number("type", 2)), call.number("max_id", 0), Integer.MAX_VALUE);
        return ArchiveRows.page(contributorsOf(call.store(), rows, call.uid()), 1, 20);
    }

    /** Baike/getProvidePostList (row_id, type, page): the contributed posts, 10 a page. */
    private Object contributedPosts(Call call) throws ApiError {
        List<Map<String, Object>> rows = contributions(call.store(), call.number("row_id", 0), call.number("type", 2));
        return ArchiveRows.page(contributedPosts(call.store(), rows, call.uid()), call.number("page", 1), PAGE);
    }

    /** Baike/getProvideGoodsList (row_id = entry, max_id): the related goods, 10 a page. */
    private Object relatedGoods(Call call) throws ApiError {
        Store store = call.store();
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> g : ArchiveRows.below(relatedGoodsRows(store, entryOf(call, "row_id")),
                call.number("max_id", 0), PAGE)) {
            list.add(Store.row("id", num(g.get("id")), "goods_info", goods(g)));
        }
        return list;
    }

    /** Baike/getContributeTopicList (weiba_id): the specials of the circle's fish. */
    private Object contributeTopics(Call call) throws ApiError {
        Store store = call.store();
        Map<String, Object> f = fingerlingOfCircle(store, call.number("weiba_id", 0));
        if (f == null) {
            throw new ApiError("该圈子还没有百科专辑");
        }
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> t : store.where("baike_topics", t -> num(t.get("fingerling_id")) == num(f.get("id")))) {
            list.add(topic(store, t));
        }
        return list;
    }

    /** Baike/getContributeEntryList (topic_id, feed_id): the special's entries, marked when the post is in them. */
    private Object contributeEntries(Call call) throws ApiError {
        Store store = call.store();
        long topic = call.number("topic_id", 0);
        long feed = call.number("feed_id", 0);
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> e : store.where("baike_entries", e -> num(e.get("topic_id")) == topic)) {
            long id = num(e.get("id"));
            Map<String, Object> json = entry(e);
            json.put("is_contribute", store.count("baike_contributions", c -> num(c.get("entry_id")) == id
                    && num(c.get("feed_id")) == feed) > 0 ? 1 : 0);
            list.add(json);
        }
        return list;
    }

    /** Baike/contributePost (weiba_id, feed_id, entry_id): one's own post becomes an experience post of the entry. */
    private Object contribute(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        Map<String, Object> p = store.get("posts", call.number("feed_id", 0));
        if (p == null || !ArchiveRows.shown(p)) {
            throw new ApiError("帖子不存在");
        }
        if (num(p.get("uid")) != uid) {
            throw new ApiError("只能投稿自己的帖子");
        }
        Map<String, Object> e = entryOf(call, "entry_id");
        long entryId = num(e.get("id"));
        long feed = num(p.get("id"));
        if (store.count("baike_contributions", c -> num(c.get("entry_id")) == entryId && num(c.get("feed_id")) == feed) > 0) {
            throw new ApiError("该帖子已投稿到这个词条");
        }
        store.insert("baike_contributions", Store.row("entry_id", entryId, "topic_id", num(e.get("topic_id")),
                "weiba_id", call.number("weiba_id", 0), "feed_id", feed, "uid", uid, "ctime", StandInServer.now()));
        return Reply.ok(entry(e), "投稿成功");
    }
}
