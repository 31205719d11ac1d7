/*
 * Builds a title bar by inflating a layout with a left icon, title, right icon, right text and an
 * optional status bar spacer, then styling these views from XML attributes. Setup runs only
 * through the attribute constructor. It inflates the layout, looks up the child views, then calls
 * init to apply icons, texts, colour, spacer and a visibility mode. Afterwards callers attach
 * click listeners, change the title or right text, or reach the child views through the getters.
 */
package com.dordeno.yulin.t4.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordeno.tschat.unit.TDevice;
import com.dordeno.yulin.android.R;

public class TitleBar extends FrameLayout {

	private ImageView iv_left;
	private TextView tv_title;
	private ImageView iv_right;
	private TextView tv_right;
	private View view_my_bar;

	public TitleBar(Context context) {
		super(context);
	}

	/**
	 * Only this constructor inflates and binds the child views; the other two leave every view
	 * field null.
	 */
	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	private void initView(Context context, AttributeSet attrs) {
		LayoutInflater inflate = LayoutInflater.from(context);
		View view = inflate.inflate(R.layout.titlebar, this);
		iv_left = (ImageView) view.findViewById(R.id.iv_left);
		tv_title = (TextView) view.findViewById(com.dordeno.tschat.R.id.tv_title);
		iv_right = (ImageView) view.findViewById(R.id.iv_right);
		tv_right = (TextView) view.findViewById(R.id.tv_right);
		view_my_bar = view.findViewById(R.id.view_my_bar);
		init(context, attrs);
	}

	public void init(Context context, AttributeSet attrs) {
		// Attributes are read by raw position in the TitleBar styleable array: 0 is the spacer
		// flag, 1 the left icon, 2 the right icon, 3 the right text, 4 the right text colour, 5
		// the title and 6 the mode. These numbers must follow that array's order.
		TypedArray t = context.obtainStyledAttributes(attrs,
				R.styleable.TitleBar);
		int left_icon = t.getResourceId(1, R.drawable.icon_arrow_left_black);
		int right_icon = t.getResourceId(2, R.drawable.ic_more_black);
		String title = t.getString(5);
		String right_text = t.getString(3);
		// This is a colour resource id, not a colour value, so it is resolved through getResources
		// before it is applied.
		int right_text_color = t.getResourceId(4, com.dordeno.tschat.R.color.text_333);
		// Mode defaults to 10 when unset, and any value outside 1 to 7, such as 8, takes the
		// default branch below.
		int mode = t.getInt(6, 10);
		boolean show_my_bar = t.getBoolean(0, false);
		// Recycled only after every value has been read, since the TypedArray must not be used
		// afterwards.
		t.recycle();
		iv_left.setImageResource(left_icon);
		iv_right.setImageResource(right_icon);
		tv_title.setText(title);
		tv_right.setText(right_text);
		tv_right.setTextColor(getResources().getColor(right_text_color));
		// The status bar spacer is only touched when this flag is set. Its height becomes the
		// status bar height, and its width is MATCH_PARENT.
		if (show_my_bar) {
			view_my_bar.setVisibility(View.VISIBLE);
			view_my_bar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, TDevice.getStatuBarHeight(context)));
		}
		switch (mode) {
		case 1:
			// 1 显示左icon、标题、右侧文字
			iv_left.setVisibility(View.VISIBLE);
			tv_title.setVisibility(View.VISIBLE);
			tv_right.setVisibility(View.VISIBLE);
			iv_right.setVisibility(View.GONE);
			break;
		case 2:
			// 2 显示左icon、标题、右侧icon
			iv_left.setVisibility(View.VISIBLE);
			tv_title.setVisibility(View.VISIBLE);
			tv_right.setVisibility(View.GONE);
			iv_right.setVisibility(View.VISIBLE);
			break;
		case 3:
			// 3 显示左icon
			iv_left.setVisibility(View.VISIBLE);
			tv_title.setVisibility(View.GONE);
			tv_right.setVisibility(View.GONE);
			iv_right.setVisibility(View.GONE);
			break;
		case 4:
			// 4 显示左icon、右侧icon
			iv_left.setVisibility(View.VISIBLE);
			tv_title.setVisibility(View.GONE);
			tv_right.setVisibility(View.GONE);
			iv_right.setVisibility(View.VISIBLE);
			break;
		case 5:
			// 5 显示左icon、右侧文字
			iv_left.setVisibility(View.VISIBLE);
			tv_title.setVisibility(View.GONE);
			tv_right.setVisibility(View.VISIBLE);
			iv_right.setVisibility(View.GONE);
			break;
		case 6:
			// 6 显示左icon、标题
			iv_left.setVisibility(View.VISIBLE);
			tv_title.setVisibility(View.VISIBLE);
			tv_right.setVisibility(View.GONE);
			iv_right.setVisibility(View.GONE);
			break;
		case 7:
			// 7 显示标题
			iv_left.setVisibility(View.GONE);
			tv_title.setVisibility(View.VISIBLE);
			tv_right.setVisibility(View.GONE);
			iv_right.setVisibility(View.GONE);
			break;
		default:
			// 10 默认显示左icon、标题
			iv_left.setVisibility(View.VISIBLE);
			tv_title.setVisibility(View.VISIBLE);
			tv_right.setVisibility(View.GONE);
			iv_right.setVisibility(View.GONE);
			break;
		}
	}

	public void setLeftIconOnClickListener(OnClickListener listener) {
		iv_left.setOnClickListener(listener);
	}

	public void setRightIconOnClickListener(OnClickListener listener) {
		iv_right.setOnClickListener(listener);
	}

	public void setRightTextOnClickListener(OnClickListener listener) {
		tv_right.setOnClickListener(listener);
	}

	public void setRightText(String text, int colorResId) {
		tv_right.setText(text);
		// A colorResId of 0 changes only the text and keeps the current text colour.
		if (colorResId != 0) {
			tv_right.setTextColor(getResources().getColor(colorResId));
		}
	}

	public void setTitleText(String text, int colorResId) {
		tv_title.setText(text);
		if (colorResId != 0) {
			tv_title.setTextColor(getResources().getColor(colorResId));
		}
	}

	/**
	 * The getters return the live child views, so callers can override the visibility that the
	 * mode set in init.
	 */
	public ImageView getLeftIcon() {
		return iv_left;
	}

	public ImageView getRightIcon() {
		return iv_right;
	}

	public TextView getTitle() {
		return tv_title;
	}

	public TextView getRightText() {
		return tv_right;
	}
}
