package com.dordeno.yulin.standin.modules;

import static com.dordeno.yulin.standin.modules.MallBuy.lng;
import static com.dordeno.yulin.standin.modules.MallBuy.text;

import com.dordeno.yulin.standin.ApiError;
import com.dordeno.yulin.standin.Call;
import com.dordeno.yulin.standin.Module;
import com.dordeno.yulin.standin.Reply;
import com.dordeno.yulin.standin.StandInServer;
import com.dordeno.yulin.standin.Store;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reviews of bought goods: the goods of a finished order waiting for a review
 * (MallEvaluate/waitEvaluateGoods), their pictures and videos (Oss/mall_image_call_back,
 * mall_video_call_back), posting them (postGoodsEvaluate) and reading them
 * (screeningEvaluate1List).
 *
 * <p>Table goods_evaluates (shared with the seller's replies): {order_id, order_goods_id (order id
 * * 100 + the goods' place in the order), goods_id (the goods' common id), spec_id, goods_name,
 * goods_tag, goods_image, store_id, cat_id_1, uid, scores (1-5), content, is_anonymous, attach_ids,
 * images (urls), video_id, service_scores, logistics_scores, to_evaluate_id (0: a buyer's review;
 * else the review a reply answers), group (1 buyer, 2 seller), is_del, ctime}. An order is reviewed
 * once (orders.evaluate_status 1).
 */
public class MallReviewModule implements Module {

    private static final int PAGE = 10;

    @Override
    public void register(StandInServer server) {
        server.on("MallEvaluate/waitEvaluateGoods", this::waiting);
        server.on("MallEvaluate/postGoodsEvaluate", this::post);
        server.on("MallEvaluate/screeningEvaluate1List", this::list);
        server.on("Oss/mall_image_call_back", call -> uploaded(call, false));
        server.on("Oss/mall_video_call_back", call -> uploaded(call, true));
    }

    /**
     * Oss/mall_image_call_back (save_path + save_name), Oss/mall_video_call_back (video_path, its
     * cover image_path): a picture or video of a review or a seller's reply, put into the object
     * store, filed in mall_attachments; the reply as the posts' callbacks (PostingModule), its id as
     * text.
     */
    private Object uploaded(Call call, boolean video) throws ApiError {
        long uid = call.requireUid();
        String url = PostingModule.storedUrl(call, video ? call.required("video_path")
                : call.required("save_path") + call.required("save_name"));
        String cover = video ? PostingModule.storedUrl(call, call.required("image_path")) : "";
        long id = call.store().insert("mall_attachments", Store.row("uid", uid, "kind", video ? "video" : "image",
                "url", url, "cover", cover, "width", call.number("width", 0), "height", call.number("height", 0),
                "ctime", StandInServer.now()));
        return Reply.raw(Store.row("status", 1, "msg", "上传成功", video ? "video_id" : "attach_id", String.valueOf(id),
                video ? "video_url" : "attach_url", url));
    }

    private static Map<String, Object> finishedOrder(Call call, long uid) throws ApiError {
        Map<String, Object> order = call.store().get("orders", call.number("order_id", 0));
        if (order == null || lng(order, "buyer_uid") != uid) {
            throw new ApiError("订单不存在");
        }
        if (lng(order, "status") != 40) {
            throw new ApiError("订单完成后才能评价");
        }
        if (lng(order, "evaluate_status") == 1) {
            throw new ApiError("该订单已评价");
        }
        return order;
    }

    private Object waiting(Call call) throws ApiError {
        long uid = call.requireUid();
        Map<String, Object> order = finishedOrder(call, uid);
        List<Object> list = new ArrayList<>();
        List<Object> items = MallBuy.list(order.get("items"));
        for (int i = 0; i < items.size(); i++) {
            Map<String, Object> it = MallBuy.map(items.get(i));
            Map<String, Object> g = new LinkedHashMap<>();
            g.put("order_goods_id", String.valueOf(lng(order, "id") * 100 + i));
            g.put("goods_image_url", text(it, "goods_image"));
            g.put("goods_name", text(it, "goods_name"));
            g.put("goods_tag", text(it, "goods_tag"));
            g.put("eval_scores", 0);
            g.put("eval_content", "");
            g.put("is_anonymous", 0);
            list.add(g);
        }
        return list;
    }

    /** other_json: [{order_goods_id, eval_scores, eval_content, is_anonymous, attach_ids, video_id}]. */
    private Object post(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        synchronized (MallBuy.class) {
            Map<String, Object> order = finishedOrder(call, uid);
            long service = call.number("service_scores", 0);
            long logistics = call.number("logistics_scores", 0);
            if (service < 1 || service > 5 || logistics < 1 || logistics > 5) {
                throw new ApiError("请为店铺服务和物流打分");
            }
            List<Map<String, Object>> given = new Gson().fromJson(call.param("other_json", "[]"),
                    new TypeToken<List<Map<String, Object>>>() {
                    }.getType());
            List<Object> items = MallBuy.list(order.get("items"));
            if (given == null || given.size() != items.size()) {
                throw new ApiError("请评价订单中的每件商品");
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> g : given) {
                long ogid = lng(g, "order_goods_id");
                int index = (int) (ogid - lng(order, "id") * 100);
                long score = lng(g, "eval_scores");
                if (index < 0 || index >= items.size()) {
                    throw new ApiError("订单中没有该商品");
                }
                if (score < 1 || score > 5) {
                    throw new ApiError("请为每件商品打分");
                }
                Map<String, Object> it = MallBuy.map(items.get(index));
                Map<String, Object> goods = MallBuy.goods(store, lng(it, "goods_commonid"));
                String attachIds = text(g, "attach_ids");
                List<Object> images = new ArrayList<>();
                for (Long attach : MallBuy.ids(attachIds)) {
                    String url = text(store.get("mall_attachments", attach), "url");
                    if (!url.isEmpty()) {
                        images.add(url);
                    }
                }
                rows.add(Store.row("order_id", lng(order, "id"), "order_goods_id", ogid,
                        "goods_id", lng(it, "goods_commonid"), "spec_id", lng(it, "goods_id"),
                        "goods_name", text(it, "goods_name"), "goods_tag", text(it, "goods_tag"),
                        "goods_image", text(it, "goods_image"), "store_id", lng(order, "store_id"),
                        "cat_id_1", lng(goods, "cat_id_1"), "uid", uid, "scores", score,
                        "content", text(g, "eval_content"), "is_anonymous", lng(g, "is_anonymous"),
                        "attach_ids", attachIds, "images", images, "video_id", lng(g, "video_id"),
                        "service_scores", service, "logistics_scores", logistics, "to_evaluate_id", 0,
                        "group", 1, "is_del", 0, "ctime", StandInServer.now()));
            }
            for (Map<String, Object> row : rows) {
                store.insert("goods_evaluates", row);
            }
            store.update("orders", lng(order, "id"), Store.row("evaluate_status", 1, "evaluate_time", StandInServer.now()));
        }
        return Reply.ok(null, "评价成功");
    }

    private static Map<String, Object> evaluate(Store store, Map<String, Object> row) {
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("evaluate_id", lng(row, "id"));
        e.put("to_evaluate_id", lng(row, "to_evaluate_id"));
        e.put("order_id", lng(row, "order_id"));
        e.put("order_goods_id", lng(row, "order_goods_id"));
        e.put("goods_commonid", lng(row, "goods_id"));
        e.put("goods_id", lng(row, "spec_id"));
        e.put("store_id", lng(row, "store_id"));
        e.put("cat_id_1", lng(row, "cat_id_1"));
        e.put("eval_scores", lng(row, "scores", "score"));
        e.put("eval_content", text(row, "content", "comment"));
        e.put("eval_uid", lng(row, "uid"));
        e.put("eval_time", lng(row, "ctime"));
        e.put("is_anonymous", lng(row, "is_anonymous"));
        e.put("is_main", lng(row, "to_evaluate_id") == 0 ? 1 : 0);
        e.put("group", lng(row, "group") == 2 ? 2 : 1);
        List<Object> images = MallBuy.list(row.get("images"));
        e.put("attach_ids", text(row, "attach_ids"));
        e.put("has_image", images.isEmpty() ? 0 : 1);
        e.put("has_video", lng(row, "video_id") > 0 ? 1 : 0);
        e.put("video_id", lng(row, "video_id"));
        Map<String, Object> user = MallBuy.userInfo(store, lng(row, "uid"));
        if (lng(row, "is_anonymous") == 1) {
            user.put("uname", "匿名用户");
        }
        e.put("user_info", user);
        List<Object> attaches = new ArrayList<>();
        for (Object url : images) {
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("attach_middle", url);
            a.put("attach_big", url);
            a.put("attach_origin", url);
            attaches.add(a);
        }
        e.put("attach_info", attaches);
        return e;
    }

    /** A buyer's review with the replies to it, as the app's ModelGoodEvaluateList {main_info, to_main_info}. */
    static Map<String, Object> reviewItem(Store store, Map<String, Object> row) {
        Map<String, Object> main = evaluate(store, row);
        List<Map<String, Object>> replyRows = store.where("goods_evaluates",
                r -> lng(r, "to_evaluate_id") == lng(row, "id") && lng(r, "is_del") == 0);
        main.put("is_seller_to", replyRows.stream().anyMatch(r -> lng(r, "group") == 2) ? 1 : 0);
        Map<String, Object> goods = new LinkedHashMap<>();
        goods.put("goods_commonid", lng(row, "goods_id"));
        goods.put("goods_id", lng(row, "spec_id"));
        goods.put("goods_name", text(row, "goods_name"));
        goods.put("goods_tag", text(row, "goods_tag"));
        goods.put("goods_image_url", text(row, "goods_image"));
        main.put("goods_info", goods);
        main.put("store_info", Store.row("store_id", lng(row, "store_id"),
                "store_name", MallBuy.storeName(MallBuy.store(store, lng(row, "store_id")))));
        List<Object> replies = new ArrayList<>();
        for (Map<String, Object> reply : replyRows) {
            replies.add(evaluate(store, reply));
        }
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("main_info", main);
        item.put("to_main_info", replies);
        return item;
    }

    /**
     * Reviews newest first after max_id (an evaluate_id): of a goods (goods_commonid), of a store's
     * goods of one category (store_id, cat_id_1), or of the caller's shop (is_store 1, is_seller_to
     * 0 waiting for a reply / 1 replied); type 1 only those with pictures, 2 with a video.
     */
    private Object list(Call call) throws ApiError {
        Store store = call.store();
        long goodsId = call.number("goods_commonid", 0);
        long storeId = call.number("store_id", 0);
        long cat = call.number("cat_id_1", 0);
        long type = call.number("type", 0);
        long maxId = call.number("max_id", 0);
        boolean ownShop = call.number("is_store", 0) == 1;
        long sellerTo = call.number("is_seller_to", 0);
        List<Long> shops = new ArrayList<>();
        if (ownShop) {
            long uid = call.requireUid();
            for (Map<String, Object> s : store.where("stores", r -> lng(r, "uid") == uid)) {
                shops.add(lng(s, "id"));
            }
        }
        List<Map<String, Object>> rows = store.where("goods_evaluates", r -> {
            if (lng(r, "to_evaluate_id") != 0 || lng(r, "is_del") == 1 || maxId > 0 && lng(r, "id") >= maxId) {
                return false;
            }
            if (type == 1 && MallBuy.list(r.get("images")).isEmpty() || type == 2 && lng(r, "video_id") == 0) {
                return false;
            }
            if (ownShop) {
                long id = lng(r, "id");
                boolean replied = store.count("goods_evaluates", x -> lng(x, "to_evaluate_id") == id && lng(x, "group") == 2) > 0;
                return shops.contains(lng(r, "store_id")) && (replied ? 1 : 0) == sellerTo;
            }
            if (goodsId > 0) {
                return lng(r, "goods_id") == goodsId;
            }
            return lng(r, "store_id") == storeId && (cat == 0 || lng(r, "cat_id_1") == cat);
        });
        Collections.reverse(rows);
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < rows.size() && i < PAGE; i++) {
            list.add(reviewItem(store, rows.get(i)));
        }
        return list;
    }
}
