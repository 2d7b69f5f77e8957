/*
 * Checks that User's static getters read login data from the PersistedObjs singleton through the
 * plugin context, and that ResFlag keeps a current flag string. isAliOwn is true only for "ALIYUN"
 * among the values tried here.
 */
package cn.uc.gamesdk.lib.sdk;

import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.uc.gamesdk.lib.Dispatcher;
import cn.uc.gamesdk.lib.R;
import cn.uc.gamesdk.lib.persist.PersistedObjs;
import cn.uc.gamesdk.lib.sdk.model.ResFlag;

@RunWith(RobolectricTestRunner.class)
public class UserTest {

    @Test
    public void userAndResFlagReadWhatTheSdkStored() {
        Dispatcher.createInstance(RuntimeEnvironment.getApplication());
        // The values must be stored through the plugin context, which is the one User reads with.
        Context ctx = Dispatcher.getInstance().getPluginContext();
        PersistedObjs objs = PersistedObjs.getInstance();
        // Before anything is stored, no user is logged in.
        assertFalse(User.hasLogin());
        objs.putInt(ctx, R.string.PERSIST_KEY_UCID, 42);
        objs.putString(ctx, R.string.PERSIST_KEY_NICK_NAME, "nick");
        objs.putString(ctx, R.string.PERSIST_KEY_SID, "sid-9");
        objs.putBoolean(ctx, R.string.PERSIST_KEY_LOGIN_SUCC, true);
        objs.putBoolean(ctx, R.string.PERSIST_KEY_NEW_REGISTER_USER, true);
        assertEquals(42, User.getUCID());
        assertEquals("nick", User.getNickName());
        assertEquals("sid-9", User.getSID());
        assertTrue(User.hasLogin());
        // isNew follows the new-register flag stored above.
        assertTrue(User.isNew());

        // With no flag set yet, isAliOwn is false.
        assertFalse(ResFlag.isAliOwn());
        ResFlag.setCurrent("ALIYUN");
        assertEquals("ALIYUN", ResFlag.current());
        assertTrue(ResFlag.isAliOwn());
        // Any other value makes isAliOwn false again.
        ResFlag.setCurrent("OTHER");
        assertFalse(ResFlag.isAliOwn());
    }
}
