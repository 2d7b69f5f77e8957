package cn.uc.gamesdk.lib.vm;

import android.view.View;

/**
 * Told each new value of the property it is bound to, with the view it was bound for.
 */
public interface PropertyWatcher<T> {
    void onChanged(View view, T value);
}
