/*
 * Shrinks large GIF files by dropping frames, then returns the resulting file's bytes.
 * compressGifToByte stores the original size, in whole megabytes, in the static originalSize.
 * compressGifToFile later reads that value as its stopping target, so it must be set first.
 * compressGifToFile decodes all frames once, then repeatedly re-encodes a subset through compress
 * into one cache file until the result is small enough.
 */
package com.dordeno.yulin.t4.android.gifcompress;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.utils.LogUtil;
import com.dordeno.yulin.utils.NullUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GifCompress {
    private final static String TAG = "GifCompress";
    private final static int MIN_SIZE = 3;
    private final static int MAX_SIZE = 6;
    /**
     * Size of the latest input in whole megabytes, truncated; overwritten on each
     * compressGifToByte call.
     */
    private static int originalSize;
    /**
     * Returns the file's bytes, shrinking it first when it is over MIN_SIZE whole megabytes.
     * Returns null when compression yields an empty path.
     */
    public static byte[] compressGifToByte(String localpath){
        // Integer division truncates, so a 3.9 MB file gives 3 and is read back uncompressed,
        // because 3 is not above MIN_SIZE.
        originalSize = (int)new File(localpath).length()/1024/1024;
        LogUtil.i(TAG, "原文件的大小" + originalSize);
        if (originalSize > MIN_SIZE) {
            localpath = compressGifToFile(localpath);
        }
        byte[] data = null;
        if (!NullUtil.isStringEmpty(localpath)) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            try {
                FileInputStream fis = new FileInputStream(localpath);
                byte[] buff = new byte[1024];
                int len;
                while (-1 != (len = fis.read(buff))) {
                    baos.write(buff, 0, len);
                }
                baos.close();
                fis.close();
            } catch (Exception exception) {
                return null;
            }
            // Read errors return null, so this holds the whole file.
            data = baos.toByteArray();
        }
        return data;
    }


    private static String compressGifToFile(String filePath) {

        GifImageDecoder decoder = new GifImageDecoder();
        File file = new File(filePath);
        if (!file.exists())
            return "";
        FileInputStream in = null;
        try {
            in = new FileInputStream(filePath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            in = null;
        }
        try {
            decoder.read(in);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        Log.e(TAG, "抽帧前文件大小:  " + file.length()+"帧数："+decoder.getFrameCount());

        // Output goes to the app's external cache directory under a name taken from the current
        // time in milliseconds; every pass of the loop below rewrites that same path.
        File outDir = Thinksns.getApplication().getExternalCacheDir();
        Uri uri = new Uri.Builder()
                .scheme("file")
                .appendPath(outDir.getAbsolutePath())
                .appendPath(
                        String.format(Locale.US, "%s.gif", System.currentTimeMillis())
                )
                .build();
        File destFile;
        ArrayList<GifFrame> gifFrames = new ArrayList<> ();
        int step = 1;
        // Keep every step-th frame, increasing the step until the output is small enough
        do {
            // Passes continue while the output, in whole megabytes, is above the target and step
            // is below the frame count; a 10 MB original targets 5 MB, while anything up to 6 MB
            // targets 3 MB.
            destFile = new File(uri.getPath());
            gifFrames.clear();
            // Step grows before use, so the first pass keeps every second frame; with 10 frames,
            // step 2 keeps indexes 0, 2, 4, 6, 8 and step 3 keeps 0, 3, 6, 9.
            step = step + 1;
            for (int i = 0, len = decoder.getFrameCount(); i < len; i = i + step) {
                gifFrames.add(decoder.getmGifFrames().get(i));
            }
            compress(destFile, decoder, step, gifFrames);
            Log.e(TAG, "抽帧后文件大小:  " + destFile.length()+"帧数："+decoder.getFrameCount());
            Log.e(TAG, destFile.length() / 1024 / 1024 + "");
        } while ((int) destFile.length() / 1024 / 1024 > (originalSize > 6 ? originalSize / 2 : 3)
                && step < decoder.getFrameCount());
        // The path is returned even when the size target was not met, as long as the last pass
        // left a file.
        if (destFile.exists()) {
            return destFile.getAbsolutePath();
        }
        return  "";
    }

    /**
     * Writes the frames to destFile; list frame j is original frame j times step, and its delay is
     * multiplied by step so playback time stays about the same, e.g. step 2 turns two 100 ms
     * frames into one 200 ms frame.
     */
    private static void compress(final File destFile,
                                 final GifImageDecoder decoder,
                                 final int step,
                                 final List<GifFrame> gifFrames) {
        final AnimatedGifEncoder localGifEncoder = new AnimatedGifEncoder();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(destFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            out = null;
        }
        localGifEncoder.start(out);
        for (int j = 0, len = gifFrames.size(); j < len; j++) {
            Bitmap image = gifFrames.get(j).image;
            localGifEncoder.addFrame(image);
            localGifEncoder.setDelay(decoder.getDelay(j * step) * step);// 设置帧延迟
            localGifEncoder.setRepeat(0); //  设置循环
        }
        localGifEncoder.finish();
    }

}
