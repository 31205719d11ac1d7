/*
 * Renders a checkable text bubble. setAtrrs sizes it as a square and places it inside a
 * RelativeLayout, using dp values. setDiffText splits its label at the first digit into two lines,
 * each with its own dp font size. dp2px and sp2px convert units to whole pixels.
 */
package com.dordeno.yulin.t4.android.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TagBubble extends CheckedTextView {

    public TagBubble(Context context) {
        super(context);
    }

    public TagBubble(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagBubble(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    /**
     * padding needs at least five entries: 0 to 3 are the left, top, right and bottom margins, and
     * 4 is both width and height, all in dp. These RelativeLayout params only take effect in a
     * RelativeLayout parent.
     */
    public void setAtrrs(int[] padding){
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(dp2px(padding[4]), dp2px(padding[4]));
        layoutParams.setMargins(dp2px(padding[0]),dp2px(padding[1]),dp2px(padding[2]),dp2px(padding[3]));
        setLayoutParams(layoutParams);
        setGravity(Gravity.CENTER);
    }

    /**
     * 在文本第一次出现数字的位置前换行，前后两段使用不同字号显示
     * @param text 文本
     * @param firstsize 数字前文字的字号
     * @param secondsize 数字及之后文字的字号
     */
    public void setDiffText(String text,int firstsize,int secondsize){
        String regex="\\d";
        int startposition = -1;
        Matcher m = Pattern.compile(regex).matcher(text);
        if(m.find())
            startposition = m.start();
        if (startposition >= 0 && startposition < text.length()) {
            // With "Lv12" the first digit is at 2, giving "Lv\n12". The newline sits at
            // startposition, so it falls in the second span. A leading digit leaves the first span
            // empty.
            text=text.substring(0,startposition)+"\n"+text.substring(startposition);
            SpannableString spannableString=new SpannableString(text);
            spannableString.setSpan(new AbsoluteSizeSpan(firstsize, true), 0, startposition, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(secondsize, true), startposition, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            setText(spannableString);
        }else{
            // When there is no digit, the whole text takes firstsize through setTextSize, which
            // reads it as sp, while the spans above use dp.
            setTextSize(firstsize);
            setText(text);
        }
    }

    public int dp2px(int dps){
        // The cast truncates: 5 dp at density 1.5 gives 7.5, returned as 7.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps, getResources().getDisplayMetrics());
    }
    public int sp2px(int sps){
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sps, getResources().getDisplayMetrics());
    }
}
