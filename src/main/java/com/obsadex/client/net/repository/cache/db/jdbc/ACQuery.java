/*
 * Builds the SQL text the repository cache runs by filling the templates from an ISQL dialect
 * object with values from entities, UUIDs, paths and names. Most methods pick one template from
 * sql and apply String.format to it. String values pass through
 * SQLQueryValue.correctSyntaxNullable first, while ints, longs and booleans are formatted as they
 * are. Statements that take no values return the template itself. Subclasses pass their dialect's
 * ISQL to the constructor, which fixes it for the object's lifetime, and they supply the
 * connection string template.
 */
package com.obsadex.client.net.repository.cache.db.jdbc;

import com.obsadex.client.net.repository.cache.db.FilePartEntity;
import com.obsadex.client.net.repository.cache.db.FilesLibraryItemEntity;
import com.obsadex.client.net.repository.cache.db.VersionEntity;
import com.obsadex.client.net.repository.cache.db.scripts.sql.ISQL;
import com.obsadex.common.utils.Path;
import com.obsadex.common.utils.SQLQueryValue;

import java.util.UUID;

/**
 * Implements the value-filling query builders once for all dialects and leaves
 * getConnectionString() abstract. The constructor is package-private, so only classes in this
 * package can extend it.
 */
public abstract class ACQuery implements ICQuery {

    /**
     * Template source set once by the constructor; every builder below reads its template from
     * here.
     */
    protected final ISQL sql;

    ACQuery(ISQL sql) {
        this.sql = sql;
    }

    @Override
    public abstract String getConnectionString();

    @Override
    public String getConnectionString(String dbFilePath) {
        // Puts the database file path into the subclass's template. For example, the default H2
        // template with "/data/cache" yields "jdbc:h2:file:/data/cache;FILE_LOCK=FS;...". A
        // template without %s silently drops the path, because String.format ignores extra
        // arguments.
        return String.format(getConnectionString(), new Object[]{dbFilePath});
    }

    @Override
    public String deleteFilePartByVersionUID(UUID versionUID) {
        // toString() runs before correctSyntaxNullable, so a null UUID throws NullPointerException
        // here instead of becoming a null SQL value. This holds for every UUID parameter in this
        // class.
        return String.format(sql.DELETE_FILE_PART_BY_VERSION_UID(), new Object[]{
                SQLQueryValue.correctSyntaxNullable(versionUID.toString())
        });
    }

    @Override
    public String deleteFilesLibraryItemByIdentifier(UUID identifier) {
        return String.format(sql.DELETE_FILES_LIBRARY_ITEM_BY_IDENTIFIER(), new Object[]{
                SQLQueryValue.correctSyntaxNullable(identifier.toString())
        });
    }

    @Override
    public String deleteFilesLibraryItemByPath(String path) {
        // A path string goes straight to correctSyntaxNullable, so a null path reaches it without
        // an exception, unlike a null UUID.
        return String.format(sql.DELETE_FILES_LIBRARY_ITEM_BY_PATH(), new Object[]{SQLQueryValue.correctSyntaxNullable(path)});
    }

    @Override
    public String deleteVersionByPath(String path) {
        return String.format(sql.DELETE_VERSION_BY_PATH(), new Object[]{SQLQueryValue.correctSyntaxNullable(path)});
    }

    @Override
    public String deleteVersionByPathAndProjectName(String path, String projectName) {
        // Path comes first and project name second, matching the placeholder order of the
        // template.
        return String.format(sql.DELETE_VERSION_BY_PATH_AND_PROJECT_NAME(), new Object[]{
                SQLQueryValue.correctSyntaxNullable(path), SQLQueryValue.correctSyntaxNullable(projectName)
        });
    }

    @Override
    public String deleteVersionByID(int id) {
        // The numeric id is formatted directly, with no correctSyntaxNullable pass.
        return String.format(sql.DELETE_VERSION_BY_ID(), new Object[]{id});
    }

    @Override
    public String deleteVersionByUID(UUID versionUID) {
        return String.format(sql.DELETE_VERSION_BY_UID(), new Object[]{
                SQLQueryValue.correctSyntaxNullable(versionUID.toString())
        });
    }

    @Override
    public String[] cleanRepositoryCache() {
        // Yields a list of statements rather than one, taken as is from the dialect.
        return sql.CLEAN_REPOSITORY_CACHE();
    }

    @Override
    public String[] initializeRepositoryCache(String dbVersion, long localHostsTimestampUTC) {
        // Returns the initialization scripts with nothing substituted. The H2, HSQLDB and SQLite
        // classes override this to format the version and the timestamp into two of the scripts.
        return sql.INITIALIZE_REPOSITORY_CACHE();
    }

    @Override
    public String insertFilePartMultiple(String value) {
        // The value goes into the template verbatim, with no correctSyntaxNullable pass, so the
        // caller must pass text that is already valid SQL at that position.
        return String.format(sql.INSERT_FILE_PART_MULTIPLE(), new Object[]{value});
    }

    @Override
    public String insertFilePartMultipleSelect(FilePartEntity entity) {
        // The six values go in the order data block UID, version UID, number, header, part size,
        // checksum. The Union variant and insertFilePart use the same order, so changing one
        // template's placeholders requires the matching change in all three.
        return String.format(sql.INSERT_FILE_PART_MULTIPLE_SELECT(), new Object[]{
                SQLQueryValue.correctSyntaxNullable(entity.getDataBlockUID()),
                SQLQueryValue.correctSyntaxNullable(entity.getVersionUID()),
                entity.getNumber(),
                SQLQueryValue.correctSyntaxNullable(entity.getHeader()),
                entity.getPartSize(),
                SQLQueryValue.correctSyntaxNullable(entity.getPartChecksum())
        });
    }

    @Override
    public String insertFilePartMultipleUnion(FilePartEntity entity) {
        return String.format(sql.INSERT_FILE_PART_MULTIPLE_UNION(), new Object[]{
                SQLQueryValue.correctSyntaxNullable(entity.getDataBlockUID()),
                SQLQueryValue.correctSyntaxNullable(entity.getVersionUID()),
                entity.getNumber(),
                SQLQueryValue.correctSyntaxNullable(entity.getHeader()),
                entity.getPartSize(),
                SQLQueryValue.correctSyntaxNullable(entity.getPartChecksum())
        });
    }

    @Override
    public String insertFilePart(FilePartEntity entity) {
        return String.format(sql.INSERT_FILE_PART(), new Object[]{
                SQLQueryValue.correctSyntaxNullable(entity.getDataBlockUID()),
                SQLQueryValue.correctSyntaxNullable(entity.getVersionUID()),
                entity.getNumber(),
                SQLQueryValue.correctSyntaxNullable(entity.getHeader()),
                entity.getPartSize(),
                SQLQueryValue.correctSyntaxNullable(entity.getPartChecksum())
        });
    }

    @Override
    public String insertFilesLibraryItem(FilesLibraryItemEntity entity) {
        // The persistent flag is a boolean formatted as is; only the identifier and path go
        // through correctSyntaxNullable.
        return String.format(sql.INSERT_FILES_LIBRARY_ITEM(), new Object[]{
                SQLQueryValue.correctSyntaxNullable(entity.getIdentifier()),
                SQLQueryValue.correctSyntaxNullable(entity.getPath()),
                entity.isPersistent()
        });
    }

    @Override
    public String insertOrReplaceAccountProperties(String name, Object value) {
        // Any value object is turned into text with toString(), so 42 becomes "42". A null value
        // stays null and reaches correctSyntaxNullable as null.
        return String.format(sql.INSERT_OR_REPLACE_ACCOUNT_PROPERTIES(), new Object[]{
                SQLQueryValue.correctSyntaxNullable(name), SQLQueryValue.correctSyntaxNullable(value == null ? null : value.toString())
        });
    }

    @Override
    public String insertVersionMultiple(String value) {
        // Same verbatim rule as insertFilePartMultiple: the caller must pass text that is already
        // valid SQL.
        return String.format(sql.INSERT_VERSION_MULTIPLE(), new Object[]{value});
    }

    @Override
    public String insertVersionMultipleSelect(VersionEntity entity) {
        // Seventeen values go in a fixed order shared with insertVersionMultipleUnion and
        // insertVersion. The third, the directory path, is not read from the entity but derived
        // from its path by Path.getDirPath, so it always follows the path that is written.
        return String.format(sql.INSERT_VERSION_MULTIPLE_SELECT(), new Object[]{
                SQLQueryValue.correctSyntaxNullable(entity.getVersionUID()),
                SQLQueryValue.correctSyntaxNullable(entity.getPath()),
                SQLQueryValue.correctSyntaxNullable(Path.getDirPath(entity.getPath())),
                entity.getVersionCreationDateUTC(),
                entity.isInTrash(),
                entity.getSize(),
                entity.getCreationDateUTC(),
                entity.getModificationDateUTC(),
                entity.getFileAttributes(),
                entity.getCompressionMethod(),
                entity.isPartial(),
                SQLQueryValue.correctSyntaxNullable(entity.getChecksum()),
                SQLQueryValue.correctSyntaxNullable(entity.getProjectName()),
                entity.getBlockCount(),
                entity.getEncryptionMethod(),
                SQLQueryValue.correctSyntaxNullable(entity.getMetadata()),
                entity.getBackupMethod()
        });
    }

    @Override
    public String insertVersionMultipleUnion(VersionEntity entity) {
        // Same argument list as insertVersionMultipleSelect; only the template differs.
        return String.format(sql.INSERT_VERSION_MULTIPLE_UNION(), new Object[]{
                SQLQueryValue.correctSyntaxNullable(entity.getVersionUID()),
                SQLQueryValue.correctSyntaxNullable(entity.getPath()),
                SQLQueryValue.correctSyntaxNullable(Path.getDirPath(entity.getPath())),
                entity.getVersionCreationDateUTC(),
                entity.isInTrash(),
                entity.getSize(),
                entity.getCreationDateUTC(),
                entity.getModificationDateUTC(),
                entity.getFileAttributes(),
                entity.getCompressionMethod(),
                entity.isPartial(),
                SQLQueryValue.correctSyntaxNullable(entity.getChecksum()),
                SQLQueryValue.correctSyntaxNullable(entity.getProjectName()),
                entity.getBlockCount(),
                entity.getEncryptionMethod(),
                SQLQueryValue.correctSyntaxNullable(entity.getMetadata()),
                entity.getBackupMethod()
        });
    }

    @Override
    public String insertVersion(VersionEntity entity) {
        // Single-row form of the same seventeen-value layout; keep its order aligned with the two
        // multi-row builders.
        return String.format(sql.INSERT_VERSION(), new Object[]{
                SQLQueryValue.correctSyntaxNullable(entity.getVersionUID()),
                SQLQueryValue.correctSyntaxNullable(entity.getPath()),
                SQLQueryValue.correctSyntaxNullable(Path.getDirPath(entity.getPath())),
                entity.getVersionCreationDateUTC(),
                entity.isInTrash(),
                entity.getSize(),
                entity.getCreationDateUTC(),
                entity.getModificationDateUTC(),
                entity.getFileAttributes(),
                entity.getCompressionMethod(),
                entity.isPartial(),
                SQLQueryValue.correctSyntaxNullable(entity.getChecksum()),
                SQLQueryValue.correctSyntaxNullable(entity.getProjectName()),
                entity.getBlockCount(),
                entity.getEncryptionMethod(),
                SQLQueryValue.correctSyntaxNullable(entity.getMetadata()),
                entity.getBackupMethod()
        });
    }

    @Override
    public String selectAccountProperties() {
        return sql.SELECT_ACCOUNT_PROPERTIES();
    }

    @Override
    public String selectBottomSingleRefFilePartByVersionUID(UUID versionUID) {
        // The same UUID text is supplied twice, filling two placeholders in this template.
        return String.format(sql.SELECT_BOTTOM_SINGLE_REF_FILE_PART_BY_VERSION_UID(), new Object[]{
                SQLQueryValue.correctSyntaxNullable(versionUID.toString()),
                SQLQueryValue.correctSyntaxNullable(versionUID.toString())
        });
    }

    @Override
    public String selectDistinctProjectName() {
        return sql.SELECT_DISTINCT_PROJECT_NAME();
    }

    @Override
    public String selectFilePartByVersionUID(UUID versionUID) {
        return String.format(sql.SELECT_FILE_PART_BY_VERSION_UID(), new Object[]{
                SQLQueryValue.correctSyntaxNullable(versionUID.toString())
        });
    }

    @Override
    public String selectFilesLibraryItem(UUID identifier) {
        return String.format(sql.SELECT_FILES_LIBRARY_ITEM(), new Object[]{
                SQLQueryValue.correctSyntaxNullable(identifier.toString())
        });
    }

    @Override
    public String selectFilesLibraryItemNotPersistent() {
        return sql.SELECT_FILES_LIBRARY_ITEM_NOT_PERSISTENT();
    }

    @Override
    public String selectVersionByPathAndProjectName(String path, String projectName) {
        return String.format(sql.SELECT_VERSION_BY_PATH_AND_PROJECT_NAME(), new Object[]{
                SQLQueryValue.correctSyntaxNullable(path), SQLQueryValue.correctSyntaxNullable(projectName)
        });
    }

    @Override
    public String selectVersionByPath(String path) {
        return String.format(sql.SELECT_VERSION_BY_PATH(), new Object[]{SQLQueryValue.correctSyntaxNullable(path)});
    }

    @Override
    public String selectSettings() {
        return sql.SELECT_SETTINGS();
    }

    @Override
    public String selectSimilarVersions(long size, int encryptionMethod) {
        // Both numbers are formatted without correctSyntaxNullable; for example, (1048576, 1)
        // fills the two placeholders directly.
        return String.format(sql.SELECT_SIMILAR_VERSIONS(), new Object[]{size, encryptionMethod});
    }

    @Override
    public String selectTopSingleRefFilePartByVersionUID(UUID versionUID) {
        return String.format(sql.SELECT_TOP_SINGLE_REF_FILE_PART_BY_VERSION_UID(), new Object[]{
                SQLQueryValue.correctSyntaxNullable(versionUID.toString())
        });
    }

    @Override
    public String selectVersionsByProjectName(String projectName) {
        return String.format(sql.SELECT_VERSIONS_BY_PROJECT_NAME(), new Object[]{SQLQueryValue.correctSyntaxNullable(projectName)});
    }

    @Override
    public String selectVersionByUID(UUID versionUID) {
        return String.format(sql.SELECT_VERSION_BY_UID(), new Object[]{
                SQLQueryValue.correctSyntaxNullable(versionUID.toString())
        });
    }

    @Override
    public String selectVersions() {
        return sql.SELECT_VERSIONS();
    }

    @Override
    public String selectVersionsByPathPrefix(String pathPrefix, boolean recursive) {
        // In recursive mode a '%' is appended to the prefix, so "/docs/" becomes "/docs/%" and
        // goes to the recursive template. Otherwise the prefix goes unchanged to the plain
        // template. With recursive set, a null prefix becomes the text "null%", because
        // StringBuilder appends null as "null".
        return recursive ? String.format(sql.SELECT_VERSIONS_BY_PATH_PREFIX_RECURSIVE(), new Object[]{SQLQueryValue.correctSyntaxNullable(new StringBuilder().append(pathPrefix).append('%').toString())})
          : String.format(sql.SELECT_VERSIONS_BY_PATH_PREFIX(), new Object[]{SQLQueryValue.correctSyntaxNullable(pathPrefix)});
    }

    @Override
    public String selectVersionsByPathPrefixAndProjectName(String projectName, String pathPrefix, boolean recursive) {
        // The parameters arrive as projectName then pathPrefix, but both templates receive
        // pathPrefix first. The recursive branch adds '%' as selectVersionsByPathPrefix does, and
        // string concatenation likewise turns a null prefix into "null%".
        return recursive ? String.format(sql.SELECT_VERSIONS_BY_PATH_PREFIX_AND_PROJECT_NAME_RECURSIVE(), new Object[]{
                SQLQueryValue.correctSyntaxNullable(pathPrefix + '%'), SQLQueryValue.correctSyntaxNullable(projectName)
                })
          : String.format(sql.SELECT_VERSIONS_BY_PATH_PREFIX_AND_PROJECT_NAME(), new Object[]{
                SQLQueryValue.correctSyntaxNullable(pathPrefix), SQLQueryValue.correctSyntaxNullable(projectName)
        });
    }

    @Override
    public String selectVersionsCountByDirPath(String dirPath) {
        return String.format(sql.SELECT_VERSIONS_COUNT_BY_DIR_PATH(), new Object[]{SQLQueryValue.correctSyntaxNullable(dirPath)});
    }

    @Override
    public String selectVersionsCountByDirPathAndProjectName(String dirPath, String projectName) {
        return String.format(sql.SELECT_VERSIONS_COUNT_BY_DIR_PATH_AND_PROJECT_NAME(), new Object[]{
                SQLQueryValue.correctSyntaxNullable(dirPath), SQLQueryValue.correctSyntaxNullable(projectName)
        });
    }

    @Override
    public String updateAccountProperties(String name, Object value) {
        // The value comes before the name, the reverse of insertOrReplaceAccountProperties, to fit
        // this template's placeholder order. A null value stays null.
        return String.format(sql.UPDATE_ACCOUNT_PROPERTIES(), new Object[]{
                SQLQueryValue.correctSyntaxNullable(value == null ? null : value.toString()),
                SQLQueryValue.correctSyntaxNullable(name)
        });
    }

    @Override
    public String updateFilesLibraryItem(FilesLibraryItemEntity entity) {
        // The persistent flag comes first and the identifier second, the reverse of
        // insertFilesLibraryItem's order.
        return String.format(sql.UPDATE_FILES_LIBRARY_ITEM(), new Object[]{
                entity.isPersistent(), SQLQueryValue.correctSyntaxNullable(entity.getIdentifier())
        });
    }

    @Override
    public String updateSettings(String name, Object value) {
        // Same value-then-name order and toString conversion as updateAccountProperties.
        return String.format(sql.UPDATE_SETTINGS(), new Object[]{
                SQLQueryValue.correctSyntaxNullable(value == null ? null : value.toString()),
                SQLQueryValue.correctSyntaxNullable(name)
        });
    }

    @Override
    public String getNumberOfTables() {
        return sql.GET_NUMBER_OF_TABLES();
    }
}
