/*
 * Lets the user pick a category tab, then an item in that category from a grid, and returns the
 * item to the caller. getWeiba sends one request. On success it builds typeList from the groups'
 * titles in the same order as list, checks the first tab, draws the tabs and fills weibaList with
 * the first group's items. Because typeList and list share indices, tab i always maps to
 * list.get(i). Tapping a tab moves the checked flag, redraws the tabs and swaps the grid's
 * contents; tapping a grid cell returns the name and weiba_id with RESULT_OK and finishes.
 */
package com.dordeno.yulin.t4.android.authentication;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordeno.tschat.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.CategoryPet;
import com.dordeno.yulin.model.ModelRegisterWeiba;
import com.dordeno.yulin.t4.adapter.AdapterRegisterWeiba;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.model.ModelWeiba;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ActivityAuthenAreaNew extends ThinksnsAbscractActivity {


    /**
     * Container for the tab views; inflatetypeData clears and refills it.
     */
    private LinearLayout ll_type;
    private GridView gv_setting_weiba;

    private AdapterRegisterWeiba adapterWeiba;

    /**
     * One entry per server group, holding its title and the checked flag that marks the current
     * tab.
     */
    private List<CategoryPet> typeList = new ArrayList<>();
    /**
     * Server groups as parsed; each successful response replaces this reference.
     */
    private List<ModelRegisterWeiba> list = new ArrayList<>();
    /**
     * Items of the current tab; the adapter holds this same list, so it is only cleared and
     * refilled, never reassigned.
     */
    private List<ModelWeiba> weibaList = new ArrayList<>();

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(R.drawable.img_back,this);
    }

    @Override
    protected int getLayoutId() {
        return com.dordeno.yulin.android.R.layout.activity_authen_area_new;
    }

    @Override
    public String getTitleCenter() {
        return "请选择要认证的兴趣类别";
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        ll_type = (LinearLayout) findViewById(com.dordeno.yulin.android.R.id.ll_type);
        gv_setting_weiba = (GridView) findViewById(com.dordeno.yulin.android.R.id.gv_setting_weiba);

        adapterWeiba=new AdapterRegisterWeiba(this,weibaList);
        gv_setting_weiba.setAdapter(adapterWeiba);
        gv_setting_weiba.setOnItemClickListener((adapterView, view, i, l) -> {
            // Ignores taps when nothing is loaded or when the position is past the end of the
            // current items.
            if (NullUtil.isListEmpty(weibaList) || weibaList.size() <= i) {
                return;
            }
            ModelWeiba weiba=weibaList.get((int) l);
            Intent intent=new Intent();
            // The full name is returned, with no characters trimmed.
            intent.putExtra("fish",weiba.getWeiba_name());
            intent.putExtra("weiba_id",weiba.getWeiba_id());
            setResult(RESULT_OK,intent);
            finish();
        });
    }

    private void initData() {
        getWeiba();
    }

    public void getWeiba() {
        OKhttpUtils.getInstance().doPost(this, new String[]{"Weiba", "getNewRegisterStep3_5"},
                null, new JsonResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        // Responses that JsonUtil does not flag as successful are ignored, which
                        // leaves the screen empty.
                        if (JsonUtil.getInstance().isSuccess(response)) {
                            list = JsonUtil.getInstance().getDataArrayByName(response, "data", ModelRegisterWeiba.class);
                            // With no groups there are no tabs, and list.get(0) below would have
                            // nothing to read, so processing stops here.
                            if(NullUtil.isListEmpty(list)){
                                return;
                            }
                            for (int i = 0; i < list.size(); i++) {
                                CategoryPet categoryPet = new CategoryPet();
                                categoryPet.setTitle(list.get(i).getTitle());
                                typeList.add(categoryPet);
                            }
                            if (!NullUtil.isListEmpty(typeList)) {
                                // The first tab starts selected, matching the first group's items
                                // loaded below.
                                typeList.get(0).setChecked(true);
                            }
                            inflatetypeData();
                            weibaList.clear();
                            weibaList.addAll(list.get(0).getWeiba());
                            adapterWeiba.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                    }
                });
    }

    /**
     * 加载滚动条里面的数据
     */
    public void inflatetypeData() {
        // With no tabs nothing is drawn, and any existing views stay as they are.
        if(NullUtil.isListEmpty(typeList)){
            return;
        }
        // Every tab view is rebuilt on each call, so the highlight always matches the checked
        // flags in typeList.
        ll_type.removeAllViews();
        for (int i = 0; i < typeList.size(); i++) {
            View view = View.inflate(this, com.dordeno.yulin.android.R.layout.dialog_create_live_yuquan_type, null);
            TextView tv_type = (TextView) view.findViewById(com.dordeno.yulin.android.R.id.tv_type);
            View v = view.findViewById(com.dordeno.yulin.android.R.id.v);
            // v_padding is shown for every tab, while the view with id v is shown only under the
            // checked tab.
            view.findViewById(com.dordeno.yulin.android.R.id.v_padding).setVisibility(View.VISIBLE);
            tv_type.setText(typeList.get(i).getTitle());
            if (typeList.get(i).isChecked()) {
                tv_type.setTextColor(getResources().getColor(R.color.bg_text_blue));
                v.setVisibility(View.VISIBLE);
            } else {
                tv_type.setTextColor(getResources().getColor(R.color.black_94969C));
                v.setVisibility(View.GONE);
            }
            // Copies the loop index into a final local so the click listener can capture it.
            final int finalI = i;
            tv_type.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Exactly one tab stays checked: all flags are cleared, then the tapped one is
                    // set.
                    for (int j = 0; j < typeList.size(); j++) {
                        typeList.get(j).setChecked(false);
                    }
                    typeList.get(finalI).setChecked(true);
                    // Redrawing replaces this very view, so the new colours take effect.
                    inflatetypeData();
                    weibaList.clear();
                    // Uses the same index in list as in typeList, so tapping the third tab (index
                    // 2) shows the items of list.get(2).
                    weibaList.addAll(list.get(finalI).getWeiba());
                    adapterWeiba.notifyDataSetChanged();
                }
            });
            ll_type.addView(view);
        }
    }
}
