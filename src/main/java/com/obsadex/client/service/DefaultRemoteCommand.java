/*
 * Runs remote commands against the client service, keeps a lock-guarded performance record, and
 * exports the backup-set XML to the repository after each command. Implemented commands go through
 * executeFunction, whose default cleanup runs the export whether the action succeeds or fails.
 * stopProject uses its own cleanup, which rewrites the secured flag in the exported XML.
 * Performance values are corrected when read, not when written. Commands with no implementation
 * take the same path, so they still export before they fail.
 */
package com.obsadex.client.service;

import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.repository.helper.RepositoryHelper;
import com.obsadex.client.remote.ARemoteCommand;
import com.obsadex.client.remote.PerformanceValues;
import com.obsadex.client.remote.XmlArrayOfBackupSet;
import com.obsadex.common.utils.IExecute;
import com.obsadex.common.utils.SystemInfo;

public class DefaultRemoteCommand extends ARemoteCommand {
	private static final Exception FUNCTION_NOT_IMPLEMENTED = new Exception("Function not implemented");

	private final Object _lock;
	private final ClientService _clientService;
	private PerformanceValues _performance;

	/**
	 * Replacement changes only the XML string that is sent, not the backup objects. A null
	 * newString removes each occurrence, and a null or empty oldString sends the XML unchanged.
	 * Any failure is rethrown wrapped with a fixed message.
	 */
	private void exportXmlBackupSets(final String oldString, final String newString) throws Throwable {
		try {
			if (DEBUG) {
				LOGGER.debug("EXPORT XML BACKUP SETS");
			}
			String xml;
			if (oldString != null && oldString.length() != 0) {
				xml = _clientService.getBackupManager().getXmlBackupsString().replace(oldString, newString == null ? "" : newString);
			} else {
				xml = _clientService.getBackupManager().getXmlBackupsString();
			}
			RepositoryHelper.exportXmlBackupSets(HttpClient.getGroupRequestManager().create().getId(),
					_clientService.getHost(), _clientService.getSession(), xml,
					new XmlArrayOfBackupSet(_clientService.getBackupManager().getBackups()));
		} catch (final Throwable tr) {
			throw new Exception("EXPORT XML BACKUP SETS", tr);
		}
	}

	private void exportXmlBackupSets() throws Throwable {
		exportXmlBackupSets(null, null);
	}

	/**
	 * Runs function and then always runs cleanup. The first failure wins, so a function failure
	 * hides a cleanup failure. An Error from cleanup is not caught by the Exception handler and
	 * escapes directly.
	 */
	private void executeFunction(final IExecute function, final IExecute cleanup) throws Throwable {
		Throwable exception = null;
		try {
			if (function == null) {
				throw FUNCTION_NOT_IMPLEMENTED;
			}
			function.run();
		} catch (final Throwable tr) {
			exception = tr;
		}
		if (cleanup != null) {
			try {
				cleanup.run();
			} catch (final Exception ex) {
				if (exception == null) {
					exception = ex;
				}
			}
		}
		if (exception != null) {
			throw exception;
		}
	}

	private void executeFunction(final IExecute function) throws Throwable {
		executeFunction(function, new IExecute() {
			public void run() throws Throwable {
				exportXmlBackupSets();
			}
		});
	}

	/**
	 * Trace: executeFunction(null) throws FUNCTION_NOT_IMPLEMENTED inside the try, the export
	 * cleanup still runs, and then that exception is rethrown.
	 */
	private void executeFunctionNotImplemented() throws Throwable {
		executeFunction(null);
	}

	/**
	 * Example: a maxCores of 0, or one above SAFE_NUMBER_OF_CORES, becomes SAFE_NUMBER_OF_CORES. A
	 * coreLimit below 1 becomes the same value but has no upper bound. The other fields always
	 * read as the fixed values set here.
	 */
	private void correctPerformanceValues(final PerformanceValues performance) {
		if (performance.getMaxCores() < 1 || performance.getMaxCores() > SystemInfo.SAFE_NUMBER_OF_CORES) {
			performance.setMaxCores(SystemInfo.SAFE_NUMBER_OF_CORES);
		}
		if (performance.getCoreLimit() < 1) {
			performance.setCoreLimit(SystemInfo.SAFE_NUMBER_OF_CORES);
		}
		performance.setUploadLimit(0);
		performance.setDownloadLimit(0);
		performance.setTransferLimit(0);
		performance.setThreadPriority(1);
		performance.setDiskUsageLimit(0);
	}

	/**
	 * Creates the record lazily and corrects it in place under the lock. It returns a new
	 * PerformanceValues built from the record, not the stored object.
	 */
	public PerformanceValues getPerformanceValues() {
		synchronized (_lock) {
			if (_performance == null) {
				_performance = new PerformanceValues();
			}
			correctPerformanceValues(_performance);
			return new PerformanceValues(_performance);
		}
	}

	public DefaultRemoteCommand(final ClientService clientService) {
		super();
		_lock = new Object();
		_clientService = clientService;
	}

	/**
	 * The raw value is stored as given. A value below 1 is replaced only when getPerformanceValues
	 * next corrects it.
	 */
	public void setCoreLimit(final int value) throws Throwable {
		executeFunction(new IExecute() {
			public void run() {
				synchronized (_lock) {
					if (_performance == null) {
						_performance = new PerformanceValues();
					}
					_performance.setCoreLimit(value);
				}
			}
		});
	}

	/**
	 * The lock is held for the whole connection, so performance reads and writes wait until it
	 * returns.
	 */
	public void connect() throws Throwable {
		executeFunction(new IExecute() {
			public void run() throws Throwable {
				synchronized (_lock) {
					_clientService.connectWebSockets();
				}
			}
		});
	}

	/**
	 * This cleanup replaces the default export and marks sets unsecured in the exported XML, even
	 * if stopping fails.
	 */
	public void stopProject() throws Throwable {
		executeFunction(new IExecute() {
			public void run() throws Throwable {
				_clientService.getBackupManager().stop();
			}
		}, new IExecute() {
			public void run() throws Throwable {
				exportXmlBackupSets("<IsSecured>true</IsSecured>", "<IsSecured>false</IsSecured>");
			}
		});
	}
	
	public void sendReport(final String message, final String email) throws Throwable {
		executeFunctionNotImplemented();
	}

	public void setTransferLimit(final int value) throws Throwable {
		executeFunctionNotImplemented();
	}

	public void setThreadPriority(final int value) throws Throwable {
		executeFunctionNotImplemented();
	}

	public void setUploadLimit(final int value) throws Throwable {
		executeFunctionNotImplemented();
	}

	public void setDownloadLimit(final int value) throws Throwable {
		executeFunctionNotImplemented();
	}

	public void setDiskUsageLimit(final int value) throws Throwable {
		executeFunctionNotImplemented();
	}

	public void setMaxCores(final int value) throws Throwable {
		executeFunctionNotImplemented();
	}

	public void getUserPermissions() throws Throwable {
		executeFunctionNotImplemented();
	}

	public void resetChangeJournal() throws Throwable {
		executeFunctionNotImplemented();
	}
}
