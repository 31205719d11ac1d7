/*
 * Collects a custom brand name and hands it back to the caller as the trimmed "customBrand" extra
 * with RESULT_OK. A live character counter follows the input, and an empty entry only brings up a
 * prompt dialog.
 */
package com.dordeno.yulin.t4.android.record;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.utils.NullUtil;

public class ActivityCustomBrand extends ThinksnsAbscractActivity {
    private EditText et_custom_brand;
    private TextView tv_brand_left_word;
    private Button btn_add_brand;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These lookups come after super.onCreate because they need the content view to be in
        // place.
        et_custom_brand = findViewById(R.id.et_custom_brand);
        tv_brand_left_word = findViewById(R.id.tv_brand_left_word);
        btn_add_brand = findViewById(R.id.btn_add_brand);
        et_custom_brand.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows "n/15", e.g. "7/15" for seven characters. It updates
                // on every change, so clearing the field shows "0/15".
                if (s.length() > 0) {
                    tv_brand_left_word.setText(s.length() + "/15");
                } else {
                    tv_brand_left_word.setText("0/15");
                }

            }
        });
        btn_add_brand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With empty input the activity stays open and only shows a one-button prompt, so
                // the caller never receives an empty brand.
                if (NullUtil.isTextEmpty(et_custom_brand)) {
                    UnitSociax.createSingleBtnDialog(ActivityCustomBrand.this, "请输入自定义品牌", "确定");
                } else {
                    Intent intent = new Intent();
                    // Leading and trailing spaces are trimmed before the value is returned, so the
                    // caller reads the cleaned name from "customBrand".
                    intent.putExtra("customBrand",et_custom_brand.getText().toString().trim());
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }
        });
    }

    @Override
    protected CustomTitle setCustomTitle() {
        // Gives the screen a back-arrow title bar; the centre text comes from getTitleCenter.
        return new LeftAndRightTitle(com.dordeno.tschat.R.drawable.img_back, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_record_custom_brand;
    }

    @Override
    public String getTitleCenter() {
        return "自定义品牌";
    }
}
