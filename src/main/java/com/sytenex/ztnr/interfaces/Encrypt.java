/*
 * Implemented by BlowFishEncrypt. GeneralSecurityException covers any failure in setting up or
 * running the cipher.
 */
package com.sytenex.ztnr.interfaces;

import java.security.GeneralSecurityException;

/**
 * Encrypts a text with a key and returns it as URL-safe Base64 text.
 */
public interface Encrypt {

    String encrypt(String text, String key) throws GeneralSecurityException;
}
