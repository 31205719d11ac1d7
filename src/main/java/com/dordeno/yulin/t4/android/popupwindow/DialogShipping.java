/*
 * Pops up a pager of logistics entries with a "current / total" counter, a close button and a link
 * to the order list. The constructor stores the list and the zero-based page to open. onCreate
 * builds AdapterDialogShippingView over the list, passing this dialog along with it, and then
 * jumps to that page. The page-change listener keeps the counter in step as the user swipes.
 */
package com.dordeno.yulin.t4.android.popupwindow;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.LogisticalInfoBean;
import com.dordeno.yulin.t4.adapter.AdapterDialogShippingView;
import com.dordeno.yulin.t4.android.commoditynew.order.ActivityOrderLists;

import java.util.List;

public class DialogShipping extends Dialog {
	private List<LogisticalInfoBean> logBeanList;
	private TextView tv_current_num, tv_shipping_count, tv_see_all;
	private ImageButton ib_close_shipping;
	private int selectItem;
	private ViewPager vp_dialog_shipping;
	private AdapterDialogShippingView adapterView;

	public DialogShipping(Context context, int theme, List<LogisticalInfoBean> logBeanList, int selectItem) {
		super(context, theme);
		this.logBeanList = logBeanList;
		this.selectItem = selectItem;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_shipping);
		vp_dialog_shipping = (ViewPager) findViewById(R.id.vp_dialog_shipping);
		tv_current_num = (TextView) findViewById(R.id.tv_current_num);
		tv_shipping_count = (TextView) findViewById(R.id.tv_shipping_count);
		tv_see_all = (TextView) findViewById(R.id.tv_see_all);
		ib_close_shipping = (ImageButton) findViewById(R.id.ib_close_shipping);
		adapterView = new AdapterDialogShippingView(getContext(), logBeanList, this);
		// selectItem is zero-based while the counter is one-based: opening at 2 in a 5-entry list
		// shows 3 as the current number and 5 as the count.
		tv_current_num.setText((selectItem + 1) + "");
		tv_shipping_count.setText(logBeanList.size() + "");
		vp_dialog_shipping.setAdapter(adapterView);
		// This is set after setAdapter, because the pager has no pages to move to before then.
		// From here on, onPageSelected rewrites the counter on every page change.
		vp_dialog_shipping.setCurrentItem(selectItem);
		vp_dialog_shipping.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				tv_current_num.setText((position + 1) + "");
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		ib_close_shipping.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// Closes the dialog first, then opens ActivityOrderLists through the dialog's own context,
		// with person_status 1 and page_index 3 as extras.
		tv_see_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				Intent intent = new Intent(getContext(), ActivityOrderLists.class);
				intent.putExtra("person_status", 1);
				intent.putExtra("page_index", 3);
				getContext().startActivity(intent);
			}
		});
	}
}
