package com.obsadex.common.utils.system.posix.jna.windows;

import com.obsadex.common.utils.ByteTool;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

@SuppressWarnings({"WeakerAccess", "unused", "PointlessArithmeticExpression"})
public class FILETIME extends Structure {
    @Override
    protected List<String> getFieldOrder() {
        return FIELDS;
    }
    // Low word first: this order defines the native layout.
    private static final List<String> FIELDS = Arrays.asList( "dwLowDateTime", "dwHighDateTime");

    // One tick is 100 nanoseconds, so 10000 ticks make a millisecond.
    private static final long TICKS_PER_MILLISECOND        = 10000;
    @SuppressWarnings("SpellCheckingInspection")
    private static final long TICKS_PER_SECOND             = TICKS_PER_MILLISECOND * 1000;
    private static final long TICKS_PER_MINUTE             = TICKS_PER_SECOND * 60;
    private static final long TICKS_PER_HOUR               = TICKS_PER_MINUTE * 60;
    private static final long TICKS_PER_DAY                = TICKS_PER_HOUR * 24;

    // Combined with FILETIME_OFFSET, this gives an offset of -116444736000000000 ticks.
    private static final long TICKS_AT_EPOCH              = 621355968000000000L;

    // ==========================================================
    // Number of days in a non-leap year
    private static final int  DAYS_PER_YEAR               = 365;
    // Number of days in 4 years
    private static final int  DAYS_PER_4_YEARS            = DAYS_PER_YEAR * 4 + 1;
    // Number of days in 100 years
    private static final int  DAYS_PER_100_YEARS          = DAYS_PER_4_YEARS * 25 - 1;
    // Number of days in 400 years
    private static final int  DAYS_PER_400_YEARS          = DAYS_PER_100_YEARS * 4 + 1;

    // 4 x 146097 = 584388 days; times 864000000000 ticks per day, this gives 504911232000000000.
    private static final int  DAYS_TO_1601                = DAYS_PER_400_YEARS * 4; // 584388
    // 504911232000000000
    private static final long FILETIME_OFFSET             = DAYS_TO_1601 * TICKS_PER_DAY;
    // Negative offset between the FILETIME origin (1601) and the unix epoch, in ticks
    private static final long FILETIME_OFFSET_            = FILETIME_OFFSET - TICKS_AT_EPOCH;

    public int dwLowDateTime;
    public int dwHighDateTime;

    // This is the raw tick count. A low word with its top bit set must not sign-extend into the
    // high half.
    public long getFileTime() {

        // Combine to 64 bit value (2^32 - 1 is the max value - so we need a long anyway)
        long result = ((ByteTool.uInt32(this.dwHighDateTime)) << 32) |
                ((ByteTool.uInt32(this.dwLowDateTime)));
        return result;
    }

    public long getDateTime() {
        long fileTime = getFileTime();
        long result = FILETIME.toDateTime(fileTime);
        return result;
    }
    public static long toDateTime(FILETIME time) {
        long output = toDateTime(time.getFileTime());
        return output;
    }
    // The result is Unix milliseconds: 116444736000000000 ticks map to 0, and 0 ticks map to
    // -11644473600000. Division truncates toward zero, so instants before 1970 round up.
    public static long toDateTime(long time) {
        long value = (time + FILETIME_OFFSET_) / TICKS_PER_MILLISECOND; // to millis
        return value;
    }
}
