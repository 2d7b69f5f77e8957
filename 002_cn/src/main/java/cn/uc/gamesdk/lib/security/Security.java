/*
 * Turns bytes into bytes in both directions and reports any failure by throwing.
 */
package cn.uc.gamesdk.lib.security;

/**
 * 对外发数据加密, 对返回数据解密.
 */
public interface Security {
    byte[] encrypt(byte[] source) throws Exception;

    byte[] decrypt(byte[] source) throws Exception;
}
