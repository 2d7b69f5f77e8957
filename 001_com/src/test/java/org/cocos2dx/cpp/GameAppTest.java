/*
 * Checks how the game's Android process and its AppActivity start up against the channel SDK and
 * the native bridge. Each test first calls GameProcess.restart, which clears the singletons an
 * earlier test left behind and reruns the application's onCreate. start then brings AppActivity up
 * and runs the work queued on the UI thread. Results are read from the native calls that
 * Cocos2dxNative records, from the parameters UCGameSdk records, and from what engine commands
 * return through Cocos2dxEngine.call.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;

import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.open.GameParamInfo;

import com.avos.avoscloud.AVOSCloud;
import com.galvafen.sdk.ActivityCallbackAdapter;
import com.galvafen.sdk.GalvaFenGameSDK;
import com.galvafen.sdk.IActivityCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxEngine;
import org.cocos2dx.lib.Cocos2dxNative;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GameAppTest {
    @Before
    public void setUp() throws Exception {
        GameProcess.restart();
    }

    private ActivityController<AppActivity> start() {
        // setup drives the activity through create, start and resume. The idle that follows runs
        // what those steps posted to the main looper, which is where the init result reaches the
        // native side.
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        GameProcess.idle();
        return controller;
    }

    @Test
    public void processStartLoadsTheSdkConfigAndStartsLeanCloud() {
        // Only the restart has run before these checks, so the application's onCreate alone must
        // load the SDK config and set the AVOSCloud application id.
        assertEquals("1021_3", GalvaFenGameSDK.getInstance().getSdkParams().getString("galvafen_channel"));
        assertEquals("151", GalvaFenGameSDK.getInstance().getSDKVersionCode());
        assertEquals("YOUR_APP_ID", AVOSCloud.getApplicationId());
    }

    @Test
    public void appActivityInitsTheSdkThroughTheChannelPlugin() {
        start();
        // Exactly one native call is expected, a single successful init report.
        assertEquals(Arrays.asList("nativeGalvaFenOnInit(true)"), Cocos2dxNative.calls());
        GameParamInfo game = (GameParamInfo) UCGameSdk.defaultSdk().lastParams("initSdk").get("gameParams");
        assertEquals(870123, game.getGameId());
        assertEquals("10086", GalvaFenGameSDK.getInstance().getAppId());
    }

    @Test
    public void aFailedInitIsRetriedUntilItSucceeds() {
        // failNext makes only the next initSdk fail. The test fixes the first report as false and
        // the last as true but leaves open how many retries come between.
        UCGameSdk.defaultSdk().failNext("initSdk");
        start();
        List<String> calls = Cocos2dxNative.calls();
        assertEquals("nativeGalvaFenOnInit(false)", calls.get(0));
        assertEquals("nativeGalvaFenOnInit(true)", calls.get(calls.size() - 1));
    }

    @Test
    public void reinitRunsOnlyWhileNotInited() throws Exception {
        start();
        // reset clears the recorded initSdk parameters. A null afterwards shows that
        // GalvaFenReinit started no init, since the SDK had already finished initialising.
        UCGameSdk.reset();
        Cocos2dxEngine.call("GalvaFenReinit");
        GameProcess.idle();
        assertEquals(null, UCGameSdk.defaultSdk().lastParams("initSdk"));
        GameProcess.restart();
        // create alone, without start and resume, sends no init report. The reinit that follows is
        // then expected to produce two successful init reports.
        Robolectric.buildActivity(AppActivity.class).create();
        assertEquals(0, Cocos2dxNative.calls().size());
        Cocos2dxEngine.call("GalvaFenReinit");
        GameProcess.idle();
        assertEquals(Arrays.asList("nativeGalvaFenOnInit(true)", "nativeGalvaFenOnInit(true)"), Cocos2dxNative.calls());
    }

    @Test
    public void channelIdFlagAndFeaturesComeFromTheConfigAndPlugin() throws Exception {
        start();
        // Each engine command returns its reply directly. GalvafenHasFunc takes the feature name
        // after a space, and only logout is reported as present.
        assertEquals("1021", Cocos2dxEngine.call("GalvafenGetChannelId"));
        assertEquals(3, Cocos2dxEngine.call("GalvafenGetCurrFlag"));
        assertEquals(true, Cocos2dxEngine.call("GalvafenHasFunc logout"));
        assertEquals(false, Cocos2dxEngine.call("GalvafenHasFunc switch_login"));
        assertEquals(false, Cocos2dxEngine.call("GalvafenHasFunc account_center"));
    }

    @Test
    public void theActivityLifecycleReachesTheSdkListeners() {
        ActivityController<AppActivity> controller = start();
        final List<String> seen = new ArrayList<String>();
        // The listener is added after start, so the first start and resume go unseen.
        // Robolectric's restart runs onRestart and then onStart, which is why "restart" is
        // followed by "start".
        GalvaFenGameSDK.getInstance().addListener(IActivityCallback.class, new ActivityCallbackAdapter() {
            @Override public void onStart() { seen.add("start"); }
            @Override public void onRestart() { seen.add("restart"); }
            @Override public void onResume() { seen.add("resume"); }
            @Override public void onPause() { seen.add("pause"); }
            @Override public void onStop() { seen.add("stop"); }
            @Override public void onDestroy() { seen.add("destroy"); }
        });
        controller.pause().stop().restart().resume().pause().stop().destroy();
        assertEquals(Arrays.asList("pause", "stop", "restart", "start", "resume", "pause", "stop", "destroy"), seen);
    }
}
