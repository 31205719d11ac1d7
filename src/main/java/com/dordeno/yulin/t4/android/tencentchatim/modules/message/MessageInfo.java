package com.dordeno.yulin.t4.android.tencentchatim.modules.message;

import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * One message as the chat shows it: a text, or a card of the app (goods, coupon, post, user; the
 * JSON bytes of a custom element, {"type": "goods" | "coupon" | "weibo" | "user", ...}), with its
 * sender, time and sending state, over the TIMMessage it was built from or is sent as.
 */
public class MessageInfo {

    public static final int MSG_TYPE_TEXT = 0;
    public static final int MSG_TYPE_CARD = 1;

    public static final int MSG_STATUS_SENDING = 1;
    public static final int MSG_STATUS_SEND_SUCCESS = 2;
    public static final int MSG_STATUS_SEND_FAIL = 3;

    private final TIMMessage timMessage;
    private final int msgType;
    private final String text;
    private final JSONObject card;
    private int status;

    private MessageInfo(TIMMessage timMessage, int msgType, String text, JSONObject card, int status) {
        this.timMessage = timMessage;
        this.msgType = msgType;
        this.text = text;
        this.card = card;
        this.status = status;
    }

    /** A text to send. */
    public static MessageInfo buildTextMessage(String text) {
        TIMMessage msg = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        msg.addElement(elem);
        return new MessageInfo(msg, MSG_TYPE_TEXT, text, null, MSG_STATUS_SENDING);
    }

    /** A card to send: its JSON as the custom element's bytes, desc for where it can't be shown. */
    public static MessageInfo buildCardMessage(JSONObject card, String desc) {
        TIMMessage msg = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(card.toString().getBytes(StandardCharsets.UTF_8));
        elem.setDesc(desc);
        msg.addElement(elem);
        return new MessageInfo(msg, MSG_TYPE_CARD, desc, card, MSG_STATUS_SENDING);
    }

    /**
     * A message sent or received: its first text or card. A custom element that is no card shows
     * its desc as text. Null when it holds nothing the chat shows (e.g. a group system notice).
     */
    public static MessageInfo fromTIMMessage(TIMMessage msg) {
        for (int i = 0; i < msg.getElementCount(); i++) {
            TIMElem elem = msg.getElement(i);
            if (elem instanceof TIMTextElem) {
                return new MessageInfo(msg, MSG_TYPE_TEXT, ((TIMTextElem) elem).getText(), null, MSG_STATUS_SEND_SUCCESS);
            }
            if (elem instanceof TIMCustomElem) {
                TIMCustomElem custom = (TIMCustomElem) elem;
                JSONObject card = parseCard(custom.getData());
                if (card != null) {
                    return new MessageInfo(msg, MSG_TYPE_CARD, custom.getDesc(), card, MSG_STATUS_SEND_SUCCESS);
                }
                return new MessageInfo(msg, MSG_TYPE_TEXT, custom.getDesc(), null, MSG_STATUS_SEND_SUCCESS);
            }
        }
        return null;
    }

    /** The short text of a message for a list: its text, or a custom element's desc. */
    public static String summaryOf(TIMMessage msg) {
        if (msg == null) {
            return "";
        }
        for (int i = 0; i < msg.getElementCount(); i++) {
            TIMElem elem = msg.getElement(i);
            if (elem instanceof TIMTextElem) {
                return ((TIMTextElem) elem).getText();
            }
            if (elem instanceof TIMCustomElem) {
                return ((TIMCustomElem) elem).getDesc();
            }
        }
        return "";
    }

    private static JSONObject parseCard(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            String type = json.optString("type");
            return "goods".equals(type) || "coupon".equals(type) || "weibo".equals(type) || "user".equals(type) ? json : null;
        } catch (JSONException e) {
            return null;
        }
    }

    public TIMMessage getTIMMessage() {
        return timMessage;
    }

    /** The sender's identifier (the uid of a user); "" before a message of mine is sent. */
    public String getFromUser() {
        return timMessage.getSender();
    }

    public boolean isSelf() {
        return timMessage.isSelf();
    }

    /** Seconds; 0 while sending. */
    public long getMsgTime() {
        return timMessage.timestamp();
    }

    /** The server's id; "" while sending. */
    public String getMsgId() {
        return timMessage.getMsgId();
    }

    public int getMsgType() {
        return msgType;
    }

    /** The text (a card's desc). */
    public String getText() {
        return text;
    }

    /** The card's JSON, null for a text. */
    public JSONObject getCard() {
        return card;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
