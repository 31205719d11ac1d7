/*
 * Replaces the standard progress drawing with an upload overlay. onDraw does not call the
 * superclass: it fills a band in the reached colour from the progress line down to the bottom, so
 * the band shrinks from the top as progress grows, then centres an optional caption. Colours, the
 * caption, its size and its visibility come from XML attributes read in the three-argument
 * constructor, which every constructor chains to, and setProText replaces the caption at run time.
 * onSizeChanged stores the size without padding, which onDraw scales by.
 */
package com.dordeno.yulin.t4.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

import com.dordeno.yulin.android.R;

public class ProgressUpload extends ProgressBar {
	public ProgressUpload(Context context) {
		this(context, null);
	}

	public ProgressUpload(Context context, AttributeSet attrs) {
		this(context,attrs,0);
	}

	public ProgressUpload(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		obtainStyledAttributes(attrs);
	}

	/**********************************默认值*************************************************************/
	/**
	 * 已经达到的默认颜色
	 */
	private static final int DEFAULT_COLOR_REACHED_COLOR = 0xD90196E6;

	/**
	 * 未达到的默认颜色
	 */
	private static final int DEFAULT_COLOR_UNREACHED_COLOR = 0x00000000;
	/**
	 * 默认进度值提示文字大小
	 */
	private static final int DEFAULT_PROTEXT_SIZE = 11;

	/**********************************全局变量*************************************************************/
	protected Paint mPaint = new Paint();//实例化画笔类
	protected int mRealWidth;//除去padding后的实际宽度
	protected int mRealHeight;//除去padding后的实际高度

	//已经达到项的颜色
	protected int mReachedBarColor = DEFAULT_COLOR_REACHED_COLOR;
	//未达到项的颜色
	protected int mUnReachedBarColor = DEFAULT_COLOR_UNREACHED_COLOR;

	protected String proText;
	//是否显示进度值提示文字
	protected boolean proTextVisible = true;
	//进度值提示文字的颜色
	protected int proTextColor;
	//进度值提示文字的大小
	protected int proTextSize;

	private void obtainStyledAttributes(AttributeSet attrs){
		// 获取自定义属性和默认值
		TypedArray ta = getContext().obtainStyledAttributes(attrs,R.styleable.ProgressUpload);
		mReachedBarColor = ta.getColor(R.styleable.ProgressUpload_progressUpload_color, DEFAULT_COLOR_REACHED_COLOR);
		// Without a text colour attribute, the caption uses the same default colour as the band.
		proTextColor = ta.getColor(R.styleable.ProgressUpload_progressUpload_text_color, DEFAULT_COLOR_REACHED_COLOR);
		proTextSize = ta.getDimensionPixelSize(R.styleable.ProgressUpload_progressUpload_text_size,sp2px(DEFAULT_PROTEXT_SIZE));
		proText = ta.getString(R.styleable.ProgressUpload_progressUpload_text);
		// A visibility value of 0, which is also the default, shows the caption; any other value
		// hides it.
		int visible = ta.getInt(R.styleable.ProgressUpload_progressUpload_text_visibility, 0);
		if (visible == 0)
			proTextVisible = true;
		else proTextVisible = false;
		ta.recycle();
	}

	/**
	 * dp转换成px
	 *
	 * @param value
	 * @return
	 */
	public int dp2px(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	/**
	 * 将sp值转换为px值，保证文字大小不变
	 */
	protected int sp2px(int spVal) {
		// The result is truncated to int; for example, with a scaled density of 2.0, 11 sp gives
		// 22 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spVal, getResources().getDisplayMetrics());
	}

	/**
	 * 绘制之前的测量,确定宽高
	 *
	 * @param widthMeasureSpec  宽度测量说明
	 * @param heightMeasureSpec 高度测量说明
	 */
	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * 正式开始绘制
	 *
	 * @param canvas 画布
	 */
	//绘制
	@Override
	protected synchronized void onDraw(Canvas canvas) {

		canvas.save();
		canvas.translate(getPaddingLeft(),getPaddingTop());
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(mReachedBarColor);
		// length is the top edge of the band. For example, height 200 with progress 30 of 100
		// gives 60, so the band covers y 60 to 200. At progress 0 the band fills the whole height,
		// and at max it is empty.
		float length = getProgress() * 1f / getMax() * mRealHeight;
		RectF rect = new RectF(0,length,mRealWidth,mRealHeight);
		canvas.drawRect(rect,mPaint);
		//绘制文字
		if (proTextVisible && proText != null){
			mPaint.setTextSize(proTextSize);
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(proTextColor);
			mPaint.setTextAlign(Paint.Align.LEFT);
			// Raw progress followed by %, which reads as a percentage only when max is 100.
			String proCount = getProgress() + "%";
			// proText is non-null here.
			float measureText = mPaint.measureText(proText);
			float measureText2 = mPaint.measureText(proCount);
			Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
			//每行文字的高度
			double ceil = Math.ceil(fontMetrics.descent - fontMetrics.ascent);
			// Caption baseline at mid-height, centred horizontally.
			canvas.drawText(proText, mRealWidth / 2 - measureText / 2f, mRealHeight / 2f, mPaint);
			// Only when the caption equals this exact string is the progress count drawn on a
			// second line, one text-line height below the caption.
			if ("上传中".equals(proText))
				canvas.drawText(proCount, mRealWidth / 2 - measureText2 / 2f, (float) (mRealHeight / 2 + ceil), mPaint);
		}
		canvas.restore();
	}
	//获取除去padding后的实际宽高
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mRealWidth = w - getPaddingRight() - getPaddingLeft();
		mRealHeight = h - getPaddingBottom() - getPaddingTop();
	}

	/**
	 * Any string redraws with the new caption; null hides it, because onDraw skips the text when
	 * proText is null.
	 */
	public void setProText(String proText){
		this.proText = proText;
		invalidate();
	}
}
