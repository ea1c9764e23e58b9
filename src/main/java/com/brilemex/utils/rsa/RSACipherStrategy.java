/*
 * Encrypts and decrypts strings with an RSA public key by cutting the bytes into blocks that fit
 * the key, running each block through its own Cipher.doFinal and joining the outputs.
 * initPublicKey must come first, since keyBytes and doFinal both use the key. CHARSET,
 * encodeConvert and decodeConvert are inherited from CipherStrategy.
 */
package com.brilemex.utils.rsa;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 公钥加密/解密（RSA/ECB/PKCS1Padding，按块处理，结果为 BASE64）。
 * The public key is Base64 X.509 text. A key that cannot be read, or a call before
 * initPublicKey, throws IllegalStateException; BuildUrl's callers then send the params unwrapped.
 */
public class RSACipherStrategy extends CipherStrategy {
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    private PublicKey publicKey;

    public void initPublicKey(String publicKeyContentStr) {
        try {
            byte[] keyBytes = decodeConvert(publicKeyContentStr);
            publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new IllegalStateException("RSA public key unusable", e);
        }
    }

    @Override
    public String encrypt(String data) {
        // PKCS#1 v1.5 padding takes 11 bytes of each block.
        int block = keyBytes() - 11;
        // For a 1024-bit key, 128 key bytes leave 117 plaintext bytes per block, so 300 bytes of
        // text become three blocks and 384 bytes of ciphertext before encoding.
        return encodeConvert(doFinal(Cipher.ENCRYPT_MODE, data.getBytes(Charset.forName(CHARSET)), block));
    }

    @Override
    public String decrypt(String data) {
        // Decryption reads whole key-size blocks, matching encrypt's output of one key-size block
        // per input block.
        byte[] plain = doFinal(Cipher.DECRYPT_MODE, decodeConvert(data), keyBytes());
        return new String(plain, Charset.forName(CHARSET));
    }

    private int keyBytes() {
        if (publicKey == null) {
            throw new IllegalStateException("RSA public key not set");
        }
        // Rounds bits up to whole bytes: a 2048-bit modulus gives 256.
        return (((RSAPublicKey) publicKey).getModulus().bitLength() + 7) / 8;
    }

    private byte[] doFinal(int mode, byte[] input, int block) {
        try {
            // A new Cipher is made on each call, so no Cipher instance is shared between calls.
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(mode, publicKey);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The last block takes whatever remains; an empty input skips the loop and yields an
            // empty array.
            for (int off = 0; off < input.length; off += block) {
                byte[] part = cipher.doFinal(input, off, Math.min(block, input.length - off));
                out.write(part, 0, part.length);
            }
            return out.toByteArray();
        } catch (GeneralSecurityException e) {
            // Any failing block, such as a ciphertext block of the wrong length, ends the whole
            // call with IllegalStateException and returns no partial output.
            throw new IllegalStateException("RSA " + (mode == Cipher.ENCRYPT_MODE ? "encrypt" : "decrypt") + " failed", e);
        }
    }
}
