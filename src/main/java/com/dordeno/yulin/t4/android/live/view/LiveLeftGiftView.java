/*
 * Builds a fixed row in code on a translucent black pill: a round avatar, a column of name and
 * gift line, the gift picture and the count. setGift fills the row from one gift model and can be
 * called again on the same view, because every field is overwritten and missing pictures are
 * cleared.
 */
package com.dordeno.yulin.t4.android.live.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dordeno.yulin.t4.android.live.TCSimpleUserInfo;
import com.dordeno.yulin.t4.model.ModelLiveGift;
import com.dordeno.yulin.thinksnsbase.activity.widget.GlideCircleTransform;

/**
 * Gift notice sliding in on the left of the live room: the sender's avatar and name, "送出" and the
 * gift's name, the gift's picture and the count ("x3").
 */
public class LiveLeftGiftView extends LinearLayout {
    private final ImageView ivAvatar;
    private final TextView tvName;
    private final TextView tvGift;
    private final ImageView ivGift;
    private final TextView tvNum;

    /**
     * Passing null attributes makes both constructors build the same children.
     */
    public LiveLeftGiftView(Context context) {
        this(context, null);
    }

    public LiveLeftGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each size below is dp times the display density, truncated to int; at density 3, 36 dp
        // gives 108 px.
        float density = getResources().getDisplayMetrics().density;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        // Alpha 0x66 is about 40% opaque black, so the video shows through.
        bg.setColor(0x66000000);
        bg.setCornerRadius(22 * density);
        setBackground(bg);
        setPadding((int) (3 * density), (int) (3 * density), (int) (10 * density), (int) (3 * density));

        ivAvatar = new ImageView(context);
        addView(ivAvatar, new LayoutParams((int) (36 * density), (int) (36 * density)));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setPadding((int) (6 * density), 0, (int) (6 * density), 0);
        tvName = new TextView(context);
        tvName.setTextColor(Color.WHITE);
        tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tvName.setSingleLine();
        tvName.setEllipsize(TextUtils.TruncateAt.END);
        // The name stops at 100 dp with an ellipsis, so a long nickname can't push the gift
        // picture and count along.
        tvName.setMaxWidth((int) (100 * density));
        tvGift = new TextView(context);
        tvGift.setTextColor(Color.parseColor("#FFD75E"));
        tvGift.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        tvGift.setSingleLine();
        texts.addView(tvName);
        texts.addView(tvGift);
        addView(texts);

        ivGift = new ImageView(context);
        ivGift.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(ivGift, new LayoutParams((int) (40 * density), (int) (40 * density)));

        tvNum = new TextView(context);
        tvNum.setTextColor(Color.parseColor("#FFD75E"));
        tvNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        tvNum.setTypeface(Typeface.DEFAULT, Typeface.BOLD_ITALIC);
        tvNum.setPadding((int) (4 * density), 0, 0, 0);
        addView(tvNum);
    }

    public void setGift(ModelLiveGift gift) {
        // A null gift leaves whatever the view showed before.
        if (gift == null) return;
        TCSimpleUserInfo user = gift.getUserInfo();
        // A missing user or gift name becomes an empty string, so the text never reads "null".
        tvName.setText(user == null ? "" : user.nickName);
        tvGift.setText("送出 " + (gift.getGift_name() == null ? "" : gift.getGift_name()));
        tvNum.setText("x" + gift.getNum());
        Context context = getContext();
        // Without a head picture the avatar is cleared, so a reused view doesn't keep the previous
        // sender's face.
        if (user != null && !TextUtils.isEmpty(user.headPic)) {
            Glide.with(context).load(user.headPic).transform(new GlideCircleTransform(context)).into(ivAvatar);
        } else {
            ivAvatar.setImageDrawable(null);
        }
        // image_show_url is preferred; image_url is used only when it is empty.
        String image = !TextUtils.isEmpty(gift.getImage_show_url()) ? gift.getImage_show_url() : gift.getImage_url();
        if (!TextUtils.isEmpty(image)) {
            Glide.with(context).load(image).into(ivGift);
        } else {
            ivGift.setImageDrawable(null);
        }
    }
}
