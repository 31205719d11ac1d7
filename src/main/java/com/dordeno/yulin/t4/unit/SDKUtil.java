package com.dordeno.yulin.t4.unit;

import android.content.Context;

import com.dordeno.yulin.utils.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * Thin wrappers forwarding events to Umeng's MobclickAgent. The first two also log through
 * LogUtil.e.
 */
public class SDKUtil {

    /**
     * 友盟点击事件
     *
     * @param context 上下文
     * @param eventId id
     */
    public static void UMengClick(Context context, String eventId) {
        LogUtil.e("SDKUtil", eventId);
        MobclickAgent.onEvent(context, eventId);
    }


    /**
     * 友盟单个事件参数
     *
     * @param context 上下文
     * @param eventId id
     * @param label   value
     */
    public static void UMengSingleProperty(Context context, String eventId, String label) {
        LogUtil.e("SDKUtil", "eventID=" + eventId + "，label=" + label);
        // The label is sent as the event's single attribute value.
        MobclickAgent.onEvent(context, eventId, label);
    }

    /**
     * 友盟参数
     *
     * @param context 上下文
     * @param eventId id
     * @param map     值
     */
    public static void UMengProperty(Context context, String eventId, Map<String, String> map) {
        // This variant sends the map unchanged and logs nothing.
        MobclickAgent.onEvent(context, eventId, map);
    }


}
