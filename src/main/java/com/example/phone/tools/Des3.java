package com.example.phone.tools;

import android.util.Base64;

import com.example.phone.bean.Configure;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Triple-DES (CBC, PKCS5) plus Base64. The key is Configure.sign_key (padded to 24 bytes) and the iv its first 8 bytes, so one text always gives one sign.
 */
public class Des3 {

    private static Cipher cipher(int mode) throws Exception {
        byte[] key = Arrays.copyOf(Configure.sign_key.getBytes(StandardCharsets.UTF_8), 24);
        Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "DESede"), new IvParameterSpec(Arrays.copyOf(key, 8)));
        return cipher;
    }

    public static String encode(String plainText) {
        try {
            return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(plainText.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    public static String decode(String encryptText) {
        try {
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(encryptText, Base64.DEFAULT)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
