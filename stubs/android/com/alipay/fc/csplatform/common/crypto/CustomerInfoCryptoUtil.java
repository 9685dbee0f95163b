/*
 * Stand-in for the customer-service SDK's CustomerInfoCryptoUtil: hybrid encryption of the
 * customer info. A fresh random AES-128 key encrypts the text (AES/CBC/PKCS5Padding, the random
 * IV in front of the ciphertext), and the RSA public key encrypts that AES key
 * (RSA/ECB/PKCS1Padding). Both come back URL-safe Base64 without line breaks, as "key" and
 * "text", because the caller puts them straight into a URL query.
 */
package com.alipay.fc.csplatform.common.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public class CustomerInfoCryptoUtil {

    public static Map<String, String> encryptByPublicKey(String text, PublicKey publicKey) throws Exception {
        KeyGenerator generator = KeyGenerator.getInstance("AES");
        generator.init(128);
        SecretKey aesKey = generator.generateKey();

        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(Cipher.ENCRYPT_MODE, aesKey, new IvParameterSpec(iv));
        byte[] encrypted = aes.doFinal(text.getBytes(StandardCharsets.UTF_8));
        byte[] ivAndText = new byte[iv.length + encrypted.length];
        System.arraycopy(iv, 0, ivAndText, 0, iv.length);
        System.arraycopy(encrypted, 0, ivAndText, iv.length, encrypted.length);

        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.ENCRYPT_MODE, publicKey);
        byte[] encryptedKey = rsa.doFinal(aesKey.getEncoded());

        int flags = Base64.URL_SAFE | Base64.NO_WRAP;
        Map<String, String> result = new HashMap<>();
        result.put("key", Base64.encodeToString(encryptedKey, flags));
        result.put("text", Base64.encodeToString(ivAndText, flags));
        return result;
    }
}
