package com.dordeno.yulin.t4.unit;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * QR codes for share cards (goods, posts, archives, invitations ...), drawn with ZXing's encoder.
 * {@link #createImage(String, int, int, Bitmap)} encodes the text (UTF-8) as a black-on-white QR
 * bitmap of the given size with a one-module quiet zone. With a logo, the code uses the highest
 * error correction and the logo is drawn in the middle at a fifth of the width, which the code
 * still survives. An empty text or a text too long to encode gives null.
 */
public class CodeUtils {

    private CodeUtils() {
    }

    public static Bitmap createImage(String text, int width, int height, Bitmap logo) {
        if (text == null || text.length() == 0 || width <= 0 || height <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.MARGIN, 1);
        hints.put(EncodeHintType.ERROR_CORRECTION, logo != null ? ErrorCorrectionLevel.H : ErrorCorrectionLevel.M);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int row = y * width;
            for (int x = 0; x < width; x++) {
                pixels[row + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        if (logo != null && logo.getWidth() > 0 && logo.getHeight() > 0) {
            drawLogo(bitmap, logo);
        }
        return bitmap;
    }

    private static void drawLogo(Bitmap code, Bitmap logo) {
        float logoWidth = code.getWidth() / 5f;
        float logoHeight = logoWidth * logo.getHeight() / logo.getWidth();
        float left = (code.getWidth() - logoWidth) / 2f;
        float top = (code.getHeight() - logoHeight) / 2f;
        Canvas canvas = new Canvas(code);
        canvas.drawBitmap(logo, new Rect(0, 0, logo.getWidth(), logo.getHeight()),
                new RectF(left, top, left + logoWidth, top + logoHeight), null);
    }
}
