package com.obsadex.common.utils.system.libc.jna.macosx;

/**
 * struct group has the same layout on macOS as on Linux.
 */
public final class SGroup extends com.obsadex.common.utils.system.libc.jna.linux.SGroup {

}
