/*
 * Runs one backup set at a time and reports its progress through a shared job object. start()
 * finds the set by id, writes a start-project log, creates an upload task, runs an optional pre
 * command, collects the files that pass the set's filters, writes a project control file and then
 * starts one BackupTask thread per requested core, all sharing one BackupCommunicator. The
 * communicator's listener closes the upload task, runs the post command and writes the end-project
 * summary. The lock guards the backup list, the XML string, job creation, the request group id and
 * the stop flag. setBackups must come before start, or the run ends with "No available backups".
 */
package com.obsadex.client.managers.backup;

import com.obsadex.client.filesystem.FilesLibrary;
import com.obsadex.client.net.helper.SessionHelper;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.repository.AHost;
import com.obsadex.client.net.repository.UploadTaskInfo;
import com.obsadex.client.net.repository.cache.RepositoryCache;
import com.obsadex.client.net.repository.helper.RepositoryHelper;
import com.obsadex.client.net.repository.userlog.SummaryLogDetails;
import com.obsadex.client.net.storage.helper.BackupHelper;
import com.obsadex.client.remote.CBackupType;
import com.obsadex.client.remote.JsonBackupJob;
import com.obsadex.client.remote.JsonBackupJob.CBackupState;
import com.obsadex.client.remote.XmlBackupSet;
import com.obsadex.client.remote.XmlFilter;
import com.obsadex.client.remote.XmlPathItem;
import com.obsadex.common.conversion.CollectionConverter;
import com.obsadex.common.conversion.UTF8Converter;
import com.obsadex.common.io.PathOutputStream;
import com.obsadex.common.referencedatatypes.R_Object;
import com.obsadex.common.referencedatatypes.R_String;
import com.obsadex.common.referencedatatypes.R_boolean;
import com.obsadex.common.utils.ExFile;
import com.obsadex.common.utils.ExceptionTool;
import com.obsadex.common.utils.ExternalCommand;
import com.obsadex.common.utils.ExternalCommand.Result;
import com.obsadex.common.utils.Logger;
import com.obsadex.common.utils.LoggerFactory;
import com.obsadex.common.utils.system.directory.AsyncDirectoryIterator;
import com.obsadex.common.utils.system.directory.ICompare;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

public final class BackupManager {
	private static final Logger LOGGER = LoggerFactory.getLogger(BackupManager.class.getName());
	
	/**
	 * A byte constant, because setTotalProgress is given a byte value.
	 */
	private static final byte ZERO = 0;
	
	/**
	 * A public, mutable switch that turns on the extra debug logging throughout the class; errors
	 * are logged whatever its value.
	 */
	public static boolean DEBUG = false;
	
	/**
	 * Guards backups, xmlBackups, the lazy creation of job, and the paired updates of cid and
	 * stopRequested.
	 */
	private final Object lock = new Object();
	
	private final SessionHelper session;
    private final AHost host;
    private final RepositoryCache cache;
    private final String key;
    private XmlBackupSet[] backups;
    private String xmlBackups;
    
    /**
     * Created once, on the first start, and reused by every later run, which is why run() resets
     * its counters first.
     */
    private volatile JsonBackupJob job;
    /**
     * Id of the HTTP request group used by the current run; it holds Java's default 0 until the
     * first run creates a group.
     */
    private volatile int cid;
    /**
     * Cleared at the start of each run and set by stop(); a group created after a stop is aborted
     * as soon as it exists.
     */
    private volatile boolean stopRequested;
    
    /**
     * Handed unchanged to every BackupTask; reads and writes of this field do not take the lock.
     */
    private HashMap<String, String> mappedPaths;
    
    public BackupManager(final SessionHelper session, final AHost host, final RepositoryCache cache, final String key) {
    	this.session = session;
    	this.host = host;
    	this.cache = cache;
    	this.key = key;
    }
    
    public HashMap<String, String> getMappedPaths() {
    	return this.mappedPaths;
    }
    
    public void setMappedPaths(final HashMap<String, String> mappedPaths) {
    	this.mappedPaths = mappedPaths;
    }
    
    public void setBackups(final XmlBackupSet[] backups) {
    	synchronized (lock) {
    		this.backups = backups;
    	}
    }
    
    public void setXmlBackupsString(final String xml) {
    	synchronized (lock) {
    		this.xmlBackups = xml;
    	}
    }
    
    public XmlBackupSet[] getBackups() {
    	synchronized (lock) {
    		return backups;
    	}
    }
    
    public String getXmlBackupsString() {
    	synchronized (lock) {
    		return xmlBackups;
    	}
    }
    
    /**
     * Only INITIALIZING, COMPARING, FILE_COPYING, SNAPSHOT_CREATING, SUSPENDED and UPLOADING count
     * as running, so state -1, NOT_RUNNING or ERROR gives false. When job is still null it reports
     * false, and it creates the job only if initializeJob is true, so isRunning() never creates
     * one.
     */
    private boolean isJobRunning(final boolean initializeJob) {
    	synchronized (lock) {
    		if (job == null) {
    			if (initializeJob) {
    				job = new JsonBackupJob();
    			}
    			return false;
    		}
    		
    		boolean _result = false;
    		final int _jobState = job.getState();
        	if (_jobState != -1) {
        		// check if is executed
        		if (_jobState == CBackupState.INITIALIZING.value || _jobState == CBackupState.COMPARING.value || _jobState == CBackupState.FILE_COPYING.value || _jobState == CBackupState.SNAPSHOT_CREATING.value || _jobState == CBackupState.SUSPENDED.value || _jobState == CBackupState.UPLOADING.value) {
        			if (DEBUG) LOGGER.debug("BACKUP START: ALREADY RUNNING: {}", CBackupState.INSTANCE.getName(_jobState));
        			_result = true;
        		}
        	}
        	
        	return _result;
    	}
    }
    
    /**
     * Returns null for a null or empty command, otherwise the Result after logging stdout, stderr,
     * the exit status and any Java exception. The command is split on single spaces, so "sh run.sh
     * a" becomes ["sh", "run.sh", "a"], and a quoted argument that contains a space is still
     * split.
     */
    private Result executeCommand(final String command, final String name) {
    	if (command == null || command.length() == 0) return null;
    	LOGGER.debug("EXECUTING "+name+": BEGIN");
		final Result _er = ExternalCommand.execute(command.split(" "), null, null, null, true);
		if (_er.getOutput() != null) LOGGER.debug("(Out): "+_er.getOutput());
		if (_er.getError() != null) LOGGER.error("(Err): "+_er.getError());
		LOGGER.debug("(Exit): "+(_er.isSuccess() ? "OK" : "FAIL"));
		if (_er.getException() != null) LOGGER.error("(Process err): "+_er.getException().getMessage());
		LOGGER.debug("EXECUTING "+name+": END");
		return _er;
    }
    
    /**
     * With thread true the work runs on a new thread, and a failure only shows as the ERROR state.
     * With thread false it runs on the caller's thread and the stored error is rethrown. In both
     * cases the method returns once the upload threads are started, not when the upload ends.
     */
    public void start(final UUID id, final int cores, final String preCommand, final String postCommand, final boolean thread) throws Throwable {
    	if (id == null) {
    		throw new Exception("Null backup id");
    	}
    	synchronized (lock) {
    		// Checking and marking the job inside one lock keeps two concurrent calls from both
    		// starting; the nested lock in isJobRunning is legal because Java monitors are
    		// reentrant.
    		if (isJobRunning(true)) return;
    		stopRequested = false;
    		job.setState(CBackupState.INITIALIZING.value);
    	}
    	
    	// init
		final R_Object<Throwable> _e = new R_Object<Throwable>();
		final JsonBackupJob _job = job;
		// Control file in the temp directory holding "hostName,projectName"; it is deleted before
		// it is written, at the end of the listener and on failure.
		final String _pcfp = FilesLibrary.current().getTempDir()+File.separatorChar+"pcf.log";
		final File _pcf = new File(_pcfp);
    	// Mutable holders, because the anonymous Runnable can only capture final locals yet must
    	// record values set during the run.
    	final R_String _pName = new R_String();
    	final R_boolean _pStartLog = new R_boolean();
    	final R_Object<UploadTaskInfo> _taskInfo = new R_Object<UploadTaskInfo>();
    	final R_boolean _preCommandLogsError = new R_boolean(false);
    	final List<SummaryLogDetails> _preCommandLogs = new LinkedList<SummaryLogDetails>();
    	
		// runnable
		_job.setState(CBackupState.INITIALIZING.value);
		final Runnable _r = new Runnable() {
			@Override public void run() {
				try {
					// reset job
					_job.setAborted(false);
					_job.setTotalProgress(ZERO);
					
					_job.setPlannedFilesToSend(0);
					_job.setFilesToSend(0);
					_job.setFilesSent(0);
					_job.setDuplicatesToSend(0);
					_job.setSizeOfFilesToSend(0);
					_job.setSizeOfSentFiles(0);
					_job.setSizeOfDuplicatesToSend(0);
					_job.setTransferSpeed(0);
					
					// prepare
					_job.setState(CBackupState.COMPARING.value);
					
					// get backup set
					XmlBackupSet _bs = null;
					// Scanned under the lock because setBackups may swap the array; with duplicate
					// ids the first match is used.
					synchronized (lock) {
						if (backups == null) throw new Exception("No available backups");
						
						for (final XmlBackupSet _b : backups) {
							if (_b != null && _b.getId() != null && id.equals(_b.getId())) {
								_bs = _b;
								break;
							}
						}
					}
					if (_bs == null) {
						throw new Exception("No backup with id: "+id);
					}
					
					_pName.set(_bs.getName());
					
					// MAIN LOGGING: START PROJECT
					if (DEBUG) LOGGER.debug("BACKUP START: CREATING LOG: START PROJECT");
					RepositoryHelper.createUserLogStartProject(0, host.getHostName(), _pName.get(), session);
					// Set only after the start log succeeds, so the catch block writes a break log
					// and closes the task only for a run that has a start log.
					_pStartLog.set(true);
					
					// CREATE UPLOAD TASK
					if (DEBUG) LOGGER.debug("BACKUP START: CREATING UPLOAD TASK");
					_taskInfo.set(BackupHelper.createUploadTask(0, session, key, host, _pName.get(), _bs.getVersionsLimit(), _bs.useEncryption()));
					
					LOGGER.debug("BACKUP START: BACKUP SET: {}", _bs);
					
					// Only NET_PATHS and FILE sets are handled; any other type throws, and the
					// catch block marks the job ERROR.
					if (_bs.getBackupType() == CBackupType.NET_PATHS.value || _bs.getBackupType() == CBackupType.FILE.value) {

						// start backup
						_job.setBackupName(_bs.getName());
						
						// path
						final XmlPathItem[] _paths = _bs.getPathsItems();
						// With no paths, the task is closed with zero counts, an info-level end
						// log is written and the state returns to NOT_RUNNING. Neither the pre nor
						// the post command runs, so the pre-command log list is still empty here.
						if (_paths == null || _paths.length == 0) {
							// END PROJECT: EMPTY PATH
							if (DEBUG) LOGGER.debug("BACKUP START: NO PATH TO BACKUP");
							RepositoryHelper.closeUploadTask(0, _taskInfo.get().getTaskUID(), 0, 0, false, false, false, session);
							RepositoryHelper.createUserLogEndProject(0, host.getHostName(), _pName.get(), 0/*info*/, 0, 0, 0, 0, 0, 0, 0, CollectionConverter.toArray(_preCommandLogs), session);
							_job.setState(CBackupState.NOT_RUNNING.value);
							return;
						}
						
						// PRE COMMAND
						if (preCommand != null && preCommand.length() > 0) {
							final Result _r = executeCommand(preCommand, "PRE");
							if (_r != null) {
								// output
								if (_r.getError() != null) _preCommandLogs.add(new SummaryLogDetails("", "", "Pre output: "+_r.getError(), "Execute pre command output error", (_r.isSuccess() && _r.getException() == null) ? 1/*warning*/ : 2/*error*/));
								// bad exit code
								if (!_r.isSuccess()) {
									_preCommandLogsError.set(true);
									_preCommandLogs.add(new SummaryLogDetails("", "", "Pre exit: Bad return code", "Execute pre command exit code error", 2/*error*/));
								}
								// exception thrown from java
								if (_r.getException() != null) {
									_preCommandLogsError.set(true);
									_preCommandLogs.add(new SummaryLogDetails("", "", "Pre process: "+_r.getException().getMessage(), "Execute pre command java process error", 2/*error*/));
								}
							}
						}
						
						// collect paths
						if (DEBUG) LOGGER.debug("BACKUP START: COLLECTING PATHS: BEGIN");
						_job.setState(CBackupState.SNAPSHOT_CREATING.value);
						
						final XmlBackupSet _bsf = _bs;
					    final String[] _pathsS = new String[_paths.length];
						final AsyncDirectoryIterator _drr = new AsyncDirectoryIterator();
						final XmlFilter _filter = _bs.getFilter();
						for (int i = 0; i < _pathsS.length; i++) {
							// Turns backslashes into the local separator, so paths stored in
							// Windows form resolve on other systems; on Windows this changes
							// nothing.
							_pathsS[i] = _paths[i].getPath().replace('\\', File.separatorChar);
						}
						_drr.collect(_pathsS, true, new ICompare<ExFile>() {
							// When size skipping is off, _bigger is true and the limit is -1; when
							// it is on, _bigger is false and the set's size limit is passed.
							final boolean _bigger = ! _bsf.isSkipFilesBySize();
							final long _biggerValue = _bsf.isSkipFilesBySize() ? _bsf.getSizeFilter() : -1;
							
							final boolean _older = ! (_bsf.isSkipFilesByDate() || _bsf.isSkipOlderFiles());
							// A fixed date filter wins over the day filter. For 30 days the cutoff
							// is now minus 30*24*60*60000 = 2,592,000,000 ms; the long literals
							// matter because that product is above Integer.MAX_VALUE
							// (2,147,483,647).
							final long _olderValue = _bsf.isSkipFilesByDate() ? _bsf.getDateFilter() : (_bsf.isSkipOlderFiles() ? System.currentTimeMillis() - (_bsf.getDayFilter() * 24l * 60l * 60000l) : -1); /* ms */
							
							@Override public boolean include(final ExFile file) {
								final boolean _isDir = file.isDirectory();
								// Directories get -1 for the size and date values, no extension
								// list and no include-filter flag, so size, date and extension
								// rules apply only to files, while the hidden and
								// directory-pattern settings apply to both. With no filter, hidden
								// files are included.
								final boolean _r = AsyncDirectoryIterator.include(file.getPath(), file.isHidden(), file.getSize(), file.getModificationDate(), _filter == null ? true : _filter.includeHidden(), false, -1, _bigger, _isDir ? -1 : _biggerValue, false, -1, _older, _isDir ? -1 : _olderValue, _isDir ? false : (_filter == null ? false/*nofilter: an empty exclude list*/ : _filter.includeFilter()), _isDir ? null : (_filter != null ? _filter.getFilesExtensionsToInclude() : null), false, _filter == null ? null : _filter.getDirsPatternsToExclude());
								return _r;
							}
						} );
						if (DEBUG) LOGGER.debug("BACKUP START: COLLECTING PATHS: END\nTOTAL PATHS TO UPLOAD: {}, SIZE: {}", _drr.getCount(), _drr.getSize());
						
						//threads & session id
						if (DEBUG) LOGGER.debug("BACKUP START: CORES: {}", cores);
						// The cores argument is used directly as the number of upload threads and
						// progress slots.
						final int _t = cores;
						if (DEBUG) LOGGER.debug("BACKUP START: THREADS: {}", _t);
						// There is one progress slot per upload thread, at the matching index.
						_job.setFilesProgresses(new JsonBackupJob.JsonFileProgressStruct[_t]);
						
						// The previous group id is dropped before a new one is made. cid is
						// volatile so that stop(), called from another thread, aborts the group
						// that belongs to the current run; a stop that came earlier aborts it here.
						final int _cid;
						synchronized (lock) {
							HttpClient.getGroupRequestManager().delete(cid); // clear old id
							_cid = cid = HttpClient.getGroupRequestManager().create().getId();
							if (stopRequested) HttpClient.getGroupRequestManager().abort(_cid);
						}
						if (DEBUG) LOGGER.debug("BACKUP START: GENERATED ID: {}", _cid);
						
						//update timestamps
						if (cache != null) RepositoryHelper.refreshTimestamps(_cid, cache, session);
						
						// create project control file: host name,project name
						if (_pcf.exists()) {
							if (DEBUG) LOGGER.debug("BACKUP START: DELETING PROJECT CONTROL FILE: {}", _pcfp);
							if (! _pcf.delete()) {
								LOGGER.error("BACKUP START: CAN NOT DELETE PROJECT CONTROL FILE: {}", _pcfp);
							}
						}
						PathOutputStream _fos = null;
						// Failing to write or close the control file is only logged, and the
						// backup goes on without it.
						try {
							if (DEBUG) LOGGER.debug("BACKUP START: WRITING TO PROJECT CONTROL FILE: {}", _pcfp);
							_fos = new PathOutputStream(_pcf);
							_fos.write(UTF8Converter.getBytes(host.getHostName()+","+_pName.get()));
						}
						catch (final Throwable e) {
							LOGGER.error("BACKUP START: CAN NOT WRITE TO PROJECT CONTROL FILE: {} (E): {}", _pcfp, ExceptionTool.firstToString(e));
						}
						finally {
							if (_fos != null) {
								try {
									_fos.close();
								}
								catch (final Throwable e) {
									LOGGER.error("BACKUP START: CAN NOT CLOSE PROJECT CONTROL FILE: {} (E): {}", _pcf, ExceptionTool.firstToString(e));
								}
							}
						}
						
						// The listener merges the run's errors in this order: directory-iteration
						// errors first, in their original order, then the communicator's errors,
						// then the pre-command logs, then the post-command results. The summary
						// level is 2 if critical, 1 if any entry exists and 0 otherwise; for
						// example, three unreadable paths and no critical failure give a warning
						// with an error count of 3.
						final BackupCommunicator _communicator = new BackupCommunicator(_job, _t, _drr, new BackupCommunicator.IBackupCommunicatorListener() {
							@Override public void finished(final int totalUploadedCount, final long totalUploadedSize, final int totalChangedCount, final long totalChangedSize, final List<SummaryLogDetails> errors, boolean critical) {
								
								job.setFilesSent(totalChangedCount);
								job.setSizeOfSentFiles(totalChangedSize);
								
								// add errors
								List<SummaryLogDetails> _errors = errors;
								
								//make critical !
								critical = critical || _preCommandLogsError.get();
								
								final Throwable[] _errorsIO = _drr.getErrors();
								final String[] _errorsPaths = _drr.getErrorsPaths();
								final int _errorsCount = _errorsIO == null ? 0 : _errorsIO.length;
								if (_errorsCount > 0) {
									if (_errors == null) {
										_errors = new LinkedList<SummaryLogDetails>();
									}
									for (int i = 0; i < _errorsCount; i++) {
										// Inserting at index i puts the iteration errors ahead of
										// the communicator's errors while keeping their own order;
										// _errorsPaths is read at the same index as each
										// throwable.
										_errors.add(i, new SummaryLogDetails(_errorsPaths[i], "", _errorsIO[i].getMessage(), _errorsIO[i].getMessage(), 2/*error*/));
									}
								}
								
								// close upload task
						        if (DEBUG) LOGGER.debug("CLOSING UPLOAD TASK");
								// A failed close sets ERROR but does not skip the summary log or
								// the post command.
								try {
									RepositoryHelper.closeUploadTask(0, _taskInfo.get().getTaskUID(), totalUploadedCount, totalUploadedSize, false, false, critical, session);
								}
								catch (final Throwable e) {
									LOGGER.error("CLOSING UPLOAD TASK (E): {}", ExceptionTool.toString(e, '\n'));
									_job.setState(CBackupState.ERROR.value);
								}
								// create summary log
								if (_preCommandLogs.size() > 0) {
									if (_errors == null) {
										_errors = new LinkedList<SummaryLogDetails>();
									}
									_errors.addAll(_preCommandLogs);
								}
								
								// POST COMMAND
								if (postCommand != null && postCommand.length() > 0) {
									// The post command runs after the upload task is closed, so
									// its failure can only raise the summary level and cannot
									// reopen the task.
									final Result _r = executeCommand(postCommand, "POST");
									if (_r != null) {
										// check for null
										if (_errors == null) {
											_errors = new LinkedList<SummaryLogDetails>();
										}
										
										// output
										if (_r.getError() != null) _errors.add(new SummaryLogDetails("", "", "Post output: "+_r.getError(), "Execute post command output error", (_r.isSuccess() && _r.getException() == null) ? 1/*warning*/ : 2/*error*/));
										// bad exit code
										if (!_r.isSuccess()) {
											critical = true;
											_errors.add(new SummaryLogDetails("", "", "Post exit: Bad return code", "Execute post command exit code error", 2/*error*/));
										}
										// exception thrown from java
										if (_r.getException() != null) {
											critical = true;
											_errors.add(new SummaryLogDetails("", "", "Post process: "+_r.getException().getMessage(), "Execute post command java process error", 2/*error*/));
										}
									}
								}
								
								// Counts every entry, warnings included, and this count also
								// selects the warning level when the run is not critical.
								final int _sizeE = _errors == null ? 0 : _errors.size();
								
				            	// MAIN LOGGING: END PROJECT
								if (DEBUG) LOGGER.debug("CREATING LOG: END PROJECT");
								try {
					        		RepositoryHelper.createUserLogEndProject(0, host.getHostName(), _pName.get(), critical ? 2/*error*/ : (_sizeE > 0 ? 1/*warning*/ : 0/*info*/), _drr.getCount(), totalChangedCount, totalChangedSize, totalUploadedCount, totalUploadedSize, _sizeE, 0, CollectionConverter.toArray(_errors), session);
				            		// Passes the backups field as it is at this moment to the
				            		// scheduled-task update.
				            		RepositoryHelper.updateScheduledTasks(0, host, backups, session);
								}
								catch (final Throwable e) {
									LOGGER.error("CREATING LOG: END PROJECT (E): {}", ExceptionTool.toString(e, '\n'));
									_job.setState(CBackupState.ERROR.value);
								}
					        	
					        	// remove project control file
					        	if (_pcf.exists()) {
					        		if (DEBUG) LOGGER.debug("BACKUP START: DELETING PROJECT CONTROL FILE: {}", _pcfp);
					        		if (! _pcf.delete()) {
					        			LOGGER.error("BACKUP START: CAN NOT DELETE PROJECT CONTROL FILE: {}", _pcfp);
									}
					        	}
							}
						});
						// upload
						_job.setState(CBackupState.UPLOADING.value);
						// Every slot is filled before the first thread starts: a finished task removes its slot.
						for (int i = 0; i < _t; i++) _job.getFilesProgresses()[i] = new JsonBackupJob.JsonFileProgressStruct();
						// Each BackupTask gets the index of its progress slot, the shared
						// communicator and this run's request group id.
						for (int i = 0; i < _t; i++) {
							new Thread(new BackupTask(i, session, cache, _taskInfo.get(), _bs.getCompressionMethod(), _bs.getBackupMethod(), _communicator, _cid, mappedPaths)).start();
						}
					}
					else /*_backupType*/ {
						throw new Exception("UnsupportedTypeOfProject");
					}
				}
				catch (final Throwable e) {
					_e.set(e);
					if (_pStartLog.get()) {
						try {
							// close task
							if (_taskInfo.get() != null) {
					        	// Closed as critical with zero counts, and only when the task was
					        	// created before the failure.
					        	RepositoryHelper.closeUploadTask(0, _taskInfo.get().getTaskUID(), 0, 0, false, false, true, session);
							}
					        if (DEBUG) LOGGER.debug("BACKUP START: CREATING LOG: BREAK PROJECT: {}", _pName.get());
							RepositoryHelper.createUserLogBreakProject(0, host.getHostName(), _pName.get(), e, session);
						}
						catch (final Throwable ex) {
							// A failure while writing the break log replaces the original error,
							// so a non-threaded caller sees the logging failure.
							_e.set(ex);
				            LOGGER.error("BACKUP START: CREATING LOG: BREAK PROJECT: {} (E): {}" , _pName.get(), ExceptionTool.firstToString(ex));
						}
					}
            		LOGGER.error("BACKUP START: ERROR: {}", ExceptionTool.firstToString(e));
					_job.setState(CBackupState.ERROR.value);
                	// remove project control file
                	if (_pcf.exists()) {
                		if (DEBUG) LOGGER.debug("BACKUP START: DELETING PROJECT CONTROL FILE: {}", _pcfp);
                		if (! _pcf.delete()) {
                			LOGGER.error("BACKUP START: CAN NOT DELETE PROJECT CONTROL FILE: {}", _pcfp);
						}
                	}
				}
			}
		};
		if (thread) {
			new Thread(_r).start();
		}
		else {
			_r.run();
			if (_e.hasValue()) {
				throw _e.get();
			}
		}
    }
    
    /**
     * Returns the live job object, or null before the first start, so callers see progress as it
     * changes.
     */
    public JsonBackupJob getState() throws Throwable {
    	return job;
    }
    
    public boolean isRunning() {
    	final boolean _result = isJobRunning(false);
    	return _result;
    }
    
    /**
     * The flag is set under the lock so that a start() still creating its request group aborts the
     * new group itself. The abort call is made outside the lock on the id captured here.
     */
    public void stop() {
    	final int _cid;
    	synchronized (lock) {
    		stopRequested = true;
    		_cid = cid;
    	}
    	if (DEBUG) LOGGER.debug("STOPPING BACKUP WITH ID: {}", _cid);
    	HttpClient.getGroupRequestManager().abort(_cid);
    }
}
