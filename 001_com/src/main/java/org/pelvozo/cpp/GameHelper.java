/*
 * Static helpers that read device identity, storage paths and app metadata, and launch mail,
 * browser and group-join intents. Each call fetches the context from Cocos2dxActivity, so that
 * activity's context must already be set. openURL and joinQQGroup post their work to the main
 * looper, while sendMail starts its chooser on the calling thread. The identity and metadata
 * lookups return fallback strings rather than null.
 */
package org.pelvozo.cpp;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GameHelper {


	/**
	 * Returns the telephony device ID, "NULLAndroidDevice" when the manager reports null, or an
	 * empty string when the lookup throws, since the exception is caught and only printed.
	 */
	public static String getDeviceId() {
        String deviceId = "";
        try
        {
            TelephonyManager tm = (TelephonyManager) Cocos2dxActivity.getContext().getSystemService(Cocos2dxActivity.getContext().TELEPHONY_SERVICE);                       
            deviceId = tm.getDeviceId();
            if(deviceId == null)
            {
            	deviceId = "NULLAndroidDevice";
            }            
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return deviceId;
    }

	/**
	 * Joins device ID, brand and model with '&', e.g. "123&brandA&modelB"; if the ID lookup
	 * throws, the ID stays empty and the result starts with "&".
	 */
	public static String getDeviceInfo() {
		String devinfo = "";
    	JSONObject entity = null;
    	try {
      	  entity = new JSONObject();  
      	  String deviceId = "";

          String brand = Build.BRAND;

          try {
        	  TelephonyManager tm = (TelephonyManager) Cocos2dxActivity.getContext().getSystemService(Cocos2dxActivity.getContext().TELEPHONY_SERVICE);                       
        	  deviceId = tm.getDeviceId();
              if(deviceId == null) {
              	deviceId = "NULLAndroidDevice";
              }
              entity.put("deviceid", deviceId);
          } catch (Exception ex){
       	  }
		
          devinfo = deviceId + "&" + brand + "&" + Build.MODEL;
          Log.d("cocos2dx",devinfo);
    	} catch (Exception e) {
            e.printStackTrace();
    	}
		return devinfo;
	}

	/**
	 * The trailing separator lets callers append a bare file name directly.
	 */
	public static String getExternalStorageDirectory() {
	    return Environment.getExternalStorageDirectory().getPath() + File.separator;
	}
	
	public static void sendMail(final String subject, final String receiver, final String text, final String attachFileName) {
		 Intent intent = new Intent(Intent.ACTION_SEND);
		 Log.i("Pelvilin","#####mailtest#####receiver:" + receiver + " attachFileName:" + attachFileName);
		 intent.setType("application/octet-stream");
		 // EXTRA_EMAIL takes a String array, so the single receiver is wrapped in one.
		 intent.putExtra(Intent.EXTRA_EMAIL, new String[] {receiver});
		 intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		 intent.putExtra(Intent.EXTRA_TEXT, text);
		 // attachment is looked up in the external storage root
		 if(attachFileName != null) {
			 String filePath = Environment.getExternalStorageDirectory().getPath() + File.separator;
			 filePath = filePath + attachFileName;
			 Log.i("Pelvilin","#####mailtest#####send file path:"+ filePath );
			 
			 File file =new File(filePath);
			 // A missing file is skipped silently and the mail is still offered without an
			 // attachment.
			 if(file.exists()) {
				 Log.i("Pelvilin","#####mailtest#####file:"+ filePath + " existed. send file!" );
				 intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			 }
		 }
		 // Runs on the calling thread, unlike openURL and joinQQGroup, which post to the main
		 // looper.
		 Cocos2dxActivity.getContext().startActivity(Intent.createChooser(intent, "请选择邮件发送软件"));
	}
	
	public static void openURL(final String url) {
	    // Posting to the main looper lets callers on other threads start the activity; there is no
	    // catch around startActivity here, unlike joinQQGroup.
	    Handler mainHanler = new Handler(Looper.getMainLooper());
	    mainHanler.post(new Runnable() {
		    public void run() {
			    Uri uri = Uri.parse(url);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				Cocos2dxActivity.getContext().startActivity(it);
		    }
	    });
	    
	}	
	public static void joinQQGroup(final String key) {
		Handler mainHanler = new Handler(Looper.getMainLooper());
	    mainHanler.post(new Runnable() {
		    public void run() {
		    	Intent intent = new Intent();
		        // The key is appended as is to the end of the fixed deep-link URI.
		        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
		        // Any failure to start the activity is caught and shown as a short toast instead
		        // of propagating.
		        try {
		        	 Cocos2dxActivity.getContext().startActivity(intent);
		        } catch (Exception e) {
		            // 未安装手Q或安装的版本不支持
		        	Toast.makeText(Cocos2dxActivity.getContext(), "未安装QQ或安装的版本不支持", android.widget.Toast.LENGTH_SHORT).show();
		        }
		    }
	    });
	}


	/**
	 * Returns the manifest meta-data value for the key as its toString, e.g. an integer 42 becomes
	 * "42"; a missing key, absent meta-data or a failed lookup all give an empty string.
	 */
	public static String getAppMetaDataValue(String key) {
		PackageManager packageManager = Cocos2dxActivity.getContext().getPackageManager();
	    ApplicationInfo applicationInfo;
	    Object defaultValue = null;
	    try {
	        applicationInfo = packageManager.getApplicationInfo(Cocos2dxActivity.getContext().getPackageName(),
	                                                            PackageManager.GET_META_DATA);
	        if (applicationInfo != null && applicationInfo.metaData != null) {
	            defaultValue = applicationInfo.metaData.get(key);
	        }
	    } catch (Exception e) {
	    	defaultValue = "";
	    }
	    if(defaultValue == null)
	    	defaultValue = "";
	    
	    return defaultValue.toString();
	}
}
