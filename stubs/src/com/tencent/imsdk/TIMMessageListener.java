// Stand-in for the Tencent IM SDK (com.tencent.imsdk, old TIM API; cloud + native SDK that can't run here): its messages go through the stand-in API server.
package com.tencent.imsdk;

import java.util.List;

/**
 * Hears the messages others send to the logged-in user (one-to-one, groups he is in, group system
 * messages), on the main thread, oldest first. Listeners are called in the order they were added;
 * one that returns true keeps the messages from the listeners after it.
 */
public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}
