/*
 * Drives ZALTANEXChannelManager under Robolectric against UCGameSdk and a StandInServer installed
 * through ChannelServer, using a HostActivity built for each test. Results arrive later, as SDK
 * events posted to the main looper or as server replies on worker threads. Each test therefore
 * waits with Result.await before it asserts. setUp resets the SDK and writes the server URLs into
 * the app's meta-data before the activity is built, and tearDown stops the server.
 */
package com.zaltanex.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.open.GameParamInfo;
import cn.uc.gamesdk.param.SDKParams;

import com.draterio.channel.MGWCallBack;
import com.draterio.channel.RoleInfo;
import com.draterio.channel.ShareUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.ChannelServer;
import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ZALTANEXChannelManagerTest {
    private StandInServer server;
    private HostActivity activity;
    private ZALTANEXChannelManager manager;

    /** Records the one result a call reports. */
    static class Result implements MGWCallBack {
        String ok;
        String fail;

        @Override
        public void onSuccess(String listener) {
            ok = listener;
        }

        @Override
        public void onFail(String error) {
            fail = error;
        }

        /** Runs the main thread, as a busy game would, until the result has come (servers answer on worker threads). */
        Result await() {
            // Allows up to 5 s of wall time. On timeout both fields are still null, so the
            // caller's assertion fails on null instead of hanging.
            long end = System.currentTimeMillis() + 5000;
            while (ok == null && fail == null && System.currentTimeMillis() < end) {
                // Runs the tasks queued on the main looper, which is where UCGameSdk delivers its
                // events.
                shadowOf(Looper.getMainLooper()).idle();
            }
            return this;
        }
    }

    @Before
    public void setUp() throws Exception {
        // A fresh SDK for each test clears the inited flag, the sid, the failNext set and the
        // params recorded by earlier tests.
        UCGameSdk.reset();
        server = new StandInServer();
        ChannelServer.install(server);
        // The host's meta-data, pointing at the stand-in server.
        Bundle meta = new Bundle();
        meta.putString("MGW_CHECKLOGIN_URL", server.url() + ChannelServer.CHECK_LOGIN);
        meta.putString("MGW_AGENT_PAY_PRIORDER_URL", server.url() + ChannelServer.PRE_ORDER);
        meta.putString("MGW_AGENT_PAYNOTIFY_URL", server.url() + "mgw/payNotify");
        meta.putInt("MGW_AGENT_UC_GAMEID", 123456);
        meta.putInt("MGW_AGENT_UC_CPID", 654321);
        Application app = RuntimeEnvironment.getApplication();
        // The manager reads its URLs and ids from this ApplicationInfo meta-data; the busy case
        // below changes it in place.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        manager = activity.manager;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String login(Result login) throws Exception {
        manager.init(new Result(), activity);
        manager.login(login, activity);
        // init's own result is not awaited, because the SDK marks itself inited at once, before
        // its event is delivered.
        return new JSONObject(login.await().ok).getString("accountId");
    }

    @Test
    public void initReportsTheSdkInitResult() throws Exception {
        Result ok = new Result();
        manager.init(ok, activity);
        assertEquals("初始化成功", ok.await().ok);
        // The game id comes from the MGW_AGENT_UC_GAMEID meta-data, through the GameParamInfo
        // passed under "gameParams".
        assertEquals(123456, ((GameParamInfo) UCGameSdk.defaultSdk().lastParams("initSdk").get("gameParams")).getGameId());

        UCGameSdk.defaultSdk().failNext("initSdk");
        Result failed = new Result();
        manager.init(failed, activity);
        assertEquals("init failed", failed.await().fail);
    }

    @Test
    public void loginChecksTheSidWithTheGameServerAndStoresTheAccount() throws Exception {
        final String[] storedAtSuccess = new String[1];
        String accountId = null;
        // Repeated five times because the id is stored on the server's reply thread, and a single
        // pass could succeed by luck.
        for (int i = 0; i < 5; i++) { // the id is stored on the server's thread: it must be there before success
            ShareUtils.setUserId(activity, null);
            accountId = login(new Result() {
                @Override
                public void onSuccess(String result) { // the game reads the account id as the login succeeds
                    // Read inside onSuccess, so the id must already be stored when success is
                    // reported.
                    storedAtSuccess[0] = ShareUtils.getUserId(activity);
                    super.onSuccess(result);
                }
            });
            assertEquals(accountId, storedAtSuccess[0]);
        }
        assertEquals(accountId, ShareUtils.getUserId(activity));

        // The user signs out in the SDK before the game server checks the sid: no accountId in the reply.
        Result login = new Result();
        // The SDK logout that follows at once leaves the game server's check without an accountId.
        // The login must then fail with the verification-failed prefix and never succeed.
        manager.login(login, activity);
        manager.logout(new Result(), activity);
        UCGameSdk.defaultSdk().logout(activity, null);
        assertTrue(login.await().fail, login.fail.startsWith("登录验证失败："));
        assertNull(login.ok);

        // The game server answers with an error page instead of JSON: the login still ends, as failed.
        server.route("/busy", exchange -> StandInServer.reply(exchange, 200, "<html>busy</html>"));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("MGW_CHECKLOGIN_URL", server.url() + "busy");
        Result busy = new Result();
        // init runs again after the URL change and before this login.
        manager.init(new Result(), activity);
        manager.login(busy, activity);
        assertEquals("登录验证失败：<html>busy</html>", busy.await().fail);
    }

    @Test
    public void logoutReportsTheSdkLogoutToTheStoredCallback() throws Exception {
        login(new Result());
        Result ok = new Result();
        manager.logout(ok, activity);
        // The SDK's own logout posts event 13, which the manager reports to the callback that
        // logout stored above.
        UCGameSdk.defaultSdk().logout(activity, null);
        assertEquals("登出成功", ok.await().ok);

        Result failed = new Result();
        manager.logout(failed, activity);
        UCGameSdk.defaultSdk().failNext("logout");
        UCGameSdk.defaultSdk().logout(activity, null);
        assertEquals("登出失败", failed.await().fail);
    }

    @Test
    public void payGetsTheServerSignAndPaysThroughTheSdk() throws Exception {
        String accountId = login(new Result());
        Result unpaid = new Result();
        // 600 times a count of 3 gives an amount of 1800.0. The SDK leaves the order unpaid (event
        // 8), which is reported as a failure: amount, order id and pay way joined by commas.
        manager.pay(accountId, "p1", "Gems", "60 gems", "gem", 600, 3, "cp001", unpaid, activity);
        assertTrue(unpaid.await().fail, unpaid.fail.matches("1800\\.0,uc\\w+,1"));
        SDKParams pay = UCGameSdk.defaultSdk().lastParams("pay");
        assertEquals("1800.0", pay.get("amount"));
        assertEquals("cp001", pay.get("cpOrderId"));
        assertEquals(accountId, pay.get("accountId"));
        assertEquals(server.url() + "mgw/payNotify", pay.get("notifyUrl"));
        // The sign is fetched from the pre-order server and is 32 characters long.
        assertEquals(32, String.valueOf(pay.get("sign")).length());

        // From here on the SDK posts event 7, which the manager reports as success.
        UCGameSdk.defaultSdk().setPaid(true);
        Result paid = new Result();
        manager.pay(accountId, "p1", "Gems", "60 gems", "gem", 600, 3, "cp002", paid, activity);
        assertTrue(paid.await().ok, paid.ok.startsWith("1800.0,uc"));

        Result unsigned = new Result();
        // With a null cpOrderId the sign request fails and the SDK pay is never called, so the
        // last pay params still hold cp002.
        manager.pay(accountId, "p1", "Gems", "60 gems", "gem", 600, 3, null, unsigned, activity);
        assertTrue(unsigned.await().fail, unsigned.fail.startsWith("获取sign失败："));
        assertEquals("cp002", UCGameSdk.defaultSdk().lastParams("pay").get("cpOrderId"));
    }

    @Test
    public void roleInfoIsSubmittedWithLevelAtLeastOneAndTimesDefaulted() throws Exception {
        manager.init(new Result(), activity);
        RoleInfo role = new RoleInfo();
        role.setRoleId("r1");
        role.setRoleName("Hero");
        role.setRoleLevel("0");
        role.setServerId("s1");
        role.setServerName("Server 1");
        // Taken in seconds before the call, so the defaulted times must be at least this value.
        long before = System.currentTimeMillis() / 1000;
        manager.setRoleInfo(role, activity);
        SDKParams data = UCGameSdk.defaultSdk().lastParams("submitRoleData");
        // A level of "0" is raised to 1 and sent as a Long; serverId is sent as zoneId.
        assertEquals(1L, data.get("roleLevel"));
        assertEquals("s1", data.get("zoneId"));
        assertTrue((Long) data.get("roleCTime") >= before && (Long) data.get("roleLevelMTime") >= before);

        role.setRoleLevel("12");
        role.setRoleCTime("1700000000");
        role.setRoleLevelMTime("1700000100");
        // Given times are passed through as Longs instead of being defaulted.
        manager.setRoleInfo(role, activity);
        data = UCGameSdk.defaultSdk().lastParams("submitRoleData");
        assertEquals(12L, data.get("roleLevel"));
        assertEquals(1700000000L, data.get("roleCTime"));
        assertEquals(1700000100L, data.get("roleLevelMTime"));
    }

    @Test
    public void exitReportsExitOrCancel() throws Exception {
        manager.init(new Result(), activity);
        Result exit = new Result();
        manager.exitSDK(exit, activity);
        assertEquals("exit", exit.await().ok);

        // Makes the SDK post event 16, which the manager reports as a failure.
        UCGameSdk.defaultSdk().failNext("exit");
        Result cancelled = new Result();
        manager.exitSDK(cancelled, activity);
        assertEquals("exit cancelled", cancelled.await().fail);
    }

    @Test
    public void broughtToFrontSkipsInitAndAFreshLaunchPassesItsPullupData() throws Exception {
        HostActivity again = Robolectric.buildActivity(HostActivity.class,
                new Intent().addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)).setup().get();
        // A launch brought to the front is marked as a repeat, and its init never calls initSdk.
        assertTrue(again.manager.mRepeatCreate);
        again.manager.init(new Result(), again);
        assertNull(UCGameSdk.defaultSdk().lastParams("initSdk"));

        HostActivity fresh = Robolectric.buildActivity(HostActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("game://pullup?from=ad"))).setup().get();
        assertFalse(fresh.manager.mRepeatCreate);
        fresh.manager.init(new Result(), fresh);
        // The launch intent's data URI reaches initSdk unchanged as pullup_info.
        assertEquals("game://pullup?from=ad", UCGameSdk.defaultSdk().lastParams("initSdk").get("pullup_info"));
    }

    @Test
    public void accountInfoIsKeptInTheHostApplication() {
        Application app = RuntimeEnvironment.getApplication();
        // ShareUtils starts with a null user id and level, with defaults of "1" for the role id
        // and "001" for the server name.
        assertTrue(app instanceof MGWApplication);
        assertNull(ShareUtils.getUserId(app));
        assertEquals("1", ShareUtils.getRoleInfoId(app));
        assertEquals("001", ShareUtils.getServerName(app));
        assertNull(ShareUtils.getLevel(app));
        ShareUtils.setUserId(app, "a1");
        ShareUtils.setLevel(app, "7");
        // Written through the application and read through the activity, so both contexts reach
        // the same store.
        assertEquals("a1", ShareUtils.getUserId(activity));
        assertEquals("7", ShareUtils.getLevel(activity));
        // A null user id reads back as null.
        ShareUtils.setUserId(app, null);
        assertNull(ShareUtils.getUserId(app));
    }
}
