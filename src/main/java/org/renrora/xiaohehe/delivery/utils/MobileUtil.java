/*
 * Checks a mobile number by the same rule as CheckUtil, with no toast: after trimming, exactly 11
 * characters starting with 1.
 */
package org.renrora.xiaohehe.delivery.utils;

import android.text.TextUtils;

public class MobileUtil {

    public static boolean isValidMobile(CharSequence mobile) {
        if (TextUtils.isEmpty(mobile)) {
            return false;
        }

        if (11 == mobile.toString().trim().length() && mobile.toString().trim().startsWith("1")) {
            return true;
        } else {
            return false;
        }
    }

}
