/*
 * Distinct integer codes 0 to 7 naming list modes: data, loading, error, empty, two headers and
 * two footers. Any new mode needs an unused value.
 */
package com.dordeno.yulin.t4.android.widget.recyclerview;

public class YfListMode {
    public static final int MODE_HEADER_VIEW = 4;// 头视图
    public static final int MODE_HEADER_VIEW1 = 6;// 头视图1
    public static final int MODE_DATA = 0;// 内容视图
    public static final int MODE_LOADING = 1;// 加载视图
    public static final int MODE_FOOTER_VIEW = 5;// 底部视图
    public static final int MODE_FOOTER_VIEW1 = 7;// 底部视图1
    public static final int MODE_EMPTY = 3;// 空视图
    public static final int MODE_ERROR = 2;// 异常视图
}
