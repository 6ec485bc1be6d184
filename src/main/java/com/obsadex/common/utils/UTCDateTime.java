/*
 * Converts epoch-millisecond times between a UTC reading and a local wall-clock reading, and
 * compares times within a tolerance. Each conversion formats with one shared formatter and parses
 * with the other. SimpleDateFormat keeps mutable state, so both conversions are synchronized on
 * the class.
 */
package com.obsadex.common.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public final class UTCDateTime {

    private static final DateFormat FORMAT_UTC = createUtcDateFormat();

    private static final DateFormat FORMAT_LOCAL = createLocalDateFormat();

    private static final DateFormat createUtcDateFormat() {
        final DateFormat result = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss.SSS");
        result.setTimeZone(TimeZone.getTimeZone("GMT"));
        return result;
    }

    private static final DateFormat createLocalDateFormat() {
        final DateFormat result = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss.SSS");
        return result;
    }

    public static final long MAX_VALUE = 253402300799000L;
    public static final long MIN_VALUE = 0L;

    private static long MAX_DATE_PRECISION;

    public static final long DEFAULT_MAX_DATE_DIFFERENCE = 1000L;

    /**
     * Negative precisions are ignored; the tolerance starts at 1000 ms.
     */
    public static final void setMaxDatePrecision(final long precision) {
        if (precision >= 0) {
            MAX_DATE_PRECISION = precision;
        }
    }

    public final long getMaxDatePrecision() {
        return MAX_DATE_PRECISION;
    }

    static {
        MAX_DATE_PRECISION = DEFAULT_MAX_DATE_DIFFERENCE;
    }

    /**
     * True when the times differ by at most precision ms in either direction, e.g. 5000 and 5800
     * with precision 1000.
     */
    public static final boolean equals(final long time0, final long time1, final long precision) {
        final long _d = time0 - time1;

        return _d < 0 ? -_d <= precision : _d <= precision;
    }

    public static final boolean equals(final long time0, final long time1) {
        final long _d = time0 - time1;

        return _d < 0 ? -_d <= MAX_DATE_PRECISION : _d <= MAX_DATE_PRECISION;
    }

    /**
     * Formats the instant as local wall-clock text and reads that text back as GMT, so the result
     * is shifted by the local offset: in a zone at UTC+2, 0 becomes 7200000. fromLocal does the
     * reverse. Negative times are returned unchanged.
     */
    public static final synchronized long toLocal(final long time) {
        if (time < 0) {
            return time;
        }

        final String time_ = FORMAT_LOCAL.format(new Date(time));
        try {
            return FORMAT_UTC.parse(time_).getTime();
        } catch (final Throwable e) {
            throw new RuntimeException(e);
        }
    }

    public static final synchronized long fromLocal(final long time) {
        if (time < 0) {
            return time;
        }

        final String time_ = FORMAT_UTC.format(new Date(time));
        try {
            return FORMAT_LOCAL.parse(time_).getTime();
        } catch (final Throwable e) {
            throw new RuntimeException(e);
        }
    }
}
