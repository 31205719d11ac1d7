// Stand-in for Tencent UGCKit's VideoChecker (unpublished UGSV demo module); a plain stand-in.
package com.tencent.qcloud.ugckit.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.media.MediaMetadataRetriever;

import com.tencent.qcloud.ugckit.module.picker.data.TCVideoFileInfo;

import java.io.File;
import java.util.List;

/** Checks picked videos before they are edited or joined. */
public class VideoChecker {
    private VideoChecker() {
    }

    /** true when any of the videos is missing or can't be read as a video (no length). */
    public static boolean isVideoDamaged(Context context, List<TCVideoFileInfo> videos) {
        if (videos == null) {
            return false;
        }
        for (TCVideoFileInfo info : videos) {
            if (isDamaged(info.getFilePath())) {
                return true;
            }
        }
        return false;
    }

    private static boolean isDamaged(String path) {
        if (path == null || !new File(path).isFile()) {
            return true;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null || Long.parseLong(duration.trim()) <= 0;
        } catch (RuntimeException e) {
            return true;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // already released
            }
        }
    }

    /** Tells the user what is wrong, with an OK button. */
    public static void showErrorDialog(Activity activity, String message) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                .show();
    }
}
