/*
 * A bottom-anchored comment input dialog in which the user types text with emoji and @ mentions
 * and can attach up to three images or one recorded video. Taps on the attach buttons create a
 * WeiboCommentPicDialogAdapter over the shared photoList and start a picker or recorder in the
 * host activity. The host must forward its activity results to handleResult, which rebuilds the
 * list or hands the data to the adapter, depending on hasGotSet. The adapter reports back through
 * the OnPostCommentListener and OnItemChangeListener callbacks, which enable or disable the two
 * attach buttons. The host is told about sends, uploads and jumps through OnCommitListener.
 */
package com.dordeno.yulin.t4.android.widget.DragLayout;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.tschat.widget.SmallDialog;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.ModelCommentInfo;
import com.dordeno.yulin.model.PhotoModel;
import com.dordeno.yulin.t4.adapter.PicSelectGridAdapter;
import com.dordeno.yulin.t4.adapter.WeiboCommentPicDialogAdapter;
import com.dordeno.yulin.t4.android.interfaces.OnPostCommentListener;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.AtEdittext;
import com.dordeno.yulin.t4.android.widget.ListFaceView;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.utils.NullUtil;
import com.tencent.qcloud.ugckit.utils.ScreenUtils;

import java.util.ArrayList;

/**
 * @Description: 新评论输入视图(图文模式)
 * 图片、视频和@好友的选择结果走{@link #handleResult(int, int, Intent)}方法
 */

public class CommentDialogTuwenNew extends Dialog implements View.OnClickListener,
        OnPostCommentListener, PicSelectGridAdapter.OnItemChangeListener {
    /**
     * Created afresh on each tap of an attach button, so it is null until the user taps one, and
     * handleResult ignores image and video results until then.
     */
    private WeiboCommentPicDialogAdapter commentPicAdapter;
    /**
     * One list instance shared with every adapter, with the picker call and with
     * OnCommitListener.onUpload, so changes made here are seen by all of them.
     */
    private ArrayList<PhotoModel> photoList = new ArrayList<>();
    private RecyclerView rv_comment_imgs;

    /**
     * Progress dialog shown when a picker or recorder result arrives and hidden in the upload
     * callbacks.
     */
    private SmallDialog smallDialog;
    private Activity activity;
    private TextView img_face;
    private TextView tv_send;
    private TextView tv_num;
    private ImageView iv_at;
    private AtEdittext et_comment;
    private ListFaceView face_view;
    /**
     * Fixed at construction; when false both attach buttons are GONE, so no adapter is ever
     * created.
     */
    private boolean showPicBtn = false;
    private TextView tv_upload_img;
    private TextView tv_upload_video;
    private LinearLayout ll_image_and_video;

    /**
     * Opaque payload passed back unchanged in onCommit, letting the host tell which comment is
     * being replied to.
     */
    private ModelCommentInfo modelCommentInfo;
    private OnCommitListener listener;
    /**
     * Read by handleResult to choose between uploading at once and rebuilding the list and then
     * calling getOssSetting; only the host changes it, through setHasGotSet.
     */
    private boolean hasGotSet;//是否已获取OSS认证信息

    public CommentDialogTuwenNew(Activity activity, Context context, boolean showPicBtn) {
        super(context, R.style.inputDialogComment);
        this.activity = activity;
        this.showPicBtn = showPicBtn;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_layout_comment_with_pic_video);

        // Pins the dialog to the screen bottom at full width and dims the activity behind it.
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        smallDialog = new SmallDialog(getContext());
        face_view = (ListFaceView) findViewById(R.id.face_view);
        img_face = (TextView) findViewById(R.id.img_face);
        tv_send = (TextView) findViewById(R.id.tv_send);
        tv_num = (TextView) findViewById(R.id.tv_num);
        iv_at = (ImageView) findViewById(R.id.iv_at);
        tv_upload_img = (TextView) findViewById(R.id.tv_upload_img);
        tv_upload_video = (TextView) findViewById(R.id.tv_upload_video);
        ll_image_and_video = (LinearLayout) findViewById(R.id.ll_image_and_video);
        tv_upload_img.setVisibility(showPicBtn ? View.VISIBLE : View.GONE);
        tv_upload_video.setVisibility(showPicBtn ? View.VISIBLE : View.GONE);
        et_comment = (AtEdittext) findViewById(R.id.et_comment);
        // Focus is cleared here and requested again in show(), once the window exists.
        et_comment.clearFocus();
        //初始化 可编辑选择 内容
        et_comment.setHint(DragLayoutUtils.initCanSelectsArr());
        et_comment.setMax(500);
        if (face_view != null) {
            face_view.setEditText(et_comment);
        }
        // The thumbnail row is built in code rather than in the layout.
        rv_comment_imgs = new RecyclerView(getContext());
        // The RecyclerView is not attached to any parent here; the upload callbacks add it to
        // ll_image_and_video after the first successful upload.
        rv_comment_imgs.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rv_comment_imgs.setHasFixedSize(true);
        rv_comment_imgs.setPadding(0, (int) ScreenUtils.dp2px(getContext(), 4), 0,
                (int) ScreenUtils.dp2px(getContext(), 4));
        WrapContentLinearLayoutManager layoutManager =
                new WrapContentLinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_comment_imgs.setLayoutManager(layoutManager);
        initListener();
    }

    private void initListener() {
        // All three callbacks pass the current text length to showPingLunNum, which updates tv_num
        // and tv_send.
        et_comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                DragLayoutUtils.showPingLunNum(getContext(), charSequence.length(), tv_num, tv_send);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                DragLayoutUtils.showPingLunNum(getContext(), s.length(), tv_num, tv_send);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                DragLayoutUtils.showPingLunNum(getContext(), editable.length(), tv_num, tv_send);
            }
        });
        // Tells the host through onInputA and hides the emoji panel if it is open.
        et_comment.setOnJumpListener(() -> {
            if (listener != null) {
                listener.onInputA();
            }
            if (face_view != null && face_view.getVisibility() == View.VISIBLE) {
                face_view.setVisibility(View.GONE);
            }
        });
        tv_send.setOnClickListener(this);
        img_face.setOnClickListener(this);
        et_comment.setOnClickListener(this);
        iv_at.setOnClickListener(this);
        tv_upload_img.setOnClickListener(this);
        tv_upload_video.setOnClickListener(this);
    }

    public void setOnCommitListener(OnCommitListener listener) {
        this.listener = listener;
    }

    //图片上传回调
    @Override
    public void onImgUploadComplete(int flag, String url, String img) {
        UnitSociax.hideDialog(smallDialog);
        // Flag 1 takes the success branch and toasts url; any other flag toasts url as text.
        // Example: with two photos, video becomes disabled and image stays enabled; at three
        // photos both are disabled.
        if (flag == 1) {
            ToastUtils.showToastWithImg(getContext(), url, 10);
            tv_upload_video.setEnabled(photoList.size() > 0 ? false : true);//禁用或启用添加视频
            tv_upload_img.setEnabled(photoList.size() >= 3 ? false : true);//禁用或启用添加图片
            // The child-count check keeps a second successful upload from adding the same
            // RecyclerView twice, which would throw because it already has a parent.
            if (ll_image_and_video.getChildCount() == 0) {
                ll_image_and_video.addView(rv_comment_imgs);
            }
        } else {
            ToastUtils.showToastWithImg(getContext(), url + "", 30);
        }
    }

    //视频上传回调
    @Override
    public void onVideoUploadComplete(int flag, String url, String img) {
        UnitSociax.hideDialog(smallDialog);
        if (flag == 1) {
            ToastUtils.showToastWithImg(getContext(), url, 10);
            tv_upload_video.setEnabled(photoList.size() > 0 ? false : true);//禁用或启用添加视频
            // Unlike the image callback, any non-empty list disables image adding too, so a video
            // and images are never attached together.
            tv_upload_img.setEnabled(photoList.size() > 0 ? false : true);//禁用或启用添加图片
            if (ll_image_and_video.getChildCount() == 0) {
                ll_image_and_video.addView(rv_comment_imgs);
            }
        } else {
            ToastUtils.showToastWithImg(getContext(), url + "", 30);
        }
    }

    @Override
    public void onDeleteItem(int position) {
        // Recomputes both buttons from the list's current size: fewer than three re-enables image
        // adding, and an empty list re-enables video.
        tv_upload_img.setEnabled(photoList.size() < 3 ? true : false);//禁用或启用添加图片
        tv_upload_video.setEnabled(photoList.size() > 0 ? false : true);//禁用或启用添加视频
    }

    @Override
    public void onDeleteVideo(int position, int itemType) {
        // Once the list is empty, both buttons are re-enabled.
        tv_upload_img.setEnabled(photoList.size() > 0 ? false : true);//禁用或启用添加图片
        tv_upload_video.setEnabled(photoList.size() > 0 ? false : true);//禁用或启用添加视频
    }

    /**
     * 处理图片选择、视频录制和@好友的返回结果
     */
    public void handleResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are dropped for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Matches the request code that selectMulPic is called with in onClick.
            case 111://图片选择回调
                if (data != null && commentPicAdapter != null) {
                    UnitSociax.showDialog(smallDialog);
                    if (hasGotSet) {
                        // With settings already held, the raw intent goes to the adapter and
                        // photoList is not rebuilt here.
                        commentPicAdapter.uploadPhotos(data);
                    } else {
                        // The list is rebuilt from the picker's selection, keeping state for
                        // entries already present. Example: old list [a at 50%, video v] with
                        // selection [a, b] gives [a at 50%, b at 0 with "压缩中", v].
                        ArrayList<String> selectedList = data.getStringArrayListExtra("select_result");
                        if (!NullUtil.isListEmpty(selectedList)) {
                            ArrayList<PhotoModel> cachePhotoList = new ArrayList<>();
                            cachePhotoList.addAll(photoList);
                            photoList.clear();
                            for (String path : selectedList) {
                                PhotoModel photoModel = new PhotoModel();
                                photoModel.setPath(path);
                                // Matching uses PhotoModel.equals through contains and indexOf; a
                                // matched entry keeps its progress, attach id and progress text.
                                if (cachePhotoList.contains(photoModel)) {
                                    photoModel.setProgress(cachePhotoList.get(cachePhotoList.indexOf(photoModel)).getProgress());
                                    photoModel.setAttach_id(cachePhotoList.get(cachePhotoList.indexOf(photoModel)).getAttach_id());
                                    photoModel.setProText(cachePhotoList.get(cachePhotoList.indexOf(photoModel)).getProText());
                                } else {
                                    photoModel.setProgress(0);
                                    photoModel.setProText("压缩中");
                                }
                                photoList.add(photoModel);//将图片数据加入到加载列表中
                            }
                            // Videos are not part of the picker's selection, so they are re-added
                            // from the old list, after all images.
                            for (PhotoModel model : cachePhotoList) {
                                if (model.isVideo()) {
                                    photoList.add(model);//这步骤放在最后一步，保证视频在最后面
                                }
                            }
                            commentPicAdapter.notifyDataSetChanged();
                        }
                    }
                    // Runs on both branches, so getOssSetting is called whenever the list is
                    // non-empty, even if uploadPhotos already ran.
                    if (!NullUtil.isListEmpty(photoList)) {
                        commentPicAdapter.getOssSetting();
                    }
                    if (listener != null) {
                        listener.onUpload(photoList);
                    }
                }
                break;
            case 308://视频录制
                // Reads the path from "video_path" and the length from "duration", defaulting to
                // 0, and appends a video model to the end of photoList.
                if (data != null && commentPicAdapter != null) {
                    String file = data.getStringExtra("video_path");
                    int file_duration = data.getIntExtra("duration", 0);
                    PhotoModel photoModel = new PhotoModel();
                    photoModel.setPath(file);
                    photoModel.setVideo(true);
                    photoList.add(photoModel);//将视频加入到列表中
                    commentPicAdapter.setDuration(file_duration);
                    commentPicAdapter.notifyDataSetChanged();
                    //已获取OSS信息时直接上传视频
                    if (hasGotSet) {
                        if (photoList != null && photoList.size() > 0) {
                            // Every video entry with a non-empty path is uploaded, passing its
                            // list index so the adapter can refer back to that row.
                            for (int i = 0; i < photoList.size(); i++) {
                                PhotoModel mPhotoModel = photoList.get(i);
                                if (mPhotoModel.isVideo() && !NullUtil.isStringEmpty(mPhotoModel.getPath())) {
                                    commentPicAdapter.doUploadVideosApi(mPhotoModel, i);
                                }
                            }
                        }
                    } else {
                        //未获取OSS信息时先获取
                        if (!NullUtil.isListEmpty(photoList)) {
                            commentPicAdapter.getOssSetting();
                        }
                    }
                    if (listener != null) {
                        listener.onUpload(photoList);
                    }
                }
                break;
            // The mention result is handled entirely by AtEdittext.handleResult.
            case 178://@好友
                if (data != null) {
                    et_comment.handleResult(data);
                }
                break;
        }
    }

    public void resetCommentUI() {
        // Removing all views detaches the thumbnail row, so the next successful upload callback
        // adds it again; with the list now empty, both attach buttons are enabled.
        UnitSociax.hideSoftKeyboard(activity);
        if (ll_image_and_video != null) {
            ll_image_and_video.removeAllViews();
        }
        photoList.clear();
        tv_upload_img.setEnabled(photoList.size() > 0 ? false : true);//禁用或启用添加图片
        tv_upload_video.setEnabled(photoList.size() > 0 ? false : true);//禁用或启用添加视频
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A tap on the text field closes the emoji panel so that it and the keyboard are not
            // shown together.
            case R.id.et_comment:
                if (face_view != null && face_view.getVisibility() == View.VISIBLE) {
                    face_view.setVisibility(View.GONE);
                }
                break;
            case R.id.img_face:
                // Toggles between the emoji panel and the soft keyboard: closing the panel gives
                // focus back to the field and opens the keyboard, and opening it hides the
                // keyboard.
                if (face_view.getVisibility() == View.VISIBLE) {
                    face_view.setVisibility(View.GONE);
                    et_comment.setFocusable(true);
                    et_comment.setFocusableInTouchMode(true);
                    et_comment.requestFocus();
                    UnitSociax.showSoftKeyborad(getContext(), et_comment);
                } else {
                    face_view.setVisibility(View.VISIBLE);
                    UnitSociax.hideSoftKeyboard(getContext(), et_comment);
                }
                break;
            // The dialog neither sends nor clears anything itself; the host gets the field, the
            // tapped view and modelCommentInfo, and does the rest.
            case R.id.tv_send:
                if (listener != null) {
                    listener.onCommit(et_comment, v, modelCommentInfo);
                }
                break;
            case R.id.iv_at:
                if (et_comment != null) {
                    // Inserts "@" at the caret; getSelectionStart is the cursor position when
                    // nothing is selected.
                    et_comment.getText().insert(et_comment.getSelectionStart(), "@");
                }
                break;
            case R.id.tv_upload_img://上传图片
                // The adapter is built over the same photoList with a limit of 3, and the same
                // limit goes to the picker; getOssSetting waits until the picker result reaches
                // handleResult.
                commentPicAdapter = new WeiboCommentPicDialogAdapter(this, activity,
                        photoList, 3, this);
                commentPicAdapter.setFlag(0);
                commentPicAdapter.setOnItemChangeListener(this);
                rv_comment_imgs.setAdapter(commentPicAdapter);
                //获取OSS信息放在选择图片之后，回调回来时
                UnitSociax.selectMulPic(activity, 3, photoList, false, 111);
                break;
            case R.id.tv_upload_video://上传视频
                // A new video adapter replaces any image adapter on the same RecyclerView; the
                // recording result comes back through handleResult.
                commentPicAdapter = new WeiboCommentPicDialogAdapter(this, activity,
                        photoList, 0, 1, this);
                commentPicAdapter.setFlag(1);
                commentPicAdapter.setOnItemChangeListener(this);
                rv_comment_imgs.setAdapter(commentPicAdapter);
                UnitSociax.jumpRecordVideo(activity, true);
                break;
            default:
                break;
        }
    }

    /**
     * 重新设置回默认样式并关闭
     */
    public void setNormal() {
        // Before onCreate has run, the views are null and the call does nothing, not even dismiss.
        if (et_comment == null || face_view == null) {
            return;
        }
        et_comment.setText("");
        et_comment.clearFocus();
        face_view.setVisibility(View.GONE);
        dismiss();
    }

    @Override
    public void show() {
        // Dialog.show runs onCreate on first display, so the views exist from here on; focus is
        // requested after the window is visible.
        super.show();
        if (et_comment == null) {
            return;
        }
        et_comment.setFocusable(true);
        et_comment.setFocusableInTouchMode(true);
        et_comment.requestFocus();
    }

    public void setModelCommentInfo(ModelCommentInfo modelCommentInfo) {
        this.modelCommentInfo = modelCommentInfo;
    }

    public AtEdittext getAtEdittext() {
        return et_comment;
    }

    @Override
    public void onBackPressed() {
        // Dismisses before letting Dialog handle the back press.
        dismiss();
        super.onBackPressed();
    }

    public boolean isHasGotSet() {
        return hasGotSet;
    }

    public void setHasGotSet(boolean hasGotSet) {
        this.hasGotSet = hasGotSet;
    }

    /**
     * Host callbacks: onCommit on a send tap, onUpload with the live photoList after each image or
     * video result, and onInputA when AtEdittext fires its jump listener.
     */
    public interface OnCommitListener {
        void onCommit(EditText editText, View v, ModelCommentInfo modelCommentInfo);

        void onUpload(ArrayList<PhotoModel> list);

        void onInputA();
    }
}
