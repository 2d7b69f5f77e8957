// Stand-in for the UC game SDK public API (an outside sign-in and billing SDK, not to be had here).
package cn.uc.gamesdk.even;

/** Base of the game's event receivers; UCGameSdk calls their @Subscribe methods. */
public class SDKEventReceiver {
}
