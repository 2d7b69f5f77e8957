package cn.uc.gamesdk.utils.security;

/**
 * Standard Base64 without line breaks; decoding ignores white space and rejects anything else.
 */
public class Base64 {

    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }

    public static byte[] decode(String text) throws Base64DecoderException {
        try {
            return java.util.Base64.getDecoder().decode(text.replaceAll("\\s", ""));
        } catch (IllegalArgumentException e) {
            throw new Base64DecoderException(e.getMessage());
        }
    }

    public static byte[] decode(byte[] text) throws Base64DecoderException {
        return decode(new String(text));
    }
}
