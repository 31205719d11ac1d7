/*
 * Bottom-anchored dialog that lists CourseKnowledgeBean items through AdapterDialogKnowledge. The
 * constructor inflates the layout, attaches the adapter and applies the window style, and
 * showOrientationDialog applies that style again before each show.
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
import android.widget.ListView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.CourseKnowledgeBean;
import com.dordeno.yulin.t4.adapter.AdapterDialogKnowledge;
import com.dordeno.yulin.t4.unit.UnitSociax;

import java.util.List;

public class ClassListKonwledgeDialog extends Dialog{
    private Context context;
    private View view;
    private LinearLayout lin;
    private ListView list_view;

    private AdapterDialogKnowledge adapterDialogKnowledge;

    private List<CourseKnowledgeBean> cLassKnowledgeBean;

    /**
     * The list given here is handed to the adapter once, during construction.
     */
    public ClassListKonwledgeDialog(Context context, int theme,List<CourseKnowledgeBean> cLassKnowledgeBean) {
        super(context, theme);
        this.context = context;
        this.cLassKnowledgeBean = cLassKnowledgeBean;
        initView();
    }

    @SuppressLint("InflateParams")
    private void initView() {
        // The translucent status flag is added before setContentView, while the window is still
        // being set up.
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//状态栏透明化
        // 加载Layout;
        view = View.inflate(context, R.layout.class_list_knowledge_dialog, null);
        setContentView(view);

        list_view = (ListView) view.findViewById(R.id.list_view);
        lin = (LinearLayout) view.findViewById(R.id.lin);
        /*列表数据适配*/
        adapterDialogKnowledge = new AdapterDialogKnowledge(context,cLassKnowledgeBean);
        list_view.setAdapter(adapterDialogKnowledge);

        setDialogStyle();
        setCanceledOnTouchOutside(true);

    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Puts the window at the bottom of the screen at full width and 320 dp high, sets the slide
     * animation style, and gives the inner lin a 10 dp margin on the left and right. The cast
     * requires lin's parent in the layout to be a LinearLayout; any other parent type throws
     * ClassCastException.
     */
    private void setDialogStyle() {
        LinearLayout.LayoutParams margin_params = (LinearLayout.LayoutParams) lin.getLayoutParams();
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        int width_params = WindowManager.LayoutParams.MATCH_PARENT;

        params.gravity = Gravity.BOTTOM;// 显示在底部

        params.width = width_params;
        // The height is a fixed pixel value converted from 320 dp, so the dialog does not grow
        // with the number of items.
        params.height = UnitSociax.dip2px(context, 320);// 高度

        /*设置dialog动画*/
        getWindow().setWindowAnimations(R.style.AnimBottom);
        margin_params.setMargins(UnitSociax.dip2px(getContext(),10), 0, UnitSociax.dip2px(getContext(),10), 0);//设置左右边距
        //       将属性设置给窗体
        lin.setLayoutParams(margin_params);
        // Writing the attributes back makes the gravity and size changes take effect on the
        // window.
        window.setAttributes(params);// 设置生效
    }

    public void showOrientationDialog() {
        setDialogStyle();
        show();
    }
}
