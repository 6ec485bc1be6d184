package com.obsadex.client.net.repository;

import com.obsadex.common.functionality.repository.sharing.BriefcaseShareOwnerEntry;
import com.obsadex.common.functionality.repository.sharing.SharingPermissionsEntry;

import java.util.UUID;

/**
 * User account is the owner of the share.
 * 
 */
public final class OwnerBriefcaseShare extends ABriefcaseShare
{

	/*
	 * members
	 */

	// creation date of the share
	private final long creationDate;

	// name of the member account
	private final String memberName;

	// path to shared directory or file
	private final String sharedPath;

	// expiration date of the share
	private final long expirationDate;

	/**
	 * constructor
	 * 
	 * @param shareUID
	 *            unique identifier of the share
	 * @param shareName
	 *            name of the share
	 * @param creationDateUTC
	 *            creation date of the share
	 * @param memberName
	 *            name of the member account
	 * @param sharedPath
	 *            path to shared directory or file
	 * @param expirationDateUTC
	 *            expiration date of the share
	 * @param permissionsEntry
	 *            share permissions
	 */
	public OwnerBriefcaseShare(final UUID shareUID, final String shareName,
			final long creationDateUTC, final String memberName,
			final String sharedPath, final long expirationDateUTC,
			final SharingPermissionsEntry permissionsEntry)
	{

		// set default fields
		super(shareUID, shareName, permissionsEntry);

		// set creation date of the share
		this.creationDate = creationDateUTC;

		// set name of the member account
		this.memberName = memberName;

		// set path to shared directory or file
		this.sharedPath = sharedPath;

		// set expiration date of the share
		this.expirationDate = expirationDateUTC;

	}

	/**
	 * constructor
	 * 
	 * @param shareOwnerEntry
	 *            entry received from the server containing share owner data
	 */
	public OwnerBriefcaseShare(final BriefcaseShareOwnerEntry shareOwnerEntry)
	{

		// default constructor
		this(shareOwnerEntry.getShareUID(), shareOwnerEntry.getShareName(),
				shareOwnerEntry.getCreationDateUTC(), shareOwnerEntry
						.getMemberName(), shareOwnerEntry.getSharedPath(),
				shareOwnerEntry.getExpirationDateUTC(), shareOwnerEntry
						.getPermissions());

	}

	/**
	 * Gets the creation date of the share.
	 * 
	 * @return creation date of the share
	 */
	public long getCreationDate()
	{

		// Stored from the UTC parameters without conversion. Nothing checks that expiration comes
		// after creation.
		return this.creationDate;

	}

	/**
	 * Gets the name of the member account.
	 * 
	 * @return name of the member account
	 */
	public String getMemberName()
	{

		// Names the other account. The member side, MemberBriefcaseShare, records the owner's name
		// instead.
		return this.memberName;

	}

	/**
	 * Gets the path to shared directory or file.
	 * 
	 * @return path to shared directory or file
	 */
	public String getSharedPath()
	{

		// Either a directory or a file path; it is stored without validation.
		return this.sharedPath;

	}

	/**
	 * Gets the expiration date of the share.
	 * 
	 * @return expiration date of the share
	 */
	public long getExpirationDate()
	{

		// The entry constructor delegates to the field constructor, so both paths store the same
		// values. A null entry throws NullPointerException before any field is set.
		return this.expirationDate;

	}

}
