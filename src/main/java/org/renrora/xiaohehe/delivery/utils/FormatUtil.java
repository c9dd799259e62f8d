package org.renrora.xiaohehe.delivery.utils;

import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * Number formats for money shown on screen and printed; halves round up.
 */
public class FormatUtil {

    /**
     * Two decimals, e.g. 2500 gives "2500.00" and 1.5 gives "1.50".
     */
    public static String parseMoney(double money) {
        return format("0.00", money);
    }

    /**
     * Manifest prices can be finer than a cent: at least two and at most four decimals, e.g. 1.5
     * gives "1.50" and 0.125 gives "0.125".
     */
    public static String parseManifestMoney(double money) {
        return format("0.00##", money);
    }

    /**
     * Drops trailing zeros, e.g. 12.0 gives "12" and 12.50 gives "12.5".
     */
    public static String parseDouble(double value) {
        return format("0.##", value);
    }

    private static String format(String pattern, double value) {
        DecimalFormat format = new DecimalFormat(pattern);
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(value);
    }
}
