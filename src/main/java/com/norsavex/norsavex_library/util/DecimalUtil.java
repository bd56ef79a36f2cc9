package com.norsavex.norsavex_library.util;

import java.math.BigDecimal;

/**
 * 文件描述：由于Java的简单类型不能够精确的对浮点数进行运算，这个工具类提供精确的除法运算和四舍五入。
 */

public class DecimalUtil {

    /**
     * 提供（相对）精确的除法运算。当发生除不尽的情况时，由scale参数指 定精度，以后的数字四舍五入。
     *
     * @param v1    被除数
     * @param v2    除数
     * @param scale 表示表示需要精确到小数点以后几位。
     * @return 两个参数的商
     */
    public static float devide(int v1, int v2, int scale) {
        // A zero divisor returns 0 here; the float and double overloads throw ArithmeticException
        // instead.
        if (v2 == 0) {
            return 0.00f;
        }
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        // Half-up rounding: devide(2, 3, 2) gives 0.67. The float result may not equal that
        // decimal exactly.
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).floatValue();
    }
    /**
     * 提供（相对）精确的除法运算。当发生除不尽的情况时，由scale参数指 定精度，以后的数字四舍五入。
     *
     * @param v1    被除数
     * @param v2    除数
     * @param scale 表示表示需要精确到小数点以后几位。
     * @return 两个参数的商
     */
    public static float devide(float v1, float v2, int scale) {
        // BigDecimal(float) takes the exact binary value, and NaN or infinite input throws
        // NumberFormatException.
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * 提供（相对）精确的除法运算。当发生除不尽的情况时，由scale参数指 定精度，以后的数字四舍五入。
     *
     * @param v1    被除数
     * @param v2    除数
     * @param scale 表示表示需要精确到小数点以后几位。
     * @return 两个参数的商
     */
    public static double devide(double v1, double v2, int scale) {
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
