/*
 * Callback pair through which an operation reports success or failure as a string.
 */
package com.draterio.channel;

public interface MGWCallBack {
    void onSuccess(String  listener);

    void onFail(String  error);
}
