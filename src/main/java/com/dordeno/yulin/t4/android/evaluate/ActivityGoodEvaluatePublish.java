/*
 * Lets a buyer review each product in one order and rate the order's service and logistics, then
 * posts everything in a single request. initData loads the products awaiting review into list and
 * hands it to AdapterGoodEvaluate. Each row's media goes through a PicAdapterGoodEvaluate, kept in
 * adapterMap under the row index. A row reports itself through choicePosition, and
 * onActivityResult adds the returned media to that row's photo list and starts the upload. The
 * publish button requires all uploads to reach 100 and all scores to be set, and then
 * submitEvaluate builds the JSON and posts it.
 */
package com.dordeno.yulin.t4.android.evaluate;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dordeno.tschat.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.PhotoModel;
import com.dordeno.yulin.t4.adapter.AdapterGoodEvaluate;
import com.dordeno.yulin.t4.adapter.PicAdapterGoodEvaluate;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.StarBar;
import com.dordeno.yulin.t4.model.ModelPublishGoodEvaluate;
import com.dordeno.yulin.t4.unit.OssUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.unit.Compress;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.LogUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单评价
 */
public class ActivityGoodEvaluatePublish extends ThinksnsAbscractActivity implements PicAdapterGoodEvaluate.ChoicePositionListener {
    private PullToRefreshListView pullRefresh;
    private ListView mListView;
    private AdapterGoodEvaluate mAdapter;
    private View footerView;

    private StarBar rateStarBarService;//  服务态度
    private StarBar rateStarBarLogistics;//  物流速度
    private TextView tv_service_score;
    private TextView tv_logistics_score;
    /**
     * Defaults to 0 when the intent lacks the extra. It is sent as a string in both requests.
     */
    private int order_id;               // 订单id
    /**
     * initData replaces this with the server data, and the same object is given to
     * AdapterGoodEvaluate. Submitting and score checks read the models in this list.
     */
    private List<ModelPublishGoodEvaluate> list = new ArrayList<>();
    /**
     * These stay 0 until the footer's star bars report a change, and a 0 blocks publishing.
     */
    private int service_score;//  服务评分
    private int logistics_score;// 物流评分
    public List<OssUtils> listOss = new ArrayList<>();
    /**
     * Rebuilt on each submit, so tapping publish again after a failed post doesn't add the rows
     * twice.
     */
    private JSONArray JsonArr;
    /**
     * Holds the index of the row that last called choicePosition. When a media result arrives, it
     * is used both as the list index and as the adapterMap key.
     */
    private int mChoicePosition;

    /**
     * Chooses the upload path in onActivityResult: true uploads directly, while false first calls
     * getOssSetting on the row's adapter. It is changed only through setHasGotSet.
     */
    private boolean hasGotSet;
    /**
     * Because it is static, it holds the duration of the most recently returned video across all
     * instances.
     */
    public static int staticVideoDurition;

    public void setHasGotSet(boolean hasGotSet) {
        this.hasGotSet = hasGotSet;
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(ActivityGoodEvaluatePublish.this, R.drawable.img_back, "发布");
    }

    @Override
    public View.OnClickListener getRightListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The upload check runs before the score check, so a pending upload is reported
                // even when scores are also missing.
                if (!checkUploadComplete()) {
                    ToastUtils.showToastWithImg(ActivityGoodEvaluatePublish.this,
                            "上传中，请稍候...", 20);
                    return;
                }

                // checkEvaluateScores returns true when a score is missing, which is why there is
                // no negation here.
                if (checkEvaluateScores()) {
                    ToastUtils.showToastWithImg(ActivityGoodEvaluatePublish.this,
                            "您还没有打分哦~", 20);
                    return;
                }
                submitEvaluate();
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Here the extras are read after super.onCreate; order_id is first needed in initData.
        initIntent();
        initView();
        initData();
    }

    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            order_id = intent.getIntExtra("order_id", 0);
        }
    }

    private void initView() {
        pullRefresh = (PullToRefreshListView) findViewById(com.dordeno.yulin.android.R.id.pull_refresh_list);
        // Pulling is turned off, so the widget works only as a plain list.
        pullRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
        mListView = pullRefresh.getRefreshableView();
        mListView.setDivider(null);
        initFooterView();
        // The footer is added here, before initData sets the adapter, because older Android
        // versions accept footers only when they are added before setAdapter.
        mListView.addFooterView(footerView);
    }

    private void initFooterView() {
        footerView = View.inflate(this, com.dordeno.yulin.android.R.layout.footer_goods_evaluate, null);
        rateStarBarService = (StarBar) footerView.findViewById(com.dordeno.yulin.android.R.id.rateStarBarService);
        rateStarBarService.setIntegerMark(true);
        rateStarBarLogistics = (StarBar) footerView.findViewById(com.dordeno.yulin.android.R.id.rateStarBarLogistics);
        rateStarBarLogistics.setIntegerMark(true);
        tv_service_score = (TextView) footerView.findViewById(com.dordeno.yulin.android.R.id.tv_service_score);
        tv_logistics_score = (TextView) footerView.findViewById(com.dordeno.yulin.android.R.id.tv_logistics_score);
        rateStarBarService.setOnStarChangeListener(new StarBar.OnStarChangeListener() {
            @Override
            public void onStarChange(float mark) {
                // The cast drops any fraction; for example, a mark of 3.5 stores 3 and shows "3分".
                service_score = (int) mark;
                tv_service_score.setText(service_score + "分");
            }
        });
        rateStarBarLogistics.setOnStarChangeListener(new StarBar.OnStarChangeListener() {
            @Override
            public void onStarChange(float mark) {
                logistics_score = (int) mark;
                tv_logistics_score.setText(logistics_score + "分");
            }
        });
    }

    private void initData() {
        // The dialog is hidden on both success and failure. On a failure or a non-success reply,
        // mAdapter stays null, which makes submitEvaluate return without posting.
        showDialog(smallDialog);
        Map<String, String> params = new HashMap<>();
        params.put("order_id", order_id + "");
        OKhttpUtils.getInstance().doPost(this, new String[]{"MallEvaluate", "waitEvaluateGoods"}, params,
                new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int code, JSONObject j) {
                        hideDialog(smallDialog);
                        if (!JsonUtil.getInstance().isSuccess(j)) return;
                        BaseResponse response = JsonUtil.getInstance().getDataArray
                                (j, ModelPublishGoodEvaluate.class);
                        // This is an unchecked cast; the items are taken to be the
                        // ModelPublishGoodEvaluate type requested from getDataArray.
                        list = (List<ModelPublishGoodEvaluate>) response.getData();
                        mAdapter = new AdapterGoodEvaluate(ActivityGoodEvaluatePublish.this, list);
                        mListView.setAdapter(mAdapter);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        hideDialog(smallDialog);
                    }
                });
    }

    /**
     * 提交评价
     */
    private void submitEvaluate() {
        // mAdapter is null until initData succeeds, so tapping publish before the product list
        // loads sends nothing.
        if (mAdapter == null) {
            return;
        }
        JsonArr = new JSONArray();

        // One JSON object is built for each non-null model and null models are skipped, so the
        // array can be shorter than list. If list is empty, other_json is sent as "[]".
        if (!NullUtil.isListEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                ModelPublishGoodEvaluate mo = list.get(i);
                if (mo != null) {
                    JSONObject JsonOj = new JSONObject();
                    // If an exception occurs while the object is being filled, it keeps the keys
                    // put so far and is still added to the array.
                    try {
                        JsonOj.put("order_goods_id", mo.getOrder_goods_id());
                        JsonOj.put("is_anonymous", mo.getIs_anonymous());
                        JsonOj.put("eval_scores", mo.getEval_scores());
                        JsonOj.put("eval_content", mo.getEval_content());

                        // This local shadows the field: this.mAdapter is the list adapter, and the
                        // row's media adapter is looked up with the same index i used for list.
                        PicAdapterGoodEvaluate mAdapter = this.mAdapter.adapterMap.get(i);

                        JsonOj.put("attach_ids", mAdapter.getImgIdStr());

                        // Rows without a video get no video_id key at all.
                        if (mAdapter.haveVideo()) {
                            JsonOj.put("video_id", mAdapter.getVideoIdStr());
                        }
                    } catch (Exception e) {
                    }
                    JsonArr.put(JsonOj);
                }
            }
            LogUtil.i("JsonArr", JsonArr.toString());
        }
        showDialog(smallDialog);
        Map<String, String> params = new HashMap<>();
        params.put("order_id", order_id + "");
        // The scores are sent as decimal strings. When submitEvaluate is reached from the publish
        // button, checkEvaluateScores has already required both to be non-zero.
        params.put("service_scores", service_score + "");
        params.put("logistics_scores", logistics_score + "");
        params.put("other_json", JsonArr.toString());
        OKhttpUtils.getInstance().doPost(this, new String[]{"MallEvaluate", "postGoodsEvaluate"}, params,
                new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int code, JSONObject j) {
                        hideDialog(smallDialog);
                        // When the server marks the reply unsuccessful, its message is shown and
                        // the screen stays open so the user can try again.
                        if (!JsonUtil.getInstance().isSuccess(j)) {
                            ToastUtils.showToastWithImg(ActivityGoodEvaluatePublish.this,
                                    JsonUtil.getInstance().getMsgFromResponse(j, ""),
                                    30);
                            return;
                        }

                        // Any receiver registered for this action is told that the order changed,
                        // before this screen closes.
                        sendBroadcast(new Intent("update_order_new"));

                        finish();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        hideDialog(smallDialog);
                    }
                });
    }


    @Override
    protected int getLayoutId() {
        return com.dordeno.yulin.android.R.layout.activity_common_list;
    }

    @Override
    public String getTitleCenter() {
        return "商品评价";
    }

    /**
     * 检测所有的评分，有未打分的返回true
     */
    private boolean checkEvaluateScores() {
        // Any product scored 0 counts as unrated. For example, item scores [5, 0] return true even
        // when both order scores are set.
        if (!NullUtil.isListEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getEval_scores() == 0) {
                    return true;
                }
            }
        }

        if (service_score == 0 || logistics_score == 0) {
            return true;
        }

        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For all three request codes, any result other than RESULT_OK is ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 157:
                    //拍照
                    Bitmap bitmap = null;
                    if (data != null) {
                        // The camera image is read back from imageCropUri rather than from the
                        // returned intent, which is only checked for null.
                        try (InputStream in = getContentResolver().openInputStream(imageCropUri)) {
                            bitmap = BitmapFactory.decodeStream(in);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Log.e("ffl", "onActivityResult: -------------intent为null------------");
                    }
                    if (data != null) {
                        PicAdapterGoodEvaluate mAdapter = this.mAdapter.adapterMap.get(mChoicePosition);
                        final ArrayList<PhotoModel> listPath = this.list.get(mChoicePosition).getPhotoList();
                        PhotoModel photoModel = new PhotoModel();
                        photoModel.setProgress(0);
                        photoModel.setProText("上传中");
                        photoModel.setPath("");
                        // A placeholder at progress 0 is appended and shown before compression
                        // starts, so the row shows an uploading tile right away.
                        listPath.add(photoModel);
                        mAdapter.notifyDataSetChanged();
                        if (bitmap != null) {
                            byte[] compressPicByte = Compress.compressPicByte(bitmap);
                            // The compressed bytes are stored on the last entry, which is the
                            // placeholder just added.
                            listPath.get(listPath.size() - 1).setmByte(compressPicByte);
                            // Moving any video back to the end keeps it after the new photo.
                            formatPhotoList(listPath);
                            if (hasGotSet) {
                                for (int i = 0; i < listPath.size(); i++) {
                                    // Every non-video entry below 100 is sent, not just the new
                                    // photo, and each is sent by its index in the list. Videos are
                                    // left out of this loop.
                                    if (!listPath.get(i).isVideo() && listPath.get(i).getProgress() < 100) {
                                        mAdapter.doUploadPhotosApi(null, i);
                                    }
                                }
                            } else {
                                // Type 0 is passed for photo uploads, and the video branch passes
                                // 1.
                                mAdapter.setUploadType(0);
                                mAdapter.getOssSetting();
                            }

                        }
                    }
                    break;
                case 111:
                    // this.mAdapter is checked here, then shadowed by the row's media adapter for
                    // the rest of the block.
                    if (mAdapter != null) {
                        PicAdapterGoodEvaluate mAdapter = this.mAdapter.adapterMap.get(mChoicePosition);
                        if (hasGotSet) {
                            if (data != null) {
                                ArrayList<String> photoModels =
                                        data.getStringArrayListExtra("select_result");
                                // Since the settings are already loaded, the selected paths and
                                // the row's current list go straight to the row adapter for
                                // upload.
                                mAdapter.uploadPhotos(photoModels, this.list.get(mChoicePosition).getPhotoList());
                            }
                        } else {
                            final ArrayList<PhotoModel> listPath = data != null ? this.list.get(mChoicePosition).getPhotoList() : null;
                            if (data != null) {
                                ArrayList<String> photoModels =
                                        data.getStringArrayListExtra("select_result");
                                if (!NullUtil.isListEmpty(photoModels)) {

                                    try {
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }

                                    // 保留已选图片的上传进度，视频放到最后
                                    List<PhotoModel> temPhotoMolels = new ArrayList<>();
                                    if (!NullUtil.isListEmpty(listPath)) {
                                        temPhotoMolels.addAll(listPath);
                                        listPath.clear();
                                    }

                                    // Entries are rebuilt in the picker's order, and photos that
                                    // were not selected again are dropped. For example, old [a
                                    // 100, b 40, video] with selection [b, c] gives [b 40, c 0,
                                    // video] when the old b equals the new b.
                                    for (String p_src : photoModels) {
                                        PhotoModel photo = new PhotoModel();
                                        photo.setPath(p_src);

                                        if (temPhotoMolels.contains(photo)) {
                                            photo.setProgress(temPhotoMolels.get(temPhotoMolels.indexOf(photo)).getProgress());
                                            photo.setAttach_id(temPhotoMolels.get(temPhotoMolels.indexOf(photo)).getAttach_id());
                                            photo.setProText(temPhotoMolels.get(temPhotoMolels.indexOf(photo)).getProText());
                                        } else {
                                            photo.setProgress(0);
                                            photo.setProText("压缩中");
                                        }
                                        listPath.add(photo);

                                    }

                                    // Videos are not part of the picker's selection, so they are
                                    // re-added from the old list after all the photos.
                                    for (PhotoModel photoModel : temPhotoMolels) {
                                        if (photoModel.isVideo()) {
                                            listPath.add(photoModel);
                                        }
                                    }

                                    mAdapter.notifyDataSetChanged();
                                }
                            }

                            // listPath is null when data was null, and in that case nothing is
                            // uploaded.
                            if (!NullUtil.isListEmpty(listPath)) {
                                mAdapter.setUploadType(0);
                                mAdapter.getOssSetting();
                            }
                        }
                    }
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }

                    break;
                case 333:
                    // An entry is added only when the path is non-empty. If the extra is missing,
                    // the duration defaults to 0.
                    if (data != null) {
                        PicAdapterGoodEvaluate mAdapter = this.mAdapter.adapterMap.get(mChoicePosition);
                        String path = data.getStringExtra("video_path");
                        int duration = data.getIntExtra("duration", 0);
                        data.getBooleanExtra("oritation_flag", true);
                        staticVideoDurition = duration;
                        if (!NullUtil.isStringEmpty(path)) {
                            PhotoModel pm = new PhotoModel();
                            pm.setPath(path);
                            pm.setVideo(true);
                            final ArrayList<PhotoModel> listPath = this.list.get(mChoicePosition).getPhotoList();
                            if (listPath != null) {
                                // The video is appended at the end, keeping photos first.
                                listPath.add(pm);
                            }
                            mAdapter.notifyDataSetChanged();
                            // Type 1 is set for video before the settings request, while photos
                            // use 0.
                            mAdapter.setUploadType(1);
                            mAdapter.getOssSetting();

                        }
                    }
                    break;
                default:
                    break;

            }
        }

    }

    @Override
    public void choicePosition(int currentPosition) {
        mChoicePosition = currentPosition;
    }

    /**
     * Moves only the first video found to the end, changing the list in place; for example,
     * [video, p1, p2] becomes [p1, p2, video]. The parameter shadows the field named list.
     */
    private void formatPhotoList(ArrayList<PhotoModel> list) {
        boolean hasVideo = false;
        PhotoModel videoM = null;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isVideo()) {
                hasVideo = true;
                videoM = list.get(i);
                break;
            }
        }
        if (hasVideo) {
            list.remove(videoM);
            list.add(videoM);
        }
    }

    /**
     * 判断图片和视频是否全部上传完成
     */
    private boolean checkUploadComplete() {
        // An empty product list counts as complete. Each model's getPhotoList must be non-null,
        // because the inner loop iterates it directly.
        if (!NullUtil.isListEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                ModelPublishGoodEvaluate mPublishReleaseBean = list.get(i);
                ArrayList<PhotoModel> listPath = mPublishReleaseBean.getPhotoList();

                for (PhotoModel model : listPath) {
                    // Any entry, photo or video, below 100 blocks publishing, while rows with no
                    // media pass.
                    if (model.getProgress() < 100) {
                        LogUtil.i("checkUploadComplete", model.getProgress() + "");
                        return false;
                    }

                }
            }

        }
        return true;
    }

}
