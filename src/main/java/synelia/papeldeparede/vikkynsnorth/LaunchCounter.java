package synelia.papeldeparede.vikkynsnorth;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Reads the stored counter and the days passed since the stored reward date.
 */
public class LaunchCounter {

    /**
     * The number in value; 0 when it is empty or not a number.
     */
    public static long toLong(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Whole days since a "yyyy-MM-dd HH:mm:ss" date. An empty or unreadable date means no reward
     * yet and counts from 1970, so it is always past the two-day gate.
     */
    public static long daysSince(String date) {
        long time = 0;
        try {
            time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date).getTime();
        } catch (Exception e) {
            // no reward yet
        }
        return TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - time);
    }

    public static long elapsedSince(String date) {
        return daysSince(date);
    }
}
