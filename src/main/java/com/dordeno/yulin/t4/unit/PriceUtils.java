/*
 * Turns prices into display text and limits price input. Both parsePrice overloads print a whole
 * value without a decimal point and otherwise use a default-locale NumberFormat with grouping off.
 * The ¥ and 元 variants only wrap that text, and their String forms first convert through
 * UnitSociax.stringParseDouble. setPricePoint adds a length filter and a watcher to an EditText so
 * that typed amounts keep a two-decimal shape.
 */
package com.dordeno.yulin.t4.unit;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;

import java.text.NumberFormat;

public class PriceUtils {

    /**
     * 格式化数字（整数不带小数位）
     *
     * @param price 字符串
     */
    public static String parsePrice(String price) {

        int priceInt = UnitSociax.stringParseInt(price);
        double priceDouble = UnitSociax.stringParseDouble(price);

        // When the int and double readings agree, the value is treated as whole and printed
        // without a fraction.
        if (priceInt == priceDouble) {
            // 如果priceInt == priceDouble，则表示没有小数位（double会有小数位）
            return priceInt + "";//转换成字符串
        } else {
            // The default NumberFormat keeps at most three fraction digits and uses the device
            // locale's decimal mark, so 2.5 gives "2.5" and 1.23456 gives "1.235".
            NumberFormat nf = NumberFormat.getInstance();
            nf.setGroupingUsed(false);//不使用千位分隔符
            return nf.format(priceDouble);//格式化的字符串
        }
    }

    /**
     * 格式化数字（整数不带小数位）-double型
     */
    public static String parsePrice(double priceDouble) {

        // The cast truncates toward zero and saturates outside int range, so 3.0E9 fails the
        // equality and NumberFormat prints it as "3000000000".
        int priceInt = (int) priceDouble;
        if (priceInt == priceDouble) {
            // 如果priceInt == priceDouble，则表示没有小数位（double会有小数位）
            return priceInt + "";
        } else {
            NumberFormat nf = NumberFormat.getInstance();
            nf.setGroupingUsed(false);//不使用千位分隔符

            return nf.format(priceDouble);
        }
    }


    /**
     * 格式化数字后 前面加上¥，后面加上元
     * 参数是double
     */
    public static String parsePriceRMB(double price) {
        // For example, 12.0 becomes "¥12" + "元" and 12.5 becomes "¥12.5" + "元".
        return "¥" + parsePrice(price) + "元";
    }


    //格式化数字后只在前面加上¥
    public static String parsePriceSign(double price) {
        return "¥" + parsePrice(price);
    }

    //格式化数字后加上元
    public static String parsePriceOnlyRMB(double price) {
        return parsePrice(price) + "元";
    }

    /**
     * 格式化数字后 前面加上¥，后面加上元
     * 参数是String型
     */
    public static String parsePriceRMB(String price) {
        return "¥" + parsePrice(UnitSociax.stringParseDouble(price)) + "元";
    }

    /**
     * 格式化数字后只在前面加上¥
     * 参数是String型
     */
    public static String parsePriceSign(String price) {
        return "¥" + parsePrice(UnitSociax.stringParseDouble(price));
    }

    /**
     * 格式化数字后加上元
     * 参数是String型
     */
    public static String parsePriceOnlyRMB(String price) {
        return parsePrice(UnitSociax.stringParseDouble(price)) + "元";
    }


    //设置指定输入框小数点后面只能输入两位数
    public static void setPricePoint(final EditText ed) {
        // setFilters replaces any filters already on the field, capping its text at 10 characters.
        ed.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(".")) {
                    // Counts the digits after the first dot. "1.234" has 3, so it is cut to "1.23"
                    // and the cursor is moved to the end. setText fires this watcher again with
                    // the shorter text, which then passes.
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        ed.setText(s);
                        ed.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0." with the cursor placed after the dot.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    ed.setText(s);
                    ed.setSelection(2);
                }

                // A leading zero may only be followed by a dot, so typing "05" resets the field to
                // "0" while "0.5" stays.
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        ed.setText(s.subSequence(0, 1));
                        ed.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

}
