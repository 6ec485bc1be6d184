/*
 * Stands in for a POSIX implementation where no native support is used. Permission, ownership and
 * link calls do nothing. Lookups of stat data, users, groups and link targets return null, and the
 * numeric ids and the device size return -1. The only real data it gives is the login name, taken
 * from the user.name system property. Callers must treat null and -1 as unknown, since the no-op
 * methods never raise the IOException they declare.
 */
package com.obsadex.common.utils.system.posix.fake;

import com.obsadex.common.utils.SystemInfo;
import com.obsadex.common.utils.system.posix.IPosix;
import com.obsadex.common.utils.system.posix.SGroup;
import com.obsadex.common.utils.system.posix.SStat;
import com.obsadex.common.utils.system.posix.SUser;

import java.io.IOException;

public final class PosixFake implements IPosix {
    
    public PosixFake() {
        
    }
    
    @Override
    public void chmod(String filename, int mode, boolean symlink) throws IOException {
        // nop
    }

    @Override
    public void chown(String filename, String user, String group, boolean symlink) throws IOException {
        // nop
    }

    @Override
    public SStat stat(String filename, boolean lstat) throws IOException {
        return null;
    }

    @Override
    public String getLogin() {
        // Delegates to SystemInfo with null as the fallback, so a missing property yields null
        // rather than an empty name.
        return SystemInfo.getProperty("user.name", null);
    }

    @Override
    public SGroup getGroupByName(String name) {
        return null;
    }
    
    @Override
    public SUser getUserByName(String name) {
        return null;
    }

    @Override
    public String readLink(String ln) {
        return null;
    }

    @Override
    public void link(String fn1, String fn2, boolean hardLink) throws IOException {
        // nop
    }

    @Override
    public int getGroupId() {
        // -1 means no known id; the other three id getters below return the same value.
        return -1;
    }

    @Override
    public int getEffectiveGroupId() {
        return -1;
    }

    @Override
    public int getUserId() {
        return -1;
    }

    @Override
    public int getEffectiveUserId() {
        return -1;
    }

    @Override
    public long getDeviceSize(String filename) {
        return -1;
    }
}
