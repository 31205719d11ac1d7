/*
 * Reports whether a package with a given name is installed, and holds package-name constants for
 * several map, messaging and office apps to check with it.
 */
package com.dordeno.yulin.t4.unit;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class PackageUtils {
    /**
     * Compared verbatim against PackageInfo.packageName, so any mismatch in a value makes
     * isAvilible return false.
     */
    public static final String GAODE_MAP_PACKAGENAME = "com.autonavi.minimap";
    public static final String BAIDU_MAP_PACKAGENAME = "com.baidu.BaiduMap";
    public static final String TENCENT_MAP_PACKAGENAME = "com.tencent.map";
    public static final String WECHAT_PACKAGENAME = "com.tencent.mm";
    public static final String QQ_PACKAGENAME = "com.tencent.mobileqq";
    public static final String DINGDING_PACKAGENAME = "com.alibaba.android.rimet";
    public static final String GOOGLE_MAP_PACKAGENAME = "com.google.android.apps.maps";


    /**
     * 检查手机上是否安装了指定的软件
     * @param context
     * @param packageName  相应包的名称
     * @return
     */
    public static boolean isAvilible(Context context, String packageName){
        //获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        //获取所有已安装程序的包信息
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        //用于存储所有已安装程序的包名
        List<String> packageNames = new ArrayList<String>();
        //从packageInfos中将包名逐一取出，存入packageNames中
        if(packageInfos != null){
            // Every installed package name is copied into a list, then contains does an exact,
            // case-sensitive match. A null package list leaves the list empty, so the answer is
            // false.
            for(int i = 0; i < packageInfos.size(); i++){
                String packName = packageInfos.get(i).packageName;
                packageNames.add(packName);
            }
        }
        //判断packageNames中是否有目标程序的包名，有TRUE，没有FALSE
        return packageNames.contains(packageName);
    }
}
