/*
 * Checked error that Base64.decode throws for malformed text, carrying the decoder's message.
 */
package cn.uc.gamesdk.utils.security;

public class Base64DecoderException extends Exception {
    public Base64DecoderException(String msg) {
        super(msg);
    }
}
