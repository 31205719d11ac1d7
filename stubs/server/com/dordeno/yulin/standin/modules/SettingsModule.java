package com.dordeno.yulin.standin.modules;

import static com.dordeno.yulin.standin.modules.SecondHand.lng;
import static com.dordeno.yulin.standin.modules.SecondHand.money;
import static com.dordeno.yulin.standin.modules.SecondHand.text;

import com.dordeno.yulin.standin.ApiError;
import com.dordeno.yulin.standin.Call;
import com.dordeno.yulin.standin.Module;
import com.dordeno.yulin.standin.Reply;
import com.dordeno.yulin.standin.StandInServer;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.t4.unit.StringToGQ35;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Settings, help and the end of an account: the rule centre (Public/ruleCenter)
 * with its wap pages (RuleCenter/detail), feedback with pictures (System/feedbackUpload,
 * feedbackAdd), and cancelling an account: its agreement page (UserCancel/agreement), the check of
 * what still binds it (UserCancel/check) and the request with the SMS code sent to its phone
 * (UserCancel/submit; the code comes from User/unphone_send_verify_code of AccountModule).
 * <p>
 * Tables: rules {id, title, content, sort} (the rule centre's pages); feedbacks {uid, type,
 * content, contact_way, attach_ids, entry_id, ctime}; feedback_attachments {uid, url, ctime}.
 * A cancelled account gets users.cancel_time (its cancellation period: logins are refused until
 * UserCancel/undo) and loses its oauth pairs. What binds an account is read from the other areas'
 * rows: wallets (balance), stores (open, store_bond), auction_bonds (status 1: held), orders (the
 * mall's, status 10 / 20 / 30 as buyer or seller) and the second-hand sh_orders under way.
 */
public class SettingsModule implements Module {

    @Override
    public void register(StandInServer server) {
        server.on("Public/ruleCenter", this::ruleCenter);
        server.on("RuleCenter/detail", this::rulePage);
        server.on("System/feedbackUpload", this::feedbackUpload);
        server.on("System/feedbackAdd", this::feedback);
        server.on("UserCancel/agreement", this::agreement);
        server.on("UserCancel/check", this::check);
        server.on("UserCancel/submit", this::submit);
    }

    @Override
    public void seed(StandInServer server, Store store) {
        rule(store, 30, "用户协议", "<p>欢迎使用本应用。注册即表示您同意遵守社区的各项规则。</p>", 9);
        rule(store, 32, "隐私政策", "<p>我们只在提供服务所必需的范围内收集和使用您的个人信息。</p>", 8);
        rule(store, 11, "社区规范", "<p>请友善发言，禁止发布违法违规内容。</p>", 7);
        rule(store, 55, "二手交易规范", "<p>闲置交易请如实描述商品，买家确认收货后货款才会打给卖家。</p>", 6);
        rule(store, 201, "注销须知", "<p>注销后账号将无法登录，账号内的数据将被清除且无法恢复。</p>", 0);
        rule(store, 224, "个人信息收集清单", "<p>手机号、设备信息、位置信息（仅在您使用附近功能时）。</p>", 0);
    }

    private static void rule(Store store, long id, String title, String content, int sort) {
        store.insert("rules", Store.row("rule_id", id, "title", title, "content", content, "sort", sort));
    }

    // ---- rule centre ----

    private static String pageUrl(Call call, String query) {
        return call.server().baseUrl() + "index.php?app=wap&" + query;
    }

    /** Public/ruleCenter: the rule pages shown in the help centre (sort > 0), with their wap urls. */
    private Object ruleCenter(Call call) {
        List<Map<String, Object>> rows = call.store().where("rules", r -> lng(r, "sort") > 0);
        rows.sort((a, b) -> Long.compare(lng(b, "sort"), lng(a, "sort")));
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> r : rows) {
            list.add(Store.row("title", text(r.get("title")), "icon_url", "",
                    "web_url", pageUrl(call, "mod=RuleCenter&act=detail&id=" + lng(r, "rule_id"))));
        }
        return list;
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title>"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"></head><body>"
                + "<h3>" + escape(title) + "</h3>" + body + "</body></html>";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * RuleCenter/detail (wap): a rule page. The page of the second-hand trade also shows the newest
     * goods on sale; tapping one asks the app to open it (window.yulinjs.jumpCommdityDetail).
     */
    private Object rulePage(Call call) throws ApiError {
        Store store = call.store();
        Map<String, Object> rule = store.find("rules", "rule_id", call.number("id", 0));
        if (rule == null) {
            return Reply.html(page("页面不存在", "<p>您访问的页面不存在或已删除。</p>"));
        }
        StringBuilder body = new StringBuilder(text(rule.get("content")));
        if (lng(rule, "rule_id") == 55) {
            List<Map<String, Object>> goods = store.where("sh_goods", g -> lng(g, "is_del") == 0 && SecondHand.onSale(g));
            goods.sort((a, b) -> Long.compare(lng(b, "xtime"), lng(a, "xtime")));
            if (!goods.isEmpty()) {
                body.append("<h4>正在出售</h4><ul>");
                for (Map<String, Object> g : goods.subList(0, Math.min(5, goods.size()))) {
                    body.append("<li><a href=\"javascript:void(0)\" onclick=\"window.yulinjs.jumpCommdityDetail(")
                            .append(lng(g, "id")).append(")\">").append(escape(text(g.get("content"))))
                            .append(" ¥").append(money(g.get("price")).toPlainString()).append("</a></li>");
                }
                body.append("</ul>");
            }
        }
        return Reply.html(page(text(rule.get("title")), body.toString()));
    }

    // ---- feedback ----

    /** System/feedbackUpload: a picture of a feedback (field "pic"); its attach_id at the top level. */
    private Object feedbackUpload(Call call) throws ApiError {
        long uid = call.requireUid();
        Call.Upload pic = call.upload("pic");
        if (pic == null || pic.bytes.length == 0) {
            throw new ApiError("请选择图片");
        }
        String url;
        try {
            url = call.server().saveFile("feedback/" + uid + "-" + call.server().hex(6) + ".jpg", pic.bytes);
        } catch (IOException e) {
            throw new ApiError("上传失败");
        }
        long id = call.store().insert("feedback_attachments", Store.row("uid", uid, "url", url, "ctime", StandInServer.now()));
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", 1);
        body.put("msg", "上传成功");
        body.put("attach_id", String.valueOf(id));
        body.put("url", url);
        return Reply.raw(body);
    }

    /**
     * System/feedbackAdd: a feedback of type 2 (a topic wish: text only) or 3-5 (a problem, a
     * suggestion, a wiki entry: text, a contact and the caller's uploaded pictures).
     */
    private Object feedback(Call call) throws ApiError {
        long uid = call.requireUid();
        long type = call.number("type", 0);
        if (type < 2 || type > 5) {
            throw new ApiError("请选择反馈类型");
        }
        String content = call.param("content").trim();
        if (content.isEmpty()) {
            throw new ApiError("请输入意见");
        }
        if (content.length() > 500) {
            throw new ApiError("反馈内容最多500字");
        }
        String contact = call.param("contact_way").trim();
        List<Object> attaches = new ArrayList<>();
        for (String id : call.param("attach_ids").split(",")) {
            if (id.trim().isEmpty()) {
                continue;
            }
            Map<String, Object> a = call.store().get("feedback_attachments", Store.asLong(id.trim()));
            if (a == null || lng(a, "uid") != uid) {
                throw new ApiError("图片不存在，请重新上传");
            }
            attaches.add(lng(a, "id"));
        }
        if (type > 2) {
            if (contact.isEmpty()) {
                throw new ApiError("请输入联系方式");
            }
            if (attaches.isEmpty()) {
                throw new ApiError("请上传图片");
            }
        }
        call.store().insert("feedbacks", Store.row("uid", uid, "type", type, "content", content, "contact_way", contact,
                "attach_ids", attaches, "entry_id", call.param("entry_id"), "ctime", StandInServer.now()));
        return Reply.ok(null, "提交成功，感谢您的反馈");
    }

    // ---- cancelling an account ----

    /** UserCancel/agreement (wap): what cancelling an account means, before the user agrees. */
    private Object agreement(Call call) {
        return Reply.html(page("注销协议", "<p>在您申请注销账号前，请确认：</p><ol>"
                + "<li>账号内没有余额，没有保证金；</li><li>没有正在经营的店铺；</li><li>没有未完成的订单。</li></ol>"
                + "<p>提交申请后账号进入七天注销期，注销期内可登录并撤销申请；期满后账号将被永久注销，"
                + "手机号与第三方授权同时释放。</p>"));
    }

    /** What still binds the account of uid, as the app's UserCancelCheck reads it. */
    private static Map<String, Object> binds(Store store, long uid) {
        Map<String, Object> c = new LinkedHashMap<>();
        Map<String, Object> wallet = store.find("wallets", "uid", uid);
        c.put("has_purse", wallet != null && money(wallet.get("balance")).signum() > 0 ? 1 : 0);
        Map<String, Object> shop = store.find("stores", "uid", uid);
        c.put("has_mall_store", shop != null && lng(shop, "state") == 1 ? 1 : 0);
        c.put("has_mall_bond", shop != null && money(shop.get("store_bond")).signum() > 0 ? 1 : 0);
        c.put("has_live_bond", store.count("auction_bonds", r -> lng(r, "uid") == uid && lng(r, "status") == 1) > 0 ? 1 : 0);
        boolean mallOrders = store.count("orders", r -> (lng(r, "buyer_uid") == uid || lng(r, "seller_uid") == uid)
                && (lng(r, "status") == 10 || lng(r, "status") == 20 || lng(r, "status") == 30)) > 0;
        boolean tradeOrders = store.count("sh_orders", r -> (lng(r, "buyer_uid") == uid || lng(r, "seller_uid") == uid)
                && SecondHandOrderModule.underWay(r)) > 0;
        c.put("has_mall_order", mallOrders || tradeOrders ? 1 : 0);
        return c;
    }

    /** UserCancel/check: what still binds the caller's account, and his phone for the SMS check. */
    private Object check(Call call) throws ApiError {
        long uid = call.requireUid();
        Map<String, Object> user = call.store().find("users", "uid", uid);
        Map<String, Object> data = binds(call.store(), uid);
        data.put("user_phone", user == null ? "" : text(user.get("phone")));
        return data;
    }

    /**
     * UserCancel/submit: with the code sent to the account's phone (User/unphone_send_verify_code),
     * an account that nothing binds any more enters its cancellation period; its logins end.
     */
    private Object submit(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        Map<String, Object> user = store.find("users", "uid", uid);
        if (user == null) {
            throw new ApiError(-10, "请先登录");
        }
        Map<String, Object> binds = binds(store, uid);
        if (lng(binds, "has_mall_order") == 1) {
            throw new ApiError("您还有未完成的订单，请处理完成后再申请注销");
        }
        if (lng(binds, "has_purse") == 1 || lng(binds, "has_mall_bond") == 1 || lng(binds, "has_live_bond") == 1) {
            throw new ApiError("您的账户还有余额或保证金，请提现后再申请注销");
        }
        if (lng(binds, "has_mall_store") == 1) {
            throw new ApiError("您还有正在经营的店铺，请关闭后再申请注销");
        }
        String phone = text(user.get("phone"));
        String code = call.param("code").trim();
        if (phone.isEmpty()) {
            throw new ApiError("请先绑定手机号");
        }
        if (code.isEmpty()) {
            throw new ApiError("请输入验证码");
        }
        String key = StringToGQ35.phoneToGQ35(phone);
        long oldest = StandInServer.now() - AccountModule.CODE_LIFETIME;
        int used = store.delete("sms_codes", r -> key.equals(r.get("phone_key")) && "old_phone".equals(r.get("purpose"))
                && code.equals(r.get("code")) && lng(r, "ctime") >= oldest);
        if (used == 0) {
            throw new ApiError("验证码错误或已过期");
        }
        store.update("users", lng(user, "id"), Store.row("cancel_time", StandInServer.now()));
        store.delete("tokens", r -> lng(r, "uid") == uid);
        return Reply.ok(null, "注销申请已提交");
    }
}
