/*
 * Implements the remote client command interface by forwarding work to a ClientService. Backup and
 * restore jobs go to their managers with a core count derived from two performance limits, login
 * goes through the session helper and turns server error codes into login result values, and
 * folder browsing reads the local file system directly. Both constructors end with the same
 * fields, taken from or built around the service. Many operations are not supported here and throw
 * one shared exception instead.
 */
package com.obsadex.client.remote;

import com.obsadex.client.managers.backup.BackupManager;
import com.obsadex.client.managers.restore.RestoreManager;
import com.obsadex.client.net.Converter;
import com.obsadex.client.net.helper.SessionHelper;
import com.obsadex.client.net.repository.AHost;
import com.obsadex.client.net.repository.cache.RepositoryCache;
import com.obsadex.client.net.repository.helper.RepositoryHelper;
import com.obsadex.client.service.ClientService;
import com.obsadex.common.conversion.CollectionConverter;
import com.obsadex.common.cryptography.AEncryptionKey;
import com.obsadex.common.cryptography.CurrentEncryptionSettings;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.functionality.description.ApplicationInfo;
import com.obsadex.common.functionality.description.DevicePerformance;
import com.obsadex.common.functionality.description.Version;
import com.obsadex.common.security.Password;
import com.obsadex.common.utils.IScheduler;
import com.obsadex.common.utils.Logger;
import com.obsadex.common.utils.LoggerFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class DefaultCMRemote implements ICMRemote {

	private static final Logger LOGGER = LoggerFactory.getLogger(DefaultCMRemote.class.getName());

	/**
	 * One exception instance, created once when the class loads, is thrown by every operation this
	 * class does not support, so callers always get the same object and message.
	 */
	private static final Exception FUNCTION_NOT_IMPLEMENTED = new Exception("Function not implemented");
	/**
	 * Public and static, so turning it on enables the debug logging in getFileFolder for every
	 * instance at once.
	 */
	public static boolean DEBUG = false;

	private final ClientService cs;
	private final SessionHelper session;
	private final AHost host;
	private final RestoreManager rManager;
	private final BackupManager bManager;

	/**
	 * Session, host and backup manager are taken from the service, so backup state is shared with
	 * it, while each instance builds its own RestoreManager from the service's session, cache and
	 * key.
	 */
	public DefaultCMRemote(ClientService cs) {
		this.cs = cs;
		this.session = cs.getSession();
		this.host = cs.getHost();
		this.rManager = new RestoreManager(session, cs.getCache(), cs.getKey());
		this.bManager = cs.getBackupManager();
	}

	/**
	 * Wraps the parts in a new ClientService and then follows the same path as the other
	 * constructor.
	 */
	public DefaultCMRemote(SessionHelper session, RepositoryCache cache, AHost host, String key, IScheduler scheduler) {
		this(new ClientService(session, cache, host, key, scheduler));
	}

	/**
	 * Uses the larger of the two core limits: a performance core limit of 2 and a device
	 * coreUsageLimit of 4 give 4. Both getters are called again on each use, so changes to either
	 * setting take effect at the next backup or restore start.
	 */
	private int getNumberOfCores() {
		int pv = getPerformanceValues().getCoreLimit();
		int dp = getDevicePerformance().coreUsageLimit;
		return (pv > dp) ? pv : dp;
	}

	public ClientService getClientService() {
		return cs;
	}

	@Override
	public JsonFileFolder getFileFolder(final String root) throws Throwable {
		File[] _files;
		if (root == null || root.length() == 0) {
			_files = File.listRoots();
		} else {
			_files = (new File(root.replace('\\', File.separatorChar))).listFiles();
		}
		// listFiles returns null when the path is not a readable directory, and this case is
		// reported as null, the same as an empty folder, not as an empty result.
		if (_files == null || _files.length == 0) {
			if (DEBUG) {
				LOGGER.debug("EMPTY ROOT PATH: {}", root);
			}
			return null;
		}
		if (DEBUG) {
			LOGGER.debug("SEARCHING FOR FILES OR DIRECTORIES FOR: {}", root);
		}
		// The result keeps the root exactly as given, with its original separators, not the
		// converted path.
		JsonFileFolder _result = new JsonFileFolder(root, null, null);
		ArrayList<String> _pDirs = new ArrayList<String>();
		ArrayList<String> _pFiles = new ArrayList<String>();
		File _file;
		for (int i = 0; i < _files.length; i++) {
			_file = _files[i];
			if (_file.isDirectory()) {
				_pDirs.add(_file.getAbsolutePath().replace(File.separatorChar, '\\'));
			} else {
				_pFiles.add(_file.getAbsolutePath().replace(File.separatorChar, '\\'));
			}
		}
		_result.setDirectoriesPaths(CollectionConverter.toArray(_pDirs));
		_result.setFilesPaths(CollectionConverter.toArray(_pFiles));
		// Arrays.sort orders the paths by String natural order, so "\\B" sorts before "\\a".
		if (_result.getDirectoriesPaths() != null) {
			Arrays.sort(_result.getDirectoriesPaths());
		}
		if (_result.getFilesPaths() != null) {
			Arrays.sort(_result.getFilesPaths());
		}
		if (DEBUG && _result.getDirectoriesPaths() == null && _result.getFilesPaths() == null) {
			LOGGER.debug("NO FILES AND DIRECTORIES FOUND FOR: {}", root);
		}
		return _result;
	}

	@Override
	public void restoreStart(JsonRestoreJob job, JsonVersionInfoCM[] versionsInfo) throws Throwable {
		// The restore manager receives the core count computed at this moment.
		rManager.start(job, versionsInfo, getNumberOfCores());
	}

	@Override
	public JsonRestoreJob getRestoreState() throws Throwable {
		return rManager.getState();
	}

	@Override
	public void restoreStop() throws Throwable {
		rManager.stop();
	}

	@Override
	public void backupStart(UUID id) throws Throwable {
		// Backup start also takes the current core count; the job to run is chosen by its UUID.
		bManager.start(id, getNumberOfCores(), null, null, true);
	}

	@Override
	public void backupStop() throws Throwable {
		bManager.stop();
	}

	@Override
	public JsonBackupJob getBackupState() throws Throwable {
		JsonBackupJob _r = bManager.getState();
		return _r;
	}

	@Override
	public void updateSettings(int id) throws Throwable {
		cs.updateSettings(id, null);
	}

	@Override
	public int authorization(String user, String passwordHash) throws Throwable {
		// Missing or empty credentials return this result without opening a session.
		if (user == null || user.length() == 0 || passwordHash == null || passwordHash.length() == 0) {
			return CLoginResult.INVALID_USER_NAME_OR_PASSWORD.value;
		}
		try {
			this.session.open(user, Password.create(passwordHash), false);
			// Session properties are set only after the open succeeds; if either step throws,
			// control goes to the error mapping below.
			RepositoryHelper.setSessionProperties(0, host, this.session);
		} catch (Throwable e) {
			// Error codes are tested in the order 1000, 1005, 1004, 1003, and the first match
			// decides the result; any other failure, including one without an
			// ObsadexExecutionException, becomes ERROR.
			if (ObsadexExecutionException.hasError(e, 1000)) {
				return CLoginResult.INVALID_USER_NAME_OR_PASSWORD.value;
			}
			if (ObsadexExecutionException.hasError(e, 1005)) {
				return CLoginResult.ACCOUNT_DISABLED_OR_DELETED.value;
			}
			if (ObsadexExecutionException.hasError(e, 1004)) {
				return CLoginResult.ACCOUNT_NOT_ACTIVE.value;
			}
			if (ObsadexExecutionException.hasError(e, 1003)) {
				return CLoginResult.PRODUCT_KEY_NOT_ACTIVE.value;
			}
			return CLoginResult.ERROR.value;
		}
		return CLoginResult.SUCCESS.value;
	}

	@Override
	public String hostSetup() throws Throwable {
		// The unsupported operations below throw the same shared exception.
		throw FUNCTION_NOT_IMPLEMENTED;
	}

	@Override
	public void createHost(String hostName) throws Throwable {
		throw FUNCTION_NOT_IMPLEMENTED;
	}

	@Override
	public String checkClientService() throws Throwable {
		// Always answers "OK" once the call reaches this object, without checking the service
		// further.
		return "OK";
	}

	@Override
	public int verifyEncryptionKey() throws Throwable {
		throw FUNCTION_NOT_IMPLEMENTED;
	}

	@Override
	public boolean confirmEncryptionKey(String password) throws Throwable {
		// Without current encryption settings the password cannot be checked, so the method
		// returns false.
		CurrentEncryptionSettings _ces = RepositoryHelper.getEncryptionSettings(0, session);
		if (_ces == null) {
			return false;
		}
		// A key is derived from the given password, and the method returns true only when its
		// checksum equals the checksum stored in the current settings.
		AEncryptionKey _k = session.getSession().getCustomEncryptionKey(password);
		boolean _r = _ces.getChecksum().equals(_k.getChecksum());
		return _r;
	}

	@Override
	public void setServer(String protocol, String server, int port) throws Throwable {
		throw FUNCTION_NOT_IMPLEMENTED;
	}

	@Override
	public boolean sendReport(String errorDescription, String userEmail) throws Throwable {
		throw FUNCTION_NOT_IMPLEMENTED;
	}

	@Override
	public void relogin() throws Throwable {
		throw FUNCTION_NOT_IMPLEMENTED;
	}

	@Override
	public String[] getSQLInstances() throws Throwable {
		throw FUNCTION_NOT_IMPLEMENTED;
	}

	@Override
	public String buildMsSQLConnectionString(boolean withDbName, String instance, boolean trusted, String user,
			String password, String database) throws Throwable {
		throw FUNCTION_NOT_IMPLEMENTED;
	}

	@Override
	public String msSQLTestConnection(String connectionString, String loginImpersonalize, String password)
			throws Throwable {
		throw FUNCTION_NOT_IMPLEMENTED;
	}

	@Override
	public String[] msSQLGetGetDatabases(String connectionString, String loginImpersonalize, String password)
			throws Throwable {
		throw FUNCTION_NOT_IMPLEMENTED;
	}

	@Override
	public boolean postgreSQLTestConnection(String connectionString) throws Throwable {
		throw FUNCTION_NOT_IMPLEMENTED;
	}

	@Override
	public String[] postgreSQLGetDatabases(String connectionString) throws Throwable {
		throw FUNCTION_NOT_IMPLEMENTED;
	}

	@Override
	public String[] postgreSQLGetSchemas(String connectionString) throws Throwable {
		throw FUNCTION_NOT_IMPLEMENTED;
	}

	@Override
	public boolean mySQLTestConnection(String connectionString) throws Throwable {
		throw FUNCTION_NOT_IMPLEMENTED;
	}

	@Override
	public String[] mySQLGetDatabases(String connectionString) throws Throwable {
		throw FUNCTION_NOT_IMPLEMENTED;
	}

	@Override
	public String testFirebirdConnection(boolean fileDirectly, int port, String server, String user, String password,
			String dbName) throws Throwable {
		throw FUNCTION_NOT_IMPLEMENTED;
	}

	@Override
	public String[] getCurrentVersionAndEdition() throws Throwable {
		throw FUNCTION_NOT_IMPLEMENTED;
	}

	@Override
	public List<String[]> getVmNamesHyperV(String loginImpersonalize, String password) throws Throwable {
		throw FUNCTION_NOT_IMPLEMENTED;
	}

	@Override
	public boolean impersonationUser(String loginImpersonalize, String password) throws Throwable {
		throw FUNCTION_NOT_IMPLEMENTED;
	}

	@Override
	public void getExchangeConfiguration(String loginImpersonalize, String password) throws Throwable {
		throw FUNCTION_NOT_IMPLEMENTED;
	}

	@Override
	public void synchronizeExchangeConfiguration() throws Throwable {
		throw FUNCTION_NOT_IMPLEMENTED;
	}

	@Override
	public void getExchangeStatus() throws Throwable {
		throw FUNCTION_NOT_IMPLEMENTED;
	}

	@Override
	public String getExchangeVersion() throws Throwable {
		throw FUNCTION_NOT_IMPLEMENTED;
	}

	@Override
	public boolean netFolderTestConnection(String path, String login, String password, String loginImpersonalize,
			String passwordImpersonalize) throws Throwable {
		throw FUNCTION_NOT_IMPLEMENTED;
	}

	@Override
	public boolean ftpTest() throws Throwable {
		throw FUNCTION_NOT_IMPLEMENTED;
	}

	@Override
	public String[] getFtpDirectory() throws Throwable {
		throw FUNCTION_NOT_IMPLEMENTED;
	}

	@Override
	public PerformanceValues getPerformanceValues() {
		return cs.getPerformanceValues();
	}

	@Override
	public DetailsOfLoggedAccount getDetailsOfLoggedAccount() throws Throwable {
		// Setters chain, so one expression fills the host name and the login of the current
		// session.
		return new DetailsOfLoggedAccount().setHostName(host.getHostName()).setAccountName(session.getLogin());
	}

	@Override
	public DevicePerformance getDevicePerformance() {
		return cs.getDevicePerformance();
	}

	@Override
	public void setDevicePerformance(DevicePerformance performance) throws Throwable {
		cs.setDevicePerformance(performance);
	}

	@Override
	public ApplicationInfo getClientVersion() throws Throwable {
		// The version is fixed in code as "2.12", not read from the running build.
		return new ApplicationInfo(Converter.getApplicationTypeEntry(1), new Version("2.12"));
	}

	@Override
	public void updateBackupSet(String xmlBackupSet) throws Throwable {
		cs.updateBackupSet(0, xmlBackupSet);
	}

	@Override
	public void removeBackupSet(UUID id) throws Throwable {
		cs.removeBackupSet(0, id);
	}
}
