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
 * answers them once it is there), working on the owners' rows: the buyer's addresses and the ways to
 * pay (the mall's), the goods categories with the category bond a shop needs, and the object store
 * the lot's pictures go to (the shop's). Not a module: AuctionModule registers them.
 */
final class AuctionFallbacks {

    /** Where object keys start: the path of the server's object store (PUT /oss/&lt;key&gt;). */
    private static final String OSS = "oss/";

    private AuctionFallbacks() {
    }

    static void register(StandInServer server) {
        server.fallback("Order/get_address", AuctionFallbacks::addresses);
        server.fallback("Pay/get_pay_code", AuctionFallbacks::payWays);
        server.fallback("Order/check_user_pay_password", call -> {
            if (text(AuctionRows.wallet(call.store(), call.requireUid()), "pay_password").isEmpty()) {
                throw new ApiError("请先设置支付密码");
            }
            return Reply.ok(null, "已设置支付密码");
        });
        server.fallback("MallGoods/getCategory", AuctionFallbacks::categories);
        server.fallback("MallAuctionGoods/checkCategoryBond", AuctionFallbacks::categoryBond);
        server.fallback("Oss/get_config", call -> ossConfig(server, call));
        server.fallback("MallGoods/oss_img_call_back", AuctionFallbacks::imageUploaded);
    }

    /** add_id 0: the caller's addresses, the default first, as a bare list; else that address. */
    private static Object addresses(Call call) throws ApiError {
        long uid = call.requireUid();
        long addId = call.number("add_id", 0);
        if (addId > 0) {
            Map<String, Object> row = call.store().get("addresses", addId);
            if (row == null || lng(row, "uid") != uid) {
                throw new ApiError("地址不存在");
            }
            return AuctionRows.addressView(row);
        }
        List<Map<String, Object>> rows = call.store().where("addresses", r -> lng(r, "uid") == uid);
        rows.sort((a, b) -> Long.compare(lng(b, "is_default"), lng(a, "is_default")));
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> r : rows) {
            list.add(AuctionRows.addressView(r));
        }
        return Reply.raw(list);
    }

    private static Object payWays(Call call) throws ApiError {
        long uid = call.requireUid();
        List<Object> list = new ArrayList<>();
        list.add(Store.row("paycode", "yulin_pay", "pay_name", "余额支付", "pay_icon", "",
                "pay_desc", "可用余额¥" + AuctionRows.fmt(AuctionRows.money(AuctionRows.wallet(call.store(), uid).get("balance")))));
        list.add(Store.row("paycode", "wx", "pay_name", "微信支付", "pay_icon", "", "pay_desc", "微信安全支付"));
        list.add(Store.row("paycode", "alipay", "pay_name", "支付宝支付", "pay_icon", "", "pay_desc", "支付宝安全支付"));
        return list;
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

    /**
     * The object store the app's OSS client writes to: this server (PUT /oss/&lt;key&gt;), named by host
     * name (the client wants a name, so a loopback address is given as "localhost"); per-user folders.
     */
    private static Object ossConfig(StandInServer server, Call call) throws ApiError {
        long uid = call.requireUid();
        URI base = URI.create(server.baseUrl());
        String host = base.getHost().startsWith("127.") ? "localhost" : base.getHost();
        String folder = OSS + "upload/" + uid + "/" + java.time.LocalDate.now().toString().replace("-", "") + "/";
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", 1);
        body.put("msg", "");
        body.put("end_point", base.getScheme() + "://" + host + ":" + base.getPort());
        body.put("buck_name", "oss");
        body.put("access_key", server.hex(8));
        body.put("access_key_secret", server.hex(16));
        body.put("path", folder + "image/");
        body.put("image_path", folder + "cover/");
        body.put("video_path", folder + "video/");
        return Reply.raw(body);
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
