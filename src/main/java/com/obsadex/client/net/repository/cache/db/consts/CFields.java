/*
 * Holds the string names the cache database code uses as keys, table names and column names. Code
 * uses each constant's value, so changing a value changes the name that is stored or looked up,
 * while renaming a constant does not.
 */
package com.obsadex.client.net.repository.cache.db.consts;

public final class CFields
{
    public static final String CACHE_DATABASE_VERSION = "CACHE_DATABASE_VERSION";

    /**
     * Keys for the last-update timestamps of each locally cached data set, plus a range index
     * value.
     */
    public static final String LOCAL_PROPERTIES_TIMESTAMP_UTC = "LOCAL_PROPERTIES_TIMESTAMP_UTC";
    public static final String LOCAL_HOSTS_TIMESTAMP_UTC = "LOCAL_HOSTS_TIMESTAMP_UTC";
    /**
     * This value differs from the constant name by the word PHYSICAL. Lookups match on the value,
     * so it cannot be aligned with the name without also changing existing data.
     */
    public static final String LOCAL_HOST_VERSIONS_TIMESTAMP_UTC = "LOCAL_PHYSICAL_HOST_VERSIONS_TIMESTAMP_UTC";
    public static final String REMOTE_HOST_VERSIONS_TIMESTAMP_UTC = "REMOTE_PHYSICAL_HOST_VERSIONS_TIMESTAMP_UTC";
    public static final String LOCAL_RANGE_IDX = "LOCAL_RANGE_IDX";

    /**
     * Names of tables, distinct from the column names that follow.
     */
    public static final String ACCOUNT_PROPERTIES = "ACCOUNT_PROPERTIES";
    public static final String FILE_PARTS = "FILE_PARTS";
    public static final String FILES_LIBRARY = "FILES_LIBRARY";
    public static final String SETTINGS = "SETTINGS";
    public static final String VERSIONS = "VERSIONS";

    public static final String ID = "ID";
    public static final String NAME = "NAME";
    public static final String VALUE = "VALUE";
    public static final String DATA_BLOCK_UID = "DATA_BLOCK_UID";
    public static final String ENCRYPTION_METHOD = "ENCRYPTION_METHOD";
    public static final String NUMBER = "NUMBER";
    public static final String HEADER = "HEADER";
    public static final String PART_SIZE = "PART_SIZE";
    public static final String PART_CHECKSUM = "PART_CHECKSUM";
    public static final String PATH = "PATH";
    public static final String DIR_PATH = "DIR_PATH";
    public static final String VERSION_UID = "VERSION_UID";
    public static final String VERSION_CREATION_DATE_UTC = "VERSION_CREATION_DATE_UTC";
    public static final String IN_TRASH = "IN_TRASH";
    public static final String SIZE = "SIZE";
    public static final String CREATION_DATE_UTC = "CREATION_DATE_UTC";
    public static final String MODIFICATION_DATE_UTC = "MODIFICATION_DATE_UTC";
    public static final String FILE_ATTRIBUTES = "FILE_ATTRIBUTES";
    public static final String IS_COMPRESSED = "IS_COMPRESSED";
    public static final String IS_PARTIAL = "IS_PARTIAL";
    public static final String CHECKSUM = "CHECKSUM";
    public static final String PROJECT_NAME = "PROJECT_NAME";
    /**
     * The constant is named BLOCKS_COUNT but its value is BLOCK_COUNT, and only the value reaches
     * the database.
     */
    public static final String BLOCKS_COUNT = "BLOCK_COUNT";
    public static final String METADATA = "METADATA";
    public static final String BACKUP_METHOD = "BACKUP_METHOD";
    public static final String IDENTIFIER = "IDENTIFIER";
    public static final String IS_PERSISTENT = "IS_PERSISTENT";
    public static final String CAPACITY = "CAPACITY";
    public static final String USED_SPACE = "USED_SPACE";
    public static final String LICENSE_TYPE = "LICENSE_TYPE";
    public static final String IS_PRODUCT_KEY_EXPIRING = "IS_PRODUCT_KEY_EXPIRING";
    public static final String COUNT = "COUNT";
}
