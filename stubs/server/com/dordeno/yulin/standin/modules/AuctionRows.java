package com.dordeno.yulin.standin.modules;

import com.dordeno.yulin.standin.ApiError;
import com.dordeno.yulin.standin.Call;
import com.dordeno.yulin.standin.StandInServer;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.unit.AesUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The auction rows and the rules they follow (used by AuctionModule and LiveAuctionModule; not a module).
 *
 * <h3>Tables</h3>
 * <ul>
 * <li>auction_goods: a lot. seller_uid, store_id, content_category_id, cat_id_1, cat_id_2, goods_name,
 * goods_image (attach id of the cover), goods_attach_ids, goods_body, goods_body_attach_ids, goods_video,
 * freight_id, auction_goods_type (1 增价拍: open rising bids; 2 标场: sealed bids), is_price_released,
 * is_open_chart, is_commission, commission_amount, start_price, reserve_price (0: none), add_price (the
 * step), capped_price (0: none), bond (the deposit), repeat_num (rounds, 1-5), repeat_progress (the
 * round running), preview_length, auction_length (hours), start_time, end_time (unix s), auction_price
 * (the price now), last_auction_uid, last_auction_time, auction_num (bids this round), visit_count,
 * goods_verify (1 passed), status (1 preview, 2 bidding, 3 ended), auction_status (-1 while bidding,
 * then 0 no bids, 1 below the reserve, 3 sold), winner_uid, mall_order_id, deleted, ctime. Money is
 * whole yuan; a lot's auction_price_format comes with cents ("220.00"), which the lot's page drops.</li>
 * <li>auction_bids: uid, auction_goods_id, round, price, is_anonymous, anonymous_num, ctime.</li>
 * <li>auction_bonds: a deposit (as the wallet lists them): uid, auction_goods_id, goods_name, goods_image,
 * amount (yuan), add_id (where a won lot goes), status (0 unpaid, 1 frozen, 2 withdrawable, 3 withdrawn),
 * is_breach, pay_way, pay_time, ctime.</li>
 * <li>auction_reminders: uid, auction_goods_id, ctime. auction_visits: uid, auction_goods_id.
 * auction_anonymous: uid, auction_goods_id, num (the 号牌), active.
 * auction_invites: auction_goods_id, invite_uid, invite_num, invite_commission (yuan), ctime (written by
 * the shared lot page on the web).</li>
 * </ul>
 * Other areas' rows read here: users, stores (store_name, state, store_bond, store_commission,
 * store_type, logo_url), goods_categories / content_categories, freight_templates, mall_attachments,
 * addresses, wallets / wallet_logs, orders (a won lot becomes an order of order_type 6, status 10 unpaid).
 *
 * <h3>Rules</h3>
 * A lot is under preview until start_time, takes bids until end_time, then ends (whoever reads it
 * first settles it): the highest bid of the round wins when it reaches the reserve; else, with rounds
 * left, the next round starts at once; else it is 流拍. Bidding needs a paid deposit; a 增价拍 bid must
 * reach the price now plus the step, and a bid in the last two minutes moves the end two minutes past
 * it; a bid reaching the capped price sells at once. When a lot ends, the deposits of those who did
 * not win become withdrawable; the winner's stays frozen while his order is unpaid.
 */
final class AuctionRows {

    static final int PAGE = 20;
    static final long HOUR = 3600;
    /** A bid this close to the end moves the end this far past the bid. */
    static final long EXTEND = 120;
    static final int PAY_TRIES = 5;

    private AuctionRows() {
    }

    // ---- values ----

    static long lng(Map<String, Object> row, String key) {
        if (row == null) {
            return 0;
        }
        try {
            return Store.asLong(row.get(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String text(Map<String, Object> row, String key) {
        Object v = row == null ? null : row.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    static BigDecimal money(Object v) {
        try {
            return v == null || String.valueOf(v).trim().isEmpty() ? BigDecimal.ZERO.setScale(2)
                    : new BigDecimal(String.valueOf(v).trim()).setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO.setScale(2);
        }
    }

    static String fmt(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** A whole number of yuan the seller or bidder typed; an error naming what when it is none. */
    static long whole(String value, String what, boolean required) throws ApiError {
        String v = value == null ? "" : value.trim();
        if (v.isEmpty()) {
            if (required) {
                throw new ApiError("请填写" + what);
            }
            return 0;
        }
        try {
            long n = new BigDecimal(v).longValueExact();
            if (n < 0) {
                throw new ApiError(what + "不能小于0");
            }
            return n;
        } catch (NumberFormatException | ArithmeticException e) {
            throw new ApiError(what + "须为整数");
        }
    }

    static long now() {
        return StandInServer.now();
    }

    static List<Long> ids(String list) {
        List<Long> out = new ArrayList<>();
        for (String s : list.split(",")) {
            if (!s.trim().isEmpty()) {
                try {
                    out.add(Long.parseLong(s.trim()));
                } catch (NumberFormatException ignored) {
                    // not an id
                }
            }
        }
        return out;
    }

    /** Rows (newest first) whose id is below maxId (all when 0), at most count. */
    static List<Map<String, Object>> before(List<Map<String, Object>> newestFirst, long maxId, long count) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : newestFirst) {
            if ((maxId <= 0 || lng(r, "id") < maxId) && out.size() < count) {
                out.add(r);
            }
        }
        return out;
    }

    static <T> List<T> page(List<T> rows, long page, int size) {
        int from = (int) Math.min(rows.size(), (Math.max(page, 1) - 1) * size);
        return rows.subList(from, Math.min(rows.size(), from + size));
    }

    static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows) {
        rows.sort((a, b) -> Long.compare(lng(b, "id"), lng(a, "id")));
        return rows;
    }

    // ---- lots ----

    /** A lot that is there (not deleted); an error when it is not. */
    static Map<String, Object> lot(Store store, long id) throws ApiError {
        settleDue(store);
        Map<String, Object> lot = store.get("auction_goods", id);
        if (lot == null || lng(lot, "deleted") == 1) {
            throw new ApiError("拍品不存在");
        }
        return lot;
    }

    /** Brings every lot's state up to the clock: previews start, bidding lots past their end are settled. */
    static void settleDue(Store store) {
        synchronized (AuctionRows.class) {
            long now = now();
            for (Map<String, Object> lot : store.where("auction_goods", r -> lng(r, "status") != 3 && lng(r, "deleted") == 0
                    && lng(r, "goods_verify") == 1)) {
                if (now >= lng(lot, "end_time")) {
                    settle(store, lot, null);
                } else if (now >= lng(lot, "start_time") && lng(lot, "status") != 2) {
                    store.update("auction_goods", lng(lot, "id"), Store.row("status", 2));
                }
            }
        }
    }

    /** The bids of the lot's running round, highest first (the earlier first at the same price). */
    static List<Map<String, Object>> roundBids(Store store, Map<String, Object> lot) {
        long id = lng(lot, "id");
        long round = lng(lot, "repeat_progress");
        List<Map<String, Object>> bids = store.where("auction_bids", b -> lng(b, "auction_goods_id") == id && lng(b, "round") == round);
        bids.sort((a, b) -> lng(a, "price") != lng(b, "price") ? Long.compare(lng(b, "price"), lng(a, "price"))
                : Long.compare(lng(a, "id"), lng(b, "id")));
        return bids;
    }

    /**
     * Ends the lot's round now: the chosen bid (the seller's pick on a 标场) or the highest one wins when it
     * reaches the reserve; else the next round starts, or the lot ends unsold.
     */
    static void settle(Store store, Map<String, Object> lot, Map<String, Object> chosen) {
        long id = lng(lot, "id");
        long now = now();
        List<Map<String, Object>> bids = roundBids(store, lot);
        Map<String, Object> top = chosen != null ? chosen : bids.isEmpty() ? null : bids.get(0);
        long reserve = lng(lot, "reserve_price");
        if (top != null && (chosen != null || reserve <= 0 || lng(top, "price") >= reserve)) {
            long winner = lng(top, "uid");
            long orderId = AuctionModule.orderForWinner(store, lot, winner, lng(top, "price"));
            store.update("auction_goods", id, Store.row("status", 3, "auction_status", 3, "auction_price", lng(top, "price"),
                    "winner_uid", winner, "winning_bid", lng(top, "id"), "mall_order_id", orderId,
                    "end_time", Math.min(lng(lot, "end_time"), now)));
            for (Map<String, Object> b : store.where("auction_bonds", r -> lng(r, "auction_goods_id") == id && lng(r, "status") == 1
                    && lng(r, "uid") != winner)) {
                store.update("auction_bonds", lng(b, "id"), Store.row("status", 2));
            }
            return;
        }
        if (lng(lot, "repeat_progress") < lng(lot, "repeat_num")) {
            long start = Math.max(now, lng(lot, "end_time"));
            store.update("auction_goods", id, Store.row("status", 2, "repeat_progress", lng(lot, "repeat_progress") + 1,
                    "start_time", start, "end_time", start + lng(lot, "auction_length") * HOUR,
                    "auction_price", lng(lot, "start_price"), "last_auction_uid", 0, "last_auction_time", 0, "auction_num", 0));
            if (now >= start + lng(lot, "auction_length") * HOUR) {
                settle(store, store.get("auction_goods", id), null);
            }
            return;
        }
        store.update("auction_goods", id, Store.row("status", 3, "auction_status", bids.isEmpty() ? 0 : 1));
        for (Map<String, Object> b : store.where("auction_bonds", r -> lng(r, "auction_goods_id") == id && lng(r, "status") == 1)) {
            store.update("auction_bonds", lng(b, "id"), Store.row("status", 2));
        }
        if (lng(lot, "is_commission") == 1 && lng(lot, "commission_amount") > 0) {
            Map<String, Object> shop = store.find("stores", "uid", lng(lot, "seller_uid"));
            if (shop != null) {
                store.update("stores", lng(shop, "id"), Store.row("store_commission",
                        money(shop.get("store_commission")).add(BigDecimal.valueOf(lng(lot, "commission_amount"))).doubleValue()));
            }
        }
    }

    // ---- what the app reads ----

    static Map<String, Object> attach(Store store, long attachId) {
        Map<String, Object> a = attachId > 0 ? store.get("mall_attachments", attachId) : null;
        if (a == null) {
            return null;
        }
        String url = text(a, "url");
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("attach_id", attachId);
        v.put("attach_url", url);
        v.put("attach_big", url);
        v.put("attach_middle", url);
        v.put("attach_medium", url);
        v.put("width", lng(a, "width"));
        v.put("height", lng(a, "height"));
        return v;
    }

    static List<Object> attaches(Store store, String list) {
        List<Object> out = new ArrayList<>();
        for (long id : ids(list)) {
            Map<String, Object> a = attach(store, id);
            if (a != null) {
                out.add(a);
            }
        }
        return out;
    }

    static String coverUrl(Store store, Map<String, Object> lot) {
        Map<String, Object> a = attach(store, lng(lot, "goods_image"));
        return a == null ? "" : String.valueOf(a.get("attach_url"));
    }

    static Map<String, Object> userInfo(Store store, long uid) {
        Map<String, Object> user = store.find("users", "uid", uid);
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("uid", uid);
        v.put("uname", text(user, "uname"));
        String face = text(user, "avatar");
        v.put("avatar", Store.row("avatar_big", face, "avatar_middle", face, "avatar_small", face, "avatar_original", face));
        return v;
    }

    /** The seller's shop as the app's StoreDataBean (from the shop's row when he has one). */
    static Map<String, Object> storeData(Store store, Map<String, Object> lot) {
        long uid = lng(lot, "seller_uid");
        Map<String, Object> shop = store.find("stores", "uid", uid);
        Map<String, Object> user = store.find("users", "uid", uid);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("store_id", lng(shop, "id"));
        d.put("uid", uid);
        d.put("uname", text(user, "uname"));
        d.put("avatar", text(user, "avatar"));
        d.put("store_name", text(shop, "store_name"));
        d.put("logo_url", text(shop, "logo_url"));
        d.put("city_name", text(shop, "city_name"));
        d.put("store_type", lng(shop, "store_type"));
        d.put("is_store", lng(shop, "store_type") == 2 ? 1 : 0);
        d.put("is_sencerity", lng(shop, "is_sencerity"));
        d.put("service_uids", text(shop, "service_uids"));
        d.put("state", lng(shop, "state"));
        return d;
    }

    static String price(long yuan) {
        return String.valueOf(yuan);
    }

    /** A bid as the app's AuctionLogBean; status 1 the winning bid, 2 leading, 3 outbid. */
    static Map<String, Object> bidView(Store store, Map<String, Object> lot, Map<String, Object> bid, Map<String, Object> leading) {
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("id", lng(bid, "id"));
        v.put("uid", lng(bid, "uid"));
        v.put("ctime", lng(bid, "ctime"));
        long status = lng(lot, "winning_bid") == lng(bid, "id") ? 1
                : lng(lot, "status") != 3 && leading != null && lng(leading, "id") == lng(bid, "id") ? 2 : 3;
        v.put("status", status);
        v.put("auction_price_format", price(lng(bid, "price")));
        v.put("add_price_format", price(lng(lot, "add_price")));
        v.put("user_info", userInfo(store, lng(bid, "uid")));
        v.put("is_anonymous", lng(bid, "is_anonymous"));
        v.put("anonymous_num", lng(bid, "anonymous_num"));
        return v;
    }

    /** The lot's bids, newest first, below maxId, at most count, as AuctionLogBeans. */
    static List<Object> bidViews(Store store, Map<String, Object> lot, long maxId, long count) {
        long id = lng(lot, "id");
        List<Map<String, Object>> bids = newestFirst(store.where("auction_bids", b -> lng(b, "auction_goods_id") == id));
        List<Map<String, Object>> round = roundBids(store, lot);
        Map<String, Object> leading = round.isEmpty() ? null : round.get(0);
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> b : before(bids, maxId, count)) {
            out.add(bidView(store, lot, b, leading));
        }
        return out;
    }

    static Map<String, Object> paidBond(Store store, long lotId, long uid) {
        List<Map<String, Object>> rows = store.where("auction_bonds", b -> lng(b, "auction_goods_id") == lotId && lng(b, "uid") == uid
                && lng(b, "status") >= 1);
        return rows.isEmpty() ? null : rows.get(0);
    }

    static Map<String, Object> unpaidBond(Store store, long lotId, long uid) {
        List<Map<String, Object>> rows = store.where("auction_bonds", b -> lng(b, "auction_goods_id") == lotId && lng(b, "uid") == uid
                && lng(b, "status") == 0);
        return rows.isEmpty() ? null : rows.get(0);
    }

    static Map<String, Object> anonymous(Store store, long lotId, long uid) {
        List<Map<String, Object>> rows = store.where("auction_anonymous", a -> lng(a, "auction_goods_id") == lotId && lng(a, "uid") == uid);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** A lot as the app's AuctionGoodsBean, for the viewer (0: nobody logged in). */
    static Map<String, Object> view(Store store, Map<String, Object> lot, long viewer) {
        long id = lng(lot, "id");
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("auction_goods_id", id);
        v.put("goods_commonid", lng(lot, "goods_commonid"));
        v.put("goods_name", text(lot, "goods_name"));
        v.put("seller_uid", lng(lot, "seller_uid"));
        v.put("store_id", lng(lot, "store_id"));
        v.put("content_category_id", lng(lot, "content_category_id"));
        v.put("cat_id_1", lng(lot, "cat_id_1"));
        v.put("cat_id_2", lng(lot, "cat_id_2"));
        Map<String, Object> cat = store.find("goods_categories", "cat_id", lng(lot, "cat_id_2"));
        v.put("cat_name_2", text(cat, "title"));
        v.put("goods_body", text(lot, "goods_body"));
        v.put("goods_image", text(lot, "goods_image"));
        v.put("goods_video", text(lot, "goods_video"));
        v.put("goods_attach_ids", text(lot, "goods_attach_ids"));
        v.put("goods_body_attach_ids", text(lot, "goods_body_attach_ids"));
        v.put("auction_goods_type", lng(lot, "auction_goods_type"));
        v.put("is_price_released", lng(lot, "is_price_released"));
        v.put("is_open_chart", lng(lot, "is_open_chart"));
        v.put("is_commission", lng(lot, "is_commission"));
        v.put("commission_amount", lng(lot, "commission_amount"));
        v.put("commission_amount_format", price(lng(lot, "commission_amount")));
        for (String k : new String[]{"start_price", "add_price", "capped_price", "auction_price"}) {
            v.put(k, price(lng(lot, k)));
            v.put(k + "_format", price(lng(lot, k)));
        }
        v.put("auction_price_format", fmt(BigDecimal.valueOf(lng(lot, "auction_price"))));
        v.put("temp_start_price_format", price(lng(lot, "start_price")));
        v.put("reserve_price", lng(lot, "reserve_price"));
        v.put("reserve_price_format", price(lng(lot, "reserve_price")));
        v.put("bond", lng(lot, "bond"));
        v.put("bond_format", price(lng(lot, "bond")));
        for (String k : new String[]{"repeat_num", "repeat_progress", "preview_length", "auction_length", "start_time", "end_time",
                "freight_id", "goods_verify", "status", "auction_status", "last_auction_time", "last_auction_uid", "auction_num",
                "visit_count", "ctime"}) {
            v.put(k, lng(lot, k));
        }
        v.put("preview_length_format", String.valueOf(lng(lot, "preview_length")));
        v.put("auction_length_format", String.valueOf(lng(lot, "auction_length")));
        v.put("goods_verifyremark", text(lot, "goods_verifyremark"));
        v.put("now_time", now());
        v.put("join_count", store.count("auction_bonds", b -> lng(b, "auction_goods_id") == id && lng(b, "status") >= 1));
        v.put("subscription_count", store.count("auction_reminders", r -> lng(r, "auction_goods_id") == id));
        v.put("goods_image_info", attach(store, lng(lot, "goods_image")));
        v.put("attachInfo", attaches(store, text(lot, "goods_attach_ids")));
        v.put("bodyAttach", attaches(store, text(lot, "goods_body_attach_ids")));
        v.put("videoInfo", null);
        v.put("store_data", storeData(store, lot));
        Map<String, Object> freight = store.get("freight_templates", lng(lot, "freight_id"));
        v.put("freight_name", text(freight, "title"));
        v.put("freight_result", lng(freight, "is_2pay") == 1 ? "-1" : money(freight == null ? 0 : freight.get("price")).signum() == 0 ? "0"
                : fmt(money(freight.get("price"))));
        v.put("auction_log", bidViews(store, lot, 0, 3));
        List<Object> invites = new ArrayList<>();
        for (Map<String, Object> i : newestFirst(store.where("auction_invites", r -> lng(r, "auction_goods_id") == id))) {
            invites.add(inviteView(store, i));
        }
        v.put("invite_list", invites);
        v.put("reward_describe", lng(lot, "is_commission") == 1 ? "邀请好友参与标场，瓜分" + lng(lot, "commission_amount") + "元推广佣金" : "");
        String url = baseSite(store) + "index.php?app=wap&mod=MallAuction&act=detail&auction_goods_id=" + id
                + (viewer > 0 ? "&invite_uid=" + viewer : "");
        v.put("share_title", text(lot, "goods_name"));
        v.put("share_description", "起拍价¥" + lng(lot, "start_price") + "，快来出价吧");
        v.put("share_icon", coverUrl(store, lot));
        v.put("share_url", url);
        v.put("is_share", 1);
        // The viewer's own state.
        v.put("is_subscription", viewer > 0 && store.count("auction_reminders",
                r -> lng(r, "auction_goods_id") == id && lng(r, "uid") == viewer) > 0 ? 1 : 0);
        Map<String, Object> paid = viewer > 0 ? paidBond(store, id, viewer) : null;
        v.put("is_pay_bond_order", paid != null ? 20 : 0);
        Map<String, Object> unpaid = viewer > 0 && paid == null ? unpaidBond(store, id, viewer) : null;
        v.put("bond_order", unpaid == null ? null : bondView(store, unpaid, false));
        Map<String, Object> anon = viewer > 0 ? anonymous(store, id, viewer) : null;
        v.put("is_anonymous", anon != null && lng(anon, "active") == 1 ? 1 : 0);
        v.put("anonymous_num", anon == null ? "" : String.valueOf(lng(anon, "num")));
        List<Map<String, Object>> addresses = store.where("addresses", a -> viewer > 0 && lng(a, "uid") == viewer);
        addresses.sort((a, b) -> Long.compare(lng(b, "is_default"), lng(a, "is_default")));
        v.put("address_count", addresses.size());
        v.put("default_address", addresses.isEmpty() ? null : addressView(addresses.get(0)));
        return v;
    }

    static String baseSite(Store store) {
        return StandInServer.get().baseUrl();
    }

    static Map<String, Object> inviteView(Store store, Map<String, Object> i) {
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("id", lng(i, "id"));
        v.put("invite_uid", lng(i, "invite_uid"));
        v.put("uid", lng(i, "invite_uid"));
        v.put("auction_goods_id", lng(i, "auction_goods_id"));
        v.put("invite_num", lng(i, "invite_num"));
        v.put("invite_commission", lng(i, "invite_commission"));
        v.put("invite_commission_format", price(lng(i, "invite_commission")));
        v.put("invite_commission_expect", lng(i, "invite_commission"));
        v.put("invite_commission_expect_format", price(lng(i, "invite_commission")));
        v.put("percentage_expect", "0");
        v.put("has_pass", 0);
        v.put("mtime", lng(i, "ctime"));
        v.put("ctime", lng(i, "ctime"));
        v.put("user_info", userInfo(store, lng(i, "invite_uid")));
        return v;
    }

    static Map<String, Object> addressView(Map<String, Object> row) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("add_id", lng(row, "id"));
        a.put("uid", lng(row, "uid"));
        a.put("real_name", text(row, "real_name"));
        for (int i = 0; i < 4; i++) {
            a.put("area_id_" + i, lng(row, "area_id_" + i));
            a.put("area_title_" + i, text(row, "area_title_" + i));
        }
        a.put("address", text(row, "address"));
        a.put("mobile", text(row, "mobile"));
        a.put("phone", text(row, "phone"));
        a.put("postcode", text(row, "postcode"));
        a.put("is_default", lng(row, "is_default"));
        return a;
    }

    /** A deposit as the app's MallBondBean; with the lot when withGoods. */
    static Map<String, Object> bondView(Store store, Map<String, Object> b, boolean withGoods) {
        BigDecimal amount = money(b.get("amount"));
        long status = lng(b, "status");
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("bond_order_id", lng(b, "id"));
        v.put("bond_order_sn", String.format("BD%010d", lng(b, "id")));
        v.put("uid", lng(b, "uid"));
        v.put("auction_goods_id", lng(b, "auction_goods_id"));
        v.put("bond_amount", amount.longValue());
        v.put("bond_amount_format", fmt(amount));
        v.put("available_bond_amount", status == 2 ? amount.longValue() : 0);
        v.put("available_bond_amount_format", status == 2 ? fmt(amount) : "0.00");
        v.put("order_status", status == 0 ? 10 : 20);
        v.put("bond_status", status);
        v.put("status", status);
        v.put("is_breach", lng(b, "is_breach"));
        v.put("pay_way", text(b, "pay_way"));
        v.put("pay_time", lng(b, "pay_time"));
        v.put("ctime", lng(b, "ctime"));
        v.put("add_time", lng(b, "ctime"));
        if (withGoods) {
            Map<String, Object> lot = store.get("auction_goods", lng(b, "auction_goods_id"));
            v.put("auction_goods", lot != null ? view(store, lot, lng(b, "uid"))
                    : Store.row("goods_name", text(b, "goods_name"), "goods_image_info",
                    text(b, "goods_image").isEmpty() ? null : Store.row("attach_url", text(b, "goods_image"))));
        }
        return v;
    }

    // ---- the parameters the app hides, and the wallet ----

    /**
     * The parameters, with those hidden in parameter_data (JSON in Base64 of IV + AES-128/CBC, the key
     * the first 16 bytes of SHA-256 of the app's AesUtils.AES_KEY) taken out.
     */
    static Map<String, String> params(Call call) throws ApiError {
        Map<String, String> params = new LinkedHashMap<>(call.params());
        String hidden = call.param("parameter_data");
        if (!hidden.isEmpty()) {
            String json;
            try {
                byte[] all = Base64.getDecoder().decode(hidden.trim());
                byte[] hash = MessageDigest.getInstance("SHA-256").digest(AesUtils.AES_KEY.getBytes(StandardCharsets.UTF_8));
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(hash, 16), "AES"),
                        new IvParameterSpec(Arrays.copyOf(all, 16)));
                json = new String(cipher.doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8);
            } catch (GeneralSecurityException | IllegalArgumentException e) {
                throw new ApiError("参数错误");
            }
            Map<String, Object> data = new Gson().fromJson(json, new TypeToken<Map<String, Object>>() {
            }.getType());
            if (data != null) {
                for (Map.Entry<String, Object> e : data.entrySet()) {
                    params.put(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
                }
            }
        }
        return params;
    }

    /** The wallet row of uid (as the wallet keeps it), made empty when there is none. */
    static Map<String, Object> wallet(Store store, long uid) {
        return Wallets.wallet(store, uid);
    }

    /** The pay password as the wallet checks it: -1 locked (5 wrong in a row lock it 24 h), -2 wrong. */
    static void checkPayPassword(Store store, long uid, String password) throws ApiError {
        synchronized (AuctionRows.class) {
            Map<String, Object> w = wallet(store, uid);
            long id = lng(w, "id");
            if (text(w, "pay_password").isEmpty()) {
                throw new ApiError("请先设置支付密码");
            }
            if (lng(w, "pay_locked_until") > now()) {
                throw new ApiError(-1, "密码错误超限，请24小时后再试或联系客服人员");
            }
            if (!text(w, "pay_password").equals(password)) {
                long errors = lng(w, "pay_errors") + 1;
                if (errors >= PAY_TRIES) {
                    store.update("wallets", id, Store.row("pay_errors", 0, "pay_locked_until", now() + 24 * HOUR));
                    throw new ApiError(-1, "密码错误超限，请24小时后再试或联系客服人员");
                }
                store.update("wallets", id, Store.row("pay_errors", errors));
                throw new ApiError(-2, "支付密码错误，您还可以输入" + (PAY_TRIES - errors) + "次");
            }
            store.update("wallets", id, Store.row("pay_errors", 0));
        }
    }

    /** Moves amount (may be negative) into uid's balance, logged under note; -3 when too little is left. */
    static void addBalance(Store store, long uid, BigDecimal amount, String note) throws ApiError {
        synchronized (AuctionRows.class) {
            Map<String, Object> w = wallet(store, uid);
            BigDecimal left = money(w.get("balance")).add(amount);
            if (left.signum() < 0) {
                throw new ApiError(-3, "您的余额不足");
            }
            store.update("wallets", lng(w, "id"), Store.row("balance", left.doubleValue()));
            store.insert("wallet_logs", Store.row("uid", uid, "amount", amount.doubleValue(), "balance", left.doubleValue(),
                    "note", note, "status", "", "ctime", now()));
        }
    }
}
