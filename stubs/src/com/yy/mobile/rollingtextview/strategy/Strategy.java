// Stand-in for RollingText (com.yy.mobile.rollingtextview, not served): the built-in rolling strategies.
package com.yy.mobile.rollingtextview.strategy;

import java.util.ArrayList;
import java.util.List;

/** Factory of {@link CharOrderStrategy}s. */
public final class Strategy {

    /** Longest run a column rolls through; longer runs keep their start and their last steps. */
    static final int MAX_STEPS = 40;

    private Strategy() {
    }

    /**
     * Each column rolls forward through the character order that holds both its old and its new
     * character; a character in no order is replaced at once.
     */
    public static CharOrderStrategy NormalAnimation() {
        return new CharOrderStrategy() {
            @Override
            public List<List<Character>> columns(CharSequence source, CharSequence target, List<CharSequence> charOrders) {
                int n = Math.max(source.length(), target.length());
                List<List<Character>> columns = new ArrayList<>(n);
                for (int i = 0; i < n; i++) {
                    char from = charAt(source, i, n);
                    char to = charAt(target, i, n);
                    columns.add(rollThroughOrder(from, to, charOrders));
                }
                return columns;
            }
        };
    }

    /**
     * Odometer rolling for numbers: a digit column rolls once for every unit its part of the
     * number changes by, so lower digits turn over many times while higher digits step once
     * (99 -> 100: the last two digits roll through 0 as they carry). Columns that are not digits
     * roll as in {@link #NormalAnimation()}.
     */
    public static CharOrderStrategy CarryBitAnimation() {
        return new CharOrderStrategy() {
            @Override
            public List<List<Character>> columns(CharSequence source, CharSequence target, List<CharSequence> charOrders) {
                int n = Math.max(source.length(), target.length());
                List<List<Character>> columns = new ArrayList<>(n);
                long sourcePrefix = 0;
                long targetPrefix = 0;
                for (int i = 0; i < n; i++) {
                    char from = charAt(source, i, n);
                    char to = charAt(target, i, n);
                    boolean fromDigit = from == '\0' || Character.isDigit(from);
                    boolean toDigit = to == '\0' || Character.isDigit(to);
                    if (!fromDigit || !toDigit || (from == '\0' && to == '\0')) {
                        sourcePrefix = 0;
                        targetPrefix = 0;
                        columns.add(rollThroughOrder(from, to, charOrders));
                        continue;
                    }
                    sourcePrefix = sourcePrefix * 10 + (from == '\0' ? 0 : from - '0');
                    targetPrefix = targetPrefix * 10 + (to == '\0' ? 0 : to - '0');
                    columns.add(carry(from, to, sourcePrefix, targetPrefix));
                }
                return columns;
            }
        };
    }

    /** The digits a column shows while its prefix number runs from sourcePrefix to targetPrefix. */
    private static List<Character> carry(char from, char to, long sourcePrefix, long targetPrefix) {
        List<Character> list = new ArrayList<>();
        list.add(from);
        long steps = Math.abs(targetPrefix - sourcePrefix);
        int direction = targetPrefix >= sourcePrefix ? 1 : -1;
        long first = 1;
        if (steps > MAX_STEPS) {
            first = steps - (MAX_STEPS - 1);
        }
        for (long s = first; s <= steps; s++) {
            long value = sourcePrefix + direction * s;
            list.add((char) ('0' + (int) (((value % 10) + 10) % 10)));
        }
        if (to == '\0') {
            // The column disappears at the end (e.g. 100 -> 99).
            list.set(list.size() - 1, '\0');
        }
        if (list.size() == 1 && from != to) {
            list.add(to);
        }
        return list;
    }

    /** Right-aligned character: columns before the start of a shorter text are '\0'. */
    static char charAt(CharSequence text, int column, int columnCount) {
        int index = column - (columnCount - text.length());
        return index >= 0 ? text.charAt(index) : '\0';
    }

    static List<Character> rollThroughOrder(char from, char to, List<CharSequence> charOrders) {
        List<Character> list = new ArrayList<>();
        if (from == to) {
            list.add(to);
            return list;
        }
        for (CharSequence order : charOrders) {
            String o = order.toString();
            int start = from == '\0' ? -1 : o.indexOf(from);
            int end = to == '\0' ? -1 : o.indexOf(to);
            if ((start >= 0 || from == '\0') && (end >= 0 || to == '\0') && !(start < 0 && end < 0)) {
                list.add(from);
                if (from == '\0') {
                    // The column appears: roll in from the start of the order.
                    for (int i = 0; i <= end; i++) {
                        list.add(o.charAt(i));
                    }
                    return list;
                }
                int e = to == '\0' ? o.length() - 1 : end;
                int i = start;
                // Forward through the order, wrapping at its end.
                while (i != e) {
                    i = (i + 1) % o.length();
                    list.add(o.charAt(i));
                }
                if (to == '\0') {
                    list.add('\0');
                }
                return list;
            }
        }
        list.add(from);
        list.add(to);
        return list;
    }
}
