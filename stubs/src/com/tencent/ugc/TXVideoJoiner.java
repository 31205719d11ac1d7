// Stand-in for Tencent LiteAV's TXVideoJoiner (native media SDK that can't run here); a plain stand-in.
package com.tencent.ugc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Joins clips into one video. The native joiner can't load here, so the output file is made by
 * copying the input: it is a byte copy of the FIRST clip (the other clips are not appended).
 * Progress and completion are reported on the main thread.
 */
public class TXVideoJoiner {
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<String> paths = new ArrayList<>();
    private TXVideoJoinerListener listener;
    private volatile boolean cancelled;

    public TXVideoJoiner(Context context) {
        this.context = context;
    }

    /** The clips, in order; 0 when every clip exists, -1 otherwise. */
    public int setVideoPathList(List<String> videoPaths) {
        paths.clear();
        if (videoPaths == null || videoPaths.isEmpty()) {
            return -1;
        }
        paths.addAll(videoPaths);
        for (String p : paths) {
            if (p == null || !new File(p).isFile()) {
                return -1;
            }
        }
        return 0;
    }

    public void setVideoJoinerListener(TXVideoJoinerListener listener) {
        this.listener = listener;
    }

    /** Writes the joined video to outputPath on a worker thread. */
    public void joinVideo(final String outputPath) {
        cancelled = false;
        final List<String> inputs = new ArrayList<>(paths);
        Thread worker = new Thread(() -> {
            if (inputs.isEmpty()) {
                complete(-1, "no clips to join");
                return;
            }
            File in = new File(inputs.get(0));
            File out = new File(outputPath);
            File dir = out.getParentFile();
            if (dir != null && !dir.isDirectory()) {
                dir.mkdirs();
            }
            long total = Math.max(1, in.length());
            long done = 0;
            byte[] buffer = new byte[64 * 1024];
            try (InputStream is = new FileInputStream(in); OutputStream os = new FileOutputStream(out)) {
                int n;
                while ((n = is.read(buffer)) != -1) {
                    if (cancelled) {
                        break;
                    }
                    os.write(buffer, 0, n);
                    done += n;
                    progress(done / (float) total);
                }
            } catch (IOException e) {
                out.delete();
                complete(-1, "join failed: " + e.getMessage());
                return;
            }
            if (cancelled) {
                out.delete();
                return;
            }
            complete(0, "copied " + in.getName());
        }, "TXVideoJoiner");
        worker.setDaemon(true);
        worker.start();
    }

    /** Stops a join in progress; its partial output is removed and nothing more is reported. */
    public void cancel() {
        cancelled = true;
    }

    private void progress(final float value) {
        main.post(() -> {
            TXVideoJoinerListener l = listener;
            if (l != null && !cancelled) {
                l.onJoinProgress(value);
            }
        });
    }

    private void complete(final int retCode, final String descMsg) {
        main.post(() -> {
            TXVideoJoinerListener l = listener;
            if (l != null && !cancelled) {
                l.onJoinComplete(retCode, descMsg);
            }
        });
    }

    /** Receives a join's progress (0..1) and its end (retCode 0 = done). */
    public interface TXVideoJoinerListener {
        void onJoinProgress(float progress);

        void onJoinComplete(int retCode, String descMsg);
    }
}
