/*
 * Shows one store-agent application passed in the intent's "data" extra and lets the reviewer view
 * its photos, open the store's position on a map, and approve or reject it. onCreate reads the
 * application and the "weiba_id" extra, then runs initView, initData and initListener in that
 * order, since the later two use the views found by the first. Approving asks for confirmation and
 * submits verify 1. Rejecting opens an input popup and submits verify 0 only when a non-empty
 * reason is given. Both paths go through checkApply, which on success broadcasts the store id and
 * closes the screen.
 */
package com.dordeno.yulin.t4.android.yuquan;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.AttachInfoBean;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.PhysicalStoreBean;
import com.dordeno.yulin.t4.android.Listener.ListenerSociax;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.img.ActivityViewPager;
import com.dordeno.yulin.t4.android.map.ActivityGetShopLocation;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.popupwindow.PopupWindowDialog1;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.model.ModelPhoto;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 门店代理申请审核
 */
public class ActivityBrandStoreApplyApply extends ThinksnsAbscractActivity implements View.OnClickListener {
    /**
     * The application under review; initData and every click path read it, so the "data" extra
     * must hold a PhysicalStoreBean.
     */
    private PhysicalStoreBean bean;
    private HorizontalScrollView hsv_imgs;
    private LinearLayout ll_apply_pic_container;
    private TextView tv_apply_reason;
    private TextView tv_check_store;
    private TextView tv_imgs_tips;
    private TextView tv_apply_title;
    private TextView tv_refuse;
    private TextView tv_confirm;
    /**
     * Built once in initData and shared by every thumbnail's click handler, so the viewer always
     * receives the whole set of attachments, not just the tapped one.
     */
    private ArrayList<ModelPhoto> photoList;
    /**
     * Sent with each review request; it is 0 when the intent carries no "weiba_id".
     */
    private int weiba_id;
    /**
     * Remark passed to checkApply. Approval sends whatever this holds, which stays "" unless a
     * reason was typed and submitted in the reject popup.
     */
    private String verifyremark = "";
    /**
     * Input box of the reject popup, handed over through its OnEditTextListener; it is read only
     * when the popup's confirm action fires.
     */
    private EditText et_content;
    /**
     * Kept as a field so onDestroy can dismiss the popup.
     */
    private PopupWindowDialog1 pup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bean = (PhysicalStoreBean) getIntent().getSerializableExtra("data");
        weiba_id = getIntent().getIntExtra("weiba_id", 0);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        // Stops an outside tap from closing the loading dialog while a review request is in
        // flight.
        smallDialog.setCanceledOnTouchOutside(false);
        hsv_imgs = (HorizontalScrollView) findViewById(R.id.hsv_imgs);
        ll_apply_pic_container = (LinearLayout) findViewById(R.id.ll_apply_pic_container);
        tv_apply_reason = (TextView) findViewById(R.id.tv_apply_reason);
        tv_check_store = (TextView) findViewById(R.id.tv_check_store);
        tv_imgs_tips = (TextView) findViewById(R.id.tv_imgs_tips);
        tv_apply_title = (TextView) findViewById(R.id.tv_apply_title);
        tv_refuse = (TextView) findViewById(R.id.tv_refuse);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
    }

    private void initData() {
        photoList = new ArrayList<>();
        tv_apply_reason.setText(bean.getReason());
        tv_apply_title.setText(bean.getStore_name());
        List<AttachInfoBean> apply_attach = bean.getApply_attach();
        // With no attachments, the image strip and its hint keep the visibility set in the layout.
        if (!NullUtil.isListEmpty(apply_attach)) {
            hsv_imgs.setVisibility(View.VISIBLE);
            tv_imgs_tips.setVisibility(View.VISIBLE);
            // Every thumbnail shares one 76dp square layout with a 10dp right gap, so three
            // attachments take 3 × 86dp of width inside the horizontal scroll view.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(UnitSociax.dip2px(this, 76), UnitSociax.dip2px(this, 76));
            params.setMargins(0, 0, UnitSociax.dip2px(this, 10), 0);
            for (int i = 0; i < apply_attach.size(); i++) {
                // Each attachment becomes a ModelPhoto carrying its id and its middle, big (as
                // original) and plain URLs for the full-screen viewer. The thumbnail itself loads
                // the medium-size URL, with default_yulin as the placeholder.
                ModelPhoto modelPhoto = new ModelPhoto();
                modelPhoto.setId(apply_attach.get(i).getAttach_id());
                modelPhoto.setMiddleUrl(apply_attach.get(i).getAttach_middle());
                modelPhoto.setOriUrl(apply_attach.get(i).getAttach_big());
                modelPhoto.setUrl(apply_attach.get(i).getAttach_url());
                photoList.add(modelPhoto);
                SimpleDraweeView simpleDraweeView = new SimpleDraweeView(this);
                simpleDraweeView.setLayoutParams(params);
                GenericDraweeHierarchy hierarchy = simpleDraweeView.getHierarchy();
                // A new RoundingParams with 6dp corners is set on each thumbnail's own hierarchy.
                RoundingParams roundingParams = new RoundingParams();
                roundingParams.setCornersRadius(UnitSociax.dip2px(this, 6));
                hierarchy.setRoundingParams(roundingParams);
                simpleDraweeView.setHierarchy(hierarchy);
                FrescoUtils.getInstance().setImageUri(simpleDraweeView, apply_attach.get(i).getAttach_medium(), R.drawable.default_yulin);
                // Copy of the loop index that the listener captures; tapping the third thumbnail
                // opens the viewer at index 2.
                int position = i;
                simpleDraweeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ActivityBrandStoreApplyApply.this, ActivityViewPager.class);
                        intent.putExtra("index", position);
                        intent.putParcelableArrayListExtra("photolist", photoList);
                        startActivity(intent);
                    }
                });
                ll_apply_pic_container.addView(simpleDraweeView);
            }
        }
    }

    private void initListener() {
        tv_check_store.setOnClickListener(this);
        tv_refuse.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(com.dordeno.tschat.R.drawable.img_back, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_brand_store_apply;
    }

    @Override
    public String getTitleCenter() {
        return "门店代理申请";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_check_store:
                // The map opens only while location services are on. Otherwise a dialog offers a
                // shortcut to the system location settings.
                if (UnitSociax.GPSIsOpen(this)) {
                    RxPermissions rxPermissions = new RxPermissions(ActivityBrandStoreApplyApply.this);
                    // Fine-location permission is requested on every tap; if it is denied, the
                    // click does nothing.
                    rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION).subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            if (aBoolean) {
                                Intent intent = new Intent(ActivityBrandStoreApplyApply.this, ActivityGetShopLocation.class);
                                intent.putExtra("title", bean.getStore_name());
                                // Province, city and area are joined with no separator, and the
                                // coordinates are joined as "latitude,longitude", so 30.5 and
                                // 114.3 give "30.5,114.3".
                                intent.putExtra("locationName", bean.getProvince_name() + bean.getCity_name() + bean.getArea_name());
                                intent.putExtra("location", bean.getLast_latitude() + "," + bean.getLast_longitude());
                                startActivity(intent);
                            }
                        }
                    });
                } else {
                    PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(this);
                    builder.setMessage("功能受限，请开启定位服务~", 16);
                    builder.setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            //跳转到手机的定位页面
                            Intent locationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(locationIntent);
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create();
                }
                break;
            case R.id.tv_confirm:
                // Approval needs a yes in a confirmation dialog, while rejection needs a written
                // reason.
                showAlertDialog(1);
                break;
            case R.id.tv_refuse:
                showDounceDialog(0);
                break;
        }
    }

    /**
     * 提示弹框
     *
     * @param verify 审核结果
     */
    private void showAlertDialog(int verify) {
        PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(this);
        builder.setMessage("是否要同意该申请？", 0);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Hands off to checkApply, whose success path finishes the activity.
                checkApply(verify, verifyremark);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create();
    }

    /**
     * 拒绝弹窗
     */
    private void showDounceDialog(int verify) {
        // Toggles the soft keyboard before the reject popup appears.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        // Clears any reason from an earlier attempt so a stale remark is not sent.
        verifyremark = "";
        pup = new PopupWindowDialog1(this, "拒绝理由", "", "拒绝", "取消", "请输入举报理由");
        // The popup supplies its EditText through this callback, and onTaskSuccess reads that
        // reference.
        pup.setOnEditTextListener(new PopupWindowDialog1.OnEditTextListener() {
            @Override
            public void setEditText(EditText et) {
                et_content = et;
            }
        });
        pup.setListenerSociax(new ListenerSociax() {
            @Override
            public void onTaskSuccess() {
                // The reason is trimmed, so input made only of spaces counts as empty. In that
                // case a toast is shown and the popup stays open for another try.
                verifyremark = et_content.getText().toString().trim();
                if (NullUtil.isStringEmpty(verifyremark)) {
                    ToastUtils.showToastWithImg(ActivityBrandStoreApplyApply.this, "请填写举报理由", 20);
                    return;
                }
                // The request is sent first and then the popup is dismissed; the activity itself
                // closes only if the server call succeeds.
                checkApply(verify, verifyremark);
                pup.dimiss();
            }

            @Override
            public void onTaskError() {

            }

            @Override
            public void onTaskCancle() {

            }
        });
        pup.show();
    }

    /**
     * 审核
     */
    private void checkApply(int verify, String verifyremark) {
        // The loading dialog is hidden again in both response callbacks.
        showDialog(smallDialog);
        try {
            // verify is 1 for approval and 0 for rejection, as chosen in onClick.
            new Api.BrandStoreApi().brandStoreDoApply(weiba_id, bean.getId(), verify, verifyremark, new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String s) {
                    hideDialog(smallDialog);
                    BaseResponse response = JsonUtil.getInstance().parseJson(s, BaseResponse.class);
                    // Broadcast with the action "ActivityStoreApplyList" and the store id, so a
                    // receiver registered for that action learns which application was handled
                    // before this screen closes.
                    Intent intent = new Intent("ActivityStoreApplyList");//要发送的信息
                    intent.putExtra("store_id", bean.getId());
                    sendBroadcast(intent);//发送广播
                    ToastUtils.showToastWithImg(ActivityBrandStoreApplyApply.this, response.getMsg(), 10);
                    Thinksns.finishActivity(ActivityBrandStoreApplyApply.this);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String s, Throwable throwable) {
                    hideDialog(smallDialog);
                    // The error body is parsed the same way as a success body and its message is
                    // shown. The screen stays open so the reviewer can try again.
                    BaseResponse response = JsonUtil.getInstance().parseJson(s, BaseResponse.class);
                    ToastUtils.showToastWithImg(ActivityBrandStoreApplyApply.this, response.getMsg(), 30);
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // pup stays null until the reject popup has been opened once.
        if (pup != null) {
            pup.dimiss();
        }
    }
}
