package com.obsadex.client.net.repository;

import com.obsadex.common.functionality.repository.sharing.BriefcaseShareMemberEntry;

/**
 * User account is a member of the share from some other account.
 * 
 */
public final class MemberBriefcaseShare extends ABriefcaseShare
{

	/*
	 * members
	 */

	// name of the account that have created the share
	private final String ownerName;

	/**
	 * constructor
	 * 
	 * @param shareMemberEntry
	 *            entry received from the server containing share member data
	 */
	public MemberBriefcaseShare(
			final BriefcaseShareMemberEntry shareMemberEntry)
	{

		// set default fields values
		super(shareMemberEntry.getShareUID(), shareMemberEntry.getShareName(),
				shareMemberEntry.getPermissions());

		// save name of the account that created the share
		this.ownerName = shareMemberEntry.getOwnerName();

	}

	/**
	 * Gets the name of the account that have created the share.
	 * 
	 * @return name of the account that have created the share
	 */
	public String getOwnerName()
	{

		// Read from the entry once at construction, while UID, name and permissions go to
		// ABriefcaseShare. A null entry throws NullPointerException.
		return this.ownerName;

	}

}
