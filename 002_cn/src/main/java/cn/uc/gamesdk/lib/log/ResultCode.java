/*
 * Holds result codes; here only the enum that records where a channel id was read from and in what
 * stored form.
 */
package cn.uc.gamesdk.lib.log;

/**
 * 结果码
 */
public class ResultCode {

    /** 渠道号的来源: SD卡或键值对, 以及其存储形式(明文, M9, AES) */
    public enum ParseChannelId {
        FROM_UNKNOW,
        FROM_SDCARD_CLEAR,
        FROM_SDCARD_M9_V5,
        FROM_SDCARD_M9_V12,
        FROM_SDCARD_AES,
        FROM_SHARED_PREFERENCE_CLEAR,
        FROM_SHARED_PREFERENCE_M9_V5,
        FROM_SHARED_PREFERENCE_AES,
    }
}
