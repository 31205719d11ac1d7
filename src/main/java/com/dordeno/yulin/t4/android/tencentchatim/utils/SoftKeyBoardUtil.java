package com.dordeno.yulin.t4.android.tencentchatim.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** Hides the soft keyboard shown for the given view's window (e.g. after a search). */
public class SoftKeyBoardUtil {

    private SoftKeyBoardUtil() {
    }

    public static void hideKeyBoard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
