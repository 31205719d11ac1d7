// Stand-in for RollingText (com.yy.mobile.rollingtextview, not served): decides which characters each column rolls through.
package com.yy.mobile.rollingtextview.strategy;

import java.util.List;

/**
 * Given the old and the new text (aligned at their right ends) and the character orders known to
 * the view, returns for each column the characters it shows in turn, from the old character to
 * the new one. '\0' stands for "no character" in a column one text does not reach.
 */
public interface CharOrderStrategy {
    List<List<Character>> columns(CharSequence source, CharSequence target, List<CharSequence> charOrders);
}
