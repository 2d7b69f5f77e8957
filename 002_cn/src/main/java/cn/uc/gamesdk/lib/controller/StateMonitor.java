/*
 * Watches connectivity changes and package install, replace and remove broadcasts, and passes each
 * event on to registered observers. Each observer list is guarded by its own monitor. The matching
 * broadcast receiver is registered with the Context when its list gains a first observer and
 * unregistered when the list becomes empty, so no receiver stays active without listeners.
 * Dispatch copies the list under its lock and calls observers outside it, so an observer may add
 * or remove observers from inside a callback. The class is a lazily created singleton bound to the
 * Context of the first getDefault call.
 */
package cn.uc.gamesdk.lib.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 系统状态监听器
 * 
 */
@Deprecated
public class StateMonitor {

    private static enum ObserverType {
        NETWORK, INSTALL
    }

    public static interface NetworkStateObserver {

        public void onConnected(NetworkInfo info);

        public void onDisconnected();
    }

    public static interface InstallStateObserver {

        public void onInstalled(String pkgName);

        public void onReplaced(String pkgName);

        public void onRemoved(String pkgName);
    }

    private class NetworkReceiver extends BroadcastReceiver {

        /**
         * Receivers registered through Context.registerReceiver without a handler run onReceive on
         * the main thread, so observers are called there.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (CONNECTIVITY_CHANGE_ACTION.equals(action)) {
                ConnectivityManager cm = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                // A null active network means there is no connection, and it is dispatched as
                // onDisconnected.
                NetworkInfo activeInfo = cm.getActiveNetworkInfo();
                dispatchNetworkState(activeInfo);
            }
        }
    }

    private class InstallReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The data URI uses the package scheme, so its scheme-specific part is the bare
            // package name: package:a.b yields a.b.
            String pkgName = intent.getData().getSchemeSpecificPart();
            dispatchInstallEvent(action, pkgName);
        }
    }

    private static volatile StateMonitor instance;

    /**
     * Kept from the first getDefault call and used for every receiver registration; contexts
     * passed to later calls are ignored.
     */
    private Context context;

    private List<NetworkStateObserver> networkObservers;

    private List<InstallStateObserver> installObservers;

    /**
     * Null while no network receiver is registered; it changes only inside refreshReceiver, under
     * the network list's lock.
     */
    private NetworkReceiver networkReceiver;

    private InstallReceiver installReceiver;

    private StateMonitor(Context context) {
        this.context = context;
        networkObservers = new ArrayList<NetworkStateObserver>(3);
        installObservers = new ArrayList<InstallStateObserver>(3);
    }

    /**
     * Double-checked locking on the volatile field gives a single instance even when several
     * threads make the first call at the same time.
     */
    public static StateMonitor getDefault(Context context) {
        if (null == instance) {
            synchronized (StateMonitor.class) {
                if (null == instance) {
                    instance = new StateMonitor(context);
                }
            }
        }
        return instance;
    }

    public void addNetObserver(NetworkStateObserver observer) {
        // instanceof is false here only for null, so passing null throws NullPointerException.
        if (!(observer instanceof NetworkStateObserver)) {
            throw new NullPointerException("observer == null");
        }
        synchronized (networkObservers) {
            if (!networkObservers.contains(observer)) {
                networkObservers.add(observer);
                // The receiver is refreshed only when something was added, so a repeated add does
                // not touch it.
                refreshReceiver(ObserverType.NETWORK);
            }
        }
    }

    public void addInstallObserver(InstallStateObserver observer) {
        if (!(observer instanceof InstallStateObserver)) {
            throw new NullPointerException("observer == null");
        }
        synchronized (installObservers) {
            if (!installObservers.contains(observer)) {
                installObservers.add(observer);
                refreshReceiver(ObserverType.INSTALL);
            }
        }
    }

    public void deleteNetObserver(NetworkStateObserver observer) {
        synchronized (networkObservers) {
            networkObservers.remove(observer);
            // Refreshes even if the observer was not in the list; removing the last one
            // unregisters the receiver.
            refreshReceiver(ObserverType.NETWORK);
        }
    }

    public synchronized void deleteInstallObserver(InstallStateObserver observer) {
        synchronized (installObservers) {
            installObservers.remove(observer);
            refreshReceiver(ObserverType.INSTALL);
        }
    }

    /**
     * Empties both lists, which unregisters both receivers.
     */
    public synchronized void clearObservers() {
        synchronized (networkObservers) {
            networkObservers.clear();
            refreshReceiver(ObserverType.NETWORK);
        }

        synchronized (installObservers) {
            installObservers.clear();
            refreshReceiver(ObserverType.INSTALL);
        }
    }

    /**
     * Called only while holding the lock of the list for the given type, and that lock also guards
     * the type's receiver field.
     */
    private void refreshReceiver(ObserverType type) {
        boolean stop = true;
        if (ObserverType.NETWORK == type) {
            stop = networkObservers.isEmpty();
        } else if (ObserverType.INSTALL == type) {
            stop = installObservers.isEmpty();
        }
        if (stop) {
            unregisterReceiver(type);
        } else {
            registerReceiver(type);
        }
    }

    private static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

    private static final String PACKAGE_SCHEME = "package";

    private void registerReceiver(ObserverType type) {
        switch (type) {
            case NETWORK: {
                // The null check means the same receiver is never registered twice with the
                // Context.
                if (null == networkReceiver) {
                    networkReceiver = new NetworkReceiver();
                    IntentFilter filter = new IntentFilter();
                    filter.addAction(CONNECTIVITY_CHANGE_ACTION);
                    context.registerReceiver(networkReceiver, filter);
                }
                break;
            }
            case INSTALL: {
                if (null == installReceiver) {
                    installReceiver = new InstallReceiver();
                    IntentFilter filter = new IntentFilter();
                    filter.addAction(Intent.ACTION_PACKAGE_ADDED);
                    filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
                    filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
                    // Package broadcasts carry a package: data URI, and a filter without this
                    // scheme would not match them.
                    filter.addDataScheme(PACKAGE_SCHEME);
                    context.registerReceiver(installReceiver, filter);
                }
                break;
            }
        }
    }

    private void unregisterReceiver(ObserverType type) {
        switch (type) {
            case NETWORK: {
                if (null != networkReceiver) {
                    context.unregisterReceiver(networkReceiver);
                    networkReceiver = null;
                }
                break;
            }
            case INSTALL: {
                if (null != installReceiver) {
                    context.unregisterReceiver(installReceiver);
                    installReceiver = null;
                }
                break;
            }
        }
    }

    private void dispatchNetworkState(NetworkInfo info) {
        NetworkStateObserver[] array = null;
        synchronized (networkObservers) {
            array = new NetworkStateObserver[networkObservers.size()];
            networkObservers.toArray(array);
        }

        if (null != array && array.length > 0) {
            for (NetworkStateObserver observer : array) {
                // The NetworkInfo, or null, is read once per broadcast, so every observer sees the
                // same state.
                if (null != info) {
                    observer.onConnected(info);
                } else {
                    observer.onDisconnected();
                }
            }
        }
    }

    private void dispatchInstallEvent(String action, String pkgName) {
        InstallStateObserver[] array = null;
        synchronized (installObservers) {
            array = new InstallStateObserver[installObservers.size()];
            installObservers.toArray(array);
        }

        if (null != array && array.length > 0) {
            // Actions other than the three registered ones are ignored.
            if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                for (InstallStateObserver observer : array) {
                    observer.onInstalled(pkgName);
                }
            } else if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
                for (InstallStateObserver observer : array) {
                    observer.onReplaced(pkgName);
                }
            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                for (InstallStateObserver observer : array) {
                    observer.onRemoved(pkgName);
                }
            }
        }
    }

}
