/*
 * Checks that a string is an eleven-digit mobile number starting with 1.
 */
package com.pelrirex.toursales.util;

import android.content.Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneValidator {

    private static boolean isMobileNumber(String mobiles) {
        String telRegex = "^[1]([0-9]{2})[0-9]{8}$";//"[1]"代表第1位为数字1，后面是10位0～9的数字。
        Pattern pattern = Pattern.compile(telRegex);
        Matcher matcher = pattern.matcher(mobiles);
        // Anchors make find() a whole-string match: "+8613912345678" fails; null input throws
        // NullPointerException.
        return matcher.find();
    }


    public static boolean isValidMobile(Context context, String mobile) {
        return isMobileNumber(mobile);
    }
}
