/*
 * Shows another user's (or, if no uid arrives, the signed-in user's) profile page: a header with
 * avatar, names, badges, counters, intro, records, brand or shop block, and a pager of post lists
 * below it. onCreate resolves the uid and initView wires the views and builds the two post
 * fragments. The all-posts fragment is registered as the data source, and userInfoCallBack fills
 * the header once a UserHomeBean arrives. The fields userInfo and userHomeBean are null until that
 * callback runs, which is why click handlers check them first. Follow, block and chat actions go
 * through server calls and then update the cached userInfo and the views locally.
 */
package com.dordeno.yulin.t4.android.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.dordeno.tschat.unit.TDevice;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.model.CommonBean;
import com.dordeno.yulin.model.RecordBean;
import com.dordeno.yulin.model.StoreDataBean;
import com.dordeno.yulin.t4.adapter.AdapterTabsPage;
import com.dordeno.yulin.t4.android.Listener.ListenerShareButtomFunOnClick;
import com.dordeno.yulin.t4.android.Listener.ListenerSociax;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivityV7;
import com.dordeno.yulin.t4.android.commoditynew.ActivityCommodityDetailNew;
import com.dordeno.yulin.t4.android.commoditynew.mallstore.ActivityShopIndex;
import com.dordeno.yulin.t4.android.fragment.HeaderViewPagerFragment;
import com.dordeno.yulin.t4.android.function.FunctionChangeStatus;
import com.dordeno.yulin.t4.android.img.ActivityViewPager;
import com.dordeno.yulin.t4.android.interfaces.NoLoginClickListener;
import com.dordeno.yulin.t4.android.interfaces.ToggleTopBtnInterface;
import com.dordeno.yulin.t4.android.interfaces.UserHomeDataListener;
import com.dordeno.yulin.t4.android.physicalstore.ActivityStoreDetail;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.popupwindow.PopupWindowShare;
import com.dordeno.yulin.t4.android.task.ActivityMyExperience;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.weibo.ActivityPostDetailVideo;
import com.dordeno.yulin.t4.android.widget.HeaderViewPager;
import com.dordeno.yulin.t4.android.yuquan.ActivityAddYuquanBlackRoom;
import com.dordeno.yulin.t4.android.yuquan.ActivityBrandQuanDetail;
import com.dordeno.yulin.t4.model.BrandVideoWeiba;
import com.dordeno.yulin.t4.model.ModelPhoto;
import com.dordeno.yulin.t4.model.ModelShareFunMore;
import com.dordeno.yulin.t4.model.ModelUser;
import com.dordeno.yulin.t4.model.UserHomeBean;
import com.dordeno.yulin.t4.model.UserInfoBean;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.t4.unit.PriceUtils;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gyf.barlibrary.ImmersionBar;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/*******
 * 看了看别人的资料
 */
public class ActivityUserInfo extends ThinksnsAbscractActivityV7 implements View.OnClickListener,UserHomeDataListener, ToggleTopBtnInterface {

    /**
     * Type keys for the "more" menu entries; initShare stamps one on each ModelShareFunMore and
     * initFunListener switches on the same constants.
     */
    private static final String COPY_UNAME = "copy_uname";
    private static final String COPY_ID = "copy_ID";
    private static final String ADD_TO_BLACK = "add_to_black";
    private static final String ADD_TO_BLACK_HOME = "add_to_black_home";
    private ImageButton ib_back_gray;
    private ImageButton ib_more_gray;
    /**
     * Three states: "INIT" (not yet asked), "YES" or "NO" (server answer cached); only "INIT"
     * triggers a canSendMessage request.
     */
    protected String isCanSendMessage = "INIT";
    private TextView tv_uname;
    private TextView tv_uid;
    private TextView tv_user_intro;
    private TextView tv_add_follow;
    private HeaderViewPager scrollableLayout;
    private ViewPager mViewPager;
    /**
     * Profile owner's id from the intent; 0 is replaced by the signed-in user's uid in onCreate,
     * and it stays 0 if nobody is signed in.
     */
    private int uid;
    private String uname;
    private TextView tv_all_weibo;
    private TextView tv_digest_weibo;
    private UserInfoBean userInfo;
    private TextView tv_follow_count;
    private TextView tv_follower_count;
    private TextView tv_digg_count;
    private TextView tv_chat;
    private TextView tv_follow;
    private SimpleDraweeView iv_user_head;
    private SimpleDraweeView iv_small_user_head;
    private SimpleDraweeView image_group;
    /**
     * Entries of the "more" popup; cleared and rebuilt on every initShare call, so it never
     * accumulates duplicates.
     */
    private List<ModelShareFunMore> funDataList = new ArrayList<>();
    private LinearLayout ll_my_store;
    private LinearLayout ll_record_list;
    private LinearLayout ll_my_record;
    private TextView tv_record_my_or_other;
    private LinearLayout ll_lianxi;
    private TextView tv_mall_name;
    private LinearLayout ll_enter_brand;
    private LinearLayout ll_enter_mall;
    private ImageButton ib_search_gray;
    private ImageButton ib_back_white;
    private ImageButton ib_search_white;
    private ImageButton ib_more_white;
    private SimpleDraweeView iv_brand_logo;
    private SimpleDraweeView iv_headwear;
    private SimpleDraweeView iv_mall_logo;
    private TextView tv_user_area;
    private TextView tv_verify_name;
    private TextView tv_verify_name1;
    private TextView tv_verify_name2;
    private ImageButton ib_back_top;
    private FragmentUserWeibo fragmentAllWeibo;
    private FragmentUserWeibo fragmentDiggest;

    private RelativeLayout rl_jianjie;
    private LinearLayout ll_mendian_and_lianxi;
    private HorizontalScrollView sv_brand_video;
    private LinearLayout ll_brand_video;
    private LinearLayout ll_head_container;
    private RelativeLayout rl_brand_info;
    private RelativeLayout rl_mall;
    private LinearLayout ll_mall_goods;
    private LinearLayout ll_verify1;
    private LinearLayout ll_verify2;
    private LinearLayout ll_verify;
    private AdapterTabsPage tabsAdapter;
    private TextView tv_ketang;
    private FragmentUserCourse fragmentCourseList;
    /**
     * Must stay in the same order as the tabs in tabsAdapter, because onPageSelected picks the
     * scroll container by page position.
     */
    public List<HeaderViewPagerFragment> fragments;
    /**
     * Latest payload from userInfoCallBack; null until the first load, so the store, brand and
     * mall clicks test it before reading.
     */
    private UserHomeBean userHomeBean;
    private View status_bar_fix;
    private ImageView iv_level;
    private TextView tv_bar_title;
    private LinearLayout ll_title_bar;
    private ImageView iv_switch_intro;
    private TextView tv_change_info;
    /**
     * True while the intro shows all its lines; the post in setUserData sets it to false after
     * collapsing, and onClick flips it.
     */
    private boolean isExpand = true;
    private ImageView img_vip_level;
    private PopupWindowShare popupWindowMore;
    private ImageView iv_old_store;
    private ImageView iv_is_physical;
    private ImageView iv_is_live;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Uses the base class's no-title create path; the layout from getLayoutId supplies its own
        // title bar.
        super.onCreateNoTitle(savedInstanceState);
        // Dark status bar icons, with 0.2 as the ImmersionBar alpha argument, suit the light
        // header; the title bar is pushed down by the status bar height in initView.
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        // Registers for updateRecordList; paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        uid = getIntent().getIntExtra("uid", 0);
        uname = getIntent().getStringExtra("uname");
        // No uid extra (getIntExtra default 0) means "my own profile", so it falls back to the
        // signed-in user when there is one.
        if (uid ==0) {
            if (Thinksns.getMy()!=null) {
                uid = Thinksns.getMy().getUid();
            }
        }
        // initView must run after uid and uname are set, because the post fragments are created
        // from them.
        initView();
    }

    /**
     * Fixed list of four reason strings, appended each time initView runs.
     */
    private List<String> list_reason = new ArrayList<>();
    private void initView() {
        // Loading dialog stays up until userInfoCallBack hides it when the first profile data
        // arrives.
        showDialog(smallDialog);
        list_reason.add("在圈子里恶意攻击辱骂");
        list_reason.add("在圈子里乱发广告，多次在圈子违规且拒不整改");
        list_reason.add("在圈子发布色情内容");
        list_reason.add("其它违规原因");

        ll_head_container = (LinearLayout) findViewById(R.id.ll_head_container);
        ll_title_bar = (LinearLayout) findViewById(R.id.ll_title_bar);
        rl_title_bar = (RelativeLayout) findViewById(R.id.rl_title_bar);
        // The title bar gets a top margin equal to the status bar height, so under the immersive
        // bar it sits below the system icons instead of behind them.
        RelativeLayout.LayoutParams param3 = (RelativeLayout.LayoutParams) rl_title_bar.getLayoutParams();
        param3.setMargins(0, TDevice.getStatuBarHeight(this), 0, 0);
        rl_title_bar.setLayoutParams(param3);
        ib_back_gray = (ImageButton) findViewById(R.id.ib_back_gray);
        ib_back_white = (ImageButton) findViewById(R.id.ib_back_white);

        ib_search_gray = (ImageButton) findViewById(R.id.ib_search_gray);
        ib_search_white = (ImageButton) findViewById(R.id.ib_search_white);

        ib_more_gray = (ImageButton) findViewById(R.id.ib_more_gray);
        ib_more_white = (ImageButton) findViewById(R.id.ib_more_white);

        ll_my_record = (LinearLayout) findViewById(R.id.ll_my_record);
        tv_record_my_or_other = (TextView) findViewById(R.id.tv_record_my_or_other);
        ll_record_list = (LinearLayout) findViewById(R.id.ll_record_list);

        rl_brand_info = (RelativeLayout) findViewById(R.id.rl_brand_info);
        sv_brand_video = (HorizontalScrollView) findViewById(R.id.sv_brand_video);
        ll_brand_video = (LinearLayout) findViewById(R.id.ll_brand_video);
        rl_mall = (RelativeLayout) findViewById(R.id.rl_mall);
        ll_mall_goods = (LinearLayout) findViewById(R.id.ll_mall_goods);

        tv_bar_title = (TextView) findViewById(R.id.tv_bar_title);
        tv_add_follow = (TextView) findViewById(R.id.tv_add_follow);
        tv_follow_count = (TextView) findViewById(R.id.tv_follow_count);
        tv_follower_count = (TextView) findViewById(R.id.tv_follower_count);
        tv_digg_count = (TextView) findViewById(R.id.tv_digg_count);
        tv_chat = (TextView) findViewById(R.id.tv_chat);
        tv_follow = (TextView) findViewById(R.id.tv_follow);
        tv_uname = (TextView) findViewById(R.id.tv_uname);
        img_vip_level = (ImageView) findViewById(R.id.img_vip_level);
        iv_level = (ImageView) findViewById(R.id.iv_level);
        tv_uid = (TextView) findViewById(R.id.tv_uid);

        tv_user_intro = (TextView) findViewById(R.id.tv_user_intro);

        tv_verify_name = (TextView) findViewById(R.id.tv_verify_name);
        tv_verify_name1 = (TextView) findViewById(R.id.tv_verify_name1);
        tv_verify_name2 = (TextView) findViewById(R.id.tv_verify_name2);

        tv_user_area = (TextView) findViewById(R.id.tv_user_area);
        ll_lianxi = (LinearLayout) findViewById(R.id.ll_lianxi);
        rl_jianjie = (RelativeLayout) findViewById(R.id.rl_jianjie);
        ll_mendian_and_lianxi = (LinearLayout) findViewById(R.id.ll_mendian_and_lianxi);
        tv_brand_desc = (TextView) findViewById(R.id.tv_brand_desc);
        tv_mall_name = (TextView) findViewById(R.id.tv_mall_name);
        ll_enter_brand = (LinearLayout) findViewById(R.id.ll_enter_brand);
        ll_enter_mall = (LinearLayout) findViewById(R.id.ll_enter_mall);
        ib_back_top = (ImageButton) findViewById(R.id.ib_back_top);
        tv_all_weibo = (TextView) findViewById(R.id.tv_all_weibo);
        tv_digest_weibo = (TextView) findViewById(R.id.tv_digest_weibo);
        tv_ketang = (TextView) findViewById(R.id.tv_ketang);
        ll_verify = (LinearLayout) findViewById(R.id.ll_verify);
        ll_verify1 = (LinearLayout) findViewById(R.id.ll_verify1);
        ll_verify2 = (LinearLayout) findViewById(R.id.ll_verify2);
        ll_my_store = (LinearLayout) findViewById(R.id.ll_my_store);
        image_group = (SimpleDraweeView) findViewById(R.id.image_group);
        iv_switch_intro = (ImageView) findViewById(R.id.iv_switch_intro);
        tv_change_info = (TextView) findViewById(R.id.tv_change_info);
        iv_brand_logo = (SimpleDraweeView) findViewById(R.id.iv_brand_logo);
        iv_mall_logo = (SimpleDraweeView) findViewById(R.id.iv_mall_logo);
        iv_user_head = (SimpleDraweeView) findViewById(R.id.iv_user_head);
        iv_headwear = (SimpleDraweeView) findViewById(R.id.iv_headwear);
        iv_small_user_head = (SimpleDraweeView) findViewById(R.id.iv_small_user_head);
        iv_is_live = findViewById(R.id.iv_is_live);
        iv_old_store = findViewById(R.id.iv_old_store);
        iv_is_physical = findViewById(R.id.iv_is_physical);

        mViewPager = (ViewPager) findViewById(R.id.vp_weibo);

        scrollableLayout = (HeaderViewPager) findViewById(R.id.scrollableLayout);
        status_bar_fix = findViewById(R.id.status_bar_fix);

        // The spacer view gets the status bar height; it fades in together with the title bar in
        // onScroll.
        status_bar_fix.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                TDevice.getStatuBarHeight(this)));

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        // Pull-to-refresh is switched off; the layout is kept only as a container here.
        mSwipeRefreshLayout.setEnabled(false);

        // The first two tabs have empty titles because tv_all_weibo, tv_digest_weibo and tv_ketang
        // act as the visible tab labels, not the adapter titles.
        tabsAdapter = new AdapterTabsPage(getSupportFragmentManager());
        // Both fragments get the same uid and uname and differ only in the list type constant.
        fragmentAllWeibo = FragmentUserWeibo.newInstance(uid, uname, FragmentUserWeibo.WEIBO_ALL);
        fragmentDiggest = FragmentUserWeibo.newInstance(uid, uname, FragmentUserWeibo.WEIBO_DIGGEST);
        fragments = new ArrayList<>();
        fragments.add(fragmentAllWeibo);
        fragments.add(fragmentDiggest);

        // Adapter positions: 0 is all posts and 1 is the digest list; a third, course, tab is
        // appended later only if the profile has courses.
        tabsAdapter.addTab("", fragmentAllWeibo)
                .addTab("", fragmentDiggest);
        mViewPager.setAdapter(tabsAdapter);
        // HeaderViewPager needs to know which child list scrolls after the header collapses; it
        // starts with page 0 and is switched on every page change.
        scrollableLayout.setCurrentScrollableContainer(fragments.get(0));
        // Keeps the tab label colours and the header's scroll container in step when the user
        // swipes between pages.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setTabColor(position);
                scrollableLayout.setCurrentScrollableContainer(fragments.get(position));
            }
        });
        // Parallax and fade: the header moves half the scroll distance, and the title bar fades in
        // in proportion to progress.
        scrollableLayout.setOnScrollListener(new HeaderViewPager.OnScrollListener() {
            @Override
            public void onScroll(int currentY, int maxY) {
                //实现手差效果 和滑动兼容效果
                ll_head_container.setTranslationY(currentY / 2);

                // Example: currentY 150 of maxY 300 gives ratio 0.5, so the header is translated
                // 75 px, the title bar is half opaque and the white buttons are half transparent.
                float ratio = currentY * 1.0f / maxY;
                ll_title_bar.setAlpha(ratio);
                status_bar_fix.setAlpha(ratio);
                ib_back_white.setAlpha(1 - ratio);
                ib_search_white.setAlpha(1 - ratio);
                ib_more_white.setAlpha(1 - ratio);
                // While the header is still scrolling, the current tab's list is pinned to its
                // first item, so the header and the list do not scroll at the same time.
                Fragment currentFragment = tabsAdapter.getFragmentAtPosition(mViewPager.getCurrentItem());
                if (currentFragment instanceof FragmentUserWeibo) {
                    ((FragmentUserWeibo) currentFragment).getRecyclerView().scrollToPosition(0);
                } else {
                    ((FragmentUserCourse) currentFragment).getRecyclerView().scrollToPosition(0);
                }
            }
        });
        // Starts on the all-posts page; setTabColor is not called here, so the initial highlight
        // comes from the layout.
        mViewPager.setCurrentItem(0);
        ib_back_white.setOnClickListener(this);
        ib_back_gray.setOnClickListener(this);
        ib_search_gray.setOnClickListener(this);
        ib_search_white.setOnClickListener(this);
        ib_more_gray.setOnClickListener(this);
        ib_more_white.setOnClickListener(this);
        ib_back_top.setOnClickListener(this);

        tv_all_weibo.setOnClickListener(this);
        tv_digest_weibo.setOnClickListener(this);
        tv_ketang.setOnClickListener(this);
        tv_follow_count.setOnClickListener(this);
        tv_follower_count.setOnClickListener(this);
        iv_user_head.setOnClickListener(this);
        ll_my_store.setOnClickListener(this);
        iv_switch_intro.setOnClickListener(this);
        tv_user_intro.setOnClickListener(this);
        ll_enter_brand.setOnClickListener(this);
        ll_enter_mall.setOnClickListener(this);
        iv_level.setOnClickListener(this);
        // Follow and chat go through NoLoginClickListener rather than this, so that listener's
        // login handling runs before onNoLoginClick.
        tv_add_follow.setOnClickListener(noLoginClickListener);
        tv_follow.setOnClickListener(noLoginClickListener);
        tv_chat.setOnClickListener(noLoginClickListener);
        tv_change_info.setOnClickListener(this);

        // Empty listener; page changes are handled by the listener added with
        // addOnPageChangeListener above.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The all-posts fragment loads the profile and hands it to userInfoCallBack; without this
        // the header would never be filled and the loading dialog would stay up.
        fragmentAllWeibo.setUserInfoListener(this);
    }

    /**
     * Styles everything except the last two characters as bold 18 and the two-character label as
     * text 14. Example: "12 关注" (length 5) gets bold on 0–3 ("12 ") and small text on 3–5.
     */
    private SpannableString getSpannableText(String total) {
        SpannableString ss = new SpannableString(total);
        // Callers always pass a number, a space and a two-character label, so the text is at least
        // three characters long.
        ss.setSpan(new TextAppearanceSpan(this, R.style.textBold18), 0, ss.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new TextAppearanceSpan(this, R.style.text14), ss.length() - 2, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    @Override
    public void userInfoCallBack(UserHomeBean userHomeBean) {
        // Called for the first load and again after every refeshUserInfo, so every branch below
        // sets both the visible and the hidden state of its views.
        hideDialog(smallDialog);
        scrollableLayout.setVisibility(View.VISIBLE);
        ib_back_top.setVisibility(View.VISIBLE);
        this.userHomeBean = userHomeBean;
        // Without user_info, the whole header block is skipped and only the brand and mall section
        // below is updated.
        if (userHomeBean.getUser_info() != null) {
            userInfo = userHomeBean.getUser_info();

            // Own profile shows the edit button and hides chat; any other viewer, including a
            // signed-out one, gets chat and the "TA" record title.
            if (Thinksns.getMy() != null && (Thinksns.getMy().getUid() == userInfo.getUid())) {
                tv_change_info.setVisibility(View.VISIBLE);
                tv_chat.setVisibility(View.GONE);
                tv_record_my_or_other.setText("我的档案");
            } else {
                tv_change_info.setVisibility(View.GONE);
                tv_chat.setVisibility(View.VISIBLE);
                tv_record_my_or_other.setText("TA的档案");
            }

            setUserData(userInfo);
            setFollowView(userHomeBean.getUser_info());
            // Builds a drawable name from the level, e.g. level 3 resolves "icon_level3" through
            // UnitSociax.getResId.
            iv_level.setImageResource(UnitSociax.getResId(this, "icon_level" + userInfo.getLevel().getLevel(), "drawable"));
            // The enterprise certification object controls the brief-intro row, the second badge
            // and the contact button; without it all three are hidden.
            if (userInfo.getEnterprise_v() != null) {
                rl_jianjie.setVisibility(View.VISIBLE);
                ll_verify2.setVisibility(View.VISIBLE);
                tv_verify_name2.setText(userInfo.getEnterprise_v().getInfo());
                // The contact button appears only when the certification carries a non-empty phone
                // value.
                if (!NullUtil.isStringEmpty(userInfo.getEnterprise_v().getPhone())) {
                    ll_lianxi.setVisibility(View.VISIBLE);
                    // The listener reads userInfo when clicked, not when bound, so it uses
                    // whichever profile was loaded last.
                    ll_lianxi.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SDKUtil.UMengClick(ActivityUserInfo.this, "space_contact");
                            // An all-digit value is treated as a phone number; anything else is
                            // treated as an account ID to copy. The empty-string case cannot reach
                            // here because of the check above.
                            if(isNumeric(userInfo.getEnterprise_v().getPhone())){
                                PopUpWindowAlertDialog.Builder build = new PopUpWindowAlertDialog.Builder(ActivityUserInfo.this);
                                build.setMessage("联系我们：" + userInfo.getEnterprise_v().getPhone(), 16);
                                build.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // CALL_PHONE is requested at the moment of use, and the
                                        // call is placed only if the user grants it; a denial does
                                        // nothing.
                                        RxPermissions rxPermissions = new RxPermissions(ActivityUserInfo.this); // where this is an Activity instance
                                        rxPermissions.request(android.Manifest.permission.CALL_PHONE).subscribe(new Consumer<Boolean>() {
                                            @Override
                                            public void accept(Boolean aBoolean) throws Exception {
                                                if(aBoolean) {
                                                    // ACTION_CALL dials directly, unlike ACTION_DIAL,
                                                    // which is why the permission is required.
                                                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + userInfo.getEnterprise_v().getPhone()));
                                                    startActivity(intent);
                                                }
                                            }
                                        });
                                    }
                                });
                                build.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                build.create();
                            }else {
                                // Non-numeric contact: confirming copies the raw value to the
                                // clipboard through UnitSociax.copy.
                                PopUpWindowAlertDialog.Builder build = new PopUpWindowAlertDialog.Builder(ActivityUserInfo.this);
                                build.setMessage("复制微信号：" + userInfo.getEnterprise_v().getPhone(), 16);
                                build.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        UnitSociax.copy(userInfo.getEnterprise_v().getPhone(), ActivityUserInfo.this);
                                    }
                                });
                                build.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                build.create();
                            }
                        }
                    });
                } else {
                    ll_lianxi.setVisibility(View.GONE);
                }
            } else {
                // No enterprise certification: contact, badge and intro row are all hidden so
                // stale values from an earlier load cannot remain.
                ll_verify2.setVisibility(View.GONE);
                ll_lianxi.setVisibility(View.GONE);
                rl_jianjie.setVisibility(View.GONE);
            }

            if (userInfo.getInterest_v() != null) {
                ll_verify1.setVisibility(View.VISIBLE);
                tv_verify_name1.setText(userInfo.getInterest_v().getInfo());
            } else {
                ll_verify1.setVisibility(View.GONE);
            }
            if (userInfo.getIdentity_v() != null) {
                ll_verify.setVisibility(View.VISIBLE);
                tv_verify_name.setText(userInfo.getIdentity_v().getInfo());
            } else {
                ll_verify.setVisibility(View.GONE);
            }
            // The physical store entry exists only when the payload has a brand_store.
            ll_my_store.setVisibility(userHomeBean.getBrand_store() != null ? View.VISIBLE : View.GONE);

            // Must run after both ll_my_store and ll_lianxi have their visibility set, because the
            // shared row is hidden only when both are gone.
            if (ll_my_store.getVisibility() == View.GONE && ll_lianxi.getVisibility() == View.GONE) {
                ll_mendian_and_lianxi.setVisibility(View.GONE);
            } else {
                ll_mendian_and_lianxi.setVisibility(View.VISIBLE);
            }

            // Counts are formatted by UnitSociax.getWanString and then split-styled by
            // getSpannableText.
            tv_follow_count.setText(getSpannableText(UnitSociax.getWanString(userInfo.getFollowing_count()) + " 关注"));
            tv_follower_count.setText(getSpannableText(UnitSociax.getWanString(userInfo.getFollower_count()) + " 粉丝"));
            tv_digg_count.setText(getSpannableText(UnitSociax.getWanString(userInfo.getDigg()) + " 被赞"));

            // Privacy filter: visitors see only record entries whose is_privacy is not 1.
            if (!NullUtil.isListEmpty(userHomeBean.getUser_info().getArchives())) {
                ll_my_record.setVisibility(View.VISIBLE);
                List<RecordBean> list = new ArrayList<>();
                for (int i = 0; i < userHomeBean.getUser_info().getArchives().size(); i++) {
                    // Entries with is_privacy equal to 1 are dropped from the visitor list; any
                    // other value, including 0, is kept.
                    if (userHomeBean.getUser_info().getArchives().get(i).getIs_privacy() != 1) {
                        list.add(userHomeBean.getUser_info().getArchives().get(i));
                    }
                }
                // The owner sees the full unfiltered archive list; a visitor sees the filtered
                // list, and the section is hidden if nothing public is left.
                if (Thinksns.getMy() != null && (Thinksns.getMy().getUid() == userInfo.getUid())) {
                    UnitSociax.inflateRecordItem(ll_record_list, this, userHomeBean.getUser_info().getArchives());
                } else {
                    if (list.size() > 0) {
                        UnitSociax.inflateRecordItem(ll_record_list, this, list);
                    } else {
                        ll_my_record.setVisibility(View.GONE);
                    }
                }
            } else {
                ll_my_record.setVisibility(View.GONE);
            }
            // The course tab is appended at adapter position 2, matching the index used by
            // tv_ketang and setTabColor(2).
            if (userHomeBean.getHas_course() == 1) {
                // The null check stops a repeat callback from adding a second course tab and
                // fragment; once added, the tab is kept even if a later payload has no courses,
                // and only the label is hidden.
                if (fragmentCourseList == null) {
                    fragmentCourseList = FragmentUserCourse.newInstance(uid);
                    fragments.add(fragmentCourseList);
                    tabsAdapter.addTab("课堂", fragmentCourseList);
                    tabsAdapter.notifyDataSetChanged();
                    tv_ketang.setVisibility(View.VISIBLE);
                }
            } else {
                tv_ketang.setVisibility(View.GONE);
            }
        }
        // The brand block takes priority: when weiba is present the mall block is hidden even if
        // mall_store is also set.
        if (userHomeBean.getWeiba() != null) {
            rl_brand_info.setVisibility(View.VISIBLE);
            rl_mall.setVisibility(View.GONE);
            FrescoUtils.getInstance().setImageUri(iv_brand_logo, userHomeBean.getWeiba().getLogo(), 0);
            // Brand videos, when present, replace the text description; otherwise the brand intro
            // text is shown.
            if (!NullUtil.isListEmpty(userHomeBean.getWeiba().getBrand_weiba())) {
                sv_brand_video.setVisibility(View.VISIBLE);
                tv_brand_desc.setVisibility(View.GONE);
                inflateBrandVideo(userHomeBean.getWeiba().getBrand_weiba());
            } else {
                sv_brand_video.setVisibility(View.GONE);
                tv_brand_desc.setVisibility(View.VISIBLE);
                tv_brand_desc.setText(userHomeBean.getWeiba().getIntro());
            }
        } else {
            // Mall block is considered only when there is no brand.
            rl_brand_info.setVisibility(View.GONE);
            if (userHomeBean.getMall_store() != null) {
                rl_mall.setVisibility(View.VISIBLE);
                inflateMall(userHomeBean.getMall_store());
            } else {
                rl_mall.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the horizontal strip of brand promo cards; old cards are removed first, so repeated
     * callbacks do not stack them.
     */
    private void inflateBrandVideo(final List<BrandVideoWeiba> brandWeibas) {
        ll_brand_video.removeAllViews();
        // A single video fills the screen width; two or more become narrower cards that scroll
        // sideways.
        if (brandWeibas.size() == 1) {
            final int width = UnitSociax.getWindowWidth(this);
            View view = View.inflate(this, R.layout.item_yuquan_promo, null);
            SimpleDraweeView iv_ad_bg = (SimpleDraweeView) view.findViewById(R.id.iv_ad_bg);
            // 16:9 frame, e.g. width 1080 gives a height of 1080*9/16 = 607 px.
            iv_ad_bg.setLayoutParams(new FrameLayout.LayoutParams(width, width * 9 / 16));
            FrescoUtils.getInstance().setImageUri(iv_ad_bg, brandWeibas.get(0).getAttach_format(), 0);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ActivityUserInfo.this, ActivityPostDetailVideo.class);
                    intent.putExtra("feed_id", brandWeibas.get(0).getFeed_id());
                    intent.putExtra("type", "postvideo");
                    startActivity(intent);
                }
            });
            ll_brand_video.addView(view);
        } else {
            int width = UnitSociax.getWindowWidth(this);
            // Card width is (screen width − 44dp) / 1.2, so about one card and a slice of the next
            // are visible. Example: 1080 px at density 3 gives (1080−132)/1.2 = 790, with a height
            // of 790*9/16 = 444.
            int item_width = (int) ((width - UnitSociax.dip2px(this, 44)) / 1.2);
            for (int i = 0; i < brandWeibas.size(); i++) {
                View view = View.inflate(this, R.layout.item_yuquan_promo, null);
                SimpleDraweeView iv_ad_bg = (SimpleDraweeView) view.findViewById(R.id.iv_ad_bg);
                // Each card keeps the 16:9 ratio and a 12dp right gap.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(item_width, item_width * 9 / 16);
                layoutParams.setMargins(0, 0, UnitSociax.dip2px(this, 12), 0);
                iv_ad_bg.setLayoutParams(layoutParams);
                FrescoUtils.getInstance().setImageUri(iv_ad_bg, brandWeibas.get(i).getAttach_format(), 0);
                // Copy of the loop index for the click listener, which runs later.
                final int finalI = i;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ActivityUserInfo.this, ActivityPostDetailVideo.class);
                        // The multi-card branch sends getPost_id under the "feed_id" key, while
                        // the single-card branch sends getFeed_id under the same key.
                        intent.putExtra("feed_id", brandWeibas.get(finalI).getPost_id());
                        intent.putExtra("type", "postvideo");
                        startActivity(intent);
                    }
                });
                ll_brand_video.addView(view);
            }
        }
    }

    private TextView tv_brand_desc;
    /**
     * Fills the mall block with name, logo, status badges and one tile per goods item, clearing
     * old tiles first.
     */
    private void inflateMall(StoreDataBean mall_store) {
        tv_mall_name.setText(mall_store.getStore_name());
        FrescoUtils.getInstance().setImageUri(iv_mall_logo, mall_store.getLogo_url(), 0);
        iv_is_live.setVisibility(mall_store.getIs_live()==1?View.VISIBLE:View.GONE);
        iv_old_store.setVisibility(mall_store.isOld_store()?View.VISIBLE:View.GONE);
        iv_is_physical.setVisibility(mall_store.getIs_store()== 1?View.VISIBLE:View.GONE);
        ll_mall_goods.removeAllViews();
        // Each goods tile opens the commodity detail screen for its own goods_commonid.
        for (final CommonBean commonBean : mall_store.getGoods_data()) {
            View view = View.inflate(this, R.layout.layout_user_mall, null);
            SimpleDraweeView iv_goods_img = (SimpleDraweeView) view.findViewById(R.id.iv_goods_img);
            TextView tv_goods_name = (TextView) view.findViewById(R.id.tv_goods_name);
            TextView tv_goods_price = (TextView) view.findViewById(R.id.tv_goods_price);

            int width = UnitSociax.getWindowWidth(this);
            // About 3.7 tiles fit across: (screen − 80dp) / 3.7. Example: 1080 px at density 3
            // gives (1080−240)/3.7 = 227 px, the tile is 227 + 6 = 233 px, and the right margin is
            // 60 px.
            int img_w = (int)( (width - UnitSociax.dip2px(this, 80))/ 3.7);
            int item_w = img_w+UnitSociax.dip2px(this, 2);
            UnitSociax.setLayoutParams(iv_goods_img, img_w, img_w);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(item_w, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, UnitSociax.dip2px(this, 20), 0);
            view.setLayoutParams(layoutParams);
            tv_goods_name.setText(commonBean.getGoods_name());
            tv_goods_price.setText(PriceUtils.parsePriceSign(commonBean.getGoods_price_min_format()));
            FrescoUtils.getInstance().setImageUri(iv_goods_img, commonBean.getGoods_image(), 0);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ActivityUserInfo.this, ActivityCommodityDetailNew.class);
                    intent.putExtra("goods_commonid", commonBean.getGoods_commonid());
                    startActivity(intent);
                }
            });
            ll_mall_goods.addView(view);
        }
    }

    /**
     * Handles the actions that require login: follow toggling and starting a private chat.
     */
    private NoLoginClickListener noLoginClickListener = new NoLoginClickListener() {
        @Override
        public void onNoLoginClick(final View view) {
            switch (view.getId()) {
                case R.id.tv_follow:
                case R.id.tv_add_follow:
                    // Does nothing until the profile is loaded, because the follow state lives in
                    // userInfo.
                    if (userInfo != null) {
                        // Disabling the button blocks double taps while the follow request runs;
                        // every outcome except cancel re-enables it.
                        view.setClickable(false);
                        // For a blocked user the follow button instead offers to remove the block,
                        // through the same dialog as the menu, without relabelling a menu entry.
                        if ("1".equals(userInfo.getIs_in_blacklist())) {
                            view.setClickable(true);
                            confirmToBlackDialog(tv_follow, false);
                        } else {
                            // The profile's uid and whether it is currently followed are passed to
                            // changeUserInfoFollow below.
                            FunctionChangeStatus functionChangeStatus = new FunctionChangeStatus(ActivityUserInfo.this);
                            functionChangeStatus.setListenerSociax(new ListenerSociax() {
                                @Override
                                public void onTaskSuccess() {
                                    view.setClickable(true);
                                    // On success the local state flips (1 to 0 or 0 to 1) without
                                    // refetching, and setFollowView redraws the label.
                                    userInfo.getFollow_status().setFollowing(
                                            userInfo.getFollow_status().getFollowing() == 1 ? 0 : 1);
                                    setFollowView(userInfo);
                                    // Returns the new follow state with RESULT_OK, so a calling
                                    // list screen can update that user's row.
                                    Intent it = new Intent();
                                    it.putExtra("uid", userInfo.getUid());
                                    it.putExtra("follow", userInfo.getFollow_status().getFollowing());
                                    setResult(RESULT_OK, it);
                                }

                                @Override
                                public void onTaskError() {
                                    view.setClickable(true);
                                    ToastUtils.showToastWithImg(ActivityUserInfo.this, "网络请求失败", 30);
                                }

                                @Override
                                public void onTaskCancle() {
                                }
                            });
                            // The second argument is true when currently following, so the request
                            // toggles away from the current state.
                            functionChangeStatus.changeUserInfoFollow(userInfo.getUid(), userInfo.getFollow_status().getFollowing() == 1);
                        }
                    }
                    break;
                case R.id.tv_chat:
                    // A cached "YES" opens the chat straight away and "NO" shows the refusal
                    // toast; only "INIT" asks the server.
                    if ("YES".equals(isCanSendMessage)) {
                        UnitSociax.chatToIMC2C(ActivityUserInfo.this, userInfo.getUid(), userInfo.getUname());
                    } else if ("NO".equals(isCanSendMessage)) {
                        ToastUtils.showToastWithImg(ActivityUserInfo.this, "您没有权限给TA发私信", 20);
                    } else {
                        // The permission check asks about the field uid, while the chat is opened
                        // with userInfo.getUid().
                        showDialog(smallDialog);
                        // A positive answer both caches "YES" and opens the chat in the same tap.
                        new Api.Message().canSendMessage(uid, new MyJsonHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                hideDialog(smallDialog);
                                try {
                                    JSONObject json = new JSONObject(responseString);
                                    if (JsonUtil.getInstance().isSuccess(json)) {
                                        isCanSendMessage = "YES";
                                        UnitSociax.chatToIMC2C(ActivityUserInfo.this, userInfo.getUid(), userInfo.getUname());
                                    } else {
                                        // A refusal is cached for the life of this screen, so
                                        // later taps show the toast without asking the server
                                        // again.
                                        isCanSendMessage = "NO";
                                        ToastUtils.showToastWithImg(ActivityUserInfo.this, JsonUtil.getInstance().getMsgFromResponse(json, "没有权限"), 20);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                // A network failure leaves the state at "INIT", so the next tap
                                // asks again; a JSON parse error above does the same.
                                hideDialog(smallDialog);
                            }
                        });
                    }
                    break;
            }
        }
    };

    /**
     * Updates the follow button for the given user; null input is ignored.
     */
    private void setFollowView(UserInfoBean user) {
        if (user == null) {
            return;
        }
        // The button is hidden on one's own profile; when signed out its visibility is left as it
        // was.
        if (Thinksns.getMy() != null) {
            if (Thinksns.getMy().getUid() == user.getUid()) {
                tv_follow.setVisibility(View.GONE);
            } else {
                tv_follow.setVisibility(View.VISIBLE);
            }
        }
        // A blocked user's follow status is forced to 0 in the bean, so a later unblock shows "+
        // 关注" and not a stale "已关注".
        if ("1".equals(user.getIs_in_blacklist())) {
            user.setFollow_status(new UserInfoBean.FollowStateBean(0));
            tv_follow.setText("已拉黑");
        } else {
            tv_follow.setText(user.getFollow_status().getFollowing() == 1 ? "已关注" : "+ 关注");
        }
    }

    /**
     * Draws identity fields: headwear, avatars, group badge, names, VIP badge, ID, intro and area.
     * It also runs again after the edit screen returns.
     */
    private void setUserData(final UserInfoBean user) {
        if (user.getHeadwear() != null) {
            iv_headwear.setVisibility(View.VISIBLE);
            FrescoUtils.getInstance().setImageUri(iv_headwear, user.getHeadwear().getImg(), R.drawable.transparent);
        } else {
            iv_headwear.setVisibility(View.GONE);
        }
        // Both avatars fall back to default_user from the tschat resources when the URL does not
        // load.
        FrescoUtils.getInstance().setImageUri(iv_user_head, user.getAvatar().getAvatar_middle(), com.dordeno.tschat.R.drawable.default_user);
        FrescoUtils.getInstance().setImageUri(iv_small_user_head, user.getAvatar().getAvatar_small(), com.dordeno.tschat.R.drawable.default_user);
        // Only the first user group is shown; with no groups, the badge keeps whatever image it
        // had.
        if(!NullUtil.isListEmpty(user.getUser_group())) {
            FrescoUtils.getInstance().setImageUri(image_group, user.getUser_group().get(0), R.drawable.transparent);
        }
        tv_bar_title.setText(user.getUname());
        tv_uname.setText(user.getUname());
        // A missing vip_info hides the badge; with vip_info, the badge is chosen by type.
        if(user.getVip_info()!=null) {
            // Type 0 hides it; 1 and 2 show "vip_small" or "super_vip_small" plus the level, e.g.
            // "vip_small2", but only while is_valid. Any other type leaves the badge's visibility
            // as it was.
            switch (user.getVip_info().getCurrent_vip_type()) {
                case 0:
                    img_vip_level.setVisibility(View.GONE);
                    break;
                case 1:
                    if(user.getVip_info().isIs_valid()){
                        img_vip_level.setVisibility(View.VISIBLE);
                        img_vip_level.setImageResource(UnitSociax.getResId(this, "vip_small" + user.getVip_info().getLevel(), "drawable"));
                    }else{
                        img_vip_level.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    if(user.getVip_info().isIs_valid()){
                        img_vip_level.setVisibility(View.VISIBLE);
                        img_vip_level.setImageResource(UnitSociax.getResId(this, "super_vip_small" + user.getVip_info().getLevel(), "drawable"));
                    }else{
                        img_vip_level.setVisibility(View.GONE);
                    }
                    break;
            }
        }else {
            img_vip_level.setVisibility(View.GONE);
        }
        // The visible ID is identityID, not uid; string concatenation turns the number into text.
        tv_uid.setText(user.getIdentityID() + "");
        // An empty intro is replaced by the empty_user_intro string resource.
        String intro = NullUtil.isStringEmpty(user.getIntro()) ? getString(R.string.empty_user_intro) : user.getIntro();
        // Unlimited lines first, so the full text can be laid out and its real line count
        // measured.
        tv_user_intro.setMaxLines(Integer.MAX_VALUE);
        tv_user_intro.setText(intro);
        // getLineCount is only valid after layout, so the measure runs in a post. The arrow
        // appears only when the intro needs more than one line, and the text is then collapsed to
        // one ellipsized line.
        tv_user_intro.post(new Runnable() {
            @Override
            public void run() {
                iv_switch_intro.setVisibility(tv_user_intro.getLineCount() > 1 ? View.VISIBLE : View.GONE);
                isExpand = false;
                tv_user_intro.setMaxLines(1);
                tv_user_intro.setEllipsize(TextUtils.TruncateAt.END);
                iv_switch_intro.setImageResource(R.drawable.arrow_down_gray);
            }
        });
        // Location is split on single spaces and shown as "first·second" only when there are three
        // or more parts; with one or two parts the area text is left unchanged.
        if (!NullUtil.isStringEmpty(user.getLocation())) {
            String[] location_arr = user.getLocation().split(" ");
            if (location_arr.length > 2) {
                tv_user_area.setText(location_arr[0] + "·" + location_arr[1]);
            }
        } else {
            // No location at all shows the "city not filled in" placeholder.
            tv_user_area.setText("城市信息未填写");
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The title bar has a height only after layout; the header uses it as its top offset so
        // the collapsed header stops under the bar. It is updated on every focus change.
        scrollableLayout.setTopOffset(ll_title_bar.getHeight());
    }

    private RelativeLayout rl_title_bar;

    @Override
    public String getTitleCenter() {
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back_gray:
            case R.id.ib_back_white:
                // Both back buttons close the screen through Thinksns.finishActivity instead of
                // calling finish directly.
                Thinksns.finishActivity(this);
                break;
            case R.id.tv_copy_uid:
                if (userInfo != null) {
                    UnitSociax.copy(userInfo.getIdentityID() + "", ActivityUserInfo.this);
                }
                break;
            case R.id.ib_back_top:
                // Back-to-top resets the header scroll and the current list's stored scroll total,
                // so the next scroll starts from zero.
                scrollableLayout.scrollTo(0, 0);
                // A tab that is not a FragmentUserWeibo is cast to FragmentUserCourse, the only
                // other fragment type ever added to the adapter.
                Fragment fragment = tabsAdapter.getFragmentAtPosition(mViewPager.getCurrentItem());
                if(fragment instanceof FragmentUserWeibo)
                    ((FragmentUserWeibo) fragment).setTotalDy(0);
                else
                    ((FragmentUserCourse) fragment).setTotalDy(0);
                break;
            case R.id.tv_all_weibo:
                mViewPager.setCurrentItem(0);
                setTabColor(0);
                break;
            case R.id.tv_digest_weibo:
                mViewPager.setCurrentItem(1);
                setTabColor(1);
                break;
            case R.id.tv_ketang:
                mViewPager.setCurrentItem(2);
                setTabColor(2);
                break;
            case R.id.iv_switch_intro:
            case R.id.tv_user_intro:
                // Tapping the intro or the arrow toggles between one ellipsized line and the full
                // text, swapping the arrow direction.
                if (isExpand) {
                    isExpand = false;
                    tv_user_intro.setMaxLines(1);
                    tv_user_intro.setEllipsize(TextUtils.TruncateAt.END);
                    iv_switch_intro.setImageResource(R.drawable.arrow_down_gray);
                } else {
                    isExpand = true;
                    tv_user_intro.setMaxLines(Integer.MAX_VALUE);
                    tv_user_intro.setEllipsize(TextUtils.TruncateAt.END);
                    iv_switch_intro.setImageResource(R.drawable.arrow_up_gray);
                }
                break;
            case R.id.tv_change_info:
                // Request code 99 is matched in onActivityResult to re-read the signed-in user's
                // edited fields.
                startActivityForResult(new Intent(this, ActivityChangeUserInfo.class), 99);
                break;
            case R.id.iv_level:
                startActivity(new Intent(this, ActivityMyExperience.class));
                break;
            case R.id.ib_more_white:
            case R.id.ib_more_gray:
                if(userInfo!=null)
                    initShare();
                break;
            case R.id.ib_search_gray:
            case R.id.ib_search_white:
                Intent intent = new Intent(this, ActivitySearchUserWeiBo.class);
                intent.putExtra("uid", uid);
                startActivity(intent);
                break;
            case R.id.iv_user_head:
                // Opens the photo viewer with a one-item list in which all three URLs are the big
                // avatar; a tap before the profile loads does nothing.
                Intent intent1 = new Intent(ActivityUserInfo.this, ActivityViewPager.class);
                ArrayList<ModelPhoto> photoList = new ArrayList<ModelPhoto>();
                ModelPhoto photo = new ModelPhoto();
                photo.setId(0);
                if (userInfo != null) {
                    photo.setUrl(userInfo.getAvatar().getAvatar_big());
                    photo.setMiddleUrl(userInfo.getAvatar().getAvatar_big());
                    photo.setOriUrl(userInfo.getAvatar().getAvatar_big());
                    photoList.add(photo);
                    intent1.putParcelableArrayListExtra("photolist", photoList);
                    startActivity(intent1);
                }
                break;
            case R.id.tv_follower_count:
                if (userInfo != null) {
                    // The follower counter opens the list with type "follow" and the following
                    // counter with type "following", both for the profile's uid.
                    Intent intent2 = new Intent(this, ActivityFollowUser.class);
                    intent2.putExtra("type", "follow");
                    intent2.putExtra("uid", userInfo.getUid());
                    startActivity(intent2);
                }
                break;
            case R.id.tv_follow_count:
                if (userInfo != null) {
                    Intent intent3 = new Intent(this, ActivityFollowUser.class);
                    intent3.putExtra("type", "following");
                    intent3.putExtra("uid", userInfo.getUid());
                    startActivity(intent3);
                }
                break;
            case R.id.ll_my_store:
                // Store, brand and mall entries each open their detail screen only when the
                // matching part of the payload exists.
                if (userHomeBean != null && userHomeBean.getBrand_store()!=null) {
                    Intent intent4 = new Intent(this, ActivityStoreDetail.class);
                    intent4.putExtra("store_id", userHomeBean.getBrand_store().getSid());
                    startActivity(intent4);
                }
                break;
            case R.id.ll_enter_brand:
                if (userHomeBean != null && userHomeBean.getWeiba()!=null) {
                    Intent intent5 = new Intent(this, ActivityBrandQuanDetail.class);
                    intent5.putExtra("weiba_id", userHomeBean.getWeiba().getWeiba_id());
                    startActivity(intent5);
                }
                break;
            case R.id.ll_enter_mall:
                if (userHomeBean != null && userHomeBean.getMall_store()!=null) {
                    Intent intent6 = new Intent(this, ActivityShopIndex.class);
                    intent6.putExtra("store_id", userHomeBean.getMall_store().getStore_id());
                    startActivity(intent6);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for code 99 whatever the result code, copying back what the edit screen saved into
        // Thinksns.getMy.
        if (requestCode == 99 && Thinksns.getMy() != null) {
            // Only patches the view when the screen shows the signed-in user's own profile.
            if (userInfo != null && userInfo.getUid() == Thinksns.getMy().getUid()) {
                ModelUser user = Thinksns.getMy();
                userInfo.setHeadwear(user.getHeadwear());
                userInfo.setIntro(user.getIntro());
                userInfo.setUname(user.getUserName());
                userInfo.setLocation(user.getLocation());
                // The avatar bean is rebuilt from the single face URL of the signed-in user model.
                userInfo.setAvatar(new UserInfoBean.AvatarBean(user.getFace()));
                userInfo.setCert_phone(user.getCert_phone());
                setUserData(userInfo);
            }
        }
    }

    /**
     * Asks to block or unblock depending on the current flag. tv_fun is the menu entry whose label
     * is updated when is_change is true; the follow-button path passes false.
     */
    private void confirmToBlackDialog(final TextView tv_fun, final boolean is_change) {
        PopUpWindowAlertDialog.Builder build = new PopUpWindowAlertDialog.Builder(ActivityUserInfo.this);
        // An already blocked user gets a short "remove from blacklist?" prompt; otherwise a titled
        // warning explains what blocking does.
        if ("1".equals(userInfo.getIs_in_blacklist())) {
            build.setTitle(null, 0);
            build.setMessage("移除黑名单？", 16);
        } else {
            build.setTitle("提示", 18);
            build.setMessage("拉黑该用户后，该用户将不能对您的帖子和评论进行回复和点赞，确定要拉黑么？", 15);
        }
        build.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tv_follow.setEnabled(false);
                // Sends 1 when the user is currently blocked and 0 otherwise; tv_follow stays
                // disabled until the reply arrives.
                new Api.Users().addToBlack("1".equals(userInfo.getIs_in_blacklist()) ? 1 : 0, userInfo.getUid(), new MyJsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        try {
                            JSONObject json = new JSONObject(responseString);
                            if (JsonUtil.getInstance().isSuccess(json)) {
                                // On success the local flag flips between "1" and "0" instead of
                                // being refetched.
                                userInfo.setIs_in_blacklist("1".equals(userInfo.getIs_in_blacklist()) ? "0" : "1");
                                // The menu entry label is refreshed only when the dialog was
                                // opened from the "more" menu.
                                if(is_change) {
                                    tv_fun.setText("1".equals(userInfo.getIs_in_blacklist()) ? "取消拉黑" : "拉黑");
                                }
                                ToastUtils.showToastWithImg(ActivityUserInfo.this, JsonUtil.getInstance().getMsgFromResponse(json, "操作成功"), 10);
                            } else {
                                ToastUtils.showToastWithImg(ActivityUserInfo.this, JsonUtil.getInstance().getMsgFromResponse(json, "操作失败"), 30);
                            }
                            // Runs after success and after server-side failure, so the follow
                            // button always reflects the current flag.
                            setFollowView(userInfo);
                            tv_follow.setEnabled(true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        tv_follow.setEnabled(true);
                        ToastUtils.showToastWithImg(ActivityUserInfo.this, "网络请求失败", 30);
                    }
                });
            }
        });
        build.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        build.create();
    }


    /**
     * True when the whole string is digits; the pattern [0-9]* also accepts "", so an empty string
     * counts as numeric.
     */
    public boolean isNumeric(String str) {
        // The pattern is compiled again on every call; matches() requires the full string to
        // match, not just a prefix.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    /**
     * Highlights the tab at the given position and greys the other two; positions other than 0–2
     * change nothing.
     */
    private void setTabColor(int position) {
        if (position == 0) {
            tv_all_weibo.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.bg_text_blue));
            tv_all_weibo.setBackgroundResource(R.drawable.shape_round_light3_blue);
            tv_digest_weibo.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_666));
            tv_digest_weibo.setBackgroundResource(R.drawable.transparent);
            tv_ketang.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_666));
            tv_ketang.setBackgroundResource(R.drawable.transparent);
        } else if (position == 1) {
            tv_digest_weibo.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.bg_text_blue));
            tv_digest_weibo.setBackgroundResource(R.drawable.shape_round_light3_blue);
            tv_all_weibo.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_666));
            tv_all_weibo.setBackgroundResource(R.drawable.transparent);
            tv_ketang.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_666));
            tv_ketang.setBackgroundResource(R.drawable.transparent);
        } else if (position == 2) {
            tv_ketang.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.bg_text_blue));
            tv_ketang.setBackgroundResource(R.drawable.shape_round_light3_blue);
            tv_all_weibo.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_666));
            tv_all_weibo.setBackgroundResource(R.drawable.transparent);
            tv_digest_weibo.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_666));
            tv_digest_weibo.setBackgroundResource(R.drawable.transparent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops EventBus delivery after the activity is destroyed, matching the register call in
        // onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * A posted RecordBean means the record list changed; the event's contents are ignored, and a
     * full refresh is asked of the all-posts fragment, which was registered as the source of
     * userInfoCallBack.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateRecordList(RecordBean recordBean){
        if(fragmentAllWeibo!=null){
            fragmentAllWeibo.refeshUserInfo();
        }
    }

    private void initShare() {
        // The list is rebuilt on each opening, so entries depend on the current userInfo and login
        // state.
        if (funDataList.size() > 0)
            funDataList.clear();

        ModelShareFunMore model = new ModelShareFunMore();
        model.setType(COPY_UNAME);
        model.setImageDrawbleId(R.drawable.icon_copy);
        model.setDesc("复制昵称");
        model.setListenerShareButtomFunOnClick(initFunListener());
        funDataList.add(model);

        ModelShareFunMore model1 = new ModelShareFunMore();
        model1.setType(COPY_ID);
        model1.setImageDrawbleId(R.drawable.icon_copy_id);
        model1.setDesc("复制ID");
        model1.setListenerShareButtomFunOnClick(initFunListener());
        funDataList.add(model1);

        // The block entry appears only for a signed-in viewer looking at someone else.
        if(Thinksns.getMy()!=null && (Thinksns.getMy().getUid() != userInfo.getUid()) ) {
            ModelShareFunMore model2 = new ModelShareFunMore();
            model2.setImageDrawbleId(R.drawable.icon_blacklist);
            model2.setType(ADD_TO_BLACK);
            model2.setDesc("拉黑");
            model2.setListenerShareButtomFunOnClick(initFunListener());
            funDataList.add(model2);
        }

        // The "black room" entry needs is_super_admin equal to "1" on the loaded userInfo, plus a
        // signed-in viewer on another profile.
        if("1".equals(userInfo.getIs_super_admin()) && Thinksns.getMy()!=null && (Thinksns.getMy().getUid() != userInfo.getUid()) ) {
            ModelShareFunMore model2 = new ModelShareFunMore();
            model2.setImageDrawbleId(R.drawable.ic_black_home);
            model2.setType(ADD_TO_BLACK_HOME);
            model2.setDesc("小黑屋");
            model2.setListenerShareButtomFunOnClick(initFunListener());
            funDataList.add(model2);
        }

        // The share text, link and image are built from the viewed user's name, uid and middle
        // avatar; userInfo is non-null here because onClick checks it before calling initShare.
        popupWindowMore = new PopupWindowShare(ActivityUserInfo.this, "为兴趣而生，我是" + userInfo.getUname(), "没有志同道合的朋友怎么办？来星河，遇见更好的自己", "http://share.example/index.php?app=wap&mod=User&act=index&uid=" + userInfo.getUid(), userInfo.getAvatar().getAvatar_middle(), funDataList, 0x47);
        // Anchored to the gray more button for either more button, since showBottom places the
        // popup along the bottom edge.
        popupWindowMore.showBottom(ib_more_gray);
    }

    /**
     * Every menu entry gets its own listener instance, but all dispatch the same way, on the entry
     * type.
     */
    private ListenerShareButtomFunOnClick initFunListener() {
        return new ListenerShareButtomFunOnClick() {
            @Override
            public void onClick(View view) {
                TextView tv_fun = (TextView) view.findViewById(R.id.tv_fun);
                // Expects the clicked entry view to carry its ModelShareFunMore as the tag; the
                // type set in initShare selects the action.
                ModelShareFunMore tag = (ModelShareFunMore) view.getTag();
                String type = tag.getType();
                switch (type) {
                    case ADD_TO_BLACK_HOME:
                        if (userInfo != null) {
                            Intent intent = new Intent(ActivityUserInfo.this, ActivityAddYuquanBlackRoom.class);
                            intent.putExtra("uid", userInfo.getUid());
                            startActivity(intent);
                        }
                        break;
                    case ADD_TO_BLACK:
                        // Passes the entry's label view so its text can switch between "拉黑" and
                        // "取消拉黑" after the request.
                        confirmToBlackDialog(tv_fun, true);
                        break;
                    case COPY_ID:
                        if (userInfo != null) {
                            UnitSociax.copy(userInfo.getIdentityID() + "", ActivityUserInfo.this);
                        }
                        break;
                    case COPY_UNAME:
                        if (userInfo != null && userInfo.getUname() != null) {
                            UnitSociax.copy(userInfo.getUname(), ActivityUserInfo.this);
                        }
                        break;
                }

            }
        };
    }

    @Override
    public void onToggleTopBtn(boolean isCanGoTop) {
        // Called by the list fragments to show or hide the back-to-top button as they scroll.
        ib_back_top.setVisibility(isCanGoTop ? View.VISIBLE : View.GONE);
    }

    @Override
    protected int getLayoutId() {
        // Layout resource for this screen, returned to the base activity through getLayoutId.
        return R.layout.activity_user_info;
    }
}
