/*
 * Lets the user pick one goods item from a shop's searchable, paged list, then either hand it back
 * to the caller or go on to an auction screen. onCreate reads the mode and shop id, builds the
 * views and fetches page 1; pull gestures and the search key refetch through the same initData,
 * which POSTs page, store_id and keyword and merges the reply into the datas list the adapter
 * shares. The right title button reads the adapter's check flags: goods mode returns the item
 * through the result intent and the static callback, auction mode opens ActivityAddAuctionGoods
 * and closes once that screen reports success.
 */
package com.dordeno.yulin.t4.android.tencentchatim.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dordeno.tschat.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.CommonBean;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.mallauction.ActivityAddAuctionGoods;
import com.dordeno.yulin.t4.android.tencentchatim.adapters.AdapterImSendGoods;
import com.dordeno.yulin.t4.android.tencentchatim.base.IUIKitCallBack;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 聊天界面，发送商品
 */
public class ActivityImSendGoods extends ThinksnsAbscractActivity implements PullToRefreshBase.OnRefreshListener2<ListView> , TextView.OnEditorActionListener {

    private ListView mListView;
    private EmptyLayout mEmptyLayout;
    private PullToRefreshListView tv_pull_refresh_list;
    /**
     * Next page to request; set back to 1 by pull-down and search, and raised only after a
     * non-empty page arrives.
     */
    private int page = 1;
    /**
     * The same instance is handed to the adapter, so it is cleared and appended in place and never
     * reassigned.
     */
    private List<CommonBean> datas = new ArrayList<>();
    private AdapterImSendGoods adapter;
    private EditText et_search;
    private int type;//type==0商品类型          type!=0拍卖类型
    /**
     * Sent as is on every fetch; before any search it is the empty string.
     */
    private String keyword = "";
    private int store_id = 0;
    /**
     * Static and set from outside this class; in goods mode it receives the same Intent that is
     * set as the activity result.
     */
    public static IUIKitCallBack mCallBack;
    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(this, R.drawable.img_back, "发送");
    }

    @Override
    protected int getLayoutId() {
        return com.dordeno.yulin.android.R.layout.activity_im_send_goods;
    }

    @Override
    public String getTitleCenter() {
        return "店铺商品";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 0, goods mode, when the starter passes no type extra.
        this.type = this.getIntent().getIntExtra("type", 0);
        // The user's shop, as the my page loaded it (-1: none).
        store_id = Thinksns.getApplication().storeId;
        initView();
        initListener();
        initData();
    }

    //绑定id
    private void initView() {
        // The loading dialog cannot be dismissed by tapping outside; both request callbacks hide
        // it.
        this.smallDialog.setCanceledOnTouchOutside(false);
        showDialog(this.smallDialog);
        et_search = (EditText) findViewById(com.dordeno.yulin.android.R.id.et_search);
        this.tv_pull_refresh_list = (PullToRefreshListView) this.findViewById(com.dordeno.yulin.android.R.id.pull_refresh_list);
        this.mListView = this.tv_pull_refresh_list.getRefreshableView();
        this.mListView.setDivider(this.getResources().getDrawable(com.dordeno.yulin.android.R.drawable.divider_margin_12));
        this.mListView.setDividerHeight(1);
        adapter = new AdapterImSendGoods(ActivityImSendGoods.this, datas);
        this.mListView.setAdapter(this.adapter);
        this.mEmptyLayout = (EmptyLayout) findViewById(R.id.error_layout);
        // Hidden until a fetch reports no data or a failure reply.
        this.mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        this.mEmptyLayout.setErrorImag(com.dordeno.yulin.android.R.drawable.img_no_goods);
        this.mEmptyLayout.setNoDataContent("很抱歉，未找到相关商品~");
    }

    private void initListener() {
        tv_pull_refresh_list.setOnRefreshListener(this);
        et_search.setOnEditorActionListener(this);
    }

    private void initData() {
        // Auction mode only relabels the right button; the same listener serves both modes.
        if (type != 0) {
            ((TextView) getCustomTitle().getRight()).setText("确定");
        }
        Map<String, String> param = new HashMap<>();
        param.put("page", page + "");
        param.put("store_id", store_id + "");
        param.put("keyword", keyword);
        // Every load, whether first, refresh, more or search, goes through this one request; page
        // decides whether the reply replaces or extends the list.
        OKhttpUtils.getInstance().doPost(this, new String[]{"MallGoods", "search"}, param, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject obj) {
                hideDialog(smallDialog);
                // The pull spinner is stopped before the reply is examined, so it stops on every
                // outcome.
                if (tv_pull_refresh_list != null) {
                    tv_pull_refresh_list.onRefreshComplete();
                }
                if (JsonUtil.getInstance().isSuccess(obj)) {
                    // This local list shadows the field, which is why the field is reached through
                    // ActivityImSendGoods.this.
                    List<CommonBean> datas = JsonUtil.getInstance().getDataArray(obj, CommonBean.class).getData();
                    if (null != datas && datas.size() > 0) {
                        if (page == 1) {//第一页为初始化
                            ActivityImSendGoods.this.datas.clear();
                        }
                        // Fewer than 10 items marks the last page. Example: page 1 returns 10
                        // items, page becomes 2 and mode BOTH allows pull-up; page 2 returns 4
                        // items, they are appended, page becomes 3 and only pull-down remains.
                        if (datas.size() < 10) {
                            adapter.hideNoDataYes();
                        } else {
                            adapter.hideNoDataNo();
                        }
                        ActivityImSendGoods.this.datas.addAll(datas);
                        adapter.notifyDataSetChanged();
                        page++;
                        tv_pull_refresh_list.setMode(datas.size() < 10 ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);//设置上下拉模式
                        mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                    } else {
                        // An empty first page clears whatever an earlier query showed and shows
                        // the no-data layout; an empty later page only stops further pull-up.
                        if (page == 1) {//第一页空数据
                            ActivityImSendGoods.this.datas.clear();
                            adapter.notifyDataSetChanged();
                            mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                        } else {//后边页没啦
                            adapter.hideNoDataYes();
                            adapter.notifyDataSetChanged();
                        }
                        tv_pull_refresh_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);//没有更多数据
                    }
                } else {
                    // On a failure reply the current rows stay, and the server's message, or the
                    // default text, appears in a toast.
                    mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                    ToastUtils.showToastWithImg(ActivityImSendGoods.this, JsonUtil.getInstance().getMsgFromResponse(obj, "获取商品列表失败"), 30);
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // page is left unchanged, so the next pull retries the same page.
                hideDialog(smallDialog);
                if (tv_pull_refresh_list != null) {
                    tv_pull_refresh_list.onRefreshComplete();
                }

                ToastUtils.showToastWithImg(ActivityImSendGoods.this, "网络错误", 30);
            }
        });


    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down restarts from page 1, whose reply clears the list before adding.
        page = 1;
        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-up requests whatever page the last non-empty reply left in page.
        initData();
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // Only the search action is consumed; other editor actions return false and keep their
        // default handling.
        switch (i) {
            case EditorInfo.IME_ACTION_SEARCH:
                // The trimmed text becomes the keyword for this and every later page, pull-down
                // refreshes included.
                keyword = textView.getText().toString().trim();
                this.page = 1;
                initData();

                // peekDecorView gives null when the window has no decor view yet; the keyboard is
                // hidden only when a window token is available.
                View v = getWindow().peekDecorView();
                if (null != v) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                return true;
        }
        return false;
    }

    @Override
    public View.OnClickListener getRightListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (datas.size() > 0) {
                    int count = 0;
                    String goods_id = "";
                    String img = "";
                    String title = "";
                    String price = "";
                    // Walks all items and keeps the last checked one; the adapter clears other
                    // flags on each tap, so normally at most one is checked, and count tells
                    // whether any was.
                    for (int i = 0; i < datas.size(); i++) {
                        if (datas.get(i).isSign_check()) {
                            goods_id = datas.get(i).getGoods_commonid();
                            img = datas.get(i).getGoods_image();
                            title = datas.get(i).getGoods_name();
                            price = datas.get(i).getGoods_price_min_format();
                            count++;
                        }
                    }

                    if(count>0){
                        // Goods mode: the item goes back both as the activity result and to the
                        // static callback, then the screen closes.
                        if (type == 0) {
                            Intent intent = new Intent();
                            intent.putExtra("goods_id", goods_id);
                            intent.putExtra("img", img);
                            intent.putExtra("title", title);
                            intent.putExtra("price", price);
                            setResult(RESULT_OK, intent);
                            if (mCallBack != null) {
                                mCallBack.onSuccess(intent);
                            }
                            finish();
                        } else {//拍卖
                            Intent intent = new Intent(ActivityImSendGoods.this, ActivityAddAuctionGoods.class);
                            // goods_commonid must be a decimal integer string, or Integer.valueOf
                            // throws NumberFormatException.
                            intent.putExtra("common_id", Integer.valueOf(goods_id));
                            startActivityForResult(intent, 666);
                        }
                    }else {
                        ToastUtils.showToastWithImg(ActivityImSendGoods.this, "您还没有选择任何商品", 20);
                    }
                } else {
                    // An empty list gives the same message as having nothing checked.
                    ToastUtils.showToastWithImg(ActivityImSendGoods.this, "您还没有选择任何商品", 20);
                }
            }
        };
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child result of RESULT_OK closes this screen too, whatever the request code, so a
        // finished auction add returns past this picker.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }
}
