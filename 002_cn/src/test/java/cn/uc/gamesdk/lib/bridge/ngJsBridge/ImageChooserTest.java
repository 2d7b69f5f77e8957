package cn.uc.gamesdk.lib.bridge.ngJsBridge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.uc.gamesdk.activity.ProxyActivity;
import cn.uc.gamesdk.lib.Dispatcher;

@RunWith(RobolectricTestRunner.class)
public class ImageChooserTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private WebView page;

    @Before
    public void start() {
        Dispatcher.createInstance(app);
        page = new WebView(app);
        page.loadUrl("http://127.0.0.1:8080/h5/page");
    }

    /** The page asks for an image; the picker answers; returns what the page is called with. */
    private String pick(String callbackId, int resultCode, Intent data) throws Exception {
        // The callbackId comes back as the first argument of the JavaScript callback, which ties
        // each answer to its request.
        JSBridgeProvider.chooseImage(page, new JSONObject().put("callbackId", callbackId));
        Intent toProxy = shadowOf(app).getNextStartedActivity();
        assertEquals(ProxyActivity.class.getName(), toProxy.getComponent().getClassName());
        Robolectric.buildActivity(ProxyActivity.class, toProxy).create();
        Activity chooser = Robolectric.buildActivity(DefaultFileChooser.FileChooserActivity.class,
                shadowOf(app).getNextStartedActivity()).create().get();
        Intent picker = shadowOf(chooser).getNextStartedActivityForResult().intent;
        assertEquals("image/*", ((Intent) picker.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        shadowOf(chooser).receiveResult(picker, resultCode, data);
        assertTrue(chooser.isFinishing());
        // The callback is posted to the main looper, so the page loads it only after idling.
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(page).getLastLoadedUrl();
        assertTrue(js, js.startsWith("javascript:NineGameClient.callback(\"" + callbackId + "\",{"));
        return js;
    }

    @Test
    public void pickedImageGoesBackToThePage() throws Exception {
        String js = pick("c1", Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/images/5")));
        assertTrue(js, js.contains("\"data\":[\"http:\\/\\/127.0.0.1:8080\\/9game.cn\\/api\\/webresp\\/fromUri?uri=content%3A%2F%2Fmedia%2Fimages%2F5\"]"));
        assertTrue(js, js.contains("\"result\":true"));
    }

    @Test
    public void cancelledOrRemotePickSendsNoData() throws Exception {
        // A cancel still calls back, but without a data field.
        assertFalse(pick("c2", Activity.RESULT_CANCELED, null).contains("\"data\""));
        // Uri.encode makes the inner http URL a single path segment; the result is OK, yet no data
        // reaches the page.
        String remote = pick("c3", Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://x/" + Uri.encode("http://evil.example/a.png"))));
        assertFalse(remote.contains("\"data\""));
    }
}
