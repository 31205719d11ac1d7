/*
 * Screen for creating or editing a freight template. In edit mode it first fetches the template by
 * id and fills the default fields, the cash-on-delivery switch and the adapter's per-region rows.
 * Regions for a row are picked in ActivitySelectArea, started for result. The returned areas are
 * joined into comma strings and written into the tapped row object. Saving validates the name and
 * default counts, calls the adapter's checkTemplateData, and posts the data in the listener's
 * commitData. On success it posts the template on the EventBus and closes.
 */
package com.dordeno.yulin.t4.android.commoditynew.freight;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.tschat.R;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.FreightTemplateBean;
import com.dordeno.yulin.t4.adapter.AdapterFreightTemplate;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.android.widget.switchbutton.SwitchButton;
import com.dordeno.yulin.t4.model.ModelAreaInfo;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.LogUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.gyf.barlibrary.ImmersionBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加/编辑运费模板
 */
public class ActivitySettingFreightTemplate extends ThinksnsAbscractActivity {

    /**
     * Read from the "type" extra with 620 as default; 621 enables edit mode, which loads the
     * template, sends freight_id and submits to editSubmit instead of addSubmit.
     */
    private int type;// 620 新建   621 编辑
    private EditText default_goods_num,default_add_num,default_base_price,default_add_price,et_template_name;
    private RecyclerView rv_template;
    /**
     * Changed only by the switch listener; it goes into the default row sent to the server, and
     * when it is 1 checkEditText skips the count checks.
     */
    private int is_2pay;//是否货到付款，0否，1是
    private AdapterFreightTemplate mAdapter;
    private int freight_id;
    private SwitchButton default_switch_daofu;
    private Button default_btn_shade;
    /**
     * Holds the row object from the adapter whose area button was tapped, so onActivityResult can
     * write the chosen areas into that same object.
     */
    private FreightTemplateBean clickTemplate;//当前点击编辑的模板，用于回调处理数据
    /**
     * Stays null when creating; on a successful save its presence decides whether the edited
     * template or an empty FreightTemplateBean is posted as the event.
     */
    private FreightTemplateBean editTemplate;//编辑的模板


    @Override
    protected int getLayoutId() {
        return com.dordeno.yulin.android.R.layout.activity_setting_freight_template;
    }

    @Override
    public String getTitleCenter() {
        return "";
    }

    @Override
    protected int getTitleRes() {
        return R.id.title_bar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        type=getIntent().getIntExtra("type", 620);
        super.onCreateNoTitle(savedInstanceState);

        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();

        initView();
        // freight_id is read only in edit mode; when creating it stays 0 and is never sent.
        if(type== 621){
            freight_id=getIntent().getIntExtra("freight_id",0);
            getEditData();
        }

        String title= type== 620?"新建运费模板":"编辑运费模板";
        getTitleBar().setTitleText(title,0);
        getTitleBar().setRightText("保存",R.color.color_of_cursor);
        getTitleBar().setRightTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The template name is always required, while the two count fields are required
                // only when cash on delivery is off (see checkEditText).
                if(NullUtil.isTextEmpty(et_template_name)){
                    ToastUtils.showToastWithImg(ActivitySettingFreightTemplate.this,"请输入运费模板名称",20);
                    return;
                }
                if(!checkEditText()){
                    ToastUtils.showToastWithImg(ActivitySettingFreightTemplate.this,"请完善运费模板信息",20);
                    return;
                }

                // No request is made here; the post happens in commitData of the listener
                // registered on the adapter in initView.
                if(mAdapter!=null){
                    mAdapter.checkTemplateData();
                }

            }
        });
    }

    private void initView() {
        default_btn_shade=findViewById(com.dordeno.yulin.android.R.id.default_btn_shade);

        default_switch_daofu=findViewById(com.dordeno.yulin.android.R.id.default_switch_daofu);
        default_switch_daofu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The shade button is shown exactly while is_2pay is 1 and hidden otherwise.
                if(isChecked){
                    is_2pay=1;
                    default_btn_shade.setVisibility(View.VISIBLE);
                }else{
                    is_2pay=0;
                    default_btn_shade.setVisibility(View.GONE);
                }
            }
        });

        et_template_name=findViewById(com.dordeno.yulin.android.R.id.et_template_name);
        default_goods_num=findViewById(com.dordeno.yulin.android.R.id.default_goods_num);
        default_base_price=findViewById(com.dordeno.yulin.android.R.id.default_base_price);
        default_add_num=findViewById(com.dordeno.yulin.android.R.id.default_add_num);
        default_add_price=findViewById(com.dordeno.yulin.android.R.id.default_add_price);

        rv_template=findViewById(com.dordeno.yulin.android.R.id.rv_template);
        rv_template.setLayoutManager(new WrapContentLinearLayoutManager(this));
        rv_template.setNestedScrollingEnabled(false);
        rv_template.setHasFixedSize(true);
        mAdapter=new AdapterFreightTemplate(this);
        rv_template.setAdapter(mAdapter);

        mAdapter.setOnClickBtnListener(new AdapterFreightTemplate.OnClickBtnListener() {
            @Override
            public void selectArea(FreightTemplateBean templateBean) {
                clickTemplate=templateBean;
                Intent intent=new Intent(ActivitySettingFreightTemplate.this,ActivitySelectArea.class);
                // Both the full row list and the tapped row are passed; request code 601 is the
                // one matched in onActivityResult.
                intent.putExtra("templateList",(Serializable) mAdapter.getData());
                intent.putExtra("currentTemplate",templateBean);
                startActivityForResult(intent, 601);
            }

            @Override
            public void commitData() {
                showDialog(smallDialog);

                String num= default_goods_num.getText().toString().trim();
                String add_num=default_add_num.getText().toString().trim();
                // Blank price fields become empty strings, while the count fields are sent exactly
                // as typed, possibly empty when cash on delivery is on.
                String price= NullUtil.isTextEmpty(default_base_price)?"":default_base_price.getText().toString().trim();
                String add_price=NullUtil.isTextEmpty(default_add_price)?"":default_add_price.getText().toString().trim();

                // The default row has no area ids and is put first in the list, so sendJson's
                // exemption for index 0 keeps it even without areas.
                FreightTemplateBean baseData=new FreightTemplateBean(0,is_2pay,num, add_num, price,add_price,"","");

                List<FreightTemplateBean> list=new ArrayList<>();
                list.add(baseData);
                list.addAll(mAdapter.getData());

                Map<String,String> map=new HashMap<>();
                map.put("title", et_template_name.getText().toString().trim());
                map.put("other_json", sendJson(list));//json字符串

                if(type== 621){
                    map.put("freight_id",freight_id+"");
                }

                // The endpoint is chosen by type: 620 posts to addSubmit, any other value to
                // editSubmit.
                OKhttpUtils.getInstance().doPost(ActivitySettingFreightTemplate.this, new String[]{"MallFreight", type==620?"addSubmit":"editSubmit"}, map, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        hideDialog(smallDialog);
                        if (JsonUtil.getInstance().isSuccess(response)) {
                           if(editTemplate!=null){
                               // The title is copied from the field before posting, so subscribers
                               // receive the name as saved rather than the one loaded.
                               editTemplate.setTitle(et_template_name.getText().toString().trim());
                               EventBus.getDefault().post(editTemplate);
                           }else{
                               EventBus.getDefault().post(new FreightTemplateBean());
                           }
                            ToastUtils.showToastWithImg(ActivitySettingFreightTemplate.this,"提交成功",10);
                            finish();
                        }else{
                            String msg= JsonUtil.getInstance().getMsgFromResponse(response,"提交失败");
                            ToastUtils.showToastWithImg(ActivitySettingFreightTemplate.this,msg,30);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String msg) {
                        // A network failure only closes the progress dialog; no message is shown
                        // and the screen stays open.
                        hideDialog(smallDialog);
                    }
                });
            }
        });

    }

    /**
     * Loads the template with freight_id. Status 1 fills every field and moves each cursor to the
     * end of its text; any other status only shows the server message; a request failure shows the
     * message and closes the screen.
     */
    private void getEditData(){
        Map<String,String> map=new HashMap<>();
        map.put("freight_id",freight_id+"");

        OKhttpUtils.getInstance().doPost(ActivitySettingFreightTemplate.this, new String[]{"MallFreight", "postForm"}, map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                BaseResponse<FreightTemplateBean> baseResponse=JsonUtil.getInstance().getDataObject(response,FreightTemplateBean.class);
                if(baseResponse.getStatus()==1){
                    editTemplate =baseResponse.getData();
                    et_template_name.setText(editTemplate.getTitle());
                    default_goods_num.setText(editTemplate.getNum());
                    default_base_price.setText(editTemplate.getPrice_format());
                    default_add_num.setText(editTemplate.getAdd_num());
                    default_add_price.setText(editTemplate.getAdd_price_format());

                    et_template_name.setSelection(et_template_name.length());
                    default_goods_num.setSelection(default_goods_num.length());
                    default_base_price.setSelection(default_base_price.length());
                    default_add_num.setSelection(default_add_num.length());
                    default_add_price.setSelection(default_add_price.length());

                    // Sets the switch to match the loaded is_2pay.
                    default_switch_daofu.setChecked(editTemplate.getIs_2pay()==1);

                    // The adapter's rows are replaced only when the loaded template has sub-rows;
                    // otherwise the adapter keeps whatever it started with.
                    if(!NullUtil.isListEmpty(editTemplate.getSub_list())){
                        if(mAdapter!=null){
                            mAdapter.setTemplateList(editTemplate.getSub_list());
                        }
                    }

                }else{
                    String msg= JsonUtil.getInstance().getMsgFromResponse(response,"");
                    ToastUtils.showToastWithImg(ActivitySettingFreightTemplate.this,msg,30);
                }

            }

            @Override
            public void onFailure(int statusCode, String msg) {
                ToastUtils.showToastWithImg(ActivitySettingFreightTemplate.this,msg,30);
                finish();
            }
        });

    }

    /**
     * 构建发送的json数据
     */
    private String sendJson(List<FreightTemplateBean> templateList){

        // Index 0 is written even with empty area_ids. From index 1 the first row with empty
        // area_ids ends the loop, dropping later rows too. Example: [default, A "1,2", B "", C
        // "3"] yields an array of only default and A.
        JSONArray array=new JSONArray();
        for (int i=0;i<templateList.size();i++){

            try {
                JSONObject object=new JSONObject();
                if(i>0&& NullUtil.isStringEmpty(templateList.get(i).getArea_ids())){
                    break;//遇到未选择地区的模板即停止
                }

                object.put("num",templateList.get(i).getNum());
                object.put("is_2pay",templateList.get(i).getIs_2pay());
                // A null formatted price is sent as an empty string; add_price below is handled
                // the same way.
                object.put("price",templateList.get(i).getPrice_format()==null?"":templateList.get(i).getPrice_format());
                object.put("add_num",templateList.get(i).getAdd_num());
                object.put("add_price",templateList.get(i).getAdd_price_format()==null?"":templateList.get(i).getAdd_price_format());
                object.put("area_ids",templateList.get(i).getArea_ids());

                array.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        LogUtil.print("other_json："+array.toString());

        return array.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with other request codes, or a cancelled selection, are ignored.
        if(requestCode== 601&& resultCode==RESULT_OK){
            List<ModelAreaInfo> temp=(List<ModelAreaInfo>) data.getSerializableExtra("areaList");
            List<String> areaFormat=new ArrayList<>();
            String names="";
            String ids="";
            // Builds comma-joined names and ids plus a list of ids. Example: areas with ids "11"
            // and "12" give ids "11,12" and the list ["11","12"] once the trailing comma is cut.
            for (ModelAreaInfo areaInfo:temp){//格式化选中的地区数据
                names=names+areaInfo.getName()+",";
                ids=ids+areaInfo.getArea_id()+",";
                areaFormat.add(areaInfo.getArea_id());
            }

            // With no areas returned, names and ids stay empty, and the row's empty area_ids will
            // later stop sendJson at that row.
            if(!NullUtil.isStringEmpty(names)){
                names=names.substring(0,names.length()-1);
                ids=ids.substring(0,ids.length()-1);
            }
            //更新当前item
            if(clickTemplate!=null&& mAdapter!=null){
                clickTemplate.setArea_names(names);
                clickTemplate.setArea_ids(ids);
                clickTemplate.setArea_ids_format(areaFormat);
                mAdapter.updateCurrentItem(clickTemplate);//传递对象的引用
            }

            LogUtil.print("areaList="+temp.toString());
        }
    }

    /**
     * Only the two default count fields are checked, and only when cash on delivery is off; the
     * price fields are never required here.
     */
    private boolean checkEditText(){
        if(is_2pay!=1){
            if(NullUtil.isTextEmpty(default_goods_num)){
                return false;
            }
            if(NullUtil.isTextEmpty(default_add_num)){
                return false;
            }
        }
        return true;
    }

}
