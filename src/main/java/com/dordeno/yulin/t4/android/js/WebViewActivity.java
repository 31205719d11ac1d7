/*
 * Hosts a full-screen WebView page inside the app. It builds the start URL from intent extras,
 * optionally adding the session token and an api_version parameter, and wires native features into
 * the page. Navigation passes through the shared WebViewClient, which adds tokens to same-host
 * links after login, hands tel: and two app-specific schemes to other apps, and on each page start
 * scrapes share metadata with Jsoup on background threads. That metadata, or values pushed from
 * JavaScript, drives the share button and startShare. Page file inputs use a camera-or-gallery
 * chooser whose pending WebView callback waits in a field until a result or a cancel answers it.
 */
package com.dordeno.yulin.t4.android.js;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dordeno.tschat.unit.ImageUtil;
import com.dordeno.tschat.unit.TDevice;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.popupwindow.PopupWindowListDialog;
import com.dordeno.yulin.t4.android.popupwindow.PopupWindowShare;
import com.dordeno.yulin.t4.android.tencentchatim.utils.FileUtil;
import com.dordeno.yulin.t4.model.ModelUser;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.thinksnsbase.network.ApiHttpClient;
import com.dordeno.yulin.utils.LogUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.gyf.barlibrary.ImmersionBar;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.utils.FileUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Implements the JSInterface share-params listener so page scripts can push share data directly;
 * onGetShareParams stores it in the same fields the Jsoup scrape fills.
 */
public class WebViewActivity extends ThinksnsAbscractActivity implements JSInterface.OnGetShareParamsListener {
    protected WebView mWebView;
    private RxPermissions rxPermissions;
    private TextView tv_center;
    private ImageView iv_close;
    private ImageView iv_return;
    private ImageView iv_right;
    /**
     * Set from the page's is_refresh element; the value "1" makes every onResume reload the page.
     */
    private String is_refresh;
    /**
     * Output location of the last camera capture; used as the result when the camera returns
     * RESULT_OK without intent data.
     */
    private Uri imageUri;
    /**
     * Pending callback from the older openFileChooser overloads; answered once and then cleared by
     * onActivityResult or ReOnCancelListener.
     */
    private ValueCallback<Uri> mUploadMessage;//表单的数据信息
    /**
     * Pending callback from onShowFileChooser; WebView expects it to be answered, even with null,
     * before another chooser can open, so the paths below call onReceiveValue and then clear it.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;//5.0及以上的数据回调接口
    /**
     * False makes the back button close the activity at once instead of walking WebView history.
     */
    private boolean isNeedBack = true;
    private String title = "";
    /**
     * Starts as the built URL, then tracks the last finished page URL; the cookie fetch,
     * startShare and getBus all read it.
     */
    protected String load_url;
    private String type = "";
    /**
     * When true, which is the default, an api_version parameter is appended to the start URL.
     */
    private boolean api_version = true;
    /**
     * Set to true only by the login event in getBus; after that, same-host links get the token
     * appended and the back button finishes the activity instead of going back.
     */
    private boolean hasLogin = false;

    private String share_is;
    private String share_title;
    /**
     * Page title captured in onPageFinished, used as the share title when none was scraped or
     * pushed.
     */
    private String share_title1;
    private String share_desc;
    private String share_icon;
    private String share_url;
    /**
     * Scraped from the sharecallbackurl element and handed to the share popup.
     */
    private String sharecallbackurl;
    private View topBar;
    /**
     * One request code shared by the camera capture and the gallery picker, so onActivityResult
     * treats both the same way.
     */
    private int PHOTO_REQUEST = 1666;
    /**
     * Computed once when the class loads; images saved from a long press go to this folder.
     */
    private static final String savePath = ImageUtil.getSDPath() + "yulin_cache";
    /**
     * Cookies from the latest Jsoup fetch of load_url, written on one background thread and sent
     * with the share-metadata request on another.
     */
    private Map<String, String> cookies;

    @Override
    protected void onCreate(Bundle settings) {

        super.onCreateNoTitle(settings);

        topBar = findViewById(R.id.topBar);
        // Sizes the placeholder bar to the status bar height so page content starts below the
        // immersive status bar set up on the next line.
        topBar.getLayoutParams().height = TDevice.getStatuBarHeight(this);
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();


        rxPermissions = new RxPermissions(this);

        // Registered here and unregistered in onDestroy; this registration is what delivers the
        // ModelUser login event to getBus.
        EventBus.getDefault().register(this);

        mWebView = (WebView) findViewById(R.id.general_WebView);
        iv_return = (ImageView) findViewById(R.id.iv_return); // 返回
        iv_close = (ImageView) findViewById(R.id.iv_close); // 叉叉
        iv_right = (ImageView) findViewById(R.id.iv_right);
        tv_center = (TextView) findViewById(R.id.tv_center);
        // The close icon ends the activity directly, while the return icon goes through
        // onBackPressed and its history rules.
        iv_close.setOnClickListener(v -> finish());
        iv_return.setOnClickListener(v -> onBackPressed());

        //H5分享
        iv_right.setOnClickListener(v -> startShare());

        title = getIntent().getStringExtra("title");
        tv_center.setText(NullUtil.isStringEmpty(title) ? "示例应用" : title);
        isNeedBack = getIntent().getBooleanExtra("isNeedBack", true);
        type = getIntent().getStringExtra("type");
        api_version = getIntent().getBooleanExtra("api_version", true);
        // The intent must carry a non-null url extra, since trim is called on it.
        load_url = getIntent().getStringExtra("url").trim();
        if (Thinksns.isLogin() && !NullUtil.isStringEmpty(type) && type.equals("token_url")) {
            load_url = load_url + (load_url.contains("?") ? "&" : "?") + "oauth_token=" + ApiHttpClient.TOKEN + "&oauth_token_secret=" + ApiHttpClient.TOKEN_SECRET;
        }
        if (api_version) {
            if (load_url.contains("?")) {
                load_url = load_url + "&api_version=" + ApiHttpClient.VERSION_2;
            } else {
                load_url = load_url + "?api_version=" + ApiHttpClient.VERSION_2;
            }
        }

        WebSettings webSettings = mWebView.getSettings();

        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowContentAccess(true); // 是否可访问Content Provider的资源，默认值 true
        webSettings.setAllowFileAccess(true);    // 是否可访问本地文件，默认值 true
        // Exposes JSInterface to page scripts as window.yulinjs; onPageFinished calls its show and
        // onBind methods, and it reports share parameters back through this activity.
        mWebView.addJavascriptInterface(new JSInterface(WebViewActivity.this, this), "yulinjs");

        webSettings.setSupportZoom(false);
        // 渲染优先级
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }


        // Only token_url pages get the file-chooser client; other pages get CustomChromeClient,
        // which injects HostJsScope under the name HostApp.
        if (!NullUtil.isStringEmpty(type) && type.equals("token_url")) {// 查看网页
            //代码的作用就是可以让WebView可以支持H5中的input的type属性为file的时候，
            // 点击事件弹出的选择窗可以选择照相和图库，在照相或者图库中选择图片后再调回WebView。

            mOpenFileWebChromeClient = new MyChromeWebClient();
            mWebView.setWebChromeClient(mOpenFileWebChromeClient);
        } else {
            mWebView.setWebChromeClient(new CustomChromeClient("HostApp", HostJsScope.class));
        }

        // One shared client instance; getBus also calls its shouldOverrideUrlLoading directly.
        mWebView.setWebViewClient(webViewClient);

        // The loading dialog shown here is hidden again in onPageFinished or onReceivedError.
        showDialog(smallDialog);
        mWebView.loadUrl(load_url);

        // Returns true only for image hits, consuming the long press; other hits return false and
        // keep the default handling.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // For image hits getExtra holds the image source, which may be a network URL or a
                // base64 data URI.
                final WebView.HitTestResult hitTestResult = mWebView.getHitTestResult();

                // 如果是图片类型或者是带有图片链接的类型
                if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE || hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    final PopupWindowListDialog.Builder builder = new PopupWindowListDialog.Builder(v.getContext());
                    builder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Position 0 is the save entry and 1 is cancel, matching the order of
                            // itemList built below.
                            switch (position) {
                                case 0:
                                    builder.dismiss();

                                    // Saving only proceeds once the storage permission is granted;
                                    // a denial does nothing.
                                    rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                            .subscribe(new Consumer<Boolean>() {
                                                @Override
                                                public void accept(Boolean granted) throws Exception {
                                                    if (granted) {
                                                        // Download and decode run on a plain thread off the
                                                        // main thread; the outcome goes to
                                                        // saveImageResponse, which posts its toasts to the
                                                        // UI thread.
                                                        new Thread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                ImageUtil mImageUtil = new ImageUtil();
                                                                // Timestamp names keep successive saves from
                                                                // overwriting each other unless two fall in the same
                                                                // millisecond.
                                                                String fileName = System.currentTimeMillis() + ".jpg";
                                                                File mFile = null;
                                                                int res;
                                                                // A source containing .png, .jpg or .gif anywhere is
                                                                // downloaded; any other source is treated as a data
                                                                // URI and decoded locally.
                                                                if (hitTestResult.getExtra().contains(".png") || hitTestResult.getExtra().contains(".jpg") || hitTestResult
                                                                        .getExtra().contains(".gif")) {
                                                                    if (NullUtil.isStringEmpty(ImageUtil.getSDPath())) {
                                                                        // Code 1 means no SD path, so nothing is saved.
                                                                        res = 1;
                                                                    } else {
                                                                        String url = hitTestResult.getExtra();
                                                                        boolean b;
                                                                        if (!NullUtil.isStringEmpty(url)) {
                                                                            b = mImageUtil.saveUrlImg(url, fileName, savePath); // 下载保存图片
                                                                        } else {
                                                                            b = false;
                                                                        }
                                                                        if (b) {
                                                                            // Codes map to toasts in saveImageResponse: 2 is
                                                                            // success with the file recorded, 3 is failure.
                                                                            res = 2;
                                                                            mFile = new File(savePath, fileName);
                                                                        } else {
                                                                            res = 3;
                                                                        }
                                                                    }
                                                                } else {
                                                                    // 拿到base64之后解密本地保存在相册
                                                                    if (!NullUtil.isStringEmpty(hitTestResult.getExtra())) {
                                                                        byte[] decode = {};
                                                                        try {
                                                                            // Decodes everything after the first comma, so for
                                                                            // data:image/png;base64,<payload> only the payload
                                                                            // is decoded; with no comma indexOf returns -1 and
                                                                            // the whole string is decoded.
                                                                            decode = Base64.decode(hitTestResult.getExtra().substring(hitTestResult.getExtra()
                                                                                    .indexOf(",") + 1), Base64.DEFAULT);
                                                                        } catch (RuntimeException e) {
                                                                        }
                                                                        // An empty array, from a swallowed decode error or
                                                                        // an empty payload, leads to failure code 3.
                                                                        if (decode.length > 0) {
                                                                            Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                                                                            boolean b = false;
                                                                            // decodeByteArray returns null for bytes that are
                                                                            // not an image, which also counts as a failure.
                                                                            if (bitmap != null) {
                                                                                b = mImageUtil.saveImage(fileName, bitmap);
                                                                            }
                                                                            if (b) {
                                                                                mFile = new File(savePath, fileName);
                                                                                res = 2;
                                                                            } else {
                                                                                res = 3;
                                                                            }
                                                                        } else {
                                                                            res = 3; // 保存失败
                                                                        }
                                                                    } else {
                                                                        res = 3;
                                                                    }
                                                                }
                                                                final int finalRes = res;
                                                                final File finalMFile = mFile;
                                                                saveImageResponse(finalRes, finalMFile);
                                                            }
                                                        }).start();
                                                    }
                                                }
                                            });

                                    break;
                                default:
                                    builder.dismiss();
                                    break;
                            }
                        }
                    });
                    List<String> itemList = new ArrayList<>();
                    itemList.add("保存到本地");
                    itemList.add("取消");
                    builder.create(itemList);
                    return true;
                }
                return false;
            }
        });
    }

    private MyChromeWebClient mOpenFileWebChromeClient;

    /**
     * Serves page file inputs: each entry point stores the WebView's callback in a field and then
     * opens either the takePhoto dialog or the gallery, and onActivityResult or ReOnCancelListener
     * later answers it.
     */
    public class MyChromeWebClient extends WebChromeClient {
        /**
         * The openFileChooser overloads serve WebViews from before onShowFileChooser existed; each
         * stores a single-Uri callback in mUploadMessage.
         */
        public void openFileChooser(ValueCallback<Uri> valueCallback) {
            Log.d("openFileChoose", "openFileChoose(ValueCallback<Uri> uploadMsg)");
            mUploadMessage = valueCallback;

            takePhoto();

        }

        public void openFileChooser(ValueCallback valueCallback, String acceptType) {
            Log.d("openFileChoose", "openFileChoose( ValueCallback uploadMsg, String acceptType )");
            mUploadMessage = valueCallback;
        
            takePhoto();
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            Log.d("openFileChoose", "openFileChoose(ValueCallback<Uri> uploadMsg, String acceptType, String capture)");
            mUploadMessage = uploadMsg;
        
            takePhoto();
        }

        @Override
        public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            Log.d("openFileChoose", "onShowFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)");
        
            mUploadCallbackAboveL = filePathCallback;
        
            // Both storage and camera permissions are requested; RxPermissions emits true only
            // when every requested permission is granted.
            rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean granted) throws Exception {
                            if (granted) {
        
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    String[] acceptTypes = fileChooserParams.getAcceptTypes();
                                
                                    List<String> acceptTypeList = Arrays.asList(acceptTypes);
                                    if(!acceptTypeList.contains(".jpg") && !acceptTypeList.contains(".jpeg") && !acceptTypeList.contains(".gif") && !acceptTypeList.contains(".png")){
                                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                                        intent.setType("image/*");
                                        startActivityForResult(Intent.createChooser(intent, "File Browser"), PHOTO_REQUEST);
                                    } else {
                                        takePhoto();
                                    }
                                }else{
                                    takePhoto();
                                }
                            } else {
                                // A denial answers with null so the page's input is released and a
                                // later tap can open a chooser again.
                                filePathCallback.onReceiveValue(null);
                                mUploadCallbackAboveL = null;
                            }
                        }
                    });
        
            return true;
        }
    }

    /**
     * Used for pages other than token_url; turns JavaScript alerts into toasts and logs confirms
     * and prompts before the default handling.
     */
    public class CustomChromeClient extends InjectedChromeClient {

        /**
         * @param injectName the name of the interface to be injected into all frames
         * @param injectionClass the class implementing the script interface
         */
        public CustomChromeClient(String injectName, Class injectionClass) {
            super(injectName, injectionClass);
        }

        @Override public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            LogUtil.print("onJsAlert " + message);

            Toast.makeText(WebViewActivity.this, message, Toast.LENGTH_SHORT).show();
            // Confirming lets the page script continue, and returning true suppresses WebView's
            // own alert dialog.
            result.confirm();
            return true;
        }

        @Override public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            LogUtil.print("onJsConfirm " + message);
            return super.onJsConfirm(view, url, message, result);
        }

        @Override public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            LogUtil.print("onJsPrompt " + url);
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
    }

    /**
     * webview client
     */
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onLoadResource(WebView view, String url) {
            LogUtil.print("onLoadResource url=" + url);
            super.onLoadResource(view, url);
        }

        // Always returns true, so WebView never follows a link by itself; ordinary links are
        // loaded through view.loadUrl with the possibly token-extended URL.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.print("intercept url=" + url);
            String finalurl = "";
            if (hasLogin && mWebView.getUrl().indexOf("oauth_token") == -1
                    && TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(getIntent().getStringExtra("url").trim()).getHost())) {
                finalurl = url + (url.contains("?") ? "&" : "?") + "oauth_token=" + ApiHttpClient.TOKEN + "&oauth_token_secret=" + ApiHttpClient.TOKEN_SECRET;
            } else {
                finalurl = url;
            }
            // tel: links go to the dialer through a VIEW intent and are not loaded in the page.
            if (finalurl.startsWith("tel:")) {
                //如果为电话则拨打，否则继续
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(finalurl));
                startActivity(intent);
            } else {
                // These two schemes are tested on the raw url and handed to an external app only
                // when the view is attached and hosted by an Activity; if no app handles them the
                // exception is swallowed, and the link is consumed either way.
                if(url.startsWith("bytedance://") || url.startsWith("snssdk1128://")){
                    try{
                        if(view.isAttachedToWindow()){
                            Context context = view.getContext();
                            if(context instanceof Activity){
                                Activity activity = (Activity) context;
                                activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                            }
                        }
                    }catch(ActivityNotFoundException ex){
                    }
                    return true;
                }

                view.loadUrl(finalurl);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, final String url, Bitmap favicon) {
            LogUtil.print("onPageStarted");

            iv_right.setVisibility(View.VISIBLE); // 如果没有布尔 就不显示。走线程显示。

            // sharecallbackurl and is_refresh are not reset here, so they keep the last page's
            // values until a scrape replaces them.
            share_is = "";
            share_title = "";
            share_desc = "";
            share_icon = "";
            share_url = "";

            new Thread() {
                @Override
                public void run() {
                    super.run();

                    try {
                        // Fetches load_url, which at this point is the previously finished page
                        // because onPageFinished updates it, to capture its cookies; getH5Content
                        // runs only afterwards because its first request sends them, and on an
                        // IOException no metadata fetch starts.
                        Connection.Response response = Jsoup.connect(load_url).timeout(30 * 1000).execute();
                        cookies = response.cookies();

                        getH5Content(url);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }.start();

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            hideDialog(smallDialog);
            share_title1 = view.getTitle();

            load_url = url;

            // The bar title follows the page title unless that is empty or the intent title is the
            // one excluded literal; titles containing .com are shown blank.
            if (!NullUtil.isStringEmpty(view.getTitle()) && !"QQ登录".equals(title)) {
                setTitleText(view.getTitle());

                if (view.getTitle().contains(".com")) {
                    tv_center.setText("");
                } else {
                    tv_center.setText(view.getTitle());
                }
            }

            // 登录页面加载完成之后，获取相应数据
            if (url.contains("app.example/api.php?mod=UcLogin&act=qq_callback")) {
                // Runs script that strips tags from the body and passes the remaining text to
                // JSInterface.show on the login callback page, or to onBind on the bind callback
                // page, the latter only when already logged in.
                view.loadUrl("javascript:window.yulinjs.show(document.body.innerHTML.replace(/<.+?>/gim,''));");
            } else if (url.contains("app.example/api.php?mod=User&act=qq_callback") && Thinksns.isLogin()) {// 绑定QQ页面
                view.loadUrl("javascript:window.yulinjs.onBind(document.body.innerHTML.replace(/<.+?>/gim,''));");
            }

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // On a load error the body is emptied through script and the loading dialog hidden; no
            // retry is attempted.
            LogUtil.print("onReceivedError errorCode =" + errorCode);
            // 加载失败
            view.loadUrl("javascript:document.body.innerHTML=\"" + "" + "\"");
            hideDialog(smallDialog);
        }
    };

    /**
     * Runs on a new thread and makes three separate Jsoup requests to h5_url: the first, with the
     * captured cookies, reads the share title, description, icon, url and callback url by element
     * id; the next two, without cookies, read is_refresh and shareis. A missing element makes
     * getElementById return null, text() then throws, and the catch ends only that block. The
     * share button is finally shown unless shareis read "0".
     */
    private void getH5Content(final String h5_url) {

        // 加载之后再取isShare 的值，否则无效
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();

                try {
                    // Order matters in this block: if sharedesc is missing, share_icon, share_url
                    // and sharecallbackurl are left unchanged.
                    Document doc = Jsoup.connect(h5_url).cookies(cookies).timeout(30 * 1000).get();

                    Element share_title = doc.getElementById("sharetitle");
                    WebViewActivity.this.share_title = share_title.text();

                    Element share_desc = doc.getElementById("sharedesc");
                    WebViewActivity.this.share_desc = share_desc.text();

                    Element share_icon = doc.getElementById("shareicon");
                    WebViewActivity.this.share_icon = share_icon.text();

                    Element share_url = doc.getElementById("shareurl");
                    WebViewActivity.this.share_url = share_url.text();

                    Element callback_url = doc.getElementById("sharecallbackurl");
                    WebViewActivity.this.sharecallbackurl = callback_url.text();

                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.print("WebViewException" + e.toString());
                }

                // 分享刷新
                try {
                    Document doc = Jsoup.connect(h5_url).get();

                    Element refresh = doc.getElementById("is_refresh");
                    WebViewActivity.this.is_refresh = refresh.text();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.print("WebViewException" + e.toString());
                }

                // 分享
                try {
                    Document doc = Jsoup.connect(h5_url).get();

                    Element share_is = doc.getElementById("shareis");
                    WebViewActivity.this.share_is = share_is.text();

                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.print("WebViewException" + e.toString());
                }

                // View changes must run on the UI thread; an empty or unread shareis keeps the
                // button visible.
                runOnUiThread(() -> {
                    if ("0".equals(share_is)) {
                        iv_right.setVisibility(View.INVISIBLE);
                    } else {
                        iv_right.setVisibility(View.VISIBLE);
                    }
                });

            }
        };
        thread.start();
    }

    /**
     * Called from the save thread, so each branch posts its toast to the UI thread; code 2 also
     * asks the media scanner to index the new file so it shows up in galleries, and any code other
     * than 1, 2 or 3 shows nothing.
     */
    private void saveImageResponse(int code, File file) {
        switch (code) {
            case 1:
                runOnUiThread(() -> Toast.makeText(WebViewActivity.this, "保存失败,没有获取到SD卡", Toast.LENGTH_SHORT).show());
                break;
            case 2:
                runOnUiThread(() -> {
                    Toast.makeText(WebViewActivity.this, "保存成功, 目录:" + savePath, Toast.LENGTH_SHORT).show();
                    WebViewActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                });
                break;
            case 3:
                runOnUiThread(() -> Toast.makeText(WebViewActivity.this, "保存失败", Toast.LENGTH_SHORT).show());
                break;
        }
    }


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

    /**
     * Shows a two-item dialog: item 0 launches the camera writing into a new temp file, item 1
     * opens the gallery picker, and both return to onActivityResult under PHOTO_REQUEST.
     * Dismissing the dialog, having no camera app, or failing to create the temp file each answer
     * the pending callback with null through ReOnCancelListener.
     */
    private void takePhoto(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选择");
        builder.setOnCancelListener(new ReOnCancelListener());
        builder.setItems(new CharSequence[]{
                "相机", "相册"
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(which == 0){
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        File photoFile = null;
                        try {
                            photoFile = FileUtils.createTmpFile(WebViewActivity.this);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (photoFile != null && photoFile.exists()) {
                            // imageUri is kept because a camera result with EXTRA_OUTPUT set
                            // usually carries no data; onActivityResult falls back to it.
                            imageUri = FileUtil.getUriFromPath(photoFile.getAbsolutePath());
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                            startActivityForResult(intent, PHOTO_REQUEST);
                        } else {
                            Toast.makeText(WebViewActivity.this, "图片错误", Toast.LENGTH_SHORT).show();
                            new ReOnCancelListener().onCancel(dialog);
                        }
                    } else {
                        Toast.makeText(WebViewActivity.this, com.dordeno.tschat.R.string.msg_no_camera, Toast.LENGTH_SHORT).show();
                        new ReOnCancelListener().onCancel(dialog);
                    }
                }else{
                    Intent i = new Intent(
                            Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("image/*");
                    startActivityForResult(Intent.createChooser(i, "File Browser"),
                            PHOTO_REQUEST);
                }
            }
        });
        builder.show();
    }

    /**
     * Answers whichever callback is pending with null and clears it, so the page input is released
     * and the next chooser can open.
     */
    private class ReOnCancelListener implements DialogInterface.OnCancelListener {
        @Override
        public void onCancel(DialogInterface dialog) {
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            }
            if (mUploadCallbackAboveL != null) {
                mUploadCallbackAboveL.onReceiveValue(null);
                mUploadCallbackAboveL = null;
            }
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the WebView's extra processing while the activity is hidden; onResume resumes it.
        mWebView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
            // Pages whose is_refresh read "1" are reloaded each time the activity returns to the
            // foreground, such as after a share or a picker.
            if (!NullUtil.isStringEmpty(is_refresh) && is_refresh.equals("1")) {
                mWebView.reload();
            }
        }
    }

    @Override
    public String getTitleCenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.general_webview_full;
    }

    @Override
    protected void onDestroy() {
        // Removes the EventBus subscription made in onCreate; the WebView is hidden and destroyed
        // before the superclass teardown.
        EventBus.getDefault().unregister(this);
        if (mWebView != null) {
            mWebView.getSettings().setBuiltInZoomControls(true);
            mWebView.setVisibility(View.GONE);
            mWebView.destroy();
        }
        super.onDestroy();

    }

    /**
     * Returns a file URI in the app's external pictures folder, or in internal files when that is
     * unavailable, creating the folder if needed; the file name is fixed, so every call points at
     * the same file.
     */
    protected Uri getTempUri() {
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = getFilesDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return Uri.fromFile(new File(dir, "heyqun-temp.jpg"));
    }

    /**
     * PHOTO_REQUEST results go to whichever file callback is pending, while request 715 with
     * result 700 replaces this page with a new token_url WebViewActivity opened at the returned
     * url.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        if (requestCode == PHOTO_REQUEST) {
            // With no pending callback nothing waits on the result, so it is dropped.
            if (mUploadMessage == null && mUploadCallbackAboveL == null){
                return;
            }
            
            Uri result = null;
            // Gallery results carry the picked Uri in the intent; a camera result without an
            // intent falls back to imageUri; a cancel leaves null, which still answers the
            // callback.
            if (intent != null && resultCode == RESULT_OK) {
                result = intent.getData();
            } else if (resultCode == RESULT_OK) {
                result = imageUri;
            }
            
            // The multi-Uri callback is checked first, so when both are set only it is answered.
            if(mUploadCallbackAboveL != null){
                onActivityResultAboveL(requestCode, resultCode, intent);
            }else if(mUploadMessage != null){
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
        }else if(requestCode == 715){

            if(resultCode == 700){
                // return_url becomes the new page; the new activity gets the default api_version,
                // so onCreate appends that parameter again.
                String return_url = intent.getStringExtra("return_url");
                Intent i = new Intent(WebViewActivity.this, WebViewActivity.class);
                i.putExtra("url", return_url);
                i.putExtra("title", "浏览器");
                i.putExtra("type", "token_url");
                if (!(WebViewActivity.this instanceof Activity)) {
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                WebViewActivity.this.startActivity(i);
                // Finishing replaces this page instead of leaving it beneath the new one.
                finish();
            }

        }
    }

    /**
     * Builds the Uri array for onShowFileChooser: RESULT_OK without an intent means a camera
     * capture and yields {imageUri}; with an intent, ClipData items are collected first and then
     * replaced by a single Uri from getDataString when that is non-null; any other result code
     * passes null.
     */
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != PHOTO_REQUEST || mUploadCallbackAboveL == null) {
            return;
        }

        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent == null) {
                results = new Uri[]{imageUri};
            } else {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }

                // E.g. a pick that reports both a one-item ClipData and a data string ends up as
                // one Uri built from the data string.
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }

        }

        mUploadCallbackAboveL.onReceiveValue(results);
        mUploadCallbackAboveL = null;

    }

    /**
     * Fills gaps before opening the share popup: the title falls back to the page title, and an
     * empty share_url falls back to load_url with the api_version and token parameters removed.
     */
    public void startShare() {
        SDKUtil.UMengSingleProperty(WebViewActivity.this, "share_button_x", "web");

        if (TextUtils.isEmpty(share_title)) {
            share_title = share_title1;
        }

        String tempString = "";
        if (TextUtils.isEmpty(share_url)) {
            this.share_url = load_url;

            // 如果带有 api_version 参数，需要删除
            int he = share_url.indexOf("&api_version=" + ApiHttpClient.VERSION_2);
            if (he != -1) {
                share_url = share_url.replace("&api_version=" + ApiHttpClient.VERSION_2, "");
            }

            if (share_url.indexOf("oauth_token") != -1) {
                String[] strings = share_url.split("&");
                for (int i = 0; i < strings.length; i++) {
                    if (strings[i].toString().indexOf("oauth_token") == -1) {
                        tempString += strings[i].toString() + "&";
                    } else if (strings[i].indexOf("?") != -1) {
                        // "page?oauth_token=..." keeps the page
                        tempString += strings[i].substring(0, strings[i].indexOf("?")) + "&";
                    }
                }
                // Removes the trailing & left after the last kept piece.
                tempString = tempString.substring(0, tempString.length() - 1);
                share_url = tempString;
            }
        }

        PopupWindowShare popupWindowShare = new PopupWindowShare(this, share_title, share_desc, share_url, share_icon, 65);
        popupWindowShare.showBottom(mWebView);
        popupWindowShare.setShareCallbackUrl(sharecallbackurl);
    }

    @Override
    public void onBackPressed() {
        if (!isNeedBack) {
            super.onBackPressed();
        } else {
            if (mWebView.canGoBack()) {
                if (hasLogin) {
                    finish();
                } else {
                    mWebView.goBack();
                }
            } else {
                super.onBackPressed();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getBus(ModelUser user) {
        hasLogin = true;
        webViewClient.shouldOverrideUrlLoading(mWebView, load_url);
    }


}
