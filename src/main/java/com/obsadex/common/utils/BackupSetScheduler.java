/*
 * Polls the server for backup sets and rebuilds the inherited scheduler from them, so that each
 * scheduled slot starts its set through the remote interface. Running this scheduler first starts
 * the refresh task and then the inherited tick loop, and ending it ends the refresh task and then
 * the loop. Each refresh cycle opens a new group request, imports the sets with the last applied
 * hash, and rebuilds only when the hash has changed. The group request id is shared with onEnd
 * under one lock, so it is released either by the next cycle or by onEnd.
 */
package com.obsadex.common.utils;

import com.obsadex.client.net.helper.SessionHelper;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.repository.AHost;
import com.obsadex.client.net.repository.helper.RepositoryHelper;
import com.obsadex.client.remote.ICMRemote;
import com.obsadex.client.remote.XmlBackupSet;
import com.obsadex.client.remote.XmlSchedule;

import java.util.UUID;

public final class BackupSetScheduler extends DefaultScheduler {
	
	/**
	 * Pause in milliseconds between polls (30000). It is read on each cycle, so a change takes
	 * effect at the next wait.
	 */
	public static int REFRESH_TIMEOUT = 30 * 1000;
	
	private final AHost host;
	
	private final SessionHelper session;
	
	/**
	 * Remote used by each scheduled runnable to start its backup set.
	 */
	private final ICMRemote cm;
	
	public BackupSetScheduler(AHost host, SessionHelper session, ICMRemote cm) {
		super(0);
		
		this.host = host;
		this.session = session;
		this.cm = cm;
	}
	
	//refresh backup set task
	private final ATask refreshTask = new ATask(0) {
		
		//wait object
		private final Object lock = new Object();
		
		//loop variable
		private volatile boolean loop;
		
		// Id of the current group request, 0 before the first cycle.
		private volatile int id;
		
		// Hash of the last applied set list, 0 until a list is applied. It is also sent with each
		// import.
		private volatile int xmlHash;
		
		//refresh backup set timestamps
		@Override
		protected Object run() throws Throwable {
			if (DefaultScheduler.DEBUG)
				DefaultScheduler.LOGGER.debug("REFRESH BACKUP SETS: STARTED");
			
			synchronized (lock) {
				loop = true;
			}
		
			//loop
			while (loop) {
				try {
					//get new group request
					synchronized (lock) {
						// Assigned under the same lock as onEnd, so the id cannot change while
						// onEnd is deleting it.
						// The previous cycle's request is deleted before a new one is created.
						HttpClient.getGroupRequestManager().delete(id);
						id = HttpClient.getGroupRequestManager().create().getId();
					}
					
					if (DefaultScheduler.DEBUG)
						DefaultScheduler.LOGGER.debug("REFRESH BACKUP SETS: REFRESHING TIMESTAMPS");
					
					//get backup sets
					final RepositoryHelper.XmlBackupSetsAndCommand backupSets = RepositoryHelper.importXmlBackupSetsAndCommand(id, BackupSetScheduler.this.host, BackupSetScheduler.this.session, xmlHash);
					// The continue still runs the finally block, so a failed import waits a full
					// timeout before it retries.
					if (backupSets == null)
						continue;
					
					// An unchanged hash keeps the current schedule and skips the rebuild.
					if (backupSets.getXmlHash() == xmlHash)
						continue;
					
					xmlHash = backupSets.getXmlHash();
					
					//clear scheduler
					BackupSetScheduler.this.removeAll();
					
					//loop through backup sets
					for (XmlBackupSet backupSet : backupSets.getBackups()) {
						// A set without a schedule gets no entry, because the scheduler was
						// cleared just above.
						if ((backupSet == null) || (backupSet.getSchedule() == null))
							continue;
						
						//debug print
						if (DefaultScheduler.DEBUG)
							DefaultScheduler.LOGGER.debug("BACKUP SET: CREATED: " + DefaultScheduler.formatDate(backupSet.getCreated()) + ", NEXT PLANNED RUN: " + DefaultScheduler.formatDate(backupSet.getNextPlannedRun()));
						
						//add scheduled task
						int repeatType = backupSet.getSchedule().getTaskRepeatType();
						// Each runnable is also its own scheduler key. A new instance never
						// matches an old key, so there are no replacements during a rebuild.
						if (repeatType == XmlSchedule.CTaskRepeat.ONCE.value) {
							final BackupSetRunnable runnable = new BackupSetRunnable(backupSet.getId());
							// Repeat 0 gives mode 0, a single run. A next planned run of -1 falls
							// back to the one-time date, and a date before the previous tick is
							// dropped without running.
							BackupSetScheduler.this.add(runnable, runnable, backupSet.getNextPlannedRun() == -1 ? backupSet.getSchedule().getOneTimeRepeatDate() : backupSet.getNextPlannedRun(), 0, 0);
						}
						else if (repeatType == XmlSchedule.CTaskRepeat.CYCLIC.value) {
							final BackupSetRunnable runnable = new BackupSetRunnable(backupSet.getId());
							// Mode 2 moves a past start forward by whole cycles. For example, 15
							// minutes gives 15 * 60 * 1000 = 900000 ms, so a set created at 10:00
							// and loaded at 10:20 next runs at 10:30.
							BackupSetScheduler.this.add(runnable, runnable, backupSet.getNextPlannedRun() == -1 ? backupSet.getCreated() : backupSet.getNextPlannedRun(), backupSet.getSchedule().getCyclicMinutes() * 60 * 1000, 2);
						}
						else if (repeatType == XmlSchedule.CTaskRepeat.DAILY.value) {
							final BackupSetRunnable runnable = new BackupSetRunnable(backupSet.getId());
							BackupSetScheduler.this.add(runnable, runnable, backupSet.getNextPlannedRun() == -1 ? backupSet.getCreated() : backupSet.getNextPlannedRun(), 24L * 60 * 60 * 1000, 2);
						}
						else if (repeatType == XmlSchedule.CTaskRepeat.WEEKLY.value) {
							final BackupSetRunnable runnable = new BackupSetRunnable(backupSet.getId());
							BackupSetScheduler.this.add(runnable, runnable, backupSet.getNextPlannedRun() == -1 ? backupSet.getCreated() : backupSet.getNextPlannedRun(), 24L * 60 * 60 * 1000 * 7, 2);
						}
						else if (repeatType == XmlSchedule.CTaskRepeat.MONTHLY.value) {
							final BackupSetRunnable runnable = new BackupSetRunnable(backupSet.getId());
							// A month here is a fixed 30 days: 24L * 60 * 60 * 1000 * 30 =
							// 2592000000 ms. The L keeps the product in long.
							BackupSetScheduler.this.add(runnable, runnable, backupSet.getNextPlannedRun() == -1 ? backupSet.getCreated() : backupSet.getNextPlannedRun(), 24L * 60 * 60 * 1000 * 30, 2);
						}
					}
				}
				catch (Throwable e) {
					DefaultScheduler.LOGGER.warn("REFRESH BACKUP SETS (W): {}", ExceptionTool.firstToString(e));
				}
				finally {
					//debug print
					if (DefaultScheduler.DEBUG)
						DefaultScheduler.LOGGER.debug("REFRESH BACKUP SETS: WAITING: {}", BackupSetScheduler.REFRESH_TIMEOUT);
					
					//delay
					waitForWake(BackupSetScheduler.REFRESH_TIMEOUT);
				}
			}
			
			//no result
			return null;
		}
		
		//log success
		@Override
		protected void onSuccess(Object connect, Object result) {
			if (DefaultScheduler.DEBUG)
				DefaultScheduler.LOGGER.debug("REFRESH BACKUP SETS: STOPPED");
		}
		
		//log error
		@Override
		protected void onError(Object connect, Throwable exception) {
			DefaultScheduler.LOGGER.error("REFRESH BACKUP SETS (E): {}", ExceptionTool.firstToString(exception));
		}

		//stop loop and release group request
		@Override
		protected void onEnd() {
			if (DefaultScheduler.DEBUG)
				DefaultScheduler.LOGGER.debug("REFRESH BACKUP SETS: ENDING");

			// The loop flag is checked only at the top of run, so a cycle in progress finishes
			// before the task stops.
			synchronized (lock) {
				//end loop
				loop = false;
				
				//end group requests
				HttpClient.getGroupRequestManager().delete(this.id);
			}
		}
	};
	
	//run scheduler and refresh backup sets task
	@Override
	protected Object run() throws Throwable {
		//run refresh task
		refreshTask.execute();
		
		//run parent
		super.run();
		
		//no result
		return null;
	}
	
	//end refresh task
	@Override
	protected void onEnd() {
		//end refresh task
		refreshTask.end();
		
		//run parent
		super.onEnd();
	}
	
	//backup set scheduled runnable
	final class BackupSetRunnable implements Runnable {
		
		//backup set id
		private final UUID id;
		
		//constructor
		public  BackupSetRunnable(UUID id) {
			this.id = id;
		}

		//start task
		@Override
		public void run() {
			try {
				// Exceptions are logged here, so the scheduler thread that runs this ends
				// normally.
				cm.backupStart(id);
			}
			catch (Throwable e) {
				DefaultScheduler.LOGGER.error("BACKUP SET RUNNABLE (E): {}", ExceptionTool.firstToString(e));
			}
		}
	}
}
