/*
 * Runs the chat commands as the native side sends them and checks the native callbacks that come
 * back. Before each test, the process is restarted, AppActivity is built, and bob opens a client.
 * A message handler records what bob receives, and bob creates the world conversation that alice
 * logs into through the engine. call() clears the native record, runs one command and idles, so
 * each returned list holds only the callbacks that command caused. Conversation names carry the
 * prefixes group:, pvp:, sys: and c2c:, and the tests check that each prefix selects a different
 * native callback for incoming messages.
 */
package www.pelvilin.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessageManager;
import com.avos.avoscloud.im.v2.AVIMTypedMessageHandler;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.GameProcess;
import org.cocos2dx.lib.Cocos2dxEngine;
import org.cocos2dx.lib.Cocos2dxNative;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The chat driven as the native side does; bob, a second client in this process, plays the other player. */
@RunWith(RobolectricTestRunner.class)
public class SimpleLeanChatTest {
    /**
     * Texts delivered to bob, each formatted as "conversationId sender: text" so tests can compare
     * them as plain strings.
     */
    private final List<String> bobGot = new ArrayList<String>();
    private AVIMClient bob;
    private String world;
    /**
     * The native callbacks produced by alice's login in setUp, checked by the first test.
     */
    private List<String> login;

    @Before
    public void setUp() throws Exception {
        GameProcess.restart();
        Robolectric.buildActivity(AppActivity.class).setup();
        bob = AVIMClient.getInstance("bob");
        bob.open(new AVIMClientCallback() {
            @Override public void done(AVIMClient client, AVIMException e) { }
        });
        // The handler is registered globally and also sees alice's deliveries, so only messages
        // whose client is bob are recorded.
        AVIMMessageManager.registerMessageHandler(AVIMTextMessage.class, new AVIMTypedMessageHandler<AVIMTextMessage>() {
            @Override public void onMessage(AVIMTextMessage message, AVIMConversation conversation, AVIMClient client) {
                if (client == bob) {
                    bobGot.add(conversation.getConversationId() + " " + message.getFrom() + ": " + message.getText());
                }
            }
        });
        // The world conversation is created with no members and before login, because the login
        // command takes its id.
        world = create("world", false);
        login = call("login " + world + " alice");
    }

    /**
     * Bob creates a conversation named name with the given members; unique is passed through to
     * createConversation. The result is stored in an array because the anonymous callback can only
     * write to a final variable, and the process is idled so that write has happened before it is
     * read. If creation fails, made[0] stays null and the method throws NullPointerException.
     */
    private String create(String name, boolean unique, String... members) {
        final AVIMConversation[] made = new AVIMConversation[1];
        bob.createConversation(Arrays.asList(members), name, null, false, unique, new AVIMConversationCreatedCallback() {
            @Override public void done(AVIMConversation conversation, AVIMException e) { made[0] = conversation; }
        });
        GameProcess.idle();
        return made[0].getConversationId();
    }

    private void bobSays(String conversationId, String text) {
        AVIMTextMessage message = new AVIMTextMessage();
        message.setText(text);
        // The send callback is null, so a failed send goes unnoticed; the idle that follows lets
        // alice's side record its callbacks.
        bob.getConversation(conversationId).sendMessage(message, null);
        GameProcess.idle();
    }

    private List<String> call(String line) throws Exception {
        // Clearing first limits the returned list to callbacks caused by this one command.
        Cocos2dxNative.clear();
        Cocos2dxEngine.call(line);
        GameProcess.idle();
        return Cocos2dxNative.calls();
    }

    @Test
    public void loginJoinsTheWorldAndReportsStatusUntilLogout() throws Exception {
        assertEquals(Arrays.asList("nativeOnLoginDone(true, " + world + ")"), login);
        Cocos2dxNative.clear();
        // Going offline and back online reports each status change to native, in order.
        AVIMClient.setOnline(false);
        GameProcess.idle();
        AVIMClient.setOnline(true);
        GameProcess.idle();
        assertEquals(Arrays.asList("nativeOnStatusChanged(false)", "nativeOnStatusChanged(true)"), Cocos2dxNative.calls());
        // After logout, status changes and world messages produce no native callbacks at all.
        call("logout");
        AVIMClient.setOnline(false);
        AVIMClient.setOnline(true);
        bobSays(world, "anyone?");
        assertEquals(0, Cocos2dxNative.calls().size());
        // An empty quoted user name fails the login, and the failure text starts with
        // IllegalArgumentException.
        assertTrue(call("login " + world + " \"\"").get(0).startsWith("nativeOnLoginDone(false, java.lang.IllegalArgumentException"));
        assertTrue(call("login nowhere alice").get(0).startsWith("nativeOnLoginDone(false, "));
    }

    @Test
    public void worldMessagesGoBothWays() throws Exception {
        // A successful send reports true with an empty error text.
        assertEquals(Arrays.asList("nativeOnSendResult(true, )"), call("sendMessageToWorld \"hello all\""));
        assertEquals(Arrays.asList(world + " alice: hello all"), bobGot);
        Cocos2dxNative.clear();
        bobSays(world, "hi alice");
        assertEquals(Arrays.asList("nativeOnTextMessage(hi alice)"), Cocos2dxNative.calls());
    }

    @Test
    public void groupPvpAndSysMessagesAreRoutedByName() throws Exception {
        String group = create("group:guild", false, "alice");
        String pvp = create("pvp:duel", false, "alice");
        String sys = create("sys:notice", false, "alice");
        // Group and pvp sends both report through nativeOnSendGroupResult with the conversation
        // id; the sendMessageToPvp result is not checked.
        assertEquals(Arrays.asList("nativeOnSendGroupResult(" + group + ", true, )"),
                call("sendMessageToGroup " + group + " attack false"));
        call("sendMessageToPvp " + pvp + " ready true");
        assertEquals(Arrays.asList("nativeOnSendGroupResult(" + pvp + ", true, )"), call("sendMessageToPvpPlayer " + pvp + " go"));
        assertEquals(Arrays.asList(group + " alice: attack", pvp + " alice: ready", pvp + " alice: go"), bobGot);
        Cocos2dxNative.clear();
        bobSays(group, "ok");
        bobSays(pvp, "gg");
        bobSays(sys, "maintenance");
        // Group and pvp callbacks carry the conversation id and sender; the sys callback carries
        // only the text.
        assertEquals(Arrays.asList("nativeOnGroupTextMessage(" + group + ", bob, ok)", "nativeOnPvpTextMessage(" + pvp
                + ", bob, gg)", "nativeOnSysMessage(maintenance)"), Cocos2dxNative.calls());
        // Appending "x" to the world id names a conversation that does not exist, so the send
        // fails and reports that id.
        assertTrue(call("sendMessageToGroup " + world + "x hi false").get(0).startsWith("nativeOnSendGroupResult(" + world
                + "x, false, "));
    }

    @Test
    public void playerMessagesShareOneConversationPerPair() throws Exception {
        // A player message goes by user id, and the result is reported with that id rather than a
        // conversation id.
        assertEquals(Arrays.asList("nativeOnSendPlayerResult(bob, true, )"), call("sendMessageToPlayer bob psst false"));
        call("sendMessageToPlayer bob again true");
        // Bob creating the unique "c2c:alice&bob" conversation returns the one alice's sends used,
        // so both messages are expected to have landed there.
        String c2c = create("c2c:alice&bob", true, "alice");
        assertEquals(Arrays.asList(c2c + " alice: psst", c2c + " alice: again"), bobGot);
        Cocos2dxNative.clear();
        bobSays(c2c, "what?");
        assertEquals(Arrays.asList("nativeOnPlayerTextMessage(bob, what?)"), Cocos2dxNative.calls());
    }

    @Test
    public void joinRetriesThreeTimesAndAKickIsReported() throws Exception {
        String guild = create("group:guild", false);
        // The first three joins fail; within six seconds of looper time the retries get alice in,
        // so bob's message reaches her.
        AVIMClient.failNext("join", 3);
        call("joinConversation " + guild);
        // Advancing the main looper's clock runs the delayed join retries.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        bobSays(guild, "welcome");
        assertEquals(Arrays.asList("nativeOnGroupTextMessage(" + guild + ", bob, welcome)"), Cocos2dxNative.calls());

        String other = create("group:other", false);
        // Four failures are one more than the retries cover, so alice never joins and bob's
        // message produces no callback.
        AVIMClient.failNext("join", 4);
        call("joinConversation " + other);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        Cocos2dxNative.clear();
        bobSays(other, "hello?");
        assertEquals(0, Cocos2dxNative.calls().size());

        // Bob removing alice from the guild is reported with the conversation id and bob as the
        // one who kicked her.
        bob.getConversation(guild).kickMembers(Arrays.asList("alice"), null);
        GameProcess.idle();
        assertEquals(Arrays.asList("nativeOnKicked(" + guild + ", bob)"), Cocos2dxNative.calls());
    }
}
