package com.obsadex.client.net.http.client;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

/**
 * <p>Maintain a set of one or more abort requests and tie them to an id that can be aborted as a group. Once created and
 * retrieved or added the GroupRequest object can be used to abort all requests tied to it. By destroying or removing
 * the GroupRequest object from the request manager, all abort requests tied to it will also be destroyed.</p>
 * <p>For instance, if a group of images need to be fetched asynchronously and all those requests to fetch the images
 * are tied to the same GroupRequest object, if you ever want to abandon those requests, you just have to call
 * {@link GroupRequestManager#abort(int)} passing the id of the GroupRequest object to cancel all requests. You could
 * then create a new GroupRequest object and set requests to that one to continue fetching additional images.</p>
 */
public final class GroupRequest {
	//
	// INSTANCE
	//
	
	/** Synchronization lock for instances of this class. */
	private final Object lock = new Object();
	/** A set of one or more abort requests associated to the current GroupRequest object. */
	private HashMap<Integer, IAbortRequest> abortRequests;
	/**
	 * Instance of {@link Random} used to generate random unique id's for all abort requests tied to the current
	 * GroupRequest object. This value is <code>null</code> when {@link #abortRequests} is <code>null</code>.
	 */
	private Random random;
	/** The GroupRequest id. It uniquely identifies the GroupRequest object within all groups. */
	private final int id;
	/** Set to <code>true</code> when the current group request has been aborted. */
	private boolean aborted;
	
	//
	// CONSTRUCTORS
	//
	
	/**
	 * Construct a new instance of this class with an id unique to all groups.
	 * 
	 * @param id An integer id unique to all group requests and uniquely identifies this object within all groups.
	 */
	protected GroupRequest(int id) {
		this.id = id;
	}
	
	//
	// PUBLIC
	//

	/**
	 * <p>Get an integer id unique to all group requests. Use this id to identify the group request associated with an
	 * AbortRequest.</p>
	 * <p>By using this id, you can abort all requests tied to the id specified; you can delete this object so that all
	 * outstanding requests tied to it are aborted by calling {@link GroupRequestManager#delete(int)}, or simply abort all
	 * requests to this GroupRequest by calling {@link GroupRequestManager#abort(int)}.</p>
	 * 
	 * @return An integer id unique to all group requests; this id uniquely identifies this GroupRequest.
	 */
	public int getId() {
		return id;
	}
	
	//
	// PRIVATE
	//
	
	/**
	 * Generate a new unique random integer per conditions specified and return it.
	 * 
	 * <p><b>Synchronization:</b> The calling method must call this method when {@link #lock} is held.</p>
	 * 
	 * @return A new, unique integer value.
	 */
	private int generateId() {
		int _id;
		
		// The generator is created lazily and dropped whenever the map empties, so an idle group
		// holds neither.
		if (random == null) {
			random = new Random();
		}
		do {
			_id = random.nextInt();
			//
			// only consider positive values; this way calling Math.abs is not needed
			//
		} while ((_id < 1) || ((abortRequests != null) && abortRequests.containsKey(_id)));
		
		return _id;
	}
	
	/**
	 * Add an {@link IAbortRequest} object to the current GroupRequest.
	 * 
	 * @param abortRequest The {@link IAbortRequest} object to add.
	 * @return An id value unique for all the requests attached to the current GroupRequest (the id returned here is not
	 *         the same id returned by {@link #getId()}).
	 */
	protected int addAbortRequest(IAbortRequest abortRequest) {
		int _id;
		
		synchronized (lock) {
			// The id is generated before the map exists; generateId accepts a null map.
			_id = generateId();
			
			if (abortRequests == null) {
				abortRequests = new HashMap<Integer, IAbortRequest>();
			}
			abortRequests.put(_id, abortRequest);
		}
		
		return _id;
	}
	
	/**
	 * Remove an abort request specified by an id value and cancel the request.
	 * 
	 * @param id The id of the request (one of the requests attached to the current group requests) to remove and cancel.
	 */
	protected void removeAbortRequest(int id) {
		IAbortRequest _abortRequest;
		
		synchronized (lock) {
			if (abortRequests == null) {
				//
				// no abortRequests created yet so move along!
				//
				return;
			}
			_abortRequest = abortRequests.get(id);
			if (_abortRequest != null) {
				// Removal always aborts the entry first. Because sendRequest removes its entry in
				// a finally block, abort also runs on requests that already completed.
				_abortRequest.abort();
				abortRequests.remove(id);
			}
			// Once the last entry is gone, the map and generator are released; the next
			// addAbortRequest recreates both, so ids may repeat across such cycles.
			if (abortRequests.size() == 0) {
				abortRequests = null;
				random = null;
			}
		}
	}
	
	/**
	 * Remove all added abort requests and cancel all remaining PENDING requests.
	 */
	protected void removeAllAbortRequests() {
		Iterator<Map.Entry<Integer, IAbortRequest>> i;
		Map.Entry<Integer, IAbortRequest> _entry;
		IAbortRequest _abortRequest;
		
		synchronized (lock)	{
			if (abortRequests == null)	{
				//
				// no abortRequests created yet so move along!
				//
				return;
			}
			//
			// abort requests and remove them
			//
			i = abortRequests.entrySet().iterator();
			while (i.hasNext()) {
				if ((_entry = i.next()) == null) {
					continue;
				}
				_abortRequest = _entry.getValue();
				//
				// abort any pending http client
				//
				if (_abortRequest != null) {
					_abortRequest.abort();
				}
				// Entries must be removed through the iterator; removing through the map while
				// iterating would throw ConcurrentModificationException.
				i.remove();
			}
			//
			// no need for the following at this time; will create any required objects later
			//
			abortRequests = null;
			random = null;
		}
	}
	
	/**
	 * Set the GroupRequest associated to the list of requests as aborted. Abort all running requests.
	 */
	protected void setAborted() {
		synchronized (lock) {
			// The flag is set before the null check, so a group with no requests still reports
			// aborted. Nothing here ever clears it.
			aborted = true;
			if (abortRequests == null) {
				return;
			}
			// Entries are only aborted, not removed; they leave the map through removeAbortRequest
			// or removeAllAbortRequests.
			for (Map.Entry<Integer, IAbortRequest> _e : abortRequests.entrySet()) {
				if (_e == null) {
					continue;
				}
				IAbortRequest _abortRequest = _e.getValue();
				//
				// abort any pending http client
				//
				if (_abortRequest != null) {
					_abortRequest.abort();
				}
			}
		}	
	}
	
	/**
	 * Indicate when the current GroupRequest has been aborted.
	 * 
	 * @return <code>True</code> when the current GroupRequest object has been aborted; <code>false</code> when not.
	 */
	protected boolean isAborted() {
		synchronized (lock) {
			// Read under the lock so a write made by setAborted on another thread is seen.
			return aborted;
		}
	}
}
