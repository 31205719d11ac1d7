/*
 * Shows a list of goods for a live room, either as a bottom sheet in portrait or as a right-side
 * panel in landscape, loaded from the LiveTalentGoods endpoint. The constructor builds the views,
 * wires the listeners and fires the first request, so data can arrive before show is called.
 * Pull-to-refresh resets page to 1 and requests again; the response handler replaces the list when
 * page is 1, appends otherwise, and advances page after any non-empty result. Tapping an item
 * opens the commodity detail screen, posts a buy message through the chat room manager and
 * dismisses the dialog. A registered listener receives the goods count each time a first page is
 * applied.
 */
package com.dordeno.yulin.t4.android.live;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.CommonBean;
import com.dordeno.yulin.t4.adapter.AdapterLivePlayerGoodsDialog;
import com.dordeno.yulin.t4.android.commoditynew.ActivityCommodityDetailNew;
import com.dordeno.yulin.t4.android.widget.MyCustomizeSwipeRefreshLayout;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.unit.PublicMethodUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LivePlayerGoodsDialog extends Dialog implements View.OnClickListener {
    private View view;
    private Context context;
    private MyCustomizeSwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private AdapterLivePlayerGoodsDialog adapterLivePlayerGoodsDialog;
    /**
     * The same list instance is handed to the adapter and mutated in place, so every change must
     * be followed by a notify or setNewData.
     */
    private List<CommonBean> datas = new ArrayList<>();
    /**
     * While this is 1, the next response replaces the list; after that it is incremented with each
     * non-empty response.
     */
    private int page = 1;
    private TextView tv_goods_num;
    /**
     * Sent as room_id, while mId (from TCLiveId) is sent as room_record_id.
     */
    private String mRoomId;
    private TCChatRoomMgr mTCChatRoomMgr;
    private String mId;
    /**
     * Passed on to the detail screen as promotion_uid.
     */
    private int liveHostId;

    public LivePlayerGoodsDialog(Context context, String liveId, String TCLiveId, TCChatRoomMgr mTCChatRoomMgr, int liveHostId) {
        super(context, R.style.BottomDialog);
        this.context = context;
        this.mRoomId = liveId;
        this.liveHostId = liveHostId;
        this.mId = TCLiveId;
        this.mTCChatRoomMgr = mTCChatRoomMgr;
        // Order matters: initView creates the views and adapter that initListener attaches to, and
        // requestData needs both.
        initView();
        initListener();
        requestData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden on open and pans the window instead of resizing it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    private void initView() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        view = View.inflate(context, R.layout.dialog_live_player_goods, null);
        setContentView(view);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (MyCustomizeSwipeRefreshLayout) findViewById(R.id.refreshLayout);
        adapterLivePlayerGoodsDialog = new AdapterLivePlayerGoodsDialog(context, datas);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // Lets the list's own scrolling drive the refresh layout's enable check below.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapterLivePlayerGoodsDialog);
        tv_goods_num = (TextView) findViewById(R.id.tv_goods_num);
        // Sizes the window by the orientation at construction time; showOrientationDialog
        // re-applies this later.
        setDialogStyle();
        setCanceledOnTouchOutside(true);
    }

    private void initListener() {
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
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Stays 0 for an empty list, so refresh remains enabled. Otherwise it is the top
                // of the first visible child, which goes negative once that child scrolls partly
                // off screen and disables pull-to-refresh.
                int firstVisibleItemPosition = 0;
                if (recyclerView != null && recyclerView.getChildCount() != 0) {
                    View firstVisiableChildView = recyclerView.getChildAt(0);
                    firstVisibleItemPosition = firstVisiableChildView.getTop();
                }
                refreshLayout.setEnabled(firstVisibleItemPosition >= 0);
            }

        });

        adapterLivePlayerGoodsDialog.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.ll_all:
                    case R.id.tv_go:
                        Intent intent = new Intent(context, ActivityCommodityDetailNew.class);
                        // position indexes datas, which is the adapter's own list.
                        intent.putExtra("goods_commonid", datas.get(position).getGoods_commonid());
                        if (datas.get(position).getCoupon() != null) {
                            // The coupon id is turned into a String by concatenation; when there
                            // is no coupon, the extra is omitted.
                            intent.putExtra("platform_coupon_rid", "" + datas.get(position).getCoupon().getCoupon_id());
                        }
                        intent.putExtra("promotion_uid", liveHostId);
                        intent.putExtra("type_daihuo", datas.get(position).getType());
                        intent.putExtra("scene", 2);
                        context.startActivity(intent);

                        // The buy message is sent after the detail screen starts, then the dialog
                        // closes.
                        mTCChatRoomMgr.sendBuyGoodsMessage(datas.get(position).getGoods_name());
                        dismiss();
                        break;
                    default:
                        break;

                }

            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:

                break;
        }
    }

    @Override
    public void show() {
        super.show();
        initData();
    }

    private void initData() {
    }

    private void setDialogStyle() {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        int mOrientation = PublicMethodUtil.getScreenOrientation(getContext());
        // Any orientation other than portrait or landscape leaves the current attributes as they
        // are.
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            lp.gravity = Gravity.BOTTOM;

            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Integer division comes first: a height of 1921 gives 1921/4 = 480, times 3 = 1440,
            // so the remainder is dropped.
            lp.height = UnitSociax.getDpi(getContext())[1] / 4 * 3;
            getWindow().setWindowAnimations(R.style.AnimBottom);
        } else if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape the panel is 375dp wide, full height, and anchored to the right edge.
            lp.width = UnitSociax.dip2px(context, 375);
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.RIGHT;
            getWindow().setWindowAnimations(R.style.AnimRight);
        }
        dialogWindow.setAttributes(lp);
    }

    /**
     * Recomputes the size and gravity for the current orientation before showing, so a dialog
     * reused after rotation fits again.
     */
    public void showOrientationDialog() {
        setDialogStyle();
        show();
    }

    private void refeshData() {
        // The spinner is turned off again in both onSuccess and onFailure.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(true);
        }
        page = 1;
        requestData();
    }

    private void requestData() {

        Map<String, String> params = new HashMap<String, String>();
        params.put("room_record_id", mId);
        params.put("room_id", mRoomId);
        params.put("is_anchor", "0");
        OKhttpUtils.getInstance().doPost(context, new String[]{"LiveTalentGoods", "getLiveTalentGoods"}, params, new
                JsonResponseHandler() {
                    @Override
                    public void onSuccess(int code, JSONObject obj) {
                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
                        }
                        if (JsonUtil.getInstance().isSuccess(obj)) {
                            // The local datas shadows the field, so the field is always reached
                            // through LivePlayerGoodsDialog.this.
                            final List datas = (List) JsonUtil.getInstance().getDataArray(obj, CommonBean
                                    .class).getData();
                            if (datas != null && datas.size() > 0) {   //如果有更多数据
                                adapterLivePlayerGoodsDialog.loadMoreComplete();
                                if (page == 1) {
                                    LivePlayerGoodsDialog.this.datas.clear();
                                    LivePlayerGoodsDialog.this.datas.addAll(datas);
                                    // Passes the same list back to the adapter, which triggers a
                                    // full refresh of the view.
                                    adapterLivePlayerGoodsDialog.setNewData(LivePlayerGoodsDialog.this.datas);
                                    // The count title and the listener are updated from every
                                    // first page. An empty first page clears the list and
                                    // reports a count of zero.
                                    tv_goods_num.setText("直播商品（" + adapterLivePlayerGoodsDialog.getData().size() + "）");
                                    if (onLiveGoodsNumeLisener != null) {
                                        onLiveGoodsNumeLisener.LiveGoodsNumCallBack(adapterLivePlayerGoodsDialog.getData().size());
                                    }
                                } else {
                                    LivePlayerGoodsDialog.this.datas.addAll(datas);
                                    adapterLivePlayerGoodsDialog.notifyDataSetChanged();
                                }

                                // Advancing page after any non-empty result makes the next
                                // non-refresh response append rather than replace.
                                page++;
                            } else {     //如果没有更多数据
                                // An empty page after the first leaves the existing items in place
                                // and only marks loading as ended.
                                if (page == 1) {
                                    LivePlayerGoodsDialog.this.datas.clear();
                                    adapterLivePlayerGoodsDialog.notifyDataSetChanged();
                                    tv_goods_num.setText("直播商品（" + 0 + "）");
                                    if (onLiveGoodsNumeLisener != null) {
                                        onLiveGoodsNumeLisener.LiveGoodsNumCallBack(0);
                                    }
                                }
                                adapterLivePlayerGoodsDialog.loadMoreEnd();
                            }
                        } else {
                            // A response that JsonUtil does not treat as successful leaves the
                            // list and page untouched, and only marks loading as failed.
                            adapterLivePlayerGoodsDialog.loadMoreFail();
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // A transport failure likewise stops the spinner and leaves page
                        // unchanged, so a later refresh starts over from 1.
                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
                        }
                        adapterLivePlayerGoodsDialog.loadMoreFail();
                    }
                });
    }

    /**
     * Optional; it is checked for null before each callback, so not setting it is allowed.
     */
    private OnLiveGoodsNumeLisener onLiveGoodsNumeLisener;

    /**
     * Receives the number of goods from the first page.
     */
    public interface OnLiveGoodsNumeLisener {
        void LiveGoodsNumCallBack(int num);
    }

    public void setOnLiveGoodsNumeLisener(OnLiveGoodsNumeLisener onLiveGoodsNumeLisener) {
        this.onLiveGoodsNumeLisener = onLiveGoodsNumeLisener;
    }

}
