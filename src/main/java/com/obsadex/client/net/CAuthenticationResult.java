package com.obsadex.client.net;

/**
 * This type represents authentication result.
 */
public final class CAuthenticationResult {

	//
	// authentication result
	//

	/**
	 * Authorization is successful.
     */
	public static final int SUCCESS = 0;

	/**
	 * User name or password is not valid.
	 */
	public static final int INVALID_USER_NAME_OR_PASSWORD = 1;

	/**
	 * User name or ApiKey is not valid.
	 */
	public static final int INVALID_USER_NAME_OR_API_KEY = 2;

	/**
	 * Product key of your end brand organization is not active.
     */
	public static final int PRODUCT_KEY_NOT_ACTIVE = 3;
		
	/** User account is not activated yet. */
	public static final int ACCOUNT_NOT_ACTIVE = 4;
	
	/** User account is deleted or disabled. */
	public static final int ACCOUNT_DISABLED_OR_DELETED = 5;
	
	/** Unknown. */
	public static final int UNKNOWN = 6;
}
