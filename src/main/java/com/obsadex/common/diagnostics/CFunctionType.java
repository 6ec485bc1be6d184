/*
 * Maps numeric operation codes to readable labels for diagnostics: the int constants name each
 * operation, and translate turns a code back into an English label. SystemResult stores one of
 * these codes as its function type and prints it as the four-digit middle field of its error code,
 * so a code read back from such a string can be passed to translate to name the operation it came
 * from. A code with no case in translate yields null rather than a label.
 */
package com.obsadex.common.diagnostics;

/**
 * Holds only static constants and a static lookup, with no instance state. Every field is a static
 * final int set from a literal, so each is a compile-time constant that Java copies into the
 * classes that use it; a changed value reaches those classes only after they are recompiled.
 */
public final class CFunctionType {

	/**
	 * Codes start at zero and rise in loosely grouped blocks with gaps between them. A gap value
	 * has no constant, so translate(2) and translate(19) both return null. Values should stay
	 * within 0 to 9999 so they fill SystemResult's four-digit function field without widening it.
	 */
	public static final int AUTHENTICATE						= 0;
	public static final int CHANGE_PASSWORD						= 1;
	/**
	 * The 10 to 18 block groups account and session queries. GET_CAPACITY = 10 formats as 0010, so
	 * with module 60 and error type 3 the error code is 60F0010E0003, and parsing and translating
	 * it gives Get capacity.
	 */
	public static final int GET_CAPACITY						= 10;
	public static final int GET_USED_SPACE						= 11;
	public static final int GET_PRODUCT_KEY_INFO				= 12;
	public static final int GET_LICENSE_TYPE					= 13;
	public static final int GET_ACCOUNT_STATISTICS				= 14;
	public static final int GET_ACCOUNT_PROPERTIES				= 15;
	public static final int GET_TIMESTAMPS						= 16;
	public static final int GET_CURRENT_TIME					= 17;
	public static final int SET_SESSION_PROPERTIES 				= 18;
	/**
	 * Project, timeline, scheduled task and user log codes take 20 to 24, and 25 to 29 have no
	 * constant.
	 */
	public static final int GET_PROJECTS_LIST					= 20;
	public static final int GET_TIMELINES_LIST					= 21;
	public static final int UPDATE_SCHEDULED_TASKS				= 22;
	public static final int GET_SCHEDULED_TASKS_INFO			= 23;
	public static final int CREATE_USER_LOG						= 24;
	/**
	 * Version query codes run without gaps from 30 to 42, so any value in that range has a
	 * constant here, while 43 to 49 have none.
	 */
	public static final int GET_VERSIONS_LIST 					= 30;
	public static final int GET_LATEST_VERSIONS_LIST 			= 31;
	public static final int GET_ALL_LATEST_VERSIONS_LIST		= 32;
	public static final int GET_VERSIONS_LIST_CHANGES 			= 33;
	public static final int GET_FILE_VERSIONS_LIST				= 34;
	public static final int GET_VERSION_INFO					= 35;
	public static final int GET_FILE_COMPARSION_INFO			= 36;
	public static final int GET_VERSION_ENCRYPTION_METHOD 		= 37;
	public static final int FIND_VERSION						= 38;
	public static final int GET_IS_FILE_EXIST					= 39;
	public static final int GET_FILE_LATEST_VERSION				= 40;
	public static final int GET_VERSIONS_COUNT					= 41;
	public static final int GET_VERSIONS_RANGES					= 42;
	/**
	 * Version copy and delete codes take 50 to 54. A new code must use a value not already taken,
	 * because Java rejects duplicate case constants in the switch in translate at compile time.
	 */
	public static final int DUPLICATE_LATEST_VERSION			= 50;
	public static final int COPY_VERSION						= 51;
	public static final int DELETE_VERSION						= 52;
	public static final int DELETE_FILE_VERSIONS				= 53;
	public static final int DELETE_FILES_VERSIONS				= 54;
	/**
	 * Host management codes run from 60 to 67. The value 60 is also CModuleType.SERVER, but the
	 * error code keeps module and function in separate fields, so each number is read by its
	 * position.
	 */
	public static final int CREATE_HOST							= 60;
	public static final int RENAME_HOST							= 61;
	public static final int DELETE_HOST							= 62;
	public static final int GET_HOSTS_LIST						= 63;
	public static final int GET_HOSTS_LIMIT						= 64;
	public static final int SET_HOST_SETTINGS					= 65;
	public static final int GET_HOST_SETTINGS					= 66;
	public static final int GET_HOST_SETTINGS_TIMESTAMPS		= 67;
	/**
	 * Encryption and version-limit settings take 70 to 73, as get and set pairs on adjacent
	 * values.
	 */
	public static final int GET_ENCRYPTION_SETTINGS				= 70;
	public static final int SET_ENCRYPTION_SETTINGS				= 71;
	public static final int GET_VERSIONS_LIMIT					= 72;
	public static final int SET_VERSIONS_LIMIT					= 73;
	/**
	 * Briefcase and virtual host codes share the 80 to 85 block, with 86 to 99 unassigned.
	 */
	public static final int CREATE_BRIEFCASE					= 80;
	public static final int GET_BRIEFCASE_SETTINGS 				= 81;
	public static final int DELETE_BRIEFCASE 					= 82;
	public static final int CREATE_VIRTUAL_HOST					= 83;
	public static final int RENAME_VIRTUAL_HOST					= 84;
	public static final int DELETE_VIRTUAL_HOST					= 85;
	/**
	 * 100 and 110 each stand alone in their decade; translate maps only those exact values, so 101
	 * or 111 return null.
	 */
	public static final int CLEANUP_REPOSITORY					= 100;
	public static final int GET_IS_SUPER_USER					= 110;
	/**
	 * Upload task codes 120 to 122 are ordered by value as create, query status and close. This
	 * class imposes no order of calls itself.
	 */
	public static final int CREATE_UPLOAD_TASK					= 120;
	public static final int GET_UPLOAD_TASK_STATUS				= 121;
	public static final int CLOSE_UPLOAD_TASK					= 122;
	/**
	 * Version create and update codes take 130 to 137. UPDATE_PARTIAL_RDIFF_VERSION at 137 comes
	 * after GET_SIGNATURE_INFO at 136, not beside the other update codes, so related names do not
	 * always sit on adjacent values.
	 */
	public static final int CREATE_EMPTY_VERSION				= 130;
	public static final int CREATE_REGULAR_VERSION				= 131;
	public static final int CREATE_PARTIAL_VERSION				= 132;
	public static final int UPDATE_REGULAR_VERSION				= 133;
	public static final int UPDATE_PARTIAL_VERSION				= 134;
	public static final int CREATE_VERSION						= 135;
	public static final int GET_SIGNATURE_INFO					= 136;
	public static final int UPDATE_PARTIAL_RDIFF_VERSION		= 137;
	/**
	 * A lone code at 150, with 151 to 169 unassigned.
	 */
	public static final int GET_DATA_DESCRIPTION_COLLECTION		= 150;
	/**
	 * Data block codes use 170 to 174, a create, a status query and three update variants.
	 */
	public static final int CREATE_DATA_BLOCK					= 170;
	public static final int GET_DATA_BLOCK_STATUS				= 171;
	public static final int UPDATE_REGULAR_DATA_BLOCK			= 172;
	public static final int UPDATE_PARTIAL_DATA_BLOCK			= 173;
	public static final int UPDATE_DATA_BLOCK					= 174;
	/**
	 * Restore info codes take 200 to 204, with the rdiff variant at 204 placed after the briefcase
	 * share variants at 202 and 203.
	 */
	public static final int GET_REGULAR_RESTORE_INFO			= 200;
	public static final int GET_PARTIAL_RESTORE_INFO			= 201;
	public static final int GET_BRIEFCASE_SHARE_REGULAR_RESTORE_INFO = 202;
	public static final int GET_BRIEFCASE_SHARE_PARTIAL_RESTORE_INFO = 203;
	public static final int GET_PARTIAL_RDIFF_RESTORE_INFO		= 204;
	/**
	 * Search codes sit at 300 and 301.
	 */
	public static final int FIND_FILES_PATHS					= 300;
	public static final int FIND_LATEST_VERSIONS				= 301;
	/**
	 * Briefcase share codes run from 400 to 404; 404 formats as 0404 in an error code.
	 */
	public static final int CREATE_BRIEFCASE_SHARE 				= 400;
	public static final int DELETE_BRIEFCASE_SHARE 				= 401;
	public static final int GET_BRIEFCASE_SHARES_OWNER_LIST 	= 402;
	public static final int GET_BRIEFCASE_SHARES_MEMBER_LIST 	= 403;
	public static final int GET_BRIEFCASE_SHARE_ENCRYPTION_SETTINGS = 404;
	/**
	 * CLOSE_SESSION is declared before the 1000 block but holds 1999. Declaration order has no
	 * effect, because translate and the error code depend only on the values.
	 */
	public static final int CLOSE_SESSION						= 1999;
	/**
	 * Raw data transfer codes take 1000 to 1002.
	 */
	public static final int UPLOAD_DATA							= 1000;
	public static final int DOWNLOAD_DATA						= 1001;
	public static final int GET_DATA_SIZE						= 1002;
	/**
	 * 2100 stands alone. The related GET_ACCOUNT_STORAGE_PROPERTIES and
	 * UPDATE_ACCOUNT_STORAGE_PROPERTIES hold 3101 and 2555, so related operations cannot be found
	 * by looking at nearby values.
	 */
	public static final int CREATE_ACCOUNT_STORAGE_PROPERTIES	= 2100;
	
	/**
	 * The largest block runs without gaps from 2500 to 2569, so a code appended here would take
	 * 2570. It must still differ from every other value in the class for translate to compile.
	 */
	public static final int GET_USERS_LOGS 						= 2500;
	public static final int ACCOUNT_HOST 						= 2501;
	public static final int GET_HOST_INFO_EXT				 	= 2502;
	public static final int LOGIN_TO_CC 						= 2503;
	public static final int GET_STORAGES						= 2504;
	public static final int SAVE_STORAGE						= 2505;
	public static final int GET_STORAGE_PRIORITY				= 2506;
	public static final int GET_USER_INFO_TO_TREE_VIEW	      	= 2507;
	public static final int GET_ACCOUNT	                      	= 2508;
	public static final int GET_SEARCH_ACCOUNT	              	= 2509;
	public static final int GET_LOGS_FROM_HOST	              	= 2510;
	public static final int GET_AMOUNT_OF_UPLOADED	          	= 2511;
	public static final int GET_ACCOUNT_BY_PRODUCT_ID         	= 2512;
	public static final int GET_UPDATE_SIZE_FROM_DATA_BLOCKS_TABLE = 2513;
	public static final int GET_VERSION_AND_FILE              	= 2514;
	public static final int GET_ACCOUNT_BY_LAST_ACTIVITY_DATE_UTC = 2515;
	public static final int GET_ACCOUNT_WITH_ACTIVE_TASK      	= 2516;
	public static final int UPDATE_SETTINGS_XML               	= 2517;
	public static final int GET_API_KEY                       	= 2518;
	public static final int GET_API_TOKEN                     	= 2519;
	public static final int GET_TIME_ZONES                    	= 2520;
	public static final int DELETE_API_TOKEN                  	= 2521;
	public static final int GET_PRODUCTS                      	= 2522;
	public static final int GET_CURRENCIES                    	= 2523;
	public static final int GET_LANGUAGES                     	= 2524;
	public static final int CREATE_LICENCE                    	= 2525;
	public static final int CREATE_USER                       	= 2526;
	public static final int GET_RESELLER_INFO                 	= 2527;
	public static final int CREATE_BILLING_LICENCE            	= 2528;
	public static final int GET_NAME_OF_SERVICES              	= 2529;
	public static final int GET_FILES                         	= 2530;
	public static final int GET_LOGS_SB                       	= 2531;
	public static final int GET_STATISTICS_OF_LOGS            	= 2532;
	public static final int GET_ACCOUNT_INFO_DASHBOARD        	= 2533;
	public static final int GET_USER_INFO_API                 	= 2534;
	public static final int DELETE_USER                       	= 2535;
	public static final int DISABLE_ACCOUNT                   	= 2536;
	public static final int ENABLE_ACCOUNT                    	= 2537;
	public static final int CHANGE_USER_CAPACITY              	= 2538;
	public static final int CHANGE_USER_PASSWORD              	= 2539;
	public static final int GET_HOST_NAME                     	= 2540;
	public static final int GET_TIME_VALID_FROM_VALID_TO      	= 2541;
	public static final int CREATE_RESELLER_API               	= 2542;
	public static final int GET_RESELLER_INFO_API             	= 2543;
	public static final int IS_STORAGE_AVAILABLE              	= 2544;
	public static final int UPDATE_PROJECT_STATUS_ID          	= 2545;
	public static final int GET_NEW_USERS_LOGS			      	= 2546;
	public static final int GET_SCHEDULED_PROJECTS_DETAILS		= 2547;
	public static final int SET_REMOTE_MANAGEMENT              	= 2548;
	public static final int SET_REMOTE_COMMANDS                	= 2549;
	public static final int SET_REMOTE_COMMAND                 	= 2550;
	public static final int ADVANCED_SEARCH_ACCOUNT_BY_DATE    	= 2551;
	public static final int ADVANCED_SEARCH_ACCOUNT_BY_NUM_OF_ERRORS = 2552;
	public static final int ADVANCED_SEARCH_ACCOUNT_BY_USED_SPACE = 2553;
	public static final int CREATE_CLIENT                      	= 2554;
	public static final int UPDATE_ACCOUNT_STORAGE_PROPERTIES  	= 2555;
	public static final int GET_REMOTE_MANAGEMENT				= 2556;
	public static final int GET_LICENCES						= 2557;
	public static final int GET_SYSTEM_PROPERTIES				= 2558;
	public static final int CHANGE_ACCOUNT_EMAIL				= 2559;
	public static final int GET_EMAIL_BY_ACCOUNT_ID				= 2560;
	public static final int DISABLE_OR_ENABLE_ACCOUNT			= 2561;
	public static final int ADD_GROUP_MONO                  	= 2562;
	public static final int DELETE_USER_MONO                 	= 2563;
	public static final int DISABLE_GROUP_MONO               	= 2564;
	public static final int ENABLE_GROUP_MONO                	= 2565;
	public static final int GET_COUNT_OF_AVAILABLE_HOSTS_MONO	= 2566;
	public static final int DELETE_GROUP_MONO					= 2567;
	public static final int CLEAN_UP_DB_MONO					= 2568;
	public static final int GET_CLEANUP_MANAGER_PROPERTIES		= 2569;


	/**
	 * Storage property codes at 3100 and 3101.
	 */
	public static final int CREATE_TEMPORARY_STORAGE_PROPERTIES	= 3100;
	public static final int GET_ACCOUNT_STORAGE_PROPERTIES		= 3101;
	/**
	 * The V2 remote command codes take 3500 to 3502. They are separate from SET_REMOTE_COMMANDS
	 * and SET_REMOTE_COMMAND at 2549 and 2550.
	 */
	public static final int GET_HOST_REMOTE_COMMANDS_V2			= 3500;
	public static final int CLEAR_HOST_REMOTE_COMMAND_V2		= 3501;
	public static final int SEND_REMOTE_COMMAND_V2				= 3502;
	/**
	 * Codes 4000 to 4002, 4100 and 6000 to 6001 form small standalone groups. Each still fits four
	 * digits, so 6001 prints unchanged in the function field.
	 */
	public static final int MAKE_REQUEST						= 4000;
	public static final int CONVERT								= 4001;
	public static final int CREATE_INSTANCE						= 4002;
	public static final int CLOSE_STREAM						= 4100;
	public static final int GET_SERVICE_STATISTICS				= 6000;
	public static final int GET_DATA_STORES_LIST				= 6001;
	/**
	 * EXECUTE at 9000 is the highest code besides UNKNOWN.
	 */
	public static final int EXECUTE 							= 9000;
	/**
	 * UNKNOWN is 9999, the largest value that fits the four-digit function field. It is an
	 * ordinary case in translate and returns Unknown rather than null.
	 */
	public static final int UNKNOWN								= 9999;
	
	/**
	 * Finds the label with a switch over the constants and returns it straight from the matching
	 * case, so no case falls through into another. For example, translate(12) returns Get product
	 * key info and translate(1999) returns Close session. A value with no case, such as 19 or any
	 * negative number, leaves the switch and returns null, so callers that print or join the
	 * result must allow for null.
	 */
	public static String translate(final int functionType) {
		
		// The cases are not in value order, and that does not affect the result, since each case
		// matches exactly one value.
		switch (functionType) {
			
			case AUTHENTICATE:
				return "Authenticate";
			case CHANGE_PASSWORD:
				return "Change password";
			case GET_CAPACITY:
				return "Get capacity";
			case GET_USED_SPACE:
				return "Get used space";
			case GET_PRODUCT_KEY_INFO:
				return "Get product key info";
			case GET_LICENSE_TYPE:
				return "Get license type";
			case GET_ACCOUNT_STATISTICS:
				return "Get account statistics";
			case GET_ACCOUNT_PROPERTIES:
				return "Get account properties";
			case GET_TIMESTAMPS:
				return "Get timestamps";
			case GET_CURRENT_TIME:
				return "Get current time";
			case SET_SESSION_PROPERTIES :
				return "Set session properties";
			case GET_PROJECTS_LIST:
				return "Get projects list";
			case GET_TIMELINES_LIST:
				return "Get timelines list";
			case UPDATE_SCHEDULED_TASKS:
				return "Update scheduled tasks";
			case GET_SCHEDULED_TASKS_INFO:
				return "Get scheduled tasks info";
			case CREATE_USER_LOG:
				return "Create user log";
			case GET_VERSIONS_LIST:
				return "Get versions list";
			case GET_LATEST_VERSIONS_LIST:
				return "Get latest versions list";
			case GET_ALL_LATEST_VERSIONS_LIST:
				return "Get all latest versions list";
			case GET_VERSIONS_LIST_CHANGES:
				return "Get versions list changes";
			case GET_FILE_VERSIONS_LIST:
				return "Get file versions list";
			case GET_VERSION_INFO:
				return "Get version info";
			case GET_FILE_COMPARSION_INFO:
				return "Get file comparsion info";
			case GET_VERSION_ENCRYPTION_METHOD:
				return "Get version encryption method";
			case FIND_VERSION:
				return "Find version";
			case GET_IS_FILE_EXIST:
				return "Get is file exist";
			case GET_FILE_LATEST_VERSION:
				return "Get file latest version";
			case GET_VERSIONS_COUNT:
				return "Get versions count";
			case GET_VERSIONS_RANGES:
				return "Get versions ranges";
			case DUPLICATE_LATEST_VERSION:
				return "Duplicate latest version";
			case COPY_VERSION:
				return "Copy version";
			case DELETE_VERSION:
				return "Delete version";
			case DELETE_FILE_VERSIONS:
				return "Delete file versions";
			case DELETE_FILES_VERSIONS:
				return "Delete files versions";
			case CREATE_HOST:
				return "Create host";
			case RENAME_HOST:
				return "Rename host";
			case DELETE_HOST:
				return "Delete host";
			case GET_HOSTS_LIST:
				return "Get hosts list";
			case GET_HOSTS_LIMIT:
				return "Get hosts limit";
			case SET_HOST_SETTINGS:
				return "Set host settings";
			case GET_HOST_SETTINGS :
				return "Get host settings";
			case GET_HOST_SETTINGS_TIMESTAMPS :
				return "Get host settings timestamps";
			case GET_ENCRYPTION_SETTINGS:
				return "Get encryption settings";
			case SET_ENCRYPTION_SETTINGS:
				return "Set encryption settings";
			case GET_VERSIONS_LIMIT:
				return "Get versions limit";
			case SET_VERSIONS_LIMIT:
				return "Set versions limit";
			case CREATE_BRIEFCASE:
				return "Create briefcase";
			case GET_BRIEFCASE_SETTINGS :
				return "Get briefcase settings";
			case DELETE_BRIEFCASE :
				return "Delete briefcase";
			case CREATE_VIRTUAL_HOST:
				return "Create virtual host";
			case RENAME_VIRTUAL_HOST:
				return "Rename virtual host";
			case DELETE_VIRTUAL_HOST:
				return "Delete virtual host";
			case CLEANUP_REPOSITORY:
				return "Cleanup repository";
			case GET_IS_SUPER_USER:
				return "Get is super user";
			case CREATE_UPLOAD_TASK:
				return "Create upload task";
			case GET_UPLOAD_TASK_STATUS:
				return "Get upload task status";
			case CLOSE_UPLOAD_TASK:
				return "Close upload task";
			case CREATE_EMPTY_VERSION:
				return "Create empty version";
			case CREATE_REGULAR_VERSION:
				return "Create regular version";
			case CREATE_PARTIAL_VERSION:
				return "Create partial version";
			case UPDATE_REGULAR_VERSION:
				return "Update regular version";
			case UPDATE_PARTIAL_VERSION:
				return "Update partial version";
			case CREATE_VERSION:
				return "Create version";
			case GET_SIGNATURE_INFO:
				return "Get signature info";
			case UPDATE_PARTIAL_RDIFF_VERSION:
				return "Update partial rdiff version";
			case GET_DATA_DESCRIPTION_COLLECTION:
				return "Get data description collection";
			case CREATE_DATA_BLOCK:
				return "Create data block";
			case GET_DATA_BLOCK_STATUS:
				return "Get data block status";
			case UPDATE_REGULAR_DATA_BLOCK:
				return "Update regular data block";
			case UPDATE_PARTIAL_DATA_BLOCK:
				return "Update partial data block";
			case UPDATE_DATA_BLOCK:
				return "Update data block";
			case GET_REGULAR_RESTORE_INFO:
				return "Get regular restore info";
			case GET_PARTIAL_RESTORE_INFO:
				return "Get partial restore info";
			case GET_BRIEFCASE_SHARE_REGULAR_RESTORE_INFO:
				return "Get briefcase share regular restore info";
			case GET_BRIEFCASE_SHARE_PARTIAL_RESTORE_INFO:
				return "Get briefcase share partial restore info";
			case GET_PARTIAL_RDIFF_RESTORE_INFO:
				return "Get partial rdiff restore info";
			case FIND_FILES_PATHS:
				return "Find files paths";
			case FIND_LATEST_VERSIONS:
				return "Find latest versions";
			case CREATE_BRIEFCASE_SHARE :
				return "Create briefcase share";
			case DELETE_BRIEFCASE_SHARE :
				return "Delete briefcase share";
			case GET_BRIEFCASE_SHARES_OWNER_LIST :
				return "Get briefcase shares owner list";
			case GET_BRIEFCASE_SHARES_MEMBER_LIST :
				return "Get briefcase shares member list";
			case GET_BRIEFCASE_SHARE_ENCRYPTION_SETTINGS :
				return "Get briefcase share encryption setings";
			case UPLOAD_DATA:
				return "Upload data";
			case DOWNLOAD_DATA:
				return "Download data";
			case GET_DATA_SIZE:
				return "Get data size";
			case CLOSE_SESSION:
				return "Close session";
			case CREATE_ACCOUNT_STORAGE_PROPERTIES:
				return "Create account storage properties";
			// UNKNOWN sits among the smaller codes in the switch but matches only 9999.
			case UNKNOWN:
				return "Unknown";									
			case GET_USERS_LOGS:
                return "Get users logs";
			case ACCOUNT_HOST:
                return "Account host";
			case GET_HOST_INFO_EXT:
                return "Get host info ext";
			case LOGIN_TO_CC:
                return "Login to cc";
			case GET_STORAGES:
				return "Get storages";
			case SAVE_STORAGE:
				return "Save storage";
			case GET_STORAGE_PRIORITY:
				return "Get storage priority";
			case GET_USER_INFO_TO_TREE_VIEW:
				return "Get user info to tree view";
			case GET_ACCOUNT:
				return "Get account";
			case GET_SEARCH_ACCOUNT:
				return "Get search account";
			case GET_LOGS_FROM_HOST:
				return "Get logs from host";
			case GET_AMOUNT_OF_UPLOADED:
				return "Get amount of uploaded";
			case GET_ACCOUNT_BY_PRODUCT_ID:
				return "Get account by product id";
			case GET_UPDATE_SIZE_FROM_DATA_BLOCKS_TABLE:
				return "Get update size from data blocks table";
			case GET_VERSION_AND_FILE:
				return "Get version and file";
			case GET_ACCOUNT_BY_LAST_ACTIVITY_DATE_UTC:
				return "Get account by last activity date utc";
			case GET_ACCOUNT_WITH_ACTIVE_TASK:
				return "Get account with active task";
			case UPDATE_SETTINGS_XML:
				return "Update settings xml";
			case GET_API_KEY:
				return "Get api key";
			case GET_API_TOKEN:
				return "Get api token";
			case GET_TIME_ZONES:
				return "Get time zones";
			case DELETE_API_TOKEN:
				return "Delete api token";
			case GET_PRODUCTS:
				return "Get produsts";
			case GET_CURRENCIES:
				return "Get currencies";
			case GET_LANGUAGES:
				return "Get languages";
			case CREATE_LICENCE:
				return "Create licence";
			case CREATE_USER:
				return "Create user";
			case GET_RESELLER_INFO:
				return "Get resseler info";
			case CREATE_BILLING_LICENCE:
				return "Create billing licence";
			case GET_NAME_OF_SERVICES:
				return "Get name of services";
			case GET_FILES:
				return "Get files";
			case GET_LOGS_SB:
				return "Get logs sb";
			case GET_STATISTICS_OF_LOGS:
				return "get statistics of logs";
			case GET_ACCOUNT_INFO_DASHBOARD:
				return "Get account info dashboard";
			case GET_USER_INFO_API:
				return "Get user info api";
			case DELETE_USER:
				return "Delete user";
			case DISABLE_ACCOUNT:
				return "Disable account";
			case ENABLE_ACCOUNT:
				return "Enable account";
			case CHANGE_USER_CAPACITY:
				return "Change user capacity";
			case CHANGE_USER_PASSWORD:
				return "Change user password";
			case GET_HOST_NAME:
				return "Get host name";
			case GET_TIME_VALID_FROM_VALID_TO:
				return "Get time valid from valid to";
			case CREATE_RESELLER_API:
				return "Create reseller api";
			case GET_RESELLER_INFO_API:
				return "Get reseller info api";
			case IS_STORAGE_AVAILABLE:
				return "Is storage available";
			case UPDATE_PROJECT_STATUS_ID:
				return "Update project status id";
			case GET_NEW_USERS_LOGS:
				return "Get new users logs";
			case GET_SCHEDULED_PROJECTS_DETAILS:
				return "Get scheduled projects details";
			case SET_REMOTE_MANAGEMENT:
				return "Set remote management";
			case SET_REMOTE_COMMANDS:
				return "Set remote commands";
			case SET_REMOTE_COMMAND:
				return "Set remote command";
			case ADVANCED_SEARCH_ACCOUNT_BY_DATE:
				return "Advanced search account by date";
			case ADVANCED_SEARCH_ACCOUNT_BY_NUM_OF_ERRORS:
				return "Advanced search account by num of errors";
			case ADVANCED_SEARCH_ACCOUNT_BY_USED_SPACE:
				return "Advanced search account by used space";
			case CREATE_CLIENT:
				return "Create client";
			case UPDATE_ACCOUNT_STORAGE_PROPERTIES:
				return "Update account storage properties";
			case GET_REMOTE_MANAGEMENT:
				return "Get remote management";
			case GET_LICENCES:
				return "Get licences";
			case GET_SYSTEM_PROPERTIES:
				return "Get system properties";
			case CHANGE_ACCOUNT_EMAIL:
				return "Change account email";
			case GET_EMAIL_BY_ACCOUNT_ID:
				return "Get email by account id";
			case DISABLE_OR_ENABLE_ACCOUNT:
				return "Disable or enable account";
			case ADD_GROUP_MONO:
				return "Add group mono";
			case DELETE_USER_MONO:
				return "Delete user mono";
			case DISABLE_GROUP_MONO:
				return "Disable group mono";
			case ENABLE_GROUP_MONO:
				return "Enable group mono";
			case GET_COUNT_OF_AVAILABLE_HOSTS_MONO:
				return "Get count of available hosts mono";
			case DELETE_GROUP_MONO:
				return "Delete group mono";
			case CLEAN_UP_DB_MONO:
				return "Clean up db mono";
				// The remaining cases, down to EXECUTE, cover 2569 and the groups from 3100 to
				// 9000.
				case GET_CLEANUP_MANAGER_PROPERTIES:
					return "Get cleanup manager properties";
				case CREATE_TEMPORARY_STORAGE_PROPERTIES:
					return "Create temporary storage properties";
				case GET_ACCOUNT_STORAGE_PROPERTIES:
					return "Get account storage properties";
				case GET_HOST_REMOTE_COMMANDS_V2:
					return "Get host remote commands v2";
				case CLEAR_HOST_REMOTE_COMMAND_V2:
					return "Clear host remote commands v2";
				case SEND_REMOTE_COMMAND_V2:
					return "Send remote command v2";
				case MAKE_REQUEST:
					return "Make request";
				case CONVERT:
					return "Convert";
				case CREATE_INSTANCE:
					return "Create instance";
				case CLOSE_STREAM:
					return "Close stream";
				case GET_SERVICE_STATISTICS:
					return "Get service statistics";
				case GET_DATA_STORES_LIST:
					return "get data stores list";
				case EXECUTE:
					return "Execute";
		}
		// Reached only when no case matched; an unmapped code gives null, not an exception.
		return null;
	}
}
