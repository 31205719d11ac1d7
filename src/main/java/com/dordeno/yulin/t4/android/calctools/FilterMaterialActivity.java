/*
 * Estimates how many pieces of filter media fit in up to ten rectangular tanks. Tank sizes are
 * typed into the rows of FilterMaterialAdapter, which copies them into its static map, while the
 * shape toggles and the diameter and column-height fields sit on this screen. On calculate,
 * onClick reads the static map for each tank, checks it, counts pieces per tank, sums the counts
 * and starts CalcuResultActivity with summary strings and a per-tank list. A history entry
 * returned from CalculateHistoryActivity refills the tank count, the rows and the shape controls
 * through onActivityResult.
 */
package com.dordeno.yulin.t4.android.calctools;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.interfaces.PermissionOnClickListener;
import com.dordeno.yulin.t4.android.widget.CleanableEditText;
import com.dordeno.yulin.t4.android.widget.MyListView;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.utils.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterMaterialActivity extends ThinksnsAbscractActivity implements View.OnClickListener {

    private LinearLayout column_height_layout;
    private View line_height;
    private RelativeLayout rl_column, rl_ball;
    private TextView tv_ballImage, tv_columnImage, tv_columnWords, tv_ballWords, tv_filterStyleTitle;
    private ImageView iv_leftSign, iv_rightSign;
    private CleanableEditText et_column_height, et_diameter;
    private TextView tv_calculate;

    /**
     * Number of tank rows shown. It starts at 2 and the add button keeps it at 10 or below, but a
     * history restore with no length1 key sets it to 0.
     */
    private int tankNum = 2;// 记录槽位个数
    /**
     * Adapter for the tank rows; the activity changes its row count through mNotify and
     * setCallBackArgus.
     */
    private FilterMaterialAdapter fma;

    /**
     * Set by the shape toggles or by a restore, and applied to every tank in a calculation.
     */
    private int FILTERTYPE = 1; // 1:球形，2:圆柱形
    /**
     * Summary lines for the result screen: result1 and result2 describe tanks 1 and 2 only, and
     * result3 gives the media shape and sizes.
     */
    private String result1, result2, result3;

    /**
     * True only after every tank has been counted; an early return or zero tanks leaves it false,
     * which blocks the result screen.
     */
    private boolean calculateFlag = false;

    /**
     * One map of length, width and height per counted tank, sent as DBlist and cleared at the
     * start of each calculation.
     */
    private List<Map<String, String>> DBlist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MyListView lv = (MyListView) findViewById(R.id.filter_tank);
        // The adapter is created with the current tankNum, so the list starts with two rows.
        lv.setAdapter(fma = new FilterMaterialAdapter(this, tankNum));

        Button add_tank_btn = (Button) findViewById(R.id.add_tank_btn);

        rl_ball = (RelativeLayout) findViewById(R.id.rl_ball);
        rl_column = (RelativeLayout) findViewById(R.id.rl_column);
        tv_ballImage = (TextView) findViewById(R.id.tv_ballImage);
        tv_ballWords = (TextView) findViewById(R.id.tv_ballWords);
        iv_leftSign = (ImageView) findViewById(R.id.iv_leftSign);
        tv_columnImage = (TextView) findViewById(R.id.tv_columnImage);
        tv_columnWords = (TextView) findViewById(R.id.tv_columnWords);
        iv_rightSign = (ImageView) findViewById(R.id.iv_rightSign);
        tv_filterStyleTitle = (TextView) findViewById(R.id.tv_filterStyleTitle);

        column_height_layout = (LinearLayout) findViewById(R.id.column_height);
        line_height = findViewById(R.id.line_height);
        et_column_height = (CleanableEditText) findViewById(R.id.et_column_height);
        et_diameter = (CleanableEditText) findViewById(R.id.et_diameter);

        tv_calculate = (TextView) findViewById(R.id.tv_calculate);

        // A single onClick handles the add button, the calculate button and both shape toggles,
        // switching on the view id.
        add_tank_btn.setOnClickListener(this);
        tv_calculate.setOnClickListener(this);

        rl_ball.setOnClickListener(this);
        rl_column.setOnClickListener(this);

    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(this, com.dordeno.tschat.R.drawable.img_back, "历史计算");
    }

    @Override
    public String getTitleCenter() {
        return "滤材数量";
    }

    @Override
    public View.OnClickListener getRightListener() {
        // The history screen is opened from onGrantedClick with activityNum 6 and request code 0;
        // the chosen entry comes back through onActivityResult.
        return new PermissionOnClickListener(this) {
            @Override
            public void onGrantedClick(View v) {
                Intent it = new Intent(FilterMaterialActivity.this, CalculateHistoryActivity.class);
                it.putExtra("activityNum", 6);
                FilterMaterialActivity.this.startActivityForResult(it, 0);
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result is treated as a restored history entry whose extras hold a SerializableMap
        // under "map"; requestCode is not checked.
        if (resultCode == RESULT_OK) {
            SerializableMap serializableMap = (SerializableMap) data.getExtras().get("map");
            Map map = serializableMap.getMap();
            // The row count is rebuilt from the restored map rather than kept from the current
            // screen.
            tankNum = 0;//重置

            int index = 0;
            // Counts the consecutive keys length1, length2 and so on up to length10, stopping at
            // the first missing one. A map with length1 and length3 but no length2 gives 1 tank,
            // and a map with no length1 gives 0.
            while (index < 10) {
                index++;
                if(map.get("length" + index)!=null) {
                    tankNum++;
                }else {
                    break;
                }
            }

            // Hands the restored map to the adapter, which fills each row from it instead of from
            // its static map until a calculation clears callBackMap.
            fma.setCallBackArgus(tankNum,map);

            // Without a diameter, the shape selection and fields stay as they were; the presence
            // of a columnHeight key picks the ball or column layout.
            if (map.get("diameter") != null) {
                if (map.get("columnHeight") == null) {//球形
                    // Same view changes as the rl_ball case in onClick, plus filling the diameter
                    // field; keep both copies in step when changing the look.
                    FILTERTYPE = 1;
                    tv_ballImage.setBackgroundResource(R.drawable.ball_selected);
                    tv_ballWords.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.bg_text_blue));
                    rl_ball.setBackgroundResource(R.drawable.rec_storke_6_blue);
                    iv_leftSign.setVisibility(View.VISIBLE);

                    tv_columnImage.setBackgroundResource(R.drawable.column_unselect);
                    tv_columnWords.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_999));
                    rl_column.setBackgroundResource(R.drawable.transparent);
                    iv_rightSign.setVisibility(View.GONE);

                    column_height_layout.setVisibility(View.GONE);
                    line_height.setVisibility(View.GONE);

                    tv_filterStyleTitle.setText("球形滤材");
                    et_diameter.setText(((String) map.get("diameter")).toString());
                } else {//圆柱形
                    // Same view changes as the rl_column case in onClick, plus filling both size
                    // fields.
                    FILTERTYPE = 2;
                    tv_ballImage.setBackgroundResource(R.drawable.ball_unselect);
                    tv_ballWords.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_999));
                    rl_ball.setBackgroundResource(R.drawable.transparent);
                    iv_leftSign.setVisibility(View.GONE);

                    tv_columnImage.setBackgroundResource(R.drawable.column_selected);
                    tv_columnWords.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.bg_text_blue));
                    rl_column.setBackgroundResource(R.drawable.rec_storke_6_blue);
                    iv_rightSign.setVisibility(View.VISIBLE);

                    column_height_layout.setVisibility(View.VISIBLE);
                    line_height.setVisibility(View.VISIBLE);

                    tv_filterStyleTitle.setText("圆柱形滤材");

                    et_diameter.setText(((String) map.get("diameter")).toString());
                    et_column_height.setText(((String) map.get("columnHeight")).toString());
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_tank_btn:
                // Increments first, then checks. A click at 10 tanks raises the count to 11, shows
                // the limit toast and steps back to 10, so mNotify only gets counts up to 10.
                if(++tankNum > 10) {
                    Toast.makeText(FilterMaterialActivity.this, "最多添加10个滤槽", Toast.LENGTH_SHORT).show();
                    tankNum--;
                }else {
                    fma.mNotify(tankNum);
                }
                break;

            case R.id.rl_ball:
                // Ball media needs only a diameter, so the column-height row and its divider are
                // hidden; any column height already entered stays in the field but calculate
                // ignores it.
                FILTERTYPE = 1;
                tv_ballImage.setBackgroundResource(R.drawable.ball_selected);
                tv_ballWords.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.bg_text_blue));
                rl_ball.setBackgroundResource(R.drawable.rec_storke_6_blue);
                iv_leftSign.setVisibility(View.VISIBLE);

                tv_columnImage.setBackgroundResource(R.drawable.column_unselect);
                tv_columnWords.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_999));
                rl_column.setBackgroundResource(R.drawable.transparent);
                iv_rightSign.setVisibility(View.GONE);

                column_height_layout.setVisibility(View.GONE);
                line_height.setVisibility(View.GONE);
                tv_filterStyleTitle.setText("球形滤材");

                break;

            case R.id.rl_column:
                // Shows the column-height row, which calculate reads only when FILTERTYPE is 2.
                FILTERTYPE = 2;
                tv_ballImage.setBackgroundResource(R.drawable.ball_unselect);
                tv_ballWords.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_999));
                rl_ball.setBackgroundResource(R.drawable.transparent);
                iv_leftSign.setVisibility(View.GONE);

                tv_columnImage.setBackgroundResource(R.drawable.column_selected);
                tv_columnWords.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.bg_text_blue));
                rl_column.setBackgroundResource(R.drawable.rec_storke_6_blue);
                iv_rightSign.setVisibility(View.VISIBLE);

                column_height_layout.setVisibility(View.VISIBLE);
                line_height.setVisibility(View.VISIBLE);
                tv_filterStyleTitle.setText("圆柱形滤材");
                break;

            case R.id.tv_calculate:
                Intent it = new Intent(FilterMaterialActivity.this, CalcuResultActivity.class);

                // Each run starts with an empty DBlist and a false flag. Clearing callBackMap
                // makes later getView calls fill rows from the static map rather than from a
                // restored entry.
                DBlist.clear();
                fma.callBackMap = null;//清空回填
                calculateFlag = false;

                double length, width, height, diameter,columnHeight;

                int ballCount = 0;

                Map<String, String> dbmap;//保存到数据库

                // The adapter's static map holds the latest text typed in each row, under keys
                // length1, width1, height1 and so on.
                Map<String, String> map = FilterMaterialAdapter.map;

                for (int i = 0; i < tankNum; i++) {
                     // A missing or blank field is parsed as "0", so it fails the check that
                     // follows.
                     width = UnitSociax.stringParseDouble(!(map.get("width" + (i + 1)) == null || map.get("width" + (i + 1)).trim().equals("")) ? map.get("width" + (i + 1)).trim() : "0");
                     height = UnitSociax.stringParseDouble(!(map.get("height" + (i + 1)) == null || map.get("height" + (i + 1)).trim().equals("")) ? map.get("height" + (i + 1)).trim() : "0");
                     length = UnitSociax.stringParseDouble(!(map.get("length" + (i + 1)) == null || map.get("length" + (i + 1)).trim().equals("")) ? map.get("length" + (i + 1)).trim() : "0");


                    // All three sizes must be non-zero. The first tank that fails shows a toast
                    // and ends onClick, so no result screen opens and the counts for earlier tanks
                    // are dropped.
                    if (!(width != 0 && height != 0 && length != 0)) {
                        Toast.makeText(FilterMaterialActivity.this, "请填写完整或输入正确的值", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Only tanks 1 and 2 get summary text. result2 is reset on the first tank, so
                    // a one-tank run sends null, and the second text ends with a marker for
                    // further tanks.
                    if(i==0){
                        result2 = null;
                        LogUtil.print(length + "   " + width + "  " + height);
                        result1 = "过滤槽1的槽内尺寸\n" + "长:" + String.valueOf(length) + "cm 宽:" + String.valueOf(width) + "cm 低反水位高度:" + String.valueOf(height) + "cm ";
                    }else if (i==1){
                        result2 = "过滤槽2的槽内尺寸\n" + "长:" + String.valueOf(length) + "cm 宽:" + String.valueOf(width) + "cm 低反水位高度:" + String.valueOf(height) + "cm \n......";
                    }

                    // The diameter is typed in mm and divided by 10 to match the tank sizes in cm,
                    // so 25 mm becomes 2.5 cm. The shared field is read again for every tank.
                    diameter = UnitSociax.stringParseDouble(et_diameter.getText().toString().trim().equals("") ? "0" : et_diameter.getText().toString().trim())/10;//mm->cm;

                    //保存到数据库
                    dbmap = new HashMap<>();
                    // Each entry holds only the tank's own sizes; the shape and media sizes travel
                    // as separate extras.
                    dbmap.put("length", String.valueOf(length));
                    dbmap.put("width", String.valueOf(width));
                    dbmap.put("height", String.valueOf(height));


                    // Balls are counted as cubes with side equal to the diameter on a grid: each
                    // tank side is divided by the diameter, rounded down, and the three results
                    // are multiplied. For width 30, height 20 and length 40 cm with a 25 mm ball,
                    // the count is 12 * 8 * 16 = 1536.
                    if (FILTERTYPE == 1) {
                        if(diameter > 0){
                            int w = (int) Math.floor((width / diameter));//向下取整
                            int h = (int) Math.floor((height / diameter));
                            int l = (int) Math.floor((length / diameter));
                            ballCount += w * h * l;
                            LogUtil.print("filterNum == > " + ballCount);

                            calculateFlag = true;
                        }else {
                            // A zero or negative diameter stops the whole calculation at the first
                            // tank.
                            Toast.makeText(FilterMaterialActivity.this, "直径应该不可以为0", Toast.LENGTH_SHORT).show();
                            calculateFlag = false;
                            return;
                        }
                    } else {
                        // The column height is also converted from mm to cm and read again for
                        // each tank.
                        columnHeight = UnitSociax.stringParseDouble(et_column_height.getText().toString().trim().equals("")?"0":et_column_height.getText().toString().trim())/10;//mm->cm;
                        if(diameter >0 && columnHeight >0) {
                            // 圆柱分别沿宽、高、长方向摆放，取数量最多的一种
                            int w1 = (int) Math.floor((width / columnHeight));
                            int h1 = (int) Math.floor((height / diameter));
                            int l1 = (int) Math.floor((length / diameter));
                            int n1 = w1 * h1 * l1;
                            int w2 = (int) Math.floor((width / diameter));
                            int h2 = (int) Math.floor((height / columnHeight));
                            int l2 = (int) Math.floor((length / diameter));
                            int n2 = w2 * h2 * l2;
                            int w3 = (int) Math.floor((width / diameter));
                            int h3 = (int) Math.floor((height / diameter));
                            int l3 = (int) Math.floor((length / columnHeight));
                            int n3 = w3 * h3 * l3;

                            int max;
                            // Takes the largest of the three counts; on a tie with n3 it picks n3,
                            // which gives the same number. In the example above the result is 30.
                            if(n1>n2){ max = n1;}else {max = n2;}
                            if(max <= n3){max = n3;}

                            LogUtil.print(n1 + " --- " + n2 + " --- " + n3 + " --- " + max);
                            // Counts add up across tanks, so bottom1 and adviseNum carry the total
                            // for all tanks.
                            ballCount += max;

                            LogUtil.print("filterNum == > " + ballCount);
                            calculateFlag = true;
                        }else{
                            Toast.makeText(FilterMaterialActivity.this, "直径或者圆柱高应该不可以为0", Toast.LENGTH_SHORT).show();
                            calculateFlag = false;
                            return;
                        }
                    }

                    // An entry is added only after its tank passes every check, so DBlist has one
                    // entry per tank whenever calculateFlag is true.
                    DBlist.add(dbmap);

                }
                // 传递参数:每个槽的长度,宽度,低反水位,滤材形状,滤材直径|圆柱高
                if (calculateFlag) {
                    // The result texts use the raw field text in mm, not the cm values used for
                    // counting.
                    String diameterStr = "mm";
                    String ballCountStr = ballCount + "个";
                    String adviseNumStr = ballCount + "个";
                    String filterStyle = "球形";
                    if (FILTERTYPE == 1) {
                        result3 = "滤材形状:球形 直径:" + et_diameter.getText().toString().trim() + diameterStr;
                    } else {
                        filterStyle = "圆柱形";
                        result3 = "滤材形状:圆柱形 直径:" + et_diameter.getText().toString().trim() + diameterStr + " 圆柱高:" + et_column_height.getText().toString().trim() + "mm";
                        // column_height is sent only for column media.
                        it.putExtra("column_height", et_column_height.getText().toString().trim());
                    }

                    it.putExtra("sign", 6);
                    it.putExtra("result1", result1);
                    it.putExtra("result2", result2);
                    it.putExtra("result3", result3);
                    // The total is sent twice, as bottom1 and as adviseNum, with the same text.
                    it.putExtra("bottom1", ballCountStr);
                    it.putExtra("filterStyle", filterStyle);//球形，圆柱形
                    it.putExtra("diameter", et_diameter.getText().toString().trim());
                    it.putExtra("adviseNum", adviseNumStr);
                    // DBlist is an ArrayList holding HashMap values, so the cast to Serializable
                    // holds at run time.
                    it.putExtra("DBlist", (Serializable) DBlist);

                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(tv_calculate.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);// 关闭软键盘
                }

                // Each failing tank returns earlier, so calculateFlag is false here only when the
                // loop ran zero times; that case shows the generic toast.
                if (calculateFlag) {
                    startActivity(it);
                } else {
                    Toast.makeText(FilterMaterialActivity.this, "请填写完整或输入正确的值", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.filtermaterial_layout;
    }

}
