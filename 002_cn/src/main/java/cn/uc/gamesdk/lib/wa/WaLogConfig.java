package cn.uc.gamesdk.lib.wa;

import cn.uc.gamesdk.lib.config.ConfigObj;
import cn.uc.gamesdk.lib.gson.annotations.Expose;
import cn.uc.gamesdk.lib.gson.annotations.SerializedName;

/**
 * The WA stat switch: on unless the client config's "waLog" section turns it off.
 */
@ConfigObj("waLog")
public class WaLogConfig {

    @Expose
    @SerializedName("wa_on")
    public boolean mWaOn = true;

    public boolean isWaOn() {
        return mWaOn;
    }
}
