/*
 * Collects app-level helpers: reading text and properties files from assets, reading manifest
 * meta-data, detecting landscape orientation, and finding a channel and flag encoded in an APK
 * entry name. The channel and flag come from scanning the installed APK. The split entry name and
 * each extracted part are cached in static fields so later calls skip the scan. Failures are
 * mostly logged and turned into an empty string, null or -1 rather than thrown.
 */
package com.galvafen.sdk.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SDKTools
{
  /**
   * These static caches are filled lazily by the channel and flag methods, and null means not
   * found yet.
   */
  private static String xyChannel = null;
  private static String xyFlag = null;
  private static String[] xyChannelFlag = null;

  public static String getAppName(Context context)
  {
    PackageManager packageManager = context.getPackageManager();
    return context.getApplicationInfo().loadLabel(packageManager).toString();
  }

  public static String getAssetConfigs(Context context, String fileName) {
    String content = "";
    InputStreamReader inputStreamReader = null;
    BufferedReader bufferedReader = null;
    try
    {
      inputStreamReader = new InputStreamReader(context.getAssets().open(fileName));
      bufferedReader = new BufferedReader(inputStreamReader);
      while (true)
      {
        String line = bufferedReader.readLine();
        if (line == null)
          break;
        // Lines are appended with no separator, so an asset holding "a" and "b" on two lines
        // returns "ab". On an I/O error, the text read so far, or "", is returned.
        content += line;
      }
    }
    catch (IOException e)
    {
      LogUtil.i("", e);
    }
    finally
    {
      try
      {
        if (bufferedReader != null)
          bufferedReader.close();
        if (inputStreamReader != null)
          inputStreamReader.close();
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }
    return content;
  }

  public static Map<String, String> getAssetPropConfig(Context context, String filename) {
    Properties properties = new Properties();
    Map<String, String> map = null;
    // try-with-resources closes the stream. If open or load fails, map stays null, so callers get
    // null rather than an empty map.
    try (InputStream inputStream = context.getAssets().open(filename)) {
      properties.load(inputStream);
      map = new HashMap(properties);
    }
    catch (IOException e)
    {
      LogUtil.i("", e);
    }
    return map;
  }

  public static String getLogicChannel(Context context) {
    // Returns the cached channel once found; otherwise loads the split entry name and takes its
    // first part.
    if (xyChannel != null)
      return xyChannel;
    if ((xyChannelFlag == null) || (xyChannelFlag.length == 0))
      xyChannelFlag = getLogicChannelFlag(context);
    if ((xyChannelFlag != null) && (xyChannelFlag.length > 0))
      xyChannel = xyChannelFlag[0];
    return xyChannel;
  }

  /** Reads the channel and flag from a "META-INF/xychannel_&lt;channel&gt;_&lt;flag&gt;" entry in the installed APK. */
  private static String[] getLogicChannelFlag(Context context)
  {
    // A non-null cache, even an empty array, is returned without rescanning. While the cache is
    // null, each call reopens the APK.
    if (xyChannelFlag != null)
      return xyChannelFlag;
    String sourceDir = context.getApplicationInfo().sourceDir;
    ZipFile zipFile = null;
    try
    {
      zipFile = new ZipFile(sourceDir);
      Enumeration<? extends ZipEntry> entries = zipFile.entries();
      while (entries.hasMoreElements())
      {
        String name = entries.nextElement().getName();
        // The first entry whose path contains the marker wins. For META-INF/xychannel_abc_7,
        // removing the prefix leaves abc_7, which splits into {abc, 7}: channel abc, flag 7.
        if (name.contains("META-INF/xychannel_"))
        {
          xyChannelFlag = name.replace("META-INF/xychannel_", "").split("_");
          break;
        }
      }
    }
    catch (IOException e)
    {
      LogUtil.i("", e);
    }
    finally
    {
      if (zipFile != null)
      {
        try
        {
          zipFile.close();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
    }
    // Stays null when no entry matches or the APK cannot be read.
    return xyChannelFlag;
  }

  public static String getLogicFlag(Context context) {
    if (xyFlag != null)
      return xyFlag;
    if ((xyChannelFlag == null) || (xyChannelFlag.length == 0))
      xyChannelFlag = getLogicChannelFlag(context);
    // The flag needs a second part, so an entry with only a channel, such as xychannel_abc, leaves
    // the flag null.
    if ((xyChannelFlag != null) && (xyChannelFlag.length > 1))
      xyFlag = xyChannelFlag[1];
    return xyFlag;
  }

  public static String getMetaData(Activity activity, String key)
  {
      try
      {
          // 128 is PackageManager.GET_META_DATA, which is needed for metaData to be filled. Any
          // exception, including a missing package or an app with no meta-data bundle, is logged
          // and leads to null.
          ApplicationInfo applicationInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), 128);
          if (applicationInfo.metaData.containsKey(key))
          {
              // Concatenation turns any stored value into text, so an integer 5 comes back as "5".
              return "" + applicationInfo.metaData.get(key);
          }
      }
      catch (Exception e)
      {
          LogUtil.i("", e);
      }
      return null;
  }

    public static String getMetaData(Application application, String key)
    {
        try
        {
            ApplicationInfo applicationInfo = application.getPackageManager().getApplicationInfo(application.getPackageName(), 128);
            if (applicationInfo.metaData.containsKey(key))
            {
                return "" + applicationInfo.metaData.get(key);
            }
        }
        catch (Exception e)
        {
            LogUtil.i("", e);
        }
        return null;
    }

  public static int getMetaDataInt(Application activity, String key)
  {
      try
      {
          ApplicationInfo applicationInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), 128);
          if (applicationInfo.metaData.containsKey(key))
          {
              // Bundle.getInt returns 0 if the key holds a non-int value. A missing key or a
              // thrown exception gives -1 instead.
              return applicationInfo.metaData.getInt(key);
          }
      }
      catch (Exception e)
      {
          LogUtil.i("", e);
      }
      return -1;
  }

  public static boolean isLandscape(Activity activity) {
    boolean landscape = false;
    switch (activity.getResources().getConfiguration().orientation)
    {
    // Portrait and any other value leave the result false.
    case Configuration.ORIENTATION_LANDSCAPE:
      // Falling through into the empty portrait case leaves the value true.
      landscape = true;
    case Configuration.ORIENTATION_PORTRAIT:
    }
    return landscape;
  }
}
