// Stand-in for Tencent UGCKit's RecordProgressView (unpublished UGSV demo module); a plain stand-in.
package com.tencent.qcloud.ugckit.module.record;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The recording bar: the recorded length (ms) of maxDuration, split into the recorded parts, with
 * a mark at minDuration. A new part begins when progress comes again after a pause in the updates
 * (more than PART_GAP_MS without one). selectLast highlights the last part, deleteLast removes it.
 */
public class RecordProgressView extends View {
    private static final long PART_GAP_MS = 500;

    private final Paint backPaint = new Paint();
    private final Paint partPaint = new Paint();
    private final Paint selectPaint = new Paint();
    private final Paint gapPaint = new Paint();
    private final Paint minPaint = new Paint();
    /** End (ms) of each finished part. */
    private final List<Integer> partEnds = new ArrayList<>();
    private int maxDuration = 60000;
    private int minDuration = 5000;
    private int progress;
    private long lastUpdate;
    private boolean lastSelected;

    public RecordProgressView(Context context) {
        super(context);
        init();
    }

    public RecordProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        backPaint.setColor(0x66000000);
        partPaint.setColor(0xFFFF584C);
        selectPaint.setColor(0xFFFFB0A8);
        gapPaint.setColor(Color.WHITE);
        minPaint.setColor(Color.WHITE);
    }

    public void setMaxDuration(int maxDurationMs) {
        this.maxDuration = Math.max(1, maxDurationMs);
        invalidate();
    }

    public void setMinDuration(int minDurationMs) {
        this.minDuration = minDurationMs;
        invalidate();
    }

    /** The total recorded length (ms). */
    public void setProgress(int progressMs) {
        long now = SystemClock.uptimeMillis();
        int lastEnd = partEnds.isEmpty() ? 0 : partEnds.get(partEnds.size() - 1);
        if (lastUpdate != 0 && now - lastUpdate > PART_GAP_MS && progress > lastEnd && progressMs > progress) {
            partEnds.add(progress);
        }
        lastUpdate = now;
        lastSelected = false;
        progress = Math.max(0, progressMs);
        invalidate();
    }

    /** Highlights the last part (the one a delete would remove). */
    public void selectLast() {
        lastSelected = progress > 0;
        invalidate();
    }

    /** Removes the last part. */
    public void deleteLast() {
        int lastEnd = partEnds.isEmpty() ? 0 : partEnds.get(partEnds.size() - 1);
        if (progress > lastEnd) {
            progress = lastEnd;
        } else if (!partEnds.isEmpty()) {
            partEnds.remove(partEnds.size() - 1);
            progress = partEnds.isEmpty() ? 0 : partEnds.get(partEnds.size() - 1);
        }
        if (!partEnds.isEmpty() && partEnds.get(partEnds.size() - 1) == progress) {
            partEnds.remove(partEnds.size() - 1);
        }
        lastSelected = false;
        lastUpdate = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        canvas.drawRect(0, 0, w, h, backPaint);
        float perMs = w / (float) maxDuration;
        int lastEnd = partEnds.isEmpty() ? 0 : partEnds.get(partEnds.size() - 1);
        canvas.drawRect(0, 0, lastEnd * perMs, h, partPaint);
        canvas.drawRect(lastEnd * perMs, 0, Math.min(progress, maxDuration) * perMs, h, lastSelected ? selectPaint : partPaint);
        float gap = getResources().getDisplayMetrics().density * 2;
        for (int end : partEnds) {
            canvas.drawRect(end * perMs - gap / 2, 0, end * perMs + gap / 2, h, gapPaint);
        }
        if (minDuration > 0 && minDuration < maxDuration) {
            canvas.drawRect(minDuration * perMs - gap / 2, 0, minDuration * perMs + gap / 2, h, minPaint);
        }
    }
}
