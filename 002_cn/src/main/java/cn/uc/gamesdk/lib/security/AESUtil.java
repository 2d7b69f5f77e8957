package cn.uc.gamesdk.lib.security;

import android.util.Base64;

import cn.uc.gamesdk.preloader.in.iface.NativeHelper;
import cn.uc.gamesdk.utils.stream.FileUtil;
import cn.uc.gamesdk.utils.stream.StreamUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * aeskey加解密
 */
public class AESUtil {
	/**
	 * 加密
	 * 
	 * @param data
	 * @return
	 */
	public static byte[] encrypt(byte[] data) {
		return nativeCrypt(1, data);
	}
	
	/**
	 * 加密并转换成base64字符串
	 * 
	 * @param data
	 * @return
	 */
	public static String encryptToBase64Str(byte[] data) {
	    return encryptToBase64Str(data, 0);
	}
	
	/**
     * 加密并转换成base64字符串，指定base64参数
     * 
     * @param data
     * @param flag Base64 object is used in "flags" argument
     * @see android.util.Base64
     * @return
     */
    public static String encryptToBase64Str(byte[] data, int flag) {
        byte[] enc = encrypt(data);
        return enc == null ? "" : Base64.encodeToString(enc, flag);
    }
	
	/**
	 * 解密
	 * 
	 * @param data
	 * @return
	 */
	public static String decrypt(byte[] data) {
		byte[] dec = nativeCrypt(2, data);
		return dec == null ? "" : new String(dec);
	}
	
	/**
	 * 解密
	 * 
	 * @param is
	 * @return
	 */
	public static String decrypt(InputStream is){
		String content ="";
		try {
			content = decrypt(StreamUtil.toByteArray(is));
		} catch (IOException e) {
		} 
		return content;
	}
	
	/**
	 * 加密指定内容
	 * @param filePath full path
	 * @param content
	 * @return true if succ else false
	 */
	public static boolean write(String filePath, String content) {
		boolean succ = false; 
		FileOutputStream fos = null;
		try {
			FileUtil.ensureNewFile(filePath);
			fos = new FileOutputStream(filePath);
			fos.write(encrypt(content.getBytes()));
			succ = true;
		} catch (Exception e) {
		} finally {
			StreamUtil.close(fos);
		}
		return succ;
	}

	/**
	 * 针对要使用Native实现的调用
	 * 
	 * @param action
	 * @param data
	 * @return
	 */
	private static byte[] nativeCrypt(int action, byte[] data) {
		byte[] ret = null;
		NativeHelper h = NativeHelper.instance("aes");
		if (h != null) {
			Class<?>[] classes = new Class<?>[] { int.class, byte[].class };
			Object[] objects = new Object[] { action, data };
			h.init("s1", classes, objects);
			ret = (byte[]) h.doAction();
		}

		return ret;
	}

	/**
	 * 从so中获取AES key
	 * 
	 * @return byte[]
	 */
	public static byte[] getKey() {
		byte[] ret = null;
		NativeHelper h = NativeHelper.instance("aes");
		if (h != null) {
			Class<?>[] classes = new Class<?>[] { int.class };
			Object[] objects = new Object[] { 0 };
			h.init("AbTlEZWNvZGUAry", classes, objects);
			ret = (byte[]) h.doAction();
		}

		return ret;
	}
}
