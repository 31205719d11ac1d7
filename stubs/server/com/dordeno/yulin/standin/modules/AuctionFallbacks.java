package com.dordeno.yulin.standin.modules;

import static com.dordeno.yulin.standin.modules.AuctionRows.lng;
import static com.dordeno.yulin.standin.modules.AuctionRows.text;

import com.dordeno.yulin.standin.ApiError;
import com.dordeno.yulin.standin.Call;
import com.dordeno.yulin.standin.Reply;
import com.dordeno.yulin.standin.StandInServer;
import com.dordeno.yulin.standin.Store;

import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts of other areas that the auction jobs call as well, registered as fallbacks (the owner's module
 * answers them once it is there), working on the owners' rows: the goods categories with the category
 * bond a shop needs, and the attachment a picture put into the object store becomes (the shop's). The
 * addresses, the ways to pay and the object store's settings are served by their owners (MallOrderModule,
 * PostingModule). Not a module: AuctionModule registers them.
 */
final class AuctionFallbacks {

    /** Where object keys start: the path of the server's object store (PUT /oss/&lt;key&gt;). */
    private static final String OSS = "oss/";

    private AuctionFallbacks() {
    }

    static void register(StandInServer server) {
        server.fallback("MallGoods/getCategory", AuctionFallbacks::categories);
        server.fallback("MallAuctionGoods/checkCategoryBond", AuctionFallbacks::categoryBond);
        server.fallback("MallGoods/oss_img_call_back", AuctionFallbacks::imageUploaded);
    }

    private static Map<String, Object> catBean(Map<String, Object> c) {
        return Store.row("cat_id", lng(c, "cat_id"), "cat_title", text(c, "title"), "parent_id", lng(c, "parent_id"),
                "content_category_id", lng(c, "content_category_id"), "type", lng(c, "type"));
    }

    /** {content_category: [{id, title}], goods_category: [first level with its categories as child], use_category}. */
    private static Object categories(Call call) {
        Store store = call.store();
        List<Object> contents = new ArrayList<>();
        for (Map<String, Object> c : store.all("content_categories")) {
            contents.add(Store.row("id", lng(c, "id"), "title", text(c, "title")));
        }
        List<Object> parents = new ArrayList<>();
        for (Map<String, Object> p : store.where("goods_categories", c -> lng(c, "parent_id") == 0)) {
            Map<String, Object> bean = catBean(p);
            List<Object> children = new ArrayList<>();
            for (Map<String, Object> c : store.where("goods_categories", c -> lng(c, "parent_id") == lng(p, "cat_id"))) {
                children.add(catBean(c));
            }
            bean.put("child", children);
            parents.add(bean);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("content_category", contents);
        data.put("goods_category", parents);
        data.put("use_category", new ArrayList<>());
        return data;
    }

    /** May the caller's shop list in cat_id_2? Its store bond must reach the category's. */
    private static Object categoryBond(Call call) throws ApiError {
        Store store = call.store();
        Map<String, Object> shop = store.find("stores", "uid", call.requireUid());
        if (shop == null || lng(shop, "state") != 1) {
            throw new ApiError("您还没有开通店铺");
        }
        Map<String, Object> cat = store.find("goods_categories", "cat_id", call.number("cat_id_2", 0));
        if (cat == null || lng(cat, "parent_id") <= 0) {
            throw new ApiError("请选择商品分类");
        }
        if (lng(cat, "type") == 2 && lng(shop, "store_type") != 2) {
            throw new ApiError("所选类目仅限企业店铺使用");
        }
        if (AuctionRows.money(shop.get("store_bond")).compareTo(AuctionRows.money(cat.get("bond"))) < 0) {
            return Reply.of(0, "保证金不足", Store.row("store_bond", AuctionRows.fmt(AuctionRows.money(shop.get("store_bond"))),
                    "category_bond", AuctionRows.fmt(AuctionRows.money(cat.get("bond")))));
        }
        return Reply.ok(null, "");
    }

    /** A picture the app put into the object store becomes an attachment: {attach_id} at the top level. */
    private static Object imageUploaded(Call call) throws ApiError {
        long uid = call.requireUid();
        String key = call.param("save_path") + call.param("save_name");
        String file = key.startsWith(OSS) ? key.substring(OSS.length()) : key;
        if (file.isEmpty() || file.contains("..")
                || !new java.io.File(System.getProperty("java.io.tmpdir"), "yulin-standin-files/" + file).isFile()) {
            throw new ApiError("文件不存在");
        }
        long attach = call.store().insert("mall_attachments", Store.row("uid", uid, "kind", "image",
                "url", call.server().baseUrl() + "files/" + file, "width", call.number("width", 0),
                "height", call.number("height", 0), "name", call.param("origin_name"), "ctime", StandInServer.now()));
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", 1);
        body.put("msg", "上传成功");
        body.put("attach_id", String.valueOf(attach));
        return Reply.raw(body);
    }
}
