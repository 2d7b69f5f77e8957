/*
 * Base class for the network tests. Before each test it starts the dispatcher and a server with
 * the SDK routes, then points the cn.uc.gamesdk.sdkserver system property at that server. After
 * each test it clears the property and stops the server. Subclasses use the inherited context and
 * server fields.
 */
package cn.uc.gamesdk.lib.network;

import android.content.Context;

import cn.uc.gamesdk.lib.Dispatcher;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StandInServer;
import stubs.server.UcSdkServer;

/** The library started as the preloader does, with the SDK server setting pointed at the stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkServerTest {
    protected final Context ctx = RuntimeEnvironment.getApplication();
    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        Dispatcher.createInstance(ctx);
        server = new StandInServer();
        UcSdkServer.install(server);
        System.setProperty("cn.uc.gamesdk.sdkserver", server.url() + UcSdkServer.PATH);
    }

    @After
    public void stopServer() {
        // Clearing the property keeps a later test from sending requests to this stopped server.
        System.clearProperty("cn.uc.gamesdk.sdkserver");
        server.stop();
    }
}
