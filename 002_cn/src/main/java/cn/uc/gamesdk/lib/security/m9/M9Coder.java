/*
 * Reads the head of M9 data: a check that the "M9" mark is present, and the version byte that
 * follows it mapped to an SVersion. The versioned coders use these to decide whether they can
 * handle a buffer.
 */
package cn.uc.gamesdk.lib.security.m9;

/**
 * M9编码数据的格式: 2字节标识"M9", 1字节版本号, 其后为密文.
 */
public class M9Coder {
    static final byte[] MAGIC = { 'M', '9' };

    /** 服务端密钥(sKey)加密的版本 */
    public enum SVersion {
        V5(5), V10(10), UNKNOWN(-1);

        final int code;

        SVersion(int code) {
            this.code = code;
        }
    }

    /** 客户端密钥(cKey)加密的版本 */
    public enum CVersion {
        V5, V12,
    }

    public static boolean isEncoded(byte[] data) {
        // The length must exceed the mark's 2 bytes, so data[2] exists. A 2-byte "M9" with no
        // version byte is not encoded.
        return data != null && data.length > MAGIC.length && data[0] == MAGIC[0] && data[1] == MAGIC[1];
    }

    public static SVersion parseVersionOfSkey(byte[] data) {
        if (isEncoded(data)) {
            // For {'M','9',10,...} this returns V10. A version byte of 7 matches nothing, and the
            // method falls through to UNKNOWN.
            for (SVersion version : SVersion.values()) {
                if (version.code == data[MAGIC.length]) {
                    return version;
                }
            }
        }
        return SVersion.UNKNOWN;
    }
}
