/*
 * Collects details of the logged-in account in a string map under two fixed keys. Setters return
 * this for chaining.
 */
package com.obsadex.client.remote;

import java.util.HashMap;

public class DetailsOfLoggedAccount {
	private static final String ACCOUNT_NAME = "accountName";
	private static final String HOST_NAME = "hostName";
	private HashMap<String, String> map = new HashMap<>();
	
	public DetailsOfLoggedAccount setAccountName(String value) {
		map.put(ACCOUNT_NAME, value);
		return this;
	}
	public DetailsOfLoggedAccount setHostName(String value) {
		map.put(HOST_NAME, value);
		return this;
	}
	
	/**
	 * Returns the internal map itself, so a caller's changes to it show up in this object.
	 */
	public HashMap<String, String> get() {
		return map;
	}
}
