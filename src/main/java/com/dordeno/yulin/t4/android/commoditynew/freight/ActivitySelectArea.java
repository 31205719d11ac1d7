/*
 * Hosts FragmentAreaList so the user can choose shipping regions for a freight template. The
 * "templateList" and "currentTemplate" extras are handed unchanged to the first fragment.
 * setProvinceData replaces the stored selection, and the title's "保存" (save) button returns that
 * list under "areaList" with RESULT_OK. Back finishes the activity when only the first fragment is
 * on the stack.
 */
package com.dordeno.yulin.t4.android.commoditynew.freight;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.FreightTemplateBean;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.user.FragmentAreaList;
import com.dordeno.yulin.t4.model.ModelAreaInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择运输区域
 */
public class ActivitySelectArea extends ThinksnsAbscractActivity {
    /**
     * The selection that save returns. It starts empty, so saving before setProvinceData is called
     * returns an empty list.
     */
    private List<ModelAreaInfo> areaList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_t4_find_person_details;
    }

    @Override
    public String getTitleCenter() {
        return "选择地区";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List freightAreaList = (List) getIntent().getSerializableExtra("templateList");
        FreightTemplateBean freightTemplate = (FreightTemplateBean) getIntent().getSerializableExtra("currentTemplate");
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.linear_fragment, FragmentAreaList.newInstance("0", freightAreaList, freightTemplate));
        // Adding the first fragment to the back stack makes the count 1 at the top level, and
        // onKeyDown depends on that count.
        fragmentTransaction.addToBackStack("0");
        fragmentTransaction.commitAllowingStateLoss();
    }

    public void setProvinceData(List<ModelAreaInfo> provinceData) {
        // The selection is copied into this list instead of keeping the caller's reference, so
        // later changes to the caller's list are not returned.
        areaList.clear();
        areaList.addAll(provinceData);
    }

    @Override
    public View.OnClickListener getRightListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // The cast holds because areaList is always an ArrayList, which is Serializable.
                intent.putExtra("areaList", (Serializable) areaList);
                setResult(RESULT_OK, intent);
                finish();
            }
        };
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(this, com.dordeno.tschat.R.drawable.img_back, "保存");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // At depth 1, popping would leave an empty container, so the activity finishes instead.
        // Deeper levels fall through to the default back handling, and super is still called after
        // finish.
        if (keyCode == KeyEvent.KEYCODE_BACK && fragmentManager.getBackStackEntryCount() == 1) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
