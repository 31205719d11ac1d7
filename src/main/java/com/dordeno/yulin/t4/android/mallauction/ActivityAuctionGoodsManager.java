/*
 * Shows the seller's auction goods in four tabs (in progress, sold, unsold, in review), each held
 * by its own FragmentAuctionGoodsManager, with a search box and three filter pickers above them.
 * onCreate binds the views, builds the fragments and pager, then attaches the listeners, in that
 * order, because the later steps use views the earlier ones find. Filter state (title, cat_id,
 * order, auction_goods_type) lives in this activity, and setChangeData pushes it into whichever
 * fragment p_choose names. The fragments report their order types and categories back through a
 * callback, which fills the lists the pickers show. An EventBus event about new auction goods
 * jumps to or refreshes the review tab.
 */
package com.dordeno.yulin.t4.android.mallauction;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dordeno.tschat.unit.TDevice;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.AuctionCatBean;
import com.dordeno.yulin.model.AuctionGoodsBean;
import com.dordeno.yulin.model.CatBean;
import com.dordeno.yulin.model.ModelAuctionGoodsManage;
import com.dordeno.yulin.t4.adapter.AdapterAuctionOrderKind1;
import com.dordeno.yulin.t4.adapter.AdapterOrderKind0;
import com.dordeno.yulin.t4.adapter.AdapterOrderKind2;
import com.dordeno.yulin.t4.adapter.AdapterTabsPage;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.tencentchatim.chat.ActivityImSendGoods;
import com.dordeno.yulin.t4.android.widget.PagerSlidingTabStrip;
import com.dordeno.yulin.utils.NullUtil;
import com.gyf.barlibrary.ImmersionBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityAuctionGoodsManager extends ThinksnsAbscractActivity {
    private ImageView iv_back;
    private ImageView iv_add;
    private ImageView iv_fast_add_auction;
    private ImageView iv_add_auction;
    private LinearLayout ll_choose0;
    private LinearLayout ll_choose1;
    private LinearLayout ll_choose2;
    private TextView tv_choose0;
    private TextView tv_choose1;
    private TextView tv_choose2;
    private Dialog eDialog0;
    private Dialog eDialog1;
    private Dialog eDialog2;
    /**
     * Order types shown by showTyprDialog1; empty until a fragment callback fills it.
     */
    private List<ModelAuctionGoodsManage.OrderType> etypeList1 = new ArrayList<>();
    /**
     * Categories shown by showTyprDialog2; filled from the same fragment callbacks as etypeList1.
     */
    private List<CatBean> etypeList2 = new ArrayList<>();
    /**
     * Auction kinds for showTyprDialog0, two fixed entries added in initView.
     */
    private List<AuctionCatBean> etypeList0 = new ArrayList<>();
    /**
     * True while the two add buttons under iv_add are shown; each add button flips it back when
     * tapped.
     */
    private boolean isOpenAdd = false;
    private ViewPager vp_goods_manage;
    private PagerSlidingTabStrip tabs;
    private FragmentAuctionGoodsManager fragmentInProgress;
    private FragmentAuctionGoodsManager fragmentSold;
    private FragmentAuctionGoodsManager fragmentUnsold;
    private FragmentAuctionGoodsManager fragmentInReview;

    private AdapterTabsPage tabsAdapter;
    private LinearLayout tabsContainer;
    /**
     * Index of the selected tab, 0 to 3, matching the order of the tabs and the mStatus given to
     * each fragment.
     */
    private int p_choose = 0;
    private EditText et_search;
    /**
     * Filter values passed to choosRrefresh; order, cat_id and auction_goods_type stay null until
     * the user picks from a dialog, while title starts empty.
     */
    private String order;
    private String title = "";
    private String cat_id;
    private String auction_goods_type;
    private View topBar;
    /**
     * Each flag is false until its fragment's first data callback, so that first callback leaves
     * the shared picker lists alone.
     */
    private boolean f2First = false;
    private boolean f3First = false;
    private boolean f4First = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registering with EventBus here is paired with unregistering in onDestroy.
        super.onCreateNoTitle(savedInstanceState);
        EventBus.getDefault().register(this);
        // initView must run first, since initFragments needs the pager and tab strip and
        // initListener needs every bound view.
        initView();
        initFragments();
        initListener();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_auction_goods_manager;
    }

    @Override
    public String getTitleCenter() {
        return "拍品管理";
    }

    private void initListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Acts only on the keyboard's search action; for any other action it returns false so
        // default handling goes on.
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int keyCode, KeyEvent event) {
                if (keyCode == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden before the query runs, so the results are not
                    // covered.
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    String value = et_search.getText().toString().trim();
                    // A query equal to the current title is ignored. Because title starts as "",
                    // an empty search on a fresh screen triggers no reload.
                    if (!title.equals(value)) {
                        title = value;
                        setChangeData();
                    }
                    return true;
                }
                return false;
            }
        });
        // The pickers open only once their list has entries; before a fragment has reported data,
        // tapping the category or order picker does nothing. Note the crossing: ll_choose1 opens
        // the category dialog (showTyprDialog2) and ll_choose2 opens the order dialog
        // (showTyprDialog1).
        ll_choose1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NullUtil.isListEmpty(etypeList2)) {
                    showTyprDialog2();
                }
            }
        });
        ll_choose2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NullUtil.isListEmpty(etypeList1)) {
                    showTyprDialog1();
                }
            }
        });
        ll_choose0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NullUtil.isListEmpty(etypeList0)) {
                    showTyprDialog0();
                }
            }
        });
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the floating menu: when open, the icon becomes a close icon and both add
                // buttons show; when closed, they hide and the original icon returns.
                isOpenAdd = !isOpenAdd;
                if (isOpenAdd) {
                    iv_add.setImageResource(R.drawable.icon_float_close);
                    iv_fast_add_auction.setVisibility(View.VISIBLE);
                    iv_add_auction.setVisibility(View.VISIBLE);
                } else {
                    iv_add.setImageResource(R.drawable.iv_add_blue_hanzi);
                    iv_fast_add_auction.setVisibility(View.GONE);
                    iv_add_auction.setVisibility(View.GONE);
                }
            }

        });
        iv_fast_add_auction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These buttons are visible only while isOpenAdd is true, so flipping it here sets
                // it back to false and keeps it in step with the hidden buttons.
                iv_fast_add_auction.setVisibility(View.GONE);
                iv_add_auction.setVisibility(View.GONE);
                isOpenAdd = !isOpenAdd;
                iv_add.setImageResource(R.drawable.iv_add_blue_hanzi);

                Intent intent = new Intent(ActivityAuctionGoodsManager.this, ActivityImSendGoods.class);
                // The extra "type" = 1 is read by ActivityImSendGoods, whose handling of it lives
                // in that class.
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });
        iv_add_auction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_fast_add_auction.setVisibility(View.GONE);
                iv_add_auction.setVisibility(View.GONE);
                isOpenAdd = !isOpenAdd;
                iv_add.setImageResource(R.drawable.iv_add_blue_hanzi);
                Intent intent = new Intent(ActivityAuctionGoodsManager.this, ActivityAddAuctionGoods.class);
                startActivity(intent);
            }
        });
    }

    private void initView() {
        et_search = findViewById(R.id.et_search);
        iv_back = findViewById(R.id.iv_back);
        ll_choose0 = findViewById(R.id.ll_choose0);
        ll_choose1 = findViewById(R.id.ll_choose1);
        ll_choose2 = findViewById(R.id.ll_choose2);
        tv_choose0 = findViewById(R.id.tv_choose0);
        tv_choose1 = findViewById(R.id.tv_choose1);
        tv_choose2 = findViewById(R.id.tv_choose2);
        iv_add = findViewById(R.id.iv_add);
        topBar = findViewById(R.id.topBar);
        // Immersive status bar with dark text. The topBar spacer is then given the status bar's
        // height so the content starts below it.
        ImmersionBar.with(ActivityAuctionGoodsManager.this).statusBarDarkFont(true, 0.2f).init();
        topBar.getLayoutParams().height = TDevice.getStatuBarHeight(ActivityAuctionGoodsManager.this);
        iv_fast_add_auction = findViewById(R.id.iv_fast_add_auction);
        iv_add_auction = findViewById(R.id.iv_add_auction);
        vp_goods_manage = findViewById(R.id.vp_goods_manage);
        tabs = findViewById(R.id.tabs);
        tabs.setTypeface(null, Typeface.NORMAL);
        tabs.setTabBackground(0);

        // Fixed auction kinds; the numeric id of the chosen one becomes auction_goods_type, e.g.
        // picking the second entry sends "2".
        etypeList0.add(new AuctionCatBean(1, "增价拍"));
        etypeList0.add(new AuctionCatBean(2, "标场"));
    }

    /**
     * Builds four fragments with mStatus 0 to 3, each listing one state, and wires their data
     * callbacks into the shared picker lists.
     */
    private void initFragments() {
        tabsAdapter = new AdapterTabsPage(getSupportFragmentManager());

        fragmentInProgress = new FragmentAuctionGoodsManager();
        Bundle bundle0 = new Bundle();
        bundle0.putInt("mStatus", 0);
        fragmentInProgress.setArguments(bundle0);
        // The in-progress fragment replaces both picker lists on every callback, including its
        // first.
        fragmentInProgress.setOnCallDataLisener(new FragmentAuctionGoodsManager.OnCallDataLisener() {
            @Override
            public void dataCallBack(ModelAuctionGoodsManage modelAuctionGoodsManage) {
                etypeList1.clear();
                etypeList1.addAll(modelAuctionGoodsManage.getOrder_type());

                etypeList2.clear();
                etypeList2.addAll(modelAuctionGoodsManage.getCategory());

            }
        });

        fragmentSold = new FragmentAuctionGoodsManager();
        Bundle bundle1 = new Bundle();
        bundle1.putInt("mStatus", 1);
        fragmentSold.setArguments(bundle1);
        fragmentSold.setOnCallDataLisener(new FragmentAuctionGoodsManager.OnCallDataLisener() {
            @Override
            public void dataCallBack(ModelAuctionGoodsManage modelAuctionGoodsManage) {
                // The sold fragment ignores its first callback and replaces the picker lists only
                // on later ones. After that the lists follow the most recent load from this tab.
                if (f2First) {
                    etypeList1.clear();
                    etypeList1.addAll(modelAuctionGoodsManage.getOrder_type());

                    etypeList2.clear();
                    etypeList2.addAll(modelAuctionGoodsManage.getCategory());
                }
                f2First = true;

            }
        });


        fragmentUnsold = new FragmentAuctionGoodsManager();
        Bundle bundle2 = new Bundle();
        bundle2.putInt("mStatus", 2);
        fragmentUnsold.setArguments(bundle2);
        fragmentUnsold.setOnCallDataLisener(new FragmentAuctionGoodsManager.OnCallDataLisener() {
            @Override
            public void dataCallBack(ModelAuctionGoodsManage modelAuctionGoodsManage) {
                // The same first-callback skip as the sold tab, tracked by f3First.
                if (f3First) {
                    etypeList1.clear();
                    etypeList1.addAll(modelAuctionGoodsManage.getOrder_type());

                    etypeList2.clear();
                    etypeList2.addAll(modelAuctionGoodsManage.getCategory());
                }
                f3First = true;
            }
        });

        fragmentInReview = new FragmentAuctionGoodsManager();
        Bundle bundle3 = new Bundle();
        bundle3.putInt("mStatus", 3);
        fragmentInReview.setArguments(bundle3);
        fragmentInReview.setOnCallDataLisener(new FragmentAuctionGoodsManager.OnCallDataLisener() {
            @Override
            public void dataCallBack(ModelAuctionGoodsManage modelAuctionGoodsManage) {
                // The same first-callback skip again, tracked by f4First for the review tab.
                if (f4First) {
                    etypeList1.clear();
                    etypeList1.addAll(modelAuctionGoodsManage.getOrder_type());

                    etypeList2.clear();
                    etypeList2.addAll(modelAuctionGoodsManage.getCategory());
                }
                f4First = true;
            }
        });


        // The order of the tabs here fixes the index used by p_choose, setChangeData and
        // updateAuctionGoods (3 = in review).
        tabsAdapter.addTab("进行中", fragmentInProgress)
                .addTab("已成交", fragmentSold)
                .addTab("已流拍", fragmentUnsold)
                .addTab("审核中", fragmentInReview);

        // A limit of 4 with only four pages keeps every fragment alive, so switching tabs does not
        // destroy them or their callbacks.
        vp_goods_manage.setOffscreenPageLimit(4);
        vp_goods_manage.setAdapter(tabsAdapter);
        tabs.setViewPager(vp_goods_manage);
        // The tab strip's first child is taken as the row of tab views; switchTabColor casts each
        // of its children to TextView.
        tabsContainer = (LinearLayout) tabs.getChildAt(0);
        ViewPager.OnPageChangeListener changeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switchTabColor(position);
                p_choose = position;
                // The first selection only colours the tab and records p_choose. Each later tab
                // change reloads the newly shown fragment with the current filters.
                if (!isFirstIn) {
                    setChangeData();
                }
                isFirstIn = false;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        // Called by hand once so tab 0 is coloured and p_choose is 0 before any swipe. isFirstIn
        // is still true at this point, so no reload happens here.
        changeListener.onPageSelected(0);
        tabs.setOnPageChangeListener(changeListener);
    }

    /**
     * Field initializers run before onCreate, so this is already true when initFragments makes the
     * manual onPageSelected(0) call.
     */
    private boolean isFirstIn = true;

    /**
     * Paints the tab at index id blue and all others in the text_666 colour; an id outside 0 to
     * childCount-1 leaves every tab grey.
     */
    private void switchTabColor(int id) {
        int childCount = tabsContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            ((TextView) tabsContainer.getChildAt(i))
                    .setTextColor(getResources().getColor(id == i ? com.dordeno.tschat.R.color.bg_text_blue : com.dordeno.tschat.R.color.text_666));
        }
    }

    /**
     * Each call builds a new dialog from scratch, so the isShowing check at the end always finds
     * it hidden and shows it. eDialog0 keeps only the latest dialog, which the click handlers
     * dismiss.
     */
    private void showTyprDialog0() {
        eDialog0 = new Dialog(ActivityAuctionGoodsManager.this, com.dordeno.tschat.R.style.DialogNoFullscreen);
        LayoutInflater inflater = LayoutInflater.from(ActivityAuctionGoodsManager.this);
        View view = inflater.inflate(R.layout.dialog_equipment_kind_list, null);
        eDialog0.addContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        eDialog0.setCanceledOnTouchOutside(true);  //触摸dialog外自动关闭dialog

        RelativeLayout rl_equipment_root = (RelativeLayout) view.findViewById(R.id.rl_equipment_root);
        PullToRefreshListView ptr_equipment_kind = (PullToRefreshListView) view.findViewById(R.id.ptr_equipment_kind);
        // Pull-to-refresh is turned off, so the list acts as a plain scrolling list of choices.
        ptr_equipment_kind.setMode(PullToRefreshBase.Mode.DISABLED);
        ListView refreshableView = ptr_equipment_kind.getRefreshableView();
        refreshableView.setVerticalScrollBarEnabled(false);
        refreshableView.setSelector(getResources().getDrawable(R.drawable.transparent));
        refreshableView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                eDialog0.dismiss();
                // The row id reported by the adapter is used as the index into etypeList0. The
                // chosen title goes into the label and its id, as a string, becomes the auction
                // type filter.
                AuctionCatBean catBean = etypeList0.get((int) id);
                tv_choose0.setText(catBean.getTitle());
                auction_goods_type = "" + catBean.getId();
                setChangeData();
            }
        });
        AdapterOrderKind0 adapter = new AdapterOrderKind0(ActivityAuctionGoodsManager.this, etypeList0);
        ptr_equipment_kind.setAdapter(adapter);
        // Tapping the dialog's root layout, outside the list rows, closes it without changing the
        // filter.
        rl_equipment_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eDialog0.dismiss();
            }
        });
        if (!eDialog0.isShowing()) {
            eDialog0.show();
        }
    }

    /**
     * Same structure as showTyprDialog0, listing etypeList1 order types; the choice sets order and
     * the tv_choose2 label.
     */
    private void showTyprDialog1() {
        eDialog1 = new Dialog(ActivityAuctionGoodsManager.this, com.dordeno.tschat.R.style.DialogNoFullscreen);
        LayoutInflater inflater = LayoutInflater.from(ActivityAuctionGoodsManager.this);
        View view = inflater.inflate(R.layout.dialog_equipment_kind_list, null);
        eDialog1.addContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        eDialog1.setCanceledOnTouchOutside(true);  //触摸dialog外自动关闭dialog

        RelativeLayout rl_equipment_root = (RelativeLayout) view.findViewById(R.id.rl_equipment_root);
        PullToRefreshListView ptr_equipment_kind = (PullToRefreshListView) view.findViewById(R.id.ptr_equipment_kind);
        ptr_equipment_kind.setMode(PullToRefreshBase.Mode.DISABLED);
        ListView refreshableView = ptr_equipment_kind.getRefreshableView();
        refreshableView.setVerticalScrollBarEnabled(false);
        refreshableView.setSelector(getResources().getDrawable(R.drawable.transparent));
        refreshableView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                eDialog1.dismiss();
                // As in the other pickers, the adapter's row id is used as the list index.
                ModelAuctionGoodsManage.OrderType orderType = etypeList1.get((int) id);
                tv_choose2.setText(orderType.getTitle());
                order = orderType.getType();
                setChangeData();
            }
        });
        AdapterAuctionOrderKind1 adapter = new AdapterAuctionOrderKind1(ActivityAuctionGoodsManager.this, etypeList1);
        ptr_equipment_kind.setAdapter(adapter);
        rl_equipment_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eDialog1.dismiss();
            }
        });
        if (!eDialog1.isShowing()) {
            eDialog1.show();
        }
    }

    /**
     * Same structure again for categories from etypeList2; the choice sets cat_id and the
     * tv_choose1 label.
     */
    private void showTyprDialog2() {
        eDialog2 = new Dialog(ActivityAuctionGoodsManager.this, com.dordeno.tschat.R.style.DialogNoFullscreen);
        LayoutInflater inflater = LayoutInflater.from(ActivityAuctionGoodsManager.this);
        View view = inflater.inflate(R.layout.dialog_equipment_kind_list, null);
        eDialog2.addContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        eDialog2.setCanceledOnTouchOutside(true);  //触摸dialog外自动关闭dialog

        RelativeLayout rl_equipment_root = (RelativeLayout) view.findViewById(R.id.rl_equipment_root);
        PullToRefreshListView ptr_equipment_kind = (PullToRefreshListView) view.findViewById(R.id.ptr_equipment_kind);
        ptr_equipment_kind.setMode(PullToRefreshBase.Mode.DISABLED);
        ListView refreshableView = ptr_equipment_kind.getRefreshableView();
        refreshableView.setVerticalScrollBarEnabled(false);
        refreshableView.setSelector(getResources().getDrawable(R.drawable.transparent));
        refreshableView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                eDialog2.dismiss();
                CatBean catBean = etypeList2.get((int) id);
                tv_choose1.setText(catBean.getCat_title());
                // cat_id is stored as a string, e.g. a category id of 5 becomes "5".
                cat_id = "" + catBean.getCat_id();
                setChangeData();
            }
        });
        AdapterOrderKind2 adapter = new AdapterOrderKind2(ActivityAuctionGoodsManager.this, etypeList2);
        ptr_equipment_kind.setAdapter(adapter);
        rl_equipment_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eDialog2.dismiss();
            }
        });
        if (!eDialog2.isShowing()) {
            eDialog2.show();
        }
    }

    /**
     * Runs on the main thread for every AuctionGoodsBean posted on EventBus while this activity is
     * registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateAuctionGoods(AuctionGoodsBean auctionGoodsBean) {
        if (vp_goods_manage != null) {
            // If another tab is showing, moving to tab 3 fires onPageSelected, which reloads the
            // review fragment with the current filters. If the review tab is already showing, it
            // is reloaded with all four filters as empty strings, while the stored filter fields
            // keep their values.
            if (vp_goods_manage.getCurrentItem() != 3) {
                vp_goods_manage.setCurrentItem(3);
            } else {
                fragmentInReview.choosRrefresh("", "", "", "");
            }
        }
    }

    /**
     * Reloads only the visible tab's fragment. Title may be "" and the other filters may be null
     * if never chosen. A p_choose outside 0 to 3 reloads nothing.
     */
    public void setChangeData() {
        if (p_choose == 0) {
            fragmentInProgress.choosRrefresh(title, cat_id, order, auction_goods_type);
        } else if (p_choose == 1) {
            fragmentSold.choosRrefresh(title, cat_id, order, auction_goods_type);
        } else if (p_choose == 2) {
            fragmentUnsold.choosRrefresh(title, cat_id, order, auction_goods_type);
        } else if (p_choose == 3) {
            fragmentInReview.choosRrefresh(title, cat_id, order, auction_goods_type);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
