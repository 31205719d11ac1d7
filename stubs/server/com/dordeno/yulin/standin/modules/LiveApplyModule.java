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
 * Becoming a host: the application for live permission (Live/add_live_apply,
 * its state Live/live_apply_info), the open-live page (LiveRoom/applyLive: the real-name state)
 * and opening the room (LiveRoom/initRoom: a live_rooms row, the host's live permission); the
 * real-name check of a host (Live/uploadVerified: ID photos, Live/addVerified: name, ID number and
 * the three photos; Live/isVerified reads the same rows).
 * <p>
 * Tables: "live_applies" (uid, is_business, info, phone, wx, attach_ids, status 0 in review / 1
 * granted / 2 refused, ctime, ptime: when handled); "real_name" (uid, realname, idcard, face_id,
 * back_id, hand_face_id, status 0 in review / 1 passed / 2 refused, ctime: the certification
 * area's table, written here); "real_name_photos" (uid, url); "live_rooms" (LiveModule).
 */
public class LiveApplyModule implements Module {

    private static final int REASON_MIN = 50;
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECKS = "10X98765432";

    @Override
    public void register(StandInServer server) {
        server.on("Live/live_apply_info", this::applyInfo);
        server.on("Live/add_live_apply", this::apply);
        server.on("LiveRoom/applyLive", this::openPage);
        server.on("LiveRoom/initRoom", this::initRoom);
        server.on("Live/uploadVerified", this::uploadIdPhoto);
        server.on("Live/addVerified", this::addVerified);
    }

    @Override
    public void seed(StandInServer server, Store store) {
    }

    static Map<String, Object> lastApply(Store store, long uid) {
        List<Map<String, Object>> rows = store.where("live_applies", r -> Store.asLong(r.get("uid")) == uid);
        return rows.isEmpty() ? null : rows.get(rows.size() - 1);
    }

    /** The caller's real-name state: -1 none, else the status of the latest submission. */
    static long realNameStatus(Store store, long uid) {
        List<Map<String, Object>> rows = store.where("real_name", r -> Store.asLong(r.get("uid")) == uid);
        return rows.isEmpty() ? -1 : Store.asLong(rows.get(rows.size() - 1).get("status"));
    }

    /**
     * The state of the caller's application: data {status, ptime}; a host with a room counts as
     * granted; no data when there is none.
     */
    private Object applyInfo(Call call) throws ApiError {
        long uid = call.requireUid();
        if (LiveModule.roomOf(call.store(), uid) != null) {
            return Reply.ok(Store.row("status", 1, "ptime", String.valueOf(StandInServer.now())));
        }
        Map<String, Object> last = lastApply(call.store(), uid);
        if (last == null) {
            return Reply.ok(null);
        }
        return Reply.ok(Store.row("status", Store.asLong(last.get("status")),
                "ptime", String.valueOf(Store.asLong(last.get("ptime")))));
    }

    /**
     * An application (is_business 0 fish friend / 1 seller, info: the host's strengths, at least
     * 50 characters, phone, wx, shoprealattach_ids): one in review at a time, none from a host.
     */
    private Object apply(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        if (LiveModule.roomOf(store, uid) != null) {
            throw new ApiError("您已开通直播权限");
        }
        Map<String, Object> last = lastApply(store, uid);
        if (last != null && Store.asLong(last.get("status")) == 0) {
            throw new ApiError("您的申请正在审核中，请耐心等待");
        }
        if (last != null && Store.asLong(last.get("status")) == 2
                && StandInServer.now() < Store.asLong(last.get("ptime")) + 3 * 24 * 3600) {
            throw new ApiError("审核未通过，3天后可再次提交");
        }
        long business = call.number("is_business", 0);
        if (business != 0 && business != 1) {
            throw new ApiError("请先选择身份");
        }
        String info = call.param("info", "").trim();
        if (info.codePointCount(0, info.length()) < REASON_MIN) {
            throw new ApiError("直播优势不得少于50字");
        }
        String phone = call.param("phone", "").trim();
        if (!phone.matches("1\\d{10}")) {
            throw new ApiError("请输入正确的手机号");
        }
        String wx = call.param("wx", "").trim();
        if (wx.isEmpty()) {
            throw new ApiError("微信号不能为空");
        }
        store.insert("live_applies", Store.row("uid", uid, "is_business", business, "info", info, "phone", phone,
                "wx", wx, "attach_ids", call.param("shoprealattach_ids", ""), "status", 0,
                "ctime", StandInServer.now(), "ptime", 0));
        return Reply.ok(null, "提交成功");
    }

    /** The open-live page: the banner slides and the caller's real-name state. */
    private Object openPage(Call call) throws ApiError {
        long uid = call.requireUid();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("slide_lists", new ArrayList<>());
        data.put("verified_status", realNameStatus(call.store(), uid));
        data.put("has_room", LiveModule.roomOf(call.store(), uid) != null ? 1 : 0);
        return Reply.ok(data);
    }

    /** Opens the caller's live room (one each) once the real name has passed. */
    private Object initRoom(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        if (realNameStatus(store, uid) != 1) {
            throw new ApiError("请先通过实名认证");
        }
        Map<String, Object> room = LiveModule.roomOf(store, uid);
        if (room != null) {
            return Reply.ok(Store.row("room_id", Store.asLong(room.get("id"))), "您已开通直播间");
        }
        long id = store.insert("live_rooms", Store.row("uid", uid, "ctime", StandInServer.now()));
        Map<String, Object> last = lastApply(store, uid);
        if (last != null && Store.asLong(last.get("status")) == 0) {
            store.update("live_applies", Store.asLong(last.get("id")), Store.row("status", 1, "ptime", StandInServer.now()));
        }
        return Reply.ok(Store.row("room_id", id), "开通成功");
    }

    /** A photo of the ID card (form field "pic"): {status, fullpicurl, attach_id} at the top level. */
    private Object uploadIdPhoto(Call call) throws ApiError {
        long uid = call.requireUid();
        Call.Upload pic = call.upload("pic");
        if (pic == null || pic.bytes.length == 0) {
            throw new ApiError("请选择图片");
        }
        String url;
        try {
            url = call.server().saveFile("live/idcard/" + uid + "-" + call.server().hex(6) + ".jpg", pic.bytes);
        } catch (java.io.IOException e) {
            throw new ApiError("上传失败");
        }
        long id = call.store().insert("real_name_photos", Store.row("uid", uid, "url", url));
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", 1);
        body.put("msg", "上传成功");
        body.put("fullpicurl", url);
        body.put("attach_id", id);
        return Reply.raw(body);
    }

    /** Whether id is an 18-character ID number whose last character checks the 17 digits before it. */
    static boolean validIdNumber(String id) {
        if (!id.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return Character.toUpperCase(id.charAt(17)) == ID_CHECKS.charAt(sum % 11);
    }

    private static long photoOf(Call call, String key, long uid, String missing) throws ApiError {
        long id = call.number(key, 0);
        Map<String, Object> photo = call.store().get("real_name_photos", id);
        if (photo == null || Store.asLong(photo.get("uid")) != uid) {
            throw new ApiError(missing);
        }
        return id;
    }

    /**
     * The real-name submission: name, a valid ID number and the caller's three photos; it waits
     * for review (status 0). None while one is in review or passed.
     */
    private Object addVerified(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        long state = realNameStatus(store, uid);
        if (state == 1) {
            throw new ApiError("您已通过实名认证");
        }
        if (state == 0) {
            throw new ApiError("您的认证正在审核中");
        }
        String name = call.param("realname", "").trim();
        if (name.isEmpty()) {
            throw new ApiError("姓名不能为空");
        }
        String idcard = call.param("idcard", "").trim();
        if (!validIdNumber(idcard)) {
            throw new ApiError("身份证号格式不正确");
        }
        long face = photoOf(call, "face_id", uid, "请上传身份证正面照");
        long back = photoOf(call, "back_id", uid, "请上传身份证背面照");
        long hand = photoOf(call, "hand_face_id", uid, "请上传手持身份证照片");
        store.insert("real_name", Store.row("uid", uid, "realname", name, "idcard", idcard.toUpperCase(),
                "face_id", face, "back_id", back, "hand_face_id", hand, "status", 0, "ctime", StandInServer.now()));
        return Reply.ok(null, "提交成功，请等待审核");
    }
}
