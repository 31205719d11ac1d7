package com.dordeno.yulin.t4.android.calctools;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dordeno.yulin.android.R;

/**
 * 圆形进度条
 *
 */
public class RoundProgressBarNew extends View {

	/**
	 * 画笔对象
	 */
	private Paint paint;

	/**
	 * 圆环进度的颜色
	 */
	private int roundProgressColor;
	/**
	 * 中间进度百分比的字符串的颜色
	 */
	private int textColor;
	/**
	 * 最大进度
	 */
	private int max;
	/**
	 * 当前进度
	 */
	private volatile int progress;
	/**
	 * 是否显示中间的进度
	 */
	private boolean textIsDisplayable;
	/**
	 * 进度的风格，实心或者空心
	 */
	private int style;

	/**
	 * 空心
	 */
	public final static int STROKE = 0;
	/**
	 * 实心
	 */
	public final static int FILL = 1;

	/**
	 * 圆环与进度条的距离
	 */
	private int interval;
	/**
	 * 进度条线宽
	 */
	private float lineWidth;

	private long millis;
	private int roundColor;
	private float textSize;
	private float roundWidth;
	private String text;

	public RoundProgressBarNew(Context context) {
		this(context, null);
	}

	public RoundProgressBarNew(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressBarNew(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		//Step 1、 初始化参数
		interval = 8;
		progress = 0;
		lineWidth = 1f;
		paint = new Paint();

		// Attributes are read by raw index, so each index must follow the attribute order of
		// R.styleable.RoundProgressBar.
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		// 获取自定义属性和默认值
		// 第一个参数 是代表 圆环的颜色
		roundColor = mTypedArray.getColor(3, Color.RED);
		// 第一个参数 是代表 圆环 进度的颜色
		roundProgressColor = mTypedArray.getColor(4, Color.WHITE);
		// 第一个参数 是代表 中间文字颜色
		textColor = mTypedArray.getColor(2, Color.GREEN);
		// 第一个参数 是代表 中间文字大小
		textSize = mTypedArray.getDimension(9, 15);
		// 第一个参数 是代表 圆环 的宽度
		roundWidth = mTypedArray.getDimension(5, 5);
		// 第一个参数是代表 最大进度
		max = mTypedArray.getInteger(1, 100);
		// 第一个参数是代表 是否显示中间进度
		textIsDisplayable = mTypedArray.getBoolean(8, true);
		// 第一个参数是代表 风格，实心或者空心
		style = mTypedArray.getInt(6, STROKE);

		// The TypedArray must be recycled once all attributes are read.
		mTypedArray.recycle();
	}


	/**
	 * roundColor is a colour resource id, not a colour value. millis is the delay between progress
	 * steps in start().
	 */
	public void setProperty(int roundColor, long millis){
		paint.setColor(getResources().getColor(roundColor));
		this.millis = millis;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		//Step 1、 初始化参数
		paint.setStyle(Paint.Style.FILL);

		// centre is the ring radius in pixels. The cast applies before the integer division, so a
		// width of 200 and roundWidth 5 give (int)195.0 / 2 = 97.
		int centre = (int)(getWidth() - roundWidth) / 2;

		int center = getWidth()/2;
		paint.setStrokeWidth(10);
		/*画外层方形范围*/


		float widthReal = interval + lineWidth * 2;
		// The arc box is inset from that radius by widthReal = 8 + 1 * 2 = 10 pixels on every
		// side, so the arc sits inside the ring.
		RectF rectFNew = new RectF(center-centre+widthReal, center-centre+widthReal, center+centre-widthReal, center+centre-widthReal);
		switch (style){
			case STROKE:{
				paint.setStyle(Paint.Style.STROKE);
				// The sweep starts at 270 degrees, the top of the circle, and uses integer math.
				// Progress 25 of max 100 sweeps 90 degrees.
				canvas.drawArc(rectFNew,270,max == 0 ? 0 : 360 * progress / max,false, paint); // 根据进度画圆弧
				break;
			}
			case FILL:{
				paint.setStyle(Paint.Style.FILL_AND_STROKE);

				// FILL starts at 0 degrees (three o'clock) and draws a pie wedge through the
				// centre. Nothing is drawn while progress is 0.
				if(progress !=0 && max != 0)
					canvas.drawArc(rectFNew, 0, progress*360/max, true, paint);  // 根据进度画圆弧
				break;
			}
		}
	}

	public void start() {

		// The worker thread adds 1 to progress every millis ms. setProgress clamps the value to
		// max and redraws through postInvalidate. At max it calls drawStop on this worker thread,
		// so the listener must be set before start().
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (progress <= getMax()) {
					synchronized (RoundProgressBarNew.this) {
						progress++;
						setProgress(progress);
					}
					if(progress==getMax())
					{
						onCallbackDrawStopListener.drawStop();

						break;
					}
					try {
						Thread.sleep(millis);//设置圆弧转动延时时间，
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}


	public synchronized void stop(){
		// The worker's next step raises progress past max. setProgress clamps that back to max, and
		// the loop then calls drawStop.
		progress=max;
	}

	public interface OnCallbackDrawStopListener {
		void drawStop();
	}

	private OnCallbackDrawStopListener onCallbackDrawStopListener;




	public void setOnCallbackDrawStopListener(OnCallbackDrawStopListener onCallbackDrawStopListener) {
		this.onCallbackDrawStopListener = onCallbackDrawStopListener;
	}


	/**
	 * 获取最大进度.需要同步
	 */
	public synchronized int getMax() {
		return max;
	}

	/**
	 * 设置最大进度，需要同步
	 * 
	 * @param max
	 */
	public synchronized void setMax(int max) {
		if (max < 0) {
			throw new IllegalArgumentException("max not less than 0");
		}
		this.max = max;
	}

	/**
	 * 获取进度.需要同步
	 */
	public synchronized int getProgress() {
		return progress;
	}

	/**
	 * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步 刷新界面调用postInvalidate()能在非UI线程刷新
	 * 
	 * @param progress
	 */
	public synchronized void setProgress(int progress) {
		if (progress < 0) {
			throw new IllegalArgumentException("progress not less than 0");
		}
		if (progress > max) {
			progress = max;
		}
		// This always holds after the clamp above.
		if (progress <= max) {
			this.progress = progress;
			postInvalidate();
		}

	}

}
