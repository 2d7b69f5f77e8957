// Stand-in for the UC game SDK public API (an outside sign-in and billing SDK, not to be had here).
// It answers as the SDK does over the network: each call returns at once and its result comes later, on the main
// thread, as an event to the registered receivers' @Subscribe methods (1 init ok, 2 init failed, 4 login ok with a
// sid, 5 login failed, 7 order created, 8 payer left the order, 13/14 logout ok/failed, 15/16 exit/exit cancelled).
// A payment is never made here: pay answers 8 (unpaid) unless a test's own call to setPaid(true) says otherwise.
package cn.uc.gamesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;
import cn.uc.gamesdk.exception.AliLackActivityException;
import cn.uc.gamesdk.exception.AliNotInitException;
import cn.uc.gamesdk.open.OrderInfo;
import cn.uc.gamesdk.param.SDKParams;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class UCGameSdk {
    private static UCGameSdk sdk = new UCGameSdk();

    private final List<SDKEventReceiver> receivers = new CopyOnWriteArrayList<SDKEventReceiver>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Set<String> failNext = new HashSet<String>();
    private final Map<String, SDKParams> lastParams = new HashMap<String, SDKParams>();
    private boolean inited;
    private boolean paid;
    private String sid;
    private int orders;

    public static UCGameSdk defaultSdk() {
        return sdk;
    }

    /** Starts again with a new SDK, as a new process would. */
    public static void reset() {
        sdk = new UCGameSdk();
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        if (receiver != null && !receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.remove(receiver);
    }

    /** The next call of that name ("initSdk", "login", "logout", "exit") answers its failure event. */
    public void failNext(String call) {
        failNext.add(call);
    }

    /** Whether the next orders are paid (event 7) instead of left unpaid (event 8). */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    /** The parameters of the last call of that name. */
    public SDKParams lastParams(String call) {
        return lastParams.get(call);
    }

    /** The sid of the signed-in user, or null. */
    public String getSid() {
        return sid;
    }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        check("initSdk", activity, params);
        inited = !failNext.remove("initSdk");
        post(inited ? 1 : 2, inited ? null : "init failed");
    }

    public void login(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        checkInited("login", activity, params);
        if (failNext.remove("login")) {
            post(5, "login failed");
            return;
        }
        sid = UUID.randomUUID().toString().replace("-", "");
        post(4, sid);
    }

    public void logout(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        checkInited("logout", activity, params);
        if (sid == null || failNext.remove("logout")) {
            post(14, null);
            return;
        }
        sid = null;
        post(13, null);
    }

    public void exit(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        checkInited("exit", activity, params);
        boolean cancelled = failNext.remove("exit");
        post(cancelled ? 16 : 15, cancelled ? "exit cancelled" : "exit");
    }

    public void submitRoleData(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        checkInited("submitRoleData", activity, params);
    }

    public void pay(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        checkInited("pay", activity, params);
        Object amount = params.get("amount");
        OrderInfo order = new OrderInfo("uc" + (++orders) + System.currentTimeMillis(),
                Float.parseFloat(String.valueOf(amount)), 1);
        post(paid ? 7 : 8, order);
    }

    private void check(String call, Activity activity, SDKParams params) throws AliLackActivityException {
        if (activity == null) {
            throw new AliLackActivityException(call + " needs an activity");
        }
        lastParams.put(call, params);
    }

    private void checkInited(String call, Activity activity, SDKParams params)
            throws AliLackActivityException, AliNotInitException {
        check(call, activity, params);
        if (!inited) {
            throw new AliNotInitException(call + " before initSdk");
        }
    }

    private void post(final int event, final Object data) {
        main.post(new Runnable() {
            @Override
            public void run() {
                for (SDKEventReceiver receiver : receivers) {
                    deliver(receiver, event, data);
                }
            }
        });
    }

    private static void deliver(SDKEventReceiver receiver, int event, Object data) {
        for (Class<?> c = receiver.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                Subscribe s = m.getAnnotation(Subscribe.class);
                if (s == null || s.event() != event) {
                    continue;
                }
                try {
                    m.setAccessible(true);
                    if (m.getParameterTypes().length == 0) {
                        m.invoke(receiver);
                    } else {
                        m.invoke(receiver, data);
                    }
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
