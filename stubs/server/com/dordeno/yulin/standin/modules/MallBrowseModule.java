package com.dordeno.yulin.standin.modules;

import static com.dordeno.yulin.standin.modules.MallBuy.fmt;
import static com.dordeno.yulin.standin.modules.MallBuy.lng;
import static com.dordeno.yulin.standin.modules.MallBuy.text;

import com.dordeno.yulin.standin.ApiError;
import com.dordeno.yulin.standin.Call;
import com.dordeno.yulin.standin.Module;
import com.dordeno.yulin.standin.Reply;
import com.dordeno.yulin.standin.StandInServer;
import com.dordeno.yulin.standin.Store;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Browsing the mall as a buyer: a goods' detail (MallGoods/goodsDetail), favourites, "want"
 * counts, reports and rankings of goods.
 *
 * <p>Rankings (MallGoodsRank/rankInfo, and goods_rank on a goods' detail): per second-level
 * category, the goods on sale ordered by a score, the first {@link #RANK_SIZE} ranked; rank_type 1
 * the hot-sale list (score: sold count), 2 the recommended list (score: favourites plus "wants").
 * A goods with no score is not ranked.
 *
 * <p>Tables (this module's): goods_favorites {uid, goods_commonid}, goods_reports {uid,
 * goods_commonid, reason, reason_desc}. Goods and stores are the shop side's (see MallBuy).
 */
public class MallBrowseModule implements Module {

    @Override
    public void register(StandInServer server) {
        server.on("MallGoods/goodsDetail", this::goodsDetail);
        server.on("MallGoods/favorite", call -> favorite(call, true));
        server.on("MallGoods/unfavorite", call -> favorite(call, false));
        server.on("MallGoods/updateWantnum", this::want);
        server.on("MallGoods/denounceGoods", this::report);
        server.on("MallGoodsRank/rankInfo", this::rankInfo);
    }

    static final int RANK_SIZE = 10;

    private static long rankScore(Store store, Map<String, Object> goods, long rankType) {
        if (rankType == 1) {
            return lng(goods, "salenum");
        }
        long gid = lng(goods, "id");
        return store.count("goods_favorites", r -> lng(r, "goods_commonid") == gid) + lng(goods, "wantnum");
    }

    /** The ranked goods of a second-level category, first place first, each with its score. */
    private static List<Map.Entry<Map<String, Object>, Long>> ranking(Store store, long cat2, long rankType) {
        List<Map.Entry<Map<String, Object>, Long>> list = new ArrayList<>();
        for (Map<String, Object> g : store.where("goods", r -> lng(r, "cat_id_2", "cat_id") == cat2 && MallBuy.onSale(store, r))) {
            long score = rankScore(store, g, rankType);
            if (score > 0) {
                list.add(new java.util.AbstractMap.SimpleEntry<>(g, score));
            }
        }
        list.sort((a, b) -> a.getValue().equals(b.getValue()) ? Long.compare(lng(a.getKey(), "id"), lng(b.getKey(), "id"))
                : Long.compare(b.getValue(), a.getValue()));
        return list.subList(0, Math.min(RANK_SIZE, list.size()));
    }

    private static Map<String, Object> rankBean(Store store, long cat2, long rankType, int place,
            Map.Entry<Map<String, Object>, Long> entry, long uid) {
        return Store.row("id", lng(entry.getKey(), "id"), "rank_index", entry.getValue(),
                "cat_2_name", text(MallHomeModule.category(store, cat2), "title"), "cat_id_2", cat2,
                "rank_num", place, "rank_type", rankType, "goods_info", MallBuy.commonBean(store, entry.getKey(), uid));
    }

    /** The goods' place on its category's hot-sale list, else on the recommended one; null when on neither. */
    private static Map<String, Object> goodsRank(Store store, Map<String, Object> goods, long uid) {
        long cat2 = lng(goods, "cat_id_2", "cat_id");
        for (long type = 1; type <= 2 && cat2 > 0; type++) {
            List<Map.Entry<Map<String, Object>, Long>> list = ranking(store, cat2, type);
            for (int i = 0; i < list.size(); i++) {
                if (lng(list.get(i).getKey(), "id") == lng(goods, "id")) {
                    return rankBean(store, cat2, type, i + 1, list.get(i), uid);
                }
            }
        }
        return null;
    }

    /** MallGoodsRank/rankInfo (cat_id_2, rank_type): the category, its ranked goods and what to share. */
    private Object rankInfo(Call call) throws ApiError {
        Store store = call.store();
        long cat2 = call.number("cat_id_2", 0);
        long type = call.number("rank_type", 1);
        Map<String, Object> cat = MallHomeModule.category(store, cat2);
        if (cat == null) {
            throw new ApiError("分类不存在");
        }
        List<Object> rows = new ArrayList<>();
        List<Map.Entry<Map<String, Object>, Long>> list = ranking(store, cat2, type);
        for (int i = 0; i < list.size(); i++) {
            rows.add(rankBean(store, cat2, type, i + 1, list.get(i), call.uid()));
        }
        String title = text(cat, "title") + (type == 1 ? "热卖榜" : "推荐榜");
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("cat_info", Store.row("cat_id", cat2, "cat_title", text(cat, "title")));
        d.put("cat_rank", rows);
        d.put("share", Store.row("share_title", title, "share_description", "鱼林商城" + title,
                "share_url", call.server().baseUrl() + "index.php?app=wap&mod=MallGoodsRank&act=index&cat_id_2=" + cat2
                        + "&rank_type=" + type, "share_icon", list.isEmpty() ? "" : MallBuy.image(list.get(0).getKey())));
        return d;
    }

    /**
     * The detail of a goods (goods_id), with its specs, the store, the coupons to claim, the
     * reviews, the user's cart count and address; or of one of its specs (spec_id: the app's
     * goods_id of a spec): that spec's price, stock and limit, without the goods' aggregate
     * ("common").
     */
    private Object goodsDetail(Call call) throws ApiError {
        Store store = call.store();
        long uid = call.uid();
        MallBuy.Sku chosen = null;
        Map<String, Object> goods;
        if (call.number("goods_id", 0) > 0) {
            goods = MallBuy.goods(store, call.number("goods_id", 0));
        } else {
            chosen = MallBuy.sku(store, call.number("spec_id", 0));
            goods = chosen == null ? null : chosen.goods;
        }
        if (goods == null) {
            throw new ApiError("商品不存在或已删除");
        }
        if (!MallBuy.onSale(store, goods) && MallBuy.sellerUid(store, goods) != uid) {
            throw new ApiError("商品已下架");
        }
        long gid = lng(goods, "id");
        store.increment("goods", gid, "click", 1);
        goods = MallBuy.goods(store, gid);
        List<MallBuy.Sku> skus = MallBuy.skus(goods);
        MallBuy.Sku sku = chosen != null ? chosen : skus.get(0);
        Map<String, Object> common = MallBuy.commonBean(store, goods, uid);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("goods_id", sku.id);
        d.put("goods_commonid", gid);
        d.put("goods_name", common.get("goods_name"));
        d.put("store_id", lng(goods, "store_id"));
        d.put("cat_id_1", common.get("cat_id_1"));
        d.put("cat_id_2", common.get("cat_id_2"));
        d.put("goods_image", MallBuy.image(goods));
        d.put("goods_price", MallBuy.num(sku.price));
        d.put("goods_price_format", fmt(sku.price));
        d.put("goods_coupon_after_price_format", MallBuy.couponAfterPrice(store, goods, sku.price));
        d.put("goods_vip_price_format", "");
        d.put("goods_tag", sku.name);
        d.put("storage", sku.stock);
        d.put("limitation", sku.limitation);
        d.put("click", lng(goods, "click"));
        d.put("goods_salenum", lng(goods, "salenum"));
        d.put("goods_state", common.get("goods_state"));
        d.put("goods_verify", CirclesModule.goodsVerify(store, goods, uid, 2));
        d.put("activity_type", 0);
        d.put("activity_id", 0);
        d.put("is_vip", 0);
        d.put("is_vip_user", 0);
        d.put("is_director", MallBuy.promoter(store, uid) ? 1 : 0);
        d.put("have_tag", common.get("have_tag"));
        d.put("tag_arr", common.get("tag_arr"));
        d.put("attachInfo", common.get("attachInfo"));
        d.put("bodyAttach", new ArrayList<>());
        d.put("goods_body", common.get("goods_body"));
        ShopGoodsModule.videoInfo(goods, d);
        if (chosen == null) {
            // The aggregate of the goods; a spec's detail stands for that spec alone.
            d.put("common", common);
        }
        MallExtrasModule.activity(store, goods, chosen == null ? 0 : chosen.id, d, common);
        d.put("store_data", storeData(store, lng(goods, "store_id"), uid));
        d.put("cart_goods_num", uid == 0 ? 0 : store.count("carts", r -> lng(r, "uid") == uid));
        List<Object> coupons = new ArrayList<>();
        long storeId = lng(goods, "store_id");
        for (Map<String, Object> c : store.where("coupons", r -> lng(r, "store_id") == storeId)) {
            List<Long> only = MallBuy.ids(text(c, "goods_commonids"));
            if (MallBuy.open(store, c) && (only.isEmpty() || only.contains(gid))) {
                coupons.add(MallBuy.couponView(store, c, uid));
            }
        }
        d.put("goods_common_coupon", coupons);
        d.put("goods_rank", goodsRank(store, goods, uid));
        d.put("coupon", coupons.isEmpty() ? 0 : 1);
        List<Map<String, Object>> reviews = store.where("goods_evaluates", r -> lng(r, "goods_id") == gid
                && lng(r, "to_evaluate_id") == 0 && lng(r, "is_del") == 0);
        d.put("evaluate_count", reviews.size());
        Collections.reverse(reviews);
        List<Object> shown = new ArrayList<>();
        for (int i = 0; i < reviews.size() && i < 2; i++) {
            shown.add(MallReviewModule.reviewItem(store, reviews.get(i)));
        }
        d.put("evaluate_list", shown);
        if (uid > 0) {
            List<Map<String, Object>> addresses = store.where("addresses", r -> lng(r, "uid") == uid);
            addresses.sort((a, b) -> Long.compare(lng(b, "is_default"), lng(a, "is_default")));
            d.put("address_count", 1);
            if (!addresses.isEmpty()) {
                Map<String, Object> a = addresses.get(0);
                Map<String, Object> v = new LinkedHashMap<>();
                v.put("add_id", lng(a, "id"));
                for (int i = 0; i < 4; i++) {
                    v.put("area_title_" + i, text(a, "area_title_" + i));
                }
                v.put("address", text(a, "address"));
                v.put("real_name", text(a, "real_name"));
                v.put("mobile", text(a, "mobile"));
                d.put("default_address", v);
            }
        }
        String url = call.server().baseUrl() + "index.php?app=wap&mod=MallGoods&act=detail&goods_commonid=" + gid;
        d.put("share_title", common.get("goods_name"));
        d.put("share_description", text(goods, "body", "goods_body", "intro"));
        d.put("share_icon", MallBuy.image(goods));
        d.put("share_url", url);
        return d;
    }

    /** A store as the app's StoreDataBean. */
    static Map<String, Object> storeData(Store store, long storeId, long uid) {
        Map<String, Object> shop = MallBuy.store(store, storeId);
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("store_id", storeId);
        s.put("uid", lng(shop, "uid"));
        s.put("store_name", MallBuy.storeName(shop));
        s.put("logo_url", text(shop, "logo_url", "logo"));
        s.put("banner_url", text(shop, "banner_url", "banner"));
        s.put("city_name", text(shop, "city_name"));
        s.put("province_name", text(shop, "province_name"));
        s.put("tel", text(shop, "tel", "phone"));
        s.put("store_scores", 5.0);
        s.put("is_good", lng(shop, "is_good"));
        s.put("goods_total", store.count("goods", r -> lng(r, "store_id") == storeId && MallBuy.onSale(store, r)));
        s.put("salenum", store.where("goods", r -> lng(r, "store_id") == storeId).stream().mapToLong(r -> lng(r, "salenum")).sum());
        s.put("is_follow", uid > 0 && store.count("store_follows", r -> lng(r, "uid") == uid && lng(r, "store_id") == storeId) > 0 ? 1 : 0);
        s.put("follower_count", store.count("store_follows", r -> lng(r, "store_id") == storeId));
        s.put("ctime", lng(shop, "ctime"));
        return s;
    }

    private Object favorite(Call call, boolean add) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        long gid = call.number("goods_commonid", 0);
        if (MallBuy.goods(store, gid) == null) {
            throw new ApiError("商品不存在");
        }
        boolean has = store.count("goods_favorites", r -> lng(r, "uid") == uid && lng(r, "goods_commonid") == gid) > 0;
        if (add) {
            if (has) {
                throw new ApiError("您已收藏过该商品");
            }
            store.insert("goods_favorites", Store.row("uid", uid, "goods_commonid", gid, "ctime", StandInServer.now()));
            return Reply.ok(null, "收藏成功");
        }
        if (!has) {
            throw new ApiError("您还没有收藏该商品");
        }
        store.delete("goods_favorites", r -> lng(r, "uid") == uid && lng(r, "goods_commonid") == gid);
        return Reply.ok(null, "已取消收藏");
    }

    /** Someone asked the seller about a goods: one more "want" (once per user). */
    private Object want(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        long gid = call.number("common_id", 0);
        if (MallBuy.goods(store, gid) == null) {
            throw new ApiError("商品不存在");
        }
        if (store.count("goods_wants", r -> lng(r, "uid") == uid && lng(r, "goods_commonid") == gid) == 0) {
            store.insert("goods_wants", Store.row("uid", uid, "goods_commonid", gid, "ctime", StandInServer.now()));
            store.increment("goods", gid, "wantnum", 1);
        }
        return Reply.ok(null, "");
    }

    private Object report(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        long gid = call.number("goods_commonid", 0);
        if (MallBuy.goods(store, gid) == null) {
            throw new ApiError("商品不存在");
        }
        String reason = call.param("reason").trim();
        if (reason.isEmpty()) {
            throw new ApiError("请选择举报原因");
        }
        if (store.count("goods_reports", r -> lng(r, "uid") == uid && lng(r, "goods_commonid") == gid) > 0) {
            throw new ApiError("您已举报过该商品，请等待处理");
        }
        store.insert("goods_reports", Store.row("uid", uid, "goods_commonid", gid, "reason", reason,
                "reason_desc", call.param("reason_desc"), "attach_id", call.param("attach_id"), "ctime", StandInServer.now()));
        return Reply.ok(null, "举报成功");
    }
}
