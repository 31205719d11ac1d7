package com.dordeno.yulin.t4.android.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dordeno.tschat.unit.TDevice;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.EventQuan;
import com.dordeno.yulin.model.EventRefreshQuanBean;
import com.dordeno.yulin.model.InfoWeibaNew;
import com.dordeno.yulin.t4.adapter.AdapterNewQuanTags;
import com.dordeno.yulin.t4.android.ActivityHome;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.interfaces.NoLoginClickListener;
import com.dordeno.yulin.t4.android.tencentchatim.main.MessageIMActivity;
import com.dordeno.yulin.t4.android.tikTok.FragmentTikTokHomeList;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.HeaderScrollHelper;
import com.dordeno.yulin.t4.android.widget.HeaderViewPager;
import com.dordeno.yulin.t4.android.widget.PagerSlidingTabStrip;
import com.dordeno.yulin.t4.android.yuquan.ActivityAllQuan;
import com.dordeno.yulin.t4.android.yuquan.ActivitySearchQuanZi;
import com.dordeno.yulin.t4.android.yuquan.FragmentAllQuan;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.LogUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.tencent.imsdk.TIMManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class FragmentQuanZi2022 extends FragmentSociax implements View.OnClickListener, HeaderScrollHelper.ScrollableContainer {

    private ViewPager mViewPager;
    private FragmentAllQuan allQuan;
    private PagerSlidingTabStrip tabs;
    private AdapterNewQuanTags quanAdapter;
    private TextView tv_search;
    private RelativeLayout rl_message;
    private TextView tv_unread_message;
    private View view_home_bar;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * 顶部导航栏的Container
     */
    private LinearLayout tabsContainer;
    private List<InfoWeibaNew> data = new ArrayList<>();
    public boolean jumpAllQuan = false;
    private int unReadMsg = 0;
    private int currentPosition = 0;
    private HeaderViewPager ll_scroll;
    private EmptyLayout empty_layout;
    private LinearLayout ll_all_quan;

    public static FragmentQuanZi2022 newInstance(int isLastTab) {
        FragmentQuanZi2022 fragment = new FragmentQuanZi2022();
        Bundle bundle = new Bundle();
        bundle.putInt("isLastTab", isLastTab);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (tv_unread_message != null) {
            tv_unread_message.setVisibility(unReadMsg > 0 ? View.VISIBLE : View.GONE);
            tv_unread_message.setText(unReadMsg > 99 ? "99" : "" + unReadMsg);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_quan_list_new_2022;
    }

    @Override
    public void initIntentData() {
    }

    @Override
    public void initView() {
        jumpAllQuan = getArguments().getInt("isLastTab") == 1 ? true : false;
        view_home_bar = findViewById(R.id.view_home_bar);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, TDevice.getStatuBarHeight(mActivity));
        view_home_bar.setLayoutParams(params);
        smartRefreshLayout = findViewById(R.id.smartRefreshLayout);
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setEnableRefresh(true);
        ll_scroll = findViewById(R.id.ll_scroll);
        ll_scroll.setCurrentScrollableContainer(this);
        allQuan = FragmentAllQuan.newInstance();
        ll_all_quan = findViewById(R.id.ll_all_quan);
        tabs = findViewById(R.id.tabs);
        tabs.setTypeface(null, Typeface.NORMAL);
        mViewPager = findViewById(R.id.vp_my_all);
        mViewPager.setOffscreenPageLimit(5);
        tv_search = findViewById(R.id.tv_search);
        rl_message = findViewById(R.id.rl_message);
        tv_unread_message = findViewById(R.id.tv_unread_message);
        empty_layout = findViewById(R.id.empty_layout);
        empty_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
        empty_layout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
    }

    public void setUnReadMsg(int a, int b) {
        unReadMsg = a + b;
        if (tv_unread_message != null) {
            tv_unread_message.setVisibility(unReadMsg > 0 ? View.VISIBLE : View.GONE);
            tv_unread_message.setText(unReadMsg > 99 ? "99" : "" + unReadMsg);
        }
    }

    @Override
    public void initListener() {
        ll_all_quan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ActivityAllQuan.class));
            }
        });
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (quanAdapter != null && quanAdapter.getFragmentAtPosition(mViewPager.getCurrentItem()) != null) {
                    Fragment fragment = quanAdapter.getFragmentAtPosition(mViewPager.getCurrentItem());
                    if (fragment instanceof FragmentTabYuQuan) {
                        FragmentTabYuQuan fragmentTabYuQuan = ((FragmentTabYuQuan) fragment);
                        if (fragmentTabYuQuan.isHasLoadedOnce()) {
                            fragmentTabYuQuan.scrollToTopAndRefresh(true);
                        } else {
                            fragmentTabYuQuan.loadData();
                        }
                    } else if (fragment instanceof FragmentTabBrandQuanZi) {
                        FragmentTabBrandQuanZi fragmentTabBrandQuanZi = ((FragmentTabBrandQuanZi) fragment);
                        if (fragmentTabBrandQuanZi.isHasLoadedOnce()) {
                            fragmentTabBrandQuanZi.scrollToTopAndRefresh(true);
                        } else {
                            fragmentTabBrandQuanZi.loadData();
                        }
                    } else if (fragment instanceof FragmentAllQuan) {
                        ((FragmentAllQuan) fragment).scrollToTopAndRefresh(true);
                    }
                } else {
                    initData();
                }
            }
        });
        ll_scroll.setOnScrollListener(new HeaderViewPager.OnScrollListener() {
            @Override
            public void onScroll(int currentY, int maxY) {
                LogUtil.e("FragmentYuQuan", "dy=" + currentY);
                if (0 == currentY && quanAdapter != null) {
                    Fragment fragment = quanAdapter.getFragmentAtPosition(mViewPager.getCurrentItem());
                    if (fragment instanceof FragmentTabYuQuan) {
                        FragmentTabYuQuan fragmentTabYuQuan = ((FragmentTabYuQuan) fragment);
                        fragmentTabYuQuan.scrollToTopAndRefresh(false);
                    } else if (fragment instanceof FragmentTabBrandQuanZi) {
                        FragmentTabBrandQuanZi fragmentTabBrandQuanZi = ((FragmentTabBrandQuanZi) fragment);
                        fragmentTabBrandQuanZi.scrollToTopAndRefresh(false);
                    }
                }
                //使用者上滑的时候禁用刷新功能
                smartRefreshLayout.setEnableRefresh(currentY > 0 ? false : true);
            }
        });
        tv_search.setOnClickListener(this);
        rl_message.setOnClickListener(new NoLoginClickListener() {
            @Override
            public void onNoLoginClick(View v) {
                if (TextUtils.isEmpty(TIMManager.getInstance().getLoginUser())) {
                    ((ActivityHome) getActivity()).getStartInfo();
                }
                Intent intent = new Intent(getActivity(), MessageIMActivity.class);
                getActivity().startActivityForResult(intent, 199);
                SDKUtil.UMengSingleProperty(mActivity, "inform_system_x", "进圈页");
            }
        });
    }

    @Override
    public void initData() {
        Map<String, String> map = new HashMap<>();
        if (!Thinksns.isLogin()) {
            map.put("customize_ids", PreferenceUtils.getString("subscribeWeibaIds", ""));
        }
        OKhttpUtils.getInstance().doPost(getActivity(), new String[]{"Weiba", "intoWeiba"}, map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (smartRefreshLayout != null) {
                    smartRefreshLayout.finishRefresh();
                }
                empty_layout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                BaseResponse baseResponse = JsonUtil.getInstance().getDataArray(response, InfoWeibaNew.class);
                if (baseResponse.getStatus() == 1) {
                    boolean isLastTab = quanAdapter != null && currentPosition == (quanAdapter.getCount() - 1) ? true : false;
                    quanAdapter = new AdapterNewQuanTags(getChildFragmentManager());
                    data = (List<InfoWeibaNew>) baseResponse.getData();
                    List<InfoWeibaNew> subList = subList(data, quanAdapter.getData());
                    for (InfoWeibaNew info : subList) {
                        FragmentSociax fragmentSociax = info.getCid() == 3 ? FragmentTabBrandQuanZi.newInstance(info.getWeiba_id(), 0) : info.getCid() == -1 ? allQuan : FragmentTabYuQuan.newInstance(info.getWeiba_id(), 0, 1);
                        quanAdapter.addTab(info, fragmentSociax);
                    }
                    //滚到最后一页
                    if (jumpAllQuan) {
                        isLastTab = jumpAllQuan;
                    }
                    mViewPager.setAdapter(quanAdapter);
                    tabsContainer = (LinearLayout) tabs.getChildAt(0);
                    tabs.setViewPager(mViewPager);
                    tabs.setOnPageChangeListener(onPageChangeListener);
                    if (quanAdapter.getCount() > 0) {
                        onPageChangeListener.onPageSelected(isLastTab ? (quanAdapter.getCount() - 1) : 0);
                    }
                    mViewPager.setCurrentItem(isLastTab ? (quanAdapter.getCount() - 1) : 0);
                    jumpAllQuan = false;
                } else {
                    ToastUtils.showToastWithImg(getActivity(), baseResponse.getMsg(), 30);
                    empty_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
                    empty_layout.setErrorImag(R.drawable.img_no_network);
                    jumpAllQuan = false;
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (smartRefreshLayout != null) {
                    smartRefreshLayout.finishRefresh();
                }
                jumpAllQuan = false;
                empty_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
                empty_layout.setErrorImag(R.drawable.img_no_network);
                ToastUtils.showToastWithImg(getActivity(), "网络出错了~", 30);
            }
        });
    }


    public List<InfoWeibaNew> subList(List<InfoWeibaNew> list2, List<InfoWeibaNew> list1) {
        Map<String, String> map = new HashMap<>();
        for (InfoWeibaNew info : list1) {
            map.put(info.getWeiba_id() + "", info.getWeiba_id() + "");
        }
        List<InfoWeibaNew> end = new ArrayList<>();
        for (InfoWeibaNew info : list2) {
            if (!map.containsKey(info.getWeiba_id() + "")) {
                end.add(0, info);
            }
        }
        return end;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_search) {
            Intent intent = new Intent(getActivity(), ActivitySearchQuanZi.class);
            intent.putExtra("list_top", allQuan.getList_top());
            SDKUtil.UMengClick(getActivity(), "circle_search");
            startActivity(intent);
        }
    }

    public void Refresh() {
        initData();
    }

    private void switchTabColor(int position) {
        for (int index = 0, j = tabsContainer.getChildCount(); index < j; index++) {
            ((TextView) tabsContainer.getChildAt(index)).setTextColor(getResources().getColor(position == index ? com.dordeno.tschat.R.color.bg_text_blue : com.dordeno.tschat.R.color.text_666));
        }
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageSelected(int i) {
            switchTabColor(i);
            currentPosition = i;
            SDKUtil.UMengSingleProperty(mActivity, "circle_tab_n", quanAdapter.getData().get(i).getWeiba_name());
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshYuQuanIndex(EventQuan quan) {
        initData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishRefresh(EventRefreshQuanBean refreshHomeBean) {
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View getScrollableView() {
        if (quanAdapter != null && quanAdapter.getFragmentAtPosition(mViewPager.getCurrentItem()) != null) {
            Fragment fragment = quanAdapter.getFragmentAtPosition(mViewPager.getCurrentItem());
            if (fragment instanceof FragmentWeiboHome) {
                return ((FragmentWeiboHome) fragment).getScrollableView();
            } else if (fragment instanceof FragmentHomeNew) {
                return ((FragmentHomeNew) fragment).getHeadViewPager();
            } else if (fragment instanceof FragmentTabYuQuan) {
                return ((FragmentTabYuQuan) fragment).getHeadViewPager();
            } else if (fragment instanceof FragmentTabBrandQuanZi) {
                return ((FragmentTabBrandQuanZi) fragment).getHeadViewPager();
            } else if (fragment instanceof FragmentTikTokHomeList) {
                return ((FragmentTikTokHomeList) fragment).getHeadViewPager();
            } else if (fragment instanceof FragmentLiveNew) {
                return ((FragmentLiveNew) fragment).getHeadViewPager();
            } else if (fragment instanceof FragmentCourseNew) {
                return ((FragmentCourseNew) fragment).getHeadViewPager();
            }
        }
        return null;
    }

    public void jumpTabLast() {
        if (mViewPager != null && quanAdapter != null && quanAdapter.getFragmentListSize() > 0) {
            mViewPager.setCurrentItem(quanAdapter.getFragmentListSize() - 1);
        }
    }
}
