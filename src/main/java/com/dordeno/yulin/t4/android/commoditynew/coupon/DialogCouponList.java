/*
 * Shows a bottom-anchored coupon list dialog for one store and loads its coupons page by page.
 * onCreate binds the views and registers the dialog as pull-to-refresh listener, then initData
 * requests the current page. Pulling down resets page to 1 and pulling up advances it; both call
 * initData again. The response handlers merge results into couponList, which is shared with the
 * adapter. They also switch the list's pull mode and roll page back when a request fails, so page
 * always names the last page actually shown.
 */
package com.dordeno.yulin.t4.android.commoditynew.coupon;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dordeno.tschat.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.ModelCoupon;
import com.dordeno.yulin.t4.adapter.AdapterCoupon;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class DialogCouponList extends Dialog implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    private Context context;
    private ImageButton ib_close;
    private TextView tv_shop_name;
    private PullToRefreshListView pullListview;
    private LinearLayout ll_coupon_list;
    private AdapterCoupon mAdapter;
    /**
     * The adapter holds this same list instance, so it must be changed in place (clear/addAll) and
     * never reassigned, or notifyDataSetChanged would refresh a stale list.
     */
    private List<ModelCoupon> couponList = new ArrayList<>();
    private EmptyLayout mEmptyLayout;
    /**
     * One-based page number sent with each request; pull handlers change it before initData reads
     * it.
     */
    private int page = 1;
    private int type = 0;
    //商品ids.
    private String goods_commonids;
    //商家id.
    private String store_id;
    private String store_name_word;

    public DialogCouponList(Context context, int themeResId, String goods_commonids, String shop_id, String store_name_word, int type) {
        super(context, R.style.my_dialog_coupon);
        this.goods_commonids = goods_commonids;
        this.store_id = shop_id;
        this.context = context;
        this.store_name_word = store_name_word;
        this.type = type;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.dordeno.yulin.android.R.layout.dialog_coupon);
        // Must run before the two calls below, because both use pullListview, and the response
        // handlers use mAdapter and mEmptyLayout created in initView.
        initView();
        pullListview.setOnRefreshListener(this);

        initData();
        // Window attributes are set after the content view: full width, height wrapped to content,
        // anchored to the bottom edge.
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
    }

    private void initData() {
        // Without goods ids the store-only shopping cart endpoint is used; otherwise the request
        // is narrowed to those goods. The two branches differ only in that call.
        if (NullUtil.isStringEmpty(goods_commonids)) {
            try {
                new Api.MallApi().couponGetListShoppingCart(store_id, page, new MyJsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, String responseString) {
                        // Ends the pull indicator only when a pull started this request; the first
                        // load from onCreate is not a refresh.
                        if (pullListview.isRefreshing()) {
                            pullListview.setEnabled(true);
                            pullListview.onRefreshComplete();
                        }
                        BaseResponse baseResponse = JsonUtil.getInstance().getDataArray(responseString, ModelCoupon.class);
                        List<ModelCoupon> data = (List<ModelCoupon>) baseResponse.getData();
                        // Status 1 means success; any other status shows the server's message.
                        if (baseResponse.getStatus() == 1) {
                            if (!NullUtil.isListEmpty(data)) {
                                // Page 1 replaces the list, later pages append to it.
                                if (page == 1) {
                                    couponList.clear();
                                }
                                couponList.addAll(data);
                                mAdapter.notifyDataSetChanged();
                                mEmptyLayout.setVisibility(View.GONE);
                                // A short page is taken as the last one, so pull-up is turned off.
                                // Example: page 1 returns 10 items, so the mode is BOTH; a pull-up
                                // loads page 2 with 4 items, and the mode drops to
                                // PULL_FROM_START.
                                if (data.size() < 10) {
                                    pullListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                } else {
                                    pullListview.setMode(PullToRefreshBase.Mode.BOTH);
                                }
                            } else {
                                // An empty page 1 clears old results; an empty later page keeps
                                // what is already shown. The toast and empty view appear only when
                                // nothing at all is listed.
                                if (page == 1) {
                                    couponList.clear();
                                }
                                mAdapter.notifyDataSetChanged();
                                pullListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                if (NullUtil.isListEmpty(couponList)) {
                                    ToastUtils.showToastWithImg(context, "暂无优惠券", 20);
                                    mEmptyLayout.setVisibility(View.VISIBLE);
                                    mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                                }
                            }

                        } else {
                            // Undoes the pull-up increment so the next pull-up asks for the same
                            // page again. Example: page 2 fails, page goes back to 1, and the next
                            // pull-up requests 2 again.
                            if (page > 1) {
                                page--;
                            }
                            ToastUtils.showToastWithImg(context, baseResponse.getMsg(), 20);
                            mEmptyLayout.setVisibility(View.VISIBLE);
                            mEmptyLayout.setErrorType(EmptyLayout.NODATA);

                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, String responseString, Throwable throwable) {
                        // Unlike a failed status, a network failure shows the empty view even if
                        // earlier pages are still listed. It does not change the error type.
                        if (page > 1) {
                            page--;
                        }
                        ToastUtils.showToastWithImg(context, "网络走丢了", 30);
                        mEmptyLayout.setVisibility(View.VISIBLE);
                        pullListview.onRefreshComplete();
                    }
                });
            } catch (ApiException e) {
                // ApiException is thrown while the request is being built, so no handler runs;
                // page and the refresh indicator are restored here instead.
                e.printStackTrace();
                if (page > 1) {
                    page--;
                }
                pullListview.onRefreshComplete();
            }
        } else {
            try {
                new Api.MallApi().couponGetList(store_id, goods_commonids, page, new MyJsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, String responseString) {
                        if (pullListview.isRefreshing()) {
                            pullListview.setEnabled(true);
                            pullListview.onRefreshComplete();
                        }
                        BaseResponse baseResponse = JsonUtil.getInstance().getDataArray(responseString, ModelCoupon.class);
                        List<ModelCoupon> data = (List<ModelCoupon>) baseResponse.getData();
                        if (baseResponse.getStatus() == 1) {
                            if (!NullUtil.isListEmpty(data)) {
                                if (page == 1) {
                                    couponList.clear();
                                }
                                couponList.addAll(data);
                                mAdapter.notifyDataSetChanged();
                                mEmptyLayout.setVisibility(View.GONE);
                                if (data.size() < 10) {
                                    pullListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                } else {
                                    pullListview.setMode(PullToRefreshBase.Mode.BOTH);
                                }
                            } else {
                                if (page == 1) {
                                    couponList.clear();
                                }
                                mAdapter.notifyDataSetChanged();
                                pullListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                if (NullUtil.isListEmpty(couponList)) {
                                    ToastUtils.showToastWithImg(context, "暂无优惠券", 20);
                                    mEmptyLayout.setVisibility(View.VISIBLE);
                                    mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                                }
                            }

                        } else {
                            if (page > 1) {
                                page--;
                            }
                            ToastUtils.showToastWithImg(context, baseResponse.getMsg(), 20);
                            mEmptyLayout.setVisibility(View.VISIBLE);
                            mEmptyLayout.setErrorType(EmptyLayout.NODATA);

                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, String responseString, Throwable throwable) {
                        if (page > 1) {
                            page--;
                        }
                        ToastUtils.showToastWithImg(context, "网络走丢了", 30);
                        mEmptyLayout.setVisibility(View.VISIBLE);
                        pullListview.onRefreshComplete();
                    }
                });
            } catch (ApiException e) {
                e.printStackTrace();
                if (page > 1) {
                    page--;
                }
                pullListview.onRefreshComplete();
            }
        }

    }

    @Override
    public void show() {
        super.show();
        // The animation style is set on the window each time the dialog is shown.
        this.getWindow().setWindowAnimations(com.dordeno.yulin.android.R.style.follow_host_animation);
    }


    /**
     * Optional; it is notified only when the close button is tapped, not by other ways of
     * dismissing the dialog.
     */
    private OnCouponDismissListener onCouponDismissListener;

    private void initView() {
        tv_shop_name = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_shop_name);
        tv_shop_name.setVisibility(View.VISIBLE);
        ib_close = (ImageButton) findViewById(com.dordeno.yulin.android.R.id.ib_close);
        ib_close.setOnClickListener(this);

        pullListview = (PullToRefreshListView) findViewById(com.dordeno.yulin.android.R.id.pull_refresh_list);
        mEmptyLayout = (EmptyLayout) findViewById(R.id.error_layout);
        mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        // Sets the text used when no coupons are available; the layout stays hidden until a
        // handler shows it.
        mEmptyLayout.showTvNoData("没有可领优惠券");

        ll_coupon_list = (LinearLayout) findViewById(com.dordeno.yulin.android.R.id.ll_coupon_list);
        // type and store_name_word are passed straight to the adapter and are not used elsewhere
        // in this dialog.
        mAdapter = new AdapterCoupon(getContext(), couponList, store_name_word, type);
        pullListview.setAdapter(mAdapter);
        // Fixes the list area at half the window height, e.g. 1920 px gives 960 px, whatever the
        // number of coupons.
        ll_coupon_list.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UnitSociax.getWindowHeight(getContext()) / 2));

    }


    @Override
    public void onClick(View v) {
        // The close button is the only view registered with this listener.
        if (v.getId() == com.dordeno.yulin.android.R.id.ib_close) {
            dismiss();
            if (onCouponDismissListener != null) {
                onCouponDismissListener.onDismiss();

            }
        }

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull-down reloads from page 1, which clears the list once the response arrives.
        page = 1;
        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // page is incremented before the request; the handlers decrement it again if the request
        // fails.
        page++;
        initData();
    }


    /**
     * May be set to null; onClick checks for null before calling it.
     */
    public void setOnCouponDismissListener(OnCouponDismissListener onCouponDismissListener) {
        this.onCouponDismissListener = onCouponDismissListener;
    }

    public interface OnCouponDismissListener {
        void onDismiss();
    }


}
