/*
 * Base for string ciphers: subclasses implement encrypt and decrypt and turn raw cipher bytes into
 * text and back through the Base64 helpers. CHARSET names UTF-8 for their string-to-byte
 * conversions.
 */
package com.brilemex.utils.rsa;

import com.brilemex.utils.Base64Utils;

public abstract class CipherStrategy {

    public static final String CHARSET = "UTF-8";

    /**
     * 加密
     */
    public abstract String encrypt(String data);

    /**
     * <p>
     * 解密
     * </p>
     */
    public abstract String decrypt(String data);


    /**
     * <P>
     * BASE64解码
     * </P>
     */
    protected byte[] decodeConvert(String value) {
        return Base64Utils.decode(value);
    }

    /**
     * <p>
     * BASE64编码
     * </p>
     */
    protected String encodeConvert(byte[] src) {
        return Base64Utils.encode(src);
    }

}
