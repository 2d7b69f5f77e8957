// Stand-in for the UC game SDK preloader (the host program that loads the SDK's plug-ins):
// what a plug-in's code asks of its own Dispatcher.
package cn.uc.gamesdk.preloader.in.iface;

import android.content.Context;
import android.os.Bundle;

public interface InnerDispatcher {

    /** The context the plug-in reads its own resources and assets through. */
    Context getPluginContext();

    /** The last part of the plug-in's package name, e.g. "lib". */
    String getPackageSimpleName();

    /** Hands a function call (a R.string.func_* id of the plug-in) with its data to the host. */
    void invoke(int functionCode, Bundle data, Object arg1, Object arg2);
}
