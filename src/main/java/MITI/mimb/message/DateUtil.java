package MITI.mimb.message;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * The one UTC timestamp form of the messages, for example 2026-01-31T23:59:59.999Z.
 */
public class DateUtil {

    /**
     * The Z is a quoted literal, so no zone is read from the text. The UTC zone set on the format
     * is what makes these times UTC.
     */
    private static final String UTC_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    // SimpleDateFormat is not thread safe, so each call makes its own.
    private static SimpleDateFormat getUtcFormat() {
        SimpleDateFormat format = new SimpleDateFormat(UTC_FORMAT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    public static String formatUtcDate(Date date) {
        // null formats to an empty string instead of throwing.
        return (date != null) ? getUtcFormat().format(date) : "";
    }

    /**
     * Returns null for null text or text not in the form formatUtcDate writes.
     */
    public static Date parseUtcDate(String text) {
        if (text == null) {
            return null;
        }
        try {
            return getUtcFormat().parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
