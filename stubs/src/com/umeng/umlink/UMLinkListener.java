// Stand-in for Umeng U-Link's UMLinkListener (link service SDK that can't run here); a plain stand-in.
package com.umeng.umlink;

import android.net.Uri;

import java.util.HashMap;

/** Receives what MobclickLink finds in a link or in the install parameters. */
public interface UMLinkListener {
    /** A link was opened: its path and its query parameters. */
    void onLink(String path, HashMap<String, String> params);

    /** The install parameters found for this install, and the link they came from. */
    void onInstall(HashMap<String, String> installParams, Uri uri);

    void onError(String error);
}
