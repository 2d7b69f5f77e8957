/*
 * Int lifecycle codes for the SDK web view; its constructor throws, so no instance is ever made.
 */
package cn.uc.gamesdk.lib.constants;

public class SDKWebViewStateCode {
    public static final int ON_CREATE  = 1;
    public static final int ON_START   = 2;
    public static final int ON_DESTROY = 3;

    private SDKWebViewStateCode(){
        throw new IllegalAccessError("");
    }
}
