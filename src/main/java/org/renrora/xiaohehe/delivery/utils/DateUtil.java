/*
 * Converts server date values to display strings in the device's default time zone. It handles
 * compact yyyyMMdd dates, Unix timestamps in seconds and ISO 8601 date-time strings.
 */
package org.renrora.xiaohehe.delivery.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class DateUtil {

    /**
     * 格式化日期
     *
     * @param date the date string
     * @return e.g. input date is 20151010, return 2015-10-10
     */
    public static String formatDate(String date) {
        String formatDate = "";
        try {
            SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyyMMdd");
            SimpleDateFormat outputDateFormat = new SimpleDateFormat("yyyy-MM-dd");

            // Unparsable input, including null, prints the stack trace and returns the empty
            // string.
            formatDate = outputDateFormat.format(inputDateFormat.parse(date));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formatDate;
    }

    public static String formatTimeStamp(long timeInMilli) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // The argument is in seconds, so 90 becomes 90000 ms before formatting.
        Date date = new Date(timeInMilli * 1000);
        return formatter.format(date);
    }

    public static String format(String raw) {
        // Joda parses raw as ISO 8601 and the seconds are dropped on output. A string that is not
        // ISO 8601 throws IllegalArgumentException to the caller.
        DateTime mDate = new DateTime(raw);
        return mDate.toString(DateTimeFormat.forPattern("yyyy-MM-dd HH:mm"));
    }
}
