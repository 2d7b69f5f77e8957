/*
 * Checks that PluginContextWrapper routes activity work to a host activity. A wrapper made with
 * forActivity reports the host, takes the window service from it and starts activities for result
 * through it. A wrapper made without a host does none of this.
 */
package cn.uc.gamesdk.lib.plugin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PluginContextWrapperTest {
    @Test
    public void pluginContextLaunchesAndTakesItsWindowThroughTheHostActivity() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Context plugin = PluginContextWrapper.forActivity(RuntimeEnvironment.getApplication(), host);
        assertSame(host, PluginContextWrapper.toActivity(plugin));
        // The window service must be the host's own, since the plugin context has no window of its
        // own.
        assertSame(host.getSystemService(Context.WINDOW_SERVICE), plugin.getSystemService(Context.WINDOW_SERVICE));

        Intent intent = new Intent("cn.uc.gamesdk.demo");
        ((PluginContextWrapper) plugin).startActivityForResult(intent, 7);
        // The request code reaches the host unchanged.
        assertEquals(7, shadowOf(host).getNextStartedActivityForResult().requestCode);

        PluginContextWrapper hostless = new PluginContextWrapper(RuntimeEnvironment.getApplication());
        hostless.startActivityForResult(intent, 8);
        // Without a host, the call starts nothing on the host activity and returns without
        // throwing.
        assertNull(shadowOf(host).getNextStartedActivityForResult());
        assertNull(PluginContextWrapper.toActivity(hostless));
    }
}
