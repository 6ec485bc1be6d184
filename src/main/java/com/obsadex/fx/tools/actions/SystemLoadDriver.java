/*
 * Loads a driver into the running Windows PE session by passing the given .inf path to drvload.
 * The parameter check first rejects a null or empty path by naming it.
 */
package com.obsadex.fx.tools.actions;

import com.obsadex.fx.tools.AAction;
import com.obsadex.fx.tools.ExternalCommand;

public class SystemLoadDriver extends AAction<Void> {
    private final String _infPath;

    public SystemLoadDriver(String infPath) {
        super(105);
        _infPath = infPath;
    }

    @Override
    protected String _checkParams() {
        if (_infPath == null || _infPath.length() < 1) {
            return "infPath";
        }
        return null;
    }

    @Override
    protected Void _execute() throws Throwable {
        String[] command = new String[]{
                "drvload",
                _infPath
        };
        // The exit code is checked, so a failed load surfaces as an exception.
        ExternalCommand.executeCheckExitCode(command, true);
        return null;
    }

    @Override
    protected void _finally() {
    }
}
