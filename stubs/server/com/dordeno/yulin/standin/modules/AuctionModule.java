package com.dordeno.yulin.standin.modules;

import static com.dordeno.yulin.standin.modules.AuctionRows.lng;
import static com.dordeno.yulin.standin.modules.AuctionRows.text;

import com.dordeno.yulin.standin.ApiError;
import com.dordeno.yulin.standin.Call;
import com.dordeno.yulin.standin.Module;
import com.dordeno.yulin.standin.Reply;
import com.dordeno.yulin.standin.StandInServer;
import com.dordeno.yulin.standin.Store;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The mall's auctions: the auction home and lot search (MallAuctionGoods/index,
 * search), a lot's page with its bids, reminders, number plates and invites (MallAuctionGoods/*),
 * signing up with a deposit and paying it (MallAuctionOrder/submitBond, payBond: the wallet balance
 * pays for real, other ways file a charge that stays unpaid), my auctions as a buyer and my deposits
 * (MallAuctionOrder/bondUserGoodsList, userSubscriptionList, bondList, bondToBalance), and a seller's
 * lots (MallStore/getAuctionGoodsList, addAuctionGoods, editAuctionGoods, delAuctionGoods; a 标场 seller
 * may end it early at a bid: MallAuctionGoods/chooseAuctionEnd). Tables and rules: see {@link AuctionRows}.
 * <p>
 * Review: the stand-in has no reviewers, so a lot is checked against the rules when it is submitted
 * and, when it passes, approved at once: its preview starts.
 * <p>
 * Acts of other areas these jobs call as well are their owners': the categories and the category
 * bond check (MallGoods/getCategory, MallAuctionGoods/checkCategoryBond), the attachment an uploaded
 * picture becomes (MallGoods/oss_img_call_back), the buyer's addresses, the ways to pay and the object
 * store's settings (Order/get_address, Pay/get_pay_code, Order/check_user_pay_password, Oss/get_config).
 */
public class AuctionModule implements Module {

    @Override
    public void register(StandInServer server) {
        server.on("MallAuctionGoods/index", this::home);
        server.on("MallAuctionGoods/search", this::search);
        server.on("MallAuctionGoods/goodsDetail", this::detail);
        server.on("MallAuctionGoods/auctionLog", this::auctionLog);
        server.on("MallAuctionGoods/userPostAuctionPrice", this::bid);
        server.on("MallAuctionGoods/subscriptionGoods", this::remind);
        server.on("MallAuctionGoods/setAnonymous", call -> anonymous(call, true));
        server.on("MallAuctionGoods/cancelAnonymous", call -> anonymous(call, false));
        server.on("MallAuctionGoods/inviteList", this::inviteList);
        server.on("MallAuctionGoods/chooseAuctionEnd", this::chooseEnd);
        server.on("MallAuctionOrder/submitBond", this::submitBond);
        server.on("MallAuctionOrder/payBond", this::payBond);
        server.on("MallAuctionOrder/bondUserGoodsList", this::myAuctions);
        server.on("MallAuctionOrder/userSubscriptionList", this::myReminders);
        server.on("MallAuctionOrder/bondList", this::bondList);
        server.on("MallAuctionOrder/bondToBalance", this::bondToBalance);
        server.on("MallStore/getAuctionGoodsList", this::sellerLots);
        server.on("MallStore/addAuctionGoods", call -> saveLot(call, false));
        server.on("MallStore/editAuctionGoods", call -> "ok".equals(call.param("action")) ? saveLot(call, true) : editLoad(call));
        server.on("MallStore/delAuctionGoods", this::deleteLot);
    }

    @Override
    public void seed(StandInServer server, Store store) {
        long now = StandInServer.now();
        long a1 = store.insert("mall_attachments", Store.row("uid", 2, "kind", "image", "url", server.baseUrl() + "files/auction/1.jpg"));
        long a2 = store.insert("mall_attachments", Store.row("uid", 2, "kind", "image", "url", server.baseUrl() + "files/auction/2.jpg"));
        long a3 = store.insert("mall_attachments", Store.row("uid", 3, "kind", "image", "url", server.baseUrl() + "files/auction/3.jpg"));
        store.insert("auction_goods", lotRow(2, "野生红绿灯 一对", 1, a1, a2, 50, 5, 0, now - AuctionRows.HOUR, 48));
        store.insert("auction_goods", lotRow(2, "阿努比斯 老桩", 1, a2, a1, 80, 10, 0, now + 6 * AuctionRows.HOUR, 24));
        long sealed = store.insert("auction_goods", lotRow(3, "蓝钻七彩 种鱼一对", 2, a3, a3, 600, 0, 800, now - AuctionRows.HOUR, 72));
        store.update("auction_goods", sealed, Store.row("is_commission", 1, "commission_amount", 100));
        store.insert("auction_invites", Store.row("auction_goods_id", sealed, "invite_uid", 2, "invite_num", 3,
                "invite_commission", 30, "ctime", now));
        store.insert("auction_slides", Store.row("title", "鱼林拍卖 每日捡漏", "image", server.baseUrl() + "files/auction/banner.jpg",
                "type", "auction", "data", "1"));
    }

    private static Map<String, Object> lotRow(long uid, String name, long type, long cover, long side, long start, long step,
                                              long reserve, long startTime, long hours) {
        return Store.row("seller_uid", uid, "store_id", 0, "goods_name", name, "goods_image", cover, "goods_attach_ids",
                String.valueOf(side), "goods_body", name, "goods_body_attach_ids", String.valueOf(side), "goods_video", "",
                "freight_id", 0, "auction_goods_type", type, "start_price", start, "add_price", step, "reserve_price", reserve,
                "capped_price", 0, "bond", 10, "repeat_num", 1, "repeat_progress", 1, "preview_length", 0, "auction_length", hours,
                "start_time", startTime, "end_time", startTime + hours * AuctionRows.HOUR, "auction_price", start,
                "goods_verify", 1, "status", 1, "auction_status", -1, "ctime", StandInServer.now());
    }

    // ---- the home and search ----

    private static List<Map<String, Object>> shown(Store store, java.util.function.Predicate<Map<String, Object>> filter) {
        AuctionRows.settleDue(store);
        return store.where("auction_goods", r -> lng(r, "deleted") == 0 && lng(r, "goods_verify") == 1 && filter.test(r));
    }

    /** type 1: bidding (newest first), 2: bidding, ending first, 3: previews, starting first; with the banners and categories. */
    private Object home(Call call) throws ApiError {
        Store store = call.store();
        long type = call.number("type", 1);
        List<Map<String, Object>> rows = shown(store, r -> lng(r, "status") == (type == 3 ? 1 : 2));
        if (type == 1) {
            rows.sort(Comparator.comparingLong((Map<String, Object> r) -> lng(r, "start_time")).reversed());
        } else {
            rows.sort(Comparator.comparingLong(r -> lng(r, type == 2 ? "end_time" : "start_time")));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("goods_list", views(store, AuctionRows.page(rows, call.number("page", 1), AuctionRows.PAGE), call.uid()));
        List<Object> slides = new ArrayList<>();
        for (Map<String, Object> s : store.all("auction_slides")) {
            slides.add(Store.row("id", lng(s, "id"), "title", text(s, "title"), "image", text(s, "image"),
                    "type", text(s, "type"), "data", text(s, "data")));
        }
        data.put("slide_lists", slides);
        List<Object> cats = new ArrayList<>();
        for (Map<String, Object> c : store.all("content_categories")) {
            cats.add(Store.row("id", lng(c, "id"), "title", text(c, "title"), "image", text(c, "logo"), "type", "url",
                    "data", call.server().baseUrl() + "index.php?app=wap&mod=MallAuction&act=category&content_category_id=" + lng(c, "id")));
        }
        data.put("slide_lists_1", cats);
        return data;
    }

    private Object search(Call call) throws ApiError {
        Store store = call.store();
        String keyword = call.param("keyword").trim();
        long cat1 = call.number("cat_id_1", 0);
        long cat2 = call.number("cat_id_2", 0);
        long content = call.number("content_category_id", 0);
        boolean noReserve = call.number("no_reserve", 0) == 1;
        List<Map<String, Object>> rows = shown(store, r -> lng(r, "status") != 3
                && (keyword.isEmpty() || text(r, "goods_name").contains(keyword))
                && (cat1 <= 0 || lng(r, "cat_id_1") == cat1) && (cat2 <= 0 || lng(r, "cat_id_2") == cat2)
                && (content <= 0 || lng(r, "content_category_id") == content) && (!noReserve || lng(r, "reserve_price") == 0));
        String sort = call.param("sort");
        String column = sort.startsWith("auction_price") ? "auction_price" : sort.startsWith("start_time") ? "start_time"
                : sort.startsWith("end_time") ? "end_time" : "id";
        Comparator<Map<String, Object>> order = Comparator.comparingLong(r -> lng(r, column));
        rows.sort(sort.endsWith("_min") ? order : order.reversed());
        return views(store, AuctionRows.page(rows, call.number("page", 1), AuctionRows.PAGE), call.uid());
    }

    private static List<Object> views(Store store, List<Map<String, Object>> rows, long viewer) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> r : rows) {
            out.add(AuctionRows.view(store, r, viewer));
        }
        return out;
    }

    // ---- a lot's page ----

    private Object detail(Call call) throws ApiError {
        Store store = call.store();
        Map<String, Object> lot = AuctionRows.lot(store, call.number("auction_goods_id", 0));
        long uid = call.uid();
        long id = lng(lot, "id");
        if (lng(lot, "goods_verify") != 1 && uid != lng(lot, "seller_uid")) {
            throw new ApiError("拍品审核中");
        }
        if (uid > 0 && store.count("auction_visits", v -> lng(v, "auction_goods_id") == id && lng(v, "uid") == uid) == 0) {
            store.insert("auction_visits", Store.row("auction_goods_id", id, "uid", uid));
            store.increment("auction_goods", id, "visit_count", 1);
        }
        Map<String, Object> view = AuctionRows.view(store, store.get("auction_goods", id), uid);
        view.put("goods_verify", CirclesModule.goodsVerify(store, lot, uid, lng(lot, "goods_verify")));
        return view;
    }

    /** {goods, auction_log}: the lot and its bids, newest first, below max_id (count a page, 10 by default). */
    private Object auctionLog(Call call) throws ApiError {
        Store store = call.store();
        Map<String, Object> lot = AuctionRows.lot(store, call.number("auction_goods_id", 0));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("goods", AuctionRows.view(store, lot, call.uid()));
        data.put("auction_log", AuctionRows.bidViews(store, lot, call.number("max_id", 0), call.number("count", 10)));
        return data;
    }

    /** A bid: the deposit paid, the lot taking bids, and (增价拍) at least the price now plus the step. */
    private Object bid(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        synchronized (AuctionRows.class) {
            Map<String, Object> lot = AuctionRows.lot(store, call.number("auction_goods_id", 0));
            long id = lng(lot, "id");
            long price = AuctionRows.whole(call.param("price"), "出价金额", true);
            if (uid == lng(lot, "seller_uid")) {
                throw new ApiError("不能竞拍自己的拍品");
            }
            long now = StandInServer.now();
            if (lng(lot, "status") == 3 || now >= lng(lot, "end_time")) {
                throw new ApiError("拍卖已结束");
            }
            if (now < lng(lot, "start_time")) {
                throw new ApiError("拍卖尚未开始");
            }
            if (AuctionRows.paidBond(store, id, uid) == null) {
                throw new ApiError("请先报名并缴纳保证金");
            }
            if (price <= 0) {
                throw new ApiError("出价金额不可为0");
            }
            if (lng(lot, "auction_goods_type") == 1) {
                if (lng(lot, "last_auction_uid") == uid) {
                    throw new ApiError("您已是当前最高出价");
                }
                long min = lng(lot, "auction_price") + lng(lot, "add_price");
                if (price < min) {
                    throw new ApiError("出价不符合规定，当前最低出价¥" + min);
                }
            } else if (price < lng(lot, "start_price")) {
                throw new ApiError("出价不能低于起拍价¥" + lng(lot, "start_price"));
            }
            Map<String, Object> anon = AuctionRows.anonymous(store, id, uid);
            boolean anonymous = anon != null && lng(anon, "active") == 1;
            long bidId = store.insert("auction_bids", Store.row("uid", uid, "auction_goods_id", id, "round", lng(lot, "repeat_progress"),
                    "price", price, "is_anonymous", anonymous ? 1 : 0, "anonymous_num", anonymous ? lng(anon, "num") : 0, "ctime", now));
            List<Map<String, Object>> round = AuctionRows.roundBids(store, lot);
            long top = lng(round.get(0), "price");
            Map<String, Object> changes = Store.row("auction_price", top, "last_auction_uid", lng(round.get(0), "uid"),
                    "last_auction_time", now, "auction_num", (long) round.size());
            if (lng(lot, "end_time") - now < AuctionRows.EXTEND) {
                changes.put("end_time", now + AuctionRows.EXTEND);
            }
            store.update("auction_goods", id, changes);
            if (lng(lot, "capped_price") > 0 && price >= lng(lot, "capped_price")) {
                AuctionRows.settle(store, store.get("auction_goods", id), store.get("auction_bids", bidId));
            }
            lot = store.get("auction_goods", id);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("goods", AuctionRows.view(store, lot, uid));
            data.put("auction_log", AuctionRows.bidViews(store, lot, 0, 3));
            return Reply.ok(data, lng(lot, "status") == 3 ? "出价成功，恭喜您拍得此拍品" : "出价成功");
        }
    }

    private Object remind(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        Map<String, Object> lot = AuctionRows.lot(store, call.number("auction_goods_id", 0));
        long id = lng(lot, "id");
        if (lng(lot, "status") == 3) {
            throw new ApiError("拍卖已结束");
        }
        if (store.count("auction_reminders", r -> lng(r, "auction_goods_id") == id && lng(r, "uid") == uid) > 0) {
            throw new ApiError("您已设置过提醒");
        }
        store.insert("auction_reminders", Store.row("uid", uid, "auction_goods_id", id, "ctime", StandInServer.now()));
        return Reply.ok(null, "设置成功");
    }

    /** Bidding under a number plate (号牌, the msg of the reply); a user keeps his plate on a lot. */
    private Object anonymous(Call call, boolean on) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        synchronized (AuctionRows.class) {
            Map<String, Object> lot = AuctionRows.lot(store, call.number("auction_goods_id", 0));
            long id = lng(lot, "id");
            Map<String, Object> anon = AuctionRows.anonymous(store, id, uid);
            if (!on) {
                if (anon == null || lng(anon, "active") == 0) {
                    throw new ApiError("您未设置匿名");
                }
                store.update("auction_anonymous", lng(anon, "id"), Store.row("active", 0));
                return Reply.ok(null, "已取消匿名");
            }
            if (lng(lot, "status") == 3) {
                throw new ApiError("拍卖已结束");
            }
            if (anon == null) {
                long num = 100 + store.count("auction_anonymous", a -> lng(a, "auction_goods_id") == id) + 1;
                store.insert("auction_anonymous", Store.row("uid", uid, "auction_goods_id", id, "num", num, "active", 1));
                return Reply.ok(null, String.valueOf(num));
            }
            store.update("auction_anonymous", lng(anon, "id"), Store.row("active", 1));
            return Reply.ok(null, String.valueOf(lng(anon, "num")));
        }
    }

    private Object inviteList(Call call) throws ApiError {
        Store store = call.store();
        Map<String, Object> lot = AuctionRows.lot(store, call.number("auction_goods_id", 0));
        long id = lng(lot, "id");
        List<Map<String, Object>> rows = store.where("auction_invites", r -> lng(r, "auction_goods_id") == id);
        rows.sort((a, b) -> lng(a, "invite_num") != lng(b, "invite_num") ? Long.compare(lng(b, "invite_num"), lng(a, "invite_num"))
                : Long.compare(lng(a, "id"), lng(b, "id")));
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> i : AuctionRows.page(rows, call.number("page", 1), AuctionRows.PAGE)) {
            list.add(AuctionRows.inviteView(store, i));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("goods", AuctionRows.view(store, lot, call.uid()));
        data.put("invite_list", list);
        return data;
    }

    /** The seller of a 标场 ends it early at one of its bids (id: the bid). */
    private Object chooseEnd(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        synchronized (AuctionRows.class) {
            AuctionRows.settleDue(store);
            Map<String, Object> bid = store.get("auction_bids", call.number("id", 0));
            if (bid == null) {
                throw new ApiError("出价记录不存在");
            }
            Map<String, Object> lot = AuctionRows.lot(store, lng(bid, "auction_goods_id"));
            if (lng(lot, "seller_uid") != uid) {
                throw new ApiError("只有卖家可以选择成交");
            }
            if (lng(lot, "auction_goods_type") != 2) {
                throw new ApiError("增价拍不能提前成交");
            }
            if (lng(lot, "status") != 2 || lng(bid, "round") != lng(lot, "repeat_progress")) {
                throw new ApiError("拍卖已结束");
            }
            AuctionRows.settle(store, lot, bid);
            lot = store.get("auction_goods", lng(lot, "id"));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("goods", AuctionRows.view(store, lot, uid));
            data.put("auction_log", AuctionRows.bidViews(store, lot, 0, 3));
            return Reply.ok(data, "已成交");
        }
    }

    /** The order a won lot becomes (the mall's orders: the winner pays it as any order, to the address he signed up with). */
    static long orderForWinner(Store store, Map<String, Object> lot, long winner, long price) {
        Map<String, Object> bond = AuctionRows.paidBond(store, lng(lot, "id"), winner);
        Map<String, Object> address = bond == null ? null : store.get("addresses", lng(bond, "add_id"));
        Map<String, Object> freight = store.get("freight_templates", lng(lot, "freight_id"));
        BigDecimal goods = BigDecimal.valueOf(price).setScale(2);
        BigDecimal post = lng(freight, "is_2pay") == 1 ? BigDecimal.ZERO.setScale(2) : AuctionRows.money(freight == null ? 0 : freight.get("price"));
        Map<String, Object> shop = store.find("stores", "uid", lng(lot, "seller_uid"));
        List<Object> items = new ArrayList<>();
        items.add(Store.row("goods_id", lng(lot, "id"), "goods_commonid", lng(lot, "goods_commonid"), "goods_name", text(lot, "goods_name"),
                "goods_tag", "", "goods_image", AuctionRows.coverUrl(store, lot), "price", goods.doubleValue(), "num", 1L,
                "freight", post.doubleValue()));
        long now = StandInServer.now();
        String sn = String.format("A%d%06d", now, lng(lot, "id"));
        return store.insert("orders", Store.row("order_sn", sn, "out_sn", sn, "buyer_uid", winner, "seller_uid", lng(lot, "seller_uid"),
                "store_id", lng(shop, "id"), "items", items, "goods_amount", goods.doubleValue(), "freight", post.doubleValue(),
                "coupon_price", 0.0, "plat_coupon_price", 0.0, "total", goods.add(post).doubleValue(), "memo", "",
                "address", address == null ? null : AuctionRows.addressView(address), "status", 10, "evaluate_status", 0,
                "return_status", 0, "payment_code", "", "add_time", now, "order_type", 6, "auction_goods_id", lng(lot, "id")));
    }

    // ---- the deposit ----

    /** Signs the caller up for a lot with the address a won lot goes to: {is_need_pay, bond_order_id}. */
    private Object submitBond(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        synchronized (AuctionRows.class) {
            Map<String, Object> lot = AuctionRows.lot(store, call.number("auction_goods_id", 0));
            long id = lng(lot, "id");
            if (uid == lng(lot, "seller_uid")) {
                throw new ApiError("不能报名自己的拍品");
            }
            if (lng(lot, "status") == 3) {
                throw new ApiError("拍卖已结束");
            }
            Map<String, Object> address = store.get("addresses", call.number("add_id", 0));
            if (address == null || lng(address, "uid") != uid) {
                throw new ApiError("请选择收货地址");
            }
            if (AuctionRows.paidBond(store, id, uid) != null) {
                throw new ApiError("您已报名该拍品");
            }
            Map<String, Object> bond = AuctionRows.unpaidBond(store, id, uid);
            long bondId;
            if (bond == null) {
                bondId = store.insert("auction_bonds", Store.row("uid", uid, "auction_goods_id", id, "goods_name", text(lot, "goods_name"),
                        "goods_image", AuctionRows.coverUrl(store, lot), "amount", (double) lng(lot, "bond"), "add_id", lng(address, "id"),
                        "status", 0, "is_breach", 0, "pay_way", "", "pay_time", 0L, "ctime", StandInServer.now()));
            } else {
                bondId = lng(bond, "id");
                store.update("auction_bonds", bondId, Store.row("add_id", lng(address, "id")));
            }
            Map<String, Object> data = new LinkedHashMap<>();
            if (lng(lot, "bond") == 0) {
                store.update("auction_bonds", bondId, Store.row("status", 1, "pay_time", StandInServer.now()));
                data.put("is_need_pay", 0);
                return Reply.ok(data, "报名成功");
            }
            data.put("is_need_pay", 1);
            data.put("bond_order_id", bondId);
            return Reply.ok(data, "");
        }
    }

    /** Pays a deposit: yulin_pay from the balance with the pay password; any other way files a charge that stays unpaid. */
    private Object payBond(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        Map<String, String> p = AuctionRows.params(call);
        long bondId = (long) Double.parseDouble(p.getOrDefault("bond_order_id", "0").isEmpty() ? "0" : p.get("bond_order_id"));
        String paycode = p.getOrDefault("paycode", "");
        synchronized (AuctionRows.class) {
            Map<String, Object> bond = store.get("auction_bonds", bondId);
            if (bond == null || lng(bond, "uid") != uid) {
                throw new ApiError("保证金订单不存在");
            }
            if (lng(bond, "status") != 0) {
                throw new ApiError("保证金已支付");
            }
            Map<String, Object> lot = AuctionRows.lot(store, lng(bond, "auction_goods_id"));
            if (lng(lot, "status") == 3) {
                throw new ApiError("拍卖已结束");
            }
            BigDecimal amount = AuctionRows.money(bond.get("amount"));
            if ("yulin_pay".equals(paycode)) {
                AuctionRows.checkPayPassword(store, uid, p.getOrDefault("input_password", ""));
                AuctionRows.addBalance(store, uid, amount.negate(), "拍卖保证金：" + text(lot, "goods_name"));
                store.update("auction_bonds", bondId, Store.row("status", 1, "pay_way", paycode, "pay_time", StandInServer.now()));
                return Reply.ok(null, "支付成功");
            }
            if (!"wx".equals(paycode) && !"alipay".equals(paycode)) {
                throw new ApiError("请选择支付方式");
            }
            store.update("auction_bonds", bondId, Store.row("pay_way", paycode));
            return WalletModule.charge(call, String.format("BD%010d", bondId), amount, paycode, "拍卖保证金");
        }
    }

    // ---- my auctions (buyer) ----

    /** type 0: lots I signed up for still running; 1: won; 2: not won. Cursor: auction_id (the deposit id). */
    private Object myAuctions(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        AuctionRows.settleDue(store);
        long type = call.number("type", 0);
        List<Map<String, Object>> rows = AuctionRows.newestFirst(store.where("auction_bonds", b -> lng(b, "uid") == uid && lng(b, "status") >= 1));
        rows.removeIf(b -> buyerState(store, b, uid) != type);
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> b : AuctionRows.before(rows, call.number("max_id", 0), AuctionRows.PAGE)) {
            Map<String, Object> v = AuctionRows.bondView(store, b, true);
            v.put("status", type);
            v.put("auction_id", lng(b, "id"));
            Map<String, Object> lot = store.get("auction_goods", lng(b, "auction_goods_id"));
            Map<String, Object> order = type == 1 ? store.get("orders", lng(lot, "mall_order_id")) : null;
            v.put("mall_order_id", lng(order, "id"));
            v.put("mall_order_status", lng(order, "status"));
            list.add(v);
        }
        return list;
    }

    private static long buyerState(Store store, Map<String, Object> bond, long uid) {
        Map<String, Object> lot = store.get("auction_goods", lng(bond, "auction_goods_id"));
        if (lot == null || lng(lot, "status") != 3) {
            return 0;
        }
        return lng(lot, "winner_uid") == uid ? 1 : 2;
    }

    /** The lots I asked to be reminded of, newest first; cursor: auction_id (the reminder id). */
    private Object myReminders(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        AuctionRows.settleDue(store);
        List<Map<String, Object>> rows = AuctionRows.newestFirst(store.where("auction_reminders", r -> lng(r, "uid") == uid));
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> r : AuctionRows.before(rows, call.number("max_id", 0), AuctionRows.PAGE)) {
            Map<String, Object> lot = store.get("auction_goods", lng(r, "auction_goods_id"));
            if (lot == null || lng(lot, "deleted") == 1) {
                continue;
            }
            Map<String, Object> v = new LinkedHashMap<>();
            v.put("auction_id", lng(r, "id"));
            v.put("auction_goods_id", lng(lot, "id"));
            v.put("uid", uid);
            v.put("status", 0);
            v.put("ctime", lng(r, "ctime"));
            v.put("auction_goods", AuctionRows.view(store, lot, uid));
            list.add(v);
        }
        return list;
    }

    /** My deposits of type 1 frozen, 2 withdrawable, 3 withdrawn, newest first, by bond_order_id. */
    private Object bondList(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        AuctionRows.settleDue(store);
        long type = call.number("type", 1);
        List<Map<String, Object>> rows = AuctionRows.newestFirst(store.where("auction_bonds", b -> lng(b, "uid") == uid && lng(b, "status") == type));
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> b : AuctionRows.before(rows, call.number("max_id", 0), AuctionRows.PAGE)) {
            list.add(AuctionRows.bondView(store, b, true));
        }
        return list;
    }

    /** A withdrawable deposit back into the balance (the pay password checked when sent). */
    private Object bondToBalance(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        Map<String, String> p = AuctionRows.params(call);
        long id = (long) Double.parseDouble(p.getOrDefault("bond_order_id", "0").isEmpty() ? "0" : p.get("bond_order_id"));
        if (!p.getOrDefault("input_password", "").isEmpty()) {
            AuctionRows.checkPayPassword(store, uid, p.get("input_password"));
        }
        synchronized (AuctionRows.class) {
            AuctionRows.settleDue(store);
            Map<String, Object> b = store.get("auction_bonds", id);
            if (b == null || lng(b, "uid") != uid) {
                throw new ApiError("保证金不存在");
            }
            if (lng(b, "status") != 2) {
                throw new ApiError(lng(b, "status") == 3 ? "该保证金已提现" : "该保证金暂不可提现");
            }
            store.update("auction_bonds", id, Store.row("status", 3, "withdraw_time", StandInServer.now()));
            AuctionRows.addBalance(store, uid, AuctionRows.money(b.get("amount")), "拍卖保证金提现");
        }
        return Reply.ok(null, "提现成功");
    }

    // ---- my lots (seller) ----

    /** type 1 running (preview and bidding), 2 sold, 3 unsold, 0 under review or refused; 10 a page. */
    private Object sellerLots(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        AuctionRows.settleDue(store);
        long type = call.number("type", 1);
        long cat = call.number("cat_id", 0);
        long kind = call.number("auction_goods_type", 0);
        String title = call.param("title").trim();
        List<Map<String, Object>> mine = store.where("auction_goods", r -> lng(r, "seller_uid") == uid && lng(r, "deleted") == 0);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> r : mine) {
            long tab = lng(r, "goods_verify") != 1 ? 0 : lng(r, "status") != 3 ? 1 : lng(r, "auction_status") == 3 ? 2 : 3;
            if (tab == type && (cat <= 0 || lng(r, "cat_id_2") == cat) && (kind <= 0 || lng(r, "auction_goods_type") == kind)
                    && (title.isEmpty() || text(r, "goods_name").contains(title))) {
                rows.add(r);
            }
        }
        String order = call.param("order");
        if ("price_asc".equals(order) || "price_desc".equals(order)) {
            Comparator<Map<String, Object>> byPrice = Comparator.comparingLong(r -> lng(r, "auction_price"));
            rows.sort("price_asc".equals(order) ? byPrice : byPrice.reversed());
        } else if ("end_time".equals(order)) {
            rows.sort(Comparator.comparingLong(r -> lng(r, "end_time")));
        } else {
            AuctionRows.newestFirst(rows);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("goods_list", views(store, AuctionRows.page(rows, call.number("page", 1), 10), uid));
        List<Object> cats = new ArrayList<>();
        Set<Long> seen = new LinkedHashSet<>();
        for (Map<String, Object> r : mine) {
            Map<String, Object> c = store.find("goods_categories", "cat_id", lng(r, "cat_id_2"));
            if (c != null && seen.add(lng(c, "cat_id"))) {
                cats.add(Store.row("cat_id", lng(c, "cat_id"), "cat_title", text(c, "title"), "parent_id", lng(c, "parent_id"),
                        "content_category_id", ShopGoodsModule.contentId(store, c)));
            }
        }
        data.put("category", cats);
        List<Object> orders = new ArrayList<>();
        String[][] kinds = {{"new", "最新发布"}, {"end_time", "即将结束"}, {"price_desc", "价格从高到低"}, {"price_asc", "价格从低到高"}};
        for (String[] k : kinds) {
            orders.add(Store.row("type", k[0], "title", k[1]));
        }
        data.put("order_type", orders);
        return data;
    }

    private static Map<String, Object> ownLot(Call call, long uid) throws ApiError {
        Map<String, Object> lot = AuctionRows.lot(call.store(), call.number("auction_goods_id", 0));
        if (lng(lot, "seller_uid") != uid) {
            throw new ApiError("这不是您的拍品");
        }
        return lot;
    }

    private Object editLoad(Call call) throws ApiError {
        long uid = call.requireUid();
        return AuctionRows.view(call.store(), ownLot(call, uid), uid);
    }

    private Object deleteLot(Call call) throws ApiError {
        long uid = call.requireUid();
        Map<String, Object> lot = ownLot(call, uid);
        if (lng(lot, "goods_verify") == 1 && lng(lot, "status") != 3) {
            throw new ApiError("拍卖中的拍品不能删除");
        }
        call.store().update("auction_goods", lng(lot, "id"), Store.row("deleted", 1));
        return Reply.ok(null, "删除成功");
    }

    /**
     * A new lot (or, edit, a lot not yet approved or refused) from the seller's form, checked as the
     * platform reviews lots; it is approved at once and its preview starts.
     */
    private Object saveLot(Call call, boolean edit) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        Map<String, Object> shop = store.find("stores", "uid", uid);
        if (shop == null || lng(shop, "state") != 1) {
            throw new ApiError("您还没有开通店铺");
        }
        Map<String, Object> old = edit ? ownLot(call, uid) : null;
        if (old != null && lng(old, "goods_verify") == 1 && lng(old, "status") != 1) {
            throw new ApiError("拍品已开拍，不能编辑");
        }
        if (old != null && store.count("auction_bonds", b -> lng(b, "auction_goods_id") == lng(old, "id") && lng(b, "status") >= 1) > 0) {
            throw new ApiError("已有用户报名，不能编辑");
        }
        String name = call.param("goods_name").trim();
        if (name.isEmpty()) {
            throw new ApiError("请填写拍品标题");
        }
        Map<String, Object> cat = store.find("goods_categories", "cat_id", call.number("cat_id_2", 0));
        if (cat == null || lng(cat, "parent_id") <= 0) {
            throw new ApiError("请选择商品分类");
        }
        if (lng(cat, "type") == 2 && lng(shop, "store_type") != 2) {
            throw new ApiError("所选类目仅限企业店铺使用");
        }
        BigDecimal storeBond = AuctionRows.money(shop.get("store_bond"));
        if (storeBond.compareTo(AuctionRows.money(cat.get("bond"))) < 0) {
            return Reply.of(-101, "保证金不足", Store.row("store_bond", AuctionRows.fmt(storeBond),
                    "category_bond", AuctionRows.fmt(AuctionRows.money(cat.get("bond")))));
        }
        List<Long> pictures = AuctionRows.ids(call.param("goods_image"));
        pictures.addAll(AuctionRows.ids(call.param("goods_attach_ids")));
        for (long p : pictures) {
            Map<String, Object> a = store.get("mall_attachments", p);
            if (a == null || lng(a, "uid") != uid) {
                throw new ApiError("图片不存在，请重新上传");
            }
        }
        if (pictures.size() < 2) {
            throw new ApiError("您上传图片数量不足");
        }
        if (AuctionRows.ids(call.param("goods_body_attach_ids")).isEmpty()) {
            throw new ApiError("您还没有上传商品详情图片");
        }
        Map<String, Object> freight = store.get("freight_templates", call.number("freight_id", 0));
        if (freight == null || (lng(freight, "store_id") != 0 && lng(freight, "store_id") != lng(shop, "id"))) {
            throw new ApiError("您还没有设置运费");
        }
        long type = call.number("auction_goods_type", 0);
        if (type != 1 && type != 2) {
            throw new ApiError("请选择拍卖类型");
        }
        long start = AuctionRows.whole(call.param("start_price"), "起拍价", false);
        long reserve = AuctionRows.whole(call.param("reserve_price"), "保留价", false);
        long step = type == 1 ? AuctionRows.whole(call.param("add_price"), "加价幅度", true) : 0;
        if (type == 1 && step <= 0) {
            throw new ApiError("加价幅度不能为0");
        }
        long capped = AuctionRows.whole(call.param("capped_price"), "封顶价", false);
        if (capped > 0 && capped <= start) {
            throw new ApiError("封顶价须高于起拍价");
        }
        long bond = AuctionRows.whole(call.param("bond"), "保证金", false);
        long rounds = type == 2 ? 1 : Math.max(1, AuctionRows.whole(call.param("repeat_num"), "拍卖场次", false));
        if (rounds > 5) {
            throw new ApiError("拍卖场次最大为5");
        }
        long preview = AuctionRows.whole(call.param("preview_length"), "预展时间", false);
        long hours = AuctionRows.whole(call.param("auction_length"), "竞拍时间", true);
        if (hours <= 0) {
            throw new ApiError("竞拍时间不可为0");
        }
        boolean commission = type == 2 && call.number("is_commission", 0) == 1;
        long commissionAmount = commission ? AuctionRows.whole(call.param("commission_amount"), "佣金金额", true) : 0;
        BigDecimal storeCommission = AuctionRows.money(shop.get("store_commission"));
        if (commission && storeCommission.compareTo(BigDecimal.valueOf(commissionAmount)) < 0) {
            return Reply.of(-102, "推广保证金不足", Store.row("commission_amount", AuctionRows.fmt(storeCommission),
                    "diff", AuctionRows.fmt(BigDecimal.valueOf(commissionAmount).subtract(storeCommission))));
        }
        if (commission) {
            store.update("stores", lng(shop, "id"), Store.row("store_commission",
                    storeCommission.subtract(BigDecimal.valueOf(commissionAmount)).doubleValue()));
        }
        long now = StandInServer.now();
        Map<String, Object> row = Store.row("seller_uid", uid, "store_id", lng(shop, "id"), "goods_commonid", 0,
                "content_category_id", lng(cat, "content_category_id"), "cat_id_1", lng(cat, "parent_id"), "cat_id_2", lng(cat, "cat_id"),
                "goods_name", name, "goods_image", call.param("goods_image"), "goods_attach_ids", call.param("goods_attach_ids"),
                "goods_body", call.param("goods_body"), "goods_body_attach_ids", call.param("goods_body_attach_ids"),
                "goods_video", call.param("goods_video"), "freight_id", lng(freight, "id"), "auction_goods_type", type,
                "is_price_released", call.number("is_price_released", 0), "is_open_chart", call.number("is_open_chart", 0),
                "is_commission", commission ? 1 : 0, "commission_amount", commissionAmount, "start_price", start,
                "reserve_price", reserve, "add_price", step, "capped_price", capped, "bond", bond, "repeat_num", rounds,
                "repeat_progress", 1, "preview_length", preview, "auction_length", hours, "start_time", now + preview * AuctionRows.HOUR,
                "end_time", now + (preview + hours) * AuctionRows.HOUR, "auction_price", start, "last_auction_uid", 0,
                "auction_num", 0, "visit_count", 0, "goods_verify", 1, "goods_verifyremark", "", "status", preview > 0 ? 1 : 2,
                "auction_status", -1, "deleted", 0, "ctime", now);
        if (old != null) {
            store.update("auction_goods", lng(old, "id"), row);
            return Reply.ok(Store.row("auction_goods_id", lng(old, "id")), "编辑成功");
        }
        long id = store.insert("auction_goods", row);
        return Reply.ok(Store.row("auction_goods_id", id), "添加成功");
    }
}
