/*
 * Checks an 18-character ID number in three steps: digits with a weighted sum, then a real birth
 * date that is not in the future, then the check character picked by the sum. getBirthday is also
 * used by RealNameManager's age test.
 */
package com.vellalia.sdk.core.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 18 位身份证号码校验：17 位数字、真实且不晚于今天的出生日期、ISO 7064 MOD 11-2 校验位
 */
public class IDCardUtil {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    public static boolean checkIDCardValidate(String idCard) {
        if (idCard == null || idCard.length() != 18) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            char c = idCard.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
            sum += (c - '0') * WEIGHTS[i];
        }
        Date birthday = getBirthday(idCard);
        if (birthday == null || birthday.after(new Date())) {
            return false;
        }
        // sum % 11 runs from 0 to 10, one index for each entry of CHECK_CODES; toUpperCase lets a
        // lowercase x match X.
        return Character.toUpperCase(idCard.charAt(17)) == CHECK_CODES[sum % 11];
    }

    /**
     * 第 7 到 14 位的出生日期，不是真实日期时返回 null
     */
    public static Date getBirthday(String idCard) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // Strict parsing rejects dates such as month 13 or February 30 instead of rolling them
        // over into the next month.
        format.setLenient(false);
        try {
            // idCard needs at least 14 characters: substring throws otherwise, and only
            // ParseException is caught.
            return format.parse(idCard.substring(6, 14));
        } catch (ParseException e) {
            return null;
        }
    }
}
