/*
 * Applies a batch of text remote commands, each written as a name, a comma and an optional value,
 * to the abstract setters and actions of IRemoteCommand that subclasses implement. execute splits
 * each element, matches the name against lowercase keys and wraps the call in executeMethod.
 * executeMethod turns any Throwable into a logged error and a false return, so one bad element
 * does not stop the loop. Limit commands clamp their values before the setter runs. Only some
 * kinds of failure make execute return false.
 */
package com.obsadex.client.remote;

import com.obsadex.common.utils.ExceptionTool;
import com.obsadex.common.utils.IExecute;
import com.obsadex.common.utils.Logger;
import com.obsadex.common.utils.LoggerFactory;
import com.obsadex.common.utils.SystemInfo;

public abstract class ARemoteCommand implements IRemoteCommand {

    public static final Logger LOGGER = LoggerFactory.getLogger(ARemoteCommand.class.getName());

    /**
     * Gates only the debug-level logs; errors are logged whatever its value.
     */
    public static boolean DEBUG = false;

    /**
     * Keys are lowercased here and compared with the lowercased first token, so matching ignores
     * case: "CoreLimit,4" and "corelimit,4" take the same branch.
     */
    private static final String CORE_LIMIT = "CORELIMIT".toLowerCase();
    private static final String TRANSFER_LIMIT = "TRANSFERLIMIT".toLowerCase();
    private static final String LOW_PRIORITY = "LOWPRIORITY".toLowerCase();

    private static final String SEND_REPORT = "SENDREPORT".toLowerCase();
    private static final String STOP_PROJECT = "STOPPROJECT".toLowerCase();
    private static final String CONNECT = "CONNECT".toLowerCase();

    private static final String UPLOAD_LIMIT = "UPLOADLIMIT".toLowerCase();
    private static final String DOWNLOAD_LIMIT = "DOWNLOADLIMIT".toLowerCase();
    private static final String DISK_USAGE_LIMIT = "DISKUSAGELIMIT".toLowerCase();
    private static final String MAX_CORES = "MAXCORES".toLowerCase();
    private static final String USER_PERMISSIONS = "USERPERMISSIONS".toLowerCase();
    private static final String RESET_CHANGE_JOURNAL = "RESETCHANGEJOURNAL".toLowerCase();

    /**
     * Catches Throwable, not just Exception. A bad number, or a missing value that makes split[1]
     * throw ArrayIndexOutOfBoundsException, becomes a logged error and a false return.
     */
    private boolean executeMethod(IExecute method, String methodName) {
        if (DEBUG) {
            LOGGER.debug("RemoteCommand: '" + methodName + "'");
        }
        try {
            method.run();
            return true;
        } catch (Throwable e) {
            LOGGER.error("RemoteCommand: '" + methodName + "' (E): " + ExceptionTool.firstToString(e));
            return false;
        }
    }

    /**
     * Null, empty or "off" in any case gives -1. Any other text goes through Integer.valueOf,
     * which throws NumberFormatException for non-integers such as "10k". Callers raise values
     * below 1 to 1, so "off" ends as 1.
     */
    private int getLimit(String limit) throws NumberFormatException {
        int result = -1;
        if (limit != null && limit.length() > 0) {
            final String limit_ = limit.toLowerCase();
            if (!"off".equals(limit_)) {
                result = Integer.valueOf(limit_);
            }
        }
        return result;
    }

    /**
     * Returns true for null or empty input. Otherwise it returns false if an element held only
     * commas, a name was empty or unknown, or one of the result-tracked actions failed.
     */
    public final boolean execute(String[] commands) {
        if (commands == null || commands.length == 0) {
            if (DEBUG) {
                LOGGER.debug("EXECUTE: NO COMMANDS");
            }
            return true;
        }
        boolean result = true;
        for (String commandAndValue : commands) {
            if (commandAndValue != null && commandAndValue.length() != 0) {
                // split drops trailing empty strings, so an element of only commas such as ","
                // gives an empty array. Unlike the other errors, this returns false at once and
                // skips all remaining elements.
                final String[] split = commandAndValue.split(",");
                if (split.length == 0) {
                    LOGGER.error("EXECUTE (E): COMMAND SPLIT ERROR");
                    return false;
                }
                String command = split[0];
                // For example ",5" splits into "" and "5". The element is marked as failed and the
                // loop moves on.
                if (command == null || command.length() == 0) {
                    LOGGER.error("EXECUTE (E): NULL OR EMPTY COMMAND");
                    result = false;
                    continue;
                }
                if(DEBUG) {
                    LOGGER.debug("EXECUTE: " + command);
                }
                final String commandLC = command.toLowerCase();
                // The limit, priority and core branches ignore executeMethod's return, so their
                // failures are only logged. Failures of sendreport, stopproject, connect,
                // userpermissions and resetchangejournal clear result.
                if (CORE_LIMIT.equals(commandLC)) {
                    executeMethod(new IExecute() {
                        @Override
                        public void run() throws Throwable {
                            // split[1] is not trimmed, so "corelimit, 4" fails on " 4". Values
                            // below 1 become 1, so "corelimit,0" calls setCoreLimit(1).
                            int value_ = Integer.valueOf(split[1]);
                            setCoreLimit((value_ < 1 ? 1 : value_));
                        }
                    }, command);
                }
                else if (TRANSFER_LIMIT.equals(commandLC)) {
                    executeMethod(new IExecute() {
                        @Override
                        public void run() throws Throwable {
                            // Goes through getLimit, so "transferlimit,off" gives -1, which
                            // becomes setTransferLimit(1).
                            int value_ = getLimit(split[1]);
                            setTransferLimit((value_ < 1 ? 1 : value_));
                        }
                    }, command);
                }
                else if (LOW_PRIORITY.equals(commandLC)) {
                    executeMethod(new IExecute() {
                        @Override
                        public void run() throws Throwable {
                            int value_ = Integer.valueOf(split[1]);
                            setThreadPriority((value_ < 1 ? 1 : value_));
                        }
                    }, command);
                }
                else if (SEND_REPORT.equals(commandLC)) {
                    if (!executeMethod(new IExecute() {

                        @Override
                        public void run() throws Throwable {
                            // Needs no value: split[1] is never read, so "sendreport" with no
                            // comma works.
                            sendReport("Sent by service.", null);

                        }
                    }, command)) {
                        result = false;
                    }
                }
                else if (STOP_PROJECT.equals(commandLC)) {
                    if (!executeMethod(new IExecute() {

                        @Override
                        public void run() throws Throwable {
                            stopProject();
                        }
                    }, command)) {
                        result = false;
                    }
                }
                else if (CONNECT.equals(commandLC)) {
                    if (!executeMethod(new IExecute() {

                        @Override
                        public void run() throws Throwable {
                            connect();
                        }
                    }, command)) {
                        result = false;
                    }
                }
                else if (UPLOAD_LIMIT.equals(commandLC)) {
                    executeMethod(new IExecute() {
                        @Override
                        public void run() throws Throwable {
                            int value_ = getLimit(split[1]);
                            setUploadLimit((value_ < 1 ? 1 : value_));
                        }
                    }, command);
                }
                else if (DOWNLOAD_LIMIT.equals(commandLC)) {
                    executeMethod(new IExecute() {
                        @Override
                        public void run() throws Throwable {
                            int value_ = getLimit(split[1]);
                            setDownloadLimit((value_ < 1 ? 1 : value_));
                        }
                    }, command);
                }
                else if (DISK_USAGE_LIMIT.equals(commandLC)) {
                    executeMethod(new IExecute() {
                        @Override
                        public void run() throws Throwable {
                            int value_ = getLimit(split[1]);
                            setDiskUsageLimit((value_ < 1 ? 1 : value_));
                        }
                    }, command);
                }
                else if (MAX_CORES.equals(commandLC)) {
                    executeMethod(new IExecute() {
                        @Override
                        public void run() throws Throwable {
                            int value_ = Integer.valueOf(split[1]);
                            // Values below 1 fall back to SystemInfo.SAFE_NUMBER_OF_CORES, not to
                            // 1. For example, "maxcores,0" requests that constant.
                            setMaxCores((value_ < 1 ? SystemInfo.SAFE_NUMBER_OF_CORES : value_));
                        }
                    }, command);
                }
                else if (USER_PERMISSIONS.equals(commandLC)) {
                    if (!executeMethod(new IExecute() {
                        @Override
                        public void run() throws Throwable {
                            getUserPermissions();
                        }
                    }, command)) {
                        result = false;
                    }
                }
                else if (RESET_CHANGE_JOURNAL.equals(commandLC)) {
                    if (!executeMethod(new IExecute() {
                        @Override
                        public void run() throws Throwable {
                            resetChangeJournal();
                        }
                    }, command)) {
                        result = false;
                    }
                }
                else {
                    LOGGER.error("RemoteCommand '" + command + "' (E): Bad command");
                    result = false;
                    // Skips to the next element; later elements still run.
                    continue;
                }
            }
            else {
                // Null or empty elements are skipped and leave result unchanged.
                if (DEBUG) {
                    LOGGER.debug("EXECUTE: NO COMMAND");
                }
            }
        }
        return result;
    }

}
