/*
 * Builds an sdkserver URL by appending the service name to the base address, which a system
 * property can replace.
 */
package cn.uc.gamesdk.lib.network;

/**
 * sdkserver的地址. 服务器地址可由系统属性 cn.uc.gamesdk.sdkserver 指定.
 */
public class SdkServerUrl {

    public static String getUrl(String service) {
        return System.getProperty("cn.uc.gamesdk.sdkserver", "http://sdk.example/sdk/") + service;
    }
}
