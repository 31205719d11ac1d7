/*
 * The second-hand trading home screen shows a notice text, a row of the user's items on sale
 * headed by a publish tile, and previews of bought and sold orders. Each onResume fetches user
 * manage info through Api.ReleaseGoodsApi. The loading dialog is shown until one load succeeds.
 * The on-sale row is rebuilt only on the first successful load or after an "update_commodity"
 * broadcast sets mIsLoadSellingData, while the order previews are rebound on every successful
 * reply. The publish tile starts a permission step with request code 111, whose OK result
 * continues into photo selection. The receiver is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.dordeno.yulin.t4.android.commodity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.model.GoodsBean;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.commodity.mycommodity.ActivityMyCommodity;
import com.dordeno.yulin.t4.android.commodity.order.ActivityMyBuyed;
import com.dordeno.yulin.t4.android.commodity.order.ActivityMySelled;
import com.dordeno.yulin.t4.android.js.WebViewActivity;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.model.ModelUserManageInfo;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.t4.unit.PublicMethodUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.utils.JsonUtil;
import com.gyf.barlibrary.ImmersionBar;

import java.util.List;

import org.apache.http.Header;

/**
 * 二手交易首页
 */
public class ActivityFishFrienderTrade extends ThinksnsAbscractActivity implements View.OnClickListener {
    private LinearLayout ll_selling_goods, ll_buyed_orders, ll_sell_out_orders;
    private TextView tv_warn, tv_selling_more, tv_buyed_orders, tv_sell_out_orders;
    private RelativeLayout rl_selling;
    private BroadcastReceiver updateReceiver;
    /**
     * Cleared after the first successful reply so later resumes refresh silently; it stays true
     * after a failure, so the next resume shows the dialog again.
     */
    private boolean mIsShowLoadingDialog = true;
    /**
     * Starts true so the first load builds the row; the receiver sets it back to true and a
     * rebuild sets it to false.
     */
    private boolean mIsLoadSellingData = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        ImmersionBar.with(this).statusBarDarkFont(true, 0.20f).init();
        initView();
        initData();
        initReceiver();
        // The right title icon opens the trading rules page in WebViewActivity, passing the url
        // and title as extras.
        getTitleBar().setRightIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityFishFrienderTrade.this, WebViewActivity.class);
                intent.putExtra("url", "http://app.example/index.php?app=wap&mod=RuleCenter&act=detail&id=55");
                intent.putExtra("title", "二手交易规范");
                startActivity(intent);
            }
        });
    }

    private void initView() {
        tv_warn = (TextView) findViewById(R.id.tv_warn);
        rl_selling = (RelativeLayout) findViewById(R.id.rl_selling);
        tv_selling_more = (TextView) findViewById(R.id.tv_selling_more);
        ll_selling_goods = (LinearLayout) findViewById(R.id.ll_selling_goods);

        tv_buyed_orders = (TextView) findViewById(R.id.tv_buyed_orders);
        ll_buyed_orders = (LinearLayout) findViewById(R.id.ll_buyed_orders);

        tv_sell_out_orders = (TextView) findViewById(R.id.tv_sell_out_orders);
        ll_sell_out_orders = (LinearLayout) findViewById(R.id.ll_sell_out_orders);

        tv_selling_more.setOnClickListener(this);
        tv_buyed_orders.setOnClickListener(this);
        tv_sell_out_orders.setOnClickListener(this);
    }

    private void initData() {
        PublicMethodUtil.viewSetLocalTextAndShow(tv_warn, "linjie_service_txt", "String");
        // A stored value of 1 hides the on-sale section; a missing key defaults to 0, which shows
        // it.
        int is_has_store = PreferenceUtils.getInt("getIs_has_store", 0);
        rl_selling.setVisibility(is_has_store == 1 ? View.GONE : View.VISIBLE);
    }

    private void bindData(boolean isShowLoadingDialog) {
        //获取订单信息
        try {
            if (isShowLoadingDialog) {
                showDialog(smallDialog);
            }
            Api.ReleaseGoodsApi mReleaseGoodsApi = new Api.ReleaseGoodsApi();
            mReleaseGoodsApi.getUserManageInfo(new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    hideDialog(smallDialog);
                    mIsShowLoadingDialog = false;

                    // The on-sale row and the order previews both come from this one reply.
                    ModelUserManageInfo modelUserManageInfo = JsonUtil.getInstance().getDataObject(responseString, ModelUserManageInfo.class).getData();
                    if (modelUserManageInfo != null) {
                        List<GoodsBean> selling_goods_list = modelUserManageInfo.getGoods_list();
                        // Without a flagged update, the row keeps the views from the last rebuild
                        // across resumes.
                        if (mIsLoadSellingData) {
                            initSelling(selling_goods_list);
                            mIsLoadSellingData = false;
                        }
                    }
                    // This runs even when modelUserManageInfo is null, leaving that case to
                    // UnitSociax.
                    UnitSociax.bindBuyedSelledData(ActivityFishFrienderTrade.this, false, modelUserManageInfo, ll_buyed_orders, ll_sell_out_orders);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    hideDialog(smallDialog);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            hideDialog(smallDialog);
        }
    }

    private void initReceiver() {
        updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // This only marks the row stale; the actual reload happens in the next onResume
                // through bindData.
                if (intent.getAction().equals("update_commodity")) {
                    mIsLoadSellingData = true;
                }
            }
        };
        registerReceiver(updateReceiver, new IntentFilter(
                "update_commodity"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //查看全部出售的闲置商品
            case R.id.tv_selling_more:
                startActivity(new Intent(this, ActivityMyCommodity.class));
                break;
            //查看全部购买的订单
            case R.id.tv_buyed_orders:
                Intent intent1 = new Intent(this, ActivityMyBuyed.class);
                // Both order screens are opened with index_page 0.
                intent1.putExtra("index_page", 0);
                startActivity(intent1);

                break;
            //查看全部卖出的订单
            case R.id.tv_sell_out_orders:
                Intent intent = new Intent(this, ActivityMySelled.class);
                intent.putExtra("index_page", 0);
                startActivity(intent);

                break;
            default:
                break;
        }
    }

    private void initSelling(List<GoodsBean> selling_goods_list) {
        int windowWith = UnitSociax.getWindowWidth(this);
        int line_distance = UnitSociax.dip2px(this, 10);
        // Four tiles share the width left after 70dp. For example, at 1080px and density 3: (1080
        // - 210) / 4 = 217px. With more than four items each tile loses another 5dp, giving 202px.
        int width = (windowWith - UnitSociax.dip2px(this, 70)) / 4;
        if (selling_goods_list != null && selling_goods_list.size() > 4) {
            width = (windowWith - UnitSociax.dip2px(this, 70)) / 4 - UnitSociax.dip2px(this, 5);
        }
        ll_selling_goods.removeAllViews();
        ImageView iv;
        LinearLayout.LayoutParams param;
        // One LayoutParams instance is shared by the publish tile and every goods tile. The
        // setMargins call in the loop therefore also gives the publish tile a 10dp right margin
        // whenever goods exist.
        param = new LinearLayout.LayoutParams(width, width);
        iv = new ImageView(this);
        iv.setLayoutParams(param);
        iv.setBackgroundResource(R.drawable.icon_goods_publish);
        ll_selling_goods.addView(iv);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 111 must match the check in onActivityResult.
                UnitSociax.publishFishGoodsPermission(ActivityFishFrienderTrade.this, smallDialog, 111);
            }
        });
        if (selling_goods_list != null && selling_goods_list.size() > 0) {
            for (int i = 0; i < selling_goods_list.size(); i++) {
                ImageView imageView = new ImageView(this);
                param.setMargins(0, 0, UnitSociax.dip2px(this, 10), 0);
                imageView.setLayoutParams(param);
                final GoodsBean goodsBean = selling_goods_list.get(i);
                String cover = goodsBean.getCover();
                // An empty cover skips loading, so that tile stays blank.
                if (!TextUtils.isEmpty(cover)) {
                    GlideUtils.getInstance().glideLoad(this, cover,imageView, R.drawable.default_yulin);
                }
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // goods_id is passed to the detail screen as a String extra.
                        int goods_id = goodsBean.getGoods_id();
                        Intent g_id = new Intent(ActivityFishFrienderTrade.this, ActivityCommodityDetail.class);
                        g_id.putExtra("goods_id", goods_id + "");
                        startActivity(g_id);
                    }
                });

                ll_selling_goods.addView(imageView);
            }
        } else {
            //如果没有数据，则显示暂无出售的数据
            View view = getLayoutInflater().inflate(R.layout.activity_no_publish, null);
            // The placeholder fills the rest of the row beside the publish tile. Using the numbers
            // above: 1080 - 217 - 30 = 833px wide.
            LinearLayout.LayoutParams param_no = new LinearLayout.LayoutParams(windowWith - width - line_distance, LinearLayout.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(param_no);
            ll_selling_goods.addView(view);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every resume; returning from the order or goods screens therefore refreshes
        // the previews.
        this.bindData(mIsShowLoadingDialog);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only an OK result for request 111 forwards the returned intent to photo selection.
        if (resultCode == RESULT_OK) {
            if (requestCode == 111) {
                //发布第二步：选择图片进一步发布
                UnitSociax.getPhotosForCreateCommodity(intent, this);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in initReceiver; this is the only place it is unregistered.
        unregisterReceiver(updateReceiver);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fish_friender;
    }

    @Override
    public String getTitleCenter() {
        return "";
    }

    @Override
    protected int getTitleRes() {
        // The title bar id comes from the other module's R class.
        return com.dordeno.tschat.R.id.title_bar;
    }
}
