/*
 * Bridges cocos2d-x native code and the GalvaFen SDK: native code calls the static entry points,
 * most of which post to the UI thread, check mInited and then call GalvaFenGameSDK. Results come
 * back through five listeners registered once in initImp, which parse the SDK's JSON messages and
 * forward them to native code through the native methods. Setup runs through init or initImp, and
 * onInit either marks the bridge ready or retries initImp on the UI thread. Static flags link the
 * steps: mNeedUpdate from the version listener blocks login, mCheckedUpdate turns the first login
 * attempt into an update check, and lastExtraData keeps the last submitted role data for the exit
 * and logout records. The host activity must forward its lifecycle calls to the on* methods.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dataeye.DCAgent;
import com.galvafen.sdk.IGalvaFenAntiAddictionListener;
import com.galvafen.sdk.IGalvaFenInitListener;
import com.galvafen.sdk.IGalvaFenPayListener;
import com.galvafen.sdk.IGalvaFenUserListener;
import com.galvafen.sdk.IGalvaFenVersionListener;
import com.galvafen.sdk.GalvaFenGameSDK;
import com.galvafen.sdk.common.GalvaFenGameConfig;
import com.galvafen.sdk.model.PayParams;
import com.galvafen.sdk.model.UserExtraData;
import com.galvafen.sdk.model.GalvaFenUser;
import com.galvafen.sdk.model.bean.AccessToken;

import java.io.File;
import java.lang.reflect.Field;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.pelvozo.cpp.GameHelper;

/**
 * Bridge between the cocos2d-x native side and the GalvaFen SDK. Calls from native code are posted to
 * the UI thread, and every SDK result is reported back through the native callbacks declared
 * below.
 */
public class GalvafenSDKApi
{
	/**
	 * Capability flags default to true and are replaced by the SDK's answers in prepareParams;
	 * GalvafenHasFunc and GalvaFenSwitchLogin read them.
	 */
	private static boolean 							mHasSwitchLogin = true;
	private static boolean 							mHasAccountCenter = true;
	private static boolean 							mHasLogout = true;
	/**
	 * Placeholder values until prepareParams reads the SDK's current flag and channel; if that
	 * read throws, these defaults stay.
	 */
	private static int 								mProcessFlag = 0;
	private static boolean 							mIsLastLogout = false; // 标记上一次是否是logout
	private static String 							mChannelId = "99999";
	/**
	 * The activity and credentials are stored so that the retry in onInit, GalvaFenInit and
	 * GalvaFenReinit can call initImp again with the same values.
	 */
	private static AppActivity						mAppActivity = null;
	public static String							mGalvafenAppID = "";
	public static String							mGalvafenAppkey = "";
	public static String							mGalvafenAppsecret = "";
	/**
	 * Set on the first initImp call so that the listeners are added only once, even though initImp
	 * runs again on every failed init.
	 */
	private static boolean mCallonceMutx=false;
	
	/**
	 * mInited comes only from onInit; mIniting is set by initImp and cleared only just before a
	 * retry.
	 */
	private static boolean							mInited = false;
	private static boolean							mIniting = false;
	/**
	 * mNeedUpdate is set when the version listener reports a new package, and after that login and
	 * switch login only show the download dialog. mCheckedUpdate records that checkUpdate was
	 * requested, so only the first login attempt is diverted into the check.
	 */
	private static boolean 							mNeedUpdate = false;
	private static boolean 							mCheckedUpdate = false;
	
    /**
     * These are implemented on the native side. They are called from the UI thread, from SDK
     * listener callbacks, or, for a successful login, from a worker thread.
     */
    public static native void nativeGalvaFenOnInit(boolean success);
    public static native void nativeGalvaFenOnLogin(boolean success, String message);
    public static native void nativeGalvaFenOnPayResult(int status, String message);
    public static native void nativeGalvaFenOnCheckUpdate(boolean success, String downloadUrl, String downloadPath);
    public static native void nativeGalvafenOnLogout();
    public static native void nativeGalvafenOnAntiAddiction(boolean isAdult, boolean isUnknown);
	
    /**
     * When true, GalvaFenCheckUpdate reports "no update" at once and never asks the SDK.
     */
    static boolean TEST_UPDATE = false;
    /**
     * Set only by SetEnterGameSuccess; the login listener tests it without acting on it.
     */
    static boolean mEnterGameSuccess = false; // 准备成功
    
    /**
     * Marks the game as entered and shows the SDK float menu once init has succeeded. The flag is
     * set even when the menu cannot be shown.
     */
    public static void SetEnterGameSuccess()
    {
    	mEnterGameSuccess = true;
    	
    	Log.e("pelvilin operator", "SetEnterGameSuccess");
		((Activity)Cocos2dxActivity.getContext()).runOnUiThread(new Runnable(){
			@Override
			public void run() {
				if(mInited == false) {
					Log.e("pelvilin galvafen", "not inited");
					return;
				}
				GalvaFenGameSDK.getInstance().showFloatMenu();
			}
		});
    }
    
    /**
     * Reports to native code through nativeGalvaFenOnCheckUpdate, always with the external cache
     * dir as the download path, except when the SDK is asked; then the version listener reports
     * the result.
     */
    public static void GalvaFenCheckUpdate()
    {
		((Activity)Cocos2dxActivity.getContext()).runOnUiThread(new Runnable(){
			@Override
			public void run() {
				if(mInited == false) {
					Log.e("pelvilin galvafen", "not inited");
					nativeGalvaFenOnCheckUpdate(false, "pelvilin galvafen not inited", Cocos2dxActivity.getContext().getExternalCacheDir().getPath());
					return;
				}
				
				if(TEST_UPDATE == false) {
					// Setting this also stops the next login attempt from running a second check.
					mCheckedUpdate = true;
					GalvaFenGameSDK.getInstance().checkUpdate();
				}
				else {
					nativeGalvaFenOnCheckUpdate(false, "", Cocos2dxActivity.getContext().getExternalCacheDir().getPath());
				}
			}
		});
    }
    
    public static void GalvaFenExit()
    {
    	Log.e("pelvilin operator", "GalvaFenExit");
    	// Runs before the UI-thread post and the mInited check, so the analytics exit is recorded
    	// even if the SDK never initialised.
    	DCAgent.onKillProcessOrExit(); // dataeye
		((Activity)Cocos2dxActivity.getContext()).runOnUiThread(new Runnable(){
			@Override
			public void run() {
				if(mInited == false) {
					Log.e("pelvilin galvafen", "not inited");
					return;
				}
				GalvaFenGameSDK.getInstance().exit();
			}
		});
    }
    
    /**
     * The mIniting/mInited guard runs on the UI thread, so a second call does not start a second
     * init while the first is pending or after it has succeeded.
     */
    private static void GalvaFenInit()
    {
    	Log.e("pelvilin operator", "GalvaFenInit");
		((Activity)Cocos2dxActivity.getContext()).runOnUiThread(new Runnable(){
			@Override
			public void run() {
		    	if(mIniting || mInited) return;
		    	
		    	initImp(mAppActivity, mGalvafenAppID, mGalvafenAppkey, mGalvafenAppsecret);
			}
		});
    }
    
    /**
     * Opens the system package installer for the given file path. FLAG_ACTIVITY_NEW_TASK allows
     * starting the activity from the plain context returned by getContext.
     */
    public static void GalvaFenInstallApk(final String apk)
    {
		((Activity)Cocos2dxActivity.getContext()).runOnUiThread(new Runnable(){
			@Override
			public void run() {
                File file = new File(apk);
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                Cocos2dxActivity.getContext().startActivity(intent);
			}
		});
    }
    
    /**
     * Login order: not inited returns silently; a pending update shows the download dialog; the
     * first attempt without an update check requests one and reports failure to native code; only
     * later calls reach the SDK login.
     */
    public static void GalvaFenLogin()
    {
    	Log.e("pelvilin operator", "GalvaFenLogin");
		((Activity)Cocos2dxActivity.getContext()).runOnUiThread(new Runnable(){
			@Override
			public void run() {
		    	if(mInited == false) {
		    		Log.e("pelvilin galvafen", "not inited");
		    		return;
		    	}
		    	
				if( mNeedUpdate ) {
					showDownloadNewPackageDialog();
		    		return;
				}
				
				try {
					if(mCheckedUpdate == false) {
						mCheckedUpdate = true;
						GalvaFenGameSDK.getInstance().checkUpdate();
						// Native code receives a failed login here, so it must call GalvaFenLogin
						// again once the update check has passed.
						nativeGalvaFenOnLogin(false, "failed");
						
			    		return;
					}
				} catch(Exception e) {
					e.printStackTrace();
				}
				
				// The result arrives later through userListener.onLoginResult, not as a return
				// value.
				GalvaFenGameSDK.getInstance().login();
				
				mIsLastLogout = false;
			}
		});
    } 
    
    /**
     * The SDK reports the outcome through userListener.onLogoutResult, which sends the exit record
     * and calls nativeGalvafenOnLogout.
     */
    public static void GalvaFenLogout()
    {
    	Log.e("pelvilin operator", "GalvaFenLogout");
		((Activity)Cocos2dxActivity.getContext()).runOnUiThread(new Runnable(){
			@Override
			public void run() {
		    	if(mInited == false) {
		    		Log.e("pelvilin galvafen", "not inited");
		    		return;
		    	}
		    	
		    	mIsLastLogout = true;
		    	
				GalvaFenGameSDK.getInstance().logout();
			}
		});
    }
    
    /**
     * Only order, product, price, account and server come from the caller; server name, role name,
     * level and VIP are fixed values. The order id also goes in as the extension.
     */
    public static void GalvaFenPay(final String order_id, final String product_id, final String product_name, final String product_desc,
    		final int price, final String account_id, final String server_id)
    {
		((Activity)Cocos2dxActivity.getContext()).runOnUiThread(new Runnable(){
			@Override
			public void run() {
				PayParams payParams = new PayParams();
		        payParams.setFixedPay(true);
		        payParams.setProductId(product_id);
		        payParams.setProductName(product_name);
		        payParams.setProductDesc(product_desc);
		        payParams.setPrice(price);
		        payParams.setBuyNum(1);
	            payParams.setServerID(server_id);
	            payParams.setServerName("test");
	            payParams.setRoleID(account_id);
	            payParams.setRoleName("role");
	            payParams.setRoleLevel("1");
	            payParams.setVip("vip1");
	            payParams.setOrderID(order_id);
	            payParams.setExtension(order_id);
				GalvaFenGameSDK.getInstance().pay(payParams);
			}
		});
    }
    
    /**
     * Same as GalvaFenPay, but every role, coin and party field comes from the caller, and the
     * extension is passed separately. Each parameter is logged first; partyName goes through
     * String.valueOf, so a null shows as "null".
     */
    public static void GalvaFenPay2(final String order_id, final String product_id, final String product_name, final String product_desc,
    		final int price, final String account_id, final String server_id, final String server_name, final String role_name,
    		final String role_level, final String vip_level, final String extension_str, final int ratio, final int coinNum,
    		final String coinName, final String partyName)
    {
		((Activity)Cocos2dxActivity.getContext()).runOnUiThread(new Runnable(){
			@Override
			public void run() {
		        Log.e("xiyoupay", "pid:" + String.valueOf(mProcessFlag));
		        Log.e("xiyoupay", "order_id:" + order_id);
		        Log.e("xiyoupay", "product_id:" + product_id);
		        Log.e("xiyoupay", "product_name:" + product_name);
		        Log.e("xiyoupay", "product_desc:" + product_desc);
		        Log.e("xiyoupay", "price:" + String.valueOf(price));
		        Log.e("xiyoupay", "account_id:" + account_id);
		        Log.e("xiyoupay", "server_id:" + server_id);
		        Log.e("xiyoupay", "server_name:" + server_name);
		        Log.e("xiyoupay", "role_name:" + role_name);
		        Log.e("xiyoupay", "role_level:" + role_level);
		        Log.e("xiyoupay", "vip_level:" + vip_level);
		        Log.e("xiyoupay", "ratio:" +String.valueOf(ratio));
		        Log.e("xiyoupay", "coinNum:" +String.valueOf(coinNum));
		        Log.e("xiyoupay", "coinName:" + coinName);
		        Log.e("xiyoupay", "partyName:" + String.valueOf(partyName));
		        Log.e("xiyoupay", "extension_str:" + extension_str);	
		        PayParams payParams = new PayParams();
		        payParams.setFixedPay(true);
		        payParams.setProductId(product_id);
		        payParams.setProductName(product_name);
		        payParams.setProductDesc(product_desc);
		        payParams.setRatio(ratio);
		        payParams.setCoinNum(coinNum);
		        payParams.setCoinName(coinName);
		        payParams.setPrice(price);
		        payParams.setBuyNum(1);
	            payParams.setServerID(server_id);
	            payParams.setServerName(server_name);
	            payParams.setRoleID(account_id);
	            payParams.setRoleName(role_name);
	            payParams.setRoleLevel(role_level);
	            payParams.setPartyName(partyName);
	            payParams.setVip(vip_level);
	            payParams.setOrderID(order_id);
	            payParams.setExtension(extension_str);
				GalvaFenGameSDK.getInstance().pay(payParams);
			}
		});
    }
    /**
     * 支付规范扩展
     */
    public static void GalvaFenPayEx(final String data_str)
    {
		((Activity)Cocos2dxActivity.getContext()).runOnUiThread(new Runnable(){
			@Override
			public void run() {
				// Expects a JSON object with string fields; price and buy_num must parse as
				// integers. A parse error or a missing numeric key throws, is caught below, and no
				// payment starts, with no result sent to native code.
				try {
					JSONObject jsonObject = JSON.parseObject(data_str);
			        Log.e("pelvilin operator", "GalvaFenPayEx:" + data_str);
			        PayParams payParams = new PayParams();
			        payParams.setFixedPay(true);
			        payParams.setProductId(jsonObject.getString("product_id"));
			        payParams.setProductName(jsonObject.getString("product_name"));
			        payParams.setProductDesc(jsonObject.getString("product_desc"));
			        payParams.setPrice(Integer.parseInt(jsonObject.getString("price")));
			        payParams.setBuyNum(Integer.parseInt(jsonObject.getString("buy_num")));
			        payParams.setServerID(jsonObject.getString("server_id"));
			        payParams.setServerName(jsonObject.getString("server_name"));
			        payParams.setRoleID(jsonObject.getString("account_id"));
			        payParams.setRoleName(jsonObject.getString("role_name"));
			        payParams.setRoleLevel(jsonObject.getString("role_level"));
			        payParams.setVip(jsonObject.getString("vip_level"));
			        payParams.setOrderID(jsonObject.getString("order_id"));
			        payParams.setExtension(jsonObject.getString("extra"));
					GalvaFenGameSDK.getInstance().pay(payParams);
					Log.e("pelvilin operator", "GalvaFenPayEx_after:" + data_str);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
    }
    
    /**
     * The answer arrives through antiAddictionListener, which calls nativeGalvafenOnAntiAddiction.
     */
    public static void GalvaFenQueryAntiAddiction()
    {
    	Log.e("pelvilin operator", "GalvaFenQueryAntiAddiction");
		((Activity)Cocos2dxActivity.getContext()).runOnUiThread(new Runnable(){
			@Override
			public void run() {
				try {
			    	if(mInited == false) {
			    		Log.e("pelvilin galvafen", "not inited");
			    		return;
			    	}
			    	
					GalvaFenGameSDK.getInstance().queryAntiAddiction();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
    }
    
    /**
     * Starts the SDK's real-name registration; nothing is reported back from this bridge.
     */
    public static void GalvaFenRealNameRegister()
    {
    	Log.e("pelvilin operator", "GalvaFenRealNameRegister");
		((Activity)Cocos2dxActivity.getContext()).runOnUiThread(new Runnable(){
			@Override
			public void run() {
				try {
			    	if(mInited == false) {
			    		Log.e("pelvilin galvafen", "not inited");
			    		return;
			    	}
			    	
					GalvaFenGameSDK.getInstance().realNameRegister();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
    }
    
    /**
     * Only acts while init has not succeeded, and calls init with the stored values, so initImp
     * runs again with the same credentials.
     */
    public static void GalvaFenReinit()
    {
		((Activity)Cocos2dxActivity.getContext()).runOnUiThread(new Runnable(){
			@Override
			public void run() {
				if(mInited == false)
					GalvafenSDKApi.init(mAppActivity, mGalvafenAppID, mGalvafenAppkey, mGalvafenAppsecret);
			}
		});
    }
    
    public static void GalvaFenShowFloatMenu()
    {
		((Activity)Cocos2dxActivity.getContext()).runOnUiThread(new Runnable(){
			@Override
			public void run() {
		    	if(mInited == false) {
		    		Log.e("pelvilin galvafen", "not inited");
		    		return;
		    	}
		    	
				GalvaFenGameSDK.getInstance().showFloatMenu();
			}
		});
    }
    
    /**
     * dataType must be present and parse as an integer; the two time keys are optional and parsed
     * as longs only if present. Other keys may be absent and are passed on as null by getString.
     */
    public static void GalvaFenSubmitExtraData(final String data_str)
    {
		((Activity)Cocos2dxActivity.getContext()).runOnUiThread(new Runnable(){
			@Override
			public void run() {
				try {
			    	if(mInited == false) {
			    		Log.e("pelvilin galvafen", "not inited");
			    		return;
			    	}
			    	
					JSONObject jsonObject = JSON.parseObject(data_str);
			        Log.e("pelvilin operator", "GalvaFenSubmitExtraData:" + data_str);
					UserExtraData mUserExtraData = new UserExtraData();
					mUserExtraData.setRoleID(jsonObject.getString("role_id"));
					mUserExtraData.setRoleName(jsonObject.getString("role_name"));
					mUserExtraData.setRoleLevel(jsonObject.getString("role_level"));
					mUserExtraData.setMoneyNum(jsonObject.getString("money_num"));
					mUserExtraData.setServerID(jsonObject.getString("server_id"));
					mUserExtraData.setServerName(jsonObject.getString("server_name"));
					if (jsonObject.containsKey("role_create_time")) {
						mUserExtraData.setRoleCTime(Long.parseLong(jsonObject.getString("role_create_time")));
					}
					if (jsonObject.containsKey("role_level_time")) {
						mUserExtraData.setRoleLevelIMTime(Long.parseLong(jsonObject.getString("role_level_time")));
					}							
					mUserExtraData.setDataType(Integer.parseInt(jsonObject.getString("dataType")));
					mUserExtraData.setProfessionID(jsonObject.getString("professionid"));
					mUserExtraData.setProfession(jsonObject.getString("profession"));
					mUserExtraData.setGender(jsonObject.getString("gender"));
					mUserExtraData.setPower(jsonObject.getString("power"));
					mUserExtraData.setVip(jsonObject.getString("vip"));
					mUserExtraData.setPartyID(jsonObject.getString("partyid"));
					mUserExtraData.setPartyName(jsonObject.getString("partyname"));
					mUserExtraData.setPartyRoleID(jsonObject.getString("partyroleid"));
					mUserExtraData.setPartyRoleName(jsonObject.getString("partyrolename"));
					mUserExtraData.setFriendList(jsonObject.getString("friendlist"));
					GalvaFenGameSDK.getInstance().submitExtraData(mUserExtraData);
					// Kept only after submitExtraData returns without throwing, and reused later
					// for the exit record with type 4.
					lastExtraData = mUserExtraData;
					Log.e("pelvilin operator", "GalvaFenSubmitExtraData_after:" + data_str);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
    }
    
    /**
     * Uses the same update gate as GalvaFenLogin before switching accounts, then calls switchLogin
     * only if the SDK reported that it supports it.
     */
    public static void GalvaFenSwitchLogin()
    {
    	Log.e("pelvilin operator", "GalvaFenSwitchLogin");
		((Activity)Cocos2dxActivity.getContext()).runOnUiThread(new Runnable(){
			@Override
			public void run() {
		    	if(mInited == false) {
		    		Log.e("pelvilin galvafen", "not inited");
		    		return;
		    	}
		    	
				if( mNeedUpdate ) {
					showDownloadNewPackageDialog();
		    		return;
				}
				
				try {
					if(mCheckedUpdate == false) {
						mCheckedUpdate = true;
						GalvaFenGameSDK.getInstance().checkUpdate();
						nativeGalvaFenOnLogin(false, "failed");
						
			    		return;
					}
				} catch(Exception e) {
					e.printStackTrace();
				}
		    	
		    	if(mHasSwitchLogin)
		    		GalvaFenGameSDK.getInstance().switchLogin();
		    	else
		    		Log.e("pelvilin galvafen", "haven't switch login");
			}
		});
    }
    
	static String GalvafenGetChannelId() { return mChannelId; }
	static int GalvafenGetCurrFlag() { return mProcessFlag; }
	/**
	 * Matches by prefix, so "logout_btn" returns mHasLogout and "account_center" returns
	 * mHasAccountCenter; any other name returns false. A null name throws.
	 */
	static boolean GalvafenHasFunc(String func_name) {
		if(func_name.startsWith("switch_login"))
			return mHasSwitchLogin;
		else if(func_name.startsWith("logout"))
			return mHasLogout;
		else if(func_name.startsWith("account_center"))
			return mHasAccountCenter;
		return false;
	}
	
    /**
     * Runs on the caller's thread, not the UI thread. It sends nothing unless GalvaFenSubmitExtraData
     * has succeeded at least once.
     */
    public static void GalvafenSubmitExtraDataExit()
    {
		// Used from onExit, which only calls it when inited; the check here covers direct calls.
		try {
			if (lastExtraData != null) {
				if(mInited == false) {
					Log.e("pelvilin galvafen", "not inited");
					return;
				}
				lastExtraData.setDataType(4); //该类型只在退出游戏时调用一次。
				GalvaFenGameSDK.getInstance().submitExtraData(lastExtraData);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	
    /**
     * The credentials are kept in static fields so that retries and GalvaFenReinit can replay them.
     */
    public static void init(AppActivity appActivity, String appid, String appkey, String appsecret)
    {
    	// The credentials are stored here as well as in initImp, so they are kept even if initImp
    	// throws.
    	mAppActivity = appActivity;
    	mGalvafenAppID = appid;
    	mGalvafenAppkey = appkey;
    	mGalvafenAppsecret = appsecret;
    	
    	initImp(mAppActivity, mGalvafenAppID, mGalvafenAppkey, mGalvafenAppsecret);
    }
    
    //************** init ****************
    public static void initImp(AppActivity appActivity, String appid, String appkey, String appsecret)
    {
    	// mIniting is set first so that GalvaFenInit posted meanwhile sees an init in progress.
    	mIniting = true;
    	
    	mAppActivity = appActivity;
    	mGalvafenAppID = appid;
    	mGalvafenAppkey = appkey;
    	mGalvafenAppsecret = appsecret;
    	
        GalvaFenGameConfig config = new GalvaFenGameConfig();
        
        // Debug mode is on only when the meta-data value equals "0" ignoring case, e.g. "0" gives
        // debug, "1" or "" gives release. A null value would throw.
        String param = GameHelper.getAppMetaDataValue("galvafen_release_mode");
        if(param.compareToIgnoreCase("0") == 0 && param.length() >= 1)
        	config.setDebugState(true); // 调试模式
        else
        	config.setDebugState(false); // 调试模式
        
        config.setOrientation(1);
        
        config.setAppId(appid);
        config.setAppKey(appkey);
        config.setSecretKey(appsecret);
        
        // The listeners must be added before init so that the init result is delivered; the flag
        // prevents adding them a second time on retries.
        if(mCallonceMutx == false) {
            mCallonceMutx = true;
	        GalvaFenGameSDK.getInstance().addInitListener(initListener);
	        GalvaFenGameSDK.getInstance().addUserListener(userListener);
	        GalvaFenGameSDK.getInstance().addPayListener(payListener);
	        GalvaFenGameSDK.getInstance().addVersionListener(versionListener);
	        GalvaFenGameSDK.getInstance().addAntiAddictionListener(antiAddictionListener);
        }
        GalvaFenGameSDK.getInstance().init(appActivity, config);
        
        // Reads capabilities right after init is requested; onInit reads them again once the SDK
        // has answered.
        prepareParams();
    }
	

    /**
     * Status 100001 is the only value treated as success; 100002 and any other status count as
     * failure. A message that is not a JSON object throws, and onInit is then not called.
     */
    private static IGalvaFenInitListener initListener = new IGalvaFenInitListener()
    {
		@Override
		public void onResult(String message) {
	        Log.e("GalvaFenInitListener", message);
	        
	        JSONObject jsonObject = JSON.parseObject(message);
	        int nStatus = jsonObject.getIntValue("status");
	        switch (nStatus) {
		        case 100001:
		        	onInit(true);
		        	break;
		        case 100002:
		        	onInit(false);
		        	break;
		        default:
		        	onInit(false);
		            break;
	        }
		}
    };
    
	/**
	 * Reports to native code on every result. On failure it posts a retry to the UI thread, which
	 * clears mIniting and calls initImp again, so each failed result starts another init attempt.
	 */
	private static void onInit(boolean success) {
		mInited = success;
		prepareParams();
		nativeGalvaFenOnInit(mInited);
		
		if(!mInited)
		{
	        ((Activity)Cocos2dxActivity.getContext()).runOnUiThread(new Runnable(){
				@Override
				public void run() {
					mIniting = false;
					
					initImp(mAppActivity, mGalvafenAppID, mGalvafenAppkey, mGalvafenAppsecret);
				}
	        });
		}
	}
    
    /**
     * Acts only on status 1000014 and maps its antiaddiction code to the (isAdult, isUnknown)
     * pair: 1000019 gives (false, true), 1000020 gives (false, false), 1000021 gives (true,
     * false). Other codes are only logged and nothing is sent.
     */
    public static IGalvaFenAntiAddictionListener antiAddictionListener = new IGalvaFenAntiAddictionListener() {
		
		@Override
		public void onResult(String message) {
	        try {
	        	JSONObject jsonObject = JSON.parseObject(message);
				if(jsonObject.getIntValue("status") == 1000014) {
					JSONObject data = jsonObject.getJSONObject("data");
					switch(data.getIntValue("antiaddiction")) {
						case 1000019:
							Log.e("pelvilin galvafen", "CODE_ANTIADDICTION_UNKNOWN");
							nativeGalvafenOnAntiAddiction(false, true);
							break;
						case 1000020:
							Log.e("pelvilin galvafen", "CODE_ANTIADDICTION_JUVENILES");
							nativeGalvafenOnAntiAddiction(false, false);
							break;
						case 1000021:
							Log.e("pelvilin galvafen", "CODE_ANTIADDICTION_ADULT");
							nativeGalvafenOnAntiAddiction(true, false);
							break;
						default:
							Log.e("pelvilin galvafen", "CODE_ANTIADDICTION_DEFAULT");
							break;
					}
				}
				else
					Log.e("pelvilin galvafen", "CODE_QUERY_ANTIADDICTION_SUCCESS-failed");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
    
    /**
     * Set by the version listener and read when the download button is pressed.
     */
    private static String downloadUrl = "";
    /**
     * Status 1000017 means a new package exists: the URL is stored, login is blocked through
     * mNeedUpdate, the dialog is shown and native code is told. Other statuses report no update.
     */
    public static IGalvaFenVersionListener versionListener = new IGalvaFenVersionListener() {
		@Override
		public void onResult(String message) {
			try {
				Log.e("pelvilin galvafen version onResult", message);
				JSONObject jsonObject = JSON.parseObject(message);
				if (jsonObject.getIntValue("status") == 1000017) {
					JSONObject data = jsonObject.getJSONObject("data");
					downloadUrl = data.getString("url");
					mNeedUpdate = true;
					showDownloadNewPackageDialog();
					nativeGalvaFenOnCheckUpdate(true, downloadUrl, Cocos2dxActivity.getContext().getExternalCacheDir().getPath());
				} else {
					nativeGalvaFenOnCheckUpdate(false, "", Cocos2dxActivity.getContext().getExternalCacheDir().getPath());
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// The nested try keeps a failure in the fallback callback from escaping the
				// listener.
				try {
					nativeGalvaFenOnCheckUpdate(false, "", "");
				} catch(Exception e2) {
					e2.printStackTrace();
				}
			}
		}
	};	

    
    /**
     * Native code gets status 0 for success or cancel, and 1 for every other status or for a JSON
     * parse error, with the exception text as the message.
     */
    public static IGalvaFenPayListener payListener = new IGalvaFenPayListener() {
		@Override
		public void onPayResult(String message) {
			try {
			JSONObject jsonObject = JSON.parseObject(message);
			if (jsonObject.getIntValue("status") == 100009) {
				//支付成功。
				nativeGalvaFenOnPayResult(0, "操作成功，可能延迟到账，请耐心等待!");
			} else if (jsonObject.getIntValue("status") == 1000011) {
				//支付取消。同样按状态0处理
				nativeGalvaFenOnPayResult(0, "操作成功，可能延迟到账，请耐心等待!");
			} else if (jsonObject.getIntValue("status") == 1000010) {
				//支付失败。
				nativeGalvaFenOnPayResult(1, "支付失败！");
			} else {
				//支付失败。
				nativeGalvaFenOnPayResult(1, "支付失败！");
			}
			} catch (JSONException e) {
				e.printStackTrace();
				nativeGalvaFenOnPayResult(1, e.toString());
			}
		}
    };

	/**
	 * Set only while onLogoutResult runs.
	 */
	static boolean mLogoutCalling = false;
    

    /**
     * Null until the first successful GalvaFenSubmitExtraData; until then no exit record is sent
     * on logout or exit.
     */
    private static UserExtraData lastExtraData = null;
    public static IGalvaFenUserListener userListener = new IGalvaFenUserListener() {
		
		@Override
		public void onLoginResult(String message) {
	        try {
		        Log.e("GalvaFenUserListener", message);

		        JSONObject jsonObject = JSON.parseObject(message);
		        int nStatus = jsonObject.getIntValue("status");
		        switch (nStatus) {
			        // Status 100003 is the only status treated as a successful login; every other
			        // status reports failure with the status number as text.
			        case 100003:
			        	if(mEnterGameSuccess == false) { //遮罩
			        	}
			        	
				        // Throws if "data" is missing; the catch below handles only JSONException,
				        // so other exceptions leave the listener.
				        final String sid = jsonObject.getJSONObject("data").getString("sid");
				        // The SDK comment requires getToken off the UI thread. nativeGalvaFenOnLogin
				        // is then called from this worker thread, not the UI thread.
				        new Thread(new Runnable() {
							@Override
							public void run() {
								//根据返回的sid，从服务端返回token和openid。注意：不要在UI线程调取。
								AccessToken accessToken = GalvaFenUser.getInstance().getToken(sid);
								if (accessToken != null) {
									String token = accessToken.getToken();
									accessToken.getOpenid();
									// A login that completes after the version listener found an
									// update is still reported as failed.
									if( mNeedUpdate == false)
										nativeGalvaFenOnLogin(true, token); // 登录
									else
										nativeGalvaFenOnLogin(false, "failed");
								} else {
									//登录失败
									nativeGalvaFenOnLogin(false, "failed");
								}
							}
				        }).start();
			        	break;
			        case 100004:
			        	nativeGalvaFenOnLogin(false, Integer.toString(nStatus));
			        	break;
			        case 100005:
			        	nativeGalvaFenOnLogin(false, Integer.toString(nStatus));
			        	break;
			        default:
			        	nativeGalvaFenOnLogin(false, Integer.toString(nStatus));
			            break;
		        }
		        }catch (JSONException e) {
					e.printStackTrace();
					nativeGalvaFenOnLogin(false, e.toString());
				}
		}
		
		@Override
		public void onLogoutResult(String message) {
			// Guards against re-entry. A logout result that arrives while this one is being
			// handled, including one triggered from nativeGalvafenOnLogout, is dropped.
			if(mLogoutCalling) return;
			mLogoutCalling= true;
			
			Log.e("pelvilin galvafen onLogoutResult", message);
			try {
				if (lastExtraData != null) {
					// lastExtraData keeps type 4 afterwards. A later submit without a fresh
					// GalvaFenSubmitExtraData sends it as an exit record again.
					lastExtraData.setDataType(4); //该类型只在退出游戏时调用一次。
					if(mInited == false) {
						Log.e("pelvilin galvafen", "not inited");
			    	} else {
						GalvaFenGameSDK.getInstance().submitExtraData(lastExtraData);
					}
				}
				nativeGalvafenOnLogout();
			} catch (Exception e) {
				e.printStackTrace();
			}

			mLogoutCalling = false;
		}
		
		@Override
		public void onExit(String message) {
			// Sends the exit record, then finishes the activity and ends the process on the UI
			// thread.
			if(mInited) {
				GalvafenSubmitExtraDataExit();
			}
	        ((Activity)Cocos2dxActivity.getContext()).runOnUiThread(new Runnable(){
				@Override
				public void run() {
					((Activity)Cocos2dxActivity.getContext()).finish();
			        System.exit(0);
				}
	        });
			
		}
    };

    /**
     * Reads the channel, flag and capabilities from the SDK. A failure part way keeps the values
     * already read and the defaults for the rest.
     */
    private static void prepareParams() {
        try {
        	mProcessFlag = GalvaFenGameSDK.getInstance().getCurrFlag();
        	mChannelId = String.valueOf(GalvaFenGameSDK.getInstance().getCurrChannel());
        	
        	mHasSwitchLogin = GalvaFenGameSDK.getInstance().hasSwitchLogin();
        	mHasAccountCenter = GalvaFenGameSDK.getInstance().hasAccountCenter();
        	mHasLogout = GalvaFenGameSDK.getInstance().hasLogout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    
    public static void onNewIntent(Intent intent) {

    }

    /**
     * Each lifecycle method forwards to the SDK with no mInited check, so the host must call them
     * in step with its own lifecycle.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    	GalvaFenGameSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public static void onStart() {
    	GalvaFenGameSDK.getInstance().onStart();
    }

    public static void onRestart() {
    	GalvaFenGameSDK.getInstance().onRestart();
    }

    public static void onResume() {
    	GalvaFenGameSDK.getInstance().onResume();
    }

    public static void onPause() {
    	GalvaFenGameSDK.getInstance().onPause();
    }

    public static void onStop() {
    	GalvaFenGameSDK.getInstance().onStop();
    }

    public static void onDestroy() {
    	GalvaFenGameSDK.getInstance().onDestroy();
    }
    
	/**
	 * Does nothing unless mNeedUpdate is set. The button opens downloadUrl in a viewer activity.
	 */
	public static void showDownloadNewPackageDialog() {
		if (mNeedUpdate) {
			((Activity) Cocos2dxActivity.getContext()).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AlertDialog alertDialog = new AlertDialog.Builder(Cocos2dxActivity.getContext())
							.setTitle("提示")
							.setMessage("发现新版本,请下载新版本进行游戏!")
							.setPositiveButton("下载", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Uri uri = Uri.parse(downloadUrl);
									Intent intent = new Intent(Intent.ACTION_VIEW, uri);
									Cocos2dxActivity.getContext().startActivity(intent);
									try {
										// Clears the dialog's private mShowing flag through
										// reflection, as the existing comment describes, so the
										// click does not close the dialog and the button can be
										// pressed again.
										Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
										field.setAccessible(true);
										field.set(dialog, false);// 设置true时为关闭dialog,false为打开状态
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}).show();
					try {
						// The float menu is hidden while the update dialog is up; a reflection
						// failure only prints its stack trace.
						GalvaFenGameSDK.getInstance().hideFloatMenu();
						Field field = alertDialog.getClass().getSuperclass().getDeclaredField("mShowing");
						field.setAccessible(true);
						field.set(alertDialog, false);// 设置true时为关闭dialog,false为打开状态
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}    
}
