// Stand-in for RollingText (com.yy.mobile.rollingtextview, not served): a text view whose characters roll to the new text.
package com.yy.mobile.rollingtextview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.yy.mobile.rollingtextview.strategy.CharOrderStrategy;
import com.yy.mobile.rollingtextview.strategy.Strategy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Draws one line of text. {@link #setText(CharSequence)} animates from the shown text to the new
 * one: every column (texts aligned at the right) rolls vertically through the characters the
 * {@link CharOrderStrategy} gives it, using the character orders added with
 * {@link #addCharOrder(CharSequence)}. Reads android:text, textSize, textColor and gravity from XML.
 */
public class RollingTextView extends View {

    private static final int[] ATTRS = {android.R.attr.textSize, android.R.attr.textColor, android.R.attr.gravity, android.R.attr.text};

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<CharSequence> mCharOrders = new ArrayList<>();
    private CharOrderStrategy mCharStrategy = Strategy.NormalAnimation();
    private long mAnimationDuration = 750;
    private Interpolator mInterpolator = new LinearInterpolator();
    private final List<Animator.AnimatorListener> mAnimatorListeners = new ArrayList<>();
    private int mGravity = Gravity.START | Gravity.CENTER_VERTICAL;

    private CharSequence mText = "";
    /** Per column, the characters rolled through; the last is the text's character. */
    private List<List<Character>> mColumns = Collections.emptyList();
    private float mProgress = 1f;
    private ValueAnimator mAnimator;

    public RollingTextView(Context context) {
        this(context, null);
    }

    public RollingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        int textColor = Color.BLACK;
        CharSequence text = null;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
            textSize = a.getDimension(0, textSize);
            textColor = a.getColor(1, textColor);
            mGravity = a.getInt(2, mGravity);
            text = a.getText(3);
            a.recycle();
        }
        mTextPaint.setTextSize(textSize);
        mTextPaint.setColor(textColor);
        if (text != null) {
            setText(text, false);
        }
    }

    /** Adds characters in rolling order, e.g. "0123456789". */
    public void addCharOrder(CharSequence orderList) {
        mCharOrders.add(orderList);
    }

    public void setCharStrategy(CharOrderStrategy strategy) {
        mCharStrategy = strategy;
    }

    public void setAnimationDuration(long duration) {
        mAnimationDuration = duration;
    }

    public void setAnimationInterpolator(Interpolator interpolator) {
        mInterpolator = interpolator;
    }

    public void addAnimatorListener(Animator.AnimatorListener listener) {
        mAnimatorListeners.add(listener);
    }

    /** Rolls from the shown text to this one. */
    public void setText(CharSequence text) {
        setText(text, !mText.toString().isEmpty());
    }

    /** Shows the text, rolling to it when animate is true. */
    public void setText(CharSequence text, boolean animate) {
        CharSequence target = text == null ? "" : text;
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        CharSequence source = mText;
        mText = target;
        mColumns = mCharStrategy.columns(source, target, mCharOrders);
        requestLayout();
        if (!animate) {
            mProgress = 1f;
            invalidate();
            return;
        }
        mProgress = 0f;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(mAnimationDuration);
        animator.setInterpolator(mInterpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        for (Animator.AnimatorListener listener : mAnimatorListeners) {
            animator.addListener(listener);
        }
        mAnimator = animator;
        animator.start();
    }

    private float charWidth(char c) {
        return c == '\0' ? 0f : mTextPaint.measureText(String.valueOf(c));
    }

    private float columnMaxWidth(List<Character> column) {
        float max = 0;
        for (char c : column) {
            max = Math.max(max, charWidth(c));
        }
        return max;
    }

    private float lineHeight() {
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        return fm.bottom - fm.top;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float width = 0;
        for (List<Character> column : mColumns) {
            width += columnMaxWidth(column);
        }
        int desiredWidth = (int) Math.ceil(width) + getPaddingLeft() + getPaddingRight();
        int desiredHeight = (int) Math.ceil(lineHeight()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec), resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float lineHeight = lineHeight();
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();

        // Current width of each column, moving from the width of one character to the next.
        int n = mColumns.size();
        float[] widths = new float[n];
        float total = 0;
        for (int i = 0; i < n; i++) {
            List<Character> column = mColumns.get(i);
            float pos = mProgress * (column.size() - 1);
            int index = (int) Math.floor(pos);
            float frac = pos - index;
            char cur = column.get(index);
            char next = column.get(Math.min(index + 1, column.size() - 1));
            widths[i] = charWidth(cur) + (charWidth(next) - charWidth(cur)) * frac;
            total += widths[i];
        }

        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float x = getPaddingLeft();
        int horizontal = Gravity.getAbsoluteGravity(mGravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        if (horizontal == Gravity.CENTER_HORIZONTAL) {
            x += (contentWidth - total) / 2f;
        } else if (horizontal == Gravity.RIGHT) {
            x += contentWidth - total;
        }
        float top = getPaddingTop();
        int vertical = mGravity & Gravity.VERTICAL_GRAVITY_MASK;
        if (vertical == Gravity.CENTER_VERTICAL) {
            top += (contentHeight - lineHeight) / 2f;
        } else if (vertical == Gravity.BOTTOM) {
            top += contentHeight - lineHeight;
        }
        float baseline = top - fm.top;

        canvas.save();
        canvas.clipRect(getPaddingLeft(), top, getWidth() - getPaddingRight(), top + lineHeight);
        for (int i = 0; i < n; i++) {
            List<Character> column = mColumns.get(i);
            float pos = mProgress * (column.size() - 1);
            int index = (int) Math.floor(pos);
            float frac = pos - index;
            char cur = column.get(index);
            // The current character moves up and out while the next one comes in from below.
            if (cur != '\0') {
                canvas.drawText(String.valueOf(cur), x, baseline - frac * lineHeight, mTextPaint);
            }
            if (index + 1 < column.size()) {
                char next = column.get(index + 1);
                if (next != '\0') {
                    canvas.drawText(String.valueOf(next), x, baseline + (1 - frac) * lineHeight, mTextPaint);
                }
            }
            x += widths[i];
        }
        canvas.restore();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) {
            mAnimator.end();
            mAnimator = null;
        }
        super.onDetachedFromWindow();
    }
}
