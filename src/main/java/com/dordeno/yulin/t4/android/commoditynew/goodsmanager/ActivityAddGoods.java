/*
 * Lets the user create a new product or edit an existing one, then posts it to the MallStore
 * addGoods or editGoods endpoint. The product data covers category, title, pictures with an
 * optional video, a freight template, detail content, and one or more price and stock rows. The
 * intent extra "type" picks the mode. In edit mode the product is fetched first, rows are built
 * with addView and then filled by initInfo. Pictures live in photoList, which is shared with
 * AdapterAddGoods; the adapter uploads them, and the activity keeps the main image at index 0 and
 * any video at the end, which both submit methods rely on. Choices made on the category, freight
 * and detail screens come back through onActivityResult, and each row's widgets sit in parallel
 * lists kept index-aligned with view_list.
 */
package com.dordeno.yulin.t4.android.commoditynew.goodsmanager;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.AttachInfoBean;
import com.dordeno.yulin.model.CatBean;
import com.dordeno.yulin.model.FreightTemplateBean;
import com.dordeno.yulin.model.ModelCommodityDetailNew;
import com.dordeno.yulin.model.PhotoModel;
import com.dordeno.yulin.model.TagArrBean;
import com.dordeno.yulin.t4.adapter.AdapterAddGoods;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.commoditynew.freight.ActivityFreightTemplateList;
import com.dordeno.yulin.t4.android.commoditynew.mallstore.ActivityShopBondBalance;
import com.dordeno.yulin.t4.android.interfaces.NoDoubleClickListener;
import com.dordeno.yulin.t4.android.js.WebViewActivity;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.popupwindow.PopupWindowDialog1;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.unit.OssUtils;
import com.dordeno.yulin.t4.unit.PriceUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.unit.Compress;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.LogUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.gyf.barlibrary.ImmersionBar;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityAddGoods extends ThinksnsAbscractActivity implements View.OnClickListener {

    /**
     * Read once in onCreate, with 0 as the default. It picks the title, whether initView builds a
     * blank row or loads the product, and which submit method runs. The old-price list and the 80%
     * price check are only used when it is 1.
     */
    private int type;//0 添加页面，1 编辑页面
    private TextView tv_goods_class,text_detail,tv_freight;
    private RelativeLayout rl_goods_class,rl_freight_setting,goods_detail;
    private FreightTemplateBean freightTemplate;
    private EditText et_goods_title;
    private LinearLayout ll_add_view,ll_yijiashangpin;
    private RecyclerView mRecyclerView;
    private AdapterAddGoods mAdapter;
    /**
     * Set from outside through setSelectPath and used as the path of the picture added after a
     * crop result arrives.
     */
    private String selectPath;
    private Bitmap bitmapCrop;
    /**
     * Static, so the value is shared by every instance of this screen; it is written from the
     * video callback in onActivityResult.
     */
    public static int staticVideoDurition;
    /**
     * Holds the compressed bytes of the most recent crop, which are also attached to the
     * PhotoModel added for it; exposed through getBytes.
     */
    private byte[] bytes;
    /**
     * The same list instance is handed to the adapter in initRecycle, so every change made here
     * must be followed by notifyDataSetChanged.
     */
    private ArrayList<PhotoModel> photoList;
    private int[] bluePosition = new int[2];
    private TextView tv_vip_tips;//vip身份商品
    private ImageView iv_switch_vip,iv_switch_yijia;
    /**
     * Index i in view_list and in each widget list below belongs to the same spec row. addView
     * appends to all of them and a row's delete handler removes from all of them, which keeps the
     * indices aligned.
     */
    private List<View> view_list = new ArrayList<View>();
    private List<Button> add_list = new ArrayList<Button>();
    private List<Button> delete_list = new ArrayList<Button>();
    private List<EditText> price_list = new ArrayList<EditText>();
    private List<EditText> price_vip_list = new ArrayList<EditText>();
    private List<LinearLayout> price_vip_ll_list = new ArrayList<LinearLayout>();
    private List<EditText> storage_list = new ArrayList<EditText>();
    private List<EditText> specail_list = new ArrayList<EditText>();
    private List<EditText> num_list = new ArrayList<EditText>();
    /**
     * Each entry's cancleTask is called in onDestroy.
     */
    public List<OssUtils> listOss = new ArrayList<OssUtils>();

    /**
     * Filled from the detail screen's result, or from the loaded product in edit mode, and sent as
     * goods_body and goods_body_attach_ids.
     */
    private String intro;
    private List<PhotoModel> detail_list = new ArrayList<PhotoModel>();

    /**
     * Request codes for the screens started from onClick. onActivityResult also switches on
     * literal codes for the media callbacks, so none of these may collide with them.
     */
    private static final int GOODS_DETAIL = 0;
    public static final int SELECT_ClASS = 102;
    public static final int SELECT_TEMPLATE = 101;

    private boolean isVip=false;
    private boolean isYiJia=false;
    /**
     * Output of checkData: it stays empty when the form is valid, and otherwise holds the message
     * to show. The submit handler compares it to the exact 80% price text to choose between a
     * confirm dialog and a toast, so both copies of that text must stay identical.
     */
    private String emptyStr;
    /**
     * Captured by checkData and read by both submit methods, so checkData has to run before either
     * of them.
     */
    private String et_goods_title_str;
    private ModelCommodityDetailNew modelCommodityIntent;//intent传递过来的需要编辑的商品信息
    private ModelCommodityDetailNew modelCommodity;//编辑这个商品接口返回的商品数据
    /**
     * Old price of each row in edit mode, built in initData as the tag price divided by 100.0
     * (12800 becomes 128.0). checkData compares rows against it by index, and the delete handler
     * keeps it aligned with the rows.
     */
    private List<Double> priceList = new ArrayList<>();
    /**
     * Stay at -1 until a category is chosen or a product is loaded, and are sent as they are.
     */
    private int content_category_id=-1,cat_id_1=-1,cat_id_2=-1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_goods;
    }

    @Override
    protected int getTitleRes() {
        return com.dordeno.tschat.R.id.title_bar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        ImmersionBar.with(this).keyboardEnable(true).statusBarDarkFont(true, 0.2f).init();
        // A missing extra gives 0, which is add mode.
        type = getIntent().getIntExtra("type",0);
        // Needed for updateFreight to receive events; it is paired with the unregister call in
        // onDestroy.
        EventBus.getDefault().register(this);
        initView();
    }

    public byte[] getBytes(){
        return bytes;
    }

    /**
     * Binds the widgets and sets the initial switch states. It also installs the submit handler on
     * the title bar, then either creates one empty row or loads the product to edit.
     */
    private void initView(){
        mRecyclerView = (RecyclerView) findViewById(R.id.gv_preview);
        rl_goods_class = (RelativeLayout) findViewById(R.id.rl_goods_class);
        tv_goods_class = (TextView) findViewById(R.id.tv_goods_class);
        ll_add_view = (LinearLayout) findViewById(R.id.ll_add_view);
        rl_freight_setting = (RelativeLayout) findViewById(R.id.rl_freight_setting);
        tv_freight = (TextView) findViewById(R.id.tv_freight);
        goods_detail = (RelativeLayout) findViewById(R.id.goods_detail);
        et_goods_title = (EditText) findViewById(R.id.et_goods_title);
        text_detail = (TextView) findViewById(R.id.text_detail);

        tv_vip_tips=findViewById(R.id.tv_vip_tips);
        iv_switch_vip=findViewById(R.id.iv_switch_vip);
        // isVip is still false at this point in both modes; edit mode updates the switch with
        // changeVipSwitch once the product has loaded.
        if(isVip){
            iv_switch_vip.setImageResource(R.drawable.check_open_blue);
        } else {
            iv_switch_vip.setImageResource(R.drawable.check_off_blue);
        }
        iv_switch_yijia=findViewById(R.id.iv_switch_yijia);
        ll_yijiashangpin=findViewById(R.id.ll_yijiashangpin);
        // The negotiate-price row is shown only when the stored preference is 1; isYiJia is still
        // sent at submit either way.
        if (PreferenceUtils.getInt("is_negotiate_price",0)==1){
            //商品开关打开
            ll_yijiashangpin.setVisibility(View.VISIBLE);
        } else {
            ll_yijiashangpin.setVisibility(View.GONE);
        }
        changeYiJiaSwitch(isYiJia);

        getTitleBar().setTitleText(type==0?"添加商品":"编辑商品", 0);
        getTitleBar().setRightTextOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Checks run in order: every upload must be finished, then checkData must pass,
                // and only then does type pick commitGoods or changeGoods.
                if (mAdapter.checkUploadComplete()){
                    if (checkData()){
                        if (type==0){
                            commitGoods();
                        } else {
                            changeGoods();
                        }
                    } else {
                        // The 80% message is the only soft failure. It can only come up in edit
                        // mode, and confirming the dialog submits with changeGoods anyway. Every
                        // other message is shown as a toast and nothing is sent.
                        if (emptyStr.equals("当前价格低于原价的80%，确定要修改吗？")){
                            PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(ActivityAddGoods.this);
                            builder.setMessage(emptyStr, 18);
                            builder.setTitle(null, 0);
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    changeGoods();
                                }
                            });
                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.create();
                        } else {
                            ToastUtils.showToastWithImg(ActivityAddGoods.this, emptyStr, 20);
                        }
                    }
                } else {
                    ToastUtils.showToastWithImg(ActivityAddGoods.this, "上传中，请稍候", 20);
                }
            }
        });

        tv_vip_tips.setOnClickListener(this);
        iv_switch_vip.setOnClickListener(this);
        iv_switch_yijia.setOnClickListener(this);
        rl_goods_class.setOnClickListener(this);
        rl_freight_setting.setOnClickListener(this);
        goods_detail.setOnClickListener(this);
        et_goods_title.clearFocus();
        UnitSociax.hideSoftKeyboard(this,et_goods_title);

        // photoList has to exist before initRecycle, because the adapter keeps this list instance.
        photoList = new ArrayList<>();
        initRecycle();
        // Add mode starts with one empty row. Edit mode reads the "detail" extra and builds its
        // rows only after the server response arrives.
        if (type==0){
            addView();
        } else {
            modelCommodityIntent = (ModelCommodityDetailNew) getIntent().getSerializableExtra("detail");
            initData();
        }
    }

    /**
     * Inflates one spec row, appends it to the container and to every parallel list, then
     * refreshes the add and delete buttons. The listeners capture this row's own widgets, so
     * deleting removes entries by identity, not by index, and stays correct after other rows are
     * removed.
     */
    private void addView(){
        View view = LayoutInflater.from(ActivityAddGoods.this).inflate(R.layout.view_add_goods, null);
        ll_add_view.addView(view);
        view_list.add(view);
        final View myView = view_list.get(view_list.size()-1);
        final Button add = (Button) view_list.get(view_list.size()-1).findViewById(com.mobile.auth.R.id.add);
        final Button delete = (Button) view_list.get(view_list.size()-1).findViewById(R.id.delete);
        final EditText price = (EditText) view_list.get(view_list.size()-1).findViewById(R.id.price);
        final EditText price_vip = (EditText) view_list.get(view_list.size()-1).findViewById(R.id.price_vip);
        final LinearLayout ll_vip=(LinearLayout) view_list.get(view_list.size()-1).findViewById(R.id.ll_vip);
        final EditText storage = (EditText) view_list.get(view_list.size()-1).findViewById(R.id.storage);
        final EditText specail = (EditText) view_list.get(view_list.size()-1).findViewById(R.id.specail);
        final EditText num = (EditText) view_list.get(view_list.size()-1).findViewById(R.id.num);
        PriceUtils.setPricePoint(price);
        // Tapping add on a row always appends the new row at the end; only the last row's add
        // button is visible.
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addView();
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // priceList is only filled in edit mode, so the index search is skipped otherwise.
                if(type == 1){
                    // The loop stops at this row, so i ends one below the row's index and i+1 is
                    // that index. For the first row i stays -1 and i+1 is 0.
                    int i = -1;
                    for (int j = 0; j < view_list.size() && myView != view_list.get(j); j++) {
                        i++;
                    }
                    if(i+1 <priceList.size()){
                        priceList.remove(i+1);
                    }
                }
                // Must run before view_list.remove so it can still find this row's index. It drops
                // the matching server tag so that the goods ids built in changeGoods stay in step
                // with the remaining rows.
                checkDelTag(myView);
                ll_add_view.removeView(myView);
                add_list.remove(add);
                delete_list.remove(delete);
                price_list.remove(price);
                price_vip_list.remove(price_vip);
                price_vip_ll_list.remove(ll_vip);
                storage_list.remove(storage);
                specail_list.remove(specail);
                num_list.remove(num);
                view_list.remove(myView);
                visibleAdd();
                visibleDelete();
            }
        });
        add_list.add(add);
        delete_list.add(delete);
        price_list.add(price);
        price_vip_list.add(price_vip);
        price_vip_ll_list.add(ll_vip);
        storage_list.add(storage);
        specail_list.add(specail);
        num_list.add(num);
        visibleAdd();
        visibleDelete();
        // Applies the current VIP switch to every row so a newly added row matches the others.
        for (int i=0;i<price_vip_ll_list.size();i++){
           price_vip_ll_list.get(i).setVisibility(isVip?View.VISIBLE:View.GONE);
        }
    }

    /**
     * Only the first row's delete button is changed here. Once a single row is left, that row is
     * at index 0 whatever its original position, so its delete button is hidden and the last row
     * cannot be removed.
     */
    private void visibleDelete(){
        if(view_list.size()==1){
            delete_list.get(0).setVisibility(View.GONE);
        } else {
            delete_list.get(0).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the add button only on the last row: with three rows, indices 0 and 1 are hidden and
     * index 2 is shown.
     */
    private void visibleAdd(){
        for(int i=0;i<view_list.size();i++){
            if(i == view_list.size()-1 ){
                add_list.get(i).setVisibility(View.VISIBLE);
            }else {
                add_list.get(i).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Loads the product named by the intent's goods_commonid from MallStore editGoods. It sets
     * both switches, creates one row per tag (or a single row) and then fills them through
     * initInfo. Does nothing if no product was passed.
     */
    private void initData(){
        if (modelCommodityIntent!=null){
            showDialog(smallDialog);
            Map<String, String> map = new HashMap<>();
            map.put("common_id", modelCommodityIntent.getGoods_commonid() + "");
            OKhttpUtils.getInstance().doGet(this, new String []{"MallStore", "editGoods"},map , new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject rootObj) {
                    hideDialog(smallDialog);
                    if (JsonUtil.getInstance().isSuccess(rootObj)){
                        // The response is wrapped; getData unwraps it into modelCommodity, which
                        // later supplies the tag goods ids and common_id for changeGoods.
                        modelCommodity = JsonUtil.getInstance().getDataObject(rootObj, ModelCommodityDetailNew.class).getData();
                        if (modelCommodity.getIs_vip()==1){
                            isVip=true;
                        } else {
                            isVip=false;
                        }
                        if(modelCommodity.getIs_negotiate_price()==1){
                            isYiJia=true;
                        } else {
                            isYiJia=false;
                        }
                        changeVipSwitch(isVip);
                        changeYiJiaSwitch(isYiJia);
                        // Rows are created before initInfo because it writes into the widget lists
                        // by index. Each row's old price is kept for the 80% check.
                        if (modelCommodity.isHave_tag()){
                            //规格价格
                            for(int i=0;i<modelCommodity.getTag_arr().size();i++){
                                addView();
                                priceList.add(modelCommodity.getTag_arr().get(i).getGoods_price()/100.0);
                            }
                        } else {
                            //单一价格
                            addView();
                        }
                        initInfo();
                    } else {
                        // A response that is not a success closes the screen, as a network failure
                        // does below.
                        finish();
                    }
                }

                @Override
                public void onFailure(int statusCode, String error_msg) {
                    ToastUtils.showToastWithImg(ActivityAddGoods.this, "网络走丢了", 30);
                    hideDialog(smallDialog);
                    finish();
                }
            });
        }

    }

    /**
     * Horizontal strip of the pictures and video. The adapter works on photoList directly, so the
     * activity and the adapter see the same entries.
     */
    private void initRecycle() {
        mRecyclerView.setHasFixedSize(true);
        WrapContentLinearLayoutManager manager = new WrapContentLinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(manager);
        mAdapter = new AdapterAddGoods(this,photoList,8,1,true,null,null,null,null);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public String getTitleCenter() {
        // Returns the same strings used for the title bar in initView.
        return type==0?"添加商品":"编辑商品";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_goods_class:
                //选择商品分类
                startActivityForResult(new Intent(this,ActivityChooseClass.class), SELECT_ClASS);
                break;
            case R.id.rl_freight_setting:
                //运费设置
                Intent intent=new Intent(this, ActivityFreightTemplateList.class);
                intent.putExtra("fromGoods",true);
                // The current template, or null, is passed along, and the chosen one comes back
                // under SELECT_TEMPLATE.
                intent.putExtra("freightTemplate",freightTemplate);
                startActivityForResult(intent,SELECT_TEMPLATE);
                break;
            case R.id.goods_detail:
                //商品详情
                Intent intent1 = new Intent(this, ActivityGoodsDetail.class);
                intent1.putExtra("intro",intro);
                // Passes the current detail text, pictures and loaded product (null in add mode).
                // All three come back under GOODS_DETAIL and replace the values held here.
                intent1.putExtra("detail_list", (Serializable) detail_list);
                intent1.putExtra("edit", modelCommodity);
                startActivityForResult(intent1, GOODS_DETAIL);
                break;
            case R.id.tv_vip_tips:
                Intent intentVip=new Intent(this, WebViewActivity.class);
                intentVip.putExtra("url","https://api.example/index.php?app=wap&mod=RuleCenter&act=detail&id=125");
                startActivity(intentVip);
                break;
            case R.id.iv_switch_vip:
                // Flipping the switch only changes visibility. When VIP is off, both submit
                // methods send "0" as the VIP price whatever the hidden fields contain.
                isVip = !isVip;
                changeVipSwitch(isVip);
                break;
            case R.id.iv_switch_yijia:
                //议价商品
                isYiJia = !isYiJia;
                changeYiJiaSwitch(isYiJia);
                break;
        }
    }

    /**
     * The rows' visibility follows the isVip field rather than the parameter; every caller shown
     * passes isVip itself.
     */
    public void changeVipSwitch(boolean bean){
        if (bean){
            iv_switch_vip.setImageResource(R.drawable.check_open_blue);
        } else {
            iv_switch_vip.setImageResource(R.drawable.check_off_blue);
        }
        for (int i=0;i<price_vip_ll_list.size();i++){
            price_vip_ll_list.get(i).setVisibility(isVip?View.VISIBLE:View.GONE);
        }
    }

    public void changeYiJiaSwitch(boolean bean){
        if (bean){ //打开
            iv_switch_yijia.setImageResource(R.drawable.check_open_blue);
        } else{ //关闭
            iv_switch_yijia.setImageResource(R.drawable.check_off_blue);
        }
    }

    /**
     * Chooses how the picture callbacks work. When true, the adapter handles the result directly;
     * when false, the activity rebuilds photoList and calls getOssSetting. setHasGotSet is its
     * only writer shown.
     */
    private boolean hasGotSet;

    public void setHasGotSet(boolean haveGotSet) {
        this.hasGotSet = haveGotSet;
    }

    public boolean isHasGotSet() {
        return hasGotSet;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode){
                case 333://视频回调
                    if (data != null) {
                        String videopath = data.getStringExtra("video_path");
                        int durition = data.getIntExtra("duration", 0);
                        data.getBooleanExtra("oritation_flag", true);
                        // The new video is appended to the end, which keeps it last as the submit
                        // methods expect. In edit mode isEdit is cleared so the adapter no longer
                        // treats the video as the one that was loaded. Upload type 1 is set before
                        // getOssSetting.
                        staticVideoDurition = durition;
                        if (!NullUtil.isStringEmpty(videopath)) {
                            PhotoModel model = new PhotoModel();
                            model.setPath(videopath);
                            model.setVideo(true);
                            photoList.add(model);
                            if (type==1){
                                mAdapter.isEdit = false;
                            }
                            mAdapter.notifyDataSetChanged();
                            mAdapter.setUploadType(1);
                            mAdapter.getOssSetting();
                        }
                    }
                    break;
                case 111://选择图片回调
                    if (mAdapter!=null){
                        if (hasGotSet){
                            // With settings already fetched, the raw result intent goes straight
                            // to the adapter.
                            mAdapter.uploadPhotos(data);
                        } else {
                            if (data != null) {
                                ArrayList<String> mSelectPath = data.getStringArrayListExtra("select_result");
                                if (!NullUtil.isListEmpty(mSelectPath)) {
                                    try {
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    // Rebuilds photoList in the new selection order. A path
                                    // matching an old entry, by PhotoModel's equality, keeps that
                                    // entry's progress, attach id and text, while new paths start
                                    // at 0. Old videos are appended last. For example, old [A, B,
                                    // V] with selection [B, C] becomes [B with its old progress, C
                                    // at 0, V], and A is dropped.
                                    List<PhotoModel> list = new ArrayList<>();
                                    list.addAll(photoList);
                                    photoList.clear();
                                    for (String pic : mSelectPath) {
                                        PhotoModel model = new PhotoModel();
                                        model.setPath(pic);
                                        if (list.contains(model)) {
                                            model.setProgress(list.get(list.indexOf(model)).getProgress());
                                            model.setAttach_id(list.get(list.indexOf(model)).getAttach_id());
                                            model.setProText(list.get(list.indexOf(model)).getProText());
                                        } else {
                                            model.setProgress(0);
                                            model.setProText("压缩中");
                                        }
                                        photoList.add(model);
                                    }
                                    for (PhotoModel evidenceModel : list) {
                                        if (evidenceModel.isVideo()) {
                                            photoList.add(evidenceModel);
                                        }
                                    }
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                            // The adapter is set again after the rebuild. Uploading as pictures
                            // (type 0) starts only when the list is not empty.
                            mRecyclerView.setAdapter(mAdapter);
                            if (!NullUtil.isListEmpty(photoList)) {
                                mAdapter.setUploadType(0);
                                mAdapter.getOssSetting();
                            }
                        }
                    }
                    break;
                case 188://PictureSelector选择图片回调
                    // Collects each picked item's real path; the rest of this case follows the
                    // same rebuild and upload steps as the previous callback.
                    List<LocalMedia> images = PictureSelector.obtainMultipleResult(data);
                    ArrayList<String> mSelectPath = new ArrayList<>();
                    for (int i = 0; i < images.size(); i++) {
                        mSelectPath.add(images.get(i).getRealPath());
                    }
                    if (mAdapter != null) {
                        if (hasGotSet) {
                            mAdapter.uploadPhotosByPictureSelector(mSelectPath);
                        } else {
                            if (data != null) {
                                if (!NullUtil.isListEmpty(mSelectPath)) {
                                    try {
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    List<PhotoModel> list = new ArrayList<>();
                                    list.addAll(photoList);
                                    photoList.clear();
                                    for (String pic : mSelectPath) {
                                        PhotoModel model = new PhotoModel();
                                        model.setPath(pic);
                                        if (list.contains(model)) {
                                            model.setProgress(list.get(list.indexOf(model)).getProgress());
                                            model.setAttach_id(list.get(list.indexOf(model)).getAttach_id());
                                            model.setProText(list.get(list.indexOf(model)).getProText());
                                        } else {
                                            model.setProgress(0);
                                            model.setProText("压缩中");
                                        }
                                        photoList.add(model);
                                    }
                                    for (PhotoModel evidenceModel : list) {
                                        if (evidenceModel.isVideo()) {
                                            photoList.add(evidenceModel);
                                        }
                                    }
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                            mRecyclerView.setAdapter(mAdapter);
                            if (!NullUtil.isListEmpty(photoList)) {
                                mAdapter.setUploadType(0);
                                mAdapter.getOssSetting();
                            }
                        }
                    }
                    break;
                case 222://大图预览回调
                    // A preview result is only applied once every upload has finished; otherwise
                    // the user is asked to wait and the result is dropped.
                    if (mAdapter.checkUploadComplete()){
                        mAdapter.onBigImageCallBack(data);
                    }else {
                        ToastUtils.showToastWithImg(this, "上传中，请稍候", 20);
                    }
                    break;
                case 157://裁剪回调
                    // Reads the crop result from imageCropUri. An IOException leaves the case
                    // early, so no picture is added for a failed read.
                    if (data != null) {
                        try {
                            // imageCropUri is where the crop result was written. If it cannot
                            // be opened, the crop result is skipped.
                            try (InputStream cropStream = getContentResolver().openInputStream(this.imageCropUri)) {
                                bitmapCrop = BitmapFactory.decodeStream(cropStream);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            break;
                        }
                    } else {
                        LogUtil.e("ffl", "onActivityResult: -------------intent为null------------");
                    }
                    // Adds the cropped picture at the end with the compressed bytes attached, then
                    // formatPhotoList moves any video back to the end. For example, [A, V] plus C
                    // becomes [A, V, C] and then [A, C, V].
                    if (data != null) {
                        PhotoModel model = new PhotoModel();
                        model.setProgress(0);
                        model.setProText("上传中");
                        model.setPath(selectPath);
                        photoList.add(model);
                        mAdapter.notifyDataSetChanged();
                        data.getExtras();
                        bytes = Compress.compressPicByte(bitmapCrop);
                        photoList.get(photoList.size() - 1).setmByte(bytes);
                        formatPhotoList();
                        // The indices are taken after formatPhotoList, so they match the current
                        // list order. Every picture below 100% is uploaded again by index,
                        // including ones that were already pending.
                        if (hasGotSet) {
                            for (int i = 0; i < photoList.size(); i++) {
                                if (!photoList.get(i).isVideo() && photoList.get(i).getProgress() < 100) {
                                    mAdapter.doUploadPhotosApi(null, i);
                                }
                            }
                        } else {
                            mAdapter.setUploadType(0);
                            mAdapter.getOssSetting();
                        }
                    }
                    break;
                case SELECT_TEMPLATE://选择模板运费回调
                    // A null template leaves the label as it was, but the field is still
                    // overwritten with null.
                    freightTemplate=(FreightTemplateBean) data.getSerializableExtra("freightTemplate");
                    if (freightTemplate!=null){
                        tv_freight.setText(freightTemplate.getTitle());
                    }
                    break;
                case SELECT_ClASS://选择分类
                    CatBean bean=(CatBean) data.getSerializableExtra("catBean");
                    // checkData treats a category as chosen by the text of this label. The ids are
                    // stored with the parent id as cat_id_1 and the category's own id as cat_id_2.
                    tv_goods_class.setText(bean.getCat_title());
                    content_category_id=bean.getContent_category_id();
                    cat_id_1=bean.getParent_id();
                    cat_id_2=bean.getCat_id();
                    break;
                case GOODS_DETAIL:
                    // All three values are replaced by what the detail screen returns. In edit
                    // mode the returned product object becomes the one that changeGoods reads tag
                    // ids and common_id from.
                    intro = data.getStringExtra("intro");
                    detail_list=(List<PhotoModel>) data.getSerializableExtra("list");
                    modelCommodity=(ModelCommodityDetailNew) data.getSerializableExtra("edit");
                    break;
            }
        }
    }

    /**
     * True as soon as any entry is a video; checkData and both submit methods use it to decide
     * whether the last entry is excluded from the picture ids.
     */
    public boolean haveVideo(){
        boolean isVideo=false;
        for (int i = 0; i < photoList.size(); i++) {
            PhotoModel model = photoList.get(i);
            if (model.isVideo()) {
                isVideo=true;
                break;
            }
        }
        return isVideo;
    }

    /**
     * Moves the first video found to the end and leaves the order of the other entries unchanged;
     * for example, [A, V, B] becomes [A, B, V].
     */
    public void formatPhotoList() {
        boolean isExit = false;
        PhotoModel pmodel = null;
        for (int i = 0; i < photoList.size(); i++) {
            PhotoModel model = photoList.get(i);
            if (model.isVideo()) {
                pmodel = model;
                isExit = true;
                break;
            }
        }
        if (isExit) {
            photoList.remove(pmodel);
            photoList.add(pmodel);
        }
    }

    public String getSelectPath() {
        return selectPath;
    }

    public void setSelectPath(String selectPath) {
        this.selectPath = selectPath;
    }

    /**
     * Runs on the main thread for any posted FreightTemplateBean. The label is updated only when
     * the event's id matches the template already chosen, so an edit made elsewhere to that
     * template shows up here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateFreight(FreightTemplateBean freightTemplateBean) {//方法名可随意取
        if (freightTemplate != null && freightTemplateBean.getFreight_id()==freightTemplate.getFreight_id()){
            tv_freight.setText(freightTemplateBean.getTitle());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        for(int i=0;i<listOss.size();i++){
            listOss.get(i).cancleTask();
        }
        hideDialog(smallDialog);
    }

    /**
     * Runs the checks in a fixed order and keeps the first failure's message. The picture rule
     * means at least two entries, or three when one is a video, so at least two pictures either
     * way: the main image plus one more. Returns true only when no message was set.
     */
    private boolean checkData() {
        emptyStr="";
        et_goods_title_str = et_goods_title.getText().toString().trim();
        if (NullUtil.isTextEmpty(tv_goods_class)) {
            emptyStr="您还没有选择商品分类";
        } else if (NullUtil.isStringEmpty(et_goods_title_str)) {
            emptyStr="您还没有填写商品标题";
        } else if (photoList.size() < 2) {
            emptyStr="您上传图片数量不足";
        } else if (photoList.size() < 3 && haveVideo()) {
            emptyStr="您上传图片数量不足";
        } else if (freightTemplate==null) {
            emptyStr="您还没有设置运费";
        } else if (NullUtil.isListEmpty(detail_list)) {
            emptyStr="您还没有上传商品详情图片";
        } else {
            //比对价格功能 只有在编辑情况下才需要比对
            for (int i = 0;i<view_list.size();i++){
                if (NullUtil.isStringEmpty(price_list.get(i).getText().toString().trim())) {
                    emptyStr="您的商品规格未填写完整";
                    break;
                }else if (NullUtil.isStringEmpty(storage_list.get(i).getText().toString().trim())) {
                    emptyStr="您的商品规格未填写完整";
                    break;
                }else if (NullUtil.isStringEmpty(specail_list.get(i).getText().toString().trim()) && view_list.size()!=1) {
                    emptyStr="您的商品规格未填写完整";
                    break;
                } else if (type==1 && i<priceList.size()){
                    double newPrice = Double.parseDouble(price_list.get(i).getText().toString());
                    double oldPrice = priceList.get(i);
                    if (newPrice<oldPrice*0.8){
                        emptyStr="当前价格低于原价的80%，确定要修改吗？";
                    }
                }
            }
        }
        return NullUtil.isStringEmpty(emptyStr);
    }

    /**
     * Builds the add request from the current form. photoList index 0 is the main image, the last
     * entry is the video when one exists, and the entries in between are extra pictures. The
     * detail ids, the rows and the switches are added after that.
     */
    private void commitGoods(){
        String goods_video="";
        if (photoList.get(photoList.size()-1).isVideo()){
            goods_video=photoList.get(photoList.size()-1).getAttach_id();
        }
        String goods_attach_ids="";
        // With a video, the first and last entries are skipped. For example, [M, P1, P2, V] gives
        // goods_image M, goods_attach_ids "P1,P2" and goods_video V, while [M, P1] without a video
        // gives "P1".
        if (haveVideo()){
            for (int i=1;i<photoList.size()-1;i++){
                if (i==photoList.size()-2){
                    goods_attach_ids+=photoList.get(i).getAttach_id();
                } else {
                    goods_attach_ids+=photoList.get(i).getAttach_id()+",";
                }
            }
        } else {
            for (int i=1;i<photoList.size();i++){
                if (i==photoList.size()-1){
                    goods_attach_ids+=photoList.get(i).getAttach_id();
                } else {
                    goods_attach_ids+=photoList.get(i).getAttach_id()+",";
                }
            }
        }
        String goods_body_attach_ids="";
        // Detail picture ids are joined with commas in list order, with no trailing comma.
        if (!NullUtil.isListEmpty(detail_list)){
            for (int i=0;i<detail_list.size();i++){
                if (i==detail_list.size()-1){
                    goods_body_attach_ids+=detail_list.get(i).getAttach_id();
                } else {
                    goods_body_attach_ids+=detail_list.get(i).getAttach_id()+",";
                }
            }
        }

        List<String> price = new ArrayList<String>();
        List<String> price_vip = new ArrayList<String>();
        List<String> storage_ = new ArrayList<String>();
        List<String> specail = new ArrayList<String>();
        List<String> num = new ArrayList<String>();
        // Reads every row in view_list order, and an empty purchase limit is sent as "0".
        for(int i=0;i<view_list.size();i++){
            price.add(price_list.get(i).getText().toString().trim());
            price_vip.add(price_vip_list.get(i).getText().toString().trim());
            storage_.add(storage_list.get(i).getText().toString().trim());
            specail.add(specail_list.get(i).getText().toString().trim());
            if(NullUtil.isStringEmpty(num_list.get(i).getText().toString().trim())){
                num.add("0");
            } else {
                num.add(num_list.get(i).getText().toString().trim());
            }
        }
        showDialog(smallDialog);
        final Map<String, String> params = new HashMap<String, String>();
        params.put("content_category_id",content_category_id+"");
        params.put("cat_id_1",cat_id_1+"");
        params.put("cat_id_2",cat_id_2+"");
        params.put("goods_name",et_goods_title_str);
        params.put("goods_image",photoList.get(0).getAttach_id());
        params.put("goods_body",intro);
        params.put("goods_video",goods_video);
        params.put("goods_attach_ids",goods_attach_ids);
        params.put("goods_body_attach_ids",goods_body_attach_ids);
        params.put("freight_id",freightTemplate.getFreight_id()+"");
        params.put("is_vip",isVip?"1":"0");
        params.put("is_negotiate_price",isYiJia?"1":"0");
        // One row is sent as flat keys such as goods_price. Several rows use indexed keys such as
        // price[0] and tag[0], so spec names are only sent when there are several rows.
        if(price.size()==1){
            params.put("goods_price",price.get(0));
            params.put("storage",storage_.get(0));
            params.put("limitation",num.get(0));//限购
            if(isVip){
                params.put("goods_vip_price",price_vip.get(0));
            } else {
                params.put("goods_vip_price","0");
            }
        } else {
            for(int i=0;i<price.size();i++){
                params.put("price["+i+"]",price.get(i));
                params.put("storage["+i+"]",storage_.get(i));
                params.put("tag["+i+"]",specail.get(i));
                params.put("limitation["+i+"]",num.get(i));//限购
                if(isVip){
                    params.put("vip_price["+i+"]",price_vip.get(i));
                } else {
                    params.put("vip_price["+i+"]","0");
                }
            }
        }

        OKhttpUtils.getInstance().doPost(this, new String[]{"MallStore", "addGoods"}, params, new JsonResponseHandler() {

            @Override
            public void onSuccess(int statusCode, JSONObject rootObj) {
                hideDialog(smallDialog);
                Log.d("ActivityAddGoods", "params = " +params.toString());
                Log.d("ActivityAddGoods", "response = " +rootObj.toString());
                if (JsonUtil.getInstance().isSuccess(rootObj)) {
                    ToastUtils.showToastWithImg(ActivityAddGoods.this, "添加成功", 10);
                    // Tells the calling screen the product was added, then closes; a server error
                    // goes to failureCallback instead.
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    failureCallback(rootObj);
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                ToastUtils.showToastWithImg(ActivityAddGoods.this, "网络走丢了", 30);
                hideDialog(smallDialog);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        et_goods_title.clearFocus();
        UnitSociax.hideSoftKeyboard(this,et_goods_title);
        // The hint shows whether any detail content exists yet, either text or pictures, after
        // returning from the detail screen.
        if (text_detail!=null){
            if (!NullUtil.isStringEmpty(intro) || !NullUtil.isListEmpty(detail_list)){
                text_detail.setHint("修改详情");
            } else {
                text_detail.setHint("上传填写商品详情");
            }
        }
    }

    /**
     * Fills the form from the loaded product. It must run after initData has created the rows,
     * because it writes into the widget lists by index.
     */
    private void initInfo() {
        String cat_name_2 = modelCommodity.getCat_name_2();//商品分类
        content_category_id=modelCommodity.getContent_category_id();
        cat_id_1 = modelCommodity.getCat_id_1();
        cat_id_2 = modelCommodity.getCat_id_2();
        tv_goods_class.setText(cat_name_2);
        et_goods_title.setText(modelCommodity.getGoods_name());
        intro = modelCommodity.getGoods_body();
        // Detail pictures are added with progress 100 so they count as already uploaded.
        if (!NullUtil.isListEmpty(modelCommodity.getBodyAttach())) {
            for (int i = 0; i < modelCommodity.getBodyAttach().size(); i++) {
                PhotoModel model = new PhotoModel();
                model.setAttach_id(modelCommodity.getBodyAttach().get(i).getAttach_id() + "");
                model.setProgress(100);
                model.setVideo(false);
                model.setPath(modelCommodity.getBodyAttach().get(i).getAttach_url());
                detail_list.add(model);
            }
        }
        text_detail.setHint("修改详情");

        // Adds the main image first, then the extra pictures, then the video last. This is the
        // layout that commitGoods and changeGoods read back.
        if (modelCommodity.getGoods_image_info() != null && !NullUtil.isStringEmpty(modelCommodity.getGoods_image_info().getAttach_url())) {
            PhotoModel model = new PhotoModel();
            model.setPath(modelCommodity.getGoods_image_info().getAttach_url());
            model.setProgress(100);
            model.setVideo(false);
            model.setAttach_id(modelCommodity.getGoods_image_info().getAttach_id() + "");
            photoList.add(model);
        }
        for (int i = 0; i < modelCommodity.getAttachInfo().size(); i++) {
            PhotoModel model = new PhotoModel();
            model.setPath(modelCommodity.getAttachInfo().get(i).getAttach_url());
            model.setProgress(100);
            model.setVideo(false);
            model.setAttach_id(modelCommodity.getAttachInfo().get(i).getAttach_id() + "");
            photoList.add(model);
        }
        if (modelCommodity.getVideoInfo() != null) {
            PhotoModel model = new PhotoModel();
            model.setVideo(true);
            model.setProgress(100);
            model.setAttach_id(modelCommodity.getVideoInfo().getVideo_id() + "");
            model.setVideoImage(modelCommodity.getVideoInfo().getFlashimg());
            model.setPath(modelCommodity.getVideoInfo().getFlashurl());
            photoList.add(model);
            // Marks the video as one loaded with the product; a video added later through the
            // video callback clears this flag.
            mAdapter.isEdit = true;
        }
        mAdapter.notifyDataSetChanged();
        // Rebuilds a template from the product's freight id and name, so checkData passes and
        // freight_id is sent again without opening the freight screen.
        freightTemplate=new FreightTemplateBean();
        freightTemplate.setFreight_id(modelCommodity.getFreight_id());
        freightTemplate.setTitle(modelCommodity.getFreight_name());
        tv_freight.setText(modelCommodity.getFreight_name());
        // view_list has exactly one row per tag here, since initData added them that way, so tag i
        // fills row i.
        if (modelCommodity.isHave_tag()){
            for(int i=0;i<view_list.size();i++){
                price_list.get(i).setText(modelCommodity.getTag_arr().get(i).getGoods_price_format());
                price_vip_list.get(i).setText(modelCommodity.getTag_arr().get(i).getGoods_vip_price_format());
                storage_list.get(i).setText(modelCommodity.getTag_arr().get(i).getStorage()+"");
                specail_list.get(i).setText(modelCommodity.getTag_arr().get(i).getGoods_tag());
                num_list.get(i).setText(modelCommodity.getTag_arr().get(i).getLimitation()+"");
            }
        } else {
            price_list.get(0).setText(modelCommodity.getGoods_data().getGoods_price_format());
            price_vip_list.get(0).setText(modelCommodity.getGoods_data().getGoods_vip_price_format());
            storage_list.get(0).setText(modelCommodity.getGoods_data().getStorage()+"");
            num_list.get(0).setText(modelCommodity.getGoods_data().getLimitation()+"");
        }
    }

    /**
     * Only applies when the loaded product has tags. It removes the tag at the deleted row's
     * index, so the remaining tags keep matching the rows: with three tags, deleting row 1 leaves
     * two tags that line up with the two rows left. Rows beyond the tag count, which were added by
     * the user, leave the tags unchanged.
     */
    private void checkDelTag(View view){
        //先判断是否为编辑界面，再判断是否有规格属性
        if(modelCommodity!=null && modelCommodity.isHave_tag()){
            //删除对应的规格
            for(int i=0;i<view_list.size();i++){
                if(view == view_list.get(i)){
                    if(i<modelCommodity.getTag_arr().size()){
                        modelCommodity.getTag_arr().remove(i);
                    }
                }

            }
        }
    }

    /**
     * Builds the same fields as commitGoods from the same photoList layout, adding action "ok",
     * the product's common_id and one goods_id per row. This lets the server match each row to an
     * existing spec or treat it as new.
     */
    private void changeGoods() {
        String goods_video="";
        if (photoList.get(photoList.size()-1).isVideo()){
            goods_video=photoList.get(photoList.size()-1).getAttach_id();
        }
        String goods_attach_ids="";
        if (haveVideo()){
            for (int i=1;i<photoList.size()-1;i++){
                if (i==photoList.size()-2){
                    goods_attach_ids+=photoList.get(i).getAttach_id();
                } else {
                    goods_attach_ids+=photoList.get(i).getAttach_id()+",";
                }
            }
        } else {
            for (int i=1;i<photoList.size();i++){
                if (i==photoList.size()-1){
                    goods_attach_ids+=photoList.get(i).getAttach_id();
                } else {
                    goods_attach_ids+=photoList.get(i).getAttach_id()+",";
                }
            }
        }
        String goods_body_attach_ids="";
        if (!NullUtil.isListEmpty(detail_list)){
            for (int i=0;i<detail_list.size();i++){
                if (i==detail_list.size()-1){
                    goods_body_attach_ids+=detail_list.get(i).getAttach_id();
                } else {
                    goods_body_attach_ids+=detail_list.get(i).getAttach_id()+",";
                }
            }
        }

        List<String> price = new ArrayList<>();
        List<String> price_vip = new ArrayList<>();
        List<String> storage_ = new ArrayList<>();
        List<String> specail = new ArrayList<>();
        List<String> num = new ArrayList<>();
        List<String> goodsIds = new ArrayList<>();
        for (int i = 0;i < view_list.size();i++){
            price.add(price_list.get(i).getText().toString().trim());
            price_vip.add(price_vip_list.get(i).getText().toString().trim());
            storage_.add(storage_list.get(i).getText().toString().trim());
            specail.add(specail_list.get(i).getText().toString().trim());
            if(NullUtil.isStringEmpty(num_list.get(i).getText().toString().trim())){
                num.add("0");
            } else {
                num.add(num_list.get(i).getText().toString().trim());
            }
        }
        // The ids come from the tags still present after any row deletions, in row order.
        if (modelCommodity.isHave_tag()){
            for (int i = 0;i < modelCommodity.getTag_arr().size();i++){
                goodsIds.add(modelCommodity.getTag_arr().get(i).getGoods_id());
            }
        }

        showDialog(smallDialog);
        final Map<String, String> params = new HashMap<String, String>();
        params.put("action","ok");
        params.put("content_category_id",content_category_id+"");
        params.put("common_id", "" + modelCommodity.getGoods_commonid());
        params.put("cat_id_1", cat_id_1 + "");
        params.put("cat_id_2", cat_id_2 + "");
        params.put("goods_name", et_goods_title_str);
        params.put("goods_image", photoList.get(0).getAttach_id());
        params.put("goods_body", intro);
        params.put("goods_video", goods_video);
        params.put("goods_attach_ids", goods_attach_ids);
        params.put("goods_body_attach_ids", goods_body_attach_ids);
        params.put("freight_id", freightTemplate.getFreight_id() + "");
        params.put("is_vip", isVip ? "1" : "0");
        params.put("is_negotiate_price", isYiJia ? "1" : "0");
        if (price.size() == 1) {
            params.put("goods_price", price.get(0));
            params.put("storage", storage_.get(0));
            params.put("limitation",num.get(0));//限购
            if (isVip) {
                params.put("goods_vip_price", price_vip.get(0));
            } else {
                params.put("goods_vip_price", "0");
            }
        } else {
            for (int i = 0; i < price.size(); i++) {
                // Rows with an existing tag send its id, while "new_tag_1" and rows past the tag
                // count send an empty id. For example, tags [g1, g2] with three rows give g1, g2
                // and "".
                if (i<goodsIds.size()){
                    params.put("goods_id[" + i + "]", "new_tag_1".equals(goodsIds.get(i))?"":goodsIds.get(i));
                } else {
                    params.put("goods_id[" + i + "]", "");
                }
                params.put("price[" + i + "]", price.get(i));
                params.put("storage[" + i + "]", storage_.get(i));
                params.put("tag[" + i + "]", specail.get(i));
                params.put("limitation[" + i + "]",num.get(i));//限购
                if (isVip) {
                    params.put("vip_price[" + i + "]", price_vip.get(i));
                } else {
                    params.put("vip_price[" + i + "]", "0");
                }
            }
        }
        OKhttpUtils.getInstance().doPost(this, new String[]{"MallStore", "editGoods"}, params, new JsonResponseHandler() {

            @Override
            public void onSuccess(int statusCode, JSONObject rootObj) {
                hideDialog(smallDialog);
                if (JsonUtil.getInstance().isSuccess(rootObj)) {
                    ToastUtils.showToastWithImg(ActivityAddGoods.this, "编辑成功", 10);
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    failureCallback(rootObj);
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                ToastUtils.showToastWithImg(ActivityAddGoods.this, "网络走丢了", 30);
                hideDialog(smallDialog);
            }
        });
    }
    /**
     * Chooses the error display from the response's data object. ban_key opens a dialog with that
     * value. store_bond together with category_bond opens the bond dialog with a top-up button.
     * When data is present but has neither key, nothing is shown.
     */
    private void failureCallback(JSONObject rootObj) {
        if (rootObj.has("data") && !rootObj.isNull("data")){
            try {
                JSONObject data = rootObj.getJSONObject("data");
                if (data.has("ban_key") && !data.isNull("ban_key")){
                    String mallUserState = data.getString("ban_key");
                    PopupWindowDialog1 dialog = new PopupWindowDialog1(this,mallUserState);
                    dialog.show();
                } else if(data.has("store_bond") && !data.isNull("store_bond") && data.has("category_bond") && !data.isNull("category_bond")){
                    String store_bond = data.getString("store_bond");
                    String category_bond = data.getString("category_bond");
                    String tx1 = "该类目下发布商品，保证金额度不能少于"+category_bond+"元，";
                    String tx2 = category_bond+"元";
                    // Highlights the amount in red by finding its first occurrence. For example,
                    // category_bond "500" makes tx2 "500元", found at k1 18 in tx1, so the span
                    // runs from 18 to 22.
                    int k1= tx1.indexOf(tx2);
                    int kk1= k1+tx2.length();
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(tx1);
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(com.dordeno.tschat.R.color.red)),k1,kk1,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                    String tx3 = "您当前余额为"+store_bond+"元";
                    String tx4 = store_bond+"元";
                    int k2= tx3.indexOf(tx4);
                    int kk2= k2+tx4.length();
                    SpannableStringBuilder spannableStringBuilder2 = new SpannableStringBuilder(tx3);
                    spannableStringBuilder2.setSpan(new ForegroundColorSpan(getResources().getColor(com.dordeno.tschat.R.color.red)),k2,kk2,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(this);
                    builder.setSpannnMoreMessage(TextUtils.concat(spannableStringBuilder,spannableStringBuilder2),16);
                    builder.setTitle("温馨提示",18);
                    builder.setPositiveButton("立即充值", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens the bond balance screen so the user can top up before trying
                            // again.
                            startActivity(new Intent(ActivityAddGoods.this, ActivityShopBondBalance.class));
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Without a data object, the server's message is shown, or "发布失败" when the response
            // has none.
            ToastUtils.showToastWithImg(this, JsonUtil.getInstance().getMsgFromResponse(rootObj, "发布失败"), 30);
        }
    }
}
