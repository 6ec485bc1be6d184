/*
 * STAND-IN (stubs/): part of the stand-in backup server, not of the product. The client's data-store protocol
 * (<base>/DataStoresService.svc/v1_0/uploadData|downloadData|getDataSize): parameters in X- headers, raw bytes in the
 * body, the result in an X-SystemResult header (URI-escaped SystemResult JSON, through the project's UriFormatter).
 * Objects are the Store's files on disk, one per (block UID, data type).
 */
package com.obsadex.stubs.server;

import com.obsadex.common.diagnostics.CErrorType;
import com.obsadex.common.diagnostics.SystemResult;
import com.obsadex.common.utils.UriFormatter;
import com.obsadex.stubs.server.Store.Account;
import com.obsadex.stubs.server.Store.Block;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

final class DataStore
{
	static final int UPLOAD_DATA = 1000;
	static final int DOWNLOAD_DATA = 1001;
	static final int GET_DATA_SIZE = 1002;

	/** A reply: headers with exactly the case the client looks up, and a body. */
	static final class Reply
	{
		final Map<String, String> headers = new LinkedHashMap<>();
		byte[] body = new byte[0];

		Reply result(SystemResult r)
		{
			headers.put("X-SystemResult", UriFormatter.escapeDataString(Wire.json(r)));
			return this;
		}
	}

	private final Store store;
	private final Repository repository;

	DataStore(Store store, Repository repository)
	{
		this.store = store;
		this.repository = repository;
	}

	static boolean knows(String name)
	{
		return name.equals("v1_0/uploadData") || name.equals("v1_0/downloadData") || name.equals("v1_0/getDataSize");
	}

	/** Answers one call; header names are looked up through the given function (the transport's own, case-insensitive). */
	Reply answer(String name, Function<String, String> header, InputStream body) throws IOException
	{
		int fn = name.endsWith("uploadData") ? UPLOAD_DATA : name.endsWith("downloadData") ? DOWNLOAD_DATA : GET_DATA_SIZE;
		Reply reply = new Reply();
		try
		{
			Block b;
			int type;
			synchronized (store)
			{
				Repository.Session s = repository.session(uuid(header.apply("X-SessionUID")), header.apply("X-UserName"));
				if (s == null)
				{
					throw Wire.fault(CErrorType.USER_NOT_AUTHENTICATED, "Unknown or closed session");
				}
				Account a = store.accounts().get(s.account);
				String token = header.apply("X-TokenUID");
				if (token != null && !token.equals(String.valueOf(a.tokenUID)))
				{
					throw Wire.fault(CErrorType.TOKEN_NOT_FOUND, "Unknown token");
				}
				b = store.blocks().get(uuid(header.apply("X-DataBlockUID")));
				if (b == null || !b.account.equals(a.name))
				{
					throw Wire.fault(CErrorType.DATA_BLOCK_NOT_FOUND, "Data block not found");
				}
				type = Integer.parseInt(header.apply("X-DataType"));
			}
			if (fn == UPLOAD_DATA)
			{
				upload(b, type, Long.parseLong(header.apply("X-DestinationOffset")), header.apply("X-DataDescription"), body);
			}
			else if (fn == DOWNLOAD_DATA)
			{
				long offset = Long.parseLong(header.apply("X-SourceOffset"));
				String description = b.descriptions.get(type);
				if (description != null)
				{
					reply.headers.put("X-DataDescription", UriFormatter.escapeDataString(description));
				}
				// Offset -1 asks for the description alone.
				reply.body = offset < 0 ? new byte[0] : store.read(b.uid, type, offset, Long.parseLong(header.apply("X-MaxDataSize")));
			}
			else
			{
				long size = store.size(b.uid, type);
				reply.headers.put("X-DataSize", Long.toString(Math.max(0, size)));
				reply.headers.put("X-DataStatus", size < 0 || store.isWriting(b.uid, type) ? "LockedOrNotFound" : "Unlocked");
			}
			return reply.result(Repository.ok(fn));
		}
		catch (Wire.Fault f)
		{
			// The size call is read only when its X-DataSize header is there.
			reply.headers.putIfAbsent("X-DataSize", "0");
			return reply.result(Wire.result(fn, f.errorType, f.getMessage()));
		}
		catch (RuntimeException e)
		{
			reply.headers.putIfAbsent("X-DataSize", "0");
			return reply.result(Wire.result(fn, CErrorType.INVALID_PARAMETER, e.toString()));
		}
	}

	private void upload(Block b, int type, long offset, String description, InputStream body) throws IOException
	{
		String text = description == null ? null : UriFormatter.unescapeDataString(description);
		if (text != null && !text.isEmpty() && !text.equals("null"))
		{
			synchronized (store)
			{
				b.descriptions.put(type, text);
				store.save();
			}
		}
		// Offset -1 sends the description alone.
		if (offset >= 0)
		{
			store.write(b.uid, type, offset, body);
		}
	}

	private static UUID uuid(String text)
	{
		try
		{
			return text == null ? null : UUID.fromString(text);
		}
		catch (IllegalArgumentException e)
		{
			return null;
		}
	}
}
