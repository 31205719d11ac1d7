/*
 * Lets the user report a product. The user picks one of four fixed reasons from a bottom dialog,
 * may type a description and may attach one image uploaded through PicSelectGridAdapter.
 * Submitting posts goods_commonid, reason and description to MallGoods/denounceGoods, adding
 * attach_id only when an image id is present. Submission is refused until a reason is chosen and
 * the adapter reports its uploads complete. A server-side success shows a result dialog whose
 * button closes the screen.
 */
package com.dordeno.yulin.t4.android.commoditynew;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.tschat.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.PhotoModel;
import com.dordeno.yulin.t4.adapter.PicSelectGridAdapter;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.interfaces.OnItemClickListener;
import com.dordeno.yulin.t4.android.popupwindow.BottomSelectDialog;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.RecycleViewDivider;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ActivityJuBaoCommodity extends ThinksnsAbscractActivity implements View.OnClickListener {

    private RecyclerView recyclerView_imgs;
    /**
     * Caps the picker at one image; passed to the adapter in initGrid.
     */
    public final int MAX_COUNT = 1;
    /**
     * Given to the picture adapter as its selection list.
     */
    public ArrayList<PhotoModel> mSelectPath = new ArrayList<>();
    private PicSelectGridAdapter adapter;
    private EditText et_word;
    private TextView tv_commit, tv_please_choose;
    private LinearLayout ll_choose;
    private String goods_commonid;
    /**
     * Reason labels shown in the dialog; the picked position indexes this list directly, and the
     * label itself is sent as the reason.
     */
    private List<String> dataList = new ArrayList<>();

    @Nullable
    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(R.drawable.img_back, this);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id of the reported product, sent unchanged with the report; null if the extra is
        // missing.
        goods_commonid = getIntent().getStringExtra("goods_commonid");
        // initView must run first, since initEvent and initGrid use the views it looks up. The
        // reason list is only read when the dialog opens.
        initView();
        initEvent();
        initGrid();
        initData();
    }

    private void initData() {
        dataList.add("欺诈举报");
        dataList.add("禁限售举报");
        dataList.add("假货举报");
        dataList.add("无证生产举报");
    }

    private void initEvent() {
        et_word.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                int len = editable.length();
            }
        });
    }

    private void initView() {
        recyclerView_imgs = (RecyclerView) findViewById(com.dordeno.yulin.android.R.id.recyclerView_imgs);
        ll_choose = (LinearLayout) findViewById(com.dordeno.yulin.android.R.id.ll_choose);
        et_word = (EditText) findViewById(com.dordeno.yulin.android.R.id.et_word);
        tv_commit = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_commit);
        tv_please_choose = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_please_choose);
        ll_choose.setOnClickListener(this);
        tv_commit.setOnClickListener(this);
    }

    private void initGrid() {
        recyclerView_imgs.setItemAnimator(new DefaultItemAnimator());
        // 7-unit white gap between the horizontally laid-out thumbnails.
        recyclerView_imgs.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, 7, getResources().getColor(R.color.white)));
        recyclerView_imgs.setHasFixedSize(true);
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // 设置布局管理器
        recyclerView_imgs.setLayoutManager(layoutManager);
        // 设置Adapter
        adapter = new PicSelectGridAdapter(this, mSelectPath, MAX_COUNT, false, "System", "feedbackUpload");
        recyclerView_imgs.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed picker result is ignored, leaving the adapter's state as it was.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // ACT_SELECT_PHOTO hands picked images to the adapter for upload. ACT_SHOW_BIG_IMAGE
            // returns from the large-image view.
            case PicSelectGridAdapter.ACT_SELECT_PHOTO:
                // Picked images go to the adapter, which starts uploading them; the large-image
                // view's result goes back to the adapter too.
                this.adapter.uploadPhotos(data);
                break;
            case PicSelectGridAdapter.ACT_SHOW_BIG_IMAGE:
                this.adapter.onBigImageCallBack(data);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.dordeno.yulin.android.R.id.ll_choose:
                BottomSelectDialog mBottomSelectDialog = new BottomSelectDialog(this, dataList);
                mBottomSelectDialog.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Shows the chosen label and switches its colour away from the placeholder
                        // style.
                        tv_please_choose.setText(dataList.get(position));
                        tv_please_choose.setTextColor(getResources().getColor(R.color.text_333));
                    }
                });
                mBottomSelectDialog.show();
                break;
            case com.dordeno.yulin.android.R.id.tv_commit:
                // A reason counts as unselected while the label still equals the placeholder text,
                // so changing that text in the layout means changing it here too.
                if (tv_please_choose.getText().toString().equals("请选择")) {
                    ToastUtils.showToastWithImg(this, "请选择举报原因", 20);
                } else if (!adapter.checkUploadComplete()) {
                    ToastUtils.showToastWithImg(this, "上传中，请稍候", 20);
                } else {
                    commit(tv_please_choose.getText().toString(), et_word.getText().toString(), adapter.getImgIdStr());
                }
                break;
        }
    }

    public void commit(String reason, String reason_desc, String attach_id) {
        Map<String, String> param = new HashMap<>();
        param.put("goods_commonid", goods_commonid);
        param.put("reason", reason);
        param.put("reason_desc", reason_desc);
        // With no uploaded image, attach_id is left out of the request.
        if (!NullUtil.isStringEmpty(attach_id)) {
            param.put("attach_id", attach_id);
        }
        OKhttpUtils.getInstance().doPost(this, new String[]{"MallGoods", "denounceGoods"}, param, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (JsonUtil.getInstance().isSuccess(response)) {
                    // Success dialog; its positive button finishes the activity, which ends the
                    // report flow.
                    PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(ActivityJuBaoCommodity.this);
                    builder.setMessage("平台会根据举报原因核实情况", 16);
                    builder.setTitle("举报成功", 18);
                    builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                    builder.create();
                } else {
                    // Shows the server's message, or the default failure text when none is given.
                    ToastUtils.showToastWithImg(ActivityJuBaoCommodity.this, JsonUtil.getInstance().getMsgFromResponse(response, "提交失败"), 30);
                }
            }

            @Override
            public void onFailure(int errorNumber, String msg) {
                // On network failure only a toast is shown; the form keeps its input, so the user
                // can submit again.
                ToastUtils.showToastWithImg(ActivityJuBaoCommodity.this, "网络连接失败", 30);
            }
        });
    }

    @Override
    public String getTitleCenter() {
        return "举报中心";
    }

    @Override
    protected int getLayoutId() {
        return com.dordeno.yulin.android.R.layout.acticity_jubao_commodity;
    }
}
