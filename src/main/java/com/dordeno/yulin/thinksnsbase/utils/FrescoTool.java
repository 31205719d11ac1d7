package com.dordeno.yulin.thinksnsbase.utils;

import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The base library's name for the app's Fresco loader: the same loading as
 * {@link FrescoUtils#setImageUri(SimpleDraweeView, String, int)} (URL or local path, placeholder
 * and failure drawable, animated images playing).
 */
public class FrescoTool {

    private FrescoTool() {
    }

    public static FrescoTool getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final FrescoTool INSTANCE = new FrescoTool();
    }

    public void setImageUri(SimpleDraweeView view, String url, int placeholderRes) {
        FrescoUtils.getInstance().setImageUri(view, url, placeholderRes);
    }
}
