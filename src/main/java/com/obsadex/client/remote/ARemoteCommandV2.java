/*
 * Runs a batch of typed remote command objects against the abstract actions of IRemoteCommandV2
 * and then asks the repository to clear the commands it handled. executeRemoteCommands dispatches
 * each element by its numeric type and wraps the call in executeMethod, which logs any Throwable
 * and returns false. While dispatching, it records the newest creation date of the batch. execute
 * then passes that date with the host id and session to RepositoryHelper.clearHostRemoteCommandsV2
 * on a separate thread.
 */
package com.obsadex.client.remote;

import com.obsadex.client.net.helper.SessionHelper;
import com.obsadex.client.net.repository.helper.RepositoryHelper;
import com.obsadex.common.functionality.description.DevicePerformance;
import com.obsadex.common.functionality.repository.remotecommandv2.RemoteCommandV2Base;
import com.obsadex.common.referencedatatypes.R_long;
import com.obsadex.common.serialization.JsonSerializer;
import com.obsadex.common.utils.ExceptionTool;
import com.obsadex.common.utils.IExecute;
import com.obsadex.common.utils.Logger;
import com.obsadex.common.utils.LoggerFactory;

import java.util.UUID;

public abstract class ARemoteCommandV2 implements IRemoteCommandV2 {

    public static final Logger LOGGER = LoggerFactory.getLogger(ARemoteCommandV2.class.getName());

    public static boolean DEBUG = false;

    private boolean executeMethod(IExecute method, String methodName) {
        if (DEBUG) {
            LOGGER.debug("RemoteCommandV2: '" + methodName + "'");
        }
        try {
            method.run();
            return true;
        } catch (Throwable e) {
            LOGGER.error("RemoteCommandV2: '" + methodName + "' (E): " + ExceptionTool.firstToString(e));
            return false;
        }
    }

    /**
     * Runs every command even after a failure and returns true only if all succeeded. The R_long
     * holds the newest creation date when it returns.
     */
    private boolean executeRemoteCommands(final RemoteCommandV2Base[] commands, final R_long remoteCommandLatestDate) {
        // Reset first so that the date reflects only this batch, whatever the caller passed in.
        remoteCommandLatestDate.set(0);
        boolean result = true;
        for (int i = 0; i < commands.length; i++) {
            final RemoteCommandV2Base command = commands[i];
            // Together with the &= below, this makes a failure sticky. Per-command results true,
            // false, true leave result as true, false, false.
            final boolean previousResult = result;
            final String commandName = CRemoteCommandV2Type.getName(command.getCommandType());
            // Updated before the switch, so unknown or failed commands still raise the date.
            // Creation dates 100, 300 and 200 leave it at 300.
            if (remoteCommandLatestDate.get() < command.getCreationDate()) {
                remoteCommandLatestDate.set(command.getCreationDate());
            }
            switch (command.getCommandType()) {
                case 0: {
                    result = false;
                    LOGGER.warn("RemoteCommandV2 (E): Unknown command");
                    break;
                }

                case 1: {
                    result = executeMethod(new IExecute() {
                        @Override
                        public void run() throws Throwable {
                            // The parameters text is parsed as JSON into DevicePerformance; a
                            // parse error is caught by executeMethod.
                            final DevicePerformance devicePerformance = JsonSerializer.deserialize(command.getParameters(), DevicePerformance.class);
                            updateDevicePerformance(devicePerformance);
                        }
                    }, commandName);
                    break;
                }

                case 2: {
                    result = executeMethod(new IExecute() {
                        @Override
                        public void run() throws Throwable {
                            sendReport("Send by service", null);
                        }
                    }, commandName);
                    break;
                }

                case 3: {
                    result = executeMethod(new IExecute() {
                        @Override
                        public void run() throws Throwable {
                            connect();
                        }
                    }, commandName);
                    break;
                }

                case 4: {
                    result = executeMethod(new IExecute() {
                        @Override
                        public void run() throws Throwable {
                            getUserPermission();
                        }
                    }, commandName);
                    break;
                }

                case 5: {
                    result = executeMethod(new IExecute() {
                        @Override
                        public void run() throws Throwable {
                            resetChangeJournal();
                        }
                    }, commandName);
                    break;
                }

                case 6: {
                    result = executeMethod(new IExecute() {
                        @Override
                        public void run() throws Throwable {
                            // UUID.fromString throws IllegalArgumentException on malformed text;
                            // executeMethod catches it, so startProject is not called.
                            final UUID id = UUID.fromString(command.getParameters());
                            startProject(id);
                        }
                    }, commandName);
                    break;
                }

                case 7: {
                    result = executeMethod(new IExecute() {
                        @Override
                        public void run() throws Throwable {
                            refreshTemplate();
                        }
                    }, commandName);
                    break;
                }

                default: {
                    result = false;
                    LOGGER.warn("RemoteCommandV2 (E): Bad command");
                    break;
                }
            }
            result &= previousResult;
        }
        return result;
    }

    /**
     * Null or empty input returns true and starts no clearing. Otherwise it returns the combined
     * result of the commands.
     */
    public final boolean execute(final RemoteCommandV2Base[] commands, final int id, final SessionHelper session) {
        if (commands == null || commands.length == 0) {
            if (DEBUG) {
                LOGGER.debug("RemoteCommandV2:execute: NO COMMANDS");
            }
            return true;
        }
        boolean result;
        try {
            final R_long r_remoteCommandCreateDate = new R_long();
            // A null element throws NullPointerException inside executeRemoteCommands. It reaches
            // the outer catch, which returns false, and no clearing thread is started.
            result = executeRemoteCommands(commands, r_remoteCommandCreateDate);
            // Clearing starts after all commands ran, whether or not they succeeded. execute
            // returns without waiting for it, and its errors are only logged.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        RepositoryHelper.clearHostRemoteCommandsV2(id, r_remoteCommandCreateDate.get(), session);
                    } catch (Throwable e) {
                        LOGGER.error("RemoteCommandV2:execute:clearHostRemoteCommandsV2 (E): " + ExceptionTool.firstToString(e));
                    }
                }
            }).start();
        } catch (Throwable e) {
            LOGGER.error("RemoteCommandV2:execute (E): " + ExceptionTool.firstToString(e));
            result = false;
        }
        return result;
    }
}
