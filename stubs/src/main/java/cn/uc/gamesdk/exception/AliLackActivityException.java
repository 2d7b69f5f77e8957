// Stand-in for the UC game SDK public API (an outside sign-in and billing SDK, not to be had here).
package cn.uc.gamesdk.exception;

public class AliLackActivityException extends Exception {
    public AliLackActivityException(String message) {
        super(message);
    }
}
