/*
 * STAND-IN (stubs/): part of the stand-in backup server, not of the product. What the server keeps: accounts, hosts
 * with their settings, timestamps and command queue, upload tasks, versions and data blocks. The records live in
 * <data dir>/state.json (rewritten after every change), the block objects in <data dir>/blocks, one file per
 * (block UID, data type).
 */
package com.obsadex.stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class Store
{
	static final class Account
	{
		String name;
		/** common.security.Password hash, hex. */
		String passwordHash;
		/** The account's API key (what ApiKeyHash logins hash with their timestamp). */
		String apiKey;
		/** DefaultEncryptionKeySalt, DefaultEncryptionKeyPassword, CustomEncryptionKeySalt, SharedEncryptionKeySalt, SharedEncryptionKeyPassword. */
		String[] keys;
		UUID tokenUID;
		boolean remoteManagement;
		boolean encryptionDefined = true;
		boolean encryptionDefault = true;
		String encryptionKeyChecksum;
		long capacity = 100L << 30;
		long hostsTimestamp;
		long propertiesTimestamp;
		long versionsTimestamp;
		Map<String, Host> hosts = new LinkedHashMap<>();
		List<String> logs = new ArrayList<>();
		/** The storage the authenticate reply names (StoragePropertiesCollection JSON); null: this server's data store. */
		String storage;
	}

	static final class Host
	{
		String name;
		String hardwareId;
		String description;
		boolean virtual;
		String settings;
		String remoteCommand;
		long userTimestamp;
		long adminTimestamp;
		String scheduledTasks;
		String scheduledTasksV2;
		List<Command> commands = new ArrayList<>();
	}

	/** A queued V2 remote command. */
	static final class Command
	{
		int type;
		int overwritePolicy;
		String parameters;
		long creationDate;
	}

	static final class Task
	{
		UUID uid;
		String account;
		String host;
		String project;
		int encryptionMethod;
		String keyChecksum;
		int versionsLimit;
		/** Entry codes: 1 created, 2 aborted, 3 completed. */
		int status = 1;
	}

	static final int PENDING = 0;
	static final int VERIFIED = 1;
	static final int DELETED = 2;

	static final class Version
	{
		int id;
		UUID uid;
		UUID task;
		String account;
		String host;
		String project;
		String path;
		long size;
		long updatedSize;
		long creation;
		long modification;
		long versionCreation;
		long versionModification;
		int attributes;
		int compression;
		String metadata;
		boolean partial;
		int backupMethod;
		int encryptionMethod;
		String keyChecksum;
		String checksum;
		UUID block;
		/** The version whose signature this rdiff version was made against (its chain predecessor). */
		UUID base;
		int status = PENDING;
	}

	static final class Block
	{
		UUID uid;
		String account;
		UUID version;
		/** Data description per data type (JSON text as the client sent it). */
		Map<Integer, String> descriptions = new LinkedHashMap<>();
	}

	private static final class State
	{
		long clock;
		int nextVersionId = 1;
		Map<String, Account> accounts = new LinkedHashMap<>();
		Map<UUID, Task> tasks = new LinkedHashMap<>();
		Map<UUID, Version> versions = new LinkedHashMap<>();
		Map<UUID, Block> blocks = new LinkedHashMap<>();
	}

	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	private static final SecureRandom RANDOM = new SecureRandom();

	/** Block objects of accounts whose storage is elsewhere (the S3 and Swift stand-ins, Storages); null while none runs. */
	interface Objects
	{
		boolean holds(Account owner);

		/** Size of an object, -1 when absent. */
		long size(Account owner, UUID block, int type);

		/** As crc32(block, type); null when absent. */
		String crc32(Account owner, UUID block, int type) throws IOException;
	}

	Objects elsewhere;

	private final File dir;
	private final File blocksDir;
	private final State state;
	/** Objects with an upload in flight: "uid/type". */
	private final Set<String> writing = new HashSet<>();

	Store(File dir) throws IOException
	{
		this.dir = dir;
		this.blocksDir = new File(dir, "blocks");
		Files.createDirectories(blocksDir.toPath());
		File f = new File(dir, "state.json");
		state = f.isFile() ? GSON.fromJson(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8), State.class) : new State();
	}

	File dir()
	{
		return dir;
	}

	/** Writes the records; called by the server after each call that changed them. */
	synchronized void save()
	{
		try
		{
			File tmp = new File(dir, "state.json.tmp");
			Files.write(tmp.toPath(), GSON.toJson(state).getBytes(StandardCharsets.UTF_8));
			Files.move(tmp.toPath(), new File(dir, "state.json").toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
		}
		catch (IOException e)
		{
			throw new IllegalStateException("Can not write the stand-in state", e);
		}
	}

	/** A time stamp that is never repeated: later calls always get later values, so "changed since" queries see each change. */
	synchronized long tick()
	{
		state.clock = Math.max(System.currentTimeMillis(), state.clock + 1);
		return state.clock;
	}

	static String randomText(int bytes)
	{
		byte[] b = new byte[bytes];
		RANDOM.nextBytes(b);
		StringBuilder s = new StringBuilder();
		for (byte x : b)
		{
			s.append(String.format("%02x", x));
		}
		return s.toString();
	}

	Map<String, Account> accounts()
	{
		return state.accounts;
	}

	Map<UUID, Task> tasks()
	{
		return state.tasks;
	}

	Map<UUID, Version> versions()
	{
		return state.versions;
	}

	Map<UUID, Block> blocks()
	{
		return state.blocks;
	}

	synchronized int nextVersionId()
	{
		return state.nextVersionId++;
	}

	// Block objects on disk

	private File object(UUID block, int type)
	{
		return new File(blocksDir, block + "." + type);
	}

	/** Size of a stored object, -1 when absent. */
	long size(UUID block, int type)
	{
		if (elsewhere(block) != null)
		{
			return elsewhere.size(elsewhere(block), block, type);
		}
		File f = object(block, type);
		return f.isFile() ? f.length() : -1;
	}

	boolean isWriting(UUID block, int type)
	{
		synchronized (writing)
		{
			return writing.contains(block + "/" + type);
		}
	}

	/** Writes bytes at an offset of an object; while it runs, the object reads as locked. */
	void write(UUID block, int type, long offset, java.io.InputStream data) throws IOException
	{
		String key = block + "/" + type;
		synchronized (writing)
		{
			writing.add(key);
		}
		try (RandomAccessFile f = new RandomAccessFile(object(block, type), "rw"))
		{
			f.seek(offset);
			byte[] buffer = new byte[64 * 1024];
			for (int n; (n = data.read(buffer)) > 0;)
			{
				f.write(buffer, 0, n);
			}
		}
		finally
		{
			synchronized (writing)
			{
				writing.remove(key);
			}
		}
	}

	/** Bytes [offset, offset + max) of an object, clamped to what is stored. */
	byte[] read(UUID block, int type, long offset, long max) throws IOException
	{
		File file = object(block, type);
		if (!file.isFile())
		{
			return new byte[0];
		}
		try (RandomAccessFile f = new RandomAccessFile(file, "r"))
		{
			long from = Math.max(0, offset);
			long n = Math.max(0, Math.min(f.length() - from, max < 0 ? Long.MAX_VALUE : max));
			byte[] b = new byte[(int) Math.min(n, Integer.MAX_VALUE - 8)];
			f.seek(from);
			f.readFully(b);
			return b;
		}
	}

	/** java.util.zip.CRC32 of a stored object in the client's form (HexConverter of the int value), null when absent. */
	String crc32(UUID block, int type) throws IOException
	{
		if (elsewhere(block) != null)
		{
			return elsewhere.crc32(elsewhere(block), block, type);
		}
		File file = object(block, type);
		if (!file.isFile())
		{
			return null;
		}
		java.util.zip.CRC32 crc = new java.util.zip.CRC32();
		try (java.io.InputStream in = new java.io.FileInputStream(file))
		{
			byte[] buffer = new byte[64 * 1024];
			for (int n; (n = in.read(buffer)) > 0;)
			{
				crc.update(buffer, 0, n);
			}
		}
		return com.obsadex.common.conversion.HexConverter.getHexString((int) crc.getValue());
	}

	/** The owner of a block whose objects are kept elsewhere, or null. */
	private Account elsewhere(UUID block)
	{
		Block b = state.blocks.get(block);
		Account a = b == null || elsewhere == null ? null : state.accounts.get(b.account);
		return a != null && elsewhere.holds(a) ? a : null;
	}

	/** Total size of the account's stored objects. */
	long usedSpace(String account)
	{
		long used = 0;
		for (Block b : state.blocks.values())
		{
			if (b.account.equals(account))
			{
				for (int type = 0; type <= 4; type++)
				{
					used += Math.max(0, size(b.uid, type));
				}
			}
		}
		return used;
	}
}
