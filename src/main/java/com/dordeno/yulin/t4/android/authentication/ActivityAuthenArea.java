/*
 * Shows a list of areas loaded from the server and returns the one the user picks to the caller.
 * Pull-to-refresh is turned off, so the list loads once. onCreate builds the list view and its
 * adapter over listInfo, then initData sends the request while a loading dialog is shown. The
 * success callback refills that same listInfo and notifies the adapter. A tap puts the area name
 * and its weiba_id into a result Intent with RESULT_OK and closes the screen.
 */
package com.dordeno.yulin.t4.android.authentication;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.dordeno.tschat.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.YuQuan;
import com.dordeno.yulin.t4.adapter.AdapterAuthenArea;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.model.ModelWeiba;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择要认证的领域
 */
public class ActivityAuthenArea extends ThinksnsAbscractActivity {

    private ListView listView;
    private AdapterAuthenArea mAdapter;

    /**
     * Last parsed server response; only its first group feeds the list.
     */
    private YuQuan yuquan;
    /**
     * Shared backing list: the adapter reads it, the request callback refills it in place, and the
     * click handler indexes into it.
     */
    private List<ModelWeiba> listInfo=new ArrayList<>();

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(R.drawable.img_back,this);
    }

    @Override
    protected int getLayoutId() {
        return com.dordeno.yulin.android.R.layout.activity_common_list;
    }

    @Override
    public String getTitleCenter() {
        return "认证领域";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initData so that mAdapter exists when the response arrives.
        initView();
        initData();
    }

    private void initView() {
        PullToRefreshListView listView1 = (PullToRefreshListView) findViewById(com.dordeno.yulin.android.R.id.pull_refresh_list);
        // DISABLED turns off both pull-down and pull-up refreshing.
        PullToRefreshBase.Mode defaultMode = PullToRefreshBase.Mode.DISABLED;
        listView1.setMode(defaultMode);
        listView = listView1.getRefreshableView();

        mAdapter = new AdapterAuthenArea(this,listInfo);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener((adapterView, view, i, l) -> {
            // The row id l, not the position i, picks the entry.
            ModelWeiba weiba=listInfo.get((int) l);
            Intent intent=new Intent();
            // Drops the last character of the name before returning it, so a five-character name
            // comes back as its first four characters.
            intent.putExtra("fish",weiba.getWeiba_name().substring(0,weiba.getWeiba_name().length()-1));
            intent.putExtra("weiba_id",weiba.getWeiba_id());
            setResult(RESULT_OK,intent);
            finish();
        });
    }

    private void initData() {
        showDialog(smallDialog);
        try {
            Api.WeibaApi api = new Api.WeibaApi();
            api.getAllYuQuanList(new JsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    yuquan = UnitSociax.parseJsonToBean(response.toString(), YuQuan.class);
                    // Clearing and then adding keeps the same list object the adapter holds,
                    // instead of replacing the reference.
                    listInfo.clear();
                    // Only the first group's entries are shown; later groups in weiba_list are not
                    // read.
                    listInfo.addAll(yuquan.getWeiba_list().get(0).getList());
                    mAdapter.notifyDataSetChanged();
                    hideDialog(smallDialog);
                }
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                      JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    // Each failure overload only hides the dialog, so on first load the list stays
                    // empty.
                    hideDialog(smallDialog);
                }
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                      JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    hideDialog(smallDialog);
                }
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString,
                                      Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    hideDialog(smallDialog);
                }
            });
        } catch (ApiException e) {
            // The API call can throw before any callback runs, so the dialog is hidden here as
            // well.
            e.printStackTrace();
            hideDialog(smallDialog);
        }
    }
}
