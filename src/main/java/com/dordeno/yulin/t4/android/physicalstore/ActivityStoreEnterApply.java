/*
 * Runs a form for applying to open a store, for adding a store, or for editing an existing
 * application, and posts the result to "BrandStore" endpoints. The intent extras decide the mode
 * before the views are built. is_business "0" hides the logo, services, licence and email sections
 * and submits to storeAddUser. Any other value shows those sections and submits to
 * storeAddOwnerSubmit, or to storeSet when editing without re-submitting. With edit_type 610,
 * storeInfo is fetched first and its values prefill the form. Child screens report back through
 * onActivityResult, which writes the area, location, category and service fields. checkReady
 * validates those fields, getApplyParams packs them, and commitApply sends them.
 */
package com.dordeno.yulin.t4.android.physicalstore;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.constant.AppConstant;
import com.dordeno.yulin.model.AttachInfoBean;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.PhotoModel;
import com.dordeno.yulin.model.PhysicalStoreBean;
import com.dordeno.yulin.t4.adapter.AdapterSearchStoreName;
import com.dordeno.yulin.t4.adapter.AdapterService;
import com.dordeno.yulin.t4.adapter.PicSelectGridAdapter;
import com.dordeno.yulin.t4.adapter.PicSelectGridAdapterForType;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.map.ActivityGetMyLocation;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.model.ModelKeyWordStore;
import com.dordeno.yulin.t4.model.ModelService;
import com.dordeno.yulin.t4.model.ModelShopLocation;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.LogUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.luck.picture.lib.entity.LocalMedia;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 *    单店(门店)入驻
 */
public class ActivityStoreEnterApply extends ThinksnsAbscractActivity implements View.OnClickListener{


    /**
     * Request code for ActivitySelectService. onActivityResult matches it and reads the chosen
     * services from the "selectList" extra.
     */
    public static final int SELECT_SERVICE = 999;//选择服务

    /**
     * Shows the logo, either loaded from storeInfo or returned by loadLogoThread. The server id of
     * that image is kept separately in logo_id.
     */
    private SimpleDraweeView iv_store_logo;//门店logo

    private RelativeLayout rl_select_area;//选择门店所在区域
    private RelativeLayout rl_select_location;
    private RelativeLayout rl_select_store_logo;
    private RelativeLayout rl_store_service;
    /**
     * Shows serviceList through serviceAdapter. It is hidden whenever the loaded or selected
     * service list is empty.
     */
    private GridView gv_service;//门店提供的服务项目


    /**
     * Every edit here reaches afterTextChanged in initListener, which may start a storeListSearch
     * request. In edit mode the field is focusable only when re-submitting.
     */
    private EditText et_store_name;

    private EditText et_store_desc;

    private EditText et_mobile;

    private EditText et_email;

    private EditText et_street;

    private TextView tv_area_name;
    private TextView tv_store_location;
    private TextView tv_finish;

    private RecyclerView rv_store_imgs;
    private RecyclerView rv_business_licence;

    /**
     * Store photos backed by picList, at most 9. checkReady requires at least 3 of them, and
     * getImgIdStr supplies photo_attach_ids.
     */
    private PicSelectGridAdapterForType picAdapter;//门店照片
    /**
     * Created only in the non-"0" branch of initView, so it is null when is_business is "0".
     * checkReady uses it only when is_business is "1", and getApplyParams only when is_business is
     * empty or "1".
     */
    private PicSelectGridAdapter businessLicenceAdapter;//门店营业执照或者名片照片
    /**
     * Backing list for businessLicenceAdapter. setEditPictures refills it in place from
     * certificate_attach.
     */
    private ArrayList<PhotoModel> mPhotoList = new ArrayList<>();//营业执照照片


    /**
     * Province, city and district ids kept as strings and sent as province, city and area. They
     * are set by the area picker, by storeInfo or by request 601. checkReady requires only the
     * province id.
     */
    private String area_id_0;
    private String area_id_1;
    private String area_id_2;
    /**
     * Coordinates as strings. Request 59 builds them from doubles, so 30.5 becomes "30.5".
     */
    private String latitude;
    private String longitude;
    /**
     * Location text from the map screen or from storeInfo. checkReady rejects an empty value.
     */
    private String address;//详细地址



    /**
     * Shared with picAdapter, which was built on this list. Contents are therefore replaced with
     * clear and add rather than by assigning a new list.
     */
    public ArrayList<PhotoModel> picList = new ArrayList<PhotoModel>();

    private RelativeLayout rl_store_name;
    private RelativeLayout rl_select_main_business;//主营
    private TextView tv_main_business_name;
    /**
     * Comma-separated ids of the chosen sub-categories, for example "12,15". It is null until
     * storeInfo or request 158 sets it, and it is sent as cat_ids.
     */
    private String cat_ids;//主营分类

    private AdapterService serviceAdapter;
    /**
     * Shared with serviceAdapter and read by getServiceIdStr. It is cleared when the main category
     * changes and replaced after ActivitySelectService returns.
     */
    private List<ModelService> serviceList = new ArrayList<>();


    /**
     * Trimmed current text of et_store_name. It is used as the search keyword and compared against
     * each search result.
     */
    private String search_store_name;//搜索的关键词
    /**
     * Name loaded by storeInfo. While the field still holds exactly this text, no search is
     * started.
     */
    private String store_name;//要修改的店铺名称
    private AdapterSearchStoreName mAdapter;
    /**
     * Result rows of the latest search. Each search hands them to a fresh AdapterSearchStoreName.
     */
    private List<ModelKeyWordStore> list;

    /**
     * Header row of lv_search_store_name. It offers the typed text as a new store name when no
     * result matches exactly, and tapping it closes the dropdown.
     */
    private View head_search_store_name;
    private TextView tv_head_store_name;
    private LinearLayout ll_head_store_name;

    private ListView lv_search_store_name;
    /**
     * Dropdown holding the search results. The post in initView places it directly under the name
     * row.
     */
    private LinearLayout ll_search;

    private RelativeLayout rl_email;
    private View v_email;

    /**
     * Store to load in edit mode, sent as "sid". It defaults to 0 when the extra is missing.
     */
    private int store_id;

    /**
     * A value of 0 means no logo uploaded. When is_business is "1", checkReady refuses to submit
     * while it is 0.
     */
    private int logo_id;//门店logo的id

    /**
     * Set only by getStoreInfo. After a successful edit it is posted on EventBus as loaded,
     * because the form's edited values are not copied back into it.
     */
    private PhysicalStoreBean storeBean;

    private LinearLayout ll_business_licence;

    /**
     * Read from the intent before the views are built. 610 turns on loading via storeInfo and the
     * storeSet or storeAddOwnerSubmit choice in commitApply.
     */
    private int edit_type;//0：默认，申请提交；610：修改门店信息

    /**
     * In edit mode, true keeps the name editable and routes the submit to storeAddOwnerSubmit
     * instead of storeSet.
     */
    private boolean is_recommit;//是否重新提交申请

    /**
     * May be null. The UI, the title and commitApply treat only "0" as the store case.
     * getApplyParams adds the business fields when it is empty or "1", and checkReady checks logo
     * and licence only for "1".
     */
    private String is_business;//0:门店,1:企业


    // 主营分类ids
    String attach_ids = "";
    /**
     * Stays empty until a category is chosen. checkReady and the service picker both reject an
     * empty value, and request 158 compares it to detect a category change.
     */
    String content_category_id = "";//主营id


    /**
     * Intent extras are read before super.onCreate, so fields such as is_business are set for any
     * overridden callback the base class calls during it. initView must run before initListener,
     * which attaches listeners to the views it finds, and getStoreInfo runs last because its
     * callback fills those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        edit_type = getIntent().getIntExtra("edit_type", 0);
        store_id = getIntent().getIntExtra("store_id", 0);
        is_recommit = getIntent().getBooleanExtra("is_recommit", false);
        is_business = getIntent().getStringExtra("is_business");//0:门店 1:企业
        super.onCreate(savedInstanceState);
        initView();
        initListener();
        if (edit_type == 610) {
            getStoreInfo();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_store_enter_apply;
    }

    /**
     * Looks up all form views and builds the two photo strips. Sections are shown or hidden by
     * is_business, and the search dropdown is positioned after layout.
     */
    private void initView() {
        rl_select_area = (RelativeLayout) findViewById(R.id.rl_select_area);
        rl_select_location = (RelativeLayout) findViewById(R.id.rl_select_location);
        rl_select_store_logo = (RelativeLayout) findViewById(R.id.rl_select_store_logo);
        rl_store_service = (RelativeLayout) findViewById(R.id.rl_store_service);

        et_store_name = (EditText) findViewById(R.id.et_store_name);
        rl_store_name = (RelativeLayout) findViewById(R.id.rl_store_name);//门店名称根布局

        et_email = (EditText) findViewById(R.id.et_email);//邮箱地址
        rl_email = (RelativeLayout) findViewById(R.id.rl_email);
        v_email = findViewById(R.id.v_email);

        // Outside edit mode the name stays focusable. In edit mode it is editable only when
        // re-submitting.
        if (edit_type == 610) {
            et_store_name.setFocusable(is_recommit ? true : false);
        }
        et_store_desc = (EditText) findViewById(R.id.et_store_desc);
        rl_select_main_business = (RelativeLayout) findViewById(R.id.rl_select_main_business);
        tv_main_business_name = (TextView) findViewById(R.id.tv_main_business_name);

        et_mobile = (EditText) findViewById(R.id.et_mobile);



        iv_store_logo = (SimpleDraweeView) findViewById(R.id.iv_store_logo);
        tv_area_name = (TextView) findViewById(R.id.tv_area_name);
        tv_store_location = (TextView) findViewById(R.id.tv_store_location);//门店位置
        rv_store_imgs = (RecyclerView) findViewById(R.id.rv_store_imgs);
        et_street = (EditText) findViewById(R.id.et_street);//详细街道

        rv_business_licence = (RecyclerView) findViewById(R.id.rv_business_licence);//营业执照
        ll_business_licence = (LinearLayout) findViewById(R.id.ll_business_licence);


        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        lv_search_store_name = (ListView) findViewById(R.id.lv_search_store_name);
        // The header is inflated without a parent and added before any adapter is set on the list.
        // searchKeyWord later only swaps the adapter.
        head_search_store_name = getLayoutInflater().inflate(R.layout.head_search_store_name, null);
        tv_head_store_name = (TextView) head_search_store_name.findViewById(R.id.tv_head_store_name);
        ll_head_store_name = (LinearLayout) head_search_store_name.findViewById(R.id.ll_head_store_name);
        lv_search_store_name.addHeaderView(head_search_store_name);


        gv_service = (GridView) findViewById(R.id.gv_service);
        serviceAdapter = new AdapterService(this, serviceList);
        gv_service.setAdapter(serviceAdapter);

        tv_finish = (TextView) findViewById(R.id.tv_finish);
        rl_select_area.setOnClickListener(this);
        rl_select_location.setOnClickListener(this);
        rl_select_store_logo.setOnClickListener(this);
        rl_store_service.setOnClickListener(this);
        tv_finish.setOnClickListener(this);


        // Store photos scroll horizontally. The adapter gets a limit of 9 and the "BrandStore",
        // "upload" and "store_img" arguments.
        rv_store_imgs.setHasFixedSize(true);
        WrapContentLinearLayoutManager llm2 = new WrapContentLinearLayoutManager(this);

        llm2.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_store_imgs.setLayoutManager(llm2);
        picAdapter = new PicSelectGridAdapterForType(this, null, picList,
                9, false, "BrandStore", "upload", "store_img");
        rv_store_imgs.setAdapter(picAdapter);

        //0:门店 1:企业
        if (!NullUtil.isStringEmpty(is_business) && "0".equals(is_business)) {
            rl_store_service.setVisibility(View.GONE);
            rl_select_store_logo.setVisibility(View.GONE);
            ll_business_licence.setVisibility(View.GONE);//营业执照
            et_store_desc.setHint("简单介绍一下门店吧~");
            rl_email.setVisibility(View.GONE);
            v_email.setVisibility(View.GONE);
        } else {
            rl_store_service.setVisibility(View.VISIBLE);
            et_store_desc.setHint("介绍一下您的门店吧~");

            rl_select_store_logo.setVisibility(View.VISIBLE);
            rv_business_licence.setHasFixedSize(true);
            WrapContentLinearLayoutManager llm3 = new WrapContentLinearLayoutManager(this);
            llm3.setOrientation(LinearLayoutManager.HORIZONTAL);
            rv_business_licence.setLayoutManager(llm3);
            businessLicenceAdapter = new PicSelectGridAdapterForType(this, null, mPhotoList,
                    9, false, "BrandStore", "upload", "business_licence_img");
            rv_business_licence.setAdapter(businessLicenceAdapter);

            ll_business_licence.setVisibility(View.VISIBLE);//营业执照
            rl_email.setVisibility(View.VISIBLE);
            v_email.setVisibility(View.VISIBLE);
        }

        // Posted so it runs after layout, when getTop and getHeight are measured. For example, top
        // 200 and height 50 give ll_search a top margin of 250 with 10dp on each side, placing it
        // under the name row.
        rl_store_name.post(new Runnable() {
            public void run() {
                int height = rl_store_name.getHeight();// 本控件的高度
                int top = rl_store_name.getTop();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ll_search.getLayoutParams();
                params.setMargins(UnitSociax.dip2px(ActivityStoreEnterApply.this, 10), top + height, UnitSociax.dip2px(ActivityStoreEnterApply.this, 10), 0);
                ll_search.setLayoutParams(params);
            }
        });
    }


    /**
     * 获取我的门店信息
     */
    private void getStoreInfo() {
        showDialog(smallDialog);
        Map<String, String> params = new HashMap<>();
        params.put("sid", "" + store_id);
        OKhttpUtils.getInstance().doPost(ActivityStoreEnterApply.this, new String[]{"BrandStore", "storeInfo"}, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                hideDialog(smallDialog);
                BaseResponse<PhysicalStoreBean> baseResponse = JsonUtil.getInstance().getDataObject(response, PhysicalStoreBean.class);
                storeBean = baseResponse.getData();
                if (storeBean != null) {
                    // The logo is optional. Without one, logo_id stays 0 and the view keeps its
                    // placeholder.
                    if (storeBean.getLogo() != null) {
                        logo_id = storeBean.getLogo().getAttach_id();
                        FrescoUtils.getInstance().setImageUri(iv_store_logo, storeBean.getLogo().getAttach_middle(), R.drawable.default_yulin);
                    }
                    // Numeric region ids are turned into strings by concatenation, so province 11
                    // becomes "11", matching the form the area picker produces.
                    area_id_0 = "" + storeBean.getProvince();
                    area_id_1 = "" + storeBean.getCity();
                    area_id_2 = "" + storeBean.getArea();
                    latitude = storeBean.getLast_latitude();
                    longitude = storeBean.getLast_longitude();
                    address = storeBean.getAddress();

                    // store_name must be assigned before setText on the next line. That setText
                    // fires afterTextChanged, which then sees equal text and skips the search.
                    store_name = storeBean.getStore_name();
                    et_store_name.setText(storeBean.getStore_name());

                    et_store_desc.setText(storeBean.getIntroduction());
                    et_mobile.setText(storeBean.getTel());
                    et_email.setText(storeBean.getEmail());
                    // Names are joined without separators here, like the area picker, unlike
                    // request 601, which adds spaces.
                    tv_area_name.setText(storeBean.getProvince_name() + storeBean.getCity_name() + storeBean.getArea_name());
                    tv_store_location.setText(address);
                    et_street.setText(storeBean.getStreet());
                    cat_ids = storeBean.getCat_ids();

                    if (!NullUtil.isListEmpty(storeBean.getStore_service())) {
                        serviceAdapter.clear();
                        serviceAdapter.addData(storeBean.getStore_service());
                        gv_service.setVisibility(View.VISIBLE);
                    } else {
                        gv_service.setVisibility(View.GONE);
                    }

                    // Setting this before any service edit lets the service picker open
                    // immediately in edit mode.
                    content_category_id = "" + storeBean.getContent_category_id();
                    tv_main_business_name.setText(storeBean.getTitle());
                    setEditPictures(storeBean);

                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                hideDialog(smallDialog);
            }
        });
    }

    /**
     * 设置已有的照片(门店照片，营业执照或名片照片)
     * @param storeBean
     */
    private void setEditPictures(PhysicalStoreBean storeBean) {
        List<AttachInfoBean> photo_attaches = storeBean.getPhoto_attach();
        if (!NullUtil.isListEmpty(photo_attaches)) {
            // picList is initialised at declaration, so the clear branch is the one taken, which
            // keeps the list picAdapter was built on.
            if (picList != null) {
                picList.clear();
            } else {
                picList = new ArrayList<>();
            }
            for (AttachInfoBean attachBean : photo_attaches) {
                PhotoModel photoModel = new PhotoModel();
                photoModel.setPath(attachBean.getAttach_url());
                photoModel.setAttach_id("" + attachBean.getAttach_id());
                photoModel.setProgress(100);
                picList.add(photoModel);
            }
        }
        // The adapter is switched to edit mode and refreshed even when no photos came back.
        picAdapter.setIsEdit(true);
        picAdapter.notifyDataSetChanged();

        // The same conversion is repeated for licence or card photos into mPhotoList, again
        // cleared in place.
        List<AttachInfoBean> certificates = storeBean.getCertificate_attach();
        if (!NullUtil.isListEmpty(certificates)) {
            if (certificates != null) {
                mPhotoList.clear();
            } else {
                mPhotoList = new ArrayList<>();
            }
            for (AttachInfoBean attachBean : certificates) {
                PhotoModel photoModel = new PhotoModel();
                photoModel.setPath(attachBean.getAttach_url());
                photoModel.setAttach_id("" + attachBean.getAttach_id());
                photoModel.setProgress(100);
                mPhotoList.add(photoModel);
            }
        }

        businessLicenceAdapter.setIsEdit(true);
        businessLicenceAdapter.notifyDataSetChanged();
    }

    /**
     * 入驻申请参数
     * @return
     */
    private Map<String, String> getApplyParams() {
        Map<String, String> params = new HashMap<>();
        if (NullUtil.isStringEmpty(is_business) || "1".equals(is_business)) {
            params.put("logo", "" + logo_id);
            params.put("certificate_attach_ids", businessLicenceAdapter.getImgIdStr());//营业执照或名片照片
            if (!NullUtil.isStringEmpty(getServiceIdStr())) {
                params.put("service_ids", getServiceIdStr());
            }
        }
        // content_category_id, the area ids and address have all passed checkReady by the time
        // commitApply calls this.
        params.put("content_category_id", content_category_id);
        params.put("store_name", et_store_name.getText().toString().trim());
        params.put("introduction", et_store_desc.getText().toString().trim());
        params.put("tel", et_mobile.getText().toString().trim());
        params.put("email", et_email.getText().toString().trim());
        params.put("province", area_id_0);
        params.put("city", area_id_1);
        params.put("area", area_id_2);
        params.put("address", address);
        params.put("photo_attach_ids", picAdapter.getImgIdStr());//门店照片
        params.put("last_latitude", latitude);
        params.put("last_longitude", longitude);
        params.put("cat_ids", cat_ids);
        params.put("street", et_street.getText().toString().trim());
        return params;
    }

    /**
     * 提交申请
     * 0:门店(添加门店)  1:企业
     * storeAddUser: 添加门店
     * storeAddOwnerSubmit: 门店入驻，重新提交申请入驻
     * storeSet: 修改入驻申请
     *
     */
    private void commitApply() {
        showDialog(smallDialog);

        if (!NullUtil.isStringEmpty(is_business) && "0".equals(is_business)) {//添加门店
            OKhttpUtils.getInstance().doPost(ActivityStoreEnterApply.this, new String[]{"BrandStore", "storeAddUser"}, getApplyParams(), new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    hideDialog(smallDialog);
                    // isSuccess decides between closing with a success toast and staying open with
                    // the server message.
                    if (JsonUtil.getInstance().isSuccess(response)) {
                        ToastUtils.showToastWithImg(ActivityStoreEnterApply.this, JsonUtil.getInstance().getMsgFromResponse(response, ""), 10);
                        // Sets the static NearStoreToast flag in AppConstant just before the
                        // screen closes.
                        AppConstant.NearStoreToast = true;
                        finish();
                    } else {
                        ToastUtils.showToastWithImg(ActivityStoreEnterApply.this, JsonUtil.getInstance().getMsgFromResponse(response, ""), 30);
                    }
                }

                @Override
                public void onFailure(int statusCode, String error_msg) {
                    hideDialog(smallDialog);
                }
            });
        } else {//门店入驻
            if (edit_type == 610) {//修改申请
                // is_recommit false means a plain edit through storeSet, and true means a fresh
                // submission of the edited data.
                String[] export_url = new String[]{"BrandStore", !is_recommit ? "storeSet" : "storeAddOwnerSubmit"};
                OKhttpUtils.getInstance().doPost(ActivityStoreEnterApply.this, export_url,
                        getApplyParams(), jsonResponseHandler);
            } else {
                OKhttpUtils.getInstance().doPost(ActivityStoreEnterApply.this, new String[]{"BrandStore", "storeAddOwnerSubmit"}, getApplyParams(), jsonResponseHandler);
            }
        }
    }

    /**
     * Shared by the apply and edit submissions. On success it opens the status screen with status
     * "0", posts storeBean in edit mode, returns RESULT_OK and closes. On a failed result it keeps
     * the form open and shows the message.
     */
    private JsonResponseHandler jsonResponseHandler = new JsonResponseHandler() {
        @Override
        public void onSuccess(int statusCode, JSONObject response) {
            hideDialog(smallDialog);
            if (JsonUtil.getInstance().isSuccess(response)) {
                //申请成功，跳转到申请状态页
                Intent intent = new Intent(ActivityStoreEnterApply.this, ActivityStoreEnterStatus.class);
                intent.putExtra("status", "0");
                startActivity(intent);
                // The event carries storeBean as loaded by storeInfo. It is skipped when that load
                // never succeeded.
                if (edit_type == 610) {
                    if (storeBean != null) {
                        EventBus.getDefault().post(storeBean);
                    }
                }
                // RESULT_OK is set before finish so the screen that started this one receives it.
                setResult(RESULT_OK);
                finish();
                ToastUtils.showToastWithImg(ActivityStoreEnterApply.this, JsonUtil.getInstance().getMsgFromResponse(response, ""), 10);
            } else {
                ToastUtils.showToastWithImg(ActivityStoreEnterApply.this, JsonUtil.getInstance().getMsgFromResponse(response, ""), 30);
            }
        }

        @Override
        public void onFailure(int statusCode, String error_msg) {
            hideDialog(smallDialog);
        }
    };

    @Override
    protected CustomTitle setCustomTitle() {
        // The back icon resource comes from the com.dordeno.tschat package, not from this app's R.
        return new LeftAndRightTitle(com.dordeno.tschat.R.drawable.img_back, this);
    }

    @Override
    public String getTitleCenter() {
        // "添加门店" is used only when is_business is exactly "0". Null or any other value gives the
        // application title.
        return "0".equals(is_business)  && !NullUtil.isStringEmpty(is_business) ? "添加门店" : "门店入驻申请";
    }

    /**
     * Routes taps on the rows registered in initView and initListener to pickers, child screens or
     * the submit.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_select_store_logo:
                // Opens the picker for a single photo cropped 1:1. The first result is taken as
                // img_path and uploaded straight away by loadLogoThread.
                UnitSociax.selectPhotoIsCropByPictureSelector(this, true, 1, 1, 1, 1, new UnitSociax.OnSelectPhotoListener() {
                    @Override
                    public void Select(List<LocalMedia> result) {
                        LocalMedia media = result.get(0);
                        img_path = true ? media.getCutPath() : media.getRealPath();
                        loadLogoThread();
                    }
                });
                break;
            case R.id.tv_finish: // 提交
                // Submission happens only after every check in checkReady passes, and each failing
                // check shows its own message.
                if (checkReady()) {
                    commitApply();
                }
                break;
            // The keyboard is hidden first so the picker is not covered. The callback turns the
            // three ids into strings and shows the names joined without separators.
            case R.id.rl_select_area://门店所在区域
                UnitSociax.hideSoftKeyboard(this);
                UnitSociax.getCityAdress(this, new UnitSociax.OnInitGetCityListener() {
                    @Override
                    public void choiceCity(String province, String city, String region, int provinceId, int cityId, int regionId) {
                        area_id_0 = "" + provinceId;
                        area_id_1 = "" + cityId;
                        area_id_2 = "" + regionId;
                        String addressName = province + city + region;
                        if (area_id_2 != null) {
                            tv_area_name.setText(addressName);
                        }
                    }
                });
                break;
            case R.id.rl_select_location://门店位置
                boolean is_gps =  UnitSociax.GPSIsOpen(this);
                // With location services off, the dialog offers the system location settings and
                // the method returns without asking for permission.
                if (!is_gps) {
                    PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(this);
                    builder.setMessage("功能受限，请开启定位服务~",16);
                    builder.setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(intent);
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create();
                    return;
                }

                RxPermissions rxPermissions = new RxPermissions(this);
                // Only a granted fine-location permission opens the map screen with request code
                // 59 and the header hidden. A denial does nothing.
                rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            Intent intent = new Intent(ActivityStoreEnterApply.this,ActivityGetMyLocation.class);
                            intent.putExtra("isHideHead", true);
                            startActivityForResult(intent, 59);
                        }
                    }
                });
                break;
            case R.id.rl_select_main_business://主营
                // Passes the current cat_ids, which is null before any choice. The selection comes
                // back as request 158.
                Intent intent = new Intent(v.getContext(), ActivityMainBusinessType.class);
                intent.putExtra("cat_ids", cat_ids);
                startActivityForResult(intent, 158);
                break;
            case R.id.rl_store_service://门店提供的服务
                // Services depend on the main category, so the picker is blocked until
                // content_category_id is set.
                if (NullUtil.isStringEmpty(content_category_id)) {
                    ToastUtils.showToastWithImg(this, "请先选择门店主营", 20);
                    return;
                }
                Intent serviceIntent = new Intent(this, ActivitySelectService.class);
                // The current services are passed as "MyService" only when there are some, and the
                // category id is always sent.
                if (!NullUtil.isListEmpty(serviceList)) {
                    serviceIntent.putExtra("MyService", (Serializable) serviceList);
                }
                serviceIntent.putExtra("content_category_id", content_category_id);
                startActivityForResult(serviceIntent, SELECT_SERVICE);
                break;

        }
    }

    /**
     * Results other than RESULT_OK are ignored. Each case reads its own extras, and only the
     * service and category cases check data for null.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 59://位置
                    // getDoubleExtra falls back to 0, so a missing coordinate is stored as "0.0".
                    // The label changes only when an address was returned.
                    address = data.getStringExtra("address");
                    latitude = data.getDoubleExtra("latitude", 0) + "";
                    longitude = data.getDoubleExtra("longitude", 0) + "";
                    if (!TextUtils.isEmpty(address)) {
                        tv_store_location.setText(address);
                    }
                    break;
                case SELECT_SERVICE://选择服务
                    if (data != null) {
                        // The list is cleared before reading the extra, so an empty or missing
                        // selection leaves no services and hides the grid.
                        serviceList.clear();
                        List<ModelService> list = (List<ModelService>) data.getSerializableExtra("selectList");
                        if (!NullUtil.isListEmpty(list)) {
                            gv_service.setVisibility(View.VISIBLE);
                            serviceList.addAll(list);
                            serviceAdapter.notifyDataSetChanged();
                        } else {
                            gv_service.setVisibility(View.GONE);
                        }
                    }
                    break;
                case PicSelectGridAdapter.ACT_SELECT_PHOTO:
                    // Store photo results go to picAdapter, and the big-image callback is applied
                    // only once all its uploads have finished.
                    picAdapter.uploadPhotos(data);
                    break;
                case PicSelectGridAdapter.ACT_SHOW_BIG_IMAGE://门店照片
                    if (picAdapter.checkUploadComplete()) {
                        picAdapter.onBigImageCallBack(data);
                    } else {
                        Toast.makeText(this, "上传中，请稍候", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // The codes ending in 1 belong to the licence strip and follow the same rules
                // through businessLicenceAdapter.
                case PicSelectGridAdapter.ACT_SELECT_PHOTO1: // 营业执照上传照片
                    businessLicenceAdapter.uploadPhotos(data);
                    break;

                case PicSelectGridAdapter.ACT_SHOW_BIG_IMAGE1: // 营业执照上删除照片
                    if (businessLicenceAdapter.checkUploadComplete()) {
                        businessLicenceAdapter.onBigImageCallBack(data);
                    } else {
                        Toast.makeText(this, "上传中，请稍候", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // The first two ids are always read and the third only if present, leaving
                // area_id_2 unchanged otherwise. Non-empty names are each followed by a space, so
                // {"A","B",""} gives "A B ".
                case 601:
                    String[] areaId = data.getStringArrayExtra("extra_abbr_ids");
                    String[] areaName = data.getStringArrayExtra("extra_abbr_names");
                    LogUtil.w("abb", areaId.toString());
                    LogUtil.w("abb", areaName.toString());
                    area_id_0 = areaId[0];
                    area_id_1 = areaId[1];
                    if (areaId.length == 3) {
                        area_id_2 = areaId[2];
                    }
                    String addressName = "";
                    StringBuilder sb = new StringBuilder();
                    if (areaName != null) {
                        for (String str : areaName) {
                            if (!TextUtils.isEmpty(str)) {
                                sb.append(str);
                                sb.append(" ");
                            }
                        }
                        addressName = sb.toString();
                    }
                    if (area_id_2 != null) {
                        tv_area_name.setText(addressName);

                    }
                    break;
                // Only the first checked top-level entry is used, because of the break. Its
                // checked children add "id," and "title," pieces, for example ids 12 and 15 with
                // titles X and Y give "12,15," and "X,Y,", and the trailing commas are trimmed
                // below.
                case 158://主营分类
                    if (data != null) {
                        List<ModelShopLocation> locationsList = (List<ModelShopLocation>) data.getSerializableExtra("selected_category");
                        attach_ids = "";
                        String title = "";
                        for (int i = 0; i < locationsList.size(); i++) {
                            if (locationsList.get(i).isChecked()) {
                                if (!NullUtil.isListEmpty(locationsList.get(i).getList())) {
                                    for (int j = 0; j < locationsList.get(i).getList().size(); j++) {
                                        if (locationsList.get(i).getList().get(j).isChecked()) {
                                            attach_ids += locationsList.get(i).getList().get(j).getCat_id() + ",";
                                            title += locationsList.get(i).getList().get(j).getTitle() + ",";
                                        }
                                    }
                                }
                                //主营有变化时，提供的服务也要清空
                                if (!(locationsList.get(i).getContent_category_id() + "").equals(content_category_id)) {
                                    serviceList.clear();
                                    serviceAdapter.notifyDataSetChanged();
                                }
                                content_category_id = locationsList.get(i).getContent_category_id() + "";
                                break;
                            }
                        }
                        // cat_ids changes only when at least one child was checked. With none
                        // checked, the old cat_ids stays and the label below is set to "".
                        if (!NullUtil.isStringEmpty(attach_ids) && attach_ids.endsWith(",")) {
                            attach_ids = attach_ids.substring(0, attach_ids.length() - 1);
                            cat_ids = attach_ids;
                            title = title.substring(0, title.length() - 1);
                        }
                        tv_main_business_name.setText(title);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 获取提供的所有服务的ID
     * @return
     */
    public String getServiceIdStr(){
        StringBuilder serviceIds = new StringBuilder();
        if (! NullUtil.isListEmpty(serviceList)) {
            for (ModelService service : serviceList) {
                if (service.getId() != 0) {
                    serviceIds.append(service.getId()).append(",");
                }
            }
            String serviceStr = serviceIds.toString();
            if (!NullUtil.isStringEmpty(serviceStr) && serviceStr.endsWith(",")) {
                serviceStr = serviceStr.substring(0, serviceStr.length() - 1);
            }
            return serviceStr;
        }
        return "";
    }



    /**
     * Uploads img_path as the "file" part to BrandStore/upload. A status of 0 shows the server
     * message. Otherwise attach_id becomes logo_id and attach_middle is loaded into the logo view,
     * each only when present and not null.
     */
    private void loadLogoThread() {
        showDialog(smallDialog);
        Map<String,File> paramFile = new HashMap<>();
        paramFile.put("file", new File(img_path));
        OKhttpUtils.getInstance().upload(ActivityStoreEnterApply.this, new String[]{"BrandStore", "upload"}, paramFile, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    // The dialog is hidden before parsing, so a JSONException still closes it,
                    // followed by the "上传失败" toast.
                    hideDialog(smallDialog);
                    LogUtil.print("门店入驻上传logo=" + response.toString());
                    int status = response.getInt("status");
                    String msg = response.getString("msg");
                    if (status == 0) {
                        ToastUtils.showToastWithImg(ActivityStoreEnterApply.this, msg, 30);
                    } else {
                        JSONObject data = response.getJSONObject("data");
                        if (data != null) {
                            String img_url;
                            if (data.has("attach_id") && !data.isNull("attach_id")) {
                                logo_id = data.getInt("attach_id");
                            }
                            if (data.has("attach_middle") && !data.isNull("attach_middle")) {
                                img_url = data.getString("attach_middle");
                                FrescoUtils.getInstance().setImageUri(iv_store_logo, img_url, R.drawable.transparent);
                            }

                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showToastWithImg(ActivityStoreEnterApply.this, "上传失败", 30);
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                hideDialog(smallDialog);
            }
        });
    }

    /**
     * 必填选项校验
     * @return
     */
    private boolean checkReady() {
        if ("1".equals(is_business) && logo_id == 0) {
            ToastUtils.showToastWithImg(this, "请上传门店logo", 20);
            return false;
        }
        if (NullUtil.isTextEmpty(et_store_name)) {
            ToastUtils.showToastWithImg(this, "请输入您的门店名称", 20);
            return false;
        }
        if (NullUtil.isTextEmpty(et_store_desc)) {
            ToastUtils.showToastWithImg(this, "请输入您的门店简介", 20);
            return false;
        }
        if (NullUtil.isStringEmpty(content_category_id)) {
            ToastUtils.showToastWithImg(this, "请选择主营类目", 20);
            return false;
        }

        if (NullUtil.isTextEmpty(et_mobile)) {
            ToastUtils.showToastWithImg(this, "请输入您的联系电话", 20);
            return false;
        }

        // Email is required only when is_business is non-empty and not "0", matching the
        // visibility of the email row.
        if (!NullUtil.isStringEmpty(is_business) && !"0".equals(is_business)  && NullUtil.isTextEmpty(et_email)) {
            ToastUtils.showToastWithImg(this, "请输入您的邮箱", 20);
            return false;
        }

        if (NullUtil.isStringEmpty(area_id_0)) {
            ToastUtils.showToastWithImg(this, "请选择门店所在区域", 20);
            return false;
        }
        if (NullUtil.isStringEmpty(address)) {
            ToastUtils.showToastWithImg(this, "请选择门店所在位置", 20);
            return false;
        }
        // At least 3 store photos are needed, counted by the adapter.
        if (picAdapter.getPictureNum() < 3) {
            ToastUtils.showToastWithImg(this, "门店照片不得少于3张", 20);
            return false;
        }

        if (NullUtil.isTextEmpty(et_street)) {
            ToastUtils.showToastWithImg(this, "请输入您的详细地址", 20);
            return false;
        }
        // Submitting while any store photo is still uploading is refused.
        if (!picAdapter.checkUploadComplete()) {
            Toast.makeText(ActivityStoreEnterApply.this, "上传中，请稍候...", Toast.LENGTH_SHORT).show();
            return false;
        }

        // For businesses, at least one licence or card photo is required, and it must have
        // finished uploading.
        if ("1".equals(is_business)) {

            if (businessLicenceAdapter.getPictureNum() == 0) {
                ToastUtils.showToastWithImg(ActivityStoreEnterApply.this, "请上传营业执照或名片照片", 20);
                return false;
            }
            if (!businessLicenceAdapter.checkUploadComplete()) {
                Toast.makeText(ActivityStoreEnterApply.this, "上传中，请稍候...", Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        return true;

    }

    /**
     * Wires the main-category row and the search dropdown. Tapping the dropdown or its header
     * closes it and hides the keyboard, and the text watcher starts searches.
     */
    private void initListener(){
        rl_select_main_business.setOnClickListener(this);
        ll_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ll_search.getVisibility() == View.VISIBLE) {
                    ll_search.setVisibility(View.GONE);
                }
                UnitSociax.hideSoftKeyboard(ActivityStoreEnterApply.this);
            }
        });

        head_search_store_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ll_search.getVisibility() == View.VISIBLE) {
                    ll_search.setVisibility(View.GONE);
                }
                UnitSociax.hideSoftKeyboard(ActivityStoreEnterApply.this);
            }
        });

        et_store_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A search starts for any non-empty trimmed text. When a loaded name exists, text
                // equal to it is skipped, so the prefill in getStoreInfo does not open the
                // dropdown.
                search_store_name = s.toString().trim();
                if (!NullUtil.isStringEmpty(store_name)) {
                    if (!NullUtil.isStringEmpty(search_store_name) && !search_store_name.equals(store_name)) {
                        searchKeyWord();
                    }
                } else {
                    if (!NullUtil.isStringEmpty(search_store_name)) {
                        searchKeyWord();
                    }
                }
            }
        });
    }

    /**
     * Posts the keyword to BrandStore/storeListSearch. On success it shows the "add new store"
     * header unless some result name equals the keyword, sets a new adapter, caps the list height
     * after layout and shows the dropdown. Failure does nothing.
     */
    private void searchKeyWord() {
        Map<String, String> params = new HashMap<>();
        params.put("keyword", search_store_name);
        OKhttpUtils.getInstance().doPost(ActivityStoreEnterApply.this, new String[]{"BrandStore", "storeListSearch"}, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (JsonUtil.getInstance().isSuccess(response)) {
                    BaseResponse<ModelKeyWordStore> baseResponse = JsonUtil.getInstance().getDataObject(response, ModelKeyWordStore.class);
                    ModelKeyWordStore store = baseResponse.getData();
                    if (store != null) {
                        list = store.getList();
                        // An empty or missing result list always offers the typed name as a new
                        // store.
                        if (list != null && list.size() > 0) {
                            boolean isContain = false;
                            for (ModelKeyWordStore modelKey : list) {
                                if (modelKey.getStore_name().equals(search_store_name)) {
                                    isContain = true;
                                }
                            }
                            if (!isContain) {
                                ll_head_store_name.setVisibility(View.VISIBLE);
                                tv_head_store_name.setText("添加新门店 :" + search_store_name);
                            } else {
                                ll_head_store_name.setVisibility(View.GONE);
                            }

                        } else {
                            ll_head_store_name.setVisibility(View.VISIBLE);
                            tv_head_store_name.setText("添加新门店 :" + search_store_name);
                        }

                    }
                    mAdapter = new AdapterSearchStoreName(ActivityStoreEnterApply.this, list);
                    lv_search_store_name.setAdapter(mAdapter);
                    // Posted so that the list height measured by limitHeight reflects the new
                    // adapter's rows.
                    lv_search_store_name.post(new Runnable() {
                        @Override
                        public void run() {
                            limitHeight(lv_search_store_name, ActivityStoreEnterApply.this);
                        }
                    });
                    if (ll_search != null) {
                        ll_search.setVisibility(View.VISIBLE);
                    }
                } else {
                    ToastUtils.showToastWithImg(ActivityStoreEnterApply.this, JsonUtil.getInstance().getMsgFromResponse(response, ""), 30);
                }

            }

            @Override
            public void onFailure(int statusCode, String error_msg) {

            }
        });
    }

    /**
     * Caps a list taller than half the window at that height. For example, a window height of 1920
     * gives 960. Only RelativeLayout and LinearLayout params are replaced, so other parents keep
     * the list as is.
     */
    private void limitHeight(ListView listView, Context context) {
        if (listView.getHeight() > UnitSociax.getWindowHeight(context) / 2) {
            if (listView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                listView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UnitSociax.getWindowHeight(context) / 2));
            } else if (listView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                listView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UnitSociax.getWindowHeight(context) / 2));
            }
        }
    }

}
