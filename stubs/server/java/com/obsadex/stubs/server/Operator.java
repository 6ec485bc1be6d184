/*
 * STAND-IN (stubs/): the operator side of the stand-in backup server, not part of the product. What an administrator
 * does on a real server, from the command line, against a running stand-in (-Dstandin.url, default
 * http://127.0.0.1:45558):
 *   create-account USER PASSWORD
 *   host-settings USER HOST XML-FILE|- [V1-COMMAND]        backup-set XML and a remote command, as the administrator
 *   queue-v2 USER HOST COMMAND-TYPE [PARAMETERS]            a remote command (V2) for the host
 *   ws USER HOST FUNCTION [KEY=VALUE ...]                   a web-socket command to the connected client; prints its reply
 *   host USER HOST                                          what the server holds for the host (settings, V1 command, V2 queue, logs)
 *   encryption-key USER PASSWORD                            the account's own (custom) encryption key, as its owner sets it
 *   put-image USER PASSWORD HOST FILE                       a disk image for the host, in the raw image format, uploaded
 *                                                           with the client's own code
 *   versions USER HOST                                      the host's verified versions, as RestoreStart's versionsinfo
 *   state                                                   accounts with their hosts, verified versions, connected clients
 *   storage USER DataStore|S3|Swift [PROPERTIES-JSON]       the storage the account's sign-in names (Storages.java); the
 *                                                           stand-in's own values fill the properties not given
 */
package com.obsadex.stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obsadex.client.filesystem.DataPartialFileReader;
import com.obsadex.client.filesystem.LocalFileInfo;
import com.obsadex.client.net.helper.SessionHelper;
import com.obsadex.client.net.repository.AHost;
import com.obsadex.client.net.repository.PhysicalHost;
import com.obsadex.client.net.repository.VirtualHost;
import com.obsadex.client.net.repository.helper.RepositoryHelper;
import com.obsadex.client.net.repository.DataBlockInfo;
import com.obsadex.client.net.repository.FullDataBlock;
import com.obsadex.client.net.repository.UploadPartialRdiffVersionInfo;
import com.obsadex.client.net.repository.UploadTaskInfo;
import com.obsadex.client.net.storage.helper.BackupHelper;
import com.obsadex.client.net.storage.helper.UploadBlock;
import com.obsadex.client.net.storage.AExtraObject;
import com.obsadex.common.compression.CCompressionLevel;
import com.obsadex.common.compression.CCompressionMethod;
import com.obsadex.common.conversion.HexConverter;
import com.obsadex.common.functionality.description.HardDriveImageMetadata;
import com.obsadex.common.io.ChecksumInputStream;
import com.obsadex.common.security.Password;
import com.obsadex.common.utils.ExFile;
import com.obsadex.common.utils.HardwareId;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Operator
{
	/** Where disk images live in a host's repository: the rescue tools list "\DiskImage\<file>". */
	public static final String DISK_IMAGE_PREFIX = "\\\\DiskImage";
	/** Client code of partial-differential backups: a full block, no signature read on restore. */
	private static final int BACKUP_METHOD_PARTIAL_DIFFERENTIAL = 2;

	private Operator()
	{
	}

	/** POSTs an operator call to a running stand-in and returns its JSON answer; a refusal throws. */
	static JsonObject call(String server, String name, Map<String, Object> body) throws Exception
	{
		HttpURLConnection c = (HttpURLConnection) new URL(server + StandInServer.ADMIN + name).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json");
		try (OutputStream out = c.getOutputStream())
		{
			out.write(new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
		}
		int status = c.getResponseCode();
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream())
		{
			in.transferTo(text);
		}
		JsonObject answer = new JsonParser().parse(text.toString("UTF-8")).getAsJsonObject();
		if (status != 200)
		{
			throw new IllegalStateException(answer.has("Error") ? answer.get("Error").getAsString() : "HTTP " + status);
		}
		return answer;
	}

	/**
	 * Puts a disk image on the server for a host, as the imaging tool would: signs in, registers the host when it is
	 * missing and stores the file as a partial version \\DiskImage\<file name> (backup method 2, one full block, no
	 * signature) in the raw format the client restores images from (RawImageWriter). The upload is the client's own:
	 * createVersion, createDataBlock, DataPartialFileReader (compression and encryption) through UploadBlock as data
	 * type 3, updateDataBlock and updatePartialRdiffVersion.
	 */
	public static void putImage(String repositoryAddress, String user, String password, String hostName, File image) throws Exception
	{
		AHost host = new VirtualHost(hostName);
		SessionHelper session = new SessionHelper("stand-in operator", repositoryAddress, "1.0", host);
		session.open(user, new Password(password), true);
		File raw = File.createTempFile("image", ".raw");
		UploadTaskInfo task = null;
		boolean done = false;
		try
		{
			AHost[] hosts = RepositoryHelper.getHostsList(0, session);
			if (hosts == null || Arrays.stream(hosts).noneMatch(h -> h != null && hostName.equals(h.getHostName())))
			{
				RepositoryHelper.createHost(0, new PhysicalHost(hostName, new HardwareId(HardwareId.getDefaultValue())), session);
			}
			RepositoryHelper.setSessionProperties(0, host, session);
			// The image in raw form, and the SHA-1 of its own bytes that the restore checks.
			ChecksumInputStream in = new ChecksumInputStream(new FileInputStream(image));
			try (OutputStream out = new RawImageWriter(new BufferedOutputStream(new FileOutputStream(raw)), image.length()))
			{
				in.transferTo(out);
			}
			finally
			{
				in.close();
			}
			String checksum = HexConverter.getHexString(in.getChecksum());
			task = BackupHelper.createUploadTask(0, session, null, host, "Disk images", 0, true);
			LocalFileInfo info = new LocalFileInfo(new ExFile(image), DISK_IMAGE_PREFIX + "\\" + image.getName(), new HardDriveImageMetadata().getString());
			UploadPartialRdiffVersionInfo version = RepositoryHelper.createPartialRdiffVersion(0, info, BACKUP_METHOD_PARTIAL_DIFFERENTIAL,
				CCompressionMethod.DEFLATE, null, task, session);
			DataBlockInfo block = RepositoryHelper.createDataBlock(0, version, session);
			long sent;
			DataPartialFileReader reader = new DataPartialFileReader(raw.getPath(), raw.length(), null, CCompressionMethod.DEFLATE,
				CCompressionLevel.NORMAL, version.getEncryptionKey(), session.getSession().getEncryptionKeySalt(version.getEncryptionKey()));
			try
			{
				// The client's own per-storage set-up and closing of the object (data store, S3 or Swift).
				Method init = BackupHelper.class.getDeclaredMethod("initExtraObject", SessionHelper.class, DataBlockInfo.class, long.class, int.class, boolean.class);
				Method finish = BackupHelper.class.getDeclaredMethod("finishExtraObject", int.class, SessionHelper.class, DataBlockInfo.class, AExtraObject.class, int.class, boolean.class);
				init.setAccessible(true);
				finish.setAccessible(true);
				AExtraObject extra = (AExtraObject) init.invoke(null, session, block, image.length(), 3, false);
				sent = new UploadBlock(0, session, 3, extra.getPartSize(), reader, null, block, extra).run();
				finish.invoke(null, 0, session, block, extra, 3, false);
			}
			catch (Throwable e)
			{
				Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
				throw cause instanceof Exception ? (Exception) cause : new Exception(cause);
			}
			finally
			{
				reader.close();
			}
			RepositoryHelper.updateDataBlock(0, new FullDataBlock().withUID(block.getDataBlockUID()).withData(sent, reader.getDataCRC()), session);
			RepositoryHelper.updatePartialRdiffVersion(0, image.length(), sent, checksum, null, block, version, task, null, session);
			done = true;
		}
		finally
		{
			if (task != null)
			{
				RepositoryHelper.closeUploadTask(0, task.getTaskUID(), done ? 1 : 0, done ? image.length() : 0, false, false, !done, session);
			}
			session.close();
			raw.delete();
		}
	}

	public static void main(String[] args) throws Exception
	{
		String server = System.getProperty("standin.url", "http://127.0.0.1:45558");
		Map<String, Object> body = new LinkedHashMap<>();
		String command = args.length > 0 ? args[0] : "";
		switch (command)
		{
			case "create-account":
				body.put("UserName", args[1]);
				body.put("Password", args[2]);
				System.out.println(call(server, "createAccount", body));
				break;
			case "host-settings":
				body.put("UserName", args[1]);
				body.put("HostName", args[2]);
				body.put("Value", "-".equals(args[3]) ? null : new String(Files.readAllBytes(new File(args[3]).toPath()), StandardCharsets.UTF_8));
				body.put("Remotecommand", args.length > 4 ? args[4] : null);
				System.out.println(call(server, "setHostSettings", body));
				break;
			case "queue-v2":
				body.put("UserName", args[1]);
				body.put("HostName", args[2]);
				body.put("CommandType", Integer.parseInt(args[3]));
				body.put("Parameters", args.length > 4 ? args[4] : null);
				System.out.println(call(server, "queueRemoteCommandV2", body));
				break;
			case "ws":
				Map<String, String> params = new LinkedHashMap<>();
				for (int i = 4; i < args.length; i++)
				{
					params.put(args[i].substring(0, args[i].indexOf('=')), args[i].substring(args[i].indexOf('=') + 1));
				}
				body.put("UserName", args[1]);
				body.put("HostName", args[2]);
				body.put("FunctionName", args[3]);
				body.put("Params", params);
				System.out.println(call(server, "sendWebSocketCommand", body));
				break;
			case "host":
				body.put("UserName", args[1]);
				body.put("HostName", args[2]);
				System.out.println(call(server, "host", body));
				break;
			case "encryption-key":
				body.put("UserName", args[1]);
				body.put("Password", args[2]);
				System.out.println(call(server, "setEncryptionKey", body));
				break;
			case "put-image":
				putImage(server + "/JsonRepositoryService.svc", args[1], args[2], args[3], new File(args[4]));
				System.out.println("Image " + args[4] + " stored for host " + args[3]);
				break;
			case "versions":
				body.put("UserName", args[1]);
				body.put("HostName", args[2]);
				System.out.println(call(server, "versions", body).get("Versions").getAsString());
				break;
			case "storage":
				body.put("UserName", args[1]);
				body.put("Storage", args[2]);
				body.put("Properties", args.length > 3 ? args[3] : null);
				System.out.println(call(server, "setStorage", body));
				break;
			case "state":
				System.out.println(call(server, "state", body));
				break;
			default:
				System.err.println("Commands: create-account, host-settings, queue-v2, ws, host, encryption-key, put-image, state (see the top of Operator.java)");
				System.exit(2);
		}
	}
}
