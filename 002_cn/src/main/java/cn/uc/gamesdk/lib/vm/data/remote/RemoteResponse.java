package cn.uc.gamesdk.lib.vm.data.remote;

/**
 * Outcome of a remote call: success flag and the server's error code.
 */
public class RemoteResponse<T> {
    public boolean mSucc;
    public int mErrorCode;
}
