package com.nornerio.jobsafety.util;

import android.util.Base64;

import java.security.NoSuchAlgorithmException;

import javax.crypto.KeyGenerator;

/**
 * Makes the session key that the login sends to the server.
 */
public class ProduceKey {

    /** A new random 128-bit AES key, Base64-encoded on one line. */
    public static String getAESStringkey() throws NoSuchAlgorithmException {
        KeyGenerator generator = KeyGenerator.getInstance("AES");
        generator.init(128);
        return Base64.encodeToString(generator.generateKey().getEncoded(), Base64.NO_WRAP);
    }
}
