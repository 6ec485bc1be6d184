package com.obsadex.client.remote;

import java.util.HashMap;

/**
 * Performance values management class.
 *
 */
public class PerformanceValues {

	/**
	 * These keys are the names exposed through get(). The thread priority is stored under
	 * LOWPRIORITY.
	 */
	private final static String CORE_LIMIT                  = "CORELIMIT";
	private final static String MAX_CORES                   = "MAXCORES";
	private final static String TRANSFER_LIMIT              = "TRANSFERLIMIT";
	private final static String LOW_PRIORITY                = "LOWPRIORITY";
	private final static String UPLOAD_LIMIT                = "UPLOADLIMIT";
	private final static String DOWNLOAD_LIMIT              = "DOWNLOADLIMIT";
	private final static String DISK_USAGE_LIMIT            = "DISKUSAGELIMIT";
	
	private HashMap<String,String>          map;
	
	/**
	 * Copies through the setters, so values are normalized again. Copying an empty instance stores
	 * "1" for core limit, max cores and priority, and "" for the limits, rather than leaving the
	 * map empty.
	 */
	public PerformanceValues (PerformanceValues performance) {
		this.map = new HashMap<String,String>();
		
		if (performance == null) {
			throw new NullPointerException("performance");
		}
		
		this.setMaxCores                (performance.getMaxCores());
		this.setCoreLimit               (performance.getCoreLimit());
		this.setUploadLimit             (performance.getUploadLimit());
		this.setDownloadLimit           (performance.getDownloadLimit());
		this.setTransferLimit           (performance.getTransferLimit());
		this.setThreadPriority          (performance.getThreadPriority());
		this.setDiskUsageLimit          (performance.getDiskUsageLimit());
	}
	
	public PerformanceValues () {
		this.map = new HashMap<String,String>();
	}

	/**
	 * Returns the core limit value.
	 * @return
	 */
	public int getCoreLimit () {
		try {
			// A missing key or an empty string makes parseInt throw, which is reported as -1.
			return Integer.parseInt(map.get(CORE_LIMIT));
		}
		catch (Throwable e) {
			return -1;
		}
	}

	/**
	 * Sets the core limit value.
	 * @param value
	 * @return
	 */
	public PerformanceValues setCoreLimit (int value) {
		// Values below 1 are raised to 1, e.g. 0 is stored as "1".
		map.put(CORE_LIMIT, Integer.toString(value < 1 ? 1 : value));
		return this;
	}

	/**
	 * Returns the max cores value.
	 * @return
	 */
	public int getMaxCores () {
		try {
			return Integer.parseInt(map.get(MAX_CORES));
		}
		catch (Throwable e) {
			return -1;
		}
	}

	/**
	 * Sets the max cores value.
	 * @param value
	 * @return
	 */
	public PerformanceValues setMaxCores (int value) {
		map.put(MAX_CORES, Integer.toString(value < 1 ? 1 : value));
		return this;
	}

	/**
	 * Returns the transer limit value.
	 * @return
	 */
	public int getTransferLimit () {
		try {
			return Integer.parseInt(map.get(TRANSFER_LIMIT));
		}
		catch (Throwable e) {
			return -1;
		}
	}

	/**
	 * Sets the transfer limit value.
	 * @param value
	 * @return
	 */
	public PerformanceValues setTransferLimit (int value) {
		// Values below 1 are stored as an empty string, which the getter reads back as -1.
		map.put(TRANSFER_LIMIT, value < 1 ? "" : Integer.toString(value));
		return this;
	}

	/**
	 * Returns the thread priority value.
	 * @return
	 */
	public int getThreadPriority () {
		try {
			return Integer.parseInt(map.get(LOW_PRIORITY));
		}
		catch (Throwable e) {
			// Defaults to 1 when unset or unparsable, unlike the other getters, which return -1.
			return 1;
		}
	}

	/**
	 * Sets the thread priority value.
	 * @param value
	 * @return
	 */
	public PerformanceValues setThreadPriority (int value) {
		map.put(LOW_PRIORITY, Integer.toString(value < 1 ? 1 : value));
		return this;
	}
	
	/**
	 * Returns the uplaod limit value.
	 * @return
	 */
	public int getUploadLimit () {
		try {
			return Integer.parseInt(map.get(UPLOAD_LIMIT));
		}
		catch (Throwable e) {
			return -1;
		}
	}
	
	/**
	 * Sets the upload limit value.
	 * @param value
	 * @return
	 */
	public PerformanceValues setUploadLimit (int value) {
		map.put(UPLOAD_LIMIT, value < 1 ? "" : Integer.toString(value));
		return this;
	}

	/**
	 * Returns the download limit value.
	 * @return
	 */
	public int getDownloadLimit () {
		try {
			return Integer.parseInt(map.get(DOWNLOAD_LIMIT));
		}
		catch (Throwable e) {
			return -1;
		}
	}
	
	/**
	 * Sets the download limit value.
	 * @param value
	 * @return
	 */
	public PerformanceValues setDownloadLimit (int value) {
		map.put(DOWNLOAD_LIMIT, value < 1 ? "" : Integer.toString(value));
		return this;
	}

	/**
	 * Returns the disk usage limit value.
	 * @return
	 */
	public int getDiskUsageLimit () {
		try {
			return Integer.parseInt(map.get(DISK_USAGE_LIMIT));
		}
		catch (Throwable e) {
			return -1;
		}
	}
	
	/**
	 * Sets the disk usage limit value.
	 * @param value
	 * @returns
	 */
	public PerformanceValues setDiskUsageLimit (int value) {
		map.put(DISK_USAGE_LIMIT, value < 1 ? "" : Integer.toString(value));
		return this;
	}
	
	/**
	 * Returns the live map, not a copy. Changes made through it bypass the setters' clamping.
	 */
	public HashMap<String,String> get () {
		return map;
	}

}
