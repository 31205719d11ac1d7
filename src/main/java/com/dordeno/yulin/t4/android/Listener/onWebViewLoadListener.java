package com.dordeno.yulin.t4.android.Listener;

/**
 * Page progress of HTML content loaded into a WebView by UnitSociax.appendWebViewContent.
 */
public interface onWebViewLoadListener {
    void onPageStarted();

    void onPageFinished();
}
