/*
 * Lets the user pick one circle and one reason, then posts both with the user id from the intent
 * to the blacklist_add request, moving that user into the circle's blacklist. onCreate reads the
 * uid, initView builds two list views over listAll1 and listAll2, and initData fills listAll1 from
 * the getAdminWeiba request and listAll2 with five fixed reasons. Item clicks set weibaId or
 * result and mark a single row checked. The title's right button runs check, and only when both
 * choices are present does addBlackHome send the request and close the screen on success.
 */
package com.dordeno.yulin.t4.android.yuquan;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.t4.adapter.AdapterAddYuQuanBlackRoom;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.MyListView;
import com.dordeno.yulin.t4.model.ModelAdminWeiBa;
import com.dordeno.yulin.t4.model.ModelWeiba;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 圈子移入小黑屋
 */
public class ActivityAddYuquanBlackRoom extends ThinksnsAbscractActivity {
    /**
     * lv1 shows the circles returned by the server and lv2 shows the fixed reasons; each has its
     * own adapter over the matching list below.
     */
    private MyListView lv1;
    private MyListView lv2;
    private AdapterAddYuQuanBlackRoom adapterAddYuQuanBlackRoom1;
    private AdapterAddYuQuanBlackRoom adapterAddYuQuanBlackRoom2;
    /**
     * Both lists are filled in place after initView has built the adapters, and each change is
     * followed by notifyDataSetChanged on the matching adapter.
     */
    private List<ModelWeiba> listAll1 = new ArrayList<>();
    private List<ModelWeiba> listAll2 = new ArrayList<>();
    /**
     * Read from the "uid" intent extra, 0 when absent, and sent as user_id.
     */
    private int uid;
    /**
     * 0 means no circle has been picked yet, and check refuses to submit while it is 0, so a
     * circle whose id is 0 cannot be chosen.
     */
    private int weibaId = 0;
    /**
     * Holds the intro text of the chosen reason row and stays null until a row in lv2 is clicked.
     */
    private String result;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_black_room;
    }

    @Override
    public String getTitleCenter() {
        return "移入小黑屋";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uid = getIntent().getIntExtra("uid", 0);
        // initView must run before initData, because initData calls notifyDataSetChanged on the
        // adapters that initView creates.
        initView();
        initData();
    }

    private void initData() {
        // Posts with no parameters. On success the brand circle, if present, goes first in
        // listAll1, followed by the weiba_info of each hobby_weiba_list entry in order. Rows are
        // appended, so running this again would list them twice.
        OKhttpUtils.getInstance().doPost(ActivityAddYuquanBlackRoom.this, new String[]{"WeibaManage", "getAdminWeiba"}, null, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                List<ModelAdminWeiBa> list = new ArrayList<>();
                list.addAll(JsonUtil.getInstance().getDataArrayByName(response, "hobby_weiba_list", ModelAdminWeiBa.class));
                ModelWeiba brandWeibaInfo = JsonUtil.getInstance().getDataObjectByName(response, "brand_weiba_info", ModelWeiba.class);
                if (brandWeibaInfo != null) {
                    listAll1.add(brandWeibaInfo);
                }
                for (int i = 0; i < list.size(); i++) {
                    listAll1.add(list.get(i).getWeiba_info());
                }
                adapterAddYuQuanBlackRoom1.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // On failure listAll1 stays empty, so weibaId stays 0 and check keeps blocking
                // submission.
                ToastUtils.showToastWithImg(ActivityAddYuquanBlackRoom.this, "网络错误", 30);
            }
        });



        // The reason list is built synchronously, without waiting for the request above. Each
        // reason is a ModelWeiba with only its intro set, and that intro is what a click on lv2
        // copies into result.
        ModelWeiba modelWeiba = new ModelWeiba();
        modelWeiba.setIntro("频繁发布疑似广告帖拒不整改");
        ModelWeiba modelWeiba1 = new ModelWeiba();
        modelWeiba1.setIntro("发布谩骂、诋毁、诽谤等攻击言论");
        ModelWeiba modelWeiba2 = new ModelWeiba();
        modelWeiba2.setIntro("头像、昵称、简介违规拒不整改");
        ModelWeiba modelWeiba3 = new ModelWeiba();
        modelWeiba3.setIntro("频繁发帖带水印/手机号/微信等联系方式");
        ModelWeiba modelWeiba4 = new ModelWeiba();
        modelWeiba4.setIntro("多次违规拒不整改");
        listAll2.add(modelWeiba);
        listAll2.add(modelWeiba1);
        listAll2.add(modelWeiba2);
        listAll2.add(modelWeiba3);
        listAll2.add(modelWeiba4);
        adapterAddYuQuanBlackRoom2.notifyDataSetChanged();
    }

    private void initView() {
        lv1 = (MyListView) findViewById(R.id.lv_1);
        lv2 = (MyListView) findViewById(R.id.lv_2);
        adapterAddYuQuanBlackRoom1 = new AdapterAddYuQuanBlackRoom(this, listAll1, 0);
        adapterAddYuQuanBlackRoom2 = new AdapterAddYuQuanBlackRoom(this, listAll2, 1);
        lv1.setAdapter(adapterAddYuQuanBlackRoom1);
        lv2.setAdapter(adapterAddYuQuanBlackRoom2);
        lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Single-choice selection: store the clicked circle's id, clear the checked flag
                // on every row, set it on the clicked row, then redraw.
                weibaId = listAll1.get(position).getWeiba_id();
                for (int i = 0; i < listAll1.size(); i++) {
                    listAll1.get(i).setChecked(false);
                }
                listAll1.get(position).setChecked(true);
                adapterAddYuQuanBlackRoom1.notifyDataSetChanged();
            }
        });
        lv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same single-choice pattern as lv1, but it stores the row's intro text as the
                // reason.
                result = listAll2.get(position).getIntro();
                for (int i = 0; i < listAll2.size(); i++) {
                    listAll2.get(i).setChecked(false);
                }
                listAll2.get(position).setChecked(true);
                adapterAddYuQuanBlackRoom2.notifyDataSetChanged();
            }
        });
    }


    /**
     * Sends weiba_id, reason and user_id as strings, where + "" turns the ints into text. A
     * success response shows the server message, or a default, and finishes; any other response
     * shows the message and keeps the screen open so the user can retry.
     */
    private void addBlackHome() {
        Map<String, String> params = new HashMap<>();
        params.put("weiba_id", weibaId + "");
        params.put("reason", result + "");
        params.put("user_id", uid + "");
        OKhttpUtils.getInstance().doPost(ActivityAddYuquanBlackRoom.this, new String[]{"WeibaManage", "blacklist_add"}, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (JsonUtil.getInstance().isSuccess(response)) {
                    ToastUtils.showToastWithImg(ActivityAddYuquanBlackRoom.this, JsonUtil.getInstance().getMsgFromResponse(response, "成功"), 10);
                    finish();
                } else {
                    ToastUtils.showToastWithImg(ActivityAddYuquanBlackRoom.this, JsonUtil.getInstance().getMsgFromResponse(response, "失败"), 30);
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                ToastUtils.showToastWithImg(ActivityAddYuquanBlackRoom.this, "网络错误", 30);
            }
        });
    }

    @Override
    protected CustomTitle setCustomTitle() {
        // Back icon on the left and a text button on the right; the right button's click comes
        // from getRightListener.
        return new LeftAndRightTitle(this, com.dordeno.tschat.R.drawable.img_back, "确定");
    }

    @Override
    public View.OnClickListener getRightListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is sent only after check passes, so weibaId and result are both set
                // by then.
                if (check()) {
                    addBlackHome();
                }
            }
        };
    }

    /**
     * The circle is checked before the reason, so when neither is picked only the circle prompt
     * appears. Returns true only when both are set.
     */
    public boolean check() {
        if (weibaId == 0) {
            ToastUtils.showToastWithImg(this, "请选择圈子", 30);
            return false;
        } else if (NullUtil.isStringEmpty(result)) {
            ToastUtils.showToastWithImg(this, "请选择理由", 30);
            return false;
        }
        return true;

    }

    @Override
    protected void onResume() {
        // Only defers to the superclass; nothing is reloaded on resume.
        super.onResume();
    }
}
