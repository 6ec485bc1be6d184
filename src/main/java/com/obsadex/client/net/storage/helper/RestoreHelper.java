package com.obsadex.client.net.storage.helper;

import com.obsadex.client.filesystem.DeltaPartialFileWriter;
import com.obsadex.client.filesystem.PartialFileWriter;
import com.obsadex.client.filesystem.PatchPartialFileWriter;
import com.obsadex.client.filesystem.RawDeltaFileWriter;
import com.obsadex.client.filesystem.RawPatchFileReader;
import com.obsadex.client.filesystem.RegularFileWriter;
import com.obsadex.client.filesystem.SignaturePartialFileWriter;
import com.obsadex.client.net.helper.Helper;
import com.obsadex.client.net.helper.IHelperCommand;
import com.obsadex.client.net.helper.SessionHelper;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.client.net.repository.AHost;
import com.obsadex.client.net.repository.DataBlockInfo;
import com.obsadex.client.net.repository.EncryptionKeyAndSalt;
import com.obsadex.client.net.repository.IRestoreInfo;
import com.obsadex.client.net.repository.IVersionInfo;
import com.obsadex.client.net.repository.PartialRdiffRestoreInfo;
import com.obsadex.client.net.repository.PartialRestoreInfo;
import com.obsadex.client.net.repository.RegularRestoreInfo;
import com.obsadex.client.net.repository.SignatureInfoExt;
import com.obsadex.client.net.repository.VersionInfo;
import com.obsadex.client.net.repository.cache.RepositoryCache;
import com.obsadex.client.net.repository.cache.RepositoryCacheException;
import com.obsadex.client.net.repository.helper.RepositoryHelper;
import com.obsadex.client.net.storage.RemoteStorage;
import com.obsadex.client.net.storage.io.listener.ADownloadListener;
import com.obsadex.common.conversion.CollectionConverter;
import com.obsadex.common.cryptography.AEncryptionKey;
import com.obsadex.common.cryptography.EmptyEncryptionKey;
import com.obsadex.common.datadescription.PartialDataDescription;
import com.obsadex.common.exception.ExceptionCollecter;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.functionality.description.FileMetadata;
import com.obsadex.common.functionality.description.FilePermissionsMetadata;
import com.obsadex.common.functionality.description.HardDrive;
import com.obsadex.common.functionality.description.HardDriveImageMetadata;
import com.obsadex.common.functionality.description.LogicalDisk;
import com.obsadex.common.functionality.description.LogicalDiskImageMetadata;
import com.obsadex.common.globalsettings.CBriefcase;
import com.obsadex.common.io.AreaOutputStream;
import com.obsadex.common.io.BufferArea;
import com.obsadex.common.io.BufferAreas;
import com.obsadex.common.io.PathOutputStream;
import com.obsadex.common.io.ProgressOutputStream;
import com.obsadex.common.io.SynchronizedBytesOutputStream;
import com.obsadex.common.io.TransparentOutputStream;
import com.obsadex.common.io.listener.AProgressListener;
import com.obsadex.common.io.output.IOutput;
import com.obsadex.common.referencedatatypes.R_Object;
import com.obsadex.common.referencedatatypes.R_int;
import com.obsadex.common.referencedatatypes.R_long;
import com.obsadex.common.storage.StorageProperties;
import com.obsadex.common.utils.ExFile;
import com.obsadex.common.utils.Path;
import com.obsadex.common.utils.Stream;
import com.obsadex.common.utils.SystemInfo;
import com.obsadex.common.utils.UTCDateTime;
import com.obsadex.common.utils.system.posix.Posix;
import com.obsadex.common.utils.system.posix.SStat;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

/**
 * Helper class for restore methods.
 */
public final class RestoreHelper {
	private static int TRIES = 5;
	/**
	 * 20971520 bytes is 20 × 1024 × 1024, that is 20 MiB.
	 */
	public final static int DEFAULT_MAX_TASKS_MEMORY = 20971520;
	/**
	 * Twice the safe core count, so 4 cores give 8 tasks.
	 */
	public final static int DEFAULT_MAX_TASKS_COUNT = SystemInfo.SAFE_NUMBER_OF_CORES << 1;
	/**
	 * These limits are plain static fields shared by every restore in the process, so a setter
	 * call affects all later restores.
	 */
	private static int MAX_TASKS_MEMORY = DEFAULT_MAX_TASKS_MEMORY;
	private static int MAX_TASKS_COUNT = DEFAULT_MAX_TASKS_COUNT;

	/**
	 * Returns the number of the tries.
	 * 
	 * @return the number of the tries.
	 */
	public static int getTries() {
		return TRIES;
	}

	/**
	 * Sets the number of the tries. Positive numbers only.
	 * 
	 * @param tries
	 *            the number of the tries.
	 */
	public static void setTries(int tries) {
		TRIES = tries;
	}

	/**
	 * Returns the maximum memory in bytes size for restoring.
	 * 
	 * @return the maximum memory in bytes size for restoring.
	 */
	public static int getMaxTasksMemory() {
		return MAX_TASKS_MEMORY;
	}

	/**
	 * Sets the maximum memory in bytes size for restoring. Positive numbers only.
	 * 
	 * @param maxTasksMemory
	 *            the maximum memory in bytes size for restoring.
	 */
	public static void setMaxTasksMemory(int maxTasksMemory) {
		// Values below 1 are ignored and the previous limit is kept.
		if (maxTasksMemory < 1) {
			return;
		}
		MAX_TASKS_MEMORY = maxTasksMemory;
	}

	/**
	 * Returns the maximum count of the proceses for restoring.
	 * 
	 * @return
	 *            the maximum count of the proceses for restoring.
	 */
	public static int getMaxTasksCount() {
		// When JAVA_VERSION_COMPATIBLE is false the count is always 1, whatever was configured;
		// the stored value is kept.
		return (SystemInfo.JAVA_VERSION_COMPATIBLE ? MAX_TASKS_COUNT : 1);
	}

	/**
	 * Sets the maximum count of the proceses for restoring. Positive numbers only.
	 * 
	 * @param maxTasksCount
	 *            the maximum count of the proceses for restoring.
	 */
	public static void setMaxTasksCount(int maxTasksCount) {
		// Values below 1 are ignored and the previous count is kept.
		if (maxTasksCount < 1) {
			return;
		}
		MAX_TASKS_COUNT = maxTasksCount;
	}

	/**
	 * Returns the IRestoreInfo for regular version (not restricted).
	 * 
	 * @param id
	 *            hash code of the session to be used.
	 * 
	 * @param session
	 *            the session used for this connection.
	 * 
	 * @param shareUID
	 *            the share UID if application is used from briefcase (can be null if not used especially from briefcase).
	 * 
	 * @param versionInfo
	 *            the IVersionInfo describing this request.
	 * 
	 * @param encryptionKey
	 *            the AEncryptionKey to be used for encryption.
	 * 
	 * @return the IRestoreInfo for regular version (not restricted).
	 * 
	 * @throws ObsadexException
	 *             when some error occurs.
	 * 
	 * @throws NetException
	 *             when some error occurs.
	 * 
	 */
	private static RegularRestoreInfo getRegularRestoreInfo(int id, SessionHelper session, UUID shareUID, IVersionInfo versionInfo, AEncryptionKey encryptionKey) throws ObsadexException, NetException {
		// A share UID switches the lookup from the version UID to the version's path within that
		// share.
		if (shareUID == null) {
			return RepositoryHelper.getRegularRestoreInfo(id, versionInfo.getVersionUID(), encryptionKey, session);
		} else {
			return RepositoryHelper.getBriefcaseShareRegularRestoreInfo(id, versionInfo.getPath(), encryptionKey, shareUID, session);
		}
	}

	/**
	 * Returns the IRestoreInfo for partial version.
	 * 
	 * @param id
	 *            hash code of the session to be used.
	 * 
	 * @param session
	 *            the session used for this connection.
	 * 
	 * @param shareUID
	 *            the share UID if application is used from briefcase (can be null if not used especially from briefcase).
	 * 
	 * @param versionInfo
	 *            the IVersionInfo describing this request.
	 * 
	 * @param encryptionKey
	 *            the AEncryptionKey to be used for encryption.
	 * 
	 * @return the IRestoreInfo for partial version.
	 * 
	 * @throws ObsadexException
	 *             when some error occurs.
	 * 
	 * @throws NetException
	 *             when some error occurs.
	 * 
	 */
	private static PartialRestoreInfo getPartialRestoreInfo(int id, SessionHelper session, UUID shareUID, IVersionInfo versionInfo, AEncryptionKey encryptionKey) throws ObsadexException, NetException {
		if (shareUID == null) {
			return RepositoryHelper.getPartialRestoreInfo(id, versionInfo.getVersionUID(), encryptionKey, session);
		} else {
			return RepositoryHelper.getBriefcaseSharePartialRestoreInfo(id, versionInfo.getPath(), encryptionKey, shareUID, session);
		}
	}

	/**
	 * Returns the IRestoreInfo for specified version.
	 * 
	 * @param id
	 *            hash code of the session to be used.
	 * 
	 * @param session
	 *            the session used for this connection.
	 * 
	 * @param shareUID
	 *            the share UID if application is used from briefcase (can be null if not used especially from briefcase).
	 * 
	 * @param versionInfo
	 *            the IVersionInfo describing this request.
	 * 
	 * @param encryptionKey
	 *            the AEncryptionKey to be used for encryption.
	 * 
	 * @return the IRestoreInfo for specified version.
	 * 
	 * @throws ObsadexException
	 *             when some error occurs.
	 * 
	 * @throws NetException
	 *             when some error occurs.
	 * 
	 */
	private static IRestoreInfo getRestoreInfo(int id, SessionHelper session, UUID shareUID, IVersionInfo versionInfo, AEncryptionKey encryptionKey) throws ObsadexException, NetException {
		// Partial disk and partition images without backup method 1 get rdiff restore info, other
		// partial versions get partial restore info and all others get regular restore info. The
		// caller casts the result to the matching subtype.
		if (versionInfo.isPartial()) {
			if (versionInfo.getBackupMethod() != 1 && (versionInfo.getPath().startsWith("\\\\DiskImage\\") || versionInfo.getPath().startsWith("\\\\PartitionImage\\"))) {
				return RepositoryHelper.getPartialRdiffRestoreInfo(id, versionInfo.getVersionUID(), encryptionKey, session);
			}
			return RestoreHelper.getPartialRestoreInfo(id, session, shareUID, versionInfo, encryptionKey);
		} else {
			return RestoreHelper.getRegularRestoreInfo(id, session, shareUID, versionInfo, encryptionKey);
		}
	}

	/**
	 * Returns the AEncryptionKey and coresponding key salt for the version specified by the version UID.
	 * 
	 * @param id
	 *            hash code of the session to be used.
	 * 
	 * @param session
	 *            the session used for this connection.
	 * 
	 * @param cache
	 *            the project cache or null if caches are not being used.
	 * 
	 * @param customPassword
	 *            The user's custom password used for AEncryptionKey (when custom AEncryptionKey is used).
	 *            
	 * @param shareUID
	 *            the share UID if application is used from briefcase (can be null if not used especially from briefcase).
	 * 
	 * @param versionUID
	 *            the version UID.
	 * 
	 * @return the AEncryptionKey and coresponding key salt for the version.
	 * 
	 * @throws ObsadexException
	 *             when some error occurs.
	 * 
	 * @throws NetException
	 *             when some error occurs.
	 * 
	 * @throws RepositoryCacheException
	 *             when some error occurs.
	 * 
	 */
	private static EncryptionKeyAndSalt getVersionKeyAndSalt(int id, SessionHelper session, RepositoryCache cache, String customPassword, UUID shareUID, UUID versionUID) throws ObsadexException, NetException, RepositoryCacheException {
		// A share returns its key and salt straight from the share lookup. The encryption method
		// lookup, the cache and customPassword are then never used.
		AEncryptionKey _key;
		if (shareUID != null) {
			return RepositoryHelper.getBriefcaseShareEncryptionKey(id, shareUID, session);
		} else {
			// Any method value not listed falls into default and gets an EmptyEncryptionKey.
			// Placing default first does not change that, because Java matches the case labels
			// before falling back to default.
			switch (RepositoryHelper.getVersionEncryptionMethod(id, versionUID, cache, session)) {
				default:
					_key = new EmptyEncryptionKey();
					break;
				case 1:
					// Method 1 fails before any session call when no custom password was given.
					if (customPassword == null) {
						throw new ObsadexException("Custom key is required.");
					}
					_key = session.getSession().getCustomEncryptionKey(customPassword);
					break;
				case 0:
					_key = session.getSession().getDefaultEncryptionKey();
					break;
				case 3:
					_key = session.getSession().getSharedEncryptionKey();
					break;
			}
			// The salt is always derived from the key that was just chosen, so the key and salt
			// pair stays matched.
			return new EncryptionKeyAndSalt(_key, session.getSession().getEncryptionKeySalt(_key));
		}
	}

	/**
	 * Returns the latest version for specified path.
	 * 
	 * @param id
	 *            hash code of the session to be used.
	 * 
	 * @param session
	 *            the session used for this connection.
	 * 
	 * @param cache
	 *            the project cache or null if caches are not being used.
	 * 
	 * @param shareUID
	 *            the share UID if application is used from briefcase (can be null if not used especially from briefcase).
	 * 
	 * @param host
	 *            the AHost being used.
	 * 
	 * @param projectName
	 *            the project (repository) name.
	 * 
	 * @param versionPath
	 *            the version path.
	 * 
	 * @return the latest version for specified path.
	 * 
	 * @throws ObsadexException
	 *             when some error occurs.
	 * 
	 * @throws NetException
	 *             when some error occurs.
	 * 
	 */
	private static IVersionInfo getLatestVersion(int id, SessionHelper session, RepositoryCache cache, UUID shareUID, AHost host, String projectName, String versionPath) throws ObsadexException, NetException {
		if (shareUID == null) {
			try {
				return RepositoryHelper.getFileLatestVersion(id, host, projectName, versionPath, cache, session);
			} catch (RepositoryCacheException e) {
				// Cache failures are wrapped only for project lookups; the share lookup never
				// touches the cache.
				throw ObsadexException.newInstance(e);
			}
		} else {
			return RepositoryHelper.getBriefcaseShareFileLatestVersion(id, versionPath, shareUID, session);
		}
	}

	/**
	 * Downloads the data block (doing retries if necessary).
	 * 
	 * @param id
	 *            hash code of the session to be used.
	 * 
	 * @param session
	 *            the session used for this connection.
	 * 
	 * @param dataType
	 *            the data type identifier.
	 * 
	 * @param buffer
	 *            the output stream for storing the downloaded bytes.
	 * 
	 * @param listener
	 *            the listener to notify with current progress information.
	 * 
	 * @param bytesToWrite
	 *            the number of the bytes to transfer.
	 * 
	 * @param noErrorOnLessBytes
	 *            if no error should be thrown if less bytes are transffered.
	 * 
	 * @param sourceOffset
	 *            the source offset.
	 * 
	 * @param dataBlockInfo
	 *            the specified data block request information.
	 * 
	 * @param storageProperties
	 *            the data storage properties.
	 * 
	 * @param triesMultiplier
	 *            the tries mulitplier.
	 * 
	 * @return the number of downloaded bytes.
	 * 
	 * @throws ObsadexException
	 *             when some error occurs.
	 * 
	 * @throws NetException
	 *             when some error occurs.
	 * 
	 */
	protected static long downloadBlock(final int id, final SessionHelper session, final int dataType, final OutputStream buffer, final AProgressListener listener, final int bytesToWrite, final boolean noErrorOnLessBytes, final long sourceOffset, final DataBlockInfo dataBlockInfo, final StorageProperties storageProperties, int triesMultiplier) throws ObsadexException, NetException {
		// The remaining byte count, the source offset and the running total live in holder
		// objects. The anonymous command can only capture final references, and these values must
		// carry over from one attempt to the next.
		final R_long _result = new R_long();
		final R_int _r_btw = new R_int(bytesToWrite);
		final R_long _r_so = new R_long(sourceOffset);
		Helper.executeLoop(session, new IHelperCommand<Void>() {
			@Override
			public Void execute() throws ObsadexException, NetException {
				ExceptionCollecter _ec = new ExceptionCollecter();
				// Each attempt gets a new progress wrapper, so getBytesWritten counts only this
				// attempt's bytes. The resume arithmetic in the catch depends on that.
				ProgressOutputStream _pos = new ProgressOutputStream(new TransparentOutputStream(buffer, true), listener);
				if (listener != null) {
					// At the start of every attempt the listener is resized to the bytes still
					// missing, not to the original request.
					listener.setSize(_r_btw.get());
				}
				try {
					RemoteStorage.downloadBlock(id, dataType, _pos, _r_btw.get(), _r_so.get(), dataBlockInfo, session.getSession(), storageProperties);
					if (!noErrorOnLessBytes) {
						int _p = (int) _pos.getBytesWritten();
						if (_p < _r_btw.get()) {
							// This throw is inside the try, so it lands in the catch below like
							// any other failure. A short read therefore also moves the offset
							// forward, and the retry asks only for the missing bytes.
							throw new NetException(true, new Exception("TOO LESS DATA READ: " + _p + " OF: " + _r_btw.get()));
						}
					}
				} catch (Throwable e) {
					_ec.add(e);
					int _p = (int) _pos.getBytesWritten();
					// A failed attempt shrinks the remaining count and moves the source offset
					// forward by what it did write, so the next attempt resumes instead of
					// starting over. For example, asking for 1000 bytes at offset 0 and failing
					// after 300 makes the next attempt ask for 700 bytes at offset 300.
					_r_btw.set(_r_btw.get() - _p);
					_r_so.set(_r_so.get() + _p);
					if (listener != null) {
						listener.transferred(_p);
					}
				} finally {
					_ec.add(Stream.close(_pos));
					// The total is added in finally, so bytes written by failed attempts count
					// too. The return value is the sum over all attempts, not the size of the last
					// one.
					_result.set(_result.get() + _pos.getBytesWritten());
				}
				// Errors from the download and from closing the wrapper are gathered together. A
				// NetException passes through unchanged; anything else is wrapped in an
				// ObsadexException before the retry loop sees it.
				if (_ec.hasValue()) {
					Throwable _e = _ec.get();
					if (_e instanceof NetException) {
						throw (NetException) _e;
					}
					throw ObsadexException.newInstance(_e);
				}
				return null;
			}
		}, RemoteStorage.getResponseTimeout(), TRIES * triesMultiplier);
		return _result.get();
	}

	/**
	 * Downloads the partial data block description (doing retries if necessary).
	 * 
	 * @param id
	 *            hash code of the session to be used.
	 * 
	 * @param session
	 *            the session used for this connection.
	 * 
	 * @param bytesToWrite
	 *            the number of the bytes to transfer.
	 * 
	 * @param dataBlockInfo
	 *            the specified data block request information.
	 * 
	 * @param storageProperties
	 *            the data storage properties.
	 * 
	 * @return the partial data description.
	 * 
	 * @throws ObsadexException
	 *             when some error occurs.
	 * 
	 * @throws NetException
	 *             when some error occurs.
	 * 
	 */
	protected static PartialDataDescription downloadPartialBlockDescription(final int id, final SessionHelper session, final long bytesToWrite, final DataBlockInfo dataBlockInfo, final StorageProperties storageProperties) throws ObsadexException, NetException {
		return Helper.executeLoop(session, new IHelperCommand<PartialDataDescription>() {
			@Override
			public PartialDataDescription execute() throws ObsadexException, NetException {
				return RemoteStorage.downloadPartialBlockDescription(id, dataBlockInfo, bytesToWrite, session.getSession(), storageProperties);
			}
		}, RemoteStorage.getResponseTimeout(), TRIES);
	}

	/**
	 * Returns true if the file being used already is latest version.
	 * 
	 * @param file
	 *            the file to be checked.
	 * 
	 * @param listener
	 *            advanced listener or null.
	 * 
	 * @param restoreSize
	 *            the restore size.
	 * 
	 * @param restoreModificationDate
	 *            the restore modification date.
	 * 
	 * @param restoreChecksum
	 *            the restore checksum.
	 * 
	 * @param calculateChecksum
	 *            true if the checksum has to be calculated.
	 * 
	 * @return true if the file being used already is latest version.
	 * 
	 * @throws IOException
	 *             when access to the file failed.
	 * 
	 * @throws ObsadexException
	 *             when some error occurs.
	 */
	private static boolean checkIfEquals(ExFile file, ADownloadListener listener, long restoreSize, long restoreModificationDate, String restoreChecksum, boolean calculateChecksum) throws IOException, ObsadexException {
		// Nothing is compared unless the target is a regular file of exactly restoreSize bytes.
		if (file.isFile() && restoreSize == file.getSize()) {
			if (listener != null) {
				// The size is reported before the checksum pass, so the compare listener has a
				// total to measure against.
				listener.setSize(restoreSize, restoreSize);
			}
			// An equal modification date is enough. The checksum is computed only when
			// calculateChecksum is true, the dates differ and the file is not a block device, and
			// only then is restoreChecksum dereferenced.
			if (UTCDateTime.equals(file.getModificationDate(), restoreModificationDate) || (calculateChecksum && !file.isBlock() && restoreChecksum.equals(file.getChecksum(listener == null ? null : listener.getCompareListener())))) {
				if (listener != null) {
					// The listener is finished only on a match; on a mismatch the caller sets new
					// sizes for the download.
					listener.setFinished();
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Downloads the specified version.
	 * 
	 * @param id
	 *            hash code of the session to be used.
	 * 
	 * @param session
	 *            the session used for this connection.
	 * 
	 * @param versionInfo
	 *            the IVersionInfo describing this request.
	 * 
	 * @param restoreInfo
	 *            the IRestoreInfo descibing this request.
	 * 
	 * @param key
	 *            the encryption key.
	 * 
	 * @param salt
	 *            the key's salt (if needed by some encryption algorithm)
	 * 
	 * @param writer
	 *            the writer to store downloaded data.
	 * 
	 * @param listener
	 *            advanced listener or null.
	 * 
	 * @return true if the version has been downloaded or false if already exists.
	 * 
	 * @throws ObsadexException
	 *             when some error occurs.
	 * 
	 * @throws NetException
	 *             when some error occurs.
	 * 
	 * @throws IOException
	 *             when some I/O error occurs.
	 */
	private static boolean downloadRegularVersion(int id, SessionHelper session, IVersionInfo versionInfo, RegularRestoreInfo restoreInfo, AEncryptionKey key, byte[] salt, OutputStream writer, ADownloadListener listener) throws ObsadexException, NetException, IOException {
		if (listener != null) {
			listener.setSize(restoreInfo.getSize(), restoreInfo.getDataSize());
		}
		ExceptionCollecter _ec = new ExceptionCollecter();
		OutputStream _os = null;
		RegularFileWriter _writer = null;
		try {
			// The caller's stream is wrapped, so the caller keeps ownership and closes it itself.
			_os = listener != null && listener.getPrepareListener() != null ? new ProgressOutputStream(new TransparentOutputStream(writer, true), listener.getPrepareListener()) : new TransparentOutputStream(writer, true);
			// versionInfo must be a VersionInfo; a failed cast is caught and rethrown as an
			// ObsadexException.
			_writer = new RegularFileWriter(_os, restoreInfo.getSize(), restoreInfo.getChecksum(), ((VersionInfo) versionInfo).getCompressionMethod(), key, salt);
			new DownloadBlockMulti(id, session, 0, restoreInfo.getDataSize(), _writer, listener, new DataBlockInfo(restoreInfo.getUserContainerName(), restoreInfo.getDataBlockUID()), restoreInfo.getStorageProperties()).run();
			if (listener != null) {
				listener.setFinished();
			}
		} catch (Throwable e) {
			_ec.add(e);
		} finally {
			// The file writer is closed before the stream under it, so anything it still holds
			// reaches _os before _os is closed.
			_ec.add(Stream.close(_writer)).add(Stream.close(_os));
		}
		if (_ec.hasValue()) {
			throw ObsadexException.newInstance(_ec.get());
		}
		return true;
	}

	/**
	 * Downloads the specified version.
	 * 
	 * @param id
	 *            hash code of the session to be used.
	 * 
	 * @param session
	 *            the session used for this connection.
	 * 
	 * @param shareUID
	 *            the share UID if application is used from briefcase (can be null if not used especially from briefcase).
	 * 
	 * @param versionInfo
	 *            the IVersionInfo describing this request.
	 * 
	 * @param key
	 *            the encryption key.
	 * 
	 * @param salt
	 *            the key's salt (if needed by some encryption algorithm)
	 * 
	 * @param destinationFile
	 *            the file to store the result.
	 * 
	 * @param calculateChecksum
	 *            true if the checksum has to be calculated.
	 * 
	 * @param listener
	 *            advanced listener or null.
	 * 
	 * @return true if the version has been downloaded or false if already exists.
	 * 
	 * @throws ObsadexException
	 *             when some error occurs.
	 * 
	 * @throws NetException
	 *             when some error occurs.
	 * 
	 * @throws IOException
	 *             when some I/O error occurs.
	 * 
	 */
	private static boolean downloadRegularVersion(int id, SessionHelper session, UUID shareUID, IVersionInfo versionInfo, AEncryptionKey key, byte[] salt, ExFile destinationFile, boolean calculateChecksum, ADownloadListener listener) throws ObsadexException, NetException, IOException {
		// An empty version returns false without contacting the repository and without touching
		// the destination file.
		if (versionInfo.getSize() == 0) {
			if (listener != null) {
				listener.setSize(0, 0);
				listener.setFinished();
			}
			return false;
		}
		RegularRestoreInfo _restoreInfo = getRegularRestoreInfo(id, session, shareUID, versionInfo, key);
		// The destination is opened only after this check, so a file that already matches is never
		// truncated.
		if (checkIfEquals(destinationFile, listener, _restoreInfo.getSize(), versionInfo.getModificationDate(), _restoreInfo.getChecksum(), calculateChecksum)) {
			return false;
		}
		PathOutputStream _fos = null;
		try {
			_fos = new PathOutputStream(destinationFile.getPath());
			return downloadRegularVersion(id, session, versionInfo, _restoreInfo, key, salt, _fos, listener);
		} finally {
			// The inner method closes only its own wrappers, so the file stream it writes to is
			// closed here.
			Stream.close(_fos);
		}
	}

	/**
	 * Downloads the specified version.
	 * 
	 * @param id
	 *            hash code of the session to be used.
	 * 
	 * @param session
	 *            the session used for this connection.
	 * 
	 * @param versionInfo
	 *            the IVersionInfo describing this request.
	 * 
	 * @param restoreInfo
	 *            the IRestoreInfo descibing this request.
	 * 
	 * @param key
	 *            the encryption key.
	 * 
	 * @param salt
	 *            the key's salt (if needed by some encryption algorithm)
	 * 
	 * @param writer
	 *            the writer to store the result.
	 * 
	 * @param listener
	 *            advanced listener or null.
	 * 
	 * @return true if the version has been downloaded or false if already exists.
	 * 
	 * @throws ObsadexException
	 *             when some error occurs.
	 * 
	 * @throws NetException
	 *             when some error occurs.
	 * 
	 * @throws IOException
	 *             when some I/O error occurs.
	 */
	private static boolean downloadPartialVersion(int id, SessionHelper session, IVersionInfo versionInfo, PartialRestoreInfo restoreInfo, AEncryptionKey key, byte[] salt, OutputStream writer, ADownloadListener listener) throws ObsadexException, NetException, IOException {
		if (listener != null) {
			long _dSize = 0;
			// The listener's stored size is the sum of all partial data blocks; sizes {100, 250}
			// give 350.
			for (long _dS : restoreInfo.getDataSizes()) {
				_dSize += _dS;
			}
			listener.setSize(restoreInfo.getSize(), _dSize);
		}
		ExceptionCollecter _ec = new ExceptionCollecter();
		OutputStream _os = null;
		PartialFileWriter _writer = null;
		try {
			_os = listener != null && listener.getPrepareListener() != null ? new ProgressOutputStream(new TransparentOutputStream(writer, true), listener.getPrepareListener()) : new TransparentOutputStream(writer, true);
			_writer = new PartialFileWriter(_os, restoreInfo.getSize(), restoreInfo.getChecksum(), ((VersionInfo) versionInfo).getCompressionMethod(), key, salt);
			new DownloadPartialBlocksMulti(id, session, restoreInfo.getDescriptionSizes(), restoreInfo.getDataSizes(), restoreInfo.getDataBlockUIDs(), restoreInfo.getUserContainerName(), _writer, listener, restoreInfo.getStorageProperties()).run();
			if (listener != null) {
				listener.setFinished();
			}
		} catch (Throwable e) {
			_ec.add(e);
		} finally {
			_ec.add(Stream.close(_writer)).add(Stream.close(_os));
		}
		if (_ec.hasValue()) {
			throw ObsadexException.newInstance(_ec.get());
		}
		return true;
	}

	/**
	 * Downloads the specified version.
	 * 
	 * @param id
	 *            hash code of the session to be used.
	 * 
	 * @param session
	 *            the session used for this connection.
	 * 
	 * @param shareUID
	 *            the share UID if application is used from briefcase (can be null if not used especially from briefcase).
	 * 
	 * @param versionInfo
	 *            the IVersionInfo describing this request.
	 * 
	 * @param key
	 *            the encryption key.
	 * 
	 * @param salt
	 *            the key's salt (if needed by some encryption algorithm)
	 * 
	 * @param destinationFile
	 *            the file to store the result.
	 * 
	 * @param calculateChecksum
	 *            true if the checksum has to be calculated.
	 * 
	 * @param listener
	 *            advanced listener or null.
	 * 
	 * @return true if the version has been downloaded or false if already exists.
	 * 
	 * @throws ObsadexException
	 *             when some error occurs.
	 * 
	 * @throws NetException
	 *             when some error occurs.
	 * 
	 * @throws IOException
	 *             when some I/O error occurs.
	 * 
	 */
	private static boolean downloadPartialVersion(int id, SessionHelper session, UUID shareUID, IVersionInfo versionInfo, AEncryptionKey key, byte[] salt, ExFile destinationFile, boolean calculateChecksum, ADownloadListener listener) throws ObsadexException, NetException, IOException {
		// An empty version returns false without contacting the repository and without touching
		// the destination file.
		if (versionInfo.getSize() == 0) {
			if (listener != null) {
				listener.setSize(0, 0);
				listener.setFinished();
			}
			return false;
		}
		PartialRestoreInfo _restoreInfo = getPartialRestoreInfo(id, session, shareUID, versionInfo, key);
		// The destination is opened only after this check, so a file that already matches is never
		// truncated.
		if (checkIfEquals(destinationFile, listener, _restoreInfo.getSize(), versionInfo.getModificationDate(), _restoreInfo.getChecksum(), calculateChecksum)) {
			return false;
		}
		PathOutputStream _fos = null;
		try {
			_fos = new PathOutputStream(destinationFile.getPath());
			return downloadPartialVersion(id, session, versionInfo, _restoreInfo, key, salt, _fos, listener);
		} finally {
			Stream.close(_fos);
		}
	}

	/**
	 * Downloads the specified version.
	 * 
	 * @param id
	 *            hash code of the session to be used.
	 * 
	 * @param session
	 *            the session used for this connection.
	 * 
	 * @param versionInfo
	 *            the IVersionInfo describing this request.
	 *            
	 * @param key
	 *            the encryption key.
	 * 
	 * @param salt
	 *            the key's salt (if needed by some encryption algorithm)
	 * 
	 * @param destinationFile
	 *            the file to store the result.
	 * 
	 * @param calculateChecksum
	 *            true if the checksum has to be calculated.
	 * 
	 * @param listener
	 *            advanced listener or null.
	 * 
	 * @return true if the version has been downloaded or false if already exists.
	 * 
	 * @throws ObsadexException
	 *             when some error occurs.
	 * 
	 * @throws NetException
	 *             when some error occurs.
	 * 
	 * @throws IOException
	 *             when some I/O error occurs.
	 * 
	 */
	private static boolean downloadPartialRdiffVersion(int id, SessionHelper session, IVersionInfo versionInfo, AEncryptionKey key, byte[] salt, ExFile destinationFile, boolean calculateChecksum, ADownloadListener listener) throws ObsadexException, NetException, IOException {
		if (versionInfo.getSize() == 0) {
			if (listener != null) {
				listener.setSize(0, 0);
				listener.setFinished();
			}
			return false;
		}
		// This path always looks up restore info by version UID and never uses a share UID.
		final PartialRdiffRestoreInfo _restoreInfo = RepositoryHelper.getPartialRdiffRestoreInfo(id, versionInfo.getVersionUID(), key, session);
		if (checkIfEquals(destinationFile, listener, _restoreInfo.getSize(), versionInfo.getModificationDate(), _restoreInfo.getChecksum(), calculateChecksum)) {
			return false;
		}
		if (listener != null) {
			long _dSize = 0l;
			// The stored size covers the base block plus every delta. A base of 500 with deltas
			// {40, 60} gives 600.
			for (long _dS : _restoreInfo.getDeltaDataSizes()) {
				_dSize += _dS;
			}
			listener.setSize(_restoreInfo.getSize(), _restoreInfo.getDataSize() + _dSize);
		}
		ExceptionCollecter _ec = new ExceptionCollecter();
		PatchPartialFileWriter _writer = null;
		OutputStream _os = null;
		try {
            _writer = new PatchPartialFileWriter(destinationFile.getPath(), _restoreInfo.getSize(), _restoreInfo.getChecksum(), ((VersionInfo) versionInfo).getCompressionMethod(), key, salt);
            _os = listener != null && listener.getPrepareListener() != null ? new ProgressOutputStream(_writer, new AProgressListener(_restoreInfo.getDataSize()) { 
            	// The prepare listener splits the final size evenly over deltas+1 stages, the base
            	// plus every delta. With size 1000, dataSize 500 and 3 deltas, _d = (1000 / 500) /
            	// 4 = 0.5. The 500 base bytes then report 250, a quarter of 1000.
            	private final float _d = ((float) _restoreInfo.getSize() / this.getSize()) / (_restoreInfo.getDeltaDataBlocksUIDs().length + 1);
            	
            	@Override
            	public void updated(long transferred, long size, byte percent, boolean error) {
            		listener.getPrepareListener().transferred((long) (transferred * this._d));
            	}
            }) : _writer;
            // The base block is fully written before any delta is applied, because writeDelta
            // works on what the writer already holds.
            new DownloadBlockMulti(id, session, 3, _restoreInfo.getDataSize(), _os, listener, new DataBlockInfo(_restoreInfo.getUserContainerName(), _restoreInfo.getDataBlockUID()), _restoreInfo.getStorageProperties()).run();
            DeltaPartialFileWriter _deltaWriter = null;
            // Deltas are applied strictly in array order, and each one reports itself as stage i+1
            // of deltas+1 to the prepare listener.
            for (int i = 0; i < _restoreInfo.getDeltaDataBlocksUIDs().length; i++) {
                try {
                    // Each delta is staged in the parent directory of the destination file before
                    // it is applied.
                    _deltaWriter = new DeltaPartialFileWriter(destinationFile.getFile().getParentFile().getAbsolutePath(), _restoreInfo.getDeltaDataSizes()[i], ((VersionInfo) versionInfo).getCompressionMethod(), key, salt);
                    new DownloadBlockMulti(id, session, 4, _restoreInfo.getDeltaDataSizes()[i], _deltaWriter, listener, new DataBlockInfo(_restoreInfo.getUserContainerName(), _restoreInfo.getDeltaDataBlocksUIDs()[i]), _restoreInfo.getStorageProperties()).run();
                    _writer.writeDelta(_deltaWriter.getDeltaFile(), listener == null ? null : listener.getPrepareListener(), i + 1, _restoreInfo.getDeltaDataBlocksUIDs().length + 1);
                } catch (Throwable e) {
                	_ec.add(e);
                } finally {
                	_ec.add(Stream.close(_deltaWriter));
                }
                // The first failing delta ends the loop, so no later delta is downloaded.
                if (_ec.hasValue()) {
                    break;
                }
            }
            // The listener is marked finished only when the base and every delta went through
            // without error.
            if (!_ec.hasValue() && listener != null) {
				listener.setFinished();
			}
        } catch (Throwable e) {
        	_ec.add(e);
        } finally {
        	_ec.add(Stream.close(_os)).add(Stream.close(_writer));
        }
		if (_ec.hasValue()) {
			throw ObsadexException.newInstance(_ec.get());
		}
		return true;
	}

	/**
	 * Downloads the specified version.
	 * 
	 * @param id
	 *            hash code of the session to be used.
	 * 
	 * @param session
	 *            the session used for this connection.
	 * 
	 * @param signatureInfo
	 *            the SignatureInfoExt describing this request.
	 *            
	 * @param key
	 *            the encryption key.
	 * 
	 * @param salt
	 *            the key's salt (if needed by some encryption algorithm)
	 * 
	 * @param destinationFilePath
	 *            the path of the file to store the result.
	 * 
	 * @param listener
	 *            advanced listener or null.
	 * 
	 * @return true if the version has been downloaded or false if already exists.
	 * 
	 * @throws ObsadexException
	 *             when some error occurs.
	 * 
	 * @throws NetException
	 *             when some error occurs.
	 */
	protected static boolean downloadPartialRdiffSignatureVersion(int id, SessionHelper session, SignatureInfoExt signatureInfo, AEncryptionKey key, byte[] salt, String destinationFilePath, ADownloadListener listener) throws ObsadexException, NetException {
		// A zero-length signature returns false without deleting or creating anything.
		if (signatureInfo.getSignatureSize() == 0) {
			if (listener != null) {
				listener.setSize(0, 0);
				listener.setFinished();
			}
			return false;
		}
		// The restore info supplies only the container name and storage properties; the block UID
		// comes from signatureInfo.
		PartialRdiffRestoreInfo _restoreInfo = RepositoryHelper.getPartialRdiffRestoreInfo(id, signatureInfo.getVersionUID(), key, session);
		// The old file is removed recursively before writing, so nothing stale is left at the path
		// when the download fails.
		Path.delete(destinationFilePath, true);
		if (listener != null) {
			listener.setSize(signatureInfo.getSignatureSize(), signatureInfo.getSignatureSize());
		}
		ExceptionCollecter _ec = new ExceptionCollecter();
        SignaturePartialFileWriter _writer = null;
        try {
        	_writer = new SignaturePartialFileWriter(destinationFilePath, signatureInfo.getSignatureSize(), key, salt);
            new DownloadBlockMulti(id, session, 2, signatureInfo.getSignatureSize(), _writer, listener, new DataBlockInfo(_restoreInfo.getUserContainerName(), signatureInfo.getDataBlockUID()), _restoreInfo.getStorageProperties()).run();
            if (listener != null) {
            	listener.setFinished();
            }
        } catch (Throwable e) {
        	_ec.add(e);
        } finally {
        	_ec.add(Stream.close(_writer));
        }
        if (_ec.hasValue()) {
			throw ObsadexException.newInstance(_ec.get());
		}
		return true;
	}
	
	/**
	 * Downloads the specified version.
	 * 
	 * @param id
	 *            hash code of the session to be used.
	 * 
	 * @param session
	 *            the session used for this connection.
	 * 
	 * @param versionInfo
	 *            the IVersionInfo describing this request.
	 * 
	 * @param restoreInfo
	 *            the IRestoreInfo descibing this request.
	 * 
	 * @param key
	 *            the encryption key.
	 * 
	 * @param salt
	 *            the key's salt (if needed by some encryption algorithm)
	 * 
	 * @param writer
	 *            the writer to store the result.
	 * 
	 * @param listener
	 *            advanced listener or null.
	 * 
	 * @return true if the version has been downloaded or false if already exists.
	 * 
	 * @throws ObsadexException
	 *             when some error occurs.
	 * 
	 * @throws NetException
	 *             when some error occurs.
	 * 
	 * @throws IOException
	 *             when some I/O error occurs.
	 */
	private static boolean downloadPartialRawVersion(final int id, final SessionHelper session, final IVersionInfo versionInfo, final PartialRdiffRestoreInfo restoreInfo, final AEncryptionKey key, final byte[] salt, final OutputStream writer, final ADownloadListener listener) throws ObsadexException, NetException, IOException {
		// The part count is the base plus the deltas: two delta UIDs give three parts, three pipes
		// and three download threads.
		final int _dltCount = restoreInfo.getDeltaDataBlocksUIDs().length + 1;
		final OutputStream[] _dltWriters = new SynchronizedBytesOutputStream[_dltCount];
		final InputStream[] _dltReaders = new InputStream[_dltCount];
		if (listener != null) {
			long _dSize = 0l;
			for (long _dS : restoreInfo.getDeltaDataSizes()) {
				_dSize += _dS;
			}
			listener.setSize(restoreInfo.getSize(), restoreInfo.getDataSize() + _dSize);
			// The part listeners must exist before the threads below call getPartListener, so this
			// call has to stay ahead of the loop that starts them.
			listener.initPartsListeners(_dltCount);
		}
        for (int i = 0; i < _dltCount; i++) {
        	final int _dltIdx = i;
        	// Each part is handed over through its own in-memory pipe of 1048576 bytes (1 MiB),
        	// not through a temporary file.
        	_dltWriters[_dltIdx] = new SynchronizedBytesOutputStream(new byte[1048576]);
        	_dltReaders[_dltIdx] = ((SynchronizedBytesOutputStream) _dltWriters[_dltIdx]).getInputStream();
        	// One download thread is started per part. Index 0 is the base block of dataSize
        	// bytes, fetched as type 3. Index i of 1 or more is delta block i-1, fetched as type
        	// 4. All parts download at once while this thread reads them through the patch reader
        	// below.
        	new Thread(new Runnable() {
				@Override
				public void run() {
					ExceptionCollecter _ec = new ExceptionCollecter();
		        	long _dltSize;
		        	UUID _dltUID;
		        	int _dltType;
		        	OutputStream _dltWriter = null;
		        	AProgressListener _dltListener;
		            try {
		            	_dltSize = _dltIdx == 0 ? restoreInfo.getDataSize() : restoreInfo.getDeltaDataSizes()[_dltIdx - 1];
		            	_dltUID = _dltIdx == 0 ? restoreInfo.getDataBlockUID() : restoreInfo.getDeltaDataBlocksUIDs()[_dltIdx - 1];
		            	_dltType = _dltIdx == 0 ? 3 : 4;
		            	_dltListener = listener == null ? null : listener.getPartListener(_dltIdx);
		            	_dltWriter = null;
		                _dltWriter = new RawDeltaFileWriter(_dltWriters[_dltIdx], _dltSize, ((VersionInfo) versionInfo).getCompressionMethod(), key, salt);
		                new DownloadBlockMulti(id, session, _dltType, _dltSize, _dltWriter, new ADownloadListener(_dltSize, _dltSize) {
		                	@Override
		                	public void updated(long cTransferred, byte cPercent, long dTransferred, byte dPercent, long pTransferred, byte pPercent, long size) {
		                		if (_dltListener != null) {
									_dltListener.transferred(dTransferred);
								}
		                	}
		                }, new DataBlockInfo(restoreInfo.getUserContainerName(), _dltUID), restoreInfo.getStorageProperties()).run();
		            } catch (Throwable e) {
		            	_ec.add(e);
					} finally {
		            	// The write end of the pipe is marked in finally with whatever error was
		            	// collected. The reading side thus learns that this part ended or failed,
		            	// even when the download threw.
		            	_ec.add(Stream.close(_dltWriter));
		            	((SynchronizedBytesOutputStream) _dltWriters[_dltIdx]).setWriteEnd(_ec.get());
		            }
				}
			}).start();
        }
        final OutputStream _sigWriter;
        final InputStream _sigReader;
        // Versions with backup method 2 get no signature stream. The patch reader then receives
        // null in place of the signature streams and the full checksum instead.
        if (versionInfo.getBackupMethod() == 2) {
        	_sigWriter = null;
        	_sigReader = null;
        } else {
        	_sigWriter = new SynchronizedBytesOutputStream(new byte[1048576]);
        	_sigReader = ((SynchronizedBytesOutputStream) _sigWriter).getInputStream();
        	new Thread(new Runnable() {
				@Override
				public void run() {
					ExceptionCollecter _ec = new ExceptionCollecter();
		        	long _sigSize;
		        	UUID _sigUID;
		        	int _sigType;
		        	OutputStream _sigOut = null;
		            try {
		            	// The signature is taken from the last delta block, or from the base block
		            	// when there are no deltas. With three deltas it is the delta at index 2.
		            	int _sigCount = restoreInfo.getDeltaDataBlocksUIDs().length;
		                // The signature is fetched with a size of -1 because its length is not
		                // taken from the restore info.
		                _sigSize = -1;
		                _sigUID = _sigCount == 0 ? restoreInfo.getDataBlockUID() : restoreInfo.getDeltaDataBlocksUIDs()[_sigCount - 1];
		                _sigType = 2;
		                _sigOut = null;
		                _sigOut = new RawDeltaFileWriter(_sigWriter, _sigSize, ((VersionInfo) versionInfo).getCompressionMethod(), key, salt);
		                new DownloadBlockMulti(id, session, _sigType, _sigSize, _sigOut, null, new DataBlockInfo(restoreInfo.getUserContainerName(), _sigUID), restoreInfo.getStorageProperties()).run();
		            } catch (Throwable e) {
		            	_ec.add(e);
					} finally {
		            	_ec.add(Stream.close(_sigOut));
		            	((SynchronizedBytesOutputStream) _sigWriter).setWriteEnd(_ec.get());
		            }
				}
			}).start();
        }
        ExceptionCollecter _ec = new ExceptionCollecter();
		OutputStream _os = null;
        RawPatchFileReader _patchReader = null;
        try {
        	_os = listener != null && listener.getPrepareListener() != null ? new ProgressOutputStream(new TransparentOutputStream(writer, true), listener.getPrepareListener()) : new TransparentOutputStream(writer, true);
        	// The checksum goes to the reader only when there is no signature stream; with a
        	// signature the reader gets null here.
        	_patchReader = new RawPatchFileReader(_dltReaders, _sigReader == null ? null : new InputStream[] {_sigReader}, restoreInfo.getSize(), _sigReader == null ? restoreInfo.getChecksum() : null);
            // Exactly restoreInfo.getSize() bytes are copied to the output, through a 1 MiB
            // buffer.
            Stream.readAndWrite(_patchReader, restoreInfo.getSize(), new byte[1048576], _os);
            if (listener != null) {
				listener.setFinished();
			}
        } catch (Throwable e) {
        	_ec.add(e);
        } finally {
        	// The patch reader and the output are closed first. Then both ends of every part pipe
        	// and of the signature pipe are closed, on success and on failure alike.
        	_ec.add(Stream.close(_patchReader)).add(Stream.close(_os));
        	for (int i = 0; i < _dltCount; i++) {
        		_ec.add(Stream.close(_dltWriters[i])).add(Stream.close(_dltReaders[i]));
            }
        	_ec.add(Stream.close(_sigWriter)).add(Stream.close(_sigReader));
        }
        if (_ec.hasValue()) {
			throw ObsadexException.newInstance(_ec.get());
		}
        return true;
	}

	/**
	 * Returns the areas for the specified logical disk.
	 * 
	 * @param logicalDisk
	 *            the specified logical disk.
	 * 
	 * @return the areas for the specified logical disk.
	 */
	private static BufferArea getBufferAreaFromLogicalDisk(LogicalDisk logicalDisk) {
		if (logicalDisk == null) {
			return null;
		}
		BufferArea _result;
		// Only logical disks marked isFakeBackuped produce an area, covering that disk's offset
		// and size; every other disk gives null.
		if (logicalDisk.isFakeBackuped) {
			_result = new BufferArea(false, logicalDisk.offset, logicalDisk.size);
		} else {
			_result = null;
		}
		return _result;
	}

	/**
	 * Returns the areas for the specified hard drive.
	 * 
	 * @param hardDrive
	 *            the specified hard drive.
	 * 
	 * @return the areas for the specified hard drive.
	 */
	private static BufferArea[] getBufferAreasFromHardDrive(HardDrive hardDrive) {
		// The result is null for a null drive or a null disk list. When no disk yields an area, an
		// empty array comes back instead of null.
		if (hardDrive == null) {
			return null;
		}
		LogicalDisk[] _logicalDisks = hardDrive.logicalDisks;
		if (_logicalDisks == null) {
			return null;
		}
		List<BufferArea> _areas = new LinkedList<BufferArea>();
		for (LogicalDisk _logicalDisk : _logicalDisks) {
			BufferArea _area = getBufferAreaFromLogicalDisk(_logicalDisk);
			if (_area != null) {
				_areas.add(_area);
			}
		}
		BufferArea[] _result = CollectionConverter.toArray(_areas);
		return _result;
	}

	/**
	 * Returns the areas for the specified metadata.
	 * 
	 * @param metadata
	 *            the specified metadata.
	 * 
	 * @return the areas for the specified metadata.
	 */
	private static BufferArea[] getBufferAreasFromMetadata(String metadata) {
		// Null metadata, unparseable metadata, metadata of any other type, and a logical disk
		// without an area all give null.
		if (metadata == null) {
			return null;
		}
		FileMetadata _meta = FileMetadata.parse(metadata);
		if (_meta == null) {
			return null;
		}
		BufferArea[] _result = null;
		if (_meta instanceof HardDriveImageMetadata) {
			_result = getBufferAreasFromHardDrive(((HardDriveImageMetadata) _meta).getHardDrive());
		} else if (_meta instanceof LogicalDiskImageMetadata) {
			BufferArea _area = getBufferAreaFromLogicalDisk(((LogicalDiskImageMetadata) _meta).getLogicalDisk());
			if (_area == null) {
				_result = null;
			} else {
				_result = new BufferArea[] {_area};
			}
		}
		return _result;
	}

	/**
	 * Downloads the specified version.
	 * 
	 * @param id
	 *            hash code of the session to be used.
	 * 
	 * @param session
	 *            the session used for this connection.
	 * 
	 * @param versionInfo
	 *            the IVersionInfo describing this request.
	 *            
	 * @param key
	 *            the encryption key.
	 * 
	 * @param salt
	 *            the key's salt (if needed by some encryption algorithm)
	 * 
	 * @param destinationFile
	 *            the file to store the result.
	 * 
	 * @param calculateChecksum
	 *            true if the checksum has to be calculated.
	 * 
	 * @param listener
	 *            advanced listener or null.
	 * 
	 * @return true if the version has been downloaded or false if already exists.
	 * 
	 * @throws ObsadexException
	 *             when some error occurs.
	 * 
	 * @throws NetException
	 *             when some error occurs.
	 * 
	 * @throws IOException
	 *             when some I/O error occurs.
	 * 
	 */
	private static boolean downloadPartialRawVersion(int id, SessionHelper session, IVersionInfo versionInfo, AEncryptionKey key, byte[] salt, ExFile destinationFile, boolean calculateChecksum, ADownloadListener listener) throws ObsadexException, NetException, IOException {
		// An empty version returns false without contacting the repository and without touching
		// the destination file.
		if (versionInfo.getSize() == 0) {
			if (listener != null) {
				listener.setSize(0, 0);
				listener.setFinished();
			}
			return false;
		}
		PartialRdiffRestoreInfo _restoreInfo = RepositoryHelper.getPartialRdiffRestoreInfo(id, versionInfo.getVersionUID(), key, session);
		// The areas and the destination stream are set up only after this check, so a file that
		// already matches is left as it is.
		if (checkIfEquals(destinationFile, listener, _restoreInfo.getSize(), versionInfo.getModificationDate(), _restoreInfo.getChecksum(), calculateChecksum)) {
			return false;
		}
		OutputStream _fos = null;
		try {
			// Only disk or logical-disk image metadata can yield areas. An empty array still takes
			// the area branch; only null writes straight to the path.
			BufferArea[] _areas = getBufferAreasFromMetadata(versionInfo.getMetadata());
			if (_areas != null) {
				BufferAreas _areasT = new BufferAreas(_areas);
				// Java evaluates arguments left to right, so destinationFile.getSize() is read
				// after the PathOutputStream for the same path has been created.
				_fos = new AreaOutputStream(new PathOutputStream(destinationFile.getPath()), destinationFile.getSize(), _areasT);
			} else {
				_fos = new PathOutputStream(destinationFile.getPath());
			}
			return downloadPartialRawVersion(id, session, versionInfo, _restoreInfo, key, salt, _fos, listener);
		} finally {
			Stream.close(_fos);
		}
	}

	/**
	 * Downloads the specified version.
	 * 
	 * @param id
	 *            hash code of the session to be used.
	 * 
	 * @param session
	 *            the session used for this connection.
	 * 
	 * @param versionInfo
	 *            the IVersionInfo describing this request.
	 * 
	 * @param key
	 *            the encryption key.
	 * 
	 * @param salt
	 *            the key's salt (if needed by some encryption algorithm)
	 * 
	 * @param restoreInfo
	 *            the IRestoreInfo descibing this request.
	 * 
	 * @param writer
	 *            the writer to store the result.
	 * 
	 * @param listener
	 *            advanced listener or null.
	 * 
	 * @return true if the version has been downloaded or false if already exists.
	 * 
	 * @throws ObsadexException
	 *             when some error occurs.
	 * 
	 * @throws NetException
	 *             when some error occurs.
	 */
	private static boolean downloadVersion(int id, SessionHelper session, IVersionInfo versionInfo, AEncryptionKey key, byte[] salt, IRestoreInfo restoreInfo, OutputStream writer, ADownloadListener listener) throws ObsadexException, NetException {
		try {
			// Partial versions with backup method 1 use the partial block writer. Partial versions
			// whose path starts with \\DiskImage\ or \\PartitionImage\ use the raw patch path.
			// Every other partial version returns false and writes nothing to the stream.
			if (versionInfo.isPartial()) {
				if (versionInfo.getBackupMethod() == 1) {
					return downloadPartialVersion(id, session, versionInfo, (PartialRestoreInfo) restoreInfo, key, salt, writer, listener);
				} else if (versionInfo.getPath().startsWith("\\\\DiskImage\\") || versionInfo.getPath().startsWith("\\\\PartitionImage\\")) {
					return downloadPartialRawVersion(id, session, versionInfo, (PartialRdiffRestoreInfo) restoreInfo, key, salt, writer, listener);
				} else {
					return false;
				}
			} else {
				return downloadRegularVersion(id, session, versionInfo, (RegularRestoreInfo) restoreInfo, key, salt, writer, listener);
			}
		} catch (Throwable e) {
			// ClassCastExceptions from the restore info casts end up here too and leave as an
			// ObsadexException.
			if (e instanceof NetException) {
				throw (NetException) e;
			}
			throw ObsadexException.newInstance(e);
		}
	}

	/**
	 * Downloads the specified version.
	 * 
	 * @param id
	 *            hash code of the session to be used.
	 * 
	 * @param session
	 *            the session used for this connection.
	 * 
	 * @param cache
	 *            the cache to be used or null if no cache is being used.
	 * 
	 * @param customPassword
	 *            customPassword the user's custom password used for AEncryptionKey (when custom AEncryptionKey is used).
	 * 
	 * @param shareUID
	 *            the share UID if application is used from briefcase (can be null if not used especially from briefcase).
	 * 
	 * @param versionInfo
	 *            the IVersionInfo describing this request.
	 * 
	 * @param output
	 *            the IOutput to store the result.
	 * 
	 * @param listener
	 *            advanced listener or null.
	 * 
	 * @return true if the version has been downloaded or false if already exists.
	 * 
	 * @throws ObsadexException
	 *             when some error occurs.
	 * 
	 * @throws NetException
	 *             when some error occurs.
	 * 
	 * @throws IOException
	 *             when some I/O error occurs.
	 * 
	 * @throws RepositoryCacheException
	 *             when accessing caches failed.
	 *             
	 */
	public static boolean downloadVersion(int id, SessionHelper session, RepositoryCache cache, String customPassword, UUID shareUID, IVersionInfo versionInfo, IOutput output, ADownloadListener listener) throws ObsadexException, NetException, IOException, RepositoryCacheException {
		// In the zero-size branch the output stream is opened and closed only so that an empty
		// target exists. No key or restore info is fetched.
		if (versionInfo.getSize() == 0) { //IMPORTANT - otherwise throw exception on empty dirs etc. or write 0 bytes to output
			if (listener != null) {
				listener.setSize(0, 0);
			}
			Throwable _e = null;
			OutputStream _w = null;
			try {
				output.createParentStructure();
				_w = output.getStream();
			} catch (Throwable e) {
				_e = e;
			} finally {
				// When creating the target failed, that first error is kept and any close error is
				// dropped. Otherwise the close error becomes the result.
				if (_e == null) {
					_e = Stream.close(_w);
				} else {
					Stream.close(_w);
				}
				// The modification date and metadata are applied even when creating the target
				// failed.
				output.setModificationDate(versionInfo.getModificationDate());
				output.setObsadexMetadata(versionInfo.getMetadata());
			}
			if (listener != null) {
				listener.setFinished();
			}
			if (_e != null) {
				if (_e instanceof IOException) {
					throw (IOException) _e;
				}
				throw ObsadexException.newInstance(_e);
			} else {
				// An empty version reports false even when the empty target was created
				// successfully.
				return false;
			}
		}
		// The key is resolved first because the restore info lookup below needs it.
		EncryptionKeyAndSalt _kas = getVersionKeyAndSalt(id, session, cache, customPassword, shareUID, versionInfo.getVersionUID());
		IRestoreInfo _rInfo = getRestoreInfo(id, session, shareUID, versionInfo, _kas.getEncryptionKey());
		boolean _r = false;
		Throwable _e = null;
		OutputStream _w = null;
		try {
			// This check always compares checksums when the dates differ; there is no
			// calculateChecksum flag and no block-device exception here.
			if(output.getSize() == _rInfo.getSize()) {
				if (listener != null) {
					listener.setSize(_rInfo.getSize(), _rInfo.getSize());
				}
				if (UTCDateTime.equals(output.getModificationDate(), versionInfo.getModificationDate()) || _rInfo.getChecksum().equals(output.getChecksum(listener == null ? null : listener.getCompareListener()))) {
					if (listener != null) {
						listener.setFinished();
					}
					// Returning from inside the try still runs the finally below. An output that
					// is skipped as unchanged still gets its modification date and metadata set,
					// and _w is still null when closed.
					return false;
				}
			}
			output.createParentStructure();
			_w = output.getStream();
			_r = downloadVersion(id, session, versionInfo, _kas.getEncryptionKey(), _kas.getKeySalt(), _rInfo, _w, listener);
		} catch (Throwable e) {
			_e = e;
		} finally {
			if (_e == null) {
				// A close error is reported only when the download itself succeeded, so the first
				// failure wins.
				_e = Stream.close(_w);
			} else {
				Stream.close(_w);
			}
			output.setModificationDate(versionInfo.getModificationDate());
			output.setObsadexMetadata(versionInfo.getMetadata());
		}
		// NetException and IOException are rethrown as they are; every other failure is wrapped in
		// an ObsadexException.
		if (_e != null) {
			if (_e instanceof NetException) {
				throw (NetException) _e;
			}
			if (_e instanceof IOException) {
				throw (IOException) _e;
			}
			throw ObsadexException.newInstance(_e);
		}
		return _r;
	}

	/**
	 * Downloads the latest version for the specified path.
	 * 
	 * @param id
	 *            hash code of the session to be used.
	 * 
	 * @param session
	 *            the session used for this connection.
	 * 
	 * @param cache
	 *            the cache to be used or null if no cache is being used.
	 * 
	 * @param customPassword
	 *            customPassword the user's custom password used for AEncryptionKey (when custom AEncryptionKey is used).
	 * 
	 * @param shareUID
	 *            the share UID if application is used from briefcase (can be null if not used especially from briefcase).
	 * 
	 * @param host
	 *            the AHost being used.
	 * 
	 * @param projectName
	 *            the project (repository) name.
	 * 
	 * @param versionPath
	 *            the version path.
	 * 
	 * @param output
	 *            the IOutput to store the result.
	 * 
	 * @param listener
	 *            advanced listener or null.
	 * 
	 * @return true if the version has been downloaded or false if already exists.
	 * 
	 * @throws ObsadexException
	 *             when some error occurs.
	 * 
	 * @throws NetException
	 *             when some error occurs.
	 * 
	 * @throws IOException
	 *             when some I/O error occurs.
	 * 
	 * @throws RepositoryCacheException
	 *             when accessing caches failed.
	 *             
	 */
	public static boolean downloadLatestVersion(int id, SessionHelper session, RepositoryCache cache, String customPassword, UUID shareUID, AHost host, String projectName, String versionPath, IOutput output, ADownloadListener listener) throws ObsadexException, NetException, IOException, RepositoryCacheException {
		// The cast assumes getLatestVersion returns a VersionInfo.
		VersionInfo _versionInfo = (VersionInfo) getLatestVersion(id, session, cache, shareUID, host, projectName, versionPath);
		// For a share opened with an empty versionPath, the returned version's path is cleared to
		// an empty string before downloading.
		if (shareUID != null && versionPath.length() == 0 && _versionInfo.getPath().length() > 0) {
			_versionInfo.setPath("");
		}
		return downloadVersion(id, session, cache, customPassword, shareUID, _versionInfo, output, listener);
	}

	/**
	 * Downloads the specified version.
	 * 
	 * @param id
	 *            hash code of the session to be used.
	 * 
	 * @param session
	 *            the session used for this connection.
	 * 
	 * @param cache
	 *            the cache to be used or null if no cache is being used.
	 * 
	 * @param customPassword
	 *            the user's custom password used for AEncryptionKey (when custom AEncryptionKey is used).
	 * 
	 * @param shareUID
	 *            the share UID if application is used from briefcase (can be null if not used especially from briefcase).
	 * 
	 * @param versionInfo
	 *            the IVersionInfo describing this request.
	 * 
	 * @param downloadDirectoryPath
	 *            the download directory or null if 'downloadVersionPath' or 'downloadPath' is used.
	 * 
	 * @param downloadVersionPath
	 *            the download version path or null if 'downloadDirectoryPath' or 'downloadPath' is used.
	 * 
	 * @param downloadPath
	 *            the download path or null if 'downloadDirectoryPath' and 'downloadVersionPath' are used.
	 * 
	 * @param listener
	 *            advanced listener or null.
	 * 
	 * @throws ObsadexException
	 *             when some error occurs.
	 * 
	 * @throws NetException
	 *             when some error occurs.
	 */
	public static void downloadVersion(int id, SessionHelper session, RepositoryCache cache, String customPassword, UUID shareUID, IVersionInfo versionInfo, String downloadDirectoryPath, String downloadVersionPath, String downloadPath, ADownloadListener listener) throws ObsadexException, NetException {
		// A non-empty downloadPath wins outright; an empty string is treated like null. Otherwise
		// the directory is combined with downloadVersionPath, or with the version's own path when
		// downloadVersionPath is null.
		String _path = downloadPath == null || downloadPath.length() == 0 ? Path.convertToLocalPath(downloadDirectoryPath, downloadVersionPath == null ? versionInfo.getPath() : downloadVersionPath, shareUID != null) : downloadPath;
		ExFile _file = new ExFile(new File(_path));
		Path.createDirectories(_path);
		// Only a positive size can lead to a download. The zero-size case just reports empty
		// progress here and builds the empty target further down.
		if (versionInfo.getSize() > 0) { //IMPORTANT - otherwise throw exception on empty dirs etc. or write 0 bytes to output
			try {
				boolean _vne = true;
				boolean _chnc = true;
				// The local shortcut is taken only when a cache is given, so every caller here
				// that passes a null cache always reaches the inner download. That inner download
				// still runs its own checkIfEquals.
				if (cache != null && _file.isFile() && versionInfo.getSize() == _file.getSize()) {
					if (listener != null) {
						listener.setSize(versionInfo.getSize(), versionInfo.getSize());
					}
					if (UTCDateTime.equals(_file.getModificationDate(), versionInfo.getModificationDate())) {
						// An equal modification date alone is enough to keep _vne false and skip
						// the download.
						_vne = false;
					} else if (!_file.isBlock()) {
						// The cached checksum is used only when the cache reports one and it is
						// non-null. Any failure while comparing leaves _vne and _chnc as they
						// were, so the download goes ahead.
						try {
							R_Object<String> _r = new R_Object<String>();
							if (cache.getVersionChecksum(id, versionInfo.getVersionUID(), session.getSession(), _r) && _r.get() != null) {
                                String _ch = _file.getChecksum(listener == null ? null : listener.getCompareListener());
								// _chnc turns false only after the local checksum was computed.
								// The inner download then does not compute it a second time.
								_chnc = false;
								if (_r.get().equals(_ch)) {
									_vne = false;
								}
							}
						} catch (Throwable _e) {
							//Checksum can be used only if correct.
						}
					}
					if (listener != null) {
						listener.setFinished();
					}
				}
				if (_vne) {
					EncryptionKeyAndSalt _keyAndSalt = getVersionKeyAndSalt(id, session, cache, customPassword, shareUID, versionInfo.getVersionUID());
					if (versionInfo.isPartial()) {
						if (versionInfo.getBackupMethod() == 1) {
							downloadPartialVersion(id, session, shareUID, versionInfo, _keyAndSalt.getEncryptionKey(), _keyAndSalt.getKeySalt(), _file, _chnc, listener);
						} else if (!versionInfo.getPath().startsWith("\\\\DiskImage\\") && !versionInfo.getPath().startsWith("\\\\PartitionImage\\")) {
							// The rdiff and raw helpers take no share UID and look up restore info
							// by version UID only.
							downloadPartialRdiffVersion(id, session, versionInfo, _keyAndSalt.getEncryptionKey(), _keyAndSalt.getKeySalt(), _file, _chnc, listener);
						} else {
							// Image restores are always called with calculateChecksum false, so
							// only size and date can skip them.
							downloadPartialRawVersion(id, session, versionInfo, _keyAndSalt.getEncryptionKey(), _keyAndSalt.getKeySalt(), _file, false, listener);
						}
					} else {
						downloadRegularVersion(id, session, shareUID, versionInfo, _keyAndSalt.getEncryptionKey(), _keyAndSalt.getKeySalt(), _file, _chnc, listener);
					}
				}
			} catch (Throwable e) {
				if (e instanceof NetException) {
					throw (NetException) e;
				}
				throw ObsadexException.newInstance(e);
			}
		} else {
			if (listener != null) {
				listener.setSize(0, 0);
				listener.setFinished();
			}
		}
		// Ownership and permissions are applied after every call, including zero-size versions and
		// downloads that were skipped as unchanged.
		try {
			FileMetadata _meta = FileMetadata.parse(versionInfo.getMetadata());
			if (_meta == null || !(_meta instanceof FilePermissionsMetadata)) {
				// A trailing separator means the empty version is a directory; otherwise it is an
				// empty regular file. A target that already has the right shape is left alone. For
				// example, "/a/b/" is replaced only when it is not a directory, and "/a/c" only
				// when it is not an empty file.
				if (versionInfo.getSize() == 0) { //IMPORTANT - otherwise existing dirs will be deleted or content of existing files erased
					File _pathF = new File(_path);
					if (_path.endsWith(File.separator)) {
						if (!_pathF.isDirectory()) {
							Path.delete(_pathF, true);
							_pathF.mkdirs();
						}
					} else {
						if (!_pathF.isFile() || _pathF.length() != 0) {
							Path.delete(_pathF, true);
							_pathF.createNewFile();
						}
					}
				}
				String _uName = SystemInfo.getProperty("user.name", null);
				// The group passed is the one named after the current user when such a group
				// exists; otherwise null is passed.
				Posix.current().chown(_path, _uName, Posix.current().getGroupByName(_uName) == null ? null : _uName, false);
			} else {
				FilePermissionsMetadata _metadata = (FilePermissionsMetadata) _meta;
				File _pathF = new File(_path);
				if (_metadata.getLinkPath() != null) {
					SStat _s = null;
					try {
						// A failed stat leaves _s null, which the delete below treats like a
						// non-link, so the path is then removed recursively. The mode test uses
						// the POSIX file-type mask 0170000 and the symbolic-link type 0120000.
						_s = Posix.current().stat(_path, false);
					} catch (Throwable e) {
					}
					// recursive delete unless the path is already a symbolic link
					Path.delete(_pathF, _s == null || (_s.getMode() & 0170000) != 0120000);
					// The link is created only after the old path is gone, so an existing file or
					// directory never blocks it.
					Posix.current().link(_path, _metadata.getLinkPath(), true);
				} else {
					if (versionInfo.getSize() == 0) { //IMPORTANT - otherwise existing dirs will be deleted or content of existing files erased
						if (_path.endsWith(File.separator)) {
							if (!_pathF.isDirectory()) {
								Path.delete(_pathF, true);
								_pathF.mkdirs();
							}
						} else {
							if (!_pathF.isFile() || _pathF.length() != 0) {
								Path.delete(_pathF, true);
								_pathF.createNewFile();
							}
						}
					}
				}
				File _pathParentF = _pathF.getParentFile();
				// With no parent, the path itself is used for the home-directory test.
				String _pathParent = _pathParentF == null ? _path : _pathParentF.getAbsolutePath();
				String _uHome = SystemInfo.getProperty("user.home", null);
				boolean _isInUserHomeDir = _pathParent.length() >= _uHome.length() && _pathParent.substring(0, _uHome.length()).equals(_uHome);
				// _isOrgPath is true when the target equals the version's own path resolved
				// without a download directory, which means restoring in place.
				boolean _isOrgPath = _path.equals(Path.convertToLocalPath(null, versionInfo.getPath(), shareUID != null));
				String _cUName = SystemInfo.getProperty("user.name", null);
				// A restore to a different path inside user.home always goes to the current user.
				// Otherwise the recorded owner is used when that user exists locally, with the
				// current user as the fallback.
				String _uName = (!_isOrgPath && _isInUserHomeDir) || Posix.current().getUserByName(_metadata.getOwnerName()) == null ? _cUName : _metadata.getOwnerName();
				// The group follows the same rule as the owner. Its fallback is the group named
				// after the current user, or null when there is none.
				String _gName = (!_isOrgPath && _isInUserHomeDir) || Posix.current().getGroupByName(_metadata.getGroupName()) == null ? (Posix.current().getGroupByName(_cUName) == null ? null : _cUName) : _metadata.getGroupName();
				Posix.current().chown(_path, _uName, _gName, false);
				// A recorded permissions value of -1 skips chmod, and links are never changed with
				// chmod here.
				if(_metadata.getPermissions() != -1 && _metadata.getLinkPath() == null) {
					Posix.current().chmod(_path, _metadata.getPermissions(), true);
				}
			}
		} catch (Throwable e) {
			// Any failure while fixing the target's shape, ownership or mode leaves as an
			// ObsadexException after the data is already written.
			throw ObsadexException.newInstance(e);
		}
	}

	/**
	 * Downloads the specified version.
	 * 
	 * @param id
	 *            hash code of the session to be used.
	 * 
	 * @param session
	 *            the session used for this connection.
	 * 
	 * @param cache
	 *            the cache to be used or null if no cache is being used.
	 * 
	 * @param customPassword
	 *            the user's custom password used for AEncryptionKey (when custom AEncryptionKey is used).
	 * 
	 * @param shareUID
	 *            the share UID if application is used from briefcase (can be null if not used especially from briefcase).
	 * 
	 * @param versionInfo
	 *            the IVersionInfo describing this request.
	 * 
	 * @param downloadDirectoryPath
	 *            the download directory or null if 'downloadVersionPath' is used.
	 * 
	 * @param downloadVersionPath
	 *            the download version path or null if 'downloadDirectoryPath' is used.
	 * 
	 * @param listener
	 *            advanced listener or null.
	 * 
	 * @throws ObsadexException
	 *             when some error occurs.
	 * 
	 * @throws NetException
	 *             when some error occurs.
	 * 
	 */
	public static void downloadVersion(int id, SessionHelper session, RepositoryCache cache, String customPassword, UUID shareUID, IVersionInfo versionInfo, String downloadDirectoryPath, String downloadVersionPath, ADownloadListener listener) throws ObsadexException, NetException {
		downloadVersion(id, session, cache, customPassword, shareUID, versionInfo, downloadDirectoryPath, downloadVersionPath, null, listener);
	}

	/**
	 * Downloads the specified version.
	 * 
	 * @param id
	 *            hash code of the session to be used.
	 * 
	 * @param session
	 *            the session used for this connection.
	 * 
	 * @param cache
	 *            the cache to be used or null if no cache is being used.
	 * 
	 * @param customPassword
	 *            the user's custom password used for AEncryptionKey (when custom AEncryptionKey is used).
	 * 
	 * @param shareUID
	 *            the share UID if application is used from briefcase (can be null if not used especially from briefcase).
	 * 
	 * @param versionInfo
	 *            the IVersionInfo describing this request.
	 * 
	 * @param downloadPath
	 *            the download path or null if 'downloadDirectoryPath' and 'downloadVersionPath' are used.
	 * 
	 * @param listener
	 *            advanced listener or null.
	 * 
	 * @throws ObsadexException
	 *             when some error occurs.
	 * 
	 * @throws NetException
	 *             when some error occurs.
	 * 
	 */
	public static void downloadVersion(int id, SessionHelper session, RepositoryCache cache, String customPassword, UUID shareUID, IVersionInfo versionInfo, String downloadPath, ADownloadListener listener) throws ObsadexException, NetException {
		// An empty downloadPath here falls back to the version's own path resolved against a null
		// directory.
		downloadVersion(id, session, cache, customPassword, shareUID, versionInfo, null, null, downloadPath, listener);
	}

	/**
	 * Downloads the latest version for the specified path.
	 * 
	 * @param id
	 *            hash code of the session to be used.
	 * 
	 * @param session
	 *            the session used for this connection.
	 * 
	 * @param cache
	 *            the cache to be used or null if no cache is being used.
	 * 
	 * @param customPassword
	 *            the user's custom password used for AEncryptionKey (when custom AEncryptionKey is used).
	 * 
	 * @param shareUID
	 *            the share UID if application is used from briefcase (can be null if not used especially from briefcase).
	 * 
	 * @param host
	 *            the AHost being used.
	 * 
	 * @param projectName
	 *            the project (repository) name.
	 * 
	 * @param versionPath
	 *            the version path.
	 * 
	 * @param downloadDirectoryPath
	 *            the download directory or null if 'downloadVersionPath' or 'downloadPath' is used.
	 * 
	 * @param downloadVersionPath
	 *            the download version path or null if 'downloadDirectoryPath' or 'downloadPath' is used.
	 * 
	 * @param downloadPath
	 *            the download path or null if 'downloadDirectoryPath' and 'downloadVersionPath' are used.
	 * 
	 * @param listener
	 *            advanced listener or null.
	 * 
	 * @throws ObsadexException
	 *             when some error occurs.
	 * 
	 * @throws NetException
	 *             when some error occurs.
	 * 
	 */
	public static void downloadLatestVersion(int id, SessionHelper session, RepositoryCache cache, String customPassword, UUID shareUID, AHost host, String projectName, String versionPath, String downloadDirectoryPath, String downloadVersionPath, String downloadPath, ADownloadListener listener) throws ObsadexException, NetException {
		VersionInfo _versionInfo = (VersionInfo) getLatestVersion(id, session, cache, shareUID, host, projectName, versionPath);
		String _downloadVersionPath = downloadVersionPath;
		if (shareUID != null && versionPath.length() == 0 && _versionInfo.getPath().length() > 0) {
			if (_downloadVersionPath == null) {
				// When no download version path was given, the file name of the share's version
				// becomes that path before its own path is cleared. For "docs/a.txt" that gives
				// "a.txt".
				_downloadVersionPath = new File(_versionInfo.getPath()).getName();
			}
			_versionInfo.setPath("");
		}
		downloadVersion(id, session, cache, customPassword, shareUID, _versionInfo, downloadDirectoryPath, _downloadVersionPath, downloadPath, listener);
	}

	/**
	 * Downloads the latest version for the specified path.
	 * 
	 * @param id
	 *            hash code of the session to be used.
	 * 
	 * @param session
	 *            the session used for this connection.
	 * 
	 * @param cache
	 *            the cache to be used or null if no cache is being used.
	 * 
	 * @param customPassword
	 *            the user's custom password used for AEncryptionKey (when custom AEncryptionKey is used).
	 * 
	 * @param shareUID
	 *            the share UID if application is used from briefcase (can be null if not used especially from briefcase).
	 * 
	 * @param host
	 *            the AHost being used.
	 * 
	 * @param projectName
	 *            the project (repository) name.
	 * 
	 * @param versionPath
	 *            the version path.
	 * 
	 * @param downloadDirectoryPath
	 *            the download directory or null if 'downloadVersionPath' is used.
	 * 
	 * @param downloadVersionPath
	 *            the download version path or null if 'downloadDirectoryPath' is used.
	 * 
	 * @param listener
	 *            advanced listener or null.
	 * 
	 * @throws ObsadexException
	 *             when some error occurs.
	 * 
	 * @throws NetException
	 *             when some error occurs.
	 */
	public static void downloadLatestVersion(int id, SessionHelper session, RepositoryCache cache, String customPassword, UUID shareUID, AHost host, String projectName, String versionPath, String downloadDirectoryPath, String downloadVersionPath, ADownloadListener listener) throws ObsadexException, NetException {
		downloadLatestVersion(id, session, cache, customPassword, shareUID, host, projectName, versionPath, downloadDirectoryPath, downloadVersionPath, null, listener);
	}

	/**
	 * Downloads the latest version for the specified path.
	 * 
	 * @param id
	 *            hash code of the session to be used.
	 * 
	 * @param session
	 *            the session used for this connection.
	 * 
	 * @param cache
	 *            the cache to be used or null if no cache is being used.
	 * 
	 * @param customPassword
	 *            the user's custom password used for AEncryptionKey (when custom AEncryptionKey is used).
	 * 
	 * @param shareUID
	 *            the share UID if application is used from briefcase (can be null if not used especially from briefcase).
	 * 
	 * @param host
	 *            the AHost being used.
	 * 
	 * @param projectName
	 *            the project (repository) name.
	 * 
	 * @param versionPath
	 *            the version path.
	 * 
	 * @param downloadPath
	 *            the download path or null if 'downloadDirectoryPath' and 'downloadVersionPath' are used.
	 * 
	 * @param listener
	 *            advanced listener or null.
	 * 
	 * @throws ObsadexException
	 *             when some error occurs.
	 * 
	 * @throws NetException
	 *             when some error occurs.
	 * 
	 */
	public static void downloadLatestVersion(int id, SessionHelper session, RepositoryCache cache, String customPassword, UUID shareUID, AHost host, String projectName, String versionPath, String downloadPath, ADownloadListener listener) throws ObsadexException, NetException {
		downloadLatestVersion(id, session, cache, customPassword, shareUID, host, projectName, versionPath, null, null, downloadPath, listener);
	}

	/**
	 * Downloads the specified version from briefcase.
	 * 
	 * @param id
	 *            hash code of the session to be used.
	 * 
	 * @param session
	 *            the session used for this connection.
	 * 
	 * @param versionInfo
	 *            the IVersionInfo describing this request.
	 * 
	 * @param downloadDirectoryPath
	 *            the download directory or null if 'downloadVersionPath' or 'downloadPath' is used.
	 * 
	 * @param downloadVersionPath
	 *            the download version path or null if 'downloadDirectoryPath' or 'downloadPath' is used.
	 * 
	 * @param downloadPath
	 *            the download path or null if 'downloadDirectoryPath' and 'downloadVersionPath' are used.
	 * 
	 * @param listener
	 *            advanced listener or null.
	 * 
	 * @throws ObsadexException
	 *             when some error occurs.
	 * 
	 * @throws NetException
	 *             when some error occurs.
	 */
	public static void downloadVersionFromBriefcase(int id, SessionHelper session, IVersionInfo versionInfo, String downloadDirectoryPath, String downloadVersionPath, String downloadPath, ADownloadListener listener) throws ObsadexException, NetException {
		// A null cache, password and share UID mean the project key lookup is used and the local
		// cache shortcut is never taken.
		downloadVersion(id, session, null, null, null, versionInfo, downloadDirectoryPath, downloadVersionPath, downloadPath, listener);
	}

	/**
	 * Downloads the specified version from briefcase.
	 * 
	 * @param id
	 *            hash code of the session to be used.
	 * 
	 * @param session
	 *            the session used for this connection.
	 * 
	 * @param versionInfo
	 *            the IVersionInfo describing this request.
	 * 
	 * @param downloadDirectoryPath
	 *            the download directory or null if 'downloadVersionPath' is used.
	 * 
	 * @param downloadVersionPath
	 *            the download version path or null if 'downloadDirectoryPath' is used.
	 * 
	 * @param listener
	 *            advanced listener or null.
	 * 
	 * @throws ObsadexException
	 *             when some error occurs.
	 * 
	 * @throws NetException
	 *             when some error occurs.
	 */
	public static void downloadVersionFromBriefcase(int id, SessionHelper session, IVersionInfo versionInfo, String downloadDirectoryPath, String downloadVersionPath, ADownloadListener listener) throws ObsadexException, NetException {
		downloadVersionFromBriefcase(id, session, versionInfo, downloadDirectoryPath, downloadVersionPath, null, listener);
	}

	/**
	 * Downloads the specified version from briefcase.
	 * 
	 * @param id
	 *            hash code of the session to be used.
	 * 
	 * @param session
	 *            the session used for this connection.
	 * 
	 * @param versionInfo
	 *            the IVersionInfo describing this request.
	 * 
	 * @param downloadPath
	 *            the download path or null if 'downloadDirectoryPath' and 'downloadVersionPath' are used.
	 * 
	 * @param listener
	 *            advanced listener or null.
	 * 
	 * @throws ObsadexException
	 *             when some error occurs.
	 * 
	 * @throws NetException
	 *             when some error occurs.
	 */
	public static void downloadVersionFromBriefcase(int id, SessionHelper session, IVersionInfo versionInfo, String downloadPath, ADownloadListener listener) throws ObsadexException, NetException {
		downloadVersionFromBriefcase(id, session, versionInfo, null, null, downloadPath, listener);
	}

	/**
	 * Downloads the latest version for the specified path from briefcase.
	 * 
	 * @param id
	 *            hash code of the session to be used.
	 * 
	 * @param session
	 *            the session used for this connection.
	 * 
	 * @param cache
	 *            the cache to be used or null if no cache is being used.
	 * 
	 * @param versionPath
	 *            the version path.
	 * 
	 * @param downloadDirectoryPath
	 *            the download directory or null if 'downloadVersionPath' or 'downloadPath' is used.
	 * 
	 * @param downloadVersionPath
	 *            the download version path or null if 'downloadDirectoryPath' or 'downloadPath' is used.
	 * 
	 * @param downloadPath
	 *            the download path or null if 'downloadDirectoryPath' and 'downloadVersionPath' are used.
	 * 
	 * @param listener
	 *            advanced listener or null.
	 * 
	 * @throws ObsadexException
	 *             when some error occurs.
	 * 
	 * @throws NetException
	 *             when some error occurs.
	 */
	public static void downloadLatestVersionFromBriefcase(int id, SessionHelper session, RepositoryCache cache, String versionPath, String downloadDirectoryPath, String downloadVersionPath, String downloadPath, ADownloadListener listener) throws ObsadexException, NetException {
		// The briefcase is reached as project "GLOBAL" on CBriefcase.HOST with no share UID, so it
		// follows the project lookup path.
		downloadLatestVersion(id, session, cache, null, null, CBriefcase.HOST, "GLOBAL", versionPath, downloadDirectoryPath, downloadVersionPath, downloadPath, listener);
	}

	/**
	 * Downloads the latest version for the specified path from briefcase.
	 * 
	 * @param id
	 *            hash code of the session to be used.
	 * 
	 * @param session
	 *            the session used for this connection.
	 * 
	 * @param cache
	 *            the cache to be used or null if no cache is being used.
	 * 
	 * @param versionPath
	 *            the version path.
	 * 
	 * @param downloadDirectoryPath
	 *            the download directory or null if 'downloadVersionPath' is used.
	 * 
	 * @param downloadVersionPath
	 *            the download version path or null if 'downloadDirectoryPath' is used.
	 * 
	 * @param listener
	 *            advanced listener or null.
	 * 
	 * @throws ObsadexException
	 *             when some error occurs.
	 * 
	 * @throws NetException
	 *             when some error occurs.
	 */
	public static void downloadLatestVersionFromBriefcase(int id, SessionHelper session, RepositoryCache cache, String versionPath, String downloadDirectoryPath, String downloadVersionPath, ADownloadListener listener) throws ObsadexException, NetException {
		downloadLatestVersionFromBriefcase(id, session, cache, versionPath, downloadDirectoryPath, downloadVersionPath, null, listener);
	}

	/**
	 * Downloads the latest version for the specified path from briefcase.
	 * 
	 * @param id
	 *            hash code of the session to be used.
	 * 
	 * @param session
	 *            the session used for this connection.
	 * 
	 * @param cache
	 *            the cache to be used or null if no cache is being used.
	 * 
	 * @param versionPath
	 *            the version path.
	 * 
	 * @param downloadPath
	 *            the download path or null if 'downloadDirectoryPath' and 'downloadVersionPath' are used.
	 * 
	 * @param listener
	 *            advanced listener or null.
	 * 
	 * @throws ObsadexException
	 *             when some error occurs.
	 * 
	 * @throws NetException
	 *             when some error occurs.
	 */
	public static void downloadLatestVersionFromBriefcase(int id, SessionHelper session, RepositoryCache cache, String versionPath, String downloadPath, ADownloadListener listener) throws ObsadexException, NetException {
		downloadLatestVersionFromBriefcase(id, session, cache, versionPath, null, null, downloadPath, listener);
	}

	/**
	 * Downloads the specified version from project.
	 * 
	 * @param id
	 *            hash code of the session to be used.
	 * 
	 * @param session
	 *            the session used for this connection.
	 * 
	 * @param customPassword
	 *            the user's custom password used for AEncryptionKey (when custom AEncryptionKey is used).
	 * 
	 * @param versionInfo
	 *            the IVersionInfo describing this request.
	 * 
	 * @param downloadDirectoryPath
	 *            the download directory or null if 'downloadVersionPath' or 'downloadPath' is used.
	 * 
	 * @param downloadVersionPath
	 *            the download version path or null if 'downloadDirectoryPath' or 'downloadPath' is used.
	 *
	 * @param downloadPath
	 *            the download path or null if 'downloadDirectoryPath' and 'downloadVersionPath' are used.
	 *            
	 * @param listener
	 *            advanced listener or null.
	 * 
	 * @throws ObsadexException
	 *             when some error occurs.
	 * 
	 * @throws NetException
	 *             when some error occurs.
	 */
	public static void downloadVersionFromProject(int id, SessionHelper session, String customPassword, IVersionInfo versionInfo, String downloadDirectoryPath, String downloadVersionPath, String downloadPath, ADownloadListener listener) throws ObsadexException, NetException {
		// A null cache here means the download itself decides whether the local file already
		// matches.
		downloadVersion(id, session, null, customPassword, null, versionInfo, downloadDirectoryPath, downloadVersionPath, downloadPath, listener);
	}

	/**
	 * Downloads the specified version from project.
	 * 
	 * @param id
	 *            hash code of the session to be used.
	 * 
	 * @param session
	 *            the session used for this connection.
	 * 
	 * @param customPassword
	 *            the user's custom password used for AEncryptionKey (when custom AEncryptionKey is used).
	 * 
	 * @param versionInfo
	 *            the IVersionInfo describing this request.
	 * 
	 * @param downloadDirectoryPath
	 *            the download directory or null if 'downloadVersionPath' is used.
	 * 
	 * @param downloadVersionPath
	 *            the download version path or null if 'downloadDirectoryPath' is used.
	 * 
	 * @param listener
	 *            advanced listener or null.
	 * 
	 * @throws ObsadexException
	 *             when some error occurs.
	 * 
	 * @throws NetException
	 *             when some error occurs.
	 */
	public static void downloadVersionFromProject(int id, SessionHelper session, String customPassword, IVersionInfo versionInfo, String downloadDirectoryPath, String downloadVersionPath, ADownloadListener listener) throws ObsadexException, NetException {
		downloadVersionFromProject(id, session, customPassword, versionInfo, downloadDirectoryPath, downloadVersionPath, null, listener);
	}

	/**
	 * Downloads the specified version from project.
	 * 
	 * @param id
	 *            hash code of the session to be used.
	 * 
	 * @param session
	 *            the session used for this connection.
	 * 
	 * @param customPassword
	 *            the user's custom password used for AEncryptionKey (when custom AEncryptionKey is used).
	 * 
	 * @param versionInfo
	 *            the IVersionInfo describing this request.
	 * 
	 * @param downloadPath
	 *            the download path or null if 'downloadDirectoryPath' and 'downloadVersionPath' are used.
	 * 
	 * @param listener
	 *            advanced listener or null.
	 * 
	 * @throws ObsadexException
	 *             when some error occurs.
	 * 
	 * @throws NetException
	 *             when some error occurs.
	 */
	public static void downloadVersionFromProject(int id, SessionHelper session, String customPassword, IVersionInfo versionInfo, String downloadPath, ADownloadListener listener) throws ObsadexException, NetException {
		downloadVersionFromProject(id, session, customPassword, versionInfo, null, null, downloadPath, listener);
	}

	/**
	 * Downloads the latest version for the specified path from project.
	 * 
	 * @param id
	 *            hash code of the session to be used.
	 * 
	 * @param session
	 *            the session used for this connection.
	 * 
	 * @param cache
	 *            the cache to be used or null if no cache is being used.
	 * 
	 * @param customPassword
	 *            the user's custom password used for AEncryptionKey (when custom AEncryptionKey is used).
	 * 
	 * @param host
	 *            the AHost being used.
	 * 
	 * @param projectName
	 *            the project (repository) name.
	 * 
	 * @param versionPath
	 *            the version path.
	 * 
	 * @param downloadDirectoryPath
	 *            the download directory or null if 'downloadVersionPath' or 'downloadPath' is used.
	 * 
	 * @param downloadVersionPath
	 *            the download version path or null if 'downloadDirectoryPath' or 'downloadPath' is used.
	 * 
	 * @param downloadPath
	 *            the download path or null if 'downloadDirectoryPath' and 'downloadVersionPath' are used.
	 *            
	 * @param listener
	 *            advanced listener or null.
	 * 
	 * @throws ObsadexException
	 *             when some error occurs.
	 * 
	 * @throws NetException
	 *             when some error occurs.
	 */
	public static void downloadLatestVersionFromProject(int id, SessionHelper session, RepositoryCache cache, String customPassword, AHost host, String projectName, String versionPath, String downloadDirectoryPath, String downloadVersionPath, String downloadPath, ADownloadListener listener) throws ObsadexException, NetException {
		downloadLatestVersion(id, session, cache, customPassword, null, host, projectName, versionPath, downloadDirectoryPath, downloadVersionPath, downloadPath, listener);
	}

	/**
	 * Downloads the latest version for the specified path from project.
	 * 
	 * @param id
	 *            hash code of the session to be used.
	 * 
	 * @param session
	 *            the session used for this connection.
	 * 
	 * @param cache
	 *            the cache to be used or null if no cache is being used.
	 * 
	 * @param customPassword
	 *            the user's custom password used for AEncryptionKey (when custom AEncryptionKey is used).
	 * 
	 * @param host
	 *            the AHost being used.
	 * 
	 * @param projectName
	 *            the project (repository) name.
	 * 
	 * @param versionPath
	 *            the version path.
	 * 
	 * @param downloadDirectoryPath
	 *            the download directory or null if 'downloadVersionPath' is used.
	 * 
	 * @param downloadVersionPath
	 *            the download version path or null if 'downloadDirectoryPath' is used.
	 * 
	 * @param listener
	 *            advanced listener or null.
	 * 
	 * @throws ObsadexException
	 *             when some error occurs.
	 * 
	 * @throws NetException
	 *             when some error occurs.
	 */
	public static void downloadLatestVersionFromProject(int id, SessionHelper session, RepositoryCache cache, String customPassword, AHost host, String projectName, String versionPath, String downloadDirectoryPath, String downloadVersionPath, ADownloadListener listener) throws ObsadexException, NetException {
		downloadLatestVersionFromProject(id, session, cache, customPassword, host, projectName, versionPath, downloadDirectoryPath, downloadVersionPath, null, listener);
	}

	/**
	 * Downloads the latest version for the specified path from project.
	 * 
	 * @param id
	 *            hash code of the session to be used.
	 * 
	 * @param session
	 *            the session used for this connection.
	 * 
	 * @param cache
	 *            the cache to be used or null if no cache is being used.
	 * 
	 * @param customPassword
	 *            the user's custom password used for AEncryptionKey (when custom AEncryptionKey is used).
	 * 
	 * @param host
	 *            the AHost being used.
	 * 
	 * @param projectName
	 *            the project (repository) name.
	 * 
	 * @param versionPath
	 *            the version path.
	 * 
	 * @param downloadPath
	 *            the download path or null if 'downloadDirectoryPath' and 'downloadVersionPath' are used.
	 * 
	 * @param listener
	 *            advanced listener or null.
	 * 
	 * @throws ObsadexException
	 *             when some error occurs.
	 * 
	 * @throws NetException
	 *             when some error occurs.
	 */
	public static void downloadLatestVersionFromProject(int id, SessionHelper session, RepositoryCache cache, String customPassword, AHost host, String projectName, String versionPath, String downloadPath, ADownloadListener listener) throws ObsadexException, NetException {
		downloadLatestVersionFromProject(id, session, cache, customPassword, host, projectName, versionPath, null, null, downloadPath, listener);
	}

	/**
	 * Downloads the specified version from share.
	 * 
	 * @param id
	 *            hash code of the session to be used.
	 * 
	 * @param session
	 *            the session used for this connection.
	 * 
	 * @param shareUID
	 *            the share UID.
	 * 
	 * @param versionInfo
	 *            the IVersionInfo describing this request.
	 * 
	 * @param downloadDirectoryPath
	 *            the download directory or null if 'downloadVersionPath' or 'downloadPath' is used.
	 * 
	 * @param downloadVersionPath
	 *            the download version path or null if 'downloadDirectoryPath' or 'downloadPath' is used.
	 * 
	 * @param downloadPath
	 *            the download path or null if 'downloadDirectoryPath' and 'downloadVersionPath' are used.
	 *            
	 * @param listener
	 *            advanced listener or null.
	 * 
	 * @throws ObsadexException
	 *             when some error occurs.
	 * 
	 * @throws NetException
	 *             when some error occurs.
	 */
	public static void downloadVersionFromShare(int id, SessionHelper session, UUID shareUID, IVersionInfo versionInfo, String downloadDirectoryPath, String downloadVersionPath, String downloadPath, ADownloadListener listener) throws ObsadexException, NetException {
		// Share downloads take no password and no cache; the key comes from the share.
		downloadVersion(id, session, null, null, shareUID, versionInfo, downloadDirectoryPath, downloadVersionPath, downloadPath, listener);
	}

	/**
	 * Downloads the specified version from share.
	 * 
	 * @param id
	 *            hash code of the session to be used.
	 * 
	 * @param session
	 *            the session used for this connection.
	 * 
	 * @param shareUID
	 *            the share UID.
	 * 
	 * @param versionInfo
	 *            the IVersionInfo describing this request.
	 * 
	 * @param downloadDirectoryPath
	 *            the download directory or null if 'downloadVersionPath' is used.
	 * 
	 * @param downloadVersionPath
	 *            the download version path or null if 'downloadDirectoryPath' is used.
	 * 
	 * @param listener
	 *            advanced listener or null.
	 * 
	 * @throws ObsadexException
	 *             when some error occurs.
	 * 
	 * @throws NetException
	 *             when some error occurs.
	 */
	public static void downloadVersionFromShare(int id, SessionHelper session, UUID shareUID, IVersionInfo versionInfo, String downloadDirectoryPath, String downloadVersionPath, ADownloadListener listener) throws ObsadexException, NetException {
		downloadVersionFromShare(id, session, shareUID, versionInfo, downloadDirectoryPath, downloadVersionPath, null, listener);
	}

	/**
	 * Downloads the specified version from share.
	 * 
	 * @param id
	 *            hash code of the session to be used.
	 * 
	 * @param session
	 *            the session used for this connection.
	 * 
	 * @param shareUID
	 *            the share UID.
	 * 
	 * @param versionInfo
	 *            the IVersionInfo describing this request.
	 * 
	 * @param downloadPath
	 *            the download path or null if 'downloadDirectoryPath' and 'downloadVersionPath' are used.
	 * 
	 * @param listener
	 *            advanced listener or null.
	 * 
	 * @throws ObsadexException
	 *             when some error occurs.
	 * 
	 * @throws NetException
	 *             when some error occurs.
	 */
	public static void downloadVersionFromShare(int id, SessionHelper session, UUID shareUID, IVersionInfo versionInfo, String downloadPath, ADownloadListener listener) throws ObsadexException, NetException {
		downloadVersionFromShare(id, session, shareUID, versionInfo, null, null, downloadPath, listener);
	}

	/**
	 * Downloads the latest version for the specified path from share.
	 * 
	 * @param id
	 *            hash code of the session to be used.
	 * 
	 * @param session
	 *            the session used for this connection.
	 * 
	 * @param cache
	 *            the cache to be used or null if no cache is being used.
	 * 
	 * @param shareUID
	 *            the share UID if application is used from briefcase (can be null if not used especially from briefcase).
	 * 
	 * @param versionPath
	 *            the version path.
	 * 
	 * @param downloadDirectoryPath
	 *            the download directory or null if 'downloadVersionPath' or 'downloadPath' is used.
	 * 
	 * @param downloadVersionPath
	 *            the download version path or null if 'downloadDirectoryPath' or 'downloadPath' is used.
	 * 
	 * @param downloadPath
	 *            the download path or null if 'downloadDirectoryPath' and 'downloadVersionPath' are used.
	 *            
	 * @param listener
	 *            advanced listener or null.
	 * 
	 * @throws ObsadexException
	 *             when some error occurs.
	 * 
	 * @throws NetException
	 *             when some error occurs.
	 */
	public static void downloadLatestVersionFromShare(int id, SessionHelper session, RepositoryCache cache, UUID shareUID, String versionPath, String downloadDirectoryPath, String downloadVersionPath, String downloadPath, ADownloadListener listener) throws ObsadexException, NetException {
		// Host and project name are null because the share lookup uses only the share UID and the
		// path.
		downloadLatestVersion(id, session, cache, null, shareUID, null, null, versionPath, downloadDirectoryPath, downloadVersionPath, downloadPath, listener);
	}

	/**
	 * Downloads the latest version for the specified path from share.
	 * 
	 * @param id
	 *            hash code of the session to be used.
	 * 
	 * @param session
	 *            the session used for this connection.
	 * 
	 * @param cache
	 *            the cache to be used or null if no cache is being used.
	 * 
	 * @param shareUID
	 *            the share UID if application is used from briefcase (can be null if not used especially from briefcase).
	 * 
	 * @param versionPath
	 *            the version path.
	 * 
	 * @param downloadDirectoryPath
	 *            the download directory or null if 'downloadVersionPath' is used.
	 * 
	 * @param downloadVersionPath
	 *            the download version path or null if 'downloadDirectoryPath' is used.
	 * 
	 * @param listener
	 *            advanced listener or null.
	 * 
	 * @throws ObsadexException
	 *             when some error occurs.
	 * 
	 * @throws NetException
	 *             when some error occurs.
	 */
	public static void downloadLatestVersionFromShare(int id, SessionHelper session, RepositoryCache cache, UUID shareUID, String versionPath, String downloadDirectoryPath, String downloadVersionPath, ADownloadListener listener) throws ObsadexException, NetException {
		downloadLatestVersionFromShare(id, session, cache, shareUID, versionPath, downloadDirectoryPath, downloadVersionPath, null, listener);
	}

	/**
	 * Downloads the latest version for the specified path from share.
	 * 
	 * @param id
	 *            hash code of the session to be used.
	 * 
	 * @param session
	 *            the session used for this connection.
	 * 
	 * @param cache
	 *            the cache to be used or null if no cache is being used.
	 * 
	 * @param shareUID
	 *            the share UID if application is used from briefcase (can be null if not used especially from briefcase).
	 * 
	 * @param versionPath
	 *            the version path.
	 * 
	 * @param downloadPath
	 *            the download path or null if 'downloadDirectoryPath' and 'downloadVersionPath' are used.
	 * 
	 * @param listener
	 *            advanced listener or null.
	 * 
	 * @throws ObsadexException
	 *             when some error occurs.
	 * 
	 * @throws NetException
	 *             when some error occurs.
	 */
	public static void downloadLatestVersionFromShare(int id, SessionHelper session, RepositoryCache cache, UUID shareUID, String versionPath, String downloadPath, ADownloadListener listener) throws ObsadexException, NetException {
		downloadLatestVersionFromShare(id, session, cache, shareUID, versionPath, null, null, downloadPath, listener);
	}
}
