package com.sylelix.epodroznik.android.common;

import android.content.Context;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.datamodel.Duration;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Formats dates, times and durations (in the device's time zone, Polish month names).
 */
public final class DateUtils {

    private static final Locale POLISH = new Locale("pl", "PL");

    private DateUtils() {
    }

    /** @return e.g. "21.03.2024" */
    public static String formatDateWithoutTime(Date date) {
        return format("dd.MM.yyyy", date);
    }

    /** @return e.g. "21 marca 2024" */
    public static String formatDateWithoutTimeWithMonthNames(Date date) {
        return format("d MMMM yyyy", date);
    }

    /** @return e.g. "21.03" */
    public static String formatDayAndMonth(Date date) {
        return format("dd.MM", date);
    }

    /** @return e.g. "14:05" */
    public static String formatHourAndMinute(Date date) {
        return format("HH:mm", date);
    }

    /** @return e.g. "21.03.2024 14:05" */
    public static String formatFullDate(Date date) {
        return format("dd.MM.yyyy HH:mm", date);
    }

    /** @return the first moment a ticket is valid, e.g. "21.03.2024 14:05" */
    public static String formatTicketValidityBegin(Date date) {
        return formatFullDate(date);
    }

    /** @return the last moment a ticket is valid, e.g. "21.03.2024 23:59" */
    public static String formatTicketValidityEnd(Date date) {
        return formatFullDate(date);
    }

    /**
     * @return the date of the second argument with the time of day of the first one
     */
    public static Date mergeTimeAndDate(Date time, Date date) {
        Calendar timeCalendar = Calendar.getInstance();
        timeCalendar.setTime(time);
        Calendar result = Calendar.getInstance();
        result.setTime(date);
        result.set(Calendar.HOUR_OF_DAY, timeCalendar.get(Calendar.HOUR_OF_DAY));
        result.set(Calendar.MINUTE, timeCalendar.get(Calendar.MINUTE));
        result.set(Calendar.SECOND, timeCalendar.get(Calendar.SECOND));
        result.set(Calendar.MILLISECOND, timeCalendar.get(Calendar.MILLISECOND));
        return result.getTime();
    }

    /**
     * @return the duration in milliseconds, 0 for null
     */
    public static long getDurationInMilis(Duration duration) {
        if (duration == null) {
            return 0;
        }
        return ((((long) duration.getDays() * 24 + duration.getHours()) * 60 + duration.getMinutes()) * 60
                + duration.getSeconds()) * 1000;
    }

    /**
     * @return e.g. "2 dni 3 godz. 15 min" (parts that are 0 are left out)
     */
    public static String formatDuration(Context context, Duration duration) {
        StringBuilder builder = new StringBuilder();
        if (duration != null) {
            append(builder, context, duration.getDays(), R.string.ep_str_duration_days);
            append(builder, context, duration.getHours(), R.string.ep_str_duration_hours);
            append(builder, context, duration.getMinutes(), R.string.ep_str_duration_minutes);
        }
        return builder.toString();
    }

    /**
     * Formats a time difference rounded to minutes, e.g. "1 h 5 min".
     *
     * @param units the unit names: days, hours, minutes (R.array.time_units)
     */
    public static String formatTimeDifference(long miliseconds, String[] units) {
        long minutes = Math.round(Math.abs(miliseconds) / 60000d);
        long days = minutes / (24 * 60);
        long hours = (minutes / 60) % 24;
        minutes = minutes % 60;
        StringBuilder builder = new StringBuilder(miliseconds < 0 ? "-" : "");
        if (days > 0) {
            builder.append(days).append(' ').append(units[0]).append(' ');
        }
        if (days > 0 || hours > 0) {
            builder.append(hours).append(' ').append(units[1]).append(' ');
        }
        builder.append(minutes).append(' ').append(units[2]);
        return builder.toString();
    }

    private static void append(StringBuilder builder, Context context, int value, int format) {
        if (value != 0) {
            if (builder.length() > 0) {
                builder.append(' ');
            }
            builder.append(context.getString(format, value));
        }
    }

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, POLISH).format(date);
    }
}
