/*
 * Shows a mall store's registration details: personal or company type, certificate review status
 * and WeChat signing status. From these screens the user can open the certificate editor, open
 * WeChat signing, read a notice page, save the certificate image with a progress ring, open a
 * signing dialog or chat with an assistant. onCreate reads intent extras and binds the views.
 * Every onResume sends two requests, and each success callback fills its own views through
 * InflaterAll or InflaterPlusAll. The fields storeDataBean, storePlusModel, type, num and the two
 * photo lists are shared state, written by those callbacks and read later by onClick.
 */
package com.dordeno.yulin.t4.android.commoditynew.mallstore;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dordeno.tschat.R;
import com.dordeno.tschat.unit.ImageUtil;
import com.dordeno.yulin.api.InterfaceUrl;
import com.dordeno.yulin.model.AttachInfoBean;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.PhotoModel;
import com.dordeno.yulin.model.StoreDataBean;
import com.dordeno.yulin.model.StorePlusModel;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.js.WebViewActivity;
import com.dordeno.yulin.t4.android.physicalstore.ActivityStoreCertificateApply;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.wallet.DialogToWeChatQianYue;
import com.dordeno.yulin.t4.android.widget.CircularProgressView;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.DownloadProgressCallback;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.LogUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.gyf.barlibrary.ImmersionBar;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class ActivityShopZhuTiXinXi extends ThinksnsAbscractActivity implements View.OnClickListener {
    private TextView tv_type, tv_certificate, tv_weixin_sign, tv_look, tv_download, tv_cpv, tv_qianxue, tv_xiaozhushou;
    private CircularProgressView cpv;
    private Button btn_qianyue;
    private LinearLayout ll_geren, ll_certificate, ll__weixin_sign, ll_cpv_all, ll_msg, ll_xiaozhuzhou;
    /**
     * Starts as the intent extra and is replaced by each getStoreData response. The onClick
     * branches check it for null because the response may not have arrived yet, or may carry no
     * data.
     */
    private StoreDataBean storeDataBean;
    /**
     * Optional intent extra, replaced by each getStorePlusData success. It is set to null when the
     * server reports failure, which hides the signing controls in InflaterPlusAll.
     */
    private StorePlusModel storePlusModel;

    /**
     * Forwarded to the certificate screen as "list1" and "list2", but only when the certificate
     * state is not 0.
     */
    public ArrayList<PhotoModel> licencePhotos = new ArrayList<>();
    public ArrayList<PhotoModel> plusPhotos = new ArrayList<>();
    /**
     * Certificate code copied from storeDataBean in InflaterAll and forwarded as the "num" extra.
     */
    private String num;
    /**
     * Mode passed to the certificate screen, mapped in InflaterAll from certificate_show_state:
     * -1→4, 1→3, 10→5, 0→2. Any other state leaves the previous value, which is 0 before the first
     * mapping.
     */
    private int type;

    @Override
    public String getTitleCenter() {
        return "";
    }

    @Override
    protected int getLayoutId() {
        return com.dordeno.yulin.android.R.layout.activity_shop_zhutixinxi;
    }

    @Override
    protected int getTitleRes() {
        return R.id.title_bar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();
        // The views are not filled from these extras. Only the network callbacks call InflaterAll
        // and InflaterPlusAll, so these values serve only until the responses arrive.
        storeDataBean = (StoreDataBean) getIntent().getSerializableExtra("storeDataBean");

        if(getIntent().hasExtra("storePlusModel")){
            storePlusModel = (StorePlusModel) getIntent().getSerializableExtra("storePlusModel");
        }
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both requests run on every resume, so coming back from the edit or signing screens shows
        // fresh data. The two callbacks may finish in either order. Each one updates its own views
        // and fields, so the order does not matter.
        getStoreData();
        getStorePlusData();
    }

    /**
     * Makes two separate decisions from storePlusModel: first which message, button and assistant
     * views are shown, then the text and colour of the signing status label.
     */
    private void InflaterPlusAll() {
        if(storePlusModel!=null){
            // Both conditions must hold. For example, sign_state 1 with applyment_state 4 shows an
            // enabled sign button with reject_reason as the message, but sign_state 0 with state 4
            // falls through and hides everything.
            if (storePlusModel.getSign_state() == 1 && storePlusModel.getApplyment_state() == 4) {
                // 展示签约链接
                ll_msg.setVisibility(View.VISIBLE);
                btn_qianyue.setVisibility(View.VISIBLE);
                tv_qianxue.setVisibility(View.VISIBLE);
                tv_xiaozhushou.setVisibility(View.GONE);
                ll_xiaozhuzhou.setVisibility(View.GONE);
                tv_qianxue.setText(storePlusModel.getReject_reason());
                btn_qianyue.setEnabled(true);
            }else if(storePlusModel.getApplyment_state() == -1){
                //审核未通过
                btn_qianyue.setVisibility(View.VISIBLE);
                tv_qianxue.setVisibility(View.VISIBLE);
                ll_msg.setVisibility(View.VISIBLE);
                tv_xiaozhushou.setVisibility(View.VISIBLE);
                tv_qianxue.setText(storePlusModel.getReject_reason());
                // 不能点击
                btn_qianyue.setEnabled(false);
                //去小助手咨询
                ll_xiaozhuzhou.setVisibility(View.VISIBLE);
            }else {
                // 其他情况不展示
                ll_msg.setVisibility(View.GONE);
                ll_xiaozhuzhou.setVisibility(View.GONE);
                btn_qianyue.setVisibility(View.GONE);
                tv_qianxue.setVisibility(View.GONE);
                tv_xiaozhushou.setVisibility(View.GONE);
            }

            // Examples: state 2 gives the grey "审核中". State 0, and any state not listed such as 6,
            // gives the blue "待签约". State 4 or 5 with a null settlement leaves the label as it
            // was.
            if(storePlusModel.getApplyment_state() == -1){
                //审核未通过
                tv_weixin_sign.setText("未通过");
                tv_weixin_sign.setTextColor(getResources().getColor(R.color.text_red));
            }else if(storePlusModel.getApplyment_state() == 4 || storePlusModel.getApplyment_state() == 5){
                if(storePlusModel.getSettlement()!=null){
                    tv_weixin_sign.setText(storePlusModel.getSettlement().getAccount_type_format());
                    tv_weixin_sign.setTextColor(getResources().getColor(R.color.text_333));
                }

            }else if (storePlusModel.getApplyment_state() == 3 || storePlusModel.getApplyment_state() == 2 || storePlusModel.getApplyment_state() == 1) {
                tv_weixin_sign.setText("审核中");
                tv_weixin_sign.setTextColor(getResources().getColor(R.color.text_333));
            }else if(storePlusModel.getApplyment_state() == 0){
                tv_weixin_sign.setText("待签约");
                tv_weixin_sign.setTextColor(getResources().getColor(R.color.color_39A1FB));
            }else{
                tv_weixin_sign.setText("待签约");
                tv_weixin_sign.setTextColor(getResources().getColor(R.color.color_39A1FB));
            }
        }else{
            btn_qianyue.setVisibility(View.GONE);
            tv_qianxue.setVisibility(View.GONE);
            tv_xiaozhushou.setVisibility(View.GONE);
        }

    }

    /**
     * Fills the store type and certificate status from storeDataBean. It also enables the two rows
     * and rebuilds the photo lists that onClick forwards. It does nothing while the bean is null.
     */
    private void InflaterAll() {
        if (storeDataBean != null) {
            // Only store_type 1 counts as personal. Every other value is shown as company and
            // hides the personal row.
            if (storeDataBean.getStore_type() == 1) {
                //个人
                tv_type.setText("个人");
                ll_geren.setVisibility(View.VISIBLE);
            } else {
                tv_type.setText("企业");
                ll_geren.setVisibility(View.GONE);
            }

            num = storeDataBean.getCertificate_code();
            // The rows become clickable only here, so no click can reach the certificate or
            // signing screens before data has loaded.
            ll_certificate.setClickable(true);
            ll__weixin_sign.setClickable(true);
            // Runs before the status mapping so the photo lists are current whenever a row click
            // follows.
            setEditPictures(storeDataBean);
            // Certificate states not listed here leave both type and the status label unchanged.
            if (storeDataBean.getCertificate_show_state() == -1) {
                type = 4;
                tv_certificate.setText("审核失败");
                tv_certificate.setTextColor(getResources().getColor(R.color.text_red));
            } else if (storeDataBean.getCertificate_show_state() == 1) {
                type = 3;
                tv_certificate.setText("公示中");
                tv_certificate.setTextColor(getResources().getColor(R.color.text_333));

            } else if (storeDataBean.getCertificate_show_state() == 10) {
                type = 5;
                tv_certificate.setText("审核中");
                tv_certificate.setTextColor(getResources().getColor(R.color.text_333));

            } else if (storeDataBean.getCertificate_show_state() == 0) {
                type = 2;
                tv_certificate.setText("未提交");
                tv_certificate.setTextColor(getResources().getColor(R.color.color_39A1FB));
            }
        }
    }

    private void initView() {
        tv_type = findViewById(com.dordeno.yulin.android.R.id.tv_type);
        tv_certificate = findViewById(com.dordeno.yulin.android.R.id.tv_certificate);
        tv_weixin_sign = findViewById(com.dordeno.yulin.android.R.id.tv_weixin_sign);
        tv_look = findViewById(com.dordeno.yulin.android.R.id.tv_look);
        tv_download = findViewById(com.dordeno.yulin.android.R.id.tv_download);
        cpv = findViewById(com.dordeno.yulin.android.R.id.cpv);
        tv_cpv = findViewById(com.dordeno.yulin.android.R.id.tv_cpv);

        ll_cpv_all = findViewById(com.dordeno.yulin.android.R.id.ll_cpv_all);
        ll_geren = findViewById(com.dordeno.yulin.android.R.id.ll_geren);
        ll_certificate = findViewById(com.dordeno.yulin.android.R.id.ll_certificate);
        ll_certificate.setOnClickListener(this);
        // This must follow setOnClickListener, which makes the view clickable again. The row stays
        // inert until InflaterAll has data.
        ll_certificate.setClickable(false);
        ll__weixin_sign = findViewById(com.dordeno.yulin.android.R.id.ll__weixin_sign);
        ll__weixin_sign.setOnClickListener(this);
        ll__weixin_sign.setClickable(false);

        tv_qianxue = findViewById(com.dordeno.yulin.android.R.id.tv_qianxue);
        ll_msg = findViewById(com.dordeno.yulin.android.R.id.ll_msg);
        btn_qianyue = findViewById(com.dordeno.yulin.android.R.id.btn_qianyue);

        tv_xiaozhushou = findViewById(com.dordeno.yulin.android.R.id.tv_xiaozhushou);
        ll_xiaozhuzhou = findViewById(com.dordeno.yulin.android.R.id.ll_xiaozhuzhou);

        tv_look.setOnClickListener(this);
        tv_download.setOnClickListener(this);
        btn_qianyue.setOnClickListener(this);
        tv_xiaozhushou.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views are registered for clicks in initView. Each case guards against missing data on
        // its own, because some of them can be clicked before any response arrives.
        switch (v.getId()) {

            case com.dordeno.yulin.android.R.id.ll_certificate:
                if (storeDataBean == null) {
                    break;
                }
                Intent intent1 = new Intent(ActivityShopZhuTiXinXi.this, ActivityStoreCertificateApply.class);
                intent1.putExtra("type", type);
                // State 0 means nothing has been submitted, so no photo lists are sent for that
                // state.
                if (storeDataBean.getCertificate_show_state() != 0) {
                    intent1.putExtra("list1", licencePhotos);
                    intent1.putExtra("list2", plusPhotos);
                }
                intent1.putExtra("num", num);
                if (!NullUtil.isStringEmpty(storeDataBean.getLicence_url())) {
                    intent1.putExtra("licence_url", storeDataBean.getLicence_url());
                }
                // 619 is the request code that onActivityResult checks for before reading
                // "is_change".
                startActivityForResult(intent1, 619);
                break;

            case com.dordeno.yulin.android.R.id.ll__weixin_sign:
                if (storeDataBean == null) {
                    break;
                }
                // Personal stores may always open signing. Store type 2 may open it only when
                // certificate_show_state is 1. Every other case shows a toast. storePlusModel is
                // passed even when it is null.
                if(storeDataBean.getStore_type()==1||(storeDataBean.getStore_type() == 2&& storeDataBean.getCertificate_show_state()==1)){
                    Intent intent = new Intent(ActivityShopZhuTiXinXi.this, ActivityWeiXinSign.class);
                    intent.putExtra("storePlusModel", storePlusModel);
                    startActivity(intent);
                }else{
                    ToastUtils.showToastOnUiThread(this,"营业执照审核通过，才能微信签约哦");
                }
                break;

            case com.dordeno.yulin.android.R.id.tv_look:
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("title", "主体登记公告");
                intent.putExtra("url", "https://shop.example/index.php?app=wap&mod=RuleCenter&act=detail&id=147");
                startActivity(intent);
                break;

            case com.dordeno.yulin.android.R.id.tv_download:
                if (storeDataBean == null) {
                    break;
                }
                // Resets the progress ring and shows its panel before the download starts.
                // setDownLoadCompleteResult hides it again whatever the outcome.
                tv_cpv.setText("0%");
                cpv.setProgress(0);
                ll_cpv_all.setVisibility(View.VISIBLE);
                downLoad(storeDataBean.getDown_zhengshu());
                break;

            case com.dordeno.yulin.android.R.id.btn_qianyue:
                if(storePlusModel!=null){
                    // The dialog receives the model's sign_url. Nothing happens while
                    // storePlusModel is null.
                    DialogToWeChatQianYue dialogWXQY = new DialogToWeChatQianYue(this, com.dordeno.yulin.android.R.style.MedalDialog,storePlusModel.getSign_url());
                    dialogWXQY.getWindow().setWindowAnimations(com.dordeno.yulin.android.R.style.ActivityAnim);
                    UnitSociax.showDialog(dialogWXQY);
                }
                break;

            case com.dordeno.yulin.android.R.id.tv_xiaozhushou:
                // Opens a one-to-one chat using the fixed id and display name given here.
                UnitSociax.chatToIMC2C(this, 4052593, "商城小助手");
                break;

            default:
                break;
        }
    }

    /**
     * Fills licencePhotos and plusPhotos from the server attachments so they can be passed to the
     * edit screen. An empty or null source list leaves the matching list unchanged.
     */
    private void setEditPictures(StoreDataBean storeDataBean) {
        List<AttachInfoBean> reg_attach_ids_format = storeDataBean.getReg_attach_ids_format();
        if (!NullUtil.isListEmpty(reg_attach_ids_format)) {
            if (licencePhotos == null) {
                licencePhotos = new ArrayList<>();
            } else {
                licencePhotos.clear();
            }
            PhotoModel photoModel;
            // Each attachment becomes one PhotoModel, in server order. The list was cleared first,
            // so refreshes on later resumes do not pile up duplicates.
            for (AttachInfoBean media : reg_attach_ids_format) {
                photoModel = new PhotoModel();
                photoModel.setPath(media.getAttach_url());
                photoModel.setAttach_id(media.getAttach_id() + "");
                photoModel.setProgress(100);
                licencePhotos.add(photoModel);
            }
        }

        List<AttachInfoBean> certificate_plus_format = storeDataBean.getCertificate_plus_format();
        // Follows the same pattern as the licence list, for the extra certificate attachments.
        if (!NullUtil.isListEmpty(certificate_plus_format)) {
            if (certificate_plus_format == null) {
                plusPhotos = new ArrayList<>();
            } else {
                plusPhotos.clear();
            }
            PhotoModel photoModel;
            for (AttachInfoBean media : certificate_plus_format) {
                photoModel = new PhotoModel();
                photoModel.setPath(media.getAttach_url());
                photoModel.setAttach_id(media.getAttach_id() + "");
                photoModel.setProgress(100);
                plusPhotos.add(photoModel);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on RESULT_OK from request 619. The grey under-review label is provisional:
        // onResume runs right after this and getStoreData then overwrites it with the server
        // state.
        if (resultCode == RESULT_OK) {
            // 资料修改成功，返回刷新界面
            if (requestCode == 619) {
                boolean is_change = data.getBooleanExtra("is_change", false);
                if (is_change) {
                    tv_certificate.setText("审核中");
                    tv_certificate.setTextColor(getResources().getColor(R.color.text_999));
                }
            }
        }
    }

    /**
     * Streams the certificate image at the given URL into the yulin_cache folder. Progress and the
     * final result go to the views through runOnUiThread.
     */
    private void downLoad(String down_zhengshu) {
        OKhttpUtils.getInstance().startDownLoad(down_zhengshu, new DownloadProgressCallback() {
            @Override
            public void onLoading(final long total, long current) {
                // Example: current 512 of total 2048 gives 0.25 × 100 = 25. An unknown total
                // reported as negative makes the percentage negative, and the check below skips
                // that update.
                int precentShow = (int) (((float) current / (float) total) * 100);
                LogUtil.print("[onLoading]" + precentShow);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (precentShow >= 0) {
                            tv_cpv.setText(precentShow + "%");
                            cpv.setProgress(precentShow);
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {
                setDownLoadCompleteResult(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    InputStream is = response.body().byteStream();  //下载为流文件 返回
                    // mkdir creates only this last folder level, so the folder given by
                    // ImageUtil.getSDPath() must already exist.
                    File file = new File(ImageUtil.getSDPath() + "yulin_cache");
                    if (!file.exists()) {//如果文件夹不存在
                        file.mkdir();//创建文件夹
                    }
                    // The millisecond timestamp gives each download its own name. Any clash is
                    // deleted first so the file is written from empty.
                    File mFile = new File(ImageUtil.getSDPath() + "yulin_cache/" + System.currentTimeMillis() + ".jpg");

                    if (mFile.exists()) {
                        mFile.delete();
                    }

                    FileOutputStream fileOutputStream = new FileOutputStream(mFile);//为文件创建输出流
                    BufferedInputStream bis = new BufferedInputStream(is);
                    try {
                        byte[] buffer = new byte[1024];
                        int len;
                        // Copies in 1 KB chunks until read returns -1 at the end of the stream.
                        while ((len = bis.read(buffer)) != -1) {
                            fileOutputStream.write(buffer, 0, len);  //将流文件写入
                            fileOutputStream.flush();
                        }
                    } catch (IOException e) {
                        fileOutputStream.close();
                        mFile.delete();
                        throw e;
                    } finally {
                        fileOutputStream.close();
                        bis.close();
                        is.close();
                    }

                    // Asks the media scanner to index the new file so it appears in the gallery.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(mFile)));  //显示在相册里面
                    setDownLoadCompleteResult(true);
                } catch (IOException e) {
                    setDownLoadCompleteResult(false);
                    e.printStackTrace();
                } finally {
                    // The response is closed on every path, whether the save succeeded or failed.
                    response.close();
                }
            }
        });
    }

    /**
     * Hides the progress panel and then shows a result message on the UI thread. Success names the
     * folder the file was saved in.
     */
    private void setDownLoadCompleteResult(final boolean isSuccess) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ll_cpv_all.setVisibility(View.GONE);
                if (isSuccess) {
                    Toast.makeText(ActivityShopZhuTiXinXi.this, "保存成功, 目录:" + ImageUtil.getSDPath() + "yulin_cache", Toast.LENGTH_LONG).show();
                } else {
                    ToastUtils.showToastWithImg(ActivityShopZhuTiXinXi.this, "下载失败", 30);
                }

            }
        });
    }

    /**
     * POST with no parameters. A response that is not a success clears storePlusModel before the
     * views are refreshed. A network failure leaves the previous model and views untouched.
     */
    private void getStorePlusData(){
        OKhttpUtils.getInstance().doPost(this, InterfaceUrl.getStorePlus, null,  new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if(JsonUtil.getInstance().isSuccess(response)){
                    BaseResponse baseResponse3 = JsonUtil.getInstance().getDataObject(response,StorePlusModel.class);
                    storePlusModel = (StorePlusModel) baseResponse3.getData();
                }else{
                    storePlusModel = null;
                }
                InflaterPlusAll();
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                ToastUtils.showToastWithImg(ActivityShopZhuTiXinXi.this, "网络走丢了", 30);
                hideDialog(smallDialog);
            }
        });
    }

    /**
     * GET on the MallStore/edit path segments. Unlike getStorePlusData, it does not check the
     * success flag: whatever data parses becomes storeDataBean, and if that is null InflaterAll
     * does nothing.
     */
    private void getStoreData(){
        OKhttpUtils.getInstance().doGet(this, new String[]{"MallStore", "edit"},
                null, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                BaseResponse baseResponse = JsonUtil.getInstance().getDataObject(response,StoreDataBean.class);
                baseResponse.getMsg();
                storeDataBean = (StoreDataBean) baseResponse.getData();
                InflaterAll();
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // A failure keeps the last storeDataBean, so the rows stay in whatever state the
                // last successful load left them.
                ToastUtils.showToastWithImg(ActivityShopZhuTiXinXi.this, "网络走丢了", 30);
                hideDialog(smallDialog);
            }
        });
    }
}
