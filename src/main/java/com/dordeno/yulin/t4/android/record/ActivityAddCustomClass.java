/*
 * Lets the user create or edit one custom category made of a title and an optional picture. An
 * atype_id above zero from the intent makes this an edit of that category, and the intent also
 * preloads the title, picture id and picture URL. Picking a picture starts an upload at once:
 * uploadPic first fetches an OSS setting if none is cached, the OssUtils.StepListener callbacks
 * drive the progress view, and setPicSetting registers the uploaded file with the server to obtain
 * pic_id. Save is refused while isUpload is set; otherwise it posts the title and any pic_id,
 * broadcasts the result over EventBus and closes.
 */
package com.dordeno.yulin.t4.android.record;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.model.FishTypeBean;
import com.dordeno.yulin.model.OssEntity;
import com.dordeno.yulin.model.RefreshCustomClassList;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.ProgressUpload;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.OssUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gyf.barlibrary.ImmersionBar;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityAddCustomClass extends ThinksnsAbscractActivity implements OssUtils.StepListener {

    private TextView btn_save;
    private EditText edit;
    private ImageView id_grid_del;
    private SimpleDraweeView img;
    private ProgressUpload progressUpload;
    /**
     * Upload setting fetched on the first upload and reused for later picks on the same screen.
     */
    private OssEntity entityImg = null;
    /**
     * Zero means a new category; any positive value selects the edit endpoint and is sent back as
     * atype_id.
     */
    private int atype_id = 0;
    /**
     * Server id of the attached picture. It is sent with save only when not empty, and the delete
     * button clears it.
     */
    private String pic_id = "";
    /**
     * Holds what the preview shows: the remote picture from the intent, or the local cropped file
     * after a pick. When empty, the add placeholder is shown.
     */
    private String imgUrl = "";
    private String title;
    private String img_path;
    /**
     * True from the start of an upload until it fails or the server accepts the picture, and save
     * is blocked for that whole time.
     */
    private boolean isUpload = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        // Order matters: initIntent must fill imgUrl and title before initView reads them.
        initIntent();
        initView();
        initData();
        initListener();
    }


    private void initIntent() {
        atype_id = getIntent().getIntExtra("atype_id", 0);
        pic_id = getIntent().getStringExtra("pic_id");
        title = getIntent().getStringExtra("title");
        imgUrl = getIntent().getStringExtra("pic_id_format");
    }


    private void initView() {
        edit = findViewById(R.id.edit);
        btn_save = findViewById(R.id.btn_save);
        id_grid_del = findViewById(R.id.id_grid_del);
        img = findViewById(R.id.img);
        progressUpload = findViewById(R.id.progress_upload);
        // With a picture present the delete icon shows and the image ignores taps, so a new
        // picture can be picked only after the current one is deleted.
        id_grid_del.setVisibility(NullUtil.isStringEmpty(imgUrl) ? View.INVISIBLE : View.VISIBLE);
        img.setClickable(NullUtil.isStringEmpty(imgUrl));
        FrescoUtils.getInstance().setImageUri(img, imgUrl, R.drawable.bg_add_pic);
        edit.setText(title);
    }

    private void initListener() {
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isUpload) {
                    ToastUtils.showToastWithImg(ActivityAddCustomClass.this, "上传中", 20);
                    return;
                }
                save();
            }
        });
        id_grid_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing pic_id as well means a later save sends no picture id.
                imgUrl = "";
                pic_id = "";
                img.setClickable(true);
                id_grid_del.setVisibility(View.INVISIBLE);
                FrescoUtils.getInstance().setImageUri(img, imgUrl, R.drawable.bg_add_pic);
            }
        });
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressUpload.setProgress(0);
                UnitSociax.selectPhotoIsCropByPictureSelector(ActivityAddCustomClass.this, true, 750, 750, 1, 1, new UnitSociax.OnSelectPhotoListener() {
                    @Override
                    public void Select(List<LocalMedia> images) {
                        // Only the first selected item is used.
                        LocalMedia media = images.get(0);
                        // The condition is constant, so the cropped file's path is always the one
                        // taken.
                        img_path = true ? media.getCutPath() : media.getRealPath();
                        img.setClickable(false);
                        imgUrl = img_path;
                        FrescoUtils.getInstance().setImageUri(img, imgUrl, R.drawable.bg_add_pic);
                        uploadPic();
                    }
                });
            }
        });
    }

    private void save() {
        Map<String, String> map = new HashMap<>();
        // A blank title stops the save with a toast before any request is built.
        if (NullUtil.isStringEmpty("" + edit.getText().toString())) {
            ToastUtils.showToastWithImg(this, "请输入类别名称", 20);
            return;
        }
        map.put("title", edit.getText() + "");
        if (!NullUtil.isStringEmpty(pic_id)) {
            map.put("pic_id", pic_id);
        }
        if (atype_id > 0) {
            map.put("atype_id", atype_id + "");
        }
        // Example: atype_id 5 posts title, any pic_id and atype_id=5 to customTypeEdit, while
        // atype_id 0 posts to customTypeAdd without atype_id.
        OKhttpUtils.getInstance().doPost(this, new String[]{"Archive", atype_id > 0 ? "customTypeEdit" : "customTypeAdd"}, map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (JsonUtil.getInstance().isSuccess(response)) {
                    // Only an add decodes a FishTypeBean from the response and posts it, so
                    // listeners can pick up the created category. Both paths then post a list
                    // refresh and close.
                    if (atype_id <= 0) {
                        FishTypeBean data = JsonUtil.getInstance().getDataObject(response, FishTypeBean.class).getData();
                        EventBus.getDefault().post(data);
                    }
                    EventBus.getDefault().post(new RefreshCustomClassList());
                    finish();
                }
                // Runs for both accepted and rejected responses, showing the server message or a
                // default text.
                ToastUtils.showToastWithImg(ActivityAddCustomClass.this, JsonUtil.getInstance().getMsgFromResponse(response, "保存成功"), 10);
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                ToastUtils.showToastWithImg(ActivityAddCustomClass.this, "网络出错了~", 30);
            }
        });
    }

    private void uploadPic() {
        isUpload = true;
        if (entityImg == null) {
            // With no cached setting, one is fetched with this activity as listener. setOssSetting
            // stores it and calls back here, so the second pass takes the upload branch.
            new OssUtils().getKeyFromWeb(0, this, this);
        } else {
            new OssUtils().uploadPicByByte(img_path, entityImg, 0, true, 0, this);
        }
    }

    @Override
    public void stepListeners(int cur, int total) {
        // post runs the update on the UI thread, whichever thread the callback arrives on.
        progressUpload.post(() -> {
            progressUpload.setProgress(cur);
        });
    }

    @Override
    public void changeProText(int type, String message) {
        progressUpload.post(() -> {
            progressUpload.setVisibility(View.VISIBLE);
            // Type 0 labels the compressing step, and any other type labels the uploading step.
            if (type == 0) {
                progressUpload.setProText("压缩中");
            } else {
                progressUpload.setProText("上传中");
            }
        });
    }

    @Override
    public void setOssSetting(OssEntity entity) {
        entityImg = entity;
        uploadPic();
    }

    @Override
    public void getOssSettingFailure() {
        progressUpload.post(() -> {
            ToastUtils.showToast("获取网络配置失败，请检查您的网络");
            // Clearing the flag and re-enabling the image lets the user pick again. imgUrl still
            // holds the local path, so the preview keeps the chosen file.
            isUpload = false;
            img.setClickable(true);
            FrescoUtils.getInstance().setImageUri(img, imgUrl, R.drawable.bg_add_pic);
        });
    }

    @Override
    public void upLoadFailure(String path, String errInfo) {
        progressUpload.post(() -> {
            // Same reset as a failed setting fetch; pic_id keeps whatever value it had before this
            // upload.
            isUpload = false;
            img.setClickable(true);
            FrescoUtils.getInstance().setImageUri(img, imgUrl, R.drawable.bg_add_pic);
            ToastUtils.showToast("上传失败");
        });
    }

    @Override
    public void setPicSetting(String namePosition, String width_height, int type) {
        // The server registration is made from the UI thread. Every request argument except the
        // entity path and width_height is derived from namePosition through OssUtils.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    new Api.Oss().postCommonImageCallBack("Oss",
                            "archive_image_call_back",
                            2,
                            "archive/" + OssUtils.getExtensionName(namePosition),
                            OssUtils.getExtensionName(namePosition),
                            OssUtils.getImageWidthHeight(namePosition)[0],
                            OssUtils.getImageWidthHeight(namePosition)[1],
                            OssUtils.getOldFileName(namePosition),
                            entityImg.getPath(),
                            width_height + "." + OssUtils.getExtensionName(namePosition),
                            (int) OssUtils.getImageSize(namePosition),
                            new JsonHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                    super.onSuccess(statusCode, headers, response);
                                    try {
                                        String msg = (String) response.get("msg");
                                        // Only status 1 stores the returned attach_id as pic_id,
                                        // ends the upload state, fills the progress bar and shows
                                        // the delete icon.
                                        if (response.getInt("status") == 1) {
                                            pic_id = (String) response.get("attach_id");
                                            isUpload = false;
                                            progressUpload.setProgress(100);
                                            id_grid_del.setVisibility(View.VISIBLE);
                                            progressUpload.setVisibility(View.GONE);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                                    super.onFailure(statusCode, headers, throwable, errorResponse);
                                    // Both failure overloads go to upLoadFailure, which resets the
                                    // upload state on the UI thread.
                                    upLoadFailure(namePosition, "网络异常");
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                    super.onFailure(statusCode, headers, responseString, throwable);
                                    upLoadFailure(namePosition, "网络异常");
                                }
                            });
                } catch (ApiException e) {
                    e.printStackTrace();
                    // An ApiException while building the request is handled like a failed upload.
                    upLoadFailure(namePosition, "网络异常");
                }
            }
        });
    }

    @Override
    public void setVideoSetting(String videoPosition, String coverPosition, String width_height, int type) {

    }

    private void initData() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_custom_class;
    }

    @Override
    public String getTitleCenter() {
        return "";
    }

    @Override
    protected int getTitleRes() {
        return com.dordeno.tschat.R.id.title_bar;
    }
}
