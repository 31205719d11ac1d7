/*
 * Computes how many kilograms of salt a rectangular body of water needs at a chosen concentration,
 * then hands the figures to CalcuResultActivity. Length, width and depth come from three edit
 * fields in cm or m, and the concentration is in per mille or percent. Two popup lists edit the
 * boolean selection arrays, and unitUpdate and concentrationUpdate turn those arrays into the
 * unit1 and concentrationType codes, labels and hints. onClick reads the arrays when the calculate
 * button is pressed. onActivityResult refills the fields and selections from an entry picked in
 * CalculateHistoryActivity.
 */
package com.dordeno.yulin.t4.android.calctools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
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

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.interfaces.PermissionOnClickListener;
import com.dordeno.yulin.t4.android.widget.CleanableEditText;
import com.dordeno.yulin.t4.unit.UnitSociax;

import java.text.DecimalFormat;
import java.util.Map;

public class SalinityActivity extends ThinksnsAbscractActivity implements View.OnClickListener {
    private TextView tv_unit;
    private TextView tv_concentration;
    private CleanableEditText et_length;
    private CleanableEditText et_width;
    private CleanableEditText et_height;
    private CleanableEditText et_concentration;
    private TextView tv_calculate;

    private View popView_unitSelect;
    private PopupWindow popWindow_unit;
    private UnitSelectTypeAdapter typeAdapter;
    /**
     * Index 0 means cm and index 1 means m, and exactly one flag is true. The adapter holds this
     * same array, so in-place edits show once setChecked notifies it.
     */
    private boolean[] unitSelection;

    private View popView_concentrationSelect;
    private PopupWindow popWindow_concentration;
    /**
     * Same layout as unitSelection, but index 0 is per mille and index 1 is percent.
     */
    private UnitSelectTypeAdapter concentAdapter;
    private boolean[] concentrationUnitSelection;


    private double length;
    private double width;
    private double height;
    private double concentration;
    /**
     * Formatted salt amount with a "kg" suffix, sent under both the "bottom1" and "addSalt"
     * extras.
     */
    private String bottom1;
    /**
     * 0 for cm and 1 for m. It keeps its default 0 until unitUpdate runs, which matches the
     * initial {true, false} selection.
     */
    private int unit1;

    /**
     * 0 for per mille and 1 for percent, set only by concentrationUpdate. Its default 0 matches
     * the initial selection.
     */
    private int concentrationType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initview();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.salinity_layout;
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(this, com.dordeno.tschat.R.drawable.img_back, "历史计算");
    }

    @Override
    public String getTitleCenter() {
        return "盐度";
    }


    @Override
    public View.OnClickListener getRightListener() {
        return new PermissionOnClickListener(this) {
            @Override
            public void onGrantedClick(View v) {
                // The history screen gets activityNum 2, and its pick comes back through
                // onActivityResult under request code 0.
                Intent intent = new Intent(SalinityActivity.this, CalculateHistoryActivity.class);
                intent.putExtra("activityNum", 2);
                SalinityActivity.this.startActivityForResult(intent,0);
            }
        };
    }

    private void initview() {
        // Both selections start on their first entry (cm and per mille). initview never calls the
        // update methods, so the layout's own labels stand until the user picks something.
        unitSelection = new boolean[]{true, false};
        concentrationUnitSelection = new boolean[]{true, false};

        tv_unit = (TextView) findViewById(R.id.tv_unit);
        tv_concentration = (TextView) findViewById(R.id.tv_concentration);
        et_length = (CleanableEditText) findViewById(R.id.et_length);
        et_width = (CleanableEditText) findViewById(R.id.et_width);
        et_height = (CleanableEditText) findViewById(R.id.et_height);
        et_concentration = (CleanableEditText) findViewById(R.id.et_concentration);
        findViewById(R.id.ll_arrow).setOnClickListener(this);
        findViewById(R.id.ll_concentration).setOnClickListener(this);
        tv_calculate = (TextView) findViewById(R.id.tv_calculate);
        tv_calculate.setOnClickListener(this);
        // Must run after the selection arrays exist, because the adapters are built around those
        // arrays.
        initPopWindowView();
    }

    //PopWindowView init
    private void initPopWindowView() {
        popView_unitSelect = LayoutInflater.from(SalinityActivity.this).inflate(R.layout.unit_type_select_layout, null);
        ListView listView = (ListView) popView_unitSelect.findViewById(R.id.listview_lv_postmessageselecttype);
        typeAdapter = new UnitSelectTypeAdapter(SalinityActivity.this, unitSelection);
        listView.setAdapter(typeAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions map straight onto array indexes because this list has no header. Any
                // other position leaves the selection unchanged.
                if(position == 1){
                    unitSelection[0] = false;
                    unitSelection[1] = true;
                }else if(position == 0){
                    unitSelection[0] = true;
                    unitSelection[1] = false;
                }
                // Dismiss first, then refresh the label, hints and adapter from the updated array.
                popWindow_unit.dismiss();
                unitUpdate();
            }
        });

        popView_concentrationSelect = LayoutInflater.from(SalinityActivity.this).inflate(R.layout.concentration_type_select_layout, null);
        ListView listView_concentration = (ListView) popView_concentrationSelect.findViewById(R.id.listview_lv_postmessageselecttype);
        View header = LayoutInflater.from(SalinityActivity.this).inflate(R.layout.medicine_unit_header, null);
        // Returning true consumes every touch on the header, so tapping it neither counts as a
        // list pick nor reaches the popup root's dismiss handler.
        header.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // The header takes list position 0, so the two concentration rows sit at positions 1 and
        // 2.
        listView_concentration.addHeaderView(header);
        concentAdapter = new UnitSelectTypeAdapter(SalinityActivity.this,
                new String[]{"‰(千分)","%(百分)"},
                concentrationUnitSelection);
        listView_concentration.setAdapter(concentAdapter);
        listView_concentration.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the header view
                if(position == 2){
                    concentrationUnitSelection[0] = false;
                    concentrationUnitSelection[1] = true;
                }else if(position == 1){
                    concentrationUnitSelection[0] = true;
                    concentrationUnitSelection[1] = false;
                }
                popWindow_concentration.dismiss();
                concentrationUpdate();
            }
        });
        initPopWindow();
    }

    private void unitUpdate(){
        if(unitSelection[0]){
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
        // Passing the array again triggers notifyDataSetChanged, so the check marks redraw. This
        // matters after onActivityResult has swapped in a new array.
        typeAdapter.setChecked(unitSelection);
    }

    private void concentrationUpdate(){
        if(concentrationUnitSelection[0]){
            concentrationType = 0;
            tv_concentration.setText("‰(千分)");
            et_concentration.setHint("‰(千分)");
        }else{
            concentrationType = 1;
            tv_concentration.setText("%(百分)");
            et_concentration.setHint("%(百分)");
        }
        concentAdapter.setChecked(concentrationUnitSelection);
    }

    private void initPopWindow() {
        // The final true makes the popup focusable, so it takes key events while shown and the
        // back key can close it.
        popWindow_unit = new PopupWindow(popView_unitSelect,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Outside touches dismiss a PopupWindow only when it has a background, so an empty
        // BitmapDrawable is set for that purpose.
        popWindow_unit.setBackgroundDrawable(new BitmapDrawable());
        popWindow_unit.setOutsideTouchable(true);
        popWindow_unit.setAnimationStyle(R.style.PopupAnimation_FromCenter);
        // Touches that reach the root view were not consumed by a list row, so they dismiss the
        // popup. Returning false lets the event carry on.
        popView_unitSelect.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popWindow_unit != null && popWindow_unit.isShowing()) {
                    popWindow_unit.dismiss();
                }
                return false;
            }
        });

        // Unlike the unit popup, this one fills the whole screen in height and is made focusable
        // through setters instead of the constructor.
        popWindow_concentration = new PopupWindow(popView_concentrationSelect);
        popWindow_concentration.setBackgroundDrawable(new BitmapDrawable());
        popWindow_concentration.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popWindow_concentration.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popWindow_concentration.setOutsideTouchable(true);
        popWindow_concentration.setFocusable(true);
        popWindow_concentration.setAnimationStyle(R.style.PopupAnimation_FromCenter);
        popView_concentrationSelect.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popWindow_concentration != null && popWindow_concentration.isShowing()) {
                    popWindow_concentration.dismiss();
                }
                return false;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return carries the "map" extra that is read here.
        if(resultCode == Activity.RESULT_OK){
            Map<String , String> map = ((SerializableMap)data.getExtras().get("map")).getMap();
            // The regex deletes every character except digits, minus signs and dots. Example: a
            // stored "120cm" becomes "120". A missing key gives an empty field.
            et_length.setText(map.get("length") == null ? "" : map.get("length").toString().replaceAll("[^\\d\\-\\.]*",""));
            et_width.setText(map.get("width") == null ? "" : map.get("width").toString().replaceAll("[^\\d\\-\\.]*",""));
            et_height.setText(map.get("height") == null ? "" : map.get("height").toString().replaceAll("[^\\d\\-\\.]*",""));
            if(map.get("unit1").equals("0")){
                // A new array replaces the old one. unitUpdate then passes it to the adapter, and
                // the item click listener reads the field, so both follow the swap.
                unitSelection = new boolean[]{true, false};
            }else{
                unitSelection = new boolean[]{false, true};
            }
            unitUpdate();
            // Entries without a concentrationType keep the current concentration unit.
            if(map.get("concentrationType") != null){
                if(map.get("concentrationType").equals("0")){
                    concentrationUnitSelection = new boolean[]{true, false};
                }else{
                    concentrationUnitSelection = new boolean[]{false, true};
                }
                concentrationUpdate();
            }

            // Unlike the dimensions, the concentration text is used as stored, without stripping.
            et_concentration.setText(map.get("concentration") == null ? "" : map.get("concentration"));
        }
    }



    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_arrow) {
            popWindow_unit.showAsDropDown(tv_unit);
        } else if (id == R.id.ll_concentration) {
            popWindow_concentration.showAsDropDown(tv_concentration);
        } else if (id == R.id.tv_calculate) {
            Intent intent = new Intent(SalinityActivity.this, CalcuResultActivity.class);
            Editable editable1 = et_length.getText();
            Editable editable2 = et_width.getText();
            Editable editable3 = et_height.getText();
            Editable editable4 = et_concentration.getText();
            String length1 = editable1.toString().trim();
            String width1 = editable2.toString().trim();
            String height1 = editable3.toString().trim();
            String concentration1 = editable4.toString().trim();
            // Every field must hold text after trimming, or a toast is shown and nothing is
            // computed.
            if(length1.length() <= 0 || width1.length() <= 0 || height1.length() <=0 || concentration1.length() <= 0) {
                Toast.makeText(SalinityActivity.this, "请把信息填写完整！否则无法计算！", Toast.LENGTH_SHORT).show();
                return;
            }
            length = UnitSociax.stringParseDouble(length1);
            width = UnitSociax.stringParseDouble(width1);
            height = UnitSociax.stringParseDouble(height1);
            concentration = UnitSociax.stringParseDouble(concentration1);

            // The four branches differ only in the volume factor and the concentration factor. cm³
            // × 0.001 and m³ × 1000 both give litres. ‰ × 0.001 and % × 0.01 both give a fraction.
            if(unitSelection[0]){
                //cm
                if(concentrationUnitSelection[0]){
                    //‰
                    if(length * width * height * 0.001 * concentration * 0.001 < 1){
                        // For results under 1, "0.0" keeps the leading zero: 0.5 gives "0.5",
                        // where "#.0" would give ".5".
                        bottom1 = new DecimalFormat("0.0").format(length * width * height * 0.001 * this.concentration * 0.001) + "kg";
                    }else{
                        bottom1 = new DecimalFormat("#.0").format(length * width * height * 0.001 * this.concentration * 0.001) +"kg";
                    }
                    // The summary text uses the Java double form of each value, so an input of 100
                    // shows as "100.0cm".
                    String str = "长:" + length + "cm 宽:" + width + "cm 水深:" + height + "cm ";

                    intent.putExtra("sign",2);
                    intent.putExtra("result",str);
                    intent.putExtra("bottom1",bottom1);
                    intent.putExtra("length",length);
                    intent.putExtra("unit1",unit1);
                    intent.putExtra("concentrationType",concentrationType);
                    intent.putExtra("width",width);
                    intent.putExtra("height",height);
                    intent.putExtra("concentration",this.concentration);
                    intent.putExtra("addSalt",bottom1);
                }else{
                    if(length * width * height * 0.001 * concentration * 0.01 < 1){
                        bottom1 = new DecimalFormat("0.0").format(length * width * height * 0.001 * this.concentration * 0.01) + "kg";
                    }else{
                        bottom1 = new DecimalFormat("#.0").format(length * width * height * 0.001 * this.concentration * 0.01) + "kg";
                    }
                    String str = "长:" + length + "cm 宽:" + width + "cm 水深:" + height + "cm ";

                    intent.putExtra("sign",2);
                    intent.putExtra("result",str);
                    intent.putExtra("bottom1",bottom1);
                    intent.putExtra("length",length);
                    intent.putExtra("unit1",unit1);
                    intent.putExtra("concentrationType",concentrationType);
                    intent.putExtra("width",width);
                    intent.putExtra("height",height);
                    intent.putExtra("concentration",this.concentration);
                    intent.putExtra("addSalt",bottom1);
                }
            }else{
                //m
                if(concentrationUnitSelection[0]){
                    //‰
                    if(length * width * height * 1000 * concentration * 0.001 < 1){
                        bottom1 = new DecimalFormat("0.0").format(length * width * height * 1000 * this.concentration * 0.001) + "kg";
                    }else{
                        bottom1 = new DecimalFormat("#.0").format(length * width * height * 1000 * this.concentration * 0.001) +"kg";
                    }
                    String str = "长:" + length + "m 宽:" + width + "m 水深:" + height + "m ";

                    intent.putExtra("sign",2);
                    intent.putExtra("result",str);
                    intent.putExtra("bottom1",bottom1);
                    intent.putExtra("length",length);
                    intent.putExtra("unit1",unit1);
                    intent.putExtra("concentrationType",concentrationType);
                    intent.putExtra("width",width);
                    intent.putExtra("height",height);
                    intent.putExtra("concentration",this.concentration);
                    intent.putExtra("addSalt",bottom1);
                }else{
                    // Example: 2 × 1 × 0.5 m at 3%: 1000 × 3 × 0.01 = 30, which is shown as
                    // "30.0kg".
                    if(length * width * height * 1000 * concentration * 0.01 < 1){
                        bottom1 = new DecimalFormat("0.0").format(length * width * height * 1000 * this.concentration * 0.01) + "kg";
                    }else{
                        bottom1 = new DecimalFormat("#.0").format(length * width * height * 1000 * this.concentration * 0.01) + "kg";
                    }
                    String str = "长:" + length + "m 宽:" + width + "m 水深:" + height + "m ";

                    intent.putExtra("sign",2);
                    intent.putExtra("result",str);
                    intent.putExtra("bottom1",bottom1);
                    intent.putExtra("length",length);
                    intent.putExtra("unit1",unit1);
                    intent.putExtra("concentrationType",concentrationType);
                    intent.putExtra("width",width);
                    intent.putExtra("height",height);
                    intent.putExtra("concentration",this.concentration);
                    intent.putExtra("addSalt",bottom1);
                }
            }

            // The soft keyboard is hidden before the result screen opens.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow( tv_calculate.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            startActivity(intent);
        }
    }
}
