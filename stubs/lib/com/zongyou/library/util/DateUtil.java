/* Stand-in for the maker's utility library (not served by any registry): date formatting in UTC or the device's zone. */
package com.zongyou.library.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {
    public static String formatDate(String pattern, long millis) {
        return format(pattern, millis, TimeZone.getTimeZone("UTC"));
    }

    public static String UTC2GMT(String pattern, long millis) {
        return format(pattern, millis, TimeZone.getDefault());
    }

    private static String format(String pattern, long millis, TimeZone zone) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.getDefault());
        f.setTimeZone(zone);
        return f.format(new Date(millis));
    }
}
