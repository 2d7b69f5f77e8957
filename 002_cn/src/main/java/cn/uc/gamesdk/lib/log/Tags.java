/*
 * Static log tag constants; its private constructor throws if ever invoked.
 */
package cn.uc.gamesdk.lib.log;

public class Tags {
    private Tags() {
        throw new IllegalAccessError("Do not call this constructor.");
    }

    public static final String GAMECENTER = "gamecenter";
}
