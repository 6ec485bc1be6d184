/*
 * Handles version-two remote commands with a lock-guarded device performance record and requests
 * to start a backup. The record is corrected whenever it is read or replaced, and startProject
 * reads it to choose the core limit. Unlike DefaultRemoteCommand, failures here are thrown
 * directly with no export step.
 */
package com.obsadex.client.service;

import com.obsadex.client.remote.ARemoteCommandV2;
import com.obsadex.client.remote.XmlBackupSet;
import com.obsadex.common.functionality.description.DevicePerformance;
import com.obsadex.common.utils.SystemInfo;
import com.obsadex.common.utils.Value;

import java.util.Objects;
import java.util.UUID;

public class DefaultRemoteCommandV2 extends ARemoteCommandV2 {
	private static final Exception FUNCTION_NOT_IMPLEMENTED = new Exception("Function not implemented");

	private final Object _lock;
	private final ClientService _clientService;
	private DevicePerformance _performance;

	/**
	 * A maxCore outside 1 to SAFE_NUMBER_OF_CORES, and a coreUsageLimit below 1, both become
	 * SAFE_NUMBER_OF_CORES. The limits, priority and disk usage are forced to fixed values.
	 */
	private void correctDevicePerformance(final DevicePerformance performance) {
		if (performance.maxCore < 1 || performance.maxCore > SystemInfo.SAFE_NUMBER_OF_CORES) {
			performance.maxCore = SystemInfo.SAFE_NUMBER_OF_CORES;
		}
		if (performance.coreUsageLimit < 1) {
			performance.coreUsageLimit = SystemInfo.SAFE_NUMBER_OF_CORES;
		}
		performance.downloadLimit = 0;
		performance.uploadLimit = 0;
		performance.priority = 1;
		performance.diskUsageLimit = false;
	}

	public DefaultRemoteCommandV2(final ClientService clientService) {
		super();
		_lock = new Object();
		_clientService = clientService;
	}

	public DevicePerformance getPerformance() {
		synchronized (_lock) {
			if (_performance == null) {
				_performance = new DevicePerformance();
			}
			correctDevicePerformance(_performance);
			return new DevicePerformance(_performance);
		}
	}

	/**
	 * A null argument leaves the stored record unchanged. Otherwise a new record is built from the
	 * argument and corrected while the lock is still held.
	 */
	public void updateDevicePerformance(final DevicePerformance performance) throws Throwable {
		if (performance == null) {
			return;
		}
		synchronized (_lock) {
			_performance = new DevicePerformance(performance);
			correctDevicePerformance(_performance);
		}
	}

	public void refreshTemplate() throws Throwable {
		throw FUNCTION_NOT_IMPLEMENTED;
	}

	public void connect() throws Throwable {
		synchronized (_lock) {
			_clientService.connectWebSockets();
		}
	}

	/**
	 * Each miss logs a warning and returns without throwing. A null identifier passes the empty
	 * check and matches only a set whose id is null.
	 */
	public void startProject(final UUID backupIdentifier) throws Throwable {
		if (Value.EMPTY_UUID.equals(backupIdentifier)) {
			LOGGER.warn("RemoteCommandV2: Empty backup identifier.");
			return;
		}
		final XmlBackupSet[] backupSets = _clientService.getBackupManager().getBackups();
		if (backupSets == null || backupSets.length < 1) {
			LOGGER.warn("RemoteCommandV2: No backups.");
			return;
		}
		XmlBackupSet backupSet = null;
		for (int i = 0; i < backupSets.length; i++) {
			if (backupSets[i] == null) {
				continue;
			}
			// The scan only confirms that a matching non-null set exists. start is then given the
			// identifier itself.
			if (Objects.equals(backupSets[i].getId(), backupIdentifier)) {
				backupSet = backupSets[i];
			}
		}
		if (backupSet == null) {
			LOGGER.warn("RemoteCommandV2: There is no backup set with specified id: {}", backupIdentifier);
			return;
		}
		// getPerformance corrects the record first, so the coreUsageLimit passed here is at least
		// 1.
		_clientService.getBackupManager().start(backupIdentifier, getPerformance().coreUsageLimit, null, null, true);
	}

	public void sendReport(final String message, final String email) throws Throwable {
		throw FUNCTION_NOT_IMPLEMENTED;
	}

	public void getUserPermission() throws Throwable {
		throw FUNCTION_NOT_IMPLEMENTED;
	}

	public void resetChangeJournal() throws Throwable {
		throw FUNCTION_NOT_IMPLEMENTED;
	}
}
