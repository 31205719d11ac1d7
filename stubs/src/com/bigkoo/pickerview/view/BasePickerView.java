// Stand-in for Android-PickerView (com.bigkoo.pickerview, not served): the bottom dialog with a title bar and a row of wheels.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

/**
 * A dialog at the bottom of the screen: cancel, title and confirm on top, wheels below. The
 * wheels are {@link NumberPicker}s (three visible rows); two lines in the divider colour frame the
 * centre row.
 */
public abstract class BasePickerView {

    protected final PickerOptions mPickerOptions;
    protected final Context context;
    private Dialog mDialog;
    private LinearLayout mWheelsLayout;

    protected BasePickerView(PickerOptions pickerOptions) {
        this.mPickerOptions = pickerOptions;
        this.context = pickerOptions.context;
    }

    /** Builds the dialog the first time it is needed. */
    protected Dialog getDialog() {
        if (mDialog == null) {
            mDialog = createDialog();
        }
        return mDialog;
    }

    private Dialog createDialog() {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout titleBar = new RelativeLayout(context);
        titleBar.setBackgroundColor(mPickerOptions.bgColorTitle);
        int pad = dp(15);

        TextView btnCancel = new TextView(context);
        btnCancel.setText(mPickerOptions.textContentCancel);
        btnCancel.setTextColor(mPickerOptions.textColorCancel);
        btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, mPickerOptions.textSizeSubmitCancel);
        btnCancel.setGravity(Gravity.CENTER);
        btnCancel.setPadding(pad, 0, pad, 0);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        RelativeLayout.LayoutParams cancelLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        cancelLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        titleBar.addView(btnCancel, cancelLp);

        TextView title = new TextView(context);
        title.setText(mPickerOptions.textContentTitle);
        title.setTextColor(mPickerOptions.textColorTitle);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, mPickerOptions.textSizeTitle);
        title.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        titleLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleBar.addView(title, titleLp);

        TextView btnSubmit = new TextView(context);
        btnSubmit.setText(mPickerOptions.textContentConfirm);
        btnSubmit.setTextColor(mPickerOptions.textColorConfirm);
        btnSubmit.setTextSize(TypedValue.COMPLEX_UNIT_SP, mPickerOptions.textSizeSubmitCancel);
        btnSubmit.setGravity(Gravity.CENTER);
        btnSubmit.setPadding(pad, 0, pad, 0);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnData(v);
                dismiss();
            }
        });
        RelativeLayout.LayoutParams submitLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        submitLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        titleBar.addView(btnSubmit, submitLp);
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));

        DividerFrame wheelsFrame = new DividerFrame(context, mPickerOptions.dividerColor);
        wheelsFrame.setBackgroundColor(mPickerOptions.bgColorWheel);
        mWheelsLayout = new LinearLayout(context);
        mWheelsLayout.setOrientation(LinearLayout.HORIZONTAL);
        mWheelsLayout.setGravity(Gravity.CENTER);
        wheelsFrame.addView(mWheelsLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(wheelsFrame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        onCreateWheels(mWheelsLayout);

        // This stub always shows the picker in a Dialog at the bottom of the window. The library,
        // by default, adds the picker to the activity's decor view and uses a dialog only when
        // isDialog is set.
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(mPickerOptions.cancelable);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    /** Adds the wheels to the row. */
    protected abstract void onCreateWheels(LinearLayout wheelsLayout);

    /** Reports the chosen values to the listener; v is the confirm button. */
    protected abstract void returnData(View v);

    /** A wheel styled from the options: text size, centre colour, wrapping. */
    protected NumberPicker newWheel(boolean cyclic) {
        NumberPicker wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        wheel.setWrapSelectorWheel(cyclic);
        // NumberPicker's text size, text colour and selection-divider setters exist only from API
        // 29. Below that, textSizeContent and textColorCenter are ignored here, and the platform
        // divider is drawn alongside the frame's two lines. The library draws its own wheels with
        // these settings on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, mPickerOptions.textSizeContent,
                    context.getResources().getDisplayMetrics()));
            wheel.setTextColor(mPickerOptions.textColorCenter);
            // The frame draws the divider in the chosen colour instead.
            wheel.setSelectionDividerHeight(0);
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        wheel.setLayoutParams(lp);
        return wheel;
    }

    /** Puts the entries into the wheel; an empty list hides the wheel. */
    protected static void setWheelValues(NumberPicker wheel, String[] values, int selected) {
        wheel.setDisplayedValues(null);
        if (values.length == 0) {
            wheel.setMinValue(0);
            wheel.setMaxValue(0);
            wheel.setVisibility(View.GONE);
            return;
        }
        wheel.setMinValue(0);
        wheel.setMaxValue(values.length - 1);
        wheel.setDisplayedValues(values);
        wheel.setValue(Math.max(0, Math.min(selected, values.length - 1)));
        wheel.setVisibility(View.VISIBLE);
    }

    protected int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    public void show() {
        getDialog().show();
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /** Draws the two lines around the centre row of the wheels. */
    private static final class DividerFrame extends FrameLayout {
        private final Paint mPaint = new Paint();

        DividerFrame(Context context, int color) {
            super(context);
            mPaint.setColor(color);
            mPaint.setStrokeWidth(Math.max(1f, context.getResources().getDisplayMetrics().density));
            setWillNotDraw(false);
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);
            float top = getHeight() / 3f;
            float bottom = getHeight() * 2f / 3f;
            canvas.drawLine(0, top, getWidth(), top, mPaint);
            canvas.drawLine(0, bottom, getWidth(), bottom, mPaint);
        }
    }
}
