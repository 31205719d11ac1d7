/*
 * Draws a horizontal step indicator: statusSize circles joined by bars, each with a label
 * underneath and optional text inside. Steps at or before currentPosition use the reached colours
 * and labels from reachedText; later steps use the unreached colour and labels from statusText.
 * Colours, sizes, the step count and the three pipe-separated label lists come from XML in the
 * two- and three-argument constructors, and setters replace them at run time and redraw. onMeasure
 * computes an exact height when the height is not fixed, and onSizeChanged stores the size without
 * padding that onDraw divides among the steps.
 */
package com.dordeno.yulin.t4.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.dordeno.yulin.android.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Description:自定义订单状态指示器,步骤状态条
 */
public class OrderStatusBar extends View{

	private Paint mPaint = new Paint();
	//已经达到项的颜色
	private int mReachedColor = DEFAULT_COLOR_REACHED_COLOR;
	//未达到项的颜色
	private int mUnReachedColor = DEFAULT_COLOR_UNREACHED_COLOR;
	//进度提示文字颜色
	private int proTextColor = DEFAULT_COLOR_PROTEXT_COLOR;
	//进度提示文字大小
	private int proTextSize =DEFAULT_PROTEXT_SIZE;
	//提示文字与圆点之间的边距
	private int proTextMargin = DEFAULT_TEXT_MARGIN;
	//圆点内字已经达到的颜色
	private int insideTextReachedColor = DEFAULT_COLOR_INSIDETEXT_REACHED_COLOR;
	//圆点内字未达到的颜色
	private int insideTextUnreachedColor = DEFAULT_COLOR_INSIDETEXT_UNREACHED_COLOR;
	//圆点内字大小
	private int insideTextSize = DEFAULT_INSIDETEXT_SIZE;
	//圆的半径
	private int radiusSize = DEFAULT_RADIUS_SIZE;
	//连接线的宽度
	private int lineSize = DEFAULT_LINE_SIZE;
	//总状态数量
	private int statusSize = DEFAULT_STATUS_SIZE;
	//当前状态位置（step值,从左边圆的下标为0开始）
	private int currentPosition =  0;
	//进度提示文字集合
	private List<String> statusText;
	/**
	 * Labels shown under steps at or before currentPosition, in place of the statusText entry for
	 * the same index.
	 */
	private List<String> reachedText;
	//圆点内文字集合
	private List<String> insideText;

	/**
	 * The defaults below are used as raw pixel values, with no dp or sp conversion, whenever an
	 * attribute is absent or the one-argument constructor is used.
	 */
	private static final int DEFAULT_LINE_SIZE = 3;
	//默认圆点的半径
	private static final int DEFAULT_RADIUS_SIZE = 15;
	//默认的进度状态个数
	private static final int DEFAULT_STATUS_SIZE = 5;
	//圆点内字的默认大小
	private static final int DEFAULT_INSIDETEXT_SIZE = 17;
	//圆点内字未达到的默认颜色
	private static final int DEFAULT_COLOR_INSIDETEXT_UNREACHED_COLOR = 0xFF9D9D9D;
	//圆点内字已经达到的默认颜色
	private static final int DEFAULT_COLOR_INSIDETEXT_REACHED_COLOR = 0xFFFFFFFF;
	//默认进度值提示文字大小
	private static final int DEFAULT_PROTEXT_SIZE = 10;
	//默认进度值提示文字与上下圆点之间的间距
	private static final int DEFAULT_TEXT_MARGIN = 3;
	//进度值提示文字的默认颜色
	private static final int DEFAULT_COLOR_PROTEXT_COLOR = 0xFF78777F;
	//已经达到的默认颜色
	private static final int DEFAULT_COLOR_REACHED_COLOR = 0xFF0196E6;
	//未达到的默认颜色
	private static final int DEFAULT_COLOR_UNREACHED_COLOR = 0xFFF0F0F0;
	/**
	 * Set in onSizeChanged; onDraw shares this width among the circles and bars.
	 */
	private int mRealWidth;//除去padding后的实际宽度
	private int mRealHeight;//除去padding后的实际高度

	/**
	 * Reads no attributes, so every field keeps its default and all three text lists stay null.
	 * onDraw then draws nothing until setProText and setReachedText are called.
	 */
	public OrderStatusBar(Context context) {
		super(context);
	}

	public OrderStatusBar(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
		obtainStyledAttributes(attr);
	}

	public OrderStatusBar(Context context, AttributeSet attr) {
		this(context, attr, 0);
	}

	private void obtainStyledAttributes(AttributeSet attrs){
		// 获取自定义属性和默认值
		TypedArray ta = getContext().obtainStyledAttributes(attrs,R.styleable.OrderStatusBar);
		mReachedColor = ta.getColor(R.styleable.OrderStatusBar_reached_color, DEFAULT_COLOR_REACHED_COLOR);
		mUnReachedColor = ta.getColor(R.styleable.OrderStatusBar_unreached_color, DEFAULT_COLOR_UNREACHED_COLOR);
		insideTextReachedColor = ta.getColor(R.styleable.OrderStatusBar_inside_text_reached_color,DEFAULT_COLOR_INSIDETEXT_REACHED_COLOR);
		insideTextUnreachedColor = ta.getColor(R.styleable.OrderStatusBar_inside_text_unreached_color,DEFAULT_COLOR_INSIDETEXT_UNREACHED_COLOR);
		insideTextSize = ta.getDimensionPixelSize(R.styleable.OrderStatusBar_inside_text_size, DEFAULT_INSIDETEXT_SIZE);
		proTextColor = ta.getColor(R.styleable.OrderStatusBar_pro_text_color, DEFAULT_COLOR_PROTEXT_COLOR);
		proTextSize = ta.getDimensionPixelSize(R.styleable.OrderStatusBar_pro_text_size, DEFAULT_PROTEXT_SIZE);
		proTextMargin = ta.getDimensionPixelSize(R.styleable.OrderStatusBar_pro_text_margin, DEFAULT_TEXT_MARGIN);
		radiusSize = ta.getDimensionPixelSize(R.styleable.OrderStatusBar_order_radius_size,DEFAULT_RADIUS_SIZE);
		lineSize = ta.getDimensionPixelSize(R.styleable.OrderStatusBar_order_line_size,DEFAULT_LINE_SIZE);
		statusSize = ta.getInt(R.styleable.OrderStatusBar_order_status_size,DEFAULT_STATUS_SIZE);
		String statusText = ta.getString(R.styleable.OrderStatusBar_order_status_text);
		if (!TextUtils.isEmpty(statusText)){
			// split takes a regular expression, so the pipe is escaped to split on a literal |
			// character; for example a|b|c becomes three labels.
			String[] split = statusText.split("\\|");
			if (split != null)
				this.statusText = new ArrayList<>(Arrays.asList(split));
		}
		String inside_text = ta.getString(R.styleable.OrderStatusBar_inside_text);
		if (!TextUtils.isEmpty(inside_text)){
			String[] split = inside_text.split("\\|");
			if (split != null)
				this.insideText = new ArrayList<>(Arrays.asList(split));
		}
		String reached = ta.getString(R.styleable.OrderStatusBar_order_reached_text);
		if (!TextUtils.isEmpty(reached)){
			String[] split = reached.split("\\|");
			if (split != null)
				this.reachedText = new ArrayList<>(Arrays.asList(split));
		}
		ta.recycle();
	}

	/**
	 * There is no range check. Any position at or past statusSize - 1 marks every step as reached,
	 * and a negative position marks none.
	 */
	public void setPosition(int position){
		this.currentPosition = position;
		invalidate();
	}

	/**
	 * A null list is ignored. Otherwise the items are copied into the view's own list, so later
	 * edits to the caller's list do not appear until a setter is called again.
	 */
	public void setProText(List<String> proText){
		if (proText == null)return;
		if (statusText != null){
			statusText.clear();
		}else {
			statusText = new ArrayList<>();
		}
		statusText.addAll(proText);
		invalidate();
	}

	public void setReachedText(List<String> reachedText){
		if (reachedText == null)return;
		if (this.reachedText != null){
			this.reachedText.clear();
		}else {
			this.reachedText = new ArrayList<>();
		}
		this.reachedText.addAll(reachedText);
		invalidate();
	}

	public void setInsideText(List<String> insideText){
		if (insideText == null)return;
		if (this.insideText != null){
			this.insideText.clear();
		}else {
			this.insideText = new ArrayList<>();
		}
		this.insideText.addAll(insideText);
		invalidate();
	}

	/**
	 * Only triggers a redraw; the measured height does not depend on the step count.
	 */
	public void setStatusSize(int statusSize){
		this.statusSize = statusSize;
		invalidate();
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The mode comes from the height spec. An EXACTLY height passes through unchanged, and any
		// other mode is replaced by a computed exact height.
		int widthModel = MeasureSpec.getMode(heightMeasureSpec);
		//最终高度，宽度为父容器传来的宽度
		int measureHeight;
		if (widthModel == MeasureSpec.EXACTLY){//指定宽，固定高
		}else {
			mPaint.setTextSize(proTextSize);
			Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
			float textLineHeight = (float) Math.ceil(fontMetrics.bottom - fontMetrics.top);//每行文字的高度
			float proTextHeight = textLineHeight;//进度提示文字的总高度
			// Height = padding + circle diameter + text margin + one label line + 5 px. For
			// example, radius 15, margin 3, a 12 px line and no padding give 30 + 3 + 12 + 5 = 50.
			measureHeight = (int) (getPaddingTop() + getPaddingBottom() + radiusSize * 2 + proTextMargin + proTextHeight + 5);
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(measureHeight,MeasureSpec.EXACTLY);
			// Resets the shared paint so that onDraw does not inherit this text size.
			mPaint.reset();
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		mPaint.setAntiAlias(true);//设置抗锯齿

		canvas.save();
		canvas.translate(getPaddingLeft(),getPaddingTop());
		//连接线的宽度
		float lineWidth = (mRealWidth - 2 * statusSize * radiusSize) / (statusSize - 1);
		float stepWidth = radiusSize * 2 + lineWidth;
		//绘制每个圆点的文字
		if (statusText == null || statusText.size() <= 0 
				|| reachedText == null || reachedText.size() <= 0) {
			// Undoes the save and translate before the early return, so the canvas stays balanced.
			canvas.restore();
			return;
		}
		float firstProTextWidth = 0;//第一个提示文字的宽度
		// statusText, reachedText and insideText must each hold at least statusSize entries. With
		// no insideText the circles are drawn empty.
		for (int i = 0; i < statusSize; i++) {
			String currentText = "";
			//已经达到的颜色
			if (i <= currentPosition){
				mPaint.setColor(mReachedColor);
				currentText = reachedText.get(i);
			}
			else {
				mPaint.setColor(mUnReachedColor);
				currentText = statusText.get(i);
			}
			//画矩形
			if (i > 0){
				// The bar for step i starts at the right edge of the previous circle (previous
				// centre + radius), runs lineWidth pixels and ends at this circle's left edge,
				// drawn in this step's colour. lineSize / 2 is integer division, so a 3 px size
				// gives a 2 px bar centred on the circle's mid-height.
				RectF rect = new RectF(radiusSize + (i - 1) * stepWidth + firstProTextWidth / 2
						, radiusSize - lineSize / 2
						, radiusSize + (i - 1) * stepWidth + firstProTextWidth / 2 + lineWidth
						, radiusSize + lineSize / 2);
				canvas.drawRect(rect,mPaint);
			}
			//得到提示文字的宽度,圆的高度
			Paint paint = new Paint();
			paint.setTextSize(proTextSize);
			float textWidth = paint.measureText(currentText);
			Paint.FontMetrics fontMetrics = paint.getFontMetrics();
			float textLineHeight = (float) Math.ceil(fontMetrics.bottom - fontMetrics.top);//每行文字的高度
			float proTextHeight = textLineHeight;//进度提示文字的总高度
			// Drawing at circleHeight - proTextHeight puts the label baseline at diameter + margin
			// + one line height, just below the circles.
			float circleHeight = radiusSize * 2 + proTextHeight + proTextMargin + proTextHeight;

			//0位置的矩形宽度
			float rectWidth = Math.max(textWidth,radiusSize * 2);
			if (i == 0){
				firstProTextWidth = rectWidth;
			}
			//圆心的X轴坐标点
			float circleLeftTopX = (i * stepWidth + firstProTextWidth / 2f);

			RectF rectF = new RectF(circleLeftTopX - radiusSize,0,circleLeftTopX + radiusSize,radiusSize * 2);
			// The paint was reset and keeps the default FILL style, so this full 360-degree sweep
			// draws a solid disc.
			canvas.drawArc(rectF,0, 360, false, mPaint);

			// Without inside texts an empty string is drawn, leaving the disc plain.
			String insideString = insideText == null ? "" : insideText.get(i);
			mPaint.setTextSize(insideTextSize);
			float insideTextWidth = mPaint.measureText(insideString);
			Paint.FontMetrics fm = mPaint.getFontMetrics();
			float insideTextHeight = (float) Math.ceil(fm.bottom - fm.top);
			if (i <= currentPosition){
				mPaint.setColor(insideTextReachedColor);
			}else {
				mPaint.setColor(insideTextUnreachedColor);
			}

			// The text is centred horizontally on the circle. Placing the baseline a quarter of
			// the line height below the centre roughly centres it vertically.
			canvas.drawText(insideString
					, circleLeftTopX - insideTextWidth / 2
					, radiusSize + insideTextHeight / 4
					,mPaint);
			//提示文字
			mPaint.setColor(proTextColor);
			mPaint.setTextSize(proTextSize);

			canvas.drawText(currentText
					, circleLeftTopX - textWidth / 2
					, circleHeight - proTextHeight
					,mPaint);
			// Clears the text size and colour before the next step, then turns anti-aliasing back
			// on, since reset turns it off.
			mPaint.reset();
			mPaint.setAntiAlias(true);
		}


		canvas.restore();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Both sizes exclude padding, matching the translate by the left and top padding in
		// onDraw.
		mRealWidth = w - getPaddingRight() - getPaddingLeft();
		mRealHeight = h - getPaddingBottom() - getPaddingTop();
	}
}
