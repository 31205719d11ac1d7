/*
 * Lets the user create a topic with an optional cover image, a type of 1 (plain) or 2 (vote) and,
 * for type 2, two opposing viewpoints. Picking a cover image first fetches OSS settings once, then
 * uploads the image bytes. The server is then told about the stored file and returns an attach_id.
 * Progress from that chain is kept in the shared PhotoModel pm, and the create button refuses to
 * submit while pm's progress is below 100. Submission checks talent values saved in preferences
 * and the form fields in a fixed order, then posts everything to Topic/addTopic and closes the
 * screen on success.
 */
package com.dordeno.yulin.t4.android.topic;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dordeno.tschat.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.EtypeBean;
import com.dordeno.yulin.model.OssEntity;
import com.dordeno.yulin.model.PhotoModel;
import com.dordeno.yulin.t4.adapter.AdapterEquipmentKind;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.OssUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.t4.unit.UriUtils;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.LogUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the form views and as the OssUtils.StepListener that receives
 * every OSS callback: settings, progress, stored-file details and failures.
 */
public class ActivityCreateTopic extends ThinksnsAbscractActivity implements  View.OnClickListener, OssUtils.StepListener {

    private SimpleDraweeView iv_logo;
    private RelativeLayout rl_cover;
    private LinearLayout ll_topic_type;

    private EditText et_name;
    private EditText et_des;
    private TextView tv_create_topic, tv_topic_type;
    /**
     * Rebuilt from scratch each time the type dialog opens, so the list always holds exactly the
     * two fixed type entries.
     */
    private List<EtypeBean> etypeList = new ArrayList<>();
    /**
     * OSS settings returned by getOssSetting; uploadPicSmall passes them to each upload, and
     * setPicSetting reads their path when reporting the stored file.
     */
    private OssEntity entity = null;
    private LinearLayout ll_topic_pk;
    private EditText et_des_pk1;
    private EditText et_des_pk2;
    //oss
    public List<OssUtils> listOss = new ArrayList<>();
    /**
     * Describes the currently chosen cover image; null means no image was picked, which
     * checkUploadComplete treats as nothing to wait for.
     */
    public PhotoModel pm;
    /**
     * Becomes true after the first successful settings fetch, so later image picks go straight to
     * uploadPicSmall and reuse entity instead of fetching again.
     */
    private boolean hasGotSet;

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(R.drawable.img_back,this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initEven();
    }

    private void initEven() {
        rl_cover.setOnClickListener(this);
        ll_topic_type.setOnClickListener(this);
        ll_topic_pk.setOnClickListener(this);

        tv_create_topic.setOnClickListener(this);
    }

    /**
     * Topic type sent as the "type" field: 0 until chosen in the dialog, then 1 or 2 taken from
     * the chosen bean's etype_id.
     */
    public int type = 0;
    //0是未选择
    private void initView() {
        iv_logo = (SimpleDraweeView) findViewById(com.dordeno.yulin.android.R.id.iv_logo);
        rl_cover = (RelativeLayout) findViewById(com.dordeno.yulin.android.R.id.rl_cover);
        ll_topic_type = (LinearLayout) findViewById(com.dordeno.yulin.android.R.id.ll_topic_type);
        ll_topic_pk = (LinearLayout) findViewById(com.dordeno.yulin.android.R.id.ll_topic_pk);
        et_name = (EditText) findViewById(com.dordeno.yulin.android.R.id.et_name);
        et_des = (EditText) findViewById(com.dordeno.yulin.android.R.id.et_des);
        et_des_pk1 = (EditText) findViewById(com.dordeno.yulin.android.R.id.et_des_pk1);
        et_des_pk2 = (EditText) findViewById(com.dordeno.yulin.android.R.id.et_des_pk2);
        tv_create_topic = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_create_topic);
        tv_topic_type = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_topic_type);
        // type is still 0 here, so the viewpoint inputs start hidden until the dialog sets type to
        // 2.
        ll_topic_pk.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.dordeno.yulin.android.R.id.rl_cover://封面
                // Request code 156 is the one onActivityResult handles to start the cover upload.
                UnitSociax.selectSinglePic(this,false, 156);
                break;
            case com.dordeno.yulin.android.R.id.ll_topic_type://话题类型
                showTypeDialog();
                break;
            case com.dordeno.yulin.android.R.id.tv_create_topic://创建
                // A picked image whose progress has not reached 100 blocks submission entirely; if
                // its upload failed, picking another image is the only way its progress can reach
                // 100.
                if(!checkUploadComplete()){
                    ToastUtils.showToastWithImg(ActivityCreateTopic.this,"上传中，请稍候",20);
                    return;
                }
                Map<String,String> data = new HashMap<>();

                // Both values are read from preferences under keys made of the user's uid followed
                // by a fixed literal, defaulting to 0; submission needs a non-zero weiba_id and a
                // level of at least 3. For example, weiba_id 5 with level 2 is refused.
                if (!(PreferenceUtils.getInt(Thinksns.getMy().getUid() + "getTalent().getWeiba_id()", 0) != 0
                        && PreferenceUtils.getInt(Thinksns.getMy().getUid() + "getTalent().getLevel()", 0) >= 3)) {
                    ToastUtils.showToastWithImg(ActivityCreateTopic.this, "达人等级最低为3级", 20);
                    return;
                }
                data.put("weiba_id", PreferenceUtils.getInt(Thinksns.getMy().getUid() + "getTalent().getWeiba_id()", 0)+"");
                // The cover is optional, so attach_id is only sent when an image was picked, and
                // by the check above its upload has finished.
                if(pm != null)
                data.put("attach_id",pm.getAttach_id());
                // Validation runs in this order: type, name, description, then both viewpoints for
                // type 2; the first empty field shows its toast and returns without sending
                // anything.
                if(type == 0){
                    ToastUtils.showToastWithImg(ActivityCreateTopic.this,"请选择话题类型",20);
                    return;
                }
                data.put("type",type+"");//话题类型
                if(NullUtil.isStringEmpty(et_name.getText().toString())){
                    ToastUtils.showToastWithImg(ActivityCreateTopic.this,"请填写话题名称",20);
                    return;
                }
                data.put("topic_name",et_name.getText().toString());
                if(NullUtil.isStringEmpty(et_des.getText().toString())){
                    ToastUtils.showToastWithImg(ActivityCreateTopic.this,"请填写话题描述",20);
                    return;
                }
                data.put("des",et_des.getText().toString());
                // positive_describe and negative_describe are only added for vote topics; for type
                // 1 the viewpoint fields are ignored even if filled.
                if(type == 2) {
                    if (NullUtil.isStringEmpty(et_des_pk1.getText().toString()) || NullUtil.isStringEmpty(et_des_pk2.getText().toString())) {
                        ToastUtils.showToastWithImg(ActivityCreateTopic.this, "请填写观点", 20);
                        return;
                    }
                    data.put("positive_describe", et_des_pk1.getText().toString());//pk观点1
                    data.put("negative_describe", et_des_pk2.getText().toString());//pk观点2
                }
                // Posts the collected map to the Topic/addTopic endpoint; the server's message is
                // shown in both outcomes, with fixed fallback text when it has none.
                OKhttpUtils.getInstance().doPost(ActivityCreateTopic.this, new String[]{"Topic", "addTopic"}, data, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int code, JSONObject response) {
                        hideDialog(smallDialog);
                        if (JsonUtil.getInstance().isSuccess(response)) {
                            ToastUtils.showToastWithImg(ActivityCreateTopic.this, JsonUtil.getInstance().getMsgFromResponse(response, "成功"), 20);
                            // The screen closes only when the response reports success, so a
                            // rejected topic leaves the form filled for another attempt.
                            ActivityCreateTopic.this.finish();
                        } else {
                            ToastUtils.showToastWithImg(ActivityCreateTopic.this, JsonUtil.getInstance().getMsgFromResponse(response, "失败"), 20);
                        }
                    }

                    @Override
                    public void onFailure(int code, String errorMsg) {
                        hideDialog(smallDialog);
                        // Network failures with an empty message fall back to a generic
                        // network-error toast.
                        ToastUtils.showToastWithImg(ActivityCreateTopic.this, NullUtil.isStringEmpty(errorMsg) ? "网络异常" : errorMsg, 20);
                    }
                });

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled pickers (any result other than RESULT_OK) are ignored, leaving any earlier pm
        // and its upload state untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                //添加图片
                case 156:
                    if (intent == null) {
                        return;
                    }
                    // Only the first selected path is used, since the cover picker was opened for
                    // a single picture.
                    List<String> pathList = intent.getStringArrayListExtra("select_result");
                    if (!NullUtil.isListEmpty(pathList)) {
                        String path = pathList.get(0);
                        Uri phto = UriUtils.pathToUri(this, path);
                        if (phto == null) {
                            phto = Uri.fromFile(new File(path));
                        } else {
                            phto = UriUtils.pathToUri(this, path);
                        }
                        // A new pm with progress 0 replaces any earlier one, so submit is blocked
                        // again until this image's upload completes; late results for the old path
                        // are rejected by the path check in setPicSetting.
                        pm = new PhotoModel();
                        pm.setPath(path);
                        pm.setProgress(0);
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Upload order depends on whether settings are known: with settings,
                        // upload now; otherwise fetch them, and setOssSetting starts the upload
                        // once they arrive.
                        if(hasGotSet){
                            uploadPicSmall(pm.getPath(), 0);
                        }else {
                            getOssSetting();
                        }
                    }
                    break;

                case 619:
                    boolean isChange = intent.getBooleanExtra("is_change", false);
                    break;
                case 157:
                    if (intent == null) {
                        LogUtil.d("Sociax", "data is null  .... ");
                    }
                    break;

            }
        }
    }

    /**
     * Passes this activity as both context and listener, so the result comes back through
     * setOssSetting or getOssSettingFailure.
     */
    public void getOssSetting() {
        new OssUtils().getKeyFromWeb(0, this, this);
    }

    private void showTypeDialog() {
        // Clearing first keeps the list at two entries however many times the dialog is opened.
        etypeList.clear();
        EtypeBean commonBean = new EtypeBean();
        commonBean.setName("普通话题");
        commonBean.setEtype_id(1);
        etypeList.add(commonBean);
        EtypeBean voteBean = new EtypeBean();
        voteBean.setName("话题投票");
        voteBean.setEtype_id(2);
        etypeList.add(voteBean);
        final Dialog qingxiduDialog = new Dialog(this, R.style.my_dialog);
        View qingxiduView = LayoutInflater.from(this).inflate(com.dordeno.yulin.android.R.layout.dialog_bg_white_shape, null);
        qingxiduDialog.setContentView(qingxiduView);
        Window window = qingxiduDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(com.dordeno.yulin.android.R.style.ActivityAnim);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        qingxiduDialog.setCanceledOnTouchOutside(true);
        PullToRefreshListView lv_qingxidu = (PullToRefreshListView) qingxiduView.findViewById(com.dordeno.yulin.android.R.id.lv_qingxidu);
        lv_qingxidu.setMode(PullToRefreshBase.Mode.DISABLED);
        ListView qingxiduList = lv_qingxidu.getRefreshableView();
        qingxiduList.setVerticalScrollBarEnabled(false);
        qingxiduList.setSelector(getResources().getDrawable(com.dordeno.yulin.android.R.drawable.transparent));
        qingxiduList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                qingxiduDialog.dismiss();
                // The clicked row's bean sets both the label and type, and type drives both the
                // submitted value and the viewpoint fields' visibility.
                EtypeBean etypeBean = etypeList.get((int) id);
                tv_topic_type.setText(etypeBean.getName());
                type = etypeBean.getEtype_id();
                qingxiduDialog.dismiss();
                ll_topic_pk.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
            }
        });
        AdapterEquipmentKind AdapterQingxidu = new AdapterEquipmentKind(this, etypeList, 1);
        lv_qingxidu.setAdapter(AdapterQingxidu);
        if (!qingxiduDialog.isShowing()) {
            qingxiduDialog.show();
        }
    }
    //oss-----------------------------------------------------------------------------------------
    @Override
    public void stepListeners(int percent, int max) {
        // This copies the upload progress into pm. Submit stays blocked while it is below 100,
        // and only the server callback sets 100.
        if (percent < 100)
            pm.setProgress(percent);
        LogUtil.d("mypercent", "percent  " + percent);

    }
    @Override
    public void changeProText(int pro, String alertInfo) {

    }
    @Override
    public void setOssSetting(OssEntity entity) {
        // Stores the settings for later uploads and starts the upload of the image already held in
        // pm, which onActivityResult set before asking for settings.
        this.entity = entity;
        hasGotSet = true;
        uploadPicSmall(pm.getPath(), 0);
    }

    /**
     * Each upload gets its own OssUtils, kept in listOss so onDestroy can cancel it; index 0 marks
     * the single cover image.
     */
    public void uploadPicSmall(String path, int index) {
        OssUtils ossUtils = new OssUtils();
        listOss.add(ossUtils);
        ossUtils.uploadPicByByte(path, entity, index, true, 0, this);
    }
    @Override
    public void setPicSetting(final String pahts, final String newNames, int index) {
        // The server callback and its toasts and image update run via runOnUiThread, whichever
        // thread OssUtils reports from.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Reports the stored file to the server with its MIME type, extension, width,
                    // height, original name, the OSS path and the new name plus extension. For an
                    // extension of jpg, the MIME becomes image/jpg and the stored name
                    // newNames.jpg.
                    new Api.Oss().postCommonImageCallBack("Oss", "topic_image_call_back", 2, "image/" + OssUtils.getExtensionName(pahts),
                            OssUtils.getExtensionName(pahts),
                            OssUtils.getImageWidthHeight(pahts)[0],
                            OssUtils.getImageWidthHeight(pahts)[1],
                            OssUtils.getOldFileName(pahts),
                            entity.getPath(),
                            newNames + "." + OssUtils.getExtensionName(pahts),
                            (int) OssUtils.getImageSize(pahts),
                            new JsonHttpResponseHandler() {

                                @Override
                                public void onSuccess(int arg0, Header[] arg1,
                                                      JSONObject arg2) {
                                    super.onSuccess(arg0, arg1, arg2);
                                    try {
                                        String msg = (String) arg2.get("msg");
                                        // The result is applied only if it belongs to the image
                                        // still held in pm; a reply for an older pick, after the
                                        // user chose another image, is dropped and does not set
                                        // progress to 100.
                                        if (arg2.getInt("status") == 1 && pm != null && pahts != null && pahts.equals(pm.getPath())) {
                                            String data = (String) arg2.get("attach_id");
                                            Log.i("attach_id", data + "");
                                            pm.setAttach_id(data);
                                            // Setting 100 here is what unblocks submission, after
                                            // the server has returned the attach_id that onClick
                                            // sends.
                                            pm.setProgress(100);
                                            FrescoUtils.getInstance().setImageUri(iv_logo, pm.getPath(), com.dordeno.yulin.android.R.drawable.default_yulin);
                                            ToastUtils.showToastWithImg(ActivityCreateTopic.this, "上传成功", 20);
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }

                                @Override
                                public void onFailure(int arg0, Header[] arg1,
                                                      Throwable arg2, JSONObject arg3) {
                                    super.onFailure(arg0, arg1, arg2, arg3);
                                    upLoadFailure(pahts, "网络异常");
                                }

                            });
                } catch (ApiException e) {
                    e.printStackTrace();
                    upLoadFailure(pahts, "网络异常");
                }
            }
        });
    }

    @Override
    public void setVideoSetting(String pahts, String newNames, String webvideoUri, int index) {

    }

    /**
     * @Description:oss 上传失败
     */
    @Override
    public void upLoadFailure(String path, String msg) {
        // Only a toast is shown; pm's progress stays below 100, so submission stays blocked until
        // a new image uploads.
        Toast.makeText(this, "图片上传失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void getOssSettingFailure() {
        // With no settings, hasGotSet stays false, so the next image pick will try the fetch
        // again.
        Toast.makeText(this, "获取网络配置失败，请检查您的网络", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every upload started by uploadPicSmall, because each one was added to listOss.
        for (int i = 0; i < listOss.size(); i++) {
            listOss.get(i).cancleTask();
        }
    }

    public boolean checkUploadComplete() {
        // No picked image counts as complete, because the cover is optional.
        if(pm==null)
            return true;
        if (pm.getProgress() < 100)//还没上传完成
            return false;
        return true;
    }

    @Override
    protected int getLayoutId() {
        return com.dordeno.yulin.android.R.layout.activity_create_topic;
    }

    @Override
    public String getTitleCenter() {
        return "创建话题";
    }
}
