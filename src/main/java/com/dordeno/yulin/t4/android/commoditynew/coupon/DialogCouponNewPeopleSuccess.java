/*
 * Shows a title and message passed in by the caller, with two exits. The confirm button dismisses
 * the dialog and opens the coupon wallet page in WebViewActivity. The close icon only dismisses.
 * Each exit logs its own analytics event through SDKUtil.
 */
package com.dordeno.yulin.t4.android.commoditynew.coupon;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.js.WebViewActivity;
import com.dordeno.yulin.t4.unit.SDKUtil;

public class DialogCouponNewPeopleSuccess extends Dialog {

    private Context context;
    private TextView tv_title;

    private TextView tv_content;
    private TextView tv_ok;

    private ImageView iv_close;
    private String title;
    private String content;

    public DialogCouponNewPeopleSuccess(Context context, int themeResId, String title, String content) {
        super(context, themeResId);
        this.context = context;
        this.title = title;
        this.content = content;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_coupon_new_people_success);
        // This id is looked up from a different R class than the other views in this layout.
        tv_title = (TextView) findViewById(com.dordeno.tschat.R.id.tv_title);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_ok = (TextView) findViewById(R.id.tv_ok);
        tv_title.setText(title);
        tv_content.setText(content);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // The host is the first entry of the site_url array resource, so that array must
                // have at least one item.
                final String[] site_urls = context.getResources().getStringArray(com.dordeno.tschat.R.array.site_url);
                Intent redirectIntent = new Intent(context, WebViewActivity.class);
                // The "token_url" type and the title are extras read by WebViewActivity along with
                // the built URL.
                redirectIntent.putExtra("url", "http://" + site_urls[0] + "/index.php?app=wap&mod=User&act=coupon");
                redirectIntent.putExtra("type", "token_url");
                redirectIntent.putExtra("title", "卡券包");
                context.startActivity(redirectIntent);
                // Logged after the web view is started, using the dialog's stored context.
                SDKUtil.UMengClick(context,"newplatform_see");
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // Distinct event name from the confirm button, so the two exits can be counted
                // apart.
                SDKUtil.UMengClick(context,"newplatform_see_shut");

            }
        });

    }

}
