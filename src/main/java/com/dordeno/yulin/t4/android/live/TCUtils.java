package com.dordeno.yulin.t4.android.live;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dordeno.yulin.t4.unit.GlideUtils;

import java.util.Locale;
import java.util.Random;

/**
 * Small helpers of the live screens: network type, head pictures, the blurred room background,
 * coloured html text for chat lines, number and time formatting, and the random values used for
 * guest identities and robot joins.
 */
public class TCUtils {

    private static final Random RANDOM = new Random();

    /**
     * Kind of the active connection as one of TCConstants.NETTYPE_*: NETTYPE_WIFI (0) for Wi-Fi or a
     * wired connection, NETTYPE_2G/3G/4G for mobile data by its radio class, NETTYPE_NONE when
     * nothing is connected. Callers treat anything but 0 as "costs data".
     */
    public static int getNetWorkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return TCConstants.NETTYPE_NONE;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return TCConstants.NETTYPE_NONE;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return TCConstants.NETTYPE_WIFI;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return TCConstants.NETTYPE_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return TCConstants.NETTYPE_3G;
            default:
                return TCConstants.NETTYPE_4G;
        }
    }

    /**
     * Whether any connection is up.
     */
    public static boolean isNetworkAvailable(Context context) {
        return getNetWorkType(context) != TCConstants.NETTYPE_NONE;
    }

    /**
     * Shows a round head picture; an empty url shows the default picture.
     */
    public static void showPicWithUrl(Context context, ImageView view, String url, int defResId) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            view.setImageResource(defResId);
            return;
        }
        GlideUtils.getInstance().glideLoadWithCircle(context, url, view, defResId);
    }

    /**
     * dp to whole pixels, rounded.
     */
    public static int dp2pxConvertInt(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    /**
     * The text wrapped in a yellow html font tag, for Html.fromHtml.
     */
    public static String getYellowText(String text) {
        return "<font color=\"#FACB38\">" + text + "</font>";
    }

    /**
     * The text wrapped in a red html font tag, for Html.fromHtml.
     */
    public static String getRedText(String text) {
        return "<font color=\"#FF4C4C\">" + text + "</font>";
    }

    /**
     * The first max characters of text followed by "..." when it is longer; null reads as "".
     */
    public static String getLimitString(String text, int max) {
        if (text == null) {
            return "";
        }
        if (text.length() <= max) {
            return text;
        }
        return text.substring(0, max) + "...";
    }

    /**
     * Maps value from the range 0..range onto 0..max (rounded down, kept inside 0..max). The beauty
     * panel gives 0..100, the pusher takes levels 0..9 (beauty) and 0..3 (whitening).
     */
    public static int filtNumber(int max, int range, int value) {
        if (range <= 0) {
            return 0;
        }
        int result = value * max / range;
        if (result < 0) {
            return 0;
        }
        return Math.min(result, max);
    }

    /**
     * Seconds as "hh:mm:ss", e.g. 3725 gives "01:02:05".
     */
    public static String formattedTime(long seconds) {
        return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    /**
     * A fresh identity for a viewer who is not logged in. It is longer than the 14 characters the
     * room's member list keeps, so guests never show among the avatars.
     */
    public static String getRandomGuestIdentify() {
        StringBuilder id = new StringBuilder("guest_");
        for (int i = 0; i < 12; i++) {
            id.append(RANDOM.nextInt(10));
        }
        return id.toString();
    }

    /**
     * Delay in seconds (1 to 5) before the next robot viewer enters a room.
     */
    public static int getRebotRadomSeconds() {
        return RANDOM.nextInt(5) + 1;
    }

    /**
     * A blurred copy of the picture: scaled down to an eighth and run through three box-blur passes
     * of radius 4, which is what the room background shows behind the loading dialog.
     */
    public static Bitmap blurBitmap(Bitmap bitmap, Context context) {
        if (bitmap == null) {
            return null;
        }
        int width = Math.max(1, bitmap.getWidth() / 8);
        int height = Math.max(1, bitmap.getHeight() / 8);
        Bitmap small = Bitmap.createScaledBitmap(bitmap, width, height, true);
        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] buffer = new int[pixels.length];
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, width, height, 4, true);
            boxBlur(buffer, pixels, width, height, 4, false);
        }
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, width, 0, 0, width, height);
        return out;
    }

    /**
     * One horizontal or vertical pass of a box blur from src into dst.
     */
    private static void boxBlur(int[] src, int[] dst, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int p = horizontal ? src[line * width + k] : src[k * width + line];
                    a += (p >>> 24) & 0xff;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    count++;
                }
                int value = ((a / count) << 24) | ((r / count) << 16) | ((g / count) << 8) | (b / count);
                if (horizontal) {
                    dst[line * width + i] = value;
                } else {
                    dst[i * width + line] = value;
                }
            }
        }
    }

    /**
     * Loads the picture at url, blurs it (blurBitmap) and shows it in view; while loading, and when
     * it can't be loaded, the blurred default picture is shown.
     */
    public static void blurBgPic(final Context context, final ImageView view, String url, final int defResId) {
        if (view == null) {
            return;
        }
        final Bitmap def = android.graphics.BitmapFactory.decodeResource(context.getResources(), defResId);
        if (def != null) {
            view.setImageBitmap(blurBitmap(def, context));
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (context instanceof android.app.Activity && ((android.app.Activity) context).isDestroyed()) {
            return;
        }
        Glide.with(context).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                view.setImageBitmap(blurBitmap(resource, context));
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }
}
