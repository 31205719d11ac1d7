/*
 * Shows auction rankings grouped by category: a collapsible header sits above a ViewPager with one
 * AuctionRankAllFragment per top-level category. Two horizontal tab strips mirror the pager: tab1
 * is in the header and tab2 is in the pinned bar ll_top. On creation it requests the category list
 * from the server and fills the shared list field, which the tab adapters, the pager and the
 * bottom popup all read. Scrolling the header fades in the title bar and reveals the pinned strip
 * once the offset passes topHeight. The popup picks a top category on the left and a subcategory
 * on the right, then switches the pager and scrolls that page's list to the matching row.
 */
package com.dordeno.yulin.t4.android.mallauction;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dordeno.tschat.unit.TDevice;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.t4.adapter.AdapterAuctionRankAll;
import com.dordeno.yulin.t4.adapter.AdapterAuctionRankTab;
import com.dordeno.yulin.t4.adapter.AdapterMoreRankTabsLeft;
import com.dordeno.yulin.t4.adapter.AdapterTabsPage;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.fragment.HeaderViewPagerFragment;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.HeaderViewPager;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.android.widget.recyclerview.YfListInterface;
import com.dordeno.yulin.t4.model.AuctionRankListBean;
import com.dordeno.yulin.t4.unit.AnimationUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.gyf.barlibrary.ImmersionBar;
import com.tencent.qcloud.ugckit.utils.ScreenUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import razerdp.basepopup.QuickPopupBuilder;
import razerdp.basepopup.QuickPopupConfig;
import razerdp.widget.QuickPopup;

public class AuctionRankAllActivity extends ThinksnsAbscractActivity {
    private ImageView iv_back;
    private LinearLayout ll_more, ll_more2;

    private HeaderViewPager scrollableLayout;
    private TagAdapter<AuctionRankListBean> tagAdapter;
    private ViewPager viewpager;
    private AdapterTabsPage pagerAdapter;
    /**
     * Scroll distance in pixels over which the title bar fades from transparent to opaque.
     * initView sets it to 116dp minus the status bar height, e.g. 348 - 72 = 276 px at density 3
     * with a 72 px status bar.
     */
    private float topHeight = 0;
    private View topBar;
    private RelativeLayout ll_top;
    private RefreshLoadMoreRecyclerView tab1, tab2;
    private AdapterAuctionRankTab adapterTab, adapterTab2;
    /**
     * list holds the top-level categories from the server; its index is also the pager page index.
     * listRight holds the children of the category chosen in the popup, and it keeps its value and
     * selection flags between popup openings.
     */
    private List<AuctionRankListBean> list = new ArrayList<>(), listRight = new ArrayList<>();
    /**
     * Set when a left popup item is tapped and read when a tag is tapped to choose the pager page;
     * it starts at 0, matching listRight's default of the first category's children.
     */
    private int p;//临时变量(用来记录父级所在position)
    private AdapterMoreRankTabsLeft adapterMoreRankTabsLeft;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initView must run before initListener, because the listeners attach to the views it
        // finds. initData comes last, since its callback fills pagerAdapter, tab1 and tab2.
        super.onCreateNoTitle(savedInstanceState);
        initIntent();
        initView();
        initListener();
        initData();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    private void initView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        iv_back = findViewById(R.id.iv_back);
        ll_more = findViewById(R.id.ll_more);
        ll_more2 = findViewById(R.id.ll_more2);
        topBar = findViewById(R.id.topBar);
        ViewGroup.LayoutParams layoutParams = topBar.getLayoutParams();
        // The placeholder bar takes the status bar's height, so the content below starts under
        // that strip.
        layoutParams.height = TDevice.getStatuBarHeight(this);

        ll_top = findViewById(R.id.ll_top);
        scrollableLayout = findViewById(R.id.scrollableLayout);
        viewpager = findViewById(R.id.viewpager);
        pagerAdapter = new AdapterTabsPage(getSupportFragmentManager());

        tab1 = findViewById(R.id.tab1);
        tab2 = findViewById(R.id.tab2);
        WrapContentLinearLayoutManager mLinearLayoutManager = new WrapContentLinearLayoutManager(this);
        // Each strip gets its own layout manager, because a RecyclerView layout manager can be
        // attached to only one RecyclerView at a time.
        mLinearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        WrapContentLinearLayoutManager mLinearLayoutManager2 = new WrapContentLinearLayoutManager(this);
        mLinearLayoutManager2.setOrientation(RecyclerView.HORIZONTAL);
        tab1.setLayoutManager(mLinearLayoutManager);
        tab2.setLayoutManager(mLinearLayoutManager2);

        topHeight = ScreenUtils.dp2px(this, 116) - TDevice.getStatuBarHeight(this);
    }

    private void initListener() {
        //点击返回
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        scrollableLayout.setOnScrollListener(new HeaderViewPager.OnScrollListener() {

            @Override
            public void onScroll(int currentY, int maxY) {
                // Alpha grows linearly with the scroll offset, e.g. topHeight 276 and currentY 138
                // give alpha 0.5; at or beyond 276 it is clamped to 1.0.
                if ((float) currentY < topHeight) {
                    float scale = (float) currentY / topHeight;
                    getTitleBar().setAlpha(scale);
                } else {
                    getTitleBar().setAlpha(1.0f);
                }
                // Strictly greater, so at exactly topHeight the title bar is fully opaque while
                // the pinned strip is still hidden.
                if (currentY > topHeight) {
                    ll_top.setVisibility(View.VISIBLE);
                } else {
                    ll_top.setVisibility(View.GONE);
                }
            }
        });
        // Both "more" buttons, in the header and in the pinned bar, open the same popup.
        ll_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBottomDialog();
            }
        });
        ll_more2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBottomDialog();
            }
        });
    }

    private void initData() {
        //请求分类
        OKhttpUtils.getInstance().doPost(this, new String[]{"MallGoodsRank", "catList"}, null, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // The response's data array is parsed into AuctionRankListBean items; status 1
                // means success, and any other status shows the server message.
                BaseResponse baseResponse = JsonUtil.getInstance().getDataArray(response, AuctionRankListBean.class);
                if (baseResponse.getStatus() == 1) {
                    list.clear();
                    list.addAll((List) baseResponse.getData());
                    // The first category starts selected; an empty list skips the loop below,
                    // leaving the pager and strips without adapters.
                    if (list.size() > 0) {
                        list.get(0).setSelect(true);
                    }

                    for (AuctionRankListBean tab : list) {
                        // One page per category, added in list order, so page index equals list
                        // index; the tab clicks and the popup rely on this.
                        pagerAdapter.addTab(tab.getCat_title(), AuctionRankAllFragment.newInstance(tab.getCat_id()));
                        viewpager.setAdapter(pagerAdapter);
                        viewpager.setOffscreenPageLimit(list.size());
                        adapterTab = new AdapterAuctionRankTab(AuctionRankAllActivity.this, list, tab1);
                        // Both strip adapters wrap the same list, so a selection flag changed on a
                        // bean is seen by both.
                        adapterTab2 = new AdapterAuctionRankTab(AuctionRankAllActivity.this, list, tab2);
                        adapterTab.setOnItemClickListener(new YfListInterface.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, Object obj) {
                                AuctionRankListBean bean = (AuctionRankListBean) obj;
                                // A tapped tab is mapped back to its page by its position in list.
                                int p = list.indexOf(bean);
                                viewpager.setCurrentItem(p);
                            }
                        });
                        adapterTab2.setOnItemClickListener(new YfListInterface.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, Object obj) {
                                AuctionRankListBean bean = (AuctionRankListBean) obj;
                                int p = list.indexOf(bean);
                                viewpager.setCurrentItem(p);
                            }
                        });
                        tab1.setHasFixedSize(true);
                        tab1.setAdapter(adapterTab);
                        tab2.setHasFixedSize(true);
                        tab2.setAdapter(adapterTab2);
                        // A one-element array lets the anonymous listener keep updating the
                        // previous page index, since captured locals must be effectively final.
                        int lastPosition[] = new int[1];
                        viewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                            @Override
                            public void onPageSelected(int position) {
                                // Points the header at the newly shown fragment's scrollable view;
                                // every page must be a HeaderViewPagerFragment or this cast fails.
                                scrollableLayout.setCurrentScrollableContainer((HeaderViewPagerFragment) pagerAdapter.getFragmentAtPosition(position));
                                adapterTab.setCheckedPosition(position);
                                // Both strips highlight the same position so they stay in step.
                                adapterTab2.setCheckedPosition(position);

                                //切换viewpager联动切换顶部tab
                                if (position >= 1 && position <= (adapterTab.getItemCount() - 1)) {
                                    if (lastPosition[0] < position) {
                                        tab1.smoothScrollToPosition(position + 1);
                                    } else {
                                        tab1.smoothScrollToPosition(position - 1);
                                    }
                                } else if (position == 0) {
                                    tab1.smoothScrollToPosition(position);
                                }
                                if (position >= 1 && position <= (adapterTab2.getItemCount() - 1)) {
                                    if (lastPosition[0] < position) {
                                        tab2.smoothScrollToPosition(position + 1);
                                    } else {
                                        tab2.smoothScrollToPosition(position - 1);
                                    }
                                } else if (position == 0) {
                                    tab2.smoothScrollToPosition(position);
                                }
                                // Remembered for the direction test on the next page change.
                                lastPosition[0] = position;
                            }
                        });
                        // Attaches the header to page 0's fragment directly, because
                        // onPageSelected is not called for the page shown at start.
                        scrollableLayout.setCurrentScrollableContainer((HeaderViewPagerFragment) pagerAdapter.getFragmentAtPosition(0));
                    }
                } else {
                    ToastUtils.showToastWithImg(AuctionRankAllActivity.this, baseResponse.getMsg(), 30);
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                // Transport failure; the pager stays empty and nothing is retried.
                ToastUtils.showToastWithImg(AuctionRankAllActivity.this, "网络出错了~", 30);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_auction_rank_all;
    }

    @Override
    public String getTitleCenter() {
        return "";
    }

    @Override
    protected int getTitleRes() {
        // Title bar view id from the chat module's resources; getTitleBar() returns this view, and
        // onScroll fades it.
        return com.dordeno.tschat.R.id.title_bar;
    }

    private void initIntent() {

    }

    /**
     * Builds and shows a new bottom popup on each call, then binds its two lists. The left list
     * shows list itself, so selection flags set here live on the same beans the tab strips use.
     */
    public void getBottomDialog() {
        QuickPopup quickPopup = QuickPopupBuilder.with(this)
                .contentView(R.layout.dialog_more_rank_tabs)//设置PopupView
                .config(new QuickPopupConfig()
                        .clipChildren(false)
                        .withShowAnimation(AnimationUtils.getShowAnimation())//设置显示动画
                        .withDismissAnimation(AnimationUtils.getDismissAnimation())//设置隐藏动画
                        .gravity(Gravity.BOTTOM)
                        .withClick(R.id.close, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }, true)//设置关闭按钮点击
                )
                .show();
        // Views are looked up only after show(), once the popup has its content view.
        RecyclerView rankView = (RecyclerView) quickPopup.findViewById(R.id.recyclerView1);
        TagFlowLayout flowLayout = (TagFlowLayout) quickPopup.findViewById(R.id.flowlayout);
        rankView.setLayoutManager(new LinearLayoutManager(this));

        adapterMoreRankTabsLeft = new AdapterMoreRankTabsLeft(this, list);
        rankView.setAdapter(adapterMoreRankTabsLeft);
        // On first open the right side defaults to the first category's children; later openings
        // reuse the last listRight with its flags.
        if (NullUtil.isListEmpty(listRight) && !NullUtil.isListEmpty(list)) {
            listRight = list.get(0).getChild();
        }
        tagAdapter = new TagAdapter<AuctionRankListBean>(listRight) {
            @Override
            public View getView(FlowLayout parent, int position, AuctionRankListBean bean) {
                TextView tv = (TextView) LayoutInflater.from(AuctionRankAllActivity.this).inflate(R.layout.item_more_tabs_right, flowLayout, false);
                tv.setText(bean.getCat_title());
                // The selected flag picks the highlighted background with white text; otherwise
                // the default background with text_666 text.
                tv.setBackground(bean.isSelect() ? Api.mContext.getResources().getDrawable(R.drawable.roundbackground_39a1fb_18dp) : Api.mContext.getResources().getDrawable(R.drawable.roundbackground_f468_18dp));
                tv.setTextColor(bean.isSelect() ? Api.mContext.getResources().getColor(com.dordeno.tschat.R.color.white) : Api.mContext.getResources().getColor(com.dordeno.tschat.R.color.text_666));
                return tv;
            }
        };
        flowLayout.setAdapter(tagAdapter);
        adapterMoreRankTabsLeft.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Leaves exactly one top-level category selected.
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setSelect(position == i);
                }
                //获取右边的末级分类
                listRight = list.get(position).getChild();
                // The flow adapter is replaced rather than refreshed, because listRight now refers
                // to a different child list.
                flowLayout.removeAllViews();
                tagAdapter = new TagAdapter<AuctionRankListBean>(listRight) {
                    @Override
                    public View getView(FlowLayout parent, int position, AuctionRankListBean bean) {
                        TextView tv = (TextView) LayoutInflater.from(AuctionRankAllActivity.this).inflate(R.layout.item_more_tabs_right, flowLayout, false);
                        tv.setText(bean.getCat_title());
                        tv.setBackground(bean.isSelect() ? Api.mContext.getResources().getDrawable(R.drawable.roundbackground_39a1fb_18dp) : Api.mContext.getResources().getDrawable(R.drawable.roundbackground_f468_18dp));
                        tv.setTextColor(bean.isSelect() ? Api.mContext.getResources().getColor(com.dordeno.tschat.R.color.white) : Api.mContext.getResources().getColor(com.dordeno.tschat.R.color.text_666));
                        return tv;
                    }
                };
                flowLayout.setAdapter(tagAdapter);
                // Records the parent category so a later tag tap can open its page.
                p = position;
                adapterMoreRankTabsLeft.notifyDataSetChanged();
            }
        });
        flowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {

            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Only the tapped subcategory stays selected, then the tags redraw.
                for (int i = 0; i < listRight.size(); i++) {
                    listRight.get(i).setSelect(position == i);
                }
                tagAdapter.notifyDataChanged();

                // Opens the parent category's page, then reads that fragment's list data. This
                // assumes its scrollable view is a RecyclerView with an AdapterAuctionRankAll.
                viewpager.setCurrentItem(p);
                AuctionRankAllFragment fragment = (AuctionRankAllFragment) pagerAdapter.getFragmentAtPosition(p);
                RecyclerView recyclerView3 = (RecyclerView) fragment.getScrollableView();
                List<AuctionRankListBean> data = ((AdapterAuctionRankAll) recyclerView3.getAdapter()).getData();
                for (int k = 0; k < data.size(); k++) {
                    AuctionRankListBean bean = data.get(k);
                    // Rows are matched to the tag by title; every matching row posts its own
                    // scroll.
                    if (bean.getCat_title().equals(listRight.get(position).getCat_title())) {
                        int finalI = k;
                        // After 500 ms the header collapses to topHeight, then the list scrolls to
                        // the matched row, giving the page switch time to settle.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scrollableLayout.scrollTo(0, (int) topHeight);
                                // For the last row the target is one past it, e.g. 10 rows matched
                                // at index 9 scroll to position 10.
                                if (finalI == data.size() - 1) {
                                    recyclerView3.smoothScrollToPosition(finalI + 1);
                                } else {
                                    recyclerView3.smoothScrollToPosition(finalI);
                                }
                            }
                        }, 500);
                    }
                }
                // The popup closes after any tag tap; returning true marks the tap as handled.
                quickPopup.dismiss();
                return true;
            }
        });
    }
}
