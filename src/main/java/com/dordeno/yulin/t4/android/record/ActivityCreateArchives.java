/*
 * Posts a new entry to a record archive and closes the screen once the server accepts it. It
 * reuses the compose screen of ActivityCreateArchives' parent and hides the parts that do not
 * apply. A tap on the send button picks the post type from the attached media, then calls
 * commitWeibo, which checks the network and then CommitWeibo. CommitWeibo builds the request from
 * the inherited photoList, fabudata and content, and posts it to Archive/recordPost. Whether a
 * sync-to-circle flag is sent depends on is_custom_atype, read in initIntent. That flag comes from
 * the toggle kept in isTongBuQuanZi and is_sync_weiba.
 */
package com.dordeno.yulin.t4.android.record;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.CreateWeiboBean;
import com.dordeno.yulin.model.EventBeanType;
import com.dordeno.yulin.model.PhotoModel;
import com.dordeno.yulin.model.RecordBean;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.weibo.ActivityCreateBaseNew;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.Anim;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class ActivityCreateArchives extends ActivityCreateBaseNew {
    private int archive_id;
    private ImageView iv_tongbu_quanzi;
    private TextView tv_tongbu_quanzi;
    private LinearLayout ll_tongbu_quanzi, ll_choose;
    private boolean isTongBuQuanZi = false;
    private String archive_quan_name = "";

    /**
     * Mirrors isTongBuQuanZi as the string "1" or "0" that goes into the request; only
     * setCheckTongbu writes it.
     */
    private String is_sync_weiba = "0";

    /**
     * Decides both whether the sync row is shown and whether is_sync_weiba is added to the
     * request, so the two always agree.
     */
    private int is_custom_atype = 0;//0:不是自定义鱼种，是官方鱼种，1：自定义鱼种


    @Override
    protected void initIntent() {
        super.initIntent();
        archive_id = getIntent().getIntExtra("archive_id", 0);
        archive_quan_name = getIntent().getStringExtra("archive_quan_name");
        is_custom_atype = getIntent().getIntExtra("is_custom_atype", 0);

    }


    @Override
    protected void initView() {
        super.initView();
        rl_select_record.setVisibility(View.GONE);//隐藏鱼信息
        caogao.setVisibility(View.GONE);//隐藏草稿箱


        ll_ad_weibo.setVisibility(View.GONE);
        ll_choose = (LinearLayout) findViewById(R.id.ll_choose);

        ll_tongbu_quanzi = (LinearLayout) findViewById(R.id.ll_tongbu_quanzi);
        // The sync option exists only for official species, matching the check in CommitWeibo that
        // adds is_sync_weiba only when is_custom_atype is 0.
        ll_tongbu_quanzi.setVisibility(is_custom_atype==0?View.VISIBLE:View.GONE);
        tv_tongbu_quanzi = (TextView) findViewById(R.id.tv_tongbu_quanzi);
        tv_tongbu_quanzi.setText("是否同步" + archive_quan_name + "圈");
        iv_tongbu_quanzi = (ImageView) findViewById(R.id.iv_tongbu_quanzi);
        // Sync starts switched on every time the view is built, and setCheckTongbu brings the icon
        // and is_sync_weiba in line with that state.
        isTongBuQuanZi = true;
        setCheckTongbu();
        img_face_record.setVisibility(View.VISIBLE);
        ll_choose.setVisibility(View.GONE);
        fish_club.setVisibility(View.GONE);
        ll_common_title.setVisibility(View.GONE);
        view_dot.setVisibility(View.GONE);
        iv_choose.setVisibility(getIntent().getIntExtra("archives_type",0)==1?View.VISIBLE:View.GONE);

        right_word.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When type is already 23 the upload check is skipped. In every accepted case the
                // type is then recomputed from photoList: an empty list gives 23, a video as the
                // first item gives 25, and anything else gives 26.
                if (type == 23 || mAdapter.checkUploadComplete()) {
                    if (photoList.size() == 0
                            ) {

                        type = 23;
                    } else if (photoList.get(0).isVideo()) {

                        type = 25;
                    } else {

                        type = 26;
                    }
                    // commitWeibo sets the button enabled again on every path before it returns,
                    // so it is disabled only for the length of that synchronous call.
                    v.setEnabled(false);
                    commitWeibo(v);
                    if (tFaceView.getVisibility() == View.VISIBLE) {
                        tFaceView.setVisibility(View.GONE);
                    }
                } else {
                    ToastUtils.showToastWithImg(ActivityCreateArchives.this, "上传中,请稍候", 20);
                }
            }
        });

        ll_tongbu_quanzi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isTongBuQuanZi = !isTongBuQuanZi;
                setCheckTongbu();
            }
        });
    }

    /**
     * Keeps the checkbox icon and the is_sync_weiba string in step with isTongBuQuanZi; call it
     * after every change to the flag.
     */
    public void setCheckTongbu() {
        iv_tongbu_quanzi.setImageResource(isTongBuQuanZi == true ? com.dordeno.tschat.R.drawable.btn_selected : R.drawable.ic_circle);
        if (isTongBuQuanZi) {
            is_sync_weiba = "1";
        } else {
            is_sync_weiba = "0";
        }
    }


    public void commitWeibo(View v) {
        if (UnitSociax.isNetWorkON(this)) {
            if (checkDataOk()) {
                CommitWeibo();
            }
        } else {
            v.setEnabled(true);
            ToastUtils.showToastWithImg(ActivityCreateArchives.this, "请检查网络设置", 20);
        }
        // Runs on both branches, so the button is usable again whether or not the request was
        // sent.
        v.setEnabled(true);
    }

    protected void CommitWeibo() {
        packageData();
        showDialog(smallDialog);
        if (type == 26) {
            attach_id = "";
            // Joins the attach ids with commas and no trailing separator; for example, ids 11, 12
            // and 13 give "11,12,13".
            for (int i = 0; i < photoList.size(); i++) {
                attach_id += photoList.get(i).getAttach_id();
                if (i != (photoList.size() - 1)) attach_id += ",";
            }
        } else if (type == 25) {
            // A video post carries a single item, so only the first entry is read, and its attach
            // id must be a decimal integer string or parseInt throws.
            videoId = Integer.parseInt(photoList.get(0).getAttach_id());
        }

        // Coordinates and address are taken from fabudata only when it has an address. Otherwise
        // latitude, longitude and address keep whatever values they already held.
        if (null != fabudata.getAddress()) {
            latitude = Double.parseDouble(fabudata.getLatitude());
            longitude = Double.parseDouble(fabudata.getLongitude());
            address = fabudata.getAddress();
        }

        String postType = "";
        if (type == 26) {
            postType = "postimage";
        } else if (type == 25) {
            postType = "postvideo";
        } else {
            postType = "post";
        }
        content = getContent();

        Map<String, String> param = new HashMap<>();
        param.put("archive_id", archive_id + "");
        if (is_custom_atype == 0) {
            param.put("is_sync_weiba", is_sync_weiba + "");
        }
        param.put("type", postType);
        param.put("from", "2");
        param.put("content", content);

        if ("postimage".equals(postType)) {
            param.put("attach_ids", attach_id);
        }
        if ("postvideo".equals(postType)) {
            param.put("video_id", videoId + "");
        }
        // A coordinate of exactly 0 is treated as absent and left out of the request.
        if (latitude != 0) {
            param.put("latitude", "" + latitude);
        }
        if (longitude != 0) {
            param.put("longitude", "" + longitude);
        }

        if (!NullUtil.isStringEmpty(address)) {
            param.put("address", address);
        }
        OKhttpUtils.getInstance().doPost(this, new String[]{"Archive", "recordPost"}, param, new JsonResponseHandler() {

            @Override
            public void onSuccess(int code, JSONObject response) {
                BaseResponse createWeiboBean = JsonUtil.getInstance().getDataObject(response, CreateWeiboBean.class);
                // Only status 1 counts as success; any other status shows the server's message and
                // leaves the screen open for another try.
                if (createWeiboBean.getStatus() == 1) {
                    ToastUtils.showToastWithImg(ActivityCreateArchives.this, createWeiboBean.getMsg(), 10);
                    hideDialog(smallDialog);
                    // Announces the new post through a broadcast with action create_new_weibo and
                    // two EventBus events, so any registered listeners can refresh.
                    sendBroadcast(new Intent("create_new_weibo"));
                    EventBus.getDefault().post(new EventBeanType(3));
                    EventBus.getDefault().post(new RecordBean());
                    // After a successful post the local video file is deleted by its path. Only
                    // the first item is checked, because a video post holds just one item.
                    if (!NullUtil.isListEmpty(photoList)) {
                        //根据路径删除视频
                        PhotoModel photoS = photoList.get(0);
                        if (photoS != null && photoS.isVideo()) {
                            String path = photoS.getPath();
                            if (!NullUtil.isStringEmpty(path)) {
                                File file = new File(path);
                                delFile(file);
                            }
                        }
                    }
                    setResult(RESULT_OK);
                    finish();
                    Anim.exit(ActivityCreateArchives.this);
                } else {
                    hideDialog(smallDialog);
                    ToastUtils.showToastWithImg(ActivityCreateArchives.this, createWeiboBean.getMsg(), 20);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Closes the progress dialog only; the screen stays open so the user can send
                // again.
                if (smallDialog != null) {
                    smallDialog.dismiss();
                }
                ToastUtils.showToastWithImg(ActivityCreateArchives.this, "网络请求失败", 30);
            }
        });
    }

    /**
     * Together with the empty startDraftTimerTask, this turns off draft saving for archive posts.
     */
    @Override
    protected boolean needSaveDraft() {
        return false;
    }

    @Override
    protected void startDraftTimerTask() {
        
    }

    /**
     * Always passes, so commitWeibo gates the request only on network availability.
     */
    protected boolean checkDataOk() {

        return true;
    }
}
