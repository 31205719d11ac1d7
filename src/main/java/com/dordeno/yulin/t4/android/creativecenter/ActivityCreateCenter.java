/*
 * Builds a creator-centre screen from one summary response fetched from the
 * "CreateCenter"/"mainInfo" endpoint, and spreads that data over several areas: the profile
 * header, a banner carousel, two banner lists, a stats block and a grid of category items.
 * onCreate binds the views first, then attaches the listeners, then fires the requests, so every
 * listener exists before any data arrives. The success callback stores is_talent, and every later
 * tap on the fixed four-item grid or the category grid reads it to choose between opening a target
 * screen and showing the tips dialog. Until the response lands, is_talent keeps its default 0, so
 * taps behave as for a non-talent user. Taps on the fixed grid are dispatched by the text shown in
 * each cell, not by position.
 */
package com.dordeno.yulin.t4.android.creativecenter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.dordeno.tschat.unit.TDevice;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.CreateCenterBean;
import com.dordeno.yulin.model.ModelMyFunction;
import com.dordeno.yulin.model.NeighborBean;
import com.dordeno.yulin.t4.adapter.AdapterCreateCenterCategory;
import com.dordeno.yulin.t4.adapter.AdapterCreateCenterList;
import com.dordeno.yulin.t4.adapter.AdapterFenLeiBenDiShuJu;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.authentication.ActivityYuLinAuthentication;
import com.dordeno.yulin.t4.android.commoditynew.commissionpromotion.ActivityCommissionPromotion;
import com.dordeno.yulin.t4.android.commoditynew.commissionpromotion.ActivityGoodsChuChuang;
import com.dordeno.yulin.t4.android.commoditynew.mallstore.ActivityShopManage;
import com.dordeno.yulin.t4.android.commoditynew.mallstore.ActivitySmallShopOpenStatus;
import com.dordeno.yulin.t4.android.commoditynew.mallstore.ActivityopenShopstepOne;
import com.dordeno.yulin.t4.android.function.FunctionAdvertise;
import com.dordeno.yulin.t4.android.js.WebViewActivity;
import com.dordeno.yulin.t4.android.live.auth.ActivityAuthLiveFirst;
import com.dordeno.yulin.t4.android.live.mylive.ActivityMyLive;
import com.dordeno.yulin.t4.android.login.ActivityLogin;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.topic.ActivityCreateTopic;
import com.dordeno.yulin.t4.android.user.ActivityFollowUser;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.android.weibo.ActivityMyWeibo;
import com.dordeno.yulin.t4.android.widget.MyListView;
import com.dordeno.yulin.t4.model.ModelAds;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.t4.unit.PrefUtils;
import com.dordeno.yulin.t4.unit.PublicMethodUtil;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.bean.ListData;
import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创作中心
 */
public class ActivityCreateCenter extends ThinksnsAbscractActivity {

    private LinearLayout ll_fenlei;
    private GridView gv;

    private View view_my_bar;//状态栏
    private FunctionAdvertise fc_ads;
    private CardView cv_fc_ads;
    /**
     * Carousel data: filled from the response's top banners only while it is still empty, so a
     * second call to 请求数据 does not initialise the carousel again.
     */
    private ListData<SociaxItem> adData = new ListData<>();
    /**
     * Two panels shown one at a time: 有达人 when is_talent is 1, 无达人 otherwise.
     */
    private LinearLayout 有达人, 无达人;

    private GridView gv创作变现;

    /**
     * Filled in initEvent. Its order is the grid order, and each entry's label is also the key
     * that onItemClickListener matches against.
     */
    private List<ModelMyFunction> 创作变现List = new ArrayList<>();
    private ImageView 返回按钮;
    private TextView 去认证达人按钮, tv_简介;
    private TextView 权益说明;
    private TextView 创作收益, tv_收益明细;
    private TextView 粉丝数, 作品数;
    private LinearLayout ll_粉丝数, ll_作品数, ll_创作收益;
    /**
     * A value of 1 marks a talent user. Any other value, including the default 0 before the
     * response arrives, is treated as not talent.
     */
    private int is_talent;//判断有很否有达人身份
    private MyListView lv_广告上, lv_广告下;
    private View v_权益上边距;
    public SimpleDraweeView iv_headwear;
    /**
     * Replaced by the response's task_banner and foot_banner lists. The list click handlers index
     * these by the tapped position.
     */
    private List<ModelAds> list广告上 = new ArrayList<>();
    private List<ModelAds> list广告下 = new ArrayList<>();
    /**
     * Holds the dialog most recently built by showTipsDialog, so that its button can dismiss it.
     */
    private Dialog tipsDialog;

    public ImageView iv_user_head;
    public TextView tv_user_name;
    public LinearLayout ll_uname_adn;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_center;
    }

    @Override
    public String getTitleCenter() {
        return "创作中心";
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        // initView must run first, because initEvent dereferences the fields it assigns. initData
        // comes last, so its callbacks find the listeners already in place.
        initView();
        initEvent();
        initData();
    }

    private void initEvent() {
        返回按钮.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Opens the rules page in the in-app web view, passing the page title and address as the
        // "title" and "url" extras.
        权益说明.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityCreateCenter.this, WebViewActivity.class);
                intent.putExtra("title", "权益说明");
                intent.putExtra("url", "https://app.example/index.php?app=wap&mod=RuleCenter&act=detail&id=154");
                startActivity(intent);
            }
        });
        去认证达人按钮.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityCreateCenter.this, ActivityYuLinAuthentication.class);
                startActivity(intent);
            }
        });
        // Logs an analytics event before opening income details. ll_创作收益 below opens the same
        // screen without logging.
        tv_收益明细.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SDKUtil.UMengClick(ActivityCreateCenter.this, "creation_profit_button");
                Intent intent = new Intent(ActivityCreateCenter.this, ActivityIncomeDetails.class);
                startActivity(intent);
            }
        });
        // Opens the follow list for the signed-in user, whose uid comes from Thinksns.getMy().
        ll_粉丝数.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent followUser = new Intent(ActivityCreateCenter.this, ActivityFollowUser.class);
                followUser.putExtra("type", "follow");
                followUser.putExtra("uid", Thinksns.getMy().getUid());
                startActivity(followUser);
            }
        });
        ll_作品数.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent videoDetailsIntent = new Intent(ActivityCreateCenter.this, ActivityMyWeibo.class);
                startActivity(videoDetailsIntent);
            }
        });
        ll_创作收益.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityCreateCenter.this, ActivityIncomeDetails.class);
                startActivity(intent);
            }
        });
        // The four fixed entries of the monetisation grid. Their labels must stay identical to the
        // strings compared in onItemClickListener, or taps on them will do nothing.
        ModelMyFunction item1 = new ModelMyFunction("商品橱窗", R.drawable.ic_shangpinchuchuang, 0, false);
        ModelMyFunction item2 = new ModelMyFunction("橱窗收益", R.drawable.ic_chuchuangshouyi, 0, false);
        ModelMyFunction item3 = new ModelMyFunction("我的小店", R.drawable.ic_wodexiaodian, 0, false);
        ModelMyFunction item4 = new ModelMyFunction("我的直播", R.drawable.ic_wodezhibo, 0, false);
        创作变现List.add(item1);
        创作变现List.add(item2);
        创作变现List.add(item3);
        创作变现List.add(item4);
        AdapterFenLeiBenDiShuJu adapter = new AdapterFenLeiBenDiShuJu(ActivityCreateCenter.this, 创作变现List);
        gv创作变现.setAdapter(adapter);
        // All four cells share one listener, which tells the cells apart by their displayed label.
        gv创作变现.setOnItemClickListener(onItemClickListener);

        lv_广告上.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Runs only when the backing list has items. The adapter is built from this same
                // list, so the position indexes into it.
                if (!NullUtil.isListEmpty(list广告上)) {
                    SDKUtil.UMengClick(ActivityCreateCenter.this, "creation_task");
                    UnitSociax.adsAndNotificationJump(list广告上.get(position), null, ActivityCreateCenter.this);
                }
            }
        });
        lv_广告下.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!NullUtil.isListEmpty(list广告下)) {
                    // The event name is built from the position. For example, position 2 yields
                    // "creation_ad21".
                    SDKUtil.UMengClick(ActivityCreateCenter.this, "creation_ad" + position + "1");
                    UnitSociax.adsAndNotificationJump(list广告下.get(position), null, ActivityCreateCenter.this);
                }
            }
        });
    }

    /**
     * Sends users who are not logged in to the login screen first. For others, it reads
     * tv_function_name inside the tapped cell and runs the branch whose label matches. The first
     * three labels are gated on is_talent; the live entry is gated only on a stored permission
     * flag.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (!Thinksns.isLogin()) {
                startActivity(new Intent(view.getContext(), ActivityLogin.class));
                return;
            }
            TextView tv_function_name = view.findViewById(R.id.tv_function_name);
            // A cell without this view, or with empty text, matches no branch and the tap is
            // ignored.
            if (tv_function_name != null && !NullUtil.isStringEmpty(tv_function_name.getText().toString())) {
                if ("商品橱窗".equals(tv_function_name.getText().toString())) {
                    // Inside this branch the second argument evaluates to true, so the dialog
                    // offers the go-to-authentication button.
                    if (is_talent != 1) {
                        SDKUtil.UMengSingleProperty(ActivityCreateCenter.this, "talent_application", "弹窗申请达人");
                        showTipsDialog("成功认证为云帆达人，即可 享有创作变现特权哦", is_talent == 1 ? false : true);
                    } else {
                        SDKUtil.UMengClick(ActivityCreateCenter.this, "creation_goods");
                        startActivity(new Intent(ActivityCreateCenter.this, ActivityGoodsChuChuang.class));
                    }
                }
                if ("橱窗收益".equals(tv_function_name.getText().toString())) {
                    if (is_talent != 1) {
                        SDKUtil.UMengSingleProperty(ActivityCreateCenter.this, "talent_application", "弹窗申请达人");
                        showTipsDialog("成功认证为云帆达人，即可 享有创作变现特权哦", is_talent == 1 ? false : true);
                    } else {
                        SDKUtil.UMengClick(ActivityCreateCenter.this, "creation_profit");
                        Intent intent = new Intent(ActivityCreateCenter.this, ActivityCommissionPromotion.class);
                        intent.putExtra("type", 0);
                        startActivity(intent);
                    }
                }
                if ("我的小店".equals(tv_function_name.getText().toString())) {
                    if (is_talent != 1) {
                        SDKUtil.UMengSingleProperty(ActivityCreateCenter.this, "talent_application", "弹窗申请达人");
                        showTipsDialog("成功认证为云帆达人，即可 享有创作变现特权哦", is_talent == 1 ? false : true);
                    } else {
                        // The store flag is read from preferences under "getIs_has_store", with a
                        // default of 0. A value of 1 opens store management; anything else,
                        // including a missing key, opens the open-status screen.
                        if (PreferenceUtils.getInt("getIs_has_store", 0) == 1) {
                            SDKUtil.UMengSingleProperty(ActivityCreateCenter.this, "creation_shop", "已开通");
                            startActivity(new Intent(ActivityCreateCenter.this, ActivityShopManage.class));
                        } else {
                            Intent intent = new Intent(ActivityCreateCenter.this, ActivitySmallShopOpenStatus.class);
                            startActivity(intent);
                            SDKUtil.UMengSingleProperty(ActivityCreateCenter.this, "creation_shop", "未开通");
                        }
                    }
                }
                if ("我的直播".equals(tv_function_name.getText().toString())) {
                    // The live permission is stored per user: the key is the uid followed by
                    // "livePermissionSp", and it defaults to false.
                    if (PreferenceUtils.getBoolean(Thinksns.getMy().getUid() + "livePermissionSp", false)) {
                        SDKUtil.UMengSingleProperty(ActivityCreateCenter.this, "creation_live", "已开通");
                        startActivity(new Intent(ActivityCreateCenter.this, ActivityMyLive.class));
                    } else {
                        SDKUtil.UMengSingleProperty(ActivityCreateCenter.this, "creation_live", "未开通");
                        // Without live permission, an alert offers to start the live
                        // authentication flow or to dismiss.
                        PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(ActivityCreateCenter.this);
                        builder.setMessage("尚未开通直播权限，点此前往开通~", 16);
                        builder.setPositiveButton("去开通", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startActivity(new Intent(ActivityCreateCenter.this, ActivityAuthLiveFirst.class));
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
            }
        }
    };

    private void initView() {
        ll_uname_adn = findViewById(R.id.ll_uname_adn);
        iv_user_head = findViewById(R.id.iv_user_head);
        iv_headwear = findViewById(R.id.iv_headwear);
        tv_user_name = findViewById(R.id.tv_user_name);
        view_my_bar = findViewById(R.id.view_my_bar);
        // Sizes the spacer to the status bar height, so the content below starts under the status
        // bar when the immersive style is active.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, TDevice.getStatuBarHeight(this));
        view_my_bar.setLayoutParams(layoutParams);
        fc_ads = findViewById(R.id.fc_ads);
        cv_fc_ads = findViewById(R.id.cv_fc_ads);
        // This call must follow the fc_ads lookup, because initAdsHeight sets that view's layout
        // params.
        initAdsHeight();
        ll_fenlei = findViewById(R.id.ll_fenlei);
        gv = findViewById(R.id.gv);
        有达人 = findViewById(R.id.有达人);
        无达人 = findViewById(R.id.无达人);
        创作收益 = findViewById(R.id.创作收益);
        ll_粉丝数 = findViewById(R.id.ll_粉丝数);
        ll_作品数 = findViewById(R.id.ll_作品数);
        ll_创作收益 = findViewById(R.id.ll_创作收益);
        tv_简介 = findViewById(R.id.tv_简介);
        粉丝数 = findViewById(R.id.粉丝数);
        作品数 = findViewById(R.id.作品数);
        返回按钮 = findViewById(R.id.返回按钮);
        权益说明 = findViewById(R.id.权益说明);
        去认证达人按钮 = findViewById(R.id.去认证达人按钮);
        gv创作变现 = findViewById(R.id.gv创作变现);
        lv_广告上 = findViewById(R.id.lv_广告上);
        lv_广告下 = findViewById(R.id.lv_广告下);
        v_权益上边距 = findViewById(R.id.v_权益上边距);
        tv_收益明细 = findViewById(R.id.tv_收益明细);
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(this, com.dordeno.tschat.R.drawable.img_back, "获取奖励");
    }

    /**
     * 高度设置,报屏幕宽度37%的高度
     */
    private void initAdsHeight() {
        // This value is the carousel height: 37% of the window width. For example, a 1080 px
        // wide window gives (int)(1080 × 0.37) = 399 px.
        int height = (int) (UnitSociax.getWindowWidth(this) * 0.37);
        FrameLayout.LayoutParams backLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        fc_ads.setLayoutParams(backLayoutParams);
    }

    private void initData() {
        请求数据();
    }

    /**
     * Sends two independent requests. The first fills the whole screen. The second fetches
     * neighbour data for the current province with the value 20 and the live version name, then
     * parses the result into a NeighborBean.
     */
    public void 请求数据() {

        OKhttpUtils.getInstance().doGet(this, new String[]{"CreateCenter", "mainInfo"}, null, new JsonResponseHandler() {
            @Override
            public void onSuccess(int code, JSONObject jObj) {
                // A payload that is not a success, and any failure (whose handler is empty),
                // leaves the views as the layout defines them.
                if (JsonUtil.getInstance().isSuccess(jObj)) {
                    CreateCenterBean data = JsonUtil.getInstance().getDataObject(jObj, CreateCenterBean.class).getData();
                    // Three views follow is_talent. With is_talent 1, the authentication button is
                    // gone, the subtitle shows the talent weiba name and income details are
                    // visible. With 0, the button shows, the subtitle reads "未认证" and income
                    // details are hidden.
                    去认证达人按钮.setVisibility(data.getUserInfo().getIs_talent() == 1 ? View.GONE : View.VISIBLE);
                    tv_简介.setText(data.getUserInfo().getIs_talent() == 1 ? data.getTalent_weiba_name() : "未认证");
                    tv_收益明细.setVisibility(data.getUserInfo().getIs_talent() == 1 ? View.VISIBLE : View.GONE);
                    // A headwear image is shown only when the user has one; otherwise the overlay
                    // view is hidden.
                    if (data.getUserInfo().getHeadwear() != null) {
                        iv_headwear.setVisibility(View.VISIBLE);
                        FrescoUtils.getInstance().setImageUri(iv_headwear, data.getUserInfo().getHeadwear().getImg(), R.drawable.transparent);
                    } else {
                        iv_headwear.setVisibility(View.GONE);
                    }
                    //加载头像
                    GlideUtils.getInstance().glideLoadWithCircle(ActivityCreateCenter.this, data.getUserInfo().getAvatar().getAvatar_middle(), iv_user_head, com.dordeno.tschat.R.drawable.default_user);
                    //加载昵称
                    tv_user_name.setText(data.getUserInfo().getUname());
                    // Adds user-group badges at size 14 when groups exist. Otherwise the container
                    // is cleared, so no badges from earlier content remain.
                    if (ll_uname_adn != null && data.getUserInfo().getUser_group() != null && data.getUserInfo().getUser_group().size() > 0) {
                        UnitSociax.addUserGroup(ActivityCreateCenter.this, data.getUserInfo().getUser_group(), ll_uname_adn, 14);
                    } else if (ll_uname_adn != null) {
                        ll_uname_adn.removeAllViews();
                    }
                    if (!NullUtil.isListEmpty(data.getTop_banaer())) {
                        List<ModelAds> top_banaer = data.getTop_banaer();
                        // Tags each top banner with from value 7 before it reaches the carousel.
                        for (ModelAds ads : top_banaer) {
                            ads.setFrom(7);
                        }
                        // The carousel is filled only on the first load, but its visibility is
                        // updated on every response.
                        if (NullUtil.isListEmpty(adData)) {
                            adData.addAll(top_banaer);
                            fc_ads.initAds(adData);
                        }
                        fc_ads.setVisibility(View.VISIBLE);
                        cv_fc_ads.setVisibility(View.VISIBLE);
                    } else {
                        fc_ads.setVisibility(View.GONE);
                        cv_fc_ads.setVisibility(View.GONE);
                    }
                    // Stored for the click handlers; every later gated tap reads this value.
                    is_talent = data.getUserInfo().getIs_talent();
                    if (is_talent == 1) {
                        有达人.setVisibility(View.VISIBLE);
                        无达人.setVisibility(View.GONE);
                        // Appending "" turns the counts into strings, because passing an int to
                        // setText would be read as a string resource id.
                        粉丝数.setText(data.getCreateData().getFans_total() + "");
                        作品数.setText(data.getCreateData().getPost_total() + "");
                        创作收益.setText(data.getCreateData().getProfit_total());

                    } else {
                        有达人.setVisibility(View.GONE);
                        无达人.setVisibility(View.VISIBLE);
                    }
                    // When task banners exist, the list is shown and the v_权益上边距 spacer is hidden.
                    // When there are none, the spacer takes the list's place.
                    if (!NullUtil.isListEmpty(data.getTask_banner())) {
                        lv_广告上.setVisibility(View.VISIBLE);
                        v_权益上边距.setVisibility(View.GONE);
                        list广告上.clear();
                        // The field now points at the response's list, which the click handler
                        // indexes by position.
                        list广告上 = data.getTask_banner();
                        AdapterCreateCenterList adapter = new AdapterCreateCenterList(ActivityCreateCenter.this, list广告上);
                        lv_广告上.setAdapter(adapter);
                    } else {
                        lv_广告上.setVisibility(View.GONE);
                        v_权益上边距.setVisibility(View.VISIBLE);
                    }
                    if (!NullUtil.isListEmpty(data.getFoot_banner())) {
                        lv_广告下.setVisibility(View.VISIBLE);
                        list广告下.clear();
                        list广告下 = data.getFoot_banner();
                        AdapterCreateCenterList adapter = new AdapterCreateCenterList(ActivityCreateCenter.this, list广告下);
                        lv_广告下.setAdapter(adapter);
                    } else {
                        lv_广告下.setVisibility(View.GONE);
                    }
                    if (!NullUtil.isListEmpty(data.getCreateLegal())) {
                        // Copies the items into a new list that the click lambda captures, so each
                        // response gets its own snapshot.
                        List<CreateCenterBean.CreateLegalBean> list = new ArrayList<>();
                        list.addAll(data.getCreateLegal());
                        ll_fenlei.setVisibility(View.VISIBLE);
                        AdapterCreateCenterCategory adapter = new AdapterCreateCenterCategory(ActivityCreateCenter.this, list);
                        gv.setAdapter(adapter);
                        gv.setOnItemClickListener((parent, view, position, id) -> {
                            if (!NullUtil.isListEmpty(list)) {
                                CreateCenterBean.CreateLegalBean legalBean = list.get((int) id);
                                // For the "创建话题" item, non-talent users get the tips dialog.
                                // Talent users need a stored level of at least 3, read from a key
                                // made of the uid followed by "getTalent().getLevel()". For
                                // example, a stored level of 2, or a missing key (default 0),
                                // shows the alert instead of opening topic creation.
                                if (!NullUtil.isStringEmpty(legalBean.getTitle()) && legalBean.getTitle().equals("创建话题")) {
                                    if (is_talent != 1) {
                                        showTipsDialog(legalBean.getContent(), is_talent == 1 ? false : true);
                                    } else {
                                        if (PreferenceUtils.getInt(Thinksns.getMy().getUid() + "getTalent().getLevel()", 0) >= 3) {
                                            startActivity(new Intent(ActivityCreateCenter.this, ActivityCreateTopic.class));
                                        } else {
                                            PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(ActivityCreateCenter.this);
                                            builder.setMessage("还未满足达人进阶条件，不能创建话题哦", 16);
                                            builder.setTitle("温馨提示", 18);
                                            builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            });
                                            builder.create();
                                        }
                                    }
                                } else {
                                    // Every other item shows its content text. The button is an
                                    // authentication link for non-talent users and a plain
                                    // acknowledgment for talent users.
                                    showTipsDialog(legalBean.getContent(), is_talent == 1 ? false : true);
                                }
                            }
                        });
                    } else {
                        ll_fenlei.setVisibility(View.GONE);
                    }

                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {

            }
        });
        // The version name is forwarded to the neighbour request below.
        String isShowLiveVersionName = PublicMethodUtil.getIsShowLiveVersionName(this);

        new Api.MallApi().getNeighborIndex(PrefUtils.getCurrentProvince(), 20, isShowLiveVersionName, new MyJsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseStr) {
                // Malformed JSON is caught and its stack trace printed, leaving the screen
                // unchanged.
                try {
                    JSONObject json = new JSONObject(responseStr);
                    if (JsonUtil.getInstance().isSuccess(json)) {
                        NeighborBean data = new Gson().fromJson(json.getString("data"), NeighborBean.class);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String errorStr, Throwable e) {
            }
        });
    }

    /**
     * Builds a new full-width, centred dialog on every call and keeps it in tipsDialog. isShowW
     * chooses the button's look and action. With true, the button reads "去认证达人" on a red gradient
     * and opens authentication. With false, it reads "知道了" with no background and only closes the
     * dialog. Tapping outside also cancels it.
     */
    private void showTipsDialog(String content, boolean isShowW) {
        tipsDialog = new Dialog(this, com.dordeno.tschat.R.style.my_dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_create_center_tips, null);
        tipsDialog.setContentView(view);
        Window window = tipsDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.ActivityAnim);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        tipsDialog.setCanceledOnTouchOutside(true);
        TextView tv_go = view.findViewById(R.id.tv_go);
        TextView tv_content = view.findViewById(R.id.tv_content);
        tv_content.setText(content);
        if (isShowW) {
            tv_go.setText("去认证达人");
            tv_go.setBackgroundResource(R.drawable.bg_gradient_round_red_ff0707);
            tv_go.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.white));
        } else {
            tv_go.setText("知道了");
            tv_go.setBackground(null);
            tv_go.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.color_of_cursor));
        }
        tv_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation starts before the dismiss, so the authentication screen opens even
                // though the dialog closes in the same tap.
                if (isShowW) {
                    startActivity(new Intent(ActivityCreateCenter.this, ActivityYuLinAuthentication.class));
                }
                tipsDialog.dismiss();
            }
        });
        // Shows the dialog only if it is not already on screen.
        if (!tipsDialog.isShowing())
            tipsDialog.show();
    }


    /**
     * Builds a dialog that cannot be cancelled, with 20 dp side padding and 50 dp bottom padding
     * converted to pixels. Its go button opens the first step of shop opening; its cancel button
     * only closes the dialog.
     */
    private void showPrivacyPolicyDialog() {
        View mainContent = LayoutInflater.from(this).inflate(R.layout.create_center_tips_dialog, null);
        final Dialog dialog = new Dialog(this, R.style.Theme_Transparent);
        dialog.addContentView(mainContent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.getWindow().getDecorView().setPadding(UnitSociax.dip2px(ActivityCreateCenter.this, 20), 0, UnitSociax.dip2px(ActivityCreateCenter.this, 20), UnitSociax.dip2px(ActivityCreateCenter.this, 50));
        TextView tvGO = mainContent.findViewById(R.id.tv_go);
        TextView tvCancel = mainContent.findViewById(R.id.tv_cancel);
        // The back key and outside taps do not close this dialog, so only its two buttons can
        // dismiss it.
        dialog.setCancelable(false);
        tvGO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ActivityCreateCenter.this, ActivityopenShopstepOne.class));
                dialog.dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }
}
