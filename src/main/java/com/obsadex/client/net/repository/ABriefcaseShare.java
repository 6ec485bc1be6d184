package com.obsadex.client.net.repository;

import com.obsadex.common.functionality.repository.sharing.SharingPermissionsEntry;

import java.util.UUID;

/**
 * Base for a share seen from either side: OwnerBriefcaseShare for shares this account created,
 * MemberBriefcaseShare for shares it is a member of. UID and name are stored as given and not
 * checked.
 */
public abstract class ABriefcaseShare
{

	/*
	 * members
	 */

	private final UUID shareUID;
	private final String shareName;
	/**
	 * Built at construction from the entry's four flags (list, read, create, delete). A null entry
	 * throws NullPointerException in the constructor.
	 */
	private final SharingPermissions permissions;

	/**
	 * constructor
	 * 
	 * @param shareUID
	 *            unique identifier of the share
	 * @param shareName
	 *            name of the share
	 * @param permissionsEntry
	 *            share permissions
	 */
	public ABriefcaseShare(final UUID shareUID, final String shareName,
			final SharingPermissionsEntry permissionsEntry)
	{

		// share info
		this.shareUID = shareUID;
		this.shareName = shareName;

		// share permissions
		this.permissions = new SharingPermissions(permissionsEntry
				.isListAllowed(), permissionsEntry.isReadAllowed(),
				permissionsEntry.isCreateAllowed(), permissionsEntry
						.isDeleteAllowed());

	}

	/**
	 * Gets the unique identifier of the share.
	 * 
	 * @return unique identifier of the share
	 */
	public final UUID getShareUID()
	{

		return this.shareUID;

	}

	/**
	 * Gets the name of the share.
	 * 
	 * @return name of the share
	 */
	public final String getShareName()
	{

		return this.shareName;

	}

	/**
	 * Gets the DTO structure containing share permissions.
	 * 
	 * @return DTO structure containing share permissions
	 */
	public final SharingPermissions getPermissions()
	{

		return this.permissions;

	}

}
