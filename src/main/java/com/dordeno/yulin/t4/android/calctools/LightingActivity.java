/*
 * Collects a tank's length, width and depth in either centimetres or metres, turns them into a
 * wattage string and hands it with the inputs to CalcuResultActivity. The unit choice lives in
 * unitSelected, which the popup list's click handler, unitUpdate, the adapter and onClick all read
 * or write. unitUpdate must run after every change so that the label, hints, unit1 and adapter
 * checks agree. The history screen, opened from the title's right button, returns a map that
 * onActivityResult uses to restore the unit and refill the three fields.
 */
package com.dordeno.yulin.t4.android.calctools;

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

public class LightingActivity extends ThinksnsAbscractActivity implements View.OnClickListener {

    private CleanableEditText et_length, et_width, et_height;
    /**
     * Parsed inputs, overwritten on each successful calculate tap and read only there.
     */
    private double length, width, height;
    /**
     * Formatted result with a "W" suffix, e.g. "7.2W", rebuilt on each calculate and sent under
     * both "bottom1" and "lightingPower".
     */
    private String lightingPower;
    private TextView tv_unit, tv_calculate;
    private PopupWindow popWindow_unit;
    private View popView_unitSelect;
    /**
     * Two-slot selection where index 0 means centimetres and index 1 means metres; exactly one is
     * true after any handler here runs. The adapter gets the array at construction and again
     * through setChecked, because onActivityResult swaps in a new array rather than changing this
     * one.
     */
    private boolean[] unitSelected;
    private UnitSelectTypeAdapter typeAdapter;
    /**
     * Unit code sent to the result screen: 0 for centimetres, 1 for metres. Its int default of 0
     * matches the starting centimetre selection, since initview never calls unitUpdate.
     */
    private int unit1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initview();
    }

    @Override
    protected int getLayoutId() {

        return com.dordeno.yulin.android.R.layout.fishbowlwater_layout;
    }

    @Override
    public String getTitleCenter() {
        return "灯具选择";
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(this, R.drawable.img_back, "历史计算");
    }

    @Override
    public View.OnClickListener getRightListener() {
        // Opens the history list tagged with activityNum 5 and request code 0; its RESULT_OK
        // answer lands in onActivityResult, which does not check the request code.
        return new PermissionOnClickListener(this) {
            @Override
            public void onGrantedClick(View v) {
                Intent intent = new Intent(LightingActivity.this, CalculateHistoryActivity.class);
                intent.putExtra("activityNum", 5);
                startActivityForResult(intent, 0);
            }
        };
    }

    private void initview() {
        // Start in centimetres; this must come before initPopWindowView, which hands this array to
        // the adapter.
        unitSelected = new boolean[]{true, false};
        tv_unit = this.findViewById(com.dordeno.yulin.android.R.id.tv_unit);

        et_length = this.findViewById(com.dordeno.yulin.android.R.id.et_length);
        et_width = this.findViewById(com.dordeno.yulin.android.R.id.et_width);
        et_height = this.findViewById(com.dordeno.yulin.android.R.id.et_height);

        this.findViewById(com.dordeno.yulin.android.R.id.ll_arrow).setOnClickListener(this);
        tv_calculate = this.findViewById(com.dordeno.yulin.android.R.id.tv_calculate);
        tv_calculate.setOnClickListener(this);
        // Built after the views above exist, because the popup's handlers call unitUpdate, which
        // writes to tv_unit and the edit fields.
        this.initPopWindowView();
    }

    private void initPopWindowView() {
        popView_unitSelect = LayoutInflater.from(this).inflate(com.dordeno.yulin.android.R.layout.unit_type_select_layout, null);
        ListView lv_unit = popView_unitSelect
                .findViewById(com.dordeno.yulin.android.R.id.listview_lv_postmessageselecttype);
        typeAdapter = new UnitSelectTypeAdapter(this, unitSelected);
        lv_unit.setAdapter(typeAdapter);
        lv_unit.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 selects centimetres and 1 selects metres; any other position leaves
                // the array as is, though the popup still closes and unitUpdate still runs.
                if (position == 1) {
                    unitSelected[0] = false;
                    unitSelected[1] = true;
                } else if (position == 0) {
                    unitSelected[0] = true;
                    unitSelected[1] = false;
                }

                popWindow_unit.dismiss();
                unitUpdate();

            }
        });
        this.initPopWindow();

    }


    /**
     * Pushes the current selection to unit1, the unit label, the hints of all three fields and the
     * adapter's checks. Entered text is not converted, so a value typed as 60 in centimetres reads
     * as 60 metres after switching.
     */
    private void unitUpdate() {
        if (unitSelected[0]) {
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
        typeAdapter.setChecked(unitSelected);
    }


    private void initPopWindow() {
        // Full width, content height, and focusable so the popup takes touch and key focus while
        // it is open.
        popWindow_unit = new PopupWindow(popView_unitSelect, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The empty background together with setOutsideTouchable lets a touch outside the popup
        // dismiss it.
        popWindow_unit.setBackgroundDrawable(new BitmapDrawable());
        popWindow_unit.setOutsideTouchable(true);
        popWindow_unit.setAnimationStyle(com.dordeno.yulin.android.R.style.PopupAnimation_FromCenter);

        popView_unitSelect.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch that reaches the popup's root view closes it; returning false leaves
                // the event for other handlers.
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
        // Only a RESULT_OK reply is read; the "map" extra must be a SerializableMap with a "unit1"
        // entry, and any value other than "0" selects metres.
        if (resultCode == RESULT_OK) {
            SerializableMap map_text = (SerializableMap) data.getExtras().get("map");
            Map<String, String> map = map_text.getMap();

            if (map.get("unit1").equals("0")) {
                unitSelected = new boolean[]{true, false};
            } else {
                unitSelected = new boolean[]{false, true};
            }
            // Runs before the fields are filled so the hints already match the restored unit.
            unitUpdate();

            // The pattern deletes every character that is not a digit, minus sign or dot, so a
            // stored "60.0cm" becomes "60.0"; a missing key yields an empty field.
            et_length.setText(map.get("length") == null ? "" : map.get("length").toString()
                    .replaceAll("[^\\d\\-\\.]*", ""));
            et_width.setText(map.get("width") == null ? "" : map.get("width").toString()
                    .replaceAll("[^\\d\\-\\.]*", ""));
            et_height.setText(map.get("height") == null ? "" : map.get("height").toString()
                    .replaceAll("[^\\d\\-\\.]*", ""));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.dordeno.yulin.android.R.id.ll_arrow) {
            // Drops the unit list down below the unit label.
            popWindow_unit.showAsDropDown(tv_unit);
        } else if (id == com.dordeno.yulin.android.R.id.tv_calculate) {//计算灯具能
            Intent intent = new Intent(LightingActivity.this, CalcuResultActivity.class);

            // A field holding only spaces counts as empty; then only the toast appears and nothing
            // is started.
            if (et_length.getText().toString().trim().length() <= 0
                    || et_width.getText().toString().trim().length() <= 0
                    || et_height.getText().toString().trim().length() <= 0) {
                Toast.makeText(this, "请把信息填写完整！否则无法计算！", Toast.LENGTH_SHORT).show();
                return;
            } else {
                length = UnitSociax.stringParseDouble(et_length.getText().toString().trim());
                width = UnitSociax.stringParseDouble(et_width.getText().toString().trim());
                height = UnitSociax.stringParseDouble(et_height.getText().toString().trim());

                if (unitSelected[0]) {//是以厘米为主单位的单选框
                    // Cubic centimetres times 0.001 give litres, and 0.1 per litre gives the
                    // wattage: 60×30×40 cm = 72000, × 0.001 = 72 L, × 0.1 = 7.2, shown as "7.2W".
                    // One decimal is kept, so any floating-point tail is rounded away.
                    Double lightingPowerD = length * width * height * 0.001 * 0.1;
                    if (lightingPowerD < 1) {
                        // "#.0" drops the leading zero (0.5 → ".5"), so values below 1 use
                        // "0.0" instead.
                        lightingPower = new DecimalFormat("0.0").format(length * width * height * 0.001 * 0.1) + "W";
                    } else {
                        lightingPower = new DecimalFormat("#.0").format(length * width * height * 0.001 * 0.1) + "W";
                    }

                    // Summary text for the result screen, built from the parsed doubles, so an
                    // entry of 60 shows as "60.0".
                    String result = "长:" + length + "cm" + " 宽:" + width + "cm" + " 水深:" + height + "cm" + " ";
                    intent.putExtra("sign", 5);
                    intent.putExtra("result", result);
                    intent.putExtra("bottom1", lightingPower);
                    intent.putExtra("unit1", unit1);

                    intent.putExtra("length", length);
                    intent.putExtra("width", width);
                    intent.putExtra("height", height);
                    intent.putExtra("lightingPower", lightingPower);

                } else {
                    // Cubic metres times 1000 give litres, so 0.6×0.3×0.4 m = 0.072 × 1000 = 72 L
                    // and again 7.2W; both branches give the same wattage for the same tank.
                    Double lightingPowerD = length * width * height * 1000 * 0.1;
                    if (lightingPowerD < 1) {
                        lightingPower = new DecimalFormat("0.0").format(length * width * height * 1000 * 0.1) + "W";
                    } else {
                        lightingPower = new DecimalFormat("#.0").format(length * width * height * 1000 * 0.1) + "W";
                    }
                    String result = "长:" + length + "m" + " 宽:" + width + "m" + " 水深:" + height + "m" + " ";
                    intent.putExtra("sign", 5);
                    intent.putExtra("result", result);
                    intent.putExtra("bottom1", lightingPower);
                    intent.putExtra("unit1", unit1);

                    intent.putExtra("length", length);
                    intent.putExtra("width", width);
                    intent.putExtra("height", height);
                    intent.putExtra("lightingPower", lightingPower);
                }
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).
                        hideSoftInputFromWindow(tv_calculate.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // The keyboard is hidden first; startActivity is used, so no result comes back
                // here from the result screen.
                startActivity(intent);
            }
        }

    }


}
