/*
 * Integer codes 0 to 3, each naming a source or kind of cache work.
 */
package com.obsadex.client.net.repository.helper;

public final class CWorkState {
	public static final int SERVER = 0;
	public static final int CACHE = 1;
	public static final int CACHE_UPDATE = 2;
	public static final int CACHE_NEW = 3;
}
