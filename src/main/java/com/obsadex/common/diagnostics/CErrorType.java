/*
 * Defines the integer result codes used to report outcomes and errors, and translates a code into
 * a short English message. Each code is a compile-time constant built by adding hexadecimal
 * offsets, which groups related failures into decimal bands such as 1000s, 1100s and 3000s. The
 * translate method switches over these same constants, so every constant declared here has exactly
 * one message there. Codes are plain ints rather than an enum, so callers can pass, store or
 * compare them as raw numbers.
 */
package com.obsadex.common.diagnostics;

/**
 * Holds only static constants and one static lookup method, and declares no instance state; the
 * class is final, so it cannot be extended with further codes.
 */
public final class CErrorType
{
	/**
	 * Zero is the only success value; every failure code below is positive.
	 */
	public static final int SUCCESS = 0x000000000;
	/**
	 * The leading zero term adds nothing, so each value is simply the sum of its offsets; here 0 +
	 * 1 gives 1.
	 */
	public static final int INVALID_PARAMETER = 0x000000000 + 0x00000001;
	/**
	 * Starts the 1000 band (0x3E8 = 1000) for account, login and licence failures, which runs in
	 * steps of one up to INVALID_USER_NAME_OR_API_KEY at 0x3F1 = 1009.
	 */
	public static final int INVALID_USER_NAME_OR_PASSWORD = 0x000000000 + 0x000003E8;
	public static final int USER_NOT_AUTHENTICATED = 0x000000000 + 0x000003E9;
	public static final int INVALID_PASSWORD = 0x000000000 + 0x000003EA;
	public static final int PRODUCT_KEY_NOT_ACTIVE = 0x000000000 + 0x000003EB;
	public static final int ACCOUNT_NOT_ACTIVE = 0x000000000 + 0x000003EC;
	public static final int ACCOUNT_DISABLED_OR_DELETED = 0x000000000 + 0x000003ED;
	public static final int UNABLE_TO_FIND_LICENSE_TYPE = 0x000000000 + 0x000003EE;
	public static final int PRODUCT_KEY_UPLOAD_NOT_ALLOWED = 0x000000000 + 0x000003EF;
	public static final int NOT_ENOUGH_FREE_SPACE = 0x000000000 + 0x000003F0;
	public static final int INVALID_USER_NAME_OR_API_KEY = 0x000000000 + 0x000003F1;

	/**
	 * Band offsets stack on the base 1000: 0x64 is 100, so these two codes come out as 1100 and
	 * 1101.
	 */
	public static final int ENCRYPTION_SETTINGS_ALREADY_DEFINED = 0x000000000 + 0x00000064 + 0x000003E8;
	public static final int ENCRYPTION_SETTINGS_ERROR = 0x000000000 + 0x00000064 + 0x000003E9;

	/**
	 * Offset 0xC8 is 200, giving 1200 for HOST_NOT_FOUND through 1206 for
	 * SIGNATURE_VERSION_NOT_FOUND.
	 */
	public static final int HOST_NOT_FOUND = 0x000000000 + 0x000000C8 + 0x000003E8;
	public static final int VERSION_NOT_FOUND = 0x000000000 + 0x000000C8 + 0x000003E9;
	public static final int FILE_NOT_FOUND = 0x000000000 + 0x000000C8 + 0x000003EA;
	public static final int TASK_NOT_FOUND = 0x000000000 + 0x000000C8 + 0x000003EB;
	public static final int DATA_BLOCK_NOT_FOUND = 0x000000000 + 0x000000C8 + 0x000003EC;
	public static final int HOST_ALREADY_EXIST = 0x000000000 + 0x000000C8 + 0x000003ED;
	public static final int SIGNATURE_VERSION_NOT_FOUND = 0x000000000 + 0x000000C8 + 0x000003EE;

	/**
	 * Offset 0x12C is 300, so this single-member band is 1300.
	 */
	public static final int HOST_LIMIT_EXCEEDED = 0x000000000 + 0x0000012C + 0x000003E8;

	/**
	 * Offset 0x190 is 400, giving the briefcase codes 1400, 1401 and 1402.
	 */
	public static final int BRIEFCASE_NOT_CREATED = 0x000000000 + 0x00000190 + 0x000003E8;
	public static final int BRIEFCASE_ALREADY_CREATED = 0x000000000 + 0x00000190 + 0x000003E9;
	public static final int BRIEFCASE_ENCRYPTION_KEY_SHARING_NOT_ALLOWED = 0x000000000 + 0x00000190 + 0x000003EA;

	/**
	 * Offset 0x1F4 is 500, so this code is 1500.
	 */
	public static final int UNABLE_TO_CLOSE_TASK = 0x000000000 + 0x000001F4 + 0x000003E8;

	/**
	 * Offset 0x258 is 600, giving 1600 to 1603 for share and data block access failures.
	 */
	public static final int SHARE_NOT_FOUND = 0x000000000 + 0x00000258 + 0x000003E8;
	public static final int INVALID_MEMBER_NAME = 0x000000000 + 0x00000258 + 0x000003E9;
	public static final int SHARE_ACCESS_DENIED = 0x000000000 + 0x00000258 + 0x000003EA;
	public static final int DATA_BLOCK_ACCESS_DENIED = 0x000000000 + 0x00000258 + 0x000003EB;

	/**
	 * Offset 0x2BC is 700, so ACCESS_DENIED is 1700, separate from the share-specific denials at
	 * 1602 and 1603.
	 */
	public static final int ACCESS_DENIED = 0x000000000 + 0x000002BC + 0x000003E8;

	/**
	 * Offset 0x320 is 800, making this 1800, the last of the 1000-based bands.
	 */
	public static final int TOKEN_NOT_FOUND = 0x000000000 + 0x00000320 + 0x000003E8;

	/**
	 * 0x7D0 is 2000; the next three codes are derived from it, giving 2001, 2002 and 2003, so
	 * changing this base moves all four together.
	 */
	public static final int UNABLE_TO_ASSIGN_DATA_STORE = 0x000000000 + 0x000007D0;
	public static final int SERVER_DATABASE_ERROR = UNABLE_TO_ASSIGN_DATA_STORE + 1;
	public static final int DATA_BLOCKS_UIDS_EMPTY = UNABLE_TO_ASSIGN_DATA_STORE + 2;
	public static final int STORAGE_PROPERTIES_NOT_DEFINED = UNABLE_TO_ASSIGN_DATA_STORE + 3;

	/**
	 * 0x834 is 2100.
	 */
	public static final int UPLOAD_FAILED = 0x000000000 + 0x00000834;

	/**
	 * 0x898 is 2200.
	 */
	public static final int REQUESTS_LIST_EMPTY = 0x000000000 + 0x00000898;

	/**
	 * 0xA28 is 2600.
	 */
	public static final int NO_SUPER_USER_ACCOUNT = 0x000000000 + 0x00000A28;
	
	/**
	 * 0xAF0 is 2800.
	 */
	public static final int SERVER_LICENSE_EXPIRED = 0x000000000 + 0x00000AF0;

	/**
	 * 0xBB6 is 2998, so this code and the one derived from it (2999) sit directly below the 3000
	 * band without overlapping it.
	 */
	public static final int FUNCTION_NOT_IMPLEMENTED = 0x000000000 + 0x00000BB6;
	public static final int SERVER_DATABASE_UNKNOWN_RESULT = FUNCTION_NOT_IMPLEMENTED + 1;

	/**
	 * 0xBB8 is 3000, the base for the HTTP and web status codes; the derived codes use offsets 9,
	 * 10, 13 and 15 through 27, so the highest is 3027.
	 */
	public static final int HTTP_CLIENT_SERVER_UNAVAILABLE = 0x000000000 + 0x00000BB8;
	/**
	 * Offsets in this band are not contiguous: 3001 to 3008, 3011, 3012 and 3014 have no constant,
	 * and translate returns null for them.
	 */
	public static final int WEB_EXCEPTION_STATUS_TRUST_FAILURE = HTTP_CLIENT_SERVER_UNAVAILABLE + 9;
	public static final int WEB_EXCEPTION_STATUS_SECURE_CHANNEL_FAILURE = HTTP_CLIENT_SERVER_UNAVAILABLE + 10;
	public static final int WEB_EXCEPTION_STATUS_PENDING = HTTP_CLIENT_SERVER_UNAVAILABLE + 13;
	public static final int WEB_EXCEPTION_STATUS_PROXY_NAME_RESOLUTION_FAILURE = HTTP_CLIENT_SERVER_UNAVAILABLE + 15;
	public static final int WEB_EXCEPTION_STATUS_UNKNOWN_ERROR = HTTP_CLIENT_SERVER_UNAVAILABLE + 16;
	public static final int WEB_EXCEPTION_STATUS_MESSAGE_LENGTH_LIMIT_EXCEEDED = HTTP_CLIENT_SERVER_UNAVAILABLE + 17;
	public static final int WEB_EXCEPTION_STATUS_CACHE_ENTRY_NOT_FOUND = HTTP_CLIENT_SERVER_UNAVAILABLE + 18;
	public static final int WEB_EXCEPTION_STATUS_REQUEST_PROHIBITED_BY_CAHCE_POLICY = HTTP_CLIENT_SERVER_UNAVAILABLE + 19;
	public static final int WEB_EXCEPTION_STATUS_REQUEST_PROHIBITED_BY_PROXY = HTTP_CLIENT_SERVER_UNAVAILABLE + 20;
	public static final int HTTP_CLIENT_REQUEST_TIMEOUT_ERROR = HTTP_CLIENT_SERVER_UNAVAILABLE + 21;
	public static final int HTTP_CLIENT_SERVER_TIMEOUT_ERROR = HTTP_CLIENT_SERVER_UNAVAILABLE + 22;
	public static final int HTTP_CLIENT_RESPONSE_TIMEOUT_ERROR = HTTP_CLIENT_SERVER_UNAVAILABLE + 23;
	public static final int HTTP_CLIENT_RESPONSE_DECODING_ERROR = HTTP_CLIENT_SERVER_UNAVAILABLE + 24;
	public static final int HTTP_CLIENT_REQUEST_ABORTED = HTTP_CLIENT_SERVER_UNAVAILABLE + 25;
	public static final int HTTP_CLIENT_RESPONSE_ABORTED = HTTP_CLIENT_SERVER_UNAVAILABLE + 26;
	public static final int HTTP_CLIENT_RESPONSE_STATUS_CODE_ERROR = HTTP_CLIENT_SERVER_UNAVAILABLE + 27;

	/**
	 * 0xC1C is 3100; the eight derived codes run from 3101 to 3108, below the 3200 code that
	 * follows.
	 */
	public static final int UNKNOWN_LICENSE_TYPE = 0x000000000 + 0x00000C1C;
	public static final int UNKNOWN_COMPRESSION_METHOD = UNKNOWN_LICENSE_TYPE + 1;
	public static final int UNKNOWN_ENCRYPTION_METHOD = UNKNOWN_LICENSE_TYPE + 2;
	public static final int UNKNOWN_VERSION_STATUS = UNKNOWN_LICENSE_TYPE + 3;
	public static final int UNKNOWN_UPLOAD_TASK_STATUS = UNKNOWN_LICENSE_TYPE + 4;
	public static final int UNKNOWN_DATA_BLOCK_STATUS = UNKNOWN_LICENSE_TYPE + 5;
	public static final int UNKNOWN_DATA_BLOCK_VALIDATION_RESULT = UNKNOWN_LICENSE_TYPE + 6;
	public static final int UNKNOWN_BACKUP_METHOD = UNKNOWN_LICENSE_TYPE + 7;
	public static final int UNKNOWN_APPLICATION_TYPE = UNKNOWN_LICENSE_TYPE + 8;

	/**
	 * 0xC80 is 3200.
	 */
	public static final int DATA_VALIDATION_ERROR = 0x000000000 + 0x00000C80;

	/**
	 * 0xCE4 is 3300, with the storage response codes derived as 3301 to 3303.
	 */
	public static final int UNKNOWN_AMAZONS3_REQUEST = 0x000000000 + 0x00000CE4;
	public static final int UNKNOWN_OPENSTACK_REQUEST = UNKNOWN_AMAZONS3_REQUEST + 1;
	public static final int AMAZONS3_RESPONSE_NULL = UNKNOWN_AMAZONS3_REQUEST + 2;
	public static final int AMAZONS3_RESPONSE_STREAM_NULL = UNKNOWN_AMAZONS3_REQUEST + 3;

	/**
	 * 0xD48 is 3400, and GROUP_REQUEST_ABORTED follows as 3401.
	 */
	public static final int COMPRESSION_METHOD_NOT_IMPLEMENTED = 0x000000000 + 0x00000D48;
	public static final int GROUP_REQUEST_ABORTED = COMPRESSION_METHOD_NOT_IMPLEMENTED + 1;

	/**
	 * 0x270D is 9997, so the three codes here are 9997, 9998 and 9999, the largest values in the
	 * class.
	 */
	public static final int SESSION_NOT_ACTIVE = 0x000000000 + 0x0000270D;
	public static final int UNHANDLED_EXCEPTION = SESSION_NOT_ACTIVE + 1;
	public static final int UNKNOWN_ERROR = SESSION_NOT_ACTIVE + 2;


	/**
	 * Maps a code to its fixed English message by exact match; for example, 0xC8 + 0x3E8 = 1200
	 * matches HOST_NOT_FOUND and yields "Host not found". Any value without a case, including
	 * negatives and gaps inside bands, falls through to null, so callers must handle a null
	 * result.
	 */
	public static String translate(int value)
	{
		// Every case label is a compile-time constant from this class, so two constants that add
		// up to the same number would make this switch fail to compile; check the band sums when
		// adding a code.
		switch(value)
		{
			// Each case returns immediately, so there is no fall-through between labels.
			case SUCCESS:
				return "Success";
			case INVALID_PARAMETER:
				return "Invalid parameter";
			case INVALID_USER_NAME_OR_PASSWORD:
				return "Invalid user name or password";
			case USER_NOT_AUTHENTICATED:
				return "User not authenticated";
			case INVALID_PASSWORD:
				return "invalid password";
			case PRODUCT_KEY_NOT_ACTIVE:
				return "Product key not active";
			case ACCOUNT_NOT_ACTIVE:
				return "Account not active";
			case ACCOUNT_DISABLED_OR_DELETED:
				return "Account disabled or deleted";
			case UNABLE_TO_FIND_LICENSE_TYPE:
				return "Unable to find licence type";
			case PRODUCT_KEY_UPLOAD_NOT_ALLOWED:
				return "Product key not allowed to upload files";
			case NOT_ENOUGH_FREE_SPACE:
				return "Not enough free space";
			case INVALID_USER_NAME_OR_API_KEY:
				return "Invalid user name or api key";
			case ENCRYPTION_SETTINGS_ALREADY_DEFINED:
				return "Encryption settings already defined";
			case ENCRYPTION_SETTINGS_ERROR:
				return "Encryption settings not defined or not valid with key checksum";
			case HOST_NOT_FOUND:
				return "Host not found";
			case VERSION_NOT_FOUND:
				return "Version not found";
			case FILE_NOT_FOUND:
				return "File not found";
			case TASK_NOT_FOUND:
				return "Task not found";
			case DATA_BLOCK_NOT_FOUND:
				return "Data block not found";
			case HOST_ALREADY_EXIST:
				return "Host already exist";
			case SIGNATURE_VERSION_NOT_FOUND:
				return "Signature version not found";
			case HOST_LIMIT_EXCEEDED:
				return "Host limit exceeded";
			case BRIEFCASE_NOT_CREATED:
				return "Briefcase not created";
			case BRIEFCASE_ALREADY_CREATED:
				return "Briefcase already created";
			case BRIEFCASE_ENCRYPTION_KEY_SHARING_NOT_ALLOWED:
				return "Briefcase encryption method not allows to share files";
			case UNABLE_TO_CLOSE_TASK:
				return "Unable to close task";
			case SHARE_NOT_FOUND:
				return "Share not found";
			case INVALID_MEMBER_NAME:
				return "Invalid member name";
			case SHARE_ACCESS_DENIED:
				return "Share access denied";
			case DATA_BLOCK_ACCESS_DENIED:
				return "Data block access denied";
			case ACCESS_DENIED:
				return "Access denied";
			case TOKEN_NOT_FOUND:
				return "Token not found";
			case UNABLE_TO_ASSIGN_DATA_STORE:
				return "Unable to assign data store";
			case SERVER_DATABASE_ERROR:
				return "Server database error";
			case DATA_BLOCKS_UIDS_EMPTY:
				return "List of data blocks uids is empty";
			case STORAGE_PROPERTIES_NOT_DEFINED:
				return "Storage properties not defined";
			case UPLOAD_FAILED:
				return "Upload failed";
			case REQUESTS_LIST_EMPTY:
				return "List of resuests is empty";
			case NO_SUPER_USER_ACCOUNT:
				return "No super user account";
			case SERVER_LICENSE_EXPIRED:
				return "Server license has expired";
				
			case FUNCTION_NOT_IMPLEMENTED:
				return "Function not implemented";
			case SERVER_DATABASE_UNKNOWN_RESULT:
				return "Unknown result on server database";
			case HTTP_CLIENT_SERVER_UNAVAILABLE:
				return "Http server unavailable";
			case WEB_EXCEPTION_STATUS_TRUST_FAILURE:
				return "Server certificate could be not validated";
			case WEB_EXCEPTION_STATUS_SECURE_CHANNEL_FAILURE:
				return "Error while establishing SSL connection";
			case WEB_EXCEPTION_STATUS_PENDING:
				return "Internal asynchronous request is pending";
			case WEB_EXCEPTION_STATUS_PROXY_NAME_RESOLUTION_FAILURE:
				return "Could not resolve proxy host name";
			case WEB_EXCEPTION_STATUS_UNKNOWN_ERROR:
				return "Unknown web exception";
			case WEB_EXCEPTION_STATUS_MESSAGE_LENGTH_LIMIT_EXCEEDED:
				return "Message limit exceeded for request/response from server";
			case WEB_EXCEPTION_STATUS_CACHE_ENTRY_NOT_FOUND:
				return "Specified cache entry not found";
			case WEB_EXCEPTION_STATUS_REQUEST_PROHIBITED_BY_CAHCE_POLICY:
				return "Request not permitted by cache policy";
			case WEB_EXCEPTION_STATUS_REQUEST_PROHIBITED_BY_PROXY:
				return "Request not permitted by proxy";
			case HTTP_CLIENT_REQUEST_TIMEOUT_ERROR:
				return "Http client request timeout";
			case HTTP_CLIENT_SERVER_TIMEOUT_ERROR:
				return "Timeout on performing server operation";
			case HTTP_CLIENT_RESPONSE_TIMEOUT_ERROR:
				return "Timeout on getting server response";
			case HTTP_CLIENT_RESPONSE_DECODING_ERROR:
				return "Client deserialization error";
			case HTTP_CLIENT_REQUEST_ABORTED:
				return "Http client request aborted";
			case HTTP_CLIENT_RESPONSE_ABORTED:
				return "Http client response aborted";
			case HTTP_CLIENT_RESPONSE_STATUS_CODE_ERROR:
				return "Response status error";
			case UNKNOWN_LICENSE_TYPE:
				return "Unknown licence type";
			case UNKNOWN_COMPRESSION_METHOD:
				return "Unknown compression method";
			case UNKNOWN_ENCRYPTION_METHOD:
				return "Unknown encryption method";
			case UNKNOWN_VERSION_STATUS:
				return "Unknown version status";
			case UNKNOWN_UPLOAD_TASK_STATUS:
				return "Unknown status of upload task";
			case UNKNOWN_DATA_BLOCK_STATUS:
				return "Unknown data block status";
			case UNKNOWN_DATA_BLOCK_VALIDATION_RESULT:
				return "Unknown data block validation result";
			case UNKNOWN_BACKUP_METHOD:
				return "Unknown backup method";
			case UNKNOWN_APPLICATION_TYPE:
				return "Unknown application type";
			case DATA_VALIDATION_ERROR:
				return "Data validation error";
			case UNKNOWN_AMAZONS3_REQUEST:
				return "Unknown AmazonS3 error";
			case UNKNOWN_OPENSTACK_REQUEST:
				return "Unknown Openstack error";
			case AMAZONS3_RESPONSE_NULL:
				return "AmazonS3 empty response";
			case AMAZONS3_RESPONSE_STREAM_NULL:
				return "AmazonS3 empty stream response";
			case COMPRESSION_METHOD_NOT_IMPLEMENTED:
				return "Compression method not implemented";
			case GROUP_REQUEST_ABORTED:
				return "Group request aborted";
			case SESSION_NOT_ACTIVE:
				return "Session not active";
			case UNHANDLED_EXCEPTION:
				return "Unhandled exception";
			case UNKNOWN_ERROR:
				return "Unknown error";
		}
		// Reached only when no case matched; the result is null rather than a generic message.
		return null;
	}
}
