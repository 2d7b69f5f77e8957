/*
 * Keeps one process-wide WaApplication implementation and its Context, both stored by initImpl,
 * which also initializes WaSettingProvider and records whether the service may disable uploading.
 * Later, makeSureInit runs the implementation's onInit under a class lock, registers the session
 * uploading listener and, if setAutoUpload set a positive period, starts a timer whose task
 * reschedules itself to trigger uploads. So initImpl and setAutoUpload must come before
 * makeSureInit. Subclasses supply transport, server URLs, encoding, file storage, UUID and public
 * headers, and the class also stores the last HTTP client error code and network state.
 */
package com.uc.base.wa.adapter;

import android.content.Context;
import android.os.Looper;

import com.uc.base.wa.WaEntry;
import com.uc.base.wa.component.WaSettingProvider;
import com.uc.base.wa.component.WaStatService;
import com.uc.base.wa.config.WaSetting;
import com.uc.base.wa.net.WaNet;
import com.uc.base.wa.session.SessionService;
import com.uc.base.wa.thread.WaThreadHelper;
import com.uc.base.wa.utils.StatEncryptHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public abstract class WaApplication {
    private static WaApplication instance = null;
    private static Context context = null;
    private static boolean inited = false;
    /**
     * Period in milliseconds, as Timer.schedule expects; zero or below means makeSureInit starts
     * no auto-upload timer.
     */
    private static long autoUploadPeriod = 0;
    private static Timer timer;
    private static int httpClientErrorCode;
    private static String httpClientNetworkState;

    public static void initImpl(Context c, WaApplication impl) {
        initImpl(c, impl, false);
    }

    public static void initImpl(Context c, WaApplication impl, boolean autoDisableUploadByService) {
        context = c;
        instance = impl;
        WaSettingProvider.getInstatnce().init(c);
        WaSetting.setAutoDisableUploadByService(autoDisableUploadByService);
    }

    public static WaApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * The unlocked check skips the lock on the common path, and the second check under the lock
     * stops two threads from both running onInit. The inited flag is written only by setInited.
     */
    public static void makeSureInit() {
        if (instance != null && !inited) {
            synchronized (WaApplication.class) {
                if (instance != null && !inited) {
                    instance.onInit();
                    SessionService.registerUploadingListener();
                    if (autoUploadPeriod > 0) {
                        if (null == timer) {
                            timer = new Timer();
                        }
                        // The first run happens one full period after initialization.
                        timer.schedule(new AutoUploadTask(), autoUploadPeriod);
                    }
                }
            }
        }
    }

    /**
     * Each run schedules a new task on the shared static timer.
     */
    private static class AutoUploadTask extends TimerTask {
        public void run() {
            // For example, with a period of 60000 and the last upload 20000 ms ago, the else
            // branch waits 60000 - 20000 + 100 = 40100 ms. A negative delta, from a clock moved
            // back, waits one full period.
            long deltaT = System.currentTimeMillis() - WaNet.getLastUploadedTime();
            if (deltaT < 0) {
                timer.schedule(new AutoUploadTask(), autoUploadPeriod);
            } else if (deltaT >= autoUploadPeriod) {
                // An upload is due, so message 1 goes to WaEntry and the next check waits one full
                // period.
                WaEntry.handleMsg(1);
                timer.schedule(new AutoUploadTask(), autoUploadPeriod);
            } else {
                timer.schedule(new AutoUploadTask(), autoUploadPeriod - deltaT + 100);
            }

        }
    }

    public static void setAutoUpload(long period) {
        autoUploadPeriod = period;
    }

    public static void setInited(boolean init) {
        inited = init;
    }


    public static void setHttpClientErrorCode(int errorCode) {
        // Access must happen on the WA looper thread; another thread is reported through
        // assertFail, and the value is still assigned unless assertFail throws.
        if (WaThreadHelper.getWaLooper() != Looper.myLooper()) {
            getInstance().assertFail("");
        }
        httpClientErrorCode = errorCode;
    }

    public static int getHttpClientErrorCode() {
        if (WaThreadHelper.getWaLooper() != Looper.myLooper()) {
            getInstance().assertFail("");
        }
        return httpClientErrorCode;
    }

    public static void setHttpClientNetworkState(String state) {
        httpClientNetworkState = state;
    }

    public static String getHttpClientNetworkStateAp() {
        return httpClientNetworkState;
    }



    // 以下是一些接口函数, 需要实现
    public abstract void onInit();

    /**
     * Result of upload: response bytes, any exception caught, bytes sent and the HTTP status.
     */
    public static class WaUploadRetStruct {
        public byte[] retByteArray;
        public Exception exception;
        public int uploadedSize;
        public int statusCode;
    }

    public abstract WaUploadRetStruct upload(String url, byte[] data);

    // 获取wa服务器的url地址
    public abstract String[] getWaServerUrls();

    /**
     * 编码待上传的统计数据
     *
     * @param output string data
     */
    public abstract byte[] encodeForUploading(byte[] output);

    /**
     * 返回字符串, 说明 {@link #encodeForUploading}编码数据的编码格式
     */
    public abstract String getEncodedTypeForUploading();

    public abstract boolean isWifiNetwork();

    public abstract boolean isMobileNetwork();

    public abstract String getSavedDir();

    public abstract boolean encodeData2File(byte[] data, File file);

    public abstract byte[] decodeFile2Data(File file);

    public abstract String getUUID();

    public abstract void assertFail(String thrdName);

    public abstract HashMap<String, String> getPublicHead();

    /**
     * Default encryption passes straight to StatEncryptHelper; subclasses may override it.
     */
    protected byte[] encrypt(byte[] data, byte[] key) {
        return StatEncryptHelper.encrypt(data, key);
    }


    public abstract byte[] sessionDataEncode(byte[] data);

    public abstract byte[] sessionDataDecode(byte[] data);

    public abstract Class<? extends WaStatService> getStatService();

}
