// Stand-in for the Tencent IM SDK (com.tencent.imsdk, old TIM API; cloud + native SDK that can't run here): its messages go through the stand-in API server.
package com.tencent.imsdk;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A conversation with a user (C2C, peer = his identifier) or in a group (peer = group id). Sending,
 * history and marking read go to the stand-in server; the unread count, last message and group name
 * are those of the last conversation list the server gave.
 */
public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;
    private long unread;
    private String name = "";
    private TIMMessage lastMsg;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    /** Sends msg here; on success msg has its id, time and sender, and is the last message. */
    public void sendMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> callback) {
        final String elems;
        try {
            if (msg == null || msg.getElementCount() == 0) {
                throw new JSONException("no elements");
            }
            elems = msg.elemsJson();
        } catch (JSONException e) {
            IMStandIn.onMain(() -> {
                if (callback != null) {
                    callback.onError(IMStandIn.ERR_INVALID_PARAMETERS, "message without content");
                }
            });
            return;
        }
        final TIMManager manager = TIMManager.getInstance();
        final int session = manager.session();
        IMStandIn.work(() -> {
            try {
                JSONObject stored = (JSONObject) IMStandIn.call("send", "type", type.name(), "peer", peer, "elems", elems);
                msg.sent(stored.optLong("id"), stored.optLong("time"), stored.optString("sender"), true, this);
            } catch (IMStandIn.ImError e) {
                IMStandIn.onMain(() -> {
                    if (callback != null) {
                        callback.onError(e.code, e.getMessage());
                    }
                });
                return;
            }
            final JSONArray list = manager.fetchConversations();
            IMStandIn.onMain(() -> {
                boolean current = manager.session() == session;
                if (current && list != null) {
                    manager.applyConversations(list);
                }
                if (callback != null) {
                    callback.onSuccess(msg);
                }
                if (current && list != null) {
                    manager.notifyRefresh();
                }
            });
        });
    }

    /**
     * Up to count messages of this conversation older than lastMsg (null: from the newest), newest
     * first.
     */
    public void getMessage(final int count, final TIMMessage lastMsg, final TIMValueCallBack<List<TIMMessage>> callback) {
        final long before = lastMsg == null ? 0 : lastMsg.id();
        final TIMManager manager = TIMManager.getInstance();
        IMStandIn.work(() -> {
            try {
                JSONArray found = (JSONArray) IMStandIn.call("history", "type", type.name(), "peer", peer,
                        "count", String.valueOf(count), "before", String.valueOf(before));
                final List<TIMMessage> list = new ArrayList<>();
                for (int i = 0; found != null && i < found.length(); i++) {
                    JSONObject m = found.optJSONObject(i);
                    if (m != null) {
                        list.add(manager.message(m));
                    }
                }
                IMStandIn.onMain(() -> callback.onSuccess(list));
            } catch (IMStandIn.ImError e) {
                IMStandIn.onMain(() -> callback.onError(e.code, e.getMessage()));
            }
        });
    }

    /** Marks this conversation read up to msg (null: all of it). */
    public void setReadMessage(final TIMMessage msg, final TIMCallBack callback) {
        final long upTo = msg == null ? 0 : msg.id();
        final TIMManager manager = TIMManager.getInstance();
        final int session = manager.session();
        IMStandIn.work(() -> {
            try {
                JSONObject data = (JSONObject) IMStandIn.call("read", "type", type.name(), "peer", peer,
                        "msg_id", String.valueOf(upTo));
                final long left = data.optLong("unread");
                IMStandIn.onMain(() -> {
                    if (manager.session() == session) {
                        synchronized (this) {
                            unread = left;
                        }
                    }
                    if (callback != null) {
                        callback.onSuccess();
                    }
                    if (manager.session() == session) {
                        manager.notifyRefresh();
                    }
                });
            } catch (IMStandIn.ImError e) {
                IMStandIn.onMain(() -> {
                    if (callback != null) {
                        callback.onError(e.code, e.getMessage());
                    }
                });
            }
        });
    }

    /** Messages from others not read yet. */
    public synchronized long getUnreadMessageNum() {
        return unread;
    }

    /** The newest message, null when there is none. */
    public synchronized TIMMessage getLastMsg() {
        return lastMsg;
    }

    /** A group conversation's group name ("" before the server named it). */
    public synchronized String getGroupName() {
        return type == TIMConversationType.Group ? name : "";
    }

    synchronized void update(long unread, String name, TIMMessage lastMsg) {
        this.unread = unread;
        this.name = name == null ? "" : name;
        this.lastMsg = lastMsg;
    }

    synchronized void clear() {
        unread = 0;
        lastMsg = null;
    }

    @Override
    public String toString() {
        return "TIMConversation{" + type + ", " + peer + "}";
    }
}
