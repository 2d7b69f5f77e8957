/*
 * Shows a loading indicator in its own activity and hides it again, using two static flags to
 * handle calls that arrive before the activity exists. show and dismiss each post a task to the UI
 * handler, so they run in call order: show launches the activity unless one is already up, and
 * dismiss either publishes DISMIS_LOADDING, which reaches finish() through the pipeline this
 * instance subscribes in onCreate, or sets mShouldDismissImmediately so that the next onCreate
 * finishes at once. mRetained is true from a full onCreate until finish().
 */
package cn.uc.gamesdk.lib.activity;

import android.os.Bundle;

import cn.uc.gamesdk.lib.Dispatcher;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.plugin.PluginContextWrapper;
import cn.uc.gamesdk.lib.sdk.event.SDKEvent;
import cn.uc.gamesdk.lib.ui.view.LoadingIndicatorView;
import cn.uc.gamesdk.lib.vm.event.GlobalEventPipeline;
import cn.uc.gamesdk.lib.vm.event.GlobalEventPublisher;
import cn.uc.gamesdk.lib.vm.event.Subscribe;
import cn.uc.gamesdk.utils.Looper.UIHandler;
import cn.uc.gamesdk.utils.activity.ActivityUtil;

public class SimpleLoading extends TargetActivity {
    private GlobalEventPipeline eventPipeline;
    public static boolean mShouldDismissImmediately = false;
    public static boolean mRetained = false;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Example: show() then dismiss() called back to back; both tasks run before the activity
        // is created, so dismiss finds mRetained false and sets the flag, and this branch closes
        // the activity without building any view.
        if (mShouldDismissImmediately) {
            finish();
        } else {
            eventPipeline = new GlobalEventPipeline();
            eventPipeline.scanGlobalSubscriber(this);
            mRetained = true;
            PluginContextWrapper context = new PluginContextWrapper(Dispatcher.getInstance()
                .getPluginContext());
            context.setHostActivityContext(getActivity());
            LoadingIndicatorView liv = new LoadingIndicatorView(context, "");
            setContentView(liv);
        }
    }

    /**
     * Also handles event DISMIS_LOADDING, published by dismiss() and delivered through the pipeline
     * registered in onCreate.
     */
    @Override
    @Subscribe(eventID = SDKEvent.DISMIS_LOADDING)
    public void finish() {
        super.finish();
        // Clearing the flag lets the next show() launch a new instance.
        mRetained = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != eventPipeline) {
            eventPipeline.destroy();
            eventPipeline = null;
        }
    }

    /**
     * Show loading panel
     * 
     * @param clazz Loading class which is derived from SimpleLoading
     */
    public static void show(final Class<? extends SimpleLoading> clazz) {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                // Cancels any dismissal left pending by an earlier dismiss() that ran before the
                // activity was created.
                mShouldDismissImmediately = false;
                if (!mRetained) {
                    ActivityUtil.startActivity(Dispatcher.getInstance().getPluginContext()
                        .getPackageName(), clazz.getName(), null);
                }
            }
        });
    }

    public static void show() {
        show(SimpleLoading.class);
    }

    /**
     * Dismiss the loading panel
     */
    public static void dismiss() {
        UIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mRetained) {
                    /*
                     * SimpleLoading is shown, finish it through the global event
                     */
                    UCLog.debug("dismissPost");
                    GlobalEventPublisher.instance()
                        .publish(SDKEvent.DISMIS_LOADDING, null);
                } else {
                    /*
                     * SimpleLoading has not started yet, the dismissing of SimpleLoading should
                     * happen the first time when it is launched
                     */
                    mShouldDismissImmediately = true;
                }
            }
        }, 0);
    }
}
