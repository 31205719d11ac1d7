/*
 * Edits a list of equipment rows passed in as add_equipment, scoped by category_id, and hands the
 * edited list back to the caller. Each row's brand is chosen in ActivityRecordSelectBrand. The row
 * that asked is remembered in selectBrandPosition, so onActivityResult can apply either a listed
 * brand or a custom brand name to it. The empty layout's button adds a first row, and the save
 * button in the title bar checks every row, drops rows with no equipment type and returns the rest
 * with RESULT_OK.
 */
package com.dordeno.yulin.t4.android.record;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.BrandBean;
import com.dordeno.yulin.model.ModelRecordBrand;
import com.dordeno.yulin.t4.adapter.AdapterAddEquipment;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.utils.NullUtil;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public class ActivityAddEquipment extends ThinksnsAbscractActivity {

    private EmptyLayout empty_layout;
    private RecyclerView rv_template;
    private AdapterAddEquipment mAdapter;
    private List<ModelRecordBrand> equipmentList;
    private int category_id;
    /**
     * Request code that ties the brand picker's result back to onActivityResult.
     */
    public final int SELECT_BRAND = 700;
    /**
     * Row waiting for a brand pick. Each new pick overwrites it, so only the latest request is
     * applied.
     */
    private int selectBrandPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unchecked cast of the list the caller passed in. Its rows go to the adapter only when
        // the list is not empty.
        equipmentList = (List<ModelRecordBrand>) getIntent().getSerializableExtra("add_equipment");
        category_id = getIntent().getIntExtra("category_id", 0);
        initView();
    }

    private void initView() {
        empty_layout = findViewById(R.id.empty_layout);
        rv_template = findViewById(R.id.rv_template);
        rv_template.setLayoutManager(new WrapContentLinearLayoutManager(ActivityAddEquipment.this));
        rv_template.setNestedScrollingEnabled(false);
        rv_template.setHasFixedSize(true);
        mAdapter = new AdapterAddEquipment(this, category_id);
        rv_template.setAdapter(mAdapter);
        // A row's brand request opens the picker with type 2 and this screen's category.
        mAdapter.setOnSelectBrandListener(new AdapterAddEquipment.OnSelectBrandListener() {
            @Override
            public void selectBrand(int position) {
                selectBrandPosition = position;
                Intent intent = new Intent(ActivityAddEquipment.this, ActivityRecordSelectBrand.class);
                intent.putExtra("type", 2);
                intent.putExtra("category_id", category_id);
                startActivityForResult(intent, SELECT_BRAND);
            }
        });
        if (!NullUtil.isListEmpty(equipmentList)) {
            mAdapter.setDatas(equipmentList);
        }
        empty_layout.setErrorImag(R.drawable.img_no_equipment);
        empty_layout.showTvNoData("您还没有添加器材信息，添加一个试一下吧！");
        empty_layout.setBtnStyle(com.dordeno.tschat.R.drawable.bg_gradient_round_blue,
                "添加器材信息",
                com.dordeno.tschat.R.color.white,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Adds a blank row and hides the empty view so the list shows.
                        mAdapter.addItem(-1);
                        empty_layout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A listed brand and a custom name are exclusive: the bean is used if both are present,
        // and the other argument is passed as null.
        if (resultCode == RESULT_OK && requestCode == SELECT_BRAND && data != null) {
            if (data.hasExtra("brand")) {
                BrandBean bean = (BrandBean) data.getSerializableExtra("brand");
                mAdapter.updateBrand(selectBrandPosition, bean, null);
            } else if (data.hasExtra("customBrand")) {
                String customBrand = data.getStringExtra("customBrand");
                mAdapter.updateBrand(selectBrandPosition, null, customBrand);
            }
        }
    }

    /**
     * Shows the no-data state with the image, text and button set up in initView.
     */
    public void showEmptyLayout() {
        empty_layout.setErrorType(EmptyLayout.NODATA);
    }

    @Override
    public View.OnClickListener getRightListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mAdapter != null) {
                    SDKUtil.UMengClick(ActivityAddEquipment.this,"equipment_conserve");
                    List<ModelRecordBrand> listData = mAdapter.getData();
                    Intent intent = new Intent();
                    // With an empty list the intent carries no add_equipment extra, yet RESULT_OK
                    // is still returned.
                    if (!NullUtil.isListEmpty(listData)) {
                        // An Iterator allows rows to be removed while walking the list without a
                        // ConcurrentModificationException.
                        Iterator<ModelRecordBrand> iterator = listData.iterator();
                        while (iterator.hasNext()) {
                            ModelRecordBrand modelRecordBrand = iterator.next();
                            // A row with a description or a brand but no equipment type stops the
                            // save with a prompt. Both cases also catch a type with an empty
                            // title.
                            if (!NullUtil.isStringEmpty(modelRecordBrand.getDesc()) && (modelRecordBrand.getEtype_format() == null || NullUtil.isStringEmpty(modelRecordBrand.getEtype_format().getTitle()))) {
                                UnitSociax.createSingleBtnDialog(ActivityAddEquipment.this, "请选择器材种类", "确定");
                                return;
                            } else if ((modelRecordBrand.getBrand_format() != null || !NullUtil.isStringEmpty(modelRecordBrand.getBrand_customize())) && (modelRecordBrand.getEtype_format() == null || NullUtil.isStringEmpty(modelRecordBrand.getEtype_format().getTitle()))) {
                                UnitSociax.createSingleBtnDialog(ActivityAddEquipment.this, "请选择器材种类", "确定");
                                return;
                            }
                            // Rows that reach here with no type have no description, no brand and
                            // no custom brand, so they are blank and dropped. Example: rows A
                            // (type set) and B (all empty) return only A, while a row C with a
                            // brand but no type stops the save with a dialog instead.
                            if (modelRecordBrand.getEtype_format() == null || NullUtil.isStringEmpty(modelRecordBrand.getEtype_format().getTitle())) {
                                iterator.remove();
                            }
                        }
                        intent.putExtra("add_equipment", (Serializable) listData);
                    }
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        };
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(this, com.dordeno.tschat.R.drawable.img_back, "保存");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_equipment;
    }

    @Override
    public String getTitleCenter() {
        return "添加器材信息";
    }
}
