/*
 * Lets a new user pick between 1 and 16 interest groups from a server list, then moves on to the
 * home screen. getWeiba loads the list and attaches a click listener that keeps selectedList, the
 * checked marks and the finish button's text, background and enabled state in step. The finish
 * button saves the chosen ids to preferences as one comma-separated string. A logged-in user's ids
 * are then posted to the server, and the page moves on only on success; a user who is not logged
 * in goes home at once.
 */
package com.dordeno.yulin.t4.android.login;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.ModelRegisterWeiba;
import com.dordeno.yulin.t4.adapter.AdapterNewUserSettingWeiba;
import com.dordeno.yulin.t4.android.ActivityHome;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.model.ModelWeiba;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.LogUtil;
import com.dordeno.yulin.utils.NullUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class ActivityNewUserSettingWeiba extends ThinksnsAbscractActivity {

    private Button btn_finish;
    private ListView lv_weiba_list;
    private AdapterNewUserSettingWeiba adapterWeiba;//兴趣吧Adapter
    /**
     * Filled and emptied only by the item click listener and read by the finish button and both id
     * helpers; contains and remove rely on ModelWeiba's equals.
     */
    private List<ModelWeiba> selectedList = new ArrayList<>();
    private String weiba_ids = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        initView();
        getWeiba();
    }

    private void initView() {
        btn_finish = findViewById(R.id.btn_finish);
        btn_finish.setOnClickListener(view -> {
            // With nothing selected, the tap does nothing. The ids are saved before the login
            // check, so they are stored on both paths, even if the later post fails.
            if (!NullUtil.isListEmpty(selectedList)) {
                PreferenceUtils.put("subscribeWeibaIds", getWeibaIds());
                if (Thinksns.isLogin()) {
                    submitWeiba();
                } else {
                    startActivity(new Intent(this, ActivityHome.class));
                    finish();
                }
            }
        });

        lv_weiba_list = findViewById(R.id.lv_weiba_list);
    }

    /**
     * 取得配置的微吧列表
     */
    public void getWeiba() {
        // No parameters are sent. On a failed request or a non-success reply, no adapter or click
        // listener is attached, so the list stays empty and nothing can be chosen.
        OKhttpUtils.getInstance().doPost(this, new String[]{"Weiba",
                "getNewRegisterStep3_5"}, null, new JsonResponseHandler() {
            @Override
            public void onSuccess(int code, JSONObject object) {
                if (JsonUtil.getInstance().isSuccess(object)) {
                    List<ModelRegisterWeiba> data = JsonUtil.getInstance().getDataArrayByName(object, "data", ModelRegisterWeiba.class);
                    adapterWeiba = new AdapterNewUserSettingWeiba(ActivityNewUserSettingWeiba.this, data);
                    lv_weiba_list.setAdapter(adapterWeiba);
                    adapterWeiba.setOnGridItemClickListener((parent, multiChoiceModels, position) -> {
                        ModelWeiba weiba = multiChoiceModels.get(position);
                        if (weiba != null) {
                            LogUtil.print("注册定制圈子=" + selectedList.size() + "个");
                            // A tap toggles the item. A chosen group is unchecked and removed, and
                            // removing the last one disables the button with a prompt. An unchosen
                            // group is added only while fewer than 16 are chosen: with 15 chosen a
                            // tap adds the 16th, and a 17th tap shows the limit toast and returns
                            // before notifyDataSetChanged.
                            if (selectedList.contains(weiba)) {
                                multiChoiceModels.get(position).setChecked(false);
                                selectedList.remove(weiba);
                                if (selectedList.size() == 0) {
                                    btn_finish.setBackgroundResource(com.dordeno.tschat.R.drawable.bg_gradient_round_blue_trans30);
                                    btn_finish.setText("至少关注1个兴趣");
                                    btn_finish.setEnabled(false);
                                }
                            } else {
                                if (selectedList.size() < 16) {
                                    multiChoiceModels.get(position).setChecked(true);
                                    selectedList.add(weiba);
                                    btn_finish.setBackgroundResource(com.dordeno.tschat.R.drawable.bg_gradient_round_blue);
                                    btn_finish.setText("完成");
                                    btn_finish.setEnabled(true);
                                } else {
                                    ToastUtils.showToastWithImg(ActivityNewUserSettingWeiba.this, "最多只能选择16个", 20);
                                    return;
                                }
                            }
                            parent.notifyDataSetChanged();
                        }
                    });
                }
            }

            @Override
            public void onFailure(int code, String error) {

            }
        });
    }

    private void submitWeiba() {
        Map<String, String> params = new HashMap<>();
        params.put("weiba_ids", getWeibaIds());
        OKhttpUtils.getInstance().doPost(this, new String[]{"Weiba",
                "setUserSubscribe"}, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int code, JSONObject object) {
                if (JsonUtil.getInstance().isSuccess(object)) {
                    startActivity(new Intent(ActivityNewUserSettingWeiba.this, ActivityHome.class));
                    finish();
                } else {
                    // A non-success reply or a transport error shows a toast and leaves the user
                    // on this page.
                    ToastUtils.showToastWithImg(ActivityNewUserSettingWeiba.this, "提交失败", 20);
                }
            }

            @Override
            public void onFailure(int code, String error) {
                ToastUtils.showToastWithImg(ActivityNewUserSettingWeiba.this, "提交失败", 20);
            }
        });
    }

    /**
     * 获取已选微吧的标签集合
     */
    private Set<String> getWeibaSet() {
        // Prefixes each selected id with "tag_"; equal ids collapse into one entry because the
        // result is a set.
        Set<String> weibaSet = new HashSet<>();
        for (ModelWeiba modelWeiba : selectedList) {
            weibaSet.add("tag_" + modelWeiba.getWeiba_id());
        }
        return weibaSet;
    }

    /**
     * 获取发送到后台的微吧IDs
     */
    private String getWeibaIds() {
        String weibaIds = "";
        for (ModelWeiba modelWeiba : selectedList) {
            // For ids 3, 7 and 12 the loop builds "3,7,12,", and the trailing comma is then cut to
            // give "3,7,12". An empty selection returns "".
            weibaIds += modelWeiba.getWeiba_id() + ",";
        }
        if (weibaIds.length() > 0) {
            weibaIds = weibaIds.substring(0, weibaIds.length() - 1);
        }
        return weibaIds;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_user_setting_weiba;
    }

    @Override
    public String getTitleCenter() {
        return "";
    }
}
