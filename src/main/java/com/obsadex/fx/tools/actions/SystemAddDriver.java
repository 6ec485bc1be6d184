/*
 * Adds drivers to an offline Windows image with DISM. Both paths are required and must be
 * non-empty, and the parameter check reports the first missing one by name, image before inf.
 * Execution runs DISM against the image, and the executor throws if the exit code signals failure.
 */
package com.obsadex.fx.tools.actions;

import com.obsadex.fx.tools.AAction;
import com.obsadex.fx.tools.CActions;
import com.obsadex.fx.tools.ExternalCommand;

import java.io.File;

public class SystemAddDriver extends AAction<Void> {
    private final String _imagePath;
    private final String _infPath;

    public SystemAddDriver(String imagePath, String infPath) {
        super(CActions.SYSTEM_ADD_DRIVER);
        _imagePath = imagePath;
        _infPath = infPath;
    }

    @Override
    protected String _checkParams() {
        if (_imagePath == null || _imagePath.length() < 1) {
            return "imagePath";
        }
        if (_infPath == null || _infPath.length() < 1) {
            return "infPath";
        }
        return null;
    }

    @Override
    protected Void _execute() throws Throwable {
        String[] command;
        // A directory path adds /Recurse so DISM searches its subfolders for drivers. Any other
        // path is passed as a single driver file.
        if (new File(_infPath).isDirectory()) {
            command = new String[]{
                    "Dism",
                    "/Image:" + _imagePath,
                    "/Add-Driver",
                    "/Driver:" + _infPath,
                    "/Recurse"
            };
        } else {
            command = new String[]{
                    "Dism",
                    "/Image:" + _imagePath,
                    "/Add-Driver",
                    "/Driver:" + _infPath
            };
        }
        ExternalCommand.executeCheckExitCode(command, true);
        return null;
    }

    @Override
    protected void _finally() {
    }
}
