package com.obsadex.client.net.repository.cache.db.jdbc;

import com.obsadex.client.net.repository.cache.db.FilePartEntity;
import com.obsadex.client.net.repository.cache.db.FilesLibraryItemEntity;
import com.obsadex.client.net.repository.cache.db.VersionEntity;

import java.util.UUID;

/**
 * 
 * ICQuery - provides queries relating to the various entities within the cache database.
 *
 */
public interface ICQuery {
	
	String getClassName();
	void setClassName(String className);
	
	/** Gets the connection string template of the dialect. */
	String getConnectionString();
	/** Gets the connection string. */
	String getConnectionString( String accountId );
	/** Sets the connection string. */
	void setConnectionString(String conn );

	/** If true, indicates that one can iterate within the resultset in both directions. */
	boolean isScrollable();
	
	/** If true, indicates that one can insert multiple records in one insert operation */
	boolean isMultiInsertSupported();

	/* DELETE STATEMENTS */

	/**
	 * Returns an SQL statement for deleting one or more records from <c>FILE_PARTS</c> for a given <c>DataVersion</c>.
	 * The query is applied on <c>VERSION_UID VARCHAR</c> field.
	 * @return A <c>String</c> object.
	 */
	String deleteFilePartByVersionUID(UUID versionUID);

	/**
	 * Returns an SQL statement for deleting one record from <c>FILES_LIBRARY</c> for a given EntityIdentifier.
	 * The query is applied on <c>IDENTIFIER VARCHAR</c> field.
	 * @return A <c>String</c> object.
	 */
	String deleteFilesLibraryItemByIdentifier(UUID entityIdentifier);

	/**
	 * Returns an SQL statement for deleting one or more records from <c>FILES_LIBRARY</c> for a given path.
	 * The query is applied on <c>PATH VARCHAR</c> field.
	 * @return A <c>String</c> object.
	 */
	String deleteFilesLibraryItemByPath(String path);

	/**
	 * Returns an SQL statement for deleting a file <c>DataVersion</c> for a given path in VERSIONS table.
	 * The query is applied on <c>PATH VARCHAR</c> field.
	 * @return A <c>String</c> object.
	 */
	String deleteVersionByPath(String path);

	/**
	 * Returns an SQL statement for deleting a file <c>DataVersion</c> for a given path and project name in VERSIONS table.
	 * The query is applied on <c>PATH VARCHAR</c> and <c>PROJECT_NAME VARCHAR</c> fields.
	 * @return A <c>String</c> object.
	 */
	String deleteVersionByPathAndProjectName(String path, String projectName);
	
	/**
	 * Returns an SQL statement for deleting a file <c>DataVersion</c> for a given <c>ID</c> in VERSIONS table.
	 * The query is applied on <c>ID</c> field.
	 * @return A <c>String</c> object.
	 */
	String deleteVersionByID( int ID );

	/**
	 * Returns an SQL statement for deleting a file <c>DataVersion</c> for a given <c>Version_UID</c> in VERSIONS table.
	 * The query is applied on <c>VERSION_UID VARCHAR</c> field.
	 * @return A <c>String</c> object.
	 */
	String deleteVersionByUID( UUID versionUID);
	

	/* CREATE | DROP STATEMENTS */

	/**
	 * Drops all indices and tables.
	 * @return A string array with SQL statements.
	 */
	String[] cleanRepositoryCache();

	/**
	 * Creates Tables, Indices, and other objects for repository cache.
	 * @param databaseVersion The cache database version
	 * @param timestamp The timestamp stored by the queries.
	 * @return A string array with SQL statements.
	 */
	String[] initializeRepositoryCache(String databaseVersion, long timestamp);
	
	/* INSERT STATEMENTS */

	/**
	 * Returns an SQL statement for inserting 1 or more <c>FileParts</c> in <c>FILE_PARTS</c> table from the given fragments.
	 * @return A <c>String</c> object.
	 */
	String insertFilePartMultiple(String selectStatements);

	/**
	 * Returns the first fragment of a multiple insert for 1 <c>FilePart</c> in <c>FILE_PARTS</c> table.
	 * @return A <c>String</c> object.
	 */
	String insertFilePartMultipleSelect(FilePartEntity dbFilePart);

	/**
	 * Returns a following fragment of a multiple insert for 1 <c>FilePart</c> in <c>FILE_PARTS</c> table.
	 * @return A <c>String</c> object.
	 */
	String insertFilePartMultipleUnion(FilePartEntity dbFilePart);
	
	/**
	 * Returns an SQL statement for inserting 1 <c>FilePart</c> in <c>FILE_PARTS</c> table.
	 * @return A <c>String</c> object.
	 */
	String insertFilePart(FilePartEntity dbFilePart);

	/**
	 * Returns an SQL statement for inserting a record in <c>FILES_LIBRARY</c> table.
	 * @return A <c>String</c> object.
	 */
	String insertFilesLibraryItem(FilesLibraryItemEntity entitiesLibraryItem);
	
	String insertOrReplaceAccountProperties( String name, Object value);
	
	/**
	 * Returns an SQL statement for inserting 1 or more <c>DataVersion</c> records in <c>VERSIONS</c> table from the given fragments.
	 * @return A <c>String</c> object.
	 */
	String insertVersionMultiple(String selectStatements);

	/**
	 * Returns the first fragment of a multiple insert for 1 <c>DataVersion</c> in <c>VERSIONS</c> table.
	 * @return A <c>String</c> object.
	 */
	String insertVersionMultipleSelect(VersionEntity dbVersion);
	
	/**
	 * Returns a following fragment of a multiple insert for 1 <c>DataVersion</c> in <c>VERSIONS</c> table.
	 * @return A <c>String</c> object.
	 */
	String insertVersionMultipleUnion(VersionEntity dbVersion);

	/**
	 * Returns an SQL statement for inserting 1 <c>DataVersion</c> in <c>VERSIONS</c> table.
	 * @return A <c>String</c> object.
	 */
	String insertVersion(VersionEntity dbVersion);

	/* SELECT, UPDATE STATEMENTS */

	/**
	 * Returns an SQL statement for selecting a list with 1 or more records from <c>ACCOUNT_PROPERTIES</c> table.
	 * @return A <c>String</c> object.
	 */
	String selectAccountProperties();

	/**
	 * Returns an SQL statement for selecting the bottom-most single reference file part in <c>FILE_PARTS</c> table for a given <c>DataVersion</c>.
	 * The query is applied on <c>VERSION_UID</c> field.
	 * @versionUID The unique identifier of the version.
	 * @return A <c>String</c> object.
	 */
	String selectBottomSingleRefFilePartByVersionUID(UUID versionUID);

	/**
	 * Returns an SQL statement for selecting a list with 1 or more distinct project names from <c>VERSIONS</c> table.
	 * @return A <c>String</c> object.
	 */
	String selectDistinctProjectName();

	/**
	 * Returns an SQL statement for selecting a list with 1 or more file part records in <c>FILE_PARTS</c> table for a given <c>DataVersion</c>.
	 * The query is applied on <c>VERSION_UID</c> field.
	 * @versionUID The unique identifier of the version.
	 * @return A <c>String</c> object.
	 */
	String selectFilePartByVersionUID(UUID versionUID);

	/**
	 * Returns an SQL statement for selecting a record from <c>FILES_LIBRARY</c> table for a given entity identifier.
	 * The query is applied on <c>IDENTIFIER</c> field.
	 * @entityIdentifier The unique identifier of the entity.
	 * @return A <c>String</c> object.
	 */
	String selectFilesLibraryItem(UUID entityIdentifier);

	/**
	 * Returns an SQL statement for selecting a list with 1 or more not persistent records from <c>FILES_LIBRARY</c> table.
	 * @return A <c>String</c> object.
	 */
	String selectFilesLibraryItemNotPersistent();
	
	/**
	 * Returns an SQL statement for selecting a file <c>DataVersion</c> for a given project name and path from <c>VERSIONS</c> table.
	 * The query is applied on <c>PROJECT_NAME</c> and <c>PATH</c> selection criteria.
	 * @name The name of the project.
	 * @path The path of the file.
	 * @return A <c>String</c> object.
	 */
	String selectVersionByPathAndProjectName(String name, String path);

	/**
	 * Returns an SQL statement for selecting a file <c>DataVersion</c> for a given path from <c>VERSIONS</c> table.
	 * The query is applied on <c>PATH</c> selection criteria.
	 * @path The path of the file.
	 * @return A <c>String</c> object.
	 */
	String selectVersionByPath(String path); 
	
	
	/**
	 * Returns an SQL statement for selecting records from <c>SETTINGS</c> table.
	 * @return A <c>String</c> object.
	 */
	String selectSettings();

	/**
	 * Returns an SQL statement for selecting similar file <c>DataVersion</c> records from <c>VERSIONS</c> table.
	 * @return A <c>String</c> object.
	 */
	String selectSimilarVersions( long index, int range );

	/**
	 * Returns an SQL statement for selecting the top-most single reference file part in <c>FILE_PARTS</c> table for a given <c>DataVersion</c>.
	 * The query is applied on <c>VERSION_UID</c> field.
	 * @versionUID The unique identifier of the version.
	 * @return A <c>String</c> object.
	 */
	String selectTopSingleRefFilePartByVersionUID(UUID versionUID);

	/**
	 * Returns an SQL statement for selecting a list with 1 or more file <c>DataVersion</c> records from <c>VERSIONS</c> table
	 * for a given project name. The query is applied on <c>PROJECT_NAME</c> field.
	 * @param name The name of the project.
	 * @return A <c>String</c> object.
	 */
	String selectVersionsByProjectName(String name);

	/**
	 * Returns an SQL statement for selecting a file <c>DataVersion</c> for a given unique identifier from <c>VERSIONS</c> table.
	 * The query is applied on <c>VERSION_UID</c> selection criteria.
	 * @versionUID The unique identifier of the version.
	 * @return A <c>String</c> object.
	 */
	String selectVersionByUID(UUID versionUID);

	/**
	 * Returns an SQL statement for selecting a list with 1 or more distinct <c>DataVersion</c> records from <c>VERSIONS</c> table.
	 * @return A <c>String</c> object.
	 */
	String selectVersions();

	/**
	 * Returns an SQL statement for selecting a list with 1 or more distinct <c>DataVersion</c> records from <c>VERSIONS</c> table
	 * for a given path prefix. The query is applied on <c>PATH</c> field. 
	 * @pathPrefix The path fragment to uniquely identify a selection of versions.
	 * @isRecursive If true, the query loads all <c>DataVersion</c> records based on prefix recursively.
	 * @return A <c>String</c> object.
	 */
	String selectVersionsByPathPrefix(String pathPrefix, boolean isRecursive);

	/**
	 * Returns an SQL statement for selecting a list with 1 or more distinct <c>DataVersion</c> records from <c>VERSIONS</c> table
	 * for a given path prefix. The query is applied on <c>PROJECT_NAME</c> and <c>PATH</c> field. 
	 * @name The name of the project.
	 * @pathPrefix The path fragment to uniquely identify a selection of versions.
	 * @isRecursive If true, the query loads all <c>DataVersion</c> records based on prefix recursively.
	 * @return A <c>String</c> object.
	 */
	String selectVersionsByPathPrefixAndProjectName(String pathPrefix, String name, boolean isRecursive);

	/**
	 * Returns an SQL statement for selecting the number of distinct records from <c>VERSIONS</c> table
	 * for a given directory path. The query is applied on <c>DIR_PATH</c> field. 
	 * @pathPrefix The path fragment to uniquely identify a selection of versions.
	 * @return A <c>String</c> object.
	 */
	String selectVersionsCountByDirPath(String pathPrefix);

	/**
	 * Returns an SQL statement for selecting the number of distinct records from <c>VERSIONS</c> table
	 * for a given directory path. The query is applied on <c>DIR_PATH</c> field. 
	 * @name The name of the project.
	 * @pathPrefix The path fragment to uniquely identify a selection of versions.
	 * @return A <c>String</c> object.
	 */
	String selectVersionsCountByDirPathAndProjectName(String pathPrefix, String name);

	/**
	 * Returns an SQL statement for updating record(s) in <c>ACCOUNT_PROPERTIES</c> table.
	 * @property A string relating to a valid field in the table. 
	 * @value The value of the field. 
	 * @return A <c>String</c> object.
	 */
	String updateAccountProperties(String property, Object value);

	/**
	 * Returns an SQL statement for updating a record in <c>FILES_LIBRARY</c> table.
	 * @return A <c>String</c> object.
	 */
	String updateFilesLibraryItem(FilesLibraryItemEntity entitiesLibraryItem);

	/**
	 * Returns an SQL statement for updating a setting in <c>SETTINGS</c> table.
	 * @name The name of the setting. 
	 * @value The value of the setting. 
	 * @return A <c>String</c> object.
	 */
	String updateSettings(String name, Object value);

    /**
     * Returns an SQL statement for checking whether the cache tables exist.
     * @return A <c>String</c> object.
     */
    String getNumberOfTables();
}
