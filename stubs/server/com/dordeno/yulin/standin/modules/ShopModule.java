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
import com.dordeno.yulin.t4.unit.StringToGQ35;
import com.google.gson.Gson;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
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
 * The shop itself: opening a mall shop (MallStore/step1, step2, real name:
 * Live/isVerified), the paid small shop (MallSmallStore/step1, step2) and the sincerity store
 * (MallSmallStore/paySencerity), the profile (MallStore/edit, getStoreInfo, upload, getStoreIndex),
 * WeChat settlement (MallStore/getStorePlus, settlement) and the settlement bank card
 * (MallStore/bindBankCard, getBankCard), the bond and commission balances (MallStore/storeBond,
 * storeCommission, submitStoreBond, submitStoreCommission, payStoreBond, payStoreCommission,
 * storeCommissionExtract). Tables: see {@link ShopData}; also "store_settlements" (store_id,
 * applyment_state 1 under review / 4 passed / -1 refused, sign_state, account fields),
 * "store_bank_cards" (store_id, bank fields), "store_index_logs" (store_id, type "增加" (a gain, as the
 * app reads it), kind open / shipping, desc, value: the experience index is their sum),
 * "store_fund_orders" (store_id, uid, kind bond / commission /
 * small_store / sencerity, amount, paycode, status 0 unpaid / 1 paid), and the wallet's rows
 * ("wallets": uid, balance, pay_password; "wallet_logs": uid, amount, type, title, ctime) for payments
 * with the balance. Payments by any other channel get a charge for the payment stand-in and stay unpaid.
 */
public class ShopModule implements Module {

    /** What the paid small shop (one year) and the sincerity store cost, in yuan. */
    public static final double SMALL_STORE_PRICE = 365;
    public static final double SENCERITY_PRICE = 1000;
    /** The experience index a new shop starts with. */
    public static final int BASE_INDEX = 80;

    private static final long YEAR = 365L * 24 * 3600;

    @Override
    public void register(StandInServer server) {
        server.on("Live/isVerified", this::isVerified);
        server.on("MallStore/step1", this::step1);
        server.on("MallStore/step2", this::step2);
        server.on("MallStore/edit", this::edit);
        server.on("MallStore/getStoreInfo", this::storeInfo);
        server.on("MallStore/upload", this::upload);
        server.on("MallStore/getStoreIndex", this::storeIndex);
        server.on("MallStore/viewInfo", this::viewInfo);
        server.on("MallStore/allow_goods", this::allowGoods);
        server.on("MallStore/getStorePlus", this::storePlus);
        server.on("MallStore/settlement", this::settlement);
        server.on("MallStore/bindBankCard", this::bindBankCard);
        server.on("MallStore/getBankCard", this::bankCard);
        server.on("MallStore/storeBond", call -> balance(call, "store_bond", "bond_amount"));
        server.on("MallStore/storeCommission", call -> balance(call, "store_commission", "commission_amount"));
        server.on("MallStore/submitStoreBond", call -> submitFund(call, "bond"));
        server.on("MallStore/submitStoreCommission", call -> submitFund(call, "commission"));
        server.on("MallStore/payStoreBond", call -> payFund(call, "bond"));
        server.on("MallStore/payStoreCommission", call -> payFund(call, "commission"));
        server.on("MallStore/storeCommissionExtract", this::extractCommission);
        server.on("MallSmallStore/step1", this::smallStoreStep1);
        server.on("MallSmallStore/step2", this::smallStoreStep2);
        server.on("MallSmallStore/paySencerity", this::paySencerity);
    }

    @Override
    public void seed(StandInServer server, Store store) {
        // Two open shops of the seeded users (their goods: ShopGoodsModule's seed).
        long first = seedStore(server, store, 2, "阿伟水草工作室", 19, 1901, 190103, "天河路88号", 2, 2000);
        long second = seedStore(server, store, 3, "七彩神仙鱼场", 11, 1101, 110102, "西湖大道12号", 1, 500);
        ShopGoodsModule.seed(server, store, first, second);
    }

    private static long seedStore(StandInServer server, Store store, long uid, String name, long province, long city,
                                  long area, String address, long type, double bond) {
        store.insert("real_name", Store.row("uid", uid, "real_name", "店主" + uid, "id_card", "", "status", 1,
                "ctime", StandInServer.now()));
        long id = store.insert("stores", Store.row("uid", uid, "name", name, "store_name", name, "tel", "1380000000" + uid,
                "province", province, "city", city, "area", area, "address", address, "store_type", type,
                "state", 1, "certificate_code", type == 2 ? "91440101MA5XXXXX0" : "", "store_bond", bond,
                "store_commission", 0.0, "is_init_edit", 0, "ctime", StandInServer.now(),
                "logo_url", server.baseUrl() + "files/store/" + uid + "/logo.png"));
        store.insert("store_index_logs", Store.row("store_id", id, "type", "增加", "kind", "open",
                "desc", "店铺开通基础分", "value", BASE_INDEX, "ctime", StandInServer.now()));
        return id;
    }

    // ---- real name, opening ----

    /** The caller's real-name check: 1 passed, 0 under review, 2 refused, -1 none. */
    static int verifiedStatus(Store store, long uid) {
        List<Map<String, Object>> rows = store.where("real_name", r -> Store.asLong(r.get("uid")) == uid);
        return rows.isEmpty() ? -1 : (int) Store.asLong(rows.get(rows.size() - 1).get("status"));
    }

    /** Live/isVerified: {status:1, verified_status: "-1" | "0" | "1" | "2"} (the app reads it as text). */
    private Object isVerified(Call call) throws ApiError {
        long uid = call.requireUid();
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", 1);
        body.put("msg", "");
        body.put("verified_status", String.valueOf(verifiedStatus(call.store(), uid)));
        return Reply.raw(body);
    }

    /**
     * MallStore/step1: the state of the caller's shop application as the reply's status (1 none
     * yet, -1 under review, -2 refused, 2 open), with the real-name and phone checks in data.
     */
    private Object step1(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        Map<String, Object> shop = ShopData.storeOfUid(store, uid);
        int status = shop == null ? 1 : Store.asLong(shop.get("state")) == 1 ? 2 : (int) Store.asLong(shop.get("state"));
        Map<String, Object> user = store.find("users", "uid", uid);
        Map<String, Object> data = new LinkedHashMap<>();
        int verified = verifiedStatus(store, uid);
        // The step shows "已认证" for any value but 0.
        data.put("verified_status", verified == 1 ? 1 : 0);
        data.put("phone_status", user != null && !text(user.get("phone")).isEmpty() ? 1 : -1);
        data.put("slide_info", new ArrayList<>());
        return Reply.of(status, status == 2 ? "您的店铺已开通" : "", data);
    }

    /**
     * MallStore/step2: the shop application. The wire names are the app's (store_member_name =
     * shop name, store_presales = phone, province_id / store_phone / area_id = the three area codes,
     * store_address, store_banner / store_zip = the certificate pictures, store_free_price = the
     * certificate number, store_company_desc = store type 1 personal / 2 enterprise). Real name
     * required. A personal shop opens at once; an enterprise one waits for review.
     */
    private Object step2(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        if (verifiedStatus(store, uid) != 1) {
            throw new ApiError("请先完成实名认证");
        }
        Map<String, Object> shop = ShopData.storeOfUid(store, uid);
        if (shop != null && Store.asLong(shop.get("state")) != -2) {
            throw new ApiError(Store.asLong(shop.get("state")) == 1 ? "您已开通店铺" : "您的入驻申请正在审核中");
        }
        String name = call.param("store_member_name").trim();
        String tel = call.param("store_presales").trim();
        String address = call.param("store_address").trim();
        long type = call.number("store_company_desc", 1);
        if (name.isEmpty()) {
            throw new ApiError("请输入店铺名称");
        }
        if (name.length() > 20) {
            throw new ApiError("店铺名称不能超过20个字");
        }
        if (tel.isEmpty()) {
            throw new ApiError("请输入联系电话");
        }
        if (call.number("province_id", 0) <= 0) {
            throw new ApiError("请选择所在区域");
        }
        if (address.isEmpty()) {
            throw new ApiError("请输入详细地址");
        }
        if (type != 1 && type != 2) {
            throw new ApiError("店铺类型不正确");
        }
        if (type == 2 && (call.param("store_free_price").trim().isEmpty() || call.param("store_banner").trim().isEmpty())) {
            throw new ApiError("请填写证照信息");
        }
        for (Map<String, Object> other : store.where("stores", r -> name.equals(r.get("store_name")))) {
            if (Store.asLong(other.get("uid")) != uid) {
                throw new ApiError("店铺名称已被使用");
            }
        }
        Map<String, Object> values = Store.row("uid", uid, "name", name, "store_name", name, "tel", tel,
                "province", call.number("province_id", 0), "city", call.number("store_phone", 0),
                "area", call.number("area_id", 0), "address", address, "store_type", type,
                "state", type == 1 ? 1 : -1, "certificate_code", call.param("store_free_price").trim(),
                "certificate_attach_ids", (call.param("store_banner") + "," + call.param("store_zip")).replaceAll("^,|,$", ""),
                "is_init_edit", 1, "ctime", StandInServer.now());
        long storeId;
        if (shop == null) {
            values.put("store_bond", 0.0);
            values.put("store_commission", 0.0);
            storeId = store.insert("stores", values);
        } else {
            storeId = id(shop);
            store.update("stores", storeId, values);
        }
        if (type == 1) {
            openingLog(store, storeId);
            return Reply.ok(null, "开店成功");
        }
        return Reply.ok(null, "提交成功，请等待审核");
    }

    private static void openingLog(Store store, long storeId) {
        if (store.count("store_index_logs", r -> Store.asLong(r.get("store_id")) == storeId
                && "open".equals(r.get("kind"))) == 0) {
            store.insert("store_index_logs", Store.row("store_id", storeId, "type", "增加", "kind", "open",
                    "desc", "店铺开通基础分", "value", BASE_INDEX, "ctime", StandInServer.now()));
        }
    }

    // ---- profile ----

    /** MallStore/edit: the caller's store data; with action=ok it saves the profile first. */
    private Object edit(Call call) throws ApiError {
        Map<String, Object> shop = ShopData.requireStore(call);
        Store store = call.store();
        if ("ok".equals(call.param("action"))) {
            Map<String, Object> values = new LinkedHashMap<>();
            String name = call.param("store_name").trim();
            if (!name.isEmpty() && !name.equals(shop.get("store_name"))) {
                if (name.length() > 20) {
                    throw new ApiError("店铺名称不能超过20个字");
                }
                if (!store.where("stores", r -> name.equals(r.get("store_name")) && id(r) != id(shop)).isEmpty()) {
                    throw new ApiError("店铺名称已被使用");
                }
                values.put("store_name", name);
                values.put("name", name);
            }
            String tel = call.param("tel").trim();
            if (tel.isEmpty()) {
                throw new ApiError("请输入联系电话");
            }
            values.put("tel", tel);
            for (String key : new String[]{"logo", "banner"}) {
                long attach = call.number(key, 0);
                if (attach > 0) {
                    Map<String, Object> a = store.get("mall_attachments", attach);
                    if (a == null || Store.asLong(a.get("uid")) != Store.asLong(shop.get("uid"))) {
                        throw new ApiError("图片不存在");
                    }
                    values.put(key, attach);
                    values.put(key + "_url", a.get("url"));
                }
            }
            for (String key : new String[]{"province", "city", "area"}) {
                long value = call.number(key, 0);
                if (value > 0) {
                    values.put(key, value);
                }
            }
            if (!call.param("address").trim().isEmpty()) {
                values.put("address", call.param("address").trim());
            }
            values.put("is_init_edit", 0);
            store.update("stores", id(shop), values);
            return Reply.ok(ShopData.storeData(store, store.get("stores", id(shop)), call.uid()), "保存成功");
        }
        return ShopData.storeData(store, shop, call.uid());
    }

    /** MallStore/getStoreInfo: the caller's store data. */
    private Object storeInfo(Call call) throws ApiError {
        Map<String, Object> shop = ShopData.requireStore(call);
        return ShopData.storeData(call.store(), shop, call.uid());
    }

    /** MallStore/upload: a logo or banner picture (multipart "file"): {attach_id, attach_middle}. */
    private Object upload(Call call) throws ApiError {
        long uid = call.requireUid();
        Call.Upload file = call.upload("file");
        if (file == null || file.bytes.length == 0) {
            throw new ApiError("请选择图片");
        }
        String type = call.param("type", "logo");
        String ext = file.filename != null && file.filename.contains(".")
                ? file.filename.substring(file.filename.lastIndexOf('.') + 1).toLowerCase() : "jpg";
        String url;
        try {
            url = call.server().saveFile("store/" + uid + "/" + type + "_" + call.server().hex(6) + "." + ext, file.bytes);
        } catch (IOException e) {
            throw new ApiError("上传失败");
        }
        long attach = call.store().insert("mall_attachments", Store.row("uid", uid, "kind", "image", "url", url,
                "ctime", StandInServer.now()));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("attach_id", String.valueOf(attach));
        data.put("attach_middle", url);
        data.put("attach_url", url);
        return data;
    }

    /**
     * MallStore/getStoreIndex: with store_id a shop's home (its data, goods on sale newest first,
     * 10 a page, its coupons being issued, its discount rank, the follow state); without, the
     * caller's own store with its experience index and the index log (older than max_id, newest first).
     */
    private Object storeIndex(Call call) throws ApiError {
        Store store = call.store();
        long storeId = call.number("store_id", 0);
        Map<String, Object> shop;
        if (storeId > 0) {
            shop = store.get("stores", storeId);
            if (shop == null || Store.asLong(shop.get("state")) != 1) {
                throw new ApiError("店铺不存在");
            }
        } else {
            shop = ShopData.requireStore(call);
            storeId = id(shop);
        }
        long sid = storeId;
        long viewer = call.uid();
        Map<String, Object> data = new LinkedHashMap<>();
        Map<String, Object> storeData = ShopData.storeData(store, shop, viewer);
        List<Map<String, Object>> logs = ShopData.newestFirst(store.where("store_index_logs",
                r -> Store.asLong(r.get("store_id")) == sid));
        long index = 0;
        for (Map<String, Object> log : logs) {
            index += Store.asLong(log.get("value"));
        }
        storeData.put("index_value", index);
        storeData.put("is_good", index >= 90 ? 1 : 0);
        data.put("store_data", storeData);
        data.put("is_follow", storeData.get("is_follow"));
        long maxId = call.number("max_id", 0);
        List<Object> logList = new ArrayList<>();
        for (Map<String, Object> log : logs) {
            if ((maxId <= 0 || id(log) < maxId) && logList.size() < 20) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", id(log));
                item.put("type", text(log.get("type")));
                item.put("desc", text(log.get("desc")));
                item.put("value", Store.asLong(log.get("value")));
                item.put("ctime", Store.asLong(log.get("ctime")));
                logList.add(item);
            }
        }
        data.put("index_log", logList);
        List<Map<String, Object>> goods = ShopData.newestFirst(store.where("goods",
                g -> Store.asLong(g.get("store_id")) == sid && ShopData.onSale(store, g)));
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> g : ShopData.page(goods, call.number("page", 1), 10)) {
            items.add(ShopData.goodsItem(store, g));
        }
        data.put("goods_list", items);
        data.put("salenum_rank", salenumRank(store, sid));
        data.put("discount_rank", ShopMarketingModule.discountRank(store, sid, 3));
        data.put("coupon_data", ShopMarketingModule.storeCoupons(store, sid));
        data.put("share_title", storeData.get("store_name"));
        data.put("share_description", "");
        data.put("share_icon", storeData.get("logo_url"));
        data.put("share_url", call.server().baseUrl() + "index.php?app=wap&mod=MallStore&act=index&store_id=" + sid);
        return data;
    }

    /** A shop's salenum_rank: of its 3 goods on sale that sold most (newest first among equals), those sold at all. */
    static List<Object> salenumRank(Store store, long storeId) {
        List<Map<String, Object>> bySales = ShopData.newestFirst(store.where("goods",
                g -> Store.asLong(g.get("store_id")) == storeId && ShopData.onSale(store, g)));
        bySales.sort((a, b) -> Long.compare(Store.asLong(b.get("salenum")), Store.asLong(a.get("salenum"))));
        List<Object> salenumRank = new ArrayList<>();
        for (Map<String, Object> g : bySales.subList(0, Math.min(3, bySales.size()))) {
            if (Store.asLong(g.get("salenum")) > 0) {
                salenumRank.add(ShopData.goodsItem(store, g));
            }
        }
        return salenumRank;
    }

    /** MallStore/viewInfo: a shop's data (StoreDataBean). */
    private Object viewInfo(Call call) throws ApiError {
        Map<String, Object> shop = call.store().get("stores", call.number("store_id", 0));
        if (shop == null || Store.asLong(shop.get("state")) != 1) {
            throw new ApiError("店铺不存在");
        }
        return ShopData.storeData(call.store(), shop, call.uid());
    }

    /** Goods on sale a personal shop may have before it submits a business certificate. */
    public static final int PERSONAL_GOODS_LIMIT = 20;

    /** MallStore/allow_goods: {goods_num, allow_goods_num} at the top level. */
    private Object allowGoods(Call call) throws ApiError {
        Map<String, Object> shop = ShopData.requireStore(call);
        Store store = call.store();
        long sid = id(shop);
        int count = store.count("goods", g -> Store.asLong(g.get("store_id")) == sid
                && Store.asLong(g.get("deleted")) == 0);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", 1);
        body.put("msg", "");
        body.put("goods_num", count);
        body.put("allow_goods_num", Store.asLong(shop.get("store_type")) == 1 ? PERSONAL_GOODS_LIMIT : 100000);
        return Reply.raw(body);
    }

    // ---- WeChat settlement, bank card ----

    private static final String[] ACCOUNT_TYPES = {"", "对私账户", "对公账户"};

    /** MallStore/getStorePlus: the WeChat settlement application of the caller's store (StorePlusModel). */
    private Object storePlus(Call call) throws ApiError {
        Map<String, Object> shop = ShopData.requireStore(call);
        Store store = call.store();
        Map<String, Object> row = store.find("store_settlements", "store_id", id(shop));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("store_id", id(shop));
        data.put("sub_mchid", row == null ? "" : text(row.get("sub_mchid")));
        data.put("applyment_state", row == null ? 0 : Store.asLong(row.get("applyment_state")));
        data.put("sign_state", row == null ? 0 : Store.asLong(row.get("sign_state")));
        data.put("sign_url", "");
        data.put("legal_validation_url", "");
        data.put("reject_reason", row == null ? "" : text(row.get("reject_reason")));
        if (row != null) {
            Map<String, Object> s = new LinkedHashMap<>();
            s.put("store_id", id(shop));
            s.put("account_type", Store.asLong(row.get("account_type")));
            s.put("account_type_format", ACCOUNT_TYPES[(int) Store.asLong(row.get("account_type"))]);
            s.put("account_bank", text(row.get("account_bank")));
            s.put("account_number", text(row.get("account_number")));
            s.put("bank_address_code", Store.asLong(row.get("bank_address_code")));
            s.put("bank_address_prov_id", Store.asLong(row.get("bank_address_prov_id")));
            s.put("bank_address_city_id", Store.asLong(row.get("bank_address_city_id")));
            s.put("bank_address_prov_format", ShopData.areaName(store, row.get("bank_address_prov_id")));
            s.put("bank_address_city_format", ShopData.areaName(store, row.get("bank_address_city_id")));
            s.put("create_time", Store.asLong(row.get("ctime")));
            s.put("update_time", Store.asLong(row.get("utime")));
            data.put("settlement", s);
        }
        return data;
    }

    /**
     * MallStore/settlement: submits (or, after a refusal, resubmits) the settlement account for
     * WeChat's review; it then waits under review (applyment_state 1).
     */
    private Object settlement(Call call) throws ApiError {
        Map<String, Object> shop = ShopData.requireStore(call);
        Store store = call.store();
        long type = call.number("account_type", 0);
        if (type != 1 && type != 2) {
            throw new ApiError("请选择账户类型");
        }
        if (type == 2 && Store.asLong(shop.get("store_type")) != 2) {
            throw new ApiError("个人店铺只能使用对私账户");
        }
        String bank = call.param("account_bank").trim();
        if (bank.isEmpty()) {
            throw new ApiError("请选择发卡银行");
        }
        if (call.number("bank_address_code", 0) <= 0) {
            throw new ApiError("请选择开户银行所在省市");
        }
        String number = call.param("account_number").replace(" ", "");
        if (!number.matches("\\d{12,23}")) {
            throw new ApiError("银行卡号不正确");
        }
        Map<String, Object> row = store.find("store_settlements", "store_id", id(shop));
        long state = row == null ? 0 : Store.asLong(row.get("applyment_state"));
        if (state >= 1 && state <= 3) {
            throw new ApiError("签约申请正在审核中");
        }
        if (state == 4 || state == 5) {
            throw new ApiError("已签约，无需重复提交");
        }
        Map<String, Object> values = Store.row("store_id", id(shop), "account_type", type, "account_bank", bank,
                "account_number", number, "bank_address_code", call.number("bank_address_code", 0),
                "bank_address_prov_id", call.number("bank_address_prov_id", 0),
                "bank_address_city_id", call.number("bank_address_city_id", 0), "applyment_state", 1,
                "sign_state", 0, "reject_reason", "", "utime", StandInServer.now());
        if (row == null) {
            values.put("ctime", StandInServer.now());
            store.insert("store_settlements", values);
        } else {
            store.update("store_settlements", id(row), values);
        }
        return Reply.ok(null, "提交成功，请等待审核");
    }

    /**
     * MallStore/bindBankCard: parameter_data (AES, see decrypt) holds the card: bank_card_name,
     * bank_id, bank_card_number, province, city, area, open_bank_name, phone and the SMS code sent
     * to that phone.
     */
    private Object bindBankCard(Call call) throws ApiError {
        Map<String, Object> shop = ShopData.requireStore(call);
        Store store = call.store();
        Map<String, Object> d = decrypt(call.required("parameter_data"));
        String name = text(d.get("bank_card_name")).trim();
        String number = text(d.get("bank_card_number")).replace(" ", "");
        String phone = text(d.get("phone")).trim();
        String code = text(d.get("code")).trim();
        if (name.isEmpty()) {
            throw new ApiError("请输入开户人姓名");
        }
        if (!number.matches("\\d{12,23}")) {
            throw new ApiError("银行卡号不正确");
        }
        if (Store.asLong(d.get("bank_id")) <= 0) {
            throw new ApiError("请选择开户银行");
        }
        if (text(d.get("open_bank_name")).trim().isEmpty()) {
            throw new ApiError("请输入开户支行");
        }
        if (!checkCode(store, phone, code)) {
            throw new ApiError("验证码错误");
        }
        Map<String, Object> values = Store.row("store_id", id(shop), "seller_uid", shop.get("uid"),
                "bank_card_name", name, "bank_id", Store.asLong(d.get("bank_id")), "bank_card_number", number,
                "province", Store.asLong(d.get("province")), "city", Store.asLong(d.get("city")),
                "area", Store.asLong(d.get("area")), "open_bank_name", text(d.get("open_bank_name")).trim(),
                "phone", phone, "ctime", StandInServer.now());
        Map<String, Object> old = store.find("store_bank_cards", "store_id", id(shop));
        if (old == null) {
            store.insert("store_bank_cards", values);
        } else {
            store.update("store_bank_cards", id(old), values);
        }
        return Reply.ok(null, "绑定成功");
    }

    /** An SMS code sent to the phone (any purpose) in the last ten minutes. */
    static boolean checkCode(Store store, String phone, String code) {
        if (phone.isEmpty() || code.isEmpty()) {
            return false;
        }
        String key = StringToGQ35.phoneToGQ35(phone);
        long since = StandInServer.now() - AccountModule.CODE_LIFETIME;
        return store.count("sms_codes", r -> (key.equals(r.get("phone_key")) || phone.equals(text(r.get("phone"))))
                && code.equals(text(r.get("code"))) && Store.asLong(r.get("ctime")) >= since) > 0;
    }

    /** MallStore/getBankCard: the store's settlement card (BankInfoBean); data null when none. */
    private Object bankCard(Call call) throws ApiError {
        Map<String, Object> shop = ShopData.requireStore(call);
        Store store = call.store();
        Map<String, Object> card = store.find("store_bank_cards", "store_id", id(shop));
        if (card == null) {
            return null;
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("seller_uid", Store.asLong(card.get("seller_uid")));
        Map<String, Object> bank = store.find("banks", "bank_id", Store.asLong(card.get("bank_id")));
        d.put("bank_name", bank == null ? "" : text(bank.get("bank_name")));
        d.put("bank_card_name", card.get("bank_card_name"));
        String number = text(card.get("bank_card_number"));
        d.put("bank_card_number", number.length() > 4 ? "**** **** **** " + number.substring(number.length() - 4) : number);
        d.put("open_bank_name", card.get("open_bank_name"));
        d.put("province_name", ShopData.areaName(store, card.get("province")));
        d.put("city_name", ShopData.areaName(store, card.get("city")));
        d.put("area_name", ShopData.areaName(store, card.get("area")));
        d.put("phone", card.get("phone"));
        return d;
    }

    // ---- bond and commission balances ----

    private Object balance(Call call, String column, String key) throws ApiError {
        Map<String, Object> shop = ShopData.requireStore(call);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put(key, money(shop.get(column)));
        return data;
    }

    /** submitStoreBond / submitStoreCommission: an unpaid top-up order of amount; {bond_order_id | commission_order_id}. */
    private Object submitFund(Call call, String kind) throws ApiError {
        Map<String, Object> shop = ShopData.requireStore(call);
        double amount = ShopData.price(call.param("amount"), "金额");
        if (amount <= 0) {
            throw new ApiError("请输入充值金额");
        }
        long order = call.store().insert("store_fund_orders", Store.row("store_id", id(shop), "uid", shop.get("uid"),
                "kind", kind, "amount", amount, "status", 0, "ctime", StandInServer.now()));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put(kind + "_order_id", order);
        return data;
    }

    /**
     * payStoreBond / payStoreCommission: pays a top-up order (parameter_data: bond_order_id or
     * commission_order_id, paycode, input_password). yulin_pay takes it from the wallet balance and
     * adds it to the store's balance; any other channel gets a charge for the payment stand-in.
     */
    private Object payFund(Call call, String kind) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        Map<String, Object> d = decrypt(call.required("parameter_data"));
        Map<String, Object> order = store.get("store_fund_orders", Store.asLong(d.get(kind + "_order_id")));
        if (order == null || Store.asLong(order.get("uid")) != uid || !kind.equals(order.get("kind"))) {
            throw new ApiError("订单不存在");
        }
        if (Store.asLong(order.get("status")) == 1) {
            throw new ApiError("订单已支付");
        }
        double amount = num(order.get("amount"));
        String paycode = text(d.get("paycode"));
        if (!"yulin_pay".equals(paycode)) {
            store.update("store_fund_orders", id(order), Store.row("paycode", paycode));
            return charge(call, paycode, amount, "F" + id(order));
        }
        String title = "bond".equals(kind) ? "店铺保证金充值" : "店铺佣金充值";
        payWithBalance(store, uid, amount, text(d.get("input_password")), title);
        store.update("store_fund_orders", id(order), Store.row("paycode", paycode, "status", 1, "ptime", StandInServer.now()));
        Map<String, Object> shop = store.get("stores", Store.asLong(order.get("store_id")));
        String column = "bond".equals(kind) ? "store_bond" : "store_commission";
        store.update("stores", id(shop), Store.row(column, ShopData.cents(num(shop.get(column)) + amount)));
        return Reply.ok(null, "支付成功");
    }

    /** MallStore/storeCommissionExtract: takes amount of the commission balance back to the wallet (pay password). */
    private Object extractCommission(Call call) throws ApiError {
        Map<String, Object> shop = ShopData.requireStore(call);
        long uid = call.requireUid();
        Store store = call.store();
        double amount = ShopData.price(call.param("amount"), "金额");
        if (amount <= 0) {
            throw new ApiError("请输入提取金额");
        }
        Map<String, Object> wallet = wallet(store, uid);
        checkPassword(wallet, call.param("pay_password"));
        double balance = num(shop.get("store_commission"));
        if (amount > balance) {
            throw new ApiError("提取金额不能大于佣金余额");
        }
        store.update("stores", id(shop), Store.row("store_commission", ShopData.cents(balance - amount)));
        store.update("wallets", id(wallet), Store.row("balance", ShopData.cents(num(wallet.get("balance")) + amount)));
        store.insert("wallet_logs", Store.row("uid", uid, "amount", amount, "type", "commission_extract",
                "title", "店铺佣金提取", "ctime", StandInServer.now()));
        return Reply.ok(null, "提取成功");
    }

    // ---- small shop, sincerity store ----

    /** MallSmallStore/step1: what the small-shop service costs: {pay_value}. */
    private Object smallStoreStep1(Call call) throws ApiError {
        ShopData.requireStore(call);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("pay_value", money(SMALL_STORE_PRICE));
        return data;
    }

    /**
     * MallSmallStore/step2: pays a year of the small-shop service (parameter_data: pay_way,
     * input_password); with the wallet balance it starts (or extends) at once.
     */
    private Object smallStoreStep2(Call call) throws ApiError {
        Map<String, Object> shop = ShopData.requireStore(call);
        long uid = call.requireUid();
        Store store = call.store();
        Map<String, Object> d = decrypt(call.required("parameter_data"));
        String paycode = text(d.get("pay_way"));
        long order = store.insert("store_fund_orders", Store.row("store_id", id(shop), "uid", uid, "kind", "small_store",
                "amount", SMALL_STORE_PRICE, "paycode", paycode, "status", 0, "ctime", StandInServer.now()));
        if (!"yulin_pay".equals(paycode)) {
            return charge(call, paycode, SMALL_STORE_PRICE, "S" + order);
        }
        payWithBalance(store, uid, SMALL_STORE_PRICE, text(d.get("input_password")), "开通小店服务");
        store.update("store_fund_orders", order, Store.row("status", 1, "ptime", StandInServer.now()));
        long from = Math.max(StandInServer.now(), Store.asLong(shop.get("small_store_time")));
        store.update("stores", id(shop), Store.row("small_store_time", from + YEAR));
        return Reply.ok(null, "开通成功");
    }

    /** MallSmallStore/paySencerity: pays the sincerity store (paycode, input_password in plain form). */
    private Object paySencerity(Call call) throws ApiError {
        Map<String, Object> shop = ShopData.requireStore(call);
        long uid = call.requireUid();
        Store store = call.store();
        if (Store.asLong(shop.get("is_sencerity")) == 1) {
            throw new ApiError("您已是诚信店铺");
        }
        String paycode = call.param("paycode");
        long order = store.insert("store_fund_orders", Store.row("store_id", id(shop), "uid", uid, "kind", "sencerity",
                "amount", SENCERITY_PRICE, "paycode", paycode, "status", 0, "ctime", StandInServer.now()));
        if (!"yulin_pay".equals(paycode)) {
            return charge(call, paycode, SENCERITY_PRICE, "C" + order);
        }
        payWithBalance(store, uid, SENCERITY_PRICE, call.param("input_password"), "开通诚信店铺");
        store.update("store_fund_orders", order, Store.row("status", 1, "ptime", StandInServer.now()));
        store.update("stores", id(shop), Store.row("is_sencerity", 1));
        return Reply.ok(null, "开通成功");
    }

    // ---- payments ----

    private static Map<String, Object> wallet(Store store, long uid) throws ApiError {
        Map<String, Object> wallet = store.find("wallets", "uid", uid);
        if (wallet == null) {
            throw new ApiError("余额不足");
        }
        return wallet;
    }

    private static void checkPassword(Map<String, Object> wallet, String password) throws ApiError {
        String set = text(wallet.get("pay_password"));
        if (set.isEmpty()) {
            throw new ApiError("请先设置支付密码");
        }
        if (!set.equals(password)) {
            throw new ApiError("支付密码错误");
        }
    }

    /** Takes amount from the wallet balance of uid, after its pay password; a log row of the payment. */
    static void payWithBalance(Store store, long uid, double amount, String password, String title) throws ApiError {
        Map<String, Object> wallet = store.find("wallets", "uid", uid);
        if (wallet == null) {
            throw new ApiError("请先设置支付密码");
        }
        checkPassword(wallet, password);
        double balance = num(wallet.get("balance"));
        if (balance < amount) {
            throw new ApiError("余额不足");
        }
        store.update("wallets", id(wallet), Store.row("balance", ShopData.cents(balance - amount)));
        store.insert("wallet_logs", Store.row("uid", uid, "amount", -amount, "type", "pay", "title", title,
                "ctime", StandInServer.now()));
    }

    /** A charge for the payment stand-in (Ping++): the payment is never made, the order stays unpaid. */
    private static Object charge(Call call, String paycode, double amount, String orderNo) throws ApiError {
        if (paycode.isEmpty()) {
            throw new ApiError("请选择支付方式");
        }
        Map<String, Object> charge = new LinkedHashMap<>();
        charge.put("id", "ch_" + call.server().hex(12));
        charge.put("object", "charge");
        charge.put("channel", paycode);
        charge.put("order_no", orderNo);
        charge.put("amount", Math.round(amount * 100));
        charge.put("currency", "cny");
        charge.put("paid", false);
        return Reply.ok(new Gson().toJson(charge));
    }

    /**
     * parameter_data as the app makes it (unit.AesUtils.aesEncrypt): Base64 of IV + AES-128/CBC
     * cipher text, the key being the first 16 bytes of SHA-256 of the shared key; the plain text is a
     * JSON object.
     */
    @SuppressWarnings("unchecked")
    static Map<String, Object> decrypt(String parameterData) throws ApiError {
        try {
            byte[] all = Base64.getDecoder().decode(parameterData.trim());
            byte[] hash = MessageDigest.getInstance("SHA-256")
                    .digest(com.dordeno.yulin.unit.AesUtils.AES_KEY.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(hash, 16), "AES"),
                    new IvParameterSpec(Arrays.copyOf(all, 16)));
            String json = new String(cipher.doFinal(Arrays.copyOfRange(all, 16, all.length)), StandardCharsets.UTF_8);
            Map<String, Object> map = new Gson().fromJson(json, Map.class);
            return map == null ? new LinkedHashMap<>() : map;
        } catch (Exception e) {
            throw new ApiError("参数错误");
        }
    }
}
