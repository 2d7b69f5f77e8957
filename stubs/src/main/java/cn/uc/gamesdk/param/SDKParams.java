// Stand-in for the UC game SDK public API (an outside sign-in and billing SDK, not to be had here).
package cn.uc.gamesdk.param;

import java.util.HashMap;

/** Named parameters of an SDK call. */
public class SDKParams extends HashMap<String, Object> {
}
