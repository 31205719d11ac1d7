// Stand-in for Tencent UGCKit's FloatLayerView (unpublished UGSV demo module); a plain stand-in.
package com.tencent.qcloud.ugckit.component.floatlayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.qcloud.ugckit.module.effect.IFloatLayerView;

/**
 * A picture floating over the video inside a FloatLayerViewGroup (the view spans the whole group):
 * drawn centred on (centerX, centerY), turned by imageRotate degrees and scaled by imageScale. The
 * selected layer shows a frame with three handles: delete (top left, if shown), edit (top right)
 * and rotate / scale (bottom right). The group turns touches into moves, turns and handle taps.
 */
public class FloatLayerView extends View implements IFloatLayerView {
    static final int HANDLE_NONE = 0;
    static final int HANDLE_DELETE = 1;
    static final int HANDLE_EDIT = 2;
    static final int HANDLE_ROTATE = 3;

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint glyphPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private float handleRadius;

    private Bitmap content;
    private float centerX;
    private float centerY;
    private float imageRotate;
    private float imageScale = 1f;
    private long startTime;
    private long endTime = Long.MAX_VALUE;
    private boolean selectedLayer;
    private boolean deleteShown = true;
    private IOperationViewClickListener operationListener;

    public FloatLayerView(Context context) {
        super(context);
        init();
    }

    public FloatLayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        handleRadius = 12 * density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(1.5f * density);
        framePaint.setPathEffect(new DashPathEffect(new float[]{6 * density, 4 * density}, 0));
        handlePaint.setColor(Color.WHITE);
        glyphPaint.setColor(Color.BLACK);
        glyphPaint.setTextAlign(Paint.Align.CENTER);
        glyphPaint.setTextSize(14 * density);
    }

    /** The picture this layer shows; subclasses set it when their content changes. */
    protected void setContentBitmap(Bitmap bitmap) {
        content = bitmap;
        invalidate();
    }

    @Override
    public void setIOperationViewClickListener(IOperationViewClickListener listener) {
        operationListener = listener;
    }

    IOperationViewClickListener getOperationListener() {
        return operationListener;
    }

    public float getCenterX() {
        return centerX;
    }

    public void setCenterX(float centerX) {
        this.centerX = centerX;
        invalidate();
    }

    public float getCenterY() {
        return centerY;
    }

    public void setCenterY(float centerY) {
        this.centerY = centerY;
        invalidate();
    }

    /** Angle in degrees, clockwise. */
    public float getImageRotate() {
        return imageRotate;
    }

    public void setImageRotate(float degrees) {
        this.imageRotate = degrees;
        invalidate();
    }

    public float getImageScale() {
        return imageScale;
    }

    public void setImageScale(float scale) {
        this.imageScale = scale;
        invalidate();
    }

    /** Time in the video (ms) from which the layer shows. */
    public long getStartTime() {
        return startTime;
    }

    /** Time in the video (ms) until which the layer shows (the whole video unless set). */
    public long getEndTime() {
        return endTime;
    }

    /** Whether the selected layer offers the delete handle. */
    public void showDelete(boolean show) {
        deleteShown = show;
        invalidate();
    }

    void setLayerSelected(boolean selected) {
        selectedLayer = selected;
        invalidate();
    }

    /** Left edge of the turned, scaled picture's bounding box, in the group's coordinates. */
    public float getImageX() {
        return centerX - bounds(1f, 1f).width() / 2f;
    }

    /** Top edge of the turned, scaled picture's bounding box, in the group's coordinates. */
    public float getImageY() {
        return centerY - bounds(1f, 1f).height() / 2f;
    }

    /**
     * The picture as shown (turned and scaled), further stretched by scaleX / scaleY: the size of
     * its bounding box matches getImageX/Y's box times those factors. Null without a picture.
     */
    public Bitmap getBitmap(float scaleX, float scaleY) {
        if (content == null) {
            return null;
        }
        RectF box = bounds(scaleX, scaleY);
        int w = Math.max(1, Math.round(box.width()));
        int h = Math.max(1, Math.round(box.height()));
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Matrix m = new Matrix();
        m.postTranslate(-content.getWidth() / 2f, -content.getHeight() / 2f);
        m.postScale(imageScale * scaleX, imageScale * scaleY);
        m.postRotate(imageRotate);
        m.postTranslate(w / 2f, h / 2f);
        canvas.drawBitmap(content, m, bitmapPaint);
        return out;
    }

    /** Bounding box (origin-centred) of the picture turned and scaled, stretched by sx / sy. */
    private RectF bounds(float sx, float sy) {
        if (content == null) {
            return new RectF();
        }
        float hw = content.getWidth() * imageScale * sx / 2f;
        float hh = content.getHeight() * imageScale * sy / 2f;
        RectF box = new RectF(-hw, -hh, hw, hh);
        Matrix m = new Matrix();
        m.setRotate(imageRotate);
        m.mapRect(box);
        return box;
    }

    /** The point in the picture's own (unturned, unscaled, centred) coordinates. */
    private float[] toContent(float x, float y) {
        Matrix inverse = new Matrix();
        inverse.postTranslate(-centerX, -centerY);
        inverse.postRotate(-imageRotate);
        inverse.postScale(1f / imageScale, 1f / imageScale);
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p;
    }

    /** Whether (x, y) in the group falls on the picture. */
    boolean containsPoint(float x, float y) {
        if (content == null) {
            return false;
        }
        float[] p = toContent(x, y);
        return Math.abs(p[0]) <= content.getWidth() / 2f && Math.abs(p[1]) <= content.getHeight() / 2f;
    }

    /** The handle of the selected layer at (x, y) in the group, or HANDLE_NONE. */
    int handleAt(float x, float y) {
        if (!selectedLayer || content == null) {
            return HANDLE_NONE;
        }
        float[][] corners = handleCentres();
        int[] kinds = {HANDLE_DELETE, HANDLE_EDIT, HANDLE_ROTATE};
        for (int i = 0; i < corners.length; i++) {
            if (kinds[i] == HANDLE_DELETE && !deleteShown) {
                continue;
            }
            float dx = x - corners[i][0];
            float dy = y - corners[i][1];
            if (dx * dx + dy * dy <= handleRadius * handleRadius * 2.25f) {
                return kinds[i];
            }
        }
        return HANDLE_NONE;
    }

    /** Centres of the delete, edit and rotate handles in the group's coordinates. */
    private float[][] handleCentres() {
        float hw = content.getWidth() * imageScale / 2f;
        float hh = content.getHeight() * imageScale / 2f;
        float[] pts = {-hw, -hh, hw, -hh, hw, hh};
        Matrix m = new Matrix();
        m.postRotate(imageRotate);
        m.postTranslate(centerX, centerY);
        m.mapPoints(pts);
        return new float[][]{{pts[0], pts[1]}, {pts[2], pts[3]}, {pts[4], pts[5]}};
    }

    /** Moves the picture by (dx, dy). */
    void moveBy(float dx, float dy) {
        centerX += dx;
        centerY += dy;
        invalidate();
    }

    /** Turns and scales so the rotate handle follows the finger from (fromX, fromY) to (toX, toY). */
    void turnAndScale(float fromX, float fromY, float toX, float toY) {
        float ax = fromX - centerX;
        float ay = fromY - centerY;
        float bx = toX - centerX;
        float by = toY - centerY;
        float la = (float) Math.hypot(ax, ay);
        float lb = (float) Math.hypot(bx, by);
        if (la < 1f || lb < 1f) {
            return;
        }
        imageScale = Math.max(0.2f, Math.min(5f, imageScale * lb / la));
        double angle = Math.toDegrees(Math.atan2(by, bx) - Math.atan2(ay, ax));
        imageRotate = (float) ((imageRotate + angle) % 360);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (content == null) {
            return;
        }
        canvas.save();
        canvas.translate(centerX, centerY);
        canvas.rotate(imageRotate);
        canvas.scale(imageScale, imageScale);
        canvas.drawBitmap(content, -content.getWidth() / 2f, -content.getHeight() / 2f, bitmapPaint);
        canvas.restore();
        if (!selectedLayer) {
            return;
        }
        float[][] c = handleCentres();
        float hw = content.getWidth() * imageScale / 2f;
        float hh = content.getHeight() * imageScale / 2f;
        canvas.save();
        canvas.translate(centerX, centerY);
        canvas.rotate(imageRotate);
        canvas.drawRect(-hw, -hh, hw, hh, framePaint);
        canvas.restore();
        String[] glyphs = {"\u00d7", "\u270e", "\u21bb"};
        for (int i = 0; i < 3; i++) {
            if (i == 0 && !deleteShown) {
                continue;
            }
            canvas.drawCircle(c[i][0], c[i][1], handleRadius, handlePaint);
            canvas.drawText(glyphs[i], c[i][0], c[i][1] - (glyphPaint.ascent() + glyphPaint.descent()) / 2f, glyphPaint);
        }
    }
}
