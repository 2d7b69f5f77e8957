/*
 * Static helpers that forward exit to the SDK singleton, expose the network type held in
 * AppActivity, and report total memory in MiB.
 */
package org.pelvozo.cpp;

import android.util.Log;

import com.galvafen.sdk.GalvaFenGameSDK;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import org.cocos2dx.cpp.AppActivity;

public class GameLogicJNI {
  static final String TAG = "GameLogicJNI";

  public static void exit() {
    Log.d(TAG, "exit");
    GalvaFenGameSDK.getInstance().exit();
  }

  public static int getNetworkType() {
    return AppActivity.networkRet;
  }

  public static int getDeviceMemorySize() {
    long mTotal = 0L;
    try {
      // /proc/meminfo读出的内核信息进行解释
      FileReader fileReader = new FileReader("/proc/meminfo");
      BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);
      String content = bufferedReader.readLine();
      // The first line of /proc/meminfo holds the total in kB, e.g. "MemTotal: 3891240 kB" gives
      // 3891240 * 1024 bytes; only IOException is caught.
      mTotal = Integer.valueOf(content.split("\\s+")[1]).intValue() * 1024L;
      bufferedReader.close();
    } catch (IOException e) {
    }
    // Shifting by 20 converts bytes to MiB with truncation: 3984629760 >> 20 = 3800; a read
    // failure returns 0.
    return (int) (mTotal >> 20);
  }
}
