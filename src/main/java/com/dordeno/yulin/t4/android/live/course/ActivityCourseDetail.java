/*
 * Shows one course: a header that plays a promotional or lesson video, two tabs (synopsis and
 * lesson list), a bottom bar for joining or buying, and a commission banner. The synopsis fragment
 * hands back the course record, which sets the price text, the purchase and charge flags and the
 * banner. The list fragment hands back the lesson list and the tapped index. startVideo then
 * checks login, purchase and per-lesson free flags, posts a classLearn request, and plays the
 * returned video either inline or in a separate player activity. The fields data_list, position,
 * is_buy, is_charge, click_list_video and isListPlay are shared by these paths, and the EventBus
 * registration made in onCreate is removed in onDestroy.
 */
package com.dordeno.yulin.t4.android.live.course;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.jzvd.JZUtils;
import cn.jzvd.Jzvd;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.CourseBean;
import com.dordeno.yulin.model.CourseInfoBean;
import com.dordeno.yulin.model.CourseLearnBean;
import com.dordeno.yulin.model.ModelPayWay;
import com.dordeno.yulin.t4.adapter.AdapterTabsPage;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivityV7;
import com.dordeno.yulin.t4.android.function.FunctionThirdPlatForm;
import com.dordeno.yulin.t4.android.interfaces.NoLoginClickListener;
import com.dordeno.yulin.t4.android.live.TCAuctionLivePlayerActivity;
import com.dordeno.yulin.t4.android.login.ActivityLogin;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.popupwindow.PopupWindowShare;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.weibo.OnVideoAutoCompleteListener;
import com.dordeno.yulin.t4.android.widget.PagerSlidingTabStrip;
import com.dordeno.yulin.t4.android.widget.jzvideo.JzvdCommon;
import com.dordeno.yulin.t4.model.ModelUser;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.gyf.barlibrary.ImmersionBar;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 课程详情
 */
public class ActivityCourseDetail extends ThinksnsAbscractActivityV7 {
    private PagerSlidingTabStrip tabs;
    private ViewPager vp_trades;
    private AdapterTabsPage tabsAdapter;
    private LinearLayout tabsContainer;
    /**
     * Tab 0 of the pager; its HomeDataCallBack is the only place courseBeanHome and the
     * charge/purchase flags get set from server data.
     */
    private FragmentCourseDetailSynopsis fragment1;
    /**
     * Tab 1 of the pager; its PlayCallBack supplies data_list and position, and startVideo reports
     * the playing index back to it.
     */
    private FragmentCourseDetailList fragment2;
    /**
     * Read once from the launching intent. It is passed as text to both fragments and to
     * courseFreeLearn, and parsed to an int only in jumpToBuy.
     */
    private String course_id;
    private RelativeLayout rel_cover;
    private ImageView iv_cover;
    private ImageView iv_cover_start;
    private TextView tv_cover_start;
    private RelativeLayout rl_video_container;
    private RelativeLayout rel_share_make_money;
    private TextView tv_share_make_money;
    /**
     * Set only in onConfigurationChanged from the device orientation. It is read by
     * initJCplayerSize, the title bar back icon and onBackPressed.
     */
    private boolean isFullScreen = false;
    private TextView tv_price;
    private TextView tv_people_num;
    private TextView tv_join;
    private LinearLayout lin_bottom;
    private View v_bottom;
    //进度条
    private ProgressBar pb_loading;
    //课程视频列表播放
    private JzvdCommon player_list_video;
    //分享
    private RelativeLayout rl_share_and_replay;
    //播放按钮
    private RelativeLayout rl_start;
    private ImageView iv_share_weixin;
    private ImageView iv_share_weixin_fav;
    //重播
    private ImageView iv_replay_icon;
    //下一集
    private ImageView iv_next_icon;
    //课程列表数据
    private List<CourseInfoBean> data_list = new ArrayList<>();
    //课程观看当前播放位置
    private int position = 0;
    //是否购买
    private boolean is_buy = false;
    private ImageView iv_all_class;
    /**
     * Stays null until the synopsis fragment reports data, so sharing, the invitation-card screen
     * and the commission banner all check it before use.
     */
    private CourseBean courseBeanHome;
    //是否是付费课程
    private boolean is_charge = false;
    //标识是否点击按钮播放列表视频
    private boolean click_list_video = false;
    //是否从课程列表点击播放，免费订阅成功后自动继续播放
    private boolean isListPlay = false;


    /**
     * The order matters here: course_id must be read before initFragments builds the fragments
     * from it, and the views must be found before initVideoListener attaches handlers to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        vp_trades = (ViewPager) findViewById(R.id.vp_trades);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabs.setTypeface(null, Typeface.NORMAL);
        tabs.setTabBackground(Color.TRANSPARENT);
        // Subscribes loginSuccess and buySuccess; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        initIntent();
        initVIew();
        initVideoListener();
        initFragments();
    }

    private void initIntent() {
        course_id = getIntent().getStringExtra("course_id");
    }


    private void initVIew() {
        rel_cover = (RelativeLayout) findViewById(R.id.rel_cover);
        iv_cover = (ImageView) findViewById(R.id.iv_cover);
        iv_cover_start = (ImageView) findViewById(R.id.iv_cover_start);
        tv_cover_start = (TextView) findViewById(R.id.tv_cover_start);
        rl_video_container = (RelativeLayout) findViewById(R.id.rl_video_container);
        rel_share_make_money = (RelativeLayout) findViewById(R.id.rel_share_make_money);
        tv_share_make_money = (TextView) findViewById(R.id.tv_share_make_money);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_people_num = (TextView) findViewById(R.id.tv_people_num);
        tv_join = (TextView) findViewById(R.id.tv_join);
        lin_bottom = (LinearLayout) findViewById(R.id.lin_bottom);
        v_bottom = findViewById(R.id.v_bottom);
        // Must run after rl_video_container is found on the line above, because it reads that
        // view's layout params.
        initJCplayerSize();
        //进度条
        pb_loading = (ProgressBar) findViewById(R.id.pb_loading);

        //课程视频列表播放
        player_list_video = (JzvdCommon) findViewById(R.id.player_list_video);
        //分享
        rl_share_and_replay = (RelativeLayout) findViewById(R.id.rl_share_and_replay);
        //播放按钮
        rl_start = (RelativeLayout) findViewById(R.id.rl_start);
        iv_share_weixin = (ImageView) findViewById(R.id.iv_share_weixin);
        iv_share_weixin_fav = (ImageView) findViewById(R.id.iv_share_weixin_fav);
        //重播
        iv_replay_icon = (ImageView) findViewById(R.id.iv_replay_icon);
        //下一集
        iv_next_icon = (ImageView) findViewById(R.id.iv_next_icon);
        // Both start hidden; only rl_start's click handler changes rl_start again, and pb_loading
        // is not shown anywhere in this class.
        rl_start.setVisibility(View.GONE);
        pb_loading.setVisibility(View.GONE);
    }


    /**
     * 按视频比例设置
     */
    private void initJCplayerSize() {
        // The cast assumes the container's parent is a LinearLayout; any other parent type would
        // throw ClassCastException here.
        LinearLayout.LayoutParams rl_video_container_params = (LinearLayout.LayoutParams) rl_video_container.getLayoutParams();
        int windowWidth = UnitSociax.getWindowWidth(this);
        rl_video_container_params.width = ViewGroup.LayoutParams.MATCH_PARENT; // 宽度
        if (isFullScreen) {
            rl_video_container_params.height = ViewGroup.LayoutParams.MATCH_PARENT;//全屏高度
        } else {
            // Integer division runs before the multiply. For example, a 1080 px wide window gives
            // 1080 / 16 = 67, then 67 * 9 = 603 px, a little under the exact 16:9 height of 607.5.
            rl_video_container_params.height = windowWidth / 16 * 9; // 高度
        }
        rl_video_container.setLayoutParams(rl_video_container_params);
    }

    private void initVideoListener() {
        // Setting even an empty listener makes the overlay clickable, so taps on it are consumed
        // instead of reaching the player underneath.
        rl_share_and_replay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // After a list lesson has been started, replay goes through startVideo(position), which
        // repeats the access checks and the classLearn request; otherwise the player simply
        // replays whatever it last set up.
        iv_replay_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideReplayAndShare(true);
                if (click_list_video) {
                    startVideo(position);
                } else {
                    player_list_video.replay();
                }
            }
        });
        // Asks for the next index. Past the last lesson, startVideo shows its "last lesson" toast
        // and makes the overlay visible again.
        iv_next_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideReplayAndShare(true);
                startVideo(position + 1);
            }
        });
        rl_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rl_start.setVisibility(View.GONE);
                player_list_video.replay();
            }
        });
        iv_share_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareWeibo(Wechat.NAME);
            }
        });
        iv_share_weixin_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareWeibo(WechatMoments.NAME);
            }
        });

        // When playback finishes, shows the replay, next and share overlay.
        player_list_video.setOnAutoCompleteListener(new OnVideoAutoCompleteListener() {
            @Override
            public void onAutoCompltete() {
                rl_share_and_replay.setVisibility(View.VISIBLE);
            }

            @Override
            public void onClickPause(boolean isClick) {
                // On a user pause the commission banner appears only if the loaded course has a
                // non-empty proportion price other than "0"; any other pause hides it.
                if (isClick) {
                    if (courseBeanHome != null && !NullUtil.isStringEmpty(courseBeanHome.getProportion_price_format())&&!"0".equals(courseBeanHome.getProportion_price_format())) {
                        rel_share_make_money.setVisibility(View.VISIBLE);
                    } else {
                        rel_share_make_money.setVisibility(View.GONE);
                    }

                } else {
                    rel_share_make_money.setVisibility(View.GONE);
                }
            }
        });
        // In full screen, the back icon only requests portrait; isFullScreen itself is cleared in
        // onConfigurationChanged, not here.
        getTitleBar().setLeftIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFullScreen) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    Thinksns.finishActivity(ActivityCourseDetail.this);
                    finish();
                }
            }
        });
        getTitleBar().setRightIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SDKUtil.UMengSingleProperty(ActivityCourseDetail.this, "share_button_x", "课程详情");
                shareClass();
            }
        });
        // Does nothing until courseBeanHome has loaded, because the invitation card is built from
        // that record.
        rel_share_make_money.setOnClickListener(new NoLoginClickListener() {
            @Override
            public void onNoLoginClick(View v) {
                SDKUtil.UMengClick(ActivityCourseDetail.this, "course_commission");
                Intent share = new Intent(ActivityCourseDetail.this, ActivityInvitationCard.class);
                if (courseBeanHome != null) {
                    share.putExtra("courseBeanHome", courseBeanHome);
                    startActivity(share);
                }
            }
        });
        tv_join.setOnClickListener(new NoLoginClickListener() {
            @Override
            public void onNoLoginClick(View v) {
                SDKUtil.UMengSingleProperty(ActivityCourseDetail.this, "course_buy_n","加入学习");
                // Clearing this flag means a free subscription made from this button does not
                // start a lesson afterwards; only the list path sets it true.
                isListPlay = false;
                // Paid courses get a confirmation dialog that leads to the order screen; free
                // courses subscribe straight away through buyFree.
                if (is_charge) {
                    PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(ActivityCourseDetail.this);
                    builder.setMessage("该课程为付费课程，需购买后才\n可观看。", 16);
                    builder.setTitle("温馨提示", 18);
                    builder.setPositiveButton("去购买",
                            new android.content.DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    SDKUtil.UMengSingleProperty(ActivityCourseDetail.this, "course_go_buy_n","付费下单");
                                    jumpToBuy();
                                }
                            });
                    builder.setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create();
                } else {
                    SDKUtil.UMengSingleProperty(ActivityCourseDetail.this, "course_go_buy_n","免费订阅");
                    buyFree();
                }
            }
        });
    }

    /**
     * 购买免费课程
     */
    public void buyFree() {
        // Posts course_id to Course/courseFreeLearn. On success it hides the bottom bar, switches
        // to the lesson-list tab and marks the course as bought.
        Map<String, String> map = new HashMap<String, String>();
        map.put("course_id", course_id);
        OKhttpUtils.getInstance().doPost(ActivityCourseDetail.this, new String[]{"Course", "courseFreeLearn"}, map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                hideBottom();
                // Index 1 is the lesson list because initFragments adds the synopsis tab first.
                vp_trades.setCurrentItem(1);
                is_buy = true;
                // Broadcasts the purchase; this activity's own buySuccess subscriber receives it
                // too, along with any other registered subscribers.
                EventBus.getDefault().post(new ModelPayWay());
                //添加延时
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (isListPlay) {
                            startVideo(position);
                        }
                    }
                }, 500);
            }

            @Override
            public void onFailure(int code, String error_msg) {
                ToastUtils.showToastWithImg(ActivityCourseDetail.this, "网络连接失败", 30);
            }
        });
    }

    /**
     * 播放视频
     */
    private void startPlay(String live_url, String cover) {
        //播放接口,播放视频预览
        startLoadingAnimation();
        // The cover argument is not passed to the player; only the URL is set up here.
        player_list_video.setUp(live_url, "", 0);
        /** 非重力感应旋转 */
        JzvdCommon.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        stopLoadingAnimation();

        // Starts playback 100 ms later by simulating a tap on the player's own start button.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                player_list_video.startButton.performClick();
            }
        }, 100);
    }

    private void shareWeibo(String name) {
        // Only the two WeChat platforms check that the client is installed; they show a toast and
        // stop if it is missing, while any other platform name skips this check.
        if (Wechat.NAME.equals(name) || WechatMoments.NAME.equals(name)) {
            IWXAPI api = WXAPIFactory.createWXAPI(ActivityCourseDetail.this, getString(R.string.wx_app_id), false);
            boolean wxAppInstalled = api.isWXAppInstalled();
            if (!wxAppInstalled) {
                ToastUtils.showToastWithImg(ActivityCourseDetail.this, "您没有安装微信客户端", 30);
                return;
            }
        }
        FunctionThirdPlatForm formPlatForm = new FunctionThirdPlatForm(ActivityCourseDetail.this, ShareSDK.getPlatform(name));
        // Nothing is shared before courseBeanHome is loaded, or when share_url is empty.
        if (courseBeanHome != null && !TextUtils.isEmpty(courseBeanHome.getShare_url())) {
            formPlatForm.doShareWeb(courseBeanHome.getShare_title(), courseBeanHome.getShare_description(), courseBeanHome.getShare_url(), courseBeanHome
                    .getShare_icon());
        }
    }


    private void initFragments() {

        // Tab order fixes the page indices: 0 is the synopsis and 1 is the lesson list, which
        // buyFree relies on.
        tabsAdapter = new AdapterTabsPage(getSupportFragmentManager());
        fragment1 = FragmentCourseDetailSynopsis.newInstance(course_id);
        fragment2 = FragmentCourseDetailList.newInstance(course_id);
        tabsAdapter.addTab("简介", fragment1).addTab("目录", fragment2);
        vp_trades.setAdapter(tabsAdapter);
        // Takes the strip's first child as the container of the tab views; onPageSelected casts
        // every child of it to TextView.
        tabsContainer = (LinearLayout) tabs.getChildAt(0);
        tabs.setViewPager(vp_trades);
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Recolours every tab on each selection, so exactly one tab, the one at the
                // selected index, gets the cursor colour and the rest get grey.
                int number = tabsContainer.getChildCount();
                for (int i = 0; i < number; i++) {
                    final TextView textView = (TextView) tabsContainer.getChildAt(i);
                    if (position == i) {
                        textView.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.color_of_cursor));
                    } else {
                        textView.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_666));
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // Called with the lesson list and the tapped index.
        fragment2.setPlayLisener(new FragmentCourseDetailList.OnCallbackPlayLisener() {
            @Override
            public void PlayCallBack(List<CourseInfoBean> mListData, int mposition) {
                // Marks the request as coming from the list, so a free subscription triggered
                // inside startVideo resumes this lesson after buyFree succeeds.
                isListPlay = true;
                // Clearing and refilling keeps data_list as this activity's own list object rather
                // than a reference to the fragment's list.
                data_list.clear();
                data_list.addAll(mListData);
                position = mposition;
                startVideo(position);
            }
        });
        fragment2.setDataLisener(new FragmentCourseDetailList.OnCallbackDataLisener() {
            @Override
            public void DataCallBack() {

            }
        });
        fragment1.setHomeDataLisener(new FragmentCourseDetailSynopsis.OnCallbackHomeDataLisener() {
            @Override
            public void HomeDataCallBack(CourseBean mcourseBeanHome) {
                // Each call overwrites the earlier record and re-registers the cover listeners
                // below, so a reload after login refreshes the whole header.
                courseBeanHome = mcourseBeanHome;
                if (courseBeanHome != null) {
                    // 0:免费   1:收费
                    if (courseBeanHome.getIs_charge() == 1) {
                        // With is_charge 1 and a price_format of "99.00", the label reads
                        // "¥99.00"; any other is_charge value shows the free label.
                        tv_price.setText("¥" + courseBeanHome.getPrice_format());
                    } else {
                        tv_price.setText("免费");
                    }
                    // 是否已购买 0:未购买 1:已购买
                    if (courseBeanHome.getIs_learn() == 1) {
                        // A learned course hides the purchase bar; otherwise the bar is made
                        // visible again, so a later reload can bring it back.
                        is_buy = true;
                        hideBottom();
                    } else {
                        lin_bottom.setVisibility(View.VISIBLE);
                        is_buy = false;
                    }

                    // 收费类型 0:免费 1:收费
                    if (courseBeanHome.getIs_charge() == 1) {
                        is_charge = true;
                    } else {
                        is_charge = false;
                    }
                    tv_people_num.setText(courseBeanHome.getOrder_num() + "人已加入学习");

                    // The same rule decides the banner in three places (here, onClickPause and
                    // hideReplayAndShare). For example, "5.00" shows "赚 ¥ 5.00", while "0" or an
                    // empty value hides the banner.
                    if (courseBeanHome != null && !NullUtil.isStringEmpty(courseBeanHome.getProportion_price_format())&&!"0".equals(courseBeanHome.getProportion_price_format())) {
                        rel_share_make_money.setVisibility(View.VISIBLE);
                        tv_share_make_money.setText("赚 ¥ " + courseBeanHome.getProportion_price_format());
                    } else {
                        rel_share_make_money.setVisibility(View.GONE);
                    }

                    // Loads the cover image, with the default drawable as the placeholder.
                    GlideUtils.getInstance().glideLoad(ActivityCourseDetail.this, courseBeanHome.getCover_format(), iv_cover, R.drawable.default_yulin);

                    //显示播放按钮
                    if (courseBeanHome != null && !NullUtil.isStringEmpty(courseBeanHome.getVideo_url())) {
                        iv_cover_start.setVisibility(View.VISIBLE);
                        tv_cover_start.setVisibility(View.VISIBLE);
                    } else {
                        iv_cover_start.setVisibility(View.GONE);
                        tv_cover_start.setVisibility(View.GONE);
                    }
                    // Checks the video URL again when tapped. It plays the promotional video
                    // inline and hides the next button, because that video is not part of
                    // data_list. click_list_video is left unchanged here.
                    iv_cover_start.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!NullUtil.isStringEmpty(courseBeanHome.getVideo_url())) {
                                SDKUtil.UMengSingleProperty(ActivityCourseDetail.this, "course_video_play_n","播放课程宣传视频");
                                rel_share_make_money.setVisibility(View.GONE);
                                rel_cover.setVisibility(View.GONE);
                                startPlay(courseBeanHome.getVideo_url(), courseBeanHome.getCover_format());
                                iv_next_icon.setVisibility(View.GONE);

                            }

                        }
                    });
                    rel_cover.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape counts as full screen and hides the status bar, system UI and title bar;
        // portrait restores all three. The video height is then recomputed for the new mode.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isFullScreen = true;
            JZUtils.hideStatusBar(ActivityCourseDetail.this);
            JZUtils.hideSystemUI(ActivityCourseDetail.this);
            getTitleBar().setVisibility(View.GONE);
        } else {
            isFullScreen = false;
            JZUtils.showStatusBar(ActivityCourseDetail.this);
            JZUtils.showSystemUI(ActivityCourseDetail.this);
            getTitleBar().setVisibility(View.VISIBLE);
        }
        initJCplayerSize();
    }

    /**
     * 开始播放
     */
    public void startVideo(int p) {
        // Covers both an empty list and an index past the end, which is how the next button
        // detects the last lesson. In either case the overlay is shown and nothing plays.
        if (NullUtil.isListEmpty(data_list) || p >= data_list.size()) {
            hideReplayAndShare(false);
            ToastUtils.showToastWithImg(ActivityCourseDetail.this, "已经是最后一节课程！", 20);
            return;
        } else {
            // Access rules for a course that is not bought: a lesson whose is_free is 0 first
            // needs a login; then a paid course shows the buy dialog, while a free course
            // subscribes through buyFree. Lessons with any other is_free value play directly.
            if (!is_buy) {
                //未购买
                if (is_charge) {
                    if (data_list.get(p).getIs_free() == 0) {
                        if (!Thinksns.isLogin()) {
                            startActivity(new Intent(ActivityCourseDetail.this, ActivityLogin.class));
                            return;
                        }
                        PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(ActivityCourseDetail.this);
                        builder.setMessage("该课程为付费课程，需购买后才\n可观看。", 16);
                        builder.setTitle("温馨提示", 18);
                        builder.setPositiveButton("去购买",
                                new android.content.DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        jumpToBuy();
                                    }
                                });
                        builder.setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        builder.create();
                        return;
                    }
                } else {
                    if (data_list.get(p).getIs_free() == 0) {
                        if (!Thinksns.isLogin()) {
                            startActivity(new Intent(ActivityCourseDetail.this, ActivityLogin.class));
                            return;
                        } else {
                            buyFree();
                            return;
                        }
                    }
                }
            }
            // position is updated only after the checks pass, so a blocked attempt leaves the
            // current lesson index unchanged.
            this.position = p;
            // For example, with 5 lessons the next button is hidden only when position is 4.
            if (position == data_list.size() - 1) {
                iv_next_icon.setVisibility(View.GONE);
            } else {
                iv_next_icon.setVisibility(View.VISIBLE);
            }
            rel_cover.setVisibility(View.GONE);
            // Tells the list fragment which index is now playing.
            fragment2.changePosposition(position);
            hideReplayAndShare(true);
            Map<String, String> learn_map = new HashMap<String, String>();
            // Both ids come from the lesson entry itself, not from the activity's course_id.
            learn_map.put("class_id", "" + data_list.get(position).getClass_id());
            learn_map.put("course_id", "" + data_list.get(position).getCourse_id());
            OKhttpUtils.getInstance().doPost(ActivityCourseDetail.this, new String[]{"Course", "classLearn"}, learn_map, new JsonResponseHandler() {
                @Override
                public void onSuccess(int code, JSONObject response) {
                    // The HTTP callback alone is not enough: the JSON success flag must also be
                    // set, otherwise a "load failed" toast is shown.
                    if (JsonUtil.getInstance().isSuccess(response)) {
                        CourseLearnBean data_link = JsonUtil.getInstance().getDataObject(response, CourseLearnBean.class).getData();
                        // If the class has no video URL, nothing happens and no message is shown.
                        if (!NullUtil.isStringEmpty(data_link.getClass_info().getVideo_url())) {
                            // A screen_hv of 0 hands the URL to the separate player activity with
                            // play type 6 and is_auction false, and shows the overlay here so it
                            // is visible on return; any other value plays inline in this screen.
                            if (data_link.getClass_info().getScreen_hv() == 0) {
                                hideReplayAndShare(false);
                                click_list_video = true;
                                Intent intent1 = new Intent(ActivityCourseDetail.this, TCAuctionLivePlayerActivity.class);
                                intent1.putExtra("is_auction", false);
                                intent1.putExtra("play_type", 6);
                                intent1.putExtra("play_url", data_link.getClass_info().getVideo_url());
                                startActivity(intent1);
                            } else {
                                click_list_video = true;
                                startPlay(data_link.getClass_info().getVideo_url(), data_link.getClass_info().getCover_format());
                            }

                        }

                    } else {
                        hideReplayAndShare(false);
                        ToastUtils.showToastWithImg(ActivityCourseDetail.this, "加载失败", 30);
                    }
                }

                @Override
                public void onFailure(int code, String error_msg) {
                    hideReplayAndShare(false);
                    ToastUtils.showToastWithImg(ActivityCourseDetail.this, "网络连接失败", 30);
                }
            });
        }
    }

    public void hideReplayAndShare(boolean b) {
        // true hides both the overlay and the banner; false shows the overlay and shows the banner
        // only under the proportion-price rule.
        if (b) {
            rl_share_and_replay.setVisibility(View.GONE);
        } else {
            rl_share_and_replay.setVisibility(View.VISIBLE);
        }
        if (b) {
            rel_share_make_money.setVisibility(View.GONE);
        } else {
            if (courseBeanHome != null && !NullUtil.isStringEmpty(courseBeanHome.getProportion_price_format())&&!"0".equals(courseBeanHome.getProportion_price_format())) {
                rel_share_make_money.setVisibility(View.VISIBLE);
            } else {
                rel_share_make_money.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Hides both the purchase bar and the view paired with it below.
     */
    public void hideBottom() {
        lin_bottom.setVisibility(View.GONE);
        v_bottom.setVisibility(View.GONE);
    }

    /**
     * 跳转到购买
     */
    public void jumpToBuy() {
        Intent intent = new Intent(ActivityCourseDetail.this, ActivityCourseOrderConfirm.class);
        // The order screen receives the course id as an int, parsed from the string extra.
        intent.putExtra("course_id", UnitSociax.stringParseInt(course_id));
        startActivity(intent);
    }

    @Override
    public String getTitleCenter() {
        return "课程详情";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_course_detail;
    }

    @Override
    protected int getTitleRes() {
        return com.dordeno.tschat.R.id.title_bar;
    }

    /**
     * 分享课程
     */
    private void shareClass() {
        // Does nothing until the course record has loaded.
        if (courseBeanHome != null) {
            PopupWindowShare window = new PopupWindowShare(ActivityCourseDetail.this ,
                    courseBeanHome.getShare_title(),
                    courseBeanHome.getShare_description(), courseBeanHome.getShare_url(),
                    courseBeanHome.getShare_icon(), 71);
            window.showBottom(getTitleBar());
        }
    }


    /**
     * 登录成功
     *
     * @param modelUser
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginSuccess(ModelUser modelUser) {
        // After login, both fragments are asked to reload, so purchase state and the lesson list
        // can reflect the signed-in user.
        ToastUtils.showToast("");
        fragment1.initData();
        fragment2.initData();
    }

    /**
     * 购买成功返回刷新数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void buySuccess(ModelPayWay pay) {
        // Runs on the main thread for any ModelPayWay event, including the one buyFree posts, and
        // only updates the flag and the bottom bar.
        is_buy = true;
        hideBottom();
    }


    private void startLoadingAnimation() {

    }

    private void stopLoadingAnimation() {

    }


    @Override
    protected void onPause() {
        super.onPause();
        // Pauses and resumes the video player along with the activity's lifecycle.
        Jzvd.goOnPlayOnPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Jzvd.goOnPlayOnResume();
    }

    @Override
    public void onBackPressed() {
        // In full screen, back returns the player to normal mode and restores NORMAL_ORIENTATION
        // instead of leaving the screen.
        if (isFullScreen) {
            player_list_video.setScreenNormal();
            JZUtils.setRequestedOrientation(ActivityCourseDetail.this, Jzvd.NORMAL_ORIENTATION);
            return;
        }
        // Next the player may consume the back press itself; only if it does not does the activity
        // close.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the players, detaches the completion listener and drops the EventBus
        // registration made in onCreate.
        Jzvd.releaseAllVideos();
        if (player_list_video != null) {
            player_list_video.setOnAutoCompleteListener(null);
        }
        EventBus.getDefault().unregister(this);
    }
}
