package com.dordeno.yulin.standin.modules;

import static com.dordeno.yulin.standin.modules.ShopData.id;
import static com.dordeno.yulin.standin.modules.ShopData.money;
import static com.dordeno.yulin.standin.modules.ShopData.num;
import static com.dordeno.yulin.standin.modules.ShopData.text;

import com.dordeno.yulin.standin.ApiError;
import com.dordeno.yulin.standin.Call;
import com.dordeno.yulin.standin.Module;
import com.dordeno.yulin.standin.Reply;
import com.dordeno.yulin.standin.StandInServer;
import com.dordeno.yulin.standin.Store;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A shop's goods and freight templates: the categories a seller may list in
 * (MallGoods/getCategory, MallAuctionGoods/checkCategoryBond: the store bond must reach the
 * category's), the seller's goods by state (MallStore/goodsList), adding and editing them with
 * specs, pictures and a video (MallStore/addGoods, MallStore/editGoods, MallGoods/editGoods,
 * MallGoods/oss_img_call_back, oss_video_call_back), on and off the shelf (MallGoods/goodsState),
 * deleting (MallGoods/delGoods), and the freight templates (MallFreight/*). Tables: see {@link ShopData}.
 * <p>
 * Review: the stand-in has no reviewers, so a goods is checked against the rules when it is
 * submitted: one that breaks them is refused with the reason; one that passes is approved at once
 * and waits off the shelf until its seller puts it on sale.
 */
public class ShopGoodsModule implements Module {

    /** Pictures a goods needs besides its cover. */
    public static final int MIN_PICTURES = 1;

    @Override
    public void register(StandInServer server) {
        server.on("MallGoods/getCategory", this::category);
        server.on("MallAuctionGoods/checkCategoryBond", this::checkCategoryBond);
        server.on("MallStore/goodsList", this::goodsList);
        server.on("MallStore/addGoods", this::addGoods);
        server.on("MallStore/editGoods", this::editGoods);
        server.on("MallGoods/editGoods", call -> detail(call, call.number("goods_id", 0)));
        server.on("MallGoods/goodsState", this::goodsState);
        server.on("MallGoods/delGoods", this::delGoods);
        server.on("MallGoods/oss_img_call_back", this::imageCallback);
        server.on("MallGoods/oss_video_call_back", this::videoCallback);
        server.on("MallFreight/getList4Store", call -> freightList(call, false));
        server.on("MallFreight/getList4Goods", call -> freightList(call, true));
        server.on("MallFreight/postForm", this::freightForm);
        server.on("MallFreight/addSubmit", call -> saveFreight(call, 0));
        server.on("MallFreight/editSubmit", call -> saveFreight(call, call.number("freight_id", 0)));
        server.on("MallFreight/del", this::deleteFreight);
    }

    /** The categories, the platform's freight template and goods of the two seeded shops (ShopModule's seed). */
    static void seed(StandInServer server, Store store, long store1, long store2) {
        // The content categories are StartModule's (the kinds of fish-keeping); a goods category names
        // its kind by title. id, title, parent, kind, type (2: enterprise stores only), bond
        Object[][] cats = {
                {10, "热带鱼", 0, "淡水鱼", 1, 0}, {101, "灯科鱼", 10, "淡水鱼", 1, 0}, {102, "七彩神仙", 10, "淡水鱼", 1, 500},
                {11, "冷水鱼", 0, "锦鲤金鱼", 1, 0}, {111, "金鱼", 11, "锦鲤金鱼", 1, 0},
                {20, "水草", 0, "水草造景", 1, 0}, {201, "前景草", 20, "水草造景", 1, 0}, {202, "有茎草", 20, "水草造景", 1, 0},
                {30, "过滤设备", 0, "淡水鱼", 1, 0}, {301, "过滤桶", 30, "淡水鱼", 1, 0}, {302, "大型过滤系统", 30, "淡水鱼", 2, 2000},
                {40, "龙鱼", 0, "龙鱼", 1, 0}, {401, "红龙", 40, "龙鱼", 1, 3000}};
        for (Object[] c : cats) {
            store.insert("goods_categories", Store.row("cat_id", c[0], "title", c[1], "parent_id", c[2],
                    "content_title", c[3], "type", c[4], "bond", ((Integer) c[5]).doubleValue()));
        }
        long platform = store.insert("freight_templates", Store.row("store_id", 0, "title", "全国包邮", "is_2pay", 0,
                "num", "1", "price", 0.0, "add_num", "1", "add_price", 0.0, "sub_list", new ArrayList<>(),
                "dateline", StandInServer.now()));
        seedGoods(server, store, store1, 2, "迷你矮珍珠 前景草 一盒", 201, 20, platform,
                new Object[][]{{"一盒", 18.0, 50}, {"三盒", 48.0, 20}});
        seedGoods(server, store, store1, 2, "红宝石灯鱼 10条装", 101, 10, platform, new Object[][]{{"", 35.0, 100}});
        seedGoods(server, store, store2, 3, "蓝松石七彩神仙 5cm", 102, 10, platform,
                new Object[][]{{"5cm", 120.0, 10}, {"8cm", 260.0, 5}});
    }

    private static void seedGoods(StandInServer server, Store store, long storeId, long uid, String title, long cat,
                                  long parent, long freight, Object[][] specs) {
        List<Object> list = new ArrayList<>();
        long stock = 0;
        double min = Double.MAX_VALUE;
        long goodsId = store.insert("goods", Store.row("store_id", storeId, "uid", uid));
        for (Object[] s : specs) {
            long specId = store.insert("goods_specs", Store.row("goods_id", goodsId));
            list.add(Store.row("spec_id", specId, "name", s[0], "price", s[1], "vip_price", 0.0, "stock",
                    ((Integer) s[2]).longValue(), "limitation", 0L));
            stock += (Integer) s[2];
            min = Math.min(min, (Double) s[1]);
        }
        List<Object> images = new ArrayList<>();
        images.add(server.baseUrl() + "files/goods/" + goodsId + "/1.jpg");
        images.add(server.baseUrl() + "files/goods/" + goodsId + "/2.jpg");
        store.update("goods", goodsId, Store.row("title", title, "cat_id", cat, "cat_id_1", parent,
                "price", min, "stock", stock, "specs", list, "images", images,
                "image_ids", new ArrayList<>(), "body", title, "body_images", new ArrayList<>(images),
                "body_image_ids", new ArrayList<>(), "freight_id", freight, "is_vip", 0, "is_negotiate_price", 0,
                "status", 1, "verify", 1, "salenum", 0, "ctime", StandInServer.now(), "etime", StandInServer.now()));
    }

    // ---- categories ----

    /** The id of the content category (StartModule's "content_categories") a goods category belongs to; 0 when none. */
    static long contentId(Store store, Map<String, Object> cat) {
        Map<String, Object> kind = cat == null ? null : store.find("content_categories", "title", cat.get("content_title"));
        return kind == null ? 0 : id(kind);
    }

    private static Map<String, Object> catBean(Store store, Map<String, Object> c) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("cat_id", Store.asLong(c.get("cat_id")));
        d.put("cat_title", text(c.get("title")));
        d.put("parent_id", Store.asLong(c.get("parent_id")));
        d.put("content_category_id", contentId(store, c));
        d.put("type", Store.asLong(c.get("type")));
        return d;
    }

    /**
     * MallGoods/getCategory: {content_category: [{id, title}], goods_category: [the first-level
     * categories, each with the categories goods are listed in as child], use_category: [those the
     * caller's store already lists in]}.
     */
    private Object category(Call call) throws ApiError {
        Store store = call.store();
        List<Object> contents = new ArrayList<>();
        for (Map<String, Object> c : store.all("content_categories")) {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("id", id(c));
            d.put("title", text(c.get("title")));
            contents.add(d);
        }
        // The first level (with its content category) holding its categories as "child".
        List<Object> parents = new ArrayList<>();
        for (Map<String, Object> p : store.where("goods_categories", c -> Store.asLong(c.get("parent_id")) == 0)) {
            Map<String, Object> bean = catBean(store, p);
            List<Object> children = new ArrayList<>();
            for (Map<String, Object> c : store.where("goods_categories",
                    c -> Store.asLong(c.get("parent_id")) == Store.asLong(p.get("cat_id")))) {
                children.add(catBean(store, c));
            }
            bean.put("child", children);
            parents.add(bean);
        }
        List<Object> used = new ArrayList<>();
        Map<String, Object> shop = ShopData.storeOfUid(store, call.uid());
        if (shop != null) {
            Set<Long> seen = new HashSet<>();
            for (Map<String, Object> g : ShopData.newestFirst(store.where("goods",
                    g -> Store.asLong(g.get("store_id")) == id(shop) && Store.asLong(g.get("deleted")) == 0))) {
                Map<String, Object> c = store.find("goods_categories", "cat_id", g.get("cat_id"));
                if (c != null && seen.add(Store.asLong(c.get("cat_id")))) {
                    used.add(catBean(store, c));
                }
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("content_category", contents);
        data.put("goods_category", parents);
        data.put("use_category", used);
        return data;
    }

    /** A leaf category by id; an error when there is none. */
    private static Map<String, Object> leaf(Store store, long catId) throws ApiError {
        Map<String, Object> c = store.find("goods_categories", "cat_id", catId);
        if (c == null || Store.asLong(c.get("parent_id")) <= 0) {
            throw new ApiError("请选择商品分类");
        }
        return c;
    }

    /**
     * The rules of listing in a category: enterprise-only categories refuse personal stores, and
     * the store bond must reach the category's bond (refused with {store_bond, category_bond}).
     */
    private static void checkCategory(Map<String, Object> shop, Map<String, Object> cat) throws ApiError {
        if (Store.asLong(cat.get("type")) == 2 && Store.asLong(shop.get("store_type")) != 2) {
            throw new ApiError("所选类目仅限企业店铺使用");
        }
    }

    private static Object bondShortage(Map<String, Object> shop, Map<String, Object> cat) {
        if (num(shop.get("store_bond")) >= num(cat.get("bond"))) {
            return null;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("store_bond", money(shop.get("store_bond")));
        data.put("category_bond", money(cat.get("bond")));
        return Reply.of(0, "保证金不足", data);
    }

    /** MallAuctionGoods/checkCategoryBond: may the caller's store list in cat_id_2? */
    private Object checkCategoryBond(Call call) throws ApiError {
        Map<String, Object> shop = ShopData.requireStore(call);
        Map<String, Object> cat = leaf(call.store(), call.number("cat_id_2", 0));
        checkCategory(shop, cat);
        Object shortage = bondShortage(shop, cat);
        return shortage != null ? shortage : Reply.ok(null, "");
    }

    // ---- the seller's goods ----

    /**
     * MallStore/goodsList: the caller's goods of one tab: type 1 on sale, 2 off the shelf, none:
     * under review or refused; filtered by title and cat_id, in the order asked (newest first by
     * default), 10 a page; with the categories used and the orders offered.
     */
    private Object goodsList(Call call) throws ApiError {
        Map<String, Object> shop = ShopData.requireStore(call);
        Store store = call.store();
        long sid = id(shop);
        long type = call.number("type", 0);
        String title = call.param("title").trim();
        long catId = call.number("cat_id", 0);
        List<Map<String, Object>> rows = ShopData.newestFirst(store.where("goods", g -> {
            if (Store.asLong(g.get("store_id")) != sid || Store.asLong(g.get("deleted")) == 1) {
                return false;
            }
            long verify = Store.asLong(g.get("verify"));
            long status = ShopData.status(g);
            boolean tab = type == 1 ? verify == 1 && status == 1 : type == 2 ? verify == 1 && status == 0 : verify != 1;
            return tab && (title.isEmpty() || text(g.get("title")).contains(title))
                    && (catId <= 0 || Store.asLong(g.get("cat_id")) == catId);
        }));
        String order = call.param("order");
        if ("price_asc".equals(order)) {
            rows.sort((a, b) -> Double.compare(num(a.get("price")), num(b.get("price"))));
        } else if ("price_desc".equals(order)) {
            rows.sort((a, b) -> Double.compare(num(b.get("price")), num(a.get("price"))));
        } else if ("sales".equals(order)) {
            rows.sort((a, b) -> Long.compare(Store.asLong(b.get("salenum")), Store.asLong(a.get("salenum"))));
        } else if ("stock".equals(order)) {
            rows.sort((a, b) -> Long.compare(Store.asLong(a.get("stock")), Store.asLong(b.get("stock"))));
        }
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> g : ShopData.page(rows, call.number("page", 1), 10)) {
            items.add(ShopData.goodsItem(store, g));
        }
        List<Object> cats = new ArrayList<>();
        Set<Long> seen = new HashSet<>();
        for (Map<String, Object> g : store.where("goods", g -> Store.asLong(g.get("store_id")) == sid
                && Store.asLong(g.get("deleted")) == 0)) {
            Map<String, Object> c = store.find("goods_categories", "cat_id", g.get("cat_id"));
            if (c != null && seen.add(Store.asLong(c.get("cat_id")))) {
                cats.add(catBean(store, c));
            }
        }
        List<Object> orders = new ArrayList<>();
        String[][] kinds = {{"new", "最新发布"}, {"sales", "销量优先"}, {"price_asc", "价格从低到高"},
                {"price_desc", "价格从高到低"}, {"stock", "库存从少到多"}};
        for (String[] k : kinds) {
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("type", k[0]);
            o.put("title", k[1]);
            orders.add(o);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("goods_list", items);
        data.put("category", cats);
        data.put("order_type", orders);
        return data;
    }

    /** MallStore/addGoods: a new goods of the caller's store, checked (review) at once. */
    private Object addGoods(Call call) throws ApiError {
        Map<String, Object> shop = ShopData.requireStore(call);
        Store store = call.store();
        if (Store.asLong(shop.get("store_type")) == 1) {
            long sid = id(shop);
            if (store.count("goods", g -> Store.asLong(g.get("store_id")) == sid && Store.asLong(g.get("deleted")) == 0)
                    >= ShopModule.PERSONAL_GOODS_LIMIT) {
                throw new ApiError("已达到当前店铺类型（个人）的商品数上限");
            }
        }
        Map<String, Object> values = readGoods(call, shop, new ArrayList<>());
        if (values.containsKey("#refused")) {
            return values.get("#refused");
        }
        values.put("store_id", id(shop));
        values.put("uid", shop.get("uid"));
        values.put("status", 0);
        values.put("verify", 1);
        values.put("salenum", 0);
        values.put("ctime", StandInServer.now());
        long goodsId = store.insert("goods", values);
        List<Object> specs = new ArrayList<>();
        for (Map<String, Object> s : ShopData.specs(values)) {
            s.put("spec_id", store.insert("goods_specs", Store.row("goods_id", goodsId)));
            specs.add(s);
        }
        store.update("goods", goodsId, Store.row("specs", specs));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("goods_commonid", goodsId);
        return Reply.ok(data, "添加成功，商品已通过审核，可在已下架中上架");
    }

    /**
     * MallStore/editGoods: with action=ok saves the goods common_id (specs keep their ids by
     * goods_id[i]; a new row gets a new spec); otherwise the goods for the edit form.
     */
    private Object editGoods(Call call) throws ApiError {
        long goodsId = call.number("common_id", 0);
        if (!"ok".equals(call.param("action"))) {
            return detail(call, goodsId);
        }
        Map<String, Object> shop = ShopData.requireStore(call);
        Store store = call.store();
        Map<String, Object> goods = ShopData.ownGoods(call, shop, goodsId);
        List<Map<String, Object>> old = ShopData.specs(goods);
        Map<String, Object> values = readGoods(call, shop, old);
        if (values.containsKey("#refused")) {
            return values.get("#refused");
        }
        List<Object> specs = new ArrayList<>();
        for (Map<String, Object> s : ShopData.specs(values)) {
            if (Store.asLong(s.get("spec_id")) <= 0) {
                s.put("spec_id", store.insert("goods_specs", Store.row("goods_id", goodsId)));
            }
            specs.add(s);
        }
        values.put("specs", specs);
        values.put("verify", 1);
        values.put("verify_remark", "");
        values.put("etime", StandInServer.now());
        store.update("goods", goodsId, values);
        return Reply.ok(null, "编辑成功");
    }

    /**
     * The goods fields of an add or edit form, checked: category (and the bond it needs), title,
     * pictures, freight template, and specs (each with a price above 0 and a stock; names when
     * several). A bond shortage comes back under "#refused" (the reply with the two amounts).
     */
    private Map<String, Object> readGoods(Call call, Map<String, Object> shop, List<Map<String, Object>> oldSpecs)
            throws ApiError {
        Store store = call.store();
        long uid = Store.asLong(shop.get("uid"));
        Map<String, Object> cat = leaf(store, call.number("cat_id_2", 0));
        checkCategory(shop, cat);
        Object shortage = bondShortage(shop, cat);
        if (shortage != null) {
            Map<String, Object> refused = new LinkedHashMap<>();
            refused.put("#refused", shortage);
            return refused;
        }
        String title = call.param("goods_name").trim();
        if (title.isEmpty()) {
            throw new ApiError("请填写商品标题");
        }
        if (title.length() > 60) {
            throw new ApiError("商品标题不能超过60个字");
        }
        long cover = call.number("goods_image", 0);
        List<Long> pictures = ShopData.ids(call.param("goods_attach_ids"));
        List<Long> bodyPictures = ShopData.ids(call.param("goods_body_attach_ids"));
        if (cover <= 0 || pictures.size() < MIN_PICTURES) {
            throw new ApiError("您上传图片数量不足");
        }
        if (bodyPictures.isEmpty()) {
            throw new ApiError("您还没有上传商品详情图片");
        }
        List<Object> images = new ArrayList<>();
        List<Object> imageIds = new ArrayList<>();
        List<Long> all = new ArrayList<>();
        all.add(cover);
        all.addAll(pictures);
        for (long attach : all) {
            images.add(ownAttach(store, uid, attach, "image").get("url"));
            imageIds.add(attach);
        }
        List<Object> bodyImages = new ArrayList<>();
        for (long attach : bodyPictures) {
            bodyImages.add(ownAttach(store, uid, attach, "image").get("url"));
        }
        Object video = null;
        long videoId = call.number("goods_video", 0);
        if (videoId > 0) {
            Map<String, Object> v = ownAttach(store, uid, videoId, "video");
            video = Store.row("video_id", videoId, "url", v.get("url"), "cover", v.get("cover"));
        }
        long freightId = call.number("freight_id", 0);
        Map<String, Object> freight = store.get("freight_templates", freightId);
        if (freight == null || (Store.asLong(freight.get("store_id")) != 0 && Store.asLong(freight.get("store_id")) != id(shop))) {
            throw new ApiError("您还没有设置运费");
        }
        boolean vip = call.number("is_vip", 0) == 1;
        List<Map<String, Object>> specs = new ArrayList<>();
        if (call.params().containsKey("price[0]")) {
            Set<String> names = new HashSet<>();
            for (int i = 0; call.params().containsKey("price[" + i + "]"); i++) {
                String name = call.param("tag[" + i + "]").trim();
                if (name.isEmpty()) {
                    throw new ApiError("请填写规格名称");
                }
                if (!names.add(name)) {
                    throw new ApiError("规格名称重复：" + name);
                }
                long keep = 0;
                String goodsIdOfRow = call.param("goods_id[" + i + "]").trim();
                for (Map<String, Object> s : oldSpecs) {
                    if (!goodsIdOfRow.isEmpty() && text(Store.asLong(s.get("spec_id"))).equals(goodsIdOfRow)) {
                        keep = Store.asLong(s.get("spec_id"));
                    }
                }
                specs.add(spec(keep, name, call.param("price[" + i + "]"), call.param("vip_price[" + i + "]"),
                        call.param("storage[" + i + "]"), call.param("limitation[" + i + "]"), vip));
            }
        } else {
            long keep = oldSpecs.size() == 1 ? Store.asLong(oldSpecs.get(0).get("spec_id")) : 0;
            specs.add(spec(keep, "", call.param("goods_price"), call.param("goods_vip_price"), call.param("storage"),
                    call.param("limitation"), vip));
        }
        double min = Double.MAX_VALUE;
        long stock = 0;
        for (Map<String, Object> s : specs) {
            min = Math.min(min, num(s.get("price")));
            stock += Store.asLong(s.get("stock"));
        }
        Map<String, Object> values = new LinkedHashMap<>();
        values.put("title", title);
        values.put("cat_id", Store.asLong(cat.get("cat_id")));
        values.put("cat_id_1", Store.asLong(cat.get("parent_id")));
        values.put("price", min);
        values.put("stock", stock);
        values.put("specs", new ArrayList<Object>(specs));
        values.put("images", images);
        values.put("image_ids", imageIds);
        values.put("body", call.param("goods_body"));
        values.put("body_images", bodyImages);
        values.put("body_image_ids", new ArrayList<Object>(bodyPictures));
        values.put("video", video);
        values.put("freight_id", freightId);
        values.put("is_vip", vip ? 1 : 0);
        values.put("is_negotiate_price", call.number("is_negotiate_price", 0) == 1 ? 1 : 0);
        return values;
    }

    /** One spec: a price above 0 is required (a goods without a price is refused). */
    private static Map<String, Object> spec(long specId, String name, String price, String vipPrice, String storage,
                                            String limitation, boolean vip) throws ApiError {
        if (price.trim().isEmpty()) {
            throw new ApiError("请填写商品价格");
        }
        double p = ShopData.price(price, "商品价格");
        if (p <= 0) {
            throw new ApiError("商品价格必须大于0");
        }
        if (storage.trim().isEmpty()) {
            throw new ApiError("请填写商品库存");
        }
        long stock = ShopData.whole(storage, "商品库存");
        double vp = 0;
        if (vip) {
            vp = vipPrice.trim().isEmpty() ? 0 : ShopData.price(vipPrice, "会员价");
            if (vp <= 0 || vp > p) {
                throw new ApiError("会员价须大于0且不高于售价");
            }
        }
        long limit = limitation.trim().isEmpty() ? 0 : ShopData.whole(limitation, "限购数量");
        return Store.row("spec_id", specId, "name", name, "price", p, "vip_price", vp, "stock", stock, "limitation", limit);
    }

    private static Map<String, Object> ownAttach(Store store, long uid, long attachId, String kind) throws ApiError {
        Map<String, Object> a = store.get("mall_attachments", attachId);
        if (a == null || Store.asLong(a.get("uid")) != uid || !kind.equals(a.get("kind"))) {
            throw new ApiError("video".equals(kind) ? "视频不存在" : "图片不存在");
        }
        return a;
    }

    /** A goods of the caller's store for the edit form (ModelCommodityDetailNew). */
    private Object detail(Call call, long goodsId) throws ApiError {
        Map<String, Object> shop = ShopData.requireStore(call);
        Store store = call.store();
        Map<String, Object> g = ShopData.ownGoods(call, shop, goodsId);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("goods_commonid", goodsId);
        d.put("goods_name", text(g.get("title")));
        d.put("store_id", Store.asLong(g.get("store_id")));
        d.put("cat_id_1", Store.asLong(g.get("cat_id_1")));
        d.put("cat_id_2", Store.asLong(g.get("cat_id")));
        d.put("content_category_id", contentId(store, store.find("goods_categories", "cat_id", g.get("cat_id"))));
        Map<String, Object> cat = store.find("goods_categories", "cat_id", g.get("cat_id"));
        Map<String, Object> parent = store.find("goods_categories", "cat_id", g.get("cat_id_1"));
        d.put("cat_name_1", parent == null ? "" : text(parent.get("title")));
        d.put("cat_name_2", cat == null ? "" : text(cat.get("title")));
        d.put("goods_body", text(g.get("body")));
        List<Object> ids = ShopData.list(g.get("image_ids"));
        List<Object> images = ShopData.list(g.get("images"));
        List<Object> attachInfo = new ArrayList<>();
        for (int i = 0; i < images.size(); i++) {
            Map<String, Object> a = i < ids.size() ? ShopData.attach(store, Store.asLong(ids.get(i)))
                    : Store.row("attach_id", 0, "attach_url", images.get(i));
            if (i == 0) {
                d.put("goods_image_info", a);
                d.put("goods_image", images.get(0));
            } else {
                attachInfo.add(a);
            }
        }
        d.put("attachInfo", attachInfo);
        List<Object> body = new ArrayList<>();
        for (Object id : ShopData.list(g.get("body_image_ids"))) {
            body.add(ShopData.attach(store, Store.asLong(id)));
        }
        d.put("bodyAttach", body);
        videoInfo(g, d);
        long freightId = Store.asLong(g.get("freight_id"));
        Map<String, Object> freight = store.get("freight_templates", freightId);
        d.put("freight_id", freightId);
        d.put("freight_name", freight == null ? "" : text(freight.get("title")));
        d.put("is_vip", Store.asLong(g.get("is_vip")));
        d.put("is_negotiate_price", Store.asLong(g.get("is_negotiate_price")));
        d.put("goods_state", ShopData.status(g));
        d.put("goods_verify", Store.asLong(g.get("verify")));
        List<Map<String, Object>> specs = ShopData.specs(g);
        d.put("have_tag", specs.size() > 1);
        List<Object> tags = new ArrayList<>();
        for (Map<String, Object> s : specs) {
            tags.add(tag(s, goodsId));
        }
        d.put("tag_arr", tags);
        if (!specs.isEmpty()) {
            d.put("goods_data", tag(specs.get(0), goodsId));
            d.put("goods_price_format", money(g.get("price")));
        }
        d.put("storage", Store.asLong(g.get("stock")));
        return d;
    }

    /** A goods' video, when it has one, as the app's videoInfo of a goods' detail (d). */
    static void videoInfo(Map<String, Object> g, Map<String, Object> d) {
        Object video = g.get("video");
        if (video instanceof Map) {
            Map<?, ?> v = (Map<?, ?>) video;
            d.put("videoInfo", Store.row("video_id", Store.asLong(v.get("video_id")), "flashurl", v.get("url"),
                    "flashimg", v.get("cover")));
        }
    }

    /** A spec as the app's TagArrBean (goods_price in cents). */
    private static Map<String, Object> tag(Map<String, Object> s, long goodsId) {
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("goods_id", text(Store.asLong(s.get("spec_id"))));
        t.put("goods_commonid", goodsId);
        t.put("goods_tag", text(s.get("name")));
        t.put("tag_name", text(s.get("name")));
        t.put("goods_price", Math.round(num(s.get("price")) * 100));
        t.put("goods_price_format", money(s.get("price")));
        t.put("goods_vip_price_format", money(s.get("vip_price")));
        t.put("storage", Store.asLong(s.get("stock")));
        t.put("limitation", Store.asLong(s.get("limitation")));
        return t;
    }

    /** MallGoods/goodsState: goodsstate online (on the shelf: approved and in stock) or offline. */
    private Object goodsState(Call call) throws ApiError {
        Map<String, Object> shop = ShopData.requireStore(call);
        Store store = call.store();
        Map<String, Object> g = ShopData.ownGoods(call, shop, call.number("goods_id", 0));
        String state = call.param("goodsstate");
        if ("online".equals(state)) {
            if (Store.asLong(g.get("verify")) != 1) {
                throw new ApiError("商品未通过审核，不能上架");
            }
            if (Store.asLong(g.get("stock")) <= 0) {
                throw new ApiError("商品库存不足，不能上架");
            }
            Map<String, Object> cat = leaf(store, Store.asLong(g.get("cat_id")));
            if (bondShortage(shop, cat) != null) {
                throw new ApiError("保证金不足，该类目需保证金" + money(cat.get("bond")) + "元");
            }
            store.update("goods", id(g), Store.row("status", 1, "etime", StandInServer.now()));
            return Reply.ok(null, "上架成功");
        }
        if ("offline".equals(state)) {
            store.update("goods", id(g), Store.row("status", 0, "etime", StandInServer.now()));
            return Reply.ok(null, "下架成功");
        }
        throw new ApiError("操作不正确");
    }

    /** MallGoods/delGoods: deletes a goods that is not on sale. */
    private Object delGoods(Call call) throws ApiError {
        Map<String, Object> shop = ShopData.requireStore(call);
        Map<String, Object> g = ShopData.ownGoods(call, shop, call.number("goods_id", 0));
        if (ShopData.status(g) == 1 && Store.asLong(g.get("verify")) == 1) {
            throw new ApiError("请先下架商品");
        }
        call.store().update("goods", id(g), Store.row("deleted", 1, "status", 0, "etime", StandInServer.now()));
        return Reply.ok(null, "删除成功");
    }

    /**
     * MallGoods/oss_img_call_back: a picture the app put into the object store (save_path +
     * save_name); it must be there. {attach_id} at the top level, as text.
     */
    private Object imageCallback(Call call) throws ApiError {
        long uid = call.requireUid();
        String key = call.param("save_path") + call.param("save_name");
        String url = objectUrl(call, key);
        long attach = call.store().insert("mall_attachments", Store.row("uid", uid, "kind", "image", "url", url,
                "width", call.number("width", 0), "height", call.number("height", 0),
                "name", call.param("origin_name"), "ctime", StandInServer.now()));
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", 1);
        body.put("msg", "上传成功");
        body.put("attach_id", String.valueOf(attach));
        return Reply.raw(body);
    }

    /** MallGoods/oss_video_call_back: a video and its cover in the object store; {video_id} as text. */
    private Object videoCallback(Call call) throws ApiError {
        long uid = call.requireUid();
        String url = objectUrl(call, call.param("video_path"));
        String cover = objectUrl(call, call.param("image_path"));
        long attach = call.store().insert("mall_attachments", Store.row("uid", uid, "kind", "video", "url", url,
                "cover", cover, "duration", call.number("duration", 0), "width", call.number("width", 0),
                "height", call.number("height", 0), "ctime", StandInServer.now()));
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", 1);
        body.put("msg", "上传成功");
        body.put("video_id", String.valueOf(attach));
        return Reply.raw(body);
    }

    /** The URL of an object the app put into the stand-in object store; an error when it is not there. */
    private static String objectUrl(Call call, String objectKey) throws ApiError {
        // The object keys of Oss/get_config (PostingModule) start with the store's path "oss/".
        String key = objectKey.startsWith("oss/") ? objectKey.substring(4) : objectKey;
        if (key.isEmpty() || key.contains("..")) {
            throw new ApiError("文件不存在");
        }
        java.io.File file = new java.io.File(System.getProperty("java.io.tmpdir"), "yulin-standin-files/" + key);
        if (!file.isFile()) {
            throw new ApiError("文件不存在");
        }
        return call.server().baseUrl() + "files/" + key;
    }

    // ---- freight templates ----

    /** A template row as the app's FreightTemplateBean. */
    private static Map<String, Object> freightBean(Store store, Map<String, Object> t) {
        Map<String, Object> d = new LinkedHashMap<>();
        long fid = id(t);
        d.put("freight_id", fid);
        d.put("store_id", Store.asLong(t.get("store_id")));
        d.put("title", text(t.get("title")));
        d.put("is_2pay", Store.asLong(t.get("is_2pay")));
        d.put("num", text(t.get("num")));
        d.put("price", money(t.get("price")));
        d.put("price_format", money(t.get("price")));
        d.put("add_num", text(t.get("add_num")));
        d.put("add_price", money(t.get("add_price")));
        d.put("add_price_format", money(t.get("add_price")));
        d.put("dateline", Store.asLong(t.get("dateline")));
        d.put("count_goods", store.count("goods", g -> Store.asLong(g.get("freight_id")) == fid
                && Store.asLong(g.get("deleted")) == 0));
        List<Object> subs = new ArrayList<>();
        for (Object o : ShopData.list(t.get("sub_list"))) {
            Map<?, ?> s = (Map<?, ?>) o;
            Map<String, Object> sub = new LinkedHashMap<>();
            sub.put("sub_id", Store.asLong(s.get("sub_id")));
            sub.put("freight_id", fid);
            sub.put("is_2pay", Store.asLong(s.get("is_2pay")));
            sub.put("num", text(s.get("num")));
            sub.put("price", money(s.get("price")));
            sub.put("price_format", money(s.get("price")));
            sub.put("add_num", text(s.get("add_num")));
            sub.put("add_price", money(s.get("add_price")));
            sub.put("add_price_format", money(s.get("add_price")));
            sub.put("area_ids", text(s.get("area_ids")));
            sub.put("area_names", text(s.get("area_names")));
            sub.put("area_ids_format", new ArrayList<>(List.of(text(s.get("area_ids")).split(","))));
            subs.add(sub);
        }
        d.put("sub_list", subs);
        return d;
    }

    /** getList4Store: the store's templates, newest first; getList4Goods: the platform's first, then the store's. */
    private Object freightList(Call call, boolean withPlatform) throws ApiError {
        Map<String, Object> shop = ShopData.requireStore(call);
        Store store = call.store();
        List<Object> list = new ArrayList<>();
        if (withPlatform) {
            for (Map<String, Object> t : store.where("freight_templates", t -> Store.asLong(t.get("store_id")) == 0)) {
                list.add(freightBean(store, t));
            }
        }
        for (Map<String, Object> t : ShopData.newestFirst(store.where("freight_templates",
                t -> Store.asLong(t.get("store_id")) == id(shop)))) {
            list.add(freightBean(store, t));
        }
        return list;
    }

    private static Map<String, Object> ownFreight(Call call, Map<String, Object> shop, long freightId) throws ApiError {
        Map<String, Object> t = call.store().get("freight_templates", freightId);
        if (t == null || Store.asLong(t.get("store_id")) != id(shop)) {
            throw new ApiError("运费模板不存在");
        }
        return t;
    }

    /** MallFreight/postForm: a template of the caller's store for the edit form. */
    private Object freightForm(Call call) throws ApiError {
        Map<String, Object> shop = ShopData.requireStore(call);
        return freightBean(call.store(), ownFreight(call, shop, call.number("freight_id", 0)));
    }

    /**
     * addSubmit / editSubmit: title and other_json, a JSON array of rules {num, is_2pay, price,
     * add_num, add_price, area_ids}: the first is the default rule, each other one the price for
     * its areas. Counts are whole numbers from 1 (unless paid on delivery); prices from 0.
     */
    private Object saveFreight(Call call, long freightId) throws ApiError {
        Map<String, Object> shop = ShopData.requireStore(call);
        Store store = call.store();
        String title = call.param("title").trim();
        if (title.isEmpty()) {
            throw new ApiError("请输入运费模板名称");
        }
        JsonArray rules;
        try {
            JsonElement parsed = JsonParser.parseString(call.required("other_json"));
            rules = parsed.getAsJsonArray();
        } catch (RuntimeException e) {
            throw new ApiError("运费模板数据不正确");
        }
        if (rules.size() == 0) {
            throw new ApiError("请完善运费模板信息");
        }
        Map<String, Object> base = rule(rules.get(0).getAsJsonObject());
        List<Object> subs = new ArrayList<>();
        Set<String> areas = new HashSet<>();
        for (int i = 1; i < rules.size(); i++) {
            JsonObject r = rules.get(i).getAsJsonObject();
            Map<String, Object> sub = rule(r);
            String ids = r.has("area_ids") && !r.get("area_ids").isJsonNull() ? r.get("area_ids").getAsString() : "";
            List<String> names = new ArrayList<>();
            for (long area : ShopData.ids(ids)) {
                if (!areas.add(String.valueOf(area))) {
                    throw new ApiError("地区不能重复设置");
                }
                String name = ShopData.areaName(store, area);
                if (name.isEmpty()) {
                    throw new ApiError("地区不存在");
                }
                names.add(name);
            }
            if (names.isEmpty()) {
                throw new ApiError("请选择地区");
            }
            sub.put("sub_id", i);
            sub.put("area_ids", ids);
            sub.put("area_names", String.join(",", names));
            subs.add(sub);
        }
        Map<String, Object> values = Store.row("store_id", id(shop), "title", title, "is_2pay", base.get("is_2pay"),
                "num", base.get("num"), "price", base.get("price"), "add_num", base.get("add_num"),
                "add_price", base.get("add_price"), "sub_list", subs, "dateline", StandInServer.now());
        if (freightId > 0) {
            ownFreight(call, shop, freightId);
            store.update("freight_templates", freightId, values);
        } else {
            freightId = store.insert("freight_templates", values);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("freight_id", freightId);
        return Reply.ok(data, "提交成功");
    }

    private static Map<String, Object> rule(JsonObject r) throws ApiError {
        long pay2 = r.has("is_2pay") && !r.get("is_2pay").isJsonNull() ? r.get("is_2pay").getAsLong() : 0;
        String num = field(r, "num");
        String addNum = field(r, "add_num");
        String price = field(r, "price");
        String addPrice = field(r, "add_price");
        if (pay2 != 1) {
            if (ShopData.whole(num.isEmpty() ? "-1" : num, "首件数量") < 1 || ShopData.whole(addNum.isEmpty() ? "-1" : addNum, "续件数量") < 1) {
                throw new ApiError("请完善运费模板信息");
            }
        }
        return Store.row("is_2pay", pay2, "num", num, "add_num", addNum,
                "price", price.isEmpty() ? 0.0 : ShopData.price(price, "运费"),
                "add_price", addPrice.isEmpty() ? 0.0 : ShopData.price(addPrice, "续费"));
    }

    private static String field(JsonObject r, String name) {
        return r.has(name) && !r.get(name).isJsonNull() ? r.get(name).getAsString().trim() : "";
    }

    /** MallFreight/del: a template no goods uses. */
    private Object deleteFreight(Call call) throws ApiError {
        Map<String, Object> shop = ShopData.requireStore(call);
        Store store = call.store();
        Map<String, Object> t = ownFreight(call, shop, call.number("freight_id", 0));
        long fid = id(t);
        if (store.count("goods", g -> Store.asLong(g.get("freight_id")) == fid && Store.asLong(g.get("deleted")) == 0) > 0) {
            throw new ApiError("该模板已被商品使用，无法删除");
        }
        store.delete("freight_templates", r -> id(r) == fid);
        return Reply.ok(null, "删除成功");
    }

    static Gson gson() {
        return new Gson();
    }
}
