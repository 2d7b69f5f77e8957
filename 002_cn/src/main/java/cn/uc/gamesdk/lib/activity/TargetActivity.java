package cn.uc.gamesdk.lib.activity;

import android.app.Activity;

/**
 * A screen of the library, run by the host's container (ProxyActivity). It is the activity itself,
 * and on finish leaves the {@link ActivityCache} it was added to.
 */
public class TargetActivity extends Activity {
    ActivityCache cache;

    public Activity getActivity() {
        return this;
    }

    public String getActivityName() {
        return getClass().getName();
    }

    @Override
    public void finish() {
        super.finish();
        if (cache != null) {
            cache.remove(this);
        }
    }
}
