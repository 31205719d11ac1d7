/*
 * Shows the invite reward records in a pull-to-refresh list, fetched page by page. initData
 * requests the current page, turns each JSON record into a string map, and either replaces the
 * list (page 1) or appends to it. After a non-empty batch, page advances and pull-up stays enabled
 * only if the batch held at least 20 records; an empty first page shows the no-data layout.
 * Pull-down resets page to 1, while pull-up requests whatever page the last success left.
 */
package com.dordeno.yulin.t4.android.user;

import android.os.Bundle;
import android.widget.ListView;

import com.dordeno.tschat.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.t4.adapter.AdapterInviteFriendsRecord;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityInviteFriendsRecord extends ThinksnsAbscractActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private PullToRefreshListView tv_pull_refresh_list;
    private ListView mListView;
    private EmptyLayout mEmptyLayout;
    /**
     * Next page to request: starts at 1, grows by one after each non-empty batch and is reset to 1
     * by pull-down.
     */
    private int page = 1;
    /**
     * The adapter is built on this same list, so it is changed in place and then
     * notifyDataSetChanged is called.
     */
    private List<Map<String, String>> listdata=new ArrayList<>();
    private AdapterInviteFriendsRecord adapterInviteFriendsRecord;

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(R.drawable.img_back, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initlistener();
        initData();
    }

    private void initData() {
        try {
            new Api.Users().postInviteRecord(page,new MyJsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, String json) {
                    // The refresh indicator is stopped on success and on failure, so a pull never
                    // stays spinning.
                    if (tv_pull_refresh_list != null) {
                        tv_pull_refresh_list.onRefreshComplete();
                    }

                    List<Map<String, String>> listTemp =new ArrayList<>();
                    try {
                    JSONObject dataAll=new JSONObject(json);
                        // If data is missing or null, the list, page and pull mode all stay as
                        // they were.
                        if (dataAll.has("data")&&!dataAll.isNull("data")){
                        JSONArray data = dataAll.optJSONArray("data");

                        for (int i = 0; i < data.length(); i++) {
                            // Each record is flattened into a map of strings; optString yields an
                            // empty string for a missing key.
                            Map<String,String> mapData=new HashMap();
                            JSONObject usersInvite = data.optJSONObject(i);
                            mapData.put("uname", usersInvite.optString("uname"));
                            mapData.put("uid", usersInvite.optString("uid"));
                            mapData.put("credit", usersInvite.optString("credit"));
                            mapData.put("dateline", usersInvite.optString("dateline"));
                            JSONObject avatar=usersInvite.optJSONObject("avatar");
                            mapData.put("avatar_middle", avatar.optString("avatar_middle"));
                            JSONObject level=usersInvite.optJSONObject("level");
                            mapData.put("level", level.optString("level"));
                            JSONArray user_group=usersInvite.optJSONArray("user_group");
                            // addV is stored only when user_group has at least one entry;
                            // otherwise the map has no such key.
                            if (user_group.length()>0){
                                mapData.put("addV", user_group.getString(0));
                            }
                            listTemp.add(mapData);
                        }
                        if (listTemp.size() > 0) {
                            // Clearing on page 1 makes a pull-down replace the shown records
                            // instead of appending them again.
                            if (page == 1) {
                                listdata.clear();
                            }
                            listdata.addAll(listTemp);
                            adapterInviteFriendsRecord.notifyDataSetChanged();
                            // 是否应该显示加载更多
                            page++;

                            // 20 is taken as a full page: a batch of 20 keeps both directions
                            // enabled, while a batch of 7 allows only pull-down, since no further
                            // page is expected.
                            tv_pull_refresh_list.setMode(listTemp.size() < 20 ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);
                            mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);

                        } else {
                            // An empty later page keeps the records already shown and only
                            // disables pull-up.
                            if (page == 1) {
                                listdata.clear();
                                adapterInviteFriendsRecord.notifyDataSetChanged();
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

                    // page is unchanged on failure, so the next pull-up asks for the same page
                    // again.
                    ToastUtils.showToastWithImg(ActivityInviteFriendsRecord.this, "网络错误", 30);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs right after the request is sent, before any response has arrived.
        adapterInviteFriendsRecord.notifyDataSetChanged();
    }

    private void initlistener() {
        tv_pull_refresh_list.setOnRefreshListener(this);

    }

    /**
     * Must run before initData, since the response callback uses the adapter, the list view and
     * the empty layout.
     */
    private void initView() {
        tv_pull_refresh_list = (PullToRefreshListView) findViewById(com.dordeno.yulin.android.R.id.pull_refresh_list);
        mListView = tv_pull_refresh_list.getRefreshableView();
        mListView.setDivider(null);
        // The empty layout id comes from com.dordeno.tschat.R, while the list id and the no-data
        // image come from com.dordeno.yulin.android.R.
        mEmptyLayout = (EmptyLayout) findViewById(R.id.error_layout);
        mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        mEmptyLayout.setErrorImag(com.dordeno.yulin.android.R.drawable.img_no_gift);
        mEmptyLayout.setNoDataContent("还没有邀请奖励哦，快去邀请好友拿奖励~");

        adapterInviteFriendsRecord = new AdapterInviteFriendsRecord(this,listdata);
        mListView.setAdapter(adapterInviteFriendsRecord);

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting to 1 makes the response clear the list before adding the new records.
        page = 1;
        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Uses page as the last non-empty batch left it, which is the following page.
        initData();
    }



    @Override
    protected int getLayoutId() {
        return com.dordeno.yulin.android.R.layout.activity_common_list;
    }

    @Override
    public String getTitleCenter() {
        return "我的邀请奖励";
    }
}
