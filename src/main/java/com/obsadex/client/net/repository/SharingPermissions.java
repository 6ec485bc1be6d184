package com.obsadex.client.net.repository;

/**
 * Shared repository access permissions.
 */
public final class SharingPermissions {

	/**
	 * The four flags are independent. Read does not imply list and delete does not imply read, so
	 * any combination can be represented.
	 */
	private final boolean listAllowed;
	private final boolean readAllowed;
	private final boolean createAllowed;
	private final boolean deleteAllowed;
	
	/**
	 * Initializes a new instance of {@link SharingPermissions}.
	 * @param listAllowed true if view versions of the user repository is allowed.
	 * @param readAllowed true if read versions of the user repository is allowed.
	 * @param createAllowed true if create new versions in the user repository is allowed.
	 * @param deleteallowed true if delete versions from the user repository is allowed.
	 */
	public SharingPermissions(boolean listAllowed, boolean readAllowed, boolean createAllowed, boolean deleteallowed) {
		// The argument order is list, read, create, delete. Swapped booleans still compile, so
		// call sites must keep this order.
		this.listAllowed = listAllowed;
		this.readAllowed = readAllowed;
		this.createAllowed = createAllowed;
		this.deleteAllowed = deleteallowed;
	}

	/**
	 * @return true if listing versions of the user repository is allowed.
	 */
	public boolean isListAllowed() {
		return listAllowed;
	}

	/**
	 * @return true if reading versions of the user repository is allowed.
	 */
	public boolean isReadAllowed() {
		return readAllowed;
	}

	/**
	 * @return true if creating new versions in the user repository is allowed.
	 */
	public boolean isCreateAllowed() {
		return createAllowed;
	}
	
	/**
	 * @return true if deleting versions from the user repository is allowed.
	 */
	public boolean isDeleteAllowed() {
		return deleteAllowed;
	}	
}
