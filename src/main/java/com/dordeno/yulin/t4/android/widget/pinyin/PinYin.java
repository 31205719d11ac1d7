/*
 * Turns a string into lower-case text by splitting it into tokens with the HanziToPinyin3
 * singleton and joining each token's text.
 */
package com.dordeno.yulin.t4.android.widget.pinyin;

import java.util.ArrayList;

public class PinYin {
    public static String getPinYin(String input) {
        ArrayList<HanziToPinyin3.Token> tokens = HanziToPinyin3.getInstance().get(input);
        StringBuilder sb = new StringBuilder();
        if (tokens != null && tokens.size() > 0) {
            for (HanziToPinyin3.Token token : tokens) {
                // Type 2 tokens contribute their target, all others their source; a null or empty
                // token list yields an empty string.
                if (2 == token.type) {
                    sb.append(token.target);
                } else {
                    sb.append(token.source);
                }
            }
        }
        return sb.toString().toLowerCase();
    }

}
