package com.dordeno.yulin.standin.modules;

import com.dordeno.yulin.standin.ApiError;
import com.dordeno.yulin.standin.Call;
import com.dordeno.yulin.standin.Module;
import com.dordeno.yulin.standin.StandInServer;
import com.dordeno.yulin.standin.Store;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the Tencent IM cloud (the instant-messaging service the app's chat runs on): the
 * IM stand-in of stubs/src (com.tencent.imsdk) sends and fetches its messages through these acts.
 * <p>
 * Accounts: an IM identifier is a user's uid as text (guests of a live room have their own
 * identifiers). Public/getStartInfo gives the logged-in user (oauth pair) the identifier and user_sig
 * the IM login needs; userSig(..) issues one per identifier (table "im_sigs"), for other modules too.
 * Every Im act but Im/login carries identifier + usersig and is refused (status 70003) when they do
 * not match what was issued. Each Im/login starts a new session of the identifier (its id in the
 * reply); a call that names an older session is refused with status 70010: the account has logged
 * in on another device since.
 * <p>
 * Acts (mod "Im"): login, sync (messages to me after an id), conversations (with unread counts),
 * history (a conversation's messages before an id, newest first), send, read (mark read up to an
 * id), deleteConversation, createGroup, joinGroup, quitGroup, deleteGroup, groupMembers,
 * getOfflinePush, setOfflinePush. Errors answer the IM error code as status (e.g. 10010 no such
 * group, 10025 the group id is taken and I own it), with the reason as msg.
 * <p>
 * Tables: "im_sigs" (identifier, usersig), "im_messages" (conv_type C2C / Group / System, sender,
 * receiver = peer identifier, group id or (System) the addressee, elems = JSON array of
 * {"type":"Text","text"} / {"type":"Custom","data"(base64),"desc"} / {"type":"GroupSystem",
 * "subtype","group_id","user_data"(base64)}, time), "im_reads" (identifier, conv_type, peer,
 * read_id), "im_hidden" (identifier, conv_type, peer, upto: a deleted conversation's last id),
 * "im_groups" (group_id, type, name, owner, face_url), "im_members" (group_id, identifier, role),
 * "im_push" (identifier, enabled), "im_sessions" (identifier, session: the latest login's).
 */
public class ImModule implements Module {

    static final String C2C = "C2C";
    static final String GROUP = "Group";
    static final String SYSTEM = "System";

    static final int ERR_PARAM = 10004;
    static final int ERR_PERMISSION = 10007;
    /** A member the live room's host muted (Live/addDisable). */
    static final int ERR_SHUT_UP = 10017;
    static final int ERR_OWNER_QUIT = 10009;
    static final int ERR_NO_GROUP = 10010;
    static final int ERR_GROUP_ID_TAKEN = 10021;
    static final int ERR_GROUP_ID_MINE = 10025;
    static final int ERR_TO_USER = 6011;
    static final int ERR_SIG = 70003;
    /** The identifier has logged in again elsewhere since this session's login. */
    static final int ERR_KICKED = 70010;

    private final Gson gson = new Gson();

    @Override
    public void register(StandInServer server) {
        server.on("Public/getStartInfo", this::getStartInfo);
        server.on("Im/login", this::login);
        server.on("Im/sync", this::sync);
        server.on("Im/conversations", this::conversations);
        server.on("Im/history", this::history);
        server.on("Im/send", this::send);
        server.on("Im/read", this::read);
        server.on("Im/deleteConversation", this::deleteConversation);
        server.on("Im/createGroup", this::createGroup);
        server.on("Im/joinGroup", this::joinGroup);
        server.on("Im/quitGroup", this::quitGroup);
        server.on("Im/deleteGroup", this::deleteGroup);
        server.on("Im/groupMembers", this::groupMembers);
        server.on("Im/getOfflinePush", this::getOfflinePush);
        server.on("Im/setOfflinePush", this::setOfflinePush);
    }

    /**
     * The userSig of an IM identifier: the one issued before, else a new one. The IM login is
     * checked against it.
     */
    public static String userSig(StandInServer server, String identifier) {
        Store store = server.store();
        synchronized (ImModule.class) {
            Map<String, Object> row = store.find("im_sigs", "identifier", identifier);
            if (row != null) {
                return String.valueOf(row.get("usersig"));
            }
            String sig = server.hex(24);
            store.insert("im_sigs", Store.row("identifier", identifier, "usersig", sig, "ctime", StandInServer.now()));
            return sig;
        }
    }

    /**
     * The messages from others to identifier that he has not read (C2C and his groups; deleted
     * conversations left out): the sum of his conversations' unread counts.
     */
    public static int unreadCount(Store store, String identifier) {
        Set<String> groups = groupsOf(store, identifier);
        int unread = 0;
        for (Map<String, Object> m : store.all("im_messages")) {
            String type = String.valueOf(m.get("conv_type"));
            if (SYSTEM.equals(type) || identifier.equals(m.get("sender")) || !visible(m, identifier, groups)) {
                continue;
            }
            String peer = peerFor(m, identifier);
            long id = Store.asLong(m.get("id"));
            if (id > readId(store, identifier, type, peer) && id > hiddenUpTo(store, identifier, type, peer)) {
                unread++;
            }
        }
        return unread;
    }

    // ---- login ----

    /** The logged-in user's IM account: {identifier, user_sig}. */
    private Object getStartInfo(Call call) throws ApiError {
        String identifier = String.valueOf(call.requireUid());
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("identifier", identifier);
        data.put("user_sig", userSig(call.server(), identifier));
        return data;
    }

    /** Checks identifier + usersig; answers the identifier and the id of the newest message. */
    private Object login(Call call) throws ApiError {
        String me = me(call);
        // A new login of the identifier ends its earlier session (another device is kicked).
        String session = call.server().hex(8);
        call.store().delete("im_sessions", r -> me.equals(r.get("identifier")));
        call.store().insert("im_sessions", Store.row("identifier", me, "session", session));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("identifier", me);
        data.put("session", session);
        data.put("last_id", lastId(call.store().all("im_messages")));
        data.put("profile", profile(call.store(), me));
        return data;
    }

    /** The identifier of the call, after checking its usersig. */
    private static String me(Call call) throws ApiError {
        String identifier = call.param("identifier");
        String sig = call.param("usersig");
        if (identifier.isEmpty() || sig.isEmpty()) {
            throw new ApiError(ERR_SIG, "缺少 identifier 或 usersig");
        }
        Map<String, Object> row = call.store().find("im_sigs", "identifier", identifier);
        if (row == null || !sig.equals(row.get("usersig"))) {
            throw new ApiError(ERR_SIG, "userSig 校验失败");
        }
        String session = call.param("session");
        if (!session.isEmpty() && call.store().count("im_sessions",
                r -> identifier.equals(r.get("identifier")) && session.equals(r.get("session"))) == 0) {
            throw new ApiError(ERR_KICKED, "您的账号已在其他设备登录");
        }
        return identifier;
    }

    // ---- messages ----

    /** Messages from others to me (C2C, my groups, system) with an id above since, oldest first. */
    private Object sync(Call call) throws ApiError {
        String me = me(call);
        long since = call.number("since", 0);
        List<Map<String, Object>> all = call.store().all("im_messages");
        Set<String> groups = groupsOf(call.store(), me);
        List<Object> messages = new ArrayList<>();
        for (Map<String, Object> m : all) {
            if (Store.asLong(m.get("id")) > since && !me.equals(m.get("sender")) && visible(m, me, groups)) {
                messages.add(out(call.store(), m, me));
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("messages", messages);
        data.put("last_id", Math.max(since, lastId(all)));
        return data;
    }

    /**
     * My conversations, the latest first: type, peer, name, face, unread (messages from others after
     * what I read) and the last message. A deleted conversation shows again with a newer message.
     */
    private Object conversations(Call call) throws ApiError {
        String me = me(call);
        Store store = call.store();
        Set<String> groups = groupsOf(store, me);
        Map<String, Map<String, Object>> byKey = new LinkedHashMap<>();
        Map<String, Integer> unread = new LinkedHashMap<>();
        for (Map<String, Object> m : store.all("im_messages")) {
            if (!visible(m, me, groups)) {
                continue;
            }
            String type = String.valueOf(m.get("conv_type"));
            String peer = peerFor(m, me);
            long id = Store.asLong(m.get("id"));
            if (id <= hiddenUpTo(store, me, type, peer)) {
                continue;
            }
            String key = type + "\n" + peer;
            byKey.put(key, m);
            if (!me.equals(m.get("sender")) && id > readId(store, me, type, peer)) {
                unread.merge(key, 1, Integer::sum);
            }
        }
        List<Map<String, Object>> lasts = new ArrayList<>(byKey.values());
        lasts.sort(Comparator.comparingLong((Map<String, Object> m) -> Store.asLong(m.get("id"))).reversed());
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> m : lasts) {
            String type = String.valueOf(m.get("conv_type"));
            String peer = peerFor(m, me);
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("type", type);
            c.put("peer", peer);
            if (GROUP.equals(type)) {
                Map<String, Object> group = store.find("im_groups", "group_id", peer);
                c.put("name", group == null ? peer : group.get("name"));
                c.put("face", group == null ? "" : group.get("face_url"));
            } else if (C2C.equals(type)) {
                Map<String, Object> p = profile(store, peer);
                c.put("name", p.get("nick"));
                c.put("face", p.get("face"));
                c.put("profile", p);
            } else {
                c.put("name", "");
                c.put("face", "");
            }
            c.put("unread", unread.getOrDefault(type + "\n" + peer, 0));
            c.put("last", out(store, m, me));
            list.add(c);
        }
        return list;
    }

    /** Messages of one conversation before the id "before" (0: from the newest), newest first. */
    private Object history(Call call) throws ApiError {
        String me = me(call);
        String type = convType(call);
        String peer = call.required("peer");
        long before = call.number("before", 0);
        int count = (int) Math.max(1, Math.min(100, call.number("count", 20)));
        Store store = call.store();
        Set<String> groups = groupsOf(store, me);
        long hidden = hiddenUpTo(store, me, type, peer);
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> m : store.all("im_messages")) {
            long id = Store.asLong(m.get("id"));
            if (type.equals(m.get("conv_type")) && visible(m, me, groups) && peer.equals(peerFor(m, me))
                    && id > hidden && (before <= 0 || id < before)) {
                found.add(m);
            }
        }
        List<Object> list = new ArrayList<>();
        for (int i = found.size() - 1; i >= 0 && list.size() < count; i--) {
            list.add(out(store, found.get(i), me));
        }
        return list;
    }

    /**
     * Sends a message (elems: JSON array of Text / Custom elements) to a user (C2C) or a group I am
     * in; answers the stored message.
     */
    private Object send(Call call) throws ApiError {
        String me = me(call);
        String type = convType(call);
        String peer = call.required("peer");
        Store store = call.store();
        if (C2C.equals(type)) {
            if (store.find("users", "uid", peer) == null && store.find("im_sigs", "identifier", peer) == null) {
                throw new ApiError(ERR_TO_USER, "接收方帐号不存在: " + peer);
            }
        } else if (GROUP.equals(type)) {
            if (store.find("im_groups", "group_id", peer) == null) {
                throw new ApiError(ERR_NO_GROUP, "群组不存在或已解散");
            }
            if (member(store, peer, me) == null) {
                throw new ApiError(ERR_PERMISSION, "不是群成员");
            }
            if (LiveRoomExtrasModule.mutedInGroup(store, peer, me)) {
                throw new ApiError(ERR_SHUT_UP, "您已被禁言");
            }
        } else {
            throw new ApiError(ERR_PARAM, "不能发送到 " + type + " 会话");
        }
        String elems = checkedElems(call.required("elems"));
        long id = store.insert("im_messages", Store.row("conv_type", type, "sender", me, "receiver", peer,
                "elems", elems, "time", StandInServer.now()));
        return out(store, store.get("im_messages", id), me);
    }

    /** Marks a conversation read up to msg_id (0: all of it); answers what stays unread. */
    private Object read(Call call) throws ApiError {
        String me = me(call);
        String type = convType(call);
        String peer = call.required("peer");
        Store store = call.store();
        long upTo = call.number("msg_id", 0);
        if (upTo <= 0) {
            upTo = lastId(store.all("im_messages"));
        }
        setReadId(store, me, type, peer, upTo);
        Set<String> groups = groupsOf(store, me);
        long hidden = hiddenUpTo(store, me, type, peer);
        long read = readId(store, me, type, peer);
        int unread = 0;
        for (Map<String, Object> m : store.all("im_messages")) {
            long id = Store.asLong(m.get("id"));
            if (type.equals(m.get("conv_type")) && visible(m, me, groups) && peer.equals(peerFor(m, me))
                    && !me.equals(m.get("sender")) && id > read && id > hidden) {
                unread++;
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("unread", unread);
        return data;
    }

    /** Takes a conversation off my list (and its messages so far off my history); read as well. */
    private Object deleteConversation(Call call) throws ApiError {
        String me = me(call);
        String type = convType(call);
        String peer = call.required("peer");
        Store store = call.store();
        long last = lastId(store.all("im_messages"));
        store.delete("im_hidden", r -> me.equals(r.get("identifier")) && type.equals(r.get("conv_type"))
                && peer.equals(r.get("peer")));
        store.insert("im_hidden", Store.row("identifier", me, "conv_type", type, "peer", peer, "upto", last));
        setReadId(store, me, type, peer, last);
        return null;
    }

    // ---- groups ----

    /**
     * Creates a group (type Public / Private / ChatRoom / AVChatRoom, name, optional group_id, members
     * as a JSON array of identifiers, face_url) owned by me; answers its id.
     */
    private Object createGroup(Call call) throws ApiError {
        String me = me(call);
        String type = call.required("type");
        String name = call.param("name");
        if (name.trim().isEmpty()) {
            throw new ApiError(ERR_PARAM, "群名称不能为空");
        }
        Store store = call.store();
        String groupId = call.param("group_id").trim();
        synchronized (ImModule.class) {
            if (groupId.isEmpty()) {
                do {
                    groupId = "@TGS#" + call.server().hex(5).toUpperCase();
                } while (store.find("im_groups", "group_id", groupId) != null);
            } else {
                Map<String, Object> existing = store.find("im_groups", "group_id", groupId);
                if (existing != null) {
                    if (me.equals(existing.get("owner"))) {
                        throw new ApiError(ERR_GROUP_ID_MINE, "群组 ID 已被使用，并且操作者为群主");
                    }
                    throw new ApiError(ERR_GROUP_ID_TAKEN, "群组 ID 已被其他人使用");
                }
            }
            store.insert("im_groups", Store.row("group_id", groupId, "type", type, "name", name, "owner", me,
                    "face_url", call.param("face_url"), "ctime", StandInServer.now()));
            addMember(store, groupId, me, "Owner");
            for (String member : identifiers(call.param("members"))) {
                if (member(store, groupId, member) == null) {
                    addMember(store, groupId, member, "Member");
                }
            }
        }
        return groupId;
    }

    /** Joins a group (again: nothing changes). */
    private Object joinGroup(Call call) throws ApiError {
        String me = me(call);
        String groupId = call.required("group_id");
        Store store = call.store();
        synchronized (ImModule.class) {
            requireGroup(store, groupId);
            if (member(store, groupId, me) == null) {
                addMember(store, groupId, me, "Member");
            }
        }
        return null;
    }

    /** Leaves a group; the owner of a group other than a live room (AVChatRoom) can't. */
    private Object quitGroup(Call call) throws ApiError {
        String me = me(call);
        String groupId = call.required("group_id");
        Store store = call.store();
        Map<String, Object> group = requireGroup(store, groupId);
        if (member(store, groupId, me) == null) {
            throw new ApiError(ERR_PERMISSION, "不是群成员");
        }
        if (me.equals(group.get("owner")) && !"AVChatRoom".equals(group.get("type"))) {
            throw new ApiError(ERR_OWNER_QUIT, "群主不能退群");
        }
        store.delete("im_members", r -> groupId.equals(r.get("group_id")) && me.equals(r.get("identifier")));
        return null;
    }

    /** The owner dissolves a group: every other member gets a group-system "deleted" message. */
    private Object deleteGroup(Call call) throws ApiError {
        String me = me(call);
        String groupId = call.required("group_id");
        Store store = call.store();
        Map<String, Object> group = requireGroup(store, groupId);
        if (!me.equals(group.get("owner"))) {
            throw new ApiError(ERR_PERMISSION, "只有群主可以解散群组");
        }
        JsonArray elems = new JsonArray();
        JsonObject elem = new JsonObject();
        elem.addProperty("type", "GroupSystem");
        elem.addProperty("subtype", "DELETE_GROUP");
        elem.addProperty("group_id", groupId);
        elem.addProperty("user_data", "");
        elems.add(elem);
        for (Map<String, Object> m : store.where("im_members", r -> groupId.equals(r.get("group_id")))) {
            String member = String.valueOf(m.get("identifier"));
            if (!member.equals(me)) {
                store.insert("im_messages", Store.row("conv_type", SYSTEM, "sender", "@TIM#SYSTEM",
                        "receiver", member, "elems", elems.toString(), "time", StandInServer.now()));
            }
        }
        store.delete("im_members", r -> groupId.equals(r.get("group_id")));
        store.delete("im_groups", r -> groupId.equals(r.get("group_id")));
        return null;
    }

    /** The members of a group I am in: [{identifier, role, join_time}]. */
    private Object groupMembers(Call call) throws ApiError {
        String me = me(call);
        String groupId = call.required("group_id");
        Store store = call.store();
        requireGroup(store, groupId);
        if (member(store, groupId, me) == null) {
            throw new ApiError(ERR_PERMISSION, "不是群成员");
        }
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> m : store.where("im_members", r -> groupId.equals(r.get("group_id")))) {
            list.add(Store.row("identifier", m.get("identifier"), "role", m.get("role"), "join_time", m.get("join_time")));
        }
        return list;
    }

    // ---- offline push ----

    /** Whether my offline push is on (on until switched off): {enabled: 1|0}. */
    private Object getOfflinePush(Call call) throws ApiError {
        String me = me(call);
        Map<String, Object> row = call.store().find("im_push", "identifier", me);
        return Store.row("enabled", row == null ? 1 : Store.asLong(row.get("enabled")));
    }

    private Object setOfflinePush(Call call) throws ApiError {
        String me = me(call);
        long enabled = call.number("enabled", -1);
        if (enabled != 0 && enabled != 1) {
            throw new ApiError(ERR_PARAM, "enabled 只能是 1 或 0");
        }
        Store store = call.store();
        Map<String, Object> row = store.find("im_push", "identifier", me);
        if (row == null) {
            store.insert("im_push", Store.row("identifier", me, "enabled", enabled));
        } else {
            store.update("im_push", Store.asLong(row.get("id")), Store.row("enabled", enabled));
        }
        return Store.row("enabled", enabled);
    }

    // ---- helpers ----

    private static String convType(Call call) throws ApiError {
        String type = call.required("type");
        if (!C2C.equals(type) && !GROUP.equals(type) && !SYSTEM.equals(type)) {
            throw new ApiError(ERR_PARAM, "未知的会话类型 " + type);
        }
        return type;
    }

    private static long lastId(List<Map<String, Object>> messages) {
        long last = 0;
        for (Map<String, Object> m : messages) {
            last = Math.max(last, Store.asLong(m.get("id")));
        }
        return last;
    }

    private static Set<String> groupsOf(Store store, String me) {
        Set<String> groups = new HashSet<>();
        for (Map<String, Object> m : store.where("im_members", r -> me.equals(r.get("identifier")))) {
            groups.add(String.valueOf(m.get("group_id")));
        }
        return groups;
    }

    /** Whether a message is to or from me: my C2C, a group I am in, a system message to me. */
    private static boolean visible(Map<String, Object> m, String me, Set<String> groups) {
        String type = String.valueOf(m.get("conv_type"));
        if (C2C.equals(type)) {
            return me.equals(m.get("sender")) || me.equals(m.get("receiver"));
        }
        if (GROUP.equals(type)) {
            return groups.contains(String.valueOf(m.get("receiver")));
        }
        return me.equals(m.get("receiver"));
    }

    /** The conversation's peer as I see it: the other user, the group, or "" for system messages. */
    private static String peerFor(Map<String, Object> m, String me) {
        String type = String.valueOf(m.get("conv_type"));
        if (C2C.equals(type)) {
            return me.equals(m.get("sender")) ? String.valueOf(m.get("receiver")) : String.valueOf(m.get("sender"));
        }
        if (GROUP.equals(type)) {
            return String.valueOf(m.get("receiver"));
        }
        return "";
    }

    private Map<String, Object> out(Store store, Map<String, Object> m, String me) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("id", Store.asLong(m.get("id")));
        o.put("conv_type", m.get("conv_type"));
        o.put("peer", peerFor(m, me));
        o.put("sender", m.get("sender"));
        o.put("time", Store.asLong(m.get("time")));
        o.put("elems", gson.fromJson(String.valueOf(m.get("elems")), Object.class));
        o.put("sender_profile", profile(store, String.valueOf(m.get("sender"))));
        return o;
    }

    /** {identifier, nick, face}: a user's name and avatar, a guest's identifier. */
    private static Map<String, Object> profile(Store store, String identifier) {
        Map<String, Object> user = store.find("users", "uid", identifier);
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("identifier", identifier);
        p.put("nick", user == null ? identifier : user.get("uname"));
        p.put("face", user == null ? "" : user.get("avatar"));
        return p;
    }

    private static long readId(Store store, String me, String type, String peer) {
        Map<String, Object> row = readRow(store, me, type, peer);
        return row == null ? 0 : Store.asLong(row.get("read_id"));
    }

    private static Map<String, Object> readRow(Store store, String me, String type, String peer) {
        List<Map<String, Object>> rows = store.where("im_reads", r -> me.equals(r.get("identifier"))
                && type.equals(r.get("conv_type")) && peer.equals(r.get("peer")));
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static void setReadId(Store store, String me, String type, String peer, long upTo) {
        synchronized (ImModule.class) {
            Map<String, Object> row = readRow(store, me, type, peer);
            if (row == null) {
                store.insert("im_reads", Store.row("identifier", me, "conv_type", type, "peer", peer, "read_id", upTo));
            } else if (Store.asLong(row.get("read_id")) < upTo) {
                store.update("im_reads", Store.asLong(row.get("id")), Store.row("read_id", upTo));
            }
        }
    }

    private static long hiddenUpTo(Store store, String me, String type, String peer) {
        List<Map<String, Object>> rows = store.where("im_hidden", r -> me.equals(r.get("identifier"))
                && type.equals(r.get("conv_type")) && peer.equals(r.get("peer")));
        return rows.isEmpty() ? 0 : Store.asLong(rows.get(0).get("upto"));
    }

    private static Map<String, Object> requireGroup(Store store, String groupId) throws ApiError {
        Map<String, Object> group = store.find("im_groups", "group_id", groupId);
        if (group == null) {
            throw new ApiError(ERR_NO_GROUP, "群组不存在或已解散");
        }
        return group;
    }

    private static Map<String, Object> member(Store store, String groupId, String identifier) {
        List<Map<String, Object>> rows = store.where("im_members", r -> groupId.equals(r.get("group_id"))
                && identifier.equals(r.get("identifier")));
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static void addMember(Store store, String groupId, String identifier, String role) {
        store.insert("im_members", Store.row("group_id", groupId, "identifier", identifier, "role", role,
                "join_time", StandInServer.now()));
    }

    private static List<String> identifiers(String json) throws ApiError {
        List<String> list = new ArrayList<>();
        if (json.trim().isEmpty()) {
            return list;
        }
        try {
            for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) {
                String id = e.getAsString().trim();
                if (!id.isEmpty()) {
                    list.add(id);
                }
            }
        } catch (JsonParseException | IllegalStateException | UnsupportedOperationException e) {
            throw new ApiError(ERR_PARAM, "members 不是标识的 JSON 数组");
        }
        return list;
    }

    /** The elements of a message to send, checked: Text with its text, Custom with base64 data. */
    private static String checkedElems(String json) throws ApiError {
        JsonArray elems;
        try {
            elems = JsonParser.parseString(json).getAsJsonArray();
        } catch (JsonParseException | IllegalStateException e) {
            throw new ApiError(ERR_PARAM, "elems 不是 JSON 数组");
        }
        if (elems.size() == 0) {
            throw new ApiError(ERR_PARAM, "消息没有内容");
        }
        JsonArray checked = new JsonArray();
        for (JsonElement e : elems) {
            if (!e.isJsonObject() || !e.getAsJsonObject().has("type")) {
                throw new ApiError(ERR_PARAM, "消息元素缺少 type");
            }
            JsonObject o = e.getAsJsonObject();
            String type = o.get("type").getAsString();
            JsonObject c = new JsonObject();
            c.addProperty("type", type);
            if ("Text".equals(type) && o.has("text")) {
                c.addProperty("text", o.get("text").getAsString());
            } else if ("Custom".equals(type) && o.has("data")) {
                String data = o.get("data").getAsString();
                try {
                    Base64.getDecoder().decode(data);
                } catch (IllegalArgumentException ex) {
                    throw new ApiError(ERR_PARAM, "自定义消息的 data 不是 base64");
                }
                c.addProperty("data", data);
                c.addProperty("desc", o.has("desc") ? o.get("desc").getAsString() : "");
            } else {
                throw new ApiError(ERR_PARAM, "不支持的消息元素: " + type);
            }
            checked.add(c);
        }
        return checked.toString();
    }
}
