/*
 * Computes the water volume of a rectangular tank from length, width and water depth entered in
 * centimetres or metres. It then opens a result screen showing the volume in litres and the same
 * figure relabelled as kilograms. A popup list switches the unit: its item clicks set the shared
 * unitSelection flags, and unitUpdate refreshes unit1, the unit label, the input hints and the
 * adapter's checks. The title bar's right button opens a history screen for a result, and the map
 * it returns restores the unit and the three inputs. onCreate calls initview, which builds the
 * views and popup that onClick and unitUpdate use.
 */
package com.dordeno.yulin.t4.android.calctools;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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
 * 鱼缸容量计算
 */
public class FishBowlWaterActivity extends ThinksnsAbscractActivity implements View.OnClickListener{
	
	private TextView tv_unit;
	private CleanableEditText et_length,et_width,et_height;
	private TextView tv_calculate;
	private View popView_unitSelect;
	private PopupWindow popWindow_unit;
	/**
	 * Two flags: index 0 is centimetres and index 1 is metres. Each item click or history restore
	 * leaves exactly one set. onActivityResult replaces the array, so unitUpdate passes the
	 * current one back to the adapter through setChecked.
	 */
	private boolean[] unitSelection;
	private UnitSelectTypeAdapter typeAdapter;
	/**
	 * 0 for centimetres, 1 for metres; it is written only in unitUpdate and is sent with the
	 * result intent. It starts at 0, matching the default centimetre selection.
	 */
	private int unit1;
	private double length;
	private double width;
	private double height;
	/**
	 * Litre figure with an "L" suffix, rebuilt on every successful calculation.
	 */
	private String waterVolume;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initview();
	}

	@Override
	protected CustomTitle setCustomTitle() {
		// The right-hand title text labels the button that getRightListener wires to the history
		// screen.
		return new LeftAndRightTitle(this,R.drawable.img_back,"历史计算");
	}

	@Override
	public View.OnClickListener getRightListener() {
		// The history screen is started for a result with request code 0. onActivityResult reads
		// any RESULT_OK reply without checking that code.
		return new PermissionOnClickListener(this) {
			@Override
			public void onGrantedClick(View v) {
				Intent intent = new Intent(FishBowlWaterActivity.this, CalculateHistoryActivity.class);
				intent.putExtra("activityNum", 1);
				FishBowlWaterActivity.this.startActivityForResult(intent, 0);

			}
		};
	}

	private void initview(){
		// Centimetres are selected by default; this array must exist before initPopWindowView,
		// because the adapter is constructed from it.
		unitSelection = new boolean[]{true, false}; 
		tv_unit = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_unit);
		et_length = (CleanableEditText) findViewById(com.dordeno.yulin.android.R.id.et_length);
		et_width = (CleanableEditText) findViewById(com.dordeno.yulin.android.R.id.et_width);
		et_height = (CleanableEditText) findViewById(com.dordeno.yulin.android.R.id.et_height);
		findViewById(com.dordeno.yulin.android.R.id.ll_arrow).setOnClickListener(this);
		tv_calculate = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_calculate);
		tv_calculate.setOnClickListener(this);
		
		initPopWindowView();

	}
	
	private void  initPopWindowView() {
		this.popView_unitSelect = LayoutInflater.from(this).inflate(com.dordeno.yulin.android.R.layout.unit_type_select_layout, null);
		ListView unittype_listview = (ListView)this.popView_unitSelect.findViewById(com.dordeno.yulin.android.R.id.listview_lv_postmessageselecttype);
		typeAdapter = new UnitSelectTypeAdapter(this, unitSelection);
		unittype_listview.setAdapter(typeAdapter);
		unittype_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions other than 0 and 1 leave the flags unchanged, but the popup still
				// closes and unitUpdate still runs.
				if(position==1){
					unitSelection[0] = false;
					unitSelection[1] = true;
				}else if(position==0){
					unitSelection[0] = true;
					unitSelection[1] = false;
				}
				// popWindow_unit is assigned by initPopWindow right after this listener is
				// registered, so it exists before any item can be clicked.
				popWindow_unit.dismiss();
				unitUpdate();
			}
		});
		this.initPopWindow();
	}
	
	private void unitUpdate(){
		if(unitSelection[0] == true){
			unit1 = 0;
			tv_unit.setText("cm(厘米)");
			et_length.setHint("cm(厘米)");
			et_width.setHint("cm(厘米)");
			et_height.setHint("cm(厘米)");
		}else{
			unit1 = 1;
			tv_unit.setText("m(米)");
			et_length.setHint("m(米)");
			et_width.setHint("m(米)");
			et_height.setHint("m(米)");
		}
		typeAdapter.setChecked(unitSelection);
	}
	private void initPopWindow() {
		this.popWindow_unit = new PopupWindow(this.popView_unitSelect, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		// Setting a background together with setOutsideTouchable lets a touch outside the popup
		// close it.
		popWindow_unit.setBackgroundDrawable(new BitmapDrawable());
		popWindow_unit.setOutsideTouchable(true);
		this.popWindow_unit.setAnimationStyle(com.dordeno.yulin.android.R.style.PopupAnimation_FromCenter);
		// A touch reaching the popup's root view closes the popup. Returning false leaves the
		// event unconsumed.
		popView_unitSelect.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popWindow_unit != null && popWindow_unit.isShowing()) {
					popWindow_unit.dismiss();
				}
				return false;
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The reply is expected to carry a SerializableMap under "map" with a "unit1" entry. "0"
		// selects centimetres and any other value selects metres.
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			SerializableMap serializableMap = (SerializableMap) bundle.get("map");
			Map<String, String> map = serializableMap.getMap();
			if (map.get("unit1").equals("0")) {
				unitSelection = new boolean[]{true, false};
			} else {
				unitSelection = new boolean[]{false, true};
			}
			unitUpdate();
			// The regex removes every character except digits, minus signs and dots, so "60.0cm"
			// becomes "60.0" before it fills the field.
			String length = map.get("length") == null ? "" : map.get("length").toString().replaceAll("[^\\d\\-\\.]*", "");
			String width = map.get("width") == null ? "" : map.get("width").toString().replaceAll("[^\\d\\-\\.]*", "");
			String height = map.get("height") == null ? "" : map.get("height").toString().replaceAll("[^\\d\\-\\.]*", "");
			et_length.setText(length);
			et_width.setText(width);
			et_height.setText(height);
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == com.dordeno.yulin.android.R.id.ll_arrow) {
			popWindow_unit.showAsDropDown(tv_unit);
		} else if (id == com.dordeno.yulin.android.R.id.tv_calculate) {
			Intent intent = new Intent(FishBowlWaterActivity.this, CalcuResultActivity.class);
			// All three fields must be non-blank after trimming; otherwise only the toast is shown
			// and no screen opens.
			if (et_length.getText().toString().trim().length() > 0 && et_width.getText().toString().trim().length() > 0 && et_height.getText().toString().trim().length() > 0) {
				//取参数
				length = UnitSociax.stringParseDouble(et_length.getText().toString().trim());
				width = UnitSociax.stringParseDouble(et_width.getText().toString().trim());
				height = UnitSociax.stringParseDouble(et_height.getText().toString().trim());
				if (unitSelection[0]== true) {
					// Centimetre input gives cubic centimetres, so multiplying by 0.001 gives
					// litres, e.g. 60×30×40 = 72000 cm³ → "72.0L". The "#.0" pattern prints no
					// leading zero, so 0.5 would become ".5"; values below 1 use "0.0" instead, giving "0.5L".
					if ((length*width*height*0.001)<1) {
						waterVolume = new DecimalFormat("0.0").format(length*width*height*0.001) + "L";
					}else {
						waterVolume = new DecimalFormat("#.0").format(length*width*height*0.001) + "L";
					}
					String result = "长:"+length+"cm 宽:"+width+"cm 水深:"+height+"cm ";
					// The weight reuses the litre figure with the unit swapped, counting one litre
					// as one kilogram, so "72.0L" becomes "72.0kg".
					String bottom2 = waterVolume.replace("L", "kg");
					
					// The same strings go out twice (bottom1/waterVolume and bottom2/waterWeight),
					// alongside the raw doubles and unit1.
					intent.putExtra("sign", 1);
					intent.putExtra("result", result);
					intent.putExtra("bottom1", waterVolume);
					intent.putExtra("bottom2", bottom2);
					intent.putExtra("length", length);
					intent.putExtra("unit1", unit1);
					intent.putExtra("width", width);
					intent.putExtra("height", height);
					intent.putExtra("waterVolume", waterVolume);
					intent.putExtra("waterWeight", bottom2);
				}else {
					// Metre input gives cubic metres, so multiplying by 1000 gives litres, e.g.
					// 0.6×0.3×0.4 = 0.072 m³ → "72.0L". Values below 1 get the same "0.0" pattern as
					// the centimetre branch.
					if ((length*width*height*(1000))<1) {
						waterVolume = new DecimalFormat("0.0").format(length*width*height*(1000)) + "L";
					}else {
						waterVolume = new DecimalFormat("#.0").format(length*width*height*(1000)) + "L";
					}
					// The doubles are concatenated with Java's default formatting, so an input of
					// 60 appears as "60.0".
					String result = "长:"+length+"m 宽:"+width+"m 水深:"+height+"m ";
					String bottom2 = waterVolume.replace("L", "kg");
					
					intent.putExtra("sign", 1);
					intent.putExtra("result", result);
					intent.putExtra("bottom1", waterVolume);
					intent.putExtra("bottom2", bottom2);
					intent.putExtra("length", length);
					intent.putExtra("unit1", unit1);
					intent.putExtra("width", width);
					intent.putExtra("height", height);
					intent.putExtra("waterVolume", waterVolume);
					intent.putExtra("waterWeight", bottom2);
				}
				//隐藏键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			    // The keyboard is hidden before the result screen opens.
			    imm.hideSoftInputFromWindow(tv_calculate.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
			    startActivity(intent);
			}else{
				Toast.makeText(this, "请把信息填写完整！否则无法计算！", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected int getLayoutId() {
		// Layout supplying every view ID that initview and onClick look up.
		return com.dordeno.yulin.android.R.layout.fishbowlwater_layout;
	}

	@Override
	public String getTitleCenter() {
		return "鱼缸水体";
	}
}
