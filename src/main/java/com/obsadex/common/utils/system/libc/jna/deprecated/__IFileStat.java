package com.obsadex.common.utils.system.libc.jna.deprecated;

/**
 * Marker of the structures the stat calls of __ILibC fill.
 */
public interface __IFileStat {

}
