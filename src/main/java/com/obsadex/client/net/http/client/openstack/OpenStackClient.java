/*
 * Sends one request to a fixed server address and turns the reply into a typed response, using
 * either a java.net URLConnection path or an Apache HttpClient path chosen by a static switch.
 * makeRequest builds an HttpRequest and picks the body source: either the request's own serialized
 * bytes or the caller's stream. It hands off to one of two writer methods, rejects replies whose
 * content type is 3, builds the response object, and then streams any body into the caller's
 * writer. A single AbortRequest per client instance is shared with both writers. Each writer
 * registers its connection or request object there so that abort() can cancel it, and makeRequest
 * maps failures after an abort to GROUP_REQUEST_ABORTED. On the URLConnection path the connection
 * is disconnected in makeRequest's finally, after the body has been copied.
 */
package com.obsadex.client.net.http.client.openstack;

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
import com.obsadex.common.utils.ExceptionTool;
import com.obsadex.common.utils.Logger;
import com.obsadex.common.utils.LoggerFactory;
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

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;

/**
 * OpenStack specific implementation of HttpClient
 *
 */
public final class OpenStackClient extends HttpClient {
    private static final Logger LOGGER = LoggerFactory.getLogger(OpenStackClient.class.getName());
    /**
     * Starts true whenever SystemInfo.JAVA_VERSION_COMPATIBLE is false. The field is static, so
     * one setting covers every instance. makeRequest reads it twice per call: once to choose the
     * writer and again in its finally block to decide whether to disconnect.
     */
    private static boolean USE_HTTP_URL_CONNECTION = !SystemInfo.JAVA_VERSION_COMPATIBLE;

    public static boolean isHttpUrlConnection() {
        return USE_HTTP_URL_CONNECTION;
    }
    /**
     * The URLConnection path cannot be switched off on a non-compatible Java version. With
     * JAVA_VERSION_COMPATIBLE false, useHttpUrlConnection(false) still stores true; only when the
     * version is compatible does the argument decide.
     */
    public static void useHttpUrlConnection(boolean use) {
        USE_HTTP_URL_CONNECTION = !SystemInfo.JAVA_VERSION_COMPATIBLE || use;
    }

    /**
     * Holds the object of the request in progress plus an aborted flag, with synchronized
     * accessors so abort() from another thread sees the object set by the writer methods.
     * makeRequest resets aborted directly at the start of each call.
     */
    private final class AbortRequest implements IAbortRequest {
        private Object request;
        protected boolean aborted;

        /**
         * Called by each writer once its request object is set up. Nothing resets it to null, so
         * between requests abort() acts on the last object registered.
         */
        public synchronized void set(Object request) {
            this.request = request;
        }

        /**
         * Apache requests are aborted and URL connections are disconnected; a null or other object
         * is left alone. The flag is still set and true is returned in every case, so the return
         * value does not show whether anything was interrupted.
         */
        @Override
        public synchronized boolean abort() {
            if (request != null) {
                if (request instanceof HttpRequestBase) {
                    ((HttpRequestBase) request).abort();
                } else if (request instanceof URLConnection) {
                    if (request instanceof HttpURLConnection) {
                        ((HttpURLConnection) request).disconnect();
                    } else if (request instanceof HttpsURLConnection) {
                        ((HttpsURLConnection) request).disconnect();
                    }
                }
            }
            aborted = true;
            return true;
        }

        @Override
        public synchronized boolean isAborted() {
            return aborted;
        }
    }

    /**
     * Base address given to every HttpRequest and to r.getUri for debug logging; fixed for the
     * lifetime of the client.
     */
    private final String serverAddress;

    /**
     * Ctor
     *
     * @param   serverAddress:   The server address
     */
    public OpenStackClient(String serverAddress) {
        this.serverAddress = serverAddress;
    }

    /**
     * One handle per client instance, shared by every call to makeRequest; each writer call
     * replaces the object registered by the previous one.
     */
    private final AbortRequest abortRequest = new AbortRequest();
    @Override
    protected IAbortRequest getAbortRequest() {
        return abortRequest;
    }

    /**
     * reader and bytesToRead supply an upload body, used only when the serialized request carries
     * no content of its own; writer and bytesToWrite receive the downloaded body. The response
     * object is built before the body is copied, and it is returned only after the copy and close
     * succeed.
     */
    @Override
    public IResponseBase makeRequest(IRequestBase request,
                                     InputStream reader, long bytesToRead, OutputStream writer, long bytesToWrite,
                                     final int requestTimeout, final int responseTimeout)
            throws ObsadexException, NetException
    {
        // Declared outside the try so finally can disconnect it. Only the URLConnection branch
        // creates and fills it; on the Apache path it stays null and the disconnect is skipped.
        R_Object<URLConnection> connection = null;
        try {
            // Cleared first so that an abort from an earlier request does not turn this request's
            // failures into GROUP_REQUEST_ABORTED.
            abortRequest.aborted = false;
            // Read once so every logging decision in this call sees the same value.
            final boolean debug = DEBUG;

            // Assumes every IRequestBase passed here is an ARequestBase. Any other type throws
            // ClassCastException, which the catch below wraps through
            // ObsadexException.newInstance.
            final ARequestBase r = (ARequestBase) request;

            if (debug) {
                LOGGER.debug("CLIENT REQUEST: BEGIN");
                LOGGER.debug("Address: {}", r.getUri(serverAddress));
                LOGGER.debug("Request: {}", r);
            }

            // The writers read the URI, method code, headers and content type from this object;
            // makeRequest reads the optional content bytes.
            final HttpRequest httpReq = new HttpRequest(serverAddress, r);

            if (debug) {
                LOGGER.debug("CLIENT REQUEST: END\n");
            }

            if (debug) {
                LOGGER.debug("CLIENT REQUEST TYPE: {}  ->  {}\n", httpReq.getContentType(), HttpUtil.getContentTypeAsString(httpReq.getContentType()));
            }
            // When the request serializes its own body, those bytes replace the caller's reader
            // and their length replaces bytesToRead. For example, 512 content bytes give a
            // 512-byte ByteArrayInputStream and a length of 512, whatever the caller passed.
            final byte [] requestContent = httpReq.getContent();
            if (debug && requestContent != null) {
                LOGGER.debug("CLIENT_REQUEST CONTENT: {}", UTF8Converter.getString(requestContent));
                LOGGER.debug("CLIENT_REQUEST CONTENT SIZE: {}\n", requestContent.length);
            }

            // The assignment inside the conditional creates the holder only for the URLConnection
            // writer, which stores the client in it for the disconnect in finally.
            final HttpResponse hResponse = USE_HTTP_URL_CONNECTION
                    ? writeRequestHttpUrlConnection(httpReq, requestContent == null ? reader : new ByteArrayInputStream(requestContent), requestContent == null ? bytesToRead : requestContent.length, requestTimeout, responseTimeout, connection = new R_Object<URLConnection>())
                    : writeRequest(httpReq, requestContent == null ? reader : new ByteArrayInputStream(requestContent), requestContent == null ? bytesToRead : requestContent.length, requestTimeout, responseTimeout);

            if (debug) {
                LOGGER.debug("SERVER RESPONSE TYPE: {}\n", hResponse.getContentType());
            }

            // content type 3 is not accepted as a valid response
            if (hResponse.getContentType() == 3) {
                if (debug) {
                    final ExceptionCollecter collector = new ExceptionCollecter();
                    // No charset is given, so the body is decoded with the platform default
                    // charset.
                    final BufferedReader rd = new BufferedReader(new InputStreamReader(hResponse.getContent()));
                    String line;
                    LOGGER.debug("SERVER GET RESPONSE: BEGIN");
                    LOGGER.debug("Response: ");
                    try {
                        while ((line = rd.readLine()) != null) {
                            LOGGER.debug(line);
                        }
                    } catch (IOException ioe) {
                        LOGGER.error("Response (IOE): {}", ExceptionTool.firstToString(ioe));
                        collector.add(ioe);
                    } finally {
                        // Whatever Stream.close reports is collected with any read error, so a
                        // close problem alone also fails the request with the collected exception.
                        collector.add(Stream.close(rd));
                    }
                    LOGGER.debug("SERVER GET RESPONSE: END\n");

                    if (collector.hasValue()) {
                        throw new  NetException(false, collector.get());
                    }
                }
                // Outside debug mode the unread body is closed here before failing; in debug mode
                // it was already closed after logging.
                if (!debug && hResponse.getContent() != null) {
                    Stream.close(hResponse.getContent());
                }
                throw new NetException(false, new Exception("Bad Content-Type: " + hResponse.getContentType()));
            }

            if (debug) {
                LOGGER.debug("SERVER RESPONSE: BEGIN");
            }
            // getResponseType on the request selects the kind of response to build. The body is
            // taken again afterwards from hResponse.getContent() and copied to writer below.
            final AResponseBase response = AResponseBase.create(hResponse, r.getResponseType());

            if (debug) {
                // Wrapped so that a failing toString of the response only logs an error and cannot
                // fail a request that otherwise succeeded.
                try {
                    LOGGER.debug("Response: {}", response);
                } catch (Throwable t) {
                    LOGGER.error("Response (E): {}", ExceptionTool.firstToString(t));
                }
                LOGGER.debug("SERVER RESPONSE: END\n");
            }

            final InputStream in = hResponse.getContent();

            if (in != null) {
                if (writer != null) {
                    if (debug) {
                        LOGGER.debug("CLIENT DOWNLOAD: BEGIN");
                    }

                    final ExceptionCollecter collector = new ExceptionCollecter();
                    try {
                        // Copies through a 1024-byte buffer, with bytesToWrite passed as the
                        // length to transfer.
                        Stream.readAndWrite(in, bytesToWrite, new byte[1024], writer);
                    } catch (IOException ioe) {
                        LOGGER.error("CLIENT DOWNLOAD (IOE): {}", ExceptionTool.firstToString(ioe));
                        collector.add(ioe);
                    } finally {
                        // The body is closed in every case. A copy or close error is then thrown
                        // as NetException(true, ...), unlike the false flag used for a rejected
                        // content type.
                        collector.add(Stream.close(in));
                    }

                    if (collector.hasValue()) {
                        throw new NetException(true, collector.get());
                    }
                    if (debug) {
                        LOGGER.debug("CLIENT DOWNLOAD: END\n");
                    }
                } else {
                    // No destination was given, so the body is closed unread.
                    Stream.close(in);
                    if (debug) {
                        LOGGER.debug("CLIENT DOWNLOAD: STREAM NULL\n");
                    }
                }
            } else {
                if (debug) {
                    LOGGER.debug("CLIENT DOWNLOAD: NO CONTENT\n");
                }
            }

            return response;
        } catch (Throwable t) {
            // The aborted flag is cleared when a request starts, so once abort() has run during this
            // request, every failure is reported as GROUP_REQUEST_ABORTED, whatever its real cause.
            // This includes the NetExceptions thrown inside the try.
            if (abortRequest.isAborted()) {
                LOGGER.error("CONNECTION IS ABORTED: {}", true);
                throw CNetException.GROUP_REQUEST_ABORTED;
            } else {
                LOGGER.error("CONNECTION IS ABORTED: {}", false);
                // A NetException from the steps above passes through unchanged; any other
                // Throwable is wrapped by ObsadexException.newInstance.
                if (t instanceof NetException) {
                    throw (NetException) t;
                } else {
                    throw ObsadexException.newInstance(t);
                }
            }
        } finally {
            // Runs only when the URLConnection writer stored its client. It stores it after a
            // valid status and on failures from the upload step onward; earlier failures, such as
            // no connection or a bad method code, leave the holder empty.
            if (USE_HTTP_URL_CONNECTION && connection != null && connection.hasValue()) {
                if (connection.get() instanceof HttpURLConnection) {
                    ((HttpURLConnection) connection.get()).disconnect();
                } else if (connection.get() instanceof HttpsURLConnection) {
                    ((HttpsURLConnection) connection.get()).disconnect();
                }
            }
        }
    }

    /**
     * Sends the request through a URLConnection. The client is stored in connection after a
     * valid response code, so the caller can disconnect once it has read the body, and also when
     * the request fails.
     */
    private HttpResponse writeRequestHttpUrlConnection(HttpRequest httpRequest, InputStream reader, long bytesToRead,
                                                       int requestTimeout, int responseTimeout,
                                                       R_Object<URLConnection> connection)
            throws NetException {
        final boolean debug = DEBUG;

        // A connection built by the socket factory for the request URI. A null result fails at
        // once, before anything is registered for abort.
        final URLConnection client = MySSLSocketFactoryHttpUrlConnection.getNewHttpClient(httpRequest.getUri());
        if (client == null) {
            LOGGER.error("URL_CONNECTION: Can not create connection");
            throw new NetException(false, new Exception("Can not create connection"));
        }

        // Timeouts are set only on compatible Java versions; otherwise this method sets none.
        if (SystemInfo.JAVA_VERSION_COMPATIBLE) {
            client.setConnectTimeout(requestTimeout);
            client.setReadTimeout(responseTimeout);
        }

        try {
            // Method code 0 is sent as GET, 1 as POST, 3 as OPTIONS and 4 as PUT. The catch below
            // replaces every failure in this block with its own 'Can not set request method'
            // NetException, including the one for an unsupported code.
            switch (httpRequest.getMethod()) {
                case 0:
                    if (debug) {
                        LOGGER.debug("HTTP REQUEST: Method: GET\n");
                    }
                    if (client instanceof HttpURLConnection) {
                        ((HttpURLConnection) client).setRequestMethod("GET");
                    } else  if (client instanceof HttpsURLConnection) {
                        ((HttpsURLConnection) client).setRequestMethod("GET");
                    }
                    break;
                case 1:
                    if (debug) {
                        LOGGER.debug("HTTP REQUEST: Method: POST\n");
                    }
                    // Output must be enabled here, before the output stream is requested for the
                    // upload further down.
                    client.setDoOutput(true);
                    if (client instanceof HttpURLConnection) {
                        ((HttpURLConnection) client).setRequestMethod("POST");
                        // The length is passed as a long. The server is promised
                        // exactly that many bytes, so the upload below must write all of them.
                        if (SystemInfo.JAVA_VERSION_COMPATIBLE)
                            ((HttpURLConnection) client).setFixedLengthStreamingMode(bytesToRead);
                    } else if (client instanceof HttpsURLConnection) {
                        ((HttpsURLConnection) client).setRequestMethod("POST");
                        // For bytesToRead 0 the fixed length is 0 and the upload step below is
                        // skipped, so the promised and the written lengths agree.
                        if (SystemInfo.JAVA_VERSION_COMPATIBLE)
                            ((HttpsURLConnection) client).setFixedLengthStreamingMode(bytesToRead);
                    }
                    break;
                case 3:
                    if (debug) {
                        LOGGER.debug("HTTP REQUEST: Method: OPTIONS\n");
                    }
                    if (client instanceof HttpURLConnection) {
                        ((HttpURLConnection) client).setRequestMethod("OPTIONS");
                    } else if (client instanceof HttpsURLConnection) {
                        ((HttpsURLConnection) client).setRequestMethod("OPTIONS");
                    }
                    break;
                case 4:
                    if (debug) {
                        LOGGER.debug("HTTP REQUEST: Method: PUT\n");
                    }
                    client.setDoOutput(true);
                    if (client instanceof HttpURLConnection) {
                        ((HttpURLConnection) client).setRequestMethod("PUT");
                        if (SystemInfo.JAVA_VERSION_COMPATIBLE)
                            ((HttpURLConnection) client).setFixedLengthStreamingMode(bytesToRead);
                    } else if (client instanceof HttpsURLConnection) {
                        ((HttpsURLConnection) client).setRequestMethod("PUT");
                        if (SystemInfo.JAVA_VERSION_COMPATIBLE)
                            ((HttpsURLConnection) client).setFixedLengthStreamingMode(bytesToRead);
                    }
                    break;
                default:
                    LOGGER.error("HTTP REQUEST (NE): Method: Not implemented");
                    throw new NetException(false, new Exception("Method: Not implemented"));
            }
        } catch (Throwable te) {
            LOGGER.error("URL_CONNECTION: Can not set request method > " + httpRequest.getMethod());
            throw new NetException(false, new Exception("Can not set request method > " + httpRequest.getMethod()));
        }

        // Registered only after the method is set; from here on, abort() disconnects this
        // connection.
        abortRequest.set(client);

        // Content-Type is set first. setRequestProperty replaces existing values, so a
        // Content-Type entry in the request's own headers overrides it.
        final String contentType = HttpUtil.getContentTypeAsString(httpRequest.getContentType());
        if (contentType != null) {
            client.setRequestProperty("Content-Type", contentType);
        }

        final HashMap<String, String> headers = httpRequest.getHeaders();
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            client.setRequestProperty(entry.getKey(), entry.getValue());
        }

        // Only the first value of each header is logged, unescaped through UriFormatter.
        if (debug) {
            Map<String, List<String>> hs = client.getRequestProperties();
            if (hs.size() == 0) {
                LOGGER.debug("HTTP REQUEST: Headers sent: NO HEADERS\n");
            } else {
                LOGGER.debug("HTTP REQUEST: Headers sent: BEGIN");
                for (Map.Entry<String, List<String>> entry : hs.entrySet()) {
                    LOGGER.debug("{} -> {}", entry.getKey(), UriFormatter.unescapeDataString(entry.getValue().get(0)));
                }
                LOGGER.debug("HTTP REQUEST: Headers sent: END\n");
            }
        }

        OutputStream os;

        try {
            // Only codes 1 and 4 (POST, PUT) send a body, and only when a reader exists and
            // bytesToRead is positive; for other methods reader and bytesToRead are ignored.
            if ((httpRequest.getMethod() == 1) || (httpRequest.getMethod() == 4)) {
                // set entity
                if ((reader != null) && (bytesToRead > 0)) {
                    // This BufferedOutputStream is the project's class from com.obsadex.common.io,
                    // not the java.io one.
                    os = new BufferedOutputStream(client.getOutputStream());
                    try {
                        Stream.readAndWrite(reader, bytesToRead, new byte[1024], os);
                    } catch (IOException ioe) {
                        LOGGER.error("CLIENT UPLOAD (IOE): {}", ExceptionTool.firstToString(ioe));

                        throw ioe;
                    } finally {
                        // The stream is closed before the response code is requested, after a
                        // successful copy and after a failed one alike.
                        Stream.close(os);
                    }
                }
            }

            // -1 remains only if the client is not an HttpURLConnection, and it then fails the
            // status check below.
            int responseCode = -1;
            if (client instanceof HttpURLConnection) {
                responseCode = ((HttpURLConnection) client).getResponseCode();
            } else if (client instanceof HttpsURLConnection) {
                responseCode = ((HttpsURLConnection) client).getResponseCode();
            }
            // Accepted codes are 200, 201, 204, 206 and 401; a 401 is returned as a normal
            // response. Any other code, for example 404, becomes NetException(404, ...), which the
            // catch rethrows unchanged.
            if ((responseCode != HttpStatus.SC_OK) && (responseCode != HttpStatus.SC_CREATED) &&
                    (responseCode != HttpStatus.SC_NO_CONTENT) && (responseCode != HttpStatus.SC_PARTIAL_CONTENT) &&
                    (responseCode != HttpStatus.SC_UNAUTHORIZED)) {
                throw new NetException(responseCode, new Exception("Bad server response code: " + responseCode));
            }

            final HashMap<String, String> rHeaders = new HashMap<String, String>();
            // Only the first value of each header is kept, so later values of repeated headers are
            // dropped. URLConnection lists the status line under a null key, and that entry is
            // copied as well.
            final Map<String, List<String>> hs = client.getHeaderFields();
            if (debug) {
                if (hs.size() == 0) {
                    LOGGER.debug("HTTP REQUEST: Headers received: NO HEADERS\n");
                } else {
                    LOGGER.debug("HTTP REQUEST: Headers received: BEGIN");
                    for (Map.Entry<String, List<String>> entry : hs.entrySet()) {
                        LOGGER.debug("{} -> {}", entry.getKey(), UriFormatter.unescapeDataString(entry.getValue().get(0)));
                        rHeaders.put(entry.getKey(), entry.getValue().get(0));
                    }
                    LOGGER.debug("HTTP REQUEST: Headers received: END\n");
                }
            } else {
                for (Map.Entry<String, List<String>> entry : hs.entrySet()) {
                    rHeaders.put(entry.getKey(), entry.getValue().get(0));
                }
            }

            // On success the client is handed back to makeRequest only now, so that it can
            // disconnect after the body has been consumed.
            connection.set(client);

            // For 401 the error stream is used, because HttpURLConnection.getInputStream throws
            // for error statuses. The cast holds because a 401 can only have come from an
            // HttpURLConnection, as shown by the -1 default above.
            return new HttpResponse(
                    HttpUtil.getAsContentType(client.getContentType()),
                    responseCode == HttpStatus.SC_UNAUTHORIZED ? ((HttpURLConnection) client).getErrorStream() : client.getInputStream(),
                    rHeaders
                    );
        } catch (Throwable t) {
            // Stored even on failure so that makeRequest's finally disconnects the connection; the
            // stack trace goes to standard error as well as the log.
            connection.set(client);
            t.printStackTrace();

            if (t instanceof NetException) {
                LOGGER.error("HTTP REQUEST (NE): {}", ExceptionTool.firstToString(t));
                throw (NetException) t;
            } else {
                LOGGER.error("HTTP REQUEST (E): {}", ExceptionTool.firstToString(t));
                throw new NetException(true, t);
            }
        }
    }

    /**
     * Builds a new Apache client per call from the socket factory, sets HTTP/1.1 and both
     * timeouts, and maps the method code to a request object. The entity stream is returned open,
     * and the connection manager is shut down here only for a rejected status.
     */
    private HttpResponse writeRequest(HttpRequest httpRequest, InputStream reader, long bytesToRead, int requestTimeout, int responseTimeout) throws NetException {
        final boolean debug = DEBUG;

        final org.apache.http.client.HttpClient client = MySSLSocketFactory.getNewHttpClient();
        client.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
        // requestTimeout becomes the connect timeout and responseTimeout the socket read timeout,
        // as on the URLConnection path, but here they are set on every Java version.
        client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT ,  requestTimeout);
        client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT         ,  responseTimeout);

        final HttpRequestBase hRequest;

        // Only codes 0, 1 and 4 are supported. Code 3, sent as OPTIONS on the other path, fails
        // here with 'HTTP method not implemented'.
        switch (httpRequest.getMethod()) {
            case 0:
                if (debug) {
                    LOGGER.debug("HTTP REQUEST: Method: GET\n");
                }
                hRequest = new HttpGet(httpRequest.getUri());
                break;
            case 1:
                if (debug) {
                    LOGGER.debug("HTTP REQUEST: Method: POST\n");
                }
                hRequest = new HttpPost(httpRequest.getUri());
                break;
            case 4:
                if (debug) {
                    LOGGER.debug("HTTP REQUEST: Method: PUT\n");
                }
                hRequest = new HttpPut(httpRequest.getUri());
                break;
            default:
                throw new NetException(false, new Exception("HTTP method not implemented"));
        }

        // Registered before execute, so abort() can call HttpRequestBase.abort while the exchange
        // is in progress.
        abortRequest.set(hRequest);

        final String contentType = HttpUtil.getContentTypeAsString(httpRequest.getContentType());
        if (contentType != null) {
            hRequest.setHeader("Content-Type", contentType);
        }

        final HashMap<String, String> headers = httpRequest.getHeaders();
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            hRequest.setHeader(entry.getKey(), entry.getValue());
        }

        if (debug) {
            final Header[] hs = hRequest.getAllHeaders();
            if (hs.length == 0) {
                LOGGER.debug("HTTP REQUEST: Headers sent: NO HEADERS\n");
            } else {
                LOGGER.debug("HTTP REQUEST: Headers sent: BEGIN");
                for (Header h : hs) {
                    LOGGER.debug("{} -> {}", h.getName(), UriFormatter.unescapeDataString(h.getValue()));
                }
                LOGGER.debug("HTTP REQUEST: Headers sent: END\n");
            }
        }

        // The cast below holds because only codes 1 and 4 reach it, and those produced HttpPost or
        // HttpPut. Without a reader or a positive length, the POST or PUT is sent with no entity.
        if ((httpRequest.getMethod() == 1) || (httpRequest.getMethod() == 4)) {
            // set entity
            if ((reader != null) && (bytesToRead > 0)) {
                // The entity streams bytesToRead bytes from reader, and that length is the size
                // declared for the upload.
                InputStreamEntity entity = new InputStreamEntity(reader, bytesToRead);
                ((HttpEntityEnclosingRequestBase)hRequest).setEntity(entity);
            }
        }

        try {
            // On an accepted reply, this method does not release the connection. The entity
            // stream is handed to the caller, who closes it after the download.
            final org.apache.http.HttpResponse response = client.execute(hRequest);

            // Same accepted set as the URLConnection path: 200, 201, 204, 206 and 401.
            final int responseCode = response.getStatusLine().getStatusCode();
            if (
                    (responseCode != HttpStatus.SC_OK) &&
                            (responseCode != HttpStatus.SC_CREATED) &&
                            (responseCode != HttpStatus.SC_NO_CONTENT) &&
                            (responseCode != HttpStatus.SC_PARTIAL_CONTENT) &&
                            (responseCode != HttpStatus.SC_UNAUTHORIZED))
            {
                client.getConnectionManager().shutdown();
                throw new NetException(responseCode, new Exception("Bad server response code: " + responseCode));
            }

            final HashMap<String, String> rHeaders = new HashMap<String, String>();
            final Header[] hs = response.getAllHeaders();
            if (debug) {
                if (hs.length == 0) {
                    LOGGER.debug("HTTP REQUEST: Headers received: NO HEADERS\n");
                } else {
                    LOGGER.debug("HTTP REQUEST: Headers received: BEGIN");
                    for (Header header : hs) {
                        LOGGER.debug("{} -> {}", header.getName(), UriFormatter.unescapeDataString(header.getValue()));
                        rHeaders.put(header.getName(), header.getValue());
                    }
                    LOGGER.debug("HTTP REQUEST: Headers received: END\n");
                }
            } else {
                for (Header header : hs) {
                    rHeaders.put(header.getName(), header.getValue());
                }
            }

            // The entity can be null, for example on 204. ContentType.getOrDefault then yields the
            // library's default type, and the content is null, which makeRequest logs as NO
            // CONTENT.
            final HttpEntity entity = response.getEntity();

            final HttpResponse hr = new HttpResponse(
                    HttpUtil.getAsContentType(ContentType.getOrDefault(entity).getMimeType()),
                    entity == null
                            ? null
                            : entity.getContent(),
                    rHeaders
            );
            return hr;
        } catch (Throwable t) {
            // An abort through HttpRequestBase.abort makes execute throw here like any other
            // error, and it becomes NetException(true, ...). makeRequest then reports it as
            // GROUP_REQUEST_ABORTED because the flag is set.
            if (t instanceof NetException) {
                LOGGER.error("HTTP REQUEST (NE): {}", ExceptionTool.firstToString(t));
                throw (NetException) t;
            } else {
                LOGGER.error("HTTP REQUEST (E): {}", ExceptionTool.firstToString(t));
                throw new NetException(true, t);
            }
        }
    }
}
