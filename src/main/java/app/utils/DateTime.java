package app.utils;

import android.content.Context;
import android.content.res.Resources;

import app.R;

import bratania.android.underdogs.NonNull;

/**
 * Date and time helpers.
 */
public final class DateTime {

    /**
     * Formats a duration as hours, minutes and seconds, for example "1 hour 30 minutes". Zero parts
     * are left out; a duration under one second gives "0 seconds".
     *
     * @param context the context.
     * @param millis  the duration, in milliseconds.
     * @return the formatted duration.
     */
    @NonNull
    public static String formatXHoursYMinutesZSeconds(@NonNull final Context context, final long millis) {
        final Resources res = context.getResources();
        final long totalSeconds = millis / 1000;
        final int hours = (int) (totalSeconds / 3600),
                minutes = (int) (totalSeconds % 3600 / 60),
                seconds = (int) (totalSeconds % 60);

        final StringBuilder result = new StringBuilder();
        if (hours > 0) result.append(res.getQuantityString(R.plurals.ptext__x_hours, hours, hours));
        if (minutes > 0) {
            if (result.length() > 0) result.append(' ');
            result.append(res.getQuantityString(R.plurals.ptext__x_minutes, minutes, minutes));
        }
        if (seconds > 0 || result.length() == 0) {
            if (result.length() > 0) result.append(' ');
            result.append(res.getQuantityString(R.plurals.ptext__x_seconds, seconds, seconds));
        }
        return result.toString();
    }

    private DateTime() {
    }

}
