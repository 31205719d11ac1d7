/*
 * Lists the freight templates fetched from the server and serves two modes chosen by the
 * "fromGoods" extra. In goods mode, tapping a template marks it checked and returns it to the
 * caller as the activity result. Otherwise the list is for store management: the button opens the
 * template editor, and the adapter's delete callback posts a delete request and then reloads the
 * list. initData is the single loading path, used on start, after a delete, and whenever a
 * FreightTemplateBean event arrives on the EventBus. The smallDialog shown before a request is
 * hidden by whichever response handler runs.
 */
package com.dordeno.yulin.t4.android.commoditynew.freight;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.FreightTemplateBean;
import com.dordeno.yulin.t4.adapter.AdapterTemplateList;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.android.widget.recyclerview.YfListInterface;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class ActivityFreightTemplateList extends ThinksnsAbscractActivity {
    private RefreshLoadMoreRecyclerView rv_template_list;
    private AdapterTemplateList mAdapter;
    private Button btn_create_template;
    /**
     * The caller's currently selected template, or null; after every successful load its position
     * in the new list is marked checked.
     */
    private FreightTemplateBean freightTemplate;
    /**
     * Set in onCreate before initView, because it is passed to the adapter, picks the list
     * endpoint and decides whether item clicks return a result.
     */
    private boolean fromGoods;            // 是否从商品流进

    @Override
    protected int getLayoutId() {
        return R.layout.activity_freight_template_list;
    }

    @Override
    protected int getTitleRes() {
        return com.dordeno.tschat.R.id.title_bar;
    }

    @Override
    public String getTitleCenter() {
        return "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        // Registered before loading so that updateTemplateList can receive events; it is paired
        // with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        fromGoods = getIntent().getBooleanExtra("fromGoods", false);
        freightTemplate = (FreightTemplateBean) getIntent().getSerializableExtra("freightTemplate");
        initView();
        initData();
    }

    private void initView() {
        // This dialog stays up until the first initData request answers, since both of its
        // handlers hide it.
        showDialog(smallDialog);
        btn_create_template = findViewById(R.id.btn_create_template);
        rv_template_list = findViewById(R.id.rv_template_list);
        rv_template_list.setLayoutManager(new WrapContentLinearLayoutManager(this));
        rv_template_list.setHasFixedSize(true);
        mAdapter = new AdapterTemplateList(this, new ArrayList(), rv_template_list, fromGoods);
        rv_template_list.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new YfListInterface.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object data) {
                if (fromGoods) {
                    // indexOf compares with equals and yields -1 when the item is absent.
                    mAdapter.setCheckedPosition(mAdapter.getData().indexOf(data));
                    Intent intent = new Intent();
                    intent.putExtra("freightTemplate", (FreightTemplateBean) data);
                    // The result uses the same "freightTemplate" key that onCreate reads, so a
                    // caller can pass the returned bean back in as the preselection. Outside goods
                    // mode a click does nothing here.
                    setResult(RESULT_OK, intent);

                    finish();
                }
            }
        });

        btn_create_template.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No result is awaited, so the list changes only when a FreightTemplateBean event
                // or another initData call reloads it.
                startActivity(new Intent(ActivityFreightTemplateList.this, ActivitySettingFreightTemplate.class));
            }
        });
        mAdapter.setOnEditFreightListener(new AdapterTemplateList.OnEditFreightListener() {
            @Override
            public void deleteTemplate(int id) {
                showDialog(smallDialog);
                Map<String, String> params = new HashMap<>();
                params.put("freight_id", id + "");
                OKhttpUtils.getInstance().doPost(ActivityFreightTemplateList.this, new String[]{"MallFreight", "del"}, params, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int code, JSONObject obj) {
                        hideDialog(smallDialog);
                        if (JsonUtil.getInstance().isSuccess(obj)) {
                            // After a successful delete the whole list is fetched again rather
                            // than the row being removed locally. A failed delete shows the server
                            // message, or "删除失败" (delete failed) if the server sends none.
                            initData();
                        } else {
                            ToastUtils.showToastWithImg(ActivityFreightTemplateList.this, JsonUtil.getInstance().getMsgFromResponse(obj, "删除失败"), 30);
                        }
                    }

                    @Override
                    public void onFailure(int code, String result) {
                        // A transport failure only closes the dialog and shows no message.
                        hideDialog(smallDialog);
                    }
                });
            }
        });
    }

    private void initData() {
        // No parameters are sent, and each mode has its own endpoint.
        OKhttpUtils.getInstance().doPost(this, new String[]{"MallFreight", fromGoods ? "getList4Goods" : "getList4Store"}, null, new JsonResponseHandler() {
            @Override
            public void onSuccess(int code, JSONObject obj) {
                hideDialog(smallDialog);
                loadFinish();
                if (JsonUtil.getInstance().isSuccess(obj)) {
                    List<FreightTemplateBean> freightTemplateList = JsonUtil.getInstance().getDataArrayByName(obj, "data", FreightTemplateBean.class);
                    // Clearing before adding replaces the contents, so repeated reloads such as
                    // event-driven ones do not duplicate rows.
                    mAdapter.clear();
                    mAdapter.addData(freightTemplateList);
                    if (freightTemplate != null && mAdapter != null) {
                        // If the preselected template is not in the new list, indexOf yields -1
                        // and that is what gets passed.
                        mAdapter.setCheckedPosition(mAdapter.getData().indexOf(freightTemplate));
                    }

                } else {
                    ToastUtils.showToastWithImg(ActivityFreightTemplateList.this, JsonUtil.getInstance().getMsgFromResponse(obj, ""), 30);
                }
            }

            @Override
            public void onFailure(int code, String result) {
                // Both the success and failure paths end the refresh and load-more states, so the
                // list never stays in a loading state.
                loadFinish();
                hideDialog(smallDialog);
            }
        });
    }

    private void loadFinish() {
        if (mAdapter != null) {
            mAdapter.onRefreshFinished();
            mAdapter.removeFooter(5);
        }
        rv_template_list.notifyMoreFinish(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateTemplateList(FreightTemplateBean freightTemplateBean) {
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
