/*
 * Orders contact items by the Hanyu Pinyin readings of the first character of their index string,
 * obtained through pinyin4j.
 */
package com.dordeno.yulin.t4.unit;

import com.dordeno.yulin.t4.android.widget.ContactItemInterface;

import java.util.Comparator;

import net.sourceforge.pinyin4j.PinyinHelper;

public class PinyinComparator implements Comparator<Object> {

    @Override
    public int compare(Object o1, Object o2) {
        // If either object is not a ContactItemInterface, the result is -1 regardless of argument
        // order.
        if (!(o1 instanceof ContactItemInterface) || !(o2 instanceof ContactItemInterface)) {
            return -1;
        }
        String item1 = ((ContactItemInterface) o1).getItemForIndex();
        String item2 = ((ContactItemInterface) o2).getItemForIndex();

        // 汉字转换成拼音
        char str1 = item1.charAt(0);
        // Only the first character counts, and an empty index string makes charAt throw.
        char str2 = item2.charAt(0);

        // All readings of a polyphonic character are joined, e.g. ["chang2", "zhang3"] gives
        // "chang2zhang3". A non-Chinese character yields null, hence "", and sorts first.
        String pingyin1 = concatPinyinStringArray(PinyinHelper.toHanyuPinyinStringArray(str1));
        String pingyin2 = concatPinyinStringArray(PinyinHelper.toHanyuPinyinStringArray(str2));

        return pingyin1.compareTo(pingyin2);
    }

    private String concatPinyinStringArray(String[] pinyinArray) {
        StringBuffer pinyinSbf = new StringBuffer();
        if ((pinyinArray != null) && (pinyinArray.length > 0)) {
            for (int i = 0; i < pinyinArray.length; i++) {
                pinyinSbf.append(pinyinArray[i]);
            }
        }
        return pinyinSbf.toString();
    }

}
