/*
 * Opens a new interactive Windows command prompt. The outer cmd uses start to launch a separate
 * console running cmd /k, which stays open, and then exits, so the exit-code check returns without
 * waiting for the user's session to end.
 */
package com.obsadex.fx.tools.actions;

import com.obsadex.fx.tools.AAction;
import com.obsadex.fx.tools.CActions;
import com.obsadex.fx.tools.ExternalCommand;

public class Shell extends AAction<Void> {

    public Shell() {
        super(CActions.RUN_SHELL);
    }

    @Override
    protected String _checkParams() {
        return null;
    }

    @Override
    protected Void _execute() throws Throwable {
        String[] command = new String[] {
                "cmd",
                "/c",
                "start",
                "cmd",
                "/k"
        };
        ExternalCommand.executeCheckExitCode(command, true);
        return null;
    }

    @Override
    protected void _finally() {
    }
}
