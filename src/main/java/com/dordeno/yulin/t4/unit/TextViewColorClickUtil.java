package com.dordeno.yulin.t4.unit;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * Colours part of a text view's current text: {@link #setTextDifferentColor(TextView, int, int, int)}
 * gives the characters [start, end) the colour and keeps the rest as it is. The range is clipped
 * to the text, so a range past the end colours up to the end; an empty range changes nothing.
 */
public class TextViewColorClickUtil {

    private TextViewColorClickUtil() {
    }

    public static void setTextDifferentColor(TextView textView, int start, int end, int color) {
        if (textView == null || textView.getText() == null) {
            return;
        }
        CharSequence text = textView.getText();
        int from = Math.max(0, Math.min(start, text.length()));
        int to = Math.max(from, Math.min(end, text.length()));
        if (from == to) {
            return;
        }
        SpannableString span = new SpannableString(text);
        span.setSpan(new ForegroundColorSpan(color), from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(span);
    }
}
