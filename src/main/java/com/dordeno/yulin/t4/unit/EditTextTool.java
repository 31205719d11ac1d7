/*
 * Sets input filters and a length watcher on EditTexts; both setters replace any filters the box
 * already had. Filters run in array order, each on the output of the one before.
 */
package com.dordeno.yulin.t4.unit;

import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Input rules for edit boxes.
 * <ul>
 *     <li>{@link #setPhoneInput(EditText)}: digits only, at most 11 (a mainland mobile number).</li>
 *     <li>{@link #setLengthLimit(EditText, int, OnTextChangedListener)}: at most maxLength
 *     characters; the listener hears the current length at once and after every change (for
 *     "5/20" counters).</li>
 * </ul>
 */
public class EditTextTool {

    public static final int PHONE_LENGTH = 11;

    private EditTextTool() {
    }

    public static void setPhoneInput(EditText editText) {
        if (editText == null) {
            return;
        }
        editText.setInputType(InputType.TYPE_CLASS_PHONE);
        // The length cut runs before the digit filter. Pasting "138-0013-8000" into an empty box
        // keeps its first 11 characters, "138-0013-80", and the digit filter then leaves
        // "138001380".
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PHONE_LENGTH), DIGITS_ONLY});
    }

    public static void setLengthLimit(EditText editText, int maxLength, final OnTextChangedListener listener) {
        if (editText == null) {
            return;
        }
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        // Each call adds one more watcher to the box, so set the limit only once per box.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) {
                    listener.onTextChanged(s.length());
                }
            }
        });
        if (listener != null) {
            // Reports the starting length at once, so a counter is right before the first edit.
            listener.onTextChanged(editText.getText() == null ? 0 : editText.getText().length());
        }
    }

    private static final InputFilter DIGITS_ONLY = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, android.text.Spanned dest, int dstart, int dend) {
            // Stays null while every character so far is a digit; returning null lets the source
            // in unchanged.
            StringBuilder kept = null;
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (c < '0' || c > '9') {
                    if (kept == null) {
                        // At the first non-digit, copies the digits before it, e.g. "12a3" gives
                        // "12" here and "123" at the end.
                        kept = new StringBuilder(source.subSequence(start, i));
                    }
                } else if (kept != null) {
                    kept.append(c);
                }
            }
            return kept;
        }
    };

    /**
     * Receives the text length in characters after each change.
     */
    public interface OnTextChangedListener {
        void onTextChanged(int length);
    }
}
