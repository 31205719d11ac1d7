/*
 * Shows and collects a store's business-licence certificate: a credit code in a text field and two
 * photo grids, each driven by a PicSelectGridAdapter over the photo lists passed in. onCreate
 * reads the extras, and initView sets the state line, grids and button according to type. A touch
 * listener on each grid records which adapter the next picker or big-image result belongs to. The
 * submit button checks the code, the licence photos and that both grids have finished uploading,
 * then either returns the data to the caller or posts it through submit().
 */
package com.dordeno.yulin.t4.android.physicalstore;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.ApiMall;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.PhotoModel;
import com.dordeno.yulin.t4.adapter.PicSelectGridAdapter;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.UnfoldGridLayoutManager;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 资质认证
 * <p>
 * The business licence of an enterprise mall store: its unified social credit code ("num"), the
 * licence photos ("list1") and further qualification photos ("list2"). "type" says what the
 * screen is for:
 * <ul>
 * <li>1: while a store is being opened. The filled-in data goes back (RESULT_OK) as list1, list2,
 * num and the photos' attach ids as str1, str2, and is sent with the store's registration.</li>
 * <li>2 (not submitted) and 4 (rejected): filled in and submitted (MallStore/editCertificate); the
 * caller is told through is_change=true that the certificate is now under review.</li>
 * <li>3 (public notice) and 5 (under review): shown only; with 3 the issued licence picture
 * (licence_url) as well.</li>
 * </ul>
 */
public class ActivityStoreCertificateApply extends ThinksnsAbscractActivity implements View.OnClickListener {

    /**
     * The screen mode from the "type" extra, 1 when the extra is absent; any value other than 1, 2
     * or 4 makes the screen read-only.
     */
    private int type;
    /**
     * Filled from list1 and list2; onCreate replaces a missing extra with an empty list, so
     * neither is null when the adapters are built.
     */
    private ArrayList<PhotoModel> licencePhotos;
    private ArrayList<PhotoModel> plusPhotos;
    /**
     * Only prefills the field; onClick and submit read the field's current text and never this
     * value.
     */
    private String num;
    /**
     * Used only when type is 3 and the string is non-empty.
     */
    private String licence_url;

    private EditText et_certificate_num;
    private PicSelectGridAdapter licenceAdapter;
    private PicSelectGridAdapter plusAdapter;
    /**
     * Both grids pick and view pictures under the same request codes, so the results go to the
     * grid last touched.
     */
    private PicSelectGridAdapter activeAdapter;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Because the default is 1, a caller that passes no type gets the store-opening form,
        // which returns its data instead of posting it.
        type = intent.getIntExtra("type", 1);
        licencePhotos = (ArrayList<PhotoModel>) intent.getSerializableExtra("list1");
        plusPhotos = (ArrayList<PhotoModel>) intent.getSerializableExtra("list2");
        num = intent.getStringExtra("num");
        licence_url = intent.getStringExtra("licence_url");
        if (licencePhotos == null) {
            licencePhotos = new ArrayList<>();
        }
        if (plusPhotos == null) {
            plusPhotos = new ArrayList<>();
        }
        // Runs after the extras are read, because it branches on type and builds the adapters from
        // the two lists.
        initView();
    }

    /**
     * For example, 3 and 5 give false, and so does an unknown value such as 0.
     */
    private boolean isEditable() {
        return type == 1 || type == 2 || type == 4;
    }

    private void initView() {
        TextView tv_certificate_state = (TextView) findViewById(R.id.tv_certificate_state);
        et_certificate_num = (EditText) findViewById(R.id.et_certificate_num);
        RecyclerView rv_licence = (RecyclerView) findViewById(R.id.rv_certificate_licence);
        RecyclerView rv_plus = (RecyclerView) findViewById(R.id.rv_certificate_plus);
        View ll_licence_url = findViewById(R.id.ll_certificate_licence_url);
        ImageView iv_licence_url = (ImageView) findViewById(R.id.iv_certificate_licence_url);
        Button btn_submit = (Button) findViewById(R.id.btn_certificate_submit);

        // Types 1 and 2 fall to the default prompt, and so does an unknown type, even though that
        // screen is read-only.
        switch (type) {
            case 3:
                tv_certificate_state.setText("公示中");
                break;
            case 4:
                tv_certificate_state.setText("审核失败，请修改后重新提交");
                break;
            case 5:
                tv_certificate_state.setText("审核中");
                break;
            default:
                tv_certificate_state.setText("请填写统一社会信用代码并上传营业执照");
                break;
        }

        // Moves the cursor to the end, so typing continues after the prefilled code.
        if (!TextUtils.isEmpty(num)) {
            et_certificate_num.setText(num);
            et_certificate_num.setSelection(et_certificate_num.length());
        }

        licenceAdapter = new PicSelectGridAdapter(this, licencePhotos, 3, false, ApiMall.MALL_STORE, "upload");
        plusAdapter = new PicSelectGridAdapter(this, plusPhotos, 6, false, ApiMall.MALL_STORE, "upload");
        initGrid(rv_licence, licenceAdapter);
        initGrid(rv_plus, plusAdapter);
        // Until a grid is touched, picker and viewer results go to the licence grid.
        activeAdapter = licenceAdapter;

        // Only editable screens get a click listener on the button, so onClick is reached only for
        // types 1, 2 and 4.
        if (isEditable()) {
            btn_submit.setVisibility(View.VISIBLE);
            btn_submit.setText(type == 1 ? "保存" : "提交审核");
            btn_submit.setOnClickListener(this);
        } else {
            et_certificate_num.setEnabled(false);
            // Shown only: no add tile, no delete.
            licenceAdapter.setIsEdit(false);
            plusAdapter.setIsEdit(false);
            btn_submit.setVisibility(View.GONE);
        }

        // A type 3 screen without licence_url hides this block, as every other type does.
        if (type == 3 && !TextUtils.isEmpty(licence_url)) {
            ll_licence_url.setVisibility(View.VISIBLE);
            GlideUtils.getInstance().glideLoad(this, licence_url, iv_licence_url, R.drawable.default_yulin);
        } else {
            ll_licence_url.setVisibility(View.GONE);
        }
    }

    private void initGrid(RecyclerView recyclerView, final PicSelectGridAdapter adapter) {
        // Four columns.
        recyclerView.setLayoutManager(new UnfoldGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        // The listener sees each ACTION_DOWN before the items do. It returns false so the tap
        // still reaches the item, and it only records this grid's adapter, so the result that
        // follows goes to the grid that started the picker or viewer.
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    activeAdapter = adapter;
                }
                return false;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or viewer changes nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == PicSelectGridAdapter.ACT_SELECT_PHOTO) {
            activeAdapter.uploadPhotos(data);
        } else if (requestCode == PicSelectGridAdapter.ACT_SHOW_BIG_IMAGE) {
            // The viewer's result is applied only once this grid's uploads are complete; otherwise
            // it is not applied and a toast asks the user to wait.
            if (activeAdapter.checkUploadComplete()) {
                activeAdapter.onBigImageCallBack(data);
            } else {
                ToastUtils.showToastWithImg(this, "上传中，请稍候", 20);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.btn_certificate_submit) {
            return;
        }
        // Trimmed, so "  ABC  " is used as "ABC" and a code made only of spaces counts as empty.
        String code = et_certificate_num.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showToastWithImg(this, "请填写统一社会信用代码", 20);
            return;
        }
        // Only the licence grid is required; the qualification grid may stay empty.
        if (licenceAdapter.getPictureNum() == 0) {
            ToastUtils.showToastWithImg(this, "请上传营业执照", 20);
            return;
        }
        // Both grids must be finished, since the attach ids returned or sent come from getImgIdStr
        // on each adapter.
        if (!licenceAdapter.checkUploadComplete() || !plusAdapter.checkUploadComplete()) {
            ToastUtils.showToastWithImg(this, "图片上传中，请稍候", 20);
            return;
        }
        if (type == 1) {
            // Opening a store: the data is sent later with the registration.
            Intent result = new Intent();
            result.putExtra("list1", licenceAdapter.getData());
            result.putExtra("list2", plusAdapter.getData());
            result.putExtra("num", code);
            result.putExtra("str1", licenceAdapter.getImgIdStr());
            result.putExtra("str2", plusAdapter.getImgIdStr());
            setResult(RESULT_OK, result);
            finish();
        } else {
            submit(code);
        }
    }

    /** Sends the certificate for review. */
    private void submit(String code) {
        // The progress dialog shown here is hidden in both callbacks.
        showDialog(smallDialog);
        Map<String, String> params = new HashMap<>();
        params.put("certificate_code", code);
        params.put("reg_attach_ids", licenceAdapter.getImgIdStr());
        params.put("certificate_plus", plusAdapter.getImgIdStr());
        OKhttpUtils.getInstance().doPost(this, new String[]{ApiMall.MALL_STORE, ApiMall.EDIT_CERTIFICATE}, params,
                new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        hideDialog(smallDialog);
                        // On a rejected response the screen stays open with its data, so the user
                        // can correct it and resubmit; the server's message is shown when there is
                        // one, else "提交失败".
                        if (JsonUtil.getInstance().isSuccess(response)) {
                            ToastUtils.showToastWithImg(ActivityStoreCertificateApply.this,
                                    JsonUtil.getInstance().getMsgFromResponse(response, "提交成功，请等待审核"), 10);
                            Intent result = new Intent();
                            result.putExtra("is_change", true);
                            setResult(RESULT_OK, result);
                            finish();
                        } else {
                            ToastUtils.showToastWithImg(ActivityStoreCertificateApply.this,
                                    JsonUtil.getInstance().getMsgFromResponse(response, "提交失败"), 30);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        hideDialog(smallDialog);
                        // A network failure also leaves the screen open for another try.
                        ToastUtils.showToastWithImg(ActivityStoreCertificateApply.this, "网络走丢了", 30);
                    }
                });
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(com.dordeno.tschat.R.drawable.img_back, this);
    }

    @Override
    public String getTitleCenter() {
        return "资质认证";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_store_certificate_apply;
    }
}
