/*
 * Shows the host's tool panel as a dialog with two grids, one of live tools and one of interaction
 * tools. Each grid has its own AdapterLiveTool, and both forward taps to the same
 * LiveToolListener. The constructor inflates the layout and wires the views at once, so the panel
 * is ready before the first show. setDialogStyle sizes the window for the current orientation:
 * docked at the bottom in portrait and at the right in landscape. showOrientationDialog reapplies
 * that style before each show, so a rotation since the last show is picked up.
 */
package com.dordeno.yulin.t4.android.popupwindow;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.dordeno.tschat.widget.GridViewNoScroll;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.adapter.AdapterLiveTool;
import com.dordeno.yulin.t4.model.ModelShareFunMore;
import com.dordeno.yulin.t4.unit.PublicMethodUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;

import java.util.List;

/**
 * 主播端功能对话框
 */
public class AnchorToolMoreDialog extends Dialog {
    private Context mContext;
    private RelativeLayout rl_live_tool;
    private GridViewNoScroll gv_live_tool;
    private GridViewNoScroll gv_interact_tool;
    private List<ModelShareFunMore> liveToolList;//直播工具
    private List<ModelShareFunMore> interactToolList;//互动工具
    private AdapterLiveTool adapterLiveTool;
    private AdapterLiveTool adapterInteracTool;
    private LiveToolListener liveToolListener;
    private RelativeLayout rl_tools2;
    /**
     * Read only in initView, so the second tool section is hidden or shown once, at construction.
     */
    private boolean no_tools2;

    public AnchorToolMoreDialog(Context context, List<ModelShareFunMore> liveTools, List<ModelShareFunMore> interacTools, boolean no_tools2, LiveToolListener listener) {
        super(context, R.style.my_dialog_live_publisher);
        this.mContext = context;
        this.liveToolList = liveTools;
        this.interactToolList = interacTools;
        this.liveToolListener = listener;
        this.no_tools2 = no_tools2;
        // The layout must be set before initView, because every findViewById there depends on it.
        setContentView(R.layout.anchor_more_tool_dialog);
        initView();
    }

    private void initView() {
        setCanceledOnTouchOutside(true);
        rl_live_tool = (RelativeLayout) findViewById(R.id.rl_live_tool);
        rl_tools2 = (RelativeLayout) findViewById(R.id.rl_tools2);
        gv_live_tool = (GridViewNoScroll) findViewById(R.id.gv_live_tool);
        gv_interact_tool = (GridViewNoScroll) findViewById(R.id.gv_interact_tool);

        if (no_tools2) {
            rl_tools2.setVisibility(View.GONE);
        }
        // Runs after the view lookups, because it changes rl_live_tool and both grids.
        setDialogStyle();

        // Both adapters share one listener, so a tap is told apart only by the ModelShareFunMore
        // passed to onClickTool.
        adapterLiveTool = new AdapterLiveTool(getContext(), liveToolList, liveToolListener);
        gv_live_tool.setAdapter(adapterLiveTool);
        adapterInteracTool = new AdapterLiveTool(getContext(), interactToolList, liveToolListener);
        gv_interact_tool.setAdapter(adapterInteracTool);

    }

    /**
     * Only the live-tool grid is refreshed; the interaction-tool adapter never gets this update.
     */
    public void setAdapterNotify(ModelShareFunMore shareFunMore) {
        if (adapterLiveTool != null) {
            adapterLiveTool.setFunctionNotify(shareFunMore);
        }
    }

    public void setDialogStyle() {
        Window mWindow = getWindow();
        WindowManager.LayoutParams params = mWindow.getAttributes();
        int orientation = PublicMethodUtil.getScreenOrientation(getContext());
        // For any other orientation value, neither branch runs and the window attributes are
        // written back unchanged.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            ViewGroup.LayoutParams layoutParams = rl_live_tool.getLayoutParams();
            // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so in portrait the live-tool section is
            // as tall as its content.
            layoutParams.height = -2;
            rl_live_tool.setLayoutParams(layoutParams);
            gv_live_tool.setNumColumns(5);
            gv_interact_tool.setNumColumns(5);
            params.gravity = Gravity.BOTTOM;
            params.width = UnitSociax.getDpi(mContext)[0];
            params.height = -2;
            mWindow.setWindowAnimations(R.style.AnimBottom);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ViewGroup.LayoutParams layoutParams = rl_live_tool.getLayoutParams();
            layoutParams.height = UnitSociax.getDpi(mContext)[1];
            rl_live_tool.setLayoutParams(layoutParams);
            gv_live_tool.setNumColumns(4);
            gv_interact_tool.setNumColumns(4);
            params.gravity = Gravity.RIGHT;
            // Half the first getDpi value minus 20dp in pixels. For example, 1920 with 20dp equal
            // to 60px gives 960 - 60 = 900.
            params.width = UnitSociax.getDpi(mContext)[0]/2 - UnitSociax.dip2px(getContext(), 20);
            params.height = UnitSociax.getDpi(mContext)[1];
            mWindow.setWindowAnimations(R.style.AnimRight);
        }
        mWindow.setAttributes(params);
    }


    public void showOrientationDialog(){
        setDialogStyle();
        show();
    }


    public interface LiveToolListener {
        public void onClickTool(ModelShareFunMore tool);
    }

}
