/*
 * Lets the user pick a brand and returns it to the caller. On create it reads type and category_id
 * from the intent, asks the Archive/formBrand endpoint for brands, and keeps the full result in
 * brandList. Typing in the search box filters that list into the adapter, and the clear button
 * restores it. Tapping a brand finishes with RESULT_OK and the brand in the "brand" extra. The
 * title's right text opens ActivityCustomBrand, and a result from it that carries "customBrand" is
 * passed straight back as this screen's result.
 */
package com.dordeno.yulin.t4.android.record;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.BrandBean;
import com.dordeno.yulin.t4.adapter.AdapterRecordBrand;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.RecycleViewDivider;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.android.widget.recyclerview.YfListInterface;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ActivityRecordSelectBrand extends ThinksnsAbscractActivity {
    private ImageButton ib_clean_et;
    private EditText et_search_brand;
    private RefreshLoadMoreRecyclerView rv_brand;
    private AdapterRecordBrand brandAdapter;
    /**
     * Full unfiltered brand list; the filter and the clear button always read from here, while the
     * adapter holds only what is on screen.
     */
    private List<BrandBean> brandList = new ArrayList<>();
    private int category_id;
    private int type;
    /**
     * Request code for the custom-brand screen, matched again in onActivityResult.
     */
    public final int ADD_CUSTOM_BRAND = 500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This loading dialog is hidden in both the success and the failure callback of initData.
        showDialog(smallDialog);
        type = getIntent().getIntExtra("type", 0);
        category_id = getIntent().getIntExtra("category_id", 0);
        et_search_brand = findViewById(R.id.et_search_brand);
        ib_clean_et = findViewById(R.id.ib_clean_et);
        ib_clean_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires the watcher below, which hides this button; the adapter
                // is then refilled with the whole list.
                et_search_brand.setText("");
                brandAdapter.clear();
                brandAdapter.addData(brandList);
            }
        });
        et_search_brand.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear button is shown only while the box holds text.
                if (editable.length() > 0) {
                    ib_clean_et.setVisibility(View.VISIBLE);
                } else {
                    ib_clean_et.setVisibility(View.GONE);
                }
                /*
                 *模糊查询品牌
                 */
                brandAdapter.clear();
                ArrayList<BrandBean> list = new ArrayList<>();
                for (BrandBean brandBean : brandList) {
                    // Case-sensitive substring match on the trimmed query, so an empty or
                    // all-space query keeps every brand; e.g. " ab " becomes "ab", which keeps
                    // "Tabby" but drops "ABC".
                    if (brandBean.getTitle().contains(et_search_brand.getText().toString().trim())) {
                        list.add(brandBean);
                    }
                }
                brandAdapter.addData(list);
            }
        });
        rv_brand = findViewById(R.id.rv_brand);
        rv_brand.setLayoutManager(new WrapContentLinearLayoutManager(this));
        rv_brand.setNestedScrollingEnabled(false);
        rv_brand.setHasFixedSize(true);
        //添加自定义分割线
        RecycleViewDivider divider = new RecycleViewDivider(this, 0, 1, getResources().getColor(com.dordeno.tschat.R.color.line));
        rv_brand.addItemDecoration(divider);
        // Starts empty and is filled by the success callback of initData.
        brandAdapter = new AdapterRecordBrand(this, new ArrayList<>(), rv_brand);
        rv_brand.setAdapter(brandAdapter);
        brandAdapter.setOnItemClickListener(new YfListInterface.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object item) {
                // The cast holds because only BrandBean lists are ever added to this adapter.
                BrandBean brandBean = (BrandBean) item;
                Intent intent = new Intent();
                intent.putExtra("brand", brandBean);
                // The caller reads the chosen brand from the "brand" extra.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        initData();
    }

    private void initData() {
        Map<String, String> params = new HashMap<>();
        // The type parameter is sent only for category 100; every request carries
        // content_category_id.
        if (category_id == 100) {
            params.put("type", type + "");
        }
        params.put("content_category_id", category_id + "");
        OKhttpUtils.getInstance().doPost(this, new String[]{"Archive", "formBrand"}, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                hideDialog(smallDialog);
                BaseResponse<List<BrandBean>> baseResponse = JsonUtil.getInstance().getDataArray(response, BrandBean.class);
                // An empty or missing list leaves brandList and the adapter unchanged, so both
                // stay empty and the screen shows no brands.
                if (!NullUtil.isListEmpty(baseResponse.getData())) {
                    // Replacing brandList here means later searches filter the server data, not
                    // the initial empty list.
                    brandList = baseResponse.getData();
                    brandAdapter.clear();
                    brandAdapter.addData(brandList);
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                hideDialog(smallDialog);
                ToastUtils.showToastWithImg(ActivityRecordSelectBrand.this, getResources().getString(R.string.net_fail), 30);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_record_select_brand;
    }

    @Override
    protected CustomTitle setCustomTitle() {
        // Right title text asks "No brand found?" and links to the custom-brand screen through
        // getRightListener.
        return new LeftAndRightTitle(this, com.dordeno.tschat.R.drawable.img_back, "没有找到品牌?", com.dordeno.tschat.R.color.bg_text_blue, 14);
    }

    @Override
    public View.OnClickListener getRightListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActivityRecordSelectBrand.this, ActivityCustomBrand.class);
                // The reply is handled in onActivityResult under ADD_CUSTOM_BRAND.
                startActivityForResult(intent, ADD_CUSTOM_BRAND);
            }
        };
    }

    @Override
    public String getTitleCenter() {
        return "添加品牌";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the custom-brand screen is handled; a cancel or other
        // request codes leave this screen open.
        if (resultCode == RESULT_OK && requestCode == ADD_CUSTOM_BRAND) {
            // The custom screen's intent is forwarded unchanged, so the caller receives a
            // "customBrand" extra instead of "brand" and has to check for both.
            if(data.hasExtra("customBrand")) {
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }
}
