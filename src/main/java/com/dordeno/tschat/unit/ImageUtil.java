package com.dordeno.tschat.unit;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Picture helpers.
 * <ul>
 *     <li>{@link #getSDPath()}: the shared storage root with a trailing "/", e.g.
 *     "/storage/emulated/0/", where saved pictures and videos go (callers append
 *     "yulin_cache"); null when no shared storage is mounted.</li>
 *     <li>{@link #makeGifTransparent(Bitmap)}: a copy of a face picture whose background is
 *     transparent: every pixel of the same colour as the top-left corner (the GIF's background
 *     colour) gets alpha 0.</li>
 *     <li>{@link #saveUrlImg(String, String, String)} (on a worker thread): downloads a picture
 *     into folder/fileName, creating the folder; true when a non-empty file was written.</li>
 *     <li>{@link #saveImage(String, Bitmap)}: writes a picture into the save folder
 *     ({@link #getSDPath()} + {@value #SAVE_FOLDER}, where the save-picture screens look for it)
 *     as PNG when the name ends in ".png", else as JPEG; true when written.</li>
 * </ul>
 */
public class ImageUtil {

    public static final String SAVE_FOLDER = "yulin_cache";

    private static final int TIMEOUT_MS = 20 * 1000;

    public ImageUtil() {
    }

    public static String getSDPath() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        File root = Environment.getExternalStorageDirectory();
        if (root == null) {
            return null;
        }
        String path = root.getAbsolutePath();
        return path.endsWith("/") ? path : path + "/";
    }

    public static Bitmap makeGifTransparent(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width == 0 || height == 0) {
            return bitmap;
        }
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int background = pixels[0];
        for (int i = 0; i < pixels.length; i++) {
            if (pixels[i] == background) {
                pixels[i] = pixels[i] & 0x00FFFFFF;
            }
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    public boolean saveUrlImg(String url, String fileName, String folder) {
        if (url == null || url.length() == 0 || fileName == null || folder == null) {
            return false;
        }
        File dir = new File(folder);
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        File target = new File(dir, fileName);
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setInstanceFollowRedirects(true);
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                return false;
            }
            in = connection.getInputStream();
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            long total = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                total += n;
            }
            out.flush();
            if (total == 0) {
                target.delete();
                return false;
            }
            return true;
        } catch (IOException | RuntimeException e) {
            target.delete();
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public boolean saveImage(String fileName, Bitmap bitmap) {
        String root = getSDPath();
        if (root == null || fileName == null || bitmap == null) {
            return false;
        }
        File dir = new File(root + SAVE_FOLDER);
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(new File(dir, fileName));
            boolean png = fileName.toLowerCase().endsWith(".png");
            boolean written = bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            return written;
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // the result was decided before closing
            }
        }
    }
}
