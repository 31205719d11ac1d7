/*
 * A dialog that shows two headings, each with a body text, and a close icon that dismisses it.
 * Each of the four texts has its own text size. The constructor only stores the eight values;
 * onCreate inflates dialog_commission_tips and applies them, because the views exist only after
 * setContentView.
 */
package com.dordeno.yulin.t4.android.commoditynew.commissionpromotion;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dordeno.yulin.android.R;

public class DialogCommissionTips extends Dialog {
    private TextView tv_title;
    private TextView tv_title2;
    private TextView tv_content;
    private TextView tv_content2;
    private ImageView iv_close;
    private String title;
    private String title2;
    private int title_size;
    private int title_size2;
    private String content;
    private String content2;
    private int content_size;
    private int content_size2;

    /**
     * themeResId goes straight to Dialog. Each size is an int that is later passed to
     * TextView.setTextSize, which reads it as scaled pixels, so 14 means 14sp.
     */
    public DialogCommissionTips(@NonNull Context context, int themeResId, String title,int title_size, String content,int content_size, String title2,int title_size2,String content2,int content_size2) {
        super(context, themeResId);
        this.title = title;
        this.title2= title2;
        this.title_size = title_size;
        this.title_size2 = title_size2;

        this.content = content;
        this.content2 = content2;
        this.content_size = content_size;
        this.content_size2 = content_size2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The findViewById calls below only return views after this layout is set, which is why
        // the texts are applied here and not in the constructor.
        this.setContentView(R.layout.dialog_commission_tips);
        tv_title = findViewById(com.dordeno.tschat.R.id.tv_title);
        tv_title2 = findViewById(R.id.tv_title2);
        tv_content = findViewById(R.id.tv_content);
        tv_content2 = findViewById(R.id.tv_content2);

        tv_title.setText(title);
        tv_title.setTextSize(title_size);
        tv_title2.setText(title2);
        tv_title2.setTextSize(title_size2);
        tv_content.setText(content);
        tv_content.setTextSize(content_size);
        tv_content2.setText(content2);
        tv_content2.setTextSize(content_size2);

        iv_close = findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }
}
