/*
 * Wraps the repository server's remote functions in static methods, each of which forwards a
 * session ID, a Session and the shared RESPONSE_TIMEOUT to one Function class and returns its
 * result. Read methods that take a RepositoryCache ask the cache first when it is present and, in
 * most cases, covers the host. They fall back to the server when the cache reports a miss through
 * its boolean return and R_Object out parameter. Write and delete methods call the server first
 * and update the cache only after that call returns, so a thrown exception leaves the cache
 * unchanged. Uploads chain through returned objects: createUploadTask yields an UploadTaskInfo,
 * the create*Version methods turn it into version infos, data blocks are created and updated, the
 * update*Version methods commit, and closeUploadTask takes the task UID.
 */
package com.obsadex.client.net.repository;

import com.obsadex.client.filesystem.FilePartOutput;
import com.obsadex.client.filesystem.LocalFileInfo;
import com.obsadex.client.filesystem.PartialFileReader;
import com.obsadex.client.filesystem.filecomparer.FileComparer;
import com.obsadex.client.net.Session;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.client.net.repository.cache.AccountProperties;
import com.obsadex.client.net.repository.cache.RepositoryCache;
import com.obsadex.client.net.repository.cache.RepositoryCacheException;
import com.obsadex.client.net.repository.cache.Timestamps;
import com.obsadex.client.net.repository.cache.VersionChange;
import com.obsadex.client.net.repository.cache.VersionInfoExt;
import com.obsadex.client.net.repository.cache.db.VersionShortEntity;
import com.obsadex.client.net.repository.download.partial.FunctionGetPartialRdiffRestoreInfo;
import com.obsadex.client.net.repository.download.partial.FunctionGetPartialRestoreInfo;
import com.obsadex.client.net.repository.download.regular.FunctionGetRegularRestoreInfo;
import com.obsadex.client.net.repository.general.FileVersionSearchResult;
import com.obsadex.client.net.repository.general.FunctionChangePassword;
import com.obsadex.client.net.repository.general.FunctionCleanupRepository;
import com.obsadex.client.net.repository.general.FunctionCopyVersion;
import com.obsadex.client.net.repository.general.FunctionCreateBriefcase;
import com.obsadex.client.net.repository.general.FunctionCreateHost;
import com.obsadex.client.net.repository.general.FunctionCreateUserLog;
import com.obsadex.client.net.repository.general.FunctionCreateVirtualHost;
import com.obsadex.client.net.repository.general.FunctionDeleteBriefcase;
import com.obsadex.client.net.repository.general.FunctionDeleteFileVersions;
import com.obsadex.client.net.repository.general.FunctionDeleteFilesVersions;
import com.obsadex.client.net.repository.general.FunctionDeleteHost;
import com.obsadex.client.net.repository.general.FunctionDeleteVersion;
import com.obsadex.client.net.repository.general.FunctionDeleteVirtualHost;
import com.obsadex.client.net.repository.general.FunctionDuplicateLatestVersion;
import com.obsadex.client.net.repository.general.FunctionFindFilesPaths;
import com.obsadex.client.net.repository.general.FunctionFindLatestVersions;
import com.obsadex.client.net.repository.general.FunctionFindVersion;
import com.obsadex.client.net.repository.general.FunctionGetAccountProperties;
import com.obsadex.client.net.repository.general.FunctionGetAccountStatistics;
import com.obsadex.client.net.repository.general.FunctionGetAllLatestVersionsList;
import com.obsadex.client.net.repository.general.FunctionGetBriefcaseSettings;
import com.obsadex.client.net.repository.general.FunctionGetCapacity;
import com.obsadex.client.net.repository.general.FunctionGetCurrentTime;
import com.obsadex.client.net.repository.general.FunctionGetEncryptionSettings;
import com.obsadex.client.net.repository.general.FunctionGetFileComparsionInfo;
import com.obsadex.client.net.repository.general.FunctionGetFileLatestVersion;
import com.obsadex.client.net.repository.general.FunctionGetFileVersionsList;
import com.obsadex.client.net.repository.general.FunctionGetHostSettings;
import com.obsadex.client.net.repository.general.FunctionGetHostSettingsTimestamps;
import com.obsadex.client.net.repository.general.FunctionGetHostsLimit;
import com.obsadex.client.net.repository.general.FunctionGetHostsList;
import com.obsadex.client.net.repository.general.FunctionGetIsFileExist;
import com.obsadex.client.net.repository.general.FunctionGetIsSuperUser;
import com.obsadex.client.net.repository.general.FunctionGetLatestVersionsList;
import com.obsadex.client.net.repository.general.FunctionGetLicenseType;
import com.obsadex.client.net.repository.general.FunctionGetProductKeyInfo;
import com.obsadex.client.net.repository.general.FunctionGetProjectsList;
import com.obsadex.client.net.repository.general.FunctionGetRemoteManagement;
import com.obsadex.client.net.repository.general.FunctionGetScheduledTasksInfo;
import com.obsadex.client.net.repository.general.FunctionGetTimelinesList;
import com.obsadex.client.net.repository.general.FunctionGetTimestamps;
import com.obsadex.client.net.repository.general.FunctionGetUsedSpace;
import com.obsadex.client.net.repository.general.FunctionGetVersionEncryptionMethod;
import com.obsadex.client.net.repository.general.FunctionGetVersionInfo;
import com.obsadex.client.net.repository.general.FunctionGetVersionsCount;
import com.obsadex.client.net.repository.general.FunctionGetVersionsLimit;
import com.obsadex.client.net.repository.general.FunctionGetVersionsList;
import com.obsadex.client.net.repository.general.FunctionGetVersionsListChanges;
import com.obsadex.client.net.repository.general.FunctionGetVersionsRanges;
import com.obsadex.client.net.repository.general.FunctionRenameHost;
import com.obsadex.client.net.repository.general.FunctionRenameVirtualHost;
import com.obsadex.client.net.repository.general.FunctionSetEncryptionSettings;
import com.obsadex.client.net.repository.general.FunctionSetHostSettings;
import com.obsadex.client.net.repository.general.FunctionSetRemoteManagement;
import com.obsadex.client.net.repository.general.FunctionSetSessionProperties;
import com.obsadex.client.net.repository.general.FunctionSetVersionsLimit;
import com.obsadex.client.net.repository.general.FunctionUpdateScheduledTasks;
import com.obsadex.client.net.repository.general.FunctionUpdateScheduledTasksV2;
import com.obsadex.client.net.repository.general.HostInfo;
import com.obsadex.client.net.repository.remotecommandv2.FunctionClearHostRemoteCommandsV2;
import com.obsadex.client.net.repository.remotecommandv2.FunctionGetHostRemoteCommandV2;
import com.obsadex.client.net.repository.sharing.BriefcaseShareEncryptionSettings;
import com.obsadex.client.net.repository.sharing.FunctionCreateBriefcaseShare;
import com.obsadex.client.net.repository.sharing.FunctionDeleteBriefcaseShare;
import com.obsadex.client.net.repository.sharing.FunctionFindBriefcaseShareFilesPaths;
import com.obsadex.client.net.repository.sharing.FunctionFindBriefcaseShareLatestVersions;
import com.obsadex.client.net.repository.sharing.FunctionGetBriefcaseShareEncryptionSettings;
import com.obsadex.client.net.repository.sharing.FunctionGetBriefcaseShareFileLatestVersion;
import com.obsadex.client.net.repository.sharing.FunctionGetBriefcaseSharePartialRestoreInfo;
import com.obsadex.client.net.repository.sharing.FunctionGetBriefcaseShareRegularRestoreInfo;
import com.obsadex.client.net.repository.sharing.FunctionGetBriefcaseSharesMemberList;
import com.obsadex.client.net.repository.sharing.FunctionGetBriefcaseSharesOwnerList;
import com.obsadex.client.net.repository.upload.FunctionCloseUploadTask;
import com.obsadex.client.net.repository.upload.FunctionCreateDataBlock;
import com.obsadex.client.net.repository.upload.FunctionCreateEmptyVersion;
import com.obsadex.client.net.repository.upload.FunctionCreateUploadTask;
import com.obsadex.client.net.repository.upload.FunctionCreateVersion;
import com.obsadex.client.net.repository.upload.FunctionGetDataBlockStatus;
import com.obsadex.client.net.repository.upload.FunctionGetUploadTaskStatus;
import com.obsadex.client.net.repository.upload.FunctionUpdateDataBlock;
import com.obsadex.client.net.repository.upload.partial.FunctionGetSignatureInfo;
import com.obsadex.client.net.repository.upload.partial.FunctionGetSignatureInfoExt;
import com.obsadex.client.net.repository.upload.partial.FunctionUpdatePartialRdiffVersion;
import com.obsadex.client.net.repository.upload.partial.FunctionUpdatePartialVersion;
import com.obsadex.client.net.repository.upload.regular.FunctionUpdateRegularVersion;
import com.obsadex.client.net.repository.userlog.AUserLogEntry;
import com.obsadex.common.cryptography.AEncryptionKey;
import com.obsadex.common.cryptography.CurrentEncryptionSettings;
import com.obsadex.common.cryptography.CustomEncryptionKey;
import com.obsadex.common.cryptography.EmptyEncryptionKey;
import com.obsadex.common.cryptography.SharedEncryptionKey;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.functionality.description.ScheduledTaskV2;
import com.obsadex.common.functionality.repository.remotecommandv2.RemoteCommandV2Base;
import com.obsadex.common.io.listener.AProgressListener;
import com.obsadex.common.referencedatatypes.R_Object;
import com.obsadex.common.referencedatatypes.R_String;
import com.obsadex.common.security.Password;
import com.obsadex.common.utils.HardwareId;
import com.obsadex.common.utils.Path;
import com.obsadex.common.utils.UTCDateTime;
import com.obsadex.common.utils.Value;

import java.io.IOException;
import java.util.UUID;

/**
 * Holds no instance state and every member is static; the only mutable state is the two static
 * limits below, shared by all calls in the process.
 */
public class RemoteRepository {
	
	/**
	 * Default page size for version lists and the starting value of MAX_VERSIONS_IN_LIST, so
	 * getDefaultMaxVersionsInList reports the limit as it was before any setter call.
	 */
	private static final int DEFAULT_MAX_VERSIONS_IN_LIST = 5000;
	
	public static int getDefaultMaxVersionsInList() {
		return DEFAULT_MAX_VERSIONS_IN_LIST;
	}
	
	/**
	 * Current page size that getVersionsRanges divides by to decide how many ranges to request;
	 * changed only through setMaxVersionsInList.
	 */
	private static int MAX_VERSIONS_IN_LIST = DEFAULT_MAX_VERSIONS_IN_LIST;
	
	public static int getMaxVersionsInList() {
		return MAX_VERSIONS_IN_LIST;
	}
	
	/**
	 * Zero and negative values are ignored, so getVersionsRanges always divides by a positive
	 * number; for example, setMaxVersionsInList(0) leaves 5000 in place.
	 */
	public static void setMaxVersionsInList(int maxVersionsInList) {
		if (maxVersionsInList > 0) MAX_VERSIONS_IN_LIST = maxVersionsInList;
	}
	
	/**
	 * Returns the value RESPONSE_TIMEOUT starts with; every Function call in this class receives
	 * the current RESPONSE_TIMEOUT, not this default.
	 */
	public static int getDefaultResponseTimeOut() {
		return 30000;
	}
	
	/**
	 * Passed as the last argument to every server call below, so a change through
	 * setResponseTimeout affects all later calls in the process.
	 */
	private static int RESPONSE_TIMEOUT = getDefaultResponseTimeOut();
	
	public static int getResponseTimeout() {
		return RESPONSE_TIMEOUT;
	}
	
	/**
	 * Unlike setMaxVersionsInList, the value is stored as given, with no range check.
	 */
	public static void setResponseTimeout(int responseTimeout) {
		RESPONSE_TIMEOUT = responseTimeout;
	}
	
	/**
	 * Maps the key's class to the integer code that compareFile sends to
	 * FunctionGetFileComparsionInfo: CustomEncryptionKey gives 1, EmptyEncryptionKey gives 2,
	 * SharedEncryptionKey gives 3 and any other class gives 0. A null key also gives 0, because
	 * instanceof is false for null, and a subclass matches the first listed ancestor because the
	 * checks run in this order.
	 */
	private static int getEncryptionMethod(AEncryptionKey encryptionKey) {
		if (encryptionKey instanceof CustomEncryptionKey) 
			return 1;
		if (encryptionKey instanceof EmptyEncryptionKey)  
			return 2;
		if (encryptionKey instanceof SharedEncryptionKey) 
			return 3;
		// The code 3 used for SharedEncryptionKey is also the method value that
		// getBriefcaseShareEncryptionKey tests before it builds a SharedEncryptionKey from share
		// settings.
		return 0;
	}
	
	public static String getVersion() {
		return "2.12";
	}
	
	/**
	 * Upper bound enforced only by the project-name overload of createUploadTask; other methods
	 * here that take a project name do not check it.
	 */
	public static int getMaxProjectNameLength() {
		return 128;
	}
	
	/**
	 * The server identifies the host only by its name, so the AHost must be non-null or the call
	 * fails before reaching the server.
	 */
	public static AccountStatistics getAccountStatistics(int sessionId, AHost host, Session session) throws ObsadexException, NetException {
		return FunctionGetAccountStatistics.execute(sessionId, host.getHostName(), session, RESPONSE_TIMEOUT);
	}
	
	public static AccountProperties getAccountProperties(int sessionId, Session session) throws ObsadexException, NetException {
		return FunctionGetAccountProperties.execute(sessionId, session, RESPONSE_TIMEOUT);
	}
	
	public static long getCapacity(int sessionId, RepositoryCache cache, Session session) throws ObsadexException, RepositoryCacheException, NetException {
		if (cache != null)  cache.getCapacity(sessionId, session);
		return FunctionGetCapacity.execute(sessionId, session, RESPONSE_TIMEOUT);
	}
	
	public static long getUsedSpace(int sessionId, RepositoryCache cache, Session session) throws ObsadexException, RepositoryCacheException, NetException {
		// When a cache is supplied, its answer is returned directly, without the host-inclusion
		// check that the host-specific lookups use; the server is queried only when cache is null.
		if (cache != null) return cache.getUsedSpace(sessionId, session);
		return FunctionGetUsedSpace.execute(sessionId, session, RESPONSE_TIMEOUT);
	}
	
	public static int getLicenseType(int sessionId, Session session) throws ObsadexException, NetException {
		return FunctionGetLicenseType.execute(sessionId, session, RESPONSE_TIMEOUT);
	}
	
	/**
	 * Follows the same cache-first rule as getUsedSpace: any non-null cache answers, and the
	 * server is asked only when there is none.
	 */
	public static boolean getProductKeyInfo(int sessionId, RepositoryCache cache, Session session) throws ObsadexException, RepositoryCacheException, NetException {
		if (cache != null) return cache.getProductKeyInfo(sessionId, session);
		return FunctionGetProductKeyInfo.execute(sessionId, session, RESPONSE_TIMEOUT);
	}
	
	public static boolean isSuperUser(int sessionId, Session session) throws ObsadexException, NetException {
		return FunctionGetIsSuperUser.execute(sessionId, session, RESPONSE_TIMEOUT);
	}
	
	public static CurrentEncryptionSettings getEncryptionSettings(int sessionId, Session session) throws ObsadexException, NetException {
		return FunctionGetEncryptionSettings.execute(sessionId, session, RESPONSE_TIMEOUT);
	}
	
	/**
	 * The three checksums are forwarded unchanged; this class neither computes nor validates them.
	 */
	public static void setEncryptionSettings(int sessionId, String defaultEncryptionKeyChecksum, String customEncryptionKeyChecksum, String sharedEncryptionKeyChecksum, Session session) throws ObsadexException, NetException {
		FunctionSetEncryptionSettings.execute(sessionId, defaultEncryptionKeyChecksum, customEncryptionKeyChecksum, sharedEncryptionKeyChecksum, session, RESPONSE_TIMEOUT);
	}
	
	public static void setSessionProperties(int sessionId, AHost host, Session session) throws ObsadexException, NetException {
		// Only the host's name is sent; the description and hardware ID are not part of this call.
		FunctionSetSessionProperties.execute(sessionId, host.getHostName(), session, RESPONSE_TIMEOUT);
	}
	
	public static void cleanupRepository(int sessionId, Session session) throws ObsadexException, NetException {
		// The constant true is always passed as the second argument; callers cannot choose another
		// value through this method.
		FunctionCleanupRepository.execute(sessionId, true, session, RESPONSE_TIMEOUT);
	}
	
	public static void changePassword(int sessionId, Password currentPassword, Password newPassword, Session session) throws ObsadexException, NetException {
		FunctionChangePassword.execute(sessionId, currentPassword, newPassword, session, RESPONSE_TIMEOUT);
	}
	
	/**
	 * Timestamps are fetched from the server before the cache is built, so the new cache starts
	 * with the server's current host, property and version timestamps; if the fetch throws, no
	 * cache is created.
	 */
	public static RepositoryCache createCache(int sessionId, AHost host, boolean autoUpdate, String workingDirectory, Session session) throws ObsadexException, NetException, RepositoryCacheException {
		Timestamps timestamps = FunctionGetTimestamps.execute(sessionId, session, RESPONSE_TIMEOUT);
		return new RepositoryCache(workingDirectory, host, autoUpdate, timestamps.getHostsTimestampsUTC(), timestamps.getPropertiesTimestampsUTC(), timestamps.getVersionsTimestampsUTC(), session);
	}
	
	/**
	 * Timestamps are fetched before the cache is checked, so a null cache still costs one server
	 * round trip before the RepositoryCacheException with code 1 is thrown.
	 */
	public static void refreshTimestamps(int sessionId, RepositoryCache cache, Session session) throws RepositoryCacheException, ObsadexException, NetException {
		Timestamps timestamps = FunctionGetTimestamps.execute(sessionId, session, RESPONSE_TIMEOUT);
		// The three timestamp groups are passed in the same order createCache uses: hosts, then
		// properties, then versions.
		if (cache != null) cache.updateRemoteTimestamps(timestamps.getHostsTimestampsUTC(), timestamps.getPropertiesTimestampsUTC(), timestamps.getVersionsTimestampsUTC());
		else throw new RepositoryCacheException(1, null);
	}
	
	public static boolean getRemoteManagement(int sessionId, Session session) throws ObsadexException, NetException {
		return FunctionGetRemoteManagement.execute(sessionId, session, RESPONSE_TIMEOUT);
	}

	public static void setRemoteManagement(int sessionId, boolean enable, Session session) throws ObsadexException, NetException {
		FunctionSetRemoteManagement.execute(sessionId, enable, session, RESPONSE_TIMEOUT);
	}
	
	public static void createHost(int sessionId, AHost host, Session session) throws ObsadexException, NetException {
		// Physical hosts are registered with their hardware ID value; any other AHost goes through
		// the virtual-host function, which takes no hardware ID.
		if (host instanceof PhysicalHost) {
			FunctionCreateHost.execute(sessionId, host.getHostName(), ((PhysicalHost) host).getHardwareId().getValue(), host.getDescription(), session, RESPONSE_TIMEOUT);
		} else {
			FunctionCreateVirtualHost.execute(sessionId, host.getHostName(), host.getDescription(), session, RESPONSE_TIMEOUT);
		}
	}
	
	public static void renameHost(int sessionId, AHost host, String newHostName, Session session) throws ObsadexException, NetException {
		// Uses the same PhysicalHost test as createHost; the old name is read from the AHost, and
		// the AHost object itself is not renamed here.
		if (host instanceof PhysicalHost) {
			FunctionRenameHost.execute(sessionId, host.getHostName(), newHostName, session, RESPONSE_TIMEOUT);
		} else {
			FunctionRenameVirtualHost.execute(sessionId, host.getHostName(), newHostName, session, RESPONSE_TIMEOUT);
		}
	}
	
	public static void deleteHost(int sessionId, AHost host, Session session) throws ObsadexException, NetException {
		// Uses the same physical-or-virtual dispatch as createHost, and the cache is not touched
		// when a host is deleted.
		if (host instanceof PhysicalHost) {
			FunctionDeleteHost.execute(sessionId, host.getHostName(), session, RESPONSE_TIMEOUT);
		} else {
			FunctionDeleteVirtualHost.execute(sessionId, host.getHostName(), session, RESPONSE_TIMEOUT);
		}
	}
	
	/**
	 * Get list of all hosts that belongs to user.
	 * 
	 * @param sessionId 	sessionId Session identifier used to track session and messages.
	 * @param session       is a class responsible for communication with repository server.
	 * @return AHost[]      list of hosts
	 * @throws ObsadexException is a base class for application specific exceptions.
	 * @throws NetException shows that there are could be some trouble with network communication.
	 */
	public static AHost[] getHostsList(int sessionId, Session session) throws ObsadexException, NetException {
		// Builds one AHost per HostInfo, in the server's order, so an empty server list gives an
		// empty array. Virtual devices become VirtualHost without a hardware ID, and all others
		// become PhysicalHost with the ID wrapped in a HardwareId, so the results take the
		// matching branch when passed back to createHost, renameHost or deleteHost.
		HostInfo[] hosts = FunctionGetHostsList.execute(sessionId, session, RESPONSE_TIMEOUT);
		AHost[] result = new AHost[hosts.length];
		for (int i = 0; i < hosts.length; i ++) {
			if (hosts[i].isVirtualDevice()) {
				result[i] = new VirtualHost(hosts[i].getHostName(), hosts[i].getDescription());
			} else {
				result[i] = new PhysicalHost(hosts[i].getHostName(), new HardwareId(hosts[i].getHardwareId()), hosts[i].getDescription());
			}
		}
		return result;
	}
	
	public static int getHostsLimit(int sessionId, Session session) throws ObsadexException, NetException {
		return FunctionGetHostsLimit.execute(sessionId, session, RESPONSE_TIMEOUT);
	}
	
	public static void updateScheduledTasks(int sessionId, AHost host, ScheduledTask[] scheduledTasks, Session session) throws ObsadexException, NetException {
		// Appends each task's toString output in array order with nothing between them, so the
		// server receives one string; an empty array sends an empty string.
		StringBuilder sb = new StringBuilder();
		for (ScheduledTask scheduledTask : scheduledTasks) {
			sb.append(scheduledTask.toString());
		}
		FunctionUpdateScheduledTasks.execute(sessionId, host.getHostName(), sb.toString(), session, RESPONSE_TIMEOUT);
	}
	
	public static long getScheduledTasksInfo(int sessionId, AHost host, Session session) throws ObsadexException, NetException {
		return FunctionGetScheduledTasksInfo.execute(sessionId, host.getHostName(), session, RESPONSE_TIMEOUT);
	}
	
	public static void createUserLog(int sessionId, int actionId, int logLevel, String description, Session session) throws ObsadexException, NetException {
		FunctionCreateUserLog.execute(sessionId, actionId, logLevel, description, session, RESPONSE_TIMEOUT);
	}
	
	/**
	 * Only the entry's description text is sent, so this behaves the same as the String overload
	 * called with userLogEntry.getDescription().
	 */
	public static void createUserLog(int sessionId, int actionId, int logLevel, AUserLogEntry userLogEntry, Session session) throws ObsadexException, NetException {
		FunctionCreateUserLog.execute(sessionId, actionId, logLevel, userLogEntry.getDescription(), session, RESPONSE_TIMEOUT);
	}
	
	public static long getCurrentTime(int sessionId, Session session) throws ObsadexException, NetException {
		return FunctionGetCurrentTime.execute(sessionId, session, RESPONSE_TIMEOUT);
	}
	
	public static String[] getHostSettings(int sessionId, AHost host, Session session) throws ObsadexException, NetException {
		// Settings are read per host name and returned as the server's string array, while
		// setHostSettings sends a single string.
		return FunctionGetHostSettings.execute(sessionId, host.getHostName(), session, RESPONSE_TIMEOUT);
	}
	
	public static void setHostSettings(int sessionId, AHost host, String settings, Session session) throws ObsadexException, NetException {
		FunctionSetHostSettings.execute(sessionId, host.getHostName(), settings, session, RESPONSE_TIMEOUT);
	}
	
	public static HostSettingsTimestamps getHostSettingsTimestamps(int sessionId, AHost host, Session session) throws ObsadexException, NetException {
		return FunctionGetHostSettingsTimestamps.execute(sessionId, host.getHostName(), session, RESPONSE_TIMEOUT);
	}
	
	public static String[] getProjectsList(int sessionId, AHost host, RepositoryCache cache, Session session) throws ObsadexException, RepositoryCacheException, NetException {
		// The cache is used only when present and covering this host; cache.getProjectsList
		// receives no host, so this inclusion test is what ties the cached list to it. A false
		// return is a miss, and the server list is fetched instead.
		if (cache != null && cache.isHostIncluded(host)) {
			R_Object<String[]> projectsList = new R_Object<String[]>();
			if (cache.getProjectsList(sessionId, session, projectsList)) return projectsList.get();
		}
		return FunctionGetProjectsList.execute(sessionId, host.getHostName(), session, RESPONSE_TIMEOUT);
	}
	
	public static long[] getTimelinesList(int sessionId, AHost host, String projectName, Session session) throws ObsadexException, NetException{
		// A null project name is rejected with an ObsadexException before any network traffic,
		// unlike compareProjectFile, which throws an unchecked exception.
		if (projectName == null) throw new ObsadexException("Project name null value.");
		return FunctionGetTimelinesList.execute(sessionId, host.getHostName(), projectName, session, RESPONSE_TIMEOUT);
	}
	
	public static IVersionInfo[] getVersionsList(int sessionId, AHost host, String projectName, long timeline, Session session) throws ObsadexException, NetException {
		if (projectName == null) throw new ObsadexException("Project name null value.");
		return FunctionGetVersionsList.execute(sessionId, host, projectName, timeline, session, RESPONSE_TIMEOUT);
	}
	
	public static IVersionInfo[] getVersionsList(int sessionId, AHost host, String projectName, Session session) throws ObsadexException, NetException {
		// 9999-12-31 23:59:59 UTC in milliseconds
		return getVersionsList(sessionId, host, projectName, 253402300799000L, session);
	}
	
	/**
	 * Unlike the project overloads, this asks the cache for its latest-versions list with a null
	 * project name and asks the server for all versions up to the same far-future timeline, so a
	 * cache hit and a server answer come from different lookups.
	 */
	public static IVersionInfo[] getVersionsList(int sessionId, AHost host, RepositoryCache cache, Session session) throws ObsadexException, RepositoryCacheException, NetException {
		if (cache != null && cache.isHostIncluded(host)) {
			R_Object<IVersionInfo[]> result = new R_Object<IVersionInfo[]>();
			if (cache.getLatestVersionsList(sessionId, null, session, result)) return result.get();
		}
		// Uses the same far-future timeline constant as the four-argument project overload above,
		// with a null project name.
		return FunctionGetVersionsList.execute(sessionId, host, null, 253402300799000L, session, RESPONSE_TIMEOUT);	
	}
	
	/**
	 * Unless returnOrdinaryStructure is set, paths are regrouped by Path.collectObsadexPaths under a
	 * base path ending in a backslash. "docs" becomes "docs\", "docs\" is kept, and null or "" is
	 * passed unchanged. The same rule is used by the other find methods.
	 */
	public static String[] findFilesPaths(int sessionId, AHost host, String projectName, String path, boolean topDirectoryOnly, boolean filesOnly, boolean returnOrdinaryStructure, RepositoryCache cache, Session session) throws ObsadexException, NetException, RepositoryCacheException {
		// Cache hits and server results go through identical post-processing, so callers get the
		// same shape from either source; with returnOrdinaryStructure set, the list is returned as
		// received.
		if (cache != null && cache.isHostIncluded(host)) { 
			R_Object<String[]> filesPaths =  new R_Object<String[]>();
			if (cache.findFilesPaths(sessionId, projectName, path, topDirectoryOnly, filesOnly, session, filesPaths)) {
				// The base-path expression is repeated in all six find paths here and in the share
				// methods, so a change to the separator rule must be made in every copy to keep
				// them consistent.
				return returnOrdinaryStructure ? filesPaths.get() : Path.collectObsadexPaths(filesPaths.get(), path != null && path.length() != 0 && !path.endsWith("\\") ? path + "\\" : path, topDirectoryOnly, filesOnly);
			}
		}
		String[] filesPaths = FunctionFindFilesPaths.execute(sessionId, host.getHostName(), projectName, path, topDirectoryOnly, filesOnly, session, RESPONSE_TIMEOUT);
		return returnOrdinaryStructure ? filesPaths : Path.collectObsadexPaths(filesPaths, path != null && path.length() != 0 && !path.endsWith("\\") ? path + "\\" : path, topDirectoryOnly, filesOnly);
	}
	
	public static IVersionInfo[] findLatestVersions(int sessionId, AHost host, String projectName, String path, boolean topDirectoryOnly, boolean filesOnly, boolean returnOrdinaryStructure, RepositoryCache cache, Session session) throws ObsadexException, NetException, RepositoryCacheException {
		// Same cache-then-server flow as findFilesPaths, but it returns version records regrouped
		// by Path.collectObsadexVersions instead of plain paths.
		if (cache != null && cache.isHostIncluded(host)) {
			R_Object<IVersionInfo[]> versionsInfo = new R_Object<IVersionInfo[]>();
			if (cache.findLatestVersions(sessionId, projectName, path, topDirectoryOnly, filesOnly, session, versionsInfo)) {
				return returnOrdinaryStructure ? versionsInfo.get() : Path.collectObsadexVersions(versionsInfo.get(), path != null && path.length() != 0 && !path.endsWith("\\") ? path + "\\" : path, topDirectoryOnly, filesOnly);
			}
		}
		// The server function receives the whole AHost here, while the paths variant sends only
		// the host name.
		IVersionInfo[] versionsInfo = FunctionFindLatestVersions.execute(sessionId, host, projectName, path, topDirectoryOnly, filesOnly, session, RESPONSE_TIMEOUT);
		return returnOrdinaryStructure ? versionsInfo : Path.collectObsadexVersions(versionsInfo, path != null && path.length() != 0 && !path.endsWith("\\") ? path + "\\" : path, topDirectoryOnly, filesOnly);
	}
	
	public static IVersionInfo[] getLatestVersionsList(int sessionId, AHost host, String projectName, RepositoryCache cache, Session session) throws ObsadexException, RepositoryCacheException, NetException {
		// A cache hit returns the cached latest versions for the project; on a miss or without a
		// cache, the server is asked with a timeline of -1 and a VersionsRange of 0 to 0, values
		// this overload always fixes.
		if (cache != null && cache.isHostIncluded(host)) {
			R_Object<IVersionInfo[]> result = new R_Object<IVersionInfo[]>();
			if (cache.getLatestVersionsList(sessionId, projectName, session, result)) return result.get();
		}
		return FunctionGetLatestVersionsList.execute(sessionId, host, projectName, -1, new VersionsRange(0, 0), session, RESPONSE_TIMEOUT);	
	}
	
	/**
	 * Caller-controlled variant: the timeline and range reach the server unchanged, and no cache
	 * is consulted.
	 */
	public static IVersionInfo[] getLatestVersionsList(int sessionId, AHost host, String projectName, long timeline, VersionsRange versionsRange, Session session) throws ObsadexException, NetException {
		return FunctionGetLatestVersionsList.execute(sessionId, host, projectName, timeline, versionsRange, session, RESPONSE_TIMEOUT);
	}
	
	public static FileVersionChange[] getMergedChanges(int sessionId, AHost host, String projectName, long lastChangesFetchTimestamp, Session session) throws ObsadexException, NetException { 
		// The project name is checked for null and handed to MergedFileVersionChanges, but the
		// server query itself takes only the host and the timestamp.
		if (projectName == null) throw new ObsadexException("Project name null value.");
		MergedFileVersionChanges mergedFileChangedVersions = new MergedFileVersionChanges(host, projectName);
		VersionChange[] changedVersions = FunctionGetVersionsListChanges.execute(sessionId, host, lastChangesFetchTimestamp, session, RESPONSE_TIMEOUT);
		// Each change is added to the merger in the order the server returned it, and the merger's
		// getChanges result is returned as is.
		for (VersionChange changedVersionInfo : changedVersions) {
			mergedFileChangedVersions.add(changedVersionInfo);
		}
		return mergedFileChangedVersions.getChanges();
	}
	
	public static void deleteFileFromProject(int sessionId, String path, AHost host, String projectName, RepositoryCache cache, Session session) throws ObsadexException, RepositoryCacheException, NetException {
		// The server deletion runs first, and cache.deleteVersion runs only after it returns, so a
		// failed server call leaves the cache as it was.
		FunctionDeleteFileVersions.execute(sessionId, host.getHostName(), projectName, path, session, RESPONSE_TIMEOUT);
		if (cache != null && cache.isHostIncluded(host)) cache.deleteVersion(path, projectName);
	}
	
	public static void deleteFilesFromProject(int sessionId, String[] paths, int offset, int count, AHost host, String projectName, RepositoryCache cache, Session session) throws ObsadexException, RepositoryCacheException, NetException {
		// The same offset and count select paths on the server and in the cache; for example,
		// offset 2 and count 3 remove paths[2], paths[3] and paths[4]. The paths array needs at
		// least offset + count entries, because the cache loop indexes up to offset + count - 1.
		FunctionDeleteFilesVersions.execute(sessionId, host.getHostName(), projectName, paths, offset, count, session, RESPONSE_TIMEOUT);
		if (cache != null && cache.isHostIncluded(host)) {
			for (int i = offset; i < offset + count; i ++) cache.deleteVersion(paths[i], projectName);
		}
	}
	
	public static void deleteFileFromAllProjects(int sessionId, String path, AHost host, RepositoryCache cache, Session session) throws ObsadexException, RepositoryCacheException, NetException {
		// Passes a null project name where deleteFileFromProject passes one, and uses the
		// path-only cache.deleteVersion overload to match.
		FunctionDeleteFileVersions.execute(sessionId, host.getHostName(), null, path, session, RESPONSE_TIMEOUT);
		if (cache != null && cache.isHostIncluded(host)) cache.deleteVersion(path);
	}
	
	public static void deleteFilesFromAllProjects(int sessionId, String[] paths, int offset, int count, AHost host, RepositoryCache cache, Session session) throws ObsadexException, RepositoryCacheException, NetException {
		// Batch form of deleteFileFromAllProjects, with the same offset and count rule as
		// deleteFilesFromProject.
		FunctionDeleteFilesVersions.execute(sessionId, host.getHostName(), null, paths, offset, count, session, RESPONSE_TIMEOUT);
		if (cache != null && cache.isHostIncluded(host)) {
			for (int i = offset; i < offset + count; i ++) cache.deleteVersion(paths[i]);
		}
	}
	
	/**
	 * Always a server query; no cache is consulted for this existence check.
	 */
	public static boolean getIsFileExist(int sessionId, AHost host, String projectName, String path, Session session) throws ObsadexException, NetException {
		return FunctionGetIsFileExist.execute(sessionId, host.getHostName(), projectName, path, session, RESPONSE_TIMEOUT);
	}
	
	/**
	 * Looked up by version UID alone, with no host or project.
	 */
	public static IVersionInfo getVersionInfo(int sessionId, UUID versionUID, Session session) throws ObsadexException, NetException {
		return FunctionGetVersionInfo.execute(sessionId, versionUID, session, RESPONSE_TIMEOUT);
	}
	
	public static IVersionInfo getFileLatestVersion(int sessionId, AHost host, String projectName, String path, RepositoryCache cache, Session session) throws ObsadexException, NetException, RepositoryCacheException {
		// A cache hit returns the cached record; a false return from cache.getFileLatestVersion
		// falls through to the server function, which receives the whole AHost.
		if (cache != null && cache.isHostIncluded(host)) {
			R_Object<IVersionInfo> versionsInfo = new R_Object<IVersionInfo>();
			if (cache.getFileLatestVersion(sessionId, projectName, path, session, versionsInfo)) return versionsInfo.get();
		}
		return FunctionGetFileLatestVersion.execute(sessionId, host, projectName, path, session, RESPONSE_TIMEOUT);
	}
	
	public static IVersionInfo[] getFileVersionsList(int sessionId, AHost host, String projectName, String path, Session session) throws ObsadexException, NetException {
		return FunctionGetFileVersionsList.execute(sessionId, host, projectName, path, session, RESPONSE_TIMEOUT);
	}
	
	/**
	 * Returns the extended VersionInfoExt records for the host within the caller's range, straight
	 * from the server.
	 */
	public static VersionInfoExt[] getAllLatestVersionsList(int sessionId, AHost host, VersionsRange versionsRange, Session session) throws ObsadexException, NetException {
		return FunctionGetAllLatestVersionsList.execute(sessionId, host, versionsRange, session, RESPONSE_TIMEOUT);
	}
	
	public static long getVersionsCount(int sessionId, AHost host, String projectName, long timeline, Session session) throws ObsadexException, NetException {
		return FunctionGetVersionsCount.execute(sessionId, host, projectName, timeline, session, RESPONSE_TIMEOUT);
	}
	
	public static VersionsRange[] getVersionsRanges(int sessionId, AHost host, String projectName, long timeline, Session session) throws ObsadexException, NetException {
		// Counts first, so an empty timeline returns null without a second request; callers must
		// handle null, not an empty array.
		long versionsCount = getVersionsCount(sessionId, host, projectName, timeline, session);
		if (versionsCount < 1) return null;
		// The double division keeps the fraction so that rounding goes up: 12001 versions with a
		// limit of 5000 give 2.4002, which becomes 3 ranges, and exactly 5000 gives 1. The result
		// is the number of ranges requested, not their size.
		int rangesLimit = (int)Math.ceil((double)versionsCount / MAX_VERSIONS_IN_LIST);
		return FunctionGetVersionsRanges.execute(sessionId, host, projectName, timeline, rangesLimit, session, RESPONSE_TIMEOUT);
	}
	
	public static VersionChange[] getVersionsListChanges(int sessionId, AHost host, long lastChangesFetchTimestamp, Session session) throws ObsadexException, NetException {
		return FunctionGetVersionsListChanges.execute(sessionId, host, lastChangesFetchTimestamp, session, RESPONSE_TIMEOUT);
	}
	
	public static int getVersionsLimit(int sessionId, Session session) throws ObsadexException, NetException {
		return FunctionGetVersionsLimit.execute(sessionId, session, RESPONSE_TIMEOUT);
	}
	
	public static void setVersionsLimit(int sessionId, int versionsLimit, Session session) throws ObsadexException, NetException {
		// Negative limits are rejected locally before any request; zero passes through to the
		// server.
		if (versionsLimit < 0) throw new ObsadexException("Parameter value less than zero.");
		FunctionSetVersionsLimit.execute(sessionId, versionsLimit, session, RESPONSE_TIMEOUT);
	}
	
	public static int getVersionEncryptionMethod(int sessionId, UUID versionUID, RepositoryCache cache, Session session) throws ObsadexException, NetException, RepositoryCacheException {
		// A cached method code is returned unless it is -1, which is treated like a miss; for
		// example, a cached 2 returns at once, while a cached -1 triggers the server lookup. The
		// cache is used here without a host-inclusion test, since the method has no host
		// parameter.
		if (cache != null) {
			R_Object<Integer> r = new R_Object<Integer>();
			if (cache.getVersionEncryptionMethod(sessionId, versionUID, session, r)) {
				if (r.get() != -1) return r.get();
			}
		}
		return FunctionGetVersionEncryptionMethod.execute(sessionId, versionUID, session, RESPONSE_TIMEOUT);
	}
	
	public static boolean isVersionVerified(int sessionId, UUID versionUID, Session session) throws ObsadexException, NetException {
		// A version counts as verified only when the search both finds it and marks it verified; a
		// not-found result returns false.
		FileVersionSearchResult searchResult = FunctionFindVersion.execute(sessionId, versionUID, session, RESPONSE_TIMEOUT);
		return searchResult.isFound() && searchResult.isVerified();
	}
	
	public static void deleteVersion(int sessionId, IVersionInfo fileVersionInfo, RepositoryCache cache, Session session) throws ObsadexException, RepositoryCacheException, NetException {
		// The host for the cache-inclusion test comes from the version record itself, not from a
		// separate parameter.
		FunctionDeleteVersion.execute(sessionId, fileVersionInfo.getVersionUID(), session, RESPONSE_TIMEOUT);
		if (cache != null && cache.isHostIncluded(fileVersionInfo.getHost())) cache.deleteVersion(fileVersionInfo.getVersionUID());
	}
	
	/**
	 * Copy version data.
	 * 
	 * @param sessionId session identifier used to track operation and receive notifications
	 * @param versionInfo is data set determinating created version in repository  
	 * @param sourceVersionUID UUID of version data source
	 * @param taskUID UUID of the upload task
	 * @param session communication session with the repository server
	 * @throws ObsadexException is a base class for application specific exceptions.
	 * @throws NetException shows that there are could be some trouble with network communication.
	 */
	public static void copyVersion(int sessionId, LocalFileInfo versionInfo, UUID sourceVersionUID, UUID taskUID, Session session) throws ObsadexException, NetException {
		// Creates the new version under the given upload task from the data of the version named
		// by sourceVersionUID, the kind of UID that compareFile can return in its
		// ComparsionResult.
		FunctionCopyVersion.execute(sessionId, versionInfo, sourceVersionUID, taskUID, session, RESPONSE_TIMEOUT);
	}
	
	public static void copyVersions(int sessionId, LocalFileInfo[] versionsInfo, UUID[] sourceVersionsUIDs, UUID taskUID, Session session) throws ObsadexException, NetException {
		// Batch form that passes versionsInfo and sourceVersionsUIDs to the same server function
		// as parallel arrays.
		FunctionCopyVersion.execute(sessionId, versionsInfo, sourceVersionsUIDs, taskUID, session, RESPONSE_TIMEOUT);
	}
	
	/**
	 * Duplicate version data.
	 * 
	 * @param sessionId session identifier used to track operation and receive notifications
	 * @param versionInfo is data set determinating created version in repository  
	 * @param taskUID UUID of the upload task
	 * @param session communication session with the repository server
	 * @throws ObsadexException is a base class for application specific exceptions.
	 * @throws NetException shows that there are could be some trouble with network communication.
	 */
	public static void duplicateLatestVersion(int sessionId, LocalFileInfo versionInfo, UUID taskUID, Session session) throws ObsadexException, NetException {
		// No source version UID is passed, unlike copyVersion; the task UID ties the new version
		// to an open upload task.
		FunctionDuplicateLatestVersion.execute(sessionId, versionInfo, taskUID, session, RESPONSE_TIMEOUT);
	}
	
	public static void duplicateLatestVersions(int sessionId, LocalFileInfo[] filesInfos, UUID taskUID, Session session) throws ObsadexException, NetException {
		FunctionDuplicateLatestVersion.execute(sessionId, filesInfos, taskUID, session, RESPONSE_TIMEOUT);
	}
	
	/**
	 * The encryption method is forwarded as a raw integer; getEncryptionMethod is not applied
	 * here.
	 */
	public static void createBriefcase(int sessionId, int encryptionMethod, Session session) throws ObsadexException, NetException {
		FunctionCreateBriefcase.execute(sessionId, encryptionMethod, session, RESPONSE_TIMEOUT);
	}
	
	public static BriefcaseSettings getBriefcaseSettings(int sessionId, Session session) throws ObsadexException, NetException {
		return FunctionGetBriefcaseSettings.execute(sessionId, session, RESPONSE_TIMEOUT);
	}
	
	public static void deleteBriefcase(int sessionId, Session session) throws ObsadexException, NetException {
		FunctionDeleteBriefcase.execute(sessionId, session, RESPONSE_TIMEOUT);
	}
	
	public static UploadTaskInfo createUploadTask(int sessionId, AHost host, String projectName, AEncryptionKey encryptionKey, int historyLimit, Session session) throws ObsadexException, NetException {
		// Both checks run before any request: a null name is rejected, and a name longer than 128
		// characters fails, while exactly 128 characters is accepted.
		if (projectName == null) throw new ObsadexException("Project name null value.");
    	if (projectName.length() > getMaxProjectNameLength()) throw new ObsadexException("Project name too long.");
		// The key supplies both its method code and its checksum to the task, and the same key
		// object is kept in the returned UploadTaskInfo, from which each create*Version method
		// passes it into its version info.
		UUID taskUID = FunctionCreateUploadTask.execute(sessionId, host.getHostName(), projectName, encryptionKey.getEncryptionMethod(), encryptionKey.getChecksum(), historyLimit, session, RESPONSE_TIMEOUT);
		return new UploadTaskInfo(host, projectName, encryptionKey, taskUID);
	}
	
	public static UploadTaskInfo createUploadTask(int sessionId, AHost host, AEncryptionKey encryptionKey, int historyLimit, Session session) throws ObsadexException, NetException {
		// Overload without a project: no name checks apply, and the task is created with a null
		// project name.
		UUID taskUID = FunctionCreateUploadTask.execute(sessionId, host.getHostName(), null, encryptionKey.getEncryptionMethod(), encryptionKey.getChecksum(), historyLimit, session, RESPONSE_TIMEOUT);
		return new UploadTaskInfo(host, null, encryptionKey, taskUID);
	}
	
	public static int getUploadTaskStatus(int sessionId, UUID taskUID, Session session) throws ObsadexException, NetException {
		return FunctionGetUploadTaskStatus.execute(sessionId, taskUID, session, RESPONSE_TIMEOUT);
	}
	
	public static void createEmptyVersion(int sessionId, UUID versionUID, UUID taskUID, Session session) throws ObsadexException, NetException {
		FunctionCreateEmptyVersion.execute(sessionId, versionUID, taskUID, session, RESPONSE_TIMEOUT);
	}
	
	public static void createEmptyVersions(int sessionId, UUID[] versionsUIDs, UUID taskUID, Session session) throws ObsadexException, NetException {
		FunctionCreateEmptyVersion.execute(sessionId, versionsUIDs, taskUID, session, RESPONSE_TIMEOUT);
	}
	
	public static UploadRegularVersionInfo createRegularVersion(int sessionId, LocalFileInfo fileInfo, int compressionMethod, UploadTaskInfo taskInfo, Session session) throws ObsadexException, NetException {
		// A regular version is requested with the fixed arguments 0 and false, where
		// createPartialVersion uses 1 and true; the returned UID and the task's key are stored in
		// the UploadRegularVersionInfo for the later data-block and update calls.
		UUID versionUID = FunctionCreateVersion.execute(sessionId, 0, false, fileInfo, compressionMethod, taskInfo.getTaskUID(), session, RESPONSE_TIMEOUT);
		UploadRegularVersionInfo result = new UploadRegularVersionInfo(fileInfo, compressionMethod, taskInfo.getEncryptionKey(), versionUID);
		return result;
	}
	
	public static UploadRegularVersionInfo[] createRegularVersions(int sessionId, LocalFileInfo[] fileInfos, int[] compressionsMethods, UploadTaskInfo taskInfo, Session session) throws ObsadexException, NetException {
		// The result length follows the number of UIDs the server returned, and fileInfos and
		// compressionsMethods are read at the same index, so all three must line up one to one.
		UUID[] versionsUIDs = FunctionCreateVersion.execute(sessionId, 0, false, fileInfos, compressionsMethods, taskInfo.getTaskUID(), session, RESPONSE_TIMEOUT);
		UploadRegularVersionInfo[] result = new UploadRegularVersionInfo[versionsUIDs.length];
		for (int i = 0; i < result.length; i ++) {
			result[i] = new UploadRegularVersionInfo(fileInfos[i], compressionsMethods[i], taskInfo.getEncryptionKey(), versionsUIDs[i]);
		}
		return result;
	}
	
	public static UploadPartialVersionInfo createPartialVersion(int sessionId, LocalFileInfo fileInfo, int compressionMethod, IComparsionResult comparsionResult, 
			int headerSize, int maxBlockSize, int uploadThreshold, int uploadAccuracy, UploadTaskInfo taskInfo, Session session) throws ObsadexException, NetException {
		// headerSize must lie strictly between 0 and maxBlockSize; for example, with a
		// maxBlockSize of 4096, values 1 through 4095 pass, and
		// PartialFileReader.validateHeaderSize then applies its own rule. Both checks run before
		// the server is contacted.
		if (headerSize <= 0 || headerSize >= maxBlockSize) throw new ObsadexException("Header size out of range.");
		if (PartialFileReader.validateHeaderSize(headerSize) == false) throw new ObsadexException("Invalid header size.");
		UUID versionUID = FunctionCreateVersion.execute(sessionId, 1, true, fileInfo, compressionMethod, taskInfo.getTaskUID(), session, RESPONSE_TIMEOUT);
		// The flag is true when the earlier comparison's backup method is anything other than 1 or
		// when it reports more than 200 parts. For example, method 1 with 150 parts gives false,
		// while method 1 with 201 parts, or method -1, gives true. comparsionResult must not be
		// null here.
		UploadPartialVersionInfo result = new UploadPartialVersionInfo(fileInfo, compressionMethod, ((comparsionResult.getBackupMethod() == -1) || (comparsionResult.getBackupMethod() != 1) || (comparsionResult.getPartsCount() > 200)),
				taskInfo.getEncryptionKey(), headerSize, maxBlockSize, uploadThreshold, uploadAccuracy, versionUID);
		return result;
	}
	
	public static UploadPartialRdiffVersionInfo createPartialRdiffVersion(int sessionId, LocalFileInfo fileInfo, int backupMethod, int compressionMethod, IComparsionResult comparsionResult, UploadTaskInfo taskInfo, Session session) throws ObsadexException, NetException {
		// The caller's backupMethod is sent to the server as given, where the other create methods
		// fix that argument.
		UUID versionUID = FunctionCreateVersion.execute(sessionId, backupMethod, true, fileInfo, compressionMethod, taskInfo.getTaskUID(), session, RESPONSE_TIMEOUT);
		// The flag is true when there is no comparison result, when its backup method is -1 or
		// when it differs from the requested one; for example, requesting method 2 after a
		// comparison that reported 2 gives false.
		UploadPartialRdiffVersionInfo result = new UploadPartialRdiffVersionInfo(fileInfo, backupMethod, compressionMethod, 
				(comparsionResult == null) || (comparsionResult.getBackupMethod() == -1) || (comparsionResult.getBackupMethod() != backupMethod), 
				taskInfo.getEncryptionKey(), versionUID);
		return result;
	}
	
	public static DataBlockInfo createDataBlock(int sessionId, AUploadVersionInfo uploadVersionInfo, Session session) throws ObsadexException, NetException {
		// The DataBlockInfo returned here carries the data-block UID that the update*Version
		// methods later commit.
		return FunctionCreateDataBlock.execute(sessionId, uploadVersionInfo, session, RESPONSE_TIMEOUT);
	}
	
	public static DataBlockInfo[] createDataBlocks(int sessionId, AUploadVersionInfo[] uploadVersionsInfos, Session session) throws ObsadexException, NetException {
		return FunctionCreateDataBlock.execute(sessionId, uploadVersionsInfos, session, RESPONSE_TIMEOUT);
	}
	
	public static int getDataBlockStatus(int sessionId, UUID dataBlockUID, Session session) throws ObsadexException, NetException {
		return FunctionGetDataBlockStatus.execute(sessionId, dataBlockUID, session, RESPONSE_TIMEOUT);
	}
	
	public static int updateDataBlock(int sessionId, ADataBlock dataBlock, Session session) throws ObsadexException, NetException {
		return FunctionUpdateDataBlock.execute(sessionId, dataBlock, session, RESPONSE_TIMEOUT);
	}
	
	public static int[] updateDataBlocks(int sessionId, ADataBlock[] dataBlocks, Session session) throws ObsadexException, NetException {
		return FunctionUpdateDataBlock.execute(sessionId, dataBlocks, session, RESPONSE_TIMEOUT);
	}
	
	public static void updateRegularVersion(int sessionId, long size, String checksum, UUID dataBlockUID, AUploadVersionInfo versionInfo, UploadTaskInfo taskInfo, RepositoryCache cache, Session session) throws ObsadexException, RepositoryCacheException, NetException {
		// The server commit comes first; the cache records the version only for hosts it covers,
		// with 1 in the position where updatePartialVersion passes its number of parts.
		FunctionUpdateRegularVersion.execute(sessionId, size, checksum, dataBlockUID, versionInfo.getVersionUID(), taskInfo.getTaskUID(), session, RESPONSE_TIMEOUT);
		if (cache != null && cache.isHostIncluded(taskInfo.getHost())) {
			cache.insertVersion(sessionId, versionInfo, taskInfo, size, checksum, 1, session);
		}
	}
	
	public static void updateRegularVersions(int sessionId, long[] sizes, String[] checksums, DataBlockInfo[] dataBlockInfos, AUploadVersionInfo[] versionsInfos, UploadTaskInfo taskInfo, RepositoryCache cache, Session session) throws ObsadexException, RepositoryCacheException, NetException {
		FunctionUpdateRegularVersion.execute(sessionId, sizes, checksums, dataBlockInfos, versionsInfos, taskInfo.getTaskUID(), session, RESPONSE_TIMEOUT);
		if (cache != null && cache.isHostIncluded(taskInfo.getHost())) {
			// One VersionChange per version is built from the parallel sizes and checksums arrays,
			// so the cache is updated in a single insertVersions call; each entry uses the same 1
			// as the single-version method.
			VersionChange[] versionsChanges = new VersionChange[versionsInfos.length];
			for (int i = 0; i < versionsChanges.length; i ++) 
				versionsChanges[i] = new VersionChange(versionsInfos[i], taskInfo, sizes[i], checksums[i], 1);
			cache.insertVersions(sessionId, versionsChanges, session);
		}
	}
	
	public static void updatePartialVersion(int sessionId, long size, long updatedSize, String checksum, FilePartOutput[] filePartsOutput, AUploadVersionInfo versionInfo, UploadTaskInfo taskInfo, RepositoryCache cache, Session session) throws ObsadexException, RepositoryCacheException, NetException {
		// Only the UIDs of the parts' data blocks go to the server, in the same order as
		// filePartsOutput.
		UUID[] dataBlocksUIDs = new UUID[filePartsOutput.length];
		for (int i = 0; i < filePartsOutput.length; i ++) 
			dataBlocksUIDs[i] = filePartsOutput[i].getDataBlockUID();
		FunctionUpdatePartialVersion.execute(sessionId, size, updatedSize, checksum, dataBlocksUIDs, versionInfo.getVersionUID(), taskInfo.getTaskUID(), session, RESPONSE_TIMEOUT);
		// The cache receives the part data blocks before the version record, and the part count
		// passed is filePartsOutput.length; for example, three parts record 3.
		if (cache != null && cache.isHostIncluded(taskInfo.getHost())) {
			cache.insertPartialDataBlocks(filePartsOutput, versionInfo);
			cache.insertVersion(sessionId, versionInfo, taskInfo, size, checksum, filePartsOutput.length, session);
		}
	}
	
	public static void updatePartialRdiffVersion(int sessionId, long size, long updatedSize, String checksum, SignatureInfo signatureInfo, DataBlockInfo newDataBlockInfo, UploadPartialRdiffVersionInfo versionInfo, UploadTaskInfo taskInfo, RepositoryCache cache, Session session) throws ObsadexException, RepositoryCacheException, NetException {
		// A null signatureInfo is accepted and sends null in place of the signature's version UID,
		// but newDataBlockInfo is dereferenced and must be present.
		FunctionUpdatePartialRdiffVersion.execute(sessionId, size, updatedSize, checksum, newDataBlockInfo.getDataBlockUID(), 
				signatureInfo == null ? null : signatureInfo.getVersionUID(), versionInfo.getVersionUID(), taskInfo.getTaskUID(), session, RESPONSE_TIMEOUT);
		if (cache != null && cache.isHostIncluded(taskInfo.getHost())) {
			// signatureInfo reaches both cache calls as given, including when it is null.
			cache.insertPartialDataBlocks(signatureInfo, newDataBlockInfo, versionInfo);
			cache.insertVersion(sessionId, versionInfo, taskInfo, size, checksum, signatureInfo, newDataBlockInfo, session);
		}
	}
	
	public static void closeUploadTask(int sessionId, UUID taskUID, int filesCount, long filesSize, boolean hasFileAccessErrors, boolean isNotEnoughFreeSpaceError, boolean isUnknownError, Session session) throws ObsadexException, NetException {
		// The totals and the three error flags are forwarded as the caller reports them; this
		// method does not compare them with the versions uploaded under the task.
		FunctionCloseUploadTask.execute(sessionId, taskUID, filesCount, filesSize, hasFileAccessErrors, isNotEnoughFreeSpaceError, isUnknownError, session, RESPONSE_TIMEOUT);
	}
	
	public static RegularRestoreInfo getRegularRestoreInfo(int sessionId, UUID versionUID, AEncryptionKey encryptionKey, Session session) throws ObsadexException, NetException {
		// Only encryptionKey.getChecksum() goes to the server, a rule shared by the three
		// restore-info methods and by the briefcase-share restore methods.
		return FunctionGetRegularRestoreInfo.execute(sessionId, versionUID, encryptionKey.getChecksum(), session, RESPONSE_TIMEOUT);
	}
	
	public static PartialRestoreInfo getPartialRestoreInfo(int sessionId, UUID versionUID, AEncryptionKey encryptionKey, Session session) throws ObsadexException, NetException {
		return FunctionGetPartialRestoreInfo.execute(sessionId, versionUID, encryptionKey.getChecksum(), session, RESPONSE_TIMEOUT);
	}
	
	public static PartialRdiffRestoreInfo getPartialRdiffRestoreInfo(int sessionId, UUID versionUID, AEncryptionKey encryptionKey, Session session) throws ObsadexException, NetException {
		return FunctionGetPartialRdiffRestoreInfo.execute(sessionId, versionUID, encryptionKey.getChecksum(), session, RESPONSE_TIMEOUT);
	}
	
	public static OwnerBriefcaseShare createBriefcaseShare(int sessionId, String shareName, String memberName, String path, SharingPermissions permissions, long expirationTimestamp, Session session) throws ObsadexException, NetException {
		return FunctionCreateBriefcaseShare.execute(sessionId, shareName, memberName, path, permissions, expirationTimestamp, session, RESPONSE_TIMEOUT);
	}
	
	public static void deleteBriefcaseShare(int sessionId, UUID shareUID, Session session) throws ObsadexException, NetException {
		FunctionDeleteBriefcaseShare.execute(sessionId, shareUID, session, RESPONSE_TIMEOUT);
	}
	
	public static OwnerBriefcaseShare[] getOwnerBriefcaseShares(int sessionId, Session session) throws ObsadexException, NetException {
		return FunctionGetBriefcaseSharesOwnerList.execute(sessionId, session, RESPONSE_TIMEOUT);
	}
	
	public static MemberBriefcaseShare[] getMemberBriefcaseShares(int sessionId, Session session) throws ObsadexException, NetException {
		return FunctionGetBriefcaseSharesMemberList.execute(sessionId, session, RESPONSE_TIMEOUT);
	}
	
	public static String[] findBriefcaseShareFilesPaths(int sessionId, String path, boolean topDirectoryOnly, boolean filesOnly, UUID shareUID, Session session) throws ObsadexException, NetException {
		// Share lookups never consult a cache and always regroup the result, since there is no
		// returnOrdinaryStructure option.
		String[] filesPaths = FunctionFindBriefcaseShareFilesPaths.execute(sessionId, path, topDirectoryOnly, filesOnly, shareUID, session, RESPONSE_TIMEOUT);
		return Path.collectObsadexPaths(filesPaths, path != null && path.length() != 0 && !path.endsWith("\\") ? path + "\\" : path, topDirectoryOnly, filesOnly);
	}
	
	public static IVersionInfo[] findBriefcaseShareLatestVersions(int sessionId, String path, boolean topDirectoryOnly, boolean filesOnly, UUID shareUID, Session session) throws ObsadexException, NetException {
		// Same as findBriefcaseShareFilesPaths, but version records are regrouped with
		// Path.collectObsadexVersions.
		IVersionInfo[] filesPaths = FunctionFindBriefcaseShareLatestVersions.execute(sessionId, path, topDirectoryOnly, filesOnly, shareUID, session, RESPONSE_TIMEOUT);
		return Path.collectObsadexVersions(filesPaths, path != null && path.length() != 0 && !path.endsWith("\\") ? path + "\\" : path, topDirectoryOnly, filesOnly);
	}
	
	public static IVersionInfo getBriefcaseShareFileLatestVersion(int sessionId, String path, UUID shareUID, Session session) throws ObsadexException, NetException {
		return FunctionGetBriefcaseShareFileLatestVersion.execute(sessionId, path, shareUID, session, RESPONSE_TIMEOUT);
	}
	
	public static EncryptionKeyAndSalt getBriefcaseShareEncryptionKey(int sessionId, UUID shareUID, Session session) throws ObsadexException, NetException {
		BriefcaseShareEncryptionSettings encryptionSettings = FunctionGetBriefcaseShareEncryptionSettings.execute(sessionId, shareUID, session, RESPONSE_TIMEOUT);
		// Method 3, the code getEncryptionMethod assigns to SharedEncryptionKey, yields a
		// SharedEncryptionKey built from the share's password and salt, and any other method
		// yields an EmptyEncryptionKey; the salt is returned alongside in both cases.
		AEncryptionKey encryptionKey = encryptionSettings.getEncryptionMethod() == 3 ? new SharedEncryptionKey(encryptionSettings.getEncryptionKeyPassword(), encryptionSettings.getEncryptionKeySalt()) : new EmptyEncryptionKey();
		return new EncryptionKeyAndSalt(encryptionKey, encryptionSettings.getEncryptionKeySalt());
	}
	
	public static RegularRestoreInfo getBriefcaseShareRegularRestoreInfo(int sessionId, String path, AEncryptionKey encryptionKey, UUID shareUID, Session session) throws ObsadexException, NetException {
		// Share files are addressed by a path within the share plus the share UID rather than by a
		// version UID.
		return FunctionGetBriefcaseShareRegularRestoreInfo.execute(sessionId, path, encryptionKey.getChecksum(), shareUID, session, RESPONSE_TIMEOUT);
	}
	
	public static PartialRestoreInfo getBriefcaseSharePartialRestoreInfo(int sessionId, String path, AEncryptionKey encryptionKey, UUID shareUID, Session session) throws ObsadexException, NetException {
		return FunctionGetBriefcaseSharePartialRestoreInfo.execute(sessionId, path, encryptionKey.getChecksum(), shareUID, session, RESPONSE_TIMEOUT);
	}
	
	private static boolean isChecksumEmpty(String checksum) {
        // Treats null, the empty string and strings made only of the space character as empty; for
        // example, "   " is empty and " x" is not. Tabs and other whitespace count as content.
        boolean result = true;
        if (checksum != null && checksum.length() > 0) {
	        int cLength = checksum.length();
	        for (int i=0; i < cLength; i++) {
	            char c = checksum.charAt(i);
	            // The scan stops at the first character other than a space, so most real checksums
	            // end it after one character.
	            if (c != ' ') {
	                result = false;
	                break;
	            }
	        }
        }
        return result;
    }	
	
	private static boolean theSameChecksum(LocalFileInfo file, R_String fileChecksum, AProgressListener listener, FileComparer fileComparer, String checksum) throws ObsadexException, IOException {    
		boolean result;
		// fileChecksum carries the local checksum between calls; when the holder itself is null,
		// nothing is carried over and the checksum is recomputed whenever it is needed.
		String sChecksum = fileChecksum == null ? null : fileChecksum.get();
        if (isChecksumEmpty(checksum)) {
        	// An empty remote checksum matches only a local checksum that is still unknown or
        	// empty, and no local checksum is computed in this case.
        	result = sChecksum == null || sChecksum.length() == 0;
        } else {
            // fileComparer runs only when no local checksum is stored yet, so a holder filled by
            // an earlier call saves the hashing.
            if (sChecksum == null) sChecksum = fileComparer.calculateChecksum(file, listener);
            // The match is a suffix test, so the remote value may carry extra leading characters;
            // for example, remote "PQabc" matches local "abc". When the holder was preset to an
            // empty string, as compareFile does when calculateFileChecksum is false, any non-empty
            // remote checksum matches, since every string ends with the empty string.
            result = checksum.endsWith(sChecksum); 
        }
        // A freshly computed checksum is written back only when the holder held null, so a value
        // the caller preset is never overwritten.
        if (sChecksum != null && fileChecksum != null && fileChecksum.get() == null) fileChecksum.set(sChecksum);
        return result;
    }
	
	private static boolean theSame(LocalFileInfo file, R_String fileChecksum, AProgressListener listener, FileComparer fileComparer, long size, long date, String checksum) throws ObsadexException, IOException {
		// A server size of -1 never matches; otherwise the sizes must be equal before anything
		// else is compared.
		boolean result = size != -1 && file.getSize() == size;
		// Equal sizes of 0 count as the same without a date or checksum check. For other sizes a
		// matching modification date is enough: 100 bytes with the same date match at once, while
		// 100 bytes with a different date, or a date of -1, fall back to the checksum test.
		if (result && size != 0) {
			result = date != -1 && UTCDateTime.equals(file.getModificationDate(), date);
			if (!result) result = theSameChecksum(file, fileChecksum, listener, fileComparer, checksum);
		}
		return result;
	}
	
	private static ComparsionResult compareFile(int sessionId, FileComparer fileComparer, LocalFileInfo file, AProgressListener listener, boolean calculateFileChecksum, boolean findCopies, String path, AHost host, String projectName, AEncryptionKey encryptionKey, RepositoryCache cache, Session session) throws ObsadexException, RepositoryCacheException, NetException, IOException {
        // fileCIRef receives the cached comparison info when the cache covers the host and reports
        // a hit.
        R_Object<FileComparsionInfo> fileCIRef = new R_Object<FileComparsionInfo>();
        boolean useCache = cache != null && cache.isHostIncluded(host) ?
        		cache.getFileComparsionInfo(sessionId, projectName, path, encryptionKey, session, fileCIRef) : false;
        // On a miss the server is asked with the numeric code from getEncryptionMethod, while the
        // cache lookup takes the key object itself.
        FileComparsionInfo fileCI = useCache ? fileCIRef.get() : 
        	FunctionGetFileComparsionInfo.execute(sessionId, path, host.getHostName(), projectName, getEncryptionMethod(encryptionKey), session, RESPONSE_TIMEOUT);
        // One checksum holder is shared by every comparison below, so the local file is hashed at
        // most once through it, however many remote records are checked.
        R_String sChecksum = new R_String();
        long sSize;
        // With calculateFileChecksum set, sSize is the real file size and the checksum starts
        // unknown; otherwise sSize is 0 and the checksum is preset to an empty string, so later
        // checksum tests never hash the file.
        if (calculateFileChecksum) {
        	sSize = file.getSize();
        } else {
        	sSize = 0;
        	sChecksum.set("");
        }
        // The file is marked different unless it matches the domain record by size and then by
        // date or checksum, as theSame defines.
        boolean different = !theSame(file, sChecksum, listener, fileComparer, fileCI.getDomainSize(), fileCI.getDomainModificationDate(), fileCI.getDomainChecksum());
        // canDuplicate is tested only for files that differ from the domain record, and against
        // the global record, so a file that is not different is never marked canDuplicate.
        boolean canDuplicate = different && theSame(file, sChecksum, listener, fileComparer, fileCI.getGlobalSize(), fileCI.getGlobalModificationDate(), fileCI.getGlobalChecksum());
        UUID sourceVersionUID = Value.EMPTY_UUID;
        // The similar-version search runs only when copies were requested, the file differs, it
        // cannot be duplicated and the comparison info came from the cache; comparison info
        // fetched from the server never leads to a search.
        if (findCopies && different && !canDuplicate && useCache) { 
        	// Candidates are selected by sSize, the path's extension and the key, so with
        	// calculateFileChecksum false the search uses a size of 0.
        	VersionShortEntity[] similarVersions = cache.findSimilarVersions(sSize, Path.getExtension(path), encryptionKey);
        	if (similarVersions != null && similarVersions.length > 0) {
        		for (VersionShortEntity similarVersion : similarVersions) {
        			// The first candidate whose checksum matches wins; if none matches,
        			// sourceVersionUID stays Value.EMPTY_UUID.
        			if (theSameChecksum(file, sChecksum, listener, fileComparer, similarVersion.getChecksum())) {
        				sourceVersionUID = UUID.fromString(similarVersion.getVersionUID());
        				break;
        			}
        		}
        	}
        }
        // The block count and backup method always come from the domain record;
        // createPartialVersion and createPartialRdiffVersion read a backup method and a part count
        // from an IComparsionResult such as this one.
        return new ComparsionResult(different, fileCI.getDomainBlocksCount(), fileCI.getDomainBackupMethod(), canDuplicate, sourceVersionUID);
	}
	
	/**
	 * A null project name is rejected with an unchecked RuntimeException rather than
	 * ObsadexException.
	 */
	public static IComparsionResult compareProjectFile(int sessionId, FileComparer fileComparer, LocalFileInfo file, AProgressListener listener, boolean calculateFileChecksum, boolean findCopies, String path, AHost host, String projectName, AEncryptionKey encryptionKey, RepositoryCache cache, Session session) throws ObsadexException, RepositoryCacheException, NetException, IOException {
		if (projectName == null) throw new RuntimeException();
    	return compareFile(sessionId, fileComparer, file, listener, calculateFileChecksum, findCopies, path, host, projectName, encryptionKey, cache, session); 
	}
	
	public static IComparsionResult compareArchiveFile(int sessionId, FileComparer fileComparer, LocalFileInfo file, AProgressListener listener, boolean calculateFileChecksum, boolean findCopies, String path, AHost host, AEncryptionKey encryptionKey, RepositoryCache cache, Session session) throws ObsadexException, RepositoryCacheException, NetException, IOException {
    	// Passes a null project name, so comparison info is looked up without a project both in
    	// the cache and in the server call.
    	return compareFile(sessionId, fileComparer, file, listener, calculateFileChecksum, findCopies, path, host, null, encryptionKey, cache, session); 
	}
	
	public static SignatureInfo getSignatureInfo(int sessionId, UploadTaskInfo uploadTaskInfo, UploadPartialRdiffVersionInfo uploadVersionInfo, RepositoryCache cache, Session session) throws ObsadexException, NetException, RepositoryCacheException {
		// The cache lookup uses the upload task's host and project name; on a miss the server is
		// asked with the new version's UID.
		if (cache != null && cache.isHostIncluded(uploadTaskInfo.getHost())) {
			R_Object<SignatureInfo> r = new R_Object<SignatureInfo>();
			if (cache.getSignatureInfo(sessionId, uploadTaskInfo.getProjectName(), uploadVersionInfo, session, r)) return r.get();
		}
		return FunctionGetSignatureInfo.execute(sessionId, uploadVersionInfo.getVersionUID(), session, RESPONSE_TIMEOUT);
	}
	
	public static SignatureInfoExt getSignatureInfoExt(int sessionId, UploadTaskInfo uploadTaskInfo, UploadPartialRdiffVersionInfo uploadVersionInfo, RepositoryCache cache, Session session) throws ObsadexException, NetException, RepositoryCacheException {
		// Answered by the server from the new version's UID.
		return FunctionGetSignatureInfoExt.execute(sessionId, uploadVersionInfo.getVersionUID(), session, RESPONSE_TIMEOUT);
	}
	
	public static RemoteCommandV2Base[] getHostRemoteCommandsV2(int sessionId, Session session) throws ObsadexException, NetException {
		// No host is passed; only the session identifies the request.
		return FunctionGetHostRemoteCommandV2.execute(sessionId, session, RESPONSE_TIMEOUT);
	}
	
	public static boolean clearHostRemoteCommandsV2(int sessionId, long commandTimestamp, Session session) throws ObsadexException, NetException {
		// The timestamp is forwarded as given, and the server's boolean is returned unchanged.
		return FunctionClearHostRemoteCommandsV2.execute(sessionId, commandTimestamp, session, RESPONSE_TIMEOUT);
	}
	
	public static void updateScheduledTasksV2(int sessionId, AHost host, ScheduledTaskV2[] scheduledTasks, Session session) throws ObsadexException, NetException {
		// Unlike updateScheduledTasks, the task objects are passed to the server function as an
		// array instead of being joined into one string here.
		FunctionUpdateScheduledTasksV2.execute(sessionId, host.getHostName(), scheduledTasks, session, RESPONSE_TIMEOUT);
	}
}
