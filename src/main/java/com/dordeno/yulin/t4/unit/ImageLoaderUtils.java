/*
 * Decides whether an image request may still go ahead for a context. It returns false when the
 * context is an Activity, or a ContextWrapper whose base is one, that is finishing or destroyed,
 * and true in every other case, including a null context.
 */
package com.dordeno.yulin.t4.unit;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class ImageLoaderUtils {


    public static boolean assertValidRequest(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !isDestroy(activity);
        } else if (context instanceof ContextWrapper) {
            // Only one level of wrapping is unwrapped; a base that is itself a wrapper counts as
            // valid.
            ContextWrapper contextWrapper = (ContextWrapper) context;
            Context baseContext = contextWrapper.getBaseContext();
            if (baseContext instanceof Activity) {
                return !isDestroy((Activity) baseContext);
            }
        }
        return true;
    }

    private static boolean isDestroy(Activity activity) {
        if (activity == null) {
            return true;
        } else {
            return activity.isFinishing() || activity.isDestroyed();
        }
    }

}
