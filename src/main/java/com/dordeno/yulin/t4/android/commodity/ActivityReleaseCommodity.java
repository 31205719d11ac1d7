/*
 * Runs a form for publishing a goods listing: description, a photo and video grid, category,
 * location, price, freight and stock. The intent extra "type" picks the mode: 40 starts blank, 41
 * loads an existing item and locks its description, category and location, and 42 loads an item
 * and publishes it again as a new one. For 41 and 42 a worker thread fetches the item and mHandler
 * fills the form on the main thread. The chosen category and topId are stored in preferences by
 * onNewIntent and read back on the next launch. Media go through PicSelectGridAdapter, whose
 * attachment ids are sent once the release button passes checkReady.
 */
package com.dordeno.yulin.t4.android.commodity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.model.AttachInfoBean;
import com.dordeno.yulin.model.GoodsBean;
import com.dordeno.yulin.model.GoodsTypeBean;
import com.dordeno.yulin.model.ModelCommodityDetail;
import com.dordeno.yulin.model.PhotoModel;
import com.dordeno.yulin.t4.adapter.PicSelectGridAdapter;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.commodity.show.ActivityGoodsType;
import com.dordeno.yulin.t4.android.interfaces.NoDoubleClickListener;
import com.dordeno.yulin.t4.android.map.ActivityGetMyLocation;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.popupwindow.PopupWindowDialog1;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.UnfoldGridLayoutManager;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.t4.unit.PrefUtils;
import com.dordeno.yulin.t4.unit.PriceUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.LogUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.loopj.android.http.RequestParams;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:商品发布
 */
public class ActivityReleaseCommodity extends ThinksnsAbscractActivity implements View.OnClickListener {

    /**
     * Mode read from the "type" extra, 0 when it is missing. Only 40, 41 and 42 are handled by the
     * release button; any other value makes the button do nothing.
     */
    private int actType; //Activity类型
    private RecyclerView release_recyclerView;
    private PicSelectGridAdapter adapter;
    /**
     * Upper limit passed to the grid adapter in initGrid.
     */
    public final int MAX_COUNT = 9;
    /**
     * The same list instance is handed to the adapter in initGrid, so it is cleared and refilled
     * in place, and each change is followed by notifyDataSetChanged.
     */
    public ArrayList<PhotoModel> mSelectPath = new ArrayList<PhotoModel>();
    private EditText et_send_content;
    private Button btn_release;
    /**
     * Location sent with a release. It starts from the stored current address in onCreate and is
     * replaced by the map result (request 59) or, for type 42, by the loaded item. Latitude and
     * longitude are kept as strings.
     */
    private String address, city, district, latitude, longitude,province;
    private LinearLayout ll_choose_category;
    private TextView tv_category_name, tv_location;
    private EditText et_price, et_freight, et_stock;
    /**
     * Selected category; while it is null, checkReady refuses to publish. It comes from
     * preferences, from onNewIntent, or is rebuilt from the loaded item.
     */
    private GoodsTypeBean category;
    private ImageView iv_arrow; //箭头
    /**
     * Written by the worker thread in getDetail, then read by mHandler and by the edit success
     * callback.
     */
    private GoodsBean detail; //商品详情

    /**
     * Message codes for mHandler. SHOW_COMMODITY always comes first and then posts one of the two
     * follow-up codes; DETAIL_FAILED ends the load when it fails.
     */
    private final int SHOW_COMMODITY = 777;
    private final int EDIT_COMMODITY = 888;
    private final int RECREATE_COMMODITY = 999;
    private final int DETAIL_FAILED = 666;

    /**
     * Id of the item to load for types 41 and 42. It is also sent as goods_id in the edit request.
     */
    private String goods_id;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_release_commodity;
    }

    @Override
    protected int getTitleRes() {
        return com.dordeno.tschat.R.id.title_bar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        //ImmersionBar设置
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        et_send_content = (EditText) findViewById(R.id.et_send_content);
        release_recyclerView = (RecyclerView) findViewById(R.id.release_recyclerView);
        tv_location = (TextView) findViewById(R.id.tv_location);
        // Location is pre-filled only when a stored address exists. Otherwise all six fields stay
        // null until the map screen returns a place.
        if (!NullUtil.isStringEmpty(PrefUtils.getCurrentAddress())) {
            address = PrefUtils.getCurrentAddress();
            province = PrefUtils.getCurrentProvince();
            city = PrefUtils.getCurrentCity();
            district = PrefUtils.getCurrentDistrict();
            latitude = PrefUtils.getCurrentLatitude();
            longitude = PrefUtils.getCurrentLongitude();
            tv_location.setText(address);
        }
        ll_choose_category = (LinearLayout) findViewById(R.id.ll_choose_category);
        tv_category_name = (TextView) findViewById(R.id.tv_category_name);
        et_price = (EditText) findViewById(R.id.et_price); //商品价格
        et_freight = (EditText) findViewById(R.id.et_freight); //商品运费
        et_stock = (EditText) findViewById(R.id.et_stock); //商品库存
        btn_release = (Button) findViewById(R.id.btn_release);
        iv_arrow = (ImageView) findViewById(R.id.iv_arrow); //箭头
        //价格限制
        PriceUtils.setPricePoint(et_price);

        // Order matters here. initGrid creates the adapter that initIntent notifies and uploads
        // through, and initEditTips reads the actType that initIntent sets.
        initView();
        initGrid();
        initIntent();
        initEditTips();
    }

    /**
     * Sent as content_category_id. It is -1 when no top id has been chosen or stored.
     */
    private int topId = -1;

    private void initView() {
        et_send_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only over-long text is changed: a 150-char paste keeps chars 0 to 139 of the
                // trimmed text and puts the cursor at 140. setText fires this watcher again, but
                // the text is then within the limit, so it stops.
                String content = et_send_content.getText().toString().trim();
                if (content.length() > 140) {
                    et_send_content.setText(content.substring(0, 140));
                    et_send_content.setSelection(140);
                    Toast.makeText(ActivityReleaseCommodity.this, "最多可输入140字", Toast.LENGTH_SHORT).show();
                }
            }
        });
        tv_location.setOnClickListener(this);
        ll_choose_category.setOnClickListener(this);
        btn_release.setOnClickListener(this);
        //提示
        getTitleBar().setRightTextOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(final View v) {
                View contentView = LayoutInflater.from(ActivityReleaseCommodity.this).inflate(R.layout.popup_windows_release_tips, null);
                final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT, true);
                popupWindow.setTouchable(true);
                // Returning false lets every touch reach the popup's own handling.
                popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });
                // 如果不设置PopupWindow的背景，无论是点击外部区域还是Back键都无法dismiss弹框
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                //设置点击是否在pop外消失
                popupWindow.setOutsideTouchable(true);
                popupWindow.setAnimationStyle(R.style.AnimBottom); //设置动画
                contentView.setFocusableInTouchMode(true);
                // Tapping anywhere on the full-screen content closes the popup.
                contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View lastView) {
                        popupWindow.dismiss();
                    }
                });

                // The title view is only used to reach a window. With NO_GRAVITY at 0,0 and
                // MATCH_PARENT size, the popup covers the whole screen.
                popupWindow.showAtLocation(getTitleBar().getTitle(),
                        Gravity.NO_GRAVITY, 0, 0);
            }
        });

    }

    /**
     * Reads the mode and the goods id, seeds the grid with photos passed in "selectedPhotos",
     * starts the detail load for 41 and 42, and restores the category and topId from preferences.
     */
    private void initIntent() {
        Intent intent = getIntent();
        actType = intent.getIntExtra("type", 0);
        goods_id = intent.getStringExtra("goods_id");
        // Clearing first means the list holds only the photos passed in this intent.
        if (null != mSelectPath) {
            mSelectPath.clear();
        }
        if (intent.hasExtra("selectedPhotos")) {
            // The extra must be a serialized collection of PhotoModel, or the cast fails.
            mSelectPath.addAll((Collection<? extends PhotoModel>) intent.getSerializableExtra("selectedPhotos"));
        }
        /*
         * 根据不同的Type做不同的处理
         * */
        if (41 == actType) {
            //编辑商品
            initEditData();
        } else if (42 == actType) {
            //重新发布
            initRecreateData();
        }
        // Shows the preselected photos. Only a new listing (40) calls uploadPhotos here; edit and
        // republish get their media from setDetailPics, already marked as uploaded.
        adapter.notifyDataSetChanged();
        if (actType == 40) {
            adapter.uploadPhotos(null);
        }
        //取发布分类
        String category_str = PreferenceUtils.getString("release_category", "");
        // A parse error is swallowed and leaves category null. For 41 and 42 this value is later
        // replaced in SHOW_COMMODITY, because the handler message can only run after onCreate
        // returns.
        if (!NullUtil.isStringEmpty(category_str)) {
            try {
                category = new Gson().fromJson(category_str, GoodsTypeBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (null != category) {
                tv_category_name.setText(category.getCat_title());
            }
        }
        topId = PreferenceUtils.getInt("topId", -1);
    }

    /**
     * 编辑原因提示
     */
    private void initEditTips() {
        // Only edit mode adds this listener. EDIT_COMMODITY makes the field non-focusable but
        // clickable, so a tap shows this toast instead of opening the keyboard.
        if (41 == actType) {
            et_send_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(ActivityReleaseCommodity.this, "商品描述内容不可编辑", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 获取商品详情
     */
    private void getDetail() {
        showDialog(smallDialog);
        // The detail request is a blocking call, so it runs on a worker thread and hands the
        // result to mHandler. DETAIL_FAILED is posted instead when the result is null, is fake
        // data, has no goods, or the call throws ApiException.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    Api.ReleaseGoodsApi api = new Api.ReleaseGoodsApi();
                    ModelCommodityDetail backDetail = api.getCommodityDetail(goods_id, 1);
                    if (backDetail != null && !backDetail.isFakeData()) {
                        detail = backDetail.getGoods();
                        if (null != detail) {
                            Message message = Message.obtain();
                            message.what = SHOW_COMMODITY;
                            mHandler.sendMessage(message);
                            return;
                        }
                    }
                } catch (ApiException e) {
                    e.printStackTrace();
                }
                mHandler.sendEmptyMessage(DETAIL_FAILED);
            }
        }.start();
    }

    /**
     * 编辑时数据初始化
     */
    private void initEditData() {
        // Edit mode changes the title and button text and hides the category arrow, since the
        // category can't be changed.
        setTitleText("编辑商品");
        btn_release.setText("确认发布");
        iv_arrow.setVisibility(View.INVISIBLE);
        getDetail();
    }

    /**
     * 重新发布时数据初始化
     */
    private void initRecreateData() {
        // Republish keeps the default title and button text and only loads the item.
        getDetail();
    }

    /**
     * 设置商品详情的图片和视频数据
     */
    private void setDetailPics() {
        // Rebuilds the list from the server attachments, each with its attach id and progress 100,
        // then appends at most one video entry, so the video always comes last. When the item has
        // no attachments the list is not cleared and keeps what initIntent put in it.
        List<AttachInfoBean> picList = detail.getAttach_info();
        if (null != picList && picList.size() > 0) {
            if (null == mSelectPath) {
                mSelectPath = new ArrayList<>();
            } else {
                mSelectPath.clear();
            }
            for (int i = 0; i < picList.size(); i++) {
                AttachInfoBean info = picList.get(i);
                String url = info.getAttach_url();
                PhotoModel model = new PhotoModel();
                model.setPath(url);
                // The numeric attach id is stored as a string by concatenation.
                model.setAttach_id(info.getAttach_id() + "");
                model.setProgress(100);
                mSelectPath.add(model);
            }
        }
        if (!NullUtil.isStringEmpty(detail.getVideo())) {
            PhotoModel videoModel = new PhotoModel();
            videoModel.setPath(detail.getVideo());
            videoModel.setVideoImage(detail.getVideo_image_path());
            videoModel.setVideo(true);
            videoModel.setProgress(100);
            mSelectPath.add(videoModel);
        }

        // Edit passes false and republish passes true to the adapter; no other type changes it.
        if (actType == 41) {
            adapter.setIsEdit(false);
        } else if (actType == 42) {
            adapter.setIsEdit(true);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Runs on the main thread and walks a fixed chain: SHOW_COMMODITY fills the form and then
     * posts EDIT_COMMODITY (type 41) or RECREATE_COMMODITY (type 42). The loading dialog opened in
     * getDetail is hidden by those two follow-up messages, or by DETAIL_FAILED.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW_COMMODITY:
                    //商品描述
                    et_send_content.setText(detail.getContent());
                    //商品图片
                    setDetailPics();
                    tv_location.setText(detail.getAddress());
                    tv_category_name.setText(detail.getCat_title_1());
                    // Price is shown in its plain string form, while freight goes through the
                    // price formatter.
                    et_price.setText("" + detail.getPrice());
                    // Freight is shown in the price format, keeping any fractional part.
                    et_freight.setText(PriceUtils.parsePrice(detail.getFreight()));
                    et_stock.setText(detail.getStock_count() + "");
                    // A new category is built from the item's two level ids. getReleaseParams then
                    // sends cat_id_0 from the parent id and cat_id_1 from the cat id; the bean's
                    // title stays unset, and the label comes from cat_title_1 instead.
                    category = new GoodsTypeBean();
                    category.setCat_id(detail.getCat_id_1());
                    category.setParent_id(detail.getCat_id_0());
                    // When the item has a video, hasvideo is set, so checkReady asks for a video
                    // again before publishing.
                    if (!NullUtil.isStringEmpty(detail.getVideo())) {
                        category.setHasvideo(1);
                    }
                    // The follow-up message is posted to this same handler, so it runs only after
                    // this case has returned and the form is filled.
                    if (actType == 41) {
                        Message editMsg = Message.obtain();
                        editMsg.what = EDIT_COMMODITY;
                        mHandler.sendMessage(editMsg);
                    } else if (actType == 42) {
                        Message recreateMsg = Message.obtain();
                        recreateMsg.what = RECREATE_COMMODITY;
                        mHandler.sendMessage(recreateMsg);
                    }
                    break;
                case EDIT_COMMODITY:
                    if (null != detail) {
                        // Stops editing of the description while still passing taps to the toast
                        // set up in initEditTips.
                        et_send_content.setFocusable(false);
                        et_send_content.setClickable(true);
                    }
                    hideDialog(smallDialog);
                    break;
                case RECREATE_COMMODITY:
                    if (null != detail) {
                        // Republish uses the item's stored location as the new release location.
                        // If the coordinate getters throw, the earlier latitude and longitude stay
                        // in place.
                        address = detail.getAddress();
                        province = detail.getArea_title_0();
                        city = detail.getArea_title_1();
                        district = detail.getArea_title_2();
                        try {
                            latitude = detail.getLast_latitude();
                            longitude = detail.getLast_longitude();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    hideDialog(smallDialog);
                    break;
                case DETAIL_FAILED:
                    hideDialog(smallDialog);
                    Toast.makeText(ActivityReleaseCommodity.this, "获取商品失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The category arrives on a re-delivered intent. A missing extra gives a null category, an
        // empty label and topId -1. Gson writes that null as the text "null", which parses back to
        // a null category in initIntent.
        category = (GoodsTypeBean) intent.getSerializableExtra("selected_category");
        topId = intent.getIntExtra("topId", -1);
        tv_category_name.setText(category != null ? category.getCat_title() : "");
        PreferenceUtils.put("release_category", new Gson().toJson(category));
        PreferenceUtils.put("topId", topId);
    }

    private void initGrid() {
        release_recyclerView.setItemAnimator(new DefaultItemAnimator());
        release_recyclerView.setHasFixedSize(true);
        // 设置布局管理器
        UnfoldGridLayoutManager linearLayoutManager = new UnfoldGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        release_recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter gets mSelectPath itself, not a copy, with MAX_COUNT as its limit.
        adapter = new PicSelectGridAdapter(this, mSelectPath, MAX_COUNT, 1, true, "Goods", "upload_photo", "Goods", "upload_video");
        // 设置适配器
        release_recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_release: //发布
                // Nothing is sent unless checkReady passes. Types 40 and 42 both send the full
                // release params with the same label; only 41 sends the reduced edit params.
                if (checkReady()) {
                    switch (actType) {
                        case 40: //新建商品
                            releaseCommodity(getReleaseParams(), "发布");
                            break;
                        case 41: //编辑
                            releaseCommodity(getEditParams(), "编辑");
                            break;
                        case 42: //重新发布
                            releaseCommodity(getReleaseParams(), "发布");
                            break;
                    }
                }
                break;
            case R.id.ll_choose_category: //商品分类选择
                // Edit mode locks the category; the location branch below is locked the same way.
                if (41 == actType) {
                    Toast.makeText(this, "分类选项不可编辑", Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(ActivityReleaseCommodity.this, ActivityGoodsType.class));
                }
                break;
            case R.id.tv_location: //获取当前位置
                if (41 == actType) {
                    Toast.makeText(this, "所在位置不可编辑", Toast.LENGTH_SHORT).show();
                } else {
                    // With location services on, fine location permission is requested; if it is
                    // granted the map screen opens with request code 59, and if it is denied
                    // nothing happens. With location services off, a dialog offers the system
                    // location settings.
                    if (UnitSociax.GPSIsOpen(this)) { //定位服务已开启
                        RxPermissions rxPermissions = new RxPermissions(this);
                        rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION).subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                if (aBoolean) {
                                    Intent intent = new Intent(ActivityReleaseCommodity.this, ActivityGetMyLocation.class);
                                    intent.putExtra("isHideHead", true);
                                    startActivityForResult(intent, 59);
                                }
                            }
                        });
                    } else {
                        PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(this);
                        builder.setMessage("功能受限，请开启定位服务~", 16);
                        builder.setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(intent); //打开系统设置页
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
                }
                break;
        }
    }

    /**
     * 检测发布Activity是否可发布
     * 1. 商品描述是否为空
     * 2. 是否选择了商品分类
     * 3. 价格、运费、库存是否填写，库存是否大于0
     * 4. 是否选择了图片
     * 5. 是否上传了视频，如果需要
     * 6. 是否上传完成
     *
     * @return
     */
    private boolean checkReady() {
        // Checks run in a fixed order, and the first one that fails shows its toast and returns
        // false, so each tap shows only one message.
        String content = et_send_content.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "请输入商品描述", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (category == null) { //选择商品分类
            Toast.makeText(this, "请选择商品分类", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(et_price.getText().toString().trim())) {
            Toast.makeText(this, "请输入商品价格", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(et_freight.getText().toString().trim())) {
            Toast.makeText(this, "请输入商品运费", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(et_stock.getText().toString().trim())) {
            Toast.makeText(this, "请输入商品库存", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Stock must be at least 1: "0" is rejected and "5" passes.
        if (Integer.parseInt(et_stock.getText().toString().trim()) < 1) {
            Toast.makeText(this, "商品库存必须大于0", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (adapter.getPictureNum() <= 0) { //图片张数
            Toast.makeText(this, "请选择图片", Toast.LENGTH_SHORT).show();
            return false;
        }
        // A video is required only when the category's hasvideo flag is 1.
        if (category.getHasvideo() == 1) { //如果需要视频
            if (!adapter.haveVideo()) { //如果没视频
                Toast.makeText(this, "活体请上传视频", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        // Checked last: uploads must finish so the adapter has the attachment ids that the params
        // read.
        if (!adapter.checkUploadComplete()) {
            Toast.makeText(this, "上传中，请稍候...", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 发布商品的params
     */
    private RequestParams getReleaseParams() {
        // Sends the full listing. Location fields can still be null when no stored address or map
        // result was ever set. Video id, url and cover are added only when the adapter holds a
        // video.
        RequestParams params = new RequestParams();
        params.put("cat_id_0", category.getParent_id());
        params.put("cat_id_1", category.getCat_id());
        params.put("content_category_id", topId);
        params.put("area_title_0", province);
        params.put("area_title_1", city);
        params.put("area_title_2", district);
        params.put("attach_ids", adapter.getImgIdStr()); //发布时获取id
        params.put("price", et_price.getText().toString().trim());
        params.put("freight", et_freight.getText().toString().trim());
        params.put("stock_count", et_stock.getText().toString().trim());
        params.put("content", et_send_content.getText().toString().trim());
        params.put("last_latitude", latitude);
        params.put("last_longitude", longitude);
        params.put("address", address);
        params.put("from", 2);
        if (adapter.haveVideo()) {
            params.put("video_id", adapter.getVideoIdStr());
            params.put("video", adapter.getVideoUrlStr()); //上传后地址
            params.put("video_image_path", adapter.getVideoImageStr());
        }
        return params;
    }

    /**
     * 编辑信息的params
     */
    private RequestParams getEditParams() {
        // Edit sends only price, freight, stock and goods_id. The locked description, category,
        // location and media are not sent.
        RequestParams params = new RequestParams();
        params.put("price", et_price.getText().toString().trim());
        params.put("freight", et_freight.getText().toString().trim());
        params.put("stock_count", et_stock.getText().toString().trim());
        params.put("goods_id", goods_id);
        return params;
    }

    /**
     * 发布商品的网络请求
     */
    private void releaseCommodity(RequestParams params, final String typeMessage) {
        // Each callback hides the loading dialog first. Success shows a toast, broadcasts
        // "update_commodity" and finishes. A server-side refusal goes to failureCallback. An
        // unparsable body only prints the exception.
        showDialog(smallDialog);
        if (actType == 41) { //编辑
            Api.ReleaseGoodsApi api = new Api.ReleaseGoodsApi();
            api.editCommodity(params, new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    hideDialog(smallDialog);
                    try {
                        JSONObject object = new JSONObject(response);
                        if (JsonUtil.getInstance().isSuccess(object)) {
                            Toast.makeText(ActivityReleaseCommodity.this, typeMessage + "商品成功", Toast.LENGTH_SHORT).show();
                            //通知更新
                            sendBroadcast(new Intent("update_commodity"));
                            Intent broadcastIntent = new Intent("update_goods");
                            // The id comes from the loaded item, not from the goods_id field. The
                            // price is the untrimmed field text.
                            broadcastIntent.putExtra("goods_id", detail.getGoods_id() + "");
                            broadcastIntent.putExtra("isEdit", 1);
                            broadcastIntent.putExtra("price", et_price.getText().toString());
                            sendBroadcast(broadcastIntent);
                            finish();
                        } else {
                            failureCallback(object);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                    hideDialog(smallDialog);
                    Toast.makeText(ActivityReleaseCommodity.this, getString(R.string.net_fail), Toast.LENGTH_SHORT).show();
                }
            });
        } else { //新建和重新发布
            Api.ReleaseGoodsApi api = new Api.ReleaseGoodsApi();
            api.releaseCommodity(params, new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    hideDialog(smallDialog);
                    try {
                        JSONObject object = new JSONObject(response);
                        if (JsonUtil.getInstance().isSuccess(object)) {
                            Toast.makeText(ActivityReleaseCommodity.this, typeMessage + "商品成功", Toast.LENGTH_SHORT).show();
                            // The new item's detail screen opens only when the response carries a
                            // non-empty goods_id.
                            if (object.has("goods_id")) {
                                String goods_id = object.getString("goods_id");
                                if (!TextUtils.isEmpty(goods_id)) {
                                    startActivity(new Intent(ActivityReleaseCommodity.this,
                                            ActivityCommodityDetail.class).putExtra("goods_id", goods_id));
                                }
                            }
                            //通知更新
                            sendBroadcast(new Intent("update_commodity"));
                            finish();
                        } else {
                            failureCallback(object);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                    hideDialog(smallDialog);
                    Toast.makeText(ActivityReleaseCommodity.this, getString(R.string.net_fail), Toast.LENGTH_SHORT).show();
                }
            });
        }
        // Logs the params after the request has been queued.
        LogUtil.print(params);
    }

    /**
     * 发布商品失败信息处理
     */
    private void failureCallback(JSONObject object) {
        // A non-null "data" object with a "ban_key" shows that text in a popup. A "data" object
        // without the key shows nothing. A missing or null "data" shows a toast with the response
        // message, or a default text.
        if (object.has("data") && !object.isNull("data")) {
            try {
                JSONObject data = object.getJSONObject("data");
                if (data.has("ban_key") && !data.isNull("ban_key")) {
                    String message = data.getString("ban_key");
                    PopupWindowDialog1 dialog = new PopupWindowDialog1(ActivityReleaseCommodity.this, message);
                    dialog.show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            ToastUtils.showToastWithImg(ActivityReleaseCommodity.this, JsonUtil.getInstance().getMsgFromResponse(object, "发布失败"), 30);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the list shared with the adapter and stops the adapter's handler work when the
        // screen goes away.
        if (null != mSelectPath) {
            mSelectPath.clear();
        }
        if (null != adapter) {
            adapter.cancleHandler();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. Cancelled results from the picker, the preview, the video
        // screen or the map are ignored.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case PicSelectGridAdapter.ACT_SELECT_PHOTO: //多图选择
                        adapter.uploadPhotos(data);
                        break;
                    case PicSelectGridAdapter.ACT_SHOW_BIG_IMAGE: //点击大图
                        adapter.onBigImageCallBack(data);
                        break;
                    case PicSelectGridAdapter.ACT_TAKE_VIDEO: //单个视频选择
                        adapter.uploadVideos(data);
                        break;
                    case 59: //地图返回
                        // Each place field is replaced only when its extra is present and
                        // non-empty, so a partial result keeps earlier values. Coordinates are
                        // always overwritten; a missing one becomes "0.0", because the default
                        // double 0 is concatenated with "".
                        if (data.hasExtra("address") && !NullUtil.isStringEmpty(data.getStringExtra("address"))) {
                            address = data.getStringExtra("address");
                        }
                        if (data.hasExtra("province") && !NullUtil.isStringEmpty(data.getStringExtra("province"))) {
                            province = data.getStringExtra("province");
                        }
                        if (data.hasExtra("city") && !NullUtil.isStringEmpty(data.getStringExtra("city"))) {
                            city = data.getStringExtra("city");
                        }
                        if (data.hasExtra("district") && !NullUtil.isStringEmpty(data.getStringExtra("district"))) {
                            district = data.getStringExtra("district");
                        }
                        latitude = data.getDoubleExtra("latitude", 0) + "";
                        longitude = data.getDoubleExtra("longitude", 0) + "";
                        if (!TextUtils.isEmpty(address))
                            tv_location.setText(address);
                        break;
                }
                break;
        }
    }

    @Override
    public String getTitleCenter() {
        return "发布商品";
    }

    @Override
    public View.OnClickListener getLeftListener() {
        // The title bar's left button closes the screen without saving.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
