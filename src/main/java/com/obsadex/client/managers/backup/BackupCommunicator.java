/*
 * Collects progress, error and completion reports from a fixed number of parallel backup tasks,
 * each named by an id from 0 to tasksCount - 1, and folds them into one shared JsonBackupJob. Each
 * task writes its own slot in per-task arrays, and every change re-sums the slots into job totals.
 * All mutable state is guarded by one lock object. When a task finishes, its file-progress entry
 * is removed from the job. After the last one, the job gets its final state and the listener
 * receives the summed counts on a new thread.
 */
package com.obsadex.client.managers.backup;

import com.obsadex.client.net.http.client.CNetException;
import com.obsadex.client.net.repository.userlog.SummaryLogDetails;
import com.obsadex.client.remote.JsonBackupJob;
import com.obsadex.client.remote.JsonBackupJob.CBackupState;
import com.obsadex.client.remote.JsonBackupJob.CLogEntryType;
import com.obsadex.client.remote.JsonBackupJob.JsonFileProgressStruct;
import com.obsadex.common.conversion.CollectionConverter;
import com.obsadex.common.diagnostics.CErrorType;
import com.obsadex.common.diagnostics.SystemResult;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.utils.ExFile;
import com.obsadex.common.utils.ExceptionTool;
import com.obsadex.common.utils.Percentage;
import com.obsadex.common.utils.system.directory.AsyncDirectoryIterator;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class BackupCommunicator {

	private final Object lock = new Object();

	private final JsonBackupJob job;
	private final int tasksCount;
	/**
	 * Counted under the lock. Once it reaches tasksCount, later setFinished calls are ignored.
	 */
	private int finishedTasksCount;
	
	/**
	 * Volatile so setFinished can drop an immediate repeat from the same id before taking the
	 * lock. Only back-to-back repeats are filtered this way.
	 */
	private volatile int lastFinishedTask = -1;
	
	/**
	 * Reported sizes only grow: any re-summed total below this value is dropped without touching
	 * the job.
	 */
	private long tto; // Total transferred size reported so far
	
	private final long[] tt;
	private final int[] spc;  // Sent Path Counter (to report)
	private final int[] uc, cc;
	private final long[] sps, us, cs; // Sent Path Size (to report)
	private final int[] ps; // Id to Path Position
	
	private final AsyncDirectoryIterator directoryReader; 
	
	/**
	 * Created on the first error. Null means no error was ever recorded.
	 */
	private LinkedList<SummaryLogDetails> errors;
	/**
	 * Once any error is marked critical, this stays true.
	 */
	private boolean cerror;
	
	private volatile boolean aborted; 
	
	private final IBackupCommunicatorListener listener;
	
	private volatile int nextCount;
	
	public BackupCommunicator (final JsonBackupJob job, final int tasksCount, final AsyncDirectoryIterator directoryReader, final IBackupCommunicatorListener listener) {
		// The listener is checked up front because setFinished calls it from a background thread.
		if (listener == null)
			throw new NullPointerException("Null listener");
			
		this.job = job;
		this.tasksCount = tasksCount;
		this.directoryReader = directoryReader;
		tt = new long[tasksCount];
		spc = new int[tasksCount];
		uc = new int[tasksCount];
		cc = new int[tasksCount];
		sps = new long[tasksCount];
		us = new long[tasksCount];
		cs = new long[tasksCount];
		this.listener = listener;
		ps = new int[tasksCount];
		// Task i starts at index i of the job's file-progress array. setFinished shifts these
		// positions as entries are removed.
		for (int i = 0; i < tasksCount; i++) ps[i] = i;
	}
	
	public void setProgress (int id, long transfered, byte eProgress, byte pProgress, byte cProgress) {
		synchronized (lock) {
			// A null path and a size of -1 mean "leave unchanged", so only the three progress
			// bytes are applied.
			setProgressItem(id, null, -1, eProgress, pProgress, cProgress);
			setTotalProgress(id, transfered);
		}
	}
	
	public void setTotalProgress (int id, long transfered) {
		synchronized (lock) {
			if (transfered == tt[id]) 
				return;
			
			long total = 0;
			tt[id] = transfered;
			for (long ii: tt) 
				total += ii;
			
			if (total < tto) 
				return;
				
			job.setSizeOfSentFiles(total);
			// The percentage stays 0 until the directory reader has ended, since its total size is
			// not final before then.
			job.setTotalProgress(directoryReader.ended() ? Percentage.getPercentage(total, directoryReader.getSize()) : (byte) 0);
			tto = total;
		}
	}
	
	public void setBackupedPaths (int id, int count, long size) {
		synchronized (lock) {				
			// -1 means no change. The count and size parts are independent, so an early return in
			// the size part never undoes the count update.
			if (count != -1 && count != spc[id]) {
				int total = 0;
				spc[id] = count;
				for (int count2: spc) total += count2;
				job.setFilesSent(total);
			}
			
			if (size != -1 && size != sps[id]) {
				long total = 0;
				sps[id] = size;
				for (long size2: sps) total += size2;
								
				if (total < tto) 
					return;
				
				job.setSizeOfSentFiles(total);				
				tto = total;
			}
		}
	}
	
	public void setProgressItem (int id, String path, long size, byte eProgress, byte pProgress, byte cProgress) {
		synchronized (lock) {
			final JsonFileProgressStruct progresses[] = job.getFilesProgresses();
			// The entry is found through ps, not by id, because finished tasks have been removed
			// from the array.
			final JsonFileProgressStruct progress = progresses == null ? null : progresses[ps[id]];
			
			if (progress == null)
				return;
	
			if (path != null) 
				progress.setPath(path);
	
			if (size != -1) 
				progress.setSize(size);
			
			if (eProgress != -1) 
				progress.setCompareProgress(eProgress);
			
			if (pProgress != -1) 
				progress.setPrepareProgress(pProgress);
	
			if (cProgress != -1) 
				progress.setUploadProgress(cProgress);
		}
	}
	
	private void addError (String path, String e, SystemResult sr, boolean cError) {		
		synchronized (lock) {
			if (errors == null)
				errors = new LinkedList<SummaryLogDetails>();
		
			cerror |= cError;
			// Without a SystemResult, the error code is empty and the type text repeats the
			// message. With one, the type text is the translated error type.
			errors.add(new SummaryLogDetails(path, sr == null ? "" : sr.getErrorCode(), e == null ? "" : e, sr == null ? e == null ? "" : e :  CErrorType.translate(sr.getErrorType()), 2));
		}
	}
	
	public void addError (String path, String e, boolean cError) {
		if (e == null)
			return;
		
		addError(path, e, null, cError);
	}
	
	public void addError (String path, Throwable t, boolean cError) {
		if (t == null)
			return;
		
		// Identity check against the shared abort instance. A match also marks the whole run as
		// aborted and logs "Aborted" as the message.
		boolean abort = t == CNetException.GROUP_REQUEST_ABORTED;
		if (abort)
			synchronized (lock) {aborted = true;};
		final SystemResult sr = t instanceof ObsadexExecutionException ? ((ObsadexExecutionException)t).getSystemResult() : null;
		addError(path, abort ? "Aborted" : ExceptionTool.firstToString(t), sr, cError);
	}
	
	public boolean isAborted () {
		return aborted;
	}
	
	public void setFinished (int id, int ucount, long usize, int ccount, long csize) {
		if (id == lastFinishedTask) return;
		synchronized (lock) {
			if (id == lastFinishedTask || finishedTasksCount >= tasksCount) 
				return;
			lastFinishedTask = id;
			
			uc[id] = ucount;
			us[id] = usize;
			cc[id] = ccount;
			cs[id] = csize;
			
			int pos =  ps[id];
			// Every later task moves down one slot. Example: ps = [0,1,2] and task 1 finishes, so
			// pos = 1 and ps becomes [0,1,1]. The entry at index 1 is removed, and task 2 now
			// finds its entry at index 1.
			for (int ii = tasksCount - 1; ii >= 0; ii--) {
				if (ii > id) 
					ps[ii]--;
			}
			final ArrayList<JsonFileProgressStruct> progresses =  CollectionConverter.toArrayList(job.getFilesProgresses());
			if (progresses != null)
				progresses.remove(pos);
			job.setFilesProgresses(CollectionConverter.toArray(progresses));		
		
			finishedTasksCount++;
			
			if (finishedTasksCount >= tasksCount) {		
				job.setTotalProgress((byte)100);
				job.setFilesProgresses(null);
				// The log level is ERROR if any error was critical, WARN if there were only
				// non-critical errors, and INFO otherwise.
				job.setLogEntryType(cerror ? CLogEntryType.ERROR.value : errors != null && errors.size() != 0 ? CLogEntryType.WARN.value: CLogEntryType.INFO.value);
				job.setState(cerror ? CBackupState.ERROR.value : CBackupState.NOT_RUNNING.value);
				
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						int ucount = 0, ccount = 0;
						long usize = 0, csize = 0;
						
						LinkedList<SummaryLogDetails> errors;
						boolean cerror;
						// The error list and the sums are read under the lock, but the listener is
						// called after it is released.
						synchronized (lock) {
							errors = BackupCommunicator.this.errors;
							cerror = BackupCommunicator.this.cerror;
							for (int ii: uc) ucount += ii;
							for (long ii: us) usize += ii;
							for (int ii: cc) ccount += ii;
							for (long ii: cs) csize += ii;					
						}
						
						listener.finished(ucount, usize, ccount, csize, errors, cerror);
					}
				}).start();
			}
		}
	}
	
	public int getNextCount () {
		return nextCount;
	}
	
	public int getCount () {
		return directoryReader.getCount();
	}
	
	public long getSize () {
		return directoryReader.getSize();
	}
	
	public ExFile getNextFile () {
		synchronized (lock) {
			// These totals are refreshed on every request because the directory reader may still
			// be adding files and size.
			job.setPlannedFilesToSend(directoryReader.getCount());
			job.setFilesToSend(directoryReader.getCount());
			job.setSizeOfFilesToSend(directoryReader.getSize());
		}
		
		// The next file is fetched without holding the lock. nextCount only counts files that were
		// actually returned.
		final ExFile file = directoryReader.getNext();
		if (file != null)
			synchronized (lock) { nextCount++; }
		return file;
	}
	
	interface IBackupCommunicatorListener {
		public void finished (int ucount, long usize, int ccount, long csize, List<SummaryLogDetails> errors, boolean ecrritical);
	}
}
