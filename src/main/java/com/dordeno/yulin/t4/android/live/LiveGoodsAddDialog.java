/*
 * Bottom or side sheet dialog that lets a live host pick goods from two sources and submit them to
 * a live room. The two sources are a window list and a store list, shown as two pages of a
 * ViewPager. The constructor builds both pages, wires their listeners and fires the first request
 * for each list. Each response marks goods already in the room (noShowList) as uncheckable, fills
 * datas1 or datas2 and advances that list's page counter. Ticking a row flips its check flag and
 * recounts picks for the bottom button label. That button gathers checked goods from both lists,
 * enforces the addCount limit, serializes them with Gson and posts them through Commit, which
 * notifies the registered listener and closes the dialog on success.
 */
package com.dordeno.yulin.t4.android.live;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.CommonBean;
import com.dordeno.yulin.model.CommonJsonBean;
import com.dordeno.yulin.t4.adapter.AdapterGoodsRecycleLiveChoosGoods;
import com.dordeno.yulin.t4.adapter.viewPagerAdapterMyVew;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.MyCustomizeSwipeRefreshLayout;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.unit.PublicMethodUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LiveGoodsAddDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private String mRoomId;
    private String mId;
    private View view;
    private ViewPager viewpager;
    /**
     * tv_add is both the submit button and the running counter label written by
     * refeshBottomTextView; the other two text views act as tabs for the two ViewPager pages.
     */
    private TextView tv_chuchuang, tv_shop, tv_choose_goods_num, tv_add;
    private View v_chuchuang, v_shop;
    private List<View> ViewList;
    private EditText et_search1, et_search2;
    private RecyclerView recyclerView1, recyclerView2;
    private AdapterGoodsRecycleLiveChoosGoods adapterGoodsRecycleLiveChoosGoods1, adapterGoodsRecycleLiveChoosGoods2;
    private MyCustomizeSwipeRefreshLayout refreshLayout1, refreshLayout2;
    /**
     * Serialized picks built in onClick just before Commit is called; Commit reads this field
     * rather than taking a parameter, so it must be set first.
     */
    private String commomJson;


    private TCChatRoomMgr mTCChatRoomMgr;
    /**
     * Upper bound on goods in the room, compared against noShowListNum plus the number of ticked
     * rows.
     */
    private int addCount;
    /**
     * Goods already in the room; rows with a matching goods_commonid are made uncheckable in both
     * lists, and its size counts toward addCount.
     */
    private List<CommonBean> noShowList;
    private OnLiveGoodsChangeLisener onLiveGoodsChangeLisener;
    /**
     * Taken once in the constructor and stays 0 when noShowList is null or empty; later changes to
     * that list do not update it.
     */
    private int noShowListNum = 0;

    /**
     * initView must run before initListener, because the listeners attach to views that initView
     * looks up; both lists are then requested at once, so data can load before show is called.
     */
    public LiveGoodsAddDialog(@NonNull Context context, String mRoomId,String mId,int addCount,List<CommonBean> noShowList, TCChatRoomMgr mTCChatRoomMgr) {
        super(context, R.style.BottomDialog);
        this.context = context;
        this.mRoomId = mRoomId;
        this.mId = mId;
        this.addCount = addCount;
        this.noShowList = noShowList;
        this.mTCChatRoomMgr = mTCChatRoomMgr;
        if(!NullUtil.isListEmpty(this.noShowList)){
            noShowListNum = this.noShowList.size();
        }

        initView();
        initListener();
        initMyData(0);
        initMyData(1);
    }

    //当前页 0橱窗 1店铺
    private int mStatus = 0;
    /**
     * Backing list of the window page and its page counter; the window request sends no
     * parameters, so mPage1 only decides whether a response replaces datas1 (page 1) or is
     * appended.
     */
    private List<CommonBean> datas1 = new ArrayList<>();
    private int mPage1 = 1;
    private List<CommonBean> datas2= new ArrayList<>();;
    /**
     * Page sent to the store request; starts at 1, is reset to 1 by refresh or a new search, and
     * is increased after each non-empty page.
     */
    private int mPage2 = 1;
    /**
     * Last submitted store search text, sent as title; starting empty means the first store
     * request asks with an empty title.
     */
    private String keyword = "";
    private TextView tv_tips;
    //开通小店提示
    private boolean isShowTips = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SOFT_INPUT_STATE_HIDDEN keeps the keyboard closed when the dialog opens, even though the
        // store page has a search field; ADJUST_PAN pans the window instead of resizing it when
        // the keyboard appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }


    private void initView() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        view = View.inflate(context, R.layout.dialog_live_add_goods, null);
        setContentView(view);

        viewpager = findViewById(R.id.viewpager);
        tv_chuchuang = findViewById(R.id.tv_chuchuang);
        tv_shop = findViewById(R.id.tv_shop);
        v_chuchuang = findViewById(R.id.v_chuchuang);
        v_shop = findViewById(R.id.v_shop);
        tv_add = findViewById(R.id.tv_add);

        // Both pages are inflated from the same layout, so their children share ids; each page's
        // views are looked up through its own root (view1 or view2), since these pages are not
        // attached to the dialog yet.
        ViewList = new ArrayList<>();
        View view1 = View.inflate(context, R.layout.dialog_choose_daren_shop_goods, null);
        View view2 = View.inflate(context, R.layout.dialog_choose_daren_shop_goods, null);
        ViewList.add(view1);
        ViewList.add(view2);

        {
            et_search1 = view1.findViewById(R.id.et_search);
            // The window page hides its search field; only the store page supports keyword search.
            et_search1.setVisibility(View.GONE);

            recyclerView1 = view1.findViewById(R.id.recyclerView);
            refreshLayout1 = view1.findViewById(R.id.refreshLayout);
            // The adapter is given datas1; the request callbacks later change datas1 and then call
            // setNewData(datas1) or notifyDataSetChanged. The two adapters are built with
            // different arguments (0, true here and 1, false below).
            adapterGoodsRecycleLiveChoosGoods1 = new AdapterGoodsRecycleLiveChoosGoods(context, datas1, 0, true);
            recyclerView1.setLayoutManager(new WrapContentLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            // Nested scrolling is off so the list's scroll is handled by the list itself rather
            // than passed to a scrolling parent.
            recyclerView1.setNestedScrollingEnabled(false);
            recyclerView1.setAdapter(adapterGoodsRecycleLiveChoosGoods1);

        }

        {
            et_search2 = view2.findViewById(R.id.et_search);
            et_search2.setVisibility(View.VISIBLE);
            tv_tips = view2.findViewById(R.id.tv_tips);

            recyclerView2 = view2.findViewById(R.id.recyclerView);
            refreshLayout2 = view2.findViewById(R.id.refreshLayout);
            adapterGoodsRecycleLiveChoosGoods2 = new AdapterGoodsRecycleLiveChoosGoods(context, datas2, 1, false);
            recyclerView2.setLayoutManager(new WrapContentLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            recyclerView2.setNestedScrollingEnabled(false);
            recyclerView2.setAdapter(adapterGoodsRecycleLiveChoosGoods2);

        }

        {//设置footview
            // Adds a 66 dp white blank footer to each list, leaving space below the last row; each
            // adapter gets its own footer view.
            RelativeLayout footView = new RelativeLayout(context);
            View view = new View(context);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, UnitSociax.dip2px(context, 66));
            view.setLayoutParams(layoutParams);
            view.setBackgroundColor(context.getResources().getColor(com.dordeno.tschat.R.color.white));
            footView.addView(view);
            adapterGoodsRecycleLiveChoosGoods1.addFooterView(footView);

            RelativeLayout footView2 = new RelativeLayout(context);
            View view3 = new View(context);
            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, UnitSociax.dip2px(context, 66));
            view3.setLayoutParams(layoutParams2);
            view3.setBackgroundColor(context.getResources().getColor(com.dordeno.tschat.R.color.white));
            footView2.addView(view3);
            adapterGoodsRecycleLiveChoosGoods2.addFooterView(footView2);
        }


        //橱窗和店铺两页的viewpager
        viewPagerAdapterMyVew viewpagerAdapterMyVew = new viewPagerAdapterMyVew(ViewList);
        viewpager.setAdapter(viewpagerAdapterMyVew);
        // Keeps the tab colors, the tab underline views and mStatus in step with the visible page;
        // refeshData uses mStatus to choose which list to reload.
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // mStatus takes the current item, 0 for the window page and 1 for the store page.
                int tag1 = viewpager.getCurrentItem();
                mStatus = tag1;
                switch (tag1) {
                    case 0:
                        tv_chuchuang.setTextColor(context.getResources().getColor(com.dordeno.tschat.R.color.color_of_cursor));
                        tv_shop.setTextColor(context.getResources().getColor(com.dordeno.tschat.R.color.text_333));
                        v_chuchuang.setVisibility(View.VISIBLE);
                        v_shop.setVisibility(View.GONE);
                        break;

                    case 1:
                        tv_chuchuang.setTextColor(context.getResources().getColor(com.dordeno.tschat.R.color.text_333));
                        tv_shop.setTextColor(context.getResources().getColor(com.dordeno.tschat.R.color.color_of_cursor));
                        v_chuchuang.setVisibility(View.GONE);
                        v_shop.setVisibility(View.VISIBLE);
                        // The shop prompt appears only when the store request has set isShowTips,
                        // the store page was selected, and the preference flag has not yet been
                        // stored; once stored, it is never shown again.
                        if (isShowTips && position == 1 && !PreferenceUtils.getBoolean("isShowXiaoDianTips", false)) {
                            PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(context);
                            builder.setMessage("开通星禾小店，才能开启店铺带货功能哦~（请前往“我的-创作中心”页面进行开通）", Gravity.CENTER_VERTICAL);
                            builder.setNegativeButton("我知道了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // The flag is written only in this button handler, so
                                    // selecting the store page again shows the prompt until the
                                    // button is pressed.
                                    PreferenceUtils.put("isShowXiaoDianTips", true);
                                }
                            });
                            builder.create();
                        }
                        break;

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Applies the orientation-dependent size and position once at build time;
        // showOrientationDialog applies it again before showing.
        setDialogStyle();
        setCanceledOnTouchOutside(true);
    }


    /**
     * Registers tab and submit clicks, pull-to-refresh, scroll gating of refresh, row check
     * toggling for both lists, keyword search and load-more for the store list.
     */
    private void initListener() {
        tv_chuchuang.setOnClickListener(this);
        tv_shop.setOnClickListener(this);
        tv_add.setOnClickListener(this);

        //橱窗
        refreshLayout1.setHeaderView(UnitSociax.createHeadView(context));
        refreshLayout1.setTargetScrollWithLayout(true);
        // Both refresh layouts call the same refeshData, which reloads the list of the current
        // page given by mStatus rather than the layout that was pulled.
        refreshLayout1.setOnPullRefreshListener(new MyCustomizeSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                refeshData();
            }

            @Override
            public void onPullDistance(int distance) {

            }

            @Override
            public void onPullEnable(boolean enable) {

            }
        });

        recyclerView1.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Pull-to-refresh is allowed only while the first visible child's top is at or
                // below the list's top edge; a top of -40 px disables it, and an empty list yields
                // 0, which keeps it enabled.
                int topRowVerticalPosition = (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                refreshLayout1.setEnabled((topRowVerticalPosition >= 0));
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }
        });
        // A tap on the row's check area flips its check flag unless the row is already in the
        // room, then updates the counter label; the size check keeps get(i) within datas1.
        adapterGoodsRecycleLiveChoosGoods1.setOnItemChildClickListener((baseQuickAdapter, view, i) -> {
            if (view.getId() == R.id.lin_ck_goods) {

                if (datas1.size() > i) {
                    if (!datas1.get(i).isCannotsign_check()){
                        datas1.get(i).setSign_check(!datas1.get(i).isSign_check());
                        adapterGoodsRecycleLiveChoosGoods1.notifyDataSetChanged();
                        refeshBottomTextView();
                    }
                }
            }
        });


        //店铺
        et_search2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled and consumed (returns true); any
                // other action returns false and is left to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) v.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);

                    //隐藏软键盘
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    String keyword1 = et_search2.getText().toString().trim();
                    // Submitting the same trimmed text again does nothing; new text resets mPage2
                    // to 1, so the response replaces the store list instead of being appended.
                    if (!keyword.equals(keyword1)) {
                        keyword = keyword1;
                        mPage2 = 1;
                        initMyData(1);

                    }
                    return true;

                }

                return false;
            }
        });

        refreshLayout2.setHeaderView(UnitSociax.createHeadView(context));
        refreshLayout2.setTargetScrollWithLayout(true);
        refreshLayout2.setOnPullRefreshListener(new MyCustomizeSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                refeshData();
            }

            @Override
            public void onPullDistance(int distance) {

            }

            @Override
            public void onPullEnable(boolean enable) {

            }
        });
        recyclerView2.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                int topRowVerticalPosition = (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                refreshLayout2.setEnabled((topRowVerticalPosition >= 0));
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }
        });
        // Only the store list pages through results; each load-more call requests the current
        // mPage2, which the success callback then increases.
        adapterGoodsRecycleLiveChoosGoods2.setOnLoadMoreListener(() -> {initMyData(1);
        },recyclerView2);
        adapterGoodsRecycleLiveChoosGoods2.setOnItemChildClickListener((baseQuickAdapter, view, i) -> {
            if (view.getId() == R.id.lin_ck_goods) {

                if (datas2.size() > i) {
                    if (!datas2.get(i).isCannotsign_check()){
                        datas2.get(i).setSign_check(!datas2.get(i).isSign_check());
                        adapterGoodsRecycleLiveChoosGoods2.notifyDataSetChanged();
                        refeshBottomTextView();
                    }
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Handles the two tabs, which switch pages, and the submit button, which builds and checks
        // the pick list before calling Commit.
        switch (v.getId()) {
            case R.id.tv_chuchuang:
                if (viewpager != null) {
                    viewpager.setCurrentItem(0);
                }
                break;
            case R.id.tv_shop:
                if (viewpager != null) {
                    viewpager.setCurrentItem(1);
                }
                break;
            case R.id.tv_add:
                // Checked window goods are added first with type 2, then checked store goods with
                // type 1; only goods_commonid and type are sent for each pick.
                List<CommonJsonBean> jsonBeans = new ArrayList<>();
                if(!NullUtil.isListEmpty(datas1)){
                    for (int i = 0; i < datas1.size(); i++) {
                        if(datas1.get(i).isSign_check()){
                            CommonJsonBean goodsJsonBean = new CommonJsonBean();
                            goodsJsonBean.setGoods_commonid(datas1.get(i).getGoods_commonid());
                            goodsJsonBean.setType(2);

                            jsonBeans.add(goodsJsonBean);
                        }
                    }
                }
                if(!NullUtil.isListEmpty(datas2)){
                    for (int i = 0; i < datas2.size(); i++) {
                        if(datas2.get(i).isSign_check()){
                            CommonJsonBean goodsJsonBean = new CommonJsonBean();
                            goodsJsonBean.setGoods_commonid(datas2.get(i).getGoods_commonid());
                            goodsJsonBean.setType(1);

                            jsonBeans.add(goodsJsonBean);
                        }
                    }
                }

                // With nothing ticked in either list a toast is shown and no request is made.
                if(NullUtil.isListEmpty(jsonBeans)){
                    ToastUtils.showToastWithImg(context, "请选择商品", 20);
                }else {
                    // Goods already in the room (noShowListNum) and goods ticked in this dialog are
                    // counted together against addCount, as in the counter label. Equal is allowed:
                    // with addCount 5 and none in the room, five picks are sent and six are rejected.
                    if (noShowListNum+jsonBeans.size()>addCount){
                        ToastUtils.showToastWithImg(context, "已超出商品数量限制", 20);
                    }else {
                        Gson gson = new Gson();
                        // commomJson must be set here before Commit, which reads it when building
                        // its request.
                        commomJson = gson.toJson(jsonBeans);
                        Commit();

                    }
                }

                break;

        }
    }

    @Override
    public void show() {
        super.show();
        // initData has an empty body, so showing the dialog triggers no extra loading; both lists
        // were already requested in the constructor.
        initData();
    }

    private void initData() {

    }


    /**
     * In portrait the sheet sits at the bottom, full width, with height three quarters of the
     * second value from UnitSociax.getDpi; integer division runs first, so 1920 gives 1920 / 4 * 3
     * = 1440. In landscape it is 375 dp wide and full height on the right edge. For any other
     * orientation value the attributes are written back unchanged.
     */
    private void setDialogStyle() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        int ori = PublicMethodUtil.getScreenOrientation(getContext());
        if (ori == Configuration.ORIENTATION_PORTRAIT) {
            params.gravity = Gravity.BOTTOM;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = UnitSociax.getDpi(getContext())[1] / 4 * 3;
            getWindow().setWindowAnimations(R.style.AnimBottom);
        } else if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            params.width = UnitSociax.dip2px(context, 375);
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.RIGHT;
            getWindow().setWindowAnimations(R.style.AnimRight);
        }
        window.setAttributes(params);
    }


    /**
     * Reapplies the layout for the current orientation before showing, so a dialog built in one
     * orientation fits the other.
     */
    public void showOrientationDialog() {
        setDialogStyle();
        show();
    }

    /**
     * Counts checked rows in both lists and adds noShowListNum; with 2 goods in the room, 1 window
     * and 2 store picks and addCount 5, the label reads "5/5" followed by the confirm text.
     */
    private void refeshBottomTextView(){
        int tag = 0;
        if(!NullUtil.isListEmpty(datas1)){
            for (int i = 0; i < datas1.size(); i++) {
                if (datas1.get(i).isSign_check()){
                    tag+=1;
                }
            }
        }
        if(!NullUtil.isListEmpty(datas2)){
            for (int i = 0; i < datas2.size(); i++) {
                if (datas2.get(i).isSign_check()){
                    tag+=1;
                }
            }
        }
        tv_add.setText(noShowListNum+tag+"/"+addCount+"，确认添加");

    }

    /**
     * Shows the refresh spinner, resets the page counter of the current page and reloads that list
     * only.
     */
    private void refeshData() {
        if (mStatus == 0) {
            if (refreshLayout1 != null) {
                refreshLayout1.setRefreshing(true);
            }
            mPage1 = 1;
        } else {
            if (refreshLayout2 != null) {
                refreshLayout2.setRefreshing(true);
            }
            mPage2 = 1;
        }
        initMyData(mStatus);
    }

    /**
     * Public reload of the window list that ignores mStatus, so it refreshes the window page even
     * while the store page is visible.
     */
    public void refeshDataChuChuang() {
        if (refreshLayout1 != null) {
            refreshLayout1.setRefreshing(true);
        }
        mPage1 = 1;
        initMyData(0);

    }

    /**
     * Flag 0 requests the window goods with no parameters; any other value requests the store
     * goods with the current page and keyword. Both callbacks stop the refresh spinner before
     * looking at the result.
     */
    private void initMyData(int flag) {
        if (flag == 0) {
            OKhttpUtils.getInstance().doPost(getContext(), new String[]{"MallWindowGoods", "getWindowGoods"}, null, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (refreshLayout1 != null) {
                        refreshLayout1.setRefreshing(false);
                    }
                    if (JsonUtil.getInstance().isSuccess(response)) {
                        List<CommonBean> reslist = JsonUtil.getInstance().getDataArray(response, CommonBean.class).getData();
                        if (reslist != null && reslist.size() > 0) {
                            // Compares every returned item against every item in noShowList by
                            // goods_commonid and marks matches uncheckable, so goods already in
                            // the room appear but cannot be ticked.
                            if(!NullUtil.isListEmpty(noShowList)){//不能重复添加
                                for (int i = 0; i < reslist.size(); i++) {
                                    for (int j = 0; j < noShowList.size(); j++) {
                                        if(reslist.get(i).getGoods_commonid().equals(noShowList.get(j).getGoods_commonid())){
                                            reslist.get(i).setCannotsign_check(true);
                                        }
                                    }
                                }
                            }

                            adapterGoodsRecycleLiveChoosGoods1.loadMoreComplete();
                            // Only a first-page response drops items whose is_status is 1 before
                            // filling datas1; appended pages are added as they arrive.
                            if (mPage1 == 1) {
                                datas1.clear();
                                for (Iterator<CommonBean> iterator = reslist.iterator(); iterator.hasNext(); ) {
                                    CommonBean commonBean = iterator.next();
                                    if (commonBean.getIs_status() == 1) {
                                        iterator.remove();
                                    }
                                }
                                datas1.addAll(reslist);
                                adapterGoodsRecycleLiveChoosGoods1.setNewData(datas1);
                            } else {
                                datas1.addAll(reslist);
                                adapterGoodsRecycleLiveChoosGoods1.notifyDataSetChanged();
                            }
                            // Recounts the picks, since replacing the list on page 1 can change
                            // how many rows are checked.
                            refeshBottomTextView();
                            mPage1++;
                        } else {
                            // An empty result clears the list only when it was a first-page
                            // request; in every case load-more is ended.
                            if (mPage1 == 1) {
                                datas1.clear();
                                adapterGoodsRecycleLiveChoosGoods1.notifyDataSetChanged();
                            }
                            adapterGoodsRecycleLiveChoosGoods1.loadMoreEnd();
                        }
                    } else {
                        // An unsuccessful response or a network failure marks load-more as failed
                        // and leaves datas1 and mPage1 unchanged.
                        adapterGoodsRecycleLiveChoosGoods1.loadMoreFail();
                    }
                }

                @Override
                public void onFailure(int statusCode, String error_msg) {
                    if (refreshLayout1 != null) {
                        refreshLayout1.setRefreshing(false);
                    }
                    adapterGoodsRecycleLiveChoosGoods1.loadMoreFail();
                }


            });


        } else {
            // The page and keyword are read now, when the request is built, so a later change to
            // them does not alter this request.
            Map<String, String> map = new HashMap<>();
            map.put("page", mPage2 + "");
            map.put("title", keyword);
            OKhttpUtils.getInstance().doPost(getContext(), new String[]{"MallGoods", "storeGoodsList"}, map, new JsonResponseHandler() {

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (refreshLayout2 != null) {
                        refreshLayout2.setRefreshing(false);
                    }

                    if (JsonUtil.getInstance().isSuccess(response)) {
                        List<CommonBean> reslist = JsonUtil.getInstance().getDataArray(response, CommonBean.class).getData();
                        if (reslist != null && reslist.size() > 0) {
                            if(!NullUtil.isListEmpty(noShowList)){//不能重复添加
                                for (int i = 0; i < reslist.size(); i++) {
                                    for (int j = 0; j < noShowList.size(); j++) {
                                        if(reslist.get(i).getGoods_commonid().equals(noShowList.get(j).getGoods_commonid())){
                                            reslist.get(i).setCannotsign_check(true);
                                        }
                                    }
                                }
                            }

                            // Same replace-or-append flow as the window list, but without the
                            // is_status filter on the first page.
                            adapterGoodsRecycleLiveChoosGoods2.loadMoreComplete();
                            if (mPage2 == 1) {
                                datas2.clear();
                                datas2.addAll(reslist);
                                adapterGoodsRecycleLiveChoosGoods2.setNewData(datas2);
                            } else {
                                datas2.addAll(reslist);
                                adapterGoodsRecycleLiveChoosGoods2.notifyDataSetChanged();
                            }
                            refeshBottomTextView();

                            mPage2++;
                        } else {
                            if (mPage2 == 1) {
                                datas2.clear();
                                adapterGoodsRecycleLiveChoosGoods2.notifyDataSetChanged();
                            }
                            adapterGoodsRecycleLiveChoosGoods2.loadMoreEnd();
                        }
                    } else {
                        // A failed store response whose status is 1001 or 1002 shows the tips
                        // text, hides the search field and sets isShowTips; nothing in this code
                        // clears these again.
                        if(response.has("status")){
                            int status = response.optInt("status");
                            if(status==1001||status==1002){
                                tv_tips.setVisibility(View.VISIBLE);
                                et_search2.setVisibility(View.GONE);
                                isShowTips = true;
                            }
                        }

                        // Load-more is marked failed for every unsuccessful response, including
                        // the 1001 and 1002 cases above.
                        adapterGoodsRecycleLiveChoosGoods2.loadMoreFail();
                    }
                }

                @Override
                public void onFailure(int statusCode, String error_msg) {
                    if (refreshLayout2 != null) {
                        refreshLayout2.setRefreshing(false);
                    }
                    adapterGoodsRecycleLiveChoosGoods2.loadMoreFail();
                }

            });

        }
    }


    /**
     * 提交选中的商品到直播间
     */
    public void Commit() {
        // Sends the picks as params_json together with mId as room_record_id and mRoomId as
        // room_id.
        Map<String, String> map = new HashMap<>();
        map.put("params_json", commomJson);
        map.put("room_record_id", mId);
        map.put("room_id", mRoomId);
        OKhttpUtils.getInstance().doPost(context, new String[]{"LiveTalentGoods", "setLiveTalentGoods"}, map, new JsonResponseHandler() {

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // On success the server message is shown (with a default text if none is given),
                // the listener is notified and the dialog closes; on a server error or network
                // failure only a toast is shown and the dialog stays open, so the host can retry.
                if(JsonUtil.getInstance().isSuccess(response)){
                    ToastUtils.showToastWithImg(context, JsonUtil.getInstance().getMsgFromResponse(response, "设置成功"), 10);
                    if (onLiveGoodsChangeLisener != null) {
                        onLiveGoodsChangeLisener.LiveGoodsChangeCallBack();
                    }
                    dismiss();
                }else {
                    ToastUtils.showToastWithImg(context, JsonUtil.getInstance().getMsgFromResponse(response, "设置失败"), 20);
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                ToastUtils.showToastWithImg(context, "网络错误", 10);

            }
        });

    }

    /**
     * Only one listener is held; setting another replaces it, and passing null means no one is
     * notified after a successful submit.
     */
    public void setOnLiveGoodsChangeLisener(OnLiveGoodsChangeLisener onLiveGoodsChangeLisener) {
        this.onLiveGoodsChangeLisener = onLiveGoodsChangeLisener;
    }

    /**
     * Called only after Commit gets a successful response, just before the dialog dismisses
     * itself.
     */
    public interface OnLiveGoodsChangeLisener {
        void LiveGoodsChangeCallBack();
    }
}
