package android.net.http;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/** The one helper of the old platform HTTP client that the app uses: reading HTTP dates. */
public final class AndroidHttpClient {

    private static final String[] FORMATS = {
        "EEE, dd MMM yyyy HH:mm:ss zzz", "EEE, dd-MMM-yyyy HH:mm:ss zzz", "EEEE, dd-MMM-yy HH:mm:ss zzz",
        "EEE MMM d HH:mm:ss yyyy", "EEE, dd-MMM-yy HH:mm:ss zzz"
    };

    private AndroidHttpClient() {
    }

    /** Milliseconds of an RFC 1123, RFC 850 or asctime date; IllegalArgumentException when none fits. */
    public static long parseDate(String dateString) {
        if (dateString != null) {
            for (String f : FORMATS) {
                SimpleDateFormat fmt = new SimpleDateFormat(f, Locale.US);
                fmt.setTimeZone(TimeZone.getTimeZone("GMT"));
                fmt.setLenient(false);
                try {
                    return fmt.parse(dateString.trim()).getTime();
                } catch (ParseException ignored) {
                    // try the next format
                }
            }
        }
        throw new IllegalArgumentException("Unable to parse date: " + dateString);
    }
}
