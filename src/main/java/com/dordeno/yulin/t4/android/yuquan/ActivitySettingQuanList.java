/*
 * Shows the user's chosen circles as a three-column grid that can be reordered, above a tabbed
 * pager of circle categories, and lets the user switch into an edit mode, change that selection
 * and save it. The shared state is list_top, whose maps hold weiba_id, name and img. The same list
 * object goes to the grid adapter and to every FragmentQuanList page, so the lists stay in step.
 * Data arrives through EventBus: a CategoryOut fills list_top and builds the tabs and pages, a
 * ModelQuanZi appends one circle, and a ModelUser brings back the single placeholder page. The
 * title's right button toggles edit mode, and saving either posts the ids (when logged in) or
 * stores them in preferences directly, then posts an EventQuan.
 */
package com.dordeno.yulin.t4.android.yuquan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dordeno.tschat.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.CategoryOut;
import com.dordeno.yulin.model.CategoryPet;
import com.dordeno.yulin.model.EventQuan;
import com.dordeno.yulin.model.ModelQuanZi;
import com.dordeno.yulin.t4.adapter.AdapterTabWords;
import com.dordeno.yulin.t4.adapter.AdapterTabsPage;
import com.dordeno.yulin.t4.adapter.AdapterYuquanRecyDrag;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.SimpleItemTouchHelperCallback;
import com.dordeno.yulin.t4.android.widget.ViewPagerForScrollView;
import com.dordeno.yulin.t4.android.widget.WrapContentGridLayoutManager;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.android.widget.recyclerview.YfListInterface;
import com.dordeno.yulin.t4.model.ModelUser;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 娱圈列表页面
 */
public class ActivitySettingQuanList extends ThinksnsAbscractActivity implements View.OnTouchListener {

    /**
     * Held in a field because edit mode detaches it from the grid and saving attaches it again.
     */
    View.OnTouchListener onTouchListener;
    private AdapterYuquanRecyDrag adapterYuquanRecyDrag;
    private ViewPagerForScrollView vp_yuquan;
    private RefreshLoadMoreRecyclerView rv_tab;
    private RecyclerView recyclerView;
    private TextView tv_choose_num, tv_yuquan_choose, tv_long_press, tv_search;
    private AdapterTabsPage pagerAdapter;
    private AdapterTabWords adapterTab;
    private BroadcastReceiver mReceiver;
    /**
     * Each entry is a map with keys weiba_id, name and img. The grid adapter and every page
     * fragment receive this same reference, so it is cleared and refilled in place and never
     * reassigned.
     */
    private ArrayList<Map<String, Object>> list_top = new ArrayList<>();
    /**
     * Comma-joined ids from the last save, for example "3,7". The asynchronous success callback
     * reads this field to persist it.
     */
    private String weiba_ids = "";
    /**
     * Toggled by the title button and by chooseQuanZi, and pushed to every page fragment and to
     * the grid adapter whenever it changes.
     */
    private boolean isEdit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered first so that the @Subscribe methods below can receive events while the
        // activity is alive. onDestroy unregisters it.
        EventBus.getDefault().register(this);
        initView();
        // Must run after initView, because it uses recyclerView and pagerAdapter, which initView
        // assigns.
        initEvent();
        initReceiver();
    }

    @Override
    protected int getLayoutId() {
        return com.dordeno.yulin.android.R.layout.activity_yuquan_list;
    }

    @Override
    protected CustomTitle setCustomTitle() {
        // The right-hand text starts as "编辑" and is switched to "保存" while editing.
        return new LeftAndRightTitle(this, R.drawable.img_back, "编辑");
    }

    @Override
    public String getTitleCenter() {
        return "圈子定制";
    }

    private void initView() {
        vp_yuquan = findViewById(com.dordeno.yulin.android.R.id.vp_yuquan);

        rv_tab = findViewById(com.dordeno.yulin.android.R.id.rv_tab);
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rv_tab.setLayoutManager(linearLayoutManager);
        rv_tab.setHasFixedSize(true);

        recyclerView = findViewById(com.dordeno.yulin.android.R.id.recy);

        tv_choose_num = findViewById(com.dordeno.yulin.android.R.id.tv_choose_num);
        tv_yuquan_choose = findViewById(com.dordeno.yulin.android.R.id.tv_yuquan_choose);
        tv_long_press = findViewById(com.dordeno.yulin.android.R.id.tv_long_press);
        tv_search = findViewById(com.dordeno.yulin.android.R.id.tv_search);

        pagerAdapter = new AdapterTabsPage(getSupportFragmentManager());
        // A single page with category id 0 stands in until a CategoryOut event replaces the pager
        // adapter with one page per category.
        FragmentQuanList tabFragment = FragmentQuanList.newInstance(0, 0, list_top, vp_yuquan);
        pagerAdapter.addTab("", tabFragment);
        vp_yuquan.setAdapter(pagerAdapter);
        vp_yuquan.resetHeight(0);
        // Keeps the tab strip in step with swipes: the selected page index is passed to
        // resetHeight, marked as checked in the tab adapter and scrolled into view.
        vp_yuquan.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                vp_yuquan.resetHeight(position);
                vp_yuquan.setCurrentItem(position);
                adapterTab.setCheckedPosition(position);
                rv_tab.smoothScrollToPosition(position);
            }
        });
    }

    private void initEvent() {
        // Three columns, so for example seven chosen circles fill three rows.
        recyclerView.setLayoutManager(new WrapContentGridLayoutManager(this, 3));
        adapterYuquanRecyDrag = new AdapterYuquanRecyDrag(this, list_top);
        adapterYuquanRecyDrag.setOnClickDeleteListener(new AdapterYuquanRecyDrag.OnClickDeleteListener() {
            @Override
            public void onClickDelete(int delete_position) {
                // A deletion in the grid is forwarded by position to every page fragment, since
                // each of them shows the same list_top.
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    FragmentQuanList fragmentQuanList = (FragmentQuanList) pagerAdapter.getFragmentAtPosition(i);
                    fragmentQuanList.notifyListDeleteChange(delete_position);
                }
            }

            @Override
            public void onClickItem(int position) {
            }
        });
        recyclerView.setAdapter(adapterYuquanRecyDrag);
        // Lets ItemTouchHelper drive reordering through the adapter, which is switched between
        // changeable and fixed with setCanChange.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapterYuquanRecyDrag);
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(recyclerView);
        onTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_UP:
                        // On finger-up the whole grid is rebound, so every cell reflects the
                        // current list_top order.
                        adapterYuquanRecyDrag.notifyDataSetChanged();//改变后重新绑定
                        break;

                }
                // Returning true consumes each event before the RecyclerView's own onTouchEvent
                // runs. Outside edit mode, a touch on the grid therefore does nothing more than
                // this rebind.
                return true;
            }
        };
        recyclerView.setOnTouchListener(onTouchListener);
        // The grid starts read-only. Only the edit branch below and chooseQuanZi turn changes on.
        adapterYuquanRecyDrag.setCanChange(false);

        getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In edit mode this button saves; otherwise it enters edit mode. Either early
                // return leaves edit mode on and skips the fragment update at the end.
                if (isEdit) {
                    if (NullUtil.isListEmpty(list_top)) {
                        ToastUtils.showToastWithImg(ActivitySettingQuanList.this, "未选择圈子", 20);
                        return;
                    } else if (list_top.size() > 16) {
                        // A selection of more than 16 circles is neither posted nor stored, which
                        // matches the "/16" counter. Edit mode stays on.
                        ToastUtils.showToastWithImg(ActivitySettingQuanList.this, "最多只能选择16个", 20);
                        return;
                    } else {
                        isEdit = false;
                        tv_long_press.setVisibility(View.GONE);
                        getCustomTitle().setRightText("编辑");
                        SDKUtil.UMengSingleProperty(ActivitySettingQuanList.this,"yq_edit_count_n", list_top.size()+"");//娱圈编辑完成选择的圈子数
                        SDKUtil.UMengClick(ActivitySettingQuanList.this,"yq_edit_complete");//娱圈编辑页面完成点击次数
                    }
                    // Rebuilt from the current grid order, so the saved order is the dragged
                    // order. For example, ids 3 then 7 give "3,7," and then "3,7" once the
                    // trailing comma is cut.
                    weiba_ids = "";//reset再请求
                    Set<String> tagsToSave = new HashSet<>();
                    for (int i = 0; i < list_top.size(); i++) {
                        weiba_ids += list_top.get(i).get("weiba_id") + ",";
                        tagsToSave.add("tag_" + list_top.get(i).get("weiba_id"));
                    }
                    if (weiba_ids.length() > 0) {
                        weiba_ids = weiba_ids.substring(0, weiba_ids.length() - 1);
                    }
                    // Reattaching the consuming listener together with setCanChange(false) freezes
                    // the grid again.
                    recyclerView.setOnTouchListener(onTouchListener);
                    adapterYuquanRecyDrag.setCanChange(false);

                    // Edit mode has already been left at this point, so a failed post only shows a
                    // toast: the preference keeps its old value while list_top keeps the new
                    // selection.
                    if (Thinksns.isLogin()) {
                        Map<String, String> params = new HashMap<>();
                        params.put("weiba_ids", weiba_ids);
                        OKhttpUtils.getInstance().doPost(ActivitySettingQuanList.this, new String[]{"Weiba", "setUserSubscribe"}, params,
                                new JsonResponseHandler() {

                                    @Override
                                    public void onSuccess(int statusCode, JSONObject response) {
                                        // The preference is written only when status equals 1. Any
                                        // other status shows the server's msg instead.
                                        BaseResponse baseResponse = JsonUtil.getInstance().getDataArray(response, BaseResponse.class);

                                        if (baseResponse.getStatus() == 1) {
                                            PreferenceUtils.put("subscribeWeibaIds", weiba_ids);
                                            if (adapterYuquanRecyDrag != null) {
                                                adapterYuquanRecyDrag.notifyDataSetChanged();
                                            }
                                            ToastUtils.showToastWithImg(ActivitySettingQuanList.this, "关注成功", 10);
                                            // EventQuan is posted only after the new ids are
                                            // stored, so subscribers can read subscribeWeibaIds.
                                            EventBus.getDefault().post(new EventQuan());
                                        } else {
                                            ToastUtils.showToastWithImg(ActivitySettingQuanList.this, baseResponse.getMsg(), 30);
                                        }
                                    }


                                    @Override
                                    public void onFailure(int statusCode, String error_msg) {
                                        ToastUtils.showToastWithImg(ActivitySettingQuanList.this, "网络出错了~", 30);
                                    }
                                }
                        );
                    } else {
                        // When not logged in, the selection is stored locally only, and the same
                        // success toast and EventQuan follow.
                        PreferenceUtils.put("subscribeWeibaIds", weiba_ids);
                        if (adapterYuquanRecyDrag != null) {
                            adapterYuquanRecyDrag.notifyDataSetChanged();
                        }
                        ToastUtils.showToastWithImg(ActivitySettingQuanList.this, "关注成功", 10);
                        EventBus.getDefault().post(new EventQuan());
                    }
                } else {
                    isEdit = true;
                    tv_long_press.setVisibility(View.VISIBLE);
                    getCustomTitle().setRightText("保存");
                    // Removing the consuming listener lets the grid receive touches for dragging
                    // while editing.
                    recyclerView.setOnTouchListener(null);
                    adapterYuquanRecyDrag.setCanChange(true);
                }
                // Runs after both saving and entering edit, so every page fragment learns the new
                // mode.
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    FragmentQuanList fragmentQuanList = (FragmentQuanList) pagerAdapter.getFragmentAtPosition(i);
                    fragmentQuanList.setIsEdit(isEdit);
                }

                adapterYuquanRecyDrag.changeEdit(isEdit);
            }
        });

        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(ActivitySettingQuanList.this, ActivitySearchQuanZi.class);
                // The list travels as an intent extra, so the search screen gets its own
                // serialized copy rather than this object.
                intent.putExtra("list_top", list_top);
                startActivity(intent);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void initTabAndFragments(final CategoryOut categoryOut) {
        // Cleared in place, because the adapter and fragments hold this same list.
        list_top.clear();
        for (int i = 0; i < categoryOut.getMy_subscribe().size(); i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("weiba_id", categoryOut.getMy_subscribe().get(i).getWeiba_id());
            map.put("name", categoryOut.getMy_subscribe().get(i).getWeiba_name_short());
            map.put("img", categoryOut.getMy_subscribe().get(i).getAvatar_middle());
            list_top.add(map);
            // The counter and the placeholder visibility are updated inside the loop. With an
            // empty my_subscribe the loop body never runs, so both keep their earlier state.
            tv_choose_num.setText("我的圈子（" + list_top.size() + "/16）");
            tv_yuquan_choose.setVisibility(list_top.size() > 0 ? View.GONE : View.VISIBLE);
            adapterYuquanRecyDrag.notifyDataSetChanged();
        }

        //设置 TAB 列表
        adapterTab = new AdapterTabWords(this, categoryOut.getContent_category(), rv_tab);
        rv_tab.setAdapter(adapterTab);
        adapterTab.setOnItemClickListener(new YfListInterface.OnItemClickListener<CategoryPet>() {
            @Override
            public void onItemClick(View childView, CategoryPet object) {
                // The clicked category's index in content_category is taken as the page index,
                // matching the order the pages are added below.
                vp_yuquan.setCurrentItem(categoryOut.getContent_category().indexOf(object));
            }
        });
        //TAB 列表的内容
        pagerAdapter = new AdapterTabsPage(getSupportFragmentManager());
        for (int i = 0; i < categoryOut.getContent_category().size(); i++) {
            FragmentQuanList tabFragment = FragmentQuanList.newInstance(categoryOut.getContent_category().get(i).getId(), i, list_top, vp_yuquan);
            pagerAdapter.addTab("", tabFragment);
        }
        // A limit equal to the category count keeps every category page alive instead of
        // destroying pages that leave the screen.
        vp_yuquan.setOffscreenPageLimit(categoryOut.getContent_category().size());
        vp_yuquan.setAdapter(pagerAdapter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshYuQuanIndex(ModelUser modelUser) {
        // Goes back to the single id-0 page, the same layout initView builds, while list_top keeps
        // its content.
        pagerAdapter = new AdapterTabsPage(getSupportFragmentManager());
        FragmentQuanList tabFragment = FragmentQuanList.newInstance(0, 0, list_top, vp_yuquan);
        pagerAdapter.addTab("", tabFragment);
        vp_yuquan.setAdapter(pagerAdapter);
        vp_yuquan.resetHeight(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void chooseQuanZi(ModelQuanZi modelQuanZi) {
        // Nothing here checks for duplicates or the 16 limit. The count is only enforced when the
        // user saves.
        if(modelQuanZi != null){
            Map<String, Object> map = new HashMap<>();
            map.put("weiba_id", modelQuanZi.getWeiba_id());
            map.put("name", modelQuanZi.getWeiba_name_short());
            map.put("img", modelQuanZi.getLogo_url());
            list_top.add(map);
            adapterYuquanRecyDrag.notifyDataSetChanged();
            tv_choose_num.setText("我的圈子（" + list_top.size() + "/16）");
            tv_yuquan_choose.setVisibility(list_top.size() > 0 ? View.GONE : View.VISIBLE);
        }

        // Picking a circle switches on edit mode, using the same steps as the title button, so the
        // user has to save for the choice to persist.
        if(!isEdit){
            isEdit = true;
            tv_long_press.setVisibility(View.VISIBLE);
            getCustomTitle().setRightText("保存");
            recyclerView.setOnTouchListener(null);
            adapterYuquanRecyDrag.setCanChange(true);

            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                FragmentQuanList fragmentQuanList = (FragmentQuanList) pagerAdapter.getFragmentAtPosition(i);
                fragmentQuanList.setIsEdit(isEdit);
            }

            adapterYuquanRecyDrag.changeEdit(isEdit);
        }
    }

    private void initReceiver() {
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Nothing from the intent is read. Only the grid and counter are refreshed from
                // whatever list_top holds when the broadcast arrives.
                if (intent.getAction().equals("update_yuquan_list2")) {
                    adapterYuquanRecyDrag.notifyDataSetChanged();
                    tv_choose_num.setText("我的圈子（" + list_top.size() +"/16）");
                    tv_yuquan_choose.setVisibility(list_top.size() > 0 ? View.GONE : View.VISIBLE);
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("update_yuquan_list2");
        registerReceiver(mReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering both the EventBus subscriber and the receiver stops further events from
        // reaching this destroyed activity's views.
        EventBus.getDefault().unregister(this);
        if (mReceiver != null)
            unregisterReceiver(mReceiver);
    }
}
