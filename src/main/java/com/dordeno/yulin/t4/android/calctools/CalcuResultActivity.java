package com.dordeno.yulin.t4.android.calctools;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 计算结果
 * <p>
 * Shows the result one of the six calculators sent and saves it to the calculators' local history
 * (DBHelperCalculateTools), where CalculateHistoryActivity lists it. "sign" names the calculator:
 * 1 鱼缸水体, 2 盐度, 3 鱼药, 4 水泵流量, 5 灯具选择, 6 滤材数量. The inputs come as "result" (for 6 as
 * "result1", "result2", "result3"), the answer as "bottom1" (鱼缸水体 also "bottom2", the weight);
 * the other extras are the record's columns, each read with the type its calculator puts it in.
 */
public class CalcuResultActivity extends ThinksnsAbscractActivity implements View.OnClickListener {

    private int sign;
    private TextView tv_calcu_save;
    /** True once this result is in the history, so one result is stored once. */
    private boolean saved;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        sign = intent.getIntExtra("sign", 0);

        TextView tv_calcu_name = (TextView) findViewById(R.id.tv_calcu_name);
        TextView tv_calcu_input = (TextView) findViewById(R.id.tv_calcu_input);
        TextView tv_calcu_label1 = (TextView) findViewById(R.id.tv_calcu_label1);
        TextView tv_calcu_bottom1 = (TextView) findViewById(R.id.tv_calcu_bottom1);
        View ll_calcu_bottom2 = findViewById(R.id.ll_calcu_bottom2);
        TextView tv_calcu_label2 = (TextView) findViewById(R.id.tv_calcu_label2);
        TextView tv_calcu_bottom2 = (TextView) findViewById(R.id.tv_calcu_bottom2);
        tv_calcu_save = (TextView) findViewById(R.id.tv_calcu_save);
        tv_calcu_save.setOnClickListener(this);

        String input;
        if (sign == 6) {
            // 滤材数量 describes the first two tanks and the medium in three parts; the second part
            // is missing when only one tank was entered.
            input = join(intent.getStringExtra("result1"), intent.getStringExtra("result2"), intent.getStringExtra("result3"));
        } else {
            input = intent.getStringExtra("result");
        }
        tv_calcu_name.setText(calculatorName(sign));
        tv_calcu_input.setText(input == null ? "" : input);
        tv_calcu_label1.setText(resultLabel(sign));
        String bottom1 = intent.getStringExtra("bottom1");
        tv_calcu_bottom1.setText(bottom1 == null ? "" : bottom1);
        if (sign == 1) {
            ll_calcu_bottom2.setVisibility(View.VISIBLE);
            tv_calcu_label2.setText("水体重量");
            String bottom2 = intent.getStringExtra("bottom2");
            tv_calcu_bottom2.setText(bottom2 == null ? "" : bottom2);
        } else {
            ll_calcu_bottom2.setVisibility(View.GONE);
        }
        // A calculator that sent no result (no sign) has nothing to keep.
        tv_calcu_save.setVisibility(sign >= 1 && sign <= 6 ? View.VISIBLE : View.GONE);
    }

    private static String join(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (!TextUtils.isEmpty(part)) {
                if (sb.length() > 0) {
                    sb.append("\n");
                }
                sb.append(part);
            }
        }
        return sb.toString();
    }

    private static String calculatorName(int sign) {
        switch (sign) {
            case 1:
                return "鱼缸水体";
            case 2:
                return "盐度";
            case 3:
                return "鱼药";
            case 4:
                return "水泵流量";
            case 5:
                return "灯具选择";
            case 6:
                return "滤材数量";
            default:
                return "";
        }
    }

    private static String resultLabel(int sign) {
        switch (sign) {
            case 1:
                return "水体容量";
            case 2:
                return "需加盐量";
            case 3:
                return "需加药量";
            case 4:
                return "建议水泵流量";
            case 5:
                return "建议灯具功率";
            case 6:
                return "建议滤材数量";
            default:
                return "计算结果";
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_calcu_save) {
            if (saved) {
                Toast.makeText(this, "该结果已保存", Toast.LENGTH_SHORT).show();
                return;
            }
            long id = saveToHistory();
            if (id != -1) {
                saved = true;
                tv_calcu_save.setText("已保存");
                Toast.makeText(this, "已保存，可在历史计算中查看", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Writes this result as one row of its calculator's history table; the new row id, or -1 when
     * nothing was written.
     */
    @SuppressWarnings("unchecked")
    private long saveToHistory() {
        Intent intent = getIntent();
        DBHelperCalculateTools db = DBHelperCalculateTools.getInstance(this);
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date());
        int unit1 = intent.getIntExtra("unit1", 0);
        double length = intent.getDoubleExtra("length", 0);
        double width = intent.getDoubleExtra("width", 0);
        double height = intent.getDoubleExtra("height", 0);
        switch (sign) {
            case 1:
                return db.insert_fishBowl(unit1, length, width, height,
                        intent.getStringExtra("waterVolume"), intent.getStringExtra("waterWeight"), date);
            case 2:
                return db.insert_salinity(unit1, length, width, height, intent.getIntExtra("concentrationType", 0),
                        intent.getDoubleExtra("concentration", 0), intent.getStringExtra("addSalt"), date);
            case 3:
                return db.insert_fishMedicine(unit1, length, width, height, intent.getStringExtra("standardWater"),
                        intent.getIntExtra("unit2", 0), intent.getStringExtra("standardMedicine"),
                        intent.getStringExtra("addMedicine"), date);
            case 4:
                return db.insert_waterPump(unit1, length, width, height, intent.getStringExtra("maxFishLength"),
                        intent.getStringExtra("fishNum"), intent.getStringExtra("advisePumpFlow"), date);
            case 5:
                return db.insert_lighting(unit1, length, width, height, intent.getStringExtra("lightingPower"), date);
            case 6:
                // One map (length, width, height in cm) per tank, up to ten; tanks not entered stay
                // empty. The diameter and column height are kept as typed, in mm; a ball medium has
                // no column height.
                List<Map<String, String>> tanks = (List<Map<String, String>>) intent.getSerializableExtra("DBlist");
                String[] size = new String[30];
                for (int i = 0; tanks != null && i < tanks.size() && i < 10; i++) {
                    size[i * 3] = tanks.get(i).get("length");
                    size[i * 3 + 1] = tanks.get(i).get("width");
                    size[i * 3 + 2] = tanks.get(i).get("height");
                }
                return db.insert_filter(size[0], size[1], size[2], size[3], size[4], size[5], size[6], size[7], size[8],
                        size[9], size[10], size[11], size[12], size[13], size[14], size[15], size[16], size[17],
                        size[18], size[19], size[20], size[21], size[22], size[23], size[24], size[25], size[26],
                        size[27], size[28], size[29], intent.getStringExtra("filterStyle"),
                        intent.getStringExtra("diameter"), intent.getStringExtra("column_height"),
                        intent.getStringExtra("adviseNum"), date);
            default:
                return -1;
        }
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(com.dordeno.tschat.R.drawable.img_back, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_calcu_result;
    }

    @Override
    public String getTitleCenter() {
        return "计算结果";
    }
}
