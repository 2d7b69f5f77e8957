/*
 * Holds one RSA public key and its version for the process, and encrypts bytes or UTF-8 strings
 * with it, returning raw or Base64 output. The single instance is built when the class is first
 * used. Building it deletes the config-directory key file, then parses either the built-in key
 * (debug flag set) or the first line of the assets key file. updatePublicKey can later replace the
 * key with one fetched from the server. Keys are kept in memory only, so each new process starts
 * again from the built-in or asset key.
 */
package cn.uc.gamesdk.lib.security.cipher;

import android.text.TextUtils;

import cn.uc.gamesdk.lib.Dispatcher;
import cn.uc.gamesdk.lib.R;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.network.SdkHttpWorker;
import cn.uc.gamesdk.lib.network.SdkResponse;
import cn.uc.gamesdk.lib.network.SdkServerUrl;
import cn.uc.gamesdk.lib.persist.PersistedObjs;
import cn.uc.gamesdk.lib.wa.LibWaLog;
import cn.uc.gamesdk.utils.device.PathUtil;
import cn.uc.gamesdk.utils.security.Base64;
import cn.uc.gamesdk.utils.security.RSAEncrypt;
import cn.uc.gamesdk.utils.stream.StreamUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

/**
 * RSA加密模块
 * <br>提供
 * <br>公钥更新
 * <br>根据当前现有公钥加密
 */
public class RSACipher {
	private static final String TAG = RSACipher.class.getSimpleName();
	
	/**
	 * -1 and null mean no key has been parsed yet; in that case getPublicKeyVer returns -1, which
	 * SecurityCtrl puts in front of the ciphertext.
	 */
	public int mPublicKeyVer = -1;
	public byte[] mPublicKeyRaw;
	
	/** 内部保存的安全检测结果，还未有结果时为false */
	private boolean safetyChecked = false;
	
	/** 公钥更新文件路径 */
	public static final String UPDATE_KEYFILE_PATH = PathUtil.getConfigPath() + File.separator + "uc_key.txt";
	
	/** 公钥资源文件路径 */
	public static final String ASSETS_KEYFILE_PATH = "config/uc_key.txt";
	
	/**
	 * Eager creation runs the constructor during class initialisation, which reads the debug flag
	 * and the assets through Dispatcher's plugin context.
	 */
	private static RSACipher instance = new RSACipher();
	
	private RSACipher() {
		// 初始化
		deleteOldKeyFile();
		loadDefaultPublicKey();
	}
	
	public static RSACipher getInstance() {
		return instance;
	}
	
	/**
	 * 从服务器上拉取最新密钥，将更新过的密钥保存，供公钥加密时使用
	 */
	public boolean updatePublicKey(){
		boolean result = false;
		LibWaLog.statRequestRSAKeyBegin();
		//组包，发送pkg请求
		String service = "system.getSecurityKey";
		String fullUrl = SdkServerUrl.getUrl(service);
		JSONObject paramDataObj = new JSONObject();
        SdkResponse response = SdkHttpWorker.syncPost(fullUrl, service, paramDataObj.toString(), Dispatcher.getInstance().getPackageSimpleName());
		// A failed response, a missing data object, or an empty or unparsable securityKey all
		// leave result false.
		if(response.isSuccess()){
			JSONObject dataJson = response.getDataJson();
			if(dataJson!=null){
				String securityKey = dataJson.optString("securityKey", "");
				result = parseAndSaveKey(securityKey);
			}
		}
		
		if (result) {
			// Only a successful server fetch sets this flag. Loading the built-in or asset key in
			// the constructor never sets it, and nothing resets it.
			if (!safetyChecked) { // 第一次读取到有效公钥就直接from sever = true
				safetyChecked = true;
			}
		}
		// 上报密钥请求结果
		if (result) {
			LibWaLog.statRequestRSAKeySuccess();
		} else{
			UCLog.warn(TAG, "updatePublicKey", "密钥未下发");
			// 针对密钥下载失败(含两种情况，server通信异常、解析密钥信息错误)进行错误详情上报
            if (response.isSuccess()) {
                LibWaLog.statRequestRSAKeyFailed("parseKeyFail");
            } else {
                LibWaLog.statRequestRSAKeyFailed("serverCode_"+response.getCode());
            }
		}
		
		return result;
	}
	
	/**
	 * 删除旧的公钥更新文件
	 */
	private void deleteOldKeyFile() {
		// SecurityCtrlDeprecated.loadKey reads this same path, so after this deletion it finds no
		// update file and reads the assets key instead.
		File upKeyFile = new File(UPDATE_KEYFILE_PATH);
		if (upKeyFile.exists()) {
			upKeyFile.delete();
		}
	}
	
	/**
	 * 是否进行过安全检查了
	 */
	public boolean hasSafetyChecked() {
		return safetyChecked;
	}
	
	public int getPublicKeyVer(){
		return mPublicKeyVer;
	}
	
	/**
	 * 使用当前公钥对输入进行公钥加密
	 */
	public byte[] encryptWithPublicKey(byte[] raw) throws Exception{
		return RSAEncrypt.encryptWithPublicKey(raw, mPublicKeyRaw);
	}
	
	/**
	 * 使用当前公钥对输入进行公钥加密并通过Base64编码
	 */
	public String encryptWithPublicKeyToBase64(byte[] raw) throws Exception{
		return Base64.encode(encryptWithPublicKey(raw));
	}
	
	/**
	 * 使用当前公钥对输入进行公钥加密并通过Base64编码
	 */
	public String encryptWithPublicKeyToBase64(String raw) throws Exception{
		// Encodes as UTF-8 explicitly so the ciphertext does not depend on the platform default
		// charset.
		byte[] rawBytes = raw.getBytes("utf-8");
		return Base64.encode(encryptWithPublicKey(rawBytes));
	}
	
	/**
	 * 内置的公钥信息（版本号|Base64公钥），密钥版本为1
	 */
    private static final String defaultKeyInfo = "1|MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAKIWFagFBrhvyjCvSSXPuVb5Z5cikjOGVjuHTZaUJHYxsYwB2KZ6ikBXqBMpDZP532boMg5Quqqbj8Qlm98u/ZsCAwEAAQ==";
	/** debug模式下使用内置公钥，否则从资源文件读取公钥 */
	private void loadDefaultPublicKey(){
		String keyInfo = null;
		boolean isDebugMode = PersistedObjs.getInstance().getBoolean(
				Dispatcher.getInstance().getPluginContext(), R.string.PERSIST_KEY_DEBUG);
		if(isDebugMode){
			keyInfo = defaultKeyInfo;
		} else {
			BufferedReader bf = null;
			try{
				InputStream is = Dispatcher.getInstance().getPluginContext().getAssets().open(ASSETS_KEYFILE_PATH);
				bf = new BufferedReader(new InputStreamReader(is), 1024);
				// Only the first line is used, in the form "version|Base64 key". An empty asset
				// gives null, which parseAndSaveKey rejects by returning false.
				keyInfo = bf.readLine();// 取文件第一行
			}catch (NumberFormatException e) {
				UCLog.error(TAG, "loadDefaultPublicKey", "版本号不是数字字符", e, 2);
			} catch (IOException ioe) {
				UCLog.error(TAG, "loadDefaultPublicKey", "文件打开错误", ioe, 2);
			} finally {
				StreamUtil.close(bf);
			}
		}
		//解析密钥
		parseAndSaveKey(keyInfo);
	}
	
	/**
	 * 解析键值并保存生成出来的公钥
	 */
	private boolean parseAndSaveKey(String keyInfo) {
		boolean result = false;
		try {
			if (!TextUtils.isEmpty(keyInfo)) {
				// Splits "1|<Base64 key>" into the version "1" and the Base64 key. A string with
				// no '|' throws on items[1], which is caught below and returns false.
				String[] items = keyInfo.split("\\|");
				mPublicKeyVer = Integer.parseInt(items[0]);//版本号直接使用配置中的值
				mPublicKeyRaw = Base64.decode(items[1]);
                result = true;
			}
		} catch (Exception e) {
			UCLog.warn(TAG, "parseAndSaveKey", "解析公钥失败，keyInfo:"+keyInfo);
		}
		return result;
	}
}
