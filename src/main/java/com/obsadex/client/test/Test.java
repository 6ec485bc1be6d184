/*
 * Console harness that opens a repository session, makes sure the host name is registered, and
 * builds a repository cache for it. It then wraps both in a DefaultCMRemote whose ClientService is
 * started and connected over web sockets, and waits for Enter before tearing down. The static
 * DEBUG flags and helper settings are process-wide state, all set before the objects that read
 * them are created. Order matters: the session opens before any RepositoryHelper call, and the
 * service starts before web sockets connect. Teardown aborts requests, stops the service and
 * deletes requests, then closes the cache and the session.
 */
package com.obsadex.client.test;

import com.obsadex.client.filesystem.FilesLibrary;
import com.obsadex.client.managers.backup.BackupManager;
import com.obsadex.client.managers.backup.BackupTask;
import com.obsadex.client.managers.restore.RestoreManager;
import com.obsadex.client.managers.restore.RestoreTask;
import com.obsadex.client.net.helper.SessionHelper;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.http.client.obsadex.ObsadexClient;
import com.obsadex.client.net.repository.AHost;
import com.obsadex.client.net.repository.PhysicalHost;
import com.obsadex.client.net.repository.VirtualHost;
import com.obsadex.client.net.repository.cache.RepositoryCache;
import com.obsadex.client.net.repository.cache.db.jdbc.CQuery;
import com.obsadex.client.net.repository.cache.db.jdbc.CQuerySQLite;
import com.obsadex.client.net.repository.helper.RepositoryHelper;
import com.obsadex.client.net.storage.helper.BackupHelper;
import com.obsadex.client.net.storage.io.listener.ADownloadListener;
import com.obsadex.client.remote.ARemoteCommand;
import com.obsadex.client.remote.BackupSetScheduler;
import com.obsadex.client.remote.DefaultCMRemote;
import com.obsadex.client.remote.WebSockets;
import com.obsadex.client.remote.WebSocketsHelper;
import com.obsadex.client.service.ClientService;
import com.obsadex.common.conversion.SizeConverter;
import com.obsadex.common.db.AObsadexDatabase;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.io.TransparentInputStream;
import com.obsadex.common.io.listener.AProgressListener;
import com.obsadex.common.security.Password;
import com.obsadex.common.serialization.JsonSerializer;
import com.obsadex.common.utils.DefaultScheduler;
import com.obsadex.common.utils.HardwareId;
import com.obsadex.common.utils.Logger;
import com.obsadex.common.utils.LoggerFactory;
import com.obsadex.common.utils.SystemInfo;
import com.obsadex.common.utils.system.posix.Posix;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

public class Test {
	
	/**
	 * Progress readout for downloads; the leading carriage return makes each update overwrite the
	 * same console line instead of scrolling.
	 */
	public static class Listener extends ADownloadListener {

		@Override
		public void updated(long cTransferred, byte cPercent, long dTransferred, byte dPercent, long pTransferred, byte pPercent,
				long size) {
			System.out.print("\r C: " + SizeConverter.getFileSizeMB(cTransferred) + " (" + cPercent + "%), D: "
					+ SizeConverter.getFileSizeMB(dTransferred) + " (" + dPercent + "%), P: "
					+ SizeConverter.getFileSizeMB(pTransferred) + " (" + pPercent + "%) / " + SizeConverter.getFileSizeMB(size));

		}

	}
	
	/**
	 * Shows only the percentage; the byte counts and the error flag are ignored.
	 */
	public static class CacheListener extends AProgressListener {

		@Override
		public void updated(long transferred, long size, byte percent, boolean error) {
			System.out.print("\rCACHE: " + percent + "% ");
		}
		
	}

	/**
	 * Any failure is printed and rethrown, so it still escapes main after the finally blocks run.
	 */
	public static void main(String[] args) throws Throwable {		
		System.out.println("CORES: " + SystemInfo.SAFE_NUMBER_OF_CORES);
		
		Logger logger = LoggerFactory.getLogger(null);
		// Both start as null so the outer finally can tell which of them were created before a
		// failure.
		SessionHelper session = null;
		RepositoryCache cache = null;
		// ORs bit value 2 into the current level, keeping whichever bits were already set.
		logger.setLevel(logger.getLevel() | 2);
		Posix.DEBUG = true;
		HttpClient.DEBUG = false;
		JsonSerializer.DEBUG = false;
		RepositoryCache.DEBUG = true;
		AObsadexDatabase.DEBUG = false;
		ObsadexClient.useHttpUrlConnection(false);
		AObsadexDatabase.setScrollable(false);
		BackupHelper.setFindCopies(false);
		BackupHelper.setIgnoreTheSameFileMetadata(true);
		BackupHelper.setBackupDirectories(false);
		// Registered here, before the session and cache are set up below.
		CQuery.register(new CQuerySQLite());
		
		try {
			AHost host = new VirtualHost("test-pc.example");
			// The service URL can be overridden with the obsadex.server system property; otherwise
			// the built-in default is used.
			session = new SessionHelper("test", System.getProperty("obsadex.server", "http://192.168.0.198:45558/JsonRepositoryService.svc"), "1.0", host);
			session.open("test1234", new Password("CHANGE_ME"), true);
			
			boolean exists = false;
			// Linear search by host name; a null or empty list, or only null entries, leaves
			// exists false, so the host is created below.
			AHost[] hosts = RepositoryHelper.getHostsList(0, session);
			if (hosts != null && hosts.length > 0)
				for (AHost h : hosts) {
					if (h != null && host.getHostName().equals(h.getHostName())) {
						exists = true;
						break;
					}
				}
			// Registers the name as a PhysicalHost carrying a hardware id, while the session
			// itself keeps using the VirtualHost object.
			if (!exists) RepositoryHelper.createHost(0, new PhysicalHost(host.getHostName(), new HardwareId(HardwareId.getDefaultValue())), session);
			cache = RepositoryHelper.createCache(1, host, true, FilesLibrary.getDefault().getTempDir(), session);
			cache.setTemporaryDirectory(FilesLibrary.getDefault().getTempDir());
			cache.setProgressListener(new CacheListener());
			RepositoryHelper.setSessionProperties(0, host, session);
			
			System.out.println("INITIALIZING CLIENT SERVICE WITH HOST: " + host.getHostName() + " ...");
			// These flags are set only after the session and cache exist but before the remote and
			// scheduler objects are constructed.
			ARemoteCommand.DEBUG = true;
			DefaultCMRemote.DEBUG = true;
			DefaultScheduler.DEBUG = true;
			WebSocketsHelper.DEBUG = false;
			WebSockets.DEBUG = false;
			BackupManager.DEBUG = true;
			BackupTask.DEBUG = true;
			RestoreManager.DEBUG = true;
			RestoreTask.DEBUG = true;
			DefaultScheduler.DEBUG = true;
			BackupSetScheduler.DEBUG = true;
			ClientService.DEBUG = true;
			// 45 * 1000 gives 45000.
			ClientService.REFRESH_TIMEOUT = 45 * 1000;
			
			System.out.println("DEFAULT REMOTE: CREATING...");
			// Anonymous subclass that reports a fixed version "Unknown" and an empty edition
			// instead of whatever the base class would return.
			DefaultCMRemote cm = new DefaultCMRemote(session, cache, host, null, new DefaultScheduler(0)) {			
				@Override
				public String[] getCurrentVersionAndEdition() throws Exception{
					return new String[]{"Unknown", ""};
				}
			};
			System.out.println("DEFAULT REMOTE: CREATED :)");
			ClientService cs = cm.getClientService();
			System.out.println("CLIENT SERVICE: STARTING...");
			// The service is taken from cm and then given cm back explicitly before start().
			cs.setCMRemote(cm);
			cs.start();
			System.out.println("CLIENT SERVICE: STARTED :)");
			
			HashMap<String, String> map = new HashMap<>();
			// Java escaping halves the backslashes, so the key is a drive root like Z:\ and the
			// value is a UNC share path ending in a backslash.
			map.put("Z:\\", "\\\\192.168.0.198\\Public\\");
			cs.setMappedPaths(map);
			
			try {
				try {
					// Enables remote management only when it is off, then reads it back; if it is
					// still off, startup stops with an exception before web sockets connect.
					if (!RepositoryHelper.getRemoteManagement(0, session)) {
						System.out.println("REMOTE MANAGEMENT: DISABLED. ENABLING...");
						RepositoryHelper.setRemoteManagement(0, true, session);
						if (!RepositoryHelper.getRemoteManagement(0, session))
							throw new ObsadexException("Can not enable remote management");
					}
					System.out.println("REMOTE MANAGEMENT: ENABLED");
					System.out.println("WEB SOCKETS: CONNECTING...");
					cs.connectWebSockets();
					System.out.println("WEB SOCKETS: CONNECTED :)");
				} catch (Throwable th) {
					// Wraps any Throwable, including Errors, into an Exception; the finally below
					// still runs.
					throw new Exception(th);
				}
				System.out.println("PRESS ENTER TO EXIT...");
				// Blocks until a line is entered or standard input ends.
				readLine();
			} finally {
				// Each cleanup step has its own catch, so a failure in one step only prints a
				// message and never skips the later steps.
				System.out.println("FINALIZING...");
				
				try {
					System.out.println("ABORTING ALL REQUESTS...");
					HttpClient.getGroupRequestManager().abortAll();
				} catch (Throwable th) {System.err.println("ABORTING ALL REQUESTS (E): " + th.getMessage());}
				
				try {
					System.out.println("STOPPING CLIENT SERVICE...");
					cs.stop();
				} catch (Throwable th) {System.err.println("STOPPING CLIENT SERVICE (E): " + th.getMessage());}
				
				try {
					System.out.println("DELETING ALL REQUESTS...");
					HttpClient.getGroupRequestManager().deleteAll();
				} catch (Throwable th) {System.err.println("DELETING ALL REQUESTS (E): " + th.getMessage());}
			}
		} catch (Throwable th) {
			th.printStackTrace();
			throw th;
		} finally {
			// The cache is closed before the session, and a failure here is printed so the session
			// is still closed.
			if (cache != null) {
				try {
					cache.close(false);
				} catch (Throwable th) {
					th.printStackTrace();
				}
			}
			if (session != null) {
				session.close();
			}
		}
	}
	
	
	
	/**
	 * Builds a fresh reader chain on each call and returns the line, or null at end of input or
	 * after an IOException. Any bytes the BufferedReader read ahead past the line are discarded
	 * with it.
	 */
	public static String readLine() {
		String result = null;

		InputStreamReader isr = null;
		BufferedReader br = null;
		TransparentInputStream is = null;

		try {
			is = new TransparentInputStream(System.in, true);
			isr = new InputStreamReader(is);
			br = new BufferedReader(isr);

			result = br.readLine();

			br.close();
			isr.close();
			is.close();
		} catch (IOException ex) {
			System.err.println("Console (E): " + ex.getMessage());
		}

		return result;
	}
}
