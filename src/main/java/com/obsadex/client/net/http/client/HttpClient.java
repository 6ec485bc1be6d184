package com.obsadex.client.net.http.client;

import com.amazonaws.Protocol;
import com.amazonaws.regions.Region;
import com.obsadex.client.net.http.client.amazon.AmazonS3Client;
import com.obsadex.client.net.http.client.openstack.OpenStackClient;
import com.obsadex.client.net.http.client.obsadex.ObsadexClient;
import com.obsadex.common.exception.ObsadexException;
import com.obsadex.common.functionality.IRequestBase;
import com.obsadex.common.functionality.IResponseBase;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Define a client intended to fulfill requests using basic HTTP.
 * 
 * <p>Associated objects participating in this interaction should not perform actions that can jeopardize this design
 * or prevent it from working as expected.</p>
 */
public abstract class HttpClient {
	//
	// CLASS
	//
	
	/**
	 * Debug flag.
	 */
	public static boolean DEBUG = false;

	/**
	 * Used to hold an instance of {@link GroupRequestManager}.
	 */
	private static final class GroupRequestManagerHolder {
		/**
		 * Holder idiom: the manager is built on the first call to getGroupRequestManager, and JVM
		 * class initialization makes that thread safe.
		 */
		private static final GroupRequestManager INSTANCE = new GroupRequestManager();
	}
	
	/**
	 * Simulate errors when set.
	 */
	public static boolean SIMULATE_ERRORS = false;
	/**
	 * Timeout used when simulating errors.
	 */
	public static int SIMULATE_ERRORS_TIMEOUT = 1000;
	
	/**
	 * Get a reference to a GroupRequestManager object. Use this object to manage abort requests. By adding abort
	 * requests and a group request id, this can later be used to abort all requests tied to that group request id.
	 * 
	 * @return A reference to a GroupRequestManager object.
	 */
	public static GroupRequestManager getGroupRequestManager() {
		// Every HttpClient subclass gets this same instance, so a group id from create() works
		// with any client type.
		return GroupRequestManagerHolder.INSTANCE;
	}
	
	//
	// INSTANCE
	//
	
	/**
	 * Get an object with the ability or functionality to abort an HTTP request.
	 * 
	 * @return An {@link IAbortRequest} object.
	 */
	protected abstract IAbortRequest getAbortRequest();
	
	/**
	 * Make the actual request defined by the current object.
	 * 
	 * @param request The {@link IRequestBase} object defining the request to make.
	 * @param reader An input stream object used to send data to the provider.
	 * @param bytesToRead Indicate the amount of bytes to read from <code>reader</code>.
	 * @param writer An output stream object used to receive data from the provider.
	 * @param bytesToWrite Indicate the amount of bytes to write to <code>writer</code>.
	 * @param requestTimeout Request timeout.
	 * @param responseTimeout Server response timeout.
	 * @return The {@link IResponseBase} object defining the result of the request as defined by the current object.
	 * @throws ObsadexException When an Obsadex exception is thrown.
	 * @throws NetException When a network exception is thrown.
	 */
	public abstract IResponseBase makeRequest(IRequestBase request, InputStream reader, long bytesToRead, OutputStream writer, long bytesToWrite,  int requestTimeout, int responseTimeout) throws ObsadexException, NetException;
	
	/**
	 * <p>Make the request defined by the current object.</p>
	 * <p>When <code>id</code> identifies a GroupRequest object, the request is tied to it for the duration of the call
	 * so that it can be aborted together with all other requests of that group.</p>
	 * 
	 * @param id Numeric value used to identify a GroupRequest object. The client library has a mechanism used to manage
	 *        multiple requests and tie them as a group that can all be abort by just specifying the group id. See the
	 *        GroupRequest object for more details.<p>Specify 0 if grouping requests is not required.</p>
	 * @param request The {@link IRequestBase} object defining the request to make.
	 * @param reader An input stream object used to send data to the provider; do not provide both this and
	 *        <code>writer</code>.
	 * @param bytesToRead Indicate the amount of bytes to read from <code>reader</code>.
	 * @param writer An output stream object used to receive data from the provider; do not provide both this and
	 *        <code>reader</code>.
	 * @param bytesToWrite Indicate the amount of bytes to write to <code>writer</code>.
	 * @param requestTimeout Request timeout.
	 * @param responseTimeout Server response timeout.
	 * @return The {@link IResponseBase} object defining the result of the request as defined by the current object.
	 * @throws ObsadexException When an Obsadex exception is thrown.
	 * @throws NetException When a network exception is thrown or the group request has been aborted.
	 */
	public final <T extends IResponseBase> T sendRequest(int id, IRequestBase request, InputStream reader, long bytesToRead, OutputStream writer, long bytesToWrite, int requestTimeout, int responseTimeout) throws ObsadexException, NetException {
		if (request == null) {
			// A null request is rejected before any group lookup, so no abort request is
			// registered for it.
			throw new NullPointerException();
		}
		//
		// is there a GroupRequest to aid this request?
		//
		GroupRequest _gr = getGroupRequestManager().get(id);
		// getAbortRequest is called only when a group exists. Registered ids are at least 1, so 0
		// reliably means nothing was added.
		int _aId = (_gr == null) ? 0 : _gr.addAbortRequest(getAbortRequest());
		
		try {
			// While this runs, GroupRequestManager.abort, delete, abortAll or deleteAll may call
			// abort on the registered object from another thread.
			return (T) makeRequest(request, reader, bytesToRead, writer, bytesToWrite, requestTimeout, responseTimeout);
		}
		finally {
			// This runs on success and on exceptions alike. removeAbortRequest also calls abort on
			// the entry, so getAbortRequest objects must tolerate abort after the request has
			// finished.
			if (_aId > 0) {
				_gr.removeAbortRequest(_aId);
			}
		}
	}
	
	/**
	 * This is equivalent to calling sendRequest(id, request, null, -1, null, -1, responseTimeout, responseTimeout).
	 * 
	 * @param id Numeric value used to identify a GroupRequest object; specify 0 if grouping requests is not required.
	 * @param request The {@link IRequestBase} object defining the request to make.
	 * @param responseTimeout Request and server response timeout.
	 * @return The {@link IResponseBase} object defining the result of the request as defined by the current object.
	 * @throws ObsadexException When an Obsadex exception is thrown.
	 * @throws NetException When a network exception is thrown or the group request has been aborted.
	 */
	public final <T extends IResponseBase> T sendRequest(int id, IRequestBase request, int responseTimeout) throws ObsadexException, NetException {
		// No streams are passed, and the single timeout serves as both the request timeout and the
		// response timeout.
		return sendRequest(id, request, null, -1, null, -1, responseTimeout, responseTimeout);
	}
	
	/**
	 * This is equivalent to calling sendRequest(id, request, reader, bytesToRead, null, -1, responseTimeout,
	 * responseTimeout).
	 * 
	 * @param id Numeric value used to identify a GroupRequest object; specify 0 if grouping requests is not required.
	 * @param request The {@link IRequestBase} object defining the request to make.
	 * @param reader An input stream object used to send data to the provider.
	 * @param bytesToRead Indicate the amount of bytes to read from <code>reader</code>.
	 * @param responseTimeout Request and server response timeout.
	 * @return The {@link IResponseBase} object defining the result of the request as defined by the current object.
	 * @throws ObsadexException When an Obsadex exception is thrown.
	 * @throws NetException When a network exception is thrown or the group request has been aborted.
	 */
	public final <T extends IResponseBase> T sendData(int id, IRequestBase request, InputStream reader, long bytesToRead, int responseTimeout) throws ObsadexException, NetException {
		// Only the reader is passed, in keeping with the rule not to supply both reader and
		// writer.
		return sendRequest(id, request, reader, bytesToRead, null, -1, responseTimeout, responseTimeout);
	}
	
	/**
	 * This is equivalent to calling sendRequest(id, request, null, -1, writer, bytesToWrite, responseTimeout,
	 * responseTimeout).
	 * 
	 * @param id Numeric value used to identify a GroupRequest object; specify 0 if grouping requests is not required.
	 * @param request The {@link IRequestBase} object defining the request to make.
	 * @param writer An output stream object used to receive data from the provider.
	 * @param bytesToWrite Indicate the amount of bytes to write to <code>writer</code>.
	 * @param responseTimeout Request and server response timeout.
	 * @return The {@link IResponseBase} object defining the result of the request as defined by the current object.
	 * @throws ObsadexException When an Obsadex exception is thrown.
	 * @throws NetException When a network exception is thrown or the group request has been aborted.
	 */
	public final <T extends IResponseBase> T getData(int id, IRequestBase request, OutputStream writer, long bytesToWrite, int responseTimeout) throws ObsadexException, NetException {
		// Only the writer is passed, in keeping with the rule not to supply both reader and
		// writer.
		return sendRequest(id, request, null, -1, writer, bytesToWrite, responseTimeout, responseTimeout);
	}
	
	/**
	 * Create a new obsadex client used to perform requests made to an obsadex server.
	 * 
	 * @param serverAddress The obsadex server address.
	 * @return An HttpClient object that uses the Obsadex engine to make requests.
	 */
	public static HttpClient getObsadex(String serverAddress) {
		// Each factory call builds a new client; all clients share the one GroupRequestManager.
		return new ObsadexClient(serverAddress);
	}
	
	/**
	 * Create a new HttpClient object that wrap requests targeted to Amazon.
	 * 
	 * @param regionEndpoint The Amazon region endpoint being connected to.
	 * @param communicationProtocol The communication protocol used to send/receive data to/from the Amazon server.
	 * @param accessKey The Amazon account access key.
	 * @param secretAccessKey The Amazon account secret access key.
	 * @param sessionToken The Amazon session token assigned to the running application.
	 * @return An HttpClient object that makes requests to Amazon.
	 */
	public static HttpClient getAmazon(Region regionEndpoint, Protocol communicationProtocol, String accessKey, String secretAccessKey, String sessionToken) {
		return new AmazonS3Client(regionEndpoint, communicationProtocol, accessKey, secretAccessKey, sessionToken);
	}
	
	/**
	 * Create a new OpenStack HttpClient object.
	 * 
	 * @param serverAddress The OpenStack server address.
	 * @return An HttpClient object that makes requests to OpenStack.
	 */
	public static HttpClient getOpenStack(String serverAddress) {
		return new OpenStackClient(serverAddress);
	}
}
