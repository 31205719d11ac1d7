/*
 * Shows the user's experience level and a paged list of experience records in a pull-to-refresh
 * list whose header holds a progress bar, the next level's name, the experience still needed and a
 * record label. onCreate builds the views, wires the listeners and then loads the first page.
 * Pulling down resets the cursor max_id to 0 and reloads. Pulling up fetches the page after the
 * last loaded record id. A scroll listener compares the list offset with header heights measured
 * after layout to show or hide the tv_top label.
 */
package com.dordeno.yulin.t4.android.task;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dordeno.tschat.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.t4.adapter.AdapterMyExperience;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.js.WebViewActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.model.ModelTaskCenter;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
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
 * 我的经验
 */
public class ActivityMyExperience extends ThinksnsAbscractActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private ProgressBar pb_experience_progress;
    private TextView tv_level, tv_need, tv_experience, tv_record, tv_1, tv_top;
    private PullToRefreshListView tv_pull_refresh_list;
    /**
     * The adapter is built on this same list instance, so clearing or appending here and then
     * calling notifyDataSetChanged is how rows change.
     */
    private List<ModelTaskCenter.RecordBean> list = new ArrayList<>();
    private AdapterMyExperience adapter;
    /**
     * Paging cursor sent to GetMyExperience: 0 asks for the first page and replaces the list, and
     * any other value is the rid of the last record already shown.
     */
    private int max_id = 0;
    private EmptyLayout mEmptyLayout;
    private ListView mListView;
    private View headerView;
    /**
     * Both heights stay 0 until the runnables posted in initListener run after layout.
     */
    private int headerviewHight;
    private int tvRecordHight;

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(this, R.drawable.img_back, "经验规则");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initListener();
        initData();
    }

    private void initListener() {
        tv_pull_refresh_list.setOnRefreshListener(this);
        // Starts with both pull directions; each response later narrows or restores this.
        tv_pull_refresh_list.setMode(PullToRefreshBase.Mode.BOTH);

        //等待View绘制完成,获取HeaderViewHeight
        headerView.post(new Runnable() {
            @Override
            public void run() {
                headerviewHight = headerView.getHeight();
            }
        });

        //等待View绘制完成, 获取tvRecordView高度
        tv_record.post(new Runnable() {
            @Override
            public void run() {
                tvRecordHight = tv_record.getHeight();
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The first visible child; it is null while the list has no children yet, and
                // there is nothing to measure then.
                View c = view.getChildAt(0);
                if (c == null) {
                    return;
                }
                int top = c.getTop();
                int firstVisiblePosition = view.getFirstVisiblePosition();
                int scrollY = 0;
                // For first positions 0 or 1 the offset is the first child's negated top, and
                // beyond them the header counts as fully scrolled past. Example: header 300,
                // record label 60, threshold 240; top -250 gives 250 and shows tv_top, while top
                // -100 gives 100 and hides it.
                if (firstVisiblePosition == 0 || firstVisiblePosition == 1)
                    scrollY = -top;
                else
                    scrollY = headerviewHight;
                if (tv_top != null) {
                    if (scrollY >= (headerviewHight - tvRecordHight)) {
                        // Visibility is checked first so setVisibility is only called on an actual
                        // change.
                        if (tv_top.getVisibility() == View.GONE)
                            tv_top.setVisibility(View.VISIBLE);
                    } else {
                        if (tv_top.getVisibility() == View.VISIBLE)
                            tv_top.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    private void initData() {
        try {
            new Api.GrowthCenterApi().GetMyExperience(max_id, new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    // The refresh indicator is stopped before parsing, so it ends even when the
                    // body is not a success or JSON parsing fails.
                    if (tv_pull_refresh_list != null) {
                        tv_pull_refresh_list.onRefreshComplete();
                    }
                    try {
                        JSONObject result = new JSONObject(response);
                        if (JsonUtil.getInstance().isSuccess(result)) {
                            ModelTaskCenter modelTaskCenter = JsonUtil.getInstance().getDataObject(result, ModelTaskCenter.class).getData();
                            // The header is updated only when the response carries an experience
                            // section. Example: experience 120 and end 200 give a bar at 120 of
                            // 200 and the text "120/200".
                            if (modelTaskCenter.getExperience() != null) {
                                pb_experience_progress.setMax(modelTaskCenter.getExperience().getEnd());
                                pb_experience_progress.setProgress(modelTaskCenter.getExperience().getExperience());
                                tv_level.setText(modelTaskCenter.getExperience().getNextName());
                                tv_need.setText("还需" + modelTaskCenter.getExperience().getNextNeed() + " 经验");
                                tv_experience.setText(modelTaskCenter.getExperience().getExperience() + "/" + modelTaskCenter.getExperience().getEnd());

                            }
                            List<ModelTaskCenter.RecordBean> recordBeans = modelTaskCenter.getRecord();
                            if (!NullUtil.isListEmpty(recordBeans)) {
                                // A cursor of 0 means a pull-down or first load, so old rows are
                                // dropped and this page replaces them.
                                if (max_id == 0)
                                    list.clear();
                                if (!NullUtil.isListEmpty(recordBeans)) {
                                    list.addAll(recordBeans);
                                }
                                adapter.notifyDataSetChanged();
                                if (!NullUtil.isListEmpty(list)) {
                                    // The next pull-up continues after the rid of the last row now
                                    // in the list.
                                    max_id = list.get(list.size() - 1).getRid();
                                }
                                // A page of fewer than 10 records is taken as the last one, and
                                // pull-up is turned off. A full page of 10 or more keeps both
                                // directions.
                                if (recordBeans.size() < 10) {
                                    tv_pull_refresh_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                } else {
                                    tv_pull_refresh_list.setMode(PullToRefreshBase.Mode.BOTH);
                                }
                                mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                            } else {
                                // An empty first page clears the list and shows the no-data
                                // layout. An empty later page keeps the rows already shown and
                                // only disables pull-up.
                                if (max_id == 0) {
                                    list.clear();
                                    adapter.notifyDataSetChanged();
                                    mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                                }
                                tv_pull_refresh_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    if (tv_pull_refresh_list != null) {
                        tv_pull_refresh_list.onRefreshComplete();
                    }
                    ToastUtils.showToastWithImg(ActivityMyExperience.this, "网络错误", 30);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        // The header is inflated without a parent, so its widgets are looked up in headerView,
        // while tv_top, the list and the empty layout come from the activity layout returned by
        // getLayoutId.
        headerView = getLayoutInflater().inflate(com.dordeno.yulin.android.R.layout.activity_myexperience_header, null, false);
        pb_experience_progress = (ProgressBar) headerView.findViewById(com.dordeno.yulin.android.R.id.pb_experience_progress);
        tv_level = (TextView) headerView.findViewById(com.dordeno.yulin.android.R.id.tv_level);
        tv_level.getPaint().setFakeBoldText(true);
        tv_need = (TextView) headerView.findViewById(com.dordeno.yulin.android.R.id.tv_need);
        tv_experience = (TextView) headerView.findViewById(com.dordeno.yulin.android.R.id.tv_experience);
        tv_record = (TextView) headerView.findViewById(com.dordeno.yulin.android.R.id.tv_record);
        tv_1 = (TextView) headerView.findViewById(com.dordeno.yulin.android.R.id.tv_1);
        tv_1.getPaint().setFakeBoldText(true);
        tv_top = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_top);
        tv_pull_refresh_list = (PullToRefreshListView) findViewById(com.dordeno.yulin.android.R.id.pull_refresh_list);
        mListView = tv_pull_refresh_list.getRefreshableView();
        mListView.setDivider(null);
        adapter = new AdapterMyExperience(this, list,1);
        mListView.setAdapter(adapter);
        // The header is added with isSelectable false, so taps on it are not treated as item
        // clicks.
        mListView.addHeaderView(headerView,null,false);
        mEmptyLayout = (EmptyLayout) findViewById(R.id.error_layout);
        // Kept hidden until a first-page response comes back with no records.
        mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        mEmptyLayout.setErrorImag(com.dordeno.yulin.android.R.drawable.ic_no_discount_record);
        mEmptyLayout.setNoDataContent("暂无经验记录～");

    }


    @Override
    protected int getLayoutId() {
        return com.dordeno.yulin.android.R.layout.activity_myexperience;
    }

    @Override
    public View.OnClickListener getRightListener() {
        // The right title button opens the experience rules page in WebViewActivity, passing the
        // title and URL as extras.
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActivityMyExperience.this, WebViewActivity.class);
                intent.putExtra("title", "经验规则");
                intent.putExtra("url", "http://rules.example/index.php?app=wap&mod=RuleCenter&act=detail&id=42");
                startActivity(intent);
            }
        };
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting the cursor makes the response replace the list instead of appending to it.
        max_id = 0;
        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // max_id is left unchanged, so the request continues after the last loaded record.
        initData();
    }

    @Override
    public String getTitleCenter() {
        return "我的经验";
    }
}
