// Stand-in for the Tencent IM SDK (com.tencent.imsdk, old TIM API; cloud + native SDK that can't run here): its messages go through the stand-in API server.
package com.tencent.imsdk;

import org.json.JSONException;
import org.json.JSONObject;

/** One element of a message (text, custom bytes, group system notice). */
public abstract class TIMElem {

    public abstract TIMElemType getType();

    /** The element as the stand-in server stores it ({"type": ..., ...}). */
    abstract JSONObject toJson() throws JSONException;

    /** An element the server sent; null for a kind this SDK does not know. */
    static TIMElem fromJson(JSONObject json) {
        String type = json.optString("type");
        if ("Text".equals(type)) {
            TIMTextElem text = new TIMTextElem();
            text.setText(json.optString("text"));
            return text;
        }
        if ("Custom".equals(type)) {
            TIMCustomElem custom = new TIMCustomElem();
            custom.setData(IMStandIn.decode(json.optString("data")));
            custom.setDesc(json.optString("desc"));
            return custom;
        }
        if ("GroupSystem".equals(type)) {
            TIMGroupSystemElemType subtype = "DELETE_GROUP".equals(json.optString("subtype"))
                    ? TIMGroupSystemElemType.TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE
                    : TIMGroupSystemElemType.TIM_GROUP_SYSTEM_CUSTOM_INFO;
            return new TIMGroupSystemElem(subtype, json.optString("group_id"), IMStandIn.decode(json.optString("user_data")));
        }
        return null;
    }
}
