/*
 * Keeps a local database per host and user that mirrors the remote repository's file versions,
 * file parts and account properties, so that queries can be answered without asking the host. Most
 * public methods check the opened flag, take the shared lock and go through getValues or the
 * three-argument getAccountProperty. Those helpers first rebuild the database when the stored
 * hosts timestamp is older than the remote one. They then compare local and remote timestamps to
 * decide whether the cached answer can be used. When the cache is stale, updateVersions pulls
 * either incremental change lists or a full range-by-range listing from the host, and
 * getNewVersions and insertVersions write the result into the database. Integer function ids route
 * each query through getResultFromFId. With the thread flag set, a refresh may run on a background
 * thread while the caller gets false. After close, every method that checks the opened flag
 * throws.
 */
package com.obsadex.client.net.repository.cache;

import com.obsadex.client.filesystem.FilePartOutput;
import com.obsadex.client.filesystem.FilesLibrary;
import com.obsadex.client.net.Converter;
import com.obsadex.client.net.Session;
import com.obsadex.client.net.helper.Helper;
import com.obsadex.client.net.helper.IHelperCommand;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.client.net.repository.AHost;
import com.obsadex.client.net.repository.AUploadVersionInfo;
import com.obsadex.client.net.repository.DataBlockInfo;
import com.obsadex.client.net.repository.FileComparsionInfo;
import com.obsadex.client.net.repository.IVersionInfo;
import com.obsadex.client.net.repository.RemoteRepository;
import com.obsadex.client.net.repository.SignatureInfo;
import com.obsadex.client.net.repository.SignatureInfoExt;
import com.obsadex.client.net.repository.UploadPartialRdiffVersionInfo;
import com.obsadex.client.net.repository.UploadPartialVersionInfo;
import com.obsadex.client.net.repository.UploadTaskInfo;
import com.obsadex.client.net.repository.VersionsRange;
import com.obsadex.client.net.repository.cache.db.AccountPropertiesDAO;
import com.obsadex.client.net.repository.cache.db.AccountPropertiesEntity;
import com.obsadex.client.net.repository.cache.db.FilePartDAO;
import com.obsadex.client.net.repository.cache.db.FilePartEntity;
import com.obsadex.client.net.repository.cache.db.FilesLibraryItemDAO;
import com.obsadex.client.net.repository.cache.db.IDatabase;
import com.obsadex.client.net.repository.cache.db.ProjectNameDAO;
import com.obsadex.client.net.repository.cache.db.ProjectNameEntity;
import com.obsadex.client.net.repository.cache.db.SettingsDAO;
import com.obsadex.client.net.repository.cache.db.SettingsEntity;
import com.obsadex.client.net.repository.cache.db.VersionDAO;
import com.obsadex.client.net.repository.cache.db.VersionEntity;
import com.obsadex.client.net.repository.cache.db.VersionShortDAO;
import com.obsadex.client.net.repository.cache.db.VersionShortEntity;
import com.obsadex.client.net.repository.cache.db.jdbc.Database;
import com.obsadex.client.net.repository.helper.AWorkState;
import com.obsadex.client.net.repository.helper.RepositoryHelper;
import com.obsadex.client.net.storage.RemoteStorage;
import com.obsadex.common.conversion.CollectionConverter;
import com.obsadex.common.cryptography.AEncryptionKey;
import com.obsadex.common.datadescription.DataDescriptionCollection;
import com.obsadex.common.datadescription.PartialDataDescription;
import com.obsadex.common.db.AObsadexDatabase;
import com.obsadex.common.db.ObsadexDatabaseException;
import com.obsadex.common.db.jdbc.ObsadexDatabaseJDBC;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.io.listener.AProgressListener;
import com.obsadex.common.rdiff.SignatureFile;
import com.obsadex.common.referencedatatypes.R_Object;
import com.obsadex.common.utils.ExceptionTool;
import com.obsadex.common.utils.Logger;
import com.obsadex.common.utils.LoggerFactory;
import com.obsadex.common.utils.Path;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import javax.imageio.IIOException;

/**
 * Klasa do zarządzania cache'm
 */
public final class RepositoryCache {

	static private final Logger LOGGER = LoggerFactory.getLogger(RepositoryCache.class.getName());

	/** Sprzezenie z baza danych (nie modyfikować) */
	static volatile private Class<? extends AObsadexDatabase> DB_CLASS = ObsadexDatabaseJDBC.class;

	/**
	 * When true, timestamp comparisons and the duration of each step of a full version load are
	 * logged at debug level; it is a static switch shared by all instances.
	 */
	static public boolean DEBUG = false;
	
	/**
	 * Nie usuwać. Stworzenie i zainicjowanie bazy danych
	 */
	static private void initializeDatabase(IDatabase dbInterface, long remoteHostsTimestampUTC) throws ObsadexDatabaseException {
		// Called both for a freshly created empty file and after recreation, always with the same
		// fixed version string and the remote hosts timestamp known at that moment.
		dbInterface.initializeRepositoryCacheDatabase("1.0.0", remoteHostsTimestampUTC);
	}

	/**
	 * Stworzenie i zainicjowanie bazy danych
	 */
	static private IDatabase recreateDatabase(IDatabase dbInterface, String fileName, long remoteHostsTimestampUTC) throws ObsadexDatabaseException {
		// Synchronizes on the file name object, so two recreations that pass the same String
		// instance cannot interleave their delete and create steps.
		synchronized (fileName) {
			// The files library is unregistered before the old database is closed, because it was
			// built on a DAO of that database; initialize registers a new library once the
			// replacement exists.
			FilesLibrary.register(null);

			// A failure to close is only logged, so recreation still goes ahead when the old
			// connection is already unusable.
			try {
				dbInterface.close(true);
			} catch (Throwable t) {
				LOGGER.error("Closing database: " + ExceptionTool.toString(t, '\n'));
			}

			File dbFile = new File(fileName);
			File fDir = dbFile.getParentFile().getAbsoluteFile();
			File[] files = fDir.listFiles();

			// listFiles returns null when the folder cannot be read, in which case nothing is
			// deleted and a new database is created over whatever is left.
			if (files != null) {
				for (File file : files) {
					// Every file whose name starts with the database file name is removed, e.g.
					// for host_user.db both host_user.db itself and any host_user.db-prefixed
					// companion file.
					if (file.getName().startsWith(dbFile.getName())) Path.delete(file, true);
				}
			}

			// The new database uses whichever class is registered at this moment, which may differ
			// from the class the old database was opened with.
			dbInterface = new Database(AObsadexDatabase.create(fileName, true, DB_CLASS));
			initializeDatabase(dbInterface, remoteHostsTimestampUTC);
		}

		return dbInterface;
	}

	/**
	 * Otworzenie bazy danych. Jeśli baza jest pusta, zostanie zainicjowana.
	 */
	static private IDatabase openDatabase(String fileName, long remoteHostsTimestampUTC) throws ObsadexDatabaseException {
		// An existing non-empty file is reused as it is; stale content in it is handled later,
		// when the first query calls shouldRecreateDatabase.
		IDatabase dbInterface = new Database(AObsadexDatabase.create(fileName, true, DB_CLASS));

		if (dbInterface.isEmpty()) initializeDatabase(dbInterface, remoteHostsTimestampUTC);
				
		return dbInterface;
	}

	/**
	 * Rejestracja sprzezenia z baza. Dla null ustawiane jest sprzezenie klasy {@link ObsadexDatabaseJDBC}.
	 */
	static public void registerDbClass(Class<? extends AObsadexDatabase> clazz) {
		// The write happens under the class lock, while readers rely on the field being volatile.
		synchronized (RepositoryCache.class) {
			RepositoryCache.DB_CLASS = clazz == null ? ObsadexDatabaseJDBC.class : clazz;
		}
	}
	
	/**
	 * Pobranie sprzezenia z baza.
	 * @see #registerDbClass(Class)
	 */
	static public Class<? extends AObsadexDatabase> getRegisteredDbClass() {
		// Only the next open or recreate uses the returned class; a cache that is already open
		// keeps its current database.
		return DB_CLASS;
	}
	
	/**
	 * Volatile so that the unlocked first check in the public methods sees a close made by another
	 * thread; each method repeats the check under the lock, because close may run between the two
	 * checks.
	 */
	private volatile boolean opened = false;
	/**
	 * The single monitor that serializes all database work of this instance, including the
	 * background refresh thread started by getValues.
	 */
	private final Object lock;

	/**
	 * Full path of the database, built in the constructor as the files folder, a separator and
	 * "<host>_<user>.db".
	 */
	private String dbFile;
	private boolean dbCorrupted;

	/**
	 * Folder used by the files library; it stays null until setTemporaryDirectory is called, and
	 * the methods that need it throw code 8 while it is null.
	 */
	private String tmp;
	
	private IDatabase dbInterface;

	private SettingsDAO settingsDAO;
	private AccountPropertiesDAO accountPropertiesDAO;
	private VersionDAO versionDAO;
	private VersionShortDAO versionShortDAO;
	private ProjectNameDAO projectNameDAO;
	private FilePartDAO filePartDAO;
	private FilesLibraryItemDAO filesLibraryItemDAO;

	/**
	 * Used to turn stored entities into version objects and as the target of every remote version
	 * call.
	 */
	private AHost host;

	/**
	 * When false, remote data is fetched only while the matching local timestamp is still -1, that
	 * is, before the first fill; after that the cache is served even when stale.
	 */
	private boolean autoUpdate;

	/** Przechowuje czas ostatniej zmiany hostów (wziety z hosta) */
	private long remoteHostsTimestampUTC;

	/** Przechowuje czas ostatniej zmiany włąsności (wziety z hosta) */
	private long remotePropertiesTimestampUTC;

	/** Przechowuje czas ostatniej zmiany wersji w czasie ostatniego logowania (wziety z hosta) */
	private long remoteVersionsTimestampUTC;

	/**
	 * Receives progress on a scale of 0 to 100 during updateVersions; the value is read once at
	 * the start of each run.
	 */
	private AProgressListener listener;

	/**
	 * Binds every DAO to the given database and registers a new files library over it. It must
	 * follow every open and every recreate, because otherwise the DAOs would keep pointing at the
	 * closed database.
	 */
	private void initialize(IDatabase dbInterface) {
		this.dbInterface = dbInterface;
		settingsDAO = new SettingsDAO(dbInterface);
		accountPropertiesDAO = new AccountPropertiesDAO(dbInterface);
		versionDAO = new VersionDAO(dbInterface);
		versionShortDAO = new VersionShortDAO(dbInterface);
		projectNameDAO = new ProjectNameDAO(dbInterface);
		filePartDAO = new FilePartDAO(dbInterface);
		filesLibraryItemDAO = new FilesLibraryItemDAO(dbInterface);
		
		FilesLibrary.register(new RepositoryCacheFilesLibrary(this, filesLibraryItemDAO));
		
		dbCorrupted = false;
	}

	/**
	 * E.g. a stored local hosts timestamp of 100 against a remote value of 150 returns true and
	 * the whole cache is rebuilt; equal values keep the cache.
	 */
	private boolean shouldRecreateDatabase(SettingsEntity entity) {
		boolean res = entity.getLocalHostsTimestampUTC() < remoteHostsTimestampUTC;
		
		if (DEBUG) LOGGER.debug("LHT: {} < RHT: {} -> {}", entity.getLocalHostsTimestampUTC(), remoteHostsTimestampUTC, res);

		return res;
	}

	/**
	 * Called from most database error handlers before the exception is wrapped with code 2; the
	 * throwable is not examined, and the corrupted flag is set to false.
	 */
	private void checkDatabase(Throwable t) {
		dbCorrupted = false;
	}

	/**
	 * Returns null when no properties row has been stored yet.
	 */
	private AccountProperties getAccountProperties() throws ObsadexDatabaseException {
		AccountPropertiesEntity entity = accountPropertiesDAO.select();

		return entity == null ? null : entity.getAsAccountProperties();
	}

	/**
	 * Maps one of the GET_* account ids below to a field of the stored properties. It returns -1
	 * both when no row exists and for an unknown id, and callers take -1 to mean that the value
	 * must be fetched from the host.
	 */
	private long getAccountProperty(int fidFiled) throws ObsadexDatabaseException {
		AccountProperties ap = getAccountProperties();

		if (ap == null) return -1;

		switch (fidFiled) {
			case GET_CAPACITY:
				return ap.getCapacity();
			case GET_USED_SPACE:
				return ap.getUsedSpace();
			case GET_LICENSE_TYPE:
				return ap.getLicenseType();
			case GET_PRODUCT_KEY_INFO:
				return Converter.getInt(ap.isProductKeyExpiring());
			default:
				return -1;
		}
	}

	/**
	 * Account field ids; they are numbered separately from the query ids further down, which reuse
	 * the values 0 to 3.
	 */
	static private final int GET_CAPACITY = 0;
	static private final int GET_USED_SPACE = 1;
	static private final int GET_LICENSE_TYPE = 2;
	static private final int GET_PRODUCT_KEY_INFO = 3;

	/**
	 * The DAO result is copied name by name; a null result is passed through as null, so callers
	 * can tell "no answer" apart from an empty list.
	 */
	private String[] getProjectsList() throws ObsadexDatabaseException {
		ProjectNameEntity[] projects = projectNameDAO.selectDistinct();

		if (projects == null) return null;

		String[] res = new String[projects.length];

		for (int i=0; i<projects.length; ++i) res[i] = projects[i].getValue();

		return res;
	}

	/**
	 * Query ids dispatched by getResultFromFId; they only need to differ from each other.
	 */
	static private final int GET_PROJECTS_LIST = 0;

	private IVersionInfo[] getVersionsList(String projectName, String path, boolean useChDir) throws ObsadexDatabaseException {
		// Unless useChDir is set, a non-empty path without a trailing backslash gets one, e.g.
		// "a\\b" becomes "a\\b\\"; a null or empty path, or any path when useChDir is set, is
		// passed on unchanged.
		String p = useChDir || path == null || path.length() == 0 || path.endsWith("\\") ? path : path + "\\"; 

		VersionEntity[] entities = versionDAO.selectByPathPrefix(projectName, p, useChDir);

		if (entities == null) return null;

		ArrayList<IVersionInfo> list = new ArrayList<>();

		// Consecutive rows with the same path collapse to the last one, e.g. x(v1), x(v2), y(v1)
		// give [x(v2), y(v1)]. This only works when the DAO returns the rows of one path next to
		// each other; rows of the same path that are not adjacent all stay.
		for (VersionEntity e : entities) {
			IVersionInfo v = e.getAsVersionInfo(host);

			boolean latestVersion = false;

			if (list.size() > 0) {
				latestVersion = list.get(list.size() - 1).getPath().equals(v.getPath());
			}

			if (latestVersion) list.set(list.size() - 1, v);
			else list.add(v);
		}

		return CollectionConverter.toArray(list);
	}

	static private final int GET_LATEST_VERSION = 1;
	static private final int GET_LATEST_VERSIONS_LIST = 2;

	/**
	 * Returns the newest cached version of the path within the project, or null when there is
	 * none.
	 */
	private IVersionInfo getLatestVersion(String projectName, String path) throws ObsadexDatabaseException {
		VersionEntity entity = versionDAO.selectLatestVersion(projectName, path);

		return entity == null ? null : entity.getAsVersionInfo(host);
	}

	/**
	 * Each of these UID lookups reads the row on its own; an unknown UID gives null, or -1 for the
	 * encryption method.
	 */
	private VersionInfoExt getVersion(UUID uuid) throws ObsadexDatabaseException {
		VersionEntity entity = versionDAO.select(uuid);

		return entity == null ? null : entity.getAsVersionInfoExt(host);
	}

	private int getVersionEncryptionMethod(UUID uuid) throws ObsadexDatabaseException {
		VersionEntity entity = versionDAO.select(uuid);

		return entity == null ? -1 : entity.getEncryptionMethod();
	}

	private String getVersionChecksum(UUID uuid) throws ObsadexDatabaseException {
		VersionEntity entity = versionDAO.select(uuid);

		return entity == null ? null : entity.getChecksum();
	}

	/**
	 * Builds two sets of reference values for the file: "global" from the newest version of the
	 * path in any project, and "domain" from the newest version within projectName. Each value
	 * starts at a sentinel (-1, null or the fixed date constant) that stays in place when there is
	 * no comparable earlier version.
	 */
	private FileComparsionInfo getFileComparsionInfo(String projectName, String filePath,
			AEncryptionKey encryptionKey) throws ObsadexDatabaseException {
		long domainSize = -1;
		long domainDate = 253402300799000L;
		String domainChecksum = null;
		int domainBlocksCount = -1;
		int domainBackupMethod = -1;

		long globalSize = -1;
		long globalDate = 253402300799000L;
		String globalChecksum = null;

		VersionEntity vPrevT = versionDAO.selectLatestVersion(null, filePath);
		VersionInfoExt vPrevNullProject = vPrevT == null ? null : vPrevT.getAsVersionInfoExt(host);

		// A previous version counts only when its encryption method matches the key's. If the
		// newest version across projects uses another method, the project-specific lookup is
		// skipped as well, and both sets keep their sentinels.
		if (vPrevNullProject != null && vPrevNullProject.getEncryptionMethod() == encryptionKey.getEncryptionMethod()) {
			globalSize = vPrevNullProject.getSize();
			globalDate = vPrevNullProject.getModificationDate();
			globalChecksum = vPrevNullProject.getChecksum();

			// When the newest version across projects already belongs to projectName, the domain
			// values copy the global ones and no second query is made.
			if (vPrevNullProject.getProjectName().equals(projectName)) {
				domainSize = globalSize;
				domainDate = globalDate;
				domainChecksum = globalChecksum;
				domainBlocksCount = vPrevNullProject.getBlockCount();
				domainBackupMethod = vPrevNullProject.getBackupMethod();
			} else {
				// Otherwise the project is queried separately, and it needs its own encryption
				// match before its size, date, checksum, block count and backup method are used.
				vPrevT = versionDAO.selectLatestVersion(projectName, filePath);
				VersionInfoExt vPrevProject = vPrevT == null ? null : vPrevT.getAsVersionInfoExt(host);

				if (vPrevProject != null && vPrevProject.getEncryptionMethod() == encryptionKey.getEncryptionMethod()) {
					domainSize = vPrevProject.getSize();
					domainDate = vPrevProject.getModificationDate();
					domainChecksum = vPrevProject.getChecksum();
					domainBlocksCount = vPrevProject.getBlockCount();
					domainBackupMethod = vPrevProject.getBackupMethod();
				}
			}
		}

		return new FileComparsionInfo(domainSize, domainDate, domainChecksum, domainBlocksCount, domainBackupMethod, globalSize, globalDate, globalChecksum);
	}

	static private final int GET_FILE_COMPARSION_INFO = 3;

	/**
	 * Describes the parts of the newest cached version of the upload path, keyed by data block
	 * UID, so that an upload can compare its parts against them. The result is null when there is
	 * no earlier version, when the backup, encryption or compression method differs, or when the
	 * part lookup returns null.
	 */
	private DataDescriptionCollection getDataDescriptionCollection(String projectName,
			UploadPartialVersionInfo uploadVersionParams) throws ObsadexDatabaseException {
		VersionEntity vPrevT = versionDAO.selectLatestVersion(projectName, uploadVersionParams.getPath());
		
		if (vPrevT == null) return null;
		
		VersionInfoExt vPrevNullProject = vPrevT.getAsVersionInfoExt(host);

		if (vPrevNullProject.getBackupMethod() != uploadVersionParams.getBackupMethod()) return null;
		if (vPrevNullProject.getEncryptionMethod() != uploadVersionParams.getEncryptionKey().getEncryptionMethod()) return null;
		if (vPrevNullProject.getCompressionMethod() != uploadVersionParams.getCompressionMethod()) return null;

		FilePartEntity[] fileParts = filePartDAO.selectByVersionUID(vPrevNullProject.getVersionUID());
		
		if (fileParts == null) return null;
		
		DataDescriptionCollection res = new DataDescriptionCollection();
		
		for (FilePartEntity fp : fileParts) {
			// Each part contributes its header, data size and data checksum; the block UID becomes
			// the key.
			FilePartOutput fpo = fp.getAsFilePartOutput();
			
			PartialDataDescription d = new PartialDataDescription();
			d.setHeader(fpo.getHeader());
			d.setPartSize(fpo.getDataSize());
			d.setPartChecksum(fpo.getDataChecksum());
			
			res.getItems().put(fpo.getDataBlockUID(), d);
		}
		
		return res;
	}

	static private final int GET_DATA_DESCRIPTION_COLLECTION = 4;

	/**
	 * Chooses the block that an rdiff upload builds on. The newest cached version must match the
	 * upload in its partial flag and in its encryption, compression and backup method, and it must
	 * have at least one stored part; otherwise the result is null.
	 */
	private SignatureInfo getSignatureInfo(String projectName, UploadPartialRdiffVersionInfo uploadVersionParams) throws ObsadexDatabaseException {
		VersionEntity vPrevT = versionDAO.selectLatestVersion(projectName, uploadVersionParams.getPath());
		
		if (vPrevT == null) return null;
		
		VersionInfoExt vPrevious = vPrevT.getAsVersionInfoExt(host);

		if (vPrevious.isPartial() != uploadVersionParams.isPartial()) return null;
		if (vPrevious.getEncryptionMethod() != uploadVersionParams.getEncryptionKey().getEncryptionMethod()) return null;
		if (vPrevious.getCompressionMethod() != uploadVersionParams.getCompressionMethod()) return null;
		if (vPrevious.getBackupMethod() != uploadVersionParams.getBackupMethod()) return null;

		FilePartEntity[] fileParts = filePartDAO.selectByVersionUID(vPrevious.getVersionUID());
		
		if (fileParts == null || fileParts.length == 0) return null;

		// With backup method 2 the first part is used, otherwise the last one, e.g. parts [A, B,
		// C] give A or C. The stored block UID must parse as a UUID, otherwise UUID.fromString
		// throws.
		return uploadVersionParams.getBackupMethod() == 2
			? new SignatureInfo(UUID.fromString(fileParts[0].getDataBlockUID()), vPrevious.getVersionUID())
			: new SignatureInfo(UUID.fromString(fileParts[fileParts.length - 1].getDataBlockUID()), vPrevious.getVersionUID());
	}

	static private final int GET_SIGNATURE_INFO = 5;
	
	/**
	 * Same checks and block choice as getSignatureInfo; the extended result only adds a third
	 * value, which is always set to -1.
	 */
	private SignatureInfoExt getSignatureInfoExt(String projectName, UploadPartialRdiffVersionInfo uploadVersionParams) throws ObsadexDatabaseException {
		VersionEntity vPrevT = versionDAO.selectLatestVersion(projectName, uploadVersionParams.getPath());

		if (vPrevT == null) return null;
		
		VersionInfoExt vPrevious = vPrevT.getAsVersionInfoExt(host);

		if (vPrevious.isPartial() != uploadVersionParams.isPartial()) return null;
		if (vPrevious.getEncryptionMethod() != uploadVersionParams.getEncryptionKey().getEncryptionMethod()) return null;
		if (vPrevious.getCompressionMethod() != uploadVersionParams.getCompressionMethod()) return null;
		if (vPrevious.getBackupMethod() != uploadVersionParams.getBackupMethod()) return null;

		FilePartEntity[] fileParts = filePartDAO.selectByVersionUID(vPrevious.getVersionUID());
		
		if (fileParts == null || fileParts.length == 0) return null;

		return uploadVersionParams.getBackupMethod() == 2
			? new SignatureInfoExt(UUID.fromString(fileParts[0].getDataBlockUID()), vPrevious.getVersionUID(), -1L)
			: new SignatureInfoExt(UUID.fromString(fileParts[fileParts.length - 1].getDataBlockUID()), vPrevious.getVersionUID(), -1L);
	}

	static private final int GET_SIGNATURE_INFO_EXT = 6;

	/**
	 * Fetches the properties from the host, replaces the stored row, and then records the current
	 * remote properties timestamp as the local one. Because of this order, a failure after the row
	 * is written leaves the old timestamp in place, so the next query fetches the properties
	 * again.
	 */
	private void updateAccountProperties_(int messageId, Session session) throws ObsadexException, ObsadexDatabaseException, NetException {
		AccountProperties ap = RemoteRepository.getAccountProperties(messageId, session);

		accountPropertiesDAO.update(new AccountPropertiesEntity(ap));

		settingsDAO.updateLocalPropertiesTimestampUTC(remotePropertiesTimestampUTC);
	}

	/**
	 * Walks up the ancestors of dirPath. Each ancestor that has a cached row but a count of zero
	 * or less under it is deleted, and the walk goes on upward. It stops at the first ancestor
	 * that has no row or still has entries, or when Path.getDirPath yields the empty string.
	 */
	private void deleteEmptyDirsStructure(String projectName, String dirPath) {
		if (dirPath == null) return;

		String path = dirPath;

		while ((path = Path.getDirPath(path)) != "") {
			try {
				VersionEntity last = versionDAO.selectLatestVersion(projectName, path);

				if (last != null) {
					int count = versionDAO.selectCountByDirPath(projectName, path);

					if (count <= 0) versionDAO.delete(last.getId());
					else break;
				} else break;
			} catch (Throwable t) {
				// A database error on one ancestor is ignored; path has already moved up in the
				// loop condition, so the walk goes on with the next parent.
				continue;
			}
		}
	}

	/**
	 * Applies a list of remote changes to the cache and returns the entities that still have to be
	 * inserted. The array is read from its last element back to its first; updateVersions takes
	 * the last element as the newest, so newer changes are handled before older ones.
	 */
	private List<VersionEntity> getNewVersions(VersionChange [] arr, AProgressListener listener) throws ObsadexDatabaseException, ObsadexException {
		List<VersionEntity> list = new LinkedList<>();

		HashSet<String> hashVersions = new HashSet<>();
		HashSet<String> hashDirs = new HashSet<>();

		long t = listener == null ? -1 : listener.getTransferred();

		// Progress budget: each change gets three steps, and 20 units are kept back for the marks
		// that updateVersions sets afterwards. E.g. size 100, t 10 and 5 changes give d = 70/15 ≈
		// 4.67, so progress runs from 10 to 80. With an empty array d is infinite, but the loop
		// never runs, so it is not used.
		double d = listener == null ? -1 : (double)(listener.getSize() - t - 20) / (arr.length * 3);

		int i=0;

		for (int idx=arr.length-1; idx>=0; --idx) {
			if (listener != null) listener.transferred(t + (long)(d * (i * 3)));

			VersionChange vc = arr[idx];

			++i;

			// Status 0 adds a version. Only the first occurrence of each project and path, which
			// is the newest, is considered; older duplicates are skipped.
			if (vc.getVersionStatus() == 0) {
				String h = vc.getProjectName() + "|" + vc.getPath();

				if (hashVersions.contains(h)) continue;
				else hashVersions.add(h);

				// Sprawdzenie, czy istnieje już wersja w cache'u
				VersionEntity last = versionDAO.selectLatestVersion(vc.getProjectName(), vc.getPath());

				if (listener != null) listener.transferred(t + (long)(d * (i * 3 - 2)));

				if (last != null) {
					// A cached row with an older creation date is deleted so that the change
					// replaces it. An equal or newer cached row means the change adds nothing, and
					// it is skipped.
					if (last.getVersionCreationDateUTC() < vc.getVersionCreationDateUTC()) versionDAO.delete(last.getId());
					else continue;
				}

				if (listener != null) listener.transferred(t + (long)(d * (i * 3 - 1)));

				// Dodajemy nową wersję
				list.add(new VersionEntity(vc));
			} else if(vc.getVersionStatus() == 1) {
				// Sprawdzamy, czy istnieje już wersja w cache'u
				VersionEntity last = versionDAO.selectLatestVersion(vc.getProjectName(), vc.getPath());

				if (last != null) {
					// Jeśli ta sama wersja istnieje w cache, usuwamy ją
					String uidStr = last.getVersionUID();

					if (uidStr != null && uidStr.equals(vc.getVersionUID().toString())) {
						final String dirPath = Path.getDirPath(vc.getPath());
						final String h = vc.getProjectName() + "|" + dirPath;

						versionDAO.delete(last.getId());

						if (!hashDirs.contains(h)) hashDirs.add(h);
					}
				}

				// Usuwamy fragmenty pliku
				FilePartEntity[] fps = filePartDAO.selectByVersionUID(vc.getVersionUID());

				if (fps != null && fps.length > 0) {
					// With backup method 2 only the block returned by the top single-reference
					// query is deleted from the files library; with method 3 every block returned
					// by the bottom single-reference query is. Other methods delete no library
					// files.
					if (vc.getBackupMethod() == 2) {
						FilePartEntity fp = filePartDAO.selectTopSingleRefByVersionUID(vc.getVersionUID());

						if (fp != null) FilesLibrary.current().deleteFile(UUID.fromString(fp.getDataBlockUID()));
					} else if (vc.getBackupMethod() == 3) {
						FilePartEntity [] bs  = filePartDAO.selectBottomSingleRefByVersionUID(vc.getVersionUID());

						if (bs != null && bs.length > 0) {
							for (FilePartEntity b : bs) FilesLibrary.current().deleteFile(UUID.fromString(b.getDataBlockUID()));
						}
					}

					// Part rows are deleted only after the library files, because the
					// single-reference queries above read these rows.
					filePartDAO.delete(vc.getVersionUID());
				}
			}

			if (listener != null) listener.transferred(t + (long)(d * (i * 3)));
 		}

		if (hashDirs.size() > 0) {
			for (String path : hashDirs) {
				// The limit of 2 keeps any '|' inside the path, e.g. "proj|a\\b" gives ["proj",
				// "a\\b"]; a project name containing '|' would be split in the wrong place.
				String [] arrPath = path.split("\\|", 2);

				int count = versionDAO.selectCountByDirPath(arrPath[0], arrPath[1]);

				if (count <= 0) deleteEmptyDirsStructure(arrPath[0], arrPath[1]);
			}
		}

		return list;
	}

	/**
	 * Inserts the given versions together with placeholder rows for every ancestor folder that is
	 * not yet cached. All rows are gathered in insertedDirs, keyed by "project|path".
	 * VersionEntity.EMPTY marks an ancestor that already exists in the database and therefore must
	 * not be inserted again.
	 */
	private void insertVersions(List<VersionEntity> versions) throws ObsadexDatabaseException {
		if (versions == null || versions.size() == 0) return;

		HashMap<String, VersionEntity> insertedDirs = new HashMap<>();

		for (VersionEntity version : versions) {
			String path = version.getPath();

			// Kontrola, czy wersja nie jest folderem
			if (path.endsWith("\\.")) {
				path = path.substring(0, path.length() - 1);

				String key = version.getProjectName() + "|" + path;
				VersionEntity cachedVersionDir = insertedDirs.get(key);

				insertedDirs.put(key, version);

				// When the folder was already reached earlier in this batch, the new entry
				// replaces it. If the earlier value was EMPTY, the database already holds a row
				// for the folder, and that row is deleted so the new one takes its place.
				if (cachedVersionDir != null) {
					// Sprawdzamy, czy istniejący rekord nie jest pustym rekordem
					if (cachedVersionDir == VersionEntity.EMPTY) {
						versionDAO.delete(path, version.getProjectName());
					}
					continue;
				}

				VersionEntity dirVersion = versionDAO.selectLatestVersion(version.getProjectName(), path);

				// An existing folder row in the database is deleted and replaced by this entry.
				// The ancestor walk is skipped, because the existing row means its parents were
				// handled when it was inserted.
				if (dirVersion != null) {
					versionDAO.delete(path, version.getProjectName());
					continue;
				}
			} else {
				final String dirKey = version.getProjectName() + "|" + path;
				insertedDirs.put(dirKey, version);
			}

			// Climbs through the parents until it reaches a folder that is already in the map or
			// already in the database; the lookup with a "." appended matches folders that were
			// stored in their dotted form.
			while ((path = Path.getDirPath(path)) != "") {
				final String key = version.getProjectName() + "|" + path;

				// Sprawdzamy, czy rekord z folderem nie był już wcześniej dodany do listy
				if (insertedDirs.containsKey(key)) break;

				VersionEntity parentDirVersion = versionDAO.selectLatestVersion(version.getProjectName(), path);

				if (parentDirVersion == null) parentDirVersion = versionDAO.selectLatestVersion(version.getProjectName(), path + ".");

				if (parentDirVersion != null) {
					// Ustawienie pustego rekordu, aby nie powtarzać pytania do bazy danych
					insertedDirs.put(key, VersionEntity.EMPTY);
					break;
				}

				// Tworzy brakującą nową wersję
				insertedDirs.put(key, new VersionEntity(-1, "00000000-0000-0000-0000-000000000000", path, 0, 0, 0, 0, 0, 0, 0, null, 0, null, version.getProjectName(), 0, 2, 0));
			}
		}

		// All collected non-EMPTY entities are inserted in one batch; HashMap values come in no
		// set order, so file and folder rows are not inserted in input order.
		final int size = insertedDirs.size();

		if (size > 0) {
			List<VersionEntity> brokenVersions = new LinkedList<>();

			for (VersionEntity v : insertedDirs.values()) {
				if (v == VersionEntity.EMPTY) continue;
				else brokenVersions.add(v);
			}

			versionDAO.insert(CollectionConverter.toArray(brokenVersions));
		}
	}

	/**
	 * Brings the cached versions up to date and returns true when the local versions timestamp
	 * written at the end still differs from the remote one. With a known local timestamp it
	 * applies incremental changes, either the ones passed in or the ones fetched since that
	 * timestamp. With -1 it performs a full, resumable load range by range.
	 */
	private boolean updateVersions(final int messageId, VersionChange[] vChanges, long localVersionsTimestampUTC, Session session) throws ObsadexException, ObsadexDatabaseException, NetException {
		boolean versionsUpdated = false;

		AProgressListener listener = this.listener;

		if (listener != null) listener.setSize(100);

		long latestVersionModificationDateUTC = 0;

		boolean shouldRetryGetChanges = false;

		if (localVersionsTimestampUTC != -1) {
			// Pobranie zmian w wersjach plików
			VersionChange [] vChangesT = null;

			if (vChanges == null) {
				vChangesT = Helper.executeLoop(session, new IHelperCommand<VersionChange []>() {
					@Override
					public VersionChange [] execute() throws ObsadexException, NetException {
						return RemoteRepository.getVersionsListChanges(messageId, host, localVersionsTimestampUTC, session);
					}
				}, RemoteRepository.getResponseTimeout(), RepositoryHelper.getTries());

				// Set only when changes were fetched and none came back; the timestamp is then
				// moved straight to the remote value below, so that the next query treats the
				// cache as current.
				shouldRetryGetChanges = vChangesT == null || vChangesT.length == 0;
			} else vChangesT = vChanges;
			
			if (listener != null) listener.transferred(10);

			// Pobranie listy nowych wersji
			List<VersionEntity> newVersions = vChangesT == null ? new LinkedList<>() : getNewVersions(vChangesT, listener);
			
			// The last change is taken as the newest, and its modification date becomes the new
			// local timestamp.
			latestVersionModificationDateUTC = vChangesT == null || vChangesT.length == 0 ? 0 : vChangesT[vChangesT.length - 1].getVersionModificationDate();
			
			if (listener != null) listener.transferred(90);

			// Stworzenie nowego rekordu
			if (newVersions.size() > 0) {
				insertVersions(newVersions);
			} 
			
			if (listener != null) listener.transferred(100);
		} else {
			// Pobranie listy rozdzialow wersji
			
			long startTime = System.currentTimeMillis();
			
			VersionsRange [] ranges = Helper.executeLoop(session, new IHelperCommand<VersionsRange []>() {
				@Override
				public VersionsRange [] execute() throws ObsadexException, NetException {
					return RemoteRepository.getVersionsRanges(messageId, host, null, 253402300799000L, session);
				}
			}, RemoteRepository.getResponseTimeout(), RepositoryHelper.getTries());
			
			// A null array becomes -1, so both a null and an empty list of ranges skip the loop.
			final int rangesCount = ranges == null ? -1 : ranges.length;
			
			if (listener != null) listener.transferred(1);
			
			if (DEBUG) LOGGER.debug("VERSIONS RANGES: {}", rangesCount);
			
			if (rangesCount > 0) {
				long vc = 0;
				int vi = 0;

				// Pobranie listy najnowszych wersji
				long t = listener == null ? -1 : listener.getTransferred();

				// Two progress steps per range. E.g. size 100, t 1 and 3 ranges give d = 16.5, so
				// the first range reports 17.5 and then 34.
				double d = listener == null ? -1 : (double)(listener.getSize() - t) / (rangesCount * 2);
				
				int i = rangesCount - 1;
				
				// The stored remote versions timestamp is the one saved when a previous full load
				// started. If it still equals the current remote value, the load resumes at the
				// saved range index; -1 there means starting again from the last range.
				long rvt = settingsDAO.select().getRemoteHostVersionsTimestampUTC();
				
				// Wznowienie od ostatnio zapisanego rozdzialu, jeśli zdalny znacznik czasu się nie zmienił
				if (remoteVersionsTimestampUTC == rvt) {
					i = settingsDAO.select().getLocalRangIdx();
					if (i == -1) i = rangesCount - 1;
				}
				
				// The current remote value is stored before any range is processed, so an
				// interrupted run can be resumed by a later call while the remote value stays the
				// same.
				settingsDAO.updateRemoteHostVersionsTimestampUTC(remoteVersionsTimestampUTC);

				List<VersionEntity> newVersions = new LinkedList<>();
				HashSet<String> hashVersions = new HashSet<>();

				final long longOperationTime = 2000;
				
				long longestTime = 0;
				
				for (; i>=0; --i) {
					++vi;
					
					if (DEBUG) LOGGER.debug("VERSIONS ADDED: {}, RANGES: {} OF {}", vc, rangesCount - i, rangesCount);

					final VersionsRange range = ranges[i];

					long ts = System.currentTimeMillis();
					
					VersionInfoExt [] versions = Helper.executeLoop(session, new IHelperCommand<VersionInfoExt []>() {
						@Override
						public VersionInfoExt [] execute() throws ObsadexException, NetException {
							return RemoteRepository.getAllLatestVersionsList(messageId, host, range, session);
						}
					}, RemoteRepository.getResponseTimeout(), RepositoryHelper.getTries());

					if (DEBUG) {
						long time = System.currentTimeMillis() - ts;
						
						if (time > longestTime) longestTime = time;
						
						if (time > longOperationTime) LOGGER.debug("LONG TIME: GET ALL LATEST VERSIONS: {}ms", time);
					}
					
					final int versionsCount = versions == null ? -1 : versions.length;

					if (listener != null) listener.transferred(t + (long)(d * (vi * 2 - 1)));
					
					if (versionsCount > 0) {
						ts = System.currentTimeMillis();
						// The lists are reused for each range, so duplicates are only detected
						// within one range. Ranges processed earlier are already inserted, and the
						// lookup below finds their paths.
						newVersions.clear();
						hashVersions.clear();

						if (DEBUG) {
							long time = System.currentTimeMillis() - ts;
							
							if (time > longestTime) longestTime = time;
							
							if (time > longOperationTime) LOGGER.debug("LONG TIME: CLEAR VERSIONS LIST: {}ms", time);
						}

						// Dodanie wersji
						ts = System.currentTimeMillis();

						// Every version raises the newest creation date seen, even a duplicate
						// that is skipped right after.
						for (int v=versionsCount-1; v>=0; --v) {
							VersionInfoExt version = versions[v];

							final String h = version.getProjectName() + "|" + version.getPath(); 
							
							if (latestVersionModificationDateUTC < version.getVersionCreationDate()) {
								latestVersionModificationDateUTC = version.getVersionCreationDate();
							}
							
							if (hashVersions.contains(h)) continue;
							else hashVersions.add(h);

							// Dodajemy wersje, jeśli jeszcze takiej nie ma
							VersionEntity last = versionDAO.selectLatestVersion(version.getProjectName(), version.getPath());

							// A full load only adds paths that are missing from the cache; rows
							// that already exist are never replaced here.
							if (last == null) {
								newVersions.add(new VersionEntity(version));
								++vc;
							}
						}

						if (DEBUG) {
							long time = System.currentTimeMillis() - ts;
							
							if (time > longestTime) longestTime = time;
							
							if (time > longOperationTime) LOGGER.debug("LONG TIME: ADDING NEW VERSIONS TO LIST: {}ms", time);
						}
						
						ts = System.currentTimeMillis();
						
						insertVersions(newVersions);

						// The index is saved after the insert, so a run that stops in between
						// repeats range i, and the missing-path check keeps the repeated rows from
						// being added twice. After range 0 the saved index is -1.
						settingsDAO.updateRangeIdx(i - 1);
						
						if (DEBUG) {
							long time = System.currentTimeMillis() - ts;
							
							if (time > longestTime) longestTime = time;
							
							if (time > longOperationTime) LOGGER.debug("LONG TIME: INSERTING NEW VERSIONS TO DB: {}ms", time);
						}
					}
					
					if (listener != null) listener.transferred(t + (long)(d * vi * 2.0));
				}
				
				if (DEBUG) {
					LOGGER.debug("VERSIONS RANGES: {}", rangesCount);
					
					LOGGER.debug("VERSIONS ADDED: {}", vc);
					
					LOGGER.debug("LONGEST OPERATION TIME: {}ms", longestTime);
				}
			}
			
			if (DEBUG) {
				long time = System.currentTimeMillis() - startTime;
				
				LOGGER.debug("TOTAL OPERATION TIME: {}ms", time);
			}

			if (listener != null) listener.transferred(100);
		}

		if (DEBUG) LOGGER.debug("LVT: {}, RVT: {} < LVMD: {} -> {}", localVersionsTimestampUTC, remoteVersionsTimestampUTC, latestVersionModificationDateUTC, remoteVersionsTimestampUTC < latestVersionModificationDateUTC);

		// After an empty incremental fetch the local timestamp is set equal to the remote one, so
		// the result below is false.
		if (shouldRetryGetChanges) latestVersionModificationDateUTC = remoteVersionsTimestampUTC;
		
		if (latestVersionModificationDateUTC != 0 || shouldRetryGetChanges) {
			// Zapisanie czasu ostatniej zmiany wersji na hoście
			settingsDAO.updateLocalHostVersionsTimestampUTC(latestVersionModificationDateUTC);

			// E.g. remote 500 and newest date seen 480: 480 is stored and true is returned. If no
			// date was found and the fetch did not come back empty, nothing is stored and the
			// result stays false.
			versionsUpdated = latestVersionModificationDateUTC != remoteVersionsTimestampUTC;
		}

		if (DEBUG) LOGGER.debug("LVT: {}", settingsDAO.select().getLocalHostVersionsTimestampUTC());

		return versionsUpdated;
	}

	/**
	 * Further query ids, dispatched by getResultFromFId like the ones above.
	 */
	static private final int GET_VERSION_ENCRYPTION_METHOD = 9;
	static private final int GET_VERSION_CHECKSUM = 10;

	/**
	 * Konstruktor
	 * 
	 * @param filesFolder Okreslenie folderu, w ktorym tworzony jest plik z baza danych cache'u
	 * @throws RepositoryCacheException 
	 */
	public RepositoryCache(String filesFolder, AHost host, boolean autoUpdate, long remoteHostsTimestampUTC, long remotePropertiesTimestampUTC, long remoteVersionsTimestampUTC, Session session) throws RepositoryCacheException {
		// The folder must already exist as a directory, otherwise code 3 is thrown. Any failure
		// while opening is wrapped as code 4 and leaves opened false.
		if (!new File(filesFolder).isDirectory()) throw new RepositoryCacheException(3, null);

		lock = new Object();

		tmp = null;

		this.host = host;
		this.autoUpdate = autoUpdate;
		this.remoteHostsTimestampUTC = remoteHostsTimestampUTC;
		this.remotePropertiesTimestampUTC = remotePropertiesTimestampUTC;
		this.remoteVersionsTimestampUTC = remoteVersionsTimestampUTC;

		try	{
			// E.g. host "h1" and user "u1" give "h1_u1.db", so every host and user pair gets its
			// own database.
			final String cacheFileName = String.format("%s_%s.db", host.getHostName(), session.getUserName());

			// Tworzenie lub otworzenie bazy danych
			dbFile = filesFolder + File.separator + cacheFileName;

			// initialize also registers the files library for this cache.
			initialize(openDatabase(dbFile, remoteHostsTimestampUTC));

			opened = true;
		} catch (Throwable t) {
			throw new RepositoryCacheException(4, t);
		}
	}
	
	/**
	 * Answers an account field from the cache, first rebuilding the database when needed. The
	 * cached value is used only when the local properties timestamp is set and the remote one is
	 * not newer, e.g. local 200 and remote 150.
	 */
	private long getAccountProperty(int messageId, Session session, int fId) throws RepositoryCacheException, ObsadexException, NetException {
		try {
			long res = -1;
			
			// Pobranie ustawien
			SettingsEntity settingsEntity = settingsDAO.select();
	
			if (shouldRecreateDatabase(settingsEntity)) {
				// Tworzenie bazy danych na nowo, jeśli lokalny czas zmiany hostów jest starszy niż zdalny
				initialize(recreateDatabase(dbInterface, dbFile, remoteHostsTimestampUTC));
				settingsEntity = settingsDAO.select();
			}
	
			// Pobranie wlasnosci konta
			long localPropertiesTimestampUTC = settingsEntity.getLocalPropertiesTimestampUTC();
	
			if (localPropertiesTimestampUTC != -1) {
				if (remotePropertiesTimestampUTC <= localPropertiesTimestampUTC) {
					res = getAccountProperty(fId);
				}
			}
	
			// When the cache is stale or returned -1, the host is asked only if nothing was ever
			// fetched or autoUpdate is on; otherwise the cached value is read again and returned
			// even though it is stale.
			if (res == -1) {
				// Jeśli nie udalo się pobrać własności konta z bazy wewnętrznej, to pobiera wlasnosci z hosta
				if (localPropertiesTimestampUTC == -1 || autoUpdate) updateAccountProperties_(messageId, session);
	
				res = getAccountProperty(fId);
			}
			
			return res;
		} catch (ObsadexDatabaseException e) {
			checkDatabase(e);
			
			throw new RepositoryCacheException(2, e);
		}
	}
	
	/**
	 * Checks the opened flag once cheaply and once more under the lock, because close may run
	 * between the two checks.
	 */
	private long getAccountPropertySync(int messageId, Session session, int fId) throws RepositoryCacheException, ObsadexException, NetException {
		if (!opened) throw new RepositoryCacheException(1, null);
		
		synchronized (lock) {
			if (!opened) throw new RepositoryCacheException(1, null);
			return getAccountProperty(messageId, session, fId);
		}
	}

	/**
	 * Pobranie pojemności magazynu danych w bajtach
	 */
	public long getCapacity(int messageId, Session session) throws RepositoryCacheException, ObsadexException, NetException {
		return getAccountPropertySync(messageId, session, GET_CAPACITY);
	}

	/**
	 * Pobranie ilości zajętego miejsca w magazynie danych w bajtach
	 */
	public long getUsedSpace(int messageId, Session session) throws RepositoryCacheException, ObsadexException, NetException {
		return getAccountPropertySync(messageId, session, GET_USED_SPACE);
	}

	/**
	 * Pobranie informacji, czy klucz produktu wygasa
	 */
	public boolean getProductKeyInfo(int messageId, Session session) throws RepositoryCacheException, ObsadexException, NetException {
		// A missing properties row gives -1, which is passed on to Converter.getBoolean as it is.
		return Converter.getBoolean((int)getAccountPropertySync(messageId, session, GET_PRODUCT_KEY_INFO));
	}

	/**
	 * Pobranie typu licencji
	 */
	public int getLicenseType(int messageId, Session session) throws RepositoryCacheException, ObsadexException, NetException {
		return (int)getAccountPropertySync(messageId, session, GET_LICENSE_TYPE);
	}

	/**
	 * Runs the query for an id with parameters whose order and types must match that id's case,
	 * because the casts are unchecked. vType changes only GET_DATA_DESCRIPTION_COLLECTION: any
	 * value other than 0 asks remote storage for the description of the upload's version UID,
	 * while every other id always reads the cache.
	 */
	private <O> O getResultFromFId(int fId, int vType, int messageId, Session session, Object ... fParams) throws ObsadexDatabaseException, ObsadexException, NetException {
		switch (fId) {
			case GET_PROJECTS_LIST:
				return (O)getProjectsList();
			case GET_LATEST_VERSION:
				return (O)getLatestVersion((String)fParams[0], (String)fParams[1]);
			case GET_LATEST_VERSIONS_LIST:
				return (O)getVersionsList((String)fParams[0], (String)fParams[1], (Boolean)fParams[2]);
			case GET_FILE_COMPARSION_INFO:
				return (O)getFileComparsionInfo((String)fParams[0], (String)fParams[1], (AEncryptionKey)fParams[2]);
			case GET_DATA_DESCRIPTION_COLLECTION:
				return vType == 0 ? (O)getDataDescriptionCollection((String)fParams[0], (UploadPartialVersionInfo)fParams[1])
					: (O)RemoteStorage.getDataDescriptionCollection(messageId, ((UploadPartialVersionInfo)fParams[1]).getVersionUID(), session, session.getStorageProperties()); 
			case GET_SIGNATURE_INFO:
				return (O)getSignatureInfo((String)fParams[0], (UploadPartialRdiffVersionInfo)fParams[1]);
			case GET_SIGNATURE_INFO_EXT:
				return (O)getSignatureInfoExt((String)fParams[0], (UploadPartialRdiffVersionInfo)fParams[1]);
			case GET_VERSION_ENCRYPTION_METHOD:
				return (O)Integer.valueOf(getVersionEncryptionMethod((UUID)fParams[0]));
			case GET_VERSION_CHECKSUM:
				return (O)getVersionChecksum((UUID)fParams[0]);
			default:
				// An id that has no case here is reported as an ObsadexException, not as a cache
				// error.
				throw new ObsadexException("No function id: " + fId);
		}
	}

	/**
	 * Chooses how getValues decides whether to refresh. For the ids listed here, a cache that is
	 * current by its timestamps answers, even with null. For the other ids, a null answer also
	 * leads to a refresh.
	 */
	private boolean getShouldUseResultFromFId(int fId) {
		switch (fId) {
			case GET_LATEST_VERSION:
			case GET_LATEST_VERSIONS_LIST:
			case GET_SIGNATURE_INFO:
			case GET_SIGNATURE_INFO_EXT:
			case GET_VERSION_ENCRYPTION_METHOD:
			case GET_VERSION_CHECKSUM:
				return false;
			default:
				return true;
		}
	}

	/**
	 * Only the data description query never triggers a refresh of the version list.
	 */
	private boolean getShouldUpdateVersionsFromFId(int fId) {
		switch (fId) {			
			case GET_DATA_DESCRIPTION_COLLECTION:
				return false;
			default:
				return true;
		}
	}

	/**
	 * When true, queries made through getValuesWithThread may move a version refresh to a
	 * background thread instead of blocking.
	 */
	private volatile boolean thread;

	public boolean isThread() {
		return thread;
	}

	/**
	 * Set under the lock so that the flag cannot change while a query is running.
	 */
	public void setThread(boolean thread) {
		synchronized (lock) {
			this.thread = thread;
		}
	}

	/**
	 * Shared by all threaded queries of this instance; it reports running while a background
	 * refresh is active and is marked done by whichever path ends the work.
	 */
	private final AWorkState workState = new AWorkState() {};

	/**
	 * Returns true with the answer in result, or false with a null result while a background
	 * refresh is running, in which case the caller should ask again later. This runs inside the
	 * caller's lock, so a thread it starts cannot begin updating until that lock is released.
	 */
	private <O> boolean getValuesWithThread(final int messageId, final Session session, final int fId,
			R_Object<O> result, Object ... fParams) throws RepositoryCacheException, ObsadexException, NetException {
		// Przypadek bez wątku
		if (!thread) {
			result.set(getValues(messageId, session, fId, null, fParams)); 
			return true;
		}

		// Jesli w tym czasie pracuje inny watek cache'a, to zwracamy false
		if (workState.isRunning()) {
			result.set(null);
			return false;
		}
		
		// Pobranie wartości; jeśli wersje są aktualizowane w tle, to wynik jest pusty
		workState.setRunning(true);

		O _t = getValues(messageId, session, fId, workState, fParams);

		if (_t != null) {
			result.set(_t);
			return true;
		}

		// When getValues started no thread, its finally block has already marked the work done,
		// and the query is repeated synchronously; it is still running only when the background
		// refresh was started.
		if (workState.isRunning()) {
			result.set(null);
			return false;
		}

		result.set(getValues(messageId, session, fId, null, fParams));
		return true;
	}
	
	private <O> boolean getValuesWithThreadSync(int messageId, Session session, final int fId,
			R_Object<O> result, Object ... fParams) throws RepositoryCacheException, ObsadexException, NetException {
		if (!opened) throw new RepositoryCacheException(1, null);
		
		synchronized (lock) {
			if (!opened) throw new RepositoryCacheException(1, null);
			return getValuesWithThread(messageId, session, fId, result, fParams);
		}
	}
	
	/**
	 * Returns the cached answer when the cache is current, and otherwise refreshes either in the
	 * background or inline. The database is rebuilt first when the hosts timestamp requires it,
	 * exactly as in getAccountProperty.
	 */
	private <O> O getValues(final int messageId, final Session session, final int fId,
			AWorkState workState, Object ... fParams) throws RepositoryCacheException, ObsadexException, NetException {
		// Shadows the field; it becomes true only after a background thread has been started, so
		// that the finally block leaves marking the work done to that thread.
		boolean thread = false;
		try
		{
			// Pobranie ustawien
			SettingsEntity settingsEntity = settingsDAO.select();

			if (shouldRecreateDatabase(settingsEntity)) {
				// Tworzenie bazy danych na nowo, jeśli lokalny czas zmiany hostów jest starszy niż zdalny
				initialize(recreateDatabase(dbInterface, dbFile, remoteHostsTimestampUTC));
				settingsEntity = settingsDAO.select();
			}

			O result = null;
			boolean shouldUpdate = true;
			
			// Pobranie z cache'a wersji
			long _localVersionsTimestampUTC = settingsEntity.getLocalHostVersionsTimestampUTC();
			
			if (DEBUG) LOGGER.debug("LVT: {} < RVT: {} -> {}", _localVersionsTimestampUTC, remoteVersionsTimestampUTC, _localVersionsTimestampUTC < remoteVersionsTimestampUTC);

			// The cache answers only when it has been filled at least once and the remote versions
			// timestamp is not newer than the local one.
			if (_localVersionsTimestampUTC != -1) {
				if (remoteVersionsTimestampUTC <= _localVersionsTimestampUTC) {
					result = getResultFromFId(fId, 0, messageId, session, fParams);

					shouldUpdate = false;
				}
			}

			final boolean resultMode = getShouldUseResultFromFId(fId);
			
			// E.g. GET_PROJECTS_LIST with a current cache that returns null still refreshes,
			// whereas GET_LATEST_VERSION in the same situation returns null without refreshing.
			if (resultMode ? result == null : shouldUpdate) {
				if (workState != null) {
					thread = true;
					
					// The thread only refreshes the versions. The caller still gets null and
					// learns through the work state when to ask again. The thread takes lock
					// before updating.
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								synchronized (lock) {
								// Pobranie listy wersji, zmian, aktualizacja cache'a
								if (opened && getShouldUpdateVersionsFromFId(fId)) {
									if (_localVersionsTimestampUTC == -1 || autoUpdate)
										updateVersions(messageId, null, _localVersionsTimestampUTC, session); 
								}
								}

								// Marking the work done happens after the lock is released; a
								// failure is logged and passed to done(e) instead of reaching the
								// caller.
								workState.done();
							} catch (Throwable e) {
								LOGGER.error("UPDATE (E): " + ExceptionTool.toString(e, '\n'));

								workState.done(e);
							}

						}
					}).start();
				} else {
					// A synchronous refresh happens only before the first fill or with autoUpdate
					// on. Without result mode the query is repeated only when a refresh ran; in
					// result mode it is always repeated with vType 1, which for the data
					// description means a call to remote storage.
					if (getShouldUpdateVersionsFromFId(fId)) {
						// Pobranie listy wersji, zmian, aktualizacja cache'a
						if (_localVersionsTimestampUTC == -1 || autoUpdate) {
							updateVersions(messageId, null, _localVersionsTimestampUTC, session);

							if (!resultMode) result = getResultFromFId(fId, 1, messageId, session, fParams);
						}
					}

					if (resultMode) result = getResultFromFId(fId, 1, messageId, session, fParams);
				}
			}

			return result;
		} catch (ObsadexDatabaseException e) {
			checkDatabase(e);

			throw new RepositoryCacheException(2, e);
		} finally {
			// Marks the work done on every path that did not hand it over to a thread, including
			// the paths that throw.
			if (workState != null && !thread) {
				workState.done();
			}
		}
	}
	
	/**
	 * The public query wrappers all return false with a null result while a background refresh is
	 * busy; the parameters are passed in the order that getResultFromFId expects for each id.
	 */
	public boolean getProjectsList(int messageId, Session session, R_Object<String []> result) throws RepositoryCacheException, ObsadexException, NetException {
		return getValuesWithThreadSync(messageId, session, GET_PROJECTS_LIST, result);
	}

	public boolean getLatestVersionsList(int messageId, String projectPath, Session session, R_Object<IVersionInfo []> result) throws RepositoryCacheException, ObsadexException, NetException {
		// Passes a null path and false for useChDir, so getVersionsList leaves the null path as it
		// is.
		return getValuesWithThreadSync(messageId, session, GET_LATEST_VERSIONS_LIST, result, projectPath, null, false);
	}

	public boolean getFileLatestVersion(int messageId, String projectPath, String filePath, Session session, R_Object<IVersionInfo> result) throws ObsadexException, NetException, RepositoryCacheException {
		return getValuesWithThreadSync(messageId, session, GET_LATEST_VERSION, result, projectPath, filePath);
	}

	public boolean getVersionEncryptionMethod(int messageId, UUID versionUID, Session session, R_Object<Integer> output) throws ObsadexException, NetException, RepositoryCacheException {
		return getValuesWithThreadSync(messageId, session, GET_VERSION_ENCRYPTION_METHOD, output, versionUID);
	}

	public boolean getVersionChecksum(int messageId, UUID versionUID, Session session, R_Object<String> output) throws ObsadexException, NetException, RepositoryCacheException {
		return getValuesWithThreadSync(messageId, session, GET_VERSION_CHECKSUM, output, versionUID);
	}

	public boolean findLatestVersions(int messageId, String projectPath, String prefixPath, boolean topDirectoryOnly, boolean filesOnly, Session session, R_Object<IVersionInfo []> result) throws RepositoryCacheException, ObsadexException, NetException {
		// topDirectoryOnly false passes the prefix unchanged; true appends a trailing backslash,
		// e.g. "a" becomes "a\\".
		return getValuesWithThreadSync(messageId, session, GET_LATEST_VERSIONS_LIST, result, projectPath, prefixPath, !topDirectoryOnly);
	}

	/**
	 * Calls the unlocked threaded query inside its own lock and maps the versions to their paths;
	 * when the query returns false, result is left as it was.
	 */
	public boolean findFilesPaths(int messageId, String projectPath, String prefixPath, boolean topDirectoryOnly, boolean filesOnly, Session session, R_Object<String []> result) throws RepositoryCacheException, ObsadexException, NetException {
		if (!opened) throw new RepositoryCacheException(1, null);
		
		synchronized (lock) {
			if (!opened) throw new RepositoryCacheException(1, null);
			
			final R_Object<IVersionInfo []> versionsResult = new R_Object<>();
			
			boolean r = getValuesWithThread(messageId, session, GET_LATEST_VERSIONS_LIST, versionsResult, projectPath, prefixPath, !topDirectoryOnly);
			
			if (r) {
				String [] paths;

				if (versionsResult.get() == null) paths = null;
				else {
					IVersionInfo [] versions = versionsResult.get();

					paths = new String[versions.length];

					for (int i=0; i<versions.length; ++i) paths[i] = versions[i].getPath();
				}
				
				result.set(paths);
			}
			
			return r;
		}
	}

	public boolean getFileComparsionInfo(int messageId, String projectPath, String filePath,
			AEncryptionKey encryptionKey, Session session, R_Object<FileComparsionInfo> result) throws RepositoryCacheException, ObsadexException, NetException {
		return getValuesWithThreadSync(messageId, session, GET_FILE_COMPARSION_INFO, result, projectPath, filePath, encryptionKey);
	}

	/**
	 * Always synchronous with no work state, so it either returns a value or throws and never
	 * reports a refresh in progress.
	 */
	public DataDescriptionCollection getDataDescriptionCollection(int messageId, String projectPath,
			UploadPartialVersionInfo uploadVersionParams, Session session) throws RepositoryCacheException, ObsadexException, NetException {
		if (!opened) throw new RepositoryCacheException(1, null);

		synchronized (lock) {
			if (!opened) throw new RepositoryCacheException(1, null);
			
			return (DataDescriptionCollection)getValues(messageId, session, GET_DATA_DESCRIPTION_COLLECTION, null,  projectPath, uploadVersionParams);
		}
	}

	public boolean getSignatureInfo(int messageId, String projectPath,
			UploadPartialRdiffVersionInfo uploadVersionParams, Session session, R_Object<SignatureInfo> result) throws RepositoryCacheException, ObsadexException, NetException {
		return getValuesWithThreadSync(messageId, session, GET_SIGNATURE_INFO, result, projectPath, uploadVersionParams);
	}

	public boolean getSignatureInfoExt(int messageId, String projectPath,
			UploadPartialRdiffVersionInfo uploadVersionParams, Session session, R_Object<SignatureInfoExt> result) throws RepositoryCacheException, ObsadexException, NetException {
		return getValuesWithThreadSync(messageId, session, GET_SIGNATURE_INFO_EXT, result, projectPath, uploadVersionParams);
	}

	/**
	 * Returns the similar versions with the same encryption method when at least one of them
	 * shares the given extension (two null extensions count as equal); otherwise null. The
	 * returned array may still include entries with other extensions.
	 */
	public VersionShortEntity [] findSimilarVersions(long capacity, String extension, AEncryptionKey encryptionKey) throws RepositoryCacheException {
		if (!opened) throw new RepositoryCacheException(1, null);
		
		synchronized (lock) {
			if (!opened) throw new RepositoryCacheException(1, null);
			
			try {
				VersionShortEntity[] result = versionShortDAO.selectSimilarVersion(capacity, encryptionKey.getEncryptionMethod());
				
				if (result == null) return null; 
				
				boolean extensionOk = false;
				
				for (VersionShortEntity es : result) {
					String ext = Path.getExtension(es.getPath());
					
					if (ext == null && extension == null || ext != null && ext.equals(extension)) {
						extensionOk = true;
						break;
					}
				}
				
				if (!extensionOk) return null;
	
				return result;
			} catch (ObsadexDatabaseException e) {
				checkDatabase(e);
	
				throw new RepositoryCacheException(2, e);
			}
		}
	}

	/**
	 * Stores one part row per output, numbered by its index under the upload's version UID; a null
	 * or empty array stores nothing.
	 */
	public void insertPartialDataBlocks(FilePartOutput[] fps, AUploadVersionInfo uploadVersionInfo) throws RepositoryCacheException {
		if (!opened) throw new RepositoryCacheException(1, null);
		
		synchronized (lock) {
			if (!opened) throw new RepositoryCacheException(1, null);
			
			if (fps == null || fps.length == 0) return;
			
			try {
				FilePartEntity [] filePartEntities = new FilePartEntity[fps.length];
				
				for (int i=0; i<fps.length; ++i) {
					filePartEntities[i] = new FilePartEntity(fps[i], uploadVersionInfo.getVersionUID(), i);
				}
				
				filePartDAO.insert(filePartEntities);
			} catch (ObsadexDatabaseException e) {
				checkDatabase(e);
	
				throw new RepositoryCacheException(2, e);
			}
		}
	}

	/**
	 * Copies the base version's parts to the new version, only the first part for backup method 2
	 * and all of them otherwise, and then appends the new block numbered after them. E.g. base
	 * parts [A, B] with method 3 give A#0, B#1, new#2; with method 2 they give A#0, new#1; no
	 * signature gives new#0.
	 */
	public void insertPartialDataBlocks(SignatureInfo signatureInfo, DataBlockInfo newDataBlockInfo,
			UploadPartialRdiffVersionInfo uploadVersionParams) throws RepositoryCacheException {
		if (!opened) throw new RepositoryCacheException(1, null);
		
		synchronized (lock) {
			if (!opened) throw new RepositoryCacheException(1, null);
			
			try {
				int number = 0;
				
				if (signatureInfo != null) {
					FilePartEntity[] fps = filePartDAO.selectByVersionUID(signatureInfo.getVersionUID());
					
					if (fps != null && fps.length > 0) {
						if (uploadVersionParams.getBackupMethod() == 2) {
							filePartDAO.insert(fps[0].copyToNewVersion(uploadVersionParams.getVersionUID()));
							++number;
						} else {
							for (FilePartEntity fp : fps) {
								filePartDAO.insert(fp.copyToNewVersion(uploadVersionParams.getVersionUID()));
								++number;
							}
						}
					}
				}
	
				// Stworzenie nowego rekordu
				filePartDAO.insert(new FilePartEntity(newDataBlockInfo.getDataBlockUID(), uploadVersionParams.getVersionUID(), number));
			} catch (ObsadexDatabaseException e) {
				checkDatabase(e);
	
				throw new RepositoryCacheException(2, e);
			}
		}
	}
	
	/**
	 * Wraps the uploaded version in a single change and applies it incrementally. While the local
	 * versions timestamp is still -1, updateVersions ignores the supplied change and performs the
	 * full load instead.
	 */
	public void insertVersion(int messageId, AUploadVersionInfo uploadVersionParams, UploadTaskInfo uploadTaskInfo, long dataSize,
			String encodedChecksum, int blockCount, Session session) throws RepositoryCacheException, ObsadexException, NetException {
		if (!opened) throw new RepositoryCacheException(1, null);
		
		synchronized (lock) {
			if (!opened) throw new RepositoryCacheException(1, null);
			
			try {
				// Pobranie ustawień
				SettingsEntity settingsEntity = settingsDAO.select();
		
				if (shouldRecreateDatabase(settingsEntity)) {
					// Tworzenie bazy danych na nowo, jeśli lokalny czas zmiany hostów jest starszy niż zdalny
					initialize(recreateDatabase(dbInterface, dbFile, remoteHostsTimestampUTC));
					settingsEntity = settingsDAO.select();
				}
		
				VersionChange [] vChanges = new VersionChange[] { new VersionChange(uploadVersionParams, uploadTaskInfo, dataSize, encodedChecksum, blockCount) }; 
				
				updateVersions(messageId, vChanges, settingsEntity.getLocalHostVersionsTimestampUTC(), session);
			} catch (ObsadexDatabaseException e) {
				checkDatabase(e);
	
				throw new RepositoryCacheException(2, e);
			}
		}
	}
	
	/**
	 * Same rebuild check and update path as insertVersion, but with changes supplied by the
	 * caller.
	 */
	public void insertVersions(int messageId, VersionChange [] vChanges, Session session) throws RepositoryCacheException, ObsadexException, NetException {
		if (!opened) throw new RepositoryCacheException(1, null);
		
		synchronized (lock) {
			if (!opened) throw new RepositoryCacheException(1, null);
			
			try {
				// Pobranie ustawień
				SettingsEntity settingsEntity = settingsDAO.select();
		
				if (shouldRecreateDatabase(settingsEntity)) {
					// Tworzenie bazy danych na nowo, jeśli lokalny czas zmiany hostów jest starszy niż zdalny
					initialize(recreateDatabase(dbInterface, dbFile, remoteHostsTimestampUTC));
					settingsEntity = settingsDAO.select();
				}
		
				updateVersions(messageId, vChanges, settingsEntity.getLocalHostVersionsTimestampUTC(), session);
			} catch (ObsadexDatabaseException e) {
				checkDatabase(e);
	
				throw new RepositoryCacheException(2, e);
			}
		}
	}

	/**
	 * The block count is the base version's count plus one, or 1 without a base. The nested
	 * insertVersion takes the same lock again, which Java monitors allow.
	 */
	public void insertVersion(int messageId, UploadPartialRdiffVersionInfo uploadVersionParams, UploadTaskInfo uploadTaskInfo, long dataSize,
			String encodedChecksum, SignatureInfo signatureInfo, DataBlockInfo newDataBlockInfo, Session session) throws RepositoryCacheException, ObsadexException, NetException {
		if (!opened) throw new RepositoryCacheException(1, null);
		
		synchronized (lock) {
			if (!opened) throw new RepositoryCacheException(1, null);
			
			try {
				int blockCount = 0;
				
				if (signatureInfo == null) blockCount = 1;
				else {
					VersionEntity version = versionDAO.select(signatureInfo.getVersionUID());
					
					blockCount = version == null ? 1 : version.getBlockCount() + 1;
				}
	
				insertVersion(messageId, uploadVersionParams, uploadTaskInfo, dataSize, encodedChecksum, blockCount, session);
				
				// With method 2 the new block is kept as persistent only when it starts a new
				// chain; with method 3 it is always kept. Non-persistent blocks are removed by
				// setTemporaryDirectory.
				if (uploadVersionParams.getBackupMethod() == 2) {
					if (signatureInfo == null) FilesLibrary.current().markAsPersistent(newDataBlockInfo.getDataBlockUID());
				} else if (uploadVersionParams.getBackupMethod() == 3) {
					FilesLibrary.current().markAsPersistent(newDataBlockInfo.getDataBlockUID());
				}
			} catch (ObsadexDatabaseException e) {
				checkDatabase(e);
	
				throw new RepositoryCacheException(2, e);
			}
		}
	}
	
	/**
	 * Deleting by UID removes that single row; deleting by path removes the path's rows in every
	 * project when projectName is null, or only in that project. Both then prune the folders left
	 * empty.
	 */
	private void deleteVersion(UUID versionUID, String filePath, String projectName) throws RepositoryCacheException {
		if (!opened) throw new RepositoryCacheException(1, null);
		
		synchronized (lock) {
			if (!opened) throw new RepositoryCacheException(1, null);
			
			try {		
				if (versionUID == null) {
					if (projectName == null) versionDAO.delete(filePath);
					else versionDAO.delete(filePath, projectName);
					
					deleteEmptyDirsStructure(projectName, filePath);
				} else {
					VersionEntity version = versionDAO.select(versionUID);

					if (version != null) {
						versionDAO.delete(version.getId());
						deleteEmptyDirsStructure(version.getProjectName(), version.getPath());
					}
				}
			} catch (ObsadexDatabaseException e) {
				checkDatabase(e);

				throw new RepositoryCacheException(2, e);
			}
		}
	}
	
	public void deleteVersion(UUID versionUID) throws RepositoryCacheException {
		deleteVersion(versionUID, null, null);
	}

	public void deleteVersion(String filePath, String projectName) throws RepositoryCacheException {
		deleteVersion(null, filePath, projectName);
	}

	public void deleteVersion(String filePath) throws RepositoryCacheException {
		deleteVersion(null, filePath, null);
	}

	/**
	 * Changes only the values held in memory; the next query compares its local timestamps against
	 * them, and a hosts value above the stored one rebuilds the database on that query.
	 */
	public void updateRemoteTimestamps(long remoteHostsTimestampUTC, long remotePropertiesTimestampUTC, long remoteVersionsTimestampUTC) throws RepositoryCacheException {
		if (!opened) throw new RepositoryCacheException(1, null);
		
		synchronized (lock) {
			if (!opened) throw new RepositoryCacheException(1, null);
			
			if (DEBUG) LOGGER.debug("RHT:{} , RPT: {}, RVT: {} ", remoteHostsTimestampUTC, remotePropertiesTimestampUTC, remoteVersionsTimestampUTC);
			
			this.remoteHostsTimestampUTC = remoteHostsTimestampUTC;
			this.remotePropertiesTimestampUTC = remotePropertiesTimestampUTC;
			this.remoteVersionsTimestampUTC = remoteVersionsTimestampUTC;
		}
	}

	/**
	 * Compares host names only; a null host or host name gives false.
	 */
	public boolean isHostIncluded(AHost host) throws RepositoryCacheException {
		if (!opened) throw new RepositoryCacheException(1, null);
		
		synchronized (lock) {
			if (!opened) throw new RepositoryCacheException(1, null);
			
			if (host == null) return false;
			
			String hName = host.getHostName();
			
			if (hName == null) return false;
			
			return hName.equals(this.host.getHostName());
		}
	}

	public long getLocalPropertiesTimestampUTC() throws RepositoryCacheException {
		if (!opened) throw new RepositoryCacheException(1, null);
		
		synchronized (lock) {
			if (!opened) throw new RepositoryCacheException(1, null);
			
			try {
				return settingsDAO.select().getLocalPropertiesTimestampUTC();
			} catch (ObsadexDatabaseException e) {
				checkDatabase(e);
	
				throw new RepositoryCacheException(2, e);
			}
		}
	}
	
	public long getLocalVersionsTimestampUTC() throws RepositoryCacheException {
		if (!opened) throw new RepositoryCacheException(1, null);
		
		synchronized (lock) {
			if (!opened) throw new RepositoryCacheException(1, null);
			
			try {
				return settingsDAO.select().getLocalHostVersionsTimestampUTC();
			} catch (ObsadexDatabaseException e) {
				checkDatabase(e);
	
				throw new RepositoryCacheException(2, e);
			}
		}
	}

	/**
	 * Requires the temporary folder (code 8 otherwise) and creates it if it is missing; a failed
	 * mkdirs is reported as code 2. It returns the path that the files library assigns to the
	 * block.
	 */
	public String createSignaturePath(DataBlockInfo dataBlockInfo) throws RepositoryCacheException, ObsadexException {
		if (!opened) throw new RepositoryCacheException(1, null);
		
		synchronized (lock) {
			if (!opened) throw new RepositoryCacheException(1, null);
			
			if (tmp == null) throw new RepositoryCacheException(8, null);

			File f = new File(tmp);			

			// Folder creation is serialized on FilesLibrary.class, the same monitor used by
			// setTemporaryDirectory and getTemporaryDirectory.
			if (!f.exists()) synchronized (FilesLibrary.class) {
				if (!f.mkdirs()) throw new RepositoryCacheException(2, new IIOException("Can not create directory: " + tmp));
			}
			
			return FilesLibrary.current().add(dataBlockInfo.getDataBlockUID());
		}
	}

	/**
	 * Returns null when the library knows no path for the block, when the file is gone, or when it
	 * cannot be opened for reading; otherwise the caller receives the file already open.
	 */
	public SignatureFile openSignatureFile(SignatureInfo signatureInfo) throws RepositoryCacheException, ObsadexException {
		if (!opened) throw new RepositoryCacheException(1, null);
		
		synchronized (lock) {
			if (!opened) throw new RepositoryCacheException(1, null);
			
			if (tmp == null) throw new RepositoryCacheException(8, null);

			String p = FilesLibrary.current().getFilePath(signatureInfo.getDataBlockUID());
			
			if (p == null || !new File(p).exists()) return null;
			
			SignatureFile sf = SignatureFile.define(p);
			
			try {
				sf.openFileRead();
			} catch (IOException e) {
				return null;
			}
			
			return sf;
		}
	}
	
	/**
	 * May return null when the files library has no path for the block.
	 */
	public String getSignatureFilePath(SignatureInfo signatureInfo) throws RepositoryCacheException, ObsadexException {
		if (!opened) throw new RepositoryCacheException(1, null);
		
		synchronized (lock) {
			if (!opened) throw new RepositoryCacheException(1, null);
			
			if (tmp == null) throw new RepositoryCacheException(8, null);

			return FilesLibrary.current().getFilePath(signatureInfo.getDataBlockUID());
		}
	}

	/**
	 * Runs the refresh with the stored local timestamp, but unlike the query paths it does no
	 * database rebuild check first.
	 */
	public boolean updateVersions(final int messageId, final Session session) throws RepositoryCacheException, ObsadexException, NetException {
		if (!opened) throw new RepositoryCacheException(1, null);
		
		synchronized (lock) {
			if (!opened) throw new RepositoryCacheException(1, null);
			
			try {
				// Pobranie ustawien
				SettingsEntity settingsEntity = settingsDAO.select();
	
				final long localVersionsTimestampUTC = settingsEntity.getLocalHostVersionsTimestampUTC();
	
				return updateVersions(messageId, null, localVersionsTimestampUTC, session);
			} catch (ObsadexDatabaseException e) {
				checkDatabase(e);
	
				throw new RepositoryCacheException(2, e);
			}
		}
	}

	/**
	 * Fetches the properties from the host whatever the timestamps or the autoUpdate setting are.
	 */
	public void updateAccountProperties(int messageId, Session session) throws RepositoryCacheException, ObsadexException, NetException {
		if (!opened) throw new RepositoryCacheException(1, null);
		
		synchronized (lock) {
			if (!opened) throw new RepositoryCacheException(1, null);
			
			try {
				updateAccountProperties_(messageId, session);
			} catch (ObsadexDatabaseException e) {
				checkDatabase(e);
	
				throw new RepositoryCacheException(2, e);
			}
		}
	}

	public boolean isOpened() {
		return opened;
	}

	public long getRemotePropertiesTimestampUTC() throws RepositoryCacheException {
		if (!opened) throw new RepositoryCacheException(1, null);
		
		synchronized (lock) {
			if (!opened) throw new RepositoryCacheException(1, null);
			
			return remotePropertiesTimestampUTC;
		}
	}
	
	public long getRemoteVersionsTimestampUTC() throws RepositoryCacheException {
		if (!opened) throw new RepositoryCacheException(1, null);
		
		synchronized (lock) {
			if (!opened) throw new RepositoryCacheException(1, null);
			
			return remoteVersionsTimestampUTC;
		}
	}

	public boolean isCorrupted() throws RepositoryCacheException {
		if (!opened) throw new RepositoryCacheException(1, null);
		
		synchronized (lock) {
			if (!opened) throw new RepositoryCacheException(1, null);
			
			return dbCorrupted;
		}
	}

	/**
	 * The library folder is "<dir>" followed by the separator and "Files library"; a failed mkdirs
	 * is not reported here. After the folder is set, every non-persistent file in the current
	 * library is deleted.
	 */
	public void setTemporaryDirectory(String dir) throws RepositoryCacheException, ObsadexException {
		if (!opened) throw new RepositoryCacheException(1, null);
		
		synchronized (lock) {
			if (!opened) throw new RepositoryCacheException(1, null);
			
			String p = dir + File.separator + "Files library";
			
			File d = new File(p);
			
			if (!d.exists()) synchronized (FilesLibrary.class) {
				d.mkdirs();
			}
			
			tmp = p;
			
			FilesLibrary.current().deleteAllNonPersistentFiles();
		}
	}
	
	/**
	 * Recreates the folder when it has been removed since it was set, and returns the path whether
	 * or not that succeeds.
	 */
	public String getTemporaryDirectory() throws RepositoryCacheException {
		if (!opened) throw new RepositoryCacheException(1, null);
		
		synchronized (lock) {
			if (!opened) throw new RepositoryCacheException(1, null);
			
			if (tmp == null) throw new RepositoryCacheException(8, null);

			File f = new File(tmp);			

			if (!f.exists()) synchronized (FilesLibrary.class) {
				f.mkdirs();
			}
			
			return tmp;
		}
	}

	public String getDBFilePath() throws RepositoryCacheException {
		if (!opened) throw new RepositoryCacheException(1, null);
		
		synchronized (lock) {
			if (!opened) throw new RepositoryCacheException(1, null);
			
			return dbFile;
		}
	}
	
	/**
	 * Discards all cached data and rebuilds an empty database stamped with the current remote
	 * hosts timestamp; unlike other error paths, it does not call checkDatabase.
	 */
	public void recreate() throws RepositoryCacheException {
		if (!opened) throw new RepositoryCacheException(1, null);
		
		synchronized (lock) {
			if (!opened) throw new RepositoryCacheException(1, null);
			
			try {
				initialize(recreateDatabase(dbInterface, dbFile, remoteHostsTimestampUTC));
			} catch (ObsadexDatabaseException e) {
				throw new RepositoryCacheException(2, e);
			}
		}
	}

	/**
	 * Does nothing when the cache is already closed. opened becomes false even when closing fails,
	 * so a failed close still leaves the cache unusable, and the files library is unregistered
	 * only after a successful close.
	 */
	public void close(boolean force) throws RepositoryCacheException {
		if (!opened) return;
		
		synchronized (lock) {
			if (!opened) return;
			
			try {
				dbInterface.close(force);
				FilesLibrary.register(null);
			} catch (ObsadexDatabaseException e) {
				throw new RepositoryCacheException(2, e);
			} finally {
				opened = false;
			}
		}
	}

	/**
	 * Set under the lock; a run of updateVersions that is already going keeps the listener it read
	 * when it started.
	 */
	public void setProgressListener(AProgressListener listener) {
		synchronized (lock) {
			this.listener = listener;
		}
	}
	
}
