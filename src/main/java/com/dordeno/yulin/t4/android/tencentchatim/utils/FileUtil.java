package com.dordeno.yulin.t4.android.tencentchatim.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.dordeno.yulin.android.BuildConfig;
import com.dordeno.yulin.t4.android.Thinksns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Files handed to other apps.
 * <ul>
 *     <li>{@link #getUriFromPath(String)}: a Uri for a file the camera is to write or another app
 *     is to read: from Android 7 on through the app's FileProvider (authority
 *     {@value #AUTHORITY_SUFFIX} after the application id), before that a file:// Uri.</li>
 *     <li>{@link #saveBitmap(Bitmap)}: writes the picture (e.g. a chosen video cover) as JPEG into
 *     the app's cache folder and returns its path, or null when it cannot be written.</li>
 * </ul>
 */
public class FileUtil {

    public static final String AUTHORITY_SUFFIX = ".provider";

    private FileUtil() {
    }

    public static Uri getUriFromPath(String path) {
        File file = new File(path);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(Thinksns.getContext(),
                    BuildConfig.APPLICATION_ID + AUTHORITY_SUFFIX, file);
        }
        return Uri.fromFile(file);
    }

    public static String saveBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Context context = Thinksns.getContext();
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File file = new File(dir, "cover_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                return null;
            }
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                    // the path was returned or null
                }
            }
        }
    }
}
