/*
 * Answers the wallet calls from Store tables; its verification codes go out by no SMS, and its
 * charges have no payment credential (see sendCode and charge).
 */
package com.dordeno.yulin.standin.modules;

import com.dordeno.yulin.standin.ApiError;
import com.dordeno.yulin.standin.Call;
import com.dordeno.yulin.standin.Module;
import com.dordeno.yulin.standin.Reply;
import com.dordeno.yulin.standin.StandInServer;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.t4.unit.StringToGQ35;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.dordeno.yulin.standin.modules.Wallets.fmt;
import static com.dordeno.yulin.standin.modules.Wallets.lng;
import static com.dordeno.yulin.standin.modules.Wallets.money;
import static com.dordeno.yulin.standin.modules.Wallets.num;
import static com.dordeno.yulin.standin.modules.Wallets.text;

/**
 * My wallet (mods Purse, MallWithdraw and the wallet acts of Live): the balance and its detail
 * list, bank cards, the pay password, withdrawing to a bank card or WeChat, the WeChat merchant
 * fund (profit sharing), 龙币 recharge and the 鱼票 exchange. The deposits (bonds) are the auctions'
 * (AuctionModule); the ways to pay and the pay password check are the mall's (MallOrderModule).
 *
 * <h3>Tables (see Wallets for wallets, wallet_logs)</h3>
 * banks {bank_id, bank_name, bank_log, bank_color} (seeded); bank_cards {uid, bank_id, card_number,
 * realname, idcard, phone, card_type, ctime} (one card a user); withdrawals {uid, amount, way
 * (bank / wechat / fund), card_id, status (0 pending), ctime}; sms_codes with purpose "purse" (the
 * plain mobile hashed as AccountModule files its codes; tests read them with
 * AccountModule.issuedCode); profit_sharing {uid, amount, ctime} (a shop's shares paid into its
 * WeChat merchant fund; the fund balance is their sum less the fund withdrawals); settlements {uid,
 * account_type, account_bank, account_number, bank_address_code, prov_id, city_id, verify_result};
 * bank_areas {id, name, pid, bank_address_code} (seeded); live_goods (the 龙币 packages, seeded);
 * fish_recharges {uid, live_goods_id, paycode, amount, fish_money, status 0 unpaid / 1 paid};
 * fish_exchanges {uid, value (鱼票), amount, status, ctime}.
 */
public class WalletModule implements Module {

    /** 鱼票 make one yuan when exchanged. */
    static final int TICKETS_PER_YUAN = 22;
    /** Experience one 龙币 makes when exchanged. */
    static final int EXP_PER_COIN = 20;

    private final SecureRandom random = new SecureRandom();

    @Override
    public void register(StandInServer server) {
        server.on("Purse/index", this::home);
        server.on("Purse/purse_log", this::purseLog);
        server.on("Purse/bank_list", call -> banks(call.store()));
        server.on("Purse/my_card", this::myCards);
        server.on("Purse/sms_send", this::sendCode);
        server.on("Purse/new_bind_card", this::bindCard);
        server.on("Purse/unBindCard", this::unbindCard);
        server.on("Purse/set_password", this::setPassword);
        server.on("Purse/reset_password", this::verifyIdentity);
        server.on("Purse/extract", this::withdrawToCard);
        server.on("MallWithdraw/fundBalance", this::fundBalance);
        server.on("MallWithdraw/getProfitsharing", this::profitSharing);
        server.on("MallWithdraw/getSettlement", this::settlement);
        server.on("MallWithdraw/modifySettlement", this::modifySettlement);
        server.on("MallWithdraw/fundWithdraw", this::fundWithdraw);
        server.on("MallWithdraw/bankList", this::bankNames);
        server.on("MallWithdraw/areaList", this::areas);
        // The wallet acts of other mods (live, mall payment, auctions): their owners' on() wins.
        server.fallback("Live/getUserfishPMoney", this::fishMoney);
        server.fallback("Live/fishPMoneyToBalance", this::ticketsToBalance);
        server.fallback("Live/fishMoneyToExp", this::coinsToExperience);
        server.fallback("Live/userFishPMoneyToBalanceList", this::ticketExchanges);
        server.fallback("Live/getLiveGoods", this::rechargePackages);
        server.fallback("Live/buyLiveGoods", this::buyCoins);
        server.fallback("Live/weixin_extract", this::withdrawToWeChat);
    }

    @Override
    public void seed(StandInServer server, Store store) {
        String[][] banks = {{"中国工商银行", "#C7162E"}, {"中国建设银行", "#0F4C9A"}, {"中国农业银行", "#0D8D6E"},
                {"中国银行", "#B81C22"}, {"招商银行", "#C41230"}, {"交通银行", "#1D3F87"}};
        for (int i = 0; i < banks.length; i++) {
            store.insert("banks", Store.row("bank_id", i + 1, "bank_name", banks[i][0], "bank_color", banks[i][1],
                    "bank_log", server.baseUrl() + "files/bank/" + (i + 1) + ".png"));
        }
        long gd = area(store, "广东省", 0, 0);
        area(store, "广州市", gd, 5810);
        area(store, "深圳市", gd, 5840);
        long zj = area(store, "浙江省", 0, 0);
        area(store, "杭州市", zj, 3310);
        area(store, "宁波市", zj, 3320);
        long bj = area(store, "北京市", 0, 0);
        area(store, "北京市", bj, 1000);
        int[][] packages = {{6, 60, 0}, {30, 300, 10}, {98, 980, 50}, {298, 2980, 200}};
        for (int[] p : packages) {
            store.insert("live_goods", Store.row("price", num(BigDecimal.valueOf(p[0])), "fish_money", p[1],
                    "give_fish_money", p[2], "is_del", 0, "ctime", StandInServer.now()));
        }
    }

    private static long area(Store store, String name, long pid, int code) {
        return store.insert("bank_areas", Store.row("name", name, "pid", pid, "bank_address_code", code));
    }

    // ---- the wallet home and the balance detail ----

    private Object home(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        Map<String, Object> w = Wallets.wallet(store, uid);
        Map<String, Object> card = card(store, uid);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("uid", uid);
        data.put("balance", num(money(w.get("balance"))));
        data.put("pay_password", !text(w, "pay_password").isEmpty());
        data.put("small_no_password", 0);
        data.put("bind_card", card != null);
        data.put("wx_nickname", text(w, "wx_nickname"));
        data.put("bank_info", card == null ? null : cardView(store, card));
        return data;
    }

    /** The balance log, newest first, 10 a page, within [stime, etime] when both are given. */
    private Object purseLog(Call call) throws ApiError {
        long uid = call.requireUid();
        long from = call.number("stime", 0);
        long to = call.number("etime", 0);
        List<Map<String, Object>> rows = call.store().where("wallet_logs", r -> lng(r, "uid") == uid
                && (from <= 0 || to <= 0 || (lng(r, "ctime") >= from && lng(r, "ctime") <= to)));
        rows.sort((a, b) -> Long.compare(lng(b, "id"), lng(a, "id")));
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> r : Wallets.page(rows, call.number("page", 1), call.number("count", 10))) {
            BigDecimal amount = money(r.get("amount"));
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("title", text(r, "note"));
            item.put("type_desc", text(r, "note"));
            item.put("status_desc", text(r, "status").isEmpty() ? "已成功" : text(r, "status"));
            item.put("value", (amount.signum() >= 0 ? "+" : "") + fmt(amount));
            item.put("price_format", fmt(amount.abs()));
            item.put("ctime", lng(r, "ctime"));
            list.add(item);
        }
        return list;
    }

    // ---- bank cards ----

    private static Map<String, Object> card(Store store, long uid) {
        return store.find("bank_cards", "uid", uid);
    }

    private static Map<String, Object> cardView(Store store, Map<String, Object> card) {
        Map<String, Object> bank = store.find("banks", "bank_id", lng(card, "bank_id"));
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("card_id", lng(card, "id"));
        v.put("user_id", lng(card, "uid"));
        v.put("card_type", text(card, "card_type"));
        v.put("bank_id", lng(card, "bank_id"));
        v.put("card_reg_name", text(card, "realname"));
        v.put("card_reg_ID", masked(text(card, "idcard")));
        v.put("card_number", text(card, "card_number"));
        v.put("card_reg_mobile", masked(text(card, "phone")));
        v.put("add_time", lng(card, "ctime"));
        v.put("bank_name", text(bank, "bank_name"));
        v.put("bank_log", text(bank, "bank_log"));
        v.put("bank_color", text(bank, "bank_color"));
        return v;
    }

    private static String masked(String s) {
        return s.length() <= 7 ? s : s.substring(0, 3) + "****" + s.substring(s.length() - 4);
    }

    private static Object banks(Store store) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> b : store.all("banks")) {
            list.add(Store.row("bank_id", lng(b, "bank_id"), "bank_name", text(b, "bank_name"),
                    "bank_log", text(b, "bank_log"), "bank_color", text(b, "bank_color")));
        }
        return list;
    }

    /** {bank_info: [the user's cards]}; one card a user, so only the first page has rows. */
    private Object myCards(Call call) throws ApiError {
        long uid = call.requireUid();
        List<Object> cards = new ArrayList<>();
        if (call.number("page", 1) <= 1) {
            for (Map<String, Object> c : call.store().where("bank_cards", r -> lng(r, "uid") == uid)) {
                cards.add(cardView(call.store(), c));
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("bank_info", cards);
        return data;
    }

    /** Files a code for the plain mobile (purpose "purse"), as AccountModule files its codes. */
    private Object sendCode(Call call) throws ApiError {
        call.requireUid();
        String mobile = call.param("mobile").trim();
        if (!mobile.matches("1\\d{10}")) {
            throw new ApiError("手机号格式不正确");
        }
        // No SMS is sent in this stub. The code is only stored, even though the reply says it was
        // sent.
        String key = StringToGQ35.phoneToGQ35(mobile);
        String code = String.format("%06d", random.nextInt(1000000));
        call.store().delete("sms_codes", r -> key.equals(r.get("phone_key")) && "purse".equals(r.get("purpose")));
        call.store().insert("sms_codes", Store.row("phone_key", key, "purpose", "purse", "code", code,
                "uid", call.requireUid(), "ctime", StandInServer.now()));
        return Reply.ok(null, "验证码已发送");
    }

    /** Checks and uses up the code sent to mobile; an error when it is wrong or out of date. */
    private static void useCode(Store store, String mobile, String code) throws ApiError {
        String key = StringToGQ35.phoneToGQ35(mobile);
        long oldest = StandInServer.now() - AccountModule.CODE_LIFETIME;
        List<Map<String, Object>> rows = store.where("sms_codes", r -> key.equals(r.get("phone_key"))
                && "purse".equals(r.get("purpose")) && code.equals(r.get("code")) && lng(r, "ctime") >= oldest);
        if (code.isEmpty() || rows.isEmpty()) {
            throw new ApiError("验证码错误或已过期");
        }
        long id = lng(rows.get(0), "id");
        store.delete("sms_codes", r -> lng(r, "id") == id);
    }

    private Object bindCard(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        String name = call.param("realname").trim();
        String idcard = call.param("idcard").trim();
        String number = call.param("card_no").replace(" ", "");
        String phone = call.param("phone").trim();
        Map<String, Object> bank = store.find("banks", "bank_id", call.number("bank_id", 0));
        if (name.isEmpty()) {
            throw new ApiError("请输入姓名");
        }
        if (!idcard.matches("\\d{15}|\\d{17}[\\dXx]")) {
            throw new ApiError("请输入正确的身份证号");
        }
        if (bank == null) {
            throw new ApiError("请选择发卡银行");
        }
        if (!number.matches("\\d{12,19}")) {
            throw new ApiError("请输入正确的银行卡号");
        }
        if (card(store, uid) != null) {
            throw new ApiError("平台目前只支持绑定一张银行卡，请先解绑");
        }
        useCode(store, phone, call.param("code").trim());
        store.insert("bank_cards", Store.row("uid", uid, "bank_id", lng(bank, "bank_id"), "card_number", number,
                "realname", name, "idcard", idcard.toUpperCase(), "phone", phone, "card_type", "储蓄卡",
                "ctime", StandInServer.now()));
        return Reply.ok(null, "绑定成功");
    }

    private Object unbindCard(Call call) throws ApiError {
        long uid = call.requireUid();
        if (card(call.store(), uid) == null) {
            throw new ApiError("您还没有绑定银行卡");
        }
        Wallets.checkPayPassword(call.store(), uid, call.param("input_password"));
        call.store().delete("bank_cards", r -> lng(r, "uid") == uid);
        return Reply.ok(null, "解绑成功");
    }

    // ---- the pay password ----

    /**
     * Sets the pay password (pay_password, 6 digits): a first one, one after an identity check
     * (Purse/reset_password), or a new one in place of old_pay_password.
     */
    private Object setPassword(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        String password = call.param("pay_password");
        String old = call.param("old_pay_password");
        if (!password.matches("\\d{6}")) {
            throw new ApiError("请输入6位数字密码");
        }
        Map<String, Object> w = Wallets.wallet(store, uid);
        boolean reset = lng(w, "pay_reset_until") >= StandInServer.now();
        if (!text(w, "pay_password").isEmpty() && !reset) {
            if (old.isEmpty()) {
                throw new ApiError("请输入原密码");
            }
            Wallets.checkPayPassword(store, uid, old);
        }
        if (password.equals(old)) {
            throw new ApiError("新旧密码不能相同");
        }
        Wallets.update(store, uid, Store.row("pay_password", password, "pay_errors", 0, "pay_locked_until", 0L,
                "pay_reset_until", 0L));
        return Reply.ok(null, "密码设置成功");
    }

    /**
     * The identity check before a forgotten pay password is set anew: the code sent to the phone
     * of the bound card, that card's number and its holder's ID number. It lets Purse/set_password
     * take a new password without the old one for 10 minutes.
     */
    private Object verifyIdentity(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        Map<String, Object> card = card(store, uid);
        if (card == null) {
            throw new ApiError("请先绑定银行卡");
        }
        String phone = call.param("phone").trim();
        if (!phone.equals(text(card, "phone"))) {
            throw new ApiError("手机号与银行卡预留手机号不一致");
        }
        if (!call.param("card_number").replace(" ", "").equals(text(card, "card_number"))
                || !call.param("idcard").trim().equalsIgnoreCase(text(card, "idcard"))) {
            throw new ApiError("银行卡号或身份证号不正确");
        }
        useCode(store, phone, call.param("code").trim());
        Wallets.update(store, uid, Store.row("pay_reset_until", StandInServer.now() + 600));
        return Reply.ok(null, "验证成功");
    }

    // ---- withdrawing ----

    private Object withdrawToCard(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        Map<String, Object> card = card(store, uid);
        if (card == null || lng(card, "id") != call.number("card_id", 0)) {
            throw new ApiError("请先绑定银行卡");
        }
        BigDecimal amount = Wallets.amount(call.param("amount"));
        if (amount.compareTo(BigDecimal.ONE) < 0) {
            throw new ApiError("提现金额不能小于1");
        }
        Wallets.checkPayPassword(store, uid, call.param("password"));
        if (Wallets.balance(store, uid).compareTo(amount) < 0) {
            throw new ApiError(-3, "您的余额不足，可提现" + fmt(Wallets.balance(store, uid)) + "元");
        }
        Map<String, Object> bank = store.find("banks", "bank_id", lng(card, "bank_id"));
        String number = text(card, "card_number");
        Wallets.debit(store, uid, amount, "提现到" + text(bank, "bank_name") + "(" + number.substring(number.length() - 4) + ")", "处理中");
        store.insert("withdrawals", Store.row("uid", uid, "amount", num(amount), "way", "bank", "card_id", lng(card, "id"),
                "status", 0, "ctime", StandInServer.now()));
        return Reply.ok(null, "提现申请已提交，预计1-3个工作日到账");
    }

    /** Withdrawing to the bound WeChat account; status -3 when none is bound (the app asks to bind one). */
    private Object withdrawToWeChat(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        if (text(Wallets.wallet(store, uid), "wx_openid").isEmpty()) {
            return Reply.of(-3, "请先绑定提现到账的微信账号", null);
        }
        BigDecimal amount = Wallets.amount(call.param("amount"));
        if (amount.compareTo(BigDecimal.ONE) < 0) {
            throw new ApiError("提现金额不能小于1");
        }
        Wallets.checkPayPassword(store, uid, call.param("password"));
        if (Wallets.balance(store, uid).compareTo(amount) < 0) {
            throw new ApiError("您的余额不足，可提现" + fmt(Wallets.balance(store, uid)) + "元");
        }
        Wallets.debit(store, uid, amount, "提现到微信", "处理中");
        store.insert("withdrawals", Store.row("uid", uid, "amount", num(amount), "way", "wechat", "card_id", 0,
                "status", 0, "ctime", StandInServer.now()));
        return Reply.ok(null, "提现申请已提交");
    }

    // ---- the WeChat merchant fund (profit sharing) ----

    private static boolean hasFund(Store store, long uid) {
        return store.count("profit_sharing", r -> lng(r, "uid") == uid) > 0;
    }

    static BigDecimal fund(Store store, long uid) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Map<String, Object> r : store.where("profit_sharing", r -> lng(r, "uid") == uid)) {
            sum = sum.add(money(r.get("amount")));
        }
        for (Map<String, Object> r : store.where("withdrawals", r -> lng(r, "uid") == uid && "fund".equals(r.get("way")))) {
            sum = sum.subtract(money(r.get("amount")));
        }
        return sum.setScale(2, RoundingMode.HALF_UP);
    }

    private Object fundBalance(Call call) throws ApiError {
        long uid = call.requireUid();
        if (!hasFund(call.store(), uid)) {
            throw new ApiError("您还没有微信商户账户");
        }
        BigDecimal fund = fund(call.store(), uid);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("available_amount", fund.movePointRight(2).longValue());
        data.put("available_amount_format", fmt(fund));
        return data;
    }

    private Object profitSharing(Call call) throws ApiError {
        long uid = call.requireUid();
        long from = call.number("stime", 0);
        long to = call.number("etime", 0);
        List<Map<String, Object>> rows = call.store().where("profit_sharing", r -> lng(r, "uid") == uid
                && (from <= 0 || to <= 0 || (lng(r, "ctime") >= from && lng(r, "ctime") <= to)));
        rows.sort((a, b) -> Long.compare(lng(b, "ctime"), lng(a, "ctime")));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> r : Wallets.page(rows, call.number("page", 1), 10)) {
            list.add(Store.row("finish_amount_format", fmt(money(r.get("amount"))),
                    "finish_time_format", format.format(new Date(lng(r, "ctime") * 1000))));
        }
        return list;
    }

    private Object settlement(Call call) throws ApiError {
        Map<String, Object> s = call.store().find("settlements", "uid", call.requireUid());
        if (s == null) {
            throw new ApiError("您还没有绑定结算银行卡");
        }
        String number = text(s, "account_number");
        return Store.row("account_bank", text(s, "account_bank"),
                "account_number", "尾号" + number.substring(number.length() - 4),
                "verify_result", text(s, "verify_result"));
    }

    /**
     * Binds (or replaces) the card the WeChat merchant fund is paid out to. The card number is
     * checked as the bank would verify it (its Luhn check digit): VERIFY_SUCCESS or VERIFY_FAIL.
     */
    private Object modifySettlement(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        long type = call.number("account_type", 0);
        String bank = call.param("account_bank").trim();
        String number = call.param("account_number").replace(" ", "");
        long code = call.number("bank_address_code", 0);
        if (type != 1 && type != 2) {
            throw new ApiError("请选择账户类型");
        }
        if (store.find("banks", "bank_name", bank) == null) {
            throw new ApiError("请选择发卡银行");
        }
        if (code == 0 || store.find("bank_areas", "bank_address_code", code) == null) {
            throw new ApiError("请选择开户银行所在省市");
        }
        if (!number.matches("\\d{12,19}")) {
            throw new ApiError("请输入正确的银行卡号");
        }
        Map<String, Object> values = Store.row("uid", uid, "account_type", type, "account_bank", bank,
                "account_number", number, "bank_address_code", code,
                "prov_id", call.number("bank_address_prov_id", 0), "city_id", call.number("bank_address_city_id", 0),
                "verify_result", luhn(number) ? "VERIFY_SUCCESS" : "VERIFY_FAIL", "ctime", StandInServer.now());
        Map<String, Object> old = store.find("settlements", "uid", uid);
        if (old == null) {
            store.insert("settlements", values);
        } else {
            store.update("settlements", lng(old, "id"), values);
        }
        return Reply.ok(null, "操作成功");
    }

    static boolean luhn(String digits) {
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int d = digits.charAt(digits.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            }
            sum += d;
        }
        return sum % 10 == 0;
    }

    private Object fundWithdraw(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        Map<String, Object> s = store.find("settlements", "uid", uid);
        if (s == null || !"VERIFY_SUCCESS".equals(s.get("verify_result"))) {
            throw new ApiError("请先绑定已认证的银行卡");
        }
        BigDecimal amount = Wallets.amount(call.param("amount"));
        synchronized (Wallets.class) {
            if (fund(store, uid).compareTo(amount) < 0) {
                throw new ApiError("您输入的提现金额已超出了可提现金额");
            }
            store.insert("withdrawals", Store.row("uid", uid, "amount", num(amount), "way", "fund", "card_id", 0,
                    "status", 0, "ctime", StandInServer.now()));
        }
        return Reply.ok(null, "提现申请提交成功");
    }

    private Object bankNames(Call call) {
        List<Object> names = new ArrayList<>();
        for (Map<String, Object> b : call.store().all("banks")) {
            names.add(text(b, "bank_name"));
        }
        return names;
    }

    /** Provinces with their cities (each with its bank address code). */
    private Object areas(Call call) {
        Store store = call.store();
        List<Object> provinces = new ArrayList<>();
        for (Map<String, Object> p : store.where("bank_areas", r -> lng(r, "pid") == 0)) {
            List<Object> cities = new ArrayList<>();
            for (Map<String, Object> c : store.where("bank_areas", r -> lng(r, "pid") == lng(p, "id"))) {
                cities.add(Store.row("id", lng(c, "id"), "name", text(c, "name"),
                        "bank_address_code", lng(c, "bank_address_code"), "children", new ArrayList<>()));
            }
            provinces.add(Store.row("id", lng(p, "id"), "name", text(p, "name"), "bank_address_code", 0, "children", cities));
        }
        return provinces;
    }

    // ---- 龙币 and 鱼票 ----

    private static BigDecimal ticketYuan(long tickets) {
        return BigDecimal.valueOf(tickets / TICKETS_PER_YUAN).setScale(2);
    }

    private Object fishMoney(Call call) throws ApiError {
        Map<String, Object> w = Wallets.wallet(call.store(), call.requireUid());
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("fish_money", lng(w, "fish_coin"));
        data.put("fish_pmoney", lng(w, "fish_ticket"));
        data.put("balance", fmt(ticketYuan(lng(w, "fish_ticket"))));
        data.put("ad_list", new ArrayList<>());
        return data;
    }

    /** Exchanges the 鱼票 in whole lots of TICKETS_PER_YUAN for balance. */
    private Object ticketsToBalance(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        Wallets.checkPayPassword(store, uid, call.param("password"));
        synchronized (Wallets.class) {
            long tickets = lng(Wallets.wallet(store, uid), "fish_ticket");
            BigDecimal yuan = ticketYuan(tickets);
            if (yuan.signum() <= 0) {
                throw new ApiError("鱼票满" + TICKETS_PER_YUAN + "才可兑换");
            }
            long used = yuan.longValue() * TICKETS_PER_YUAN;
            Wallets.add(store, uid, "fish_ticket", -used);
            Wallets.credit(store, uid, yuan, "鱼票兑换");
            store.insert("fish_exchanges", Store.row("uid", uid, "value", used, "amount", num(yuan), "status", 1,
                    "ctime", StandInServer.now()));
            return Reply.ok(null, "兑换成功");
        }
    }

    /** Exchanges all the user's 龙币 for experience (EXP_PER_COIN each). */
    private Object coinsToExperience(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        Wallets.checkPayPassword(store, uid, call.param("password"));
        long coins;
        synchronized (Wallets.class) {
            coins = lng(Wallets.wallet(store, uid), "fish_coin");
            if (coins <= 0) {
                throw new ApiError("您没有可兑换的龙币");
            }
            Wallets.add(store, uid, "fish_coin", -coins);
        }
        Growth.addExperience(store, uid, coins * EXP_PER_COIN, "龙币兑换经验");
        return Reply.ok(null, "兑换成功");
    }

    private Object ticketExchanges(Call call) throws ApiError {
        long uid = call.requireUid();
        List<Map<String, Object>> rows = call.store().where("fish_exchanges", r -> lng(r, "uid") == uid);
        long sum = 0;
        for (Map<String, Object> r : rows) {
            sum += lng(r, "value");
        }
        rows.sort((a, b) -> Long.compare(lng(b, "id"), lng(a, "id")));
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> r : Wallets.before(rows, call.number("max_id", 0), call.number("count", 10))) {
            list.add(Store.row("id", lng(r, "id"), "value", lng(r, "value"), "status", lng(r, "status"),
                    "ctime", lng(r, "ctime")));
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", 1);
        body.put("msg", "");
        body.put("data", list);
        body.put("sum_value", String.valueOf(sum));
        return Reply.raw(body);
    }

    private static Map<String, Object> packageView(Map<String, Object> g) {
        return Store.row("live_goods_id", lng(g, "id"), "price", fmt(money(g.get("price"))),
                "fish_money", lng(g, "fish_money"), "give_fish_money", lng(g, "give_fish_money"),
                "is_del", lng(g, "is_del"), "ctime", lng(g, "ctime"));
    }

    private Object rechargePackages(Call call) throws ApiError {
        long uid = call.requireUid();
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> g : call.store().where("live_goods", r -> lng(r, "is_del") == 0)) {
            list.add(packageView(g));
        }
        Map<String, Object> w = Wallets.wallet(call.store(), uid);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", 1);
        body.put("msg", "");
        body.put("data", list);
        body.put("user_fish_money", Store.row("fish_money", lng(w, "fish_coin"), "fish_pmoney", lng(w, "fish_ticket")));
        return Reply.raw(body);
    }

    /**
     * Buys a 龙币 package: with the balance (yulin_pay, the pay password checked) the coins come
     * at once; other ways get an unpaid recharge order and its charge for the payment SDK, and
     * the coins only come with a payment.
     */
    private Object buyCoins(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        Map<String, Object> g = store.get("live_goods", call.number("live_goods_id", 0));
        if (g == null || lng(g, "is_del") != 0) {
            throw new ApiError("充值套餐不存在");
        }
        String paycode = call.param("paycode");
        BigDecimal price = money(g.get("price"));
        long coins = lng(g, "fish_money") + lng(g, "give_fish_money");
        if ("yulin_pay".equals(paycode)) {
            Wallets.checkPayPassword(store, uid, call.param("input_password"));
            synchronized (Wallets.class) {
                Wallets.debit(store, uid, price, "购买龙币", "");
                Wallets.add(store, uid, "fish_coin", coins);
            }
            store.insert("fish_recharges", Store.row("uid", uid, "live_goods_id", lng(g, "id"), "paycode", paycode,
                    "amount", num(price), "fish_money", coins, "status", 1, "ctime", StandInServer.now()));
            return Reply.ok(null, "充值成功");
        }
        if (!"wx".equals(paycode) && !"alipay".equals(paycode)) {
            throw new ApiError("不支持的支付方式");
        }
        long id = store.insert("fish_recharges", Store.row("uid", uid, "live_goods_id", lng(g, "id"), "paycode", paycode,
                "amount", num(price), "fish_money", coins, "status", 0, "ctime", StandInServer.now()));
        return Reply.ok(charge(call, "fish" + id, price, paycode, "龙币充值"));
    }

    /** A payment charge (the Ping++ object the app hands to the payment SDK) for an order. */
    static String charge(Call call, String orderNo, BigDecimal amount, String channel, String subject) {
        // A real Ping++ charge carries a credential object with the channel's payment parameters.
        // This one has none, so the payment SDK has nothing to pay with, and paid is always false
        // here.
        return new com.google.gson.Gson().toJson(Store.row("id", "ch_" + call.server().hex(12), "object", "charge",
                "order_no", orderNo, "amount", amount.movePointRight(2).longValue(), "channel", channel,
                "currency", "cny", "subject", subject, "paid", false));
    }
}
