// Stand-in for the Tencent IM SDK (com.tencent.imsdk, old TIM API; cloud + native SDK that can't run here): its messages go through the stand-in API server.
package com.tencent.imsdk;

/** Kind of a conversation: with one user, in a group, or the system's (group system messages). */
public enum TIMConversationType {
    C2C,
    Group,
    System
}
