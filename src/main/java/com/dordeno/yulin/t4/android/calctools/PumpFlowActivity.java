/*
 * Collects tank length, width and depth in centimetres or metres, plus the largest fish length and
 * the fish count, and derives a suggested flow in L/H for CalcuResultActivity. The flow is ten
 * times the tank volume in litres, scaled by 0.75, 1 or 1.25 depending on how the
 * length-times-count product compares with that volume. The unit choice lives in unitSelected,
 * shared by the popup list handler, unitUpdate, the adapter and onClick, and unitUpdate must
 * follow every change. The history screen, opened from the title's right button, returns a map
 * that onActivityResult uses to restore the unit and all five fields.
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

public class PumpFlowActivity extends ThinksnsAbscractActivity implements View.OnClickListener {

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(this, R.drawable.img_back, "历史计算");
    }

    @Override
    public View.OnClickListener getRightListener() {
        // Opens the history list with activityNum 4 and request code 0; its RESULT_OK reply is
        // handled by onActivityResult, which ignores the request code.
        return new PermissionOnClickListener(this) {
            @Override
            public void onGrantedClick(View v) {
                Intent intent = new Intent(PumpFlowActivity.this, CalculateHistoryActivity.class);
                intent.putExtra("activityNum", 4);
                startActivityForResult(intent, 0);
            }
        };
    }

    private CleanableEditText et_length, et_width, et_height, et_maxFishLength, et_fishNum;
    /**
     * Parsed inputs, overwritten on each calculate tap; fishNum is a double, so a fractional count
     * passes through unchanged.
     */
    private double length, width, height, fishNum, maxFishLength;
    /**
     * Suggested flow text ending in "L/H", e.g. "720.0L/H", sent as both "bottom1" and
     * "advisePumpFlow".
     */
    private String bottom1;
    private TextView tv_unit, tv_calculate;
    private PopupWindow popWindow_unit;
    private View popView_unitSelect;
    /**
     * Index 0 true means centimetres, index 1 true means metres. The array is handed to the
     * adapter at construction and again via setChecked, because onActivityResult replaces it with
     * a new array.
     */
    private boolean[] unitSelected;
    private UnitSelectTypeAdapter typeAdapter;
    /**
     * 0 for centimetres, 1 for metres; the int default of 0 matches the starting selection, since
     * initview never calls unitUpdate.
     */
    private int unit1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initview();
    }

    @Override
    protected int getLayoutId() {
        return com.dordeno.yulin.android.R.layout.pumpflow_layout;
    }

    @Override
    public String getTitleCenter() {
        return "水泵流量";
    }

    private void initview() {
        // Must be set before initPopWindowView hands it to the adapter.
        unitSelected = new boolean[]{true, false};

        tv_unit = this.findViewById(com.dordeno.yulin.android.R.id.tv_unit);

        et_length = this.findViewById(com.dordeno.yulin.android.R.id.et_length);
        et_width = this.findViewById(com.dordeno.yulin.android.R.id.et_width);
        et_height = this.findViewById(com.dordeno.yulin.android.R.id.et_height);
        et_maxFishLength = this.findViewById(com.dordeno.yulin.android.R.id.et_maxFishLength);
        et_fishNum = this.findViewById(com.dordeno.yulin.android.R.id.et_fishNum);

        this.findViewById(com.dordeno.yulin.android.R.id.ll_arrow).setOnClickListener(this);
        tv_calculate = this.findViewById(com.dordeno.yulin.android.R.id.tv_calculate);
        tv_calculate.setOnClickListener(this);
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
                // Positions 0 and 1 map to centimetres and metres; any other position changes
                // nothing, yet the popup still closes and unitUpdate still runs.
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
     * Only the three tank fields get unit hints; the fish length and count fields are never
     * relabelled, and switching units converts no entered text.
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
        popWindow_unit = new PopupWindow(popView_unitSelect, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The empty background plus setOutsideTouchable makes a touch outside the popup dismiss
        // it.
        popWindow_unit.setBackgroundDrawable(new BitmapDrawable());
        popWindow_unit.setOutsideTouchable(true);
        popWindow_unit.setAnimationStyle(com.dordeno.yulin.android.R.style.PopupAnimation_FromCenter);

        popView_unitSelect.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch reaching the popup's root view closes it; returning false lets the event
                // continue to other handlers.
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
        // The "map" extra must be a SerializableMap holding "unit1"; any value other than "0"
        // selects metres.
        if (resultCode == RESULT_OK) {
            SerializableMap map_text = (SerializableMap) data.getExtras().get("map");
            Map<String, String> map = map_text.getMap();

            if (map.get("unit1").equals("0")) {
                unitSelected = new boolean[]{true, false};
            } else {
                unitSelected = new boolean[]{false, true};
            }
            unitUpdate();

            // Tank dimensions lose every character that is not a digit, minus sign or dot, so
            // "60.0cm" becomes "60.0"; the fish values stored under "maxLength" and "fishNum" are
            // copied unfiltered.
            et_length.setText(map.get("length") == null ? "" : map.get("length").toString()
                    .replaceAll("[^\\d\\-\\.]*", ""));
            et_width.setText(map.get("width") == null ? "" : map.get("width").toString()
                    .replaceAll("[^\\d\\-\\.]*", ""));
            et_height.setText(map.get("height") == null ? "" : map.get("height").toString()
                    .replaceAll("[^\\d\\-\\.]*", ""));
            et_maxFishLength.setText(map.get("maxLength") == null ? "" : map.get("maxLength"));
            et_fishNum.setText(map.get("fishNum") == null ? "" : map.get("fishNum"));
        }
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == com.dordeno.yulin.android.R.id.ll_arrow) {
            // Drops the unit list down below the unit label.
            popWindow_unit.showAsDropDown(tv_unit);
        } else if (id == com.dordeno.yulin.android.R.id.tv_calculate) {//计算水泵流量
            Intent intent = new Intent(PumpFlowActivity.this, CalcuResultActivity.class);
            // All five fields must hold non-blank text; otherwise only a toast appears and nothing
            // is started.
            if (et_length.getText().toString().trim().length() <= 0
                    || et_width.getText().toString().trim().length() <= 0
                    || et_height.getText().toString().trim().length() <= 0
                    || et_maxFishLength.getText().toString().trim().length() <= 0
                    || et_fishNum.getText().toString().trim().length() <= 0) {

                Toast.makeText(this, "请把信息填写完整！否则无法计算！", Toast.LENGTH_SHORT).show();
                return;
            } else {
                length = UnitSociax.stringParseDouble(et_length.getText().toString().trim());
                width = UnitSociax.stringParseDouble(et_width.getText().toString().trim());
                height = UnitSociax.stringParseDouble(et_height.getText().toString().trim());
                maxFishLength = UnitSociax.stringParseDouble(et_maxFishLength
                        .getText().toString().trim());
                fishNum = UnitSociax.stringParseDouble(et_fishNum.getText().toString().trim());

                if (unitSelected[0]) {//是以厘米为主单位的单选框
                    // With litres V = length×width×height×0.001, the product of largest fish
                    // length and count is tested against the open band (0.85V, 1.15V). For
                    // 60×30×40 cm, V = 72 and the band is (61.2, 82.8); 10 cm × 7 fish = 70 falls
                    // inside, so the flow is 72×10 = 720, shown as "720.0L/H".
                    if ((maxFishLength * fishNum > length * width * height * 0.001 * 0.85)
                            && (maxFishLength * fishNum < length * width * height * 0.001
                            * 1.15)) {

                        Double bottom1D = length * width * height * 0.001 * 10;
                        if (bottom1D < 1) {
                            // "#.0" drops the leading zero (0.5 → ".5"), so "0.0" is used below
                            // 1.
                            bottom1 = new DecimalFormat("0.0").format(length * width * height * 0.001 * 10) + "L/H";
                        } else {
                            bottom1 = new DecimalFormat("#.0").format(length * width * height * 0.001 * 10) + "L/H";
                        }

                    } else if (maxFishLength * fishNum < length * width * height * 0.001
                            * 0.85) {
                        // Below the band the flow drops to 75%: 10 cm × 5 fish = 50 < 61.2 gives
                        // 72×10×0.75 = 540, shown as "540.0L/H".
                        Double bottom1D = length * width * height * 0.001 * 10 * 0.75;
                        if (bottom1D < 1) {
                            bottom1 = new DecimalFormat("0.0").format(length * width * height * 0.001 * 10 * 0.75) + "L/H";
                        } else {
                            bottom1 = new DecimalFormat("#.0").format(length * width * height * 0.001 * 10 * 0.75) + "L/H";
                        }

                    } else {
                        // Reached when the product is at or above 1.15V, or exactly 0.85V, since
                        // both earlier tests are strict; 10 cm × 10 fish = 100 gives 72×10×1.25 =
                        // "900.0L/H".
                        Double bottom1D = length * width * height * 0.001 * 10 * 1.25;
                        if (bottom1D < 1) {
                            bottom1 = new DecimalFormat("0.0").format(length * width * height * 0.001 * 10 * 1.25) + "L/H";
                        } else {
                            bottom1 = new DecimalFormat("#.0").format(length * width * height * 0.001 * 10 * 1.25) + "L/H";
                        }

                    }
                    // Built from the parsed doubles, so each value shows with a decimal, e.g.
                    // "60.0cm".
                    String result = "长:" + length + "cm" + " 宽:"
                            + width + "cm" + " 水深:" + height + "cm" + " " +
                            "\n最大体长:" + maxFishLength + "cm" + " 鱼只数量:"
                            + fishNum + "条" + " ";

                    intent.putExtra("sign", 4);
                    intent.putExtra("result", result);
                    intent.putExtra("bottom1", bottom1);

                    intent.putExtra("length", length);
                    intent.putExtra("width", width);
                    intent.putExtra("height", height);
                    intent.putExtra("unit1", unit1);
                    // The fish values go out as their entered text, not the parsed doubles, and
                    // only the length is trimmed.
                    intent.putExtra("maxFishLength", et_maxFishLength.getText().toString().trim());
                    intent.putExtra("fishNum", et_fishNum.getText().toString());
                    intent.putExtra("advisePumpFlow", bottom1);
                } else {
                    /**
                     * 以m为单位
                     */
                    if (maxFishLength * fishNum > length * width * height * 1000 * 0.85
                            && maxFishLength * fishNum < length * width * height * 1000
                            * 1.15) {
                        // Cubic metres times 1000 give litres, so 0.6×0.3×0.4 m yields the same V
                        // = 72 and the same flows as the centimetre example. The fish product is
                        // not converted and is compared with V exactly as typed.
                        Double bottom1D = length * width * height * 1000 * 10;
                        if (bottom1D < 1) {
                            bottom1 = new DecimalFormat("0.0").format(length * width * height * 1000 * 10) + "L/H";
                        } else {
                            bottom1 = new DecimalFormat("#.0").format(length * width * height * 1000 * 10) + "L/H";
                        }

                    } else if (maxFishLength * fishNum < length * width * height * 1000
                            * 0.85) {
                        Double bottom1D = length * width * height * 1000 * 10 * 0.75;
                        if (bottom1D < 1) {
                            bottom1 = new DecimalFormat("0.0").format(length * width * height * 1000 * 10 * 0.75) + "L/H";
                        } else {
                            bottom1 = new DecimalFormat("#.0").format(length * width * height * 1000 * 10 * 0.75) + "L/H";
                        }

                    } else {
                        Double bottom1D = length * width * height * 1000 * 10 * 1.25;
                        if (bottom1D < 1) {
                            bottom1 = new DecimalFormat("0.0").format(length * width * height * 1000 * 10 * 1.25) + "L/H";
                        } else {
                            bottom1 = new DecimalFormat("#.0").format(length * width * height * 1000 * 10 * 1.25) + "L/H";
                        }
                    }
                    // In this branch the summary labels the tank sizes in metres but the fish
                    // length still in centimetres.
                    String result = "长:" + length + "m" + " 宽:"
                            + width + "m" + " 水深:" + height + "m" + " " +
                            "\n最大体长:" + maxFishLength + "cm" + " 鱼只数量:"
                            + fishNum + "条" + " ";
                    intent.putExtra("sign", 4);
                    intent.putExtra("result", result);
                    intent.putExtra("bottom1", bottom1);

                    intent.putExtra("length", length);
                    intent.putExtra("width", width);
                    intent.putExtra("height", height);
                    intent.putExtra("unit1", unit1);
                    intent.putExtra("maxFishLength", et_maxFishLength.getText().toString().trim());
                    intent.putExtra("fishNum", et_fishNum.getText().toString());
                    intent.putExtra("advisePumpFlow", bottom1);

                }

                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).
                        hideSoftInputFromWindow(tv_calculate.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // The keyboard is hidden just before this; startActivity is used, so no result
                // returns here from the result screen.
                startActivity(intent);

            }
        }
    }


}
