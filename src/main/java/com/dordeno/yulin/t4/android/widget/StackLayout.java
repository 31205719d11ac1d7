/*
 * Lays out image tiles in fixed patterns chosen by child count, with a gap between tiles. One
 * child is a square, two to four children form a large square on the left beside a stacked column,
 * and five form a grid of two tiles over three. onMeasure derives the height from the same
 * getChildWidth and getLayoutHeight formulas that onLayout uses for positions. setImgListSize
 * supplies the total image count. When it exceeds five, onLayout adds a sixth child, a translucent
 * "+n" label over the fifth tile, and repositions it on later passes; a size of 0 hides the view
 * instead.
 */
package com.dordeno.yulin.t4.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.unit.UnitSociax;

public class StackLayout extends ViewGroup {

    private static final int DEFAULT_GAP_SIZE = 20;
    /**
     * Space between tiles in pixels, used in every width and height formula below.
     */
    private int gap = DEFAULT_GAP_SIZE;
    public static final int MAX_COUNT =5;
    /**
     * Total image count set by setImgListSize; only onLayout reads it, to compute the "+n" number.
     */
    private int imgListSize;


    public StackLayout(Context context) {
        super(context);
    }

    public StackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StackLayout);
        // Read as a plain integer at styleable index 0, not as a dimension, so the value is used
        // as raw pixels.
        gap = typedArray.getInt(0, DEFAULT_GAP_SIZE);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        int childCount = getChildCount();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int contentWidth = width - getPaddingLeft() - getPaddingRight();
        // super.onMeasure sets a default size first, so with no children that size is kept.
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);
        switch (childCount) {
            case 0:
                break;
            case 1:
                // One child: height equals the content width plus padding, making a square content
                // area.
                setMeasuredDimension(width,contentWidth+getPaddingTop()+getPaddingBottom());
                break;
            case 2:
            case 3:
            case 4:
                // Two to four children: height is the large tile's side from getLayoutHeight, with
                // one column slot per small tile. For example, contentWidth 300, gap 20 and three
                // children give (300*2-20)/3 = 193.
                setMeasuredDimension(width,getLayoutHeight(contentWidth,childCount-1)+getPaddingTop()+getPaddingBottom());
                break;
            default:
                if (childCount >= 5) {
                    // Five or more: a row of two tiles plus a row of three plus one gap; with
                    // contentWidth 300 and gap 20 that is 140 + 86 + 20 = 246.
                    int height = getChildWidth(contentWidth,2)+getChildWidth(contentWidth,3) + gap;
                    setMeasuredDimension(width,height+getPaddingTop()+getPaddingBottom());
                }
                break;
        }




    }


    /**
     * Width of each of col equal tiles separated by col-1 gaps, truncated toward zero:
     * contentWidth 300, gap 20 and col 3 give (300-40)/3 = 86.
     */
    private int getChildWidth(int contentWidth,int col) {
        double v = (contentWidth - gap * (col - 1)) / (col * 1.00);
        return (int)v;
    }



    /**
     * Side of the large square when col small tiles are stacked beside it, truncated toward zero;
     * for example, (300*3-20)/4 = 220 for col 3 at contentWidth 300.
     */
    private int getLayoutHeight(int contentWidth,int col) {
        double v = (contentWidth * col - gap) / ((col + 1) * 1.00);
        return (int)v;
    }


    /**
     * Line height for a Paint at fontSize, rounded up; used to set the "+n" label's top padding.
     */
    private int getFontHeight(float fontSize)  {
        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.ascent);
    }


    /**
     * Does not request layout; the stored count takes effect on the next onLayout pass.
     */
    public void setImgListSize(int size){
        if (size==0){
            // 隐藏
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        imgListSize=size;
    }



    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        int childCount = getChildCount();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int contentWidth = getMeasuredWidth() - left - getPaddingRight();
        // Measured height including padding, used for the single-child case.
        int contentHeight = getMeasuredHeight();
        // Bottom edge of the two-row grid measured from top, matching the five-child height in
        // onMeasure.
        int singleHeight = getChildWidth(contentWidth,2)+getChildWidth(contentWidth,3) + gap;
        switch (childCount) {
            case 1:

                View view0 = getChildAt(0);
                view0.layout(left, top, contentWidth + left, contentHeight + top);
                break;
            case 2:
            case 3:
            case 4:
                // h is the number of small tiles in the right column.
                int h = childCount - 1;
                for (int i = 0; i < childCount; i++) {
                    View viewA = getChildAt(i);
                    if (i == 0) {
                        // Child 0 is the large square at the top-left corner.
                        viewA.layout(left, top,
                                getLayoutHeight(contentWidth,h) + left,
                                getLayoutHeight(contentWidth,h) + top

                        );
                    } else {
                        // Child i goes into slot i-1 of the right column, starting one gap to the
                        // right of the square. Each slot's height is getChildWidth applied to the
                        // square's side, with one gap between slots. With side 193, gap 20 and h
                        // 2, slots are 86 high, so child 1 spans 0 to 86 and child 2 spans 106 to
                        // 192 below top.
                        viewA.layout(
                                getLayoutHeight(contentWidth,h) + left + gap,
                                getChildWidth(getLayoutHeight(contentWidth,h),h) * (i - 1) + top + gap  * (i - 1),
                                left + contentWidth ,
                                getChildWidth(getLayoutHeight(contentWidth,h),h) * i + top + gap  * (i - 1)

                        );
                    }

                }
                break;
            // Only five tiles get the two-row grid; a sixth child is the "+n" overlay added below.
            case 5:
            case 6:
                // Only the first five children are placed by this loop; the overlay is handled
                // inside case 4.
                for (int i = 0; i < 5; i++) {
                    View viewA = getChildAt(i);
                    switch (i) {
                        case 0:
                            // Top row: two tiles, each getChildWidth(contentWidth, 2) wide and
                            // high.
                            viewA.layout(
                                    left,
                                    top,
                                    left + getChildWidth(contentWidth,2),
                                    top + getChildWidth(contentWidth,2)
                            );
                            break;
                        case 1:
                            viewA.layout(
                                    left + getChildWidth(contentWidth,2) + gap ,
                                    top ,
                                    left + getChildWidth(contentWidth,2)*2 + gap ,
                                    top + getChildWidth(contentWidth,2)
                            );
                            break;
                        case 2:
                            // The bottom row starts one gap below the top row; its three tiles end
                            // at singleHeight.
                            viewA.layout(
                                    left ,
                                    top + getChildWidth(contentWidth,2) + gap ,
                                    left + getChildWidth(contentWidth,3),
                                    top + singleHeight
                            );
                            break;
                        case 3:
                            viewA.layout(
                                    left + getChildWidth(contentWidth,3) + gap,
                                    top + getChildWidth(contentWidth,2) + gap ,
                                    left + getChildWidth(contentWidth,3) * 2 + gap ,
                                    top + singleHeight
                            );
                            break;
                        case 4:
                            viewA.layout(
                                    left+getChildWidth(contentWidth,3) * 2 + gap*2,
                                    top + getChildWidth(contentWidth,2) + gap ,
                                    left + getChildWidth(contentWidth,3) * 3 + gap*2,
                                    top + singleHeight
                            );
                            // Count of images not shown: for example, imgListSize 8 gives "+3";
                            // with 5 or fewer, no label is made.
                            int leftShow = imgListSize - 5;
                            if (leftShow > 0 && childCount == 6) {
                                // Later passes put the overlay the first pass added over the tile again.
                                getChildAt(5).layout(viewA.getLeft(), viewA.getTop(), viewA.getRight(), viewA.getBottom());
                            } else if (leftShow > 0) {
                                // The label takes the fifth tile's bounds; addView requests a new
                                // layout, which then takes the branch above with six children.
                                TextView tv = new TextView(getContext());
                                tv.setText("+"+String.valueOf(leftShow));
                                tv.setTextColor(Color.WHITE);
                                // Lowers the text by half a small tile's width, less the font
                                // height and 15dp.
                                tv.setPadding(0, getChildWidth(contentWidth,3)/2 - getFontHeight(36)- UnitSociax.dip2px(getContext(),15),0,0);
                                tv.setTextSize(36);
                                tv.setGravity(Gravity.CENTER);
                                tv.setBackgroundColor(Color.BLACK);
                                tv.getBackground().setAlpha(0x78);
                                tv.layout(
                                        left+getChildWidth(contentWidth,3) * 2 + gap*2,
                                        top + getChildWidth(contentWidth,2) + gap ,
                                        left + getChildWidth(contentWidth,3) * 3 + gap*2,
                                        top + singleHeight
                                );
                                addView(tv);
                            }
                            break;
                    }
                }
                break;
        }
    }

}
