/*
 * Shows the user's custom fish types, loaded from Archive/customTypeList into AdapterCustomClass.
 * The list reloads on pull-to-refresh and whenever a RefreshCustomClassList event arrives on
 * EventBus. The activity registers with EventBus in onCreate and unregisters in onDestroy. The add
 * button opens ActivityAddCustomClass empty, and a row's edit button opens it filled with that
 * row's fields.
 */
package com.dordeno.yulin.t4.android.record;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.FishTypeBean;
import com.dordeno.yulin.model.RefreshCustomClassList;
import com.dordeno.yulin.t4.adapter.AdapterCustomClass;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.interfaces.NoDoubleItemClickListener;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.RecycleViewDivider;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.tencent.qcloud.ugckit.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class ActivityCustomClassList extends ThinksnsAbscractActivity {
    private TextView btn_add;
    private RecyclerView recyclerView;
    private SmartRefreshLayout smartRefreshLayout;
    private AdapterCustomClass adapterCustomClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Uses the no-title variant of creation; the bar is instead located through getTitleRes.
        super.onCreateNoTitle(savedInstanceState);
        // Registration must come before any refresh event can be posted, and it is undone in
        // onDestroy.
        EventBus.getDefault().register(this);
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        initView();
        initData();
        initListener();
    }

    /**
     * Runs on the main thread, so reloading here can go on to update the list views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(RefreshCustomClassList eventBeanType) {
        getData();
    }

    private void initView() {
        btn_add = findViewById(R.id.btn_add);

        recyclerView = findViewById(R.id.recyclerView);
        adapterCustomClass = new AdapterCustomClass(this, new ArrayList<>());
        adapterCustomClass.setHasStableIds(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new RecycleViewDivider(this,
                LinearLayout.HORIZONTAL, (int) ScreenUtils.dp2px(this, 1),
                getResources().getColor(R.color.color_EAEDEF)));
        recyclerView.setAdapter(adapterCustomClass);

        recyclerView.setHasFixedSize(true);
        recyclerView.setFocusable(false);
        // With no item animator, replacing the whole list on refresh redraws rows without change
        // animations.
        recyclerView.setItemAnimator(null);
        smartRefreshLayout = findViewById(R.id.smartRefreshLayout);
        // Only pull-to-refresh is enabled, because getData sends no paging parameters and loads
        // the full list in one request.
        smartRefreshLayout.setEnableLoadMore(false);

    }

    private void initData() {
        getData();
    }

    /**
     * Sends an empty parameter map, so the server decides which types to return.
     */
    public void getData() {
        HashMap<String, String> params = new HashMap<String, String>();

        OKhttpUtils.getInstance().doPost(this, new String[]{"Archive", "customTypeList"}, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int code, JSONObject response) {
                // Called on both success and failure so the pull-to-refresh spinner always stops.
                smartRefreshLayout.finishRefresh();
                if (JsonUtil.getInstance().isSuccess(response)) {
                    List<FishTypeBean> list = JsonUtil.getInstance().getDataArray(response, FishTypeBean.class).getData();
                    // A successful but empty reply clears the rows already shown, so stale entries
                    // are not kept. A reply that is not a success leaves the current list
                    // untouched.
                    if (!NullUtil.isListEmpty(list)) {
                        adapterCustomClass.setNewData(list);
                    } else {
                        adapterCustomClass.getData().clear();
                        adapterCustomClass.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                smartRefreshLayout.finishRefresh();
                ToastUtils.showToastWithImg(ActivityCustomClassList.this, "网络出错了~", 30);
            }
        });
    }

    private void initListener() {
        // Only taps on the edit child view are acted on; other child clicks are ignored.
        adapterCustomClass.setOnItemChildClickListener(new NoDoubleItemClickListener() {
            @Override
            public void onNoDoubleItemClick(BaseQuickAdapter baseQuickAdapter, View v, int position) {
                FishTypeBean item = (FishTypeBean) baseQuickAdapter.getData().get(position);
                if (v.getId() == R.id.edit) {
                    Intent intent = new Intent(ActivityCustomClassList.this, ActivityAddCustomClass.class);
                    intent.putExtra("atype_id", item.getAtype_id());
                    // pic_id is passed as a string by concatenation, while pic_id_format is passed
                    // as the raw value the item returns.
                    intent.putExtra("pic_id", item.getPic_id() + "");
                    intent.putExtra("pic_id_format", item.getPic_id_format());
                    intent.putExtra("title", item.getTitle());
                    startActivity(intent);
                }
            }
        });

        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityCustomClassList.this, ActivityAddCustomClass.class);
                startActivity(intent);
            }
        });
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getData();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops events from reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_custom_class_list;
    }

    @Override
    protected int getTitleRes() {
        // Names the layout view that serves as the title bar for this no-title activity.
        return com.dordeno.tschat.R.id.title_bar;
    }

    @Override
    public String getTitleCenter() {
        // An empty centre title, since the title bar here comes from the layout.
        return "";
    }
}
