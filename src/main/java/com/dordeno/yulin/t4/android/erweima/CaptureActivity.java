/*
 * Two paths end in back(). A picked picture is decoded on a background thread and, when a code is
 * found, returned at once. Text typed in the field is returned from the title bar's right button.
 * The picker result is decoded only when the request code matches, the result is RESULT_OK and a
 * data URI is present. Decoding reads the picture's size first, then downsamples by powers of two
 * and passes the pixels to zxing's MultiFormatReader, limited to a set of bar code formats plus QR
 * code. A picture with no readable code leaves the screen open with a hint to type the number.
 */
package com.dordeno.yulin.t4.android.erweima;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.InputStream;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫一扫（快递单号）：the code of a waybill, read from a picture of it (bar code or QR code,
 * decoded with zxing) or typed in; the device's camera is not used. The text comes back as
 * RESULT_OK with the extra result.
 */
public class CaptureActivity extends ThinksnsAbscractActivity implements View.OnClickListener {

    /**
     * Request code of the picture picker, matched in onActivityResult.
     */
    private static final int PICK_IMAGE = 1;
    /** Pictures are read at most this wide/high, which keeps a phone photo's code readable. */
    private static final int MAX_SIDE = 1600;

    private EditText et_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        et_code = (EditText) findViewById(R.id.et_capture_code);
        findViewById(R.id.tv_capture_pick).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_capture_pick) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            // CATEGORY_OPENABLE limits the choice to content that can be opened as a stream, which
            // openInputStream needs.
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "选择图片"), PICK_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            decode(data.getData());
        }
    }

    /** Reads the code in the picture on a worker thread; a code found is returned at once. */
    private void decode(final Uri uri) {
        // The wait dialog is hidden on the UI thread once decoding ends, whether or not a code was
        // found.
        showDialog(smallDialog);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String text = decodeImage(uri);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideDialog(smallDialog);
                        // The screen may close while the thread runs; the result is then dropped,
                        // so no toast or result is set on a finishing activity.
                        if (isFinishing()) {
                            return;
                        }
                        if (TextUtils.isEmpty(text)) {
                            ToastUtils.showToastWithImg(CaptureActivity.this, "未识别到条码，请手动输入", 20);
                        } else {
                            // Also shown in the field, although back() closes the screen right
                            // after.
                            et_code.setText(text);
                            back(text);
                        }
                    }
                });
            }
        }).start();
    }

    private String decodeImage(Uri uri) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // The first pass decodes only the size, so a large photo is not loaded into memory
            // just to be measured.
            bounds.inJustDecodeBounds = true;
            // The stream is opened twice because decoding consumes it. Each stream is closed by
            // try-with-resources.
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // Example: a 4000x3000 photo gives 4000/1, 4000/2 and then 4000/4 = 1000, which is not
            // above 1600, so inSampleSize is 4 and the bitmap comes out near 1000x750. If the size
            // pass failed, outWidth and outHeight are -1 and the loop keeps 1.
            while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            // decodeStream returns null for data it cannot decode as an image; that counts as no
            // code found.
            if (bitmap == null) {
                return null;
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // The ARGB pixels are copied out so the bitmap can be recycled before the slower zxing
            // decode.
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            bitmap.recycle();
            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            // TRY_HARDER makes zxing search more thoroughly at the cost of speed, which matters
            // for a single still picture.
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(DecodeHintType.POSSIBLE_FORMATS, Arrays.asList(BarcodeFormat.CODE_128, BarcodeFormat.CODE_39,
                    BarcodeFormat.CODE_93, BarcodeFormat.EAN_13, BarcodeFormat.ITF, BarcodeFormat.CODABAR, BarcodeFormat.QR_CODE));
            BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
            // decode throws NotFoundException when no code is found. That, and any other failure,
            // becomes null, which the UI thread turns into the manual-entry hint.
            Result result = new MultiFormatReader().decode(binary, hints);
            return result.getText();
        } catch (NotFoundException e) {
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public View.OnClickListener getRightListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so a field holding only spaces counts as empty.
                String code = et_code.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.showToastWithImg(CaptureActivity.this, "请输入快递单号", 20);
                    return;
                }
                back(code);
            }
        };
    }

    /**
     * Both paths return the same shape: RESULT_OK with the text under the extra result.
     */
    private void back(String code) {
        Intent data = new Intent();
        data.putExtra("result", code);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(this, R.drawable.img_back, "确定");
    }

    @Override
    public String getTitleCenter() {
        return "扫一扫";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_capture;
    }
}
