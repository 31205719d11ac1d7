package com.dordeno.yulin.t4.unit;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Turns a screenshot into a share picture: the screenshot on top and, below it, a white strip
 * with the page's share link as a QR code and the hint "长按识别二维码查看详情".
 * {@link #saveScreenShotAndCode(String, String)} writes that picture as a JPEG into the app's
 * cache folder and returns the file (the share popup deletes it after sharing). If the
 * picture cannot be written, the screenshot file itself is returned, so the caller always gets
 * a file to share.
 */
public class ScreenShotUtils {

    private static final int MAX_WIDTH = 1080;

    private final Activity mActivity;

    public ScreenShotUtils(Activity activity) {
        this.mActivity = activity;
    }

    public File saveScreenShotAndCode(String url, String imagePath) {
        Bitmap shot = decode(imagePath);
        int width = shot != null ? shot.getWidth() : screenWidth();
        int shotHeight = shot != null ? shot.getHeight() : 0;
        int stripHeight = Math.max(width / 4, 1);
        int codeSize = stripHeight * 4 / 5;

        Bitmap card = Bitmap.createBitmap(width, shotHeight + stripHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(card);
        canvas.drawColor(Color.WHITE);
        if (shot != null) {
            canvas.drawBitmap(shot, 0, 0, null);
            shot.recycle();
        }
        int margin = (stripHeight - codeSize) / 2;
        Bitmap code = CodeUtils.createImage(url, codeSize, codeSize, null);
        if (code != null) {
            canvas.drawBitmap(code, width - margin - codeSize, shotHeight + margin, null);
            code.recycle();
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(Math.max(stripHeight / 7f, 12f));
        String hint = "长按识别二维码查看详情";
        Rect bounds = new Rect();
        paint.getTextBounds(hint, 0, hint.length(), bounds);
        canvas.drawText(hint, margin * 2, shotHeight + stripHeight / 2f + bounds.height() / 2f, paint);

        File dir = mActivity.getExternalCacheDir() != null ? mActivity.getExternalCacheDir() : mActivity.getCacheDir();
        File out = new File(dir, "screenshot_share_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(out);
            card.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
            return out;
        } catch (IOException e) {
            return new File(imagePath);
        } finally {
            card.recycle();
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                    // the picture was written or the original is returned
                }
            }
        }
    }

    private Bitmap decode(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        int sample = 1;
        while (bounds.outWidth / (sample * 2) >= MAX_WIDTH / 2 && bounds.outWidth / sample > MAX_WIDTH) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        options.inMutable = false;
        return BitmapFactory.decodeFile(path, options);
    }

    private int screenWidth() {
        DisplayMetrics dm = mActivity.getResources().getDisplayMetrics();
        return dm.widthPixels > 0 ? dm.widthPixels : MAX_WIDTH;
    }
}
