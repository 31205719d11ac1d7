// Stand-in for Tencent UGCKit's TCBubbleInfo (unpublished UGSV demo module); a plain stand-in.
package com.tencent.qcloud.ugckit.module.effect.bubble;

/**
 * One bubble style: its background picture (bubblePath) and icon (iconPath) in the app's assets,
 * the picture's size, the text area inside it (top/left/right/bottom insets), the default text
 * size and the text colours ("#rrggbb" strings, null: the subtitle's own colour).
 */
public class TCBubbleInfo {
    private int width;
    private int height;
    private int defaultSize;
    private String bubblePath;
    private String iconPath;
    private String textColor1;
    private String textColor2;
    private String textShaderColor;
    private String textShadowColor1;
    private String textShadowColor2;
    private int top;
    private int left;
    private int right;
    private int bottom;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getDefaultSize() {
        return defaultSize;
    }

    public void setDefaultSize(int defaultSize) {
        this.defaultSize = defaultSize;
    }

    public String getBubblePath() {
        return bubblePath;
    }

    public void setBubblePath(String bubblePath) {
        this.bubblePath = bubblePath;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public void setTextColor1(String textColor1) {
        this.textColor1 = textColor1;
    }

    public void setTextColor2(String textColor2) {
        this.textColor2 = textColor2;
    }

    public void setTextShaderColor(String textShaderColor) {
        this.textShaderColor = textShaderColor;
    }

    public String getTextShadowColor1() {
        return textShadowColor1;
    }

    public void setTextShadowColor1(String textShadowColor1) {
        this.textShadowColor1 = textShadowColor1;
    }

    public void setTextShadowColor2(String textShadowColor2) {
        this.textShadowColor2 = textShadowColor2;
    }

    /** The text area as insets from the picture's edges. */
    public void setRect(int top, int left, int right, int bottom) {
        this.top = top;
        this.left = left;
        this.right = right;
        this.bottom = bottom;
    }

    public int getTop() {
        return top;
    }

    public int getLeft() {
        return left;
    }

    public int getRight() {
        return right;
    }

    public int getBottom() {
        return bottom;
    }
}
