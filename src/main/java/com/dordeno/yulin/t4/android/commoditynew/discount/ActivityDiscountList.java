/*
 * Lists time-limited discount activities in a paged pull-to-refresh list: current ones with state
 * "1", or past records with state "0" when opened with is_record true. The title's right button
 * opens another instance of this screen in record mode. Record mode hides the add and right
 * buttons and changes the title and the empty-state image and text. onCreate reads is_record
 * before initView because the adapter and these UI changes depend on it. Tapping add or a row
 * opens ActivityAddDiscount or ActivityDiscountDetail and sets loading, so onResume reloads page
 * 1.
 */
package com.dordeno.yulin.t4.android.commoditynew.discount;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordeno.tschat.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.t4.adapter.AdapterDiscountList;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.model.ModelDiscountList;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述: 限时折扣
 */
public class ActivityDiscountList extends ThinksnsAbscractActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshListView tv_pull_refresh_list;
    private ListView mListView;
    private AdapterDiscountList adapter;
    private EmptyLayout mEmptyLayout;
    private TextView tv_add_discount;
    /**
     * Read once from the Intent (default false). It picks the request state and the UI mode for
     * the screen's whole life.
     */
    private boolean is_record;
    /**
     * Next page number to request. It is reset to 1 by pull-down and advanced only after a
     * non-empty page.
     */
    private int page = 1;
    /**
     * The same list instance is held by AdapterDiscountList, so it is only changed in place and
     * followed by notifyDataSetChanged.
     */
    private List<ModelDiscountList> listdata = new ArrayList<>();
    /**
     * One-shot flag set before opening the add or detail screen, and consumed in onResume to
     * reload.
     */
    private boolean loading;
    private RelativeLayout parentView;
    /**
     * A 66dp spacer inside the parentView footer. Only this inner view is toggled; the wrapper
     * stays as the list's footer row.
     */
    private View view;

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(this, R.drawable.img_back, "记录");
    }

    @Override
    public View.OnClickListener getRightListener() {

        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a new instance of this same activity in record mode, where this right
                // button is made invisible.
                Intent intent = new Intent(ActivityDiscountList.this, ActivityDiscountList.class);
                intent.putExtra("is_record", true);
                startActivity(intent);
            }

        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initIntent must come first, since initView passes is_record to the adapter and applies
        // the record-mode UI.
        initIntent();
        initView();
        initEvent();
        initData();
    }

    private void initEvent() {
        tv_pull_refresh_list.setOnRefreshListener(this);

        tv_add_discount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loading = true;
                Intent intent = new Intent(ActivityDiscountList.this, ActivityAddDiscount.class);
                startActivity(intent);
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                // Footer clicks arrive with id -1 and are ignored. For data rows the id is used as
                // the index into listdata, which relies on the adapter's item id matching the row
                // position.
                if (id <= (-1)) return;
                loading = true;
                Intent intent = new Intent(ActivityDiscountList.this, ActivityDiscountDetail.class);
                intent.putExtra("discount_id", listdata.get((int) id).getDiscount_id());
                startActivity(intent);
            }
        });
    }

    private void initIntent() {
        is_record = getIntent().getBooleanExtra("is_record", false);
    }

    private void initView() {
        tv_pull_refresh_list = (PullToRefreshListView) findViewById(com.dordeno.yulin.android.R.id.pull_refresh_list);
        tv_add_discount = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_add_discount);
        mListView = tv_pull_refresh_list.getRefreshableView();

        mListView.setDivider(null);
        // The adapter receives is_record at construction, so the mode cannot change later.
        adapter = new AdapterDiscountList(this, listdata, is_record);
        mListView.setAdapter(adapter);

        mEmptyLayout = (EmptyLayout) findViewById(R.id.error_layout);
        mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        // These defaults apply to the current list and are overridden below in record mode.
        mEmptyLayout.setErrorImag(com.dordeno.yulin.android.R.drawable.ic_no_discount);
        mEmptyLayout.setNoDataContent("您还没有发布活动哦~");
        parentView = new RelativeLayout(this);
        view = new View(this);
        // dip2px converts 66dp to pixels for the spacer's height.
        RelativeLayout.LayoutParams rel = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, UnitSociax.dip2px(ActivityDiscountList.this, 66));
        view.setLayoutParams(rel);
        view.setBackgroundColor(getResources().getColor(R.color.bg_content_color));
        parentView.addView(view);
        mListView.addFooterView(parentView);
        view.setVisibility(View.GONE);
        if (is_record) {
            tv_add_discount.setVisibility(View.GONE);
            getCustomTitle().setCenterText("活动记录");
            // INVISIBLE rather than GONE keeps the title layout's space while hiding the button.
            getCustomTitle().getRight().setVisibility(View.INVISIBLE);
            mEmptyLayout.setErrorImag(com.dordeno.yulin.android.R.drawable.ic_no_discount_record);
            mEmptyLayout.setNoDataContent("暂无活动记录");
        }
    }

    private void initData() {
        if (!is_record) {
            // "1" requests current activities and "0" requests records. The same mapping is
            // repeated in both refresh callbacks.
            initListData("1");
        } else {
            initListData("0");
        }
    }

    private void initListData(String state) {
        try {
            new Api.MallDiscountApi().getDiscountGoodsList(page, state, new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    if (null != tv_pull_refresh_list) {
                        tv_pull_refresh_list.onRefreshComplete();
                    }
                    try {
                        JSONObject callbackJson = new JSONObject(responseString);
                        if (JsonUtil.getInstance().isSuccess(callbackJson)) {
                            BaseResponse baseResponse = JsonUtil.getInstance().getDataArray(responseString, ModelDiscountList.class);
                            List<ModelDiscountList> list = (List<ModelDiscountList>) baseResponse.getData();

                            if (!NullUtil.isListEmpty(list)) {
                                // Only page 1 clears the list, so pull-down replaces the rows and
                                // later pages append.
                                if (page == 1) {
                                    listdata.clear();
                                }
                                listdata.addAll(list);
                                adapter.notifyDataSetChanged();
                                page++;
                                // This uses this page's size. For example, 20 rows leaves pull-up
                                // enabled (BOTH), while 12 rows switches to PULL_FROM_START and
                                // shows the footer spacer as the end of the list.
                                tv_pull_refresh_list.setMode(list.size() < 20 ?
                                        PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);
                                if(list.size() < 20)
                                {
                                    // Once shown, the spacer stays visible until the next
                                    // pull-down hides it.
                                    view.setVisibility(View.VISIBLE);
                                }

                                mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                            } else {
                                // An empty page after the first keeps the loaded rows. Only an
                                // empty page 1 shows the no-data layout.
                                if (page == 1) {
                                    listdata.clear();
                                    adapter.notifyDataSetChanged();
                                    mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                                }
                                // Pull-up is disabled once an empty page arrives.
                                tv_pull_refresh_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                        } else {
                            // A server-reported failure shows the server's message, or "失败", and
                            // leaves the rows and page unchanged.
                            ToastUtils.showToastWithImg(ActivityDiscountList.this, JsonUtil.getInstance().getMsgFromResponse(callbackJson, "失败"),20);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String throwable, Throwable t) {
                    if (null != tv_pull_refresh_list) {
                        tv_pull_refresh_list.onRefreshComplete();
                    }
                    // On a network failure page is not advanced, so the next pull retries the same
                    // page.
                    ToastUtils.showToastWithImg(ActivityDiscountList.this, "失败", 20);
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting page makes the response replace listdata rather than append to it.
        page = 1;
        if (!is_record) {
            initListData("1");
        } else {
            initListData("0");
        }
        // The spacer is hidden as soon as the request is sent, and reappears only if the reloaded
        // page has fewer than 20 rows.
        view.setVisibility(View.GONE);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (!is_record) {
            initListData("1");
        } else {
            initListData("0");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This reloads page 1 once after returning from the add or detail screen, so new or
        // changed activities show up.
        if (loading) {
            onPullDownToRefresh(tv_pull_refresh_list);
            loading = false;
        }
    }

    @Override
    protected int getLayoutId() {
        return com.dordeno.yulin.android.R.layout.activity_discount_list;
    }

    @Override
    public String getTitleCenter() {
        return "限时折扣";
    }
}
