/*
 * Lets the user pick and crop a new background picture for a circle, upload it on a worker thread,
 * and then commit or return it from the title bar's right button. The upload result comes back to
 * UIHandler as a Message whose what code (501 or 666) records which upload API ran, and the
 * handler stores coverUrl and coverId when the server reports status 1. The save listener reads
 * coverId. With a nonzero weibaId it calls setYuQuanBg and finishes on success; with weibaId 0 it
 * hands coverId back through setResult. Saving before any successful upload just closes the
 * screen.
 */
package com.dordeno.yulin.t4.android.yuquan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dordeno.tschat.widget.UIImageLoader;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.LogUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityQuanChangeBackground  extends ThinksnsAbscractActivity {

    /**
     * Attach id from the last successful upload. It stays null until then, and while it is null
     * the save button only finishes the activity.
     */
    private String coverId;
    private String coverUrl;
    private ImageView iv_yuquan_bg;
    private UIHandler uiHandler;
    /**
     * Taken from the "weiba_id" extra, defaulting to 0 when absent; 0 selects the other upload API
     * and makes save return the attach id instead of calling the server.
     */
    private int weibaId;
    /**
     * Current background URL passed in as the "data" extra; it is loaded only when non-empty, with
     * the colour resource shown if Glide fails.
     */
    private String weibaBackgroundUrl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        weibaId = intent.getIntExtra("weiba_id", 0);
        weibaBackgroundUrl = intent.getStringExtra("data");

        iv_yuquan_bg = (ImageView) findViewById(R.id.iv_yuquan_bg);//编辑背景图片
        uiHandler = new UIHandler();
        if (!NullUtil.isStringEmpty(weibaBackgroundUrl)) {
            Glide.with(getApplicationContext()).load(weibaBackgroundUrl).error(R.color.bg_yuquan_default_bg).into(iv_yuquan_bg);
        }
        //点击更换背景图片
        iv_yuquan_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the picture selector with cropping enabled; the callback uses only the
                // first selected item.
                UnitSociax.selectPhotoIsCropByPictureSelector(ActivityQuanChangeBackground.this, true, 750, 300, 1, 1, new UnitSociax.OnSelectPhotoListener() {
                    @Override
                    public void Select(List<LocalMedia> medias) {
                        LocalMedia localMedia = medias.get(0);
                        // iscut is fixed to true, so the cropped file path is taken and
                        // getRealPath is never reached.
                        boolean iscut = true;
                        img_path = iscut ? localMedia.getCutPath() : localMedia.getRealPath();
                        uploadCoverThread(new File(img_path));
                    }
                });
            }
        });
    }


    /**
     *      上传背景图到服务器
     * @param file
     */
    private void uploadCoverThread(final File file) {
        // The dialog shown here is dismissed by UIHandler once it has processed the result, and
        // also in the catch blocks when the API call throws.
        smallDialog.show();
        new Thread(new Runnable() {
            public void run() {
                Thinksns app = (Thinksns) getApplication();
                Object datas;
                Message message = uiHandler.obtainMessage();
                // A nonzero weibaId uploads against that circle and tags the message 501;
                // otherwise the other upload call is used and the tag is 666.
                if (weibaId != 0) {
                    message.what = 501;
                    // datas starts as false so a message is still sent after an ApiException; the
                    // handler then fails to parse "false" as a JSON object and shows the failure
                    // toast from its catch block.
                    datas = false;
                    try {
                        datas = app.getApi().uploadYuQuanBg(weibaId + "", file);
                    } catch (ApiException e) {
                        e.printStackTrace();
                        smallDialog.dismiss();
                    }
                    message.obj = datas;
                    uiHandler.sendMessage(message);
                } else {
                    message.what = 666;

                    datas = false;
                    try {
                        datas = app.getApi().xinUploadYuQuanBg(file);
                    } catch (ApiException e) {
                        e.printStackTrace();
                        smallDialog.dismiss();
                    }
                    message.obj = datas;
                    uiHandler.sendMessage(message);
                }

            }
        }).start();
    }


    /**
     * Created on the UI thread in onCreate, so handleMessage runs there and may update the
     * ImageView and show toasts.
     */
    class UIHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String uploadMessage;
            // On status 1 it stores the full picture URL and attach id and shows the new image; on
            // any other status it shows the server's "msg" when present, else the generic failure
            // text.
            if (msg.what == 501) {//上传结果
                try {
                    LogUtil.print(msg.obj);
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        uploadMessage = "上传成功";
                        ToastUtils.showToastWithImg(ActivityQuanChangeBackground.this, uploadMessage,10);
                        // 上传成功并显示背景图
                        coverUrl = jsonObject.getString("fullpicurl");

                        // The id kept here is what getRightListener later sends to setYuQuanBg or
                        // returns to the caller.
                        coverId = jsonObject.getString("attach_id");


                        UIImageLoader.getInstance(ActivityQuanChangeBackground.this).displayImageWithDefault(coverUrl,
                                iv_yuquan_bg, R.drawable.default_yulin);

                    } else {
                        if (jsonObject.has("msg")) {
                            uploadMessage = jsonObject.getString("msg");
                        } else {
                            uploadMessage = "上传失败";
                        }
                        ToastUtils.showToastWithImg(ActivityQuanChangeBackground.this, uploadMessage, 30);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    uploadMessage = "上传失败";
                    ToastUtils.showToastWithImg(ActivityQuanChangeBackground.this, uploadMessage, 30);
                }
                // Reached after success, server failure and parse error alike, so the dialog
                // always closes once a 501 message is handled.
                smallDialog.dismiss();
            }
            // Same handling as the 501 branch, for uploads made while weibaId is 0.
            if (msg.what == 666) {//上传结果
                try {
                    LogUtil.print(msg.obj);
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        uploadMessage = "上传成功";
                        ToastUtils.showToastWithImg(ActivityQuanChangeBackground.this, uploadMessage,10);
                        // 上传成功并显示背景图
                        coverUrl = jsonObject.getString("fullpicurl");

                        coverId = jsonObject.getString("attach_id");

                        UIImageLoader.getInstance(ActivityQuanChangeBackground.this).displayImageWithDefault(coverUrl,
                                iv_yuquan_bg, R.drawable.default_yulin);
                    } else {
                        if (jsonObject.has("msg")) {
                            uploadMessage = jsonObject.getString("msg");
                        } else {
                            uploadMessage = "上传失败";
                        }
                        ToastUtils.showToastWithImg(ActivityQuanChangeBackground.this, uploadMessage, 30);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    uploadMessage = "上传失败";
                    ToastUtils.showToastWithImg(ActivityQuanChangeBackground.this, uploadMessage, 30);
                }
                smallDialog.dismiss();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected CustomTitle setCustomTitle() {
        // Back icon on the left and the save text on the right; the right button's click comes
        // from getRightListener.
        return  new LeftAndRightTitle(this, com.dordeno.tschat.R.drawable.img_back,"保存");
    }

    @Override
    public View.OnClickListener getRightListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null coverId means no upload has succeeded yet, so the screen closes without a
                // result.
                if (coverId != null) {

                    if (weibaId != 0) {
                        Api.WeibaManageApi weibaManageApi = null;
                        try {
                            weibaManageApi = new Api.WeibaManageApi();
                            // The request is asynchronous; the screen stays open until onSuccess
                            // sees a successful response.
                            weibaManageApi.setYuQuanBg(weibaId + "", coverId, new JsonHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                    super.onSuccess(statusCode, headers, response);
                                    if (JsonUtil.getInstance().isSuccess(response)) {
                                        // Broadcasts "update_yuquan_detail" so listening screens
                                        // can refresh, then returns the server message under
                                        // "upload_bg_success" before finishing.
                                        sendBroadcast(new Intent("update_yuquan_detail"));
                                        ToastUtils.showToastWithImg(ActivityQuanChangeBackground.this,
                                                JsonUtil.getInstance().getMsgFromResponse(response, "更换成功"), 10);

                                        Intent intent = new Intent();
                                        intent.putExtra("upload_bg_success", response.optString("msg"));
                                        setResult(Activity.RESULT_OK, intent);
                                        finish();
                                    } else {
                                        ToastUtils.showToastWithImg(ActivityQuanChangeBackground.this,
                                                JsonUtil.getInstance().getMsgFromResponse(response, "更换失败"), 30);


                                    }
                                }

                                // Both failure overloads show the same toast and leave the screen
                                // open, so the user can try saving again.
                                @Override
                                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                    super.onFailure(statusCode, headers, responseString, throwable);
                                    ToastUtils.showToastWithImg(ActivityQuanChangeBackground.this, "更换失败", 30);

                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                                    super.onFailure(statusCode, headers, throwable, errorResponse);
                                    ToastUtils.showToastWithImg(ActivityQuanChangeBackground.this, "更换失败", 30);
                                }
                            });
                        } catch (ApiException e) {
                            // Construction or request setup errors are only printed; no toast is
                            // shown and the screen stays open.
                            e.printStackTrace();
                        }
                    } else {

                        // With no circle id, the attach id itself is returned to the caller under
                        // "upload_bg_success".
                        Intent intent = new Intent();
                        intent.putExtra("upload_bg_success", coverId);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                } else {
                    finish();
                }
            }
        };
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_quan_changeback;
    }

    @Override
    public String getTitleCenter() {
        return "背景图编辑";
    }

}
