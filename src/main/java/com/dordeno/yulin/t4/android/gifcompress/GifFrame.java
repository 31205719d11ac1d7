/*
 * Holds one decoded GIF frame as two public fields: its bitmap and delay.
 */
package com.dordeno.yulin.t4.android.gifcompress;

import android.graphics.Bitmap;

public class GifFrame {
    public GifFrame(Bitmap im, int del) {
        image = im;
        delay = del;
    }
    public int delay;      // 帧延迟
    public Bitmap image;   // 帧图像
}
