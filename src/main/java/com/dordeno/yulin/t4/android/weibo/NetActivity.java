/*
 * Shows one web page in a WebView with a progress bar and a title taken from the page. onCreate
 * sets up the settings and two clients, then loads the url extra. The chrome client feeds progress
 * and title, and the view client decides which links the WebView opens itself. The activity's
 * pause, resume and destroy are passed on to the WebView, and back walks the page history before
 * closing.
 */
package com.dordeno.yulin.t4.android.weibo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.utils.NullUtil;

/**
 * 网页：the outside page a post synced from another platform links to (extra url), shown as the
 * site gives it (no app parameters are added). An app link of the page (not http/https) is handed
 * to the app of the device that takes it; back goes back in the page first.
 */
public class NetActivity extends ThinksnsAbscractActivity {

    private WebView webView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = (WebView) findViewById(R.id.wv_net);
        progressBar = (ProgressBar) findViewById(R.id.pb_net);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar hides once loading reaches 100 and shows again for any lower value.
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // An empty page title keeps the current one, which starts empty from
                // getTitleCenter.
                if (!NullUtil.isStringEmpty(title)) {
                    setTitleText(title);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load http and https links itself.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return false;
                }
                try {
                    // When no app takes the link, the exception is caught and the link is simply
                    // not opened; returning true still keeps the WebView from loading it.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Shown at each page start, before the first progress report arrives.
                progressBar.setVisibility(View.VISIBLE);
            }
        });
        String url = getIntent().getStringExtra("url");
        // Without a url nothing loads and the view stays blank; spaces around the url are trimmed
        // before loading.
        if (!NullUtil.isStringEmpty(url)) {
            webView.loadUrl(url.trim());
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected CustomTitle setCustomTitle() {
        // A title bar with the back image on the left; its center text comes from getTitleCenter
        // and later from the page.
        return new LeftAndRightTitle(R.drawable.img_back, this);
    }

    @Override
    public String getTitleCenter() {
        return "";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_net;
    }
}
