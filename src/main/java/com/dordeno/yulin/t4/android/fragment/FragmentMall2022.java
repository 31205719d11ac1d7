/*
 * Shows the mall home screen: a collapsing header with search box, cart and message badges, a
 * horizontal category tab strip, and a ViewPager with one page per category. getIndexData loads
 * the index payload, then builds one home page and one classify page per navigation entry and
 * wires the tab strip, the pager and the HeaderViewPager so that selecting, scrolling and
 * refreshing stay in step. firstCategoryPetList is shared by the tab adapter and the pager, so a
 * tab's list index is also its page index. Cart counts arrive through EventBus between onCreate
 * and onDestroy, unread counts through setUnReadMsg, and becoming visible saves a funnel-chart
 * record.
 */
package com.dordeno.yulin.t4.android.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dordeno.tschat.unit.TDevice;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.api.ApiFunnelChart;
import com.dordeno.yulin.model.CategoryPet;
import com.dordeno.yulin.model.EventBeanType;
import com.dordeno.yulin.model.FunnelChartModel;
import com.dordeno.yulin.model.NeighborBean;
import com.dordeno.yulin.t4.adapter.AdapterMallTab;
import com.dordeno.yulin.t4.adapter.AdapterTabsPage;
import com.dordeno.yulin.t4.android.ActivityHome;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.commoditynew.search.ActivityGoodsClassify;
import com.dordeno.yulin.t4.android.commoditynew.search.ActivitySearchGoods;
import com.dordeno.yulin.t4.android.commoditynew.shoppingcart.ActivityShoppingCart;
import com.dordeno.yulin.t4.android.interfaces.NoLoginClickListener;
import com.dordeno.yulin.t4.android.interfaces.OnHomeGuideListener;
import com.dordeno.yulin.t4.android.tencentchatim.main.MessageIMActivity;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.android.widget.HeaderViewPager;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.android.widget.recyclerview.YfListInterface;
import com.dordeno.yulin.t4.unit.Arith;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.t4.unit.PrefUtils;
import com.dordeno.yulin.t4.unit.PublicMethodUtil;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.LogUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.google.gson.Gson;
import com.tencent.imsdk.TIMManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类说明:商城主页
 */
public class FragmentMall2022 extends FragmentSociax implements View.OnClickListener {
    private AdapterMallTab adapterMallTab;
    private EmptyLayout mEmptyLayout;

    private int unReadMsg = 0;//未读消息未读通知数总数
    private RefreshLoadMoreRecyclerView rv_first_tab;
    private ViewPager mViewPager;
    /**
     * Holds the synthetic first tab followed by the server's navigation entries; it is cleared and
     * refilled on each successful load, and its order fixes the pager page order.
     */
    private List<CategoryPet> firstCategoryPetList = new ArrayList<CategoryPet>();
    /**
     * Stays null until the first successful load, so code that reads it outside the success
     * callback must check for null, as the search click does.
     */
    private NeighborBean neighbors;
    private AdapterTabsPage pagerAdapter;
    private ImageView iv_top_bg,iv_fenlei;
    private RelativeLayout rl_all,rl_message, rl_shoppingcart;
    private ImageView iv_small_ads,iv_message,iv_shoppingcart,iv_quanxuan_top;
    private TextView tv_unread_message,tv_shoppingcart_num, tv_search_goods;
    private LinearLayout ll_topview;
    private LinearLayout ll_neighbor_top;
    private View view_neighbor_bar;
    /**
     * Starts at 1, the light style, and is replaced by the server's index_type_522 value, which is
     * also passed to the tab adapter.
     */
    private int themeType=1;
    private HeaderViewPager scrollableLayout;
    private OnHomeGuideListener homeGuideListener;

    /**
     * The fragment is created with an empty argument bundle; all content comes later from
     * getIndexData.
     */
    public static FragmentMall2022 newInstance() {
        Bundle bundle = new Bundle();
        FragmentMall2022 newsFragment = new FragmentMall2022();
        newsFragment.setArguments(bundle);
        return newsFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mall2022;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregistration in onDestroy, so cart-count events reach
        // this fragment for its whole lifetime, even while its view is not shown.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because it changes a view. Only events of type 4 are handled: the
     * badge is hidden when the string is "0" and shown with that text otherwise.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void shoppingNum(EventBeanType type) {
        if (type != null && type.getType() == 4) {
            tv_shoppingcart_num.setVisibility(type.getStr().equals("0") ? View.GONE : View.VISIBLE);
            tv_shoppingcart_num.setText("" + type.getStr());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On becoming visible, idType is set to 200 and a record with id idType + 7 (207) is
        // saved, holding the user's uid (0 when no user is signed in) and the time in seconds.
        if (!hidden) {
            Thinksns.idType = 200;
            new ApiFunnelChart(getActivity()).save(new FunnelChartModel(Thinksns.idType + 7,
                    Thinksns.getMy() != null ? Thinksns.getMy().getUid() : 0, System.currentTimeMillis() / 1000));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        ApiFunnelChart chartApi = new ApiFunnelChart(getActivity());
        // Saves the same 207 record as onHiddenChanged, but skips it when idType is already 200
        // and the last saved item id is 202, that is idType + 2.
        if (Thinksns.idType != 200 || Thinksns.idType + 2 != chartApi.getLastItemId()) {
            Thinksns.idType = 200;
            chartApi.save(new FunnelChartModel(Thinksns.idType + 7,
                    Thinksns.getMy() != null ? Thinksns.getMy().getUid() : 0, System.currentTimeMillis() / 1000));
        }
    }

    @Override
    public void initView() {
        scrollableLayout = (HeaderViewPager) findViewById(R.id.scrollableLayout);
        ll_neighbor_top = (LinearLayout) findViewById(R.id.ll_neighbor_top);
        ll_topview = (LinearLayout) findViewById(R.id.ll_topview);
        view_neighbor_bar = findViewById(R.id.view_neighbor_bar);
        // Gives the bar the status bar's height, so the header content below it is not drawn under
        // the status bar.
        view_neighbor_bar.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, TDevice.getStatuBarHeight(mActivity)));
        iv_small_ads = (ImageView) findViewById(R.id.iv_small_ads);
        iv_message = (ImageView) findViewById(R.id.iv_message);
        iv_shoppingcart = (ImageView) findViewById(R.id.iv_shoppingcart);
        iv_quanxuan_top = (ImageView) findViewById(R.id.iv_quanxuan_top);
        tv_unread_message = (TextView) findViewById(R.id.tv_unread_message);
        tv_shoppingcart_num = (TextView) findViewById(R.id.tv_shoppingcart_num);
        rl_message = (RelativeLayout) findViewById(R.id.rl_message);
        rl_shoppingcart = (RelativeLayout) findViewById(R.id.rl_shoppingcart);
        tv_search_goods = (TextView) findViewById(R.id.tv_search_goods);
        mEmptyLayout = (EmptyLayout) findViewById(com.dordeno.tschat.R.id.error_layout);
        // Starts in the loading state; getIndexData switches it to hidden on success or to the
        // network error state on failure.
        mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        // Tapping the empty layout, for example after a network error, runs the whole index
        // request again.
        mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
        tv_search_goods.setOnClickListener(this);
        iv_small_ads.setOnClickListener(this);
        rv_first_tab = (RefreshLoadMoreRecyclerView) findViewById(R.id.rv_first_tab);
        mViewPager = (ViewPager) findViewById(R.id.vp_mall_fragment);
        iv_top_bg = (ImageView) findViewById(R.id.iv_top_bg);
        iv_fenlei = (ImageView) findViewById(R.id.iv_fenlei);
        rl_all = (RelativeLayout) findViewById(R.id.rl_all);
        // 顶部背景按 375:600 的宽高比缩放
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_all.getLayoutParams();
        // Assuming Arith.div returns the decimal quotient as a string, a 1080 px wide window gives
        // 1080 / 0.625 = 1728 px of header height.
        layoutParams.height = (int) Double.parseDouble(Arith.div("" + UnitSociax.getWindowWidth(getContext()), Arith.div("375", "600")));
        layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        rl_all.setLayoutParams(layoutParams);
    }

    @Override
    public void initListener() {
        // Reacts to the collapsing header's position, where currentY is the scrolled distance and
        // maxY its limit.
        scrollableLayout.setOnScrollListener(new HeaderViewPager.OnScrollListener() {
            @Override
            public void onScroll(int currentY, int maxY) {
                // Pull-to-refresh on the current page is allowed only while the header is fully
                // expanded (currentY <= 0), so a downward drag first expands the header before it
                // can start a refresh.
                Fragment fragment = pagerAdapter.getFragmentAtPosition(mViewPager.getCurrentItem());
                if (fragment instanceof FragmentMallHome2022) {
                    ((FragmentMallHome2022) fragment).setEnableRefresh(currentY <= 0);
                } else if (fragment instanceof FragmentMallClassify2022) {
                    ((FragmentMallClassify2022) fragment).setEnableRefresh(currentY <= 0);
                }
                LogUtil.d("onScroll:", currentY + "-----" + maxY);
                // Moves the top view half as fast as the scroll and fades it in proportion; for
                // example, currentY 100 and maxY 400 give a translation of 50 (integer division)
                // and an alpha of 0.75.
                ll_topview.setTranslationY(currentY / 2);
                ll_topview.setAlpha(1.0f - currentY * 1.0f / maxY);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_neighbor_top.getLayoutParams();
                // The search row's right margin grows with the scroll; assuming Arith.mul
                // multiplies, currentY 100 gives a margin of 180 px.
                layoutParams.rightMargin = (int) Double.parseDouble(Arith.mul("" + currentY, "1.8"));
                ll_neighbor_top.setLayoutParams(layoutParams);
            }
        });

        rl_shoppingcart.setOnClickListener(new NoLoginClickListener() {
            @Override
            public void onNoLoginClick(View v) {
                SDKUtil.UMengSingleProperty(mActivity, "mall_shoppingcart_x","商城主页");
                startActivity(new Intent(mActivity, ActivityShoppingCart.class));
            }
        });

        rl_message.setOnClickListener(new NoLoginClickListener() {
            @Override
            public void onNoLoginClick(View v) {
                SDKUtil.UMengSingleProperty(mActivity, "inform_system_x","商城主页");
                    // When the IM manager has no logged-in user, the host activity is asked to run
                    // its start-up info step first; the cast requires this fragment to be hosted
                    // by ActivityHome.
                    if (TextUtils.isEmpty(TIMManager.getInstance().getLoginUser())) {
                        ((ActivityHome)getActivity()).getStartInfo();
                    }
                    Intent intent=new Intent(getActivity(),MessageIMActivity.class);
                    // The request is started on the activity, not the fragment, so the result for
                    // request code 199 is delivered to the activity's onActivityResult.
                    getActivity().startActivityForResult(intent,199);
            }
        });

        iv_fenlei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SDKUtil.UMengClick(getActivity(),"mall_classification");
                startActivity(new Intent(getActivity(), ActivityGoodsClassify.class));
            }
        });
    }


    @Override
    public void initData() {
        // The whole screen state, including tabs, pages, theme and badges, is rebuilt from the
        // single index request.
        getIndexData();
    }


    /**
     * 向上滚动，点击首页刷新
     */
    public void toTopAndRefresh() {
        // Does nothing until a successful load has created the pager adapter and the current page
        // exists.
        if (mViewPager != null) {
            if (pagerAdapter != null && pagerAdapter.getFragmentAtPosition(mViewPager.getCurrentItem()) != null) {
                Fragment fragment = pagerAdapter.getFragmentAtPosition(mViewPager.getCurrentItem());
                if (fragment instanceof FragmentMallHome2022) {
                    FragmentMallHome2022 homeFragment = ((FragmentMallHome2022) fragment);
                    // Refresh is turned on before the page's own scroll-and-refresh call, because
                    // the scroll listener may have turned it off while the header was collapsed.
                    homeFragment.setEnableRefresh(true);
                    homeFragment.toTopAndRefresh();
                } else if (fragment instanceof FragmentMallClassify2022) {
                    FragmentMallClassify2022 classifyFragment = ((FragmentMallClassify2022) fragment);
                    classifyFragment.setEnableRefresh(true);
                    classifyFragment.toTopAndRefresh();
                }
                if (scrollableLayout != null) {
                    // Expands the header again so the refreshed page is shown under a full header.
                    scrollableLayout.scrollTo(0, 0);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
           case R.id.tv_search_goods:
               // A search tap sets idType to 400 and saves a record with id idType + 9 (409)
               // before opening the search screen.
               Thinksns.idType= 400;
               ApiFunnelChart chartApi = new ApiFunnelChart(getActivity());
               chartApi.save(new FunnelChartModel(Thinksns.idType + 9,
                       Thinksns.getMy() != null ? Thinksns.getMy().getUid() : 0, System.currentTimeMillis() / 1000));
               SDKUtil.UMengSingleProperty(mActivity, "mall_search_n","商城主页");
               Intent intent = new Intent(mActivity, ActivitySearchGoods.class);

               // Before the first load finishes there is no index config, so an empty search word
               // is passed.
               if (neighbors != null) {
                   intent.putExtra("search_word",neighbors.getIndex_config().getIndex_search_txt());
               } else {
                   intent.putExtra("search_word","");
               }
               startActivity(intent);
              break;
        }
    }


    public void setUnReadMsg(int msgCount,int otherCount){
        // The total is stored even when the view does not exist yet, so onViewCreated can apply it
        // later. For example, 80 + 30 = 110 shows "99", and a total of 0 hides the badge.
        this.unReadMsg = msgCount+otherCount;
        if(tv_unread_message!=null){
            tv_unread_message.setVisibility(unReadMsg>0?View.VISIBLE:View.GONE);
            tv_unread_message.setText(unReadMsg>99?"99":unReadMsg+"");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Reapplies a count that was set before the view was created, using the same 99 cap and
        // hide-at-zero rule as setUnReadMsg.
        if(tv_unread_message!=null){
            tv_unread_message.setVisibility(unReadMsg>0?View.VISIBLE:View.GONE);
            tv_unread_message.setText(unReadMsg>99?"99":unReadMsg+"");
        }

    }

    public void getIndexData() {
        String nickname = PublicMethodUtil.getIsShowLiveVersionName(mActivity);
        // Asks for the index data for the stored current province, with 10 and a name from
        // PublicMethodUtil as the other arguments.
        new Api.MallApi().getNeighborIndex(PrefUtils.getCurrentProvince(), 10, nickname, new MyJsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // The loading overlay is hidden before the lifecycle check, so it is cleared even
                // when the rest of the response is ignored.
                mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                // Stops if the fragment is detached or its activity is finishing or destroyed,
                // because the steps below use child fragment managers, resources and views.
                if (!isAdded() || (mActivity != null && (mActivity.isFinishing() || mActivity.isDestroyed()))) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    // When the server reports failure, nothing below runs and the previous tabs
                    // and pages stay in place.
                    if (JsonUtil.getInstance().isSuccess(jsonObject)) {

                        Gson gson = new Gson();
                        neighbors = gson.fromJson(jsonObject.getString("data"), NeighborBean.class);

                        // A new adapter is built on every successful load, replacing any earlier
                        // pages.
                        pagerAdapter = new AdapterTabsPage(getChildFragmentManager());
                        firstCategoryPetList.clear();
                        // Adds a synthetic first tab titled "首页" with id 0 that uses the config
                        // background image, so the home page is always at index 0.
                        CategoryPet firstCategoryPet0 = new CategoryPet();
                        firstCategoryPet0.setTitle("首页");
                        firstCategoryPet0.setId(0);
                        firstCategoryPet0.setImage(neighbors.getIndex_config().getIndex_bg_522());
                        firstCategoryPetList.add(firstCategoryPet0);

                        firstCategoryPetList.addAll(neighbors.getNav_list());
                        for (int i = 0; i < firstCategoryPetList.size(); i++) {
                            // Pages are chosen by title: every entry titled "首页", including any
                            // from the server's list, gets a home page, and all others get a
                            // classify page, each bound to the category id. Each page receives the
                            // header layout so it can coordinate scrolling.
                            if (firstCategoryPetList.get(i).getTitle().equals("首页")) {
                                FragmentMallHome2022 home = FragmentMallHome2022.newInstance(firstCategoryPetList.get(i).getId());
                                home.setHeaderViewPagerView(scrollableLayout);
                                pagerAdapter.addTab("", home);
                            }else {
                                FragmentMallClassify2022 classify = FragmentMallClassify2022.newInstance(firstCategoryPetList.get(i).getId());
                                classify.setHeaderViewPagerView(scrollableLayout);
                                pagerAdapter.addTab("", classify);
                            }
                        }

                        // Keeping every page alive lets getFragmentAtPosition return a page for
                        // any tab the user selects.
                        mViewPager.setOffscreenPageLimit(firstCategoryPetList.size());
                        mViewPager.setAdapter(pagerAdapter);
                        // The cast requires every page to be a HeaderViewPagerFragment; page 0
                        // becomes the header's scroll target until another page is selected.
                        scrollableLayout.setCurrentScrollableContainer((HeaderViewPagerFragment) pagerAdapter.getFragmentAtPosition(0));
                        Glide.with(getActivity())
                                .load(neighbors.getIndex_config().getIndex_bg_522())
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(iv_top_bg);
                        // The badge is hidden at 0. The count is also saved in preferences under
                        // "shopping_cart_num" so other screens can read it.
                        tv_shoppingcart_num.setVisibility(neighbors.getCart_count()==0?View.GONE:View.VISIBLE);
                        tv_shoppingcart_num.setText(neighbors.getCart_count()+"");
                        PreferenceUtils.putInt("shopping_cart_num",neighbors.getCart_count());

                        if(!NullUtil.isStringEmpty(neighbors.getIndex_config().getIndex_search_txt())){
                            tv_search_goods.setText(neighbors.getIndex_config().getIndex_search_txt());
                        }

                        themeType=neighbors.getIndex_config().getIndex_type_522();
                        // Value 1 gives dark icons and a gray search box, and 2 gives white icons
                        // and a translucent box. Any other value leaves the layout's default look.
                        switch (themeType){
                            case 1://默认浅色样式

                                iv_shoppingcart.setImageResource(R.drawable.ic_shoppingcart_black);
                                iv_message.setImageResource(R.drawable.ic_message_black);
                                iv_fenlei.setImageResource(R.drawable.ic_all_classify_black);
                                tv_search_goods.setBackgroundResource(R.drawable.shape_round_gray_f9);
                                tv_search_goods.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.color_ccc));
                                Drawable drawable = getResources().getDrawable(R.drawable.icon_search_ccc);
                                // Bounds must be set by hand because setCompoundDrawables, unlike
                                // the intrinsic-bounds variant, draws nothing for a drawable
                                // without bounds.
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                tv_search_goods.setCompoundDrawables(drawable,null,null,null);
                                break;
                            case 2://深色系
                                iv_shoppingcart.setImageResource(R.drawable.ic_shoppingcart_white);
                                iv_message.setImageResource(R.drawable.ic_message_white);
                                iv_fenlei.setImageResource(R.drawable.ic_all_classify_white);
                                tv_search_goods.setBackgroundResource(R.drawable.shape_round_white_tran40_ra35);
                                tv_search_goods.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.white));
                                Drawable drawable2 = getResources().getDrawable(R.drawable.icon_search_white);
                                drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
                                tv_search_goods.setCompoundDrawables(drawable2,null,null,null);
                                break;
                        }
                        // The title image and its click action exist only when the payload
                        // includes index_title; otherwise the view keeps its earlier state.
                        if(neighbors.getIndex_title()!=null){
                            GlideUtils.getInstance().glideLoad(getActivity(), neighbors.getIndex_title().getImage(), iv_quanxuan_top,R.drawable.trans_bg);
                            iv_quanxuan_top.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    SDKUtil.UMengClick(getActivity(),"mall_slogan");
                                    UnitSociax.adsAndNotificationJump(neighbors.getIndex_title(),null,mActivity);
                                }
                            });
                        }

                        //模块tab
                        adapterMallTab = new AdapterMallTab(mActivity, firstCategoryPetList, rv_first_tab,themeType);
                        WrapContentLinearLayoutManager mLayoutManager = new WrapContentLinearLayoutManager(mActivity);
                        mLayoutManager.setOrientation(WrapContentLinearLayoutManager.HORIZONTAL);
                        rv_first_tab.setLayoutManager(mLayoutManager);
                        adapterMallTab.setOnItemClickListener(new YfListInterface.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, Object object) {
                                CategoryPet categoryPet = (CategoryPet) object;
                                // The tab's index in the shared list is also its page index, so
                                // indexOf maps a clicked tab directly to its page.
                                mViewPager.setCurrentItem(firstCategoryPetList.indexOf(categoryPet));
                            }
                        });
                        rv_first_tab.setHasFixedSize(true);
                        rv_first_tab.setAdapter(adapterMallTab);
                        // A one-element array lets the anonymous listener update the previous page
                        // index between calls.
                        final int[] lastPosition = {0};
                        //viewpager切换的时候滚动
                        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                            @Override
                            public void onPageSelected(final int position) {
                                // Each newly selected page becomes the header's scroll target, so
                                // the header collapses and expands with that page's list.
                                scrollableLayout.setCurrentScrollableContainer((HeaderViewPagerFragment) pagerAdapter.getFragmentAtPosition(position));
                                // The analytics value joins the position and the title, for
                                // example "2" followed by the third tab's title.
                                SDKUtil.UMengSingleProperty(mActivity, "mall_navi_n",position+adapterMallTab.getData().get(position).getTitle());

                                // The header background follows the selected category's image; for
                                // page 0 this is the config background set on the synthetic tab.
                                Glide.with(getActivity())
                                        .load(firstCategoryPetList.get(position).getImage())
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .into(iv_top_bg);
                                adapterMallTab.setCheckedPosition(position);
                                // Scrolls the strip one tab past the selected one in the direction
                                // of travel, so the next tab stays in view: going from 2 to 3
                                // scrolls to 4, and going from 3 to 2 scrolls to 1. Page 0 never
                                // scrolls the strip.
                                if (position >= 1 && position <= adapterMallTab.getItemCount() - 1) {
                                    if (lastPosition[0] < position) {
                                        rv_first_tab.smoothScrollToPosition(position + 1);
                                    } else {
                                        rv_first_tab.smoothScrollToPosition(position - 1);
                                    }
                                }
                                lastPosition[0] = position;
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Shows the no-network state; tapping it calls initData again through the listener
                // set in initView.
                mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                mEmptyLayout.setErrorImag(R.drawable.img_no_network);
            }

        });


    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void initIntentData() {

    }

    /**
     * Exposes the collapsing header layout so callers can reach the same scroll container the
     * pages are bound to.
     */
    public View getHeadViewPager() {
        return scrollableLayout;
    }


}
