/*
 * Shows one goods evaluation, fetched by the id passed in the intent. A header shows the product's
 * image, name, spec, price and star score, and the list below holds the main evaluation followed
 * by its follow-up entries. initData requests the detail, and its success path hands the parsed
 * model to bindData. bindData stores the main evaluation and compares the logged-in user with the
 * buyer and seller to decide whether the bottom reply button appears and what it says. That same
 * comparison sets isBuyer, which the title bar's more button reads to offer a delete action in the
 * share popup. Pull-down refresh and an "update_evaluate_detail" broadcast both reload quietly,
 * and a successful delete broadcasts "update_evaluate_list" and closes the screen.
 */
package com.dordeno.yulin.t4.android.evaluate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordeno.tschat.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.GoodsListBean;
import com.dordeno.yulin.t4.adapter.AdapterGoodEvaluateDetail;
import com.dordeno.yulin.t4.android.Listener.ListenerShareButtomFunOnClick;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.commoditynew.ActivityCommodityDetailNew;
import com.dordeno.yulin.t4.android.mallauction.ActivityAuctionDetailNew;
import com.dordeno.yulin.t4.android.popupwindow.PopupWindowShare;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.model.ModelGoodEvaluate;
import com.dordeno.yulin.t4.model.ModelGoodEvaluateList;
import com.dordeno.yulin.t4.model.ModelShareFunMore;
import com.dordeno.yulin.t4.model.ModelUser;
import com.dordeno.yulin.t4.model.UserInfoBean;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.t4.unit.PublicMethodUtil;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明: 评价详情
 */
public class ActivityGoodEvaluateDetail extends ThinksnsAbscractActivity
        implements PullToRefreshBase.OnRefreshListener2<ListView>,
        View.OnClickListener {

    private PullToRefreshListView pullRefresh;
    private ListView mListView;
    private RelativeLayout rl_parent;
    private TextView tv_reply;
    private View head_good_evaluate_detail; // 评价详情头部
    private LinearLayout ll_parent;
    private SimpleDraweeView iv_good_image;
    private TextView tv_good_name;
    private TextView tv_good_spec;
    private TextView tv_good_price;
    private com.dordeno.yulin.t4.android.widget.StarBar rateStarBar;
    private PopupWindowShare mPopupWindowShareFun;
    /**
     * Rows for the adapter: index 0 holds the main evaluation and later entries hold the
     * follow-ups; it is cleared and refilled on every successful load.
     */
    private List<ModelGoodEvaluate> list = new ArrayList<ModelGoodEvaluate>();
    private AdapterGoodEvaluateDetail mAdapter;
    private BroadcastReceiver mBroadcastReceiver;
    /**
     * Read from the intent extra "evaluate_id", defaulting to 0; this field is the id used both
     * for fetching and for deleting.
     */
    private int evaluate_id; // 评价id
    /**
     * Last parsed detail; it is null until the first successful load, and initShare shows no popup
     * while it is null.
     */
    private ModelGoodEvaluateList evaluateDetail;
    /**
     * Extra actions for the share popup; emptied and refilled on each press of the more button, so
     * entries never pile up across presses.
     */
    private List<ModelShareFunMore> funDataList = new ArrayList<>();
    private final String   DELETE     = "delete";
    /**
     * Stays -1 until bindData sees a nonzero buyer uid; while it is -1 the more button does
     * nothing.
     */
    private int isBuyer = -1; // 1：买家 0：非买家

    @Override
    protected CustomTitle setCustomTitle() {
        // Left back arrow and right "more" icon; the right icon's click is handled by the listener
        // from getRightListener.
        return new LeftAndRightTitle(this, R.drawable.img_back, com.dordeno.yulin.android.R.drawable.ic_more);
    }

    @Override
    public View.OnClickListener getRightListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is only built and shown once a load has set isBuyer and
                // evaluateDetail.
                initShare();
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The id is read before the base class's onCreate runs, and view lookup, the first load,
        // the receiver and the listeners follow it. initListener must come after initView because
        // it uses tv_reply and ll_parent, which initView finds.
        initIntent();
        super.onCreate(savedInstanceState);
        initView();
        initData(true);
        initReceiver();
        initListener();
    }

    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra leaves evaluate_id at 0, and the request is still sent with that
            // value.
            evaluate_id = intent.getIntExtra("evaluate_id", 0);
        }
    }

    private void initView() {
        rl_parent = (RelativeLayout) findViewById(com.dordeno.yulin.android.R.id.rl_parent);
        pullRefresh = (PullToRefreshListView) findViewById(com.dordeno.yulin.android.R.id.pull_refresh_list);
        tv_reply = (TextView)findViewById(com.dordeno.yulin.android.R.id.tv_reply);

        pullRefresh.setOnRefreshListener(this);
        pullRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
        mListView = pullRefresh.getRefreshableView();
        mListView.setDivider(null); // 不显示分割线
        // Ends in pull-from-start mode, so only pull-down refresh fires and the empty
        // onPullUpToRefresh is never needed.
        pullRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        head_good_evaluate_detail = getLayoutInflater().inflate(com.dordeno.yulin.android.R.layout.head_good_evaluate_detail, null);
        iv_good_image = (SimpleDraweeView) head_good_evaluate_detail.findViewById(com.dordeno.yulin.android.R.id.iv_good_image);
        ll_parent = (LinearLayout) head_good_evaluate_detail.findViewById(com.dordeno.yulin.android.R.id.ll_parent);
        tv_good_name = (TextView) head_good_evaluate_detail.findViewById(com.dordeno.yulin.android.R.id.tv_good_name);
        tv_good_spec = (TextView) head_good_evaluate_detail.findViewById(com.dordeno.yulin.android.R.id.tv_good_spec);
        tv_good_price = (TextView) head_good_evaluate_detail.findViewById(com.dordeno.yulin.android.R.id.tv_good_price);
        rateStarBar = (com.dordeno.yulin.t4.android.widget.StarBar) head_good_evaluate_detail.findViewById(com.dordeno.yulin.android.R.id.rateStarBar);
        // 设置不可点击
        rateStarBar.setTouch(false);

        // The header becomes item 0 of the list view, ahead of the adapter rows, and scrolls with
        // them.
        mListView.addHeaderView(head_good_evaluate_detail);

        // A blank footer 200 pixels high adds empty space after the last row.
        TextView mTextView = new TextView(this);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, 200);
        mTextView.setLayoutParams(layoutParams);
        mListView.addFooterView(mTextView);
    }

    /**
     * showLoad is true only for the first load from onCreate; refresh and broadcast reloads pass
     * false, so no dialog appears for them. Each outcome (success, failure, or an ApiException
     * while building the request) hides the dialog and ends any running refresh animation.
     */
    private void initData(final boolean showLoad) {
        try {
            if(showLoad) {
                showDialog(smallDialog);
            }
            new Api.MallEvaluateApi().getGoodEvaluateDetail(evaluate_id, new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    if (pullRefresh != null) {
                        pullRefresh.onRefreshComplete();
                    }
                    hideDialog(smallDialog);
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        // A response that parses but reports failure leaves the current content
                        // unchanged; bindData runs only on success.
                        if (JsonUtil.getInstance().isSuccess(jsonObject)) {
                            BaseResponse response = JsonUtil.getInstance().getDataObject(responseString, ModelGoodEvaluateList.class);
                            evaluateDetail = (ModelGoodEvaluateList) response.getData();
                            bindData(evaluateDetail);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    hideDialog(smallDialog);
                    if (pullRefresh != null) {
                        pullRefresh.onRefreshComplete();
                    }
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
            hideDialog(smallDialog);
            if (pullRefresh != null) {
                pullRefresh.onRefreshComplete();
            }
        }
    }

    private void initListener() {
        tv_reply.setOnClickListener(this);
        ll_parent.setOnClickListener(this);
    }

    private void initReceiver() {
        // Keeps the shown content current by reloading without a dialog whenever an
        // "update_evaluate_detail" broadcast arrives.
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("update_evaluate_detail")) {
                    initData(false);
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("update_evaluate_detail");
        // Registered here and unregistered in onDestroy; the two calls have to stay paired.
        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        initData(false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onClick(View v) {
        // Both cases depend on mModelGoodEvaluate, so taps made before the first successful load
        // do nothing.
        switch (v.getId()) {
            case com.dordeno.yulin.android.R.id.ll_parent:    // 商品
                if (mModelGoodEvaluate != null) {
                    GoodsListBean goods_info = mModelGoodEvaluate.getGoods_info();
                    // activity_type "4" opens the auction screen keyed by goods_id; any other
                    // value opens the commodity screen keyed by goods_commonid, and both ids are
                    // passed as strings.
                    if ("4".equals(goods_info.getActivity_type())){//拍卖
                        Intent intent_auction = new Intent(ActivityGoodEvaluateDetail.this,ActivityAuctionDetailNew.class);
                        intent_auction.putExtra("auction_goods_id", String.valueOf(goods_info.getGoods_id()));
                        startActivity(intent_auction);
                    }else{
                        int goods_commonid = goods_info.getGoods_commonid();
                        Intent intent = new Intent(ActivityGoodEvaluateDetail.this, ActivityCommodityDetailNew.class);
                        intent.putExtra("goods_commonid", String.valueOf(goods_commonid));
                        startActivity(intent);
                    }
                }
                break;
            case com.dordeno.yulin.android.R.id.tv_reply:     // 回复
                if (mModelGoodEvaluate != null) {
                    int order_id = mModelGoodEvaluate.getOrder_id();
                    // This local evaluate_id comes from the loaded model and shadows the field of
                    // the same name.
                    int evaluate_id = mModelGoodEvaluate.getEvaluate_id();
                    Intent intent = new Intent(ActivityGoodEvaluateDetail.this, ActivityGoodEvaluateReply.class);
                    intent.putExtra("order_id", order_id);
                    intent.putExtra("evaluate_id", evaluate_id);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Main evaluation of the loaded detail, set in bindData and read by onClick.
     */
    private ModelGoodEvaluate mModelGoodEvaluate;

    /**
     * Fills the header, rebuilds the list from the main evaluation plus its follow-ups, then sets
     * up the reply button and isBuyer.
     */
    private void bindData(ModelGoodEvaluateList evaluateDetail) {
        mModelGoodEvaluate = evaluateDetail.getMain_info();
        List<ModelGoodEvaluate> to_main_info = evaluateDetail.getTo_main_info();

        GoodsListBean goods_info = mModelGoodEvaluate.getGoods_info();
        String goods_avatar = goods_info.getGoods_image_url();
        String goods_name = goods_info.getGoods_name();
        String goods_tag = goods_info.getGoods_tag();
        String goods_price = goods_info.getGoods_price();

        int eval_scores = mModelGoodEvaluate.getEval_scores();
        // 商品
        FrescoUtils.getInstance().setImageUri(iv_good_image, goods_avatar, com.dordeno.yulin.android.R.drawable.default_yulin);
        PublicMethodUtil.setStringContent(tv_good_name, goods_name);
        // The spec line is written only when the tag is non-empty, prefixed with "规格：".
        if (!NullUtil.isStringEmpty(goods_tag)) {
            PublicMethodUtil.setStringContent(tv_good_spec, "规格：" + goods_tag);
        }
        PublicMethodUtil.setStringContent(tv_good_price, "￥" + goods_price);
        rateStarBar.setStarMark(eval_scores);

        // Clearing first keeps a reload from appending a second copy of the rows; a new adapter is
        // attached each time.
        list.clear();
        list.add(mModelGoodEvaluate);
        list.addAll(to_main_info);
        mAdapter = new AdapterGoodEvaluateDetail(this, list);
        mListView.setAdapter(mAdapter);

        // 获取买家id、当前用户id、卖家id
        UserInfoBean user_info = mModelGoodEvaluate.getUser_info();
        // Both uids start at 0, and my_uid is looked up only when buyer info exists. With no
        // user_info, buyer_uid stays 0 and the branch below is skipped, leaving tv_reply and
        // isBuyer as they were.
        int buyer_uid = 0;
        int my_uid = 0;
        if (user_info != null) {
            buyer_uid = user_info.getUid();
            ModelUser my = Thinksns.getMy();
            if (my != null) {
                my_uid = my.getUid();
            }
        }
        int seller_uid = mModelGoodEvaluate.getStore_info().getUid();
        // 1：开启
        int buyerTo = mModelGoodEvaluate.getBuyer_to(); // 追评开关
        int sellerTo = mModelGoodEvaluate.getSeller_to(); // 回复开关

        // Example: buyer 5, me 5, buyerTo 1 shows "追加评论" and sets isBuyer to 1. Buyer 5, me 9,
        // seller 9, sellerTo 0 hides the button and sets isBuyer to 0. Me 12, neither buyer nor
        // seller, also hides it and sets isBuyer to 0.
        if (buyer_uid != 0) {
            if (buyer_uid == my_uid) { // 我是买家
                isBuyer = 1;
                if (buyerTo == 1) { // 买家开启追评开关
                    tv_reply.setText("追加评论");
                    tv_reply.setVisibility(View.VISIBLE);
                } else { // 关闭
                    tv_reply.setVisibility(View.GONE);
                }
            } else { // 我不是买家
                isBuyer = 0;
                if (my_uid == seller_uid) { // 商家回复
                    if (sellerTo == 1) {
                        tv_reply.setText("回复");
                        tv_reply.setVisibility(View.VISIBLE);
                    } else {
                        tv_reply.setVisibility(View.GONE);
                    }
                } else { // 不是商家回复
                    tv_reply.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 更多弹窗
     */
    private void initShare() {
        // Nothing happens until bindData has classified the current user.
        if (isBuyer != -1) {
            if (funDataList.size() > 0) {
                funDataList.clear();
            }

            // Only the buyer gets the delete entry; everyone else sees the popup with the share
            // content and an empty action list.
            if (isBuyer == 1) { // 买家发布的评价
                ModelShareFunMore mModelShareFunMore = new ModelShareFunMore();
                mModelShareFunMore.setImageDrawbleId(com.dordeno.yulin.android.R.drawable.ic_more_delete);
                mModelShareFunMore.setType(DELETE);
                mModelShareFunMore.setDesc("删除");
                mModelShareFunMore.setListenerShareButtomFunOnClick(initFunListener());
                funDataList.add(mModelShareFunMore);
            }
            if (evaluateDetail != null) {
                // Share title, description, url and icon come from the loaded detail, and a new
                // popup is created on every press.
                mPopupWindowShareFun = new PopupWindowShare(this,
                        evaluateDetail.getShare_title(),
                        evaluateDetail.getShare_description(),
                        evaluateDetail.getShare_url(),
                        evaluateDetail.getShare_icon(),
                        funDataList,
                        71);
                mPopupWindowShareFun.showBottom(rl_parent);
            }
        }
    }

    //==================================Fun start==================================

    private ListenerShareButtomFunOnClick initFunListener() {
        return new ListenerShareButtomFunOnClick() {
            @Override
            public void onClick(View v) {
                ModelShareFunMore datas = (ModelShareFunMore) v.getTag();
                final String type = datas.getType();

                // Only the DELETE type is handled here; any other type falls through without
                // effect.
                switch (type) { // 进行isLogin登录判断
                    case DELETE:
                        // The delete request is sent only when the login check passes, but the
                        // popup is dismissed either way.
                        if (Thinksns.isLogin(ActivityGoodEvaluateDetail.this))
                            setDelete();
                        dissmissPopupWindow();
                        break;
                }
            }
        };
    }

    /**
     * 删除
     */
    private void setDelete() {
        try {
            showDialog(smallDialog);
            // Deletes by the id taken from the intent, not the one inside the loaded model.
            new Api.MallEvaluateApi().delEvaluate(evaluate_id, new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    hideDialog(smallDialog);
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        // msg is read before the success check so it can be shown in the toast
                        // when the server refuses the delete.
                        String msg = (String) PublicMethodUtil.getMyJSON(jsonObject, "String","msg");
                        if (JsonUtil.getInstance().isSuccess(jsonObject)) {
                            // Tells list screens to reload, then closes this screen because its
                            // evaluation no longer exists.
                            sendBroadcast(new Intent("update_evaluate_list"));
                            Thinksns.finishActivity(ActivityGoodEvaluateDetail.this);
                        } else {
                            ToastUtils.showToastWithImg(ActivityGoodEvaluateDetail.this, msg, 30);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // A network failure only hides the dialog; the screen stays open and no
                    // message is shown.
                    hideDialog(smallDialog);
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
            hideDialog(smallDialog);
        }
    }

    //==================================Fun end====================================

    //关闭分享面板
    private void dissmissPopupWindow() {
        // Null until the more popup has been shown at least once.
        if (mPopupWindowShareFun != null) {
            mPopupWindowShareFun.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Matches the registerReceiver call in initReceiver.
        unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return com.dordeno.yulin.android.R.layout.activity_good_evaluate_detail;
    }

    @Override
    public String getTitleCenter() {
        return "评价详情";
    }

}
