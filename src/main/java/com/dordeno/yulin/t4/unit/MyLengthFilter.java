/*
 * Input filter that caps a text field at mMax chars. When no room is left, it rejects the input,
 * hides the soft keyboard and shows a toast. Otherwise it trims the input to fit without splitting
 * a surrogate pair.
 */
package com.dordeno.yulin.t4.unit;

import android.app.Activity;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

public class MyLengthFilter implements InputFilter {
    private int mMax;
    private Activity mActivity;

    public MyLengthFilter(int max, Activity activity) {
        mMax = max;
        mActivity = activity;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Room left once the replaced span is removed. With mMax 10, 8 chars present and "abc"
        // typed, keep is 2, so "ab" is returned.
        int keep = mMax - (dest.length() - (dend - dstart));
        if (keep <= 0) {
            UnitSociax.hideSoftKeyboard(mActivity);
            Toast.makeText(mActivity, "最多输入" + mMax + "个字", Toast.LENGTH_SHORT).show();
            return "";
        } else if (keep >= end - start) {
            return null;// 保留原始输入
        } else {
            keep += start;
            //避免截断代理对（如emoji表情）
            if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                --keep;
                if (keep == start) {
                    return "";
                }
            }// 只保留还能输入的部分
            return source.subSequence(start, keep);
        }
    }

    public int getMax() {
        return mMax;
    }
}
