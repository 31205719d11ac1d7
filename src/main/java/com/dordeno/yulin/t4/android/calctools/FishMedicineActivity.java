/*
 * Computes a fish-medicine dose from tank length, width and depth and a standard dose per volume
 * of water, then opens CalcuResultActivity with the result. The user picks a length unit (cm or m)
 * and a dose unit (ml or g) from two popup lists. Each pick rewrites a two-element flag array, and
 * unitUpdate or unitOfMedicineUpdate turns that array into the unit1/unit2 codes, the labels and
 * the hints. onClick reads the flag arrays, not unit1/unit2, to choose the formula. A history
 * screen started for a result can send back a saved map, which refills the fields and both units.
 */
package com.dordeno.yulin.t4.android.calctools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dordeno.tschat.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.interfaces.PermissionOnClickListener;
import com.dordeno.yulin.t4.android.widget.CleanableEditText;
import com.dordeno.yulin.t4.unit.UnitSociax;

import java.text.DecimalFormat;
import java.util.Map;

/**
 * 鱼药用量计算
 */
public class FishMedicineActivity extends ThinksnsAbscractActivity implements View.OnClickListener {
	private View popView_unitSelect;// 下拉列表
	private PopupWindow popWindow_unit;// 下拉框
	private TextView tv_unit;// 长度单位

	private CleanableEditText et_length;// 长度
	private CleanableEditText et_width;// 宽度
	private CleanableEditText et_height;// 高度
	private CleanableEditText et_standardWater;// 标准用水
	private CleanableEditText et_standardMedicine;// 标准用药量
	private TextView tv_calculate;// 开始计算

	/**
	 * These five values are set only in onClick, right after validation and before the intent is
	 * built, so they hold the last calculated inputs.
	 */
	private double length;// 长度
	private double width;// 宽度
	private double height;// 高度
	private double standardWater;// 标准用水
	private double standardMedicine;// 标准用药量
	/**
	 * Formatted dose with its unit suffix; it is sent both as bottom1 and as addMedicine.
	 */
	private String bottom1;// 结果

	/**
	 * Length-unit flags: index 0 is cm and index 1 is m. Every assignment in this class leaves
	 * exactly one entry true, and initview starts with cm.
	 */
	private boolean[] lengthUnitChecked;
	/**
	 * Dose-unit flags with the same layout: index 0 is ml and index 1 is g.
	 */
	private boolean[] medicineUnitChecked;
	private UnitSelectTypeAdapter typeAdapter;// 鱼缸长度选择单位Adapter
	private UnitSelectTypeAdapter medicineUnitAdapter;// 鱼药单位选择单位Adapter

	private TextView tv_unitOfMedicine;// 鱼药单位名称
	private View popView_unitOfMedicineSelect;
	private PopupWindow popWindow_unitOfMedicine;// 鱼药单位下拉

	/**
	 * Set only by unitUpdate. Before that it keeps its default 0 (cm), which matches the initial
	 * flags.
	 */
	private int unit1;// 长度的单位
	/**
	 * Like unit1, it starts at 0 (ml), which matches the initial flags until unitOfMedicineUpdate
	 * runs.
	 */
	private int unit2;// 鱼药的单位 0表示ml； 1表示g；

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initview must come after super.onCreate, because it looks views up by id and wires their
		// listeners.
		super.onCreate(savedInstanceState);
		initview();
	};

	@Override
	protected CustomTitle setCustomTitle() {
		return new LeftAndRightTitle(this, R.drawable.img_back, "历史计算");
	}

	@Override
	public View.OnClickListener getRightListener() {
		// The right title button opens CalculateHistoryActivity with activityNum 3 and waits for a
		// result, which onActivityResult reads. The navigation runs inside onGrantedClick of
		// PermissionOnClickListener.
		return new PermissionOnClickListener(this) {
			@Override
			public void onGrantedClick(View v) {
				// 历史记录 跳转
				Intent intent = new Intent(FishMedicineActivity.this, CalculateHistoryActivity.class);
				intent.putExtra("activityNum", 3);
				FishMedicineActivity.this.startActivityForResult(intent, 0);
			}
		};
	}

	private void initview() {
		// Both arrays are created before initPopWindowView, because the adapters are built from
		// them.
		lengthUnitChecked = new boolean[] { true, false };
		medicineUnitChecked = new boolean[] { true, false };

		tv_unit = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_unit);
		tv_unitOfMedicine = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_unitOfMedicine);
		 
		et_length = (CleanableEditText) findViewById(com.dordeno.yulin.android.R.id.et_length);
		et_width = (CleanableEditText) findViewById(com.dordeno.yulin.android.R.id.et_width);
		et_height = (CleanableEditText) findViewById(com.dordeno.yulin.android.R.id.et_height);
		et_standardWater = (CleanableEditText) findViewById(com.dordeno.yulin.android.R.id.et_standardWater);
		et_standardMedicine = (CleanableEditText) findViewById(com.dordeno.yulin.android.R.id.et_standardMedicine);
		// Both arrow rows are routed to onClick, which shows the matching popup.
		findViewById(com.dordeno.yulin.android.R.id.ll_arrow).setOnClickListener(this);
		findViewById(com.dordeno.yulin.android.R.id.ll_arrowOfMedicine).setOnClickListener(this);

		tv_calculate = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_calculate);
		tv_calculate.setOnClickListener(this);
		initPopWindowView();// 初始化下拉框
	}

	/**
	 * 初始化下拉框视图
	 * */
	private void initPopWindowView() {
		popView_unitSelect = LayoutInflater.from(this).inflate(com.dordeno.yulin.android.R.layout.unit_type_select_layout, null);
		ListView listView_type = (ListView) popView_unitSelect.findViewById(com.dordeno.yulin.android.R.id.listview_lv_postmessageselecttype);
		// The adapter is given the checked array itself. The click handler below changes it in
		// place, and unitUpdate passes it again through setChecked.
		typeAdapter = new UnitSelectTypeAdapter(FishMedicineActivity.this, lengthUnitChecked);
		listView_type.setAdapter(typeAdapter);
		listView_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// 根据位置切换长度单位
				if (position == 1) {
					lengthUnitChecked[0] = false;
					lengthUnitChecked[1] = true;
				} else if (position == 0) {
					lengthUnitChecked[0] = true;
					lengthUnitChecked[1] = false;
				}
				// The popup is closed first, then unitUpdate refreshes the labels and the adapter.
				popWindow_unit.dismiss();
				unitUpdate();
			}

		});

		/** 鱼药剂量单位选择 */

		popView_unitOfMedicineSelect = LayoutInflater.from(this).inflate(com.dordeno.yulin.android.R.layout.medicine_unit_select_layout, null);
		ListView lv_unitOfMedicine = (ListView) popView_unitOfMedicineSelect.findViewById(com.dordeno.yulin.android.R.id.lv_medicineUnit);
		final View headerView = LayoutInflater.from(this).inflate(com.dordeno.yulin.android.R.layout.medicine_unit_header, null);
		// Consuming every touch makes the header unclickable, but it still takes list position 0.
		headerView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return true;
			}
		});
		lv_unitOfMedicine.addHeaderView(headerView);
		// Unlike the length adapter, this one is given its two labels. Their order must match the
		// flag indices.
		medicineUnitAdapter = new UnitSelectTypeAdapter(FishMedicineActivity.this, new String[] { "ml(毫升)", "g(克)" },
				medicineUnitChecked);
		lv_unitOfMedicine.setAdapter(medicineUnitAdapter);
		lv_unitOfMedicine.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				// 位置0是列表头
				if (position == 2) {
					medicineUnitChecked[0] = false;
					medicineUnitChecked[1] = true;
				} else if (position == 1) {
					medicineUnitChecked[0] = true;
					medicineUnitChecked[1] = false;
				}
				popWindow_unitOfMedicine.dismiss();
				unitOfMedicineUpdate();
			}
		});
		initPopWindow();
	}

	/**
	 * 更新单位
	 * */
	private void unitUpdate() {
		// Only lengthUnitChecked[0] is tested, so any array whose first entry is false is shown as
		// metres.
		if (lengthUnitChecked[0]) {
			unit1 = 0;
			tv_unit.setText("cm(厘米)");
			et_length.setHint("cm(厘米)");
			et_width.setHint("cm(厘米)");
			et_height.setHint("cm(厘米)");
		} else {
			unit1 = 1;
			tv_unit.setText("m(米)");
			et_length.setHint("m(米)");
			et_width.setHint("m(米)");
			et_height.setHint("m(米)");
		}
		// Passing the array again matters after onActivityResult, which replaces the field with a
		// new array the adapter has not seen.
		typeAdapter.setChecked(lengthUnitChecked);
	}

	/**
	 * 更新鱼药单位
	 */
	private void unitOfMedicineUpdate() {
		// Only the first flag is tested; a false first entry means grams.
		if (medicineUnitChecked[0]) {
			unit2 = 0;
			tv_unitOfMedicine.setText("ml(毫升)");
			et_standardMedicine.setHint("ml(毫升)");
		} else {
			unit2 = 1;
			tv_unitOfMedicine.setText("g(克)");
			et_standardMedicine.setHint("g(克)");
		}
		medicineUnitAdapter.setChecked(medicineUnitChecked);
	}

	private void initPopWindow() {
		// Both popups are focusable and close on an outside touch. A background drawable is set on
		// each, which PopupWindow needs for outside-touch dismissal on older platform versions.
		popWindow_unit = new PopupWindow(popView_unitSelect, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popWindow_unit.setBackgroundDrawable(new BitmapDrawable());
		popWindow_unit.setOutsideTouchable(true);
		popWindow_unit.setAnimationStyle(com.dordeno.yulin.android.R.style.PopupAnimation_FromCenter);
		// Touches on the popup's own view that no child consumes close it. Returning false lets
		// the event go on.
		popView_unitSelect.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popWindow_unit != null && popWindow_unit.isShowing()) {
					popWindow_unit.dismiss();
				}
				return false;
			}
		});

		// This popup fills the screen height, unlike the length popup's WRAP_CONTENT, so a tap on
		// the empty area below the list reaches the root view and closes it.
		popWindow_unitOfMedicine = new PopupWindow(popView_unitOfMedicineSelect, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		popWindow_unitOfMedicine.setBackgroundDrawable(new BitmapDrawable());
		popWindow_unitOfMedicine.setOutsideTouchable(true);
		popWindow_unitOfMedicine.setAnimationStyle(com.dordeno.yulin.android.R.style.PopupAnimation_FromCenter);
		popView_unitOfMedicineSelect.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popWindow_unitOfMedicine != null && popWindow_unitOfMedicine.isShowing()) {
					popWindow_unitOfMedicine.dismiss();
				}
				return false;
			}
		});
	}

	/**
	 * 历史记录 结果返回
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode is checked. Request code 0 is the only one this screen starts.
		if (resultCode == Activity.RESULT_OK) {
			SerializableMap map = (SerializableMap) data.getExtras().get("map");
			Map<String, String> map1 = map.getMap();
			// The three lengths keep only digits, '-' and '.', which strips any unit text stored
			// with them; for example "60cm" becomes "60". standardWater and standardMedicine are
			// set as stored.
			et_length.setText(
					map1.get("length") == null ? "" : map1.get("length").toString().replaceAll("[^\\d\\-\\.]*", ""));
			et_width.setText(
					map1.get("width") == null ? "" : map1.get("width").toString().replaceAll("[^\\d\\-\\.]*", ""));
			et_height.setText(
					map1.get("height") == null ? "" : map1.get("height").toString().replaceAll("[^\\d\\-\\.]*", ""));
			et_standardWater.setText(map1.get("standardWater") == null ? "" : map1.get("standardWater"));
			et_standardMedicine.setText(map1.get("standardMedicine") == null ? "" : map1.get("standardMedicine"));
			// Any unit1 other than "0" selects metres. The new array reaches the adapter through
			// unitUpdate.
			if (map1.get("unit1").equals("0")) {
				lengthUnitChecked = new boolean[] { true, false };
			} else {
				lengthUnitChecked = new boolean[] { false, true };
			}
			unitUpdate();
			// When unit2 is absent, the current dose unit stays unchanged.
			if (map1.get("unit2") != null) {
				if (map1.get("unit2").equals("0")) {// 0表示ml；
					medicineUnitChecked = new boolean[] { true, false };
				} else {
					medicineUnitChecked = new boolean[] { false, true };
				}
				unitOfMedicineUpdate();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.dordeno.yulin.android.R.id.ll_arrow:// 长度单位选择
			// The popup drops down anchored below the unit label.
			popWindow_unit.showAsDropDown(tv_unit);
			break;
		case com.dordeno.yulin.android.R.id.ll_arrowOfMedicine:// 鱼药剂量单位选择
			popWindow_unitOfMedicine.showAsDropDown(tv_unitOfMedicine);
			break;
		case com.dordeno.yulin.android.R.id.tv_calculate:// 开始计算

			// 获取输入的值
			// 判断输入的值的合法性
			Intent intent = new Intent(this, CalcuResultActivity.class);
			// Emptiness is checked here, and the standard water must not be zero. The text is
			// parsed by UnitSociax.stringParseDouble below.
			if (et_length.getText().toString().trim().length() > 0 && et_width.getText().toString().trim().length() > 0
					&& et_height.getText().toString().trim().length() > 0
					&& et_standardWater.getText().toString().trim().length() > 0
					&& UnitSociax.stringParseDouble(et_standardWater.getText().toString().trim()) != 0
					&& et_standardMedicine.getText().toString().trim().length() > 0) {

				length = UnitSociax.stringParseDouble(et_length.getText().toString().trim());
				width = UnitSociax.stringParseDouble(et_width.getText().toString().trim());
				height = UnitSociax.stringParseDouble(et_height.getText().toString().trim());
				standardWater = UnitSociax.stringParseDouble(et_standardWater.getText().toString().trim());
				standardMedicine = UnitSociax.stringParseDouble(et_standardMedicine.getText().toString().trim());

				// The formula is chosen from the flag array, which always agrees with unit1 once
				// unitUpdate has run.
				if (lengthUnitChecked[0]) {// 长度单位为cm
					// Converts cm³ to litres. For example, 60 × 30 × 40 cm = 72000 cm³ × 0.001 =
					// 72 L. With 5 ml per 100 L, the dose is 5 × 72 / 100 = 3.6 ml.
					double dSum = length * width * height * 0.001;
					if (medicineUnitChecked[0]) {// 0表示ml;
						// "#.0" prints no integer digit below 1: 0.36 becomes ".4", so "0.0" is
						// used there to give "0.4".
						if (standardMedicine * dSum / standardWater < 1) {
							bottom1 = new DecimalFormat("0.0")
									.format(standardMedicine * dSum / standardWater) + "ml";
						} else {
							// At 1 or more, "#.0" keeps one decimal: 3.66 prints "3.7" and 15
							// prints "15.0".
							bottom1 = new DecimalFormat("#.0").format(standardMedicine * dSum / standardWater) + "ml";
						}
						// In this branch the summary always labels lengths in cm and the water in
						// 公升, and it names the dose unit to match bottom1.
						String result = "长:" + length + "cm 宽:" + width + "cm 水深:" + height + "cm " + "\n标准水:"
								+ standardWater + "公升 标准药量:" + standardMedicine + "ml ";
						// All four branches set the same extras; only the unit text in bottom1 and
						// result differs. standardWater goes as a String and standardMedicine as
						// the trimmed input text, while length, width and height go as doubles.
						intent.putExtra("sign", 3);
						intent.putExtra("result", result);
						intent.putExtra("bottom1", bottom1);

						intent.putExtra("length", length);
						intent.putExtra("unit1", unit1);
						intent.putExtra("unit2", unit2);
						intent.putExtra("standardWater", String.valueOf(standardWater));
						intent.putExtra("width", width);
						intent.putExtra("height", height);
						intent.putExtra("standardMedicine", et_standardMedicine.getText().toString().trim());
						intent.putExtra("addMedicine", bottom1);

					} else {
						if (standardMedicine * dSum / standardWater < 1) {
							bottom1 = new DecimalFormat("0.0")
									.format(standardMedicine * dSum / standardWater) + "g";
						} else {
							bottom1 = new DecimalFormat("#.0").format(standardMedicine * dSum / standardWater) + "g";
						}
						String result = "长:" + length + "cm 宽:" + width + "cm 水深:" + height + "cm " + "\n标准水:"
								+ standardWater + "公升 标准药量:" + standardMedicine + "g ";
						intent.putExtra("sign", 3);
						intent.putExtra("result", result);
						intent.putExtra("bottom1", bottom1);

						intent.putExtra("length", length);
						intent.putExtra("unit1", unit1);
						intent.putExtra("unit2", unit2);
						intent.putExtra("standardWater", String.valueOf(standardWater));
						intent.putExtra("width", width);
						intent.putExtra("height", height);
						intent.putExtra("standardMedicine", et_standardMedicine.getText().toString().trim());
						intent.putExtra("addMedicine", bottom1);
					}

				} else {// m
					// Converts m³ to litres. For example, 1 × 0.5 × 0.6 m = 0.3 m³ × 1000 = 300 L.
					// At 5 g per 100 L, the dose is 5 × 300 / 100 = 15 g, printed "15.0g".
					double dSum = length * width * height * 1000;
					if (medicineUnitChecked[0]) {// 0表示ml;
						if ((standardMedicine * dSum / standardWater) < 1) {
							bottom1 = new DecimalFormat("0.0")
									.format(standardMedicine * dSum / standardWater) + "ml";
						} else {
							bottom1 = new DecimalFormat("#.0").format(standardMedicine * dSum / standardWater) + "ml";
						}
						String result = "长:" + length + "m 宽:" + width + "m 水深:" + height + "m " + "\n标准水:"
								+ standardWater + "公升 标准药量:" + standardMedicine + "ml ";
						intent.putExtra("sign", 3);
						intent.putExtra("result", result);
						intent.putExtra("bottom1", bottom1);

						intent.putExtra("length", length);
						intent.putExtra("unit1", unit1);
						intent.putExtra("unit2", unit2);
						intent.putExtra("standardWater", String.valueOf(standardWater));
						intent.putExtra("width", width);
						intent.putExtra("height", height);
						intent.putExtra("standardMedicine", et_standardMedicine.getText().toString().trim());
						intent.putExtra("addMedicine", bottom1);
					} else {
						if ((standardMedicine * dSum / standardWater) < 1) {
							bottom1 = new DecimalFormat("0.0")
									.format(standardMedicine * dSum / standardWater) + "g";
						} else {
							bottom1 = new DecimalFormat("#.0").format(standardMedicine * dSum / standardWater) + "g";
						}
						String result = "长:" + length + "m 宽:" + width + "m 水深:" + height + "m " + "\n标准水:"
								+ standardWater + "公升 标准药量:" + standardMedicine + "g ";
						intent.putExtra("sign", 3);
						intent.putExtra("result", result);
						intent.putExtra("bottom1", bottom1);

						intent.putExtra("length", length);
						intent.putExtra("unit1", unit1);
						intent.putExtra("unit2", unit2);
						intent.putExtra("standardWater", String.valueOf(standardWater));
						intent.putExtra("width", width);
						intent.putExtra("height", height);
						intent.putExtra("standardMedicine", et_standardMedicine.getText().toString().trim());
						intent.putExtra("addMedicine", bottom1);
					}
				}
				// The soft keyboard is hidden before the result screen opens.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(tv_calculate.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				startActivity(intent);
			} else {
				// Shown when any field is blank or the standard water parses to zero. In that case
				// no activity is started.
				Toast.makeText(this, "请把信息填写完整！否则无法计算！", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	@Override
	protected int getLayoutId() {
		return com.dordeno.yulin.android.R.layout.fishmedicine_layout;
	}

	@Override
	public String getTitleCenter() {
		return "鱼药";
	}

}
