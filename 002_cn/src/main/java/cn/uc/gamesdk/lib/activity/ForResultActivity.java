/*
 * Runs startActivityForResult for callers that have no activity of their own, through a proxy
 * activity that hosts this class. start packs the intent, request code and listener into a Params
 * entry keyed by its hash code, launches the proxy with that key as the "activityCreationID"
 * extra, and records the entry in the static pendingParams only if the launch succeeded. On resume
 * the hosted instance looks the entry up, starts the stored intent for result and reports
 * onStarted; the result goes to onResult, and finish removes the entry so each key serves one
 * round trip.
 */
package cn.uc.gamesdk.lib.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import cn.uc.gamesdk.lib.Dispatcher;
import cn.uc.gamesdk.lib.collection.Params;
import cn.uc.gamesdk.utils.Looper.UIHandler;
import cn.uc.gamesdk.utils.activity.ActivityDetector;
import cn.uc.gamesdk.utils.activity.ActivityUtil;
import cn.uc.gamesdk.utils.base.AppContextHelper;
import cn.uc.gamesdk.utils.base.Check;

public class ForResultActivity extends TargetActivity {

    public static interface Listener {
        /**
         * Called when the target activity has been started.
         * 
         * @param activity the {@link ForResultActivity} object
         */
        boolean onStarted(/* NonNull */Activity activity);

        /**
         * Called on the startActivityForResult's activity result arrived.
         * 
         * @param requestCode the requestCode passed to the ForResultActivity.start() method.
         * @param resultCode the resultCode returned from the started activity
         * @param data the data returned from the started activity
         */
        void onResult(int requestCode, int resultCode, Intent data);
    }

    /**
     * Shared by all instances: maps creation IDs to requests from start() until the hosted
     * instance finishes.
     */
    private static SparseArray<Params> pendingParams = new SparseArray<Params>();
    private Listener listener;
    private Intent intent;
    private int requestCode;
    private int creationId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // On return from the started activity, onActivityResult runs before onResume and its
        // finish() removes the entry, so this resume finds nothing and finishes instead of
        // launching the intent again.
        if (false == restoreParams()) {
            finish();
            return;
        }

        /* Start for result */
        startActivityForResult(intent, requestCode);

        if (null != listener) {
            listener.onStarted(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (null != listener) {
            listener.onResult(requestCode, resultCode, data);
        }
        finish();
    }

    @Override
    public void finish() {
        super.finish();

        // Removing the entry here covers every exit path: a delivered result as well as a failed
        // restore.
        pendingParams.remove(creationId);
    }

    private void applyFlags(Intent intent) {
        // Clears FLAG_ACTIVITY_NEW_TASK from the stored intent's own flags, because a result
        // request launched into a new task is answered with RESULT_CANCELED at once; for example
        // NEW_TASK | CLEAR_TOP becomes CLEAR_TOP. It is called with this.intent, so the intent
        // rewrites its own flags.
        if (this.intent != null) {
            // Copy the stored intent's flags without FLAG_ACTIVITY_NEW_TASK
            int oldflags = this.intent.getFlags();
            oldflags &= ~Intent.FLAG_ACTIVITY_NEW_TASK;
            intent.setFlags(oldflags);
        }
    }

    private boolean restoreParams() {
        boolean restored = false;
        Intent intent = getIntent();
        Bundle bundle;
        int creationId;

        bundle = intent.getExtras();
        // getInt yields 0 when the extra is absent; an ID with no pending entry, already finished
        // or never recorded, leaves restored false.
        creationId = bundle.getInt("activityCreationID");
        Params params = pendingParams.get(creationId);
        if (params != null) { // Params may be null.
            this.creationId = creationId;
            // Keys 20, 21 and 22 match those written in start(): intent, request code and
            // listener.
            this.intent = (Intent) params.get(20);
            this.requestCode = (Integer) params.get(21);
            this.listener = (Listener) params.get(22);
            applyFlags(this.intent);
            // Success needs a stored intent; the listener may be null, and both callbacks check
            // for that.
            restored = this.intent != null;
        }

        return restored;
    }

    /**
     * Starts the given intent for result through a proxy activity.
     * 
     * @param intent
     * @param requestCode
     * @param activityResultListener
     * @return <code>true</code> 成功，其它<code>false</code>
     */
    public static boolean start(final Intent intent, int requestCode,
            final Listener activityResultListener) {
        Check.d(UIHandler.nowOn());

        if (null == intent) {
            throw new IllegalArgumentException("Must assign a intent");
        }

        Params params = Params.bolt(20, intent);
        params.put(22, activityResultListener);
        params.put(21, requestCode);

        // The hash code of the Params object is the lookup key; storing the entry after a
        // successful launch call still works because the proxy reads it later, when it resumes.
        int creationID = params.hashCode();
        // Passes the package of Dispatcher, cn.uc.gamesdk.lib, as the package that holds the
        // target class.
        String packageName = Dispatcher.class.getPackage().getName();
        boolean started = startProxyActivity(
                creationID,
                packageName,
                ForResultActivity.class.getName(),
                Intent.FLAG_ACTIVITY_NEW_TASK);
        if (started) {
            pendingParams.put(creationID, params);
        }
        return started;
    }

    private static boolean startProxyActivity(
        int creationID,
        String packageName,
        String className,
        int flag) {
        boolean madeActivity = false;

        try {
            // ProxyActivity is loaded by name through the class loader of TargetActivity, then
            // launched with the className, packageName and creation ID extras.
            ClassLoader pluginClassLoader = TargetActivity.class.getClassLoader();
            Class<?> proxyActivityClass = pluginClassLoader.loadClass(
                "cn.uc.gamesdk.activity."
                        + "ProxyActivity");

            Intent intent = new Intent();
            // NO_ANIMATION keeps the launch of the proxy from showing a transition animation.
            intent.setFlags(flag | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("className", className);
            intent.putExtra("packageName", packageName);
            // Let the proxy follow the full-screen state of the current top activity
            Activity topAct = ActivityDetector.getTopActivityByReflection();
            // Without a detectable top activity the full-screen extra is left out.
            if (topAct != null) {
                intent.putExtra("followTopActivityFullScreen",
                    ActivityUtil.isFullScreen(topAct));
            }

            intent.setClass(AppContextHelper.appContext(), proxyActivityClass);
            intent.putExtra("activityCreationID", creationID);

            madeActivity = AppContextHelper.startActivity(intent);

        } catch (Throwable e) {
            Check.d(e);
        }
        return madeActivity;
    }

}
