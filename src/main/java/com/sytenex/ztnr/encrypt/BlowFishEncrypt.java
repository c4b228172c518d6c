/*
 * Implements Encrypt with the JCE Blowfish cipher: a fresh Cipher on each call, keyed from the key
 * string's bytes, followed by Base64 of the ciphertext.
 */
package com.sytenex.ztnr.encrypt;

import android.util.Base64;

import com.sytenex.ztnr.interfaces.Encrypt;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Blowfish (ECB, PKCS5 padding) over the UTF-8 bytes of text and key; the result is Base64 with
 * the URL-safe alphabet, no padding and no line breaks.
 */
public class BlowFishEncrypt implements Encrypt {

    private static final String TRANSFORMATION = "Blowfish/ECB/PKCS5Padding";

    @Override
    public String encrypt(String text, String key) throws GeneralSecurityException {
        // A new Cipher on each call, because Cipher objects must not be shared between threads.
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "Blowfish"));
        // PKCS5 pads to whole 8-byte blocks. A 20-byte text gives 24 bytes of ciphertext, which
        // encode to 32 Base64 characters. A 24-byte text gains a full extra block and gives 32
        // bytes.
        byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(encrypted, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
