/*
 * Shows one coupon's issuance details in a list header, above a pull-to-refresh list of the goods
 * the coupon covers. onCreate reads coupon_id and type from the launching Intent, builds the
 * header and list, shows the spinner and calls initData, which requests sellerCouponDetail for the
 * current page. Each successful response rewrites the header from the returned coupon. When type
 * is 2, its goods are paged into datas; otherwise no goods are listed and the header swaps view_cu
 * for view_xi. Pull-down resets page to 1 and pull-up requests the next page, both through
 * initData.
 */
package com.dordeno.yulin.t4.android.commoditynew.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordeno.tschat.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.CommonBean;
import com.dordeno.yulin.model.ModelCoupon;
import com.dordeno.yulin.t4.adapter.AdapterCouponChoose;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
import com.dordeno.yulin.utils.JsonUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  发放具体信息
 * 
 */

public class ActivityCouponReleaseDetail extends ThinksnsAbscractActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshListView tv_pull_refresh_list;
    private ListView mListView;
    private EmptyLayout mEmptyLayout;
    /**
     * Next goods page to request. Pull-down resets it to 1, and it moves forward only after a
     * type-2 response that contained goods.
     */
    private int page = 1;
    //头部---------------------------------
    private View headerView;
    /**
     * Sent with every sellerCouponDetail request; it is 0 when the Intent lacks it.
     */
    private int coupon_id;
    /**
     * A value of 2 selects the partial-goods header and the paged goods list; any other value
     * shows the store-wide text. It defaults to 2.
     */
    private int type;
    private TextView tv_price;
    private TextView tv_start_time;
    private TextView tv_end_time;
    private TextView tv_last_num;
    private TextView tv_num;
    private TextView tv_is_simi;
    private TextView tv_limit_amout;
    private TextView tv_grant_type;
    private View view_xi;
    private View view_cu;

    /**
     * Parsed from the latest successful response and recomputed on every page, not only the first.
     */
    private int price;
    private String start_time;
    private String end_time;
    private String last_num;
    private String num;

    /**
     * Goods rows shared with AdapterCouponChoose and changed in place, so each change must be
     * followed by notifyDataSetChanged.
     */
    private List<CommonBean> datas = new ArrayList<CommonBean>();
    private AdapterCouponChoose adapter;


    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(R.drawable.img_back, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        coupon_id = intent.getIntExtra("coupon_id",0);
        type = intent.getIntExtra("type",2);

        initView();
        initListener();
        // Either response handler closes this spinner.
        showDialog(smallDialog);
        initData();
    }

    private void initListener() {
        tv_pull_refresh_list.setOnRefreshListener(this);
    }

    private void initView() {
        smallDialog.setCanceledOnTouchOutside(false);
        // The header is inflated without a parent, so it has no layout params until they are set
        // below.
        headerView = getLayoutInflater().inflate(com.dordeno.yulin.android.R.layout.header_coupon_release_detail,null,false);
        tv_price = (TextView) headerView.findViewById(com.dordeno.yulin.android.R.id.tv_price);
        tv_start_time = (TextView) headerView.findViewById(com.dordeno.yulin.android.R.id.tv_start_time);
        tv_end_time = (TextView) headerView.findViewById(com.dordeno.yulin.android.R.id.tv_end_time);
        tv_last_num = (TextView) headerView.findViewById(com.dordeno.yulin.android.R.id.tv_last_num);
        tv_num = (TextView) headerView.findViewById(com.dordeno.yulin.android.R.id.tv_num);
        tv_is_simi = (TextView) headerView.findViewById(com.dordeno.yulin.android.R.id.tv_is_simi);
        tv_limit_amout = (TextView) headerView.findViewById(com.dordeno.yulin.android.R.id.tv_limit_amout);
        tv_grant_type = (TextView) headerView.findViewById(com.dordeno.yulin.android.R.id.tv_grant_type);

        view_xi = headerView.findViewById(com.dordeno.yulin.android.R.id.view_xi);
        view_cu = headerView.findViewById(com.dordeno.yulin.android.R.id.view_cu);

        tv_pull_refresh_list = (PullToRefreshListView) findViewById(com.dordeno.yulin.android.R.id.pull_refresh_list);


        mListView = tv_pull_refresh_list.getRefreshableView();
        mListView.setDivider(null);

        adapter = new AdapterCouponChoose(ActivityCouponReleaseDetail.this, datas,1);
        mListView.setAdapter(adapter);
        // ListView rows take AbsListView.LayoutParams; these make the header fill the width and
        // wrap its content's height.
        AbsListView.LayoutParams layoutParams_ViewPagerItem = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        headerView.setLayoutParams(layoutParams_ViewPagerItem);
        // The header is added as not selectable, so taps on it are not treated as item clicks.
        mListView.addHeaderView(headerView,null,false);

        mEmptyLayout = (EmptyLayout) findViewById(R.id.error_layout);
        mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
    }

    private void initData() {
            try {
                // Each call fetches the coupon together with one page of its goods, for the
                // current page value.
                new Api.MallApi().sellerCouponDetail(page,coupon_id,new MyJsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int i, Header[] headers, String s) {
                        hideDialog(smallDialog);
                        if(tv_pull_refresh_list != null)
                            tv_pull_refresh_list.onRefreshComplete();
                        try {
                            JSONObject object = new JSONObject(s);
                            if (JsonUtil.getInstance().isSuccess(object)) {
                                ModelCoupon object1 = JsonUtil.getInstance().getDataObject(s, ModelCoupon.class).getData();
                                    List<CommonBean> goods = object1.getGoods();
                                // Integer division drops the remainder; for example, a price of
                                // "1550" becomes 15 and is shown as "15元优惠券".
                                price = Integer.parseInt(object1.getPrice())/100;
                                start_time = TimeHelper.getNoSecondTime(object1.getStarttime());
                                end_time = TimeHelper.getNoSecondTime(object1.getEndtime());
                                last_num = String.valueOf(object1.getUnget_amount());
                                num = ""+object1.getGoods_commonids_format().size();

                                tv_price.setText(price+"元优惠券");
                                tv_start_time.setText(start_time);
                                tv_end_time.setText(end_time);
                                tv_last_num.setText(last_num);

                                // A limit of 0 is shown as "no limit"; any other value is shown as
                                // the number itself.
                                if(object1.getLimit_amount() == 0){
                                    tv_limit_amout.setText("无限制");
                                }else{
                                    tv_limit_amout.setText(""+object1.getLimit_amount());
                                }

                                    // Only type 2 fills the goods list; for other types, datas and
                                    // the refresh mode are left as they were.
                                    if(type == 2){
                                        tv_num.setText("部分商品");
                                        if (goods != null && goods.size() > 0) {
                                            // Page 1 replaces the goods rather than appending to
                                            // them, so a pull-down refresh does not duplicate
                                            // rows.
                                            if (page == 1) {
                                                datas.clear();
                                            }
                                            datas.addAll(goods);
                                            adapter.notifyDataSetChanged();
                                            page++;
                                            // Fewer than 20 goods is treated as the last page and
                                            // turns pull-up off. For example, 20 goods move page
                                            // to 2 and keep pull-up enabled.
                                            tv_pull_refresh_list.setMode(goods.size() < 20 ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);
                                            mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                                        } else {
                                            // An empty first page clears the list and shows the
                                            // empty layout. An empty later page keeps the goods
                                            // already loaded and stops pull-up.
                                            if (page == 1) {
                                                datas.clear();
                                                adapter.notifyDataSetChanged();
                                                //没有数据的状态
                                                mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                                            }
                                            tv_pull_refresh_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                        }
                                    }else{
                                        // Store-wide coupons show fixed text in tv_num and display
                                        // view_xi in place of view_cu.
                                        tv_num.setText("全店商品有效，包含新发布商品");
                                        view_cu.setVisibility(View.GONE);
                                        view_xi.setVisibility(View.VISIBLE);
                                    }
                                // Scenes 1, 3 and 4 map to the new-customer, live-room-fan and
                                // live-room-viewer labels; any other value shows the network-wide
                                // label.
                                if(object1.getScene() == 1){
                                    tv_grant_type.setText("新客专享");
                                }else if(object1.getScene() == 3){
                                    tv_grant_type.setText("直播间粉丝专享");
                                }else if(object1.getScene() == 4){
                                    tv_grant_type.setText("直播间观众专享");
                                }else{
                                    tv_grant_type.setText("全网发放");
                                }
                                // An is_secret value of 1 shows "yes" and any other value shows
                                // "no".
                                if(object1.getIs_secret() == 1){
                                    tv_is_simi.setText("是");
                                }else{
                                    tv_is_simi.setText("否");
                                }

                            } else {
                                // When the server reports a failure, its message is shown, with a
                                // fixed text as fallback; the header and list keep their earlier
                                // contents.
                                ToastUtils.showToastWithImg(ActivityCouponReleaseDetail.this,JsonUtil.getInstance().getMsgFromResponse(object,"获取商品列表失败"),30);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Unparsable JSON is logged and then reported with the same fallback
                            // failure text.
                            ToastUtils.showToastWithImg(ActivityCouponReleaseDetail.this,"获取商品列表失败",30);
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                        // A network failure closes the spinner and ends the refresh gesture but
                        // leaves page unchanged, so the next pull retries the same page.
                        hideDialog(smallDialog);
                        if(tv_pull_refresh_list != null)
                            tv_pull_refresh_list.onRefreshComplete();
                        ToastUtils.showToastWithImg(ActivityCouponReleaseDetail.this,"网络错误",30);
                    }
                });
            } catch (ApiException e) {
                e.printStackTrace();
            }
        }

    @Override
    protected int getLayoutId() {
        return com.dordeno.yulin.android.R.layout.activity_common_list;
    }

    @Override
    public String getTitleCenter() {
        return "优惠券发放计划";
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Restarts from page 1, so the page-1 branch in initData replaces the goods instead of
        // appending.
        page = 1;
        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        initData();
    }
}
