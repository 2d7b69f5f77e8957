/*
 * Static helpers that open the app's store page, read the device ID and total memory, and show
 * toasts, all through the Cocos2dxActivity context.
 */
package www.pelvilin.com;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GameHelper {

	public static void customRate() {
        try{
        	Cocos2dxActivity.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + Cocos2dxActivity.getContext().getPackageName())));
        }
        catch(Exception e)
        {
        	Toast.makeText(Cocos2dxActivity.getContext(), "Couldn't launch the market !", android.widget.Toast.LENGTH_SHORT).show();
        }
    }
	
	public static String getDeviceId() {
		// No exception handling here, so a failed telephony lookup propagates to the caller; a
		// null ID becomes "NULLAndroidDevice".
		TelephonyManager tm = (TelephonyManager) Cocos2dxActivity.getContext().getSystemService(Cocos2dxActivity.getContext().TELEPHONY_SERVICE);                       
        String deviceId = tm.getDeviceId();
        if(deviceId == null)
        {
        	return "NULLAndroidDevice";
        }
        return deviceId;
    }
	
	public static int getDeviceMemorySize() {
		long mTotal = 0L;
		try {  
	        // /proc/meminfo读出的内核信息进行解释  
	        FileReader fileReader = new FileReader("/proc/meminfo");  
	        BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);  
	  
	        String content = bufferedReader.readLine();  
	        
	        mTotal = Integer.valueOf(content.split("\\s+")[1]).intValue() * 1024L;  
	        
	        bufferedReader.close();  
		} catch (IOException e) { 
		} 
		
		// Converts bytes to MiB with truncation, e.g. 2048000 kB gives 2048000 * 1024 >> 20 =
		// 2000; stays 0 if reading fails.
		mTotal = mTotal >> 20;
		return (int)mTotal;
	}
	
	public static void showAndroidToast(final String message) {
		// Toasts must be shown from a looper thread, so the message is posted to the main looper
		// for callers on other threads.
		Handler mainHanler = new Handler(Looper.getMainLooper());
	    mainHanler.post(new Runnable() {
		    public void run() {
		    	Toast.makeText(Cocos2dxActivity.getContext(), message, Toast.LENGTH_SHORT).show();
		    }
	    });
	}
}
