package com.dordeno.yulin.t4.unit;

import com.dordeno.yulin.model.GoodsListBean;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * Exact decimal arithmetic on the numeric texts the server sends (prices, ratios, sizes), so that
 * e.g. "0.1" + "0.2" gives "0.3" and not a binary-floating rounding error.
 * <ul>
 *     <li>add / sub / mul / div take and return plain decimal text (BigDecimal.toPlainString());
 *     a null, empty or "null" operand counts as 0.</li>
 *     <li>div(a, b) keeps {@value #DEF_DIV_SCALE} decimals, div(a, b, scale) keeps scale
 *     decimals; both round half up. Dividing by zero gives "0" (e.g. an image whose height
 *     the server sent as 0 gets ratio 0 instead of stopping the list).</li>
 *     <li>round(v, scale) rounds a double half up to scale decimals.</li>
 *     <li>getTotalNum(goods) adds up goods_num over an order's or cart shop's goods.</li>
 * </ul>
 */
public class Arith {

    private static final int DEF_DIV_SCALE = 10;

    private Arith() {
    }

    private static BigDecimal num(String v) {
        if (v == null) {
            return BigDecimal.ZERO;
        }
        String s = v.trim();
        if (s.length() == 0 || "null".equals(s)) {
            return BigDecimal.ZERO;
        }
        return new BigDecimal(s);
    }

    public static String add(String v1, String v2) {
        return num(v1).add(num(v2)).toPlainString();
    }

    public static String sub(String v1, String v2) {
        return num(v1).subtract(num(v2)).toPlainString();
    }

    public static String mul(String v1, String v2) {
        return num(v1).multiply(num(v2)).toPlainString();
    }

    public static String div(String v1, String v2) {
        return div(v1, v2, DEF_DIV_SCALE);
    }

    public static String div(String v1, String v2, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        BigDecimal divisor = num(v2);
        if (divisor.signum() == 0) {
            return BigDecimal.ZERO.setScale(scale).toPlainString();
        }
        return num(v1).divide(divisor, scale, RoundingMode.HALF_UP).toPlainString();
    }

    public static double round(double v, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        return new BigDecimal(Double.toString(v)).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }

    public static int getTotalNum(List<GoodsListBean> goodsList) {
        int total = 0;
        if (goodsList != null) {
            for (GoodsListBean bean : goodsList) {
                if (bean != null) {
                    total += bean.getGoods_num();
                }
            }
        }
        return total;
    }
}
