/*
 * Exercises BridgeWebView, the WebView through which pages call native services, inside a
 * Robolectric activity. The view takes its services, its URL parameter hook and its
 * back-navigation rule from setup. Pages call services through JavaScript prompts: the default
 * value names the service and action after "gap:" and the message carries the JSON arguments. The
 * prompt helper calls the chrome client's onJsPrompt directly and returns the string the bridge
 * set. Two further tests cover full-screen video in BridgeChromeClient and the children of
 * WebErrorView.
 */
package cn.uc.gamesdk.lib.bridge.webview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Build;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Collections;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.uc.gamesdk.lib.Dispatcher;
import cn.uc.gamesdk.lib.bridge.api.IService;
import cn.uc.gamesdk.lib.bridge.api.ServiceConfigLoader;
import cn.uc.gamesdk.lib.bridge.assist.UrlWithParams;
import cn.uc.gamesdk.lib.sdk.model.SDKUrlNavigableConfig;
import cn.uc.gamesdk.lib.sdk.model.SDKUrlNavigableConfigHolder;

@RunWith(RobolectricTestRunner.class)
public class BridgeWebViewTest {
    /**
     * setup() creates, starts and resumes the activity, giving it the window and decor view the
     * video test needs.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * The navigable config reads this on every canGoBack call, so the test can change the answer
     * between back presses.
     */
    private boolean navigable = true;

    /** A service as the SDK's H5 modules configure one. */
    public static class EchoService implements IService {
        public String exec(String action, String jsonArgs, IWebContainer container) throws Exception {
            // Only echo is answered, with the calling page's domain and the raw JSON arguments
            // joined by a colon; any other action throws.
            if (!"echo".equals(action)) {
                throw new IllegalArgumentException("no action " + action);
            }
            return container.getCurrentDomain() + ":" + jsonArgs;
        }
    }

    @Before
    public void start() {
        Dispatcher.createInstance(activity.getApplication());
        // The caller's part: services, URL parameters and which pages may go back.
        BridgeWebView.setServiceConfigLoader(new ServiceConfigLoader() {
            public Map<String, String> load() {
                // Services are named by class name; "Echo" is the name pages use in their gap:
                // calls.
                return Collections.singletonMap("Echo", EchoService.class.getName());
            }
        });
        BridgeWebView.setUrlParamsAppend(new IUrlParamsAppend() {
            public String appendForUrl(String url) {
                return UrlWithParams.getInstance().appendParamsForUrl(url);
            }
        });
        SDKUrlNavigableConfigHolder.instance().setURLNavigableConfig(new SDKUrlNavigableConfig() {
            public boolean canGoBack(String curUrl) {
                return navigable;
            }
        });
    }

    private String prompt(BridgeWebView view, String message, String defaultValue) {
        // The receiver does nothing; the answer is read through getStringResult after onJsPrompt
        // returns.
        JsPromptResult result = new JsPromptResult(new JsResult.ResultReceiver() {
            public void onJsResultComplete(JsResult r) {
            }
        });
        // onJsPrompt must return true, meaning the bridge took the prompt.
        assertTrue(shadowOf(view).getWebChromeClient().onJsPrompt(view, view.getUrl(), message, defaultValue, result));
        return result.getStringResult();
    }

    @Test
    public void bridgeWebViewLoadsPagesAndRunsServices() throws Exception {
        BridgeWebView view = new BridgeWebView(activity);
        view.loadUrl("http://127.0.0.1/first?ve={:ve}");
        // The URL hook runs before loading, so {:ve} arrives already filled in.
        assertEquals("http://127.0.0.1/first?ve=7.2.0", shadowOf(view).getLastLoadedUrl());
        view.loadUrl("http://127.0.0.1/second");
        // getUrls keeps the loaded pages with the latest on top.
        assertEquals("http://127.0.0.1/second", view.getUrls().peek());
        // A page on no white list opens in the browser, not in the view that runs the services.
        view.showWebPage("http://example.com/", false, false, null);
        assertEquals("http://127.0.0.1/second", view.getUrls().peek());
        // The activity, not the view, starts the outside page, with the URL as the intent data.
        assertEquals("http://example.com/", shadowOf(activity).getNextStartedActivity().getDataString());

        assertEquals("{\"status\":1,\"message\":\"127.0.0.1:{\\\"a\\\":1}\"}",
                prompt(view, "{\"a\":1}", "gap:[\"Echo\",\"echo\",\"cb1\",false]"));
        // An unknown service gives status 2 without anything running.
        assertEquals("{\"status\":2,\"message\":\"no service None\"}",
                prompt(view, "{}", "gap:[\"None\",\"x\",\"cb0\",false]"));
        // With the last flag true the service runs apart from the prompt, which answers at once
        // with an empty string.
        assertEquals("", prompt(view, "[]", "gap:[\"Echo\",\"bad\",\"cb2\",true]"));
        String polled = null;
        // The asynchronous result is queued for gap_poll: prompts, so the test retries every 20 ms
        // for up to 2 seconds.
        for (int i = 0; i < 100 && polled == null; i++) {
            Thread.sleep(20);
            polled = prompt(view, "", "gap_poll:");
        }
        // The thrown exception becomes a callbackError line with status 9 and its message; the
        // queue is then empty, so the next poll returns null.
        assertEquals("bridge.callbackError(\"cb2\",{\"status\":9,\"message\":\"no action bad\"});\n", polled);
        assertNull(prompt(view, "", "gap_poll:"));

        // A message naming a class, method and args, with an empty default value, takes another
        // path; getEnv with system_version returns the Android release.
        assertEquals(Build.VERSION.RELEASE, prompt(view,
                "{\"clz\":\"NineGameClient\",\"method\":\"getEnv\",\"args\":{\"key\":\"system_version\"}}", ""));

        // The two pages as the WebView's history holds them once loaded.
        shadowOf(view).pushEntryToHistory("http://127.0.0.1/first?ve=7.2.0");
        shadowOf(view).pushEntryToHistory("http://127.0.0.1/second");
        // With two entries in history, backHistory loads a script that passes the previous URL as
        // historyToBack, then goes back once.
        assertTrue(view.backHistory());
        assertTrue(shadowOf(view).getLastLoadedUrl().contains("'historyToBack' : \"http:\\/\\/127.0.0.1\\/first?ve=7.2.0\" }"));
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        navigable = false;
        // Once the navigable config refuses, backHistory returns false.
        assertFalse(view.backHistory());
    }

    @Test
    public void fullScreenVideoCoversTheActivity() {
        BridgeWebView view = new BridgeWebView(activity);
        android.view.ViewGroup decor = (android.view.ViewGroup) activity.getWindow().getDecorView();
        android.view.View video = new android.view.View(activity);
        BridgeChromeClient chrome = (BridgeChromeClient) view.getWebChromeClient();
        // The custom view is added straight to the activity's decor view so that it covers the
        // screen.
        chrome.onShowCustomView(video, new android.webkit.WebChromeClient.CustomViewCallback() {
            public void onCustomViewHidden() {
            }
        });
        assertSame(decor, video.getParent());
        // While the video shows, back is consumed and the view leaves the decor.
        assertTrue(chrome.onBackPressed());
        assertNull(video.getParent());
    }

    @Test
    public void errorViewShowsItsImageAndText() {
        WebErrorView error = new WebErrorView(activity);
        // The first child is an image with a drawable set; the second is a text view showing the
        // message.
        assertNotNull(((ImageView) error.getChildAt(0)).getDrawable());
        assertTrue(((TextView) error.getChildAt(1)).getText().toString().startsWith("网络异常"));
    }
}
