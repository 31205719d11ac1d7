/*
 * Gathers static helpers used across screens: typed reads from a JSONObject with per-type
 * defaults, showing or hiding views from locally stored settings, and a seconds-based countdown.
 * It also covers fixed UTC+8 date formatting and parsing, soft-keyboard detection from layout
 * changes, and a permission dialog that leads to the system app settings page. The rest are an OSS
 * crop query string and package, channel, version and screen-size lookups. The methods share no
 * state; each reads what it needs from its arguments, the Context or PreferenceUtils.
 */
package com.dordeno.yulin.t4.unit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dordeno.yulin.t4.android.Listener.ListenerCountDownTimerFinish;
import com.dordeno.yulin.t4.android.interfaces.OnKeyBoardListener;
import com.dordeno.yulin.t4.android.interfaces.OnOkCancleListener;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.utils.NullUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;

public class PublicMethodUtil {




    /**
     * 获取返回的JSON指定字段的返回类型
     *
     * @param jsonObj JSONObject
     * @param type    默认值只接收的数据类型
     * @param key     字段名称
     * @return 返回Object
     */
    public static Object getMyJSON(JSONObject jsonObj, String type, String key) {

        // When the key is missing or JSON null, JSONObject, JSONArray and boolean give null,
        // String gives "" and int gives -1. Any other type string also gives null.
        Object info = null;
        try {
            if (type.equals("JSONObject")) {
                if (!jsonObj.isNull(key)) {
                    info = jsonObj.getJSONObject(key);
                }
            } else if (type.equals("JSONArray")) {
                if (!jsonObj.isNull(key)) {
                    info = jsonObj.getJSONArray(key);
                }
            } else if (type.equals("String")) {
                if (!jsonObj.isNull(key)) {
                    // getString also turns numbers into text, so 12 comes back as "12", with
                    // surrounding spaces trimmed.
                    info = jsonObj.getString(key).trim();
                } else {
                    info = "";
                }
            } else if (type.equals("int")) {
                if (!jsonObj.isNull(key)) {
                    // A value that cannot be read as an int throws inside the try, so the method
                    // returns null, not -1; a caller casting to Integer must allow for that.
                    info = jsonObj.getInt(key);
                } else {
                    info = -1;
                }
            } else if (type.equals("boolean")) {
                if (!jsonObj.isNull(key)) {
                    info = jsonObj.getBoolean(key);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * 根据资源文件判断控件显示方式
     *
     * @param key  资源文件中定义的key
     * @param type String \ int \ boolean
     */
    public static void viewSetLocalTextAndShow(View view, String key, Object type) {
        // type is compared with equals, so it must be non-null. Only "String", "int" and "boolean"
        // act; any other value leaves the view unchanged.
        if (type.equals("String")) {
            String info = PreferenceUtils.getString(key, "");
            if (view instanceof TextView) {
                TextView tv = (TextView) view;
                if (!NullUtil.isStringEmpty(info)) {
                    tv.setText(info);
                    tv.setVisibility(View.VISIBLE);
                } else {
                    tv.setVisibility(View.GONE);
                }
            } else if (view instanceof Button) {
                Button bt = (Button) view;
                if (!NullUtil.isStringEmpty(info)) {
                    bt.setText(info);
                    bt.setVisibility(View.VISIBLE);
                } else {
                    bt.setVisibility(View.GONE);
                }
            } else if (view instanceof EditText) {
                EditText et = (EditText) view;
                if (!NullUtil.isStringEmpty(info)) {
                    et.setText(info);
                    et.setVisibility(View.VISIBLE);
                } else {
                    et.setVisibility(View.GONE);
                }
            } else {
                // Other kinds of view only have their visibility toggled; no text is set.
                if (!NullUtil.isStringEmpty(info)) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.GONE);
                }

            }
        } else if (type.equals("int")) {
            int info = PreferenceUtils.getInt(key, 0);
            // Only a stored 1 shows the view. 0, which is the default when the key is absent, and
            // any other number hide it.
            if (info == 1) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }

        } else if (type.equals("boolean")) {
            boolean info = PreferenceUtils.getBoolean(key, false);
            if (info) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }

        }
    }

    /**
     * 开启计时器
     *
     * @param allTime  总时间 s
     * @param stepTime 运行间隔 s
     */
    public static CountDownTimer startTimer(int allTime, int stepTime, final ListenerCountDownTimerFinish listenerCountDownTimerFinish) {
        // Seconds are turned into milliseconds and the tick interval is shortened by 10 ms, so
        // startTimer(60, 1, l) ticks about every 990 ms over 60000 ms.
        CountDownTimer timer = new CountDownTimer(allTime * 1000, stepTime * 1000 - 10) { // 总时间和间隔
            // long millisInFuture总时间，和 long countDownInterval间隔时间
            long timeInt = 0;

            @Override
            public void onTick(long millisUntilFinished) {
                // Adds 15 ms before the integer division so callbacks that arrive slightly early
                // still land on whole seconds: 59985 ms gives 60, and 58985 gives 59.
                timeInt = (millisUntilFinished + 15) / 1000;
                if (listenerCountDownTimerFinish != null) {
                    listenerCountDownTimerFinish.onTick(timeInt);
                }
            }

            @Override
            public void onFinish() {
                if (listenerCountDownTimerFinish != null) {
                    listenerCountDownTimerFinish.onFinish();
                }
            }
        }.start();
        // The timer is already started; keep the returned object to cancel it, otherwise it runs
        // on to onFinish.
        return timer;
    }

    /**
     * 根据当前控件类型设置Text文字
     */
    public static void setStringContent(View view, String text) {
        // Null or empty text leaves the view's current text as it is rather than clearing it.
        if (NullUtil.isStringEmpty(text)) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            tv.setText(text);
        } else if (view instanceof Button) {
            Button bt = (Button) view;
            bt.setText(text);
        } else if (view instanceof EditText) {
            EditText et = (EditText) view;
            et.setText(text);
        }
    }


    /**
     * 格式化时间戳 长整型转字符串
     *
     * @param pattern 格式化字符串
     * @param length  时间戳
     */
    @SuppressLint("SimpleDateFormat")
    public static String longToStringTime(String pattern, long length) {
        // Zero is treated as no time and gives an empty string, not the epoch.
        if (length == 0) {
            return "";
        }
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        // The zone is fixed at UTC+8 whatever the device setting, so a timestamp formats the same
        // on every device. stringTimeToLong uses the same zone, so the two methods round-trip.
        String GMTTimeZone = "GMT+8:00";
        formatter.setTimeZone(TimeZone.getTimeZone(GMTTimeZone));
        return formatter.format(new Date(length));
    }

    /**
     * 格式化时间字符串  字符串转换成长整型时间戳
     *
     * @param pattern 格式化字符串
     * @param str     时间
     */
    @SuppressLint("SimpleDateFormat")
    public static long stringTimeToLong(String pattern, String str) {
        if (NullUtil.isStringEmpty(str)) {
            return 0;
        }
        long time = 0;
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        String GMTTimeZone = "GMT+8:00";
        formatter.setTimeZone(TimeZone.getTimeZone(GMTTimeZone));
        try {
            // A parse failure is caught and leaves 0, which looks the same as text that parses to
            // the epoch, such as "1970-01-01 08:00" with "yyyy-MM-dd HH:mm".
            time = formatter.parse(str).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * 获取键盘状态
     */
    public static void getKeyBoardStatus(Context context, View rootView, final OnKeyBoardListener onKeyBoardListener) {
        // The threshold is a quarter of the window height, for example 480 px for a 1920 px
        // window.
        final int softInputHeight = UnitSociax.getWindowHeight(context) / 4;
        // The listener is never removed, so each call adds one more to rootView for as long as the
        // view lives.
        rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

                // Zero bottoms are skipped so that a layout with no earlier bounds, where old
                // values are 0, is not read as a keyboard change. Shifts smaller than the
                // threshold raise neither callback.
                if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > softInputHeight)) {
                    // 布局底部上移超过屏幕高度的四分之一，视为软键盘弹起
                    if (onKeyBoardListener != null) {
                        onKeyBoardListener.OnKeyBoardShow();
                    }
                } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > softInputHeight)) {
                    // 布局底部下移超过屏幕高度的四分之一，视为软键盘关闭
                    if (onKeyBoardListener != null) {
                        onKeyBoardListener.OnKeyBoardHide();
                    }
                }
            }
        });
    }

    /**
     * 启动应用的设置
     */
    public static void startAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI points the system details page at this app's own package.
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }

    /**
     * 显示缺失权限提示
     */
    public static void showMissingPermissionDialog(final Context context, String content, String OKContent, String CancleContent, final OnOkCancleListener onOkCancleListener) {
        PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(context);
        builder.setMessage(content, 14);
        builder.setTitle(null, 0);
        // OK notifies the listener, closes the dialog and then opens the app settings page, so the
        // listener runs before the user leaves the app.
        builder.setPositiveButton(OKContent, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (onOkCancleListener != null) {
                    onOkCancleListener.OnOk();
                }
                dialog.dismiss();
                // 启动应用设置
                startAppSettings(context);
            }
        });

        // Cancel only notifies the listener and closes the dialog; no settings page is opened.
        builder.setNegativeButton(CancleContent, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (onOkCancleListener != null) {
                    onOkCancleListener.OnCancle();
                }
                dialog.dismiss();
            }
        });

        builder.create();
    }

    /**
     * 轮播图OSS裁剪参数
     */
    public static String getShopBannerOssCropImagePath(int w, int h) {
        // Builds a query to append to an image URL; (750, 300) gives
        // "?x-oss-process=image/crop,w_750,h_300,g_south", a crop anchored at the bottom. The URL
        // must not already carry a query, because this text starts with "?".
        return "?x-oss-process=image/crop,w_" + w + ",h_" + h + ",g_south";
    }


    /**
     * 获取渠道名称
     */
    public static String getChannelName(Context context) {
        String channelName = "";
        try {
            // Reads the channel from the app's manifest meta-data. Any failure, including a
            // missing meta-data bundle, is caught and leaves "".
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Object value = info.metaData.getString("UMENG_CHANNEL");
            // When the key is absent, both lookups return null, so callers can receive null as
            // well as "".
            channelName = value == null ? null : value.toString();
            if (NullUtil.isStringEmpty(channelName)) {
                channelName = info.metaData.getString("UMENG_CHANNEL");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return channelName;
    }


    /**
     * 获取当前版本名
     */
    public static String getVersionName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            // Returns the versionName declared for this package; if the lookup fails, the method
            // falls through to "".
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取直播显示判断所用的版本名
     */
    public static String getIsShowLiveVersionName(Context context) {
        String versionName = "";
        if (!NullUtil.isStringEmpty(versionName)) {
            return "";
        } else {

            return getVersionName(context);
        }

    }


    /**
     * 获取当前屏幕方向的宽高
     */
    public static int[] getScreenOrientationWidthHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int[] widthHeight = new int[2];
        // The value is a Configuration constant. Only landscape and portrait are handled, and
        // anything else leaves {0, 0}.
        int mScreenOrientation = context.getResources().getConfiguration().orientation;
        // Landscape swaps the metrics so that index 0 is the side that is the width in portrait; a
        // 1920 x 1080 landscape metric gives {1080, 1920}.
        if (mScreenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            widthHeight[0] = dm.heightPixels;
            widthHeight[1] = dm.widthPixels;
        } else if (mScreenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            widthHeight[0] = dm.widthPixels;
            widthHeight[1] = dm.heightPixels;
        }
        return widthHeight;
    }


    /**
     * 获取当前屏幕方向
     */
    public static int getScreenOrientation(Context context) {
        // Compare the result with Configuration.ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE.
        return context.getResources().getConfiguration().orientation;
    }
}
