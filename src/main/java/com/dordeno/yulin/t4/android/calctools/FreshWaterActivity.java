/*
 * Menu screen for the freshwater calculators. initview makes this activity the click listener of
 * six button rows, and onClick maps each row's id to the calculator activity it starts, one of
 * which is FishMedicineActivity. It keeps no state of its own: the layout comes from getLayoutId
 * and the title text from getTitleCenter.
 */
package com.dordeno.yulin.t4.android.calctools;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.dordeno.tschat.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;

/**
* 淡水箱计算工具Activity
* */
public class FreshWaterActivity extends ThinksnsAbscractActivity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initview();
	}

	@Override
	protected CustomTitle setCustomTitle() {
		// Built without right-side text, unlike FishMedicineActivity, which passes "历史计算" for its
		// history button.
		return new LeftAndRightTitle(R.drawable.img_back, this);
	}

	private void initview() {
		// Each of these ids must exist in freshwater_layout, since the result is used at once to
		// set a listener.
		LinearLayout fish_tank_btn = findViewById(com.dordeno.yulin.android.R.id.fish_tank_btn);
		LinearLayout salinity_btn = findViewById(com.dordeno.yulin.android.R.id.salinity_btn);
		LinearLayout fish_pesticides_btn = findViewById(com.dordeno.yulin.android.R.id.fish_pesticides_btn);
		LinearLayout pump_capacity_btn = findViewById(com.dordeno.yulin.android.R.id.pump_capacity_btn);
		LinearLayout lamps_select_btn = findViewById(com.dordeno.yulin.android.R.id.lamps_select_btn);
		LinearLayout filter_num_btn = findViewById(com.dordeno.yulin.android.R.id.filter_num_btn);
		fish_tank_btn.setOnClickListener(this);
		salinity_btn.setOnClickListener(this);
		fish_pesticides_btn.setOnClickListener(this);
		pump_capacity_btn.setOnClickListener(this);
		lamps_select_btn.setOnClickListener(this);
		filter_num_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// An id not listed here does nothing. Each case starts its screen with a plain intent that
		// carries no extras and asks for no result.
		switch (v.getId()) {
		case com.dordeno.yulin.android.R.id.fish_tank_btn://点击鱼缸水量
			startActivity(new Intent(this, FishBowlWaterActivity.class));
			break;
		case com.dordeno.yulin.android.R.id.salinity_btn://点击盐度
			startActivity(new Intent(this, SalinityActivity.class));
			break;
		case com.dordeno.yulin.android.R.id.fish_pesticides_btn://点击鱼药剂量
			startActivity(new Intent(this, FishMedicineActivity.class));
			break;
		case com.dordeno.yulin.android.R.id.pump_capacity_btn://点击水泵流量
			startActivity(new Intent(this, PumpFlowActivity.class));
			break;
		case com.dordeno.yulin.android.R.id.lamps_select_btn://点击灯具选购
			startActivity(new Intent(this, LightingActivity.class));
			break;
		case com.dordeno.yulin.android.R.id.filter_num_btn://点击过滤材料
			startActivity(new Intent(this, FilterMaterialActivity.class));
			break;
		}
	}

	@Override
	protected int getLayoutId() {
		return com.dordeno.yulin.android.R.layout.freshwater_layout;
	}

	@Override
	public String getTitleCenter() {
		return "计算工具";
	}

}
