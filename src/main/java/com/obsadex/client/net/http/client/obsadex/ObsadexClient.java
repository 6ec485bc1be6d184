/*
 * Sends one request object to the server given at construction and turns the reply into a response
 * object, optionally copying the response body into a caller's stream. makeRequest builds an
 * HttpRequest, then hands it to one of two transports picked by the static USE_HTTP_URL_CONNECTION
 * flag: writeRequestHttpUrlConnection over java.net URLConnection, or writeRequest over the Apache
 * HttpClient. Both transports register their live request with the shared AbortRequest so another
 * thread can cancel it. Both accept statuses 200, 201, 204, 206 and 401 and turn any other status
 * into a NetException. makeRequest then maps failures to NetException or ObsadexException. The
 * volatile running flag, true while makeRequest runs, bounds the lifetime of the error-simulation
 * threads.
 */
package com.obsadex.client.net.http.client.obsadex;

import com.obsadex.client.net.communication.socketfactory.MySSLSocketFactory;
import com.obsadex.client.net.communication.socketfactory.MySSLSocketFactoryHttpUrlConnection;
import com.obsadex.client.net.http.HttpUtil;
import com.obsadex.client.net.http.client.CNetException;
import com.obsadex.client.net.http.client.HttpClient;
import com.obsadex.client.net.http.client.IAbortRequest;
import com.obsadex.client.net.http.client.NetException;
import com.obsadex.common.conversion.UTF8Converter;
import com.obsadex.common.exception.ExceptionCollecter;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.functionality.ARequestBase;
import com.obsadex.common.functionality.AResponseBase;
import com.obsadex.common.functionality.IRequestBase;
import com.obsadex.common.functionality.IResponseBase;
import com.obsadex.common.io.BufferedOutputStream;
import com.obsadex.common.net.HttpRequest;
import com.obsadex.common.net.HttpResponse;
import com.obsadex.common.referencedatatypes.R_Object;
import com.obsadex.common.utils.ATask;
import com.obsadex.common.utils.ExceptionTool;
import com.obsadex.common.utils.Logger;
import com.obsadex.common.utils.LoggerFactory;
import com.obsadex.common.utils.SizeUnit;
import com.obsadex.common.utils.Stream;
import com.obsadex.common.utils.SystemInfo;
import com.obsadex.common.utils.UriFormatter;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpOptions;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.InputStreamEntity;

public final class ObsadexClient extends HttpClient {

	private static final Logger LOGGER = LoggerFactory.getLogger(ObsadexClient.class.getName());

	/**
	 * Static and shared by every instance. It starts true whenever
	 * SystemInfo.JAVA_VERSION_COMPATIBLE is false, so the URLConnection path is then the default.
	 */
	private static boolean USE_HTTP_URL_CONNECTION = !SystemInfo.JAVA_VERSION_COMPATIBLE;

	public static boolean isHttpUrlConnection() {
		return USE_HTTP_URL_CONNECTION;
	}

	/**
	 * The argument can only change the choice on a compatible Java version. On an incompatible one
	 * the flag stays true whatever is passed; for example, use=false still gives true.
	 */
	public static void useHttpUrlConnection(boolean use) {
		USE_HTTP_URL_CONNECTION = !SystemInfo.JAVA_VERSION_COMPATIBLE || use;
	}

	//--------------------------------------------------------------------------

	private final String HTTP;

	/**
	 * Holds whichever request object the current transport registered: an Apache HttpRequestBase
	 * or a URLConnection. abort() cancels it from another thread. Every method is synchronized so
	 * the caller and the simulation threads see one consistent state, though makeRequest resets
	 * the aborted field directly.
	 */
	private final class AbortRequest implements IAbortRequest {

		private Object request;
		private boolean aborted;
		private boolean retry;

		public synchronized void set(Object request) {
			this.request = request;
		}

		/**
		 * With nothing registered there is nothing to cancel, so the request only counts as
		 * aborted and true is returned.
		 */
		public synchronized boolean abort() {
			if(request == null) {
				aborted = true;
				return true;
			}
			try {
				if(request instanceof HttpRequestBase) {
					((HttpRequestBase) request).abort();
				} else if(request instanceof URLConnection) {
					// Disconnecting the URLConnection closes its socket, which makes a blocked
					// read or write in the transport fail.
					if(request instanceof HttpURLConnection) {
						((HttpURLConnection) request).disconnect();
					} else if(request instanceof HttpsURLConnection) {
						((HttpsURLConnection) request).disconnect();
					}
				}
			} catch(Throwable ex) {
				// If cancelling throws, the attempt reports false and clears the flag, so
				// makeRequest treats the resulting failure as an ordinary error.
				aborted = false;
				return false;
			}
			// With retry set, the request is still cancelled but aborted stays false.
			// makeRequest's catch then rethrows the underlying failure instead of
			// GROUP_REQUEST_ABORTED. Without retry, aborted becomes true and the abort is reported
			// as such.
			aborted = !retry;
			return aborted;
		}

		private synchronized void setRetry(boolean retry) {
			this.retry = retry;
		}

		public synchronized boolean isAborted() {
			return aborted;
		}
	}

	/**
	 * One instance per client, so two threads that run requests on the same client share one abort
	 * target.
	 */
	private final AbortRequest abortRequest = new AbortRequest();
	/**
	 * Volatile because simulation threads poll it to know when to stop.
	 */
	private volatile boolean running;

	//--------------------------------------------------------------------------

	public ObsadexClient(String server) {
		// Base address used both for the debug URI and by HttpRequest to build the full request
		// URI.
		this.HTTP = server;
	}

	@Override
	protected IAbortRequest getAbortRequest() {
		return abortRequest;
	}

	//--------------------------------------------------------------------------

	@Override
	public IResponseBase makeRequest(IRequestBase _request, InputStream reader, long length, OutputStream writer, long size,
			int connectTimeout, int writeTimeout) throws ObsadexException, NetException {
		// Set before any work so simulation threads started during header setup keep running; the
		// finally clears it on every exit.
		running = true;
		R_Object<URLConnection> connection = null;
		try {
			// Clears an abort left over from the previous request on this client, which would
			// otherwise turn the next failure into GROUP_REQUEST_ABORTED.
			abortRequest.aborted = false;
			boolean debug = DEBUG;
			ARequestBase request = (ARequestBase) _request;
			if(debug) {
				LOGGER.debug("CLIENT REQUEST: BEGIN");
				LOGGER.debug("Address: {}", request.getUri(HTTP));
				LOGGER.debug("Request: {}", request);
			}
			// Serializes the request against the server base. When it yields content, that byte
			// array replaces the caller's reader.
			HttpRequest httpRequest = new HttpRequest(HTTP, request);
			if(debug) {
				LOGGER.debug("CLIENT REQUEST: END\n");
			}
			if(debug) {
				LOGGER.debug("CLIENT REQUEST TYPE: {}  ->  {}\n", httpRequest.getContentType(), HttpUtil.getContentTypeAsString(httpRequest
						.getContentType()));
			}
			// Non-null content takes over the body: its length replaces the caller's length. For
			// example, a 300-byte content sends 300 bytes and the reader is ignored.
			byte[] content = httpRequest.getContent();
			if(debug) {
				if(content != null) {
					LOGGER.debug("CLIENT_REQUEST CONTENT: {}", UTF8Converter.getString(content));
					LOGGER.debug("CLIENT_REQUEST CONTENT SIZE: {}\n", content.length);
				}
			}
			// The connection holder is created only on the HttpURLConnection path. It is filled
			// for accepted status codes and on failure, so the finally block disconnects in both
			// cases.
			HttpResponse httpResponse = USE_HTTP_URL_CONNECTION ? writeRequestHttpUrlConnection(httpRequest, content == null ? reader : new ByteArrayInputStream(content), content == null ? length : content.length, connectTimeout, writeTimeout, connection = new R_Object<URLConnection>()) : writeRequest(httpRequest,
							content == null ? reader : new ByteArrayInputStream(content), content == null ? length : content.length,
							connectTimeout, writeTimeout);
			if(debug) {
				LOGGER.debug("SERVER RESPONSE TYPE: {}\n", httpResponse.getContentType());
			}
			// A reply with content-type code 3 is rejected. In debug the body is logged line by
			// line, otherwise it is only closed. A NetException with false is thrown either way,
			// and a read or close failure takes precedence over the content-type error.
			if(httpResponse.getContentType() == 3) {
				if(debug) {
					ExceptionCollecter exceptionCollecter = new ExceptionCollecter();
					BufferedReader reader2 = new BufferedReader(new InputStreamReader(httpResponse.getContent()));
					LOGGER.debug("SERVER GET RESPONSE: BEGIN");
					LOGGER.debug("Response: ");
					try {
						String line;
						while((line = reader2.readLine()) != null) {
							LOGGER.debug(line);
						}
					} catch(IOException ex) {
						LOGGER.error("Response read (IOE): {}", ExceptionTool.firstToString(ex));
						exceptionCollecter.add(ex);
					} finally {
						exceptionCollecter.add(Stream.close(reader2));
					}
					LOGGER.debug("SERVER GET RESPONSE: END\n");
					if(exceptionCollecter.hasValue()) {
						throw new NetException(false, exceptionCollecter.get());
					}
				} else {
					Stream.close(httpResponse.getContent());
				}
				throw new NetException(false, new Exception("Bad Content-Type: " + httpResponse.getContentType()));
			}
			// Timing is measured only when debugging; otherwise the response is created without
			// clock calls.
			long serverResponseStartTime = 0;
			long severResponseStopTime = 0;
			AResponseBase response;
			if(debug) {
				serverResponseStartTime = System.currentTimeMillis();
				response = AResponseBase.create(httpResponse, request.getResponseType());
				severResponseStopTime = System.currentTimeMillis();
				LOGGER.debug("SERVER RESPONSE: Start time: {}, stop time: {}, execute time: {}ms", serverResponseStartTime,
								severResponseStopTime, severResponseStopTime - serverResponseStartTime);
			} else {
				response = AResponseBase.create(httpResponse, request.getResponseType());
			}
			// The body stream is copied only when the caller supplies a writer. Otherwise the
			// response object has read it and it is closed.
			InputStream stream = httpResponse.getContent();
			// The stream can be null on the Apache path, when the reply has no entity.
			if(stream != null) {
				if(writer != null) {
					long startTime = System.currentTimeMillis();
					try {
						if(debug) {
							LOGGER.debug("CLIENT DOWNLOAD: BEGIN");
						}
						// The server's Content-Length, when present, overrides the caller's size
						// as the byte limit for the copy. For example, header "4096" copies up to
						// 4096 bytes; with no header and size 500, up to 500. The lookup is an
						// exact HashMap key, so a header stored under another capitalization is
						// not found.
						String contentLengthString = httpResponse.getHeaders().get("Content-Length");
						long contentLength;
						if(contentLengthString == null) {
							contentLength = size;
						} else {
							try {
								contentLength = Long.parseLong(contentLengthString);
							} catch(NumberFormatException ex) {
								LOGGER.error("CLIENT DOWNLOAD CONTENT-LENGTH (NFE): {}", ExceptionTool.firstToString(ex));
								// A malformed length ends the download with a NetException with
								// false; the outer finally still closes the stream.
								throw new NetException(false, ex);
							}
						}
						if(debug) {
							LOGGER.debug("CLIENT DOWNLOAD CONTENT-LENGTH: " + contentLengthString);
							LOGGER.debug("CLIENT DOWNLOAD BYTES-TO-WRITE: " + size);
						}
						ExceptionCollecter exceptionCollecter = new ExceptionCollecter();
						// Stays -1 if the copy fails; it is only logged.
						long total = -1;
						try {
							total = Stream.readAndWrite(stream, contentLength, new byte[SizeUnit.getBufferSize()], writer);
						} catch(IOException ex) {
							LOGGER.error("CLIENT DOWNLOAD (IOE): {}", ExceptionTool.firstToString(ex));
							exceptionCollecter.add(ex);
						} finally {
							// The early close happens only when the header was present; the outer
							// finally closes the stream again in all cases.
							if(contentLengthString != null) {
								exceptionCollecter.add(Stream.close(stream));
							}
						}
						if(exceptionCollecter.hasValue()) {
							// A failed copy or close becomes a NetException with true.
							throw new NetException(true, exceptionCollecter.get());
						}
						if(debug) {
							LOGGER.debug("CLIENT DOWNLOAD: END WITH: {}\n", total);
						}
					} finally {
						if(debug) {
							LOGGER.debug("CLIENT CLOSE CONTENT STREAM: BEGIN");
						}
						// Closing runs even when the copy failed. A close failure is thrown as an
						// IOException, and the outer catch wraps it as a NetException with true.
						IOException closeStreamException = Stream.close(stream);
						long finishTime = System.currentTimeMillis();
						if(debug) {
							LOGGER.debug("CLIENT CLOSE CONTENT STREAM: END");
							LOGGER.debug("CLIENT DOWNLOAD: Start time: {}, stop time: {}, execute time: {}ms", startTime, finishTime,
											finishTime - startTime);
						}
						if(closeStreamException != null) {
							throw closeStreamException;
						}
					}
				} else {
					Stream.close(stream);
					if(debug) {
						LOGGER.debug("CLIENT DOWNLOAD: STREAM NULL\n");
					}
				}
			} else {
				if(debug) {
					LOGGER.debug("CLIENT DOWNLOAD: NO CONTENT\n");
				}
			}
			return response;
		} catch(Throwable th) {
			// The abort check comes before the type mapping, so any failure caused by a cancel,
			// such as an IOException from a disconnected socket, becomes GROUP_REQUEST_ABORTED.
			boolean aborted = abortRequest.isAborted();
			LOGGER.error("CONNECTION IS ABORTED: {}", aborted);
			if(aborted) {
				throw CNetException.GROUP_REQUEST_ABORTED;
			}
			// Other failures keep their NetException, IOException becomes a NetException with
			// true, and anything else is wrapped by ObsadexException.newInstance.
			if(th instanceof NetException) {
				throw (NetException) th;
			} else if(th instanceof IOException) {
				throw new NetException(true, th);
			} else {
				throw ObsadexException.newInstance(th);
			}
		} finally {
			running = false;
			// Only the URLConnection path fills a connection holder; the Apache path leaves its
			// connection to the entity stream and the client.
			if(USE_HTTP_URL_CONNECTION) {
				if(connection != null && connection.hasValue()) {
					if(connection.get() instanceof HttpURLConnection) {
						((HttpURLConnection) connection.get()).disconnect();
					} else if(connection.get() instanceof HttpsURLConnection) {
						((HttpsURLConnection) connection.get()).disconnect();
					}
				}
			}
		}
	}

	//--------------------------------------------------------------------------

	private HttpResponse writeRequestHttpUrlConnection(HttpRequest httpRequest, InputStream reader, long length, int connectTimeout,
			int writeTimeout, R_Object<URLConnection> connection) throws NetException {
		boolean debug = DEBUG;
		// The connection object is created here but not yet connected; it connects when output or
		// headers are first requested.
		URLConnection client = MySSLSocketFactoryHttpUrlConnection.getNewHttpClient(httpRequest.getUri());
		if(client == null) {
			LOGGER.error("URL_CONNECTION: Can not create connection");
			throw new NetException(false, new Exception("Can not create connection"));
		}
		// Timeouts are set only on a compatible Java version; otherwise the URLConnection defaults
		// apply.
		if(SystemInfo.JAVA_VERSION_COMPATIBLE) {
			client.setConnectTimeout(connectTimeout);
			client.setReadTimeout(writeTimeout);
		}
		boolean isHttp = client instanceof HttpURLConnection;
		try {
			// Method codes map as 0 GET, 1 POST, 4 PUT and 3 OPTIONS. Any other code throws, and
			// the catch below replaces that exception with "Can not set request method > " plus
			// the code, so a NetException with false is what reaches the caller.
			switch(httpRequest.getMethod()) {
			case 0: {
				if(debug) {
					LOGGER.debug("HTTP REQUEST: Method: GET\n");
				}
				if(isHttp) {
					((HttpURLConnection) client).setRequestMethod("GET");
				} else {
					((HttpsURLConnection) client).setRequestMethod("GET");
				}
			}; break;
			case 1: {
				if(debug) {
					LOGGER.debug("HTTP REQUEST: Method: POST\n");
				}
				if(isHttp) {
					((HttpURLConnection) client).setRequestMethod("POST");
				} else {
					((HttpsURLConnection) client).setRequestMethod("POST");
				}
			}; break;
			case 4: {
				if(debug) {
					LOGGER.debug("HTTP REQUEST: Method: PUT\n");
				}
				if(isHttp) {
					((HttpURLConnection) client).setRequestMethod("PUT");
				} else {
					((HttpsURLConnection) client).setRequestMethod("PUT");
				}
			}; break;
			case 3: {
				if(debug) {
					LOGGER.debug("HTTP REQUEST: Method: OPTIONS\n");
				}
				if(isHttp) {
					((HttpURLConnection) client).setRequestMethod("OPTIONS");
				} else {
					((HttpsURLConnection) client).setRequestMethod("OPTIONS");
				}
			}; break;
			default: {
				LOGGER.error("HTTP REQUEST (NE): Method: Not implemented");
				throw new NetException(false, new Exception("Method: Not implemented"));
			}
			}
		} catch(Throwable th) {
			LOGGER.error("URL_CONNECTION: Can not set request method > {}", httpRequest.getMethod());
			throw new NetException(false, new Exception("Can not set request method > " + httpRequest.getMethod()));
		}
		// Registered after the method is set and before connecting, so an abort from now on
		// disconnects this connection.
		abortRequest.set(client);
		String type = HttpUtil.getContentTypeAsString(httpRequest.getContentType());
		if(type != null) {
			client.setRequestProperty("Content-Type", type);
		}
		HashMap<String, String> requestHeaders = httpRequest.getHeaders();
		for(Map.Entry<String, String> entry : requestHeaders.entrySet()) {
			// A null header value is sent as the literal text "null".
			client.setRequestProperty(entry.getKey(), entry.getValue() == null ? "null" : entry.getValue());
			// Each header key is checked against the offset headers. A match starts a thread that
			// may abort this request.
			if(SIMULATE_ERRORS) {
				simulateHttpError(SIMULATE_ERRORS_TIMEOUT, entry.getKey(), "X-DestinationOffset", "X-SourceOffset");
			}
		}
		if(debug) {
			Map<String, List<String>> urlConnectionRequestHeaders = client.getRequestProperties();
			if(urlConnectionRequestHeaders.size() == 0) {
				LOGGER.debug("HTTP REQUEST: Headers sent: NO HEADERS\n");
			} else {
				LOGGER.debug("HTTP REQUEST: Headers sent: BEGIN");
				for(Map.Entry<String, List<String>> entry : urlConnectionRequestHeaders.entrySet()) {
					// Only the first value of each header is logged.
					LOGGER.debug("{} -> {}", entry.getKey(), UriFormatter.unescapeDataString(entry.getValue().get(0)));
				}
				LOGGER.debug("HTTP REQUEST: Headers sent: END\n");
			}
		}
		try {
			// only POST (1) and PUT (4) send a body
			if((httpRequest.getMethod() == 1 || httpRequest.getMethod() == 4) && reader != null && length > 0) {
				// s marks the start of the whole upload, for the final timing line.
				long s = System.currentTimeMillis();
				long start = System.currentTimeMillis();
				// setDoOutput must come before getOutputStream, or the connection refuses to give
				// an output stream.
				client.setDoOutput(true);
				long stop = System.currentTimeMillis();
				if(debug) {
					LOGGER.debug("HTTP REQUEST (INIT): Start time: {}, stop time: {}, execute time: {}ms", start, stop, stop - start);
				}
				start = System.currentTimeMillis();
				// Fixed-length streaming sends the body without buffering it whole in memory. It
				// is used only on a compatible Java version, and length is passed as a long here.
				if(SystemInfo.JAVA_VERSION_COMPATIBLE) {
					if(isHttp) {
						((HttpURLConnection) client).setFixedLengthStreamingMode(length);
					} else {
						((HttpsURLConnection) client).setFixedLengthStreamingMode(length);
					}
				}
				stop = System.currentTimeMillis();
				if(debug) {
					LOGGER.debug("HTTP REQUEST (SET_LENGTH): Start time: {}, stop time: {}, execute time: {}ms", start, stop, stop - start);
				}
				start = System.currentTimeMillis();
				OutputStream writer;
				boolean buffered;
				// Bodies shorter than the buffer size are written straight to the connection
				// stream; longer ones go through a BufferedOutputStream of that size. For example,
				// with a buffer size of 8192, a 100-byte body is written unbuffered.
				if(length < SizeUnit.getBufferSize()) {
					writer = client.getOutputStream();
					buffered = false;
				} else {
					writer = new BufferedOutputStream(client.getOutputStream(), SizeUnit.getBufferSize());
					buffered = true;
				}
				stop = System.currentTimeMillis();
				if(debug) {
					LOGGER.debug("HTTP REQUEST (GET_OUTPUT): Buffered: {}, Start time: {}, stop time: {}, execute time: {}ms", buffered,
									start, stop, stop - start);
				}
				ExceptionCollecter exceptionCollecter = new ExceptionCollecter();
				try {
					start = System.currentTimeMillis();
					// Copies up to length bytes from the reader in 1 KB chunks.
					Stream.readAndWrite(reader, length, new byte[1024], writer);
					stop = System.currentTimeMillis();
					if(debug) {
						LOGGER.debug("HTTP REQUEST (SENT): Start time: {}, stop time: {}, execute time: {}ms", start, stop, stop - start);
					}
				} catch(Throwable th) {
					exceptionCollecter.add(th);
					LOGGER.error("CLIENT UPLOAD (" + (th instanceof IOException ? "IOE" : "E") + "): {}", ExceptionTool.firstToString(th));
				} finally {
					start = System.currentTimeMillis();
					// Closing always runs and completes the body; a close failure is collected
					// alongside a copy failure.
					exceptionCollecter.add(Stream.close(writer));
					stop = System.currentTimeMillis();
					if(debug) {
						LOGGER.debug("HTTP REQUEST (CLOSE): Start time: {}, stop time: {}, execute time: {}ms", start, stop, stop - start);
					}
					long e = System.currentTimeMillis();
					if(debug) {
						LOGGER.debug("HTTP REQUEST: Start time: {}, stop time: {}, execute time: {}ms", s, e, e - s);
					}
				}
				if(exceptionCollecter.hasValue()) {
					// The collected failure is thrown into the outer catch, which stores the
					// connection and wraps it as a NetException with true.
					throw exceptionCollecter.get();
				}
			}
			HashMap<String, String> responseHeaders = new HashMap<String, String>();
			long start = System.currentTimeMillis();
			// Asking for the header fields sends the request if needed and waits for the reply
			// headers, so this is where the round trip happens.
			Map<String, List<String>> urlConnectionHeaders = client.getHeaderFields();
			long stop = System.currentTimeMillis();
			if(debug) {
				if(urlConnectionHeaders.size() == 0) {
					LOGGER.debug("HTTP REQUEST: Headers received: NO HEADERS: Start time: {}, stop time: {}, execute time: {}ms\n", start,
									stop, stop - start);
				} else {
					LOGGER.debug("HTTP REQUEST: Headers received: BEGIN: Start time: {}, stop time: {}, execute time: {}ms", start, stop,
									stop - start);
					// Only the first value of each header is kept. The status line appears under a
					// null key, which HashMap accepts.
					for(Map.Entry<String, List<String>> entry : urlConnectionHeaders.entrySet()) {
						LOGGER.debug("{} -> {}", entry.getKey(), UriFormatter.unescapeDataString(entry.getValue().get(0)));
						responseHeaders.put(entry.getKey(), entry.getValue().get(0));
					}
					LOGGER.debug("HTTP REQUEST: Headers received: END\n");
				}
			} else {
				for(Map.Entry<String, List<String>> entry : urlConnectionHeaders.entrySet()) {
					responseHeaders.put(entry.getKey(), entry.getValue().get(0));
				}
			}
			int statusCode = isHttp ? ((HttpURLConnection) client).getResponseCode() : ((HttpsURLConnection) client).getResponseCode();
			switch(statusCode) {
			case 200:
			case 201:
			case 204:
			case 206:
			// These statuses are returned to makeRequest. A 401 body is read from the error stream
			// because getInputStream throws an IOException for status codes of 400 and above.
			case 401: {
				// An accepted response hands its connection back for the disconnect in makeRequest.
				connection.set(client);
				return new HttpResponse(HttpUtil.getAsContentType(client.getContentType()), statusCode == 401 ? ((HttpURLConnection) client)
						.getErrorStream() : client.getInputStream(), responseHeaders);
			}
			// Any other status becomes a NetException carrying the code. In debug, the attempt to
			// log the body through getInputStream usually fails for error codes, and that failure
			// is only logged.
			default: {
				if(debug) {
					LOGGER.debug("HTTP RESPONSE: Message received: BEGIN");
					InputStream stream = null;
					BufferedReader bufferedReader = null;
					try {
						stream = client.getInputStream();
						bufferedReader = new BufferedReader(new InputStreamReader(stream));
						String line = null;
						while((line = bufferedReader.readLine()) != null) {
							LOGGER.debug("HTTP RESPONSE: Message received: {}", line);
						}
					} catch(Throwable th) {
						LOGGER.error("HTTP RESPONSE: Message received (E): {}", ExceptionTool.firstToString(th));
					} finally {
						Stream.close(bufferedReader);
						Stream.close(stream);
					}
					LOGGER.debug("HTTP RESPONSE: Message received: END");
					throw new NetException(statusCode, new Exception("Bad server response code: " + statusCode));
				} else {
					throw new NetException(statusCode, new Exception("Bad server response code: " + statusCode));
				}
			}
			}
		} catch(Throwable th) {
			// Stores the connection on failure as well, so makeRequest's finally disconnects it.
			connection.set(client);
			th.printStackTrace();
			if(th instanceof NetException) {
				LOGGER.error("HTTP REQUEST (NE): {}", ExceptionTool.firstToString(th));
				throw (NetException) th;
			} else {
				LOGGER.error("HTTP REQUEST (E): {}", ExceptionTool.firstToString(th));
				throw new NetException(true, th);
			}
		}
	}

	private HttpResponse writeRequest(HttpRequest httpRequest, InputStream reader, long length, int connectTimeout, int writeTimeout)
			throws NetException {
		boolean debug = DEBUG;
		// A new Apache client is made for every call; the timeouts are in milliseconds, and the
		// read timeout uses writeTimeout.
		org.apache.http.client.HttpClient client = MySSLSocketFactory.getNewHttpClient();
		client.getParams().setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
		client.getParams().setParameter("http.connection.timeout", connectTimeout);
		client.getParams().setParameter("http.socket.timeout", writeTimeout);
		HttpRequestBase request = null;
		// Same method codes as the URLConnection path. Here an unknown code throws before the try,
		// so its "Method: Not implemented" NetException reaches the caller unchanged.
		switch(httpRequest.getMethod()) {
		case 0: {
			if(debug) {
				LOGGER.debug("HTTP REQUEST: Method: GET\n");
			}
			request = new HttpGet(httpRequest.getUri());
		}; break;
		case 1: {
			if(debug) {
				LOGGER.debug("HTTP REQUEST: Method: POST\n");
			}
			request = new HttpPost(httpRequest.getUri());
		}; break;
		case 4: {
			if(debug) {
				LOGGER.debug("HTTP REQUEST: Method: PUT\n");
			}
			request = new HttpPut(httpRequest.getUri());
		}; break;
		case 3: {
			if(debug) {
				LOGGER.debug("HTTP REQUEST: Method: OPTIONS\n");
			}
			request = new HttpOptions(httpRequest.getUri());
		}; break;
		default: {
			LOGGER.error("HTTP REQUEST (NE): Method: Not implemented");
			throw new NetException(false, new Exception("Method: Not implemented"));
		}
		}
		// Registered before execute, so abort() calls HttpRequestBase.abort on this request.
		abortRequest.set(request);
		String type = HttpUtil.getContentTypeAsString(httpRequest.getContentType());
		if(type != null) {
			request.setHeader("Content-Type", type);
		}
		HashMap<String, String> requestHeaders = httpRequest.getHeaders();
		for(Map.Entry<String, String> entry : requestHeaders.entrySet()) {
			request.setHeader(entry.getKey(), entry.getValue() == null ? "null" : entry.getValue());
			if(SIMULATE_ERRORS) {
				simulateHttpError(SIMULATE_ERRORS_TIMEOUT, entry.getKey(), "X-DestinationOffset", "X-SourceOffset");
			}
		}
		if(debug) {
			Header[] httpRequestHeaders = request.getAllHeaders();
			if(httpRequestHeaders.length == 0) {
				LOGGER.debug("HTTP REQUEST: Headers sent: NO HEADERS\n");
			} else {
				LOGGER.debug("HTTP REQUEST: Headers sent: BEGIN");
				for(Header h : httpRequestHeaders) {
					LOGGER.debug("{} -> {}", h.getName(), UriFormatter.unescapeDataString(h.getValue()));
				}
				LOGGER.debug("HTTP REQUEST: Headers sent: END\n");
			}
		}
		// only POST (1) and PUT (4) send a body
		if((httpRequest.getMethod() == 1 || httpRequest.getMethod() == 4) && reader != null && length > 0) {
			// The entity streams the reader with a known length. The cast holds because only
			// HttpPost and HttpPut reach here, and both extend HttpEntityEnclosingRequestBase.
			InputStreamEntity entity = new InputStreamEntity(reader, length);
			((HttpEntityEnclosingRequestBase) request).setEntity(entity);
		}
		try {
			org.apache.http.HttpResponse response;
			if(debug) {
				long startTime = System.currentTimeMillis();
				response = client.execute(request);
				long stopTime = System.currentTimeMillis();
				LOGGER.debug("HTTP REQUEST: Start time: {}, stop time: {}, execute time: {}ms", startTime, stopTime, stopTime - startTime);
			} else {
				response = client.execute(request);
			}
			// With repeated header names, put keeps the last value, unlike the URLConnection path,
			// which keeps the first value of each list.
			HashMap<String, String> responseHeaders = new HashMap<String, String>();
			Header[] headers = response.getAllHeaders();
			if(debug) {
				if(headers.length == 0) {
					LOGGER.debug("HTTP REQUEST: Headers received: NO HEADERS\n");
				} else {
					LOGGER.debug("HTTP REQUEST: Headers received: BEGIN");
					for(Header header : headers) {
						LOGGER.debug("{} -> {}", header.getName(), UriFormatter.unescapeDataString(header.getValue()));
						responseHeaders.put(header.getName(), header.getValue());
					}
					LOGGER.debug("HTTP REQUEST: Headers received: END\n");
				}
			} else {
				for(Header header : headers) {
					responseHeaders.put(header.getName(), header.getValue());
				}
			}
			int statusCode = response.getStatusLine().getStatusCode();
			switch(statusCode) {
			case 200:
			case 201:
			case 204:
			case 206:
			case 401: {
				// The entity's MIME type is mapped to the content-type code checked in
				// makeRequest. A missing entity gives a null content stream.
				HttpEntity responseEntity = response.getEntity();
				return new HttpResponse(HttpUtil.getAsContentType(ContentType.getOrDefault(responseEntity).getMimeType()),
						responseEntity == null ? null : responseEntity.getContent(), responseHeaders);
			}
			default: {
				if(debug) {
					LOGGER.debug("HTTP RESPONSE: Message received: BEGIN");
					InputStream stream = null;
					BufferedReader bufferedReader = null;
					try {
						stream = response.getEntity().getContent();
						bufferedReader = new BufferedReader(new InputStreamReader(stream));
						String line = null;
						while((line = bufferedReader.readLine()) != null) {
							LOGGER.debug("HTTP RESPONSE: Message received: {}", line);
						}
					} catch(Throwable th) {
						LOGGER.error("HTTP RESPONSE: Message received (E): {}", ExceptionTool.firstToString(th));
					} finally {
						Stream.close(bufferedReader);
						Stream.close(stream);
					}
					LOGGER.debug("HTTP RESPONSE: Message received: END");
					// The connection manager is shut down only for rejected statuses. Accepted
					// replies leave it open so the caller can still read the entity stream.
					client.getConnectionManager().shutdown();
					throw new NetException(statusCode, new Exception("Bad server response code: " + statusCode));
				} else {
					client.getConnectionManager().shutdown();
					throw new NetException(statusCode, new Exception("Bad server response code: " + statusCode));
				}
			}
			}
		} catch(Throwable th) {
			// Failures keep their NetException; any other throwable, including an IOException from
			// an aborted execute, becomes a NetException with true.
			if(th instanceof NetException) {
				LOGGER.error("HTTP REQUEST (NE): {}", ExceptionTool.firstToString(th));
				throw (NetException) th;
			} else {
				LOGGER.error("HTTP REQUEST (E): {}", ExceptionTool.firstToString(th));
				throw new NetException(true, th);
			}
		}
	}

	// For a matching header key, starts a thread that randomly aborts the running request (with retry) until it ends.
	private void simulateHttpError(final int timeout, String key, String... keys) {
		// A null key never triggers simulation.
		if(key == null) {
			return;
		}
		// A null array becomes one null element, and a null element matches any key.
		if(keys == null) {
			keys = new String[1];
		}
		final Random r = new Random();
		for(String k : keys) {
			// One thread starts per matching element, so a key listed twice starts two threads.
			if(k == null || key.equals(k)) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						// Each round sleeps for timeout and aborts with a one-in-two chance. The
						// loop exits once makeRequest clears running.
						while(running) {
							boolean b = r.nextBoolean();
							ATask.sleep(timeout);
							if(b && running) {
								System.out.println("SIMULATE ERRORS -> ABORTING");
								// Retry is set around the abort so aborted stays false, and the
								// cancelled request fails like an ordinary network error rather
								// than as GROUP_REQUEST_ABORTED.
								abortRequest.setRetry(true);
								abortRequest.abort();
								abortRequest.setRetry(false);
							}
						}
					}
				}).start();
			}
		}
	}
}
