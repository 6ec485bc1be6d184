/*
 * Lists the outcomes of a login attempt as named constants with string labels, and registers all
 * eight with the superclass through a single INSTANCE. DefaultCMRemote.authorization returns the
 * value of SUCCESS, INVALID_USER_NAME_OR_PASSWORD, PRODUCT_KEY_NOT_ACTIVE, ACCOUNT_NOT_ACTIVE,
 * ACCOUNT_DISABLED_OR_DELETED or ERROR. INSTANCE must stay below the constants, because Java runs
 * static initializers in textual order and the constructor would otherwise receive nulls.
 */
package com.obsadex.client.remote;

import com.obsadex.client.remote.enums.AEnums;

public final class CLoginResult extends AEnums {

	public static final com.obsadex.client.remote.enums.CEnum SUCCESS = new com.obsadex.client.remote.enums.CEnum(
			"Success", 0);
	public static final com.obsadex.client.remote.enums.CEnum INVALID_USER_NAME_OR_PASSWORD = new com.obsadex.client.remote.enums.CEnum(
			"InvalidUserNameOrPassword", 1);
	public static final com.obsadex.client.remote.enums.CEnum PRODUCT_KEY_NOT_ACTIVE = new com.obsadex.client.remote.enums.CEnum(
			"ProductKeyNotActive", 2);
	public static final com.obsadex.client.remote.enums.CEnum ACCOUNT_NOT_ACTIVE = new com.obsadex.client.remote.enums.CEnum(
			"AccountNotActive", 3);
	public static final com.obsadex.client.remote.enums.CEnum ACCOUNT_DISABLED_OR_DELETED = new com.obsadex.client.remote.enums.CEnum(
			"AccountDisabledOrDeleted", 4);
	public static final com.obsadex.client.remote.enums.CEnum VERSION_SYSTEM_NOT_SUPPORTED = new com.obsadex.client.remote.enums.CEnum(
			"VersionSystemNoSupported", 5);
	public static final com.obsadex.client.remote.enums.CEnum AUTHORIZATION_IN_PROGRESS = new com.obsadex.client.remote.enums.CEnum(
			"AuthorizationInProgress", 6);
	public static final com.obsadex.client.remote.enums.CEnum ERROR = new com.obsadex.client.remote.enums.CEnum("Error", 7);

	public static final CLoginResult INSTANCE = new CLoginResult();

	private CLoginResult() {
		// The order given here is the order the superclass receives; it matches the numbers passed
		// to each constant, 0 through 7.
		super(SUCCESS, INVALID_USER_NAME_OR_PASSWORD, PRODUCT_KEY_NOT_ACTIVE, ACCOUNT_NOT_ACTIVE,
				ACCOUNT_DISABLED_OR_DELETED, VERSION_SYSTEM_NOT_SUPPORTED, AUTHORIZATION_IN_PROGRESS, ERROR);
	}

}
