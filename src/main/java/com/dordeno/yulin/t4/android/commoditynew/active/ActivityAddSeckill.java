/*
 * Shows a paged, searchable list of goods for the seckill activity whose id arrives in the intent,
 * and opens a settings screen for the chosen item. initView reads the id, binds the views and sets
 * the listeners, and only then does initData run. initData requests one page by seckill_id, page
 * and keyword, and its callback merges the result into list_bean, which the adapter shares. Search
 * and pull-down reset page to 1 so the next response replaces the list, while pull-up reuses the
 * page already advanced. onResume closes the screen with RESULT_OK when a static flag in
 * ActivityMySignUpList is set.
 */
package com.dordeno.yulin.t4.android.commoditynew.active;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dordeno.tschat.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.CommonBean;
import com.dordeno.yulin.t4.adapter.AdapterAddSeckill;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class ActivityAddSeckill extends ThinksnsAbscractActivity
        implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private ImageView iv_back;
    private PullToRefreshListView pullListview;
    private ListView mListView;
    private EditText et_search;
    private TextView tv_search;
    /**
     * Next page to request. It is advanced only after a non-empty page arrives, so a value of 1
     * means the next response replaces the list rather than appending to it.
     */
    private int page = 1;
    /**
     * Last trimmed search text sent. Input is compared against it so that repeating the same
     * search does not refetch.
     */
    private String keyword = "";
    private AdapterAddSeckill mAdapter;
    /**
     * Passed to the adapter by reference, so it is changed in place and then followed by
     * notifyDataSetChanged.
     */
    private List<CommonBean> list_bean;
    private EmptyLayout mEmptyLayout;
    private int seckill_id;//秒杀活动ID
    @Override
    protected int getLayoutId() {
        return com.dordeno.yulin.android.R.layout.activity_addskill;
    }

    @Override
    public String getTitleCenter() {
        return null;
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(R.drawable.img_back, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        initView();
        // initData must come after initView, because its callback uses pullListview, list_bean,
        // mAdapter and mEmptyLayout.
        initData();

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ActivityMySignUpList.close_lock) {
            // The flag is cleared before finishing, so it closes only one screen per setting.
            ActivityMySignUpList.close_lock = false;
            setResult(RESULT_OK);
            Thinksns.finishActivity(this);
        }
    }

    private void initData() {
        // Every path below hides this dialog again: success, failure and the caught exception.
        showDialog(smallDialog);
        try {
            new Api.MallApi().postGoodsList(seckill_id, page, keyword, new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String result) {
                    // The refresh indicator is only ended when a pull gesture started this load; a
                    // search or the first load skips this.
                    if (pullListview.isRefreshing()) {
                        pullListview.setEnabled(true);
                        pullListview.onRefreshComplete();
                    }
                    BaseResponse response = JsonUtil.getInstance().getDataArray(result, CommonBean.class);
                    if (response.getStatus() == 1) {
                        List<CommonBean> lists = (List<CommonBean>) response.getData();
                        if (!NullUtil.isListEmpty(lists)) {
                            // On the first page, old items are dropped before new ones are added,
                            // so a new keyword or pull-down replaces the list.
                            if (page == 1) {
                                list_bean.clear();
                            }
                            ++page;
                            list_bean.addAll(lists);
                            mAdapter.notifyDataSetChanged();
                            mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                            // A short page means no more data. For example, 12 items gives
                            // PULL_FROM_START and disables pull-up, while 20 items keeps BOTH.
                            pullListview.setMode(lists.size() < 20 ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);
                        } else {
                            // An empty later page keeps the items already shown and only turns off
                            // loading more. An empty first page clears the list and shows the
                            // no-data view.
                            if (page == 1) {
                                list_bean.clear();
                                mAdapter.notifyDataSetChanged();
                                mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                            }
                            pullListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                    } else {
                        // A status other than 1 shows the server message and the no-data view;
                        // list_bean is left as it was.
                        Toast.makeText(ActivityAddSeckill.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                        mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                    }
                    hideDialog(smallDialog);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String result, Throwable throwable) {
                    Toast.makeText(ActivityAddSeckill.this, "网络走丢了", Toast.LENGTH_SHORT).show();
                    // page is unchanged on failure, so pulling again retries the same page.
                    pullListview.onRefreshComplete();
                    hideDialog(smallDialog);
                }
            });
        } catch (ApiException e) {
            // The request could not be issued, so the pull indicator and dialog are reset here
            // because no callback will run.
            e.printStackTrace();
            pullListview.onRefreshComplete();
            hideDialog(smallDialog);
        }

    }

    private void initView() {
        // The id defaults to 0 when the extra is absent, and it is sent as is with every goods
        // request.
        seckill_id = getIntent().getIntExtra("seckill_id",0);
        pullListview = (PullToRefreshListView) findViewById(com.dordeno.yulin.android.R.id.pull_refresh_list);
        mListView = pullListview.getRefreshableView();
        mListView.setDivider(null);
        iv_back = (ImageView) findViewById(com.dordeno.yulin.android.R.id.iv_back);
        et_search = (EditText) findViewById(com.dordeno.yulin.android.R.id.et_search);
        tv_search = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_search);
        mEmptyLayout = (EmptyLayout) findViewById(R.id.error_layout);
        list_bean = new ArrayList<CommonBean>();
        mAdapter = new AdapterAddSeckill(this, list_bean);
        pullListview.setAdapter(mAdapter);
        // Starts with both directions enabled; the first response narrows this to pull-down only
        // when fewer than 20 items come back.
        pullListview.setMode(PullToRefreshBase.Mode.BOTH);
        pullListview.setOnRefreshListener(this);
        mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        mEmptyLayout.setErrorImag(com.dordeno.yulin.android.R.drawable.img_no_goods);
        mEmptyLayout.setNoDataContent(getResources().getString(com.dordeno.yulin.android.R.string.empty_search_goods));
        pullListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id is used as the index into list_bean. Items with is_vip equal to 1 are
                // refused with a toast instead of opening the settings screen.
                if (list_bean.get((int)id).getIs_vip()==1){
                    ToastUtils.showToastWithImg(ActivityAddSeckill.this,"会员商品暂不支持报名秒杀活动哦~",20);
                }else {
                    Intent intent = new Intent(ActivityAddSeckill.this, ActivityAddSeckillSetting.class);
                    // The settings screen gets the goods common id and the same seckill_id.
                    intent.putExtra("goods_commonid", list_bean.get((int) id).getGoods_commonid());
                    intent.putExtra("seckill_id",seckill_id);
                    startActivity(intent);
                }
            }
        });
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = et_search.getText().toString().trim();
                // For example, input " tea " trims to "tea"; if keyword is already "tea", no
                // request is made.
                if (!keyword.equals(s)) {
                    keyword = s;
                    page = 1;
                    initData();
                }
            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled. Returning true consumes it; other
                // actions fall through with false.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //先隐藏键盘
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    String s = et_search.getText().toString().trim();
                    // Same rule as the search button: an unchanged trimmed keyword sends no
                    // request.
                    if (!keyword.equals(s)) {
                        keyword = s;
                        page = 1;
                        initData();
                    }
                    return true;
                }
                return false;
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        page = 1;
        // BOTH is restored here because an earlier short page may have left the list in
        // PULL_FROM_START.
        pullListview.setMode(PullToRefreshBase.Mode.BOTH);
        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // This uses page as last advanced by a non-empty response, so it requests the following
        // page.
        initData();
    }
}
