/*
 * Presents a lottery setup sheet with two single-choice lists, participation conditions and draw
 * times, filled with fixed entries the first time the dialog is shown. When type is 1 only the
 * conditions list is visible. The confirm row reports the picked entries through
 * OnDataCallBackListener, choosing between the single and the paired callback by what was picked,
 * and then closes the dialog. setDialogStyle fixes the size per orientation: a 388 dp bottom sheet
 * in portrait or a 375 dp right panel in landscape.
 */
package com.dordeno.yulin.t4.android.live;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.adapter.AdapterChooseCondition;
import com.dordeno.yulin.t4.android.widget.MyListView;
import com.dordeno.yulin.t4.model.ModelWeiba;
import com.dordeno.yulin.t4.unit.PublicMethodUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;

import java.util.ArrayList;
import java.util.List;

public class LiveLotteryDrawChooseConditionDialog extends Dialog {
    private View view;
    private Context context;
    private LinearLayout ll_back;
    private LinearLayout ll_ok;
    private MyListView lv_1;
    private MyListView lv_2;
    private LinearLayout ll_1;
    private LinearLayout ll_2;
    /**
     * Created here and bound to adapters in initView while still empty; initData fills them in
     * place so the adapters see the entries.
     */
    private List<ModelWeiba> list1 = new ArrayList<>();
    private List<ModelWeiba> list2 = new ArrayList<>();
    private AdapterChooseCondition adapter1;
    private AdapterChooseCondition adapter2;

    /**
     * Only the value 1 hides the draw time list; any other value shows it.
     */
    private int type;//1只显示参与条件 0只显示参与条件和开奖条件
    private ModelWeiba m1;//选中的参与条件
    private ModelWeiba m2;//选中的开奖时间

    /**
     * 数据回调
     */
    private OnDataCallBackListener onDataCallBackListener;

    public LiveLotteryDrawChooseConditionDialog(Context context, int type) {
        super(context, R.style.BottomDialog);
        this.context = context;
        this.type = type;
        initView();
    }

    private void initView() {
        //透明状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        view = View.inflate(context, R.layout.dialog_lottery_draw_choose_condition, null);
        setContentView(view);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_ok = (LinearLayout) findViewById(R.id.ll_ok);
        lv_1 = (MyListView) findViewById(R.id.lv_1);
        lv_2 = (MyListView) findViewById(R.id.lv_2);
        ll_1 = (LinearLayout) findViewById(R.id.ll_1);
        ll_2 = (LinearLayout) findViewById(R.id.ll_2);

        // With type 1 the draw time list is hidden but still bound and filled, and confirm ignores
        // its selection.
        if (type == 1) {
            ll_2.setVisibility(View.GONE);
        } else {
            ll_2.setVisibility(View.VISIBLE);
        }

        adapter1 = new AdapterChooseCondition(context, list1);
        lv_1.setAdapter(adapter1);

        adapter2 = new AdapterChooseCondition(context, list2);
        lv_2.setAdapter(adapter2);

        lv_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                for (int j = 0; j < list1.size(); j++) {
                    list1.get(j).setChecked(false);//单选：先清除全部选中
                }
                // After the loop has cleared every entry, the toggle selects the clicked row, so
                // tapping the same row again keeps it selected rather than deselecting it.
                list1.get(i).setChecked(!list1.get(i).isChecked());
                // The clicked entry becomes the one reported on confirm, replacing any earlier
                // pick.
                m1 = list1.get(i);
                adapter1.notifyDataSetChanged();
            }
        });

        lv_2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                for (int j = 0; j < list2.size(); j++) {
                    list2.get(j).setChecked(false);//单选：先清除全部选中
                }
                // Same single-choice rule as the conditions list, with the pick kept in m2.
                list2.get(i).setChecked(!list2.get(i).isChecked());
                m2 = list2.get(i);
                adapter2.notifyDataSetChanged();
            }
        });

        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        ll_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The single callback is used when type is 1 or either pick is missing; for
                // example, with type 0 and only a condition picked, m2 is null, so
                // onDataCallBack(m1) is sent instead of the paired callback.
                if (type == 1 || m1 == null || m2 == null) {//参与条件
                    // With no condition picked, no callback fires and the dialog just closes.
                    if (onDataCallBackListener != null && m1 != null && m1.isChecked()) {
                        onDataCallBackListener.onDataCallBack(m1);
                    }
                } else if (type != 1 && m1 != null && m2 != null) {//开奖
                    // The paired callback needs both picks to still be marked as checked.
                    if (onDataCallBackListener != null && m1 != null && m1.isChecked() && m2 != null
                            && m2.isChecked()) {
                        onDataCallBackListener.onDataCallBackAll(m1, m2);
                    }
                }
                // Confirm always closes the dialog, whether or not a callback fired.
                dismiss();
            }
        });


        setDialogStyle();
        setCanceledOnTouchOutside(true);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        ModelWeiba modelWeiba = new ModelWeiba();
        // Condition ids run from 1 to 4 in display order; the id travels with the entry to the
        // listener.
        modelWeiba.setWeiba_id(1);
        modelWeiba.setWeiba_name("全部用户");
        list1.add(modelWeiba);

        ModelWeiba modelWeiba1 = new ModelWeiba();
        modelWeiba1.setWeiba_id(2);
        modelWeiba1.setWeiba_name("关注主播");
        list1.add(modelWeiba1);

        ModelWeiba modelWeiba2 = new ModelWeiba();
        modelWeiba2.setWeiba_id(3);
        modelWeiba2.setWeiba_name("我的粉丝团");
        list1.add(modelWeiba2);

        ModelWeiba modelWeiba3 = new ModelWeiba();
        modelWeiba3.setWeiba_id(4);
        modelWeiba3.setWeiba_name("关注主播且加入粉丝团");
        list1.add(modelWeiba3);


        ModelWeiba modelWeiba_1 = new ModelWeiba();
        // Draw time ids equal the minute count in each label: 1, 2, 3, 5 and 10.
        modelWeiba_1.setWeiba_id(1);
        modelWeiba_1.setWeiba_name("1分钟");
        list2.add(modelWeiba_1);

        ModelWeiba modelWeiba_2 = new ModelWeiba();
        modelWeiba_2.setWeiba_id(2);
        modelWeiba_2.setWeiba_name("2分钟");
        list2.add(modelWeiba_2);

        ModelWeiba modelWeiba_3 = new ModelWeiba();
        modelWeiba_3.setWeiba_id(3);
        modelWeiba_3.setWeiba_name("3分钟");
        list2.add(modelWeiba_3);

        ModelWeiba modelWeiba_5 = new ModelWeiba();
        modelWeiba_5.setWeiba_id(5);
        modelWeiba_5.setWeiba_name("5分钟");
        list2.add(modelWeiba_5);

        ModelWeiba modelWeiba_10 = new ModelWeiba();
        modelWeiba_10.setWeiba_id(10);
        modelWeiba_10.setWeiba_name("10分钟");
        list2.add(modelWeiba_10);

        adapter1.notifyDataSetChanged();
        adapter2.notifyDataSetChanged();

    }


    @Override
    public void show() {
        super.show();
        // The empty check keeps repeated shows, including those from showOrientationDialog, from
        // adding the fixed entries again, so earlier picks persist across shows.
        if (list1.isEmpty()) {
            initData();//加载数据
        }

    }

    /**
     * 设置dialog属性
     */
    private void setDialogStyle() {
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        int orientation = PublicMethodUtil.getScreenOrientation(getContext());
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            wl.gravity = Gravity.BOTTOM;
            wl.width =  WindowManager.LayoutParams.MATCH_PARENT;
            // Portrait uses a fixed height of 388 dp, full width, anchored to the bottom.
            wl.height = UnitSociax.dip2px(context,388);
            getWindow().setWindowAnimations(R.style.AnimBottom);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape uses a fixed width of 375 dp, full height, anchored to the right.
            wl.width = UnitSociax.dip2px(context,375);
            wl.height = WindowManager.LayoutParams.MATCH_PARENT;
            wl.gravity = Gravity.RIGHT;
            getWindow().setWindowAnimations(R.style.AnimRight);
        }
        window.setAttributes(wl);
    }

    //方向变化时响应
    public void showOrientationDialog() {
        // Restyles for the current orientation before showing; the lists are not reloaded because
        // list1 is already filled.
        setDialogStyle();
        show();
    }

    //触发回调
    public interface OnDataCallBackListener {
        /**
         * Receives the picked condition alone, when type is 1 or no draw time has been picked.
         */
        void onDataCallBack(ModelWeiba data);

        /**
         * Receives the condition and the draw time together, only when type is not 1 and both
         * lists have a checked pick.
         */
        void onDataCallBackAll(ModelWeiba m1, ModelWeiba m2);
    }

    public void setOnDataCallBackListener(OnDataCallBackListener onDataCallBackListener) {
        this.onDataCallBackListener = onDataCallBackListener;
    }

}
