/*
 * Hosts three tabs of order lists, all for either promotion or commission orders as chosen by the
 * launching Intent. Each tab is a FragmentCommpromList whose arguments carry a filter string
 * ("all", "settle" or "unsettle") plus the same type_people flag. onCreate reads the Intent before
 * building the views, so the title and every fragment see that flag. The tab strip is then bound
 * to the pager, and the selected tab's title is recoloured on each page change.
 */
package com.dordeno.yulin.t4.android.commoditynew.commissionpromotion;

import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dordeno.tschat.R;
import com.dordeno.yulin.t4.adapter.AdapterTabsPageSpecial;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.widget.PagerSlidingTabStrip;
import com.gyf.barlibrary.ImmersionBar;

/**
 * 推广，佣金订单
 */
public class ActivityCommPromList extends ThinksnsAbscractActivity {
	private ViewPager vp_order;
	private PagerSlidingTabStrip tabs;

	private LinearLayout tabsContainer;
	private AdapterTabsPageSpecial adapter;
	// 0:推广订单；1：佣金订单
	private int type_people;

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreateNoTitle(paramBundle);
		ImmersionBar.with(this).keyboardEnable(true).statusBarDarkFont(true, 0.2f).init();
		initIntent();
		initView();
	}

	private void initIntent() {
		// A missing extra defaults to 0, so the screen shows promotion orders.
		type_people = getIntent().getIntExtra("type", 0);
	}

	private void initView() {
		if(type_people==0){
			getTitleBar().setTitleText("推广订单", R.color.text_333);
		}else {
			getTitleBar().setTitleText("佣金订单", R.color.text_333);
		}
		tabs = (PagerSlidingTabStrip) findViewById(com.dordeno.yulin.android.R.id.tabs);
		tabs.setTypeface(null, Typeface.NORMAL);
		vp_order = (ViewPager) findViewById(com.dordeno.yulin.android.R.id.viewpager);
		// With three pages and a limit of 3, the pager keeps all three fragments alive while the
		// user switches tabs.
		vp_order.setOffscreenPageLimit(3);
		adapter = new AdapterTabsPageSpecial(getSupportFragmentManager());
		FragmentCommpromList fragAll = new FragmentCommpromList();
		Bundle ba = new Bundle();
		ba.putString("type", "all");
		ba.putInt("type_people", type_people);
		fragAll.setArguments(ba);
		FragmentCommpromList fragAcomplete = new FragmentCommpromList();
		Bundle ba2 = new Bundle();
		ba2.putString("type", "settle");
		ba2.putInt("type_people", type_people);
		fragAcomplete.setArguments(ba2);
		FragmentCommpromList fragUnconfrim = new FragmentCommpromList();
		Bundle ba3 = new Bundle();
		ba3.putString("type", "unsettle");
		ba3.putInt("type_people", type_people);
		fragUnconfrim.setArguments(ba3);

		adapter.addTab("全部订单", fragAll);
		adapter.addTab("已结算", fragAcomplete);
		adapter.addTab("待结算", fragUnconfrim);
		vp_order.setAdapter(adapter);
		tabs.setViewPager(vp_order);
		// The strip's first child is the row that holds one view per tab; switchTabColor casts
		// each of these to TextView.
		tabsContainer = (LinearLayout)tabs.getChildAt(0);
		tabs.setOnPageChangeListener(onPageChangeListener);

		// Called by hand so the first tab is coloured as selected on open, before any page change
		// has happened.
		onPageChangeListener.onPageSelected(0);
	}

	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			switchTabColor(arg0);
		}

	};

	/**
	 * 修改标签的颜色
	 * @param index 选中的标签
	 */
	private void switchTabColor(int index) {
		int childCount = tabsContainer.getChildCount();
		for (int i = 0; i < childCount; i++ ) {

			TextView textView = (TextView) tabsContainer.getChildAt(i);
			// Only the title at index gets the blue colour, and every other tab gets the grey one.
			textView.setTextColor(this.getResources().getColor((index == i) ? R.color.bg_text_blue : R.color.text_666));
		}
	}

	@Override
	protected int getLayoutId() {
		return com.dordeno.yulin.android.R.layout.activity_comm_prom_list;
	}

	@Override
	public String getTitleCenter() {
		return "推广订单";
	}

	@Override
	protected int getTitleRes(){
		return R.id.title_bar;
	}
}
