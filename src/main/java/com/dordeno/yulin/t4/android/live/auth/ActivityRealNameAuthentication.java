/*
 * Collects a real name, an ID number and three ID-card photos, uploads each photo as soon as it is
 * picked, and then submits everything for live-host verification. Tapping a photo slot opens a
 * single-picture picker whose request code names the slot; onActivityResult passes the chosen path
 * to uploadPhotoThread, which calls the API off the main thread and posts the reply to handler.
 * handler parses the JSON, shows the server image and stores its attach_id in face_id, back_id or
 * hand_face_id. commit sends those ids with the text fields, and handler reads the reply on the
 * main thread. smallDialog stays up during each network step and is dismissed on every handler
 * path.
 */
package com.dordeno.yulin.t4.android.live.auth;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.dordeno.tschat.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.unit.Compress;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 直播主播认证
 */
public class ActivityRealNameAuthentication extends ThinksnsAbscractActivity implements View.OnClickListener {

    /**
     * Request codes for the picker, returned in onActivityResult and reused as Message.what for
     * upload results. handler and showHeadPhoto switch on them too, so they must stay distinct
     * from each other and from COMMIT_NET_ERROR_WHAT.
     */
    public static final int PIC_FRONT = 1101; //身份证正面
    public static final int PIC_BACK = 1102; //身份证背面
    public static final int PIC_HEAD_FACE = 1103; // 手持身份证头像照

    private ImageView iv_upload_idcard_front, iv_upload_idcard_back, iv_upload_idcard_hand_face;
    private Button btn_commit;

    private EditText et_user_name, et_user_id_number;

    /**
     * Server attachment ids taken from each upload's attach_id. 0 means no upload yet, and
     * checkInfoCompletion refuses to commit while any is 0. A later upload for the same slot
     * overwrites the value.
     */
    int face_id = 0; //图片服务器ID
    int back_id = 0;
    int hand_face_id = 0;
    /**
     * Last picked picture path, set in onActivityResult and read by the upload thread and
     * addWaterMark. One field serves all three slots, so an upload uses whatever value it holds
     * when its thread calls the API.
     */
    private String selectPath; // 图片离线路径

    /**
     * arg1 tags tell handler which flow a message belongs to. COMMIT_NET_ERROR_WHAT goes in what
     * instead, and marks a commit failure whose obj is display text rather than JSON.
     */
    public static final int COMMIT_MSG = 1111;
    public static final int UPLOAD_MSG = 2222;
    public static final int COMMIT_NET_ERROR_WHAT = 3333;


    @Override
    protected int getLayoutId() {
        return com.dordeno.yulin.android.R.layout.activity_realname_authentication;
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(this, R.drawable.img_back, "");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initListener, because initListener dereferences the view fields
        // that initView fills.
        super.onCreate(savedInstanceState);

        // 初始化界面
        initView();
        // 初始化事件监听
        initListener();
    }

    @Override
    public String getTitleCenter() {
        return "个人身份信息";
    }

    /**
     * 初始化界面
     */
    private void initView() {

        et_user_name = (EditText) findViewById(com.dordeno.yulin.android.R.id.et_user_name);
        et_user_id_number = (EditText) findViewById(com.dordeno.yulin.android.R.id.et_user_id_number);

        iv_upload_idcard_front = (ImageView) findViewById(com.dordeno.yulin.android.R.id.iv_upload_idcard_front);
        iv_upload_idcard_back = (ImageView) findViewById(com.dordeno.yulin.android.R.id.iv_upload_idcard_back);
        iv_upload_idcard_hand_face = (ImageView) findViewById(com.dordeno.yulin.android.R.id.iv_upload_idcard_hand_face);

        btn_commit = (Button) findViewById(com.dordeno.yulin.android.R.id.btn_commit);

        // Touching outside cannot close the progress dialog, so it stays until handler or the
        // commit error path dismisses it.
        smallDialog.setCanceledOnTouchOutside(false);

    }


    /**
     * 初始化点击事件监听器
     */
    private void initListener() {
        iv_upload_idcard_front.setOnClickListener(this);
        iv_upload_idcard_back.setOnClickListener(this);
        iv_upload_idcard_hand_face.setOnClickListener(this);
        btn_commit.setOnClickListener(this);

    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("ActivityAuthentication", "onActivityResult");
        // Only RESULT_OK is handled, so a cancelled pick leaves that slot's image and id
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PIC_FRONT:
                case PIC_BACK:
                case PIC_HEAD_FACE:
                    // Only the first entry is used, since the picker was opened for a single
                    // picture. An empty or missing list uploads nothing and shows no dialog.
                    List<String> resultList = data.getStringArrayListExtra("select_result");
                    if (resultList != null && resultList.size() > 0) {
                        this.selectPath = resultList.get(0);
                        Log.d("ActivityAuthentication", "[selectPath]:" + this.selectPath);
                        // 上传图片

                        uploadPhotoThread(requestCode);

                    }
                    break;

                default:
                    break;
            }
        }
    }


    /**
     * 上传图片
     *
     * @param currentChoose 选择的哪个图
     */
    private void uploadPhotoThread(final int currentChoose) {
        // The dialog is shown before the thread starts. Every branch of the UPLOAD_MSG path in
        // handler, including its catch, dismisses it.
        smallDialog.show();
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    String result = ""; // 上传成功返回的结果
                    // Blocking network call, run off the main thread. A non-String result leaves
                    // result as "", which the JSONObject constructor in handler rejects, so it
                    // ends in the "上传失败" toast.
                    Object object = new Api.Live().upLoadIdPhoto(selectPath);
                    if (object instanceof String) {
                        result = String.valueOf(object);
                        Log.d("ActivityAuthentication", "uploadPhotoThread: "+result);
                    }

                    // what carries the slot and arg1 marks an upload, so handler can update the
                    // right view and id on the main thread.
                    Message mgs = Message.obtain();
                    mgs.what = currentChoose;
                    mgs.obj = result;
                    mgs.arg1 = UPLOAD_MSG;
                    handler.sendMessage(mgs);
                } catch (ApiException e) {
                    e.printStackTrace();
                    // An ApiException is posted the same way with an empty obj, which fails the
                    // JSON parse and leads to the same failure toast.
                    Message mgs = Message.obtain();
                    mgs.what = currentChoose;
                    mgs.obj = "";
                    mgs.arg1 = UPLOAD_MSG;
                    handler.sendMessage(mgs);
                }
            }

            ;
        }.start();
    }

    /**
     * Built with the no-argument Handler constructor while the activity is being created, so it is
     * tied to the main looper. That lets handleMessage show toasts and touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            try {
                // Any message whose arg1 is not UPLOAD_MSG is treated as a commit result.
                if (msg.arg1 == UPLOAD_MSG) {
                    String result = (String) msg.obj;
                    JSONObject obj = new JSONObject(result);
                    if (obj.has("status")){
                        // status is compared as text. A numeric 1 also passes, because getString
                        // turns it into "1".
                        if (obj.getString("status").equals("1")) {
                            // fullpicurl is used only for display; attach_id is what commit sends.
                            // The image is shown and the dialog dismissed before attach_id is
                            // read, so a reply without attach_id still shows the picture but lands
                            // in the catch and keeps the old id.
                            String fullpicurl = obj.getString("fullpicurl");//返回的绝对路径
                            showHeadPhoto(fullpicurl, msg.what);
                            smallDialog.dismiss();
                            switch (msg.what) {
                                case PIC_FRONT:
                                    face_id = obj.getInt("attach_id");
                                    Log.d("ActivityAuthentication", "[face_id]" + face_id + "[back_id]" + back_id + "[hand_face_id]" + hand_face_id);
                                    break;
                                case PIC_BACK:
                                    back_id = obj.getInt("attach_id");
                                    Log.d("ActivityAuthentication", "[face_id]" + face_id + "[back_id]" + back_id + "[hand_face_id]" + hand_face_id);
                                    break;
                                case PIC_HEAD_FACE:
                                    hand_face_id = obj.getInt("attach_id");
                                    Log.d("ActivityAuthentication", "[face_id]" + face_id + "[back_id]" + back_id + "[hand_face_id]" + hand_face_id);
                                    break;
                                default:
                                    break;
                            }
                        }else {
                            Toast.makeText(ActivityRealNameAuthentication.this, "上传失败", Toast.LENGTH_SHORT).show();
                            smallDialog.dismiss();
                        }

                    }else {
                        Toast.makeText(ActivityRealNameAuthentication.this, "上传失败", Toast.LENGTH_SHORT).show();
                        smallDialog.dismiss();
                    }
                } else {
                    String result = (String) msg.obj;
                    // On the commit path the dialog is dismissed first, whatever the outcome.
                    smallDialog.dismiss();
                    // A network failure carries a ready-made message in obj, so it is toasted
                    // without parsing.
                    if (msg.what == COMMIT_NET_ERROR_WHAT) {
                        Toast.makeText(ActivityRealNameAuthentication.this, result, Toast.LENGTH_SHORT).show();
                    } else {
                        // The server's msg is toasted whatever the status, and only "1" moves on.
                        // A reply with no status key just closes the dialog.
                        JSONObject obj = new JSONObject(result);
                        if (obj.has("status")) {
                            String info = obj.getString("msg");
                            String status = obj.getString("status");
                            Toast.makeText(ActivityRealNameAuthentication.this, info, Toast.LENGTH_SHORT).show();
                            if (status.equals("1")) {
                                // Opens the status screen, reports RESULT_OK to the caller, and
                                // finishes so Back does not return to the filled form.
                                startActivity(new Intent(ActivityRealNameAuthentication.this, ActivityAuthenticationStatus.class));
                                setResult(RESULT_OK);
                                finish();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Catches JSON errors and missing keys from both branches, and uses arg1 to choose
                // between the upload and commit failure toasts.
                if (msg.arg1 == UPLOAD_MSG) {
                    Toast.makeText(ActivityRealNameAuthentication.this, "上传失败", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ActivityRealNameAuthentication.this, "提交失败", Toast.LENGTH_SHORT).show();
                }
                smallDialog.dismiss();
                e.printStackTrace();
            }
        }

        ;
    };

    /**
     * 显示服务器最终的图片url
     *
     * @param url 图片地址
     */
    private void showHeadPhoto(String url, int currentChoose) {
        // Each slot loads with its own placeholder drawable, and an unknown code changes nothing.
        switch (currentChoose) {
            case PIC_FRONT:
                GlideUtils.getInstance().glideLoad(this, url, iv_upload_idcard_front, com.dordeno.yulin.android.R.drawable.bg_idcard_front);
                break;
            case PIC_BACK:
                GlideUtils.getInstance().glideLoad(this, url, iv_upload_idcard_back, com.dordeno.yulin.android.R.drawable.bg_idcard_back);
                break;
            case PIC_HEAD_FACE:
                GlideUtils.getInstance().glideLoad(this, url, iv_upload_idcard_hand_face, com.dordeno.yulin.android.R.drawable.bg_idcard_hand_face);
                break;
            default:
                break;
        }
    }


    @Override
    public void onClick(View v) {
        // A photo tap starts the picker with its slot's request code, which comes back in
        // onActivityResult.
        switch (v.getId()) {
            case com.dordeno.yulin.android.R.id.iv_upload_idcard_front:// 上传正面照
                UnitSociax.selectSinglePic(this, false, PIC_FRONT);
                break;
            case com.dordeno.yulin.android.R.id.iv_upload_idcard_back:// 上传反面照
                UnitSociax.selectSinglePic(this, false, PIC_BACK);
                break;
            case com.dordeno.yulin.android.R.id.iv_upload_idcard_hand_face:// 上传手持身份证照片
                UnitSociax.selectSinglePic(this, false, PIC_HEAD_FACE);
                break;
            case com.dordeno.yulin.android.R.id.btn_commit:// 提交
                commit();
                break;
        }
    }


    /**
     * 提交
     */
    private void commit() {
        // Validation runs first, so the dialog appears only when every field and all three ids are
        // present.
        if (checkInfoCompletion()) {
            smallDialog.show();
            // 上传服务器，提交认证资料
            String realname = et_user_name.getText().toString();
            String idcard = et_user_id_number.getText().toString();

            // The ids sent are the server attach_ids from the uploads, not local file paths.
            RequestParams params = new RequestParams();
            params.put("face_id", face_id);
            params.put("back_id", back_id);
            params.put("hand_face_id", hand_face_id);
            params.put("realname", realname);
            params.put("idcard", idcard);
            try {
                // Both callbacks forward their result to handler with arg1 COMMIT_MSG instead of
                // touching the UI themselves.
                new Api.Live().commitAuthentication(params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        // The body is decoded with the platform default charset before handler
                        // parses it as JSON.
                        String raw = new String(responseBody);
                        Log.d("ActivityAuthentication", "onSuccess:[json] " + raw);
                        Message msg = Message.obtain();
                        msg.arg1 = COMMIT_MSG;
                        msg.obj = raw;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        Log.d("ActivityAuthentication", "onFailure[error] " + error.toString());
                        Message msg = Message.obtain();
                        msg.arg1 = COMMIT_MSG;
                        msg.obj = "网络错误，上传失败";
                        msg.what = COMMIT_NET_ERROR_WHAT;
                        handler.sendMessage(msg);
                    }

                });
            } catch (ApiException e) {
                // An ApiException thrown when the request is set up is handled here directly: the
                // dialog is dismissed and a failure toast is shown.
                e.printStackTrace();
                smallDialog.dismiss();
                Toast.makeText(this, "提交失败", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * 检查信息是否填写完整
     *
     * @return true信息完善，false信息不完整
     */
    private boolean checkInfoCompletion() {
        // Checks run in a fixed order (name, ID number, front, back, hand-held), and only the
        // first gap is reported. For example, a filled name with an empty ID number and no photos
        // shows only "身份证号不能为空".
        String realname = et_user_name.getText().toString();
        String idcard = et_user_id_number.getText().toString();
        // TextUtils.isEmpty counts a string of spaces as non-empty, so a blank-looking name
        // passes.
        if (TextUtils.isEmpty(realname)) {
            Toast.makeText(this, "姓名不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(idcard)) {
            Toast.makeText(this, "身份证号不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (face_id == 0) {
            Toast.makeText(this, "请上传身份证正面照", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (back_id == 0) {
            Toast.makeText(this, "请上传身份证背面照", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (hand_face_id == 0) {
            Toast.makeText(this, "请上传手持身份证照片", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }


    /**
     * 为图片加上水印
     *
     * @return 加水印后图片的路径，失败时为原路径
     */
    public String addWaterMark() {
        // 返回图片路径
        String fileName = selectPath;
        // Compresses the picture at selectPath, overlays a drawable scaled to the same size, and
        // saves the result. Any exception on the way returns selectPath unchanged.
        File file = new File(selectPath);
        try {
            Bitmap compressedBitmap = Compress.compressPicToBitmap(file);

            // The watermark is scaled to the compressed bitmap's width and height, so drawing it
            // at (0, 0) covers the whole image.
            Bitmap waterMarkBitmap = Compress.setBitmapFromResource(getResources(), com.dordeno.yulin.android.R.drawable.bg_auth_ing, compressedBitmap.getWidth(), compressedBitmap.getHeight());

            // 打成水印的BitMap
            Bitmap newBitmap = Compress.createWaterMaskBitmap(compressedBitmap, waterMarkBitmap, 0, 0);

            // 新的路径
            String saveNewFilePath = "watermark_" + System.currentTimeMillis();
            // 将图片保存到本地
            fileName = Compress.saveMyBitmap(newBitmap, saveNewFilePath);
            Log.d("ActivityAuthentication", "[saveNewFilePath]" + fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // fileName starts as selectPath and is replaced only after saveMyBitmap returns, so a
        // failure returns the source path.
        return fileName;
    }


}
