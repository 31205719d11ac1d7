/*
 * Builds a six-digit entry field from two stacked layers: an EditText whose text is made
 * invisible, and above it a bordered row of six boxes with thin dividers. Every text change,
 * whether typed, deleted or made by clearSecurityEdit, runs through the EditText's onTextChanged
 * override into onDigitsChanged. That method fills the boxes and calls the listener. Tapping the
 * row focuses the EditText and asks the input method to show the keyboard.
 */
package com.dordeno.yulin.t4.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Six-box payment password field: digits typed into a hidden EditText show as dots in the boxes.
 * Each change is reported with onPassWordInput, and the sixth digit with onNumCompleted.
 */
public class SecurityPasswordEditText extends FrameLayout {
    /**
     * Box count and input length limit; onNumCompleted fires when the text reaches exactly this
     * many characters.
     */
    private static final int LENGTH = 6;

    public interface SecurityEditCompleListener {
        void onPassWordInput(String str);

        void onNumCompleted(String passWord);
    }

    private final EditText securityEdit;
    private final TextView[] boxes = new TextView[LENGTH];
    private SecurityEditCompleListener listener;

    public SecurityPasswordEditText(Context context) {
        this(context, null);
    }

    public SecurityPasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;

        securityEdit = new EditText(context) {
            @Override
            protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
                super.onTextChanged(text, start, lengthBefore, lengthAfter);
                onDigitsChanged(text.toString());
            }
        };
        securityEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The length filter rejects a seventh digit, so the text never grows past the box count.
        securityEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        // Transparent text, no background, no cursor and no long press keep the real digits and
        // their editing menu hidden behind the boxes.
        securityEdit.setTextColor(Color.TRANSPARENT);
        securityEdit.setBackground(null);
        securityEdit.setCursorVisible(false);
        securityEdit.setLongClickable(false);
        // The EditText is added first, so the box row added next is drawn over it and receives the
        // taps.
        addView(securityEdit, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        GradientDrawable border = new GradientDrawable();
        border.setColor(Color.WHITE);
        border.setStroke((int) density, Color.parseColor("#CCCCCC"));
        row.setBackground(border);
        for (int i = 0; i < LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextColor(Color.parseColor("#333333"));
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            row.addView(box, lp);
            boxes[i] = box;
            // Five dividers are placed, one between each pair of neighbouring boxes.
            if (i < LENGTH - 1) {
                View line = new View(context);
                line.setBackgroundColor(Color.parseColor("#CCCCCC"));
                row.addView(line, new LinearLayout.LayoutParams((int) density, LayoutParams.MATCH_PARENT));
            }
        }
        row.setMinimumHeight((int) (48 * density));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        row.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                securityEdit.requestFocus();
                // SHOW_IMPLICIT is a request the input method may decline; the null check covers a
                // missing service.
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) imm.showSoftInput(securityEdit, InputMethodManager.SHOW_IMPLICIT);
            }
        });

    }

    private void onDigitsChanged(String str) {
        // Also runs while the EditText is being built, before the boxes exist.
        for (int i = 0; i < LENGTH; i++) {
            // Box i shows a dot when i is below the text length: 123 fills boxes 0 to 2 and clears
            // boxes 3 to 5.
            if (boxes[i] != null) boxes[i].setText(i < str.length() ? "●" : "");
        }
        if (listener != null) {
            listener.onPassWordInput(str);
            // Only reaching the full length calls onNumCompleted; deleting from six digits to five
            // reports just onPassWordInput.
            if (str.length() == LENGTH) listener.onNumCompleted(str);
        }
    }

    /** The hidden EditText that takes the digits. */
    public EditText getSecurityEdit() {
        return securityEdit;
    }

    public void setSecurityEditCompleListener(SecurityEditCompleListener listener) {
        this.listener = listener;
    }

    public void clearSecurityEdit() {
        // Goes through the same change path as typing, so the listener receives an empty string.
        securityEdit.setText("");
    }
}
