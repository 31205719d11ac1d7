// Stand-in for Tencent UGCKit's UGCKitVideoJoin (unpublished UGSV demo module); a plain stand-in.
package com.tencent.qcloud.ugckit;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.tencent.qcloud.ugckit.basic.UGCKitResult;
import com.tencent.qcloud.ugckit.module.join.IVideoJoinKit;
import com.tencent.qcloud.ugckit.module.picker.data.TCVideoFileInfo;
import com.tencent.qcloud.ugckit.utils.VideoPathUtil;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoInfoReader;
import com.tencent.ugc.TXVideoJoiner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Joins the picked videos with TXVideoJoiner as soon as the list is set. The output goes to the
 * path VideoPathUtil.generateVideoPath handed out last (the caller takes it just before), the cover
 * (first frame) next to it as .jpg. The stand-in joiner copies the first clip (see TXVideoJoiner).
 * The outcome reaches the listener set at that moment, on the main thread: onJoinCompleted with the
 * result, or onJoinCanceled when no video could be written.
 */
public class UGCKitVideoJoin implements IVideoJoinKit {
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private TXVideoJoiner joiner;
    private OnVideoJoinListener listener;
    /** Share of the current join done, 0..1. */
    private float progress;

    public UGCKitVideoJoin(Context context) {
        this.context = context;
    }

    @Override
    public void setVideoJoinList(ArrayList<TCVideoFileInfo> videos) {
        if (joiner != null) {
            joiner.cancel();
            joiner = null;
        }
        if (videos == null) {
            return;
        }
        List<String> paths = new ArrayList<>();
        for (TCVideoFileInfo info : videos) {
            paths.add(info.getFilePath());
        }
        final String outputPath = VideoPathUtil.takeOutputPath();
        final TXVideoJoiner current = new TXVideoJoiner(context);
        joiner = current;
        progress = 0;
        if (current.setVideoPathList(paths) != 0) {
            joiner = null;
            // reported after the caller has set its listener (it does so right after this call)
            main.post(this::canceled);
            return;
        }
        current.setVideoJoinerListener(new TXVideoJoiner.TXVideoJoinerListener() {
            @Override
            public void onJoinProgress(float value) {
                if (joiner == current) {
                    progress = value;
                }
            }

            @Override
            public void onJoinComplete(int retCode, String descMsg) {
                if (joiner != current) {
                    return;
                }
                joiner = null;
                if (retCode != 0) {
                    canceled();
                    return;
                }
                completed(outputPath);
            }
        });
        current.joinVideo(outputPath);
    }

    @Override
    public void setVideoJoinListener(OnVideoJoinListener listener) {
        this.listener = listener;
    }

    private void completed(String outputPath) {
        TXVideoEditConstants.TXVideoInfo info = TXVideoInfoReader.getInstance(context).getVideoFileInfo(outputPath);
        UGCKitResult result = new UGCKitResult();
        result.outputPath = outputPath;
        result.duration = info.duration;
        result.coverPath = saveCover(info.coverImage, outputPath);
        OnVideoJoinListener l = listener;
        if (l != null) {
            l.onJoinCompleted(result);
        }
    }

    private void canceled() {
        OnVideoJoinListener l = listener;
        if (l != null) {
            l.onJoinCanceled();
        }
    }

    /** Writes the cover next to the video (same name, .jpg); null when there is no cover. */
    private static String saveCover(Bitmap cover, String videoPath) {
        if (cover == null) {
            return null;
        }
        File file = new File(videoPath.replaceAll("\\.mp4$", "") + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            cover.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }
}
