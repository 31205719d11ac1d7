/*
 * Bottom-anchored dialog holding a tips layout, which closes when tv_ok is tapped or the user
 * touches outside it. It is styled like the knowledge-list dialog, but its height wraps its
 * content instead of being fixed.
 */
package com.dordeno.yulin.t4.android.live.course;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.unit.UnitSociax;

public class ClassListTipsDialog extends Dialog{
    private Context context;
    private View view;
    private LinearLayout lin;
    private TextView tv_ok;

    public ClassListTipsDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        initView();
    }

    @SuppressLint("InflateParams")
    private void initView() {
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//状态栏透明化
        // 加载Layout;
        view = View.inflate(context, R.layout.class_list_tips_dialog, null);
        setContentView(view);
        tv_ok = (TextView) view.findViewById(R.id.tv_ok);
        lin = (LinearLayout) view.findViewById(R.id.lin);
        setDialogStyle();
        setCanceledOnTouchOutside(true);

        // tv_ok only dismisses; the dialog passes no result back to its caller.
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Uses the same window setup as the list dialog: bottom gravity, full width, the bottom slide
     * animation and 10 dp side margins on lin. lin's parent must be a LinearLayout for the cast to
     * succeed.
     */
    private void setDialogStyle() {
        LinearLayout.LayoutParams margin_params = (LinearLayout.LayoutParams) lin.getLayoutParams();
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        int width_params = WindowManager.LayoutParams.MATCH_PARENT;

        params.gravity = Gravity.BOTTOM;// 显示在底部

        params.width = width_params;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;// 高度

        /*设置dialog动画*/
        getWindow().setWindowAnimations(R.style.AnimBottom);
        margin_params.setMargins(UnitSociax.dip2px(getContext(),10), 0, UnitSociax.dip2px(getContext(),10), 0);//设置左右边距
        //       将属性设置给窗体
        lin.setLayoutParams(margin_params);
        window.setAttributes(params);// 设置生效
    }

    /**
     * The style is applied again just before showing, so it overrides any window attribute changes
     * made after construction.
     */
    public void showOrientationDialog() {
        setDialogStyle();
        show();
    }
}
