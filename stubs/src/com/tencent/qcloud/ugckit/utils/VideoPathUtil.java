// Stand-in for Tencent UGCKit's VideoPathUtil (unpublished UGSV demo module); a plain stand-in.
package com.tencent.qcloud.ugckit.utils;

import android.content.Context;

import com.tencent.qcloud.ugckit.UGCKit;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Paths for videos the kit writes: the app's external files dir (or its internal files dir) /
 * TXUGC / TXVideo_<date>_<time>.mp4. The most recent path handed out is remembered: a join started
 * right after the caller got a path writes to that path (UGCKitVideoJoin).
 */
public class VideoPathUtil {
    private static String lastPath;

    private VideoPathUtil() {
    }

    /** A new path for an output video; its folder exists. */
    public static synchronized String generateVideoPath() {
        File dir = videoDir();
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        File file = new File(dir, "TXVideo_" + stamp + ".mp4");
        int n = 1;
        while (file.exists()) {
            file = new File(dir, "TXVideo_" + stamp + "_" + n++ + ".mp4");
        }
        lastPath = file.getAbsolutePath();
        return lastPath;
    }

    /** The path generateVideoPath handed out last if nothing has been written there yet, else a new one. */
    public static synchronized String takeOutputPath() {
        if (lastPath != null && !new File(lastPath).exists()) {
            String path = lastPath;
            lastPath = null;
            return path;
        }
        return generateVideoPath();
    }

    private static File videoDir() {
        Context context = UGCKit.getAppContext();
        File base = null;
        if (context != null) {
            base = context.getExternalFilesDir(null);
            if (base == null) {
                base = context.getFilesDir();
            }
        }
        if (base == null) {
            base = new File(System.getProperty("java.io.tmpdir"));
        }
        File dir = new File(base, "TXUGC");
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }
}
