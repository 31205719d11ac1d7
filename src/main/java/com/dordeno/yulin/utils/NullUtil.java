package com.dordeno.yulin.utils;

import android.widget.TextView;

import java.util.List;

/**
 * Emptiness checks used all over the app before a value is shown or sent.
 * <ul>
 *     <li>{@link #isStringEmpty(String)}: null, "" and the text "null" are empty. The server and
 *     org.json hand a JSON null over as the text "null" ({@code object.get("x").toString()}),
 *     so callers test that form before they read a key as an object or array. Whitespace is
 *     not trimmed here: callers that want that trim first.</li>
 *     <li>{@link #isListEmpty(List)}: null or no elements.</li>
 *     <li>{@link #isTextEmpty(TextView)}: the view's text is blank once trimmed, the form
 *     input checks use before they read {@code getText().toString().trim()}.</li>
 * </ul>
 */
public class NullUtil {

    private NullUtil() {
    }

    public static boolean isStringEmpty(String str) {
        return str == null || str.length() == 0 || "null".equals(str);
    }

    public static boolean isListEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isTextEmpty(TextView textView) {
        return textView == null || textView.getText() == null
                || textView.getText().toString().trim().length() == 0;
    }
}
