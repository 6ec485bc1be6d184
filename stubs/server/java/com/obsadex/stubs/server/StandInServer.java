/*
 * STAND-IN (stubs/): the stand-in backup server, not part of the product. It replaces the backup server the client
 * talks to, which can't be had here: the JSON repository service (/JsonRepositoryService.svc), its data store
 * (/DataStoresService.svc) and the web socket (/ws), all on one Jetty port bound to 127.0.0.1, plus a small operator
 * surface (/admin) for what an administrator does on a real server. Every reply is computed from what was stored.
 *
 * Start: mvn exec:java -Dexec.classpathScope=test -Dexec.mainClass=com.obsadex.stubs.server.StandInServer
 *        [-Dstandin.port=45558] [-Dstandin.dir=<data directory>]
 */
package com.obsadex.stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obsadex.common.conversion.UTF8Converter;
import com.obsadex.common.cryptography.CustomEncryptionKey;
import com.obsadex.common.websockets.MessageText;

import org.eclipse.jetty.http.HttpHeader;
import org.eclipse.jetty.io.Content;
import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Response;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.util.Callback;
import org.eclipse.jetty.websocket.server.WebSocketUpgradeHandler;

import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class StandInServer
{
	static final String REPOSITORY = "/JsonRepositoryService.svc/";
	static final String DATA_STORES = "/DataStoresService.svc/";
	static final String ADMIN = "/admin/";

	private final Store store;
	private final Repository repository;
	private final DataStore dataStore;
	private final Relay relay;
	private final Server server;
	private final ServerConnector connector;
	private final Storages storages;

	public StandInServer(int port, File dir) throws Exception
	{
		store = new Store(dir);
		storages = new Storages(store, this::port);
		repository = new Repository(store);
		dataStore = new DataStore(store, repository);
		relay = new Relay(store, repository);
		server = new Server();
		connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		connector.setPort(port);
		server.addConnector(connector);
		WebSocketUpgradeHandler ws = WebSocketUpgradeHandler.from(server, c -> {
			// The client sends no pings; a connection stays until either side closes it.
			c.setIdleTimeout(Duration.ofDays(365));
			c.addMapping("/ws", (rq, rs, cb) -> relay.newEndpoint());
		});
		ws.setHandler(new Handler.Abstract()
		{
			@Override
			public boolean handle(Request request, Response response, Callback callback) throws Exception
			{
				return StandInServer.this.handle(request, response, callback);
			}
		});
		server.setHandler(ws);
	}

	public StandInServer start() throws Exception
	{
		server.start();
		storages.start();
		return this;
	}

	public void stop() throws Exception
	{
		server.stop();
		storages.stop();
	}

	public int port()
	{
		return connector.getLocalPort();
	}

	/** The repository base address the client programs take. */
	public String repositoryAddress()
	{
		return "http://127.0.0.1:" + port() + "/JsonRepositoryService.svc";
	}

	private boolean handle(Request request, Response response, Callback callback) throws Exception
	{
		String path = Request.getPathInContext(request);
		String method = request.getMethod();
		if (path.startsWith(REPOSITORY) && "POST".equals(method) && repository.knows(path.substring(REPOSITORY.length())))
		{
			byte[] body = Content.Source.asInputStream(request).readAllBytes();
			send(response, callback, 200, "application/json; charset=utf-8", UTF8Converter.getBytes(Wire.json(repository.answer(path.substring(REPOSITORY.length()), body))), null);
			return true;
		}
		if (path.startsWith(DATA_STORES) && DataStore.knows(path.substring(DATA_STORES.length())))
		{
			try (InputStream in = Content.Source.asInputStream(request))
			{
				DataStore.Reply r = dataStore.answer(path.substring(DATA_STORES.length()), name -> request.getHeaders().get(name), in);
				send(response, callback, 200, "application/octet-stream", r.body, r.headers);
			}
			return true;
		}
		if (path.startsWith(Swift.PATH))
		{
			return storages.swift.handle(request, response, callback);
		}
		if (path.startsWith(ADMIN) && "POST".equals(method))
		{
			JsonObject in = new JsonParser().parse(Content.Source.asString(request)).getAsJsonObject();
			Map<String, Object> out = new LinkedHashMap<>();
			int status = 200;
			try
			{
				admin(path.substring(ADMIN.length()), in, out);
			}
			catch (Wire.Fault | IllegalStateException | IllegalArgumentException | NullPointerException e)
			{
				status = 400;
				out.put("Error", e.getMessage() == null ? e.toString() : e.getMessage());
			}
			send(response, callback, status, "application/json; charset=utf-8", UTF8Converter.getBytes(new Gson().toJson(out)), null);
			return true;
		}
		send(response, callback, 404, "text/plain", UTF8Converter.getBytes("Not served by the stand-in: " + method + " " + path), null);
		return true;
	}

	private static void send(Response response, Callback callback, int status, String type, byte[] body, Map<String, String> headers)
	{
		response.setStatus(status);
		response.getHeaders().put(HttpHeader.CONTENT_TYPE, type);
		if (headers != null)
		{
			headers.forEach((k, v) -> response.getHeaders().put(k, v));
		}
		response.getHeaders().put(HttpHeader.CONTENT_LENGTH, body.length);
		response.write(true, ByteBuffer.wrap(body), callback);
	}

	// Operator side

	private static String text(JsonObject o, String key)
	{
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
	}

	private void admin(String name, JsonObject in, Map<String, Object> out) throws Exception
	{
		switch (name)
		{
			case "createAccount":
				out.put("ApiKey", createAccount(text(in, "UserName"), text(in, "Password")));
				break;
			case "setHostSettings":
				repository.setHostSettingsAsAdmin(text(in, "UserName"), text(in, "HostName"), text(in, "Value"), text(in, "Remotecommand"));
				break;
			case "queueRemoteCommandV2":
				out.put("CreationDate", repository.queueCommand(text(in, "UserName"), text(in, "HostName"), in.get("CommandType").getAsInt(),
					in.has("OverwritePolicy") ? in.get("OverwritePolicy").getAsInt() : 0, text(in, "Parameters")));
				break;
			case "sendWebSocketCommand":
				HashMap<String, String> params = new HashMap<>();
				if (in.has("Params"))
				{
					in.getAsJsonObject("Params").entrySet().forEach(e -> params.put(e.getKey(), e.getValue().getAsString()));
				}
				MessageText reply = relay.send(text(in, "UserName"), text(in, "HostName"), text(in, "FunctionName"), params,
					in.has("TimeoutSeconds") ? in.get("TimeoutSeconds").getAsLong() : 60);
				out.put("Return", reply.functionReturn);
				out.put("ExceptionMessage", reply.exceptionMessage);
				break;
			case "versions":
				out.put("Versions", restoreChoices(text(in, "UserName"), text(in, "HostName")));
				break;
			case "setStorage":
				out.put("StoragePropertiesCollection", setStorage(text(in, "UserName"), text(in, "Storage"), text(in, "Properties")));
				out.put("RegionsFile", storages.regionsFile() == null ? null : storages.regionsFile().getAbsolutePath());
				break;
			case "state":
				synchronized (store)
				{
					Map<String, Object> accounts = new LinkedHashMap<>();
					store.accounts().values().forEach(a -> accounts.put(a.name, a.hosts.keySet()));
					out.put("Accounts", accounts);
					out.put("Versions", store.versions().values().stream().filter(v -> v.status == Store.VERIFIED).count());
				}
				out.put("Connected", relay.connected());
				break;
			case "host":
				out.putAll(hostState(text(in, "UserName"), text(in, "HostName")));
				break;
			case "setEncryptionKey":
				setEncryptionKey(text(in, "UserName"), text(in, "Password"));
				break;
			default:
				throw new IllegalArgumentException("Unknown operator call " + name);
		}
	}

	/** Creates an account (operator side); returns its API key. */
	public String createAccount(String userName, String password)
	{
		return repository.createAccount(userName, password);
	}

	/** Settings as the administrator writes them: backup-set XML (null keeps it) and a V1 command (operator side). */
	public void setHostSettings(String userName, String hostName, String xml, String command)
	{
		repository.setHostSettingsAsAdmin(userName, hostName, xml, command);
	}

	/** Queues a V2 remote command for a host (operator side); returns its creation date. */
	public long queueRemoteCommandV2(String userName, String hostName, int type, String parameters)
	{
		return repository.queueCommand(userName, hostName, type, 0, parameters);
	}

	/** The account's own encryption key (custom settings), as its owner sets it on the server (operator side). */
	public void setEncryptionKey(String userName, String password)
	{
		synchronized (store)
		{
			Store.Account a = Repository.account(store, userName);
			a.encryptionDefault = false;
			a.encryptionKeyChecksum = new CustomEncryptionKey(UTF8Converter.getBytes(password), UTF8Converter.getBytes(a.keys[2])).getChecksum();
			store.save();
		}
	}

	/** What the server holds for a host: settings, V1 command, timestamps, schedules, queued V2 commands, the account's logs. */
	public Map<String, Object> hostState(String userName, String hostName)
	{
		synchronized (store)
		{
			Store.Account a = Repository.account(store, userName);
			Store.Host h = Repository.host(a, hostName);
			Map<String, Object> out = new LinkedHashMap<>();
			out.put("Settings", h.settings);
			out.put("Remotecommand", h.remoteCommand);
			out.put("UserTimestamp", h.userTimestamp);
			out.put("AdminTimestamp", h.adminTimestamp);
			out.put("ScheduledTasks", h.scheduledTasks);
			out.put("QueuedV2", h.commands.size());
			out.put("Logs", new java.util.ArrayList<>(a.logs));
			return out;
		}
	}

	/**
	 * Puts an account on a storage (Storages.DATA_STORE, AMAZON_S3 or OPENSTACK) with the given properties JSON over the
	 * stand-in's own (operator side); returns the StoragePropertiesCollection JSON its authenticate reply carries.
	 */
	public String setStorage(String userName, String storage, String properties) throws Exception
	{
		return storages.set(userName, storage, properties == null ? null : new JsonParser().parse(properties).getAsJsonObject());
	}

	/** The AWS SDK regions file naming the running S3 stand-in, or null while it does not run. */
	public File s3RegionsFile()
	{
		return storages.regionsFile();
	}

	/** Sends a web-socket command to a connected client and returns its reply (operator side). */
	public MessageText sendCommand(String userName, String hostName, String function, HashMap<String, String> params, long timeoutSeconds) throws Exception
	{
		return relay.send(userName, hostName, function, params, timeoutSeconds);
	}

	/** A host's verified versions as a versionsinfo value for RestoreStart (operator side). */
	public String restoreChoices(String userName, String hostName) throws Exception
	{
		return repository.restoreChoices(userName, hostName);
	}

	public boolean isConnected(String userName, String hostName)
	{
		return relay.isConnected(userName, hostName);
	}

	public static void main(String[] args) throws Exception
	{
		int port = Integer.getInteger("standin.port", 45558);
		File dir = new File(System.getProperty("standin.dir", new File(System.getProperty("java.io.tmpdir"), "obsadex-stand-in").getPath()));
		StandInServer s = new StandInServer(port, dir).start();
		System.out.println("Stand-in backup server on " + s.repositoryAddress() + " (data in " + dir.getAbsolutePath() + ")");
		s.server.join();
	}
}
