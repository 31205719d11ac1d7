/*
 * Shows a list of records fetched from the "Archive"/"lists" endpoint, and the title bar offers an
 * add screen. onCreate sets up the status bar, registers with EventBus, builds the list and its
 * adapter, then loads the data. Any posted RecordBean event reloads the list on the main thread,
 * and onDestroy unregisters. Each load ends by hiding the loading dialog and closing the adapter's
 * refresh and load-more state, whether the request succeeds or fails.
 */
package com.dordeno.yulin.t4.android.record;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.RecordBean;
import com.dordeno.yulin.t4.adapter.AdapterRecordList;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class ActivityManageRecordList extends ThinksnsAbscractActivity {

    private RefreshLoadMoreRecyclerView rv_record_list;

    private AdapterRecordList mAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        // Registering here lets updateRecordList receive events for the whole life of the screen,
        // and it is paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        initView();
        initData();

    }

    private void initView() {
        // The dialog shown here is hidden only in the request callbacks of initData.
        showDialog(smallDialog);
        rv_record_list = (RefreshLoadMoreRecyclerView) findViewById(R.id.rv_record_list);
        rv_record_list.setLayoutManager(new WrapContentLinearLayoutManager(this));
        rv_record_list.setHasFixedSize(true);
        // The adapter starts with an empty list, and rows arrive later through addData once the
        // request returns.
        mAdapter = new AdapterRecordList(this, new ArrayList<RecordBean>(), rv_record_list, smallDialog);
        rv_record_list.setAdapter(mAdapter);
        getTitleBar().setRightText("添加", com.dordeno.tschat.R.color.color_of_cursor);
        getTitleBar().setRightTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SDKUtil.UMengClick(ActivityManageRecordList.this, "file_list_add");
                startActivity(new Intent(ActivityManageRecordList.this, ActivityAddRecord.class));
            }
        });

    }

    private void initData(){
        OKhttpUtils.getInstance().doPost(this, new String[]{"Archive", "lists"}, null, new JsonResponseHandler() {
            @Override
            public void onSuccess(int code, JSONObject response) {
                loadFinish();
                hideDialog(smallDialog);
                if (JsonUtil.getInstance().isSuccess(response)) {
                    List<RecordBean> mList = JsonUtil.getInstance().getDataArrayByName(response, "data", RecordBean.class);
                    // Adding is hidden once five or more records exist: with 5 records the button
                    // is gone, and with 4 it stays visible.
                    getTitleBar().getRightText().setVisibility(mList.size() >= 5?View.GONE:View.VISIBLE);
                    // Clearing before adding makes each reload replace the rows instead of
                    // appending duplicates.
                    mAdapter.clear();
                    mAdapter.addData(mList);
                } else {
                    // On a response that is not a success, the current rows are kept and the
                    // server message is shown in a single-button dialog.
                    UnitSociax.createSingleBtnDialog(ActivityManageRecordList.this, JsonUtil.getInstance().getMsgFromResponse(response, ""), "确定");
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                loadFinish();
                hideDialog(smallDialog);
            }
        });
    }

    /**
     * Both callbacks call this, so the refresh indicator and the load-more state are reset after
     * every request.
     */
    private void loadFinish(){
        if (mAdapter != null) {
            mAdapter.onRefreshFinished();
            mAdapter.removeFooter(5);
        }
        // rv_record_list is set in initView, which onCreate runs before initData.
        rv_record_list.notifyMoreFinish(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateRecordList(RecordBean recordBean){
        initData();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_record_list;
    }

    @Override
    protected int getTitleRes() {
        return com.dordeno.tschat.R.id.title_bar;
    }

    @Override
    public String getTitleCenter() {
        return "";
    }

}
