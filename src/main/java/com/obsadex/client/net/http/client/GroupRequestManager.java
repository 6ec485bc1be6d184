package com.obsadex.client.net.http.client;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

/**
 * <p>Allow to maintain a set of one or more abort requests and tie them to an id that can be aborted as a group. Once
 * created and retrieved or added the GroupRequest object can be used to abort all requests tied to it. By removing
 * all added GroupRequest objects from the group request manager, all abort requests in the included GroupRequest objects
 * will also be canceled.</p>
 * <p>For instance, if a group of images need to be fetched asynchronously and all those requests to fetch the images
 * are tied to the same id, if you ever want to abandon those requests, you just have to call {@link #abort(int)}
 * passing the id specified when the images were fetched to cancel all requests.</p>
 * <p>When using this mechanism, please be aware of some important factors:<ul><li>When canceling or removing
 * GroupRequest objects from the manager, the class managing requests must be tolerable of those particulars.</li><li>When
 * canceling an abort requests, the error thrown must be ignored. If the error can not be ignored for some reason,
 * implement a flag to indicate the interface has been dismissed or close and prevent the error from cascading down.</li></ul></p>
 * <p>Please refer to documentation in {@link GroupRequest} for additional details.</p>
 */
public final class GroupRequestManager {
	//
	// INSTANCE
	//
	
	/** Synchronization lock for instances of this class. */
	private final Object lock = new Object();
	/** Hashmap of request group objects stored by the public id tied to them. */
	private HashMap<Integer, GroupRequest> requests;
	/** Keep track of the current amount of requests objects defined by this manager. */
	private volatile int count;
	
	/** A random number generator used to generate a unique id for every GroupRequest. */
	private final Random random = new Random();
	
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
		
		do {
			_id = random.nextInt();
			//
			// only consider positive values; this way calling Math.abs is not needed
			//
		} while ((_id < 1) || ((count > 0) && requests.containsKey(_id)));
		
		return _id;
	}
	
	//
	// PUBLIC
	//
	
	/**
	 * <p>Get a GroupRequest object by a numeric id. Returns <code>null</code> if no GroupRequest object is found by
	 * that id.</p>
	 * 
	 * @param id The numeric id specified to identify the GroupRequest to fetch.
	 * @return A GroupRequest object identified by <code>id</code>; <code>null</code> when not found.
	 * @throws NetException When the GroupRequest associated to <code>id</code> has been aborted. In this instance, the
	 *         calling method should stop any additional requests.
	 */
	public GroupRequest get(int id) throws NetException {
		GroupRequest _gr;
		
		// Unsynchronized fast path on the volatile count. It is checked again under the lock
		// because another thread may delete the last group in between.
		if (count == 0) {
			return null;
		}
		synchronized (lock) {
			if (count == 0) {
				return null;
			}
			_gr = requests.get(id);
			if (_gr == null) {
				return null;
			}
			// An aborted group throws instead of being returned, so sendRequest fails before any
			// abort request is added or any request is made.
			if (_gr.isAborted()) {
				throw CNetException.GROUP_REQUEST_ABORTED;
			}
		}
		
		return _gr;
	}
	
	/**
	 * Each time this method is called, this method creates a new GroupRequest object and return it.
	 * 
	 * @return A GroupRequest object.
	 */
	public GroupRequest create() {
		int _id;
		GroupRequest _gr;
		
		synchronized (lock) {
			_id = generateId();
			_gr = new GroupRequest(_id);
			// The map is created on the first group and dropped when count returns to 0. Count and
			// the map's null state must change together under the lock.
			if (count == 0) {
				requests = new HashMap<Integer, GroupRequest>();
			}
			requests.put(_id, _gr);
			count++;
		}
		
		return _gr;
	}
	
	/**
	 * <p>Delete a GroupRequest object by its public id.</p><p>All abort requests attached to the removed GroupRequest
	 * object are canceled and removed.</p>
	 * 
	 * @param id The id of the GroupRequest object to delete.
	 */
	public void delete (int id) {
		GroupRequest _gr;
		
		if (count == 0) {
			return;
		}
		synchronized (lock) {
			if (count == 0) {
				return;
			}
			_gr = requests.remove(id);
			if (_gr == null) {
				return;
			}
			// The group's requests are aborted while the manager lock is held. The lock order is
			// therefore manager first, then group.
			_gr.removeAllAbortRequests();
			if (--count == 0) {
				requests = null;
			}
		}
	}
	
	/**
	 * <p>Abort all requests associated to a GroupRequest by the public id and mark the GroupRequest object as aborted.
	 * The GroupRequest object is not removed from this manager.</p><p>To remove the GroupRequest object, call
	 * {@link GroupRequestManager#delete(int)} passing the public id specified here.</p>
	 * 
	 * @param id The id of the group request to abort.
	 */
	public void abort(int id) {
		GroupRequest _gr;
		
		if (count == 0) {
			return;
		}
		synchronized (lock) {
			if (count == 0) {
				return;
			}
			_gr = requests.get(id);
			if (_gr != null) {
				// The group stays registered; from now on get(id) throws for it until delete(id)
				// is called.
				_gr.setAborted();
			}
		}
	}
	
	/**
	 * <p>Delete all GroupRequest objects; the IAbortRequest objects included in them are canceled and removed.</p>
	 */
	public void deleteAll() {
		Iterator<Map.Entry<Integer, GroupRequest>> i;
		
		if (count == 0) {
			return;
		}
		synchronized (lock) {
			//
			// there is an extremely rare case in which the count could be 0 when getting here
			//
			if (count == 0) {
				return;
			}
			i = requests.entrySet().iterator();
			while (i.hasNext()) {
				Map.Entry<Integer, GroupRequest> _e;
				if (((_e = i.next()) == null) || (_e.getValue() == null)) {
					continue;
				}
				_e.getValue().removeAllAbortRequests();
				i.remove();
				// Count drops once per removed entry, so the map is released below only when every
				// entry has gone.
				count--;
			}
			if (count == 0) {
				requests = null;
			}
		}
	}
	
	/**
	 * <p>Abort all requests in all GroupRequest objects without removing GroupRequest and IAbortRequest objects added
	 * to the GroupRequest objects.</p><p>To also remove them, call {@link GroupRequestManager#deleteAll()}.</p>
	 */
	public void abortAll() {
		if (count == 0) {
			return;
		}
		synchronized (lock) {
			//
			// there is an extremely rare case in which the count could be 0 when getting here
			//
			if (count == 0) {
				return;
			}
			for (Map.Entry<Integer, GroupRequest> _e : requests.entrySet())	{
				if ((_e == null) || (_e.getValue() == null)) {
					continue;
				}
				_e.getValue().setAborted();
			}
		}
	}
	
	/**
	 * Return the current count.
	 * 
	 * @return The current number of groups managed by the current GroupRequestManager object.
	 */
	public int getCount() {
		// Read without the lock; the value may already be stale when the caller uses it.
		return count;
	}
}
