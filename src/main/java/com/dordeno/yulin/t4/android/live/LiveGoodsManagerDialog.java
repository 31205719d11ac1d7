/*
 * Shows a bottom sheet (portrait) or right-side panel (landscape) where the host manages the goods
 * window of a live room. It loads the room's goods from the server into a list that backs the
 * adapter, and lets the host add, delete, pin and mark goods as being explained, or push a coupon
 * for their own goods. Pinning and coupon setup reload the list from the server; deletion and the
 * explaining flag change the local list in place. Explaining and coupon actions also broadcast a
 * JSON message through the chat room manager. Each new count is reported through an optional
 * listener.
 */
package com.dordeno.yulin.t4.android.live;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.CommonBean;
import com.dordeno.yulin.model.CommonLiveSendJsonBean;
import com.dordeno.yulin.model.CommonLiveSendJsonBeanNew;
import com.dordeno.yulin.t4.adapter.AdapterLiveGoodsManagerDialog;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.commoditynew.ActivityCommodityDetailNew;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.MyCustomizeSwipeRefreshLayout;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.unit.CountDownTimer;
import com.dordeno.yulin.t4.unit.PublicMethodUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 商品管理列表
 */
public class LiveGoodsManagerDialog extends Dialog implements View.OnClickListener {

    private RecyclerView recyclerView;
    /**
     * Maximum number of goods the window may hold, set once in initView from talentLevel. It is
     * the denominator of the count label and is passed to the add dialog.
     */
    private int addCount = 0;
    private LinearLayout ll_add_goods, ll_edit_goods;

    protected LiveGoodsAddDialog liveGoodsAddDialog;
    private LiveAddCouponDialog liveAddCouponDialog;
    private TextView tv_choose_goods_num;
    private View view;
    /**
     * Backing list shared with the adapter and also handed to LiveGoodsAddDialog. Code here
     * mutates it in place and then notifies the adapter.
     */
    private List<CommonBean> datas = new ArrayList<>();
    private Context context;
    /**
     * mId is sent as room_record_id and mRoomId as room_id in the requests below.
     */
    private String mRoomId, mId;
    private MyCustomizeSwipeRefreshLayout refreshLayout;
    /**
     * Page 1 means the next successful response replaces the list. It grows only after a non-empty
     * successful response, and refeshData sets it back to 1.
     */
    private int page = 1;
    private AdapterLiveGoodsManagerDialog adapterLiveGoodsManagerDialog;
    private TextView tv_edit_goods;
    /**
     * Manage mode; changeEdit copies it onto every item's is_edit flag.
     */
    private boolean isEdit = false;
    private OnLiveGoodsNumeLisener onLiveGoodsNumeLisener;
    private TCChatRoomMgr mTCChatRoomMgr;

    /**
     * Order matters: initView builds the views and the adapter that initListener attaches to, and
     * requestData starts loading right away, before the dialog is shown.
     */
    public LiveGoodsManagerDialog(Context context, String mRoomId, String mId, int talentLevel, TCChatRoomMgr mTCChatRoomMgr) {
        super(context, R.style.BottomDialog);
        this.context = context;
        this.mRoomId = mRoomId;
        this.mId = mId;
        this.talentLevel = talentLevel;
        this.mTCChatRoomMgr = mTCChatRoomMgr;
        initView();
        initListener();
        requestData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden on open and pans the window instead of resizing it.
        int mask = WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
        getWindow().setSoftInputMode(mask);
    }


    /**
     * Read only in initView to derive addCount.
     */
    private int talentLevel;

    private void initView() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        view = View.inflate(context, R.layout.dialog_live_goods_manager, null);
        setContentView(view);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (MyCustomizeSwipeRefreshLayout) findViewById(R.id.refreshLayout);
        // The adapter is given the same datas list, so edits to datas show after a notify call.
        adapterLiveGoodsManagerDialog = new AdapterLiveGoodsManagerDialog(context, datas);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context, OrientationHelper.VERTICAL, false));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapterLiveGoodsManagerDialog);

        ll_add_goods = (LinearLayout) findViewById(R.id.ll_add_goods);
        tv_edit_goods = (TextView) findViewById(R.id.tv_edit_goods);
        ll_edit_goods = (LinearLayout) findViewById(R.id.ll_edit_goods);
        ll_add_goods.setOnClickListener(this);
        ll_edit_goods.setOnClickListener(this);
        tv_choose_goods_num = (TextView) findViewById(R.id.tv_choose_goods_num);
        // Sizes the window for the orientation at construction time; showOrientationDialog applies
        // it again before each show.
        setDialogStyle();
        setCanceledOnTouchOutside(true);
        //可添加商品数按等级计算，等级为0时默认10
        addCount = talentLevel * 10;
        // Example: level 3 gives 30 slots; level 0 gives 0, which is replaced by 10.
        if (addCount == 0) addCount = 10;
    }


    private void initListener() {
        // Pull-to-refresh header; a completed pull calls refeshData, which reloads from page 1.
        refreshLayout.setHeaderView(UnitSociax.createHeadView(context));
        refreshLayout.setTargetScrollWithLayout(true);
        refreshLayout.setOnPullRefreshListener(new MyCustomizeSwipeRefreshLayout.OnPullRefreshListener() {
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
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Finds the top of the first attached child; an empty or missing list counts as 0,
                // which leaves refresh enabled.
                int childTop = 0;
                if (recyclerView == null || recyclerView.getChildCount() == 0) {
                    childTop = 0;
                } else {
                    View childAt = recyclerView.getChildAt(0);
                    childTop = childAt.getTop();
                }
                // Pull-to-refresh is enabled only while the first attached child is not above the
                // list's top edge, so dragging down a scrolled list scrolls it rather than
                // starting a refresh.
                refreshLayout.setEnabled(childTop >= 0);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        // Child clicks are dispatched by view id; position indexes both datas and the adapter's
        // data, which are the same list.
        adapterLiveGoodsManagerDialog.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()) {
                case R.id.tv_action_talk://讲解
                    signTalk(position);

                    break;
                case R.id.tv_action_coupon://发属于自己商品的券
                    // The click gate is also used in onClick, where a false result shows a "too
                    // frequent" toast, so repeated taps within it are dropped.
                    if (UnitSociax.criticalStrikeClick(1000)) {

                        // All actions here apply only to type 1 goods whose seller uid is the
                        // current user. If a coupon exists, it is reopened for setup when expired,
                        // broadcast when the 60 second window is free, and otherwise a throttle
                        // toast is shown. With no coupon, the setup dialog opens.
                        if (datas.get(position).getCoupon() != null) {
                            if (datas.get(position).getType() == 1
                                    && datas.get(position).getSeller_uid() == Thinksns.getMy().getUid()) {
                                // endtime is compared in seconds. Example: with endtime 1000 and
                                // now 1000, the coupon counts as expired and the setup dialog
                                // opens; with now 999 it is broadcast.
                                if (datas.get(position).getCoupon().getEndtime() <= System.currentTimeMillis() / 1000) {
                                    setCoupon(datas.get(position));
                                } else if (!isCounting) {
                                    // Starts the 60 second block before sending, so a second tap
                                    // in that window hits the toast branch.
                                    showCountTime(60 * 1000);
                                    CommonLiveSendJsonBean sjb = new CommonLiveSendJsonBean();
                                    sjb.setGoodsId("" + datas.get(position).getGoods_commonid());
                                    sjb.setGoodsImage(datas.get(position).getGoods_image());
                                    sjb.setGoodsName(datas.get(position).getGoods_name());
                                    // Activity type 0 uses the goods minimum price; any other
                                    // activity type uses the activity price.
                                    if (datas.get(position).getActivity_type() == 0) {
                                        sjb.setGoodsPrice(datas.get(position).getGoods_price_min_format());
                                    } else
                                        sjb.setGoodsPrice(datas.get(position).getActivity_price_format());
                                    sjb.setCouponsPrice(datas.get(position).getCoupon().getPrice_format());
                                    sjb.setCouponsAmount("" + datas.get(position).getCoupon().getAmount());
                                    // Both coupon amount fields are filled from the same getAmount
                                    // value.
                                    sjb.setCouponsGetAmount("" + datas.get(position).getCoupon().getAmount());
                                    sjb.setCouponsId("" + datas.get(position).getCoupon().getCoupon_id());
                                    sjb.setType(datas.get(position).getType());
                                    // The message carries the current size of the window list.
                                    sjb.setGoodsNum("" + adapterLiveGoodsManagerDialog.getData().size());
                                    mTCChatRoomMgr.sendShowCouponMessage(new Gson().toJson(sjb));
                                } else {
                                    ToastUtils.showToastWithImg(context, "1分钟内只能弹出一次直播专享券哦~", 20);
                                }
                            }
                        } else {
                            // Without a coupon, the host's own type 1 goods open the coupon setup
                            // dialog; other goods do nothing.
                            if (datas.get(position).getType() == 1
                                    && datas.get(position).getSeller_uid() == Thinksns.getMy().getUid()) {
                                setCoupon(datas.get(position));
                            }
                        }
                    }
                    break;
                case R.id.tv_del://删除
                    toDel(position);
                    break;
                case R.id.tv_to_top://置顶
                    toTop(position);
                    break;
                case R.id.ll_all://跳转详情
                    // Opens the goods detail screen keyed by goods_commonid.
                    Intent intent = new Intent(context, ActivityCommodityDetailNew.class);
                    intent.putExtra("goods_commonid", adapterLiveGoodsManagerDialog.getData().get(position).getGoods_commonid());
                    context.startActivity(intent);
                    break;
                default:
                    break;
            }
        });
    }


    /**
     * Timer for the coupon broadcast window; isCounting is true from the first tick until onFinish
     * and blocks new broadcasts.
     */
    private CountDownTimer countDownTimer;
    private boolean isCounting = false;

    //直播专享券弹出倒计时
    public void showCountTime(long millisInFuture) {
        // A running timer is cancelled before a new one is built.
        if (countDownTimer != null && countDownTimer.isStarted())
            countDownTimer.cancel();
        // Ticks every second; only the isCounting flag changes, no UI is updated.
        countDownTimer = new CountDownTimer(millisInFuture, 1000) {
            @Override
            public void onTick(long l) {
                isCounting = true;
            }

            @Override
            public void onFinish(String key) {
                isCounting = false;
            }
        };
        // The new timer starts only if no countdown is marked as active.
        if (!isCounting) {
            countDownTimer.setmStopTimeInFuture(millisInFuture);
            countDownTimer.start();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_add_goods://添加商品
                // A new add dialog is built on every accepted tap. It gets the slot limit and the
                // shared list, and a change reported from it reloads this list from page 1.
                if (UnitSociax.criticalStrikeClick(1000)) {
                    liveGoodsAddDialog = new LiveGoodsAddDialog(context, mRoomId, mId, addCount, datas, mTCChatRoomMgr);
                    liveGoodsAddDialog.showOrientationDialog();
                    liveGoodsAddDialog.setOnLiveGoodsChangeLisener(new LiveGoodsAddDialog.OnLiveGoodsChangeLisener() {
                        @Override
                        public void LiveGoodsChangeCallBack() {
                            refeshData();//刷新数据
                        }
                    });
                } else {
                    ToastUtils.showToast("点击太频繁哦");
                }
                break;
            case R.id.ll_edit_goods: //编辑己添加商品
                // Manage mode toggles only when there are goods; an empty list shows a toast
                // instead.
                if (!NullUtil.isListEmpty(datas)) {
                    isEdit = !isEdit;
                    changeEdit();
                } else {
                    ToastUtils.showToastWithImg(context, "没有可编辑的商品", 10);
                }
                break;
        }
    }

    /**
     * Sets the button text and copies isEdit onto every loaded item, then redraws. requestData
     * also calls it after each load so new items match the current mode.
     */
    private void changeEdit() {
        if (isEdit) {//开始编辑
            tv_edit_goods.setText("    完成");
            for (int i = 0; i < datas.size(); i++) {
                datas.get(i).setIs_edit(true);
            }
        } else {//完成编辑
            tv_edit_goods.setText("    管理");
            for (int j = 0; j < datas.size(); j++) {
                datas.get(j).setIs_edit(false);
            }
        }
        adapterLiveGoodsManagerDialog.notifyDataSetChanged();
    }

    //删除
    public void toDel(int position) {
        // The id is captured now because the response may arrive after the list has changed.
        Map<String, String> postMaps = new HashMap<>();
        String delId = "" + datas.get(position).getTalent_goods_id();
        postMaps.put("talent_goods_id", delId);
        // Posts to the delLiveTalentGoods endpoint; the list only changes if the server reports
        // success.
        OKhttpUtils.getInstance().doPost(context
                , new String[]{"LiveTalentGoods", "delLiveTalentGoods"}
                , postMaps, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject jsonResult) {
                        if (JsonUtil.getInstance().isSuccess(jsonResult)) {
                            ToastUtils.showToastWithImg(context, JsonUtil.getInstance().getMsgFromResponse(jsonResult, "设置成功"), 10);
                            // The item is looked up again by its id, since the list may have
                            // changed before the response arrives. If it is gone, nothing is removed.
                            int delIndex = -1;
                            for (int i = 0; i < datas.size(); i++) {
                                if (delId.equals("" + datas.get(i).getTalent_goods_id())) {
                                    delIndex = i;
                                    break;
                                }
                            }
                            if (delIndex >= 0) {
                                datas.remove(delIndex);
                                adapterLiveGoodsManagerDialog.notifyDataSetChanged();
                                // Label shows current count over the slot limit, for example 4/30.
                                tv_choose_goods_num.setText("商品橱窗（" + adapterLiveGoodsManagerDialog.getData().size() + "/" + addCount + "）");
                                if (onLiveGoodsNumeLisener != null)
                                    onLiveGoodsNumeLisener.LiveGoodsNumCallBack(adapterLiveGoodsManagerDialog.getData().size());
                            }
                        } else {
                            ToastUtils.showToastWithImg(context, JsonUtil.getInstance().getMsgFromResponse(jsonResult, "设置失败"), 20);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        ToastUtils.showToastWithImg(context, "网络错误", 10);
                    }
                });
    }

    //置顶
    public void toTop(int position) {
        // Pin request by talent_goods_id. On success the whole list is reloaded from page 1 so the
        // server's new order is shown.
        Map<String, String> postMaps = new HashMap<>();
        postMaps.put("talent_goods_id", "" + datas.get(position).getTalent_goods_id());
        OKhttpUtils.getInstance().doPost(context
                , new String[]{"LiveTalentGoods", "topictLiveTalentGoods"}
                , postMaps, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject jsonResult) {
                        if (JsonUtil.getInstance().isSuccess(jsonResult)) {
                            ToastUtils.showToastWithImg(context, JsonUtil.getInstance().getMsgFromResponse(jsonResult, "设置成功"), 10);
                            refeshData();
                        } else {
                            ToastUtils.showToastWithImg(context, JsonUtil.getInstance().getMsgFromResponse(jsonResult, "设置失败"), 20);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        ToastUtils.showToastWithImg(context, "网络错误", 10);
                    }
                });
    }

    //讲解
    public void signTalk(int position) {
        // Flips the item's state: an item at 1 sends 0 (stop explaining), any other value sends 1.
        int is_explain = 0;//0:未讲解 1:讲解中
        if (datas.get(position).getIs_explain() == 1) {
            is_explain = 0;
        } else {
            is_explain = 1;
        }
        Map<String, String> postMaps = new HashMap<>();
        postMaps.put("room_record_id", mId);
        postMaps.put("talent_goods_id", datas.get(position).getTalent_goods_id() + "");
        postMaps.put("is_explain", is_explain + "");//是否讲解 0:未讲解 1:讲解中
        // Effectively-final copy so the response callback can read the requested state.
        int finalIs_explain = is_explain;
        OKhttpUtils.getInstance().doPost(context
                , new String[]{"LiveTalentGoods", "setExplain"}
                , postMaps, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject jsonResult) {
                        if (JsonUtil.getInstance().isSuccess(jsonResult)) {
                            ToastUtils.showToastWithImg(context, JsonUtil.getInstance().getMsgFromResponse(jsonResult, "设置成功"), 10);
                            // Every item is cleared first, so locally at most one item is marked
                            // as being explained afterwards.
                            for (int i = 0; i < datas.size(); i++) {
                                datas.get(i).setIs_explain(0);
                            }
                            if (finalIs_explain == 1) {//当前是否为讲解中
                                datas.get(position).setIs_explain(1);
                                // The item is round-tripped through Gson into the message bean so
                                // matching field names carry over, and then the goods fields are
                                // set explicitly.
                                String con_nick_name = new Gson().toJson(datas.get(position));
                                CommonLiveSendJsonBeanNew jb = JsonUtil.getInstance().parseJson(con_nick_name, CommonLiveSendJsonBeanNew.class);
                                jb.setGoodsId("" + datas.get(position).getGoods_commonid());
                                jb.setGoodsImage(datas.get(position).getGoods_image());
                                jb.setGoodsName(datas.get(position).getGoods_name());
                                if (datas.get(position).getActivity_type() == 0) {
                                    jb.setGoodsPrice(datas.get(position).getGoods_price_min_format());
                                } else
                                    jb.setGoodsPrice(datas.get(position).getActivity_price_format());
                                // The coupon id is added only when the item has a coupon.
                                if (datas.get(position).getCoupon() != null) {
                                    jb.setCouponsId("" + datas.get(position).getCoupon().getCoupon_id());//直播专享券ID
                                }
                                jb.setGoodsNum("" + adapterLiveGoodsManagerDialog.getData().size());
                                // Broadcasts the explained goods to the room; stopping an
                                // explanation sends no message and only redraws.
                                mTCChatRoomMgr.sendShowGoodsMessage(new Gson().toJson(jb));

                            }
                            adapterLiveGoodsManagerDialog.notifyDataSetChanged();
                        } else {
                            ToastUtils.showToastWithImg(context, JsonUtil.getInstance().getMsgFromResponse(jsonResult, "设置失败"), 20);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        ToastUtils.showToastWithImg(context, "网络错误", 10);
                    }
                });
    }

    @Override
    public void show() {
        super.show();
        initData();
    }

    private void initData() {
    }


    /**
     * Portrait: full width, three quarters of screen height, anchored at the bottom with a bottom
     * animation. Landscape: 375dp wide, full height, at the right. Any other orientation value
     * leaves the layout params unchanged.
     */
    private void setDialogStyle() {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        int ori = PublicMethodUtil.getScreenOrientation(getContext());
        if (ori == Configuration.ORIENTATION_PORTRAIT) {
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            // Integer division happens before multiplying: a height of 1920 gives 1920 / 4 = 480,
            // then 480 * 3 = 1440.
            lp.height = UnitSociax.getDpi(getContext())[1] / 4 * 3;
            getWindow().setWindowAnimations(R.style.AnimBottom);
        } else if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            lp.width = UnitSociax.dip2px(context, 375);
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.RIGHT;
            getWindow().setWindowAnimations(R.style.AnimRight);
        }
        // Applies the changed params; the window only updates once setAttributes is called.
        dialogWindow.setAttributes(lp);
    }


    /**
     * Recomputes the layout for the current orientation and then shows the dialog.
     */
    public void showOrientationDialog() {
        setDialogStyle();
        show();
    }

    /**
     * Shows the spinner and resets to page 1 so the next response replaces the list instead of
     * appending.
     */
    private void refeshData() {
        if (refreshLayout != null)
            refreshLayout.setRefreshing(true);
        page = 1;
        requestData();
    }

    /**
     * Loads the room's goods as host (is_anchor 1). Success with items either replaces the list
     * (page 1) or appends, then reapplies manage mode and advances the page. Success with no items
     * on page 1 clears the list. A failed result or a network error marks load-more as failed.
     * Each branch stops the refresh spinner first.
     */
    private void requestData() {
        Map<String, String> postMaps = new HashMap<>();
        postMaps.put("room_record_id", mId);
        postMaps.put("room_id", mRoomId);
        postMaps.put("is_anchor", "1");
        OKhttpUtils.getInstance().doPost(context
                , new String[]{"LiveTalentGoods", "getLiveTalentGoods"}
                , postMaps, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject jsonResult) {
                        if (refreshLayout != null)
                            refreshLayout.setRefreshing(false);
                        if (JsonUtil.getInstance().isSuccess(jsonResult)) {
                            List<CommonBean> data = JsonUtil.getInstance().getDataArray(jsonResult, CommonBean.class).getData();
                            if (data != null && data.size() > 0) {
                                adapterLiveGoodsManagerDialog.loadMoreComplete();
                                // Only a first-page load updates the count label and notifies the
                                // listener; appended pages only redraw.
                                if (page == 1) {
                                    datas.clear();
                                    datas.addAll(data);
                                    // The adapter is handed datas itself, so it and the list stay
                                    // the same object.
                                    adapterLiveGoodsManagerDialog.setNewData(datas);
                                    tv_choose_goods_num.setText("商品橱窗（" + adapterLiveGoodsManagerDialog.getData().size() + "/" + addCount + "）");
                                    if (onLiveGoodsNumeLisener != null)
                                        onLiveGoodsNumeLisener.LiveGoodsNumCallBack(adapterLiveGoodsManagerDialog.getData().size());
                                } else {
                                    datas.addAll(data);
                                    adapterLiveGoodsManagerDialog.notifyDataSetChanged();
                                }
                                // New items arrive without the edit flag, so manage mode is
                                // reapplied to them.
                                changeEdit();
                                page++;
                            } else {
                                // An empty first page clears the list, updates the count label
                                // and listener, and ends load-more.
                                if (page == 1) {
                                    datas.clear();
                                    adapterLiveGoodsManagerDialog.notifyDataSetChanged();
                                    tv_choose_goods_num.setText("商品橱窗（" + adapterLiveGoodsManagerDialog.getData().size() + "/" + addCount + "）");
                                    if (onLiveGoodsNumeLisener != null)
                                        onLiveGoodsNumeLisener.LiveGoodsNumCallBack(adapterLiveGoodsManagerDialog.getData().size());
                                }
                                // Load-more ends whenever a page is empty, whether or not it was
                                // the first page.
                                adapterLiveGoodsManagerDialog.loadMoreEnd();
                            }
                        } else {
                            adapterLiveGoodsManagerDialog.loadMoreFail();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        if (refreshLayout != null)
                            refreshLayout.setRefreshing(false);
                        adapterLiveGoodsManagerDialog.loadMoreFail();
                    }
                });
    }


    /**
     * Forwards a refresh to the add dialog's window list; does nothing if the add dialog was never
     * opened.
     */
    public void refreshLiveGoodsAdd() {
        if (liveGoodsAddDialog != null)
            liveGoodsAddDialog.refeshDataChuChuang();

    }

    /**
     * Opens the coupon setup dialog for one goods item; once a coupon is set, the list is reloaded
     * so the item carries its new coupon.
     */
    public void setCoupon(CommonBean commonBean) {
        liveAddCouponDialog = new LiveAddCouponDialog(context, mRoomId, commonBean, mTCChatRoomMgr);
        liveAddCouponDialog.showOrientationDialog();
        liveAddCouponDialog.setOnLiveCouponSetLisener(new LiveAddCouponDialog.OnLiveCouponSetLisener() {
            @Override
            public void LiveCouponSetCallBack() {
                refeshData();
            }
        });
    }

    /**
     * Optional listener; every call site checks it for null before use.
     */
    public void setOnLiveGoodsNumeLisener(OnLiveGoodsNumeLisener onLiveGoodsNumeLisener) {
        this.onLiveGoodsNumeLisener = onLiveGoodsNumeLisener;
    }

    /**
     * Receives the goods count after a first-page load or a successful delete.
     */
    public interface OnLiveGoodsNumeLisener {
        void LiveGoodsNumCallBack(int goodsnum);
    }
}
