package cn.uc.gamesdk.lib.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.uc.gamesdk.lib.constants.CommonConst;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.reflect.ReflectionUtils;
import cn.uc.gamesdk.utils.settings.Prefs;

import java.io.File;
import java.util.Date;

/**
 * WebView统一处理配置，针对SDK实现JsBridge以对接JS函数，管理WebView事件监听
 */
public class BaseWebView extends WebView implements WebProgressListener {

    // for log tag
    private static final String TAG = "BaseWebView";

    private WebViewClient webViewClient;
    private WebChromeClient chromeClient;
    private WebProgressListener progressListener;

    private TouchScrollLock touchBlocker;

    /**
     * 内置硬件加速的开关
     */
    private boolean hardwareAccelerationEnabled = true;

    /**
     * Creates a new web view
     *
     * @param context
     */
    public BaseWebView(Context context) {
        // The wrapper supplies the Resources and AssetManager this view uses; see
        // WebViewContextWrapper.
        super(new WebViewContextWrapper(context));
        setUpWebView();
    }

    /**
     * Constructs a new web view
     *
     * @param context
     * @param attrs
     */
    public BaseWebView(Context context, AttributeSet attrs) {
        super(new WebViewContextWrapper(context), attrs);
        setUpWebView();
    }

    public void setEnableHardwareAccelerated(boolean enable) {
        if (hardwareAccelerationEnabled != enable) {
            hardwareAccelerationEnabled = enable;
        }
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        super.setWebViewClient(client);
        this.webViewClient = client;
    }

    @Override
    public WebViewClient getWebViewClient() {
        return this.webViewClient;
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        super.setWebChromeClient(client);
        this.chromeClient = client;
    }

    @Override
    public WebChromeClient getWebChromeClient() {
        return this.chromeClient;
    }

    public void setProgressListener(WebProgressListener listener) {
        this.progressListener = listener;
    }

    /**
     * Sets up the web view
     */
    @SuppressLint("SetJavaScriptEnabled")
    @TargetApi(11)
    private void setUpWebView() {

        // TAG
        setTag(WebView.class);

        // Kept in a field so setScrollable can flip its flag later.
        touchBlocker = new TouchScrollLock();
        setOnTouchListener(touchBlocker);

        // Enable platform notifications
        ReflectionUtils.invokeStatic(WebView.class, "enablePlatformNotifications");

        setInitialScale(0);

        // Disable scroll bars
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);

        // Default focus
        requestFocusFromTouch();
        requestFocus();
        setFocusable(true);

        // A View holds a single OnTouchListener, so this listener replaces touchBlocker set above
        // and passes each event on to it.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        // Requesting focus on down and up lets the page receive key input after a
                        // tap; the scroll lock then decides whether the event is consumed.
                        if (!view.hasFocus()) {
                            view.requestFocus();
                        }
                        break;
                }
                return touchBlocker.onTouch(view, event);
            }
        });


        // Runs before the settings below, so JavaScript is enabled after the bridge is added.
        initJavaScript();

        // Setup the web settings
        WebSettings webSettings = this.getSettings();

        // Default text encoding
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // Default focus
        webSettings.setNeedInitialFocus(true);

        // Disable save form data
        webSettings.setSaveFormData(false);

        // Disable save password
        webSettings.setSavePassword(false);

        // Enable plugins
        ReflectionUtils.invoke(webSettings, "setPluginsEnabled", true);

        // Disable built in zoom controls
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(true);

        // Set initial layout
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        // Enable JavaScript
        webSettings.setJavaScriptEnabled(true);

        // Set cache mode
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // Fit content to WebView
        webSettings.setUseWideViewPort(true);

        // Append the ucsdk param
        String ua = webSettings.getUserAgentString();
        // Appends the SDK marker to the platform user agent, e.g. "<platform UA>
        // ucsdk/<CLIENT_PARAM_KEY_VE>".
        webSettings.setUserAgentString(ua + " ucsdk/" + CommonConst.CLIENT_PARAM_KEY_VE);

        // 从preference获取配置信息, 进行try cache操作
        int cachePolicy = Prefs.get("cn.uc.gamesdk.appcachepolicy", 0);

        UCLog.debug(TAG, "setup", "app cache policy = " + cachePolicy);

        // Policy 0 (the default) and 1 change nothing; only 2 turns on the app cache in the app's
        // cache directory.
        switch (cachePolicy) {
            case 1:
                break;
            case 2:
                webSettings.setAllowFileAccess(true);
                String appCacheDir = getAppCachePath();
                // 8 * 1024 * 1024 = 8388608 bytes, passed as a long to match the setter's
                // parameter type.
                ReflectionUtils.invoke(webSettings, "setAppCacheMaxSize", (long) (8 * 1024 * 1024));
                ReflectionUtils.invoke(webSettings, "setAppCacheEnabled", Boolean.TRUE);
                ReflectionUtils.invoke(webSettings, "setAppCachePath", appCacheDir);
                break;
        }

        ReflectionUtils.invoke(webSettings, "setDomStorageEnabled", true);
        // Called by name through ReflectionUtils, and only on API levels below the version gate.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            ReflectionUtils.invoke(webSettings, "setNavDump", true);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            ReflectionUtils.invoke(webSettings, "setPageCacheCapacity", 20);
        }
        ReflectionUtils.invoke(webSettings, "setDatabaseEnabled", true);
        ReflectionUtils.invoke(webSettings, "setDatabasePath", getDataBasePath());
    }

    /**
     * Initialises the java script bridge functions
     */
    @SuppressWarnings("unused")
    protected void initJavaScript() {


        // Declares no methods; subclasses can override initJavaScript to register a different
        // object under UCGameSDK.
        class JsBridge {

        }

        addJavascriptInterface(
                new JsBridge(),
                "UCGameSDK");


    }

    /**
     * BaseWebView is also a WebProgressListener; each callback is logged and forwarded only when a
     * listener is set.
     */
    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        UCLog.debug(TAG, "onPageStarted", url);
        if (progressListener != null) {
            progressListener.onPageStarted(webView, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        UCLog.debug(TAG, "onPageFinished", url);
        if (progressListener != null) {
            progressListener.onPageFinished(webView, url);
        }
    }

    @Override
    public void onProgressChanged(WebView webView, int progress) {
        UCLog.debug(TAG, "onProgressChanged", progress + "");
        if (progressListener != null) {
            progressListener.onProgressChanged(webView, progress);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        UCLog.debug(TAG, "onReceivedError", "description:" + description + ",failingUrl:" + failingUrl);
        if (progressListener != null) {
            progressListener.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    /**
     * To use software layer if hardware acceleration is disabled.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void useSoftwareLayer(Canvas canvas) {
        // Switches to a software layer only when the canvas is hardware accelerated; any exception
        // leaves the current layer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                boolean isHardwareAccelerated = canvas.isHardwareAccelerated();
                if (isHardwareAccelerated) {
                    setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
            } catch (Exception e) {
                // Ignore the exception.
            }
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onDraw(Canvas canvas) {
        // Checked on every draw, so setEnableHardwareAccelerated(false) takes effect at the next
        // frame.
        if (!hardwareAccelerationEnabled) {

            // Use software layer if hardware acceleration is disabled.
            useSoftwareLayer(canvas);
        }
        super.onDraw(canvas);
    }

    /**
     * Sets whether to scroll the Webview
     *
     * @param isScrollable
     */
    public void setScrollable(boolean isScrollable) {
        if (touchBlocker != null) {
            touchBlocker.scrollable = isScrollable;
        }
    }

    private String getAppCachePath() {
        return getContext().getApplicationContext().getCacheDir().getAbsolutePath();
    }

    /**
     * Gets the location of the database
     */
    private String getDataBasePath() {
        return getContext().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
    }

    /**
     * Static function to allow you to clear the WebView cache from anywhere
     *
     * @param appContext
     */
    public static void clearWebviewCache(Context appContext) {
        // days = 0 puts the cutoff at now, so every file last modified before the call is removed.
        deleteFilesOlderThan(appContext.getCacheDir(), 0);
        appContext.deleteDatabase("webview.db");
        appContext.deleteDatabase("webviewCache.db");
    }

    /**
     * Delete any files older than X days in the given directory
     */
    static int deleteFilesOlderThan(File path, int days) {
        int deletedFileCount = 0;
        if (path != null && path.isDirectory()) {
            File[] files = path.listFiles();

            if (files == null || files.length == 0) {
                return 0;
            }

            try {
                final long now = new Date().getTime();
                for (File file : files) {

                    // Recurse into sub directories
                    if (file.isDirectory()) {
                        // Children are deleted first, because File.delete removes a directory only
                        // when it is empty.
                        deletedFileCount += deleteFilesOlderThan(file, days);
                    }
                    // Check that the file is older then the specified days
                    if (file.lastModified() < now - (days * 86400000L) &&
                            file.delete()) {

                        // File was older and successfully deleted
                        deletedFileCount++;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Check.d(e);
            }
        }
        return deletedFileCount;
    }

    private static class TouchScrollLock implements OnTouchListener {
        public boolean scrollable = true;

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // When locked, only ACTION_MOVE is consumed, so taps still reach the page but dragging
            // does not scroll it.
            if (scrollable == true) {

                //User should be able to scroll each webview independently
                return false;
            } else {

                return event.getAction() == MotionEvent.ACTION_MOVE;
            }
        }
    }

}
