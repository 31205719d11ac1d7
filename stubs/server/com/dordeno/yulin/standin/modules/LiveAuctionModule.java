package com.dordeno.yulin.standin.modules;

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
 * Auctions in a live room: the lots of an auction live
 * (Auction/get_auction_live_goods: which lot is under the hammer), the host puts the next lot up
 * (start_auction), ends it sold to the top bid (pass_auction) or unsold (miss_auction), viewers
 * bid (user_post_auction_price) and read a lot's bids (auction_log).
 * <p>
 * The lots are the auctions' "auction_goods" rows (AuctionRows: auction_price, auction_num,
 * last_auction_uid, last_auction_time, status 2 bidding / 3 ended, auction_status 3 sold / 0
 * unsold, winner_uid) named by the live's auction_goods_ids; bids are "auction_bids" rows (with
 * live_id). The live keeps auction_index: 0 none put up yet, n the n-th lot under the hammer, -1
 * all done. Bidding in a live room needs the viewer's live-auction deposit paid: table
 * "live_auction_bonds" (LiveBondModule: a paid user deposit, bond_type 1).
 * <p>
 * A host's own lots for live rooms (Auction/post_goods, get_my_goods_list, del_goods,
 * getUserManageInfo) are auction_goods rows too, with live 1 and goods_verify 0 (the market's
 * lists and clock leave them alone), their pictures and video the uploads of Goods/upload_photo /
 * upload_video (sh_attachments), cover_url the first picture, spec, goods_code, mobile, freight,
 * is_assure_loss. A lot's page (get_goods_info) shows it with its pictures, video and bids; the
 * form fills in the seller's own phone (Goods/get_user_phone: his account's number).
 */
public class LiveAuctionModule implements Module {

    /** The reply status that asks the bidder to pay the deposit first (the app opens the deposit page). */
    private static final int NEED_BOND = 101;

    @Override
    public void register(StandInServer server) {
        server.on("Auction/get_auction_live_goods", this::liveLots);
        server.on("Auction/start_auction", this::start);
        server.on("Auction/pass_auction", call -> end(call, true));
        server.on("Auction/miss_auction", call -> end(call, false));
        server.on("Auction/user_post_auction_price", this::bid);
        server.on("Auction/auction_log", this::log);
        server.on("Auction/post_goods", this::postLot);
        server.on("Auction/get_my_goods_list", this::myLots);
        server.on("Auction/del_goods", this::deleteLot);
        server.on("Auction/getUserManageInfo", this::manageInfo);
        server.on("Auction/get_goods_info", this::lotDetail);
        server.on("Goods/get_user_phone", this::defaultPhone);
    }

    @Override
    public void seed(StandInServer server, Store store) {
    }

    private static List<Long> lotIds(Map<String, Object> live) {
        List<Long> ids = new ArrayList<>();
        for (String s : String.valueOf(live.get("auction_goods_ids") == null ? "" : live.get("auction_goods_ids")).split(",")) {
            if (s.trim().matches("\\d+")) {
                ids.add(Long.parseLong(s.trim()));
            }
        }
        return ids;
    }

    private static Map<String, Object> auctionLive(Call call) throws ApiError {
        Map<String, Object> live = call.store().get("lives", call.number("live_id", 0));
        if (live == null || Store.asLong(live.get("is_auction")) != 1) {
            throw new ApiError("拍卖直播不存在");
        }
        return live;
    }

    private static String uname(Store store, long uid) {
        Map<String, Object> u = store.find("users", "uid", uid);
        return u == null ? "" : String.valueOf(u.get("uname"));
    }

    /** A lot as the live room's GoodsBean reads it. */
    private static Map<String, Object> lotJson(Store store, Map<String, Object> lot) {
        Map<String, Object> json = new LinkedHashMap<>();
        long id = Store.asLong(lot.get("id"));
        json.put("auction_goods_id", id);
        json.put("goods_id", id);
        json.put("title", lot.get("goods_name"));
        json.put("content_display", lot.get("goods_body"));
        json.put("content", lot.get("goods_body"));
        json.put("spec", lot.get("spec"));
        json.put("goods_code", lot.get("goods_code"));
        json.put("cover", lot.get("cover_url") != null ? lot.get("cover_url") : AuctionRows.coverUrl(store, lot));
        json.put("start_price", Store.asLong(lot.get("start_price")));
        json.put("add_price", Store.asLong(lot.get("add_price")));
        json.put("price", Store.asLong(lot.get("auction_price")));
        json.put("auction_num", Store.asLong(lot.get("auction_num")));
        json.put("last_auction_uid", Store.asLong(lot.get("last_auction_uid")));
        json.put("last_auction_time", Store.asLong(lot.get("last_auction_time")));
        json.put("last_uname", uname(store, Store.asLong(lot.get("last_auction_uid"))));
        json.put("freight", Store.asLong(lot.get("freight")));
        json.put("is_assure_loss", Store.asLong(lot.get("is_assure_loss")));
        json.put("status", appStatus(lot));
        return json;
    }

    /** A lot's status as the app reads it: 0 waiting, 1 under the hammer, 2 unsold, 3 sold. */
    private static long appStatus(Map<String, Object> lot) {
        long state = Store.asLong(lot.get("status"));
        return state == 3 ? (Store.asLong(lot.get("auction_status")) == 3 ? 3 : 2) : state == 2 ? 1 : 0;
    }

    /** The live's lots in their order and num: the position (from 1) of the lot under the hammer, 0 none yet, -1 all done. */
    private Object liveLots(Call call) throws ApiError {
        Map<String, Object> live = auctionLive(call);
        Store store = call.store();
        List<Object> list = new ArrayList<>();
        for (long id : lotIds(live)) {
            Map<String, Object> lot = store.get("auction_goods", id);
            if (lot != null) {
                list.add(lotJson(store, lot));
            }
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", 1);
        body.put("msg", "");
        body.put("num", Store.asLong(live.get("auction_index")));
        body.put("data", list);
        return Reply.raw(body);
    }

    private static Map<String, Object> hostsLive(Call call) throws ApiError {
        long uid = call.requireUid();
        Map<String, Object> live = auctionLive(call);
        if (Store.asLong(live.get("uid")) != uid) {
            throw new ApiError("无权操作");
        }
        if (Store.asLong(live.get("status")) != 1) {
            throw new ApiError("直播已结束");
        }
        return live;
    }

    /** The host puts a lot of the live (goods_id) under the hammer; one at a time, each once. */
    private Object start(Call call) throws ApiError {
        Map<String, Object> live = hostsLive(call);
        Store store = call.store();
        long lotId = call.number("goods_id", 0);
        int position = lotIds(live).indexOf(lotId);
        Map<String, Object> lot = store.get("auction_goods", lotId);
        if (position < 0 || lot == null) {
            throw new ApiError("拍品不在本场直播中");
        }
        long running = Store.asLong(live.get("auction_index"));
        if (running > 0 && Store.asLong(store.get("auction_goods", lotIds(live).get((int) running - 1)).get("status")) == 2) {
            throw new ApiError("请先结束正在拍卖的拍品");
        }
        if (Store.asLong(lot.get("status")) == 3) {
            throw new ApiError("该拍品已拍卖结束");
        }
        store.update("auction_goods", lotId, Store.row("status", 2, "auction_status", -1, "auction_price", 0,
                "auction_num", 0, "last_auction_uid", 0, "last_auction_time", 0, "start_time", StandInServer.now()));
        store.update("lives", Store.asLong(live.get("id")), Store.row("auction_index", position + 1));
        return Reply.ok(lotJson(store, store.get("auction_goods", lotId)), "开拍成功");
    }

    /** The host ends the lot under the hammer: sold to the top bid (when there is one), or unsold. */
    private Object end(Call call, boolean sell) throws ApiError {
        Map<String, Object> live = hostsLive(call);
        Store store = call.store();
        long lotId = call.number("goods_id", 0);
        List<Long> ids = lotIds(live);
        long running = Store.asLong(live.get("auction_index"));
        if (running <= 0 || ids.get((int) running - 1) != lotId || Store.asLong(store.get("auction_goods", lotId).get("status")) != 2) {
            throw new ApiError("该拍品不在拍卖中");
        }
        Map<String, Object> lot = store.get("auction_goods", lotId);
        boolean sold = sell && Store.asLong(lot.get("auction_num")) > 0;
        if (sell && !sold) {
            throw new ApiError("还没有人出价");
        }
        store.update("auction_goods", lotId, Store.row("status", 3, "auction_status", sold ? 3 : 0,
                "winner_uid", sold ? Store.asLong(lot.get("last_auction_uid")) : 0, "end_time", StandInServer.now()));
        boolean more = false;
        for (long id : ids) {
            Map<String, Object> other = store.get("auction_goods", id);
            more |= other != null && Store.asLong(other.get("status")) != 3;
        }
        if (!more) {
            store.update("lives", Store.asLong(live.get("id")), Store.row("auction_index", -1));
        }
        return Reply.ok(lotJson(store, store.get("auction_goods", lotId)), sold ? "成交" : "流拍");
    }

    /**
     * A viewer's bid on the lot under the hammer: the deposit paid, not the host, the first bid at
     * least the start price, later ones at least the top bid plus the step.
     */
    private Object bid(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        Map<String, Object> live = auctionLive(call);
        if (Store.asLong(live.get("status")) != 1) {
            throw new ApiError("直播已结束");
        }
        long lotId = call.number("goods_id", 0);
        List<Long> ids = lotIds(live);
        long running = Store.asLong(live.get("auction_index"));
        Map<String, Object> lot = store.get("auction_goods", lotId);
        if (running <= 0 || lot == null || ids.get((int) running - 1) != lotId || Store.asLong(lot.get("status")) != 2) {
            throw new ApiError("该拍品不在拍卖中");
        }
        if (Store.asLong(live.get("uid")) == uid) {
            throw new ApiError("不能竞拍自己的拍品");
        }
        if (store.count("live_auction_bonds", b -> Store.asLong(b.get("uid")) == uid && Store.asLong(b.get("status")) == 1
                && Store.asLong(b.get("bond_type")) != 2) == 0) {
            return Reply.of(NEED_BOND, "参与直播竞拍需先缴纳保证金", null);
        }
        long price = call.number("price", 0);
        long bids = Store.asLong(lot.get("auction_num"));
        long least = bids == 0 ? Store.asLong(lot.get("start_price"))
                : Store.asLong(lot.get("auction_price")) + Store.asLong(lot.get("add_price"));
        if (price < least) {
            throw new ApiError("出价不能低于" + least + "元");
        }
        store.insert("auction_bids", Store.row("uid", uid, "auction_goods_id", lotId, "round", 1, "price", price,
                "is_anonymous", 0, "anonymous_num", 0, "live_id", Store.asLong(live.get("id")), "ctime", StandInServer.now()));
        store.update("auction_goods", lotId, Store.row("auction_price", price, "auction_num", bids + 1,
                "last_auction_uid", uid, "last_auction_time", StandInServer.now()));
        return Reply.ok(lotJson(store, store.get("auction_goods", lotId)), "出价成功");
    }

    /** A lot's bids, highest first (status 1: the leading one). */
    private Object log(Call call) throws ApiError {
        Store store = call.store();
        long lotId = call.number("auction_goods_id", 0);
        if (store.get("auction_goods", lotId) == null) {
            throw new ApiError("拍品不存在");
        }
        return Reply.ok(bids(store, lotId));
    }

    private static List<Object> bids(Store store, long lotId) {
        List<Map<String, Object>> rows = store.where("auction_bids", b -> Store.asLong(b.get("auction_goods_id")) == lotId);
        rows.sort((a, b) -> Long.compare(Store.asLong(b.get("price")), Store.asLong(a.get("price"))));
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> b : rows) {
            long uid = Store.asLong(b.get("uid"));
            list.add(Store.row("uid", uid, "price", String.valueOf(Store.asLong(b.get("price"))),
                    "ctime", String.valueOf(Store.asLong(b.get("ctime"))), "status", list.isEmpty() ? 1 : 0,
                    "user_info", AuctionRows.userInfo(store, uid)));
        }
        return list;
    }

    /**
     * A live lot's page: the lot (status 0 waiting, 1 under the hammer, 2 unsold, 3 sold at price),
     * its pictures (attach_info) and video with its cover, and its bids, highest first.
     */
    private Object lotDetail(Call call) throws ApiError {
        Store store = call.store();
        Map<String, Object> lot = store.get("auction_goods", call.number("auction_goods_id", 0));
        if (lot == null || Store.asLong(lot.get("live")) != 1 || Store.asLong(lot.get("deleted")) == 1) {
            throw new ApiError("拍品不存在");
        }
        long id = Store.asLong(lot.get("id"));
        Map<String, Object> goods = lotJson(store, lot);
        goods.put("uid", Store.asLong(lot.get("seller_uid")));
        goods.put("mobile", lot.get("mobile"));
        goods.put("video_id", Store.asLong(lot.get("video_id")));
        goods.put("video", lot.get("goods_video"));
        goods.put("video_image_path", lot.get("video_image_path") == null ? "" : lot.get("video_image_path"));
        goods.put("ctime", Store.asLong(lot.get("ctime")));
        List<Object> pictures = new ArrayList<>();
        for (String a : String.valueOf(lot.get("goods_attach_ids")).split(",")) {
            Map<String, Object> row = a.trim().matches("\\d+") ? store.get("sh_attachments", Long.parseLong(a.trim())) : null;
            if (row != null) {
                pictures.add(Store.row("attach_id", Store.asLong(row.get("id")), "attach_url", row.get("url"),
                        "attach_middle", row.get("url"), "attach_big", row.get("url")));
            }
        }
        goods.put("attach_info", pictures);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", 1);
        body.put("msg", "");
        body.put("goods", goods);
        body.put("auction_log", bids(store, id));
        return Reply.raw(body);
    }

    /** The phone number of the caller's account, which a lot's form offers as its contact number. */
    private Object defaultPhone(Call call) throws ApiError {
        Map<String, Object> user = call.store().find("users", "uid", call.requireUid());
        Object phone = user == null ? null : user.get("phone");
        return Reply.ok(Store.row("phone", phone == null ? "" : String.valueOf(phone)));
    }

    /**
     * A lot for live rooms: title, spec, chip code, description, at least three pictures and a
     * video of the seller's own uploads, a start price and a step above 0, freight, whether loss
     * is covered and a mobile number.
     */
    private Object postLot(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        String title = call.param("title", "").trim();
        if (title.isEmpty()) {
            throw new ApiError("请输入拍品名称");
        }
        for (String[] need : new String[][]{{"spec", "请输入拍品规格"}, {"goods_code", "请输入芯片码"}, {"content", "请输入拍品描述"}}) {
            if (call.param(need[0], "").trim().isEmpty()) {
                throw new ApiError(need[1]);
            }
        }
        List<String> pictures = new ArrayList<>();
        for (String id : call.param("attach_ids", "").split(",")) {
            Map<String, Object> a = id.trim().matches("\\d+") ? store.get("sh_attachments", Long.parseLong(id.trim())) : null;
            if (a != null && Store.asLong(a.get("uid")) == uid) {
                pictures.add(String.valueOf(a.get("url")));
            }
        }
        if (pictures.size() < 3) {
            throw new ApiError("至少添加三张拍品图片");
        }
        Map<String, Object> video = store.get("sh_attachments", call.number("video_id", 0));
        if (video == null || Store.asLong(video.get("uid")) != uid) {
            throw new ApiError("请上传拍品视频");
        }
        long start = call.number("start_price", 0);
        long step = call.number("add_price", 0);
        if (start <= 0) {
            throw new ApiError("起拍价不能为0");
        }
        if (step <= 0) {
            throw new ApiError("加价幅度不能为0");
        }
        long freight = call.number("freight", -1);
        if (freight < 0) {
            throw new ApiError("请输入运费");
        }
        String mobile = call.param("mobile", "").trim();
        if (!mobile.matches("1\\d{10}")) {
            throw new ApiError("请输入正确的手机号");
        }
        long id = store.insert("auction_goods", Store.row("seller_uid", uid, "live", 1, "goods_verify", 0, "goods_name", title,
                "goods_body", call.param("content").trim(), "spec", call.param("spec").trim(), "goods_code", call.param("goods_code").trim(),
                "goods_attach_ids", call.param("attach_ids"), "cover_url", pictures.get(0), "video_id", Store.asLong(video.get("id")),
                "goods_video", video.get("url"), "video_image_path", video.get("cover"), "start_price", start, "add_price", step, "freight", freight,
                "is_assure_loss", call.number("is_assure_loss", 0) == 1 ? 1 : 0, "mobile", mobile, "status", 0,
                "auction_status", -1, "auction_price", 0, "auction_num", 0, "deleted", 0, "ctime", StandInServer.now()));
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", 1);
        body.put("msg", "发布成功");
        body.put("auction_goods_id", String.valueOf(id));
        return Reply.raw(body);
    }

    private static List<Map<String, Object>> liveLotsOf(Store store, long uid) {
        List<Map<String, Object>> rows = store.where("auction_goods", r -> Store.asLong(r.get("seller_uid")) == uid
                && Store.asLong(r.get("live")) == 1 && Store.asLong(r.get("deleted")) == 0);
        rows.sort((a, b) -> Long.compare(Store.asLong(b.get("id")), Store.asLong(a.get("id"))));
        return rows;
    }

    /** The caller's live lots with the status asked (0 not auctioned yet, 2 unsold, 3 sold), newest first, 20 a page. */
    private Object myLots(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        long status = call.number("status", 0);
        List<Object> list = new ArrayList<>();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> r : liveLotsOf(store, uid)) {
            boolean ended = Store.asLong(r.get("status")) == 3;
            long state = !ended ? 0 : Store.asLong(r.get("auction_status")) == 3 ? 3 : 2;
            if (state == status) {
                rows.add(r);
            }
        }
        long page = Math.max(1, call.number("page", 1));
        for (int i = (int) ((page - 1) * 20); i < rows.size() && list.size() < 20; i++) {
            Map<String, Object> json = lotJson(store, rows.get(i));
            json.put("status", status);
            list.add(json);
        }
        return Reply.ok(list);
    }

    /** Deletes one of the caller's live lots that is not under the hammer. */
    private Object deleteLot(Call call) throws ApiError {
        long uid = call.requireUid();
        Map<String, Object> lot = call.store().get("auction_goods", call.number("goods_id", 0));
        if (lot == null || Store.asLong(lot.get("seller_uid")) != uid || Store.asLong(lot.get("live")) != 1
                || Store.asLong(lot.get("deleted")) == 1) {
            throw new ApiError("拍品不存在");
        }
        if (Store.asLong(lot.get("status")) == 2) {
            throw new ApiError("拍卖中的拍品不能删除");
        }
        call.store().update("auction_goods", Store.asLong(lot.get("id")), Store.row("deleted", 1));
        return Reply.ok(null, "删除成功");
    }

    /** Counts of the caller's auction orders (order_type 6) by state, as buyer or seller. */
    private static Map<String, Object> orderCounts(Store store, String side, long uid) {
        List<Map<String, Object>> rows = store.where("orders", o -> Store.asLong(o.get(side)) == uid
                && Store.asLong(o.get("order_type")) == 6);
        long[] counts = new long[4];
        for (Map<String, Object> o : rows) {
            long st = Store.asLong(o.get("status"));
            if (st == 10) {
                counts[0]++;
            } else if (st == 20) {
                counts[1]++;
            } else if (st == 30) {
                counts[2]++;
            } else if (st == 40 && Store.asLong(o.get("evaluate_status")) == 0) {
                counts[3]++;
            }
        }
        return Store.row("wait_pay_count", counts[0], "wait_send_count", counts[1], "wait_confirm_count", counts[2],
                "wait_send_confirm_count", counts[1] + counts[2], "wait_rate_count", counts[3]);
    }

    /** The caller's auction trade: order counts as buyer and as seller, and his live lots not yet auctioned. */
    private Object manageInfo(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        List<Object> waiting = new ArrayList<>();
        for (Map<String, Object> r : liveLotsOf(store, uid)) {
            if (Store.asLong(r.get("status")) != 3) {
                waiting.add(lotJson(store, r));
            }
        }
        return Reply.ok(Store.row("buyer", orderCounts(store, "buyer_uid", uid), "seller", orderCounts(store, "seller_uid", uid),
                "goods_list", waiting));
    }
}
