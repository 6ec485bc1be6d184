/*
 * Waits in a background task for update ids. For each id it repeats the client service's cache
 * update until that reports no more work, then signals completion through the IUpdateCache
 * callback. A null wake ends the loop.
 */
package com.obsadex.client.service;

import com.obsadex.common.utils.ATask;
import com.obsadex.common.utils.ExceptionTool;
import com.obsadex.common.utils.Logger;
import com.obsadex.common.utils.LoggerFactory;

public class UpdateCacheTask extends ATask<Object, Boolean, Integer> {
	private static final Logger LOGGER = LoggerFactory.getLogger(UpdateCacheTask.class.getName());
	public static boolean DEBUG;

	public interface IUpdateCache {
		void setFinished();
	}

	private final ClientService _clientServices;
	private final IUpdateCache _updateCache;

	@Override
	protected Boolean run() throws Throwable {
		if(DEBUG) {
			LOGGER.debug("UPDATE CACHE: STARTED");
		}
		Integer wakeId;
		// A failure in one round is only logged, so one failed id does not stop the task.
		while((wakeId = waitForWake()) != null) {
			final int idUpdate = wakeId.intValue();
			try {
				int counter = 0;
				boolean cacheUpdated;
				do {
					if(DEBUG) {
						// counter only advances when DEBUG is on.
						LOGGER.debug("UPDATE CACHE... ({})", counter++);						
					}
					cacheUpdated = _clientServices.updateCache(idUpdate);
				} while(cacheUpdated);
			} catch(final Throwable tr) {
				LOGGER.warn("UPDATE CACHE (W): {}", ExceptionTool.toString(tr, '\n'));
			} finally {
				// Called after every round, whether it succeeded or failed, so the owner can issue
				// the next id.
				_updateCache.setFinished();
			}
		}
		return null;
	}

	@Override
	protected void onSuccess(final Object connect, final Boolean result) {
		if (DEBUG) {
			LOGGER.debug("UPDATE CACHE: STOPPED");
		}
	}

	@Override
	protected void onError(final Object connect, final Throwable exception) {
		LOGGER.error("UPDATE CACHE (E): {}", ExceptionTool.toString(exception, '\n'));
	}

	@Override
	protected void onEnd() {}

	public UpdateCacheTask(final int id, final ClientService clientService, final IUpdateCache updateCache) {
		super(id);
		_clientServices = clientService;
		_updateCache = updateCache;
		DEBUG = ClientService.DEBUG;
	}
}
