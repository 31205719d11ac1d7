/*
 * Shows a full-screen card for a circle, taken from the serialized ModelWeiba in the "info" extra:
 * its logo, name and intro over a background image. The background uses a default drawable when
 * the model has no URL. Otherwise Glide loads the bitmap, and it is scaled to the window size
 * before display. When info is null, only the bare layout appears; the close button finishes the
 * activity in either case.
 */
package com.dordeno.yulin.t4.android.yuquan;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.model.ModelWeiba;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;

public class ActivityQuanDesc extends ThinksnsAbscractActivity {

    private TextView tv_topic_desc;
    private TextView tv_topic_name;
    private SimpleDraweeView iv_yuquan_image;
    private ModelWeiba info;
    private ImageButton ib_close;
    private ImageView iv_topic_bg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Creates the screen without a title bar and with a translucent status bar; getTitleCenter
        // accordingly returns null.
        super.onCreateNoTitle(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        info = (ModelWeiba) getIntent().getSerializableExtra("info");
        iv_topic_bg = (ImageView) findViewById(R.id.iv_topic_bg);
        iv_yuquan_image = (SimpleDraweeView) findViewById(R.id.iv_topic_image);
        tv_topic_name = (TextView) findViewById(R.id.tv_topic_name);
        tv_topic_desc = (TextView) findViewById(R.id.tv_topic_desc);
        ib_close = (ImageButton) findViewById(R.id.ib_close);

        if (info != null) {
            // An empty background URL uses the default drawable directly and skips Glide.
            if (NullUtil.isStringEmpty(info.getBg_url())) {
                iv_topic_bg.setImageResource(R.drawable.bg_default_yuquan);
            } else {
                Glide.with(getApplicationContext())
                        .asBitmap()
                        .load(info.getBg_url())
                        .placeholder(R.drawable.bg_default_yuquan)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onLoadStarted(Drawable placeholder) {
                                iv_topic_bg.setImageDrawable(placeholder);
                            }

                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                if (resource != null) {
                                    // The bitmap is scaled to the window's width and height; a
                                    // null result leaves the placeholder in place.
                                    Bitmap bitmap = UnitSociax.zoomBitmap(resource, UnitSociax.getWindowWidth(ActivityQuanDesc.this), UnitSociax.getWindowHeight(ActivityQuanDesc.this));
                                    if (bitmap != null) {
                                        iv_topic_bg.setImageBitmap(bitmap);
                                    }
                                }
                            }
                        });
            }

            // 0 is passed as the placeholder resource for the logo.
            FrescoUtils.getInstance().setImageUri(iv_yuquan_image, info.getLogo(), 0);
            tv_topic_name.setText(info.getWeiba_name());
            tv_topic_desc.setText(info.getIntro());
        }

        ib_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes through Thinksns.finishActivity rather than calling finish directly.
                Thinksns.finishActivity(ActivityQuanDesc.this);
            }
        });

    }

    @Override
    public String getTitleCenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_topic_desc;
    }
}
