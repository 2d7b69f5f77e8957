package cn.uc.gamesdk.lib.pattern;

/**
 * Told of each change of the Observable it registered with; fromUI asks for the call on the UI
 * thread, isTemporary for a single call.
 */
public interface Observer<T> extends IFromUI, ITempory {
    void onUpdate(Observable<T> observable, T data);
}
