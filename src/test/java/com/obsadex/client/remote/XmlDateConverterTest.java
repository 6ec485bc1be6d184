/*
 * Checks that XmlDateConverter turns milliseconds into text and back without a shift in any
 * default zone, honours an explicit offset, and reads hour 24 as hour 00 of the same day.
 */
package com.obsadex.client.remote;

import org.junit.jupiter.api.Test;

import java.util.TimeZone;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** Backup-set dates (Created, NextPlannedRun, OnceDateTime the schedules start from) read back as written, in any zone. */
class XmlDateConverterTest {
    @Test
    void aDateWrittenForABackupSetReadsBackTheSameOutsideUtc() {
        TimeZone zone = TimeZone.getDefault();
        try {
            // A non-UTC default zone, restored in finally, shows that the round trip does not
            // depend on the JVM's zone.
            TimeZone.setDefault(TimeZone.getTimeZone("Europe/Warsaw"));
            long created = 1797481141000L;

            assertEquals(created, XmlDateConverter.getAsLong(XmlDateConverter.getAsString(created)));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    void aDateWithAnOffsetReadsAsTheInstantItNames() {
        // 22:46:42 at +02:00 is 20:46:42 UTC, and at -05:00 it is 03:46:42 UTC on the next day, so
        // both assertions hold only if a string without an offset is read as UTC.
        assertEquals(XmlDateConverter.getAsLong("2026-12-17T20:46:42"), XmlDateConverter.getAsLong("2026-12-17T22:46:42+02:00"));
        assertEquals(XmlDateConverter.getAsLong("2026-12-18T03:46:42"), XmlDateConverter.getAsLong("2026-12-17T22:46:42-05:00"));
    }

    @Test
    void theMidnightHourIsWrittenAs00AndAStored24ReadsOnTheSameDay() {
        long halfPast = XmlDateConverter.getAsLong("2026-12-17T00:30:00");

        assertEquals("2026-12-17T00:30:00", XmlDateConverter.getAsString(halfPast));
        // Hour 24 must map to hour 00 of the stated date, not of the following day.
        assertEquals(halfPast, XmlDateConverter.getAsLong("2026-12-17T24:30:00"));
    }
}
