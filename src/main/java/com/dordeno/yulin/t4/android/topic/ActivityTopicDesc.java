/*
 * Shows one topic's picture, name and description full screen, reading the topic from the
 * serialized "topicInfo" intent extra. The blurred background is loaded with Glide as a bitmap,
 * scaled to the window size and then set on the image view. The topic icon is loaded through
 * Fresco with a default image. When the extra is missing, the views keep their layout defaults and
 * only the close button works.
 */
package com.dordeno.yulin.t4.android.topic;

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
import com.dordeno.yulin.t4.model.ModelTopic;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 功能：查看话题描述
 */
public class ActivityTopicDesc extends ThinksnsAbscractActivity {
    private ModelTopic topicInfo;
    private ImageView iv_topic_bg;
    private SimpleDraweeView iv_topic_image;
    private TextView tv_topic_name;
    private TextView tv_topic_desc;
    private ImageButton ib_close;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        // A translucent status bar lets the background image draw behind the status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        topicInfo = (ModelTopic) getIntent().getSerializableExtra("topicInfo");
        iv_topic_bg = (ImageView) findViewById(R.id.iv_topic_bg);
        iv_topic_image = (SimpleDraweeView) findViewById(R.id.iv_topic_image);
        tv_topic_name = (TextView) findViewById(R.id.tv_topic_name);
        tv_topic_desc = (TextView) findViewById(R.id.tv_topic_desc);
        ib_close = (ImageButton) findViewById(R.id.ib_close);
        if (topicInfo != null) {
            Glide.with(this).asBitmap().load(topicInfo.getPic_375_blur()).placeholder(R.drawable.default_topic_bg).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onLoadStarted(Drawable placeholder) {
                    iv_topic_bg.setImageDrawable(placeholder);
                }

                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    if (resource != null) {
                        // The loaded bitmap is scaled to the window's width and height, and it is
                        // applied only if both the loaded and the scaled bitmap are non-null.
                        Bitmap bitmap = UnitSociax.zoomBitmap(resource, UnitSociax.getWindowWidth(ActivityTopicDesc.this), UnitSociax.getWindowHeight(ActivityTopicDesc.this));
                        if (bitmap != null) {
                            iv_topic_bg.setImageBitmap(bitmap);
                        }
                    }
                }
            });
            FrescoUtils.getInstance().setImageUri(iv_topic_image, topicInfo.getPic_120(), R.drawable.default_topic);
            tv_topic_name.setText(topicInfo.getTopic_name());
            tv_topic_desc.setText(topicInfo.getDes());
        }
        ib_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing goes through Thinksns.finishActivity rather than a direct finish call.
                Thinksns.finishActivity(ActivityTopicDesc.this);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_topic_desc;
    }

    @Override
    public String getTitleCenter() {
        // No centre title text is given for this screen.
        return null;
    }
}
