/*
 * Shows the page for one category chosen by weiba_id. On create and on each new intent, initData
 * posts Baike/getFingerlingInfo with weiba_id and the stored latitude and longitude, then fills
 * the list header (title, cover, a store pager with its indicator row) and the main list. A
 * right-hand drawer holds a grid that initDataList fills on demand from Baike/getFingerlingList,
 * using the content_category_id saved from the last info response; picking a grid entry replaces
 * weiba_id and reloads the page. The header's store link checks GPS and location permission before
 * it opens the nearby store list.
 */
package com.dordeno.yulin.t4.android.baike;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.dordeno.tschat.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.BaiKeBean;
import com.dordeno.yulin.model.BaiKeFenLeiBean;
import com.dordeno.yulin.model.BaikeCatListBean;
import com.dordeno.yulin.model.PhysicalStoreBean;
import com.dordeno.yulin.t4.adapter.AdapterBaiKeHome;
import com.dordeno.yulin.t4.adapter.AdapterBaikeHomeRight;
import com.dordeno.yulin.t4.adapter.AdapterMenDianCircle;
import com.dordeno.yulin.t4.adapter.AdapterMenDianView;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.interfaces.NoDoubleClickListener;
import com.dordeno.yulin.t4.android.physicalstore.ActivityNearShopList;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.t4.unit.PrefUtils;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * <p>
 * ======================================
 * <p>
 * 百科首页
 * <p>
 * ======================================
 */
public class ActivityBaiKeHome extends ThinksnsAbscractActivity {

    /**
     * Main list; headerview is attached to it as a non-selectable header, so the header scrolls
     * with the entries.
     */
    private ListView list_view;

    private AdapterBaiKeHome adapterBaiKeHome;

    /**
     * Backing list handed to adapterBaiKeHome; it is refilled in place (clear then addAll) so the
     * adapter keeps the same reference and only needs notifyDataSetChanged.
     */
    private List<BaikeCatListBean> list = new ArrayList<>();

    private GridView gv_fish_type;

    /**
     * Backing list of the drawer grid, shared with adapterBaikeHomeRight and refilled in place in
     * the same way.
     */
    private List<BaiKeBean> list_right = new ArrayList<>();

    private AdapterBaikeHomeRight adapterBaikeHomeRight;

    private ImageView iv_fingerling;

    private TextView tv_search;

    private DrawerLayout drawerlayout;

    /**
     * Becomes true only after getFingerlingList returns a non-null list. While it is false, each
     * tap on the drawer button starts a new load. Once it is true, later openings reuse the grid
     * as it is.
     */
    private boolean right_data_success = false;

    /**
     * Key for getFingerlingInfo. It comes from the intent extra (93 when the extra is absent) or
     * from the entry picked in the drawer.
     */
    private int weiba_id;

    /**
     * Copied from each successful info response and sent by initDataList. It stays 0 until the
     * first info response with data arrives, so a drawer opened before then requests with 0.
     */
    private int content_category_id = 0;

    /**
     * Inflated on its own; the fields below up to rv_xianxia_mendian_line are looked up in this
     * header, not in the activity layout.
     */
    private View headerview;
    private ImageView iv_cover;
    private TextView tv_fish_type;
    private LinearLayout ll_xianxia_mendian;
    private LinearLayout ll_more_fuwu_dian;
    private ViewPager vp_category;
    private RefreshLoadMoreRecyclerView rv_xianxia_mendian_line;
    private ImageView iv_back;
    private AdapterMenDianView vpAdapter;
    private AdapterMenDianCircle adapterMenDianCircle;
    /**
     * Replaced by the response's store list on every successful load. The same list goes to both
     * the pager adapter and the indicator adapter, so page position n and indicator position n
     * refer to the same store.
     */
    private List<PhysicalStoreBean> mendianList = new ArrayList<>();


    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(this, R.drawable.img_back, "保存");
    }

    @Override
    public String getTitleCenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return com.dordeno.yulin.android.R.layout.activity_baike_home;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        weiba_id = getIntent().getIntExtra("weiba_id",93);
        // initView must run before initListener and initData, because both dereference the view
        // fields it assigns.
        initView();
        initListener();
        initData();
    }

    /**
     * Runs when a new intent is delivered to this existing instance. Views and listeners set up in
     * onCreate are kept; only weiba_id and the page data are refreshed, with the same default of
     * 93.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        weiba_id = intent.getIntExtra("weiba_id",93);
        initData();
    }

    private void initListener() {

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SDKUtil.UMengClick(ActivityBaiKeHome.this, "baike_search");
                Intent intent = new Intent(ActivityBaiKeHome.this, ActivityBaikeSearchHistory.class);
                startActivity(intent);
            }
        });

        // The drawer opens at once. When the grid has not loaded yet, a request starts here and
        // the grid fills in when the response arrives.
        iv_fingerling.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!right_data_success)
                    initDataList();

                drawerlayout.openDrawer(Gravity.RIGHT);
            }
        });

        // Only the main page is reloaded for the picked entry's weiba_id; the grid keeps its
        // current entries.
        gv_fish_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                SDKUtil.UMengSingleProperty(ActivityBaiKeHome.this, "baike_classify_n", list_right.get(position).getFl_title());

                weiba_id = list_right.get(position).getWeiba_id();

                initData();

                drawerlayout.closeDrawers();
            }
        });

        ll_more_fuwu_dian.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Three outcomes. With GPS off, a dialog offers the system location settings. With
                // GPS on and fine location already granted, the store list opens directly. With
                // GPS on but no permission, an explanation dialog appears whose confirm button
                // requests the permission.
                boolean isOPen = UnitSociax.GPSIsOpen(ActivityBaiKeHome.this);
                if (isOPen) {
                    boolean permission = UnitSociax.checkPermissionGranted(ActivityBaiKeHome.this, Manifest.permission.ACCESS_FINE_LOCATION);
                    if (!permission) {
                        PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(ActivityBaiKeHome.this);
                        builder.setMessage("需要您授权定位权限来访问附近门店功能", 16);
                        builder.setTitle("温馨提示", 18);
                        builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // RxPermissions delivers one Boolean for the single requested
                                // permission. The store list opens only when it is true; otherwise
                                // a toast points the user to the app's settings.
                                new RxPermissions(ActivityBaiKeHome.this)
                                        .request(Manifest.permission.ACCESS_FINE_LOCATION)
                                        .subscribe(new Consumer<Boolean>() {
                                            @Override
                                            public void accept(Boolean isGranted) throws Exception {
                                                if (isGranted) {
                                                    startActivity(new Intent(ActivityBaiKeHome.this, ActivityNearShopList.class));
                                                } else {
                                                    ToastUtils.showToast("请到设置中开启" + getResources().getString(com.mobile.auth.R.string.app_name) + "的定位权限~");
                                                }
                                            }
                                        });
                            }
                        });
                        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create();
                    } else {
                        startActivity(new Intent(ActivityBaiKeHome.this, ActivityNearShopList.class));
                    }
                } else {
                    PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(ActivityBaiKeHome.this);
                    builder.setMessage("功能受限，请开启定位服务~", 16);
                    builder.setPositiveButton("去开启", new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (ActivityBaiKeHome.this instanceof Activity) {
                                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                            }
                        }
                    });
                    builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create();
                }

            }
        });
    }

    private void initView() {

        // Inflated with a null parent because ListView.addHeaderView later adds it to the list.
        headerview = View.inflate(ActivityBaiKeHome.this, com.dordeno.yulin.android.R.layout.activity_baike_home_header, null);

        iv_cover = headerview.findViewById(com.dordeno.yulin.android.R.id.iv_cover);

        tv_fish_type = headerview.findViewById(com.dordeno.yulin.android.R.id.tv_fish_type);

        ll_xianxia_mendian = headerview.findViewById(com.dordeno.yulin.android.R.id.ll_xianxia_mendian);

        ll_more_fuwu_dian = headerview.findViewById(com.dordeno.yulin.android.R.id.ll_more_fuwu_dian);

        vp_category = headerview.findViewById(com.dordeno.yulin.android.R.id.vp_category);

        rv_xianxia_mendian_line = headerview.findViewById(com.dordeno.yulin.android.R.id.rv_xianxia_mendian_line);

        // The remaining views come from the activity layout set through getLayoutId.
        iv_back = findViewById(com.dordeno.yulin.android.R.id.iv_back);

        iv_fingerling = findViewById(com.dordeno.yulin.android.R.id.iv_fingerling);
        list_view = findViewById(com.dordeno.yulin.android.R.id.list_view);
        gv_fish_type = findViewById(com.dordeno.yulin.android.R.id.gv_fish_type);
        tv_search = findViewById(com.dordeno.yulin.android.R.id.tv_search);
        drawerlayout = findViewById(com.dordeno.yulin.android.R.id.drawerlayout);
        // Locked closed, the drawer cannot be swiped open or closed by the user; DrawerLayout
        // still honours openDrawer and closeDrawers calls from code, which the button, grid and
        // back handlers use.
        drawerlayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);



        adapterBaiKeHome = new AdapterBaiKeHome(this, list);
        list_view.setAdapter(adapterBaiKeHome);
        list_view.addHeaderView(headerview,null,false);

        adapterBaikeHomeRight = new AdapterBaikeHomeRight(this, list_right);
        gv_fish_type.setAdapter(adapterBaikeHomeRight);

    }

    /**
     * Fetches the page for the current weiba_id. Latitude and longitude are the values PrefUtils
     * has stored, passed as they are.
     */
    private void initData() {

        Map params = new HashMap<>();
        params.put("weiba_id", weiba_id + "");
        params.put("latitude", PrefUtils.getCurrentLatitude());
        params.put("longitude", PrefUtils.getCurrentLongitude());

        OKhttpUtils.getInstance().doPost(this, new String[]{"Baike", "getFingerlingInfo"}, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // When the response has no data object, nothing on the page changes.
                BaiKeBean data = JsonUtil.getInstance().getDataObject(response, BaiKeBean.class).getData();
                if (data != null) {
                    content_category_id = data.getContent_category_id();

                    tv_fish_type.setText(data.getFl_title());

                    GlideUtils.getInstance().glideLoad(ActivityBaiKeHome.this,data.getFl_cover_url(), iv_cover, com.dordeno.yulin.android.R.drawable.default_yulin_slide);

                    mendianList = data.getBrand_store();
                    if (!NullUtil.isListEmpty(mendianList)){
                        if (ll_xianxia_mendian!=null){
                            ll_xianxia_mendian.setVisibility(View.VISIBLE);
                        }

                        // With a single store there is only one page, so the indicator row is
                        // hidden. With two or more stores it is shown.
                        if (mendianList.size()==1){
                            rv_xianxia_mendian_line.setVisibility(View.GONE);
                        }else {
                            rv_xianxia_mendian_line.setVisibility(View.VISIBLE);
                        }
                        // New adapters and a new layout manager are built on every successful
                        // load, so a reload for another weiba_id replaces the previous stores
                        // entirely.
                        adapterMenDianCircle = new AdapterMenDianCircle(ActivityBaiKeHome.this, mendianList,rv_xianxia_mendian_line);
                        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(ActivityBaiKeHome.this);
                        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                        rv_xianxia_mendian_line.setLayoutManager(linearLayoutManager);
                        rv_xianxia_mendian_line.setAdapter(adapterMenDianCircle);
                        vpAdapter = new AdapterMenDianView(ActivityBaiKeHome.this,mendianList,2);
                        vp_category.setAdapter(vpAdapter);
                        // Keeps the indicator in step with the pager: selecting page n marks
                        // indicator position n as checked.
                        vp_category.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                            }

                            @Override
                            public void onPageSelected(int position) {
                                adapterMenDianCircle.setCheckedTab(position);
                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {

                            }
                        });
                    }else {
                        if (ll_xianxia_mendian!=null){
                            ll_xianxia_mendian.setVisibility(View.GONE);
                        }
                    }

                    // The list is replaced only when the response carries a non-empty category
                    // list; otherwise the entries from the previous load stay visible.
                    if (!NullUtil.isListEmpty(data.getBaike_cat_list())) {
                        list.clear();
                        list.addAll(data.getBaike_cat_list());
                        adapterBaiKeHome.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // On failure a toast is shown and all current views keep their previous content.
                ToastUtils.showToastWithImg(ActivityBaiKeHome.this,"网络连接失败",30);
            }
        });
    }

    /**
     * Loads the drawer grid for content_category_id.
     */
    private void initDataList() {

        Map<String, String> params = new HashMap<>();
        params.put("content_category_id", content_category_id + "");

        OKhttpUtils.getInstance().doPost(this, new String[]{"Baike", "getFingerlingList"}, params, new JsonResponseHandler() {

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                BaiKeFenLeiBean data = JsonUtil.getInstance().getDataObject(response, BaiKeFenLeiBean.class).getData();

                // Returning here leaves right_data_success false, so the next tap on the drawer
                // button retries the load.
                if (data == null || data.getFingerling_list() == null) {
                    return;
                }

                List<BaiKeBean> fingerling_list = data.getFingerling_list();

                list_right.clear();

                list_right.addAll(fingerling_list);

                adapterBaikeHomeRight.notifyDataSetChanged();

                right_data_success = true;
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failed load also leaves right_data_success false, so the next drawer opening
                // retries.
                ToastUtils.showToastWithImg(ActivityBaiKeHome.this, getResources().getString(com.dordeno.yulin.android.R.string.net_fail), 30);
            }
        });
    }


    /**
     * Back closes an open drawer first; only when the drawer is closed does it leave the activity.
     */
    @Override
    public void onBackPressed() {

        if (drawerlayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerlayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

}
