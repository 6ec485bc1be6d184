/*
 * Turns scheduled backup sets into jobs on an IScheduler, each job starting its backup through
 * BackupManager, and computes when a schedule next fires. set replaces everything: it empties the
 * scheduler, hands the sets to the manager, then registers one job per schedulable set. start and
 * stop only switch the underlying scheduler on or off.
 */
package com.obsadex.client.remote;

import com.obsadex.client.managers.backup.BackupManager;
import com.obsadex.common.utils.ExceptionTool;
import com.obsadex.common.utils.IScheduler;
import com.obsadex.common.utils.Logger;
import com.obsadex.common.utils.LoggerFactory;

import java.util.UUID;

public final class BackupSetScheduler {

    private final static Logger LOGGER = LoggerFactory.getLogger(
        BackupSetScheduler.class.getName());

    private final static int ONE_MINUTE = 60 * 1000;
    private final static int ONE_HOUR = 60 * ONE_MINUTE;
    private final static int ONE_DAY = 24 * ONE_HOUR;
    private final static int ONE_WEEK = 7 * ONE_DAY;
    /**
     * Must be long: 30 days is 2,592,000,000 ms, which exceeds the int maximum of 2,147,483,647.
     */
    private final static long ONE_MONTH = 30L * ONE_DAY;

    public static boolean DEBUG = false;

    private final IScheduler scheduler;
    private final BackupManager manager;

    /**
     * Returns the first run time in epoch milliseconds that is not earlier than now, or -1 when
     * the set, schedule, repeat type or start time is missing; one-time schedules also give -1.
     * The start is the planned next run, or the creation time when that is -1, and the period is
     * added until the start is no longer in the past. For example, a daily set planned three days
     * ago at 10:00 and checked at 09:00 today gets three days added and returns 10:00 today.
     */
    public static long getDateOfNextRun(final XmlBackupSet backupset) {

        if (backupset == null) {
            return -1;
        }

        final XmlSchedule _schedule = backupset.getSchedule();

        if (_schedule == null) {
            return -1;
        }

        final int _repeatType = _schedule.getTaskRepeatType();
        final long _repeatAfter;

        // in millis
        if (_repeatType == XmlSchedule.CTaskRepeat.CYCLIC.value) {
            _repeatAfter = ONE_MINUTE * backupset.getSchedule().getCyclicMinutes();
        } else if (_repeatType == XmlSchedule.CTaskRepeat.DAILY.value) {
            _repeatAfter = ONE_DAY;
        } else if (_repeatType == XmlSchedule.CTaskRepeat.WEEKLY.value) {
            _repeatAfter = ONE_WEEK;
        } else if (_repeatType == XmlSchedule.CTaskRepeat.MONTHLY.value) {
            _repeatAfter = ONE_MONTH;
        } else {
            return -1;
        }

        // A cyclic schedule of zero minutes gives a zero period, which would make the loop below
        // never end.
        if (_repeatAfter == 0) {
            return -1;
        }

        long _result = backupset.getNextPlannedRun();

        if (_result == -1) {
            _result = backupset.getCreated();
        }

        if (_result == -1) {
            return -1;
        }

        final long _currentDate = System.currentTimeMillis();

        while (_currentDate > _result) {
            _result += _repeatAfter;
        }

        return _result;
    }

    /**
     * Job body run by the scheduler; it starts the backup for one set id with a fixed core count
     * and logs any error instead of letting it reach the scheduler.
     */
    private final class BackupSetRunnable implements Runnable {

        private final UUID id;
        private final int cores;

        public BackupSetRunnable(final UUID id, int cores) {

            this.id = id;
            this.cores = cores;
        }

        @Override
        public void run() {

            try {

                if (manager != null) {

                    manager.start(id, cores, null, null, true);
                }

            } catch (Throwable e) {
                LOGGER.error("BACKUP SET RUNNABLE (E): {}", ExceptionTool.firstToString(e));
            }
        }
    }

    /**
     * A null manager is allowed; the jobs then do nothing when they fire.
     */
    public BackupSetScheduler(final IScheduler scheduler, final BackupManager manager) {

        if (scheduler == null) {
            throw new NullPointerException("Null scheduler");
        }

        this.scheduler = scheduler;
        this.manager = manager;
    }

    /**
     * Registers one job for a set according to its repeat type, and skips sets with any other
     * type. A once-only set starts at its planned next run, or at its one-time date when that is
     * -1, with period 0. Repeating sets start at the planned next run or, when that is -1, at
     * their creation time, with the same periods as getDateOfNextRun, for example 15 cyclic
     * minutes giving 900,000 ms.
     */
    private void add(final XmlBackupSet backupset, int cores) {

        if (backupset == null || backupset.getSchedule() == null) {
            return;
        }

        int _tr = backupset.getSchedule().getTaskRepeatType();

        UUID _id = backupset.getId();

        if (_tr == XmlSchedule.CTaskRepeat.ONCE.value) {

            scheduler.add(
                new BackupSetRunnable(_id, cores),
                null,
                backupset.getNextPlannedRun() == -1
                ? backupset.getSchedule().getOneTimeRepeatDate() : backupset.getNextPlannedRun(),
                0,
                0
            );
        } else if (_tr == XmlSchedule.CTaskRepeat.CYCLIC.value) {

            scheduler.add(
                new BackupSetRunnable(_id, cores),
                null,
                backupset.getNextPlannedRun() == -1
                    ? backupset.getCreated() : backupset.getNextPlannedRun(),
                ONE_MINUTE * backupset.getSchedule().getCyclicMinutes(),
                2
            );
        } else if (_tr == XmlSchedule.CTaskRepeat.DAILY.value) {

            scheduler.add(
                new BackupSetRunnable(_id, cores),
                null,
                backupset.getNextPlannedRun() == -1
                    ? backupset.getCreated() : backupset.getNextPlannedRun(),
                ONE_DAY,
                2
            );
        } else if (_tr == XmlSchedule.CTaskRepeat.WEEKLY.value) {

            scheduler.add(
                new BackupSetRunnable(_id, cores),
                null,
                backupset.getNextPlannedRun() == -1
                    ? backupset.getCreated() : backupset.getNextPlannedRun(),
                ONE_WEEK,
                2
            );
        } else if (_tr == XmlSchedule.CTaskRepeat.MONTHLY.value) {

            scheduler.add(
                new BackupSetRunnable(_id, cores),
                null,
                backupset.getNextPlannedRun() == -1
                    ? backupset.getCreated() : backupset.getNextPlannedRun(),
                ONE_MONTH,
                2
            );
        }
    }

    private void add(final XmlBackupSet[] backupsets, int cores) {

        if (backupsets == null || backupsets.length == 0) {
            return;
        }

        for (final XmlBackupSet _b : backupsets) {
            add(_b, cores);
        }
    }

    /**
     * Order matters: old jobs are removed first so that sets left out of the new array stop
     * running, and the manager receives the sets before any job for them is added.
     */
    public void set(final XmlBackupSet[] backupsets, int cores) {

        clear();

        if (manager != null) {
            manager.setBackups(backupsets);
        }

        add(backupsets, cores);
    }

    public void clear() {

        scheduler.removeAll();
    }

    public void start() {
        if (DEBUG) {
            LOGGER.debug("BACKUP SET SCHEDULER: START");
        }
        scheduler.start();
    }

    public void stop() {
        if (DEBUG) {
            LOGGER.debug("BACKUP SET SCHEDULER: STOP");
        }
        scheduler.stop();
    }

}
