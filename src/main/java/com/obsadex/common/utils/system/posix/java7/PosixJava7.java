/*
 * Implements IPosix on top of the reflective Java7_* wrappers around java.nio.file, turning string
 * paths into wrapped Path objects and calling Files, file attribute views and the default file
 * system's principal lookup service. isSupported is true only when every listed wrapper reports
 * support. The methods do not check it themselves, so callers test it first. Numeric user and
 * group ids and the device size are not available this way and come back as -1. Failures of chmod,
 * chown, stat and link are rethrown as IOException tagged with the operation and path.
 */
package com.obsadex.common.utils.system.posix.java7;

import com.obsadex.common.utils.ExceptionTool;
import com.obsadex.common.utils.SystemInfo;
import com.obsadex.common.utils.system.posix.IPosix;
import com.obsadex.common.utils.system.posix.PermissionsConverter;
import com.obsadex.common.utils.system.posix.SGroup;
import com.obsadex.common.utils.system.posix.SStat;
import com.obsadex.common.utils.system.posix.SUser;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class PosixJava7 implements IPosix {
    /**
     * Computed once on the first isSupported call; a Throwable from any wrapper's initialization
     * yields false.
     */
    private static final class Supported {
        private static final boolean IS_SUPPORTED = isSupported();

        private static boolean isSupported() {
            try {
                return
                        Java7_BasicFileAttributes.isSupported()
                                && Java7_BasicFileAttributeView.isSupported()
                                && Java7_FileAttribute.isSupported()
                                && Java7_FileAttributeView.isSupported()
                                && Java7_Files.isSupported()
                                && Java7_FileSystem.isSupported()
                                && Java7_FileSystems.isSupported()
                                && Java7_FileTime.isSupported()
                                && Java7_GroupPrincipal.isSupported()
                                && Java7_LinkOption.isSupported()
                                && Java7_Path.isSupported()
                                && Java7_Paths.isSupported()
                                && Java7_PosixFileAttributes.isSupported()
                                && Java7_PosixFileAttributeView.isSupported()
                                && Java7_PosixFilePermission.isSupported()
                                && Java7_PosixFilePermissions.isSupported()
                                && Java7_UserPrincipal.isSupported()
                                && Java7_UserPrincipalLookupService.isSupported();
            } catch (Throwable e) {
                return false;
            }
        }
    }

    public static boolean isSupported() {
        return Supported.IS_SUPPORTED;
    }

    /**
     * Splits mode into owner, group and others digits through PermissionsConverter, then adds one
     * PosixFilePermission for each bit that is set. For example, with _p = {7, 5, 4} the set holds
     * all three owner permissions, group read and execute, and others read.
     */
    public void chmod(String path, int mode, boolean followLink) throws IOException {
        try {
            int[] _p = PermissionsConverter.getAsArray(mode, true);

            // bits per class: 4 = read, 2 = write, 1 = execute
            final Set<Java7_PosixFilePermission> _ps = new HashSet<>();
            if (PermissionsConverter.canDo(_p[0], 2)) _ps.add(Java7_PosixFilePermission.OWNER_WRITE);
            if (PermissionsConverter.canDo(_p[0], 4)) _ps.add(Java7_PosixFilePermission.OWNER_READ);
            if (PermissionsConverter.canDo(_p[0], 1))
                _ps.add(Java7_PosixFilePermission.OWNER_EXECUTE);
            if (PermissionsConverter.canDo(_p[1], 2)) _ps.add(Java7_PosixFilePermission.GROUP_WRITE);
            if (PermissionsConverter.canDo(_p[1], 4)) _ps.add(Java7_PosixFilePermission.GROUP_READ);
            if (PermissionsConverter.canDo(_p[1], 1))
                _ps.add(Java7_PosixFilePermission.GROUP_EXECUTE);
            if (PermissionsConverter.canDo(_p[2], 2))
                _ps.add(Java7_PosixFilePermission.OTHERS_WRITE);
            if (PermissionsConverter.canDo(_p[2], 4)) _ps.add(Java7_PosixFilePermission.OTHERS_READ);
            if (PermissionsConverter.canDo(_p[2], 1))
                _ps.add(Java7_PosixFilePermission.OTHERS_EXECUTE);

            Java7_Files.setPosixFilePermissions(Java7_Paths.get(path), _ps);

        } catch (IOException e) {
            // Only IOException is rewrapped; the new message keeps the cause's first string plus
            // the mode and path.
            throw new IOException("CHMOD (E): " + ExceptionTool.firstToString(e) + ", mode: " + mode + " for: " + path);
        }
    }

    public void chown(String path, String user, String group, boolean followLink) throws IOException {
        try {
            Java7_Path _path = Java7_Paths.get(path);

            // When followLink is false, NOFOLLOW_LINKS is passed, so a symbolic link itself is
            // changed rather than its target.
            Java7_PosixFileAttributeView _view = followLink ?
                    Java7_Files.getFileAttributeView(_path, Java7_PosixFileAttributeView.class, Java7_PosixFileAttributeView.Clazz.INSTANCE) :
                    Java7_Files.getFileAttributeView(_path, Java7_PosixFileAttributeView.class, Java7_PosixFileAttributeView.Clazz.INSTANCE, Java7_LinkOption.NOFOLLOW_LINKS);

            Java7_UserPrincipalLookupService _service = Java7_FileSystems.getDefault().getUserPrincipalLookupService();

            // The owner is set before the group, and a null user or group leaves that field
            // unchanged. If the owner lookup or change throws, the group is never attempted.
            if (user != null) _view.setOwner(_service.lookupPrincipalByName(user));
            if (group != null) _view.setGroup(_service.lookupPrincipalByGroupName(group));

        } catch (IOException e) {
            throw new IOException("CHOWN (E): " + ExceptionTool.firstToString(e) + ", for: " + path);
        }
    }

    public SStat stat(String path, boolean followLink) throws IOException {
        try {
            Java7_Path _path = Java7_Paths.get(path);

            // Without followLink the attributes describe the link itself, so isSymbolicLink below
            // can be true.
            Java7_PosixFileAttributes _attr = followLink ?
                    Java7_Files.readAttributes(_path, Java7_PosixFileAttributes.class, Java7_PosixFileAttributes.Clazz.INSTANCE) :
                    Java7_Files.readAttributes(_path, Java7_PosixFileAttributes.class, Java7_PosixFileAttributes.Clazz.INSTANCE, Java7_LinkOption.NOFOLLOW_LINKS);

            Set<Java7_PosixFilePermission> _sp = _attr.permissions();
            // permissions() gives null when no permission bit is set (mode 000).
            if (_sp == null)
                _sp = new HashSet<>();

            // build a st_mode style value
            int _c = 0;
            // Each permission sets its classic st_mode bit. For example, owner read and write,
            // group read and others read give 0x100|0x80|0x20|4 = 0x1A4, which is octal 644.
            for (Java7_PosixFilePermission _p : _sp) {
                switch (_p) {
                    case OWNER_READ:
                        _c |= 0x100;
                        break;
                    case GROUP_READ:
                        _c |= 0x20;
                        break;
                    case OTHERS_READ:
                        _c |= 4;
                        break;
                    case OWNER_WRITE:
                        _c |= 0x80;
                        break;
                    case GROUP_WRITE:
                        _c |= 0x10;
                        break;
                    case OTHERS_WRITE:
                        _c |= 2;
                        break;
                    case OWNER_EXECUTE:
                        _c |= 0x40;
                        break;
                    case GROUP_EXECUTE:
                        _c |= 8;
                        break;
                    case OTHERS_EXECUTE:
                        _c |= 1;
                        break;
                }
            }

            // File-type bits are ORed on top of the permission bits: the example above for a
            // regular file becomes 0x81A4, and a directory with rwxr-xr-x becomes 0x41ED.
            if (_attr.isRegularFile()) _c |= 0x8000;
            if (_attr.isDirectory()) _c |= 0x4000;
            if (_attr.isSymbolicLink()) _c |= 0xa000;

            // Times are converted to epoch milliseconds. Owner and group are passed by name
            // because no numeric ids are read.
            return new SStat(
                    _c,
                    _attr.owner().getName(),
                    _attr.group().getName(),
                    _attr.size(),
                    _attr.creationTime().toMillis(),
                    _attr.lastAccessTime().toMillis(),
                    _attr.lastModifiedTime().toMillis());

        } catch (IOException e) {
            throw new IOException("STAT (E): " + ExceptionTool.firstToString(e) + ", for: " + path);
        }
    }

    /**
     * Reports the JVM's user.name property, with null as the default, rather than a name looked up
     * from the file system.
     */
    public String getLogin() {
        return SystemInfo.getProperty("user.name", null);
    }

    /**
     * The lookup only checks that the group exists; its result is discarded, so the returned
     * SGroup carries the given name and id -1. An IOException, such as one for an unknown name,
     * gives null. A null name skips the lookup and still yields an SGroup.
     */
    public SGroup getGroupByName(String which) {
        Java7_UserPrincipalLookupService _service = Java7_FileSystems.getDefault().getUserPrincipalLookupService();
        try {
            _service.lookupPrincipalByGroupName(which);
            return new SGroup(which, -1L);
        } catch (IOException ignored) {
            return null;
        }
    }

    /**
     * Uses the same existence check for users. The home directory is always the current process's
     * user.home property, whichever user is named.
     */
    public SUser getUserByName(String which) {
        Java7_UserPrincipalLookupService _service = Java7_FileSystems.getDefault().getUserPrincipalLookupService();
        try {
            _service.lookupPrincipalByName(which);
            return new SUser(which, -1L, SystemInfo.getProperty("user.home", null));
        } catch (IOException ignored) {
            return null;
        }
    }

    /**
     * Numeric ids are not exposed by these APIs, so each id getter returns -1.
     */
    public int getGroupId() {
        return -1;
    }

    public int getEffectiveGroupId() {
        return -1;
    }

    public int getUserId() {
        return -1;
    }

    public int getEffectiveUserId() {
        return -1;
    }

    /**
     * Returns the link target as a string, or null when reading fails, for example when the path
     * is not a symbolic link.
     */
    public String readLink(String path) {
        try {
            return Java7_Files.readSymbolicLink(Java7_Paths.get(path)).get().toString();
        } catch (IOException ignored) {
            return null;
        }
    }

    /**
     * When symbolic is true a symbolic link is made; otherwise a hard link is made, which needs
     * the target to be an existing file. The link argument is the path created, and target is what
     * it points to.
     */
    public void link(String link, String target, boolean symbolic) throws IOException {
        try {
            if (symbolic) {
                Java7_Files.createSymbolicLink(Java7_Paths.get(link), Java7_Paths.get(target));
            } else {
                Java7_Files.createLink(Java7_Paths.get(link), Java7_Paths.get(target));
            }
        } catch (IOException e) {
            throw new IOException("LINK (E): " + ExceptionTool.firstToString(e) + ", for: " + link + " to: " + target);
        }
    }

    /**
     * No device size is available through these APIs, so -1 is returned.
     */
    public long getDeviceSize(String path) {
        return -1L;
    }
}
