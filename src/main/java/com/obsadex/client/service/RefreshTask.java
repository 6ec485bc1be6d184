/*
 * Runs a periodic refresh loop that fetches host settings and hands cache updates to an
 * UpdateCacheTask. On start it reads a leftover control file once and logs a break-project user
 * log from its contents. It then starts the cache task and loops until onEnd clears _loop. _lock
 * guards the request ids shared with the cache task's finish callback, and a nonzero _idCache
 * marks a cache update still in progress. onEnd stops both loops and aborts their outstanding
 * requests.
 */
package com.obsadex.client.service;

import com.obsadex.client.filesystem.FilesLibrary;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.repository.helper.RepositoryHelper;
import com.obsadex.common.conversion.UTF8Converter;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.utils.ATask;
import com.obsadex.common.utils.ExceptionTool;
import com.obsadex.common.utils.Logger;
import com.obsadex.common.utils.LoggerFactory;

import java.io.File;
import java.io.FileInputStream;

public class RefreshTask extends ATask<Object, Object, Object[]> {
	private static final Logger LOGGER = LoggerFactory.getLogger(RefreshTask.class.getName());
	public static boolean DEBUG;

	private final Object _lock;
	private final ClientService _clientService;
	private volatile boolean _loop;
	private int _idSettings;
	private int _idCache;
	private UpdateCacheTask _updateCacheTask;
	private int _msRefreshTimeout;

	/**
	 * The file is read in full, split on commas, and deleted whether or not the read succeeded, so
	 * it is acted on at most once. Example: contents "a,b" pass "a" and "b", while contents "a"
	 * pass "a" and null.
	 */
	private void checkProjectControlFile() throws ObsadexException {
		final String projectControlFilePath = FilesLibrary.current().getTempDir() + File.separatorChar + "pcf.log";
		final File projectControlFile = new File(projectControlFilePath);
		if (projectControlFile.exists()) {
			if (DEBUG) {
				LOGGER.info("REFRESH: READING FROM PROJECT CONTROL FILE: {}", projectControlFilePath);
			}
			int read;
			String []parameters = null;
			FileInputStream fileReader = null;
			try {
				final StringBuilder result = new StringBuilder();
				final byte[] buf = new byte[1024];
				fileReader = new FileInputStream(projectControlFile);
				while ((read = fileReader.read(buf)) > 0) {
					result.append(UTF8Converter.getString(buf, 0, read));
				}
				if (result.length() > 0) {
					parameters = result.toString().split(",");
				}
			} catch (final Throwable tr) {
				LOGGER.error("REFRESH: CAN NOT READ FROM CONTROL FILE: {} (E): {}", projectControlFilePath, ExceptionTool.firstToString(tr));
			} finally {
				if (fileReader != null) {
					try {
						fileReader.close();
					} catch (final Throwable tr) {
						LOGGER.error("REFRESH: CAN NOT CLOSE PROJECT CONTROL FILE: {} (E): {}", projectControlFilePath, ExceptionTool.firstToString(tr));
					}
				}
				if(DEBUG) {
					LOGGER.debug("REFRESH: DELETING PROJECT CONTROL FILE: {}", projectControlFilePath);
				}
				if(!projectControlFile.delete()) {
					LOGGER.error("REFRESH: CAN NOT DELETE CONTROL FILE: {}", projectControlFilePath);
				}
			}
			if(parameters != null && parameters.length > 0) {
				try {
					if(DEBUG) {
						LOGGER.debug("REFRESH: CREATING USER LOG: BREAK PROJECT");
					}
					RepositoryHelper.createUserLogBreakProject(0, parameters[0], parameters.length > 1 ? parameters[1] : null, new Exception("Application terminated"), _clientService.getSession());
				} catch(final Throwable tr) {
					LOGGER.error("REFRESH: CAN NOT CREATE USER LOG: BREAK PROJECT (E): {}", ExceptionTool.firstToString(tr));
				}
			}
		}
	}

	/**
	 * The id is kept so that onEnd can abort the settings request.
	 */
	private int getNewSettingsId() {
		synchronized (_lock) {
			_idSettings = HttpClient.getGroupRequestManager().create().getId();
			return _idSettings;
		}
	}

	/**
	 * Returns -1 while an earlier cache update still holds _idCache. Trace: when _idCache is 0, a
	 * new id, say 5, is stored and returned. Later calls return -1 until the finish callback
	 * resets _idCache to 0.
	 */
	private int getNewCacheId() {
		synchronized (_lock) {
			final boolean updateEnded = _idCache == 0;
			if (updateEnded) {
				_idCache = HttpClient.getGroupRequestManager().create().getId();
				return _idCache;
			}
			return -1;
		}
	}

	@Override
	protected Object run() throws Throwable {
		if (DEBUG) {
			LOGGER.debug("REFRESH: STARTED");
		}
		synchronized (_lock) {
			_loop = true;
		}
		checkProjectControlFile();
		// The cache task runs this callback after each update round, which lets getNewCacheId
		// issue the next id.
		_updateCacheTask = new UpdateCacheTask(getId(), _clientService, new UpdateCacheTask.IUpdateCache() {
			public void setFinished() {
				synchronized (_lock) {
					_idCache = 0;
				}
			}
		});
		_updateCacheTask.execute();
		while (_loop) {
			int idSettings, idCache;
			try {
				if (DEBUG) {
					LOGGER.debug("REFRESH: HOST SETTINGS");
				}
				idSettings = getNewSettingsId();
				_clientService.updateSettings(idSettings, null);
				// -1 means an update is still running, so the cache task is not woken again.
				if ((idCache = getNewCacheId()) != -1) {
					_updateCacheTask.wake(idCache);
				}
			} catch (final Throwable tr) {
				LOGGER.warn("REFRESH (W): {}", ExceptionTool.toString(tr, '\n'));
			} finally {
				if (DEBUG) {
					LOGGER.debug("REFRESH: WAITING: {}", _msRefreshTimeout);
				}
				// Waiting in finally keeps the loop paced by _msRefreshTimeout even after a failed
				// refresh.
				waitForWake(_msRefreshTimeout);
			}
		}
		return null;
	}

	@Override
	protected void onSuccess(final Object connect, final Object result) {
		if (DEBUG) {
			LOGGER.debug("REFRESH: STOPPED");
		}
	}

	@Override
	protected void onError(final Object connect, final Throwable exception) {
		LOGGER.error("REFRESH (E): {}", ExceptionTool.toString(exception, '\n'));
	}

	@Override
	protected void onEnd() {
		if (DEBUG) {
			LOGGER.debug("REFRESH: ENDING");
		}
		synchronized (_lock) {
			_loop = false;
			// A null wake ends the cache task's waiting loop.
			_updateCacheTask.wake((Integer) null);
			HttpClient.getGroupRequestManager().abort(_idSettings);
			HttpClient.getGroupRequestManager().abort(_idCache);
		}
	}

	public RefreshTask(final int id, final ClientService clientService, final int msRefreshTimeout) {
		super(id);
		_lock = new Object();
		_clientService = clientService;
		_msRefreshTimeout = msRefreshTimeout;
		// DEBUG is static, so each new task overwrites it for every instance.
		DEBUG = ClientService.DEBUG;
	}
}
