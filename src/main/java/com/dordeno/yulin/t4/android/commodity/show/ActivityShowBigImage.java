package com.dordeno.yulin.t4.android.commodity.show;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.utils.NullUtil;
import com.gyf.barlibrary.ImmersionBar;

/**
 * 查看一张待发布的图片（PicSelectGridAdapter）。
 * <p>
 * Extras: photo_position (the picture's place in the grid), photo_url (its path or address),
 * pic_byte (its bytes, shown instead of the path when given), is_set_main_pic (offers "set as main
 * picture", labelled set_pic_main_detail or 设为主图; not for the picture already first),
 * isShowDel (offers delete; true when missing). A chosen action comes back as RESULT_OK with
 * photo_position and photo_act (ACT_SET_MAIN or ACT_DELETE); a tap on the picture or back only
 * closes the viewer.
 */
public class ActivityShowBigImage extends ThinksnsAbscractActivity implements View.OnClickListener {

    public static final int ACT_SET_MAIN = 1;
    public static final int ACT_DELETE = 2;

    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        ImmersionBar.with(this).statusBarDarkFont(false, 0f).init();
        Intent intent = getIntent();
        position = intent.getIntExtra("photo_position", -1);
        String url = intent.getStringExtra("photo_url");
        byte[] bytes = intent.getByteArrayExtra("pic_byte");
        boolean setMainPic = intent.getBooleanExtra("is_set_main_pic", false);
        String mainLabel = intent.getStringExtra("set_pic_main_detail");
        boolean showDel = intent.getBooleanExtra("isShowDel", true);

        ImageView iv_big_image = (ImageView) findViewById(R.id.iv_show_big_image);
        TextView tv_set_main = (TextView) findViewById(R.id.tv_show_big_image_main);
        TextView tv_delete = (TextView) findViewById(R.id.tv_show_big_image_delete);
        if (bytes != null) {
            Glide.with(this).load(bytes).fitCenter().into(iv_big_image);
        } else {
            Glide.with(this).load(url).fitCenter().into(iv_big_image);
        }
        iv_big_image.setOnClickListener(this);
        tv_set_main.setText(NullUtil.isStringEmpty(mainLabel) ? "设为主图" : mainLabel);
        tv_set_main.setVisibility(setMainPic && position > 0 ? View.VISIBLE : View.GONE);
        tv_delete.setVisibility(showDel && position >= 0 ? View.VISIBLE : View.GONE);
        tv_set_main.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_show_big_image_main) {
            back(ACT_SET_MAIN);
        } else if (id == R.id.tv_show_big_image_delete) {
            back(ACT_DELETE);
        } else {
            finish();
        }
    }

    private void back(int act) {
        Intent data = new Intent();
        data.putExtra("photo_position", position);
        data.putExtra("photo_act", act);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_show_big_image;
    }

    @Override
    public String getTitleCenter() {
        return null;
    }
}
