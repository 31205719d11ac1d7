package com.dordeno.yulin.t4.android.widget.pinyin;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;

/**
 * Splits text into tokens: each Chinese character becomes a PINYIN token whose target is its
 * (first) pinyin reading without tone, in upper case; runs of other characters become one LATIN
 * token (letters, digits, spaces) or UNKNOWN token (anything else), with the text itself as
 * target. The readings come from pinyin4j.
 */
public class HanziToPinyin3 {

    public static class Token {
        public static final int LATIN = 1;
        public static final int PINYIN = 2;
        public static final int UNKNOWN = 3;

        public int type;
        /** The original text. */
        public String source;
        /** The pinyin for PINYIN tokens, else the original text. */
        public String target;

        public Token(int type, String source, String target) {
            this.type = type;
            this.source = source;
            this.target = target;
        }
    }

    private static final HanziToPinyin3 INSTANCE = new HanziToPinyin3();
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private HanziToPinyin3() {
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    public static HanziToPinyin3 getInstance() {
        return INSTANCE;
    }

    public ArrayList<Token> get(String input) {
        ArrayList<Token> tokens = new ArrayList<>();
        if (input == null || input.isEmpty()) return tokens;
        StringBuilder run = new StringBuilder();
        int runType = Token.LATIN;
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            String pinyin = pinyinOf(c);
            if (pinyin != null) {
                flush(tokens, run, runType);
                tokens.add(new Token(Token.PINYIN, String.valueOf(c), pinyin));
            } else {
                int type = (c < 128 && (Character.isLetterOrDigit(c) || c == ' ')) ? Token.LATIN : Token.UNKNOWN;
                if (run.length() > 0 && type != runType) flush(tokens, run, runType);
                runType = type;
                run.append(c);
            }
        }
        flush(tokens, run, runType);
        return tokens;
    }

    private String pinyinOf(char c) {
        if (Character.UnicodeScript.of(c) != Character.UnicodeScript.HAN) return null;
        try {
            String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            return readings == null || readings.length == 0 ? null : readings[0];
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            return null;
        }
    }

    private static void flush(ArrayList<Token> tokens, StringBuilder run, int type) {
        if (run.length() == 0) return;
        String text = run.toString();
        tokens.add(new Token(type, text, text));
        run.setLength(0);
    }
}
