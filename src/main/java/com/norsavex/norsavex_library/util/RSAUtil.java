/*
 * Encrypts bytes with an RSA public key given as Base64 text, using PKCS#1 v1.5 padding; every
 * error propagates to the caller.
 */
package com.norsavex.norsavex_library.util;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 文件描述：RSA 加密工具类
 */
public final class RSAUtil {

    /**
     * 用公钥加密
     *
     * @param data      明文
     * @param publicKey Base64 编码的 X.509 公钥
     * @return 密文
     */
    public static byte[] encryptByPublicKey(byte[] data, String publicKey) throws Exception {
        byte[] keyBytes = android.util.Base64.decode(publicKey, android.util.Base64.DEFAULT);
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // With PKCS#1 padding the input may be at most the key length minus 11 bytes, e.g. 245
        // bytes for a 2048-bit key; longer data makes doFinal throw.
        return cipher.doFinal(data);
    }
}
