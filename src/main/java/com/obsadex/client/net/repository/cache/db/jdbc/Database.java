/*
 * Implements the repository-cache database operations on one AObsadexDatabase connection. Each
 * call becomes SQL text that either runs as an update or has its rows read into entity objects.
 * Most SQL comes from CQuery.current(), while the PATHS statements are written inline here. Every
 * read goes through select, which hands each row to an ISelect callback that fills a list, map or
 * holder; the private helpers turn that into an array, the first row or one int. Batch inserts
 * pack rows into one SELECT/UNION command within MAX_SELECT_COUNT and MAX_COMMAND_LENGTH, and
 * close(boolean) releases the connection last, after optional cleanup queries.
 */
package com.obsadex.client.net.repository.cache.db.jdbc;

import com.obsadex.client.net.repository.cache.db.AccountPropertiesEntity;
import com.obsadex.client.net.repository.cache.db.FilePartEntity;
import com.obsadex.client.net.repository.cache.db.FilesLibraryItemEntity;
import com.obsadex.client.net.repository.cache.db.IDatabase;
import com.obsadex.client.net.repository.cache.db.PathEntity;
import com.obsadex.client.net.repository.cache.db.ProjectNameEntity;
import com.obsadex.client.net.repository.cache.db.SettingsEntity;
import com.obsadex.client.net.repository.cache.db.VersionEntity;
import com.obsadex.client.net.repository.cache.db.VersionShortEntity;
import com.obsadex.common.conversion.CollectionConverter;
import com.obsadex.common.db.AObsadexDatabase;
import com.obsadex.common.db.IResultSet;
import com.obsadex.common.db.ObsadexDatabaseException;
import com.obsadex.common.db.ObsadexSQLException;
import com.obsadex.common.db.jdbc.ObsadexDatabaseJDBC;
import com.obsadex.common.referencedatatypes.R_int;
import com.obsadex.common.utils.SQLQueryValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/*Database iterface implementation*/
public final class Database implements IDatabase 
{
	//------------------------------------------
	// nested types
	//------------------------------------------
	
	private interface ISelect
	{
		/**
		 * Called by select once per row, with the result set positioned on that row;
		 * implementations copy column values into state captured from the enclosing method.
		 */
		void execute(IResultSet  r) throws ObsadexSQLException;
	}

	//------------------------------------------
	// fields
	//------------------------------------------
	
    private final AObsadexDatabase db;

    //------------------------------------------
    // constructors
    //------------------------------------------

	public Database(AObsadexDatabase db)
	{
		// Every query and update in this class runs on this one connection, and close(boolean)
		// closes it.
		this.db = db;
	}
	
	//------------------------------------------
	// helpers
	//------------------------------------------

    private void select(String query, final ISelect select) throws ObsadexDatabaseException
    {
		// executeQuery sits outside the try, so a failure there propagates unchanged and there is
		// no result set to close.
		IResultSet _r = db.executeQuery(query);
		ObsadexDatabaseException _e = null;
		try
		{
			// Any Throwable from next() or from the callback, runtime exceptions included, stops
			// iteration and is wrapped with code 13; rows already handled stay in the caller's
			// collection, but the caller gets the exception instead of a result.
			while (_r.next())
				select.execute(_r);
		}
		catch (Throwable e)
		{
			_e = new ObsadexDatabaseException(13, e);
		}
		finally
		{
			// The result set is closed whether or not iteration failed.
			try
			{
				AObsadexDatabase.closeResult(_r);
			}
			catch (Throwable e)
			{
				// A close failure is reported as code 14 only when iteration succeeded, so the
				// first error is the one thrown.
				if (_e==null)
					_e = new ObsadexDatabaseException(14, e);
			}
		}
		// Thrown after the finally block, so the result set has already been closed when the
		// caller sees the error.
		if (_e!=null)
			throw _e;
	}
    
    private FilePartEntity[] selectFilePart(String query) throws ObsadexDatabaseException
    {
		final ArrayList<FilePartEntity> _result = new ArrayList<>();
		select(query, new ISelect()
		{
			@Override public void execute(IResultSet r) throws ObsadexSQLException
			{
				// The query must select these six columns under these names; rows keep the order
				// the query returns them in.
				_result.add(
					new FilePartEntity(
						r.getString("DATA_BLOCK_UID"),
						r.getString("VERSION_UID"),
						r.getInt("NUMBER"),
						r.getString("HEADER"),
						r.getInt("PART_SIZE"), 
						r.getString("PART_CHECKSUM")
					)
				);
			}
		});
		return CollectionConverter.toArray(_result);
    }
    
    private FilesLibraryItemEntity[] selectFilesLibraryItem(String query) throws ObsadexDatabaseException
    {
		final ArrayList<FilesLibraryItemEntity> _result = new ArrayList<>();
		select(query, new ISelect()
		{
			@Override public void execute(IResultSet r) throws ObsadexSQLException
			{
				_result.add(
					new FilesLibraryItemEntity(
						r.getString("IDENTIFIER"),
						r.getString("PATH"),
						r.getInt("IS_PERSISTENT")
					)
				);
			}
		});
		return CollectionConverter.toArray(_result);
    }
    
    private VersionEntity[] selectVersions(String query) throws ObsadexDatabaseException
    {
		final ArrayList<VersionEntity> _result = new ArrayList<>();
		select(query, new ISelect()
		{
			@Override public void execute(IResultSet r) throws ObsadexSQLException
			{
				// Reads seventeen columns; every version-returning method funnels through here, so
				// each CQuery version query must select all of them by these names.
				_result.add(
					new VersionEntity(
						r.getInt("ID"),
						r.getString("VERSION_UID"),
						r.getString("PATH"),
						r.getLong("VERSION_CREATION_DATE_UTC"),
						r.getInt("IN_TRASH"),
						r.getLong("SIZE"),
						r.getLong("CREATION_DATE_UTC"),
						r.getLong("MODIFICATION_DATE_UTC"),
						r.getInt("FILE_ATTRIBUTES"),
						r.getInt("IS_COMPRESSED"),
						r.getString("METADATA"),
						r.getInt("IS_PARTIAL"),
						r.getString("CHECKSUM"),
						r.getString("PROJECT_NAME"),
						r.getInt("BLOCK_COUNT"),
						r.getInt("ENCRYPTION_METHOD"),
						r.getInt("BACKUP_METHOD")
					)
				);
			}
		});
		return CollectionConverter.toArray(_result);
	}

    private PathEntity[] _selectPaths(String query) throws ObsadexDatabaseException
    {
		final ArrayList<PathEntity> _result = new ArrayList<>();
		select(query, new ISelect()
		{
			@Override public void execute(IResultSet r) throws ObsadexSQLException
			{
				_result.add(
					new PathEntity(
						r.getInt("ID"), 
						r.getString("PATH")
					)
				);
			}
		});
		return CollectionConverter.toArray(_result);
    }
    
    private int selectInt(String query, final String column) throws ObsadexDatabaseException
    {
		// -1 is what the caller gets when the query returns no rows; with several rows each
		// overwrites the holder, so the last row's value wins. The mutable holder exists because
		// the anonymous class can only capture final variables.
		final R_int _result = new R_int(-1);
		select(query, new ISelect()
		{
			@Override public void execute(IResultSet r) throws ObsadexSQLException
			{
				_result.set(r.getInt(column));
			}
		});
		return _result.get();
    }
    
    private VersionEntity selectVersion(String query) throws ObsadexDatabaseException
    {
		final VersionEntity[] _v = selectVersions(query);
		// First row or null; when a query matches several versions, the first in the query's order
		// is returned and the rest are dropped.
		return _v==null||_v.length==0?null:_v[0];
    }

    private PathEntity _selectPath(String query) throws ObsadexDatabaseException
    {
		final PathEntity[] _p = _selectPaths(query);
		return _p==null||_p.length==0?null:_p[0];
    }
    
	//------------------------------------------
	// interface implementation
	//------------------------------------------
	
	@Override // IDatabase
	public AccountPropertiesEntity selectAccountProperties() throws ObsadexDatabaseException
	{
		// Rows with a repeated NAME overwrite each other in the map, keeping the last one read.
		final HashMap<String, String> _result = new HashMap<>();
		select(CQuery.current().selectAccountProperties(), new ISelect()
		{
			@Override public void execute(IResultSet r) throws ObsadexSQLException
			{
				_result.put(
					r.getString("NAME"), 
					r.getString("VALUE")
				);
			}
		});
		
		// -1 marks a property as not seen; names other than the four below are ignored.
		long _capacity = -1;
		long _usedSpace = -1;
		int _keyExpiring = -1;
		int _licenseType = -1;
		for (Map.Entry<String, String> _entry : _result.entrySet())
		{
			if (_entry==null)
				continue;
            String _key = _entry.getKey();
            if (_key==null)
            	continue;
            String _value = _entry.getValue();
			if (_value==null)
				continue;
            // A non-numeric value makes valueOf throw NumberFormatException, which is not wrapped
            // in ObsadexDatabaseException.
            if (_key.equals("CAPACITY"))
				_capacity = Long.valueOf(_value);
            else if (_key.equals("USED_SPACE"))
				_usedSpace = Long.valueOf(_value);
            else if (_key.equals("IS_PRODUCT_KEY_EXPIRING"))
				_keyExpiring = Integer.valueOf(_value);
            else if (_key.equals("LICENSE_TYPE"))
            	_licenseType = Integer.valueOf(_value);
		}
		
		// Null unless all four properties were found. For example, rows for only CAPACITY,
		// USED_SPACE and LICENSE_TYPE leave _keyExpiring at -1 and give null. A stored value of -1
		// is treated the same as a missing one.
		AccountPropertiesEntity _r = 
			_capacity!=-1&&_usedSpace!=-1&&_keyExpiring!=-1&&_licenseType!=-1?
			new AccountPropertiesEntity(_capacity, _usedSpace, _keyExpiring, _licenseType):
			null;
		
		return _r;
	}

	@Override // IDatabase
	public int updateAccountProperties(String name, Object value) throws ObsadexDatabaseException
	{
		// Returns the row count executeUpdate reports for the generated statement; the
		// single-statement methods below follow the same pattern.
		int _r = db.executeUpdate(CQuery.current().updateAccountProperties(name, value));
		return _r;
	}
	
	@Override // IDatabase
	public int insertOrReplaceAccountProperties(String name, Object value) throws ObsadexDatabaseException 
	{
		int _r = db.executeUpdate(CQuery.current().insertOrReplaceAccountProperties(name, value));
		return _r;
	}
	
	@Override // IDatabase
	public int insertFilePart(FilePartEntity entity) throws ObsadexDatabaseException
	{
		int _r = db.executeUpdate(CQuery.current().insertFilePart(entity));
		return _r;
	}

	@Override // IDatabase
	public int insertFilePartMultiple(FilePartEntity[] entities) throws ObsadexDatabaseException 
	{
		// Null or empty input runs no statement and returns 0.
		if (entities==null||entities.length==0)
			return 0;
		
		int _result = 0;
		// Falls back to one INSERT per entity when the current CQuery has no multi-row insert or
		// batches are capped at one row.
		if (!CQuery.current().isMultiInsertSupported()||ObsadexDatabaseJDBC.MAX_SELECT_COUNT==1)
		{
			for (FilePartEntity _e : entities)
				_result += db.executeUpdate(CQuery.current().insertFilePart(_e));
		}
		else
		{
			StringBuilder _entries = new StringBuilder();
			int _count = 0;

			for (int i=0;i<entities.length;++i)
			{
				// The first entry of a batch uses the SELECT form and later ones the UNION form,
				// so the batch text is one SELECT followed by UNION SELECTs, which
				// insertFilePartMultiple wraps into a single statement.
				String _entry = _count==0?
					CQuery.current().insertFilePartMultipleSelect(entities[i]):
					CQuery.current().insertFilePartMultipleUnion(entities[i]);
					
				// An entry joins the batch only while the batch holds fewer than MAX_SELECT_COUNT
				// rows and the text stays under MAX_COMMAND_LENGTH; otherwise the batch is sent
				// and the same entity is visited again. Example: with MAX_SELECT_COUNT 3 and seven
				// entities, sends happen on the 4th and 7th visits and then for the tail, giving
				// batches of 3, 3 and 1.
				if (_count<ObsadexDatabaseJDBC.MAX_SELECT_COUNT&&
					_entries.length()+_entry.length()<ObsadexDatabaseJDBC.MAX_COMMAND_LENGTH)
				{
					++_count;
					_entries.append(_entry).append(" ");
				}
				else
				{
					_result += db.executeUpdate(CQuery.current().insertFilePartMultiple(_entries.toString()));
					// The entity is rebuilt on the next pass rather than appended now, because as
					// the first entry of the new batch it needs the SELECT form, not the UNION
					// form it was just built with.
					--i; // entry is not saved
					_count = 0;
					_entries.setLength(0);
				}
			}
			
			// Sends the partial batch still pending when the loop ends.
			if (_count!=0)
				_result += db.executeUpdate(CQuery.current().insertFilePartMultiple(_entries.toString()));
		}
		// Sum of the counts from every statement sent, across all batches or single inserts.
		return _result;
	}
	
	@Override // IDatabase
	public int deleteFilePartByVersionUID(UUID versionUID) throws ObsadexDatabaseException
	{
		int _r = db.executeUpdate(CQuery.current().deleteFilePartByVersionUID(versionUID));
		return _r;
	}

	@Override // IDatabase
	public FilePartEntity[] selectFilePartByVersionUID(UUID versionUID) throws ObsadexDatabaseException
	{
		FilePartEntity[] _r = selectFilePart(CQuery.current().selectFilePartByVersionUID(versionUID));
		return _r;
	}

	@Override // IDatabase
	public FilePartEntity[] selectTopSingleRefFilePartByVersionUID(UUID versionUID) throws ObsadexDatabaseException
	{
		FilePartEntity[] _r = selectFilePart(CQuery.current().selectTopSingleRefFilePartByVersionUID(versionUID));
		return _r;
	}
	
	@Override // IDatabase
	public FilePartEntity[] selectBottomSingleRefFilePartByVersionUID(UUID versionUID) throws ObsadexDatabaseException
	{
		FilePartEntity[] _r = selectFilePart(CQuery.current().selectBottomSingleRefFilePartByVersionUID(versionUID));
		return _r;
	}
	
	@Override // IDatabase
	public FilesLibraryItemEntity[] selectFilesLibraryItem(UUID identifier) throws ObsadexDatabaseException
	{
		FilesLibraryItemEntity[] _r = selectFilesLibraryItem(CQuery.current().selectFilesLibraryItem(identifier));
		return _r;
	}

	@Override // IDatabase
	public FilesLibraryItemEntity[] selectFilesLibraryItemNotPersistent() throws ObsadexDatabaseException
	{
		FilesLibraryItemEntity[] _r = selectFilesLibraryItem(CQuery.current().selectFilesLibraryItemNotPersistent());
		return _r;
	}
	
	@Override // IDatabase
	public int insertFilesLibraryItem(FilesLibraryItemEntity entity) throws ObsadexDatabaseException
	{
		int _r = db.executeUpdate(CQuery.current().insertFilesLibraryItem(entity));
		return _r;
	}

	@Override // IDatabase
	public int updateFilesLibraryItem(FilesLibraryItemEntity entity) throws ObsadexDatabaseException
	{
		int _r = db.executeUpdate(CQuery.current().updateFilesLibraryItem(entity));
		return _r;
	}
	
	@Override // IDatabase
	public int deleteFilesLibraryItemByIdentifier(UUID identifier) throws ObsadexDatabaseException
	{
		int _r = db.executeUpdate(CQuery.current().deleteFilesLibraryItemByIdentifier(identifier));
		return _r;
	}
	
	@Override // IDatabase
	public int deleteFilesLibraryItemByPath(String path) throws ObsadexDatabaseException 
	{
		int _r = db.executeUpdate(CQuery.current().deleteFilesLibraryItemByPath(path));
		return _r;
	}
	
	@Override // IDatabase
	public ProjectNameEntity[] selectDistinctProjectName() throws ObsadexDatabaseException 
	{
		final ArrayList<ProjectNameEntity> _result = new ArrayList<>();
		select(CQuery.current().selectDistinctProjectName(), new ISelect()
		{
			@Override public void execute(IResultSet r) throws ObsadexSQLException
			{
				// One entity per returned row, in the query's order.
				_result.add(new ProjectNameEntity(r.getString("PROJECT_NAME")));
			}
		});
		return CollectionConverter.toArray(_result);
	}
	
	@Override // IDatabase
	public SettingsEntity selectSettings() throws ObsadexDatabaseException 
	{
		final HashMap<String, String> _result = new HashMap<>();
		select(CQuery.current().selectSettings(), new ISelect()
		{
			@Override public void execute(IResultSet r) throws ObsadexSQLException
			{
				_result.put(r.getString("NAME"), r.getString("VALUE"));
			}
		});
		
		// Names that are absent keep these defaults, null for the version and -1 for the numbers.
		// Unlike selectAccountProperties, an entity is always returned, so callers must check for
		// the defaults themselves.
		String _databaseVersion = null;
        long _localHostsTimestampUTC = -1;
        long _localPropertiesTimestampUTC = -1;
        long _localHostVersionsTimestampUTC = -1;
        long _remoteHostVersionsTimestampUTC = -1;
        int _localRangeIdx = -1;
		// As in selectAccountProperties, a later row with the same NAME has already replaced an
		// earlier one, and unrecognised names are skipped.
		for (Map.Entry<String, String> _entry : _result.entrySet())
		{
			if (_entry==null)
				continue;
            String _key = _entry.getKey();
            if (_key==null)
            	continue;
            String _value = _entry.getValue();
			if (_value==null)
				continue;
			if (_key.equals("LOCAL_HOSTS_TIMESTAMP_UTC"))
				_localHostsTimestampUTC = Long.valueOf(_value);
			else if (_key.equals("LOCAL_PROPERTIES_TIMESTAMP_UTC"))
				_localPropertiesTimestampUTC = Long.valueOf(_value);
			else if (_key.equals("LOCAL_PHYSICAL_HOST_VERSIONS_TIMESTAMP_UTC"))
				_localHostVersionsTimestampUTC = Long.valueOf(_value);
			else if (_key.equals("REMOTE_PHYSICAL_HOST_VERSIONS_TIMESTAMP_UTC"))
				_remoteHostVersionsTimestampUTC = Long.valueOf(_value);
			else if (_key.equals("CACHE_DATABASE_VERSION"))
				_databaseVersion = _value;
			else if (_key.equals("LOCAL_RANGE_IDX"))
				_localRangeIdx = Integer.valueOf(_value);
		}
		
		return new SettingsEntity(
            _databaseVersion,
            _localHostsTimestampUTC,
            _localPropertiesTimestampUTC,
            _localHostVersionsTimestampUTC,
            _remoteHostVersionsTimestampUTC, 
            _localRangeIdx
		);
	}
	
	@Override // IDatabase
	public int updateSettings(String name, Object value) throws ObsadexDatabaseException
	{
		int _r = db.executeUpdate(CQuery.current().updateSettings(name, value));
		return _r;
	}
	
	@Override // IDatabase
	public VersionShortEntity[] selectSimilarVersions(long size, int encryptionMethod) throws ObsadexDatabaseException
	{
		final ArrayList<VersionShortEntity> _result = new ArrayList<>();
		select(CQuery.current().selectSimilarVersions(size, encryptionMethod), new ISelect()
		{
			@Override public void execute(IResultSet r) throws ObsadexSQLException
			{
				// Only four columns are read here, a lighter row than the full VersionEntity, so
				// the query needs only these.
				_result.add(
					new VersionShortEntity(
						r.getString("VERSION_UID"), 
						r.getString("PATH"),
						r.getLong("SIZE"),
						r.getString("CHECKSUM")
					)
				);
			}
		});
		
		return CollectionConverter.toArray(_result);
	}
	
	@Override // IDatabase
	public int insertVersion(VersionEntity entity) throws ObsadexDatabaseException
	{
		int _r = db.executeUpdate(CQuery.current().insertVersion(entity));
		return _r;
	}
	
	@Override // IDatabase
	public int insertVersionMultiple(VersionEntity[] entities) throws ObsadexDatabaseException
	{
		if (entities==null||entities.length==0)
			return 0;
		
		int _result = 0;
		// Same fallback as the file-part batching: one INSERT per version.
		if (!CQuery.current().isMultiInsertSupported()||ObsadexDatabaseJDBC.MAX_SELECT_COUNT==1)
		{
			for (VersionEntity _e : entities)
				_result += db.executeUpdate(CQuery.current().insertVersion(_e));
		}
		else
		{
			StringBuilder _entries = new StringBuilder();
			int _count = 0;
			
			for (int i=0;i<entities.length;++i)
			{
				String _entry = _count==0?
					CQuery.current().insertVersionMultipleSelect(entities[i]):
					CQuery.current().insertVersionMultipleUnion(entities[i]);
				
				// Same row-count and command-length limits as the file-part batching. An empty batch
				// always takes the entry, so an oversized version is still sent on its own.
				if (_count<ObsadexDatabaseJDBC.MAX_SELECT_COUNT&&
					(_count==0||_entries.length()+_entry.length()<ObsadexDatabaseJDBC.MAX_COMMAND_LENGTH))
				{
					++_count;
					_entries.append(_entry).append(" ");
				}
				else
				{
					_result += db.executeUpdate(CQuery.current().insertVersionMultiple(_entries.toString()));
					--i; // entry is not saved
					_count = 0;
					_entries.setLength(0);
				}
			}
			
			// Sends the versions still pending after the last flush.
			if (_count!=0)
				_result += db.executeUpdate(CQuery.current().insertVersionMultiple(_entries.toString()));
		}
		
		return _result;
	}

	@Override // IDatabase
	public int deleteVersionByID(int id) throws ObsadexDatabaseException
	{
		int _r = db.executeUpdate(CQuery.current().deleteVersionByID(id));
		return _r;
	}

	@Override // IDatabase
	public int deleteVersionByUID(UUID versionUID) throws ObsadexDatabaseException
	{
		int _r = db.executeUpdate(CQuery.current().deleteVersionByUID(versionUID));
		return _r;
	}
	
	@Override // IDatabase
	public int deleteVersionByPathAndProjectName(String path, String projectName) throws ObsadexDatabaseException
	{
		int _r = db.executeUpdate(CQuery.current().deleteVersionByPathAndProjectName(path, projectName));
		return _r;
	}
	
	@Override // IDatabase
	public int deleteVersionByPath(String path) throws ObsadexDatabaseException
	{
		int _r = db.executeUpdate(CQuery.current().deleteVersionByPath(path));
		return _r;
	}
	
	@Override // IDatabase
	public VersionEntity selectVersionByUID(UUID versionUID) throws ObsadexDatabaseException
	{
		// First matching version, or null when the query returns none.
		VersionEntity _r = selectVersion(CQuery.current().selectVersionByUID(versionUID));
		return _r;
	}
	
	@Override // IDatabase
	public VersionEntity selectVersionByPath(String path) throws ObsadexDatabaseException
	{
		VersionEntity _r = selectVersion(CQuery.current().selectVersionByPath(path));
		return _r;
	}
	
	@Override // IDatabase
	public VersionEntity selectVersionByPathAndProjectName(String path, String projectName) throws ObsadexDatabaseException
	{
		VersionEntity _r = selectVersion(CQuery.current().selectVersionByPathAndProjectName(path, projectName));
		return _r;
	}
	
	@Override // IDatabase
	public VersionEntity[] selectVersions() throws ObsadexDatabaseException
	{
		// Every version row the query returns, in its order.
		VersionEntity[] _r = selectVersions(CQuery.current().selectVersions());
		return _r;
	}
	
	@Override // IDatabase
	public VersionEntity[] selectVersionsByProjectName(String projectName) throws ObsadexDatabaseException
	{
		VersionEntity[] _r = selectVersions(CQuery.current().selectVersionsByProjectName(projectName));
		return _r;
	}
	
	@Override // IDatabase
	public VersionEntity[] selectVersionsByPathPrefix(String pathPrefix, boolean recursive) throws ObsadexDatabaseException
	{
		VersionEntity[] _r = selectVersions(CQuery.current().selectVersionsByPathPrefix(pathPrefix, recursive));
		return _r;
	}
	
	@Override // IDatabase
	public VersionEntity[] selectVersionsByPathPrefixAndProjectName(String projectName, String pathPrefix, boolean recursive)
		throws ObsadexDatabaseException
	{
		VersionEntity[] _r = selectVersions(CQuery.current().selectVersionsByPathPrefixAndProjectName(projectName, pathPrefix, recursive));
		return _r;
	}
	
	@Override // IDatabase
	public int selectVersionsCountByDirPath(String dirPath) throws ObsadexDatabaseException
	{
		// The query must expose its count as a column named COUNT; -1 comes back if it yields no
		// row.
		int _r = selectInt(CQuery.current().selectVersionsCountByDirPath(dirPath), "COUNT");
		return _r;
	}
	
	@Override // IDatabase
	public int selectVersionsCountByDirPathAndProjectName(String dirPath, String projectName)
		throws ObsadexDatabaseException
	{
		int _r = selectInt(CQuery.current().selectVersionsCountByDirPathAndProjectName(dirPath, projectName), "COUNT");
		return _r;
	}
	
	@Override // IDatabase
    public PathEntity[] selectPaths() throws ObsadexDatabaseException
    {
		// All PATHS rows, ordered by the PATH text.
		PathEntity[] _r = _selectPaths("SELECT ID,PATH FROM PATHS ORDER BY PATH;");
		return _r;
	}

	@Override // IDatabase
    public PathEntity selectPath(String path) throws ObsadexDatabaseException
    {
		// The path is passed through correctSyntaxNullable and inlined into the SQL; LIMIT 1 means
		// at most one row, so the result is that row or null.
		PathEntity _r = _selectPath(String.format("SELECT ID,PATH FROM PATHS WHERE PATH=%s LIMIT 1;", SQLQueryValue.correctSyntaxNullable(path)));
		return _r;
	}
	
	@Override // IDatabase
    public int selectPathId(String path) throws ObsadexDatabaseException
    {
		// -1 when no PATHS row has this path, through selectInt's default.
		int _r = selectInt(String.format("SELECT ID FROM PATHS WHERE PATH=%s LIMIT 1;", SQLQueryValue.correctSyntaxNullable(path)), "ID");
		return _r;
	}

	@Override // IDatabase
    public int deletePath(String path) throws ObsadexDatabaseException
    {
		int _r = db.executeUpdate(String.format("DELETE FROM PATHS WHERE PATH=%s;", SQLQueryValue.correctSyntaxNullable(path)));
		return _r;
	}

	@Override // IDatabase
    public int insertPath(String path) throws ObsadexDatabaseException
    {
		// Only PATH is supplied, so ID gets whatever the table definition gives it.
		int _r = db.executeUpdate(String.format("INSERT INTO PATHS (PATH) VALUES (%s);", SQLQueryValue.correctSyntaxNullable(path)));
		return _r;
	}

	@Override // IDatabase
    public int insertPaths(String[] paths) throws ObsadexDatabaseException
    {
		if (paths==null||paths.length==0)
			return 0;
		
		int _result = 0;
		// Same fallback as the other batch inserts: one INSERT per path.
		if (!CQuery.current().isMultiInsertSupported()||ObsadexDatabaseJDBC.MAX_SELECT_COUNT==1)
		{
			for (String _p : paths)
				_result += db.executeUpdate(String.format("INSERT INTO PATHS (PATH) VALUES (%s);", SQLQueryValue.correctSyntaxNullable(_p)));
		}
		else
		{
			StringBuilder _entries = new StringBuilder();
			int _count = 0;

			for (int i=0;i<paths.length;++i)
			{
				// The first row names the columns ID and PATH through aliases, with NULL for ID;
				// UNION rows give their values by position in that order. Because plain UNION
				// removes duplicate rows, a path repeated inside one batch is inserted once, and
				// the returned count shrinks accordingly.
				String _entry = _count==0?
						String.format("SELECT NULL AS ID,%s AS PATH ", SQLQueryValue.correctSyntaxNullable(paths[i])):
						String.format("UNION SELECT NULL,%s ", SQLQueryValue.correctSyntaxNullable(paths[i]));
					
				if (_count<ObsadexDatabaseJDBC.MAX_SELECT_COUNT&&
					_entries.length()+_entry.length()<ObsadexDatabaseJDBC.MAX_COMMAND_LENGTH)
				{
					++_count;
					_entries.append(_entry).append(" ");
				}
				else
				{
					// Turns the SELECT/UNION chain into one INSERT INTO PATHS statement.
					_result += db.executeUpdate(String.format("INSERT INTO PATHS %s;", _entries.toString()));
					--i; // entry is not saved
					_count = 0;
					_entries.setLength(0);
				}
			}
			
			if (_count!=0)
				_result += db.executeUpdate(String.format("INSERT INTO PATHS %s;", _entries.toString()));
		}
		return _result;
	}

    @Override // IDatabase
    public void initializeRepositoryCacheDatabase(String dbVersion, long localHostsTimestampUTC) throws ObsadexDatabaseException
    {
        // A null query list runs nothing. Otherwise the statements run in array order, and the
        // first failure propagates and leaves the later ones unrun.
        String[] _queries = CQuery.current().initializeRepositoryCache(dbVersion, localHostsTimestampUTC);
        if (_queries==null)
            return;
        for (String _q : _queries)
            db.executeUpdate(_q);
    }

    @Override // IDatabase
    public boolean isEmpty() throws ObsadexDatabaseException
    {
    	// Delegates directly to the connection.
    	return db.isEmpty();
    }
	
    @Override // IDatabase
    public void close(boolean clean) throws ObsadexDatabaseException
    {
		try
		{
			// Without clean, no cleanup query runs, but the finally block still closes the
			// connection.
			if (!clean)
				return;
			
		    String[] _queries = CQuery.current().cleanRepositoryCache();
		    if (_queries!=null)
		    {
		        // Cleanup statements run in array order; a failure skips the rest but still
		        // reaches the finally block.
		        for (String _q : _queries)
		            db.executeUpdate(_q);
		    }
		}
		finally
		{
			// Closes the connection even when a cleanup query throws; if close also throws, its
			// exception replaces the cleanup one, as Java finally semantics dictate.
			db.close();
		}
    }
}
