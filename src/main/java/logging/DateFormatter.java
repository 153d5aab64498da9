package logging;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatter {

    /**
     * The current time in the pattern, e.g. "yyyyMMdd" gives "20240101".
     */
    public static String formatNow(String pattern) {
        // A new formatter is made for each call, because SimpleDateFormat is not thread-safe. It
        // uses the device's default locale.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }
}
