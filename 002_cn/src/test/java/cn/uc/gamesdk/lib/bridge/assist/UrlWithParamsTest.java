/*
 * Checks how UrlWithParams fills in SDK values. Setup stores a session id, game id 123 and a null
 * role name and clears the append rules, so each test starts from the same state. Placeholders of
 * the form {:key} become URL-encoded values. Rules registered by URL pattern add only the
 * parameters a URL lacks.
 */
package cn.uc.gamesdk.lib.bridge.assist;

import static org.junit.Assert.*;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.uc.gamesdk.lib.Dispatcher;
import cn.uc.gamesdk.lib.R;
import cn.uc.gamesdk.lib.network.protocol.GameData;
import cn.uc.gamesdk.lib.persist.PersistedObjs;
import cn.uc.gamesdk.lib.sdk.model.URLAppendParamsCollection;

@RunWith(RobolectricTestRunner.class)
public class UrlWithParamsTest {
    private final UrlWithParams urls = UrlWithParams.getInstance();

    @Before
    public void start() {
        Context ctx = RuntimeEnvironment.getApplication();
        Dispatcher.createInstance(ctx);
        PersistedObjs.getInstance().putString(ctx, R.string.PERSIST_KEY_SID, "s id/1");
        GameData.instance().setGameID(123);
        GameData.instance().setRoleName(null);
        URLAppendParamsCollection.resetUrlAppendParams();
    }

    @Test
    public void placeholdersAreReplacedWithEncodedValues() {
        // Spaces inside {: gameid } are ignored, the null role name becomes empty, and {:} and
        // #{b} are left as they are; "s id/1" encodes to s+id%2F1.
        assertEquals("http://h/p?sid=s+id%2F1&gid=123&ve=7.2.0&r=&x=#{b}",
                urls.replaceUrlParameterValues("http://h/p?sid={:sid}&gid={: gameid }&ve={:ve}&r={:rolename}&x={:}#{b}"));
        assertEquals("7.2.0", PublicParams.mapValue("ve"));
        assertNull(PublicParams.mapValue("no-such-key"));
        // A WebView hands the placeholders on percent-encoded.
        assertTrue(urls.containsUCParam("http://h/p?sid=%7B%3Asid%7D"));
        assertFalse(urls.containsUCParam("http://h/p?sid=1"));
        // With no rule matching, appendParamsForUrl still fills in the encoded placeholder.
        assertEquals("http://h/p?sid=s+id%2F1", urls.appendParamsForUrl("http://h/p?sid=%7B%3Asid%7D"));
    }

    @Test
    public void appendRulesAddOnlyMissingParamsBeforeTheAnchor() {
        Map<String, String> rule = new HashMap<String, String>();
        rule.put("gameid", "");
        rule.put("sid", "");
        URLAppendParamsCollection.putURLAppendParams("http://h/game/.*", rule);
        // The pattern matches /game/ paths; gameid=9 is kept, and only sid is added, before the
        // #!/p anchor.
        assertEquals("http://h/game/a?gameid=9&sid=s+id%2F1#!/p",
                urls.appendParamsForUrl("http://h/game/a?gameid=9#!/p"));
        assertEquals("http://h/other", urls.appendParamsForUrl("http://h/other"));
        // For a POST only the missing parameters come back as a body: sid is in the URL, so just
        // gameid=123 is returned.
        assertEquals("gameid=123", urls.buildParamsForPostUrl("http://h/game/b?sid=1"));
        assertEquals("http://h/x?a=1&b=x+y", urls.appendParamsIfNotExist("http://h/x?a=1", "a", "2", "b", "x y"));
        // Arguments come in key, value pairs: "a" keeps its 1 and "b" is added encoded; a lone key
        // leaves the URL unchanged.
        assertEquals("http://h/x", urls.appendParamsIfNotExist("http://h/x", "odd"));
    }
}
