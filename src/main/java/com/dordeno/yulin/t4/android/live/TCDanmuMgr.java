package com.dordeno.yulin.t4.android.live;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dordeno.yulin.thinksnsbase.activity.widget.GlideCircleTransform;

import master.flame.danmaku.controller.IDanmakuView;

/**
 * Puts the room's danmu (bullet comments) on the live screen's danmaku view: each one is the
 * sender's round head picture, the nickname in yellow and the text in white. The view is started
 * when it is handed over; pause / resume follow the activity, destroy releases it.
 */
public class TCDanmuMgr {
    private static final int HEAD_SIZE_DP = 24;

    private final Context mContext;
    private IDanmakuView mDanmakuView;

    public TCDanmuMgr(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * The view the comments run on; it starts moving comments at once.
     */
    public void setDanmakuView(IDanmakuView danmakuView) {
        mDanmakuView = danmakuView;
        if (mDanmakuView != null) {
            if (!mDanmakuView.isPrepared()) {
                mDanmakuView.start();
            }
            mDanmakuView.show();
        }
    }

    /**
     * Adds one danmu. The head picture is fetched first; when it can't be, the comment goes up
     * without it.
     */
    public void addDanmu(String headPic, final String nickName, final String msg) {
        if (mDanmakuView == null || TextUtils.isEmpty(msg)) {
            return;
        }
        if (TextUtils.isEmpty(headPic)) {
            showDanmu(null, nickName, msg);
            return;
        }
        int size = Math.round(HEAD_SIZE_DP * mContext.getResources().getDisplayMetrics().density);
        Glide.with(mContext).asBitmap().load(headPic).override(size, size)
                .transform(new GlideCircleTransform(mContext))
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        showDanmu(resource, nickName, msg);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        showDanmu(null, nickName, msg);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
    }

    private void showDanmu(Bitmap head, String nickName, String msg) {
        if (mDanmakuView == null) {
            return;
        }
        SpannableStringBuilder text = new SpannableStringBuilder();
        if (head != null) {
            BitmapDrawable drawable = new BitmapDrawable(mContext.getResources(), head);
            drawable.setBounds(0, 0, head.getWidth(), head.getHeight());
            text.append("  ");
            text.setSpan(new ImageSpan(drawable), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (!TextUtils.isEmpty(nickName)) {
            int start = text.length();
            text.append(nickName).append("：");
            text.setSpan(new ForegroundColorSpan(Color.parseColor("#FACB38")), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        text.append(msg);
        mDanmakuView.addDanmaku(text, Color.WHITE);
    }

    public void pause() {
        if (mDanmakuView != null && mDanmakuView.isPrepared() && !mDanmakuView.isPaused()) {
            mDanmakuView.pause();
        }
    }

    public void resume() {
        if (mDanmakuView != null && mDanmakuView.isPrepared() && mDanmakuView.isPaused()) {
            mDanmakuView.resume();
        }
    }

    /**
     * Clears and stops the view; later danmu are dropped.
     */
    public void destroy() {
        if (mDanmakuView != null) {
            mDanmakuView.release();
            mDanmakuView = null;
        }
    }
}
