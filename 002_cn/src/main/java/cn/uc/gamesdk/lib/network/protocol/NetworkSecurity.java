package cn.uc.gamesdk.lib.network.protocol;

import cn.uc.gamesdk.lib.gson.annotations.Expose;
import cn.uc.gamesdk.lib.gson.annotations.SerializedName;
import cn.uc.gamesdk.lib.json.GsonUtil;
import cn.uc.gamesdk.lib.security.Security;
import cn.uc.gamesdk.lib.security.cipher.AESCipher;
import cn.uc.gamesdk.lib.security.cipher.RSACipher;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.security.Base64;

/**
 * 外发的指令，使用AES进行对称加密，用RSA进行非对称加密。
 * 调用者请只调用{@linkplain #encrypt(byte[])}和{@linkplain #decrypt(byte[])}方法，不需要关注其他细节。
 * 注意，本类是一次性的，对象内部维护了key spec这一关键因子，不允许多次使用。
 */
public class NetworkSecurity implements Security {

    /**
     * Null until the first encrypt call. Once set, it marks this object as used and supplies the
     * same key and iv to decrypt.
     */
    private AESCipher.KeySpec keySpec;

    /**服务器代码*/
    private int responseCode = -1;

    @Override
    public byte[] encrypt(byte[] source) throws Exception {
        // A second encrypt call on the same object returns null and does not overwrite the key
        // that decrypt relies on.
        if (keySpec != null) {
            Check.d(false, "It's disposable, DO NOT use it more than once.");
            return null;
        }

        // A fresh random AES key and iv for this one request and response.
        keySpec = AESCipher.getInstance().randomKey();

        EncryptedRequest reqJson = new EncryptedRequest();
        reqJson.version = RSACipher.getInstance().getPublicKeyVer();
        // The key and iv are each RSA-encrypted with the public key and sent as Base64, with the
        // public key version in "v".
        reqJson.key = RSACipher.getInstance().encryptWithPublicKeyToBase64(keySpec.getKey());
        reqJson.iv = RSACipher.getInstance().encryptWithPublicKeyToBase64(keySpec.getIv());
        // The payload is AES-encrypted with that key and iv and then Base64-encoded into "d".
        reqJson.data = Base64.encode(AESCipher.getInstance().encrypt(source, keySpec.getKey(), keySpec.getIv()));

        // getBytes() uses the platform default charset.
        return GsonUtil.gson().toJson(reqJson).getBytes();
    }

    @Override
    public byte[] decrypt(byte[] source) throws Exception {
        // Calling decrypt before encrypt returns null, because no key exists yet.
        if (keySpec == null) {
            Check.d(false, "decrypt method is available only after encrypt method was called earlier.");
            return null;
        }

        ServerResponse respJson = GsonUtil.gson().fromJson(GsonUtil.toJsonObject(source), ServerResponse.class);
        // Stored before the payload is decoded, so it is set even if the decode or decrypt step
        // below throws.
        responseCode = respJson.code;

        byte[] data = Base64.decode(respJson.data);
        return AESCipher.getInstance().decrypt(data, keySpec.getKey(), keySpec.getIv());
    }

    /**
     * Request envelope serialized with the short keys v, k, i and d.
     */
    private static class EncryptedRequest {
        @SerializedName("v")
        @Expose
        int version;
        @SerializedName("k")
        @Expose
        String key;
        @SerializedName("i")
        @Expose
        String iv;
        @SerializedName("d")
        @Expose
        String data;
    }

    /**
     * Response envelope; if a key is missing, the field keeps its default of -1 for "c" or "" for
     * "d".
     */
    private static class ServerResponse {
        @SerializedName("c")
        @Expose
        int code = -1;
        @SerializedName("d")
        @Expose
        String data = "";
    }
}
