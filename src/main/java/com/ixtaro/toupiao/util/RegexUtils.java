/*
 * Checks a mainland mobile number: eleven digits, a 1 then 3 to 9; null fails.
 */
package com.ixtaro.toupiao.util;

import java.util.regex.Pattern;

public class RegexUtils {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 中国大陆手机号
     */
    public static boolean isMobile(CharSequence phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }
}
