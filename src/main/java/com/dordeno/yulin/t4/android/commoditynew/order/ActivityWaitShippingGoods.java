/*
 * Lists the goods of one order that still wait to be shipped and lets the user pick some of them
 * to ship. The order id comes from the launching intent, and initData fetches the goods for it
 * from the mall API into the adapter. A tap on a row toggles that item in resultList and its
 * checked flag, and refreshes the send button's state and count. The button joins the chosen goods
 * ids with commas and starts ActivityShippingDetail with request code 110. A RESULT_OK answer to
 * that request ends this screen too. initView must run before initData, because the response
 * handler uses the adapter, the empty layout and the button.
 */
package com.dordeno.yulin.t4.android.commoditynew.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.GoodsListBean;
import com.dordeno.yulin.t4.adapter.AdapterWaitShippingGoods;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.LogUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全部商品列表
 */

public class ActivityWaitShippingGoods extends ThinksnsAbscractActivity {
    private EmptyLayout mEmptyLayout;
    private PullToRefreshListView mPullToRefreshListView;
    private AdapterWaitShippingGoods mAdapter;
    /**
     * This is the backing list handed to the adapter. The click handler reads rows from it and
     * flips their checked flag in place.
     */
    private List<GoodsListBean> mDatas = new ArrayList<GoodsListBean>();
    private Button btn_send_ok;
    //点击的订单
    private String order_id;

    //选择的商品
    private ArrayList<GoodsListBean> resultList = new ArrayList<>();
    //商品id
    private StringBuffer ids_buffer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        order_id = getIntent().getStringExtra("order_id");
        initView();
        initData();
    }

    private void initView() {
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // Pull mode is disabled, so the goods are loaded once and the list offers no pull refresh
        // or paging.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mPullToRefreshListView.getRefreshableView().setDivider(null);
        mEmptyLayout = (EmptyLayout) findViewById(com.dordeno.tschat.R.id.error_layout);
        btn_send_ok = (Button) findViewById(R.id.btn_send_ok);
        btn_send_ok.setVisibility(View.VISIBLE);
        btn_send_ok.setBackgroundResource(R.drawable.shape_round_gray);
        // The button starts gray and disabled. The click handler below enables it only while
        // resultList holds at least one item.
        btn_send_ok.setEnabled(false);
        mEmptyLayout.showTvNoData("还没有商品");
        mAdapter = new AdapterWaitShippingGoods<>(this, mDatas);
        mPullToRefreshListView.setAdapter(mAdapter);
        mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is looked up by the id argument, not by position.
                GoodsListBean bean = mDatas.get((int) id);
                if(bean!=null){
                    // The tap toggles the item: already chosen means unchecked and removed,
                    // otherwise checked and added, so one item is never in resultList twice.
                    if (resultList.contains(bean)){
                        mDatas.get(mDatas.indexOf(bean)).setChecked(false);
                        resultList.remove(bean);
                    }else{
                        mDatas.get(mDatas.indexOf(bean)).setChecked(true);
                        resultList.add(bean);
                    }
                    mAdapter.notifyDataSetChanged();
                    // Enablement, label count and background all follow resultList.size(). For
                    // example, with 2 items chosen the button is enabled, blue and shows 2.
                    btn_send_ok.setEnabled(resultList.size()>0);
                    btn_send_ok.setText(getResources().getString(R.string.text_send_ok,resultList.size()));
                    btn_send_ok.setBackgroundResource(resultList.size()>0?com.dordeno.tschat.R.drawable.bg_gradient_round_blue:R.drawable.shape_round_gray);
                }
            }
        });
        //选的发货商品
        btn_send_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh buffer on each click keeps ids from earlier clicks out of the result.
                ids_buffer = new StringBuffer();
                for (int index = 0;index<resultList.size();index++){
                    ids_buffer.append(resultList.get(index).getGoods_id()+",");
                }
                // Every id is followed by a comma, so cutting at the last comma drops the trailing
                // one. For example, ids 12 and 34 give "12,34," and then "12,34". The button is
                // only enabled with a non-empty selection, so a comma is present.
                String goods_ids = ids_buffer.substring(0, ids_buffer.lastIndexOf(","));
                LogUtil.print("goods_ids="+goods_ids);
                Intent intent = new Intent(ActivityWaitShippingGoods.this,ActivityShippingDetail.class);
                intent.putExtra("goods_ids",goods_ids);
                intent.putExtra("order_id",order_id);
                //确定发货
                startActivityForResult(intent,110);
            }
        });
    }

    private void initData() {
        // The loading dialog is hidden on success, on failure and when the API call itself throws
        // ApiException.
        showDialog(smallDialog);
        try {
            new Api.MallApi().waitShipping(order_id, new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    hideDialog(smallDialog);
                    try {
                        JSONObject json = new JSONObject(responseString);
                        List<GoodsListBean> data = JsonUtil.getInstance().getDataArrayByName(json, "goods_list", GoodsListBean.class);
                        // Rows are shown only if the response reports success and goods_list is
                        // non-empty. Any other case shows the no-data state and hides the send
                        // button.
                        if (JsonUtil.getInstance().isSuccess(json) && !NullUtil.isListEmpty(data)) {
                            mAdapter.clear();
                            mAdapter.addData(data);
                            mEmptyLayout.setVisibility(View.GONE);
                            btn_send_ok.setVisibility(View.VISIBLE);
                        } else {
                            mEmptyLayout.setVisibility(View.VISIBLE);
                            btn_send_ok.setVisibility(View.GONE);
                            mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                        }
                    } catch (JSONException e) {
                        // A parse error is only printed. The dialog was already hidden and the
                        // view keeps its previous state.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // On network failure the empty layout is shown and the send button is hidden,
                    // so nothing can be sent.
                    mEmptyLayout.setVisibility(View.VISIBLE);
                    btn_send_ok.setVisibility(View.GONE);
                    hideDialog(smallDialog);
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
            hideDialog(smallDialog);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the shipping-detail request started with code 110 is handled. RESULT_OK hands this
        // activity to Thinksns.finishActivity, and any other result leaves the screen open.
        if (requestCode==110){
            if (resultCode==RESULT_OK){
                Thinksns.finishActivity(this);
            }
        }
    }

    @Override
    public String getTitleCenter() {
        return "全部商品";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_list;
    }

    @Override
    protected CustomTitle setCustomTitle() {
        //获取自定义的标题栏，这里是LeftAndRightTitle
        return new LeftAndRightTitle(com.dordeno.tschat.R.drawable.img_back, this);
    }
}
