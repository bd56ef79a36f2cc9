/*
 * Encodes bytes with Android's Base64 and the NO_WRAP flag.
 */
package com.norsavex.norsavex_library.util;

import android.util.Base64;

/**
 * 文件描述：Base64 编码工具类（单行，不换行）
 */
public final class Base64Util {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
