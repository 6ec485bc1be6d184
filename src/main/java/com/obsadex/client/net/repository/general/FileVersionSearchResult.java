/*
 * Immutable pair of search flags, found and verified, both set once in the constructor and read
 * back through the two getters.
 */
package com.obsadex.client.net.repository.general;

/**
 * The result of a file version search. 
 * 
 */
public final class FileVersionSearchResult {

	private final boolean isFound;
	private final boolean isVerified;

	public FileVersionSearchResult(final boolean isFound, final boolean isVerified) {
		this.isFound = isFound;
		this.isVerified = isVerified;
	}

	public boolean isFound() {
		return isFound;
	}

	public boolean isVerified() {
		return isVerified;
	}

}
