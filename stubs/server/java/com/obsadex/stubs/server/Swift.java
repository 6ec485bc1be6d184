/*
 * STAND-IN (stubs/): the OpenStack Swift stand-in of the stand-in backup server, not part of the product. A Swift
 * server can't be had here; this serves, on the stand-in's own port under /swift, just the Swift v1 calls the client
 * makes: GET /swift/auth/v1.0 (X-Auth-User, X-Auth-Key of its one user), object and segment PUT, the manifest PUT
 * (X-Object-Manifest: the object reads as its segments concatenated in name order), ranged GET and the JSON container
 * listing. Objects live on disk, one file per object under <data dir>/swift/<container>, named by the URL-encoded
 * object name ("~manifest" added for a manifest, which holds its X-Object-Manifest value).
 *
 * Settings: -Dstandin.swift.user (stand-in:backup), -Dstandin.swift.key.
 */
package com.obsadex.stubs.server;

import com.google.gson.Gson;
import com.obsadex.common.conversion.HexConverter;

import org.eclipse.jetty.http.HttpField;
import org.eclipse.jetty.http.HttpHeader;
import org.eclipse.jetty.io.Content;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Response;
import org.eclipse.jetty.util.Callback;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.SequenceInputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Swift
{
	static final String PATH = "/swift/";
	private static final String MANIFEST = "~manifest";
	private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

	final String user = System.getProperty("standin.swift.user", "stand-in:backup");
	final String key = System.getProperty("standin.swift.key", "stand-in-swift-key");
	private final String account = "AUTH_" + user.replaceAll("[:/]", "_");
	private final File root;
	private final Set<String> tokens = ConcurrentHashMap.newKeySet();

	Swift(File dir)
	{
		root = new File(dir, "swift");
	}

	void createContainer(String container) throws IOException
	{
		Files.createDirectories(new File(root, container).toPath());
	}

	/** Objects of a container by name, sorted; a manifest maps to its "~manifest" file. */
	private TreeMap<String, File> objects(String container)
	{
		TreeMap<String, File> all = new TreeMap<>();
		File[] files = new File(root, container).listFiles();
		for (File f : files == null ? new File[0] : files)
		{
			String n = f.getName().endsWith(MANIFEST) ? f.getName().substring(0, f.getName().length() - MANIFEST.length()) : f.getName();
			all.put(URLDecoder.decode(n, StandardCharsets.UTF_8), f);
		}
		return all;
	}

	/** The files an object reads as (its segments when it is a manifest), or null when it is absent. */
	private List<File> parts(String container, String name) throws IOException
	{
		File f = objects(container).get(name);
		if (f == null || !f.getName().endsWith(MANIFEST))
		{
			return f == null ? null : Collections.singletonList(f);
		}
		String value = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
		String prefix = value.substring(value.indexOf('/') + 1);
		List<File> segments = new ArrayList<>();
		objects(value.substring(0, value.indexOf('/'))).forEach((n, s) -> {
			if (n.startsWith(prefix) && !s.getName().endsWith(MANIFEST))
			{
				segments.add(s);
			}
		});
		return segments;
	}

	/** Size of an object, -1 when absent. */
	long size(String container, String name) throws IOException
	{
		List<File> parts = parts(container, name);
		return parts == null ? -1 : parts.stream().mapToLong(File::length).sum();
	}

	InputStream open(String container, String name) throws IOException
	{
		List<File> parts = parts(container, name);
		if (parts == null)
		{
			return null;
		}
		List<InputStream> in = new ArrayList<>();
		for (File f : parts)
		{
			in.add(new FileInputStream(f));
		}
		return new SequenceInputStream(Collections.enumeration(in));
	}

	private static String md5(InputStream in) throws IOException
	{
		try (DigestInputStream d = new DigestInputStream(in, MessageDigest.getInstance("MD5")))
		{
			d.transferTo(OutputStream.nullOutputStream());
			return HexConverter.getHexString(d.getMessageDigest().digest()).toLowerCase();
		}
		catch (java.security.NoSuchAlgorithmException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** Etag of an object: MD5 of its bytes; for a manifest, the quoted MD5 of its segments' MD5s. */
	private String etag(String container, String name) throws IOException
	{
		List<File> parts = parts(container, name);
		if (parts.size() == 1 && !objects(container).get(name).getName().endsWith(MANIFEST))
		{
			return md5(new FileInputStream(parts.get(0)));
		}
		StringBuilder all = new StringBuilder();
		for (File f : parts)
		{
			all.append(md5(new FileInputStream(f)));
		}
		return '"' + md5(new java.io.ByteArrayInputStream(all.toString().getBytes(StandardCharsets.US_ASCII))) + '"';
	}

	boolean handle(Request request, Response response, Callback callback) throws Exception
	{
		String path = Request.getPathInContext(request).substring(PATH.length());
		String method = request.getMethod();
		if ("auth/v1.0".equals(path) && "GET".equals(method))
		{
			if (!user.equals(request.getHeaders().get("X-Auth-User")) || !key.equals(request.getHeaders().get("X-Auth-Key")))
			{
				return reply(response, callback, 401, null);
			}
			String token = "AUTH_tk" + Store.randomText(16);
			tokens.add(token);
			String url = request.getHttpURI().asString();
			header(response, "X-Auth-Token", token);
			header(response, "X-Storage-Token", token);
			header(response, "X-Storage-Url", url.substring(0, url.indexOf(PATH) + PATH.length()) + "v1/" + account);
			return reply(response, callback, 200, null);
		}
		String prefix = "v1/" + account + "/";
		if (!path.startsWith(prefix) || !tokens.contains(String.valueOf(request.getHeaders().get("X-Auth-Token"))))
		{
			return reply(response, callback, path.startsWith(prefix) ? 401 : 404, null);
		}
		String rest = path.substring(prefix.length());
		String container = rest.contains("/") ? rest.substring(0, rest.indexOf('/')) : rest;
		String name = rest.substring(container.length()).replaceFirst("^/", "");
		File dir = new File(root, container);
		if (container.isEmpty() || !dir.isDirectory())
		{
			return reply(response, callback, 404, null);
		}
		// A PUT's ETag request header is never compared with the body here, whereas Swift answers
		// 422 when the two disagree.
		if ("PUT".equals(method) && !name.isEmpty())
		{
			return put(request, response, callback, dir, name);
		}
		if ("GET".equals(method) && name.isEmpty())
		{
			// Query parameters such as prefix, marker and limit are ignored, so the whole
			// container is listed in one reply, unlike Swift, which pages at 10000 entries.
			// content_type is always application/octet-stream rather than the type given on
			// upload.
			List<Map<String, Object>> list = new ArrayList<>();
			for (Map.Entry<String, File> e : objects(container).entrySet())
			{
				Map<String, Object> o = new LinkedHashMap<>();
				boolean manifest = e.getValue().getName().endsWith(MANIFEST);
				o.put("bytes", manifest ? 0 : e.getValue().length());
				o.put("content_type", "application/octet-stream");
				o.put("hash", manifest ? md5(InputStream.nullInputStream()) : md5(new FileInputStream(e.getValue())));
				o.put("name", e.getKey());
				list.add(o);
			}
			response.getHeaders().put(HttpHeader.CONTENT_TYPE, "application/json; charset=utf-8");
			return reply(response, callback, 200, new Gson().toJson(list).getBytes(StandardCharsets.UTF_8));
		}
		if ("GET".equals(method))
		{
			return get(request, response, callback, container, name);
		}
		return reply(response, callback, 405, null);
	}

	private boolean put(Request request, Response response, Callback callback, File dir, String name) throws IOException
	{
		String encoded = URLEncoder.encode(name, StandardCharsets.UTF_8);
		File plain = new File(dir, encoded);
		File manifest = new File(dir, encoded + MANIFEST);
		String value = request.getHeaders().get("X-Object-Manifest");
		File tmp = File.createTempFile("put", ".tmp", dir.getParentFile());
		String md5;
		try (InputStream in = value != null ? new java.io.ByteArrayInputStream(value.getBytes(StandardCharsets.UTF_8)) : Content.Source.asInputStream(request))
		{
			Files.copy(in, tmp.toPath(), StandardCopyOption.REPLACE_EXISTING);
			md5 = md5(value != null ? InputStream.nullInputStream() : new FileInputStream(tmp));
		}
		Files.move(tmp.toPath(), (value != null ? manifest : plain).toPath(), StandardCopyOption.REPLACE_EXISTING);
		Files.deleteIfExists((value != null ? plain : manifest).toPath());
		header(response, "Etag", md5);
		return reply(response, callback, 201, null);
	}

	private boolean get(Request request, Response response, Callback callback, String container, String name) throws IOException
	{
		long size = size(container, name);
		if (size < 0)
		{
			return reply(response, callback, 404, null);
		}
		long from = 0;
		long to = size - 1;
		// Only "bytes=N-" and "bytes=N-M" fit the pattern. A suffix range such as "bytes=-500",
		// which Swift serves as the last 500 bytes, does not match here, so the whole object is
		// sent with status 200.
		Matcher m = RANGE.matcher(String.valueOf(request.getHeaders().get(HttpHeader.RANGE)));
		if (m.matches())
		{
			from = Long.parseLong(m.group(1));
			to = m.group(2).isEmpty() ? to : Math.min(to, Long.parseLong(m.group(2)));
			if (from >= size)
			{
				return reply(response, callback, 416, null);
			}
			header(response, "Content-Range", "bytes " + from + "-" + to + "/" + size);
		}
		header(response, "Etag", etag(container, name));
		response.setStatus(m.matches() ? 206 : 200);
		response.getHeaders().put(HttpHeader.CONTENT_TYPE, "application/octet-stream");
		response.getHeaders().put(HttpHeader.CONTENT_LENGTH, to - from + 1);
		try (InputStream in = open(container, name); OutputStream out = Content.Sink.asOutputStream(response))
		{
			in.skipNBytes(from);
			byte[] buffer = new byte[64 * 1024];
			for (long left = to - from + 1; left > 0;)
			{
				int n = in.read(buffer, 0, (int) Math.min(buffer.length, left));
				out.write(buffer, 0, n);
				left -= n;
			}
		}
		callback.succeeded();
		return true;
	}

	/** A header sent with exactly this case (the client looks up "Etag" and "X-Auth-Token" case-sensitively). */
	private static void header(Response response, String name, String value)
	{
		response.getHeaders().put(new HttpField((HttpHeader) null, name, value));
	}

	private static boolean reply(Response response, Callback callback, int status, byte[] body)
	{
		response.setStatus(status);
		response.getHeaders().put(HttpHeader.CONTENT_LENGTH, body == null ? 0 : body.length);
		response.write(true, body == null ? null : ByteBuffer.wrap(body), callback);
		return true;
	}
}
