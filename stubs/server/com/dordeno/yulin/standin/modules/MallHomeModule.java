package com.dordeno.yulin.standin.modules;

import static com.dordeno.yulin.standin.modules.MallBuy.lng;
import static com.dordeno.yulin.standin.modules.MallBuy.text;

import com.dordeno.yulin.standin.ApiError;
import com.dordeno.yulin.standin.Call;
import com.dordeno.yulin.standin.Module;
import com.dordeno.yulin.standin.Reply;
import com.dordeno.yulin.standin.StandInServer;
import com.dordeno.yulin.standin.Store;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The mall's front: its home (MallIndex/index, getNavMoreGoods), the category pages
 * (MallIndex/navIndex, MallGoods/nav2, MallIndex/getCategory), search (MallIndex/getKeyword,
 * MallGoods/search, MallStore/getList4Store) and following a store (MallStore/followStore).
 *
 * <p>Tables (this module's): mall_config (one row: search_txt, bg, theme), mall_slides {position
 * (0 the banner, 1 the big entry, 2 the new users' entry, 5 the floating ad), title, image, type,
 * data (where a tap goes, as the app's ads)}, mall_notices {title, url, add_time}, mall_hot_words
 * {word}, mall_searches {uid, keyword, ctime}, store_follows {uid, store_id}. Categories are the
 * shop side's goods_categories {cat_id, title, parent_id (0: first level), content_title (its
 * content category, see ShopGoodsModule.contentId), image} and content_categories {id, title}; a
 * first-level category is a tab of the mall home. The home's seckill and group-buy blocks are the
 * shop side's seckills / seckill_goods and MallExtrasModule's tourdiys / tourdiy_goods; its topics
 * are mall_topics {title, image}.
 */
public class MallHomeModule implements Module {

    private static final int PAGE = 10;

    @Override
    public void register(StandInServer server) {
        server.on("MallIndex/index", this::index);
        server.on("MallIndex/getNavMoreGoods", this::moreGoods);
        server.on("MallIndex/navIndex", this::navIndex);
        server.on("MallGoods/nav2", this::nav2);
        server.on("MallIndex/getCategory", this::categories);
        server.on("MallIndex/getKeyword", this::keywords);
        server.on("MallGoods/search", this::search);
        server.on("MallStore/getList4Store", this::searchStores);
        server.on("MallStore/followStore", this::follow);
        server.on("MallGoods/guessLikeGoods", this::guessLike);
    }

    @Override
    public void seed(StandInServer server, Store store) {
        store.insert("mall_config", Store.row("search_txt", "搜索七彩神仙、水草、过滤器", "bg", "", "theme", 1));
        store.insert("mall_slides", Store.row("position", 0, "title", "新人专享好礼", "image",
                banner(server, "mall/banner_new_user.png", 0x39a1fb), "type", "url",
                "data", server.baseUrl() + "index.php?app=wap&mod=MallWelfare&act=index"));
        store.insert("mall_slides", Store.row("position", 0, "title", "水草造景季", "image",
                banner(server, "mall/banner_aquascape.png", 0x3cb371), "type", "url",
                "data", server.baseUrl() + "index.php?app=wap&mod=MallTopic&act=index"));
        store.insert("mall_notices", Store.row("title", "商城交易须知：请在平台内完成交易", "url",
                server.baseUrl() + "index.php?app=wap&mod=RuleCenter&act=detail&id=71", "add_time", StandInServer.now()));
        for (String word : new String[]{"七彩神仙", "水草", "过滤器", "灯具", "鱼粮"}) {
            store.insert("mall_hot_words", Store.row("word", word));
        }
    }

    /** A plain banner picture of one colour, saved among the server's files; its URL. */
    private static String banner(StandInServer server, String key, int rgb) {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(750, 300, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(new java.awt.Color(rgb));
        g.fillRect(0, 0, 750, 300);
        g.dispose();
        try {
            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(image, "png", png);
            return server.saveFile(key, png.toByteArray());
        } catch (java.io.IOException e) {
            throw new IllegalStateException("cannot save " + key, e);
        }
    }

    // ---- home and categories ----

    private static List<Object> slides(Store store, int position) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> s : store.where("mall_slides", r -> lng(r, "position") == position)) {
            list.add(Store.row("id", lng(s, "id"), "title", text(s, "title"), "image", text(s, "image"),
                    "type", text(s, "type"), "data", text(s, "data")));
        }
        return list;
    }

    private static long catId(Map<String, Object> c) {
        long id = lng(c, "cat_id");
        return id == 0 ? lng(c, "id") : id;
    }

    static Map<String, Object> category(Store store, long catId) {
        Map<String, Object> c = store.find("goods_categories", "cat_id", catId);
        return c == null ? store.get("goods_categories", catId) : c;
    }

    private static List<Map<String, Object>> children(Store store, long parent) {
        return store.where("goods_categories", r -> lng(r, "parent_id") == parent);
    }

    /** The goods on sale in a category (0: all; a first-level one takes its children's too), newest first. */
    private static List<Map<String, Object>> goodsIn(Store store, long catId) {
        List<Map<String, Object>> goods = store.where("goods", g -> MallBuy.onSale(store, g) && inCategory(g, catId));
        MallCouponModule.sort(goods, "");
        return goods;
    }

    /** Whether the goods lies in the category (0: any), directly or under a first-level one. */
    private static boolean inCategory(Map<String, Object> g, long catId) {
        return catId == 0 || lng(g, "cat_id") == catId || lng(g, "cat_id_1") == catId;
    }

    private static List<Object> beans(Store store, List<Map<String, Object>> goods, long page, long uid) {
        List<Object> list = new ArrayList<>();
        int from = (int) ((Math.max(1, page) - 1) * PAGE);
        for (int i = from; i < goods.size() && i < from + PAGE; i++) {
            list.add(MallBuy.commonBean(store, goods.get(i), uid));
        }
        return list;
    }

    private static Map<String, Object> nav(Map<String, Object> c, boolean selected) {
        return Store.row("id", catId(c), "title", text(c, "title"), "image", text(c, "image"), "select", selected);
    }

    /** The mall home: its look, banners, notices, the category tabs, the user's cart count and the first goods. */
    private Object index(Call call) throws ApiError {
        Store store = call.store();
        long uid = call.uid();
        Map<String, Object> config = store.all("mall_config").isEmpty() ? Store.row() : store.all("mall_config").get(0);
        Map<String, Object> d = new LinkedHashMap<>();
        Map<String, Object> look = new LinkedHashMap<>();
        look.put("index_search_txt", text(config, "search_txt"));
        look.put("index_bg_522", text(config, "bg"));
        look.put("index_type_522", lng(config, "theme"));
        d.put("index_config", look);
        d.put("index_search_txt", text(config, "search_txt"));
        d.put("cart_count", uid == 0 ? 0 : store.count("carts", r -> lng(r, "uid") == uid));
        List<Object> navs = new ArrayList<>();
        for (Map<String, Object> c : children(store, 0)) {
            navs.add(Store.row("id", catId(c), "title", text(c, "title"), "image", text(c, "image")));
        }
        d.put("nav_list", navs);
        d.put("slide_lists", slides(store, 0));
        d.put("slide_lists_1", slides(store, 1));
        d.put("slide_lists_2", slides(store, 2));
        d.put("slide_lists_5", slides(store, 5));
        List<Object> notices = new ArrayList<>();
        for (Map<String, Object> n : store.all("mall_notices")) {
            notices.add(Store.row("notice_id", lng(n, "id"), "title", text(n, "title"), "url", text(n, "url"),
                    "add_time", lng(n, "add_time"), "status", 1));
        }
        d.put("notice_lists", notices);
        d.put("goods_lists", beans(store, goodsIn(store, 0), 1, uid));
        d.put("sec_kills", campaign(store, uid, 0, "seckills", "seckill_goods", "seckill_id", "sec_kills_status",
                "seckill_goods_common", "seckill_price_min_format"));
        d.put("tour_diy", campaign(store, uid, 0, "tourdiys", "tourdiy_goods", "tourdiy_id", "tour_diy_status",
                "tourdiy_goods_common", "tourdiy_goods_price_format"));
        List<Object> topics = new ArrayList<>();
        for (Map<String, Object> t : store.all("mall_topics")) {
            topics.add(Store.row("topic_id", lng(t, "id"), "title", text(t, "title"), "main_image", text(t, "image")));
        }
        d.put("topic_lists", topics);
        return d;
    }

    /**
     * Of the campaigns (seckills or tourdiys) not ended that have passed sign-ups (status 0) of goods
     * on sale (of category catId, 0: all), the first to start: its times, status (statusKey: 1 before
     * the start, 2 running) and those goods (listKey) with their lowest campaign price (priceKey,
     * and as a number under priceKey without "_format"); null when there is none.
     */
    private static Map<String, Object> campaign(Store store, long uid, long catId, String campaigns, String signUps, String idKey,
                                                String statusKey, String listKey, String priceKey) {
        long now = StandInServer.now();
        List<Map<String, Object>> open = store.where(campaigns, k -> lng(k, "live_endtime") > now);
        open.sort((a, b) -> Long.compare(lng(a, "live_starttime"), lng(b, "live_starttime")));
        for (Map<String, Object> k : open) {
            List<Object> goods = new ArrayList<>();
            for (Map<String, Object> s : store.where(signUps, r -> lng(r, idKey) == lng(k, "id") && lng(r, "status") == 0)) {
                Map<String, Object> g = MallBuy.goods(store, lng(s, "goods_commonid"));
                BigDecimal min = null;
                for (Object spec : MallBuy.list(s.get("specs"))) {
                    BigDecimal p = MallBuy.money(MallBuy.map(spec).get("price"));
                    min = min == null || p.compareTo(min) < 0 ? p : min;
                }
                if (g != null && MallBuy.onSale(store, g) && min != null && inCategory(g, catId)) {
                    Map<String, Object> common = MallBuy.commonBean(store, g, uid);
                    goods.add(Store.row("id", lng(s, "id"), idKey, lng(k, "id"), "store_id", lng(g, "store_id"),
                            "goods_commonid", lng(g, "id"), priceKey, MallBuy.fmt(min), priceKey.replace("_format", ""), min, "member_num", lng(k, "member_num"),
                            "goods_price_min_format", common.get("goods_price_min_format"), "goods_common", common));
                }
            }
            if (!goods.isEmpty()) {
                long start = lng(k, "live_starttime");
                return Store.row(idKey, lng(k, "id"), "title", text(k, "title"), statusKey, start > now ? 1 : 2,
                        "live_starttime", start, "live_endtime", lng(k, "live_endtime"), "cur_time", now,
                        "surplus_starttime", Math.max(0, start - now),
                        "surplus_endtime", Math.max(0, lng(k, "live_endtime") - now), listKey, goods);
            }
        }
        return null;
    }

    /** The next page of goods: of the home (no nav_id) or of a category tab (nav_id). */
    private Object moreGoods(Call call) throws ApiError {
        Store store = call.store();
        return beans(store, goodsIn(store, call.number("nav_id", 0)), call.number("cur_page", 1), call.uid());
    }

    /**
     * After paying: the coupons the user still holds unused (once each) and goods to look at next,
     * paged.
     */
    private Object guessLike(Call call) throws ApiError {
        Store store = call.store();
        long uid = call.uid();
        List<Object> coupons = new ArrayList<>();
        java.util.Set<Long> seen = new java.util.HashSet<>();
        long now = StandInServer.now();
        for (Map<String, Object> rid : store.where("user_coupons", r -> lng(r, "uid") == uid && lng(r, "status") == 0
                && lng(r, "endtime") >= now)) {
            Map<String, Object> coupon = store.get("coupons", lng(rid, "coupon_id"));
            if (coupon != null && seen.add(lng(rid, "coupon_id"))) {
                coupons.add(MallBuy.couponView(store, coupon, uid));
            }
        }
        long page = call.number("page", 1);
        return Store.row("coupon_list", page <= 1 ? coupons : new ArrayList<>(),
                "goods_list", beans(store, goodsIn(store, 0), page, uid));
    }

    /** A category tab of the mall home: its sub-categories, first goods and its goods' seckill and group-buy. */
    private Object navIndex(Call call) throws ApiError {
        Store store = call.store();
        long nav = call.number("nav_id", 0);
        Map<String, Object> c = category(store, nav);
        if (c == null) {
            throw new ApiError("分类不存在");
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("nav_info", Store.row("id", nav, "title", text(c, "title")));
        List<Object> subs = new ArrayList<>();
        for (Map<String, Object> s : children(store, nav)) {
            subs.add(Store.row("id", catId(s), "title", text(s, "title"), "image", text(s, "image"), "type", "goods_cat"));
        }
        d.put("cat_list", subs);
        d.put("goods_lists", beans(store, goodsIn(store, nav), 1, call.uid()));
        d.put("sec_kills", campaign(store, call.uid(), nav, "seckills", "seckill_goods", "seckill_id", "sec_kills_status",
                "seckill_goods_common", "seckill_price_min_format"));
        d.put("tour_diy", campaign(store, call.uid(), nav, "tourdiys", "tourdiy_goods", "tourdiy_id", "tour_diy_status",
                "tourdiy_goods_common", "tourdiy_goods_price_format"));
        return d;
    }

    /**
     * A second-level category (nav_id) among its siblings (nav2), its own children (nav3) and its
     * goods by keyword, price (price_min, price_max), sort, page.
     */
    private Object nav2(Call call) throws ApiError {
        Store store = call.store();
        long nav = call.number("nav_id", 0);
        Map<String, Object> c = category(store, nav);
        if (c == null) {
            throw new ApiError("分类不存在");
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("nav_info", nav(c, true));
        List<Object> siblings = new ArrayList<>();
        for (Map<String, Object> s : children(store, lng(c, "parent_id"))) {
            siblings.add(nav(s, catId(s) == nav));
        }
        d.put("nav2", siblings);
        List<Object> subs = new ArrayList<>();
        for (Map<String, Object> s : children(store, nav)) {
            subs.add(nav(s, false));
        }
        d.put("nav3", subs);
        List<Map<String, Object>> goods = filtered(call, goodsIn(store, nav));
        d.put("goods", beans(store, goods, call.number("page", 1), call.uid()));
        return d;
    }

    /** Keeps the goods matching keyword, price_min/price_max and goods_type, in the asked sort. */
    private static List<Map<String, Object>> filtered(Call call, List<Map<String, Object>> goods) throws ApiError {
        String keyword = call.param("keyword").trim();
        long min = call.number("price_min", 0);
        long max = call.number("price_max", 0);
        long activity = call.number("goods_type", 0);
        goods.removeIf(g -> {
            BigDecimal price = MallCouponModule.lowestPrice(g);
            return !keyword.isEmpty() && !text(g, "title", "goods_name").contains(keyword)
                    || min > 0 && price.compareTo(BigDecimal.valueOf(min)) < 0
                    || max > 0 && price.compareTo(BigDecimal.valueOf(max)) > 0
                    || activity > 0 && lng(g, "activity_type") != activity;
        });
        MallCouponModule.sort(goods, call.param("sort"));
        return goods;
    }

    /**
     * The content categories and the first-level goods categories (each under its content
     * category, with its second-level ones as child): the category page of the mall.
     */
    private Object categories(Call call) throws ApiError {
        Store store = call.store();
        List<Object> contents = new ArrayList<>();
        for (Map<String, Object> c : store.all("content_categories")) {
            contents.add(Store.row("id", lng(c, "id"), "title", text(c, "title")));
        }
        List<Object> cats = new ArrayList<>();
        for (Map<String, Object> c : children(store, 0)) {
            Map<String, Object> cat = catBean(store, c);
            List<Object> subs = new ArrayList<>();
            for (Map<String, Object> s : children(store, catId(c))) {
                subs.add(catBean(store, s));
            }
            cat.put("child", subs);
            cats.add(cat);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("content_category", contents);
        d.put("goods_category", cats);
        return d;
    }

    private static Map<String, Object> catBean(Store store, Map<String, Object> c) {
        return Store.row("cat_id", catId(c), "cat_title", text(c, "title"), "parent_id", lng(c, "parent_id"),
                "content_category_id", ShopGoodsModule.contentId(store, c), "type", lng(c, "type"),
                "logo_middle", text(c, "image"));
    }

    // ---- search ----

    /** The hot words: the ones set for the mall, then what is searched most. */
    private Object keywords(Call call) throws ApiError {
        Store store = call.store();
        List<String> words = new ArrayList<>();
        for (Map<String, Object> w : store.all("mall_hot_words")) {
            words.add(text(w, "word"));
        }
        Map<String, Long> counts = new LinkedHashMap<>();
        for (Map<String, Object> s : store.all("mall_searches")) {
            counts.merge(text(s, "keyword"), 1L, Long::sum);
        }
        counts.entrySet().stream().sorted((a, b) -> Long.compare(b.getValue(), a.getValue()))
                .map(Map.Entry::getKey).filter(w -> !words.contains(w)).limit(5).forEach(words::add);
        return Store.row("keyword", words);
    }

    /**
     * Goods on sale by keyword (in the name or the description), store, content category,
     * categories, price range and activity, in the asked sort, page by page; the search is
     * counted for the hot words.
     */
    private Object search(Call call) throws ApiError {
        Store store = call.store();
        String keyword = call.param("keyword").trim();
        if (!keyword.isEmpty()) {
            store.insert("mall_searches", Store.row("uid", call.uid(), "keyword", keyword, "ctime", StandInServer.now()));
        }
        long storeId = call.number("store_id", 0);
        long content = call.number("content_category_id", 0);
        long cat1 = call.number("cat_id_1", 0);
        long cat2 = call.number("cat_id_2", 0);
        List<Map<String, Object>> goods = store.where("goods", g -> MallBuy.onSale(store, g)
                && (keyword.isEmpty() || text(g, "title").contains(keyword) || text(g, "body").contains(keyword))
                && (storeId == 0 || lng(g, "store_id") == storeId)
                && (content == 0 || lng(g, "content_category_id") == content)
                && (cat1 == 0 || lng(g, "cat_id_1") == cat1)
                && (cat2 == 0 || lng(g, "cat_id") == cat2));
        goods = filteredNoKeyword(call, goods);
        return beans(store, goods, call.number("page", 1), call.uid());
    }

    private static List<Map<String, Object>> filteredNoKeyword(Call call, List<Map<String, Object>> goods) throws ApiError {
        long min = call.number("price_min", 0);
        long max = call.number("price_max", 0);
        long activity = call.number("goods_type", 0);
        goods.removeIf(g -> {
            BigDecimal price = MallCouponModule.lowestPrice(g);
            return min > 0 && price.compareTo(BigDecimal.valueOf(min)) < 0
                    || max > 0 && price.compareTo(BigDecimal.valueOf(max)) > 0
                    || activity > 0 && lng(g, "activity_type") != activity;
        });
        MallCouponModule.sort(goods, call.param("sort"));
        return goods;
    }

    /** Open stores whose name holds keyword or that sell goods of the categories, with their first goods. */
    private Object searchStores(Call call) throws ApiError {
        Store store = call.store();
        long uid = call.uid();
        String keyword = call.param("keyword").trim();
        long cat1 = call.number("cat_id_1", 0);
        long cat2 = call.number("cat_id_2", 0);
        List<Object> list = new ArrayList<>();
        List<Map<String, Object>> shops = store.where("stores", s -> !s.containsKey("state") || lng(s, "state") == 1);
        shops.sort((a, b) -> Long.compare(lng(b, "id"), lng(a, "id")));
        for (Map<String, Object> s : shops) {
            long id = lng(s, "id");
            List<Map<String, Object>> goods = store.where("goods", g -> lng(g, "store_id") == id && MallBuy.onSale(store, g)
                    && (cat1 == 0 || lng(g, "cat_id_1") == cat1) && (cat2 == 0 || lng(g, "cat_id") == cat2));
            boolean named = !keyword.isEmpty() && MallBuy.storeName(s).contains(keyword);
            boolean sells = !goods.isEmpty() && (keyword.isEmpty() ? cat1 > 0 || cat2 > 0
                    : goods.stream().anyMatch(g -> text(g, "title").contains(keyword)));
            if (named || sells) {
                Map<String, Object> d = MallBrowseModule.storeData(store, id, uid);
                MallCouponModule.sort(goods, "");
                d.put("goods_data", beans(store, goods, 1, uid).subList(0, Math.min(3, goods.size())));
                list.add(d);
            }
        }
        int from = (int) ((Math.max(1, call.number("page", 1)) - 1) * PAGE);
        return from >= list.size() ? new ArrayList<>() : list.subList(from, Math.min(list.size(), from + PAGE));
    }

    /** type 1 follows store_id, 0 stops following it. */
    private Object follow(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        long storeId = call.number("store_id", 0);
        Map<String, Object> shop = MallBuy.store(store, storeId);
        if (shop == null) {
            throw new ApiError("店铺不存在");
        }
        if (lng(shop, "uid") == uid) {
            throw new ApiError("不能关注自己的店铺");
        }
        boolean follows = store.count("store_follows", r -> lng(r, "uid") == uid && lng(r, "store_id") == storeId) > 0;
        if (call.number("type", 1) == 1) {
            if (follows) {
                throw new ApiError("已关注该店铺");
            }
            store.insert("store_follows", Store.row("uid", uid, "store_id", storeId, "ctime", StandInServer.now()));
            return Reply.ok(Store.row("is_follow", 1), "关注成功");
        }
        if (!follows) {
            throw new ApiError("还没有关注该店铺");
        }
        store.delete("store_follows", r -> lng(r, "uid") == uid && lng(r, "store_id") == storeId);
        return Reply.ok(Store.row("is_follow", 0), "已取消关注");
    }
}
