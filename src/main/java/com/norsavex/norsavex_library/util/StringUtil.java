/*
 * Tests for empty text and turns Chinese text into pinyin initials by looking up each character's
 * GB2312 code in a table of ranges.
 */
package com.norsavex.norsavex_library.util;

import java.nio.charset.Charset;

/**
 * 文件描述：字符串工具类
 */
public final class StringUtil {

    /**
     * GB2312 一级汉字按拼音排序，下面是每个声母首字的区位码（最后一个是一级汉字的结束位置）
     */
    private static final int[] GB2312_LETTER_START = {1601, 1637, 1833, 2078, 2274, 2302, 2433,
            2594, 2787, 3106, 3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684,
            4925, 5249, 5590};
    /**
     * LETTERS[j] is the initial for codes from GB2312_LETTER_START[j] up to the next entry; there
     * are 23 letters against 24 bounds, so j + 1 stays in range.
     */
    private static final char[] LETTERS = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L',
            'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'W', 'X', 'Y', 'Z'};

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * 取每个汉字拼音的大写首字母，例如 "张三" 得到 "ZS"；其他字符转成大写保留，
     * 不在 GB2312 一级汉字内的汉字原样保留。null 得到 ""。
     */
    public static String getPinYin(String str) {
        if (str == null) {
            return "";
        }
        Charset gb2312 = Charset.forName("GB2312");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c < 0x80) {
                sb.append(Character.toUpperCase(c));
                continue;
            }
            // A character that GB2312 cannot encode comes out as a single replacement byte, fails
            // the length check and is kept as it is.
            byte[] bytes = String.valueOf(c).getBytes(gb2312);
            char letter = c;
            if (bytes.length == 2) {
                // Each byte minus 160 gives the zone and the position, combined as zone * 100 +
                // position. Example: a code of 1700 lies in [1637, 1833) and maps to 'B'.
                int code = ((bytes[0] & 0xff) - 160) * 100 + ((bytes[1] & 0xff) - 160);
                for (int j = 0; j < LETTERS.length; j++) {
                    if (code >= GB2312_LETTER_START[j] && code < GB2312_LETTER_START[j + 1]) {
                        letter = LETTERS[j];
                        break;
                    }
                }
            }
            sb.append(letter);
        }
        return sb.toString();
    }
}
