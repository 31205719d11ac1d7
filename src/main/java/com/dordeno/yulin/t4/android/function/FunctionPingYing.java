/*
 * Converts text containing Chinese characters to lowercase, toneless pinyin with pinyin4j, either
 * as one initial letter per character or as full syllables. Both static helpers walk the string
 * one char at a time, take the first reading pinyin4j lists for each char above code 128, and copy
 * other chars unchanged. Strings starting with 重庆 or 长沙 skip the per-character result and get a
 * fixed spelling. The instance handler hooks are empty because nothing here posts messages.
 */
package com.dordeno.yulin.t4.android.function;

import android.content.Context;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class FunctionPingYing extends FunctionSoicax {

    public FunctionPingYing(Context context) {
        super(context);
    }

    @Override
    protected void initActivtyHandler() {

    }

    @Override
    protected void initUiHandler() {

    }

    /**
     * 获取汉字拼音首字母
     */
    public static String sortFirstLetters(String str) {
        StringBuffer pyBuffer = new StringBuffer();
        char[] srcStr = str.toCharArray();
        // 设置汉字拼音输出的格式
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        for (int i = 0; i < srcStr.length; i++) {
            char word = srcStr[i];
            // Chars at or below 128 are copied as they are; a char above 128 that pinyin4j has no
            // reading for returns null and is dropped.
            if (srcStr[i] > 128) {
                try {
                    String[] tempStrArr = PinyinHelper.toHanyuPinyinStringArray(word, defaultFormat);
                    if (tempStrArr != null) {
                        pyBuffer.append(tempStrArr[0].charAt(0));
                    }
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                }
            } else {
                pyBuffer.append(srcStr[i]);
            }
        }
        // The prefix check ignores the rest of the string, e.g. "重庆市" returns "cq", not three
        // letters.
        if (str.startsWith("重庆")) {
            return "cq";
        } else if (str.startsWith("长沙")) {
            return "cs";
        } else {
            // \W strips every char that is not a letter, digit or underscore, e.g. "北京 A-1" builds
            // "bj A-1" and then becomes "bja1".
            return pyBuffer.toString().replaceAll("\\W", "").toLowerCase().trim();
        }
    }


    public static String getPingYingString(String str) {
        StringBuffer pyBuffer = new StringBuffer();
        char[] srcStr = str.toCharArray();
        // 设置汉字拼音输出的格式
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        for (int i = 0; i < srcStr.length; i++) {
            char word = srcStr[i];
            if (srcStr[i] > 128) {
                try {
                    String[] tempStrArr = PinyinHelper.toHanyuPinyinStringArray(word, defaultFormat);
                    if (tempStrArr != null && tempStrArr.length > 0) {
                        pyBuffer.append(tempStrArr[0]);
                    }
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                }
            } else {
                pyBuffer.append(srcStr[i]);
            }
        }
        if (str.startsWith("重庆")) {
            return "chongqing";
        } else if (str.startsWith("长沙")) {
            return "changsha";
        } else {
            // Unlike the initials helper, spaces and punctuation are kept, e.g. "北京 A" gives
            // "beijing a".
            return pyBuffer.toString().toLowerCase();
        }
    }
}
