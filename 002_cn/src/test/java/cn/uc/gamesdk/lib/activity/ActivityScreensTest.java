/*
 * Drives the library's activity screens under Robolectric. A screen the library starts first
 * reaches ProxyActivity, the host's container, and the real screen's intent appears only once that
 * activity is created. The tests check four things: ForResultActivity hands a picker's result to
 * its listener and finishes; SimpleLoading shows a LoadingIndicatorView and finishes on dismiss,
 * even when the dismiss comes first; ActivityCache returns the newest activity and finds one by
 * class name; and finishAll finishes every activity it holds.
 */
package cn.uc.gamesdk.lib.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.uc.gamesdk.activity.ProxyActivity;
import cn.uc.gamesdk.lib.Dispatcher;
import cn.uc.gamesdk.lib.ui.view.LoadingIndicatorView;

@RunWith(RobolectricTestRunner.class)
public class ActivityScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() {
        Dispatcher.createInstance(app);
        // SimpleLoading keeps its state in static fields, so both flags are reset so that each
        // test starts from false.
        SimpleLoading.mRetained = false;
        SimpleLoading.mShouldDismissImmediately = false;
    }

    /** Runs the host's container on the next started intent and returns the screen it starts. */
    private Intent throughProxy() {
        // Creating ProxyActivity is what starts the real screen, so the second
        // getNextStartedActivity returns that screen's intent.
        Intent toProxy = shadowOf(app).getNextStartedActivity();
        assertEquals(ProxyActivity.class.getName(), toProxy.getComponent().getClassName());
        Robolectric.buildActivity(ProxyActivity.class, toProxy).create();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void forResultActivityPassesTheResultToTheListener() {
        final List<Object> seen = new ArrayList<Object>();
        Intent pick = new Intent(Intent.ACTION_PICK);
        // start returns true once it takes the request; request code 7 comes back in onResult.
        assertTrue(ForResultActivity.start(pick, 7, new ForResultActivity.Listener() {
            public boolean onStarted(Activity activity) {
                // onStarted gets the created screen; returning the list's add result gives true.
                return seen.add(activity);
            }

            public void onResult(int requestCode, int resultCode, Intent data) {
                seen.add(requestCode + ":" + resultCode + ":" + data.getData());
            }
        }));
        Intent screen = throughProxy();
        ForResultActivity activity = Robolectric.buildActivity(ForResultActivity.class, screen)
                .create().resume().get();
        assertSame(activity, seen.get(0));
        // The screen launches the intent it was given with startActivityForResult, so the picker
        // keeps ACTION_PICK.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, started.getAction());
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://x/1")));
        // RESULT_OK is -1, so the listener joins 7, -1 and the returned URI with colons.
        assertEquals("7:-1:content://x/1", seen.get(1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loadingScreenShowsAndDismisses() {
        SimpleLoading.show();
        // Idling runs whatever show posted before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent screen = shadowOf(app).getNextStartedActivity();
        SimpleLoading loading = Robolectric.buildActivity(SimpleLoading.class, screen).create().get();
        // mRetained turns true while the screen exists and false once it is dismissed.
        assertTrue(SimpleLoading.mRetained);
        assertTrue(((android.view.ViewGroup) loading.findViewById(android.R.id.content)).getChildAt(0)
                instanceof LoadingIndicatorView);
        SimpleLoading.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loading.isFinishing());
        assertFalse(SimpleLoading.mRetained);

        // A dismiss that comes before the screen is up ends it as soon as it is created.
        SimpleLoading.show();
        SimpleLoading.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        screen = shadowOf(app).getNextStartedActivity();
        // The created screen is already finishing because the dismiss preceded it.
        assertTrue(Robolectric.buildActivity(SimpleLoading.class, screen).create().get().isFinishing());
    }

    @Test
    public void activityStackFinishesAll() {
        ActivityCache cache = new ActivityCache();
        TargetActivity first = Robolectric.buildActivity(TargetActivity.class).create().get();
        // A ForResultActivity counts as a TargetActivity here, so both fit in the cache.
        TargetActivity second = Robolectric.buildActivity(ForResultActivity.class).create().get();
        cache.add(first);
        cache.add(second);
        assertSame(second, cache.getTop());
        // The lookup by TargetActivity's name returns first, not second, whose class is
        // ForResultActivity.
        assertSame(first, cache.getActivity(TargetActivity.class.getName()));
        cache.finishAll();
        assertTrue(first.isFinishing() && second.isFinishing());
        // After finishAll the cache is empty, so getTop returns null.
        assertNull(cache.getTop());
    }
}
