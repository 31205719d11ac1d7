/*
 * Waiting dialog built on CustomerDialogNoTitle with the toastDialog style and the small_dailog
 * layout. After the superclass constructor inflates the layout, init hides the progress bar and
 * the text view and shows only the GIF image.
 */
package com.dordeno.tschat.widget;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import com.dordeno.tschat.R;

import pl.droidsonroids.gif.GifImageView;

//自定义等待对话框
public class SmallDialog extends CustomerDialogNoTitle {
	private GifImageView iv_img;
	private ProgressBar progressBar1;

	public SmallDialog(Context context) {
		super(context, R.style.toastDialog, R.layout.small_dailog, "");
		init();
	}

	public SmallDialog(Context context, String contents) {
		super(context, R.style.toastDialog, R.layout.small_dailog, contents);
		init();
	}

	/**
	 * Uses content and contentsView from the superclass, so it can only run after super(...) has
	 * returned.
	 */
	private void init() {
		iv_img = (GifImageView) content.findViewById(R.id.iv_img);
		progressBar1 = (ProgressBar) content.findViewById(R.id.progressBar1);
		progressBar1.setVisibility(View.GONE);
		contentsView.setVisibility(View.GONE);
		iv_img.setVisibility(View.VISIBLE);
	}

}
