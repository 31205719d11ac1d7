/*
 * Dialog that shows a signing link as a QR image and lets the user copy the link or save the
 * image. The constructor stores the link. onCreate builds a 300×300 bitmap from it only when it is
 * non-empty, and otherwise hides the code area. Saving renders ll_code to a file and registers
 * that file as media, closing the dialog only when a file is returned.
 */
package com.dordeno.yulin.t4.android.wallet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.unit.CodeUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.utils.NullUtil;

import java.io.File;

public class DialogToWeChatQianYue extends Dialog  {
    /**
     * Must be an Activity, because the save handler casts it to one.
     */
    private Context context;
    private String sign_url;         //签约跳转链接
    private LinearLayout ll_code;
    private TextView tv_ok;          //保存
    private TextView tv_copy;        //复制地址
    private ImageView iv_code;       //二维码

    public DialogToWeChatQianYue(Context context, int themeResId, String sign_url) {
        super(context, themeResId);
        this.context = context;
        this.sign_url = sign_url;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_to_wechat_qianyue);
        tv_ok = findViewById(R.id.tv_ok);
        tv_copy = findViewById(R.id.tv_copy);
        iv_code = findViewById(R.id.iv_code);
        ll_code = findViewById(R.id.ll_code);
        // An empty link hides ll_code entirely, so there is nothing to save, though copy still
        // acts on the empty value.
        if (!NullUtil.isStringEmpty(sign_url)) {
            ll_code.setVisibility(View.VISIBLE);
            Bitmap mBitmap = CodeUtils.createImage(sign_url, 300, 300, null);
            iv_code.setImageBitmap(mBitmap);
        }else {
            ll_code.setVisibility(View.GONE);
        }

        tv_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //复制
                UnitSociax.copy(sign_url, context);
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //保存二维码
                File file = UnitSociax.saveLinToImg((Activity) context, ll_code);
                // When no file is produced the dialog stays open.
                if(null != file){
                    UnitSociax.addMedia(context, file, true) ;
                    dismiss();
                }
            }
        });
    }
}
