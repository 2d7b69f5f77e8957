/*
 * Starts AppActivity under Robolectric, then drives each helper that native code calls through
 * Cocos2dxEngine.call and checks the answer against what the shadowed device was set to report.
 * Values such as the device id, storage path and memory size come back directly as the call's
 * result. Commands that open another app are checked through the next intent started on the
 * activity's shadow. Effects that arrive later (the toast, the connectivity broadcast, the SDK's
 * exit callback) need GameProcess.idle() before they are asserted, and the device shadows are
 * changed only after the activity is built and idled.
 */
package org.pelvozo.cpp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;

import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.GameProcess;
import org.cocos2dx.lib.Cocos2dxEngine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** What the helpers that native code calls return or start on the device. */
@RunWith(RobolectricTestRunner.class)
public class DeviceHelpersTest {
    @Test
    public void helpersAnswerFromTheDeviceAndStartTheirApps() throws Exception {
        // The process is restarted before the activity is built, so this test starts from fresh
        // process state.
        GameProcess.restart();
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        GameProcess.idle();
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("35693803564380");
        assertEquals("35693803564380", Cocos2dxEngine.call("org.pelvozo.cpp.GameHelper.getDeviceId"));
        assertEquals("35693803564380", Cocos2dxEngine.call("www.pelvilin.com.GameHelper.getDeviceId"));
        // getDeviceInfo joins the device id, Build.BRAND and Build.MODEL with "&".
        assertEquals("35693803564380&" + Build.BRAND + "&" + Build.MODEL, Cocos2dxEngine.call("getDeviceInfo"));
        // The expected path ends with File.separator, so the helper must return the directory with
        // a trailing separator.
        String storage = Environment.getExternalStorageDirectory().getPath() + File.separator;
        assertEquals(storage, Cocos2dxEngine.call("getExternalStorageDirectory"));
        // A meta-data key that is present yields its value; a missing key yields "" rather than
        // null.
        assertEquals("10086", Cocos2dxEngine.call("getAppMetaDataValue galvafen_app_id"));
        assertEquals("", Cocos2dxEngine.call("getAppMetaDataValue nothing"));
        // The memory size comes back as an Integer, and both helper classes must report the same
        // number.
        int memory = (Integer) Cocos2dxEngine.call("org.pelvozo.cpp.GameLogicJNI.getDeviceMemorySize");
        assertTrue(memory > 0);
        assertEquals(memory, Cocos2dxEngine.call("www.pelvilin.com.GameHelper.getDeviceMemorySize"));

        // The attachment is created in external storage because sendMail takes only its file name;
        // the quotes keep "it broke" together as one argument.
        new File(storage + "log.txt").createNewFile();
        Cocos2dxEngine.call("sendMail Bug dev@example.com \"it broke\" log.txt");
        // The started intent wraps the real ACTION_SEND intent in EXTRA_INTENT, so the mail fields
        // are read from that inner intent.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("it broke", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertArrayEquals(new String[] {"dev@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("file://" + storage + "log.txt", mail.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        assertEquals("https://example.com/news", started(activity, "openURL https://example.com/news"));
        // The group key ends the encoded url parameter, so "&k=K3y" appears percent-encoded as
        // "%26k%3DK3y".
        assertTrue(started(activity, "joinQQGroup K3y").startsWith("mqqopensdkapi://bizAgent/qm/qr?url="));
        assertTrue(started(activity, "joinQQGroup K3y").endsWith("%26k%3DK3y"));
        assertEquals("market://details?id=org.pelvilin.swordMan", started(activity, "customRate"));
        Cocos2dxEngine.call("showAndroidToast saved");
        // The toast is shown through posted work, so the process is idled before the latest toast
        // is read.
        GameProcess.idle();
        assertEquals("saved", ShadowToast.getTextOfLatestToast());

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a connected Wi-Fi network active, getNetworkType answers 1; with no active network
        // it answers 0. Each change is broadcast and idled so the helper sees it.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        GameProcess.idle();
        assertEquals(1, Cocos2dxEngine.call("getNetworkType"));
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        GameProcess.idle();
        assertEquals(0, Cocos2dxEngine.call("getNetworkType"));

        final List<String> exits = new ArrayList<String>();
        // Collects the description of each exit-cancel event (event 16) that the SDK delivers.
        UCGameSdk.defaultSdk().registerSDKEventReceiver(new SDKEventReceiver() {
            @Subscribe(event = 16)
            private void onExitCanceled(String desc) {
                exits.add(desc);
            }
        });
        // Because the next exit is made to fail, the SDK reports "exit cancelled" instead of
        // accepting the exit.
        UCGameSdk.defaultSdk().failNext("exit"); // an accepted exit would end the test's process
        Cocos2dxEngine.call("exit");
        GameProcess.idle();
        assertEquals(Arrays.asList("exit cancelled"), exits);
    }

    /** The address of the activity that the engine's command starts. */
    private static String started(AppActivity activity, String command) throws Exception {
        Cocos2dxEngine.call(command);
        GameProcess.idle();
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }
}
