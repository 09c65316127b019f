/*
 * Turns a millisecond time into text with a caller-chosen SimpleDateFormat pattern, using the
 * default time zone and locale.
 */
package mybank.nicelife.com.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    /**
     * Formats a time in ms with the given pattern, e.g. "yyyy-MM-dd HH:mm:ss".
     */
    public static String longToString(long currentTime, String formatType) throws ParseException {
        return new SimpleDateFormat(formatType).format(new Date(currentTime));
    }
}
