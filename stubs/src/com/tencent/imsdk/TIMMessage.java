// Stand-in for the Tencent IM SDK (com.tencent.imsdk, old TIM API; cloud + native SDK that can't run here): its messages go through the stand-in API server.
package com.tencent.imsdk;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * A message: its elements, and once sent or received its id, time (seconds), sender and
 * conversation.
 */
public class TIMMessage {
    private final List<TIMElem> elems = new ArrayList<>();
    private long id;
    private long time;
    private String sender = "";
    private boolean self = true;
    private TIMConversation conversation;

    public TIMMessage() {
    }

    /** Adds an element; 0 when added, 1 for none. */
    public int addElement(TIMElem elem) {
        if (elem == null) {
            return 1;
        }
        elems.add(elem);
        return 0;
    }

    public int getElementCount() {
        return elems.size();
    }

    /** The i-th element, null outside the elements. */
    public TIMElem getElement(int i) {
        return i >= 0 && i < elems.size() ? elems.get(i) : null;
    }

    /** The conversation it was sent in or came in; null before it is sent. */
    public TIMConversation getConversation() {
        return conversation;
    }

    /** The sender's identifier ("" before it is sent). */
    public String getSender() {
        return sender;
    }

    /** Whether the logged-in user sent it. */
    public boolean isSelf() {
        return self;
    }

    /** When the server took it, in seconds; 0 before it is sent. */
    public long timestamp() {
        return time;
    }

    /** The server's id of it, "" before it is sent. */
    public String getMsgId() {
        return id > 0 ? String.valueOf(id) : "";
    }

    long id() {
        return id;
    }

    void sent(long id, long time, String sender, boolean self, TIMConversation conversation) {
        this.id = id;
        this.time = time;
        this.sender = sender == null ? "" : sender;
        this.self = self;
        this.conversation = conversation;
    }

    /** The elements as the server takes them. */
    String elemsJson() throws JSONException {
        JSONArray array = new JSONArray();
        for (TIMElem elem : elems) {
            array.put(elem.toJson());
        }
        return array.toString();
    }
}
