// Stand-in for the Tencent IM SDK (com.tencent.imsdk, old TIM API; cloud + native SDK that can't run here): its messages go through the stand-in API server.
package com.tencent.imsdk;

import java.util.List;

/**
 * Hears that the conversation list (order, last messages, unread counts) has changed: after the
 * login, after new messages came in or one was sent, after a conversation was read or deleted.
 * Called on the main thread with the whole list (TIMManagerExt.getConversationList()).
 */
public interface TIMRefreshListener {
    void onRefreshConversation(List<TIMConversation> conversations);
}
