/*
 * Declares the POSIX-style file, link, user and group operations that each platform backend
 * provides, with followLinks choosing whether an operation acts on a symbolic link or on its
 * target.
 */
package com.obsadex.common.utils.system.posix;

import java.io.IOException;

public interface IPosix
{
    void chmod(String path, int mode, boolean followLinks) throws IOException;

    void chown(String path, String uid, String gid, boolean followLinks) throws IOException;

    SStat stat(String path, boolean followLinks) throws IOException;

    String getLogin();

    SGroup getGroupByName(String name);

    SUser getUserByName(String name);

    String readLink(String path);

    void link(String src, String dst, boolean symbolic) throws IOException;

    int getGroupId();

    int getEffectiveGroupId();

    int getUserId();

    int getEffectiveUserId();

    long getDeviceSize(String name);
}
