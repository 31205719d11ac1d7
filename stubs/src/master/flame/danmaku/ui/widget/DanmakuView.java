// Stand-in for DanmakuFlameMaster (master.flame.danmaku, not served): the bullet-comment view placed in the live room layouts.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import master.flame.danmaku.controller.IDanmakuView;

/**
 * Comments enter at the right edge and move left at a speed that crosses the view in
 * {@link #CROSS_DURATION_MS}; each goes into the row with the most free room behind its last
 * comment, so comments in one row never overlap. A comment is dropped once it has left the view.
 */
public class DanmakuView extends View implements IDanmakuView {

    static final long CROSS_DURATION_MS = 6000;

    private static final class Item {
        final StaticLayout layout;
        final int width;
        final int row;
        float x;

        Item(StaticLayout layout, int width, int row, float x) {
            this.layout = layout;
            this.width = width;
            this.row = row;
            this.x = x;
        }
    }

    private final List<Item> mItems = new ArrayList<>();
    private final TextPaint mPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final int mRowGap;
    private final int mItemGap;
    private boolean mPrepared;
    private boolean mPaused;
    private long mLastFrameTime = -1;

    public DanmakuView(Context context) {
        this(context, null);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics()));
        mPaint.setShadowLayer(2f, 0f, 0f, 0x99000000);
        mRowGap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        mItemGap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
    }

    private int rowHeight() {
        Layout probe = StaticLayout.Builder.obtain("国", 0, 1, mPaint, 1000).build();
        return probe.getHeight() + mRowGap;
    }

    private int rowCount() {
        return Math.max(1, getHeight() / rowHeight());
    }

    /**
     * This stub takes plain text and a colour, while DanmakuFlameMaster's view takes a BaseDanmaku
     * item, which is usually built through a DanmakuContext's factory.
     */
    @Override
    public void addDanmaku(CharSequence text, int textColor) {
        TextPaint paint = new TextPaint(mPaint);
        paint.setColor(textColor);
        int width = (int) Math.ceil(Layout.getDesiredWidth(text, paint));
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, Math.max(1, width)).build();
        float startX = Math.max(getWidth(), 0);
        // The row whose last comment ends furthest left has the most room.
        int rows = rowCount();
        float[] rowEnd = new float[rows];
        for (Item item : mItems) {
            if (item.row < rows) {
                rowEnd[item.row] = Math.max(rowEnd[item.row], item.x + item.width + mItemGap);
            }
        }
        int bestRow = 0;
        for (int r = 1; r < rows; r++) {
            if (rowEnd[r] < rowEnd[bestRow]) {
                bestRow = r;
            }
        }
        mItems.add(new Item(layout, width, bestRow, Math.max(startX, rowEnd[bestRow])));
        invalidate();
    }

    /**
     * Here start() alone makes the view prepared and moving, and isPrepared() reports that. In
     * DanmakuFlameMaster the view is first set up through prepare() with a parser and a
     * DanmakuContext, and isPrepared() reflects that step rather than start().
     */
    @Override
    public void start() {
        mPrepared = true;
        mPaused = false;
        mLastFrameTime = -1;
        invalidate();
    }

    @Override
    public void pause() {
        mPaused = true;
    }

    @Override
    public void resume() {
        if (mPaused) {
            mPaused = false;
            mLastFrameTime = -1;
            invalidate();
        }
    }

    @Override
    public void release() {
        mItems.clear();
        mPrepared = false;
        mPaused = false;
        invalidate();
    }

    @Override
    public boolean isPrepared() {
        return mPrepared;
    }

    @Override
    public boolean isPaused() {
        return mPaused;
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        boolean moving = mPrepared && !mPaused;
        long now = SystemClock.uptimeMillis();
        if (moving && mLastFrameTime >= 0) {
            float speed = Math.max(getWidth(), 1) / (float) CROSS_DURATION_MS;
            float dx = speed * (now - mLastFrameTime);
            Iterator<Item> it = mItems.iterator();
            while (it.hasNext()) {
                Item item = it.next();
                item.x -= dx;
                if (item.x + item.width < 0) {
                    it.remove();
                }
            }
        }
        mLastFrameTime = moving ? now : -1;
        int rowHeight = rowHeight();
        for (Item item : mItems) {
            canvas.save();
            canvas.translate(item.x, item.row * rowHeight + mRowGap / 2f);
            item.layout.draw(canvas);
            canvas.restore();
        }
        if (moving && !mItems.isEmpty()) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        mLastFrameTime = -1;
        super.onDetachedFromWindow();
    }
}
