/*
 * Form for applying to be an agent for one brand: it shows the brand passed in, collects a reason
 * and optional photos, and submits them. onCreate reads a ModelWeiba from the "selectWeiba" extra,
 * fills in the brand name and logo, and sets up a four-column photo grid whose adapter is given
 * picList. Photo-pick and preview results come back through onActivityResult to that adapter. The
 * submit button in the title checks the brand, the reason and the upload state, then calls the
 * brand-store API with the trimmed reason, the brand id and the adapter's image id string. A
 * success response sets a static flag, returns RESULT_OK and closes the form.
 */
package com.dordeno.yulin.t4.android.physicalstore;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.tschat.widget.UIImageLoader;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.constant.AppConstant;
import com.dordeno.yulin.model.PhotoModel;
import com.dordeno.yulin.t4.adapter.PicSelectGridAdapter;
import com.dordeno.yulin.t4.adapter.PicSelectGridAdapterForType;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.UnfoldGridLayoutManager;
import com.dordeno.yulin.t4.model.ModelWeiba;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityAgentBrandApply extends ThinksnsAbscractActivity {

    private EditText et_apply_reason;
    private ImageView iv_brand_logo;
    private TextView tv_brand_name;
    private RecyclerView rv_apply_imgs;
    /**
     * This is null when the extra is missing; then the brand header stays empty and submit does
     * nothing.
     */
    private ModelWeiba weiba;
    private PicSelectGridAdapterForType picAdapter;

    /**
     * This list is handed to the photo adapter when the adapter is built.
     */
    public ArrayList<PhotoModel> picList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        weiba = (ModelWeiba) getIntent().getSerializableExtra("selectWeiba");
        et_apply_reason = findViewById(R.id.et_apply_reason);
        iv_brand_logo = findViewById(R.id.iv_brand_logo);
        tv_brand_name = findViewById(R.id.tv_brand_name);
        rv_apply_imgs = findViewById(R.id.rv_apply_imgs);
        if(weiba!=null) {
            tv_brand_name.setText(weiba.getWeiba_name());
            // The logo is loaded from the large avatar URL, with default_yulin as the default
            // image.
            UIImageLoader.getInstance(this).displayImageWithDefault(
                    weiba.getAvatar_big(), iv_brand_logo,
                    R.drawable.default_yulin);
        }

        rv_apply_imgs.setHasFixedSize(true);
        // The grid has 4 spans, scrolls vertically and is not reversed.
        UnfoldGridLayoutManager gridLayoutManager = new UnfoldGridLayoutManager(this, 4, RecyclerView.VERTICAL, false);
        rv_apply_imgs.setLayoutManager(gridLayoutManager);
        // The adapter gets this activity and picList, and the results it starts come back in
        // onActivityResult below.
        picAdapter = new PicSelectGridAdapterForType(this, "apply", picList, 9, false,"BrandStore","upload");
        rv_apply_imgs.setAdapter(picAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results that are not RESULT_OK are ignored for both request codes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PicSelectGridAdapter.ACT_SELECT_PHOTO:
                    // This result starts uploading the picked photos.
                    picAdapter.uploadPhotos(data);
                    break;
                case PicSelectGridAdapter.ACT_SHOW_BIG_IMAGE:
                    // This result is passed on only once every upload has finished. Otherwise the
                    // user is told to wait and the result is dropped.
                    if (picAdapter.checkUploadComplete()) {
                        picAdapter.onBigImageCallBack(data);
                    } else {
                        Toast.makeText(this, "上传中，请稍候", Toast.LENGTH_SHORT).show();
                    }
                    break;

            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_agent_brand_apply;
    }

    @Override
    public String getTitleCenter() {
        return "品牌代理申请";
    }

    @Override
    protected CustomTitle setCustomTitle() {
        // The left icon is the back drawable from the tschat R, and the right text is the submit
        // label, whose click handler comes from getRightListener.
        return new LeftAndRightTitle(this, com.dordeno.tschat.R.drawable.img_back, "提交");

    }

    @Override
    public View.OnClickListener getRightListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a brand there is no id to submit, so the click is ignored with no
                // message.
                if (weiba == null)
                    return;
                if(NullUtil.isTextEmpty(et_apply_reason)){
                    ToastUtils.showToastWithImg(ActivityAgentBrandApply.this,"请填写申请理由",20);
                    return;
                }else {
                    // Submit goes ahead when there are no pictures or when every upload is done,
                    // and is blocked only while pictures are still uploading; with 0 pictures the
                    // upload check is skipped.
                    if(picAdapter.getPictureNum()>0 && !picAdapter.checkUploadComplete()) {
                        ToastUtils.showToastWithImg(ActivityAgentBrandApply.this, "上传中，请稍候...", 20);
                        return;
                    }
                }
                final Api.BrandStoreApi api = new Api.BrandStoreApi();
                // The reason is trimmed before sending, and getImgIdStr supplies the image ids as
                // one string.
                api.commitBrandApply(et_apply_reason.getText().toString().trim(),weiba.getWeiba_id(),
                        picAdapter.getImgIdStr(),new MyJsonHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers,
                                                  String responseString) {
                                try {
                                    JSONObject jsonObject = new JSONObject(responseString);
                                    if (JsonUtil.getInstance().isSuccess(jsonObject)) {
                                        // This static flag is set only on success and lasts beyond
                                        // this activity.
                                        AppConstant.StoreDetailToast = true;
                                        // The toast shows the server message, or the default text
                                        // when there is none. setResult comes before finish so the
                                        // caller receives RESULT_OK.
                                        ToastUtils.showToastWithImg(ActivityAgentBrandApply.this, JsonUtil.getInstance().getMsgFromResponse(jsonObject, "申请成功"), 10);
                                        setResult(RESULT_OK);
                                        finish();
                                    }else {
                                        // On a failure response the form stays open so the user
                                        // can try again.
                                        ToastUtils.showToastWithImg(ActivityAgentBrandApply.this,
                                                JsonUtil.getInstance().getMsgFromResponse(jsonObject, "申请失败"),
                                                30);
                                    }

                                } catch (JSONException e) {
                                    // A response that is not valid JSON is only printed, and no
                                    // toast appears.
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers,
                                                  String responseString, Throwable throwable) {

                            }
                        });
            }
        };
    }
}
