/*
 * Lists the user's verification records. onCreate builds a vertical list in initView, then
 * initData shows a loading dialog, requests the records and fills the adapter with the parsed
 * VInfoBean entries. A failed-status reply shows its msg, while a parse error or network failure
 * shows a fixed toast; every path hides the dialog first.
 */
package com.dordeno.yulin.t4.android.authentication;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.t4.adapter.AdapterRenZheng;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.model.VInfoBean;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityMyAuth extends ThinksnsAbscractActivity {
    private RecyclerView recyclerView;
    private AdapterRenZheng adapterRenZheng;
    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(com.dordeno.tschat.R.drawable.img_back, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        recyclerView = findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapterRenZheng = new AdapterRenZheng(this);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapterRenZheng);
        adapterRenZheng.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                view.getId();
            }
        });
    }

    private void initData() {
        // The dialog shown here is hidden at the start of both callbacks, so it closes whatever
        // the reply.
        showDialog(smallDialog);
        new Api.Authentication().showMyAuth(new MyJsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                hideDialog(smallDialog);
                try {
                    JSONObject object = new JSONObject(responseString);
                    // On success, the data array is parsed into VInfoBean items that replace the
                    // adapter's contents; a non-success reply without "msg" leaves the list
                    // unchanged and shows nothing.
                    if (JsonUtil.getInstance().isSuccess(object)) {
                        List d = (List) JsonUtil.getInstance().getDataArray(responseString, VInfoBean.class).getData();
                        adapterRenZheng.setNewData(d);
                    } else if (object.has("msg")) {
                        String msg = object.getString("msg");
                        Toast.makeText(ActivityMyAuth.this, msg, Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ActivityMyAuth.this, "数据解析失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Any transport failure gets the same network-error toast; the status code and
                // body are not inspected.
                hideDialog(smallDialog);
                Toast.makeText(ActivityMyAuth.this, "网络错误，请检查网络设置", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_auth;
    }

    @Override
    public String getTitleCenter() {
        return "我的认证";
    }
}
