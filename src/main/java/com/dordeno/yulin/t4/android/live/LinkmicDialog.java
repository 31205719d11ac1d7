/*
 * A one-button dialog whose button closes it and then calls the registered listener. Its window
 * shape follows the screen orientation: a panel on the right in landscape, a strip at the bottom
 * in portrait. The shape is set once when built and again by showOrientationDialog, so a dialog
 * made in one orientation and shown in the other should be opened through that method.
 */
package com.dordeno.yulin.t4.android.live;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.unit.PublicMethodUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;

public class LinkmicDialog extends Dialog {


    private OnLinkmicListener onLinkmicListener;
    private View view;
    private Button btn_linkmic;
    private ImageView img;
    private TextView tv;
    /**
     * Kept for dp-to-pixel conversion in the landscape layout.
     */
    private Context context;

    public LinkmicDialog(Context context) {
        super(context, R.style.BottomDialog);
        this.context = context;
        initView();
    }

    public LinkmicDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        initView();
    }

    public void setOnLinkmicListener(OnLinkmicListener onLinkmicListener) {
        this.onLinkmicListener = onLinkmicListener;
    }

    /**
     * Order matters: the content view must be set before the views are found, and setDialogStyle
     * runs after, since its landscape branch changes the margins of tv and btn_linkmic.
     */
    private void initView() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        view = View.inflate(getContext(), R.layout.dialog_linkmic, null);
        setContentView(view);
        btn_linkmic = (Button) view.findViewById(R.id.btn_linkmic);
        tv = (TextView) view.findViewById(R.id.tv);
        img = (ImageView) view.findViewById(R.id.img);
        btn_linkmic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the listener runs, so the callback sees it already
                // dismissed.
                if (isShowing()) {
                    LinkmicDialog.this.dismiss();
                }
                if (onLinkmicListener != null) {
                    onLinkmicListener.linkmic();
                }
            }
        });
        setDialogStyle();
        setCanceledOnTouchOutside(true);
    }

    /**
     * Landscape gives a full-height panel at 47 percent of screen width on the right, for example
     * 902 px of 1920, with larger top margins; portrait gives full width and 220 dp high at the
     * bottom; any other value leaves the window as it is.
     */
    private void setDialogStyle() {

        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        int orientation = PublicMethodUtil.getScreenOrientation(getContext());
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv.getLayoutParams();
            layoutParams.topMargin = UnitSociax.dip2px(context, 22);
            tv.setLayoutParams(layoutParams);

            LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) btn_linkmic.getLayoutParams();
            layoutParams1.topMargin = UnitSociax.dip2px(context, 30);
            btn_linkmic.setLayoutParams(layoutParams1);

            attributes.width = (int) (UnitSociax.getDpi(getContext())[0] * 0.47);
            attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.gravity = Gravity.RIGHT;
            getWindow().setWindowAnimations(R.style.AnimRight);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.gravity = Gravity.BOTTOM;
            attributes.height = UnitSociax.dip2px(getContext(), 220);
            getWindow().setWindowAnimations(R.style.AnimBottom);
        }
        window.setAttributes(attributes);
    }

    /**
     * Recomputes the layout from the current orientation before showing, so a rotation since
     * construction is reflected.
     */
    public void showOrientationDialog() {
        setDialogStyle();
        show();
    }

    /**
     * Called once per button press, after the dialog has closed.
     */
    public interface OnLinkmicListener {
        void linkmic();
    }
}
