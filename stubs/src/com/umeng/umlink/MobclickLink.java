// Stand-in for Umeng U-Link's MobclickLink (link service SDK that can't run here); a plain stand-in.
package com.umeng.umlink;

import android.content.Context;
import android.net.Uri;

import java.util.HashMap;

/**
 * Deep links. A link that opened the app is read here on the device: its query parameters become
 * the params map handed to onLink. Install parameters need Umeng's link service, which this host
 * can't reach, so getInstallParams reports that there are none (empty map, empty Uri).
 */
public class MobclickLink {

    private MobclickLink() {
    }

    public static void handleUMLinkURI(Context context, Uri uri, UMLinkListener listener) {
        if (listener == null) {
            return;
        }
        if (uri == null) {
            listener.onError("no link");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                String value = uri.getQueryParameter(name);
                params.put(name, value == null ? "" : value);
            }
        }
        String path = uri.getPath();
        listener.onLink(path == null ? "" : path, params);
    }

    public static void getInstallParams(Context context, UMLinkListener listener) {
        if (listener != null) {
            listener.onInstall(new HashMap<String, String>(), Uri.EMPTY);
        }
    }
}
