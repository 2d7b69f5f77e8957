/*
 * Sends statistics events to the Dispatcher, packing each event's fields into a Bundle under key
 * names read from plugin string resources. invoke() loads those key names once into static fields
 * shared by all instances, then fills the Bundle. It forwards the Bundle under the caller's API
 * code unless a persisted flag disables the log plugin. The two dump methods forward fixed
 * function ids with no data. statNew builds a StatInfo record from its arguments and lets that
 * record send itself.
 */
package cn.uc.gamesdk.lib.log;

import android.content.Context;
import android.os.Bundle;

import cn.uc.gamesdk.lib.Dispatcher;
import cn.uc.gamesdk.lib.R;
import cn.uc.gamesdk.lib.persist.PersistedObjs;
import cn.uc.gamesdk.utils.base.Check;

public class StatImpl implements IStat {
    private static String businessKey = null;
    private static String contentKey = null;
    private static String stepKey = null;
    private static String startTimeKey = null;
    private static String endTimeKey = null;
    /**
     * Volatile and assigned last in loadKeys, so a non-null value tells other threads that all six
     * key fields are already set; the other five fields rely on this ordering for visibility.
     */
    private static volatile String instantKey = null;

    // 首次使用时从插件资源中读取统计字段名
    private void loadKeys() {
        if (instantKey == null) {
            // The lock is UCLog.class, not this class, so any other code that synchronizes on
            // UCLog.class shares this lock.
            synchronized (UCLog.class) {
                // Checked again inside the lock because another thread may have loaded the keys
                // while this one was waiting.
                if (instantKey == null) {
                    Context sContext = Dispatcher.getInstance()
                            .getPluginContext();
                    businessKey = sContext.getString(R.string.STAT_BUSINESS);
                    contentKey = sContext.getString(R.string.STAT_CONTENT);
                    stepKey = sContext.getString(R.string.STAT_STEP);
                    startTimeKey = sContext.getString(R.string.STAT_START_TIME);
                    endTimeKey = sContext.getString(R.string.STAT_END_TIME);
                    // Must stay the last assignment, since the unsynchronized check above treats a
                    // non-null instantKey as meaning every key is ready.
                    instantKey = sContext.getString(R.string.STAT_INSTANT);
                }
            }
        }
    }

    @Override
    public void invoke(int apiCode, String business, String businessStep,
            String logContent, long startTime, long endTime, boolean instant) {
        // Must run before the puts below, otherwise the Bundle would be filled under null keys on
        // first use.
        loadKeys();
        Bundle data = new Bundle();
        data.putString(businessKey, business);
        data.putString(contentKey, logContent);
        data.putString(stepKey, businessStep);
        data.putLong(startTimeKey, startTime);
        data.putLong(endTimeKey, endTime);
        data.putBoolean(instantKey, instant);

        // The flag is re-read on every call, so a change to the persisted value applies from the
        // next event onward; the Bundle is still built when the flag is set.
        boolean disableLogPlugin = PersistedObjs.getInstance().getBoolean(
                Dispatcher.getInstance().getPluginContext(),
                R.string.PERSIST_KEY_DISABLE_LOG_PLUGIN);
        if (!disableLogPlugin) {
            Dispatcher.getInstance().invoke(apiCode, data, null, null);
        }
    }

    @Override
    public void statDumpCost() {
        Dispatcher.getInstance().invoke(R.string.func_stat_dump_cost, null,
                null, null);
    }

    @Override
    public void statDumpPage() {
        Dispatcher.getInstance().invoke(R.string.func_stat_dump_page, null,
                null, null);
    }

    @Override
    public void statNew(int type, long businessID, int result, int code,
            boolean instant, String... kvs) {
        // An odd-length list is reported through Check.d(false), and execution then continues: the
        // loop bound kvs.length - 1 drops the unpaired last key, e.g. {"a","1","b"} stores only
        // a=1.
        if (kvs != null && kvs.length % 2 != 0) {
            Check.d(false);
        }

        // Packs type into the two lowest decimal digits, e.g. type 3 with id 42 gives 4203, which
        // setBizId splits back apart.
        long bizId = StatInfo.formatBizId(type, businessID);
        StatInfo statInfo = StatInfo.obtain().setBizId(bizId);
        // Integer.MIN_VALUE means "not given" for result and code; the field then keeps the empty
        // string set by resetParams.
        if (result != Integer.MIN_VALUE) {
            statInfo.setBizResult(result);
        }
        if (code != Integer.MIN_VALUE) {
            statInfo.setBizRespCode(code);
        }
        if (kvs != null && kvs.length >= 2) {
            for (int i = 0; i < kvs.length - 1; i += 2) {
                String k = kvs[i];
                String v = kvs[i + 1];
                statInfo.put(k, v);
            }
        }
        statInfo.setInstant(instant);
        statInfo.send();
    }
}
