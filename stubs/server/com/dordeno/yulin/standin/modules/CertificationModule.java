package com.dordeno.yulin.standin.modules;

import static com.dordeno.yulin.standin.modules.PeopleViews.num;
import static com.dordeno.yulin.standin.modules.PeopleViews.text;

import com.dordeno.yulin.standin.ApiError;
import com.dordeno.yulin.standin.Call;
import com.dordeno.yulin.standin.Module;
import com.dordeno.yulin.standin.Reply;
import com.dordeno.yulin.standin.StandInServer;
import com.dordeno.yulin.standin.Store;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Certification: personal (identity), company (enterprise, a paid service) and talent
 * (interest: a circle's expert) applications, their conditions and their state.
 * <p>
 * Every kind needs the real-name verification passed (table "real_name": uid, status 1 - the
 * shop area's, written by the live real-name screens). A talent also needs DIGESTS chosen (digest)
 * posts; a company the service fee paid (Verified/payService: with the wallet balance and the pay
 * password, table "wallets" / "wallet_logs" as the wallet keeps them; any other way of paying
 * files the payment and waits for it). An application is one row of "verifications" (uid, type
 * identity / enterprise / interest, info, reason, weiba_id, phone, company, idcard, attach_ids,
 * invite_uid, status 0 waiting / 1 passed / 2 refused, ctime); one may wait at a time, and the
 * passed ones show on the user (PeopleViews: identity_v, enterprise_v, interest_v, certInfo).
 * "verify_services" (uid, amount, paycode, status 0 waiting / 1 paid, ctime): the fee payments;
 * "verify_attachments" (uid, url, ctime): the proof pictures (Verified/upload_photo).
 * <p>
 * Verified/step1 answers a status the app acts on: 10000 nothing yet, 10002 I have applications
 * (the "my certification" entry shows), 10001 one waits, 10003 this kind passed already, 10004 the
 * company fee is paid (straight to the form), 10005 / 10006 the conditions are not / are met (the
 * conditions screen).
 */
public class CertificationModule implements Module {

    static final String IDENTITY = "identity";
    static final String ENTERPRISE = "enterprise";
    static final String INTEREST = "interest";
    /** Chosen posts a talent needs. */
    static final int DIGESTS = 3;
    /** The company certification fee (yuan). */
    static final BigDecimal FEE = new BigDecimal("99.00");

    @Override
    public void register(StandInServer server) {
        server.on("Verified/step1", this::step1);
        server.on("Verified/step2", this::step2);
        server.on("Verified/step3", this::apply);
        server.on("Verified/show", this::mine);
        server.on("Verified/save_verified_info", this::savePhone);
        server.on("Verified/payService", this::pay);
        server.on("Verified/upload_photo", this::uploadPhoto);
    }

    /**
     * Verified/upload_photo: a proof picture (the first file of the request) is kept; the reply's
     * attach_id (top level) names it in the application's attach_id list.
     */
    private Object uploadPhoto(Call call) throws ApiError {
        long uid = call.requireUid();
        if (call.uploads().isEmpty()) {
            throw new ApiError("请选择图片");
        }
        Call.Upload upload = call.uploads().values().iterator().next();
        if (upload.bytes.length == 0) {
            throw new ApiError("图片是空的");
        }
        String name = upload.filename == null ? "" : upload.filename;
        String ext = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')).toLowerCase() : ".jpg";
        String url;
        try {
            url = call.server().saveFile("verify/" + uid + "-" + call.server().hex(6) + ext, upload.bytes);
        } catch (java.io.IOException e) {
            throw new ApiError("图片保存失败");
        }
        long id = call.store().insert("verify_attachments", Store.row("uid", uid, "url", url, "ctime", StandInServer.now()));
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", 1);
        body.put("msg", "上传成功");
        body.put("attach_id", String.valueOf(id));
        body.put("url", url);
        return Reply.raw(body);
    }

    /** The attach ids (comma list) when each is a proof picture uid uploaded; an error otherwise. */
    private static String proofs(Store store, long uid, String ids) throws ApiError {
        List<String> list = PeopleViews.list(ids);
        if (list.isEmpty()) {
            throw new ApiError("请您上传证明材料");
        }
        for (String id : list) {
            Map<String, Object> attach = store.get("verify_attachments", num(id));
            if (attach == null || num(attach.get("uid")) != uid) {
                throw new ApiError("证明材料无效，请重新上传");
            }
        }
        return String.join(",", list);
    }

    private static String kind(String type) throws ApiError {
        if (!IDENTITY.equals(type) && !ENTERPRISE.equals(type) && !INTEREST.equals(type)) {
            throw new ApiError("认证类型错误");
        }
        return type;
    }

    private static List<Map<String, Object>> applications(Store store, long uid) {
        return PeopleViews.newestFirst(store.where("verifications", r -> num(r.get("uid")) == uid));
    }

    private static boolean realNamePassed(Store store, long uid) {
        return store.count("real_name", r -> num(r.get("uid")) == uid && num(r.get("status")) == 1) > 0;
    }

    private static boolean servicePaid(Store store, long uid) {
        return store.count("verify_services", r -> num(r.get("uid")) == uid && num(r.get("status")) == 1) > 0;
    }

    /** My chosen posts, by circle. */
    private static Map<Long, Integer> digestsByCircle(Store store, long uid) {
        Map<Long, Integer> counts = new LinkedHashMap<>();
        for (Map<String, Object> post : PeopleViews.postsOf(store, uid)) {
            if (num(post.get("is_digest")) == 1) {
                counts.merge(num(post.get("weiba_id")), 1, Integer::sum);
            }
        }
        return counts;
    }

    private static int digests(Store store, long uid) {
        int n = 0;
        for (int count : digestsByCircle(store, uid).values()) {
            n += count;
        }
        return n;
    }

    /** Whether uid meets the conditions of the kind (the fee aside). */
    private static boolean conditionsMet(Store store, long uid, String type) {
        return realNamePassed(store, uid) && (!INTEREST.equals(type) || digests(store, uid) >= DIGESTS);
    }

    private static Reply status(int status, String msg) {
        return Reply.of(status, msg, null);
    }

    /** Verified/step1 (type; empty: only the state). */
    private Object step1(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        List<Map<String, Object>> mine = applications(store, uid);
        String type = call.param("type").trim();
        if (type.isEmpty()) {
            return mine.isEmpty() ? status(10000, "") : status(10002, "");
        }
        kind(type);
        for (Map<String, Object> v : mine) {
            if (num(v.get("status")) == 0) {
                return status(10001, "认证审核中，不能重复提交申请");
            }
            if (num(v.get("status")) == 1 && type.equals(v.get("type"))) {
                return status(10003, "您已通过该认证");
            }
        }
        if (ENTERPRISE.equals(type) && servicePaid(store, uid) && realNamePassed(store, uid)) {
            return status(10004, "存在未完成的企业认证");
        }
        return conditionsMet(store, uid, type) ? status(10006, "已满足申请条件") : status(10005, "暂未满足申请条件");
    }

    /**
     * Verified/step2 (authen_type): the conditions - real-name (verified_status), the company fee
     * (service_status, service_format), the chosen posts of a talent (post_status) with the circle
     * most of them are in (agent_info) - and what the certification brings (privilege_list).
     */
    private Object step2(Call call) throws ApiError {
        long uid = call.requireUid();
        String type = kind(call.param("authen_type"));
        Store store = call.store();
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", 1);
        body.put("msg", "");
        body.put("verified_status", realNamePassed(store, uid) ? 1 : 0);
        body.put("service_status", servicePaid(store, uid) ? 1 : 0);
        body.put("service_format", FEE.toPlainString());
        body.put("contact_name", "鱼林认证客服");
        int digests = digests(store, uid);
        Map<String, Object> post = new LinkedHashMap<>();
        post.put("status", digests >= DIGESTS ? 1 : 0);
        post.put("status_txt", "精华帖 " + digests + "/" + DIGESTS + " 篇");
        body.put("post_status", post);
        if (INTEREST.equals(type)) {
            long best = 0;
            int most = 0;
            for (Map.Entry<Long, Integer> e : digestsByCircle(store, uid).entrySet()) {
                if (e.getKey() > 0 && e.getValue() > most) {
                    best = e.getKey();
                    most = e.getValue();
                }
            }
            Map<String, Object> weiba = best > 0 ? store.get("weibas", best) : null;
            if (weiba != null) {
                Map<String, Object> agent = new LinkedHashMap<>();
                agent.put("weiba_id", num(weiba.get("id")));
                agent.put("weiba_name", text(weiba.get("name")));
                agent.put("logo_url", text(weiba.get("logo")));
                body.put("agent_info", agent);
            }
        }
        String[][] privileges = INTEREST.equals(type)
                ? new String[][]{{"达人标识", "头像旁展示专属达人标识"}, {"达人挂件", "解锁达人专属头饰挂件"}, {"优先推荐", "帖子优先进入推荐"}}
                : ENTERPRISE.equals(type)
                ? new String[][]{{"蓝V标识", "展示企业认证蓝V标识"}, {"联系方式", "主页展示企业联系方式"}, {"品牌曝光", "获得更多曝光机会"}}
                : new String[][]{{"黄V标识", "展示个人身份认证标识"}, {"身份展示", "主页展示认证身份"}};
        List<Object> list = new ArrayList<>();
        for (String[] p : privileges) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("title", p[0]);
            item.put("content", p[1]);
            item.put("icon_url", "");
            list.add(item);
        }
        body.put("privilege_list", list);
        return Reply.raw(body);
    }

    /** Verified/step3: files an application of type after checking what the kind needs. */
    private Object apply(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        String type = kind(call.param("type"));
        for (Map<String, Object> v : applications(store, uid)) {
            if (num(v.get("status")) == 0) {
                throw new ApiError("认证审核中，不能重复提交申请");
            }
            if (num(v.get("status")) == 1 && type.equals(v.get("type"))) {
                throw new ApiError("您已通过该认证");
            }
        }
        if (!realNamePassed(store, uid)) {
            throw new ApiError("请先完成实名认证");
        }
        Map<String, Object> row = Store.row("uid", uid, "type", type, "status", 0, "ctime", StandInServer.now());
        String phone = call.param("phone").trim();
        if (INTEREST.equals(type)) {
            long weibaId = call.number("weiba_id", 0);
            if (weibaId <= 0 || store.get("weibas", weibaId) == null) {
                throw new ApiError("您还没有选择认证领域");
            }
            if (phone.isEmpty()) {
                throw new ApiError("请填写联系电话");
            }
            if (digests(store, uid) < DIGESTS) {
                throw new ApiError("精华帖不足" + DIGESTS + "篇，暂不能申请达人认证");
            }
            String circle = text(store.get("weibas", weibaId).get("name"));
            row.putAll(Store.row("weiba_id", weibaId, "phone", phone, "reason", call.param("reason").trim(),
                    "info", call.param("info").trim().isEmpty() ? circle + "达人" : call.param("info").trim()));
        } else if (IDENTITY.equals(type)) {
            String info = call.param("info").trim();
            String reason = call.param("reason").trim();
            long inviter = call.number("invite_uid", 0);
            if (info.isEmpty()) {
                throw new ApiError("请您填写认证说明");
            }
            if (reason.length() < 10) {
                throw new ApiError("认证理由不得少于10个字");
            }
            String proofs = proofs(store, uid, call.param("attach_id"));
            if (!PeopleViews.follows(store, inviter, uid)) {
                throw new ApiError("辅助邀请人须是您的粉丝");
            }
            row.putAll(Store.row("info", info, "reason", reason, "attach_ids", proofs, "invite_uid", inviter));
        } else {
            String company = call.param("company").trim();
            if (company.isEmpty()) {
                throw new ApiError("请您填写机构名称");
            }
            if (call.param("idcard").trim().isEmpty()) {
                throw new ApiError("请您填写机构代码");
            }
            String proofs = proofs(store, uid, call.param("attach_id"));
            if (phone.length() < 6) {
                throw new ApiError("请输入正确的手机号或微信号");
            }
            if (!servicePaid(store, uid)) {
                throw new ApiError("请先支付企业认证服务费");
            }
            row.putAll(Store.row("info", company, "company", company, "idcard", call.param("idcard").trim(),
                    "attach_ids", proofs, "phone", phone));
        }
        store.insert("verifications", row);
        return Reply.ok(null, "提交成功，请耐心等待审核");
    }

    /** Verified/show: my applications, newest first (type: their state; usergroup_id 5 / 6 / 20 by kind). */
    private Object mine(Call call) throws ApiError {
        long uid = call.requireUid();
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> v : applications(call.store(), uid)) {
            long state = num(v.get("status"));
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("type", state == 1 ? "已通过" : state == 2 ? "未通过" : "审核中");
            item.put("info", text(v.get("info")));
            String kind = text(v.get("type"));
            item.put("usergroup_id", IDENTITY.equals(kind) ? 5 : ENTERPRISE.equals(kind) ? 6 : 20);
            list.add(item);
        }
        return list;
    }

    /** Verified/save_verified_info (phone): the contact shown with my passed company certification. */
    private Object savePhone(Call call) throws ApiError {
        long uid = call.requireUid();
        String phone = call.param("phone").trim();
        if (phone.length() < 6) {
            throw new ApiError("请输入正确的手机号或微信号");
        }
        List<Map<String, Object>> passed = call.store().where("verifications", r -> num(r.get("uid")) == uid
                && ENTERPRISE.equals(r.get("type")) && num(r.get("status")) == 1);
        if (passed.isEmpty()) {
            throw new ApiError("您还没有通过企业认证");
        }
        call.store().update("verifications", num(passed.get(0).get("id")), Store.row("phone", phone));
        return Reply.ok(null, "修改成功");
    }

    /**
     * Verified/payService (paycode, input_password): the company certification fee. yulin_pay takes
     * it from the wallet after the pay password; any other way files the payment, which waits for
     * the payment service (data: the charge to hand to it).
     */
    private Object pay(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        if (servicePaid(store, uid)) {
            throw new ApiError("已支付企业认证服务费");
        }
        String paycode = call.required("paycode");
        if (!"yulin_pay".equals(paycode)) {
            long id = store.insert("verify_services", Store.row("uid", uid, "amount", FEE.toPlainString(), "paycode", paycode,
                    "status", 0, "ctime", StandInServer.now()));
            Map<String, Object> charge = new LinkedHashMap<>();
            charge.put("id", "ch_verify_" + id);
            charge.put("channel", paycode);
            charge.put("amount", FEE.movePointRight(2).intValue());
            charge.put("subject", "企业认证服务费");
            return Reply.ok(new com.google.gson.Gson().toJson(charge));
        }
        synchronized (CertificationModule.class) {
            Map<String, Object> wallet = store.find("wallets", "uid", uid);
            if (wallet == null || text(wallet.get("pay_password")).isEmpty()) {
                throw new ApiError("请先设置支付密码");
            }
            if (!text(wallet.get("pay_password")).equals(call.param("input_password"))) {
                throw new ApiError(-2, "支付密码错误");
            }
            BigDecimal balance = new BigDecimal(text(wallet.get("balance")).isEmpty() ? "0" : text(wallet.get("balance")));
            if (balance.compareTo(FEE) < 0) {
                throw new ApiError(-3, "余额不足");
            }
            store.update("wallets", num(wallet.get("id")), Store.row("balance", balance.subtract(FEE).doubleValue()));
            store.insert("wallet_logs", Store.row("uid", uid, "amount", FEE.negate().toPlainString(), "note", "企业认证服务费",
                    "ctime", StandInServer.now()));
            store.insert("verify_services", Store.row("uid", uid, "amount", FEE.toPlainString(), "paycode", paycode,
                    "status", 1, "ctime", StandInServer.now()));
        }
        return Reply.ok(null, "支付成功");
    }
}
