/*
 * Shows one picture full screen and lets the user add it to or remove it from a selection passed
 * in by the caller, which is capped at maxCount entries. The extras supply the image address, the
 * selected list, this picture's file info and its position. Tapping the number badge changes
 * fileInfo's selected flag and the list together, redraws the badge, and posts a RefreshPic event
 * with the position to the default EventBus.
 */
package com.dordeno.yulin.t4.android.video;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dordeno.tschat.unit.TDevice;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.RefreshPic;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.gyf.barlibrary.ImmersionBar;
import com.tencent.qcloud.ugckit.module.picker.data.TCVideoFileInfo;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 类描述：图片预览<br/>
 */
public class ActivityPicPreview extends ThinksnsAbscractActivity {
    private View view_my_bar;
    private ImageView iv_back;
    private ImageView img;
    private TextView tv_select_text;
    private TextView tv_select_num;
    private LinearLayout ll_select_pic;

    private String image_url;
    private List<TCVideoFileInfo> selectedPicList;
    private TCVideoFileInfo fileInfo;
    /**
     * pic_position defaults to 0 and maxCount to 9 when the extras are absent.
     */
    private int pic_position,maxCount;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_pic_preview;
    }

    @Override
    public String getTitleCenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        ImmersionBar.with(this).
                statusBarDarkFont(false, 0.2f).
                init();
        initIntent();
        initView();
    }

    private void initIntent() {
        Intent intent = getIntent();
        image_url = intent.getStringExtra("image_url");
        selectedPicList = intent.getParcelableArrayListExtra("selectedPicList");
        fileInfo = intent.getParcelableExtra("fileInfo");
        pic_position = intent.getIntExtra("pic_position",0);
        maxCount = intent.getIntExtra("maxCount",9);
    }

    private void initView() {
        // The bar height comes from TDevice.getStatuBarHeight, because the status bar height
        // differs between devices.
        view_my_bar = findViewById(R.id.view_my_bar);
        // Spacer as wide as its parent and as tall as the status bar, so content starts below
        // it.
        view_my_bar.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                TDevice.getStatuBarHeight(this)));


        img = findViewById(R.id.img);
        ll_select_pic = findViewById(R.id.ll_select_pic);
        tv_select_text = findViewById(R.id.tv_select_text);
        tv_select_num = findViewById(R.id.tv_select_num);
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Deselecting removes only the first list entry whose file path equals this picture's,
        // matching by path rather than by object.
        tv_select_num.setOnClickListener(view -> {
            if (fileInfo.isSelected()) {
                fileInfo.setSelected(false);
                for (int i = 0; i < selectedPicList.size(); i++) {
                    if (selectedPicList.get(i).getFilePath().equals(fileInfo.getFilePath())) {
                        selectedPicList.remove(i);
                        break;
                    }
                }
            } else {
                // At the cap nothing changes: with maxCount 9 and 9 already chosen, a toast shows
                // and no event is posted.
                if (selectedPicList.size() >= maxCount) {
                    ToastUtils.showToastWithImg(ActivityPicPreview.this, "最多选择" + maxCount + "个图片",20);
                    return;
                }
                fileInfo.setSelected(true);
                selectedPicList.add(fileInfo);
            }
            showSelectNum();

            // Posted after every successful toggle, never after a refused add.
            EventBus.getDefault().post(new RefreshPic(pic_position));
        });

        Glide.with(this)
                .load(image_url)
                .into(img);
        showSelectNum();

    }

    /**
     * When selected, the badge shows the picture's 1-based place in the list found by indexOf,
     * e.g. the third entry shows 3. If fileInfo is not found, indexOf gives -1 and the badge shows
     * 0.
     */
    private void showSelectNum() {
        if (!fileInfo.isSelected()) {
            tv_select_text.setText("选择");
            tv_select_num.setBackgroundResource(R.drawable.stroke_circle_gray);
            tv_select_num.setText("");
        } else {
            tv_select_text.setText("已选");
            tv_select_num.setBackgroundResource(com.dordeno.tschat.R.drawable.circle_blue);
            int index = selectedPicList.indexOf(fileInfo);
            tv_select_num.setText(String.valueOf(index + 1));
        }
    }

}
