/*
 * Encrypts a password with RSA using whatever public key and version the RSACipher singleton holds
 * when called. encryptPassword reads the device IMEI from PhoneInfoUtil and builds a plaintext
 * that starts with 16 characters of its md5 string. It encrypts that plaintext and returns
 * "keyVersion|Base64 ciphertext". updateSecurityKey lets callers refresh the key from the server
 * before encrypting.
 */
package cn.uc.gamesdk.lib.security;

import cn.uc.gamesdk.lib.security.cipher.RSACipher;
import cn.uc.gamesdk.utils.device.PhoneInfoUtil;
import cn.uc.gamesdk.utils.security.SecurityUtil;

import java.security.SecureRandom;

/**
 * 密码加密
 */
public class SecurityCtrl {
	private static final SecureRandom SALT_RANDOM = new SecureRandom();
	
	/**
	 * 从服务器更新公钥
	 */
	public static boolean updateSecurityKey() {
		return RSACipher.getInstance().updatePublicKey();
	}
	
	/**
	 * 加盐处理数据
	 */
	private static String encryptWithSalt(String password, String imei) throws Exception{
		// nextInt(900000) yields 0..899999, so the salt is always six digits, from 100000 to
		// 999999; for example, a draw of 42 gives "100042".
		String salt = String.valueOf(100000 + SALT_RANDOM.nextInt(900000)); // 加盐
		// substring(1, 17) throws if the md5 string is shorter than 17 characters.
		String md5String = SecurityUtil.md5(imei).substring(1, 17); // 取imei的md5中下标1到16的16个字符作为key
		String rsaString = md5String + "|" + salt + "|" + password; // 待rsa加密的string
		String encryptString = RSACipher.getInstance().getPublicKeyVer() + "|" + RSACipher.getInstance().encryptWithPublicKeyToBase64(rsaString); // 得到rsa加密的string
		return encryptString; // 返回加盐加密后的密码
	}
	
	/**
	 * 没加盐处理，仅仅在明文最前面补上md5(imei)进行rsa加密
	 */
	private static String encryptWithoutSalt(String password, String imei) throws Exception{
		String md5String = SecurityUtil.md5(imei).substring(1, 17);
		// The empty middle field keeps the same three-field shape as the salted form, for example
		// "<md5 part>||secret".
		String rsaString = md5String + "||" + password;
		String encryptString = RSACipher.getInstance().getPublicKeyVer() + "|" + RSACipher.getInstance().encryptWithPublicKeyToBase64(rsaString); 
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
		String imei = PhoneInfoUtil.getIMEI();
		switch (securityFmt) {
	        case 1: // 1:不加盐的密码加密
	            return encryptWithoutSalt(password, imei);
	        case 2: // 加盐密码加密
	            return encryptWithSalt(password, imei);
	        // Any other format returns an empty string without encrypting, after the IMEI has
	        // already been read.
	        default :
	            return "";
        }
	}
}
