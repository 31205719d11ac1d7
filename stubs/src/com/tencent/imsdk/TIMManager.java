// Stand-in for the Tencent IM SDK (com.tencent.imsdk, old TIM API; cloud + native SDK that can't run here): its messages go through the stand-in API server.
package com.tencent.imsdk;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledFuture;

/**
 * The IM session. login checks identifier + userSig with the stand-in server (Im/login; the pair comes
 * from the app's Public/getStartInfo or Live sig acts), loads the conversation list, then asks the
 * server every second for new messages (Im/sync after the last id seen) and hands them to the message
 * listeners on the main thread, refreshing the conversation list (and its unread counts) as they come.
 * getLoginUser() is "" while nobody is logged in. When the account logs in on another device, the
 * server refuses this session: it ends and the user status listener's onForceOffline is called.
 */
public class TIMManager {

    private static final String TAG = "TIMManager";
    private static final long POLL_MILLIS = 1000;
    /** The SDK's state lives as long as the app's process: one instance per running Application. */
    private static TIMManager instance;
    private static Object instanceApp;

    private final Object lock = new Object();
    private String loginUser = "";
    private String userSig = "";
    /** The server's id of this login; a later login of the account elsewhere ends it. */
    private String serverSession = "";
    private TIMUserStatusListener userStatusListener;
    /** Bumped by every login and logout: results of an older session are dropped. */
    private int session;
    private long lastId;
    /** The conversation list could not be fetched last time: the next poll fetches it. */
    private boolean stale;
    private ScheduledFuture<?> poller;
    private final Map<String, TIMConversation> conversations = new HashMap<>();
    private final List<TIMConversation> conversationList = new ArrayList<>();
    private final List<TIMMessageListener> messageListeners = new CopyOnWriteArrayList<>();
    private final List<TIMRefreshListener> refreshListeners = new CopyOnWriteArrayList<>();

    private TIMManager() {
    }

    public static TIMManager getInstance() {
        Object app = currentApplication();
        synchronized (TIMManager.class) {
            if (instance == null || app != instanceApp) {
                if (instance != null) {
                    instance.logout(null);
                }
                instance = new TIMManager();
                instanceApp = app;
            }
            return instance;
        }
    }

    private static Object currentApplication() {
        try {
            return Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /** Logs identifier in with userSig (a login of someone else ends the session before). */
    public void login(final String identifier, final String userSig, final TIMCallBack callback) {
        IMStandIn.work(() -> {
            final int mySession;
            try {
                JSONObject data = (JSONObject) IMStandIn.callAs(identifier, userSig, "login");
                synchronized (lock) {
                    stopPolling();
                    session++;
                    mySession = session;
                    loginUser = identifier;
                    this.userSig = userSig;
                    serverSession = data.optString("session");
                    lastId = data.optLong("last_id");
                    conversations.clear();
                    conversationList.clear();
                    stale = false;
                }
                TIMFriendshipManager.getInstance().remember(data.optJSONObject("profile"));
            } catch (IMStandIn.ImError e) {
                IMStandIn.onMain(() -> {
                    if (callback != null) {
                        callback.onError(e.code, e.getMessage());
                    }
                });
                return;
            }
            final JSONArray list = fetchConversations();
            IMStandIn.onMain(() -> {
                synchronized (lock) {
                    if (session != mySession) {
                        return;
                    }
                    poller = IMStandIn.every(this::pollSafely, POLL_MILLIS);
                }
                if (list != null) {
                    applyConversations(list);
                }
                if (callback != null) {
                    callback.onSuccess();
                }
                notifyRefresh();
            });
        });
    }

    /** Ends the session: no more polling, the conversation list is gone. */
    public void logout(final TIMCallBack callback) {
        synchronized (lock) {
            stopPolling();
            session++;
            loginUser = "";
            userSig = "";
            serverSession = "";
            lastId = 0;
            conversations.clear();
            conversationList.clear();
        }
        IMStandIn.onMain(() -> {
            if (callback != null) {
                callback.onSuccess();
            }
        });
    }

    /** Told (main thread) when the session ends because the account logged in on another device. */
    public void setUserStatusListener(TIMUserStatusListener listener) {
        userStatusListener = listener;
    }

    /** The logged-in identifier, "" when nobody is logged in. */
    public String getLoginUser() {
        synchronized (lock) {
            return loginUser;
        }
    }

    /** The conversation with a user (C2C) or in a group; the same object for the same peer. */
    public TIMConversation getConversation(TIMConversationType type, String peer) {
        String p = peer == null ? "" : peer;
        synchronized (lock) {
            String key = type + "\n" + p;
            TIMConversation conversation = conversations.get(key);
            if (conversation == null) {
                conversation = new TIMConversation(type, p);
                conversations.put(key, conversation);
            }
            return conversation;
        }
    }

    public void addMessageListener(TIMMessageListener listener) {
        if (listener != null && !messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public void removeMessageListener(TIMMessageListener listener) {
        messageListeners.remove(listener);
    }

    public void addRefreshListener(TIMRefreshListener listener) {
        if (listener != null && !refreshListeners.contains(listener)) {
            refreshListeners.add(listener);
        }
    }

    public void removeRefreshListener(TIMRefreshListener listener) {
        refreshListeners.remove(listener);
    }

    /** The logged-in user's offline push switch, as the server keeps it. */
    public void getOfflinePushSettings(final TIMValueCallBack<TIMOfflinePushSettings> callback) {
        IMStandIn.work(() -> {
            try {
                JSONObject data = (JSONObject) IMStandIn.call("getOfflinePush");
                final TIMOfflinePushSettings settings = new TIMOfflinePushSettings();
                settings.setEnabled(data.optInt("enabled", 1) == 1);
                IMStandIn.onMain(() -> callback.onSuccess(settings));
            } catch (IMStandIn.ImError e) {
                IMStandIn.onMain(() -> callback.onError(e.code, e.getMessage()));
            }
        });
    }

    /** Stores the logged-in user's offline push switch on the server. */
    public void setOfflinePushSettings(TIMOfflinePushSettings settings) {
        final boolean enabled = settings.isEnabled();
        IMStandIn.work(() -> {
            try {
                IMStandIn.call("setOfflinePush", "enabled", enabled ? "1" : "0");
            } catch (IMStandIn.ImError e) {
                Log.e(TAG, "setOfflinePushSettings failed: " + e.code + " " + e.getMessage());
            }
        });
    }

    // ---- for the other classes of the SDK ----

    /** {identifier, userSig, server session} of the session, null when nobody is logged in. */
    String[] credentials() {
        synchronized (lock) {
            return loginUser.isEmpty() ? null : new String[]{loginUser, userSig, serverSession};
        }
    }

    int session() {
        synchronized (lock) {
            return session;
        }
    }

    List<TIMConversation> conversationList() {
        synchronized (lock) {
            return new ArrayList<>(conversationList);
        }
    }

    /** Takes a conversation off the list here and on the server; false when it was not on it. */
    boolean deleteConversation(TIMConversationType type, String peer) {
        final TIMConversation conversation = getConversation(type, peer);
        boolean listed;
        synchronized (lock) {
            listed = conversationList.remove(conversation);
            conversation.clear();
        }
        final String typeName = type.name();
        final String p = peer == null ? "" : peer;
        IMStandIn.work(() -> {
            try {
                IMStandIn.call("deleteConversation", "type", typeName, "peer", p);
            } catch (IMStandIn.ImError e) {
                Log.e(TAG, "deleteConversation failed: " + e.code + " " + e.getMessage());
                synchronized (lock) {
                    stale = true;
                }
            }
        });
        return listed;
    }

    /** The server's conversation list (worker thread); null when it could not be had. */
    JSONArray fetchConversations() {
        try {
            JSONArray list = (JSONArray) IMStandIn.call("conversations");
            synchronized (lock) {
                stale = false;
            }
            return list;
        } catch (IMStandIn.ImError e) {
            synchronized (lock) {
                stale = true;
            }
            return null;
        }
    }

    /** Takes the server's conversation list: order, names, last messages, unread counts. */
    void applyConversations(JSONArray list) {
        List<TIMConversation> ordered = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject c = list.optJSONObject(i);
            if (c == null) {
                continue;
            }
            TIMConversationType type = typeOf(c.optString("type"));
            if (type == null) {
                continue;
            }
            TIMConversation conversation = getConversation(type, c.optString("peer"));
            TIMFriendshipManager.getInstance().remember(c.optJSONObject("profile"));
            JSONObject last = c.optJSONObject("last");
            conversation.update(c.optLong("unread"), c.optString("name"), last == null ? null : message(last));
            ordered.add(conversation);
        }
        synchronized (lock) {
            for (TIMConversation old : conversationList) {
                if (!ordered.contains(old)) {
                    old.clear();
                }
            }
            conversationList.clear();
            conversationList.addAll(ordered);
        }
    }

    /** A message the server sent, in its conversation. */
    TIMMessage message(JSONObject json) {
        TIMConversationType type = typeOf(json.optString("conv_type"));
        TIMConversation conversation = getConversation(type == null ? TIMConversationType.System : type, json.optString("peer"));
        TIMFriendshipManager.getInstance().remember(json.optJSONObject("sender_profile"));
        TIMMessage msg = new TIMMessage();
        JSONArray elems = json.optJSONArray("elems");
        if (elems != null) {
            for (int i = 0; i < elems.length(); i++) {
                JSONObject e = elems.optJSONObject(i);
                TIMElem elem = e == null ? null : TIMElem.fromJson(e);
                if (elem != null) {
                    msg.addElement(elem);
                }
            }
        }
        String sender = json.optString("sender");
        msg.sent(json.optLong("id"), json.optLong("time"), sender, sender.equals(getLoginUser()), conversation);
        return msg;
    }

    /** Tells the refresh listeners (main thread) that the conversation list changed. */
    void notifyRefresh() {
        List<TIMConversation> list = conversationList();
        for (TIMRefreshListener listener : refreshListeners) {
            listener.onRefreshConversation(list);
        }
    }

    /** The account logged in elsewhere: this session ends, and the listener is told. */
    private void kickedOffline(int mySession) {
        synchronized (lock) {
            if (session != mySession) {
                return;
            }
        }
        logout(null);
        IMStandIn.onMain(() -> {
            if (userStatusListener != null) {
                userStatusListener.onForceOffline();
            }
        });
    }

    private static TIMConversationType typeOf(String name) {
        for (TIMConversationType type : TIMConversationType.values()) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        return null;
    }

    private void stopPolling() {
        if (poller != null) {
            poller.cancel(false);
            poller = null;
        }
    }

    /** A poll whose failure leaves the polling on (the next tick asks again). */
    private void pollSafely() {
        try {
            poll();
        } catch (RuntimeException e) {
            Log.e(TAG, "poll failed", e);
        }
    }

    /** One poll (worker thread): new messages since the last id, then the list if anything changed. */
    private void poll() {
        final int mySession;
        final long since;
        final boolean refetch;
        synchronized (lock) {
            if (loginUser.isEmpty()) {
                return;
            }
            mySession = session;
            since = lastId;
            refetch = stale;
        }
        JSONObject data;
        try {
            data = (JSONObject) IMStandIn.call("sync", "since", String.valueOf(since));
        } catch (IMStandIn.ImError e) {
            Log.e(TAG, "sync failed: " + e.code + " " + e.getMessage());
            if (e.code == IMStandIn.ERR_KICKED_OFFLINE) {
                kickedOffline(mySession);
            }
            return;
        }
        JSONArray messages = data.optJSONArray("messages");
        final boolean fresh = messages != null && messages.length() > 0;
        final JSONArray list = fresh || refetch ? fetchConversations() : null;
        final List<TIMMessage> received = new ArrayList<>();
        synchronized (lock) {
            if (session != mySession) {
                return;
            }
            lastId = Math.max(lastId, data.optLong("last_id", since));
        }
        if (fresh) {
            for (int i = 0; i < messages.length(); i++) {
                JSONObject m = messages.optJSONObject(i);
                if (m != null) {
                    received.add(message(m));
                }
            }
        }
        if (!fresh && list == null) {
            return;
        }
        IMStandIn.onMain(() -> {
            if (session() != mySession) {
                return;
            }
            if (list != null) {
                applyConversations(list);
            }
            if (!received.isEmpty()) {
                for (TIMMessageListener listener : messageListeners) {
                    if (listener.onNewMessages(new ArrayList<>(received))) {
                        break;
                    }
                }
            }
            if (list != null) {
                notifyRefresh();
            }
        });
    }
}
