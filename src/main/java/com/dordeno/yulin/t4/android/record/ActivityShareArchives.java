/*
 * Builds a share screen for the archive bean passed in the launching Intent. It shows the
 * archive's name, type, day counts, a description, a bitmap made from the share URL and a row of
 * selectable pictures, then shares to WeChat friends or Moments as an image rendered from the
 * share layout or as a web link. onCreate fills the picture list before the adapter and grid are
 * built and sized from it. The is_share_pic flag is set by the two mode buttons and by picking a
 * picture, and it decides what the share buttons send. After a successful share the archive id is
 * posted to the server, and the reward in the reply is shown in a dialog.
 */
package com.dordeno.yulin.t4.android.record;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.dordeno.tschat.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.ArchivesHomeInfoBean;
import com.dordeno.yulin.model.WeiboBean;
import com.dordeno.yulin.t4.adapter.AdapterRecordShareAndSavePic;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.function.FunctionThirdPlatForm;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.model.ModelImageAttach;
import com.dordeno.yulin.t4.unit.CodeUtils;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ActivityShareArchives extends ThinksnsAbscractActivity implements View.OnClickListener{
    private ImageView iv_erweima, iv_choose, iv_choose2, iv_goods_pic;
    private SimpleDraweeView iv_head;
    private TextView tv_name, tv_type_name, tv_accompanied_days, tv_record_days, tv_time, tv_des;
    private GridView gridView;
    private HorizontalScrollView hs_pics;
    private LinearLayout lin_share_pic, lin_share_url, lin_iv_save, lin_share_wechat_quan, lin_share_wechat, lin_share;

    /**
     * True means share as a rendered picture and false means share as a link. It starts true, so
     * picture mode is the default, and onClick reads it to pick the share type.
     */
    private boolean is_share_pic = true;

    /**
     * Pictures from the first timeline entry, filled by initIntent before the adapter is built on
     * this same list. The first element is marked checked.
     */
    private List<ModelImageAttach> pic_list = new ArrayList<>();

    private ArchivesHomeInfoBean archivesHomeInfoBean;

    private AdapterRecordShareAndSavePic adapter;
    /**
     * Share link from the archive's share info, set in initData. It is the source of the bitmap in
     * iv_erweima and is also sent as the web link in link mode.
     */
    private String share_url;

    private List<WeiboBean> mDatas;

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(R.drawable.img_back, this);
    }

    @Override
    protected int getLayoutId() {
        return com.dordeno.yulin.android.R.layout.activity_share_archives;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initIntent fills pic_list and the bean, initView binds the adapter to
        // pic_list, setGridView sizes the grid from its count, initEvent needs the adapter, and
        // initData reads the bean.
        initIntent();
        initView();
        setGridView();
        initEvent();
        initData();
    }

    //初始化数据
    private void initData() {
        // With no pictures, the scrolling strip is hidden and a default image stands in as the
        // main picture; otherwise the first picture's middle-size URL is loaded.
        if (NullUtil.isListEmpty(pic_list)) {
            hs_pics.setVisibility(View.GONE);
            iv_goods_pic.setImageResource(com.dordeno.yulin.android.R.drawable.ic_record_share_default);
        } else {
            hs_pics.setVisibility(View.VISIBLE);
            GlideUtils.getInstance().glideLoad(this, pic_list.get(0).getAttach_middle(),iv_goods_pic,com.dordeno.yulin.android.R.drawable.default_yulin);
        }
        FrescoUtils.getInstance().setImageUri(iv_head,
                archivesHomeInfoBean.getArchive_info().getPic_id_format(), R.drawable.default_user);
        tv_name.setText(archivesHomeInfoBean.getArchive_info().getUname());
        tv_type_name.setText(archivesHomeInfoBean.getArchive_info().getAtype_format().getTitle());
        // Day counts above 365 are split into years and remaining days, so 800 becomes 2年70天 (800
        // / 365 = 2, 800 % 365 = 70), while exactly 365 stays 365天.
        if (archivesHomeInfoBean.getArchive_info().getEntry_time_format() > 365) {
            int year = archivesHomeInfoBean.getArchive_info().getEntry_time_format() / 365;
            int days = archivesHomeInfoBean.getArchive_info().getEntry_time_format() % 365;
            tv_accompanied_days.setText(year + "年" + days + "天");
        } else {
            tv_accompanied_days.setText(archivesHomeInfoBean.getArchive_info().getEntry_time_format() + "天");
        }

        // Same year and day split as above, applied to the record day count.
        if (archivesHomeInfoBean.getArchive_info().getRecord_day() > 365) {
            int year = archivesHomeInfoBean.getArchive_info().getRecord_day() / 365;
            int days = archivesHomeInfoBean.getArchive_info().getRecord_day() % 365;
            tv_record_days.setText(year + "年" + days + "天");
        } else {
            tv_record_days.setText(archivesHomeInfoBean.getArchive_info().getRecord_day() + "天");
        }

        // The date shown is the current time in seconds, not a value from the archive.
        tv_time.setText(TimeHelper.getCustomerTime1(System.currentTimeMillis() / 1000));
        tv_des.setText(archivesHomeInfoBean.getShare().getShare_img_content());
        share_url = archivesHomeInfoBean.getShare().getShare_url();
        // The bitmap is built at 300 by 300 from share_url, so it changes with the link the server
        // sent.
        Bitmap bitmap = CodeUtils.createImage(share_url, 300, 300, null);
        iv_erweima.setImageBitmap(bitmap);
    }

    private void initEvent() {
        lin_share_wechat_quan.setOnClickListener(this);
        lin_share_wechat.setOnClickListener(this);
        lin_share_pic.setOnClickListener(this);
        lin_share_url.setOnClickListener(this);
        lin_iv_save.setOnClickListener(this);
        // Picking a picture in the grid switches back to picture mode and loads the chosen path
        // into the main picture, so the rendered share image uses it.
        adapter.setCheckLisener(new AdapterRecordShareAndSavePic.OnCallbackCheckLisener() {
            @Override
            public void onChooseCallBack(String picPath) {
                is_share_pic = true;
                changeChooseAndUi(is_share_pic);
                GlideUtils.getInstance().glideLoad(ActivityShareArchives.this,picPath,iv_goods_pic,com.dordeno.yulin.android.R.drawable.default_yulin);
            }
        });
    }

    private void initView() {
        iv_erweima = (ImageView) findViewById(com.dordeno.yulin.android.R.id.iv_erweima);
        iv_choose = (ImageView) findViewById(com.dordeno.yulin.android.R.id.iv_choose);
        iv_choose2 = (ImageView) findViewById(com.dordeno.yulin.android.R.id.iv_choose2);
        iv_head = (SimpleDraweeView) findViewById(com.dordeno.yulin.android.R.id.iv_head);
        tv_name = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_name);
        tv_type_name = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_type_name);
        tv_accompanied_days = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_accompanied_days);
        tv_record_days = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_record_days);
        tv_time = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_time);
        tv_des = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_des);
        gridView = (GridView) findViewById(R.id.gridView);
        hs_pics = (HorizontalScrollView) findViewById(com.dordeno.yulin.android.R.id.hs_pics);
        iv_goods_pic = (ImageView) findViewById(com.dordeno.yulin.android.R.id.iv_goods_pic);

        lin_share = (LinearLayout) findViewById(com.dordeno.yulin.android.R.id.lin_share);
        lin_share_pic = (LinearLayout) findViewById(com.dordeno.yulin.android.R.id.lin_share_pic);
        lin_share_url = (LinearLayout) findViewById(com.dordeno.yulin.android.R.id.lin_share_url);
        lin_iv_save = (LinearLayout) findViewById(com.dordeno.yulin.android.R.id.lin_iv_save);
        lin_share_wechat_quan = (LinearLayout) findViewById(com.dordeno.yulin.android.R.id.lin_share_wechat_quan);
        lin_share_wechat = (LinearLayout) findViewById(com.dordeno.yulin.android.R.id.lin_share_wechat);

        // The adapter holds the same pic_list instance, which is why initIntent must run before
        // this.
        adapter = new AdapterRecordShareAndSavePic(this, pic_list);
        gridView.setAdapter(adapter);
    }

    /**
     * Lays the grid out as one row. Each picture gets an 88dp column, and the grid is 88dp times
     * the count plus 38dp wide; for example, 3 pictures give 302dp, which the horizontal scroll
     * view can scroll.
     */
    private void setGridView() {
        int size = pic_list.size();
        int margin = UnitSociax.dip2px(this, 38);
        int totalWidth = UnitSociax.dip2px(this, 88) * size + margin;

        int columnWidth = UnitSociax.dip2px(this, 88);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(totalWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        gridView.setLayoutParams(params);
        gridView.setColumnWidth(columnWidth);
        gridView.setHorizontalSpacing(0);
        gridView.setNumColumns(size);
    }

    /**
     * When de is true, picture mode is selected: the adapter is told and redrawn, the first choice
     * image shows selected and the second unselected, and the save button appears. False reverses
     * the images and hides save.
     */
    public void changeChooseAndUi(boolean de) {
        adapter.setSharePicOrUrl(de);
        adapter.notifyDataSetChanged();
        iv_choose.setImageResource(de ? R.drawable.btn_selected : com.dordeno.yulin.android.R.drawable.ic_unselected_white);
        iv_choose2.setImageResource(de ? com.dordeno.yulin.android.R.drawable.ic_unselected_white : R.drawable.btn_selected);
        lin_iv_save.setVisibility(de ? View.VISIBLE : View.GONE);
    }


    @Override
    public String getTitleCenter() {
        return "创建分享";
    }

    /**
     * Builds pic_list from the first timeline entry: a postvideo entry contributes its cover image
     * as one new attachment, and other entries add their attach_info or, when that is empty, their
     * img list. The bean is dereferenced at once, so it must be present in the extras.
     */
    private void initIntent() {
        Intent intent = getIntent();
        archivesHomeInfoBean = (ArchivesHomeInfoBean) intent.getSerializableExtra("archivesHomeInfoBean");
        if (!NullUtil.isListEmpty(archivesHomeInfoBean.getArchive_timeline())) {
            String share_type = archivesHomeInfoBean.getArchive_timeline().get(0).getType();
            if ("postvideo".equals(share_type)) {
                String flashimg = archivesHomeInfoBean.getArchive_timeline().get(0).getVideo_info().getFlashimg();
                ModelImageAttach attach = new ModelImageAttach();
                attach.setAttach_middle(flashimg);
                pic_list.add(attach);
                pic_list.get(0).setIs_checked(true);
            } else {
                mDatas = archivesHomeInfoBean.getArchive_timeline();
                if (!NullUtil.isListEmpty(mDatas)) {
                    if (!NullUtil.isListEmpty(mDatas.get(0).getAttach_info())) {
                        pic_list.addAll(mDatas.get(0).getAttach_info());
                    } else {
                        if (NullUtil.isListEmpty(mDatas.get(0).getAttach_info())) {
                            pic_list.addAll(mDatas.get(0).getImg());
                        }
                    }
                    // The first picture starts checked, matching the main picture that initData
                    // shows.
                    if (!NullUtil.isListEmpty(pic_list)) {
                        pic_list.get(0).setIs_checked(true);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.dordeno.yulin.android.R.id.lin_share_pic:
                is_share_pic = true;
                changeChooseAndUi(is_share_pic);
                break;
            case com.dordeno.yulin.android.R.id.lin_share_url:
                is_share_pic = false;
                changeChooseAndUi(is_share_pic);
                break;
            case com.dordeno.yulin.android.R.id.lin_iv_save:
                SDKUtil.UMengSingleProperty(this,"share_file_picture_n","保存到相册");
                // Renders lin_share to an image file and passes it to UnitSociax.addMedia only
                // when rendering returned a file.
                File filePath = UnitSociax.saveLinToImg(this, lin_share);
                if(filePath!=null){
                    UnitSociax.addMedia(this, filePath, true);
                }
                break;
            case com.dordeno.yulin.android.R.id.lin_share_wechat_quan:
                // Picture mode shares a freshly rendered image of lin_share as type 0, and a null
                // file means nothing is shared or counted. Link mode passes no file and uses type
                // 1.
                if (is_share_pic) {
                    File filePath2 = UnitSociax.saveLinToImg(this, lin_share);
                    if (filePath2 != null) {
                        startShare(WechatMoments.NAME, filePath2, 0);
                        SDKUtil.UMengSingleProperty(this,"share_file_picture_n","朋友圈");
                    }
                } else {
                    startShare(WechatMoments.NAME, null, 1);
                    SDKUtil.UMengSingleProperty(this,"share_file_link_n","朋友圈");
                }
                break;
            case com.dordeno.yulin.android.R.id.lin_share_wechat:
                if (is_share_pic) {
                    File filePath2 = UnitSociax.saveLinToImg(this, lin_share);
                    if (filePath2 != null) {
                        startShare(Wechat.NAME, filePath2, 0);
                        SDKUtil.UMengSingleProperty(this,"share_file_picture_n","微信好友");
                    }
                } else {
                    startShare(Wechat.NAME, null, 1);
                    SDKUtil.UMengSingleProperty(this,"share_file_link_n","微信好友");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Type 0 shares the image file; any other type shares the archive's title, description, icon
     * and share_url as a web page. WeChat targets need the app installed, checked with the
     * configured app id; other platforms skip the check.
     */
    private void startShare(String platformName, File filePath, int type) {
        if (!Wechat.NAME.equals(platformName) && !WechatMoments.NAME.equals(platformName) ||
                WXAPIFactory.createWXAPI(ActivityShareArchives.this, getString(com.dordeno.yulin.android.R.string.wx_app_id), false).isWXAppInstalled()) {
            FunctionThirdPlatForm functionThirdPlatForm = new FunctionThirdPlatForm(this, ShareSDK.getPlatform(platformName));
            if (type == 0) {
                if(filePath==null)
                    return;
                functionThirdPlatForm.doSharePic(filePath.getAbsolutePath(), 75);
            } else {
                String title = archivesHomeInfoBean.getShare().getShare_title();
                String share_text = archivesHomeInfoBean.getShare().getShare_description();
                String imgAbleUrl = archivesHomeInfoBean.getShare().getShare_icon();
                functionThirdPlatForm.doShareWeb(title,share_text, share_url, imgAbleUrl);
            }
            functionThirdPlatForm.setOnShareFinishedListener(new FunctionThirdPlatForm.OnShareFinishedListener() {
                  @Override
                  public void shareSuccess() {
                      // On success, the archive id is posted to the Archive/share endpoint, and a
                      // reply whose data holds score and experience is shown as a reward dialog. A
                      // missing key leaves that number out of the message.
                      Map<String, String> maps = new HashMap<String, String>();
                      maps.put("archive_id", archivesHomeInfoBean.getArchive_info().getArchive_id() + "");
                      OKhttpUtils.getInstance().doPost(ActivityShareArchives.this,new String[]{"Archive","share"},maps,
                              new JsonResponseHandler() {
                                  @Override
                                  public void onSuccess(int code, JSONObject response) {
                                      if (response.has("data")) {
                                          JSONObject data = response.optJSONObject("data");
                                          if (data != null) {
                                              String msg = "档案分享成功，+";
                                              if (data.has("score")) {
                                                  msg += data.optString("score");
                                              }
                                              msg += "积分，+";
                                              if (data.has("experience")) {
                                                  msg += data.optString("experience");
                                              }
                                              msg += "经验值";
                                              UnitSociax.createSingleBtnDialog(ActivityShareArchives.this, msg, "确定");
                                          }
                                      }
                                  }

                                  @Override
                                  public void onFailure(int code, String error) {
                                      ToastUtils.showToastWithImg(ActivityShareArchives.this, "网络请求失败", 30);
                                  }
                              });
                      // The rendered image is deleted after a successful share; link shares pass a
                      // null file, so nothing is removed.
                      if(filePath!=null&&filePath.exists()&&filePath.isFile()) {
                          filePath.delete();
                      }
                  }
                  @Override
                  public void shareError() {
                      ToastUtils.showToastWithImg(ActivityShareArchives.this, "分享失败", 30);
                  }
              }
            );

        } else {
            ToastUtils.showToastWithImg(this, "您没有安装微信客户端~", 20);
        }
    }

}
