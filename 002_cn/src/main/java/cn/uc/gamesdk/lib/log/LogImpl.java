package cn.uc.gamesdk.lib.log;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import cn.uc.gamesdk.lib.Dispatcher;
import cn.uc.gamesdk.lib.R;
import cn.uc.gamesdk.preloader.in.iface.InnerDispatcher;

/**
 * Writes each entry to the platform log and hands it to the host's log receiver through
 * Dispatcher.invoke, as a Bundle keyed by the LOG_* texts. Before the Dispatcher exists only the
 * platform log gets it.
 */
public class LogImpl implements ILog {

    @Override
    public void invoke(int apiCode, String clazz, String func, String msg, String from, int errLevel, Throwable e) {
        int priority = apiCode == R.string.func_log_e ? Log.ERROR
                : apiCode == R.string.func_log_w ? Log.WARN
                : apiCode == R.string.func_log_i ? Log.INFO : Log.DEBUG;
        Log.println(priority, String.valueOf(from), clazz + "." + func + ": " + msg
                + (e == null ? "" : "\n" + Log.getStackTraceString(e)));

        InnerDispatcher dispatcher = Dispatcher.getInstance();
        if (dispatcher != null) {
            Context ctx = dispatcher.getPluginContext();
            Bundle data = new Bundle();
            data.putString(ctx.getString(R.string.LOG_CLASS_NAME), clazz);
            data.putString(ctx.getString(R.string.LOG_METHOD_NAME), func);
            data.putString(ctx.getString(R.string.LOG_MSG), msg);
            data.putString(ctx.getString(R.string.LOG_FROM), from);
            data.putInt(ctx.getString(R.string.LOG_LEVEL), errLevel);
            data.putSerializable(ctx.getString(R.string.LOG_EXCEPTION), e);
            dispatcher.invoke(apiCode, data, null, null);
        }
    }

    /** The host's log receiver does the filtering: the level is passed on to it. */
    @Override
    public void setLogLevel(int logLevel) {
        InnerDispatcher dispatcher = Dispatcher.getInstance();
        if (dispatcher != null) {
            Bundle data = new Bundle();
            data.putInt(dispatcher.getPluginContext().getString(R.string.LOG_LEVEL), logLevel);
            dispatcher.invoke(R.string.func_set_log_level, data, null, null);
        }
    }
}
