package com.dordeno.yulin.t4.android.alivideo;

import android.content.Intent;
import android.media.MediaMetadataRetriever;

import com.dordeno.yulin.t4.android.video.ActivityVideoRecordAndSelect;
import com.tencent.qcloud.ugckit.basic.UGCKitResult;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The video of a goods or auction item: recorded or picked like a post's video (the record and
 * local-video tabs of ActivityVideoRecordAndSelect). The goods screens read the result as
 * "video_path", the length in ms as an int "duration", and "oritation_flag", true when the video
 * is upright (taller than wide once its rotation is applied).
 */
public class MediaActivity extends ActivityVideoRecordAndSelect {

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishThis(UGCKitResult ugcKitResult) {
        Intent intent = new Intent();
        intent.putExtra("video_path", ugcKitResult.outputPath);
        intent.putExtra("cover_path", ugcKitResult.coverPath);
        intent.putExtra("duration", (int) ugcKitResult.duration);
        intent.putExtra("oritation_flag", isUpright(ugcKitResult.outputPath));
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Whether the picture is taller than wide as shown (a 90 / 270 rotation tag turns it). A file
     * that can't be read counts as upright.
     */
    private boolean isUpright(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            int width = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int height = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            int rotation = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            if (rotation == 90 || rotation == 270) {
                return width >= height;
            }
            return height >= width;
        } catch (RuntimeException e) {
            return true;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing was opened
            }
        }
    }

    private static int parse(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
