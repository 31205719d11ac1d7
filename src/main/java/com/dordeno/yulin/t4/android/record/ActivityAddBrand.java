/*
 * Edits a list of brand entries handed in through the "add_brand" extra for the given category_id,
 * then returns the edited list to the caller. Tapping a row's brand opens
 * ActivityRecordSelectBrand for a result; the row index is kept in selectBrandPosition, and
 * onActivityResult writes the chosen BrandBean or custom brand text into that row. The empty
 * layout's button adds a row. The right title button checks the rows, drops those without an
 * equipment type, puts the list in the result intent and finishes.
 */
package com.dordeno.yulin.t4.android.record;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.BrandBean;
import com.dordeno.yulin.model.ModelRecordBrand;
import com.dordeno.yulin.t4.adapter.AdapterAddBrand;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.utils.NullUtil;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public class ActivityAddBrand extends ThinksnsAbscractActivity {

    /**
     * Request code that ties the picker launch in initView to the check in onActivityResult.
     */
    public final int SELECT_BRAND = 800;
    private int category_id;
    private List<ModelRecordBrand> petBrandList;
    private AdapterAddBrand mAdapter;
    /**
     * Index of the row whose picker is open; there is one field, so only the most recent launch is
     * remembered.
     */
    private int selectBrandPosition;

    @BindView(R.id.tv_small_title)
    TextView tv_small_title;
    @BindView(R.id.empty_layout)
    EmptyLayout empty_layout;
    @BindView(R.id.rv_template)
    RecyclerView rv_template;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is null if the extra is missing, and category_id falls back to 0.
        petBrandList = (List<ModelRecordBrand>) getIntent().getSerializableExtra("add_brand");
        category_id = getIntent().getIntExtra("category_id", 0);
        initView();
    }

    private void initView() {
        tv_small_title.setText("品牌信息");
        rv_template.setLayoutManager(new WrapContentLinearLayoutManager(this));
        rv_template.setNestedScrollingEnabled(false);
        rv_template.setHasFixedSize(true);
        mAdapter = new AdapterAddBrand(this, category_id);
        rv_template.setAdapter(mAdapter);
        mAdapter.setOnSelectBrandListener(new AdapterAddBrand.OnSelectBrandListener() {
            @Override
            public void selectBrand(int position) {
                selectBrandPosition = position;
                Intent intent = new Intent(ActivityAddBrand.this, ActivityRecordSelectBrand.class);
                intent.putExtra("type", 2);
                intent.putExtra("category_id", category_id);
                startActivityForResult(intent, SELECT_BRAND);
            }
        });
        // With a null or empty list the adapter gets no data.
        if (!NullUtil.isListEmpty(petBrandList)) {
            mAdapter.setDatas(petBrandList);
        }
        // Sets up the no-data state; its button adds a row through addItem(-1) and hides the
        // layout so the new row shows.
        empty_layout.setErrorImag(R.drawable.img_no_equipment);
        empty_layout.showTvNoData("您还没有添加品牌信息，添加一个试一下吧！");
        empty_layout.setBtnStyle(com.dordeno.tschat.R.drawable.bg_gradient_round_blue, "添加品牌信息", com.dordeno.tschat.R.color.white, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAdapter.addItem(-1);
                empty_layout.setErrorType(EmptyLayout.HIDE_LAYOUT);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored. "brand" is checked before "customBrand", so if both
        // extras are set only the BrandBean is used.
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_BRAND && data != null) {
                if (data.hasExtra("brand")) {
                    BrandBean brandBean = (BrandBean) data.getSerializableExtra("brand");
                    // Only one of the two brand arguments is non-null, which tells the adapter
                    // which kind of brand to store.
                    mAdapter.updateBrand(selectBrandPosition, brandBean, null);
                } else if (data.hasExtra("customBrand")) {
                    String customBrand = data.getStringExtra("customBrand");
                    mAdapter.updateBrand(selectBrandPosition, null, customBrand);
                }
            }
        }
    }

    /**
     * Puts the empty layout into its no-data state, whose button adds a fresh row.
     */
    public void showEmptyLayout() {
        empty_layout.setErrorType(EmptyLayout.NODATA);
    }


    @Override
    public View.OnClickListener getRightListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the adapter is not yet set, the tap does nothing.
                if (mAdapter != null) {
                    SDKUtil.UMengClick(ActivityAddBrand.this, "equipment_conserve");
                    List<ModelRecordBrand> brandList = mAdapter.getData();
                    Intent intent = new Intent();
                    if (!NullUtil.isListEmpty(brandList)) {
                        Iterator<ModelRecordBrand> iterator = brandList.iterator();
                        while (iterator.hasNext()) {
                            ModelRecordBrand next = iterator.next();
                            // A row with a chosen or custom brand must also have an equipment type
                            // title; the first row that lacks one shows a dialog and stops the
                            // save without finishing.
                            if (next.getBrand_format() != null || !NullUtil.isStringEmpty(next.getBrand_customize())) {
                                if (next.getEtype_format() == null || NullUtil.isStringEmpty(next.getEtype_format().getTitle())) {
                                    UnitSociax.createSingleBtnDialog(ActivityAddBrand.this, "请选择品牌种类", "确定");
                                    return;
                                }
                            }
                            // Rows with no type title are removed. For example, a row with brand
                            // set and type "X" is kept, while a row with neither is dropped; a row
                            // with only custom text and no type hits the dialog above.
                            if (next.getEtype_format() == null || NullUtil.isStringEmpty(next.getEtype_format().getTitle()))
                                iterator.remove();
                        }
                        // An empty or null list adds no "add_brand" extra, so the caller gets
                        // RESULT_OK with no list.
                        intent.putExtra("add_brand", (Serializable) brandList);
                    }
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        };
    }

    @Override
    protected CustomTitle setCustomTitle() {
        // Back icon on the left and the save label on the right, whose tap runs getRightListener.
        return new LeftAndRightTitle(this, com.dordeno.tschat.R.drawable.img_back, "保存");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_equipment;
    }

    @Override
    public String getTitleCenter() {
        return "添加品牌信息";
    }
}
