/*
 * Formats the application's start and end times, read from OrcaTvApplication, by zero-padding each
 * colon-separated part. The Default variants return exactly what the plain ones do.
 */
package app.util;

import androidx.annotation.NonNull;

import com.valvafen.orcatv.presentation.OrcaTvApplication;

public class TimeUtils {

    public static String formatStartTime() {
        return padTime(OrcaTvApplication.getStartTime());
    }

    public static String formatEndTime() {
        return padTime(OrcaTvApplication.getEndTime());
    }

    public static String formatEndTimeDefault() {
        return formatEndTime();
    }

    public static String formatStartTimeDefault() {
        return formatStartTime();
    }

    @NonNull
    public static String padTime(String startTime) {
        // A null time yields an empty string, which keeps the NonNull promise.
        if (startTime == null) return "";

        String[] sliced = startTime.split(":");

        String newStart = "";
        for (String s : sliced) {
            // Only one-character parts get a leading zero, so "9:5" becomes "09:05:" and then
            // "09:05". Longer or empty parts stay as given.
            if (s.length() == 1) {
                s = "0" + s;
            }
            newStart += s + ":";
        }
        if (newStart.endsWith(":")) {
            newStart = newStart.substring(0, newStart.length() - 1);
        }
        return newStart;
    }
}
