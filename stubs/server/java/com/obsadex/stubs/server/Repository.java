/*
 * STAND-IN (stubs/): part of the stand-in backup server, not of the product. The JSON repository service
 * (POST <base>/JsonRepositoryService.svc/<group>/<name>): each call the client makes, read into the project's own
 * request class and answered with the project's own response class, computed from what the Store holds. Logical
 * errors go back as HTTP 200 with a SystemResult, as the client expects.
 */
package com.obsadex.stubs.server;

import com.obsadex.client.net.Converter;
import com.obsadex.client.remote.JsonVersionInfoCM;
import com.obsadex.common.conversion.UTF8Converter;
import com.obsadex.common.cryptography.DefaultEncryptionKey;
import com.obsadex.common.diagnostics.CErrorType;
import com.obsadex.common.diagnostics.SystemResult;
import com.obsadex.common.functionality.ARequestObsadex;
import com.obsadex.common.functionality.AResponseObsadex;
import com.obsadex.common.functionality.RequestExecute;
import com.obsadex.common.functionality.ResponseExecute;
import com.obsadex.common.functionality.repository.download.partial.RequestGetPartialRdiffRestoreInfo;
import com.obsadex.common.functionality.repository.download.partial.RequestGetPartialRestoreInfo;
import com.obsadex.common.functionality.repository.download.partial.ResponseGetPartialRdiffRestoreInfo;
import com.obsadex.common.functionality.repository.download.partial.ResponseGetPartialRestoreInfo;
import com.obsadex.common.functionality.repository.download.regular.RequestGetRegularRestoreInfo;
import com.obsadex.common.functionality.repository.download.regular.ResponseGetRegularRestoreInfo;
import com.obsadex.common.functionality.repository.general.*;
import com.obsadex.common.functionality.repository.remotecommandv2.RemoteCommandV2Base;
import com.obsadex.common.functionality.repository.remotecommandv2.RequestClearHostRemoteCommandsV2;
import com.obsadex.common.functionality.repository.remotecommandv2.RequestGetHostRemoteCommandsV2;
import com.obsadex.common.functionality.repository.remotecommandv2.ResponseClearHostRemoteCommandsV2;
import com.obsadex.common.functionality.repository.remotecommandv2.ResponseGetHostRemoteCommandsV2;
import com.obsadex.common.functionality.repository.upload.*;
import com.obsadex.common.functionality.repository.upload.partial.RequestGetSignatureInfo;
import com.obsadex.common.functionality.repository.upload.partial.RequestUpdatePartialRdiffVersion;
import com.obsadex.common.functionality.repository.upload.partial.ResponseGetSignatureInfo;
import com.obsadex.common.functionality.repository.upload.partial.ResponseUpdatePartialRdiffVersion;
import com.obsadex.common.functionality.repository.upload.regular.RequestUpdateRegularVersion;
import com.obsadex.common.functionality.repository.upload.regular.ResponseUpdateRegularVersion;
import com.obsadex.common.security.ApiKey;
import com.obsadex.common.security.Password;
import com.obsadex.common.storage.ObsadexDataStoresProperties;
import com.obsadex.common.storage.StoragePropertiesCollection;
import com.obsadex.common.utils.Value;
import com.obsadex.stubs.server.Store.Account;
import com.obsadex.stubs.server.Store.Block;
import com.obsadex.stubs.server.Store.Host;
import com.obsadex.stubs.server.Store.Task;
import com.obsadex.stubs.server.Store.Version;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import static com.obsadex.stubs.server.Wire.*;

final class Repository
{
	/** An open session: the only token the client sends; it also holds the current host (setSessionProperties). */
	static final class Session
	{
		final UUID uid = UUID.randomUUID();
		final String account;
		volatile String host;

		Session(String account)
		{
			this.account = account;
		}
	}

	/** One call being answered. */
	private static final class Call
	{
		final Object in;
		final Object out;
		final Session session;
		final Account account;

		Call(Object in, Object out, Session session, Account account)
		{
			this.in = in;
			this.out = out;
			this.session = session;
			this.account = account;
		}
	}

	private interface Handler
	{
		void handle(Call c) throws Exception;
	}

	private static final class Route
	{
		final Class<? extends ARequestObsadex> request;
		final Class<? extends AResponseObsadex> response;
		final Handler handler;

		Route(Class<? extends ARequestObsadex> request, Class<? extends AResponseObsadex> response, Handler handler)
		{
			this.request = request;
			this.response = response;
			this.handler = handler;
		}
	}

	private static final String DATA_STORES = "DataStoresService.svc";

	private final Store store;
	private final Map<String, Route> routes = new HashMap<>();
	private final Map<Class<?>, Route> byRequest = new HashMap<>();
	private final Map<UUID, Session> sessions = new ConcurrentHashMap<>();

	Repository(Store store)
	{
		this.store = store;
		// (a) login, logout, session
		route("general/authenticate", RequestAuthenticate.class, ResponseAuthenticate.class, null);
		route("general/closeSession", RequestCloseSession.class, ResponseCloseSession.class, c -> sessions.remove(c.session.uid));
		route("general/setSessionProperties", RequestSetSessionProperties.class, ResponseSetSessionProperties.class, c -> {
			c.session.host = host(c.account, str(c.in, "CurrentHostName")).name;
		});
		// (b) hosts and remote management
		route("general/getHostsList", RequestGetHostsList.class, ResponseGetHostsList.class, this::getHostsList);
		route("general/createHost", RequestCreateHost.class, ResponseCreateHost.class, c -> createHost(c, false));
		route("general/createVirtualHost", RequestCreateVirtualHost.class, ResponseCreateVirtualHost.class, c -> createHost(c, true));
		route("general/getRemoteManagement", RequestGetRemoteManagement.class, ResponseGetRemoteManagement.class, c -> set(c.out, "Value", c.account.remoteManagement));
		route("general/setRemoteManagement", RequestSetRemoteManagement.class, ResponseSetRemoteManagement.class, c -> {
			c.account.remoteManagement = bool(c.in, "Value");
			c.account.propertiesTimestamp = store.tick();
		});
		route("general/getEncryptionSettings", RequestGetEncryptionSettings.class, ResponseGetEncryptionSettings.class, c -> {
			set(c.out, "IsDefined", c.account.encryptionDefined);
			set(c.out, "IsDefaultSettings", c.account.encryptionDefault);
			set(c.out, "EncryptionKeyChecksum", c.account.encryptionKeyChecksum);
		});
		route("general/getTimestamps", RequestGetTimestamps.class, ResponseGetTimestamps.class, c -> {
			set(c.out, "HostsTimestampUTC", date(c.account.hostsTimestamp));
			set(c.out, "PropertiesTimestampUTC", date(c.account.propertiesTimestamp));
			set(c.out, "VersionsTimestampUTC", date(c.account.versionsTimestamp));
		});
		route("general/getAccountProperties", RequestGetAccountProperties.class, ResponseGetAccountProperties.class, c -> {
			set(c.out, "Capacity", c.account.capacity);
			set(c.out, "UsedSpace", store.usedSpace(c.account.name));
			set(c.out, "IsProductKeyExpiring", false);
			set(c.out, "LicenseType", CLicenseTypeEntry.STANDARD);
		});
		// (g) host settings, schedules, logs, V2 commands
		route("general/getHostSettingsTimestamps", RequestGetHostSettingsTimestamps.class, ResponseGetHostSettingsTimestamps.class, c -> {
			Host h = host(c.account, str(c.in, "HostName"));
			set(c.out, "UserTimestampUTC", date(h.userTimestamp));
			set(c.out, "AdminTimestampUTC", date(h.adminTimestamp));
		});
		route("general/getHostSettings", RequestGetHostSettings.class, ResponseGetHostSettings.class, c -> {
			Host h = host(c.account, str(c.in, "HostName"));
			set(c.out, "Value", h.settings);
			set(c.out, "Remotecommand", h.remoteCommand);
		});
		route("general/setHostSettings", RequestSetHostSettings.class, ResponseSetHostSettings.class, c -> {
			Host h = host(c.account, str(c.in, "HostName"));
			h.settings = str(c.in, "Value");
			// The client writes its settings back after running the V1 command, so the command is done.
			h.remoteCommand = null;
			h.userTimestamp = store.tick();
		});
		route("general/updateScheduledTasks", RequestUpdateScheduledTasks.class, ResponseUpdateScheduledTasks.class, c -> {
			host(c.account, str(c.in, "HostName")).scheduledTasks = str(c.in, "Value");
		});
		route("general/updateScheduledTasksV2", RequestUpdateScheduledTasksV2.class, ResponseUpdateScheduledTasks.class, c -> {
			host(c.account, str(c.in, "HostName")).scheduledTasksV2 = json(get(c.in, "Value"));
		});
		route("general/createUserLog", RequestCreateUserLog.class, ResponseCreateUserLog.class, c -> {
			c.account.logs.add(store.tick() + " " + num(c.in, "ActionId") + " " + num(c.in, "LogLevel") + " " + str(c.in, "Description"));
		});
		route("remoteCommandV2/getHostRemoteCommandV2", RequestGetHostRemoteCommandsV2.class, ResponseGetHostRemoteCommandsV2.class, c -> {
			List<RemoteCommandV2Base> commands = new ArrayList<>();
			for (Store.Command q : currentHost(c).commands)
			{
				commands.add(set(new RemoteCommandV2Base(q.type, q.parameters, q.creationDate), "OverwritePolicy", q.overwritePolicy));
			}
			set(c.out, "Value", json(commands.toArray(new RemoteCommandV2Base[0])));
		});
		route("remoteCommandV2/requestClearHostRemoteCommandsV2", RequestClearHostRemoteCommandsV2.class, ResponseClearHostRemoteCommandsV2.class, c -> {
			long latest = num(c.in, "LatestRemoteCommandTimestamp");
			currentHost(c).commands.removeIf(q -> q.creationDate <= latest);
		});
		// (c), (d), (f) version queries
		route("general/findLatestVersions", RequestFindLatestVersions.class, ResponseFindLatestVersions.class, this::findLatestVersions);
		route("general/getFileVersionsList", RequestGetFileVersionsList.class, ResponseGetFileVersionsList.class, c -> {
			String project = str(c.in, "ProjectName");
			String path = str(c.in, "Path");
			Host h = host(c.account, str(c.in, "HostName"));
			set(c.out, "Entries", entries(FileVersionEntry.class, visible(c.account, h.name, v -> (project == null || project.equals(v.project)) && v.path.equals(path))));
		});
		route("general/getFileLatestVersion", RequestGetFileLatestVersion.class, ResponseGetFileLatestVersion.class, c -> {
			String project = str(c.in, "ProjectName");
			String path = str(c.in, "Path");
			Version v = latest(visible(c.account, host(c.account, str(c.in, "HostName")).name, x -> (project == null || project.equals(x.project)) && x.path.equals(path)));
			if (v == null)
			{
				throw fault(CErrorType.FILE_NOT_FOUND, "No version of " + path);
			}
			set(c.out, "Value", entry(FileVersionEntry.class, v));
		});
		route("general/getFileComparisonInfo", RequestGetFileComparsionInfo.class, ResponseGetFileComparsionInfo.class, this::getFileComparisonInfo);
		route("general/getVersionEncryptionMethod", RequestGetVersionEncryptionMethod.class, ResponseGetVersionEncryptionMethod.class, c -> {
			set(c.out, "Value", version(c.account, uuid(c.in, "VersionUID"), false).encryptionMethod);
		});
		route("general/getVersionsCount", RequestGetVersionsCount.class, ResponseGetVersionsCount.class, c -> set(c.out, "Value", (long) timeline(c).size()));
		route("general/getVersionsRanges", RequestGetVersionsRanges.class, ResponseGetVersionsRanges.class, this::getVersionsRanges);
		route("general/getAllLatestVersionsList", RequestGetAllLatestVersionsList.class, ResponseGetAllLatestVersionsList.class, this::getAllLatestVersionsList);
		route("general/getVersionsListChanges", RequestGetVersionsListChanges.class, ResponseGetVersionsListChanges.class, this::getVersionsListChanges);
		route("general/duplicateLatestVersion", RequestDuplicateLatestVersion.class, ResponseDuplicateLatestVersion.class, c -> copy(c, null));
		route("general/copyVersion", RequestCopyVersion.class, ResponseCopyVersion.class, c -> copy(c, uuid(c.in, "SourceVersionUID")));
		// (d) upload
		route("upload/createUploadTask", RequestCreateUploadTask.class, ResponseCreateUploadTask.class, this::createUploadTask);
		route("upload/closeUploadTask", RequestCloseUploadTask.class, ResponseCloseUploadTask.class, this::closeUploadTask);
		route("upload/createVersion", RequestCreateVersion.class, ResponseCreateVersion.class, this::createVersion);
		route("upload/createEmptyVersion", RequestCreateEmptyVersion.class, ResponseCreateEmptyVersion.class, c -> verify(pending(c), null, null));
		route("upload/createDataBlock", RequestCreateDataBlock.class, ResponseCreateDataBlock.class, this::createDataBlock);
		route("upload/updateDataBlock", RequestUpdateDataBlock.class, ResponseUpdateDataBlock.class, this::updateDataBlock);
		route("upload/regular/updateRegularVersion", RequestUpdateRegularVersion.class, ResponseUpdateRegularVersion.class, c -> {
			Version v = pending(c);
			v.size = num(c.in, "Size");
			v.updatedSize = store.size(uuid(c.in, "DataBlockUID"), 0);
			v.checksum = str(c.in, "Checksum");
			verify(v, block(c.account, uuid(c.in, "DataBlockUID")).uid, null);
		});
		route("upload/partial/getSignatureInfo", RequestGetSignatureInfo.class, ResponseGetSignatureInfo.class, this::getSignatureInfo);
		route("upload/partial/updatePartialRdiffVersion", RequestUpdatePartialRdiffVersion.class, ResponseUpdatePartialRdiffVersion.class, c -> {
			Version v = pending(c);
			UUID base = uuid(c.in, "SignatureVersionUID");
			v.size = num(c.in, "Size");
			v.updatedSize = num(c.in, "UpdatedSize");
			v.checksum = str(c.in, "Checksum");
			verify(v, block(c.account, uuid(c.in, "NewDataBlockUID")).uid,
				base == null || Value.EMPTY_UUID.equals(base) ? null : version(c.account, base, false).uid);
		});
		// (c), (e) restore
		route("download/regular/getRegularRestoreInfo", RequestGetRegularRestoreInfo.class, ResponseGetRegularRestoreInfo.class, c -> {
			Version v = restorable(c);
			set(c.out, "UserContainerName", c.account.name);
			set(c.out, "DataBlockUID", v.block);
			set(c.out, "DataSize", Math.max(0, store.size(v.block, 0)));
			set(c.out, "Size", v.size);
			set(c.out, "Checksum", v.checksum);
		});
		route("download/partial/getPartialRdiffRestoreInfo", RequestGetPartialRdiffRestoreInfo.class, ResponseGetPartialRdiffRestoreInfo.class, this::getPartialRdiffRestoreInfo);
		route("download/partial/getPartialRestoreInfo", RequestGetPartialRestoreInfo.class, ResponseGetPartialRestoreInfo.class, c -> {
			// Backup method 1 has no upload path in the client, so no such version is ever stored.
			restorable(c);
			throw fault(CErrorType.VERSION_NOT_FOUND, "Not a partial (method 1) version");
		});
		routes.put("execute", new Route(RequestExecute.class, ResponseExecute.class, this::execute));
	}

	private void route(String uri, Class<? extends ARequestObsadex> request, Class<? extends AResponseObsadex> response, Handler handler)
	{
		Route r = new Route(request, response, handler);
		routes.put(uri, r);
		byRequest.put(request, r);
	}

	boolean knows(String uri)
	{
		return routes.containsKey(uri);
	}

	/** Answers one POST to base/uri; the reply is always a response object with its SystemResult. */
	AResponseObsadex answer(String uri, byte[] body)
	{
		Route r = routes.get(uri);
		ARequestObsadex in = parse(body, r.request);
		if (r.handler == null)
		{
			synchronized (store)
			{
				return authenticate((RequestAuthenticate) in);
			}
		}
		return answer(r, in);
	}

	private AResponseObsadex answer(Route r, ARequestObsadex in)
	{
		AResponseObsadex out = make(r.response);
		int errorType = CErrorType.SUCCESS;
		String message = null;
		synchronized (store)
		{
			try
			{
				Session s = in.getSessionUID() == null ? null : sessions.get(in.getSessionUID());
				Account a = s == null ? null : store.accounts().get(s.account);
				if (a == null)
				{
					throw fault(CErrorType.USER_NOT_AUTHENTICATED, "Unknown or closed session");
				}
				r.handler.handle(new Call(in, out, s, a));
			}
			catch (Fault f)
			{
				errorType = f.errorType;
				message = f.getMessage();
			}
			catch (Exception e)
			{
				errorType = CErrorType.UNHANDLED_EXCEPTION;
				message = e.toString();
			}
			store.save();
		}
		if (errorType != CErrorType.SUCCESS)
		{
			out = make(r.response);
		}
		return set(out, "SystemResult", result(in.getFunctionType(), errorType, message));
	}

	// (a) Accounts and sessions

	private AResponseObsadex authenticate(RequestAuthenticate in)
	{
		ResponseAuthenticate out = make(ResponseAuthenticate.class);
		Account a = store.accounts().get(str(in, "UserName"));
		int errorType = a == null ? CErrorType.INVALID_USER_NAME_OR_PASSWORD : checkCredential(a, in);
		if (errorType == CErrorType.SUCCESS)
		{
			Session s = new Session(a.name);
			sessions.put(s.uid, s);
			set(out, "SessionUID", s.uid);
			set(out, "DefaultEncryptionKeySalt", a.keys[0]);
			set(out, "DefaultEncryptionKeyPassword", a.keys[1]);
			set(out, "CustomEncryptionKeySalt", a.keys[2]);
			set(out, "SharedEncryptionKeySalt", a.keys[3]);
			set(out, "SharedEncryptionKeyPassword", a.keys[4]);
			set(out, "StoragePropertiesCollection", storageProperties(a));
		}
		return set(out, "SystemResult", result(in.getFunctionType(), errorType, null));
	}

	/** Exactly one credential is sent: a password hash, an API-key hash with its timestamp, or a plain password. */
	private static int checkCredential(Account a, RequestAuthenticate in)
	{
		int[] hash = (int[]) get(in, "PasswordHash");
		String apiKeyHash = str(in, "ApiKeyHash");
		String plain = str(in, "PlainTextPassword");
		if (hash != null)
		{
			byte[] bytes = new byte[hash.length];
			for (int i = 0; i < hash.length; i++)
			{
				bytes[i] = (byte) hash[i];
			}
			return Arrays.equals(bytes, Password.create(a.passwordHash).getHashAsByte()) ? CErrorType.SUCCESS : CErrorType.INVALID_USER_NAME_OR_PASSWORD;
		}
		if (apiKeyHash != null)
		{
			String timestamp = str(in, "Timestamp");
			boolean ok = timestamp != null && apiKeyHash.equalsIgnoreCase(new ApiKey(a.apiKey, timestamp, true).getHashAsString());
			return ok ? CErrorType.SUCCESS : CErrorType.INVALID_USER_NAME_OR_API_KEY;
		}
		if (plain != null)
		{
			return new Password(plain).getHashAsString().equals(a.passwordHash) ? CErrorType.SUCCESS : CErrorType.INVALID_USER_NAME_OR_PASSWORD;
		}
		return CErrorType.INVALID_USER_NAME_OR_PASSWORD;
	}

	/** The client's own data-store protocol, served by this process at /DataStoresService.svc. */
	private static StoragePropertiesCollection storageProperties(Account a)
	{
		if (a.storage != null)
		{
			return com.obsadex.common.serialization.JsonSerializer.deserialize(a.storage, StoragePropertiesCollection.class);
		}
		ObsadexDataStoresProperties p = make(ObsadexDataStoresProperties.class);
		set(p, "Servers", new String[] { DATA_STORES });
		set(p, "TokenUID", a.tokenUID);
		return set(make(StoragePropertiesCollection.class), "ObsadexDataStoresProperties", p);
	}

	/** The session a data-store call names in X-SessionUID (and X-UserName), or null. */
	Session session(UUID uid, String userName)
	{
		Session s = uid == null ? null : sessions.get(uid);
		return s == null || (userName != null && !userName.equals(s.account)) ? null : s;
	}

	/** The sessions of an account (for the web-socket relay and the operator). */
	boolean hasSession(String account)
	{
		return sessions.values().stream().anyMatch(s -> s.account.equals(account));
	}

	// (b) Hosts

	static Host host(Account a, String name)
	{
		Host h = name == null ? null : a.hosts.get(name);
		if (h == null)
		{
			throw fault(CErrorType.HOST_NOT_FOUND, "Host not found: " + name);
		}
		return h;
	}

	private static Host currentHost(Call c)
	{
		return host(c.account, c.session.host);
	}

	private void getHostsList(Call c)
	{
		List<HostEntry> entries = new ArrayList<>();
		for (Host h : c.account.hosts.values())
		{
			HostEntry e = make(HostEntry.class);
			set(e, "HostName", h.name);
			set(e, "IsVirtualDevice", h.virtual);
			set(e, "HardwareId", h.hardwareId);
			set(e, "Description", h.description);
			entries.add(e);
		}
		set(c.out, "Entries", entries.toArray(new HostEntry[0]));
	}

	private void createHost(Call c, boolean virtual)
	{
		String name = str(c.in, "HostName");
		if (name == null || name.isEmpty())
		{
			throw fault(CErrorType.INVALID_PARAMETER, "No host name");
		}
		if (c.account.hosts.containsKey(name))
		{
			throw fault(CErrorType.HOST_ALREADY_EXIST, "Host exists: " + name);
		}
		Host h = new Host();
		h.name = name;
		h.virtual = virtual;
		h.hardwareId = virtual ? null : str(c.in, "HardwareId");
		h.description = str(c.in, "Description");
		c.account.hosts.put(name, h);
		c.account.hostsTimestamp = store.tick();
	}

	// Versions: queries

	/** Verified versions of a host that pass a filter, oldest first. */
	private List<Version> visible(Account a, String host, Predicate<Version> filter)
	{
		List<Version> result = new ArrayList<>();
		for (Version v : store.versions().values())
		{
			if (v.status == Store.VERIFIED && v.account.equals(a.name) && v.host.equals(host) && filter.test(v))
			{
				result.add(v);
			}
		}
		result.sort(Comparator.comparingLong((Version v) -> v.versionCreation).thenComparingInt(v -> v.id));
		return result;
	}

	private static Version latest(List<Version> versions)
	{
		return versions.isEmpty() ? null : versions.get(versions.size() - 1);
	}

	private Version version(Account a, UUID uid, boolean pendingToo)
	{
		Version v = uid == null ? null : store.versions().get(uid);
		if (v == null || !v.account.equals(a.name) || v.status == Store.DELETED || (v.status == Store.PENDING && !pendingToo))
		{
			throw fault(CErrorType.VERSION_NOT_FOUND, "Version not found: " + uid);
		}
		return v;
	}

	/** Blocks from the root of an rdiff chain to the version itself. */
	private List<Version> chain(Version v)
	{
		List<Version> chain = new ArrayList<>();
		for (Version x = v; x != null; x = x.base == null ? null : store.versions().get(x.base))
		{
			chain.add(0, x);
		}
		return chain;
	}

	private <T> T entry(Class<T> type, Version v)
	{
		T e = make(type);
		set(e, "VersionUID", v.uid);
		set(e, "Path", v.path);
		set(e, "VersionCreationDateUTC", date(v.versionCreation));
		set(e, "InTrash", false);
		set(e, "Size", v.size);
		set(e, "CreationDateUTC", date(v.creation));
		set(e, "ModificationDateUTC", date(v.modification));
		set(e, "FileAttributes", v.attributes);
		set(e, "CompressionMethod", v.compression);
		set(e, "Metadata", v.metadata);
		set(e, "IsPartial", v.partial);
		set(e, "BackupMethod", v.backupMethod);
		if (type != FileVersionEntry.class)
		{
			set(e, "Checksum", v.checksum);
			set(e, "ProjectName", v.project);
			set(e, "BlocksCount", v.block == null ? 0 : chain(v).size());
			set(e, "EncryptionMethod", v.encryptionMethod);
		}
		if (type == FileVersionChangeEntry.class)
		{
			set(e, "VersionStatus", v.status == Store.DELETED ? CVersionStatusEntry.DELETED : CVersionStatusEntry.VERIFIED);
			set(e, "VersionModificationDateUTC", date(v.versionModification));
		}
		return e;
	}

	@SuppressWarnings("unchecked")
	private <T> T[] entries(Class<T> type, List<Version> versions)
	{
		T[] result = (T[]) Array.newInstance(type, versions.size());
		for (int i = 0; i < result.length; i++)
		{
			result[i] = entry(type, versions.get(i));
		}
		return result;
	}

	/** Latest version per project and path under a directory prefix. */
	private void findLatestVersions(Call c)
	{
		String project = str(c.in, "ProjectName");
		String prefix = str(c.in, "PathPrefix");
		boolean top = bool(c.in, "TopDirectoryOnly");
		boolean files = bool(c.in, "FilesOnly");
		String dir = prefix == null ? "\\" : prefix.endsWith("\\") ? prefix : prefix + '\\';
		Map<String, Version> latest = new LinkedHashMap<>();
		for (Version v : visible(c.account, host(c.account, str(c.in, "HostName")).name, x -> project == null || project.equals(x.project)))
		{
			if (!v.path.startsWith(dir) || v.path.length() == dir.length())
			{
				continue;
			}
			String rest = v.path.substring(dir.length());
			if (top && rest.replaceAll("\\\\$", "").contains("\\"))
			{
				continue;
			}
			if (files && (v.path.endsWith("\\") || v.path.endsWith("\\.")))
			{
				continue;
			}
			latest.remove(v.project + '\u0000' + v.path);
			latest.put(v.project + '\u0000' + v.path, v);
		}
		set(c.out, "Entries", entries(FileVersionEntry.class, new ArrayList<>(latest.values())));
	}

	/** "Domain": latest version of this host, project and path; "Global": latest of the path in any project of the host. */
	private void getFileComparisonInfo(Call c)
	{
		String path = str(c.in, "Path");
		String project = str(c.in, "ProjectName");
		int method = (int) num(c.in, "EncryptionMethod");
		List<Version> global = visible(c.account, host(c.account, str(c.in, "HostName")).name, v -> v.path.equals(path) && v.encryptionMethod == method);
		Version d = latest(global.stream().filter(v -> Objects.equals(project, v.project)).collect(java.util.stream.Collectors.toList()));
		Version g = latest(global);
		set(c.out, "DomainSize", d == null ? -1L : d.size);
		set(c.out, "DomainModificationDateUTC", d == null ? null : date(d.modification));
		set(c.out, "DomainChecksum", d == null ? null : d.checksum);
		set(c.out, "DomainBlocksCount", d == null || d.block == null ? 0 : chain(d).size());
		set(c.out, "DomainBackupMethod", d == null ? -1 : d.backupMethod);
		set(c.out, "GlobalSize", g == null ? -1L : g.size);
		set(c.out, "GlobalModificationDateUTC", g == null ? null : date(g.modification));
		set(c.out, "GlobalChecksum", g == null ? null : g.checksum);
	}

	/** Versions of a host (project null = any) made up to the timeline, by id. */
	private List<Version> timeline(Call c)
	{
		String project = str(c.in, "ProjectName");
		long timeline = date(c.in, "TimelineUTC");
		List<Version> list = visible(c.account, host(c.account, str(c.in, "HostName")).name,
			v -> (project == null || project.equals(v.project)) && (timeline < 0 || v.versionCreation <= timeline));
		list.sort(Comparator.comparingInt(v -> v.id));
		return list;
	}

	private void getVersionsRanges(Call c)
	{
		List<Version> list = timeline(c);
		int ranges = (int) Math.max(1, num(c.in, "RangesLimit"));
		int per = Math.max(1, (list.size() + ranges - 1) / ranges);
		List<VersionsRangeEntry> entries = new ArrayList<>();
		for (int i = 0; i < list.size(); i += per)
		{
			VersionsRangeEntry e = make(VersionsRangeEntry.class);
			set(e, "FirstVersionId", list.get(i).id);
			set(e, "LastVersionId", list.get(Math.min(list.size(), i + per) - 1).id);
			entries.add(e);
		}
		set(c.out, "Entries", entries.toArray(new VersionsRangeEntry[0]));
	}

	private void getAllLatestVersionsList(Call c)
	{
		long min = num(c.in, "MinItemId");
		long max = num(c.in, "MaxItemId");
		long count = num(c.in, "MaxItemsCount");
		List<Version> list = visible(c.account, host(c.account, str(c.in, "HostName")).name, v -> v.id >= min && v.id <= max);
		list.sort(Comparator.comparingInt(v -> v.id));
		if (count > 0 && list.size() > count)
		{
			list = list.subList(0, (int) count);
		}
		set(c.out, "Entries", entries(FileVersionEntryExt.class, list));
		set(c.out, "LastItemId", list.isEmpty() ? (int) max : list.get(list.size() - 1).id);
	}

	/** Versions of a host verified or deleted after the client's timestamp, in the order they changed. */
	private void getVersionsListChanges(Call c)
	{
		String host = host(c.account, str(c.in, "HostName")).name;
		long since = date(c.in, "VersionsTimestampUTC");
		List<Version> list = new ArrayList<>();
		for (Version v : store.versions().values())
		{
			if (v.status != Store.PENDING && v.account.equals(c.account.name) && v.host.equals(host) && v.versionModification > since)
			{
				list.add(v);
			}
		}
		list.sort(Comparator.comparingLong(v -> v.versionModification));
		set(c.out, "Entries", entries(FileVersionChangeEntry.class, list));
	}

	// Upload tasks, versions, blocks

	private Task task(Call c, UUID uid)
	{
		Task t = uid == null ? null : store.tasks().get(uid);
		if (t == null || !t.account.equals(c.account.name))
		{
			throw fault(CErrorType.TASK_NOT_FOUND, "Task not found: " + uid);
		}
		return t;
	}

	private void createUploadTask(Call c)
	{
		Task t = new Task();
		t.uid = UUID.randomUUID();
		t.account = c.account.name;
		t.host = host(c.account, str(c.in, "HostName")).name;
		t.project = str(c.in, "ProjectName");
		t.encryptionMethod = (int) num(c.in, "EncryptionMethod");
		t.keyChecksum = str(c.in, "EncryptionKeyChecksum");
		t.versionsLimit = (int) num(c.in, "VersionsLimit");
		store.tasks().put(t.uid, t);
		set(c.out, "TaskUID", t.uid);
	}

	private void closeUploadTask(Call c)
	{
		Task t = task(c, uuid(c.in, "TaskUID"));
		t.status = CUploadTaskStatusEntry.COMPLETED;
		store.versions().values().removeIf(v -> v.status == Store.PENDING && t.uid.equals(v.task));
	}

	private void createVersion(Call c)
	{
		Task t = task(c, uuid(c.in, "TaskUID"));
		if (t.status != CUploadTaskStatusEntry.CREATED)
		{
			throw fault(CErrorType.TASK_NOT_FOUND, "Task closed: " + t.uid);
		}
		Version v = new Version();
		v.uid = UUID.randomUUID();
		v.task = t.uid;
		v.account = t.account;
		v.host = t.host;
		v.project = t.project;
		v.encryptionMethod = t.encryptionMethod;
		v.keyChecksum = t.keyChecksum;
		v.partial = bool(c.in, "IsPartial");
		v.backupMethod = (int) num(c.in, "BackupMethod");
		v.path = str(c.in, "Path");
		v.size = num(c.in, "Size");
		v.creation = date(c.in, "CreationDateUTC");
		v.modification = date(c.in, "ModificationDateUTC");
		v.attributes = (int) num(c.in, "Attributes");
		v.compression = (int) num(c.in, "CompressionMethod");
		v.metadata = str(c.in, "Metadata");
		store.versions().put(v.uid, v);
		set(c.out, "VersionUID", v.uid);
	}

	/** The unverified version a call completes, checked against its task. */
	private Version pending(Call c)
	{
		Version v = version(c.account, uuid(c.in, "VersionUID"), true);
		if (v.status != Store.PENDING || !v.task.equals(task(c, uuid(c.in, "TaskUID")).uid))
		{
			throw fault(CErrorType.VERSION_NOT_FOUND, "No version of this task waits: " + v.uid);
		}
		return v;
	}

	/** Makes a version visible and moves the versions timestamp; older versions past the task's limit are marked deleted. */
	private void verify(Version v, UUID block, UUID base)
	{
		Account a = store.accounts().get(v.account);
		v.block = block;
		v.base = base;
		v.status = Store.VERIFIED;
		v.versionCreation = v.versionModification = a.versionsTimestamp = store.tick();
		Task t = store.tasks().get(v.task);
		if (t != null && t.versionsLimit > 0)
		{
			List<Version> same = visible(a, v.host, x -> Objects.equals(x.project, v.project) && x.path.equals(v.path));
			for (int i = 0; i < same.size() - t.versionsLimit; i++)
			{
				Version old = same.get(i);
				old.status = Store.DELETED;
				old.versionModification = a.versionsTimestamp = store.tick();
			}
		}
	}

	/** duplicateLatestVersion (source null: the latest of the path) and copyVersion: a new version sharing the source's data. */
	private void copy(Call c, UUID sourceUID)
	{
		Task t = task(c, uuid(c.in, "TaskUID"));
		String path = str(c.in, "Path");
		Version s;
		if (sourceUID != null)
		{
			s = version(c.account, sourceUID, false);
		}
		else
		{
			List<Version> all = visible(c.account, t.host, x -> x.path.equals(path));
			Version d = latest(all.stream().filter(x -> Objects.equals(x.project, t.project)).collect(java.util.stream.Collectors.toList()));
			s = d != null ? d : latest(all);
			if (s == null)
			{
				throw fault(CErrorType.FILE_NOT_FOUND, "No version of " + path);
			}
		}
		Version v = new Version();
		v.uid = UUID.randomUUID();
		v.task = t.uid;
		v.account = t.account;
		v.host = t.host;
		v.project = t.project;
		v.path = path;
		v.creation = date(c.in, "CreationDateUTC");
		v.modification = date(c.in, "ModificationDateUTC");
		v.attributes = (int) num(c.in, "Attributes");
		v.metadata = str(c.in, "Metadata");
		v.size = s.size;
		v.updatedSize = 0;
		v.checksum = s.checksum;
		v.partial = s.partial;
		v.backupMethod = s.backupMethod;
		v.compression = s.compression;
		v.encryptionMethod = s.encryptionMethod;
		v.keyChecksum = s.keyChecksum;
		store.versions().put(v.uid, v);
		verify(v, s.block, s.base);
	}

	private Block block(Account a, UUID uid)
	{
		Block b = uid == null ? null : store.blocks().get(uid);
		if (b == null || !b.account.equals(a.name))
		{
			throw fault(CErrorType.DATA_BLOCK_NOT_FOUND, "Data block not found: " + uid);
		}
		return b;
	}

	private void createDataBlock(Call c)
	{
		Version v = version(c.account, uuid(c.in, "VersionUID"), true);
		Block b = new Block();
		b.uid = UUID.randomUUID();
		b.account = c.account.name;
		b.version = v.uid;
		store.blocks().put(b.uid, b);
		set(c.out, "UserContainerName", c.account.name);
		set(c.out, "DataBlockUID", b.uid);
	}

	/** Object holding the data of each block type (CDataBlockType): regular and partial 0, full 3, delta 4. */
	private static final int[] DATA_OBJECT = { 0, 0, 3, 4, 4 };
	/** Object holding the description: partial 1, full and incremental the signature 2, differential none. */
	private static final int[] DESCRIPTION_OBJECT = { -1, 1, 2, -1, 2 };

	private void updateDataBlock(Call c) throws java.io.IOException
	{
		Block b = block(c.account, uuid(c.in, "DataBlockUID"));
		int type = (int) num(c.in, "DataBlockType");
		if (type < 0 || type >= DATA_OBJECT.length)
		{
			throw fault(CErrorType.INVALID_PARAMETER, "Unknown data block type " + type);
		}
		int result = CDataBlockValidationResultEntry.SUCCESS;
		int data = DATA_OBJECT[type];
		int description = DESCRIPTION_OBJECT[type];
		if (store.size(b.uid, data) != num(c.in, "DataSize"))
		{
			result = CDataBlockValidationResultEntry.DATA_SIZE_VALIDATION_ERROR;
		}
		else if (!String.valueOf(store.crc32(b.uid, data)).equalsIgnoreCase(str(c.in, "DataChecksum")))
		{
			result = CDataBlockValidationResultEntry.DATA_CHECKSUM_VALIDATION_ERROR;
		}
		else if (description == 1)
		{
			String text = b.descriptions.get(1);
			long size = text == null ? -1 : text.getBytes(java.nio.charset.StandardCharsets.UTF_8).length;
			if (size != num(c.in, "DescriptionSize"))
			{
				result = CDataBlockValidationResultEntry.DATA_DESCRIPTION_SIZE_VALIDATION_ERROR;
			}
		}
		else if (description == 2)
		{
			if (store.size(b.uid, 2) != num(c.in, "DescriptionSize"))
			{
				result = CDataBlockValidationResultEntry.DATA_DESCRIPTION_SIZE_VALIDATION_ERROR;
			}
			// A block sent without a signature (size -1, no checksum) matches none stored: disk images of backup method 2.
			else if (!String.valueOf(store.crc32(b.uid, 2)).equalsIgnoreCase(String.valueOf(str(c.in, "DescriptionChecksum"))))
			{
				result = CDataBlockValidationResultEntry.DATA_DESCRIPTION_CHECKSUM_VALIDATION_ERROR;
			}
		}
		set(c.out, "DataBlockValidationResult", result);
	}

	/** The base an rdiff upload diffs against: differential the chain's full block, incremental the previous version. */
	private void getSignatureInfo(Call c)
	{
		Version v = version(c.account, uuid(c.in, "VersionUID"), true);
		Version previous = latest(visible(c.account, v.host, x -> x.partial && x.block != null && Objects.equals(x.project, v.project)
			&& x.path.equals(v.path) && Objects.equals(x.keyChecksum, v.keyChecksum)
			&& (x.backupMethod == CBackupMethodEntry.PARTIAL_DIFFERENTIAL || x.backupMethod == CBackupMethodEntry.PARTIAL_INCREMENTAL)));
		if (previous == null)
		{
			set(c.out, "Value", null);
			return;
		}
		Version root = chain(previous).get(0);
		Version base = v.backupMethod == CBackupMethodEntry.PARTIAL_INCREMENTAL && store.size(previous.block, 2) >= 0 ? previous : root;
		SignatureInfoEntry e = make(SignatureInfoEntry.class);
		set(e, "DataBlockUID", base.block);
		set(e, "SignatureSize", store.size(base.block, 2));
		set(e, "VersionUID", base.uid);
		set(c.out, "Value", e);
	}

	// Restore

	/** The version a restore-info call names, with its key checked against the one it was stored with. */
	private Version restorable(Call c)
	{
		Version v = version(c.account, uuid(c.in, "VersionUID"), false);
		String key = str(c.in, "EncryptionKeyChecksum");
		if (v.keyChecksum != null && !v.keyChecksum.isEmpty() && key != null && !key.isEmpty() && !v.keyChecksum.equalsIgnoreCase(key))
		{
			throw fault(CErrorType.ENCRYPTION_SETTINGS_ERROR, "Other encryption key");
		}
		if (v.block == null)
		{
			throw fault(CErrorType.DATA_BLOCK_NOT_FOUND, "Version has no data");
		}
		return v;
	}

	private void getPartialRdiffRestoreInfo(Call c)
	{
		Version v = restorable(c);
		List<Version> chain = chain(v);
		UUID[] blocks = new UUID[chain.size()];
		long[] sizes = new long[chain.size()];
		for (int i = 0; i < blocks.length; i++)
		{
			blocks[i] = chain.get(i).block;
			sizes[i] = Math.max(0, store.size(blocks[i], i == 0 ? 3 : 4));
		}
		set(c.out, "UserContainerName", c.account.name);
		set(c.out, "DataBlocksUIDs", blocks);
		set(c.out, "DataSizes", sizes);
		set(c.out, "Size", v.size);
		set(c.out, "Checksum", v.checksum);
	}

	// Batch

	private void execute(Call c)
	{
		ARequestObsadex[] requests = ((RequestExecute) c.in).getRequests();
		if (requests == null || requests.length == 0)
		{
			throw fault(CErrorType.REQUESTS_LIST_EMPTY, "No requests");
		}
		Route first = byRequest.get(requests[0].getClass());
		AResponseObsadex[] responses = (AResponseObsadex[]) Array.newInstance(first.response, requests.length);
		for (int i = 0; i < requests.length; i++)
		{
			responses[i] = answer(byRequest.get(requests[i].getClass()), requests[i]);
		}
		((ResponseExecute) c.out).setResponses(responses);
	}

	// Operator side

	/** Creates an account with stable random key strings; returns its API key. */
	String createAccount(String name, String password)
	{
		synchronized (store)
		{
			if (store.accounts().containsKey(name))
			{
				throw fault(CErrorType.INVALID_USER_NAME_OR_PASSWORD, "Account exists: " + name);
			}
			Account a = new Account();
			a.name = name;
			a.passwordHash = new Password(password).getHashAsString();
			a.apiKey = Store.randomText(16);
			a.keys = new String[] { Store.randomText(16), Store.randomText(24), Store.randomText(16), Store.randomText(16), Store.randomText(24) };
			a.tokenUID = UUID.randomUUID();
			// Settings "defined, default": the checksum of the default key the client builds from the two key strings.
			a.encryptionKeyChecksum = new DefaultEncryptionKey(UTF8Converter.getBytes(a.keys[1]), UTF8Converter.getBytes(a.keys[0])).getChecksum();
			a.hostsTimestamp = a.propertiesTimestamp = store.tick();
			store.accounts().put(name, a);
			store.save();
			return a.apiKey;
		}
	}

	static Account account(Store store, String name)
	{
		Account a = name == null ? null : store.accounts().get(name);
		if (a == null)
		{
			throw fault(CErrorType.INVALID_USER_NAME_OR_PASSWORD, "No account " + name);
		}
		return a;
	}

	/** Settings written by the administrator: the backup-set XML and a V1 command; moves the admin timestamp. */
	void setHostSettingsAsAdmin(String account, String host, String settings, String command)
	{
		synchronized (store)
		{
			Host h = host(account(store, account), host);
			if (settings != null)
			{
				h.settings = settings;
			}
			h.remoteCommand = command;
			h.adminTimestamp = store.tick();
			store.save();
		}
	}

	/** Queues a V2 remote command for a host; returns its creation date. */
	long queueCommand(String account, String host, int type, int overwritePolicy, String parameters)
	{
		synchronized (store)
		{
			Store.Command q = new Store.Command();
			q.type = type;
			q.overwritePolicy = overwritePolicy;
			q.parameters = parameters;
			q.creationDate = store.tick();
			host(account(store, account), host).commands.add(q);
			store.save();
			return q.creationDate;
		}
	}

	/** Verified versions of a host as an operator picks them for a restore (JsonVersionInfoCM, client codes), oldest first. */
	String restoreChoices(String account, String host) throws Exception
	{
		synchronized (store)
		{
			Account a = account(store, account);
			List<JsonVersionInfoCM> list = new ArrayList<>();
			for (Version v : visible(a, host(a, host).name, x -> true))
			{
				JsonVersionInfoCM j = new JsonVersionInfoCM();
				j.setVersionUID(v.uid);
				j.setVersionCreationDate(v.versionCreation);
				j.setSize(v.size);
				j.setCreationDate(v.creation);
				j.setModificationDate(v.modification);
				j.setFileAttributes(v.attributes);
				j.setHostName(v.host);
				j.setCompressionMethod(Converter.getCompressionMethod(v.compression));
				j.setMetadata(v.metadata);
				j.setPartial(v.partial);
				j.setEncryptionMethod(Converter.getEncryptionMethod(v.encryptionMethod));
				j.setBackupMethod(Converter.getBackupMethod(v.backupMethod));
				j.setProjectName(v.project);
				j.setPath(v.path);
				list.add(j);
			}
			JsonVersionInfoCM.JsonVersionInfoCMArray all = new JsonVersionInfoCM.JsonVersionInfoCMArray();
			all.setVersions(list.toArray(new JsonVersionInfoCM[0]));
			return all.serialize();
		}
	}

	/** What an error a handler would give looks like on the wire (used by the data store). */
	static SystemResult ok(int functionType)
	{
		return result(functionType, CErrorType.SUCCESS, null);
	}
}
