/*
 * Keeps a small set of per-user values in the app's default shared preferences, always reached
 * through the global context from Thinksns.getContext(). The values are a flag for local register
 * or login, the last located latitude, longitude, province, city, district and address, and the
 * success and failure funnel QR contents. Each setter writes one key with apply(), which updates
 * the in-memory copy at once and saves to disk in the background, so a getter called right after
 * sees the new value. Getters fall back to "" for strings and false for the flag when a key was
 * never written.
 */
package com.dordeno.yulin.t4.unit;

import android.content.Context;
import android.preference.PreferenceManager;

import com.dordeno.yulin.t4.android.Thinksns;

public class PrefUtils {

    /**
     * The key names below are part of the saved data; renaming one makes values stored under the
     * old name unreadable, and they come back as the default.
     */
    private final static String PREF_IS_LOCAL_REGISTER = "pref_is_local_register";   // 当前用户登陆或注册方式（是否是本地注册或登陆）

    /**
     * Coordinates are saved as text, not numbers, so callers parse them and must treat "" as no
     * location saved yet.
     */
    private static final String CURRENT_USER_LATITUDE = "current_user_latitude"; // 当前用户所在位置纬度
    private static final String CURRENT_USER_LONGITUDE = "current_user_longitude"; // 当前用户所在位置经度

    private static final String CURRENT_USER_CITY = "current_user_city"; // 当前用户所在城市名称
    private static final String CURRENT_USER_DISTRICT = "current_user_district"; // 当前用户所在区/县
    private static final String CURRENT_USER_ADDRESS = "current_user_address";  // 当前定位地址名称
    private static final String CURRENT_USER_PROVINCE = "current_user_province"; // 当前用户所在省市

    /**
     * The success and failure contents live under separate keys, so writing one never touches the
     * other.
     */
    private static final String FUNNEL_CHART = "funnel_chart"; // 漏斗二维码成功内容
    private static final String FUNNEL_FAIL_CHART = "funnel_fial_chart"; // 漏斗二维码失败内容

    /**
     * Read back by getPrefIsLocalRegister, which reports false until this has been called once.
     */
    public static void setPrefIsLocalRegister(Context context, boolean isLocalRegister){
        PreferenceManager.getDefaultSharedPreferences(Thinksns.getContext())
                .edit()
                .putBoolean(PREF_IS_LOCAL_REGISTER, isLocalRegister)
                .apply();
    }
    public static boolean getPrefIsLocalRegister(Context context){
        return PreferenceManager.getDefaultSharedPreferences(Thinksns.getContext()).getBoolean(PREF_IS_LOCAL_REGISTER, false);
    }

    public static String getCurrentLatitude() {//获取存储的纬度
        return PreferenceManager.getDefaultSharedPreferences(Thinksns.getContext()).getString(CURRENT_USER_LATITUDE, "");
    }

    public static void setCurrentLatitude(String latitude) {//设置纬度
        // Passing null removes the key, as SharedPreferences.Editor.putString does, so the next
        // getCurrentLatitude returns "".
        PreferenceManager.getDefaultSharedPreferences(Thinksns.getContext()).edit().putString(CURRENT_USER_LATITUDE, latitude).apply();
    }

    public static String getCurrentLongitude() {//获取存储的经度
        return PreferenceManager.getDefaultSharedPreferences(Thinksns.getContext())
                .getString(CURRENT_USER_LONGITUDE, "");
    }

    public static void setCurrentLongitude(String longitude) {//设置经度
        PreferenceManager.getDefaultSharedPreferences(Thinksns.getContext())
                .edit()
                .putString(CURRENT_USER_LONGITUDE, longitude)
                .apply();
    }


    /**
     * Overwrites any earlier success content; nothing merges old and new values.
     */
    public static void setFunnelChart(String funnChart) {  //设置漏斗成功二维码
        PreferenceManager.getDefaultSharedPreferences(Thinksns.getContext())
                .edit()
                .putString(FUNNEL_CHART, funnChart)
                .apply();
    }

    public static String getFunnelChart() {//获取漏斗成功二维码
        return PreferenceManager.getDefaultSharedPreferences(Thinksns.getContext())
                .getString(FUNNEL_CHART, "");
    }

    public static void setFailFunnelChart(String failFunnChart) {  //设置漏斗失败二维码
        PreferenceManager.getDefaultSharedPreferences(Thinksns.getContext())
                .edit()
                .putString(FUNNEL_FAIL_CHART, failFunnChart)
                .apply();
    }

    public static String getFailFunnelChart() {//获取漏斗失败二维码
        return PreferenceManager.getDefaultSharedPreferences(Thinksns.getContext())
                .getString(FUNNEL_FAIL_CHART, "");
    }

    /**
     * City, district, address and province are separate keys written by separate calls, so a
     * reader between two setter calls can see new and old fields mixed.
     */
    public static String getCurrentCity() {//获取存储的当前城市
        return PreferenceManager.getDefaultSharedPreferences(Thinksns.getContext()).getString(CURRENT_USER_CITY, "");
    }

    public static void setCurrentCity(String city) {//设置当前城市
        PreferenceManager.getDefaultSharedPreferences(Thinksns.getContext()).edit().putString(CURRENT_USER_CITY, city).apply();
    }

    public static String getCurrentDistrict() {//获取存储的当前城区
        return PreferenceManager.getDefaultSharedPreferences(Thinksns.getContext()).getString(CURRENT_USER_DISTRICT, "");
    }

    public static void setCurrentDistrict(String district) {//设置当前城区
        PreferenceManager.getDefaultSharedPreferences(Thinksns.getContext()).edit().putString(CURRENT_USER_DISTRICT, district).apply();
    }

    public static String getCurrentAddress() {//获取存储地址
        return PreferenceManager.getDefaultSharedPreferences(Thinksns.getContext()).getString(CURRENT_USER_ADDRESS, "");
    }


    public static void setCurrentAddress(String address) {//设置的地址
        PreferenceManager.getDefaultSharedPreferences(Thinksns.getContext()).edit().putString(CURRENT_USER_ADDRESS, address).apply();
    }

    public static String getCurrentProvince() {//获取存储当前用户所在省份
        return PreferenceManager.getDefaultSharedPreferences(Thinksns.getContext()).getString(CURRENT_USER_PROVINCE, "");
    }

    public static void setCurrentProvince(String province) {//设置当前用户所在省份
        PreferenceManager.getDefaultSharedPreferences(Thinksns.getContext()).edit().putString(CURRENT_USER_PROVINCE, province).apply();
    }
}
