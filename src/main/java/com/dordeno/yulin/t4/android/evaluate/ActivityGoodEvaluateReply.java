/*
 * Lets the user write a text reply to a goods evaluation, attach photos and a video, and publish
 * it. The order and evaluation ids come from the launching Intent. Picker, crop and video results
 * arrive in onActivityResult and are added to photoList, which the PicAdapterGoodEvaluateReply
 * adapter displays and uploads. hasGotSet decides whether new items are uploaded at once or only
 * after the adapter's getOssSetting is called. The "发布" title button runs checkInput and then
 * submitData, which sends the text with the adapter's uploaded image and video id strings.
 */
package com.dordeno.yulin.t4.android.evaluate;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.tschat.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.PhotoModel;
import com.dordeno.yulin.t4.adapter.PicAdapterGoodEvaluateReply;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.t4.unit.OssUtils;
import com.dordeno.yulin.t4.unit.PublicMethodUtil;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.unit.Compress;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品评价回复
 */
public class ActivityGoodEvaluateReply extends ThinksnsAbscractActivity {

    private EditText et_evaluate;
    private int order_id;
    private int to_evaluate_id;
    /**
     * Trimmed reply text, filled in by checkInput; submitData sends this field, so it is current
     * only after checkInput has passed.
     */
    private String evaluateContent;

    private RecyclerView rv_publish;
    private PicAdapterGoodEvaluateReply mAdapter;
    /**
     * Media list handed to the adapter in initRecyclerView; this class edits it in place and then
     * calls notifyDataSetChanged so the adapter redraws.
     */
    private ArrayList<PhotoModel> photoList=new ArrayList<>();
    /**
     * Path stored on the entry created for a cropped image (request 157); this class only reads
     * it.
     */
    private String selectPath="";
    /**
     * Public static holding the duration of the most recently picked video, or 0 when the result
     * had no "duration" extra.
     */
    public static int staticVideoDurition;
    private Bitmap bitmapCrop;
    private byte[] bytes;
    /**
     * Chooses the upload route in onActivityResult: true uploads new items directly, false calls
     * getOssSetting on the adapter first; it is changed only through setHasGotSet.
     */
    private boolean hasGotSet;
    public List<OssUtils> listOss=new ArrayList<>();

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(this, R.drawable.img_back, "发布");
    }

    @Override
    public View.OnClickListener getRightListener() {
        // The adapter null check guards a tap that comes before initRecyclerView has run;
        // checkInput must pass before anything is submitted.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mAdapter!=null && checkInput()){
                    submitData();
                }
            }
        };
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The ids are read before super.onCreate, so they are already set while the base class's
        // creation runs.
        initIntent();
        super.onCreate(savedInstanceState);

        initView();
        initRecyclerView();
        initData();
        initListener();
    }

    private void initIntent() {
        Intent intent = getIntent();
        if (intent!=null){
            // Missing extras leave both ids at 0, and 0 is then what submitData sends.
            order_id = intent.getIntExtra("order_id", 0);
            to_evaluate_id =intent.getIntExtra("evaluate_id", 0);
        }
    }

    private void initView() {
        et_evaluate = findViewById(com.dordeno.yulin.android.R.id.et_evaluate);
        rv_publish = findViewById(com.dordeno.yulin.android.R.id.rv_publish);
    }
    private void initRecyclerView() {
        rv_publish.setHasFixedSize(true);
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_publish.setLayoutManager(linearLayoutManager);
        mAdapter = new PicAdapterGoodEvaluateReply(this, photoList,3,1,false,"Oss","mall_image_call_back","Oss","mall_video_call_back");
        rv_publish.setAdapter(mAdapter);
    }
    public void setHasGotSet(boolean hasGotSet) {
        this.hasGotSet = hasGotSet;
    }

    @Override
    protected int getLayoutId() {
        return com.dordeno.yulin.android.R.layout.activity_good_evaluate_reply;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode==Activity.RESULT_OK){
            switch (requestCode) {
                // Request 111 returns the picked image paths under "select_result".
                case 111:
                    if(mAdapter!=null){
                        if(hasGotSet) {
                            // When hasGotSet is true, the raw result Intent goes straight to the
                            // adapter, which handles it.
                            mAdapter.uploadPhotos(data);
                        }else {
                            if (data!=null){
                                ArrayList<String> list = data.getStringArrayListExtra("select_result");
                                if (!NullUtil.isListEmpty(list)) {
                                    try {
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    // The list is rebuilt in the new selection order, and each
                                    // entry already present (matched by PhotoModel equality) keeps
                                    // its progress, attach id and status text; for example, old [a
                                    // at 100, v video] and selection [b, a] become [b at 0 "压缩中",
                                    // a at 100, v]. Previously picked images that are missing from
                                    // the new selection are dropped.
                                    ArrayList<PhotoModel> photos = new ArrayList<>();
                                    photos.addAll(photoList);//先缓存之前选好的，然后清空，重新组织进去
                                    photoList.clear();
                                    for(String path : list) {
                                        PhotoModel photo = new PhotoModel();
                                        photo.setPath(path);

                                        if (photos.contains(photo)){
                                            photo.setProgress(photos.get(photos.indexOf(photo)).getProgress());
                                            photo.setAttach_id(photos.get(photos.indexOf(photo)).getAttach_id());
                                            photo.setProText(photos.get(photos.indexOf(photo)).getProText());
                                        }else {
                                            photo.setProgress(0);
                                            photo.setProText("压缩中");
                                        }

                                        photoList.add(photo);
                                    }

                                    // Videos are not part of an image selection, so the old video
                                    // entries are appended again at the end.
                                    for (PhotoModel p : photos) {
                                        if (p.isVideo())
                                            photoList.add(p);
                                    }
                                    mAdapter.notifyDataSetChanged();
                                }
                            }

                            // After reattaching the adapter, a non-empty list starts an image-type
                            // upload (type 0) through getOssSetting.
                            rv_publish.setAdapter(mAdapter);
                            if(!NullUtil.isListEmpty(photoList)) {
                                mAdapter.setUploadType(0);
                                mAdapter.getOssSetting();
                            }
                        }

                    }
                    break;

                // Request 157 is a cropped image; the bitmap is read back from imageCropUri, not
                // from the result Intent.
                case 157:
                    if (data != null) {
                        // If the cropped file cannot be opened, nothing is added or
                        // uploaded for this result.
                        try (InputStream in = getContentResolver().openInputStream(imageCropUri)) {
                            bitmapCrop = BitmapFactory.decodeStream(in);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            break;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Log.e("ffl", "onActivityResult: -------------intent为null------------");
                    }
                    if (data!=null){
                        PhotoModel photo = new PhotoModel();
                        photo.setProgress(0);
                        photo.setProText("上传中");
                        photo.setPath(selectPath);
                        photoList.add(photo);
                        mAdapter.notifyDataSetChanged();

                        // The compressed bytes are attached to the entry just appended; this must
                        // happen before formatPhotoList, which can move a video into the last
                        // slot.
                        bytes = Compress.compressPicByte(bitmapCrop);
                        photoList.get(photoList.size() - 1).setmByte(bytes);

                        formatPhotoList();

                        if (hasGotSet) {
                            // Every image that has not reached 100 progress is uploaded by its
                            // index, so an image whose earlier upload did not finish is sent
                            // again.
                            for (int i = 0;i<photoList.size();i++){
                                if (!photoList.get(i).isVideo() && photoList.get(i).getProgress() < 100) {
                                    mAdapter.doUploadPhotosApi(null, i);
                                }
                            }
                        } else {
                            mAdapter.setUploadType(0);
                            mAdapter.getOssSetting();
                        }
                    }
                    break;
                // Request 333 is a recorded or picked video; it is added only when "video_path" is
                // non-empty, and upload type 1 is requested.
                case 333:
                    if (data!=null){
                        String path=data.getStringExtra("video_path");
                        int duration=data.getIntExtra("duration",0);
                        data.getBooleanExtra("oritation_flag",true);

                        staticVideoDurition=duration;
                        if(!NullUtil.isStringEmpty(path)) {
                            PhotoModel photo = new PhotoModel();
                            photo.setPath(path);
                            photo.setVideo(true);
                            photoList.add(photo);
                            mAdapter.notifyDataSetChanged();
                            mAdapter.setUploadType(1);
                            mAdapter.getOssSetting();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Moves the first video found to the end of photoList, so images come first: [v, a, b] becomes
     * [a, b, v]; only the first video is moved.
     */
    private void formatPhotoList() {
        boolean hasVideo = false;
        PhotoModel video = null;
        for (int i = 0; i < photoList.size(); i++) {
            if (photoList.get(i).isVideo()) {
                hasVideo = true;
                video = photoList.get(i);
                break;
            }
        }
        if (hasVideo) {
            photoList.remove(video);
            photoList.add(video);
        }
    }


    /**
     * Runs before submitData and fills evaluateContent; it refuses blank text (a reply of only
     * spaces trims to empty) and refuses while the adapter reports uploads still running.
     */
    private boolean checkInput() {

        evaluateContent = et_evaluate.getText().toString().trim();
        if (NullUtil.isStringEmpty(evaluateContent)) {
            ToastUtils.showToastWithImg(ActivityGoodEvaluateReply.this, "请输入您要回复的内容~", 20);
            return false;
        }
        if (!mAdapter.checkUploadComplete()){
            Toast.makeText(this,"上传中，请稍候...",Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }


    /**
     * Shows the progress dialog and closes it on every outcome: success, failure, JSON parse error
     * or ApiException.
     */
    private void submitData() {
        try {
            showDialog(smallDialog);
            Api.MallEvaluateApi mallEvaluateApi = new Api.MallEvaluateApi();
            mallEvaluateApi.publishGoodEvaluateReply(order_id, to_evaluate_id, evaluateContent, mAdapter.getImgIdStr(),mAdapter.getVideoIdStr(),new MyJsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                    hideDialog(smallDialog);
                    try {
                        JSONObject jsonObject = new JSONObject(responseBody);
                        // msg is read before the success check because it is the text shown when
                        // the server reports failure.
                        String msg = (String) PublicMethodUtil.getMyJSON(jsonObject, "String", "msg");

                        if(JsonUtil.getInstance().isSuccess(jsonObject)) {
                            // On success, two broadcasts tell listeners to refresh the evaluation
                            // detail and list views, and then the activity is finished.
                            sendBroadcast(new Intent("update_evaluate_detail"));
                            sendBroadcast(new Intent("update_evaluate_list"));
                            Thinksns.finishActivity(ActivityGoodEvaluateReply.this);
                        } else {
                            ToastUtils.showToastWithImg( ActivityGoodEvaluateReply.this,  msg, 30);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        hideDialog(smallDialog);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                    // A network failure only closes the dialog, so the user can tap publish again.
                    hideDialog(smallDialog);
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
            hideDialog(smallDialog);
        }
    }

    private void initData() {

    }
    private void initListener() {

    }

    @Override
    public String getTitleCenter() {
        return "评价回复";
    }
}
