package com.dordeno.yulin.constant;

import android.content.Context;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.Thinksns;

/**
 * App-wide constants and process-wide one-shot flags.
 * <ul>
 *     <li>{@link #UPDATE_LIVE_LIST}: broadcast action that makes the live lists reload (sent
 *     when a live ends).</li>
 *     <li>Flags, false at process start: ClickWXLogin (a WeChat login was started and its
 *     result is awaited), StoreDetailToast / NearStoreToast (a shop or agent application was
 *     sent and its confirmation toast is still due), InQuanXianSettimg (the permission settings
 *     page is open), NOT_SHOW_4G_ALERT / NOT_SHOW_4G_ALERT_TIKTOK (the mobile-data warning of
 *     the live player / short videos was shown once already).</li>
 *     <li>Static badge pictures on the app's server, with a cache-busting query to which
 *     callers append the current time: the server address is the app's setting api_host
 *     (res/values/config_api.xml), the pictures lie under {@value #STATIC_IMG_PATH}.</li>
 * </ul>
 */
public class AppConstant {

    public static final String UPDATE_LIVE_LIST = "com.dordeno.yulin.action.UPDATE_LIVE_LIST";

    public static boolean ClickWXLogin = false;
    public static boolean StoreDetailToast = false;
    public static boolean NearStoreToast = false;
    public static boolean InQuanXianSettimg = false;
    public static boolean NOT_SHOW_4G_ALERT = false;
    public static boolean NOT_SHOW_4G_ALERT_TIKTOK = false;

    public static final String STATIC_IMG_PATH = "public/app_img/";

    private static final String STATIC_IMG = serverRoot() + STATIC_IMG_PATH;

    /** Goods card corner badge for event (活动) goods. */
    public static final String EVENT_LEFT_TOP = STATIC_IMG + "event_left_top.png?t=";
    /** Goods card corner badge for fair (展会) goods. */
    public static final String MEET_LEFT_TOP = STATIC_IMG + "meet_left_top.png?t=";
    /** Post row stamp for event goods. */
    public static final String EVENT_CHAPTER = STATIC_IMG + "event_chapter.png?t=";
    /** Post row stamp for fair goods. */
    public static final String MEET_CHAPTER = STATIC_IMG + "meet_chapter.png?t=";
    /** Fair banner of the neighbourhood street. */
    public static final String MEETING_IMG = STATIC_IMG + "meeting.png?t=";
    /** Category tiles of the neighbourhood street: fish, live food, equipment. */
    public static final String YUQU_IMG = STATIC_IMG + "yuqu.png?t=";
    public static final String HUOTI_IMG = STATIC_IMG + "huoti.png?t=";
    public static final String QICAI_IMG = STATIC_IMG + "qicai.png?t=";

    private AppConstant() {
    }

    private static String serverRoot() {
        Context context = Thinksns.getContext();
        if (context == null) {
            throw new IllegalStateException("AppConstant used before the application started");
        }
        String host = context.getString(R.string.api_host);
        return host.endsWith("/") ? host : host + "/";
    }
}
