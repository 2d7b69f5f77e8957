/*
 * Base64 text of bytes, passed to the SDK's one-line encoder.
 */
package com.galvafen.gamedata.utils.encryption;

import com.galvafen.sdk.utils.Base64;

public class Base64Utils {
    public static String encode(byte[] data) {
        return Base64.encode(data);
    }
}
