/*
 * A WebView that acts as a JavaScript bridge host. Its constructor wires a ServiceManager, which
 * runs page calls through exec, and a CallbackServer, which queues script sent back through
 * sendJavascript. It also installs the bridge WebView and Chrome clients. loadUrl and postUrl keep
 * mURLs, a stack of non-javascript URLs, plus mCurrentURL, which history, back navigation and
 * domain queries read. finish releases the page once: it fires the bridge destroy event, blanks
 * the page and shuts the services down. setServiceConfigLoader must be called before any instance
 * is built.
 */
package cn.uc.gamesdk.lib.bridge.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.widget.EditText;

import cn.uc.gamesdk.lib.bridge.api.BridgeInterface;
import cn.uc.gamesdk.lib.bridge.api.IService;
import cn.uc.gamesdk.lib.bridge.api.ServiceConfigLoader;
import cn.uc.gamesdk.lib.bridge.api.ServiceManager;
import cn.uc.gamesdk.lib.bridge.assist.UrlWithParams;
import cn.uc.gamesdk.lib.callback.UniversalCallback;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.sdk.model.SDKUrlNavigableConfigHolder;
import cn.uc.gamesdk.lib.utils.SyncCookies;
import cn.uc.gamesdk.lib.webview.BaseWebView;
import cn.uc.gamesdk.lib.webview.FulllScreenVideoDelegate;
import cn.uc.gamesdk.lib.webview.WebViewContextWrapper;
import cn.uc.gamesdk.utils.Looper.UIHandler;
import cn.uc.gamesdk.utils.base.AppContextHelper;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.text.StringUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Stack;

import org.json.JSONObject;

public class BridgeWebView extends BaseWebView implements BridgeInterface,
        IWebContainer, JSCommandHandler {
    private static final String TAG = "BridgeWebView";

    private static final String JS_PREFIX = "javascript:";

    /**
     * Static and shared by every instance. The constructor reads it when it initialises the
     * services.
     */
    private static ServiceConfigLoader serviceConfigLoader;

    /**
     * 设置应用服务配置loader，由应用实现，用于获取应用服务配置
     */
    public static void setServiceConfigLoader(ServiceConfigLoader loader) {
        serviceConfigLoader = loader;
    }

    /**
     * Optional. When set, loadUrl passes every non-javascript URL except about:blank through it
     * before loading.
     */
    private static IUrlParamsAppend urlParamsAppender;

    public static void setUrlParamsAppend(IUrlParamsAppend urlParamsAppend) {
        urlParamsAppender = urlParamsAppend;
    }

    protected ServiceManager mServiceManager;
    protected CallbackServer mCallbackServer;

    /**
     * Stack of loaded page URLs. javascript: URLs are never pushed.
     */
    public Stack<String> mURLs = new Stack<String>();

    /** 当前加载的URL. */
    public String mCurrentURL = null;

    BridgeKeyboardFilter keyboardFilter;

    public BridgeWebView(Context context) {
        super(context);
        // Only asserts; construction continues even when no loader was set.
        Check.d(serviceConfigLoader != null,
                "You must call setServiceConfigLoader first.");

        initServices();
        initWebViewClient();
        initChromeClient();
    }

    private void initServices() {
        mServiceManager = new ServiceManager(this, this);
        mServiceManager.init(serviceConfigLoader);
        mCallbackServer = new CallbackServer();
    }

    public IService getService(final String serviceName) {
        return mServiceManager != null ? mServiceManager.getService(serviceName)
                : null;
    }

    protected BridgeWebViewClient initWebViewClient() {
        BridgeWebViewClient webViewClient;

        // API levels above 11 get BridgeWebViewClient11; older levels get the base client.
        if (Build.VERSION.SDK_INT > 11) {
            webViewClient = new BridgeWebViewClient11(this);
        } else {
            webViewClient = new BridgeWebViewClient(this);
        }

        webViewClient
                .setOverrideUrlLoadingDelegate(new BridgeWebViewClient.OverrideUrlLoadingDelegate() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view,
                            String url) {
                        boolean handled = false;
                        // An http(s) URL that containsUCParam reports on is reloaded through this
                        // class's loadUrl. That way the params appender and the URL stack apply to
                        // it. Returning true stops the WebView's own navigation. Other URLs return
                        // false and load normally.
                        if (!StringUtil.isEmpty(url) && url.startsWith("http")
                                && UrlWithParams.getInstance().containsUCParam(url)) {
                            loadUrl(url);
                            handled = true;
                        }

                        return handled;
                    }
                });

        setWebViewClient(webViewClient);

        webViewClient.setWebProgressListener(this);

        return webViewClient;
    }

    /** 设置WebChromeClient. */
    protected BridgeChromeClient initChromeClient() {
        BridgeChromeClient chromeClient = new BridgeChromeClient();
        chromeClient.setJSCommandHandler(this);
        chromeClient.setWebProgressListener(this); // 让chrome client监听进度

        // The context may be a wrapper, so it is unwrapped to find the hosting Activity.
        // Full-screen video needs that Activity, so without one no video delegate is set.
        Context attachContext = WebViewContextWrapper.toActivity(getContext());
        if (attachContext instanceof Activity) {
            chromeClient.setVideoDelegate(new FulllScreenVideoDelegate(
                    (Activity) attachContext)); // 设置全屏视频支持
        }

        setWebChromeClient(chromeClient);

        return chromeClient;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // 首次挂到窗口时创建键盘过滤器
        if (keyboardFilter == null) {
            // Created only once, the first time the view is attached, because the filter needs the
            // parent. This assumes the parent is a ViewGroup.
            keyboardFilter = new BridgeKeyboardFilter((ViewGroup) getParent());
        }
    }

    @Override
    public void setEnableHardwareAccelerated(boolean enable) {
        super.setEnableHardwareAccelerated(enable);
        if (enable) {
            WebChromeClient chromeClient = getWebChromeClient();

            // With hardware acceleration on, this asserts that the Chrome client is a
            // BridgeChromeClient with a video delegate.
            if (!(chromeClient instanceof BridgeChromeClient)
                    || !((BridgeChromeClient) chromeClient).hasVideoDelegate()) {
                Check.d(
                        false,
                        "需要全屏播放视频支持,用硬件加速,必须已设置VideoDelegate");
            }
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (mServiceManager != null) {
            mServiceManager.clearServiceObjects();
        }
        // Dropping the filter also means a later showKeyboard call does nothing.
        keyboardFilter = null;
    }

    @Override
    public boolean canGoBack() {
        boolean ret;
        WebBackForwardList webbflist = copyBackForwardList();

        // With more than two entries, going back is allowed only past index 1, so the first two
        // entries are never returned to. For example, size 3 at index 2 gives true, but index 1
        // gives false. Otherwise the navigable-config holder decides whether the current URL may
        // use the WebView's own canGoBack.
        if (webbflist != null && webbflist.getSize() > 2) {
            ret = webbflist.getCurrentIndex() > 1;
        } else {
            String currentURL = getUrl();
            if (SDKUrlNavigableConfigHolder.instance().canGoBack(currentURL)) {
                ret = super.canGoBack();
            } else {
                ret = false;
            }
        }
        return ret;
    }

    /**
     * 根据指定url加载网页(非js://), 同时将url压住栈 <br>
     * 注意: 当url为空(null)时处理了finish
     */
    @Override
    public void loadUrl(String url) {
        SyncCookies.syncCookies(); // 同步cookie
        if (url == null) {
            // 延后到UI线程再finish
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mURLs.isEmpty()) {
                        finish();
                    }
                }
            });
            AppContextHelper.toast("网址为空");
        } else {
            if (!url.startsWith(JS_PREFIX)) {
                // 除js外其他加载url都需处理附加参数接口
                if (urlParamsAppender != null
                        && !"about:blank".equals(url)) {
                    // about:blank is still pushed below, but it is never changed by the appender.
                    url = urlParamsAppender.appendForUrl(url);
                }
                mCurrentURL = url;
                mURLs.push(url); // 只压非js
            }

            UCLog.debug("BridgeWebView", "loadUrl",
                    String.format("BridgeWebView: url=%s", url));

            super.loadUrl(url);
        }
    }

    /**
     * 根据指定url post加载网页(非js://), 同时将url压住栈<br>
     * 注意: 当url为空(null)时处理了finish
     */
    @Override
    public void postUrl(String url, byte[] postData) {
        SyncCookies.syncCookies(); // 同步cookie

        if (url == null) {
            // 延后到UI线程再finish
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mURLs.isEmpty()) {
                        finish();
                    }
                }
            });
            AppContextHelper.toast("网址为空");
        } else {
            // 替换url中的参数值
            url = UrlWithParams.getInstance().replaceUrlParameterValues(url);

            UCLog.debug("BridgeWebView", "postUrl",
                    String.format("BridgeWebView: url=%s", url));

            if (!url.startsWith(JS_PREFIX)) {
                mCurrentURL = url;
                mURLs.push(url);
            }

            super.postUrl(url, postData);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Redirects and in-page navigation reach here too, so mCurrentURL follows the URL actually
        // being loaded. It does not only follow what loadUrl was given.
        mCurrentURL = url;
        super.onPageStarted(view, url, favicon);
    }

    /*
     * (non-Javadoc)
     * 
     * @see cn.uc.gamesdk.lib.bridge.api.BridgeInterface#exec(java.lang.String,
     * java.lang.String, java.lang.String, java.lang.String, boolean)
     */
    @Override
    public String exec(String serviceName, String action, String callbackId, String jsonArgs,
            boolean async) {
        // Delegates everything to the ServiceManager, which returns the synchronous result string.
        return mServiceManager.exec(serviceName, action, callbackId, jsonArgs, async);
    }

    /*
     * (non-Javadoc)
     * 
     * @see cn.uc.gamesdk.lib.bridge.api.BridgeInterface#getJavascript()
     */
    @Override
    public String getJavascript() {
        // Lets the page pull script that sendJavascript queued on the CallbackServer.
        final String ret = mCallbackServer.getJavascript();
        return ret;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * cn.uc.gamesdk.lib.bridge.api.BridgeInterface#sendJavascript(java.lang.
     * String)
     */
    @Override
    public void sendJavascript(String statement) {
        UCLog.debug("BridgeWebView", "sendJavascript", statement);
        if (mCallbackServer != null) {
            mCallbackServer.sendJavascript(statement);
        }
    }

    @Override
    public void onReceiveJsBridgeConfig(JSONObject jsonObject) {
        // ignore
    }

    @Override
    public void onErrorConsoleMessage(String message) {
        // ignore
    }

    /**
     * 将页面跳转后的url压栈, 条件是栈顶与当前要push的url不同
     */
    public void onUpdateWebViewHistory(String url) {
        // Pushes only when the URL differs from the top of the stack. Loading "a" with "a" already
        // on top leaves the stack as is, while "b" is added.
        if (null != url && !url.isEmpty()) {
            if (mURLs.isEmpty() || !url.equals(mURLs.peek())) {
                mURLs.push(url);
            }
        }
    }

    @Override
    public void showDialog(JSDialogParam dialogParam) {
        AlertDialog.Builder dlg = new AlertDialog.Builder(getContext());
        dlg.setMessage(dialogParam.mMessage);
        final EditText input = new EditText(getContext());
        if (dialogParam.mDefaultEditValue != null) {
            input.setText(dialogParam.mDefaultEditValue);
        }
        dlg.setView(input);
        // Not cancelable, so the JS prompt is settled only by OK, which confirms with the typed
        // text, or by Cancel, which cancels it.
        dlg.setCancelable(false);
        dlg.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String usertext = input.getText().toString();
                        dialogParam.mJsPromptResult.confirm(usertext);
                    }
                });
        dlg.setNegativeButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialogParam.mJsPromptResult.cancel();
                    }
                });
        dlg.create();
        dlg.show();
    }

    @Override
    public void clearBridgeHistory() {
        try {
            // Empties both the bridge stack and the WebView history, then pushes back only the
            // current URL. That leaves one entry when a current URL exists and none otherwise.
            mURLs.clear();
            clearHistory();
            if (mCurrentURL != null) {
                mURLs.push(mCurrentURL);// 当前url重新入栈
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean backHistory() {
        boolean backed;
        WebChromeClient wcc = getWebChromeClient();

        // A BridgeChromeClient that consumes the back press, such as one in full-screen video,
        // takes priority over history navigation.
        if (wcc != null && wcc instanceof BridgeChromeClient
                && ((BridgeChromeClient) wcc).onBackPressed()) {
            backed = true;
        } else if (canGoBack()) {
            WebBackForwardList webbflist = copyBackForwardList();
            WebHistoryItem historyItem = webbflist.getItemAtIndex(webbflist.getCurrentIndex() - 1);
            loadUrl("javascript:try{bridge.fireDocumentEvent('bridgebackhistory', {'historyToBack' : "
                    + JSONObject.quote(historyItem.getUrl()).replace("%", "\\u0025")
                    + " }); }catch(e){console.log(e);};");
            goBack();
            backed = true;
        } else {
            backed = false;
        }

        return backed;
    }

    @Override
    public void showWebPage(String url, boolean openExternal,
            boolean clearHistory, HashMap<String, Object> params) {
        UCLog.debug("BridgeWebView", "showWebPage", String.format(
                "showWebPage(%s, %b, %b, HashMap", url, openExternal,
                clearHistory));
        boolean loadInWebView = false;

        if (clearHistory) {
            clearBridgeHistory();
        }

        if (!openExternal) {
            if (url.startsWith("file://") || isUrlWhiteListed(url)) {
                loadInWebView = true;
            }

            if (loadInWebView) {
                if (clearHistory) {
                    // clearBridgeHistory above re-pushed the old current URL. Clearing again
                    // leaves the stack holding only the URL that loadUrl pushes next.
                    mURLs.clear();
                }

                loadUrl(url);
            } else {
                UCLog.debug("BridgeWebView", "showWebPage",
                        "Cannot load URL into webview since it is not in white list.  "
                                + "Loading into browser instead. (URL=" + url
                                + ")");
            }
        }

        try {
            if (!loadInWebView) {
                Intent intent = new Intent(Intent.ACTION_VIEW);

                intent.setData(Uri.parse(url));

                Context context = getContext();
                // With a null context nothing is opened. If no app can handle the intent, the
                // catch below shows a toast.
                if (context != null) {
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 非Activity的context启动界面需要该标识
                    }

                    context.startActivity(intent);
                }
            }
        } catch (ActivityNotFoundException e) {
            UCLog.warn("BridgeWebView", "showWebPage",
                    "Error loading url " + url + e.getMessage());
            AppContextHelper.toast("请检查是否存在可用浏览器");
        }
    }

    @Override
    public boolean isUrlWhiteListed(String source) {
        // The same answer for every URL, so showWebPage treats every non-file URL as external.
        return false;
    }

    @Override
    public Stack<String> getUrls() {
        return mURLs;
    }

    @Override
    public String getCurrentDomain() {
        String domain = null;
        try {
            domain = (new URL(mCurrentURL)).getHost();
            if (StringUtil.isNullOrEmpty(domain)) {
                domain = "localhost";
            }

            UCLog.debug("BridgeWebView", "getCurrentDomain", "domain = " + domain);
        } catch (MalformedURLException e) {
            UCLog.debug("BridgeWebView", "getCurrentDomain", "domain获取失败 ");
        }

        return domain;
    }

    /** 是否绑定返回键给javascript, 默认不绑定 */
    private boolean backKeyBound = false;

    @Override
    public void bindBackButton(boolean override) {
        backKeyBound = override;
    }

    public boolean isBackKeyBound() {
        return backKeyBound;
    }

    @Override
    public void showKeyboard(boolean isPassword, String text, String hint,
            UniversalCallback<String> callback) {
        // Does nothing until the view has been attached once, or after destroy.
        if (keyboardFilter != null) {
            keyboardFilter.showKeyboard(isPassword, text, hint, callback);
        }
    }

    @Override
    public void setUIConfig(JSONObject jsonParams) {
    }

    @Override
    public void setBackgroundColor(String arbg)
    {
        try {
            // Color.parseColor accepts forms like "#RRGGBB" or "#AARRGGBB", for example
            // "#80FF0000". A string it rejects is caught and logged, and the background stays as
            // it was.
            int color = Color.parseColor(arbg);
            setBackgroundColor(color);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private boolean finished = false;

    @Override
    public void finish() {
        // The flag makes release happen once, even if finish is called again, for example by the
        // deferred null-URL runnable.
        if (!finished) {
            finished = true;
            releasePage();
        }
    }

    private void releasePage() {
        stopLoading();
        // The destroy event is fired while the page is still loaded. Loading about:blank next
        // replaces the page, and the services are shut down last. about:blank is pushed onto mURLs
        // by loadUrl.
        loadUrl("javascript:try{bridge.require('bridge/channel').onDestroy.fire();}catch(e){console.log('exception firing destroy event from native');};");
        loadUrl("about:blank");
        if (mServiceManager != null) {
            mServiceManager.onDestroy();
        }
    }

    @Override
    public void onExitSDK(JSONObject paramObj) {

    }

    @Override
    public Bundle getIntentData() {
        return null;
    }
}
