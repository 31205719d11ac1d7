// Stand-in for the Tencent IM SDK (com.tencent.imsdk, old TIM API; cloud + native SDK that can't run here): its messages go through the stand-in API server.
package com.tencent.imsdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An element of the app's own: its bytes travel unchanged (base64 on the wire); desc is the short
 * text shown where the bytes can't be (e.g. the conversation list).
 */
public class TIMCustomElem extends TIMElem {
    private byte[] data = new byte[0];
    private String desc = "";

    public void setData(byte[] data) {
        this.data = data == null ? new byte[0] : data;
    }

    public byte[] getData() {
        return data;
    }

    public void setDesc(String desc) {
        this.desc = desc == null ? "" : desc;
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Custom;
    }

    @Override
    JSONObject toJson() throws JSONException {
        return new JSONObject().put("type", "Custom").put("data", IMStandIn.encode(data)).put("desc", desc);
    }
}
