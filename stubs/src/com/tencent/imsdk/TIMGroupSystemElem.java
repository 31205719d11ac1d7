// Stand-in for the Tencent IM SDK (com.tencent.imsdk, old TIM API; cloud + native SDK that can't run here): its messages go through the stand-in API server.
package com.tencent.imsdk;

import org.json.JSONException;
import org.json.JSONObject;

/** A notice about a group (e.g. dissolved), in the System conversation; only the server makes them. */
public class TIMGroupSystemElem extends TIMElem {
    private final TIMGroupSystemElemType subtype;
    private final String groupId;
    private final byte[] userData;

    TIMGroupSystemElem(TIMGroupSystemElemType subtype, String groupId, byte[] userData) {
        this.subtype = subtype;
        this.groupId = groupId == null ? "" : groupId;
        this.userData = userData == null ? new byte[0] : userData;
    }

    public TIMGroupSystemElemType getSubtype() {
        return subtype;
    }

    public byte[] getUserData() {
        return userData;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.GroupSystem;
    }

    @Override
    JSONObject toJson() throws JSONException {
        return new JSONObject().put("type", "GroupSystem")
                .put("subtype", subtype == TIMGroupSystemElemType.TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE ? "DELETE_GROUP" : "CUSTOM_INFO")
                .put("group_id", groupId).put("user_data", IMStandIn.encode(userData));
    }
}
