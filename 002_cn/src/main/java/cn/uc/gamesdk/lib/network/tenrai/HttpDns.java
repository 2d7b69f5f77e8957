/*
 * Resolves hostnames through a pluggable HostResolver, which defaults to TenraiDns, and is shared
 * as a lazily created singleton. start() registers a connectivity receiver and posts preResolve to
 * a network task. preResolve sends one batched HostUpdate request for a fixed gateway host list,
 * chosen by the persisted debug flag. It groups the returned records into per-host IP lists and
 * seeds each host's store through get(). After that succeeds, every connectivity change that finds
 * the network available resets the resolver; stop() unregisters the receiver.
 */
package cn.uc.gamesdk.lib.network.tenrai;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import cn.uc.gamesdk.lib.Dispatcher;
import cn.uc.gamesdk.lib.R;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.network.tenrai.model.DnsRecord;
import cn.uc.gamesdk.lib.network.tenrai.resolver.HostResolver;
import cn.uc.gamesdk.lib.network.tenrai.resolver.IHostStore;
import cn.uc.gamesdk.lib.network.tenrai.resolver.TenraiDns;
import cn.uc.gamesdk.lib.network.tenrai.update.HostUpdate;
import cn.uc.gamesdk.lib.persist.PersistedObjs;
import cn.uc.gamesdk.lib.task.TaskPool;
import cn.uc.gamesdk.utils.base.AppContextHelper;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.net.APNUtil;
import cn.uc.gamesdk.utils.net.NetWorkUtil;
import cn.uc.gamesdk.utils.text.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

@SuppressWarnings("unchecked")
public class HttpDns implements HostResolver {
    private static final String TAG = "Tenrai." + HttpDns.class.getSimpleName();

    /**
     * Used when the persisted debug flag is set; otherwise RELEASE_HOSTS is used.
     */
    private static final String[] DEBUG_HOSTS = new String[] {
            "test7.gateway.example",
            "test4.gateway.example",
            "dev2.gateway.example",
            "beta.gateway.example",
            "gateway.example"
    };

    private static final String[] RELEASE_HOSTS = new String[] {
            "primary.gateway.example",
            "gateway.example",
            "backup.gateway.example"
    };

    private HostResolver resolver;

    /**
     * Written by preResolve on a worker thread and read by the receiver on the broadcast thread,
     * so it is volatile. It stays false after a failed update, so a later start() tries again.
     */
    private volatile boolean initialized = false;
    /**
     * Non-null only between registerReceiver2 and stop, which keeps start() from registering
     * twice.
     */
    private BroadcastReceiver connectivityReceiver = null;

    private static class InstanceHolder {
        /**
         * Built on first instance() call; class initialization makes that creation happen once
         * even under concurrent callers.
         */
        static final HttpDns INSTANCE = new HttpDns();
    }

    private HttpDns() {
        setImpl(new TenraiDns());
    }

    public static final HttpDns instance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Replaces the backing resolver and returns this so calls can be chained.
     */
    public HttpDns setImpl(HostResolver resolver) {
        this.resolver = resolver;

        return this;
    }

    /**初始化主机名，通常是第一次使用dns解析之前进行，子线程执行*/
    public void start() {
        // Registers on the calling thread; only the network lookup is moved off it.
        registerReceiver2();

        TaskPool.postNetworkTaskNormal(new Runnable() {
            @Override
            public void run() {
                preResolve();
            }
        });
    }

    public void stop() {
        if (connectivityReceiver != null) {
            AppContextHelper.appContext().unregisterReceiver(connectivityReceiver);
            // Cleared so a later start() registers a fresh receiver.
            connectivityReceiver = null;
        }
    }


    @Override
    public IHostStore<String> get(String hostname) {
        // get fails the check if setImpl(null) was called.
        Check.d(resolver != null, "set dns resolver first");
        return resolver.get(hostname);
    }

    /**
     * Synchronized so overlapping start() calls resolve the list once; the second caller sees
     * initialized and returns.
     */
    private synchronized void preResolve() {
        if (initialized) {
            return;
        }

        final Context context = Dispatcher.getInstance().getPluginContext();

        boolean debug = PersistedObjs.getInstance().getBoolean(context, R.string.PERSIST_KEY_DEBUG);
        String[] hostList;
        if (debug) {
            hostList = DEBUG_HOSTS;
        } else {
            hostList = RELEASE_HOSTS;
        }
        // Each host maps to null, meaning no failed IPs to report, so buildBody emits only the
        // bare hostname per slot.
        Map<String, List> map = new HashMap<String, List>(hostList.length);

        for (int i = 0; i < hostList.length; i++) {
            UCLog.debug(TAG, "preResolve", "resolve " + hostList[i]);
            map.put(hostList[i], null);
        }

        HostUpdate updater = HostUpdate.update(map);
        List<DnsRecord> initRecord = updater.getResult();
        // On failure HostUpdate still returns an empty list, so the success flag is what gates
        // seeding; initRecord is null only when the map was empty.
        if (updater.getResponse().success() && initRecord != null) {
            map.clear();
            for (DnsRecord record : initRecord) {
                String hostname = record.hostname;
                List<String> ipList = map.get(hostname);
                if (ipList == null) {
                    ipList = new ArrayList<String>();
                    map.put(hostname, ipList);
                }
                ipList.add(record.ip);
            }
            Iterator<Entry<String, List>> iterator = map.entrySet().iterator();
            while (iterator.hasNext()) {
                Entry<String, List> entry = iterator.next();
                get(entry.getKey()).init(entry.getValue());
            }
            initialized = true;
        }
    }

    @Override
    public void reset() {
        // Delegates straight to the resolver; called by the receiver after a network change.
        resolver.reset();
    }

    private void registerReceiver2() {
        if (connectivityReceiver == null) {
            UCLog.debug(TAG, "registerReceiver", "注册网络环境改变广播");
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            connectivityReceiver = new ConnectivityReceiver();
            AppContextHelper.appContext().registerReceiver(connectivityReceiver, filter);
        }
    }

    private class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Before preResolve succeeds, a connectivity change is ignored, so the initial lookup
            // is not thrown away mid-flight.
            if (StringUtil.equals(intent.getAction(), ConnectivityManager.CONNECTIVITY_ACTION)
                    && NetWorkUtil.isNetworkAvailable()
                    && initialized) {
                UCLog.debug(TAG, "receiver", "网络环境改变,重新发送请求,当前网络：" + APNUtil.getNetWorkName());
                reset();
            }
        }

    }
}
