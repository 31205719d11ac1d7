package com.dordeno.yulin.t4.unit;

import android.content.Context;
import android.net.Uri;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;

/**
 * Loads pictures into Fresco's SimpleDraweeView.
 * <ul>
 *     <li>{@link #setImageUri(SimpleDraweeView, String, int)}: a network URL, or a local file
 *     path (starting with "/"), with the given drawable as placeholder and failure image
 *     (0 keeps the view's own). Animated images (GIF/WebP) play on their own. An empty URL
 *     clears the picture, so a recycled row shows the placeholder and not its old picture.</li>
 *     <li>{@link #loadResPic(Context, SimpleDraweeView, int)}: a drawable resource of this app
 *     (res:///id).</li>
 * </ul>
 */
public class FrescoUtils {

    protected FrescoUtils() {
    }

    public static FrescoUtils getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final FrescoUtils INSTANCE = new FrescoUtils();
    }

    public void setImageUri(SimpleDraweeView view, String url, int placeholderRes) {
        if (view == null) {
            return;
        }
        if (placeholderRes != 0 && view.hasHierarchy()) {
            GenericDraweeHierarchy hierarchy = view.getHierarchy();
            hierarchy.setPlaceholderImage(placeholderRes);
            hierarchy.setFailureImage(placeholderRes);
        }
        show(view, toUri(url));
    }

    public void loadResPic(Context context, SimpleDraweeView view, int resId) {
        if (view == null) {
            return;
        }
        Uri uri = new Uri.Builder()
                .scheme(UriUtil.LOCAL_RESOURCE_SCHEME)
                .path(String.valueOf(resId))
                .build();
        show(view, uri);
    }

    private static Uri toUri(String url) {
        if (url == null || url.length() == 0 || "null".equals(url)) {
            return null;
        }
        if (url.startsWith("/")) {
            return Uri.fromFile(new File(url));
        }
        return Uri.parse(url);
    }

    private static void show(SimpleDraweeView view, Uri uri) {
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(true)
                .setOldController(view.getController())
                .build();
        view.setController(controller);
    }
}
