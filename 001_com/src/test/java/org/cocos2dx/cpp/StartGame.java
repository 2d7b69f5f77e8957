package org.cocos2dx.cpp;

import android.os.Looper;

import static org.robolectric.Shadows.shadowOf;

import com.avos.avoscloud.im.v2.AVIMClient;

import org.cocos2dx.lib.Cocos2dxEngine;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start of the game app: Application and AppActivity under Robolectric, the servers at the stand-in
 * server, and the engine's commands read from standard input; the native callbacks are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
    public static void main(String[] args) {
        Result result = new JUnitCore().run(StartGame.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        GameProcess.serve();
        AVIMClient.createServerConversation("world", "world"); // the game's server makes the world chat
        Robolectric.buildActivity(AppActivity.class).setup();
        Cocos2dxEngine.run(System.in, System.out, new Runnable() {
            @Override
            public void run() {
                shadowOf(Looper.getMainLooper()).idle();
            }
        });
    }
}
