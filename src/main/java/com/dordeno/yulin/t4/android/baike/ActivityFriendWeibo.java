/*
 * Lists the user knowledge posts tied to one row id and type, passed in as intent extras, with
 * pull-to-refresh and load-more paging. onCreate reads the extras, wires the list and its
 * callbacks in initView, then calls loadData for the first page. Each loadData posts to
 * Baike/getProvidePostList and either replaces the list (cursor 0) or appends to it. toRefresh
 * resets the cursor and end flag before reloading. onLoadMore shows a loading footer and fetches
 * the next page. Both paths share max_id and mNoMoreData, so their order decides whether the list
 * is replaced or extended.
 */
package com.dordeno.yulin.t4.android.baike;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.BaikeWeiboAndUser;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.CourseBean;
import com.dordeno.yulin.t4.adapter.AdapterBaiKeWeibo;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.live.course.ActivityCourseDetail;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.android.widget.recyclerview.RecyclerViewBaseAdapter;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.android.widget.recyclerview.YfListInterface;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * @Description 相关用户知识帖
 */
public class ActivityFriendWeibo extends ThinksnsAbscractActivity implements RecyclerViewBaseAdapter.OnRefreshListener, RefreshLoadMoreRecyclerView.LoadMoreListener,YfListInterface.OnItemClickListener   {
    /**
     * Paging cursor sent as "page": 0 asks for the first page, and after each non-empty response
     * it holds the id of the last item received; e.g. if the last post has id 57, the next request
     * sends page=57.
     */
    private int max_id;
    private RefreshLoadMoreRecyclerView rv_weibo;
    private AdapterBaiKeWeibo weiboAdapter;
    private String row_id;
    private int type;
    /**
     * Set when a page comes back null or shorter than PAGE_SIZE; blocks onLoadMore until toRefresh
     * clears it.
     */
    private boolean mNoMoreData = false;

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(com.dordeno.tschat.R.drawable.img_back,this);
    }

    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        row_id = getIntent().getStringExtra("row_id");
        type = getIntent().getIntExtra("type",0);
        initView();
        loadData();
    }

    public void initView() {
        rv_weibo = (RefreshLoadMoreRecyclerView) findViewById(R.id.rlm_recycler_view);
        WrapContentLinearLayoutManager wrapContentLinearLayoutManager = new WrapContentLinearLayoutManager(ActivityFriendWeibo.this);
        rv_weibo.setLayoutManager(wrapContentLinearLayoutManager);
        rv_weibo.setHasFixedSize(true);
        weiboAdapter = new AdapterBaiKeWeibo(this,new ArrayList<>(), rv_weibo,true);
        rv_weibo.setAdapter(weiboAdapter);
        rv_weibo.setLoadMoreListener(this);
        // Pull-to-refresh calls toRefresh, and item taps call onItemClick.
        weiboAdapter.setCanPullToRefresh();
        weiboAdapter.setOnRefreshListener(this);
        weiboAdapter.setOnItemClickListener(this);
    }

    protected void loadData() {
        Map<String, String> params = new HashMap<String, String>();
        // String concatenation turns a missing extra into the text "null" rather than a null map
        // value.
        params.put("row_id",row_id+"");
        params.put("type",type+"");
        params.put("page",max_id+"");
        OKhttpUtils.getInstance().doPost(ActivityFriendWeibo.this, new String[]{"Baike", "getProvidePostList"}, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int responseCode, JSONObject response) {
                UnitSociax.hideDialog(smallDialog);
                // Loading states end before the success check, so a response with isSuccess false
                // still stops the spinners.
                loadFinish();
                if (JsonUtil.getInstance().isSuccess(response)) {
                    final BaseResponse data = JsonUtil.getInstance().getDataArray(response, BaikeWeiboAndUser.class);
                    // Only a cursor of 0 clears the list, so a refresh replaces the content while
                    // load-more appends to it.
                    if(max_id==0){
                        weiboAdapter.clear();
                    }
                    weiboAdapter.addData((List) data.getData());
                    // The cursor only advances on a non-empty page; an empty page leaves max_id
                    // unchanged.
                    if(!NullUtil.isListEmpty((List<BaikeWeiboAndUser>) data.getData())){
                        max_id = ((List<BaikeWeiboAndUser>) data.getData()).get(((List<BaikeWeiboAndUser>) data.getData()).size() - 1).getId();
                    }
                    // A page shorter than PAGE_SIZE is taken as the last one: footer 7 marks the
                    // end and further load-more calls are ignored.
                    if (data.getData() == null || (data.getData() != null && ((List<BaikeWeiboAndUser>) data.getData()).size() < PAGE_SIZE)) {
                        weiboAdapter.addFooter(7);
                        mNoMoreData = true;
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                UnitSociax.hideDialog(smallDialog);
                loadFinish();
            }
        });
    }
    /**
     * Ends both the pull-to-refresh and the load-more states after a response or a failure.
     */
    private void loadFinish() {
        if (weiboAdapter != null) {
            weiboAdapter.onRefreshFinished();
            // Footer 5 is the loading footer added in onLoadMore; it is removed on both success
            // and failure.
            weiboAdapter.removeFooter(5);
        }
        rv_weibo.notifyMoreFinish(true);
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_common_recyclerview;
    }
    @Override
    public String getTitleCenter() {
        return "相关用户知识帖";
    }

    @Override
    public void onItemClick(View view, Object item) {
        // The tapped item is cast to CourseBean, and a non-null one opens the course detail with
        // its course_id as a string.
        CourseBean course = (CourseBean) item;
        if (course != null) {//视频课
            Intent intent = new Intent(ActivityFriendWeibo.this, ActivityCourseDetail.class);
            intent.putExtra("course_id", course.getCourse_id() + "");
            startActivity(intent);
        }
    }

    @Override
    public void onLoadMore() {
        // Once the end is reached no footer is added and no request is made.
        if (mNoMoreData) {
            return;
        }
        if (weiboAdapter != null) {
            weiboAdapter.addFooter(5);
        }
        loadData();
    }

    @Override
    public void toRefresh() {
        if (weiboAdapter != null) {
            // Drops the end footer and re-enables paging before reloading with cursor 0.
            weiboAdapter.removeFooter(7);
        }
        mNoMoreData = false;
        max_id = 0;
        loadData();
    }
}
