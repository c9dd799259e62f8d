/*
 * Validates a mobile number entered by the user and, when a context is given, shows a toast
 * explaining why it was rejected.
 */
package org.renrora.xiaohehe.delivery.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import org.renrora.xiaohehe.delivery.R;

public class CheckUtil {

    public static boolean isValidMobile(Context context, CharSequence mobile) {
        if (TextUtils.isEmpty(mobile)) {
            if (context != null) {
                Toast.makeText(context, context.getResources().getString(R.string.validate_mobile_empty), Toast.LENGTH_SHORT).show();
            }
            return false;
        }

        // Only the trimmed length and the leading 1 are checked, so surrounding spaces are
        // accepted and the other ten characters do not have to be digits.
        if (11 == mobile.toString().trim().length() && mobile.toString().trim().startsWith("1")) {
            return true;
        } else {
            if (context != null) {
                Toast.makeText(context, context.getResources().getString(R.string.validate_mobile_invalid), Toast.LENGTH_SHORT).show();
            }
            return false;
        }
    }
}
