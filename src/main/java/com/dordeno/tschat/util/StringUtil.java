package com.dordeno.tschat.util;

/**
 * Text checks of the chat library. {@link #isEmpty(String)}: null, or nothing but whitespace.
 */
public class StringUtil {

    private StringUtil() {
    }

    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }
}
