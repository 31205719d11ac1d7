/*
 * Shows a paged, pull-to-refresh list of auction bond orders of one type, fetched from the
 * MallAuctionOrder/bondList endpoint, and for type 2 lets the user move a bond into the wallet
 * balance through MallAuctionOrder/bondToBalance. newInstance stores the type in the arguments,
 * initIntentData reads it back, initView builds the list and adapter plus the type-2 withdrawal
 * handlers, and initData fetches one page using maxId as a cursor. Refresh resets the cursor and
 * the end-of-data flag, while load-more appends the next page. A successful withdrawal posts a
 * MallBondBean on EventBus; this fragment subscribes to that event, so its list reloads from the
 * first page.
 */
package com.dordeno.yulin.t4.android.wallet;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dordeno.tschat.widget.SmallDialog;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.MallBondBean;
import com.dordeno.yulin.t4.adapter.AdapterMallBond;
import com.dordeno.yulin.t4.android.fragment.FragmentSociax;
import com.dordeno.yulin.t4.android.interfaces.BondToBalanceListener;
import com.dordeno.yulin.t4.android.mallauction.ActivityAuctionDetailNew;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.InputPasswordWindow;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.android.widget.recyclerview.RecyclerViewBaseAdapter;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.android.widget.recyclerview.YfListInterface;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.unit.AesUtils;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class FragmentMallBond extends FragmentSociax implements RefreshLoadMoreRecyclerView.LoadMoreListener, RecyclerViewBaseAdapter.OnRefreshListener, YfListInterface.OnItemClickListener {
    private RefreshLoadMoreRecyclerView loadMoreRecyclerView;
    private AdapterMallBond mAdapter;
    /**
     * Bond list type sent as the "type" request field. The value 2 also enables the withdrawal
     * handlers in initView.
     */
    private int bondType;
    private InputPasswordWindow passwordWindow;
    private List<MallBondBean> bondList = new ArrayList<>();
    /**
     * Order id of the bond currently being withdrawn. The list callback stores it before any
     * request is sent, and both request paths read it later from inside their callbacks.
     */
    private int bond_order_id;
    /**
     * Paging cursor sent as max_id. A value of 0 means the first page, which also clears the
     * adapter. After each non-empty page it holds the bond_order_id of the last item in that page.
     */
    protected int maxId = 0;
    /**
     * Set once a short page has arrived. While it is true, onLoadMore sends nothing until
     * toRefresh clears it.
     */
    private boolean mNoMoreData = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for MallBondBean events from the start, so that refreshKeYiTiXian can run.
        // onDestroy unregisters the fragment.
        EventBus.getDefault().register(this);
    }

    /**
     * The type goes in the arguments Bundle rather than a constructor, so initIntentData can read
     * it back when the fragment is created again.
     */
    public static FragmentMallBond newInstance(int bondType) {
        Bundle args = new Bundle();
        args.putInt("bondType", bondType);
        FragmentMallBond fragmentMallBond = new FragmentMallBond();
        fragmentMallBond.setArguments(args);
        return fragmentMallBond;
    }

    @Override
    public void initIntentData() {
        if (getArguments() != null) {
            bondType = getArguments().getInt("bondType");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_recyclerview;
    }

    @Override
    public void initView() {
        // smallDialog is shared by every request in this fragment. Each request shows it first,
        // and every success and failure callback hides it.
        smallDialog = new SmallDialog(mActivity);
        loadMoreRecyclerView = (RefreshLoadMoreRecyclerView) findViewById(R.id.rlm_recycler_view);
        loadMoreRecyclerView.setHasFixedSize(true);
        loadMoreRecyclerView.setNestedScrollingEnabled(false);
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(mActivity);
        loadMoreRecyclerView.setLayoutManager(linearLayoutManager);

        mAdapter = new AdapterMallBond(mActivity, bondList, loadMoreRecyclerView, bondType);
        mAdapter.setCanPullToRefresh();
        mAdapter.setOnRefreshListener(this);
        mAdapter.setOnItemClickListener(this);
        loadMoreRecyclerView.setAdapter(mAdapter);
        // The withdrawal handlers exist only for type 2, so for other types passwordWindow stays
        // null.
        if (bondType == 2) {
            passwordWindow = new InputPasswordWindow(mActivity);
            mAdapter.setBondToBalanceListener(new BondToBalanceListener() {
                @Override
                public void bandToBalance(int bond_order_id) {
                    // The id is copied into the field because the positive-button and password
                    // callbacks fire later and read it from there.
                    FragmentMallBond.this.bond_order_id = bond_order_id;
                    PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(getActivity());
                    builder.setMessage("参拍保证金将提现至钱包余额？", 16);
                    builder.setTitle("温馨提示", 18);

                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //提现至钱包余额
                            Map<String, String> map = new HashMap<>();
                            map.put("bond_order_id", FragmentMallBond.this.bond_order_id + "");
                            // The order id is sent AES-encrypted inside a single parameter_data
                            // field rather than as a plain form field.
                            String stringEncrypt = AesUtils.aesEncrypt(JsonUtil.getInstance().toJson(map));
                            Map<String, String> params = new HashMap<>();
                            params.put("parameter_data", stringEncrypt);
                            UnitSociax.showDialog(smallDialog);
                            OKhttpUtils.getInstance().doPost(mActivity, new String[]{"MallAuctionOrder", "bondToBalance"}, params, new JsonResponseHandler() {
                                @Override
                                public void onSuccess(int code, JSONObject data) {
                                    UnitSociax.hideDialog(smallDialog);
                                    if (JsonUtil.getInstance().isSuccess(data)) {
                                        ToastUtils.showToastWithImg(mActivity, "提现成功", 10);
                                        // Only this no-password path sends the "update_wallet"
                                        // broadcast. Both paths post the EventBus event that
                                        // triggers a reload of the list.
                                        getActivity().sendBroadcast(new Intent("update_wallet"));
                                        EventBus.getDefault().post(new MallBondBean());
                                    } else {
                                        ToastUtils.showToastWithImg(mActivity, JsonUtil.getInstance().getMsgFromResponse(data, "失败"), 30);
                                    }
                                }

                                @Override
                                public void onFailure(int code, String msg) {
                                    UnitSociax.hideDialog(smallDialog);
                                    ToastUtils.showToastWithImg(mActivity, "网络请求失败", 30);
                                }
                            });
                        }
                    });

                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    // Each tap on the list builds a new dialog with the current bond_order_id.
                    builder.create();
                }
            });
            // Sends the same request as the dialog path, but also includes input_password, which
            // holds the entered password.
            passwordWindow.setOnPassCompletedListener(new InputPasswordWindow.OnPassCompletedListener() {
                @Override
                public void onPassCompleted(String data) {
                    //提现至钱包余额
                    Map<String, String> map = new HashMap<>();
                    map.put("bond_order_id", FragmentMallBond.this.bond_order_id + "");
                    map.put("input_password", data);
                    String stringEncrypt = AesUtils.aesEncrypt(JsonUtil.getInstance().toJson(map));
                    Map<String, String> params = new HashMap<>();
                    params.put("parameter_data", stringEncrypt);
                    UnitSociax.showDialog(smallDialog);
                    OKhttpUtils.getInstance().doPost(mActivity, new String[]{"MallAuctionOrder", "bondToBalance"}, params, new JsonResponseHandler() {
                        @Override
                        public void onSuccess(int code, JSONObject data) {
                            UnitSociax.hideDialog(smallDialog);
                            if (JsonUtil.getInstance().isSuccess(data)) {
                                ToastUtils.showToastWithImg(mActivity, "提现成功", 10);
                                EventBus.getDefault().post(new MallBondBean());
                            } else {
                                // On a server refusal the password window handles the failure
                                // message.
                                passwordWindow.afterPayFailure(getContext(), loadMoreRecyclerView, data, "提现失败", "");
                            }
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            UnitSociax.hideDialog(smallDialog);
                            ToastUtils.showToastWithImg(mActivity, "网络请求失败", 30);
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onItemClick(View v, Object item) {
        // The item is checked with instanceof, so clicks on anything that is not a MallBondBean
        // are ignored.
        if (item instanceof MallBondBean) {
            SDKUtil.UMengSingleProperty(mActivity, "auction_goods_x", "商城拍卖保证金");
            MallBondBean mallAuctionBean = (MallBondBean) item;
            Intent intent = new Intent(mActivity, ActivityAuctionDetailNew.class);
            // The goods id is passed as a String, not an int.
            intent.putExtra("auction_goods_id", String.valueOf(mallAuctionBean.getAuction_goods_id()));
            startActivity(intent);
        }
    }

    @Override
    public void initListener() {
        loadMoreRecyclerView.setLoadMoreListener(this);
    }

    /**
     * One request serves first load, refresh and load-more. maxId alone decides which page comes
     * back and whether old rows are cleared.
     */
    @Override
    public void initData() {
        UnitSociax.showDialog(smallDialog);
        Map<String, String> map = new HashMap<>();
        map.put("type", bondType + "");
        map.put("max_id", maxId + "");
        OKhttpUtils.getInstance().doPost(mActivity, new String[]{"MallAuctionOrder", "bondList"}, map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int code, JSONObject data) {
                if (JsonUtil.getInstance().isSuccess(data)) {
                    loadFinish();
                    UnitSociax.hideDialog(smallDialog);
                    List<MallBondBean> mallBondBeans = JsonUtil.getInstance().getDataArrayByName(data, "data", MallBondBean.class);
                    // A cursor of 0 means this is a first-page load or a refresh, so stale rows
                    // are removed before the new page is added.
                    if (maxId == 0) {
                        mAdapter.clear();
                    }
                    // The cursor moves to the last item's id. For example, a page with ids 40, 38
                    // and 35 sets maxId to 35, and the next request sends max_id=35. An empty or
                    // null page leaves maxId unchanged.
                    if (!NullUtil.isListEmpty(mallBondBeans))
                        maxId = mallBondBeans.get(mallBondBeans.size() - 1).getBond_order_id();
                    mAdapter.addData(mallBondBeans);
                    // A null list, or one shorter than PAGE_SIZE, counts as the last page. For
                    // example, with a PAGE_SIZE of 10 and 4 items returned, footer 7 is added and
                    // further load-more calls are blocked.
                    if (mallBondBeans == null || (mallBondBeans != null && mallBondBeans.size() < PAGE_SIZE)) {
                        mAdapter.addFooter(7);
                        mNoMoreData = true;
                    }
                } else {
                    loadFinish();
                    UnitSociax.hideDialog(smallDialog);
                    ToastUtils.showToastWithImg(mActivity, JsonUtil.getInstance().getMsgFromResponse(data, ""), 30);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                loadFinish();
                UnitSociax.hideDialog(smallDialog);
            }
        });
    }

    /**
     * Removes footer 7 and resets both paging fields before fetching. Without this, a refresh
     * after the last page would stay blocked and would append rows instead of replacing them.
     */
    @Override
    public void toRefresh() {
        if (mAdapter != null) {
            mAdapter.removeFooter(7);
        }
        mNoMoreData = false;
        maxId = 0;
        initData();
    }

    /**
     * This guard stops repeated requests once the end has been reached. Footer 5 is added here and
     * is removed in loadFinish when the response arrives.
     */
    @Override
    public void onLoadMore() {
        if (mNoMoreData) {
            return;
        }
        if (mAdapter != null)
            mAdapter.addFooter(5);
        initData();
    }

    /**
     * Runs on the main thread because toRefresh touches the adapter. The event's contents are
     * ignored, since any posted MallBondBean simply triggers a full reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshKeYiTiXian(MallBondBean mallBondBean) {
        toRefresh();
    }

    /**
     * Called from every branch of the initData callbacks. It ends the pull-to-refresh state, drops
     * footer 5 and tells the view that loading has finished. loadMoreRecyclerView is not
     * null-checked here, so it relies on initView having run.
     */
    private void loadFinish() {
        if (mAdapter != null) {
            mAdapter.onRefreshFinished();
            mAdapter.removeFooter(5);
        }
        loadMoreRecyclerView.notifyMoreFinish(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering matches the registration in onCreate, so the EventBus stops holding this
        // fragment once it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
