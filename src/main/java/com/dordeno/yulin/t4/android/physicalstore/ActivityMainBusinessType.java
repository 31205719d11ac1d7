/*
 * Lets the user pick main business categories from a two-level list: the left pane holds top-level
 * categories and the right pane holds the sub-categories of whichever left item is checked.
 * onCreate reads the previously chosen ids, builds both lists, then loads categories from the
 * BrandStore/business endpoint. That load checks earlier choices and opens on the first category
 * that holds one. Both adapters render the shared types and typesRight lists, so every change to
 * them is followed by notifyDataSetChanged. The title's right button returns the whole top-level
 * list, with its checked flags, to the caller.
 */
package com.dordeno.yulin.t4.android.physicalstore;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.t4.adapter.AdapterMainBusinessType;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.interfaces.OnItemClickListener;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.model.ModelShopLocation;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*
主营类目
 */
public class ActivityMainBusinessType extends ThinksnsAbscractActivity {

    private RecyclerView rv_pro_type,rv_pro_type_right;
    private AdapterMainBusinessType typeAdapter,typeAdapterRight;
    /**
     * Top-level categories for the left pane; filled only by the load callback and returned whole
     * as the result.
     */
    private List<ModelShopLocation> types = new ArrayList<>();
    /**
     * Sub-categories of the checked left item; its contents are replaced in place rather than the
     * field reassigned, because this list object was handed to the right adapter.
     */
    private List<ModelShopLocation> typesRight = new ArrayList<>();
    /**
     * Comma-separated sub-category ids chosen earlier, from the "cat_ids" extra; when null or
     * empty nothing is pre-checked.
     */
    private String cat_ids;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: cat_ids must be read and both adapters built before the load callback
        // compares ids and notifies the adapters.
        initIntent();
        initView();
        initData();
    }

    private void initIntent(){
        cat_ids = getIntent().getStringExtra("cat_ids");

    }
    private void initView(){
        rv_pro_type = findViewById(R.id.rv_pro_type);
        rv_pro_type_right = findViewById(R.id.rv_pro_type_right);
        // Each RecyclerView gets its own layout manager instance, since one manager cannot be
        // attached to two views.
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_pro_type.setLayoutManager(linearLayoutManager);
        WrapContentLinearLayoutManager linearLayoutManager2 = new WrapContentLinearLayoutManager(this);
        linearLayoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        rv_pro_type_right.setLayoutManager(linearLayoutManager2);
        typeAdapter = new AdapterMainBusinessType(this, types);
        rv_pro_type.setAdapter(typeAdapter);
        typeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Single choice on the left: every flag is cleared, then the tapped category is
                // checked.
                for (int i = 0 ; i < types.size() ; i++){
                    types.get(i).setChecked(false);
                }
                types.get(position).setChecked(true);
                // The right list is swapped only when the tapped category has sub-items; otherwise
                // it keeps what it showed before.
                if(!NullUtil.isListEmpty(types.get(position).getList())){
                    typesRight.clear();
                    typesRight.addAll(types.get(position).getList());
                }
                typeAdapter.notifyDataSetChanged();
                typeAdapterRight.notifyDataSetChanged();
            }
        });
        typeAdapterRight = new AdapterMainBusinessType(this, typesRight,true);
        rv_pro_type_right.setAdapter(typeAdapterRight);
        typeAdapterRight.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if(typesRight.get(position).isChecked()){ //选中项取消选中
                    typesRight.get(position).setChecked(!typesRight.get(position).isChecked());
                }else { //选中项未选中
                    // The count covers only the sub-items in typesRight, the category now shown;
                    // checked items under other categories are not counted.
                    int selectedNum = 0;
                    for (int i = 0 ; i < typesRight.size() ;i++){
                        if(typesRight.get(i).isChecked()){
                            selectedNum++;
                        }
                    }
                    if(selectedNum < 5){ //已选中数目未满5个，可以选择
                        typesRight.get(position).setChecked(!typesRight.get(position).isChecked());
                    }else { //已选中数目满5个，不能再选
                        ToastUtils.showToastWithImg(ActivityMainBusinessType.this,"最多可以选择5个主营类目",20);
                    }
                }
                typeAdapter.notifyDataSetChanged();
                typeAdapterRight.notifyDataSetChanged();
            }
        });

    }

    private void initData(){
        getMainBusinessType();
    }

    private void getMainBusinessType(){
        // The loading dialog is hidden in both the success and the failure callback.
        showDialog(smallDialog);
        // Path segments of the endpoint; the request is posted with no parameters.
        String[] strings = new String[] {"BrandStore","business"};
        OKhttpUtils.getInstance().doPost(this, strings, null, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                hideDialog(smallDialog);
                // Both lists are emptied before parsing, so a JSON error leaves both panes empty
                // after the final notify.
                types.clear();
                typesRight.clear();
                try {
                    JSONObject data = response.getJSONObject("data");
                    // Reads the cat_list array inside data into ModelShopLocation objects; each
                    // may carry its own sub-list through getList.
                    List<ModelShopLocation> list = JsonUtil.getInstance().getDataArrayByName(data,"cat_list", ModelShopLocation.class);
                    if(!NullUtil.isListEmpty(list)){
                        types.addAll(list);
                        // The first category starts checked and supplies the right pane, unless a
                        // saved choice moves the selection further down.
                        types.get(0).setChecked(true);
                        if(!NullUtil.isListEmpty(list) && !NullUtil.isListEmpty(list.get(0).getList())){//第一层二级数据不为空
                            typesRight.addAll(list.get(0).getList());
                        }
                        //分割cat_ids,取值
                        if(!NullUtil.isStringEmpty(cat_ids)){
                            // Ids are matched as exact strings, so a space after a comma stops
                            // that id from matching.
                            String[] strs = cat_ids.split(",");
                            System.out.println("分解后的单词个数为：" + strs.length);
                            // Index of the first top-level category, in list order, that holds a
                            // saved id; stays -1 while none is found.
                            int chosen = -1;
                            for (int t = 0 ; t < list.size() ; t++){
                                if(NullUtil.isListEmpty(list.get(t).getList())){
                                    continue;
                                }
                                for (int i = 0 ; i < list.get(t).getList().size() ; i++){
                                    for (int j = 0 ;j < strs.length ; j++){
                                        System.out.println(strs[j]);
                                        if(strs[j].equals( list.get(t).getList().get(i).getCat_id())){
                                            list.get(t).getList().get(i).setChecked(true);
                                            // Only the first match sets chosen, while later
                                            // matches are still checked. Example: cat_ids "12,30"
                                            // with 30 under category 1 and 12 under category 3
                                            // checks both, and chosen becomes 1.
                                            if(chosen == -1){
                                                chosen = t;
                                            }
                                        }
                                    }
                                }
                            }
                            // The screen opens on the category that holds the earlier choices,
                            // since only the checked category's sub-items are returned.
                            if(chosen > 0){
                                // Reached only when chosen is above 0: at 0 the first category is
                                // already checked and shown, and -1 means no saved id matched.
                                types.get(0).setChecked(false);
                                types.get(chosen).setChecked(true);
                                typesRight.clear();
                                typesRight.addAll(list.get(chosen).getList());
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after a parse error too, so the views show whatever was cleared or added.
                typeAdapter.notifyDataSetChanged();
                typeAdapterRight.notifyDataSetChanged();
            }
            @Override
            public void onFailure(int statusCode, String error_msg) {
                // On failure both lists keep their earlier contents and no message is shown.
                hideDialog(smallDialog);
            }
        });
    }

    @Override
    public String getTitleCenter() {
        return "主营";
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(this, com.dordeno.tschat.R.drawable.img_back, "确定");
    }

    @Override
    public View.OnClickListener getRightListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Returns the full top-level list rather than only checked items; the checked
                // flags on categories and sub-items mark the selection. The cast relies on types
                // being an ArrayList, which is Serializable.
                intent.putExtra("selected_category",(Serializable) types);
                setResult(RESULT_OK,intent);
                Thinksns.finishActivity(ActivityMainBusinessType.this);
            }
        };
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_business_type;
    }
}
