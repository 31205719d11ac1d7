package com.dordeno.yulin.standin.modules;

import static com.dordeno.yulin.standin.modules.SecondHand.amount;
import static com.dordeno.yulin.standin.modules.SecondHand.goods;
import static com.dordeno.yulin.standin.modules.SecondHand.goodsView;
import static com.dordeno.yulin.standin.modules.SecondHand.lng;
import static com.dordeno.yulin.standin.modules.SecondHand.newestFirst;
import static com.dordeno.yulin.standin.modules.SecondHand.num;
import static com.dordeno.yulin.standin.modules.SecondHand.page;
import static com.dordeno.yulin.standin.modules.SecondHand.text;

import com.dordeno.yulin.standin.ApiError;
import com.dordeno.yulin.standin.Call;
import com.dordeno.yulin.standin.Module;
import com.dordeno.yulin.standin.Reply;
import com.dordeno.yulin.standin.StandInServer;
import com.dordeno.yulin.standin.Store;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The second-hand goods (the old "Goods" mod): publishing with pictures and a
 * video, editing, polishing ("擦亮": on sale again for {@link SecondHand#LIFETIME}), deleting, the
 * seller's lists and counts, a goods' detail with likes, comments, favourites and reports, the
 * categories, and the neighbourhood / category / search lists.
 * <p>
 * Tables (see SecondHand for sh_goods, sh_attachments, sh_cats): sh_comments {goods_id, uid,
 * content, to_comment_id, ctime}; sh_diggs {goods_id, uid, ctime}; sh_favorites {goods_id, uid,
 * ctime}; sh_denounces {goods_id, uid, reason, ctime}. Publishing needs the real name passed (table
 * real_name {uid, status 1}, the certification area's).
 */
public class SecondHandGoodsModule implements Module {

    static final int PAGE = 10;

    @Override
    public void register(StandInServer server) {
        server.on("Goods/get_goods_category", this::categories);
        server.on("Goods/upload_photo", call -> uploadPhoto(call, "goods"));
        server.on("Goods/upload_video", this::uploadVideo);
        server.on("Goods/post_goods", this::publish);
        server.on("Goods/edit_goods", this::edit);
        server.on("Goods/x_edit_goods", this::polish);
        server.on("Goods/del_goods", this::delete);
        server.on("Goods/get_out_goods", this::myGoods);
        server.on("Goods/getUserManageInfo", this::manageInfo);
        server.on("Goods/get_goods_info", this::detail);
        server.on("Goods/add_comments", this::comment);
        server.on("Goods/del_comments", this::deleteComment);
        server.on("Goods/digg_goods", call -> digg(call, true));
        server.on("Goods/undigg_goods", call -> digg(call, false));
        server.on("Goods/favorite", call -> favorite(call, true));
        server.on("Goods/unfavorite", call -> favorite(call, false));
        server.on("Goods/denounce_goods", this::denounce);
        server.on("Goods/index", this::neighbourhood);
        server.on("Goods/around_goods", this::around);
        server.on("Goods/search", this::search);
    }

    @Override
    public void seed(StandInServer server, Store store) {
        cat(store, 1, 0, "观赏鱼", 1, 1);
        cat(store, 11, 1, "七彩神仙", 1, 2);
        cat(store, 12, 1, "龙鱼", 1, 2);
        cat(store, 2, 0, "水草造景", 0, 1);
        cat(store, 21, 2, "水草", 0, 2);
        cat(store, 22, 2, "沉木石头", 0, 2);
        cat(store, 3, 0, "器材设备", 0, 1);
        cat(store, 31, 3, "鱼缸", 0, 2);
        cat(store, 32, 3, "过滤设备", 0, 2);
        cat(store, 33, 3, "灯具", 0, 2);
    }

    private static void cat(Store store, long id, long parent, String title, int hasVideo, int level) {
        store.insert("sh_cats", Store.row("cat_id", id, "parent_id", parent, "cat_title", title, "hasvideo", hasVideo,
                "level", level, "sort", id, "recommend", level == 2 ? 1 : 0));
    }

    // ---- real name ----

    private static boolean realNamePassed(Store store, long uid) {
        return store.count("real_name", r -> lng(r, "uid") == uid && lng(r, "status") == 1) > 0;
    }

    // ---- categories ----

    /** The category tree: the top categories with their sub categories under "child". */
    private Object categories(Call call) {
        return children(call.store(), 0);
    }

    private static List<Object> children(Store store, long parent) {
        List<Map<String, Object>> rows = store.where("sh_cats", r -> lng(r, "parent_id") == parent);
        rows.sort((a, b) -> Long.compare(lng(a, "sort"), lng(b, "sort")));
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            Map<String, Object> c = catView(row);
            List<Object> child = children(store, lng(row, "cat_id"));
            if (!child.isEmpty()) {
                c.put("child", child);
            }
            list.add(c);
        }
        return list;
    }

    static Map<String, Object> catView(Map<String, Object> row) {
        Map<String, Object> c = new LinkedHashMap<>();
        for (String key : new String[]{"cat_id", "parent_id", "hasvideo", "level", "sort", "recommend"}) {
            c.put(key, lng(row, key));
        }
        c.put("cat_title", text(row.get("cat_title")));
        return c;
    }

    // ---- uploads ----

    /**
     * Goods/upload_photo (and OrderRefund/upload_photo, folder "refund"): the picture (field "pic")
     * is kept in the folder; attach_id and its url at the top level.
     */
    static Object uploadPhoto(Call call, String folder) throws ApiError {
        long uid = call.requireUid();
        Call.Upload pic = call.upload("pic");
        if (pic == null || pic.bytes.length == 0) {
            throw new ApiError("请选择图片");
        }
        String url = save(call, folder + "/" + uid + "-" + call.server().hex(6) + ext(pic.filename, ".jpg"), pic.bytes);
        long id = call.store().insert("sh_attachments", Store.row("uid", uid, "url", url, "kind", "photo",
                "width", 0, "height", 0, "ctime", StandInServer.now()));
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", 1);
        body.put("msg", "上传成功");
        body.put("attach_id", String.valueOf(id));
        body.put("url", url);
        return Reply.raw(body);
    }

    /** Goods/upload_video: the video and its cover (fields "video", "cover"); video_id, video, video_image_path. */
    private Object uploadVideo(Call call) throws ApiError {
        long uid = call.requireUid();
        Call.Upload video = call.upload("video");
        Call.Upload cover = call.upload("cover");
        if (video == null || video.bytes.length == 0) {
            throw new ApiError("请选择视频");
        }
        String key = "goods/" + uid + "-" + call.server().hex(6);
        String url = save(call, key + ext(video.filename, ".mp4"), video.bytes);
        String coverUrl = cover == null ? "" : save(call, key + ".jpg", cover.bytes);
        long id = call.store().insert("sh_attachments", Store.row("uid", uid, "url", url, "kind", "video",
                "cover", coverUrl, "ctime", StandInServer.now()));
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", 1);
        body.put("msg", "上传成功");
        body.put("video_id", String.valueOf(id));
        body.put("video", url);
        body.put("video_image_path", coverUrl);
        return Reply.raw(body);
    }

    private static String save(Call call, String key, byte[] bytes) throws ApiError {
        try {
            return call.server().saveFile(key, bytes);
        } catch (IOException e) {
            throw new ApiError("上传失败");
        }
    }

    private static String ext(String name, String fallback) {
        return name != null && name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')).toLowerCase() : fallback;
    }

    // ---- publishing ----

    private static Map<String, Object> myGoods(Call call, long uid) throws ApiError {
        Map<String, Object> row = goods(call.store(), call.number("goods_id", 0));
        if (row == null) {
            throw new ApiError("商品不存在或已删除");
        }
        if (lng(row, "uid") != uid) {
            throw new ApiError("只能操作自己发布的商品");
        }
        return row;
    }

    /** The common checks of price, freight and stock; their values. */
    private static Object[] priceFreightStock(Call call) throws ApiError {
        BigDecimal price = amount(call.required("price"), "价格");
        if (price.signum() <= 0) {
            throw new ApiError("商品价格必须大于0");
        }
        BigDecimal freight = amount(call.param("freight", "0"), "运费");
        long stock = call.number("stock_count", 0);
        if (stock < 1) {
            throw new ApiError("商品库存必须大于0");
        }
        return new Object[]{num(price), num(freight), stock};
    }

    /**
     * Goods/post_goods (new or republished goods): content, category, price, freight, stock, the
     * uploaded pictures (attach_ids) and where it is; the reply carries the new goods_id.
     */
    private Object publish(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        if (!realNamePassed(store, uid)) {
            throw new ApiError("发布闲置需先完成实名认证");
        }
        String content = call.param("content").trim();
        if (content.isEmpty()) {
            throw new ApiError("请输入商品描述");
        }
        if (content.length() > 140) {
            throw new ApiError("商品描述最多140字");
        }
        Map<String, Object> cat = store.find("sh_cats", "cat_id", call.number("cat_id_1", 0));
        if (cat == null || lng(cat, "parent_id") != call.number("cat_id_0", -1)) {
            throw new ApiError("请选择商品分类");
        }
        Object[] pfs = priceFreightStock(call);
        List<Object> attachIds = new ArrayList<>();
        for (String id : call.param("attach_ids").split(",")) {
            if (id.trim().isEmpty()) {
                continue;
            }
            Map<String, Object> attach = store.get("sh_attachments", Store.asLong(id.trim()));
            if (attach == null || lng(attach, "uid") != uid || !"photo".equals(attach.get("kind"))) {
                throw new ApiError("图片不存在，请重新上传");
            }
            attachIds.add(lng(attach, "id"));
        }
        if (attachIds.isEmpty()) {
            throw new ApiError("请选择图片");
        }
        Map<String, Object> video = null;
        if (call.number("video_id", 0) > 0) {
            video = store.get("sh_attachments", call.number("video_id", 0));
            if (video == null || lng(video, "uid") != uid || !"video".equals(video.get("kind"))) {
                throw new ApiError("视频不存在，请重新上传");
            }
        }
        if (lng(cat, "hasvideo") == 1 && video == null) {
            throw new ApiError("活体请上传视频");
        }
        long now = StandInServer.now();
        long id = store.insert("sh_goods", Store.row("uid", uid, "content", content, "price", pfs[0], "freight", pfs[1],
                "stock_count", pfs[2], "cat_id_0", lng(cat, "parent_id"), "cat_id_1", lng(cat, "cat_id"),
                "content_category_id", call.number("content_category_id", 0),
                "area_title_0", call.param("area_title_0"), "area_title_1", call.param("area_title_1"),
                "area_title_2", call.param("area_title_2"), "address", call.param("address"),
                "last_latitude", call.param("last_latitude"), "last_longitude", call.param("last_longitude"),
                "attach_ids", attachIds, "video_id", video == null ? 0 : lng(video, "id"),
                "video", video == null ? "" : text(video.get("url")),
                "video_image_path", video == null ? "" : text(video.get("cover")),
                "view_count", 0, "is_del", 0, "ctime", now, "xtime", now));
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", 1);
        body.put("msg", "发布成功");
        body.put("goods_id", String.valueOf(id));
        return Reply.raw(body);
    }

    /** Goods/edit_goods: price, freight and stock of the caller's goods (the rest stays as published). */
    private Object edit(Call call) throws ApiError {
        long uid = call.requireUid();
        Map<String, Object> row = myGoods(call, uid);
        Object[] pfs = priceFreightStock(call);
        call.store().update("sh_goods", lng(row, "id"), Store.row("price", pfs[0], "freight", pfs[1], "stock_count", pfs[2]));
        return Reply.ok(null, "编辑成功");
    }

    /** Goods/x_edit_goods: polishing - the goods goes to the top and is on sale for a new lifetime. */
    private Object polish(Call call) throws ApiError {
        long uid = call.requireUid();
        Map<String, Object> row = myGoods(call, uid);
        if (lng(row, "stock_count") <= 0) {
            throw new ApiError("商品已售完，请重新发布");
        }
        long now = StandInServer.now();
        if (now - lng(row, "xtime") < 3600) {
            throw new ApiError("一小时内只能擦亮一次");
        }
        call.store().update("sh_goods", lng(row, "id"), Store.row("xtime", now));
        return Reply.ok(null, "擦亮成功");
    }

    /** Goods/del_goods: the caller's goods is taken down for good (orders under way keep theirs). */
    private Object delete(Call call) throws ApiError {
        long uid = call.requireUid();
        Map<String, Object> row = myGoods(call, uid);
        long id = lng(row, "id");
        if (call.store().count("sh_orders", r -> lng(r, "goods_id") == id && SecondHandOrderModule.underWay(r)) > 0) {
            throw new ApiError("该商品还有未完成的订单，不能删除");
        }
        call.store().update("sh_goods", id, Store.row("is_del", 1));
        return Reply.ok(null, "删除成功");
    }

    // ---- the seller's lists ----

    /** Goods/get_out_goods: the caller's goods on sale (good_status 1) or off sale (0), newest first, as a bare list. */
    private Object myGoods(Call call) throws ApiError {
        long uid = call.requireUid();
        boolean selling = call.number("good_status", 1) == 1;
        List<Map<String, Object>> rows = call.store().where("sh_goods", r -> lng(r, "uid") == uid
                && lng(r, "is_del") == 0 && SecondHand.onSale(r) == selling);
        rows.sort((a, b) -> Long.compare(lng(b, "xtime"), lng(a, "xtime")));
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> row : page(rows, call.number("page", 1), PAGE)) {
            list.add(goodsView(call.store(), row, uid));
        }
        return Reply.raw(list);
    }

    /**
     * Goods/getUserManageInfo: the caller's counts of bought and sold orders in each stage and the
     * goods on sale.
     */
    private Object manageInfo(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("buyer", SecondHandOrderModule.counts(store, "buyer_uid", uid));
        data.put("seller", SecondHandOrderModule.counts(store, "seller_uid", uid));
        List<Map<String, Object>> rows = store.where("sh_goods", r -> lng(r, "uid") == uid && lng(r, "is_del") == 0
                && SecondHand.onSale(r));
        rows.sort((a, b) -> Long.compare(lng(b, "xtime"), lng(a, "xtime")));
        List<Object> goods = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            goods.add(goodsView(store, row, uid));
        }
        data.put("goods_list", goods);
        return data;
    }

    // ---- the detail ----

    /**
     * Goods/get_goods_info: page 1 is the goods (its views counted) with its likers and its first
     * comments; a later page is that page of comments.
     */
    private Object detail(Call call) throws ApiError {
        Store store = call.store();
        long me = call.uid();
        long id = call.number("goods_id", 0);
        Map<String, Object> row = goods(store, id);
        long page = call.number("page", 1);
        if (page > 1) {
            if (row == null) {
                throw new ApiError("商品不存在或已删除");
            }
            return comments(store, id, page);
        }
        if (row == null) {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("msg", "商品不存在或已删除");
            return Reply.ok(data, "商品不存在或已删除");
        }
        if (me != lng(row, "uid")) {
            store.increment("sh_goods", id, "view_count", 1);
            row = store.get("sh_goods", id);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("goods", goodsView(store, row, me));
        List<Object> diggs = new ArrayList<>();
        for (Map<String, Object> d : newestFirst(store.where("sh_diggs", r -> lng(r, "goods_id") == id))) {
            Map<String, Object> u = SecondHand.userInfo(store, lng(d, "uid"));
            Map<String, Object> digg = new LinkedHashMap<>();
            digg.put("uid", lng(d, "uid"));
            digg.put("uname", u.get("uname"));
            digg.put("avatar_big", u.get("avatar_big"));
            digg.put("goods_id", String.valueOf(id));
            digg.put("ctime", lng(d, "ctime"));
            diggs.add(digg);
        }
        data.put("goods_digg", diggs);
        data.put("goods_comment", comments(store, id, 1));
        return data;
    }

    private static List<Object> comments(Store store, long goodsId, long page) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> c : page(newestFirst(store.where("sh_comments", r -> lng(r, "goods_id") == goodsId)), page, 20)) {
            list.add(commentView(store, c));
        }
        return list;
    }

    private static Map<String, Object> commentView(Store store, Map<String, Object> c) {
        Map<String, Object> v = new LinkedHashMap<>();
        Map<String, Object> user = SecondHand.userInfo(store, lng(c, "uid"));
        String content = text(c.get("content"));
        Map<String, Object> to = c.get("to_comment_id") == null ? null : store.get("sh_comments", lng(c, "to_comment_id"));
        if (to != null) {
            content = "回复@" + SecondHand.userInfo(store, lng(to, "uid")).get("uname") + "：" + content;
        }
        v.put("goods_comment_id", lng(c, "id"));
        v.put("comment_id", lng(c, "id"));
        v.put("goods_id", lng(c, "goods_id"));
        v.put("uid", lng(c, "uid"));
        v.put("uname", user.get("uname"));
        v.put("content", content);
        v.put("ctime", String.valueOf(lng(c, "ctime")));
        v.put("user_info", user);
        return v;
    }

    /** Goods/add_comments: a comment (or a reply to to_comment_id); its goods_comment_id at the top level. */
    private Object comment(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        Map<String, Object> row = goods(store, call.number("goods_id", 0));
        if (row == null) {
            throw new ApiError("商品不存在或已删除");
        }
        String content = call.param("content").trim();
        if (content.isEmpty()) {
            throw new ApiError("请输入评论内容");
        }
        long to = call.number("to_comment_id", 0);
        if (to > 0) {
            Map<String, Object> quoted = store.get("sh_comments", to);
            if (quoted == null || lng(quoted, "goods_id") != lng(row, "id")) {
                throw new ApiError("回复的评论不存在");
            }
        }
        long id = store.insert("sh_comments", Store.row("goods_id", lng(row, "id"), "uid", uid, "content", content,
                "to_comment_id", to > 0 ? to : null, "ctime", StandInServer.now()));
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", 1);
        body.put("msg", "评论成功");
        body.put("goods_comment_id", id);
        return Reply.raw(body);
    }

    /** Goods/del_comments: the writer of a comment or the goods' seller deletes it. */
    private Object deleteComment(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        Map<String, Object> c = store.get("sh_comments", call.number("comment_id", 0));
        Map<String, Object> row = c == null ? null : store.get("sh_goods", lng(c, "goods_id"));
        if (c == null || row == null || lng(row, "id") != call.number("goods_id", lng(row, "id"))) {
            throw new ApiError("评论不存在");
        }
        if (lng(c, "uid") != uid && lng(row, "uid") != uid) {
            throw new ApiError("没有权限删除该评论");
        }
        long id = lng(c, "id");
        store.delete("sh_comments", r -> lng(r, "id") == id);
        return Reply.ok(null, "删除成功");
    }

    private Object digg(Call call, boolean add) throws ApiError {
        long uid = call.requireUid();
        Map<String, Object> row = goods(call.store(), call.number("goods_id", 0));
        if (row == null) {
            throw new ApiError("商品不存在或已删除");
        }
        long id = lng(row, "id");
        boolean has = call.store().count("sh_diggs", r -> lng(r, "goods_id") == id && lng(r, "uid") == uid) > 0;
        if (add) {
            if (has) {
                throw new ApiError("您已经赞过了");
            }
            call.store().insert("sh_diggs", Store.row("goods_id", id, "uid", uid, "ctime", StandInServer.now()));
            return Reply.ok(null, "点赞成功");
        }
        if (!has) {
            throw new ApiError("您还没有赞过");
        }
        call.store().delete("sh_diggs", r -> lng(r, "goods_id") == id && lng(r, "uid") == uid);
        return Reply.ok(null, "取消成功");
    }

    private Object favorite(Call call, boolean add) throws ApiError {
        long uid = call.requireUid();
        Map<String, Object> row = goods(call.store(), call.number("goods_id", 0));
        if (row == null) {
            throw new ApiError("商品不存在或已删除");
        }
        long id = lng(row, "id");
        call.store().delete("sh_favorites", r -> lng(r, "goods_id") == id && lng(r, "uid") == uid);
        if (add) {
            call.store().insert("sh_favorites", Store.row("goods_id", id, "uid", uid, "ctime", StandInServer.now()));
        }
        return Reply.ok(null, add ? "收藏成功" : "取消收藏成功");
    }

    /** Goods/denounce_goods: a report of someone else's goods, once per user and goods. */
    private Object denounce(Call call) throws ApiError {
        long uid = call.requireUid();
        Map<String, Object> row = goods(call.store(), call.number("goods_id", 0));
        if (row == null) {
            throw new ApiError("商品不存在或已删除");
        }
        long id = lng(row, "id");
        if (lng(row, "uid") == uid) {
            throw new ApiError("不能举报自己的商品");
        }
        String reason = call.param("reason").trim();
        if (reason.isEmpty()) {
            throw new ApiError("请选择举报原因");
        }
        if (call.store().count("sh_denounces", r -> lng(r, "goods_id") == id && lng(r, "uid") == uid) > 0) {
            throw new ApiError("您已经举报过该商品");
        }
        call.store().insert("sh_denounces", Store.row("goods_id", id, "uid", uid, "reason", reason, "ctime", StandInServer.now()));
        return Reply.ok(null, "举报成功");
    }

    // ---- the neighbourhood, category and search lists ----

    /** The goods on sale, the last polished first. */
    private static List<Map<String, Object>> onSale(Store store) {
        List<Map<String, Object>> rows = store.where("sh_goods", r -> lng(r, "is_del") == 0 && SecondHand.onSale(r)
                && lng(r, "stock_count") > 0);
        rows.sort((a, b) -> Long.compare(lng(b, "xtime"), lng(a, "xtime")));
        return rows;
    }

    private static List<Object> views(Store store, List<Map<String, Object>> rows, long me) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            list.add(goodsView(store, row, me));
        }
        return list;
    }

    /**
     * Goods/index: the neighbourhood's page — its ads (none of its own), the recommended
     * categories, a page of the goods on sale (recommend_goods) and the double-11 / exhibition flags (MallExtrasModule).
     */
    private Object neighbourhood(Call call) throws ApiError {
        Store store = call.store();
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", 1);
        body.put("msg", "");
        body.put("ad", new ArrayList<>());
        List<Map<String, Object>> cats = store.where("sh_cats", r -> lng(r, "recommend") == 1);
        cats.sort((a, b) -> Long.compare(lng(a, "sort"), lng(b, "sort")));
        List<Object> recommended = new ArrayList<>();
        for (Map<String, Object> row : page(cats, 1, 4)) {
            recommended.add(catView(row));
        }
        body.put("recommend_category", recommended);
        body.put("recommend_goods", views(store, page(onSale(store), call.number("page", 1), PAGE), call.uid()));
        MallExtrasModule.eventFlags(store, body);
        return Reply.raw(body);
    }

    /** Goods/around_goods: the goods on sale that have a place, the nearest to latitude/longitude first (data). */
    private Object around(Call call) throws ApiError {
        double[] here = point(call.param("latitude"), call.param("longitude"));
        List<Map<String, Object>> rows = call.store().where("sh_goods", r -> lng(r, "is_del") == 0 && SecondHand.onSale(r)
                && lng(r, "stock_count") > 0 && point(text(r.get("last_latitude")), text(r.get("last_longitude"))) != null);
        if (here != null) {
            rows.sort((a, b) -> Double.compare(distance(here, a), distance(here, b)));
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", 1);
        body.put("msg", "");
        body.put("data", views(call.store(), page(rows, call.number("page", 1), PAGE), call.uid()));
        return Reply.raw(body);
    }

    /**
     * Goods/search: the goods on sale filtered by words (key), a province or city (area_id), a
     * category (cat_id; 0 or below: all) and sorted by sort_id (0 the newest, 1 the cheapest, 2 the
     * nearest); with the areas, categories and sorts the list's filters offer, and city_area_id,
     * the id of the city named city_name ("" when none).
     */
    private Object search(Call call) throws ApiError {
        Store store = call.store();
        String key = call.param("key").trim();
        long catId = call.number("cat_id", 0);
        Map<String, Object> area = store.find("areas", "area_id", call.param("area_id").trim());
        String areaTitle = area == null || call.param("area_id").trim().isEmpty() ? null : text(area.get("title"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : onSale(store)) {
            if ((key.isEmpty() || text(row.get("content")).contains(key))
                    && (catId <= 0 || lng(row, "cat_id_0") == catId || lng(row, "cat_id_1") == catId)
                    && (areaTitle == null || areaTitle.equals(row.get("area_title_0")) || areaTitle.equals(row.get("area_title_1")))) {
                rows.add(row);
            }
        }
        long sort = call.number("sort_id", 0);
        double[] here = point(call.param("latitude"), call.param("longitude"));
        if (sort == 1) {
            rows.sort((a, b) -> SecondHand.money(a.get("price")).compareTo(SecondHand.money(b.get("price"))));
        } else if (sort == 2 && here != null) {
            rows.sort((a, b) -> Double.compare(distance(here, a), distance(here, b)));
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", 1);
        body.put("msg", "");
        Map<String, Object> city = call.param("city_name").isEmpty() ? null : store.find("areas", "title", call.param("city_name"));
        body.put("city_area_id", city == null ? "" : String.valueOf(lng(city, "area_id")));
        List<Object> provinces = new ArrayList<>();
        for (Map<String, Object> p : store.where("areas", r -> lng(r, "pid") == 0)) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", lng(p, "area_id"));
            item.put("title", text(p.get("title")));
            List<Object> citys = new ArrayList<>();
            for (Map<String, Object> c : store.where("areas", r -> lng(r, "pid") == lng(p, "area_id"))) {
                citys.add(Store.row("area_id", lng(c, "area_id"), "title", text(c.get("title"))));
            }
            item.put("citys", citys);
            provinces.add(item);
        }
        body.put("area_info", provinces);
        body.put("cat_info", children(store, 0));
        List<Object> sorts = new ArrayList<>();
        String[] titles = {"最新发布", "价格最低", "离我最近"};
        for (int i = 0; i < titles.length; i++) {
            sorts.add(Store.row("sort_id", i, "title", titles[i]));
        }
        body.put("sort_info", sorts);
        body.put("data", views(store, page(rows, call.number("page", 1), PAGE), call.uid()));
        return Reply.raw(body);
    }

    /** A point of a latitude and a longitude given as text; null when they are none. */
    private static double[] point(String latitude, String longitude) {
        try {
            return new double[]{Double.parseDouble(latitude.trim()), Double.parseDouble(longitude.trim())};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The distance in km from here to the goods' place (great circle). */
    private static double distance(double[] here, Map<String, Object> goods) {
        double[] there = point(text(goods.get("last_latitude")), text(goods.get("last_longitude")));
        double la1 = Math.toRadians(here[0]), la2 = Math.toRadians(there[0]);
        double dLa = la2 - la1, dLo = Math.toRadians(there[1] - here[1]);
        double h = Math.sin(dLa / 2) * Math.sin(dLa / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dLo / 2) * Math.sin(dLo / 2);
        return 12742 * Math.asin(Math.sqrt(h));
    }
}
