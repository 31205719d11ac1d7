// Stand-in for the Tencent IM SDK (com.tencent.imsdk, old TIM API; cloud + native SDK that can't run here): its messages go through the stand-in API server.
package com.tencent.imsdk;

/** Kind of a message element. */
public enum TIMElemType {
    /** TIMTextElem */
    Text,
    /** TIMCustomElem: the app's own bytes */
    Custom,
    /** TIMGroupSystemElem */
    GroupSystem
}
