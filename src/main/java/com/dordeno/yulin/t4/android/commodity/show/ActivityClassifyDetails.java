/*
 * Two-pane goods category browser. The left RecyclerView lists the top-level categories returned
 * by getGoodsType, and the right one lists the children of the selected category. initView must
 * run before initData, because the response path notifies both adapters. typeData and subTypeData
 * are cleared and refilled in place, and their adapters are notified afterwards. The API callback
 * appends to typeData and posts message 0 to handler, which fills the right pane from entry 0. A
 * tap on a category stores its position in the static recyclerviewClickedPosition and refills the
 * right pane from that entry.
 */
package com.dordeno.yulin.t4.android.commodity.show;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.model.GoodsTypeBean;
import com.dordeno.yulin.t4.adapter.GoodsSubTypeAdapter;
import com.dordeno.yulin.t4.adapter.GoodsTypeAdapter;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.interfaces.OnItemClickListener;
import com.dordeno.yulin.t4.android.widget.WrapContentGridLayoutManager;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.thinksnsbase.bean.ListData;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.network.ApiHttpClient;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

public class ActivityClassifyDetails extends ThinksnsAbscractActivity {

    private RecyclerView rv_pro_type;
    private GoodsTypeAdapter typeAdapter;
    private ListData<GoodsTypeBean> typeData = new ListData<>();

    private RecyclerView rv_sub;
    private GoodsSubTypeAdapter subTypeAdapter;
    private List<GoodsTypeBean> subTypeData = new ArrayList<>();

    /**
     * Static, so every instance shares it; onCreate resets it to 0 to match the handler, which
     * shows the children of entry 0 first.
     */
    public static int recyclerviewClickedPosition = 0;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_classify_details;
    }

    @Override
    protected int getTitleRes() {
        return com.dordeno.tschat.R.id.title_bar;
    }

    @Override
    public String getTitleCenter() {
        return "商品分类";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();
        recyclerviewClickedPosition = 0;
        initView();
        initData();
    }

    private void initView(){

        rv_pro_type = findViewById(R.id.rv_pro_type);
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_pro_type.setLayoutManager(layoutManager);
        typeAdapter = new GoodsTypeAdapter(this,typeData);
        rv_pro_type.setAdapter(typeAdapter);
        typeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // Stores the tapped position in the static field before the list refresh below.
                if(position != recyclerviewClickedPosition){
                    recyclerviewClickedPosition = position;
                }
                // Refreshes the whole category list, not just the tapped row.
                typeAdapter.notifyDataSetChanged();
                subTypeData.clear();
                // When the tapped category has a null child list, the right pane is emptied
                // instead of keeping the previous category's children.
                if(typeData == null || typeData.size()<=0 || typeData.get(position).getChild() == null){
                    subTypeData.addAll(new ArrayList<GoodsTypeBean>());
                    subTypeAdapter.notifyDataSetChanged();
                }else{
                    subTypeData.addAll(typeData.get(position).getChild());
                    subTypeAdapter.notifyDataSetChanged();
                }

            }
        });

        rv_sub = findViewById(R.id.rv_sub);
        // A span count of 1 lays the subcategories out as a single column.
        WrapContentGridLayoutManager gridLayoutManager = new WrapContentGridLayoutManager(this,1);
        rv_sub.setLayoutManager(gridLayoutManager);
        subTypeAdapter = new GoodsSubTypeAdapter(this,subTypeData);
        rv_sub.setAdapter(subTypeAdapter);

    }

    private void initData(){
        try {
            new Api.ReleaseGoodsApi().getGoodsType(new ApiHttpClient.HttpResponseListener() {
                @Override
                public void onSuccess(Object object) {

                    // Replies that are not a ListData are ignored, and onError does nothing, so a
                    // failed load leaves both panes empty.
                    if(object instanceof ListData){
                        typeData.addAll((ListData<GoodsTypeBean>)object);
                        // Adapter updates go through handler, whose no-argument constructor ties
                        // it to the looper of the thread that created the activity.
                        handler.sendEmptyMessage(0);
                    }
                }

                @Override
                public void onError(Object object) {

                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 0 is the only one acted on; it is posted once per successful type load.
            if(msg.what == 0){
                typeAdapter.notifyDataSetChanged();
                subTypeData.clear();
                // Falls back to an empty right pane when there are no categories or the first one
                // has a null child list.
                if(typeData != null && typeData.size()>0 && typeData.get(0).getChild() != null){
                    subTypeData.addAll(typeData.get(0).getChild());
                    subTypeAdapter.notifyDataSetChanged();
                }
            }
        }
    };
}
