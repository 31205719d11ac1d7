/*
 * Shows the detail screen for one topic, named by the "topic_name" intent extra, with a collapsing
 * header over three tabs of posts: newest, hot and choicest. initView wires the views, tabs and
 * listeners, then getTopInfo fetches the topic. Its success callback fills the header, passes
 * topic_id to each tab fragment, stores the topic in a three-entry local history, triggers the
 * first tab load and draws the optional two-sided vote bar. Follow, vote, share and the post-entry
 * buttons all read the topic fields that load sets, and each returns early or does nothing useful
 * until it has arrived. Pull-to-refresh and ModelDraft events rerun the loads.
 */
package com.dordeno.yulin.t4.android.topic;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dordeno.tschat.unit.TDevice;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.model.ModelTopicDetail;
import com.dordeno.yulin.model.ModelTopicTheme;
import com.dordeno.yulin.t4.adapter.AdapterTabsPage;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivityV7;
import com.dordeno.yulin.t4.android.fragment.HeaderViewPagerFragment;
import com.dordeno.yulin.t4.android.interfaces.NoLoginClickListener;
import com.dordeno.yulin.t4.android.interfaces.ToggleTopBtnInterface;
import com.dordeno.yulin.t4.android.popupwindow.PopupWindowShare;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.HeaderViewPager;
import com.dordeno.yulin.t4.model.ModelDraft;
import com.dordeno.yulin.t4.model.ModelTopic;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.ListDataSave;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.LogUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 话题详情
 */
public class ActivityTopic extends ThinksnsAbscractActivityV7 implements View.OnClickListener, ToggleTopBtnInterface, SwipeRefreshLayout.OnRefreshListener {
    private LinearLayout ll_head_container;//头部容器
    private LinearLayout ll_title_bar;//顶部标题栏
    private ImageView iv_topic_bg;//话题详情背景
    private ImageButton ib_back_gray;//返回图标
    private ImageButton ib_share_gray;//分享图标
    private ImageButton ib_back_white;//返回图标
    private ImageButton ib_share_white;//分享图标
    private TextView tv_bar_title;//顶部标题
    private TextView tv_topic_title;//话题标题
    private TextView tv_topic_desc;//话题描述
    private TextView tv_see_all;//查看全部
    private LinearLayout ll_follow;//关注
    private SimpleDraweeView iv_topic_image;//话题图标
    private ImageView iv_follow_status;//关注状态图标
    private TextView tv_follow_status;//关注状态
    private TextView tv_scan_count;//浏览量
    private TextView tv_weibo_count;//微博数
    private TextView tv_follow_count;//关注数
    private ViewPager mViewPager;//内容页
    private TextView tv_choicest;//精选
    private TextView tv_plaza;//广场
    private TextView tv_new;//最新
    private View v_choicest;//精选指示器
    private View v_new;//最新指示器
    private View v_plaza;//广场指示器
    private HeaderViewPager scrollableLayout;//上滑布局
    private AdapterTabsPage tabsAdapter;//tab适配器
    private ImageButton ib_back_top;//返回顶部图标
    private ImageButton ib_new;//发帖入口按钮
    private ImageView iv_create_weibo;//发微博
    private ImageView iv_create_video_weibo;//发视频
    private ImageView iv_create_rich_weibo;//发长贴
    private LinearLayout ll_entrance;//发短贴和长贴的容器
    /**
     * The three tab fragments are built once in initView with topic_name and receive topic_id only
     * after getTopInfo succeeds, so any load they run before that has topic_id 0.
     */
    private FragmentTopicWeibo fragmentHot;//热门
    private FragmentTopicWeibo fragmentNew;//新鲜
    private FragmentTopicWeibo fragmentChoicest;//精选
    /**
     * Holds the same fragments in the same order as the adapter (0 newest, 1 hot, 2 choicest), so
     * a pager position indexes both.
     */
    public List<HeaderViewPagerFragment> fragments;

    private View status_bar_fix;

    private RelativeLayout rl_vs;
    private RelativeLayout rl_pk;
    private TextView tv_positive_title;//正方标题
    private TextView tv_negative_title;//反方标题
    private TextView tv_do_positive;//正方论点
    private TextView tv_do_negative;//反方论点
    private TextView tv_positive_count;//正方人数
    private TextView tv_negative_count;//反方人数
    private ProgressBar pb_vs;//pk进度条
    /**
     * Comes from the theme part of the topic response and is sent with each vote; it stays 0 when
     * the topic has no theme.
     */
    private int topic_theme_id;


    private SwipeRefreshLayout mSwipeRefreshLayout;

    private String topic_name;
    /**
     * Null until getTopInfo succeeds; the follow click and the see-all intent both depend on it.
     */
    private ModelTopic topicInfo;
    private ModelTopicDetail topicDetail;
    private ModelTopicTheme themeInfo;//话题论题

    /**
     * Set from topicInfo on each successful load; follow and vote requests send it, so they must
     * not run before the first load.
     */
    private int topic_id;
    /**
     * Local copy of the follower count, changed by ±1 after each successful follow toggle so the
     * screen can update without a reload.
     */
    private int followCount;
    /**
     * Vote counts seeded from the theme info and then raised locally after each successful vote;
     * setBarProgress draws the bar from them.
     */
    private int positiveCount;
    private int negativeCount;

    private ListDataSave dataSave;
    /**
     * Grows on every call to saveJsonTopicHistory, because stored entries are appended to whatever
     * an earlier call left in it.
     */
    private List<ModelTopic> list_topic_history = new ArrayList<>();
    /**
     * Makes getTopInfo select and refresh the newest tab only on its first successful load; later
     * reloads leave the current tab alone.
     */
    private boolean isFirstView = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Uses the no-title variant of the base setup; getTitleCenter returns null for the same
        // reason.
        super.onCreateNoTitle(savedInstanceState);
        // Paired with the unregister in onDestroy; without it refreshWeibo would never receive
        // ModelDraft events.
        EventBus.getDefault().register(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//透明状态栏
        // Read before initView because the tab fragments are created there with this name, and
        // getTopInfo looks the topic up by it.
        topic_name = getIntent().getStringExtra("topic_name");

        initView();
    }

    @Override
    protected int getLayoutId() {
        return com.dordeno.yulin.android.R.layout.activity_topic;
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // The dialog stays up until getTopInfo reaches either callback; both hide it.
        showDialog(smallDialog);
        ll_head_container = (LinearLayout) findViewById(com.dordeno.yulin.android.R.id.ll_head_container);

        ll_title_bar = (LinearLayout) findViewById(com.dordeno.yulin.android.R.id.ll_title_bar);
        iv_topic_bg = (ImageView) findViewById(com.dordeno.yulin.android.R.id.iv_topic_bg);
        ll_follow = (LinearLayout) findViewById(com.dordeno.yulin.android.R.id.ll_follow);
        iv_topic_image = (SimpleDraweeView) findViewById(com.dordeno.yulin.android.R.id.iv_topic_image);
        iv_follow_status = (ImageView) findViewById(com.dordeno.yulin.android.R.id.iv_follow_status);

        ib_back_gray = (ImageButton) findViewById(com.dordeno.yulin.android.R.id.ib_back_gray);
        ib_back_white = (ImageButton) findViewById(com.dordeno.yulin.android.R.id.ib_back_white);
        // The status bar is translucent, so the layout runs beneath it; pushing the white back and
        // share buttons down by its height keeps them below it.
        RelativeLayout.LayoutParams left = new RelativeLayout.LayoutParams(UnitSociax.dip2px(this, 50), UnitSociax.dip2px(this, 46));
        left.setMargins(0, TDevice.getStatuBarHeight(this), 0, 0);
        ib_back_white.setLayoutParams(left);

        ib_share_gray = (ImageButton) findViewById(com.dordeno.yulin.android.R.id.ib_share_gray);
        ib_share_white = (ImageButton) findViewById(com.dordeno.yulin.android.R.id.ib_share_white);
        RelativeLayout.LayoutParams right = new RelativeLayout.LayoutParams(UnitSociax.dip2px(this, 50), UnitSociax.dip2px(this, 46));
        right.setMargins(0, TDevice.getStatuBarHeight(this), 0, 0);
        right.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ib_share_white.setLayoutParams(right);

        tv_follow_status = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_follow_status);
        tv_topic_title = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_topic_title);
        tv_topic_desc = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_topic_desc);
        tv_see_all = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_see_all);
        tv_bar_title = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_bar_title);
        tv_choicest = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_choicest);
        tv_plaza = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_plaza);
        tv_new = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_new);
        tv_scan_count = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_scan_count);
        tv_weibo_count = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_weibo_count);
        tv_follow_count = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_follow_count);
        rl_vs = (RelativeLayout) findViewById(com.dordeno.yulin.android.R.id.rl_vs);
        rl_pk = (RelativeLayout) findViewById(com.dordeno.yulin.android.R.id.rl_pk);
        tv_positive_title = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_positive_title);
        tv_negative_title = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_negative_title);
        tv_positive_count = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_positive_count);
        tv_negative_count = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_negative_count);

        mViewPager = (ViewPager) findViewById(com.dordeno.yulin.android.R.id.vp_topic);
        scrollableLayout = (HeaderViewPager) findViewById(com.dordeno.yulin.android.R.id.scrollableLayout);
        v_plaza = findViewById(com.dordeno.yulin.android.R.id.v_plaza);
        v_new = findViewById(com.dordeno.yulin.android.R.id.v_new);
        v_choicest = findViewById(com.dordeno.yulin.android.R.id.v_choicest);
        status_bar_fix = findViewById(com.dordeno.yulin.android.R.id.status_bar_fix);
        // This spacer in the title bar is sized to the status bar height so the bar text sits
        // below the translucent status bar once the bar fades in.
        status_bar_fix.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, TDevice.getStatuBarHeight(this)));

        ib_new = (ImageButton) findViewById(com.dordeno.yulin.android.R.id.ib_new);
        ib_back_top = (ImageButton) findViewById(com.dordeno.yulin.android.R.id.ib_back_top);

        tv_do_positive = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_do_positive);
        tv_do_negative = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_do_negative);
        pb_vs = (ProgressBar) findViewById(com.dordeno.yulin.android.R.id.pb_vs);

        ll_entrance = (LinearLayout) findViewById(com.dordeno.yulin.android.R.id.ll_entrance);
        iv_create_weibo = (ImageView) findViewById(com.dordeno.yulin.android.R.id.iv_create_weibo);
        iv_create_video_weibo = (ImageView) findViewById(com.dordeno.yulin.android.R.id.iv_create_video_weibo);
        iv_create_rich_weibo = (ImageView) findViewById(com.dordeno.yulin.android.R.id.iv_create_rich_weibo);

        mSwipeRefreshLayout = (SwipeRefreshLayout) this.findViewById(com.dordeno.yulin.android.R.id.swipe_layout);
        // Passing true for scale with a start of -40 and an end of 60 makes the spinner grow in
        // from above and rest 60 pixels down.
        mSwipeRefreshLayout.setProgressViewOffset(true, -40, 60);//显示在一个偏移量的位置触发刷新器出现或下拉开始时的动画。
        mSwipeRefreshLayout.setColorSchemeResources(com.dordeno.yulin.android.R.color.swiperefresh_color1, com.dordeno.yulin.android.R.color.swiperefresh_color2, com.dordeno.yulin.android.R.color.swiperefresh_color3, com.dordeno.yulin.android.R.color.swiperefresh_color4);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        tabsAdapter = new AdapterTabsPage(getSupportFragmentManager());

        // Each fragment gets its tab type and the topic name; topic_id follows later from
        // getTopInfo.
        fragmentHot = FragmentTopicWeibo.newInstance(FragmentTopicWeibo.TOPIC_HOT, topic_name);
        fragmentNew = FragmentTopicWeibo.newInstance(FragmentTopicWeibo.TOPIC_NEWEST, topic_name);
        fragmentChoicest = FragmentTopicWeibo.newInstance(FragmentTopicWeibo.TOPIC_CHOICEST, topic_name);

        fragments = new ArrayList<>();
        fragments.add(fragmentNew);
        fragments.add(fragmentHot);
        fragments.add(fragmentChoicest);

        // Tab titles are empty because the custom TextViews tv_new, tv_plaza and tv_choicest act
        // as tab labels; the order here must match the fragments list and the indices in
        // setTabColor and onClick.
        tabsAdapter
                .addTab("", fragmentNew)
                .addTab("", fragmentHot)
                .addTab("", fragmentChoicest);

        mViewPager.setAdapter(tabsAdapter);
        // The header layout needs the visible fragment as its scrollable child so it can tell when
        // the list is at its top; this sets it for the first tab and the listener below switches
        // it on each page change.
        scrollableLayout.setCurrentScrollableContainer(fragments.get(0));
        // This listener is added, while the one set further down is stored separately; the
        // ViewPager calls both on a page change, so the scroll container swap and the tab
        // recolouring both happen.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                scrollableLayout.setCurrentScrollableContainer(fragments.get(position));
                if (tabsAdapter.getFragmentAtPosition(mViewPager.getCurrentItem()) instanceof FragmentTopicWeibo) {
                    ((FragmentTopicWeibo) tabsAdapter.getFragmentAtPosition(mViewPager.getCurrentItem())).refreshTopicWeibo();
                }
            }
        });
        //滚动监听
        scrollableLayout.setOnScrollListener(new HeaderViewPager.OnScrollListener() {
            @Override
            public void onScroll(int scrollY, int maxY) {
                // Moving the header by half the scroll gives a parallax effect, using integer
                // division: scrollY 151 shifts it by 75.
                ll_head_container.setTranslationY(scrollY / 2);
                // Alpha is the share of the collapsible distance scrolled: scrollY 150 of maxY 300
                // gives 0.5, so the title bar and spacer are half shown and the white buttons half
                // faded. At full collapse the gray buttons in the title bar replace the white
                // ones.
                float alpha = scrollY * 1.0f / maxY;
                ll_title_bar.setAlpha(alpha);//标题渐显
                status_bar_fix.setAlpha(alpha);
                ib_back_white.setAlpha(1 - alpha);//白色返回按钮渐隐
                ib_share_white.setAlpha(1 - alpha);//白色分享按钮渐隐
                ((FragmentTopicWeibo) tabsAdapter.getFragmentAtPosition(mViewPager.getCurrentItem())).getRecyclerView().scrollToPosition(0);
            }
        });
        // Fetch starts before the click listeners below are set.
        getTopInfo();
        ib_back_white.setOnClickListener(this);
        ib_back_gray.setOnClickListener(this);
        ib_share_gray.setOnClickListener(this);
        ib_share_white.setOnClickListener(this);
        tv_plaza.setOnClickListener(this);
        tv_new.setOnClickListener(this);
        tv_choicest.setOnClickListener(this);
        tv_see_all.setOnClickListener(this);
        ib_back_top.setOnClickListener(this);
        ib_new.setOnClickListener(this);
        // These actions go through NoLoginClickListener, unlike the buttons above, which use this
        // activity's onClick.
        iv_create_weibo.setOnClickListener(noLoginClickListener);
        iv_create_video_weibo.setOnClickListener(noLoginClickListener);
        iv_create_rich_weibo.setOnClickListener(noLoginClickListener);
        ll_follow.setOnClickListener(noLoginClickListener);
        tv_do_positive.setOnClickListener(noLoginClickListener);
        tv_do_negative.setOnClickListener(noLoginClickListener);

        // Keeps the text labels and indicators in step with swipes; the clicks in onClick also
        // call setTabColor directly.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setTabColor(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Whichever fragment finishes a load stops the pull-to-refresh spinner that onRefresh
        // started; the passed detail is not used.
        fragmentHot.setTopicDataCallBackListener(new FragmentTopicWeibo.TopicDataCallBackListener() {
            @Override
            public void onTopicCallBack(ModelTopicDetail topicDetail) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
        fragmentNew.setTopicDataCallBackListener(new FragmentTopicWeibo.TopicDataCallBackListener() {
            @Override
            public void onTopicCallBack(ModelTopicDetail topicDetail) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
        fragmentChoicest.setTopicDataCallBackListener(new FragmentTopicWeibo.TopicDataCallBackListener() {
            @Override
            public void onTopicCallBack(ModelTopicDetail topicDetail) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * 设置进度条
     */
    private void setBarProgress() {
        // is_express 1 means this user chose the positive side and 2 the negative; the chosen
        // side's button is grayed.
        if (themeInfo.getIs_express() == 1) {
            tv_do_positive.setBackgroundResource(R.drawable.shape_round_gray_ddd);
        } else if (themeInfo.getIs_express() == 2) {
            tv_do_negative.setBackgroundResource(R.drawable.shape_round_gray_ddd);
        }
        // A count of zero leaves the label's existing text unchanged.
        if (positiveCount > 0) {
            tv_positive_count.setText(positiveCount + "人");
        }
        if (negativeCount > 0) {
            tv_negative_count.setText(negativeCount + "人");
        }
        // The zero-total check keeps the ratio below from dividing by zero and shows an empty gray
        // bar instead.
        if (positiveCount + negativeCount > 0) {
            rl_pk.setBackgroundResource(R.drawable.bar_gradient_round_blue);
            // Progress is the positive share in percent, truncated: 3 positive and 1 negative give
            // 0.75 and 75; 1 and 2 give 33.33 and 33.
            pb_vs.setProgress((int) (((double) positiveCount / (positiveCount + negativeCount)) * 100));
            rl_pk.setBackgroundResource(R.drawable.bar_gradient_round_blue);
            pb_vs.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_pk));
        } else {
            pb_vs.setProgressDrawable(getResources().getDrawable(R.drawable.transparent));
            rl_pk.setBackgroundResource(R.drawable.shape_round_gray_line);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The title bar height is only measured after layout; using it as the top offset makes the
        // header stop collapsing just under the title bar.
        scrollableLayout.setTopOffset(ll_title_bar.getHeight());
    }

    /**
     * 设置关注状态
     */
    public void setFollowStatus() {
        // getWanString formats the follower count, which is kept locally so a follow toggle can
        // update it without a reload.
        tv_follow_count.setText(UnitSociax.getWanString(followCount));
        // follow == 1 means the user already follows: gray background, plus icon hidden and the
        // followed text; any other value shows the blue follow state.
        ll_follow.setBackgroundResource(topicInfo.getFollow() == 1 ? R.drawable.shape_round_gray_ddd : R.drawable.shape_round_blue);
        iv_follow_status.setVisibility(topicInfo.getFollow() == 1 ? View.GONE : View.VISIBLE);
        tv_follow_status.setText(topicInfo.getFollow() == 1 ? "已关注" : "关注");
    }

    private NoLoginClickListener noLoginClickListener = new NoLoginClickListener() {
        @Override
        public void onNoLoginClick(View v) {
            // Each post action first collapses the entry panel with resetBtn, logs the post type
            // and source, then opens the matching editor with the topic name wrapped in # marks.
            switch (v.getId()) {
                case com.dordeno.yulin.android.R.id.iv_create_rich_weibo:
                    resetBtn();
                    SDKUtil.UMengSingleProperty(ActivityTopic.this, "post_type_n", "长帖");
                    SDKUtil.UMengSingleProperty(ActivityTopic.this, "post_article_x", "话题");
                    String text = "#" + topic_name + "#";
                    UnitSociax.jumpToReleaseWeibo(ActivityTopic.this, null, 58, 0, "", text);
                    break;
                case com.dordeno.yulin.android.R.id.iv_create_video_weibo:
                    resetBtn();
                    SDKUtil.UMengSingleProperty(ActivityTopic.this, "post_type_n", "视频");
                    SDKUtil.UMengSingleProperty(ActivityTopic.this, "post_video_x", "话题");
                    UnitSociax.jumpRecordVideo(ActivityTopic.this, false);
                    break;
                case com.dordeno.yulin.android.R.id.iv_create_weibo:
                    resetBtn();
                    SDKUtil.UMengSingleProperty(ActivityTopic.this, "post_type_n", "图文");
                    SDKUtil.UMengSingleProperty(ActivityTopic.this, "post_picture_x", "话题");
                    // The last argument, 156, is the request code that onActivityResult matches to
                    // forward the chosen images to the editor.
                    UnitSociax.selectMulPic(ActivityTopic.this, 9, null, false, 156);
                    break;
                case com.dordeno.yulin.android.R.id.ll_follow:
                    // Clicks before the topic has loaded do nothing.
                    if (topicInfo == null) {
                        return;
                    }
                    // The current follow value is sent, so the same call follows or unfollows
                    // depending on state.
                    new Api.TopicApi().doFollowTopic(topicInfo.getFollow(), topic_id, new MyJsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(responseString);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Only a successful response flips the local flag and changes
                            // followCount by one; a failed one leaves both as they were.
                            if (JsonUtil.getInstance().isSuccess(jsonObject)) {
                                if (topicInfo.getFollow() == 1) {
                                    topicInfo.setFollow(0);
                                    followCount--;
                                } else {
                                    topicInfo.setFollow(1);
                                    followCount++;
                                }
                                setFollowStatus();
                            }
                            // The toast shows the server message, or "关注失败" when none is found,
                            // with a different image code for success and failure.
                            ToastUtils.showToastWithImg(ActivityTopic.this, JsonUtil.getInstance().getMsgFromResponse(jsonObject, "关注失败"), JsonUtil.getInstance().isSuccess(jsonObject) ? 10 : 30);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            ToastUtils.showToastWithImg(ActivityTopic.this, "关注失败", 30);
                        }
                    });
                    break;
                case com.dordeno.yulin.android.R.id.tv_do_positive:
                    // Voting needs the theme from getTopInfo; without it the click does nothing.
                    if (themeInfo == null) {
                        return;
                    }
                    // The chosen side is stored on themeInfo before the request, because
                    // doViewPoint reads it from there rather than taking a parameter.
                    themeInfo.setIs_express(1);
                    doViewPoint();
                    break;
                case com.dordeno.yulin.android.R.id.tv_do_negative:
                    if (themeInfo == null) {
                        return;
                    }
                    themeInfo.setIs_express(2);
                    doViewPoint();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.dordeno.yulin.android.R.id.ib_back_white:
            case com.dordeno.yulin.android.R.id.ib_back_gray:
                Thinksns.finishActivity(this);
                break;
            case com.dordeno.yulin.android.R.id.ib_share_gray:
            case com.dordeno.yulin.android.R.id.ib_share_white:
                SDKUtil.UMengSingleProperty(ActivityTopic.this, "share_button_x", "话题主页");
                shareTopic();
                break;
            // Tab indices are 0 newest, 1 hot (the plaza label), 2 choicest, matching the order
            // used in the adapter.
            case com.dordeno.yulin.android.R.id.tv_plaza:
                //广场
                mViewPager.setCurrentItem(1);
                setTabColor(1);
                break;
            case com.dordeno.yulin.android.R.id.tv_new:
                //最新
                mViewPager.setCurrentItem(0);
                setTabColor(0);
                break;
            case com.dordeno.yulin.android.R.id.tv_choicest:
                //精选
                mViewPager.setCurrentItem(2);
                setTabColor(2);
                break;
            case com.dordeno.yulin.android.R.id.tv_see_all:
                Intent intent = new Intent(this, ActivityTopicDesc.class);
                // topicInfo is null before getTopInfo succeeds, so the detail screen can open with
                // no topic.
                intent.putExtra("topicInfo", topicInfo);
                startActivity(intent);
                break;
            // Scrolls the header back to its top and zeroes the current fragment's scroll counter
            // so its own position tracking restarts at the top.
            case com.dordeno.yulin.android.R.id.ib_back_top:
                //返回顶部
                scrollableLayout.scrollTo(0, 0);
                ((FragmentTopicWeibo) tabsAdapter.getFragmentAtPosition(mViewPager.getCurrentItem())).setTotalDy(0);
                break;
            case com.dordeno.yulin.android.R.id.ib_new:
                SDKUtil.UMengSingleProperty(ActivityTopic.this, "post_x", "话题主页");
                // Each tap toggles the post panel, and the icon follows the new visibility: close
                // while open, release while closed.
                ll_entrance.setVisibility(ll_entrance.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                ib_new.setBackgroundResource(ll_entrance.getVisibility() == View.VISIBLE ? R.drawable.icon_float_close : R.drawable.icon_float_release);//设置按钮打开或关闭时的背景图
                break;
            default:
                break;
        }
    }

    /**
     * 分享话题
     */
    private void shareTopic() {
        // Share data only exists after getTopInfo succeeds; before that the share buttons do
        // nothing.
        if (topicDetail == null) {
            return;
        }
        // The popup is anchored to the white share button whichever share button was tapped.
        PopupWindowShare windowShare = new PopupWindowShare(this, topicDetail.getSharetitle(), topicDetail.getSharedescription(), topicDetail.getShareurl(), topicDetail.getShareimg(), 71);
        windowShare.showBottom(ib_share_white);
    }

    /**
     * 参与pk
     */
    private void doViewPoint() {
        // Reads the side set just before by the positive or negative click.
        int isExpress = themeInfo.getIs_express();
        new Api.TopicApi().viewpointExpress(topic_id, topic_theme_id, isExpress, new MyJsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(responseString);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // On success only the chosen side's local count goes up by one before the bar is
                // redrawn; the server counts are not reloaded.
                if (JsonUtil.getInstance().isSuccess(jsonObject)) {
                    if (themeInfo.getIs_express() == 1) {
                        positiveCount++;
                    } else if (themeInfo.getIs_express() == 2) {
                        negativeCount++;
                    }
                    setBarProgress();
                } else {
                    ToastUtils.showToastWithImg(ActivityTopic.this, JsonUtil.getInstance().getMsgFromResponse(jsonObject, "投票失败"), 20);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ToastUtils.showToastWithImg(ActivityTopic.this, "投票失败", 30);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored; both handled codes open the release editor with the
        // returned data and the topic tag.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Converts 308 results to the editor with type 25.
                case 308:
                    String text = "#" + topic_name + "#";
                    UnitSociax.jumpToReleaseWeibo(ActivityTopic.this, data, 25, 0, "", text);
                    break;
                // 156 is the request code given to selectMulPic by the image-post click.
                case 156:
                    //多图选择返回
                    UnitSociax.jumpToReleaseWeibo(ActivityTopic.this, data, 26, 0, "", "#" + topic_name + "#");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 根据tab色标设置tab颜色
     *
     * @param position
     */
    private void setTabColor(int position) {
        // The selected tab gets the blue text and visible indicator, the other two get gray text
        // and invisible indicators; any other position changes nothing.
        if (position == 1) {
            //广场
            tv_plaza.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.bg_text_blue));
            tv_choicest.setTextColor(getResources().getColor(R.color.color_stroke_gray));
            tv_new.setTextColor(getResources().getColor(R.color.color_stroke_gray));

            v_plaza.setVisibility(View.VISIBLE);
            v_new.setVisibility(View.INVISIBLE);
            v_choicest.setVisibility(View.INVISIBLE);
        } else if (position == 0) {
            //最新
            tv_new.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.bg_text_blue));
            tv_plaza.setTextColor(getResources().getColor(R.color.color_stroke_gray));
            tv_choicest.setTextColor(getResources().getColor(R.color.color_stroke_gray));

            v_new.setVisibility(View.VISIBLE);
            v_plaza.setVisibility(View.INVISIBLE);
            v_choicest.setVisibility(View.INVISIBLE);
        } else if (position == 2) {
            //精选
            tv_choicest.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.bg_text_blue));
            tv_plaza.setTextColor(getResources().getColor(R.color.color_stroke_gray));
            tv_new.setTextColor(getResources().getColor(R.color.color_stroke_gray));

            v_choicest.setVisibility(View.VISIBLE);
            v_new.setVisibility(View.INVISIBLE);
            v_plaza.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 收起发帖入口
     */
    private void resetBtn() {
        // Puts the post panel and its toggle icon back to the closed state, matching what the
        // ib_new toggle shows when the panel is gone.
        ll_entrance.setVisibility(View.GONE);
        ib_new.setBackgroundResource(R.drawable.icon_float_release);
    }

    /**
     * 保存话题历史记录
     *
     * @param topicName 话题名
     * @param picUrl    图片地址
     */
    private void saveJsonTopicHistory(String topicName, String picUrl) {
        // Reads the stored list as a JSON array; each item keeps only pic_120 and topic_name when
        // those keys exist.
        dataSave = new ListDataSave(this, "json_topic_history ");
        String jsonList = dataSave.getDataJson("json_topic_history");
        JSONArray jsonArray;
        // An empty or missing store skips parsing, so the list holds just whatever is already in
        // the field.
        if (!NullUtil.isStringEmpty(jsonList)) {
            try {
                jsonArray = new JSONArray(jsonList);
                for (int i = 0; i < jsonArray.length(); i++) {
                    ModelTopic topic = new ModelTopic();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    if (jsonObject.has("pic_120")) {
                        topic.setPic_120(jsonObject.optString("pic_120"));
                    }
                    if (jsonObject.has("topic_name")) {
                        topic.setTopic_name(jsonObject.optString("topic_name"));
                    }
                    list_topic_history.add(topic);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // A name already in the list ends the method without saving, so revisiting a topic neither
        // moves it forward nor writes the store.
        ModelTopic topic = new ModelTopic();
        for (int i = 0; i < list_topic_history.size(); i++) {
            if (list_topic_history.get(i).getTopic_name().equals(topicName)) {
                return;
            }
        }
        topic.setTopic_name(topicName);
        topic.setPic_120(picUrl);
        // New topics go first, so the list is newest first; above three entries it is cut to the
        // first three. Stored A, B, C plus new D gives D, A, B.
        list_topic_history.add(0, topic);
        if (list_topic_history.size() > 3) {
            list_topic_history = list_topic_history.subList(0, 3);
        }
        dataSave.setDataList("json_topic_history", list_topic_history);
    }

    /**
     * Any ModelDraft posted on the bus refreshes the fragment at position 0, the newest tab,
     * whichever tab is visible; the event's contents are not used.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshWeibo(ModelDraft modelDraft) {
        ((FragmentTopicWeibo) tabsAdapter.getFragmentAtPosition(0)).refreshTopicWeibo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register in onCreate so the bus stops delivering to this activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String getTitleCenter() {
        return null;
    }

    @Override
    public void onToggleTopBtn(boolean isShow) {
        // Called back through ToggleTopBtnInterface to show or hide the back-to-top button.
        ib_back_top.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /*下拉刷新*/
    @Override
    public void onRefresh() {
        // Does nothing until the adapter has a fragment at the current position.
        if (tabsAdapter != null && tabsAdapter.getFragmentAtPosition(mViewPager.getCurrentItem()) != null) {
            if (scrollableLayout != null) {
                scrollableLayout.scrollTo(0, 0);
            }
            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setRefreshing(true);
            }
            // Reloads the header data and the visible tab together; the spinner stops when the tab
            // fragment's callback fires.
            getTopInfo();
            if (tabsAdapter.getFragmentAtPosition(mViewPager.getCurrentItem()) instanceof FragmentTopicWeibo) {
                ((FragmentTopicWeibo) tabsAdapter.getFragmentAtPosition(mViewPager.getCurrentItem())).refreshTopicWeibo();
            }
        }
    }

    /*获取话题信息*/
    public void getTopInfo() {
        // Looks the topic up by name, not by id, so this also works on the first call before
        // topic_id is known.
        new Api.TopicApi().getTopicInfo(topic_name, new MyJsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // The detail is parsed first and the dialog hidden for every response; a null
                // detail leaves the screen hidden as it was.
                ModelTopicDetail topicDetail = JsonUtil.getInstance().getDataObject(responseString, ModelTopicDetail.class).getData();
                hideDialog(smallDialog);
                if (topicDetail != null) {
                    ActivityTopic.this.topicDetail = topicDetail;//保存一份数据，分享时用
                    scrollableLayout.setVisibility(View.VISIBLE);
                    ib_back_top.setVisibility(View.VISIBLE);
                    ib_new.setVisibility(View.VISIBLE);

                    if (topicDetail.getTopic_info() != null) {
                        // topicInfo and topic_id are replaced on each successful load, and the
                        // fragments get the new id before any refresh below runs.
                        topicInfo = topicDetail.getTopic_info();
                        topic_id = topicInfo.getTopic_id();
                        LogUtil.print("话题id=" + topic_id);
                        fragmentHot.setTopic_id(topic_id);
                        fragmentNew.setTopic_id(topic_id);
                        fragmentChoicest.setTopic_id(topic_id);

                        tv_bar_title.setText(topicInfo.getTopic_name());
                        tv_topic_title.setText(topicInfo.getTopic_name());
                        followCount = topicInfo.getUser_count();
                        setFollowStatus();
                        saveJsonTopicHistory(topicInfo.getTopic_name(), topicInfo.getPic_120());//保存topic记录
                        FrescoUtils.getInstance().setImageUri(iv_topic_image, topicInfo.getPic_120(), R.drawable.default_topic);
                        tv_topic_desc.setText(topicInfo.getDes());
                        // The "see all" link shows only when the description takes two or more
                        // lines, judged by the line count right after setting the text.
                        tv_see_all.setVisibility(tv_topic_desc.getLineCount() < 2 ? View.GONE : View.VISIBLE);

                        tv_scan_count.setText(UnitSociax.getWanString(topicInfo.getView_count()));
                        tv_weibo_count.setText(UnitSociax.getWanString(topicInfo.getCount()));
                        //初始默认最新
                        if (isFirstView) {
                            // Only on the first load the newest tab is selected and refreshed,
                            // since it could not load before topic_id was known; isFirstView then
                            // blocks this on reloads.
                            mViewPager.setCurrentItem(0);
                            if (tabsAdapter.getFragmentAtPosition(mViewPager.getCurrentItem()) instanceof FragmentTopicWeibo) {
                                ((FragmentTopicWeibo) tabsAdapter.getFragmentAtPosition(mViewPager.getCurrentItem())).refreshTopicWeibo();
                            }
                            isFirstView = false;
                        }

                        // With no theme in the response the vote area is hidden and themeInfo
                        // keeps its previous value.
                        if (topicDetail.getTopic_theme_info() != null) {
                            rl_vs.setVisibility(View.VISIBLE);
                            themeInfo = topicDetail.getTopic_theme_info();
                            topic_theme_id = themeInfo.getTopic_theme_id();
                            tv_positive_title.setText(themeInfo.getPositive_describe());
                            tv_negative_title.setText(themeInfo.getNegative_describe());

                            // Server counts replace the local ones on every load, undoing any
                            // local increments from votes.
                            positiveCount = themeInfo.getPositive_count();
                            negativeCount = themeInfo.getNegative_count();
                            setBarProgress();
                        } else {
                            rl_vs.setVisibility(View.GONE);
                        }

                        // The blurred image is loaded as a bitmap through the application context,
                        // passed to zoomBitmap with 375 and 140, and set as the header background
                        // only if both steps return non-null.
                        Glide.with(ActivityTopic.this.getApplicationContext())
                                .asBitmap()
                                .load(topicInfo.getPic_375_blur())
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap bmp, Transition<? super Bitmap> transition) {
                                        if (bmp != null) {
                                            Bitmap mbt_bgbmp = UnitSociax.zoomBitmap(bmp, 375, 140);
                                            if (mbt_bgbmp != null) {
                                                iv_topic_bg.setImageBitmap(mbt_bgbmp);
                                            }
                                        }
                                    }
                                });
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A network failure shows the shared failure text and hides the dialog; the hidden
                // screen stays hidden.
                ToastUtils.showToastWithImg(ActivityTopic.this, getResources().getString(com.dordeno.yulin.android.R.string.net_fail), 30);
                hideDialog(smallDialog);
            }
        });
    }
}
