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
            TimeZone.setDefault(TimeZone.getTimeZone("Europe/Warsaw"));
            long created = 1797481141000L;

            assertEquals(created, XmlDateConverter.getAsLong(XmlDateConverter.getAsString(created)));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
