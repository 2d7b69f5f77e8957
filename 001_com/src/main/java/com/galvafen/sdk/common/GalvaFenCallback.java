package com.galvafen.sdk.common;

/**
 * The callbacks of the SDK's HTTP requests.
 */
public class GalvaFenCallback {
    /** The answer of a request: its data, or a failure code. */
    public interface RequestCallback<T> {
        void assembly(T obj, String msg);
        void fail(int code, String msg);
    }

    /** A request in flight. */
    public interface Cancelable {
        void cancel();
    }
}
