/*
 * Checks PersistedObjs, an in-memory store keyed by string resources: typed put/get pairs and the
 * value each getter gives when nothing was stored. Each test uses a new instance so no values
 * carry over from other tests.
 */
package cn.uc.gamesdk.lib.persist;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import org.robolectric.RuntimeEnvironment;
import cn.uc.gamesdk.lib.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PersistedObjsTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void valuesAreKeptUnderTheirStringResourceKeys() {
        // A key resolves through the resource string, whose value is the resource's own name.
        assertEquals("PERSIST_KEY_SID", ctx.getString(R.string.PERSIST_KEY_SID));
        PersistedObjs objs = new PersistedObjs();
        objs.putString(ctx, R.string.PERSIST_KEY_SID, "sid-1");
        objs.putInt(ctx, R.string.PERSIST_KEY_USER_LEVEL, 7);
        objs.putBoolean(ctx, R.string.PERSIST_KEY_LOGIN_SUCC, true);
        Bundle bundle = new Bundle();
        bundle.putString("k", "v");
        objs.putBundle(ctx, R.string.PERSIST_KEY_GAME_PARAMS, bundle);
        Intent parcel = new Intent("a");
        // An Intent serves as the Parcelable value.
        objs.putParcelable(ctx, R.string.PERSIST_KEY_PULLUP_INFO, parcel);

        assertEquals("sid-1", objs.getString(ctx, R.string.PERSIST_KEY_SID));
        assertEquals(7, objs.getInt(ctx, R.string.PERSIST_KEY_USER_LEVEL));
        assertTrue(objs.getBoolean(ctx, R.string.PERSIST_KEY_LOGIN_SUCC));
        assertEquals("v", objs.getBundle(ctx, R.string.PERSIST_KEY_GAME_PARAMS).getString("k"));
        // assertSame shows the Parcelable is handed back as the same object that was stored.
        assertSame(parcel, objs.getParcelable(ctx, R.string.PERSIST_KEY_PULLUP_INFO));
        // Another key of the same class is a separate entry.
        assertEquals("", objs.getString(ctx, R.string.PERSIST_KEY_UCID));
    }

    @Test
    public void missingValuesGetTheirDefaults() {
        PersistedObjs objs = new PersistedObjs();
        // Missing values read as empty string, 0 and null, never as an exception.
        assertEquals("", objs.getString(ctx, R.string.PERSIST_KEY_NICK_NAME));
        assertEquals(0, objs.getInt(ctx, R.string.PERSIST_KEY_USER_LEVEL));
        assertNull(objs.getParcelable(ctx, R.string.PERSIST_KEY_PULLUP_INFO));
        // A missing boolean is not stored: each read gives the default asked for.
        assertTrue(objs.getBoolean(ctx, R.string.PERSIST_KEY_DEBUG, true));
        assertFalse(objs.getBoolean(ctx, R.string.PERSIST_KEY_DEBUG));
        // A new Bundle is stored, so changes made through it stay.
        objs.getBundle(ctx, R.string.PERSIST_KEY_GAME_PARAMS).putInt("n", 3);
        assertEquals(3, objs.getBundle(ctx, R.string.PERSIST_KEY_GAME_PARAMS).getInt("n"));
    }
}
