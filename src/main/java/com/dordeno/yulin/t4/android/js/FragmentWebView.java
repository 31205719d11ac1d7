/*
 * Shows one web address inside a pager fragment and keeps every followed link out of its own
 * WebView. newInstance stores type and url as arguments, and initIntentData reads them back.
 * initView configures the WebView and its two script bridges. initData and loadUrl both go through
 * load, which adds the oauth pair and api_version to the address. The WebView is paused, resumed
 * and destroyed along with the fragment.
 */
package com.dordeno.yulin.t4.android.js;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.fragment.FragmentSociax;
import com.dordeno.yulin.thinksnsbase.network.ApiHttpClient;
import com.dordeno.yulin.utils.NullUtil;

/**
 * A web page as a page of a pager (the home columns of type url / token_url, FragmentHomeNew).
 * <p>
 * Arguments (newInstance): type ("token_url": the page gets the user's oauth pair, as in
 * WebViewActivity) and url. The address gets api_version as WebViewActivity gives it. The page
 * can call the app through window.yulinjs (JSInterface) and window.HostApp (HostJsScope); a link
 * it opens goes to a WebViewActivity of its own, so the column stays where it is.
 */
public class FragmentWebView extends FragmentSociax {

    private WebView webView;
    private String type;
    private String url;

    public static FragmentWebView newInstance(String type, String url) {
        FragmentWebView fragment = new FragmentWebView();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_web_view;
    }

    @Override
    public void initIntentData() {
        if (getArguments() != null) {
            type = getArguments().getString("type");
            // A url already set by loadUrl is kept instead of being overwritten by the argument.
            if (url == null) {
                url = getArguments().getString("url");
            }
        }
    }

    @Override
    public void initView() {
        webView = (WebView) findViewById(R.id.wv_fragment_web);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Mixed-content modes exist only from API 21; this mode lets an https page load some http
        // resources.
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // The cast selects the listener constructor; no share listener is passed from this
        // fragment.
        webView.addJavascriptInterface(new JSInterface(mActivity, (JSInterface.OnGetShareParamsListener) null), "yulinjs");
        webView.setWebChromeClient(new InjectedChromeClient("HostApp", HostJsScope.class));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                // Every http or https link opens in a new WebViewActivity, with api_version passed
                // as false.
                if (link.startsWith("http://") || link.startsWith("https://")) {
                    Intent intent = new Intent(mActivity, WebViewActivity.class);
                    intent.putExtra("url", link);
                    intent.putExtra("api_version", false);
                    // The token type is passed on only when the link's host equals this column's
                    // host; for example, a token_url column on host A keeps it for a link to host
                    // A but not for one to host B.
                    if ("token_url".equals(type) && TextUtils.equals(Uri.parse(link).getHost(), Uri.parse(url.trim()).getHost())) {
                        intent.putExtra("type", "token_url");
                    }
                    startActivity(intent);
                } else {
                    // Other schemes go to whichever app handles ACTION_VIEW; when none does,
                    // startActivity throws and the link is dropped after logging.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Returning true for every link means this WebView never navigates away from the
                // column's page.
                return true;
            }
        });
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initData() {
        load();
    }

    /** Shows this address (a column's page after a refresh of the home data). */
    public void loadUrl(String url) {
        // Stored even when the view doesn't exist yet; load then returns early, and the stored
        // address is what initData loads later.
        this.url = url;
        load();
    }

    private void load() {
        // Nothing loads before initView has made the WebView, after onDestroyView has cleared it,
        // or for an empty address.
        if (webView == null || NullUtil.isStringEmpty(url)) {
            return;
        }
        String address = url.trim();
        // For a logged-in user on a token_url column, "a.html" becomes
        // "a.html?oauth_token=…&oauth_token_secret=…". The api_version parameter is then joined
        // with "&", because "?" is now present.
        if ("token_url".equals(type) && Thinksns.isLogin()) {
            address = address + (address.contains("?") ? "&" : "?") + "oauth_token=" + ApiHttpClient.TOKEN
                    + "&oauth_token_secret=" + ApiHttpClient.TOKEN_SECRET;
        }
        address = address + (address.contains("?") ? "&" : "?") + "api_version=" + ApiHttpClient.VERSION_2;
        webView.loadUrl(address);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            // Nulled after destroy so later pause, resume or loadUrl calls find no view and do
            // nothing.
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
