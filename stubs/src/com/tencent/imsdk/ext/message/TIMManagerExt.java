// Stand-in for the Tencent IM SDK (com.tencent.imsdk, old TIM API; cloud + native SDK that can't run here): its messages go through the stand-in API server.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.IMStandIn;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;

import java.util.List;

/** The logged-in user's conversation list. */
public class TIMManagerExt {
    private static final TIMManagerExt INSTANCE = new TIMManagerExt();

    private TIMManagerExt() {
    }

    public static TIMManagerExt getInstance() {
        return INSTANCE;
    }

    /** The conversations, the latest first, as the server last listed them. */
    public List<TIMConversation> getConversationList() {
        return IMStandIn.conversationList();
    }

    /** Takes a conversation (and its messages so far) off the list; false when it was not on it. */
    public boolean deleteConversation(TIMConversationType type, String peer) {
        return IMStandIn.deleteConversation(type, peer);
    }
}
