/*
 * Keeps one AES key for the app and uses it to seal and open byte arrays with AES-GCM.
 * getSecretKey reads the Base64 key from Preferences, or creates and stores one. Callers pass that
 * key to the static encode and decode, which carry the random IV inside the output itself.
 */
package com.garlafen.pasitos.utils;

import android.content.Context;
import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the downloaded media with AES-GCM under one key, made on first use and kept in
 * Preferences. An encoded file is the 12-byte IV followed by the ciphertext and its tag, so
 * decoding a file that was never encoded fails instead of giving garbage.
 */
public class EncryptDecryptUtils {

    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int IV_LENGTH = 12;
    /**
     * A 128-bit tag adds 16 bytes, so 100 bytes of data encode to 12 + 100 + 16 = 128 bytes.
     */
    private static final int TAG_BITS = 128;

    private final Preferences preferences;

    private EncryptDecryptUtils(Context context) {
        preferences = Preferences.getInstance(context);
    }

    /**
     * Each call returns a new instance; instances share the key only through Preferences.
     */
    public static EncryptDecryptUtils getInstance(Context context) {
        return new EncryptDecryptUtils(context);
    }

    /**
     * Once a key is stored, every later call on any instance decodes that same key, so data
     * encoded earlier stays readable. A new key is generated only when nothing is stored.
     */
    public synchronized SecretKey getSecretKey() throws GeneralSecurityException {
        String stored = preferences.getSecretEncryptionKey();
        if (!stored.isEmpty()) {
            return new SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), "AES");
        }
        KeyGenerator generator = KeyGenerator.getInstance("AES");
        generator.init(256);
        SecretKey key = generator.generateKey();
        // The key is saved before it is returned, so data encoded with it can still be decoded
        // after a restart.
        preferences.setSecretEncryptionKey(Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP));
        return key;
    }

    public static byte[] encode(SecretKey key, byte[] data) throws GeneralSecurityException {
        byte[] iv = new byte[IV_LENGTH];
        // A fresh random IV for every call, because GCM must not reuse an IV under the same key.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, iv));
        byte[] sealed = cipher.doFinal(data);
        byte[] result = new byte[IV_LENGTH + sealed.length];
        System.arraycopy(iv, 0, result, 0, IV_LENGTH);
        System.arraycopy(sealed, 0, result, IV_LENGTH, sealed.length);
        return result;
    }

    /**
     * Takes the IV from the first 12 bytes and decrypts the rest. doFinal checks the tag and
     * throws AEADBadTagException when the data or the key does not match.
     */
    public static byte[] decode(SecretKey key, byte[] data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, data, 0, IV_LENGTH));
        return cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
    }
}
