/*
 * Null-tolerant checks for blank text and equality.
 */
package com.dravelin.dafu.utils;

/**
 * 字符串工具，都可传入 null
 */
public class StringUtils {

    /** null、空串或只有空白 */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isEquals(String a, String b) {
        // Two nulls are equal; null and any string are not.
        return a == null ? b == null : a.equals(b);
    }
}
