/*
 * Shows a web page under an account-deletion confirmation bar (checkbox, notice link and next
 * button) and adds the browsing features the page relies on. onCreate builds the start URL from
 * intent extras, adding an oauth token and an api_version parameter when asked, then sets up the
 * WebView, a JS bridge and one of two chrome clients. Each page start clears the share fields, and
 * background Jsoup threads fetch the page again to scrape share data, a refresh flag and share
 * visibility; results are dropped unless pageUrl still matches. The share fields are also pushed
 * from page JavaScript through onGetShareParams and are read by startShare. Long-pressing an image
 * saves it, file-input picks return through onActivityResult, and a ModelUser event switches on
 * token-appending navigation.
 */
package com.dordeno.yulin.t4.android.cancelaccount;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dordeno.tschat.unit.ImageUtil;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.js.HostJsScope;
import com.dordeno.yulin.t4.android.js.InjectedChromeClient;
import com.dordeno.yulin.t4.android.js.JSInterface;
import com.dordeno.yulin.t4.android.js.WebViewActivity;
import com.dordeno.yulin.t4.android.popupwindow.PopupWindowListDialog;
import com.dordeno.yulin.t4.android.popupwindow.PopupWindowShare;
import com.dordeno.yulin.t4.android.temp.GetLocalImagePath;
import com.dordeno.yulin.t4.model.ModelUser;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.thinksnsbase.network.ApiHttpClient;
import com.dordeno.yulin.utils.LogUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class WebViewWithNextActivity extends ThinksnsAbscractActivity implements JSInterface.OnGetShareParamsListener {

    /**
     * Created in onCreate and used by both the long-press image save and onShowFileChooser, so it
     * must exist before either can fire.
     */
    private RxPermissions rxPermissions;

    @Override
    protected int getLayoutId() {
        return R.layout.general_webview_with_next;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        rxPermissions = new RxPermissions(WebViewWithNextActivity.this);
        // Registration is paired with the unregister in onDestroy; until then getBus receives
        // ModelUser events on the main thread.
        EventBus.getDefault().register(this);
        check_delete_account = (CheckBox) findViewById(R.id.check_delete_account);
        // This listener only swaps the next button's background. The button stays clickable and
        // enforces the rule itself by re-reading isChecked, so both places must agree on the
        // checkbox state.
        check_delete_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (check_delete_account.isChecked()) {
                    btn_delete_next.setBackground(getResources().getDrawable(R.drawable.btn_blue_round));
                } else {
                    btn_delete_next.setBackground(getResources().getDrawable(R.drawable.btn_blue_round_disable));
                }
            }

        });
        tv_delete_xuzhi = (TextView) findViewById(R.id.tv_delete_xuzhi);
        btn_delete_next = (Button) findViewById(R.id.btn_delete_next);

        btn_delete_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An unchecked box makes the click do nothing; ActivityCancelAccount is reachable
                // only after the user ticks the confirmation.
                if (check_delete_account.isChecked()) {
                    Intent intent = new Intent(WebViewWithNextActivity.this, ActivityCancelAccount.class);
                    startActivity(intent);
                }
            }

        });
        tv_delete_xuzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WebViewWithNextActivity.this, WebViewActivity.class);
                intent.putExtra("url", "http://community.example/index.php?app=wap&mod=RuleCenter&act=detail&id=201");
                startActivity(intent);
            }

        });

        mWebView = (WebView) this.findViewById(R.id.general_WebView);
        iv_return = (ImageView) findViewById(R.id.iv_return);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        tv_center = (TextView) findViewById(R.id.tv_center);

        // Close finishes at once, while return goes through onBackPressed so it can walk back
        // through the page history first.
        iv_close.setOnClickListener(view -> finish());

        iv_return.setOnClickListener(view -> onBackPressed());

        iv_right.setOnClickListener(view -> startShare());

        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        // An empty or missing title extra falls back to the fixed default text.
        tv_center.setText(NullUtil.isStringEmpty(title) ? "龙巅" : title);
        // Both flags default to true, so a caller that omits them gets back-navigation inside the
        // WebView and the api_version parameter.
        isNeedBack = intent.getBooleanExtra("isNeedBack", true);
        type = intent.getStringExtra("type");
        api_version = intent.getBooleanExtra("api_version", true);
        load_url = intent.getStringExtra("url");

        // The url extra is required, because contains is called on it. Tokens are added only when
        // the user is logged in and type is "token_url". For example, "a.php" becomes
        // "a.php?oauth_token=T&oauth_token_secret=S", and "a.php?x=1" becomes
        // "a.php?x=1&oauth_token=T&oauth_token_secret=S".
        if (Thinksns.isLogin() && !NullUtil.isStringEmpty(type) && type.equals("token_url")) {
            load_url = load_url + (load_url.contains("?") ? "&" : "?") + "oauth_token=" + ApiHttpClient.TOKEN + "&oauth_token_secret="
                    + ApiHttpClient.TOKEN_SECRET;
        }

        // This step runs after the token step and picks its separator again, because the token
        // step may already have added the "?"; "a.php" with tokens ends as
        // "a.php?oauth_token=T&oauth_token_secret=S&api_version=V".
        if (api_version) {
            if (load_url.contains("?")) {
                load_url += "&api_version=" + ApiHttpClient.VERSION_2;
            } else {
                load_url += "?api_version=" + ApiHttpClient.VERSION_2;
            }
        }

        WebSettings ws = mWebView.getSettings();
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);

        ws.setJavaScriptEnabled(true);
        // The JSInterface gets this activity both as context and as its OnGetShareParamsListener,
        // so page scripts can push share data into onGetShareParams. The name "yulinjs" must match
        // the window.yulinjs calls injected in onPageFinished.
        mWebView.addJavascriptInterface(new JSInterface(this, this), "yulinjs");

        ws.setSupportZoom(false);

        ws.setRenderPriority(WebSettings.RenderPriority.HIGH);
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);
        ws.setDomStorageEnabled(true);// 是否开启了本地缓存机制

        // Mixed-content settings exist only from API 21, so older devices keep the WebView
        // default.
        if (Build.VERSION.SDK_INT >= 21) {
            ws.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Only token_url pages get the file-chooser client, and its picks return through
        // onActivityResult. That is also the only place mOpenFileWebChromeClient is assigned.
        // Every other page gets CustomChromeClient, which injects HostJsScope under the name
        // "HostApp".
        if (!NullUtil.isStringEmpty(type) && type.equals("token_url")) {
            mOpenFileWebChromeClient = new OpenFileWebChromeClient(this);
            mWebView.setWebChromeClient(mOpenFileWebChromeClient);
        } else {
            mWebView.setWebChromeClient(new CustomChromeClient("HostApp", HostJsScope.class));
        }

        mWebView.setWebViewClient(webViewClient);

        // The loading dialog shown here is hidden again in onPageFinished or onReceivedError.
        showDialog(smallDialog);
        mWebView.loadUrl(load_url);

        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The hit test result is captured as final because the save thread reads its
                // getExtra value later, after the dialog and the permission prompt.
                final WebView.HitTestResult result = ((WebView) v).getHitTestResult();
                // Only image hits are handled and consumed. Returning false for any other hit
                // leaves the WebView's default long-press behaviour in place.
                if ((result.getType() == WebView.HitTestResult.IMAGE_TYPE) || (result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {

                    final PopupWindowListDialog.Builder builder = new PopupWindowListDialog.Builder(v.getContext());
                    builder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                            // Position 0 is "save" and every other position cancels, so the order
                            // of the list built below must stay in step with this check.
                            if (position == 0) {
                                builder.dismiss();
                                // A denied permission does nothing at all: no toast and no save
                                // attempt.
                                rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
                                    public void accept(Boolean granted) throws Exception {
                                        if (granted) {
                                            // Downloading and writing the file run off the UI
                                            // thread. The outcome reaches the user only through
                                            // saveImageResponse, which posts back to the UI
                                            // thread.
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    byte img[] = new byte[0];
                                                    // Outcome codes for saveImageResponse are 1 for no
                                                    // SD path, 2 for success and 3 for failure. The
                                                    // value starts at 2, and each failing branch below
                                                    // overwrites it.
                                                    int what = 2;
                                                    File imageFile = null;
                                                    ImageUtil imageUtil = new ImageUtil();
                                                    String filename = System.currentTimeMillis() + ".jpg";
                                                    Bitmap bitmap = null;
                                                    // A plain substring test on the extra decides
                                                    // between download and decode. For example,
                                                    // "a.jpg?w=1" contains ".jpg" and is downloaded,
                                                    // while any string with none of the three extensions
                                                    // is treated as a base64 data URI.
                                                    if (result.getExtra().contains(".png") || result.getExtra().contains(".jpg") || result.getExtra().contains(".gif")) {
                                                        if (NullUtil.isStringEmpty(ImageUtil.getSDPath())) {
                                                            what = 1;
                                                        }else {
                                                            String url = result.getExtra();
                                                            boolean saved = !NullUtil.isStringEmpty(url) ? imageUtil.saveUrlImg(url, filename, savePath) : false;
                                                            if (saved) {
                                                                imageFile = new File(savePath, filename);
                                                            } else {
                                                                what = 3;
                                                            }
                                                        }
                                                    } else {
                                                        if (!NullUtil.isStringEmpty(result.getExtra())) {
                                                            try {
                                                                // For "data:image/png;base64,AAAA" the payload after
                                                                // the first comma is decoded. With no comma, indexOf
                                                                // gives -1, and -1 + 1 = 0 decodes the whole string.
                                                                // A malformed payload throws at runtime and is
                                                                // turned into an empty array, which leads to code 3.
                                                                img = Base64.decode(result.getExtra().substring(result.getExtra().indexOf(",") + 1), Base64.DEFAULT);
                                                            } catch (RuntimeException e) {
                                                                img = new byte[0];
                                                            }

                                                            if (img.length > 0) {
                                                                bitmap = BitmapFactory.decodeByteArray(img, 0, img.length);
                                                                // decodeByteArray returns null for bytes that are
                                                                // not an image, and that counts as a failure. The
                                                                // File built on success points into savePath, the
                                                                // same folder used for URL downloads.
                                                                boolean saved = bitmap != null ? imageUtil.saveImage(filename, bitmap) : false;
                                                                if (saved) {
                                                                    imageFile = new File(savePath, filename);
                                                                } else {
                                                                    what = 3;
                                                                }
                                                            } else {
                                                                what = 3;
                                                            }
                                                        } else {
                                                            what = 3;
                                                        }
                                                    }
                                                    WebViewWithNextActivity.this.saveImageResponse(what, imageFile);
                                                }
                                            }).start();
                                        }
                                    }
                                });
                            } else {
                                builder.dismiss();
                            }
                        }
                    });
                    List<String> list = new ArrayList<>();
                    list.add("保存到本地");
                    list.add("取消");
                    builder.create(list);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Filled in by the onPageStarted thread from a fetch of load_url, then sent only with the
     * first of the three getH5Content requests.
     */
    private Map<String, String> cookies;
    /**
     * URL of the most recent page start, compared on the UI thread so that results scraped for an
     * earlier page are thrown away.
     */
    private String pageUrl;

    /**
     * Compares the host of the target with the host of the original url extra, ignoring case.
     * Opaque URIs such as "tel:123" have no host, so they never match.
     */
    private boolean isOwnHost(String url) {
        String host = Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(getIntent().getStringExtra("url")).getHost());
    }

    /**
     * Runs three separate fetches: the first with cookies for the five share fields, then two
     * without cookies for is_refresh and shareis. getElementById returns null for an absent id,
     * which throws inside the try. A missing "sharedesc" therefore leaves v[1] to v[4] null, but
     * the later blocks still run.
     */
    private void getH5Content(final String h5_url) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                // A null slot means "not found", and the UI step below then keeps the field's
                // current value instead of clearing it.
                final String[] v = new String[7];

                try {
                    Document doc = Jsoup.connect(h5_url).cookies(cookies).timeout(30000).get();
                    v[0] = doc.getElementById("sharetitle").text();
                    v[1] = doc.getElementById("sharedesc").text();
                    v[2] = doc.getElementById("shareicon").text();
                    v[3] = doc.getElementById("shareurl").text();
                    v[4] = doc.getElementById("sharecallbackurl").text();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.print("WebViewException" + e.toString());
                }

                // 是否刷新
                try {
                    Document doc = Jsoup.connect(h5_url).get();
                    v[5] = doc.getElementById("is_refresh").text();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.print("WebViewException" + e.toString());
                }

                try {
                    Document doc = Jsoup.connect(h5_url).get();
                    v[6] = doc.getElementById("shareis").text();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.print("WebViewException" + e.toString());
                }

                runOnUiThread(() -> {
                    // If another page started while this thread was fetching, pageUrl has moved on
                    // and these results belong to a stale page, so none are applied.
                    if (!h5_url.equals(pageUrl)) {
                        return;
                    }
                    if (v[0] != null) share_title = v[0];
                    if (v[1] != null) share_desc = v[1];
                    if (v[2] != null) share_icon = v[2];
                    if (v[3] != null) share_url = v[3];
                    if (v[4] != null) sharecallbackurl = v[4];
                    if (v[5] != null) is_refresh = v[5];
                    if (v[6] != null) share_is = v[6];
                    // Only the exact string "0" hides the share icon; an empty, null or any other
                    // value shows it.
                    if ("0".equals(share_is)) {
                        iv_right.setVisibility(View.INVISIBLE);
                    } else {
                        iv_right.setVisibility(View.VISIBLE);
                    }
                });
            }
        }.start();
    }

    /**
     * Codes other than 1, 2 or 3 show nothing. On success the media-scan broadcast registers the
     * new file so that gallery apps can list it.
     */
    private void saveImageResponse(final int number, final File imageFile) {
        runOnUiThread(() -> {
            if (1 == number) {
                Toast.makeText(WebViewWithNextActivity.this, "保存失败,没有获取到SD卡", Toast.LENGTH_SHORT).show();
            } else if (2 == number) {
                Toast.makeText(WebViewWithNextActivity.this, "保存成功, 目录:" + savePath, Toast.LENGTH_SHORT).show();
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imageFile)));
            } else if (3 == number) {
                Toast.makeText(WebViewWithNextActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Called through the JS bridge. share_is must not be null, because equals is called on it.
     * sharecallbackurl and is_refresh are left untouched, and a later getH5Content result for the
     * same page can overwrite these values.
     */
    @Override
    public void onGetShareParams(String share_is, String share_title, String share_desc, String share_icon, String share_url) {
        this.share_is = share_is;
        this.share_title = share_title;
        this.share_desc = share_desc;
        this.share_icon = share_icon;
        this.share_url = share_url;
        if (share_is.equals("0")) {
            iv_right.setVisibility(View.INVISIBLE);
        } else {
            iv_right.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onPause() {
        super.onPause();

        mWebView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mWebView != null) {
            mWebView.onResume();
            // is_refresh comes only from the scraped page, so the first resume after onCreate
            // never reloads. After that, a page marked "1" reloads on every return to this
            // activity.
            if (!NullUtil.isStringEmpty(is_refresh) && is_refresh.equals("1")) {
                mWebView.reload();
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);

        if (mWebView != null) {
            // The WebView is hidden and destroyed before super.onDestroy, after the EventBus
            // unregister, so no late bus event reaches a destroyed view.
            mWebView.getSettings().setBuiltInZoomControls(true);
            mWebView.setVisibility(View.GONE);
            mWebView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both callback slots are checked because the entry point decides which one is set: the
        // openFileChooser overloads fill the single-Uri slot, and onShowFileChooser fills the
        // array slot. A cancel or empty result still delivers null, and both slots are cleared
        // afterwards so the page can open the chooser again.
        if (requestCode == OpenFileWebChromeClient.REQUEST_FILE_PICKER) {
            if (mOpenFileWebChromeClient.mFilePathCallback != null) {
                Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                Uri uri = null;
                if (result != null) {
                    // The picked content Uri is turned into a filesystem path and then into a file
                    // Uri before it is handed to the page.
                    String path = GetLocalImagePath.getPath(getApplicationContext(), result);
                    uri = Uri.fromFile(new File(path));
                    mOpenFileWebChromeClient.mFilePathCallback.onReceiveValue(uri);
                } else {
                    mOpenFileWebChromeClient.mFilePathCallback.onReceiveValue(null);
                }
            }
            if (mOpenFileWebChromeClient.mFilePathCallbacks != null) {
                Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                Uri uri = null;
                if (result != null) {
                    String path = GetLocalImagePath.getPath(getApplicationContext(), result);
                    uri = Uri.fromFile(new File(path));
                    mOpenFileWebChromeClient.mFilePathCallbacks.onReceiveValue(new Uri[]{uri});
                } else {
                    mOpenFileWebChromeClient.mFilePathCallbacks.onReceiveValue(null);
                }
            }
            mOpenFileWebChromeClient.mFilePathCallback = null;
            mOpenFileWebChromeClient.mFilePathCallbacks = null;
        } else if (requestCode == 715) {
            if (resultCode == 700) {
                String returnUrl = data.getStringExtra("return_url");
                Intent intent = new Intent(WebViewWithNextActivity.this, WebViewWithNextActivity.class);
                intent.putExtra("url", returnUrl);
                intent.putExtra("title", "浏览器");
                intent.putExtra("type", "token_url");
                if (!(this instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                startActivity(intent);
                finish();
            }
        }
    }

    public class OpenFileWebChromeClient extends WebChromeClient {
        public final static int REQUEST_FILE_PICKER = 1;

        public ValueCallback<Uri> mFilePathCallback;
        public ValueCallback<Uri[]> mFilePathCallbacks;
        Activity mContext;

        @SuppressLint("NewApi")
        public OpenFileWebChromeClient(Activity context) {
            mContext = context;
        }

        @SuppressLint("CallSuper")
        public void openFileChooser(ValueCallback<Uri> filePathCallback) {
            mFilePathCallback = filePathCallback;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            mContext.startActivityForResult(Intent.createChooser(i, "File Chooser"), REQUEST_FILE_PICKER);
        }

        @SuppressLint("CallSuper")
        public void openFileChooser(ValueCallback filePathCallback, String acceptType) {
            mFilePathCallback = filePathCallback;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            mContext.startActivityForResult(Intent.createChooser(i, "File Chooser"), REQUEST_FILE_PICKER);
        }

        @SuppressLint("CallSuper")
        public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
            mFilePathCallback = filePathCallback;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            mContext.startActivityForResult(Intent.createChooser(i, "File Chooser"), REQUEST_FILE_PICKER);
        }

        /**
         * Returning true takes ownership of the request, so the callback must always receive a
         * value. That happens either in onActivityResult or here on denial, where null is
         * delivered and the slot is cleared.
         */
        @SuppressLint("NewApi")
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallbacks, WebChromeClient.FileChooserParams fileChooserParams) {
            mFilePathCallbacks = filePathCallbacks;
            rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
                public void accept(Boolean granted) throws Exception {
                    if (granted) {
                        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                        i.addCategory(Intent.CATEGORY_OPENABLE);
                        i.setType("*/*");
                        mContext.startActivityForResult(Intent.createChooser(i, "File Chooser"), REQUEST_FILE_PICKER);
                    } else {
                        filePathCallbacks.onReceiveValue(null);
                        mFilePathCallbacks = null;
                    }
                }
            });
            return true;
        }
    }

    /**
     * Static, so it is computed once when the class loads. "yulin_cache" is appended directly to
     * whatever getSDPath returns, with no separator added here.
     */
    private static final String savePath = ImageUtil.getSDPath() + "yulin_cache";
    protected WebView mWebView;
    private ImageView iv_return, iv_close, iv_right;
    private TextView tv_center;
    private CheckBox check_delete_account;
    private TextView tv_delete_xuzhi;
    private Button btn_delete_next;
    private boolean isNeedBack = true;
    protected String load_url;
    private String title = "";
    private String type = "";
    private String share_title;
    private String share_is;
    private String share_desc;
    private String share_icon;
    private String share_url;
    /**
     * Page title recorded in onPageFinished; startShare uses it when no share title was scraped or
     * pushed.
     */
    private String share_title1;
    /**
     * Refresh flag scraped from the page's "is_refresh" element and read in onResume.
     */
    private String is_refresh;
    private String sharecallbackurl;
    private OpenFileWebChromeClient mOpenFileWebChromeClient;
    private boolean api_version = true;
    /**
     * Set only by getBus. Once true, same-host navigation gains token parameters and back finishes
     * the activity instead of going back a page.
     */
    private boolean hasLogin = false;

    // Web视图
    public class CustomChromeClient extends InjectedChromeClient {
        public CustomChromeClient(String injectedName, Class injectedCls) {
            super(injectedName, injectedCls);
        }

        @SuppressLint("NewApi")
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            LogUtil.print("onJsAlert " + message);
            Toast.makeText(WebViewWithNextActivity.this, message, Toast.LENGTH_SHORT).show();
            result.confirm();
            return true;
        }

        @SuppressLint("NewApi")
        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            LogUtil.print("onJsConfirm " + message);
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @SuppressLint("NewApi")
        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            LogUtil.print("onJsPrompt " + url);
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
    }

    @Override
    public String getTitleCenter() {
        return null;
    }

    // WebViewClient
    private WebViewClient webViewClient = new WebViewClient() {

        @SuppressLint("NewApi")
        @Override
        public void onLoadResource(WebView view, String url) {
            LogUtil.print("onLoadResource url=" + url);
            super.onLoadResource(view, url);
        }

        // 重载此方法使自己的Webview处理页面点击跳转
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.print("intercept url=" + url);
            if (hasLogin && mWebView.getUrl().indexOf("oauth_token") == -1 && isOwnHost(url)) {
                url = url + (url.contains("?") ? "&" : "?") + "oauth_token=" + ApiHttpClient.TOKEN + "&oauth_token_secret="
                        + ApiHttpClient.TOKEN_SECRET;
            }
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            } else {
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, final String url, Bitmap favicon) {
            LogUtil.print("onPageStarted");
            iv_right.setVisibility(View.VISIBLE);
            pageUrl = url;
            share_is = "";
            share_title = "";
            share_desc = "";
            share_icon = "";
            share_url = "";

            new Thread() {
                @Override
                public void run() {
                    super.run();
                    Connection.Response rs = null;
                    try {
                        rs = Jsoup.connect(load_url).timeout(30000).execute();
                        cookies = rs.cookies();
                        getH5Content(url);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }.start();

        }

        @Override
        public void onPageFinished(WebView view, final String url) {
            // load_url is updated to the finished URL, so startShare and the next onPageStarted
            // cookie fetch both use the current page.
            hideDialog(smallDialog);
            share_title1 = view.getTitle();
            load_url = url;

            // The page title is applied only when it is non-empty and the intent title is not
            // "QQ登录". A page title containing ".com" blanks the centre text instead of showing it.
            if (!NullUtil.isStringEmpty(view.getTitle()) && !"QQ登录".equals(title)) {
                setTitleText(view.getTitle());
                if (view.getTitle().contains(".com")) {
                    tv_center.setText("");
                } else {
                    tv_center.setText(view.getTitle());
                }
            }

            // On the two QQ callback endpoints, injected script strips tags from the body with a
            // regex and passes the text to the bridge: show for the login callback, and onBind for
            // the bind callback, only when already logged in.
            if (url.contains("community.example/api.php?mod=UcLogin&act=qq_callback")) {
                view.loadUrl("javascript:window.yulinjs.show(document.body.innerHTML.replace(/<.+?>/gim,''));");
            } else if (url.contains("community.example/api.php?mod=User&act=qq_callback")) {
                if (Thinksns.isLogin()) {
                    view.loadUrl("javascript:window.yulinjs.onBind(document.body.innerHTML.replace(/<.+?>/gim,''));");
                }
            }
        }

        @SuppressLint("NewApi")
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            LogUtil.print("onReceivedError errorCode =" + errorCode);
            // The page body is blanked on error so the WebView's own error content is not shown,
            // and the loading dialog is closed.
            view.loadUrl("javascript:document.body.innerHTML=\"" + "" + "\"");
            hideDialog(smallDialog);
        }
    };

    /**
     * Missing share data falls back to the page title and a cleaned load_url. For example,
     * "p.php?id=3&oauth_token=T&oauth_token_secret=S&api_version=V" loses "&api_version=V" and
     * splits into "p.php?id=3", "oauth_token=T" and "oauth_token_secret=S". Only the first part is
     * kept, giving "p.php?id=3". A "?api_version=" parameter is not removed by this step.
     */
    public void startShare() {
        SDKUtil.UMengSingleProperty(this, "share_button_x", "web");
        if (TextUtils.isEmpty(share_title)) {
            share_title = share_title1;
        }
        if (TextUtils.isEmpty(share_url)) {
            share_url = load_url;
            int indexOfApiversion = share_url.indexOf("&api_version=" + ApiHttpClient.VERSION_2);
            if (indexOfApiversion != -1) {
                share_url = share_url.replace("&api_version=" + ApiHttpClient.VERSION_2, "");
            }
            if (share_url.indexOf("oauth_token") != -1) {
                String[] split = share_url.split("&");
                String result = "";
                for (int i = 0, length = split.length; i < length; i++) {
                    if (split[i].toString().indexOf("oauth_token") == -1) {
                        result = result + split[i].toString() + "&";
                    } else if (split[i].indexOf("?") != -1) {
                        // "page?oauth_token=..." keeps the page
                        result = result + split[i].substring(0, split[i].indexOf("?")) + "&";
                    }
                }
                share_url = result.substring(0, result.length() - 1);
            }

        }

        PopupWindowShare customShare = new PopupWindowShare(WebViewWithNextActivity.this, share_title, share_desc, share_url, share_icon, 65);
        customShare.showBottom(mWebView);
        // The callback URL is set after the popup is shown, from the scraped sharecallbackurl,
        // which may still be null.
        customShare.setShareCallbackUrl(sharecallbackurl);
    }

    @Override
    public void onBackPressed() {
        // isNeedBack=false skips page history entirely. After a login event, back closes the
        // activity even when history exists, instead of returning to pages loaded before the
        // tokens were added.
        if (isNeedBack && mWebView.canGoBack()) {
            if (hasLogin) {
                WebViewWithNextActivity.this.finish();
            } else {
                mWebView.goBack();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getBus(ModelUser modelUser) {
        // Marks the user as logged in and then re-runs the current load_url through
        // shouldOverrideUrlLoading. That adds tokens when the current URL has none and the host
        // matches, and it reloads the page either way.
        hasLogin = true;
        webViewClient.shouldOverrideUrlLoading(mWebView, load_url);
    }
}
