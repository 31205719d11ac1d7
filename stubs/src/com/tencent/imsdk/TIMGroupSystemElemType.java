// Stand-in for the Tencent IM SDK (com.tencent.imsdk, old TIM API; cloud + native SDK that can't run here): its messages go through the stand-in API server.
package com.tencent.imsdk;

/** What a group system message tells. */
public enum TIMGroupSystemElemType {
    /** The group was dissolved by its owner. */
    TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE,
    /** A custom notice of the group, its bytes in getUserData(). */
    TIM_GROUP_SYSTEM_CUSTOM_INFO
}
