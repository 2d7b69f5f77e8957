/*
 * Gathers the values that report models send: app and channel ids from the GalvaFenGameSDK
 * singleton and its params, device ids and MAC from GalvaFenDeviceUtils, brand, model and OS from
 * Build, time and IP from GalvaFenGameData, and GPU strings from shared preferences. Subclasses
 * call these methods from field initializers or constructors, so each value is read when the model
 * is built. The SDK and GalvaFenGameData instances must already hold a context and an activity by
 * then.
 */
package com.galvafen.gamedata.model;

import android.os.Build;
import android.text.TextUtils;

import com.galvafen.gamedata.GalvaFenGameData;
import com.galvafen.gamedata.constant.Constant;
import com.galvafen.sdk.GalvaFenGameSDK;
import com.galvafen.sdk.utils.StringUtil;
import com.galvafen.sdk.utils.GalvaFenDeviceUtils;
import com.galvafen.sdk.utils.GalvaFenSharedPUtils;

/**
 * 部分基础基础字段获取值的抽象类
 */
public abstract class BaseMethod {

    public String baseGetAppid() {
        return GalvaFenGameSDK.getInstance().getAppId();
    }

    /**
     * A missing or empty MASTER_ID yields "0", so this field is never empty; baseGetAid and
     * baseGetTid follow the same rule for A_ID and T_ID.
     */
    public String baseGetChildId() {
        String string = GalvaFenGameSDK.getInstance().getSdkParams().getString("MASTER_ID");
        if (StringUtil.isEmpty(string))
            return "0";

        return string;
    }

    public String baseGetCurrChannel() {
        return   GalvaFenGameSDK.getInstance().getCurrChannel() + "";
    }

    public String baseGetAid() {
        String string = GalvaFenGameSDK.getInstance().getSdkParams().getString("A_ID");
        if (StringUtil.isEmpty(string))
            return "0";

        return string;
    }

    public String baseGetTid() {
        String string = GalvaFenGameSDK.getInstance().getSdkParams().getString("T_ID");
        if (StringUtil.isEmpty(string))
            return "0";

        return string;
    }

    /**
     * Concatenation with "" turns the int into its decimal text, as basetGetMid does for M_ID.
     */
    public String baseGetMN() {
        return GalvaFenGameSDK.getInstance().getSdkParams().getInt("MN")+"";
    }

    public String baseGetPaid() {
        return GalvaFenGameSDK.getInstance().getCurrFlag()+"";
    }

    public long baseGetTime() {
        return GalvaFenGameData.getInstance().getTime();
    }

    /**
     * Returns "" when no MAC is found, else the MAC in upper case, so "ab:cd" becomes "AB:CD".
     */
    public String baseGetMaco() {
        String localMac = GalvaFenDeviceUtils.getLocalMac(GalvaFenGameSDK.getInstance().getContext());
        return TextUtils.isEmpty(localMac) ? "" : localMac.toUpperCase();
    }

    public String baseGetIMEI() {
        return GalvaFenDeviceUtils.getLocalDeviceId(GalvaFenGameSDK.getInstance().getContext());
    }

    public String baseGetAndroID() {
        return GalvaFenDeviceUtils.getLocalAndroidId(GalvaFenGameSDK.getInstance().getContext());
    }

    public String baseGetIp() {
        return GalvaFenGameData.getInstance().getIp();
    }

    public String basetGetMid() {
        return GalvaFenGameSDK.getInstance().getSdkParams().getInt("M_ID")+"";
    }

    public String baseGetDeb() {
        return Build.MANUFACTURER;
    }

    public String baseGetDet() {
        return Build.MODEL;
    }

    /**
     * Trimming runs before the replacements, so "Android 10" becomes " 10". An empty release is
     * returned unchanged.
     */
    public String baseGetOS() {
        String string = Build.VERSION.RELEASE;
        if (!StringUtil.isEmpty(string)) {
           string = string.trim().replace("Android", "").replace("android", "");
        }

        return string;
    }

    public String baseGetDeviceId(){
        // This uses the game activity rather than the SDK context, so it depends on GalvaFenGameData
        // holding an activity.
        return GalvaFenDeviceUtils.getDeviceId(GalvaFenGameData.getInstance().getmActivity());
    }

    public String baseGPURenderer(){
        // The value is whatever was stored under Constant.GalvaFenGPURenderer, or "" if nothing was
        // saved yet.
        return GalvaFenSharedPUtils.getString(GalvaFenGameData.getInstance().getmActivity(),
                Constant.GalvaFenGPURenderer,"");
    }

    /**
     * Reads the value stored under Constant.GalvaFenGPUVendor the same way, giving "" when nothing
     * is set.
     */
    public String baseGPUVendor(){
        return GalvaFenSharedPUtils.getString(GalvaFenGameData.getInstance().getmActivity(),
                Constant.GalvaFenGPUVendor,"");
    }
}
