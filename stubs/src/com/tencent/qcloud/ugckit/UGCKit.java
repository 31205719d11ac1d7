// Stand-in for Tencent UGCKit's UGCKit entry class (unpublished UGSV demo module); a plain stand-in.
package com.tencent.qcloud.ugckit;

import android.content.Context;

/** Gives the kit's classes the application context. */
public class UGCKit {
    private static Context appContext;

    private UGCKit() {
    }

    /**
     * The application context: the running Application, looked up once through the framework's
     * current-application accessor (no init call is needed).
     */
    public static synchronized Context getAppContext() {
        if (appContext == null) {
            try {
                Object app = Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                if (app instanceof Context) {
                    appContext = ((Context) app).getApplicationContext() != null
                            ? ((Context) app).getApplicationContext() : (Context) app;
                }
            } catch (ReflectiveOperationException | RuntimeException e) {
                appContext = null;
            }
        }
        return appContext;
    }
}
