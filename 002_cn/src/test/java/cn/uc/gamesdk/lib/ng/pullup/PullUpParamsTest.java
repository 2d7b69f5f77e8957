/*
 * Checks the JSON that pull-up params carry, built from values stored in PersistedObjs and
 * GameData. A plain PullUpParams carries only the user fields. PullUpParamsComp adds the game
 * fields and appends any extra JSON, and it keeps its action separately.
 */
package cn.uc.gamesdk.lib.ng.pullup;

import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.uc.gamesdk.lib.Dispatcher;
import cn.uc.gamesdk.lib.R;
import cn.uc.gamesdk.lib.network.protocol.GameData;
import cn.uc.gamesdk.lib.persist.PersistedObjs;

@RunWith(RobolectricTestRunner.class)
public class PullUpParamsTest {
    @Test
    public void payloadCarriesTheSignedInUserAndGame() {
        Context ctx = RuntimeEnvironment.getApplication();
        // The Dispatcher instance is created before any PersistedObjs access.
        Dispatcher.createInstance(ctx);
        PersistedObjs pos = PersistedObjs.getInstance();
        pos.putString(ctx, R.string.PERSIST_KEY_NICK_NAME, "nick");
        // The UCID is stored as an int, and the payload shows it in hex: 255 becomes "ff".
        pos.putInt(ctx, R.string.PERSIST_KEY_UCID, 255);
        pos.putString(ctx, R.string.PERSIST_KEY_SERVER_TICKET, "st-1");
        pos.putInt(ctx, R.string.PERSIST_KEY_PORTAL_GAME_ID, 42);
        pos.putString(ctx, R.string.PERSIST_KEY_SID, "sid-1");
        GameData.instance().setChannelID("ch9");
        // With the APK channel ID cleared, chId below comes from the channel ID "ch9".
        GameData.instance().setApkChannelID(null);

        // clusterCode is present as an empty string even though nothing set it, and the field
        // order is fixed.
        assertEquals("{\"nickName\":\"nick\",\"ucId\":\"ff\",\"serviceTicket\":\"st-1\",\"clusterCode\":\"\"}",
                new PullUpParams(PullUpParams.NAME_GAME_DETAIL).jsonParam().toString());
        PullUpParamsComp comp = new PullUpParamsComp(PullUpParams.NAME_GIFT_LIST).action("open");
        // Appended JSON is merged after the built fields, and giftId keeps its number type.
        comp.appendJsonParams("{\"giftId\":7}");
        // gameId is written as the string "42" although it was stored as an int.
        assertEquals("{\"nickName\":\"nick\",\"ucId\":\"ff\",\"serviceTicket\":\"st-1\",\"clusterCode\":\"\","
                + "\"gameId\":\"42\",\"sid\":\"sid-1\",\"chId\":\"ch9\",\"giftId\":7}", comp.jsonParam().toString());
        assertEquals("open", comp.action());
    }
}
