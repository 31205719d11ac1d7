/*
 * A form for requesting live-streaming permission: the user picks up to three content tags in a
 * bottom dialog, writes a short pitch, and ticks the terms checkbox. Tapping the chooser loads tag
 * data, builds the dialog, and draws a single-select row of content types above a flow of
 * toggleable tags. Choosing a type reloads the tags for that type; pressing OK copies the checked
 * tags into fish_choose_list. checkAll rebuilds the cached ids and pitch text and recolours the
 * commit button. The commit handler checks those cached fields before calling openLive.
 */
package com.dordeno.yulin.t4.android.live.auth;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.CategoryOut;
import com.dordeno.yulin.model.CategoryPet;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.js.WebViewActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.gyf.barlibrary.ImmersionBar;
import com.zhy.view.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ActivityAuthLiveNew extends ThinksnsAbscractActivity implements View.OnClickListener {



    private CheckBox choose;   //服务条款协议
    private TextView tv_pop_title;
    private EditText et_content;  //直播优势

    private String live_category_ids ="";//选中的分类ID
    private String content="";//直播优势

    private ImageView arrow1;
    private LinearLayout ll_choose; //点击选择内容标签
    private TextView tv_num; //直播优势字数统计
    private TextView tv_commit;
    private TextView tv_url;
    /**
     * A new Dialog is built each time a tag request succeeds, so this always points at the latest
     * one.
     */
    private Dialog eDialog; //类型选择弹框

    /**
     * Stays null until inflaterDialog runs, so inflaterData must not be called before the dialog
     * exists.
     */
    private FlowLayout fl_category_container; //放鱼的种类
    /**
     * Each tag's checked flag is the only selection state; the chip views are rebuilt from these
     * flags.
     */
    private List<CategoryPet> fish_list = new ArrayList<>();    //鱼的种类
    private List<CategoryPet> typeList = new ArrayList<>();    //直播类型
    /**
     * Copy of the checked tags taken only when OK is pressed; getIds reads this list, not
     * fish_list.
     */
    private List<CategoryPet> fish_choose_list = new ArrayList<CategoryPet>();

    /**
     * Row of content-type tabs inside the dialog, assigned in inflaterDialog.
     */
    private LinearLayout ll_type;

    @Override
    public String getTitleCenter(){
        return "直播权限申请";
    }
    @Override
    protected int getTitleRes(){
        return com.dordeno.tschat.R.id.title_bar;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        ImmersionBar.with(this).keyboardEnable(true).statusBarDarkFont(true, 0.2f).init();
        initView();
        initData();
    }

    private void initData() {

    }
    private void initView() {
        choose = (CheckBox) findViewById(R.id.choose);
        // The terms box starts unticked each time, so the user must tick it before committing.
        choose.setChecked(false);
        tv_num = (TextView) findViewById(R.id.tv_num);
        ll_choose = findViewById(R.id.ll_choose);
        et_content = findViewById(R.id.et_content);
        tv_url = findViewById(R.id.tv_url);
        tv_commit = findViewById(R.id.tv_commit);
        arrow1 = findViewById(R.id.arrow1);
        ll_choose.setOnClickListener(this);
        tv_commit.setOnClickListener(this);
        tv_url.setOnClickListener(this);
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                // The counter is redrawn from the full text on each edit, e.g. typing "hello"
                // shows "5/150".
                tv_num.setText(s.toString().length()+"/150");
                // Also refreshes the cached content that the commit handler checks.
                checkAll();
            }
        });
        choose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkAll();
            }
        });

    }
    /**
     * Sends no id, so the server's default tags and all content types come back; on failure
     * nothing happens and no dialog appears.
     */
    private void showTyprDialog(){
        OKhttpUtils.getInstance().doPost(ActivityAuthLiveNew.this, new String[]{"LiveRoom", "getliveCategory"}, null, new JsonResponseHandler() {
            @Override
            public void onSuccess(int code, JSONObject obj) {
                if (JsonUtil.getInstance().isSuccess(obj)) {
                    CategoryOut result = JsonUtil.getInstance().getDataObject(obj, CategoryOut.class).getData();
                    fish_list.clear();
                    fish_list.addAll(result.getLive_category());
                    typeList.clear();
                    typeList.addAll(result.getContent_category());
                    // Marks the first content type as selected so the tab row opens with a
                    // highlighted tab.
                    if(!NullUtil.isListEmpty(typeList)){
                        typeList.get(0).setChecked(true);
                    }
                    inflaterDialog();
                }
            }

            @Override
            public void onFailure(int code, String error) {
            }
        });
    }
    //每次点击顶部 刷新鱼的分类
    public void getRefresh(final int categoryId){
        Map<String, String> map = new HashMap<>();
        map.put("id", categoryId+"");
        OKhttpUtils.getInstance().doPost(ActivityAuthLiveNew.this, new String[]{"LiveRoom", "getliveCategory"},map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int code, JSONObject obj) {
                if (JsonUtil.getInstance().isSuccess(obj)) {
                    CategoryOut result = JsonUtil.getInstance().getDataObject(obj, CategoryOut.class).getData();
                    fish_list.clear();
                    fish_list.addAll(result.getLive_category());
                    // The type list is only filled here if the first request left it empty, which
                    // keeps the checked tab from being overwritten.
                    if(NullUtil.isListEmpty(typeList)){
                        typeList.clear();
                        typeList.addAll(result.getContent_category());
                    }
                    inflaterData();
                }
            }
            @Override
            public void onFailure(int code, String error) {}
        });
    }
    //填充视图
    public void inflaterData(){
        fl_category_container.removeAllViews();
        if(fl_category_container.getChildCount() == 0 && !NullUtil.isListEmpty(fish_list)){
            for(int i=0 ; i<fish_list.size();i++){
                final CheckedTextView view = new CheckedTextView(this);
                view.setText(fish_list.get(i).getTitle());
                view.setPadding(UnitSociax.dip2px(this, 10), UnitSociax.dip2px(this, 5), UnitSociax.dip2px(this, 10), UnitSociax.dip2px(this, 5));
                // A checked tag gets bold white text on a blue background; an unchecked one gets
                // grey text on a dark background.
                if(fish_list.get(i).isChecked()){//判断是否选中
                    view.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    view.setBackgroundResource(R.drawable.bg_gradient_round_blue_new);
                    view.setTextColor(ContextCompat.getColor(this, com.dordeno.tschat.R.color.white));
                }else{
                    view.setTextColor(ContextCompat.getColor(this, com.dordeno.tschat.R.color.black_94969C));
                    view.setBackgroundResource(R.drawable.bg_round_black_343843);
                }
                view.setTextSize(14);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, UnitSociax.dip2px(this, 12), UnitSociax.dip2px(this, 12));
                view.setLayoutParams(params);
                // The loop index is copied into a final local so the click listener toggles the
                // right tag.
                final int  site = i;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Counts the checked tags before the toggle so the cap of three can be
                        // enforced.
                        int checkedNum = 0 ;
                        for(int i =0 ; i<fish_list.size();i++){
                            if(fish_list.get(i).isChecked()){
                                checkedNum++;
                            }
                        }
                        // Unchecking is always allowed, and checking only while fewer than three
                        // are checked. For example, with three checked, tapping an unchecked chip
                        // gives checkedNum = 3 and is ignored, while tapping a checked chip drops
                        // the count to 2.
                        if(fish_list.get(site).isChecked() || checkedNum<3){
                            fish_list.get(site).setChecked(!fish_list.get(site).isChecked());
                            inflaterData();
                            int allCheckedNum = 0 ;
                            for(int i =0 ; i<fish_list.size();i++){
                                if(fish_list.get(i).isChecked()){
                                    allCheckedNum++;
                                }
                            }
                            // The title shows the new count against the cap of three, e.g.
                            // "选择内容标签（2/3）".
                            tv_pop_title.setText("选择内容标签（"+allCheckedNum+"/"+3+"）");
                        }

                    }
                });
                fl_category_container.addView(view);
            }
        }
    }
    //填充直播类型
    public void inflateLiveTopData(){
        if(!NullUtil.isListEmpty(typeList)){
            ll_type.removeAllViews();
            for(int i =0;i<typeList.size();i++){
                View view = View.inflate(this, R.layout.dialog_create_live_yuquan_type_black, null);
                TextView tv_type = (TextView) view.findViewById(R.id.tv_type);
                View vWhite = view.findViewById(R.id.v);
                tv_type.setText(typeList.get(i).getTitle());
                if(typeList.get(i).isChecked()){//判断是否选中
                    tv_type.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.bg_text_blue));
                    vWhite.setVisibility(View.VISIBLE);
                }else{
                    tv_type.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.black_94969C));
                    vWhite.setVisibility(View.GONE);
                }
                final int finalI = i;
                tv_type.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clears every tab and then checks the tapped one, so exactly one type
                        // stays selected.
                        for(int j =0 ;j<typeList.size();j++){
                            typeList.get(j).setChecked(false);
                        }
                        typeList.get(finalI).setChecked(true);
                        inflateLiveTopData();
                        // The counter resets to zero because getRefresh replaces the whole tag
                        // list with the chosen type's tags.
                        tv_pop_title.setText("选择内容标签（0/3）");
                        getRefresh(typeList.get(finalI).getId());
                    }
                });
                ll_type.addView(view);
            }
        }


    }
    //填充类型与鱼的种类弹框
    public void inflaterDialog(){
        eDialog = new Dialog(this,com.dordeno.tschat.R.style.my_dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_create_live_yuquan_black,null);
        eDialog.setContentView(view);
        Window window = eDialog.getWindow();
        // Anchors the dialog to the bottom at full screen width, with height fitted to its
        // content.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.ActivityAnim);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        // Closing by an outside touch skips the OK handler, so fish_choose_list and the cached ids
        // keep their earlier values.
        eDialog.setCanceledOnTouchOutside(true);
        fl_category_container = (FlowLayout) view.findViewById(R.id.fl_category_container);
        LinearLayout lin_top = (LinearLayout) view.findViewById(R.id.lin_top);
        tv_pop_title = (TextView) view.findViewById(com.dordeno.tschat.R.id.tv_title);
        TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);
        ll_type = (LinearLayout) view.findViewById(R.id.ll_type);//直播分类
        inflateLiveTopData();
        inflaterData();
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK takes the snapshot of checked tags, then re-runs checkAll so the button
                // colour and live_category_ids reflect the new choice.
                eDialog.dismiss();
                fish_choose_list.clear();
                for(int i = 0;i<fish_list.size();i++){
                    if(fish_list.get(i).isChecked()){
                        fish_choose_list.add(fish_list.get(i));
                    }
                }
                checkAll();
            }
        });
        lin_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //消费点击事件
            }
        });
        if(!eDialog.isShowing()){
            eDialog.show();
        }

    }
    //验证按钮是否可用
    public void checkAll(){
        getIds();
        content = et_content .getText().toString();
        if(!NullUtil.isStringEmpty(live_category_ids) && !NullUtil.isStringEmpty(content) && choose.isChecked()){
            tv_commit.setBackgroundResource(R.drawable.roundbackground_39a1fb_35dp);
        }else{
            tv_commit.setBackgroundResource(R.drawable.shape_round_gray);
        }
    }
    //获取选择鱼的种类的ID
    public void getIds(){
        live_category_ids = "";
        if(fish_choose_list.size()>0){
            for(int i = 0;i<fish_choose_list.size();i++){
                String live_category_id = String.valueOf(fish_choose_list.get(i).getLive_category_id());
                String s = live_category_id + ",";
                live_category_ids = live_category_ids + s;
            }
            if(live_category_ids.length() > 0){
                live_category_ids = live_category_ids.substring(0,live_category_ids.length()-1);
            }

        }
    }
    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_auth_live_new;
    }


    /**
     * Commit checks tags, then the pitch, then the terms box; the first failing check shows a
     * toast and returns. These checks read the fields cached by checkAll.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_choose:
                showTyprDialog();
                break;
            case R.id.tv_commit:
                if(NullUtil.isStringEmpty(live_category_ids)){
                    ToastUtils.showToastWithImg(ActivityAuthLiveNew.this, "请选择直播内容标签", 20);
                    return;
                }
                if(NullUtil.isStringEmpty(content)){
                    ToastUtils.showToastWithImg(ActivityAuthLiveNew.this, "请填写直播优势", 20);
                    return;
                }
                if(!choose.isChecked()){
                    ToastUtils.showToastWithImg(ActivityAuthLiveNew.this, "请勾选云帆直播服务条款", 20);
                    return;
                }
                openLive(); //打开直播
                break;
            case R.id.tv_url:
                // Opens the terms page in the in-app web view, passing the page address and title
                // as extras.
                Intent intent = new Intent(ActivityAuthLiveNew.this, WebViewActivity.class);
                intent.putExtra("url","http://app.example/index.php?app=wap&mod=RuleCenter&act=detail&id=106");
                intent.putExtra("title","云帆直播服务条款");
                startActivity(intent);
                break;
        }
    }
    //申请直播权限
    private void openLive(){
    }
}
