/*
 * Base JNA structure for native group records, read through __IGroup accessors.
 */
package com.obsadex.common.utils.system.libc.jna.deprecated;

import com.sun.jna.Structure;

public abstract class __ANativeGroup extends Structure implements __IGroup {
	
}
