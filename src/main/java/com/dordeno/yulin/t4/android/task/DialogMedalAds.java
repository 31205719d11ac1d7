/*
 * Shows a dialog with one image loaded from the URL in show, either as a tappable ad or as a
 * medal, with the layout chosen by isAd. onCreate binds the views, sets the close button and the
 * background to report the ad closed and dismiss, and starts the image load. A progress bar shows
 * during loading and the close button stays hidden until the image arrives. A failed or cancelled
 * load dismisses the dialog, with a toast only for medals. Every dismissal goes through
 * dismissThis, which checks the activity's state first.
 */
package com.dordeno.yulin.t4.android.task;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dordeno.tschat.widget.SmallDialog;
import com.dordeno.tschat.widget.UIImageLoader;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.t4.model.ModelAds;
import com.dordeno.yulin.t4.model.ModelBackMessage;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.network.ApiHttpClient;
import com.dordeno.yulin.utils.LogUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 勋章或广告dialog
 *
 */
public class DialogMedalAds extends Dialog {
    private ImageButton x; //关闭按钮
    private Activity activity;
    private SmallDialog smallDialog;
    private ImageView iv_show;
    private String show;
    private String data;
    private String type = "";
    private boolean isAd = false;
    private ProgressBar progressBar;//进度条
    private RelativeLayout rl_back;//背景

    /**
     * type and data are used only when an ad image is tapped, where they build the ModelAds for
     * the jump.
     */
    public DialogMedalAds(Activity activity, int themeResId, String show, String type, String data, boolean isAd) {
        super(activity, themeResId);
        this.activity = activity;
        this.show = show;
        this.type = type;
        this.data = data;
        this.isAd = isAd;
    }

    /**
     * type stays the empty string and data stays null here, so an ad tap built from this
     * constructor passes those values to ModelAds.
     */
    public DialogMedalAds(Activity activity, int themeResId, String show, boolean isAd) {
        super(activity, themeResId);
        this.activity = activity;
        this.show = show;
        this.isAd = isAd;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each layout must provide iv_show, x, progress and rl_back, because all four are looked
        // up and used below without null checks.
        if (isAd) {
            setContentView(R.layout.dialog_ads);
        } else {
            setContentView(R.layout.dialog_medal);
        }

        iv_show = (ImageView) findViewById(R.id.iv_show);

        x = findViewById(R.id.x); //关闭
        this.progressBar = (ProgressBar)findViewById(R.id.progress);
        this.rl_back = (RelativeLayout)findViewById(R.id.rl_back);
        // The ad-closed report is sent before dismissal, and closeIndexAds does nothing for
        // medals.
        x.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeIndexAds(isAd);
                dismissThis();
            }
        });

        rl_back.setOnClickListener(new View.OnClickListener() {//关闭
            @Override
            public void onClick(View v) {
                closeIndexAds(isAd);
                dismissThis();
            }
        });
        // Created once here and used only as an argument to the ad jump below.
        smallDialog = new SmallDialog(getContext(), "请稍候");

        UIImageLoader.getImageLoader().displayImage(show, iv_show, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                progressBar.setVisibility(View.VISIBLE);//图片加载进度条
                // INVISIBLE rather than GONE keeps the button's space in the layout, so nothing
                // shifts when it reappears on completion.
                x.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (!isAd) {
                    // Skips the toast when the host activity is finishing or destroyed.
                    if(!activity.isFinishing() && !activity.isDestroyed()) {
                       Toast.makeText(getContext(), "获取失败", Toast.LENGTH_SHORT).show();
                    }
                }
                dismissThis();
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                iv_show.setImageBitmap(loadedImage);
                iv_show.setVisibility(View.VISIBLE);
                x.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                dismissThis();
            }
        });
        // Only ad images get a click handler, so tapping a medal image does nothing.
        if (isAd) {//广告可以点
            iv_show.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeIndexAds(isAd);
                    UnitSociax.adsAndNotificationJump(new ModelAds(type, data), smallDialog, getContext());
                    dismissThis();
                    //友盟统计
                    SDKUtil.UMengClick(getContext(), "alert");
                }
            });
        }
    }

    /**
     * Sends the closeAds request for the "index" position only when isAd is true. Errors are
     * ignored, and a success with status 1 is only logged. Any exception thrown while building or
     * sending the request is printed and swallowed, so the caller always goes on to dismiss.
     */
    public void closeIndexAds(boolean isAd) {
        if (isAd) {
            try {
                Api.Public p = new Api.Public();
                p.closeAds("index", new ApiHttpClient.HttpResponseListener() {
                    @Override
                    public void onError(Object data) {

                    }

                    @Override
                    public void onSuccess(Object data) {
                        if (data instanceof ModelBackMessage) {
                            if (((ModelBackMessage) data).getStatus() == 1) {
                                LogUtil.print("弹窗广告成功关闭");
                            }
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void dismissThis() {
        try {
            // instanceof is false when activity is null, so a null activity goes to the else
            // branch and is dismissed without the state check. Any exception from dismiss is
            // swallowed.
            if (activity instanceof Activity) {
                if(!activity.isFinishing() && !activity.isDestroyed()) {
                    dismiss();
                }
            } else {
                dismiss();
            }
        }catch (Exception e){

        }

    }


}
