package cn.uc.gamesdk.lib.security.cipher;

import cn.uc.gamesdk.lib.Dispatcher;
import cn.uc.gamesdk.utils.device.PathUtil;
import cn.uc.gamesdk.utils.device.PhoneInfoUtil;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.utils.security.Base64;
import cn.uc.gamesdk.utils.security.Base64DecoderException;
import cn.uc.gamesdk.utils.security.RSAEncrypt;
import cn.uc.gamesdk.utils.security.SecurityUtil;
import cn.uc.gamesdk.utils.stream.FileUtil;
import cn.uc.gamesdk.utils.stream.StreamUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.SecureRandom;

/**
 * 密码加密
 */
@Deprecated
public class SecurityCtrlDeprecated {
	private final static String TAG = "SecurityCtrl";
	
	private static final SecureRandom SALT_RANDOM = new SecureRandom();
	
	/** 公钥更新文件路径 */
	public static final String UPDATE_KEYFILE_PATH = PathUtil.getConfigPath() + File.separator + "uc_key.txt";
	
	/** 公钥资源文件路径 */
	public static final String ASSETS_KEYFILE_PATH = "config/uc_key.txt";
	
	/** 公钥 */
	public static byte[] publicKey;
	
	/** 公钥版本号 */
	public static int keyVersion = -1;
	
	/**
	 * 比较传入的公钥串与更新文件中保存的是否不同<br>
	 * 更新文件不存在时视为公钥发生变化
	 */
	public static boolean isKeyChanged(String newKeyString) {
        boolean keyChanged = true;
        String oldKeyString = "";
        File upKeyFile = new File(UPDATE_KEYFILE_PATH);
        if (upKeyFile.exists()) {
            try {
                oldKeyString = FileUtil.readFile(upKeyFile);
            } catch (IOException e) {
                e.printStackTrace();
                UCLog.error(TAG, "isKeyChanged", "读文件错误", e, 3);
            }
            keyChanged = !oldKeyString.equals(newKeyString); // 公钥是否发生变化
        }
		return keyChanged;
	}
	
	/**
	 * 公钥发生变化时写入更新文件，始终返回true
	 */
	public static boolean saveKey(String securityKeyString) {
		boolean saveSucc = true;
		
		if (isKeyChanged(securityKeyString)) {
				writeKeyFile(UPDATE_KEYFILE_PATH, securityKeyString);
		}
		return saveSucc;
	}
	
	private static void writeKeyFile(String path, String fileContent) {
		FileOutputStream fos = null;
        try {
            File newFile = new File(path);
            if (newFile.exists()) {
                newFile.delete();
            }
            newFile.createNewFile();
            fos = new FileOutputStream(path);
            fos.write(fileContent.getBytes("utf-8"));
        } catch (Exception e) {
        	UCLog.error(TAG, "write", "无法将 " + fileContent + " 写入到" + path + "的文件中", e, 2);
        } finally {
        	StreamUtil.close(fos);
        }
	}
	
	/**
	 * 加载密钥<br>
	 * 更新文件存在时读取更新文件，否则读取assets中公钥资源文件的第一行<br>
	 * 解析出版本号和公钥
	 */
	public static void loadKey() {
		File publicKeyFile = new File(UPDATE_KEYFILE_PATH);
		BufferedReader bf = null;
         try {
             String keyPkgString = "";
             if (publicKeyFile.exists()) {
                 // 外部更新
                 keyPkgString = FileUtil.readFile(publicKeyFile);
             } else {
                 // 从assets中取里面的加密串字符串
                 InputStream is = Dispatcher.getInstance().getPluginContext().getAssets().open(ASSETS_KEYFILE_PATH);
                 bf = new BufferedReader(new InputStreamReader(is), 1024);
                 keyPkgString = bf.readLine();// 取文件第一行
             }
             if (keyPkgString != null) {
                 String[] items = keyPkgString.split("\\|");
                 keyVersion = Integer.parseInt(items[0]);
                 publicKey = Base64.decode(items[1]);
             } else{
                 UCLog.error(TAG, "loadKey", "assets目录没有uc_key.txt", null, 2);
             }
         } catch (Base64DecoderException e) {
             UCLog.error(TAG, "loadKey", "Base64解码错误", e, 2);
         } catch (NumberFormatException e) {
             UCLog.error(TAG, "loadKey", "版本号不是数字字符", e, 2);
         } catch (IOException e) {
             UCLog.error(TAG, "loadKey", "文件打开错误", e, 2);
         } finally {
        	 StreamUtil.close(bf);
         }
	}
	
	/**
	 * 公钥加密
	 */
	private static byte[] encryptWithPublicKey(byte[] raw) throws Exception{
		return RSAEncrypt.encryptWithPublicKey(raw, publicKey);
	}
	
	/**
	 * 公钥加密，并通过Base64编码
	 */
	private static String encryptBytesToBase64(byte[] raw) throws Exception{
		return Base64.encode(encryptWithPublicKey(raw));
	}
	
	/**
	 * 公钥加密，并通过Base64编码
	 */
	private static String encryptStringWithPublicKey(String raw) throws Exception{
		byte[] rawBytes = raw.getBytes("utf-8");
		return Base64.encode(encryptWithPublicKey(rawBytes));
	}
	
	/**
	 * 加盐处理数据
	 */
	private static String encryptWithSalt(String password, String imei) throws Exception{
		String salt = String.valueOf(100000 + SALT_RANDOM.nextInt(900000)); // 加盐
		String md5String = SecurityUtil.md5(imei).substring(1, 17); // 取imei的md5中下标1到16的16个字符作为key
		String rsaString = md5String + "|" + salt + "|" + password; // 待rsa加密的string
		String encryptString = keyVersion + "|" + encryptStringWithPublicKey(rsaString); // 得到rsa加密的string
		return encryptString; // 返回加盐加密后的密码
	}
	
	/**
	 * 没加盐处理，仅仅在明文最前面补上md5(imei)进行rsa加密
	 */
	private static String encryptWithoutSalt(String password, String imei) throws Exception{
		String md5String = SecurityUtil.md5(imei).substring(1, 17);
		String rsaString = md5String + "||" + password;
		String encryptString = keyVersion + "|" + encryptStringWithPublicKey(rsaString); 
		return encryptString;
	}
	
	/**
	 * 加密密码
	 * 
	 * @param securityFmt 加密方式(1：不加盐的公钥加密 2：加盐的公钥加密)
	 * @param password
	 * @return
	 */
	public static String encryptPassword(int securityFmt, String password) throws Exception {
		if (publicKey == null || keyVersion > 0) {
			loadKey();
		}
		String imei = PhoneInfoUtil.getIMEI();
		switch (securityFmt) {
	        case 1: // 1:不加盐的密码加密
	            return encryptWithoutSalt(password, imei);
	        case 2: // 加盐密码加密
	            return encryptWithSalt(password, imei);
	        default :
	            return "";
        }
	}
}
