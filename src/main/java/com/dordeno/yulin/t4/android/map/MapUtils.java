/*
 * Starts turn-by-turn navigation to a destination in one of four map apps, each chosen by its
 * package name. Each public method first asks PackageUtils.isAvilible whether that package is
 * installed. If it is, the method builds that app's own URI with the coordinates and starts it. If
 * it is not, the method shows a toast and passes the same package name to downloadApk, which opens
 * the app's store page. Only the baiduGuide path converts the coordinates first, through GpsUtils.
 * The methods are static and keep no state, and callers must pass an array with latitude at index
 * 0 and longitude at index 1.
 */
package com.dordeno.yulin.t4.android.map;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.dordeno.yulin.t4.unit.PackageUtils;
import com.mobile.auth.R;

import java.net.URISyntaxException;

public class MapUtils {

    /**
     * 调用高德地图导航到目的地
     *
     * @param context
     * @param latlon  目的地坐标，0为lat 纬度，1为lon经度
     */
    public static void gaodeGuide(Context context, double[] latlon) {
        // This check picks between launching the app and the store fallback, so the package name
        // here must match the one passed to downloadApk below.
        if (PackageUtils.isAvilible(context, "com.autonavi.minimap")) {
            try {
                // The app name from resources goes in as the source application. A malformed URI
                // raises URISyntaxException, which is only printed, and then nothing is launched.
                Intent intent = Intent.getIntent("androidamap://navi?sourceApplication="
                        + (context.getResources().getString(R.string.app_name))
                        + "&poiname=我的目的地"
                        + "&lat=" + latlon[0]
                        + "&lon=" + latlon[1]
                        + "&dev=0");
                context.startActivity(intent); // 启动调用
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else {// 如果没有安装
            Toast.makeText(context, "您尚未安装高德地图", Toast.LENGTH_LONG)
                    .show();
            downloadApk(context, "com.autonavi.minimap");
        }
    }

    /**
     * 调用百度地图导航到目的地（坐标先由GCJ-02转换为BD-09）
     *
     * @param context
     * @param latlon  目的地坐标，0为lat 纬度，1为lon经度
     */
    public static void baiduGuide(Context context, double[] latlon) {
        // The conversion runs before the install check, so it happens even when the app is
        // missing, and only the converted pair goes into the destination string below.
        double[] locations = GpsUtils.gcj02_To_Bd09(latlon[0], latlon[1]);
        if (PackageUtils.isAvilible(context, "com.baidu.BaiduMap")) {
            try {
                // The string ends with #Intent;...;end, which Intent.getIntent parses into an
                // intent carrying the bdapp scheme and the com.baidu.BaiduMap package, so only
                // that app can receive it.
                Intent intent = Intent.getIntent("intent://map/direction?" +
                        "destination=latlng:" + locations[0] + "," + locations[1] + "|name:我的目的地" + //终点
                        "&mode=driving" +          //导航路线方式
                        "&region=" +
                        "&src=" + (context.getResources().getString(R.string.app_name)) +    //应用名
                        "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                context.startActivity(intent); //启动调用
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }

        } else {//未安装
            Toast.makeText(context, "您尚未安装百度地图", Toast.LENGTH_LONG)
                    .show();
            downloadApk(context, "com.baidu.BaiduMap");
        }
    }

    /**
     * 调用谷歌地图导航到目的地
     *
     * @param context
     * @param latlon  目的地坐标，0为lat 纬度，1为lon经度
     */
    public static void googleGuide(Context context, double[] latlon) {
        // Uri.parse throws no URISyntaxException, so this branch needs no try. The store link is
        // opened through downloadApk, with its web fallback.
        if (PackageUtils.isAvilible(context, "com.google.android.apps.maps")) {
            Uri gmmIntentUri =
                    Uri.parse("google.navigation:q=" + latlon[0] + "," + latlon[1]);
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            // Setting the package keeps the view intent from being offered to any other app that
            // handles the same scheme.
            mapIntent.setPackage("com.google.android.apps.maps");
            context.startActivity(mapIntent);

        } else {// 如果没有安装
            Toast.makeText(context, "您尚未安装谷歌地图", Toast.LENGTH_LONG)
                    .show();
            downloadApk(context, "com.google.android.apps.maps");
        }
    }

    /**
     * 调用腾讯地图导航到目的地
     *
     * @param context
     * @param latlon  目的地坐标，0为lat 纬度，1为lon经度
     */
    public static void tencentGuide(Context context, double[] latlon) {
        // The URI is built before the install check and leaves from and fromcoord empty, so the
        // start point is not given; a destination of 30.5, 114.3 becomes tocoord=30.5,114.3.
        String uri = "qqmap://map/routeplan?type=drive&from=&fromcoord=&to=&tocoord=" + latlon[0] + "," + latlon[1] + "&policy=1" +
                "&referer=" + (context.getResources().getString(R.string.app_name));
        if (PackageUtils.isAvilible(context, "com.tencent.map")) {
            Intent intent = null;
            try {
                // parseUri with flags 0 reads the string as an intent URI; a parse error skips
                // startActivity and is only printed.
                intent = Intent.parseUri(uri, 0);
                context.startActivity(intent);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }

        } else {// 如果没有安装
            Toast.makeText(context, "您尚未安装腾讯地图", Toast.LENGTH_LONG)
                    .show();
            downloadApk(context, "com.tencent.map");
        }
    }

    /**
     * 下载APK 安卓市场
     */
    private static void downloadApk(Context context, String appPageName) {
        // The market: link needs an app that handles it, and when none does, startActivity throws
        // ActivityNotFoundException, which the broad catch turns into opening the web detail page
        // instead. The fallback call has no try of its own, so a failure there reaches the caller.
        try {
            Uri uri = Uri.parse("market://details?id=" + appPageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        } catch (Exception e) {
            Uri uri = Uri.parse("http://android.myapp.com/myapp/detail.htm?apkName=" + appPageName + "&ADTAG=mobile");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        }
    }
}
