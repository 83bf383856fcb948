/*
 * Encrypts a string with AES in CBC mode using a fixed 32-byte key (AES-256) and a fixed 16-byte
 * IV, and returns the result as standard Base64. AES_Encode is static and needs no instance, and
 * getInstance hands out one lazily created shared object.
 */
package com.talmerel.q_3i.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** 사용자 비밀번호 암호화 (AES-256/CBC/PKCS5Padding, Base64) */
public class AES256Cipher {
    private static final byte[] KEY = "q3i-pop-aes256-key-0123456789abc".getBytes(StandardCharsets.UTF_8); // 32 bytes
    private static final byte[] IV = "q3i-pop-iv-01234".getBytes(StandardCharsets.UTF_8); // 16 bytes
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile AES256Cipher instance;

    public static AES256Cipher getInstance() {
        if (instance == null) {
            synchronized (AES256Cipher.class) {
                if (instance == null) instance = new AES256Cipher();
            }
        }
        return instance;
    }

    public static String AES_Encode(String str) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        // The UTF-8 bytes are padded to a multiple of 16 before encrypting; a 5-byte input becomes
        // 16 bytes, which is 24 Base64 characters.
        return Base64.getEncoder().encodeToString(c.doFinal(str.getBytes(StandardCharsets.UTF_8)));
    }
}
