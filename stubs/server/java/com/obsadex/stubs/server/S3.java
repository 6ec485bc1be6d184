/*
 * STAND-IN (stubs/): the S3 stand-in of the stand-in backup server, not part of the product. Amazon S3 can't be had
 * here, so s3proxy (org.gaul:s3proxy 2.6.0) serves the S3 API in this process, over HTTPS on 127.0.0.1 (key store
 * stubs/s3/keystore.p12), with one identity (AWS signatures v2 and v4) and a jclouds filesystem blob store under
 * <data dir>/s3/blobs, where an object is the file <bucket>/<key>. s3proxy and jclouds run from s3proxy's
 * jar-with-dependencies in a class loader of their own, as jclouds needs a newer Gson than the client's 2.2.2; the
 * build copies that jar to <build dir>/stand-in (maven-dependency-plugin), beside test-classes. The client finds the
 * endpoint through the AWS SDK region override: stubs/s3/regions.xml names the region "stand-in" on the default port,
 * <data dir>/s3/regions.xml the port taken.
 *
 * Settings: -Dstandin.s3.port (45559; 0 takes a free port), -Dstandin.s3.files (stubs/s3), -Dstandin.s3.jar (the copy,
 * else the jar in the local Maven repository), -Dstandin.s3.accessKey, -Dstandin.s3.secret.
 */
package com.obsadex.stubs.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URLClassLoader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

final class S3
{
	/** The region of stubs/s3/regions.xml, and its endpoint there. */
	static final String REGION = "stand-in";
	private static final String SHIPPED_ENDPOINT = "127.0.0.1:45559";
	private static final String JAR = "org/gaul/s3proxy/2.6.0/s3proxy-2.6.0-jar-with-dependencies.jar";

	final String accessKey = System.getProperty("standin.s3.accessKey", "stand-in-access-key");
	final String secret = System.getProperty("standin.s3.secret", "stand-in-secret-key");
	private final File blobs;
	private final URLClassLoader loader;
	private final Object context;
	private final Object proxy;
	private final File regions;

	S3(File dir) throws Exception
	{
		File files = new File(System.getProperty("standin.s3.files", "stubs/s3"));
		String repository = System.getProperty("maven.repo.local", System.getProperty("user.home") + "/.m2/repository");
		File copied = new File(new File(S3.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParentFile(), "stand-in/" + new File(JAR).getName());
		File jar = new File(System.getProperty("standin.s3.jar", copied.isFile() ? copied.getPath() : repository + "/" + JAR));
		blobs = new File(dir, "s3/blobs");
		Files.createDirectories(blobs.toPath());
		loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, ClassLoader.getPlatformClassLoader());
		Thread thread = Thread.currentThread();
		ClassLoader previous = thread.getContextClassLoader();
		thread.setContextClassLoader(loader);
		try
		{
			Properties p = new Properties();
			p.setProperty("jclouds.filesystem.basedir", blobs.getAbsolutePath());
			Class<?> contextBuilder = loader.loadClass("org.jclouds.ContextBuilder");
			Object b = contextBuilder.getMethod("newBuilder", String.class).invoke(null, "filesystem");
			contextBuilder.getMethod("overrides", Properties.class).invoke(b, p);
			Class<?> blobStoreContext = loader.loadClass("org.jclouds.blobstore.BlobStoreContext");
			context = contextBuilder.getMethod("build", Class.class).invoke(b, blobStoreContext);
			Object blobStore = blobStoreContext.getMethod("getBlobStore").invoke(context);

			Class<?> s3proxy = loader.loadClass("org.gaul.s3proxy.S3Proxy");
			Class<?> authentication = loader.loadClass("org.gaul.s3proxy.AuthenticationType");
			Object builder = s3proxy.getMethod("builder").invoke(null);
			Class<?> c = builder.getClass();
			c.getMethod("blobStore", loader.loadClass("org.jclouds.blobstore.BlobStore")).invoke(builder, blobStore);
			c.getMethod("secureEndpoint", URI.class).invoke(builder, URI.create("https://127.0.0.1:" + Integer.getInteger("standin.s3.port", 45559)));
			c.getMethod("keyStore", String.class, String.class).invoke(builder, new File(files, "keystore.p12").getAbsolutePath(), "stand-in");
			c.getMethod("awsAuthentication", authentication, String.class, String.class).invoke(builder,
				authentication.getField("AWS_V2_OR_V4").get(null), accessKey, secret);
			proxy = c.getMethod("build").invoke(builder);
			s3proxy.getMethod("start").invoke(proxy);
		}
		finally
		{
			thread.setContextClassLoader(previous);
		}
		String shipped = new String(Files.readAllBytes(new File(files, "regions.xml").toPath()), StandardCharsets.UTF_8);
		regions = new File(dir, "s3/regions.xml");
		Files.write(regions.toPath(), shipped.replace(SHIPPED_ENDPOINT, "127.0.0.1:" + proxy.getClass().getMethod("getSecurePort").invoke(proxy)).getBytes(StandardCharsets.UTF_8));
	}

	/** The regions file naming this endpoint (for -Dcom.amazonaws.regions.RegionUtils.fileOverride). */
	File regionsFile()
	{
		return regions;
	}

	void createBucket(String bucket) throws IOException
	{
		Files.createDirectories(new File(blobs, bucket).toPath());
	}

	long size(String bucket, String key)
	{
		File f = new File(new File(blobs, bucket), key);
		return f.isFile() ? f.length() : -1;
	}

	String crc32(String bucket, String key) throws IOException
	{
		File f = new File(new File(blobs, bucket), key);
		if (!f.isFile())
		{
			return null;
		}
		try (InputStream in = new FileInputStream(f))
		{
			return Storages.crc32(in);
		}
	}

	void stop() throws Exception
	{
		proxy.getClass().getMethod("stop").invoke(proxy);
		((AutoCloseable) context).close();
		loader.close();
	}
}
