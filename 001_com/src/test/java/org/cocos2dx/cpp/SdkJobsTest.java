/*
 * Exercises the SDK jobs that native code starts by sending text commands through
 * Cocos2dxEngine.call: login, logout, pay, role data, update check, APK install, exit, and
 * requests to the SDK server. HostRunner catches System.exit so the exit test can read the status
 * afterwards. Each test starts from a restarted process with AppActivity set up and the init
 * report already cleared, so the recorded native calls hold only what the test itself causes.
 * Results are checked in three places: the calls Cocos2dxNative records, the parameters UCGameSdk
 * records for each method, and the UserExtraData that GalvafenSDKApi keeps in a static field.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.param.SDKParams;

import com.alibaba.fastjson.JSONObject;
import com.dataeye.DCAgent;
import com.galvafen.sdk.GalvaFenGameSDK;
import com.galvafen.sdk.common.GalvaFenCallback;
import com.galvafen.sdk.common.GalvaFenGameConfig;
import com.galvafen.sdk.model.UserExtraData;
import com.galvafen.sdk.request.GalvaFenServerBuildOrderHandler;
import com.galvafen.sdk.request.GalvaFenServerValidateUTokenHandler;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxEngine;
import org.cocos2dx.lib.Cocos2dxNative;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.server.AggregatorServer;

/** The SDK jobs that the game's native code starts through GalvafenSDKApi. */
@RunWith(HostRunner.class)
public class SdkJobsTest {
    /**
     * Role data as JSON. Tests drop dataType from it to get an incomplete record, and pass it
     * through JSONObject.toJSONString, which wraps the string in quotes and escapes its inner
     * quotes so the whole object travels as one command argument.
     */
    private static final String ROLE = "{\"role_id\":\"r7\",\"role_name\":\"Hero\",\"role_level\":\"12\",\"money_num\":\"5\","
            + "\"server_id\":\"s1\",\"server_name\":\"One\",\"role_create_time\":\"1700000000\",\"dataType\":\"3\"}";

    @Before
    public void setUp() throws Exception {
        // The restart must run before the activity is built, and clearing afterwards removes the
        // init report so that index 0 in a test is that test's first call.
        GameProcess.restart();
        Robolectric.buildActivity(AppActivity.class).setup();
        GameProcess.idle();
        Cocos2dxNative.clear();
    }

    /** Calls an engine command and runs what it leaves on the UI thread. */
    private static void call(String line) throws Exception {
        Cocos2dxEngine.call(line);
        GameProcess.idle();
    }

    /** The native calls, once there are n of them (some come from a worker thread). */
    private static List<String> calls(int n) throws InterruptedException {
        // Some native calls arrive from a worker thread, so this polls every 25 ms up to 200
        // times, about five seconds, and then returns whatever has arrived even if fewer than n
        // calls came.
        for (int i = 0; i < 200 && Cocos2dxNative.calls().size() < n; i++) {
            Thread.sleep(25);
        }
        return Cocos2dxNative.calls();
    }

    private static String cacheDir() {
        // The update reports end with this path, so expected strings are built from it rather than
        // written out.
        return Cocos2dxActivity.getContext().getExternalCacheDir().getPath();
    }

    /** Signs in past the update gate and returns the token the native side got. */
    private static String login() throws Exception {
        // The first login stops at the update check and fails. Its calls are cleared so that
        // signIn sees only the login that goes through.
        call("GalvaFenLogin");
        Cocos2dxNative.clear();
        return signIn();
    }

    /** The login after the update check: the UC sid traded for the server's token. */
    private static String signIn() throws Exception {
        call("GalvaFenLogin");
        // The expected token is the one AggregatorServer issued for the SDK's current sid, which
        // shows the native side got the server's token and not the raw sid.
        String token = AggregatorServer.token(UCGameSdk.defaultSdk().getSid());
        assertEquals(Arrays.asList("nativeGalvaFenOnLogin(true, " + token + ")"), calls(1));
        Cocos2dxNative.clear();
        return token;
    }

    private static UserExtraData lastExtraData() throws Exception {
        // lastExtraData is a private static field, read by reflection to see which data type was
        // last submitted.
        Field f = GalvafenSDKApi.class.getDeclaredField("lastExtraData");
        f.setAccessible(true);
        return (UserExtraData) f.get(null);
    }

    @Test
    public void loginChecksForUpdateFirstThenTradesTheSidForAToken() throws Exception {
        call("GalvaFenLogin");
        // Before any update check, a login reports an update result with an empty url and then a
        // failed login carrying "failed".
        assertEquals(Arrays.asList("nativeGalvaFenOnCheckUpdate(false, , " + cacheDir() + ")",
                "nativeGalvaFenOnLogin(false, failed)"), Cocos2dxNative.calls());
        Cocos2dxNative.clear();
        signIn();
        // After a successful sign-in, one forced SDK login failure reaches the native side with
        // its code in place of a token.
        UCGameSdk.defaultSdk().failNext("login");
        call("GalvaFenLogin");
        assertEquals(Arrays.asList("nativeGalvaFenOnLogin(false, 100004)"), Cocos2dxNative.calls());
    }

    @Test
    public void switchLoginHasTheSameGateAndOnlyLogsOnTheUcChannel() throws Exception {
        call("GalvaFenSwitchLogin");
        // The first switch login hits the same update gate, so its second call is the failed
        // login. The repeat then makes no native call and leaves no recorded login.
        assertEquals("nativeGalvaFenOnLogin(false, failed)", Cocos2dxNative.calls().get(1));
        Cocos2dxNative.clear();
        call("GalvaFenSwitchLogin");
        assertEquals(0, Cocos2dxNative.calls().size());
        assertNull(UCGameSdk.defaultSdk().lastParams("login"));
    }

    @Test
    public void logoutReportsToNativeResendsTheRoleAsExitAndReopensLogin() throws Exception {
        login();
        call("GalvaFenSubmitExtraData " + JSONObject.toJSONString(ROLE));
        SDKParams submitted = UCGameSdk.defaultSdk().lastParams("submitRoleData");
        call("GalvaFenLogout");
        // Waits for two calls because the login that follows the logout can arrive from a worker
        // thread.
        List<String> calls = calls(2);
        assertEquals("nativeGalvafenOnLogout()", calls.get(0));
        assertEquals("nativeGalvaFenOnLogin(true, " + AggregatorServer.token(UCGameSdk.defaultSdk().getSid()) + ")",
                calls.get(1));
        // A new submitRoleData params object, with dataType now 4, shows that logout resubmitted
        // the stored role.
        assertNotSame(submitted, UCGameSdk.defaultSdk().lastParams("submitRoleData"));
        assertEquals(4, lastExtraData().getDataType());
    }

    @Test
    public void payInItsThreeFormsReachesTheUcBillingInYuan() throws Exception {
        // Price 600 becomes "6.00" and 1999 becomes "19.99", so the price is treated as hundredths
        // and sent with two decimals. The quoted "60 gems" stays one argument, and this form sends
        // an empty sign.
        call("GalvaFenPay o1 p1 Gems \"60 gems\" 600 acc1 s1");
        SDKParams pay = UCGameSdk.defaultSdk().lastParams("pay");
        assertEquals(Arrays.asList("6.00", "o1", "acc1", ""), Arrays.asList(pay.get("amount"), pay.get("cpOrderId"),
                pay.get("roleId"), pay.get("sign")));
        // Before setPaid(true) the result code is 1, and after it 0, so the code follows whether
        // the SDK reports the payment as made.
        assertTrue(Cocos2dxNative.calls().get(0).startsWith("nativeGalvaFenOnPayResult(1, "));
        Cocos2dxNative.clear();

        UCGameSdk.defaultSdk().setPaid(true);
        String ext = JSONObject.toJSONString("{\"notifyUrl\":\"http://n.example/pay\",\"sign\":\"abc\"}");
        // The extension JSON carries notifyUrl and sign, and both appear unchanged in the pay
        // parameters.
        call("GalvaFenPay2 o2 p2 Gems gems 1999 acc2 s2 Two Hero 9 vip3 " + ext + " 10 200 gem party");
        pay = UCGameSdk.defaultSdk().lastParams("pay");
        assertEquals(Arrays.asList("19.99", "http://n.example/pay", "abc", "Hero"),
                Arrays.asList(pay.get("amount"), pay.get("notifyUrl"), pay.get("sign"), pay.get("roleName")));
        assertTrue(Cocos2dxNative.calls().get(0).startsWith("nativeGalvaFenOnPayResult(0, "));
        Cocos2dxNative.clear();

        String order = "{\"product_id\":\"p3\",\"product_name\":\"Gems\",\"product_desc\":\"60 gems\",\"price\":\"300\","
                + "\"buy_num\":\"1\","
                + "\"server_id\":\"s1\",\"server_name\":\"One\",\"account_id\":\"acc3\",\"role_name\":\"Hero\","
                + "\"role_level\":\"2\",\"vip_level\":\"0\",\"order_id\":\"o3\",\"extra\":\"x\"}";
        call("GalvaFenPayEx " + JSONObject.toJSONString(order));
        assertEquals(Arrays.asList("3.00", "o3"), Arrays.asList(UCGameSdk.defaultSdk().lastParams("pay").get("amount"),
                UCGameSdk.defaultSdk().lastParams("pay").get("cpOrderId")));
        assertTrue(Cocos2dxNative.calls().get(0).startsWith("nativeGalvaFenOnPayResult(0, "));
        Cocos2dxNative.clear();

        pay = UCGameSdk.defaultSdk().lastParams("pay");
        // A non-numeric price makes GalvaFenPayEx stop before paying. No native call is made and
        // the last recorded pay parameters stay the same object.
        call("GalvaFenPayEx " + JSONObject.toJSONString(order.replace("\"300\"", "\"gems\"")));
        assertEquals(0, Cocos2dxNative.calls().size());
        assertSame(pay, UCGameSdk.defaultSdk().lastParams("pay"));
    }

    @Test
    public void roleDataReachesTheUcSdkAndExitResendsItAsType4() throws Exception {
        call("GalvaFenSubmitExtraData " + JSONObject.toJSONString(ROLE.replace(",\"dataType\":\"3\"", "")));
        // Without dataType the role is not submitted at all.
        assertNull(UCGameSdk.defaultSdk().lastParams("submitRoleData"));
        call("GalvaFenSubmitExtraData " + JSONObject.toJSONString(ROLE));
        SDKParams role = UCGameSdk.defaultSdk().lastParams("submitRoleData");
        // Numeric strings such as role_level "12" and role_create_time arrive as longs. server_id
        // and server_name become zoneId and zoneName.
        assertEquals(Arrays.asList("r7", "Hero", 12L, "s1", "One", 1700000000L), Arrays.asList(role.get("roleId"),
                role.get("roleName"), role.get("roleLevel"), role.get("zoneId"), role.get("zoneName"), role.get("roleCTime")));
        assertEquals(3, lastExtraData().getDataType());
        call("GalvafenSubmitExtraDataExit");
        assertNotSame(role, UCGameSdk.defaultSdk().lastParams("submitRoleData"));
        assertEquals("r7", UCGameSdk.defaultSdk().lastParams("submitRoleData").get("roleId"));
        assertEquals(4, lastExtraData().getDataType());
    }

    @Test
    public void updateCheckDialogAndApkInstall() throws Exception {
        call("GalvaFenCheckUpdate");
        assertEquals(Arrays.asList("nativeGalvaFenOnCheckUpdate(false, , " + cacheDir() + ")"), Cocos2dxNative.calls());
        call("showDownloadNewPackageDialog");
        // Before any update result carries a url, the download dialog is not shown.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        GalvaFenGameSDK.getInstance().onCheckUpdateResult(GalvaFenGameConfig.buildResult(1000017, "",
                JSONObject.parseObject("{\"url\":\"http://dl.example/new.apk\"}")));
        GameProcess.idle();
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        call("showDownloadNewPackageDialog");
        // A second request shows a new dialog rather than reusing the first one.
        assertNotSame(shown, ShadowAlertDialog.getLatestAlertDialog());
        assertNotNull(shown);

        call("GalvaFenInstallApk /sdcard/new.apk");
        Intent intent = shadowOf((Activity) Cocos2dxActivity.getContext()).getNextStartedActivity();
        // The install starts ACTION_VIEW on a file URI with the APK MIME type.
        assertEquals(Arrays.asList(Intent.ACTION_VIEW, "file:///sdcard/new.apk", "application/vnd.android.package-archive"),
                Arrays.asList(intent.getAction(), intent.getDataString(), intent.getType()));

        GameProcess.restart();
        // create alone leaves the SDK uninitialised, so the update check reports its not-inited
        // message instead of an empty one.
        Robolectric.buildActivity(AppActivity.class).create();
        Cocos2dxEngine.call("GalvaFenCheckUpdate");
        assertEquals(Arrays.asList("nativeGalvaFenOnCheckUpdate(false, pelvilin galvafen not inited, " + cacheDir() + ")"),
                Cocos2dxNative.calls());
    }

    @Test
    public void antiAddictionRealNameAndFloatMenuGiveNoCallbackOnTheUcChannel() throws Exception {
        String[] commands = {"GalvaFenQueryAntiAddiction", "GalvaFenRealNameRegister", "GalvaFenShowFloatMenu",
                "SetEnterGameSuccess"};
        for (String command : commands) {
            // None of these four commands makes a native call, whether the SDK is initialised or,
            // after the restart with only create, not.
            call(command);
        }
        assertEquals(0, Cocos2dxNative.calls().size());
        GameProcess.restart();
        Robolectric.buildActivity(AppActivity.class).create();
        for (String command : commands) {
            Cocos2dxEngine.call(command);
        }
        assertEquals(0, Cocos2dxNative.calls().size());
    }

    @Test
    public void exitEndsDataEyeAndTheUcSessionSendsTheExitRecordAndFinishes() throws Exception {
        call("GalvaFenSubmitExtraData " + JSONObject.toJSONString(ROLE));
        SDKParams role = UCGameSdk.defaultSdk().lastParams("submitRoleData");
        int sessions = DCAgent.endedSessions();
        // The status is cleared first, so a 0 afterwards can only come from GalvaFenExit's own
        // System.exit call, which HostRunner captured.
        HostRunner.Exit.status = null;
        call("GalvaFenExit");
        // The exit ends one more DCAgent session, resubmits the role as type 4, and finishes the
        // activity.
        assertEquals(sessions + 1, DCAgent.endedSessions());
        assertNotSame(role, UCGameSdk.defaultSdk().lastParams("submitRoleData"));
        assertEquals(4, lastExtraData().getDataType());
        assertTrue(((Activity) Cocos2dxActivity.getContext()).isFinishing());
        assertEquals(Integer.valueOf(0), HostRunner.Exit.status);
    }

    @Test
    public void tokenVerifyAndOrderIdAtTheSdkServer() throws Exception {
        final BlockingQueue<String> answers = new LinkedBlockingQueue<String>();
        GalvaFenCallback.RequestCallback<Object> callback = new GalvaFenCallback.RequestCallback<Object>() {
            @Override public void assembly(Object obj, String msg) { answers.add(String.valueOf(obj)); }
            @Override public void fail(int code, String msg) { answers.add(code + " " + msg); }
        };
        String token = login();
        new GalvaFenServerValidateUTokenHandler().load(token, callback);
        String user = GalvaFenGameSDK.getInstance().getSdkUserId();
        // A real token resolves to the logged-in user's sdkUserID. The forged token fails with the
        // server's TOKEN_ERROR code and message.
        assertEquals(user, JSONObject.parseObject(answers.poll(5, TimeUnit.SECONDS)).getString("sdkUserID"));
        new GalvaFenServerValidateUTokenHandler().load("forged", callback);
        assertEquals(AggregatorServer.TOKEN_ERROR + " no such token", answers.poll(5, TimeUnit.SECONDS));

        Map<String, String> order = new HashMap<String, String>();
        order.put("cpOrderId", "o1");
        order.put("amount", "600");
        new GalvaFenServerBuildOrderHandler().load(order, callback);
        assertTrue(JSONObject.parseObject(answers.poll(5, TimeUnit.SECONDS)).getString("orderID").startsWith("GF"));
        // Changing the app secret used for signing makes the server reject the next order with
        // SIGN_ERROR.
        GalvaFenGameSDK.getInstance().getSdkParams().put("key_appSecret", "not the secret");
        new GalvaFenServerBuildOrderHandler().load(order, callback);
        assertEquals(AggregatorServer.SIGN_ERROR + " sign error", answers.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void antiAddictionAndVersionResultsDecodeTheirStatuses() throws Exception {
        for (int code : new int[] {1000019, 1000020, 1000021, 1000022}) {
            // Five anti-addiction results yield three native reports, so not every status reaches
            // the native side. The list below fixes their order and values.
            GalvaFenGameSDK.getInstance().onQueryAntiAddiction(GalvaFenGameConfig.buildResult(1000014, "",
                    JSONObject.parseObject("{\"antiaddiction\":" + code + "}")));
        }
        GalvaFenGameSDK.getInstance().onQueryAntiAddiction(GalvaFenGameConfig.buildResult(1000015, "", null));
        GalvaFenGameSDK.getInstance().onCheckUpdateResult(GalvaFenGameConfig.buildResult(1000023, "", null));
        // A result that is not JSON still reports a failed check, but with an empty url and an
        // empty path.
        GalvaFenGameSDK.getInstance().onCheckUpdateResult("not json");
        GalvaFenGameSDK.getInstance().onCheckUpdateResult(GalvaFenGameConfig.buildResult(1000017, "",
                JSONObject.parseObject("{\"url\":\"http://dl.example/new.apk\"}")));
        assertEquals(Arrays.asList("nativeGalvafenOnAntiAddiction(false, true)", "nativeGalvafenOnAntiAddiction(false, false)",
                "nativeGalvafenOnAntiAddiction(true, false)", "nativeGalvaFenOnCheckUpdate(false, , " + cacheDir() + ")",
                "nativeGalvaFenOnCheckUpdate(false, , )",
                "nativeGalvaFenOnCheckUpdate(true, http://dl.example/new.apk, " + cacheDir() + ")"), Cocos2dxNative.calls());
    }
}
