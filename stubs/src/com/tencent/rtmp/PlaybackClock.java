// Stand-in for the playback core of Tencent LiteAV's players (native media SDK that can't run here); a plain stand-in.
package com.tencent.rtmp;

import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The players' media clock. The native decoder can't load here, so nothing is decoded or shown;
 * what the players do report comes from the media's own length: startPlay reads the duration
 * (and size) of the URL or file with MediaMetadataRetriever on a worker thread, then reports, on
 * the main thread, PLAY_BEGIN, the size (CHANGE_RESOLUTION), FIRST_I_FRAME, PLAY_PROGRESS every
 * 500 ms of playing time and PLAY_END when the clock reaches the duration. pause / resume / seek
 * move the clock. Media whose length can't be read (unreachable URL, missing file) ends with
 * PLAY_ERR_NET_DISCONNECT; a live stream (startLive) begins and runs until stopped.
 */
final class PlaybackClock {

    /** Receives the clock's events and status. */
    interface Sink {
        void onEvent(int event, Bundle param);

        void onStatus(Bundle status);
    }

    private static final long TICK_MS = 500;
    private static final ExecutorService PROBE = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "TXPlayerProbe");
        t.setDaemon(true);
        return t;
    });

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Sink sink;
    private final Runnable tick = this::tick;

    /** Bumped by every start / stop, so late probe answers of an older start are dropped. */
    private int generation;
    private boolean started;
    private boolean wantPlaying;
    private boolean ended;
    private long durationMs = -1;
    private int width;
    private int height;
    /** Clock position when it last stopped moving (pause, seek, start). */
    private long positionMs;
    /** Uptime at which the clock last started moving. */
    private long movingSince;
    private int ticks;

    PlaybackClock(Sink sink) {
        this.sink = sink;
    }

    /** Starts playing the media at url from its beginning. */
    int start(final String url) {
        stop();
        if (url == null || url.trim().length() == 0) {
            return -1;
        }
        final int gen = ++generation;
        started = true;
        wantPlaying = true;
        PROBE.execute(() -> {
            final long[] info = probe(url);
            main.post(() -> {
                if (gen == generation) {
                    onProbed(info, url);
                }
            });
        });
        return 0;
    }

    /**
     * A live stream: it has no length, so it begins (PLAY_BEGIN, FIRST_I_FRAME) and runs until
     * stopped, without progress or end.
     */
    int startLive(final String url) {
        stop();
        final int gen = ++generation;
        started = true;
        wantPlaying = true;
        main.post(() -> {
            if (gen == generation) {
                sink.onEvent(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, message("play begin: " + url));
                sink.onEvent(TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME, message("first frame"));
            }
        });
        return 0;
    }

    void stop() {
        generation++;
        main.removeCallbacks(tick);
        started = false;
        wantPlaying = false;
        ended = false;
        durationMs = -1;
        positionMs = 0;
        ticks = 0;
    }

    void pause() {
        if (!started || !wantPlaying) {
            return;
        }
        positionMs = position();
        wantPlaying = false;
        main.removeCallbacks(tick);
    }

    /** Continues playing; after the end it plays again from the beginning. */
    void resume() {
        if (!started || (wantPlaying && !ended)) {
            return;
        }
        if (ended) {
            ended = false;
            positionMs = 0;
        }
        wantPlaying = true;
        if (durationMs > 0) {
            movingSince = SystemClock.uptimeMillis();
            main.removeCallbacks(tick);
            main.post(tick);
        }
    }

    void seek(int seconds) {
        if (!started || durationMs <= 0) {
            return;
        }
        positionMs = Math.max(0, Math.min(durationMs, seconds * 1000L));
        movingSince = SystemClock.uptimeMillis();
        if (ended && positionMs < durationMs) {
            ended = false;
            wantPlaying = true;
            main.removeCallbacks(tick);
            main.post(tick);
        }
    }

    boolean isPlaying() {
        return started && wantPlaying && !ended;
    }

    private long position() {
        if (durationMs <= 0) {
            return 0;
        }
        long pos = positionMs;
        if (wantPlaying && !ended) {
            pos += SystemClock.uptimeMillis() - movingSince;
        }
        return Math.min(pos, durationMs);
    }

    private void onProbed(long[] info, String url) {
        if (info == null || info[0] <= 0) {
            fail(url, "media length could not be read");
            return;
        }
        durationMs = info[0];
        width = (int) info[1];
        height = (int) info[2];
        positionMs = 0;
        sink.onEvent(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, message("play begin"));
        if (width > 0 && height > 0) {
            Bundle size = message("resolution " + width + "x" + height);
            size.putInt(TXLiveConstants.EVT_PARAM1, width);
            size.putInt(TXLiveConstants.EVT_PARAM2, height);
            sink.onEvent(TXLiveConstants.PLAY_EVT_CHANGE_RESOLUTION, size);
        }
        sink.onEvent(TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME, message("first frame"));
        if (wantPlaying) {
            movingSince = SystemClock.uptimeMillis();
            main.post(tick);
        }
    }

    private void fail(String url, String why) {
        started = false;
        wantPlaying = false;
        Bundle param = message(why + ": " + url);
        sink.onEvent(TXLiveConstants.PLAY_ERR_NET_DISCONNECT, param);
    }

    private void tick() {
        if (!started || !wantPlaying || ended) {
            return;
        }
        long pos = position();
        Bundle progress = message("progress");
        progress.putInt(TXLiveConstants.EVT_PLAY_PROGRESS, (int) (pos / 1000));
        progress.putInt(TXLiveConstants.EVT_PLAY_DURATION, (int) (durationMs / 1000));
        progress.putInt("EVT_PLAY_PROGRESS_MS", (int) pos);
        progress.putInt("EVT_PLAY_DURATION_MS", (int) durationMs);
        sink.onEvent(TXLiveConstants.PLAY_EVT_PLAY_PROGRESS, progress);
        if (++ticks % 2 == 0) {
            Bundle status = new Bundle();
            status.putInt("VIDEO_WIDTH", width);
            status.putInt("VIDEO_HEIGHT", height);
            sink.onStatus(status);
        }
        if (pos >= durationMs) {
            positionMs = durationMs;
            ended = true;
            sink.onEvent(TXLiveConstants.PLAY_EVT_PLAY_END, message("play end"));
            return;
        }
        main.postDelayed(tick, Math.min(TICK_MS, durationMs - pos));
    }

    private static Bundle message(String text) {
        Bundle bundle = new Bundle();
        bundle.putString("EVT_MSG", text);
        bundle.putLong("EVT_TIME", System.currentTimeMillis());
        return bundle;
    }

    /** {duration ms, width, height} of the media, or null when it can't be read. */
    private static long[] probe(String url) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            String lower = url.toLowerCase();
            if (lower.startsWith("http://") || lower.startsWith("https://")) {
                retriever.setDataSource(url, new HashMap<String, String>());
            } else if (lower.startsWith("file://")) {
                retriever.setDataSource(Uri.parse(url).getPath());
            } else {
                retriever.setDataSource(url);
            }
            long duration = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            long w = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            long h = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            long rotation = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            if (rotation == 90 || rotation == 270) {
                long t = w;
                w = h;
                h = t;
            }
            return duration > 0 ? new long[]{duration, Math.max(w, 0), Math.max(h, 0)} : null;
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // already released
            }
        }
    }

    private static long parse(String value) {
        if (value == null) {
            return -1;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
