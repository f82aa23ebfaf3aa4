/*
 * Checks mobile phone numbers against one pattern.
 */
package com.dravelin.dafu.utils;

import java.util.regex.Pattern;

public class ValidateUtil {

    /**
     * "13912345678" matches; "12912345678" fails on its second digit and "1391234567" has only ten
     * digits.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /** 11 位大陆手机号 */
    public static boolean isValidMobilePhone(String phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }
}
