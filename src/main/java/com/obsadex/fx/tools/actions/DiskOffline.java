/*
 * Takes one disk offline through diskpart and records the change on the shared DiskInfo. The
 * parameter check names "disk" when none was given. Execution then runs a script that lists disks,
 * selects this disk by its index and takes it offline.
 */
package com.obsadex.fx.tools.actions;

import com.obsadex.fx.tools.AAction;
import com.obsadex.fx.tools.CActions;
import com.obsadex.fx.tools.DiskInfo;
import com.obsadex.fx.tools.DiskPartCommand;

public class DiskOffline extends AAction<Void> {
    private final DiskInfo _disk;

    public DiskOffline(DiskInfo disk) {
        super(CActions.SYSTEM_DISK_OFFLINE);
        _disk = disk;
    }

    @Override
    protected String _checkParams() {
        if (_disk == null) {
            return "disk";
        }
        return null;
    }

    @Override
    protected Void _execute() throws Throwable {
        String[] command = new String[] {
                "list disk",
                "select disk " + _disk.index,
                "offline disk"
        };
        DiskPartCommand.execute(command);
        // This line is reached only if the script ran without throwing, so a failed diskpart run
        // leaves the mounted flag as it was.
        _disk.mounted = false;
        return null;
    }

    @Override
    protected void _finally() {
    }
}
