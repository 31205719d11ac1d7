/*
 * Runs a feedback screen where the user picks one of four categories (codes 2 to 5 in the type
 * field), writes text and, for codes 3 to 5, also gives a contact and at least one uploaded image.
 * Tapping the title bar's right text checks these inputs against the current type and then posts
 * them through commit. The launch extras screenShotPath and entry_id can preselect a category, and
 * a screenshot path is also queued as an image. onCreate calls initView first, then initEvent,
 * then initGrid, because initData relies on the views and the adapter those steps create.
 */
package com.dordeno.yulin.t4.android.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.tschat.R;
import com.dordeno.yulin.model.PhotoModel;
import com.dordeno.yulin.t4.adapter.PicSelectGridAdapter;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.interfaces.NoDoubleClickListener;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.RecycleViewDivider;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * * 意见反馈
 */
public class ActivityFeedBack extends ThinksnsAbscractActivity implements View.OnClickListener {
    private EditText et_word;
    private EditText et_number;
    /**
     * Selection marks for lin_1 to lin_4: each onClick case, and each initData branch, gives one
     * of them btn_selected and the other three check_false.
     */
    private ImageView iv_1, iv_2, iv_3, iv_4;
    /**
     * lin_number and lin_photo hold the contact and image inputs; they are hidden for type 2 and
     * shown for types 3 to 5.
     */
    private LinearLayout lin_1, lin_2, lin_3, lin_4, lin_photo, lin_number;
    private RecyclerView recyclerView_imgs;
    public final int MAX_COUNT = 9;
    /**
     * The list is handed to the adapter in initGrid, and MAX_COUNT is passed there as its count
     * limit.
     */
    public ArrayList<PhotoModel> mSelectPath = new ArrayList<>();
    private PicSelectGridAdapter adapter;
    /**
     * Category code sent as "type"; it starts at 2, the same value the lin_1 case sets, and the
     * submit listener picks its checks from it.
     */
    private int type = 2;
    private String screenShotPath;


    private TextView tv_num;
    /**
     * From the "entry_id" launch extra; commit sends it only for types 3 to 5, and only when it is
     * not empty.
     */
    private String entry_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .statusBarDarkFont(true, 0.2f)
                .init();
        // Read before initData, which uses it to preselect type 3.
        screenShotPath = getIntent().getStringExtra("screenShotPath");
        initIntent();
        initView();
        // initEvent needs the views found by initView, and initGrid must run before initData,
        // which calls adapter.uploadPhotos.
        initEvent();
        initGrid();
        initData();
    }

    private void initIntent() {
        entry_id = getIntent().getStringExtra("entry_id");
    }

    private void initData() {
        // With a screenshot path, the screen opens on type 3 and queues that file for upload.
        if (!NullUtil.isStringEmpty(screenShotPath)) {
            et_word.setHint("请填写您在使用过程中，星河出现的问题，越详细越好，方便我们快速解决，您的反馈就是我们最大的进步动力！");
            type = 3;
            iv_2.setImageResource(R.drawable.btn_selected);
            iv_1.setImageResource(com.dordeno.yulin.android.R.drawable.check_false);
            iv_3.setImageResource(com.dordeno.yulin.android.R.drawable.check_false);
            iv_4.setImageResource(com.dordeno.yulin.android.R.drawable.check_false);
            lin_number.setVisibility(View.VISIBLE);
            lin_photo.setVisibility(View.VISIBLE);
            ArrayList<String> select_result = new ArrayList<>();
            select_result.add(screenShotPath);
            // Builds an Intent with the same "select_result" string list that onActivityResult
            // passes to uploadPhotos, so the screenshot goes through the normal upload path.
            Intent result_intent = new Intent();
            result_intent.putStringArrayListExtra("select_result", select_result);
            adapter.uploadPhotos(result_intent);
        }
        // This block runs after the screenshot block, so when both extras are present type ends as
        // 5 with iv_4 marked, and the screenshot stays queued.
        if (!NullUtil.isStringEmpty(entry_id)) {
            et_word.setHint("您的建议对星河有更好的用户体验非常重要。");
            type = 5;
            iv_4.setImageResource(R.drawable.btn_selected);
            iv_1.setImageResource(com.dordeno.yulin.android.R.drawable.check_false);
            iv_2.setImageResource(com.dordeno.yulin.android.R.drawable.check_false);
            iv_3.setImageResource(com.dordeno.yulin.android.R.drawable.check_false);
            lin_number.setVisibility(View.VISIBLE);
            lin_photo.setVisibility(View.VISIBLE);
        }
    }

    private void initEvent() {
        lin_1.setOnClickListener(this);
        lin_2.setOnClickListener(this);
        lin_3.setOnClickListener(this);
        lin_4.setOnClickListener(this);

        et_word.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only updates the counter with the current length, for example 37 characters
                // shows "37/500".
                int num = s.length();
                tv_num.setText(num + "/500");
            }
        });
        getTitleBar().setRightTextOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Only codes 2 to 5 are handled; any other value makes a tap do nothing.
                switch (type) {
                    case 2:
                        if (NullUtil.isStringEmpty(et_word.getText().toString())) {
                            ToastUtils.showToastWithImg(ActivityFeedBack.this, "请输入意见", 20);
                        } else {
                            // The empty contact, image and entry arguments make commit leave those
                            // keys out of the request.
                            commit(type + "", et_word.getText().toString(), "", "", "");
                        }
                        break;
                    case 3:
                    case 4:
                    case 5:
                        // For types 3 to 5 the checks run in order (text, contact, image ids,
                        // upload finished), and the first one that fails shows its toast and
                        // stops; for example, type 4 with text and contact but no images shows
                        // "请上传图片".
                        if (NullUtil.isStringEmpty(et_word.getText().toString())) {
                            ToastUtils.showToastWithImg(ActivityFeedBack.this, "请输入意见", 20);
                        } else {
                            if (NullUtil.isStringEmpty(et_number.getText().toString())) {
                                ToastUtils.showToastWithImg(ActivityFeedBack.this, "请输入联系方式", 20);
                            } else {
                                // An empty id string from the adapter is treated as no image.
                                if (NullUtil.isStringEmpty(adapter.getImgIdStr())) {
                                    ToastUtils.showToastWithImg(ActivityFeedBack.this, "请上传图片", 20);
                                } else {
                                    // Ids can exist while other uploads are still running, so
                                    // submission waits until the adapter reports that all uploads
                                    // are complete.
                                    if (!adapter.checkUploadComplete()) {
                                        ToastUtils.showToastWithImg(ActivityFeedBack.this, "上传中，请稍候", 20);
                                    } else {
                                        commit(type + "", et_word.getText().toString(), et_number.getText().toString(), adapter.getImgIdStr(), entry_id);
                                    }
                                }
                            }
                        }
                        break;
                }
            }
        });
    }

    private void initView() {
        recyclerView_imgs = findViewById(com.dordeno.yulin.android.R.id.recyclerView_imgs);

        lin_1 = findViewById(com.dordeno.yulin.android.R.id.lin_1);
        lin_2 = findViewById(com.dordeno.yulin.android.R.id.lin_2);
        lin_3 = findViewById(com.dordeno.yulin.android.R.id.lin_3);
        lin_4 = findViewById(com.dordeno.yulin.android.R.id.lin_4);
        lin_photo = findViewById(com.dordeno.yulin.android.R.id.lin_photo);
        lin_number = findViewById(com.dordeno.yulin.android.R.id.lin_number);

        iv_1 = findViewById(com.dordeno.yulin.android.R.id.iv1);
        iv_2 = findViewById(com.dordeno.yulin.android.R.id.iv2);
        iv_3 = findViewById(com.dordeno.yulin.android.R.id.iv3);
        iv_4 = findViewById(com.dordeno.yulin.android.R.id.iv4);

        et_word = findViewById(com.dordeno.yulin.android.R.id.et_word);
        et_number = findViewById(com.dordeno.yulin.android.R.id.et_number);
        tv_num = findViewById(com.dordeno.yulin.android.R.id.tv_num);

    }

    private void initGrid() {
        recyclerView_imgs.setItemAnimator(new DefaultItemAnimator());
        // Horizontal divider, width 7, in white between the image thumbnails.
        recyclerView_imgs.addItemDecoration(new RecycleViewDivider(
                ActivityFeedBack.this, LinearLayoutManager.HORIZONTAL, 7, getResources().getColor(R.color.white)));
        recyclerView_imgs.setHasFixedSize(true);
        // Horizontal layout, so picked images form a single scrolling row.
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView_imgs.setLayoutManager(linearLayoutManager);
        // The string pair passed here has the same module and action form as commit's
        // System/feedbackAdd pair.
        adapter = new PicSelectGridAdapter(ActivityFeedBack.this, mSelectPath, MAX_COUNT, false, "System", "feedbackUpload");
        recyclerView_imgs.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored; both handled request codes are adapter constants, and
        // their data goes back to the adapter.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // photo selection result
                case PicSelectGridAdapter.ACT_SELECT_PHOTO:
                    adapter.uploadPhotos(data);
                    break;
                // big image preview result
                case PicSelectGridAdapter.ACT_SHOW_BIG_IMAGE:
                    adapter.onBigImageCallBack(data);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each case sets the hint, the type code, the selection marks and the visibility of the
        // contact and image inputs.
        switch (v.getId()) {
            case com.dordeno.yulin.android.R.id.lin_1:
                et_word.setHint("请填写您想要添加的话题，没准星河小助手也觉得挺好的呢~");
                type = 2;
                iv_1.setImageResource(R.drawable.btn_selected);
                iv_2.setImageResource(com.dordeno.yulin.android.R.drawable.check_false);
                iv_3.setImageResource(com.dordeno.yulin.android.R.drawable.check_false);
                iv_4.setImageResource(com.dordeno.yulin.android.R.drawable.check_false);
                // Hiding these does not clear any contact or images already entered, but a type 2
                // submission does not send them.
                lin_number.setVisibility(View.GONE);
                lin_photo.setVisibility(View.GONE);
                break;
            case com.dordeno.yulin.android.R.id.lin_2:
                et_word.setHint("请填写使用过程中，星河出现的问题，越详细越有利于问题快速解决，您的反馈是星河进步的动力。");
                type = 3;
                iv_2.setImageResource(R.drawable.btn_selected);
                iv_1.setImageResource(com.dordeno.yulin.android.R.drawable.check_false);
                iv_3.setImageResource(com.dordeno.yulin.android.R.drawable.check_false);
                iv_4.setImageResource(com.dordeno.yulin.android.R.drawable.check_false);
                lin_number.setVisibility(View.VISIBLE);
                lin_photo.setVisibility(View.VISIBLE);
                break;
            case com.dordeno.yulin.android.R.id.lin_3:
                et_word.setHint("您的建议对星河有更好的用户体验非常重要。");
                type = 4;
                iv_3.setImageResource(R.drawable.btn_selected);
                iv_1.setImageResource(com.dordeno.yulin.android.R.drawable.check_false);
                iv_2.setImageResource(com.dordeno.yulin.android.R.drawable.check_false);
                iv_4.setImageResource(com.dordeno.yulin.android.R.drawable.check_false);
                lin_number.setVisibility(View.VISIBLE);
                lin_photo.setVisibility(View.VISIBLE);
                break;
            case com.dordeno.yulin.android.R.id.lin_4:
                et_word.setHint("您的建议对星河有更好的用户体验非常重要。");
                type = 5;
                iv_4.setImageResource(R.drawable.btn_selected);
                iv_1.setImageResource(com.dordeno.yulin.android.R.drawable.check_false);
                iv_2.setImageResource(com.dordeno.yulin.android.R.drawable.check_false);
                iv_3.setImageResource(com.dordeno.yulin.android.R.drawable.check_false);
                lin_number.setVisibility(View.VISIBLE);
                lin_photo.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * The type and entry_id parameters shadow the fields of the same names, so the values sent are
     * the caller's arguments.
     */
    public void commit(String type, String content, String contact_way, String attach_ids, String entry_id) {
        Map<String, String> maps = new HashMap<>();
        maps.put("type", type + "");
        maps.put("content", content);
        // Optional values are added only when not empty, so the server receives no key at all
        // rather than an empty string.
        if (!NullUtil.isStringEmpty(contact_way)) {
            maps.put("contact_way", contact_way);
        }
        if (!NullUtil.isStringEmpty(attach_ids)) {
            maps.put("attach_ids", attach_ids);
        }
        if (!NullUtil.isStringEmpty(entry_id)) {
            maps.put("entry_id", entry_id);
        }
        // The endpoint is the module and action pair System/feedbackAdd; the response arrives
        // through the handler below.
        OKhttpUtils.getInstance().doPost(this, new String[]{"System", "feedbackAdd"}, maps, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // The screen closes only when the JSON response counts as success; on failure it
                // stays open, keeps the input and shows the server message or "提交失败", so the user
                // can submit again.
                if (JsonUtil.getInstance().isSuccess(response)) {
                    ToastUtils.showToastWithImg(ActivityFeedBack.this, JsonUtil.getInstance().getMsgFromResponse(response, "提交成功"), 10);
                    finish();
                } else {
                    ToastUtils.showToastWithImg(ActivityFeedBack.this, JsonUtil.getInstance().getMsgFromResponse(response, "提交失败"), 30);
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // A network failure also leaves the screen open with its input.
                ToastUtils.showToastWithImg(ActivityFeedBack.this, "网络连接失败", 30);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return com.dordeno.yulin.android.R.layout.acticity_tell_us_new_topic;
    }

    @Override
    public String getTitleCenter() {
        return "意见反馈";
    }

    @Override
    protected int getTitleRes() {
        // Resource id of the title bar that getTitleBar is expected to wrap, and whose right text
        // initEvent hooks for submit.
        return R.id.title_bar;
    }
}
