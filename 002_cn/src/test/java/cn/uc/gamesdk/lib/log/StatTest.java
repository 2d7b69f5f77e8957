/*
 * Checks that UCStat and StatInfo hand their data to the dispatcher as Bundles, read back from the
 * AbsDispatcher's list of received calls. Each call is an array of function name and Bundle. The
 * legacy calls use keys taken from string resources. StatInfo instead builds one content string of
 * key=value pairs joined by backticks. A persisted flag that disables the log plugin makes the
 * legacy call send nothing.
 */
package cn.uc.gamesdk.lib.log;

import static org.junit.Assert.*;

import android.content.Context;
import android.os.Bundle;

import cn.uc.gamesdk.lib.Dispatcher;
import cn.uc.gamesdk.lib.R;
import cn.uc.gamesdk.lib.persist.PersistedObjs;
import cn.uc.gamesdk.preloader.in.abs.AbsDispatcher;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StatTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void start() {
        // Every stat goes through Dispatcher.getInstance(), so the dispatcher has to exist before
        // any call.
        Dispatcher.createInstance(ctx);
    }

    private List<Object[]> calls() {
        return ((AbsDispatcher) Dispatcher.getInstance()).received();
    }

    /**
     * Returns the Bundle of the most recent dispatched call after checking its function name. An
     * empty list makes get(-1) throw.
     */
    private Bundle last(String function) {
        Object[] call = calls().get(calls().size() - 1);
        assertEquals(function, call[0]);
        return (Bundle) call[1];
    }

    @Test
    public void legacyStatsReachTheHostUnlessTheLogPluginIsDisabled() {
        UCStat.stat("login", "S1", "ok");
        Bundle b = last("func_stat");
        assertEquals("login", b.getString(ctx.getString(R.string.STAT_BUSINESS)));
        assertEquals("S1", b.getString(ctx.getString(R.string.STAT_STEP)));
        assertEquals("ok", b.getString(ctx.getString(R.string.STAT_CONTENT)));
        assertFalse(b.getBoolean(ctx.getString(R.string.STAT_INSTANT)));
        UCStat.statCost("Pay", "start", "S", "v");
        b = last("func_stat_cost");
        // statCost joins its first two arguments as cost-first.second, so "Pay" and "start" give
        // cost-Pay.start, and it also stamps a start time.
        assertEquals("cost-Pay.start", b.getString(ctx.getString(R.string.STAT_BUSINESS)));
        assertTrue(b.getLong(ctx.getString(R.string.STAT_START_TIME)) > 0);
        UCStat.statLog("text");
        assertEquals("text", last("func_stat_log").getString(ctx.getString(R.string.STAT_BUSINESS)));

        PersistedObjs.getInstance().putBoolean(ctx, R.string.PERSIST_KEY_DISABLE_LOG_PLUGIN, true);
        // Comparing the call count before and after shows that the disabled plugin drops the stat
        // entirely rather than sending an empty Bundle.
        int before = calls().size();
        UCStat.stat("skipped", "", "");
        assertEquals(before, calls().size());
        // The flag is persisted, so it is switched back here; otherwise later stats in the same
        // store would be dropped.
        PersistedObjs.getInstance().putBoolean(ctx, R.string.PERSIST_KEY_DISABLE_LOG_PLUGIN, false);
    }

    @Test
    public void newStatRecordsCarryCommonAndBizFieldsAndAreRecycled() {
        StatInfo info = StatInfo.obtain();
        info.setBizId(StatInfo.formatBizId(StatInfo.TYPE_CLICK, 42)).setBizResult(true).put("k", null).setInstant(false).send();
        Bundle b = last("func_stat_new");
        String content = b.getString("content");
        // Fields come out sorted by key. A null value is written as empty, setBizResult(true)
        // becomes 1, and TYPE_CLICK with id 42 shows up as bizType=3 and bizId=42.
        assertTrue(content, content.matches("bizId=42`bizRespCode=`bizResult=1`bizType=3`brandId=`channelid=`csid=`cve=7\\.2\\.0`gameid=0`k=`platform=android`si=`time=\\d+`ucid=0"));
        assertFalse(b.getBoolean("instant"));

        StatInfo again = StatInfo.obtain();
        // After send, the next obtain hands back the same instance with the earlier fields gone,
        // so records are pooled and reset.
        assertSame(info, again);
        assertFalse(again.toString().contains("k="));
        again.recycle();

        // Arguments are type, id, result, response code, then key/value pairs. Here result 0 and
        // code 500 appear as bizResult=0 and bizRespCode=500.
        UCStat.statNew(StatInfo.TYPE_REMOTE, 7, 0, 500, "reason", "timeout");
        content = last("func_stat_new").getString("content");
        assertTrue(content, content.contains("bizId=7`bizRespCode=500`bizResult=0`bizType=4") && content.contains("reason=timeout"));
    }
}
