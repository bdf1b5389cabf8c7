/*
 * Turns a chat entry's time, given in seconds, into day, short month name and 24-hour time.
 */
package app.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formats a chat entry's time (Unix seconds) as short text, e.g. "15 Dec 10:30", in the app's
 * locale and the device's time zone.
 */
public class CardFormatter {
    public SimpleDateFormat dateFormat;

    public CardFormatter(Context context) {
        // The pattern uses the locale of the app's current configuration. The time zone is the
        // default one, read when the formatter is built.
        dateFormat = new SimpleDateFormat("d MMM HH:mm", context.getResources().getConfiguration().locale);
    }

    public String format(long date) {
        // Multiplies by 1000 because Date takes milliseconds. For example, 1 second becomes 1000
        // ms.
        return dateFormat.format(new Date(date * 1000));
    }
}
