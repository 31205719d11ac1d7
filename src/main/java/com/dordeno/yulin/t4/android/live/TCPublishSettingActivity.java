/*
 * Prepares a live broadcast before it starts. It shows a camera preview through TXLivePusher and
 * loads several things from the server: the last cover, the room ids, the previously used
 * categories, the announcements and the push signature. The user picks normal or auction mode,
 * orientation, camera, definition, one share target, auction goods and up to three content
 * categories, and these choices stay in fields used by the click handlers, network callbacks and
 * dialogs. Tapping publish calls getIds, then checkReady, then asks for the phone-state permission
 * and may show a mobile-data confirmation. jumpToPublishActivity then sends every choice as Intent
 * extras to the normal or auction pusher screen and finishes this one.
 */
package com.dordeno.yulin.t4.android.live;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.dordeno.tschat.unit.TDevice;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.constant.AppConstant;
import com.dordeno.yulin.model.CategoryOut;
import com.dordeno.yulin.model.CategoryPet;
import com.dordeno.yulin.model.EtypeBean;
import com.dordeno.yulin.model.GoodsBean;
import com.dordeno.yulin.t4.adapter.AdapterEquipmentKind;
import com.dordeno.yulin.t4.adapter.TopNewsAdapter;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.js.WebViewActivity;
import com.dordeno.yulin.t4.android.live.auction.ActivitySettingAuctionGoodsList;
import com.dordeno.yulin.t4.android.live.mylive.ActivityMyLiveTrailerList;
import com.dordeno.yulin.t4.android.live.mylive.ActivityRoomAdmin;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.verticalbannerview.VerticalBannerView;
import com.dordeno.yulin.t4.model.ModelAds;
import com.dordeno.yulin.t4.model.ModelLocation;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.t4.unit.PrefUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.LogUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gyf.barlibrary.ImmersionBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.luck.picture.lib.entity.LocalMedia;
import com.tbruyelle.rxpermissions2.Permission;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.zhy.view.flowlayout.FlowLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single onClick switch handles every tappable control in the main layout. onCheckedChanged
 * serves only the four share checkboxes; the terms checkbox has its own anonymous listener.
 */
public class TCPublishSettingActivity extends ThinksnsAbscractActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    /**
     * settingMode always holds one of these two values. It chooses the pusher activity, the terms
     * text and page, whether auction goods are required, and which extras are sent.
     */
    private static final int NORMAL_MODE = 0;     // 普通直播模式
    private static final int AUCTION_MODE = 1;   // 拍卖直播模式

    /**
     * Created on the main thread in onCreate, so messages posted from the upload worker thread are
     * handled on the UI thread.
     */
    private UIHandler uiHandler;
    /**
     * Derived from is_horizontal_screen: 1 when landscape and 0 when portrait. It is sent as
     * view_type only in normal mode.
     */
    private int viewType = 0;  // 直播横竖屏方向
    private int settingMode = NORMAL_MODE;
    /**
     * Stays null when no longitude is stored in preferences, and is then passed as a null
     * user_location extra.
     */
    private ModelLocation location;
    /**
     * Set either by getLastCover or by a successful upload in UIHandler. checkReady refuses to
     * publish while it is empty.
     */
    private String coverUrl;
    /**
     * True only when getLastCover saw has_auction == 1. Until that response arrives, tapping the
     * auction tab shows the permission toast instead.
     */
    private boolean hasAuction;
    /**
     * Set only by a successful cover upload. When the cover comes from getLastCover, the
     * cover_pic_id extra stays null.
     */
    private String coverId;
    private Dialog moreMenuDialog;

    private View view_my_bar;
    private RelativeLayout rl_paimai;
    private TextView tv_live_mode;
    private TextView tv_auction_mode;
    private TextView tv_items;
    private CheckBox cb_readed_items;
    /**
     * Its enabled state follows the terms checkbox. checkReady also checks that box again before
     * publishing.
     */
    private TextView BtnPublish;

    private ImageButton ib_back;
    private SimpleDraweeView iv_cover;
    private TextView tv_cover;
    private TextView tv_pop_title;
    private LinearLayout ll_horizontal_and_vertical_screens;
    private ImageView iv_horizontal_and_vertical_screens;
    private TextView tv_horizontal_and_vertical_screens;
    private LinearLayout ll_reverse_camera;
    private TextView tv_reverse_camera;
    private LinearLayout ll_qing_xi_du;
    private ImageView iv_qing_xi_du;
    private TextView tv_qing_xi_du;
    private LinearLayout ll_live_more;
    private LinearLayout ll_customer_service;
    private TXCloudVideoView surface_camera;
    /**
     * Built in onCreate with mTXPushConfig. The preview starts in onResume and stops in onStop,
     * and switchCamera is also called from the camera toggle and before leaving for the pusher
     * screen.
     */
    private TXLivePusher mTXLivePusher;

    private TextView tv_paipin_num;
    /**
     * A comma-joined list of auction goods ids built in onActivityResult, for example "12,7". It
     * is empty or null when nothing has been picked, which blocks publishing in auction mode.
     */
    protected String auction_goods_ids;
    /**
     * Holds the goods returned by the picker. It is sent back to the picker as the current
     * selection and passed to the auction pusher as selected_auction_goods.
     */
    private ArrayList<GoodsBean> auctionGoodsList = new ArrayList<>();

    private VerticalBannerView banner_live_vertical;
    private LinearLayout ll_live_vertical;

    /**
     * Both room ids come from getLastCover and stay null if the response lacks them. real_room_id
     * is forwarded only in normal mode.
     */
    private String room_id;
    private String real_room_id;  // 房间号
    private TextView tvTitle;
    private Dialog eDialog;
    private Dialog qinfXiDueDialog;
    private LinearLayout ll_choose;
    private FlowLayout fl_category_container;
    private LinearLayout ll_type;
    private FlowLayout fl_category_container_top;

    // 分享相关
    private CheckBox mCbShareWX;
    private CheckBox mCbShareCircle;
    private CheckBox mCbShareQQ;
    private CheckBox mCbShareQzone;
    /**
     * The share platform name of the single checked share box, or null when none is checked. It is
     * sent as share_platform.
     */
    private String mShare_meidia = null;
    /**
     * Remembers the one share checkbox that is currently checked, so checking another box can
     * uncheck it first.
     */
    private CompoundButton mCbLastChecked = null;
    private TextView tvLBS;
    // 签名
    private String genSign = "";
    private TXLivePushConfig mTXPushConfig = new TXLivePushConfig();
    private boolean is_horizontal_screen = false;
    /**
     * Categories currently shown as chips in the category dialog. Each one's checked flag is the
     * in-dialog selection, and the list is replaced whenever categories are fetched.
     */
    private List<CategoryPet> fish_list = new ArrayList<>();
    /**
     * Content type tabs shown at the top of the category dialog. Exactly one is marked checked
     * after a tab tap or a fresh load.
     */
    private List<CategoryPet> typeList = new ArrayList<>();
    /**
     * Categories the user confirmed with OK, or that were restored from before_live_category_list.
     * getIds joins their ids and inflaterDataTop draws them.
     */
    private List<CategoryPet> fish_choose_list = new ArrayList<>();
    /**
     * Rebuilt by getIds right before checkReady. An empty value means no category was chosen.
     */
    private String live_category_ids = "";
    /**
     * True means the front camera. It is toggled by the camera button and decides whether onResume
     * and jumpToPublishActivity call switchCamera.
     */
    private boolean startLiveIsQian = true;// 默认开启的是前置摄像
    private List<EtypeBean> etypeList = new ArrayList<>();
    /**
     * The saved definition choice: 0 for 高清, 1 for 蓝光 and 2 for 超清. It is read from preferences in
     * onCreate and updated by the definition dialog.
     */
    private int liveQingXiDu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        // 直播SDK依赖
        mTXLivePusher = new TXLivePusher(this);
        mTXLivePusher.setConfig(mTXPushConfig);

        rl_paimai = (RelativeLayout) findViewById(R.id.rl_paimai);
        tv_paipin_num = (TextView) findViewById(R.id.tv_paipin_num);
        ll_horizontal_and_vertical_screens = (LinearLayout) findViewById(R.id.ll_horizontal_and_vertical_screens);
        iv_horizontal_and_vertical_screens = (ImageView) findViewById(R.id.iv_horizontal_and_vertical_screens);
        tv_horizontal_and_vertical_screens = (TextView) findViewById(R.id.tv_horizontal_and_vertical_screens);

        view_my_bar = findViewById(R.id.view_my_bar);
        // Sizes the spacer view to the status bar height so that the content below it starts under
        // the immersive status bar set up above.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, TDevice.getStatuBarHeight(this)
        );
        view_my_bar.setLayoutParams(layoutParams);

        surface_camera = (TXCloudVideoView) findViewById(R.id.surface_camera);
        tvTitle = (TextView) findViewById(R.id.live_title);
        ll_choose = (LinearLayout) findViewById(R.id.ll_choose);
        ll_setting_mode = (LinearLayout) findViewById(R.id.ll_setting_mode);
        tv_live_mode = (TextView) findViewById(R.id.tv_live_mode);
        tv_auction_mode = (TextView) findViewById(R.id.tv_auction_mode);

        ib_back = (ImageButton) findViewById(R.id.ib_back);
        BtnPublish = (TextView) findViewById(R.id.btn_publish);
        iv_cover = (SimpleDraweeView) findViewById(R.id.iv_cover);
        tv_cover = (TextView) findViewById(R.id.tv_cover);
        ll_reverse_camera = (LinearLayout) findViewById(R.id.ll_reverse_camera);
        tv_reverse_camera = (TextView) findViewById(R.id.tv_reverse_camera);
        ll_qing_xi_du = (LinearLayout) findViewById(R.id.ll_qing_xi_du);
        iv_qing_xi_du = (ImageView) findViewById(R.id.iv_qing_xi_du);
        tv_qing_xi_du = (TextView) findViewById(R.id.tv_qing_xi_du);
        ll_live_more = (LinearLayout) findViewById(R.id.ll_live_more);
        ll_customer_service = (LinearLayout) findViewById(R.id.ll_customer_service);

        tvLBS = (TextView) findViewById(R.id.address);
        fl_category_container_top = (FlowLayout) findViewById(R.id.fl_category_container_top);
        // At this point fish_choose_list is still empty, so this draws the "选择标签" placeholder.
        // getLastCover redraws the row once the earlier categories arrive.
        inflaterDataTop();
        // 设置定位信息
        if (!NullUtil.isStringEmpty(PrefUtils.getCurrentLongitude())) {
            tvLBS.setVisibility(View.VISIBLE);
            location = new ModelLocation(PrefUtils.getCurrentLongitude(), PrefUtils.getCurrentLatitude(),
                    PrefUtils.getCurrentProvince(), PrefUtils.getCurrentCity(),
                    PrefUtils.getCurrentDistrict(), PrefUtils.getCurrentAddress());
            // A city name longer than four characters makes the label show the province instead. A
            // province containing "自治" shows its first two characters. A province such as "广东省" is
            // cut before "省" and shows "广东"; any other province is shown whole.
            if (location.getCity().length() > 4) {
                if (location.getProvince().contains("自治")) {
                    tvLBS.setText(location.getProvince().substring(0, 2));
                } else if (location.getProvince().contains("省")) {
                    tvLBS.setText(location.getProvince().substring(0, location.getProvince().indexOf("省")));
                } else {
                    tvLBS.setText(location.getProvince());
                }
            } else {
                tvLBS.setText(location.getCity());
            }
        } else {
            tvLBS.setVisibility(View.GONE);
        }

        tv_items = (TextView) findViewById(R.id.tv_items);
        cb_readed_items = (CheckBox) findViewById(R.id.cb_readed_items);

        // setCompoundDrawables draws nothing unless bounds are set, so the check icon is given a
        // 15dp square before it is attached.
        Drawable drawable = getResources().getDrawable(R.drawable.selector_check);
        drawable.setBounds(0, 0, UnitSociax.dip2px(this, 15), UnitSociax.dip2px(this, 15));
        cb_readed_items.setCompoundDrawables(drawable, null, null, null);

        tv_items.setOnClickListener(this);
        ll_choose.setOnClickListener(this);
        iv_cover.setOnClickListener(this);
        ib_back.setOnClickListener(this);
        BtnPublish.setOnClickListener(this);
        tv_live_mode.setOnClickListener(this);
        tv_auction_mode.setOnClickListener(this);
        ll_horizontal_and_vertical_screens.setOnClickListener(this);
        ll_reverse_camera.setOnClickListener(this);
        ll_qing_xi_du.setOnClickListener(this);
        ll_live_more.setOnClickListener(this);
        ll_customer_service.setOnClickListener(this);
        rl_paimai.setOnClickListener(this);

        uiHandler = new UIHandler();

        mCbShareWX = (CheckBox) findViewById(R.id.cb_share_wx);
        mCbShareCircle = (CheckBox) findViewById(R.id.cb_share_circle);
        mCbShareQQ = (CheckBox) findViewById(R.id.cb_share_qq);
        mCbShareQzone = (CheckBox) findViewById(R.id.cb_share_qzone);
        banner_live_vertical = (VerticalBannerView) findViewById(R.id.banner_live_vertical);
        ll_live_vertical = (LinearLayout) findViewById(R.id.ll_live_vertical);

        // All four share boxes are registered before mCbShareCircle.setChecked(true) below, so
        // that call already runs onCheckedChanged.
        mCbShareWX.setOnCheckedChangeListener(this);
        mCbShareCircle.setOnCheckedChangeListener(this);
        mCbShareQQ.setOnCheckedChangeListener(this);
        mCbShareQzone.setOnCheckedChangeListener(this);

        // Gates the publish button on the terms box. checkReady repeats the same check, so
        // publishing is refused even if the button is enabled some other way.
        cb_readed_items.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                BtnPublish.setEnabled(isChecked);
            }
        });

        // 获取Cover和genSign
        getLastCover();
        getGenSign();

        // 默认将分享选为微信朋友圈
        mCbShareCircle.setChecked(true);
        // The default is 0 (高清). A stored value outside 0 to 2 matches no case and leaves the
        // layout's default label and icon in place.
        liveQingXiDu = PreferenceUtils.getInt("liveQingXiDu", 0);
        switch (liveQingXiDu) {
            case 0:
                tv_qing_xi_du.setText("高清");
                iv_qing_xi_du.setImageResource(R.drawable.ic_live_hd);
                break;
            case 1:
                tv_qing_xi_du.setText("蓝光");
                iv_qing_xi_du.setImageResource(R.drawable.ic_live_bd);
                break;
            case 2:
                tv_qing_xi_du.setText("超清");
                iv_qing_xi_du.setImageResource(R.drawable.ic_live_fhd);
                break;
        }
    }

    /***
     * 获取直播封面图
     */
    private void getLastCover() {
        // Reads the "data" object and applies each optional key only when it is present and not
        // null. It records the cover and auction permission, the room ids and the speech setting,
        // restores earlier categories and sets up the announcement banner. Failures and parse
        // errors change nothing on screen.
        try {
            new Api.Live().getLastCover(new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String jsonresult) {
                    try {
                        JSONObject json = new JSONObject(jsonresult);
                        JSONObject jsonObject = json.getJSONObject("data");
                        // org.json's getJSONObject throws when "data" is missing rather than
                        // returning null, so that case ends in the catch block.
                        if (jsonObject != null) {
                            if (jsonObject.has("cover") && !jsonObject.isNull("cover")) {
                                coverUrl = jsonObject.getString("cover");
                                // hasAuction is updated only inside the cover branch. A response
                                // without a cover key leaves auction mode unavailable.
                                hasAuction = jsonObject.getInt("has_auction") == 1;
                                // An empty cover string keeps the placeholder image and asks the
                                // user to add a cover, so checkReady will still block publishing.
                                if (!NullUtil.isStringEmpty(coverUrl)) {
                                    FrescoUtils.getInstance().setImageUri(iv_cover, coverUrl, R.drawable.default_yulin);
                                    tv_cover.setText("更换封面");
                                } else {
                                    tv_cover.setText("添加封面");
                                }
                            }
                            if (jsonObject.has("room_id") && !jsonObject.isNull("room_id")) {
                                room_id = jsonObject.getString("room_id");
                            }
                            if (jsonObject.has("real_room_id") && !jsonObject.isNull("real_room_id")) {
                                real_room_id = jsonObject.getString("real_room_id");
                            }
                            if (jsonObject.has("is_open_asr") && !jsonObject.isNull("is_open_asr")) {
                                // Only persisted to preferences under is_open_asr; nothing else in
                                // this activity reads it.
                                PreferenceUtils.put("is_open_asr", jsonObject.getInt("is_open_asr"));
                            }
                            // Entries without live_category_id are skipped. The rest are appended
                            // to fish_choose_list so that the earlier categories are preselected
                            // for this broadcast.
                            if (jsonObject.has("before_live_category_list")) {
                                JSONArray BeforeList = jsonObject.getJSONArray("before_live_category_list");
                                for (int i = 0; i < BeforeList.length(); i++) {
                                    JSONObject CategoryListObject = BeforeList.optJSONObject(i);
                                    if (CategoryListObject.has("live_category_id")) {
                                        CategoryPet categoryPet = new CategoryPet();
                                        categoryPet.setLive_category_id(CategoryListObject.optInt("live_category_id"));
                                        categoryPet.setTitle(CategoryListObject.optString("title"));
                                        fish_choose_list.add(categoryPet);
                                    }
                                }
                            }
                            // Redraws the top chip row so the restored categories replace the
                            // placeholder.
                            inflaterDataTop();
                            if (jsonObject.has("announcement")) {
                                List<ModelAds> lists = JsonUtil.getInstance().getDataArrayByName(jsonObject, "announcement", ModelAds.class);
                                if (!NullUtil.isListEmpty(lists)) {
                                    TopNewsAdapter adapter = new TopNewsAdapter(lists, 1, TCPublishSettingActivity.this);
                                    banner_live_vertical.setAdapter(adapter);
                                    // 开启轮询
                                    banner_live_vertical.stop();
                                    banner_live_vertical.start();
                                    adapter.setListener(new TopNewsAdapter.TopNewsOnClickListener() {
                                        @Override
                                        public void onClickTopNewsListener(View view, Object object) {
                                            ModelAds ads = (ModelAds) object;
                                            // Taps on a banner item pass the ModelAds to
                                            // UnitSociax.adsAndNotificationJump, which does the
                                            // navigation.
                                            UnitSociax.adsAndNotificationJump(ads, null, TCPublishSettingActivity.this);
                                        }
                                    });
                                    ll_live_vertical.setVisibility(View.VISIBLE);
                                } else {
                                    // Hidden only when the announcement key is present but empty.
                                    // When the key is absent, the visibility set by the layout
                                    // stays unchanged.
                                    ll_live_vertical.setVisibility(View.GONE);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    /***
     * 获取直播签名
     */
    private void getGenSign() {
        try {
            // Uses a byte-array handler: the body is turned into a String with the platform
            // default charset and then passed to parseJson.
            new Api.Live().getTencentGenSIGN(new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String _temp = new String(responseBody);
                    parseJson(_temp);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the "data" value as the signature only when status equals "1". Any other status, or a
     * parse error, leaves genSign as it was, which is empty on a first load.
     */
    private void parseJson(String json) {
        // 响应中含有签名，只记录长度
        Log.d("PublishSettingActivity", "[json]: length=" + json.length());
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("status") && jsonObject.getString("status").equals("1")) {
                genSign = jsonObject.getString("data");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The preview restarts on every resume. When the user has chosen the back camera, the
        // camera is switched once after starting so that the preview matches startLiveIsQian.
        surface_camera.onResume();
        mTXLivePusher.startCameraPreview(surface_camera);
        if (!startLiveIsQian) {
            mTXLivePusher.switchCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        surface_camera.onPause();
    }

    @Override
    protected void onStop() {
        // The preview stops before super.onStop, so the camera is released whenever this screen is
        // no longer visible. onResume starts it again.
        mTXLivePusher.stopCameraPreview(false);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        surface_camera.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // getIds runs first because checkReady reads live_category_ids, and a stale value
            // would skip the category check.
            case R.id.btn_publish://点击我要直播
                getIds();
                if (checkReady()) {
                    // The phone-state permission must be granted before publishing. Any network
                    // type other than Wi-Fi then goes through showWifiCofirmDialog.
                    UnitSociax.requestRxPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, new UnitSociax.OnRxPermissionsListener() {
                        @Override
                        public void accept(boolean granted) {
                            if (granted) {
                                // Any network type other than NETTYPE_WIFI goes through the non-Wi-Fi
                                // confirmation before publishing.
                                if (TCUtils.getNetWorkType(TCPublishSettingActivity.this) != TCConstants.NETTYPE_WIFI) {
                                    showWifiCofirmDialog();
                                } else {
                                    jumpToPublishActivity();
                                }
                            } else {
                                // When the permission is refused, the user is sent to the settings
                                // prompt, and the message includes the app name string.
                                UnitSociax.jumpToPermissionSetting(TCPublishSettingActivity.this, "请到设置中开启\n" +
                                        TCPublishSettingActivity.this.getResources()
                                                .getString(com.mobile.auth.R.string.app_name) + "的访问设备状态信息权限");
                            }
                        }

                        @Override
                        public void accept(Permission permission) {

                        }
                    });
                }
                break;
            case R.id.ib_back:
                // Goes through Thinksns.finishActivity rather than finish(), the same call used
                // after jumping to the pusher screen.
                Thinksns.finishActivity(this);
                break;
            case R.id.iv_cover:
                // Opens the picture selector with cropping enabled. Only the first returned item
                // is uploaded.
                UnitSociax.selectPhotoIsCropByPictureSelector(TCPublishSettingActivity.this, true, 1, 1, 1, 1, new UnitSociax.OnSelectPhotoListener() {
                    @Override
                    public void Select(List<LocalMedia> list) {
                        LocalMedia file = list.get(0);
                        img_path = true ? file.getCutPath() : file.getRealPath();
                        // The upload runs on a worker thread, and its result comes back through
                        // uiHandler as message 501.
                        uploadCoverThread(new File(img_path));
                    }
                });
                break;
            case R.id.ll_choose:
                // Categories are fetched again on every tap, and the dialog is built only after a
                // successful response.
                showTyprDialog();
                break;
            // Normal mode shows the orientation toggle, hides the auction goods row and switches
            // the terms label. Both the label and settingMode decide which terms page tv_items
            // opens.
            case R.id.tv_live_mode:
                tv_live_mode.setBackgroundResource(R.drawable.roundbackground_transparent_black_50);
                tv_auction_mode.setBackgroundResource(0);
                tv_live_mode.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tv_auction_mode.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                ll_horizontal_and_vertical_screens.setVisibility(View.VISIBLE);
                rl_paimai.setVisibility(View.GONE);
                settingMode = NORMAL_MODE;
                tv_items.setText("《星湖直播服务条款》");
                break;
            case R.id.tv_auction_mode:
                // Auction mode is allowed only when getLastCover reported has_auction == 1.
                // Otherwise the mode stays as it was and a toast explains the missing permission.
                if (hasAuction) {
                    tv_auction_mode.setBackgroundResource(R.drawable.roundbackground_transparent_black_50);
                    tv_live_mode.setBackgroundResource(0);
                    tv_auction_mode.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    tv_live_mode.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    ll_horizontal_and_vertical_screens.setVisibility(View.GONE);
                    rl_paimai.setVisibility(View.VISIBLE);
                    settingMode = AUCTION_MODE;
                    tv_items.setText("《星湖拍卖服务条款》");
                } else {
                    ToastUtils.showToastWithImg(TCPublishSettingActivity.this, getString(R.string.tip_auction_permission), 20);
                }
                break;
            case R.id.ll_horizontal_and_vertical_screens:
                // Each tap flips the orientation. viewType goes 0 → 1 → 0, and the icon, label and
                // toast follow it.
                is_horizontal_screen = !is_horizontal_screen;
                viewType = is_horizontal_screen ? 1 : 0;
                iv_horizontal_and_vertical_screens.setImageResource(viewType == 1 ? R.drawable.ic_live_horizontal_screens : R.drawable.ic_live_vertical_screens);
                tv_horizontal_and_vertical_screens.setText(is_horizontal_screen ? "横屏" : "竖屏");
                ToastUtils.showToastWithImg(this, is_horizontal_screen ? "已切换至横屏" : "已切换至竖屏", 10);
                break;
            case R.id.ll_reverse_camera:
                // The camera switches only when criticalStrikeClick(1000) returns true. Otherwise
                // nothing changes and a "too frequent" toast appears.
                if (UnitSociax.criticalStrikeClick(1000)) {
                    startLiveIsQian = !startLiveIsQian;
                    if (startLiveIsQian) {
                        tv_reverse_camera.setText("前置");
                    } else {
                        tv_reverse_camera.setText("后置");
                    }
                    mTXLivePusher.switchCamera();
                    // The choice is saved under startLiveIsQian, but onCreate here starts from the
                    // field default of true and does not read it back.
                    PreferenceUtils.put("startLiveIsQian", startLiveIsQian);
                } else {
                    ToastUtils.showToast("点击太频繁哦");
                }
                break;
            case R.id.ll_qing_xi_du:
                showQingXiDuDialog();
                break;
            case R.id.ll_live_more:
                showMoreMenuDialog();
                break;
            case R.id.ll_customer_service:
                // 在线客服
                UnitSociax.chatToIMC2C(this, 2601190, "星湖小助手");
                break;
            case R.id.rl_paimai:
                Intent intent = new Intent(TCPublishSettingActivity.this, ActivitySettingAuctionGoodsList.class);
                intent.putExtra("selected_commodities", auctionGoodsList);
                // GET_AUCTION_GOODS is matched in onActivityResult. The current list is passed so
                // the picker can show what is already chosen.
                startActivityForResult(intent, TCConstants.GET_AUCTION_GOODS);
                break;
            case R.id.tv_items:
                // The terms page depends on settingMode, so the link always matches the mode whose
                // terms label is shown.
                if (settingMode == NORMAL_MODE) {
                    Intent btIntet = new Intent(TCPublishSettingActivity.this, WebViewActivity.class);
                    btIntet.putExtra("url", "http://rules.example/index.php?app=wap&mod=RuleCenter&act=detail&id=52");
                    btIntet.putExtra("title", "星湖直播服务条款");
                    TCPublishSettingActivity.this.startActivity(btIntet);
                } else if (settingMode == AUCTION_MODE) {
                    Intent btIntet = new Intent(TCPublishSettingActivity.this, WebViewActivity.class);
                    btIntet.putExtra("url", "http://rules.example/index.php?app=wap&mod=RuleCenter&act=detail&id=51");
                    btIntet.putExtra("title", "星湖拍卖服务条款");
                    TCPublishSettingActivity.this.startActivity(btIntet);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. A cancelled picker leaves the earlier goods list and ids
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TCConstants.GET_AUCTION_GOODS://已选设置中拍品列表
                    // The selection is replaced, not merged, so a null or empty result clears
                    // every chosen good.
                    auctionGoodsList.clear();
                    ArrayList<GoodsBean> reserved_list = (ArrayList<GoodsBean>) data.getSerializableExtra("selected_commodities");
                    if (!NullUtil.isListEmpty(reserved_list)) {
                        auctionGoodsList.addAll(reserved_list);
                    }
                    // The count badge is hidden when there are no goods and otherwise shows the
                    // count, for example "2".
                    tv_paipin_num.setVisibility(auctionGoodsList.size() == 0 ? View.GONE : View.VISIBLE);
                    tv_paipin_num.setText(auctionGoodsList.size() + "");
                    String ids = "";
                    for (GoodsBean goodsBean : auctionGoodsList) {
                        // Goods with id 0 are left out. With ids 12, 0 and 7 the loop builds
                        // "12,7," and the trailing comma is cut to give "12,7". If every id is 0
                        // the value is "", which checkReady rejects in auction mode.
                        if (goodsBean.getAuction_goods_id() != 0) {
                            ids = ids + goodsBean.getAuction_goods_id() + ",";
                        }
                    }
                    auction_goods_ids = !NullUtil.isStringEmpty(ids) && ids.endsWith(",") ? ids.substring(0, ids.length() - 1) : ids;
                    break;
            }
        }
    }

    /**
     * Shows the progress dialog, then uploads the file on a new thread and posts the result to
     * uiHandler as message 501. msg.obj holds the API result, or Boolean false if the upload threw
     * ApiException, and UIHandler always hides the dialog when it handles the message.
     */
    private void uploadCoverThread(final File file) {
        showDialog(smallDialog);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Thinksns application = ((Thinksns) getApplication());
                // Starts as Boolean false so that a failed upload still sends a message. Its text
                // "false" fails to parse as JSON, and the handler then shows the generic failure
                // toast.
                Object img = false;
                Message msg = uiHandler.obtainMessage();
                msg.what = 501;
                try {
                    img = application.getApi().uploadLiveCover(file);
                } catch (ApiException e) {
                    e.printStackTrace();
                    hideDialog(smallDialog);
                }
                msg.obj = img;
                uiHandler.sendMessage(msg);

            }
        }).start();
    }

    /**
     * Keeps at most one share box checked. Unchecking clears the target. Checking a box first
     * unchecks the previous one, which calls this method again with isChecked false and clears
     * both fields, and then records the new box and its platform. Example: with the moments box
     * checked, tapping QQ unchecks moments, then sets mCbLastChecked to the QQ box and
     * mShare_meidia to QQ.NAME.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (!isChecked) {
            mShare_meidia = null;
            mCbLastChecked = null;
        } else {
            // This must run before mCbLastChecked is reassigned. The nested call clears
            // mCbLastChecked, and the lines below then set it to the new box.
            if (mCbLastChecked != null) mCbLastChecked.setChecked(false);
            mCbLastChecked = compoundButton;
            switch (compoundButton.getId()) {
                case R.id.cb_share_wx:
                    mShare_meidia = Wechat.NAME;
                    break;
                case R.id.cb_share_circle:
                    mShare_meidia = WechatMoments.NAME;
                    break;
                case R.id.cb_share_qq:
                    mShare_meidia = QQ.NAME;
                    break;
                case R.id.cb_share_qzone:
                    mShare_meidia = QZone.NAME;
                    break;
            }
        }
    }

    /**
     * Runs on the main looper and finishes the cover upload started by uploadCoverThread. It
     * parses the result, updates the cover on success or shows an error toast, and always hides
     * the progress dialog.
     */
    class UIHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 501) {
                String errorMsg = "上传失败";
                try {
                    LogUtil.print(msg.obj);
                    // msg.obj is turned into a String and parsed. A Boolean false from a failed
                    // upload throws JSONException here and leads to the default error toast.
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    // On status 1 both coverUrl and coverId are replaced, so the pusher screen
                    // receives the uploaded cover and its attachment id.
                    if (jsonObject.getInt("status") == 1) {
                        ToastUtils.showToastWithImg(TCPublishSettingActivity.this, "上传成功", 10);
                        coverUrl = jsonObject.getString("fullpicurl");
                        coverId = jsonObject.getString("attach_id");
                        FrescoUtils.getInstance().setImageUri(iv_cover, coverUrl, R.drawable.default_yulin);
                        tv_cover.setText("更换封面");
                    } else {
                        // The server's msg is shown when present; otherwise the default "上传失败"
                        // text is used.
                        if (jsonObject.has("msg"))
                            errorMsg = jsonObject.getString("msg");
                        ToastUtils.showToastWithImg(TCPublishSettingActivity.this, errorMsg, 30);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    ToastUtils.showToastWithImg(TCPublishSettingActivity.this, errorMsg, 30);
                }
                // Reached after success, server error and parse error alike, so the progress
                // dialog never stays open once the message arrives.
                hideDialog(smallDialog);
            }
        }
    }

    /***
     * 校验是否满足发布条件
     */
    private boolean checkReady() {
        // Checks run in a fixed order and stop at the first failure, which shows its own toast:
        // terms accepted, title not blank, cover present, network available with a signature,
        // auction goods in auction mode, and at least one category.
        if (!cb_readed_items.isChecked()) {
            ToastUtils.showToastWithImg(TCPublishSettingActivity.this, "请阅读直播服务条款", 20);
            return false;
        }
        if (TextUtils.isEmpty(tvTitle.getText().toString().trim())) {
            ToastUtils.showToastWithImg(TCPublishSettingActivity.this, "请输入直播标题", 20);
            return false;
        }
        // An empty coverUrl means neither getLastCover nor an upload has supplied a cover yet, so
        // the user is told to wait for the upload.
        if (NullUtil.isStringEmpty(coverUrl)) {
            ToastUtils.showToastWithImg(TCPublishSettingActivity.this, getString(R.string.publish_wait_uploading), 20);
            return false;
        }
        // An empty genSign is reported as a network problem, because it stays empty until the
        // signature request succeeds.
        if (!TCUtils.isNetworkAvailable(this) || TextUtils.isEmpty(genSign)) {
            Toast.makeText(getApplicationContext(), "当前网络环境不能发布直播", Toast.LENGTH_SHORT).show();
            return false;
        }

        // Only auction mode needs goods. auction_goods_ids is empty or null until the goods picker
        // returns at least one non-zero id.
        if (settingMode == AUCTION_MODE) {
            if (NullUtil.isStringEmpty(auction_goods_ids)) {
                Toast.makeText(getApplicationContext(), "请添加拍卖商品", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        // Relies on getIds having just rebuilt live_category_ids from fish_choose_list.
        if (NullUtil.isStringEmpty(live_category_ids)) {
            ToastUtils.showToastWithImg(TCPublishSettingActivity.this, "请选择直播分类", 20);
            return false;
        }
        return true;
    }

    /***
     * 跳转到推流页面
     */
    private void jumpToPublishActivity() {
        // Picks the auction pusher or the normal pusher by settingMode and copies the title, share
        // target, cover, location, user id, signature, room id and categories into extras.
        Intent intent = null;
        if (settingMode == AUCTION_MODE) {
            intent = new Intent(TCPublishSettingActivity.this, TCAuctionLivePublisherActivity.class);
        } else {
            intent = new Intent(TCPublishSettingActivity.this, TCLivePublisherActivity.class);
        }
        intent.putExtra("room_title", tvTitle.getText().toString().trim());
        intent.putExtra("share_platform", mShare_meidia);
        intent.putExtra("cover_pic", coverUrl);
        intent.putExtra("cover_pic_id", coverId);
        intent.putExtra("user_location", location);
        // The user id is sent as a String made by concatenating the uid with "".
        intent.putExtra("user_id", Thinksns.getMy().getUid() + "");
        intent.putExtra("user_sign", genSign);
        intent.putExtra("room_id", room_id);
        intent.putExtra("live_category_ids", live_category_ids);
        // Auction mode adds is_auction, the goods id string and the goods list. Normal mode adds
        // real_room_id and view_type instead, so orientation is only sent for normal broadcasts.
        if (settingMode == AUCTION_MODE) {
            intent.putExtra("is_auction", settingMode == AUCTION_MODE);
            intent.putExtra("auction_goods_ids", auction_goods_ids);
            intent.putExtra("selected_auction_goods", auctionGoodsList);
        } else {
            intent.putExtra("real_room_id", real_room_id);
            intent.putExtra("view_type", viewType);
        }
        // When the back camera is active, this screen's pusher is switched back to the front
        // camera. The next activity is started and this one finished 500 ms later; with the front
        // camera both happen at once.
        if (!startLiveIsQian) {
            mTXLivePusher.switchCamera();
            final Intent finalIntent = intent;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(finalIntent);
                    Thinksns.finishActivity(TCPublishSettingActivity.this);
                }
            }, 500);
        } else {
            startActivity(intent);
            Thinksns.finishActivity(this);
        }
    }

    private void showWifiCofirmDialog() {
        // AppConstant.NOT_SHOW_4G_ALERT is set to true as soon as the dialog is built. While it
        // stays true, later non-Wi-Fi publishes go straight to jumpToPublishActivity.
        if (AppConstant.NOT_SHOW_4G_ALERT) {
            jumpToPublishActivity();
        } else {
            AppConstant.NOT_SHOW_4G_ALERT = true;
            PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(this);
            builder.setMessage("您正在使用非Wi-Fi网络，继续直播将产生流量费用",
                    16);
            builder.setTitle(null,0);
            // Only the positive button continues to the pusher screen. The negative button's
            // listener does nothing, so publishing does not go ahead.
            builder.setPositiveButton("继续直播", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    jumpToPublishActivity();
                }
            });
            builder.setNegativeButton("停止直播", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.create();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_publish_setting;
    }

    @Override
    public String getTitleCenter() {
        return null;
    }

    /***
     * 获取直播分类
     */
    private void showTyprDialog() {
        // Sends a POST to LiveRoom/getliveCategory without parameters. On success it replaces both
        // the chip list and the type tabs, marks the first tab as selected and opens the dialog.
        // Failures are ignored and no dialog appears.
        OKhttpUtils.getInstance().doPost(this, new String[]{"LiveRoom", "getliveCategory"}, null, new JsonResponseHandler() {
            @Override
            public void onSuccess(int code, JSONObject response) {
                if (JsonUtil.getInstance().isSuccess(response)) {
                    CategoryOut categoryOut = JsonUtil.getInstance().getDataObject(response, CategoryOut.class).getData();
                    // Replacing fish_list drops any checked flags from the previous dialog. The
                    // confirmed picks stay in fish_choose_list until OK is pressed again.
                    fish_list.clear();
                    fish_list.addAll(categoryOut.getLive_category());
                    typeList.clear();
                    typeList.addAll(categoryOut.getContent_category());
                    if (!NullUtil.isListEmpty(typeList)) {
                        typeList.get(0).setChecked(true);
                    }
                    inflaterDialog();
                }
            }

            @Override
            public void onFailure(int errCode, String errDesc) {
            }
        });
    }

    /**
     * Builds a new full-width bottom dialog on every call, with the type tabs, the category chips
     * and an OK button. Closing it by touching outside keeps fish_choose_list unchanged. Only OK
     * copies the checked chips into it.
     */
    public void inflaterDialog() {
        eDialog = new Dialog(this, com.dordeno.tschat.R.style.my_dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_create_live_yuquan_black, null);
        eDialog.setContentView(view);
        Window window = eDialog.getWindow();
        // 获取对话框当前的参数值
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.ActivityAnim);
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(p);
        // 点击外围是否可取消
        eDialog.setCanceledOnTouchOutside(true);
        // These views are reassigned for each new dialog. inflaterData, inflateLiveTopData and the
        // chip click handlers then draw into the latest dialog.
        fl_category_container = view.findViewById(R.id.fl_category_container);
        LinearLayout lin_top = view.findViewById(R.id.lin_top);
        tv_pop_title = view.findViewById(com.dordeno.tschat.R.id.tv_title);
        TextView tvTopOk = view.findViewById(R.id.tv_ok);
        ll_type = view.findViewById(R.id.ll_type);

        inflateLiveTopData();
        inflaterData();
        tvTopOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eDialog.dismiss();
                fish_choose_list.clear();
                // Only chips checked in the current fish_list are kept. Picks made under a tab
                // that was later replaced by getRefresh are not carried over.
                for (int i = 0; i < fish_list.size(); i++) {
                    if (fish_list.get(i).isChecked()) {
                        fish_choose_list.add(fish_list.get(i));
                    }
                }
                // Redraws the row on the main screen so it shows the confirmed picks, or the
                // placeholder when none were chosen.
                inflaterDataTop();
            }
        });
        lin_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        if (!eDialog.isShowing()) {
            eDialog.show();
        }
    }

    /**
     * Re-fetches categories for one content type id and replaces fish_list with the returned
     * chips. typeList is filled only while it is empty, so the tab that was just selected keeps
     * its checked state.
     */
    public void getRefresh(int id) {
        Map<String, String> params = new HashMap<>();
        params.put("id", id + "");
        OKhttpUtils.getInstance().doPost(this, new String[]{"LiveRoom", "getliveCategory"}, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int code, JSONObject response) {
                if (JsonUtil.getInstance().isSuccess(response)) {
                    CategoryOut categoryOut = JsonUtil.getInstance().getDataObject(response, CategoryOut.class).getData();
                    fish_list.clear();
                    fish_list.addAll(categoryOut.getLive_category());
                    // A non-empty typeList is left alone. Reloading it here would reset the tab
                    // the user just selected.
                    if (NullUtil.isListEmpty(typeList)) {
                        typeList.clear();
                        typeList.addAll(categoryOut.getContent_category());
                    }
                    inflaterData();
                }
            }

            @Override
            public void onFailure(int errCode, String errDesc) {
            }
        });
    }

    /**
     * Rebuilds the tab row from typeList. The checked tab gets blue text and a visible underline
     * view; the others are grey with the underline hidden. Nothing is drawn when typeList is
     * empty.
     */
    public void inflateLiveTopData() {
        // 子分类
        if (!NullUtil.isListEmpty(typeList)) {
            ll_type.removeAllViews();
            for (int i = 0; i < typeList.size(); i++) {
                View tableLayout = View.inflate(this, R.layout.dialog_create_live_yuquan_type_black, null);
                TextView tv_type = tableLayout.findViewById(R.id.tv_type);
                View v = tableLayout.findViewById(R.id.v);
                tv_type.setText(typeList.get(i).getTitle());
                if (typeList.get(i).isChecked()) {
                    tv_type.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.bg_text_blue));
                    v.setVisibility(View.VISIBLE);
                } else {
                    tv_type.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.black_94969C));
                    v.setVisibility(View.GONE);
                }
                final int finalI = i;
                tv_type.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A tap selects only this tab and redraws the row. It resets the counter
                        // to 0/3 and loads this type's categories through getRefresh.
                        for (int j = 0; j < typeList.size(); j++) {
                            typeList.get(j).setChecked(false);
                        }
                        typeList.get(finalI).setChecked(true);
                        inflateLiveTopData();
                        tv_pop_title.setText("选择内容标签（0/3）");
                        getRefresh(typeList.get(finalI).getId());
                    }
                });
                ll_type.addView(tableLayout);
            }
        }
    }


    /**
     * Rebuilds every chip from fish_list after clearing the container, so the child-count test is
     * always true and only an empty fish_list draws nothing. Checked chips are bold on a blue
     * background, and unchecked ones are grey on a dark background.
     */
    public void inflaterData() {
        fl_category_container.removeAllViews();
        if (fl_category_container.getChildCount() == 0 && !NullUtil.isListEmpty(fish_list)) {
            for (int i = 0; i < fish_list.size(); i++) {
                CheckedTextView ctv_plu = new CheckedTextView(this);
                ctv_plu.setText(fish_list.get(i).getTitle());
                ctv_plu.setPadding(UnitSociax.dip2px(this, 10), UnitSociax.dip2px(this, 5), UnitSociax.dip2px(this, 10), UnitSociax.dip2px(this, 5));
                if (fish_list.get(i).isChecked()) {
                    ctv_plu.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    ctv_plu.setBackgroundResource(R.drawable.bg_gradient_round_blue_new);
                    ctv_plu.setTextColor(ContextCompat.getColor(this, com.dordeno.tschat.R.color.white));
                } else {
                    ctv_plu.setTextColor(ContextCompat.getColor(this, com.dordeno.tschat.R.color.black_94969C));
                    ctv_plu.setBackgroundResource(R.drawable.bg_round_black_343843);
                }
                ctv_plu.setTextSize(14);
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                llp.setMargins(0, 0, UnitSociax.dip2px(this, 12), UnitSociax.dip2px(this, 12));
                ctv_plu.setLayoutParams(llp);
                final int site = i;
                ctv_plu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //只允许3个
                        int checked_num = 0;
                        for (int j = 0; j < fish_list.size(); j++) {
                            if (fish_list.get(j).isChecked()) {
                                checked_num++;
                            }
                        }
                        if (fish_list.get(site).isChecked() || checked_num < 3) {
                            fish_list.get(site).setChecked(!fish_list.get(site).isChecked());
                            // The whole container is redrawn after each toggle so every chip's
                            // style matches its flag, and the counter is then recounted from
                            // fish_list.
                            inflaterData();
                            int num = 0;
                            for (int j = 0; j < fish_list.size(); j++) {
                                if (fish_list.get(j).isChecked()) {
                                    num++;
                                }
                            }
                            tv_pop_title.setText("选择内容标签（" + num + "/3）");
                        }
                    }
                });
                fl_category_container.addView(ctv_plu);
            }
        }
    }

    /**
     * Draws the read-only chip row on the main screen. Each confirmed category gets a white chip;
     * when none is chosen, a single grey "选择标签" chip appears. These chips have no click listeners;
     * the surrounding ll_choose opens the dialog.
     */
    public void inflaterDataTop() {
        fl_category_container_top.removeAllViews();
        if (fl_category_container_top.getChildCount() == 0) {
            if (!NullUtil.isListEmpty(fish_choose_list)) {
                for (int i = 0; i < fish_choose_list.size(); i++) {
                    CheckedTextView ctv_plu = new CheckedTextView(this);
                    ctv_plu.setText(fish_choose_list.get(i).getTitle());
                    ctv_plu.setPadding(UnitSociax.dip2px(this, 8), UnitSociax.dip2px(this, 1), UnitSociax.dip2px(this, 8), UnitSociax.dip2px(this, 2));
                    ctv_plu.setTextColor(ContextCompat.getColor(this, com.dordeno.tschat.R.color.white));
                    ctv_plu.setBackgroundResource(com.dordeno.tschat.R.drawable.round_black_trans50);
                    ctv_plu.setTextSize(14);
                    LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    llp.setMargins(0, 0, UnitSociax.dip2px(this, 12), UnitSociax.dip2px(this, 12));
                    ctv_plu.setLayoutParams(llp);
                    fl_category_container_top.addView(ctv_plu);
                }
            } else {
                CheckedTextView ctv_plu = new CheckedTextView(this);
                ctv_plu.setText("选择标签");
                ctv_plu.setPadding(UnitSociax.dip2px(this, 8), UnitSociax.dip2px(this, 1), UnitSociax.dip2px(this, 8), UnitSociax.dip2px(this, 2));
                ctv_plu.setTextColor(ContextCompat.getColor(this, com.dordeno.tschat.R.color.text_bbb));
                ctv_plu.setBackgroundResource(com.dordeno.tschat.R.drawable.round_black_trans50);
                ctv_plu.setTextSize(14);
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                llp.setMargins(0, 0, UnitSociax.dip2px(this, 12), UnitSociax.dip2px(this, 12));
                ctv_plu.setLayoutParams(llp);
                fl_category_container_top.addView(ctv_plu);
            }

        }
    }

    /**
     * Resets the ids and joins each confirmed category's live_category_id with commas. Ids 3 and 8
     * give "3,8,", which is trimmed to "3,8". An empty list leaves "", which checkReady rejects.
     */
    public void getIds() {
        live_category_ids = "";
        if (fish_choose_list.size() > 0) {
            for (int i = 0; i < fish_choose_list.size(); i++) {
                String id = fish_choose_list.get(i).getLive_category_id() + ",";
                live_category_ids += id;
            }
            if (live_category_ids.length() > 0) {
                live_category_ids = live_category_ids.substring(0, live_category_ids.length() - 1);
            }
        }
    }

    private LinearLayout ll_setting_mode;

    /**
     * 清晰度弹框
     */
    private void showQingXiDuDialog() {
        // 构建清晰度类型
        etypeList.clear();
        EtypeBean etypeBean1 = new EtypeBean();
        etypeBean1.setName("蓝光");
        etypeBean1.setEtype_id(1);
        etypeList.add(etypeBean1);
        EtypeBean etypeBean2 = new EtypeBean();
        etypeBean2.setName("超清");
        etypeBean2.setEtype_id(2);
        etypeList.add(etypeBean2);
        EtypeBean etypeBean3 = new EtypeBean();
        etypeBean3.setName("高清");
        etypeBean3.setEtype_id(0);
        etypeList.add(etypeBean3);
        for (int i = 0; i < etypeList.size(); i++) {
            if (etypeList.get(i).getEtype_id() == liveQingXiDu) {
                etypeList.get(i).setChecked(true);
            } else {
                etypeList.get(i).setChecked(false);
            }
        }
        qinfXiDueDialog = new Dialog(this, com.dordeno.tschat.R.style.my_dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_bg_black_shape, null);
        qinfXiDueDialog.setContentView(view);
        Window window = qinfXiDueDialog.getWindow();
        // 获取对话框当前的参数值
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.ActivityAnim);
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(p);
        // 点击外围是否可取消
        qinfXiDueDialog.setCanceledOnTouchOutside(true);
        final PullToRefreshListView lv = view.findViewById(R.id.lv_qingxidu);
        // Pull-to-refresh is turned off, so the list is a plain, static menu of the three options.
        lv.setMode(PullToRefreshBase.Mode.DISABLED);
        final ListView refreshableListView = lv.getRefreshableView();
        refreshableListView.setVerticalScrollBarEnabled(false);
        refreshableListView.setSelector(getResources().getDrawable(R.drawable.transparent));
        refreshableListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                qinfXiDueDialog.dismiss();
                // The row id is cast to int and used as the index into etypeList to find the
                // chosen option.
                EtypeBean etypeBean = etypeList.get((int) id);
                tv_qing_xi_du.setText(etypeBean.getName());
                liveQingXiDu = etypeBean.getEtype_id();
                // Saved under the same liveQingXiDu key that onCreate reads. The icon switch below
                // mirrors the one in onCreate, so the choice looks the same the next time the
                // screen opens.
                PreferenceUtils.put("liveQingXiDu", etypeBean.getEtype_id());
                switch (etypeBean.getEtype_id()) {
                    case 0:
                        iv_qing_xi_du.setImageResource(R.drawable.ic_live_hd);
                        break;
                    case 1:
                        iv_qing_xi_du.setImageResource(R.drawable.ic_live_bd);
                        break;
                    case 2:
                        iv_qing_xi_du.setImageResource(R.drawable.ic_live_fhd);
                        break;
                }
                qinfXiDueDialog.dismiss();
            }
        });
        lv.setAdapter(new AdapterEquipmentKind(this, etypeList, 1));
        if (!qinfXiDueDialog.isShowing()) {
            qinfXiDueDialog.show();
        }
    }

    /**
     * Builds a new bottom menu dialog on every tap. Each of its three rows starts its own activity
     * and then dismisses the dialog.
     */
    private void showMoreMenuDialog() {
        moreMenuDialog = new Dialog(this, com.dordeno.tschat.R.style.my_dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_live_setting_menu, null);
        moreMenuDialog.setContentView(view);
        Window window = moreMenuDialog.getWindow();
        // 获取对话框当前的参数值
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.ActivityAnim);
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(p);
        // 点击外围是否可取消
        moreMenuDialog.setCanceledOnTouchOutside(true);
        LinearLayout ll_set_gonggao = view.findViewById(R.id.ll_set_gonggao);
        LinearLayout ll_set_yugao = view.findViewById(R.id.ll_set_yugao);
        LinearLayout ll_set_setting = view.findViewById(R.id.ll_set_setting);
        ll_set_gonggao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TCPublishSettingActivity.this, ActivityLiveSetting.class));
                moreMenuDialog.dismiss();
            }
        });
        ll_set_yugao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TCPublishSettingActivity.this, ActivityMyLiveTrailerList.class));
                moreMenuDialog.dismiss();
            }
        });
        ll_set_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TCPublishSettingActivity.this, ActivityRoomAdmin.class));
                moreMenuDialog.dismiss();
            }
        });
        if (!moreMenuDialog.isShowing()) {
            moreMenuDialog.show();
        }
    }
}
