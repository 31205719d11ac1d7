/*
 * Shows a two-tab feed under a large header. The left tab loads recommended posts for one archive
 * from Archive/getRecommendPostList, and the right tab loads archive events from
 * Archive/getArchiveEvent, with a grid of event filters. Both tabs share one RecyclerView and one
 * adapter, so each switch swaps the layout manager and the extra header. currentItem decides which
 * loader a load-more calls, and max_id is the shared paging cursor: 0 means start over, otherwise
 * the id of the last item shown. EventBus events and the archive-switch dialog reload everything
 * through refreshData, which always returns to the left tab.
 */
package com.dordeno.yulin.t4.android.record;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dordeno.tschat.unit.TDevice;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.RecordBean;
import com.dordeno.yulin.model.RecordManagerBean;
import com.dordeno.yulin.model.RecordShakyBean;
import com.dordeno.yulin.model.RecordShakyEventBean;
import com.dordeno.yulin.model.RecordShakyListBean;
import com.dordeno.yulin.model.WeiboBean;
import com.dordeno.yulin.t4.adapter.AdapterArchivesListHead;
import com.dordeno.yulin.t4.adapter.AdapterArchivesShaky;
import com.dordeno.yulin.t4.adapter.AdapterArchivesShakyTop;
import com.dordeno.yulin.t4.adapter.AdapterChangeRecord;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.login.ActivityLogin;
import com.dordeno.yulin.t4.android.tikTok.TikTokActivityByTabs;
import com.dordeno.yulin.t4.android.user.ActivityUserInfo;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.weibo.ActivityPostDetailVideo;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.model.ModelUser;
import com.dordeno.yulin.t4.unit.AnimationUtils;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.DateUtil;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.github.florent37.viewanimator.ViewAnimator;
import com.gyf.barlibrary.ImmersionBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import razerdp.basepopup.QuickPopupBuilder;
import razerdp.basepopup.QuickPopupConfig;
import razerdp.widget.QuickPopup;

public class ActivityArchivesListAll extends ThinksnsAbscractActivity {
    private TextView tv_add_files, tv_title, tv_remind, tv_weiba_name, tv_peiban, tv_tab2_left, tv_tab2_right, tv_tab1_left, tv_tab1_right;
    private ImageView iv_add_files;
    private SimpleDraweeView iv_img;
    private RelativeLayout rl_has_dangan;
    private LinearLayout ll_tab1, ll_tab2, tab2_right, tab1_right, tab2_left, tab1_left, ll_no_dangan;
    private View tab2_left_line, tab2_right_line;
    private View tab1_left_line, tab1_right_line;
    private RecyclerView recyclerView;
    private RecyclerView recyclerViewTop;
    private AdapterArchivesShaky adapter;
    private AdapterArchivesShakyTop adapterRightTop;
    private View headerViewTop, headerViewRight;
    /**
     * Starting list for the horizontal strip adapter. Later responses replace it through
     * setNewData.
     */
    private List<WeiboBean> dataHeader = new ArrayList<>();
    /**
     * Gates the one-time choice between the "no archive" and "has archive" header blocks.
     * refreshData sets it back to true so the next left response decides again.
     */
    private boolean isFirstView = true;
    private LinearLayout ll_has_add_files, ll_no_add_files, ll_files_notes;
    private RecyclerView head_recycler_view;
    private AdapterArchivesListHead adapterArchivesListHead;
    /**
     * Raw WeiboBean objects kept in the same order as the left-tab adapter data. Click handlers
     * pick from it by position to pass a Serializable post to detail screens.
     */
    private List<WeiboBean> weiboBeanList = new ArrayList<>();
    /**
     * 0 means no archive id is sent to the server. It is set from each left response and from the
     * switch dialog.
     */
    private int archive_id = 0;
    /**
     * True when the user has 2 to 5 archives. It decides whether the header button opens the
     * switch dialog or the add screen.
     */
    private boolean isChange = false;
    /**
     * Last left-tab response. The remind click and the switch dialog read archive data from it.
     */
    private RecordManagerBean bean;
    /**
     * Paging cursor. The left loader stores the last feed_id here, the right loader stores the
     * last archive_id, and 0 requests a first page that replaces the list.
     */
    private int max_id = 0;
    /**
     * 0 is the left (posts) tab and 1 is the right (events) tab.
     */
    private int currentItem = 0;
    /**
     * Selected event filter. 0 sends no event_id, so the server applies no filter.
     */
    private int event_id = 0;
    /**
     * Sum of vertical scroll deltas since the last tab switch, used to decide when the sticky tab
     * bar appears.
     */
    private int overallYScroll = 0;
    /**
     * When true, the next first-page right response rebuilds the event header and its filter grid.
     */
    private boolean refreshRightTop = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        // Registered before the first load so refresh events are not missed. onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        // initView must run first because initData and initListener both use the adapters and
        // views it creates.
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        // Load-more goes to whichever tab is active. Each loader reads the max_id the previous
        // page left behind, so pages continue where they stopped.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (currentItem == 0) {
                    getLeftData();
                } else {
                    getRightData();
                }
            }
        }, recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the right-tab loader tags items with type 1, so event items open the
                // archive home page. Other items come from the left tab.
                RecordShakyBean mShakingFeed = (RecordShakyBean) adapter.getData().get(position);
                if (mShakingFeed.getItemType() == 1) {
                    Intent intent = new Intent(ActivityArchivesListAll.this, ActivityArchivesHomePage.class);
                    intent.putExtra("archive_id", mShakingFeed.getArchive_id());
                    startActivity(intent);
                } else if (mShakingFeed.getType() != null && mShakingFeed.getType().equals("postvideo")) {
                    Intent intent = new Intent(ActivityArchivesListAll.this, TikTokActivityByTabs.class);
                    intent.putExtra("data", archive_id + "");
                    intent.putExtra("weiboBean", weiboBeanList.get(position));
                    intent.putExtra("jumpType", 13);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(ActivityArchivesListAll.this, ActivityPostDetailVideo.class);
                    intent.putExtra("weiboBean", weiboBeanList.get(position));
                    startActivity(intent);
                }
            }
        });
        adapterRightTop.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Picking an event filter stores its id and resets max_id to 0, so getRightData
                // replaces the list instead of appending. Only the tapped chip stays selected:
                // tapping position 2 of 4 gives false, false, true, false. refreshRightTop is
                // already false here, so the header is not rebuilt.
                List<RecordShakyEventBean> data = adapterRightTop.getData();
                event_id = data.get(position).getEvent_id();
                max_id = 0;
                for (int i = 0; i < data.size(); i++) {
                    data.get(i).setSelect(position == i);
                }
                adapterRightTop.setNewData(data);
                getRightData();
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                RecordShakyBean mShakingFeed = (RecordShakyBean) adapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.ll_digg:
                        // Passes the tapped container, which also holds the count text, together
                        // with the heart icon inside it.
                        doDigg(view, (ImageView) view.findViewById(R.id.iv_digg), mShakingFeed, position);
                        break;
                    case R.id.ll_uesr: {
                        Intent intent = new Intent(ActivityArchivesListAll.this, ActivityUserInfo.class);
                        intent.putExtra("uid", mShakingFeed.getUid());
                        startActivity(intent);
                        break;
                    }
                    case R.id.ll_goto_danganzhuye: {
                        Intent intent = new Intent(ActivityArchivesListAll.this, ActivityArchivesHomePage.class);
                        intent.putExtra("archive_id", mShakingFeed.getArchive_id());
                        startActivity(intent);
                        break;
                    }
                    case R.id.ll_brand: {
                        Intent intent = new Intent(ActivityArchivesListAll.this, ActivityArchivesHomePage.class);
                        // Uses the nested archive info's id, not the item's own archive_id as the
                        // two cases above do.
                        intent.putExtra("archive_id", mShakingFeed.getArchive_info().getArchive_id());
                        startActivity(intent);
                        break;
                    }
                }
            }
        });
        tv_remind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityArchivesListAll.this, ActivityArchivesTodayRemind.class);
                // Both ids are sent as strings, taken from the last left-tab response.
                intent.putExtra("archive_id", bean.getArchive_info().getArchive_id() + "");
                intent.putExtra("content_category_id", bean.getArchive_info().getContent_category_id() + "");
                startActivity(intent);
            }
        });
        adapterArchivesListHead.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                WeiboBean item = (WeiboBean) adapter.getData().get(position);
                if (item.getType() != null && item.getType().equals("postvideo")) {
                    Intent intent = new Intent(ActivityArchivesListAll.this, TikTokActivityByTabs.class);
                    intent.putExtra("data", archive_id + "");
                    // Passes the same item as the cast on the line above, sent as a Serializable
                    // extra.
                    intent.putExtra("weiboBean", (Serializable) ((AdapterArchivesListHead) adapter).getData().get(position));
                    intent.putExtra("jumpType", 13);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(ActivityArchivesListAll.this, ActivityPostDetailVideo.class);
                    intent.putExtra("weiboBean", item);
                    startActivity(intent);
                }
            }
        });
        ll_has_add_files.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With 1 archive, or 6 or more, isChange is false, so the button goes straight to
                // the add screen.
                if (!isChange) {
                    startActivity(new Intent(ActivityArchivesListAll.this, ActivityAddRecord.class));
                } else {
                    getChangeDialog(bean.getUser_archives());
                }
            }
        });
        ll_files_notes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityArchivesListAll.this, ActivityArchivesHomePage.class);
                intent.putExtra("archive_id", archive_id);
                startActivity(intent);
            }
        });
        ll_no_add_files.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty-state add button sends logged-out users to login first.
                if (!Thinksns.isLogin()) {
                    startActivity(new Intent(ActivityArchivesListAll.this, ActivityLogin.class));
                } else {
                    startActivity(new Intent(ActivityArchivesListAll.this, ActivityAddRecord.class));
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Adds each dy to the running total. The sticky bar shows once the total passes
                // the header height minus the inline tab bar height. Example: with an 800px header
                // and a 100px tab bar, it appears after more than 700px of total scroll.
                overallYScroll = overallYScroll + dy;
                ll_tab2.setVisibility(overallYScroll > (headerViewTop.getHeight() - ll_tab1.getHeight()) ? View.VISIBLE : View.GONE);
            }
        });
        // Both tab bars, the inline one in the header and the sticky one, call the same select
        // methods. The currentItem check stops a tap on the active tab from reloading it.
        tab2_right.setOnClickListener(view -> {
            if (currentItem != 1) {
                selectRight();
            }
        });
        tab1_right.setOnClickListener(view -> {
            if (currentItem != 1) {
                selectRight();
            }
        });
        tab2_left.setOnClickListener(view -> {
            if (currentItem != 0) {
                selectLeft();
            }
        });
        tab1_left.setOnClickListener(view -> {
            if (currentItem != 0) {
                selectLeft();
            }
        });
    }

    /**
     * The tapped view stays disabled until either callback re-enables it, so repeated taps cannot
     * send overlapping requests.
     */
    private void doDigg(final View view, final ImageView iv_digg, final RecordShakyBean mShakingFeed, final int position) {
        view.setEnabled(false);
        // Flips the like state: 1 becomes 0 and anything else becomes 1. Example: is_digg 0 with
        // count 5 becomes is_digg 1 with count 6.
        int is_digg = mShakingFeed.getIs_digg() == 1 ? 0 : 1;
        int newCount = mShakingFeed.getDigg_count();
        if (is_digg == 1) {
            newCount = newCount + 1;
        } else {
            newCount = newCount - 1;
        }
        // The model and the views are updated before the request is sent.
        mShakingFeed.setIs_digg(is_digg);
        mShakingFeed.setDigg_count(newCount);
        TextView tv_digg_num = view.findViewById(R.id.tv_digg_num);
        tv_digg_num.setText(mShakingFeed.getDigg_count() + "");
        iv_digg.setImageResource(mShakingFeed.getIs_digg() == 1 ? R.drawable.ic_digg_press_red : R.drawable.ic_digg_black);
        // Pulses the heart to 1.5x and back, 200ms each way.
        ViewAnimator.animate(iv_digg)
                .scale(1F, 1.5F)
                .duration(200)
                .thenAnimate(iv_digg)
                .scale(1.5F, 1F)
                .duration(200)
                .start();
        Map<String, String> params = new HashMap<>();
        params.put("feed_id", mShakingFeed.getFeed_id() + "");
        // "from"=info is sent only when liking.
        if (mShakingFeed.getIs_digg() == 1) {
            params.put("from", "info");
        }
        JsonResponseHandler handler = new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                view.setEnabled(true);
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                view.setEnabled(true);
            }
        };
        // The new state picks the endpoint: digg_weibo to like, undigg_weibo to unlike.
        if (mShakingFeed.getIs_digg() == 1) {
            OKhttpUtils.getInstance().doPost(this, new String[]{"Weibo", "digg_weibo"}, params, handler);
        } else {
            OKhttpUtils.getInstance().doPost(this, new String[]{"Weibo", "undigg_weibo"}, params, handler);
        }
    }

    private void initView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        // Inflated with no parent, then added at header index 0 of the main adapter. Views named
        // tab1 live in this header and scroll with it, while views named tab2 come from the
        // activity layout and form the sticky copy.
        headerViewTop = LayoutInflater.from(this).inflate(R.layout.activity_archives_list_new_header, null);
        rl_has_dangan = headerViewTop.findViewById(R.id.rl_has_dangan);
        ll_tab1 = headerViewTop.findViewById(R.id.ll_tab1);
        // The tab2 views are looked up in the activity layout, not in the header.
        ll_tab2 = findViewById(R.id.ll_tab2);
        tab2_right = findViewById(R.id.tab2_right);
        tab1_right = headerViewTop.findViewById(R.id.tab1_right);
        tab2_left = findViewById(R.id.tab2_left);
        tab1_left = headerViewTop.findViewById(R.id.tab1_left);
        tab2_left_line = findViewById(R.id.tab2_left_line);
        tab2_right_line = findViewById(R.id.tab2_right_line);
        tab1_left_line = headerViewTop.findViewById(R.id.tab1_left_line);
        tab1_right_line = headerViewTop.findViewById(R.id.tab1_right_line);
        tv_tab2_left = findViewById(R.id.tv_tab2_left);
        tv_tab2_right = findViewById(R.id.tv_tab2_right);
        tv_tab1_left = headerViewTop.findViewById(R.id.tv_tab1_left);
        tv_tab1_right = headerViewTop.findViewById(R.id.tv_tab1_right);
        ll_no_dangan = headerViewTop.findViewById(R.id.ll_no_dangan);
        head_recycler_view = headerViewTop.findViewById(R.id.recycler_view);
        // Horizontal strip of archive posts inside the header, filled from archive_feeds.
        adapterArchivesListHead = new AdapterArchivesListHead(this, dataHeader, false);
        adapterArchivesListHead.setHasStableIds(true);
        adapterArchivesListHead.setHeaderAndEmpty(true);
        // Turns off item animations for the strip.
        head_recycler_view.setItemAnimator(null);
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        head_recycler_view.setLayoutManager(linearLayoutManager);
        head_recycler_view.setAdapter(adapterArchivesListHead);
        tv_add_files = headerViewTop.findViewById(R.id.tv_add_files);
        iv_add_files = headerViewTop.findViewById(R.id.iv_add_files);
        iv_img = headerViewTop.findViewById(R.id.iv_img);
        tv_title = headerViewTop.findViewById(com.dordeno.tschat.R.id.tv_title);
        tv_weiba_name = headerViewTop.findViewById(R.id.tv_weiba_name);
        tv_peiban = headerViewTop.findViewById(R.id.tv_peiban);
        ll_has_add_files = headerViewTop.findViewById(R.id.ll_has_add_files);
        ll_no_add_files = headerViewTop.findViewById(R.id.ll_no_add_files);
        ll_files_notes = headerViewTop.findViewById(R.id.ll_files_notes);
        tv_remind = headerViewTop.findViewById(R.id.tv_remind);
        recyclerView = findViewById(R.id.recyclerView);
        // No layout manager is set here; the first successful left or right response installs one.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusable(false);
        recyclerView.setItemAnimator(null);

        // Event header inflated once. getRightData adds it at index 1 and getLeftData removes it.
        headerViewRight = LayoutInflater.from(this).inflate(R.layout.fragment_archives_shaky_header, null);
        recyclerViewTop = headerViewRight.findViewById(R.id.recyclerViewTop);

        // Starts empty; the loaders fill it through setNewData and addData.
        adapter = new AdapterArchivesShaky(new ArrayList<>());
        adapter.setHasStableIds(true);
        // Keeps the header visible when checkEmpty installs the empty view.
        adapter.setHeaderAndEmpty(true);
        adapter.addHeaderView(headerViewTop, 0);
        recyclerView.setAdapter(adapter);

        adapterRightTop = new AdapterArchivesShakyTop(this, new ArrayList(), true);
        // Event filter chips are laid out in two staggered columns.
        StaggeredGridLayoutManager mLayoutManagerMain = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerViewTop.setLayoutManager(mLayoutManagerMain);
        recyclerViewTop.setAdapter(adapterRightTop);
    }

    /**
     * Updates only currentItem and the colour, bold and underline of both tab bars. Loading is
     * left to the caller.
     */
    private void switchTab(int currentItem) {
        this.currentItem = currentItem;
        tv_tab1_left.setTextColor(this.getResources().getColor(currentItem == 0 ? com.dordeno.tschat.R.color.bg_text_blue : com.dordeno.tschat.R.color.text_333));
        tv_tab2_left.setTextColor(this.getResources().getColor(currentItem == 0 ? com.dordeno.tschat.R.color.bg_text_blue : com.dordeno.tschat.R.color.text_333));
        tv_tab1_left.setTypeface(Typeface.defaultFromStyle(currentItem == 0 ? Typeface.BOLD : Typeface.NORMAL));
        tv_tab2_left.setTypeface(Typeface.defaultFromStyle(currentItem == 0 ? Typeface.BOLD : Typeface.NORMAL));

        tv_tab1_right.setTextColor(this.getResources().getColor(currentItem == 1 ? com.dordeno.tschat.R.color.bg_text_blue : com.dordeno.tschat.R.color.text_333));
        tv_tab2_right.setTextColor(this.getResources().getColor(currentItem == 1 ? com.dordeno.tschat.R.color.bg_text_blue : com.dordeno.tschat.R.color.text_333));
        tv_tab1_right.setTypeface(Typeface.defaultFromStyle(currentItem == 1 ? Typeface.BOLD : Typeface.NORMAL));
        tv_tab2_right.setTypeface(Typeface.defaultFromStyle(currentItem == 1 ? Typeface.BOLD : Typeface.NORMAL));


        tab2_left_line.setVisibility(currentItem == 0 ? View.VISIBLE : View.INVISIBLE);
        tab1_left_line.setVisibility(currentItem == 0 ? View.VISIBLE : View.INVISIBLE);

        tab2_right_line.setVisibility(currentItem == 1 ? View.VISIBLE : View.INVISIBLE);
        tab1_right_line.setVisibility(currentItem == 1 ? View.VISIBLE : View.INVISIBLE);
    }

    private void selectRight() {
        // Resets scroll tracking and hides the sticky bar. Setting refreshRightTop to true, with
        // event_id and max_id at 0, makes the next response rebuild the event header, preselect
        // the first event and replace the list.
        overallYScroll = 0;
        ll_tab2.setVisibility(View.GONE);
        switchTab(1);
        refreshRightTop = true;
        event_id = 0;
        max_id = 0;
        // smallDialog is shown here and hidden in both callbacks of the loader.
        showDialog(smallDialog);
        getRightData();
    }

    private void selectLeft() {
        // Resets only the scroll state and the cursor. event_id and refreshRightTop are left for
        // selectRight to reset.
        overallYScroll = 0;
        ll_tab2.setVisibility(View.GONE);
        switchTab(0);
        max_id = 0;
        showDialog(smallDialog);
        getLeftData();
    }

    private void getRightData() {
        Map<String, String> params = new HashMap<>();
        // max_id is always sent, and event_id only when a filter is chosen.
        params.put("max_id", "" + max_id);
        if (event_id > 0) {
            params.put("event_id", event_id + "");
        }
        OKhttpUtils.getInstance().doPost(this, new String[]{"Archive", "getArchiveEvent"}, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                hideDialog(smallDialog);
                if (JsonUtil.getInstance().isSuccess(response)) {
                    BaseResponse<RecordShakyListBean> dataObject = JsonUtil.getInstance().getDataObject(response, RecordShakyListBean.class);
                    RecordShakyListBean data = dataObject.getData();
                    // Runs only on the first page after selectRight. It adds the event header,
                    // clears the old left-tab items and switches to a vertical list.
                    if (max_id == 0 && refreshRightTop) {
                        adapter.addHeaderView(headerViewRight, 1);
                        adapter.getData().clear();
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ActivityArchivesListAll.this);
                        linearLayoutManager.setAutoMeasureEnabled(true);
                        linearLayoutManager.setSmoothScrollbarEnabled(true);
                        recyclerView.setLayoutManager(linearLayoutManager);
                        List<RecordShakyEventBean> archive_event = data.getArchive_event();
                        // The first chip is preselected only when no filter is active.
                        if (archive_event.size() > 0 && event_id == 0) {
                            archive_event.get(0).setSelect(true);
                        }
                        adapterRightTop.setNewData(archive_event);
                        refreshRightTop = false;
                    }
                    // Every event item is tagged type 1 so the click handler routes it to the
                    // archive home page.
                    List<RecordShakyBean> list1 = data.getData();
                    for (int i = 0; i < list1.size(); i++) {
                        list1.get(i).setItemType(1);
                    }
                    if (!NullUtil.isListEmpty(list1)) {
                        adapter.loadMoreComplete();
                        if (max_id == 0) {
                            adapter.setNewData(list1);
                        } else {
                            adapter.addData(list1);
                        }
                        // The next page starts after the archive_id of the last item.
                        max_id = list1.get(list1.size() - 1).getArchive_id();
                    } else {
                        // An empty page shows the empty view only on the first page. Otherwise it
                        // just ends load-more.
                        checkEmpty();
                        adapter.loadMoreEnd();
                    }
                } else {
                    // A server-reported failure only marks load-more as failed. A network failure
                    // below also shows a toast.
                    adapter.loadMoreFail();
                }
            }

            @Override
            public void onFailure(int errorNumber, String msg) {
                adapter.loadMoreFail();
                hideDialog(smallDialog);
                ToastUtils.showToastWithImg(ActivityArchivesListAll.this, "网络出错了~", 30);
            }
        });
    }

    private void getLeftData() {
        Map<String, String> params = new HashMap<>();
        // With archive_id 0 nothing is sent, so the server's answer sets the archive, as seen
        // further down.
        if (archive_id > 0) {
            params.put("archive_id", archive_id + "");
        }
        params.put("max_id", max_id + "");
        if (!Thinksns.isLogin()) {
            // Logged-out users send the subscribed ids stored in preferences, or an empty string
            // if none are stored.
            params.put("customize_ids", PreferenceUtils.getString("subscribeWeibaIds", ""));
        }
        OKhttpUtils.getInstance().doPost(this, new String[]{"Archive", "getRecommendPostList"}, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                hideDialog(smallDialog);
                if (JsonUtil.getInstance().isSuccess(response)) {
                    BaseResponse<RecordManagerBean> dataObject = JsonUtil.getInstance().getDataObject(response, RecordManagerBean.class);
                    bean = dataObject.getData();
                    // Chooses between the no-archive and has-archive header blocks once per
                    // refreshData.
                    if (isFirstView) {
                        ll_no_dangan.setVisibility(bean.getArchive_info() != null ? View.GONE : View.VISIBLE);
                        rl_has_dangan.setVisibility(bean.getArchive_info() != null ? View.VISIBLE : View.GONE);
                        isFirstView = false;
                    }
                    // A first page switches back to a two-column grid and removes the event header
                    // added by the right tab.
                    if (max_id == 0) {
                        StaggeredGridLayoutManager mLayoutManagerNewCate = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                        mLayoutManagerNewCate.setAutoMeasureEnabled(true);
                        recyclerView.setLayoutManager(mLayoutManagerNewCate);
                        adapter.removeHeaderView(headerViewRight);
                    }
                    if (bean.getArchive_info() != null) {
                        // Example: 1 archive gives false, 3 gives true, and 6 gives false.
                        isChange = bean.getUser_archives().size() > 1 && bean.getUser_archives().size() < 6;
                        tv_add_files.setText(isChange ? "切换档案" : "添加档案");
                        iv_add_files.setImageResource(isChange ? R.drawable.icon_change_black : R.drawable.icon_add_black);
                        head_recycler_view.setVisibility(bean.getArchive_feeds().size() > 0 ? View.VISIBLE : View.GONE);
                        adapterArchivesListHead.setNewData(bean.getArchive_feeds());
                        FrescoUtils.getInstance().setImageUri(iv_img, bean.getArchive_info().getPic_id_format(), R.drawable.default_yulin);
                        tv_title.setText(bean.getArchive_info().getTitle());
                        tv_weiba_name.setText(bean.getArchive_info().getAtype_format() != null ? bean.getArchive_info().getAtype_format().getTitle() : "");
                        // entry_time is in seconds, so it is multiplied by 1000 to compare with
                        // the current time in milliseconds.
                        tv_peiban.setText("陪伴" + DateUtil.getDayBetweenTwoMillis(System.currentTimeMillis(), bean.getArchive_info().getEntry_time() * 1000L));
                        // Later pages, the video screen and the switch dialog all use the archive
                        // this response returned.
                        archive_id = bean.getArchive_info().getArchive_id();
                        // The reminder sentence needs both an archive type and a next reminder. It
                        // uses the reminder type's name when there is one, otherwise the custom
                        // text.
                        if (bean.getArchive_info().getAtype_format() != null && bean.getArchive_info().getNext_remind() != null) {
                            String format;
                            if (bean.getArchive_info().getNext_remind().getRtype_format() != null) {
                                format = bean.getArchive_info().getTitle() + "的" + bean.getArchive_info().getAtype_format().getTitle() + TimeHelper.getStandardTimeWithDate(bean.getArchive_info().getNext_remind().getNext_time()) +
                                        "要" + bean.getArchive_info().getNext_remind().getRtype_format().getName() + "啦";
                            } else {
                                format = bean.getArchive_info().getTitle() + "的" + bean.getArchive_info().getAtype_format().getTitle() + TimeHelper.getStandardTimeWithDate(bean.getArchive_info().getNext_remind().getNext_time()) +
                                        "要" + bean.getArchive_info().getNext_remind().getCustomize() + "啦";
                            }
                            tv_remind.setText(format);
                        } else {
                            tv_remind.setText("还未创建提醒，快去创建一个试试吧～");
                        }
                    }
                    // Wraps each post in the shared item type. This loader never calls
                    // setItemType, unlike the right-tab loader.
                    List<RecordShakyBean> mShakingFeed = new ArrayList<>();
                    List<WeiboBean> list1 = bean.getFeeds();
                    for (int i = 0; i < list1.size(); i++) {
                        mShakingFeed.add(new RecordShakyBean(list1.get(i)));
                    }
                    if (!NullUtil.isListEmpty(mShakingFeed)) {
                        adapter.loadMoreComplete();
                        if (max_id == 0) {
                            // weiboBeanList is cleared only on a first page and appended on every
                            // page, so it stays in step with the adapter data.
                            weiboBeanList.clear();
                            adapter.setNewData(mShakingFeed);
                        } else {
                            adapter.addData(mShakingFeed);
                        }
                        weiboBeanList.addAll(list1);
                        // The next page starts after the feed_id of the last post.
                        max_id = mShakingFeed.get(mShakingFeed.size() - 1).getFeed_id();
                    } else {
                        checkEmpty();
                        adapter.loadMoreEnd();
                    }
                } else {
                    adapter.loadMoreFail();
                }
            }

            @Override
            public void onFailure(int errorNumber, String msg) {
                hideDialog(smallDialog);
                adapter.loadMoreFail();
                ToastUtils.showToastWithImg(ActivityArchivesListAll.this, "网络出错了~", 30);
            }
        });
    }

    /**
     * Resets the cursor and the header check, then reloads the left tab. initData, the switch
     * dialog and both EventBus handlers use it, so each of them lands on the left tab.
     */
    private void refreshData() {
        max_id = 0;
        isFirstView = true;
        selectLeft();
    }

    private void initData() {
        refreshData();
    }

    /**
     * Bottom popup listing the user's archives. It is at least 241dp tall and at most 67% of the
     * screen height. Its close and add buttons dismiss it, the add button after opening the add
     * screen.
     */
    public void getChangeDialog(List<RecordBean> user_archives) {
        QuickPopup t4menu = QuickPopupBuilder.with(this)
                .contentView(R.layout.dialog_change_record)
                .config(new QuickPopupConfig()
                        .offsetX(0)
                        .offsetY(0)
                        .minHeight((int) TDevice.dpToPixel(this, 241.0f))
                        .maxHeight((int) (TDevice.getScreenHeight(this) * 0.67))
                        .gravity(Gravity.BOTTOM)
                        .withShowAnimation(AnimationUtils.getShowAnimation())
                        .withDismissAnimation(AnimationUtils.getDismissAnimation())
                        .withClick(R.id.close, v -> {
                        }, true)
                        .withClick(R.id.tv_add_files, v -> {
                            startActivity(new Intent(ActivityArchivesListAll.this, ActivityAddRecord.class));
                        }, true)
                ).show();
        TextView tv_add_files = t4menu.findViewById(R.id.tv_add_files);
        // The add button is hidden once there are 20 or more archives: 19 shows it, 20 hides it.
        tv_add_files.setVisibility(user_archives.size() >= 20 ? View.GONE : View.VISIBLE);
        RecyclerView recyclerView = t4menu.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        AdapterChangeRecord mAdapter = new AdapterChangeRecord(this, user_archives);
        // Highlights the archive currently shown.
        mAdapter.setSelect_archive_id(archive_id);
        mAdapter.setHasStableIds(true);
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Stores the chosen archive, which is now above 0 and so is sent to the server,
                // then reloads the left tab from the first page before closing the popup.
                ActivityArchivesListAll.this.archive_id = ((RecordBean) adapter.getData().get(position)).getArchive_id();
                refreshData();
                t4menu.dismiss();
            }
        });
    }

    @Override
    public String getTitleCenter() {
        // No centre title text is shown.
        return "";
    }

    @Override
    protected int getTitleRes() {
        return com.dordeno.tschat.R.id.title_bar;
    }

    /**
     * Archive changes reload the page only while the left tab is active. On the right tab they are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(RecordBean bean) {
        if (currentItem == 0) {
            refreshData();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_archives_list_new;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so the activity gets no events after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * User changes reload on either tab and, through refreshData, switch back to the left tab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void initAppSth(ModelUser bean) {
        refreshData();
    }

    /**
     * Acts only when max_id is 0. It clears the data and installs the empty layout so a first page
     * with no items shows it under the header.
     */
    private void checkEmpty() {
        if (max_id == 0) {
            adapter.getData().clear();
            adapter.setEmptyView(R.layout.archives_empty_view, recyclerView);
            adapter.notifyDataSetChanged();
        }
    }
}
