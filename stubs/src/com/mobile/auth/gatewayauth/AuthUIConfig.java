// Stand-in for the Aliyun one-tap number login SDK's AuthUIConfig (carrier sign-in SDK that can't run here); a plain stand-in.
package com.mobile.auth.gatewayauth;

import android.graphics.drawable.Drawable;

/** How the auth page looks: navigation, logo, number, slogan, login button and privacy line. */
public class AuthUIConfig {
    private boolean navHidden;
    private boolean switchAccHidden;
    private int logoOffsetY;
    private int logoWidth;
    private int logoHeight;
    private Drawable logoImgDrawable;
    private int numberSizeDp;
    private int numFieldOffsetY;
    private int sloganOffsetY;
    private int sloganTextColor;
    private int sloganTextSizeDp;
    private String logBtnText;
    private Drawable logBtnBackgroundDrawable;
    private int logBtnTextSizeDp;
    private int logBtnOffsetY;
    private String pageEnterAnim;
    private String belowExitAnim;
    private String belowEnterAnim;
    private String pageExitAnim;
    private String privacyBefore;
    private String vendorPrivacyPrefix;
    private String vendorPrivacySuffix;
    private String appPrivacyOneName;
    private String appPrivacyOneUrl;
    private String appPrivacyTwoName;
    private String appPrivacyTwoUrl;
    private String privacyEnd;
    private int privacyOffsetY;
    private int privacyTextSize;
    private int privacyBaseColor;
    private int privacyLinkColor;
    private Drawable checkedImgDrawable;
    private Drawable uncheckedImgDrawable;
    private int privacyMargin;
    private int privacyOperatorIndex;
    private String[] privacyConectTexts;

    private AuthUIConfig() {
    }

    public static class Builder {
        private final AuthUIConfig config = new AuthUIConfig();

        public Builder setNavHidden(boolean hidden) {
            config.navHidden = hidden;
            return this;
        }

        public Builder setSwitchAccHidden(boolean hidden) {
            config.switchAccHidden = hidden;
            return this;
        }

        public Builder setLogoOffsetY(int offsetY) {
            config.logoOffsetY = offsetY;
            return this;
        }

        public Builder setLogoWidth(int width) {
            config.logoWidth = width;
            return this;
        }

        public Builder setLogoHeight(int height) {
            config.logoHeight = height;
            return this;
        }

        public Builder setLogoImgDrawable(Drawable drawable) {
            config.logoImgDrawable = drawable;
            return this;
        }

        public Builder setNumberSizeDp(int sizeDp) {
            config.numberSizeDp = sizeDp;
            return this;
        }

        public Builder setNumFieldOffsetY(int offsetY) {
            config.numFieldOffsetY = offsetY;
            return this;
        }

        public Builder setSloganOffsetY(int offsetY) {
            config.sloganOffsetY = offsetY;
            return this;
        }

        public Builder setSloganTextColor(int color) {
            config.sloganTextColor = color;
            return this;
        }

        public Builder setSloganTextSizeDp(int sizeDp) {
            config.sloganTextSizeDp = sizeDp;
            return this;
        }

        public Builder setLogBtnText(String text) {
            config.logBtnText = text;
            return this;
        }

        public Builder setLogBtnBackgroundDrawable(Drawable drawable) {
            config.logBtnBackgroundDrawable = drawable;
            return this;
        }

        public Builder setLogBtnTextSizeDp(int sizeDp) {
            config.logBtnTextSizeDp = sizeDp;
            return this;
        }

        public Builder setLogBtnOffsetY(int offsetY) {
            config.logBtnOffsetY = offsetY;
            return this;
        }

        /** Enter animation of the auth page and exit animation of the page below it. */
        public Builder setAuthPageActIn(String enterAnim, String exitAnim) {
            config.pageEnterAnim = enterAnim;
            config.belowExitAnim = exitAnim;
            return this;
        }

        /** Enter animation of the page below and exit animation of the auth page when it closes. */
        public Builder setAuthPageActOut(String enterAnim, String exitAnim) {
            config.belowEnterAnim = enterAnim;
            config.pageExitAnim = exitAnim;
            return this;
        }

        public Builder setPrivacyBefore(String text) {
            config.privacyBefore = text;
            return this;
        }

        public Builder setVendorPrivacyPrefix(String prefix) {
            config.vendorPrivacyPrefix = prefix;
            return this;
        }

        public Builder setVendorPrivacySuffix(String suffix) {
            config.vendorPrivacySuffix = suffix;
            return this;
        }

        public Builder setAppPrivacyOne(String name, String url) {
            config.appPrivacyOneName = name;
            config.appPrivacyOneUrl = url;
            return this;
        }

        public Builder setAppPrivacyTwo(String name, String url) {
            config.appPrivacyTwoName = name;
            config.appPrivacyTwoUrl = url;
            return this;
        }

        public Builder setPrivacyEnd(String text) {
            config.privacyEnd = text;
            return this;
        }

        public Builder setPrivacyOffsetY(int offsetY) {
            config.privacyOffsetY = offsetY;
            return this;
        }

        public Builder setPrivacyTextSize(int size) {
            config.privacyTextSize = size;
            return this;
        }

        /** Colour of the plain privacy text and of the agreement links. */
        public Builder setAppPrivacyColor(int baseColor, int linkColor) {
            config.privacyBaseColor = baseColor;
            config.privacyLinkColor = linkColor;
            return this;
        }

        public Builder setCheckedImgDrawable(Drawable drawable) {
            config.checkedImgDrawable = drawable;
            return this;
        }

        public Builder setUncheckedImgDrawable(Drawable drawable) {
            config.uncheckedImgDrawable = drawable;
            return this;
        }

        public Builder setPrivacyMargin(int margin) {
            config.privacyMargin = margin;
            return this;
        }

        /** Where the carrier's own agreement goes among the agreements (0-based). */
        public Builder setPrivacyOperatorIndex(int index) {
            config.privacyOperatorIndex = index;
            return this;
        }

        /** The words joining the agreement names, in order. */
        public Builder setPrivacyConectTexts(String[] texts) {
            config.privacyConectTexts = texts == null ? null : texts.clone();
            return this;
        }

        public AuthUIConfig create() {
            return config;
        }
    }
}
