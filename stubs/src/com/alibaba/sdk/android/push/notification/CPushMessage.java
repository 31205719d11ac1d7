// Stand-in for Aliyun EMAS push's CPushMessage (push cloud SDK that can't run here); a plain stand-in.
package com.alibaba.sdk.android.push.notification;

/** A pass-through push message (not shown as a notification): id, title and content. */
public class CPushMessage {
    private final String messageId;
    private final String title;
    private final String content;

    public CPushMessage(String messageId, String title, String content) {
        this.messageId = messageId;
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
