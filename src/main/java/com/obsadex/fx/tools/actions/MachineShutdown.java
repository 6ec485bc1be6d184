/*
 * Powers the machine off at once by running the platform's halt command: shutdown with zero delay
 * on Linux and on full Windows, and wpeutil under Windows PE. The OS checks in _execute pick one
 * of the three helpers, and any other OS raises a localized not-supported error. Each helper runs
 * through the exit-code-checking executor, so a failing command surfaces as an exception.
 */
package com.obsadex.fx.tools.actions;

import com.obsadex.common.utils.SystemInfo;
import com.obsadex.fx.gui.Language;
import com.obsadex.fx.tools.AAction;
import com.obsadex.fx.tools.CActions;
import com.obsadex.fx.tools.ExternalCommand;
import com.obsadex.fx.tools.TextException;
import com.obsadex.fx.tools.Utils;

import java.io.IOException;

public class MachineShutdown extends AAction<Void> {

    public MachineShutdown() {
        super(CActions.MACHINE_SHUTDOWN);
    }

    private void _executeLinux() throws IOException {
        String[] command = new String[] {
                "shutdown",
                "-h",
                "0"
        };
        ExternalCommand.executeCheckExitCode(command, true);
    }

    private void _executeWindowsPE() throws IOException {
        String[] command = new String[] {
                "wpeutil",
                "shutdown"
        };
        ExternalCommand.executeCheckExitCode(command, true);
    }

    private void _executeWindows() throws IOException {
        String[] command = new String[] {
                "shutdown",
                "/s",
                "/t",
                "0"
        };
        ExternalCommand.executeCheckExitCode(command, true);
    }

    @Override
    protected String _checkParams() {
        return null;
    }

    @Override
    protected Void _execute() throws Throwable {
        // Linux is tested first, so a system reporting both OS flags gets the Linux command.
        if (SystemInfo.IS_LINUX) {
            _executeLinux();
        } else if (SystemInfo.IS_WINDOWS) {
            if (Utils.isWindowsPE()) {
                _executeWindowsPE();
            } else {
                _executeWindows();
            }
        } else {
            throw new TextException(Language.current().osIsNotSupported());
        }
        return null;
    }

    @Override
    protected void _finally() {
    }
}
