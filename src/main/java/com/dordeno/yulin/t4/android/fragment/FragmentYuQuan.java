package com.dordeno.yulin.t4.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.dordeno.tschat.unit.TDevice;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.ApiFunnelChart;
import com.dordeno.yulin.model.EventBean;
import com.dordeno.yulin.model.EventFollow;
import com.dordeno.yulin.model.EventQuan;
import com.dordeno.yulin.model.FunnelChartModel;
import com.dordeno.yulin.model.RefreshBean;
import com.dordeno.yulin.t4.adapter.AdapterTabsPage;
import com.dordeno.yulin.t4.adapter.AdapterYuQuanTab;
import com.dordeno.yulin.t4.android.ActivityHome;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.interfaces.NoLoginClickListener;
import com.dordeno.yulin.t4.android.interfaces.OnHomeGuideListener;
import com.dordeno.yulin.t4.android.search.ActivitySearch;
import com.dordeno.yulin.t4.android.tencentchatim.main.MessageIMActivity;
import com.dordeno.yulin.t4.android.tikTok.FragmentTikTokHomeList;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.android.weibo.FragmentWeiBoFaxian;
import com.dordeno.yulin.t4.android.widget.HeaderScrollHelper;
import com.dordeno.yulin.t4.android.widget.HeaderViewPager;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.android.yuquan.ActivitySettingQuanList;
import com.dordeno.yulin.t4.model.ModelUser;
import com.dordeno.yulin.t4.model.ModelWeiba;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.network.ApiHttpClient;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.LogUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.tencent.imsdk.TIMManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class FragmentYuQuan extends FragmentSociax implements HeaderScrollHelper.ScrollableContainer {

    private RelativeLayout rl_message; //未读消息气泡
    private TextView tv_unread_message; //未读消息气泡数字
    private TextView tv_home_search;    //搜索
    private ImageView iv_add_yuquan;
    private View view_home_bar; //挤开toolbar

    private RefreshLoadMoreRecyclerView rv_first_tab;
    private ViewPager mViewPager;
    private AdapterTabsPage pagerAdapter;
    private EmptyLayout empty_layout;
    private SmartRefreshLayout smartRefreshLayout;
    private HeaderViewPager ll_scroll;
    private AdapterYuQuanTab adapterYuQuanTab;

    private OnHomeScrollDYListener onHomeScrollDYListener;

    public void setOnScrollDYListener(OnHomeScrollDYListener onScrollDYListener) {
        this.onHomeScrollDYListener = onScrollDYListener;
    }

    public interface OnHomeScrollDYListener {
        public void onScrollDY(int dy);
        public void onChooseTabName(String name);

    }

    private List<ModelWeiba> TabList;

    private int unReadMsg = 0;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_yuquan;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void initView() {
        empty_layout = (EmptyLayout) findViewById(R.id.empty_layout);
        empty_layout.setErrorType(EmptyLayout.NETWORK_LOADING);

        ll_scroll = (HeaderViewPager) findViewById(R.id.ll_scroll);
        ll_scroll.setCurrentScrollableContainer(this);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadMore(false);
        mViewPager = (ViewPager) findViewById(R.id.vp_yuquan_fragment);
        rv_first_tab = (RefreshLoadMoreRecyclerView) findViewById(R.id.rv_first_tab);
        pagerAdapter = new AdapterTabsPage(getChildFragmentManager());

        tv_home_search = (TextView) findViewById(R.id.tv_home_search);

        tv_unread_message = (TextView) findViewById(R.id.tv_unread_message);
        iv_add_yuquan = (ImageView) findViewById(R.id.iv_add_yuquan);
        rl_message = (RelativeLayout) findViewById(R.id.rl_message);

        view_home_bar = findViewById(R.id.view_home_bar);
        view_home_bar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, TDevice.getStatuBarHeight(mActivity)));

        rl_message.setOnClickListener(new NoLoginClickListener() {
            @Override
            public void onNoLoginClick(View v) {
                if(TextUtils.isEmpty(TIMManager.getInstance().getLoginUser())){
                    ((ActivityHome)getActivity()).getStartInfo();
                }
                Intent intent = new Intent(getActivity(), MessageIMActivity.class);
                getActivity().startActivityForResult(intent, 199);
                SDKUtil.UMengSingleProperty(mActivity, "inform_system_x", "主页");//消息标签
            }
        });

        tv_home_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SDKUtil.UMengClick(mActivity, "home_search");//搜索
                Thinksns.idType = 300;
                new ApiFunnelChart(getActivity()).save(new FunnelChartModel(Thinksns.idType + 8, Thinksns.getMy() != null ? Thinksns.getMy().getUid() : 0, System.currentTimeMillis() / 1000));
                startActivity(new Intent(mActivity, ActivitySearch.class));
            }
        });
        iv_add_yuquan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SDKUtil.UMengClick(mActivity, "circle_add");//添加圈子标签
                startActivity(new Intent(mActivity, ActivitySettingQuanList.class));
            }
        });

        initFragments();

        ll_scroll.setOnScrollListener(new HeaderViewPager.OnScrollListener() {
            @Override
            public void onScroll(int y, int oldY) {
                LogUtil.e("FragmentYuQuan","dy="+y);
                //如果dy==0，恢复recyclerview数据
                if(y == 0){
                    Fragment fragmentAtPosition = pagerAdapter.getFragmentAtPosition(mViewPager.getCurrentItem());
                    if(fragmentAtPosition instanceof FragmentHomeNew){
                        ((FragmentHomeNew)fragmentAtPosition).scrollToTopAndRefresh(false);
                    }else if(fragmentAtPosition instanceof FragmentWeiboHome){
                        ((FragmentWeiboHome)fragmentAtPosition).getRecyclerView().scrollToPosition(0);
                    }else if(fragmentAtPosition instanceof FragmentTabYuQuan){
                        ((FragmentTabYuQuan)fragmentAtPosition).scrollToTopAndRefresh(false);
                    }else if(fragmentAtPosition instanceof FragmentTabBrandQuanZi){
                        ((FragmentTabBrandQuanZi)fragmentAtPosition).scrollToTopAndRefresh(false);
                    }
                }

                smartRefreshLayout.setEnableRefresh(y<=0 ? true:false);
                if(y>4&&homeGuideListener!=null){
                    homeGuideListener.showBottomGuide();
                }
            }
        });


    }

    @Override
    public void initListener() {
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                myRefresh();
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void initIntentData() {
    }

    public static boolean needStartTimer;

    public void initFragments() {
        if (!mHasLoadedOnce) {
            empty_layout.setErrorType(EmptyLayout.HIDE_LAYOUT);
            pagerAdapter = new AdapterTabsPage(getChildFragmentManager());
            TabList = new ArrayList<>();
            TabList.add(new ModelWeiba("关注"));
            TabList.add(new ModelWeiba("推荐"));
            TabList.add(new ModelWeiba("最新"));
            TabList.add(new ModelWeiba("发现"));
            if ((Thinksns.isLogin() && Thinksns.getMy() != null && Thinksns.getMy().getUser_group_ids().contains("8") ||
                    (Thinksns.getMy() != null && Thinksns.getMy().getUid() == 349184))
            ) {
                TabList.add(new ModelWeiba("审帖"));
            }
            if (!NullUtil.isListEmpty(TabList)) {
                FragmentWeiboHome fragmentWeiboHome;
                for (ModelWeiba tabName : TabList) {
                    if ("关注".equals(tabName.getWeiba_name())) {
                        needStartTimer = true;
                        fragmentWeiboHome = FragmentWeiboHome.newInstance("friend", ApiHttpClient.getApiUrl() + "?app=api&mod=WeiboIndex&act=friendsTimeline&api_version=" + ApiHttpClient.VERSION_2, 0);
                        pagerAdapter.addTab("", fragmentWeiboHome);
                    } else if ("推荐".equals(tabName.getWeiba_name())) {
                        fragmentHome = new FragmentHomeNew();
                        pagerAdapter.addTab("", fragmentHome);
                        fragmentHome.setOnScrollDYListener(new FragmentHomeNew.OnScrollDYListener() {
                            @Override
                            public void onScrollDY(int dy) {
                                if (onHomeScrollDYListener != null) {
                                    onHomeScrollDYListener.onScrollDY(dy);
                                }
                            }
                        });
                    } else if ("最新".equals(tabName.getWeiba_name())) {
                        fragmentWeiboHome = FragmentWeiboHome.newInstance("news_zuixin", ApiHttpClient.getApiUrl() + "?app=api&mod=WeiboIndex&act=newTimeline&api_version=" + ApiHttpClient.VERSION_2, true);
                        pagerAdapter.addTab("", fragmentWeiboHome);
                    } else if ("审帖".equals(tabName.getWeiba_name())) {
                        fragmentWeiboHome = FragmentWeiboHome.newInstance("news_tuijanchi", ApiHttpClient.getApiUrl() + "?app=api&mod=WeiboIndex&act=newTimeline&api_version=" + ApiHttpClient.VERSION_2, true);
                        pagerAdapter.addTab("", fragmentWeiboHome);
                    } else if ("短视频".equals(tabName.getWeiba_name())) {
                        FragmentTikTokHomeList fragmentShortVideo = new FragmentTikTokHomeList();
                        pagerAdapter.addTab("", fragmentShortVideo);
                    } else if ("直播".equals(tabName.getWeiba_name())) {
                        FragmentLiveNew liveNewFragment = FragmentLiveNew.newInstance();
                        pagerAdapter.addTab("", liveNewFragment);
                    } else if ("课堂".equals(tabName.getWeiba_name())) {
                        FragmentCourseNew courseNewFragment = FragmentCourseNew.newInstance();
                        pagerAdapter.addTab("", courseNewFragment);
                    }else if("发现".equals(tabName.getWeiba_name())){
                        FragmentWeiBoFaxian fragmentWeiBoFaxian =FragmentWeiBoFaxian.newInstance();
                        pagerAdapter.addTab("", fragmentWeiBoFaxian);
                    }else if (tabName.getCid() == 3) {
                        FragmentTabBrandQuanZi fragmentTabBrandQuanZi = FragmentTabBrandQuanZi.newInstance(tabName.getWeiba_id(), 0);
                        pagerAdapter.addTab("", fragmentTabBrandQuanZi);
                    } else {
                        FragmentTabYuQuan fragmentTabYuQuan = FragmentTabYuQuan.newInstance(tabName.getWeiba_id(), 0, 0);
                        pagerAdapter.addTab("", fragmentTabYuQuan);
                    }
                }
                mViewPager.setOffscreenPageLimit(TabList.size());
                mViewPager.setAdapter(pagerAdapter);
                adapterYuQuanTab = new AdapterYuQuanTab(mActivity, TabList, rv_first_tab);
                WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(mActivity);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                rv_first_tab.setLayoutManager(linearLayoutManager);
                adapterYuQuanTab.setOnItemClickListener((view, item) -> {
                            ModelWeiba model = (ModelWeiba) item;
                            int currentItem = TabList.indexOf(model);
                            mViewPager.setCurrentItem(currentItem);
                            if (adapterYuQuanTab.isShowRedDot() && currentItem == 0) {
                                adapterYuQuanTab.setShowRedDot(false);
                                needStartTimer = true;
                                ((FragmentWeiboHome) pagerAdapter.getFragmentAtPosition(0)).doAutoRefresh();
                            }
                        }
                );
                rv_first_tab.setHasFixedSize(true);
                rv_first_tab.setAdapter(adapterYuQuanTab);
                int[] lastPosition = new int[1];
                mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        if (!NullUtil.isStringEmpty(adapterYuQuanTab.getData().get(position).getWeiba_name())) {
                            SDKUtil.UMengSingleProperty(mActivity, "circle_tab_n", adapterYuQuanTab.getData().get(position).getWeiba_name());//自定义tab的name
                            if (onHomeScrollDYListener != null) {
                                onHomeScrollDYListener.onChooseTabName(adapterYuQuanTab.getData().get(position).getWeiba_name());
                            }
                            switch (adapterYuQuanTab.getData().get(position).getWeiba_name()) {
                                case "推荐":
                                    SDKUtil.UMengClick(mActivity, "home_recommend");//主页 推荐
                                    break;
                                case "关注":
                                    SDKUtil.UMengClick(mActivity, "home_follow");//主页 关注
                                    break;
                                case "短视频":
                                    SDKUtil.UMengClick(mActivity, "home_video");//主页 短视频
                                    break;
                                case "直播":
                                    SDKUtil.UMengClick(mActivity, "home_live_x");//首页 直播
                                    break;
                                case "课堂":
                                    SDKUtil.UMengClick(mActivity, "home_course");//主页 课堂
                                    break;
                            }


                        }
                        adapterYuQuanTab.setCheckedPosition(position);
                        if (position >= 1 && position <= adapterYuQuanTab.getItemCount() - 1) {
                            if (lastPosition[0] < position) {
                                rv_first_tab.smoothScrollToPosition(position + 1);
                            } else {
                                rv_first_tab.smoothScrollToPosition(position - 1);
                            }
                        }
                        lastPosition[0] = position;
                    }
                });
                mViewPager.setCurrentItem(1);
            }
            mHasLoadedOnce = true;
        }
    }

    public void jumpTab(String name) {
        int position = 0;
        for (int i = 0; i < TabList.size(); i++) {
            if(TabList.get(i).getWeiba_name().equals(name)){
                position = i;
                break;
            }
        }
        if (mViewPager != null)
            mViewPager.setCurrentItem(position);
    }

    private FragmentHomeNew fragmentHome;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshFinish(EventBean bean) {
        smartRefreshLayout.finishRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshYuQuan(RefreshBean bean) {
        if (smartRefreshLayout != null) {
            if (ll_scroll != null) {
                ll_scroll.scrollTo(0, 0);
            }
            smartRefreshLayout.autoRefresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshYuQuanIndex(EventQuan eventQuan) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshYuQuanIndex(ModelUser user) {
        startTimer();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void startTimerForFriend(EventFollow eventFollow) {
        startTimer();
    }

    private Timer timer;
    public static int realTimeMaxId;
    public static String home_friend_key = "home_friend";
    public static boolean useCacheMaxId = true;

    public void startTimer() {
        needStartTimer = false;
        if (timer == null && Thinksns.isLogin()) {
            timer = new Timer(true);
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Map<String, String> param = new HashMap<>();
                            param.put("type", "loadnew");
                            if (useCacheMaxId) {
                                realTimeMaxId = PreferenceUtils.getInt(home_friend_key, 0);
                            }
                            param.put("max_id", realTimeMaxId + "");
                            param.put("page", "1");
                            OKhttpUtils.getInstance().doPost(mActivity, new String[]{"WeiboIndex", "friendsTimeline"},
                                    param, new JsonResponseHandler() {
                                    @Override
                                    public void onSuccess(int statusCode, JSONObject response) {
                                        if (JsonUtil.getInstance().isSuccess(response)) {
                                            stopTimer();
                                            if (adapterYuQuanTab != null) {
                                                adapterYuQuanTab.setShowRedDot(true);
                                            }

                                        }
                                    }

                                    @Override
                                    public void onFailure(int statusCode, String error_msg) {

                                    }
                                });
                        }
                    });


                }
            }, 0, 5 * 60 * 1000);
        }
    }

    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void setUnReadMsg(int imMsgCount, int appMsgCount) {
        unReadMsg = imMsgCount + appMsgCount;
        if (tv_unread_message != null) {
            tv_unread_message.setVisibility(unReadMsg > 0 ? View.VISIBLE : View.GONE);
            tv_unread_message.setText(unReadMsg > 99 ? "99" : (unReadMsg + ""));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (tv_unread_message != null) {
            tv_unread_message.setVisibility(unReadMsg > 0 ? View.VISIBLE : View.GONE);
            tv_unread_message.setText(unReadMsg > 99 ? "99" : (unReadMsg + ""));
        }
    }

    @Override
    public View getScrollableView() {
        if(pagerAdapter==null||pagerAdapter.getFragmentAtPosition(mViewPager.getCurrentItem()) == null)
            return null;
        Fragment fragmentAtPosition = pagerAdapter.getFragmentAtPosition(mViewPager.getCurrentItem());
        if (fragmentAtPosition instanceof FragmentWeiboHome) {
            return ((FragmentWeiboHome) fragmentAtPosition).getScrollableView();
        } else if (fragmentAtPosition instanceof FragmentHomeNew) {
            return ((FragmentHomeNew) fragmentAtPosition).getHeadViewPager();
        } else if (fragmentAtPosition instanceof FragmentTabYuQuan) {
            return (((FragmentTabYuQuan) fragmentAtPosition).getHeadViewPager());
        } else if (fragmentAtPosition instanceof FragmentTabBrandQuanZi) {
            return (((FragmentTabBrandQuanZi) fragmentAtPosition).getHeadViewPager());
        } else if (fragmentAtPosition instanceof FragmentTikTokHomeList) {
            return (((FragmentTikTokHomeList) fragmentAtPosition).getHeadViewPager());
        } else if (fragmentAtPosition instanceof FragmentLiveNew) {
            return (((FragmentLiveNew) fragmentAtPosition).getHeadViewPager());
        } else if (fragmentAtPosition instanceof FragmentCourseNew) {
            return ((FragmentCourseNew) fragmentAtPosition).getHeadViewPager();
        }else if(fragmentAtPosition instanceof FragmentWeiBoFaxian){
            return ((FragmentWeiBoFaxian)fragmentAtPosition).getScrollableView();
        }
        return null;
    }

    public void myRefresh(){
        if(pagerAdapter==null||pagerAdapter.getFragmentAtPosition(mViewPager.getCurrentItem()) == null)
            return;
        Fragment fragmentAtPosition = pagerAdapter.getFragmentAtPosition(mViewPager.getCurrentItem());
        if (fragmentAtPosition instanceof FragmentWeiboHome) {
            ((FragmentWeiboHome)fragmentAtPosition).doAutoRefresh();
        } else if (fragmentAtPosition instanceof FragmentHomeNew) {
            ((FragmentHomeNew)fragmentAtPosition).scrollToTopAndRefresh(true);
        } else if (fragmentAtPosition instanceof FragmentTabYuQuan) {
            ((FragmentTabYuQuan)fragmentAtPosition).scrollToTopAndRefresh(true);
        } else if (fragmentAtPosition instanceof FragmentTabBrandQuanZi) {
            ((FragmentTabBrandQuanZi)fragmentAtPosition).scrollToTopAndRefresh(true);
        } else if (fragmentAtPosition instanceof FragmentTikTokHomeList) {
            ((FragmentTikTokHomeList)fragmentAtPosition).scrollToTopAndRefresh();
        } else if (fragmentAtPosition instanceof FragmentLiveNew) {
            ((FragmentLiveNew)fragmentAtPosition).scrollToTopAndRefresh();
        } else if (fragmentAtPosition instanceof FragmentCourseNew) {
            ((FragmentCourseNew)fragmentAtPosition).scrollToTopAndRefresh();
        }else if(fragmentAtPosition instanceof FragmentWeiBoFaxian){
            ((FragmentWeiBoFaxian)fragmentAtPosition).doAutoRefresh();
        }
    }
    private OnHomeGuideListener homeGuideListener;
    public void setHomeGuideListener(OnHomeGuideListener homeGuideListener){
        this.homeGuideListener = homeGuideListener;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopTimer();
        EventBus.getDefault().unregister(this);
    }
}
