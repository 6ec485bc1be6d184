/*
 * STAND-IN (stubs/): part of the stand-in backup server, not of the product. Which storage an account's authenticate
 * reply names, as the operator sets it: this server's data store (the default), the S3 stand-in (S3.java, started
 * with the first account put on it) or the Swift stand-in (Swift.java, under /swift on the server's port). The
 * properties are kept in the account as StoragePropertiesCollection JSON (common.storage); the server reads the sizes
 * and CRC32 of block objects kept there for its integrity checks and restore information.
 */
package com.obsadex.stubs.server;

import com.google.gson.JsonObject;
import com.obsadex.common.conversion.HexConverter;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.storage.AmazonS3Properties;
import com.obsadex.common.storage.OpenStackProperties;
import com.obsadex.common.storage.StorageProperties;
import com.obsadex.common.storage.StorageUnixPath;
import com.obsadex.stubs.server.Store.Account;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.UUID;
import java.util.function.IntSupplier;
import java.util.zip.CRC32;

final class Storages implements Store.Objects
{
	static final String DATA_STORE = "DataStore";
	static final String AMAZON_S3 = "S3";
	static final String OPENSTACK = "Swift";
	private static final String DEFAULT_CONTAINER = "obsadex-backups";

	private final Store store;
	private final IntSupplier serverPort;
	final Swift swift;
	private S3 s3;

	Storages(Store store, IntSupplier serverPort)
	{
		this.store = store;
		this.serverPort = serverPort;
		this.swift = new Swift(store.dir());
		store.elsewhere = this;
	}

	/** Starts the S3 stand-in when an account already keeps its objects there (a restarted server). */
	void start() throws Exception
	{
		for (Account a : store.accounts().values())
		{
			if (properties(a) instanceof AmazonS3Properties)
			{
				s3();
			}
		}
	}

	synchronized S3 s3()
	{
		try
		{
			return s3 == null ? s3 = new S3(store.dir()) : s3;
		}
		catch (Exception e)
		{
			throw new IllegalStateException("The S3 stand-in did not start", e);
		}
	}

	synchronized void stop() throws Exception
	{
		if (s3 != null)
		{
			s3.stop();
		}
	}

	/**
	 * Operator side: puts an account on a storage. Properties not given get the stand-in's own values (its endpoint,
	 * identity and bucket or container, which is created); given ones are kept as they are, e.g. a wrong secret.
	 * Returns the StoragePropertiesCollection JSON the authenticate reply will carry, null for the data store.
	 */
	String set(String userName, String kind, JsonObject given) throws Exception
	{
		JsonObject p = new JsonObject();
		JsonObject collection = new JsonObject();
		if (AMAZON_S3.equals(kind))
		{
			p.addProperty("RegionName", S3.REGION);
			p.addProperty("AccessKey", s3().accessKey);
			p.addProperty("SecretAccessKey", s3().secret);
			p.addProperty("BucketName", DEFAULT_CONTAINER);
			collection.add("AmazonS3Properties", p);
		}
		else if (OPENSTACK.equals(kind))
		{
			p.addProperty("ServerAddress", "http://127.0.0.1:" + serverPort.getAsInt() + Swift.PATH.substring(0, Swift.PATH.length() - 1));
			p.addProperty("UserName", swift.user);
			p.addProperty("ApiKey", swift.key);
			p.addProperty("ContainerName", DEFAULT_CONTAINER);
			collection.add("OpenStackProperties", p);
		}
		else if (!DATA_STORE.equals(kind))
		{
			throw new IllegalArgumentException("Storage is one of " + DATA_STORE + ", " + AMAZON_S3 + ", " + OPENSTACK);
		}
		if (given != null)
		{
			given.entrySet().forEach(e -> p.add(e.getKey(), e.getValue()));
		}
		if (AMAZON_S3.equals(kind))
		{
			s3().createBucket(p.get("BucketName").getAsString());
		}
		else if (OPENSTACK.equals(kind))
		{
			swift.createContainer(p.get("ContainerName").getAsString());
		}
		synchronized (store)
		{
			Account a = Repository.account(store, userName);
			a.storage = DATA_STORE.equals(kind) ? null : collection.toString();
			store.save();
			return a.storage;
		}
	}

	/** The regions file of the running S3 stand-in, or null. */
	synchronized File regionsFile()
	{
		return s3 == null ? null : s3.regionsFile();
	}

	private static StorageProperties properties(Account a)
	{
		try
		{
			return a.storage == null ? null : StorageProperties.parse(a.storage);
		}
		catch (ObsadexException e)
		{
			throw new IllegalStateException(e);
		}
	}

	@Override
	public boolean holds(Account owner)
	{
		StorageProperties p = properties(owner);
		return p instanceof AmazonS3Properties || p instanceof OpenStackProperties;
	}

	@Override
	public long size(Account owner, UUID block, int type)
	{
		StorageProperties p = properties(owner);
		String key = StorageUnixPath.getPath(owner.name, block, type, false);
		try
		{
			return p instanceof AmazonS3Properties ? s3().size(((AmazonS3Properties) p).getBucketName(), key)
				: swift.size(((OpenStackProperties) p).getContainerName(), key);
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public String crc32(Account owner, UUID block, int type) throws IOException
	{
		StorageProperties p = properties(owner);
		String key = StorageUnixPath.getPath(owner.name, block, type, false);
		if (p instanceof AmazonS3Properties)
		{
			return s3().crc32(((AmazonS3Properties) p).getBucketName(), key);
		}
		try (InputStream in = swift.open(((OpenStackProperties) p).getContainerName(), key))
		{
			return in == null ? null : crc32(in);
		}
	}

	/** java.util.zip.CRC32 of a stream in the client's form (HexConverter of the int value), as Store.crc32. */
	static String crc32(InputStream in) throws IOException
	{
		CRC32 crc = new CRC32();
		byte[] buffer = new byte[64 * 1024];
		for (int n; (n = in.read(buffer)) > 0;)
		{
			crc.update(buffer, 0, n);
		}
		return HexConverter.getHexString((int) crc.getValue());
	}
}
